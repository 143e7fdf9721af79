/*
 * Lists the company's package purchases using the pay type, state, date range and user held in
 * params. Each load fetches the whole list in one request and hands it to the pull-to-refresh
 * base. The filter menu and its result work on params under request code 0, and tapping a row
 * opens that record on the result screen.
 */
package cn.evretra.android.saas.sales.ui.module.voucher_center

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.RechargeRecordFilterParams
import cn.evretra.android.saas.sales.entity.recharges.RechargeRecordBean
import cn.evretra.android.saas.sales.kotlin_ext.toNumber
import cn.evretra.android.saas.sales.service.SignService
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 充值记录: the company's package purchases, filtered through RechargeRecordFilterActivity; a row
 * opens its result screen.
 */
class RechargeRecordActivity : PullToRefreshActivity<RechargeRecordActivity.RechargeRecordAdapter, RechargeRecordBean>() {

    /**
     * Fills each row from the record: order number, pay amount through toNumber with a ¥ sign,
     * state text and create time.
     */
    class RechargeRecordAdapter(data: MutableList<RechargeRecordBean>) :
            BaseQuickAdapter<RechargeRecordBean, BaseViewHolder>(R.layout.item_recharge_record, data) {
        override fun convert(helper: BaseViewHolder, item: RechargeRecordBean) {
            helper.setText(R.id.tv_order_sn, "订单号:  ${item.order_sn}")
            helper.setText(R.id.tv_amount, "¥${item.pay_amount.toNumber()}")
            helper.setText(R.id.tv_state, item.getPay_state_text())
            helper.setText(R.id.tv_date, item.create_time)
        }
    }

    /**
     * Defaults until a filter result replaces it; every load sends its fields.
     */
    private var params = RechargeRecordFilterParams()

    override fun onInit(savedInstanceState: Bundle?) {
    }

    override fun onCreateAdapter() = RechargeRecordAdapter(list)

    override fun getToolbarTitle() = "充值记录"

    override fun onLoad(isLoadMore: Boolean) {
        // The request carries no page start or size and ignores isLoadMore, so each load passes
        // the whole returned list to onLoadSuccess.
        SignService.getBuyServiceList(params.pay_type, params.pay_state, params.startDate, params.endDate, params.user_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<RechargeRecordBean>>() {
                    override fun onSucceed(t: ListData<RechargeRecordBean>?) {
                        // A null response or list loads an empty list, which clears the rows.
                        onLoadSuccess(t?.list ?: arrayListOf())
                    }

                    override fun showPageView(): IPageView = pageView
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val intent = Intent(this, RechargeResultActivity::class.java)
        // Uses the row's position in list, which the adapter shares, so the record passed matches
        // the row tapped.
        intent.putExtra("object_name", list[position])
        // Marks the result screen as opened from a record; PayTypeSelectActivity opens it without
        // this flag.
        intent.putExtra("object_boolean", true)
        startActivity(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "筛选").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // The item is added first, and the return value then comes from the base class.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            val intent = Intent(this, RechargeRecordFilterActivity::class.java)
            // Passes the current filter so the filter screen opens with it.
            intent.putExtra("intent_object_data", params)
            startActivityForResult(intent, 0)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // A result without params resets the filter to defaults, and the list then reloads
            // with them.
            params = data?.getSerializableExtra("intent_object_data") as? RechargeRecordFilterParams ?: RechargeRecordFilterParams()
            onLoad(false)
        }
    }
}
