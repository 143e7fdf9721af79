/*
 * Paged list of the pending orders that match the phone number given to start(), built on
 * ListActivity's load cycle. Each onLoad resets the filter and requests from the offset supplied
 * by listData. It records that offset on the response and, when a list is present, fills the
 * custom toolbar title and count line before handing the list to onLoadSuccess. Tapping a row
 * opens the order detail under code 4402, and a RESULT_OK from it reloads the first page and sets
 * RESULT_OK here, which the caller receives under code 4416. The cancel, send and delete helpers
 * follow one pattern: call the service, toast, then reload from the start.
 */
package cn.evretra.android.saas.sales.ui.module.mall.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.lujia.OrderData
import cn.evretra.android.saas.sales.entity.lujia.OrderFilterParam
import cn.evretra.android.saas.sales.service.LujiaService
import cn.evretra.android.saas.sales.ui.module.mall.order.ChangeToSaleActivity
import cn.evretra.android.saas.sales.ui.module.mall.order.OrderDetailActivity
import cn.evretra.android.saas.sales.ui.widget.lujia.OrderAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.StatusBarUtils

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.Flowable

class ScanResultActivity : ListActivity<OrderAdapter, OrderData>() {

    override fun onPrepare(savedInstanceState: Bundle?) {
        super.onPrepare(savedInstanceState)
        StatusBarUtils.setStatusBarTextColor(this, true)
    }

    /**
     * The word field is set once from the intent in onInit, while the date bounds and status are
     * reset on every load.
     */
    private var searchEntity = OrderFilterParam()
    private lateinit var tvTitle: TextView

    override fun onCreateAdapter(): OrderAdapter {
        return OrderAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // Reads the phone number that start() puts in the intent; if the extra is missing, word
        // stays null.
        searchEntity.word = intent.getStringExtra("phoneNumber")
        initToolBarView()
    }

    override fun onLoad(isLoadMore: Boolean) {
        searchEntity.beginDate = null
        searchEntity.endDate = null
        searchEntity.order_status = "0"

        // The offset depends on whether this is a fresh load or a load-more, and the flatMap
        // writes that same start onto the response before it reaches the observer.
        val start = listData.getPageStart(isLoadMore)
        val user = LujiaService.getUserSelfOrderList(start, 2147483647, searchEntity)
                .compose<ListData<OrderData>>(ResponseTransformer.transform())
                .flatMap {
                    it.start = start
                    Flowable.just(it)
                }

        user.compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<OrderData>>() {
                    override fun onSucceed(t: ListData<OrderData>?) {
                        // If the response or its list is null, neither the header texts nor
                        // onLoadSuccess are touched.
                        t?.list?.let {
                            // The title changes only when the page has orders, so an empty page
                            // keeps the previous title; a null shop_name is shown as empty text.
                            if (it.isNotEmpty()) tvTitle.text = it[0].shop_name ?: ""
                            // The count is the size of this response's list, not a running total,
                            // so after a load-more it reflects only that page.
                            findViewById<TextView>(R.id.tv_num).text = "该客户有${it.size}笔待提货订单"
                            this@ScanResultActivity.onLoadSuccess(it)
                        }
                    }
                })
    }

    private fun initToolBarView() {
        // The view is inflated with a null parent, so the root's layout params are ignored.
        // tvTitle is lateinit, so a load result that arrived before this ran would throw.
        val toolbar = LayoutInflater.from(this).inflate(R.layout.view_toolbar_solitaire_manager, null)
        tvTitle = toolbar.findViewById(com.iyuhu.trade.erp.R.id.tv_title)
        val tvOrder = toolbar.findViewById<TextView>(R.id.tv_order)
        val ivBack = toolbar.findViewById<ImageView>(com.iyuhu.trade.erp.R.id.iv_back)

        // The order button from the shared toolbar layout is hidden, and back simply finishes the
        // screen without setting a result.
        tvOrder.visibility = View.GONE
        ivBack.setOnClickListener { finish() }

        setToolbarContainer(toolbar, false)
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.whilte))
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_scan_result
    }

    /**
     * Opens the detail with type 3 (ScanActivity uses 2) under code 4402, which onActivityResult
     * below checks.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val intent = Intent(this, OrderDetailActivity::class.java)
        intent.putExtra("order_id", list[position].order_id)
        intent.putExtra("type", 3)
        startActivityForResult(intent, 4402)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view?.id) {
            com.iyuhu.trade.erp.R.id.tv_cancel -> {
                if (list[position].pay_type == "1") {
                }
            }
            // Opens the change-to-sale screen for the tapped order's id.
            com.iyuhu.trade.erp.R.id.tv_change_sale -> ChangeToSaleActivity.start(this, list[position].order_id)
            com.iyuhu.trade.erp.R.id.tv_send_confirm -> {
            }
        }
    }

    /**
     * This helper and the two after it each call one service action, toast on success and reload
     * the first page with onLoad(false). None overrides error handling, so failures get whatever
     * HttpObserver does by default.
     */
    private fun cancelOrder(order_id: String) {
        LujiaService.cancelOrder(order_id)
                .compose<Any>(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("订单已取消")
                        onLoad(false)
                    }
                })
    }

    private fun sendProduct(order_id: String) {
        LujiaService.sendProduct(order_id)
                .compose<Any>(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("操作成功")
                        onLoad(false)
                    }
                })
    }

    private fun deleteOrder(order_id: String) {
        LujiaService.deleteOrder(order_id)
                .compose<Any>(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("订单已删除")
                        onLoad(false)
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A RESULT_OK from the detail screen reloads the first page and marks this screen's result
        // OK, so ScanActivity then sees OK under code 4416.
        if (requestCode == 4402 && resultCode == Activity.RESULT_OK) {
            onLoad(false)
            setResult(Activity.RESULT_OK)
        }
    }

    companion object {
        /**
         * The caller must be an Activity, because the screen is opened with startActivityForResult
         * under 4416, the code ScanActivity checks. A null phoneNumber is passed through as is.
         */
        fun start(context: Activity, phoneNumber: String?) {
            val intent = Intent(context, ScanResultActivity::class.java)
            intent.putExtra("phoneNumber", phoneNumber)
            context.startActivityForResult(intent, 4416)
        }
    }
}
