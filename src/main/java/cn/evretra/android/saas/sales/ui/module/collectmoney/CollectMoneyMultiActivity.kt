/*
 * Settles one sales order across several payment accounts. The order arrives as a serialized
 * SalesOrder extra, and the accounts loaded through CollectMoneyPresenter appear as RecyclerView
 * rows whose EditTexts hold the amount paid into each account. Each text change recomputes the
 * received total, the debt and the handling fee from those EditTexts, while the rounding chosen in
 * RoundDialog is subtracted from the amount receivable. Saving validates a copy of the order that
 * carries an account list and passes it to the presenter, whose results come back through the
 * public return* methods. From there control goes to a result dialog, or straight to fetching
 * print settings and print detail, and on to printing through Bluetooth printers or the built-in
 * print service bound in onCreate.
 */
package cn.evretra.android.saas.sales.ui.module.collectmoney

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.support.v7.widget.LinearLayoutManager
import android.text.InputFilter
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.TextView
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.ui.view.decoration.dp.SpaceItemDecoration
import cn.evretra.android.common.util.BeanUtils
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingEntity
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.entity.ShareOwedOrder
import cn.evretra.android.saas.sales.entity.ShopSetEntity
import cn.evretra.android.saas.sales.ui.module.online_pay.ScanPayActivity
import cn.evretra.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CollectMoneyResultDialog
import cn.evretra.android.saas.sales.ui.view.dialog.SaleResultDialog
import cn.evretra.android.saas.sales.ui.view.dialog.SalesOrderNoDataDialog
import cn.evretra.android.saas.sales.ui.widget.collectmoney.AccountMultiAdapter
import cn.evretra.android.saas.sales.util.BluetoothUtil
import cn.evretra.android.saas.sales.util.ByteHelper
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.SalesSettingsUtils
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.pritf.Event
import cn.evretra.android.saas.sales.util.pritf.PrintManyUtil
import cn.evretra.android.saas.sales.util.pritf.PrintYMHelper
import cn.evretra.android.saas.sales.util.sunmi.SunmiUtil
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ReflectUtils
import com.chhd.customkeyboard.CustomKeyboard
import com.chhd.customkeyboard.ViewUtils
import com.chhd.customkeyboard.builder.InsertBuilder
import com.orhanobut.dialogplus.ViewHolder
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager
import kotlinx.android.synthetic.main.activity_collect_money_multi.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import woyou.aidlservice.jiuiv5.IWoyouService
import java.io.Serializable
import java.util.ArrayList

@Deprecated("已废弃")
class CollectMoneyMultiActivity : ToolbarActivity(), PrinterObserver {
    /**
     * start passes the order under Constant.INTENT_OBJECT, the same key onCreate reads it back
     * from. The cast to Serializable requires SalesOrder to implement it, otherwise it throws at
     * runtime.
     */
    companion object {
        fun start(activity: Activity, detail: SalesOrder) {
            val intent = Intent(activity, CollectMoneyMultiActivity::class.java)
            intent.putExtra(Constant.INTENT_OBJECT, detail as Serializable)
            activity.startActivity(intent)
        }
    }

    /**
     * Created on first use, after the activity exists, and handed this activity.
     */
    private val presenter by lazy { CollectMoneyPresenter(this) }
    /**
     * Set in onCreate from the intent, then replaced by the saved order in returnSaveOrderResult,
     * so printing and sharing later use the saved order's sellId and totals. Reading it before
     * onCreate throws.
     */
    private lateinit var detail: SalesOrder

    /**
     * Starts as the order's floorAmount and is replaced, not added to, by each RoundDialog result.
     * getTotalReceivableAmount subtracts it.
     */
    private var roundAmount = 0.0

    /**
     * Fixed when the object is constructed. It is true only when the cached shop settings exist
     * and their isShowSellFee is "1"; missing settings give false.
     */
    private val isOpenSaleFee: Boolean
    /**
     * Written only by countSaleFee and sent as totalServiceAmount by buildParams.
     */
    private var saleFeeAmount: Double = 0.0

    /**
     * Holds the last print content received by returnSalesPrintHTML, so that the event 296 handler
     * can print it once the printer connects.
     */
    var http_str: String? = null

    /**
     * Names of products whose subtotal is zero, filled once in onCreate. When it is non-empty,
     * both the finish button and the keyboard's OK key show a confirmation dialog before saving.
     */
    val subTotalList = ArrayList<String>()

    /**
     * Runs during construction, before onCreate, so the fee switch is known before any view or
     * adapter reads it.
     */
    init {
        val setBean = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        //手续费开关
        isOpenSaleFee = "1" == setBean?.isShowSellFee
    }

    //本单金额
    private fun getTotalOriReceivableAmount(): Double
            = NumberUtils.toDouble(detail.totalAmount) + NumberUtils.toDouble(detail.floorAmount)

    //本单金额-已抹零
    private fun getTotalReceivableAmount(): Double
            = getTotalOriReceivableAmount() - roundAmount

    //应收欠款金额 = 本单金额-已抹零-合计
    private fun getDebt(): Double = getTotalReceivableAmount() - getTotalReceivedAmount()

    /**
     * detail must be assigned before any of the text, rounding or product checks below, because
     * they all read it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect_money_multi)
        EventBus.getDefault().register(this)
        detail = intent.getSerializableExtra(Constant.INTENT_OBJECT) as SalesOrder
        btAdapter = BluetoothAdapter.getDefaultAdapter()
        // Example: totalAmount 100 and floorAmount 2 give an original receivable of 102; with
        // roundAmount 2 the receivable is 100 until the user picks a new rounding.
        roundAmount = NumberUtils.toDouble(detail.floorAmount)

        initToolbarTitle()

        // Shows totalAmount directly, which at this point equals getTotalReceivableAmount, since
        // roundAmount still equals floorAmount.
        tv_total_receivable_amount.text = "本单金额(元)：${NumberUtils.toString(detail.totalAmount, 2)}"
        // The dialog receives the original, unrounded amount and the current rounding, so any new
        // rounding is applied against the pre-rounding total.
        btn_round.setOnClickListener { _ ->
            val dialog = RoundDialog.newInstance(false, 0, getTotalOriReceivableAmount(), 0.0, roundAmount)
            dialog.setOnDismissListener(object : RoundDialog.OnDismissListener {
                override fun onDismiss(bundle: Bundle?) {
                    bundle?.let {
                        // Example: original 102 and a chosen rounding of 3.5 give a receivable of
                        // 102 - 3.5 = 98.5.
                        roundAmount = it.getDouble("roundAmount")

                        //计算本单金额-已抹零
                        tv_total_receivable_amount.text =
                                "本单金额(元)：${NumberUtils.toString(getTotalReceivableAmount(), 2)}"

                        //已抹零
                        tv_round.text = "已抹零：${NumberUtils.toString(roundAmount, 2)}"

                        // Every amount field is emptied, so amounts entered against the old
                        // receivable must be typed again.
                        ViewUtils.findViews(rv_account, EditText::class.java).forEach {
                            it.setText("")
                        }
                    }

                }
            })
            dialog.show(this.supportFragmentManager, "")
        }

        tv_round.text = "已抹零：${NumberUtils.toString(detail.floorAmount, 2)}"

        // The account list comes back through returnAccountListResult.
        presenter.requestAccountList()

        // The keyboard's OK handler in updateAccountView follows this same branch, so both entry
        // points confirm zero-subtotal products the same way.
        btn_finish.setOnClickListener { _ ->
            if (subTotalList.isNotEmpty() && subTotalList.size > 0) {
                showSubTotalDialog()
            } else {
                requestSave(buildParams())
            }
        }

        //根据不同的条件，判断是不是有小计为0的产品
        for (item in detail.products) {
            // When the order allows editing amounts, the item's own total_amount decides.
            // Otherwise fixed items use price×packageValue and all other items use price×weight.
            // Example: a non-fixed item priced 5 with weight 0 gives 0 and is listed.
            if ("1" == detail.isCanEditAmount) {
                if (NumberUtils.toDouble(item.total_amount) == 0.0) {
                    item.name?.let { subTotalList.add(it) }
                }
            } else {
                // `or` is the non-short-circuit Boolean operator, so both checks are evaluated.
                if (item.isFix or TransformUtil.isFixedMultiUnit(item.isFixed)) {
                    if (NumberUtils.mul(item.price, item.packageValue) == 0.0) {
                        item.name?.let { subTotalList.add(it) }
                    }
                } else {
                    if (NumberUtils.mul(item.price, item.weight) == 0.0) {
                        item.name?.let { subTotalList.add(it) }
                    }
                }
            }
        }

        // Binds the built-in print service; the connection is kept so onDestroy can unbind it.
        initSunmi()

        // Called once here to set the fee label's visibility. The text-change listener calls it
        // again whenever an amount changes.
        countSaleFee()
    }

    private fun initToolbarTitle() {
        //修改Toolbar的标题
        val tvTitle = ReflectUtils.reflect(toolbar).field("toolbarTitle").get<TextView>()
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
        tvTitle.setSingleLine()
        // A marquee only scrolls while the view is focused and selected, which is why both are set
        // below; a repeat limit of -1 keeps it scrolling.
        tvTitle.ellipsize = TextUtils.TruncateAt.MARQUEE
        tvTitle.marqueeRepeatLimit = -1
        tvTitle.isFocusable = true
        tvTitle.isSelected = true
        tvTitle.text = "流水号：${detail.traceNo} (${SpUtils.getString("sp_company_name")})"
    }

    /**
     * A null result is ignored. Accounts of type Constant.ACCOUNT_TYPE_POS are dropped, and if
     * none remain the user is told no cash account is available and the screen closes.
     */
    fun returnAccountListResult(t: ArrayList<Account>?) {
        t ?: return
        val newList = t.filter { it.accountTypeId != Constant.ACCOUNT_TYPE_POS }

        if (newList.isEmpty()) {
            ToastUtils.show("暂无可用现金账户")
            finish()
            return
        }

        updateAccountView(newList)
    }

    /**
     * Rejects payment above the receivable. Example: receivable 98.5 with fields of 50 and 50
     * gives a debt of -1.5, which is rejected. Otherwise, if customId is 0 and the debt is
     * positive, the order is rejected because that customer cannot owe money; for example, 90
     * entered against 98.5 leaves 8.5 owed. Both checks compare the debt at 2 decimals.
     */
    private fun checkData(): Boolean {
        val debt = NumberUtils.toDouble(getDebt(), 2)
        if (debt < 0.0) {
            ToastUtils.show("本单实收不能大于本单金额")
            return false
        }
        if (NumberUtils.toInt(detail.customId) == 0 && NumberUtils.toDouble(getDebt(), 2) > 0.0) {
            ToastUtils.show("顾客，不能欠款")
            return false
        }
        return true
    }

    /**
     * Lists the zero-subtotal product names; only the right-hand button continues to requestSave.
     */
    fun showSubTotalDialog() {
        val dialog = SalesOrderNoDataDialog.newInstance(subTotalList, true)
        dialog.setRightListener(object : SalesOrderNoDataDialog.PositiveListener {
            override fun OnClick() {
                requestSave(buildParams())
            }
        })
        dialog.show(supportFragmentManager, "dialog")
    }

    //计算手续费
    private fun countSaleFee() {
        if (isOpenSaleFee) {
            tv_sale_fee_amount.visibility = View.VISIBLE
        } else {
            tv_sale_fee_amount.visibility = View.GONE
            return
        }

        //本单总金额小于0，不计算手续费
        if (NumberUtils.toDouble(detail.totalAmount) < 0) {
            saleFeeAmount = 0.0
        } else {
            // This local variable shadows the field and is written back to it only at the end.
            var saleFeeAmount = 0.0
            val editTexts = ViewUtils.findViews(rv_account, EditText::class.java)
            for (index in 0 until editTexts.size) {
                // The fee is the sum of the serviceAmount of every account whose field is not
                // blank; the amount typed in does not enter this sum. Example: accounts with fees
                // 0.6 and 1.2, where only the first has an amount, give a fee of 0.6.
                if (StringUtils.isNotBlank(editTexts[index])) {
                    // Each EditText's tag is read as its Account, so every amount field in the
                    // list must carry an Account tag or this cast throws.
                    val account = editTexts[index].tag as Account
                    saleFeeAmount = NumberUtils.add(saleFeeAmount, account.serviceAmount)
                }
            }
            this.saleFeeAmount = saleFeeAmount
        }
        tv_sale_fee_amount.text = "手续费：${NumberUtils.toStringDecimal(saleFeeAmount)}"
    }

    //参数拼装
    fun buildParams(): SalesOrder {
        val account_list = ArrayList<SalesOrder.Choose>()

        val editTexts = ViewUtils.findViews(rv_account, EditText::class.java)
        for (index in 0 until editTexts.size) {
            if (StringUtils.isNotBlank(editTexts[index])) {
                val account = editTexts[index].tag as Account

                val choose = SalesOrder.Choose()
                choose.accountId = account.accountId
                choose.price = editTexts[index].text.toString()
                choose.serviceAmount = account.serviceAmount
                account_list.add(choose)
            }
        }

        // All the fields below are set on the object BeanUtils.copy returns, not on detail itself.
        val param = BeanUtils.copy(detail, SalesOrder::class.java)
        // originalTotal is the amount before rounding and floorAmount is the current rounding,
        // e.g. 102 and "3.5".
        param.originalTotal = getTotalOriReceivableAmount()
        param.floorAmount = roundAmount.toString()
        param.totalServiceAmount = NumberUtils.toStringDecimal(saleFeeAmount)
        param.moreAccountFlag = "1"
        param.isFifo = if (SalesSettingsUtils.isGoodsFifo()) "1" else "0" //是否FIFO是否开启
        param.isBatchFifo = if (SalesSettingsUtils.isBatchFifo()) "1" else "0" //批次FIFO是否开启

        //填充Fifo信息，若不按照Fifo规则扣减库存，则结账按照原规则计算
        if (SalesSettingsUtils.isGoodsFifo() && !SalesSettingsUtils.isGoodsCommission()) {
            param?.products?.forEach { item ->
                if (item.isAgent()) {
                    item.customCommissionUnit = "0"
                }
            }
        }

        // isNeedSales is "1" only for calibration items when the sell template id is "2" and
        // computePriceUnitId is not "0". Every other item gets "0".
        param?.products?.forEach { gItem ->
            if ("2" == SystemSettingsUtils.getSellTemplateId()
                    && TransformUtil.isCalibration(gItem.isFixed)
                    && gItem.computePriceUnitId != "0") {
                gItem.isNeedSales = "1"
            } else {
                gItem.isNeedSales = "0"
            }
        }

        param.chooseList = account_list
        param.receivedAmount = getTotalReceivedAmount().toString()
        // Always "0" here, so the weight checks in requestSave are not skipped for orders built by
        // this method.
        param.state = "0"
        param.isOnlineOrder = "0"

        // A positive discountValue is sent with discount type "1". Otherwise both type and value
        // are sent as "0".
        if (NumberUtils.toDouble(detail.discountValue) > 0) {
            param.discountType = "1"
            param.discountValue = detail.discountValue
        } else {
            param.discountType = "0"
            param.discountValue = "0"
        }

        return param
    }

    /**
     * Checks run in this order: a non-null but empty account list, then checkData, then the weight
     * rules. Only an order that passes all of them reaches presenter.saveOrder. A null chooseList
     * skips the first check.
     */
    fun requestSave(salesOrder: SalesOrder) {
        salesOrder.chooseList?.let {
            if (it.isEmpty()) {//如果无账户，提示用户，并结束该方法
                ToastUtils.show("请至少输入一个金额")
                return
            }
        }
        if (!checkData()) {
            return
        }

        val calibrationBulkNameList = ArrayList<String?>()

        // The weight checks are skipped only when the order's state is "3" and the weight-zero
        // setting is on.
        if ("3" == salesOrder.state && SalesSettingsUtils.isSetWeightZero()) {
            //跳过校验逻辑
        } else {
            for (index in 0 until salesOrder.products.size) {
                val item = salesOrder.products[index]

                val isBulk = TransformUtil.isBulk(item.isFixed)//是否是散装商品
                val isCalibration = TransformUtil.isCalibration(item.isFixed)//是否是秤校商品

                // Bulk items need a weight above 0 and a positive net weight (weight minus tare).
                // Example: weight 2 with tare 2 is rejected as a zero net weight, and weight 1
                // with tare 1.5 as a negative one. The first failing product stops the save.
                if (isBulk) {//散装
                    if (NumberUtils.toDouble(item.weight) <= 0) {
                        ToastUtils.showShort("${item.name}重量不能为0")
                        return
                    }
                    if (NumberUtils.toDouble(item.weight) - NumberUtils.toDouble(item.tare) == 0.0) {
                        ToastUtils.showShort("${item.name}净重不能为0")
                        return
                    }
                    if (NumberUtils.toDouble(item.weight) - NumberUtils.toDouble(item.tare) < 0) {
                        ToastUtils.showShort("${item.name}净重不能为负数")
                        return
                    }
                } else if (isCalibration) {//秤校
                    if (NumberUtils.toDouble(item.weight) - NumberUtils.toDouble(item.tare) == 0.0) {
                        calibrationBulkNameList.add(item.name)
                    } else if (NumberUtils.toDouble(item.weight) - NumberUtils.toDouble(item.tare) < 0) {
                        ToastUtils.showShort("${item.name}净重不能为负数")
                        return
                    }
                }
            }
        }

        presenter.saveOrder(salesOrder)
    }

    /**
     * When isException is set, the returned order is resubmitted with approve "1" through
     * requestSave, so every validation runs again. For an online order, control passes to
     * ScanPayActivity and this screen closes with RESULT_OK.
     */
    fun returnSaveOrderResult(t: SalesOrder?, isException: Boolean, isOnlineOrder: Boolean = false) {
        t ?: return

        if (isException) {
            t.approve = "1"
            requestSave(t)
            return
        }
        //如果是选择在线支付
        if (isOnlineOrder) {
            ScanPayActivity.start(this, t.sellId, NumberUtils.toStringDecimal(t.totalAmount), 4, null, true)
            setResult(Activity.RESULT_OK)
            finish()
            return
        }

        // From here on, detail is the saved order, so getPrintSet and showShareDialog use its
        // sellId and totals.
        this.detail = t
        // Without direct printing, the result dialog chooses the next step: 0 prints, 1 closes
        // this screen and CollectMoneyActivity and restarts HomeActivity, and 2 dismisses the
        // dialog and asks the presenter to share the order. With direct printing, printing starts
        // at once.
        if (!SalesSettingsUtils.isDirectPrint()) {
            val dialog = CollectMoneyResultDialog.newInstance(t.products.size,
                    NumberUtils.toStringDecimal(t.totalAmount))
            dialog.setOnClickListener(object : CollectMoneyResultDialog.OnClickListener {
                override fun onClick(type: Int) {
                    if (type == 0) {
                        getPrintSet()
                    } else if (type == 1) {
                        finish()
                        ActivityUtils.finishActivity(CollectMoneyActivity::class.java)
                        ActivityUtils.finishActivity(HomeActivity::class.java)
                        startActivity(Intent(activity, HomeActivity::class.java))
                    } else if (type == 2) {
                        dialog.dismiss()
                        presenter.shareOrder(t.sellId)
                    }
                }
            })
            dialog.show(supportFragmentManager, "dialog")
        } else {
            getPrintSet()
        }
    }

    fun showShareDialog(share: ShareOwedOrder, sellId: String?) {
        val totalStr = NumberUtils.toStringDecimal(detail.totalAmount)//金额格式化

        // When sharing to customers is on, the message is built from the share title, the customer
        // name and the amount formatted by toStringDecimal.
        if ("1" == share.sell_to_customer_open) {  //顾客权限是否开
            val msg = String.format("%s-%s的销售单(金额：%s)，请查阅!", share.title, detail.customName, totalStr)
            shareBuyersProgram(this, msg, sellId)
        } else {
            val shareDialog = LayoutInflater.from(this).inflate(R.layout.dialog_share_select, null)
            ViewHolder(shareDialog)
        }
    }

    /**
     * woyouService stays null until the binding connects and becomes null again on disconnect;
     * type-0 printing passes it as it stands.
     */
    private fun initSunmi() {
        serviceConnection = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                woyouService = null
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                woyouService = IWoyouService.Stub.asInterface(service)
            }
        }

        // The package and action name the service. startService runs first and bindService uses
        // BIND_AUTO_CREATE; if no such service exists, the binding never connects.
        val intent = Intent()
        intent.setPackage("woyou.aidlservice.jiuiv5")
        intent.action = "woyou.aidlservice.jiuiv5.IWoyouService"
        startService(intent)
        bindService(intent, serviceConnection!!, Context.BIND_AUTO_CREATE)
    }

    /**
     * Results arrive in returnPrintSetting.
     */
    fun getPrintSet() = presenter.getSellPrintSet(detail.sellId)

    /**
     * A null result is ignored. Otherwise the cached settings are replaced rather than merged, and
     * the print path is chosen again.
     */
    fun returnPrintSetting(allEntity: SaleOrderPrintSettingAllEntity?) {
        if (allEntity != null) {
            printSettingEntities.clear()
            printSettingEntities.addAll(allEntity.list)
            printSet = allEntity.printSet
            printTemplateId = allEntity.sellPrintTemplateId
            judgementConnection()
        }
    }

    /**
     * Continues only when PrintManyUtil.checkBluetoothEnable accepts the adapter and device. With
     * direct printing on, SaleResultDialog is shown and its finish returns to HomeActivity.
     */
    private fun judgementConnection() {
        val type = SpUtils.getString("sp_printer_type")
        val btAdapter = BluetoothUtil.getBTAdapter()
        val device = BluetoothUtil.getDevice(btAdapter)
        if (PrintManyUtil.checkBluetoothEnable(activity, btAdapter, device)) {
            if (!isFinishing && SalesSettingsUtils.isDirectPrint()) {
                saleResultDialog = SaleResultDialog.newInstance()
                saleResultDialog?.let {
                    it.setOnFinishListener(object : SaleResultDialog.onFinishListener {
                        override fun onFinish() {
                            setResult(Activity.RESULT_OK)
                            finish()
                            ActivityUtils.finishActivity(CollectMoneyActivity::class.java)
                            ActivityUtils.finishActivity(HomeActivity::class.java)
                            startActivity(Intent(activity, HomeActivity::class.java))
                        }
                    })
                    it.show(supportFragmentManager, "dialog")
                }
            }
            // Detail type 1 is used when the printer type is A or D, or when it is B or F with
            // template "1". Every other case uses type 2. Examples: "B" with template "2" gives 2,
            // "B" with template "1" gives 1, and "C" gives 2.
            if ("A" == type || "B" == type || "D" == type || "F" == type) {
                if ("1" == printTemplateId || ("B" != type && "F" != type)) {
                    getSalesPrintDetail(1)
                } else {
                    getSalesPrintDetail(2)
                }
            } else {
                getSalesPrintDetail(2)
            }
        }
    }

    /**
     * Nothing is requested if there are no print settings, or if the first entry's detail or
     * printSet is null.
     */
    private fun getSalesPrintDetail(type: Int) {
        if (printSettingEntities.isNotEmpty()) {
            // Only the first settings entry is read for the four flags.
            val settlement = printSettingEntities[0]
            if (settlement.detail != null && printSet != null) {
                // Each of the four flags defaults to "1" unless an entry whose field name is batch
                // number, owner, grade or traceability code sets its own showState.
                var printBatchSet = "1"//批号
                var printOwnerSet = "1"//货主
                var printLevelSet = "1"//等级
                var printSourceSet = "1"//溯源码
                for (bean in settlement.detail) {
                    if ("批次号" == bean.setFieldName) {
                        printBatchSet = bean.showState
                    }
                    if ("货主" == bean.setFieldName) {
                        printOwnerSet = bean.showState
                    }
                    if ("等级" == bean.setFieldName) {
                        printLevelSet = bean.showState
                    }
                    if ("溯源码" == bean.setFieldName) {
                        printSourceSet = bean.showState
                    }
                }

                presenter.getSalesPrintDetail(detail.sellId, type, printSet?.isMergeGoods,
                        printBatchSet, printOwnerSet, printLevelSet, printSourceSet)
            }
        }
    }

    /**
     * Type 0 builds content in format "E" and sends it to the built-in print service, then shows
     * SaleResultDialog when direct printing is on.
     */
    fun returnSalesPrintDetail(salesOrder: SalesOrder?, type: Int, isMergeGoods: String?,
                               printBatchSet: String?, printOwnerSet: String?,
                               printLevelSet: String?, printSourceSet: String?) {
        salesOrder ?: return
        if (type == 0) {
            try {
                val printContent = PrintManyUtil.printManyOther(salesOrder, "E", printSet,
                        printTemplateId, printSettingEntities)
                val sunmiUtil = SunmiUtil()
                sunmiUtil.sendData(woyouService, ByteHelper().byte_output(printContent))
                if (!isFinishing && SalesSettingsUtils.isDirectPrint()) {
                    saleResultDialog = SaleResultDialog.newInstance()
                    saleResultDialog?.let {
                        it.setOnFinishListener(object : SaleResultDialog.onFinishListener {
                            override fun onFinish() {
                                setResult(Activity.RESULT_OK)
                                finish()
                                ActivityUtils.finishActivity(CollectMoneyActivity::class.java)
                                ActivityUtils.finishActivity(HomeActivity::class.java)
                                startActivity(Intent(activity, HomeActivity::class.java))
                            }
                        })
                        it.show(supportFragmentManager, "dialog")
                    }
                }
            } catch (e: Exception) {
            }

        } else if (type == 2) {
            // When goods are merged, the four flags read from the first settings entry are copied
            // into every later entry, starting at index 1, so all entries print the same columns.
            if ("1" == isMergeGoods) {
                for (i in 1 until printSettingEntities.size) {
                    val settlement: SaleOrderPrintSettingEntity = printSettingEntities[i]
                    for (bean in settlement.detail) {
                        if ("批次号" == bean.setFieldName) {
                            bean.showState = printBatchSet
                        }
                        if ("货主" == bean.setFieldName) {
                            bean.showState = printOwnerSet
                        }
                        if ("等级" == bean.setFieldName) {
                            bean.showState = printLevelSet
                        }
                        if ("溯源码" == bean.setFieldName) {
                            bean.showState = printSourceSet
                        }
                    }
                }
            }

            // This local variable holds the printer type and shadows the type parameter. B and F
            // print through printManyRD, C and E through printOrderDetail.
            val type = SpUtils.getString("sp_printer_type")
            if ("B" == type || "F" == type)
            {
                PrintManyUtil.printManyRD(this, type, salesOrder, printSet, printTemplateId, printSettingEntities)
            } else if ("C" == type || "E" == type)
            {
                PrintManyUtil.printOrderDetail(this, salesOrder, type, printSet, printTemplateId, printSettingEntities)
            }
        }
    }

    /**
     * Printer type F and template "1" are refused with a toast. A missing or disabled Bluetooth
     * adapter leads to the enable request with code 4164. Otherwise only printer type A prints the
     * content.
     */
    fun returnSalesPrintHTML(salesOrder: String?) {
        salesOrder ?: return
        http_str = salesOrder
        if ("F" == SpUtils.getString("sp_printer_type")) {
            ToastUtils.show("暂不支持该模板打印")
        } else {
            if (btAdapter == null) {
                startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 4164)
            } else if (!btAdapter!!.isEnabled) {
                startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 4164)
            } else {
                if ("1" == printTemplateId) {
                    ToastUtils.show("暂不支持该模板打印")
                } else {
                    if ("A" == SpUtils.getString("sp_printer_type")) {
                        PrintManyUtil.printManyYM(activity, salesOrder)
                    }
                }
            }
        }
    }

    /**
     * Any text change refreshes the total, the debt and the fee. Example: receivable 98.5 with
     * fields of 50 and 30 gives a total of 80 and a debt of 18.5.
     */
    private fun updateAccountView(t: List<Account>) {
        val adapter = AccountMultiAdapter(t)
        adapter.isOpenSaleFee = isOpenSaleFee
        adapter.onTextChangeListener = (object : AccountMultiAdapter.OnTextChangeListener {
            override fun onTextChange() {
                //计算合计
                tv_total_received_amount.text =
                        "合计(元)：${NumberUtils.toString(getTotalReceivedAmount(), 2)}"

                //计算应收欠款金额
                tv_debt.text =
                        "应收欠款金额(元)：${NumberUtils.toString(getDebt(), 2)}"

                //手续费
                countSaleFee()
            }
        })
        rv_account.adapter = adapter
        rv_account.layoutManager = LinearLayoutManager(activity)
        rv_account.addItemDecoration(SpaceItemDecoration(12f))
        // Waits for the first layout so the rows' EditTexts exist before the keyboard binds to
        // them. Removing the listener first ensures the binding happens only once.
        rv_account.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                rv_account.viewTreeObserver.removeGlobalOnLayoutListener(this)
                val editTexts = ViewUtils.findViews(rv_account, EditText::class.java)
                // Focus moves the highlight to the focused row, and OK follows the same path as
                // the finish button.
                CustomKeyboard.insert()
                        .setOnFocusChangeListener(object : InsertBuilder.OnFocusChangeListener {
                            override fun onFocusChange(it: EditText) {
                                updateRvItemView(it)
                            }
                        })
                        .setOnOkClickListener(object : InsertBuilder.OnOkClickListener {
                            override fun onOkClick(list: List<EditText>) {
                                if (subTotalList.isNotEmpty() && subTotalList.size > 0) {
                                    showSubTotalDialog()
                                } else {
                                    requestSave(buildParams())
                                }
                            }
                        }).bind(editTexts)
            }
        })
    }

    /**
     * First every row found by the "itemView" content description is reset to the gray style with
     * 0.5dp padding. Then the focused field's row gets the primary border, 1dp padding and white
     * name text. The EditText's direct parent must be the row ViewGroup that contains tv_name.
     */
    fun updateRvItemView(it: EditText) {
        val itemViews = findViewsByDescription<ViewGroup>(rv_account, "itemView")
        itemViews.forEach {
            it.setBackgroundResource(R.drawable.shape_rect_border_gray_radius_4)
            val padding = UiUtils.dp2px(0.5f)
            it.setPadding(padding, padding, padding, padding)
            val tvName = it.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
            tvName.setBackgroundResource(R.drawable.shape_rect_fill_gray_light_radius_left_4)
            tvName.setTextColor(UiUtils.getColor(R.color.color_text_dark))
        }
        // Assigning a new array replaces every earlier input filter on this field, leaving only
        // the 2-decimal FloorValueFilter.
        val filters = arrayOfNulls<InputFilter>(1)
        filters[0] = FloorValueFilter().setDigits(2)
        it.filters = filters
        val parent = it.parent as ViewGroup
        val padding = UiUtils.dp2px(1f)
        parent.setPadding(padding, padding, padding, padding)
        parent.setBackgroundResource(R.drawable.shape_rect_border_2_primary_radius_4)
        val tvName = parent.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
        tvName.setBackgroundResource(R.drawable.shape_rect_fill_primary_radius_left_4)
        tvName.setTextColor(0xFFFFFFFF.toInt())
    }

    /**
     * Matches views by content description, not by visible text. The cast to T is unchecked, so a
     * wrong T fails only where the result is used.
     */
    private fun <T> findViewsByDescription(parent: View, description: String): List<T> {
        val views = ArrayList<View>()
        parent.findViewsWithText(views, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        @Suppress("UNCHECKED_CAST")
        return views.map {
            it as T
        }
    }

    //合计
    private fun getTotalReceivedAmount(): Double {
        // Every EditText in the list counts, blank or not. Example: 50 and 30 in two fields give
        // 80.
        return ViewUtils.findViews(rv_account, EditText::class.java)
                .map { NumberUtils.toDouble(it) }
                .sum()
    }

    private var printSet: SaleOrderPrintSettingAllEntity.PrintSetBean? = null
    private var printTemplateId: String? = null

    /**
     * Replaced in returnPrintSetting. Index 0 supplies the flags, and with merged goods the later
     * entries are overwritten in returnSalesPrintDetail.
     */
    var printSettingEntities = ArrayList<SaleOrderPrintSettingEntity>()

    /**
     * Taken from the default adapter in onCreate. It is null on devices without Bluetooth, and
     * returnSalesPrintHTML covers that case by asking for Bluetooth to be enabled.
     */
    private var btAdapter: BluetoothAdapter? = null//蓝牙
    private var printYMBase64Data: Array<String>? = null

    /**
     * Delivered on the main thread. Code 296 connects to the saved printer address, printing
     * http_str on success unless the template is "1"; with no saved address it opens printer
     * settings with request 4149. Code 305 clears the saved address and then opens the same
     * settings screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event) {
        when (event.msg) {
            296 -> {
                val address = SpUtils.getString(Constant.SP_PRINTER_ADDRESS)
                if (!TextUtils.isEmpty(address)) {
                    val printer = PrintYMHelper()
                    printer.connect1(activity, address, true, object : PrintYMHelper.ConnectSuccessListener {
                        override fun OnSuccess() {
                            if ("1" == printTemplateId) {
                                ToastUtils.show("暂不支持该模板打印")
                            } else {
                                http_str?.let { PrintManyUtil.printManyYM(activity, it) }
                            }
                        }
                    })
                } else {
                    val activity = this as Activity
                    PrintfSettingActivity.startActivity(activity, 4149)
                }
            }
            305 -> {
                SpUtils.put(Constant.SP_PRINTER_ADDRESS, "")
                val activity = this as Activity
                PrintfSettingActivity.startActivity(activity, 4149)
            }
        }
    }

    /**
     * Ignored while no printer type is stored. The UI work is posted with runOnUiThread, and state
     * 1 reruns judgementConnection to carry on printing.
     */
    override fun printerObserverCallback(printer: PrinterInterface<*>, state: Int) {
        val type = SpUtils.getString("sp_printer_type")
        if (TextUtils.isEmpty(type)) {
            return
        }
        runOnUiThread {
            if (state == 1) {
                ToastUtils.show("连接成功！")
                judgementConnection()
            } else {
                ToastUtils.showShort("连接失败")
            }
        }
    }

    override fun printerReadMsgCallback(printer: PrinterInterface<*>, bytes: ByteArray) {}

    /**
     * Only request 4149 is handled, and the print flow restarts only when the result carries
     * intent_printer_connecting set to true.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            4149 -> {
                if (null != data && data.getBooleanExtra("intent_printer_connecting", false)) {
                    judgementConnection()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop, so printer callbacks are not received while
        // the screen is stopped.
        PrinterObserverManager.getInstance().add(this)
    }

    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this)
    }

    /**
     * Undoes what onCreate set up and closes a still-showing result dialog before calling super.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        serviceConnection?.let { unbindService(it) }
        saleResultDialog?.let { dialogFragment ->
            val dialog = dialogFragment.dialog
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
            saleResultDialog = null
        }
        super.onDestroy()
    }

    private var woyouService: IWoyouService? = null
    /**
     * Created by judgementConnection or returnSalesPrintDetail, and dismissed and cleared in
     * onDestroy.
     */
    var saleResultDialog: SaleResultDialog? = null//结算结果展示
    private var serviceConnection: ServiceConnection? = null

    private fun shareBuyersProgram(context: Context?, msg: String?, sellId: String?) {
        ToastUtils.show("正在分享中，请稍候")
    }

}
