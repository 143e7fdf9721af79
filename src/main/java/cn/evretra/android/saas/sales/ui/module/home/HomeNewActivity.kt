/*
 * Drives the home screen. onInit wires the header entries, mounts the function fragment, fires the
 * settings requests once, registers with EventBus and connects the scanner. onLoad refreshes the
 * home counters, the statistics, the business-day state and the unread count. The business-day
 * flow starts in requestOpenFileState: it stores the open date and id, or shows the open-date
 * dialog when no day is open, and that dialog's confirm button opens the selected date.
 * showChangeOpenDialog first closes the current period and then opens another date. openFileWork
 * is the state both dialogs read, so nextShouldOpenDate and openId hold only after checkWork has
 * answered.
 */
package cn.evretra.android.saas.sales.ui.module.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.HomeEntity
import cn.evretra.android.saas.sales.entity.MessageNoReadCountEntity
import cn.evretra.android.saas.sales.entity.OpenFileWork
import cn.evretra.android.saas.sales.entity.ShopSetEntity
import cn.evretra.android.saas.sales.entity.Statistics
import cn.evretra.android.saas.sales.entity.event.UartBluetoothSuccess
import cn.evretra.android.saas.sales.service.AgentService
import cn.evretra.android.saas.sales.service.MessageService
import cn.evretra.android.saas.sales.service.OpenFileService
import cn.evretra.android.saas.sales.service.PayService
import cn.evretra.android.saas.sales.service.StatisticsService
import cn.evretra.android.saas.sales.service.SystemConfigService
import cn.evretra.android.saas.sales.ui.module.my.MyActivity
import cn.evretra.android.saas.sales.ui.module.settings.FuncManageActivity
import cn.evretra.android.saas.sales.ui.module.settings.MessageSettingActivity
import cn.evretra.android.saas.sales.ui.module.statistics.StatisticsActivity
import cn.evretra.android.saas.sales.ui.view.dialog.OpenFileDialog
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.UartManager

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.activity_home_new.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页: the shop's business day (开档), today's figures, the user's function tiles (FuncNewFragment)
 * and the screen that manages them (FuncManageActivity), the messages entry with its unread count and
 * the "me" entry; loads the shop's settings once for the other screens.
 */
class HomeNewActivity : ProgressActivity() {

    companion object {
        /**
         * Dialog types for OpenFileDialog.newInstance: the first prompt for a date, opening the
         * date that is due, or any other date.
         */
        private const val OPEN_DATE_TIPS = 0
        private const val CAN_OPEN_FILE = 1
        private const val WARN_OPEN_FILE = 2

        /** Back to the home screen, closing the screens opened above it. */
        fun startMainActivity(context: Context) {
            val intent = Intent(context, HomeNewActivity::class.java)
            // CLEAR_TOP together with SINGLE_TOP finishes the screens above an existing home
            // instance and reuses that instance instead of creating a new one.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            context.startActivity(intent)
        }
    }

    /**
     * The last answer from checkWork, null until it arrives. The dialogs read the due date and the
     * open id from it.
     */
    private var openFileWork: OpenFileWork? = null
    /**
     * Created once and reused. counterHome pushes the tile list into it.
     */
    private val funcFragment = FuncNewFragment()
    /**
     * Kept only so a second open-date dialog is not shown while one is already added.
     */
    private var openFileDialog: OpenFileDialog? = null

    /** The Bluetooth barcode scanner, connected at start and once one is chosen; its codes go out as UartResult. */
    private val uartManager by lazy { UartManager(this) }

    override fun onCreateContentResId(): Int = R.layout.activity_home_new

    override fun onInit(savedInstanceState: Bundle?) {
        tv_shop_name.text = SpUtils.getString("sp_shop_name")
        tv_tdate.setOnClickListener { showOpenFileDialog() }
        ll_statistics.setOnClickListener { StatisticsActivity.start(this) }
        tv_message.setOnClickListener { startActivity(Intent(this, MessageSettingActivity::class.java)) }
        tv_me.setOnClickListener { startActivity(Intent(this, MyActivity::class.java)) }
        tv_func_manage.setOnClickListener { startActivity(Intent(this, FuncManageActivity::class.java)) }
        // commitNow attaches the fragment at once, before any request started below can deliver
        // tiles to it.
        supportFragmentManager.beginTransaction().replace(R.id.fl_func, funcFragment).commitNow()
        requestSettings()
        // Registered here and unregistered in onDestroy, which pairs with the UartBluetoothSuccess
        // subscriber below.
        EventBus.getDefault().register(this)
        uartManager.initBluetooth()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: UartBluetoothSuccess) = uartManager.initBluetooth()

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // The only place the scanner is released. onInit has already created the lazy instance by
        // this point.
        uartManager.close()
    }

    /**
     * Four independent requests. Each updates only its own views, and none waits on another.
     */
    override fun onLoad() {
        counterHome()
        requestStatisticsData()
        requestOpenFileState()
        requestMessageCount()
    }

    /** The unread messages, shown on the 消息 entry while there are any. */
    private fun requestMessageCount() {
        MessageService.getMessageNoReadCount()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<MessageNoReadCountEntity>() {
                    override fun onSucceed(t: MessageNoReadCountEntity?) {
                        // A null body counts as zero, which hides the badge.
                        val count = t?.count ?: 0
                        tv_message_count.text = count.toString()
                        tv_message_count.visibility = if (count > 0) View.VISIBLE else View.GONE
                    }
                })
    }

    /**
     * Only a non-null tdate overwrites the header date. A missing userApp list leaves the tiles
     * empty.
     */
    fun counterHome() {
        SystemConfigService.counterHome()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<HomeEntity>() {
                    override fun onSucceed(t: HomeEntity?) {
                        t?.tdate?.let { tv_tdate.text = it }
                        // The user's tiles, each opening its screen through AppJumpUtils.
                        funcFragment.setList(t?.userApp ?: emptyList())
                        funcFragment.mAdapter.notifyDataSetChanged()
                    }
                })
    }

    fun requestStatisticsData() {
        StatisticsService.getStatisticsData()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Statistics>() {
                    override fun onSucceed(t: Statistics?) {
                        // Values are shown exactly as received, with no formatting. A null value
                        // leaves its view empty.
                        tv_sell_total.text = t?.sellTotal
                        tv_sell_count.text = t?.sellCount
                        tv_income_total.text = t?.incomeTotal
                        tv_owed_total.text = t?.owedTotal
                    }
                })
    }

    /** The shop's business day: kept while open, otherwise the user is asked to open one. */
    fun requestOpenFileState() {
        OpenFileService.checkWork()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OpenFileWork>() {
                    override fun onSucceed(t: OpenFileWork?) {
                        // Stored even when null or not working, so the dialogs always see the
                        // latest state.
                        openFileWork = t
                        if (t != null && t.isWork) {
                            // Persisted for other screens: the gift, crate-return and loan forms
                            // take their default date from sp_tdate.
                            SpUtils.put("sp_tdate", t.openDate)
                            SpUtils.put("sp_open_id", t.openId)
                            tv_tdate.text = t.openDate
                        } else {
                            showOpenFileDialog()
                        }
                    }
                })
    }

    /** Asks for the business date to open, from the next one due. */
    private fun showOpenFileDialog() {
        // Stops dialogs from stacking when tv_tdate is tapped, or checkWork answers, while one is
        // already shown.
        if (openFileDialog?.isAdded == true) {
            return
        }
        val format = SimpleDateFormat("yyyy-MM-dd")
        val fullDateFormat = SimpleDateFormat("yyyy年MM月dd日")
        val now = Calendar.getInstance()
        val nextShouldOpenDate = openFileWork?.nextShouldOpenDate ?: ""
        // A mutable holder, so OpenFileDateListener can change the date that the confirm button
        // later sends.
        val selectDate = Ref.ObjectRef<String?>()
        // Starts from nextShouldOpenDate when the server gave one, otherwise from today.
        selectDate.element = if (nextShouldOpenDate.isEmpty()) format.format(now.time) else nextShouldOpenDate
        // The chosen date is parsed back into now so the calendar holds exactly that day.
        // nextShouldOpenDate must be in yyyy-MM-dd form for this parse.
        now.time = format.parse(selectDate.element)
        val dialog = OpenFileDialog.newInstance(OPEN_DATE_TIPS, fullDateFormat.format(now.time))
        dialog.setLeftListener(OpenFileDateListener(dialog, this, now, format, selectDate, fullDateFormat, nextShouldOpenDate))
                .setRightListener(object : OpenFileDialog.RightListener {
                    override fun onClick() {
                        // Sends the date the listener last stored. OpenRequestObserver receives
                        // the same date.
                        OpenFileService.open(selectDate.element!!)
                                .compose(ResponseTransformer.transform())
                                .compose(bindUntilDestroy())
                                .subscribe(OpenRequestObserver(this@HomeNewActivity, selectDate.element!!))
                    }
                })
        openFileDialog = dialog
        dialog.show(supportFragmentManager, "openFileDialog")
    }

    /** Another business day is open: confirm closing its period and opening this date. */
    fun showChangeOpenDialog(date: String) {
        // The due date gets the CAN_OPEN_FILE dialog; any other date gets the WARN_OPEN_FILE one.
        val type = if (date == openFileWork?.nextShouldOpenDate) CAN_OPEN_FILE else WARN_OPEN_FILE
        val dialog = OpenFileDialog.newInstance(type, date)
        dialog.setLeftListener(ConfirmOpenFileListener(dialog))
                .setRightListener(object : OpenFileDialog.RightListener {
                    override fun onClick() {
                        // changeOpen is sent with the current openId, or an empty id when none is
                        // known. flatMap opens the new date only after that call succeeds, and an
                        // error in either step reaches the observer.
                        OpenFileService.changeOpen(openFileWork?.openId ?: "")
                                .compose(ResponseTransformer.transform())
                                .flatMap { OpenFileService.open(date).compose(ResponseTransformer.transform()) }
                                .compose(bindUntilDestroy())
                                .subscribe(OpenRequestObserver(this@HomeNewActivity, date))
                    }
                })
        dialog.show(supportFragmentManager, "changeOpenDialog")
    }

    /** The shop's settings, stored for the screens that read them. */
    private fun requestSettings() {
        // The requests are independent and unordered, each with its own observer, so one failing
        // does not stop the others.
        SystemConfigService.getSystemSettings().compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(SystemSettingsObserver())
        SystemConfigService.getSalesSettings().compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(SalesSettingsObserver())
        SystemConfigService.getPurchaseSettings().compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(PurchaseSettingsObserver())
        SystemConfigService.getStatisticsSettings().compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(StatisticsSettingsObserver())
        SystemConfigService.isOpenStatisticsSet().compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(StatisticsSetObserver())
        SystemConfigService.getAgentSettleSet().compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(AgentSettleSetObserver())
        SystemConfigService.getDaySummaryPrintSettings().compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(DaySummaryPrintSettingsObserver())
        SystemConfigService.getAllotPrintSettings().compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(AllotPrintSettingsObserver())
        AgentService.getClientSet().compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(ClientSetObserver())
        PayService.getCompanyOnlineState().compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(CompanyOnlineStateObserver())
        SystemConfigService.getShopSet().compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ShopSetEntity>() {
                    // The result goes to ShopSettingsConsumer as received, null included.
                    override fun onSucceed(t: ShopSetEntity?) = ShopSettingsConsumer(t)
                })
    }
}
