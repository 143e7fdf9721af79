/*
 * Builds a bottom dialog where a discount is typed on an in-app keyboard and the remaining payable
 * amount updates as you type. createDialog must run first, because it sets every lateinit field.
 * setGoodAttr then supplies the price and the starting discount, and show opens the dialog. Each
 * edit of the discount field goes through a TextWatcher that subtracts the typed value from the
 * stored price. The keyboard's finish key hands the raw field text to the listener and closes the
 * dialog.
 */
package cn.evretra.android.saas.sales.util.keyboard

import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.evretra.android.saas.sales.util.FloorValueFilter

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

/**
 * 订单优惠弹窗
 */
class KeyBoardHelperDiscountLog {

    private lateinit var mContext: Activity
    private lateinit var etDiscountPrice: EditText
    private lateinit var tvPayableAmount: TextView
    private lateinit var keyboardHelperBase: KeyboardHelper_Base
    private lateinit var keyBoardView: KeyBoardView_Base
    private lateinit var dialog: DialogPlus
    /**
     * Base amount the discount is subtracted from. The text watcher reads it on every edit, and it
     * stays null until setGoodAttr is called.
     */
    private var singlePrice: String? = null
    var onClickListener: OnClickListener? = null

    /**
     * Returns this so that setGoodAttr, setOnClickListener_2 and show can be chained. type only
     * switches the amount label between its two texts.
     */
    fun createDialog(context: Activity, type: Int = 1 // 1:收款，其他:付款
    ): KeyBoardHelperDiscountLog {
        mContext = context
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.layout_keyboard_discount_log, null)

        etDiscountPrice = view.findViewById(R.id.et_discount_price)
        tvPayableAmount = view.findViewById(com.iyuhu.trade.erp.R.id.tv_payable_amount)
        keyBoardView = view.findViewById(com.iyuhu.trade.erp.R.id.keyboard_view)

        view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_amount_label).text =
            if (type == 1) "应收金额：" else "应付金额："

        keyboardHelperBase = KeyboardHelper_Base(context, keyBoardView)
        keyboardHelperBase.setXml(R.xml.keyboard_floor_amount)
        keyboardHelperBase.attachTo(etDiscountPrice)
        etDiscountPrice.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // A lone minus sign, as placed by the keyboard's minus key, is skipped, so the payable
            // amount keeps its last value until a digit follows. Example: price 100 and typed 15
            // give 85, formatted as money.
            override fun afterTextChanged(s: Editable) {
                if (s.toString() != "-") {
                    tvPayableAmount.text =
                        NumberUtils.toStringDecimal(
                            NumberUtils.sub(NumberUtils.toString(singlePrice), NumberUtils.toString(s))
                        ).formatMoneyText()
                }
            }
        })
        etDiscountPrice.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        // The dialog is not cancelable, so it closes only through the cancel view or the
        // keyboard's finish key.
        dialog = DialogPlus.newDialog(context).setContentHolder(ViewHolder(view))
            .setGravity(Gravity.BOTTOM).setCancelable(false)
            .setBackgroundColorResId(context.resources.getColor(R.color.color_transparent))
            .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
            .setOnClickListener { dialog, view ->
                if (view.id == com.iyuhu.trade.erp.R.id.tv_cancel) {
                    dialog.dismiss()
                }
            }.create()
        keyboardHelperBase.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
            override fun onNext() {}

            override fun onSub() {
                // Replaces the whole field with a minus sign to start a negative value, then calls
                // setIs_reset_text(false) on the keyboard helper.
                etDiscountPrice.setText("-")
                keyboardHelperBase.setIs_reset_text(false)
            }

            override fun onAdd() {

            }

            override fun onMul() {

            }

            override fun onFinish() {
                // Passes the field text without parsing it, so the listener receives exactly what
                // was typed, including a lone minus sign.
                onClickListener?.onConfirm(etDiscountPrice.text.toString())
                dialog.dismiss()
            }
        })
        return this
    }

    fun setGoodAttr(
        singlePrice: String?,
        discountAmount: String?
    ): KeyBoardHelperDiscountLog {
        this.singlePrice = singlePrice

        // Shows the difference at once without money formatting. The setText below then fires the
        // text watcher, which rewrites this label through formatMoneyText unless the text is a
        // lone minus sign.
        tvPayableAmount.text =
            NumberUtils.toStringDecimal(
                NumberUtils.sub(
                    *arrayOf<Number>(
                        NumberUtils.toDouble(this.singlePrice),
                        NumberUtils.toDouble(discountAmount)
                    )
                )
            )
        etDiscountPrice.setText(discountAmount)
        return this
    }

    interface OnClickListener {
        fun onConfirm(discountAmount: String)
    }

    /**
     * Has the same effect as assigning the public onClickListener, but returns this for chaining.
     */
    fun setOnClickListener_2(onClickListener: OnClickListener): KeyBoardHelperDiscountLog {
        this.onClickListener = onClickListener
        return this
    }

    fun show() {
        // Hides the system soft keyboard before the dialog is shown. createDialog must have run
        // first, because dialog is lateinit.
        KeyboardHelper_Base.hideSoftKeyboard(mContext)
        dialog.show()
    }
}
