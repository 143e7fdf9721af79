/*
 * Shows a non-cancelable dialog with one text field for a plate number and two buttons.
 * onCreateView insets the window and inflates the layout, then initView filters the input, wires
 * the buttons and raises the keyboard. Confirm passes the entered text to RightListener only after
 * RegularUtils.isInputLimit accepts it. Both buttons hide the keyboard before dismissing.
 */
package cn.evretra.android.saas.sales.ui.view.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.common.util.SoftKeyboardUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.RegularUtils

import com.blankj.utilcode.util.SizeUtils

class PlateNumberAddDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        if (window != null) {
            //去边框
            window.setBackgroundDrawable(ColorDrawable(0))
            // The window width is MATCH_PARENT, so the 40dp side padding on the decor view leaves
            // that margin on each side. The vertical padding is 5 px, not dp.
            window.decorView.setPadding(SizeUtils.dp2px(40f), 5, SizeUtils.dp2px(40f), 5)
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = lp
        }
        val view = inflater.inflate(R.layout.layout_plate_number_add_dialog, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        // With isCancelable false, back presses and outside taps do not close the dialog; only the
        // two buttons call dismiss.
        isCancelable = false
        val etPlateNumber = view.findViewById<EditText>(R.id.et_plate_number)
        // Assigning the array replaces any filters the layout already set on the field, leaving
        // only EmojiInputFilter.
        etPlateNumber.filters = arrayOf<InputFilter>(EmojiInputFilter())
        view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_cancel).setOnClickListener {
            SoftKeyboardUtils.hideSoftInput(etPlateNumber)
            dismiss()
        }
        view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_confirm).setOnClickListener {
            // When the check fails, a toast is shown and the dialog stays open with the text kept;
            // the listener is not called.
            if (!RegularUtils.isInputLimit(etPlateNumber.text.toString())) {
                ToastUtils.showShort("板号只允许输入中文、字母或阿拉伯数字")
                return@setOnClickListener
            }
            rightListener?.onClick(etPlateNumber.text.toString())
            SoftKeyboardUtils.hideSoftInput(etPlateNumber)
            dismiss()
        }
        // Focus is requested first so the keyboard opens for this field as soon as the view is
        // built.
        etPlateNumber.requestFocus()
        SoftKeyboardUtils.showSystemKeyBoard(context, etPlateNumber)
    }

    private var rightListener: RightListener? = null

    fun setRightListener(rightListener: RightListener) {
        this.rightListener = rightListener
    }

    interface RightListener {
        fun onClick(plateNumber: String)
    }

}
