/*
 * Shows one stock transfer order and, when it is a draft or opened in modify mode, lets the user
 * change its warehouses, date, note and goods before sending it back. onLoad asks
 * AllotOrderDetailNewPresenter for the price permission and the order, and the presenter answers
 * through returnCheckAllotPriceAuthResult and returnAllotDetailResult. returnAllotDetailResult
 * fills the views, loads selectedList and decides which action buttons show. Later edits arrive
 * through onActivityResult from the warehouse pickers, goods list and board lookup, and buildBody
 * turns the current fields and selectedList into the body for save, modify or draft calls.
 * Printing branches on a stored printer type, with connection news arriving through
 * PrinterObserver while started and through EventBus events while the activity exists.
 */
package cn.evretra.android.saas.sales.ui.module.allot

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AllotOrderDetail
import cn.evretra.android.saas.sales.entity.AllotOrderGoodParams
import cn.evretra.android.saas.sales.entity.AllotOrderGoods
import cn.evretra.android.saas.sales.entity.AllotOrderSaveBody
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.kotlin_ext.setTextWithEmpty
import cn.evretra.android.saas.sales.service.PrintService
import cn.evretra.android.saas.sales.ui.module.allot.goods.GoodsListActivity
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.pop.SalesMenuSelectPop
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.AllotGoodsNewAdapter
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.util.BluetoothUtil
import cn.evretra.android.saas.sales.util.ClickUtils
import cn.evretra.android.saas.sales.util.CommonUtil
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.StatusBarUtils
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils
import cn.evretra.android.saas.sales.util.keyboard.allot.KeyboardHelperAllot
import cn.evretra.android.saas.sales.util.pritf.Event
import cn.evretra.android.saas.sales.util.pritf.PrintManyUtil
import cn.evretra.android.saas.sales.util.pritf.PrintYMHelper

import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import kotlinx.android.synthetic.main.activity_allot_order_detail_new.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 调拨单详情
 */
class AllotOrderDetailActivity : ProgressActivity(), PrinterObserver {

    /**
     * Order id read from the "object_id" extra; it is the key for loading, deleting, revoking and
     * printing, and it is copied into every save body.
     */
    private var allotId: String? = null
    /**
     * True when opened through start with isModify set. It unlocks item editing and the add button
     * whatever the order state, forces the submit button visible, and routes submit to
     * modifyAllotOrder instead of a save with state 0.
     */
    private var isModify: Boolean = false
    /**
     * Set by the presenter's permission check; it is forwarded to the goods picker and the item
     * editor, and sent as haveAuth 1 or 0.
     */
    private var isAllotPriceEnable: Boolean = false
    private lateinit var presenter: AllotOrderDetailNewPresenter
    /**
     * Last loaded order, null until returnAllotDetailResult runs, so printing, copying and the
     * canEditPrice lookups do nothing or fall back to null before then.
     */
    private var orderDetail: AllotOrderDetail? = null
    /**
     * Ids of the source and destination warehouses, seeded from the loaded order and replaced by
     * picker results; checkData requires both to be non-empty and different.
     */
    private var warehouseOutId: String? = null
    private var warehouseInId: String? = null
    /**
     * Set while a type E server print request is in flight so repeated taps send no second
     * request; it is cleared in onFinish.
     */
    private var cloudPrintFlag: Boolean = false
    /**
     * Item edit dialog last opened, kept so the delete confirmation can dismiss it and a board
     * result (code 4356) can be handed to it.
     */
    private var keyboardHelper: KeyboardHelperAllot? = null
    /**
     * True only for draft orders (state 3); together with isModify it decides whether rows can be
     * tapped to edit and whether the add button shows.
     */
    private var isCanChange = false

    // 已插入的商品数据列表
    private var selectedList: ArrayList<AllotOrderGoods> = arrayListOf()
    /**
     * Adapter built over selectedList; code here changes the list and then calls
     * notifyDataSetChanged to redraw.
     */
    private var selectedAdapter: AllotGoodsNewAdapter = AllotGoodsNewAdapter(selectedList)

    companion object {
        // Opens this screen for one order. Modify mode uses startActivityForResult with 4179, so a
        // RESULT_OK return makes the calling detail screen reload; plain viewing expects no
        // result.
        fun start(context: Activity, allotId: String?, isModify: Boolean) {
            val intent = Intent(context, AllotOrderDetailActivity::class.java)
            intent.putExtra("object_id", allotId)
            intent.putExtra("object_boolean", isModify)
            if (isModify) {
                context.startActivityForResult(intent, 4179)
            } else {
                context.startActivity(intent)
            }
        }
    }

    /**
     * Returns false for the base class's resume-load option; data comes through onLoad, and an
     * edit screen's RESULT_OK (code 4179) calls onLoad again.
     */
    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_allot_order_detail_new
    }

    /**
     * Reads the launch extras and wires every click handler and the goods list; no order data
     * exists yet, so views that depend on orderDetail are filled later in returnAllotDetailResult.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        // Registered here and unregistered in onDestroy, so printer events reach onEventMainThread
        // for the activity's whole lifetime.
        EventBus.getDefault().register(this)
        StatusBarUtils.setStatusBarTextColor(this, false)
        btAdapter = BluetoothAdapter.getDefaultAdapter()
        presenter = AllotOrderDetailNewPresenter(this)
        allotId = intent.getStringExtra("object_id")
        isModify = intent.getBooleanExtra("object_boolean", false)

        // The source warehouse picker returns under code 4137, and the current id is passed in as
        // the selection.
        findViewById<RoundLinearLayout>(R.id.ll_warehouse_out).setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this, 4137, warehouseOutId)
        }
        // The destination picker returns under code 4144; onActivityResult rejects a pick equal to
        // the source.
        findViewById<RoundLinearLayout>(R.id.ll_warehouse_in).setOnClickListener {
            WarehouseListActivity.startForAll(this, 4144, warehouseInId)
        }
        findViewById<RoundTextView>(R.id.tv_product_add).setOnClickListener {
            // Goods are chosen from the source warehouse, so the picker does not open until one is
            // set.
            if (warehouseOutId.isNullOrEmpty()) {
                ToastUtils.show("请选择调出仓库")
            } else {
                GoodsListActivity.start(this, warehouseOutId ?: "", selectedList, isAllotPriceEnable, isModify)
            }
        }

        rv_goods.layoutManager = LinearLayoutManager(this)
        rv_goods.adapter = selectedAdapter
        rv_goods.isNestedScrollingEnabled = false

        // Row taps open the editor only for drafts or in modify mode; otherwise they are ignored.
        selectedAdapter.setOnItemClickListener { adapter, _, position ->
            if (isCanChange || isModify) {
                val goodsItem = adapter.getItem(position) as AllotOrderGoods
                showGoodEditDialog(goodsItem, position)
            }
        }

        selectedAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_delete) {
                showDeleteGoodDialog(position)
            }
        }

        // The date picker is seeded with the current text and writes the chosen date back to
        // tv_date, which buildBody later reads as tdate.
        findViewById<LinearLayout>(R.id.ll_date).setOnClickListener {
            val onDateSetListener = object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }
            DatePickerDialogUtils.show(this, onDateSetListener, tv_date.text.toString())
        }

        tv_delete.setOnClickListener {
            // 删除调拨单
            showDeleteOrderDialog()
        }
        // Saves as a draft with state 3, after the same checks as submit.
        tv_draft.setOnClickListener {
            // 保存草稿
            if (!checkData()) return@setOnClickListener
            // Taps that ClickUtils reports as a fast double click for this id are dropped, so no
            // second save request is sent.
            if (!ClickUtils.isFastDoubleClick(com.iyuhu.trade.erp.R.id.btn_draft)) {
                presenter.requestAllotOrderSave(buildBody("3"))
            }
        }
        tv_revoke.setOnClickListener {
            // 撤销
            showRevokeDialog()
        }
        // In modify mode buildBody gets null, which it turns into state 0; otherwise a new save is
        // sent with state 0.
        tv_submit.setOnClickListener {
            // 保存
            if (!checkData()) return@setOnClickListener
            if (!ClickUtils.isFastDoubleClick(com.iyuhu.trade.erp.R.id.btn_submit)) {
                if (isModify) {
                    presenter.modifyAllotOrder(buildBody(null))
                } else {
                    presenter.requestAllotOrderSave(buildBody("0"))
                }
            }
        }
        // Reopens this same screen in modify mode for the current order; its RESULT_OK triggers a
        // reload here through code 4179.
        tv_modify.setOnClickListener {
            // 编辑
            start(this, allotId ?: "", true)
        }
        CommonUtil.calOperatorButtonWidth(this, tv_delete)// 删除调拨单
        CommonUtil.calOperatorButtonWidth(this, tv_revoke)// 撤销
        CommonUtil.calOperatorButtonWidth(this, tv_draft)// 保存草稿
        CommonUtil.calOperatorButtonWidth(this, tv_modify)// 编辑
        CommonUtil.calOperatorButtonWidth(this, tv_submit)// 保存
    }

    /**
     * Asks for the allot price permission and the order detail; the presenter answers through
     * returnCheckAllotPriceAuthResult and returnAllotDetailResult.
     */
    override fun onLoad() {
        presenter.checkAllotPriceAuth()
        presenter.getAllotDetail(allotId)
    }

    /**
     * Runs at the end of each detail load, so listeners and status bar sizes are set again on
     * every reload; the title follows isModify.
     */
    private fun initToolBarView() {
        findViewById<ImageView>(R.id.img_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = if (isModify) "修改库存调拨单" else "调拨单详情"
        findViewById<ImageView>(R.id.img_print).setOnClickListener { requestPrint() }
        findViewById<ImageView>(R.id.img_more).setOnClickListener { showTopRightPop() }

        //动态设置statusBar高度
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        // Both status bar spacer views get the measured status bar height, which keeps the header
        // content below the bar.
        val params1 = findViewById<View>(R.id.view_status1).layoutParams as LinearLayout.LayoutParams
        params1.height = statusBarHeight
        findViewById<View>(R.id.view_status1).layoutParams = params1
        val params2 = view_status2.layoutParams as LinearLayout.LayoutParams
        params2.height = statusBarHeight
        view_status2.layoutParams = params2
        // The header has three looks by scroll offset: at 0 it is transparent with white icons;
        // from 1 up to mMaxScrollHeight it is white with dark icons and rising alpha; past that it
        // is fully opaque.
        nsv_view.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            if (scrollY == 0) {
                mCurrentState = BaseActivity.State.EXPANDED
                StatusBarUtils.setStatusBarTextColor(this, false)
                //图标与文字变成白色
                img_back.setImageResource(R.mipmap.icon_back_white_48) //返回
                img_print.setImageResource(R.mipmap.icon_print_white_48) //打印
                img_more.setImageResource(R.mipmap.icon_more_white_48) //更多
                findViewById<TextView>(R.id.tv_title).setTextColor(resources.getColor(R.color.white))
                // 设置渐变透明度
                view_head.alpha = 1f
                //背景色透明度变0%
                view_head.setBackgroundColor(Color.TRANSPARENT)
            } else if (scrollY > 0 && scrollY <= mMaxScrollHeight) {
                // Alpha is scrollY divided by mMaxScrollHeight; for example, a scroll of 50 with a
                // maximum of 200 gives 0.25.
                mCurrentState = BaseActivity.State.SCROLLING
                //渐变状态
                val dy = scrollY * 1f / mMaxScrollHeight
                //设置背景白色
                view_head.setBackgroundColor(Color.WHITE)
                // 设置状态栏字体黑色
                StatusBarUtils.setStatusBarTextColor(this, true)
                //图标与文字变成黑色
                img_back.setImageResource(R.mipmap.icon_back_black_48) //返回
                img_print.setImageResource(R.mipmap.icon_print_black_48) //打印
                img_more.setImageResource(R.mipmap.icon_more_black_48) //更多
                findViewById<TextView>(R.id.tv_title).setTextColor(resources.getColor(R.color.color_111928))
                // 设置渐变透明度
                view_head.alpha = dy
            } else {
                // The colour and icon swap runs only when first entering COLLAPSED; later scroll
                // events past the limit just keep the state.
                if (mCurrentState != BaseActivity.State.COLLAPSED) {
                    //背景色透明度变100%
                    //设置背景白色
                    view_head.setBackgroundColor(Color.WHITE)
                    // 设置状态栏字体黑色
                    StatusBarUtils.setStatusBarTextColor(this, true)
                    //图标与文字变成黑色
                    img_back.setImageResource(R.mipmap.icon_back_black_48) //返回
                    img_print.setImageResource(R.mipmap.icon_print_black_48) //打印
                    img_more.setImageResource(R.mipmap.icon_more_black_48) //更多
                    findViewById<TextView>(R.id.tv_title).setTextColor(resources.getColor(R.color.color_111928))
                    // 设置渐变透明度
                    view_head.alpha = 1f
                }
                mCurrentState = BaseActivity.State.COLLAPSED
            }
        }

    }

    /**
     * Presenter callback; the stored flag is read when items are edited, goods are picked and the
     * body is built.
     */
    fun returnCheckAllotPriceAuthResult(enable: Boolean) {
        isAllotPriceEnable = enable
    }

    /**
     * Presenter callback that rebuilds the whole screen from one order: mode flags, state label
     * and icon, warehouses, goods, date, creator, note and the bottom buttons.
     */
    fun returnAllotDetailResult(detail: AllotOrderDetail) {
        // 调拨单详情
        orderDetail = detail
        // 0=已调拨 3=草稿 7=已撤销
        isCanChange = "3" == orderDetail?.state
        // Any state other than 0, 3 or 7 keeps the label 未知.
        var stateName = "未知"
        when (orderDetail?.state) {
            "0" -> stateName = "已调拨"
            "3" -> stateName = "草稿"
            "7" -> stateName = "已撤销"
        }
        // 是否可以修改
        if ("3" == orderDetail?.state) {
            // Drafts show the editable layouts, and every other state shows the read-only ones.
            ll_edit_two.setVisibility(View.VISIBLE)
            ll_no_edit_two.setVisibility(View.GONE)
            ll_warehouse1.setVisibility(View.VISIBLE)
            ll_warehouse2.setVisibility(View.GONE)
        } else {
            ll_edit_two.setVisibility(View.GONE)
            ll_no_edit_two.setVisibility(View.VISIBLE)
            ll_warehouse1.setVisibility(View.GONE)
            ll_warehouse2.setVisibility(View.VISIBLE)
        }
        tv_order_state.text = stateName
        // Modify mode always shows the first icon, even for a draft or revoked order.
        if (isModify || "0" == orderDetail?.state) {
            img_status.setImageResource(R.mipmap.ic_sales_status_white)
        } else if ("3" == orderDetail?.state) {
            img_status.setImageResource(R.mipmap.ic_draft_status_white)
        } else {
            img_status.setImageResource(R.mipmap.ic_revoke_status_white)
        }
        tv_order_no.text = "单号：" + orderDetail?.orderNo
        // The arrow hint on the warehouse rows appears only when those rows can be tapped.
        val nextDraw: Drawable? = if (isCanChange) {
            ContextCompat.getDrawable(this, R.mipmap.icon_arrow_right_12)
        } else {
            null
        }
        // 调出仓库
        warehouseOutId = orderDetail?.outWarehouseId
        // 调入仓库
        warehouseInId = orderDetail?.inWarehouseId
        //是否支持点击触发
        ll_warehouse_out.isEnabled = isCanChange
        ll_warehouse_in.isEnabled = isCanChange
        //设置右侧图标
        tv_warehouse_out.setCompoundDrawablesWithIntrinsicBounds(null, null, nextDraw, null)
        tv_warehouse_in.setCompoundDrawablesWithIntrinsicBounds(null, null, nextDraw, null)
        //是否支持点击触发的背景色
        if (isCanChange) {
            // Editable rows get a grey background; the others get colour 0, which is fully
            // transparent in ARGB.
            ll_warehouse_out.setRvBackgroundColor(resources.getColor(R.color.color_f3f4f6))
            ll_warehouse_in.setRvBackgroundColor(resources.getColor(R.color.color_f3f4f6))
        } else {
            ll_warehouse_out.setRvBackgroundColor(0)
            ll_warehouse_in.setRvBackgroundColor(0)
        }
        // 调出仓库名称
        tv_warehouse_out.text = orderDetail?.outWarehouseName
        // 调入仓库名称
        tv_warehouse_in.text = orderDetail?.inWarehouseName
        // 加号是否显示
        tv_product_add.visibility = if (isCanChange || isModify) View.VISIBLE else View.GONE

        // 调出仓库名称2
        tv_warehouse_out2.text = orderDetail?.outWarehouseName
        // 调入仓库名称2
        tv_warehouse_in2.text = orderDetail?.inWarehouseName
        // The goods list is replaced, not merged, so a reload drops any unsaved item edits.
        selectedList.clear()
        orderDetail?.getProducts()?.let { selectedList.addAll(it) }
        // Flags in the order choose which price columns show, and rows are editable only for
        // drafts.
        selectedAdapter.isShowPrice = "1" == orderDetail?.priceShow
        selectedAdapter.isShowCostPrice = "1" == orderDetail?.costPriceShow
        selectedAdapter.isShowAdjustPrice = "1" == orderDetail?.adjustPriceShow
        selectedAdapter.isEdit = "3" == orderDetail?.state
        selectedAdapter.notifyDataSetChanged()

        val layoutRight: Drawable? = if (isCanChange) {
            ContextCompat.getDrawable(this, R.mipmap.icon_arrow_right_18)
        } else {
            null
        }
        // 日期
        ll_date.isEnabled = isCanChange
        // The date row is clickable only for drafts; tv_date holds the editable value and
        // tv_date_normal a read-only copy.
        tv_date.setCompoundDrawablesWithIntrinsicBounds(null, null, layoutRight, null)
        tv_date.text= orderDetail?.tdate
        tv_date_normal.setTextWithEmpty(orderDetail?.tdate)
        // 制单人
        tv_create_user_name.text= orderDetail?.createUserName
        tv_create_user_name_normal.setTextWithEmpty(orderDetail?.createUserName)
        // 备注
        note_input_view.setText(orderDetail?.note, isCanChange)

        // Outside modify mode, the bottom bar and each button follow the action names listed in
        // the order; an empty or null list hides the whole bar.
        if (!isModify) {
            // 列表
            ll_bottom.visibility = if (orderDetail?.actions.isNullOrEmpty()) View.GONE else View.VISIBLE
            orderDetail?.actions?.let {
                tv_delete.visibility = if (it.contains("DELETE")) View.VISIBLE else View.GONE
                tv_revoke.visibility = if (it.contains("REVOKE")) View.VISIBLE else View.GONE
                tv_draft.visibility = if (it.contains("DRAFT")) View.VISIBLE else View.GONE
                tv_modify.visibility = if (it.contains("MODIFY")) View.VISIBLE else View.GONE
                tv_submit.visibility = if (it.contains("PUBLISH")) View.VISIBLE else View.GONE
            }
        } else {
            // Modify mode shows the bar and the submit button and leaves the other buttons as they
            // are.
            ll_bottom.visibility = View.VISIBLE
            tv_submit.visibility = View.VISIBLE
        }
        // 初始化商品列表相关数据
        initGoodView()
        // 初始化头部视图
        initToolBarView()
    }

    /**
     * Shows the goods list and its divider only when there are items, keeps the second divider and
     * totals block hidden in both cases, then recomputes the totals.
     */
    private fun initGoodView() {
        if (selectedList.isNotEmpty()) {
            rv_goods.visibility = View.VISIBLE
            findViewById<View>(R.id.view_line).visibility = View.VISIBLE
            view_line_two.visibility = View.GONE
            ll_goods_total.visibility = View.GONE
        } else {
            rv_goods.visibility = View.GONE
            findViewById<View>(R.id.view_line).visibility = View.GONE
            view_line_two.visibility = View.GONE
            ll_goods_total.visibility = View.GONE
        }
        count()
    }

    /**
     * Sums quantity and weight over selectedList and writes them to the total labels.
     */
    private fun count() {
        var totalQuantity = 0.0
        var totalWeight = 0.0
        for (item in selectedList) {
            // 根据item数据来计算
            if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
                // For fixed multi-unit items, the quantity added is NumberUtils.div of
                // packageValue and the relationMaster of the otherInfo entry whose unitId matches
                // the item's. An item with no matching entry adds nothing, and no weight is added
                // for these items.
                item.otherInfo?.forEach {
                    if (it.unitId == item.unitId) {
                        totalQuantity += NumberUtils.div(NumberUtils.toDouble(item.packageValue), NumberUtils.toDouble(it.relationMaster))
                    }
                }
            } else {
                // Weight is summed only for items that TransformUtil does not treat as fixed,
                // while packageValue is added for every such item.
                if (!TransformUtil.isFixed(item.ifFixed)) {
                    val weight = NumberUtils.toDouble(UnitUtils.getWeightWithUnit(item.weight))
                    totalWeight += weight
                }
                totalQuantity += NumberUtils.toDouble(item.packageValue)
            }
        }
        // Totals are formatted by NumberUtils.toStringDecimal, with 件 and the system weight unit
        // as suffixes.
        tv_total_quantity.text = String.format("%s件", NumberUtils.toStringDecimal(totalQuantity))
        tv_total_weight.text = String.format("%s%s", NumberUtils.toStringDecimal(totalWeight), SystemSettingsUtils.getWeightUnit())
    }

    /**显示编辑商品dialog*/
    private fun showGoodEditDialog(goodsItem: AllotOrderGoods, position: Int) {
        // A new helper is created on each tap and stored in keyboardHelper, replacing any earlier
        // one.
        keyboardHelper = KeyboardHelperAllot()
        // 是否可以编辑成本价
        val canEditPrice = isModify && "1" == orderDetail?.canEditPrice
        keyboardHelper?.apply {
            this.createDialog(activity as AppCompatActivity, // 上下文
                    goodsItem, // 商品Item实体
                    warehouseOutId, // 调出仓库
                    true,
                    isAllotPriceEnable, // 是否 有权限（编辑调拨价）
                    canEditPrice, // 是否 允许编辑成本价
                    isModify  // 是否是修改
            )?.apply {
                // On confirm, the edited goods replace the entry at the same position, then the
                // list and totals refresh. Remove goes through the same confirmation as the row's
                // delete icon.
                this.onClickListener = object : KeyboardHelperAllot.OnClickListener {
                    override fun onConfirm(goods: AllotOrderGoods) {
                        // 保存Item
                        // 替换集合位置
                        selectedList.removeAt(position)
                        selectedList.add(position, goods)
                        selectedAdapter.notifyDataSetChanged()
                        count()
                    }

                    override fun onRemove() {
                        showDeleteGoodDialog(position)
                    }
                }
            }
        }
        keyboardHelper?.show()
    }

    /**
     * Asks for confirmation before removing the row at position, closes the item editor if one is
     * open, then recomputes visibility and totals.
     */
    private fun showDeleteGoodDialog(position: Int) {
        CommonConfirmDialog2.Builder(this)
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    // 直接删除
                    selectedAdapter.remove(position)
                    keyboardHelper?.dismiss()
                    // 刷新界面
                    initGoodView()
                }
                .show()
    }

    /**
     * Deletion runs only after the user confirms, and the presenter sends it with allotId.
     */
    private fun showDeleteOrderDialog() {
        CommonConfirmDialog2.Builder(this)
                .content("是否删除该调拨单？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    // 删除调拨单
                    presenter.requestDeleteAllotOrder(allotId)
                }
                .show()
    }

    /**
     * Revoke likewise waits for confirmation before the presenter call with allotId.
     */
    private fun showRevokeDialog() {
        CommonConfirmDialog2.Builder(this)
                .content("是否撤销该调拨单？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    // 撤销
                    presenter.requestRevokeAllotOrder(allotId)
                }
                .show()
    }

    /**
     * Builds the request from the current screen state. orderState is 3 for a draft, 0 for a new
     * save, or null in modify mode, and the date and note are read straight from their views.
     */
    private fun buildBody(orderState: String?): AllotOrderSaveBody {
        val body = AllotOrderSaveBody()
        body.allotId = allotId
        body.outWarehouseId = warehouseOutId
        body.inWarehouseId = warehouseInId
        // Modify requests also carry the order's canEditPrice and a sellWeightUnit of 0, and each
        // product keeps its existing id.
        if (isModify) {
            body.canEditPrice = orderDetail?.canEditPrice
            body.sellWeightUnit = "0"
        }
        val products = ArrayList<AllotOrderGoodParams>()
        selectedList.forEach {
            val params = AllotOrderGoodParams()
            params.packageValue = it.packageValue
            params.weight = it.weight
            params.price = it.price
            if (isModify) {
                params.id = it.id
            }
            params.productId = it.productId
            params.batchNumber = it.batchNumber
            params.isFixed = it.ifFixed
            // boardId is sent only when SystemSettingsUtils reports boards enabled, and unitId
            // only for fixed multi-unit goods.
            if (SystemSettingsUtils.isOpenBoard()) {
                params.boardId = it.boardId
            }
            // 多单位商品，需要传此字段
            if (TransformUtil.isFixedMultiUnit(it.ifFixed)) {
                params.unitId = it.unitId
            }
            products.add(params)
        }
        // 商品信息列表
        body.products = products
        // 日期
        body.tdate = tv_date.text.toString()
        // 备注
        body.note = note_input_view.text
        // 单据状态
        body.state = orderState
        // 是否有调拨价权限
        body.haveAuth = if (isAllotPriceEnable) 1 else 0
        // A null or empty state becomes 0, so modify calls send state 0.
        if (body.state.isNullOrEmpty()) {
            body.state = "0"
        }
        return body
    }

    /**校验数据*/
    private fun checkData(): Boolean {
        // 调出仓库
        if (warehouseOutId.isNullOrEmpty()) {
            // Checks run in order: source, destination, distinctness, then goods. The first
            // failure shows its toast and returns false, so save and draft stop before any request
            // is sent.
            ToastUtils.show("请选择调出仓库")
            return false
        }
        // 调入仓库
        if (warehouseInId.isNullOrEmpty()) {
            ToastUtils.show("请选择调入仓库")
            return false
        }
        // The same id for both source and destination is rejected.
        if (warehouseOutId == warehouseInId) {
            ToastUtils.show("请选择不同的仓库")
            return false
        }
        if (selectedList.isEmpty()) {
            ToastUtils.show("请选择商品")
            return false
        }
        return true
    }

    /**
     * Dispatches results by request code; each branch only updates fields and views, and most of
     * them need non-null data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4137) {
            // 选择调出仓库
            if (data != null) {
                val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse?
                if (warehouseOutId != warehouse?.warehouseId) {
                    // A new source warehouse clears selectedList, since its goods were picked from
                    // the old warehouse; picking the same one keeps them.
                    warehouseOutId = warehouse?.warehouseId
                    tv_warehouse_out.text = warehouse?.name
                    // 清空商品列表
                    selectedList.clear()
                    selectedAdapter.notifyDataSetChanged()
                    initGoodView()
                }
            }
        } else if (requestCode == 4144) {
            // 选择调入仓库
            if (data != null) {
                // A destination equal to the source is refused with a toast, and the previous
                // choice is kept.
                val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse?
                if (warehouseOutId == warehouse?.warehouseId) {
                    ToastUtils.show("请选择不同仓库")
                    return
                }
                warehouseInId = warehouse?.warehouseId
                tv_warehouse_in.text = warehouse?.name
            }
        } else if (requestCode == 4116) {
            if (data != null) {
                // The returned list replaces selectedList wholesale, then the views and totals
                // refresh.
                val selectedList = data.getSerializableExtra("selectGoodsList") as ArrayList<AllotOrderGoods>
                this.selectedList.clear()
                this.selectedList.addAll(selectedList)
                selectedAdapter.notifyDataSetChanged()
                initGoodView()
            }
        } else if (requestCode == 4356) {
            // Board details go to the item editor last opened; nothing happens if none has been
            // opened.
            if (resultCode == Activity.RESULT_OK && data != null) {
                // 返回数据处理
                val boardId = data.getStringExtra("BoardId")
                val boardNumber = data.getStringExtra("BoardNumber")
                val boardCmCount = data.getStringExtra("CostPrice")
                keyboardHelper?.setBoardId(boardId,boardNumber, boardCmCount)
            }
        } else if (requestCode == 4179) {
            // The edit screen finished with RESULT_OK, so the permission and the order are fetched
            // again.
            if (resultCode == Activity.RESULT_OK) {
                // 调拨单详情内部页面的修改
                onLoad()
            }
        } else if (requestCode == 4149) {
            if (data != null) {
                // Result from printer settings; printing restarts only when the result says a
                // connection is under way.
                val isConnecting = data.getBooleanExtra("intent_printer_connecting", false)
                if (isConnecting) {
                    // 若正在连接打印机，等待连接成功后，自动打印
                    requestPrint()
                }
            }
        }
    }

    /**
     * Menu choice 0 opens a new order and 1 copies the loaded one; both close this screen, and
     * copy does nothing before an order is loaded.
     */
    private fun showTopRightPop() {
        SalesMenuSelectPop(this).apply {
            this.setAllotOrder(true)
            this.setOnClickListener(object : SalesMenuSelectPop.OnClickListener {
                override fun OnClick(state: Int) {
                    when (state) {
                        0 -> {
                            // 添加
                            AllotOrderAddActivity.start(this@AllotOrderDetailActivity, null)
                            finish()
                        }
                        1 -> {
                            // 复制
                            orderDetail?.let {
                                AllotOrderAddActivity.startForCopy(this@AllotOrderDetailActivity, it)
                                finish()
                            }
                        }
                    }
                }
            })
            // 显示
            this.show(view_head)
        }
    }

    private fun requestPrint() {
        // The printer type is read from SpUtils. Type E prints through the server with no
        // Bluetooth check, while the other types must first pass PrintManyUtil's Bluetooth check.
        val printerType = SpUtils.getString("sp_printer_type")
        if ("E" == printerType) {
            stockAllotXpPrint()
            return
        }

        // Local adapter from BluetoothUtil, separate from the btAdapter field that
        // returnGetPrintYMDataResult uses.
        val btAdapter = BluetoothUtil.getBTAdapter()
        val device = BluetoothUtil.getDevice(btAdapter)
        if (PrintManyUtil.checkBluetoothEnable(this, btAdapter, device)) {
            // Type A asks the presenter for print data, which returns in
            // returnGetPrintYMDataResult; B prints directly; C passes the order and type to
            // PrintManyUtil; any other type shows a toast.
            when (printerType) {
                "A" -> {
                    // 云名打印
                    presenter.getPrintYMData(allotId)
                }
                "B" -> {
                    // 睿达
                    printRDAllotDetail()
                }
                "C" -> {
                    orderDetail?.let {
                        PrintManyUtil.printAllotDetail(this, it, printerType)
                    }
                }
                else -> {
                    ToastUtils.show("暂不支持打印！")
                }
            }
        }
    }

    /**
     * Sends a server print request for allotId, bound to the activity's lifetime; success needs no
     * UI work.
     */
    private fun stockAllotXpPrint() {
        if (cloudPrintFlag) return
        cloudPrintFlag = true
        PrintService.stockAllotXpPrint(allotId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any) {
                    }

                    override fun onFinish() {
                        cloudPrintFlag = false
                    }
                })
    }

    /**
     * Last print data from the presenter, kept so that event 296 can print it after reconnecting.
     */
    var str = ""
    /**
     * Default Bluetooth adapter, fetched in onInit.
     */
    private var btAdapter: BluetoothAdapter? = null
    var device: BluetoothDevice? = null

    /**获取打印数据*/
    fun returnGetPrintYMDataResult(t: String) {
        // Stores the data, then prints only if the adapter exists and is on; otherwise it launches
        // the system enable-Bluetooth request under code 4164.
        this.str = t
        if (btAdapter == null) {
            startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 4164)
        } else {
            if (btAdapter!!.isEnabled) {
                // 云名打印机
                PrintYMHelper().print(activity, t)
            } else {
                startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 4164)
            }
        }
    }

    /**睿达*/
    private fun printRDAllotDetail() {
        // Does nothing before the order is loaded.
        orderDetail?.let {
            PrintManyUtil.printAllotDetailRD(this, it)
        }
    }

    /**
     * Called on printer connection changes while the screen is started; only type B reacts. On the
     * UI thread, state 1 counts as connected and prints, and any other state shows a failure
     * toast.
     */
    override fun printerObserverCallback(printerInterface: PrinterInterface<*>?, state: Int) {
        // 监听打印机连接
        val printerType = SpUtils.getString("sp_printer_type")
        if ("B" != printerType) {
            return
        }
        runOnUiThread {
            if (state != 1) {
                ToastUtils.show("连接失败")
            } else {
                printRDAllotDetail()
            }
        }
    }

    /**
     * Incoming printer data is ignored.
     */
    override fun printerReadMsgCallback(printerInterface: PrinterInterface<*>?, bytes: ByteArray?) {

    }

    /**
     * Runs on the main thread for each posted Event. 296 connects to the saved printer address and
     * prints str on success, or opens print settings when no address is saved; 305 clears the
     * saved address and opens settings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event) {
        when (event.msg) {
            296 -> {
                // 连接打印机
                val address = SpUtils.getString("sp_printer_address")
                if (!TextUtils.isEmpty(address)) {
                    PrintYMHelper().connect1(activity, address, true, object : PrintYMHelper.ConnectSuccessListener {
                        override fun OnSuccess() {
                            PrintYMHelper().print(activity, str)
                        }
                    })
                } else {
                    // 跳转 打印设置
                    PrintfSettingActivity.startActivity(this)
                }
            }
            305 -> {
                // 跳转 打印设置
                SpUtils.put("sp_printer_address", "")
                PrintfSettingActivity.startActivity(this)
            }
        }
    }

    /**
     * Removing the observer here and adding it in onStart limits printer callbacks to the time the
     * screen is started.
     */
    override fun onStop() {
        super.onStop()
        //注销监听
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onStart() {
        super.onStart()
        //注册监听
        PrinterObserverManager.getInstance().add(this)
    }

    /**
     * Unregisters before the base teardown, pairing the register in onInit.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
