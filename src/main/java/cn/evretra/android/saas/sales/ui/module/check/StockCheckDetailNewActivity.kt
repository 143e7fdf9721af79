/*
 * Fetches one stock-check order by the "checkId" extra and lists its goods. onInit binds the
 * adapter to the fixed goodsList once. Each onLoad empties that same list and refills it from the
 * response, so a reload replaces the rows instead of appending to them.
 */
package cn.evretra.android.saas.sales.ui.module.check

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.StockCheckDetail
import cn.evretra.android.saas.sales.entity.StockCheckGoods
import cn.evretra.android.saas.sales.service.StockCheckService
import cn.evretra.android.saas.sales.ui.widget.StockCheckGoodsAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

/**
 * 盘点单详情：the counted goods of one stock-check order (draft or final), each with its stock
 * before the count, the counted stock, the difference and the profit or loss.
 */
class StockCheckDetailNewActivity : ProgressActivity() {

    companion object {
        fun start(context: Context?, checkId: String?) {
            // With a null context nothing is started.
            context?.startActivity(Intent(context, StockCheckDetailNewActivity::class.java).putExtra("checkId", checkId))
        }
    }

    private val goodsList = arrayListOf<StockCheckGoods>()
    /**
     * The adapter shares this list instance, so updating the list and then notifying is enough.
     */
    private val goodsAdapter = StockCheckGoodsAdapter(goodsList)

    override fun getToolbarTitle(): CharSequence = "盘点单详情"

    override fun onCreateContentResId(): Int = R.layout.activity_stock_check_detail_new

    override fun onInit(savedInstanceState: Bundle?) {
        val rvGoods = findViewById<RecyclerView>(R.id.rv_goods)
        rvGoods.layoutManager = LinearLayoutManager(this)
        rvGoods.adapter = goodsAdapter
    }

    override fun onLoad() {
        StockCheckService.getDetailData(intent.getStringExtra("checkId"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StockCheckDetail>() {
                    // Loading and error states are shown through the screen's page view.
                    override fun showPageView(): IPageView = pageView

                    override fun onSucceed(t: StockCheckDetail?) {
                        goodsList.clear()
                        // A null detail or a null products list leaves the screen showing no
                        // goods.
                        t?.products?.let { goodsList.addAll(it) }
                        goodsAdapter.notifyDataSetChanged()
                    }
                })
    }
}
