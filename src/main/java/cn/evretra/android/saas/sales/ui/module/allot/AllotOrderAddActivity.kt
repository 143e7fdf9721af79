/*
 * Builds a transfer order between two warehouses and hands it to AllotOrderAddPresenter to save.
 * The out warehouse starts as the global one. A copied order fills the screen at once, and a
 * purchase id is passed to presenter.addStockAllot. Picker results arrive through onActivityResult
 * and update the warehouse ids and selectedList, which the adapter shows. save validates the
 * warehouses and goods, then maps each selected good into one save body.
 */
package cn.evretra.android.saas.sales.ui.module.allot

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
import cn.evretra.android.saas.sales.entity.AllotOrderDetail
import cn.evretra.android.saas.sales.entity.AllotOrderGoodParams
import cn.evretra.android.saas.sales.entity.AllotOrderGoods
import cn.evretra.android.saas.sales.entity.AllotOrderSaveBody
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.ui.module.allot.goods.GoodsListActivity
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.widget.AllotGoodsNewAdapter
import cn.evretra.android.saas.sales.util.SpEntityUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil

/**
 * 调拨: goods move from the out warehouse (the default one unless another is picked) to another
 * warehouse. A purchase id prefills the order from that purchase (addStockAllot); a copy starts
 * from a saved order. AllotOrderAddPresenter saves and opens the detail.
 */
class AllotOrderAddActivity : ToolbarActivity() {

    private val presenter = AllotOrderAddPresenter(this)
    /**
     * Must be set before goods can be picked; changing it to a different warehouse empties
     * selectedList.
     */
    private var warehouseOutId: String? = null
    /**
     * Null until picked or filled from a detail. save refuses a null value or one equal to the out
     * warehouse.
     */
    private var warehouseInId: String? = null
    /**
     * False until returnCheckAllotPriceAuthResult sets it. It is passed to the goods picker and
     * sent as haveAuth 1 or 0.
     */
    private var isAllotPriceEnable = false
    /**
     * Shared with the adapter; each change is followed by a notify call.
     */
    private val selectedList = ArrayList<AllotOrderGoods>()
    private val selectedAdapter = AllotGoodsNewAdapter(selectedList)

    companion object {
        fun start(context: Activity, purchaseId: String?) {
            context.startActivity(Intent(context, AllotOrderAddActivity::class.java).putExtra("purchaseId", purchaseId))
        }

        fun startForCopy(context: Activity, detail: AllotOrderDetail) {
            context.startActivity(Intent(context, AllotOrderAddActivity::class.java).putExtra("copy", detail))
        }
    }

    override fun getToolbarTitle(): CharSequence = "调拨"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_allot_order_add)
        val warehouse = SpEntityUtil.getGlobalWarehouse()
        warehouseOutId = warehouse.warehouseId
        text(R.id.tv_warehouse_out).text = warehouse.name
        text(R.id.tv_date).text = SpUtils.getString("sp_tdate")
        selectedAdapter.isEdit = true
        findViewById<RecyclerView>(R.id.rv_goods).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_goods).adapter = selectedAdapter
        // A child click on a row removes that good from the selection.
        selectedAdapter.setOnItemChildClickListener { _, _, position ->
            selectedList.removeAt(position)
            selectedAdapter.notifyDataSetChanged()
        }
        // The out and in pickers use request codes 4137 and 4144, which onActivityResult matches;
        // each picker gets the current id.
        text(R.id.tv_warehouse_out).setOnClickListener { WarehouseListActivity.startFilterWarehouse(this, 4137, warehouseOutId) }
        text(R.id.tv_warehouse_in).setOnClickListener { WarehouseListActivity.startForAll(this, 4144, warehouseInId) }
        text(R.id.tv_product_add).setOnClickListener {
            val outId = warehouseOutId
            // Goods come from the out warehouse's stock, so the picker cannot open before one is
            // set. The current selection and the price flag are passed along.
            if (outId.isNullOrEmpty()) {
                ToastUtils.show("请选择调出仓库")
            } else {
                GoodsListActivity.start(this, outId, selectedList, isAllotPriceEnable, false)
            }
        }
        text(R.id.tv_history).setOnClickListener { startActivity(Intent(this, AllotOrderListActivity::class.java)) }
        text(R.id.tv_draft).setOnClickListener { save("3") }
        text(R.id.tv_save).setOnClickListener { save("0") }
        (intent.getSerializableExtra("copy") as AllotOrderDetail?)?.let { returnAddStockAllotResult(it) }
        // A purchase id starts an asynchronous load, after any copied order has already been
        // applied.
        intent.getStringExtra("purchaseId")?.let { presenter.addStockAllot(it) }
        // The price permission is requested each time the screen opens. Until
        // returnCheckAllotPriceAuthResult sets the flag, a save sends haveAuth 0.
        presenter.checkAllotPriceAuth()
    }

    private fun text(id: Int) = findViewById<TextView>(id)

    fun returnCheckAllotPriceAuthResult(enable: Boolean) {
        isAllotPriceEnable = enable
    }

    /** Fills the order from a purchase's stock or a copied order. */
    fun returnAddStockAllotResult(detail: AllotOrderDetail?) {
        // A null detail is ignored. Warehouse ids change only when the detail has one, so an empty
        // field keeps the current choice. Note and goods are always replaced.
        detail ?: return
        if (!detail.outWarehouseId.isNullOrEmpty()) {
            warehouseOutId = detail.outWarehouseId
            text(R.id.tv_warehouse_out).text = detail.outWarehouseName
        }
        if (!detail.inWarehouseId.isNullOrEmpty()) {
            warehouseInId = detail.inWarehouseId
            text(R.id.tv_warehouse_in).text = detail.inWarehouseName
        }
        findViewById<EditText>(R.id.et_note).setText(detail.note)
        selectedList.clear()
        detail.getProducts()?.let { selectedList.addAll(it) }
        selectedAdapter.notifyDataSetChanged()
    }

    private fun checkData(): Boolean {
        if (warehouseOutId.isNullOrEmpty()) {
            ToastUtils.show("请选择调出仓库")
            return false
        }
        if (warehouseInId.isNullOrEmpty()) {
            ToastUtils.show("请选择调入仓库")
            return false
        }
        // The out warehouse can be changed after the in warehouse is chosen, with no check at that
        // point, so equal ids are caught here. Example: in is A, then out is changed to A, and
        // save shows this toast.
        if (warehouseOutId == warehouseInId) {
            ToastUtils.show("请选择不同的仓库")
            return false
        }
        if (selectedList.isEmpty()) {
            ToastUtils.show("请选择商品")
            return false
        }
        return true
    }

    private fun save(state: String) {
        if (!checkData()) return
        // Built fresh on every save from the current ids, selection and views.
        val body = AllotOrderSaveBody()
        body.outWarehouseId = warehouseOutId
        body.inWarehouseId = warehouseInId
        body.products = selectedList.map {
            AllotOrderGoodParams().apply {
                packageValue = it.packageValue
                weight = it.weight
                price = it.price
                productId = it.productId
                batchNumber = it.batchNumber
                isFixed = it.ifFixed
                // boardId is set only when the board setting is on, and unitId only for fixed
                // multi-unit goods. Otherwise those fields keep the body's defaults.
                if (SystemSettingsUtils.isOpenBoard()) boardId = it.boardId
                if (TransformUtil.isFixedMultiUnit(it.ifFixed)) unitId = it.unitId
            }
        }
        body.tdate = text(R.id.tv_date).text.toString()
        body.note = findViewById<EditText>(R.id.et_note).text.toString()
        body.state = state
        // Sends whatever permission result has arrived so far.
        body.haveAuth = if (isAllotPriceEnable) 1 else 0
        // The presenter sends the body: a draft uses state "3" and a save "0".
        presenter.requestAllotOrderSave(body)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers and results without data change nothing.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            4137 -> {
                val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
                // Stock belongs to the out warehouse, so another one starts with no goods.
                if (warehouse.warehouseId != warehouseOutId) selectedList.clear()
                // Set after the comparison above, so the clear happens only when the warehouse
                // really changes.
                warehouseOutId = warehouse.warehouseId
                text(R.id.tv_warehouse_out).text = warehouse.name
            }
            4144 -> {
                val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
                // Choosing the out warehouse as the in warehouse is refused and the old in
                // warehouse is kept. This return also skips the final notify, which is harmless
                // because the list did not change.
                if (warehouse.warehouseId == warehouseOutId) {
                    ToastUtils.show("请选择不同仓库")
                    return
                }
                warehouseInId = warehouse.warehouseId
                text(R.id.tv_warehouse_in).text = warehouse.name
            }
            4116 -> {
                // The picker's list replaces the whole selection rather than adding to it, so
                // goods removed in the picker also disappear here.
                selectedList.clear()
                (data.getSerializableExtra("selectGoodsList") as ArrayList<*>).forEach { selectedList.add(it as AllotOrderGoods) }
            }
        }
        // Redraws after any accepted result, including an out warehouse change that may have
        // cleared the list.
        selectedAdapter.notifyDataSetChanged()
    }
}
