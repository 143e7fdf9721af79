/*
 * Builds an assembly order from two editable goods lists and posts it through OrderNewService. The
 * goods pickers, the template list and the keyboard dialog each report back, through
 * onActivityResult or a dialog callback. Each of these replaces or edits items in originals or
 * derives and then refreshes both adapters. load fills the same lists from a saved order, taking
 * the header fields only when the order is not used as a template. save needs both lists non-empty
 * and, on success, reopens this screen with the returned id so the saved order is read back.
 */
package cn.evretra.android.saas.sales.ui.module.assembly

import android.app.Activity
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
import cn.evretra.android.saas.sales.entity.AssemblyOrder
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.entity.split.SplitSelectedGoods
import cn.evretra.android.saas.sales.ext.observe
import cn.evretra.android.saas.sales.service.OrderNewService
import cn.evretra.android.saas.sales.ui.module.split.goods.GoodsListInActivity
import cn.evretra.android.saas.sales.ui.widget.SplitChildGoodCartAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.keyboard.split.KeyboardHelperAssmbly

/**
 * 组装单: stock goods go out (originalProducts, picked in GoodsListOutActivity) and the goods made
 * of them come in (deriveProducts, picked in GoodsListInActivity), their cost shared out of the
 * outgoing total in KeyboardHelperAssmbly. Opened with "id" it shows (and edits) a saved order; a
 * template from AssmblyOrderModelListActivity fills the order from the one the template keeps.
 */
class AssemblyOrderActivity : ToolbarActivity() {

    /**
     * Null for a new order. It is set from the "id" extra and from a loaded order that is not a
     * template, and save sends it back as it is.
     */
    private var assembleId: String? = null
    /** A new assembly is sent as done ("0"), as a split is; a saved one keeps the state it is read with. */
    private var state: String? = "0"
    /**
     * Taken from whichever order load reads, template or not, and sent back unchanged on save.
     */
    private var originalBatchNumber: String? = null
    /**
     * "-1" means no template has been picked. It is handed to the template list as "selectedId",
     * and a picked template without an id resets it to "-1".
     */
    private var templateId = "-1"
    private val originals = arrayListOf<SplitSelectedGoods>()
    private val derives = arrayListOf<SplitSelectedGoods>()
    /**
     * Only the outgoing list's adapter is flagged as an assembly list; the incoming one keeps the
     * adapter's default.
     */
    private val originalAdapter = SplitChildGoodCartAdapter(originals).apply { isAssemblyOrder = true }
    private val deriveAdapter = SplitChildGoodCartAdapter(derives)
    /** Both pickers answer under REQUEST_CODE_GOODS_LIST_IN; this tells which list the result replaces. */
    private var pickingDerive = false
    /**
     * Replaced each time a row is edited. Results under 4356 and 4144 reach the dialog through it,
     * and do nothing while it is still null.
     */
    private var keyboardHelper: KeyboardHelperAssmbly? = null

    override fun getToolbarTitle(): CharSequence = "组装单"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assembly_order)
        // Starts from the stored "sp_tdate". Loading a saved order overwrites it, and save sends
        // whatever this view shows.
        findViewById<TextView>(R.id.tv_date).text = SpUtils.getString("sp_tdate")
        bindList(R.id.rv_original, originalAdapter, originals, false)
        bindList(R.id.rv_derive, deriveAdapter, derives, true)
        findViewById<TextView>(R.id.tv_add_original).setOnClickListener {
            pickingDerive = false
            // The picker gets the current list. Its answer replaces the whole list rather than
            // adding to it.
            GoodsListOutActivity.start(this, originals, null)
        }
        findViewById<TextView>(R.id.tv_add_derive).setOnClickListener {
            pickingDerive = true
            GoodsListInActivity.start(this, derives, null)
        }
        findViewById<TextView>(R.id.tv_template).setOnClickListener {
            startActivityForResult(Intent(this, AssmblyOrderModelListActivity::class.java).putExtra("selectedId", templateId), REQUEST_TEMPLATE)
        }
        findViewById<TextView>(R.id.tv_history).setOnClickListener { startActivity(Intent(this, AssemblyOrderListActivity::class.java)) }
        findViewById<TextView>(R.id.tv_save).setOnClickListener { save() }
        assembleId = intent.getStringExtra("id")
        // A missing or empty id leaves a blank new order with state "0".
        if (!assembleId.isNullOrEmpty()) load(assembleId, false)
    }

    /**
     * Tapping a row opens the keyboard on that row. The delete child view removes the row at once,
     * with no confirmation, and notifies only this list's adapter.
     */
    private fun bindList(id: Int, adapter: SplitChildGoodCartAdapter, list: ArrayList<SplitSelectedGoods>, derive: Boolean) {
        val recyclerView = findViewById<RecyclerView>(id)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> edit(list, position, derive) }
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == com.iyuhu.trade.erp.R.id.tv_delete) {
                list.removeAt(position)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /** Incoming goods are priced out of the outgoing total (type 1), outgoing ones by their stock (type 2). */
    private fun edit(list: ArrayList<SplitSelectedGoods>, position: Int, derive: Boolean) {
        // Worked example: outgoing goods costing 120.0 and 80.0 give an incoming good 200.0 to
        // share out, while an outgoing good always gets 0.0.
        val outTotal = originals.sumByDouble { it.totalCostAmount }
        keyboardHelper = KeyboardHelperAssmbly().createDialog(this, list[position], list[position].warehouseId, true,
                if (derive) 1 else 2, if (derive) outTotal else 0.0).apply {
            onClickListener = object : KeyboardHelperAssmbly.OnClickListener {
                override fun onConfirm(goodsItem: SplitSelectedGoods) {
                    // Writes the edited copy back at the position captured when the dialog opened;
                    // no dismiss is called here.
                    list[position] = goodsItem
                    refresh()
                }

                override fun onRemove() {
                    list.removeAt(position)
                    dismiss()
                    refresh()
                }
            }
            show()
        }
    }

    /**
     * Both adapters are notified because results and dialogs can change either list.
     */
    private fun refresh() {
        originalAdapter.notifyDataSetChanged()
        deriveAdapter.notifyDataSetChanged()
    }

    /** Shows a saved order; a template's order is copied in as a new one. */
    private fun load(id: String?, asTemplate: Boolean) {
        OrderNewService.assemblyOrderDetails(id).observe(this) {
            // A template keeps this screen's id, state, number, date and note. The new order only
            // takes the template's goods and batch number.
            if (!asTemplate) {
                assembleId = it.assembleId
                state = it.state
                findViewById<TextView>(R.id.tv_order_no).text = it.orderNo
                findViewById<TextView>(R.id.tv_date).text = it.tdate
                findViewById<EditText>(R.id.et_note).setText(it.note)
            }
            originalBatchNumber = it.originalBatchNumber
            // A null product list leaves the matching list empty instead of keeping the old goods.
            originals.clear()
            it.originalProducts?.let { list -> originals.addAll(list) }
            derives.clear()
            it.deriveProducts?.let { list -> derives.addAll(list) }
            refresh()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data change nothing.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            Constant.REQUEST_CODE_GOODS_LIST_IN -> {
                @Suppress("UNCHECKED_CAST")
                val list = data.getSerializableExtra("list") as ArrayList<SplitSelectedGoods>
                // pickingDerive holds whichever add button was tapped last, and that decides the
                // list this result replaces.
                val target = if (pickingDerive) derives else originals
                target.clear()
                target.addAll(list)
                refresh()
            }
            REQUEST_TEMPLATE -> {
                val model = data.getSerializableExtra(AssmblyOrderModel::class.java.simpleName) as AssmblyOrderModel
                // A template without an id resets the marker to "-1".
                templateId = model.templateId ?: "-1"
                findViewById<TextView>(R.id.tv_template).text = model.templateName
                // asTemplate = true, so assembleId and state stay as they are and saving creates
                // or updates this screen's own order.
                load(model.assembleId, true)
            }
            // Passes the BoardId, BoardNumber and CostPrice extras on to the open keyboard dialog.
            4356 -> keyboardHelper?.setBoardId(data.getStringExtra("BoardId"), data.getStringExtra("BoardNumber"), data.getStringExtra("CostPrice"))
            // Passes the chosen warehouse's id and name to the open keyboard dialog.
            4144 -> (data.getSerializableExtra("intent_warehouse") as Warehouse).run { keyboardHelper?.setWarehouse(warehouseId, name) }
        }
    }

    private fun save() {
        // The outgoing list is checked first, so with both lists empty only its message shows.
        if (originals.isEmpty()) {
            ToastUtils.show("请选择组装原料")
            return
        }
        if (derives.isEmpty()) {
            ToastUtils.show("请选择组装成品")
            return
        }
        val order = AssemblyOrder()
        order.assembleId = assembleId
        order.state = state
        order.originalBatchNumber = originalBatchNumber
        // The live lists are handed to the order directly, not copied.
        order.originalProducts = originals
        order.deriveProducts = derives
        order.tdate = findViewById<TextView>(R.id.tv_date).text.toString()
        order.note = findViewById<EditText>(R.id.et_note).text.toString()
        OrderNewService.assemblyOrder(order).observe(this) {
            // The new instance gets the returned id as "id", so its onCreate loads the saved
            // order. This screen then closes.
            startActivity(Intent(this, AssemblyOrderActivity::class.java).putExtra("id", it).putExtra("new", false))
            finish()
        }
    }

    companion object {
        private const val REQUEST_TEMPLATE = 4400
    }
}
