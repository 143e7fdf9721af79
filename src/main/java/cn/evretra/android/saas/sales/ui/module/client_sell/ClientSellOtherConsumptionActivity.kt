/*
 * Shows the other consumption of one client order and, when opened with manual true, lets the user
 * add goods and save them. onLoad fetches every row in one request and puts the give_list entries
 * before the loss_list entries in the shown list. The add button opens
 * OtherConsumptionGoodListActivity, and the good it returns is appended in onActivityResult. save
 * posts the whole list with the order id and closes with RESULT_OK, so the list is the state these
 * steps share.
 */
package cn.evretra.android.saas.sales.ui.module.client_sell

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ClientSellGoodEntity
import cn.evretra.android.saas.sales.entity.ClientSellOtherConsumptionBody
import cn.evretra.android.saas.sales.entity.ListBean
import cn.evretra.android.saas.sales.service.ClientSellService
import cn.evretra.android.saas.sales.ui.module.client_sell.goods.OtherConsumptionGoodListActivity
import cn.evretra.android.saas.sales.ui.widget.ClientSellOtherConsumptionAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver

/**
 * 本单其他消费 of one outsourced order: goods given away or lost out of the order (give_list and
 * loss_list), more added from the order's goods while the order is open ("manual").
 */
class ClientSellOtherConsumptionActivity : ListActivity<ClientSellOtherConsumptionAdapter, ClientSellGoodEntity>() {

    /**
     * Order id from the "object_id" extra; it is sent with both the list request and the save
     * body, and passed on to the goods picker.
     */
    private var clientOrderId: String? = null
    /**
     * From the "manual" extra; false, also the default when the extra is absent, hides the bottom
     * bar with the add and save buttons and turns off editing in the adapter.
     */
    private var manual = false

    companion object {
        /**
         * Opens the screen for a result under Constant.REQUEST_CODE_EXTRA_CHARGE; the caller gets
         * RESULT_OK only after a successful save.
         */
        fun start(activity: Activity, clientOrderId: String?, manual: Boolean) {
            val intent = Intent(activity, ClientSellOtherConsumptionActivity::class.java)
                    .putExtra("object_id", clientOrderId).putExtra("manual", manual)
            activity.startActivityForResult(intent, Constant.REQUEST_CODE_EXTRA_CHARGE)
        }
    }

    override fun getContentResId() = R.layout.activity_client_sell_extra_charge

    override fun onCreateAdapter() = ClientSellOtherConsumptionAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        toolbarTitle = "本单其他消费"
        clientOrderId = intent.getStringExtra("object_id")
        manual = intent.getBooleanExtra("manual", false)
        adapter.isEdit = manual
        findViewById<View>(R.id.ll_bottom).visibility = if (manual) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_add).setOnClickListener { OtherConsumptionGoodListActivity.start(this, clientOrderId, false) }
        findViewById<View>(R.id.btn_save).setOnClickListener { save() }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Start 0 with Int.MAX_VALUE asks for all rows in one page, so every load, first or more,
        // replaces the whole list.
        ClientSellService.getClientSellOtherConsumptionList(0, Int.MAX_VALUE, clientOrderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListBean>() {
                    override fun onSucceed(t: ListBean?) {
                        // Give rows come first, then loss rows; a null reply or a null sub-list
                        // adds nothing, so the page can load as empty.
                        onLoadSuccess(ArrayList<ClientSellGoodEntity>().apply {
                            t?.give_list?.let { addAll(it) }
                            t?.loss_list?.let { addAll(it) }
                        })
                    }

                    override fun showPageView(): IPageView = this@ClientSellOtherConsumptionActivity
                })
    }

    private fun save() {
        // An empty list is never posted; the toast asks for goods instead.
        if (list.isEmpty()) {
            ToastUtils.show("请添加商品")
            return
        }
        // The body carries every row now in the list, loaded and newly added alike.
        ClientSellService.saveClientSellOtherConsumption(ClientSellOtherConsumptionBody(clientOrderId, list))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun showProgressDialog(): Context = this@ClientSellOtherConsumptionActivity
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply with data for request 4374 adds a row. The extra under
        // Constant.INTENT_OBJECT is cast to ClientSellGoodEntity and appended with no check, so
        // adding the same good twice gives two rows.
        if (requestCode == 4374 && resultCode == Activity.RESULT_OK && data != null) {
            list.add(data.getSerializableExtra(Constant.INTENT_OBJECT) as ClientSellGoodEntity)
            adapter.notifyDataSetChanged()
        }
    }
}
