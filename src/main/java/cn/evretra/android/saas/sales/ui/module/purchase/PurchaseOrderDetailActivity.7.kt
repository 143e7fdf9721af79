package cn.evretra.android.saas.sales.ui.module.purchase

import android.support.v7.app.AlertDialog
import android.text.TextUtils
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.AgentPlateNumberEntity
import cn.evretra.android.saas.sales.entity.BuyOrderDetail
import cn.evretra.android.saas.sales.entity.CarType
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.entity.PurchaseChargeEntity
import cn.evretra.android.saas.sales.entity.PurchaseExtraChargeEntity
import cn.evretra.android.saas.sales.entity.PurchaseGoodItemParams
import cn.evretra.android.saas.sales.entity.PurchaseOrderBody
import cn.evretra.android.saas.sales.entity.PurchasePlateNumberParams
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.util.RegularUtils
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_MultipleAccount
import kotlinx.android.synthetic.main.activity_purchase_order_detail.*

// This file shows part 7 of 9 of the class PurchaseOrderDetailActivity. It deals with
// the multiple account dialog, the order data checks, building the request body,
// building the item parameters, and the revoke and delete confirmation dialogs.
// Members used here but declared in other parts:
//   private val purchaseOrderDetailPresenter: PurchaseOrderDetailPresenter
//   fun getTotalAmount(floorAmount: Double): Double
//   fun showSellOutDialog(isHasStock: Boolean)
class PurchaseOrderDetailActivity : ProgressActivity() {
    private var goodsList: ArrayList<GoodsItem> = ArrayList()
    private var boardList: ArrayList<AgentPlateNumberEntity> = ArrayList()
    private var uploadImageList: ArrayList<UploadImageEntity> = ArrayList()

    private var warehouse: Warehouse? = null
    private val box_list = ArrayList<PlasticBox>()
    private val retreatBoxList = ArrayList<PlasticBox>()
    private val extraChargeList = ArrayList<PurchaseExtraChargeEntity>()
    private val chargeList = ArrayList<PurchaseChargeEntity>()

    private var isMultipleAccount: Boolean = false

    private var isBatchOn: Boolean = false

    private var isModify: Boolean = false

    private var isOpenShareFeeExtraCharge = false
    private var isOpenShareFeeCharge = false

    private var account: Account = Account()

    /**
     * 订单Id
     */
    private var purchaseId: String? = null
    private var dialogAccount: AlertDialog? = null

    /**
     * 多账户
     */
    private var accountList: List<Account>? = null

    /**
     * 折扣金额
     */
    private var discountPrice: String? = null

    /**
     * 采购员
     */
    private var employee: Employee? = null

    /**
     * 供应商
     */
    private var supplier: Supplier? = null

    /**
     * 车型
     */
    private var carType: CarType? = null

    /**
     * 采购信息类
     */
    private var orderDetail: BuyOrderDetail? = null

    private fun showMultipleAccountList(list: List<Account>) {
        val account = KeyboardHelper_MultipleAccount()
        // The dialog gets the current accountList so earlier splits can be shown, and the total
        // computed from the floor amount so the split can be checked against it.
        val mDialog = account.createDialog(this, list, accountList,
                getTotalAmount(NumberUtils.toDouble(tv_floor_amount)), true)
        mDialog.setOnClickListener(object : KeyboardHelper_MultipleAccount.OnClickListener {
            override fun onConfirm(list: List<Account>) {
                // Confirming replaces accountList completely and switches to multi-account mode;
                // nothing here sets isMultipleAccount back to false.
                accountList = list
                isMultipleAccount = true
                tv_account_value.text = "多账户"
                // This dismisses dialogAccount, the account picker that opened this dialog, not
                // mDialog itself.
                dialogAccount?.dismiss()
            }
        })
        mDialog.show()
    }

    /**
     * 提交前数据的校验
     */
    fun checkData(): Boolean {
        // Checks run in on-screen order and stop at the first failure, so only one toast is shown
        // per attempt.
        if (TextUtils.isEmpty(supplier?.supplierId)) {
            ToastUtils.showShort("请选择供应商")
            return false
        }
        if (TextUtils.isEmpty(warehouse?.warehouseId)) {
            ToastUtils.showShort("请选择仓库")
            return false
        }
        if (StringUtils.isBlank(tv_date, "请选择业务日期", true)) {
            return false
        }
        // At least one ordinary goods line or one board is needed; each board must then pass the
        // checks below.
        if (goodsList.isEmpty() and boardList.isEmpty()) {
            ToastUtils.show("请添加商品")
            return false
        }
        for (i in 0 until boardList.size) {
            // Board numbers are limited by RegularUtils.isInputLimit to Chinese characters,
            // letters and digits, as the toast states.
            if (!RegularUtils.isInputLimit(boardList[i].getBoardNumber())) {
                ToastUtils.showShort("板号只允许输入中文、字母或阿拉伯数字")
                return false
            }
            // A board with a null or empty product list blocks submission.
            if (boardList[i].getProduct() == null || boardList[i].getProduct().isEmpty()) {
                ToastUtils.showShort("请添加板号下对应的商品")
                return false
            }
        }
        if (isBatchOn) {
            if (TextUtils.isEmpty(et_batch_number.text)) {
                ToastUtils.showShort("请输入批次号")
                return false
            }
        }
        return true
    }

    /**
     * 构建对象提交服务
     */
    fun buildBody(state: String): PurchaseOrderBody {
        val body = PurchaseOrderBody()
        body.buyId = purchaseId
        body.warehouseId = warehouse?.warehouseId
        body.supplierId = supplier?.supplierId
        body.buyUserId = employee?.userId
        // The flag and the choose list must agree; choose is only filled in multi-account mode,
        // and accountId stays unset there.
        body.moreAccountFlag = if (isMultipleAccount) "1" else "0"
        if (isMultipleAccount) {
            val list = ArrayList<SalesOrder.Choose>()
            accountList?.let {
                for (account in it) {
                    val choose = SalesOrder.Choose()
                    choose.accountId = account.accountId
                    choose.price = account.price
                    list.add(choose)
                }
            }

            body.choose = list
            // In multi-account mode the paid amount is the sum of each chosen account's price, not
            // the order total. Example: prices 30 and 20.5 give paidAmount from 50.5.
            body.paidAmount = NumberUtils.toStringDecimal(list.sumByDouble { item -> NumberUtils.add(item.price) })
        } else {
            // A single account counts as paid only when its id is present, not "0", and its type
            // is not credit; otherwise the order is sent as unpaid with paidAmount "0" and no
            // account.
            if (!TextUtils.isEmpty(account?.accountId) && account?.accountId != "0"
                    && account?.accountTypeId != "credit") {
                body.paidAmount = getTotalAmount(NumberUtils.toDouble(tv_floor_amount)).toString()
                body.accountId = account?.accountId
            } else {
                body.paidAmount = "0"
                body.accountId = null
            }
        }
        body.note = note_input_view.getText()
        // An edited order keeps the canEditAmount stored on the loaded detail, while a new order
        // takes the current system setting.
        if (isModify) {
            body.canEditAmount = orderDetail?.isCanEditAmount()
        } else {
            body.canEditAmount = SystemSettingsUtils.getBuyCanEditAmount()
        }
        body.state = state
        body.tdate = tv_date.text.toString()
        // Only a discount above zero is sent as type 1; a null, blank or non-positive
        // discountPrice is sent as type 0 with value "0".
        if (NumberUtils.toDouble(discountPrice) > 0) {
            body.discountType = "1"
            body.discountValue = discountPrice
        } else {
            body.discountType = "0"
            body.discountValue = "0"
        }

        body.floorAmount = tv_floor_amount.text.toString()
        // Images without a filename are dropped; when the list is empty, body.images is left unset
        // rather than set to an empty list.
        if (uploadImageList.isNotEmpty()) {
            val images = ArrayList<UploadImageEntity>()
            images.clear()
            uploadImageList.forEach {
                if (!TextUtils.isEmpty(it.filename)) {
                    images.add(it)
                }
            }
            body.images = images
        }

        // Kotlin's || binds looser than the infix and, so this is "detail flag is 1" OR (system
        // board setting AND batch on); when the loaded order says 1, the current settings are not
        // consulted.
        body.openBoard = if (orderDetail?.isOpenBoard() == "1" || SystemSettingsUtils.isOpenBoard() and isBatchOn) "1" else "0"

        if (boardList.isNotEmpty()) {
            val list = ArrayList<PurchasePlateNumberParams>()
            boardList.forEach { plate ->
                val params = PurchasePlateNumberParams()
                params.boardId = plate.getBoardId()
                params.boardNumber = plate.getBoardNumber()
                val contentList = ArrayList<PurchaseGoodItemParams>()
                plate.getProduct().forEach { good ->
                    contentList.add(initGoodParams(good))
                }
                params.product = contentList
                list.add(params)
            }
            body.boardList = list
        }

        if (goodsList.isNotEmpty()) {
            val list = ArrayList<PurchaseGoodItemParams>()
            goodsList.forEach {
                list.add(initGoodParams(it))
            }
            body.products = list
        }
        // First pass: only boxes with a count above zero go in, copied into new PlasticBox objects
        // so the screen's list is not changed by the returnCount merge below.
        val metarials = ArrayList<PlasticBox>()
        //先将合计大于0的数据加入到list
        box_list.forEach {
            if (NumberUtils.toDouble(it.count) > 0) {
                val plasticBox = PlasticBox()
                plasticBox.metarialId = it.metarialId
                plasticBox.deposit = it.deposit
                plasticBox.name = it.name
                plasticBox.count = it.count
                metarials.add(plasticBox)
            }
        }
        retreatBoxList.forEach {
            //现将退库物料加入该list中
            if (metarials.isEmpty() || metarials.size <= 0) {
                if (NumberUtils.toDouble(it.count) > 0) {
                    val plasticBox = PlasticBox()
                    plasticBox.metarialId = it.metarialId
                    plasticBox.deposit = it.deposit
                    plasticBox.name = it.name
                    plasticBox.returnCount = it.count
                    metarials.add(plasticBox)
                }
            } else {

                var flag = false
                //若list已存在，判断是否该物料已经相同
                for (i in 0 until metarials.size) {
                    if (it.metarialId == metarials[i].metarialId) {
                        flag = true
                        metarials[i].returnCount = it.count
                        break
                    }
                }

                // A retreat entry that matches no box is added as its own entry with only
                // returnCount; unlike the empty-list branch above, this path adds it even when its
                // count is zero or blank.
                if (!flag) {
                    val plasticBox = PlasticBox()
                    plasticBox.metarialId = it.metarialId
                    plasticBox.deposit = it.deposit
                    plasticBox.name = it.name
                    plasticBox.returnCount = it.count
                    metarials.add(plasticBox)
                }
            }
        }
        if (!metarials.isEmpty()) {
            body.metarials = metarials
        }
        if (chargeList.isNotEmpty()) {
            body.otherAmount = chargeList
        }
        if (extraChargeList.isNotEmpty()) {
            body.buyOthers = extraChargeList
        }
        if (isBatchOn) {
            // All whitespace, including inner spaces, is stripped from the batch number before
            // sending.
            body.batchNumber = et_batch_number.text.replace("\\s".toRegex(), "")
        }
        //费用摊销
        body.shareCost = if (isOpenShareFeeExtraCharge) "1" else "0"
        body.shareCostBuy = if (isOpenShareFeeCharge) "1" else "0"
        // Vehicle and driver fields are only sent for warehouses of type "2".
        if (warehouse?.type == "2") {
            body.plateNumber = et_car_number.text.toString()
            body.vehicleTypeId = carType?.vehicleTypeId//车型id
            body.driverName = et_driver_name.text.toString()//司机名称
            body.driverMobile = et_driver_phone.text.toString()//司机手机号
        }

        return body
    }

    /**
     * 构建商品对象
     */
    private fun initGoodParams(item: GoodsItem): PurchaseGoodItemParams {
        val params = PurchaseGoodItemParams()
        // The item id is sent only when editing, so a new order never refers to existing line ids.
        if (isModify) {
            params.id = item.id
        }
        params.productId = item.productId
        params.packageValue = NumberUtils.toStringDecimal(item.packageValue)
        params.weight = item.weight
        params.tare = item.tare
        params.price = item.price
        params.buyCommission = item.buyCommission
        // The suggested price is only sent when batch mode is on.
        if (isBatchOn) {
            params.suggestPrice = item.suggestPrice
        }
        params.sourceCode = item.sourceCode

        params.amount = item.amount

        // Unit id and level are only sent for fixed multi-unit goods.
        if (TransformUtil.isFixedMultiUnit(item.isFixed)) {
            params.unitId = item.unitId
            params.unitLevel = item.unitLevel
        }

        // Share fee and total cost are sent when either kind of cost sharing is on; the cost uses
        // totalCostAmount_2.
        if (isOpenShareFeeExtraCharge || isOpenShareFeeCharge) {
            params.shareFee = item.shareFee
            params.totalCostAmount = item.totalCostAmount_2
        }

        params.fixed = item.isFixed
        return params
    }


    /**
     * 撤销操作
     */
    fun showRevokeDialog() {
        CommonConfirmDialog2.Builder(this)
                .content("是否撤销该订单？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    // purchaseId can be null for an order not yet saved; the presenter gets it as
                    // is.
                    purchaseOrderDetailPresenter.requestRevoke(purchaseId)
                }.show()
    }

    /**
     * 删除操作
     */
    fun showDeleteDialog() {
        CommonConfirmDialog2.Builder(this)
                .content("是否删除草稿单？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    purchaseOrderDetailPresenter.requestDelete(purchaseId)
                }.show()
    }

    /**
     * 库存校验结果返回后弹出售罄提示
     */
    fun returnCheckSellOutResult() {
        showSellOutDialog(false)
    }

}
