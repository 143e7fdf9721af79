/*
 * Shows one owner's paged detail records, with the owner taken from the "object_id" and
 * "OwnerName" extras, above a summary header. Three inputs trigger a reload through onLoad(false):
 * typed search text (keyword), the tab (type "1" or "2"), and a search entity returned from
 * OwnerLogDetailFilterActivity under request code 4168. onLoad sends all of them to
 * LogService.getOwnerFinancialDetailNew and discards stale replies by comparing against loadSeq.
 * For the first page it also fills the header and caches the owed amount, unused prepare amount
 * and isHavePrepare, which the two pay buttons forward to their screens. Tapping a row opens
 * AgentSettledDetailActivity for one deal type and hands every other type to OrderJumpUtils.
 */
package cn.evretra.android.saas.sales.ui.module.log.owner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.TabEntity
import cn.evretra.android.saas.sales.entity.log.OwnerLogDetailAmountEntity
import cn.evretra.android.saas.sales.entity.log.OwnerLogDetailEntity
import cn.evretra.android.saas.sales.entity.log.OwnerLogDetailSearchEntity
import cn.evretra.android.saas.sales.service.LogService
import cn.evretra.android.saas.sales.ui.module.log.agent.AgentSettledDetailActivity
import cn.evretra.android.saas.sales.ui.widget.OwnerLogDetailAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.OrderJumpUtils
import cn.evretra.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy
import io.reactivex.functions.Consumer

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_owner_log_detail.*

/**
 * Describe:业主流水详情二级界面
 */
class OwnerLogDetailActivity : PullToRefreshActivity<OwnerLogDetailAdapter, OwnerLogDetailEntity>() {


    // Parsed from other.amountOwed when a first page arrives. Until then it stays 0.0, and tv_pay
    // passes that 0.0 on.
    private var totalAmountToPay: Double = 0.0
    private var ownerId: String? = null
    private var ownerName: String? = null
    private var keyword: String? = null
    // Compared in onSucceed so only the reply to the latest request updates the list and header.
    private var loadSeq = 0
    // Both stay null until a first page with a non-null other has loaded.
    private var unUsedPrepareAmount: String? = null
    private var isHavePrepare: String? = null

    override fun onCreateAdapter(): OwnerLogDetailAdapter {
        return OwnerLogDetailAdapter(list)
    }

    private val mTitles = arrayOf("欠款单据", "付款单据")
    private val mTabEntities = ArrayList<CustomTabEntity>()
    // Starts as a default entity and is replaced wholesale by the filter result. It is also passed
    // to the filter and pay-select screens, so they open with the current criteria.
    private var search: OwnerLogDetailSearchEntity = OwnerLogDetailSearchEntity()
    // Starts as "1", the same value tab position 0 sets.
    private var type = "1"

    override fun onInit(savedInstanceState: Bundle?) {
        ownerId = intent.getStringExtra("object_id")
        ownerName = intent.getStringExtra("OwnerName")

        setToolbarTitle(ownerName)
        et_search.hint = "搜索单号"
        tv_filter.visibility = View.VISIBLE
        tv_filter.setOnClickListener {
            // onActivityResult reads the replacement criteria under request code 4168.
            OwnerLogDetailFilterActivity.start(this@OwnerLogDetailActivity, search)
        }
        RxTextView.textChanges(et_search)
                .skipInitialValue()
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(RxHelper.ioMainThread())
                .compose(this.bindUntilDestroy())
                .subscribe(Consumer {
                    keyword = it.toString()
                    // Reloads directly with onLoad(false) rather than refresh(), using the current
                    // type and search together with the new keyword.
                    onLoad(false)
                })
        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i]))
        }
        tb_type.setTabData(mTabEntities)
        tb_type.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Any position other than 0 maps to "2".
                if (position == 0) {
                    type = "1"
                } else {
                    type = "2"
                }
                onLoad(false)
            }

            override fun onTabReselect(position: Int) {
            }
        })
        tv_pay.setOnClickListener {
            // The false and null arguments are passed through unchanged; the amount and prepare
            // values come from the last first-page load.
            OwnerLogPayActivity.start(this@OwnerLogDetailActivity, ownerId, ownerName, false, totalAmountToPay,
                    null, unUsedPrepareAmount, isHavePrepare)
        }
        tv_pay_select.setOnClickListener {
            OwnerLogPaySelectActivity.start(this@OwnerLogDetailActivity, ownerId, ownerName,
                    search, unUsedPrepareAmount, isHavePrepare)
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        val seq = ++loadSeq
        // The page size is 20. Date range, deal type and shop come from the current filter entity.
        LogService.getOwnerFinancialDetailNew(start, 20, ownerId, search.beginDate,
                search.endDate, type,
                search.dealTypeId, keyword, null, search.shopId)
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy<OwnerLogDetailAmountEntity>())
                .subscribe(object : HttpObserver<OwnerLogDetailAmountEntity>() {
                    override fun showPageView(): IPageView {
                        return this@OwnerLogDetailActivity.pageView
                    }

                    override fun onSucceed(data: OwnerLogDetailAmountEntity?) {
                        if (seq != loadSeq) return
                        data?.also { it ->
                            if (start == 0) {
                                // The header is only rewritten when start is 0, so load-more pages
                                // leave the summary as it is. A null other leaves the previous
                                // header and cached values in place.
                                val other = it.other
                                if (other != null) {
                                    // The owed amount is kept as a number so it can be handed to
                                    // OwnerLogPayActivity.
                                    totalAmountToPay = NumberUtils.toDouble(other.amountOwed)
                                    SpanUtil.setOneTextColorAndSize(this@OwnerLogDetailActivity, tv_actual_amount, "实付金额：${NumberUtils.toStringDecimal(other.amountPaid)}元", "：", "元", R.style.tvStyleFive, R.style.tvStyleEight)
                                    SpanUtil.setTextSizeSpanContainTag(this@OwnerLogDetailActivity, tv_owed_count, NumberUtils.toStringDecimal(other.totalCount) + "笔", "笔", 12f)
                                    SpanUtil.setTextSizeSpanContainTag(this@OwnerLogDetailActivity, tv_payable_balance, NumberUtils.toStringDecimal(other.amountOwed) + "元", "元", 12f)
                                    SpanUtil.setTextSizeSpanContainTag(this@OwnerLogDetailActivity, tv_discount_amount, NumberUtils.toStringDecimal(other.discountAmount) + "元", "元", 12f)
                                    tv_initial_balance.text = "期初余额：¥ ${NumberUtils.toStringDecimal(other.initAmount)}"
                                    SpanUtil.setTextSizeSpanContainTag(this@OwnerLogDetailActivity, tv_pay_amount, "¥ " + NumberUtils.toStringDecimal(other.totalOwedAmount), "¥ ", 18f)
                                    tv_pay_amount.text = "¥ " + NumberUtils.toStringDecimal(other.amountOwed)
                                    // Cached for both pay buttons.
                                    unUsedPrepareAmount = other.unUsedPrepareAmount
                                    isHavePrepare = other.isHavePrepare
                                }
                            }
                            // The request's own offset is stamped onto the data before
                            // onLoadSuccess receives it.
                            it.start = start
                            onLoadSuccess(it)
                        }
                    }
                })
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_owner_log_detail
    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = adapter?.getItem(position)
        (item as OwnerLogDetailEntity).apply {
            // Rows of this deal type open AgentSettledDetailActivity with their agentSellId,
            // dealId and tdate.
            if (this.dealTypeId == OrderJumpUtils.DEAL_TYPE_AGENT_SELL_GOODS_PAYMENT) {
                AgentSettledDetailActivity.start(this@OwnerLogDetailActivity, agentSellId, dealId, tdate, null)
            } else {
                OrderJumpUtils.jump(this@OwnerLogDetailActivity, dealTypeId, dealId)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result, such as leaving the filter screen without confirming,
        // changes nothing.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // 筛选
            4168 -> {
                data?.also {
                    // The extra is cast directly to OwnerLogDetailSearchEntity. After the criteria
                    // are replaced, the list reloads.
                    search = it.getSerializableExtra("intent_search_entity") as OwnerLogDetailSearchEntity
                    onLoad(false)
                }
            }
            else -> {
            }
        }
    }

    companion object {
        /**
         * Uses startActivity, so no result comes back. The extra keys must match the ones read in
         * onInit.
         */
        fun start(context: Context, ownerId: String?, ownerName: String?) {
            val intent = Intent(context, OwnerLogDetailActivity::class.java)
            intent.putExtra("object_id", ownerId)
            intent.putExtra("OwnerName", ownerName)
            context.startActivity(intent)
        }
    }
}
