/*
 * Lets the user pick a goods item from a paged, searchable list and hands it back to the calling
 * screen as an activity result. Each change to the search text stores a new keyword and refreshes
 * the list. onLoad fetches pages of 20 rows, filtered by that keyword and the client order id.
 * Tapping a row starts one of three paths. In sale-input mode the row is returned at once, or
 * board selection is launched first and the row is returned once onActivityResult supplies a
 * board. Otherwise an edit dialog collects package, weight, cost, unit and date before the row is
 * returned.
 */
package cn.evretra.android.saas.sales.ui.module.client_sell.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ClientSellGoodEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.ClientSellService
import cn.evretra.android.saas.sales.ui.module.order.BoardSelectActivity
import cn.evretra.android.saas.sales.ui.widget.ClientSellOtherConsumptionGoodListAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.keyboard.client_sell.OtherConsumptionGoodEditDialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy

import java.io.Serializable

class OtherConsumptionGoodListActivity : PullToRefreshActivity<ClientSellOtherConsumptionGoodListAdapter, ClientSellGoodEntity>() {

    companion object {
        /**
         * Uses request code 4374, so the caller's onActivityResult must check that code to read
         * the chosen item under Constant.INTENT_OBJECT.
         */
        fun start(context: Activity, id: String?,isSaleInput:Boolean?) {
            val intent = Intent(context, OtherConsumptionGoodListActivity::class.java)
            intent.putExtra("object_id", id)
            intent.putExtra("object_boolean", isSaleInput as Serializable?)
            context.startActivityForResult(intent, 4374)
        }
    }

    private var keyword: String? = null
    private var clientOrderId: String? = null

    /**
     * Holds the tapped row between launching board selection and receiving its result in
     * onActivityResult.
     */
    private var goodItem: ClientSellGoodEntity? = null  //选择的商品 要传给台板

    /**
     * The true default is overwritten in onInit, where a missing extra becomes false and selects
     * the edit-dialog path.
     */
    private var isSaleInput: Boolean = true       //零售商品or+耗用商品标识 默认为零售商品

    override fun onCreateToolbarTitle(): CharSequence {
        return "添加商品"
    }

    override fun onCreateAdapter(): ClientSellOtherConsumptionGoodListAdapter {
        return ClientSellOtherConsumptionGoodListAdapter(list)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_other_consumption_good_list
    }

    override fun onInit(savedInstanceState: Bundle?) {
        clientOrderId = intent.getStringExtra("object_id")
        // getBooleanExtra already returns false when the extra is absent, so the elvis fallback is
        // never reached.
        isSaleInput = (intent.getBooleanExtra("object_boolean", false) as? Boolean)
                ?: false

        findViewById<ClearEditText>(R.id.et_search).hint = "搜索商品"

        // skipInitialValue stops a refresh on the initial empty text. LATEST keeps only the newest
        // text if typing outpaces delivery, and bindUntilDestroy ends the subscription when the
        // activity is destroyed.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search))
                .skipInitialValue()
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe { t: CharSequence ->
                    keyword = t.toString()
                    refresh()
                }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The start offset depends on whether this is a refresh or a load-more. It is written back
        // into the response so the list can place the page correctly.
        val start = listData.getPageStart(isLoadMore)
        val rows = 20
        ClientSellService.getClientSellOtherConsumptionGoodList(start, rows, keyword,clientOrderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ClientSellGoodEntity>>() {
                    override fun showPageView(): IPageView {
                        return pageView
                    }

                    override fun onSucceed(t: ListData<ClientSellGoodEntity>?) {
                        // A null response body skips onLoadSuccess, so the list is left as it was.
                        t?.let {
                            it.setStart(start)
                            (adapter as ClientSellOtherConsumptionGoodListAdapter).isInput = isSaleInput
                            onLoadSuccess(it)
                        }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = list[position]

        // These fields are cleared on the list item itself, so values entered in an earlier pick
        // do not carry into this result.
        item.packageValue = null
        item.weight = null
        item.cost = null
        if (isSaleInput) {
            goodItem = item

            // On this path the result is returned later, from onActivityResult, which only acts on
            // request code 4356.
            if (SystemSettingsUtils.isOpenBoard() && item.is_board == "1") {    //1表示已配置
                BoardSelectActivity.start(this@OtherConsumptionGoodListActivity, item.agent_sell_id, item.batch_number,
                        item.warehouse_id, item.product_id,item.board_number)
            } else {
                val intent = Intent()
                intent.putExtra(Constant.INTENT_OBJECT, item as Serializable)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        } else {
            // The dialog starts from the stored date, and the user may change it there.
            item.tdate = SpUtils.getString("sp_tdate")
            OtherConsumptionGoodEditDialog()
                    .showDialogForOtherConsumption(this@OtherConsumptionGoodListActivity, item, false)
                    .setOnClickListener({ packageValue, weight, cost, unitId, unitLevel, unitName, tdate ->
                        item.packageValue = packageValue
                        item.weight = weight
                        item.cost = cost
                        item.unit_id = unitId
                        item.unit_level = unitLevel
                        item.unit_name = unitName
                        item.tdate = tdate

                        val intent = Intent()
                        intent.putExtra(Constant.INTENT_OBJECT, item as Serializable)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }, null)
                    .show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty result leaves this screen open with goodItem unchanged, so the user
        // can pick again.
        if (requestCode == 4356) {
            if (resultCode == RESULT_OK && data != null) {
                val boardId = data.getStringExtra("BoardId")
                val boardNumber = data.getStringExtra("BoardNumber")
                goodItem?.board_id = boardId
                goodItem?.board_number = boardNumber
                val intent = Intent()
                intent.putExtra(Constant.INTENT_OBJECT, goodItem as Serializable?)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }
}
