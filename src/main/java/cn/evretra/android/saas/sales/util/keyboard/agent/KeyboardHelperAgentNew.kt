/*
 * Shows a bottom dialog with its own numeric keyboard for editing a goods item's count, weight,
 * price, source code and two commissions with their units. showDialogForAgent inflates the layout,
 * stores the views in the object's fields, fills them from the GoodsItem and wires focus and
 * keyboard callbacks. show() then opens the dialog and focuses the first field. Gaining focus
 * attaches the shared KeyboardHelper_Base to that EditText, Next moves focus through touch(), and
 * Finish checks and converts the values, passes them to onClickListener and dismisses. A lifecycle
 * callback drops every stored reference when the owning Activity is destroyed.
 */
package cn.evretra.android.saas.sales.util.keyboard.agent

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.IntegerValueFilter
import cn.evretra.android.saas.sales.util.MoneyValueFilter
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_Base
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnBackPressListener
import com.orhanobut.dialogplus.ViewHolder

/**
 * A singleton, so the context, views, dialog and listener from the last showDialogForAgent call
 * stay in place until the next call replaces them or that Activity is destroyed. show() needs
 * showDialogForAgent to have run first.
 */
object KeyboardHelperAgentNew : View.OnFocusChangeListener {
    /**
     * Activity from the last showDialogForAgent call; used for the fixed-item background colour
     * and for hiding the soft keyboard in show().
     */
    private var mContext: Activity? = null

    private var etCount: EditText? = null
    private var etWeight: EditText? = null
    private var etPrice: EditText? = null
    private var etAgentCom: EditText? = null
    private var etSellCom: EditText? = null
    private var etSourceCode: EditText? = null

    private var vgCount: ViewGroup? = null
    private var vgWeight: ViewGroup? = null
    private var vgPrice: ViewGroup? = null
    private var vgCommissionAgent: ViewGroup? = null
    private var vgCommissionSell: ViewGroup? = null

    private var dialog: DialogPlus? = null

    private var helperBase: KeyboardHelper_Base? = null

    /**
     * Copy of item.isFixed kept so show() and the Next handler on the last field can still tell
     * bulk items apart after setup.
     */
    private var ifFixed: String? = null

    /**
     * Public, so it can be set directly or through setOnClickListener; when it is null, Finish
     * does nothing and the close icon does not dismiss.
     */
    var onClickListener: OnClickListener? = null

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {
            // Only the Activity that was last passed in triggers cleanup; other Activities being
            // destroyed leave the stored state alone.
            if (activity !== mContext) return
            activity.application.unregisterActivityLifecycleCallbacks(this)
            mContext = null
            etCount = null
            etWeight = null
            etPrice = null
            etAgentCom = null
            etSellCom = null
            etSourceCode = null
            vgCount = null
            vgWeight = null
            vgPrice = null
            vgCommissionAgent = null
            vgCommissionSell = null
            dialog = null
            helperBase = null
            onClickListener = null
        }
    }

    fun showDialogForAgent(
        context: Activity,
        item: GoodsItem,
        isCabinet: Boolean
    ): KeyboardHelperAgentNew {
        mContext = context
        // Unregistering first keeps the callback registered once, even when the dialog is opened
        // again for the same Activity.
        context.application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        context.application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        ifFixed = item.isFixed

        //view
        val view = View.inflate(context, R.layout.layout_keyboard_agent_new, null)
        val keyboardView = view.findViewById<KeyBoardView_Base>(com.iyuhu.trade.erp.R.id.keyboard_view)
        helperBase = KeyboardHelper_Base(context, keyboardView)
        val ivFlag = view.findViewById<View>(com.iyuhu.trade.erp.R.id.iv_flag) as ImageView
        val ivAgent = view.findViewById<View>(com.iyuhu.trade.erp.R.id.iv_agent) as ImageView
        val tvGoodsName = view.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_goods_name) as TextView
        val tvPriceUnit = view.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_weight_unit) as TextView

        val rbAgentCounet = view.findViewById<View>(R.id.rb_agent_count) as RadioButton
        val rbAgentWeight = view.findViewById<View>(R.id.rb_agent_weight) as RadioButton
        val rbSellCount = view.findViewById<View>(R.id.rb_sell_count) as RadioButton
        val rbSellWeight = view.findViewById<View>(R.id.rb_sell_weight) as RadioButton

        vgCount = view.findViewById(R.id.vg_count)
        vgWeight = view.findViewById(R.id.vg_weight)
        vgPrice = view.findViewById(R.id.vg_price)
        etSourceCode = view.findViewById(R.id.et_source_code)
        vgCommissionAgent = view.findViewById(R.id.vg_commission_agent)
        vgCommissionSell = view.findViewById(R.id.vg_commission_sell)
        etCount = view.findViewById(R.id.et_count)
        etWeight = view.findViewById(com.iyuhu.trade.erp.R.id.et_weight)
        etPrice = view.findViewById(com.iyuhu.trade.erp.R.id.et_price)
        etAgentCom = view.findViewById(R.id.et_agent_com)
        etSellCom = view.findViewById(com.iyuhu.trade.erp.R.id.et_sell_com)
        val rgAgentUnit = view.findViewById<View>(R.id.rg_agent_unit) as RadioGroup
        val rgSellUnit = view.findViewById<View>(R.id.rg_sell_unit) as RadioGroup

        // Hides the agent commission group for cabinet sales; the field stays in the Next order.
        vgCommissionAgent!!.visibility = if (isCabinet) View.GONE else View.VISIBLE

        etCount!!.onFocusChangeListener = this
        etWeight!!.onFocusChangeListener = this
        etPrice!!.onFocusChangeListener = this
        etAgentCom!!.onFocusChangeListener = this
        etSellCom!!.onFocusChangeListener = this
        etSourceCode!!.onFocusChangeListener = this

        etCount!!.filters = arrayOf(IntegerValueFilter())
        etWeight!!.filters = arrayOf(MoneyValueFilter().setDigits(2))
        // price and both commissions share one filter array
        val floorFilters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        etPrice!!.filters = floorFilters
        etAgentCom!!.filters = floorFilters
        etSellCom!!.filters = floorFilters

        //init
        GoodUtil.setGoodIcon(item.isFixed, ivFlag)
        // The agent badge is shown only for agent items.
        ivAgent.visibility = if (item.isAgent) View.VISIBLE else View.GONE
        tvGoodsName.text = item.name?.trim()
        tvPriceUnit.text = SystemSettingsUtils.getWeightUnit()
        // Both per-weight radio labels use the weight unit from system settings, as does the
        // weight field's unit label.
        rbAgentWeight.text = String.format("元/%s", SystemSettingsUtils.getWeightUnit())
        rbSellWeight.text = String.format("元/%s", SystemSettingsUtils.getWeightUnit())
        // The first matching case wins, so fixed multi-unit is tested before bulk and single
        // fixed. The four cases give: multi-unit shows count only, bulk shows weight only, fixed
        // shows both with weight locked, and anything else shows both with weight editable.
        when {
            TransformUtil.isFixedMultiUnit(item.isFixed!!) -> {//多规格定重
                //显示件数 隐藏称重
                vgCount!!.visibility = View.VISIBLE
                vgWeight!!.visibility = View.GONE
                rbAgentCounet!!.visibility = View.VISIBLE
                rbAgentWeight.visibility = View.GONE
                rbSellCount.visibility = View.VISIBLE
                rbSellWeight.visibility = View.GONE
                //重量不可编辑
                etWeight!!.isEnabled = false
                etWeight!!.setBackgroundColor(Color.TRANSPARENT)
            }
            TransformUtil.isBulk(item.isFixed!!) -> { //散称 显示称重
                vgCount!!.visibility = View.GONE
                vgWeight!!.visibility = View.VISIBLE
                rbAgentCounet!!.visibility = View.GONE
                rbAgentWeight.visibility = View.VISIBLE
                rbSellCount.visibility = View.GONE
                rbSellWeight.visibility = View.VISIBLE
                //可编辑
                etWeight!!.isEnabled = true
                etWeight!!.setBackgroundColor(Color.TRANSPARENT)
            }
            TransformUtil.isFixed(item.isFixed!!) -> { //单品定重
                //显示件数 显示称重
                vgCount!!.visibility = View.VISIBLE
                vgWeight!!.visibility = View.VISIBLE
                rbAgentCounet!!.visibility = View.VISIBLE
                rbAgentWeight.visibility = View.VISIBLE
                rbSellCount.visibility = View.VISIBLE
                rbSellWeight.visibility = View.VISIBLE
                //重量不可编辑
                etWeight!!.isEnabled = false
                // Fixed items get a filled background on the locked weight field; the other cases
                // keep it transparent.
                etWeight!!.setBackgroundColor(mContext!!.resources.getColor(R.color.color_ef))

            }
            else -> { //单品计件 显示称重
                //显示件数 显示称重
                vgCount!!.visibility = View.VISIBLE
                vgWeight!!.visibility = View.VISIBLE
                rbAgentCounet!!.visibility = View.VISIBLE
                rbAgentWeight.visibility = View.VISIBLE
                rbSellCount.visibility = View.VISIBLE
                rbSellWeight.visibility = View.VISIBLE
                //可编辑
                etWeight!!.isEnabled = true
                etWeight!!.setBackgroundColor(Color.TRANSPARENT)
            }
        }

        // The count is prefilled only when packageValue converts to more than zero, so a zero
        // count leaves the field empty.
        if (NumberUtils.toDouble(item.packageValue) > 0) {
            etCount!!.setText(NumberUtils.toString(item.packageValue, 0))
        }

        // The check uses item.weight, but the text shown is weightWithUnit rounded to
        // Constant.DEFAULT_SCALE.
        if (NumberUtils.toDouble(item.weight) > 0) {
            etWeight!!.setText(
                NumberUtils.toString(
                    item.weightWithUnit,
                    Constant.DEFAULT_SCALE
                )
            )
        }

        // Fixed and fixed multi-unit items show the stored price string as is; all others show it
        // after UnitUtils.getPriceWithUnit(false, ...) conversion.
        if (NumberUtils.toDouble(item.price) > 0) {
            val price =
                if (TransformUtil.isFixedMultiUnit(item.isFixed!!) || TransformUtil.isFixed(item.isFixed!!)) {
                    item.price!!
                } else {
                    NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.price))
                }
            etPrice!!.setText(price)
        }
        etSourceCode!!.setText(item.sourceCode)

        // Added after the prefill, so the initial count text does not rewrite the weight. For
        // isFix items each count change sets the weight to fixedWeight × count: a fixedWeight of
        // 2.5 and a count of 4 give 10.0, which is then unit-converted and rounded.
        etCount!!.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                val count = NumberUtils.toInt(s)
                if (item.isFix) {
                    val weightResult = NumberUtils.toDouble(item.fixedWeight) * count
                    etWeight!!.setText(
                        NumberUtils.toString(
                            UnitUtils.getWeightWithUnit(weightResult.toString()),
                            Constant.DEFAULT_SCALE
                        )
                    )
                }
            }
        })
        // The agent commission is always filled in; the sell commission below only when it is
        // above zero.
        etAgentCom!!.setText(item.ownerCommissionWithUnit)
        // Picks the agent unit radio from the stored unit constant. With no known unit, bulk items
        // default to per-weight and the others to per-count.
        val agentCheckId = when {
            item.ownerCommissionUnit == Constant.KG -> R.id.rb_agent_weight
            item.ownerCommissionUnit == Constant.PACKAGE_ -> R.id.rb_agent_count
            item.ownerCommissionUnit == Constant.PERCENT -> R.id.rb_agent_pct
            else -> if (TransformUtil.isBulk(item.isFixed!!)) R.id.rb_agent_weight else R.id.rb_agent_count
        }
        rgAgentUnit.check(agentCheckId)
        if (NumberUtils.toDouble(item.customCommission) > 0) {
            etSellCom!!.setText(item.customCommissionWithUnit)
        }
        val sellCheckId = when {
            item.customCommissionUnit == Constant.KG -> R.id.rb_sell_weight
            item.customCommissionUnit == Constant.PACKAGE_ -> R.id.rb_sell_count
            item.customCommissionUnit == Constant.PERCENT -> R.id.rb_sell_pct
            else -> if (TransformUtil.isBulk(item.isFixed!!)) R.id.rb_sell_weight else R.id.rb_sell_count
        }
        rgSellUnit.check(sellCheckId)

        // Cancelable sheet anchored to the bottom, built once per showDialogForAgent call and kept
        // in the dialog field.
        dialog = DialogPlus.newDialog(context)
            .setContentHolder(ViewHolder(view))
            .setGravity(Gravity.BOTTOM)
            .setCancelable(true)
            .setBackgroundColorResId(context.resources.getColor(R.color.color_transparent))
            .setOnClickListener(object : com.orhanobut.dialogplus.OnClickListener {
                // Only the close icon is handled, and only while onClickListener is set.
                override fun onClick(plus: DialogPlus?, view: View?) {
                    if (onClickListener != null) {
                        when (view!!.id) {
                            com.iyuhu.trade.erp.R.id.iv_close -> plus!!.dismiss()
                        }
                    }
                }
            })
            .setOnBackPressListener(object : OnBackPressListener {
                // Back press closes the stored dialog instead of the plus argument.
                override fun onBackPressed(plus: DialogPlus?) {
                    dialog!!.dismiss()
                }
            })
            .create()

        helperBase!!.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
            override fun onNext() {
                // Chooses the next field from helperBase.tag, using the same numbering as touch().
                // For ordinary items the order is count, weight, price, source code, agent, sell.
                // Items that are isFix or fixed multi-unit skip weight: 1→3→4→5→6. After sell,
                // bulk items go back to weight and the others back to count.
                when (helperBase!!.tag) {
                    "1" -> if (!item.isFix && !TransformUtil.isFixedMultiUnit(item.isFixed!!)) {
                        touch("2")
                    } else touch("3")
                    "2" -> touch("3")
                    "3" -> touch("4")
                    "4" -> touch("5")
                    "5" -> touch("6")
                    "6" -> if (TransformUtil.isBulk(ifFixed!!)) touch("2") else touch("1")
                }
            }

            // On the agent commission field, minus replaces the whole text with "-" and puts the
            // cursor at the end. On the source code field it inserts "-" at the cursor, or appends
            // it when the cursor is missing or at the end. Other fields ignore it.
            override fun onSub() {
                when (helperBase!!.tag) {
                    "5" -> {
                        etAgentCom!!.setText("-")
                        etAgentCom!!.setSelection(etAgentCom!!.text.length)
                    }
                    "4" -> {
                        var index = etSourceCode!!.selectionStart
                        val editable = etSourceCode!!.editableText
                        if (index < 0 || index >= editable.length) {
                            editable.append("-")
                        } else {
                            editable.insert(index, "-")
                        }
                    }
                    else -> {
                    }
                }
                // Runs after every branch, including fields that ignore the minus key.
                helperBase!!.setIs_reset_text(false)
            }

            override fun onAdd() {

            }

            override fun onMul() {

            }

            override fun onFinish() {
                // Values are read from the current field text at Finish time, so edits made
                // through the keyboard or the count watcher are included.
                val count = NumberUtils.toInt(etCount)
                var weight = NumberUtils.toDouble(etWeight)
                var price = NumberUtils.toDouble(etPrice)
                var agentCom = etAgentCom!!.text.toString()
                var sellCom = etSellCom!!.text.toString()
                val sourceCode = etSourceCode!!.text.toString()
                // The unit string comes from the checked button's tag, not from the Constant
                // values used to pick it. A button is always checked because both groups were
                // checked during setup.
                var agentUnit = (rgAgentUnit.findViewById<View>(rgAgentUnit.checkedRadioButtonId) as RadioButton).tag as String
                var sellUnit = (rgSellUnit.findViewById<View>(rgSellUnit.checkedRadioButtonId) as RadioButton).tag as String
                // When isOpenKg is false, the entered weight is halved, for example 10 becomes
                // 5.0.
                if (!SystemSettingsUtils.isOpenKg()) {
                    weight = NumberUtils.toDouble(etWeight) * 0.5
                }
                // With the same setting, the price is doubled only for items that are neither
                // isFix nor fixed multi-unit, for example 8 becomes 16.0.
                if (!item.isFix && !SystemSettingsUtils.isOpenKg() && !TransformUtil.isFixedMultiUnit(item.isFixed!!)) {
                    price = NumberUtils.toDouble(etPrice) * 2
                }
                // A per-KG commission is doubled under the same setting and sent as
                // Double.toString text: 1.5 becomes "3.0".
                if (agentUnit == Constant.KG && !SystemSettingsUtils.isOpenKg()) {
                    agentCom = (NumberUtils.toDouble(etAgentCom) * 2).toString()
                }
                if (sellUnit == Constant.KG && !SystemSettingsUtils.isOpenKg()) {
                    sellCom = (NumberUtils.toDouble(etSellCom) * 2).toString()
                }

                // The check runs after the conversions above. Items that are neither isFix nor
                // fixed multi-unit need a weight above zero; the others need a count above zero.
                // On failure focus moves to that field and the dialog stays open.
                val isMulti = !item.isFix && !TransformUtil.isFixedMultiUnit(item.isFixed!!)
                if (isMulti) {
                    if (weight <= 0) {
                        ToastUtils.show("商品重量不能为0")
                        touch("2")
                        return
                    }
                } else {
                    if (count <= 0) {
                        ToastUtils.show("商品数量不能为0")
                        touch("1")
                        return
                    }
                }

                // Without a listener nothing is reported and the dialog is not dismissed.
                if (onClickListener != null) {
                    onClickListener!!.onConfirm(
                        count,
                        weight,
                        price,
                        agentCom,
                        agentUnit,
                        sellCom,
                        sellUnit,
                        sourceCode
                    )
                    // Dismissed only after onConfirm returns.
                    dialog!!.dismiss()
                }
            }
        })

        return this
    }

    /**
     * Only gaining focus matters. The matched field becomes the keyboard target, and ids from both
     * R classes are matched to the views they were looked up with.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (!hasFocus) return
        when (v!!.id) {
            R.id.et_count -> helperBase!!.attachTo(etCount)
            com.iyuhu.trade.erp.R.id.et_weight -> helperBase!!.attachTo(etWeight)
            com.iyuhu.trade.erp.R.id.et_price -> helperBase!!.attachTo(etPrice)
            R.id.et_agent_com -> helperBase!!.attachTo(etAgentCom)
            com.iyuhu.trade.erp.R.id.et_sell_com -> helperBase!!.attachTo(etSellCom)
            R.id.et_source_code -> helperBase!!.attachTo(etSourceCode)
            else -> {
            }
        }
    }

    /**
     * Resets the keyboard layout on every call, then requests focus; attaching the keyboard
     * happens in onFocusChange. An unknown tag only resets the layout.
     */
    fun touch(tag: String) {
        helperBase!!.setXml(R.xml.keyboard_number_agent)
        when (tag) {
            "1" -> etCount!!.requestFocus()
            "2" -> etWeight!!.requestFocus()
            "3" -> etPrice!!.requestFocus()
            "4" -> etSourceCode!!.requestFocus()
            "5" -> etAgentCom!!.requestFocus()
            "6" -> etSellCom!!.requestFocus()
            else -> {
            }
        }
    }

    /**
     * Returns the object so it can be chained between showDialogForAgent and show().
     */
    fun setOnClickListener(onClickListener: OnClickListener): KeyboardHelperAgentNew {
        this.onClickListener = onClickListener
        return this
    }

    /**
     * Hides the system soft keyboard first, then focuses weight for bulk items and count for all
     * others.
     */
    fun show() {
        KeyboardHelper_Base.hideSoftKeyboard(mContext)
        dialog!!.show()

        if (TransformUtil.isBulk(ifFixed!!)) {
            touch("2")
        } else {
            touch("1")
        }
    }

    /**
     * Receives values after the isOpenKg conversions. Commissions are passed as text, either as
     * typed or as a doubled number, with units taken from the radio button tags.
     */
    interface OnClickListener {
        fun onConfirm(
            count: Int,
            weight: Double,
            price: Double,
            agentCom: String,
            agentComUnit: String,
            sellCom: String,
            sellComUnit: String,
            sourceCode: String
        )
    }
}
