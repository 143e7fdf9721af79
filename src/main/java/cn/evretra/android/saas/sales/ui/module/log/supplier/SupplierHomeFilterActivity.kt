/*
 * Lets the user edit a SupplierLogSearch filter (shop, supplier category and an owed-amount range)
 * and hands it back to the screen that opened it. The caller launches it through start() for a
 * result and passes the current filter as a serializable extra. initView reads that extra into
 * searchEntity. The shop and category pickers write their choices into it from onActivityResult.
 * The search button copies the typed amounts in and returns the entity with RESULT_OK under the
 * same extra key. Clear swaps in a fresh entity and redraws the views.
 */
package cn.evretra.android.saas.sales.ui.module.log.supplier

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Shop
import cn.evretra.android.saas.sales.entity.SupplierCate
import cn.evretra.android.saas.sales.entity.SupplierLogSearch
import cn.evretra.android.saas.sales.ui.module.common.ShopListActivity
import cn.evretra.android.saas.sales.util.Constant

import kotlinx.android.synthetic.main.activity_supplier_home_filter.*

class SupplierHomeFilterActivity : ToolbarActivity() {

    // The filter being edited; initView assigns it from the launching intent before any click
    // listener can run, and every later change goes into this object.
    private var searchEntity : SupplierLogSearch? = null

    companion object {

        /**
         * The context is cast to Activity, so it must be one; the edited filter comes back to that
         * Activity's onActivityResult under the same extra key.
         */
        fun start(context: Context, search: SupplierLogSearch) {
            val intent = Intent(context, SupplierHomeFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            (context as Activity).startActivityForResult(intent, 4168)
        }

    }

    override fun getToolbarTitle(): CharSequence {
        return "筛选"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_supplier_home_filter)
        initView()
    }

    private fun initView(){
        searchEntity = intent.getSerializableExtra("intent_search_entity") as SupplierLogSearch

        ll_shop.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@SupplierHomeFilterActivity, ShopListActivity::class.java)
                intent.putExtra("isFilterShop", false)
                intent.putExtra("isShowDisableShop",false)
                // Passes the current shop id so the shop list can mark the existing selection.
                intent.putExtra("selectId", searchEntity?.shop_id)
                startActivityForResult(intent, Constant.REQUEST_CODE_SHOP_LIST)
            }
        })

        ll_supplier_category.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The picked category returns through onActivityResult under request code 4388.
                SupplierCategoryActivity.start(this@SupplierHomeFilterActivity,searchEntity?.cat_id)
            }
        })

        btn_clear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Resets every field to the SupplierLogSearch defaults; nothing is returned to the
                // caller until search is pressed.
                searchEntity = SupplierLogSearch()
                updateView()
            }
        })

        btn_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The range is checked only when max is filled in: min "50" with max "20" gives 50
                // > 20, so the toast shows and the screen stays open; an empty max skips the
                // check.
                if (et_max_amount.text.toString().isNotEmpty() && NumberUtils.toDouble(et_min_amount.text.toString()) > NumberUtils.toDouble(et_max_amount.text.toString())) {
                    ToastUtils.show("金额区间最大金额不能小于最小金额")
                    return
                }

                // Both amounts are stored as raw text, empty strings included.
                searchEntity?.min_owed = et_min_amount.text.toString()
                searchEntity?.max_owed = et_max_amount.text.toString()
                val data = Intent()
                data.putExtra("intent_search_entity", searchEntity)
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        })

        updateView()
    }

    // Pushes the entity's fields into the views; it runs at start-up and after clear.
    private fun updateView(){
        tv_shop.text = searchEntity?.shop_name
        tv_supplier_category.text = searchEntity?.cat_name
        et_min_amount.setText(searchEntity?.min_owed)
        et_max_amount.setText(searchEntity?.max_owed)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves the filter unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == Constant.REQUEST_CODE_SHOP_LIST) {
            if (data != null) {
                val shop = data.getSerializableExtra("shop") as Shop
                searchEntity?.shop_id = shop.shopId
                searchEntity?.shop_name = shop.name

                // Only the shop label is refreshed, so amounts the user has typed but not yet
                // saved are kept.
                tv_shop.text = shop.name
            }
        } else if (requestCode == 4388) {
            if (data != null) {
                val supplierCategory = data.getSerializableExtra("supplierCategory") as SupplierCate
                searchEntity?.cat_id = supplierCategory.catId
                searchEntity?.cat_name = supplierCategory.name

                tv_supplier_category.text = supplierCategory.name
            }
        }
    }
}
