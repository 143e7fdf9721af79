/*
 * Drives a bottom-anchored purchase-line editor for one goods item, covering quantity or weight,
 * tare, unit price, commission, suggested price, subtotal and share fee. The caller runs
 * showDialogForPurchase first, which stores the mode flags, binds and configures the views in
 * initView, fills them from the GoodsItem in initData, and only then builds the DialogPlus. The
 * caller then attaches callbacks with setOnClickListener and calls show. Price and subtotal are
 * computed in both directions: count() derives the subtotal from the inputs, and typing a subtotal
 * back-solves the unit price through countPrice. Two boolean flags stop each programmatic write
 * from setting off the opposite calculation. On confirm, the inputs are validated, converted with
 * UnitUtils and passed as strings to the confirm callback.
 */
package cn.evretra.android.saas.sales.util.keyboard.buy

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SoftKeyboardUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ProductMultiUnitEntity
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.evretra.android.saas.sales.ui.widget.ProductMultiUnitSelectAdapter
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.PurchaseSettingsUtils
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

/**
 * 采购商品编辑 Dialog
 */
class PurchaseGoodEditDialog : View.OnFocusChangeListener, TextWatcher {
    /**
     * Dialog
     */
    private var dialog: DialogPlus? = null
    /**
     * Set in showDialogForPurchase before any other method runs; it supplies the window metrics,
     * colors and soft-keyboard handling.
     */
    private lateinit var mContext: Activity
    private lateinit var llRoot: LinearLayout

    private lateinit var tvGoodsName: TextView
    private lateinit var llMultiUnit: LinearLayout
    private lateinit var lineMultiUnit: View
    private lateinit var tvMultiUnitLabel: TextView
    private lateinit var tvMultiUnitName: TextView
    private lateinit var llSourceCode: LinearLayout
    private lateinit var etSourceCode: EditText
    private lateinit var llPackage: LinearLayout
    private lateinit var tvPackageLabel: TextView
    private lateinit var tvPackageSub: ImageView
    private lateinit var etPackage: EditText
    private lateinit var tvPackageAdd: ImageView
    private lateinit var llWeight: LinearLayout
    private lateinit var tvWeightUnit: TextView
    private lateinit var tvWeightSub: ImageView
    private lateinit var etWeight: EditText
    private lateinit var tvWeightAdd: ImageView
    private lateinit var llTare: LinearLayout
    private lateinit var tvTareUnit: TextView
    private lateinit var tvTareSub: ImageView
    private lateinit var etTare: EditText
    private lateinit var tvTareAdd: ImageView

    private lateinit var etPrice: EditText
    private lateinit var llCommission: LinearLayout
    private lateinit var tvCommissionUnt: TextView
    private lateinit var etCommission: EditText
    private lateinit var llSuggestPrice: LinearLayout
    private lateinit var etSuggestPrice: EditText
    private lateinit var llSubtotal: LinearLayout
    private lateinit var etSubtotal: EditText

    /**
     * 分摊费用
     */
    private lateinit var llShareFee: LinearLayout
    private lateinit var etShareFee: EditText

    private lateinit var ivDeleteSourceCode: ImageView
    private lateinit var ivDeletePrice: ImageView
    private lateinit var ivDeleteCommission: ImageView
    private lateinit var ivDeleteSuggestPrice: ImageView
    private lateinit var ivDeleteSubtotal: ImageView

    private lateinit var ivDeleteShareFee: ImageView

    /**
     * Tells which of the six clearable fields holds focus (1 source code, 2 price, 3 commission, 4
     * suggest price, 5 subtotal, 6 share fee; 0 none). The shared afterTextChanged cannot tell
     * which EditText changed, so it relies on this code.
     */
    private var clickPosition: Int = 0
    /**
     * Together with isModify, this decides editability: the pair isModify=true and isBatchOn=false
     * locks source code, package, commission, suggest price, weight and tare, and hides the +/-
     * steppers.
     */
    private  var isBatchOn: Boolean = false
    private var isCanEditAmount: Boolean = false
    private var isModify: Boolean = false
    private var isCanEditShareFee: Boolean = false
    private var isShowShareFee: Boolean = false

    private var isFixed: String? = null
    /**
     * These four unit fields start from the entity's unit matching unitLevel and are replaced when
     * another unit is picked in the popup; unitId, unitLevel and unitName are returned through
     * onConfirm.
     */
    private var unitId: String? = null
    /**
     * A value of "1" is the only level for which the suggested price stays editable and shows its
     * delete icon; the other levels force suggest price to "0".
     */
    private var unitLevel: String? = null
    private var unitName: String? = null
    private var unitRelationMaster: String? = null

    /**
     * When false, the price watcher skips count(), so writing a computed or loaded price does not
     * recompute and overwrite the subtotal.
     */
    private var isPriceChangeListener = true
    /**
     * When false, the subtotal watcher ignores the change, so subtotals written by count() or
     * initData do not back-solve the price.
     */
    private var isTotalChangeListener = true

    /**
     * Receives the values in the order packed by setConfirmData; weight, tare, price and suggest
     * price arrive after the UnitUtils inverse conversion.
     */
    private var onConfirm: ((packageValue: String,
                             weight: String,
                             tare: String,
                             price: String,
                             buyCommission: String,
                             suggestPrice: String,
                             sourceCode: String,
                             totalAmount: String,
                             unitId: String?,
                             unitLevel: String?,
                             unitName: String?,
                             shareFee: String?) -> Unit)? = null
    private var onDelete: (() -> Unit)? = null

    /**
     * Must run before show(); until it does, dialog is null and show() does nothing. Returns this
     * so setOnClickListener and show can be chained.
     */
    fun showDialogForPurchase(context: Activity, entity: GoodsItem?, isBatchOn: Boolean,
                              isCanEditAmount: Boolean, isSelect: Boolean, isModify: Boolean,
                              isCanEditShareFee: Boolean, isShowShareFee: Boolean): PurchaseGoodEditDialog {
        mContext = context
        // The flags and unitLevel must be stored before initView, because initView reads them to
        // set enabled states and visibility.
        this.isBatchOn = isBatchOn
        this.isCanEditAmount = isCanEditAmount
        this.isModify = isModify
        this.isCanEditShareFee = isCanEditShareFee
        this.isShowShareFee = isShowShareFee
        isFixed = entity?.isFixed
        // An item with a null or empty unit level is treated as level "1".
        unitLevel = if (entity?.unitLevel.isNullOrEmpty()) "1" else entity?.unitLevel

        val contentView = View.inflate(context, R.layout.layout_purchase_good_edit_dialog, null)
        initView(contentView, isSelect)
        initData(entity)
        // The focus listeners and this class's text watcher are attached only after initData, so
        // the initial fill never runs afterTextChanged. Each of these fields then carries two
        // watchers: this one for delete icons and the calculation watcher from initView.
        etSourceCode.onFocusChangeListener = this
        etPrice.onFocusChangeListener = this
        etCommission.onFocusChangeListener = this
        etSuggestPrice.onFocusChangeListener = this
        etSubtotal.onFocusChangeListener = this
        etShareFee.onFocusChangeListener = this

        etSourceCode.addTextChangedListener(this)
        etPrice.addTextChangedListener(this)
        etCommission.addTextChangedListener(this)
        etSuggestPrice.addTextChangedListener(this)
        etSubtotal.addTextChangedListener(this)
        etShareFee.addTextChangedListener(this)

        // The back press goes through the listener below; tapping the overlay does not dismiss,
        // because the dialog is not cancelable.
        dialog = DialogPlus.newDialog(context)
            .setContentHolder(ViewHolder(contentView))
            .setGravity(Gravity.BOTTOM)
            .setCancelable(false)
            .setBackgroundColorResId(ContextCompat.getColor(mContext, R.color.color_transparent))
            .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
            .setOnClickListener { dialog, view ->
                when (view.id) {
                    R.id.iv_close -> {
                        // Hides the keyboard before dismissing so it does not stay open over the
                        // screen underneath.
                        SoftKeyboardUtils.hideSoftInput(mContext)
                        dialog.dismiss()
                    }
                    // Each stepper changes the EditText text, which fires that field's initView
                    // watcher, so count() recomputes the subtotal after every tap.
                    R.id.tv_package_sub -> GoodUtil.calculationNumber(etPackage, false) // 包装数量减
                    R.id.tv_package_add -> GoodUtil.calculationNumber(etPackage, true)  // 包装数量加
                    R.id.tv_weight_sub -> GoodUtil.calculationNumber(etWeight, false)   // 重量减
                    R.id.tv_weight_add -> GoodUtil.calculationNumber(etWeight, true)    // 重量加
                    R.id.tv_tare_sub -> GoodUtil.calculationNumber(etTare, false)       // 去皮减
                    R.id.tv_tare_add -> GoodUtil.calculationNumber(etTare, true)        // 去皮加
                    R.id.tv_multi_unit_name -> showMultiUnitPopup(entity) // 计量单位
                    // Each clear fires the field's watchers as a typed edit would; for example,
                    // clearing price reruns count(), and clearing subtotal goes through the
                    // subtotal watcher's checks.
                    R.id.iv_delete_source_code -> etSourceCode.setText(null)    //渠道商品编码
                    R.id.iv_delete_price -> etPrice.setText(null)              //采购单价
                    R.id.iv_delete_commission -> etCommission.setText(null)    //采购佣金
                    R.id.iv_delete_suggest_price -> etSuggestPrice.setText(null)    //建议采购价
                    R.id.iv_delete_subtotal -> etSubtotal.setText(null)    //采购金额
                    R.id.iv_delete_share_fee -> etShareFee.setText(null)    //分摊费用
                    // Validates and may return early; the dialog stays open whenever validation
                    // fails.
                    R.id.tv_confirm -> setConfirmData()         // 保存
                }
            }
            .setOnBackPressListener {
                dialog?.dismiss()
            }
            .create()

        return this
    }

    /**
     * The view is the freshly inflated layout; a null view leaves every lateinit field unbound,
     * and any later access then throws.
     */
    private fun initView(view: View?, isSelect: Boolean) {
        view?.let {
            llRoot = it.findViewById(R.id.ll_root)
            tvGoodsName = it.findViewById(R.id.tv_goods_name)
            llMultiUnit = it.findViewById(R.id.ll_multi_unit)
            lineMultiUnit = it.findViewById(R.id.line_multi_unit)
            tvMultiUnitLabel = it.findViewById(R.id.tv_multi_unit_label)
            tvMultiUnitName = it.findViewById(R.id.tv_multi_unit_name)
            llSourceCode = it.findViewById(R.id.ll_source_code)
            etSourceCode = it.findViewById(R.id.et_source_code)
            llPackage = it.findViewById(R.id.ll_package)
            tvPackageLabel = it.findViewById(R.id.tv_package_label)
            tvPackageSub = it.findViewById(R.id.tv_package_sub)
            etPackage = it.findViewById(R.id.et_package)
            tvPackageAdd = it.findViewById(R.id.tv_package_add)
            llWeight = it.findViewById(R.id.ll_weight)
            tvWeightUnit = it.findViewById(R.id.tv_weight_unit)
            tvWeightSub = it.findViewById(R.id.tv_weight_sub)
            etWeight = it.findViewById(R.id.et_weight)
            tvWeightAdd = it.findViewById(R.id.tv_weight_add)
            llTare = it.findViewById(R.id.ll_tare)
            tvTareUnit = it.findViewById(R.id.tv_tare_unit)
            tvTareSub = it.findViewById(R.id.tv_tare_sub)
            etTare = it.findViewById(R.id.et_tare)
            tvTareAdd = it.findViewById(R.id.tv_tare_add)
            etPrice = it.findViewById(R.id.et_price)
            llCommission = it.findViewById(R.id.ll_commission)
            tvCommissionUnt = it.findViewById(R.id.tv_commission_unt)
            etCommission = it.findViewById(R.id.et_commission)
            llSuggestPrice = it.findViewById(R.id.ll_suggest_price)
            etSuggestPrice = it.findViewById(R.id.et_suggest_price)
            llSubtotal = it.findViewById(R.id.ll_subtotal)
            etSubtotal = it.findViewById(R.id.et_subtotal)
            llShareFee = it.findViewById(R.id.ll_share_fee)
            etShareFee = it.findViewById(R.id.et_share_fee)
            ivDeleteSourceCode = it.findViewById(R.id.iv_delete_source_code)
            ivDeletePrice = it.findViewById(R.id.iv_delete_price)
            ivDeleteCommission = it.findViewById(R.id.iv_delete_commission)
            ivDeleteSuggestPrice = it.findViewById(R.id.iv_delete_suggest_price)
            ivDeleteSubtotal = it.findViewById(R.id.iv_delete_subtotal)
            ivDeleteShareFee = it.findViewById(R.id.iv_delete_share_fee)

            etSourceCode.filters = arrayOf(EmojiInputFilter())
            // In pure modify mode (isModify true, isBatchOn false), source code, package and
            // commission become read-only; new entries and batch mode keep them editable.
            etSourceCode.isEnabled = !isModify || isBatchOn
            etPackage.isEnabled = !isModify || isBatchOn
            // All numeric fields get a FloorValueFilter set to 2 digits; one filter array is
            // shared by weight, tare and commission, and another by the price-type fields.
            val inputNumberFilter = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
            etWeight.filters = inputNumberFilter
            etTare.filters = inputNumberFilter
            val inputUnitPriceFilter = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
            etPrice.filters = inputUnitPriceFilter
            etCommission.filters = inputNumberFilter
            etCommission.isEnabled = !isModify || isBatchOn
            etSuggestPrice.filters = inputUnitPriceFilter
            // Suggest price also requires the base unit; under pure modify or a non-base unit it
            // stays disabled.
            etSuggestPrice.isEnabled = (!isModify || isBatchOn) && "1" == unitLevel
            etSubtotal.filters = inputUnitPriceFilter
            etShareFee.filters = inputUnitPriceFilter

            // The unit row and its divider appear only for fixed multi-unit goods, the only case
            // where showMultiUnitPopup can be reached.
            llMultiUnit.visibility = if (TransformUtil.isFixedMultiUnit(isFixed)) VISIBLE else GONE
            lineMultiUnit.visibility = if (TransformUtil.isFixedMultiUnit(isFixed)) VISIBLE else GONE
            // The source code row needs both batch mode and the purchase setting; the suggest
            // price row below follows the same rule.
            llSourceCode.visibility = if (isBatchOn && PurchaseSettingsUtils.isOpenSourceCode()) VISIBLE else GONE

            tvPackageSub.visibility = if (!isBatchOn && isModify) GONE else VISIBLE
            tvPackageAdd.visibility = if (!isBatchOn && isModify) GONE else VISIBLE
            tvWeightSub.visibility = if (!isBatchOn && isModify) GONE else VISIBLE
            tvWeightAdd.visibility = if (!isBatchOn && isModify) GONE else VISIBLE
            tvTareSub.visibility = if (!isBatchOn && isModify) GONE else VISIBLE
            tvTareAdd.visibility = if (!isBatchOn && isModify) GONE else VISIBLE
            llSuggestPrice.visibility = if (isBatchOn && PurchaseSettingsUtils.isOpenSuggestPrice()) VISIBLE else GONE
            llShareFee.visibility = if (isShowShareFee) VISIBLE else GONE
            if (isShowShareFee) {
                // Swaps the subtotal row background depending on whether the share fee row follows
                // it; resource 0 removes the background.
                llSubtotal.setBackgroundResource(R.drawable.bg_transparent_line_bottom)
            } else {
                llSubtotal.setBackgroundResource(0)
            }

            val dm = DisplayMetrics()
            val wm: WindowManager = mContext.windowManager
            wm.defaultDisplay.getMetrics(dm)
            // Fixes the content height at 75% of the screen; on a 1920 px tall display, for
            // example, that is 1440 px.
            llRoot.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (dm.heightPixels * 0.75).toInt()
            )

            // 采购金额是否禁用、编辑
            etSubtotal.isEnabled = isCanEditAmount
            // Subtotal and share fee editability come only from the caller flags, independent of
            // isModify and isBatchOn.
            etShareFee.isEnabled = isCanEditShareFee

            // These calculation watchers are attached here, before initData, so the package,
            // weight, tare and commission values loaded by initData already trigger count().
            etPackage.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence) {
                    count()
                }
            })
            etWeight.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence) {
                    count()
                }
            })
            etTare.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence) {
                    count()
                }
            })
            etPrice.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence) {
                    // Skipped while a price is written programmatically by initData or countPrice.
                    if (!isPriceChangeListener) {
                        return
                    }
                    count()
                }
            })
            etCommission.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence) {
                    count()
                }
            })
            etSubtotal.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence) {
                    // Ignores writes made with the flag cleared (count, initData, the clear below)
                    // and any changes while the field is not focusable.
                    if (!isTotalChangeListener || !etSubtotal.isFocusable) {
                        return
                    }
                    // When quantity or weight is positive, back-solves the unit price, with the
                    // price watcher muted so count() does not overwrite the subtotal being typed.
                    if (checkTotalEnable()) {
                        isPriceChangeListener = false
                        countPrice(NumberUtils.toString(s))
                        isPriceChangeListener = true
                    } else {
                        // Otherwise the typed subtotal is erased with the flag cleared, so the
                        // erase does not re-enter this watcher; checkTotalEnable has already shown
                        // a toast.
                        isTotalChangeListener = false
                        etSubtotal.setText(null)
                        etSubtotal.setSelection(etSubtotal.length())
                        isTotalChangeListener = true
                    }
                }
            })
        }
    }

    /**
     * Records which field took focus for afterTextChanged, and shows that field's delete icon only
     * if it already has text; losing focus always hides the icon.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (v?.id) {
            R.id.et_source_code -> {
                if (hasFocus) {
                    clickPosition = 1
                    ivDeleteSourceCode.visibility = if (etSourceCode.text.isNullOrEmpty()) GONE else VISIBLE
                } else {
                    ivDeleteSourceCode.visibility = GONE
                }
            }
            R.id.et_price -> {
                if (hasFocus) {
                    clickPosition = 2
                    ivDeletePrice.visibility = if (etPrice.text.isNullOrEmpty()) GONE else VISIBLE
                } else {
                    ivDeletePrice.visibility = GONE
                }
            }
            R.id.et_commission -> {
                if (hasFocus) {
                    clickPosition = 3
                    ivDeleteCommission.visibility = if (etCommission.text.isNullOrEmpty()) GONE else VISIBLE
                } else {
                    ivDeleteCommission.visibility = GONE
                }
            }
            R.id.et_suggest_price -> {
                if (hasFocus) {
                    clickPosition = 4
                    ivDeleteSuggestPrice.visibility = if (etSuggestPrice.text.isNullOrEmpty()) GONE else VISIBLE
                } else {
                    ivDeleteSuggestPrice.visibility = GONE
                }
            }
            R.id.et_subtotal -> {
                if (hasFocus) {
                    clickPosition = 5
                    ivDeleteSubtotal.visibility = if (etSubtotal.text.isNullOrEmpty()) GONE else VISIBLE
                } else {
                    ivDeleteSubtotal.visibility = GONE
                }
            }
            R.id.et_share_fee -> {
                if (hasFocus) {
                    clickPosition = 6
                    ivDeleteShareFee.visibility = if (etShareFee.text.isNullOrEmpty()) GONE else VISIBLE
                } else {
                    ivDeleteShareFee.visibility = GONE
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Shared by all six clearable fields: at most the icon matching clickPosition can be visible,
     * based on whether the just-changed text is non-empty, and every other icon is hidden. The
     * suggest price icon also requires base unit "1".
     */
    override fun afterTextChanged(s: Editable?) {
        ivDeleteSourceCode.visibility = if (clickPosition == 1 && !s.isNullOrEmpty()) VISIBLE else GONE
        ivDeletePrice.visibility = if (clickPosition == 2 && !s.isNullOrEmpty()) VISIBLE else GONE
        ivDeleteCommission.visibility = if (clickPosition == 3 && !s.isNullOrEmpty()) VISIBLE else GONE
        ivDeleteSuggestPrice.visibility = if (clickPosition == 4 && !s.isNullOrEmpty() && "1" == unitLevel) VISIBLE else GONE
        ivDeleteSubtotal.visibility = if (clickPosition == 5 && !s.isNullOrEmpty()) VISIBLE else GONE
        ivDeleteShareFee.visibility = if (clickPosition == 6 && !s.isNullOrEmpty()) VISIBLE else GONE
    }

    /**
     * A null item leaves every field at its layout default. Branches follow the product type from
     * isFixed: fixed multi-unit, bulk, fixed, and everything else, which shows both package and
     * weight.
     */
    private fun initData(goodsItem: GoodsItem?) {
        goodsItem?.let {
            tvGoodsName.text = it.name

            var price: String? = null
            var suggestPrice: String? = null
            // For fixed multi-unit goods, only package quantity is used; the price is shown as
            // stored, and unit selection is locked while modifying.
            if (TransformUtil.isFixedMultiUnit(it.isFixed)) {
                llPackage.visibility = VISIBLE
                llWeight.visibility = GONE
                etWeight.isEnabled = false
                llTare.visibility = GONE
                price = it.price
                suggestPrice = it.suggestPrice

                tvMultiUnitName.isEnabled = !isModify
                // Despite its name, this holds the end drawable resource; 0 removes the arrow when
                // modifying.
                val ivWidth = if (isModify) 0 else R.mipmap.icon_arrow_right_18
                tvMultiUnitName.setTextColor(ContextCompat.getColor(mContext, if (isModify) R.color.color_30 else R.color.color_26))
                tvMultiUnitName.setCompoundDrawablesWithIntrinsicBounds(0, 0, ivWidth, 0)

                // Picks the unit whose level equals unitLevel; if none matches, unitId, unitName
                // and unitRelationMaster remain null and the labels keep their layout text.
                val unitItem = it.unitList.find { unitItemEntity -> unitItemEntity.level == unitLevel }
                if (unitItem != null) {
                    unitId = unitItem.unitId
                    unitName = unitItem.name
                    unitRelationMaster = unitItem.relationMaster

                    tvMultiUnitName.text = unitName
                    tvPackageLabel.text = "数量（${unitName}）"
                }
            } else if (TransformUtil.isBulk(it.isFixed)) {
                llPackage.visibility = GONE
                llWeight.visibility = VISIBLE
                etWeight.isEnabled = !(!isBatchOn && isModify)
                llTare.visibility = if (PurchaseSettingsUtils.isOpenTare()) VISIBLE else GONE
                etTare.isEnabled = !(!isBatchOn && isModify)
                price = UnitUtils.getPriceWithUnit(false, it.price)
                suggestPrice = UnitUtils.getPriceWithUnit(false, it.suggestPrice)
            } else if (TransformUtil.isFixed(it.isFixed)) {
                llPackage.visibility = VISIBLE
                llWeight.visibility = GONE
                etWeight.isEnabled = false
                llTare.visibility = GONE
                price = it.price
                suggestPrice = it.suggestPrice
            } else {
                llPackage.visibility = VISIBLE
                llWeight.visibility = VISIBLE
                etWeight.isEnabled = !(!isBatchOn && isModify)
                llTare.visibility = if (PurchaseSettingsUtils.isOpenTare()) VISIBLE else GONE
                etTare.isEnabled = !(!isBatchOn && isModify)
                price = UnitUtils.getPriceWithUnit(false, it.price)
                suggestPrice = UnitUtils.getPriceWithUnit(false, it.suggestPrice)
            }

            etSourceCode.setText(it.sourceCode)
            // Applied before the package value is loaded, so the filter governs both that value
            // and later typing.
            setNumberInputFilter()
            // Zero quantity, weight and tare are left empty rather than written as 0. Each write
            // fires count() through the initView watchers.
            if (NumberUtils.toDouble(it.packageValue) != 0.0) {
                etPackage.setText(NumberUtils.toStringDecimal(it.packageValue))
            }
            // The check is on the raw weight, but the field shows weightWithUnit; tare below
            // follows the same pattern.
            if (NumberUtils.toDouble(it.weight) != 0.0) {
                etWeight.setText(NumberUtils.toStringDecimal(it.weightWithUnit))
            }
            tvWeightUnit.text = "重量（${SystemSettingsUtils.getWeightUnit()}）"
            if (NumberUtils.toDouble(it.tare) != 0.0) {
                etTare.setText(NumberUtils.toStringDecimal(it.tareWithUnit))
            }
            tvTareUnit.text = "去皮（${SystemSettingsUtils.getWeightUnit()}）"
            // The stored price is checked, and the converted price is written with the price
            // watcher muted so this write does not trigger count().
            if (NumberUtils.toDouble(it.price) > 0.0) {
                isPriceChangeListener = false
                etPrice.setText(NumberUtils.toStringDecimal(price))
                isPriceChangeListener = true
            }
            llCommission.visibility = if (PurchaseSettingsUtils.isOpenCommission() && !TransformUtil.isBulk(it.isFixed)) VISIBLE else GONE
            // Commission is loaded only when the commission setting is on, even though the row
            // also hides for bulk goods.
            if (NumberUtils.toDouble(it.buyCommission) != 0.0 && PurchaseSettingsUtils.isOpenCommission()) {
                etCommission.setText(it.buyCommission)
            }
            if (NumberUtils.toDouble(it.suggestPrice) > 0.0) {
                etSuggestPrice.setText(suggestPrice)
            } else {
                // A disabled suggest price with no value shows "0", matching what the unit popup
                // writes for non-base units.
                if (!etSuggestPrice.isEnabled) {
                    etSuggestPrice.setText("0")
                }
            }

            // Written last with the total watcher muted, so the stored amount replaces whatever
            // the earlier count() calls produced and does not back-solve the price.
            isTotalChangeListener = false
            if (NumberUtils.toDouble(it.amount) != 0.0) {
                etSubtotal.setText(NumberUtils.toStringDecimal(it.amount))
            } else {
                etSubtotal.setText(null)
            }
            isTotalChangeListener = true
            if (NumberUtils.toDouble(it.shareFee) != 0.0) {
                etShareFee.setText(NumberUtils.toStringDecimal(it.shareFee))
            } else {
                // A zero share fee is cleared when editable; when read-only, its hint is removed
                // so the field looks blank instead of prompting.
                if (isCanEditShareFee) {
                    etShareFee.setText(null)
                } else {
                    etShareFee.hint = null
                }
            }
        }
    }

    /**
     * 算金额
     */
    private fun count() {
        // Reads every input on each call; empty fields are read through NumberUtils, so partially
        // filled forms still produce a total.
        val packageValue = NumberUtils.toString(etPackage)
        val weight = NumberUtils.toString(etWeight)
        val tare = NumberUtils.toString(etTare)
        val price = NumberUtils.toString(etPrice)
        val commission = NumberUtils.toString(etCommission)
        // Commission is per package unit: package 3 with commission 0.5 gives totalCommission 1.5.
        val totalCommission = NumberUtils.toString(NumberUtils.mul(packageValue, commission))

        // Net weight is weight minus tare, converted back with UnitUtils.getWeightWithUnitInverse;
        // it is used only in the weight-based branch.
        val getTrueWeight = UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(NumberUtils.sub(weight, tare)))
        var total = 0.0
        // Counted goods use package × price + totalCommission; for example, 3 × 10 + 1.5 = 31.5.
        // Weighed goods use net weight × inversely converted price + totalCommission.
        total = if (TransformUtil.isFixed(isFixed) || TransformUtil.isFixedMultiUnit(isFixed)) {
            NumberUtils.add(NumberUtils.mul(packageValue, price), totalCommission)
        } else {
            val priceInverse = UnitUtils.getPriceWithUnitInverse(false, price)
            NumberUtils.add(NumberUtils.mul(getTrueWeight, priceInverse), totalCommission)
        }

        // Muted so writing the subtotal does not make the subtotal watcher recompute the price; a
        // zero total clears the field instead of writing 0.
        isTotalChangeListener = false
        if (NumberUtils.toDouble(total) != 0.0) {
            etSubtotal.setText(NumberUtils.toStringDecimal(total))
        } else {
            etSubtotal.setText(null)
        }
        isTotalChangeListener = true
    }

    /**
     * 算单价
     */
    private fun countPrice(subTotal: String) {
        // Inverse of count(); called only after checkTotalEnable found a positive package or
        // weight for the checked types.
        val packageValue = NumberUtils.toString(etPackage)
        val weight = NumberUtils.toString(etWeight)
        val tare = NumberUtils.toString(etTare)
        val commission = NumberUtils.toString(etCommission)
        val totalCommission = NumberUtils.toString(NumberUtils.mul(packageValue, commission))
        val getTrueWeight = UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(NumberUtils.sub(weight, tare)))

        // Counted goods use (subtotal − totalCommission) / package; for example, (31.5 − 1.5) / 3
        // = 10. Weighed goods divide by net weight and convert the result with
        // UnitUtils.getPriceWithUnit.
        var unitPrice = if (TransformUtil.isFixed(isFixed) || TransformUtil.isFixedMultiUnit(isFixed)) {
            NumberUtils.toStringDecimal(NumberUtils.div(NumberUtils.sub(subTotal, totalCommission), packageValue))
        } else {
            NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(NumberUtils.div(NumberUtils.sub(subTotal, totalCommission), getTrueWeight).toString()))
        }
        // Muted so the new price does not run count(), which would rewrite the subtotal the user
        // is typing.
        isPriceChangeListener = false
        etPrice.setText(unitPrice)
        isPriceChangeListener = true
    }

    /**
     * 算佣金
     */
    private fun countCommission(relationMaster: String?) {
        // Scales the current commission by the given factor; for example, commission 5 with factor
        // 0.1 becomes 0.5. Setting the text fires count() through the commission watcher.
        val commission = NumberUtils.toString(etCommission)
        val total= NumberUtils.toString(relationMaster)
        val totalCommission= NumberUtils.mul(total, commission)
        // A zero product leaves the text unchanged and only sets the hint.
        if (totalCommission != 0.0) {
            etCommission.setText(NumberUtils.toStringDecimal(totalCommission))
        } else {
            etCommission.hint = "0.00"
        }
    }

    /**
     * 多计量单位点击
     */
    private fun showMultiUnitPopup(entity: GoodsItem?) {
        // Copies the item's units into popup entities, preselects the current unitId and anchors
        // the popup under the unit row.
        val spinnerPop = ProductMultiUnitSelectPop(mContext)
        val unitList = ArrayList<ProductMultiUnitEntity>()

        entity?.unitList?.forEach {itemUnit ->
            val unitEntity = ProductMultiUnitEntity().apply {
                unitId = itemUnit.unitId
                name = itemUnit.name
                level = itemUnit.level
                costPrice = itemUnit.costPrice
                relationMaster = itemUnit.relationMaster
            }
            unitList.add(unitEntity)
        }
        val adapter = ProductMultiUnitSelectAdapter(unitList)
        adapter.selectUnitId = unitId
        spinnerPop.setAdapter(adapter)
        spinnerPop.show(llMultiUnit)
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val unitEntity = adapter.getItem(position) as ProductMultiUnitEntity?

                if (unitLevel == unitEntity?.level) {
                    spinnerPop.dismiss()
                    return@OnItemClickListener
                }

                // Must run before unitRelationMaster is replaced: the factor is old relationMaster
                // / new relationMaster. With old 1 and new 10, for example, a commission of 5
                // becomes 0.5.
                countCommission(NumberUtils.toStringDecimal(NumberUtils.div(NumberUtils.toString(unitRelationMaster),
                    NumberUtils.toString(unitEntity?.relationMaster))))
                unitLevel = unitEntity?.level
                unitId = unitEntity?.unitId
                unitRelationMaster = unitEntity?.relationMaster
                unitName = unitEntity?.name
                tvPackageLabel.text = "数量（${unitName}）"
                // Base unit "1" reopens suggest price empty for entry; any other level locks it at
                // "0". These writes fire the shared watcher, which uses the new unitLevel.
                if ("1" == unitLevel) {
                    etSuggestPrice.setText(null)
                    etSuggestPrice.isEnabled = true
                } else {
                    etSuggestPrice.isEnabled = false
                    etSuggestPrice.setText("0")
                }
                // Reapplies the package filter, then count() recomputes the subtotal with the new
                // commission and unit.
                setNumberInputFilter()
                tvMultiUnitName.text = unitEntity?.name
                count()

                spinnerPop.dismiss()
            }
    }


    /**
     * Replaces any filters on the package field with a fresh two-digit FloorValueFilter.
     */
    private fun setNumberInputFilter() {
        val inputNumberFilter = arrayOf<InputFilter>(
            FloorValueFilter().setDigits(2)
        )
        etPackage.filters = inputNumberFilter
    }

    /**
     * 是否启用采购金额输入
     */
    private fun checkTotalEnable(): Boolean {
        // Counted goods need a positive package quantity, and calibration or bulk goods a positive
        // weight; any other type always passes.
        if (TransformUtil.isFixed(isFixed) || TransformUtil.isFixedMultiUnit(isFixed)) {
            if (NumberUtils.toDouble(etPackage.text.toString()) <= 0) {
                ToastUtils.showShort("使用小计功能时候，商品数量不能为0！")
                return false
            }
        }
        if (TransformUtil.isCalibration(isFixed) || TransformUtil.isBulk(isFixed)) {
            if (NumberUtils.toDouble(etWeight.text.toString()) <= 0) {
                ToastUtils.showShort("使用小计功能时候，商品重量不能为0！")
                return false
            }
        }
        return true
    }

    /**
     * 保存数据
     */
    private fun setConfirmData() {
        // 商品重量
        val packageValue = NumberUtils.toDouble(etWeight)
        // The weight-versus-tare check blocks saving only for bulk or calibration goods; for other
        // types, a weight at or below tare is allowed through.
        val tare = NumberUtils.toDouble(etTare)
        if (packageValue <= tare) {
            if (TransformUtil.isBulk(isFixed) || TransformUtil.isCalibration(isFixed)) {
                ToastUtils.showShort("商品重量不能小于去皮")
                return
            }
        }

        // The isBeyond check on the subtotal runs before any conversion; when it returns false,
        // the save stops.
        if (!GoodUtil.isBeyond(etSubtotal)) {
            ToastUtils.showShort("已超出数值范围！")
            return
        }

        // Converts every value before the final quantity check. The price conversion passes true
        // for counted goods and false for weighed ones, as in count().
        val count = NumberUtils.toDouble(etPackage)
        val weight =
            UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(etWeight))
        val tareWeight =
            UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(etTare))
        val price = UnitUtils.getPriceWithUnitInverse(
            TransformUtil.isFixed(isFixed) || TransformUtil.isFixedMultiUnit(isFixed),
            NumberUtils.toString(etPrice)
        )
        val commission = NumberUtils.toString(etCommission)
        val suggestPrice = UnitUtils.getPriceWithUnitInverse(
            TransformUtil.isFixed(isFixed) || TransformUtil.isFixedMultiUnit(isFixed),
            NumberUtils.toString(etSuggestPrice)
        )

        // Weighed goods need a positive converted weight, and counted goods a positive package
        // count.
        if (!TransformUtil.isFixed(isFixed) && !TransformUtil.isFixedMultiUnit(isFixed)) {
            if (NumberUtils.toDouble(weight) <= 0) {
                ToastUtils.show("商品重量不能为0")
                return
            }
        } else {
            if (count <= 0) {
                ToastUtils.show("商品数量不能为0")
                return
            }
        }

        // Commission and share fee are passed as raw text, while the other numeric values go
        // through NumberUtils or UnitUtils. The dialog is dismissed even when no callback was set.
        onConfirm?.invoke(
            NumberUtils.toStringDecimal(count),
            NumberUtils.toString(weight),
            NumberUtils.toString(tareWeight),
            NumberUtils.toString(price),
            commission,
            NumberUtils.toString(suggestPrice),
            etSourceCode.text.toString(),
            NumberUtils.toString(etSubtotal),
            unitId,
            unitLevel,
            unitName,
            etShareFee.getText().toString()
        )
        dialog?.dismiss()
    }

    /**
     * Does nothing unless showDialogForPurchase has created the dialog.
     */
    fun show() {
        dialog?.show()
    }

    /**
     * Replaces both callbacks and returns this for chaining; the confirm callback is read only
     * when the user confirms, so it can be set before or after show().
     */
    fun setOnClickListener(
        confirm: ((packageValue: String,
                   weight: String,
                   tare: String,
                   price: String,
                   buyCommission: String,
                   suggestPrice: String,
                   sourceCode: String,
                   totalAmount: String,
                   unitId: String?,
                   unitLevel: String?,
                   unitName: String?,
                   shareFee: String?
        ) -> Unit)?,
        delete: (() -> Unit)?
    ): PurchaseGoodEditDialog {
        this.onConfirm = confirm
        this.onDelete = delete
        return this@PurchaseGoodEditDialog
    }
}
