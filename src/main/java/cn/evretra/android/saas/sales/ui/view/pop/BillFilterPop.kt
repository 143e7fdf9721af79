/*
 * Shows a full-screen drop-down filter for bills with three single-choice grids (business type,
 * arrival status and transaction status) plus a shop label, and reports the chosen ids through
 * OnClickListener.onConfirm. The three lists of Account items are built first, marked from the
 * constructor arguments, then bound to AccountFilterAdapter grids that keep exactly one item
 * selected per click. The shop starts from the constructor and is replaced by Shop events from
 * EventBus. The popup registers with the bus at construction and unregisters in dismiss, so each
 * instance should be dismissed to release that registration.
 */
package cn.evretra.android.saas.sales.ui.view.pop

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.wallet.Account
import cn.evretra.android.saas.sales.entity.wallet.Shop
import cn.evretra.android.saas.sales.ui.widget.wallet.AccountFilterAdapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 筛选弹窗
 */
class BillFilterPop(private val context: Context,
                    typeId: String?,
                    shop: Shop? = null,
                    receiptType: String?,
                    dealType: String?,
                    private val mHeight: Int) : PopupWindow() {

    /**
     * Set through setOnClickListener; while null, confirming only closes the popup.
     */
    private var listener: BillFilterPop.OnClickListener? = null

    /**
     * Each list marks its entry as selected when its id equals the matching constructor argument,
     * and marks "全部" (empty id) when the argument is null or empty. An argument with no matching
     * id, such as typeId "8", leaves nothing selected.
     */
    private val mTypeList: ArrayList<Account> = ArrayList()
    private val mReceiptTypeList: ArrayList<Account> = ArrayList()
    private val mDealTypeList: ArrayList<Account> = ArrayList()

    //业务方式
    init {
        mTypeList.clear()
        mTypeList.add(Account("", "全部", typeId.isNullOrEmpty()))
        mTypeList.add(Account("1", "销售", typeId == "1"))
        mTypeList.add(Account("2", "采购", typeId == "2"))
        mTypeList.add(Account("3", "转出", typeId == "3"))
        mTypeList.add(Account("4", "转入", typeId == "4"))
        mTypeList.add(Account("5", "收益", typeId == "5"))
        mTypeList.add(Account("7", "退款", typeId == "7"))
        mTypeList.add(Account("6", "其他", typeId == "6"))
    }

    //到账状态
    init {
        mReceiptTypeList.clear()
        mReceiptTypeList.add(Account("", "全部", receiptType.isNullOrEmpty()))
        mReceiptTypeList.add(Account("1", "待到账", receiptType == "1"))
        mReceiptTypeList.add(Account("2", "已到账", receiptType == "2"))
    }

    //交易状态
    init {
        mDealTypeList.clear()
        mDealTypeList.add(Account("", "全部", dealType.isNullOrEmpty()))
        mDealTypeList.add(Account("5", "待收款", dealType == "5"))
        mDealTypeList.add(Account("3", "待付款", dealType == "3"))
        mDealTypeList.add(Account("6", "已收款", dealType == "6"))
        mDealTypeList.add(Account("4", "已付款", dealType == "4"))
        mDealTypeList.add(Account("2", "交易成功", dealType == "2"))
        mDealTypeList.add(Account("1", "交易处理中", dealType == "1"))
        mDealTypeList.add(Account("-1", "交易失败", dealType == "-1"))
        mDealTypeList.add(Account("-2", "交易关闭", dealType == "-2"))
    }

    private val popupLayout: LinearLayout
    private val menuView: View
    private val rv: RecyclerView
    private val rv2: RecyclerView
    private val rv3: RecyclerView

    private val tvShop: TextView

    private var mShop: Shop? = null

    /**
     * Builds a new Shop holding only storeId and storeName from the given shop; with a null shop,
     * mShop stays null.
     */
    init {
        if (shop != null) {
            mShop = Shop()
            mShop!!.storeId = shop.storeId
            mShop!!.storeName = shop.storeName
        }
    }


    /**
     * Unregisters here because the constructor registered this instance with EventBus.
     */
    override fun dismiss() {
        super.dismiss()
        EventBus.getDefault().unregister(this)
    }

    init {
        // Registers before the views exist; a Shop event can only reach tvShop after this init
        // block has run.
        EventBus.getDefault().register(this)

        menuView = LayoutInflater.from(context).inflate(R.layout.dialog_bill_filter, null)

        popupLayout = menuView.findViewById(R.id.popup_layout)
        rv = menuView.findViewById(com.iyuhu.trade.erp.R.id.rv)
        // Each grid shows three items per row.
        rv.layoutManager = GridLayoutManager(context, 3)
        val typeAdapter = AccountFilterAdapter(mTypeList)
        rv.adapter = typeAdapter
        // A click on an unselected item clears the others and selects it. A click on the item
        // already selected does nothing, so a grid never ends up with nothing selected through
        // clicks.
        typeAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mTypeList[position]
            if (!item.select) {
                mTypeList.forEachIndexed { index, select ->
                    select.select = index == position
                }
                adapter.notifyDataSetChanged()
            }
        }

        rv2 = menuView.findViewById(R.id.rv2)
        rv2.layoutManager = GridLayoutManager(context, 3)
        val receiptAdapter = AccountFilterAdapter(mReceiptTypeList)
        rv2.adapter = receiptAdapter
        receiptAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mReceiptTypeList[position]
            if (!item.select) {
                mReceiptTypeList.forEachIndexed { index, select ->
                    select.select = index == position
                }
                receiptAdapter.notifyDataSetChanged()
            }
        }

        rv3 = menuView.findViewById(R.id.rv3)
        rv3.layoutManager = GridLayoutManager(context, 3)
        val dealAdapter = AccountFilterAdapter(mDealTypeList)
        rv3.adapter = dealAdapter
        dealAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mDealTypeList[position]
            if (!item.select) {
                mDealTypeList.forEachIndexed { index, select ->
                    select.select = index == position
                }
                dealAdapter.notifyDataSetChanged()
            }
        }

        tvShop = menuView.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_shop)

        val tvReset = menuView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_reset)
        // Reset selects index 0 ("全部") in all three grids and clears the shop, so a confirm right
        // after it reports empty ids and a null shop.
        tvReset.setOnClickListener {
            mTypeList.forEachIndexed { index, select ->
                select.select = index == 0
            }
            typeAdapter.notifyDataSetChanged()

            mReceiptTypeList.forEachIndexed { index, select ->
                select.select = index == 0
            }
            receiptAdapter.notifyDataSetChanged()

            mDealTypeList.forEachIndexed { index, select ->
                select.select = index == 0
            }
            dealAdapter.notifyDataSetChanged()

            mShop = null
            tvShop.text = "全部"
        }

        val tvConfirm = menuView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_confirm)
        // Each loop keeps the id of the last selected item, or null if none is selected. For
        // example, "全部" gives "" rather than null, while an unmatched constructor argument with no
        // later clicks gives null.
        tvConfirm.setOnClickListener {
            var type: String? = null
            mTypeList.forEach { if (it.select) type = it.id }

            var receiptTypeId: String? = null
            mReceiptTypeList.forEach { if (it.select) receiptTypeId = it.id }

            var dealTypeId: String? = null
            mDealTypeList.forEach { if (it.select) dealTypeId = it.id }
            listener?.onConfirm(type, receiptTypeId, dealTypeId, mShop)
            dismiss()
        }

        val viewContainer = menuView.findViewById<View>(R.id.view_container)
        // The content area below the filter panel takes the height passed to the constructor.
        viewContainer.layoutParams.height = mHeight

        setPopup()
    }


    /**
     * Receives a Shop posted on EventBus, on the main thread. It stores that object itself, and a
     * null or empty storeName shows "全部".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(shop: Shop) {
        mShop = shop

        if (mShop?.storeName.isNullOrEmpty()) {
            tvShop.text = "全部"
        } else {
            tvShop.text = mShop?.storeName
        }
    }

    /**
     * Fills the screen, takes focus and uses a fully transparent background.
     */
    private fun setPopup() {
        contentView = menuView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0x00000000))
        // Touches are always consumed. On release, the vertical coordinate is checked against
        // popupLayout's top and bottom, and the horizontal one against its left and right. A
        // release outside that box dismisses the popup.
        menuView.setOnTouchListener { _, event ->
            val top = popupLayout.top
            val bottom = popupLayout.bottom
            val left = popupLayout.left
            val right = popupLayout.right
            val x = event.y.toInt()
            val y = event.x.toInt()
            if (event.action == MotionEvent.ACTION_UP) {
                if (x < top || x > bottom || y < left || y > right) {
                    dismiss()
                }
            }
            true
        }
    }

    fun show(anchor: View) {
        // From API 24 the height is set by hand before showing: the visible frame of the decor
        // view minus the anchor's bottom edge. For example, 1920 minus 1200 gives a
        // height of 720.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val rect = Rect()
            anchor.getGlobalVisibleRect(rect)
            // The anchor's context is cast directly to Activity, so the anchor must be inflated
            // with an Activity context.
            val activity = anchor.context as Activity
            val rect2 = Rect()
            activity.window.decorView.getWindowVisibleDisplayFrame(rect2)
            val systemPadding = rect2.bottom - rect.bottom
            height = systemPadding
            showAsDropDown(anchor, 0, 0)
        } else {
            showAsDropDown(anchor, 0, 0)
        }
    }

    /**
     * Calls dismiss only while the popup is showing.
     */
    fun disMiss() {
        if (isShowing) {
            dismiss()
        }
    }

    /**
     * Receives the selected ids of the three grids and the current shop when confirm is tapped.
     */
    interface OnClickListener {
        fun onConfirm(type: String?, receiptType: String?, dealType: String?, shop: Shop?)
    }

    fun setOnClickListener(listener: BillFilterPop.OnClickListener) {
        this.listener = listener
    }
}
