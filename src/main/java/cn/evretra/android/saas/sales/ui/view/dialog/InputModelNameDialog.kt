/*
 * Full-screen, transparent dialog that lets the user edit a text value and passes it to the
 * onClickConfirm callback. Callers set title, contentText and onClickConfirm before the view is
 * created, because initView copies the first two into the views only once. Touching outside the
 * content box or tapping cancel dismisses the dialog. Confirm only invokes the callback and leaves
 * closing the dialog to the caller.
 */
package cn.evretra.android.saas.sales.ui.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.EmojiInputFilter

class InputModelNameDialog : DialogFragment() {
    /**
     * Receives the field text as-is; no emptiness check is made here, so an empty field passes an
     * empty string.
     */
    var onClickConfirm: ((content: String) -> Unit)? = null

    var contentText: String? = null

    var title: String? = null

    private var tv_amount: EditText? = null
    private var tv_cancel: RoundTextView? = null
    private var tv_confirm: RoundTextView? = null
    private var tv_title: RoundTextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val layoutParams = it.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            // The window fills the screen so the root layout receives touches all around the
            // content box.
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT

            it.attributes = layoutParams
        }
        val root = inflater.inflate(R.layout.dialog_input_model_name, container)
        initView(root)
        return root
    }

    private fun initView(returnView: View) {
        val layout = returnView.findViewById<FrameLayout>(R.id.view_root)
        val viewContent: LinearLayout = returnView.findViewById(R.id.view_dialog_content)
        /**
         * 背景点击事件
         */
        layout.setOnTouchListener { _, event ->
            val x = event.y.toInt()
            val y = event.x.toInt()
            val top = viewContent.top
            val bottom = viewContent.bottom
            val left = viewContent.left
            val right = viewContent.right
            // x carries the vertical coordinate and y the horizontal one, so they are checked
            // against top/bottom and left/right; for example, a press at vertical 40 with the
            // content top at 100 dismisses the dialog.
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (x < top || x > bottom || y < left || y > right)
                    dismiss()
            }
            // Returning true consumes every touch the root receives, not only presses that
            // dismiss.
            true
        }
        tv_cancel = returnView.findViewById(com.iyuhu.trade.erp.R.id.tv_cancel)
        tv_amount = returnView.findViewById(com.iyuhu.trade.erp.R.id.tv_amount)
        tv_confirm = returnView.findViewById(com.iyuhu.trade.erp.R.id.tv_confirm)
        tv_title = returnView.findViewById(com.iyuhu.trade.erp.R.id.tv_title)
        val filters = arrayOfNulls<InputFilter>(1)
        filters[0] = EmojiInputFilter()
        // Assigning the whole array replaces any filters set in the layout, leaving only the emoji
        // filter.
        tv_amount?.filters = filters as Array<out InputFilter>

        tv_title?.text = title
        tv_amount?.setText(contentText)
        tv_cancel?.setOnClickListener {
            dismiss()
        }
        tv_confirm?.setOnClickListener {
            // Does not dismiss, so the caller must close the dialog after handling the text.
            onClickConfirm?.invoke(tv_amount?.text.toString())
        }

    }

    override fun show(manager: FragmentManager?, tag: String?) {
        super.show(manager, tag)
        setStyle(STYLE_NORMAL, R.style.CommonDialog2)

    }


}
