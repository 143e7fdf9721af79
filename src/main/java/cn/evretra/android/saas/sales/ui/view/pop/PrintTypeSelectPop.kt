/*
 * Shows a full-screen popup with two print choices. Choosing the first reports 1 and choosing the
 * second reports 2 to the registered listener, and either choice closes the popup. A tap that ends
 * outside the card also closes it. The constructor inflates the views and then configures the
 * window. `show` places the popup just below its anchor, raised by 25dp, and on Android N and
 * above limits its height to the visible space under the anchor.
 */
package cn.evretra.android.saas.sales.ui.view.pop

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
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

@SuppressLint("InflateParams")
class PrintTypeSelectPop(private val context: Context) : PopupWindow() {


    private lateinit var menuView: View
    private lateinit var popupLayout: CardView
    private lateinit var tvTypeB: TextView
    private lateinit var tvTypeC: TextView

    /**
     * Stays null until setOnClickListener is called; a choice made before then still closes the
     * popup but reports nothing.
     */
    private var listener: OnClickListener? = null

    /**
     * initWidget must run first, because setPopup reads menuView and popupLayout.
     */
    init {
        initWidget()
        setPopup()
    }

    private fun initWidget() {
        menuView = LayoutInflater.from(context).inflate(R.layout.layout_print_type_select_pop, null)
        popupLayout = menuView.findViewById(R.id.popup_layout)
        tvTypeB = menuView.findViewById(R.id.tv_type_b)
        tvTypeC = menuView.findViewById(R.id.tv_type_c)
        // Reports 1 before closing, so the listener runs while the popup is still showing.
        tvTypeB.setOnClickListener {
            listener?.OnClick(1)
            disMiss()
        }
        tvTypeC.setOnClickListener {
            listener?.OnClick(2)
            disMiss()
        }

    }

    /**
     * 设置窗口
     */
    private fun setPopup() {
        contentView = menuView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0))
        // Only ACTION_UP outside the card's bounds dismisses; with card top 100, an up at y=10
        // closes it. Returning true consumes every touch.
        menuView.setOnTouchListener { _, event ->
            val top = popupLayout.top
            val bottom = popupLayout.bottom
            val left = popupLayout.left
            val right = popupLayout.right
            val y = event.y.toInt()
            val x = event.x.toInt()
            if (event.action == MotionEvent.ACTION_UP) {
                if (y < top || y > bottom || x < left || x > right) {
                    this.dismiss()
                }
            }
            true
        }
    }

    /**
     * 显示Popup窗口
     *
     */
    fun show(anchor: View) {
        val activity = anchor.context as Activity
        this.show(anchor, activity)
    }

    /**
     * 显示Popup窗口
     *
     */
    @SuppressLint("ObsoleteSdkInt")
    fun show(anchor: View, activity: Activity) {
        // Converts 25dp to pixels and negates it, so the popup is drawn 25dp higher than the
        // anchor's bottom edge.
        val y = -DensityUtil.dip2px(context, 25f)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val outRect = Rect()
            anchor.getGlobalVisibleRect(outRect)
            val outFrame = Rect()
            val window = activity.window
            window.decorView //获取view
                .getWindowVisibleDisplayFrame(outFrame)
            // Replaces MATCH_PARENT with the space left below the anchor; frame bottom 1920 and
            // anchor bottom 400 give 1520px. Below N the height stays MATCH_PARENT.
            height = outFrame.bottom - outRect.bottom
            showAsDropDown(anchor, 0, y)
        } else {
            showAsDropDown(anchor, 0, y)
        }
    }

    /**
     * 隐藏Popup窗口
     */
    fun disMiss() {
            // The isShowing check makes repeated calls harmless.
            if (isShowing) {
                this.dismiss()
            }
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }


    /**
     * The type is 1 or 2, matching the two choices.
     */
    interface OnClickListener {
        fun OnClick(type: Int)
    }
}
