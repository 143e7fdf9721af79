/*
 * Edits a SplitSearch filter for the split history list. The filter arrives as the "search" extra,
 * each row (employee, begin date, end date) writes straight into the held search object, and the
 * search button hands it back with RESULT_OK. The employee row starts a separate picker whose
 * result comes back through onActivityResult, while the clear button swaps in an empty filter.
 * updateView is the one place that copies the search fields into the views, so it runs after every
 * wholesale change.
 */
package cn.evretra.android.saas.sales.ui.module.split

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.split.SplitSearch
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils

import kotlinx.android.synthetic.main.activity_split_filter.*

class FilterActivity : ToolbarActivity() {

    // This is replaced, not only mutated, by onCreate and the clear button, so the listeners read
    // it through the property at the time of each click.
    private var search = SplitSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_split_filter)

        // The cast is non-null, so this screen must be opened with a "search" extra, as start
        // does.
        search = intent.getSerializableExtra("search") as SplitSearch
        updateView()

        vg_employee.setOnClickListener {
            EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"), search.employeeId)
        }
        tv_employee.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                // Clearing the employee text also drops the id, so the filter never keeps an
                // employee id with no visible name; updateView with a null name triggers this as
                // well.
                if (StringUtils.isBlank(s)){
                    search.employeeId = null
                    search.employeeName = null
                }
            }
        })
        vg_begin_date.setOnClickListener {
            // Both current field texts seed the dialog, and the confirmed pair overwrites the
            // begin and end dates together, both in the views and in search.
            DateSelectUtils(this).showDateDialog(tv_begin_date.text.toString(), tv_end_date.text.toString(), object : DateSelectUtils.Listener{
                override fun onConfirm(startDate: String, endDate: String) {
                    tv_begin_date.text = startDate
                    tv_end_date.text = endDate

                    search.beginDate = startDate
                    search.endDate = endDate
                }
            })
        }
        vg_end_date.setOnClickListener {
            // This uses the same dialog and callback as the begin row; the only difference is the
            // trailing argument 1.
            DateSelectUtils(this).showDateDialog(tv_begin_date.text.toString(), tv_end_date.text.toString(), object : DateSelectUtils.Listener{
                override fun onConfirm(startDate: String, endDate: String) {
                    tv_begin_date.text = startDate
                    tv_end_date.text = endDate

                    search.beginDate = startDate
                    search.endDate = endDate
                }
            }, 1)
        }

        btn_clear.setOnClickListener {
            // Nothing is returned here; the cleared filter reaches the caller only if search is
            // pressed afterwards.
            search = SplitSearch()
            updateView()
        }
        btn_search.setOnClickListener {
            val intent = Intent()
            intent.putExtra("search", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun updateView(){
        tv_employee.setText(search.employeeName)
        tv_begin_date.text = search.beginDate
        tv_end_date.text = search.endDate
    }

    override fun getToolbarTitle(): CharSequence {
        return "搜索"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 4120 is treated as the employee pick; a null data intent leaves the
        // employee fields unchanged.
        when(requestCode){
            4120 -> {
                data?.let {
                    val staff = data.getSerializableExtra("employee") as Employee
                    search.employeeId = staff.userId
                    search.employeeName = staff.name
                }
            }
        }
        // This runs for every request code, refreshing the views from search even when nothing
        // changed.
        updateView()
    }

    companion object {
        fun start(activity: Activity, search: SplitSearch){
            val intent = Intent(activity, FilterActivity::class.java)
            intent.putExtra("search", search)
            // Request code 0 is what SplitListActivity.onActivityResult matches to read the
            // returned filter.
            activity.startActivityForResult(intent, 0)
        }
    }
}
