/*
 * Shows a bottom dialog where the user types an amount for each of several payment accounts using
 * an on-screen number keyboard, optionally with a sales fee per account. createDialog copies the
 * accounts and builds one row per account, wiring edits back into that copy. It caps the visible
 * rows to what fits on screen, behind a load-more control. show must be called after createDialog:
 * it opens the dialog and selects the first row, after which touches and the keyboard's next key
 * move the selection. The finish key hands the edited copy to onConfirm and closes the dialog.
 */
package cn.evretra.android.saas.sales.util.keyboard

import android.app.Activity
import android.content.Context
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.ShopSetEntity
import cn.evretra.android.saas.sales.ui.view.dialog.ModifyFeeDialog
import cn.evretra.android.saas.sales.ui.view.item.MultipleAccountItem
import cn.evretra.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.evretra.android.saas.sales.util.BottomDialogUtils
import cn.evretra.android.saas.sales.util.CloneObjectUtils
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.GoodUtil

class KeyBoardMultipleAccountForCustomerLogPay {

    /**
     * Receives the edited account list when the keyboard's finish key is pressed; cancelling never
     * calls it.
     */
    interface OnClickListener {

        fun onConfirm(list: ArrayList<Account>)

    }

    private lateinit var dialog: AlertDialog
    private lateinit var keyboardHelperBase: KeyboardHelper_Base
    /**
     * Working copy of the accounts; rows write price and service amount into it in place, and it
     * is the list given to onConfirm.
     */
    internal val list: ArrayList<Account> = ArrayList()
    /**
     * Index of the highlighted row, or -1 before any row has been selected.
     */
    private var position = -1
    private lateinit var llAccountMore: LinearLayout
    private lateinit var svAccountMore: ScrollView
    private lateinit var tvLoadMore: TextView
    private lateinit var tvAmount: TextView
    internal lateinit var mContext: AppCompatActivity
    var onClickListener: OnClickListener? = null

    /**
     * Precondition: list_ must not be empty, because the copy's last entry is dropped with
     * removeAt(size - 1), which throws on an empty list. Returns this so show can be chained.
     */
    fun createDialog(context: AppCompatActivity, list_: List<Account>): KeyBoardMultipleAccountForCustomerLogPay {
        val isOpenSaleFee = "1" == SpUtils.get("sp_shop_settings", ShopSetEntity::class.java).isShowSellFee
        mContext = context
        val ls = CloneObjectUtils.cloneObject(list_)
        list.clear()
        list.addAll(ls)
        list.removeAt(list.size - 1)
        dialog = BottomDialogUtils.showDialog(mContext, R.layout.layout_keyboard_multiple_account_customer_log_pay)
        dialog.setCancelable(false)
        val vg_root = dialog.findViewById<View>(R.id.vg_root) as LinearLayout
        val tv_cancel = vg_root.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_cancel) as ImageView
        llAccountMore = vg_root.findViewById(R.id.ll_account_more)
        svAccountMore = vg_root.findViewById(R.id.sv_account_more)
        tvLoadMore = vg_root.findViewById(R.id.tv_load_more)
        tvAmount = vg_root.findViewById(com.iyuhu.trade.erp.R.id.tv_amount)
        val keyboard_view = vg_root.findViewById<View>(com.iyuhu.trade.erp.R.id.keyboard_view) as KeyBoardView_Base
        val ctx = context as Context
        keyboardHelperBase = KeyboardHelper_Base(ctx, keyboard_view)
        keyboardHelperBase.setXml(R.xml.keyboardnumber)
        val metric = DisplayMetrics()
        val wm = context.getWindowManager()
        wm.getDefaultDisplay().getMetrics(metric)
        // Screen height left for account rows after subtracting fixed heights. For example, at
        // density 3 on a 2000 px screen it is 2000 - 150 - 132 - 762 = 956 px.
        val height = metric.heightPixels - UiUtils.dp2px(50f) - UiUtils.dp2px(44f) - UiUtils.dp2px(254f)
        val layoutParams = vg_root.layoutParams
        // With more than six accounts the dialog takes nearly the full screen; the 50 here is raw
        // pixels, not dp.
        layoutParams.height = if (list.size > 6) metric.heightPixels - 50 else ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // number of account rows that fit on screen before "load more" is needed
        val maxShowCount = height / UiUtils.dp2px(54f)
        // Child index i of llAccountMore matches list index i, because each row is inserted just
        // before the container's last existing child.
        for (index in 0 until list!!.size) {
            val accountItem = MultipleAccountItem(ctx)
            accountItem.setData(isOpenSaleFee, list!![index])
            // Returning false lets the touch continue to the row, so its field still gets the
            // touch event after the highlight moves; no scrolling is done.
            accountItem.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
                    selectItem(index, false)
                    return false
                }
            })
            accountItem.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                // Each keystroke stores the raw text as the price and, when the fee setting is on,
                // recalculates the service amount from it and the account's fee.
                override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    list!![index].price = text.toString()
                    if (isOpenSaleFee) {
                        val calculateSaleAccountFee = GoodUtil.getSaleAccountFee(text.toString(), list!![index].fee)
                        list!![index].serviceAmount = NumberUtils.toStringDecimal(calculateSaleAccountFee)
                        accountItem.setSaleFeeAmount(isOpenSaleFee, list!![index])
                    }
                }

            })
            accountItem.setModifyFeeOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (null == v) {
                        return
                    }
                    when (v.id) {
                        com.iyuhu.trade.erp.R.id.img_modify_fee -> {
                            val dialog = ModifyFeeDialog.newInstance(list!![index].serviceAmount)
                            dialog.setOnClickListener(object : ModifyFeeDialog.OnClickListener {
                                // A manually entered fee replaces the calculated service amount,
                                // until the next edit of the price recalculates it.
                                override fun onConfirm(text: String) {
                                    list!![index].serviceAmount = text
                                    accountItem.setSaleFeeAmount(true, list!![index])
                                }

                            })
                            dialog.show(mContext.supportFragmentManager, "fee")
                        }
                        else -> return
                    }
                }

            })
            llAccountMore.addView(accountItem, llAccountMore.childCount - 1)
            val params = accountItem.layoutParams as LinearLayout.LayoutParams
            if (index == 0) {
                params.topMargin = UiUtils.dp2px(12f)
            } else {
                params.topMargin = UiUtils.dp2px(8f)
            }
            if (index == list!!.size - 1) {
                params.bottomMargin = UiUtils.dp2px(12f)
            } else {
                params.bottomMargin = 0
            }
            // Rows beyond maxShowCount start hidden; loadMore reveals them. For example, with 8
            // accounts and maxShowCount 5, rows 5 to 7 are hidden.
            if (index >= maxShowCount) {
                accountItem.visibility = View.GONE
            }
        }
        if (list!!.size <= maxShowCount) {
            tvLoadMore.visibility = View.GONE
        }
        keyboardHelperBase.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
            override fun onFinish() {
                // Passes the same list instance this object keeps, not a further copy.
                onClickListener?.onConfirm(list)
                dialog.dismiss()
            }

            override fun onNext() {
                selectNextItem(maxShowCount)
            }

            override fun onAdd() {

            }

            override fun onMul() {

            }

            override fun onSub() {

            }
        })
        tv_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dialog.dismiss()
            }

        })
        tvLoadMore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                loadMore(list!!, maxShowCount)
            }

        })
        return this
    }

    /**
     * Reads the amount field of the row at this child index. It returns 0.0 when that child is a
     * TextView rather than an account row.
     */
    private fun getAmount(position: Int): Double {
        if (llAccountMore.getChildAt(position) is TextView) {
            return 0.0
        }
        val et_amount = llAccountMore.getChildAt(position).findViewById<ViewGroup>(R.id.vg_root).findViewById<EditText>(com.iyuhu.trade.erp.R.id.et_amount)
        return NumberUtils.toDouble(et_amount.text)
    }

    /**
     * Moves to the next row, wrapping to the first. While load-more is still visible, the wrap
     * happens after the last visible row. For example, with 8 accounts and maxShowCount 5, next
     * cycles 0 to 4 until load-more is tapped, then 0 to 7.
     */
    private fun selectNextItem(maxShowCount: Int) {
        if (this.position == list.size - 1) {
            selectItem(0, true)
        } else {
            if (tvLoadMore.visibility == View.VISIBLE && this.position == maxShowCount - 1) {
                selectItem(0, true)
            } else {
                selectItem(this.position + 1, true)
            }
        }
    }

    /**
     * Resets the row's background to the unselected style; a TextView child is skipped since it
     * has no row layout.
     */
    private fun clearItem(position: Int) {
        if (llAccountMore.getChildAt(position) is TextView) {
            return
        }
        llAccountMore.getChildAt(position).findViewById<ViewGroup>(R.id.vg_root).setBackgroundResource(R.drawable.bg_f3f4f6_6)
    }

    /**
     * Moves the highlight and keyboard to the row at position; is_move adds a scroll so the row is
     * in view.
     */
    private fun selectItem(position: Int, is_move: Boolean) {
        if (this.position != -1) {
            clearItem(this.position)
        }
        this.position = position
        val vg_account = llAccountMore.getChildAt(position).findViewById<ViewGroup>(R.id.vg_root)
        val et_amount = vg_account.findViewById<EditText>(com.iyuhu.trade.erp.R.id.et_amount)
        // Replaces the field's input filters with a FloorValueFilter set to 2 digits each time the
        // row is selected.
        et_amount.filters = arrayOf(FloorValueFilter().setDigits(2))
        keyboardHelperBase.attachTo(et_amount)
        vg_account.setBackgroundResource(R.drawable.shape_rec_str_003ee5_r6)
        if (is_move) {
            if (position == 1) {
                svAccountMore.smoothScrollTo(0, 0)
            } else {
                // Scrolls so the row sits about one and a half rows below the top, using 54 dp per
                // row. For example, position 4 at density 3 gives 2.5 * 162 = 405 px.
                svAccountMore.smoothScrollTo(0, ((position - 1.5) * UiUtils.dp2px(40f + 8 + 6)).toInt())
            }
        }
    }

    /**
     * Unhides the rows from maxShowCount to the end; it is only reachable while tvLoadMore is
     * visible, which requires more accounts than maxShowCount.
     */
    private fun loadMore(list: List<Account>, maxShowCount: Int) {
        tvLoadMore.visibility = View.GONE
        for (index in maxShowCount until list!!.size) {
            llAccountMore.getChildAt(index).visibility = View.VISIBLE
        }
    }

    fun show() {
        // Hides the system keyboard first so it does not cover the custom keyboard.
        KeyboardHelper_Base.hideSoftKeyboard(mContext as Activity)
        dialog.show()
        if (list.isEmpty()) {
            // With no accounts, it shows a short message asking the user to set up a settlement
            // account, and shows the keyboard with no row attached.
            ToastUtils.showShort("请设置结算账户")
            keyboardHelperBase.showSoftKeyboard()
        } else {
            selectItem(0, false)
        }
    }

    /**
     * Returns this so it can be chained after createDialog and before show.
     */
    fun setOnClickListener(onClickListener: OnClickListener): KeyBoardMultipleAccountForCustomerLogPay {
        this.onClickListener = onClickListener
        return this
    }

}
