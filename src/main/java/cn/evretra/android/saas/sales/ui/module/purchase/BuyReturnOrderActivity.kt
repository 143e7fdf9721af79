/*
 * Builds a purchase-return order from an existing purchase order and saves it as a draft or a
 * submitted return. onLoad fetches the order by one of two routes, through the purchase itself or
 * through a complaint, and initData turns each order line into a return line whose quantities
 * start at zero. The lines are split into board groups (boardList) and plain goods (goodsList).
 * The edit dialog fills in quantities on those shared items, and returnGoodsList picks out the
 * lines with a positive value. requestSave sends the body built from these items, the chosen
 * account, the return reason, the date and orderState, while subclasses fill in the empty modify,
 * delete and revoke hooks.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.BuyOrderDetail
import cn.evretra.android.saas.sales.entity.BuyReturnBody
import cn.evretra.android.saas.sales.entity.BuyReturnDetail
import cn.evretra.android.saas.sales.entity.GoodsBuyReturnItem
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.PurchaseReturnPlateEntity
import cn.evretra.android.saas.sales.entity.ReturnReason
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.service.BuyService
import cn.evretra.android.saas.sales.service.ComplainService
import cn.evretra.android.saas.sales.ui.module.returnx.ReturnReasonActivity
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.ui.view.dialog.AccountDetailDialog
import cn.evretra.android.saas.sales.ui.view.pop.PurchaseReturnOperatePop
import cn.evretra.android.saas.sales.ui.widget.GoodsBuyReturnAdapter
import cn.evretra.android.saas.sales.ui.widget.PurchaseReturnOrderPlateAdapter
import cn.evretra.android.saas.sales.util.ClickUtils
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.StatusBarUtils
import cn.evretra.android.saas.sales.util.keyboard.buy.PurchaseReturnAccountDialog
import cn.evretra.android.saas.sales.util.keyboard.buy.PurchaseReturnEditDialog

import com.blankj.utilcode.util.LogUtils

import kotlinx.android.synthetic.main.activity_buy_return_order.*

open class BuyReturnOrderActivity:ProgressActivity() {
    // Both start overloads launch this screen for a result with the same request code; onLoad
    // decides which overload was used by checking whether the "complainId" extra is empty.
    companion object {
        /**
         * Passes the whole order under "detail". onLoad then refetches return info using only its
         * buyId and keeps this object for the buyId that goes into the saved body.
         */
        fun start(activity: Activity, detail: BuyOrderDetail?) {
            val intent = Intent(activity, BuyReturnOrderActivity::class.java)
            intent.putExtra("detail", detail)
            activity.startActivityForResult(intent, 4357)
        }


        /**
         * Complaint route: a non-empty complainId makes onLoad load data from ComplainService
         * using buyId and complainId instead of the serialized order.
         */
        fun start(activity: Activity, buyId:String?, complainId:String?) {
            val intent = Intent(activity, BuyReturnOrderActivity::class.java)
            intent.putExtra("buyId", buyId)
            intent.putExtra("complainId", complainId)
            activity.startActivityForResult(intent, 4357)
        }

        /**
         * These local values are what get sent as the body state and what chooses the screen
         * opened after a save. The Constant.PurchaseReturn values are only the action keys of the
         * operate pop.
         */
        const val ORDER_STATE_DRAFT = "3"           // 状态：草稿单
        const val ORDER_STATE_DEFAULT = "0"
    }


    // The adapter holds this same list instance, so initData clears and refills it and then
    // notifies instead of replacing it.
    val goodsList = ArrayList<GoodsBuyReturnItem>()
    val goodsAdapter = GoodsBuyReturnAdapter(goodsList)

    // The plate adapter is built over this instance in initGoodsAdapter, so it must only be
    // cleared and refilled, never reassigned.
    private var boardList = ArrayList<PurchaseReturnPlateEntity>()
    // initData and the edit dialog call notifyDataSetChanged on this, so initGoodsAdapter must run
    // in onInit before any data arrives.
    private lateinit var purchaseReturnOrderPlateAdapter: PurchaseReturnOrderPlateAdapter
    // The chosen settlement account. Its price is sent as receivedAmount and its accountId as
    // accountId; checkData and the save action both inspect it.
    var account: Account? = null

    private var detail:BuyOrderDetail? = null

    // Empty here; the operate pop calls these three hooks for the save, delete and revoke actions,
    // so they do nothing unless a subclass overrides them.
    open fun requestModify(){
    }

    open fun showDeleteDialog(){
    }

    open fun showRevokeDialog(){

    }

    // Set when requestSave starts and cleared on success or failure, so a second call while a
    // request is pending returns at once.
    var mSubmitFlag: Boolean = false

    override fun getContentResId(): Int {
        return R.layout.activity_buy_return_order
    }

    // Filled from the ReturnReasonActivity result; its reasonId and desc become reasonId and
    // defineReason in the body.
    var returnReason: ReturnReason? = null

    // Set by the chosen action just before requestSave. It is read both when the body is built and
    // in onSucceed to choose the next screen.
    var orderState = ORDER_STATE_DEFAULT
    // Action keys shown in the operate pop. onInit adds submit and draft; showOperateDialog also
    // handles revoke, delete and save keys if a subclass adds them.
    var actions : ArrayList<String> = ArrayList<String>()



    // Adapters are attached before anything else because initGoodsView and later data loads rely
    // on them. Totals start at zero since both lists are still empty.
    override fun onInit(savedInstanceState: Bundle?) {
        actions.add(Constant.PurchaseReturn.ORDER_STATE_DEFAULT)
        actions.add(Constant.PurchaseReturn.ORDER_STATE_DRAFT)
        initGoodsAdapter()
        initToolBarView()
        initGoodsView()
        // Both spacer views get the status bar height so each header starts below the status bar.
        var statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        var layoutParams = view_status1.layoutParams as LinearLayout.LayoutParams
        layoutParams.height = statusBarHeight
        view_status1.layoutParams = layoutParams
        var layoutParams2 = view_status2.layoutParams as LinearLayout.LayoutParams
        layoutParams2.height = statusBarHeight
        view_status2.layoutParams = layoutParams2
        img_back.setOnClickListener { this.finish() }
        // The date starts from the stored "sp_tdate" preference. The picker opens on the current
        // text and writes the chosen date back, and this text becomes tdate in the body.
        tv_date.text = SpUtils.getString("sp_tdate")
        vg_date.setOnClickListener {
            DatePickerDialogUtils.show(
                this, object : OnDateSetListener() {
                    override fun onDateSet(date: String) {
                        tv_date.text = date
                    }
                }, tv_date.text.toString()
            )
        }

        // Opens the reason picker with the current reason; its result is read in onActivityResult
        // when the request code equals Constant.REQUEST_CODE_REUTURN.
        vg_return_reason.setOnClickListener {
            ReturnReasonActivity.start(this,returnReason)
        }

        btn_operate.setOnClickListener {
            showOperateDialog()
        }

        // Each tap fetches the account list again rather than reusing an earlier one.
        ll_account.setOnClickListener {
            getAccountList()
        }
        calOperatorButtonWidth()
    }

    // Open so subclasses can restyle the header; the print icon is hidden on this screen.
    protected open fun initToolBarView() {
        view_head.setBackgroundColor(Color.WHITE)
        img_back.setImageResource(R.mipmap.icon_back_black_48)
        img_print.setImageResource(R.mipmap.icon_print_black_48)
        tv_title.setTextColor(resources.getColor(R.color.color_111928))
        tv_title.text = "采购退货单"
        img_print.visibility = View.GONE
    }

    // Three slots share the width, with four 12dp gaps between and around them. If 12dp is 36px on
    // a 1080px screen, each slot gets (1080 - 144) / 3 = 312px, which is applied to both the
    // account block and the operate button.
    private fun calOperatorButtonWidth(){
        var deltaSize = DensityUtil.dip2px(this, 12f)
        var windowWidth = DensityUtil.getWidth()

        var width = (windowWidth - deltaSize * 4) / 3
        LogUtils.d("width:" + width)
        var layoutParams = ll_account.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = width
        ll_account.layoutParams = layoutParams

        var layoutParams1 = btn_operate.layoutParams as LinearLayout.LayoutParams
        layoutParams1.width = width
        btn_operate.layoutParams = layoutParams1

    }

    // On success a credit entry with id "0" and type "credit" is inserted at index 0 before the
    // dialog opens; a null list shows nothing.
    fun getAccountList() {
        BuyService.getUsuallyAccountList()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<Account>>() {
                override fun onSucceed(list: List<Account>?) {
                    if (null != list){
                        var account = Account("0", "赊账")
                        account.accountTypeId = "credit"
                        (list as ArrayList<Account>).add(0,account)
                        showAccountDialog(list)
                    }

                }

                // Shows the request's progress dialog over this activity.
                override fun showProgressDialog(): Context? {
                    return this@BuyReturnOrderActivity
                }
            })
    }

    // When accountFlag is true, an editable dialog opens, seeded with the current receivable total
    // and account, and a confirmed account replaces the field and its label. Otherwise a read-only
    // dialog lists just the current account, or nothing if none is set.
    private fun showAccountDialog(list: List<Account>){
        if (accountFlag){
            var dialog  = PurchaseReturnAccountDialog().createDialog(this as AppCompatActivity, list, getTotalAmountReceivable().toString(),this.account,
                accountFlag)
            dialog.show()
            dialog.setListener(object :PurchaseReturnAccountDialog.Listener{
                override fun onConfirm(account: Account) {
                    this@BuyReturnOrderActivity.account = account
                    tv_account_value.text = account.name
                }
            })
        } else {
            var accounts = ArrayList<Account>()
            this.account?.let { accounts.add(it) }
            AccountDetailDialog(this,accounts).show()
        }
    }

    var accountFlag = true

    // Draft saves skip checkData while submits run it first. Both pass through the
    // fast-double-click guard and then the mSubmitFlag guard in requestSave.
    private fun showOperateDialog(){
        var pop = PurchaseReturnOperatePop(this)
        pop.setActions(actions)
        pop.show(ll_bottom)
        pop.setOnClickListener(object :PurchaseReturnOperatePop.OnClickListener{
            override fun onClick(action: String) {
                if (action == Constant.PurchaseReturn.ORDER_STATE_DRAFT){
                    if (!ClickUtils.isFastDoubleClick()) {
                        orderState = ORDER_STATE_DRAFT
                        requestSave()
                    }
                } else if (action == Constant.PurchaseReturn.ORDER_STATE_REVOKE){
                    showRevokeDialog()
                } else if (action == Constant.PurchaseReturn.ORDER_STATE_DEFAULT){
                    if (!checkData()) return
                    if (!ClickUtils.isFastDoubleClick()) {
                        orderState = ORDER_STATE_DEFAULT
                        requestSave()
                    }
                } else if (action == Constant.PurchaseReturn.ORDER_STATE_DELETE){
                    showDeleteDialog()
                } else if (action == Constant.PurchaseReturn.ORDER_STATE_SAVE){
                    // Save needs a non-empty paid amount (price) and then a non-empty accountId.
                    // For example, price "100" with no accountId shows the account toast, while a
                    // null account shows the amount toast.
                    if (account != null && !account!!.price.isNullOrEmpty()) {
                        if (TextUtils.isEmpty(account?.accountId)){
                            ToastUtils.show("请选择结算账户")
                            return
                        }
                        if (!ClickUtils.isFastDoubleClick()) {
                            requestModify()
                        }
                    } else {
                        ToastUtils.show("请填写实付金额")
                    }
                }
            }
        })
    }

    // A null detail changes nothing. Boards are rebuilt only when isOpenBoard is "1"; otherwise
    // boardList keeps its earlier contents, which are empty on the first load, and the board
    // section hides when empty.
    private fun initData(detail: BuyOrderDetail?){
        if (null != detail){
            tv_supplier.text = detail.supplierName
            tv_warehouse.text = detail.warehouseName
            if (detail.isOpenBoard == "1") {
                boardList.clear()
                detail.boardList?.let {
                        it.forEach { item ->
                            var d =  PurchaseReturnPlateEntity()
                            var dList = ArrayList<GoodsBuyReturnItem>()
                            item.product.forEach {
                                // Each board product goes through init, so board lines also start
                                // with zero quantities.
                                dList.add(init(it))
                            }
                            d.boardId = item.boardId
                            d.boardNumber = item.boardNumber
                            d.product = dList
                            boardList.add(d)
                        }
                }
                purchaseReturnOrderPlateAdapter.notifyDataSetChanged()
            }
            ll_board_goods.visibility = if (boardList.isNullOrEmpty()) View.GONE else View.VISIBLE
            rv_board_goods.visibility = if (boardList.isNullOrEmpty()) View.GONE else View.VISIBLE

            // Plain products are always rebuilt, and the section plus its divider are hidden when
            // none remain.
            goodsList.clear()
            detail.products?.let {
                it.forEach {
                    goodsList.add(init(it))
                }
            }
            goodsAdapter.notifyDataSetChanged()

            ll_goods.visibility = if (goodsList.isNullOrEmpty()) View.GONE else View.VISIBLE
            rv_goods.visibility = if (goodsList.isNullOrEmpty()) View.GONE else View.VISIBLE
            line_product.visibility = if (goodsList.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    //将订单商品转换为退货商品，退货数量、重量、金额置零
    fun init(goodItem:GoodsItem):GoodsBuyReturnItem{
        // Because count, weight and amount start at zero, a new item stays out of returnGoodsList
        // and the totals until the edit dialog sets a positive value.
        val goodsInItem = GoodsBuyReturnItem()
        goodsInItem.buyProductId = goodItem.buyProductId
        goodsInItem.name = goodItem.name
        goodsInItem.productId = goodItem.productId
        goodsInItem.batchNumber = goodItem.batchNumber
        goodsInItem.containerNo = goodItem.containerNo
        goodsInItem.price = goodItem.price
        goodsInItem.packageValue = "0"
        goodsInItem.weight = "0.00"
        goodsInItem.amount = "0.00"

        // ifFixed is read from isFixed and commission from buyCommission, since the two item types
        // name these fields differently.
        goodsInItem.ifSell = goodItem.ifSell                 //是否可售卖
        goodsInItem.ifFixed = goodItem.isFixed              //是否定量
        goodsInItem.fixedWeight = goodItem.fixedWeight
        goodsInItem.commission = goodItem.buyCommission

        // The returnable limits are copied unchanged from the order line onto the return item.
        goodsInItem.returnableAmount = goodItem.returnableAmount
        goodsInItem.returnableWeight = goodItem.returnableWeight
        goodsInItem.returnableQuantity = goodItem.returnableQuantity

        goodsInItem.agentSellId = goodItem.agentSellId
        goodsInItem.boardId = goodItem.boardId
        goodsInItem.otherInfo = goodItem.otherInfo

        goodsInItem.unitId = goodItem.unitId
        goodsInItem.unitName = goodItem.unitName
        goodsInItem.unitLevel = goodItem.unitLevel
        return goodsInItem
    }


    // Both lists have nested scrolling turned off. A board click finds the item through
    // parentPosition and position, and a plain click uses goodsList[position]; the flag tells the
    // edit dialog which adapter to refresh.
    fun initGoodsAdapter() {
        rv_goods.layoutManager = LinearLayoutManager(this)
        rv_goods.adapter = goodsAdapter
        rv_goods.isNestedScrollingEnabled = false

        rv_board_goods.layoutManager = LinearLayoutManager(this)
        purchaseReturnOrderPlateAdapter = PurchaseReturnOrderPlateAdapter(boardList)
        rv_board_goods.adapter = purchaseReturnOrderPlateAdapter
        rv_board_goods.isNestedScrollingEnabled = false
        purchaseReturnOrderPlateAdapter.setOnItemChildClickListener(object :PurchaseReturnOrderPlateAdapter.OnItemChildClickListener{
            override fun onClick(parentPosition: Int, position: Int) {
                var item = boardList[parentPosition].product[position]
                showPurchaseReturnEditDialog(item,false)
            }
        })
        goodsAdapter.setOnItemClickListener { adapter, view, position ->
            var item = goodsList[position]
            showPurchaseReturnEditDialog(item,true)
        }

    }

    // The dialog's result is written into the same item object held by goodsList or boardList, so
    // refreshing the matching adapter and recalculating the totals is all that is needed.
    private fun showPurchaseReturnEditDialog(item:GoodsBuyReturnItem,isNoPlate:Boolean){
        PurchaseReturnEditDialog().showDialogForPurchaseReturn(
            this@BuyReturnOrderActivity,
            item
        ).setOnClickListener { count, weight, subTotal, unitId, unitLevel, unitName ->
            item.packageValue = count
            item.weight = weight
            item.amount = subTotal
            item.unitId = unitId
            item.unitLevel = unitLevel
            item.unitName = unitName
            if (isNoPlate){
                goodsAdapter.notifyDataSetChanged()
            }else{
                purchaseReturnOrderPlateAdapter.notifyDataSetChanged()
            }
            initGoodsView()
        }.show()
    }

    // Without a complainId, the order from the intent only supplies the buyId, and the fetched
    // response is what gets displayed, not the intent object.
    override fun onLoad() {
        var complainId = intent.getStringExtra("complainId")
        if (complainId.isNullOrEmpty()){
            // Without a complainId the caller must have used the detail overload. A missing
            // "detail" leaves it null.
            detail = intent.getSerializableExtra("detail") as BuyOrderDetail?
            BuyService.getBuyReturnInfo(detail?.buyId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<BuyOrderDetail>() {
                    override fun onSucceed(t: BuyOrderDetail?) {
                        initData(t)
                    }
                })
        }else{
            ComplainService.getComplainReturnData(intent.getStringExtra("buyId"),complainId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<BuyOrderDetail>(){
                    override fun onSucceed(t: BuyOrderDetail?) {

                        t?.let {
                            it.products?.forEach {
                                // For complaint data, a positive beforePrice becomes the price and
                                // the old price moves to buyTemporaryPrice. For example,
                                // beforePrice "12.5" and price "10" give price 12.5 and
                                // buyTemporaryPrice 10, and init then copies 12.5 into the return
                                // line. A beforePrice of 0 leaves the line unchanged.
                                if (NumberUtils.toDouble(it.beforePrice)>0){
                                    it.buyTemporaryPrice = it.price
                                    it.price = it.beforePrice
                                }
                            }

                            // In this branch detail is only set once the response arrives, so the
                            // body's buyId comes from this response.
                            detail = it
                            initData(it)
                        }

                    }

                })

        }
    }

    // Sums amount over returnGoodsList, which holds only lines with a positive value. For example,
    // amounts "30.00" and "12.50" give 42.5.
    private fun getTotalAmountReceivable(): Double {
        var amount = 0.0
        returnGoodsList.forEach {
            amount += NumberUtils.toDouble(it.amount)
        }
        return amount
    }

    // Receivable total minus the paid amount on the account; for example, 42.5 - 40 gives 2.5, and
    // with no account the whole total is returned.
    private fun getDebt(): Double {
        return getTotalAmountReceivable() - NumberUtils.toDouble(account?.price)
    }


    // Both labels show the same total, so they are refreshed together after every edit.
    private fun initGoodsView() {
        tv_product_total_amount.text = getTotalAmountReceivable().formatMoneyText()
        tv_bottom_total_amount_receivable.text = getTotalAmountReceivable().formatMoneyText()
    }

    // Open so subclasses can change or extend the body. The products list is a fresh copy from
    // returnGoodsList, and receivedAmount falls back to "0" when no account or price is set.
    open fun buildBuyReturnBody(): BuyReturnBody {
        val stockOutBody = BuyReturnBody()
        stockOutBody.products = returnGoodsList
        stockOutBody.receivedAmount = account?.price
        if (stockOutBody.receivedAmount.isNullOrEmpty()) {
            stockOutBody.receivedAmount = "0"
        }
        stockOutBody.accountId = account?.accountId
        stockOutBody.tdate = tv_date.text.toString()

        stockOutBody.reasonId = returnReason?.reasonId
        stockOutBody.defineReason = returnReason?.desc
        stockOutBody.note = note_input_view.getText()
        stockOutBody.state = orderState
        stockOutBody.buyId = detail?.buyId
        return stockOutBody
    }

    // On success the result is set to OK. A draft then opens the draft screen and any other state
    // opens the detail screen, both with the returned returnId, before this screen finishes. On
    // failure only the submit flag is reset, so the user can retry.
    protected fun requestSave() {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        val stockOutBody = buildBuyReturnBody()
        BuyService.returnSave(stockOutBody)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<BuyReturnDetail>() {
                override fun showProgressDialog(): Context? {
                    return activity
                }

                override fun onSucceed(t: BuyReturnDetail?) {
                    mSubmitFlag = false
                    setResult(Activity.RESULT_OK)
                    when (orderState) {
                        ORDER_STATE_DRAFT -> {
                            BuyReturnDraftActivity.start(activity, t?.returnId)
                        }
                        else -> {
                            BuyReturnDetailActivity.start(activity, t?.returnId)
                        }
                    }
                    finish()
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    mSubmitFlag = false
                }
            })
    }

    // Only checks that at least one line has a value and that an account object exists; the paid
    // amount is not checked here.
    protected fun checkData(): Boolean {
        if (returnGoodsList.isNullOrEmpty()) {
            ToastUtils.show("请至少选择一个退货商品")
            return false
        }
        if (account == null ) {
            ToastUtils.show("请选择结算账户")
            return false
        }
        return true
    }


    // Built anew on every read, with board lines first and then plain lines. A line counts if any
    // of count, weight or amount is above zero; for example, count "0", weight "0.00" and amount
    // "5" is included.
    private val returnGoodsList: ArrayList<GoodsBuyReturnItem>
        get() {
            val list = ArrayList<GoodsBuyReturnItem>()
            boardList.forEach {
                it.product.forEach {
                    if (NumberUtils.toDouble(it.packageValue) > 0
                        || NumberUtils.toDouble(it.weight) > 0
                        || NumberUtils.toDouble(it.amount) > 0
                    ) {
                        list.add(it)
                    }
                }
            }
            goodsList.forEach {
                if (NumberUtils.toDouble(it.packageValue) > 0
                    || NumberUtils.toDouble(it.weight) > 0
                    || NumberUtils.toDouble(it.amount) > 0
                ) {
                    list.add(it)
                }
            }
            return list
        }


    // When reasonId is "0" or empty only desc is shown; otherwise content and desc are joined with
    // a space.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constant.REQUEST_CODE_REUTURN && data != null) {
            returnReason = data.getSerializableExtra(Constant.INTENT_REASON) as ReturnReason
            returnReason?.apply {
                if(this.reasonId== "0" || this.reasonId.isNullOrEmpty()){
                    tv_return_reason.text = desc
                }else{
                    tv_return_reason.text = content + " " + desc
                }
            }
        }
    }
}
