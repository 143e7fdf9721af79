/*
 * Shows a bottom dialog where one SplitSelectedGoods item gets its warehouse, board, unit,
 * quantity, weight and cost for an assembly entry, either inbound (type 1) or outbound (type 2).
 * createDialog stores the activity and item, inflates and fills the view, loads stock limits and
 * builds the DialogPlus, and show and dismiss then act on it. Text watchers recompute either the
 * unit cost from a fixed total (inbound) or the subtotal from quantity or weight times price
 * (outbound), with isPriceChangeListener muting the price watcher while code writes the price
 * itself. Warehouse and board picks come back through setWarehouse and setBoardId, and a confirmed
 * item is written back and reported through OnClickListener.
 */
package cn.evretra.android.saas.sales.util.keyboard.split

import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.text.InputFilter
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ProductMultiUnitEntity
import cn.evretra.android.saas.sales.entity.ProductMultiUnitItemEntity
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.split.SplitSelectedGoods
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.module.assembly.AssemblyBoardSelectActivity
import cn.evretra.android.saas.sales.ui.module.assembly.AssemblyWarehouseListActivity
import cn.evretra.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.evretra.android.saas.sales.ui.widget.ProductMultiUnitSelectAdapter
import cn.evretra.android.saas.sales.util.BigDecimalUtils
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.MoneyValueFilter
import cn.evretra.android.saas.sales.util.NumberUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.TransformUtil.isBulk
import cn.evretra.android.saas.sales.util.TransformUtil.isCalibration
import cn.evretra.android.saas.sales.util.TransformUtil.isFixed
import cn.evretra.android.saas.sales.util.TransformUtil.isFixedMultiUnit
import cn.evretra.android.saas.sales.util.UnitUtils
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

/**
 * Holds one dialog at a time, and most views and the entity are lateinit, so createDialog must run
 * before setBoardId, setWarehouse, show or dismiss, or a UninitializedPropertyAccessException is
 * thrown.
 */
class KeyboardHelperAssmbly {

    private lateinit var mContext: AppCompatActivity
    /**
     * If this is null, confirm still writes the entity and closes the dialog, but nobody is told.
     */
    var onClickListener: OnClickListener? = null

    private lateinit var dialog: DialogPlus

    private lateinit var entity: SplitSelectedGoods
    private lateinit var rootView: View
    private lateinit var llRoot: LinearLayout
    private lateinit var tvName: TextView
    private lateinit var tvMaxNumber: TextView
    private lateinit var tvBatchNumber: TextView
    private var llSelectBoard: LinearLayout? = null
    private lateinit var llWarehouseChild: LinearLayout
    private var llPackageUnit: LinearLayout? = null// 多计量单位独有
    private var llBatch: LinearLayout? = null // 批次
    private var tvBoardNumber: TextView? = null // 板号
    private lateinit var tvWarehouseChild: TextView
    private var tvPackageUnit: TextView? = null // 选择规格
    private lateinit var llPackage: ViewGroup // 数量
    private lateinit var llWeight: ViewGroup // 重量
    private lateinit var llPrice: ViewGroup // 成本价
    private lateinit var llSubtotal: ViewGroup // 小计
    private lateinit var tvPrice: TextView
    private lateinit var etPackage: EditText
    private lateinit var etWeight: EditText
    private lateinit var etPrice: EditText
    private lateinit var tvSubTotal: TextView

    /**
     * While this is null, updateStock returns without a request, and confirm stops with a toast.
     */
    private var warehouseId: String? = null
    private var boardId: String? = null
    private var boardNumber: String? = null
    /**
     * Compared with ProductMultiUnitItemEntity.level to find the selected unit; setGoodData falls
     * back to "1" when the item has none.
     */
    private var unitLevel: String? = null
    private var unitId: String? = null
    private var unitName: String? = null
    /**
     * Read once, when the helper is constructed.
     */
    private val isOpenBoard: Boolean = SystemSettingsUtils.isOpenBoard()
    /**
     * Fixed inbound total passed to createDialog; countCost divides it and always shows it as the
     * subtotal, and nothing here changes it.
     */
    private var subTotalCostAmount: Double = 0.0

    /**
     * Values other than 1 and 2 take the inbound paths in setBoardId and initView, while the text
     * watchers react only to exactly 1 or 2.
     */
    private var type: Int = 1 // 1入库，2出库
    private var isSelect = false
    /**
     * Set to false around code writes to etPrice so the price watcher does not run count() and
     * overwrite the subtotal; it must be set back to true right after.
     */
    private var isPriceChangeListener = true

    /**
     * With isChangeBoard false the given cost is moved into the current display unit: multi-unit
     * divides by the matched unit's relationMaster, so cost "120" with relationMaster "12" gives
     * "10", or "0" when no unit has unitLevel; bulk and other non-fixed kinds go through
     * getPriceWithUnit, and fixed keeps it. With true the two-argument getPriceWithUnit is used
     * instead. Writing etPrice fires the price watcher (count()), so the later countCost or count
     * sets the final subtotal, and stock is reloaded for the new board.
     */
    fun setBoardId(boardId: String?, boardNumber: String?, costPrice: String?, isChangeBoard: Boolean = true) {
        this.boardId = boardId
        this.boardNumber = boardNumber
        // The !! throws if initView has not run yet.
        tvBoardNumber!!.text = boardNumber
        var price = costPrice
        if (!isChangeBoard) {
            if (isFixedMultiUnit(entity.ifFixed)) {
                val unit: ProductMultiUnitItemEntity? = entity.unitList.firstOrNull{it.level == unitLevel}
                price = if (unit == null) "0" else NumberUtils.toStringDecimal(
                        NumberUtils.toDouble(costPrice) / NumberUtils.toDouble(unit.relationMaster))
            } else if (isBulk(entity.ifFixed)) {
                price = UnitUtils.getPriceWithUnit(costPrice)
            } else if (!isFixed(entity.ifFixed)) {
                price = UnitUtils.getPriceWithUnit(costPrice)
            }
        } else {
            price = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(isFixedMultiUnit(entity.ifFixed) || isFixed(entity.ifFixed), price))
        }
        etPrice.setText(NumberUtils.subZeroAndDot(NumberUtils.toString(price, 4)))
        if (type == 1) {
            countCost()
        } else {
            count()
        }
        updateStock()
    }

    /**
     * Clears the board and reprices from entity.costPrice through the isChangeBoard=false path,
     * which also reloads stock for the new warehouse.
     */
    fun setWarehouse(warehouseId: String?, warehouseName: String?) {
        this.warehouseId = warehouseId
        tvWarehouseChild.text = warehouseName
        setBoardId(null, null, entity.costPrice, false)
    }

    /**
     * Fields are set before initDialog because initView and setGoodData read type, isSelect and
     * entity. The warehouseId given here is replaced by entity.warehouseId when that is non-empty.
     * Returns this so show() can be chained.
     */
    fun createDialog(
            context: AppCompatActivity,
            good: SplitSelectedGoods,
            warehouseId: String?,
            isSelect: Boolean,
            type: Int,
            subTotalCostAmount: Double): KeyboardHelperAssmbly {
        mContext = context
        entity = good
        this.type = type
        this.isSelect = isSelect
        this.warehouseId = warehouseId;
        this.subTotalCostAmount = subTotalCostAmount

        initDialog()
        return this
    }

    /**
     * The view must be inflated and filled before DialogPlus wraps rootView in its ViewHolder.
     * Clicks are routed by view id; close and back press only dismiss, so the entity changes only
     * through a confirm that passes.
     */
    private fun initDialog() {
        initView(isSelect)
        setGoodData()
        // Loads stock limits for the first warehouse and board, which tvMaxNumber and checkStock
        // rely on.
        updateStock(true)
        dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(ViewHolder(rootView))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setContentBackgroundResource(ContextCompat.getColor(mContext, R.color.transparent))
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setOnBackPressListener { _ -> dialog.dismiss() }
                .setOnClickListener { plus, view ->
                    when (view.id) {
                        R.id.iv_close -> plus.dismiss()
                        R.id.ll_package_unit,
                        R.id.tv_package_unit -> showMultiUnitPopup()
                        R.id.ll_warehouse_child,
                        R.id.tv_warehouse_child -> AssemblyWarehouseListActivity.start(mContext, 4144, entity.batchNumber, entity.productId, entity.ifFixed, warehouseId)
                        R.id.tv_package_add -> GoodUtil.calculationNumber(etPackage, true)
                        R.id.tv_package_sub -> GoodUtil.calculationNumber(etPackage, false)
                        // Weight steppers do nothing for the fixed kind, whose weight row
                        // setGoodData hides.
                        R.id.tv_weight_add -> {
                            if (TransformUtil.isFixed(entity.ifFixed)) {
                                return@setOnClickListener
                            }
                            GoodUtil.calculationNumber(etWeight, true)
                        }
                        R.id.tv_weight_sub -> {
                            if (TransformUtil.isFixed(entity.ifFixed)) {
                                return@setOnClickListener
                            }
                            GoodUtil.calculationNumber(etWeight, false)
                        }
                        R.id.tv_confirm -> setConfirmData()
                        // Agent items are looked up by containerNo, others by batchNumber; the
                        // current boardNumber is passed along.
                        R.id.tv_board_number -> AssemblyBoardSelectActivity.start(mContext,
                                if (entity.isAgent()) entity.containerNo else entity.batchNumber,
                                warehouseId,
                                entity.productId,
                                boardNumber,
                                entity.ifFixed)
                        R.id.tv_delete -> onClickListener?.onRemove()
                    }
                }.create()
    }

    /**
     * Inbound watchers react to quantity only for fixed and multi-unit kinds and to weight only
     * for bulk and calibration kinds, each running countCost; outbound runs count() on any
     * quantity or weight change. Weight accepts 2 decimals and price 4.
     */
    private fun initView(isSelect: Boolean) {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_keyboard_split, null)

        llRoot = rootView!!.findViewById(R.id.ll_root)
        tvName = rootView!!.findViewById(R.id.tv_name)
        val tv_package_unit_desc = rootView!!.findViewById<TextView>(R.id.tv_package_unit_desc)
        tv_package_unit_desc.text = "数量(件)"
        tv_package_unit_desc.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_required, 0)
        val tv_weight_unit = rootView!!.findViewById<TextView>(R.id.tv_weight_unit)
        tv_weight_unit.text = "重量(${SystemSettingsUtils.getWeightUnit()})"
        tv_weight_unit.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_required, 0)
        val tvDelete = rootView!!.findViewById<TextView>(R.id.tv_delete)
        tvMaxNumber = rootView!!.findViewById(R.id.tv_max_number)
        tvBatchNumber = rootView!!.findViewById(R.id.tv_batch_number)
        llSelectBoard = rootView!!.findViewById(R.id.ll_select_board)
        llWarehouseChild = rootView!!.findViewById(R.id.ll_warehouse_child)
        llPackageUnit = rootView!!.findViewById(R.id.ll_package_unit)
        tvBoardNumber = rootView!!.findViewById(R.id.tv_board_number)
        tvWarehouseChild = rootView!!.findViewById(R.id.tv_warehouse_child)
        tvPackageUnit = rootView!!.findViewById(R.id.tv_package_unit)
        llPackage = rootView!!.findViewById(R.id.ll_package)
        llWeight = rootView!!.findViewById(R.id.ll_weight)
        llPrice = rootView!!.findViewById(R.id.ll_price)
        llSubtotal = rootView!!.findViewById(R.id.ll_subtotal)
        tvPrice = rootView!!.findViewById(R.id.tv_price)
        etPackage = rootView!!.findViewById(R.id.et_package)
        etWeight = rootView!!.findViewById(R.id.et_weight)
        etPrice = rootView!!.findViewById(R.id.et_price)
        tvSubTotal = rootView!!.findViewById(R.id.tv_sub_total)

        val dm = DisplayMetrics()
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm)
        // Root height is 75% of the screen, e.g. 1500 pixels on a 2000-pixel display.
        llRoot.setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (dm.heightPixels * 0.75).toInt()))

        // The delete button only shows when isSelect is true.
        tvDelete.visibility = if (isSelect) View.VISIBLE else View.GONE

        etWeight.filters = arrayOf<InputFilter>(MoneyValueFilter().setDigits(2))
        etPrice.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(4))

        etPackage.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if (type == 1 && (isFixed(entity.ifFixed) or isFixedMultiUnit(entity.ifFixed))) {
                    countCost()//成本价=入库成本/数量
                } else if (type == 2) {
                    count()// 小计=数量*成本价
                }
            }
        })

        etWeight.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if (type == 1 && (isBulk(entity.ifFixed) or isCalibration(entity.ifFixed))) {
                    countCost()
                } else if (type == 2) {
                    count()
                }
            }
        })

        etPrice.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if (!isPriceChangeListener) return
                count()
            }
        })

        // Inbound lets the user type the cost; outbound disables the field, so there the price
        // changes only through setGoodData, setBoardId or a unit pick.
        if (type == 1) {
            llSelectBoard!!.visibility = View.VISIBLE
            llWarehouseChild.visibility = View.VISIBLE
            tvPrice.text = "入库成本"
            etPrice.isEnabled = true
        } else {
            llSelectBoard!!.visibility = View.VISIBLE
            llWarehouseChild.visibility = View.VISIBLE
            tvPrice.text = "出库成本"
            etPrice.isEnabled = false
        }
    }

    /**
     * The kind decides which rows show: multi-unit and fixed show quantity only, bulk shows weight
     * only, any other kind shows both. The starting price comes from the matched unit for
     * multi-unit (or entity.costPrice when isSelect), entity.costPrice as is for fixed, and
     * getPriceWithUnit of entity.costPrice otherwise.
     */
    private fun setGoodData() {
        tvName.text = entity.name

        if (entity.batchNumber.isNullOrEmpty()) {
            tvBatchNumber.visibility = View.GONE
        } else {
            tvBatchNumber.visibility = View.VISIBLE
            tvBatchNumber.text = entity.batchNumber
        }

        boardNumber = entity.boardNumber
        boardId = entity.boardId
        // The board row shows when boards are on and the item either needs one ("1") or already
        // carries a board number.
        if (isOpenBoard && ("1" == entity.isBoard || !TextUtils.isEmpty(boardNumber))) {
            llSelectBoard!!.visibility = View.VISIBLE
            tvBoardNumber!!.text = entity.boardNumber
        } else {
            llSelectBoard!!.visibility = View.GONE
        }

        llPackageUnit!!.visibility = if (isFixedMultiUnit(entity.ifFixed)) View.VISIBLE else View.GONE

        if (!entity.warehouseId.isNullOrEmpty()) warehouseId = entity.warehouseId
        tvWarehouseChild.text = entity.warehouseName
        unitLevel = if (TextUtils.isEmpty(entity.unitLevel)) "1" else entity.unitLevel
        val costPrice: String?
        if (isFixedMultiUnit(entity.ifFixed)) {
            llPackage.visibility = View.VISIBLE
            llWeight.visibility = View.GONE

            val selectUnitEntity = entity.unitList.firstOrNull { it.level == unitLevel }
            // No unit at this level leaves the price empty and unitId and unitName null.
            if (selectUnitEntity == null) {
                costPrice = ""
            } else {
                unitId = selectUnitEntity.unitId
                unitName = selectUnitEntity.name
                tvPackageUnit!!.text = unitName
                costPrice = if (isSelect) entity.costPrice else selectUnitEntity.costPrice
            }
        } else if (isBulk(entity.ifFixed)) {
            llPackage.visibility = View.GONE
            llWeight.visibility = View.VISIBLE
            costPrice = UnitUtils.getPriceWithUnit(entity.costPrice)
        } else if (isFixed(entity.ifFixed)) {
            llPackage.visibility = View.VISIBLE
            llWeight.visibility = View.GONE
            costPrice = entity.costPrice
        } else {
            llPackage.visibility = View.VISIBLE
            llWeight.visibility = View.VISIBLE
            costPrice = UnitUtils.getPriceWithUnit(entity.costPrice)
        }

        // A positive quantity is shown formatted and an explicit zero as "0"; an empty value
        // leaves the field blank.
        if (NumberUtils.toDouble(entity.packageValue) > 0) {
            etPackage.setText(NumberUtils.toStringDecimal(entity.packageValue))
        } else if (!TextUtils.isEmpty(entity.packageValue) && NumberUtils.toDouble(entity.packageValue) == 0.0) {
            etPackage.setText("0")
        }

        // Weight is moved into the display unit, and only a positive result is shown.
        if (NumberUtils.toDouble(UnitUtils.getWeightWithUnit(entity.weight)) > 0) {
            etWeight.setText(NumberUtil.numberDeal2(UnitUtils.getWeightWithUnit(entity.weight)))
        }

        // Muted so the saved costAmount shown next is not replaced by count().
        isPriceChangeListener = false
        etPrice.setText(NumberUtils.subZeroAndDot(NumberUtils.toString(costPrice, 4)))
        isPriceChangeListener = true
        tvSubTotal.text = NumberUtils.toStringDecimal(entity.costAmount)

        // Caps quantity at 2 decimals; also reapplied after each unit change.
        setNumberInputFilter()
    }

    /**
     * Subtotal is quantity times price for fixed and multi-unit kinds and weight times price for
     * the rest, e.g. 3 pieces at 12.5 gives 37.5. Reads the current text of the three fields.
     */
    private fun count() {
        val number = NumberUtils.toString(etPackage)
        val weight = NumberUtils.toString(etWeight)
        val price = NumberUtils.toString(etPrice)

        val resultValue = if (isFixed(entity.ifFixed) or isFixedMultiUnit(entity.ifFixed))  //固定数量/固定多规格
            NumberUtils.mul(number, price)
        else // 称重/不固定
            NumberUtils.mul(weight, price)// 总价
        tvSubTotal.text = NumberUtils.toStringDecimal(resultValue)
    }

    /**
     * Inbound reverse calculation: the subtotal stays at subTotalCostAmount, and unit cost is that
     * total divided by quantity (fixed, multi-unit) or by weight (others), rounded to 4 decimals,
     * e.g. 100 over 3 pieces gives 33.3333. The price is written with the watcher muted so count()
     * does not replace the fixed subtotal.
     */
    private fun countCost() {
        tvSubTotal.text = NumberUtils.toStringDecimal(subTotalCostAmount)
        val number = NumberUtils.toString(etPackage)
        val weight = NumberUtils.toString(etWeight)

        var price: String = if (isFixed(entity.ifFixed)) {
            BigDecimalUtils.divRounding(subTotalCostAmount, number, 4).toString()
        } else if (isFixedMultiUnit(entity.ifFixed)) {
            //成本价=入库成本/数量
            BigDecimalUtils.divRounding(subTotalCostAmount, number, 4).toString()
        } else {
            //成本价=入库/(斤) ===【入库成本/入库斤数】
            BigDecimalUtils.divRounding(subTotalCostAmount, weight, 4).toString()
        }

        isPriceChangeListener = false
        etPrice.setText(NumberUtils.subZeroAndDot(NumberUtils.toString(price, 4)))
        isPriceChangeListener = true
    }

    /**
     * Casts mContext to BaseActivity to tie the request to its lifecycle, so another activity type
     * throws ClassCastException. Only the first stock record is used; it fills maxPackageValue,
     * firstNumber, secondNumber and maxWeight for checkStock and the stock line. A null or empty
     * result keeps the old limits and text.
     */
    private fun updateStock(init: Boolean = false) {
        if (warehouseId == null) return
        StockService.updateStock(warehouseId, entity.agentSellId, entity.batchNumber, entity.containerNo, entity.productId, boardId)
                .compose(ResponseTransformer.transform<List<Stock>>())
                .compose((mContext as BaseActivity).bindUntilDestroy<List<Stock>>())
                .subscribe(object : HttpObserver<List<Stock>>() {
                    override fun onSucceed(result: List<Stock>?) {
                        if (result != null && result.isNotEmpty()) {
                            val model = result[0]
                            entity.maxPackageValue = NumberUtils.toStringDecimal(model.packageValue)
                            entity.firstNumber = model.firstNumber
                            entity.secondNumber = model.secondNumber
                            entity.maxWeight = NumberUtils.toStringDecimal(model.weight)

                            var detailtext: String = ""
                            // Joins up to three levels, e.g. maxPackageValue 5 and firstNumber 3
                            // with a second unit named X gives "5件3X"; units past the third add
                            // nothing.
                            if (isFixedMultiUnit(entity.ifFixed)) {
                                val detailtextTmp = StringBuilder()
                                val length = entity.unitList.size
                                for (i in 0..(length - 1)) {
                                    if (i == 0) {
                                        detailtextTmp.append("${NumberUtils.toStringDecimal(entity.maxPackageValue)}件")
                                    }
                                    if (i == 1) {
                                        detailtextTmp.append("${NumberUtils.toStringDecimal(entity.firstNumber)}${entity.unitList.get(1).name}")
                                    }
                                    if (i == 2) {
                                        detailtextTmp.append("${NumberUtils.toStringDecimal(entity.secondNumber)}${entity.unitList.get(2).name}")
                                    }
                                }
                                detailtext = detailtextTmp.toString()
                            } else {
                                detailtext = GoodUtil.getSellStockAttr(entity.ifFixed, entity.maxPackageValue, entity.maxWeight).toString()
                            }
                            // Bulk items get the weight label, all other kinds the quantity label.
                            if (isBulk(entity.ifFixed)) {
                                tvMaxNumber.text = "重量: $detailtext"
                            } else {
                                tvMaxNumber.text = "数量: $detailtext"
                            }
                        }
                    }
                })
    }

    /**
     * Copies the unit list into popup entities and preselects the current unitId. Picking the
     * current level just closes. Another pick clears the quantity (which fires its watcher),
     * stores level, id and name, on outbound loads that unit's costPrice into the price, whose
     * watcher runs count(), and then runs count() again before closing.
     */
    private fun showMultiUnitPopup() {
        val pop = ProductMultiUnitSelectPop(mContext)
        val list = ArrayList<ProductMultiUnitEntity>()
        entity.unitList.forEach{
            val entity = ProductMultiUnitEntity()
            entity.unitId = it.unitId
            entity.name = it.name
            entity.level = it.level
            entity.costPrice = it.costPrice
            list.add(entity)
        }
        val adapter = ProductMultiUnitSelectAdapter(list)
        adapter.selectUnitId = unitId
        pop.setAdapter(adapter)
        pop.show(tvPackageUnit!!)
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ProductMultiUnitEntity?
            if (unitLevel == item?.level) {
                pop.dismiss()
                return@setOnItemClickListener
            }
            unitLevel = item?.level
            unitId = item?.unitId
            unitName = item?.name
            etPackage.setText(null)  // 清空上一次的输出
            setNumberInputFilter()
            tvPackageUnit!!.text = item?.name
            if (type == 2)  //出库有单位价格
                etPrice.setText(NumberUtils.toString(item?.costPrice, 4))

            count()
            pop.dismiss()
        }
    }

    /**
     * Also called after a unit pick, so the quantity field always keeps the 2-decimal filter.
     */
    private fun setNumberInputFilter() {
        etPackage.filters = arrayOf<InputFilter>(MoneyValueFilter().setDigits(2))
    }

    /**
     * Checks run in order: a board when boards are on and the item needs one, then a warehouse.
     * Empty quantity or weight become "0", and weight and price are moved back from display units.
     * Unit fields go onto the entity before checkStock because it reads entity.unitLevel and
     * unitName; if the check fails they stay changed while the other fields do not.
     */
    private fun setConfirmData() {
        if (isOpenBoard) {
            if ("1" == entity.isBoard && TextUtils.isEmpty(boardNumber)) {
                ToastUtils.showShort("请选择板号")
                return
            }
        }
        if (warehouseId.isNullOrEmpty()) {
            ToastUtils.showShort("请选择仓库")
            return
        }

        var number = etPackage.text.toString()
        var weight = etWeight.text.toString()
        weight = UnitUtils.getWeightWithUnitInverse(weight)
        if (TextUtils.isEmpty(number)) number = "0"
        // Emptiness is tested on the raw text, after the unit conversion above.
        if (TextUtils.isEmpty(etWeight.text)) weight = "0"
        var costPrice = "0"
        if (!TextUtils.isEmpty(etPrice.text)) {
            costPrice = UnitUtils.getPriceWithUnitInverse(isFixed(entity.ifFixed) or isFixedMultiUnit(entity.ifFixed), etPrice.text.toString())
        }

        if (isFixedMultiUnit(entity.ifFixed)) {
            entity.unitLevel = unitLevel
            entity.unitId = unitId
            entity.unitName = unitName
        }

        if (checkStock(number, weight)) {
            entity.warehouseId = warehouseId
            entity.warehouseName = tvWarehouseChild.text.toString()
            entity.packageValue = number
            entity.weight = weight
            entity.costPrice = costPrice
            entity.boardId = boardId
            entity.boardNumber = boardNumber
            // The cost amount is taken from the shown subtotal text.
            entity.costAmount = tvSubTotal.text.toString()
            onClickListener?.onConfirm(entity)
            dialog!!.dismiss()
        }
    }

    /**
     * Only outbound is limited. Other kinds compare quantity and weight with their maxima
     * separately. Multi-unit turns stock and input into the last unit's terms: with two levels,
     * relationMaster 12, max 2 and first 5, stock is 2*12+5=29, and 3 at level "1" is 36, over 29,
     * so the toast shows 29/12 in entity.unitName. A third level adds first*relationValue plus
     * second instead.
     */
    private fun checkStock(number: String, weight: String): Boolean {
        if (type != 2) return true
        if (!isFixedMultiUnit(entity.ifFixed)) {
            if (BigDecimalUtils.greaterOther(number, entity.maxPackageValue)
                    || BigDecimalUtils.greaterOther(weight, entity.maxWeight)) {
                ToastUtils.showLong("库存不足！")
                return false
            }
        } else {
            // Throws IndexOutOfBoundsException when unitList is empty.
            val unit = entity.unitList[entity.unitList.size - 1]
            val value: Double
            if (entity.unitList.size > 2) {
                    value = NumberUtils.mul(NumberUtils.toDouble(entity.maxPackageValue), NumberUtils.toDouble(unit.relationMaster)) +
                        NumberUtils.mul(NumberUtils.toDouble(entity.firstNumber), NumberUtils.toDouble(unit.relationValue)) +
                        NumberUtils.toDouble(entity.secondNumber)
            } else {
                    value = NumberUtils.mul(NumberUtils.toDouble(entity.maxPackageValue), NumberUtils.toDouble(unit.relationMaster)) +
                        NumberUtils.toDouble(entity.firstNumber)
            }
            var input = if ("1" == entity.unitLevel) {
                        NumberUtils.mul(NumberUtils.toDouble(number), NumberUtils.toDouble(unit.relationMaster))
                    } else {
                        if (unit.level == entity.unitLevel) NumberUtils.toDouble(number)
                        else NumberUtils.mul(NumberUtils.toDouble(number), NumberUtils.toDouble(unit.relationValue))
                    }
            if (input > value) {
                val unitValue = if ("1" == entity.unitLevel) NumberUtils.div(value, unit.relationMaster)
                    else if (unit.level == entity.unitLevel) value else NumberUtils.div(value, unit.relationValue)
                ToastUtils.showShort(String.format("最多%s%s", NumberUtils.toStringDecimal(unitValue), entity.unitName))
                return false

            }
        }
        return true
    }

    /**
     * Needs createDialog to have run.
     */
    fun show() {
        dialog!!.show()
    }

    /**
     * Only dismisses a dialog that is showing.
     */
    fun dismiss() {
        if (dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    /**
     * onConfirm receives the same entity given to createDialog, now updated; onRemove fires from
     * the delete button and does not close the dialog here.
     */
    interface OnClickListener {
        fun onConfirm(goodsItem: SplitSelectedGoods)

        fun onRemove()
    }
}
