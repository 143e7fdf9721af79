/*
 * Shows a bottom sheet for editing one ledger goods line in an adjustment and reports the entered
 * values to a listener. showDialogForAdjust stores the context, warehouse and item, then binds the
 * views (initView), fills them from the item (initData), starts a stock query (updateStock) that
 * writes the info line, and builds the DialogPlus, which appears only when show() is called. The
 * board, unit and input fields are shared state: setBoardId and the unit popup change them, and
 * setConfirmData validates and reads them. Because setBoardId and every click handler touch
 * lateinit views, showDialogForAdjust must run first.
 */
package cn.evretra.android.saas.sales.util.keyboard.adjust

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SoftKeyboardUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ProductMultiUnitEntity
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.module.order.BoardSelectActivity
import cn.evretra.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.evretra.android.saas.sales.ui.widget.ProductMultiUnitSelectAdapter
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

class AdjustGoodEditDialog {

    /**
     * Set in showDialogForAdjust; updateStock casts it to BaseActivity, so the context passed in
     * must be a BaseActivity or the cast throws.
     */
    private lateinit var mContext: Activity

    /**
     * Stays null until showDialogForAdjust finishes, so show() and dismiss() do nothing before
     * that.
     */
    private var dialog: DialogPlus? = null
    /**
     * All lateinit views are bound in initView; reading one before showDialogForAdjust, or after a
     * null root view, throws UninitializedPropertyAccessException.
     */
    private lateinit var llRoot: LinearLayout
    private lateinit var tvGoodsName: TextView
    private lateinit var tvInfo: TextView
    private lateinit var tvDelete: TextView
    private lateinit var llSelectBoard: LinearLayout
    private lateinit var tvBoardNumber: TextView
    private lateinit var llMultiUnit: LinearLayout
    private lateinit var tvMultiUnitLabel: TextView
    private lateinit var tvMultiUnitName: TextView
    private lateinit var llPackage: LinearLayout
    private lateinit var tvPackageSub: TextView
    private lateinit var etPackage: EditText
    private lateinit var tvPackageAdd: TextView
    private lateinit var llWeight: LinearLayout
    private lateinit var tvWeightUnit: TextView
    private lateinit var tvWeightSub: TextView
    private lateinit var etWeight: EditText
    private lateinit var tvWeightAdd: TextView
    private lateinit var etWorth: EditText


    /**
     * 台账数据
     */
    private var item: GoodsItem? = null
    /**
     * Copied from the item in initData; the value "1" marks board goods and makes a board number
     * mandatory in setConfirmData when board control is on.
     */
    private var isBoard: String? = null
    /**
     * Starts as the item's board and is replaced by setBoardId; it is sent to the stock query and
     * to onConfirm.
     */
    private var boardId: String? = null
    private var boardNumber: String? = null

    /**
     * 调整单需要的数据
     */
    private var warehouseId: String? = null
    /**
     * Read once when the dialog object is created, so a settings change made while it is alive is
     * not seen.
     */
    private val isOpenBoard: Boolean = SystemSettingsUtils.isOpenBoard()

    /**
     * The unit fields describe the chosen unit for multi-unit goods; they stay null when the
     * item's unit list has no entry at the current level.
     */
    private var unitId: String? = null
    private var unitLevel: String? = null
    private var unitName: String? = null


    /**
     * Replaces the board, shows its number and re-queries stock so the info line matches the new
     * board; it needs the views from showDialogForAdjust.
     */
    fun setBoardId(boardId: String?, boardNumber: String?) {
        this.boardId = boardId
        this.boardNumber = boardNumber
        tvBoardNumber.text = this.boardNumber
        updateStock()
    }


    /**
     * When null, confirm still validates and dismisses and delete still dismisses; only the
     * callbacks are skipped.
     */
    var onClickListener: OnClickListener? = null


    /**
     * @param warehouseId 仓库id
     * @param item        台账数据
     * @param isOut       true 使用移库部分
     */
    fun showDialogForAdjust(context: Activity, warehouseId: String?, item: GoodsItem?, isSelect: Boolean, isOut: Boolean): AdjustGoodEditDialog {
        mContext = context
        this.warehouseId = warehouseId
        this.item = item
        val contentView = View.inflate(context, R.layout.layout_adjust_good_edit_dialog, null)
        initView(contentView, isSelect, isOut)
        // initData copies boardId from the item first, so the stock query asks for the item's
        // board; setBoardId queries again when another board is picked.
        initData()
        updateStock()
        // Touches outside do not cancel the sheet; only the close button, the back key, delete and
        // a valid confirm close it.
        dialog = DialogPlus.newDialog(context).setContentHolder(ViewHolder(contentView)).setGravity(Gravity.BOTTOM).setCancelable(false)
                .setBackgroundColorResId(ContextCompat.getColor(mContext, R.color.transparent))
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setOnClickListener(object : com.orhanobut.dialogplus.OnClickListener {
                    override fun onClick(dialog: DialogPlus, view: View) {
                        val id = view.id
                        when (id) {
                            com.iyuhu.trade.erp.R.id.iv_close -> dialog.dismiss()
                            // For agent items the container number is sent instead of the batch
                            // number, and the current board number goes along with the warehouse
                            // and product.
                            com.iyuhu.trade.erp.R.id.tv_board_number -> BoardSelectActivity.start(mContext,
                                    item?.agentSellId, if (item != null && item.isAgent) item.containerNo else item?.batchNumber
                                    , warehouseId, item?.productId, boardNumber)
                            // Validation and the onConfirm callback happen in setConfirmData,
                            // which closes the dialog only if every check passes.
                            com.iyuhu.trade.erp.R.id.tv_confirm -> setConfirmData(item?.isFixed)
                            com.iyuhu.trade.erp.R.id.tv_delete -> {
                                if (onClickListener != null) {
                                    onClickListener!!.onDelete()
                                }
                                // The keyboard is hidden before dismissing so it does not stay
                                // open over the activity.
                                SoftKeyboardUtils.hideSoftInput(mContext)
                                dialog.dismiss()
                            }
                            R.id.tv_multi_unit_name -> showMultiUnitPopup()
                            // The package and weight steppers change the field's number through
                            // GoodUtil.calculationNumber; true adds and false subtracts.
                            R.id.tv_package_add -> GoodUtil.calculationNumber(etPackage, true)
                            R.id.tv_package_sub -> GoodUtil.calculationNumber(etPackage, false)
                            R.id.tv_weight_add -> {
                                // For fixed goods the weight steppers do nothing, and return
                                // leaves onClick at once.
                                if (TransformUtil.isFixed(item?.isFixed)) {
                                    return
                                }
                                GoodUtil.calculationNumber(etWeight, true)
                            }
                            R.id.tv_weight_sub -> {
                                if (TransformUtil.isFixed(item?.isFixed)) {
                                    return
                                }
                                GoodUtil.calculationNumber(etWeight, false)
                            }
                        }
                    }
                }).setOnBackPressListener { dialogPlus -> dialog?.dismiss() }.create()
        return this
    }

    /**
     * If rootView is null nothing is bound, and any later access to a view field throws.
     */
    private fun initView(rootView: View?, isSelect: Boolean, isOut: Boolean) {
        rootView?.let {
            llRoot = it.findViewById(R.id.ll_root)
            tvGoodsName = it.findViewById(com.iyuhu.trade.erp.R.id.tv_goods_name)
            tvInfo = it.findViewById(com.iyuhu.trade.erp.R.id.tv_info)
            tvDelete = it.findViewById(com.iyuhu.trade.erp.R.id.tv_delete)
            llSelectBoard = it.findViewById(R.id.ll_select_board)
            tvBoardNumber = it.findViewById(com.iyuhu.trade.erp.R.id.tv_board_number)
            llMultiUnit = it.findViewById(R.id.ll_multi_unit)
            tvMultiUnitLabel = it.findViewById(R.id.tv_multi_unit_label)
            tvMultiUnitName = it.findViewById(R.id.tv_multi_unit_name)
            llPackage = it.findViewById(com.iyuhu.trade.erp.R.id.ll_package)
            tvPackageSub = it.findViewById(R.id.tv_package_sub)
            etPackage = it.findViewById(com.iyuhu.trade.erp.R.id.et_package)
            tvPackageAdd = it.findViewById(R.id.tv_package_add)
            llWeight = it.findViewById(com.iyuhu.trade.erp.R.id.ll_weight)
            tvWeightUnit = it.findViewById(com.iyuhu.trade.erp.R.id.tv_weight_unit)
            tvWeightSub = it.findViewById(R.id.tv_weight_sub)
            etWeight = it.findViewById(com.iyuhu.trade.erp.R.id.et_weight)
            tvWeightAdd = it.findViewById(R.id.tv_weight_add)
            val llWorth = it.findViewById<LinearLayout>(R.id.ll_worth)
            etWorth = it.findViewById(R.id.et_worth)
            // The worth row is visible only in the isOut mode; etWorth is still read on confirm
            // when hidden.
            llWorth.visibility = if (isOut) View.VISIBLE else View.GONE

            val dm = DisplayMetrics()
            val m = mContext.windowManager
            m.defaultDisplay.getMetrics(dm)
            // The root is fixed at 75% of the screen height, so a display 1920 px high gives a
            // 1440 px sheet.
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (dm.heightPixels * 0.75).toInt())
            llRoot.layoutParams = params

            // The multi-unit selector needs both a fixed multi-unit item and isOut; initData still
            // fills the unit name when the row is hidden.
            llMultiUnit.visibility = if (TransformUtil.isFixedMultiUnit(item?.isFixed) && isOut) View.VISIBLE else View.GONE

            // One filter array, set with setDigits(2), is shared by the weight and worth fields.
            val filters = arrayOfNulls<InputFilter>(1)
            val floorValueFilter = FloorValueFilter()
            floorValueFilter.setDigits(2)
            filters[0] = floorValueFilter
            etWeight.filters = filters
            etWorth.filters = filters

            // Delete is offered only when the caller passes isSelect.
            tvDelete.visibility = if (isSelect) View.VISIBLE else View.GONE
        }
    }

    /**
     * Asynchronous query for the item's stock at the current warehouse and board; bindUntilDestroy
     * ties the subscription to the activity's life, and each call can overwrite the info line
     * again.
     */
    private fun updateStock() {
        StockService.updateStock(warehouseId, item?.agentSellId, item?.batchNumber, item?.containerNo, item?.productId, boardId)
                .compose(ResponseTransformer.transform())
                .compose((mContext as BaseActivity).bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Stock>>() {
                    override fun onSucceed(stocks: List<Stock>?) {

                        // An empty or null result leaves the info line as it was.
                        if (stocks.isNullOrEmpty()) {
                            return
                        }
                        // Only the first stock record is shown, even when several come back.
                        val stock = stocks[0]
                        val stringBuilder = StringBuilder()
                        item?.let {
                            // Agent items show the owner and container number, and other items
                            // show the batch number; each part is skipped when empty.
                            if (it.isAgent) {
                                if (!it.ownerName.isNullOrEmpty()) stringBuilder.append("货主：").append(it.ownerName)
                                if (!it.containerNo.isNullOrEmpty()) stringBuilder.append("  ").append(it.containerNo)
                            } else {
                                if (!it.batchNumber.isNullOrEmpty()) stringBuilder.append("批次：").append(it.batchNumber)
                            }
                            // Two spaces separate the quantity from the text before it, but only
                            // when such text exists.
                            if (stringBuilder.isNotEmpty()) stringBuilder.append("  ")
                            // The first matching mode decides the quantity text: multi-unit and
                            // fixed goods show pieces, bulk goods show the converted weight with
                            // the configured unit, and other goods show pieces followed by weight,
                            // for example "批次：B1  数量：" then pieces with 件 then the weight and
                            // unit.
                            stringBuilder.append("数量：").append(if (TransformUtil.isFixedMultiUnit(it.isFixed)) {
                                "${NumberUtils.toStringDecimal(stock.packageValue)}件"
                            } else {
                                if (TransformUtil.isBulk(it.isFixed)) {
                                    "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(stock.weight))}${SystemSettingsUtils.getWeightUnit()}"
                                } else {
                                    if (TransformUtil.isFixed(it.isFixed)) {
                                        "${NumberUtils.toStringDecimal(stock.packageValue)}件"
                                    } else {
                                        "${NumberUtils.toStringDecimal(stock.packageValue)}件${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(stock.weight))}${SystemSettingsUtils.getWeightUnit()}"
                                    }
                                }
                            })
                            tvInfo.text = stringBuilder
                        }
                    }
                })
    }

    /**
     * Fills the views from the item and copies its board and unit data into the fields; with a
     * null item nothing is filled and those fields stay null.
     */
    private fun initData() {
        item?.let {
            tvGoodsName.text = it.name
            isBoard = it.isBoard
            boardNumber = it.boardNumber
            boardId = it.boardId
            // The board row appears when board control is on and the item is board goods or
            // already carries a board number.
            if (isOpenBoard && ("1" == it.isBoard || !TextUtils.isEmpty(boardNumber))) {
                llSelectBoard.visibility = View.VISIBLE
                tvBoardNumber.text = it.boardNumber
            } else {
                llSelectBoard.visibility = View.GONE
            }
            //多单位信息
            unitLevel = if (!TextUtils.isEmpty(it.unitLevel)) it.unitLevel else "1"
            // The order of the branches matters because the first mode check that matches decides
            // which rows show and whether weight can be typed.
            when {
                TransformUtil.isFixedMultiUnit(it.isFixed) -> {
                    llPackage.visibility = View.VISIBLE
                    llWeight.visibility = View.GONE
                    etWeight.isEnabled = false
                    // If several units share the level, the last one in the list wins; if none
                    // matches, the unit fields stay null.
                    it.unitList?.let { list ->
                        for (entity in list) {
                            if (entity.level == unitLevel) {
                                unitId = entity.unitId
                                unitName = entity.name
                                tvMultiUnitName.text = unitName
                            }
                        }
                    }
                }
                TransformUtil.isBulk(it.isFixed) -> {
                    llPackage.visibility = View.GONE
                    llWeight.visibility = View.VISIBLE
                    etWeight.isEnabled = true
                }
                TransformUtil.isFixed(it.isFixed) -> {
                    llPackage.visibility = View.VISIBLE
                    llWeight.visibility = View.GONE
                    etWeight.isEnabled = false
                }
                else -> {
                    llPackage.visibility = View.VISIBLE
                    llWeight.visibility = View.VISIBLE
                    etWeight.isEnabled = true
                }
            }
            // Zero values leave the field empty instead of showing 0, so the hint remains visible.
            if (NumberUtils.toDouble(it.packageValue) != 0.0) {
                etPackage.setText(NumberUtils.toStringDecimal(it.packageValue))
            }
            if (NumberUtils.toDouble(it.weight) != 0.0) {
                // The test uses the raw weight, but the field shows weightWithUnit, the weight in
                // the configured display unit.
                etWeight.setText(NumberUtils.toStringDecimal(it.weightWithUnit))
            }
            tvWeightUnit.text = "重量（${SystemSettingsUtils.getWeightUnit()}）"
            if (NumberUtils.toDouble(it.marketValue) != 0.0) {
                etWorth.setText(NumberUtils.toStringDecimal(it.marketValue))
            }
            setNumberInputFilter()
        }
    }


    /**
     * Copies the item's unit list into popup entities, marks the current unitId as selected and
     * anchors the popup to the multi-unit row.
     */
    private fun showMultiUnitPopup() {
        val spinnerPop = ProductMultiUnitSelectPop(mContext)
        val dataList: MutableList<ProductMultiUnitEntity> = ArrayList()
        item?.let {
            it.unitList?.let { list ->
                for (entity in list) {
                    val multiUnitEntity = ProductMultiUnitEntity()
                    multiUnitEntity.unitId = entity.unitId
                    multiUnitEntity.name = entity.name
                    multiUnitEntity.level = entity.level
                    multiUnitEntity.costPrice = entity.costPrice
                    dataList.add(multiUnitEntity)
                }
            }
        }
        val adapter = ProductMultiUnitSelectAdapter(dataList)
        adapter.selectUnitId = unitId
        spinnerPop.setAdapter(adapter)
        spinnerPop.show(llMultiUnit)
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val entity = adapter.getItem(position) as ProductMultiUnitEntity?
                //选择不同单位
                if (unitLevel == entity?.level) {
                    spinnerPop.dismiss()
                    return
                }
                unitLevel = entity?.level
                unitId = entity?.unitId
                unitName = entity?.name
                tvMultiUnitName.text = unitName
                //清空字符
                etPackage.setText(null as CharSequence?)
                setNumberInputFilter()
                spinnerPop.dismiss()
            }
        }
    }

    /**
     * Gives the package field a new filter with setDigits(2) on each call.
     */
    private fun setNumberInputFilter() {
        //数字输入框设置
        val filters = arrayOfNulls<InputFilter>(1)
        val floorValueFilter = FloorValueFilter()
        floorValueFilter.setDigits(2)
        filters[0] = floorValueFilter
        etPackage.filters = filters
    }


    /**
     * The parameter is the item's isFixed value; the checks run in order (board, then count or
     * weight), and the first failure shows a toast and keeps the dialog open.
     */
    private fun setConfirmData(ifFixed: String?) {
        //判断是不打开了板号控制，且板货 即打开开关且板号是空 不能提交
        if (isOpenBoard && "1" == isBoard && TextUtils.isEmpty(boardNumber)) {
            ToastUtils.showShort("请选择板号")
            return
        }
        val packageValue = NumberUtils.toDouble(etPackage)
        val weightStr = NumberUtils.toString(etWeight)
        // The weight typed in the display unit is converted back with getWeightWithUnitInverse,
        // and that converted string is both checked and reported.
        val weigthWithUnitStr = UnitUtils.getWeightWithUnitInverse(weightStr)
        //定重
        if (TransformUtil.isFixed(ifFixed) || TransformUtil.isFixedMultiUnit(ifFixed)) {
            if (packageValue <= 0) {
                ToastUtils.show("商品数量不能为0")
                return
            }
        } else {
            if (NumberUtils.toDouble(weigthWithUnitStr) <= 0) {
                ToastUtils.show("商品重量不能为0")
                return
            }
        }
        // The count and worth are sent as formatted decimals and the weight as the converted
        // string, together with the board and unit fields as they stand now.
        if (onClickListener != null) {
            onClickListener!!.onConfirm(isBoard, boardId, boardNumber,
                    NumberUtils.toStringDecimal(packageValue),
                    weigthWithUnitStr, NumberUtils.toStringDecimal(etWorth.text),
                    unitId, unitLevel, unitName)
        }
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }


    /**
     * Does nothing until showDialogForAdjust has built the dialog.
     */
    fun show() {
        if (dialog != null) {
            dialog!!.show()
        }
    }

    fun dismiss() {
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    /**
     * Chainable setter for onClickListener, so it can follow showDialogForAdjust in one
     * expression.
     */
    fun setOnClickListener_2(onClickListener: OnClickListener): AdjustGoodEditDialog {
        this.onClickListener = onClickListener
        return this
    }

    /**
     * onConfirm is called only after validation passes, and onDelete is called before the dialog
     * closes.
     */
    interface OnClickListener {

        /**
         *
         * @param count       商品数量
         * @param weight      商品重量
         * @param unitId      单位id
         * @param unitLevel   单位等级
         * @param unitName    单位
         */
        fun onConfirm(isBoard: String?, boardId: String?, boardNumber: String?,
                      count: String, weight: String, worthDay: String, unitId: String?, unitLevel: String?, unitName: String?)

        /**
         *删除
         */
        fun onDelete()
    }
}
