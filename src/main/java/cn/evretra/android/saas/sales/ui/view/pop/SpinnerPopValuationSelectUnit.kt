/*
 * Builds a focusable popup, 120 dp wide, whose inflated layout holds a RecyclerView that displays
 * whatever adapter the caller supplies. The popup is anchored below a view. The constructor
 * inflates the views before configuring the window, so setAdapter and layoutParams work right
 * after creation. Releasing a touch outside the inner popup layout closes the window. On Android N
 * and later the height is first stretched to reach the bottom of the visible window frame.
 */
package cn.evretra.android.saas.sales.ui.view.pop

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R

/**
 * Spinner式下拉框PopupWindow
 */
class SpinnerPopValuationSelectUnit(private val context: Context) : PopupWindow() {

    private lateinit var menuView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var popupLayout: LinearLayout
    private var listener: OnClickListener? = null

    init {
        initWidget()
        setPopup()
    }

    private fun initWidget() {
        menuView = LayoutInflater.from(context).inflate(R.layout.layout_valuation_select_unit_pop, null)
        popupLayout = menuView.findViewById(R.id.popup_layout)
        recyclerView = menuView.findViewById(com.iyuhu.trade.erp.R.id.recycler_view)
    }

    /**
     * A new vertical LinearLayoutManager is set on each call, so calling again simply swaps the
     * adapter.
     */
    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    /**
     * Returns the list's live params rather than a copy; the cast throws if the RecyclerView's
     * parent does not use LinearLayout params.
     */
    val layoutParams: LinearLayout.LayoutParams
        get() = recyclerView.layoutParams as LinearLayout.LayoutParams

    private fun setPopup() {
        this.contentView = menuView
        this.width = UiUtils.dp2px(120f)
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.isFocusable = true
        this.setBackgroundDrawable(ColorDrawable(0))
        // Compares the release point, in menuView coordinates, against popupLayout's edges, so
        // lifting a finger on the surrounding area dismisses the popup; returning true consumes
        // every event.
        menuView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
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
                return true
            }
        })
    }

    fun show(anchor: View) {
        // The cast throws ClassCastException when the anchor's context is not an Activity, such as
        // a wrapped context.
        show(anchor, anchor.context as Activity)
    }

    /**
     * 根据可见区域设置弹窗高度后显示
     */
    fun show(anchor: View, activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val r = Rect()
            anchor.getGlobalVisibleRect(r)
            val wr = Rect()
            activity.window.decorView.getWindowVisibleDisplayFrame(wr)
            // The space from the anchor's bottom to the visible frame's bottom becomes the height;
            // e.g. a frame bottom of 1800 and an anchor bottom of 400 give 1400 px.
            val height = wr.bottom - r.bottom
            this.height = height
            showAsDropDown(anchor, 0, 0)
        } else {
            showAsDropDown(anchor, 0, 0)
        }
    }

    /**
     * Dismisses only while showing, so repeated calls do nothing.
     */
    fun disMiss() {
        if (this.isShowing) {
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
