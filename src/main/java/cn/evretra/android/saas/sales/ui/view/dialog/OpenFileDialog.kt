/*
 * Shows a full-screen confirmation dialog built around an opening date, in one of three forms
 * chosen by the "Type" argument. newInstance packs the type and date into the arguments.
 * onCreateView sizes the window and inflates the layout, then initView reads those arguments back
 * to fill in the texts and wire the buttons. Callers attach LeftListener and RightListener before
 * a button is tapped. Confirm calls the right listener and then dismisses, while cancel only calls
 * the left one.
 */
package cn.evretra.android.saas.sales.ui.view.dialog

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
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

/**
 *开档
 */
class OpenFileDialog : DialogFragment() {

    companion object {
        private const val DATE_TIPS = 0//时间确认弹框
        private const val CAN_OPEN_FILE = 1//可以开档弹框

        /**
         * Any type other than DATE_TIPS and CAN_OPEN_FILE, such as 2, gives the warning form with
         * the warn icon in initView.
         */
        fun newInstance(type: Int, openDate: String?): OpenFileDialog {
            val dialog = OpenFileDialog()
            val bundle = Bundle()
            bundle.putInt("Type", type)
            bundle.putString("OpenDate", openDate)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The window is made transparent, given no padding and set to MATCH_PARENT both ways, so
        // the layout's root fills the screen and can catch the taps outside the content that
        // initView uses to dismiss.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        if (window != null) {
            //去边框
            window.setBackgroundDrawable(ColorDrawable(0))
            window.decorView.setPadding(0, 0, 0, 0)
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = lp
        }
        val view = inflater.inflate(R.layout.layout_open_file_dialog, container)
        initView(view)
        return view
    }

    /**
     * Kept as a field so setOpenDate can change the date after creation. It stays null until
     * initView runs, so an earlier setOpenDate call does nothing.
     */
    private var tvOpenDate: TextView? = null

    private fun initView(view: View) {
        val viewRoot = view.findViewById<View>(R.id.view_root)
        val viewContent = view.findViewById<View>(R.id.view_dialog_content)
        // On ACTION_DOWN outside the content view's left, top, right and bottom, the dialog
        // dismisses; for example, a tap at y=50 with content top 200 closes it. Returning true
        // consumes every touch that reaches the root.
        viewRoot.setOnTouchListener(View.OnTouchListener { _, event ->
            val y = event.y.toInt()
            val x = event.x.toInt()
            val top = viewContent.top
            val bottom = viewContent.bottom
            val left = viewContent.left
            val right = viewContent.right
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (y < top || y > bottom || x < left || x > right) {
                    dismiss()
                }
            }
            true
        })
        tvOpenDate = view.findViewById(R.id.tv_open_date)
        val openDate = arguments?.getString("OpenDate")
        // getInt returns 0 when "Type" is absent, which selects DATE_TIPS. Only a missing
        // arguments Bundle gives null, which falls to the else branch and, not being
        // CAN_OPEN_FILE, to the warning form.
        var type: Int? = arguments?.getInt("Type")
        val tvTip = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_tip)
        val tvMessage = view.findViewById<TextView>(R.id.tv_message)
        val tvCancel = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_cancel)
        val tvConfirm = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_confirm)
        val paint = tvMessage.paint
        when (type) {
            DATE_TIPS -> {//时间确认弹框
                tvTip.visibility = View.VISIBLE
                tvOpenDate?.visibility = View.VISIBLE
                paint.isFakeBoldText = true
                tvMessage.text = "开档日期"
                tvCancel.text = "重新选择日期"
                tvConfirm.text = "开档"
                tvOpenDate?.text = openDate
            }
            else -> {//可以开档、不能开档弹框
                tvTip.visibility = View.GONE
                tvOpenDate?.visibility = View.GONE
                paint.isFakeBoldText = false
                var message: String
                var drawable: Drawable? = null
                // CAN_OPEN_FILE gives a plain question. Every other non-date type uses cautionary
                // wording and puts the warn icon left of the message. In the first case the
                // drawable stays null, which sets no left icon.
                if (type == CAN_OPEN_FILE) {
                    message = "营业日期为" + openDate + "，是否确定开档？"
                } else {
                    message = "营业日期为" + openDate + "，请谨慎开档？"
                    drawable = resources.getDrawable(R.mipmap.ic_open_warn)
                }
                tvMessage.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                tvMessage.text = message
                tvCancel.text = "取消"
                tvConfirm.text = "确定开档"
            }
        }
        // Cancel only notifies leftListener and does not dismiss, so the listener decides whether
        // the dialog closes. Confirm notifies rightListener first and then dismisses.
        tvCancel.setOnClickListener { leftListener?.onClick() }
        tvConfirm.setOnClickListener {
            rightListener?.onClick()
            dismiss()
        }
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        super.show(manager, tag)
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.CommonDialog2)
    }

    fun setOpenDate(openDate: String?) {
        tvOpenDate?.text = openDate
    }

    private var rightListener: RightListener? = null

    /**
     * Returns this so the setters can be chained after newInstance. The listeners are plain fields
     * and are not stored in the arguments.
     */
    fun setRightListener(rightListener: RightListener): OpenFileDialog {
        this.rightListener = rightListener
        return this
    }

    interface RightListener {
        fun onClick()
    }

    private var leftListener: LeftListener? = null

    fun setLeftListener(leftListener: LeftListener): OpenFileDialog {
        this.leftListener = leftListener
        return this
    }

    interface LeftListener {
        fun onClick()
    }

}
