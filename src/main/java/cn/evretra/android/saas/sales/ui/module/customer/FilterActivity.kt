/*
 * Edits a CustomerSearch received under the "search" extra and returns it under the same key.
 * Customer type and shop are picked in other activities, whose results arrive in onActivityResult.
 * The area is picked in a dialog, and the state is read from the switch only when searching.
 * updateView copies the search into the views on start and after clearing, while each picker
 * writes its own text view directly.
 */
package cn.evretra.android.saas.sales.ui.module.customer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AreaEntity
import cn.evretra.android.saas.sales.entity.CustomerSearch
import cn.evretra.android.saas.sales.entity.CustomerType
import cn.evretra.android.saas.sales.entity.Shop
import cn.evretra.android.saas.sales.ui.module.common.ShopListActivity
import cn.evretra.android.saas.sales.ui.module.finance.CustomerTypeListActivity
import cn.evretra.android.saas.sales.ui.view.dialog.AreaSelectDialog
import cn.evretra.android.saas.sales.util.Constant

import kotlinx.android.synthetic.main.activity_customer_filter.*

class FilterActivity : ToolbarActivity() {
    // Replaced in onCreate by the caller's object; if that extra is missing, the cast throws.
    private var search = CustomerSearch()

    override fun getToolbarTitle(): CharSequence = "筛选"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_filter)
        search = intent.getSerializableExtra("search") as CustomerSearch
        vg_customer_type.setOnClickListener {
            val intent = Intent(activity, CustomerTypeListActivity::class.java)
            intent.putExtra("selectId", search.customerTypeId)
            startActivityForResult(intent, Constant.REQUEST_CODE_CUSTOMER_TYPE_LIST)
        }
        vg_area.setOnClickListener {
            showCityPicker()
        }
        vg_shop.setOnClickListener {
            ShopListActivity.start(this, search.shopId)
        }
        btn_clear.setOnClickListener {
            // A new CustomerSearch resets every filter, including the area list and state, and the
            // views are redrawn from it.
            search = CustomerSearch()
            updateView()
        }
        btn_search.setOnClickListener {
            val data = Intent()
            // A checked switch means no state filter (null); an unchecked switch means "0".
            search.state = if (sv_state.isChecked) null else "0"
            data.putExtra("search", search)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        updateView()
    }

    private fun updateView() {
        tv_customer_type.text = search.customerTyeName
        tv_area.text = search.areaName
        tv_shop.text = search.shopName
        // This is the inverse of the mapping on search: any state other than "0", including null,
        // shows as checked.
        sv_state.isChecked = search.state != "0"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A choice is applied only when data is non-null; resultCode is not consulted.
        when (requestCode) {
            Constant.REQUEST_CODE_CUSTOMER_TYPE_LIST -> {
                if (data != null) {
                    val customerType = data.getSerializableExtra("customerType") as CustomerType
                    tv_customer_type.text = customerType.name
                    // A null id or name from the picker is stored as an empty string.
                    search.customerTypeId = customerType.typeId ?: ""
                    search.customerTyeName = customerType.name ?: ""
                }
            }
            Constant.REQUEST_CODE_SHOP_LIST -> {
                if (data != null) {
                    val shop = data.getSerializableExtra("shop") as Shop
                    search.shopId = shop.shopId
                    search.shopName = shop.name
                    tv_shop.text = shop.name
                }
            }
        }
    }

    private fun showCityPicker() {
        // Passes in the stored area list, which onConfirm replaces with the list the dialog
        // returns.
        val dialog = AreaSelectDialog(this, search.mAreaList)
        dialog.setListener(object : AreaSelectDialog.Listener {
            override fun onConfirm(selectList: ArrayList<AreaEntity>) {
                search.mAreaList = selectList
                if (selectList.isNotEmpty())
                    // areaId takes the id of the last entry; an empty selection leaves the
                    // previous areaId in place.
                    search.areaId = selectList[selectList.size - 1].id
                // Names are joined with no separator, so ["North", "East"] gives "NorthEast".
                var areaName = ""
                for (item in search.mAreaList) {
                    areaName += item.name
                }
                search.areaName = areaName
                tv_area.text = areaName
            }
        })
        dialog.show()
    }


    companion object {

        /**
         * Starts for result under 4403; context must be an Activity for the cast to succeed.
         */
        fun start(context: Context, search: CustomerSearch) {
            val intent = Intent(context, FilterActivity::class.java)
            intent.putExtra("search", search)
            (context as Activity).startActivityForResult(intent, 4403)
        }
    }
}
