/*
 * Shows a payment-password dialog anchored to the bottom of the screen and reports the entered
 * password. show() inflates the layout, fills in the amount, a label chosen by the type code and
 * an optional fee, then binds a custom keyboard to the password field. Each text change copies the
 * typed characters into six round cells, and the listener receives the string once all six are
 * filled. withdrawType is read only while show() builds the view, so it must be set before that
 * call; dismiss() closes the dialog that show() stored.
 */
package cn.evretra.android.saas.sales.util.keyboard

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView

/**
 * If mType is not 1, 2 or 3, the type label keeps whatever text the layout gives it, and no
 * withdrawal fee rows are shown.
 */
class PayPwdInputDialogUtil(
    private val mContext: Context,
    private val mAmount: String?,
    private var mType: Int  //1金额,2提现,3退款金额
) {

    private var mCharged: String? = null

    /**
     * Same as the primary constructor, but also stores the fee text that show() displays when it
     * is non-empty.
     */
    constructor(context: Context, amount: String, type: Int, charged: String?) : this(
        context,
        amount,
        type
    ) {
        this.mCharged = charged
    }


    /**
     * Null until show() runs; each call to show() replaces it with a new dialog.
     */
    var dialog: AlertDialog? = null
    private lateinit var keyboardHelperBase: KeyboardHelper_Base
    /**
     * Holds the six digit cells of the most recently inflated view, in display order.
     */
    private val mPwdList = ArrayList<RoundTextView>()

    fun show(onDoneListener: OnDoneListener) {
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay_input_pwd, null)
        dialog = AlertDialog.Builder(mContext).create()
        val tvCancel = view.findViewById<View>(R.id.img_close) as View
        val etvPwd = view.findViewById<View>(com.iyuhu.trade.erp.R.id.etv_pwd) as EditText
        val keyboradBase = view.findViewById<View>(com.iyuhu.trade.erp.R.id.keyboard_view) as KeyBoardView_Base

        val tv_type_name = view.findViewById<View>(R.id.tv_type_name) as TextView
        val tvAmount = view.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_amount) as TextView

        val tvChargeFee = view.findViewById<View>(R.id.tv_charged) as TextView

        tvAmount.text = "￥$mAmount"
        if (mType == 1) {
            tv_type_name.text = "金额"
        } else if (mType == 2) {
            tv_type_name.text = "提现"
        } else if (mType == 3) {
            tv_type_name.text = "退款金额"
        }
        // A null or empty fee leaves the fee view with its layout text.
        if (!mCharged.isNullOrEmpty()) {
            tvChargeFee.text = "￥$mCharged"
        }


        tvCancel.setOnClickListener { dialog?.dismiss() }

        val vWithdrawFee = view.findViewById<View>(R.id.view_withdraw_fee) as View
        val vWithdrawFee1 = view.findViewById<View>(R.id.view_withdraw_fee1) as View
        val vWithdrawFee2 = view.findViewById<View>(R.id.view_withdraw_fee2) as View


        if (mType == 2) { //提现，增加银行卡手续费
            vWithdrawFee.visibility = View.VISIBLE
            // withdrawType 1 shows only the first fee row; any other value shows both rows.
            if (withdrawType == 1) {
                vWithdrawFee1.visibility = View.VISIBLE
                vWithdrawFee2.visibility = View.GONE
            } else {
                vWithdrawFee1.visibility = View.VISIBLE
                vWithdrawFee2.visibility = View.VISIBLE
            }

        }

        // Cleared first, so calling show() again does not keep cells from an earlier view.
        mPwdList.clear();
        mPwdList.add(view.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_pwd1) as RoundTextView)
        mPwdList.add(view.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_pwd2) as RoundTextView)
        mPwdList.add(view.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_pwd3) as RoundTextView)
        mPwdList.add(view.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_pwd4) as RoundTextView)
        mPwdList.add(view.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_pwd5) as RoundTextView)
        mPwdList.add(view.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_pwd6) as RoundTextView)

        keyboardHelperBase = KeyboardHelper_Base(mContext, keyboradBase)
        keyboardHelperBase.setXml(R.xml.keyboard_pwd)
        keyboardHelperBase.attachTo(etvPwd)

        etvPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Re-reads the whole field on each change. For example, "123" fills cells 0 to 2 and
            // blanks cells 3 to 5, so a deleted digit also clears its cell.
            override fun afterTextChanged(s: Editable?) {
                val p = etvPwd.text.toString()

                for ((i, pwd) in mPwdList.withIndex()) {
                    if (i < p.length) {
                        pwd.text = p[i].toString()
                    } else {
                        pwd.text = ""
                    }
                }
                // Fires on every change that leaves exactly six characters, so deleting and
                // retyping the last digit calls onDone again.
                if (p.length == mPwdList.size) onDoneListener.onDone(p)

            }

        })

        // The content view is set after show() because AlertDialog installs its own layout when it
        // is first created, and that would replace a view set earlier.
        dialog?.show()
        dialog?.setContentView(view)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // AlertDialog can set this flag, which keeps the input method away from the window;
        // clearing it lets the password field take input.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    /**
     * Only read inside show(), so changing it later has no effect on a dialog that is already
     * shown.
     */
    var withdrawType = 1


    interface OnDoneListener {
        fun onDone(pwd: String)
    }
}
