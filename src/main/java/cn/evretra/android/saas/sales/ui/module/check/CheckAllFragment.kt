/*
 * Drives a stock-count screen for one warehouse. It loads the goods waiting to be counted, shows
 * them as automatic groups plus three manually added lists, and lets the user search, delete and
 * submit counts or print them. requestWaitCheckProductData fills the four backing lists and their
 * adapters, then refreshes the counters and visibility through countManualGoodCount and
 * updateView. getAllGoodList merges all four lists in a fixed order; checkData validates that
 * merged list and createParam turns it into the request for saving and printing. Printing branches
 * on a stored printer type, and one branch finishes through printerObserverCallback, which is
 * registered only between onStart and onStop.
 */
package cn.evretra.android.saas.sales.ui.module.check

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.EditText

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.fragment.ProgressFragment
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.SaasSalesApp
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.checkx.CheckDetail2
import cn.evretra.android.saas.sales.entity.checkx.CheckGoods
import cn.evretra.android.saas.sales.entity.checkx.CheckGoodsData
import cn.evretra.android.saas.sales.entity.checkx.CheckGoodsGroup
import cn.evretra.android.saas.sales.entity.checkx.CheckGoodsReq
import cn.evretra.android.saas.sales.entity.checkx.CheckSaveParams
import cn.evretra.android.saas.sales.entity.checkx.CheckSaveReq
import cn.evretra.android.saas.sales.service.CheckService
import cn.evretra.android.saas.sales.service.PrintService
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.module.checkx.GoodsListAgentActivity
import cn.evretra.android.saas.sales.ui.module.checkx.GoodsListSelfActivity
import cn.evretra.android.saas.sales.ui.module.checkx.GoodsListSelfBatchActivity
import cn.evretra.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.widget.checkx.CheckGoodsGroupNewAdapter
import cn.evretra.android.saas.sales.ui.widget.checkx.CheckGoodsNewAdapter
import cn.evretra.android.saas.sales.util.BeanUtils
import cn.evretra.android.saas.sales.util.BluetoothUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.PrintRTHelper
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.keyboard.check.KeyboardHelperCheck
import cn.evretra.android.saas.sales.util.pritf.Event
import cn.evretra.android.saas.sales.util.pritf.PrintYMHelper

import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.enumerate.ConnectStateEnum
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import java.io.UnsupportedEncodingException

import kotlinx.android.synthetic.main.fragment_check_all.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//盘点NEW的fragment
class CheckAllFragment : ProgressFragment() ,PrinterObserver {
    var initPosition=0
    //设备
    private var btAdapter: BluetoothAdapter? = null
    /**
     * Filled by BluetoothUtil.getDevice in the printer type "B" path. If it stays null, the user
     * is sent to printer settings instead of connecting.
     */
    var device: BluetoothDevice? = null
    /**
     * Built once from the stored user id and name when the fragment is constructed. createParam
     * copies its userId into checkUserId, so the checker does not change until the fragment is
     * recreated.
     */
    private var checker: Employee? = Employee(SpUtils.getString("sp_user_id"), SpUtils.getString("sp_user_name"))
    /**
     * Read from the arguments in onInit and replaced by setWarehouseId. It is passed to every
     * load, to each goods picker and to cloud printing.
     */
    internal var warehouseId: String? = null
    /**
     * Copied into each save or print request as tdate. It is set from the arguments and later by
     * setDate.
     */
    private var tDate: String? = null
    /**
     * Holds the printWait1 result so printerObserverCallback can print it after an asynchronous
     * printer connection completes.
     */
    var checkDetail: CheckDetail2? = null
    /**
     * Created in onInit and dismissed before a manual item is deleted.
     */
    var keyboardHelper: KeyboardHelperCheck? = null

    //商品的原始信息
    var checkData: CheckGoodsData? = null
    /**
     * Lets only one cloud print request run at a time. It is set before the request starts and
     * cleared in onFinish.
     */
    private var cloudPrintFlag: Boolean = false

    /**
     * Holds at most one group, built by getSearchGood. The adapter is bound to this exact list
     * instance, so the list is cleared and refilled in place and never reassigned.
     */
    val groupSearchList = arrayListOf<CheckGoodsGroup>()
    var groupSearchAdapter = CheckGoodsGroupNewAdapter(groupSearchList)

    /**
     * Automatic groups from the server. The search results reuse the same CheckGoods objects, so
     * values edited in the search view are the values that get submitted.
     */
    val groupList = arrayListOf<CheckGoodsGroup>()
    var groupAdapter = CheckGoodsGroupNewAdapter(groupList)

    /**
     * Manual list with type 0 in showDeleteGoodDialog. It is passed to GoodsListAgentActivity and
     * replaced wholesale by setAgentGoodList.
     */
    val agentSelectedList = arrayListOf<CheckGoods>()
    var agentSelectedAdapter = CheckGoodsNewAdapter(agentSelectedList)

    /**
     * Manual list with type 1 in showDeleteGoodDialog. It is replaced by setSelfBatchGoodList.
     */
    val selfBatchSelectedList = arrayListOf<CheckGoods>()
    var selfBatchSelectedAdapter = CheckGoodsNewAdapter(selfBatchSelectedList)

    /**
     * Manual list with type 2 in showDeleteGoodDialog. It is replaced by setBatchGoodList.
     */
    val selfSelectedList = arrayListOf<CheckGoods>()
    var selfSelectedAdapter = CheckGoodsNewAdapter(selfSelectedList)

    /**
     * delete() removes from this list every entry that also appears in one of the three manual
     * lists.
     */
    private val delSelectedList = arrayListOf<CheckGoods>()


    /**
     * Registers with EventBus first; onDestroy unregisters it. This method only wires up views and
     * does not load data. Loading starts from setWarehouseId or after a successful save.
     */
    override fun onInit(view: View, savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        this.btAdapter = BluetoothAdapter.getDefaultAdapter()

        warehouseId = arguments?.getString("warehouseId")
        tDate = arguments?.getString("tDate")

        //初始化键盘
        keyboardHelper = KeyboardHelperCheck()

        //编辑搜索
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            // Every text change re-runs updateView, which rebuilds the search results whenever the
            // text is non-empty, so the search is live on each keystroke.
            override fun onTextChange(s: CharSequence) {
                updateView()
            }
        })

        // Search results and automatic groups use the same group adapter type, so their items look
        // and behave the same.
        rv_search.layoutManager = LinearLayoutManager(context)
        rv_search.adapter = groupSearchAdapter

        rv_auto.layoutManager = LinearLayoutManager(context)
        rv_auto.adapter = groupAdapter


        //第一类 按箱点
        //手动添加商品 1
        ll_manual_agent_add.setOnClickListener {
            // The picker receives the current selection. The result comes back through
            // setAgentGoodList, which replaces the list contents.
            GoodsListAgentActivity.start(this.getParentActivity(), warehouseId ,agentSelectedList)
        }
        rv_manual_agent_goods.layoutManager = LinearLayoutManager(context)
        rv_manual_agent_goods.adapter = agentSelectedAdapter

        //第二类 混装点
        //手动添加商品 2
        tv_manual_self_batch_add.setOnClickListener {
            // Same pattern as the agent picker; the result returns through setSelfBatchGoodList.
            GoodsListSelfBatchActivity.start(this.getParentActivity(), warehouseId ,selfBatchSelectedList)
        }
        rv_manual_self_batch_goods.layoutManager = LinearLayoutManager(context)
        rv_manual_self_batch_goods.adapter = selfBatchSelectedAdapter
        //第三类 自营单点
        //手动添加商品 3
        tv_manual_self_add.setOnClickListener {
            // Same pattern; the result returns through setBatchGoodList.
            GoodsListSelfActivity.start(this.getParentActivity(), warehouseId ,selfSelectedList)
        }
        rv_manual_self_goods.layoutManager = LinearLayoutManager(context)
        rv_manual_self_goods.adapter = selfSelectedAdapter


        //分组的子条目listener
        groupSearchAdapter.onChildItemListener = GroupSearchChildItemListener(this)
        // Each listener is given this fragment so it can call back into it.
        groupAdapter.onChildItemListener = GroupChildItemListener(this)
        agentSelectedAdapter.setOnItemClickListener(AgentSelectedItemClickListener(this))
        selfBatchSelectedAdapter.setOnItemClickListener(SelfBatchSelectedItemClickListener(this))
        selfSelectedAdapter.setOnItemClickListener(SelfSelectedItemClickListener(this))
    }



    /**
     *    获取列表
     *
     */
    fun requestWaitCheckProductData() {
        // Loads the pending goods for the current warehouseId. ResponseTransformer unwraps the
        // response and bindUntilDestroy ties the subscription to the fragment's lifetime. A null
        // payload leaves every list unchanged.
        CheckService.getWaitCheckProductData(warehouseId).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<CheckGoodsData>() {
            override fun onSucceed(waitCheckData: CheckGoodsData?) {
                if (waitCheckData != null) {
                    // Kept so createParam can copy its checkId into the save and print requests.
                    this@CheckAllFragment.checkData = waitCheckData
                    //给条目中的编辑状态赋值
                    groupList.clear()
                    groupList.addAll(waitCheckData.auto)
                    /**
                     * 包装局部list中的数据
                     */
                    var goodsCount = 0
                    // Counts the products across all groups for the header. For example, groups
                    // with 3 and 4 products show "盘点商品(7)".
                    groupList.forEach {
                        it.products.forEach {
                            goodsCount++
                            if (TransformUtil.isFixedMultiUnit(it.isFixed)) {
                                it.unitList.forEach { item ->
                                    //这个地方赋值为beforeNumber,然后将beforeNumber赋值给number
                                    item.checkNumber = item.number
                                    item.number = item.beforeNumber

                                }
                            }
                        }
                    }
                    tv_auto_good_count.text = ("盘点商品" + "(" + goodsCount + ")")
                    groupAdapter.notifyDataSetChanged()

                    //手动添加的商品
                    agentSelectedList.clear()
                    // The manual block, or any of its three sub-lists, may be null. A missing part
                    // leaves the matching list empty after its clear.
                    val manualData = waitCheckData.manual
                    if (manualData != null) {
                        manualData.agent?.products?.let { agentSelectedList.addAll(it) }
                    }
                    // Applies the same number/checkNumber swap as the automatic groups, so all
                    // four sources read checkNumber the same way.
                    agentSelectedList.forEach {
                        if (TransformUtil.isFixedMultiUnit(it.isFixed)) {
                            it.unitList.forEach {
                                //这个地方赋值为beforeNumber,然后将beforeNumber赋值给number

                                it.checkNumber = it.number
                                it.number = it.beforeNumber
                            }
                        }
                    }
                    agentSelectedAdapter.notifyDataSetChanged()

                    selfBatchSelectedList.clear()
                    if (manualData != null) {
                        manualData.selfBatch?.products?.let { selfBatchSelectedList.addAll(it) }
                    }
                    selfBatchSelectedList.forEach {
                        if (TransformUtil.isFixedMultiUnit(it.isFixed)) {

                            it.unitList.forEach {
                                //这个地方赋值为beforeNumber,然后将beforeNumber赋值给number
                                it.checkNumber = it.number
                                it.number = it.beforeNumber

                            }
                        }
                    }
                    selfBatchSelectedAdapter.notifyDataSetChanged()

                    selfSelectedList.clear()
                    if (manualData != null) {
                        manualData.self?.products?.let { selfSelectedList.addAll(it) }
                    }
                    selfSelectedList.forEach {
                        if (TransformUtil.isFixedMultiUnit(it.isFixed)) {
                            it.unitList.forEach {
                                //这个地方赋值为beforeNumber,然后将beforeNumber赋值给number
                                it.checkNumber = it.number
                                it.number = it.beforeNumber

                            }
                        }
                    }
                    selfSelectedAdapter.notifyDataSetChanged()
                    // The counters and visibility are refreshed only after all four lists are
                    // filled, so they reflect the whole reload.
                    countManualGoodCount()
                    updateView()
                }
            }

            override fun showProgressDialog(): Context? {
                return context
            }

        })
    }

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
            var unitList = checkGoods.unitList
            if (!unitList.isNullOrEmpty()) {
                goodsItem.unitList = checkGoods.unitList
            }
        }
        return goodsItem
    }

    /**
     * Counts only the three manual lists; the automatic groups are not included. Example: sizes 2,
     * 0 and 3 show "手动添加商品(5)".
     */
    private fun countManualGoodCount() {
        var countManualGoodCount = 0
        for (item in agentSelectedList) {
            countManualGoodCount++
        }
        for (item in selfBatchSelectedList) {
            countManualGoodCount++
        }
        for (item in selfSelectedList) {
            countManualGoodCount++
        }

        tv_manual_good_count.text = "手动添加商品" + "(" + countManualGoodCount + ")"

    }

    /**
     * For state "3", this passes as soon as one item counts as counted under checkGood; any other
     * state needs every item counted. With no goods at all, "3" fails and other states pass, and
     * requestSave then stops at its empty-products toast.
     */
    private fun checkData(state: String): Boolean {
        //状态为3时只要有一个商品已点即可,其他状态需所有商品都已点
        val allGoodList = getAllGoodList()

        if (state == "3") {

            allGoodList.forEach {
                if (checkGood(it)) {
                    return true
                }
            }

        } else {
            for (item in allGoodList) {
                if (!checkGood(item)) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * 检查条目 返回值true为已点
     */
    private fun checkGood(item: CheckGoods): Boolean {
        // Decides "counted" from isFixed. "1" needs packageValue, "2" needs weight, "3" needs
        // checkNumber on every unit, and any other value needs both packageValue and weight. A "3"
        // item with an empty unitList counts as counted.
        when (item.isFixed) {
            "1" -> {
                return !item.packageValue.isNullOrEmpty()
            }
            "2" -> {
                return !item.weight.isNullOrEmpty()
            }
            "3" -> {
                item.unitList.forEach {
                    if (it.checkNumber.isNullOrEmpty()) {
                        return false
                    }
                }
                return true
            }
            else -> {
                return !item.packageValue.isNullOrEmpty() && !item.weight.isNullOrEmpty()
            }
        }
    }

    /**
     * 只把已点的商品加入提交列表
     */
    private fun getCheckGood(item: CheckGoods, goodsList: MutableList<CheckGoodsReq>) {
        //copy一份新的数据  改变类型
        val checkGoodsReq = CheckGoodsReq()
        // Copies the matching properties into the request type. isFixed is then assigned directly,
        // so it holds the item's value whatever the copy did.
        BeanUtils.copyProperties(item, checkGoodsReq)
        checkGoodsReq.isFixed = item.isFixed
        //自动类型为0
        checkGoodsReq.isManual = "0"
        //如果是多单位
        val ifFixed = TransformUtil.isFixedMultiUnit(item.isFixed)

        // Used only for state "3". A multi-unit item is kept if any of packageValue, firstNumber
        // or secondNumber is set (createParam fills these from unitList just before), and its
        // weight is cleared. Items that fail their test are skipped silently.
        if (ifFixed) {
            if (item.packageValue.isNullOrEmpty() && item.firstNumber.isNullOrEmpty() && item.secondNumber.isNullOrEmpty()) {
                return
            } else {
                checkGoodsReq.weight = null
                goodsList.add(checkGoodsReq)
            }
        } else {
            // A bulk item needs a weight and has its packageValue cleared. A fixed item needs a
            // packageValue and has its weight cleared. Any other item needs both values.
            if (TransformUtil.isBulk(item.isFixed)) {
                if (!item.weight.isNullOrEmpty()) {
                    checkGoodsReq.packageValue = null
                    goodsList.add(checkGoodsReq)
                }
            } else {
                if (TransformUtil.isFixed(item.isFixed)) {
                    if (!item.packageValue.isNullOrEmpty()) {
                        checkGoodsReq.weight = null
                        goodsList.add(checkGoodsReq)
                    }
                } else {
                    if (!item.packageValue.isNullOrEmpty() && !item.weight.isNullOrEmpty()) {
                        goodsList.add(checkGoodsReq)
                    }
                }
            }
        }
    }

    /**
     * Order of steps: validate, build the request, reject an empty product list, submit, then
     * reload on success. The reload replaces every list with server data, dropping local edits
     * that were not submitted.
     */
    fun requestSave(state: String) {
        //先检查所有点
        if (this.checkData(state)) {
            val checkSaveReq = createParam(state)
            val products = checkSaveReq.products
            // createParam always sets a non-null list. It is empty when there are no goods, or
            // when the state "3" filter drops every item.
            if (products != null && products.isEmpty()) {
                ToastUtils.show("暂无商品盘点")
                return
            }
            CheckService.save(checkSaveReq).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(o: Any?) {
                    ToastUtils.showLong2("提交成功")
                    requestWaitCheckProductData()
                }

                override fun showProgressDialog(): Context? {
                    return context
                }
            })

        } else {
            if (state == "3") {
                ToastUtils.show("请选择一个商品")
            } else {
                ToastUtils.show("请盘点完所有商品")
            }
        }


    }


    /**
     * Writes into the live CheckGoods objects. For multi-unit items, unitList[0], [1] and [2]
     * checkNumber go into packageValue, firstNumber and secondNumber; units past the third are
     * ignored. Example: checkNumbers "2" and "5" set packageValue "2" and firstNumber "5", leaving
     * secondNumber as it was.
     */
    private fun createParam(state: String): CheckSaveReq {
        val checkSaveReq = CheckSaveReq()
        val goodsList = arrayListOf<CheckGoodsReq>()
        val allGoodList = getAllGoodList()

        allGoodList.forEach {
            val fixedMultiUnit = TransformUtil.isFixedMultiUnit(it.isFixed)
            if (fixedMultiUnit) {
                //多单位需要将对应number赋值到相应的位置
                it.unitList.forEachIndexed { index, productMultiUnitItemEntity ->
                    when (index) {
                        0 -> it.packageValue = productMultiUnitItemEntity.checkNumber
                        1 -> it.firstNumber = productMultiUnitItemEntity.checkNumber
                        2 -> it.secondNumber = productMultiUnitItemEntity.checkNumber
                    }
                }
            }
            // Only state "3" filters through getCheckGood. Other states send every item
            // unfiltered. In both paths isManual is "0", including for manual items.
            if (state == "3") {
                getCheckGood(it, goodsList)
            } else {
                val checkGoodsReq = CheckGoodsReq()
                BeanUtils.copyProperties(it, checkGoodsReq)
                checkGoodsReq.isFixed = it.isFixed
                checkGoodsReq.isManual = "0"
                goodsList.add(checkGoodsReq)
            }
        }

        // createUserId is read from storage at each call, while checkUserId comes from checker,
        // which was read when the fragment was constructed.
        checkSaveReq.createUserId = SpUtils.getString("sp_user_id")

        checkSaveReq.checkUserId = checker?.userId
        checkSaveReq.tdate = tDate
        checkSaveReq.state = state
        checkSaveReq.warehouseId = warehouseId

        checkSaveReq.products = goodsList
        checkSaveReq.checkId = checkData?.checkId

        return checkSaveReq
    }

    // (手动位置)点击删除
    fun showDeleteGoodDialog(position: Int, type: Int) {
        // Needs the fragment attached, since activity!! throws otherwise, and needs position to be
        // a valid index in the chosen list. A type other than 0, 1 or 2 removes nothing but still
        // refreshes the counter and views.
        CommonConfirmDialog2.Builder(activity!!).content("确定删除该商品").positiveText("确定").onPositive {
            keyboardHelper?.dismiss()
            when (type) {
                0 -> {
                    agentSelectedList.removeAt(position)
                    agentSelectedAdapter.notifyDataSetChanged()
                }
                1 -> {
                    selfBatchSelectedList.removeAt(position)
                    selfBatchSelectedAdapter.notifyDataSetChanged()
                }
                2 -> {
                    selfSelectedList.removeAt(position)
                    selfSelectedAdapter.notifyDataSetChanged()
                }
            }
            countManualGoodCount()
            updateView()
        }.negativeText("取消").show()
    }

    /**
     * Gathers every delSelectedList entry that equals (by ==) an item in any manual list, then
     * removes those entries from delSelectedList. The manual lists themselves are left unchanged.
     * An item found in two lists is gathered twice, and each remove drops one occurrence.
     */
    fun delete() {
        val removeSelectedList = mutableListOf<CheckGoods>()
        //三种手动中删除表
        delSelectedList.forEach {
            agentSelectedList.forEach { a ->
                if (it == a) {
                    removeSelectedList.add(a)
                }
            }
        }
        delSelectedList.forEach {
            selfBatchSelectedList.forEach { a ->
                if (it == a) {
                    removeSelectedList.add(a)
                }
            }
        }
        delSelectedList.forEach {
            selfSelectedList.forEach { a ->
                if (it == a) {
                    removeSelectedList.add(a)
                }
            }
        }
        removeSelectedList.forEach {
            delSelectedList.remove(it)
        }

    }

    /**
     * 在自动盘点的分组中按名称搜索商品
     */
    private fun getSearchGood() {
        // Builds one group titled "搜索商品" from the automatic products whose name contains the
        // search text. contains is case-sensitive here. When nothing matches, only the empty-state
        // views are switched, and the adapter is not notified.
        groupSearchList.clear()
        val checkGoodsGroup = CheckGoodsGroup()
        checkGoodsGroup.title = ("搜索商品")
        val list = mutableListOf<CheckGoods>()
        groupList.forEach {
            it.products.forEach { item ->
                if (view!!.findViewById<ClearEditText>(R.id.et_search).text.isNullOrEmpty().not()) {
                    if (item.name?.contains(et_search.text.toString()) == true) {
                        list.add(item)
                    }
                }
            }
        }
        if (list.isEmpty()) {
            rv_search.visibility = View.GONE
            ll_search_empty.visibility = View.VISIBLE
        } else {
            rv_search.visibility = View.VISIBLE
            ll_search_empty.visibility = View.GONE

            checkGoodsGroup.products = list
            groupSearchList.add(checkGoodsGroup)
            groupSearchAdapter.notifyDataSetChanged()
        }


    }

    fun updateView() {

        // Switches between search mode and normal mode. Neither branch changes the agent manual
        // views ll_manual_agent_add and rv_manual_agent_goods.
        if (et_search.text.isNullOrEmpty().not()) {
            //查询
            rv_search.visibility = View.VISIBLE
            rv_auto.visibility = View.GONE

            tv_manual_good_count.visibility = View.GONE
            tv_manual_self_batch_add.visibility = View.GONE
            rv_manual_self_batch_goods.visibility = View.GONE
            line_manual_self_batch.visibility = View.GONE
            tv_manual_self_add.visibility = View.GONE
            rv_manual_self_goods.visibility = View.GONE
            line_manual_self_goods.visibility = View.GONE

            // Runs after the visibility changes so getSearchGood can choose between rv_search and
            // ll_search_empty.
            getSearchGood()
        } else {
            rv_search.visibility = View.GONE
            ll_search_empty.visibility = View.GONE
            tv_manual_good_count.visibility = View.VISIBLE
            // In normal mode, each list and its divider are hidden while the list is empty.
            if (groupList.isEmpty()) {
                rv_auto.visibility = View.GONE
            } else {
                rv_auto.visibility = View.VISIBLE
            }
            tv_manual_self_batch_add.visibility = View.VISIBLE
            if (selfBatchSelectedList.isEmpty()) {
                rv_manual_self_batch_goods.visibility = View.GONE
                line_manual_self_batch.visibility = View.GONE
            } else {
                rv_manual_self_batch_goods.visibility = View.VISIBLE
                line_manual_self_batch.visibility = View.VISIBLE
            }
            tv_manual_self_add.visibility = View.VISIBLE
            if (selfSelectedList.isEmpty()) {
                rv_manual_self_goods.visibility = View.GONE
                line_manual_self_goods.visibility = View.GONE
            } else {
                rv_manual_self_goods.visibility = View.VISIBLE
                line_manual_self_goods.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Order: automatic groups, then agent, self-batch and self items. The returned list holds the
     * same objects as the lists, so changes made by createParam show up on screen. An object held
     * by two sources appears twice.
     */
    private fun getAllGoodList(): MutableList<CheckGoods> {
        val allGoodList = mutableListOf<CheckGoods>()
        groupList.forEach {
            it.products.forEach {
                allGoodList.add(it)
            }
        }
        agentSelectedList.forEach {
            allGoodList.add(it)
        }
        selfBatchSelectedList.forEach {
            allGoodList.add(it)
        }
        selfSelectedList.forEach {
            allGoodList.add(it)
        }
        return allGoodList
    }

    /**
     * 设置仓库
     */
    fun setWarehouseId(warehouseId: String?) {
        // The manual lists are cleared synchronously before an asynchronous reload starts.
        // updateView therefore first runs on empty manual lists, and the success handler refills
        // them and calls updateView again.
        this.warehouseId = warehouseId
        agentSelectedList.clear()
        agentSelectedAdapter.notifyDataSetChanged()
        selfBatchSelectedList.clear()
        selfBatchSelectedAdapter.notifyDataSetChanged()
        selfSelectedList.clear()
        selfSelectedAdapter.notifyDataSetChanged()
        requestWaitCheckProductData()
        delete()
        updateView()
    }

    /**
     * 设置时间
     */
    fun setDate(tDate: String?) {
        // Only stores the date; it takes effect at the next createParam.
        this.tDate = tDate

    }

    /**
     * 设置按箱点选中的商品
     */
    fun setAgentGoodList(list: ArrayList<CheckGoods>) {
        // Replaces the contents rather than the list, because the adapter and the pickers hold
        // this same list instance.
        agentSelectedList.clear()
        agentSelectedList.addAll(list)
        agentSelectedAdapter.notifyDataSetChanged()
        delete()
        updateView()
        countManualGoodCount()
    }

    /**
     * 设置混装点选中的商品
     */
    fun setSelfBatchGoodList(list: ArrayList<CheckGoods>) {
        selfBatchSelectedList.clear()
        selfBatchSelectedList.addAll(list)
        selfBatchSelectedAdapter.notifyDataSetChanged()
        delete()
        updateView()
        countManualGoodCount()
    }

    /**
     * 设置自营单点选中的商品
     */
    fun setBatchGoodList(list: ArrayList<CheckGoods>) {
        selfSelectedList.clear()
        selfSelectedList.addAll(list)
        selfSelectedAdapter.notifyDataSetChanged()
        delete()
        updateView()
        countManualGoodCount()

    }

    /**
     * Holds the last text returned for printer type "A". printStr and event 296 reuse it to
     * reprint without another request.
     */
    var str = ""
    /**
     * With a saved printer address, it connects through PrintYMHelper and prints str in the
     * success callback. Without an address, it opens the printer settings.
     */
    fun printStr() {
        val portString = SpUtils.getString("sp_printer_address")
        if (portString.isNullOrEmpty().not()) {
            PrintYMHelper().connect1(this.activity, portString, true, object : PrintYMHelper.ConnectSuccessListener {
                override fun OnSuccess() {
                    PrintYMHelper().print(this@CheckAllFragment.activity,str )
                }
            })

        } else {
            PrintfSettingActivity.startActivity(this.activity)
        }
    }

    /**
     * Throws ClassCastException if the hosting activity is not a StockCheckNewActivity; the three
     * pickers and the Bluetooth enable request depend on this cast.
     */
    fun getParentActivity() :StockCheckNewActivity{
        return activity as StockCheckNewActivity
    }

 /**
  * Uses state "0", so createParam includes every item unfiltered and also writes the multi-unit
  * values back onto the items. The branch taken depends on the stored printer type.
  */
 fun requestPrint() {
         //要获得当前的数据!
        val checkSaveReq = createParam("0")

        val products = checkSaveReq.products
        if (products != null && products.isEmpty()) {
            ToastUtils.show("暂无商品盘点")
            return
        }

        // With no printer type stored, nothing is requested and the user is sent to settings.
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))){
            ToastUtils.show("请选择打印机")
            PrintfSettingActivity.startActivity(this.activity)
        }else if (SpUtils.getString("sp_printer_type") == "A"){
            //需要通接口加载数据
            CheckService.printWait(checkSaveReq).compose(this.bindUntilDestroy()).subscribe(object : HttpObserver<String>() {
                override fun onSucceed(s: String?) {
                    if (s != null) {
                        str = s
                        val adapter = btAdapter
                        if (adapter != null && adapter.isEnabled) {
                            PrintYMHelper().print(this@CheckAllFragment.activity,s )
                        } else {
                            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                            getParentActivity().startActivityForResult(enableBtIntent, 4164)
                        }

                    }

                }
                override fun showProgressDialog(): Context? {
                    return context
                }
            })
        }else if (SpUtils.getString("sp_printer_type") == "B"){

            // Sends only a summary plus the product ids joined by commas. Example: ids 11, 12 and
            // 13 become "11,12,13", with no trailing comma because the last index is skipped.
            checkSaveReq.isObject = 1

            val printInfo = CheckSaveParams()
            printInfo.checkId = checkSaveReq.checkId
            printInfo.warehouseId = checkSaveReq.warehouseId
            printInfo.state = checkSaveReq.state
            printInfo.tdate = checkSaveReq.tdate
            printInfo.createUserId = checkSaveReq.createUserId
            printInfo.checkUserId = checkSaveReq.checkUserId
            printInfo.isObject = checkSaveReq.isObject
            var idBuild = StringBuilder()
            checkSaveReq.products?.forEachIndexed { index, goods ->
                idBuild.append(goods.productId)
                if (index != (checkSaveReq.products?.size ?: -1) - 1) {
                    idBuild.append(",")
                }
            }
            printInfo.products = idBuild.toString()

            CheckService.printWait1(printInfo).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<CheckDetail2>() {
                override fun showProgressDialog(): Context? {
                    return context
                }

                // checkDetail is stored before the checks so printerObserverCallback can use it
                // after connecting. A null adapter skips the Bluetooth-enabled check. If the
                // printer is already connected, printing happens here; otherwise it connects and
                // printing waits for the observer callback.
                override fun onSucceed(t: CheckDetail2?) {
                    checkDetail = t
                    val adapter = btAdapter
                    if (adapter != null && !adapter.isEnabled) {
                        ToastUtils.show("请连接蓝牙！")
                        PrintfSettingActivity.startActivity(this@CheckAllFragment.activity)
                        return
                    }
                    if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
                        ToastUtils.show("请选择打印机")
                        PrintfSettingActivity.startActivity(this@CheckAllFragment.activity)
                        return
                    }
                    device = BluetoothUtil.getDevice(btAdapter)
                    if (device == null) {
                        ToastUtils.show("重新匹配蓝牙!")
                        PrintfSettingActivity.startActivity(this@CheckAllFragment.activity)
                        return
                    }
                    val connectState = SaasSalesApp.rtPrinter?.connectState
                    if (ConnectStateEnum.Connected == connectState) {
                        // Relies on the response body being non-null, since checkDetail!! throws
                        // otherwise.
                        PrintRTHelper.getInstance().printInventory2(activity, checkDetail!!.products)
                    } else {
                        try {
                            PrintRTHelper.getInstance().connect(this@CheckAllFragment.activity, device)
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                            ToastUtils.show("编码错误！")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ToastUtils.show("连接失败，请重新连接！")
                            val intentPrint = Intent(this@CheckAllFragment.activity, PrintfSettingActivity::class.java)
                            startActivity(intentPrint)
                        }
                    }
                }


            })
        }else if (SpUtils.getString("sp_printer_type") == "E"){
            //云端打印
            if (cloudPrintFlag) {
                return
            }
            cloudPrintFlag = true
            // Only warehouseId is sent; the request built by createParam is not used in this
            // branch.
            PrintService.stockAllCheckXpPrint(warehouseId).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {

                }

                // Clears the guard so a later cloud print can start.
                override fun onFinish() {
                    cloudPrintFlag = false
                }
            })

        }else{
            ToastUtils.show("暂不支持打印")
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event) {
        // 305 clears the stored printer address and opens settings. 296 reconnects to the stored
        // address and prints str again.
        when (event.msg) {
            305 -> {
                SpUtils.put("sp_printer_address", "")
                PrintfSettingActivity.startActivity(this.activity)
            }
            296 -> {
                val portString = SpUtils.getString("sp_printer_address")
                if (portString.isNullOrEmpty().not()) {
                    PrintYMHelper().connect1(this.activity, portString, true, object : PrintYMHelper.ConnectSuccessListener {
                        override fun OnSuccess() {
                            PrintYMHelper().print(this@CheckAllFragment.activity, str)
                        }
                    })

                } else {
                    PrintfSettingActivity.startActivity(this.activity)
                }

            }
            else -> {
            }
        }
    }

    /**
     * Acts only when the stored printer type is "B". State 1 is treated as connected and prints
     * the stored checkDetail products; any other state shows a failure toast. It is called only
     * while the fragment is registered, between onStart and onStop.
     */
    override fun printerObserverCallback(printer: PrinterInterface<*>?, state: Int) {

        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))){
            return
        }
        if (SpUtils.getString("sp_printer_type") != "B"){
            return
        }
        if (state != 1) {
            ToastUtils.show("连接失败")
        } else {
            val products = checkDetail?.products
            if (products != null) {
                PrintRTHelper.getInstance().printInventory2(this.activity, products)
            }
        }
    }

    override fun printerReadMsgCallback(printer: PrinterInterface<*>?, bytes: ByteArray?) {

    }

    override fun onStop() {
        super.onStop()
        // Pairs with onStart so printer callbacks stop while the fragment is not visible.
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onStart() {
        super.onStart()
        // Registering here lets a connection started in requestPrint finish printing through
        // printerObserverCallback.
        PrinterObserverManager.getInstance().add(this)
    }



    override fun onDestroy() {
        // Pairs with the registration in onInit, so event handlers stop before the fragment is
        // torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onCreateContentResId(): Int {
        return R.layout.fragment_check_all
    }

    override fun onLoad() {

    }


}
