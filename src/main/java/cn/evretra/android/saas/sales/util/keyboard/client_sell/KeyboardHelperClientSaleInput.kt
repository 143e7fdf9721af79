/*
 * Builds and drives a bottom sheet for typing a sale line's quantity, weight, unit price and
 * amount on a custom number keyboard. showDialogForClientSaleInput inflates the layout, binds the
 * views, wires the keyboard callbacks and fills the fields from a ClientSellGoodEntity; show()
 * then opens the sheet and focuses a row. The KeyboardHelper_Base tag "1" to "4" names the active
 * row (number, weight, price, amount), and touch() is the only place that changes it. Each field's
 * watcher recalculates only while its own row is active. The product kind in is_fixed decides
 * which rows show, the Next-key order, which values must be non-zero and whether the unit chip
 * opens a multi-unit picker. Finishing hands the values to onConfirm, then clears the form for
 * another entry or dismisses the sheet.
 */
package cn.evretra.android.saas.sales.util.keyboard.client_sell

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ClientSellGoodEntity
import cn.evretra.android.saas.sales.entity.ProductMultiUnitEntity
import cn.evretra.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.evretra.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.evretra.android.saas.sales.ui.widget.ProductMultiUnitSelectAdapter
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.IntegerValueFilter
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_Base

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

/**
 * 商品键盘输入
 *
 */
class KeyboardHelperClientSaleInput {

    /**
     * When true, the delete button shows, touch() loads the keyboardnumber layout, and finishing
     * dismisses the sheet instead of clearing it for the next entry.
     */
    private var isSelect: Boolean = false
    private var dialog: DialogPlus? = null
    /**
     * Called by onFinish with count, weight after unit conversion, price after inverse unit
     * conversion, amount, and the unit and board fields held below.
     */
    private var onConfirm: ((num: String, weight: String, price: String?, amount: String?, unitId: String?, unitLevel: String?, unitName: String?, boardId: String?, boardNumber: String?) -> Unit)? = null
    private var onDelete: (() -> Unit)? = null
    private lateinit var mContext: Activity
    private lateinit var tvGoodsName: TextView
    private lateinit var tvProductType: TextView
    private lateinit var tvBatchNumber: TextView
    private lateinit var tvBoardNumber: TextView
    private lateinit var tvDelete: TextView
    private lateinit var vgNumber: LinearLayout
    private lateinit var tvNumber: TextView
    private lateinit var etNumber: EditText
    /**
     * Current unit level; "1" means whole-number quantities (see setNumberInputFilter). It starts
     * from the entity, changes in the unit popup and resets to "1" after each entry when isSelect
     * is false.
     */
    private var unitLevel: String? = null
    private var unitId: String? = null
    private var unitName: String? = null
    /**
     * Copied from the entity in initData and passed back unchanged through onConfirm.
     */
    private var boardId: String? = null
    private var boardNumber: String? = null
    private lateinit var flClickUnit: FrameLayout
    private lateinit var tvUnitNumber: TextView
    private lateinit var vgWeight: LinearLayout
    private lateinit var tvWeight: TextView
    private lateinit var etWeight: EditText
    private lateinit var tvUnitWeight: TextView
    private lateinit var vgPrice: LinearLayout
    private lateinit var tvPrice: TextView
    private lateinit var etPrice: EditText
    private lateinit var tvUnitPrice: TextView
    private lateinit var vgAmount: LinearLayout
    private lateinit var tvAmount: TextView
    private lateinit var etAmount: EditText
    private lateinit var tvUnitAmount: TextView
    private lateinit var viewLine1: LinearLayout
    private lateinit var viewLine2: LinearLayout
    /**
     * Created in initView around the keyboard view. Its tag records which of the four rows is
     * attached, and every watcher and onNext read it.
     */
    private lateinit var helperBase: KeyboardHelper_Base
    private var entity: ClientSellGoodEntity? = null

    /**
     * 出库商品录入
     */
    fun showDialogForClientSaleInput(context: Activity, item: ClientSellGoodEntity?, isSelect: Boolean): KeyboardHelperClientSaleInput {
        // mContext, entity and isSelect are assigned before initView, because initView builds
        // helperBase from mContext and reads entity and isSelect to style the rows.
        this.mContext = context
        entity = item
        this.isSelect = isSelect
        val view = View.inflate(context, R.layout.layout_client_sale_input_edit_dialog, null)
        // initView must run first: initKeyboard registers on helperBase, and initData writes into
        // the views it binds.
        initView(view)
        initKeyboard()
        initData()

        // The sheet cannot be cancelled by an outside tap, so it closes only through the close
        // icon, delete, the back key or a finish while isSelect is true.
        dialog = DialogPlus.newDialog(context)
                .setContentHolder(ViewHolder(view))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setBackgroundColorResId(ContextCompat.getColor(mContext, R.color.color_transparent))
                .setOnClickListener { plus, view ->
                    when (view.id) {
                        // Tapping the unit chip opens the picker only while the chip is enabled,
                        // which initView allows only for fixed multi-unit products.
                        R.id.fl_click_unit, R.id.tv_unit_number -> {
                            showMultiUnitPopup()
                        }
                        R.id.iv_close -> {
                            plus.dismiss()
                        }
                        // onDelete is read when the tap happens, so setOnClickListener may be
                        // called after this method.
                        R.id.tv_delete -> {
                            onDelete?.invoke()
                            plus?.dismiss()
                        }
                    }
                }.setOnBackPressListener { dialog?.dismiss() }
                .create()
        return this
    }

    private fun initView(rootView: View?) {
        rootView?.apply {
            tvGoodsName = findViewById(R.id.tv_goods_name)
            tvDelete = findViewById(R.id.tv_delete)
            tvProductType = findViewById(R.id.tv_product_type)
            tvBatchNumber = findViewById(R.id.tv_batch_number)
            tvBoardNumber = findViewById(R.id.tv_board_number)

            vgNumber = findViewById(R.id.vg_number)
            tvNumber = findViewById(R.id.tv_number)
            etNumber = findViewById(R.id.et_number)

            flClickUnit = findViewById(R.id.fl_click_unit)
            tvUnitNumber = findViewById(R.id.tv_unit_number)

            vgWeight = findViewById(R.id.vg_weight)
            tvWeight = findViewById(R.id.tv_weight)
            etWeight = findViewById(R.id.et_weight)
            tvUnitWeight = findViewById(R.id.tv_unit_weight)

            vgPrice = findViewById(R.id.vg_price)
            tvPrice = findViewById(R.id.tv_price)
            etPrice = findViewById(R.id.et_price)
            tvUnitPrice = findViewById(R.id.tv_unit_price)

            vgAmount = findViewById(R.id.vg_amount)
            tvAmount = findViewById(R.id.tv_amount)
            etAmount = findViewById(R.id.et_amount)
            tvUnitAmount = findViewById(R.id.tv_unit_amount)

            viewLine1 = findViewById(R.id.view_line1)
            viewLine2 = findViewById(R.id.view_line2)

            var keyboardView = findViewById<KeyBoardView_Base>(R.id.keyboard_view)
            helperBase = KeyboardHelper_Base(mContext, keyboardView)

            // The weight field's filter is fixed here. The number field's filter is chosen
            // separately by setNumberInputFilter from unitLevel.
            val filter = FloorValueFilter().setDigits(2)

            etWeight.filters = arrayOf<InputFilter>(filter)

            // The delete button appears only when an existing line is opened (isSelect true).
            tvDelete.visibility = if (isSelect) View.VISIBLE else View.GONE

            // For a fixed multi-unit product the unit label becomes a padded, centred chip with an
            // open icon. Otherwise it is a plain, disabled caption aligned bottom-end.
            if (TransformUtil.isFixedMultiUnit(entity?.is_fixed)) {
                //定装多单位
                flClickUnit.isEnabled = true
                tvUnitNumber.isEnabled = true
                tvUnitNumber.gravity = Gravity.CENTER
                tvUnitNumber.setPadding(UiUtils.dp2px(10f), 0, UiUtils.dp2px(10f), 0)
                tvUnitNumber.setBackgroundResource(R.drawable.shape_rec_str_e8_fa_r25)
                tvUnitNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_multi_unit_open, 0)
            } else {
                flClickUnit.isEnabled = false
                tvUnitNumber.isEnabled = false
                tvUnitNumber.gravity = Gravity.BOTTOM or Gravity.END
                tvUnitNumber.setPadding(0, 0, 0, 0)
                tvUnitNumber.setBackgroundResource(0)
                tvUnitNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }

            // Each row is a TouchLinearLayout that takes every touch from its label and field, so
            // its listener runs wherever the row is tapped. touch() only switches the highlight
            // and re-attaches the custom keyboard.
            vgNumber.setOnTouchListener(object : View.OnTouchListener {
                // The listener returns false, so the touch still reaches the field beneath it.
                // Every event, not just a lift, calls touch() and re-attaches the keyboard.
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    touch("1")
                    // The unit chip sits inside the row and gets no touch of its own, so a lift on
                    // it (when enabled) opens the unit popup here.
                    val at = IntArray(2).also { flClickUnit.getLocationOnScreen(it) }
                    if (event?.action == MotionEvent.ACTION_UP && flClickUnit.isEnabled
                            && event.rawX.toInt() - at[0] in 0 until flClickUnit.width && event.rawY.toInt() - at[1] in 0 until flClickUnit.height) {
                        showMultiUnitPopup()
                    }
                    return false
                }
            })

            vgWeight.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    touch("2")
                    return false
                }
            })

            vgPrice.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    touch("3")
                    return false
                }
            })

            vgAmount.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    touch("4")
                    return false
                }
            })

            // Amount to price: for calibration or bulk goods price = amount / weight, otherwise
            // amount / number. Example: amount 100, weight 4 gives price 25. A zero divisor leaves
            // price unchanged.
            etAmount.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    // Only the row the user is editing drives the update. Setting etPrice here
                    // fires the price watcher, which returns because the tag is still "4", so
                    // fields do not update each other in a loop.
                    if (helperBase.tag != "4") {
                        return
                    }

                    if (TransformUtil.isCalibration(entity!!.is_fixed) || TransformUtil.isBulk(entity!!.is_fixed)) {
                        val amount = NumberUtils.toDouble(etAmount.text.toString())
                        val weight = NumberUtils.toDouble(etWeight.text.toString())
                        if (weight != 0.0) {
                            val result = NumberUtils.div(amount, weight)
                            etPrice.setText(NumberUtils.toStringDecimal(result))
                        }
                    } else {
                        val amount = NumberUtils.toDouble(etAmount.text.toString())
                        val num = NumberUtils.toDouble(etNumber.text.toString())
                        if (num != 0.0) {
                            val result = NumberUtils.div(amount, num)
                            etPrice.setText(NumberUtils.toStringDecimal(result))
                        }
                    }
                }

                override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

                }
            })
            // Number to amount, only for fixed and fixed multi-unit goods: amount = number x
            // price. Example: 3 x 12.5 gives 37.5.
            etNumber?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    if (helperBase.tag != "1") {
                        return
                    }

                    if (TransformUtil.isFixed(entity!!.is_fixed) || TransformUtil.isFixedMultiUnit(entity!!.is_fixed)) {
                        val number = NumberUtils.toDouble(etNumber.text.toString())
                        val price = NumberUtils.toDouble(etPrice.text.toString())
                        val mul = NumberUtils.mul(number, price)
                        etAmount.setText(NumberUtils.toStringDecimal(mul))
                    }
                }

                override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

                }
            })
            // Weight to amount, only for bulk and calibration goods: amount = weight x price.
            // Example: 2.5 x 8 gives 20.
            etWeight.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    if (helperBase.tag != "2") {
                        return
                    }

                    if (TransformUtil.isBulk(entity!!.is_fixed) || TransformUtil.isCalibration(entity!!.is_fixed)) {
                        val weight = NumberUtils.toDouble(etWeight.text.toString())
                        val price = NumberUtils.toDouble(etPrice.text.toString())
                        val mul = NumberUtils.mul(weight, price)
                        etAmount.setText(NumberUtils.toStringDecimal(mul))
                    }
                }

                override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

                }
            })
            // Price to amount: fixed kinds multiply by number, every other kind by weight. The
            // amount watcher does not run in turn, because the tag is "3".
            etPrice.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    if (helperBase.tag != "3") {
                        return
                    }

                    if (TransformUtil.isFixed(entity!!.is_fixed) || TransformUtil.isFixedMultiUnit(entity!!.is_fixed)) {
                        //单价更改计算金额
                        val price = NumberUtils.toDouble(etPrice.text.toString())
                        val number = NumberUtils.toDouble(etNumber.text.toString())
                        val mul = NumberUtils.mul(number, price)
                        etAmount.setText(NumberUtils.toStringDecimal(mul))
                    } else {
                        //单价更改计算金额
                        val price = NumberUtils.toDouble(etPrice.text.toString())
                        val weight = NumberUtils.toDouble(etWeight.text.toString())
                        val mul = NumberUtils.mul(weight, price)
                        etAmount.setText(NumberUtils.toStringDecimal(mul))
                    }
                }

                override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

                }
            })
        }
    }

    /**
     * Reloads the keyboard layout for the mode, resets all four rows to the idle border and grey
     * labels, then highlights the chosen row and attaches the keyboard to its field. Any tag
     * outside "1" to "4" leaves every row idle and attaches nothing.
     */
    fun touch(tag: String) {
        if (isSelect) {
            helperBase.setXml(R.xml.keyboardnumber)
        } else {
            helperBase.setXml(R.xml.keyboardnumber_input)
        }
        vgNumber.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4)
        tvNumber.setTextColor(ContextCompat.getColor(mContext, R.color.color_aa))
        tvUnitNumber.setTextColor(ContextCompat.getColor(mContext, R.color.color_aa))

        vgWeight.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4)
        tvWeight.setTextColor(ContextCompat.getColor(mContext, R.color.color_aa))
        tvUnitWeight.setTextColor(ContextCompat.getColor(mContext, R.color.color_aa))

        vgPrice.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4)
        tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_aa))
        tvUnitPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_aa))

        vgAmount.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4)
        tvAmount.setTextColor(ContextCompat.getColor(mContext, R.color.color_aa))
        tvUnitAmount.setTextColor(ContextCompat.getColor(mContext, R.color.color_aa))

        when (tag) {
            "1" -> {
                vgNumber.setBackgroundResource(R.drawable.shape_rec_null_str_4_26ceb4_r8)
                tvNumber.setTextColor(ContextCompat.getColor(mContext, R.color.color_36))
                tvUnitNumber.setTextColor(ContextCompat.getColor(mContext, R.color.color_36))
                helperBase.attachTo(etNumber)
            }
            "2" -> {
                vgWeight.setBackgroundResource(R.drawable.shape_rec_null_str_4_26ceb4_r8)
                tvWeight.setTextColor(ContextCompat.getColor(mContext, R.color.color_36))
                tvUnitWeight.setTextColor(ContextCompat.getColor(mContext, R.color.color_36))
                helperBase.attachTo(etWeight)
            }
            "3" -> {
                vgPrice.setBackgroundResource(R.drawable.shape_rec_null_str_4_26ceb4_r8)
                tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_36))
                tvUnitPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_36))
                helperBase.attachTo(etPrice)
            }
            "4" -> {
                vgAmount.setBackgroundResource(R.drawable.shape_rec_null_str_4_26ceb4_r8)
                tvAmount.setTextColor(ContextCompat.getColor(mContext, R.color.color_36))
                tvUnitAmount.setTextColor(ContextCompat.getColor(mContext, R.color.color_36))
                helperBase.attachTo(etAmount)
            }
        }
    }

    private fun initKeyboard() {
        helperBase.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
            // Next-key order: number goes to weight for calibration goods and to price otherwise;
            // weight goes to price; price goes to amount; amount wraps to weight for bulk goods
            // and to number otherwise.
            override fun onNext() {
                when (helperBase.getTag()) {
                    "1" -> {
                        if (TransformUtil.isCalibration(entity?.is_fixed)) {
                            touch("2")
                        } else {
                            touch("3")
                        }
                    }
                    "2" -> {
                        touch("3")
                    }
                    "3" -> {
                        touch("4")
                    }
                    "4" -> {
                        if (TransformUtil.isBulk(entity?.is_fixed)) {
                            touch("2")
                        } else {
                            touch("1")
                        }

                    }
                }
            }

            override fun onFinish() {
                // count stays a string and is passed to onConfirm as typed and formatted. weight
                // becomes a number so it can be converted below.
                var count = NumberUtils.toStringDecimal(etNumber.text)//数量
                var weight = NumberUtils.toDouble(etWeight)//斤数

                // A zero count blocks only non-bulk goods, and a zero weight blocks only goods
                // that are neither fixed nor fixed multi-unit. Calibration and non-standard goods
                // therefore need both values.
                if (NumberUtils.toDouble(count) == 0.0) {
                    if (!TransformUtil.isBulk(entity?.is_fixed)) {
                        ToastUtils.show("请输入数量")
                        return
                    }
                }
                if (NumberUtils.toDouble(weight) == 0.0) {
                    if (!(TransformUtil.isFixed(entity?.is_fixed) || TransformUtil.isFixedMultiUnit(entity?.is_fixed))) {
                        ToastUtils.show("请输入重量")
                        return
                    }
                }

                // The entered weight is halved when the kg setting is off, e.g. 10 is passed on as
                // 5.
                if (!SystemSettingsUtils.isOpenKg()) {
                    //未开启公斤，需要转化
                    weight /= 2
                }
                var price = etPrice.text.toString()
                var amount = NumberUtils.toStringDecimal(etAmount.text)//金额

                // The isNumber flag is the same one initData passes to getPriceWithUnit, so the
                // price is converted back the same way it was converted for display.
                var isNumber = TransformUtil.isFixed(entity?.is_fixed) || TransformUtil.isFixedMultiUnit(entity?.is_fixed)
                price = UnitUtils.getPriceWithUnitInverse(isNumber, price)

                onConfirm?.invoke(count, NumberUtils.toStringDecimal(weight), price, amount, unitId, unitLevel, unitName, boardId, boardNumber)
                // In continuous entry (isSelect false) the form is kept open and reset: fields are
                // emptied, the unit returns to level "1" with integer-only input, and a multi-unit
                // product takes its level-"1" unit name again.
                if (!isSelect) {
                    var str: String? = null
                    etNumber.setText(str)
                    etWeight.setText(str)
                    etPrice.setText(str)
                    etAmount.setText(str)
                    unitLevel = "1"
                    setNumberInputFilter()
                    if (TransformUtil.isFixedMultiUnit(entity?.is_fixed)) {
                        entity?.unit_list?.forEach {
                            if (unitLevel == it.level) {
                                unitId = it.unitId
                                unitName = it.name
                                tvUnitNumber.text = unitName
                                tvUnitPrice.text = "元/$unitName"
                            }
                        }
                    }
                    // The refocused row matches show(): weight for bulk goods, number for the
                    // rest.
                    if (TransformUtil.isBulk(entity?.is_fixed)) {
                        touch("2")
                    } else {
                        touch("1")
                    }
                    ToastUtils.show("录入成功")
                } else {
                    // When an existing line was opened, one confirm ends the edit.
                    dialog?.dismiss()
                }
            }

            override fun onAdd() {

            }

            override fun onMul() {

            }

            override fun onSub() {

            }

        })
    }

    /**
     * Does nothing when entity is null. Otherwise it fills labels, lays out the rows for the
     * product kind and pre-fills the non-zero values.
     */
    private fun initData() {
        entity?.let {
            //商品名字
            tvGoodsName.text = it.product_name

            //批次号
            var string = ""
            if (!it.batch_number.isNullOrEmpty()) {
                string = it.batch_number.toString()
            }
            // The owner or supplier is placed before the batch number, separated by two spaces.
            // Example: "A" and "B001" give "A  B001".
            if (!it.ownerOrSupplier.isNullOrEmpty()) {
                string = it.ownerOrSupplier + "  " + string
            }
            tvBatchNumber.text = string

            //板号
            boardId = it.board_id
            boardNumber = it.board_number
            val openBoard = SystemSettingsUtils.isOpenBoard()
            // The board label shows only when boards are enabled in settings and the item has
            // is_board "1". Its text is set only when there is a board number.
            if (openBoard && it.is_board == "1") {
                tvBoardNumber.visibility = View.VISIBLE
                if (!it.board_number.isNullOrEmpty()) {
                    tvBoardNumber.text = "板号：" + it.board_number
                }
            } else {
                tvBoardNumber.visibility = View.GONE
            }

            // "件" is the fallback quantity label. A multi-unit product replaces it only when a
            // unit_list entry matches unitLevel.
            var numberStr: String? = "件"

            //单位等级，默认1
            unitLevel = if (it.unit_level.isNullOrEmpty()) "1" else it.unit_level

            val isCalibration = TransformUtil.isCalibration(it.is_fixed)
            // Calibration goods move the price and amount rows to the second line. They must leave
            // viewLine1 before being added to viewLine2, since Android throws when a view that
            // still has a parent is added elsewhere.
            if (isCalibration) {
                viewLine1.removeView(vgPrice)
                viewLine1.removeView(vgAmount)
                viewLine2.visibility = View.VISIBLE
                val layoutParams = vgWeight.layoutParams as LinearLayout.LayoutParams
                layoutParams.marginEnd = 0
                vgWeight.layoutParams = layoutParams
                viewLine2.addView(vgPrice)
                viewLine2.addView(vgAmount)
            } else {
                viewLine2.visibility = View.GONE
            }
            var type: String
            var unitAmount = "元/件"
            // Fixed multi-unit shows number only, bulk shows weight only, fixed shows number only,
            // and any other kind shows both. Weight-priced kinds label the price per weight unit
            // from settings.
            if (TransformUtil.isFixedMultiUnit(it.is_fixed)) {
                type = "定装多单位"
                //定装单位
                vgNumber.visibility = View.VISIBLE
                vgWeight.visibility = View.GONE
                // Takes id and name from the unit whose level equals unitLevel. If none matches,
                // unitId and unitName stay unset and the labels keep "件".
                it.unit_list?.forEach {
                    if (unitLevel == it.level) {
                        unitId = it.unitId
                        unitName = it.name
                        tvUnitNumber.text = unitName
                        numberStr = unitName
                        unitAmount = "元/$unitName"
                    }
                }
            } else if (TransformUtil.isBulk(it.is_fixed)) {
                //散装
                type = "散装"
                vgNumber.visibility = View.GONE
                vgWeight.visibility = View.VISIBLE
                unitAmount = "元/" + SystemSettingsUtils.getWeightUnit()

            } else {
                if (TransformUtil.isFixed(it.is_fixed)) {
                    //定装,但非标定
                    vgNumber.visibility = View.VISIBLE
                    vgWeight.visibility = View.GONE
                    type = "定装"
                } else {
                    //非标定
                    type = "非标定"
                    vgNumber.visibility = View.VISIBLE
                    vgWeight.visibility = View.VISIBLE
                    unitAmount = "元/" + SystemSettingsUtils.getWeightUnit()
                }
            }
            tvProductType.text = type

            // Applied after unitLevel is known, so pre-filled and typed numbers follow the unit's
            // rule.
            setNumberInputFilter()

            // Zero values are left blank rather than written as 0. Weight and price are converted
            // to the display unit on the way in.
            if (NumberUtils.toDouble(it.packageValue) != 0.0) {
                etNumber.setText(NumberUtils.toStringDecimal(it.packageValue))
            }

            tvUnitNumber.text = numberStr
            if (NumberUtils.toDouble(it.weight) != 0.0) {
                etWeight.setText(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(it.weight)))
            }
            tvUnitWeight.text = SystemSettingsUtils.getWeightUnit()

            if (NumberUtils.toDouble(it.price) != 0.0) {
                var isNumber = TransformUtil.isFixed(it.is_fixed) or TransformUtil.isFixedMultiUnit(it.is_fixed)
                etPrice.setText(NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(isNumber, it.price)))
            }
            if (NumberUtils.toDouble(it.amount) != 0.0) {
                etAmount.setText(NumberUtils.toStringDecimal(it.amount))
            }
            tvUnitPrice.text = unitAmount
        }
    }

    /**
     * Copies unit_list into new ProductMultiUnitEntity objects for the adapter and marks the
     * current unitId as selected.
     */
    private fun showMultiUnitPopup() {
        //展示多单位列表
        val spinnerPop = ProductMultiUnitSelectPop(mContext)
        val unitList = ArrayList<ProductMultiUnitEntity>()
        entity?.let {
            it.unit_list?.forEach {
                val unit = ProductMultiUnitEntity()
                unit.unitId = it.unitId
                unit.name = it.name
                unit.level = it.level
                unitList.add(unit)
            }
        }
        val adapter = ProductMultiUnitSelectAdapter(unitList)
        adapter.selectUnitId = unitId
        spinnerPop.setAdapter(adapter)
        spinnerPop.show(tvUnitNumber)
        // Picking the level already in use only closes the popup. A different level replaces the
        // unit fields and the number filter.
        adapter.setOnItemClickListener { adapter, view, position ->
            val productMultiUnitEntity = adapter.getItem(position) as ProductMultiUnitEntity?
            if (unitLevel == productMultiUnitEntity?.level) {
                spinnerPop.dismiss()
                return@setOnItemClickListener
            }
            unitLevel = productMultiUnitEntity?.level
            unitId = productMultiUnitEntity?.unitId
            unitName = productMultiUnitEntity?.name
            // Switching to level "1" clears the quantity, since a new filter only checks later
            // edits and would leave a decimal quantity in place.
            if ("1" == unitLevel) {
                etNumber.setText(null as CharSequence?)
            }
            setNumberInputFilter()

            tvUnitNumber.setText(productMultiUnitEntity?.name)
            tvUnitPrice.setText(String.format("元/%s", productMultiUnitEntity?.name))
            spinnerPop.dismiss()
        }
    }

    /**
     * Replaces the number field's whole filter array: level "1" allows integers only, any other
     * level the two-digit floor filter.
     */
    private fun setNumberInputFilter() {//单位等级为1只能输入整数
        if (unitLevel == "1") {
            etNumber?.filters = arrayOf<InputFilter>(IntegerValueFilter())
        } else {
            val filter = FloorValueFilter().setDigits(2)
            etNumber?.filters = arrayOf<InputFilter>(filter)
        }
    }

    /**
     * Requires showDialogForClientSaleInput to have run first, since the dialog, entity and
     * lateinit views come from it. The system keyboard is hidden so only the custom keyboard
     * shows.
     */
    fun show() {
        KeyboardHelper_Base.hideSoftKeyboard(mContext)
        dialog?.show()

        //散装默认选中重量，否则数量
        if (TransformUtil.isBulk(entity?.is_fixed)) {
            touch("2")
        } else {
            touch("1")
        }
    }

    /**
     * @param onConfirm
     * (num: String, weight: String, price: String?, amount: String?, unitId: String?, unitLevel: String?, unitName: String?, boardId: String?, boardNumber: String?)
     */
    fun setOnClickListener(onConfirm: ((num: String, weight: String, price: String?, amount: String?, unitId: String?, unitLevel: String?, unitName: String?, boardId: String?, boardNumber: String?) -> Unit)?, onDelete: (() -> Unit)?): KeyboardHelperClientSaleInput {
        // Both callbacks may be null. The builder returns this so it can be chained after
        // showDialogForClientSaleInput and before show().
        this.onConfirm = onConfirm
        this.onDelete = onDelete
        return this
    }
}
