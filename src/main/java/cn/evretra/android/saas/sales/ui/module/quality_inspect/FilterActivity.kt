/*
 * Edits a QualityInspectSearchEntity passed in by the caller and returns the changed entity with
 * RESULT_OK. The entity goes in and comes back as a Serializable extra under the same key, with
 * request code 4403. search is the one piece of state that the picker results, the date dialogs,
 * the text fields and updateView all share. Supplier, owner and creator answers arrive in
 * onActivityResult, date dialogs write in place, and updateView redraws every field from search
 * after each change.
 */
package cn.evretra.android.saas.sales.ui.module.quality_inspect

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.QualityInspectSearchEntity
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.entity.owner.Owner
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.evretra.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.evretra.android.saas.sales.ui.module.purchase.SupplierSelectActivity
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils

import kotlinx.android.synthetic.main.activity_filter_quality_inspect.*

import java.io.Serializable

class FilterActivity : ToolbarActivity() {
    /**
     * initView replaces this with the entity from the intent, and clear replaces it with a fresh
     * one.
     */
    var search = QualityInspectSearchEntity()

    companion object {

        // context must be an Activity, or the cast throws.
        fun start(context: Context, search: QualityInspectSearchEntity) {
            val intent = Intent(context, FilterActivity::class.java)
            intent.putExtra("intent_search_entity", search as Serializable)
            (context as Activity).startActivityForResult(intent, 4403)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_quality_inspect)
        initView()
    }

    private fun initView() {
        setToolbarTitle("筛选")
        // If the extra is missing, the cast of null to this non-null type throws.
        search = intent.getSerializableExtra("intent_search_entity") as QualityInspectSearchEntity
        ll_supplier.setOnClickListener {
            SupplierSelectActivity.start(this)
        }
        ll_owner.setOnClickListener {
            OwnerSelectActivity.start(this)
        }
        ll_create_user.setOnClickListener {
            EmployeeListActivity.start(this, search.create_user_id)
        }
        ll_begin_date.setOnClickListener {
            DatePickerDialogUtils.show(this, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    // The date is written straight into search and the label, so no result round
                    // trip is needed. The current label text is the dialog's starting value.
                    search.beginDate = date
                    tv_begin_date.text = date
                }
            }, tv_begin_date.text.toString())

        }
        ll_end_date.setOnClickListener {
            DatePickerDialogUtils.show(this, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.endDate = date
                    tv_end_date.text = date
                }
            }, tv_end_date.text.toString())
        }
        btn_clear.setOnClickListener {
            // Swaps in a new entity and redraws, which also empties the two text fields. Nothing
            // goes back to the caller until search is pressed.
            search = QualityInspectSearchEntity()
            updateView()
        }
        btn_search.setOnClickListener {
            val intent = Intent()
            // The two text fields are copied into search here and before a picker refresh.
            search.order_number = et_order_no.text.toString()
            search.source_order_number = et_source_order_no.text.toString()
            intent.putExtra("intent_search_entity", search as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        updateView()
    }

    /**
     * Overwrites whatever the user typed in the two edit fields, so callers must first save that
     * text into search.
     */
    private fun updateView() {
        et_order_no.setText(search.order_number)
        et_source_order_no.setText(search.source_order_number)
        tv_supplier.text = search.supplier_name
        tv_owner_name.text = search.owner_name
        tv_create_user_name.text = search.create_user_name
        tv_begin_date.text = search.beginDate
        tv_end_date.text = search.endDate

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches are chosen only by request code and non-null data. For example, a supplier
        // under 4131 sets supplier_id and supplier_name. Any other code changes no picker field.
        if (requestCode == 4131 && data != null) {
            val supplier = data.getSerializableExtra("supplier") as Supplier
            search.supplier_id = supplier.supplierId
            search.supplier_name = supplier.name
        } else if (requestCode == 4120 && data != null) {
            val employee = data.getSerializableExtra("employee") as Employee
            search.create_user_id = employee.userId
            search.create_user_name = employee.name
        } else if (requestCode == 4132 && data != null) {
            val owner = data.getSerializableExtra("owner") as Owner
            search.owner_id = owner.ownerId
            search.owner_name = owner.name
        }
        // Runs for every result; the typed order and source order text is saved into search
        // first so the refresh keeps it.
        search.order_number = et_order_no.text.toString()
        search.source_order_number = et_source_order_no.text.toString()
        updateView()
    }
}
