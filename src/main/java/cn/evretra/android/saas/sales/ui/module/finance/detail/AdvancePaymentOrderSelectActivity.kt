/*
 * Lets the user pick advance-receipt orders (type 0) or advance-payment orders (other types) for
 * one customer within a date range, and returns the picks to the caller. start launches it for a
 * result with a customer id, earlier picks and type. onInit copies the earlier picks into
 * checkList, defaults the range to the first day of the month through today, and wires the date
 * pickers and the confirm button. onLoad queries by type and the date text, presets each row's
 * amount, then restores the check state and amount of matching checkList entries by id. Row
 * toggles update both the row and checkList, and confirm merges the two sources into the result.
 */
package cn.evretra.android.saas.sales.ui.module.finance.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AdvancePaymentListEntity
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.service.FinanceService
import cn.evretra.android.saas.sales.ui.widget.AdvancePaymentOrderSelectAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.TimeUtil
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 选择预收/预付款单
 */
class AdvancePaymentOrderSelectActivity : ListActivity<AdvancePaymentOrderSelectAdapter, AdvancePaymentListEntity>() {
    /**
     * Entries chosen before this screen opened, kept in step with the toggles here; used to
     * restore their check state and edited amount as pages load.
     */
    private val checkList = ArrayList<AdvancePaymentListEntity>()
    /**
     * Chooses the title, the service call and the code string sent in onLoad.
     */
    private var type = 0//0预收 其他预付

    override fun onCreateAdapter(): AdvancePaymentOrderSelectAdapter {
        return AdvancePaymentOrderSelectAdapter(list)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_advance_payment_order_select
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // Null when the caller passed no earlier picks; checkList then starts empty.
        val list = intent.getSerializableExtra("checkList") as ArrayList<AdvancePaymentListEntity>?
        type = intent.getIntExtra("type", 0)
        setToolbarTitle("选择预${if (type == 0)"收" else "付"}款单")
        checkList.clear()
        if (list != null) {
            checkList.addAll(list)
        }


        // These two TextViews hold the filter state; onLoad reads their text on every request.
        findViewById<TextView>(R.id.tv_start_time).text = TimeUtil.getFirstDayOfMonth()
        findViewById<TextView>(R.id.tv_end_time).text = TimeUtil.getDate()

        findViewById<TextView>(R.id.tv_start_time)
                .setOnClickListener {
                    // The start and end pickers both receive both current dates and write both
                    // back, so either one can change the whole range before reloading from page
                    // one.
                    DateSelectUtils(this).showDateDialog(findViewById<TextView>(R.id.tv_start_time).text.toString(),
                            findViewById<TextView>(R.id.tv_end_time).text.toString(),
                            object : DateSelectUtils.Listener {
                                override fun onConfirm(startDate: String, endDate: String) {
                                    findViewById<TextView>(R.id.tv_start_time).text = startDate
                                    findViewById<TextView>(R.id.tv_end_time).text = endDate
                                    onLoad(false)
                                }


                            })
                }

        findViewById<TextView>(R.id.tv_end_time)
                .setOnClickListener {
                    DateSelectUtils(this)
                            .showDateDialog(findViewById<TextView>(R.id.tv_start_time).text.toString(),
                                    findViewById<TextView>(R.id.tv_end_time).text.toString(),
                                    object : DateSelectUtils.Listener {
                                        override fun onConfirm(startDate: String, endDate: String) {
                                            findViewById<TextView>(R.id.tv_start_time).text = startDate
                                            findViewById<TextView>(R.id.tv_end_time).text = endDate
                                            onLoad(false)
                                        }

                                    }, 1)
                }


        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val intent = Intent()
            val list = ArrayList<AdvancePaymentListEntity>()
            // Loaded rows are taken from the adapter; earlier picks not among the loaded rows are
            // taken from checkList.
            adapter.data.forEach {
                if (it.isChecked) {
                    list.add(it)
                }
            }
            checkList.forEach { item ->
                if (adapter.data.none { it.id == item.id }) {
                    list.add(item)
                }
            }
            // Stored under the same "checkList" key that start uses, so the caller can pass the
            // result back in next time. Example: loaded rows A (checked) and B, with checkList
            // holding A and C, gives the result [A, C].
            intent.putExtra("checkList", list)
            setResult(Activity.RESULT_OK, intent)

            finish()
        }
    }

    /**
     * 加载
     */
    override fun onLoad(isLoadMore: Boolean) {
        val offset = listData.getPageStart(isLoadMore)

        // Type 0 calls getAdvancePaymentOrderList with "2". Other types call
        // getAdvanceChargeOrderList with "3" for type 1 and "1" for any other type. Customer id
        // comes from the intent and shop id from SpUtils on each call.
        var list = if (type == 0) {
            FinanceService.getAdvancePaymentOrderList(offset, 20, findViewById<TextView>(R.id.tv_start_time).text.toString(), findViewById<TextView>(R.id.tv_end_time).text.toString(), intent.getStringExtra("customerId"), "2", SpUtils.getString("sp_shop_id"))
        } else {
            FinanceService.getAdvanceChargeOrderList(offset, 20, findViewById<TextView>(R.id.tv_start_time).text.toString(), findViewById<TextView>(R.id.tv_end_time).text.toString(), intent.getStringExtra("customerId"), if (type == 1) "3" else "1", SpUtils.getString("sp_shop_id"))
        }
        list.compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AdvancePaymentListEntity>>() {
                    // Hands this activity to the observer as its IPageView.
                    override fun showPageView(): IPageView {
                        return this@AdvancePaymentOrderSelectActivity
                    }

                    override fun onSucceed(t: ListData<AdvancePaymentListEntity>?) {
                        // A null result is ignored, so onLoadSuccess is not called and the list is
                        // left as it was.
                        if (t != null) {
                            t.list.forEach {
                                // Each row first gets its unused amount. An entry already in
                                // checkList then overrides it with the stored amount and marks it
                                // checked, so picks and edits survive reloads and date changes.
                                it.amount = it.unUsedAmount

                                checkList.forEach { item ->
                                    if (it.id == item.id) {
                                        it.amount = item.amount
                                        it.isChecked = true
                                    }
                                }
                            }
                            // Stamps the response with the offset it was requested at before
                            // passing it to onLoadSuccess.
                            t.start = offset
                            // Re-applied on each page so that rows bind in the current type's
                            // mode.
                            adapter.type = type
                            onLoadSuccess(t)
                        }
                    }
                })
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemChildClick(adapter, view, position)
        // Cast assumes every item in this adapter is an AdvancePaymentListEntity.
        val data = adapter?.getItem(position) as AdvancePaymentListEntity
        // Toggling changes the in-memory item and keeps checkList in step; the result is gathered
        // from these flags when confirm is pressed.
        data.isChecked = !data.isChecked
        // Removing by id before adding means one id is never held twice, and a re-checked row
        // replaces any older copy with the current object and its amount.
        checkList.removeAll { it.id == data.id }
        if (data.isChecked) {
            checkList.add(data)
        }
        // Redraws only the toggled row.
        adapter.notifyItemChanged(position)
    }

    companion object {
        fun start(context: Activity, customerId: String?, checkList: ArrayList<AdvancePaymentListEntity>?, type: Int) {
            val intent = Intent(context, AdvancePaymentOrderSelectActivity::class.java)
            intent.putExtra("customerId", customerId)
            intent.putExtra("checkList", checkList)
            intent.putExtra("type", type)
            // The caller must match 4416 as the request code when it reads the "checkList" result.
            context.startActivityForResult(intent, 4416)
        }
    }
}
