/*
 * Lets the user pick a board of one product's stock, filtered by batch, warehouse and product, and
 * returns it to the caller. `start` packs these values and a "fixed" value into the intent.
 * `initView` reads them back, builds `BoardSelectAdapter` over `productBoardListEntity` and loads
 * once. Every keystroke reloads from `StockService`, and `onLoad` replaces the shared list's
 * contents only if the response matches the text still in the box. A tap returns the id, board
 * number and cost price with `RESULT_OK`.
 */
package cn.evretra.android.saas.sales.ui.module.assembly

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ProductBoardEntity
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.widget.BoardSelectAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_board_select.*

class AssemblyBoardSelectActivity : ToolbarActivity() {

    // These filter values come from the launch intent and go unchanged to
    // `getProductStockBoardList`; any of them may be null.
    private var batchNumber: String? = null
    private var warehouseId: String? = null
    private var productId: String? = null
    // Set from the "fixed" extra in `initView`, which throws if that extra is missing.
    private lateinit var fixed: String

    companion object {
        fun start(context: Activity?, batchNumber: String?, warehouseId: String?, productId: String?, boardNumber: String?, fixed: String?) {
            val intent = Intent(context, AssemblyBoardSelectActivity::class.java)
            intent.putExtra("BatchNumber", batchNumber)
            intent.putExtra("WarehouseId", warehouseId)
            intent.putExtra("ProductId", productId)
            intent.putExtra("BoardNumber", boardNumber)
            intent.putExtra("fixed", fixed)

            // If `context` is null, nothing is launched.
            context?.startActivityForResult(intent, 0x1104)
        }
    }

    // This one instance is shared with the adapter, and `onLoad` changes it in place so the
    // adapter sees the new rows. Assigning a new list here would leave the adapter showing the old
    // one.
    private var productBoardListEntity = ArrayList<ProductBoardEntity>()
    private lateinit var boardSelectAdapter: BoardSelectAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_board_select)

        initView()
    }

    private fun initView() {
        setToolbarTitle("选择板号")

        et_search.hint = "搜索板号"

        batchNumber = intent.getStringExtra("BatchNumber")
        warehouseId = intent.getStringExtra("WarehouseId")
        productId = intent.getStringExtra("ProductId")
        fixed = intent.getStringExtra("fixed")!!

        boardSelectAdapter = BoardSelectAdapter(productBoardListEntity, fixed!!, true)
        rcy_board.layoutManager = LinearLayoutManager(this)
        rcy_board.adapter = boardSelectAdapter
        boardSelectAdapter.setOnItemClickListener { adapter, _, position ->

            val entity = adapter.getItem(position) as ProductBoardEntity

            val intent = Intent()
            intent.putExtra("BoardId", entity.id)
            intent.putExtra("BoardNumber", entity.board_number)
            intent.putExtra("CostPrice", entity.cost_price)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // There is no debounce, so each change sends a request; the stale-response check in
        // `onLoad` keeps the display consistent.
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                onLoad()
            }
        })

        onLoad()
    }


    private fun onLoad() {
        // The keyword is captured when the request is sent, so the reply can be matched against
        // the box later.
        val keyword = et_search.text.toString()
        StockService
                .getProductStockBoardList(batchNumber, warehouseId, productId, keyword)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<ProductBoardEntity>>() {
                    override fun onSucceed(list: List<ProductBoardEntity>?) {
                        // If "A" then "AB" is typed and the reply for "A" arrives last, "A" !=
                        // "AB" and it is dropped. An older reply can't overwrite a newer one.
                        if (keyword != et_search.text.toString()) return
                        // A null list leaves the previous rows on screen.
                        if (list != null) {
                            productBoardListEntity.clear()
                            productBoardListEntity.addAll(list)
                            boardSelectAdapter.notifyDataSetChanged()
                        }
                    }
                })
    }
}
