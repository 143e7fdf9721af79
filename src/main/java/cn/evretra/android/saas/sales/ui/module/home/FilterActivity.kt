/*
 * Lets the user edit a PlasticBoxSearch filter (a customer and a begin and end date) and hands it
 * back to the calling screen. start puts the caller's search into the "search" extra and launches
 * for a result with request code 0. onCreate reads that search back and copies its fields into the
 * text views. Edits then arrive from the customer list through onActivityResult and from the date
 * dialogs through their callbacks, and the search button returns the edited object under the same
 * "search" key.
 */
package cn.evretra.android.saas.sales.ui.module.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.PlasticBoxSearch
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_plastic_box_filter.*

class FilterActivity : ToolbarActivity() {

    companion object {
        /**
         * context is cast to Activity, so it must be one; the caller gets the edited search in its
         * own onActivityResult with request code 0.
         */
        fun start(context: Context,search: PlasticBoxSearch) {
            val i = Intent(context, FilterActivity::class.java)
            i.putExtra("search",search)
            (context as Activity).startActivityForResult(i, 0)
        }
    }

    // Holds every edit until the search button returns it; the empty default is replaced in
    // onCreate by the copy passed to start.
    private var search = PlasticBoxSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plastic_box_filter)
        setToolbarTitle("筛选")
        // Expects the extra written by start; the text views then show whatever the caller had
        // already chosen.
        search = intent.getSerializableExtra("search") as PlasticBoxSearch
        tv_customer.text = search.custom_name
        tv_begin_date.text = search.beginDate
        tv_end_date.text = search.endDate
        vg_customer.setOnClickListener {
            val intent = Intent(activity, CustomerListActivity::class.java)
            // request code checked in onActivityResult
            startActivityForResult(intent, CustomerListActivity.REQUEST_CODE)
        }
        vg_begin_date.setOnClickListener {
            val calendar = Calendar.getInstance()
            // The picker always opens on today's date, not on the stored beginDate; the date
            // string from the callback is stored and shown as delivered.
            val dialog = DatePickerDialog.newInstance(
                    object : OnDateSetListener() {
                        override fun onDateSet(date: String) {
                            search.beginDate = date
                            tv_begin_date.text = search.beginDate
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
            )
            dialog.show(fragmentManager, "")
        }
        vg_end_date.setOnClickListener {
            val calendar = Calendar.getInstance()
            // Begin and end are set independently, so this code does not compare the two dates.
            val dialog = DatePickerDialog.newInstance(
                    object : OnDateSetListener() {
                        override fun onDateSet(date: String) {
                            search.endDate = date
                            tv_end_date.text = search.endDate
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
            )
            dialog.show(fragmentManager, "")
        }
        btn_clear.setOnClickListener {
            // Swaps in a new object rather than clearing fields, so the views show a fresh
            // PlasticBoxSearch's defaults; the caller's copy is unaffected until search is
            // pressed.
            search =  PlasticBoxSearch()
            tv_customer.text = search.custom_name
            tv_begin_date.text = search.beginDate
            tv_end_date.text = search.endDate
        }
        btn_search.setOnClickListener {
            // Only this path sets RESULT_OK; leaving any other way ends with Android's default
            // cancelled result, so the caller keeps its old filter.
            val intent = Intent()
            intent.putExtra("search",search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to an accepted customer pick that carries data; any other result changes
        // nothing here.
        if (requestCode == CustomerListActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val customer:Customer? = data.getSerializableExtra("intent_customer") as Customer
            tv_customer.text = customer!!.name
            // custom_ids receives the single picked customer's customId.
            search.custom_ids = customer!!.customId
            search.custom_name = customer!!.name
        }
    }

}
