/*
 * Lets the user choose up to five containers for a warehouse and the stored stock owner, and keeps
 * the choice through DataUtils. The stored picks seed a working map that the adapter shows. Each
 * refresh fetches container stats, prunes both the stored and working picks to the names that came
 * back, and then displays the rows. Taps toggle working picks under the five-item cap. Only the
 * confirm item writes them to checkStates and storage and then finishes.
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
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Container
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.widget.ContainerDefaultAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DataUtils
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpEntityUtil
import com.chad.library.adapter.base.BaseQuickAdapter

class SelectContainerListActivity : PullToRefreshActivity<ContainerDefaultAdapter, Container>() {
    /**
     * Comes from the "object_id" extra, which must be present because !! throws otherwise.
     */
    var warehouseId = ""
    private var tempCheckStates = LinkedHashMap<String, Container>()
    private var checkStates = LinkedHashMap<String, Container>()
    /**
     * Cap on working picks, checked in onItemClick before an add.
     */
    private val maxSelectCount = 5

    override fun onCreateAdapter(): ContainerDefaultAdapter {
        // Created with checkStates and then switched to tempCheckStates in onInit, so taps show
        // before they are confirmed.
        return ContainerDefaultAdapter(list, checkStates)
    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择代卖批次")
        warehouseId = intent.getStringExtra("object_id")!!
        tempCheckStates = DataUtils.getContainerCheckStates()
        adapter.setCheckStates(tempCheckStates)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The stock owner id is read from SpUtils on every load. isLoadMore is unused, so each
        // load, paging included, fetches the whole list.
        StockService.containerStat(warehouseId, SpUtils.getString(Constant.SP_STOCK_OWNER_ID), null, null, null, null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Container>>() {
                    override fun onSucceed(t: List<Container>?) {
                        // Containers with an empty container_no are excluded from both the shown
                        // rows and the pruning.
                        val checkedList = t!!.filter { it.container_no != "" }
                        checkList(checkedList)
                        onLoadSuccess(checkedList)
                        // Runs after onLoadSuccess and stores the activity's list as it stands
                        // after that call, not the filtered argument.
                        SpEntityUtil.setContainerList(list)
                    }

                    override fun showPageView(): IPageView {
                        return this@SelectContainerListActivity
                    }
                })
    }

    /**
     * Keeps only the saved picks whose name matches a loaded container and stores that pruned map.
     * The working map is pruned to the loaded containers as well, so stale entries no longer count
     * toward the five-pick limit.
     */
    private fun checkList(checkedList: List<Container>) {
        val list = LinkedHashMap<String, Container>()
        val saved = DataUtils.getContainerCheckStates()
        checkedList.forEach { checked ->
            saved.forEach { (key, value) ->
                if (checked.name == key) {
                    list[key] = value
                }
            }
        }
        DataUtils.setContainerCheckStates(list)
        tempCheckStates.keys.retainAll(checkedList.map { it.name })
    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The container name is used directly as the key. Example: with picks {A,B,C,D,E}, tapping
        // F shows the limit Snackbar and leaves the map unchanged, while tapping C removes it so F
        // can then be added.
        if (tempCheckStates[list[position].name] == null) {
            if (tempCheckStates.size < maxSelectCount) {
                tempCheckStates[list[position].name] = list[position]
            } else {
                Snackbar.make(view, "最多选择 $maxSelectCount 个", Snackbar.LENGTH_LONG).show()
            }
        } else {
            tempCheckStates.remove(list[position].name)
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
            // The outer loop over list makes the stored order follow the rows rather than the
            // taps, and drops any pick whose name is no longer listed.
            list.forEach { checked ->
                tempCheckStates.forEach { (key, value) ->
                    if (checked.name == key) {
                        checkStates[key] = value
                    }
                }
            }
            // Only confirm persists the working picks, so backing out discards taps made on this
            // screen.
            DataUtils.setContainerCheckStates(checkStates)
            finish()
        }

        // Confirm also falls through to super, which every other menu item reaches directly.
        return super.onOptionsItemSelected(menuItem)
    }
}
