/*
 * Builds and submits an advance receipt or advance payment order. isAdvanceCharge chooses between
 * supplier and customer, picks the service call, and decides which account list field is filled.
 * onCreate seeds params with the stored shop and business date and, when a detail is passed,
 * copies its parties, note and accounts. After that, the form changes through picker screens whose
 * results arrive in onActivityResult. accountList is shared by the adapter, the total and the
 * request, so edits to it are followed by a redraw and, where amounts change, by updateTotal. save
 * validates, copies the note and the list into params, and on success opens the new order's detail
 * and closes.
 */
package cn.evretra.android.saas.sales.ui.module.advance_payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.AdvancePaymentDetailEntity
import cn.evretra.android.saas.sales.entity.AdvancePaymentParams
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.LoanAccountEntity
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.service.FinanceService
import cn.evretra.android.saas.sales.ui.module.common.AccountListActivity
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.evretra.android.saas.sales.ui.module.purchase.SupplierSelectActivity
import cn.evretra.android.saas.sales.ui.widget.LoanAddAccountAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import kotlinx.android.synthetic.main.activity_advance_payment_order.*

/**
 * 新建预收款单/预付款单 (tiles 130000/130001): a customer (预收) or supplier (预付), the business
 * date, the operator, one or more settlement accounts with amounts, and a note. A detail passed in
 * (复制 on the detail screen) fills the form; saving always adds a new order and opens its detail.
 */
class AdvancePaymentOrderActivity : ToolbarActivity() {

    // True means 预付: a supplier, dealType "1", preparePays and adapter type 2. False means 预收: a
    // customer, dealType "2", prepareReceipts and adapter type 1.
    private var isAdvanceCharge = false
    private val params = AdvancePaymentParams()
    // Backs the adapter rows and is assigned to params by reference on save, so values edited in
    // the rows go out in the request.
    private val accountList = ArrayList<LoanAccountEntity>()
    private lateinit var accountAdapter: LoanAddAccountAdapter
    // Index of the row whose account picker is open. It is set before AccountListActivity starts
    // and read when its result comes back.
    private var accountPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advance_payment_order)
        isAdvanceCharge = intent.getBooleanExtra("isAdvanceCharge", false)
        setToolbarTitle(if (isAdvanceCharge) "新建预付款单" else "新建预收款单")
        tv_user_label.text = if (isAdvanceCharge) "供应商" else "客户"
        // Shop and date come from SpUtils, never from the copied detail, so a copy is dated with
        // the stored business date.
        params.shopId = SpUtils.getString(Constant.SP_SHOP_ID)
        params.tdate = SpUtils.getString("sp_tdate")
        params.dealType = if (isAdvanceCharge) "1" else "2"
        val detail = intent.getSerializableExtra("detail") as AdvancePaymentDetailEntity?
        if (detail != null) {
            params.dealUserId = detail.dealUserId
            params.prepareUserId = detail.prepareUserId
            params.remark = detail.remark
            tv_user_name.text = detail.dealUserName
            tv_agent_name.text = detail.prepareUserName
            // Only the list that matches the direction is copied; a null list adds nothing.
            accountList.addAll((if (isAdvanceCharge) detail.preparePays else detail.prepareReceipts) ?: listOf())
        }
        // Keeps at least one row, so the form shows an account entry whether nothing was copied or
        // the copy had no accounts.
        if (accountList.isEmpty()) accountList.add(LoanAccountEntity())
        tv_date.text = params.tdate
        note_input_view.setText(params.remark)

        accountAdapter = LoanAddAccountAdapter(accountList)
        accountAdapter.type = if (isAdvanceCharge) 2 else 1
        accountAdapter.onTextChangeListener = object : LoanAddAccountAdapter.OnTextChangeListener {
            // Every text edit inside a row recomputes the footer total.
            override fun onTextChange() = updateTotal()
        }
        accountAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_delete) {
                accountList.removeAt(position)
                accountAdapter.notifyDataSetChanged()
                updateTotal()
            } else if (view.id == R.id.ll_account) {
                accountPosition = position
                AccountListActivity.start(this, params.shopId ?: "", accountList[position].accountId)
            }
        }
        rcy_account.layoutManager = LinearLayoutManager(this)
        rcy_account.adapter = accountAdapter
        updateTotal()

        ll_user.setOnClickListener {
            // Suppliers are picked for 预付 and customers for 预收; both results write the same
            // dealUserId.
            if (isAdvanceCharge) SupplierSelectActivity.start(this) else CustomerListActivity.start(this, true)
        }
        ll_agent.setOnClickListener { EmployeeListActivity.start(this, params.shopId, params.prepareUserId) }
        tv_add_account.setOnClickListener {
            // A new row starts with no account and no amount, so save rejects it until both are
            // filled. The total stays the same until an amount is typed.
            accountList.add(LoanAccountEntity())
            accountAdapter.notifyDataSetChanged()
        }
        tv_record.setOnClickListener { AdvancePaymentListActivity.start(this, isAdvanceCharge) }
        btn_save.setOnClickListener { save() }
    }

    private fun updateTotal() {
        val total = accountList.fold(0.0) { sum, item -> NumberUtils.add(sum, NumberUtils.toDouble(item.amount)) }
        tv_total_amount.text = String.format("合计： ¥%s", NumberUtils.toString(total, 2))
    }

    private fun save() {
        val label = if (isAdvanceCharge) "预付" else "预收"
        // The checks run in order and stop at the first failure: the party first, then every row's
        // account, then every row's amount. The request is built only when all of them pass.
        when {
            TextUtils.isEmpty(params.dealUserId) -> ToastUtils.showShort(if (isAdvanceCharge) "请选择供应商" else "请选择客户")
            accountList.any { TextUtils.isEmpty(it.accountId) } -> ToastUtils.showShort("请选择结算账户")
            accountList.any { TextUtils.isEmpty(it.amount) } -> ToastUtils.showShort("请输入${label}金额")
            else -> {
                // The note is read from the view only at this point, so edits made after onCreate
                // are kept.
                params.remark = note_input_view.getText()
                // Only the field that matches the direction is set; the other list field in params
                // is left as it was.
                if (isAdvanceCharge) params.preparePays = accountList else params.prepareReceipts = accountList
                (if (isAdvanceCharge) FinanceService.addAdvanceChargeOrder(params) else FinanceService.addAdvancePaymentOrder(params))
                        .compose(ResponseTransformer.transform())
                        .compose(bindUntilDestroy())
                        .subscribe(object : HttpObserver<String?>() {
                            // The reply is the new order's id. It is used to open the order's
                            // detail before this form finishes.
                            override fun onSucceed(id: String?) {
                                ToastUtils.showShort("保存成功")
                                AdvancePaymentDetailActivity.start(this@AdvancePaymentOrderActivity, id, isAdvanceCharge)
                                finish()
                            }

                            override fun showProgressDialog() = activity
                        })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers and results without data leave the form unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            // A customer result sets the deal party for 预收 from customId.
            CustomerListActivity.REQUEST_CODE -> {
                val customer = data.getSerializableExtra("intent_customer") as Customer
                params.dealUserId = customer.customId
                tv_user_name.text = customer.name
            }
            // A result carrying a supplier sets the deal party for 预付 from supplierId, writing the
            // same dealUserId field as the customer branch.
            4131 -> {
                val supplier = data.getSerializableExtra("supplier") as Supplier
                params.dealUserId = supplier.supplierId
                tv_user_name.text = supplier.name
            }
            // A result carrying an employee sets the operator and its label.
            4120 -> {
                val employee = data.getSerializableExtra("employee") as Employee
                params.prepareUserId = employee.userId
                tv_agent_name.text = employee.name
            }
            Constant.REQUEST_CODE_ACCOUNT_LIST -> {
                val account = data.getSerializableExtra("account") as Account
                // The chosen account goes into the row recorded in accountPosition when the picker
                // was opened.
                accountList[accountPosition].accountId = account.accountId
                accountList[accountPosition].accountName = account.name
                accountAdapter.notifyDataSetChanged()
            }
        }
    }

    companion object {
        /**
         * A null detail opens an empty form; a non-null detail prefills the form as a copy.
         */
        fun start(context: Context, detail: AdvancePaymentDetailEntity?, isAdvanceCharge: Boolean) {
            val intent = Intent(context, AdvancePaymentOrderActivity::class.java)
            intent.putExtra("detail", detail)
            intent.putExtra("isAdvanceCharge", isAdvanceCharge)
            context.startActivity(intent)
        }
    }
}
