/*
 * Lets the user edit the loan-list filter held in a LoanSearchEntity that arrives under the
 * "intent_search_entity" extra and is returned under the same key through setResult. The shared
 * field search is changed in place by every handler: dialogs write to it directly, typing writes
 * the amounts, and the account and employee pickers write to it through onActivityResult.
 * updateView copies the entity into the widgets and needs search to be non-null. start() launches
 * the screen for a result, and the search button sends the edited entity back once the amount
 * range passes its check.
 */
package cn.evretra.android.saas.sales.ui.module.loan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.LoanSearchEntity
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.module.common.AccountListTotalActivity
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.FloorValueFilter
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils

class LoanFilterActivity : ToolbarActivity() {
    private var billTypeSelectIndex = 0
    /**
     * Index that the loan-object dialog opens with. updateView loads it from search, and the
     * dialog's callback updates it.
     */
    private var loanObjectSelectIndex = 0

    var search: LoanSearchEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loan_filter)
        initView()
    }

    private fun initView() {

        setToolbarTitle("筛选")

        // If this extra is missing, search stays null and the !! reads in updateView throw.
        // start() always supplies it.
        search = intent.getParcelableExtra<LoanSearchEntity>("intent_search_entity")

        updateView()

        findViewById<View>(R.id.ll_loan_object).setOnClickListener { showLoanObjectDialog() }
        findViewById<View>(R.id.ll_account).setOnClickListener {
            // Sends the current accountId. The chosen Account comes back in onActivityResult under
            // Constant.REQUEST_CODE_ACCOUNT_LIST.
            AccountListTotalActivity.start(this, search?.accountId)
        }
        findViewById<View>(R.id.ll_agent).setOnClickListener {
            // The shop id is read from SpUtils under "sp_shop_id". The chosen Employee comes back
            // in the 4120 branch of onActivityResult.
            var shopId = SpUtils.getString("sp_shop_id")
            EmployeeListActivity.start(this, shopId, search?.borrow_user_id)
        }
        findViewById<View>(R.id.ll_begin_date).setOnClickListener {
            // Both current date texts are passed in, and confirming always replaces both the start
            // date and the end date, whichever row was tapped.
            DateSelectUtils(this).showDateDialog(findViewById<TextView>(R.id.tv_begin_date).text.toString(),
                    findViewById<TextView>(R.id.tv_end_date).text.toString(), object : DateSelectUtils.Listener {
                override fun onConfirm(startDate: String, endDate: String) {
                    findViewById<TextView>(R.id.tv_begin_date).text = startDate
                    findViewById<TextView>(R.id.tv_end_date).text = endDate
                    search?.start_date = startDate
                    search?.end_date = endDate
                    findViewById<TextView>(R.id.tv_begin_date).text = search?.start_date
                    findViewById<TextView>(R.id.tv_end_date).text = search?.end_date
                }
            })
        }
        findViewById<View>(R.id.ll_end_date).setOnClickListener {
            // Matches the begin-date handler except for the trailing argument 1 passed to
            // showDateDialog.
            DateSelectUtils(this).showDateDialog(findViewById<TextView>(R.id.tv_begin_date).text.toString(),
                    findViewById<TextView>(R.id.tv_end_date).text.toString(), object : DateSelectUtils.Listener {
                override fun onConfirm(startDate: String, endDate: String) {
                    findViewById<TextView>(R.id.tv_begin_date).text = startDate
                    findViewById<TextView>(R.id.tv_end_date).text = endDate
                    search?.start_date = startDate
                    search?.end_date = endDate
                    findViewById<TextView>(R.id.tv_begin_date).text = search?.start_date
                    findViewById<TextView>(R.id.tv_end_date).text = search?.end_date
                }
            },1)
        }
        // One FloorValueFilter instance is shared by both amount fields.
        var floorFilter = FloorValueFilter().setDigits(2)
        findViewById<EditText>(R.id.et_min_amount).filters = arrayOf<InputFilter>(floorFilter)
        findViewById<EditText>(R.id.et_max_amount).filters = arrayOf<InputFilter>(floorFilter)
        // Stores the raw text on every change, so the amounts are already in search when the
        // search button is pressed and need no copying there.
        findViewById<EditText>(R.id.et_min_amount).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                search!!.start_amount = s.toString()
            }

        })
        findViewById<EditText>(R.id.et_max_amount).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                search!!.end_amount = s.toString()
            }

        })
        // Replaces the whole entity rather than clearing fields. The watchers read the search
        // field each time they run, so later typing goes into the new object.
        findViewById<RoundTextView>(R.id.btn_clear).setOnClickListener {
            search = LoanSearchEntity()
            updateView()
        }

        findViewById<RoundTextView>(R.id.btn_search).setOnClickListener {

            var start = NumberUtils.toDouble(findViewById<EditText>(R.id.et_min_amount).text.toString())
            var end = NumberUtils.toDouble(findViewById<EditText>(R.id.et_max_amount).text.toString())
            // The range is checked only when max is non-blank. For example, min "500" with max ""
            // passes. Min "500" with max "200" shows a toast and the screen stays open.
            if (findViewById<EditText>(R.id.et_max_amount).text.isNotBlank() && start > end) {
                ToastUtils.show("金额区间最大金额不能小于最小金额")
            } else {
                val intent = Intent()
                // The cast is to Parcelable? because search is a nullable field.
                intent.putExtra("intent_search_entity", search as Parcelable?)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * Pushes every displayed filter value from search into the views. It is called at startup and
     * after clear.
     */
    private fun updateView() {
        loanObjectSelectIndex = search!!.loanObjectSelectIndex
        findViewById<TextView>(R.id.tv_loan_object_name).text = search!!.deal_user_type_name
        findViewById<TextView>(R.id.tv_account_name).text = search!!.accountName

        billTypeSelectIndex = search!!.billTypeSelectIndex
        findViewById<TextView>(R.id.tv_agent_name).text = search!!.borrow_user_name
        findViewById<TextView>(R.id.tv_begin_date).text = search!!.start_date
        findViewById<TextView>(R.id.tv_end_date).text = search!!.end_date
        findViewById<EditText>(R.id.et_min_amount).setText(search!!.start_amount)
        findViewById<EditText>(R.id.et_max_amount).setText(search!!.end_amount)
    }


    /**
     * 借款对象单选 弹出框
     */
    private fun showLoanObjectDialog() {
        CommonSelectDialog.Builder(this)
                .title("请选择借款对象")
                .items("全部", "供应商", "客户")
                .itemsCallbackSingleChoice(loanObjectSelectIndex) { _, _, which, text ->
                    loanObjectSelectIndex = which
                    // Saving the index into search lets the dialog open with this choice selected
                    // the next time.
                    search!!.loanObjectSelectIndex = loanObjectSelectIndex
                    search!!.deal_user_type_name = text.toString()
                    findViewById<TextView>(R.id.tv_loan_object_name).text = text
                    // Maps the chosen index to the deal_user_type filter value. Index 0 (全部)
                    // clears it to null, index 1 gives "1" and index 2 gives "2".
                    when (which) {
                        0 -> {
                            search!!.deal_user_type = null
                        }
                        1 -> {
                            search!!.deal_user_type = "1"
                        }
                        2 -> {
                            search!!.deal_user_type = "2"
                        }
                    }
                }.show()

    }

    companion object {
        fun start(activity: Activity, search: LoanSearchEntity) {
            val intent = Intent(activity, LoanFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search as Parcelable)
            // The caller receives the edited entity in its own onActivityResult under request code
            // 4193, in the "intent_search_entity" extra.
            activity.startActivityForResult(intent, 4193)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constant.REQUEST_CODE_ACCOUNT_LIST && data != null) {
            val account = data!!.getSerializableExtra("account") as Account
            // An account id of "-1" removes the account filter, but its name is still stored and
            // shown.
            if (account.accountId == "-1") {
                search?.accountId = null
            } else {
                search?.accountId = account.accountId
            }
            search?.accountName = account.name
            findViewById<TextView>(R.id.tv_account_name).text = search?.accountName
        } else if (requestCode == 4120 && data != null) {
            // Stores the chosen employee's id and name as the borrow-user filter and shows the
            // name in the agent row.
            val employee = data!!.getSerializableExtra("employee") as Employee
            search?.borrow_user_id = employee.userId
            search?.borrow_user_name = employee.name
            findViewById<TextView>(R.id.tv_agent_name).text = search?.borrow_user_name
        }
    }
}
