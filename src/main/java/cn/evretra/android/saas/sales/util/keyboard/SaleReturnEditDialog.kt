/*
 * Shows a bottom-sheet dialog for editing one returned sale line: the returned count, weight,
 * optional sales volume and refund subtotal, each limited by the item's returnable maxima.
 * showDialogForSaleReturn stores the item and state, binds the views in initView, fills them in
 * initData and builds the DialogPlus. After that, show displays the dialog, and setOnClickListener
 * supplies the confirm callback. Each edit passes through a text watcher into count, which works
 * out the subtotal from count, weight, price and commission and caps it at maxReturnAmount.
 * Confirm runs checkData and, if the checks pass, passes the entered values and chosen unit to the
 * callback and dismisses.
 */
package cn.evretra.android.saas.sales.util.keyboard

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SoftKeyboardUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsReturnItem
import cn.evretra.android.saas.sales.entity.ProductMultiUnitEntity
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.evretra.android.saas.sales.ui.widget.ProductMultiUnitSelectAdapter
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.IntegerValueFilter
import cn.evretra.android.saas.sales.util.SpanUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnClickListener
import com.orhanobut.dialogplus.ViewHolder

import java.util.ArrayList

/**
 * Holds per-dialog state, so one instance should back one dialog: a second showDialogForSaleReturn
 * call rebinds every view field and replaces the dialog.
 */
internal class SaleReturnEditDialog {
    /**
     * Host activity; it is used for the screen metrics, colours, the popup and hiding the
     * keyboard, so it must be set before initView runs.
     */
    private lateinit var mContext: Activity

    private var entity: GoodsReturnItem? = null

    /**
     * Currently selected return unit. It starts from the entry in returnUnitList whose level
     * matches unitLevel and changes when the user picks a new unit in the popup.
     */
    private var unitId: String? = null
    private var unitName: String? = null
    /**
     * Level "1" makes the package field integer-only and clears it on switch; any other level
     * allows two decimals.
     */
    private var unitLevel: String? = null
    /**
     * When "0", initView locks the unit picker and may replace the editors with read-only texts,
     * and checkData applies the returnable-quantity limits.
     */
    private var state: String? = null

    /**
     * Chooses which edits drive the subtotal: when true, only the sales-volume watcher calls
     * count, and when false, only the package and weight watchers do.
     */
    private var isShowSalesNumber: Boolean = false
    private var dialog: DialogPlus? = null
    private lateinit var rlRoot: RelativeLayout
    private lateinit var tvGoodsName: TextView
    private lateinit var tvReturnNumber: TextView
    private lateinit var llMultiUnit: LinearLayout
    private lateinit var tvMultiUnitLabel: TextView
    private lateinit var tvMultiUnitName: TextView
    private lateinit var llPackage: LinearLayout
    private lateinit var linePackage: View
    private lateinit var tvPackageLabel: TextView
    private lateinit var tvPackageSub: ImageView
    private lateinit var etPackage: EditText
    private lateinit var tvPackageAdd: ImageView
    private lateinit var tvPackageValue: TextView
    private lateinit var llWeight: LinearLayout
    private lateinit var lineWeight: View
    private lateinit var tvWeightUnit: TextView
    private lateinit var tvWeightSub: ImageView
    private lateinit var etWeight: EditText
    private lateinit var tvWeightAdd: ImageView
    private lateinit var tvWeightValue: TextView
    private lateinit var llSalesVolume: LinearLayout
    private lateinit var tvSalesVolumeUnit: TextView
    private lateinit var tvSalesVolumeSub: ImageView
    private lateinit var etSalesVolume: EditText
    private lateinit var tvSalesVolumeAdd: ImageView
    private lateinit var tvSalesVolume: TextView
    private lateinit var llSubtotal: LinearLayout
    private lateinit var etSubtotal: EditText
    /**
     * Confirm callback; arguments are count, weight, subtotal, unitId, unitLevel, unitName and
     * sales volume, in that order.
     */
    private var onConfirm: ((String, String, String, String?, String?, String?, String?) -> Unit)? = null

    /**
     * Order matters: state and entity must be set before initView reads them, and initView must
     * bind the lateinit views before initData writes to them. Returns this so the caller can chain
     * setOnClickListener and show.
     */
    fun showDialogForSaleReturn(context: Activity, entity: GoodsReturnItem?, state: String? = null): SaleReturnEditDialog {
        mContext = context
        this.state = state
        this.entity = entity
        val view = View.inflate(context, R.layout.layout_sale_return_edit_dialog, null)
        initView(view)
        initData()
        // The dialog is not cancelable by touching outside, so it closes only through the close
        // button, the back key or a successful confirm.
        dialog = DialogPlus.newDialog(context)
                .setContentHolder(ViewHolder(view))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.color_transparent)
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setOnClickListener(object : OnClickListener {
                    // One listener serves every clickable view in the content; the sub and add
                    // buttons step the matching field through GoodUtil.calculationNumber.
                    override fun onClick(dialog: DialogPlus, view: View) {
                        when (view.id) {
                            R.id.iv_close -> {
                                // Hides the soft keyboard before dismissing so it does not stay
                                // open over the host screen.
                                SoftKeyboardUtils.hideSoftInput(mContext)
                                dialog.dismiss()
                            }
                            R.id.tv_confirm -> {
                                // Dismissal happens inside setConfirmData only when validation
                                // passes, so a failed check keeps the dialog open.
                                setConfirmData()
                            }
                            R.id.tv_multi_unit_name -> showMultiUnitPopup()
                            R.id.tv_weight_sub -> GoodUtil.calculationNumber(etWeight, false)
                            R.id.tv_weight_add -> GoodUtil.calculationNumber(etWeight, true)
                            R.id.tv_package_sub -> GoodUtil.calculationNumber(etPackage, false)
                            R.id.tv_package_add -> GoodUtil.calculationNumber(etPackage, true)
                            R.id.tv_sales_volume_sub -> GoodUtil.calculationNumber(etSalesVolume, false)
                            R.id.tv_sales_volume_add -> GoodUtil.calculationNumber(etSalesVolume, true)
                        }
                    }
                })
                .setOnBackPressListener { dialog?.dismiss() }
                .create()
        return this
    }

    /**
     * Binds the views and sets up layout, input filters and the read-only mode; it does nothing if
     * rootView is null.
     */
    private fun initView(rootView: View?) {
        rootView?.let {
            rlRoot = rootView.findViewById(R.id.rl_root)
            tvGoodsName = rootView.findViewById(R.id.tv_goods_name)
            tvReturnNumber = rootView.findViewById(R.id.tv_return_number)
            llMultiUnit = rootView.findViewById(R.id.ll_multi_unit)
            tvMultiUnitLabel = rootView.findViewById(R.id.tv_multi_unit_label)
            tvMultiUnitName = rootView.findViewById(R.id.tv_multi_unit_name)
            llPackage = rootView.findViewById(R.id.ll_package)
            linePackage = rootView.findViewById(R.id.line_package)
            tvPackageLabel = rootView.findViewById(R.id.tv_package_label)
            tvPackageSub = rootView.findViewById(R.id.tv_package_sub)
            etPackage = rootView.findViewById(R.id.et_package)
            tvPackageAdd = rootView.findViewById(R.id.tv_package_add)
            tvPackageValue = rootView.findViewById(R.id.tv_package_value)
            llWeight = rootView.findViewById(R.id.ll_weight)
            lineWeight = rootView.findViewById(R.id.line_weight)
            tvWeightUnit = rootView.findViewById(R.id.tv_weight_unit)
            tvWeightSub = rootView.findViewById(R.id.tv_weight_sub)
            etWeight = rootView.findViewById(R.id.et_weight)
            tvWeightAdd = rootView.findViewById(R.id.tv_weight_add)
            tvWeightValue = rootView.findViewById(R.id.tv_weight_value)
            llSalesVolume = rootView.findViewById(R.id.ll_sales_volume)
            tvSalesVolumeUnit = rootView.findViewById(R.id.tv_sales_volume_unit)
            tvSalesVolumeSub = rootView.findViewById(R.id.tv_sales_volume_sub)
            etSalesVolume = rootView.findViewById(R.id.et_sales_volume)
            tvSalesVolumeAdd = rootView.findViewById(R.id.tv_sales_volume_add)
            tvSalesVolume = rootView.findViewById(R.id.tv_sales_volume)
            llSubtotal = rootView.findViewById(R.id.ll_subtotal)
            etSubtotal = rootView.findViewById(R.id.et_subtotal)

            val dm = DisplayMetrics()
            mContext.windowManager.defaultDisplay.getMetrics(dm)
            // Fixes the sheet at three quarters of the screen height, for example 1920 px high
            // gives 1440 px.
            rlRoot.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (dm.heightPixels * 0.75).toInt())

            // Weight and sales volume share one filter array limited to two decimals; the subtotal
            // gets its own instance with the same limit.
            val filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
            etWeight.filters = filters
            etSalesVolume.filters = filters
            etSubtotal.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))

            // The unit picker row appears only for fixed multi-unit items.
            llMultiUnit.visibility = if (TransformUtil.isFixedMultiUnit(entity?.ifFixed)) View.VISIBLE else View.GONE

            SpanUtil.setTextColorSpan(tvMultiUnitLabel, ContextCompat.getColor(mContext, R.color.color_ff0000), "*")
            SpanUtil.setTextColorSpan(tvPackageLabel, ContextCompat.getColor(mContext, R.color.color_ff0000), "*")
            SpanUtil.setTextColorSpan(tvWeightUnit, ContextCompat.getColor(mContext, R.color.color_ff0000), "*")

            // In state "0" the unit cannot be changed: the picker is disabled, loses its drawable
            // and is greyed out.
            if (state == "0") {
                tvMultiUnitName.isEnabled = false
                tvMultiUnitName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                tvMultiUnitName.setTextColor(ContextCompat.getColor(mContext, R.color.color_88))
                // For non-agent items with no batch number, the editors and their step buttons are
                // hidden and plain texts show the stored values instead. checkData skips its limit
                // checks while tvPackageValue is visible.
                if (entity != null && !entity!!.isAgent) {
                    if (entity?.batchNumber.isNullOrEmpty()) {
                        tvPackageSub.visibility = View.GONE
                        etPackage.visibility = View.GONE
                        tvPackageAdd.visibility = View.GONE
                        tvPackageValue.visibility = View.VISIBLE

                        tvWeightSub.visibility = View.GONE
                        etWeight.visibility = View.GONE
                        tvWeightAdd.visibility = View.GONE
                        tvWeightValue.visibility = View.VISIBLE

                        tvSalesVolumeSub.visibility = View.GONE
                        etSalesVolume.visibility = View.GONE
                        tvSalesVolumeAdd.visibility = View.GONE
                        tvSalesVolume.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Fills the dialog from the item, chooses which rows to show by its ifFixed kind, and only
     * then attaches the watchers.
     */
    private fun initData() {
        entity?.let {
            // The name gets "-level name" appended only when productLevelName is non-empty.
            val productName = if (TextUtils.isEmpty(it.productLevelName)) {
                it.name
            } else {
                String.format("%s-%s", it.name, it.productLevelName)
            }
            tvGoodsName.text = productName

            // A missing unit level is treated as "1", which means whole-number package entry.
            unitLevel = if (it.unitLevel.isNullOrEmpty()) "1" else it.unitLevel

            // Builds the "returnable" caption by kind. For example, a mixed item with
            // maxReturnPackage "5" and maxReturnWeightWithUnit "12.5" shows "5件12.5" followed by
            // the configured weight unit.
            val returnNumber: String
            when {
                TransformUtil.isFixedMultiUnit(it.ifFixed) -> {
                    llPackage.visibility = View.VISIBLE
                    linePackage.visibility = View.VISIBLE
                    llWeight.visibility = View.GONE
                    lineWeight.visibility = View.GONE
                    returnNumber = it.maxReturnPackage

                    // Picks the unit whose level matches unitLevel; if several match the last one
                    // wins, and if none match, unitId and unitName stay null and the label keeps
                    // its layout text.
                    entity?.returnUnitList?.forEach { unit ->
                        if (unitLevel == unit.level){
                            unitId = unit.unitId
                            unitName = unit.name
                            tvMultiUnitName.text = unitName
                        }
                    }
                }
                TransformUtil.isBulk(it.ifFixed) -> {
                    llPackage.visibility = View.GONE
                    linePackage.visibility = View.GONE
                    llWeight.visibility = View.VISIBLE
                    lineWeight.visibility = View.VISIBLE
                    returnNumber = it.maxReturnWeightWithUnit + SystemSettingsUtils.getWeightUnit()
                }
                TransformUtil.isFixed(it.ifFixed) -> {
                    llPackage.visibility = View.VISIBLE
                    linePackage.visibility = View.VISIBLE
                    llWeight.visibility = View.GONE
                    lineWeight.visibility = View.GONE
                    returnNumber = it.maxReturnPackage + "件"
                }
                else -> {
                    // Any other kind shows both the package and weight rows; the caption uses the
                    // sales number only when isShowSalesNumber is set.
                    llPackage.visibility = View.VISIBLE
                    linePackage.visibility = View.VISIBLE
                    llWeight.visibility = View.VISIBLE
                    lineWeight.visibility = View.VISIBLE
                    returnNumber = if (isShowSalesNumber) {
                        it.maxReturnSalesNumber + it.computePriceUnitName
                    } else {
                        it.maxReturnPackage + "件" + it.maxReturnWeightWithUnit + SystemSettingsUtils.getWeightUnit()
                    }
                }
            }

            tvReturnNumber.text = "可退数量：$returnNumber"

            // The package filter is installed before the prefill below, because EditText.setText
            // passes text through the current filters.
            setNumberInputFilter()
            // Editors are prefilled only for non-zero values, so zero shows an empty field, while
            // the read-only texts always get the value. Note that the weight check reads weight
            // but shows weightWithUnit.
            if (NumberUtils.toDouble(it.packageValue) != 0.0) {
                etPackage.setText(NumberUtils.toStringDecimal(it.packageValue))
            }
            tvPackageValue.text = NumberUtils.toStringDecimal(it.packageValue)

            if (NumberUtils.toDouble(it.weight) != 0.0) {
                etWeight.setText(NumberUtils.toStringDecimal(it.weightWithUnit))
            }
            tvWeightValue.text = NumberUtils.toStringDecimal(it.weightWithUnit)

            if (isShowSalesNumber) {
                llSalesVolume.visibility = View.VISIBLE
                tvSalesVolumeUnit.text = "退货量(" + it.computePriceUnitName + ")*"
                SpanUtil.setTextColorSpan(tvSalesVolumeUnit, ContextCompat.getColor(mContext, R.color.color_ff0000), "*")
                if (NumberUtils.toDouble(it.salesNumber) != 0.0) {
                    etSalesVolume.setText(NumberUtils.toStringDecimal(it.salesNumber))
                }
                tvSalesVolume.text = NumberUtils.toStringDecimal(it.salesNumber)
            } else {
                llSalesVolume.visibility = View.GONE
            }

            if (NumberUtils.toDouble(it.amount) != 0.0) {
                etSubtotal.setText(NumberUtils.toStringDecimal(it.amount))
            }

            // The watchers are added after the prefill, so filling the fields above does not
            // trigger a recalculation.
            etPackage.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    if (!isShowSalesNumber) {
                        count(1)
                    }

                }
            })

            etWeight.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    if (!isShowSalesNumber) {
                        count(2)
                    }
                }
            })

            etSalesVolume.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    if (isShowSalesNumber) {
                        count(4)
                    }
                }
            })

            // count(3) only checks the subtotal limit. It also fires each time count writes
            // etSubtotal, which is harmless because type 3 never writes a field.
            etSubtotal.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    count(3)
                }
            })
        }
    }

    /**
     * type says which field changed: 1 package, 2 weight, 3 subtotal, 4 sales volume. Types 1 and
     * 2 recalculate the subtotal, and types 3 and 4 only warn when their field is over its
     * maximum.
     */
    private fun count(type: Int) {
        // Package count and weight are read as raw text and passed as strings to the NumberUtils
        // arithmetic helpers.
        val count = NumberUtils.toString(etPackage)
        if (TransformUtil.isFixedMultiUnit(entity?.ifFixed)) {
            entity?.returnUnitList?.forEach {
                if (it.level == unitLevel){
                    NumberUtils.toDouble(it.canReturnNum)
                }
            }
        } else {
            NumberUtils.toDouble(entity?.maxReturnPackage)
        }

        val weight = NumberUtils.toString(etWeight)

        // Editing the subtotal or the sales volume must not recalculate the subtotal
        if (type != 3 && type != 4) {
            // For fixed items, the subtotal is count times price plus the getCommission result for
            // the current weight and count. For example, count 3 at price 10 gives 30 before
            // commission.
            val result = if (TransformUtil.isFixed(entity?.ifFixed)) {
                val num = NumberUtils.mul(count, NumberUtils.toString(entity?.price))

                // A package edit on a fixed item also derives the weight, as fixedWeight times
                // count converted by getWeightWithUnit, or clears it when the package is empty.
                // That setText fires the weight watcher, so count(2) then runs and recalculates
                // again.
                if (type == 1) {
                    if (TransformUtil.isFixed(entity?.ifFixed)) {
                        if (etPackage.text.isNullOrEmpty()) {
                            etWeight.setText(null)
                        } else {
                            val weightValue1 = NumberUtils.mul(NumberUtils.toString(entity?.fixedWeight), count)
                            etWeight.setText(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(weightValue1.toString())))
                        }
                    }
                }

                NumberUtils.add(entity?.getCommission(NumberUtils.toString(etWeight), count), num)
            } else {
                // Multi-unit items use the matched unit's price and commission per package. For
                // example, count 2, price 15 and commission 1 give 30 + 2 = 32. With no matching
                // level both are 0, so the subtotal is cleared.
                val amountBig = if (TransformUtil.isFixedMultiUnit(entity?.ifFixed)) {
                    var price = 0.0
                    var commission = 0.0
                    entity?.returnUnitList?.forEach {
                        if (it.level == unitLevel) {
                            price = NumberUtils.toDouble(it.price)
                            commission = NumberUtils.toDouble(it.commission)
                        }
                    }
                    val amount = NumberUtils.mul(count, price)
                    NumberUtils.add(NumberUtils.mul(count, commission), amount)
                } else {
                    // Other kinds price by weight: the entered weight is converted back by
                    // getWeightWithUnitInverse, multiplied by price, and getCommission is added.
                    val packageTotal = NumberUtils.mul(
                            UnitUtils.getWeightWithUnitInverse(weight), NumberUtils.toString(entity?.price))
                    NumberUtils.add(entity?.getCommission(NumberUtils.toString(etWeight), count), packageTotal)
                }
                amountBig
            }

            // A positive result is capped at maxReturnAmount. For example, 32 against a maximum of
            // 30 writes "30". Zero or a negative result empties the subtotal.
            if (result > 0) {
                when {
                    result >= NumberUtils.toDouble(entity?.maxReturnAmount) -> {
                        etSubtotal.setText(NumberUtils.toStringDecimal(entity?.maxReturnAmount))
                    }
                    else -> {
                        etSubtotal.setText(NumberUtils.toStringDecimal(result))
                    }
                }
            } else {
                etSubtotal.setText(null)
            }
        }

        // An over-limit subtotal is only reported in a toast; the value stays, and checkData
        // rejects it on confirm.
        if (type == 3) {
            if (NumberUtils.toDouble(etSubtotal) > NumberUtils.toDouble(entity?.maxReturnAmount)) {
                ToastUtils.show("退款金额不能大于" + NumberUtils.toStringDecimal(entity?.maxReturnAmount) + "元")
                return
            }
        }

        if (type == 4) {
            if (NumberUtils.toDouble(etSalesVolume) > NumberUtils.toDouble(entity?.maxReturnSalesNumber)) {
                ToastUtils.show("退货量不能大于" + NumberUtils.toStringDecimal(entity?.maxReturnSalesNumber))
                return
            }
        }
    }

    /**
     * Copies returnUnitList into popup entries, marks the current unitId as selected and anchors
     * the popup under the unit row.
     */
    private fun showMultiUnitPopup() {
        val spinnerPop = ProductMultiUnitSelectPop(mContext)
        val data = ArrayList<ProductMultiUnitEntity>()

        entity?.returnUnitList?.forEach {
            data.add(ProductMultiUnitEntity().apply {
                unitId = it.unitId
                name = it.name
                level = it.level
                price = it.price
                commission = it.commission
                canReturnNum = it.canReturnNum
            })
        }

        val adapter = ProductMultiUnitSelectAdapter(data)
        adapter.selectUnitId = unitId
        spinnerPop.setAdapter(adapter)
        spinnerPop.show(llMultiUnit)
        // Choosing the level already in use only closes the popup, so the entered values are kept.
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ProductMultiUnitEntity?

            if (unitLevel == item?.level) {
                spinnerPop.dismiss()
                return@setOnItemClickListener
            }

            unitLevel = item?.level
            unitId = item?.unitId
            unitName = item?.name

            // Switching to level "1" empties the package field, since installing the integer
            // filter does not re-filter text already present. unitLevel is already updated, so the
            // recount triggered by clearing uses the new unit.
            if ("1" == unitLevel) {
                etPackage.setText(null)
            }

            setNumberInputFilter()

            tvMultiUnitName.text = item?.name
            // Recomputes the subtotal with the new unit's price and commission even if the package
            // text did not change.
            if (!isShowSalesNumber) {
                count(1)
            }

            spinnerPop.dismiss()
        }
    }

    /**
     * Replaces the package field's filters to match unitLevel; it is called on first fill and
     * after each unit change.
     */
    private fun setNumberInputFilter() {
        val filters = if ("1" == unitLevel) {
            arrayOf<InputFilter>(IntegerValueFilter())
        } else {
            arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        }
        etPackage.filters = filters
    }

    /**
     * Runs validation first and returns with the dialog still open if it fails.
     */
    private fun setConfirmData() {
        if (!checkData())
            return
        val count = NumberUtils.toStringDecimal(etPackage.text)
        var weight = NumberUtils.toDouble(etWeight)
        val subTotal = NumberUtils.toStringDecimal(etSubtotal.text)
        // When isOpenKg is false, the weight passed to the callback is half the value typed into
        // the field.
        if (!SystemSettingsUtils.isOpenKg()) {
            weight /= 2
        }

        // The dialog is dismissed even when no callback was set, in which case the entered values
        // are discarded.
        if (onConfirm != null)
            onConfirm?.invoke(
                    count, NumberUtils.toString(weight), subTotal, unitId, unitLevel, unitName, NumberUtils.toStringDecimal(etSalesVolume.text)
            )
        dialog?.dismiss()
    }

    /**
     * Does nothing until showDialogForSaleReturn has created the dialog.
     */
    fun show() {
        dialog?.show()
    }

    /**
     * 校验
     */
    private fun checkData(): Boolean {
        // Checks run in a fixed order: required package, required weight, then in state "0" the
        // quantity and weight limits, then sales volume, then subtotal. The first failure shows a
        // toast, focuses its field and returns false.
        val sum = NumberUtils.toDouble(etPackage)

        // The package limit is the matched unit's canReturnNum for multi-unit items, or 0 if no
        // level matches, so any positive count fails in state "0". Otherwise it is
        // maxReturnPackage.
        val canReturnPackage = if (TransformUtil.isFixedMultiUnit(entity?.ifFixed)) {
            var value = 0.0
            entity?.returnUnitList?.forEach {
                if (it.level == unitLevel) {
                    value = NumberUtils.toDouble(it.canReturnNum)
                }
            }
            value
        } else {
            NumberUtils.toDouble(entity?.maxReturnPackage)
        }

        // A count is required only for fixed and fixed multi-unit items.
        if (StringUtils.isBlank(etPackage.text) && (TransformUtil.isFixed(entity?.ifFixed) || TransformUtil.isFixedMultiUnit(entity?.ifFixed))) {
            ToastUtils.show("请输入退货数量")
            etPackage.requestFocus()
            return false
        }

        // Every other kind, bulk included, must have a weight entered.
        if (!TransformUtil.isFixedMultiUnit(entity?.ifFixed) && !TransformUtil.isFixed(entity?.ifFixed)) {
            if (StringUtils.isBlank(etWeight.text)) {
                ToastUtils.show("请输入退货重量")
                etWeight.requestFocus()
                return false
            }
        }

        // Limits against the returnable package count and weight apply only in state "0", and only
        // while the editable fields are shown.
        if (state == "0") {
            if (!TransformUtil.isBulk(entity?.ifFixed)) {
                if (tvPackageValue.visibility == View.GONE) {
                    if (sum > canReturnPackage) {
                        ToastUtils.show("退货数量不能大于${NumberUtils.toStringDecimal(canReturnPackage)}${if (TransformUtil.isFixedMultiUnit(entity?.ifFixed)) unitName else "件"}")
                        etPackage.requestFocus()
                        return false
                    }
                }
            }

            if (tvPackageValue.visibility == View.GONE) {
                // The weight limit covers bulk and calibration kinds and is compared in the
                // display unit, against maxReturnWeightWithUnit.
                if (TransformUtil.isBulk(entity?.ifFixed) || TransformUtil.isCalibration(entity?.ifFixed)) {
                    if (NumberUtils.toDouble(etWeight) > NumberUtils.toDouble(entity?.maxReturnWeightWithUnit)) {
                        ToastUtils.show("退货重量不能大于${NumberUtils.toStringDecimal(NumberUtils.toDouble(entity?.maxReturnWeightWithUnit))}${SystemSettingsUtils.getWeightUnit()}")
                        etWeight.requestFocus()
                        return false
                    }
                }
            }
        }

        if (isShowSalesNumber) {
            if (NumberUtils.toDouble(etSalesVolume) > NumberUtils.toDouble(entity?.maxReturnSalesNumber)) {
                ToastUtils.show("退货量不能大于${NumberUtils.toStringDecimal(entity?.maxReturnSalesNumber)}")
                etSalesVolume.requestFocus()
                return false
            }
        }

        // The subtotal cap applies in every state, so a value typed above maxReturnAmount cannot
        // be confirmed.
        if (NumberUtils.toDouble(etSubtotal) > NumberUtils.toDouble(entity?.maxReturnAmount)) {
            ToastUtils.show("退款金额不能大于" + NumberUtils.toStringDecimal(entity?.maxReturnAmount) + "元")
            etSubtotal.requestFocus()
            return false
        }

        return true
    }

    /**
     * Despite its name, this sets the confirm callback used by setConfirmData; passing null
     * removes it. It returns this so calls can be chained.
     */
    fun setOnClickListener(listener: ((String, String, String, String?, String?, String?, String?) -> Unit)?): SaleReturnEditDialog {
        onConfirm = listener
        return this
    }
}
