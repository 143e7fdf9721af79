/*
 * Shows one stock adjustment order, inbound or outbound depending on the isIn extra, and lets the
 * user edit and resave it while its state is "3" (draft). onCreate reads the extras, wires the
 * views and toolbar, then loads the order through AgentService. updateView copies the result into
 * the shared fields ownerId, warehouseId, stockTypeId, applicantId, goodsList and
 * dialogSelectIndex, and enables rows according to the state. Picker screens return through
 * onActivityResult and change the same fields. Draft and submit run checkData, build a request
 * body from those fields and reload the order on success; revoke closes the screen on success.
 */
package cn.evretra.android.saas.sales.ui.module.adjust

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AdjustDetail
import cn.evretra.android.saas.sales.entity.AdjustInBody
import cn.evretra.android.saas.sales.entity.AdjustOutBody
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.entity.owner.Owner
import cn.evretra.android.saas.sales.service.AgentService
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.ui.module.adjust.goods.GoodsListActivity
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.evretra.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.ui.view.pop.SalesMenuSelectPop
import cn.evretra.android.saas.sales.ui.widget.AdjustGoodAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.LengthInputFilter
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils
import cn.evretra.android.saas.sales.util.keyboard.adjust.AdjustGoodEditDialog
import kotlinx.android.synthetic.main.activity_adjust_detail.*

/**
 * 系统调整单详情
 */
class AdjustDetailActivity : ToolbarActivity() {


    // Custom toolbar inflated in initToolBarView; kept as a field because showOperatorPop anchors
    // its popup to it.
    private lateinit var viewToolbar: View
    // Order id from the object_id extra; used to load the order, as otherId or rid in the save
    // bodies, and in both revoke calls.
    private var adjustId: String? = null
    // Last loaded order. It is null until the first load succeeds, so item taps stay blocked until
    // then; menu value 1 passes it to AdjustAddActivity.
    private var detail: AdjustDetail? = null
    // Id of the chosen counterparty: an owner id, or a customer id when rb_customer is checked in
    // outbound mode.
    private var ownerId: String? = null
    private var warehouseId: String? = null
    // Stock log type sent as typeId. Inbound always uses STOCK_LOG_TYPE_AGENT_IN; outbound takes
    // it from the loaded order or from the business type dialog.
    private var stockTypeId: String? = null
    private var applicantId: String? = null
    // True for an inbound order. Read from the isIn extra, it chooses every load, save and revoke
    // endpoint.
    private var isIn = false
    // Set when a save or revoke request starts. Cleared on failure and on a successful save, so
    // repeated taps send only one request at a time.
    private var mSubmitFlag = false

    // Goods shown in the list and sent in both request bodies. Cleared when the radio type,
    // business type, warehouse or owner changes.
    private val goodsList = ArrayList<GoodsItem>()
    // Built lazily over goodsList; the code here changes goodsList and then notifies this adapter.
    private val goodAdapter: AdjustGoodAdapter by lazy {
        AdjustGoodAdapter(goodsList)
    }
    // Checked row of the business type dialog, restored by updateView. The meaning of an index
    // depends on which radio is checked.
    private var dialogSelectIndex: Int = 0


    // Kept so the delete confirmation can dismiss the edit dialog after removing the row.
    private var keyboardHelper: AdjustGoodEditDialog? = null

    companion object {
        /**
         * Puts the order id and direction under the object_id and isIn keys that initView reads
         * back; a null context starts nothing.
         */
        fun start(context: Activity?, adjustId: String?, isIn: Boolean) {
            val intent = Intent(context, AdjustDetailActivity::class.java)
            intent.putExtra("object_id", adjustId)
            intent.putExtra("isIn", isIn)
            context?.startActivity(intent)
        }
    }

    // initView must run first because it sets isIn, which initToolBarView uses for the title and
    // this method uses to pick the load call.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adjust_detail)
        initView()
        initToolBarView()
        if (isIn) {
            getAdjustInDetail()
        } else {
            getAdjustOutDetail()
        }
    }
    
    private fun initView() {
        // isIn defaults to false, so a missing extra opens the outbound view.
        adjustId = intent.getStringExtra("object_id")
        isIn = intent.getBooleanExtra("isIn", false)

        // Switching between owner and customer resets the choice. Owner mode preselects the
        // owner-out type, customer mode clears the type, and both drop the goods, the counterparty
        // and the dialog index.
        findViewById<RadioGroup>(R.id.rg_type).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_owner -> {
                    tv_owner_label.text = "货主"
                    tv_owner_name.hint = "请选择货主"
                    tv_business_type.text = "货主拉走"
                    stockTypeId = Constant.STOCK_LOG_TYPE_OWNER_OUT
                }
                R.id.rb_customer -> {
                    tv_owner_label.text = "客户"
                    tv_owner_name.hint = "请选择客户"
                    tv_business_type.text = null
                    stockTypeId = null
                }
            }
            goodsList.clear()
            goodAdapter.notifyDataSetChanged()
            ownerId = null
            tv_owner_name.text = null
            dialogSelectIndex = 0
        }
        // Inbound orders only ever pick an owner; outbound picks an owner, or a customer for
        // result when the customer radio is checked.
        ll_owner.setOnClickListener {
            if (isIn) {
                OwnerSelectActivity.start(this)
                return@setOnClickListener
            }
            if (rb_owner.isChecked) {
                OwnerSelectActivity.start(this)
            } else if (rb_customer.isChecked) {
                val intent = Intent(this, CustomerListActivity::class.java)
                startActivityForResult(intent, CustomerListActivity.REQUEST_CODE)
            }
        }
        ll_business_type.setOnClickListener {
            showAdjustTypeDialog()
        }
        ll_warehouse.setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this, warehouseId = warehouseId)
        }
        // Before the goods picker opens, an owner is required in inbound mode or in outbound
        // owner-out mode, and a warehouse is required in every mode.
        tv_product_add.setOnClickListener {
            if (!isIn) {
                if (rb_owner.isChecked && (ownerId.isNullOrEmpty() && stockTypeId == Constant.STOCK_LOG_TYPE_OWNER_OUT)) {
                    ToastUtils.show("请选择货主")
                    return@setOnClickListener
                }
            } else {
                if (ownerId.isNullOrEmpty()) {
                    ToastUtils.show("请选择货主")
                    return@setOnClickListener
                }
            }
            if (warehouseId.isNullOrEmpty()) {
                ToastUtils.show("请选择仓库")
                return@setOnClickListener
            }
            // && binds before ||, so the flag is true for inbound or for owner-out outbound, and
            // the owner id is passed only in those same cases; the current goodsList goes along
            // too.
            GoodsListActivity.start(this, warehouseId, goodsList, rb_owner.isChecked && stockTypeId == Constant.STOCK_LOG_TYPE_OWNER_OUT || isIn,
                    false,isIn,if (rb_owner.isChecked && stockTypeId == Constant.STOCK_LOG_TYPE_OWNER_OUT || isIn) ownerId else null)
        }
        rv_goods.layoutManager = LinearLayoutManager(this)
        rv_goods.adapter = goodAdapter
        goodAdapter.setOnItemClickListener { adapter, _, position ->
            // only drafts can be edited
            if (detail?.state != "3") {
                return@setOnItemClickListener
            }
            val item = adapter.getItem(position) as GoodsItem
            showGoodEditDialog(item, position)
        }
        // Notes go through EmojiInputFilter and LengthInputFilter with a limit of 100.
        et_note.filters = arrayOf<InputFilter>(EmojiInputFilter(), LengthInputFilter(100))

        // The picker starts from the date currently shown. The chosen string goes straight into
        // tv_date, which checkData requires to be non-empty and the bodies send as tdate.
        ll_date.setOnClickListener {
            val listener = object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }
            DatePickerDialogUtils.show(this, listener, tv_date.text.toString())

        }

        // The applicant row exists only for outbound orders, and only buildAdjustOutBody sends
        // salesmanId.
        ll_applicant.visibility = if (isIn) View.GONE else View.VISIBLE
        ll_applicant.setOnClickListener {
            EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"), applicantId)
        }


        btn_revoke.setOnClickListener {
            if (!isIn) {
                requestRevokeAdjustOut()
            } else {
                requestRevokeAdjustIn()
            }
        }
        // Draft saves with state "3" and submit with state "0", the same codes updateView shows as
        // draft and as completed.
        btn_draft.setOnClickListener {
            if (checkData()) {
                if (!isIn) {
                    requestAdjustOut("3")
                } else {
                    requestAdjustIn("3")
                }
            }
        }
        btn_submit.setOnClickListener {
            if (checkData()) {
                if (!isIn) {
                    requestAdjustOut("0")
                } else {
                    requestAdjustIn("0")
                }
            }
        }

    }

    // Hides print and the new-function marker, shows the more button, and passes the view to the
    // base class through setToolbarContainer.
    private fun initToolBarView() {
        viewToolbar = LayoutInflater.from(this).inflate(R.layout.view_toolbar_sales_detail, null)
        viewToolbar.findViewById<TextView>(R.id.tv_title).text = if (isIn) "入库单详情" else "出库单详情"
        val ivPrint = viewToolbar.findViewById<ImageView>(R.id.iv_print)
        val ivMore = viewToolbar.findViewById<ImageView>(R.id.iv_more)
        val vNewFunction = viewToolbar.findViewById<View>(R.id.v_new_function)

        ivPrint.visibility = View.GONE
        ivMore.visibility = View.VISIBLE
        vNewFunction.visibility = View.GONE

        viewToolbar.findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        ivMore.setOnClickListener {
            showOperatorPop()
        }
        setToolbarContainer(viewToolbar, false)
    }


    // Menu value 0 opens an empty AdjustAddActivity. Value 1 opens it with the loaded detail and 1
    // for inbound or 0 for outbound. Both close this screen.
    private fun showOperatorPop() {
        SalesMenuSelectPop(this).run {
            setAdjustOrder(true, isIn)
            setOnClickListener(object : SalesMenuSelectPop.OnClickListener {
                override fun OnClick(state: Int) {
                    when (state) {
                        0 -> {
                            AdjustAddActivity.start(this@AdjustDetailActivity)
                            finish()
                        }
                        1 -> {
                            AdjustAddActivity.start(this@AdjustDetailActivity, detail, if (isIn) 1 else 0)
                            finish()
                        }
                    }
                }

            })
            show(viewToolbar)
        }
    }

    // Loads the inbound order and passes it to updateView. showProgressDialog gives HttpObserver
    // this activity as the context.
    private fun getAdjustInDetail() {
        AgentService.getAdjustInDetail(adjustId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AdjustDetail?>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(t: AdjustDetail?) {
                        updateView(t)
                    }
                })

    }

    // Outbound counterpart of getAdjustInDetail; it is also called after an outbound save to
    // refresh the screen.
    private fun getAdjustOutDetail() {
        AgentService.getAdjustOutDetail(adjustId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AdjustDetail?>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(t: AdjustDetail?) {
                        updateView(t)
                    }
                })

    }

    // A null response leaves the screen unchanged. Otherwise each editable row is enabled, and
    // gets a right arrow, only when state is "3", so orders that are not drafts become read-only.
    private fun updateView(adjustDetail: AdjustDetail?) {
        if (adjustDetail == null) {
            return
        }
        detail = adjustDetail
        val stateName: String = when (adjustDetail.state) {
            "0" -> if (isIn) "已入库" else "已出库"
            "7" -> "已撤销"
            "3" -> "草稿"
            else -> "未知"
        }
        tv_order_state.text = stateName
        tv_order_state.setCompoundDrawablesWithIntrinsicBounds(when {
            adjustDetail.state == "0" -> ContextCompat.getDrawable(this, R.mipmap.ic_sales_status)
            adjustDetail.state == "3" -> ContextCompat.getDrawable(this, R.mipmap.ic_draft_status)
            else -> ContextCompat.getDrawable(this, R.mipmap.ic_revoke_status)
        }, null, null, null)
        tv_order_no.text = "单号：${adjustDetail.orderNo}"

        val iconRight = if (adjustDetail.state == "3") ContextCompat.getDrawable(this, R.mipmap.icon_arrow_right_18) else null
        // Checking rb_customer can fire the rg_type listener, which clears the goods, the
        // counterparty and the dialog index. Those fields are set after this line so the loaded
        // values win.
        rb_customer.isChecked = adjustDetail.dealUserType == "2"

        // The type radio is hidden on this screen, but its checked state is still used by
        // checkData, the type dialog and the body builders.
        ll_type.visibility = View.GONE

        ll_owner.isEnabled = adjustDetail.state == "3"
        ownerId = adjustDetail.dealUserId
        tv_owner_name.text = adjustDetail.dealUserName
        tv_owner_name.setCompoundDrawablesWithIntrinsicBounds(null,null,iconRight,null)
        stockTypeId = if (isIn) {
            Constant.STOCK_LOG_TYPE_AGENT_IN
        } else {
            adjustDetail.typeId
        }
        // Restores the index that matches showAdjustTypeDialog's lists. Example: a loss type gives
        // 2 with the owner radio and 1 with the customer radio; foretaste gives 1 for an owner and
        // 0 for a customer.
        dialogSelectIndex = if (rb_customer.isChecked) {
            if (adjustDetail.typeId != Constant.STOCK_LOG_TYPE_AGENT_SELL_FORETASTE) 1 else 0
        } else {
            if (adjustDetail.typeId == Constant.STOCK_LOG_TYPE_OWNER_OUT) {
                0
            } else {
                if (adjustDetail.typeId == Constant.STOCK_LOG_TYPE_AGENT_SELL_FORETASTE) 1 else 2
            }
        }
        // Only outbound drafts can change the business type; inbound always keeps
        // STOCK_LOG_TYPE_AGENT_IN.
        ll_business_type.isEnabled = !isIn && adjustDetail.state == "3"
        tv_business_type.text = adjustDetail.typeName
        if (isIn) {
            tv_owner_label.text = "货主"
            if (adjustDetail.state == "3") {
                tv_owner_name.hint = "请选择货主"
            } else {
                tv_owner_name.hint = null
            }
            tv_business_type.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null)
        } else {
            tv_owner_label.text = if (adjustDetail.dealUserType == "2") "客戶" else  "货主"
            if (adjustDetail.state == "3") {
                if (adjustDetail.dealUserType == "2") {
                    tv_owner_name.hint = "请选择客戶"
                } else {
                    tv_owner_name.hint = "请选择货主"
                }
            } else {
                tv_owner_name.hint = null
            }
            tv_business_type.setCompoundDrawablesWithIntrinsicBounds(null,null,iconRight,null)
        }

        warehouseId = adjustDetail.warehouseId
        ll_warehouse.isEnabled = adjustDetail.state == "3"
        tv_warehouse_name.text = adjustDetail.warehouseName
        tv_warehouse_name.setCompoundDrawablesWithIntrinsicBounds(null,null,iconRight,null)

        tv_product_add.visibility = if (adjustDetail.state == "3") View.VISIBLE else View.GONE
        goodsList.clear()
        // For agent items the batch number is moved into containerNo and batchNumber is blanked.
        // Both body builders send containerNo back as batchNumber for agent items, so the value
        // round-trips.
        adjustDetail.products?.let { list ->
            list.forEach {
                it.apply {
                    if (it.isAgent) {
                        containerNo = batchNumber
                        batchNumber = ""
                    }
                }
                goodsList.add(it)
            }
        }
        // Tells the adapter which direction it shows before the list is redrawn.
        goodAdapter.isOut = !isIn
        goodAdapter.notifyDataSetChanged()
        count()
        tv_date.text = adjustDetail.tdate
        ll_date.isEnabled = adjustDetail.state == "3"
        tv_date.setCompoundDrawablesWithIntrinsicBounds(null,null,iconRight,null)

        ll_applicant.isEnabled = adjustDetail.state == "3"
        ll_applicant.visibility = if (isIn) View.GONE else View.VISIBLE
        applicantId = adjustDetail.salesmanId
        tv_applicant.setCompoundDrawablesWithIntrinsicBounds(null,null,iconRight,null)
        tv_applicant.text = adjustDetail.salesmanName
        tv_applicant.hint = if (adjustDetail.state == "3") "请选择业务员" else null
        tv_date.setCompoundDrawablesWithIntrinsicBounds(null,null,iconRight,null)
        et_note.setText(adjustDetail.note)
        et_note.isEnabled = adjustDetail.state == "3"
        et_note.hint = if(adjustDetail.state == "3")"请输入备注信息" else null

        // Inbound buttons follow the state: revoke for "0", draft and submit for "3", and the bar
        // is hidden for any other state. Outbound buttons follow the server's actions list
        // instead.
        if (isIn) {
            ll_bottom.visibility = if (adjustDetail.state == "3" || adjustDetail.state == "0")
                View.VISIBLE else View.GONE
            btn_revoke.visibility = if (adjustDetail.state == "0")
                View.VISIBLE else View.GONE
            btn_draft.visibility = if (adjustDetail.state == "3")
                View.VISIBLE else View.GONE
            btn_submit.visibility = if (adjustDetail.state == "3")
                View.VISIBLE else View.GONE
        } else {
            val actions = adjustDetail.actions

            // With null actions the bar is hidden and the button visibilities keep their previous
            // values.
            ll_bottom.visibility = if (actions.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (actions != null) {
                btn_revoke.visibility = if (actions.contains("REVOKE"))
                    View.VISIBLE else View.GONE
                btn_draft.visibility = if (actions.contains("DRAFT"))
                    View.VISIBLE else View.GONE
                btn_submit.visibility = if (actions.contains("PUBLISH"))
                    View.VISIBLE else View.GONE
            }
        }

    }

    // Totals the packages and the weight of goodsList; the total row is hidden when the list is
    // empty.
    private fun count() {
        if (goodsList.isNotEmpty()) {
            ll_count.visibility = View.VISIBLE
        } else {
            ll_count.visibility = View.GONE
        }

        var totalPackage = 0.0
        var totalWeight = 0.0
        goodsList.forEach {
            // The isFixed kind decides what each item adds: fixed items add packages, bulk items
            // add weight, and any kind not matched here adds both.
            if (TransformUtil.isFixedMultiUnit(it.isFixed)) {
                // For fixed multi-unit goods, inbound adds packageValue as it is. Outbound adds
                // NumberUtils.div of packageValue and the relationMaster of the unit whose unitId
                // matches the item's, and adds nothing when unitList is null or no unit matches.
                if (isIn) {
                    totalPackage += NumberUtils.toDouble(it.packageValue)
                } else {
                    it.unitList?.let { units ->
                        units.forEach {unit->
                            if (unit.unitId == it.unitId) {
                                totalPackage += NumberUtils.div(NumberUtils.toDouble(it.packageValue), NumberUtils.toDouble(unit.relationMaster))
                            }
                        }
                    }
                }
            } else if (TransformUtil.isFixed(it.isFixed)) {
                totalPackage += NumberUtils.toDouble(it.packageValue)
            } else if (TransformUtil.isBulk(it.isFixed)) {
               totalWeight += NumberUtils.toDouble(it.weight)
            } else {
                totalPackage += NumberUtils.toDouble(it.packageValue)
                totalWeight += NumberUtils.toDouble(it.weight)
            }
        }
        // Packages get the 件 suffix. Weight goes through UnitUtils.getWeightWithUnit and gets the
        // configured weight unit as its suffix.
        tv_total_package.text = NumberUtils.toStringDecimal(totalPackage) + "件"
        tv_total_weight.text = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(NumberUtils.toString(totalWeight))) +  SystemSettingsUtils.getWeightUnit()
    }
    
    // Opens the edit dialog with the warehouse and the item, passing !isIn as the outbound flag.
    private fun showGoodEditDialog(goodsItem: GoodsItem?, position: Int) {
        keyboardHelper = AdjustGoodEditDialog()
        val goodsDialog = keyboardHelper?.showDialogForAdjust(this, warehouseId, goodsItem, true, !isIn)
        goodsDialog?.setOnClickListener_2(object : AdjustGoodEditDialog.OnClickListener {
            // Writes the confirmed values onto the item object, redraws that row and recounts.
            // count() is qualified because the parameter named count would otherwise shadow the
            // method.
            override fun onConfirm(isBoard: String?, boardId: String?, boardNumber: String?, count: String, weight: String, worthDay: String, unitId: String?, unitLevel: String?, unitName: String?) {
                goodsItem?.let {
                    it.isBoard = isBoard
                    it.boardId = boardId
                    it.boardNumber = boardNumber
                    it.packageValue = count
                    it.weight = weight
                    it.marketValue = worthDay
                    it.unitId = unitId
                    it.unitLevel = unitLevel
                    it.unitName = unitName
                }
                goodAdapter.notifyItemChanged(position)
                this@AdjustDetailActivity.count()
            }

            // Deleting asks for confirmation before the row at position is removed.
            override fun onDelete() {
                showDeleteGoodDialog(position)
            }
        })?.show()
    }

    // On confirm, the row is removed through the adapter, the edit dialog is dismissed through
    // keyboardHelper and the totals are recounted.
    private fun showDeleteGoodDialog(position: Int) {
        CommonConfirmDialog2.Builder(this)
                .content("确定删除该商品？")
                .onPositive { _ ->
                    goodAdapter.remove(position)
                    keyboardHelper?.dismiss()
                    count()
                }
                .show()
    }

    // Owner mode lists owner-out, foretaste and loss; customer mode lists only foretaste and loss,
    // so the same index maps to different types.
    private fun showAdjustTypeDialog(){
        val data = ArrayList<String>()
        if (rb_owner.isChecked) {
            data.add("货主拉走")
        }
        data.add( "试吃")
        data.add("补损")
        CommonSelectDialog.Builder(this)
                .title("请选择业务类型")
                .items(data)
                .itemsCallbackSingleChoice(dialogSelectIndex) { _, _, i, text ->
                    if (dialogSelectIndex != i) {
                        goodsList.clear()
                        goodAdapter.notifyDataSetChanged()
                    }
                    count()
                    dialogSelectIndex = i
                    // Example: with the customer radio, index 0 sets
                    // STOCK_LOG_TYPE_AGENT_SELL_FORETASTE and index 1 sets
                    // STOCK_LOG_TYPE_AGENT_SELL_LOSS; with the owner radio, 0 is OWNER_OUT, 1 is
                    // FORETASTE and 2 is LOSS.
                    when(i) {
                        0 -> {
                            stockTypeId = if (rb_customer.isChecked) Constant.STOCK_LOG_TYPE_AGENT_SELL_FORETASTE else Constant.STOCK_LOG_TYPE_OWNER_OUT
                        }
                        1 -> {
                            stockTypeId = if (rb_customer.isChecked) Constant.STOCK_LOG_TYPE_AGENT_SELL_LOSS else Constant.STOCK_LOG_TYPE_AGENT_SELL_FORETASTE
                        }
                        2 -> {
                            stockTypeId = Constant.STOCK_LOG_TYPE_AGENT_SELL_LOSS
                        }
                    }
                    tv_business_type.text = text
                }
                .show()
    }

    /**
     * 申请系统调整单(出库)
     *
     */
    private fun requestAdjustOut(state: String) {
        // Ignores taps while a request is in flight.
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true


        if (!checkData()) {
            return
        }

        // On success the flag is cleared and the order reloaded, so the state, buttons and
        // read-only rows reflect what the server saved.
        AgentService.adjustOut(buildAdjustOutBody(state))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<String?>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        mSubmitFlag = false
                    }

                    override fun onSucceed(t: String?) {
                        mSubmitFlag = false
                        getAdjustOutDetail()
                    }
                })
    }

    /**
     * 申请系统调整单(入库)
     */
    private fun requestAdjustIn(state: String) {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true


        if (!checkData()) {
            return
        }
        // Inbound counterpart; a successful save reloads through getAdjustInDetail.
        AgentService.adjustIn(buildAdjustInBody(state))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AdjustDetail?>() {
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        mSubmitFlag = false
                    }

                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(t: AdjustDetail?) {
                        mSubmitFlag = false
                        getAdjustInDetail()
                    }
                })
    }

    // Checks the owner, warehouse, goods and date in that order and shows a toast for the first
    // one missing. Outbound requires an owner only with the owner radio and the owner-out type, so
    // customer orders and other types skip the counterparty check.
    private fun checkData(): Boolean {
        if (isIn) {
            if (ownerId.isNullOrEmpty()) {
                ToastUtils.show("请选择货主")
                return false
            }
        } else {
            if (rb_owner.isChecked && stockTypeId == Constant.STOCK_LOG_TYPE_OWNER_OUT) {
                if (ownerId.isNullOrEmpty()) {
                    ToastUtils.show("请选择货主")
                    return false
                }
            }
        }
        if (warehouseId.isNullOrEmpty()) {
            ToastUtils.show("请选择仓库")
            return false
        }
        if (goodsList.isEmpty()) {
            ToastUtils.show("请选择商品")
            return false
        }

        if (tv_date.text.isNullOrEmpty()) {
            ToastUtils.show("请选择业务日期")
            return false
        }

        return true
    }

    // Builds the outbound body from the shared fields, with adjustId as otherId.
    private fun buildAdjustOutBody(state: String): AdjustOutBody {
        val body = AdjustOutBody()
        body.otherId = adjustId
        val products = ArrayList<AdjustOutBody.Product>()
        goodsList.forEach { it ->
            val product = AdjustOutBody.Product()
            if (it.isAgent) {
                product.batchNumber = it.containerNo
            } else {
                product.batchNumber = it.batchNumber
            }
            product.agentSellId = it.agentSellId
            product.productId = it.productId
            product.fixed = it.isFixed
            product.packageValue = NumberUtils.toString(it.packageValue)
            product.weight = NumberUtils.toString(it.weight)
            // boardId is sent only when the board setting is on, and unitId only for fixed
            // multi-unit goods.
            if (SystemSettingsUtils.isOpenBoard()) {
                product.boardId = it.boardId
            }
            if (TransformUtil.isFixedMultiUnit(it.isFixed)) {
                product.unitId = it.unitId
            }
            product.marketValue = it.marketValue
            products.add(product)
        }
        body.products = products
        body.state = state
        // The counterparty type is "2" for a customer and "3" for an owner, which is how
        // updateView reads dealUserType.
        body.dealUserType = if (rb_customer.isChecked) "2" else "3"
        body.dealUserId = ownerId
        body.typeId = stockTypeId
        body.warehouseId = warehouseId
        body.tdate = tv_date.text.toString()
        body.note = et_note.text.toString()
        body.salesmanId = applicantId
        return body
    }

    // In the inbound body, adjustId goes in rid and dealUserType is always the owner code; no
    // fixed flag, unit, market value or salesman is sent.
    private fun buildAdjustInBody(state: String): AdjustInBody {
        val body = AdjustInBody()
        val products = ArrayList<AdjustInBody.Product>()
        body.rid = adjustId
        goodsList.forEach { it ->
            val product = AdjustInBody.Product()
            if (it.isAgent) {
                product.batchNumber = it.containerNo
            } else {
                product.batchNumber = it.batchNumber
            }
            product.agentSellId = it.agentSellId
            product.productId = it.productId
            product.packageValue = NumberUtils.toString(it.packageValue)
            product.weight = NumberUtils.toString(it.weight)
            if (SystemSettingsUtils.isOpenBoard()) {
                product.boardId = it.boardId
            }
            products.add(product)
        }
        body.products = products
        body.state = state
        body.dealUserType = "3" //3 货主
        body.dealUserId = ownerId
        body.typeId = stockTypeId
        body.warehouseId = warehouseId
        body.tdate = tv_date.text.toString()
        body.note = et_note.text.toString()
        return body
    }

    /**
     * 撤销申请(入库)
     */
    private fun requestRevokeAdjustIn() {
        // On success the screen closes without clearing the flag; on failure the flag is cleared
        // so revoke can be tried again.
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true

        AgentService.revokeAdjustIn(adjustId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        mSubmitFlag = false
                    }

                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(t: Any?) {
                        finish()
                    }
                })
    }

    /**
     * 撤销申请（出库）
     */
    private fun requestRevokeAdjustOut() {
        // Outbound counterpart of requestRevokeAdjustIn.
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true

        AgentService.revokeAdjustOut(adjustId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        mSubmitFlag = false
                    }

                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(t: Any?) {
                        finish()
                    }
                })
    }

    // Each branch ignores a null intent. The warehouse and owner branches clear the goods only
    // when the id actually changes; the 4116 and 4120 branches also require RESULT_OK.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4097) {
            if (data != null) {
                val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
                if (warehouse.warehouseId != warehouseId) {
                    goodsList.clear()
                    goodAdapter.notifyDataSetChanged()
                    count()
                }
                warehouseId = warehouse.warehouseId
                tv_warehouse_name.text = warehouse.name
            }
        } else if (requestCode == 4132) {
            if (data != null) {
                val owner = data.getSerializableExtra("owner") as Owner
                if (ownerId != owner.ownerId) {
                    goodsList.clear()
                    goodAdapter.notifyDataSetChanged()
                    count()
                }
                ownerId = owner.ownerId
                tv_owner_name.text = owner.name
            }
        } else if (requestCode == CustomerListActivity.REQUEST_CODE) {
            if (data != null) {
                val customer = data.getSerializableExtra("intent_customer") as Customer
                // The customer id is stored in ownerId, which the outbound body sends as
                // dealUserId with dealUserType "2".
                ownerId = customer.customId
                tv_owner_name.text = customer.name
            }
        } else if (requestCode == 4116) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The returned selection replaces goodsList entirely, and the totals are
                // recounted.
                val goods = data.getSerializableExtra("selectedList") as ArrayList<GoodsItem>
                goodsList.clear()
                goodsList.addAll(goods)
                goodAdapter.notifyDataSetChanged()
                count()
            }
        } else if (requestCode == 4120) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val employee = data.getSerializableExtra("employee") as Employee
                applicantId = employee.userId
                tv_applicant.text = employee.name
            }
        }
    }
}
