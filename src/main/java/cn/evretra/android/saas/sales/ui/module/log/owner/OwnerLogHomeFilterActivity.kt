/*
 * Edits the owner reconciliation filter: it receives a search entity in the intent, lets the user
 * pick an owner type from a selector screen, toggle the owed filter and enter minimum and maximum
 * amounts, then returns the entity with RESULT_OK. searchEntity is the only state; listeners write
 * into it and updateView copies it into the widgets. Clearing replaces it with a fresh entity, and
 * the search button reads the amount fields before finishing.
 */
package cn.evretra.android.saas.sales.ui.module.log.owner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.log.OwnerLogHomeSearchEntity
import cn.evretra.android.saas.sales.entity.owner.OwnerType
import cn.evretra.android.saas.sales.ui.module.cargo.OwnerTypeSelectActivity
import cn.evretra.android.saas.sales.util.Constant

class OwnerLogHomeFilterActivity : ToolbarActivity() {

    private var searchEntity: OwnerLogHomeSearchEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_owner_log_home_filter)
        initView()
    }

    override fun getToolbarTitle(): CharSequence = "筛选"

    private fun initView() {
        // The cast needs the caller to supply the extra, which start() does.
        searchEntity = intent.getSerializableExtra(INTENT_SEARCH_ENTITY) as OwnerLogHomeSearchEntity

        findViewById<LinearLayout>(R.id.ll_owner_category).setOnClickListener {
            val intent = Intent(this, OwnerTypeSelectActivity::class.java)
            startActivityForResult(intent, Constant.REQUEST_CODE_CUSTOMER_CATEGORY_LIST)
        }

        // Writes "1" or null, matching the values the home screen tabs use.
        findViewById<Switch>(R.id.sv_filter_owed).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                searchEntity?.filterOwed = "1"
            } else {
                searchEntity?.filterOwed = null
            }
        }

        findViewById<Button>(R.id.btn_clear).setOnClickListener {
            // A fresh entity with updateView resets every widget; setting the switch there also
            // fires its listener, which writes the matching value back.
            searchEntity = OwnerLogHomeSearchEntity()
            updateView()
        }

        findViewById<Button>(R.id.btn_search).setOnClickListener {
            // Amounts are read only on submit as raw text, so an empty field becomes an empty
            // string rather than null.
            searchEntity?.minOwed = findViewById<EditText>(R.id.et_min_amount).text.toString()
            searchEntity?.maxOwed = findViewById<EditText>(R.id.et_max_amount).text.toString()

            setResult(Activity.RESULT_OK, Intent().apply { putExtra(INTENT_SEARCH_ENTITY, searchEntity) })
            finish()
        }

        updateView()
    }

    private fun updateView() {
        findViewById<TextView>(R.id.tv_owner_category).text = searchEntity?.typeName
        findViewById<Switch>(R.id.sv_filter_owed).isChecked = searchEntity?.filterOwed == "1"
        findViewById<EditText>(R.id.et_min_amount).setText(searchEntity?.minOwed)
        findViewById<EditText>(R.id.et_max_amount).setText(searchEntity?.maxOwed)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == cn.evretra.android.saas.sales.util.Constant.REQUEST_CODE_CUSTOMER_CATEGORY_LIST
                && data != null) {
            // The type selector is expected to return an OwnerType under "customerCategory"; its
            // id is sent in the request and its name is only shown.
            val ownerCategory = data.getSerializableExtra("customerCategory") as OwnerType
            searchEntity?.typeId = ownerCategory.type_id
            searchEntity?.typeName = ownerCategory.name

            // Only the type label is refreshed, so amounts typed but not yet submitted stay in
            // their fields.
            findViewById<TextView>(R.id.tv_owner_category).text = searchEntity?.typeName
        }
    }

    companion object {
        const val INTENT_SEARCH_ENTITY = "intent_search_entity"
        /**
         * Request code the home screen matches in onActivityResult.
         */
        const val REQ_CODE = 4168

        fun start(context: Context, search: OwnerLogHomeSearchEntity) {
            val intent = Intent(context, OwnerLogHomeFilterActivity::class.java)
            intent.putExtra(INTENT_SEARCH_ENTITY, search)
            (context as Activity).startActivityForResult(intent, REQ_CODE)
        }
    }
}
