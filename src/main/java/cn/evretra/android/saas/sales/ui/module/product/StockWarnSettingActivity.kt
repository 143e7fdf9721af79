/*
 * Edits a product's stock warning: a master switch, a per-warehouse switch, and either one
 * low/high pair for the product or a list of per-warehouse entries drawn by
 * StockWarnSettingAdapter. The switches, the entity and the list arrive through the intent extras
 * set by start. All of them go back together on confirm. A refresh lambda shows the right controls
 * for the two switches. When per-warehouse mode is on and the list is empty, it fetches every
 * warehouse and builds one entry each, copying the product entity's units. The adapter and the
 * screen share one ArrayList, so filling it and calling notifyDataSetChanged is enough to show the
 * rows.
 */
package cn.evretra.android.saas.sales.ui.module.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ProductMultiUnitItemEntity
import cn.evretra.android.saas.sales.entity.ProductStockWarnEntity
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.service.WarehouseService
import cn.evretra.android.saas.sales.ui.widget.StockWarnSettingAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

/**
 * 库存预警: one low/high pair for the product, or one per warehouse ("分仓预警"). The state goes
 * back under request 4448 in "isOpenStockWarn", "isOpenSubWarehouse", "productStockWarnEntity" and
 * "stockWarnList".
 */
class StockWarnSettingActivity : ToolbarActivity() {

    /**
     * This must stay the instance the adapter was built on; reassigning it would leave the adapter
     * drawing the old list.
     */
    private var stockWarnList = ArrayList<ProductStockWarnEntity>()
    private val adapter = StockWarnSettingAdapter(stockWarnList)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_warn_setting)
        setToolbarTitle("库存预警")
        // A missing entity is replaced by a fresh one, so the fields and the result always have an
        // entity to use.
        val entity = intent.getSerializableExtra("productStockWarnEntity") as ProductStockWarnEntity? ?: ProductStockWarnEntity()
        (intent.getSerializableExtra("stockWarnList") as ArrayList<ProductStockWarnEntity>?)?.let { stockWarnList.addAll(it) }
        // The isFixed string is handed to the adapter unchanged.
        adapter.isFixed = intent.getStringExtra("isFixed")

        val svWarn = findViewById<CompoundButton>(R.id.sv_stock_warn)
        val svSub = findViewById<CompoundButton>(R.id.sv_sub_warehouse)
        val vgTotal = findViewById<View>(R.id.vg_total_warn)
        val etLow = findViewById<EditText>(R.id.et_lower)
        val etTop = findViewById<EditText>(R.id.et_higher)
        val recycler = findViewById<RecyclerView>(R.id.recycler_view)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter
        etLow.setText(entity.low)
        etTop.setText(entity.top)

        // Visibility follows the switches. With warn off, both the totals and the list are hidden.
        // With warn on and sub off, the totals show. With both on, the list shows, and it is
        // filled from the server if it is still empty.
        val refresh = {
            svSub.visibility = if (svWarn.isChecked) View.VISIBLE else View.GONE
            vgTotal.visibility = if (svWarn.isChecked && !svSub.isChecked) View.VISIBLE else View.GONE
            recycler.visibility = if (svWarn.isChecked && svSub.isChecked) View.VISIBLE else View.GONE
            if (svWarn.isChecked && svSub.isChecked && stockWarnList.isEmpty()) loadWarehouses(entity)
        }
        // The switches are set before their listeners are attached, so these calls do not fire
        // refresh; refresh then runs once explicitly.
        svWarn.isChecked = intent.getBooleanExtra("isOpenStockWarn", false)
        svSub.isChecked = intent.getBooleanExtra("isOpenSubWarehouse", false)
        svWarn.setOnCheckedChangeListener { _, _ -> refresh() }
        svSub.setOnCheckedChangeListener { _, _ -> refresh() }
        refresh()

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Low and top are always taken from the total boxes whatever the mode, while the list
            // goes back as it stands.
            entity.low = etLow.text.toString()
            entity.top = etTop.text.toString()
            val data = Intent()
            data.putExtra("isOpenStockWarn", svWarn.isChecked)
            data.putExtra("isOpenSubWarehouse", svSub.isChecked)
            data.putExtra("productStockWarnEntity", entity)
            data.putExtra("stockWarnList", stockWarnList)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    private fun loadWarehouses(entity: ProductStockWarnEntity) {
        // Int.MAX_VALUE as the page size fetches every warehouse in one request.
        WarehouseService.list(0, Int.MAX_VALUE)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Warehouse>>() {
                    override fun onSucceed(t: ListData<Warehouse>?) {
                        // Toggling the sub switch off and on before a reply can start a second
                        // request. Whichever reply finds the list already filled adds nothing.
                        if (stockWarnList.isNotEmpty()) return
                        t?.list?.forEach { warehouse ->
                            stockWarnList.add(ProductStockWarnEntity().apply {
                                warehouseId = warehouse.warehouseId
                                warehouseName = warehouse.name
                                // Each warehouse entry starts with the product entity's low and
                                // high units; the low and top values themselves are left unset.
                                lowUnit = entity.lowUnit
                                lowUnitName = entity.lowUnitName
                                topUnit = entity.topUnit
                                topUnitName = entity.topUnitName
                            })
                        }
                        // The adapter holds this same list, so notifying it is enough.
                        adapter.notifyDataSetChanged()
                    }
                })
    }

    companion object {
        /**
         * Results come back under request 4448. The units list is also sent, under "units".
         */
        fun start(activity: Activity, isOpenStockWarn: Boolean, isOpenSubWarehouse: Boolean, entity: ProductStockWarnEntity,
                  stockWarnList: ArrayList<ProductStockWarnEntity>, units: ArrayList<ProductMultiUnitItemEntity>, isFixed: String) {
            val intent = Intent(activity, StockWarnSettingActivity::class.java)
            intent.putExtra("isOpenStockWarn", isOpenStockWarn)
            intent.putExtra("isOpenSubWarehouse", isOpenSubWarehouse)
            intent.putExtra("productStockWarnEntity", entity)
            intent.putExtra("stockWarnList", stockWarnList)
            intent.putExtra("units", units)
            intent.putExtra("isFixed", isFixed)
            activity.startActivityForResult(intent, 4448)
        }
    }
}
