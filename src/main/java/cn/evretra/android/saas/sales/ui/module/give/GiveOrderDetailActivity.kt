/*
 * Shows one give order loaded by its id, lets the user edit and re-save or publish it while it is
 * a draft, revoke it when allowed, and print it. onLoad fetches the order, keeps it in detail and
 * hands it to updateView, which fills customer, warehouse, goodsList, date, applicant and note and
 * switches between editable and read-only layouts by state. The customer, warehouse, goods and
 * applicant pickers report back through onActivityResult, which updates those same fields.
 * buildGiveOrder reads them back when requestGive saves, and a successful save or revoke calls
 * onLoad again so the screen reflects the server. Printing goes through judgementConnection,
 * either as a server request or over Bluetooth, and the activity is a printer observer between
 * onStart and onStop.
 */
package cn.evretra.android.saas.sales.ui.module.give

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.GiveOrder
import cn.evretra.android.saas.sales.entity.GiveOrderGoodsParams
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.kotlin_ext.setTextWithEmpty
import cn.evretra.android.saas.sales.service.PrintService
import cn.evretra.android.saas.sales.service.SalesOrderService
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.ui.module.common.CustomerListActivity
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.module.loss.goods.GoodsListActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.pop.StockMenuSelectPop
import cn.evretra.android.saas.sales.ui.widget.OrderGoodsGiveAdapter
import cn.evretra.android.saas.sales.util.BluetoothUtil
import cn.evretra.android.saas.sales.util.CommonUtil
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.StatusBarUtils
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.keyboard.loss.KeyboardHelper_Loss
import cn.evretra.android.saas.sales.util.pritf.PrintManyUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import kotlinx.android.synthetic.main.activity_give_order_detail.*

class GiveOrderDetailActivity : ProgressActivity(), PrinterObserver {

    companion object {

        /**
         * Puts the id under the "object_id" extra that onInit reads back; with a null context
         * nothing is started.
         */
        fun start(context: Context?, sellGiveId: String?){
            var intent = Intent(context, GiveOrderDetailActivity::class.java)
            intent.putExtra("object_id",sellGiveId)
            context?.startActivity(intent)
        }
    }

    // Last order returned by onLoad; the row click state check, the copy menu entry and Bluetooth
    // printing read it, and it stays null until the first load succeeds.
    var detail: SalesOrder? = null
    private var sellGiveId:String? = null
    // Replaced by updateView and by the customer picker result; buildGiveOrder sends "0" when its
    // customId is null.
    var customer: Customer = Customer()
    // goodsAdapter is built on this same list, so it is only changed in place with clear, addAll,
    // add and removeAt; assigning a new list would leave the adapter showing the old rows.
    var goodsList: ArrayList<GoodsItem> = ArrayList()
    // The goods picker and each row's stock lookup take this warehouse's id, which is why
    // switching to a different warehouse in onActivityResult empties goodsList.
    var warehouse: Warehouse? = null
    var applicantId: String? = null
    private var goodsTotalPrice: Double = 0.0
    // Blocks a second save while one is running; cleared on success, on failure and when checkData
    // rejects the order.
    private var mSubmitFlag: Boolean = false
    // Set by the draft or confirm button just before requestGive and copied into the saved order's
    // state.
    var orderState: String = Constant.Give.ORDER_STATE_DEFAULT
    val goodsAdapter = OrderGoodsGiveAdapter(goodsList)
    // Keeps the open goods edit helper so the delete confirmation can dismiss it and the board
    // result with request code 4356 can be passed into it.
    private var keyboardHelper: KeyboardHelper_Loss? = null
    // Blocks overlapping server print requests; onFinish clears it whether the request succeeds or
    // fails.
    private var cloudPrintFlag: Boolean = false

    override fun getContentResId() = R.layout.activity_give_order_detail


    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onInit(savedInstanceState: Bundle?) {
        StatusBarUtils.setStatusBarTextColor(this, false)
        initToolBarView()

        // The same id is used by onLoad, buildGiveOrder, requestRevoke and sellGiveXpPrint.
        sellGiveId = intent.getStringExtra("object_id")
        vg_customer.setOnClickListener {
            val intent = Intent(this, CustomerListActivity::class.java)
            startActivityForResult(intent,CustomerListActivity.REQUEST_CODE)
        }

        vg_warehouse.setOnClickListener {
            // The current warehouse id is passed along; the chosen warehouse is handled in
            // onActivityResult.
            WarehouseListActivity.startFilterWarehouse(this, null, warehouse?.warehouseId)
        }
        tv_product_add.setOnClickListener {
            val warehouseId = warehouse?.warehouseId
            // Goods can only be picked once a warehouse is set; the current goodsList is passed to
            // the picker, and its returned selection replaces goodsList in onActivityResult.
            if (warehouseId.isNullOrEmpty()) {
                ToastUtils.show("请选择仓库")
            } else {
                GoodsListActivity.start(activity, warehouseId,goodsList)
            }
        }
        // A row tap opens the editor only when the loaded order's state is "3", and even then only
        // after requestUpdateStock has refreshed that row's stock limits.
        goodsAdapter.setOnItemClickListener { adapter, view, position ->
            var order = detail
            if (order?.state == "3")
                requestUpdateStock(position)
        }
        goodsAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_delete -> showDeleteGoodDialog(position)
            }
        }
        // Nested scrolling is turned off so the list moves with the surrounding NestedScrollView,
        // whose offset drives the header styling below.
        rv_goods!!.adapter = goodsAdapter
        rv_goods!!.layoutManager = LinearLayoutManager(this)
        rv_goods!!.isNestedScrollingEnabled = false
        vg_date.setOnClickListener {
            // The date currently shown is passed as the picker's starting value; the picked date
            // only changes tv_date, which buildGiveOrder later reads as text.
            DatePickerDialogUtils.show(this, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }, tv_date.text.toString())
        }

        vg_applicant.setOnClickListener {
            // Employees are listed for the shop id stored in preferences; the chosen employee
            // comes back through onActivityResult and sets applicantId.
            EmployeeListActivity.start(this,SpUtils.getString("sp_shop_id"),applicantId)
        }
        btn_draft.setOnClickListener {
            // Draft and confirm both go through requestGive; the only difference is the state
            // written into the saved order.
            orderState = Constant.Give.ORDER_STATE_DRAFT
            requestGive()
        }
        btn_confirm.setOnClickListener {
            orderState = Constant.Give.ORDER_STATE_DEFAULT
            requestGive()
        }

        btn_revoke.setOnClickListener {
            showRevokeDialog()
        }
        CommonUtil.calOperatorButtonWidth(this, btn_revoke)
        CommonUtil.calOperatorButtonWidth(this, btn_draft)
        CommonUtil.calOperatorButtonWidth(this, btn_confirm)
    }


    override fun onLoad() {
        // Also called after each successful save and revoke, so updateView must fully reset the
        // screen from the result rather than merge into it.
        SalesOrderService.detailGiveOrder(sellGiveId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object :HttpObserver<SalesOrder>(){
                    override fun onSucceed(result: SalesOrder) {
                        detail = result
                        updateView(result)
                    }

                    override fun showPageView() = this@GiveOrderDetailActivity
                })
    }

    private fun initToolBarView(){
        img_back.setOnClickListener {
            finish()
        }
        tv_title.text = "赠送单详情"
        img_print.setOnClickListener {
            judgementConnection()
        }
        img_more.setOnClickListener {
            // Popup index 0 opens a blank GiveOrderActivity and closes this screen; index 1 starts
            // a copy of the loaded order.
            val pop = StockMenuSelectPop(this@GiveOrderDetailActivity, 2)
            pop.setOnClickListener {
                when(it){
                    0 -> {
                        var intent = Intent(activity,GiveOrderActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                    1 -> {
                        // Copying needs a loaded order; before onLoad succeeds, choosing this
                        // entry does nothing.
                        var order = detail
                        if(order != null ) {
                            var list = ArrayList<GoodsItem>()
                            // A new list holding the same items is handed to the copy, together
                            // with the customer, warehouse, date, note and applicant from detail.
                            order.products.let { it1 -> list.addAll(it1) }

                            var customer = Customer()
                            customer.customId = order.customId
                            customer.name = order.customName


                            GiveOrderActivity.startForCopy(this,
                                    customer,

                                    Warehouse(order.warehouseId, order.warehouseName)
                                    , list,
                                    order.tdate, order.note, order.applicantId, order.applicantName)

                            finish()
                        }
                    }
                }
            }
            pop.show(view_head)
        }

        // Sizes both status placeholder views to the status bar height; each cast assumes the
        // view's parent is a LinearLayout and throws ClassCastException otherwise.
        val statusHeight = StatusBarUtils.getStatusBarHeight(this)
        val viewStatus1: View = findViewById<View>(R.id.view_status1)
        var linearParams =  viewStatus1.layoutParams as LinearLayout.LayoutParams
        linearParams.height = statusHeight
        viewStatus1.layoutParams = linearParams
        val viewStatus12: View = findViewById<View>(R.id.view_status2)
        var linearParams2 =  viewStatus12.layoutParams as LinearLayout.LayoutParams
        linearParams2.height = statusHeight
        viewStatus12.layoutParams = linearParams2

        // scrollY falls into three bands: 0 gives the transparent header with white icons, 1 up to
        // mMaxScrollHeight gives dark icons on white with the header fading in, and anything
        // beyond gives a fully opaque white header.
        nsv_view.setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            when{
                scrollY > 0 && scrollY <= mMaxScrollHeight -> {
                    // 中间部分
                    mCurrentState = BaseActivity.State.SCROLLING
                    // Alpha grows linearly with the offset; for example, with mMaxScrollHeight 200
                    // and scrollY 50 the alpha is 50 * 1.0 / 200 = 0.25, and at scrollY 200 it
                    // reaches 1.0.
                    val alpha: Float = scrollY  * 1.0f / mMaxScrollHeight
                    view_head.setBackgroundColor(Color.WHITE)
                    StatusBarUtils.setStatusBarTextColor(this, true)
                    tv_title.setTextColor(resources.getColor(R.color.color_111928))
                    img_back.setImageResource(R.mipmap.icon_back_black_48)
                    img_print.setImageResource(R.mipmap.icon_print_black_48)
                    img_more.setImageResource(R.mipmap.icon_more_black_48)
                    view_head.setAlpha(alpha)
                }
                scrollY == 0 -> {
                    // 展开状态
                    mCurrentState = BaseActivity.State.EXPANDED
                    StatusBarUtils.setStatusBarTextColor(this, false)
                    img_back.setImageResource(R.mipmap.icon_back_white_48)
                    img_print.setImageResource(R.mipmap.icon_print_white_48)
                    img_more.setImageResource(R.mipmap.icon_more_white_48)

                    tv_title.setTextColor(resources.getColor(R.color.white))
                    view_head.setAlpha(1.0F)
                    view_head.setBackgroundColor(Color.TRANSPARENT)
                }
                else -> {
                    // 折叠状态
                    if (mCurrentState != BaseActivity.State.COLLAPSED) {
                        view_head.setBackgroundColor(Color.WHITE)
                        StatusBarUtils.setStatusBarTextColor(this, true)
                        tv_title.setTextColor(resources.getColor(R.color.color_111928))
                        img_back.setImageResource(R.mipmap.icon_back_black_48)
                        img_print.setImageResource(R.mipmap.icon_print_black_48)
                        img_more.setImageResource(R.mipmap.icon_more_black_48)
                        view_head.setAlpha(1.0F)
                    }
                    mCurrentState = BaseActivity.State.COLLAPSED
                }
            }
        }
    }

    private fun updateView(t:SalesOrder) {
        // A draft is editable and shows the edit layouts, the add-goods link, and the draft and
        // publish buttons the server allows; any other state is read-only and can offer only
        // revoke.
        if(Constant.Give.ORDER_STATE_DRAFT == t.state) {
            goodsAdapter.isEdit = true
            ll_edit_one.visibility = View.VISIBLE
            ll_no_edit_one.visibility = View.GONE

            ll_edit_two.visibility = View.VISIBLE
            ll_no_edit_two.visibility = View.GONE

            img_status.setImageResource(R.mipmap.ic_draft_status_white)
            tv_product_add.visibility = View.VISIBLE

            // Each button shows only when the server lists its action; a null actions list hides
            // both.
            btn_draft.visibility = if (t.actions?.contains("DRAFT") == true) View.VISIBLE else View.GONE
            btn_confirm.visibility = if (t.actions?.contains("PUBLISH") == true) View.VISIBLE else View.GONE
            btn_revoke.visibility = View.GONE
        } else {
            goodsAdapter.isEdit = false
            ll_edit_one.visibility = View.GONE
            ll_no_edit_one.visibility = View.VISIBLE

            ll_edit_two.visibility = View.GONE
            ll_no_edit_two.visibility = View.VISIBLE
            if (Constant.Give.ORDER_STATE_REVOKE == t.state) {
                img_status.setImageResource(R.mipmap.ic_revoke_status_white)
            } else {
                img_status.setImageResource(R.mipmap.ic_sales_status_white)
            }
            tv_product_add.visibility = View.GONE

            btn_draft.visibility = View.GONE
            btn_confirm.visibility = View.GONE
            // Revoked and non-draft orders share this branch; only the status image differs
            // between them.
            btn_revoke.visibility = if ( t.actions?.contains("REVOKE") == true) View.VISIBLE else View.GONE
        }

        // The whole operator bar is hidden when the server lists no actions, whatever the order's
        // state.
        ll_operator.visibility = if (t.actions == null || t.actions.isEmpty()) View.GONE else View.VISIBLE

        tv_order_state.text = t.stateText
        tv_order_no.text = String.format("单号：%s", t.orderNo)

        // Rebuilt from the order, so a customer picked earlier but never saved is dropped on
        // reload.
        customer = Customer()
        customer?.customId = t.customId
        customer?.name = t.customName

        tv_customer_value.text = t.customName
        tv_customer_value_normal.text = t.customName


        // Rebuilt the same way as customer, so the warehouse id compared in onActivityResult is
        // the one the server returned.
        warehouse = Warehouse(t?.warehouseId, t?.warehouseName)
        tv_warehouse_value.text = t.warehouseName
        tv_warehouse_value_normal.text = t.warehouseName

        // Refilled in place because goodsAdapter holds this exact list.
        goodsList.clear()
        goodsList.addAll(t.products)
        goodsAdapter.notifyDataSetChanged()


        tv_date.text = t.tdate
        tv_date_normal.setTextWithEmpty(t.tdate)

        applicantId = t.applicantId
        tv_applicant.text = t.applicantName
        tv_applicant_normal.setTextWithEmpty(t.applicantName)

        // The second argument is true only for drafts, matching the editable layouts chosen above.
        note_input_view.setText(t.note,Constant.Give.ORDER_STATE_DRAFT == t.state)
        initGoodsView()
    }

    /**
     * 获取商品总金额
     * @return Double
     */
    private fun getGoodsTotalPrice(): Double {
        // Adds up each row's getTotalCostAmount; for example, rows of 12.5 and 7.5 give 20.0, and
        // an empty list gives 0.0.
        var total = 0.0
        for (item in goodsList) {
            total += item.getTotalCostAmount()
        }
        return total
    }

    private fun requestUpdateStock(position: Int) {
        // Looks up current stock for this row's warehouse, agent sell id, batch, container,
        // product and board, then stores the returned package value and weight as the row's
        // maximums before opening the editor.
        val item = goodsList[position]
        StockService.updateStock(warehouse?.warehouseId, item.agentSellId, item.batchNumber,
                item.containerNo, item.productId, item.boardId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Stock>>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(t: List<Stock>) {
                        // Only the first returned stock record is used.
                        val it = t[0]
                        item.maxPackageValue = NumberUtils.toDouble(it.packageValue)
                        item.maxWeight = NumberUtils.toDouble(it.weight)
                        showGoodEditDialog(item, position)
                    }
                })
    }

    private fun showGoodEditDialog(goodsItem: GoodsItem, position: Int) {
        // A new helper is created and stored for each edit, replacing any earlier one.
        keyboardHelper = KeyboardHelper_Loss()
        keyboardHelper?.createDialog(this, goodsItem, warehouse?.warehouseId,true)
        keyboardHelper?.show()
        keyboardHelper?.setOnClickListener(object : KeyboardHelper_Loss.OnClickListener {
            override fun onRemove() {
                showDeleteGoodDialog(position)
            }

            // The edited item replaces the row at the same position, then the count and total are
            // computed again.
            override fun onConfirm(goodsItem: GoodsItem?) {
                if (goodsItem != null) {
                    goodsList.removeAt(position)
                    goodsList.add(position, goodsItem)
                    goodsAdapter.notifyDataSetChanged()
                    initGoodsView()
                }
            }
        })
    }


    // Removes the row only after the user confirms; it also dismisses the edit helper, because
    // onRemove in the editor leads here too.
    fun showDeleteGoodDialog(position: Int) {
        CommonConfirmDialog2.Builder(this)
                .content("确定删除该商品")
                .positiveText("确定")
                .onPositive {
                    keyboardHelper?.dismiss()
                    goodsList.removeAt(position)
                    goodsAdapter.notifyDataSetChanged()
                    initGoodsView()
                }
                .negativeText("取消")
                .show()
    }

    /**
     *  待编辑的商品视图和没有商品的视图切换
     */
    fun initGoodsView() {
        // With no goods, the list and its divider are hidden; the count and the formatted total
        // are refreshed either way, so an empty list shows 0 goods and the total of 0.0.
        if (goodsList.isEmpty()) {
            rv_goods!!.visibility = View.GONE
            view_line!!.visibility = View.GONE
        } else {
            rv_goods!!.visibility = View.VISIBLE
            view_line!!.visibility = View.VISIBLE
        }
        tv_good_count!!.text = String.format("赠送商品：%s", goodsList.size)
        tv_total_amount!!.text = NumberUtils.toStringDecimal(getGoodsTotalPrice()).formatMoneyText(true, 0.66f)
    }

    private fun checkData(): Boolean {
        if (goodsList.isEmpty()) {
            ToastUtils.show("请添加商品")
            return false
        }
        return true
    }

    private fun requestGive() {
        // The flag is set before validation so a double tap sends only one request; each exit path
        // below clears it.
        if (mSubmitFlag) return
        mSubmitFlag = true
        if (!checkData()) {
            mSubmitFlag = false
            return
        }

        var order =buildGiveOrder()

        SalesOrderService.saveGiveOrder(order)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<String>(){
                    override fun showProgressDialog() = activity

                    override fun onSucceed(result: String) {
                        mSubmitFlag = false
                        // Reloading lets updateView apply the returned state; for example, after
                        // confirm the read-only layout appears once the server no longer reports a
                        // draft.
                        onLoad()
                    }

                    override fun onFailed(e: Throwable, errMsg: String) {
                        super.onFailed(e, errMsg)
                        mSubmitFlag = false
                    }
                })
    }

    // Builds the request from what the screen currently holds: the intent id, the current
    // warehouse, customer and applicant, the date text as shown, the note, and one params entry
    // per goods row.
    private fun buildGiveOrder() : GiveOrder {
        var order = GiveOrder()

        order.sellGiveId = sellGiveId
        order.warehouseId = warehouse?.warehouseId
        // A customer without an id is sent as "0".
        order.customId = customer.customId ?: "0"
        order.state = orderState
        order.tdate = tv_date.text.toString()
        var list = ArrayList<GiveOrderGoodsParams>()
        for (it in goodsList){
            var params = GiveOrderGoodsParams()
            params.packageValue = it.packageValue
            params.weight = it.weight
            params.productId = it.productId
            params.batchNumber = it.batchNumber
            params.agentSellId = it.agentSellId
            params.unitId = it.unitId
            params.isFixed = it.isFixed
            if (SystemSettingsUtils.isOpenBoard()) { // 开启看板后才会上传 看板ID
                params.boardId = it.boardId
            }
            params.marketValue = it.marketValue
            list.add(params)
        }
        order.products = list

        order.applicantId = applicantId
        order.note = note_input_view.text

        return order
    }

    /**
     * 展示撤销弹窗
     */
    private fun showRevokeDialog() {
        // The revoke request is sent only from the positive button.
        CommonConfirmDialog2.Builder(this)
                .content("确定撤销吗？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { requestRevoke() }
                .show()
    }

    /**
     * 撤销请求
     */
    private fun requestRevoke() {

        // Revokes using the id from the intent and reloads on success, so updateView can show the
        // revoked status image and hide the editable controls.
        SalesOrderService.cancelGiveOrder(sellGiveId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object: HttpObserver<SalesOrder>(){
                    override fun showProgressDialog() = activity

                    override fun onSucceed(result: SalesOrder) {
                        onLoad()
                    }
                })
    }



    // Routes picker results by request code; most branches only need non-null data, while the 4356
    // and 4120 branches also require RESULT_OK.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CustomerListActivity.REQUEST_CODE && data != null) {
            // Replaces the customer object, and buildGiveOrder sends its customId on the next
            // save.
            customer = data.getSerializableExtra("intent_customer") as Customer
            tv_customer_value.text = customer?.name
        } else if (requestCode == 4097 && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            val warehouseId = warehouse.warehouseId
            // Picking the same warehouse keeps the goods; a different id clears them, because
            // existing rows would otherwise be looked up against the new warehouse.
            if (warehouseId != this.warehouse?.warehouseId) {
                this.warehouse = warehouse
                goodsList.clear()
                goodsAdapter.notifyDataSetChanged()
                initGoodsView()
            }
            // Shows this.warehouse's name, which is the new warehouse or the unchanged one when
            // the id matched.
            tv_warehouse_value.setText(this.warehouse?.name)
        } else if ((requestCode == 4116 || requestCode == 4105) && data != null) {
            // The returned selection replaces the whole list instead of being added to it.
            val list = data.getSerializableExtra("selectedList") as ArrayList<GoodsItem>
            goodsList.clear()
            goodsList.addAll(list)
            goodsAdapter.notifyDataSetChanged()
            initGoodsView()
        } else if (requestCode == 4356 && resultCode == Activity.RESULT_OK && data != null) {
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            val costPrice = data.getStringExtra("CostPrice")
            // Board data only goes to an existing edit helper; if there is none, the result is
            // dropped.
            if (keyboardHelper != null) {
                keyboardHelper?.setBoardId(boardId, boardNumber, costPrice)
            }
        } else if (requestCode == 4120 && resultCode == Activity.RESULT_OK && data != null) {
            val employee = data.getSerializableExtra("employee") as Employee
            applicantId = employee.userId
            tv_applicant.text = employee.name
        }
    }

    /**
     * 赠送单打印
     */
    private fun judgementConnection(){
        // The stored printer type chooses the route: "E" prints through the server with no
        // Bluetooth check; every other type first has to pass the Bluetooth adapter and device
        // check, after which "C" and "B" print the loaded detail and anything else shows an
        // unsupported-printer toast.
        var voucherType = SpUtils.getString("sp_printer_type")
        if( "E" == voucherType ){
            sellGiveXpPrint()
            return
        }

        var mBtAdapter = BluetoothUtil.getBTAdapter()

        var mDevice = BluetoothUtil.getDevice(mBtAdapter)
        if (!PrintManyUtil.checkBluetoothEnable(activity,mBtAdapter,mDevice)) return

        when(voucherType){
            "C" -> {
                // Nothing prints while detail is still null.
                detail?.let { PrintManyUtil.printGiveOrder(activity,it,voucherType) }
            }
            "B" -> {
                detail?.let { PrintManyUtil.printGiveOrderRD(activity,it) }
            }
            else -> ToastUtils.show( "不支持的打印机类型")
        }
    }

    private fun sellGiveXpPrint() {
        // A second tap while a server print is running is ignored until onFinish clears the flag.
        if (cloudPrintFlag) return
        cloudPrintFlag = true
        PrintService.sellGiveXpPrint(sellGiveId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object: HttpObserver<Any>() {
                    override fun onFinish() {
                        cloudPrintFlag = false
                    }

                    // Nothing is shown on success; only the flag reset in onFinish matters.
                    override fun onSucceed(result: Any) {
                    }
                })
    }

    override fun onStop() {
        super.onStop()
        // Paired with the add in onStart, so printer callbacks stop once the activity is no longer
        // started.
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }

    // Reacts only when the stored printer type is "B"; the work is moved to the UI thread, where
    // state 1 retries printing through judgementConnection and any other state shows a
    // connection-failed toast.
    override fun printerObserverCallback(printerInterface: PrinterInterface<*>?, state: Int) {
        var voucherType = SpUtils.getString("sp_printer_type")
        if("B" != voucherType){
            return
        }
        this@GiveOrderDetailActivity.runOnUiThread {
            // 1: connected
            if (state != 1) {
                ToastUtils.show("连接失败")
            } else {
                judgementConnection()
            }
        }
    }
    // Data read from the printer is ignored.
    override fun printerReadMsgCallback(printerInterface: PrinterInterface<*>?, bytes: ByteArray?) {
    }
}
