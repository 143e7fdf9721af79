/*
 * Shows one replenishment order, fetched by the id passed in "replenishment_id", and lets the user
 * revoke it, delete it or toggle whether it is finished. load() fills the header fields, the
 * finish button's label and the shared goods list that the adapter draws. act() runs any of the
 * three actions. On success it sets RESULT_OK, then closes the screen after a delete or calls
 * load() again so the screen shows the server's new state. The detail field stays null until the
 * first load succeeds, and both the finish toggle and the copy menu read it.
 */
package cn.evretra.android.saas.sales.ui.module.replenish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ReplenishGoodItem
import cn.evretra.android.saas.sales.service.ReplenishService
import cn.evretra.android.saas.sales.ui.view.pop.ReplenishMenuSelectPop
import cn.evretra.android.saas.sales.ui.widget.ReplenishGoodGoodItemAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import io.reactivex.Flowable
import cn.evretra.android.saas.sales.entity.ResponseData

/**
 * 补货单详情: a replacement-goods order with revoke, delete and finish (or reopen); any change
 * gives the caller RESULT_OK (request 4385, which ReplenishGoodListActivity reloads on). img_more
 * opens a new order or a copy of this one.
 */
class ReplenishGoodDetailActivity : ToolbarActivity() {

    /**
     * Read once in onCreate and passed as it is, null included, to every service call here.
     */
    private var id: String? = null
    /**
     * The last loaded order. It is null before the first successful load and is left unchanged
     * when a load returns null.
     */
    private var detail: ReplenishGoodItem? = null
    private val goods = ArrayList<GoodsItem>()
    /**
     * Wraps the goods list itself, so load() refills that list in place and notifies the adapter
     * rather than replacing it.
     */
    private val adapter = ReplenishGoodGoodItemAdapter(goods)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_replenish_good_detail)
        setToolbarTitle("补货单详情")
        id = intent.getStringExtra("replenishment_id")
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@ReplenishGoodDetailActivity)
            adapter = this@ReplenishGoodDetailActivity.adapter
        }
        findViewById<View>(R.id.img_more).setOnClickListener {
            ReplenishMenuSelectPop(this).apply {
                setOnClickListener(object : ReplenishMenuSelectPop.OnClickListener {
                    override fun OnClick(state: Int) {
                        // Copying needs the loaded detail, so a tap before it arrives does nothing.
                        if (state == 0) startActivity(Intent(this@ReplenishGoodDetailActivity, ReplenishGoodActivity::class.java))
                        else ReplenishGoodActivity.startForCopy(this@ReplenishGoodDetailActivity, detail ?: return)
                        // Reached after either choice, so the detail screen closes once the
                        // new-order or copy screen has been started.
                        finish()
                    }
                })
            }.show(it)
        }
        findViewById<View>(R.id.tv_revoke).setOnClickListener { act(ReplenishService.replenishGoodRevoke(id), false) }
        findViewById<View>(R.id.tv_delete).setOnClickListener { act(ReplenishService.replenishGoodDelete(id), true) }
        findViewById<View>(R.id.tv_finish).setOnClickListener {
            // Sends the opposite of the current flag: "1" becomes "0", and anything else,
            // including a null detail, becomes "1".
            act(ReplenishService.replenishGoodFinish(id, if (detail?.is_finish == "1") "0" else "1"), false)
        }
        load()
    }

    private fun load() {
        ReplenishService.getReplenishGoodDetail(id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ReplenishGoodItem>() {
                    override fun onSucceed(t: ReplenishGoodItem?) {
                        // A null body leaves the previous detail and all views as they were.
                        detail = t ?: return
                        findViewById<TextView>(R.id.tv_order_no).text = t.order_no
                        findViewById<TextView>(R.id.tv_supplier).text = t.supplier_name
                        findViewById<TextView>(R.id.tv_warehouse).text = t.warehouse_name
                        findViewById<TextView>(R.id.tv_state).text = t.state_name
                        // The label names the action the button will now perform: 取消完成 for a
                        // finished order, 完成 otherwise.
                        findViewById<TextView>(R.id.tv_finish).text = if (t.is_finish == "1") "取消完成" else "完成"
                        goods.clear()
                        t.products?.let { goods.addAll(it) }
                        adapter.notifyDataSetChanged()
                    }

                    override fun showProgressDialog(): Context = this@ReplenishGoodDetailActivity
                })
    }

    /**
     * The caller builds the request. close chooses whether success ends the screen or reloads the
     * detail.
     */
    private fun act(request: Flowable<ResponseData<Any>>, close: Boolean) {
        request.compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(t: Any?) {
                        setResult(Activity.RESULT_OK)
                        if (close) finish() else load()
                    }

                    override fun showProgressDialog(): Context = this@ReplenishGoodDetailActivity
                })
    }

    companion object {
        fun start(context: Context, id: String?) {
            val intent = Intent(context, ReplenishGoodDetailActivity::class.java)
            intent.putExtra("replenishment_id", id)
            (context as Activity).startActivityForResult(intent, 4385)
        }
    }
}
