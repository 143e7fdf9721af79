/*
 * Lets the user edit a product-management search filter (category, attribute and a show-empty
 * switch) and hands the edited filter back to the caller. The start method puts the search entity
 * into the intent as a serializable extra and launches for a result. initView reads it back into
 * the shared search field, shows it through updateView and wires the buttons. The category and
 * attribute pickers report back through onActivityResult, which writes ids and names into that
 * same field. The search button returns the field with RESULT_OK.
 */
package cn.evretra.android.saas.sales.ui.module.mall.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.MallProductManageSearchEntity

/**
 * 商品管理-筛选
 */
class ProductManageFilterActivity : ToolbarActivity() {
    /**
     * Holds the filter being edited. It is set in initView before any click can happen, and every
     * later read uses safe calls.
     */
    private var search: MallProductManageSearchEntity?=null

    companion object {
        fun start(activity: Activity, search:MallProductManageSearchEntity) {
            val intent = Intent(activity, ProductManageFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            // The caller gets the edited filter in its own onActivityResult under request code
            // 0x1048, in the "intent_search_entity" extra.
            activity.startActivityForResult(intent,0x1048)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_manage_filter)
        initView()
    }

    private fun initView() {
        setToolbarTitle("筛选")
        // The cast requires the caller to have supplied this extra. It must run before updateView,
        // which renders from search.
        search = intent.getSerializableExtra("intent_search_entity") as MallProductManageSearchEntity

        updateView()
        findViewById<LinearLayout>(R.id.ll_category).setOnClickListener{
            //选择分类
            ProductCategorySelectActivity.start(this,0,search?.category_id)
        }
        findViewById<LinearLayout>(R.id.ll_attr).setOnClickListener{
            //选择属性
            MarketingAttrSelectActivity.start(this,search?.attributes_id,true)
        }
        findViewById<AppCompatButton>(R.id.btn_clear).setOnClickListener{
            //重置
            search = MallProductManageSearchEntity()
            // Re-rendering is needed so that the old category, attribute and switch state stop
            // showing after the reset.
            updateView()
        }
        findViewById<AppCompatButton>(R.id.btn_search).setOnClickListener{
            //搜索
            val intent = Intent()
            // The switch is only copied into the entity here, so toggling it alone does not change
            // search. For example, a checked switch stores "1" and an unchecked one stores "0".
            search?.set_only_show_empty(if(findViewById<Switch>(R.id.sv_show_empty).isChecked){"1"}else{"0"})
            intent.putExtra("intent_search_entity",search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

    }

    private fun updateView() {
        findViewById<TextView>(R.id.tv_category_name).text = search?.category_name
        findViewById<TextView>(R.id.tv_attr).text = search?.attributes_name
        // Only the exact value "1" turns the switch on; "0", null or any other value leaves it
        // off.
        findViewById<Switch>(R.id.sv_show_empty).isChecked = search?.is_only_show_empty() == "1"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK fall through both branches, so cancelling a picker keeps
        // the previous selection.
        if (requestCode == 0x1026 && resultCode == Activity.RESULT_OK) {
            //选择分类 0x1026
            if(null != data){
                search?.category_id = data.getStringExtra("catId")
                search?.category_name = data.getStringExtra("catName")
                // Only the matching label is refreshed here; the switch and the other label keep
                // their current on-screen state.
                findViewById<TextView>(R.id.tv_category_name).text = search?.category_name
            }
        } else if (requestCode == 0x1126 && resultCode == Activity.RESULT_OK) {
            //选择属性 0x1126
            if(null != data){
                search?.attributes_id = data.getStringExtra("attrId")
                search?.attributes_name = data.getStringExtra("attrName")
                findViewById<TextView>(R.id.tv_attr).text = search?.attributes_name
            }

        }
    }
}
