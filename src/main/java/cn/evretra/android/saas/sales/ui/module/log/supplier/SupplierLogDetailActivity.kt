/*
 * Shows a paged list of one supplier's documents, with two tabs, a document-number search, a
 * filter screen, a summary header and pay actions. onInit reads the supplier and shop extras and
 * wires search text changes, tab switches and filter results. Each of these reloads from the first
 * page through onLoad. onLoad turns the selected tab into two flags and queries SupplierLogService
 * 20 rows at a time. It drops responses that a newer request has superseded. On a first-page
 * response it also fills the summary header and caches totalAmountToPay for the pay button.
 * Tapping a row opens the underlying document through OrderJumpUtils.
 */
package cn.evretra.android.saas.sales.ui.module.log.supplier

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SupplierDetailSearch
import cn.evretra.android.saas.sales.entity.SupplierLogDetail
import cn.evretra.android.saas.sales.entity.SupplierLogDetailEntity
import cn.evretra.android.saas.sales.entity.TabEntity
import cn.evretra.android.saas.sales.service.SupplierLogService
import cn.evretra.android.saas.sales.ui.widget.SupplierLogDetailAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.OrderJumpUtils
import cn.evretra.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_supplier_log_detail.*

@Deprecated("已弃用 使用SupplierLogDetailNewActivity")
class SupplierLogDetailActivity : PullToRefreshActivity<SupplierLogDetailAdapter, SupplierLogDetail>() {
    private var keyword: String? = null
    // Incremented for each request; a response whose captured number no longer matches is ignored.
    // For example, if request 3 returns after request 4 was sent, 3 != 4 and it is dropped.
    private var loadSeq = 0
    private var supplierId: String? = null
    private var supplierName: String? = null
    private var mShopFlag: Boolean = false
    // Taken from amountTopay in the latest first-page summary and passed to the pay screen; it
    // stays 0.0 until a first page loads.
    private var totalAmountToPay: Double = 0.0

    private val mTitles = arrayOf("欠款单据", "付款单据")
    private val mTabEntities = ArrayList<CustomTabEntity>()
    // Its shop fields are seeded from the start extras; a filter result replaces the whole object.
    private var search = SupplierDetailSearch()
    // "1" for the first tab and "2" for the second; onLoad maps this to its request flags.
    private var type = "1"

    companion object {

        /**
         * shopFlag is only forwarded to SupplierLogPayActivity.
         */
        fun start(context: Context, supplierId: String?, supplierName: String?, shopId: String?, shopName: String?, shopFlag: Boolean) {
            val intent = Intent(context, SupplierLogDetailActivity::class.java)
            intent.putExtra("supplierId", supplierId)
            intent.putExtra("supplierName", supplierName)
            intent.putExtra("shopId", shopId)
            intent.putExtra("shopName", shopName)
            intent.putExtra("shop_flag", shopFlag)
            context.startActivity(intent)
        }
    }

    override fun onCreateAdapter(): SupplierLogDetailAdapter {
        return SupplierLogDetailAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        supplierId = intent.getStringExtra("supplierId")
        supplierName = intent.getStringExtra("supplierName")
        search.shop_id = intent.getStringExtra("shopId")
        search.shop_name = intent.getStringExtra("shopName")
        mShopFlag = intent.getBooleanExtra("shop_flag",false)

        setToolbarTitle(supplierName)
        et_search.hint = "搜索单号"
        tv_filter.visibility = View.VISIBLE
        tv_filter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The edited filter comes back through onActivityResult under request code 4168.
                SupplierLogDetailFilterActivity.start(this@SupplierLogDetailActivity, search)
            }
        })
        // skipInitialValue avoids a load for the initial text. LATEST keeps only the newest
        // pending text. bindUntilDestroy ends the subscription with the activity. Each change
        // reloads from the first page.
        RxTextView.textChanges(et_search).skipInitialValue().toFlowable(BackpressureStrategy.LATEST).compose(RxHelper.ioMainThread()).compose(bindUntilDestroy()).subscribe(object : Consumer<CharSequence> {
            @Throws(Exception::class)
            override fun accept(charSequence: CharSequence) {
                keyword = charSequence.toString()
                onLoad(false)
            }
        })

        // Tabs are added in mTitles order, so tab position 0 is the first title.
        for (i in mTitles.indices)
            mTabEntities.add(TabEntity(mTitles[i]))
        tb_type.setTabData(mTabEntities)
        tb_type.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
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

        tv_pay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Sends the cached totalAmountToPay, which is 0.0 if no first page has loaded yet.
                SupplierLogPayActivity.start(this@SupplierLogDetailActivity, supplierId, supplierName, false, totalAmountToPay, null, mShopFlag)
            }
        })

        tv_pay_select.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SupplierLogPaySelectActivity.start(this@SupplierLogDetailActivity, supplierId, supplierName, search)
            }
        })
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_supplier_log_detail

    }

    override fun getEmptyType(): Int {
        // A non-empty keyword gives empty type 0; a null or empty keyword gives 1.
        return if (keyword != null && keyword!!.isNotEmpty()) 0 else 1
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Passing false yields the first-page start, which also triggers the summary refresh
        // below.
        val start = listData.getPageStart(isLoadMore)
        val seq = ++loadSeq
        var isInitAmount: String? = null
        var isPayedAmount: String? = null
        // tab "1" sets the second flag, tab "2" the first
        if (type == "1") {
            isPayedAmount = "1"
        } else if (type == "2") {
            isInitAmount = "1"
        }
        // supplierId must have come in through start, because `!!` throws when it is null.
        SupplierLogService.getSupplierDetailList(start, 20, supplierId!!, isInitAmount, isPayedAmount, keyword, search).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<SupplierLogDetailEntity>() {
            override fun showPageView(): IPageView {
                return pageView
            }

            override fun onSucceed(entity: SupplierLogDetailEntity?) {
                if (seq != loadSeq) return
                if (entity != null) {
                    // The header is refreshed only when start is 0, so load-more pages leave it as
                    // it is.
                    if (start == 0) {
                        val overview = entity.other
                        if (overview != null) {
                            totalAmountToPay = NumberUtils.toDouble(overview.amountTopay)

                            val content = "实付金额：" + NumberUtils.toStringDecimal(overview.amountPaid) + "元"
                            val ssb = SpannableString(content)
                            // The prefix before the amount is five characters long, so for content
                            // "实付金额：12.50元" the span runs from index 5 to the index of "元" (10)
                            // and enlarges just "12.50".
                            ssb.setSpan(RelativeSizeSpan(1.2f), 5, content.indexOf("元"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            tv_paid_amount.text = ssb

                            SpanUtil.setTextSizeSpanContainTag(this@SupplierLogDetailActivity, tv_owed_count, NumberUtils.toStringDecimal(overview.totalCount) + "笔", "笔", 12F)
                            SpanUtil.setTextSizeSpanContainTag(this@SupplierLogDetailActivity, tv_payable_balance, NumberUtils.toStringDecimal(overview.amountTopay) + "元", "元", 12F)
                            SpanUtil.setTextSizeSpanContainTag(this@SupplierLogDetailActivity, tv_discount_amount, NumberUtils.toStringDecimal(overview.discountAmount) + "元", "元", 12F)
                            tv_initial_balance.text = "期初余额：¥ " + NumberUtils.toStringDecimal(overview.initAmount)
                            SpanUtil.setTextSizeSpanContainTag(this@SupplierLogDetailActivity, tv_pay_amount, "¥ " + NumberUtils.toStringDecimal(overview.amountTopay), "¥ ", 18F)
                        }
                    }
                    // Stamps the page offset on the entity before handing it to onLoadSuccess.
                    entity.start = start
                    onLoadSuccess(entity)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == 4168) {
            data?.let {
                // Replaces the whole search, including the shop seeded at start, and reloads from
                // the first page.
                search = data.getSerializableExtra("intent_search_entity") as SupplierDetailSearch
                onLoad(false)
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // Assumes every adapter item is a SupplierLogDetail; its deal type id and deal id are
        // passed to OrderJumpUtils.
        val item : SupplierLogDetail = adapter?.getItem(position) as SupplierLogDetail
        OrderJumpUtils.jump(this, item.dealTypeId, item.dealId)
    }
}
