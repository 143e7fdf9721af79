/*
 * Shows one payment's details. onCreate sets the layout and title, then getPayInfoDetail requests
 * the record using the intent's "object_id" extra. On success it fills the text fields and builds
 * one clickable row per linked order, and each row opens a sales detail or customer receipts
 * detail screen depending on the payment's dealType.
 */
package cn.evretra.android.saas.sales.ui.module.collection_money

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.PaymentDetail
import cn.evretra.android.saas.sales.service.PaymentTypeService
import cn.evretra.android.saas.sales.ui.module.finance.detail.CustomerReceiptsDetailActivity
import cn.evretra.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.evretra.android.saas.sales.util.HttpObserver

/**
 * 收款明细
 */
class CollectionMoneyDetailActivity : ToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_collection_money_detail)
        setToolbarTitle("收款明细")
        // Runs after setContentView because the success callback looks up views in this layout.
        getPayInfoDetail()
    }

    private fun getPayInfoDetail() {
        // The call is tied to this activity's destroy event through bindUntilDestroy, after
        // ResponseTransformer has unwrapped the response.
        PaymentTypeService.getPayInfoDetail(intent.getStringExtra("object_id"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<PaymentDetail>() {
                    override fun onSucceed(t: PaymentDetail?) {
                        // A null result leaves every field as the layout defined it, and no
                        // message is shown here.
                        if (t != null) {
                            findViewById<TextView>(R.id.tv_type).text = t.dealTypeName
                            findViewById<TextView>(R.id.tv_amount).text = t.amount
                            findViewById<TextView>(R.id.tv_pay_type).text = t.payTypeName
                            findViewById<TextView>(R.id.tv_shop_name).text = t.shopName
                            findViewById<TextView>(R.id.tv_date).text = t.tdate
                            // The id follows a fixed label, and a null id would be appended as the
                            // text null by Kotlin string concatenation.
                            findViewById<TextView>(R.id.tv_transaction_id).text = "交易流水号：" + t.transactionId

                            val ll_deal_order = findViewById<LinearLayout>(R.id.ll_deal_order)
                            // Clearing first stops rows from piling up if this callback runs more
                            // than once.
                            ll_deal_order.removeAllViews()
                            // No rows are built when order is null, and an empty list also yields
                            // none.
                            if (t.order != null) {
                                for (order in t.order!!) {
                                    val dealView = layoutInflater.inflate(R.layout.item_deal_order, null)
                                    val textView = dealView.findViewById<TextView>(R.id.tv_deal_order_no)
                                    val textPaint = textView.getPaint()
                                    textPaint.setUnderlineText(true)
                                    textView.text = order.dealOrderNo
                                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                    findViewById<LinearLayout>(R.id.ll_deal_order).addView(dealView, layoutParams)

                                    // This is read inside the loop, so each row's listener keeps
                                    // its own order's id.
                                    val dealId = order.dealId
                                    dealView.setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View?) {
                                            // dealType "1" opens the sales detail with this dealId
                                            // and false, and "3" opens the customer receipts
                                            // detail; with any other value the row does nothing
                                            // when tapped.
                                            if (t.dealType == "1") {
                                                SalesDetailActivity.startActivity(this@CollectionMoneyDetailActivity, dealId, false)
                                            } else if (t.dealType == "3") {
                                                CustomerReceiptsDetailActivity.start(this@CollectionMoneyDetailActivity, dealId)
                                            }
                                        }
                                    })

                                }
                            }
                        }
                    }

                    // Hands this activity to the observer as the Context its showProgressDialog
                    // hook asks for.
                    override fun showProgressDialog(): Context = this@CollectionMoneyDetailActivity
                })
    }

}
