/*
 * Lists owners in a two-column pull-to-refresh grid, fetched twenty per page from
 * OrderNewService.getOwnerCommonList, and lets the user toggle each owner's state. Tapping a card
 * sends that one owner, with its current state, to setOwner. The two header buttons send every
 * owner currently loaded in the adapter. setOwner inverts the state it is given before sending it,
 * and on success reloads with isLoadMore false so the cards show the new states.
 */
package cn.evretra.android.saas.sales.ui.module.settings

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.OwnerSettingEntity
import cn.evretra.android.saas.sales.entity.OwnerSettingListEntity
import cn.evretra.android.saas.sales.entity.OwnerSettingSetParams
import cn.evretra.android.saas.sales.service.OrderNewService
import cn.evretra.android.saas.sales.ui.view.SpaceGridItemDecoration
import cn.evretra.android.saas.sales.ui.widget.OwnerSettingAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

/**
 * 货主设置
 *
 */
class OwnerSettingActivity : PullToRefreshActivity<OwnerSettingAdapter, OwnerSettingEntity>(),View.OnClickListener {
    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("货主设置")
        // Adds 10 dp of spacing, converted to pixels, between the grid cells.
        recyclerView.addItemDecoration(SpaceGridItemDecoration(UiUtils.dp2px(this, 10F), true))
        adapter.addHeaderView(getHeadView())
        adapter.setOnItemClickListener { adapter, view, position ->
            val ownerItemEntity = adapter?.getItem(position) as OwnerSettingEntity
            val listOf = arrayListOf(ownerItemEntity.owner_id.toString())
           setOwner( ownerItemEntity.state,listOf)
        }
        findViewById<LinearLayout>(R.id.ll_all_hide).setOnClickListener(this@OwnerSettingActivity)
        findViewById<LinearLayout>(R.id.ll_all_show).setOnClickListener(this@OwnerSettingActivity)
    }

    override fun onCreateLayoutManager(): RecyclerView.LayoutManager? {
        // Two columns, which is the grid the spacing decoration in onInit is applied to.
        return GridLayoutManager(this, 2)//创建布局管理
    }

    override fun onCreateAdapter(): OwnerSettingAdapter? {
        return OwnerSettingAdapter(list)
    }
    private fun getHeadView(): View {
        val headView = LayoutInflater.from(activity).inflate(R.layout.layout_owner_setting_hv, null, false)
        return headView
    }
    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        OrderNewService.getOwnerCommonList(start, 20, null, null, 1)
            .compose(ResponseTransformer.transform())
            .compose(this.bindUntilDestroy())
            .subscribe(object : HttpObserver<OwnerSettingListEntity?>() {
                override fun onSucceed(data: OwnerSettingListEntity?) {
                    // The body is force-unwrapped and stamped with the requested start before it
                    // is handed to onLoadSuccess.
                    data!!.setStart(start)
                    onLoadSuccess(data)
                }

                override fun showPageView(): IPageView? {
                    return pageView
                }
            })
    }
    @SuppressLint("CheckResult")
    private fun setOwner( state: Int,ids: ArrayList<String>) {
        val ownerSettingSetParams = OwnerSettingSetParams()
        // The value sent is the inverse of the given state: 0 becomes "1" and any other value
        // becomes "0". For example, tapping an owner whose state is 0 sends "1".
        ownerSettingSetParams.state= if (state==0) "1" else "0"
        // The return_ fields are always sent with the same values: limit 20, start 0 and list 0,
        // alongside the owner ids.
        ownerSettingSetParams.return_limit=20
        ownerSettingSetParams.return_start=0
        ownerSettingSetParams.return_list=0
        ownerSettingSetParams.owner_ids=ids
        OrderNewService.setOwner(ownerSettingSetParams)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun onSucceed(data: Any?) {
                    // Every success triggers a full reload rather than patching rows, because one
                    // request can change many owners.
                    onLoad(false)
                }

                override fun showPageView(): IPageView? {
                    return pageView
                }
            })
    }
    @SuppressLint("CheckResult")
    override fun onClick(v: View) {
        // When nothing is loaded, both buttons only show a toast and send no request.
        if (adapter.data.isEmpty()) {
            ToastUtils.showShort("数据为空")
            return
        }
        when (v.id) {
            // Collects the id of every owner in the adapter, including those from pages already
            // loaded, and passes state 1, which setOwner sends as "0".
            com.iyuhu.trade.erp.R.id.ll_all_hide-> {
                val  ids= arrayListOf<String>()
                for (i in 0 until adapter.data.size) {
                     ids.add(adapter.data[i].owner_id.toString())
                 }
                setOwner(1,ids)

            }
            // Collects the same ids as above but passes state 0, which setOwner sends as "1".
            com.iyuhu.trade.erp.R.id.ll_all_show-> {
                val  ids= arrayListOf<String>()
                for (i in 0 until adapter.data.size) {
                     ids.add(adapter.data[i].owner_id.toString())
                 }
                setOwner(0,ids)

            }
        }
    }
    override fun onCreateContentResId(): Int {
        return R.layout.activity_owner_setting
    }
}
