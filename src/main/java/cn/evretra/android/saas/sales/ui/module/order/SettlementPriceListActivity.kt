/*
 * Lists the goods items handed in through the intent and lets the user open
 * SetSettlementPriceActivity for any row. It applies the returned prices to that row and posts
 * every item's prices to SalesOrderService on confirm. The list is never fetched: onLoad hands the
 * intent's list straight to onLoadSuccess. initPosition links a row click to the later result, so
 * only one edit is tracked at a time. In "look" mode rows do not open the editor and the confirm
 * button is hidden, leaving a read-only view.
 */
package cn.evretra.android.saas.sales.ui.module.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.sales.SettlePriceProductReq
import cn.evretra.android.saas.sales.entity.sales.SettlePriceSaveReq
import cn.evretra.android.saas.sales.service.SalesOrderService
import cn.evretra.android.saas.sales.ui.widget.SettlementPriceAdapter
import cn.evretra.android.saas.sales.util.BeanUtils
import cn.evretra.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.activity_settlement_price_list.*
import java.util.ArrayList

class SettlementPriceListActivity : ListActivity<SettlementPriceAdapter, GoodsItem>() {

    override fun onCreateAdapter(): SettlementPriceAdapter = SettlementPriceAdapter(list)

    /**
     * Stays empty when the screen is opened through the start overload without a sell id, and is
     * sent as sell_id unchanged.
     */
    private var sellId: String = ""

    private var action: String = ""

    private var salesOrderItemList = ArrayList<GoodsItem>()
    /**
     * Row index of the item sent to the editor; -1 until a row is clicked.
     */
    private var initPosition = -1


    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("商品结算价列表")
        sellId = intent.getStringExtra("sellId") ?: ""
        action = intent.getStringExtra("actions") ?: ""
        // The cast throws if "selectedList" is absent; each of the three start functions puts it.
        salesOrderItemList = intent.getSerializableExtra("selectedList") as ArrayList<GoodsItem>
        if (action == "look") {
            btn_confirm.visibility = View.GONE
        } else {
            btn_confirm.visibility = View.VISIBLE
        }

        btn_confirm.setOnClickListener {
            requestSave()
        }
    }

    private fun requestSave() {
        SalesOrderService.saveSettlePrice(createParams())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {

                    // Success returns RESULT_OK with no data, so the caller gets the saved prices
                    // only through its own list.
                    override fun onSucceed(t: Any?) {
                        setResult(RESULT_OK)
                        finish()
                    }

                    // Returns this screen as the Context that HttpObserver asks for through
                    // showProgressDialog.
                    override fun showProgressDialog(): Context = activity


                })
    }

    /**
     * Builds one request product per item, in list order; an empty list yields an empty products
     * list.
     */
    private fun createParams(): SettlePriceSaveReq {
        val req = SettlePriceSaveReq()
        req.sell_id = sellId
        val list = mutableListOf<SettlePriceProductReq>()
        // Each item's properties are copied into a request object, and id and the snake-case
        // fields are then set explicitly from the item.
        salesOrderItemList.forEach {
            val reqItem = SettlePriceProductReq()
            BeanUtils.copyProperties(it, reqItem)
            reqItem.id = it.id
            // The request names its fields in snake case, so the copy by name leaves these out.
            reqItem.product_id = it.productId
            reqItem.agent_sell_id = it.agentSellId
            reqItem.batch_number = it.batchNumber
            reqItem.settle_price = it.settlePrice
            reqItem.sold_price = it.soldPrice
            list.add(reqItem)
        }
        req.products = list
        return req
    }

    override fun onLoad(isLoadMore: Boolean) {
        // isLoadMore is ignored; every call delivers the whole intent list again.
        onLoadSuccess(salesOrderItemList)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The clicked position is remembered before the editor starts, because the result carries
        // only the item and not its row.
        if (action != "look") {
            initPosition = position
            val item = list[position]
            SetSettlementPriceActivity.start(this, item)

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 matches SetSettlementPriceActivity.start, while this screen's own callers
        // use 4121.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            val salesOrderItem = data.getSerializableExtra("salesOrderItem") as GoodsItem
            updateList(salesOrderItem)
        }

    }

    private fun updateList(salesOrderItem: GoodsItem) {
        // Only settlePrice and soldPrice are taken from the returned copy; the guard skips the
        // write if no row was recorded or the list is shorter than the index, and the adapter row
        // is redrawn afterwards.
        if (initPosition != -1 && salesOrderItemList.size > initPosition) {
            salesOrderItemList[initPosition].settlePrice = salesOrderItem.settlePrice
            salesOrderItemList[initPosition].soldPrice = salesOrderItem.soldPrice
        }
        adapter.notifyItemChanged(initPosition)
    }

    override fun getContentResId(): Int = R.layout.activity_settlement_price_list

    companion object {
        /**
         * Both start overloads use request code 4121 so the caller can match the result;
         * startForLook uses startActivity and gets no result back.
         */
        fun start(context: Context, salesOrderItemList: ArrayList<GoodsItem>) {
            val intent = Intent(context, SettlementPriceListActivity::class.java)
            intent.putExtra("selectedList", salesOrderItemList)
            (context as Activity).startActivityForResult(intent, 4121)
        }

        /**
         * The sellId given here becomes sell_id in the save request.
         */
        fun start(context: Context, sellId: String, salesOrderItemList: ArrayList<GoodsItem>) {
            val intent = Intent(context, SettlementPriceListActivity::class.java)
            intent.putExtra("sellId", sellId)
            intent.putExtra("selectedList", salesOrderItemList)
            (context as Activity).startActivityForResult(intent, 4121)
        }

        fun startForLook(context: Context, salesOrderItemList: ArrayList<GoodsItem>) {
            val intent = Intent(context, SettlementPriceListActivity::class.java)
            intent.putExtra("selectedList", salesOrderItemList)
            // "look" is the only action value the code checks; any other value leaves editing and
            // saving enabled.
            intent.putExtra("actions", "look")
            (context as Activity).startActivity(intent)
        }
    }


}
