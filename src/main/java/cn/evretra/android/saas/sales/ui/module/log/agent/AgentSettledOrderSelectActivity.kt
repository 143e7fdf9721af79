/*
 * Lets the user pick settlement documents for one agent sale, product and board, and hands their
 * totals and ids back to the calling screen as an activity result. On init it reads the launch
 * extras and asks the server which order kinds exist. It then relabels the radio buttons, sets
 * `type` to 1, 2 or 3 and loads the first page of the matching list. Search text, a radio change
 * and the filter screen's result each set one criterion and reload from the first page. Checked
 * rows live in the `check_order_list` of the passed-in entity, which is shared by item clicks,
 * select-all, reload marking and the confirm button that sums it into a new entity.
 */
package cn.evretra.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettledCheckOrderEntity
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettledEntity
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettledOrderFilterEntity
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettledOrderListEntity
import cn.evretra.android.saas.sales.service.LogService
import cn.evretra.android.saas.sales.ui.widget.AgentSettledOrderSelectAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpanUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

class AgentSettledOrderSelectActivity : PullToRefreshActivity<AgentSettledOrderSelectAdapter, AgentCustomSettledOrderListEntity>() {
    private var agentSellId: String? = null
    private var productId: String? = null
    private var boardId: String? = null
    private var customSettledEntity: AgentCustomSettledEntity? = null
    /**
     * Set when code, not the user, changes the select-all box, so that box's listener ignores that
     * one change instead of checking or unchecking every loaded row.
     */
    private var isItemClick: Boolean = false
    /**
     * Order kind to list: 1, 2 or 3 selects one of the three requests in onLoad; it stays 0 until
     * the server check or a radio change sets it, and onLoad requests nothing while it is 0.
     */
    private var type: Int = 0

    /**
     * Last debounced search text, passed to every list request; null until the user types.
     */
    private var keyWord: String? = null
    /**
     * Filter criteria sent to the filter screen and replaced by the one it returns; which fields
     * are used depends on `type`.
     */
    private var search: AgentCustomSettledOrderFilterEntity = AgentCustomSettledOrderFilterEntity()
    override fun getToolbarTitle(): CharSequence? {
        return "选择结算单据"
    }

    override fun onCreateAdapter(): AgentSettledOrderSelectAdapter? {
        return AgentSettledOrderSelectAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // These keys must match the ones written in start.
        agentSellId = intent.getStringExtra("AGENT_SELL_ID")
        productId = intent.getStringExtra("productId")
        boardId = intent.getStringExtra("boardId")
        // If this extra is absent the entity stays null, so no checked row is recorded anywhere,
        // checkList is always empty and confirm only shows the toast.
        customSettledEntity = intent.getSerializableExtra("customSettledEntity") as AgentCustomSettledEntity?
        val tvProductName: TextView = findViewById(R.id.tv_product_name)
        tvProductName.text = intent.getStringExtra("productName")
        // The clicked button is mapped to a kind by its current label, not by its position,
        // because checkAgentHaveClientOrConvert relabels the buttons to match the kinds that
        // exist; e.g. with only client and convert kinds, rb_one carries "委外销售" and rb_two "转换出库",
        // giving 2 and 3.
        findViewById<RadioGroup>(R.id.rg_type).setOnCheckedChangeListener({ group, checkedId ->
            if (checkedId == com.iyuhu.trade.erp.R.id.rb_one) {
                val rbOne: RadioButton = findViewById(R.id.rb_one)
                if (rbOne.text == "销售") {
                    type = 1
                } else if (rbOne.text == "委外销售") {
                    type = 2
                } else if (rbOne.text == "转换出库") {
                    type = 3
                }
            } else if (checkedId == com.iyuhu.trade.erp.R.id.rb_two) {
                val rbTwo: RadioButton = findViewById(R.id.rb_two)
                if (rbTwo.text == "委外销售") {
                    type = 2
                } else {
                    val rbTwo: RadioButton = findViewById(R.id.rb_two)
                    if (rbTwo.text == "转换出库") {
                        type = 3
                    }
                }

            } else if (checkedId == com.iyuhu.trade.erp.R.id.rb_three) {
                type = 3
            }
            // Every radio change reloads from the first page with the new kind.
            onLoad(false)

        })
        val etSearch: ClearEditText = findViewById(R.id.et_search)
        etSearch.hint = "搜索单号"
        val tvFilter: TextView = findViewById(R.id.tv_filter)
        tvFilter.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_filter).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The current criteria and kind go to the filter screen; its answer arrives in
                // onActivityResult.
                AgentSettledOrderFilterActivity.start(this@AgentSettledOrderSelectActivity, search, type)
            }

        })
        // skipInitialValue avoids a load at startup, debounce waits TEXT_CHANGE_TIME_SPAN ms after
        // the last keystroke, and the stream is disposed when the activity is destroyed.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search))
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose<CharSequence>(bindUntilDestroy<CharSequence>())
                .subscribe(object : Consumer<CharSequence> {
                    override fun accept(charSequence: CharSequence?) {
                        // Cleared text gives an empty keyword, which is sent as such on the
                        // reload.
                        keyWord = charSequence.toString()
                        onLoad(false)
                    }
                })
        val cbSelectAll: CheckBox = findViewById(R.id.cb_select_all)
        // A change made by code only resets the flag; a user tap applies the new state to every
        // loaded row and refreshes the count.
        cbSelectAll.setOnCheckedChangeListener { _, isChecked ->
            if (isItemClick) {
                isItemClick = false
            } else {
                setCheckedAll(isChecked)
                count()
            }

        }

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // checkList holds checked rows from every page, kind and search, not just the
                // visible ones.
                if (checkList.isEmpty()) {
                    ToastUtils.show("请选择结算单据")
                    return
                }
                val intent = Intent()

                val entity = AgentCustomSettledEntity()
                var amount: Double
                var weight: Double
                var pack: Double

                var commission = 0.0
                pack = 0.0
                // Four totals are summed over all checked rows from their string fields; e.g.
                // packageValue "3" and "2" with weight "10.5" and "4" give pack 5 and weight 14.5.
                for (entity in checkList) {
                    pack += NumberUtils.toDouble(entity.packageValue)
                }
                amount = 0.0
                for (entity in checkList) {
                    amount += NumberUtils.toDouble(entity.weight)
                }
                // amount first accumulates weight and is then reset to sum the settle amounts.
                weight = amount
                amount = 0.0
                for (entity in checkList) {
                    amount += NumberUtils.toDouble(entity.settle_amount)
                }
                for (entity in checkList) {
                    commission += NumberUtils.toDouble(entity.owner_commission)
                }
                val productLevel = this@AgentSettledOrderSelectActivity.intent.getStringExtra("isFix")

                // The quantity text depends on the product level passed as "isFix": fixed kinds
                // show only the piece count, bulk shows only weight plus the weight unit, and
                // anything else shows both; with pack 5 and weight 14.5 that last case joins 5,
                // "件", 14.5 and the unit.
                if (TransformUtil.isFixedMultiUnit(productLevel) || TransformUtil.isFixed(productLevel)) {
                    entity.settle_number = "${NumberUtils.toStringDecimal(pack)}件"
                } else if (TransformUtil.isBulk(productLevel)) {
                    entity.settle_number = NumberUtils.toStringDecimal(weight) + SystemSettingsUtils.getWeightUnit()
                } else {
                    entity.settle_number = "${NumberUtils.toStringDecimal(pack)}件${NumberUtils.toStringDecimal(weight)}${SystemSettingsUtils.getWeightUnit()}"
                }

                entity.settle_amount = NumberUtils.toStringDecimal(amount)
                entity.owner_commission = NumberUtils.toStringDecimal(commission)
                // Ids are split by order_type "1", "2" and "3" into three comma lists; a row with
                // any other type is left out of all of them.
                val conentIdBuilder = StringBuilder()
                val outcontentIdBuilder = StringBuilder()
                val convertcontentIdBuilder = StringBuilder()
                for (i in checkList.indices) {
                    val recordEntity = checkList[i]
                    if (recordEntity.order_type == "1") {
                        conentIdBuilder.append(recordEntity.id).append(",")
                    } else if (recordEntity.order_type == "2") {
                        outcontentIdBuilder.append(recordEntity.id).append(",")
                    } else if (recordEntity.order_type == "3") {
                        convertcontentIdBuilder.append(recordEntity.id).append(",")
                    }
                }
                // The trailing comma is dropped, so ids 7 and 9 of type "1" give "7,9"; an empty
                // builder leaves its id field unset.
                if (conentIdBuilder.isNotEmpty()) {
                    entity.sell_ids = conentIdBuilder.substring(0, conentIdBuilder.length - 1)
                }
                if (outcontentIdBuilder.isNotEmpty()) {
                    entity.client_ids = outcontentIdBuilder.substring(0, outcontentIdBuilder.length - 1)
                }
                if (convertcontentIdBuilder.isNotEmpty()) {
                    entity.convert_ids = convertcontentIdBuilder.substring(0, convertcontentIdBuilder.length - 1)
                }
                // The whole checked list goes back too, so the caller can reopen this screen with
                // the same selection.
                entity.check_order_list = customSettledEntity?.check_order_list
                intent.putExtra("settleEntity", entity)
                // The caller reads the result entity from the "settleEntity" extra.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        })

        // The first list load starts from this check's success, once `type` is known.
        checkAgentHaveClientOrConvert()
    }


    override fun onLoad(isLoadMore: Boolean) {
        // Page start comes from listData; false gives the first page.
        val start = listData.getPageStart(isLoadMore)
        // type 0 means no order kind is available yet, so nothing is requested
        val observable = when (type) {
            // Each kind has its own request with page size 20 and its own filter fields, and each
            // passes its kind as the last argument.
            1 -> LogService.getSettleSaleOrderList(start, 20, agentSellId, productId, boardId, search.customer_id, SpUtils.getString("sp_shop_id"), search.product_level_name, keyWord, "1")
            2 -> LogService.getSettleClientOrderList(start, 20, agentSellId, productId, boardId, search.client_id, search.client_batch, keyWord, "2")
            3 -> LogService.getSettleConvertOrderList(start, 20, agentSellId, productId, boardId, search.convert_batchs, keyWord, "3")
            else -> null
        }
        // The safe calls make a `type` of 0 a no-op: nothing is requested and the page view is
        // left as it is.
        observable
                ?.compose<ListData<AgentCustomSettledOrderListEntity>>(ResponseTransformer.transform<ListData<AgentCustomSettledOrderListEntity>>())
                ?.compose<ListData<AgentCustomSettledOrderListEntity>>(bindUntilDestroy<ListData<AgentCustomSettledOrderListEntity>>())
                ?.subscribe(object : HttpObserver<ListData<AgentCustomSettledOrderListEntity>>() {
                    override fun showPageView(): IPageView {
                        return pageView
                    }

                    override fun onSucceed(result: ListData<AgentCustomSettledOrderListEntity>?) {
                        if (result != null) {
                            // Storing the start lets listData work out the next page offset.
                            result.start = start
                            // Rows already in check_order_list are marked checked by id, so a
                            // selection survives reloads, searches, filters and paging.
                            for (item in result.list) {
                                if (customSettledEntity?.check_order_list != null) {
                                    for (check in customSettledEntity?.check_order_list!!) {
                                        if (check.id == item.id) {
                                            item.isChecked = true
                                        }
                                    }
                                }
                            }
                            onLoadSuccess(result)
                        }
                        // The select-all box is synced with the flag set, so its listener does not
                        // rewrite every row; an empty page counts as all checked and ticks the
                        // box.
                        isItemClick = true
                        val cbSelectAll: CheckBox = findViewById(R.id.cb_select_all)
                        cbSelectAll.isChecked = isCheckedAll
                        isItemClick = false
                        count()
                    }

                })


    }

    /**
     * Asks which order kinds the agent sale has for this product and board; each show_ flag counts
     * only when it equals "1".
     */
    private fun checkAgentHaveClientOrConvert() {
        LogService.checkAgentHaveClientOrConvert(agentSellId, productId, boardId)
                .compose(ResponseTransformer.transform<AgentCustomSettledCheckOrderEntity>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AgentCustomSettledCheckOrderEntity>() {
                    override fun onSucceed(result: AgentCustomSettledCheckOrderEntity?) {

                        if (result != null) {
                            val rgType: RadioGroup = findViewById(R.id.rg_type)
                            // With no kind available, the group and first button are hidden,
                            // `type` keeps its value and the load below requests nothing if it is
                            // still 0.
                            rgType.visibility = if (result.show_sell != "1" && result.show_client != "1" && result.show_convert != "1") View.GONE else View.VISIBLE
                            val rgOne: RadioButton = findViewById(R.id.rb_one)
                            rgOne.visibility = if (result.show_sell != "1" && result.show_client != "1" && result.show_convert != "1") View.GONE else View.VISIBLE
                            // Buttons are filled in the order sales, client, convert: the first
                            // available kind takes rb_one and the next takes rb_two, and rb_three
                            // is shown only when all three exist.
                            if (result.show_sell == "1") {
                                val rbOne: RadioButton = findViewById(R.id.rb_one)
                                rbOne.text = "销售"
                                if (result.show_client == "1") {
                                    val rbTwo: RadioButton = findViewById(R.id.rb_two)
                                    rbTwo.visibility = View.VISIBLE
                                    if (result.show_convert == "1") {
                                        val rbThree: RadioButton = findViewById(R.id.rb_three)
                                        rbThree.visibility = View.VISIBLE

                                    } else {
                                        val rbThree: RadioButton = findViewById(R.id.rb_three)
                                        rbThree.visibility = View.INVISIBLE
                                    }
                                } else {
                                    if (result.show_convert == "1") {
                                        val rbTwo: RadioButton = findViewById(R.id.rb_two)
                                        rbTwo.visibility = View.VISIBLE
                                        val rbThree: RadioButton = findViewById(R.id.rb_two)
                                        rbThree.text = "转换出库"
                                    } else {
                                        val rbTwo: RadioButton = findViewById(R.id.rb_two)
                                        rbTwo.visibility = View.INVISIBLE
                                    }
                                }
                                // `type` becomes the first available kind: 1 if sales exists, else
                                // 2, else 3.
                                type = 1
                            } else {
                                if (result.show_client == "1") {
                                    val rbOne: RadioButton = findViewById(R.id.rb_one)
                                    rbOne.text = "委外销售"
                                    if (result.show_convert == "1") {
                                        val rbTwo: RadioButton = findViewById(R.id.rb_two)
                                        rbTwo.visibility = View.VISIBLE
                                        rbTwo.text = "转换出库"
                                    } else {
                                        val rbTwo: RadioButton = findViewById(R.id.rb_two)
                                        rbTwo.visibility = View.INVISIBLE
                                    }
                                    type = 2
                                } else {
                                    if (result.show_convert == "1") {
                                        val rbOne: RadioButton = findViewById(R.id.rb_one)
                                        rbOne.text = "转换出库"
                                        type = 3
                                    }
                                }
                            }

                            // Loads the first page for the chosen kind.
                            onLoad(false)
                        }
                    }

                })
    }

    /**
     * Toggles the tapped row and mirrors it in check_order_list: entries with the same id are
     * removed when it is unchecked, and it is appended when checked.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val entity = adapter?.getItem(position) as AgentCustomSettledOrderListEntity
        entity.isChecked = !entity.isChecked
        val cbSelectAll: CheckBox = findViewById(R.id.cb_select_all)
        // Unchecking a row while select-all is on must untick the box below without the listener
        // unchecking every other row, so the flag is raised first.
        if (cbSelectAll.isChecked && !entity.isChecked) {
            isItemClick = true
        }
        if (customSettledEntity?.check_order_list != null) {
            val temp: MutableIterator<*> = customSettledEntity?.check_order_list!!.iterator()
            while (temp.hasNext()) {
                val obj = temp.next() as AgentCustomSettledOrderListEntity
                if (obj.id == entity.id && !entity.isChecked) {
                    temp.remove()
                }
            }
            if (entity.isChecked) {
                customSettledEntity?.check_order_list?.add(entity)
            }
        }
        val cb: CheckBox = findViewById(R.id.cb_select_all)
        // When the last unchecked row is checked the box turns on with the flag clear, so the
        // listener runs setCheckedAll(true), which removes and re-adds each loaded row by id,
        // leaving one entry per row.
        cb.isChecked = isCheckedAll
        count()
        adapter?.notifyItemChanged(position)
    }


    /**
     * Applies one state to every loaded row and keeps check_order_list in step: each row's id is
     * removed and the row is re-added only when checked, so rows from other pages, kinds or
     * searches are untouched.
     */
    private fun setCheckedAll(isChecked: Boolean) {
        for (item in (adapter as AgentSettledOrderSelectAdapter).data) {
            item.isChecked = isChecked
            if (customSettledEntity?.check_order_list != null) {
                val temp: MutableIterator<*> = customSettledEntity?.check_order_list!!.iterator()
                while (temp.hasNext()) {
                    val obj = temp.next() as AgentCustomSettledOrderListEntity
                    if (obj.id == item.id) {
                        temp.remove()
                    }
                }
            }
            if (item.isChecked) {
                customSettledEntity?.check_order_list?.add(item)
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * True when no loaded row is unchecked, which includes an empty list.
     */
    private val isCheckedAll: Boolean
        get() {
            for (entity in list) {
                if (!entity.isChecked) {
                    return false
                }
            }
            return true
        }

    /**
     * Shows the size of checkList, so it counts checked rows that are not on the current page; the
     * text between "择 " and " 张" gets its own style.
     */
    private fun count() {
        // 统计数据
        SpanUtil.setOneTextColorAndSize(this, findViewById(R.id.tv_select_num),
                String.format("共选择 %s 张单据", checkList.size),
                "择 ", " 张", R.style.tvStyleFive, R.style.tvStyleNine)

    }

    /**
     * Returns the shared checked list, or a new empty list when the entity or its list is null;
     * anything added to that empty list is not kept.
     */
    private val checkList: MutableList<AgentCustomSettledOrderListEntity>
        get() {
            customSettledEntity?.check_order_list?.distinct()
            return customSettledEntity?.check_order_list ?: ArrayList()
        }

    companion object {

        /**
         * Opens the screen for a result with request code 4416; the caller gets the chosen
         * documents in the "settleEntity" extra.
         */
        fun start(context: Activity, agentSellId: String?, productId: String?, productName: String?, boardId: String?, isFixed: String?, customSettledEntity: AgentCustomSettledEntity) {
            val intent = Intent(context, AgentSettledOrderSelectActivity::class.java)
            intent.putExtra("AGENT_SELL_ID", agentSellId)
            intent.putExtra("productId", productId)
            intent.putExtra("productName", productName)
            intent.putExtra("boardId", boardId)
            intent.putExtra("isFix", isFixed)
            intent.putExtra("customSettledEntity", customSettledEntity)
            context.startActivityForResult(intent, 4416)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only OK results with request code 4403 are handled; they replace the filter criteria and
        // reload from the first page.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 4403) {
                search = data?.getSerializableExtra("intent_search_entity") as AgentCustomSettledOrderFilterEntity
                onLoad(false)
            }
        }
    }


    /**
     * Returning false turns off reloading on resume, so the list reloads only through the triggers
     * set up in onInit and onActivityResult.
     */
    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    /**
     * Layout that holds the radio group, search box, filter and confirm views and the select-all
     * box looked up above.
     */
    override fun onCreateContentResId(): Int {
        return R.layout.activity_agent_settled_order_select
    }
}
