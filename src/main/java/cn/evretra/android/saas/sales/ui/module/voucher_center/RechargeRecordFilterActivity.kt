/*
 * Lets the user edit a recharge-record filter: onCreate reads a RechargeRecordFilterParams from
 * the launching intent, shows its payment state, payment type, date range and user, and wires each
 * row to a click handler. Picker results arrive through dialog callbacks or onActivityResult and
 * are written both into the shared params object and the matching TextView, so the screen and the
 * object stay in step. Search returns the params under the same "intent_object_data" key it was
 * read from and finishes, while reset swaps in a fresh params object.
 */
package cn.evretra.android.saas.sales.ui.module.voucher_center

import android.content.Intent
import android.os.Bundle

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.RechargeRecordFilterParams
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils

import kotlinx.android.synthetic.main.activity_recharge_record_filter.*

/**
 * 充值记录筛选
 */
class RechargeRecordFilterActivity : ToolbarActivity() {

    // Shared by every listener and by onActivityResult; while it is null, all the ?. writes below
    // do nothing until reset assigns a new object.
    var rechargeRecordFilterParams: RechargeRecordFilterParams? = null

    /**
     * 支付状态
     */
    private val payStates: MutableList<Account> by lazy {
        // Lookup table that maps pay_state codes to display labels when onCreate fills in the
        // initial text; the "全部" entry has no accountId set.
        mutableListOf(
            Account().apply { name = "全部" },
            Account().apply {
                accountId = "1"
                name = "已支付"
            },
            Account().apply {
                accountId = "0"
                name = "支付失败"
            })
    }

    /**
     * 支付类型
     */
    private val payTypes: MutableList<Account> by lazy {
        // Same lookup for pay_type, so a pay_type of "1" shows "支付宝", and a code matching no entry
        // gives a null label, which leaves the TextView empty.
        mutableListOf(
            Account().apply { name = "全部" },
            Account().apply {
                accountId = "2"
                name = "微信"
            },
            Account().apply {
                accountId = "1"
                name = "支付宝"
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_record_filter)
        setToolbarTitle("筛选")
        // as? gives null rather than throwing when the extra is absent or of another type.
        rechargeRecordFilterParams = intent.getSerializableExtra("intent_object_data") as? RechargeRecordFilterParams
        ll_user.setOnClickListener {
            // Passes the current user_id to the employee list; the chosen employee is read back in
            // onActivityResult from the "employee" extra.
            EmployeeListActivity.start(this@RechargeRecordFilterActivity, rechargeRecordFilterParams?.user_id)
        }
        ll_pay_state.setOnClickListener {
        }
        ll_pay_type.setOnClickListener {
        }
        ll_start_date.setOnClickListener {
            val dateSelectUtils = DateSelectUtils(this@RechargeRecordFilterActivity)
            // Seeds the dialog with the currently shown range and, on confirm, writes both dates
            // to the labels and to the params.
            dateSelectUtils.showDateDialog(
                tv_start_date.text.toString(),
                tv_end_date.text.toString(),
                object : DateSelectUtils.Listener {
                    override fun onConfirm(startDate: String, endDate: String) {
                        tv_start_date.text = startDate
                        tv_end_date.text = endDate
                        rechargeRecordFilterParams?.startDate = startDate
                        rechargeRecordFilterParams?.endDate = endDate
                    }
                })
        }
        ll_end_date.setOnClickListener {
            val dateSelectUtils = DateSelectUtils(this@RechargeRecordFilterActivity)
            // Same dialog and callback as the start-date row, with an extra argument of 1.
            dateSelectUtils.showDateDialog(
                tv_start_date.text.toString(),
                tv_end_date.text.toString(),
                object : DateSelectUtils.Listener {
                    override fun onConfirm(startDate: String, endDate: String) {
                        tv_start_date.text = startDate
                        tv_end_date.text = endDate
                        rechargeRecordFilterParams?.startDate = startDate
                        rechargeRecordFilterParams?.endDate = endDate
                    }
                }, 1)
        }

        tv_reset.setOnClickListener {
            // Replaces the object instead of clearing its fields, so the labels below show
            // whatever a new RechargeRecordFilterParams holds.
            rechargeRecordFilterParams =
                RechargeRecordFilterParams()
            tv_pay_state.text = "全部"
            tv_pay_type.text = "全部"
            tv_start_date.text = rechargeRecordFilterParams?.startDate
            tv_end_date.text = rechargeRecordFilterParams?.endDate
            tv_user_name.text = rechargeRecordFilterParams?.user_name
        }
        tv_search.setOnClickListener {
            // The result carries null if no params were received and reset was never pressed.
            setResult(RESULT_OK, Intent().apply {
                putExtra("intent_object_data", rechargeRecordFilterParams)
            })
            finish()
        }

        // 支付状态
        tv_pay_state.text =
            payStates
                .firstOrNull { rechargeRecordFilterParams?.pay_state == it.accountId }?.name
        // 支付类型
        tv_pay_type.text = payTypes
            .firstOrNull { rechargeRecordFilterParams?.pay_type == it.accountId }?.name
        // 开始
        tv_start_date.text = rechargeRecordFilterParams?.startDate
        // 结束
        tv_end_date.text = rechargeRecordFilterParams?.endDate
        //用户
        tv_user_name.text = rechargeRecordFilterParams?.user_name
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves both the params and the labels untouched.
        if (resultCode != RESULT_OK) return
        // Codes 0 and 1 copy the "object_id" and "object_name" extras into pay_state and pay_type,
        // while 4120 takes an Employee from the "employee" extra and copies its userId and name.
        when (requestCode) {
            0 -> {
                rechargeRecordFilterParams?.pay_state = data?.getStringExtra("object_id")
                tv_pay_state.text = data?.getStringExtra("object_name")
            }
            1 -> {
                rechargeRecordFilterParams?.pay_type = data?.getStringExtra("object_id")
                tv_pay_type.text = data?.getStringExtra("object_name")
            }
            4120 -> {
                val employee = data?.getSerializableExtra("employee") as Employee
                rechargeRecordFilterParams?.user_id = employee.userId
                rechargeRecordFilterParams?.user_name = employee.name
                tv_user_name.text = rechargeRecordFilterParams?.user_name
            }
        }
    }
}
