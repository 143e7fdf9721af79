/*
 * Shows one customer box-return record, fetched by the "id" extra. onInit attaches the adapter to
 * the recycler. onLoad requests the detail from FinanceService and passes a successful response to
 * updateView, which fills the text fields and refills the box list. The count and amount totals
 * are computed properties over boxList, so they reflect whatever the list holds when they are
 * read.
 */
package cn.evretra.android.saas.sales.ui.module.finance.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.entity.ReturnBoxDetail
import cn.evretra.android.saas.sales.service.FinanceService
import cn.evretra.android.saas.sales.ui.widget.ReturnBoxAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

class ReturnBoxDetailActivity : ProgressActivity() {

    /**
     * The adapter is built from this list. updateView refills it in place rather than reassigning
     * it, then calls notifyDataSetChanged.
     */
    private val boxList = ArrayList<PlasticBox>()

    private val boxAdapter = ReturnBoxAdapter(this.boxList)

    override fun onInit(bundle: Bundle?) {
        this.setToolbarTitle("客户退筐")
        findViewById<RecyclerView>(R.id.rv_box).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_box).adapter = this.boxAdapter
    }

    override fun onLoad() {
        val marketingId = this.intent.getStringExtra("id")
        FinanceService.getReturnBoxDetail(marketingId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ReturnBoxDetail>() {
                    override fun onSucceed(t: ReturnBoxDetail?) {
                        // The non-null assertion means a success with a null body throws here.
                        updateView(t!!)
                    }

                    override fun showPageView(): IPageView {
                        return this@ReturnBoxDetailActivity
                    }
                })
    }

    private fun updateView(returnBoxDetail: ReturnBoxDetail) {
        findViewById<TextView>(R.id.tv_customer_name).text = returnBoxDetail.custom_name
        // An empty material list hides both the column header and the recycler, but the total
        // lines below still show zero.
        if (returnBoxDetail.metarials.isEmpty()) {
            findViewById<LinearLayout>(R.id.vg_box_list_header).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_box).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.vg_box_list_header).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_box).visibility = View.VISIBLE
        }
        // The refill must come before the total texts, because both getters sum boxList at the
        // moment they are read.
        this.boxList.clear()
        this.boxList.addAll(returnBoxDetail.metarials)
        this.boxAdapter.notifyDataSetChanged()
        // For example, counts converting to 3 and 2 with totalPrice values 4.5 and 3.0 display a
        // count of 5 and an amount of 7.50.
        findViewById<TextView>(R.id.tv_total_count).text = String.format("退筐数量：%d个", this.totalBoxCount)
        findViewById<TextView>(R.id.tv_total_amount).text = String.format("退筐合计：¥%.2f", this.totalBoxAmount)
        findViewById<TextView>(R.id.tv_amount).text = returnBoxDetail.paid_amount
        findViewById<TextView>(R.id.tv_account).text = returnBoxDetail.account_name
        findViewById<TextView>(R.id.tv_date).text = returnBoxDetail.tdate
        findViewById<TextView>(R.id.tv_note).text = returnBoxDetail.note
    }

    private val totalBoxCount: Int
        get() {
            var totalCount = 0
            for (box in boxList) {
                // count goes through NumberUtils.toInt, while totalPrice is added directly as a
                // Double.
                totalCount += NumberUtils.toInt(box.count)
            }
            return totalCount
        }

    private val totalBoxAmount: Double
        get() {
            var totalAmount = 0.00
            for (box in this.boxList) {
                totalAmount += box.totalPrice
            }
            return totalAmount
        }

    override fun getContentResId(): Int {
        return R.layout.activity_plastic_box_return_detail
    }

    companion object {

        /**
         * id may be null; it becomes the "id" extra that onLoad reads as marketingId.
         */
        fun start(context: Context, id: String?) {
            val intent = Intent(context, ReturnBoxDetailActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }

    }

}
