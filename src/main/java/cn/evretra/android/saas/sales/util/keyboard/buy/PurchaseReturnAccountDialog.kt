/*
 * Builds a bottom dialog where the user picks one settlement account and enters the amount it
 * takes for a purchase return, checked against the order total. createDialog must run before
 * show(): it fills the account rows, attaches a custom keyboard to the selected row's field and
 * builds the DialogPlus. mCurrentPosition is shared by row touches, the keyboard's next key and
 * finish, and moving it wipes every entered amount back to "0". On finish the chosen account, with
 * its new price, goes to the Listener.
 */
package cn.evretra.android.saas.sales.util.keyboard.buy

import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.ui.view.item.MultipleAccountItem
import cn.evretra.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_Base

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnClickListener
import com.orhanobut.dialogplus.ViewHolder

class PurchaseReturnAccountDialog {

    private lateinit var mContext: AppCompatActivity
    private lateinit var dialog: DialogPlus
    private lateinit var llAccount: LinearLayout
    private lateinit var tvTitle: TextView
    private lateinit var svAccount: ScrollView

    private lateinit var keyBoardView: KeyBoardView_Base
    private var keyboardHelperBase: KeyboardHelper_Base? = null
    /**
     * Parsed once from the total string in createDialog, for example "120.50" becomes 120.5, and
     * is the cap that onFinish compares entered amounts against.
     */
    private var totalAmountD: Double = 0.toDouble()

    /**
     * addAll stores the caller's Account objects themselves, so price writes here also change the
     * caller's accounts.
     */
    private val list = ArrayList<Account>()//全部结算账户
    /**
     * Indexes both list and the children of llAccount; in edit mode they line up because one row
     * is added per account, in list order.
     */
    private var mCurrentPosition: Int = 0//当前选中的结算账户
    private var mEditFlag: Boolean = false//是否可修改

    private var mListener: Listener? = null

    fun createDialog(context: AppCompatActivity, _list: List<Account>?, totalAmount: String, selectAccount: Account?, editFlag: Boolean): PurchaseReturnAccountDialog {
        mContext = context
        mEditFlag = editFlag

        if (_list != null) {
            list.addAll(_list)
        }
        val dialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_purchase_return_account_dialog, null)

        llAccount = dialogView.findViewById<View>(com.iyuhu.trade.erp.R.id.ll_account) as LinearLayout
        tvTitle = dialogView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_title) as TextView
        svAccount = dialogView.findViewById<View>(R.id.sv_account) as ScrollView
        //订单金额
        val tvAmount = dialogView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_amount) as TextView
        tvAmount.text = "本单金额: ¥" + totalAmount

        totalAmountD = NumberUtils.toDouble(totalAmount)
        tvTitle.text = "结算账户"

        // A matching accountId sets the current row and carries over the previous price; with no
        // match the position stays 0, and with several matches the last one wins.
        if (mEditFlag) {
            if (selectAccount != null) {
                for ((index, account) in list.withIndex()) {
                    if (selectAccount.accountId == account.accountId) {
                        mCurrentPosition = index
                        account.price = selectAccount.price
                    }
                }
            }
            //增加结算账户
            for (i in (0 until list.size)) {
                var item = MultipleAccountItem(context)
                item.setData(list[i])
                item.setFocus(i == mCurrentPosition)
                // Touching another row makes it current, moves the keyboard to its field and
                // clears all amounts; returning false lets the row still handle the touch itself.
                item.setOnTouchListener(View.OnTouchListener { _, _ ->
                    if (i != mCurrentPosition) {
                        mCurrentPosition = i
                        if (keyboardHelperBase != null) {
                            item = llAccount.getChildAt(mCurrentPosition) as MultipleAccountItem
                            keyboardHelperBase!!.attachTo(item.editText)
                        }
                        clearData()
                    }
                    false
                })
                llAccount.addView(item)
                // The row's layoutParams exist only after addView, so the margins are set after
                // adding it.
                var lp = item.layoutParams as LinearLayout.LayoutParams
                if (i == 0) {
                    lp.topMargin = UiUtils.dp2px(12f)
                } else {
                    lp.topMargin = UiUtils.dp2px(8f)
                }
                if (i == list.size - 1) {
                    lp.bottomMargin = UiUtils.dp2px(12f)
                } else {
                    lp.bottomMargin = 0
                }
            }
        } else {
            // Read-only mode shows just the selected account with its price; if no account in list
            // matches, an empty Account() is shown, and with no selection no row appears.
            if (selectAccount != null) {
                var account: Account = Account()
                for (a in list) {
                    if (selectAccount.accountId == a.accountId) {
                        a.price = selectAccount.price
                        account = a
                    }
                }
                var item = MultipleAccountItem(context)
                item.setData(account)
                llAccount.addView(item)

                var lp = item.layoutParams as LinearLayout.LayoutParams
                lp.topMargin = UiUtils.dp2px(12f)
                lp.bottomMargin = UiUtils.dp2px(12f)
            }
        }


        if (mEditFlag) {
            keyBoardView = dialogView.findViewById<View>(com.iyuhu.trade.erp.R.id.keyboard_view) as KeyBoardView_Base
            keyboardHelperBase = KeyboardHelper_Base(context, keyBoardView)
            if (keyboardHelperBase != null) {
                // With no accounts there is no child at mCurrentPosition, and nothing is
                // attached.
                val item = llAccount.getChildAt(mCurrentPosition) as? MultipleAccountItem
                if (item != null) {
                    keyboardHelperBase!!.attachTo(item.editText)
                }
            }
            keyboardHelperBase?.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
                override fun onAdd() {

                }

                override fun onSub() {

                }

                override fun onMul() {

                }

                // Next cycles through the rows, so with three accounts position 2 wraps to 0, and
                // every move resets all amounts.
                override fun onNext() {
                    if (mCurrentPosition == list.size - 1) {
                        mCurrentPosition = 0
                    } else {
                        mCurrentPosition++
                    }
                    if (keyboardHelperBase != null) {
                        var item = llAccount.getChildAt(mCurrentPosition) as MultipleAccountItem
                        keyboardHelperBase!!.attachTo(item.editText)
                    }
                    clearData()
                }

                // Only the current row is checked and saved: with a total of 100, input "150"
                // shows a toast and keeps the dialog open, while "80" is stored on that account,
                // closes the dialog and is passed to the listener.
                override fun onFinish() {
                    var item = llAccount.getChildAt(mCurrentPosition) as MultipleAccountItem
                    var price = item.editText.text.toString()
                    if (NumberUtils.toDouble(price) > totalAmountD) {
                        ToastUtils.show("金额不能大于本单金额")
                    } else {
                        list.get(mCurrentPosition).price = price

                        dialog.dismiss()
                        if (mListener != null) {
                            mListener!!.onConfirm(list.get(mCurrentPosition))
                        }
                    }
                }

            })
        }

        // Outside touches do not cancel; back press and the close icon dismiss without calling the
        // listener.
        dialog = DialogPlus.newDialog(context)
                .setContentHolder(ViewHolder(dialogView))
                .setGravity(Gravity.BOTTOM)
                .setBackgroundColorResId(R.color.color_transparent)
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setCancelable(false)
                .setOnBackPressListener { dialog.dismiss() }
                .setOnClickListener(OnClickListener { plus, view ->
                    when (view.id) {
                        com.iyuhu.trade.erp.R.id.iv_close -> {
                            plus.dismiss()
                        }
                        else -> {
                        }
                    }
                })
                .create()

        return this
    }

    fun show() {
        if (mEditFlag) {
            // Only done in edit mode, the one mode where amounts are typed on the custom keyboard.
            KeyboardHelper_Base.hideSoftKeyboard(mContext)
        }
        dialog.show()
    }

    /**
     * Resets every account to "0" and redraws each row with focus on mCurrentPosition, so at most
     * the current row keeps a typed amount; it needs one child of llAccount per list entry, as
     * edit mode builds.
     */
    private fun clearData() {
        for ((index, account) in list.withIndex()) {
            account.price = "0"
            var item = llAccount.getChildAt(index) as MultipleAccountItem
            item.setData(account)
            item.setFocus(mCurrentPosition == index)
        }
    }

    /**
     * Optional; without a listener onFinish still saves the price and dismisses.
     */
    fun setListener(l: Listener) {
        mListener = l
    }

    interface Listener {
        fun onConfirm(account: Account)
    }
}
