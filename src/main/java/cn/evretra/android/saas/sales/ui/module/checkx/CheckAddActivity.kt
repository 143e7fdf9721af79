/*
 * Collects the goods of one stock check and posts them through CheckService.save. The warehouse
 * drives everything: the three manual pickers and the save refuse to run without one. Picking a
 * different warehouse clears the manual lists and reloads the auto groups. Picker results replace
 * the matching manual list whole, and rows removed by hand move to delSelectedList. createParam
 * flattens all lists into CheckGoodsReq items, first copying each unit's counted number into the
 * package and number fields. It is open, so a subclass can build the request another way.
 */
package cn.evretra.android.saas.sales.ui.module.checkx

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.entity.checkx.CheckGoods
import cn.evretra.android.saas.sales.entity.checkx.CheckGoodsData
import cn.evretra.android.saas.sales.entity.checkx.CheckGoodsGroup
import cn.evretra.android.saas.sales.entity.checkx.CheckGoodsReq
import cn.evretra.android.saas.sales.entity.checkx.CheckSaveReq
import cn.evretra.android.saas.sales.service.CheckService
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.widget.checkx.CheckGoodsAdapter
import cn.evretra.android.saas.sales.ui.widget.checkx.CheckGoodsGroupAdapter
import cn.evretra.android.saas.sales.util.BeanUtils
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.keyboard.check.KeyboardHelperCheck

/**
 * 新增盘点单: a checker, a warehouse and a date head the order; the warehouse's goods waiting to
 * be counted come in groups (auto) and the three manual lists take goods picked by hand. Each good
 * is counted in the check keyboard, then the order is saved as a draft ("3") or final ("0").
 */
open class CheckAddActivity : ProgressActivity() {

    var initPosition = 0
    /**
     * Created up front, so dismissing it in the delete dialog works even if no row was opened yet.
     */
    var keyboardHelper: KeyboardHelperCheck? = KeyboardHelperCheck()
    var device: BluetoothDevice? = null
    /**
     * Defaults to the signed-in user read from "sp_user_id" and "sp_user_name".
     */
    @JvmField var checker: Employee? = Employee(SpUtils.getString("sp_user_id"), SpUtils.getString("sp_user_name"))
    @JvmField var warehouse: Warehouse? = null
    /**
     * Supplies the checkId sent on save. It stays null until goods are loaded, and a load that
     * returns null resets it to null.
     */
    @JvmField var checkData: CheckGoodsData? = null

    val groupList = arrayListOf<CheckGoodsGroup>()
    var groupAdapter = CheckGoodsGroupAdapter(groupList)
    val agentSelectedList = arrayListOf<CheckGoods>()
    var agentSelectedAdapter = CheckGoodsAdapter(agentSelectedList)
    val selfBatchSelectedList = arrayListOf<CheckGoods>()
    var selfBatchSelectedAdapter = CheckGoodsAdapter(selfBatchSelectedList)
    val selfSelectedList = arrayListOf<CheckGoods>()
    var selfSelectedAdapter = CheckGoodsAdapter(selfSelectedList)
    /** Goods the user removed from the manual lists; a modification sends them for deletion. */
    val delSelectedList = arrayListOf<CheckGoods>()

    override fun getToolbarTitle(): CharSequence = "新增盘点"

    override fun onCreateContentResId(): Int = R.layout.activity_check_add

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_checker).text = checker?.name
        findViewById<TextView>(R.id.tv_date).text = SpUtils.getString("sp_tdate")
        findViewById<LinearLayout>(R.id.vg_warehouse).setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this, warehouseId = warehouse?.warehouseId)
        }
        // Each listener gets this activity, so it can reach the lists, setGoodAttr and
        // showDeleteGoodDialog.
        groupAdapter.onChildItemListener = CheckAddChildItemListener(this)
        agentSelectedAdapter.setOnItemClickListener(AgentSelectedItemClickListener(this))
        selfBatchSelectedAdapter.setOnItemClickListener(SelfBatchSelectedItemClickListener(this))
        selfSelectedAdapter.setOnItemClickListener(SelfSelectedItemClickListener(this))
        bindList(R.id.rv_auto, groupAdapter)
        bindList(R.id.rv_manual_agent_goods, agentSelectedAdapter)
        bindList(R.id.rv_manual_self_batch_goods, selfBatchSelectedAdapter)
        bindList(R.id.rv_manual_self_goods, selfSelectedAdapter)
        findViewById<LinearLayout>(R.id.vg_manual_agent_add).setOnClickListener {
            // The picker gets the warehouse id and the current list; its answer comes back under
            // REQUEST_CODE_GOODS_LIST_AGENT.
            if (checkWarehouse()) GoodsListAgentActivity.start(this, warehouse?.warehouseId, agentSelectedList)
        }
        findViewById<LinearLayout>(R.id.vg_manual_self_batch_add).setOnClickListener {
            if (checkWarehouse()) GoodsListSelfBatchActivity.start(this, warehouse?.warehouseId, selfBatchSelectedList)
        }
        findViewById<LinearLayout>(R.id.vg_manual_self_add).setOnClickListener {
            if (checkWarehouse()) GoodsListSelfActivity.start(this, warehouse?.warehouseId, selfSelectedList)
        }
        findViewById<Button>(R.id.btn_draft).setOnClickListener { requestSave("3") }
        findViewById<Button>(R.id.btn_save).setOnClickListener { requestSave("0") }
        // Printing is not offered when adding a check.
        findViewById<Button>(R.id.btn_print).visibility = View.GONE
    }

    private fun bindList(id: Int, adapter: RecyclerView.Adapter<*>) {
        val rv = findViewById<RecyclerView>(id)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
    }

    private fun checkWarehouse(): Boolean {
        // Both a null warehouse and one with an empty id block the action.
        if (warehouse?.warehouseId.isNullOrEmpty()) {
            ToastUtils.show("请选择仓库")
            return false
        }
        return true
    }

    override fun onLoad() {
        // Without a warehouse nothing is requested and the lists stay as they are.
        val warehouseId = warehouse?.warehouseId ?: return
        CheckService.getWaitCheckProductData(warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CheckGoodsData>() {
                    override fun showProgressDialog(): Context = this@CheckAddActivity

                    override fun onSucceed(t: CheckGoodsData?) {
                        groupList.clear()
                        t?.auto?.let { groupList.addAll(it) }
                        groupAdapter.notifyDataSetChanged()
                        // Called even with a null response, which clears checkData and so the
                        // checkId sent on save.
                        setCheckData(t)
                        updateView()
                    }
                })
    }

    /** Only a warehouse picked once the screen is open reloads the goods; a detail keeps its own. */
    override fun isOpenResumeLoad(): Boolean = false

    fun setChecker(checker: Employee?) {
        this.checker = checker
    }

    fun setWarehouse(warehouse: Warehouse?) {
        this.warehouse = warehouse
    }

    fun setCheckData(checkData: CheckGoodsData?) {
        this.checkData = checkData
    }

    /** Shows each list only when it holds goods. */
    fun updateView() {
        findViewById<View>(R.id.rv_auto).visibility = if (groupList.isEmpty()) View.GONE else View.VISIBLE
        findViewById<View>(R.id.rv_manual_agent_goods).visibility = if (agentSelectedList.isEmpty()) View.GONE else View.VISIBLE
        findViewById<View>(R.id.rv_manual_self_batch_goods).visibility = if (selfBatchSelectedList.isEmpty()) View.GONE else View.VISIBLE
        findViewById<View>(R.id.rv_manual_self_goods).visibility = if (selfSelectedList.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Builds a fresh GoodsItem from a check good, turning the before-count package and weight
     * strings into its maxima. Worked example: beforePackage "12" gives maxPackageValue 12.0. A
     * null good gives an empty GoodsItem, and an empty unitList leaves the GoodsItem's own list in
     * place.
     */
    fun setGoodAttr(checkGoods: CheckGoods?): GoodsItem {
        val goodsItem = GoodsItem()
        if (checkGoods != null) {
            goodsItem.name = checkGoods.name
            goodsItem.productId = checkGoods.productId
            goodsItem.isFixed = checkGoods.isFixed
            goodsItem.maxPackageValue = NumberUtils.toDouble(checkGoods.beforePackage)
            goodsItem.packageValue = checkGoods.packageValue
            goodsItem.maxWeight = NumberUtils.toDouble(checkGoods.beforeWeight)
            goodsItem.weight = checkGoods.weight
            if (checkGoods.unitList.isNotEmpty()) {
                goodsItem.unitList = checkGoods.unitList
            }
        }
        return goodsItem
    }

    /** type: 0 the per-box (agent) list, 1 the mixed-batch list, 2 the self list. */
    fun showDeleteGoodDialog(position: Int, type: Int) {
        // Closes the keyboard before the row it may be editing is removed.
        CommonConfirmDialog2.Builder(this).content("确定删除该商品").positiveText("确定").onPositive {
            keyboardHelper?.dismiss()
            val list = when (type) {
                0 -> agentSelectedList
                1 -> selfBatchSelectedList
                else -> selfSelectedList
            }
            // The removed good is kept in delSelectedList so it can still be sent.
            delSelectedList.add(list.removeAt(position))
            // All three adapters are notified because type decides which list changed.
            agentSelectedAdapter.notifyDataSetChanged()
            selfBatchSelectedAdapter.notifyDataSetChanged()
            selfSelectedAdapter.notifyDataSetChanged()
            updateView()
        }.negativeText("取消").show()
    }

    /** Every good of the auto groups and the manual lists, counted or not. */
    open fun createParam(): CheckSaveReq {
        val products = arrayListOf<CheckGoodsReq>()
        // A new combined list of the manual goods, checked below to mark each request as manual.
        val manual = agentSelectedList + selfBatchSelectedList + selfSelectedList
        (groupList.flatMap { it.products } + manual).forEach {
            // Worked example: three units with checkNumber 5, 2 and 1 set packageValue 5,
            // firstNumber 2 and secondNumber 1. A fourth unit is ignored, and with only two units
            // secondNumber keeps its old value.
            it.unitList.forEachIndexed { index, unit ->
                when (index) {
                    0 -> it.packageValue = unit.checkNumber
                    1 -> it.firstNumber = unit.checkNumber
                    2 -> it.secondNumber = unit.checkNumber
                }
            }
            val req = CheckGoodsReq()
            BeanUtils.copyProperties(it, req)
            req.isFixed = it.isFixed
            // Membership is tested by equality against the manual goods. Goods from the auto
            // groups get "0" unless they are equal to a manual one.
            req.isManual = if (it in manual) "1" else "0"
            products.add(req)
        }
        val req = CheckSaveReq()
        // Null for a check whose goods have not loaded or came back empty.
        req.checkId = checkData?.checkId
        req.tdate = findViewById<TextView>(R.id.tv_date).text.toString()
        req.warehouseId = warehouse?.warehouseId
        req.checkUserId = checker?.userId
        req.createUserId = SpUtils.getString("sp_user_id")
        req.products = products
        return req
    }

    private fun requestSave(state: String) {
        if (!checkWarehouse()) {
            return
        }
        val req = createParam()
        // Empty when there are no auto groups and no manual goods.
        if (req.products.isNullOrEmpty()) {
            ToastUtils.show("暂无商品盘点")
            return
        }
        // The state is set after createParam, so the same request builder serves draft "3" and
        // final "0".
        req.state = state
        CheckService.save(req).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context = this@CheckAddActivity

                    override fun onSucceed(t: Any?) {
                        ToastUtils.showLong2("提交成功")
                        finish()
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        if (requestCode == 4097) {
            val picked = data.getSerializableExtra("intent_warehouse") as Warehouse
            // Picking the same warehouse again keeps the manual lists; any other warehouse clears
            // them, since their goods belong to the old one.
            if (picked.warehouseId != warehouse?.warehouseId) {
                agentSelectedList.clear()
                selfBatchSelectedList.clear()
                selfSelectedList.clear()
                agentSelectedAdapter.notifyDataSetChanged()
                selfBatchSelectedAdapter.notifyDataSetChanged()
                selfSelectedAdapter.notifyDataSetChanged()
                updateView()
            }
            setWarehouse(picked)
            findViewById<TextView>(R.id.tv_warehouse).text = picked.name
            // Reloads the auto groups for the picked warehouse. This is the only reload, since
            // resume loading is off.
            onLoad()
            return
        }
        @Suppress("UNCHECKED_CAST")
        val selected = data.getSerializableExtra("selectedList") as? ArrayList<CheckGoods> ?: return
        val list = when (requestCode) {
            Constant.REQUEST_CODE_GOODS_LIST_AGENT -> agentSelectedList
            Constant.REQUEST_CODE_GOODS_LIST_SELF_BATCH -> selfBatchSelectedList
            Constant.REQUEST_CODE_GOODS_LIST_SELF -> selfSelectedList
            else -> return
        }
        // The picked list replaces the old one. Goods left out here are not added to
        // delSelectedList.
        list.clear()
        list.addAll(selected)
        agentSelectedAdapter.notifyDataSetChanged()
        selfBatchSelectedAdapter.notifyDataSetChanged()
        selfSelectedAdapter.notifyDataSetChanged()
        updateView()
    }
}
