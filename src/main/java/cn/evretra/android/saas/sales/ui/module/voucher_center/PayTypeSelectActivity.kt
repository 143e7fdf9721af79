/*
 * Shows the price of the chosen package and places its order with WeChat pay when the pay button
 * is tapped. The order result is kept in payInfo, and its WeChat pay data goes to the WeChat app.
 * onResume does nothing until payInfo is set. After that, each resume, such as coming back from
 * WeChat, asks the server for the pay result. A non-null result opens RechargeResultActivity and
 * closes this screen.
 */
package cn.evretra.android.saas.sales.ui.module.voucher_center

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.recharges.PayInfoBean
import cn.evretra.android.saas.sales.ext.observe
import cn.evretra.android.saas.sales.kotlin_ext.toNumber
import cn.evretra.android.saas.sales.service.SignService
import cn.evretra.android.saas.sales.util.WXUtils

import kotlinx.android.synthetic.main.activity_pay_type_select.*

/**
 * 选择支付方式: orders the chosen package with WeChat pay (type "2"), hands the returned pay data to
 * WeChat, and on coming back asks the server for the pay result and shows it.
 */
class PayTypeSelectActivity : ToolbarActivity() {

    companion object {
        /**
         * Both values go in as given; price is only shown, and service_id is sent with the order.
         */
        fun start(context: Context, price: String?, serviceId: String?) {
            val intent = Intent(context, PayTypeSelectActivity::class.java)
            intent.putExtra("price", price)
            intent.putExtra("service_id", serviceId)
            context.startActivity(intent)
        }
    }

    // Null until an order response arrives, and onResume uses this to decide whether to query the
    // pay result.
    private var payInfo: PayInfoBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_type_select)
        setToolbarTitle("选择支付方式")
        // The price extra passes through toNumber before the ¥ sign is added.
        tv_price.text = "¥${intent.getStringExtra("price").toNumber()}"
        tv_pay.setOnClickListener {
            SignService.saveOrder(intent.getStringExtra("service_id"), "2", null).observe(this) {
                // Stored before the pay data is checked, so a later resume queries the pay result
                // even when the toast reports a failed order.
                payInfo = it
                val data = it?.wx_pay_data
                // Without WeChat pay data in the reply, nothing is handed to WeChat.
                if (data == null) {
                    ToastUtils.show("下单失败")
                } else {
                    WXUtils.launchWeChatPay(data.appid, data.partnerid, data.prepayid, data.noncestr,
                            data.timestamp, data.package_value, data.sign, it.order_id)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Returns early on the first resume after onCreate and whenever no order has been placed.
        val info = payInfo ?: return
        SignService.queryPay(info.pay_id, info.order_id).observe(this) {
            // A null result leaves this screen open, and the query runs again on the next resume.
            if (it != null) {
                val intent = Intent(this, RechargeResultActivity::class.java)
                // Passes no "object_boolean" extra, while RechargeRecordActivity passes true when
                // opening the same screen.
                intent.putExtra("object_name", it)
                startActivity(intent)
                finish()
            }
        }
    }
}
