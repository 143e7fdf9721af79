/*
 * Lets the user edit an agent list filter: a customer category and an on/off state switch. The
 * current AgentSearchEntity arrives in the "search" extra, the category comes back from
 * CategoryListActivity through onActivityResult, and pressing search returns the edited entity as
 * the result.
 */
package cn.evretra.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentSearchEntity
import cn.evretra.android.saas.sales.entity.CustomerCategory

import kotlinx.android.synthetic.main.activity_agent_list_search.*

class AgentListSearchActivity : ToolbarActivity() {
    // Tags the category picker request so onActivityResult can recognise its reply.
    private val REQUEST_CODE_CATEGORY = 101
    private var mSearchEntity = AgentSearchEntity()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_list_search)
        mSearchEntity = intent.getSerializableExtra("search") as AgentSearchEntity
        setToolbarTitle("筛选")

        if(!mSearchEntity.type_id.isNullOrEmpty()){
            tv_type.text = mSearchEntity.type_name
        }

        // The switch is on only when the state is "1".
        sv_enable.isChecked = mSearchEntity.state == "1"


        vg_type.setOnClickListener {
            startActivityForResult(Intent(this, CategoryListActivity::class.java),REQUEST_CODE_CATEGORY)
        }


        // Clears the category fields and sets the switch off.
        btn_clear.setOnClickListener {
            mSearchEntity.type_id = null
            mSearchEntity.type_name = null
            mSearchEntity.state == "2"
            sv_enable.isChecked = false
            tv_type.text = ""
        }

        btn_search.setOnClickListener {
            val intent = Intent()
            // The state is written from the switch only here: "1" when on, "2" when off.
            mSearchEntity.state  = if (sv_enable.isChecked) "1" else "2"
            intent.putExtra("search",mSearchEntity)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks leave the current filter unchanged.
        if(resultCode != Activity.RESULT_OK){
            return
        }
        when(requestCode){
            REQUEST_CODE_CATEGORY ->{
                // Reads the picked category from the "category" extra and stores both its id and
                // name in the filter.
                val category = data?.getSerializableExtra("category") as CustomerCategory
                tv_type.text = category.name
                mSearchEntity.type_id = category.typeId
                mSearchEntity.type_name = category.name
            }

        }
    }
}
