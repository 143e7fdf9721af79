/*
 * Shows the unsettled charge rows for one agent-sell id, filtered by a date range and an optional
 * payment type, and returns the rows the user checks to the calling screen. Rows come from
 * LogService in onLoad; rows whose id matches an entry in otherPaymentList are pre-checked, and
 * every toggle writes back into that list so picks survive a reload with another type. A
 * select-all box and per-row clicks both change the checked state and then call count(), which
 * refreshes the selected count and total and refills the shared checkList buffer. The isItemClick
 * flag stops the select-all listener from unchecking every row when code, not the user, clears the
 * box. Confirm returns checkList plus earlier picks that are not loaded.
 */
package cn.evretra.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ItemSelect
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettleOtherEntity
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettleOtherListEntity
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettledPaymentTypeEntity
import cn.evretra.android.saas.sales.service.LogService
import cn.evretra.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.evretra.android.saas.sales.ui.view.pop.ItemSelectAdapter
import cn.evretra.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.evretra.android.saas.sales.ui.widget.AgentSettledChargeSelectAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.TimeUtil

import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter

import java.io.Serializable

/**
 * 选择代销结算的费用
 */
class AgentSettledChargeSelectActivity : ListActivity<AgentSettledChargeSelectAdapter, AgentCustomSettleOtherEntity>() {

    companion object {
        /**
         * Opens the screen for a result; the caller gets the picked entries back under the
         * "checkList" extra with RESULT_OK, matched by Constant.REQUEST_CODE_PAYMENT_TYPE.
         */
        fun start(context: Activity, agentSellId: String?, otherPaymentList: ArrayList<AgentCustomSettleOtherEntity>) {
            val intent = Intent(context, AgentSettledChargeSelectActivity::class.java)
            intent.putExtra("AGENT_SELL_ID", agentSellId)
            intent.putExtra("otherPaymentList", otherPaymentList as Serializable)
            context.startActivityForResult(intent, Constant.REQUEST_CODE_PAYMENT_TYPE)
        }
    }

    override fun getToolbarTitle(): CharSequence {
        return "选择结算费用"
    }

    override fun onCreateAdapter(): AgentSettledChargeSelectAdapter {
        return AgentSettledChargeSelectAdapter(list)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_agent_settled_charge_select
    }

    private var agentSellId: String? = null

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onInit(savedInstanceState: Bundle?) {

        // May be null; it is passed unchanged to both LogService queries.
        agentSellId = intent.getStringExtra("AGENT_SELL_ID")


        findViewById<TextView>(R.id.tv_date_label).setOnClickListener { showCustomerDateDialog() }
        val textDate = findViewById<TextView>(R.id.tv_date)
        textDate.text = beginDate + " 至 " + endDate
        findViewById<TextView>(R.id.tv_type_label).setOnClickListener { getUnsettlePaymentType() }
        // A state change made by code goes through this listener too, so the isItemClick guard
        // swallows exactly one callback; otherwise every loaded row is set to the box's state and
        // the totals are redrawn.
        findViewById<CheckBox>(R.id.cb_select_all).setOnCheckedChangeListener { compoundButton, b ->
            if (isItemClick) {
                isItemClick = false
                return@setOnCheckedChangeListener
            }
            setCheckedAll(b)
            count()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val intent = Intent()
            // Sends back the rows checked in the currently loaded list and the earlier picks that
            // are not among them.
            otherPaymentList.forEach { pick -> if (adapter.data.none { it.id == pick.id }) checkList.add(pick) }
            // checkList is the buffer last filled by count(), so it reflects the current toggles
            // only because every toggle path ends in count().
            intent.putExtra("checkList", checkList as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()

        }
    }


    /**
     * Entries already chosen by the caller, kept in step with the toggles here. A loaded row is
     * pre-checked when its id equals one of them, so reopening the screen keeps the earlier picks.
     */
    private val otherPaymentList by lazy { intent.getSerializableExtra("otherPaymentList") as ArrayList<AgentCustomSettleOtherEntity> }

    override fun onLoad(isLoadMore: Boolean) {

        // Each load sends the current agentSellId, date range and paymentType, so changing the
        // type and calling onLoad(false) replaces the shown rows.
        LogService.getUnsettleOtherList(agentSellId, beginDate, endDate, paymentType)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AgentCustomSettleOtherListEntity>() {
                    override fun onSucceed(t: AgentCustomSettleOtherListEntity?) {
                        if (t != null) {
                            for (entity in t.list) {
                                for (entity1 in otherPaymentList) {
                                    if (entity.id == entity1.id) {
                                        entity.isChecked = true
                                    }
                                }

                            }


                            onLoadSuccess(t)
                        }
                        // setChecked only fires the listener when the state changes, so the flag
                        // is raised just when the box is about to go from checked to unchecked;
                        // without it the listener would uncheck every row that was just
                        // pre-checked.
                        if (findViewById<CheckBox>(R.id.cb_select_all).isChecked && !isCheckedAll()) {
                            isItemClick = true
                        }
                        findViewById<CheckBox>(R.id.cb_select_all).isChecked = isCheckedAll()
                        count()
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // Toggles the row, then removes any pick with the same id and re-adds it only if now
        // checked, so otherPaymentList never holds duplicates of a row.
        val entity = adapter?.getItem(position) as AgentCustomSettleOtherEntity
        entity.isChecked = !entity.isChecked
        otherPaymentList.removeAll { it.id == entity.id }
        if (entity.isChecked) otherPaymentList.add(entity)
        //全选状态下取消单项时，避免全选框的监听把所有项都取消勾选
        if (findViewById<CheckBox>(R.id.cb_select_all).isChecked && !entity.isChecked) {
            isItemClick = true
        }
        // If this click checks the last unchecked row, the box turns on and its listener runs
        // setCheckedAll(true), which only re-applies the same state.
        findViewById<CheckBox>(R.id.cb_select_all).isChecked = isCheckedAll()
        count()
        adapter.notifyItemChanged(position)
    }

    /**
     * Raised just before code unchecks the select-all box; the listener clears it on its next
     * call.
     */
    private var isItemClick = false

    /**
     * Keeps otherPaymentList in step for each row, using the same remove-then-add step as a single
     * click.
     */
    private fun setCheckedAll(isChecked: Boolean) {
        adapter.data.forEach { row ->
            row.isChecked = isChecked
            otherPaymentList.removeAll { it.id == row.id }
            if (isChecked) otherPaymentList.add(row)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Returns true for an empty list, so after a load with no rows the select-all box is set to
     * checked.
     */
    private fun isCheckedAll(): Boolean {
        list.forEach {
            if (!it.isChecked) {
                return false
            }
        }
        return true
    }


    /**
     * getCheckList() runs twice here; each call clears and refills the same checkList instance.
     */
    private fun count() {
        findViewById<TextView>(R.id.tv_select_num).text = "已选支出类别：" + getCheckList().size
        findViewById<TextView>(R.id.tv_total_amount).text = "¥ " + countTotalAmount(getCheckList())
    }

    private fun countTotalAmount(list: List<AgentCustomSettleOtherEntity>): Double {
        var totalAmount = 0.0
        list.forEach { totalAmount += NumberUtils.toDouble(it.amount) }
        return totalAmount
    }

    private val checkList = ArrayList<AgentCustomSettleOtherEntity>()
    /**
     * Reuses one list and returns it, so a caller holding the result sees it change on the next
     * call.
     */
    private fun getCheckList(): List<AgentCustomSettleOtherEntity> {
        checkList.clear()
        adapter.data.forEach { if (it.isChecked) checkList.add(it) }
        return checkList
    }


    /**
     * Default date range shown in tv_date and sent with each load.
     */
    private var beginDate = TimeUtil.getPastDate(365)
    private var endDate = TimeUtil.getDate()
    private fun getUnsettlePaymentType() {
        LogService.getUnsettlePaymentType(agentSellId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AgentCustomSettledPaymentTypeEntity>>() {
                    override fun onSucceed(t: ListData<AgentCustomSettledPaymentTypeEntity>?) {
                        if (t != null) {
                            // A null list ends here without opening the popup.
                            val list = t.list ?: return
                            val entity = AgentCustomSettledPaymentTypeEntity()
                            // The leading "全部" entry carries a null id, so choosing it sets
                            // paymentType back to null for the next load.
                            entity.payment_type_id = null
                            entity.payment_type_name = "全部"
                            list.add(0, entity)
                            showTypeSelectPop(list)
                        }
                    }
                })


    }

    private fun showTypeSelectPop(otherListEntity: List<AgentCustomSettledPaymentTypeEntity>) {
        findViewById<TextView>(R.id.tv_type_label).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_up_green, 0)
        findViewById<TextView>(R.id.tv_type_label).setTextColor(Color.parseColor("#003ee5"))
        val pop = SpinnerPop_Common(this)
        val list = ArrayList<ItemSelect>()
        otherListEntity.forEach {
            val itemSelect = ItemSelect()
            itemSelect.id = it.payment_type_id
            itemSelect.name = it.payment_type_name
            // Marks the entry matching the current filter; while paymentType is null that is the
            // "全部" entry.
            itemSelect.select = paymentType == itemSelect.id
            list.add(itemSelect)
        }
        val itemSelectAdapter = ItemSelectAdapter(list)
        val lp = pop.recycler_view.layoutParams as LinearLayout.LayoutParams
        // Caps the popup at six 44dp rows; with 9 types the height is 6 × dp2px(44) and the rest
        // scroll, while 6 or fewer use WRAP_CONTENT.
        if (list.size > 6) {
            lp.height = UiUtils.dp2px(44f) * 6
        } else {
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT
        }
        pop.setAdapter(LinearLayoutManager(this), itemSelectAdapter)
        pop.show(findViewById<LinearLayout>(R.id.ll_top))

        itemSelectAdapter.setOnItemClickListener { adapter, view, position ->
            val entity = adapter.getItem(position) as ItemSelect
            paymentType = entity.id
            findViewById<TextView>(R.id.tv_type).text = entity.name
            // Reloads with the new type right away; previously checked rows are matched again from
            // the picks kept in step with the toggles.
            onLoad(false)
            pop.dismiss()

        }

        // Restores the label's down arrow and grey colour set while the popup is open, whether it
        // closes by a pick or otherwise.
        pop.setOnDismissListener {
            findViewById<TextView>(R.id.tv_type_label).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down, 0)
            findViewById<TextView>(R.id.tv_type_label).setTextColor(Color.parseColor("#2f2f2f"))
        }

    }

    /**
     * Null until a type is picked, and again after "全部" is chosen.
     */
    private var paymentType: String? = null

    lateinit var mEndLine: View
    lateinit var mStartLine: View
    lateinit var mTvStart: TextView
    lateinit var mTvEnd: TextView
    lateinit var mDateCancelView: View
    lateinit var mDateConfirmView: View
    lateinit var mPickView: TimePickerView

    private var mCustomerDateIndex = 0

    private fun showCustomerDateDialog() {
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Only taps on the order number open the sales detail, and rows with a null or empty
        // sell_id are ignored.
        if (view?.id == com.iyuhu.trade.erp.R.id.tv_order_no) {
            if (list[position].sell_id.isNullOrEmpty()) {
                return
            }
            SalesDetailActivity.startActivity(this, list[position].sell_id, false)
        }
    }

}
