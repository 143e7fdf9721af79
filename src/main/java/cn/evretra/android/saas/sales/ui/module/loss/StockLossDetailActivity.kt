/*
 * Shows one stock-loss document loaded from the server by the id passed to `start`, and lets it be
 * edited and saved while it is a draft, revoked afterwards, copied into a new document or printed.
 * `onLoad` fetches the detail, and `updateView(detail)` switches the screen between its editable
 * and read-only layouts and fills the local warehouse, goods list and applicant from it. Pickers,
 * the per-item keyboard dialog and the delete dialog then change that local state, and each change
 * ends with `updateView()` to refresh the count and total. `requestSave` builds the request body
 * from that local state and reloads the detail on success, so the screen always falls back to what
 * the server returned. Two flags keep a save and a cloud print from being sent twice while one is
 * still pending.
 */
package cn.evretra.android.saas.sales.ui.module.loss

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.LossOrderGoodsParams
import cn.evretra.android.saas.sales.entity.StockLossDetail
import cn.evretra.android.saas.sales.entity.StockLossSaveBody
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.kotlin_ext.setTextWithEmpty
import cn.evretra.android.saas.sales.service.PrintService
import cn.evretra.android.saas.sales.service.StockLossService
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.module.loss.goods.GoodsListActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.pop.StockMenuSelectPop
import cn.evretra.android.saas.sales.ui.widget.StockLossGoodsAdapter
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.util.BluetoothUtil
import cn.evretra.android.saas.sales.util.CommonUtil
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.StatusBarUtils
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.keyboard.loss.KeyboardHelper_Loss
import cn.evretra.android.saas.sales.util.pritf.PrintManyUtil

import com.yalantis.ucrop.R as UcropR

import kotlinx.android.synthetic.main.activity_stock_loss_detail.*

import java.util.ArrayList

class StockLossDetailActivity : ProgressActivity() {
    /**
     * Taken from the loaded detail or from the warehouse picker, and both adding goods and saving
     * are refused while it is null.
     */
    private var warehouse: Warehouse? = null
    /**
     * Backing list shared with `goodsAdapter`, so every change to it below is followed by
     * `notifyDataSetChanged`.
     */
    private val goodsList = ArrayList<GoodsItem>()
    private val goodsAdapter = StockLossGoodsAdapter(goodsList)
    private var applicantId: String? = null //申请人id
    /**
     * Read from the "id" extra in `onInit`; it is the key for loading, saving (`lossId`), revoking
     * and cloud printing.
     */
    private var id: String? = null //单据id

    /**
     * Last detail returned by `onLoad`, or null before the first load; item editing, printing and
     * copying all read it.
     */
    internal var detail: StockLossDetail? = null
    /**
     * Kept as a field so that confirming a delete from inside the keyboard dialog can dismiss that
     * dialog.
     */
    private var keyboardHelper: KeyboardHelper_Loss? = null//键盘帮助类


    /**
     * Wires the click handlers and the goods list. The data itself only arrives later, through
     * `onLoad`.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        StatusBarUtils.setStatusBarTextColor(this, false)
        id = intent.getStringExtra("id")
        initToolbarView()
        vg_warehouse.setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this, warehouseId = warehouse?.warehouseId)
        }
        tv_product_add.setOnClickListener {
            if (warehouse == null) {
                ToastUtils.showShort("请选择仓库")
                return@setOnClickListener
            } else {
                // The current selection goes to the picker, and result code 4116 in
                // `onActivityResult` replaces the whole list with what comes back.
                val intent = Intent(activity, GoodsListActivity::class.java)
                intent.putExtra("warehouseId", warehouse?.warehouseId)
                intent.putExtra("selectedList", goodsList)
                startActivityForResult(intent, 4116)
            }
        }
        // Items can only be edited when the loaded detail's state is "3", the same value the draft
        // button saves with.
        goodsAdapter.setOnItemClickListener { adapter, view, i ->
            if (detail?.state == "3") {
                showGoodEditDialog(goodsList[i], i)
            }
        }
        goodsAdapter.setOnItemChildClickListener { adapter, view, i ->
            if (view.id == UcropR.id.iv_delete) {
                showDeleteGoodDialog(i)
            }
        }
        vg_date.setOnClickListener {
            val listener = object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }
            // The picker is seeded with the date already shown, and `requestSave` later reads the
            // chosen date back from `tv_date`.
            DatePickerDialogUtils.show(this, listener, tv_date.text.toString())
        }

        vg_applicant.setOnClickListener {
            // Passes the current `applicantId` to the employee picker together with the shop id
            // kept in preferences.
            EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"), applicantId)
        }
        rv_goods.layoutManager = LinearLayoutManager(this)
        rv_goods.adapter = goodsAdapter
        // Both buttons go through `requestSave`. Draft saves with "3" and confirm with "0", and
        // the server's reply decides the state that is shown after the reload.
        btn_draft.setOnClickListener {
            requestSave("3")
        }
        btn_confirm.setOnClickListener {
            requestSave("0")
        }
        btn_revoke.setOnClickListener { showRevokeDialog() }

        CommonUtil.calOperatorButtonWidth(this, btn_revoke)
        CommonUtil.calOperatorButtonWidth(this, btn_draft)
        CommonUtil.calOperatorButtonWidth(this, btn_confirm)
    }


    /**
     * 初始化toolbar
     */
    private fun initToolbarView() {
        // Sets up the header buttons, sizes the status-bar spacers and switches the header between
        // a light-on-transparent look and a dark-on-white look as the page scrolls.
        img_back.setOnClickListener {
            finish()
        }
        tv_title.text = "报损单详情"
        img_print.setOnClickListener {

            judgementConnection()
        }
        img_more.setOnClickListener {
            val pop = StockMenuSelectPop(this, 1)
            pop.setOnClickListener(object : StockMenuSelectPop.OnClickListener {
                override fun OnClick(state: Int) {
                    // Menu choice 0 opens an empty add screen. Choice 1 hands the loaded
                    // warehouse, products, date, note and applicant to the copy flow, and does
                    // nothing if no detail has been loaded yet.
                    if (state == 0) {

                        val intent = Intent(activity, StockLossAddActivity::class.java)
                        startActivity(intent)
                        finish()
                    } else if (state == 1) {
                        detail?.let {
                            val list = ArrayList<GoodsItem>()
                            it.products?.let {
                                list.addAll(it)
                            }
                            StockLossAddActivity.startForCopy(this@StockLossDetailActivity, Warehouse(it.warehouseId, it.warehouseName), list, it.tdate, it.note, it.applicantId, it.applicantName)
                            finish()
                        }
                    }
                }
            })
            pop.show(view_head)
        }


        //初始化
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        val viewLayoutParams1 = view_status1.layoutParams as LinearLayout.LayoutParams
        viewLayoutParams1.height = statusBarHeight
        view_status1.layoutParams = viewLayoutParams1
        val viewLayoutParams2 = view_status2.layoutParams as LinearLayout.LayoutParams
        viewLayoutParams2.height = statusBarHeight
        view_status2.layoutParams = viewLayoutParams2


        // Scrolling between 1 and `mMaxScrollHeight` fades in a white header, with alpha set to
        // scrollY / max (a scroll of 50 with a max of 200 gives 0.25). At 0 the header goes back
        // to transparent with white icons. Past the max, the dark style is applied only once, when
        // entering COLLAPSED, so repeated scroll events do not reset the images.
        nsv_view.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY > 0 && scrollY <= mMaxScrollHeight) {
                mCurrentState = State.SCROLLING
                val i = scrollY * 1.0f / mMaxScrollHeight
                view_head.setBackgroundColor(Color.WHITE)
                StatusBarUtils.setStatusBarTextColor(this, true)
                tv_title.setTextColor(resources.getColor(R.color.color_111928))
                img_back.setImageResource(R.mipmap.icon_back_black_48)
                img_print.setImageResource(R.mipmap.icon_print_black_48)
                img_more.setImageResource(R.mipmap.icon_more_black_48)
                view_head.alpha = i
            } else if (scrollY == 0) {
                mCurrentState = State.EXPANDED
                StatusBarUtils.setStatusBarTextColor(this, false)
                img_back.setImageResource(R.mipmap.icon_back_white_48)
                img_print.setImageResource(R.mipmap.icon_print_white_48)
                img_more.setImageResource(R.mipmap.icon_more_white_48)
                tv_title.setTextColor(resources.getColor(R.color.white))
                view_head.alpha = 1f
                view_head.setBackgroundColor(Color.TRANSPARENT)
            } else {
                if (mCurrentState !== State.COLLAPSED) {
                    view_head.setBackgroundColor(Color.WHITE)
                    StatusBarUtils.setStatusBarTextColor(this, true)
                    tv_title.setTextColor(resources.getColor(R.color.color_111928))
                    img_back.setImageResource(R.mipmap.icon_back_black_48)
                    img_print.setImageResource(R.mipmap.icon_print_black_48)
                    img_more.setImageResource(R.mipmap.icon_more_black_48)
                    view_head.alpha = 1f
                }
                mCurrentState = State.COLLAPSED
            }
        })
    }

    override fun onLoad() {
        // On success the result is kept in `detail` and rendered. The observer is bound to the
        // activity's lifetime and reports page states through this activity.
        StockLossService.getStockLossDetailData(id).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StockLossDetail>() {

                    override fun onSucceed(t: StockLossDetail?) {
                        detail = t!!
                        updateView(t)
                    }

                    override fun showPageView(): IPageView {
                        return this@StockLossDetailActivity
                    }
                })
    }

    /**
     * Fills the screen from a loaded detail. Only a draft gets the editable warehouse row, the
     * add-goods link and editable list items, and then the draft and confirm buttons show only if
     * the server's `actions` include "DRAFT" or "PUBLISH". Any other state shows read-only views
     * and offers revoke only when "REVOKE" is among the actions.
     */
    private fun updateView(detail: StockLossDetail) {
        //刷新界面
        val isDraft = Constant.Give.ORDER_STATE_DRAFT == detail.state
        if (isDraft) {
            goodsAdapter.isEdit = true
            vg_warehouse_no_edit.visibility = View.GONE
            vg_warehouse.visibility = View.VISIBLE
            ll_edit_two.visibility = View.VISIBLE
            ll_no_edit_two.visibility = View.GONE
            img_status.setImageResource(R.mipmap.ic_draft_status_white)
            tv_product_add.visibility = View.VISIBLE
            //底部操作按钮
            btn_draft.visibility = if (detail.actions?.contains("DRAFT") == true) View.VISIBLE else View.GONE
            btn_confirm.visibility = if (detail.actions?.contains("PUBLISH") == true) View.VISIBLE else View.GONE
            btn_revoke.visibility = View.GONE
        } else {
            goodsAdapter.isEdit = false
            vg_warehouse_no_edit.visibility = View.VISIBLE
            vg_warehouse.visibility = View.GONE
            ll_edit_two.visibility = View.GONE
            ll_no_edit_two.visibility = View.VISIBLE
            if (detail.state == Constant.Give.ORDER_STATE_REVOKE) {
                img_status.setImageResource(R.mipmap.ic_revoke_status_white)
            } else {
                img_status.setImageResource(R.mipmap.ic_sales_status_white)
            }
            //底部操作按钮
            tv_product_add.visibility = View.GONE
            btn_draft.visibility = View.GONE
            btn_confirm.visibility = View.GONE
            btn_revoke.visibility = if (detail.actions?.contains("REVOKE") == true) View.VISIBLE else View.GONE
        }
        tv_order_state.text = detail.stateText
        tv_order_no.text = String.format("单号：%s", detail.orderNo)
        // The local warehouse is rebuilt from the detail, so a warehouse picked earlier but not
        // saved is dropped on every reload.
        warehouse = Warehouse(detail.warehouseId, detail.warehouseName)
        tv_warehouse_value.text = detail.warehouseName
        tv_warehouse_value_normal.text = detail.warehouseName
        // The goods are replaced entirely by the server's products, and this also throws away any
        // unsaved local edits.
        goodsList.clear()
        goodsList.addAll(detail.products)
        goodsAdapter.notifyDataSetChanged()
        tv_date.text = detail.tdate //单据日期
        tv_date_normal.setTextWithEmpty(detail.tdate)

        applicantId = detail.applicantId
        tv_applicant.text = detail.applicantName
        tv_applicant_normal.setTextWithEmpty(detail.applicantName)

        // Passes whether the detail is in the draft state alongside the note text.
        note_input_view.setText(detail.note, detail.state == Constant.Give.ORDER_STATE_DRAFT)

        // The whole bottom operator bar is hidden when the state is "7".
        ll_operator.visibility = if ("7" == detail.state) View.GONE else View.VISIBLE

        updateView()
    }

    /**
     *
     * 显示修改单个商品的 数量、库存、成本
     * @param goodsItem
     * @param index
     */
    private fun showGoodEditDialog(goodsItem: GoodsItem, index: Int) {
        // A new helper is made on each open, which replaces the reference that
        // `showDeleteGoodDialog` dismisses.
        keyboardHelper = KeyboardHelper_Loss()
        keyboardHelper?.createDialog(this, goodsItem, warehouse?.warehouseId, true)
        keyboardHelper?.show()
        keyboardHelper?.setOnClickListener(object : KeyboardHelper_Loss.OnClickListener {
            override fun onRemove() {
                showDeleteGoodDialog(index)
            }

            override fun onConfirm(item: GoodsItem?) {
                if (item != null) {
                    goodsList.removeAt(index)
                    goodsList.add(index, item)
                    goodsAdapter.notifyDataSetChanged()
                    updateView()
                }
            }
        })
    }

    /**
     * 刷新展示界面
     */
    private fun updateView() {
        view_line.visibility = if (goodsList.isEmpty()) View.GONE
        else View.VISIBLE//线
        rv_goods.visibility = if (goodsList.isEmpty()) View.GONE
        else View.VISIBLE//商品集合
        tv_good_count.text = String.format("报损商品：%s", goodsList.size)//商品总数
        tv_total_amount.text = formatMoneyText(NumberUtils.toStringDecimal(totalAmount), true, 0.66f)
    }

    /**
     * 显示删除单个商品的对话框
     */
    fun showDeleteGoodDialog(position: Int) {
        CommonConfirmDialog2.Builder(this)
                .content("确定删除该商品")
                .positiveText("确定")
                .onPositive {
                    keyboardHelper?.dismiss()
                    goodsList.removeAt(position)//删除商品
                    goodsAdapter.notifyDataSetChanged()
                    updateView()
                }.negativeText("取消")
                .show()

    }

    /**
     * 报损金额
     * @return
     */
    private val totalAmount: Double
        get() {
            var total = 0.0
            goodsList.forEach {
                total += NumberUtils.toDouble(it.totalCostAmount)
            }
            return total
        }

    /**
     * Set just before a save request is sent and cleared on success or failure, so taps in the
     * meantime are ignored.
     */
    private var mSubmitFlag = false

    /** The warehouse, goods and applicant pickers of a draft hand their choice back here. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers and results without data leave the screen unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            4097 -> {
                warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
                tv_warehouse_value.text = warehouse?.name
            }
            // Result of the goods picker started with 4116. The returned list replaces the current
            // one, and the count and total are then recomputed.
            4116 -> {
                goodsList.clear()
                (data.getSerializableExtra("selectedList") as ArrayList<*>).forEach { goodsList.add(it as GoodsItem) }
                goodsAdapter.notifyDataSetChanged()
                updateView()
            }
            4120 -> {
                // Only the applicant id and the shown name change; the saved value is read from
                // `applicantId` at save time.
                val employee = data.getSerializableExtra("employee") as Employee
                applicantId = employee.userId
                tv_applicant.text = employee.name
            }
        }
    }

    /**
     * 保存或提交订单
     * @param state
     */
    private fun requestSave(state: String) {
        if (mSubmitFlag) return
        // Must run before the body is built, because it writes "0" into blank package and weight
        // values of the items themselves.
        if (!checkData()) return

        val stockLossSaveBody = StockLossSaveBody().apply {
            this@apply.lossId = this@StockLossDetailActivity.id
            this@apply.warehouseId = warehouse?.warehouseId
            this@apply.state = state

            val list = ArrayList<LossOrderGoodsParams>()
            goodsList.forEach {
                list.add(LossOrderGoodsParams().apply {
                    this@apply.packageValue = it.packageValue
                    this@apply.weight = it.weight
                    this@apply.productId = it.productId
                    this@apply.batchNumber = it.batchNumber
                    this@apply.agentSellId = it.agentSellId
                    this@apply.unitId = it.unitId
                    if (SystemSettingsUtils.isOpenBoard()) {
                        this@apply.boardId = it.boardId
                    }
                    this@apply.marketValue = it.marketValue
                    this@apply.isFixed = it.isFixed
                })

            }
            this@apply.products = list
            this@apply.tdate = tv_date.text.toString()
            this@apply.applicantId = this@StockLossDetailActivity.applicantId
            this@apply.note = note_input_view.getText()

        }
        mSubmitFlag = true//防止重复点提交
        StockLossService.save(stockLossSaveBody).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<String>() {
                    override fun showProgressDialog(): Context {
                        return this@StockLossDetailActivity.activity
                    }

                    override fun onSucceed(s: String?) {
                        mSubmitFlag = false//防止重复点提交
                        onLoad()
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        mSubmitFlag = false//防止重复点提交

                    }
                })

    }

    /**
     * 点击确定进行的校验
     *
     * @return
     */
    private fun checkData(): Boolean {
        if (warehouse == null) {
            ToastUtils.show("请选择仓库")
            return false
        }
        if (goodsList.isEmpty()) {
            ToastUtils.show("请选择商品")
            return false
        }
        for (item in goodsList) {
            if (StringUtils.isBlank(item.packageValue))
                item.packageValue = "0"
            if (StringUtils.isBlank(item.weight))
                item.weight = "0"
        }
        return true
    }

    /**
     * 显示撤销弹窗
     */
    private fun showRevokeDialog() {
        CommonConfirmDialog2.Builder(this)
                .content("单据撤销将撤销相应的库存、财务，且撤销后不能恢复，是否确认撤销该单据？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    revoke()
                }.show()
    }

    /**
     * 撤销
     */
    private fun revoke() {
        // Revokes by document id and closes the screen on success.
        StockLossService.revoke(id).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        finish()
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }
                })
    }


    companion object {
        /**
         * Entry point; the "id" extra it sets is the one `onInit` reads.
         */
        fun start(context: Context?, id: String?) {
            val i = Intent(context, StockLossDetailActivity::class.java)
            i.putExtra("id", id)
            context?.startActivity(i)
        }
    }

    /**
     * Printer type "E" prints through the server. Otherwise the Bluetooth adapter and device are
     * checked first, after which "B" and "C" use different local print routines and any other type
     * only shows a toast. Nothing prints if the detail has not loaded.
     */
    private fun judgementConnection() {

        val savedPrinterType = SpUtils.getString("sp_printer_type")

        // 云打印机走接口打印
        if ("E" == savedPrinterType) {
            stockLossXpPrint()
            return
        }
        val btAdapter = BluetoothUtil.getBTAdapter()

        val device = BluetoothUtil.getDevice(btAdapter)

        val b = PrintManyUtil.checkBluetoothEnable(activity, btAdapter, device)
        if (b) {
            when (savedPrinterType) {
                "B" -> detail?.let { PrintManyUtil.printStockLossRD(activity, it) }

                "C" -> detail?.let { PrintManyUtil.printStockLoss(activity, it, savedPrinterType) }

                else -> ToastUtils.show("不支持的打印机类型")
            }
        }
    }

    /**
     * Set while a cloud print request is pending and cleared in `onFinish`, so repeated taps do
     * not queue more prints.
     */
    private var cloudPrintFlag = false

    private fun stockLossXpPrint() {
        if (cloudPrintFlag) return
        cloudPrintFlag = true
        PrintService.stockLossXpPrint(id).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onFinish() {
                        cloudPrintFlag = false
                    }

                    override fun onSucceed(t: Any?) {
                    }
                })
    }

    override fun getContentResId(): Int = R.layout.activity_stock_loss_detail
}
