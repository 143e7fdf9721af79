/*
 * Lets the user pick a batch number for one owner from a searchable list and hands the choice back
 * to the caller. start carries the owner id in "object_id" and launches for a result; onInit reads
 * that id and wires the search box to onLoad, which fetches the matching containers, and a tapped
 * row is returned with RESULT_OK before the screen closes.
 */
package cn.evretra.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.accountlog.ContainerNo
import cn.evretra.android.saas.sales.service.AccountLogService
import cn.evretra.android.saas.sales.ui.widget.AgentBatchSelectAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpEntityUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy

import kotlinx.android.synthetic.main.activity_agent_batch_select.*

class AgentBatchSelectActivity : ListActivity<AgentBatchSelectAdapter, ContainerNo>() {

    companion object {

        /**
         * The caller receives the result in onActivityResult under
         * Constant.REQUEST_CODE_BATCH_INFO.
         */
        fun start(context: Activity, ownerId: String?) {
            val intent = Intent(context, AgentBatchSelectActivity::class.java)
            intent.putExtra("object_id", ownerId)
            context.startActivityForResult(intent, Constant.REQUEST_CODE_BATCH_INFO)
        }
    }


    private var keyword: String? = null
    private var ownerId: String? = null
    // Counts requests so that only the reply to the latest onLoad call is shown.
    private var loadSeq = 0

    override fun getToolbarTitle(): CharSequence = "选择批次号"

    override fun onCreateAdapter() = AgentBatchSelectAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {

        ownerId = intent.getStringExtra("object_id")

        et_search.hint="搜索批次号"

        //筛选条件
        RxTextView.textChanges(et_search)
                .skipInitialValue()
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe({
                    // Every text change, including one that empties the box, becomes the new
                    // keyword and reloads with isLoadMore false; skipInitialValue stops a load at
                    // subscribe time.
                    keyword = it.toString()
                    onLoad(false)
                })
    }

    override fun onLoad(isLoadMore: Boolean) {
        val pageStart = listData.getPageStart(isLoadMore)
        val seq = ++loadSeq
        // Page size Int.MAX_VALUE asks for all matches in one request; warehouse, owner, shop id
        // and keyword filter it.
        AccountLogService.getContainerList(pageStart, Int.MAX_VALUE,SpEntityUtil.getGlobalWarehouse()?.warehouseId, ownerId, SpUtils.getString("sp_shop_id"), null, keyword)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<ContainerNo?>?>() {
                    override fun showPageView(): IPageView = this@AgentBatchSelectActivity
                    override fun onSucceed(t: List<ContainerNo?>?) {
                        // Example: typing "A" then "AB" starts seq 1 and 2; if reply 1 arrives
                        // last, 1 != 2 and it is dropped.
                        if (seq != loadSeq) return
                        t?.let { onLoadSuccess(it) }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // The cast assumes every item is a ContainerNo; a null item would throw here.
        val containerNo = adapter?.getItem(position) as ContainerNo
        val intent = Intent()
        // The caller reads these two extras by key, so renaming them breaks the receiver.
        intent.putExtra("AgentSellId", containerNo.agent_sell_id)
        intent.putExtra("ContainerNo", containerNo.container_no)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCreateContentResId() = R.layout.activity_agent_batch_select
}
