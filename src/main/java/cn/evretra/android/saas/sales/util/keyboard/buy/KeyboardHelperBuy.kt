/*
 * Shows a bottom-sheet number keyboard for entering one goods line of a purchase: package count,
 * weight, unit price, commission, guidance price, source code and subtotal. showDialogForBuy
 * inflates the layout, fills and configures the fields from a GoodsItem, wires text watchers and
 * the keyboard's onNext/onFinish callbacks, and builds a DialogPlus; show() must then be called to
 * display it and focus the first field. Editing count, weight, price or commission recomputes the
 * subtotal through count(), while typing into the subtotal recomputes the price through
 * countPrice(). The object's fields hold the current dialog's views and the item type, shared by
 * the watchers, focus handling and these helpers, and are cleared by release() on dismissal.
 */
package cn.evretra.android.saas.sales.util.keyboard.buy

import android.app.Activity
import android.graphics.Color
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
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
import cn.evretra.android.saas.sales.util.MoneyValueFilter
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_Base

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnBackPressListener
import com.orhanobut.dialogplus.ViewHolder

/**
 * This is a singleton, so every call to showDialogForBuy replaces the shared fields. Only the most
 * recently built dialog is wired correctly, and the activity and views are released when it is dismissed.
 */
object KeyboardHelperBuy : View.OnFocusChangeListener {

    /**
     * Only read by show(), to hide the system soft keyboard before the dialog appears.
     */
    private var mContext: Activity? = null
    /**
     * Compared by identity in the dismiss listener, so only dismissing the most recently built
     * dialog triggers release().
     */
    private var dialog: DialogPlus? = null
    /**
     * Recreated on every showDialogForBuy call around that dialog's keyboard view; touch(),
     * onFocusChange and the subtotal watcher all go through it, and getTag() drives the onNext
     * routing.
     */
    private var helperBase: KeyboardHelper_Base? = null
    /**
     * Receives the final values from onFinish; release() does not clear it, so a listener set for
     * an earlier dialog stays in place until replaced.
     */
    var onClickListener: OnClickListener? = null
    //是否有佣金
    private var isCommission = false
    /**
     * Copy of item.isFixed, kept so count(), countPrice(), checkTotalEnable() and show() can
     * branch on the purchase type outside the item closure; a call with a null item leaves the
     * previous value in place.
     */
    private var is_fixed = ""

    /**
     * The field comments give each view's role; the touch() tags 1 to 8 map to count, weight,
     * commission, guidance price without commission, price, guidance price with commission, source
     * code and subtotal.
     */
    private var etCount: EditText? = null                   //数量
    private var etWeight: EditText? = null                  //重量
    private var etPrice: EditText? = null                   //单价
    private var etCommission: EditText? = null              //佣金
    private var etGuidancePrice: EditText? = null           //开启已售数量的 指导单价
    private var etGuidancePriceOne: EditText? = null        //没开启已售数量的 指导单价
    private var etSourceCode: EditText? = null              //来源码
    private var etSubtotal: EditText? = null                //小计

    /**
     * Cleared while countPrice() writes the price, so the price watcher does not call count() and
     * rewrite the subtotal being typed.
     */
    private var isPriceChangeListener = true
    /**
     * Cleared while the subtotal watcher empties its own field, so that setText does not re-enter
     * the watcher.
     */
    private var isTotalChangeListener = true

    /**
     * Only builds the dialog and returns this for chaining, typically with setOnClickListener(...)
     * and then show(); it does not display anything itself. isBatchOn shows the source code and
     * guidance price fields and changes the focus order; isCanEditAmount decides whether the
     * subtotal is editable and part of the onNext cycle.
     */
    fun showDialogForBuy(context: Activity, item: GoodsItem?, isBatchOn: Boolean, isCanEditAmount: Boolean): KeyboardHelperBuy {
        mContext = context
        // All views below are looked up in this one inflated layout, so the shared fields always
        // point at the newest dialog's views.
        val contentView = View.inflate(context, R.layout.layout_keyboard_buy, null)          //把布局文件转换成view
        // These views are only needed while configuring, so they stay local and are not released
        // later.
        var ivFlag: ImageView? = null
        var ivAgent: ImageView? = null
        var tvGoodsName: TextView? = null
        var vgCount: ViewGroup? = null
        var vgWeight: ViewGroup? = null
        var tvWeightUnit: TextView? = null
        var vgCommission: ViewGroup? = null
        var vgSourceCode: ViewGroup? = null
        var vgGuidancePriceOne: ViewGroup? = null
        var vgGuidancePrice: ViewGroup? = null
        //初始化键宫
        if (contentView != null) {
            //键宫
            val keyboardView = contentView.findViewById(com.iyuhu.trade.erp.R.id.keyboard_view) as KeyBoardView_Base
            // The keyboard helper is bound to this layout's keyboard view; a helper from an
            // earlier call is simply replaced.
            helperBase = KeyboardHelper_Base(context, keyboardView)
            ivFlag = contentView.findViewById(com.iyuhu.trade.erp.R.id.iv_flag) as ImageView?
            ivAgent = contentView.findViewById(com.iyuhu.trade.erp.R.id.iv_agent) as ImageView?
            tvGoodsName = contentView.findViewById(com.iyuhu.trade.erp.R.id.tv_goods_name) as TextView?
            vgCount = contentView.findViewById(R.id.vg_count) as ViewGroup?
            etCount = contentView.findViewById(R.id.et_count) as EditText?
            vgWeight = contentView.findViewById(R.id.vg_weight) as ViewGroup?
            etWeight = contentView.findViewById(com.iyuhu.trade.erp.R.id.et_weight) as EditText?
            tvWeightUnit = contentView.findViewById(com.iyuhu.trade.erp.R.id.tv_weight_unit) as TextView?
            vgCommission = contentView.findViewById(R.id.vg_commission) as ViewGroup?
            etCommission = contentView.findViewById(com.iyuhu.trade.erp.R.id.et_commission) as EditText?
            val vgPrice = contentView.findViewById(R.id.vg_price) as ViewGroup?
            etPrice = contentView.findViewById(com.iyuhu.trade.erp.R.id.et_price) as EditText?
            vgSourceCode = contentView.findViewById(R.id.vg_source_code) as ViewGroup?
            etSourceCode = contentView.findViewById(R.id.et_source_code) as EditText?
            etSubtotal = contentView.findViewById(R.id.et_subtotal) as EditText?
            vgGuidancePriceOne = contentView.findViewById(R.id.vg_guidance_price1) as ViewGroup?
            etGuidancePriceOne = contentView.findViewById(R.id.et_guidance_price1) as EditText?
            vgGuidancePrice = contentView.findViewById(R.id.vg_guidance_price) as ViewGroup?
            etGuidancePrice = contentView.findViewById(R.id.et_guidance_price) as EditText?
        }

        // With a null item the dialog is still built and the fields still bound, but no values,
        // filters, focus listeners, watchers or keyboard callbacks are set up.
        item?.let {
            //设置控件
            is_fixed = it.isFixed!!           //固定购 | 定标购 | 散购
            //是不是固定购，定标佣金
            GoodUtil.setGoodIcon(it.isFixed, ivFlag)
            ivAgent?.visibility = if (it.isAgent) View.VISIBLE else View.GONE

            tvGoodsName?.text = it.name?.trim()
            // Only a positive package value is prefilled, so a zero or unparsable value leaves the
            // field empty instead of showing 0.
            if (NumberUtils.toDouble(it.packageValue) > 0) {
                etCount?.setText(NumberUtils.toString(it.packageValue, 0))
            }
            // Count, weight and commission use MoneyValueFilter, while price and subtotal use
            // FloorValueFilter, each with setDigits(2).
            etCount?.filters = arrayOf<InputFilter>(MoneyValueFilter().setDigits(2))
            if (NumberUtils.toDouble(it.weightWithUnit) > 0) {
                etWeight?.setText(NumberUtils.toString(it.weightWithUnit, Constant.DEFAULT_SCALE))
            }
            etWeight?.filters = arrayOf<InputFilter>(MoneyValueFilter().setDigits(2))
            tvWeightUnit?.text = SystemSettingsUtils.getWeightUnit()
            //设置佣金
            if (it.isCommission == "1") {
                isCommission = true
                vgCommission?.visibility = View.VISIBLE
                etCommission?.visibility = View.VISIBLE
                etCommission?.setText(it.buyCommission)
            } else {
                isCommission = false
                vgCommission?.visibility = View.GONE
                etCommission?.visibility = View.GONE
            }

            // 批根式买手下单页面 有来源码
            if (isBatchOn) {
                vgSourceCode?.visibility = View.VISIBLE
                //设置指导单价，分两种情况
                if ("1" == it.isCommission) {
                    vgGuidancePriceOne?.visibility = View.GONE
                    etGuidancePriceOne?.visibility = View.GONE
                    vgGuidancePrice?.visibility = View.VISIBLE
                    etGuidancePrice?.visibility = View.VISIBLE
                    // The first argument to getPriceWithUnit is true for fixed and
                    // fixed-multi-unit items and false otherwise.
                    etGuidancePrice?.setText(UnitUtils.getPriceWithUnit(TransformUtil.isFixed(it.isFixed!!) or TransformUtil.isFixedMultiUnit(it.isFixed!!), it.suggestPrice))
                } else {
                    vgGuidancePriceOne?.visibility = View.VISIBLE
                    etGuidancePriceOne?.setText(UnitUtils.getPriceWithUnit(TransformUtil.isFixed(it.isFixed!!) or TransformUtil.isFixedMultiUnit(it.isFixed!!), it.suggestPrice))
                    etGuidancePriceOne?.visibility = View.VISIBLE
                    vgGuidancePrice?.visibility = View.GONE
                    etGuidancePrice?.visibility = View.GONE
                }
            } else {
                vgSourceCode?.visibility = View.GONE
            }

            // When editing is off the subtotal is disabled and shaded, and onNext never moves to
            // tag 8.
            etSubtotal?.isEnabled = isCanEditAmount
            etSubtotal?.setBackgroundColor(if (isCanEditAmount) Color.TRANSPARENT else context.resources.getColor(R.color.color_ee))

            //点击事件手动 attachTo 自定义键宫
            etCount?.onFocusChangeListener = this
            etWeight?.onFocusChangeListener = this
            etCommission?.onFocusChangeListener = this
            etGuidancePriceOne?.onFocusChangeListener = this
            etPrice?.onFocusChangeListener = this
            etGuidancePrice?.onFocusChangeListener = this
            etSourceCode?.onFocusChangeListener = this
            etSubtotal?.onFocusChangeListener = this

            etCommission?.filters = arrayOf<InputFilter>(MoneyValueFilter().setDigits(2))

            // Per type: multi-unit hides weight and uses the raw price; bulk hides count and
            // converts the price; fixed shows both but locks weight, which the count watcher
            // derives; any other type shows both editable and converts the price.
            var price = ""
            if (TransformUtil.isFixedMultiUnit(it.isFixed!!)) {
                vgWeight?.visibility = View.GONE
                price = it.price!!
            } else if (TransformUtil.isBulk(it.isFixed!!)) {
                vgCount?.visibility = View.GONE
                price = UnitUtils.getPriceWithUnit(false, it.price)
                etWeight?.isEnabled = true
                etWeight?.setBackgroundColor(Color.TRANSPARENT)
            } else if (TransformUtil.isFixed(it.isFixed!!)) {
                vgCount?.visibility = View.VISIBLE
                vgWeight?.visibility = View.VISIBLE
                price = it.price!!
                etWeight?.isEnabled = false
                etWeight?.setBackgroundColor(context.resources.getColor(R.color.color_ee))
            } else {
                vgCount?.visibility = View.VISIBLE
                vgWeight?.visibility = View.VISIBLE
                price = UnitUtils.getPriceWithUnit(false, it.price)
                etWeight?.isEnabled = true
                etWeight?.setBackgroundColor(Color.TRANSPARENT)
            }
            // All initial texts are set before the watchers are added below, so prefilling does
            // not trigger recomputation and the item's own amount stays in the subtotal until the
            // user edits a field.
            etPrice?.setText(NumberUtils.toStringDecimal(price))
            etPrice?.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
            etSourceCode?.setText(it.sourceCode)
            etSubtotal?.setText(NumberUtils.toStringDecimal(it.amount))
            etSubtotal?.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))

            //监听
            etCount?.addTextChangedListener(object : SimpleTextWatcher() {

                override fun onTextChange(s: CharSequence?) {
                    //包装数量输入变化 联动改变重量
                    val count = NumberUtils.toInt(s)
                    if (it.isFix()) {
                        val weight = NumberUtils.toDouble(it.fixedWeightWithUnit) * count
                        etWeight?.setText(NumberUtils.toString(weight, Constant.DEFAULT_SCALE))
                    }
                    count()
                }
            })

            etWeight?.addTextChangedListener(object : SimpleTextWatcher() {

                override fun onTextChange(s: CharSequence?) {
                    //重量输入变化
                    count()
                }
            })

            // Skipped while countPrice() writes the price, which breaks the price → subtotal →
            // price cycle.
            etPrice?.addTextChangedListener(object : SimpleTextWatcher() {

                override fun onTextChange(s: CharSequence?) {
                    //单价输入变化
                    if (!isPriceChangeListener) {
                        return
                    }
                    count()
                }
            })

            etCommission?.addTextChangedListener(object : SimpleTextWatcher() {

                override fun onTextChange(s: CharSequence?) {
                    //佣金输入变化
                    count()
                }
            })

            // count() also writes the subtotal and fires this watcher; the reverse price
            // calculation only happens when helperBase.getTag() returns "8", the tag touch() uses
            // for the subtotal.
            etSubtotal?.addTextChangedListener(object : SimpleTextWatcher() {

                override fun onTextChange(s: CharSequence?) {
                    //小计输入变化
                    if (!isTotalChangeListener) {
                        return
                    }
                    val tag = helperBase?.getTag().orEmpty()
                    if (!TextUtils.isEmpty(tag)) {
                        if (helperBase?.getTag() == "8") {
                            // When checkTotalEnable() fails, the typed subtotal is cleared
                            // instead, with this watcher muted so the clearing is not processed
                            // again.
                            if (checkTotalEnable()) {
                                isPriceChangeListener = false //解决textwatcher死循环问题
                                countPrice(NumberUtils.toString(s))
                                isPriceChangeListener = true
                            } else {
                                isTotalChangeListener = false
                                etSubtotal?.setText("")
                                // After clearing, the length is 0, so the cursor goes to the start
                                // of the empty field.
                                etSubtotal?.setSelection(etSubtotal?.length()!!)
                                isTotalChangeListener = true
                            }
                        }
                    }
                }
            })

            // The tags in onNext match touch(), so each case moves focus to the following field
            // for this item's type. Example: fixed, not batch, no commission, editable subtotal:
            // count 1 → price 5 → subtotal 8 → count 1.
            helperBase?.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {

                override fun onNext() {
                    // In batch mode with commission the cycle is 1 or 2 → 3 → 5 → 6 → 7 → 8 (when
                    // editable); without commission, 1 or 2 → 4 → 5 → 7.
                    when (helperBase?.getTag()) {
                        "1"//包装数量
                        -> {
                            //定标还是散购，定标下一个是价格，散购下一个是重量
                            if (it.isFix() || TransformUtil.isFixedMultiUnit(it.isFixed!!)) {
                                //有来源码下一个为指导价，无来源码是否有佣金
                                if (isBatchOn) {
                                    if (it.isCommission == "1") {
                                        touch("3")
                                    } else {
                                        touch("4")
                                    }
                                } else {
                                    if (it.isCommission == "1") {
                                        touch("3")
                                    } else {
                                        touch("5")
                                    }
                                }
                            } else {
                                touch("2")
                            }
                        }
                        "2"//重量
                        -> {
                            //有来源码下一个为指导价，无来源码是否有佣金
                            if (isBatchOn) {
                                if (it.isCommission == "1") {
                                    touch("3")
                                } else {
                                    touch("4")
                                }
                            } else {
                                if (it.isCommission == "1") {
                                    touch("3")
                                } else {
                                    touch("5")
                                }
                            }
                        }
                        "3"//佣金
                        -> {
                            // Focus only reaches the commission field when it is visible, so the
                            // first branch applies only if tag 3 is reached otherwise.
                            if ("1" != it.isCommission) {
                                if (isBatchOn) {
                                    touch("4")
                                } else {
                                    touch("5")
                                }
                            } else {
                                touch("5")
                            }
                        }
                        "4"//指导价
                        -> {
                            touch("5")
                        }
                        "5"//单价
                        -> {
                            //散购类型 拍完单价，下一个是重量
                            if (isBatchOn) {
                                if (it.isCommission == "1") {
                                    touch("6")
                                } else {
                                    touch("7")
                                }
                            } else {
                                if (TransformUtil.isBulk(it.isFixed!!)) {
                                    touch("2")
                                } else {
                                    if (isCanEditAmount) {
                                        touch("8")
                                    } else {
                                        touch("1")
                                    }
                                }
                            }
                        }
                        "6"//指导售价
                        -> {
                            if (isBatchOn) {
                                touch("7")
                            } else {
                                if (isCanEditAmount) {
                                    touch("8")
                                } else {
                                    if (TransformUtil.isBulk(it.isFixed!!)) {
                                        touch("2")
                                    } else {
                                        touch("1")
                                    }
                                }
                            }
                        }
                        "7"//备注信息
                        -> {
                            if (isCanEditAmount) {
                                touch("8")
                            } else {
                                if (TransformUtil.isBulk(it.isFixed!!)) {
                                    touch("2")
                                } else {
                                    touch("1")
                                }
                            }
                        }
                        "8"//小计
                        -> {
                            if (TransformUtil.isBulk(it.isFixed!!)) {
                                touch("2")
                            } else {
                                touch("1")
                            }
                        }
                    }
                }

                override fun onAdd() {
                }

                // The minus key only has an effect in the source code field, inserting a hyphen at
                // the cursor or appending it when the cursor index is outside the text.
                override fun onSub() {
                    //来源码 ，添加 -
                    if (helperBase?.getTag() == "7") {
                        val index = etSourceCode?.getSelectionStart()!!
                        val editable = etSourceCode?.getEditableText()!!

                        if (index < 0 || index >= editable.length) {
                            editable.append("-")
                        } else {
                            editable.insert(index, "-")
                        }
                    }
                    helperBase?.setIs_reset_text(false)
                }

                override fun onMul() {
                }

                // Validates, converts units, hands all values to onClickListener and dismisses; a
                // validation failure shows a toast, refocuses the offending field and keeps the
                // dialog open.
                override fun onFinish() {
                    //包装数量
                    val count = NumberUtils.toInt(etCount)
                    var weight = NumberUtils.toDouble(etWeight)
                    //单价
                    var price = NumberUtils.toDouble(etPrice)
                    //佣金
                    var commission = NumberUtils.toDouble(etCommission)
                    //来源码
                    val creatNumber = etSourceCode?.text.toString()
                    //指导价
                    var guidancePrice = if ("1" == it.isCommission) {
                        NumberUtils.toDouble(etGuidancePrice)
                    } else {
                        NumberUtils.toDouble(etGuidancePriceOne)
                    }

                    // Count-based items need a positive count and weight-based items a positive
                    // weight; empty text parses to a value that fails these checks.
                    if (it.isFix() or TransformUtil.isFixedMultiUnit(it.isFixed!!)) {
                        if (count <= 0) {
                            ToastUtils.show("商品数量不能为0")
                            touch("1")
                            return
                        }
                    } else {
                        if (weight <= 0) {
                            ToastUtils.show("商品重量不能为0")
                            touch("2")
                            return
                        }
                    }

                    // When isOpenKg() is false the weight is halved and, for weight-priced items,
                    // price and guidance price are doubled below, keeping the total: weight 10 at
                    // price 3 becomes 5 at 6, still 30.
                    val unitWeight = if (!SystemSettingsUtils.isOpenKg()) weight / 2 else weight
                    //价格是固定购或者定标购是买入价格，散购是斤价
                    if (it.isFix().not() and TransformUtil.isFixedMultiUnit(it.isFixed!!).not()) {
                        if (SystemSettingsUtils.isOpenKg().not()) {
                            price *= 2
                        }
                        if (SystemSettingsUtils.isOpenKg().not()) {
                            guidancePrice *= 2
                        }
                    }
                    //如果是代理商，佣金是斤的话 *2倍
                    if (!SystemSettingsUtils.isOpenKg() && it.isAgent && it.customCommissionUnit == "1") {
                        // For agents whose custom commission unit is "1", the commission is
                        // doubled under the same setting as the price.
                        commission *= 2
                    }
                    // The subtotal is passed as the raw field text, not parsed, while all other
                    // values are already converted numbers.
                    onClickListener?.onOkClick(count, unitWeight, price, commission, guidancePrice, creatNumber, etSubtotal?.text.toString())
                    dialog?.dismiss()
                }
            })
        }

        // The dialog is created but not shown here; show() displays it.
        dialog = DialogPlus.newDialog(context)
                .setContentHolder(ViewHolder(contentView))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .setBackgroundColorResId(context.resources.getColor(R.color.color_transparent))
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setOnClickListener({ dialog, view ->

                })
                .setOnBackPressListener({ dialogPlus -> dialog?.dismiss() })
                .setOnDismissListener({ dialogPlus -> if (dialogPlus === dialog) release() })
                .create()

        return this
    }

    /**
     * Clears the activity, dialog, helper and field references; onClickListener, isCommission,
     * is_fixed and the two watcher flags are kept.
     */
    private fun release() {
        mContext = null
        dialog = null
        helperBase = null
        etCount = null
        etWeight = null
        etPrice = null
        etCommission = null
        etGuidancePrice = null
        etGuidancePriceOne = null
        etSourceCode = null
        etSubtotal = null
    }

    /**
     * Matches the focused view by id and attaches the keyboard to the corresponding field; the ids
     * must match the layout lookups above, including those taken from the other R class.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        //点击事件attatchTo 自定义键宫
        if (hasFocus) {
            when (v?.getId()) {
                R.id.et_count -> helperBase?.attachTo(etCount)
                com.iyuhu.trade.erp.R.id.et_weight -> helperBase?.attachTo(etWeight)
                com.iyuhu.trade.erp.R.id.et_price -> helperBase?.attachTo(etPrice)
                com.iyuhu.trade.erp.R.id.et_commission -> helperBase?.attachTo(etCommission)
                R.id.et_guidance_price -> helperBase?.attachTo(etGuidancePrice)
                R.id.et_guidance_price1 -> helperBase?.attachTo(etGuidancePriceOne)
                R.id.et_source_code -> helperBase?.attachTo(etSourceCode)
                R.id.et_subtotal -> helperBase?.attachTo(etSubtotal)
            }
        }
    }

    /**
     * 定位editText光标
     */
    fun touch(tag: String) {
        // Reloads the keyboard layout on every focus move before requesting focus; the focus
        // listener then does the attaching.
        helperBase?.setXml(R.xml.keyboard_number_agent)
        when (tag) {
            "1" -> etCount?.requestFocus()
            "2" -> etWeight?.requestFocus()
            "3" -> etCommission?.requestFocus()
            "4" -> etGuidancePriceOne?.requestFocus()
            "5" -> etPrice?.requestFocus()
            "6" -> etGuidancePrice?.requestFocus()
            "7" -> etSourceCode?.requestFocus()
            "8" -> etSubtotal?.requestFocus()
        }
    }

    /**
     * 输入小计 联动改变单价
     */
    internal fun countPrice(subTotal: String) {
        // Inverse of count(): for count-based items price = (subtotal − count × commission) /
        // count, e.g. subtotal 63, count 3, commission 1 → (63 − 3) / 3 = 20.
        val count = NumberUtils.toInt(etCount).toString()
        val weight = NumberUtils.toString(etWeight)
        val commission = NumberUtils.toString(etCommission)
        var allCommission = "0"
        if (isCommission) {
            allCommission = NumberUtils.toString(NumberUtils.mul(count, commission))
        }
        // Weight-based items divide by the inverse-converted weight, and the result is converted
        // back with getPriceWithUnit before it goes into the price field.
        val unitWeight = UnitUtils.getWeightWithUnitInverse(weight)
        val priceValue = if (TransformUtil.isFixed(is_fixed) or TransformUtil.isFixedMultiUnit(is_fixed)) NumberUtils.toStringDecimal(NumberUtils.div(NumberUtils.sub(subTotal, allCommission), count))
        else NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(NumberUtils.div(NumberUtils.sub(subTotal, allCommission), unitWeight).toString()))
        //更新单价
        etPrice?.setText(priceValue)
    }

    /**
     * 输入包装数量 重量 单价 佣金 联动改变小计 计算方式
     */
    internal fun count() {
        //包装数量
        val count = NumberUtils.toInt(etCount).toString()
        //重量
        val weight = NumberUtils.toString(etWeight)
        //单价
        val price = NumberUtils.toString(etPrice)
        //佣金
        val commission = NumberUtils.toString(etCommission)
        // Commission counts per package even for weight-priced items, and only when isCommission
        // is set; otherwise it adds "0".
        var allCommission = "0"
        if (isCommission) {
            allCommission = NumberUtils.toString(NumberUtils.mul(count, commission))
        }

        val unitWeight = UnitUtils.getWeightWithUnitInverse(weight)
        // Count-based: count × price + commission, e.g. 3 × 20 + 3 × 1 = 63. Otherwise the
        // inverse-converted weight times the inverse-converted price, plus the same commission.
        val subTotal = if (TransformUtil.isFixed(is_fixed) or TransformUtil.isFixedMultiUnit(is_fixed)) NumberUtils.add(NumberUtils.mul(count, price), allCommission)
        else NumberUtils.add(NumberUtils.mul(unitWeight, UnitUtils.getPriceWithUnitInverse(false, price)), allCommission)
        //更新小计
        etSubtotal?.setText(NumberUtils.toStringDecimal(subTotal))
    }

    /**
     * Run before a typed subtotal is turned into a price, so that countPrice() does not divide by
     * a zero count or weight; a type that matches neither check always passes.
     */
    internal fun  checkTotalEnable(): Boolean {
        //使能小计之前的验证
        if (TransformUtil.isFixed(is_fixed) || TransformUtil.isFixedMultiUnit(is_fixed)) {
            val etCount = NumberUtils.toInt(etCount?.text.toString())
            if (etCount <= 0) {
                ToastUtils.showShort("使用小计功能时候，商品数量不能为0！")
                return false
            }
        }
        if (TransformUtil.isCalibration(is_fixed) || TransformUtil.isBulk(is_fixed)) {
            val etWeight = NumberUtils.toDouble(etWeight?.text.toString())
            if (etWeight <= 0) {
                ToastUtils.showShort("使用小计功能时候，商品重量不能为0！")
                return false
            }
        }
        return true
    }

    /**
     * weight, price, commission and guidance_price arrive already converted by onFinish, and
     * amount is the unparsed subtotal text.
     */
    interface OnClickListener {
        fun onOkClick(count: Int, weight: Double, price: Double, commission: Double, guidance_price: Double, sourceCode: String,amount:String)
    }

    /**
     * Assigns the same public property that onFinish calls, and returns this for chaining.
     */
    fun setOnClickListener(onClickListener: OnClickListener): KeyboardHelperBuy {
        this.onClickListener = onClickListener
        return this
    }


    /**
     * 显示Dialog
     */
    fun show() {
        // Hides the system soft keyboard first so only the custom keyboard is used, then shows the
        // dialog built by the last showDialogForBuy call.
        KeyboardHelper_Base.hideSoftKeyboard(mContext)
        dialog?.show()
        // The first field focused matches the type's main quantity: weight for bulk items and
        // count for all others.
        if (TransformUtil.isBulk(is_fixed)) {//散购
            touch("2")
        } else {//固定购、定标购
            touch("1")
        }
    }
}
