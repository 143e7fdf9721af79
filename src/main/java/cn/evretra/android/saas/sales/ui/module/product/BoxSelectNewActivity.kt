/*
 * Pages plastic crates from PlasticBoxService into the pull-to-refresh list and returns the tapped
 * crate's id and name. The selectId passed to start is handed to the adapter. Each load asks for
 * 20 items starting at listData's page start. A null response is treated as an empty page.
 */
package cn.evretra.android.saas.sales.ui.module.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.service.PlasticBoxService
import cn.evretra.android.saas.sales.ui.widget.BoxSelectNewAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 胶筐选择: the chosen crate's id and name go back in "BoxId" and "BoxName"
 * (Constant.REQUEST_CODE_PLASTIC_BOX).
 */
class BoxSelectNewActivity : PullToRefreshActivity<BoxSelectNewAdapter, PlasticBox>() {
    /**
     * The adapter is built over the base class's list, the same list that onItemClick indexes.
     */
    override fun onCreateAdapter(): BoxSelectNewAdapter = BoxSelectNewAdapter(list).apply {
        selectId = intent.getStringExtra("selectId")
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择胶筐")
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The start comes from listData.getPageStart(isLoadMore), with 20 items per request.
        PlasticBoxService.list(listData.getPageStart(isLoadMore), 20, 0)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PlasticBox>>() {
                    override fun onSucceed(data: ListData<PlasticBox>?) {
                        // A null body becomes an empty ListData, so onLoadSuccess is still called.
                        onLoadSuccess(data ?: ListData())
                    }

                    override fun showPageView(): IPageView? = pageView
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val box = list[position]
        // The id is taken from the metarialId field of PlasticBox.
        setResult(Activity.RESULT_OK, Intent().putExtra("BoxId", box.metarialId).putExtra("BoxName", box.name))
        finish()
    }

    /**
     * The screen reuses the activity_supplier_category layout.
     */
    override fun getContentResId(): Int = R.layout.activity_supplier_category

    companion object {
        fun start(activity: Activity, selectId: String?) {
            val intent = Intent(activity, BoxSelectNewActivity::class.java)
            intent.putExtra("selectId", selectId)
            // Callers must match Constant.REQUEST_CODE_PLASTIC_BOX in their onActivityResult to
            // read "BoxId" and "BoxName".
            activity.startActivityForResult(intent, Constant.REQUEST_CODE_PLASTIC_BOX)
        }
    }
}
