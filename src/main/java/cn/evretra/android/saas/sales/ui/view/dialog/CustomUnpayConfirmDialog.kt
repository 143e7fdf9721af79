/*
 * Shows a full-screen dialog with a transparent background, where touching outside the content
 * panel closes it. Its two buttons close the dialog and then report 1 for cancel or 2 for confirm
 * to an optional listener. newInstance takes no arguments, and the listener is supplied through
 * setOnClickListener.
 */
package cn.evretra.android.saas.sales.ui.view.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import cn.evretra.android.saas.sales.R

class CustomUnpayConfirmDialog : DialogFragment() {

    companion object {
        fun newInstance(): CustomUnpayConfirmDialog{
            val dialog = CustomUnpayConfirmDialog()
            return dialog
        }
    }

    private var listener: OnClickListener? = null

    /**
     * The window matches the parent in both directions and has no padding, so the root view covers
     * the whole screen and receives touches around the content panel.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(0))
            decorView.setPadding(0, 0, 0, 0)
            val lp = attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = lp
        }
        val view = inflater.inflate(R.layout.layout_custom_unpay_confirm_dialog,container)
        initView(view)
        return  view
    }

    private fun initView(view: View) {
        val rootView = view.findViewById<View>(R.id.view_root)
        val dialogContent = view.findViewById<View>(R.id.view_dialog_content)
        // On a press, the touch position is compared with the content panel's edges. For example,
        // a press at y=10 with the panel's top at 200 dismisses the dialog, while a press inside
        // all four edges does nothing.
        rootView.setOnTouchListener { v, event ->
            val y = event.y.toInt()
            val x = event.x.toInt()
            val top = dialogContent.top
            val bottom = dialogContent.bottom
            val left = dialogContent.left
            val right = dialogContent.right
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (y < top || y > bottom || x < left || x > right) {
                    dismiss()
                }
            }
            // Returning true consumes every touch on the root, including those inside the panel's
            // bounds that reach it.
            true
        }
        val cancelView = view.findViewById(com.iyuhu.trade.erp.R.id.tv_cancel) as TextView
        val confirmView = view.findViewById(com.iyuhu.trade.erp.R.id.tv_confirm) as TextView
        // The dialog is dismissed before the listener is told 1, and the confirm button does the
        // same with 2.
        cancelView.setOnClickListener {
            dismiss()
            listener?.onConfirm(1)
        }
        confirmView.setOnClickListener {
            dismiss()
            listener?.onConfirm(2)
        }
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        super.show(manager, tag)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CommonDialog2)
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    fun setOnClickListener(l: OnClickListener) {
        listener = l
    }

    interface OnClickListener {
        /**
         * 确认
         * @param index 1:取消 2:确认
         */
        fun onConfirm(index: Int)
    }

}
