/*
 * Shows a paged list of batches from ReplenishService and hands the tapped one back to the screen
 * that opened it. start() opens the screen for a result. onLoad fetches pages of 20 and fills each
 * item's name from its batch number before passing the page to the ListActivity base. onItemClick
 * returns the chosen BatchInfo with RESULT_OK and closes the screen.
 */
package cn.evretra.android.saas.sales.ui.module.complain

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.ReplenishService
import cn.evretra.android.saas.sales.ui.widget.BatchInfoAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import java.io.Serializable

/**
 * 批次信息列表
 */
class BatchInfoActivity : ListActivity<BatchInfoAdapter, BatchInfo>() {

    companion object {
        fun start(activity: Activity) {
            // The caller's onActivityResult must match request code 4129 and read the "batchInfo"
            // extra.
            activity.startActivityForResult(Intent(activity, BatchInfoActivity::class.java), 4129)
        }
    }

    override fun onCreateAdapter(): BatchInfoAdapter = BatchInfoAdapter(list)


    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("批次选择")
    }

    override fun getContentResId() = R.layout.activity_batch_info

    override fun onLoad(isLoadMore: Boolean) {
        // start is kept in a local so the response can be stamped with the offset this request
        // asked for.
        val start = listData.getPageStart(isLoadMore)
        ReplenishService.getBuyComplainBatchList(start, 20, null)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<BatchInfo>>() {
                override fun onSucceed(t: ListData<BatchInfo>?) {
                    t?.apply {
                        for (item in list) {
                            // A null batchNumber becomes an empty string, so name is never left
                            // null here.
                            item.name = item.batchNumber ?: ""
                        }
                        // The page records the offset it was requested with before onLoadSuccess
                        // gets it.
                        this.start = start
                        onLoadSuccess(this)
                    }
                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = list[position]
        val result = Intent()
        // The cast is needed to pick the Serializable overload of putExtra, and it throws
        // ClassCastException at runtime if BatchInfo does not implement Serializable.
        result.putExtra("batchInfo", item as Serializable)
        setResult(Activity.RESULT_OK, result)
        finish()
    }
}
