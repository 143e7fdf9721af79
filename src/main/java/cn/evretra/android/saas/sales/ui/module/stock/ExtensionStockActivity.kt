/*
 * Lets the user pick stock items, narrowed by a left-hand category list and a search box, and
 * share the checked items as one promotion. onInit wires search-text changes and category clicks
 * to refresh(), then calls onLoad() to fetch the categories. Once categories arrive,
 * onLoad(isLoadMore) requests stock pages of 20 using the shared keyword and categoryId. Tapping a
 * row toggles its isCheck, and select-all checks every loaded row. The share button requires at
 * least one checked row, then posts the joined stockIds and passes the response to
 * WXUtils.showLinkShare.
 */
package cn.evretra.android.saas.sales.ui.module.stock

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsCategory
import cn.evretra.android.saas.sales.entity.ShareExtensionEntity
import cn.evretra.android.saas.sales.entity.StockList_New
import cn.evretra.android.saas.sales.entity.Stock_New
import cn.evretra.android.saas.sales.service.BuyService
import cn.evretra.android.saas.sales.service.SalesOrderService
import cn.evretra.android.saas.sales.service.StockService_New
import cn.evretra.android.saas.sales.ui.widget.ExtensionStockAdapter
import cn.evretra.android.saas.sales.ui.widget.GoodsCategoryAdapter
import cn.evretra.android.saas.sales.util.AdapterUtils
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.WXUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.BackpressureStrategy
import kotlinx.android.synthetic.main.activity_extension_stock.*

class ExtensionStockActivity : PullToRefreshActivity<ExtensionStockAdapter, Stock_New>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ExtensionStockActivity::class.java))
        }
    }

    // Stays null until a category row is clicked, so stock requests made before that carry no
    // category.
    private var categoryId : String? = null
    private var keyword = ""
    // leftAdapter holds this same list instance, so the list is cleared and refilled in place and
    // never reassigned.
    private var categoryList = arrayListOf<GoodsCategory>()
    private var leftAdapter = GoodsCategoryAdapter(categoryList, 0)

    override fun onCreateAdapter(): ExtensionStockAdapter {
        return ExtensionStockAdapter(list)
    }

    override fun getContentResId(): Int {
        return R.layout.activity_extension_stock
    }

    override fun getToolbarTitle(): CharSequence {
        return "选择商品"
    }

    override fun isOpenResumeLoad() = false

    override fun onInit(savedInstanceState: Bundle?) {
        // skipInitialValue keeps the existing text from triggering a load at startup. There is no
        // debounce, so each text change replaces keyword and reloads. LATEST keeps only the newest
        // text if emissions back up.
        RxTextView.textChanges(et_search)
                .skipInitialValue()
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe {
                    keyword = it.toString()
                    refresh()
                }

        et_search.hint = "请输入商品名称/编号"
        AdapterUtils.bindEmpty(this, leftAdapter)

        // 设置左侧分类
        leftAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            leftAdapter.setCurrentSelectIndex(position)
            // Indexing categoryList by the adapter position works because the adapter's data is
            // this same list.
            categoryId = categoryList[position].catId
            refresh()
        }
        rv_left.layoutManager = LinearLayoutManager(this)
        rv_left.adapter = leftAdapter

        // 获取分类
        onLoad()

        tv_select_all.setOnClickListener { setCheckedAll() }
        // The share request is sent only when checkData finds at least one checked row.
        fl_share.setOnClickListener { if (checkData())shareShareExtension() }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The same start value is written back into the response through setStart before
        // onLoadSuccess.
        val start = listData.getPageStart(isLoadMore)
        val shopId =SpUtils.getString("sp_shop_id")

        StockService_New.get_stock_list(start,20,keyword,categoryId,null,null,null,null,shopId,"0","0","0")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StockList_New>() {
                    override fun onSucceed(t: StockList_New?) {
                        // A null body on success throws here.
                        onLoadSuccess(t!!.apply { setStart(start) })
                    }

                    override fun showPageView() = this@ExtensionStockActivity
                })
    }

    // Loads the categories, not stock. It shows the loading view first, then the content view on
    // success or the error view with the message on failure.
    override fun onLoad() {
        // 获取分类
        BuyService.getCategoryAllList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                    override fun onBefore() {
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<GoodsCategory>?) {
                        showContentView()
                        t!!
                        categoryList.clear()
                        categoryList.addAll(t)
                        leftAdapter.notifyDataSetChanged()
                        // With no categories, no stock refresh is started.
                        if(!categoryList.isEmpty()){
                            refresh()
                        }
                    }

                    override fun onFailed(e: Throwable, errMsg: String) {
                        showErrorView(errMsg)
                    }
                })

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // A null item makes the tap a no-op. Otherwise the flag flips, so a second tap unchecks
        // the row.
        val goodsInfo = adapter?.getItem(position) as Stock_New?
        if (goodsInfo != null) {
            goodsInfo.isCheck = !goodsInfo.isCheck
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 全选
     */
    private fun setCheckedAll() {
        // Checks only the rows already loaded into list, not later pages. It never unchecks, so a
        // second tap changes nothing.
        list.let {
            it.forEach {
                it.isCheck = true
            }
        }

        adapter.notifyDataSetChanged()
    }

    private fun checkData(): Boolean {
        // Builds the full id string only to test whether it is empty.
        if (getCheckIds().isEmpty()) {
            ToastUtils.showShort("请选择商品")
            return false
        }
        return true
    }

    private fun getCheckIds(): String {
        // Each id is followed by a comma, so a trailing comma remains; checked ids "a" and "b"
        // give "a,b,".
        var stockIds = ""
        getCheckList().forEach {
            stockIds += it.stockId + ","
        }
        return stockIds
    }

    private fun getCheckList(): ArrayList<Stock_New> {
        val list = arrayListOf<Stock_New>()
        // The qualifier is needed because the local val list shadows the activity's list. Null
        // entries and rows whose isCheck is not true are skipped.
        this@ExtensionStockActivity.list.let {
            it.forEach {
                if (it != null && it.isCheck == true) {
                    list.add(it)
                }
            }
        }
        return list
    }

    // 分享推广
    private fun shareShareExtension(){
        SalesOrderService.shareShareExtension("3",getCheckIds(),null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ShareExtensionEntity>(){
                    override fun onSucceed(t: ShareExtensionEntity?) {
                        showExtensionDialog(t!!)
                    }

                    // Ties the request's progress dialog to this activity.
                    override fun showProgressDialog(): Context = activity
                })
    }

    fun showExtensionDialog(share: ShareExtensionEntity) {
        WXUtils.showLinkShare(this, share)
    }
}
