/*
 * Loads the whole plastic basket list in one request and lets the user reorder it by dragging. The
 * complete button posts the resulting order of IDs. The boolean intent extra picks the purchase or
 * order list to load and the type code sent with the new order. The save itself always goes
 * through OrderNewService. A successful save shows a toast and closes the screen.
 */
package cn.evretra.android.saas.sales.ui.module.settings

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CommonPlasticBasketEntity
import cn.evretra.android.saas.sales.entity.CommonPlasticBasketListEntity
import cn.evretra.android.saas.sales.entity.CommonPlasticBasketSortParams
import cn.evretra.android.saas.sales.service.BuyService
import cn.evretra.android.saas.sales.service.OrderNewService
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.CommonPlasticBasketSortAdapter
import cn.evretra.android.saas.sales.util.ClickUtils
import cn.evretra.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener

/**
 * 胶筐排序
 */
class CommonPlasticBasketSortActivity : ListActivity<CommonPlasticBasketSortAdapter, CommonPlasticBasketEntity>() {

    /**
     * Taken from the "object_boolean" extra in onInit; it is read by onLoad and
     * updateMetarialSort.
     */
    var isPurchase = false

    override fun onCreateAdapter(): CommonPlasticBasketSortAdapter {
        return CommonPlasticBasketSortAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("胶筐排序")
        isPurchase = intent.getBooleanExtra("object_boolean", false)
        // The ItemTouchHelper is both attached to the RecyclerView and passed to enableDragItem,
        // so long-press drags move rows and adapter.data follows the dragged order that
        // updateMetarialSort later reads.
        val callback = ItemDragAndSwipeCallback(adapter)
        val helper = ItemTouchHelper(callback)
        helper.attachToRecyclerView(findViewById(R.id.recycler_view))
        adapter.enableDragItem(helper)
        adapter.setOnItemDragListener(onItemDragListener)
        findViewById<RoundTextView>(R.id.tv_complete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // An empty list only shows a toast. isFastDoubleClick drops rapid repeat taps, so
                // a quick double tap sends one save request rather than two.
                if (adapter.data.isNullOrEmpty()) {
                    ToastUtils.showShort("胶筐列表为空")
                    return
                }
                if (!ClickUtils.isFastDoubleClick()) {
                    updateMetarialSort()
                }
            }
        })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Uses start 0 and limit Int.MAX_VALUE to get every entry in one response, because the
        // saved order must cover the whole list; isLoadMore is ignored.
        val observable = if (isPurchase) BuyService.getPurchaseMetarialList(0, Int.MAX_VALUE) else OrderNewService.getMetarialList(0, Int.MAX_VALUE, null, 1)
        observable.compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CommonPlasticBasketListEntity>() {
                    override fun onSucceed(data: CommonPlasticBasketListEntity?) {
                        // A null response or a null list leaves the screen as it is, and
                        // onLoadSuccess is not called.
                        if (data != null && data.list != null) {
                            onLoadSuccess(data.list!!)
                        }
                    }

                    override fun showProgressDialog(): Context {
                        return this@CommonPlasticBasketSortActivity
                    }
                })
    }

    /**
     * 保存胶筐排序
     */
    private fun updateMetarialSort() {
        // The order sent is the current adapter order after dragging. Entries with a null ID are
        // skipped, so the ID list can be shorter than the data.
        val list = ArrayList<String>()
        for (entity in adapter.data) {
            entity.metarialId?.let { list.add(it) }
        }
        val params = CommonPlasticBasketSortParams()
        // The type is "2" for the purchase list and "1" otherwise, and both go to the same
        // OrderNewService endpoint.
        params.type = if (isPurchase) "2" else "1"
        params.orders = list
        OrderNewService.updateMetarialSort(params)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(data: Any?) {
                        ToastUtils.showShort("保存成功")
                        finish()
                    }

                    override fun showProgressDialog(): Context {
                        return this@CommonPlasticBasketSortActivity
                    }
                })
    }

    private var onItemDragListener: OnItemDragListener = object : OnItemDragListener {
        override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {
        }

        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        }

        override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {

        }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_common_plastic_basket_sort
    }


}
