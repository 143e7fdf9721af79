/*
 * Presents a popup menu with two choices, creating a new order or copying one, and reports them to
 * a listener as 0 and 1. The constructor inflates the layout and wires both choices, then sets up
 * a full-window, transparent popup that closes when a touch is released outside the inner panel.
 * On Android 7.0 and later, show limits the popup's height to the visible space below the anchor
 * before dropping it down beneath the anchor.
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

class ReplenishMenuSelectPop(private val context: Context) : PopupWindow() {
    private var listener: OnClickListener? = null

    private lateinit var menuView: View
    private lateinit var popupLayout: LinearLayout
    private lateinit var tvCreateNewOrder: TextView
    private lateinit var tvCopyOrder: TextView

    init {
        // initWidget must precede setPopup, since setPopup uses the lateinit menuView and
        // popupLayout it assigns.
        initWidget()
        setPopup()
    }

    private fun initWidget() {
        menuView = LayoutInflater.from(context).inflate(R.layout.layout_replenish_menu_select_pop, null)
        popupLayout = menuView.findViewById(R.id.popup_layout)
        tvCreateNewOrder = menuView.findViewById(R.id.tv_create_new_order)
        tvCopyOrder = menuView.findViewById(R.id.tv_copy_order)
        tvCreateNewOrder.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The listener gets 0 for a new order and 1 for a copy. The popup is dismissed
                // even when no listener is set.
                listener?.OnClick(0)
                disMiss()
            }
        })
        tvCopyOrder.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener?.OnClick(1)
                disMiss()
            }
        })

    }

    private fun setPopup() {
        contentView = menuView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0))
        //单独单击popWindow外部才会隐藏
        menuView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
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
                // Every touch is consumed, so nothing behind the popup receives taps while it is
                // open.
                return true
            }
        })
    }
    /**
     * 设置popwindow高度，避免键盘上弹覆盖
     * 需要popwindow的锚点，找到它的activity
     * */
    fun show(anchor: View) {
        // This overload needs the anchor's context to be an Activity, because the cast fails
        // otherwise.
        val activity = anchor.context as Activity
        show(anchor, activity)
    }

    fun show(anchor: View, activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //获取anchor的可视区域
            val r1 = Rect()
            anchor.getGlobalVisibleRect(r1)
            //获取整个activity的区域
            val r2 = Rect()
            activity.window.decorView.getWindowVisibleDisplayFrame(r2)  //r2是整个activity的范围
            //计算出上下可用区域以及弹窗窗口最大可用高度
            //activity底部高度减去r1底部高度就是键盘高度
            //activity高度减去键盘高度就是popwindow高度
            val popupHeight = r2.bottom - r1.bottom  //弹出框最大可用高度
            setHeight(popupHeight)
            showAsDropDown(anchor, 0, 0)
        } else {
            //android 7.0 以下直接弹出就行
            showAsDropDown(anchor, 0, 0)
        }
    }

    /**
     * Guarding on isShowing makes repeated calls harmless when the popup is already closed.
     */
    fun disMiss() {
        if (isShowing) {
            dismiss()
        }
    }

    interface OnClickListener {
        fun OnClick(state: Int)
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }


}
