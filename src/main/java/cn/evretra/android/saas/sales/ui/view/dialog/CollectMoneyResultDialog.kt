/*
 * Shows a full-screen result panel after a collection, with the goods category count and total
 * price read from its arguments bundle. newInstance packs both values, onCreateView makes the
 * window transparent and full-screen before inflating, and initView fills the labels and wires the
 * buttons. Each button reports a numeric code through the single listener the caller sets.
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
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R

class CollectMoneyResultDialog : DialogFragment() {
    /**
     * While this is null, button taps do nothing.
     */
    private var onClickListener: OnClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no title, a clear background, no padding and MATCH_PARENT size, the inflated root
        // covers the whole screen, so its touch listener also sees taps around the content panel.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.run {
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            decorView.setPadding(0, 0, 0, 0)
            attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }.let {
                attributes = it
            }
        }
        val view = inflater.inflate(R.layout.layout_collect_money_result_dialog, container)
        initView(view)

        return view
    }

    private fun initView(view: View) {
        // Back presses no longer cancel the dialog; the touch listener below still closes it by
        // calling dismiss() directly.
        isCancelable = false
        val rootView = view.findViewById<View>(R.id.view_root)
        val contentView = view.findViewById<View>(R.id.view_dialog_content)
        // Dismiss when a touch starts outside the content area
        rootView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                val y = event.y.toInt()
                val x = event.x.toInt()
                val top = contentView.top
                val bottom = contentView.bottom
                val left = contentView.left
                val right = contentView.right

                if (event.action == MotionEvent.ACTION_DOWN) {
                    // Edges count as inside. With content top 200 and bottom 800, a press at y 800
                    // keeps the dialog and a press at y 801 dismisses it.
                    if (y < top || y > bottom || x < left || x > right) {
                        dismiss()
                    }
                }
                // Returning true consumes every touch on the root, including touches over the
                // panel that no child handled.
                return true
            }
        })

        // Each label wraps its argument value in a fixed prefix and unit suffix.
        view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_category).text = "货品种类：" + arguments?.getInt("category") + "种"
        view.findViewById<TextView>(R.id.tv_total_price).text = "总价：" + arguments?.getString("totalAmount") + "元"

        // Codes: 0 for print, 1 for confirm, 2 for share.
        view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_print).setOnClickListener {
            onClickListener?.onClick(0)
        }
        view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_confirm).setOnClickListener {
            onClickListener?.onClick(1)
        }
        view.findViewById<FrameLayout>(com.iyuhu.trade.erp.R.id.fl_share).setOnClickListener {
            onClickListener?.onClick(2)
        }
        view.findViewById<ImageView>(com.iyuhu.trade.erp.R.id.iv_close).setOnClickListener {
            // The close icon sends 1, the same code as confirm, so the listener cannot tell them
            // apart.
            onClickListener?.onClick(1)
        }
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        super.show(manager, tag)
        setStyle(STYLE_NORMAL, R.style.CommonDialog2)
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    interface OnClickListener {
        fun onClick(type: Int)
    }

    companion object {
        /**
         * The values are kept in the arguments bundle so that initView can read them back and they
         * survive the fragment being recreated.
         */
        fun newInstance(category: Int, totalAmount: String?): CollectMoneyResultDialog {
            val dialog = CollectMoneyResultDialog()
            val bundle = Bundle()
            bundle.putInt("category", category)
            bundle.putString("totalAmount", totalAmount)
            dialog.arguments = bundle

            return dialog
        }
    }
}
