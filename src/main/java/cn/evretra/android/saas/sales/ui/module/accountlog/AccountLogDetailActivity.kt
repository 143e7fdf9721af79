/*
 * Shows one income or expense account-log entry and lets the user copy it into a new entry, revoke
 * it, or print it. The log id and type come from the launching intent and are read in initView.
 * After that, every request goes through the in/out pair chosen by type. Loading runs getLogDetail
 * in mode 0, and onRequestSuccess then fills the header, the payment list, the total and the
 * voucher images. The print icon calls judgementConnection, which reads the saved printer type and
 * picks one route: a cloud print request, a fetched text printed over Bluetooth, or a fresh detail
 * fetch in mode 2 followed by shop info and local printing. printYMData keeps the last fetched
 * print text so that later Bluetooth-enable results or EventBus events can reconnect and print it.
 * The activity is registered as a printer observer only between onStart and onStop.
 */
package cn.evretra.android.saas.sales.ui.module.accountlog

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.BaseActivity.State
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AccountLogDetail
import cn.evretra.android.saas.sales.entity.AccountLogDetailItem
import cn.evretra.android.saas.sales.entity.ShopDetail
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.service.AccountLogService
import cn.evretra.android.saas.sales.service.FinanceService
import cn.evretra.android.saas.sales.service.PrintService
import cn.evretra.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.widget.AccountLogDetailAdapter
import cn.evretra.android.saas.sales.ui.widget.UploadImageBigAdapter
import cn.evretra.android.saas.sales.util.BluetoothUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.OrderJumpUtils
import cn.evretra.android.saas.sales.util.SMPrintfHelper
import cn.evretra.android.saas.sales.util.StatusBarUtils
import cn.evretra.android.saas.sales.util.pritf.Event
import cn.evretra.android.saas.sales.util.pritf.PrintManyUtil
import cn.evretra.android.saas.sales.util.pritf.PrintYMHelper
import cn.evretra.android.saas.sales.util.sunmi.SunmiUtil

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import io.reactivex.Flowable

import kotlinx.android.synthetic.main.activity_account_log_detail.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import woyou.aidlservice.jiuiv5.IWoyouService

/**
 * 流水详情页
 */
class AccountLogDetailActivity : ProgressActivity(), PrinterObserver{
    
    /**
     * Log id from the "logId" extra; it is passed to every detail, revoke and print request.
     */
    var id : String? = null
    /**
     * Compared with DEAL_TYPE_DEFINE_RECEIVE and DEAL_TYPE_DEFINE_PAYMENT to choose income or
     * expense endpoints; any other value makes getLogDetail and the revoke confirmation do
     * nothing.
     */
    var type : String? = null
    
    /**
     * Holds the detail last returned by either detail request in any mode; the copy button ignores
     * taps while it is null.
     */
    private var accountLogDetail : AccountLogDetail? = null

    /**
     * Payment rows shown in rv_list; calTotalAmount sums this list.
     */
    var list = arrayListOf<AccountLogDetailItem>()
    /**
     * Wraps the same list instance, so adding to list and calling notifyDataSetChanged is enough
     * to refresh the rows.
     */
    var adapter : AccountLogDetailAdapter? = AccountLogDetailAdapter(list)
    private lateinit var uploadImageAdapter : UploadImageBigAdapter
    /**
     * Voucher images; onRequestSuccess clears and refills it, and the preview click builds its
     * media list from it.
     */
    private var uploadImageList = arrayListOf<UploadImageEntity>()

    /**
     * Text returned by the print endpoint for printer type "A", kept so the reconnect paths
     * (result 4164, event 296) can print it after connecting.
     */
    var printYMData : String = ""
    var woyouService: IWoyouService? = null

    /**
     * Blocks a second cloud print request while one is running; set in xpPrint and reset in its
     * onFinish.
     */
    private var cloudPrintFlag = false

    companion object {
        /**
         * Started for a result with request code 4402; the caller gets RESULT_OK only after a
         * revoke succeeds.
         */
        fun start(context: Activity, type : String, logId : String?) {
            context.startActivityForResult(Intent(context, AccountLogDetailActivity::class.java).apply {
                putExtra("logId", logId)
                putExtra("type", type)
            }, 4402)
        }
    }
    
    override fun onCreateContentResId(): Int {
        return R.layout.activity_account_log_detail
    }

    /**
     * initView is where id and type are read from the intent, and every later request depends on
     * them.
     */
    override fun onInit(savedInstanceState: Bundle?) {

        StatusBarUtils.setStatusBarTextColor(this, false)
        
        initToolbar()

        initView()
    }

    override fun onLoad() {

        // Mode 0 means fetch and display, with no printing.
        getLogDetail(0)
    }

    private fun initToolbar(){
        img_back.setOnClickListener {
            finish()
        }

        // Both spacer views are sized to the status bar height so the header content sits below
        // the status bar.
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        val lp1 = view_status1.layoutParams as LinearLayout.LayoutParams
        lp1.height = statusBarHeight
        view_status1.layoutParams = lp1
        val lp2 = view_status2.layoutParams as LinearLayout.LayoutParams
        lp2.height = statusBarHeight
        view_status2.layoutParams = lp2

        img_print.setOnClickListener{
            judgementConnection()
        }

        // Three cases: at the top the header is transparent with white icons; between 0 and
        // mMaxScrollHeight it turns white with dark icons and fades in; past that it stays fully
        // opaque.
        nsv_view.setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, _: Int, _: Int ->
            if (scrollY > 0 && scrollY <= mMaxScrollHeight) {
                mCurrentState = State.SCROLLING
                // 滑动过程中渐变
                val fraction = scrollY * 1.0f / mMaxScrollHeight
                view_head.setBackgroundColor(Color.WHITE)
                StatusBarUtils.setStatusBarTextColor(this,true)
                tv_title.setTextColor(resources.getColor(R.color.color_111928))
                img_back.setImageResource(R.mipmap.icon_back_black_48)
                img_print.setImageResource(R.mipmap.icon_print_black_48)

                view_head.alpha = fraction
            } else if (scrollY == 0) {
                mCurrentState = State.EXPANDED
                StatusBarUtils.setStatusBarTextColor(this,false)
                img_back.setImageResource(R.mipmap.icon_back_white_48)
                img_print.setImageResource(R.mipmap.icon_print_white_48)
                tv_title.setTextColor(resources.getColor(R.color.white))
                view_head.alpha = 1f
                view_head.setBackgroundColor(Color.TRANSPARENT)
            } else {
                // Restyles only when first entering COLLAPSED, so further scrolling past the
                // threshold does not reload the same resources on every event.
                if (mCurrentState != State.COLLAPSED) {
                    view_head.setBackgroundColor(Color.WHITE)
                    StatusBarUtils.setStatusBarTextColor(this,true)
                    tv_title.setTextColor(resources.getColor(R.color.color_111928))
                    img_back.setImageResource(R.mipmap.icon_back_black_48)
                    img_print.setImageResource(R.mipmap.icon_print_black_48)
                    view_head.alpha = 1f

                }
                mCurrentState = State.COLLAPSED
            }
        }
    }

    private fun initView(){
        
        // Must run before any request, because getLogDetail, the revoke calls and the print calls
        // all read id and type.
        id = intent.getStringExtra("logId")
        type = intent.getStringExtra("type")

        rv_list.adapter = adapter
        rv_list.layoutManager = LinearLayoutManager(this)

        uploadImageAdapter = UploadImageBigAdapter(uploadImageList)
        uploadImageAdapter.isEdit = false
        rcy_image.layoutManager = GridLayoutManager(this, 3)

        rcy_image.adapter = uploadImageAdapter
        rcy_image.isNestedScrollingEnabled = false
        // Opens a full-screen preview of all vouchers, starting at the tapped position.
        uploadImageAdapter.setOnItemClickListener { adapter, view, position ->
            if (adapter.getItem(position) != null) {
                // 预览
                val list: ArrayList<LocalMedia> = ArrayList()
                uploadImageList.forEach {
                    val media = LocalMedia()

                    // Each preview path is the image url with "?s=" and the stored "sp_auth" value
                    // appended.
                    media.path = it.url + "?s=" + SpUtils.getString("sp_auth")

                    list.add(media)
                }
                PictureSelector.create(this@AccountLogDetailActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .openExternalPreview(position, list)
            }
        }


        tv_copy.setOnClickListener {
            if (accountLogDetail != null) {
                // Passes "1" for the receive type and "2" for anything else, together with the
                // loaded detail.
                AccountLogAddNewActivity.start(this, if (type == OrderJumpUtils.DEAL_TYPE_DEFINE_RECEIVE) "1" else "2", accountLogDetail!!)
            }
        }

        tv_revoke.setOnClickListener {
            showRevokeDialog()
        }
    }

    /**
     * 0：加载并展示详情
     * 1：小票机打印
     * 2：本地发送打印数据
     */
    private fun getLogDetail(printerType: Int){
        // printerType is not used here; it is passed through unchanged and only decides what the
        // success callback does.
        if (type.equals(OrderJumpUtils.DEAL_TYPE_DEFINE_RECEIVE)){
            getAccountLogInDetail(printerType)
        } else if (type.equals(OrderJumpUtils.DEAL_TYPE_DEFINE_PAYMENT)){
            getAccountLogOutDetail(printerType)
        }
    }

    private fun getAccountLogInDetail(printerType: Int){

        AccountLogService.getAccountLogInDetail(id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AccountLogDetail>(){
                    override fun onSucceed(t: AccountLogDetail) {

                        accountLogDetail = t

                        // Modes 1 and 2 first load shop info and then print; mode 0 fills the
                        // screen; any other value only stores the detail.
                        when(printerType){
                            1 -> getShopDetail(printerType, t)
                            2 -> getShopDetail(printerType, t)
                            0 -> {
                                onRequestSuccess(t)

                                // Appends the payments to the shared list, then refreshes the
                                // adapter before totalling so the total matches the rows.
                                list.addAll(t.payments!!)
                                adapter?.notifyDataSetChanged()

                                calTotalAmount()
                            }
                        }
                    }

                    override fun showProgressDialog(): Context = activity

                })
    }

    private fun getAccountLogOutDetail(printerType: Int){

        AccountLogService.getAccountLogOutDetail(id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AccountLogDetail>(){
                    override fun onSucceed(t: AccountLogDetail) {

                        accountLogDetail = t

                        // Same mode dispatch as the income request, here for the expense endpoint.
                        when(printerType){
                            1 -> getShopDetail(printerType, t)
                            2 -> getShopDetail(printerType, t)
                            0 -> {
                                onRequestSuccess(t)

                                list.addAll(t.payments!!)
                                adapter?.notifyDataSetChanged()

                                calTotalAmount()
                            }
                        }
                    }

                    override fun showProgressDialog(): Context = activity
                })
    }

    private fun calTotalAmount(){
        var totalAmount = 0.00
        list.forEach {
            totalAmount += NumberUtils.toDouble(it.amount)
        }
        tv_total_amount.text = totalAmount.formatMoneyText()
    }

    private fun showRevokeDialog(){

            // The revoke request is sent only after the user confirms, and the endpoint is chosen
            // by type.
            CommonConfirmDialog2.Builder(this)
                    .content("是否撤销本条流水？")
                    .onPositive {
                        if (type.equals(OrderJumpUtils.DEAL_TYPE_DEFINE_RECEIVE)){
                            revokeAccountLogIn()
                        } else if (type.equals(OrderJumpUtils.DEAL_TYPE_DEFINE_PAYMENT)){
                            revokeAccountLogOut()
                        }
                    }.show()
    }

    private fun revokeAccountLogIn(){
        AccountLogService.revokeAccountLogIn(id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>(){
                    override fun onSucceed(t: Any?) {
                        // RESULT_OK tells the launching screen that the entry was revoked, and
                        // then this screen closes.
                        setResult(Activity.RESULT_OK)
                        
                        finish()
                    }

                    override fun showProgressDialog(): Context = activity
                })
    }

    private fun revokeAccountLogOut(){
        AccountLogService.revokeAccountLogOut(id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>(){
                    override fun onSucceed(t: Any?) {
                        // Same result handling as the income revoke.
                        setResult(Activity.RESULT_OK)

                        finish()

                    }

                    override fun showProgressDialog(): Context = activity
                })
    }

    /**
     * 获取门店信息
     */
    private fun getShopDetail(printerType: Int, detail: AccountLogDetail){
        // The shop id comes from the saved "sp_shop_id" value; the loaded detail and this shop
        // info together make up the receipt content.
        FinanceService.getShopDetail(SpUtils.getString("sp_shop_id"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ShopDetail?>() {
                    override fun onSucceed(t: ShopDetail?) {
                        // If no shop detail comes back, nothing is printed.
                        if (t != null) {
                            if (printerType == 1){
                                // Mode 1 builds receipt bytes with SMPrintfHelper and sends them
                                // through woyouService; mode 2 hands off to printLocal.
                                val bs = SMPrintfHelper.printAccountLogDetail(detail, t)
                                SunmiUtil().sendData(woyouService, bs)
                            } else {
                                printLocal(detail, t)
                            }

                        }
                    }
                })
    }

    private fun onRequestSuccess(detail: AccountLogDetail){

        // The receive type shows "已收入" with the state2 icon; every other type shows "已支出" with the
        // state3 icon.
        tv_order_state.text = if (type == OrderJumpUtils.DEAL_TYPE_DEFINE_RECEIVE) "已收入" else "已支出"

        val drawable = if (type == OrderJumpUtils.DEAL_TYPE_DEFINE_RECEIVE) resources.getDrawable(R.mipmap.icon_account_log_state2)
        else resources.getDrawable(R.mipmap.icon_account_log_state3)
        // setCompoundDrawables uses the drawable's current bounds, so they are set to its
        // intrinsic minimum size first, or it would not draw correctly.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv_order_state.setCompoundDrawables(drawable, null, null, null)

        tv_order_number.text = "单号："+detail.orderNo
        tv_operator.text = "操作人: "+detail.createUserName
        tv_tdate.text = detail.tdate

        // Shows "-" when no dealer name is present; otherwise shows the name followed by its type
        // name in parentheses.
        if (detail.dealUserName.isNullOrEmpty()) tv_dealer.text = "-"
        else tv_dealer.text = detail.dealUserName + "(" + detail.dealUserTypeName + ")"

        tv_shop.text = detail.shopName

        note_input_view.setText(detail.remark,false)

        uploadImageList.clear()

        // Each voucher's path is set to its url and localPath to an empty string before it is
        // added to the display list.
        if (detail.voucherImage != null){
            detail.voucherImage?.forEach {
                it.path = it.url
                it.localPath = ""
                uploadImageList.add(it)
            }
        }
        uploadImageAdapter.notifyDataSetChanged()

        // The image section is hidden when there are no vouchers.
        ll_img.visibility = if (uploadImageList.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // 4164 is the Bluetooth-enable request made in judgementConnection. When the user
            // agrees, the app connects to the saved printer address and prints printYMData once
            // connected; if no address is saved, it opens printer settings instead.
            4164 -> if (resultCode == RESULT_OK) {
                val address = SpUtils.getString("sp_printer_address")

                if (!TextUtils.isEmpty(address)) {
                    // 连接上
                    PrintYMHelper().connect1(activity, address, true, object : PrintYMHelper.ConnectSuccessListener {
                        override fun OnSuccess() {
                            PrintYMHelper().print(this@AccountLogDetailActivity.activity, printYMData)
                        }

                    })

                } else {

                    // 跳到设置界面，让用户选择已经连接过的打印机
                    PrintfSettingActivity.startActivity(this)

                }


            } else {
                // The user refused to turn on Bluetooth, so nothing is printed.
                ToastUtils.show(R.string.open_bt_faile)
            }
        }
    }

    /**根据打印机类型选择打印方式*/
    private fun judgementConnection() {

        val printerType = SpUtils.getString("sp_printer_type")
        // A missing or empty saved type falls to the else branch, which shows a toast and opens
        // printer settings.
        if (printerType != null && printerType != "") {

            // "E" sends a cloud print request, "A" fetches print text for Bluetooth printing, and
            // every other type refetches the detail in mode 2 and prints locally.
            when (printerType) {
                "E" -> xpPrint()
                "A" -> {
                    // 如果是Y的打印机
                    var flow: Flowable<String>? = null

                    // The print text endpoint is chosen by type, in the same way as the detail
                    // endpoints.
                    if (type.equals(OrderJumpUtils.DEAL_TYPE_DEFINE_RECEIVE)){
                        flow = PrintService.getPrintOtherIn(this.id!!)
                    } else if (type.equals(OrderJumpUtils.DEAL_TYPE_DEFINE_PAYMENT)){
                        flow = PrintService.getPrintOtherOut(this.id!!)
                    }

                    flow!!
                            .compose(bindUntilDestroy())
                            .subscribe(object : HttpObserver<String>() {
                                override fun onSucceed(t: String) {

                                    printYMData = t
                                    val mBluetoothAdapter = BluetoothUtil.getBTAdapter()

                                    // If Bluetooth is already on, the fetched text prints right
                                    // away; otherwise Bluetooth is requested with code 4164, and
                                    // printing continues in onActivityResult.
                                    if (mBluetoothAdapter.isEnabled) {
                                        // 已经打开
                                        PrintYMHelper().print(activity, t)
                                    } else {
                                        // 弹框打开蓝牙
                                        val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                                        startActivityForResult(enableBtIntent, 4164)
                                    }
                                }

                                override fun showProgressDialog(): Context = activity
                            })
                }

                else -> getLogDetail(2)
            }

        } else {
            ToastUtils.showShort("请选择打印机")
            // 请选择打印机
            PrintfSettingActivity.startActivity(this)
        }
    }

    /**
     * 本地发送打印数据
     */
    private fun printLocal(mSaleOrderDetail: AccountLogDetail, shopDetail: ShopDetail){

        // "B" uses the RD print routine; "C" and "F" share one routine that receives the type; any
        // other type prints nothing here.
        val printerType = SpUtils.getString("sp_printer_type")

        if(printerType == "B"){
            PrintManyUtil.printAccountLogDetailRD(this,mSaleOrderDetail,shopDetail)
        } else if ("C" == printerType || "F" == printerType){
            PrintManyUtil.printAccountLogDetail(this,mSaleOrderDetail,printerType,shopDetail)
        }
    }

    private fun xpPrint() {

        // Returns at once if a cloud print request is still running.
        if (cloudPrintFlag) return
        cloudPrintFlag = true

        (if (type == OrderJumpUtils.DEAL_TYPE_DEFINE_RECEIVE)
            PrintService.otherInXpPrint(this.id)
        else
            PrintService.otherOutXpPrint(this.id))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // Sending the request is the whole action; nothing is done locally when it
                    // succeeds.
                    override fun onSucceed(t: Any?) {

                    }

                    override fun onFinish() {
                        // Cleared in onFinish, so the next tap can print again however this
                        // request ended.
                        cloudPrintFlag = false
                    }

                })
    }

    /**
     * Handles printer events on the main thread: 296 repeats the connect-and-print path from
     * onActivityResult with printYMData, 305 clears the saved address and opens settings so the
     * user picks a printer again, and any other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event) {
        when (event.msg) {
            // 连接已保存的打印机并打印
            296 -> {
                val address = SpUtils.getString("sp_printer_address")

                if (!TextUtils.isEmpty(address)) {
                    // 连接上
                    PrintYMHelper().connect1(activity, address, true, object : PrintYMHelper.ConnectSuccessListener {
                        override fun OnSuccess() {
                            PrintYMHelper().print(this@AccountLogDetailActivity.activity, printYMData)
                        }

                    })

                } else {

                    // 跳到设置界面，让用户选择已经连接过的打印机
                    PrintfSettingActivity.startActivity(this)

                }
            }

            // 清除已保存的打印机地址，重新选择
            305 -> {
                // Clearing the saved address makes later connect paths open settings instead of
                // connecting.
                SpUtils.put("sp_printer_address", "")
                PrintfSettingActivity.startActivity(this)
            }

            else ->{

            }
        }
    }

    override fun printerObserverCallback(connect: PrinterInterface<*>?, state: Int) {
        // Reacts only when the saved printer type is "B".
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) return
        if (SpUtils.getString("sp_printer_type") != "B") return
        // Switches to the UI thread before showing toasts and restarting the print flow.
        runOnUiThread { // 1.表示连接并配置成功
            if (state != 1) {
                ToastUtils.show("连接失败")
            } else {
                ToastUtils.show("连接成功！")
                // For type "B", judgementConnection goes to getLogDetail(2), then shop detail,
                // then printLocal, so a successful connection finishes the pending print.
                judgementConnection()
            }
        }
    }

    override fun printerReadMsgCallback(connect: PrinterInterface<*>?, data: ByteArray?) {

    }

    /**
     * The observer is added here and removed in onStop, so connection callbacks reach this screen
     * only while it is started.
     */
    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }

    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this)
    }
}
