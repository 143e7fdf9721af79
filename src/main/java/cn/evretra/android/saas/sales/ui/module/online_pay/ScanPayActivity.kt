/*
 * Runs a payment screen that reads the amount, an order id and an orderType from its launch
 * intent, asks the presenter for the online payment types, and then either sends a customer's
 * payment code or asks for a collection code to show on another screen. The payment code can come
 * from the camera scanner or from an EventBus UartResult. The checked radio button sets pay_type
 * and the service fee that is shown, while orderType picks which id field is filled and which
 * presenter call is made. When returnSellOnlinePayResult gets a pays value other than "2", it
 * starts polling checkOnlinePayResult every three seconds until returnCheckOnlinePayResult sees a
 * final status. The shared timer is disposed before each new poll and in onDestroy.
 */
package cn.evretra.android.saas.sales.ui.module.online_pay

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.evretra.android.common.ui.activity.FullScreenActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.OnlinePayTypeEntity
import cn.evretra.android.saas.sales.entity.ScanPayCheckEntity
import cn.evretra.android.saas.sales.entity.ScanPayCheckParams
import cn.evretra.android.saas.sales.entity.ScanPayParams
import cn.evretra.android.saas.sales.entity.ShopSetEntity
import cn.evretra.android.saas.sales.ui.module.finance.detail.CustomerReceiptsDetailActivity
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SpanUtil

import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.LogUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import cn.evretra.android.saas.sales.entity.event.UartResult

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_scan_pay.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScanPayActivity : FullScreenActivity(), QRCodeView.Delegate {
    /**
     * Built lazily with this activity, so the first use in initView creates it after the views
     * exist.
     */
    private val presenter: ScanPayPresenter by lazy {
        ScanPayPresenter(this)
    }

    /**
     * Values 0 to 5 each choose an id field and a presenter call in buildSellOnlinePayParams; any
     * other value fills sell_id but sends no request.
     */
    private var orderType = 0

    /**
     * Empty until returnOnlinePayTypeListResult replaces it, so a fee lookup made earlier finds
     * nothing and passes a null fee.
     */
    private var typeList: List<OnlinePayTypeEntity> = ArrayList()

    /**
     * Set only by countSaleFee and sent as total_service_amount; it stays 0.0 while the fee
     * setting is off.
     */
    private var saleFeeAmount: Double = 0.00
    /**
     * Read once when the activity is built. It is true only when the saved shop settings exist and
     * isShowSellFee is "1".
     */
    private val isOpenSaleFee: Boolean =
            SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.isShowSellFee == "1"

    private var totalAmount: String? = null

    //预售单id
    private var sellId: String? = null

    /**
     * Holds the single payment-status polling subscription, so it can be cancelled.
     */
    private var timer: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the layout is set and unregistered in onDestroy, so UartResult events
        // can reach pay only while the screen exists.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_scan_pay)
        initView()
    }

    private fun initView() {
        sellId = intent.getStringExtra("sellId")
        totalAmount = intent.getStringExtra("totalAmount")
        orderType = intent.getIntExtra("orderType", 0)

        iv_back.setOnClickListener { onBackPressed() }

        // A successful scan stops the camera, so each change of type starts it again. Each branch
        // looks up the fee by its pay_type code, and a type missing from typeList passes a null
        // fee.
        rg_type.setOnCheckedChangeListener { group, checkedId ->
            z_bar.startCamera()
            z_bar.startSpotAndShowRect()

            if (checkedId == com.iyuhu.trade.erp.R.id.rb_wx_pay) {//微信
                rl_payable_code.visibility = View.VISIBLE
                val saleAccountFee = typeList.find {
                    it.pay_type == "2"
                }
                countSaleFee(saleAccountFee?.fee)
            } else if (checkedId == com.iyuhu.trade.erp.R.id.rb_ali_pay) {//支付宝
                rl_payable_code.visibility = View.VISIBLE
                val saleAccountFee = typeList.find {
                    it.pay_type == "1"
                }
                countSaleFee(saleAccountFee?.fee)
            } else if (checkedId == com.iyuhu.trade.erp.R.id.rb_zft) {//智付通
                rl_payable_code.visibility = View.VISIBLE
                val saleAccountFee = typeList.find {
                    it.pay_type == "12"
                }
                countSaleFee(saleAccountFee?.fee)
            } else if (checkedId == com.iyuhu.trade.erp.R.id.rb_enterprise_pay) {//企业付款
                // Enterprise payment hides the collection-code button and sends a pay_method "2"
                // request as soon as it is checked.
                rl_payable_code.visibility = View.GONE
                val saleAccountFee = typeList.find {
                    it.pay_type == "14"
                }
                countSaleFee(saleAccountFee?.fee)
                //企业付款直接调接口
                buildSellOnlinePayParams("2", null)
            }
        }

        // pay_method "2" with no auth code asks the presenter for a collection code instead of
        // charging a scanned one.
        rl_payable_code.setOnClickListener {
            buildSellOnlinePayParams("2", null)
        }

        //获取支付方式
        presenter.getOnlinePayTypeList(orderType)

        // The scan delegate is attached only when the camera is granted, so without the permission
        // onScanQRCodeSuccess never runs.
        checkPermissions()
    }

    private fun checkPermissions() {
        RxPermissions(this).request(
                Manifest.permission.CAMERA).subscribe { granted ->
            if (granted) {
                z_bar.setDelegate(this@ScanPayActivity)
            } else {
                ToastUtils.show("获取相机权限被禁止，该功能不能使用")
            }
        }
    }

    /**
     * The camera is stopped first so one code is not read twice. The button is then disabled so a
     * collection code cannot be requested while the scan payment is in flight; only
     * onScanQRCodeOpenCameraError enables it again.
     */
    override fun onScanQRCodeSuccess(result: String?) {
        z_bar.stopCamera()

        z_bar.stopSpotAndHiddenRect()

        //判断当前默认是哪种支付方式
        if (rb_ali_pay.isChecked || rb_wx_pay.isChecked || rb_zft.isChecked) {
            //阿里，微信，智付通支付
            buildSellOnlinePayParams("1", result)
            rl_payable_code.isEnabled = false
        } else {
            ToastUtils.show("请先开通账户")
        }
    }

    /**
     * With showBackTip the user must confirm leaving. Otherwise orderType 5 first opens the
     * receipt detail screen, and then the screen closes without setting a result.
     */
    private fun controlBack() {
        if (intent.getBooleanExtra("showBackTip", false)) {
            showTipDialog()
        } else {
            if (orderType == 5){
                CustomerReceiptsDetailActivity.start(this, sellId)
            }
            finish()
        }
    }

    private fun showTipDialog() {
        // The positive button only closes the dialog and keeps the payment screen. The negative
        // button finishes without setting a result.
        MaterialDialog.Builder(this).title("温馨提示").content("单据已转为预售单，对应库存已锁定，您可稍后继续收款或撤销订单。\n是否确定退出？").positiveText("继续支付").negativeText("确定退出").onPositive { dialog, _ ->
            dialog.dismiss()
        }.onNegative { _, _ ->
            finish()
        }.show()
    }

    /**
     * pays "1" sends a scanned authCode; pays "2" requests a collection code and passes a null
     * authCode, as the note in returnSellOnlinePayResult states.
     */
    private fun buildSellOnlinePayParams(pays: String, authCode: String?) {
        val objectParams = ScanPayParams()
        // The same sellId goes into receipt_id for 5, into deal_id for 3 and into sell_id for
        // every other orderType.
        when (orderType) {
            5 -> {
                objectParams.receipt_id = sellId
            }

            3 -> {
                objectParams.deal_id = sellId
            }
            else -> {
                objectParams.sell_id = sellId
            }
        }

        // If no button is checked, for example before the type list arrives, pay_type is sent as
        // an empty string.
        objectParams.pay_type = when {
            rb_ali_pay.isChecked -> "1"
            rb_wx_pay.isChecked -> "2"
            rb_zft.isChecked -> "12"
            rb_enterprise_pay.isChecked -> "14"
            else -> ""
        }

        // total_amount stays the base amount; the fee goes separately in total_service_amount.
        objectParams.total_amount = totalAmount
        objectParams.pay_method = pays
        objectParams.auth_code = authCode

        objectParams.total_service_amount = NumberUtils.toStringDecimal(saleFeeAmount)

        // orderType 1, 2 and 4 all go through sellOnlinePay. 0, 3 and 5 each have their own call.
        if (orderType == 0) {//开单合并支付
            presenter.sellOnlineReceipt(objectParams)
        } else if (orderType == 1)//预售单支付
        {
            presenter.sellOnlinePay(objectParams)
        } else if (orderType == 2) {//预售单合并支付
            presenter.sellOnlinePay(objectParams)
        } else if (orderType == 3) {//销售单合并支付
            presenter.sellMergeOnlinePay(objectParams)
        } else if (orderType == 4) {//代客下单支付
            presenter.sellOnlinePay(objectParams)
        } else if (orderType == 5) {//客户收款记录支付
            presenter.receiptOnlinePay(objectParams)
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        rl_payable_code.isEnabled = true
    }

    /**
     * An empty list hides the type group and shows the amount with fee "0". Otherwise each known
     * code reveals its button, and the first visible one is checked in the order 2, 1, 12, 14.
     * Checking it also fires the group listener set in initView, which restarts the camera and,
     * for code 14, sends the enterprise request at once.
     */
    fun returnOnlinePayTypeListResult(typeList: List<OnlinePayTypeEntity>) {
        this.typeList = typeList
        if (typeList.isEmpty()) {
            //如果没有可支持的支付
            rg_type.visibility = View.GONE
            countSaleFee("0")
        } else {
            rg_type.visibility = View.VISIBLE

            typeList.forEach {
                if (it.pay_type == "1") {
                    rb_ali_pay.visibility = View.VISIBLE
                }
                if (it.pay_type == "2") {
                    rb_wx_pay.visibility = View.VISIBLE
                }

                if (it.pay_type == "12") {
                    rb_zft.visibility = View.VISIBLE
                }

                if (it.pay_type == "14") {
                    rb_enterprise_pay.visibility = View.VISIBLE
                }
            }

            when {
                rb_wx_pay.visibility == View.VISIBLE -> {
                    //优先显示微信
                    rb_wx_pay.isChecked = true
                    rl_payable_code.visibility = View.VISIBLE
                }
                rb_ali_pay.visibility == View.VISIBLE -> {
                    rb_ali_pay.isChecked = true
                    rl_payable_code.visibility = View.VISIBLE
                }
                rb_zft.visibility == View.VISIBLE -> {
                    rb_zft.isChecked = true
                    rl_payable_code.visibility = View.VISIBLE
                }
                rb_enterprise_pay.visibility == View.VISIBLE -> {
                    rb_enterprise_pay.isChecked = true
                    rl_payable_code.visibility = View.GONE
                }
            }

            if (rg_type.checkedRadioButtonId == com.iyuhu.trade.erp.R.id.rb_wx_pay) {
                val saleAccountFee = typeList.find {
                    it.pay_type == "2"
                }
                countSaleFee(saleAccountFee?.fee)
            } else if (rg_type.checkedRadioButtonId == com.iyuhu.trade.erp.R.id.rb_ali_pay) {
                val saleAccountFee = typeList.find {
                    it.pay_type == "1"
                }
                countSaleFee(saleAccountFee?.fee)
            } else if (rg_type.checkedRadioButtonId == com.iyuhu.trade.erp.R.id.rb_zft) {
                val saleAccountFee = typeList.find {
                    it.pay_type == "12"
                }
                countSaleFee(saleAccountFee?.fee)
            } else if (rg_type.checkedRadioButtonId == com.iyuhu.trade.erp.R.id.rb_enterprise_pay) {
                val saleAccountFee = typeList.find {
                    it.pay_type == "14"
                }
                countSaleFee(saleAccountFee?.fee)
            }
        }
    }

    /**
     * Restarts scanning after a payment reports status "2", so another code can be read.
     */
    fun reloadUi() {
        z_bar.startCamera()
        z_bar.startSpotAndShowRect()
    }

    /**
     * For pays "2" with a codeUrl, polling stops and PayCodeActivity gets the shown amount: with
     * the fee on, totalAmount "100" and a fee of 0.6 give 100.6, formatted by toStringDecimal. A
     * null codeUrl does nothing.
     */
    fun returnSellOnlinePayResult(pays: String?, payId: String?, codeUrl: String?) {
       //pays 1 扫码支付 2 收款码支付
        if (pays == "2") {
            if (null != codeUrl) {
                timer?.dispose()

                val amount = if (isOpenSaleFee) {
                    NumberUtils.add(totalAmount, saleFeeAmount)
                } else {
                    NumberUtils.toDouble(totalAmount)
                }

                PayCodeActivity.start(this, codeUrl, payId,
                        sellId,
                        NumberUtils.toStringDecimal(amount),
                        orderType,
                        intent.getStringArrayListExtra("sell_ids"),
                        rb_enterprise_pay.isChecked, intent.getBooleanExtra("showBackTip", false)
                )
            }
        } else {
            //检测支付结果
            val objectCheckResultParams = ScanPayCheckParams().apply {
                pay_id = payId
            }

            // The old subscription is disposed first, so only one poll loop runs at a time.
            timer?.dispose()
            // The first check fires at once, then every three seconds. Ticks are observed on the
            // main thread, so the presenter is called there.
            timer = Observable.interval(0, 3, TimeUnit.SECONDS)
                    .take(Integer.MAX_VALUE.toLong())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        presenter.checkOnlinePayResult(objectCheckResultParams)
                    }
        }
    }

    /**
     * pay_status "1" ends polling and closes the screen with paySuccess; "2" ends polling and
     * restarts the scanner so another code can be read; any other status leaves polling running.
     */
    fun returnCheckOnlinePayResult(it: ScanPayCheckEntity) {
        if (it.pay_status == "1") {
            timer?.dispose()

            // The success result is set before finish so the launching screen receives paySuccess.
            // The amount shown on PayStatusActivity uses the same base-plus-fee rule as the code
            // screen.
            Intent().apply {
                putExtra("paySuccess", true)
                setResult(RESULT_OK, this)
            }
            val amount = if (isOpenSaleFee) {
                NumberUtils.add(totalAmount, saleFeeAmount)
            } else {
                NumberUtils.toDouble(totalAmount)
            }

            PayStatusActivity.start(this, sellId, NumberUtils.toStringDecimal(amount), orderType, intent.getStringArrayListExtra("sell_ids"))
            finish()
        } else if (it.pay_status == "2") {
            timer?.dispose()
            reloadUi()
        }
    }

    /**
     * Only RESULT_OK under request code 4369 is handled. paySuccess is passed on to the caller. A
     * failed enterprise payment leaves the screen, opening the receipt detail for orderType 5.
     * Other failed types keep the screen open for another try.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4369 && resultCode == Activity.RESULT_OK) {
            data?.let {
                if (it.getBooleanExtra("paySuccess", false)) {
                    Intent().apply {
                        putExtra("paySuccess", true)
                        setResult(RESULT_OK, this)
                    }
                    finish()
                } else {
                    if (rb_enterprise_pay.isChecked) {
                        //支付失败
                        if (this.orderType == 5){
                            CustomerReceiptsDetailActivity.start(this, sellId)
                        }
                        finish()

                    }
                }
            }
        }
    }

    /**
     * The fee from GoodUtil is computed against totalAmount and stored for the request. If
     * GoodUtil returns 1.2 for total "200", the label shows ¥ followed by toStringDecimal(201.2).
     * With the setting off, the fee is reset to 0.0, so a fee from an earlier type is never kept.
     */
    private fun countSaleFee(fee: String?) {
        val amount = if (isOpenSaleFee) {
            saleFeeAmount = GoodUtil.getSaleAccountFee(fee, totalAmount)
            NumberUtils.add(totalAmount, saleFeeAmount)
        } else {
            saleFeeAmount = 0.00
            NumberUtils.toDouble(totalAmount)
        }

        SpanUtil.setTextSizeSpan(this, tv_amount, "¥${NumberUtils.toStringDecimal(amount)}", "¥", 30f)
    }

    override fun onBackPressed() {
        controlBack()
    }

    companion object {
        /**
         * Starts the screen for a result under request code 4368. All arguments are optional;
         * orderType defaults to 0 and the back tip is off.
         */
        fun start(context: Activity, sellId: String? = null, totalAmount: String? = null,
                  orderType: Int = 0, mSelectSellIds: ArrayList<String>? = null, showBackTip: Boolean = false) {
            Intent(context, ScanPayActivity::class.java).apply {
                putExtra("sellId", sellId)
                putExtra("totalAmount", totalAmount)
                putExtra("orderType", orderType)
                putExtra("showBackTip", showBackTip)
                putStringArrayListExtra("sell_ids", mSelectSellIds)
                context.startActivityForResult(this, 4368)
            }
        }
    }

    /**
     * Brightness changes are ignored.
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {}

    /**
     * The camera runs only while the screen is in the foreground; onPause stops it again.
     */
    override fun onResume() {
        super.onResume()
        z_bar.startCamera()

        z_bar.startSpotAndShowRect()
    }

    override fun onPause() {
        super.onPause()
        z_bar.stopCamera()

        z_bar.stopSpotAndHiddenRect()
    }

    override fun onDestroy() {
        // Polling is stopped so no status check runs after the screen is gone.
        timer?.dispose()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread because pay touches views. An event with null content is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(result: UartResult) {
        result.content?.let {
            pay(it)
        }

    }

    /**
     * Sends the received code as a scan payment, like onScanQRCodeSuccess, but leaves the camera
     * running.
     */
    private fun pay(code: String) {
        LogUtils.d("code:$code")
            buildSellOnlinePayParams("1", code)
            rl_payable_code.isEnabled = false
    }
}
