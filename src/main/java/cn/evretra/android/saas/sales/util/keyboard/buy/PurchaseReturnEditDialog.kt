/*
 * Shows a bottom-anchored dialog for editing one purchase-return line: a package count, a weight
 * and a refund subtotal, all typed on one custom numeric keyboard. Callers must call
 * showDialogForPurchaseReturn first, which sets the context, binds the views, wires the keyboard
 * and fills in the entity, then optionally setOnClickListener, then show. Text watchers route each
 * edit into count, which recomputes the subtotal, caps it and checks the edited field against its
 * limit. The keyboard's finish key runs checkData and, only if it passes, hands the values and the
 * chosen unit to the callback. The entity's ifFixed category decides which rows are shown, the
 * keyboard's field order and which inputs are required.
 */
package cn.evretra.android.saas.sales.util.keyboard.buy

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsBuyReturnItem
import cn.evretra.android.saas.sales.entity.ProductMultiUnitEntity
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.evretra.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.evretra.android.saas.sales.ui.widget.ProductMultiUnitSelectAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_Base
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

/**
 * @desc：采购退货数量编辑
 */
class PurchaseReturnEditDialog {
    /**
     * Set only in showDialogForPurchaseReturn; show, touch and the popup all read it, so calling
     * them first throws on the uninitialized lateinit.
     */
    private lateinit var mContext: Activity

    /**
     * Created, but not shown, at the end of showDialogForPurchaseReturn; stays null until then.
     */
    private var dialog: DialogPlus? = null
    /**
     * One keyboard shared by all three fields; touch re-attaches it to whichever field is active.
     */
    private lateinit var helperBase: KeyboardHelper_Base

    private lateinit var tvGoodsName: TextView
    private lateinit var tvReturnNumber: TextView
    private lateinit var llMultiUnit: LinearLayout
    private lateinit var tvMultiUnitLabel: TextView
    private lateinit var tvMultiUnitName: TextView
    private lateinit var llPackage: LinearLayout
    private lateinit var linePackage: View
    private lateinit var etPackage: EditText
    private lateinit var llWeight: LinearLayout
    private lateinit var lineWeight: View
    private lateinit var etWeight: EditText
    private lateinit var llSubtotal: LinearLayout
    private lateinit var etSubtotal: EditText

    /**
     * Level of the unit currently selected, defaulted to "1" by initData and changed by the unit
     * popup; count and checkData use it to pick the matching otherInfo row for price, commission
     * and returnable count.
     */
    private var unitLevel: String? = null
    private var unitId: String? = null
    private var unitName: String? = null
    /**
     * Copy of the entity's ifFixed category code; it drives row visibility, next-field order and
     * validation.
     */
    private var isFixed: String? = null

    private var entity: GoodsBuyReturnItem? = null
    /**
     * Receives the package count, weight and subtotal as strings plus the selected unit id, level
     * and name; the unit values stay null unless a multi-unit match was found.
     */
    private var onConfirm: ((packageValue: String?,
                             weight: String?,
                             subtotal: String?,
                             unitId: String?,
                             unitLevel: String?,
                             unitName: String?) -> Unit)? = null

    /**
     * Builds the dialog without showing it and returns this so setOnClickListener and show can be
     * chained.
     */
    fun showDialogForPurchaseReturn(context: Activity, entity: GoodsBuyReturnItem?): PurchaseReturnEditDialog {
        this.mContext = context
        this.entity = entity
        // Must be assigned before initView, which reads it to decide whether the multi-unit row is
        // visible.
        this.isFixed = entity?.ifFixed
        val view = View.inflate(mContext, R.layout.layout_purchase_return_edit_dialog, null)
        initView(view)
        // Must follow initView because helperBase is created there.
        initKeyboard()
        // Runs after initKeyboard; it pre-fills the fields before adding the text watchers, so the
        // pre-filled values do not trigger count.
        initData(entity)

        dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(ViewHolder(view))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setBackgroundColorResId(ContextCompat.getColor(mContext, R.color.color_transparent))
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setOnClickListener { dialog, view ->
                    when (view.id) {
                        // Closing discards the edits without invoking the callback.
                        R.id.iv_close -> dialog.dismiss()
                        R.id.tv_multi_unit_name -> showMultiUnitPopup()
                    }
                }
                .setOnBackPressListener {
                    dialog?.dismiss()
                }
                .create()
        return this
    }

    private fun initView(rootView: View?) {
        // With a null root every lateinit view stays unset and any later access throws.
        if (rootView == null) return

        tvGoodsName = rootView.findViewById(R.id.tv_goods_name)
        tvReturnNumber = rootView.findViewById(R.id.tv_return_number)
        llMultiUnit = rootView.findViewById(R.id.ll_multi_unit)
        tvMultiUnitLabel = rootView.findViewById(R.id.tv_multi_unit_label)
        tvMultiUnitName = rootView.findViewById(R.id.tv_multi_unit_name)
        llPackage = rootView.findViewById(R.id.ll_package)
        linePackage = rootView.findViewById(R.id.line_package)
        etPackage = rootView.findViewById(R.id.et_package)
        llWeight = rootView.findViewById(R.id.ll_weight)
        lineWeight = rootView.findViewById(R.id.line_weight)
        etWeight = rootView.findViewById(R.id.et_weight)
        llSubtotal = rootView.findViewById(R.id.ll_subtotal)
        etSubtotal = rootView.findViewById(R.id.et_subtotal)

        val keyboardView = rootView.findViewById<KeyBoardView_Base>(R.id.keyboard_view)
        helperBase = KeyboardHelper_Base(mContext, keyboardView)

        // Weight and subtotal are limited by FloorValueFilter configured with 2 digits; the
        // package field gets its filter from setNumberInputFilter.
        etWeight.filters = arrayOf(FloorValueFilter().setDigits(2))
        etSubtotal.filters = arrayOf(FloorValueFilter().setDigits(2))
        // The unit picker row appears only for the fixed multi-unit category.
        llMultiUnit.visibility = if (TransformUtil.isFixedMultiUnit(isFixed)) View.VISIBLE else View.GONE

        // Each row's touch listener returns false so normal touch handling continues after the
        // keyboard moves to that row's field.
        llPackage.setOnTouchListener { v, event ->
            touch("1")
            false
        }
        llWeight.setOnTouchListener { v, event ->
            touch("2")
            false
        }
        llSubtotal.setOnTouchListener { v, event ->
            touch("3")
            false
        }

    }

    /**
     * Tags "1", "2" and "3" stand for the package, weight and subtotal fields; each call reloads
     * the number keyboard layout, focuses the field, places the cursor at the end and attaches the
     * keyboard. Any other tag only reloads the layout.
     */
    fun touch(tag: String) {
        helperBase.setXml(R.xml.keyboardnumber)
        when (tag) {
            "1" -> {
                etPackage.requestFocus()
                if (!etPackage.text.isNullOrEmpty()) {
                    etPackage.setSelection(etPackage.length())
                }
                helperBase.attachTo(etPackage, false)
            }
            "2" -> {
                etWeight.requestFocus()
                if (!etWeight.text.isNullOrEmpty()) {
                    etWeight.setSelection(etWeight.length())
                }
                helperBase.attachTo(etWeight, false)
            }
            "3" -> {
                etSubtotal.requestFocus()
                if (!etSubtotal.text.isNullOrEmpty()) {
                    etSubtotal.setSelection(etSubtotal.length())
                }
                helperBase.attachTo(etSubtotal, false)
            }
        }
    }

    private fun initKeyboard() {
        helperBase.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
            override fun onNext() {
                // Compares the helper's tag against the same field codes touch uses and walks the
                // visible fields in a cycle: package goes to subtotal when the weight row is
                // hidden or derived (fixed or fixed multi-unit), otherwise to weight; weight goes
                // to subtotal; subtotal goes back to weight for bulk, where the package row is
                // hidden, otherwise to package.
                when (helperBase.getTag()) {
                    "1" -> {
                        when {
                            TransformUtil.isFixed(isFixed) || TransformUtil.isFixedMultiUnit(isFixed) -> touch("3")
                            else -> touch("2")
                        }
                    }
                    "2" -> touch("3")
                    "3" -> {
                        when {
                            TransformUtil.isBulk(isFixed) -> touch("2")
                            else -> touch("1")

                        }
                    }
                }
            }

            override fun onAdd() {
            }

            override fun onSub() {
            }

            override fun onMul() {
            }

            // Nothing is sent unless every check in checkData passes.
            override fun onFinish() {
                if (!checkData()) return
                val packageValue = NumberUtils.toStringDecimal(etPackage.text)
                var weight = NumberUtils.toDouble(etWeight)
                val subtotal = NumberUtils.toStringDecimal(etSubtotal.text)

                // Outside the kg setting the entered weight is halved before it reaches the
                // callback, so an entry of 10 is passed as 5.
                if (!SystemSettingsUtils.isOpenKg()) {
                    weight /= 2
                }
                // The dialog closes only after the callback has returned.
                onConfirm?.invoke(packageValue, NumberUtils.toString(weight), subtotal, unitId, unitLevel, unitName)
                dialog?.dismiss()
            }
        })
    }

    private fun initData(entity: GoodsBuyReturnItem?) {
        if (entity == null) return
        tvGoodsName.text = entity.name
        // An empty level on the entity falls back to "1".
        unitLevel = if (entity.unitLevel.isNullOrEmpty()) "1" else entity.unitLevel
        val returnNumber: String?
        when {
            TransformUtil.isFixedMultiUnit(entity.ifFixed) -> {
                llPackage.visibility = View.VISIBLE
                linePackage.visibility = View.VISIBLE
                llWeight.visibility = View.GONE
                lineWeight.visibility = View.GONE
                returnNumber = entity.returnableQuantity
                // Looks up the entity's own unitId among its otherInfo rows to show the unit name;
                // with no match, unitId and unitName stay null.
                this.entity?.otherInfo?.forEach {
                    if (entity.unitId == it.unitId) {
                        unitId = it.unitId
                        unitName = it.name
                        tvMultiUnitName.text = unitName
                    }
                }
            }
            TransformUtil.isBulk(entity.ifFixed) -> {
                llPackage.visibility = View.GONE
                linePackage.visibility = View.GONE
                llWeight.visibility = View.VISIBLE
                lineWeight.visibility = View.VISIBLE
                // For bulk only the weight limit is shown, e.g. "12.5" followed by the configured
                // weight unit string.
                returnNumber = entity.maxReturnWeightWithUnit + SystemSettingsUtils.getWeightUnit()
            }
            TransformUtil.isFixed(entity.ifFixed) -> {
                llPackage.visibility = View.VISIBLE
                linePackage.visibility = View.VISIBLE
                llWeight.visibility = View.GONE
                lineWeight.visibility = View.GONE
                returnNumber = entity.returnableQuantity + "件"
            }
            else -> {
                llPackage.visibility = View.VISIBLE
                linePackage.visibility = View.VISIBLE
                llWeight.visibility = View.VISIBLE
                lineWeight.visibility = View.VISIBLE
                // Both limits are joined, e.g. "20件" followed by "12.5" and the weight unit.
                returnNumber = entity.returnableQuantity + "件" + entity.maxReturnWeightWithUnit + SystemSettingsUtils.getWeightUnit()
            }
        }
        // 可退数量：20件
        tvReturnNumber.text = "可退数量：$returnNumber"
        setNumberInputFilter()

        // Values are pre-filled only when non-zero; the check reads entity.weight, but the field
        // displays weightWithUnit.
        if (NumberUtils.toDouble(entity.packageValue) != 0.0) {
            etPackage.setText(NumberUtils.toStringDecimal(entity.packageValue))
        }
        if (NumberUtils.toDouble(entity.weight) != 0.0) {
            etWeight.setText(NumberUtils.toStringDecimal(entity.weightWithUnit))
        }
        if (NumberUtils.toDouble(entity.amount) != 0.0) {
            etSubtotal.setText(NumberUtils.toStringDecimal(entity.amount))
        }

        // The watchers pass 1, 2 or 3 to count to tell it which field changed.
        etPackage.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                count(1)
            }
        })
        etWeight.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                count(2)
            }
        })
        etSubtotal.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                count(3)
            }
        })

    }

    /**
     * For edits to package or weight (type 1 or 2), recomputes the subtotal, then checks the
     * edited field against its limit; a subtotal edit (type 3) only checks the refund limit.
     */
    private fun count(type: Int) {
        val packageValue = NumberUtils.toString(etPackage)
        var returnableQuantity = 0.0
        // For multi-unit items the returnable count comes from the otherInfo row whose level
        // matches the selected unit; otherwise it comes from the entity.
        if (TransformUtil.isFixedMultiUnit(entity?.ifFixed)) {
            entity?.otherInfo?.forEach {
                if (it.level == this.unitLevel) returnableQuantity = NumberUtils.toDouble(it.canReturnNum)
            }
        } else returnableQuantity = NumberUtils.toDouble(entity?.returnableQuantity)

        val weight = NumberUtils.toString(etWeight)
        val returnableWeight = NumberUtils.toDouble(entity?.maxReturnWeightWithUnit)
        var commission = 0.0
        if (type != 3) {
            var subtotal = 0.0
            when {
                // Fixed category: the subtotal is package × price plus whatever getCommission
                // returns for that count. A package edit also rewrites the weight as fixedWeight ×
                // package through UnitUtils; that setText fires the weight watcher, so count(2)
                // runs in turn.
                TransformUtil.isFixed(entity?.ifFixed) -> {
                    val mul = NumberUtils.mul(packageValue, NumberUtils.toString(entity?.price))
                    subtotal = NumberUtils.add(entity?.getCommission(packageValue), mul)
                    if (type == 1 && TransformUtil.isFixed(entity?.ifFixed)) {
                        if (etPackage.text.isNullOrEmpty()) etWeight.setText(null)
                        else {
                            val fixedW = NumberUtils.toString(entity?.fixedWeight)
                            //定系数下的计重商品 重量=包装数量*定系数
                            val weightWithUnit = NumberUtils.mul(fixedW, packageValue)
                            etWeight.setText(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(weightWithUnit.toString())))
                        }
                    }
                }
                // Multi-unit: price and commission come from the selected level's row, so 4 units
                // at price 5 with commission 0.5 give 20 + 2 = 22.
                TransformUtil.isFixedMultiUnit(entity?.ifFixed) -> {
                    var prices = 0.0
                    var commisions = 0.0
                    entity?.otherInfo?.forEach {
                        if (it.level == unitLevel) {
                            prices = NumberUtils.toDouble(it.price)
                            commisions = NumberUtils.toDouble(it.commission)
                        }
                    }
                    val subtotl = NumberUtils.mul(packageValue, prices).toDouble()
                    commission = NumberUtils.mul(packageValue, commisions).toDouble()
                    subtotal = NumberUtils.add(commission, subtotl).toDouble()
                }
                else -> {
                    val ww = UnitUtils.getWeightWithUnitInverse(weight)
                    val mul = NumberUtils.mul(ww, NumberUtils.toString(entity?.price))
                    subtotal = NumberUtils.add(entity?.getCommission(packageValue), mul)
                }
            }
            // A subtotal at or above returnableAmount is replaced by returnableAmount, and a
            // non-positive one clears the field; either setText fires count(3).
            if (subtotal > 0) {
                if (subtotal >= NumberUtils.toDouble(entity?.returnableAmount)) etSubtotal.setText(NumberUtils.toStringDecimal(entity?.returnableAmount))
                else etSubtotal.setText(NumberUtils.toStringDecimal(subtotal))
            }
            else etSubtotal.setText(null)


        }


        var unit: String? = null
        if (type == 1) {
            // An over-limit count refocuses the package field and resets it to the maximum; that
            // setText re-enters count(1) with a value that passes.
            if (NumberUtils.toDouble(packageValue) > returnableQuantity) {
                touch("1")
                unit = if (TransformUtil.isFixedMultiUnit(entity?.ifFixed)) unitName else "件"
                ToastUtils.show("退货数量不能大于${NumberUtils.toStringDecimal(returnableQuantity)}${unit}")
                etPackage.setText(NumberUtils.toStringDecimal(returnableQuantity))
                return
            }
        } else if (type == 2) {
            if (NumberUtils.toDouble(weight) > returnableWeight) {
                touch("2")
                ToastUtils.show("退货重量不能大于${NumberUtils.toStringDecimal(returnableWeight)}${SystemSettingsUtils.getWeightUnit()}")
                etWeight.setText(NumberUtils.toStringDecimal(returnableWeight))
                return
            }
        } else if (type == 3) {
            // An over-limit refund only shows a toast and keeps the typed value; checkData blocks
            // finishing until it is lowered.
            var amount = NumberUtils.toDouble(etSubtotal)
            if(amount>NumberUtils.toDouble(entity?.returnableAmount)){
                ToastUtils.show("退款金额不能大于${NumberUtils.toStringDecimal(entity?.returnableAmount)}元")
            }
        }
    }

    /**
     * The popup lists copies of the entity's otherInfo rows, with the current unitId preselected.
     */
    private fun showMultiUnitPopup() {
        val spinnerPop = ProductMultiUnitSelectPop(mContext)
        val list = arrayListOf<ProductMultiUnitEntity>()
        entity?.otherInfo?.forEach {
            val multiUnitEntity = ProductMultiUnitEntity().apply {
                unitId = it.unitId
                name = it.name
                level = it.level
                price = it.price
                commission = it.commission
                canReturnNum = it.canReturnNum
            }
            list.add(multiUnitEntity)
        }
        val adapter = ProductMultiUnitSelectAdapter(list)
        adapter.selectUnitId = unitId
        spinnerPop.setAdapter(adapter)
        spinnerPop.show(llMultiUnit)

        adapter.setOnItemClickListener { adapter, _, i ->
            val item = adapter.getItem(i) as ProductMultiUnitEntity?
            if (unitLevel == item?.level) {
                spinnerPop.dismiss()
                return@setOnItemClickListener
            }
            unitLevel = item?.level
            unitId = item?.unitId
            unitName = item?.name
            // Switching to level "1" clears the package count.
            if ("1" == unitLevel) {
                etPackage.setText(null)
            }
            setNumberInputFilter()
            tvMultiUnitName.text = item?.name
            // Recomputes the subtotal and rechecks the count with the new unit's price, commission
            // and returnable number.
            count(1)
            spinnerPop.dismiss()
        }
    }

    private fun setNumberInputFilter() {
        // Every unit level currently gets the same FloorValueFilter configured with 2 digits.
        etPackage.filters = arrayOf(FloorValueFilter().setDigits(2))
    }


    /**
     * Hides the system soft keyboard so only the custom keyboard appears, then focuses weight for
     * bulk items and package for all others.
     */
    public fun show() {
        KeyboardHelper_Base.hideSoftKeyboard(mContext)
        dialog?.show()
        if (TransformUtil.isBulk(isFixed)) touch("2") else touch("1")
    }

    /**
     * Checks run in this order, and the first failure focuses the offending field, shows a toast
     * and returns false: package must be filled for fixed and multi-unit items; package must not
     * exceed the returnable count; outside multi-unit, weight must be filled and within its limit;
     * the subtotal must not exceed returnableAmount. A blank package for other categories parses
     * as 0 and passes.
     */
    private fun checkData(): Boolean {
        val returnNumber = NumberUtils.toDouble(etPackage)
        var returnableQuantity = 0.0
        if (TransformUtil.isFixedMultiUnit(entity?.ifFixed)) {
            entity?.otherInfo?.forEach {
                if (it.level == this.unitLevel) returnableQuantity = NumberUtils.toDouble(it.canReturnNum)
            }
        } else returnableQuantity = NumberUtils.toDouble(entity?.returnableQuantity)

        if (StringUtils.isBlank(etPackage.text)) {
            if (TransformUtil.isFixed(entity?.ifFixed)) {
                touch("1")
                ToastUtils.show("请输入退货数量")
                return false
            } else if (TransformUtil.isFixedMultiUnit(entity?.ifFixed)) {
                touch("1")
                ToastUtils.show("请输入退货数量")
                return false
            }
        }
        // Reuses the level-specific limit computed above, so a multi-unit item is checked against
        // canReturnNum of the selected unit.
        if (returnNumber > returnableQuantity) {
            touch("1")
            val unit = if (TransformUtil.isFixedMultiUnit(entity?.ifFixed)) unitName else "件"
            ToastUtils.show("退货数量不能大于${NumberUtils.toStringDecimal(returnableQuantity)}${unit}")
            return false
        }
        if (!TransformUtil.isFixedMultiUnit(entity?.ifFixed)) {
            val weight = NumberUtils.toDouble(etWeight)
            var returnableWeight = NumberUtils.toDouble(entity?.maxReturnWeightWithUnit)
            if (StringUtils.isBlank(etWeight.text)) {
                touch("2")
                ToastUtils.show("请输入退货重量")
                return false
            } else if (weight > returnableWeight) {
                touch("2")
                ToastUtils.show("退货重量不能大于${NumberUtils.toStringDecimal(returnableWeight)}${SystemSettingsUtils.getWeightUnit()}")
                return false
            }
        }
        val subtotal = NumberUtils.toDouble(etSubtotal)
        if (subtotal > NumberUtils.toDouble(entity?.returnableAmount)) {
            // The limit in the message is formatted with Constant.DEFAULT_SCALE.
            var returnableAmount = NumberUtils.toString(entity?.returnableAmount, Constant.DEFAULT_SCALE)
            touch("3")
            ToastUtils.show("退款金额不能大于${NumberUtils.toStringDecimal(returnableAmount)}元")
            return false
        }
        return true
    }

    /**
     * Stores the confirm callback, replacing any earlier one; it is invoked only from the
     * keyboard's finish key after checkData passes.
     */
    fun setOnClickListener(listener: ((packageValue: String?,
                                       weight: String?,
                                       subtotal: String?,
                                       unitId: String?,
                                       unitLevel: String?,
                                       unitName: String?) -> Unit)?): PurchaseReturnEditDialog {
        this.onConfirm = listener
        return this
    }

}
