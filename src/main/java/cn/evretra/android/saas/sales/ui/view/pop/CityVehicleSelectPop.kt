/*
 * Shows a full-screen, focusable popup holding a RecyclerView list, a close icon and a confirm
 * button, over a background taken from a color resource. The constructor inflates the layout,
 * looks up the views and configures the window. Callers then supply the list content through
 * setAdapter and can resize the list through getLayoutParams before showing. The close icon
 * dismisses the popup directly, while confirm only notifies the listener and leaves dismissal to
 * the caller. A release outside the inner layout also dismisses it.
 */
package cn.evretra.android.saas.sales.ui.view.pop

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import cn.evretra.android.saas.sales.R

class CityVehicleSelectPop(private val mContext: Context) : PopupWindow()  {

    private var menuView: View
    /**
     * Public and lateinit, but assigned in initWidget during init, so it is always set once
     * construction ends.
     */
    lateinit var recycler_view: RecyclerView
    private lateinit var popup_layout : LinearLayout

    private var listener:OnClickListener?=null

    init {
        menuView = LayoutInflater.from(mContext).inflate(R.layout.layout_city_vehicle_select_pop, null)
        initWidget()
        setPopup()
    }

    private fun initWidget() {
        val iv_close = menuView.findViewById<ImageView>(com.iyuhu.trade.erp.R.id.iv_close)
        recycler_view = menuView.findViewById(com.iyuhu.trade.erp.R.id.recycler_view)
        val tv_confirm = menuView.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_confirm)
        popup_layout = menuView.findViewById(R.id.popup_layout)

        iv_close.setOnClickListener{
            dismiss()
        }

        tv_confirm.setOnClickListener{
            listener?.onClick()
        }

    }

    /**
     * The cast requires the list's parent to be a LinearLayout, or it throws ClassCastException.
     * The returned object is the view's own params, not a copy.
     */
    fun getLayoutParams(): LinearLayout.LayoutParams {
        return recycler_view.layoutParams as LinearLayout.LayoutParams
    }



    /**
     * Each call installs a fresh vertical LinearLayoutManager before the adapter. Passing null
     * leaves the list empty.
     */
    fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        recycler_view.run {
            layoutManager = LinearLayoutManager(mContext)
            setAdapter(adapter)
        }
    }

    private fun setPopup() {
        contentView = menuView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(mContext.resources.getColor(R.color.color_dialog_backgroud)))
        // Uses the same outside check as the panel bounds above. A release left of popup_layout's
        // left edge, or beyond any other edge, closes the popup, and every touch is consumed.
        menuView.setOnTouchListener { _: View, event: MotionEvent ->
            val top = popup_layout.top
            val bottom = popup_layout.bottom
            val left = popup_layout.left
            val right = popup_layout.right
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



    /**
     * Drops the popup below the anchor, shifted 20 pixels down.
     */
    fun show(anchor: View?){
        showAsDropDown(anchor, 0, 20)
    }


    /**
     * Pins the popup to the bottom of the anchor's window with no offset.
     */
    fun showBottom(anchor: View?){
        showAtLocation(anchor, Gravity.BOTTOM,0,0)
    }

    fun setOnClickListener(listener: OnClickListener?){
        this.listener=listener
    }

    interface OnClickListener{
        fun onClick()
    }

}
