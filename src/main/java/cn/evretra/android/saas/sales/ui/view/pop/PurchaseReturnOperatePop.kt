/*
 * Shows a full-screen, transparent popup holding up to five action buttons for a purchase-return
 * order, and reports the tapped one as an ORDER_STATE_* string. The constructor inflates the
 * layout, sizes the inner panel and wires the buttons, then sets up the window. Callers should
 * call setActions to choose which buttons appear, register a listener, and then call show. A tap
 * outside the panel dismisses the popup, and so does a handled button tap.
 */
package cn.evretra.android.saas.sales.ui.view.pop

import android.annotation.SuppressLint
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
import cn.evretra.android.saas.sales.util.Constant.PurchaseReturn.Companion.ORDER_STATE_DEFAULT
import cn.evretra.android.saas.sales.util.Constant.PurchaseReturn.Companion.ORDER_STATE_DELETE
import cn.evretra.android.saas.sales.util.Constant.PurchaseReturn.Companion.ORDER_STATE_DRAFT
import cn.evretra.android.saas.sales.util.Constant.PurchaseReturn.Companion.ORDER_STATE_REVOKE
import cn.evretra.android.saas.sales.util.Constant.PurchaseReturn.Companion.ORDER_STATE_SAVE
import cn.evretra.android.saas.sales.util.DensityUtil

/**
 * 采购退货操作弹窗
 */
@SuppressLint("InflateParams")
class PurchaseReturnOperatePop(private val mContext: Context) : PopupWindow(), View.OnClickListener {

    private var listener: OnClickListener? = null
    private lateinit var menuView: View
    private lateinit var popupLayout: LinearLayout
    private lateinit var btnSave: TextView
    private lateinit var btnRevoke: TextView
    private lateinit var btnDelete: TextView
    private lateinit var btnReturn: TextView
    private lateinit var btnDaft: TextView

    /**
     * initWidget must run first, because setPopup reads menuView and popupLayout, which are
     * lateinit and would throw if not yet assigned.
     */
    init {
        initWidget()
        setPopup()
    }

    private fun initWidget() {
        menuView = LayoutInflater.from(mContext).inflate(R.layout.layout_purchase_return_operate_pop, null)
        popupLayout = menuView.findViewById(R.id.popup_layout)
        val params = popupLayout.layoutParams as RelativeLayout.LayoutParams
        val space = DensityUtil.dip2px(mContext, 12f)
        // The panel width is the value from DensityUtil.getWidth() minus four 12dp gaps, divided
        // by three. For example, a value of 1080 with 12dp = 36px gives (1080 - 144) / 3 = 312px.
        params.width = (DensityUtil.getWidth() - space * 4) / 3
        popupLayout.layoutParams = params
        btnSave = menuView.findViewById(com.iyuhu.trade.erp.R.id.btn_save)
        btnRevoke = menuView.findViewById(com.iyuhu.trade.erp.R.id.btn_revoke)
        btnDelete = menuView.findViewById(com.iyuhu.trade.erp.R.id.btn_delete)
        btnReturn = menuView.findViewById(R.id.btn_return)
        btnDaft = menuView.findViewById(com.iyuhu.trade.erp.R.id.btn_draft)

        // All five buttons share this class as their listener, so every tap goes through the
        // single onClick below.
        btnSave.setOnClickListener(this)
        btnRevoke.setOnClickListener(this)
        btnDelete.setOnClickListener(this)
        btnReturn.setOnClickListener(this)
        btnDaft.setOnClickListener(this)
    }

    private fun setPopup() {
        contentView = menuView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0))
        //单独单击popWindow外部才会隐藏
        menuView.setOnTouchListener(object : View.OnTouchListener {
        // The panel's edges are in its parent's coordinates and are compared with the touch point
        // on the root view. Only the release (ACTION_UP) of a touch outside them dismisses the
        // popup.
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
            // Returning true consumes every touch on the root, so taps on the dimmed area never
            // reach anything beneath it.
            return true
        }
    })
    }

    /**
     * Each button is shown only if its state string is in the list, and is GONE otherwise. An
     * empty list hides all five, and duplicate entries change nothing.
     */
    fun setActions(list: List<String>) {
        btnSave.visibility = if (list.contains(ORDER_STATE_SAVE))View.VISIBLE else View.GONE
        btnRevoke.visibility = if (list.contains(ORDER_STATE_REVOKE))View.VISIBLE else View.GONE
        btnDelete.visibility = if (list.contains(ORDER_STATE_DELETE))View.VISIBLE else View.GONE
        btnReturn.visibility = if (list.contains(ORDER_STATE_DEFAULT))View.VISIBLE else View.GONE
        btnDaft.visibility = if (list.contains(ORDER_STATE_DRAFT))
            View.VISIBLE
        else
            View.GONE
    }

    /**
     * The content is MATCH_PARENT in both directions, so Gravity.BOTTOM with zero offsets still
     * covers the whole window.
     */
    fun show(anchor: View) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
    }

    interface OnClickListener {
        fun onClick(state: String)
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }


    /**
     * Taps do nothing when no listener is set, and the popup stays open. A tap rejected by
     * ClickUtils.isFastDoubleClick for the same view id is also dropped without dismissing.
     */
    override fun onClick(v: View) {
        if (listener == null)return
        if (ClickUtils.isFastDoubleClick(v.id)) {
            return
        }
        when(v.id){

            com.iyuhu.trade.erp.R.id.btn_delete -> {
                listener?.onClick(ORDER_STATE_DELETE)
            }

            com.iyuhu.trade.erp.R.id.btn_revoke -> {
                listener?.onClick(ORDER_STATE_REVOKE)
            }

            R.id.btn_return -> {
                listener?.onClick(ORDER_STATE_DEFAULT)
            }

            com.iyuhu.trade.erp.R.id.btn_save -> {
                listener?.onClick(ORDER_STATE_SAVE)
            }
            com.iyuhu.trade.erp.R.id.btn_draft -> {
                listener?.onClick(ORDER_STATE_DRAFT)
            }
        }
        // Dismissal happens only after the listener has run, so the callback sees the popup still
        // showing.
        if (isShowing){
            dismiss()
        }
    }
}
