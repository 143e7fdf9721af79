/*
 * Shows a full-screen popup that lists delivery addresses in a recycler view, anchored to the
 * bottom of the window over a tinted background. The constructor inflates the layout and wires up
 * the list and close button, then configures the window. Callers fill the list with setData and
 * display the popup with show. Tapping the close icon, or releasing a touch outside the inner
 * rounded layout, dismisses it.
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
import android.widget.PopupWindow

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CarServiceDeliverAddressEntity
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.ui.widget.CarServiceAddressInfoPopAdapter

class CarServiceAddressInfoPop : PopupWindow {
    private var mContext: Context?
    private lateinit var menuView: View
    private lateinit var popupLayout: RoundLinearLayout
    lateinit var rcyAddressInfo: RecyclerView
    private lateinit var adapter: CarServiceAddressInfoPopAdapter

    /**
     * initWidget must run before setPopup, because setPopup reads the lateinit menuView and
     * popupLayout that initWidget assigns.
     */
    constructor(context: Context?) {
        mContext = context
        initWidget()
        setPopup()
    }

    private fun initWidget() {
        menuView = LayoutInflater.from(mContext).inflate(cn.evretra.android.saas.sales.R.layout.layout_car_service_address_info_pop, null)
        popupLayout = menuView.findViewById(R.id.popup_layout)
        val mIvClose: ImageView = menuView.findViewById(com.iyuhu.trade.erp.R.id.iv_close)

        rcyAddressInfo = menuView.findViewById(R.id.rcy_address_info)
        rcyAddressInfo.layoutManager = LinearLayoutManager(mContext)
        // The adapter starts with no data, so rows appear only after setData passes a list.
        adapter = CarServiceAddressInfoPopAdapter(null)
        rcyAddressInfo.adapter = adapter

        mIvClose.setOnClickListener { dismiss() }
    }

    private fun setPopup() {
        contentView = menuView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        // A non-null context is required here. Because the window matches its parent in both
        // directions, this drawable fills the whole area around the rounded layout.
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
            // Only the release is tested against the layout's bounds. For example, with the
            // layout's top at 800, a touch released at y = 300 lies above it and dismisses.
            // Returning true consumes every touch that reaches the backdrop.
            if (event.action == MotionEvent.ACTION_UP) {
                if (y < top || y > bottom || x < left || x > right) {
                    dismiss()
                }
            }
            true
        }
    }

    fun setData(addressList: MutableList<CarServiceDeliverAddressEntity>?) {
        // Replaces the adapter's rows with the given list. A null list is passed straight to the
        // adapter.
        adapter.setNewData(addressList)
    }

    fun show(anchor: View) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
    }

    interface OnClickListener {

        fun onClick(type: String?)
    }

    private var listener: OnClickListener? = null

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }
}
