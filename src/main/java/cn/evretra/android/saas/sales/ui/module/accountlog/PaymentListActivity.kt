/*
 * Loads one kind of unpaid payments in a single request, flattens the day groups into header and
 * row sections for PaymentListAdapter, and shows the total. The filter is a
 * PaymentListSearchEntity: it can arrive from startAgentOther and is replaced by an OK result
 * under 4185, after which the list reloads. The batch button appears only for types 3 and above.
 */
package cn.evretra.android.saas.sales.ui.module.accountlog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.PaymentListBaseEntity
import cn.evretra.android.saas.sales.entity.PaymentListSearchEntity
import cn.evretra.android.saas.sales.entity.PaymentSection
import cn.evretra.android.saas.sales.service.AccountLogService
import cn.evretra.android.saas.sales.ui.widget.PaymentListAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.OrderJumpUtils

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_payment_list.*

/**
 * Unpaid payments (挂账) of one kind, grouped by day, under the filter of
 * PaymentListFilterActivity; a row opens its PaymentDetailActivity.
 */
class PaymentListActivity : ToolbarActivity() {

    companion object {
        /** @param type 1 income, 2 outcome, 3 purchase, 4 other, 5 consignment fee */
        fun start(activity: Activity, type: Int) {
            // onCreate falls back to type 2 if this extra is missing.
            activity.startActivity(Intent(activity, PaymentListActivity::class.java).putExtra(Constant.INTENT_PAYMENT_TYPE, type))
        }

        /** The unpaid consignment fees of one kind, batch and day. */
        fun startAgentOther(activity: Activity, paymentType: String?, paymentTypeName: String?, containerNo: String?, tdate: String?) {
            // Builds a ready-made filter, so the list opens already narrowed to that payment type
            // and batch.
            val search = PaymentListSearchEntity()
            search.payment_type_id = paymentType
            search.payment_type_name = paymentTypeName
            search.batch_number = containerNo
            // A null tdate leaves the date range open; otherwise begin and end are the same day,
            // so only that day is listed.
            if (tdate != null) {
                search.beginDate = tdate
                search.endDate = tdate
            }
            // Always type 5; the filter travels as a Serializable under intent_search_entity, the
            // key that onCreate and onActivityResult read.
            activity.startActivity(Intent(activity, PaymentListActivity::class.java)
                    .putExtra(Constant.INTENT_PAYMENT_TYPE, 5)
                    .putExtra("intent_search_entity", search))
        }
    }

    // Matches the default used when the intent has no type.
    private var type = 2
    private var search = PaymentListSearchEntity()
    // A flat list of headers and rows; click positions index straight into it, so it must stay in
    // step with the adapter.
    private val sections = ArrayList<PaymentSection>()
    private lateinit var adapter: PaymentListAdapter

    override fun getToolbarTitle(): CharSequence = "款项明细"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_list)
        // Missing extras leave type 2 and the empty default filter, because the filter cast is
        // nullable.
        type = intent.getIntExtra(Constant.INTENT_PAYMENT_TYPE, 2)
        (intent.getSerializableExtra("intent_search_entity") as PaymentListSearchEntity?)?.let { search = it }
        adapter = PaymentListAdapter(sections)
        // Header sections have no t, so tapping one returns without opening anything.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val item = sections[position].t ?: return@OnItemClickListener
            // Income opens as a receipt, everything else as a payment.
            PaymentDetailActivity.start(this, if (type == 1) OrderJumpUtils.DEAL_TYPE_DEFINE_RECEIVE else OrderJumpUtils.DEAL_TYPE_DEFINE_PAYMENT, item.dealId)
        }
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        tv_filter.setOnClickListener { PaymentListFilterActivity.start(this, search, type) }
        // Purchase, other and consignment fees (3 to 5) are paid together in BatchSpendingActivity.
        tv_batch.visibility = if (type >= 3) View.VISIBLE else View.GONE
        tv_batch.setOnClickListener { BatchSpendingActivity.start(this, search, type) }
        load()
    }

    private fun load() {
        // Fetches every row in one page. Null dates are sent as empty strings, payment type and
        // batch are passed as they are (possibly null), and type is sent as a decimal string, e.g.
        // 5 as "5".
        AccountLogService.getPaymentList(0, Integer.MAX_VALUE, search.beginDate ?: "", search.endDate ?: "",
                search.payment_type_id, search.batch_number, type.toString(), SpUtils.getString("sp_shop_id"))
                .compose(ResponseTransformer.transform<PaymentListBaseEntity>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<PaymentListBaseEntity>() {
                    override fun onSucceed(data: PaymentListBaseEntity?) {
                        sections.clear()
                        // Each day becomes a header with its date (empty if null), followed by one
                        // section per row; e.g. two days with 3 and 1 rows give 6 sections.
                        data?.list_?.forEach { group ->
                            sections.add(PaymentSection(true, group.date ?: ""))
                            group.list?.forEach { sections.add(PaymentSection(it)) }
                        }
                        // A missing total shows as ¥0.
                        tv_total.text = String.format("合计：¥%s", data?.other?.amount ?: "0")
                        adapter.notifyDataSetChanged()
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4192) load() // BatchSpendingActivity finishes without a result once it has paid
        // Only an OK result with data replaces the filter; a cancel keeps the old filter and does
        // not reload.
        if (requestCode == 4185 && resultCode == Activity.RESULT_OK && data != null) {
            // The non-null cast throws if the result lacks intent_search_entity.
            search = data.getSerializableExtra("intent_search_entity") as PaymentListSearchEntity
            load()
        }
    }
}
