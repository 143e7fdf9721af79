/*
 * Records a payment to a supplier. The supplier comes from the "supplier" extra. The store
 * defaults to the saved shop preference and can be changed through ShopListActivity, and the
 * settlement account is picked through AccountListMultipleActivity; each pick comes back through
 * onActivityResult. Whenever a store is known, the supplier's payable balance is fetched and
 * shown. Confirm validates the form and, for the multiple-account entry, first opens a split
 * dialog. It then posts a SupplierReceiptsBody and closes the screen on success.
 */
package cn.evretra.android.saas.sales.ui.module.supplier

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.AccountsType
import cn.evretra.android.saas.sales.entity.MultiAccount
import cn.evretra.android.saas.sales.entity.Shop
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.entity.SupplierOwed
import cn.evretra.android.saas.sales.entity.SupplierReceiptsBody
import cn.evretra.android.saas.sales.service.SupplierService
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.ui.module.common.AccountListMultipleActivity
import cn.evretra.android.saas.sales.ui.module.common.ShopListActivity
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.MultiAccountHelper
import kotlinx.android.synthetic.main.activity_supplier_log_pay.*

class SupplierLogPayActivity : ToolbarActivity() {
    var customer: Supplier? = null
    var store: Shop? = null
    // Supplies payment_type in the request. An AccountsType result arriving in onActivityResult
    // replaces it and its label.
    var accountsType: AccountsType = AccountsType("2", "采购付款")
    var account: Account? = null
    // Set only by the split dialog's OK callback in confirm, and read by requestReceipts only when
    // the multiple-account entry is selected.
    private var multiAccountList: List<MultiAccount>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_supplier_log_pay)
        setToolbarTitle("供应商付款")

        customer = intent.getSerializableExtra("supplier") as Supplier?
        val shopId = SpUtils.getString("sp_shop_id")
        val shopName = SpUtils.getString("sp_shop_name")
        // A blank id or "0" counts as no saved shop. That leaves store null, so the balance is not
        // fetched, and account selection and submission are refused until a shop is picked.
        if (StringUtils.isNotBlank(shopId) && shopId != "0") {
            store = Shop(shopId, shopName)
            tv_store.text = shopName
        }
        tv_customer_name.text = customer?.name
        tv_accounts_type.text = accountsType.name
        // Returns at once when no store was preset; it runs again after a shop is chosen.
        requestCustomerOwed()
        // The saved date preference is the initial value. The picker overwrites this label, and
        // the label text becomes tdate in the request.
        tv_date.text = SpUtils.getString("sp_tdate")


        vg_date.setOnClickListener {
            DatePickerDialogUtils.show(this@SupplierLogPayActivity, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }, tv_date.text.toString())
        }
        tv_store.setOnClickListener {
            startActivityForResult(Intent(this, ShopListActivity::class.java).putExtra("isFilterShop", true)
                    .putExtra("isShowDisableShop", false), Constant.REQUEST_CODE_SHOP_LIST)
        }
        vg_account.setOnClickListener {
            // The account list is opened for the store's shopId, together with the currently
            // selected accountId, so a store is required first.
            if (store == null) {
                ToastUtils.show("请先选择门店")
                return@setOnClickListener
            }

            AccountListMultipleActivity.start(
                this@SupplierLogPayActivity, store?.shopId
                    ?: "", account?.accountId
            )
        }
        btn_confirm.setOnClickListener { confirm() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // This branch checks for data but not the result code. A returned shop replaces store and
        // refetches the balance for the new store.
        if (requestCode == Constant.REQUEST_CODE_SHOP_LIST && data != null) {
            store = data.getSerializableExtra("shop") as Shop
            tv_store.text = store?.name
            requestCustomerOwed()
        } else if (requestCode == Constant.REQUEST_CODE_ACCOUNTS_TYPE_LIST && resultCode == Activity.RESULT_OK && data != null) {
            accountsType = data.getSerializableExtra("accountsType") as AccountsType
            tv_accounts_type.text = accountsType.name
        } else if (requestCode == Constant.REQUEST_CODE_ACCOUNT_LIST && resultCode == Activity.RESULT_OK && data != null) {
            account = data.getSerializableExtra("account") as Account
            tv_account_name.text = account?.name
            // For the multiple-account entry the vg_amount group is hidden, because
            // requestReceipts then takes the amount from the confirmed splits instead of the typed
            // field.
            if (account?.accountId == Constant.ACCOUNT_MULTIPLE_ID) {
                vg_amount.visibility = View.GONE
            } else {
                vg_amount.visibility = View.VISIBLE
            }
        }
    }

    private fun requestCustomerOwed() {
        if (store == null) {
            return
        }
        SupplierService.getCustomerOwedAmount(customer?.supplierId!!)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<SupplierOwed>() {
                override fun onSucceed(t: SupplierOwed?) {
                    // The payable amount fills tv_amount_receivable. confirm later hands that text
                    // to the split dialog as the total to divide.
                    tv_amount_receivable.text = NumberUtils.toStringDecimal(t!!.amount_payable)
                }
            })
    }

    fun confirm() {
        // Validation runs before any dialog or request. A failed check shows a toast and nothing
        // is sent.
        if (!checkData()) return
        // For multiple accounts the request is sent only after the split dialog confirms; the
        // chosen list is stored in multiAccountList first and sent with the request.
        if (account?.accountId == Constant.ACCOUNT_MULTIPLE_ID) {
            // The dialog receives the displayed payable balance and the discount text. Only its OK
            // callback continues to the request.
            MultiAccountHelper().receipts(this, object : MultiAccountHelper.OnClickListener {
                override fun onOkClick(list: List<MultiAccount>) {
                    this@SupplierLogPayActivity.multiAccountList = list
                    requestReceipts()
                }
            }, tv_amount_receivable.text.toString(), et_amount_discount.text.toString(), false)

        } else {
            requestReceipts()
        }
    }

    private fun requestReceipts() {
        // Every field is read from the current view state at submission time, so later edits
        // before confirming are included.
        val body = SupplierReceiptsBody()
        body.supplier_id = customer?.supplierId
        body.payment_type = accountsType.paymentTypeId
        body.tdate = tv_date.text.toString()
        body.note = et_note.text.toString()
        body.shop_id = store?.shopId
        // Sent as the raw typed text. It is overwritten below when multiple accounts are used.
        body.amount = et_amount_received.text.toString()
        body.account_id = account?.accountId
        body.discount_amount = et_amount_discount.text.toString()
        // For multiple accounts the confirmed splits are sent, with their sum as the amount.
        if (account?.accountId == Constant.ACCOUNT_MULTIPLE_ID) {
            body.choose = multiAccountList
            // The amount becomes the sum of the confirmed splits, so splits of 30 and 20.5 send
            // 50.5 no matter what was typed in the amount field.
            body.amount = NumberUtils.toString(MultiAccountHelper().calcMultipleAccountAmount(multiAccountList!!), 2)
        }

        SupplierService.customerReceipts(body).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    this@SupplierLogPayActivity.finish()
                }

                // Returns this screen as the context for the observer's progress dialog while the
                // payment is submitted.
                override fun showProgressDialog(): Context? {
                    return activity
                }

            })
    }

    // Checks run in this order: store, then amount, then account. The amount check is skipped for
    // the multiple-account entry. With a store chosen but no account and a blank amount, accountId
    // is null, which differs from the multiple id, so the amount toast appears before the account
    // toast.
    private fun checkData(): Boolean {
        if (store == null) {
            ToastUtils.show("请输入门店")
            return false
        }
        if (StringUtils.isBlank(et_amount_received.text.toString())) {
            if (account?.accountId != Constant.ACCOUNT_MULTIPLE_ID) {
                ToastUtils.show("请输入收款金额")
                return false
            }
        }

        if (account == null) {
            ToastUtils.show("请输入结算账户")
            return false
        }
        return true
    }

    companion object {

        /**
         * Started with startActivity, so no result reaches the caller; a successful submission
         * simply finishes this screen.
         */
        fun start(context: Context, supplier: Supplier) {
            val starter = Intent(context, SupplierLogPayActivity::class.java)
            starter.putExtra("supplier", supplier)
            context.startActivity(starter)
        }
    }
}
