/*
 * Lets the user pick a batch for a returned product and hands the choice back to the caller. The
 * list comes from the solitaire or the mall batch endpoint, depending on a launch flag, and is
 * narrowed by a keyword typed into the search box. Callers use start, which launches with request
 * code 4129. Tapping a row returns batchNumber and agentSellId with RESULT_OK and closes the
 * screen.
 */
package cn.evretra.android.saas.sales.ui.module.mall.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.LujiaService
import cn.evretra.android.saas.sales.ui.module.summary.BatchInfoAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.ui.module.summary.CommonBatchInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy

class SolitaireReturnProductBatchListActivity : ListActivity<BatchInfoAdapter, CommonBatchInfo>() {

    private var keyword: String? = null
    private var isSolitaireService = false
    override fun getContentResId(): Int {
        return R.layout.activity_solitaire_return_product_batch_list
    }

    override fun getToolbarTitle(): CharSequence {
        return "选择批次"
    }

    override fun onInit(savedInstanceState: Bundle?) {
        isSolitaireService = intent.getBooleanExtra("isSolitaireService",false)
        findViewById<ClearEditText>(R.id.et_search).apply {
            hint="请输入批次号"
        }
        // skipInitialValue stops a reload when the subscription is made, and LATEST keeps only the
        // newest text if typing outpaces delivery. Each change stores the keyword and refreshes
        // the list.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search))
                .skipInitialValue()
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe {
                    keyword = it.toString()
                    refresh()
                }
    }

    override fun onCreateAdapter(): BatchInfoAdapter {
        return BatchInfoAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The if-expression yields the request from either endpoint, so both get the same
        // transform, lifecycle binding and observer. isLoadMore is not used, so every load fetches
        // the full keyword-filtered list.
        if (isSolitaireService) {
            // The product type, order id and store product id come from the extras written by
            // start, and are read again on every load.
            LujiaService.getSolitaireReturnProductBatchList(keyword,
                    intent.getStringExtra("productType"),
                    intent.getStringExtra("orderId"),
                    intent.getStringExtra("storeProductId"))
        } else {
            LujiaService.getMallReturnProductBatchList(keyword,
                    intent.getStringExtra("productType"),
                    intent.getStringExtra("orderId"),
                    intent.getStringExtra("storeProductId"))
        }.compose(ResponseTransformer.transform())
        .compose(bindUntilDestroy())
        .subscribe(object : HttpObserver<ListData<CommonBatchInfo>>() {
            override fun onSucceed(t: ListData<CommonBatchInfo>?) {
                // A null response or a null list leaves the current rows untouched.
                t?:return
                t.list?.also {
                    onLoadSuccess(it)
                }
        }
        })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val intent= Intent().apply {
            // Both values are read from the activity's own list at the tapped position, not
            // through the adapter argument.
            putExtra("batchNumber",list[position].batchNumber)
            putExtra("agentSellId",list[position].agentSellId)
        }
        setResult(Activity.RESULT_OK,intent)
        finish()
    }

    companion object {
        public fun start(
                activity: Activity, productType: String?, orderId: String?, storeProductId: String?,isSolitaireService:Boolean
        ) {
            val intent = Intent(activity, SolitaireReturnProductBatchListActivity::class.java).apply {
                putExtra("productType", productType)
                putExtra("orderId", orderId)
                putExtra("storeProductId", storeProductId)
                putExtra("isSolitaireService",isSolitaireService)
            }
            // The caller receives the chosen batch in its onActivityResult under request code
            // 4129.
            activity.startActivityForResult(intent,4129)
        }
    }

}
