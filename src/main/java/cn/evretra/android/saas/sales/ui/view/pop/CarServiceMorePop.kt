/*
 * Shows a full-screen, focusable popup with four text entries. Each entry reports its index, 0 to
 * 3, to one registered listener. The constructor inflates the layout, wires the clicks and then
 * configures the window, so the listener can be set at any time before a tap. A touch handler on
 * the root view closes the popup when a finger lifts outside the inner panel, and show places the
 * popup at the bottom of the anchor's window.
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

class CarServiceMorePop(private val mContext: Context): PopupWindow(){

    /**
     * Root of the inflated layout, used as the window's content and as the surface that receives
     * touches.
     */
    private var menuView: View
    /**
     * Inner panel whose left, top, right and bottom bounds decide whether a touch counts as
     * outside.
     */
    private var popupLayout: LinearLayout


    /**
     * Stays null until setOnClickListener is called, and the safe calls ignore taps made before
     * then.
     */
    private var listener:OnClickListener?=null


    init {
        menuView = LayoutInflater.from(mContext).inflate(R.layout.layout_car_service_more_pop, null)
        popupLayout = menuView.findViewById(R.id.popup_layout)
        initWidget()
        setPopup()
    }


    private fun initWidget(){
        val tvCoupon = menuView.findViewById<TextView>(R.id.tv_coupon)
        val tvCommonRoutes = menuView.findViewById<TextView>(R.id.tv_common_routes)
        val tvAddressBook = menuView.findViewById<TextView>(R.id.tv_address_book)
        val tvCreateOrder = menuView.findViewById<TextView>(R.id.tv_create_order)

        // The index mapping is coupon 0, common routes 1, address book 2 and create order 3. The
        // popup stays open after an entry is tapped.
        tvCoupon.setOnClickListener{
            listener?.onClick(0)
        }
        tvCommonRoutes.setOnClickListener{
            listener?.onClick(1)
        }
        tvAddressBook.setOnClickListener{
            listener?.onClick(2)
        }
        tvCreateOrder.setOnClickListener{
            listener?.onClick(3)
        }
    }



    private fun setPopup() {
        contentView = menuView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0x00000000))
        // Example: with the panel spanning x 0 to 1080 and y 1500 to 1920, a release at y 900 is
        // above the top, so the popup closes. Returning true consumes every touch on the root
        // view.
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


    fun show(anchor: View){
        showAtLocation(anchor, Gravity.BOTTOM,0,0)
    }


    fun setOnClickListener(listener: OnClickListener){
        this.listener=listener
    }

    interface OnClickListener{
        fun onClick(type:Int)
    }
}
