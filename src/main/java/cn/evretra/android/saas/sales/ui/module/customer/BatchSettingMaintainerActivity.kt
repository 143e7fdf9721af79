/*
 * Lets the user tick staff from a searchable employee list; the ticked ones are shown in a
 * horizontal strip and counted. The selected list is shared by both adapters and is the only
 * record of the choice. Each load rebuilds employees and restores each row's isCheck from selected
 * by userId. confirm either returns selected to the caller or, when customers were passed, saves
 * every chosen employee as maintainer of every passed customer and closes on success.
 */
package cn.evretra.android.saas.sales.ui.module.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.CustomerService
import cn.evretra.android.saas.sales.service.FinanceService
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.widget.BatchSettingMaintainerAdapter
import cn.evretra.android.saas.sales.ui.widget.BatchSettingMaintainerSelectAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

/**
 * 设置跟进人: the staff picked here either go back in "selectList" (request 4120), or, when
 * customers are given, become those customers' maintainers through custom/setCustomSave.
 */
class BatchSettingMaintainerActivity : ToolbarActivity() {

    /**
     * Customers from the "customers" extra; null means pick-only mode, where confirm just returns
     * the selection.
     */
    private var customers: ArrayList<Customer>? = null
    private val employees = ArrayList<Employee>()
    /**
     * Starts with the "selectList" extra, so an earlier choice carries over; entries are matched
     * to rows by userId, not by object.
     */
    private val selected = ArrayList<Employee>()
    private val adapter = BatchSettingMaintainerAdapter(employees)
    private val selectAdapter = BatchSettingMaintainerSelectAdapter(selected)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_setting_maintainer)
        setToolbarTitle("设置跟进人")
        customers = intent.getSerializableExtra("customers") as ArrayList<Customer>?
        (intent.getSerializableExtra("selectList") as ArrayList<Employee>?)?.let { selected.addAll(it) }

        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@BatchSettingMaintainerActivity)
            adapter = this@BatchSettingMaintainerActivity.adapter
        }
        findViewById<RecyclerView>(R.id.rcy_select).apply {
            layoutManager = LinearLayoutManager(this@BatchSettingMaintainerActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = selectAdapter
        }
        // Toggles the tapped employee. Unticking removes by userId because the matching entry in
        // selected may be a different object, such as one that came in through the extra.
        adapter.setOnItemClickListener { _, _, position ->
            val employee = employees[position]
            employee.isCheck = !employee.isCheck
            if (employee.isCheck) selected.add(employee) else selected.removeAll { it.userId == employee.userId }
            adapter.notifyDataSetChanged()
            refreshSelected()
        }
        // Each keystroke reloads with the new text; replies for older text are dropped in load.
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                load(s?.toString())
            }
        })
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { confirm() }
        // Shows the count and strip for the carried-over selection before the first load returns.
        refreshSelected()
        load(null)
    }

    private fun refreshSelected() {
        selectAdapter.notifyDataSetChanged()
        // For example, three ticked employees show "已选择3人".
        findViewById<TextView>(R.id.tv_select).text = "已选择${selected.size}人"
    }

    private fun load(keyword: String?) {
        // Asks for up to 200 employees from offset 0, with no further pages.
        FinanceService.getEmployeeListMaintainer(0, 200, keyword)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Employee>>() {
                    override fun onSucceed(t: ListData<Employee>?) {
                        // A null keyword counts as "", so the first load matches an empty box; a
                        // reply for older text is ignored.
                        if ((keyword ?: "") != findViewById<EditText>(R.id.et_search).text.toString()) return
                        employees.clear()
                        t?.list?.forEach { e ->
                            e.isCheck = selected.any { it.userId == e.userId }
                            employees.add(e)
                        }
                        adapter.notifyDataSetChanged()
                    }
                })
    }

    private fun confirm() {
        val list = customers
        // Pick-only mode returns selected even when it is empty.
        if (list == null) {
            setResult(Activity.RESULT_OK, Intent().putExtra("selectList", selected))
            finish()
            return
        }
        // Saving for customers needs at least one employee.
        if (selected.isEmpty()) {
            ToastUtils.showShort("请选择跟进人")
            return
        }
        // Both sides are sent as comma-joined ids, and a null id becomes an empty string. For
        // example, customers 11 and 12 with employees 7 and 9 send "11,12" and "7,9".
        CustomerService.setCustomSave(list.joinToString(",") { it.customId ?: "" }, selected.joinToString(",") { it.userId ?: "" })
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.showShort("设置成功")
                        // This mode returns no data; the caller only learns that the save
                        // succeeded.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun showProgressDialog() = activity
                })
    }

    companion object {
        /**
         * Either list may be null; the request code is 4120.
         */
        fun start(activity: Activity, customers: ArrayList<Customer>?, selectList: ArrayList<Employee>?) {
            val intent = Intent(activity, BatchSettingMaintainerActivity::class.java)
            intent.putExtra("customers", customers)
            intent.putExtra("selectList", selectList)
            activity.startActivityForResult(intent, 4120)
        }
    }
}
