/*
 * Builds a supplier compensation (补钱) order. The cart in goods holds one line per product and
 * batch, and body collects the supplier, account, note, total and lines for saving. Stock rows of
 * the selected supplier are loaded into rv_stock. Tapping a stock row or a cart line opens the
 * keyboard dialog through edit(); its confirm adds a new line or keeps an edited one.
 * refreshTotal() runs after every cart change and is the only place body.total_amount is set,
 * which save() then checks. A successful save returns RESULT_OK and opens the saved order's
 * detail.
 */
package cn.evretra.android.saas.sales.ui.module.replenish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.ComplainGoodEntity
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ReplenishMoneyItem
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.service.ReplenishService
import cn.evretra.android.saas.sales.ui.module.common.AccountListActivity
import cn.evretra.android.saas.sales.ui.module.purchase.SupplierSelectActivity
import cn.evretra.android.saas.sales.ui.widget.GoodsReplenishRightAdapter
import cn.evretra.android.saas.sales.ui.widget.ReplenishMoneyCartAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.keyboard.replenish.KeyboardHelper_ReplenishMoney

/**
 * 代发补货-补钱 (tile 120028): money a supplier pays back, per product of the supplier's stock
 * (rv_stock, tapped into the keyboard and the cart); opened from the tile, or from a complaint
 * with its supplier ("supplierId", "supplierName"), "complainId" and "products".
 * Saved through buyCompensation/save, then the new order's detail opens.
 */
class ReplenishMoneyActivity : ToolbarActivity() {

    /**
     * The request body is filled step by step: supplier fields from the intent or the supplier
     * result, account from the account result, total from refreshTotal, and products and note only
     * at save time.
     */
    private val body = ReplenishMoneyItem()
    private val goods = ArrayList<GoodsItem>()
    private val adapter = ReplenishMoneyCartAdapter(goods)
    private val stocks = ArrayList<Stock>()
    /**
     * This adapter is given the cart list as well as the stock rows, and refreshTotal notifies it
     * together with the cart adapter.
     */
    private val stockAdapter = GoodsReplenishRightAdapter(stocks, goods).apply { showBatch = true }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_replenish_edit)
        setToolbarTitle("补钱")
        body.supplier_id = intent.getStringExtra("supplierId")
        body.supplier_name = intent.getStringExtra("supplierName")
        body.complain_id = intent.getStringExtra("complainId")
        (intent.getSerializableExtra("products") as ArrayList<ComplainGoodEntity>?)?.forEach {
            // Lines prefilled from a complaint copy only the product id, name and batch number,
            // and a missing batch number is stored as "".
            goods.add(GoodsItem().apply { productId = it.product_id; name = it.name; batchNumber = it.batch_number ?: "" })
        }
        findViewById<TextView>(R.id.tv_supplier).text = body.supplier_name
        findViewById<TextView>(R.id.tv_supplier).setOnClickListener { SupplierSelectActivity.start(this) }
        findViewById<TextView>(R.id.tv_option).apply {
            hint = "收款账户"
            setOnClickListener { AccountListActivity.start(this@ReplenishMoneyActivity, body.account_id) }
        }
        findViewById<TextView>(R.id.tv_history).setOnClickListener { startActivity(Intent(this, ReplenishMoneyListActivity::class.java)) }
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@ReplenishMoneyActivity)
            adapter = this@ReplenishMoneyActivity.adapter
        }
        findViewById<RecyclerView>(R.id.rv_stock).apply {
            layoutManager = LinearLayoutManager(this@ReplenishMoneyActivity)
            adapter = stockAdapter
        }
        // A stock row opens its chosen line, or a new line that joins the cart once confirmed.
        stockAdapter.setOnItemClickListener { _, _, position ->
            val stock = stocks[position]
            // A cart line matches a stock row only when both product id and batch number are
            // equal, so the same product in two batches gives two separate lines.
            val line = goods.find { it.productId == stock.productId && it.batchNumber == stock.batchNumber }
            // The second argument tells edit() whether the line is already in the cart.
            edit(line ?: GoodsItem().apply { init(stock) }, line != null)
        }
        adapter.setOnItemClickListener { _, _, position -> edit(goods[position], true) }
        adapter.setOnItemChildClickListener { _, _, position ->
            goods.removeAt(position)
            refreshTotal()
        }
        findViewById<TextView>(R.id.tv_save).setOnClickListener { save() }
        refreshTotal()
        loadStock()
    }

    private fun edit(line: GoodsItem, chosen: Boolean) {
        KeyboardHelper_ReplenishMoney().createDialog(this, line, chosen).apply {
            setOnClickListener(object : KeyboardHelper_ReplenishMoney.OnClickListener {
                override fun onConfirm(item: GoodsItem) {
                    // A line that is already in the cart is not added again; only the lists and
                    // the total are refreshed.
                    if (!chosen) goods.add(item)
                    refreshTotal()
                }

                override fun onRemove() {
                    // Removing a line that was never added leaves the cart unchanged, because
                    // remove finds nothing to take out.
                    dismiss()
                    goods.remove(line)
                    refreshTotal()
                }
            })
        }.show()
    }

    private fun loadStock() {
        // Without a supplier nothing is requested, and the stock list keeps whatever rows it had.
        if (body.supplier_id.isNullOrEmpty()) return
        // Filtered by the complaint id, which is null unless the screen was opened from a
        // complaint, and by the supplier id.
        ReplenishService.getComplainProductList(0, 200, null, null, null, body.complain_id, body.supplier_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(t: ListData<Stock>?) {
                        stocks.clear()
                        t?.list?.let { stocks.addAll(it) }
                        stockAdapter.notifyDataSetChanged()
                    }
                })
    }

    private fun refreshTotal() {
        adapter.notifyDataSetChanged()
        stockAdapter.notifyDataSetChanged()
        body.total_amount = NumberUtils.toStringDecimal(goods.sumByDouble { NumberUtils.toDouble(it.amount) })
        findViewById<TextView>(R.id.tv_total).text = "合计: ¥${body.total_amount}"
    }

    private fun save() {
        if (body.supplier_id.isNullOrEmpty()) {
            ToastUtils.showShort("请选择供应商")
            return
        }
        // Parses the stored total, so an empty cart or lines that are all zero stop the save here.
        if (NumberUtils.toDouble(body.total_amount) <= 0) {
            ToastUtils.showShort("请输入补钱金额")
            return
        }
        // The cart list itself goes into the body.
        body.products = goods
        body.note = findViewById<EditText>(R.id.et_note).text.toString()
        ReplenishService.saveReplenishMoney(body)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ReplenishMoneyItem>() {
                    override fun onSucceed(t: ReplenishMoneyItem?) {
                        setResult(Activity.RESULT_OK)
                        // The new order is opened by the id in the response, which is null if the
                        // response body is null.
                        ReplenishMoneyDetailActivity.start(this@ReplenishMoneyActivity, t?.compensation_id)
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
            // A different supplier empties the cart and resets the total; picking the same
            // supplier again keeps the lines.
            if (supplier.supplierId != body.supplier_id) {
                goods.clear()
                refreshTotal()
            }
            body.supplier_id = supplier.supplierId
            body.supplier_name = supplier.name
            findViewById<TextView>(R.id.tv_supplier).text = supplier.name
            // Reloads stock for the new supplier. The rows shown before stay on screen until the
            // response arrives.
            loadStock()
        } else if (requestCode == Constant.REQUEST_CODE_ACCOUNT_LIST) {
            val account = data.getSerializableExtra("account") as Account
            body.account_id = account.accountId
            body.account_name = account.name
            findViewById<TextView>(R.id.tv_option).text = account.name
        }
    }
}
