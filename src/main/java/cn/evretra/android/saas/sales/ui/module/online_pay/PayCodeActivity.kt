/*
 * Shows a QR code for an online payment and polls its status until it is settled. start packs the
 * payment fields into the intent and launches for result with code 4369. initView draws the amount
 * and the QR bitmap from codeUrl, then starts a timer that calls presenter.checkOnlinePayResult
 * with payId. returnCheckOnlinePayResult handles each status: "1" stops polling, returns
 * paySuccess=true and opens PayStatusActivity, while "2" only shows a toast. Leaving goes through
 * controlBack, and the timer is disposed in onDestroy.
 */
package cn.evretra.android.saas.sales.ui.module.online_pay

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ScanPayCheckEntity
import cn.evretra.android.saas.sales.entity.ScanPayCheckParams
import cn.evretra.android.saas.sales.util.QRCodeUtil
import cn.evretra.android.saas.sales.util.SpanUtil

import com.afollestad.materialdialogs.MaterialDialog
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * Desc: 显示二维码
 */
class PayCodeActivity : BaseActivity() {
    companion object {
        /**
         * Extra keys written here must match those read in initView, returnCheckOnlinePayResult
         * and controlBack; mSelectSellIds may be null.
         */
        fun start(context: Activity, codeUrl: String, payId: String?, sellId: String?, totalAmount: String?,
                  orderType: Int, mSelectSellIds: ArrayList<String>? = null, isOnlyEnterprisePay: Boolean,
                  showBackTip: Boolean) {
            val intent = Intent(context, PayCodeActivity::class.java)
            intent.putExtra("codeUrl", codeUrl)
            intent.putExtra("payId", payId)
            intent.putExtra("sellId", sellId)
            intent.putExtra("totalAmount", totalAmount)
            intent.putExtra("orderType", orderType)
            intent.putStringArrayListExtra("sell_ids", mSelectSellIds)
            intent.putExtra("isOnlyEnterprisePay", isOnlyEnterprisePay)
            intent.putExtra("showBackTip", showBackTip)
            context.startActivityForResult(intent, 4369)

        }
    }


    /**
     * Polling subscription; it is disposed on success and in onDestroy, but keeps running after a
     * "2" status.
     */
    private var timer: Disposable? = null
    /**
     * Lazy, so the presenter is first built on the first poll tick.
     */
    private val presenter by lazy { ScanPayPresenter(this) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_code)
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.ic_close).setOnClickListener { onBackPressed() }
        SpanUtil.setTextSizeSpan(this, findViewById<TextView>(R.id.tv_amount), "¥" + NumberUtils.toStringDecimal(intent.getStringExtra("totalAmount")), "¥", 30f)
        // 500 by 500 pixels with error correction level H; if createQRCodeBitmap returns null, the
        // image view is left as it is.
        val qrcodeBitmap = QRCodeUtil.createQRCodeBitmap(intent.getStringExtra("codeUrl"), 500, 500,
                "UTF-8", ErrorCorrectionLevel.H, "1", Color.BLACK, Color.WHITE)
        qrcodeBitmap?.let { findViewById<ImageView>(R.id.iv_cr_code).setImageBitmap(qrcodeBitmap) }
        buildScanPayCheckParams()
    }

    private fun buildScanPayCheckParams() {
        val params = ScanPayCheckParams().apply {
            pay_id = intent.getStringExtra("payId")
        }
        // Ticks arrive at 2 s, 5 s, 8 s and so on. take(Int.MAX_VALUE) caps the count at
        // 2147483647, so in practice polling runs until disposed, with each check delivered on the
        // main thread.
        timer = Observable.interval(2, 3, TimeUnit.SECONDS).take(Int.MAX_VALUE.toLong()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    presenter.checkOnlinePayResult(params)
                })
    }

    fun returnCheckOnlinePayResult(entity: ScanPayCheckEntity) {

        // Status is compared as a string; any value other than "1" or "2" is ignored and polling
        // continues.
        if (entity.pay_status == "1") {
            timer?.dispose()
            val intentBack = Intent()
            // Both success and setIntentFailed return RESULT_OK, so callers tell the outcomes
            // apart only by the paySuccess extra.
            intentBack.putExtra("paySuccess", true)
            setResult(Activity.RESULT_OK, intentBack)

            PayStatusActivity.start(this, intent.getStringExtra("sellId"), intent.getStringExtra("totalAmount"), intent.getIntExtra("orderType", 0), intent.getStringArrayListExtra("sell_ids"))
            finish()
        } else if (entity.pay_status == "2") {
            ToastUtils.show("支付失败")
        }
    }

    override fun onBackPressed() {
        controlBack()
    }

    private fun setIntentFailed() {
        val intentBack = Intent()
        intentBack.putExtra("paySuccess", false)
        setResult(Activity.RESULT_OK, intentBack)
        finish()
    }

    //控制返回操作
    private fun controlBack() {
        // Only enterprise-only payments return an explicit failure result; other payments just
        // finish, which leaves the canceled result unless one was already set.
        if (intent.getBooleanExtra("isOnlyEnterprisePay", false)) {
            if (intent.getBooleanExtra("showBackTip", false)) {
                showTipDialog()
            } else {
                setIntentFailed()
            }
        } else {
            finish()
        }

    }

    private fun showTipDialog() {
        // "继续支付" only closes the dialog, so the page and its polling stay active; "确定退出" returns
        // paySuccess=false and finishes.
        MaterialDialog.Builder(this)
                .title("温馨提示")
                .content("单据已转为预售单，对应库存已锁定，您可稍后继续收款或撤销订单。\n是否确定退出？")
                .positiveText("继续支付")
                .negativeText("确定退出")
                .onPositive(MaterialDialog.SingleButtonCallback { dialog, _ -> dialog.dismiss() })
                .onNegative { _, _ -> setIntentFailed() }
                .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops polling so no check is started after the activity is gone.
        timer?.dispose()
    }
}
