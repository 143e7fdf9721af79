/*
 * Shows a searchable list of stock boards for one product and returns the tapped board's id,
 * number and cost price to the caller as an activity result. Callers open it through one of the
 * three companion helpers, which pass the filters as intent extras and all use request code 4356.
 * initView reads those extras, sets up the adapter and listeners, and then calls onLoad. onLoad
 * runs again on every change to the search text. Each accepted response replaces the contents of
 * productBoardListEntity, the list the adapter draws from, so the screen always shows the latest
 * matching reply.
 */
package cn.evretra.android.saas.sales.ui.module.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ProductBoardEntity
import cn.evretra.android.saas.sales.entity.ShopSetEntity
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.widget.BoardSelectAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_board_select.*

class BoardSelectActivity : ToolbarActivity() {

    companion object {
        /**
         * This variant passes stockType (default 0) but not BoardId or isSummarySearch, so the
         * screen runs in non-summary mode and preselects by board number. Nothing is started when
         * context is null.
         */
        fun start(context: Activity?, agentSellId: String?, batchNumber: String?, warehouseId: String?, productId: String?, boardNumber: String?, stockType: Int? = 0) {
            val intent = Intent(context, BoardSelectActivity::class.java)
            intent.putExtra("AgentSellId", agentSellId)
            intent.putExtra("BatchNumber", batchNumber)
            intent.putExtra("WarehouseId", warehouseId)
            intent.putExtra("ProductId", productId)
            intent.putExtra("BoardNumber", boardNumber)
            intent.putExtra("stockType", stockType)
            context?.startActivityForResult(intent, 4356)
        }

        /**
         * This variant adds BoardId and isSummarySearch but no stockType, so onLoad reads
         * stockType as 0.
         */
        fun start(context: Activity?, agentSellId: String?, batchNumber: String?, warehouseId: String?, productId: String?, boardId: String?, boardNumber: String?, isSummarySearch: Boolean) {
            val intent = Intent(context, BoardSelectActivity::class.java)
            intent.putExtra("AgentSellId", agentSellId)
            intent.putExtra("BatchNumber", batchNumber)
            intent.putExtra("WarehouseId", warehouseId)
            intent.putExtra("ProductId", productId)
            intent.putExtra("BoardId", boardId)
            intent.putExtra("BoardNumber", boardNumber)
            intent.putExtra("isSummarySearch", isSummarySearch)
            context?.startActivityForResult(intent, 4356)
        }

        /**
         * This is the same as the previous variant, plus isShowAll, which makes each successful
         * load put a synthetic entry with id "0" at the top of the list.
         */
        fun startForAll(context: Activity?, agentSellId: String?, batchNumber: String?, warehouseId: String?, productId: String?, boardId: String?, boardNumber: String?, isSummarySearch: Boolean) {
            val intent = Intent(context, BoardSelectActivity::class.java)
            intent.putExtra("AgentSellId", agentSellId)
            intent.putExtra("BatchNumber", batchNumber)
            intent.putExtra("WarehouseId", warehouseId)
            intent.putExtra("ProductId", productId)
            intent.putExtra("BoardId", boardId)
            intent.putExtra("BoardNumber", boardNumber)
            intent.putExtra("isSummarySearch", isSummarySearch)
            intent.putExtra("isShowAll", true)
            context?.startActivityForResult(intent, 4356)
        }
    }

    private lateinit var boardSelectAdapter: BoardSelectAdapter
    // The adapter is built on this same instance, so it is cleared and refilled in place and never
    // reassigned.
    private var productBoardListEntity: ArrayList<ProductBoardEntity> = ArrayList()
    private var agentSellId: String? = null
    private var batchNumber: String? = null
    private var warehouseId: String? = null
    private var productId: String? = null
    // This stays false unless the caller passed the extra.
    private var isSummarySearch: Boolean = false
    // This is read again from the intent at the start of every onLoad.
    private var stockType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_board_select)
        initView()
    }

    private fun initView() {
        setToolbarTitle("选择板号")
        et_search.hint = "搜索板号"
        agentSellId = intent.getStringExtra("AgentSellId")
        batchNumber = intent.getStringExtra("BatchNumber")
        warehouseId = intent.getStringExtra("WarehouseId")
        productId = intent.getStringExtra("ProductId")
        // The hasExtra check keeps the default false when the first start variant launched the
        // screen.
        if(intent.hasExtra("isSummarySearch")) {
            isSummarySearch = intent.getBooleanExtra("isSummarySearch", false)
        }
        boardSelectAdapter = BoardSelectAdapter(productBoardListEntity)
        rcy_board.layoutManager = LinearLayoutManager(this)
        // The selection key depends on the mode: BoardId in summary search, BoardNumber otherwise.
        boardSelectAdapter.selectId = if (isSummarySearch) intent.getStringExtra("BoardId") else intent.getStringExtra("BoardNumber")
        boardSelectAdapter.isSummary = isSummarySearch
        rcy_board.adapter = boardSelectAdapter
        // The result carries BoardId, BoardNumber and CostPrice, under the same extra names the
        // callers send in.
        boardSelectAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val report = adapter.getItem(position) as ProductBoardEntity
            val intent = Intent()
            intent.putExtra("BoardId", report.id)
            intent.putExtra("BoardNumber", report.board_number)
            intent.putExtra("CostPrice", report.cost_price)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Every keystroke sends a new request. Stale replies are filtered out in onSucceed rather
        // than cancelled.
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                onLoad()
            }

        })
        // The first load runs with the empty search text.
        onLoad()
    }

    private fun onLoad() {
        stockType = this.intent.getIntExtra("stockType", 0)
        val shopSet: ShopSetEntity? = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        // isHaveBoard is "1" only when the saved shop setting noBatchCancelStock is "1" and either
        // stockType is 1 or summary search is on. For example, stockType 2 outside summary mode
        // gives null. Missing settings also give null.
        val isHaveBoard: String? = if( shopSet?.noBatchCancelStock == "1" && (stockType == 1 || isSummarySearch)) "1" else null
        val keyword = et_search.text.toString()
        // The mode argument is 4 in summary search and 1 otherwise. The last argument is "0" only
        // when stockType is 2, and null otherwise.
        StockService.getProductBoardList(agentSellId, batchNumber, warehouseId, productId, keyword, if (isSummarySearch) 4 else 1, isHaveBoard, if(stockType == 2) "0" else null)
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(data: Any?) {
                        // keyword was captured when the request was sent. For example, if the user
                        // types "A" and then "AB", and the "A" reply arrives last, the field reads
                        // "AB", so that reply is ignored.
                        if (data != null && keyword == et_search.text.toString()) {
                            val listDataTemp = data as List<ProductBoardEntity>?
                            if (listDataTemp != null) {
                                productBoardListEntity.clear()
                                // The synthetic entry is added before the server data, so it sits
                                // at position 0.
                                if (intent.getBooleanExtra("isShowAll", false)) {
                                    val boardEntity = ProductBoardEntity()
                                    boardEntity.id = "0"
                                    boardEntity.board_number = "全部"
                                    productBoardListEntity.add(boardEntity)
                                }
                                productBoardListEntity.addAll(listDataTemp)
                                boardSelectAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                })
    }
}
