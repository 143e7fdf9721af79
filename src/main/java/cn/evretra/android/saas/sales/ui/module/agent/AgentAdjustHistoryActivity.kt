/*
 * Lists the adjustment history of one consigned product with pull-to-refresh paging, and opens a
 * detail screen for adjustment entries. The product arrives as a serializable intent extra.
 * onCreateAdapter reads it into product, and onInit, onLoad and onItemClick all depend on that
 * assignment having happened first. onLoad pages the log by the product's warehouse, product, sell
 * id and container. onItemClick maps each entry's type_id to one of the two detail type names.
 */
package cn.evretra.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AdjustLog
import cn.evretra.android.saas.sales.entity.AgentAdjustProduct
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.AgentService
import cn.evretra.android.saas.sales.ui.widget.AgentAdjustHistoryAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class AgentAdjustHistoryActivity : PullToRefreshActivity<AgentAdjustHistoryAdapter, AdjustLog>() {

    override fun getContentResId(): Int {
        return R.layout.activity_agent_adjust_history
    }

    override fun getToolbarTitle(): CharSequence {
        return "其他出入库历史"
    }

    /**
     * Assigned in onCreateAdapter; since it is lateinit, reading it before then throws.
     */
    private lateinit var product: AgentAdjustProduct

    override fun onInit(savedInstanceState: Bundle?) {
        updateView(product)
    }

    /**
     * Fills the header with the product image, fixed-status icon, name, container number and
     * owner.
     */
    private fun updateView(product: AgentAdjustProduct) {
        ImageLoader.getInstance().load(product.img_url).into(findViewById<ImageView>(R.id.iv_pic))
        GoodUtil.setGoodIcon(product.is_fixed, findViewById<ImageView>(R.id.iv_flag))
        findViewById<TextView>(R.id.tv_name).text = product.name
        findViewById<TextView>(R.id.tv_container).text = String.format("代卖批次：%s", product.container_no)
        findViewById<TextView>(R.id.tv_owner).text = String.format("货主：%s", product.owner_name)
    }

    override fun onCreateAdapter(): AgentAdjustHistoryAdapter {
        product = intent.getSerializableExtra("product") as AgentAdjustProduct
        // The adapter shares the base list and also receives the product's is_fixed flag.
        return AgentAdjustHistoryAdapter(list, product.is_fixed)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // start comes from the base list data, based on whether this is a refresh or a load-more;
        // each page asks for 20 items.
        val start = listData.getPageStart(isLoadMore)
        AgentService.getAdjustLogList(start, 20, product.warehouse_id, product.product_id, product.agent_sell_id, product.container_no)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AdjustLog>>() {
                    override fun onSucceed(t: ListData<AdjustLog>?) {
                        // The request offset is stamped onto the result, so the base class
                        // receives it along with the page.
                        t!!.start = start
                        onLoadSuccess(t)
                    }

                    override fun showPageView(): IPageView {
                        return pageView
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val adjustLog = list[position]
        val id = adjustLog.type_id
        // A null or empty type_id fails every check below, so tapping such a row opens nothing.
        val isNotWarehouseTransfer = !id.isNullOrEmpty()
        // For example, an entry whose type_id equals STOCK_LOG_TYPE_AGENT_IN opens the detail with
        // the in-type name, and that screen then loads the in-detail record by target_id.
        val isAgentIn = isNotWarehouseTransfer && id == Constant.STOCK_LOG_TYPE_AGENT_IN
        // Owner pull-out, foretaste and loss entries all open as the out type; any other type_id
        // is ignored.
        val isAgentOut = (id == Constant.STOCK_LOG_TYPE_OWNER_OUT
                || id == Constant.STOCK_LOG_TYPE_AGENT_SELL_FORETASTE
                || id == Constant.STOCK_LOG_TYPE_AGENT_SELL_LOSS) && isNotWarehouseTransfer
        if (isAgentIn) {
            // A missing target_id is passed as an empty string rather than null.
            AgentAdjustDetailActivity.start(this, product, adjustLog.target_id?:"", "代卖补货")
        } else if (isAgentOut) {
            AgentAdjustDetailActivity.start(this, product, adjustLog.target_id?:"", "货主拉走")
        }
    }

    companion object {
        /**
         * Only the product is passed; this screen reads nothing else from the intent.
         */
        fun start(activity: Activity, product: AgentAdjustProduct) {
            val intent = Intent(activity, AgentAdjustHistoryActivity::class.java)
            intent.putExtra("product", product)
            activity.startActivity(intent)
        }
    }
}
