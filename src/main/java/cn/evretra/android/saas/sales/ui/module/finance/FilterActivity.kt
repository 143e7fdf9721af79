/*
 * Edits a CustomerAmountsSearch filter and returns it to the screen that opened it. onCreate reads
 * the passed search and shows its type name. The type row opens CustomerTypeListActivity for a
 * result, and onActivityResult copies the chosen type's id and name into search. Clear swaps in a
 * new CustomerAmountsSearch. Search returns the current object under "search" with RESULT_OK.
 */
package cn.evretra.android.saas.sales.ui.module.finance

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.CustomerAmountsSearch
import cn.evretra.android.saas.sales.entity.CustomerType
import cn.evretra.android.saas.sales.util.Constant

class FilterActivity : ToolbarActivity() {

    companion object {
        fun start(context: Context, search: CustomerAmountsSearch) {
            val intent = Intent(context, FilterActivity::class.java)
            intent.putExtra("search", search)
            (context as Activity).startActivityForResult(intent, 0)
        }
    }

    private lateinit var btnClear: TextView
    private lateinit var btnSearch: TextView
    private lateinit var tvTypeName: TextView
    private lateinit var vgSelectCustomerType: ViewGroup
    /**
     * onCreate replaces this default with the intent's copy, so it only matters before then.
     */
    private var search = CustomerAmountsSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_finance_filter)
        setToolbarTitle("筛选")
        vgSelectCustomerType = findViewById(R.id.vg_select_customer_type)
        tvTypeName = findViewById(R.id.tv_type_name)
        btnClear = findViewById(com.iyuhu.trade.erp.R.id.btn_clear)
        btnSearch = findViewById(com.iyuhu.trade.erp.R.id.btn_search)

        // The cast is non-nullable, so a missing "search" extra throws here.
        search = intent.getSerializableExtra("search") as CustomerAmountsSearch
        tvTypeName.text = search.customerTyeName

        vgSelectCustomerType.setOnClickListener {
            val intent = Intent(activity, CustomerTypeListActivity::class.java)
            // Passes the current type id, which the type list reads as "selectId".
            intent.putExtra("selectId", search.customerTypeId)
            startActivityForResult(intent, Constant.REQUEST_CODE_CUSTOMER_TYPE_LIST)
        }
        btnClear.setOnClickListener {
            // Clear only resets the in-memory filter and the label. Nothing goes back to the
            // caller until Search is tapped.
            search = CustomerAmountsSearch()
            tvTypeName.text = search.customerTyeName
        }

        btnSearch.setOnClickListener {
            val intent = Intent()
            intent.putExtra("search", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result is applied only when it carries data. A null typeId or name is stored as an
        // empty string, while the label shows the name as it came.
        if (requestCode == Constant.REQUEST_CODE_CUSTOMER_TYPE_LIST && data != null) {
            val type = data.getSerializableExtra("customerType") as CustomerType
            tvTypeName.text = type.name
            search.customerTypeId = type.typeId ?: ""
            search.customerTyeName = type.name ?: ""
        }
    }
}
