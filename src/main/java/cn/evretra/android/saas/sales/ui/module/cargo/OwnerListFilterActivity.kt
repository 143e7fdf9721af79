/*
 * Edits an owner-list filter and hands it back to the screen that opened it. The caller passes an
 * OwnerSearch under "search"; the screen then changes that object in place. Picking a type opens
 * OwnerTypeSelectActivity and copies the chosen type into it. The clear button swaps in a fresh
 * OwnerSearch. The search button writes the switch state and returns the object with RESULT_OK.
 */
package cn.evretra.android.saas.sales.ui.module.cargo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.OwnerSearch
import cn.evretra.android.saas.sales.entity.owner.OwnerType
import cn.evretra.android.saas.sales.util.Constant
import kotlinx.android.synthetic.main.activity_owner_list_filter.*

class OwnerListFilterActivity : ToolbarActivity() {
    // Replaced by the caller's object in onCreate and by a fresh one on clear, so listeners read
    // this field at click time rather than holding an instance.
    private var search = OwnerSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_owner_list_filter)
        setToolbarTitle("筛选")

        // Unchecked cast: the caller must put an OwnerSearch under "search", as start() does.
        search = intent.getSerializableExtra("search") as OwnerSearch

        vg_owner_type.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val it = Intent(activity, OwnerTypeSelectActivity::class.java)
                startActivityForResult(it, Constant.REQUEST_CODE_CUSTOMER_TYPE_LIST)
            }
        })

        btn_clear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                search = OwnerSearch()
                updateView()
            }
        })

        btn_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val it = Intent()
                // Switch on stores null and off stores "0"; updateView maps these back, so
                // reopening the screen shows the same position.
                search.state = if (sv_state.isChecked) null else "0"
                it.putExtra("search", search)
                setResult(Activity.RESULT_OK, it)
                finish()
            }
        })

        updateView()
    }

    private fun updateView() {
        tv_owner_type.text = search.typeName
        // Null or any value other than "0" shows as on.
        sv_state.isChecked = (search.state != "0")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only data is tested, not resultCode. A returned type updates both the label and the
        // filter, and clear undoes both.
        if (requestCode == Constant.REQUEST_CODE_CUSTOMER_TYPE_LIST && data != null) {
            val category = data.getSerializableExtra("customerCategory") as OwnerType
            tv_owner_type.text = category.name
            search.typeId = category.type_id
            search.typeName = category.name
        }
    }

    companion object {
        /**
         * Request code 4403 is the one OwnerManageListActivity.onActivityResult matches to read
         * the filter back. The context must be an Activity, or the cast throws.
         */
        fun start(context: Context, search: OwnerSearch) {
            val intent = Intent(context, OwnerListFilterActivity::class.java)
            intent.putExtra("search", search)
            (context as Activity).startActivityForResult(intent, 4403)
        }
    }
}
