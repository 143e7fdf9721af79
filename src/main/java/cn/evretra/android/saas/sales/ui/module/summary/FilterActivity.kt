/*
 * Edits a SellSummarySearch received through the launching intent and hands it back to the caller
 * as the activity result. Every picker writes into the shared `search` field and mirrors the
 * chosen label into its text view. Category and business type are picked in single-choice dialogs:
 * categories are fetched from StockService on each tap, while the types are a fixed list. Goods,
 * owner and batch are picked in other activities, and their results arrive in onActivityResult
 * keyed by request code. The search button returns `search` with RESULT_OK, and the clear button
 * replaces it with a fresh instance.
 */
package cn.evretra.android.saas.sales.ui.module.summary

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.BusinessType
import cn.evretra.android.saas.sales.entity.GoodsCategory
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.SellSummarySearch
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.owner.Owner
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.evretra.android.saas.sales.ui.module.purchase.GoodsListPurchaseActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils
import kotlinx.android.synthetic.main.activity_filter_sell_summary_product.*

class FilterActivity : ToolbarActivity() {

    // Remembers the last chosen dialog row so the dialog reopens with it preselected; the clear
    // button does not reset it or typeSelectIndex.
    private var categorySelectIndex: Int = 0
    private var typeSelectIndex: Int = 0

    override fun getToolbarTitle(): CharSequence = "搜索"

    companion object {
        /**
         * Casts the context to Activity, so any non-Activity context throws; the result comes back
         * under request code 0 with the edited search under "search".
         */
        fun start(context: Context, search: SellSummarySearch) {
            val intent = Intent(context, FilterActivity::class.java)
            intent.putExtra("search", search)
            (context as Activity).startActivityForResult(intent, 0)
        }
    }

    protected var goodsList = arrayListOf<GoodsItem>()

    internal var search = SellSummarySearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_sell_summary_product)

        // Requires the "search" extra; if it is absent the non-null cast throws.
        search = intent.getSerializableExtra("search") as SellSummarySearch

        // The product name is shown only when product_id is non-empty, so a name without an id
        // displays blank.
        tv_goods_name.text = if (TextUtils.isEmpty(search.product_id)) null else search.product_name
        tv_category.text = if (TextUtils.isEmpty(search.cat_name)) null else search.cat_name
        tv_type.text = if (!TextUtils.isEmpty(search.batch_name)) search.batch_name else null
        tv_owner.text = search.owner_name
        tv_batch.text = search.batch_number

        tv_begin_date.text = search.beginDate
        tv_end_date.text = search.endDate

        vg_begin_date.setOnClickListener {
            val dateSelectUtils = DateSelectUtils(this)
            // The begin and end rows open the same range dialog and both store both dates, keeping
            // the views and `search` in step whichever row was tapped.
            dateSelectUtils.showDateDialog(tv_begin_date.text.toString(), tv_end_date.text.toString(), object : DateSelectUtils.Listener {
                override fun onConfirm(startDate: String, endDate: String) {
                    tv_begin_date.text = startDate
                    tv_end_date.text = endDate
                    search.beginDate = startDate
                    search.endDate = endDate
                }

            })
        }

        vg_end_date.setOnClickListener {
            val dateSelectUtils = DateSelectUtils(this)
            // Identical to the begin-date handler except for the trailing argument 1 passed to
            // showDateDialog.
            dateSelectUtils.showDateDialog(tv_begin_date.text.toString(), tv_end_date.text.toString(), object : DateSelectUtils.Listener {
                override fun onConfirm(startDate: String, endDate: String) {
                    tv_begin_date.text = startDate
                    tv_end_date.text = endDate
                    search.beginDate = startDate
                    search.endDate = endDate
                }

            }, 1)
        }

        btn_clear.setOnClickListener {
            // A new instance drops every filter; setClear then supplies the dates that are shown
            // again below.
            search = SellSummarySearch()
            tv_goods_name.text = null
            tv_category.text = null
            tv_type.text = null
            tv_owner.text = null
            tv_batch.text = null
            search.setClear()
            tv_begin_date.text = search.beginDate
            tv_end_date.text = search.endDate
        }

        btn_search.setOnClickListener {
            val intent = Intent()
            // Returns the live `search` object, including any edits made before a clear replaced
            // it.
            intent.putExtra("search", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        ll_goods.setOnClickListener { GoodsListPurchaseActivity.start(this, "", goodsList, 1) }

        ll_category.setOnClickListener { loadCategoryList() }

        ll_type.setOnClickListener { showTypeListDialog() }

        ll_owner.setOnClickListener {
            OwnerSelectActivity.start(this)
        }

        ll_batch.setOnClickListener {
            BatchSelectActivity.start(this, search.batch_number)
        }
    }


    private fun loadCategoryList() {
        // Categories are requested on every tap; the dialog appears only on success, and a null
        // response body makes `t!!` throw.
        StockService.catStat("")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<GoodsCategory>>() {

                    override fun onSucceed(t: ListData<GoodsCategory>?) {
                        showCategoryListDialog(t!!.list)
                    }

                })
    }

    private fun showCategoryListDialog(list: List<GoodsCategory>) {
        // `names` is built in the same order as `list`, so the dialog index addresses the matching
        // category, e.g. row 2 stores list[2].catId and its name.
        val names = ArrayList<String?>()
        for (category in list) names.add(category.name)
        CommonSelectDialog.Builder(this)
                .title("请选择分类")
                .items(names)
                .itemsCallbackSingleChoice(categorySelectIndex) { _, _, index, _ ->
                    categorySelectIndex = index
                    tv_category.text = list[categorySelectIndex].name
                    search.cat_id = list[categorySelectIndex].catId
                    search.cat_name = list[categorySelectIndex].name
                }.show()
    }

    private fun showTypeListDialog() {
        val types = arrayListOf<BusinessType>()
        // Each type's position equals its batch_type, e.g. picking row 3 stores batch_type 3 and
        // name 代卖.
        types.add(BusinessType("全部", 0))
        types.add(BusinessType("自营非批", 1))
        types.add(BusinessType("自营批", 2))
        types.add(BusinessType("代卖", 3))
        val names = arrayListOf<String>()
        for (type in types) names.add(type.name!!)
        CommonSelectDialog.Builder(this)
                .title("请选择业务类型")
                .items(names)
                .itemsCallbackSingleChoice(typeSelectIndex) { _, _, index, _ ->
                    typeSelectIndex = index
                    tv_type.text = types[typeSelectIndex].name
                    search.batch_type = types[typeSelectIndex].batch_type
                    search.batch_name = types[typeSelectIndex].name
                }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode is not checked; any return that carries data is applied.
        super.onActivityResult(requestCode, resultCode, data)

        // 4116: goods picked, 4132: owner picked, 4129: batch picked
        if (requestCode == 4116 && data != null) {
            // Goods come back as a Stock under "salesOrderItem"; its id and name become the
            // product filter.
            val stock = data.getSerializableExtra("salesOrderItem") as Stock
            search.product_id = stock.productId
            search.product_name = stock.name
            tv_goods_name.text = stock.name
        } else if (requestCode == 4132 && data != null) {
            val owner = data.getSerializableExtra("owner") as Owner
            // A null owner id or name is stored as an empty string.
            search.owner_id = owner.ownerId ?: ""
            search.owner_name = owner.name ?: ""
            tv_owner.text = search.owner_name
        } else if (requestCode == 4129 && data != null) {
            val batchInfo = data.getStringExtra("intent_batch_info")
            // is_agent becomes "0" only when agentSellId is exactly "0"; a missing extra or any
            // other value gives "1".
            if (data.getStringExtra("agentSellId") == "0") {
                search.is_agent = "0"
            } else {
                search.is_agent = "1"
            }
            tv_batch.text = batchInfo
            search.batch_number = batchInfo
        }
    }

}
