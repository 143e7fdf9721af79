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
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ComplainGoodEntity
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ReplenishGoodItem
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.service.ReplenishService
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.module.purchase.SupplierSelectActivity
import cn.evretra.android.saas.sales.ui.widget.ReplenishGoodGoodItemAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.keyboard.replenish.KeyboardHelper_ReplenishGood

/**
 * 代发补货-补货 (tile 120029): goods a supplier sends in place of complained ones, into a
 * warehouse; opened from a complaint like ReplenishMoneyActivity. Saved through
 * buyReplenishment/save, then the new order's detail opens.
 */
class ReplenishGoodActivity : ToolbarActivity() {

    private val body = ReplenishGoodItem()
    private val goods = ArrayList<GoodsItem>()
    private val adapter = ReplenishGoodGoodItemAdapter(goods)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_replenish_edit)
        setToolbarTitle("补货")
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
        findViewById<TextView>(R.id.tv_supplier).text = body.supplier_name
        findViewById<TextView>(R.id.tv_supplier).setOnClickListener { SupplierSelectActivity.start(this) }
        findViewById<TextView>(R.id.tv_option).apply {
            hint = "入库仓库"
            setOnClickListener { WarehouseListActivity.start(this@ReplenishGoodActivity, body.warehouse_id) }
        }
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@ReplenishGoodActivity)
            adapter = this@ReplenishGoodActivity.adapter
        }
        adapter.setOnItemClickListener { _, _, position ->
            KeyboardHelper_ReplenishGood().createDialog(this, goods[position], "", false).apply {
                setOnClickListener(object : KeyboardHelper_ReplenishGood.OnClickListener {
                    override fun onConfirm(item: GoodsItem) {
                        dismiss()
                        adapter.notifyDataSetChanged()
                    }

                    override fun onRemove() {
                        dismiss()
                        goods.removeAt(position)
                        adapter.notifyDataSetChanged()
                    }
                })
            }.show()
        }
        findViewById<TextView>(R.id.tv_save).setOnClickListener { save() }
    }

    private fun save() {
        if (body.supplier_id.isNullOrEmpty()) {
            ToastUtils.showShort("请选择供应商")
            return
        }
        if (body.warehouse_id.isNullOrEmpty()) {
            ToastUtils.showShort("请选择仓库")
            return
        }
        body.products = goods
        body.note = findViewById<EditText>(R.id.et_note).text.toString()
        ReplenishService.saveReplenishGood(body)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ReplenishGoodItem>() {
                    override fun onSucceed(t: ReplenishGoodItem?) {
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
            body.supplier_id = supplier.supplierId
            body.supplier_name = supplier.name
            findViewById<TextView>(R.id.tv_supplier).text = supplier.name
        } else if (requestCode == 4097) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            body.warehouse_id = warehouse.warehouseId
            body.warehouse_name = warehouse.name
            findViewById<TextView>(R.id.tv_option).text = warehouse.name
        }
    }
}
