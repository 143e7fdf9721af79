/*
 * Shows a paged list of solitaire return orders, filtered by an order status and an
 * OrderFilterParam that newInstance stores in the arguments and onInit reads back. onLoad asks
 * LujiaService for pages of 20 from the offset listData gives, and passes each non-null result to
 * onLoadSuccess. Tapping a row opens ServiceOrderDetailActivity with request code 4402. When that
 * screen returns OK with an order number, the number goes into the parent SolitaireOrderFragment's
 * search box; otherwise the list reloads from the start, as reLoad does after swapping the filter.
 */
package cn.evretra.android.saas.sales.ui.module.mall.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.fragment.ListFragment
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.lujia.OrderFilterParam
import cn.evretra.android.saas.sales.entity.lujia.ServiceOrderData
import cn.evretra.android.saas.sales.service.LujiaService
import cn.evretra.android.saas.sales.ui.widget.lujia.ServiceOrderAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import io.reactivex.Flowable

/**
 * Description 接龙售后
 */
class SolitaireServiceFragment : ListFragment<ServiceOrderAdapter, ServiceOrderData>() {

    /**
     * Null when the argument is absent; it is sent as-is with every page request.
     */
    private var orderStatus: String? = null
    /**
     * Sent with every page request; replaced only by reLoad.
     */
    private var searchEntity: OrderFilterParam = OrderFilterParam()

    override fun onCreateAdapter(): ServiceOrderAdapter {
        return ServiceOrderAdapter(list)
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        orderStatus = arguments?.getString("orderStatus")
        searchEntity = arguments?.get("search") as OrderFilterParam
    }

    override fun onLoad(isLoadMore: Boolean) {
        // getPageStart picks the offset from whether this is a refresh or an append.
        val start = listData.getPageStart(isLoadMore)
        LujiaService.getSolitaireReturnOrderList(start, 20, orderStatus , searchEntity)
            .compose(ResponseTransformer.transform())
            .flatMap {
                // The requested offset is written onto the unwrapped result, so the data
                // onLoadSuccess gets names the page it answers.
                it.start = start
                Flowable.just(it)
            }
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<ServiceOrderData>>() {
                override fun onSucceed(t: ListData<ServiceOrderData>?) {
                    // A null result is dropped and onLoadSuccess is not called.
                    t?.run {
                        onLoadSuccess(t)
                    }
                }
            })
    }

    /**
     * Refresh on resume is off; the list refreshes only through reLoad and onActivityResult.
     */
    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onCreateContentResId(): Int {
        return R.layout.layout_recycler_view
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The item may be null, and then the returnId extra is null too.
        val orderItem = adapter?.getItem(position) as ServiceOrderData?
        val intent = Intent(context, ServiceOrderDetailActivity::class.java)
        intent.putExtra("returnId", orderItem?.return_id)
        intent.putExtra("isSolitaireService", true)
        // This request code must match the check in onActivityResult.
        startActivityForResult(intent, 4402)

    }

    /**
     * The new filter is kept for later pages, and loading restarts with isLoadMore false.
     */
    fun reLoad(searchEntity: OrderFilterParam) {
        this.searchEntity = searchEntity
        onLoad(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4402 && resultCode == Activity.RESULT_OK) {
            // A non-empty order number only fills the parent's search box, and only when the
            // parent is a SolitaireOrderFragment. A missing or empty one reloads the list instead.
            if (!data?.getStringExtra("orderNo").isNullOrEmpty()) {
                if (parentFragment != null && parentFragment is SolitaireOrderFragment) {
                    (parentFragment as SolitaireOrderFragment).view!!.findViewById<ClearEditText>(R.id.et_search).setText(
                        data?.getStringExtra(
                            "orderNo"
                        )
                    )
                }
            } else {
                onLoad(false)
            }
        }
    }

    companion object {


        /**
         * Both values go in as Serializable under the same keys onInit reads them back from.
         */
        fun newInstance(orderStatus: String?, search: OrderFilterParam): SolitaireServiceFragment {
            val fragment = SolitaireServiceFragment()
            val bundle = Bundle()
            bundle.putSerializable("orderStatus", orderStatus)
            bundle.putSerializable("search", search)
            fragment.arguments = bundle
            return fragment
        }
    }
}
