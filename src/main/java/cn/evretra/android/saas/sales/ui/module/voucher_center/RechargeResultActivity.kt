/*
 * Shows the result of a recharge from a RechargeRecordBean passed in the intent, filling in the
 * amount, order number, package and payment method. It uses isPayed() to choose the success or
 * failure layout. On success, if the certification flag is unset, the rebuy button is swapped for
 * a certification entry. Every button ends this screen: rebuy returns RESULT_OK, check-record
 * opens the record list unless that list opened this screen, and certification starts
 * SelectAuthenticationActivity with a redirect to the voucher center.
 */
package cn.evretra.android.saas.sales.ui.module.voucher_center

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.recharges.RechargeRecordBean
import cn.evretra.android.saas.sales.kotlin_ext.toNumber
import kotlinx.android.synthetic.main.activity_recharge_result.*

class RechargeResultActivity: ToolbarActivity() {
    // Null when the extra is missing or is not a RechargeRecordBean, so every use below goes
    // through a safe call.
    private var rechargeRecordBean: RechargeRecordBean? = null
    // True when the record list opened this screen, so check-record just finishes back to it
    // instead of stacking a second list.
    private var isFromList = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_result)
        isFromList = intent.getBooleanExtra("object_boolean", false)
        rechargeRecordBean = intent.getSerializableExtra("object_name") as? RechargeRecordBean
        setToolbarTitle("充值结果")
        // A null record does not compare equal to true, so a missing extra shows the failure
        // layout.
        if (rechargeRecordBean?.isPayed() == true) {
            if (!SpUtils.getBoolean("sp_is_certification")) {
                tv_certification.visibility = View.VISIBLE
                tv_certification_prompt.visibility = View.VISIBLE
                tv_rebuy.visibility = View.GONE
            }
        } else {
            tv_state.text = "充值失败"
            tv_state.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.icon_recharge_failure),null,null, null)
            tv_certification_prompt.visibility = View.GONE
            tv_certification.visibility = View.GONE
        }
        tv_amount.text = "¥${rechargeRecordBean?.pay_amount.toNumber()}"
        tv_package_desc.text = "订单号:  ${rechargeRecordBean?.order_sn}\n" +
                "套餐:  ${rechargeRecordBean?.sign_num.toNumber()}份电子签名+${rechargeRecordBean?.certification_num.toNumber()}个客户实名认证\n" +
                "支付方式:  ${rechargeRecordBean?.getPay_type_text()}"
        tv_rebuy.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
        tv_check_record.setOnClickListener {
            if (!isFromList)
                startActivity(Intent(this, RechargeRecordActivity::class.java))
            finish()
        }
        tv_certification.setOnClickListener {
            val intent = Intent(this, SelectAuthenticationActivity::class.java)
            intent.putExtra("intent_object_data", "salesapp://activity:8800/voucherCenter")
            startActivity(intent)
            finish()
        }
    }
}
