/*
 * Shows a filter screen for account log searches and returns the edited AccountLogSearch to the
 * screen that opened it. The caller passes a search object in the "search" extra. Row clicks then
 * open single-choice dialogs or picker activities, and the selections are written back into that
 * object. updateView copies the object's names and dialog indices back onto the screen after the
 * search is loaded, cleared or changed by a picker result. The search button returns the object
 * with RESULT_OK.
 */
package cn.evretra.android.saas.sales.ui.module.accountlog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.AccountLogSearch
import cn.evretra.android.saas.sales.entity.AccountType
import cn.evretra.android.saas.sales.entity.AccountsType
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.Shop
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.entity.owner.Owner
import cn.evretra.android.saas.sales.service.AccountLogService
import cn.evretra.android.saas.sales.ui.module.client_sell.ClientSelectActivity
import cn.evretra.android.saas.sales.ui.module.common.AccountListTotalActivity
import cn.evretra.android.saas.sales.ui.module.common.AccountsTypeListTotalActivity
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListTotalActivity
import cn.evretra.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.evretra.android.saas.sales.ui.module.common.ShopListTotalActivity
import cn.evretra.android.saas.sales.ui.module.purchase.SupplierSelectActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import kotlinx.android.synthetic.main.activity_filter_account_log.*

class FilterActivity : ToolbarActivity() {

    // The filter state being edited. The default instance is replaced in onCreate by the one
    // passed in the intent, and it is reset again by the clear button.
    private var search = AccountLogSearch()

    // Preselected positions for the three dialogs. updateView restores them from the search, so a
    // reopened dialog shows the saved choice.
    private var accountLogTypeDialogSelectIndex = 0
    private var dealObjDialogSelectIndex = 0
    private var accountTypeDialogSelectIndex = 0
    private val isClientSet=SpUtils.getString("sp_client_set") == "1"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_account_log)
        // Must run before updateView, because every label and index is read from this object.
        search = intent.getSerializableExtra("search") as AccountLogSearch
        findViewById<LinearLayout>(R.id.vg_account_log_type).setOnClickListener {
            showAccountLogTypeDialog()
        }

        findViewById<LinearLayout>(R.id.vg_deal_obj_type).setOnClickListener {
            showDealObjDialog()
        }
        // This row depends on the deal object type chosen first: dealObjId picks the picker to
        // open, for example "1" opens the supplier picker and "2" the customer list. An empty id,
        // or "0" from the no-deal-object choice, only shows a toast.
        findViewById<LinearLayout>(R.id.vg_deal_obj).setOnClickListener {
            if (TextUtils.isEmpty(search.dealObjId)){
                ToastUtils.show("请先选择交易对象！")
                return@setOnClickListener
            }
            when(search.dealObjId){
                "0"->{
                    ToastUtils.show("请先选择交易对象！")
                }
                "1"->{
                    SupplierSelectActivity.start(this)
                }
                "2"->{
                    CustomerListActivity.start(this)
                }
                "3"->{
                    OwnerSelectActivity.start(this)
                }
                "6"->{
                    // Uses request code 4372 directly. onActivityResult reads "client_id" and
                    // "name" for it, and only when the result is RESULT_OK.
                    val intent = Intent(this@FilterActivity, ClientSelectActivity::class.java)
                    startActivityForResult(intent,
                            4372)
                }
            }
        }
        // The shop row is shown only when the saved sp_shop_id is "0".
        if (SpUtils.getString("sp_shop_id") == "0") {
            vg_shop.visibility = View.VISIBLE
        } else {
            vg_shop.visibility = View.GONE
        }
        // Each picker gets the current id so it can mark the existing selection. Its answer comes
        // back through onActivityResult.
        vg_shop.setOnClickListener {
            ShopListTotalActivity.start(this, search.shopId)
        }
        vg_account.setOnClickListener {
            AccountListTotalActivity.start(this, search.accountId)
        }
        vg_user.setOnClickListener {
            EmployeeListTotalActivity.start(this, search.userId)
        }
        vg_accounts_type.setOnClickListener {
            AccountsTypeListTotalActivity.start(this, search.accountsTypeId)
        }
        vg_account_type.setOnClickListener {
            goToAccountTypeListDialog()
        }
        updateView()
        // Clearing swaps in a fresh search, then updateView resets labels and dialog indices to
        // that object's defaults.
        findViewById<RoundTextView>(R.id.btn_clear).setOnClickListener {
            search = AccountLogSearch()
            updateView()
        }
        // Hands the edited search back to the caller's onActivityResult and closes this screen.
        findViewById<RoundTextView>(R.id.btn_search).setOnClickListener {
            val intent = Intent()
            intent.putExtra("search", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * 选择账户流水类型(全部/收入/支出)
     */
    private fun showAccountLogTypeDialog() {
        // The dialog position is stored as the type id. For example, choosing "支出" at position 2
        // sets accountLogTypeId "2" and index 2.
        CommonSelectDialog.Builder(this).items("全部", "收入", "支出").itemsCallbackSingleChoice(accountLogTypeDialogSelectIndex) { _, _, which, text ->
            accountLogTypeDialogSelectIndex = which
            tv_account_log_type.text = text
            search.accountLogTypeId = which.toString()
            search.accountLogTypeName = text.toString()
            search.accountLogTypeIndex = which
        }.show()
    }

    /**
     * 选择交易对象(全部, 供应商, 客户, 无交易对象)
     */
    private fun showDealObjDialog() {
        // Maps positions to deal object ids: 1 gives "1", 2 gives "2", 3 gives "0", and 0 ("全部")
        // gives null.
        CommonSelectDialog.Builder(this).title("请选择交易对象").items(arrayListOf("全部", "供应商", "客户", "无交易对象")).itemsCallbackSingleChoice(dealObjDialogSelectIndex) { _, _, which, text ->
            dealObjDialogSelectIndex = which
            tv_deal_obj_type.text = text
            search.dealObjId = when (which) {
                1 -> "1"
                2 -> "2"
                3 -> "0"
                else -> null
            }
            search.dealObjName = text.toString()
            search.dealObjIndex = which
            // Changing the deal object type drops the specific supplier, customer or owner picked
            // before. This stops an id of one kind from staying under another type; the label
            // resets to "全部".
            search.dealObjTypeId = null
            search.dealObjTypeName = "全部"
            tv_deal_obj.text = search.dealObjTypeName
        }.show()
    }

    /**
     * 进入账户类型列表(弹窗)
     */
    private fun goToAccountTypeListDialog() {
        // Fetches the account type list on every tap. bindUntilDestroy ties the request to this
        // activity's lifecycle, and the dialog opens only after onSucceed runs.
        AccountLogService.getAccountTypeList().compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<MutableList<AccountType>>() {

            override fun onSucceed(data: MutableList<AccountType>?) {
                // The "全部" entry inserted at position 0 keeps dialog positions equal to list
                // positions. Position 0 then stores that entry's accountTypeId and name.
                data!!.add(0, AccountType(name = "全部"))
                showAccountTypeDialog(data)
            }

            override fun showProgressDialog() = activity
        })
    }

    /**
     * 账户类型弹窗
     */
    private fun showAccountTypeDialog(list: List<AccountType>) {
        // The callback's which indexes the same list shown in the dialog. That is why the id and
        // name can be read from list[which].
        CommonSelectDialog.Builder(this).title("请选择账户类型").items(list).itemsCallbackSingleChoice(accountTypeDialogSelectIndex) { _, _, which, text ->
            accountTypeDialogSelectIndex = which
            tv_account_type.text = text
            search.accountTypeId = list[which].accountTypeId
            search.accountTypeName = list[which].name
            search.accountTypeIndex = which
        }.show()
    }

    override fun getToolbarTitle() = "筛选"

    /**
     * 更新视图
     */
    private fun updateView() {
        accountLogTypeDialogSelectIndex = search.accountLogTypeIndex
        dealObjDialogSelectIndex = search.dealObjIndex
        accountTypeDialogSelectIndex = search.accountTypeIndex
        tv_account_log_type.text = search.accountLogTypeName
        tv_deal_obj_type.text = search.dealObjName
        tv_deal_obj.text = search.dealObjTypeName
        tv_shop.text = search.shopName
        tv_account.text = search.accountName
        tv_user.text = search.userName
        tv_accounts_type.text = search.accountsTypeName
        tv_account_type.text = search.accountTypeName
    }

    // Each branch is chosen by request code and needs non-null data. Only the 4372 branch also
    // checks resultCode.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constant.REQUEST_CODE_SHOP_LIST && data != null) {
            val shop = data.getSerializableExtra("shop") as Shop
            // An id of "-1" from the shop picker is stored as a null shopId with the name "全部".
            // The account, employee and accounts type branches below follow the same rule.
            if (shop.shopId == "-1") {
                search.shopId = null
                search.shopName = "全部"
            } else {
                search.shopId = shop.shopId
                search.shopName = shop.name
            }
        } else if (requestCode == Constant.REQUEST_CODE_ACCOUNT_LIST && data != null) {
            val account = data.getSerializableExtra("account") as Account
            if (account.accountId == "-1") {
                search.accountId = null
                search.accountName = "全部"
            } else {
                search.accountId = account.accountId
                search.accountName = account.name
            }
        } else if (requestCode == 4120 && data != null) {
            val employee = data.getSerializableExtra("employee") as Employee
            if (employee.userId == "-1") {
                search.userId = null
                search.userName = "全部"
            } else {
                search.userId = employee.userId
                search.userName = employee.name
            }
        } else if (requestCode == Constant.REQUEST_CODE_ACCOUNTS_TYPE_LIST && data != null) {
            val type = data.getSerializableExtra("accountsType") as AccountsType
            if (type.paymentTypeId == "-1") {
                search.accountsTypeId = null
                search.accountsTypeName = "全部"
            } else {
                search.accountsTypeId = type.paymentTypeId
                search.accountsTypeName = type.name
            }
        } else if (requestCode == 4131&& data != null){
            // The supplier, customer and owner results fill the same dealObjTypeId and
            // dealObjTypeName fields; which picker was opened depends on dealObjId.
            val type = data.getSerializableExtra("supplier") as Supplier
                search.dealObjTypeId = type.supplierId
                search.dealObjTypeName = type.name
                tv_deal_obj.text = search.dealObjTypeName
        }else if (requestCode == CustomerListActivity.REQUEST_CODE&& data != null){
            val type = data.getSerializableExtra("intent_customer") as Customer
                search.dealObjTypeId = type.customId
                search.dealObjTypeName = type.name
                tv_deal_obj.text = search.dealObjTypeName
        }else if (requestCode == 4132&& data != null){
            val type = data.getSerializableExtra("owner") as Owner
                search.dealObjTypeId = type.ownerId
                search.dealObjTypeName = type.name
                tv_deal_obj.text = search.dealObjTypeName
        }else if (requestCode == 4372&&resultCode == Activity.RESULT_OK&& data != null){
            search.dealObjTypeId = data.getStringExtra("client_id")
            search.dealObjTypeName = data.getStringExtra("name")
            tv_deal_obj.text = search.dealObjTypeName
        }
        // Runs after every result, matched or not, so the labels always match the search object.
        updateView()
    }

    companion object {

        /**
         * Opens the filter with request code 0. The caller gets the edited search back in the
         * "search" extra when the user taps search.
         */
        fun start(activity: Activity, search: AccountLogSearch) {
            val intent = Intent(activity, FilterActivity::class.java)
            intent.putExtra("search", search)
            activity.startActivityForResult(intent, 0)
        }
    }
}
