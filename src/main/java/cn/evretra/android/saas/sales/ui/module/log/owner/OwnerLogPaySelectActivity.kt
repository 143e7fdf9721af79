/*
 * Lets the user choose which settlement documents to pay in one go, plus an optional
 * opening-balance line. Rows come from the owner's financial detail in pages of 200, and the
 * opening balance is read only from the first page. Row checkboxes, the opening-balance checkbox
 * and the select-all checkbox keep each other in sync. The isItemClick flag stops select-all from
 * clearing every row when it is unchecked by code. count() redraws the selected count and the
 * total after each change, and confirm builds MultiDebitNote entries that it passes to
 * OwnerLogPayActivity.
 */
package cn.evretra.android.saas.sales.ui.module.log.owner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.MultiDebitNote
import cn.evretra.android.saas.sales.entity.log.OwnerLogDetailAmountEntity
import cn.evretra.android.saas.sales.entity.log.OwnerLogDetailEntity
import cn.evretra.android.saas.sales.entity.log.OwnerLogDetailSearchEntity
import cn.evretra.android.saas.sales.service.LogService
import cn.evretra.android.saas.sales.ui.widget.OwnerLogDetailAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 按单付款-选择结算单据
 */
class OwnerLogPaySelectActivity : PullToRefreshActivity<OwnerLogDetailAdapter, OwnerLogDetailEntity>() {
    /**
     * Set when select-all is about to be unchecked by code because one item was deselected. Its
     * listener then skips one call instead of unchecking every row.
     */
    private var isItemClick: Boolean = false//是否item点击了
    /**
     * Taken from the first loaded page, and added to the total only while cb_initial is checked.
     */
    private var initBalanceAmount: Double = 0.0//期初余额
    /**
     * Replaced in onInit by the intent extra; its dates and shopId drive every load.
     */
    private var search: OwnerLogDetailSearchEntity = OwnerLogDetailSearchEntity()
    private var ownerId: String? = null
    /**
     * Reused buffer that getCheckList clears and refills, so it only reflects the selection as of
     * the last getCheckList call.
     */
    private val checkList = ArrayList<OwnerLogDetailEntity>()//已选择列表

    override fun getToolbarTitle(): CharSequence? {
        return "按单付款"
    }

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onInit(savedInstanceState: Bundle?) {
        ownerId = intent.getStringExtra("object_id")
        // The cast needs the extra to be present; a missing one makes the cast throw, even though
        // start accepts a null entity.
        search = intent.getSerializableExtra("intent_search_entity") as OwnerLogDetailSearchEntity
        //期初余额
        (findViewById(R.id.ll_initial) as LinearLayout).setOnClickListener {
            (findViewById(R.id.cb_initial) as CheckBox).isChecked =
                    !(findViewById(R.id.cb_initial) as CheckBox).isChecked
            // Toggling cb_initial above already runs its own change listener, so select-all has
            // been synced before this check runs.
            if ((findViewById(R.id.cb_select_all) as CheckBox).isChecked && !(findViewById(R.id.cb_initial) as CheckBox).isChecked) {
                isItemClick = true
            }
            (findViewById(R.id.cb_select_all) as CheckBox).isChecked = isCheckedAll()
            count()
        }
        (findViewById(R.id.cb_initial) as CheckBox).setOnCheckedChangeListener { buttonView, isChecked ->
            if ((findViewById(R.id.cb_select_all) as CheckBox).isChecked && !isChecked) {
                // When select-all is checked and the opening balance is cleared, select-all has to
                // drop to false without unchecking every row.
                isItemClick = true
            }
            (findViewById(R.id.cb_select_all) as CheckBox).isChecked = isCheckedAll()
            count()
        }
        //全选
        (findViewById(R.id.cb_select_all) as CheckBox).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isItemClick) {
                // Consumes the flag, so only this one code-driven change is skipped.
                isItemClick = false
                return@setOnCheckedChangeListener
            }
            // Changes made by the user, or code changes to true, apply to every row and to the
            // opening balance.
            setCheckedAll(isChecked)
            count()
        }
        (findViewById(R.id.btn_confirm) as AppCompatButton).setOnClickListener {
            // checkList is current here because count(), which calls getCheckList, runs after
            // every selection change.
            if (!(findViewById(R.id.cb_initial) as CheckBox).isChecked && checkList.size == 0) {
                ToastUtils.showShort("请选择结算单据!")
                return@setOnClickListener
            }

            // getCheckList also refreshes checkList, so the loop below sees the current selection.
            val totalAmount = countTotalAmount(getCheckList())
            val list = ArrayList<MultiDebitNote>()
            //期初余额
            if ((findViewById(R.id.cb_initial) as CheckBox).isChecked) {
                val multiDebitNote = MultiDebitNote()
                // The id "0" marks the opening-balance entry. For example, an opening balance of
                // 100 plus rows of 50 and 30 gives three notes and a totalAmount of 180.
                multiDebitNote.id = "0"
                multiDebitNote.payAmount = NumberUtils.toStringDecimal(initBalanceAmount)
                list.add(multiDebitNote)
            }
            //非期初余额
            for (item in checkList) {
                val multiDebitNote = MultiDebitNote()
                multiDebitNote.id = item.id
                // amountTopay is passed on as the row's string, without reformatting.
                multiDebitNote.payAmount = item.amountTopay
                list.add(multiDebitNote)
            }
            // ownerId comes from this screen's own state, while the name and prepaid values are
            // taken straight from this activity's intent.
            OwnerLogPayActivity.start(
                    this@OwnerLogPaySelectActivity,
                    ownerId,
                    intent.getStringExtra("OwnerName"),
                    true,
                    totalAmount,
                    list,
                    intent.getStringExtra("unUsedPrepareAmount"),
                    intent.getStringExtra("isHavePrepare")
            )
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The page offset comes from listData, based on whether this is a refresh or a load-more.
        val start = listData.getPageStart(isLoadMore)
        val size = 200

        // null and "1" are fixed arguments; only the owner, the date range and the shop vary.
        LogService.getOwnerFinancialDetail(start, size, ownerId, search.beginDate, search.endDate, null, "1", search.shopId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OwnerLogDetailAmountEntity>() {
                    override fun onSucceed(t: OwnerLogDetailAmountEntity?) {
                        t?.let {
                            //节点，这里获取到期初余额
                            if (start == 0 && it.other != null) {
                                initBalanceAmount = NumberUtils.toDouble(it.other?.initAmount)
                                val balanceView = findViewById(R.id.tv_initial_balance) as TextView
                                balanceView.text = "期初余额：¥ " + NumberUtils.toStringDecimal(it.other?.initAmount)
                            }

                            //本次选择的时间范围没有结算单，列表加载完成
                            if (it.list == null || it.list!!.isEmpty()) {
                                // An empty page stops the refresh spinner here, before the result
                                // is handed on.
                                swipeRefreshLayout.isRefreshing = false
                            }
                            //获取数据成功
                            it.start = start
                            // Stamps the requested offset on the result, hands it to
                            // onLoadSuccess, then recounts so the header matches the rows now
                            // loaded.
                            onLoadSuccess(it)
                            //累加金额数字
                            count()
                        }
                    }

                    override fun showPageView(): IPageView {
                        return pageView
                    }
                })
    }

    override fun onCreateAdapter(): OwnerLogDetailAdapter? {
        // 设置列表item是否显示CheckBox
        val adapter = OwnerLogDetailAdapter(list)
        adapter.isSelect = true
        return adapter
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_owner_log_pay_select
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // Flips the tapped row and then updates select-all, the totals and only that row's view.
        val item = adapter?.getItem(position) as OwnerLogDetailEntity
        val isChecked = !item.isChecked
        //取反,并刷新
        item.isChecked = isChecked
        //刷新头部
        if ((findViewById(R.id.cb_select_all) as CheckBox).isChecked && !isChecked) {
            // Same guard as for cb_initial, so unchecking one row does not cascade into unchecking
            // all rows.
            isItemClick = true
        }
        (findViewById(R.id.cb_select_all) as CheckBox).isChecked = isCheckedAll()
        count()
        adapter.notifyItemChanged(position)
    }

    /**
     * 全选
     *
     * @param isChecked 是否全选
     */
    private fun setCheckedAll(isChecked: Boolean) {
        (adapter as OwnerLogDetailAdapter).data.forEach { it.isChecked = isChecked }
        (findViewById(R.id.cb_initial) as CheckBox).isChecked = isChecked
        // Setting cb_initial above also fires its change listener, which runs count().
        adapter.notifyDataSetChanged()
    }

    /**
     * 是否全选
     *  @return 是否全选
     */
    private fun isCheckedAll(): Boolean {
        (list).forEach {
            // Any unchecked row makes the answer false.
            if (!it.isChecked) {
                return false
            }
        }
        // With no rows loaded, the answer depends only on cb_initial.
        if (!(findViewById(R.id.cb_initial) as CheckBox).isChecked) {
            return false
        }
        return true
    }

    /**
     * 计数
     */
    private fun count() {
        //选中XX单
        SpanUtil.setOneTextColorAndSize(
                this,
                findViewById(R.id.tv_select_num) as TextView,
                String.format(
                        "已选%s单",
                        if ((findViewById(R.id.cb_initial) as CheckBox).isChecked)
                            getCheckList().size + 1
                        else
                            getCheckList().size
                ), "选", "单",
                R.style.tvStyleFive, R.style.tvStyleNine
        )

        //总金额
        val totalAmount = countTotalAmount(getCheckList())
        (findViewById(R.id.tv_total_amount) as TextView).text = String.format("¥%.2f", totalAmount)
    }

    /**
     * Adds up each selected row's amountTopay, then the opening balance if cb_initial is checked.
     * For example, rows of "50.00" and "30.5" with an opening balance of 100 give 180.5, which
     * count() shows as "¥180.50" and "已选3单".
     */
    private fun countTotalAmount(checkList: List<OwnerLogDetailEntity>): Double {
        var totalAmount = 0.0
        //累加非期初余额的总金额
        checkList.forEach {
            totalAmount += NumberUtils.toDouble(it.amountTopay)
        }
        if ((findViewById(R.id.cb_initial) as CheckBox).isChecked) {
            totalAmount += initBalanceAmount
        }
        return totalAmount
    }

    /**
     * 获取已选列表
     * @return 已选列表
     */
    private fun getCheckList(): List<OwnerLogDetailEntity> {
        // Callers get the same list object back, so its contents change on the next call.
        checkList.clear()
        (adapter as OwnerLogDetailAdapter).data.forEach {
            if (it.isChecked) {
                checkList.add(it)
            }
        }
        return checkList
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // Only request code 4375 is handled; a successful payment there closes this screen
            // too.
            4375 -> {
                //结算成功，该界面也要关闭
                finish()
            }
        }
    }

    companion object {

        /**
         * Uses a plain startActivity, so the caller gets no result back from this screen.
         * searchEntity should be non-null, because onInit casts it without a null check.
         */
        fun start(
            context: Context,
            ownerId: String?,
            ownerName: String?,
            searchEntity: OwnerLogDetailSearchEntity?,
            unUsedPrepareAmount: String?,
            isHavePrepare: String?) {
            val intent = Intent(context, OwnerLogPaySelectActivity::class.java)
            intent.putExtra("object_id", ownerId)
            intent.putExtra("OwnerName", ownerName)
            intent.putExtra("intent_search_entity", searchEntity)
            intent.putExtra("unUsedPrepareAmount", unUsedPrepareAmount)
            intent.putExtra("isHavePrepare", isHavePrepare)
            context.startActivity(intent)
        }
    }
}
