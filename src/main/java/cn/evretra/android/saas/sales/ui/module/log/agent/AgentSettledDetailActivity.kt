/*
 * Shows one agent-sale statement in one of two modes: an open reconciliation over a date range
 * when no settle id is passed, or a finished settlement when one is. start() packs four extras,
 * initView reads them, and getAgentSettledDetail fetches the entity, fills the header and both
 * lists, and caches it in agentLogDetails. Click handlers, printing and the settlement screens all
 * read that cached entity, so they see the last loaded data, or null before the first load
 * succeeds. Child screens report back through onActivityResult: code 4376 reloads the data and
 * code 4149 retries printing. Printing uses either a cloud request (type "E") or a Bluetooth
 * printer (type "B"), whose connection callbacks are received only between onStart and onStop.
 */
package cn.evretra.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.DateUtils
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ShareExtensionEntity
import cn.evretra.android.saas.sales.entity.StockLogSearch
import cn.evretra.android.saas.sales.entity.log.AgentLogDetailProduct
import cn.evretra.android.saas.sales.entity.log.AgentSettledDetailEntity
import cn.evretra.android.saas.sales.entity.log.OtherAmount
import cn.evretra.android.saas.sales.service.AccountLogService
import cn.evretra.android.saas.sales.service.LogService
import cn.evretra.android.saas.sales.service.PrintService
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.ui.module.accountlog.AccountLogAddNewActivity
import cn.evretra.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.evretra.android.saas.sales.ui.module.stock.StockDetailActivity
import cn.evretra.android.saas.sales.ui.widget.AgentSettledDetailAdapter
import cn.evretra.android.saas.sales.ui.widget.AgentSettledDetailOtherAdapter
import cn.evretra.android.saas.sales.util.BluetoothUtil
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.TimeUtil
import cn.evretra.android.saas.sales.util.WXUtils
import cn.evretra.android.saas.sales.util.pritf.PrintManyUtil

import com.afollestad.materialdialogs.MaterialDialog
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

/**
 * Implements PrinterObserver so that Bluetooth connection state changes can restart a print once
 * the printer reports that it is connected.
 */
class AgentSettledDetailActivity : ToolbarActivity(), PrinterObserver {

    companion object {
        /**
         * Opens the screen with request code 4196. A null or empty settledId opens reconciliation
         * mode and any other value opens settlement mode. tDate becomes the initial start-date
         * text, which reconciliation requests send as the start of the range.
         */
        fun start(context: Activity, agentSellId: String?, settledId: String?, tDate: String?, ownerId: String?) {
            val intent = Intent(context, AgentSettledDetailActivity::class.java)
            intent.putExtra("AGENT_SELL_ID", agentSellId)
            intent.putExtra("SETTLE_ID", settledId)
            intent.putExtra("TDATE", tDate)
            intent.putExtra("OWNER_ID", ownerId)
            context.startActivityForResult(intent, 4196)
        }
    }

    private var agentSellId: String? = null
    /**
     * Whether this is null or empty decides the mode everywhere: toolbar title, revoke button,
     * visible fields, request parameters and whether other-amount rows can be edited. It is only
     * filled in initView.
     */
    var settledId: String? = null
    private var tDate: String? = null
    private var ownerId: String? = null
    /**
     * Holds the last normal (non-share) response. It stays null until the first load succeeds,
     * which is why every reader uses ?. and why print() does nothing before then.
     */
    private var agentLogDetails: AgentSettledDetailEntity? = null

    /**
     * Created lazily on first access, which happens in initView when the adapter is attached to
     * its RecyclerView.
     */
    private val agentLogDetailAdapter: AgentSettledDetailAdapter by lazy {
        AgentSettledDetailAdapter(null)
    }
    private val agentSellLogDetailOtherAmountAdapter: AgentSettledDetailOtherAdapter by lazy {
        AgentSettledDetailOtherAdapter()
    }

    /**
     * The order matters. initView must run before initToolBarView because settledId is read from
     * the intent only in initView; the toolbar would otherwise always show reconciliation mode.
     * The first load comes last because it reads the date texts that initView sets.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_settled_detail)
        initView()
        initToolBarView()
        getAgentSettledDetail()
    }

    /**
     * Replaces the default toolbar with a custom view. The revoke action is shown only for
     * settlements, and the title switches between the reconciliation and settlement wording based
     * on settledId.
     */
    private fun initToolBarView() {
        val view = LayoutInflater.from(this).inflate(R.layout.view_toolbar_agent_settled_detail, null)
        val tvTitle = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_title)
        val ivPrint = view.findViewById<ImageView>(R.id.iv_print)
        val tvRevoke = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_revoke)
        tvTitle.text = if (settledId.isNullOrEmpty()) "对账单详情" else "结算单详情"
        // This view belongs to the activity layout, not the toolbar. It is hidden in
        // reconciliation mode, but each load still writes the total owed into it.
        findViewById<TextView>(R.id.tv_owed_amount).visibility = if (settledId.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvRevoke.visibility = if (settledId.isNullOrEmpty()) View.GONE else View.VISIBLE
        view.findViewById<ImageView>(com.iyuhu.trade.erp.R.id.iv_back).setOnClickListener { finish() }
        ivPrint.setOnClickListener { print() }
        tvRevoke.setOnClickListener { showRevokeDialog() }
        setToolbarContainer(view, false)
    }

    private fun initView() {
        agentSellId = intent.getStringExtra("AGENT_SELL_ID")
        settledId = intent.getStringExtra("SETTLE_ID")
        tDate = intent.getStringExtra("TDATE")
        ownerId = intent.getStringExtra("OWNER_ID")
        // Reuses the detail request with type "1". That response opens the share dialog instead of
        // refreshing the screen, so the cached entity stays as it was.
        findViewById<TextView>(R.id.tv_share).setOnClickListener {
            getAgentSettledDetail("1")
        }

        // Start date comes from the tDate extra and end date is today. Both texts are sent as the
        // range in reconciliation mode, so picking either date reloads at once. The picker opens
        // preset to the current text.
        findViewById<TextView>(R.id.tv_start_time).text = tDate
        findViewById<TextView>(R.id.tv_end_time).text = TimeUtil.getDate()
        findViewById<TextView>(R.id.tv_start_time).setOnClickListener {
            DatePickerDialogUtils.show(this, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    findViewById<TextView>(R.id.tv_start_time).text = date
                    getAgentSettledDetail()
                }
            }, findViewById<TextView>(R.id.tv_start_time).text.toString())
        }
        findViewById<TextView>(R.id.tv_end_time).setOnClickListener {
            DatePickerDialogUtils.show(this, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    findViewById<TextView>(R.id.tv_end_time).text = date
                    getAgentSettledDetail()
                }
            }, findViewById<TextView>(R.id.tv_end_time).text.toString())
        }

        findViewById<RecyclerView>(R.id.rv_products).adapter = agentLogDetailAdapter
        findViewById<RecyclerView>(R.id.rv_products).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_products).isNestedScrollingEnabled = false
        // Copies the owner name and container number from the loaded entity onto the tapped
        // product, changing the adapter's item, before opening product details. The settled flag
        // is true only when is_settled is exactly "1".
        agentLogDetailAdapter.setOnItemClickListener { adapter, _, position ->
            val product = adapter.getItem(position) as AgentLogDetailProduct
            product.owner_name = agentLogDetails?.owner_name
            product.batch_number = agentLogDetails?.container_no
            AgentSettledProductDetailsActivity.start(this, agentSellId, settledId, agentLogDetails?.is_settled == "1", product)
        }
        // Handles clicks on parts of a product row. Every click type except "2" opens the stock
        // log filtered to this product and agent sale, with the end date today and the begin date
        // from DateUtils.getLastDays(89) counted from today.
        agentLogDetailAdapter.setOnClickListener { position, clickType ->
            val product = agentLogDetailAdapter.getItem(position) as AgentLogDetailProduct
            val search = StockLogSearch()
            search.productId = product.product_id
            search.productName = product.define_name
            search.sell = "1"
            search.sellAgentId = product.agent_sell_id
            search.batchNumber = product.batch_number
            search.containerNo = agentLogDetails?.container_no
            // A null fixed flag on the product is sent as "0".
            search.fixed = product.is_fixed ?: "0"
            search.beginDate = DateUtils.getLastDays(89, "yyyy-MM-dd", TimeUtil.getDate(), "yyyy-MM-dd")
            search.endDate = TimeUtil.getDate()
            // The click type selects which stock log the detail screen filters on
            when (clickType) {
                "1" -> {
                    search.typeId = Constant.STOCK_LOG_TYPE_AGENT_INIT
                    search.typeName = "代卖入库"
                }
                "8" -> {
                    search.typeId = Constant.STOCK_LOG_TYPE_AGENT_SELL_FORETASTE
                    search.typeName = "试吃"
                }
                "9" -> {
                    search.typeId = Constant.STOCK_LOG_TYPE_AGENT_SELL_LOSS
                    search.typeName = "补损"
                }

                "4" -> {
                    // typeId can carry a comma-separated list, so a single query covers both log
                    // types here; "12,24" below works the same way.
                    search.typeId = "9,26"
                    search.typeName = "库存报损"
                }
                "5" -> {
                    search.typeId = "12,24"
                    search.typeName = "销售赠送"
                }
                "6" -> {
                    search.typeId = Constant.STOCK_LOG_TYPE_AGENT_IN
                    search.typeName = "代卖补货"
                }
                "7" -> {
                    search.typeId = Constant.STOCK_LOG_TYPE_OWNER_OUT
                    search.typeName = "货主拉走"
                }
                "3" -> {
                    // Clearing both type fields leaves the stock log unfiltered by type, so every
                    // log type for the product is listed.
                    search.typeId = null
                    search.typeName = null
                }
                "2" -> {
                    // Type "2" leaves the search untouched and only copies owner and batch onto
                    // the product, because the check below sends it to product details instead.
                    // Unlisted types open the stock log with no type set by this code.
                    product.owner_name = agentLogDetails?.owner_name
                    product.batch_number = agentLogDetails?.container_no
                }
                else -> {
                }
            }
            // Only type "2" goes to product details, matching what a plain item click does. Every
            // other type uses the search built above.
            if (clickType == "2") {
                AgentSettledProductDetailsActivity.start(this, agentSellId, settledId, agentLogDetails?.is_settled == "1", product)
            } else {
                StockDetailActivity.start(this, search)
            }
        }
        // Extra advance costs can only be added while the statement is still a reconciliation, not
        // on a finished settlement.
        if (settledId.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_other_add).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_other_add).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_other_add).setOnClickListener {
            // The container number and owner name come from the loaded entity, so a tap before the
            // first load passes nulls.
            AccountLogAddNewActivity.start(this, "4", true, agentLogDetails?.container_no, agentSellId, agentLogDetails?.owner_name, ownerId)
        }

        findViewById<RecyclerView>(R.id.rv_other_amount).adapter = agentSellLogDetailOtherAmountAdapter
        findViewById<RecyclerView>(R.id.rv_other_amount).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_other_amount).isNestedScrollingEnabled = false
        // In an other-amount row, the delete icon asks for confirmation before deleting by the
        // row's id. The order number opens the sale only when sell_id is non-empty.
        agentSellLogDetailOtherAmountAdapter.setOnItemChildClickListener { adapter, view, position ->
            val otherAmount = adapter.getItem(position) as OtherAmount
            when (view.id) {
                com.yalantis.ucrop.R.id.iv_delete -> {
                    showDeleteOtherAmountDialog(otherAmount.id)
                }
                com.iyuhu.trade.erp.R.id.tv_order_no -> {
                    if (!otherAmount.sell_id.isNullOrEmpty()) {
                        SalesDetailActivity.startActivity(this, otherAmount.sell_id, false)
                    }
                }
            }
        }

        // Both settlement screens get the currently cached entity. These buttons become visible
        // only after a reconciliation-mode load.
        findViewById<TextView>(R.id.tv_custom_settled).setOnClickListener {
            AgentCustomSettledActivity.start(this, agentSellId, agentLogDetails)
        }

        findViewById<TextView>(R.id.tv_go_settled).setOnClickListener {
            AgentSettledActivity.start(this, agentSellId, agentLogDetails)
        }
    }

    /**
     * type is null for a normal load and "1" for share. The date range is sent only in
     * reconciliation mode; a settlement is identified by settledId alone. bindUntilDestroy ties
     * the subscription to this activity, and a null entity is ignored.
     */
    private fun getAgentSettledDetail(type: String? = null) {
        LogService.getAgentSettledDetail(agentSellId,
                settledId,
                type,
                if (settledId.isNullOrEmpty()) findViewById<TextView>(R.id.tv_start_time).text.toString() else null,
                if (settledId.isNullOrEmpty()) findViewById<TextView>(R.id.tv_end_time).text.toString() else null,
                "1")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AgentSettledDetailEntity>() {
                    override fun onSucceed(t: AgentSettledDetailEntity?) {
                        if (t != null) {
                            // The share response does not replace agentLogDetails, so printing and
                            // the other screens keep using the last detail load.
                            if (type == "1") {
                                showExtensionDialog(t.summary, t.title, t.url, t.img_url)
                            } else {
                                agentLogDetails = t
                                // Reconciliation mode shows un_settled_amount, the date range and
                                // both settle buttons. Settlement mode instead shows
                                // total_settle_amount, order number, settle time, adjustment, note
                                // and the verify badge.
                                if (settledId.isNullOrEmpty()) {
                                    findViewById<TextView>(R.id.tv_amount_desc).text = "待结算金额："
                                    findViewById<TextView>(R.id.tv_amount).text = NumberUtils.toStringDecimal(t.un_settled_amount)
                                    findViewById<LinearLayout>(R.id.ll_time).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tv_order_num).visibility = View.GONE
                                    findViewById<TextView>(R.id.tv_settled_time).visibility = View.GONE
                                    findViewById<TextView>(R.id.tv_adjustment_amount).visibility = View.GONE
                                    findViewById<TextView>(R.id.tv_go_settled).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tv_custom_settled).visibility = View.VISIBLE
                                    findViewById<CardView>(R.id.cv_note).visibility = View.GONE
                                    findViewById<ImageView>(R.id.iv_verify_status).visibility = View.GONE
                                } else {
                                    findViewById<TextView>(R.id.tv_amount_desc).text = "结算金额："
                                    findViewById<TextView>(R.id.tv_amount).text = NumberUtils.toStringDecimal(t.total_settle_amount)
                                    findViewById<LinearLayout>(R.id.ll_time).visibility = View.GONE
                                    findViewById<TextView>(R.id.tv_order_num).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tv_settled_time).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tv_adjustment_amount).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tv_go_settled).visibility = View.GONE
                                    findViewById<TextView>(R.id.tv_custom_settled).visibility = View.GONE
                                    findViewById<CardView>(R.id.cv_note).visibility = View.VISIBLE
                                    // verify_status "1" shows ic_verify_status_two and "2" shows
                                    // ic_verify_status_one. Any other value, null included, hides
                                    // the badge.
                                    if (t.verify_status == "1" || t.verify_status == "2") {
                                        findViewById<ImageView>(R.id.iv_verify_status).visibility = View.VISIBLE
                                        findViewById<ImageView>(R.id.iv_verify_status).setImageResource(if (t.verify_status == "1") R.mipmap.ic_verify_status_two else R.mipmap.ic_verify_status_one)
                                    } else {
                                        findViewById<ImageView>(R.id.iv_verify_status).visibility = View.GONE
                                    }
                                }
                                // Fields from here down are filled in both modes. The summary
                                // tiles put the label and the formatted amount on separate lines.
                                findViewById<TextView>(R.id.tv_owed_amount).text = "(总欠款： ${NumberUtils.toStringDecimal(t.total_owed_amount)})"
                                findViewById<TextView>(R.id.tv_settle_amount).text = "商品结算金额\n${NumberUtils.toStringDecimal(t.product_settle_amount)}"
                                findViewById<TextView>(R.id.tv_owner_commission).text = "代卖佣金\n${NumberUtils.toStringDecimal(t.total_owner_commission)}"
                                findViewById<TextView>(R.id.tv_agent_other_amount).text = "代卖垫付费用\n${NumberUtils.toStringDecimal(t.other_amount_ret?.total)}"
                                findViewById<TextView>(R.id.tv_adjustment_amount).text = "调整金额\n${NumberUtils.toStringDecimal(t.received_reduce)}"
                                findViewById<TextView>(R.id.tv_order_num).text = Html.fromHtml(getString(R.string.settled_number) + "<font color='#2f2f2f'>${t.settle_order_no}</font>")
                                findViewById<TextView>(R.id.tv_owner).text = Html.fromHtml(getString(R.string.settled_owner) + "<font color='#2f2f2f'>${t.owner_name}</font>")
                                // Batch and container numbers fall back to "-" when null. The
                                // other templated values here have no fallback.
                                findViewById<TextView>(R.id.tv_batch).text = Html.fromHtml(getString(R.string.settled_batch) + "<font color='#2f2f2f'>${t.container_no ?: "-"}</font>")
                                findViewById<TextView>(R.id.tv_container).text = Html.fromHtml(getString(R.string.settled_container) + "<font color='#2f2f2f'>${t.real_container_no ?: "-"}</font>")
                                findViewById<TextView>(R.id.tv_arrive_time).text = Html.fromHtml(getString(R.string.settled_arrive_time) + "<font color='#2f2f2f'>${t.agent_date}</font>")
                                findViewById<TextView>(R.id.tv_settled_time).text = Html.fromHtml(getString(R.string.settled_time) + "<font color='#2f2f2f'>${t.settle_date}</font>")
                                findViewById<TextView>(R.id.tv_agent_num).text = Html.fromHtml(getString(R.string.settled_agent_num) + "<font color='#2f2f2f'>${t.agent_order_no}</font>")
                                // Commission type "1" shows the flag and switches the product
                                // adapter to whole-container mode. Any other value clears both.
                                findViewById<TextView>(R.id.tv_flag).visibility = if (t.owner_commission_compute_type == "1") View.VISIBLE else View.GONE
                                agentLogDetailAdapter.setNewData(t.sell_product_ret?.sell_list)
                                agentLogDetailAdapter.isWholeArk = t.owner_commission_compute_type == "1"
                                findViewById<TextView>(R.id.tv_agent_other_total_amount).text = NumberUtils.toStringDecimal(t.other_amount_ret?.total)
                                // Rows get the editable (deletable) state only in reconciliation
                                // mode, matching the visibility of the add button.
                                agentSellLogDetailOtherAmountAdapter.isEdit = settledId.isNullOrEmpty()
                                agentSellLogDetailOtherAmountAdapter.setNewData(t.other_amount_ret?.data)
                                findViewById<TextView>(R.id.tv_note).text = t.note
                                // The bottom action bar is hidden once is_settled is "1",
                                // whichever mode the screen was opened in.
                                findViewById<LinearLayout>(R.id.ll_bottom).visibility = if (t.is_settled == "1") View.GONE else View.VISIBLE
                            }
                        }

                    }
                })
    }

    /**
     * Voids the settlement only after confirmation. On success it returns RESULT_OK and closes, so
     * the caller can refresh. The progress dialog is attached to this activity, not to the dialog.
     */
    private fun showRevokeDialog() {
        MaterialDialog.Builder(this)
                .title("温馨提示")
                .content("确定作废该结算单?")
                .negativeText("取消")
                .positiveText("确定")
                .onPositive { _, _ ->
                    LogService.revokeAgentSettledOrder(settledId)
                            .compose(ResponseTransformer.transform())
                            .compose(bindUntilDestroy())
                            .subscribe(object : HttpObserver<Any>() {
                                override fun onSucceed(t: Any?) {
                                    ToastUtils.show("已作废!")
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }

                                override fun showProgressDialog(): Context? {
                                    return this@AgentSettledDetailActivity
                                }

                            })
                }
                .build()
                .show()
    }

    /**
     * This only asks for confirmation. Both the request and the reload are done in requestDelete.
     */
    private fun showDeleteOtherAmountDialog(id: String) {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("是否确定删除代卖垫付费用？")
                .positiveText("确定")
                .onPositive { _, _ ->
                    requestDelete(id)
                }
                .negativeText("取消")
                .show()
    }

    /**
     * After a successful delete the whole detail is fetched again instead of removing the row
     * locally, so the totals and summary tiles update too.
     */
    private fun requestDelete(id: String) {
        AccountLogService.handDelMore(id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        getAgentSettledDetail()
                    }

                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                })
    }

    /**
     * Results other than RESULT_OK are ignored. Code 4376 reloads the statement. Code 4149 prints
     * again only when the returned intent reports intent_printer_connecting as true.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            4376 -> {
                getAgentSettledDetail()
            }
            4149 -> {
                if (data != null && data.getBooleanExtra("intent_printer_connecting", false)) {
                    print()
                }
            }
        }
    }

    /**
     * Does nothing until the detail has loaded. Type "E" prints through the cloud with no
     * Bluetooth check. Any other type first needs PrintManyUtil.checkBluetoothEnable to pass; only
     * type "B" then prints, and the rest show an unsupported toast.
     */
    private fun print() {
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val device = BluetoothUtil.getDevice(bluetoothAdapter)
        val sp_printer_type = SpUtils.getString("sp_printer_type")
        agentLogDetails?.let {
            if ("E".equals(sp_printer_type)) {
                // Settled is judged from the entity's settle_id not being "0", not from the
                // settledId extra. It picks between printing by settle id and printing by the
                // on-screen date range.
                xpPrint(it.settle_id != "0")
            } else if (PrintManyUtil.checkBluetoothEnable(this, bluetoothAdapter, device)) {
                if ("B".equals(sp_printer_type)) {
                    PrintManyUtil.printAgentLogDetailRD(this, it)
                } else {
                    ToastUtils.show("暂不支持打印！")
                }
            }
        }
    }

    /**
     * Blocks a second cloud print while one request is in flight. It is set before subscribing and
     * cleared in onFinish.
     */
    private var cloudPrintFlag: Boolean = false
    private fun xpPrint(settled: Boolean) {
        if (cloudPrintFlag) {
            return
        }
        cloudPrintFlag = true
        val flowable = if (settled) {
            PrintService.agentCheckXpPrint(agentSellId, settledId)
        } else {
            PrintService.agentCheckXpPrint(agentSellId, findViewById<TextView>(R.id.tv_start_time).text.toString(), findViewById<TextView>(R.id.tv_end_time).text.toString())
        }
        flowable
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {

                    }

                    override fun onFinish() {
                        cloudPrintFlag = false
                    }

                })
    }

    /**
     * Pairs with onStart so printer callbacks reach this screen only while it is visible, and the
     * manager drops its reference once the screen stops.
     */
    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }

    override fun printerReadMsgCallback(printer: PrinterInterface<*>?, bytes: ByteArray?) {

    }

    /**
     * Ignored unless the stored printer type is "B". It switches to the UI thread because it shows
     * toasts and starts printing. State 1 prints again; any other state shows a connection-failure
     * toast.
     */
    override fun printerObserverCallback(printer: PrinterInterface<*>?, state: Int) {
        if (SpUtils.getString("sp_printer_type") != "B") {
            return
        }
        runOnUiThread {
            if (state != 1) {
                ToastUtils.show("连接失败")
                return@runOnUiThread
            }
            print()
        }
    }

    /**
     * Null share fields become empty strings before the link share is built. The last two entity
     * arguments are always "" and null here.
     */
    fun showExtensionDialog(summary: String?, title: String?, url: String?, img_url: String?) {
        WXUtils.showLinkShare(this, ShareExtensionEntity(summary ?: "", img_url ?: "", title ?: "", url ?: "", "", null))
    }

}
