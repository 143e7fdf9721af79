/*
 * Lets the user pick a stock batch from a searchable, pull-to-refresh list and hands the chosen
 * one back to the caller. A caller opens the screen through the companion start, which packs the
 * mode, buy flag, preselected id and shop id into the intent. onInit reads the mode and shop id.
 * Both the search box pipeline and the base class's onLoad go through getPrimaryApi, which picks
 * one of three list endpoints by mode. Every response lands in Ob, which drops batches without a
 * batch number before filling the list, and a tap returns the batch as a result and closes the
 * screen.
 */
package cn.evretra.android.saas.sales.ui.module.accountlog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ResponseData
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.service.StockService_New
import cn.evretra.android.saas.sales.ui.widget.BatchInfoAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpEntityUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

import java.io.Serializable
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * 描述：批次选择列表Activity
 */
class BatchInfoListActivity : PullToRefreshActivity<BatchInfoAdapter, BatchInfo>() {

    /**
     * Current search text; null until the user types, and sent as the keyword filter on every list
     * request.
     */
    private var keyword: String? = null
    /**
     * Read once when the activity is constructed; its warehouseId narrows every list request.
     */
    private var warehouse: Warehouse? = SpEntityUtil.getGlobalWarehouse()
    private var start: Int? = 0
    private var mShopId: String? = null
    /**
     * Selects the endpoint in getPrimaryApi: 0, 1, or anything else; it stays 0 if the intent has
     * no type extra.
     */
    private var mType = 0


    companion object {
        /**
         * @param selectId 已选择的批次id
         * @param type 0、1、2 分别使用不同的批次列表接口
         * @param shopId 店铺id（type为1时使用）
         * @param isLogBuyAdd 是否是添加
         */
        fun start(
            activity: Activity, isLogBuyAdd: Boolean,
            type: Int,
            selectId: String? = null,
            shopId: String? = null
        ) {
            val intent = Intent(activity, BatchInfoListActivity::class.java)
            intent.putExtra(Constant.INTENT_BOOLEAN, isLogBuyAdd)
            intent.putExtra("type", type)
            intent.putExtra("selectId", selectId)
            intent.putExtra("shopId", shopId)
            // The caller must match this request code in its onActivityResult to receive the
            // batchInfo extra set in onItemClick.
            activity.startActivityForResult(
                intent,
                4129
            )
        }
    }

    override fun getEmptyType(): Int {
        // Returns 1 when keyword is null or empty, e.g. before any typing or after clearing the
        // box, otherwise 0.
        return if (keyword.isNullOrEmpty()) {
            1
        } else {
            0
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {

        mType = intent.getIntExtra("type", 0)
        mShopId = intent.getStringExtra("shopId")
        findViewById<ClearEditText>(R.id.et_search).hint = "请输入批次号"

        // skipInitialValue stops a request on subscription, debounce waits for typing to pause,
        // and switchMap drops any request still running when newer text arrives, so only the
        // latest keyword's result reaches Ob.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search))
            .skipInitialValue()
            .debounce(
                Constant.TEXT_CHANGE_TIME_SPAN,
                TimeUnit.MILLISECONDS
            )
            .toFlowable(BackpressureStrategy.LATEST)
            .switchMap { charSequence ->
                keyword = charSequence.toString()
                start = 0
                // Errors are turned into an empty stream so one failed search does not end the
                // text-change subscription.
                getPrimaryApi(true)
                    .compose(ResponseTransformer.transform<ListData<BatchInfo>>())
                    .onErrorResumeNext(Flowable.empty<ListData<BatchInfo>>())
            }
            .compose(this.bindUntilDestroy())
            .subscribe(Ob())
    }

    override fun onCreateAdapter(): BatchInfoAdapter {
        // The adapter gets the preselected id, which is null when the caller passed none.
        val selectId = intent.getStringExtra("selectId")
        return BatchInfoAdapter(list, selectId)
    }

    override fun onLoad(isLoadMore: Boolean) {
        getPrimaryApi(isLoadMore)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(Ob())
    }

    private fun getPrimaryApi(isLoadMore: Boolean): Flowable<ResponseData<ListData<BatchInfo>>> {
        // Page start comes from the list state; the type 0 branch does not use it.
        val start = listData.getPageStart(isLoadMore)
        when (mType) {
            0 -> {
                // Type 0 takes the shop from saved preferences rather than the intent, and may
                // send a null warehouse id.
                val shopId = SpUtils.getString(Constant.SP_SHOP_ID)
                val isBuy =
                    if (intent.getBooleanExtra(Constant.INTENT_BOOLEAN, false)) "1" else "0"
                val warehouseId = warehouse?.warehouseId
                val page = "1"
                return StockService_New.get_batch_list(
                    shopId,
                    isBuy,
                    warehouseId,
                    keyword,
                    page
                )
            }
            // Type 1 is the only mode that sends the shop id from the intent; a missing warehouse
            // becomes an empty string.
            1 -> return StockService.getBuyBatchList(
                start,
                warehouse?.warehouseId ?: "",
                if (intent.getBooleanExtra(Constant.INTENT_BOOLEAN, false)) "1" else "0",
                keyword,
                if (intent.getBooleanExtra(Constant.INTENT_BOOLEAN, false)) "1" else "0",
                mShopId
            )
            else -> return StockService.getBuyBatchList2(
                start,
                warehouse?.warehouseId ?: "",
                if (intent.getBooleanExtra(Constant.INTENT_BOOLEAN, false)) "1" else "0",
                keyword,
                if (intent.getBooleanExtra(Constant.INTENT_BOOLEAN, false)) "1" else "0"
            )
        }
    }

    override fun getToolbarTitle(): CharSequence? {
        return "批次列表"
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
        super.onItemClick(adapter, view, position)
        // list is the adapter's backing data, so position indexes the filtered batches as shown.
        val batchInfo = list[position]
        val data = Intent()
        // The cast throws if BatchInfo is not Serializable; RESULT_OK with this extra is what the
        // caller receives.
        data.putExtra("batchInfo", batchInfo as Serializable)
        setResult(RESULT_OK, data)
        finish()
    }

    override fun getContentResId(): Int {
        return R.layout.layout_search_pull_to_refresh
    }

    private inner class Ob : HttpObserver<ListData<BatchInfo>>() {
        override fun onSucceed(t: ListData<BatchInfo>?) {
            // A null payload is ignored, leaving the list unchanged.
            if (null == t) return
            val batchInfos = ArrayList<BatchInfo>()
            t.list.forEach {
                // Entries with a blank batch number are dropped, e.g. three results with one blank
                // number show two rows.
                if (StringUtils.isNotBlank(it.batchNumber)) {
                    batchInfos.add(it)
                }
            }
            onLoadSuccess(batchInfos)
        }

        override fun showPageView(): IPageView? {
            return pageView
        }
    }
}
