/*
 * Shows the current shop's supplier reconciliation list with pull-to-refresh paging, a debounced
 * search box and a separate filter screen. Typing in the search box and returning from the filter
 * screen both end in onLoad(false), which asks SupplierLogService for a page of 20 rows using
 * keyword, filter_owed and the search object. The response fills the summary header and is then
 * passed to onLoadSuccess. The search object starts with the shop id and name from SpUtils, goes
 * to the filter screen and the detail page, and is replaced by the filter screen's result.
 */
package cn.evretra.android.saas.sales.ui.module.log.supplier

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SupplierLogEntity
import cn.evretra.android.saas.sales.entity.SupplierLogHome
import cn.evretra.android.saas.sales.entity.SupplierLogSearch
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.service.SupplierLogService
import cn.evretra.android.saas.sales.ui.widget.SupplierLogHomeAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import kotlinx.android.synthetic.main.activity_supplier_log_home.*
import java.util.concurrent.TimeUnit

class SupplierLogHomeActivity : PullToRefreshActivity<SupplierLogHomeAdapter, SupplierLogHome>() {


    /**
     * Stays null until the first text change; a null or empty value selects the "no data" empty
     * state, and any other value selects the "no search results" state.
     */
    private var keyword: String? = null
    private var isSearch: Boolean = false
    private var search = SupplierLogSearch()
    /**
     * Sent unchanged as the owed-filter argument of every list request.
     */
    var filter_owed = 1

    override fun getEmptyType(): Int {
        // Returns 1 when there is no keyword and 0 otherwise, the same split that showListEmpty
        // uses to pick its image and text.
        return if (keyword.isNullOrEmpty()) 1 else 0
    }

    override fun onCreateAdapter() = SupplierLogHomeAdapter(list)

    override fun onCreateContentResId() = R.layout.activity_supplier_log_home

    override fun onInit(savedInstanceState: Bundle?) {

        setToolbarTitle("供应商对账")
        et_search.hint = "搜索供应商名称"
        // Shop id and name read from preferences go into search, which is sent with every list
        // request, to the filter screen and to the detail page.
        search.shop_id = SpUtils.getString("sp_shop_id")
        search.shop_name = SpUtils.getString("sp_shop_name")

        tv_filter.visibility = View.VISIBLE
        tv_filter.setOnClickListener {
            // The filter screen gets the current search object; its result comes back through
            // onActivityResult and replaces search.
            SupplierHomeFilterActivity.start(this@SupplierLogHomeActivity, search)
        }

        // 搜索填写完成
        RxTextView.textChanges(et_search)
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe { t ->
                    this@SupplierLogHomeActivity.isSearch = true
                    // The search stream skips the box's initial value, so no load runs at
                    // creation, and debounces keystrokes so a pause in typing sends one request;
                    // clearing the box gives an empty keyword, which counts as no keyword.
                    this@SupplierLogHomeActivity.keyword = t.toString()
                    // A new keyword always reloads from the first page rather than appending.
                    onLoad(false)
                }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The offset is the next page's start for load-more, or the first page's start for a
        // refresh.
        val start = listData.getPageStart(isLoadMore)

        SupplierLogService.getSupplierLogList(start, 20,keyword,filter_owed,search)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SupplierLogEntity?>() {
                    override fun onSucceed(t: SupplierLogEntity?) {
                        t?.apply {
                            // The header is only rewritten when the response carries other;
                            // otherwise the previous totals stay on screen.
                            if (other!=null){

                                tv_number_value.text =  "总应付${other?.countTopay}笔"
                                tv_amount_value.text =  other?.amountTopay.formatMoneyText()
                                tv_payable.text = "(${other?.topayCount})"

                                if (isSearch){
                                    isSearch = false
                                }

                            }
                            if (list.isNullOrEmpty()){
                                swipeRefreshLayout.isRefreshing = false
                            }
                            // Inside apply, this is the response, so the request offset is copied
                            // onto it before onLoadSuccess receives it.
                            this.start = start
                            onLoadSuccess(this)
                        }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The flag is true only when isShopInitAmount equals "1"; any other value, including null,
        // gives false.
        SupplierLogDetailNewActivity.start(this, list[position].supplierId, list[position].name,
                search.shop_id, search.shop_name,list[position].isShopInitAmount == "1")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and any non-OK result are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when(requestCode){
            4168 ->{
                data?.apply {
                     // The filter result replaces the whole search object, shop fields included,
                     // and the list reloads from the first page.
                     search = getSerializableExtra("intent_search_entity") as SupplierLogSearch
                    onLoad(false)
                }
            }
        }
    }


    //数据为空页面
    override fun showListEmpty() {

        var contentView = View.inflate(this, R.layout.layout_account_empty, null)
        val iv_empty = contentView.findViewById<ImageView>(R.id.iv_empty_flag)
        val tv_empty_name = contentView.findViewById<TextView>(R.id.tv_empty_name)
        if (keyword.isNullOrEmpty()) {
            iv_empty.setImageResource(R.mipmap.ic_collect_money_empty)
            tv_empty_name.text = "暂无数据"
        } else {
            iv_empty.setImageResource(R.mipmap.ic_common_empty)
            tv_empty_name.text = "暂无搜索结果"
        }

        // The empty view is inflated again on every call and gets a fixed height of 300 dp,
        // converted to pixels by DensityUtil.dip2px.
        adapter.setEmptyView(contentView)
        val emptyView = adapter.emptyView
        // The cast relies on the empty view holding RecyclerView layout params after setEmptyView.
        val layoutParams = emptyView.layoutParams as RecyclerView.LayoutParams
        layoutParams.height = DensityUtil.dip2px(this@SupplierLogHomeActivity, 300f)
        emptyView.layoutParams = layoutParams
    }

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, SupplierLogHomeActivity::class.java)
            context.startActivity(intent)
        }
    }


}
