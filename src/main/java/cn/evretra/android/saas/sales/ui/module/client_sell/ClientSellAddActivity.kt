/*
 * Builds a new outsourced delivery on the layout shared with the detail screen. It hides the
 * detail-only sections and turns btn_modify into the save button. The warehouse comes from the
 * global warehouse setting. All picker results arrive in onActivityResult: the seller under
 * request 4372, the picked goods under 4116, and a board for the open keyboard under 4356. Each
 * entry of goodsList is edited in place through the KeyboardHelperClientSell dialog. save checks
 * the header, maps every good to ClientSellGoodItemParams, and posts everything in one body.
 */
package cn.evretra.android.saas.sales.ui.module.client_sell

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ClientSellDetailEntity
import cn.evretra.android.saas.sales.entity.ClientSellGoodEntity
import cn.evretra.android.saas.sales.entity.ClientSellGoodItemParams
import cn.evretra.android.saas.sales.entity.ClientSellSaveBody
import cn.evretra.android.saas.sales.service.ClientSellService
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.ui.module.client_sell.goods.GoodsListActivity
import cn.evretra.android.saas.sales.ui.widget.ClientSellAddGoodAdapter
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpEntityUtil
import cn.evretra.android.saas.sales.util.keyboard.client_sell.KeyboardHelperClientSell

/**
 * 委外发货: goods of the current warehouse sent out to a consignment seller under a batch number.
 * The form is the detail screen's edit form; saving posts clientSell/save (state "0") and opens the
 * saved order. startForCopy fills it from an existing order.
 */
class ClientSellAddActivity : ToolbarActivity() {

    /**
     * Set once in onCreate from the global warehouse. If it is empty, save stops with "请选择仓库".
     */
    private var warehouseId: String? = null
    /**
     * Null until a copied order or the seller picker fills it, and save refuses to send while it
     * is empty.
     */
    private var clientId: String? = null
    /**
     * Passed to GoodsListActivity.start, and replaced wholesale when a 4116 result arrives.
     */
    private val goodsList = ArrayList<ClientSellGoodEntity>()
    private val goodsAdapter = ClientSellAddGoodAdapter(goodsList)
    /**
     * Kept in a field so that a 4356 result can hand the picked board to the dialog that is open.
     * A new helper is created for every edit.
     */
    private var keyboardHelperClientSell: KeyboardHelperClientSell? = null
    /**
     * Set while the save request runs, so repeated taps send only once.
     */
    private var submitting = false

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ClientSellAddActivity::class.java))
        }

        fun startForCopy(context: Context, detail: ClientSellDetailEntity?) {
            // Passes the whole detail entity as the serializable "copy" extra, which onCreate
            // reads back.
            context.startActivity(Intent(context, ClientSellAddActivity::class.java).putExtra("copy", detail))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_client_sell_detail)
        setToolbarTitle("委外发货")
        // Hides the parts of the shared detail layout that only apply to an order that already
        // exists.
        listOf(R.id.rl_top, R.id.tv_sell_detail, R.id.ll_client_pay, R.id.tv_other_consumption, R.id.btn_revoke,
                R.id.tv_settled_history, R.id.ll_image, R.id.rcy_image).forEach { findViewById<View>(it).visibility = View.GONE }
        warehouseId = SpEntityUtil.getGlobalWarehouse().warehouseId
        findViewById<TextView>(R.id.tv_warehouse_value).text = SpEntityUtil.getGlobalWarehouse().name
        findViewById<TextView>(R.id.tv_date).text = SpUtils.getString("sp_tdate")
        (intent.getSerializableExtra("copy") as ClientSellDetailEntity?)?.let { copy ->
            clientId = copy.client_id
            findViewById<TextView>(R.id.tv_agent_name).text = copy.client_name
            findViewById<EditText>(R.id.et_batch_number).setText(copy.batch_number)
            findViewById<EditText>(R.id.et_note).setText(copy.note)
            // Each copied good gets id = null, so the new order carries no line ids from the
            // source order.
            copy.products?.forEach { goodsList.add(it.copy(id = null)) }
        }
        findViewById<View>(R.id.ll_agent).setOnClickListener {
            // Request code 4372 is matched in onActivityResult, which reads "client_id" and
            // "name".
            startActivityForResult(Intent(this, ClientSelectActivity::class.java), 4372)
        }
        findViewById<View>(R.id.ll_date).setOnClickListener {
            DatePickerDialogUtils.show(this, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    findViewById<TextView>(R.id.tv_date).text = date
                }
            }, findViewById<TextView>(R.id.tv_date).text.toString())
        }
        // Opens the goods picker with the current warehouse and the goods already chosen.
        findViewById<View>(R.id.tv_product_add).setOnClickListener { GoodsListActivity.start(this, warehouseId, goodsList) }
        val rvGoods = findViewById<RecyclerView>(R.id.rv_goods)
        rvGoods.layoutManager = LinearLayoutManager(this)
        rvGoods.adapter = goodsAdapter
        // A row tap opens the keyboard dialog for that good.
        goodsAdapter.setOnItemClickListener { _, _, position -> editGood(position) }
        val btnSave = findViewById<Button>(R.id.btn_modify)
        btnSave.text = "保存"
        btnSave.setOnClickListener { save() }
    }

    private fun editGood(position: Int) {
        val data = goodsList[position]
        keyboardHelperClientSell = KeyboardHelperClientSell()
        // The confirm callback writes the keyed values straight into data. data is the same object
        // held in goodsList, so save sends the new values without any copying.
        keyboardHelperClientSell?.showDialogForClient(this, data, warehouseId, true)?.setOnClickListener({ packageValue, weight, commission, commissionUnit, boardId, boardNumber ->
            data.packageValue = packageValue
            data.weight = weight
            data.client_commission = commission
            data.client_commission_unit = commissionUnit
            data.board_id = boardId
            data.board_number = boardNumber
            goodsAdapter.notifyDataSetChanged()
        }, {
            // Removes the row at the position captured when the dialog opened, then closes the
            // dialog.
            goodsAdapter.remove(position)
            keyboardHelperClientSell?.dismiss()
        })?.show()
    }

    private fun save() {
        val batchNumber = findViewById<EditText>(R.id.et_batch_number).text.toString().trim()
        // The checks run in order, and only the first failure is shown. For example, with no
        // seller and no batch number, only "请选择代卖商" appears.
        val message = when {
            warehouseId.isNullOrEmpty() -> "请选择仓库"
            clientId.isNullOrEmpty() -> "请选择代卖商"
            batchNumber.isEmpty() -> "请输入批次号"
            goodsList.isEmpty() -> "请添加商品"
            else -> null
        }
        if (message != null) {
            ToastUtils.show(message)
            return
        }
        // The flag is checked only after validation, so a form that fails validation never sets
        // it.
        if (submitting) return
        submitting = true
        val body = ClientSellSaveBody(warehouse_id = warehouseId, client_id = clientId, batch_number = batchNumber,
                tdate = findViewById<TextView>(R.id.tv_date).text.toString(), note = findViewById<EditText>(R.id.et_note).text.toString(),
                state = "0", products = goodsList.map {
            ClientSellGoodItemParams().apply {
                product_id = it.product_id
                // packageValue goes through NumberUtils.toStringDecimal; every other field is
                // copied unchanged.
                packageValue = NumberUtils.toStringDecimal(it.packageValue)
                weight = it.weight
                board_id = it.board_id
                agent_sell_id = it.agent_sell_id
                client_commission = it.client_commission
                client_commission_unit = it.client_commission_unit
                batch_number = it.batch_number
            }
        })
        ClientSellService.saveClientSell(body)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ClientSellDetailEntity>() {
                    override fun onSucceed(t: ClientSellDetailEntity?) {
                        ToastUtils.show("保存成功")
                        // Opens the saved order's detail only if the response carries its
                        // client_order_id, and closes this screen in every success case.
                        t?.client_order_id?.let { ClientSellDetailActivity.start(this@ClientSellAddActivity, it) }
                        finish()
                    }

                    override fun onFinish() {
                        submitting = false
                    }

                    override fun showProgressDialog(): Context = this@ClientSellAddActivity
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results, and results without data, are ignored for every request code.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            4116 -> {
                @Suppress("UNCHECKED_CAST")
                val list = data.getSerializableExtra("selectedList") as ArrayList<ClientSellGoodEntity>
                goodsList.clear()
                goodsList.addAll(list)
                goodsAdapter.notifyDataSetChanged()
            }
            4372 -> {
                clientId = data.getStringExtra("client_id")
                findViewById<TextView>(R.id.tv_agent_name).text = data.getStringExtra("name")
            }
            // Passes the picked board to the keyboard helper. If no dialog was ever opened the
            // helper is null and nothing happens.
            4356 -> keyboardHelperClientSell?.setBoardId(data.getStringExtra("BoardId"), data.getStringExtra("BoardNumber"))
        }
    }
}
