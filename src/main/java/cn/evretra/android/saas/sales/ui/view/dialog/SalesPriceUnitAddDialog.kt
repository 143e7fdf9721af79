/*
 * Shows a dialog for adding or editing a pricing unit, using the same input layout as the
 * print-name dialog. newInstance stores the existing unit under "priceUnit". A non-empty value
 * puts the dialog in edit mode, which prefills the text and sets the edit title, while null or
 * empty means add mode. Confirm rejects empty input with a toast; otherwise it hands the text and
 * the edit flag to the RightListener and closes.
 */
package cn.evretra.android.saas.sales.ui.view.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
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
import cn.evretra.android.saas.sales.util.LengthInputFilter

import com.blankj.utilcode.util.SizeUtils

/**
 *
 *  计价单位新增/编辑
 *
 */
class SalesPriceUnitAddDialog : DialogFragment() {

    private var rightListener: RightListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Keeps 40dp of side padding (converted to pixels) and 5px top and bottom, at full width
        // and the default height, so the dialog does not cover the whole screen.
        if (dialog.window != null) {//设置dialog的padding
            dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
            val width = SizeUtils.dp2px(40f)
            dialog.window!!.decorView.setPadding(width, 5, width, 5)
            val params = dialog.window!!.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            dialog.window!!.attributes = params
        }
        val view = inflater.inflate(R.layout.layout_plate_number_add_dialog, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        // Only the cancel and confirm buttons close it; the back key and outside taps do not.
        isCancelable = false
        val tvTitle : TextView = view.findViewById(com.iyuhu.trade.erp.R.id.tv_title)
        val etPlateNumber : EditText = view.findViewById(R.id.et_plate_number)
        // The 10 given to LengthInputFilter bounds the length of the unit name.
        etPlateNumber.filters = arrayOf(EmojiInputFilter(), LengthInputFilter(10))
        etPlateNumber.hint = "请输入计价单位"
        val priceUnit = arguments?.getString("priceUnit")
        if(!priceUnit.isNullOrEmpty()){
            tvTitle.text = "编辑计价单位"
            etPlateNumber.setText(priceUnit)
            // Puts the cursor after the prefilled text so editing continues at the end.
            etPlateNumber.setSelection(etPlateNumber.length())
        }else{
            tvTitle.text = "新增计价单位"
        }
        view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_cancel).setOnClickListener {
            SoftKeyboardUtils.hideSoftInput(etPlateNumber)
            dismiss()
        }
        view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_confirm).setOnClickListener {
            // Empty input keeps the dialog open with a toast and leaves the keyboard up.
            // Whitespace-only text is not empty, so it passes.
            if(etPlateNumber.text.isNullOrEmpty()){
                ToastUtils.show("请输入计价单位")
                return@setOnClickListener
            }
            // isEdit comes from the original argument, not the typed text, so clearing and
            // retyping in edit mode still reports true.
            rightListener?.onClick(etPlateNumber.text.toString(), !priceUnit.isNullOrEmpty())
            SoftKeyboardUtils.hideSoftInput(etPlateNumber)
            dismiss()
        }
        etPlateNumber.requestFocus()
        SoftKeyboardUtils.showSystemKeyBoard(context, etPlateNumber)
    }

    companion object {

        fun newInstance(priceUnit: String?): SalesPriceUnitAddDialog {
            val fragment = SalesPriceUnitAddDialog()
            val bundle = Bundle()
            bundle.putString("priceUnit", priceUnit)
            fragment.arguments = bundle
            return fragment
        }
    }

    interface RightListener {
        fun onClick(plateNumber: String, isEdit: Boolean)
    }

    fun setRightListener(rightListener: RightListener) {
        this.rightListener = rightListener
    }
}
