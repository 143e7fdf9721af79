/*
 * Lets the user edit a supplier log detail search filter and returns it to the calling Activity as
 * a result. The caller's SupplierDetailSearch arrives as a serializable extra and is held in
 * searchEntity. The shop picker result, the bill type dialog and the date dialogs each change it
 * and its labels. Search sends it back under the same extra key. The bill type list is requested
 * once in onCreate and fills mTypeList, which the type dialog reads.
 */
package cn.evretra.android.saas.sales.ui.module.log.supplier

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.OrderType
import cn.evretra.android.saas.sales.entity.Shop
import cn.evretra.android.saas.sales.entity.SupplierDetailSearch
import cn.evretra.android.saas.sales.service.SupplierLogService
import cn.evretra.android.saas.sales.ui.module.common.ShopListActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils
import kotlinx.android.synthetic.main.activity_supplier_log_detail_filter.*

import java.util.ArrayList

class SupplierLogDetailFilterActivity : ToolbarActivity() {

    /**
     * Filled in place by getTypeList. It stays empty until that request succeeds, so a type dialog
     * opened before then has no items.
     */
    private var mTypeList: ArrayList<OrderType> = ArrayList()

    companion object {
        // The context is cast to Activity, so this must be called with an Activity. The edited
        // filter comes back to that Activity's onActivityResult with request code 4168 and
        // RESULT_OK.
        fun start(context: Context, search: SupplierDetailSearch) {
            (context as Activity).startActivityForResult(Intent(context, SupplierLogDetailFilterActivity::class.java).apply {
                putExtra("intent_search_entity", search)
            }, 4168)
        }
    }

    override fun getToolbarTitle() = "筛选"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_supplier_log_detail_filter)
        initView()
        getTypeList()
    }

    /**
     * Null only before initView runs; the null-safe calls below then do nothing.
     */
    private var searchEntity: SupplierDetailSearch? = null

    private fun initView() {
        // The extra must be present, because the plain cast does not accept null.
        searchEntity = intent.getSerializableExtra("intent_search_entity") as SupplierDetailSearch

        ll_shop.setOnClickListener {
            val intent = Intent(activity, ShopListActivity::class.java)
            intent.putExtra("isFilterShop", true)
            intent.putExtra("isShowDisableShop", false)
            startActivityForResult(intent, Constant.REQUEST_CODE_SHOP_LIST)
        }

        ll_bill_type.setOnClickListener {
            showTypeDialog()
        }

        ll_begin_date.setOnClickListener {
            // Both date rows open the same range dialog, seeded with the current label texts, and
            // both write start and end together.
            DateSelectUtils(this@SupplierLogDetailFilterActivity).showDateDialog(tv_begin_date.text.toString(), tv_end_date.text.toString(),
                    object : DateSelectUtils.Listener {
                        override fun onConfirm(startDate: String, endDate: String) {
                            tv_begin_date.text = startDate
                            tv_end_date.text = endDate
                            searchEntity?.start_date = startDate
                            searchEntity?.end_date = endDate
                        }
                    }
            )
        }

        ll_end_date.setOnClickListener {
            // Same as the begin-date dialog, except for the extra argument 1 passed to
            // showDateDialog.
            DateSelectUtils(this@SupplierLogDetailFilterActivity).showDateDialog(tv_begin_date.text.toString(), tv_end_date.text.toString(),
                    object : DateSelectUtils.Listener {
                        override fun onConfirm(startDate: String, endDate: String) {
                            tv_begin_date.text = startDate
                            tv_end_date.text = endDate
                            searchEntity?.start_date = startDate
                            searchEntity?.end_date = endDate
                        }
                    }, 1
            )
        }

        btn_clear.setOnClickListener {
            // Replaces the entity with a new default one rather than clearing fields, then
            // repaints every label from it.
            searchEntity = SupplierDetailSearch()
            updateView()
        }

        btn_search.setOnClickListener {
            val intent = Intent()
            // Uses the same key that start used, so the caller can read the result back the same
            // way.
            intent.putExtra("intent_search_entity", searchEntity)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        updateView()
    }

    private fun showTypeDialog() {
        CommonSelectDialog.Builder(this)
                .title("单据类型")
                .items(mTypeList)
                .itemsCallbackSingleChoice(searchEntity?.let { it.typeIndex } ?: 0, { _, _, which, text ->
                    searchEntity?.let { it.typeIndex = which }
                    // The position which indexes mTypeList, so the name and id stay matched to the
                    // stored index.
                    searchEntity?.let { it.deal_type_name = mTypeList[which].name }
                    searchEntity?.let { it.deal_type_id = mTypeList[which].id }
                    tv_bill_type_name.text = text
                })
                .show()
    }

    private fun updateView() {
        // A null field shows as an empty label, which happens after clear.
        tv_shop_name.text = searchEntity?.shop_name
        tv_bill_type_name.text = searchEntity?.deal_type_name
        tv_begin_date.text = searchEntity?.start_date
        tv_end_date.text = searchEntity?.end_date
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled shop pick leaves the filter unchanged.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == Constant.REQUEST_CODE_SHOP_LIST && data != null) {
            // The shop picker returns its choice as a serializable extra under "shop"; both id and
            // name are copied.
            val shop = data.getSerializableExtra("shop") as Shop
            searchEntity?.let { it.shop_id = shop.shopId }
            searchEntity?.let { it.shop_name = shop.name }
            tv_shop_name.text = searchEntity?.shop_name
        }
    }

    private fun getTypeList() {
        SupplierLogService.getTypeList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<OrderType>>() {
                    override fun onSucceed(list: List<OrderType>?) {
                        // The list is cleared and refilled rather than reassigned. A null response
                        // leaves it empty.
                        mTypeList.let {
                            it.clear()
                            if (list != null)
                                it.addAll(list)
                        }
                    }
                })
    }

}
