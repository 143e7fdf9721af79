/*
 * Shows one "other payable" or "other receivable" record and lets the user revoke it. The int
 * `type` extra picks which: 0 means payable, and any other value means receivable. It chooses the
 * toolbar title, the label, the dialog text and which LogService calls are used. onCreate reads
 * the extras, sets up the views and loads the detail. Revoking first asks for confirmation, then
 * calls the service and reloads the detail so the views show the record's new state.
 */
package cn.evretra.android.saas.sales.ui.module.log.supplier

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.OtherPayableDetailEntity
import cn.evretra.android.saas.sales.service.LogService
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.util.HttpObserver

/**  其他应付/应收详情, type=0 代表传过来的是其他应付, 其他值代表传过来的是其他应收 */
class OtherPayableDetailActivity : ToolbarActivity() {
    /**
     * Read from the "object_id" extra and passed unchanged to every service call; it stays null if
     * the extra is missing.
     */
    private var otherPaymentId: String? = null
    private var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_payable_detail)
        // These extras must be read before the title is set and the detail is loaded, because both
        // branch on type and use the id.
        type = intent.getIntExtra("type", 0)
        otherPaymentId = intent.getStringExtra("object_id")
        setToolbarTitle(if (type == 0) "其他应付详情" else "其他应收详情")
        findViewById<TextView>(R.id.tv_deal_user_name_label).text =
                (if (type == 0) "供应商" else "客户")

        findViewById<AppCompatButton>(R.id.btn_revoke).setOnClickListener { showRevokeDialog() }

        getPayOrderDetail()
    }

    /**
     * Picks the detail endpoint by type; bindUntilDestroy ends the request when the activity is
     * destroyed. This is also called again after a successful revoke.
     */
    private fun getPayOrderDetail() {
        (if (type == 0) LogService.getOtherPaymentDetail(otherPaymentId) else LogService.getOtherReceivable(otherPaymentId))
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object :HttpObserver<OtherPayableDetailEntity?>(){
                override fun onSucceed(t: OtherPayableDetailEntity?) {
                    // A null body leaves every view as it was.
                    t ?: return
                    findViewById<TextView>(R.id.tv_order_no).text = (t.orderNo)
                    findViewById<TextView>(R.id.tv_deal_user_name).text =
                        (t.dealUserName)

                    // An amount of 12.5 shows as "¥ 12.5".
                    findViewById<TextView>(R.id.tv_amount).text = ("¥ " + t.amount)
                    findViewById<TextView>(R.id.tv_create_user_name).text =
                        (t.createUserName)
                    findViewById<TextView>(R.id.tv_date).text = (t.tdate)
                    findViewById<TextView>(R.id.tv_shop_name).text = (t.shopName)

                    findViewById<TextView>(R.id.tv_note).text = (t.note)

                    //==已撤销的订单，不能再点击撤销==
                    findViewById<AppCompatButton>(R.id.btn_revoke).visibility =
                        (if (t.state == "7") View.GONE else View.VISIBLE)
                    // The revoked image is the inverse of the revoke button, so state "7" shows
                    // only the image and any other state shows only the button.
                    findViewById<ImageView>(R.id.iv_revoke).visibility =
                        (if (t.state == "7") View.VISIBLE else View.GONE)

                }

                override fun showProgressDialog(): Context? {
                    return this@OtherPayableDetailActivity
                }
            })
    }

    /**
     * Revocation runs only from the positive button; cancelling does nothing.
     */
    private fun showRevokeDialog() {
        val tip = if (type == 0) "确定作废该其他应付单?" else "确定作废该其他应收单?"
        CommonConfirmDialog2.Builder(this)
            .content(tip)
            .negativeText("取消")
            .positiveText("确定")
            .onPositive { revokeOtherPayment() }
            .show()
    }

    /**
     * On success the detail is fetched again instead of editing views here, so the state check
     * decides what shows.
     */
    private fun revokeOtherPayment() {
        (if (type == 0) LogService.revokeOtherPayment(otherPaymentId) else LogService.revokeOtherReceivable(otherPaymentId))
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun showProgressDialog(): Context? {
                    return this@OtherPayableDetailActivity
                }

                override fun onSucceed(t: Any?) {
                    getPayOrderDetail()
                }
            })
    }

    companion object {
        /** [other_payment_id] 以 object_id 为键放入 Intent */
        fun start(context: Context, type: Int, other_payment_id: String?) {
            // These extra keys must match the ones read in onCreate.
            val intent = Intent(context, OtherPayableDetailActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("object_id", other_payment_id)
            context.startActivity(intent)
        }
    }
}
