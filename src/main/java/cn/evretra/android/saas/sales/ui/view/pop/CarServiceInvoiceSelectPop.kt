/*
 * Shows a full-screen popup for picking one of three invoice choices: none, electronic or paper.
 * Each choice row reports a type code to the registered listener and then dismisses, sending null
 * for none, "1" for electronic and "2" for paper. setData takes the same codes to mark the current
 * choice with a checked radio icon, so codes leave through the listener and come back in through
 * setData. The close icon, and any touch released outside the rounded layout, dismiss without
 * calling the listener.
 */
package cn.evretra.android.saas.sales.ui.view.pop

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout

class CarServiceInvoiceSelectPop : PopupWindow {
    private var mContext: Context?
    private lateinit var menuView: View
    private lateinit var popupLayout: RoundLinearLayout

    private lateinit var rlNoInvoice: RelativeLayout
    private lateinit var ivNoInvoice: ImageView

    private lateinit var rlElectronicInvoice: RelativeLayout
    private lateinit var ivElectronicInvoice: ImageView

    private lateinit var rlPaperInvoice: RelativeLayout
    private lateinit var ivPaperInvoice: ImageView

    /**
     * The order matters, because initWidget assigns the lateinit views that setPopup then reads.
     */
    constructor(context: Context?) {
        mContext = context
        initWidget()
        setPopup()
    }

    private fun initWidget() {
        menuView = LayoutInflater.from(mContext).inflate(cn.evretra.android.saas.sales.R.layout.layout_car_service_invoice_select_pop, null)
        popupLayout = menuView.findViewById(R.id.popup_layout)
        val mIvClose: ImageView = menuView.findViewById(com.iyuhu.trade.erp.R.id.iv_close)

        rlNoInvoice = menuView.findViewById(R.id.rl_no_invoice)
        ivNoInvoice = menuView.findViewById(R.id.iv_no_invoice)

        rlElectronicInvoice = menuView.findViewById(R.id.rl_electronic_invoice)
        ivElectronicInvoice = menuView.findViewById(R.id.iv_electronic_invoice)

        rlPaperInvoice = menuView.findViewById(R.id.rl_paper_invoice)
        ivPaperInvoice = menuView.findViewById(R.id.iv_paper_invoice)

        mIvClose.setOnClickListener { dismiss() }

        // The listener is optional, so with none set a row tap only dismisses. The call runs
        // before dismiss, so the choice is reported while the popup is still showing.
        rlNoInvoice.setOnClickListener {
            listener?.onClick(null)
            dismiss()
        }

        rlElectronicInvoice.setOnClickListener {
            listener?.onClick("1")
            dismiss()
        }

        rlPaperInvoice.setOnClickListener {
            listener?.onClick("2")
            dismiss()
        }

    }

    private fun setPopup() {
        contentView = menuView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        // A non-null context is required here. The drawable tints the whole match-parent window
        // behind the rounded layout.
        val dw = ColorDrawable(mContext!!.resources.getColor(cn.evretra.android.saas.sales.R.color.color_dialog_backgroud))
        setBackgroundDrawable(dw)
        // Dismiss when a touch is released outside the popup layout
        menuView.setOnTouchListener { _, event ->
            val top = popupLayout.top
            val bottom = popupLayout.bottom
            val left = popupLayout.left
            val right = popupLayout.right
            val y = event.y.toInt()
            val x = event.x.toInt()
            // Bounds are tested only on release, so a press that starts inside the layout and ends
            // outside still dismisses. Returning true consumes each backdrop touch.
            if (event.action == MotionEvent.ACTION_UP) {
                if (y < top || y > bottom || x < left || x > right) {
                    dismiss()
                }
            }
            true
        }
    }

    /**
     * Sets one icon to the checked image. Any code other than "1" or "2", null included, falls to
     * the no-invoice row, so "3" checks that row. The other two icons are not changed here.
     */
    fun setData(type: String?) {
        when(type) {
            "1" -> {
                ivElectronicInvoice.setImageResource(R.mipmap.icon_radio_button_checked)
            }
            "2" -> {
                ivPaperInvoice.setImageResource(R.mipmap.icon_radio_button_checked)
            }
            else -> {
                ivNoInvoice.setImageResource(R.mipmap.icon_radio_button_checked)
            }
        }

    }

    fun show(anchor: View) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
    }

    interface OnClickListener {

        fun onClick(type: String?)
    }

    /**
     * Assigned through setOnClickListener and read by the three row handlers set up in initWidget.
     */
    private var listener: OnClickListener? = null

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

}
