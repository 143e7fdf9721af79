/*
 * Edits the date range of the incoming order filter and returns it with RESULT_OK when the user
 * taps search. Leaving any other way sets no result here. The date line is redrawn through
 * showDate after every change.
 */
package cn.evretra.android.saas.sales.ui.module.mall.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.lujia.OrderFilterParam
import cn.evretra.android.saas.sales.util.dateSelect.DateSelectUtils

/**
 * 订单筛选: the order date range of the mall or relay order lists; the filter goes back in
 * "intent_search_entity" with the "mType" it came with (request 4403).
 */
class OrderFilterActivity : ToolbarActivity() {

    private lateinit var search: OrderFilterParam

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_order_filter)
        setToolbarTitle("筛选")
        // If the caller sent no filter, a new OrderFilterParam is used.
        search = intent.getSerializableExtra("intent_search_entity") as OrderFilterParam? ?: OrderFilterParam()
        val tvDate = findViewById<TextView>(R.id.tv_date)
        // The line stays empty while beginDate is null or empty; otherwise it reads "begin ~ end".
        val showDate = { tvDate.text = if (search.beginDate.isNullOrEmpty()) "" else "${search.beginDate} ~ ${search.endDate}" }
        showDate()
        tvDate.setOnClickListener {
            DateSelectUtils(this).showDateDialog(search.beginDate, search.endDate, object : DateSelectUtils.Listener {
                override fun onConfirm(startDate: String, endDate: String) {
                    search.beginDate = startDate
                    search.endDate = endDate
                    showDate()
                }
            })
        }
        findViewById<TextView>(R.id.btn_clear).setOnClickListener {
            // Clearing empties both ends, and the next search returns the range unset.
            search.beginDate = null
            search.endDate = null
            showDate()
        }
        findViewById<TextView>(R.id.btn_search).setOnClickListener {
            val data = Intent()
            data.putExtra("intent_search_entity", search)
            // mType is sent back unchanged, or as 1 when the caller sent none.
            data.putExtra("mType", intent.getIntExtra("mType", 1))
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }
}
