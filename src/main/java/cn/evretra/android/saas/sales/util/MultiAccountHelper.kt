/*
 * Shows a dialog that splits a receipt across several accounts and hands the chosen amounts back
 * to a caller. A receipts overload stores the activity, callback and amounts, then fetches the
 * account list for the shop id kept in shared preferences. On success it fills a dialog with one
 * amount box per eligible account, and it recalculates the running total whenever a box changes.
 * The shared chooseList is rebuilt on each recalculation and passed to the callback when the user
 * confirms. The activity field is lateinit, so a receipts call must come before any other path
 * runs.
 */
package cn.evretra.android.saas.sales.util

import android.content.Context
import android.text.InputFilter
import android.text.method.DigitsKeyListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.MultiAccount
import cn.evretra.android.saas.sales.service.SalesOrderService
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Holds one dialog's settings in fields, so a new receipts call on the same instance overwrites
 * the earlier activity, callback and amounts.
 */
class MultiAccountHelper {
    private lateinit var activity: BaseActivity
    private var onClickListener: OnClickListener? = null
    private var amountReceivable: String=""
    private var amountDiscount: String=""
    private var isSupportMinus: Boolean = false
    /**
     * Filled only by the private calcMultipleAccountAmount, with one entry per non-blank amount
     * box. The positive button sends this list as it stands.
     */
    private var chooseList= mutableListOf<MultiAccount>()

    /**
     * Called once the user confirms with at least one amount entered.
     */
    interface OnClickListener {
        fun onOkClick(accountList:List<MultiAccount>)
    }

    @Deprecated("")
    fun receipts(activity: BaseActivity, onClickListener: OnClickListener) {
        this.activity = activity
        this.onClickListener = onClickListener
        requestMultipleAccountList()
    }

    /**
     * Leaves amountDiscount and isSupportMinus at their current values, which start as an empty
     * string and false.
     */
    fun receipts(activity: BaseActivity, onClickListener: OnClickListener,amountReceivable:String) {
        this.activity = activity
        this.onClickListener = onClickListener
        this.amountReceivable = amountReceivable
        requestMultipleAccountList()
    }

    /**
     * isSupportMinus 是否支持输入负数
     */
    fun receipts(activity: BaseActivity, onClickListener: OnClickListener, amountReceivable:String, amountDiscount:String, isSupportMinus:Boolean) {
        this.activity = activity
        this.onClickListener = onClickListener
        this.amountReceivable = amountReceivable
        this.amountDiscount = amountDiscount
        this.isSupportMinus = isSupportMinus
        requestMultipleAccountList()
    }

    /**
     * The request is tied to the activity's lifetime through bindUntilDestroy. The activity is
     * also returned as the context for the progress dialog.
     */
    private fun requestMultipleAccountList(){
        val shopId = SpUtils.getString("sp_shop_id")
        val flowable = SalesOrderService.getAccountList(shopId).compose(ResponseTransformer.transform())
        flowable.compose(activity.bindUntilDestroy()).subscribe(object : HttpObserver<ArrayList<Account>>() {
            override fun onSucceed(t: ArrayList<Account>?) {
                if (t!!.isEmpty()) {
                    ToastUtils.show("暂无账户")
                }
                // The multiple-account entry is appended even when the list is empty, after the
                // toast has shown.
                t.add(Constant.multipleAccount)
                initMultipleAccountDialog(t)
            }
            override fun showProgressDialog() : Context? {
                return activity
            }
        })
    }

    private fun initMultipleAccountDialog(list_: ArrayList<Account>){
        // Drops the multiple-account entry added above, POS-type accounts and account types "7"
        // and "8", so only plain accounts get an input row.
        val list = list_.filter {
            it.accountId!=Constant.ACCOUNT_MULTIPLE_ID && it.accountTypeId!=Constant.ACCOUNT_TYPE_POS && it.accountTypeId!="7" && it.accountTypeId!="8"
        }
        val view = View.inflate(activity, R.layout.dialog_multiple_account_receipts, null)
        val tvAmountReceivable = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_amount_receivable)
        val tvAmountDiscount = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_amount_discount)
        val vgAccountList = view.findViewById<ViewGroup>(R.id.vg_account_list)
        val tvTotalAmount = view.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_total_amount)
        tvAmountReceivable.text = NumberUtils.toString(amountReceivable,2)
        tvAmountDiscount.text = NumberUtils.toString(amountDiscount,2)
        list.forEach {
            if (it.accountTypeId!=Constant.ACCOUNT_TYPE_POS){
                val itemView = LayoutInflater.from(activity).inflate(R.layout.item_list_input_account, vgAccountList, false)
                val tvTypeName = itemView.findViewById<TextView>(R.id.tv_type_name)
                val editText = itemView.findViewById<EditText>(com.iyuhu.trade.erp.R.id.et_amount)
                // Input is limited to two decimal places. The key listener below then sets which
                // characters may be typed, with a minus sign allowed only when isSupportMinus is
                // true.
                editText.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
                tvTypeName.text = it.name
                if (isSupportMinus){
                    editText.keyListener = DigitsKeyListener.getInstance("0123456789.-")
                }else{
                    editText.keyListener = DigitsKeyListener.getInstance("0123456789.")
                }
                editText.addTextChangedListener(object : SimpleTextWatcher() {

                    override fun onTextChange(charSequence: CharSequence?) {
                        // The shown total is the sum of all boxes plus the discount. With boxes
                        // "10" and "5.5" and discount "2", it shows 17.5 formatted to
                        // Constant.DEFAULT_SCALE.
                        tvTotalAmount.text = String.format("%s",num2str(calcMultipleAccountAmount(vgAccountList)+NumberUtils.toDouble(amountDiscount)))
                    }
                })
                // The row keeps its Account as a tag, so the amount calculation can map each box
                // back to its accountId.
                itemView.tag = it
                vgAccountList.addView(itemView)
            }
        }

        // Sets the starting total before any edit, which is just the discount while every box is
        // empty.
        tvTotalAmount.text = String.format("%s",num2str(calcMultipleAccountAmount(vgAccountList)+NumberUtils.toDouble(amountDiscount)))
        MaterialDialog.Builder(activity)
            .title("多账户收款")
            .customView(view, true)
            .positiveText("确定")
            .autoDismiss(false)
            .onPositive(object : MaterialDialog.SingleButtonCallback {
                // autoDismiss(false) keeps the dialog open when the check below fails, so the
                // dialog is closed here by hand only after the callback has run.
                override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                    if (chooseList.isEmpty()) {
                        ToastUtils.show("请至少输入一个金额")
                        return
                    }
                    onClickListener?.onOkClick(chooseList)
                    dialog.dismiss()
                }
            }).show()
    }

    private fun num2str(num: Number): String {
        return NumberUtils.toString(num, Constant.DEFAULT_SCALE)
    }

    /**
     * 计算多账户金额框
     */
    private fun calcMultipleAccountAmount(vgAccountList: ViewGroup): Double {
        // Clearing first keeps chooseList in step with what the boxes hold now, so a box that has
        // been emptied drops out of it.
        chooseList.clear()
        var totalAmount = 0.0
        val childCount = vgAccountList.childCount
        for (index in 0 until childCount) {
            val itemView = vgAccountList.getChildAt(index)
            val etAmount: EditText = itemView.findViewById(com.iyuhu.trade.erp.R.id.et_amount)
            totalAmount += NumberUtils.toDouble(etAmount)
            // A blank box is left out of chooseList, and a non-blank box adds its raw text as the
            // price.
            if(StringUtils.isNotBlank(etAmount.text.toString())){
                val account = itemView.tag as Account
                val multiAccount = MultiAccount()
                multiAccount.accountId = account.accountId
                multiAccount.price = etAmount.text.toString()
                chooseList.add(multiAccount)
            }
        }
        return totalAmount
    }

    /**
     * Adds up the price of each entry with NumberUtils.add. For prices "10" and "5.5" the result
     * is 15.5.
     */
    fun calcMultipleAccountAmount(list: List<MultiAccount>):Double{
        var totalAmount = 0.0
        list.forEach {
            totalAmount = NumberUtils.add(totalAmount, NumberUtils.toDouble(it.price))
        }
        return totalAmount
    }

}
