/*
 * Shows a bottom dialog with an in-app number keyboard for editing one allot order goods item: its
 * quantity, weight, price after allot, board and, for multi-unit goods, its unit. createDialog
 * must run first, because it stores the item and flags and then builds views, keyboard wiring,
 * initial data and the DialogPlus in that order. After that, show, setBoardId and dismiss can be
 * called. The three input fields keep a subtotal up to date while the user types, and the board
 * number, board id and unit are held in working fields. The item is written to only when the
 * keyboard's finish key passes validation, and it is then handed to onConfirm.
 */
package cn.evretra.android.saas.sales.util.keyboard.allot

import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.entity.AllotOrderGoods
import cn.evretra.android.saas.sales.entity.ProductMultiUnitEntity
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.module.order.BoardSelectActivity
import cn.evretra.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.evretra.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.evretra.android.saas.sales.ui.widget.ProductMultiUnitSelectAdapter
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.NumberUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_Base

import com.chad.library.adapter.base.BaseQuickAdapter
import com.iyuhu.trade.erp.R
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

/**
 * 调拨商品键盘
 */

class KeyboardHelperAllot {

    /**
     * Set only in createDialog, like the other lateinit fields here; calling show, touch,
     * setBoardId or dismiss before createDialog throws UninitializedPropertyAccessException.
     */
    private lateinit var mContext: AppCompatActivity
    /**
     * Assigned at the end of initDialog; the back-press lambda can refer to it because that lambda
     * only runs after the dialog exists.
     */
    private lateinit var dialog: DialogPlus

    private lateinit var rootView: View
    private lateinit var tvName: TextView
    private lateinit var llBatch: LinearLayout
    private lateinit var tvOwner: TextView
    private lateinit var tvBatchNumber: TextView
    private lateinit var llSelectBoard: LinearLayout
    private lateinit var tvBoardNumber: TextView
    private lateinit var llMultiUnit: LinearLayout
    private lateinit var tvMultiUnitLabel: TextView
    private lateinit var tvMultiUnitName: TextView
    /**
     * The number and weight containers and their divider lines are shown or hidden by product type
     * in setGoodData, and touching a container routes the keyboard to the field inside it.
     */
    private lateinit var vgNumber: ViewGroup
    private lateinit var lineNumber: View
    private lateinit var vgWeight: ViewGroup
    private lateinit var lineWeight: View
    private lateinit var vgPrice: ViewGroup
    private lateinit var vgSubtotal: ViewGroup
    private lateinit var tvNumber: TextView
    private lateinit var tvWeight: TextView
    private lateinit var tvPrice: TextView
    private lateinit var tvNotShowPrice: TextView
    private lateinit var tvSubTotalLabel: TextView
    private lateinit var etNumber: EditText//整件、定量
    private lateinit var etWeight: EditText//散装
    private lateinit var etPrice: EditText
    private lateinit var tvSubTotal: TextView
    /**
     * Created in initView around the layout's KeyBoardView_Base; every touch call resets its key
     * layout and attaches it to one EditText.
     */
    private lateinit var helperBase: KeyboardHelper_Base
    /**
     * The item being edited; its fields are assigned only in onFinish, so closing the dialog with
     * the close icon or the back key leaves it unchanged.
     */
    private lateinit var entity: AllotOrderGoods//当前商品的信息

    /**
     * Working copies seeded from the item in setGoodData, replaced by setBoardId and copied back
     * to the item in onFinish.
     */
    private var boardId: String? = null//板口id
    private var boardNumber: String? = null//板号
    /**
     * Read once when this helper is constructed, not on every dialog.
     */
    private val isOpenBoard = SystemSettingsUtils.isOpenBoard()//是否启用板口

    /**
     * unitLevel falls back to "1" in setGoodData; unitId and unitName are set only when an
     * otherInfo entry has that level, so for other goods they stay null and onFinish writes null
     * back into the item.
     */
    private var unitLevel: String? = null//规格级别
    private var unitId: String? = null//规格id
    private var unitName: String? = null//规格名称

    /**
     * 是否为修改已有商品（板号不可点击）
     */
    var isModify = false

    /**
     * 新增商品时是否允许编辑单价
     */
    var isAllotPriceEnable = false

    /**
     * 修改商品时是否显示并允许编辑单价
     */
    var isShowEditPrice = false

    /**
     * 商品是否选中
     */
    private var isSelect = false

    /**
     * Receives onRemove from the delete button and onConfirm after a successful finish; while
     * null, both events are dropped.
     */
    var onClickListener: OnClickListener? = null

    /**
     * The flags are passed here rather than through the public setters, because initView and
     * setGoodData read them while building the views; the method returns this, so show can be
     * chained.
     */
    fun createDialog(context: AppCompatActivity, good: AllotOrderGoods, warehouseId: String?,
                     isSelect: Boolean, isAllotPriceEnable: Boolean, isShowEditPrice: Boolean, isModify: Boolean
    ): KeyboardHelperAllot {
        mContext = context
        this.entity = good
        this.isAllotPriceEnable = isAllotPriceEnable
        this.isShowEditPrice = isShowEditPrice
        this.isModify = isModify
        this.isSelect = isSelect
        // warehouseId is kept only for the board-selection click below.
        initDialog(warehouseId)
        return this
    }

    ///////////////////////////////////////////////////////////////////////////
    // 初始化
    ///////////////////////////////////////////////////////////////////////////

    private fun initDialog(warehouseId: String?) {
        // Order matters: initView creates helperBase, which initKeyboard configures, and the views
        // that setGoodData fills; setGoodData's setText calls already trigger count through the
        // watchers.
        initView()
        initKeyboard()
        setGoodData()

        // The dialog is not cancelable, so it closes only on the back key, the close icon, a
        // successful finish or dismiss().
        dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(ViewHolder(rootView))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setContentBackgroundResource(ContextCompat.getColor(mContext, R.color.transparent))
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setOnBackPressListener {
                    //返回键监听: 关闭弹框
                    dialog.dismiss()
                }
                .setOnClickListener { dialog, view ->
                    when (view.id) {
                        R.id.iv_close -> {
                            // This is the lambda's own dialog parameter, not the field.
                            dialog.dismiss()
                        }
                        R.id.tv_board_number -> {
                            // Agent items pass their containerNo and other items their
                            // batchNumber, together with the board number currently chosen;
                            // setBoardId is the method that applies a board and its cost price.
                            BoardSelectActivity.start(
                                    mContext, entity.agentSellId,
                                    if (entity.isAgent) entity.containerNo else entity.batchNumber,
                                    warehouseId, entity.productId, boardNumber
                            )
                        }
                        R.id.tv_delete -> {
                            onClickListener?.onRemove()
                        }
                        R.id.tv_multi_unit_name -> {
                            // tvMultiUnitName is disabled in initView when an item that has an id
                            // is being modified.
                            showMultiUnitPopup()
                        }
                    }
                }
                .create()
    }

    private fun initView() {
        // Inflated without a parent; the view is handed to DialogPlus as its content.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_keyboard_allot, null)
        tvName = rootView.findViewById(R.id.tv_name)
        llBatch = rootView.findViewById(R.id.ll_batch)
        tvOwner = rootView.findViewById(R.id.tv_owner)
        tvBatchNumber = rootView.findViewById(R.id.tv_batch_number)
        llSelectBoard = rootView.findViewById(R.id.ll_select_board)
        tvBoardNumber = rootView.findViewById(R.id.tv_board_number)
        llMultiUnit = rootView.findViewById(R.id.ll_multi_unit)
        tvMultiUnitLabel = rootView.findViewById(R.id.tv_multi_unit_label)
        tvMultiUnitName = rootView.findViewById(R.id.tv_multi_unit_name)
        vgNumber = rootView.findViewById(R.id.vg_number)
        lineNumber = rootView.findViewById(R.id.line_number)
        vgWeight = rootView.findViewById(R.id.vg_weight)
        lineWeight = rootView.findViewById(R.id.line_weight)
        vgPrice = rootView.findViewById(R.id.vg_price)
        vgSubtotal = rootView.findViewById(R.id.vg_subtotal)
        tvNumber = rootView.findViewById(R.id.tv_number)
        tvWeight = rootView.findViewById(R.id.tv_weight)
        tvPrice = rootView.findViewById(R.id.tv_price)
        tvNotShowPrice = rootView.findViewById(R.id.tv_not_show_price)
        tvSubTotalLabel = rootView.findViewById(R.id.tv_sub_total_label)
        etNumber = rootView.findViewById(R.id.et_number)
        etWeight = rootView.findViewById(R.id.et_weight)
        etPrice = rootView.findViewById(R.id.et_price)
        tvSubTotal = rootView.findViewById(R.id.tv_sub_total)
        val board = rootView.findViewById<KeyBoardView_Base>(R.id.keyboard_view)
        helperBase = KeyboardHelper_Base(mContext, board)

        // When modifying, the arrow is removed and the gray color is used, matching the disabled
        // board field below.
        tvBoardNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (isModify) 0 else R.mipmap.icon_arrow_right_12, 0)
        tvBoardNumber.setTextColor(ContextCompat.getColor(mContext, if (isModify) R.color.color_30 else R.color.color_26))
        // The unit row appears only for fixed multi-unit goods.
        llMultiUnit.visibility = if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) View.VISIBLE else View.GONE
        // The unit picker is locked only when modifying an item that already has an id; a modified
        // item without an id can still change its unit.
        tvMultiUnitName.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (isModify && !entity.id.isNullOrEmpty()) 0 else R.mipmap.icon_arrow_right_12, 0)
        tvMultiUnitName.setTextColor(ContextCompat.getColor(mContext, if (isModify && !entity.id.isNullOrEmpty()) R.color.color_30 else R.color.color_26))

        // Runs for every touch event the container gets, not only a tap, and returns false so the
        // event still reaches the views inside.
        vgNumber.setOnTouchListener { v, event ->
            touch("1")
            false
        }
        vgWeight.setOnTouchListener { v, event ->
            touch("2")
            false
        }
        // Price focus is allowed only for non-agent goods, when adding with isAllotPriceEnable or
        // modifying with isShowEditPrice; for example, an agent item being modified never focuses
        // price, even with isShowEditPrice set.
        vgPrice.setOnTouchListener { v, event ->
            val isRightFinish = !isModify && isAllotPriceEnable//新增：允许编辑单价
            val isEditFinish = isModify && isShowEditPrice//修改：允许编辑单价
            if (!entity.isAgent && (isRightFinish || isEditFinish)) {
                touch("3")
            }
            false
        }
        // All three watchers recompute the subtotal on any change, including setText calls from
        // setGoodData, the unit popup and setBoardId.
        etNumber.addTextChangedListener(object : SimpleTextWatcher() {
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

        // These labels are set in code and override whatever the layout holds.
        tvPrice.text = "调拨后单价"
        tvSubTotalLabel.text = "调拨成本"

        //板号、规格、单价点击状态
        if (isModify) {
            // The board stays fixed when modifying; only new items can pick a board.
            tvBoardNumber.isEnabled = false
            tvMultiUnitName.isEnabled = entity.id.isNullOrEmpty()
            // With isShowEditPrice false the price field is hidden and a placeholder is shown, but
            // etPrice still holds its text, which count and onFinish use.
            if (isShowEditPrice) {
                etPrice.visibility = View.VISIBLE
                tvNotShowPrice.visibility = View.GONE
                //允许修改
                etPrice.isEnabled = !entity.isAgent
            } else {
                etPrice.visibility = View.GONE
                tvNotShowPrice.visibility = View.VISIBLE
            }
        } else {
            tvBoardNumber.isEnabled = true
            tvMultiUnitName.isEnabled = true
            // Same condition as the price touch listener for new items.
            etPrice.isEnabled = isAllotPriceEnable && !entity.isAgent
        }
        // One filter array is shared by weight and price; the number field gets its own copy in
        // setNumberInputFilter.
        val inputFilters = arrayOfNulls<InputFilter>(1)
        inputFilters[0] = FloorValueFilter().setDigits(2)
        etWeight.filters = inputFilters
        etPrice.filters = inputFilters
    }

    ///////////////////////////////////////////////////////////////////////////
    // 触摸
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 触发点击事件
     *
     * @param tag "1":件数([.etNumber]) "2":重量([.etWeight]) "3":单价([.etPrice])
     */
    fun touch(tag: String) {
        // The key layout is reset on every call; moving the cursor to the end makes key presses
        // append to existing text. An unknown tag sets the layout but attaches no field.
        helperBase.setXml(R.xml.keyboardnumber)
        when (tag) {
            "1" -> {
                etNumber.requestFocus()
                if (!TextUtils.isEmpty(etNumber.text)) {
                    etNumber.setSelection(etNumber.length())
                }
                helperBase.attachTo(etNumber)
            }
            "2" -> {
                etWeight.requestFocus()
                if (!TextUtils.isEmpty(etWeight.text)) {
                    etWeight.setSelection(etWeight.length())
                }
                helperBase.attachTo(etWeight)
            }
            "3" -> {
                etPrice.requestFocus()
                if (!TextUtils.isEmpty(etPrice.text)) {
                    etPrice.setSelection(etPrice.length())
                }
                helperBase.attachTo(etPrice)
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 处理下一步
    ///////////////////////////////////////////////////////////////////////////

    private fun initKeyboard() {
        // Only onFinish and onNext do anything; the add, subtract and multiply callbacks are
        // empty.
        helperBase.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
            // Validation order: the board check comes first, then the range check; the item is
            // changed only after both pass, so a failed check leaves the dialog open and the item
            // untouched.
            override fun onFinish() {
                // 判断是否开启了板口管理
                if (isOpenBoard && "1" == entity.isBoard) {
                    // 判断是否选择了板口，单据满足要求才可以后续操作
                    if (TextUtils.isEmpty(boardNumber)) {
                        ToastUtils.showShort("请选择板号")
                        return
                    }
                }
                // The dialog stays open when GoodUtil.isBeyond(tvSubTotal) returns false.
                if (!GoodUtil.isBeyond(tvSubTotal)) {
                    ToastUtils.showShort("已超出数值范围！")
                    return
                }
                // An empty count becomes "0" only for goods that are not fixed; fixed goods keep
                // the empty string. An empty weight always becomes "0", and other weights are
                // converted back from the display unit.
                var packageValue = etNumber.text.toString()//整件:件数
                var weight = UnitUtils.getWeightWithUnitInverse(etWeight.text.toString())//散装:重量
                if (TextUtils.isEmpty(packageValue) && !TransformUtil.isFixed(entity.ifFixed)) {//定量不需要输入数量
                    packageValue = "0"
                }
                if (TextUtils.isEmpty(etWeight.text)) {
                    weight = "0"
                }
                // An empty price becomes "0"; otherwise it is converted back with the
                // fixed-or-multi-unit flag, the same flag setBoardId uses for the forward
                // conversion.
                val price = if (!TextUtils.isEmpty(etPrice.text)) UnitUtils.getPriceWithUnitInverse(TransformUtil.isFixed(entity.ifFixed) || TransformUtil.isFixedMultiUnit(entity.ifFixed), etPrice.text.toString()) else "0"//价格
                entity.packageValue = packageValue
                entity.weight = weight
                entity.price = price
                entity.boardId = boardId
                entity.boardNumber = boardNumber
                entity.unitId = unitId
                entity.unitLevel = unitLevel
                entity.unitName = unitName
                // For multi-unit goods, costPrice is taken from the otherInfo entry whose level
                // matches the chosen unit; if none matches, costPrice keeps its old value.
                if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
                    entity.otherInfo?.forEach {
                        if (it.level == unitLevel) entity.costPrice = it.costPrice
                    }
                }

                // The same item instance is mutated and passed to the listener before the dialog
                // closes.
                onClickListener?.onConfirm(entity)
                dialog.dismiss()
            }

            override fun onAdd() {}

            // The next key cycles through the visible fields by the current tag. Fixed or
            // multi-unit goods go from number to price and back, or stay on number when price is
            // locked. Bulk goods go from weight to price and back. Other goods go number, weight,
            // then price when it is editable, and otherwise back to number.
            override fun onNext() {
                when (helperBase.tag) {
                    "1" -> {//件数
                        // These goods have no weight field, so the step after number is price, or
                        // number again when price is locked.
                        if (TransformUtil.isFixed(entity.ifFixed) || TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
                            if ((isModify && isShowEditPrice && !entity.isAgent) || (!isModify && isAllotPriceEnable && !entity.isAgent)) {
                                touch("3")
                            } else {
                                touch("1")
                            }
                        } else {
                            touch("2")//切换到重量
                        }
                    }
                    "2" -> {//重量
                        when {
                            (isModify && isShowEditPrice && !entity.isAgent) || (!isModify && isAllotPriceEnable && !entity.isAgent) -> {
                                touch("3")
                            }
                            !TransformUtil.isBulk(entity.ifFixed) -> touch("1")
                            else -> touch("2")
                        }
                    }
                    "3" -> when {
                        !TransformUtil.isBulk(entity.ifFixed) -> touch("1")
                        else -> touch("2")
                    }
                }
            }

            override fun onSub() {}

            override fun onMul() {}
        })
    }

    ///////////////////////////////////////////////////////////////////////////
    // 数据处理
    ///////////////////////////////////////////////////////////////////////////

    private fun setGoodData() {
        // Fills the views from the item and seeds the working board and unit fields; it reads the
        // item but never changes it.
        tvName.text = entity.name
        if (entity.isAgent) {
            // isShowOwner is true when owner, container and board are all empty, and the batch row
            // is then hidden; the same rule with category and batch number applies to non-agent
            // goods.
            val isShowOwner = entity.ownerName.isNullOrEmpty() && entity.containerNo.isNullOrEmpty() && entity.boardNumber.isNullOrEmpty()
            llBatch.visibility = if (isShowOwner) View.GONE else View.VISIBLE
            tvOwner.text = entity.ownerName
            tvBatchNumber.text = entity.containerNo
        } else {
            val isShowOwner = entity.catName.isNullOrEmpty() && entity.batchNumber.isNullOrEmpty() && entity.boardNumber.isNullOrEmpty()
            llBatch.visibility = if (isShowOwner) View.GONE else View.VISIBLE
            tvOwner.text = entity.catName
            tvBatchNumber.text = entity.batchNumber
        }

        // The board row shows when board management is on and the item either requires a board or
        // already has a board number.
        boardNumber = entity.boardNumber
        boardId = entity.boardId
        // 判断是否开启了板口管理
        if (isOpenBoard && ("1" == entity.isBoard || !TextUtils.isEmpty(boardNumber))) {
            // 判断该单据是否有板号
            llSelectBoard.visibility = View.VISIBLE
            tvBoardNumber.text = entity.boardNumber
        } else {
            llSelectBoard.visibility = View.GONE
        }

        // The product type then decides the fields: multi-unit and fixed goods show only number,
        // bulk goods only weight, and all others both.
        unitLevel = if (TextUtils.isEmpty(entity.unitLevel)) "1" else entity.unitLevel
        var unitPrice: String? = ""
        if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) {//多规格
            vgNumber.visibility = View.VISIBLE
            lineNumber.visibility = View.VISIBLE
            vgWeight.visibility = View.GONE
            lineWeight.visibility = View.GONE
            entity.otherInfo?.forEach {
                if (it.level == unitLevel) {//找到规格
                    unitId = it.unitId
                    unitName = it.name
                    tvMultiUnitName.text = unitName
                    // A selected item keeps its own price; otherwise the matched unit's costPrice
                    // is used. If no level matches, unitPrice stays "" and the price field is left
                    // blank.
                    unitPrice = if (isSelect) entity.price else it.costPrice
                }
            }
        } else {
            if (TransformUtil.isBulk(entity.ifFixed)) {//散装
                vgNumber.visibility = View.GONE
                lineNumber.visibility = View.GONE
                vgWeight.visibility = View.VISIBLE
                lineWeight.visibility = View.VISIBLE
                // Bulk and non-fixed goods show the price through UnitUtils.getPriceWithUnit,
                // while fixed goods show entity.price as stored.
                unitPrice = UnitUtils.getPriceWithUnit(entity.price)
            } else {
                if (TransformUtil.isFixed(entity.ifFixed)) {//定量
                    vgNumber.visibility = View.VISIBLE
                    lineNumber.visibility = View.VISIBLE
                    vgWeight.visibility = View.GONE
                    lineWeight.visibility = View.GONE
                    unitPrice = entity.price
                } else {//非定量，支持数量和重量
                    vgNumber.visibility = View.VISIBLE
                    lineNumber.visibility = View.VISIBLE
                    vgWeight.visibility = View.VISIBLE
                    lineWeight.visibility = View.VISIBLE
                    unitPrice = UnitUtils.getPriceWithUnit(entity.price)
                }
            }
        }
        // A positive count is shown formatted, a non-empty count of zero such as "0.00" shows as
        // "0", and an empty count leaves the field blank.
        if (NumberUtils.toDouble(entity.packageValue) > 0) {
            etNumber.setText(NumberUtils.toStringDecimal(entity.packageValue))
        } else if (!TextUtils.isEmpty(entity.packageValue) && NumberUtils.toDouble(entity.packageValue) == 0.00) {//数量为0
            etNumber.setText("0")
        }
        // The weight label carries the configured weight unit, and the weight is filled only when
        // its converted value is above zero.
        tvWeight.text = String.format("重量（%s）", SystemSettingsUtils.getWeightUnit())
        if (NumberUtils.toDouble(UnitUtils.getWeightWithUnit(entity.weight)) > 0) {
            etWeight.setText(NumberUtil.numberDeal2(UnitUtils.getWeightWithUnit(entity.weight)))
        }
        // Both the check and the text use unitPrice, which may be the unit costPrice for
        // multi-unit items. A zero price stays blank except for agent items, which show "0".
        if (NumberUtils.toDouble(unitPrice) > 0) {
            etPrice.setText(NumberUtils.toStringDecimal(unitPrice))
        } else if (entity.isAgent) {
            // 代理商品，价格为0显示0
            etPrice.setText("0")
        }
        //设置数量输入限制
        setNumberInputFilter()
        //计算小计
        count()
    }

    /**
     * 小计 = 数量(或重量) * 单价
     */
    private fun count() {
        val number = NumberUtils.toString(etNumber)
        val weight = NumberUtils.toString(etWeight)
        val price = NumberUtils.toString(etPrice)
        val isFixedUnit = TransformUtil.isFixed(entity.ifFixed) || TransformUtil.isFixedMultiUnit(entity.ifFixed)
        //定量及多规格按数量，其余按重量
        val priceTotal = if (isFixedUnit) NumberUtils.mul(number, price) else NumberUtils.mul(weight, price)
        tvSubTotal.text = NumberUtils.toStringDecimal(priceTotal)
    }

    ///////////////////////////////////////////////////////////////////////////
    // 多规格商品处理
    ///////////////////////////////////////////////////////////////////////////

    private fun showMultiUnitPopup() {
        // The list holds fresh copies of the otherInfo entries; a null otherInfo gives an empty
        // list.
        val pop = ProductMultiUnitSelectPop(mContext)
        val list = ArrayList<ProductMultiUnitEntity>()
        entity.otherInfo?.forEach {
            val item = ProductMultiUnitEntity()
            item.unitId = it.unitId
            item.name = it.name
            item.level = it.level
            item.costPrice = it.costPrice
            list.add(item)
        }
        val adapter = ProductMultiUnitSelectAdapter(list)
        //选中当前的商品规格
        adapter.selectUnitId = unitId
        pop.setAdapter(adapter)
        pop.show(llMultiUnit)
        // The listener is attached after the popup is shown. Tapping the current level only closes
        // the popup; another level replaces the working unit, clears the count, fills the price
        // with that unit's costPrice, resets the filter and recomputes the subtotal. The item
        // itself changes only on finish.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as ProductMultiUnitEntity?
            if (unitLevel == item?.level) {//未改变
                pop.dismiss()
                return@OnItemClickListener
            }
            unitLevel = item?.level
            unitId = item?.unitId
            unitName = item?.name
            tvMultiUnitName.text = unitName
            etNumber.setText(null)//规格变化，清空数量
            etPrice.setText(NumberUtils.toStringDecimal(item?.costPrice))//直接赋值成本单价
            setNumberInputFilter()//产品规格发生变化，调整数量输入限制
            count()
            pop.dismiss()
        }
    }

    /**
     * 设置数量输入框限制
     */
    private fun setNumberInputFilter() {
        // A new single-filter array on each call, with the same two-digit filter as weight and
        // price.
        etNumber.filters = arrayOf(FloorValueFilter().setDigits(2))
    }

    /**
     * Picking a board replaces any price already typed: a positive costPrice is converted for
     * display and a missing or zero one clears the field, and the subtotal is then recomputed.
     */
    fun setBoardId(boardId: String?, boardNumber: String?, costPrice: String?) {
        this.boardId = boardId
        this.boardNumber = boardNumber
        tvBoardNumber.text = this.boardNumber
        if (NumberUtils.toDouble(costPrice) > 0) {
            val isFixedMultiUnit = TransformUtil.isFixedMultiUnit(entity.ifFixed)
            // isFixed excludes multi-unit goods, so the flag passed below is true for fixed or
            // multi-unit goods, as in onFinish.
            val isFixed = !isFixedMultiUnit && TransformUtil.isFixed(entity.ifFixed)
            etPrice.setText(NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(isFixed || isFixedMultiUnit, costPrice)))
        } else {
            // 价格没有时显示空
            etPrice.setText(null)
        }
        count()
    }

    fun show() {
        // The system keyboard is hidden first so input goes through the in-app keyboard attached
        // by touch.
        KeyboardHelper_Base.hideSoftKeyboard(mContext)
        dialog.show()
        //出现键盘获取焦点：散装商品先输入重量，其余先输入数量
        if (TransformUtil.isBulk(entity.ifFixed)) {
            touch("2")
        } else {
            touch("1")
        }
    }

    fun dismiss() {
        // Guarded so calling it while the dialog is closed does nothing.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    /**
     * Callbacks to the dialog's owner; onConfirm receives the same item passed to createDialog,
     * already updated.
     */
    interface OnClickListener {
        fun onRemove()//移除商品
        fun onConfirm(goodsItem: AllotOrderGoods)
    }
}
