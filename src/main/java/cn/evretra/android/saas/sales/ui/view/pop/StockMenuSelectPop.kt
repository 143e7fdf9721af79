/*
 * Shows an action menu below an anchor, with entries to create a new order and to copy one; a
 * third delete entry starts hidden. Each tap reports its index (0, 1 or 2) to the registered
 * listener and then closes the popup. Releasing a touch outside the card also closes it. The type
 * given at construction picks the create label, where 1 selects 报损单 and any other value 赠送单. On
 * Android N and later the height is trimmed to the visible space under the anchor before showing.
 */
package cn.evretra.android.saas.sales.ui.view.pop

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.util.DensityUtil

/**
 * Spinner式下拉框PopupWindow
 */
class StockMenuSelectPop(private val context: Context, private var type: Int = 1) : PopupWindow() {

    private lateinit var menuView: View
    private lateinit var tvCreateNewOrder: TextView
    private lateinit var tvCopyOrder: TextView
    private lateinit var tvDelete: TextView
    private lateinit var popupLayout: CardView
    private var listener: OnClickListener? = null

    init {
        initWidget()
        setPopup()
    }

    private fun initWidget() {
        menuView = LayoutInflater.from(context).inflate(R.layout.layout_stock_menu_select_pop, null)
        popupLayout = menuView.findViewById(R.id.popup_layout)
        tvCreateNewOrder = menuView.findViewById(R.id.tv_create_new_order)
        tvCopyOrder = menuView.findViewById(R.id.tv_copy_order)
        tvDelete = menuView.findViewById(com.iyuhu.trade.erp.R.id.tv_delete)
        // Because the delete entry starts hidden, index 2 can only be reported once this view is
        // made visible.
        tvDelete.visibility = View.GONE
        // type is read only here during init, so changing it afterwards does not relabel the
        // entry.
        tvCreateNewOrder.text = if (type == 1) {
            "新建报损单"
        } else {
            "新建赠送单"
        }
        // The listener is looked up at tap time, so it may be registered after construction; with
        // none set, a tap just closes the popup.
        tvCreateNewOrder.setOnClickListener {
            listener?.OnClick(0)
            disMiss()
        }
        tvCopyOrder.setOnClickListener {
            listener?.OnClick(1)
            disMiss()
        }
        tvDelete.setOnClickListener {
            listener?.OnClick(2)
            disMiss()
        }
    }


    private fun setPopup() {
        this.contentView = menuView
        // The content fills the window, so the transparent area around the card receives touches
        // and the touch listener below can dismiss on them.
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        this.isFocusable = true
        this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A release outside popupLayout's bounds, in menuView coordinates, dismisses; every event
        // is consumed by returning true.
        menuView.setOnTouchListener { _, event ->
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
        show(anchor, anchor.context as Activity)
    }

    /**
     * 根据可见区域设置弹窗高度后显示
     */
    fun show(anchor: View, activity: Activity) {
        // A negative y offset of 25 dp pulls the window up to overlap the anchor's lower edge.
        val showY = -DensityUtil.dip2px(context, 25f)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val r = Rect()
            anchor.getGlobalVisibleRect(r)
            val wr = Rect()
            activity.window.decorView.getWindowVisibleDisplayFrame(wr)
            // The height is measured from the anchor's bottom while the window starts 25 dp
            // higher, so its bottom lands about 25 dp above the frame's bottom.
            val height = wr.bottom - r.bottom
            this.height = height
            showAsDropDown(anchor, 0, showY)
        } else {
            showAsDropDown(anchor, 0, showY)
        }
    }

    fun disMiss() {
        if (this.isShowing) {
            dismiss()
        }
    }

    /**
     * As a fun interface, a Kotlin lambda can be passed directly to setOnClickListener.
     */
    fun interface OnClickListener {
        /**
         * 0 新建
         * 1 复制
         * 2 删除
         */
        fun OnClick(state: Int)
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }
}
