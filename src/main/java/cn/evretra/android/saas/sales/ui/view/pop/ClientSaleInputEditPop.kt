/*
 * Shows a full-screen, focusable action popup with edit and delete entries. Each entry reports 0
 * or 1 to a listener and then closes the popup. Initialization inflates and wires every view
 * before setPopup configures the window, so all lateinit fields are set when construction ends.
 * Showing drops the popup below an anchor, and from API 24 its height is first trimmed to the
 * space under the anchor. A release outside the inner layout also dismisses the popup.
 */
package cn.evretra.android.saas.sales.ui.view.pop

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import cn.evretra.android.saas.sales.R

class ClientSaleInputEditPop(private val context: Context) : PopupWindow() {


    /**
     * All four views are assigned in initWidget, which runs from init before anything can use
     * them.
     */
    private lateinit var menuView: View
    private lateinit var popupLayout: LinearLayout
    private lateinit var tvEdit: TextView
    private lateinit var tvDelete: TextView


    private var listener: OnClickListener? = null


    init {
        initWidget()
        setPopup()
    }


    private fun initWidget() {
        menuView = LayoutInflater.from(context).inflate(R.layout.layout_client_sale_input_edit_pop, null)
        popupLayout = menuView.findViewById(R.id.popup_layout)
        tvEdit = menuView.findViewById(com.iyuhu.trade.erp.R.id.tv_edit)
        tvDelete = menuView.findViewById(com.iyuhu.trade.erp.R.id.tv_delete)

        // The listener runs first and the popup closes afterwards. With no listener set, a tap
        // only closes it.
        tvEdit.setOnClickListener {
            listener?.OnClick(0)
            disMiss()
        }

        tvDelete.setOnClickListener {
            listener?.OnClick(1)
            disMiss()
        }

    }

    private fun setPopup() {
        this.apply {
            contentView = menuView
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            isFocusable = true
            setBackgroundDrawable(ColorDrawable(0x00000000))
        }
        // Example: with popupLayout spanning y 300 to 600, a finger lifted at y 800 falls below
        // the bottom and dismisses the popup. Returning true consumes all touches on the root.
        menuView.setOnTouchListener { _: View, event: MotionEvent ->
            val top = popupLayout.top
            val bottom = popupLayout.bottom
            val left = popupLayout.left
            val right = popupLayout.right
            val y = event.y.toInt()
            val x = event.x.toInt()
            if (event.action == MotionEvent.ACTION_UP) {
                if (y < top || y > bottom || x < left || x > right) {
                    dismiss()
                }
            }
            true
        }
    }


    fun show(anchor: View) {
        // From API 24 the height is set before showing: the decor view's visible-frame height
        // minus the anchor's bottom. The anchor's context must be
        // an Activity, or the cast throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Example: a visible frame 1920 high and an anchor whose global bottom is 400 give a
            // height of 1520. The inner rect shadows this one, so rect.bottom below reads the
            // anchor's rect.
            val rect = Rect()
            anchor.getGlobalVisibleRect(rect)
            val deviceHeight = (anchor.context as Activity).run {
                val rect = Rect()
                window.decorView.getWindowVisibleDisplayFrame(rect)
                rect.height()
            }
            height = deviceHeight - rect.bottom
            showAsDropDown(anchor, 0, 0)
        }else{
            // Below API 24 the height stays MATCH_PARENT, as set in setPopup.
            showAsDropDown(anchor,0,0)
        }
    }

    /**
     * The isShowing check makes this a no-op when the popup is already hidden.
     */
    fun disMiss() {
        if (isShowing) {
            dismiss()
        }
    }


    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }


    interface OnClickListener {
        /**
         * Receives 0 for edit and 1 for delete.
         */
        fun OnClick(state: Int)
    }


}
