/*
 * Lets the user find sales orders waiting for cash collection, open one, adjust its discount and
 * product lines, and pass it on to the collection screen. onInit picks one of two modes from a
 * stored flag. Merge mode lists grouped orders with selectable entries and sends several sell ids
 * to MergeCollectMoneyActivity. Single mode searches by trace number as the user types. Opening an
 * entry goes through requestDetail to updateView, which stores the order in detail, sets mViewType
 * to 1 and fills the detail panel; changeViewType then shows only the panel that matches
 * mViewType. The amount getters, checkData, replaceProduct and goToNext all read detail, so they
 * work only after updateView has run once.
 */
package cn.evretra.android.saas.sales.ui.module.collectmoney

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.NumberUtils.toDouble
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodLevelEditEntity
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.MergeTraceList
import cn.evretra.android.saas.sales.entity.OrderPushSuccessEvent
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.entity.TraceList
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.service.SalesOrderService
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.evretra.android.saas.sales.ui.widget.MergeTraceListAdapter
import cn.evretra.android.saas.sales.ui.widget.ProductLevelSelectAdapter
import cn.evretra.android.saas.sales.ui.widget.TraceListAdapter
import cn.evretra.android.saas.sales.ui.widget.sales.GoodsSalesAdapterNew
import cn.evretra.android.saas.sales.util.BigDecimalUtils
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SalesSettingsUtils
import cn.evretra.android.saas.sales.util.SpEntityUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils
import cn.evretra.android.saas.sales.util.keyboard.KeyBoardHelperDiscountPrice
import cn.evretra.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New
import cn.evretra.android.saas.sales.util.keyboard.sale_fifo.KeyboardHelper_Sale_New_FIFO
import cn.evretra.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit

import com.jakewharton.rxbinding2.widget.RxTextView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_collect_money_home.*
import kotlinx.android.synthetic.main.view_toolbar_collect_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The overridden onInit, onLoad and onCreateContentResId hooks come from ProgressActivity. onLoad
 * makes the first list request, and EventBus registration lasts from onInit to onDestroy.
 */
class HomeActivity : ProgressActivity() {
    /**
     * Used only in single mode and stays null in merge mode, so the safe calls on it do nothing
     * there.
     */
    private var adapter: TraceListAdapter? = null
    /**
     * 是否是merge收钱
     */
    private var mIsMergeCash:Boolean = false
    /**
     * 收钱列表
     */
    private var mMergeAdapter: MergeTraceListAdapter? = null
    /**
     * 0 shows the list panel and 1 shows the detail panel. onBackPressed also treats 2 as a detail
     * state, but changeViewType hides both panels for any value other than 0 or 1.
     */
    private var mViewType:Int = 0
    /**
     * A RESULT_OK for this request code only reloads the list. Unlike the other codes, it does not
     * clear the search or change the view type.
     */
    private val REQUEST_CODE_MERGE_COLLECT = 108

    /**
     * Kept as fields rather than locals so onActivityResult can pass the board chosen under
     * request code 4356 back into the keyboard that is open.
     */
    private var keyboardHelperSaleNew: KeyboardHelper_Sale_New? = null
    private var keyBoardHelperMultiUnit: KeyBoardHelperMultiUnit? = null

    /**
     * Holds the trace number of the open order, or the last one typed into the search. onResume
     * reloads the detail when it is not blank, and it is emptied again after a successful
     * collection result.
     */
    private var traceNo: String = ""
    /**
     * Holds the watcher currently attached to the note input, so updateView can detach it before
     * binding the next order.
     */
    private var noteWatcher: SimpleTextWatcher? = null
    /**
     * The adapter keeps this same list instance, so getTraceList clears and refills it in place
     * instead of replacing it.
     */
    var list = arrayListOf<TraceList>()
    /**
     * Set only by updateView. Any getter or method that reads it before the first order is opened
     * throws.
     */
    private lateinit var detail: SalesOrder
    /**
     * Holds the whole-order discount as a money amount. updateView reloads it from the order, the
     * discount keyboard replaces it, and every receivable and goods total subtracts it.
     */
    var discountAmount: Double = 0.toDouble()
    /**
     * 收钱数据
     */
    var mMergeDatas = arrayListOf<MergeTraceList>()

    /**
     * Read once, when the activity is constructed. A later change to the tax setting is not seen
     * until the activity is recreated.
     */
    private val isOpenTax: Boolean = SystemSettingsUtils.isOpenTax()

    /**
     * Adds the order's stored discount back to its selling amount, which gives the goods amount
     * before any discount. For example, sellingAmount 90 and discountValue 10 give 100.
     */
    private val totalOriGoodsAmount: Double
        get() {
            val goodsAmount = toDouble(detail.sellingAmount)
            return goodsAmount + toDouble(detail.discountValue)
        }

    /**
     * Applies the current discount to the undiscounted goods amount. Continuing the example, a
     * discount changed to 15 gives 100 − 15 = 85, and goToNext writes this value back into
     * sellingAmount.
     */
    private val totalGoodsAmount: Double
        get() = totalOriGoodsAmount - discountAmount

    /**
     * Uses the same add-back on the order total. For example, totalAmount 95 and discountValue 10
     * give 105.
     */
    private val totalOriReceivableAmount: Double
        get() = toDouble(detail.totalAmount) + toDouble(detail.discountValue)

    /**
     * Adds the floor amount back before rounding and takes it away after rounding, keeps two
     * decimals, and then adds tax. The two branches differ only in when the discount is taken.
     * With roundingType "1" the discount is taken before UnitUtils rounds; otherwise it is taken
     * after. If rounding left 105 unchanged, the floor amount were 0 and the discount 15, either
     * branch would give 90 plus tax.
     */
    private val totalReceivableAmount: Double
        get() {
            return if (!TextUtils.isEmpty(detail.roundingType) && detail.roundingType == "1") {
                val orderTotalAmount = UnitUtils.getOrderTotalAmount(detail.roundingType, detail.roundingMethod, detail.precision, totalOriReceivableAmount + toDouble(detail.floorAmount) - discountAmount)
                toDouble(orderTotalAmount - toDouble(detail.floorAmount), 2) + taxTotalAmount
            } else {
                val orderTotalAmount = UnitUtils.getOrderTotalAmount(detail.roundingType, detail.roundingMethod, detail.precision, totalOriReceivableAmount + toDouble(detail.floorAmount))
                toDouble(orderTotalAmount - discountAmount - toDouble(detail.floorAmount), 2) + taxTotalAmount
            }
        }

    /**
     * 总税额
     */
    private val taxTotalAmount: Double
        get() {
            var total = 0.0
            if (isOpenTax) {
                for (product in detail.products) {
                    total += toDouble(product.taxAmount)
                }
            }
            return total
        }

    override fun onInit(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        et_search.hint = "请输入流水号查单"
        // Merge mode is on only when the stored value is exactly "1", and the default is "0". The
        // choice is made once per activity.
        mIsMergeCash = SpUtils.getString("isMergeCash","0").equals("1")
        // 头部
        setToolbarContainer(LayoutInflater.from(this).inflate(R.layout.view_toolbar_collect_home, null))
        iv_back.setOnClickListener { onBackPressed() }
        // In detail mode this button opens the full order screen for the open sell id. In list
        // mode it reloads the list. changeViewType sets the button's label to match.
        iv_refresh.setOnClickListener { if (mViewType == 1) {
            SalesDetailActivity.startActivityForResult(activity,detail.sellId?:"",true)
        }else if (mViewType == 0) {
            getTraceList()
        }}
        // 列表
        val layoutManager = LinearLayoutManager(this)
        recycler_view.layoutManager = layoutManager
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        if (mIsMergeCash){
            vg_search.visibility = View.GONE
            et_merge_search.visibility = View.VISIBLE
            mViewBottom.visibility = View.VISIBLE
            // Returning false leaves the default IME handling in place. The search runs only on
            // the search action, and getTraceList reads the field's text itself.
            et_merge_search.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                    getTraceList()
                return@setOnEditorActionListener false
            }
            mMergeAdapter = MergeTraceListAdapter(mMergeDatas)
            recycler_view.adapter = mMergeAdapter
            // Viewing an entry in merge mode opens the same detail panel as single mode, through
            // requestDetail.
            mMergeAdapter?.setListener(object : MergeTraceListAdapter.Listener {
                override fun onSeeClick(trace_no: String) {
                    requestDetail(trace_no)
                }

            })
            // Sums the amounts of the selected entries and keeps the customId of the last selected
            // one. customCount counts each group that has a selection once, except that all groups
            // whose entries all have customId "0" count as one together. For example, two such
            // groups make 1, which is allowed. One such group plus a group with a real customer
            // makes 2, which is refused.
            mTvMerge.setOnClickListener {
                val sellIds = arrayListOf<String>()
                var hasOrder = false
                var total = 0.0
                var custId: String? = null
                var customCount = 0
                var noCustomCounted = false
                for (item in mMergeDatas) {
                    var isOne = false
                    var isNoCustomList = true
                    if (item.sell_list!=null) {
                        for (mergeItem in item.sell_list) {
                            if (mergeItem.isSelect) {
                                hasOrder = true
                                isOne = true
                                sellIds.add(mergeItem.sellId)
                                total += mergeItem.totalAmount.toDouble()
                                custId = mergeItem.customId
                            }

                            // Any entry in the group whose customId is not "0", selected or not,
                            // marks the whole group as having a customer.
                            if (mergeItem.customId != "0"){
                                isNoCustomList = false
                            }
                        }
                    }
                    if (isOne) {
                        if (isNoCustomList && !noCustomCounted) {
                            noCustomCounted = true
                            customCount++
                        } else if (!isNoCustomList) {
                            customCount++
                        }
                    }
                }
                // The checks run in this order: at least one entry must be selected, then only one
                // customer is allowed, then no selected entry may have a negative amount. Only
                // after all three pass does the merge screen start.
                if (hasOrder){
                    if (customCount > 1){
                        ToastUtils.show("不同客户不能合并收银")
                    }else{
                        for (item in mMergeDatas) {
                            if (item.sell_list!=null) {
                                for (mergeItem in item.sell_list) {
                                    if (mergeItem.isSelect && toDouble(mergeItem.totalAmount) < 0){
                                        ToastUtils.show("含有本单应收为负数的订单，不允许合并收银")
                                        return@setOnClickListener
                                    }
                                }
                            }
                        }
                        val intent = Intent(this@HomeActivity,MergeCollectMoneyActivity::class.java)
                        // The receiving screen gets the selected sell ids, their summed total and
                        // the customer id under these extra keys.
                        intent.putStringArrayListExtra("sell_ids",sellIds)
                        intent.putExtra("totalAmount",total)
                        intent.putExtra("customId",custId)
                        startActivityForResult(intent,REQUEST_CODE_MERGE_COLLECT)
                    }
                }else{
                    ToastUtils.show("请至少选择一条记录")
                }
            }
        }else{
            vg_search.visibility = View.VISIBLE
            et_merge_search.visibility = View.GONE
            mViewBottom.visibility = View.GONE
            // skipInitialValue stops a request at setup, and the debounce waits
            // Constant.TEXT_CHANGE_TIME_SPAN milliseconds after the last keystroke. Blank text
            // returns early, so clearing the field leaves the last results in place. The same rule
            // ignores the empty text that updateView sets.
            RxTextView.textChanges(et_search)
                    .skipInitialValue()
                    .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                    .compose(RxHelper.ioMainThread())
                    .compose(this@HomeActivity.bindUntilDestroy<CharSequence>())
                    .subscribe(object : Consumer<CharSequence> {
                        @Throws(Exception::class)
                        override fun accept(charSequence: CharSequence) {
                            if (StringUtils.isBlank(et_search)) return
                            traceNo = et_search.text.toString()
                            getTraceList(traceNo)
                        }
                    })
            adapter = TraceListAdapter(list)
            recycler_view.adapter = adapter
            // The getter builds a fresh empty view here, and it is attached once.
            adapter?.setEmptyView(emptyView)
            adapter?.setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as TraceList
                requestDetail(item.traceNo)
            }

        }
    }

    /**
     * Inflates a new view on each access, with the collection-specific icon and text.
     */
    private val emptyView: View
        get() {
            val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_list_empty, null, false)
            val tvEmptyFlag = emptyView.findViewById<ImageView>(R.id.iv_empty_flag)
            val tvEmptyName = emptyView.findViewById<TextView>(R.id.tv_empty_name)
            tvEmptyFlag.setImageResource(R.mipmap.ic_collect_money_empty)
            tvEmptyName.text = "暂无可收银单据"
            return emptyView
        }

    override fun onLoad() {
        // Passes no trace number, so in single mode the list query is sent with a null trace
        // number.
        getTraceList()
    }

    /**
     * In merge mode the argument is ignored and the search text is read from et_merge_search. In
     * single mode the request asks for page 0 with Integer.MAX_VALUE as the size, so everything
     * comes in one page. Both modes filter by the date stored under "sp_tdate".
     */
    private fun getTraceList(traceNo: String? = null) {
        if (mIsMergeCash){
            val searchNo = et_merge_search.text.toString()
            SalesOrderService.getMergeTraceList(searchNo, SpUtils.getString("sp_tdate"))
                    .compose(ResponseTransformer.transform<ListData<MergeTraceList>>())
                    .compose<ListData<MergeTraceList>>(bindUntilDestroy<ListData<MergeTraceList>>())
                    .subscribe(object : HttpObserver<ListData<MergeTraceList>>() {
                        override fun showProgressDialog(): Context? = activity
                        override fun onSucceed(t: ListData<MergeTraceList>) {
                            // A successful load clears the stored push-order list and posts
                            // OrderPushSuccessEvent(true). This activity also receives that event,
                            // so setPushOrderView runs again through onEventMainThread.
                            SpEntityUtil.setPushOrderClear()
                            EventBus.getDefault().post(OrderPushSuccessEvent(true))
                            setPushOrderView()
                            mMergeDatas.clear()
                            mMergeDatas.addAll(t.list)
                            mMergeAdapter?.notifyDataSetChanged()
                        }
                    })
        }else{
            SalesOrderService.getTraceList(0, java.lang.Integer.MAX_VALUE, SpUtils.getString("sp_tdate"), traceNo)
                    .compose(ResponseTransformer.transform<ListData<TraceList>>())
                    .compose<ListData<TraceList>>(bindUntilDestroy<ListData<TraceList>>())
                    .subscribe(object : HttpObserver<ListData<TraceList>>() {
                        override fun showProgressDialog(): Context? = activity
                        override fun onSucceed(t: ListData<TraceList>) {
                            SpEntityUtil.setPushOrderClear()
                            EventBus.getDefault().post(OrderPushSuccessEvent(true))
                            setPushOrderView()
                            list.clear()
                            list.addAll(t.list)
                            adapter?.notifyDataSetChanged()
                        }
                    })
        }
    }

    /**
     * The result always goes to updateView, which switches the screen to the detail panel.
     */
    private fun requestDetail(traceNo: String?) {
        SalesOrderService.getDetail(traceNo)
                .compose(ResponseTransformer.transform<SalesOrder>())
                .compose<SalesOrder>(bindUntilDestroy<SalesOrder>())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun showProgressDialog(): Context? = activity
                    override fun onSucceed(t: SalesOrder) {
                        updateView(t)
                    }
                })
    }

    private fun setPushOrderView(){
        // The badge shows the stored push-order count only when it is above zero; otherwise it is
        // hidden.
        val pushOrderNumber = SpEntityUtil.getPushOrderList().toInt()
        if (pushOrderNumber > 0){
            tv_push_order_number.visibility = View.VISIBLE
            tv_push_order_number.text = pushOrderNumber.toString()
        }else{
            tv_push_order_number.visibility = View.GONE
        }
    }

    /**
     * detail has to be assigned before anything else here, because the click handlers and amount
     * getters set up below read it. Clearing et_search does not trigger a search, because the text
     * watcher skips blank input.
     */
    private fun updateView(salesOrder: SalesOrder) {
        detail = salesOrder
        traceNo = salesOrder.traceNo ?: ""
        mViewType = 1
        changeViewType()
        et_search.setText("")
        tv_name_and_batch.text = salesOrder.customName.toString()
        tv_number.text = salesOrder.traceNo.toString()
        tv_serial_number.text = salesOrder.sellUserName
        // For state "0" a suffix is added to the seller name, and the collect button is hidden
        // further down.
        if (salesOrder.state == "0") tv_serial_number.text = tv_serial_number.text.toString() + " (已收银)"
        tv_total_amounts.text = NumberUtils.toString(salesOrder.totalAmount, 2)
        // The same lazily created adapter is reused for every order, and setNewData swaps its
        // items.
        rv_product.adapter = goodsSalesAdapterNew
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.isAutoMeasureEnabled = true
        rv_product.layoutManager = linearLayoutManager
        rv_product.setHasFixedSize(true)
        rv_product.isNestedScrollingEnabled = false
        // The adapter gets the order's own product list, which replaceProduct later edits in
        // place.
        goodsSalesAdapterNew.setNewData((salesOrder.products))
        // Computed once for each opened order and captured by the discount and collect click
        // handlers below.
        val precisionType = GoodUtil.getPrecisionType(salesOrder.roundingType, salesOrder.precision)
        // Reset from the fetched order each time. A discount typed for an earlier order, or before
        // a reload, is dropped.
        discountAmount = toDouble(salesOrder.discountValue)
        tv_discount_value.text =  (-toDouble(discountAmount)).formatMoneyText()
        tv_good_total_amount.text = GoodUtil.getGoodsTotalPrice(salesOrder.products).formatMoneyText()
        // 抹零金额
        tv_floor_amount.text = "¥" + NumberUtils.toString(salesOrder.floorAmount, 2)
        // 包材金额
        tv_total_box_amount!!.text = "¥" + NumberUtils.toString(salesOrder.totalMetarialAmount, 2)
        // 其他费用金额
        tv_total_other_amount!!.text = "¥" + NumberUtils.toString(salesOrder.totalOtherAmount, 2)
        // 备注
        note_input_view.setText(salesOrder.note)
        // The watcher of the previously opened order is removed before a new one is added, so
        // only the current order's watcher stays attached to the input.
        noteWatcher?.let { note_input_view.etContent.removeTextChangedListener(it) }
        noteWatcher = object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                // salesOrder is the same object as detail, so note edits reach the collection
                // screen through goToNext.
                salesOrder.note = s.toString()
            }
        }
        note_input_view.etContent.addTextChangedListener(noteWatcher)
       if (salesOrder.state == "0") {
            btn_collect_money.visibility = View.GONE
        } else {
            btn_collect_money.visibility = View.VISIBLE
        }
        // The keyboard gets the goods total without commission and the current discount as its
        // starting value. An empty confirmation is ignored. Otherwise the displayed total is
        // recomputed through totalReceivableAmount.
        btn_discount.setOnClickListener {
            val helper = KeyBoardHelperDiscountPrice()
            val goodsTotalPriceNoCommission = GoodUtil.getGoodsTotalPriceNoCommission(true, salesOrder.products)
            helper.createDialog(this, precisionType, goodsTotalPriceNoCommission, NumberUtils.toString(discountAmount))
                    .setOnClickListener(object : KeyBoardHelperDiscountPrice.OnClickListener {
                override fun onConfirm(discountPrice: String) {
                    if (discountPrice.isEmpty()) return
                    tv_discount_value.visibility = View.VISIBLE
                    discountAmount = toDouble(discountPrice)
                    tv_discount_value.text =  (-toDouble(discountAmount)).formatMoneyText()
                    tv_total_amounts.text = NumberUtils.toString(totalReceivableAmount, 2)
                }
            })
            helper.show()
        }
        btn_collect_money.setOnClickListener {
            // checkData returns true only when no dialog is needed. When a dialog is shown,
            // goToNext runs from that dialog's confirm button instead.
            if (checkData(precisionType)) {
                goToNext(precisionType)
            }
        }

    }

    /**
     * The order state must be "3" or "10". Fixed and fixed-multi-unit products need a package
     * value above 0. Bulk products need a weight above 0 and a weight minus tare above 0. Other
     * products need a weight or package value above 0 and a net weight of at least 0. Every
     * failing product shows its own toast, and the loop carries on. For example, weight 5 with
     * tare 5 gives a net weight of 0, which adds the product to zeroWeightNames.
     */
    internal fun checkData(precisionType: Int): Boolean {
        if (detail.state != "3" && detail.state != "10") {
            ToastUtils.show("只能收银销售预售、草稿单")
            return false
        }
        val zeroWeightNames = arrayListOf<String?>()
        var isSuccess = true
        for (entity in detail.products) {
            if (TransformUtil.isFixed(entity.isFixed) || TransformUtil.isFixedMultiUnit(entity.isFixed)) {
                if (BigDecimalUtils.lessOrEqualsOther(entity.packageValue, "0")) {
                    ToastUtils.show(
                            "商品数量必须大于0")
                    isSuccess = false
                }
            } else if (TransformUtil.isBulk(entity.isFixed)) {
                if (BigDecimalUtils.lessOrEqualsOther(entity.weight, "0")) {
                    isSuccess = false
                    ToastUtils.show(
                            "商品重量必须大于0")
                } else if (BigDecimalUtils.lessOrEqualsOther(BigDecimalUtils.sub(entity.weight, entity.tare), "0")) {
                    ToastUtils.show(
                            "商品净重必须大于0")
                    isSuccess = false
                }
            } else {
                val weight = BigDecimalUtils.sub(entity.weight, entity.tare)
                if (BigDecimalUtils.lessOrEqualsOther(entity.weight, "0") && BigDecimalUtils.lessOrEqualsOther(entity.packageValue, "0")) {
                    ToastUtils.show(
                            "非标定商品数量或者重量必须大于0")
                    isSuccess = false
                    continue
                }
                if (BigDecimalUtils.lessOther(weight, "0")) {
                    ToastUtils.show(
                            "商品净重必须大于等于0")
                    isSuccess = false
                    continue
                }
                // A net weight of exactly 0 asks for confirmation instead of blocking. Such
                // products are gathered, and one dialog is shown after all checks pass, so
                // goToNext runs only from the dialog.
                if (BigDecimalUtils.equalsOther(weight, "0")) {
                    zeroWeightNames.add(entity.name)
                }
            }
        }
        if (!isSuccess) return false
        // A price warning returns false after the quantity checks pass, and collection then
        // continues only through the dialog's confirm button.
        val warningList = GoodUtil.getWarningList(detail.products)
        // After the zero-weight dialog is confirmed, the price-warning dialog still follows if
        // warnings exist. goToNext runs directly only when there are no warnings.
        if (zeroWeightNames.isNotEmpty()) {
            CommonConfirmDialog2.Builder(this@HomeActivity)
                    .content(zeroWeightNames.joinToString("、") + "净重为0，是否继续操作？")
                    .positiveText("是")
                    .negativeText("否")
                    .onPositive { if (TextUtils.isEmpty(warningList)) goToNext(precisionType) else showGoodWarnDialog(precisionType, warningList) }
                    .show()
            return false
        }
        if (!TextUtils.isEmpty(warningList)) {
            showGoodWarnDialog(precisionType, warningList)
            return false
        }
        return isSuccess
    }

    /**
     * Confirming this dialog goes straight to goToNext without running the quantity checks again.
     */
    private fun showGoodWarnDialog(precisionType: Int, nameList: String) {
        CommonConfirmDialog2.Builder(this@HomeActivity)
                .content("${nameList}的销售单价低于预警价，是否继续收银？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { goToNext(precisionType) }
                .show()
    }

    /**
     * Writes the derived amounts into detail before passing it on. totalAmount is taken from the
     * displayed text, so it matches whichever of updateView, the discount keyboard or
     * replaceProduct last set that text. Each product's total_amount is copied from its amount.
     */
    internal fun goToNext(precisionType: Int) {
        detail.sellingAmount = totalGoodsAmount.toString()
        detail.discountValue = GoodUtil.getDiscountValue(precisionType, discountAmount.toString())
        detail.totalAmount = tv_total_amounts.text.toString()
        for (goodsItem in detail.products) {
            goodsItem.total_amount = goodsItem.amount
        }
        CollectMoneyNewActivity.startForResult(activity,detail)
    }

    /**
     * An item tap opens the edit keyboard. A tap on the product image opens a gallery preview of
     * its URL with the value stored under "sp_auth" appended as the s parameter. A tap on the name
     * checks for the level picker first, and any other child view opens the edit keyboard.
     */
    private val goodsSalesAdapterNew by lazy {
        GoodsSalesAdapterNew(null, false).apply {
        setOnItemClickListener { adapter, view, position ->
            showKeyboard(false,position)
        }
        setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.img_product) {
                val list = arrayListOf<LocalMedia>()
                val localMedia = LocalMedia()
                val auth = SpUtils.getString("sp_auth")
                localMedia.path = "${detail.products[position].imgUrl}?s=$auth"
                list.add(localMedia)
                PictureSelector.create(this@HomeActivity).openGallery(PictureMimeType.ofImage()).openExternalPreview(0, list)
            } else if (view.id == com.iyuhu.trade.erp.R.id.tv_name) {
                showKeyboard(true,position)
            } else {
                showKeyboard(false,position)
            }
        }
    }}

    /**
     * From the detail panel this returns to the list without reloading it. Only from the list does
     * it leave the activity.
     */
    override fun onBackPressed() {
        if (mViewType == 1 || mViewType == 2){
            mViewType = 0
            changeViewType()
        }else{
            super.onBackPressed()
        }

    }

    /**
     * The level popup opens only for a name tap when the product has levels and productLevelState
     * is "0". Every other case opens the edit keyboard.
     */
    internal fun showKeyboard(isFirstLevel:Boolean,position: Int) {
        val item = detail.products[position]
        if (isFirstLevel && item.productLevelList.isNotEmpty() && item.productLevelList.size >0 && !TextUtils.isEmpty(item.productLevelState) && item.productLevelState == "0"){
            showProductLevelPopup(position,item)
        } else {
            showProductEditDialog(position, item)
        }
    }

    /**
     * 商品编辑键盘
     */
    private fun showProductEditDialog(initPosition: Int, goodsItem: GoodsItem) {
        // Multi-unit fixed products, FIFO agent products and all others each get their own
        // keyboard. Every keyboard receives mode 2 for orders in state "10" and 0 otherwise, along
        // with the rounding settings. Each keyboard's confirm replaces the product at the position
        // that was tapped.
        if (TransformUtil.isFixedMultiUnit(goodsItem.isFixed)) {
            keyboardHelperSaleNew = null
            keyBoardHelperMultiUnit = KeyBoardHelperMultiUnit()
            keyBoardHelperMultiUnit?.createDialog(this, goodsItem,
                    SalesSettingsUtils.isSubtotalsModified(),
                    if ("10" == detail.state) 2 else 0,
                    detail.warehouseId,detail.roundingType,detail.roundingMethod,detail.precision)?.show()
            keyBoardHelperMultiUnit?.setOnClickListener(object : KeyBoardHelperMultiUnit.OnClickListener{
                override fun onConfirm(item: GoodsItem) {
                    replaceProduct(initPosition, item)
                }

            })
        }else if (goodsItem.isAgentFifo){
            val keyBoardHelperFifo = KeyboardHelper_Sale_New_FIFO()
            keyBoardHelperFifo.createDialog(this@HomeActivity, goodsItem,
                    SalesSettingsUtils.isSubtotalsModified(),
                    if ("10" == detail.state) 2 else 0,
                    detail.warehouseId,detail.roundingType,detail.roundingMethod,detail.precision)?.show()
            keyBoardHelperFifo.setOnClickListener(object : KeyboardHelper_Sale_New_FIFO.OnClickListener{
                override fun onConfirm(entity: GoodsItem) {
                    replaceProduct(initPosition, entity)
                }

                override fun remove(entity: GoodsItem) {
                }
            })
        } else {
            keyBoardHelperMultiUnit = null
            keyboardHelperSaleNew = KeyboardHelper_Sale_New()
            keyboardHelperSaleNew?.createDialog(this, goodsItem,
                    SalesSettingsUtils.isSubtotalsModified(),
                    if ("10" == detail.state) 2 else 0,
                    detail.warehouseId,detail.roundingType,detail.roundingMethod,detail.precision)?.show()
            keyboardHelperSaleNew?.setOnClickListener(object : KeyboardHelper_Sale_New.OnClickListener {
                override fun onConfirm(entity: GoodsItem) {
                    replaceProduct(initPosition, entity)
                }

                override fun remove(goodsItem: GoodsItem) {
                }
            })
        }
    }

    /**
     * 显示档次选择
     */
    private fun showProductLevelPopup(initPosition: Int,goodsItem: GoodsItem) {
        // The popup is anchored to the collect button and marks the product's current level as
        // selected.
        val spinnerPop = ProductMultiUnitSelectPop(this)
        val spinnerAdapter = ProductLevelSelectAdapter(goodsItem.productLevelList)
        spinnerAdapter.setSelectLevelId(goodsItem.productLevelId)
        spinnerAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as GoodLevelEditEntity?
            if (TextUtils.isEmpty(goodsItem.productLevelId) && !goodsItem.isAgent && TextUtils.isEmpty(goodsItem.batchNumber) && goodsItem.isBatchSell == "0" && toDouble(item?.price)>0){
                // The level price replaces the product price, and the amount is recomputed, only
                // when the product has no level yet, is not an agent product, has no batch number,
                // has isBatchSell "0" and the level price is above 0. The level id and name are
                // set in every case.
                goodsItem.price = item?.price
                goodsItem.amount = "${UnitUtils.getSubTotalAmount(detail.roundingType,detail.roundingMethod,detail.precision,goodsItem.getTotalAmount())}"
            }
            goodsItem.productLevelId = item?.levelId
            goodsItem.productLevelName = item?.name
            replaceProduct(initPosition, goodsItem)
            spinnerPop.dismiss()
        }
        spinnerPop.setAdapter(spinnerAdapter)
        spinnerPop.setTitle(goodsItem.name)
        spinnerPop.show(btn_collect_money)
    }

    /**
     * Puts the edited item back at the same index and refreshes the list. It then recomputes
     * sellingAmount as the goods total minus the discount, for example 100 − 10 = "90.0".
     * totalAmount is recomputed with materials, other amounts, floor amount, discount and tax.
     */
    private fun replaceProduct(position: Int, entity: GoodsItem) {
        detail.products.removeAt(position)
        detail.products.add(position, entity)
        goodsSalesAdapterNew.setNewData((detail.products))
        detail.discountValue = discountAmount.toString()
        detail.sellingAmount = (GoodUtil.getGoodsTotalPrice(detail.products) - discountAmount).toString()
        val totalAmount = GoodUtil.getTotalAmount(detail.roundingType,detail.roundingMethod,detail.precision,detail.products, detail.metarials,
                detail.otherAmount, toDouble(detail.floorAmount), discountAmount, taxTotalAmount)
        detail.totalAmount = NumberUtils.toStringDecimal(totalAmount)
        tv_total_amounts.text = detail.totalAmount
    }

    /**
     * Only RESULT_OK is handled. Request codes 4165 and 4196 both clear the search, return to the
     * list and reload it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> run {
                if (requestCode == 4165) {
                    traceNo = ""
                    et_search.setText(null)
                    mViewType = 0
                    changeViewType()
                    getTraceList()
                }else if (requestCode == 4356) {
                    if (data != null) {
                        // The board extras go to the keyboard that is currently open, and an
                        // absent intent is ignored.
                        val board_id = data.getStringExtra("BoardId")
                        val board_number = data.getStringExtra("BoardNumber")
                        // The board result goes to whichever of the standard or multi-unit
                        // keyboards was made last, as making one clears the other.
                        if (keyboardHelperSaleNew != null) {
                            keyboardHelperSaleNew!!.setBoardId(board_id, board_number)
                        } else if (keyBoardHelperMultiUnit != null) {
                            keyBoardHelperMultiUnit!!.setBoardId(board_id, board_number)
                        }
                    }
                } else if (requestCode == 4196) {
                    traceNo = ""
                    et_search.setText(null)
                    mViewType = 0
                    changeViewType()
                    getTraceList()
                }else if (requestCode == REQUEST_CODE_MERGE_COLLECT){
                    getTraceList()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: OrderPushSuccessEvent) {
        if (event.success) {
            setPushOrderView()
        }
    }

    /**
     * Fetches the open order again whenever the activity resumes with the detail panel showing.
     * Because updateView reloads discountAmount, a discount that was changed here but not yet
     * submitted is replaced by the fetched value.
     */
    override fun onResume() {
        super.onResume()
        if (StringUtils.isNotBlank(traceNo) && mViewType == 1 && mViewDetail.visibility == View.VISIBLE) {
            requestDetail(traceNo)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the subscription that onInit registered, so the bus no longer holds this
        // activity.
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateContentResId(): Int = R.layout.activity_collect_money_home

    /**
     * Hides both panels first, so exactly one is visible for view types 0 and 1 and neither is
     * visible for any other value.
     */
    private fun changeViewType(){
        mViewList.visibility = View.GONE
        mViewDetail.visibility = View.GONE
        if (mViewType == 0){
            mViewList.visibility = View.VISIBLE
            iv_refresh.text = "刷新"
        }
        else if (mViewType == 1){
            mViewDetail.visibility = View.VISIBLE
            iv_refresh.text = "查看详情"
        }
    }

}
