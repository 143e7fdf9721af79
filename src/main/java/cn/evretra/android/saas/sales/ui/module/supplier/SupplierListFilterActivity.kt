/*
 * Lets the user edit a supplier search filter received in the "search" extra and hands the edited
 * filter back to the caller. The filter lives in `search`. The category picker result and the
 * state switch change it, and updateView redraws the screen from it. The search button returns it
 * with RESULT_OK.
 */
package cn.evretra.android.saas.sales.ui.module.supplier

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SupplierCate
import cn.evretra.android.saas.sales.entity.SupplierSearchEntity
import cn.evretra.android.saas.sales.ui.module.log.supplier.SupplierCategoryActivity
import kotlinx.android.synthetic.main.activity_supplier_list_filter.*

class SupplierListFilterActivity : ToolbarActivity() {

    // Replaced in onCreate by the caller's filter, and by a fresh empty one on clear. Whatever
    // object is here when the search button is pressed is what the caller receives.
    private var search = SupplierSearchEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_supplier_list_filter)
        setToolbarTitle("筛选")
        search = intent.getSerializableExtra("search") as SupplierSearchEntity

        ll_supplier_type.setOnClickListener {
            SupplierCategoryActivity.start(this, search.typeId)
        }

        btn_clear.setOnClickListener {
            // Clearing swaps the whole object rather than resetting fields, so type id, type name
            // and state all return to the entity's defaults before updateView redraws.
            search = SupplierSearchEntity()
            updateView()
        }

        btn_search.setOnClickListener {
            val intent = Intent()
            // Checked means state null, so the state is not constrained. Unchecked means "0".
            // updateView applies the inverse test, so a state of null or any value other than "0"
            // shows as checked, and only "0" shows as unchecked.
            search.state = if (sv_state.isChecked) null else "0"
            intent.putExtra("search", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Runs after the listeners are set, so the first drawing reflects the caller's filter.
        updateView()
    }

    private fun updateView() {
        tv_supplier_type.text = search.typeName
        sv_state.isChecked = search.state != "0"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Only the category picker's result is handled. Its catId and name are written into search
        // so that the search button returns them, and the label is updated right away without
        // calling updateView.
        when (requestCode) {
            // result of SupplierCategoryActivity
            4388 ->
                if (data != null) {
                    val supplierCate = data.getSerializableExtra("supplierCategory") as SupplierCate
                    tv_supplier_type.text = supplierCate.name
                    search.typeId = supplierCate.catId
                    search.typeName = supplierCate.name
                }
        }
    }

    companion object {
        /**
         * The code under which the caller receives the edited filter in its own onActivityResult.
         */
        private val REQ_CODE = 4403
        fun start(context: Context, search: SupplierSearchEntity) {
            val starter = Intent(context, SupplierListFilterActivity::class.java)
            starter.putExtra("search", search)
            (context as Activity).startActivityForResult(starter, REQ_CODE)
        }
    }
}
