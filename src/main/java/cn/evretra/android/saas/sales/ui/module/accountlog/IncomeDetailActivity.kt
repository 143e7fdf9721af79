/*
 * Shows the detail of one sales income record. onCreate reads the record's id from the intent, and
 * loadData fetches the record through AccountLogService. refreshUi then copies its fields into
 * text views and builds one underlined link per related order, each opening that order's sales
 * detail.
 */
package cn.evretra.android.saas.sales.ui.module.accountlog

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AccountLog
import cn.evretra.android.saas.sales.service.AccountLogService
import cn.evretra.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.HttpObserver

/**
 * 描述：销售收入明细
 */
class IncomeDetailActivity : ToolbarActivity() {

    lateinit var mId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_income_detail)
        setToolbarTitle("销售收入明细")

        // A missing extra becomes an empty string, so the lateinit field is set before loadData
        // reads it.
        mId = intent.getStringExtra("id") ?: ""

        this.loadData()

    }

    private fun loadData() {
        AccountLogService.getAccountSellDetail(mId)
            .compose(ResponseTransformer.transform())
            .compose(this.bindUntilDestroy())
            .subscribe(object : HttpObserver<AccountLog>() {
                override fun onSucceed(t: AccountLog?) {
                    if (t == null) {
                        throw NullPointerException()
                    }
                    refreshUi(t)
                }
            })
    }

    private fun refreshUi(t: AccountLog) {
        findViewById<TextView>(R.id.mTvIncomeType).text = t.paymentTypeName
        findViewById<TextView>(R.id.mTvIncomeAmount).text = t.amount
        findViewById<TextView>(R.id.mTvDealUserType).text = t.dealUserType
        findViewById<TextView>(R.id.mTvDealUserName).text = t.dealUserName

        findViewById<TextView>(R.id.mTvAccount).text = t.accountName
        findViewById<TextView>(R.id.mTvDate).text = t.tdate

        // Old order links are cleared first so a repeated refresh does not stack duplicates.
        findViewById<LinearLayout>(R.id.mViewOrders).removeAllViews()
        // A null orderList leaves the container empty.
        t.orderList?.forEach { orderInfo ->
            val tv = TextView(this)
            tv.text = orderInfo.orderNo
            tv.setTextColor(Color.parseColor("#28CDB4"))
            tv.textSize = 14.0f
            // Assigning flags replaces any existing paint flags with just underline and
            // anti-aliasing.
            tv.paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            tv.setOnClickListener {
                // Each link captures its own orderInfo, so a tap opens that order's sellId.
                SalesDetailActivity.startActivity(this, orderInfo.sellId, true)
            }
            val layoutPrams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Leaves a 10 dp gap, converted to pixels, below each order link.
            layoutPrams.bottomMargin = DensityUtil.dip2px(this, 10.0f)
            findViewById<LinearLayout>(R.id.mViewOrders).addView(tv, layoutPrams)
        }

    }
}
