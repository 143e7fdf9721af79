/*
 * Lists warehouses from the stock service in a pull-to-refresh page and returns the tapped one to
 * the caller. Callers open it through start() with startActivityForResult, and the filters travel
 * as intent extras. onInit caches the batch and product filters, and onLoad reads the remaining
 * extras on each load before fetching pages of 20. Each page goes to onLoadSuccess, after which
 * the adapter's whole list is saved through SpEntityUtil. A tap sends the row back under
 * "intent_warehouse" with RESULT_OK.
 */
package cn.evretra.android.saas.sales.ui.module.assembly

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.service.WarehouseService
import cn.evretra.android.saas.sales.ui.widget.WarehouseAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpEntityUtil

import com.chad.library.adapter.base.BaseQuickAdapter

import java.io.Serializable

class AssemblyWarehouseListActivity : PullToRefreshActivity<WarehouseAdapter, Warehouse>() {
    private var batchNumber: String? = null

    private var productId: String? = null

    /**
     * The adapter gets the same list object that onLoad later saves, with the "fixed" and
     * "selectId" extras passed through unchanged.
     */
    override fun onCreateAdapter(): WarehouseAdapter {
        val selectId = intent.getStringExtra("selectId")
        return WarehouseAdapter(list, intent.getStringExtra("fixed"), true, selectId)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择仓库")
        // These are null when start() received a null or empty value, since it then leaves the
        // extra out.
        batchNumber = intent.getStringExtra("batchNumber")
        productId = intent.getStringExtra("productId")
    }

    override fun onLoad(isLoadMore: Boolean) {
        // start() never sets isAll or isStock, so both are false unless another caller's intent
        // carries them.
        val isAll = intent.getBooleanExtra("isAll", false)
        val isStock = intent.getBooleanExtra("isStock", false)
        // With isAll no shop filter is sent; otherwise the shop id stored under "sp_shop_id" is
        // used.
        val shopId = if (isAll) null else SpUtils.getString("sp_shop_id")
        // Page size is 20, and a load-more asks for the page after the one last loaded, as the
        // "全部" row on the first page is not one of the server's rows.
        val start = if (isLoadMore) listData.pageStart + 20 else 0
        WarehouseService.listOfStock(start, 20, 0, shopId, batchNumber, productId, "1")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Warehouse>>() {
                    override fun onSucceed(t: ListData<Warehouse>?) {
                        // The requested offset is written into the page, so a load-more after the
                        // first page sends 20, then 40.
                        t!!.start = start
                        // The "全部" row with an empty id is added only on a first page, so each
                        // refresh adds it once at the top.
                        if (isStock && start == 0) {
                            t.list.add(0, Warehouse("", "全部"))
                        }
                        onLoadSuccess(t)
                        // This saves the full accumulated list, including any "全部" row.
                        SpEntityUtil.setWarehouseList(list)
                    }

                    override fun showPageView(): IPageView {
                        return this@AssemblyWarehouseListActivity
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val intent = Intent()
        // The row is cast to Serializable to go into the result intent.
        intent.putExtra("intent_warehouse", adapter.data[position] as Serializable)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    companion object {
        /**
         * Null or empty batchNumber, productId and fixed are left out, but selectId is always put,
         * even if null. context must be an Activity, or the cast fails.
         */
        fun start(context: Context,
                  requestCode: Int,
                  batchNumber: String?,
                  productId: String?,
                  fixed: String?,
                  selectId: String?) {
            val intent = Intent(context, AssemblyWarehouseListActivity::class.java)
            if (!batchNumber.isNullOrEmpty()) {
                intent.putExtra("batchNumber", batchNumber)
            }
            if (!productId.isNullOrEmpty()) {
                intent.putExtra("productId", productId)
            }
            if (!fixed.isNullOrEmpty()) {
                intent.putExtra("fixed", fixed)
            }
            intent.putExtra("selectId", selectId)
            (context as Activity).startActivityForResult(intent, requestCode)
        }
    }
}
