/*
 * Builds a bottom dialog for entering a goods discount on an in-app keyboard, and keeps the value
 * strictly below the goods total. createDialog sets all fields, picks an input filter by
 * precisionType and attaches a TextWatcher that rolls back any value at or above the total. It
 * then fills the field with the starting discount, and show opens the dialog. The keyboard's
 * finish key passes the field text to the listener registered with setOnClickListener and
 * dismisses the dialog. Fields are nullable, so calling show before createDialog leaves nothing to
 * open.
 */
package cn.evretra.android.saas.sales.util.keyboard

import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.EditText

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.IntegerValueFilter

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

/**
 * 订单优惠弹窗
 */
class KeyBoardHelperDiscountPrice {

    /**
     * Both fields stay null until createDialog runs.
     */
    private var dialog: DialogPlus? = null
    private var keyboardHelperBase: KeyboardHelper_Base? = null

    private var mActivity: Activity? = null
    private var keyBoardView: KeyBoardView_Base? = null
    private var etDiscountPrice: EditText? = null
    private var onClickListener: OnClickListener? = null

    fun setOnClickListener(onClickListener: OnClickListener?) {
        this.onClickListener = onClickListener
    }

    fun createDialog(
        mActivity: Activity,
        precisionType: Int,
        goodTotalAmount: Double,
        discountPrice: String?
    ): KeyBoardHelperDiscountPrice {
        this.mActivity = mActivity
        val view =
            LayoutInflater.from(mActivity).inflate(R.layout.layout_keyboard_discount_price, null)
        if (view != null) {
            etDiscountPrice = view.findViewById(R.id.et_discount_price)
            keyBoardView = view.findViewById(com.iyuhu.trade.erp.R.id.keyboard_view)
            keyboardHelperBase = KeyboardHelper_Base(
                view.context,
                keyBoardView
            )

            if (keyboardHelperBase != null) keyboardHelperBase!!.setXml(R.xml.keyboardnumber)
            if (keyboardHelperBase != null) keyboardHelperBase!!.attachTo(etDiscountPrice)
        }

        // precisionType 0 keeps two decimals, 1 keeps one, and any other value allows whole
        // numbers only, each under the chosen filter's own rules.
        val filters = when (precisionType) {
            0 -> {
                arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
            }
            1 -> {
                arrayOf<InputFilter>(FloorValueFilter().setDigits(1))
            }
            else -> {
                arrayOf<InputFilter>(IntegerValueFilter())
            }
        }

        etDiscountPrice?.let {
            it.filters = filters
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // Records the text before each edit only while its value is below the total,
                    // so beforeText holds the last accepted value.
                    if (NumberUtils.toDouble(s) < goodTotalAmount) {
                        beforeText = s.toString()
                    }
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                override fun afterTextChanged(s: Editable) {
                    // Example: total 50, field "5", then typing "0" gives "50". That is not below
                    // 50, so a toast shows, "5" is restored and the cursor lands at index 1.
                    // Restoring the text fires this watcher again, but the restored value is below
                    // the total, so it stops there.
                    if (!TextUtils.isEmpty(s) && NumberUtils.toDouble(s) >= goodTotalAmount) {
                        ToastUtils.showShort("商品优惠金额只能小于商品合计金额")
                        if (!TextUtils.isEmpty(beforeText)) {
                            it.setText(beforeText)
                            // The cursor goes after the last character of the restored text.
                            it.setSelection(beforeText!!.length)
                        } else {
                            // With no earlier accepted value, the field is cleared instead.
                            it.setText(null)
                        }
                    }
                }

                // Held on the watcher object, so the value lasts across every edit of this field.
                private var beforeText: String? = null

            })
            // Set after the watcher is attached, so the starting value goes through the same
            // below-total check.
            it.setText(GoodUtil.getDiscountValue(precisionType, discountPrice))
        }

        dialog = DialogPlus.newDialog(mActivity)
            .setContentHolder(ViewHolder(view))
            .setGravity(Gravity.BOTTOM)
            .setCancelable(false)
            .setBackgroundColorResId(mActivity.resources.getColor(R.color.color_transparent))
            .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
            .setOnClickListener { dialog, view ->
                if (onClickListener == null) return@setOnClickListener
                // Clicks do nothing while no listener is set. With a listener set, the close icon
                // dismisses the dialog without calling onConfirm.
                when (view.id) {
                    com.iyuhu.trade.erp.R.id.iv_close -> {
                        dialog!!.dismiss()
                    }
                }
            }
            .create()
        if (keyboardHelperBase != null) {
            keyboardHelperBase!!.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
                override fun onSub() {

                }

                override fun onAdd() {

                }

                override fun onMul() {

                }

                override fun onNext() {

                }

                override fun onFinish() {
                    if (onClickListener != null) {
                        // Sends the field text as it stands, which may be empty.
                        onClickListener!!.onConfirm(etDiscountPrice?.text.toString())
                    }
                    dialog?.dismiss()
                }
            })
        }
        return this
    }

    fun show() {
        // Hides the system soft keyboard before the dialog is shown.
        KeyboardHelper_Base.hideSoftKeyboard(mActivity)
        dialog?.show()
    }

    interface OnClickListener {
        fun onConfirm(discountPrice: String)
    }
}
