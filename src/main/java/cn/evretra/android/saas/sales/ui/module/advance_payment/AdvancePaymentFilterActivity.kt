/*
 * Runs a filter form over a search entity passed in by the caller, together with a flag that picks
 * between the supplier and customer modes. initView reads both extras, shows the entity's values
 * and wires each row to a dialog or a picker screen. Picker screens report back through
 * onActivityResult, which writes ids and names into the same search entity and the matching label.
 * The search button hands the edited entity back with RESULT_OK. updateView must run whenever
 * search is replaced so the labels follow the entity.
 */
package cn.evretra.android.saas.sales.ui.module.advance_payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.AdvancePaymentSearchEntity
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.entity.owner.Owner
import cn.evretra.android.saas.sales.ui.module.common.AccountListActivity
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.evretra.android.saas.sales.ui.module.purchase.SupplierSelectActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils
import kotlinx.android.synthetic.main.activity_advance_payment_filter.*

/**
 * 预收 付款筛选界面
 */
class AdvancePaymentFilterActivity : ToolbarActivity() {

    // Position of the chosen counterpart type in the dialog, where 0 is "全部". It is kept equal to
    // search.objectSelectIndex so the dialog reopens on the current choice.
    private var objectSelectIndex: Int = 0
    // Each picker callback edits this entity in place, and it is returned whole when the user
    // searches. Clearing replaces it with a new instance.
    private var search: AdvancePaymentSearchEntity? = null
    // When true, the counterpart row opens the supplier picker and type code "1" is the default.
    // Otherwise it opens the customer picker with code "2".
    private var isAdvanceCharge: Boolean = false

    companion object {

        /**
         * The result comes back to the caller's onActivityResult under request code 4193. The
         * edited entity is under the same key "intent_search_entity".
         */
        fun start(activity: Activity, search: AdvancePaymentSearchEntity, isAdvanceCharge: Boolean) {
            val intent = Intent(activity, AdvancePaymentFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            intent.putExtra("isAdvanceCharge", isAdvanceCharge)
            activity.startActivityForResult(intent, 4193)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advance_payment_filter)
        initView()
    }

    private fun initView() {
        setToolbarTitle("筛选")
        isAdvanceCharge = intent.getBooleanExtra("isAdvanceCharge", false)

        // The extra is required: if it is missing, this non-null cast throws.
        search = intent.getSerializableExtra("intent_search_entity") as AdvancePaymentSearchEntity
        // Replaces any incoming dealUserType with the mode's default code, whatever type the
        // entity arrived with.
        search?.dealUserType = if (isAdvanceCharge) "1" else "2"

        // Fills every label from the entity before the listeners run, so both date dialogs start
        // from its saved range.
        updateView()

        ll_object.setOnClickListener { showLoanObjectDialog() }

        ll_user.setOnClickListener {
            if (isAdvanceCharge) {
                SupplierSelectActivity.start(this)
            } else {
                //选择客户
                CustomerListActivity.start(this, true)
            }
        }

        ll_account.setOnClickListener {
            AccountListActivity.start(this, SpUtils.getString(Constant.SP_SHOP_ID),
                    search?.accountId)
        }

        ll_agent.setOnClickListener {
            //跳转到经办人
            EmployeeListActivity.start(this, SpUtils.getString(Constant.SP_SHOP_ID),
                    search?.operatorId)
        }

        ll_begin_date.setOnClickListener {
            // Both date rows open the same range dialog and write both ends back to the views and
            // the entity together.
            DateSelectUtils(this).showDateDialog(tv_begin_date.text.toString(), tv_end_date.text.toString(), DateSelectUtils.Listener { startDate, endDate ->
                tv_begin_date.setText(startDate)
                tv_end_date.setText(endDate)
                search?.startDate = startDate
                search?.endDate = endDate
            })
        }

        ll_end_date.setOnClickListener {
            // Identical to the begin-date row except for the trailing argument 1 passed to
            // showDateDialog.
            DateSelectUtils(this).showDateDialog(tv_begin_date.text.toString(), tv_end_date.text.toString(), DateSelectUtils.Listener { startDate, endDate ->
                tv_begin_date.setText(startDate)
                tv_end_date.setText(endDate)
                search?.startDate = startDate
                search?.endDate = endDate
            }, 1)
        }

        btn_clear.setOnClickListener {
            // Clearing drops every chosen value, including the dealUserType set in initView, which
            // is not set again here. updateView then copies the new entity's values, including
            // objectSelectIndex, into the views.
            search = AdvancePaymentSearchEntity()
            updateView()
        }

        btn_search.setOnClickListener {
            val intent = Intent()
            intent.putExtra("intent_search_entity", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun updateView() {
        // If search is null, the labels and objectSelectIndex stay as they are.
        search?.let {
            objectSelectIndex = it.objectSelectIndex
            tv_object_name.text = it.dealUserTypeName
            tv_user_name.text = it.dealUserName
            tv_account_name.text = it.accountName
            tv_agent_name.text = it.operatorName
            tv_begin_date.text = it.startDate
            tv_end_date.text = it.endDate
        }
    }

    private fun showLoanObjectDialog() {
        CommonSelectDialog.Builder(this)
                .items("全部", if (isAdvanceCharge) "供应商" else "客户")
                .itemsCallbackSingleChoice(objectSelectIndex) { _, _, which, text ->
                    if (objectSelectIndex != which) {
                        // Only a changed choice is applied, so picking the current item keeps the
                        // chosen counterpart. A change clears the counterpart id and name, because
                        // they were chosen under the previous type.
                        objectSelectIndex = which
                        search?.objectSelectIndex = objectSelectIndex
                        search?.dealUserTypeName = text.toString()
                        tv_object_name.text = text
                        search?.dealUserId = null
                        search?.dealUserName = null
                        tv_user_name.text = null
                        // For example, choosing item 1 in customer mode sets "2", the same code
                        // initView sets. Choosing item 0 ("全部") sets null.
                        search?.dealUserType = when (which) {
                            0 -> null
                            1 -> if (isAdvanceCharge) "1" else "2"
                            2 -> if (isAdvanceCharge) "3" else "6"
                            else -> null
                        }
                    }

                }
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This branch and the 4372, 4120, 4131 and 4132 branches act on any result that carries
        // data, whatever its resultCode.
        if (requestCode == CustomerListActivity.REQUEST_CODE && data != null) {
            val customer: Customer = data.getSerializableExtra("intent_customer") as Customer
            search?.dealUserId = customer.customId
            search?.dealUserName = customer.name
            tv_user_name.text = search?.dealUserName
        } else if (requestCode == 4372 && data != null) {
            search?.dealUserId = data.getStringExtra("client_id")
            search?.dealUserName = data.getStringExtra("name")
            tv_user_name.text = search?.dealUserName
        } else if (requestCode == Constant.REQUEST_CODE_ACCOUNT_LIST && resultCode == Activity.RESULT_OK && data != null) {
            val account = data.getSerializableExtra("account") as Account
            search?.accountId = account.accountId
            search?.accountName = account.name
            tv_account_name.text = search?.accountName
        } else if (requestCode == 4120 && data != null) {
            val employee = data.getSerializableExtra("employee") as Employee
            search?.operatorId = employee.userId
            search?.operatorName = employee.name

            tv_agent_name.text = employee.name
        } else if (requestCode == 4131 && data != null) {
            val supplier: Supplier = data.getSerializableExtra("supplier") as Supplier
            search?.dealUserId = supplier.supplierId
            search?.dealUserName = supplier.name
            tv_user_name.text = search?.dealUserName
        }else if (requestCode==4132&& data!=null){
            val owner=data.getSerializableExtra("owner") as Owner
            search?.dealUserId=owner.ownerId
            search?.dealUserName=owner.name
            tv_user_name.text=search?.dealUserName
        }
    }

}
