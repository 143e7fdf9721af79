/*
 * Lets the user pick up to five self-operated batches for the warehouse named in the intent and
 * keeps those picks through DataUtils. onInit seeds a working map from the stored picks, and the
 * adapter draws from that map. Each load fetches the batches, prunes stale picks and then shows
 * the rows. Row taps only toggle entries in the working map. The confirm menu item alone copies
 * the picks, in row order, into checkStates, persists them and closes the screen.
 */
package cn.evretra.android.saas.sales.ui.module.home

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.widget.BatchInfoDefaultAdapter
import cn.evretra.android.saas.sales.util.DataUtils
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpEntityUtil
import com.chad.library.adapter.base.BaseQuickAdapter

class SelectBatchInfoListActivity : PullToRefreshActivity<BatchInfoDefaultAdapter, BatchInfo>() {
    /**
     * Set from the "object_id" extra, and the !! throws if the caller leaves it out.
     */
    var warehouseId = ""
    /**
     * Working picks keyed by batch name; taps edit this map, and it is written out only on
     * confirm.
     */
    private var tempCheckStates = LinkedHashMap<String, BatchInfo>()
    private var checkStates = LinkedHashMap<String, BatchInfo>()
    private val maxSelectCount = 5
    override fun onCreateAdapter(): BatchInfoDefaultAdapter {
        // Built on checkStates, but onInit repoints the adapter to tempCheckStates, so unconfirmed
        // picks are what the rows reflect.
        return BatchInfoDefaultAdapter(list, checkStates)
    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择自营批次")
        warehouseId = intent.getStringExtra("object_id")!!
        tempCheckStates = DataUtils.getBatchInfoCheckStates()
        adapter.setCheckStates(tempCheckStates)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // isLoadMore is ignored, so every load requests the warehouse's full batch list with the
        // other filters empty.
        StockService.getBatchList(warehouseId, "", null, null, false, null, null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BatchInfo>>() {
                    override fun onSucceed(t: List<BatchInfo>?) {
                        // Batches with an empty batchNumber are dropped here, so they neither show
                        // nor keep a saved pick alive.
                        val checkedList = t!!.filter { it.batchNumber != "" }
                        // Pruning runs before onLoadSuccess, so the stored and working picks
                        // already fit the new batch set when it is shown.
                        checkList(checkedList)
                        onLoadSuccess(checkedList)
                        SpEntityUtil.setBatchInfoList(list)
                    }

                    override fun showPageView(): IPageView {
                        return this@SelectBatchInfoListActivity
                    }
                })
    }

    /**
     * Keeps only saved picks whose name still matches a loaded batch and stores that pruned map.
     * tempCheckStates is pruned to the loaded batches as well.
     */
    private fun checkList(checkedList: List<BatchInfo>) {
        val list = LinkedHashMap<String, BatchInfo>()
        val saved = DataUtils.getBatchInfoCheckStates()
        checkedList.forEach { checked ->
            saved.forEach { (key, value) ->
                if ((checked.name ?: "") == key) {
                    list[key] = value
                }
            }
        }
        DataUtils.setBatchInfoCheckStates(list)
        tempCheckStates.keys.retainAll(checkedList.map { it.name ?: "" })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // A null name becomes the key "", so all unnamed batches share one pick. Example: with
        // five picks, tapping a sixth unpicked row only shows the Snackbar; tapping a picked row
        // removes it and frees a slot.
        if (tempCheckStates[list[position].name ?: ""] == null) {
            if (tempCheckStates.size < maxSelectCount) {
                tempCheckStates[list[position].name ?: ""] = list[position]
            } else {
                Snackbar.make(view, "最多选择 $maxSelectCount 个", Snackbar.LENGTH_LONG).show()
            }
        } else {
            tempCheckStates.remove(list[position].name ?: "")
        }
        adapter.notifyDataSetChanged()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "确定").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == MENU_ITEM_DEFAULT_ID) {
            checkStates.clear()
            // Keeps only working picks whose name is still in list, in row order rather than tap
            // order. Leaving without confirm leaves the stored map as checkList last pruned it.
            list.forEach { checked ->
                tempCheckStates.forEach { (key, value) ->
                    if ((checked.name ?: "") == key) {
                        checkStates[key] = value
                    }
                }
            }
            DataUtils.setBatchInfoCheckStates(checkStates)
            finish()
        }

        return super.onOptionsItemSelected(menuItem)
    }
}
