/*
 * Builds a split (拆卸) order: originals holds the goods taken out, and derives holds the goods they
 * become. Each list has its own cart adapter and is replaced as a whole by the goods pickers'
 * results. The batch picker is offered the outgoing goods' batches; the choice stays in batch, and
 * null means the incoming goods get a new batch. save() checks that both lists are non-empty, maps
 * each line to a SplitSelectedGoodsReq and hands the body to the presenter. A "copy" extra
 * prefills both lists and the note, but not the batch.
 */
package cn.evretra.android.saas.sales.ui.module.split

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SplitBatch
import cn.evretra.android.saas.sales.entity.split.SplitOrderDetail
import cn.evretra.android.saas.sales.entity.split.SplitOrderSaveBody
import cn.evretra.android.saas.sales.entity.split.SplitSelectedGoods
import cn.evretra.android.saas.sales.entity.split.SplitSelectedGoodsReq
import cn.evretra.android.saas.sales.ui.module.split.goods.GoodsListInActivity
import cn.evretra.android.saas.sales.ui.module.split.goods.GoodsListOutActivity
import cn.evretra.android.saas.sales.ui.widget.SplitChildGoodCartAdapter
import cn.evretra.android.saas.sales.util.Constant

/**
 * 拆卸单: goods taken out of stock (GoodsListOutActivity) are split into the goods put in
 * (GoodsListInActivity). The incoming goods take a new batch unless one of the outgoing batches is
 * chosen in SplitBatchSelectActivity. SplitAddPresenter saves and opens the detail.
 */
class SplitAddActivity : ToolbarActivity() {

    private val presenter = SplitAddPresenter(this)
    private val originals = arrayListOf<SplitSelectedGoods>()
    private val derives = arrayListOf<SplitSelectedGoods>()
    private val originalAdapter = SplitChildGoodCartAdapter(originals)
    private val deriveAdapter = SplitChildGoodCartAdapter(derives)
    /**
     * Null until a batch is picked; save() derives both batch flags from it.
     */
    private var batch: SplitBatch? = null

    override fun getToolbarTitle(): CharSequence = "拆卸单"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_split_add)
        // The date comes from the stored "sp_tdate" value and is read back from this view at save
        // time.
        findViewById<TextView>(R.id.tv_date).text = SpUtils.getString("sp_tdate")
        bindList(R.id.rv_original, originalAdapter, originals)
        bindList(R.id.rv_derive, deriveAdapter, derives)
        findViewById<TextView>(R.id.tv_add_original).setOnClickListener { GoodsListOutActivity.start(this, originals, null) }
        findViewById<TextView>(R.id.tv_add_derive).setOnClickListener {
            // The incoming-goods picker also receives the batch numbers of the outgoing goods;
            // lines without a batch number are left out.
            GoodsListInActivity.start(this, derives, null, ArrayList(originals.mapNotNull { it.batchNumber }))
        }
        findViewById<TextView>(R.id.tv_batch).setOnClickListener {
            // One SplitBatch per outgoing line, built from its batch number, board id and board
            // number. Duplicates are not merged.
            val batches = ArrayList(originals.map {
                SplitBatch().apply { batchNumber = it.batchNumber; boardId = it.boardId; boardNumber = it.boardNumber }
            })
            // The current choice's batch number is passed along, or null when no batch has been
            // picked.
            SplitBatchSelectActivity.start(this, batches, batch?.batchNumber)
        }
        findViewById<TextView>(R.id.tv_history).setOnClickListener { startActivity(Intent(this, SplitListActivity::class.java)) }
        findViewById<TextView>(R.id.tv_save).setOnClickListener { save() }
        (intent.getSerializableExtra("copy") as SplitOrderDetail?)?.let {
            it.originalProducts?.let { list -> originals.addAll(list) }
            it.deriveProducts?.let { list -> derives.addAll(list) }
            findViewById<EditText>(R.id.et_note).setText(it.note)
        }
    }

    private fun bindList(id: Int, adapter: SplitChildGoodCartAdapter, list: ArrayList<SplitSelectedGoods>) {
        val recyclerView = findViewById<RecyclerView>(id)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Only taps on the delete view remove a line, and only from the list bound to this
        // adapter.
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == com.iyuhu.trade.erp.R.id.tv_delete) {
                list.removeAt(position)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            Constant.REQUEST_CODE_GOODS_LIST_OUT, Constant.REQUEST_CODE_GOODS_LIST_IN -> {
                @Suppress("UNCHECKED_CAST")
                val list = data.getSerializableExtra("list") as ArrayList<SplitSelectedGoods>
                val target = if (requestCode == Constant.REQUEST_CODE_GOODS_LIST_IN) derives else originals
                // The picker returns the whole selection, so the target list is replaced rather
                // than appended to.
                target.clear()
                target.addAll(list)
                // Both adapters are notified, whichever list changed.
                originalAdapter.notifyDataSetChanged()
                deriveAdapter.notifyDataSetChanged()
            }
            // The batch picker's result. A null "batch" clears both the choice and the label.
            0x1157 -> {
                batch = data.getSerializableExtra("batch") as SplitBatch?
                findViewById<TextView>(R.id.tv_batch).text = batch?.batchNumber
            }
        }
    }

    private fun save() {
        if (originals.isEmpty()) {
            ToastUtils.show("请选择拆卸商品")
            return
        }
        if (derives.isEmpty()) {
            ToastUtils.show("请选择拆分后商品")
            return
        }
        val body = SplitOrderSaveBody()
        // With no batch picked, isSameBatch is "0", isNewBatch is "1" and the batch and board
        // fields are null. With a batch picked, the flags swap and its fields are copied.
        body.isSameBatch = if (batch == null) "0" else "1"
        body.isNewBatch = if (batch == null) "1" else "0"
        body.batchNumber = batch?.batchNumber
        body.boardId = batch?.boardId
        body.boardNumber = batch?.boardNumber
        body.tdate = findViewById<TextView>(R.id.tv_date).text.toString()
        body.note = findViewById<EditText>(R.id.et_note).text.toString()
        body.originalProducts = originals.map { request(it) }
        body.deriveProducts = derives.map { request(it) }
        presenter.saveSplitAddOrder(body)
    }

    /**
     * Copies only the fields the save request takes; ifFixed is sent as isFixed.
     */
    private fun request(goods: SplitSelectedGoods) = SplitSelectedGoodsReq().apply {
        agentSellId = goods.agentSellId
        warehouseId = goods.warehouseId
        weight = goods.weight
        productId = goods.productId
        unitId = goods.unitId
        batchNumber = goods.batchNumber
        costPrice = goods.costPrice
        isFixed = goods.ifFixed
        costAmount = goods.costAmount
        boardId = goods.boardId
        packageValue = goods.packageValue
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SplitAddActivity::class.java))
        }

        fun startForCopy(context: Context, detail: SplitOrderDetail?) {
            // detail may be null, which opens an empty form because onCreate skips a missing copy.
            context.startActivity(Intent(context, SplitAddActivity::class.java).putExtra("copy", detail))
        }
    }
}
