/*
 * Builds a loan record: a borrower type, a borrower, a date, a remark, and one or more account
 * rows each with an amount. onCreate can fill the form from a LoanDetailEntity to copy, then wires
 * the pickers. The borrower picker depends on dealType, and the account picker writes back into
 * the row remembered in accountPosition. showTotal re-sums whenever amounts or rows change. save
 * checks every row, sends accountList as the body's borrows, and opens the detail of the returned
 * loan.
 */
package cn.evretra.android.saas.sales.ui.module.loan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.LoanAccountEntity
import cn.evretra.android.saas.sales.entity.LoanDetailEntity
import cn.evretra.android.saas.sales.entity.LoanSaveBody
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.service.LoanService
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.ui.module.common.AccountListActivity
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity
import cn.evretra.android.saas.sales.ui.module.purchase.SupplierSelectActivity
import cn.evretra.android.saas.sales.ui.view.NoteInputView
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.ui.widget.LoanAddAccountAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils
import cn.evretra.android.saas.sales.util.HttpObserver

/**
 * 借款 (home tile 14): lends money to a supplier or a customer out of one or more accounts.
 * The loan object follows the list filter ("1" supplier, "2" customer) and maps to the deal type
 * of OrderJumpUtils (25 lend to others, 24 lend to a customer). A saved loan opens its detail.
 */
class LoanActivity : ToolbarActivity() {

    /**
     * Shared with the adapter and later sent as borrows. Rows are changed in place, and each
     * change is followed by a notify call.
     */
    private val accountList = ArrayList<LoanAccountEntity>()
    private val adapter by lazy { LoanAddAccountAdapter(accountList) }
    /**
     * Null until a type is chosen in the dialog or copied from a loan.
     */
    private var dealType: String? = null
    private var dealUserId: String? = null
    /**
     * Index of the row whose account picker is open. The account result is written into this row.
     */
    private var accountPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loan)
        setToolbarTitle("借款")
        val copy = intent.getSerializableExtra("loan") as LoanDetailEntity?
        if (copy != null) {
            dealType = copy.dealType
            dealUserId = copy.dealUserId
            findViewById<TextView>(R.id.tv_loan_object_name).text = copy.dealUserTypeName
            findViewById<TextView>(R.id.tv_loan_user_name).text = copy.dealUserName
            findViewById<NoteInputView>(R.id.note_input_view).setText(copy.remark)
            // The copied loan's accounts become the starting rows.
            copy.accounts?.let { accountList.addAll(it) }
        }
        // Ensures at least one row, so the form never opens without an account line.
        if (accountList.isEmpty()) accountList.add(LoanAccountEntity())
        val rcyAccount = findViewById<RecyclerView>(R.id.rcy_account)
        rcyAccount.layoutManager = LinearLayoutManager(this)
        rcyAccount.adapter = adapter
        adapter.onTextChangeListener = object : LoanAddAccountAdapter.OnTextChangeListener {
            // Every amount edit refreshes the total.
            override fun onTextChange() = showTotal()
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_delete) {
                accountList.removeAt(position)
                adapter.notifyDataSetChanged()
                showTotal()
            } else if (view.id == R.id.ll_account) {
                accountPosition = position
                AccountListActivity.start(this, accountList[position].accountId)
            }
        }
        findViewById<View>(R.id.tv_add_account).setOnClickListener {
            accountList.add(LoanAccountEntity())
            adapter.notifyDataSetChanged()
        }
        findViewById<View>(R.id.ll_loan_object).setOnClickListener { showLoanObjectDialog() }
        findViewById<View>(R.id.ll_loan_user).setOnClickListener {
            // The borrower picker follows dealType. None chosen shows a toast, the supplier type
            // opens the supplier list, and any other value opens the customer list.
            when (dealType) {
                null -> ToastUtils.show("请先选择借款对象")
                DEAL_TYPE_SUPPLIER -> SupplierSelectActivity.start(this)
                else -> CustomerListActivity.start(this, true)
            }
        }
        val tvDate = findViewById<TextView>(R.id.tv_date)
        tvDate.text = SpUtils.getString("sp_tdate")
        findViewById<View>(R.id.ll_date).setOnClickListener {
            // The picker starts from the shown date and writes the chosen one back into the view,
            // which save reads.
            DatePickerDialogUtils.show(this, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tvDate.text = date
                }
            }, tvDate.text.toString())
        }
        findViewById<View>(R.id.tv_history).setOnClickListener { LoanListActivity.start(this) }
        findViewById<View>(R.id.btn_save).setOnClickListener { save() }
        // Shows the starting total for copied or blank rows.
        showTotal()
    }

    private fun showLoanObjectDialog() {
        CommonSelectDialog.Builder(this)
                .title("请选择借款对象")
                .items("供应商", "客户")
                .itemsCallbackSingleChoice(if (dealType == DEAL_TYPE_CUSTOMER) 1 else 0) { _, _, which, text ->
                    val type = if (which == 0) DEAL_TYPE_SUPPLIER else DEAL_TYPE_CUSTOMER
                    // Changing the type clears the borrower, since an id picked from one list does
                    // not belong to the other.
                    if (type != dealType) {
                        dealUserId = null
                        findViewById<TextView>(R.id.tv_loan_user_name).text = null
                    }
                    dealType = type
                    findViewById<TextView>(R.id.tv_loan_object_name).text = text
                }
                .show()
    }

    private fun showTotal() {
        var total = 0.0
        // Sums every row. For example, amounts "100" and "50.5" give 150.5.
        accountList.forEach { total += NumberUtils.toDouble(it.amount) }
        findViewById<TextView>(R.id.tv_total_amount).text = total.formatMoneyText()
    }

    private fun save() {
        // Only the borrower is checked here. A borrower can be picked only after a type, and a
        // copy brings both.
        if (dealUserId.isNullOrEmpty()) {
            ToastUtils.show("请选择借款对象")
            return
        }
        // The first bad row stops the save. Because forEach is inline, return leaves save itself,
        // not just the lambda.
        accountList.forEach {
            if (it.accountId.isNullOrEmpty()) {
                ToastUtils.show("请选择结算账户")
                return
            }
            // Zero and negative amounts are both rejected.
            if (NumberUtils.toDouble(it.amount) <= 0) {
                ToastUtils.show("请输入借款金额")
                return
            }
        }
        val body = LoanSaveBody()
        body.shopId = SpUtils.getString("sp_shop_id")
        body.dealType = dealType
        body.dealUserId = dealUserId
        body.tdate = findViewById<TextView>(R.id.tv_date).text.toString()
        body.remark = findViewById<NoteInputView>(R.id.note_input_view).getText()
        // accountList itself becomes borrows.
        body.borrows = accountList
        LoanService.save(body)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<String>() {
                    override fun showProgressDialog(): Context = this@LoanActivity

                    override fun onSucceed(t: String?) {
                        ToastUtils.show("保存成功")
                        // t is the new loan's id, opened in its detail screen.
                        LoanDetailActivity.start(this@LoanActivity, t)
                        finish()
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            Constant.REQUEST_CODE_ACCOUNT_LIST -> {
                val account = data.getSerializableExtra("account") as Account
                // Writes into the row remembered when its picker was opened.
                accountList[accountPosition].accountId = account.accountId
                accountList[accountPosition].accountName = account.name
                adapter.notifyDataSetChanged()
            }
            REQUEST_CODE_SUPPLIER -> {
                val supplier = data.getSerializableExtra("supplier") as Supplier
                dealUserId = supplier.supplierId
                findViewById<TextView>(R.id.tv_loan_user_name).text = supplier.name
            }
            CustomerListActivity.REQUEST_CODE -> {
                val customer = data.getSerializableExtra("intent_customer") as Customer
                dealUserId = customer.customId
                findViewById<TextView>(R.id.tv_loan_user_name).text = customer.name
            }
        }
    }

    companion object {
        /**
         * Sent unchanged as body.dealType.
         */
        private const val DEAL_TYPE_SUPPLIER = "25"
        private const val DEAL_TYPE_CUSTOMER = "24"
        /** The request code SupplierSelectActivity.start answers under. */
        private const val REQUEST_CODE_SUPPLIER = 4131

        /** Opens an empty loan form, or one filled from loan to copy it. */
        fun start(context: Context, loan: LoanDetailEntity?) {
            // A null loan is still put as the extra. onCreate then reads null and keeps the form
            // blank.
            context.startActivity(Intent(context, LoanActivity::class.java).putExtra("loan", loan))
        }
    }
}
