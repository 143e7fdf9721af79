/*
 * A full-screen popup for a complaint detail screen that offers a create-return-order entry and a
 * close entry. The constructor inflates the layout and wires the clicks before it configures the
 * window, because setPopup reads menuView. setHaveReturn shows or hides the return-order entry,
 * and show places the window at the bottom. A click on either entry reports 0 or 1 to the
 * registered listener and then dismisses the popup. A touch that ends outside popupLayout also
 * dismisses it.
 */
package cn.evretra.android.saas.sales.ui.view.pop

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.util.ClickUtils

/**
 * 投诉详情页更多操作弹框
 */
class ComplainDetailMoreOperatePop(private val mContext: Context) : PopupWindow(),
    View.OnClickListener {
    private lateinit var menuView: View
    private lateinit var popupLayout: LinearLayout
    private lateinit var tvCreateReturnOrder: TextView
    /**
     * Shown and hidden together with tvCreateReturnOrder in setHaveReturn.
     */
    private lateinit var vOne: View
    private lateinit var tvClose: TextView

    /**
     * Stays null until setOnClickListener is called. While it is null, onClick returns early, so
     * neither entry reports anything or dismisses the popup.
     */
    private var listener: OnClickListener? = null

    init {
        initWidget()
        setPopup()
    }

    private fun initWidget() {
        menuView = LayoutInflater.from(mContext)
            .inflate(R.layout.layout_complain_detail_more_operate_pop, null)
        popupLayout = menuView.findViewById<LinearLayout>(R.id.popup_layout)
        tvCreateReturnOrder = menuView.findViewById<TextView>(R.id.tv_create_return_order)
        vOne = menuView.findViewById<View>(com.iyuhu.trade.erp.R.id.v_one)
        tvClose = menuView.findViewById<TextView>(R.id.tv_close)
        tvCreateReturnOrder.setOnClickListener(this)
        tvClose.setOnClickListener(this)
    }

    private fun setPopup() {
        this.contentView = menuView
        // Both dimensions fill the screen, so menuView covers everything and its touch listener
        // sees taps outside the visible panel.
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        this.isFocusable = true
        this.setBackgroundDrawable(ColorDrawable(0))
        // 点击弹框内容区域之外时关闭
        menuView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // These are popupLayout's bounds within its parent, compared with the touch point
                // in menuView coordinates. For example, with top 1500 and bottom 1800, an
                // ACTION_UP at y 900 falls above the panel and dismisses the popup.
                val height = popupLayout.top
                val bottom = popupLayout.bottom
                val left = popupLayout.left
                val right = popupLayout.right
                val y = event.y.toInt()
                val x = event.x.toInt()
                if (event.action == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom || x < left || x > right) {
                        dismiss()
                    }
                }
                // Returning true consumes the gesture from ACTION_DOWN onward, which is needed for
                // the later ACTION_UP to reach this listener.
                return true
            }
        })
    }

    /**
     * 设置是否存在退货单
     */
    fun setHaveReturn(isHaveReturn: Boolean) {
        tvCreateReturnOrder.visibility = if (isHaveReturn) View.VISIBLE else View.GONE
        vOne.visibility = if (isHaveReturn) View.VISIBLE else View.GONE
    }

    fun show(anchor: View) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
    }

    override fun onClick(v: View) {
        if (listener == null) {
            return
        }
        // Taps are dropped when ClickUtils.isFastDoubleClick reports a repeat on the same view id,
        // before any callback runs.
        if (ClickUtils.isFastDoubleClick(v.id)) {
            return
        }
        when (v.id) {
            R.id.tv_create_return_order -> listener?.onClick(0)
            R.id.tv_close -> listener?.onClick(1)
        }
        // Dismisses only while the popup is shown, so a callback that already closed it does not
        // cause a second dismiss.
        if (isShowing) {
            dismiss()
        }
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    interface OnClickListener {
        fun onClick(type: Int)
    }
}
