/*
 * Lists shop stock 20 rows a page, reloading from the first page whenever the keyword, warehouse,
 * category, type or batch filter changes. Each filter is kept in its own field, and onLoad sends
 * them all together, so one change keeps the others applied. The category and batch pickers fetch
 * their choices first and open a single-choice dialog, whose first item clears that filter. The
 * totals row is refreshed from every response, including load-more pages.
 */
package cn.evretra.android.saas.sales.ui.module.stock

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.ButterKnife
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.GoodsCategory
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.StockList_New
import cn.evretra.android.saas.sales.entity.Stock_New
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.service.StockService_New
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.ui.widget.StockAdapter_New
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.common.ui.listener.SimpleTextWatcher

/**
 * 库存查询: the stock of the shop's goods, filtered by keyword, warehouse, category, type and batch, with the
 * number of goods, the stock count and the stock value over every row that matches. The toolbar
 * item opens the stock list to share with customers (推广库存).
 */
class StockHomeActivity_New : PullToRefreshActivity<StockAdapter_New, Stock_New>() {

    /**
     * The views are nullable fields, so each use below goes through a null-safe call and is
     * skipped when a view is missing.
     */
    @JvmField var et_search: EditText? = null
    @JvmField var tv_filter: TextView? = null
    @JvmField var view_line: View? = null
    @JvmField var tv_type_count: TextView? = null
    @JvmField var tv_stock_count_title: TextView? = null
    @JvmField var tv_stock_count: TextView? = null
    @JvmField var tv_stock_price: TextView? = null
    @JvmField var cb_cat: CheckBox? = null
    @JvmField var cb_product_type: CheckBox? = null
    @JvmField var cb_warehouse: CheckBox? = null
    @JvmField var ll_batch: RelativeLayout? = null
    @JvmField var cb_batch: CheckBox? = null

    /**
     * Starts empty, and every text change replaces it; the next load sends it as typed.
     */
    private var keyword = ""
    /**
     * Null means all warehouses. It also scopes the category list, which sends an empty string
     * when this is null.
     */
    private var warehouseId: String? = null
    /**
     * Null means all categories, chosen with the first dialog item.
     */
    private var catId: String? = null
    /**
     * Null for 全部, otherwise the string set in showTypeDialog.
     */
    private var batchType: String? = null
    /**
     * Null for all batches; otherwise the picked batch's number, which is also the filter label.
     */
    private var batchNumber: String? = null

    override fun onCreateAdapter() = StockAdapter_New(list)

    override fun getContentResId() = R.layout.activity_stock_home_new

    override fun getToolbarTitle(): CharSequence = "库存查询"

    override fun onInit(savedInstanceState: Bundle?) {
        // Binds before the listeners below use the view fields.
        ButterKnife.bind(this)
        et_search?.addTextChangedListener(object : SimpleTextWatcher() {
            // Every keystroke reloads the first page, so one request goes out per text change.
            override fun onTextChange(s: CharSequence) {
                keyword = s.toString()
                onLoad(false)
            }
        })
        // Passes the current warehouse so the list can mark it; the pick comes back in
        // onActivityResult.
        cb_warehouse?.setOnClickListener { WarehouseListActivity.startFilterWarehouse(this, true, warehouseId) }
        cb_cat?.setOnClickListener { requestCategoryList() }
        cb_product_type?.setOnClickListener { showTypeDialog() }
        cb_batch?.setOnClickListener { requestBatchList() }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Page 1 when isLoadMore is false, otherwise the offset after the rows already held;
        // filter changes always call with false, so old rows are replaced.
        val start = listData.getPageStart(isLoadMore)
        StockService_New.get_stock_list(start, 20, keyword, catId, batchType, warehouseId, batchNumber, null,
                SpUtils.getString("sp_shop_id"), "0", "0", "0")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StockList_New>() {
                    override fun showPageView() = this@StockHomeActivity_New

                    override fun onSucceed(t: StockList_New?) {
                        t ?: return
                        // A missing total shows "0" instead of the previous figure.
                        tv_type_count?.text = t.other?.productCount ?: "0"
                        tv_stock_count?.text = t.other?.package_ ?: "0"
                        tv_stock_price?.text = t.other?.amount ?: "0"
                        // Records the request's offset on the response so the base class knows
                        // whether to replace or append.
                        t.setStart(start)
                        onLoadSuccess(t)
                    }
                })
    }

    private fun requestCategoryList() {
        // Lists only the categories of the chosen warehouse, or sends an empty id when none is
        // chosen.
        StockService_New.get_cat_list(warehouseId ?: "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<GoodsCategory>>() {
                    override fun onSucceed(t: ListData<GoodsCategory>?) {
                        // A null response or list opens no dialog.
                        val cats = t?.list ?: return
                        // The dialog puts 全部 before the categories, so item n maps to cats[n - 1].
                        // For example, picking item 2 uses the second category, cats[1].
                        CommonSelectDialog.Builder(this@StockHomeActivity_New)
                                .title("请选择分类")
                                .items(arrayListOf("全部") + cats.map { it.name })
                                .itemsCallbackSingleChoice(-1) { _, _, which, _ ->
                                    catId = if (which == 0) null else cats[which - 1].catId
                                    // 全部 restores the generic label 全部分类 instead of showing the
                                    // word 全部.
                                    cb_cat?.text = if (which == 0) "全部分类" else cats[which - 1].name
                                    // Reloads from page 1 with the new category and the other
                                    // filters kept.
                                    onLoad(false)
                                }.show()
                    }
                })
    }

    /** 全部 sends no batch type; 自营 and 代卖 send "0" and "1", as the batch pickers' product_type. */
    private fun showTypeDialog() {
        // The list order sets the value sent, so adding or reordering items changes batchType.
        val types = arrayListOf("全部", "自营", "代卖")
        CommonSelectDialog.Builder(this)
                .title("请选择类型")
                .items(types)
                .itemsCallbackSingleChoice(-1) { _, _, which, _ ->
                    batchType = if (which == 0) null else (which - 1).toString()
                    // The label shows the picked type's own word except for 全部, which shows 全部类型.
                    cb_product_type?.text = if (which == 0) "全部类型" else types[which]
                    onLoad(false)
                }.show()
    }

    private fun requestBatchList() {
        // Fetches the shop's batches each time the filter is clicked, so the choices follow the
        // server.
        StockService_New.get_batch_list(SpUtils.getString("sp_shop_id"), null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<BatchInfo>>() {
                    override fun onSucceed(t: ListData<BatchInfo>?) {
                        // With no list, nothing opens and the batch filter stays as it was.
                        val batches = t?.list ?: return
                        CommonSelectDialog.Builder(this@StockHomeActivity_New)
                                .title("请选择批次")
                                .items(arrayListOf("全部批次") + batches.map { it.batchNumber })
                                .itemsCallbackSingleChoice(-1) { _, _, which, _ ->
                                    batchNumber = if (which == 0) null else batches[which - 1].batchNumber
                                    // Choosing 全部批次 sets batchNumber to null, so the label falls
                                    // back to 批次.
                                    cb_batch?.text = batchNumber ?: "批次"
                                    onLoad(false)
                                }.show()
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Needs a Warehouse under "intent_warehouse"; other codes or a cancelled pick keep the
        // current warehouse.
        if (requestCode == 4097 && resultCode == Activity.RESULT_OK && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            warehouseId = warehouse.warehouseId
            cb_warehouse?.text = warehouse.name
            // The category filter is kept, though the category list is scoped by warehouse.
            onLoad(false)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // MENU_ITEM_DEFAULT_ID links this item to the check in onOptionsItemSelected.
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "推广库存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only this item is handled here; others go to the base class.
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            ExtensionStockActivity.start(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
