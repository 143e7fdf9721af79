/*
 * Full-screen dialog for editing a fee amount. newInstance stores the starting value in the
 * arguments, and initView shows it in a field limited by FloorValueFilter to two decimal digits.
 * Touching outside the content box or tapping cancel dismisses the dialog without reporting a
 * value. Confirm shows a toast when the field is empty; otherwise it dismisses the dialog and
 * passes the raw text to the listener set through setOnClickListener.
 */
package cn.evretra.android.saas.sales.ui.view.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.util.FloorValueFilter

class ModifyFeeDialog : DialogFragment() {

    private var listener: OnClickListener? = null

    companion object {
        /**
         * content may be null, in which case initView leaves the field as inflated.
         */
        fun newInstance(content: String?): ModifyFeeDialog {
            val bundle = Bundle()
            bundle.putString("content", content)
            val fragment = ModifyFeeDialog()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(0))
            // Clears the decor padding so the full-screen root covers the whole window and outside
            // touches reach it.
            window.decorView.setPadding(0, 0, 0, 0)
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = layoutParams
        }
        val root = inflater.inflate(R.layout.dialog_modify_sale_fee, container)
        initView(root)
        return root
    }

    private fun initView(view: View) {
        val viewRoot = view.findViewById<View>(R.id.view_root)
        val viewContent: View = view.findViewById(R.id.view_dialog_content)

        // 背景点击事件
        viewRoot.setOnTouchListener { v, event ->
            val tempX = event.y.toInt()
            // tempX holds the vertical coordinate and tempY the horizontal one, so they are
            // compared with top/bottom and left/right of the content view.
            val tempY = event.x.toInt()
            val top = viewContent.top
            val bottom = viewContent.bottom
            val left = viewContent.left
            val right = viewContent.right
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (tempX < top || tempX > bottom || tempY < left || tempY > right) {
                    dismiss()
                }
            }
            // Consumes every touch the root receives, whether or not it dismisses.
            true
        }

        val etContent = view.findViewById<View>(R.id.etv_content) as EditText
        val tvCancel = view.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_cancel) as TextView
        val tvConfirm = view.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_confirm) as TextView

        // Limits input to two decimal digits; the array assigned below replaces any filters from
        // the layout.
        val filter = FloorValueFilter().setDigits(2)
        val filters = arrayOf<InputFilter>(filter)
        etContent.filters = filters

        arguments?.getString("content")?.let {
            // A value that parses to 0.0 leaves the field blank so the user types fresh, e.g.
            // "0.00" shows nothing while "12.5" is shown through toStringDecimal.
            if (NumberUtils.toDouble(it) == 0.0) {
                // The cast makes setText take the CharSequence overload for the null.
                etContent.setText(null as String?)
            } else {
                etContent.setText(NumberUtils.toStringDecimal(it))
                //光标移到尾部
                etContent.setSelection(etContent.text.toString().length)
            }

        }

        tvCancel.setOnClickListener {
            dismiss()
        }

        tvConfirm.setOnClickListener {
            val content = etContent.text.toString()
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show("请输入手续费")
            } else {
                // Dismissal is requested before the listener runs; the text passes only the input
                // filter and is not parsed as a number here.
                dismiss()
                listener?.onConfirm(content)
            }

        }

    }

    override fun show(manager: FragmentManager?, tag: String?) {
        super.show(manager, tag)
        setStyle(STYLE_NORMAL, R.style.CommonDialog2)

    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnClickListener(l: OnClickListener) {
        this.listener = l
    }

    interface OnClickListener {
        fun onConfirm(value: String)
    }

}
