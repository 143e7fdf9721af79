/*
 * Shows a full-window transparent popup with a card of order-action menu items. Each item forwards
 * an integer code from the companion object to one registered listener, then closes the popup. The
 * `set...` configuration methods relabel or hide items for a given order type. They only work
 * after construction, which inflates and binds the views, and they should be called before `show`.
 * `show` drops the popup below an anchor view. A touch released outside the card dismisses it.
 */
package cn.evretra.android.saas.sales.ui.view.pop

import android.app.ActionBar
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.util.DensityUtil

class SalesMenuSelectPop(private val context: Context) : PopupWindow() {

    /**
     * Root of the inflated layout. It becomes the popup's content view, and its touch listener
     * decides whether a tap falls outside the card.
     */
    private lateinit var menuView: View

    /**
     * The card whose bounds serve as the hit area when deciding whether a released touch should
     * dismiss the popup.
     */
    private lateinit var popupLayout: CardView
    private lateinit var tvCreateNewOrder: TextView
    private lateinit var tvCopyOrder: TextView
    private lateinit var tvPrintOrder: TextView
    private lateinit var tvReturn: TextView
    private lateinit var tvRevoke: TextView
    private lateinit var tvCreateAllot: TextView
    private lateinit var tvCreateClient: TextView
    private lateinit var tvExtension: TextView
    private lateinit var rlExtension: RelativeLayout

    /**
     * `initWidget` must run before `setPopup`, because `setPopup` reads the `lateinit` `menuView`
     * and `popupLayout`. Reversing the order would throw `UninitializedPropertyAccessException`.
     */
    init {
        initWidget()
        setPopup()
    }

    private fun initWidget() {
        menuView = LayoutInflater.from(context).inflate(R.layout.layout_sales_menu_select_pop, null)

        popupLayout = menuView.findViewById(R.id.popup_layout)
        tvCreateNewOrder = menuView.findViewById(R.id.tv_create_new_order)
        tvCopyOrder = menuView.findViewById(R.id.tv_copy_order)
        tvPrintOrder = menuView.findViewById(R.id.tv_print_order)
        tvReturn = menuView.findViewById(R.id.tv_return)
        tvRevoke = menuView.findViewById(com.iyuhu.trade.erp.R.id.tv_revoke)
        tvCreateAllot = menuView.findViewById(R.id.tv_create_allot)
        tvCreateClient = menuView.findViewById(R.id.tv_create_client)
        rlExtension = menuView.findViewById(R.id.rl_extension)
        tvExtension = menuView.findViewById(R.id.tv_extension)


        // Every item handler follows the same pattern. It reports its code only when a listener is
        // set, but always calls `disMiss`, so the menu closes even with no listener.
        tvCreateNewOrder.setOnClickListener {
            if (listener != null) {
                listener!!.OnClick(state = NewOrder)
            }
            disMiss()
        }

        tvCopyOrder.setOnClickListener {
            if (listener != null) {
                listener!!.OnClick(state = CopyOrder)
            }
            disMiss()
        }

        tvPrintOrder.setOnClickListener {
            if (listener != null) {
                listener!!.OnClick(state = PrintOrder)
            }
            disMiss()
        }

        // The click is attached to the whole `RelativeLayout` row, not to `tvExtension`, so a tap
        // anywhere in the row reports `ExtendCopy`.
        rlExtension.setOnClickListener {
            if (listener != null) {
                listener!!.OnClick(state = ExtendCopy)
            }
            disMiss()
        }


        tvReturn.setOnClickListener {
            if (listener != null) {
                listener!!.OnClick(state = Return)
            }
            disMiss()
        }

        tvRevoke.setOnClickListener {
            if (listener != null) {
                listener!!.OnClick(state = Revoke)
            }
            disMiss()
        }

        // Hidden from the start, so it only reports `CreateAllot` if something later makes it
        // visible.
        tvCreateAllot.visibility = View.GONE
        tvCreateAllot.setOnClickListener {
            if (listener != null) {
                listener!!.OnClick(state = CreateAllot)
            }
            disMiss()
        }

        tvCreateClient.setOnClickListener {
            if (listener != null) {
                listener!!.OnClick(state = CreateClient)
            }
            disMiss()
        }
    }

    private fun setPopup() {
        contentView = menuView
        // Filling the parent lets touches outside the card still land on `menuView`, where the
        // touch listener below can see them.
        width = ActionBar.LayoutParams.MATCH_PARENT
        height = ActionBar.LayoutParams.MATCH_PARENT
        isFocusable = true
        // Color 0 is fully transparent, so only the card is visible over the screen.
        setBackgroundDrawable(ColorDrawable(0))

        // dismiss when a touch is released outside the menu card
        menuView.setOnTouchListener { v, event ->
            val popTop = popupLayout.top
            val popBottom = popupLayout.bottom
            val popLeft = popupLayout.left
            val popRight = popupLayout.right
            // Example: card spanning top 0 to bottom 400, release at y=600 gives `flag >
            // popBottom`, so the popup dismisses. Release at y=200 with x inside left..right keeps
            // it open.
            val flag = event.y.toInt()
            val flags = event.x.toInt()
            if (event.action == MotionEvent.ACTION_UP) {
                if (flag < popTop || flag > popBottom) {
                    dismiss()
                } else if (flags < popLeft || flags > popRight) {
                    dismiss()
                }
            }
            // Returning true consumes every event on the root, including the DOWN that precedes
            // the UP checked above.
            true
        }
    }

    /**
     * Like the other order-type setters, this only changes views when the flag is true. Passing
     * false leaves the current state, so calls accumulate on the same instance.
     */
    fun setPurchaseOrder(isPurchaseOrder: Boolean) {
        if (isPurchaseOrder) {
            tvPrintOrder.visibility = View.GONE
            tvCreateNewOrder.text = "新建采购单"
            tvCopyOrder.text = "复制"
        }
    }

    fun setLoanOrder(isLoanOrder: Boolean) {
        if (isLoanOrder) {
            tvPrintOrder.visibility = View.GONE
            tvCreateNewOrder.text = "新建借款单"
            tvCopyOrder.text = "复制"
            rlExtension.visibility = View.GONE
        }
    }

    fun setAllotOrder(isAllotOrder: Boolean) {
        if (isAllotOrder) {
            tvCreateNewOrder.text = "新建调拨单"
            tvCopyOrder.text = "复制"
            rlExtension.visibility = View.GONE
        }
    }

    fun setCreateAllotShow(isShow: Boolean) {
        tvCreateAllot.visibility = View.GONE
    }

    /**
     * Unlike the order-type setters, this toggles both ways, showing the item for true and hiding
     * it for false.
     */
    fun setCreateClientShow(isShow: Boolean) {
        tvCreateClient.visibility = if (isShow) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun setSplitOrder(isSplitOrder: Boolean) {
        if (isSplitOrder) {
            tvCreateNewOrder.text = "新建拆卸单"
            tvCopyOrder.text = "复制"
            rlExtension.visibility = View.GONE
        }
    }

    fun setAdjustOrder(isAdjustOrder: Boolean, isIn: Boolean) {
        if (isAdjustOrder) {
            if (isIn) {
                tvCreateNewOrder.text = "新建入库单"
            } else {
                tvCreateNewOrder.text = "新建出库单"
            }
            tvCopyOrder.text = "复制"
            rlExtension.visibility = View.GONE
        }
    }

    fun setClientSellOrder(isClientSellOrder: Boolean) {
        if (isClientSellOrder) {
            tvCreateNewOrder.text = "新建发货单"
            tvCopyOrder.text = "复制"
            rlExtension.visibility = View.GONE
        }
    }

    /**
     * The two flags act independently. `isCanPrint` only relabels and shows the print item and
     * never hides it, so a false leaves whatever visibility an earlier call set.
     */
    fun setAssemblyOrder(isSplitOrder: Boolean, isCanPrint: Boolean) {
        if (isSplitOrder) {
            tvCreateNewOrder.text = "新建组装单"
            tvCopyOrder.text = "复制"
            rlExtension.visibility = View.GONE
        }

        if (isCanPrint) {
            tvPrintOrder.text = "打印"
            tvPrintOrder.visibility = View.VISIBLE
        }
    }

    /**
     * `isAdvanceCharge` picks one of two characters spliced into the middle of the new-order
     * label.
     */
    fun setAdvancePaymentOrder(isAdvancePaymentOrder: Boolean, isAdvanceCharge: Boolean) {
        if (isAdvancePaymentOrder) {
            tvPrintOrder.visibility = View.GONE
            tvCreateNewOrder.text = "新建预${if (isAdvanceCharge) "付" else "收"}款单"
            tvCopyOrder.text = "复制"
            rlExtension.visibility = View.GONE
        }
    }

    /**
     * Precondition: the anchor's context must be an `Activity`, or the cast throws
     * `ClassCastException`.
     */
    fun show(anchor: View) {
        show(anchor, anchor.context as Activity)
    }

    fun show(anchor: View, activity: Activity) {
        // The negative offset pulls the popup up by 25dp, converted to pixels, so it overlaps the
        // bottom of the anchor.
        val marginTop = -DensityUtil.dip2px(context, 25f)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val r = Rect()
            anchor.getGlobalVisibleRect(r)
            val screen2 = Rect()
            activity.window.decorView.getWindowVisibleDisplayFrame(screen2)
            // Height is the visible frame's bottom minus the anchor's bottom. Example: 1920 - 300
            // = 1620, so the popup fills only the space below the anchor. Below API 24 the height
            // stays `MATCH_PARENT`.
            height = screen2.bottom - r.bottom
            showAsDropDown(anchor, 0, marginTop)
        } else {
            showAsDropDown(anchor, 0, marginTop)
        }

    }

    /**
     * Calls `dismiss` only while showing, so the item handlers and repeated calls do nothing once
     * the popup is already closed.
     */
    fun disMiss() {
        if (isShowing) {
            dismiss()
        }
    }

    /**
     * Receives one of the companion codes, identifying which item was tapped.
     */
    interface OnClickListener {
        fun OnClick(state: Int)
    }

    /**
     * Distinct codes 0–7, one per menu item, passed to `OnClick`.
     */
    companion object {
        const val NewOrder = 0
        const val CopyOrder = 1
        const val PrintOrder = 2
        const val ExtendCopy = 3
        const val Return = 4
        const val Revoke = 5
        const val CreateAllot = 6
        const val CreateClient = 7
    }

    /**
     * Holds a single listener. It is null until `setOnClickListener` runs, and each later call
     * replaces the previous one.
     */
    private var listener: OnClickListener? = null

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }
}
