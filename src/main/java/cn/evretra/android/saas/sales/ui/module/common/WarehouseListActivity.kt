/*
 * Warehouse picker that returns the tapped Warehouse to the caller and, when opened from home,
 * also switches the app-wide warehouse. The companion launchers differ only in the extras they set
 * (selectId, filter_warehouse, isStock, from_home, isAll) and in the request code. onLoad reads
 * these extras on every load to build the server query. Typing in the search box reloads from the
 * first page. Each response goes to onLoadSuccess, and the whole current list is cached through
 * SpEntityUtil.
 */
package cn.evretra.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.service.WarehouseService
import cn.evretra.android.saas.sales.ui.widget.WarehouseAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DataUtils
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpEntityUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import java.io.Serializable
import java.util.concurrent.TimeUnit

class WarehouseListActivity: PullToRefreshActivity<WarehouseAdapter, Warehouse>() {

    /**
     * Set once in onInit from the from_home extra. Only startFilterWarehouse2 sets that extra, and
     * it makes onItemClick update the global warehouse.
     */
    private var mFromHome: Boolean = false
    /**
     * Re-read from the intent on each onLoad. Launchers that ask for filtering put "1"; the others
     * leave it null.
     */
    private var mFilterWarehouse: String? = null
    companion object {

        fun start(context: Context, selectId: String? = null) {
            val intent = Intent(context, WarehouseListActivity::class.java)
            intent.putExtra("selectId", selectId)
            (context as Activity).startActivityForResult(intent, 4097)
        }

        fun startFilterWarehouse(context: Context, isStock: Boolean? = false) {
            val intent = Intent(context, WarehouseListActivity::class.java)
            intent.putExtra("filter_warehouse", "1")
            intent.putExtra("isStock", isStock)
            (context as Activity).startActivityForResult(intent, 4097)
        }

        fun startFilterWarehouse2(context: Context, isStock: Boolean? = false) {
            val intent = Intent(context, WarehouseListActivity::class.java)
            intent.putExtra("filter_warehouse", "1")
            intent.putExtra("isStock", isStock)
            intent.putExtra("from_home", true)
            (context as Activity).startActivityForResult(intent, 4097)
        }

        fun startFilterWarehouse(context: Context, isStock: Boolean? = false, warehouseId: String? = null) {
            val intent = Intent(context, WarehouseListActivity::class.java)
            intent.putExtra("filter_warehouse", "1")
            intent.putExtra("isStock", isStock)
            intent.putExtra("selectId", warehouseId)
            (context as Activity).startActivityForResult(intent, 4097)
        }

        /**
         * Sets no extras, so the list is filtered by the saved shop and no row is preselected.
         */
        fun start(context: Context, requestCode: Int) {
            val intent = Intent(context, WarehouseListActivity::class.java)
            (context as Activity).startActivityForResult(intent, requestCode)
        }

        fun startFilterWarehouse(context: Context, requestCode: Int, selectId: String? = null) {
            val intent = Intent(context, WarehouseListActivity::class.java)
            intent.putExtra("filter_warehouse", "1")
            intent.putExtra("selectId", selectId)
            (context as Activity).startActivityForResult(intent, requestCode)
        }

        /**
         * 出入库选择仓库
         */
        fun startForStock(context: Context, requestCode: Int, selectId: String? = null) {
            val intent = Intent(context, WarehouseListActivity::class.java)
            intent.putExtra("isStock", true)
            intent.putExtra("selectId", selectId)
            (context as Activity).startActivityForResult(intent, requestCode)
        }

        /**
         * 不按门店过滤，选择全部仓库
         */
        fun startForAll(context: Context, requestCode: Int, selectId: String? = null) {
            val intent = Intent(context, WarehouseListActivity::class.java)
            intent.putExtra("isAll", true)
            intent.putExtra("selectId", selectId)
            (context as Activity).startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreateAdapter(): WarehouseAdapter  {
        // Null when the launcher gave no selectId, e.g. start(context, requestCode).
        val selectId = intent.getStringExtra("selectId")
        return WarehouseAdapter(list, selectId = selectId)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择仓库")
        findViewById<ClearEditText>(R.id.et_search).hint = "请输入仓库名称"
        mFromHome = intent.getBooleanExtra("from_home", false)

        // After a pause of TEXT_CHANGE_TIME_SPAN ms, each edit to the search box reloads from
        // offset 0 with the new keyword. skipInitialValue avoids a load when the view is first
        // bound.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search))
            .skipInitialValue()
            .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
            .compose(RxHelper.ioMainThread())
            .compose(bindUntilDestroy())
            .subscribe {image ->
                onLoad(false)
            }
    }

    override fun onLoad(isLoadMore: Boolean) {
        val isAll = intent.getBooleanExtra("isAll", false)
        val isStock = intent.getBooleanExtra("isStock", false)
        // isAll drops the shop filter by passing a null shopId. Otherwise the shop id saved under
        // sp_shop_id limits the warehouses.
        val shopId = if (isAll) null else SpUtils.getString("sp_shop_id")

        // The next page follows the one last loaded, as the "全部" row on the first page is not
        // one of the server's rows.
        val start = if (isLoadMore) listData.pageStart + 20 else 0
        mFilterWarehouse = intent.getStringExtra("filter_warehouse")

        // Requests 20 rows from offset start, with the search box text as keyword. For example,
        // loading more after a first page with pageStart 0 asks from offset 20.
        WarehouseService.list(start, 20, 0, shopId, mFilterWarehouse, findViewById<ClearEditText>(R.id.et_search).text.toString())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object: HttpObserver<ListData<Warehouse>>() {
                    override fun onSucceed(t: ListData<Warehouse>?) {
                        if (t != null) {
                            // The offset used for this request is written onto the response before
                            // it is handed on.
                            t.start = start
                            // Only stock pickers get the "all" row, and only on the first page;
                            // its warehouseId is empty.
                            if (isStock && start ==0){
                                t.list.add(0, Warehouse("", "全部"))
                            }
                            onLoadSuccess(t)
                        }

                        // Runs even when the body is null, caching whatever the list currently
                        // holds.
                        SpEntityUtil.setWarehouseList(list)
                    }

                    override fun showPageView(): IPageView = this@WarehouseListActivity
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)

        val warehouse = list[position]

        // Example: if warehouse A is the saved global one and B is tapped, A's goods data is
        // saved, B's is restored, and then B becomes global. With no saved global id, nothing is
        // saved or restored and the tapped warehouse is simply set.
        if (mFromHome) {
            val warehouseId = SpUtils.getString("sp_global_warehouse_id")
            if (!TextUtils.isEmpty(warehouseId)) {
                // 保存之前仓库的UI数据，切换到其他仓库时恢复该仓库的数据
                DataUtils.saveGoodsData(warehouseId)
                if (warehouseId != warehouse?.warehouseId) {
                    DataUtils.restoreGoodsData(warehouse?.warehouseId ?: "")
                }
            }
            SpEntityUtil.setGlobalWarehouse(warehouse?.warehouseId ?: "", warehouse?.name ?: "", warehouse?.type?:"")
        }

        val intent = Intent()
        // The caller reads the chosen Warehouse from the intent_warehouse extra; the "all" row is
        // returned the same way.
        intent.putExtra("intent_warehouse", adapter.data[position] as Serializable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getEmptyType(): Int {
        val keyWord = findViewById<ClearEditText>(R.id.et_search).text.toString()
        // Picks the empty-view type by whether a keyword is typed: 3 with an empty search box, 0
        // otherwise.
        return if (keyWord.isNullOrEmpty()) 3 else 0
    }

    override fun getContentResId() = R.layout.activity_warehouse_list
}
