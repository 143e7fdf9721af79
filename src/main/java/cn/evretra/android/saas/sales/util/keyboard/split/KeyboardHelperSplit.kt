/*
 * Builds and runs a bottom-sheet dialog for editing one SplitSelectedGoods entry: quantity, weight
 * and cost price, plus a board number or a destination warehouse depending on the mode.
 * createDialog stores its inputs and calls initDialog, which binds the views, fills them from the
 * entity, requests stock in mode 1 and builds the DialogPlus; show must be called after that.
 * Every text change in the quantity, weight or price field re-runs count to refresh the subtotal.
 * The host activity pushes picker results back in through setBoardId, setWarehouse and setBatch.
 * The confirm button validates the input, writes the values into the same entity object and passes
 * it to onConfirm.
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
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.split.SplitSelectedGoods
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.module.order.BoardSelectActivity
import cn.evretra.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.evretra.android.saas.sales.ui.widget.ProductMultiUnitSelectAdapter
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.NumberUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnBackPressListener
import com.orhanobut.dialogplus.ViewHolder

/**
 *  拆单排单列表 选中商品键盘
 *  type 1 排单 2 拆单
 *  isSelect 是否选中过
 */
class KeyboardHelperSplit {
    /**
     * Cast to BaseActivity in updateStock, so in mode 1 the activity passed in must be a
     * BaseActivity.
     */
    private lateinit var mContext: AppCompatActivity

    private var type: Int = 1
    private lateinit var entity: SplitSelectedGoods
    private var isSelect: Boolean = false//是否选中过
    /**
     * Level of the unit currently chosen; defaults to "1" when the entity has none, changes when a
     * unit is picked in the popup, and is written back to the entity only for multi-unit goods.
     */
    private var unitLevel: String? = null
    private var unitId: String? = null
    private var unitName: String? = null
    /**
     * Read once, when the helper is constructed; later changes to the setting do not affect an
     * existing instance.
     */
    private val isOpenBoard = SystemSettingsUtils.isOpenBoard()
    /**
     * Created in initDialog; show or dismiss before createDialog throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dialog: DialogPlus
    private lateinit var rootView: View
    /**
     * Optional; when it is null, confirm still dismisses the dialog and remove does nothing.
     */
    var onClickListener: OnClickListener? = null

    /**
     * boardId and boardNumber are seeded from the entity in setGoodData, replaced by setBoardId
     * and copied back to the entity on confirm.
     */
    private var boardId: String? = null
    private var boardNumber: String? = null
    /**
     * Source warehouse, used for the stock query and the board picker; warehouseChildId is the
     * destination warehouse in mode 2.
     */
    private var warehouseId: String? = null
    private var warehouseChildId: String? = null

    private var mIsSameBatch: Boolean = false
    private var mBatchList: ArrayList<String>? = null
    private lateinit var llRoot: LinearLayout
    private lateinit var tvName: TextView
    private lateinit var llBatch: LinearLayout
    private lateinit var tvMaxNumber: TextView
    private lateinit var tvBatchNumber: TextView
    private lateinit var llSelectBoard: LinearLayout//板号
    private lateinit var llWarehouseChild: LinearLayout//入其他仓的仓库
    private lateinit var llBatchChild: LinearLayout//入其他仓的批次
    private lateinit var llPackageUnit: LinearLayout//多单位
    private lateinit var tvBoardNumber: TextView
    private lateinit var tvWarehouseChild: TextView
    private lateinit var tvBatchChild: TextView
    private lateinit var tvPackageUnit: TextView//多单位名字
    private lateinit var llPackage: ViewGroup//数量
    private lateinit var llWeight: ViewGroup//重量
    private lateinit var llPrice: ViewGroup//单价
    private lateinit var llSubtotal: ViewGroup//小计

    private lateinit var tvPrice: TextView//单价 或 出库成本
    private lateinit var etPackage: EditText
    private lateinit var etWeight: EditText
    private lateinit var etPrice: EditText
    private lateinit var tvSubTotal: TextView

    /**
     * @param isSelect 是否选中过
     * @param type 1 排单 2 拆单
     */
    fun createDialog(context: AppCompatActivity, good: SplitSelectedGoods, warehouseId: String?, isSelect: Boolean, type: Int): KeyboardHelperSplit {
        // All fields must be assigned before initDialog, because initView and setGoodData read
        // type, isSelect and entity.
        this.mContext = context
        this.entity = good
        this.type = type
        this.isSelect = isSelect
        this.warehouseId = warehouseId
        initDialog()
        return this
    }

    private fun initDialog() {
        // initView must run before setGoodData, which writes into the views it binds; the stock
        // request in mode 1 returns later and fills only the max-number label.
        initView(isSelect)
        setGoodData()
        if (type == 1) {
            updateStock()
        }

        // Not cancelable, so tapping the overlay does not close the sheet; the back-press listener
        // dismisses it explicitly instead.
        dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(ViewHolder(rootView))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setContentBackgroundResource(ContextCompat.getColor(mContext, R.color.transparent))
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setOnBackPressListener(object : OnBackPressListener {
                    override fun onBackPressed(dialog: DialogPlus?) {
                        this@KeyboardHelperSplit.dialog.dismiss()
                    }
                })
                .setOnClickListener(object : com.orhanobut.dialogplus.OnClickListener {
                    override fun onClick(dialog: DialogPlus, view: View) {
                        // DialogPlus forwards clicks on the content views here, and they are
                        // routed by view id.
                        when (view.id) {
                            R.id.iv_close -> {//关闭按钮
                                dialog.dismiss()
                            }
                            R.id.tv_delete -> {//移除按钮
                                // Remove only notifies the listener; the dialog stays open unless
                                // the listener closes it.
                                if (onClickListener != null)
                                    onClickListener!!.onRemove()
                            }
                            R.id.tv_confirm -> {//确定按钮
                                setConfirmData()
                            }
                            R.id.tv_board_number -> {//板号
                                // Agent goods identify their stock by container number, other
                                // goods by batch number.
                                val number = if (entity.isAgent()) entity.containerNo else entity.batchNumber
                                BoardSelectActivity.start(mContext, entity.agentSellId, number, warehouseId, entity.productId, boardNumber)
                            }
                            R.id.tv_warehouse_child, R.id.ll_warehouse_child -> {//入的某个仓
                                // The warehouse picker is opened with request code 4144 and the
                                // current destination id; setWarehouse is the entry point for
                                // updating the chosen warehouse.
                                WarehouseListActivity.startFilterWarehouse(mContext, 4144, warehouseChildId)
                            }
                            R.id.tv_package_unit, R.id.ll_package_unit -> {//单位
                                showMultiUnitPopup()
                            }
                            R.id.tv_package_add -> {//数量加
                                GoodUtil.calculationNumber(etPackage, true)
                            }
                            R.id.tv_package_sub -> {//数量减
                                GoodUtil.calculationNumber(etPackage, false)
                            }
                            R.id.tv_weight_add -> {//重量加
                                // The weight buttons do nothing for fixed goods; the return leaves
                                // onClick.
                                if (TransformUtil.isFixed(entity.ifFixed)) return
                                GoodUtil.calculationNumber(etWeight, true)
                            }
                            R.id.tv_weight_sub -> {//重量减
                                if (TransformUtil.isFixed(entity.ifFixed)) return
                                GoodUtil.calculationNumber(etWeight, false)
                            }
                        }
                    }
                })
                .create()
    }

    /**
     * 板号
     */
    fun setBoardId(boardId: String?, boardNumber: String?, costPrice: String?) {
        this.boardId = boardId
        this.boardNumber = boardNumber
        tvBoardNumber.text = this.boardNumber

        if (NumberUtils.toDouble(costPrice) > 0) {
            // Whether the goods sell by count, the same test count and setConfirmData use, is
            // passed to the price conversion.
            val isSingleUnit = TransformUtil.isFixedMultiUnit(entity.ifFixed) || TransformUtil.isFixed(entity.ifFixed)
            //回显成本价
            etPrice.setText(
                    NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(isSingleUnit, costPrice))
            )
        } else {
            etPrice.setText(null)
        }

        count()
    }

    /**
     * 入库仓
     */
    fun setWarehouse(warehouseId: String?, warehouseName: String?) {
        // Only the id and the label change here; the entity is updated on confirm.
        this.warehouseChildId = warehouseId
        tvWarehouseChild.text = warehouseName
    }

    /**
     * 批次
     */
    fun setBatch(batch: String?) {
        // Only the label changes; setConfirmData does not read this value.
        tvBatchChild.text = batch
    }


    private fun initView(isSelect: Boolean) {
        // Inflated without a parent, so the root's layout params are set by hand below.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_keyboard_split, null)
        llRoot = rootView.findViewById(R.id.ll_root)
        tvName = rootView.findViewById(R.id.tv_name)
        val tvDelete = rootView.findViewById<TextView>(R.id.tv_delete)
        llBatch = rootView.findViewById(R.id.ll_batch)
        tvMaxNumber = rootView.findViewById(R.id.tv_max_number)
        tvBatchNumber = rootView.findViewById(R.id.tv_batch_number)
        llSelectBoard = rootView.findViewById(R.id.ll_select_board)
        llWarehouseChild = rootView.findViewById(R.id.ll_warehouse_child)
        llBatchChild = rootView.findViewById(R.id.ll_batch_child)
        tvBatchChild = rootView.findViewById(R.id.tv_batch_child)
        llPackageUnit = rootView.findViewById(R.id.ll_package_unit)
        tvBoardNumber = rootView.findViewById(R.id.tv_board_number)
        tvWarehouseChild = rootView.findViewById(R.id.tv_warehouse_child)
        tvPackageUnit = rootView.findViewById(R.id.tv_package_unit)
        llPackage = rootView.findViewById(R.id.ll_package)
        llWeight = rootView.findViewById(R.id.ll_weight)
        llPrice = rootView.findViewById(R.id.ll_price)
        llSubtotal = rootView.findViewById(R.id.ll_subtotal)
        tvPrice = rootView.findViewById(R.id.tv_price)
        etPackage = rootView.findViewById(R.id.et_package)
        etWeight = rootView.findViewById(R.id.et_weight)
        etPrice = rootView.findViewById(R.id.et_price)
        tvSubTotal = rootView.findViewById(R.id.tv_sub_total)

        val dm = DisplayMetrics()
        val wm = mContext.windowManager
        wm.defaultDisplay.getMetrics(dm)

        // The sheet takes three quarters of the screen height; for example, 1920 px gives 1440 px.
        val height = (dm.heightPixels * 0.75).toInt()
        llRoot.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)

        // Remove is offered only for goods that were already selected.
        tvDelete.setVisibility(if (isSelect) View.VISIBLE else View.GONE)

        // Weight and price input pass through FloorValueFilter set to 2 digits; quantity gets the
        // same filter in setNumberInputFilter.
        etWeight.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        etPrice.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))

        // setText calls made by this class also fire these watchers, so programmatic fills
        // recompute the subtotal too.
        etPackage.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                count()
            }
        })

        etWeight.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                count()
            }
        })

        etPrice.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                count()
            }
        })

        // Mode 1 shows the outbound cost as read-only; mode 2 lets the user type the inbound cost.
        // setGoodData may hide the board row again after this.
        if (type == 1) {
            llSelectBoard.visibility = View.VISIBLE
            llWarehouseChild.visibility = View.GONE
            tvPrice.text = "出库成本"
            etPrice.isEnabled = false
        } else {//拆单
            llSelectBoard.visibility = View.GONE
            llWarehouseChild.visibility = View.VISIBLE
            tvPrice.text = "入库成本"
            etPrice.isEnabled = true
        }


    }

    private fun setGoodData() {
        tvName.text = entity.name
        if (entity.batchNumber.isNullOrEmpty()) {
            tvBatchNumber.visibility = View.GONE
        } else {
            tvBatchNumber.visibility = View.VISIBLE
            tvBatchNumber.text = entity.batchNumber
        }

        //板号处理
        boardNumber = entity.boardNumber
        boardId = entity.boardId
        // The board row shows only when boards are enabled and the goods are either board-managed
        // ("1") or already carry a board number; this overrides the visibility set in initView.
        if (isOpenBoard && ("1" == entity.isBoard || !TextUtils.isEmpty(boardNumber))) {
            llSelectBoard.visibility = View.VISIBLE
            tvBoardNumber.text = entity.boardNumber
        } else {
            llSelectBoard.visibility = View.GONE
        }

        llPackageUnit.visibility = if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) View.VISIBLE else View.GONE

        // Mode 2 starts with the entity's own warehouse as the destination and hides the batch
        // row.
        if (type == 2) {
            warehouseChildId = entity.warehouseId
            tvWarehouseChild.text = entity.warehouseName
            llBatch.visibility = View.GONE
        }

        unitLevel = if (TextUtils.isEmpty(entity.unitLevel)) "1" else entity.unitLevel
        var costPrice: String? = ""

        // Exactly one branch runs for each ifFixed kind: multi-unit, bulk, fixed, and otherwise
        // both count and weight.
        if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
            llPackage.visibility = View.VISIBLE
            llWeight.visibility = View.GONE

            //按单位级别还原多单位
            val unit = entity.unitList.firstOrNull { it.level == unitLevel }
            // With no unit at that level, unitId and unitName stay null and no cost is shown.
            if (unit == null) {
                //未匹配到单位
                costPrice = ""
            } else {
                unitId = unit.unitId
                unitName = unit.name
                tvPackageUnit.text = unitName
                // A previously selected item keeps its saved cost; a new one takes the chosen
                // unit's cost.
                costPrice = if (isSelect) entity.costPrice else unit.costPrice
            }

        } else if (TransformUtil.isBulk(entity.ifFixed)) {
            llPackage.visibility = View.GONE
            llWeight.visibility = View.VISIBLE
            costPrice = UnitUtils.getPriceWithUnit(entity.costPrice)
        } else if (TransformUtil.isFixed(entity.ifFixed)) {
            llPackage.visibility = View.VISIBLE
            llWeight.visibility = View.GONE
            costPrice = entity.costPrice
        } else {//非定量 论包
            llPackage.visibility = View.VISIBLE
            llWeight.visibility = View.VISIBLE
            costPrice = UnitUtils.getPriceWithUnit(entity.costPrice)
        }

        //数量
        if (NumberUtils.toDouble(entity.packageValue) > 0) {
            etPackage.setText(NumberUtils.toStringDecimal(entity.packageValue))
        } else if (!TextUtils.isEmpty(entity.packageValue) && NumberUtils.toDouble(entity.packageValue) == 0.0) {
            etPackage.setText("0")
        }

        //重量
        if (NumberUtils.toDouble(UnitUtils.getWeightWithUnit(entity.weight)) > 0) {
            etWeight.setText(NumberUtil.numberDeal2(UnitUtils.getWeightWithUnit(entity.weight)))
        }

        //价格
        if (NumberUtils.toDouble(UnitUtils.getPriceWithUnit(entity.costPrice)) > 0) {
            if (type == 1 || (type == 2 && isSelect)) { //首次拆单 不设置价格，入库成本
                //回显成本价
                etPrice.setText(NumberUtils.toStringDecimal(costPrice))
            }
        }

        setNumberInputFilter()
        count()
    }


    /**
     * 计算小计
     */
    private fun count() {
        // By-count goods multiply quantity by price, other goods multiply weight by price; for
        // example, 3 × 12.5 shows 37.5.
        var num = NumberUtils.toString(etPackage)
        val weight = NumberUtils.toString(etWeight)
        val price = NumberUtils.toString(etPrice)

        val isSellByNum = TransformUtil.isFixed(entity.ifFixed) || TransformUtil.isFixedMultiUnit(entity.ifFixed)
        val sub = if (isSellByNum) NumberUtils.mul(num, price) else NumberUtils.mul(weight, price)
        tvSubTotal.text = NumberUtils.toStringDecimal(sub)
    }

    /**
     * 请求库存
     */
    private fun updateStock() {
        // The request is bound to the activity's lifecycle through bindUntilDestroy.
        val observable = StockService.updateStock(
                warehouseId, entity.agentSellId, entity.batchNumber, entity.containerNo, entity.productId, null)
                .compose(ResponseTransformer.transform())

        observable.compose((mContext as BaseActivity).bindUntilDestroy<List<Stock>?>())
                .subscribe(object : HttpObserver<List<Stock>?>() {
                    override fun onSucceed(stocks: List<Stock>?) {
                        // Only the first stock record is used; a null or empty list leaves the
                        // label and the entity's max values unchanged.
                        if (stocks != null && stocks.isNotEmpty()) {
                            val stock = stocks[0]
                            entity.maxPackageValue = NumberUtils.toStringDecimal(stock.packageValue)
                            entity.maxWeight = NumberUtils.toStringDecimal(stock.weight)
                            entity.firstNumber = stock.firstNumber
                            entity.secondNumber = stock.secondNumber

                            // Multi-unit stock text is built from the first and second numbers and
                            // the unit list; other goods use the package value and weight.
                            val number = if (TransformUtil.isFixedMultiUnit(entity.ifFixed))
                                GoodUtil.getMultiUnitStockAttr(entity.maxPackageValue, entity.firstNumber, entity.secondNumber, entity.unitList)
                            else GoodUtil.getSellStockAttr(entity.ifFixed, entity.maxPackageValue, entity.maxWeight)
                            tvMaxNumber.text = "数量: $number"
                        }
                    }
                })
    }


    /**
     * 弹框选择多单位
     */
    private fun showMultiUnitPopup() {
        // The entity's units are copied into ProductMultiUnitEntity items for the adapter, and the
        // current unitId is marked as selected.
        val spinnerPop = ProductMultiUnitSelectPop(mContext)
        val list: MutableList<ProductMultiUnitEntity> = mutableListOf()
        entity.unitList.forEach {
            val unit = ProductMultiUnitEntity()
            unit.unitId = it.unitId
            unit.name = it.name
            unit.level = it.level
            unit.costPrice = it.costPrice
            list.add(unit)
        }
        val adapter = ProductMultiUnitSelectAdapter(list)
        adapter.selectUnitId = unitId
        spinnerPop.setAdapter(adapter)
        spinnerPop.show(tvPackageUnit)

        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ProductMultiUnitEntity?
            if (unitLevel == item?.level) {
                spinnerPop.dismiss()
                return@OnItemClickListener
            }

            unitLevel = item?.level
            unitId = item?.unitId
            unitName = item?.name

            // The quantity refers to the old unit, so it is cleared and the filter is applied
            // again.
            etPackage.setText(null as String?)
            setNumberInputFilter()


            tvPackageUnit.text = item?.name

            // In mode 1 the price follows the chosen unit's cost; in mode 2 the price the user
            // typed is kept.
            if (type == 1) {//出库成本显示所选单位成本
                etPrice.setText(NumberUtils.toStringDecimal(item?.costPrice))
            }
            count()
            spinnerPop.dismiss()
        }
    }

    private fun setNumberInputFilter() {
        etPackage.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
    }

    /**
     * 键盘完成
     */
    private fun setConfirmData() {
        //排单 开启板号 板号为空
        if (type == 1 && isOpenBoard && "1" == entity.isBoard && TextUtils.isEmpty(boardNumber)) {
            ToastUtils.showShort("请选择板号")
            return
        }

        //拆单 入库仓
        if (type == 2 && (warehouseChildId == null || warehouseChildId!!.isEmpty())) {
            ToastUtils.showShort("请选择仓库")
            return
        }

        // A false result from GoodUtil.isBeyond on the subtotal stops with the out-of-range toast.
        if (!GoodUtil.isBeyond(tvSubTotal)) {
            ToastUtils.showShort("已超出数值范围！")
            return
        }

        //数量
        var num = etPackage.text.toString()

        //重量
        var weight = UnitUtils.getWeightWithUnitInverse(etWeight.text.toString())

        //单价
        var costPrice: String? = "0"

        // An empty quantity becomes "0" except for fixed goods, whose empty text goes to the zero
        // check unchanged.
        if (TextUtils.isEmpty(num)) {
            if (!TransformUtil.isFixed(entity.ifFixed))
                num = "0"
        }

        if (TextUtils.isEmpty(etWeight.text)) {
            weight = "0"
        }

        // The displayed price is converted back with the same by-count flag; an empty field leaves
        // the cost at "0".
        if (!TextUtils.isEmpty(etPrice.text)) {
            val isSingleUnit = TransformUtil.isFixed(entity.ifFixed) || TransformUtil.isFixedMultiUnit(entity.ifFixed)
            costPrice = UnitUtils.getPriceWithUnitInverse(isSingleUnit, etPrice.text.toString())
        }

        // By-count goods need a nonzero quantity; all others need a nonzero weight.
        if (TransformUtil.isFixed(entity.ifFixed) || TransformUtil.isFixedMultiUnit(entity.ifFixed)) {//按照数量
            if (NumberUtils.toDouble(num) == 0.0) {
                ToastUtils.show("数量不能为0")
                return
            }

        } else {
            if (NumberUtils.toDouble(weight) == 0.0) {
                ToastUtils.show("重量不能为0")
                return
            }
        }

        // Unit fields are written back only for multi-unit goods, so other goods keep their
        // existing unit values.
        if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
            entity.unitLevel = unitLevel
            entity.unitId = unitId
            entity.unitName = unitName
        }

        if (type == 2) {
            entity.warehouseId = warehouseChildId
            entity.warehouseName = tvWarehouseChild.text.toString()
        }

        // The entity passed to createDialog is changed in place, and onConfirm receives that same
        // object. Board values are written in both modes.
        entity.packageValue = num
        entity.weight = weight
        entity.costPrice = costPrice
        entity.boardId = boardId
        entity.boardNumber = boardNumber

        onClickListener?.onConfirm(entity)
        dialog.dismiss()
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        // Guarded by isShowing, so calling it on a closed dialog does nothing.
        if (dialog.isShowing)
            dialog.dismiss()
    }

    /**
     * Implemented by the host to receive the edited goods on confirm, or the remove request.
     */
    interface OnClickListener {
        fun onConfirm(goodsItem: SplitSelectedGoods)
        fun onRemove()
    }
}
