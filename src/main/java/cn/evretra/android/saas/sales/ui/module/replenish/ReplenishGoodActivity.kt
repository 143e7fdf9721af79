/*
 * Builds a replenishment from a supplier's stock into a warehouse and saves it. onCreate fills
 * body and the cart from the intent, either from complaint goods or from a copied order, then
 * wires the pickers and loads the supplier's stock. goods is the cart shown by adapter and is also
 * given to stockAdapter, so each change calls refresh to redraw both lists. Tapping a stock row or
 * cart line opens a keyboard dialog for that line; save checks supplier and warehouse, posts body,
 * and replaces this screen with the new order's detail.
 */
package cn.evretra.android.saas.sales.ui.module.replenish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ComplainGoodEntity
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ReplenishGoodItem
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.service.ReplenishService
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.module.purchase.SupplierSelectActivity
import cn.evretra.android.saas.sales.ui.widget.GoodsReplenishRightAdapter
import cn.evretra.android.saas.sales.ui.widget.ReplenishGoodCartAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.keyboard.replenish.KeyboardHelper_ReplenishGood

/**
 * 代发补货-补货 (tile 120029): goods a supplier sends in place of complained ones, into a
 * warehouse; the goods are picked from the supplier's stock like in ReplenishMoneyActivity, which
 * is also opened from a complaint the same way, or copied from an order ("copy"). Saved through
 * buyReplenishment/save, then the new order's detail opens.
 */
class ReplenishGoodActivity : ToolbarActivity() {

    private val body = ReplenishGoodItem()
    private val goods = ArrayList<GoodsItem>()
    private val adapter = ReplenishGoodCartAdapter(goods)
    private val stocks = ArrayList<Stock>()
    private val stockAdapter = GoodsReplenishRightAdapter(stocks, goods)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_replenish_edit)
        setToolbarTitle("补货")
        // Supplier and complaint come from the extras when opened from a complaint; any of them
        // may be null.
        body.supplier_id = intent.getStringExtra("supplierId")
        body.supplier_name = intent.getStringExtra("supplierName")
        body.complain_id = intent.getStringExtra("complainId")
        (intent.getSerializableExtra("products") as ArrayList<ComplainGoodEntity>?)?.forEach {
            goods.add(GoodsItem().apply {
                productId = it.product_id
                name = it.name
                batchNumber = it.batch_number ?: ""
                isFixed = it.is_fixed
                fixedWeight = it.fixed_weight
            })
        }
        (intent.getSerializableExtra("copy") as ReplenishGoodItem?)?.let {
            // A copied order replaces the supplier and sets the warehouse; its products are
            // appended after any lines already in the cart.
            body.supplier_id = it.supplier_id
            body.supplier_name = it.supplier_name
            body.warehouse_id = it.warehouse_id
            body.warehouse_name = it.warehouse_name
            it.products?.let { list -> goods.addAll(list) }
        }
        findViewById<TextView>(R.id.tv_supplier).text = body.supplier_name
        // The chosen supplier returns in onActivityResult under code 4131.
        findViewById<TextView>(R.id.tv_supplier).setOnClickListener { SupplierSelectActivity.start(this) }
        findViewById<TextView>(R.id.tv_option).apply {
            hint = "入库仓库"
            text = body.warehouse_name
            // The current warehouse id is passed along; the pick returns under code 4097.
            setOnClickListener { WarehouseListActivity.start(this@ReplenishGoodActivity, body.warehouse_id) }
        }
        findViewById<TextView>(R.id.tv_history).setOnClickListener { startActivity(Intent(this, ReplenishGoodListActivity::class.java)) }
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@ReplenishGoodActivity)
            adapter = this@ReplenishGoodActivity.adapter
        }
        findViewById<RecyclerView>(R.id.rv_stock).apply {
            layoutManager = LinearLayoutManager(this@ReplenishGoodActivity)
            adapter = stockAdapter
        }
        // A stock row opens its chosen line, or a new line that joins the cart once confirmed.
        stockAdapter.setOnItemClickListener { _, _, position ->
            val stock = stocks[position]
            // A stock row matches a cart line only on both productId and batchNumber, so one
            // product in two batches makes two lines.
            val line = goods.find { it.productId == stock.productId && it.batchNumber == stock.batchNumber }
            edit(line ?: GoodsItem().apply { init(stock) }, line != null)
        }
        adapter.setOnItemClickListener { _, _, position -> edit(goods[position], true) }
        // Any child click on a cart row removes that row.
        adapter.setOnItemChildClickListener { _, _, position ->
            goods.removeAt(position)
            refresh()
        }
        findViewById<TextView>(R.id.tv_save).setOnClickListener { save() }
        loadStock()
    }

    private fun edit(line: GoodsItem, chosen: Boolean) {
        // chosen tells both the dialog and the confirm handler whether line is already in goods;
        // the third argument is always "" here.
        KeyboardHelper_ReplenishGood().createDialog(this, line, "", chosen).apply {
            setOnClickListener(object : KeyboardHelper_ReplenishGood.OnClickListener {
                override fun onConfirm(item: GoodsItem) {
                    // A new line joins goods only on confirm, so cancelling leaves the cart as it
                    // was; a chosen line is not added again.
                    if (!chosen) goods.add(item)
                    refresh()
                }

                override fun onRemove() {
                    // The dialog is dismissed here; for a line never added, remove finds nothing
                    // and goods is unchanged.
                    dismiss()
                    goods.remove(line)
                    refresh()
                }
            })
        }.show()
    }

    private fun refresh() {
        // Both adapters redraw because the stock list also reads goods.
        adapter.notifyDataSetChanged()
        stockAdapter.notifyDataSetChanged()
    }

    private fun loadStock() {
        // Without a supplier nothing is requested, and stocks keeps whatever rows it had.
        if (body.supplier_id.isNullOrEmpty()) return
        // Asks for up to 200 rows for this supplier, passing the complaint id, which is null when
        // not opened from a complaint.
        ReplenishService.getComplainProductList(0, 200, null, null, null, body.complain_id, body.supplier_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(t: ListData<Stock>?) {
                        // Refilled in place because stockAdapter holds stocks; a null list leaves
                        // it empty.
                        stocks.clear()
                        t?.list?.let { stocks.addAll(it) }
                        stockAdapter.notifyDataSetChanged()
                    }
                })
    }

    private fun save() {
        // Supplier and warehouse are both required; a missing one shows a toast and returns before
        // any request.
        if (body.supplier_id.isNullOrEmpty()) {
            ToastUtils.showShort("请选择供应商")
            return
        }
        if (body.warehouse_id.isNullOrEmpty()) {
            ToastUtils.showShort("请选择仓库")
            return
        }
        // The cart list itself is sent as products, with the note as typed.
        body.products = goods
        body.note = findViewById<EditText>(R.id.et_note).text.toString()
        ReplenishService.saveReplenishGood(body)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ReplenishGoodItem>() {
                    override fun onSucceed(t: ReplenishGoodItem?) {
                        // RESULT_OK is set before closing; the detail opens with the returned
                        // replenishment_id, which is null when the body is null.
                        setResult(Activity.RESULT_OK)
                        ReplenishGoodDetailActivity.start(this@ReplenishGoodActivity, t?.replenishment_id)
                        finish()
                    }

                    override fun showProgressDialog() = activity
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == 4131) {
            val supplier = data.getSerializableExtra("supplier") as Supplier
            // Choosing another supplier empties the cart, since its lines came from the old
            // supplier's stock; the same supplier keeps it. Stock reloads either way.
            if (supplier.supplierId != body.supplier_id) {
                goods.clear()
                refresh()
            }
            body.supplier_id = supplier.supplierId
            body.supplier_name = supplier.name
            findViewById<TextView>(R.id.tv_supplier).text = supplier.name
            loadStock()
        } else if (requestCode == 4097) {
            // The warehouse only changes body and the label; neither goods nor stock depends on
            // it.
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            body.warehouse_id = warehouse.warehouseId
            body.warehouse_name = warehouse.name
            findViewById<TextView>(R.id.tv_option).text = warehouse.name
        }
    }

    companion object {
        fun startForCopy(context: Context, detail: ReplenishGoodItem) {
            // The whole order goes under "copy"; the screen is started without requesting a
            // result.
            context.startActivity(Intent(context, ReplenishGoodActivity::class.java).putExtra("copy", detail))
        }
    }
}
