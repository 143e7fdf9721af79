/*
 * Shows a full-screen, transparent popup holding a panel of up to ten operation buttons and
 * reports the tapped one as a string code. Construction inflates the layout, sizes the panel,
 * routes every button to this class's own click handler, and then sets up the window. Callers pick
 * the visible buttons with setActions, register an OnClickListener, and open the popup at the
 * bottom of the screen with show. A touch that ends outside the panel, or any handled button
 * click, closes the window.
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
import android.widget.RelativeLayout
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.util.ClickUtils
import cn.evretra.android.saas.sales.util.DensityUtil

class PurchaseOperatePop(private val mContext: Context) : PopupWindow(),
    View.OnClickListener {

    private lateinit var menuView: View

    private lateinit var btnQualityCreate: TextView
    private lateinit var btnSave: TextView
    private lateinit var btnModify: TextView
    private lateinit var btnRevoke: TextView
    private lateinit var btnDelete: TextView
    private lateinit var btnReturn: TextView
    private lateinit var btnSales: TextView
    private lateinit var btnDaft: TextView
    private lateinit var btnSellOut: TextView
    private lateinit var btnSellOutCancel: TextView

    /**
     * Stays null until setOnClickListener is called, and button clicks do nothing until then.
     */
    private var listener: OnClickListener? = null
    private lateinit var popupLayout: LinearLayout

    /**
     * initWidget must run first because setPopup reads the lateinit menuView and popupLayout it
     * assigns.
     */
    init {
        initWidget()
        setPopup()
    }

    private fun initWidget() {
        //加载视图
        menuView = LayoutInflater.from(mContext).inflate(R.layout.layout_purchase_operate_pop, null)
        popupLayout = menuView.findViewById(R.id.popup_layout)
        // The cast requires popup_layout's parent in the layout to be a RelativeLayout. The panel
        // gets a third of the screen width minus four 12dp gaps. For example, on a 1080px-wide
        // screen where 12dp is 36px, the width is (1080 - 144) / 3 = 312px.
        val layout = popupLayout.layoutParams as RelativeLayout.LayoutParams
        val dis = DensityUtil.dip2px(mContext, 12f)
        layout.width = (DensityUtil.getWidth() - dis * 4) / 3
        popupLayout.layoutParams = layout

        btnQualityCreate = menuView.findViewById(R.id.btn_quality_create)
        btnSave = menuView.findViewById(R.id.btn_save)
        btnModify = menuView.findViewById(R.id.btn_modify)
        btnRevoke = menuView.findViewById(R.id.btn_revoke)
        btnDelete = menuView.findViewById(R.id.btn_delete)
        btnReturn = menuView.findViewById(R.id.btn_return)
        btnSales = menuView.findViewById(R.id.btn_sales)
        btnDaft = menuView.findViewById(R.id.btn_draft)
        btnSellOut = menuView.findViewById(R.id.btn_sell_out)
        btnSellOutCancel = menuView.findViewById(R.id.btn_sell_out_cancel)

        btnQualityCreate.setOnClickListener(this)
        btnSave.setOnClickListener(this)
        btnModify.setOnClickListener(this)
        btnRevoke.setOnClickListener(this)
        btnDelete.setOnClickListener(this)
        btnReturn.setOnClickListener(this)
        btnSales.setOnClickListener(this)
        btnDaft.setOnClickListener(this)
        btnSellOut.setOnClickListener(this)
        btnSellOutCancel.setOnClickListener(this)
    }

    /**
     * 设置窗口属性
     */
    private fun setPopup() {
        //设置View
        this.contentView = this.menuView
        //设置弹出窗体的宽
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        //设置弹出窗体的高
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        //设置弹出窗体可获得焦点
        this.isFocusable = true
        this.setBackgroundDrawable(ColorDrawable(0x00000000))//背景透明

        //点击菜单区域以外时关闭弹窗
        menuView.setOnTouchListener { _, event ->
            val top = popupLayout.top
            val bottom = popupLayout.bottom
            val left = popupLayout.left
            val right = popupLayout.right
            // x holds the vertical coordinate and y the horizontal one, so x is checked against
            // top/bottom and y against left/right.
            val x = event.y.toInt()
            val y = event.x.toInt()
            // Only the finger lift is tested, so a tap that starts inside the panel but ends
            // outside it still closes the popup.
            if (event.action == MotionEvent.ACTION_UP) {
                if (x < top || x > bottom || y < left || y > right) {
                    dismiss()
                }
            }
            // Returning true consumes every touch on the root view, including down and move
            // events.
            true
        }
    }

    /**
     * Each button is visible only when its code is in the list, and an empty list hides all ten.
     * The sales button accepts either "0" or "PUBLISH", and the draft button accepts "3" or
     * "DRAFT".
     */
    fun setActions(list: List<String>) {
        btnQualityCreate.visibility = if (list.contains("QUALITY_CREATE")) View.VISIBLE else View.GONE
        btnSave.visibility = if (list.contains("SAVE")) View.VISIBLE else View.GONE
        btnModify.visibility = if (list.contains("MODIFY")) View.VISIBLE else View.GONE
        btnRevoke.visibility = if (list.contains("REVOKE")) View.VISIBLE else View.GONE
        btnDelete.visibility = if (list.contains("DELETE")) View.VISIBLE else View.GONE
        btnReturn.visibility = if (list.contains("RETURN")) View.VISIBLE else View.GONE
        btnSales.visibility = if (list.contains("0") || list.contains("PUBLISH")) View.VISIBLE else View.GONE
        btnDaft.visibility = if (list.contains("3") || list.contains("DRAFT")) View.VISIBLE else View.GONE
        btnSellOut.visibility = if (list.contains("FINISH")) View.VISIBLE else View.GONE
        btnSellOutCancel.visibility = if (list.contains("FINISH_CANCEL")) View.VISIBLE else View.GONE
    }

    fun show(anchor: View) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
    }

    override fun onClick(v: View) {
        // With no listener set, the click is ignored before throttling, and the popup stays open.
        listener ?: return
        // Repeated taps on the same view id within ClickUtils' interval are dropped without
        // dismissing the popup.
        if (ClickUtils.isFastDoubleClick(v.id)) return

        when (v.id) {
            R.id.btn_quality_create -> {
                listener?.onClick("QUALITY_CREATE")
            }
            R.id.btn_save -> {
                listener?.onClick("SAVE")
            }
            R.id.btn_modify -> {
                listener?.onClick("MODIFY")
            }
            // The sales button always reports "0", even when it was made visible through
            // "PUBLISH". Likewise, the draft button below always reports "3".
            R.id.btn_sales -> {
                listener?.onClick("0")
            }
            R.id.btn_return -> {
                listener?.onClick("RETURN")
            }
            R.id.btn_draft -> {
                listener?.onClick("3")
            }
            R.id.btn_delete -> {
                listener?.onClick("DELETE")
            }
            R.id.btn_sell_out -> {
                listener?.onClick("FINISH")
            }
            R.id.btn_sell_out_cancel -> {
                listener?.onClick("FINISH_CANCEL")
            }
            R.id.btn_revoke -> {
                listener?.onClick("REVOKE")
            }
        }
        // The popup closes after every click that passes the two checks above, once the listener
        // has run.
        if (isShowing) {
            dismiss()
        }
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    /**
     * Receives the code of the tapped button, in the same string form that setActions checks for.
     */
    interface OnClickListener {
        fun onClick(state: String)
    }
}
