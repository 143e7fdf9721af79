package cn.evretra.android.saas.sales.ui.module.purchase

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.AgentPlateNumberEntity
import cn.evretra.android.saas.sales.entity.BuyOrderDetail
import cn.evretra.android.saas.sales.entity.CarType
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.entity.PurchaseChargeEntity
import cn.evretra.android.saas.sales.entity.PurchaseExtraChargeEntity
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.kotlin_ext.setTextWithEmpty
import cn.evretra.android.saas.sales.ui.widget.AgentOrderGoodPlateAdapter
import cn.evretra.android.saas.sales.ui.widget.PurchaseOrderGoodAdapter
import cn.evretra.android.saas.sales.ui.widget.UploadImageBigAdapter
import cn.evretra.android.saas.sales.util.PurchaseSettingsUtils
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import kotlinx.android.synthetic.main.activity_purchase_order_detail.*

class PurchaseOrderDetailActivity : ProgressActivity() {
    /* 商品 */
    private var goodsList: ArrayList<GoodsItem> = ArrayList()
    private var boardList: ArrayList<AgentPlateNumberEntity> = ArrayList()
    private var uploadImageList: ArrayList<UploadImageEntity> = ArrayList()
    /* 是否可以编辑 */
    private var isCanChange = false

    private var isBatchOn: Boolean = false// 批号开关
    /* 仓库 */
    var warehouse: Warehouse? = null
    /* 供应商 */
    private var supplier: Supplier? = null
    /* 是否开启多账户 */
    private var isMultipleAccount: Boolean = false
    /* 账户列表 */
    private var accountList: MutableList<Account>? = null
    /* 塑料箱 */
    private val box_list: ArrayList<PlasticBox> = ArrayList()
    private val retreatBoxList: ArrayList<PlasticBox> = ArrayList()
    private var uploadImageAdapter: UploadImageBigAdapter? = null
    private val extraChargeList: ArrayList<PurchaseExtraChargeEntity> = ArrayList()
    private val chargeList: ArrayList<PurchaseChargeEntity> = ArrayList()

    //系统开关
    private var isOpenMetarial = false
    private val isOpenExtraCharge = PurchaseSettingsUtils.isOpenExtraCharge()
    private val isOpenCharge = PurchaseSettingsUtils.isOpenPurchaseCharge()
    private val isOpenPurchaseUser = PurchaseSettingsUtils.isOpenPurchaseUser()
    private val isOpenImage = PurchaseSettingsUtils.isOpenImage()
    private val isOpenFloor = PurchaseSettingsUtils.isOpenFloor()
    /* 是否是修改状态 */
    private var isModify: Boolean = false
    /* 账户 */
    private var account: Account = Account()
    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapter
    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodAdapter
    /* 优惠金额 */
    var discountPrice: String? = null

    var orderDetail: BuyOrderDetail? = null

    private var employee: Employee? = null
    //车型
    private var carType: CarType? = null

    private var isOpenShareFeeExtraCharge = false
    private var isOpenShareFeeCharge = false
    private var actions: ArrayList<String> = ArrayList()

    // Fills every view from a fetched order; call it after both goods adapters are initialised,
    // since the lateinit adapters are used without a check. Editable means either modify mode
    // (isModify) or a state "3" order (isCanChange); many rules below add isBatchOn or a purchase
    // setting on top of that.
    fun returnPurchaseOrderDetail(detail: BuyOrderDetail) {
        orderDetail = detail
        warehouse = Warehouse(detail.warehouseId, detail.warehouseName, detail.warehouseType)
        isCanChange = detail.state == "3"
        isBatchOn = !detail.batchNumber.isNullOrEmpty()
        isOpenShareFeeCharge = detail.isShareCostBuy == "1"
        isOpenShareFeeExtraCharge = detail.isShareCost == "1"

        if (detail.warehouseType == "2") {
            ll_apply_no.visibility = View.VISIBLE
            tv_apply_no.text = if (detail.applyNo.isNullOrEmpty()) "-" else detail.applyNo
        } else {
            ll_apply_no.visibility = View.GONE
        }

        // actions is rebuilt on every call. In modify mode it holds only SAVE. Otherwise it takes
        // the server actions, and then QUALITY_CREATE and FINISH/FINISH_CANCEL are added when they
        // apply.
        actions.clear()
        if (isModify) {
            actions.add("SAVE")
        } else {
            detail.actions?.let { actions.addAll(it) }
            if (detail.state == "0" && detail.qualityAuth == "1") {
                actions.add("QUALITY_CREATE")
            }
        }

        if (isModify || isCanChange) {//编辑
            btn_operate.visibility = View.VISIBLE
            tab1_can_edit.visibility = View.VISIBLE
            tab1_cannot_edit.visibility = View.GONE
            tab2_can_edit.visibility = View.VISIBLE
            tab2_cannnot_edit.visibility = View.GONE
            ll_driver_info.visibility = if (detail.warehouseType == "2") View.VISIBLE else View.GONE
            ll_driver_info2.visibility = View.GONE
        } else {
            if (detail.state == "0") {
                if (detail.isReturn) tv_return_history.visibility = View.VISIBLE
                else tv_return_history.visibility = View.GONE
                // FINISH and FINISH_CANCEL are only offered for state "0" orders that have a batch
                // number and a non-empty isFinish. An isFinish of "1" offers the cancel action
                // instead.
                if (isBatchOn && !detail.isFinish.isNullOrEmpty()) {
                    if (detail.isFinish == "1") actions.add("FINISH_CANCEL")
                    else actions.add("FINISH")
                }
                // Uses the warehouse set at the top of this method, so the operate button is
                // hidden for type "2" orders even when they are in state "0".
                btn_operate.visibility = if (warehouse?.type == "2") View.GONE else View.VISIBLE
            } else {
                btn_operate.visibility = View.GONE
            }

            tab1_can_edit.visibility = View.GONE
            tab1_cannot_edit.visibility = View.VISIBLE
            tab2_can_edit.visibility = View.GONE
            tab2_cannnot_edit.visibility = View.VISIBLE
            ll_driver_info.visibility = View.GONE
            ll_driver_info2.visibility = if (detail.warehouseType == "2") View.VISIBLE else View.GONE
        }
        // `&&` binds before `||`, so this reads (isBatchOn && isModify) || isCanChange. A modify
        // without a batch number keeps the discount hidden.
        tv_discount.visibility = if (isBatchOn && isModify || isCanChange) {
            View.VISIBLE
        } else {
            View.GONE
        }
        val statusIcon = if (isModify || detail.state == "0") {
            ContextCompat.getDrawable(this, R.mipmap.ic_sales_status_white)
        } else if (detail.state == "3") {
            ContextCompat.getDrawable(this, R.mipmap.ic_draft_status_white)
        } else {
            ContextCompat.getDrawable(this, R.mipmap.ic_revoke_status_white)
        }
        // Supplier and warehouse can change in modify mode only when the order has a batch number,
        // while date and plate number can change in any modify.
        ll_supplier?.isEnabled = isCanChange || (isModify && isBatchOn)
        ll_warehouse?.isEnabled = isCanChange || (isModify && isBatchOn)
        ll_date?.isEnabled = isCanChange || isModify
        et_car_number?.isEnabled = isCanChange || isModify
        ll_batch_number?.visibility = if (isBatchOn && warehouse?.type != "2") View.VISIBLE else View.GONE
        line_batch?.visibility = if (isBatchOn && warehouse?.type != "2") View.VISIBLE else View.GONE
        // The second batch row also shows for type "2" warehouses without a batch number; the
        // first row is then hidden (see above), so only one of them shows.
        ll_batch_number2?.visibility = if (isBatchOn || warehouse?.type == "2") View.VISIBLE else View.GONE
        et_batch_number?.isEnabled = (isCanChange || isModify) && isBatchOn
        sv_batch_number.visibility = View.GONE

        ll_purchase_user?.isEnabled = isOpenPurchaseUser && (isCanChange || isModify)

        tv_image_max?.visibility = if (isOpenImage && (isCanChange || isModify)) View.VISIBLE else View.GONE
        uploadImageAdapter?.isEdit = isOpenImage && (isCanChange || isModify)

        ll_floor?.isEnabled = isOpenFloor && (isModify || isCanChange)

        tv_order_state.text = detail.stateText
        tv_order_state.setCompoundDrawablesWithIntrinsicBounds(statusIcon, null, null, null)
        tv_order_no.text = "单号：${detail.orderNo}"

        supplier = Supplier()
        supplier?.supplierId = detail.supplierId
        supplier?.name = detail.supplierName
        tv_supplier_name.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                if (isCanChange || (isModify && isBatchOn)) ContextCompat.getDrawable(this, R.mipmap.icon_arrow_right_18) else null,
                null
        )
        tv_supplier_name.text = detail.supplierName
        tv_supplier_name2.setTextWithEmpty(detail.supplierName)

        tv_warehouse_name.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                if (isCanChange || (isModify && isBatchOn)) ContextCompat.getDrawable(this, R.mipmap.icon_arrow_right_18) else null,
                null
        )
        tv_warehouse_name.text = detail.warehouseName
        tv_warehouse_name2.setTextWithEmpty(detail.warehouseName)

        tv_date.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                if (isCanChange || isModify) ContextCompat.getDrawable(this, R.mipmap.icon_arrow_right_18) else null,
                null
        )
        tv_date.text = detail.tdate

        tv_date2.setTextWithEmpty(detail.tdate)
        et_car_number.setText(detail.plateNumber)
        tv_car_number2.setTextWithEmpty(detail.plateNumber)

        et_batch_number.setText(detail.batchNumber)
        tv_batch_number2.text = detail.batchNumber

        // 板
        if (detail.isOpenBoard == "1") {
            // A section with no rows is still shown while editing, so rows can be added; in
            // read-only mode an empty section is hidden.
            ll_board_goods.visibility = if ((detail.boardList.isNullOrEmpty() && isModify.not() && isCanChange.not())) {
                View.GONE
            } else {
                View.VISIBLE
            }
            tv_board_add.visibility = if (isModify || isCanChange) View.VISIBLE else View.GONE

            boardList.clear()
            detail.boardList?.apply {
                forEach {
                    it.product?.forEach { product ->
                        if (NumberUtils.toDouble(product.beforePrice) > 0) {
                            product.buyTemporaryPrice = product.price
                            product.price = product.beforePrice
                        }
                    }
                }
                boardList.addAll(this)
            }

            agentOrderGoodPlateAdapter.setCanEdit(isCanChange || isModify)
            agentOrderGoodPlateAdapter.setBatchOn(isBatchOn)
            agentOrderGoodPlateAdapter.setOpenShareFee(isOpenShareFeeCharge || isOpenShareFeeExtraCharge)
            agentOrderGoodPlateAdapter.notifyDataSetChanged()
        } else {
            // With no boards on the order, the board section is offered only when the system board
            // switch is on, the order has a batch number and the order is editable.
            if (SystemSettingsUtils.isOpenBoard() && isBatchOn && (isCanChange || isModify)) {
                ll_board_goods.visibility = View.VISIBLE
                tv_board_add.visibility = View.VISIBLE
            } else {
                ll_board_goods.visibility = View.GONE
                tv_board_add.visibility = View.GONE
            }
        }
        //散装
        ll_goods.visibility = if ((detail.products.isNullOrEmpty() && isModify.not() && isCanChange.not())) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // Parsed as isCanChange || (isBatchOn && isModify), the same rule as supplier and
        // warehouse; adding bulk goods in modify mode needs a batch number.
        tv_product_add.visibility = if (isCanChange || isBatchOn && isModify) View.VISIBLE else View.GONE
        goodsList.clear()
        detail.products?.apply {
            forEach {
                // Same price swap as the board products: a positive beforePrice takes the place of
                // price, and the old price is kept in buyTemporaryPrice.
                if (NumberUtils.toDouble(it.beforePrice) > 0) {
                    it.buyTemporaryPrice = it.price
                    it.price = it.beforePrice
                }
            }
            goodsList.addAll(this)
        }
        purchaseOrderGoodAdapter.setBatchOn(isBatchOn)
        purchaseOrderGoodAdapter.setShowDelete(detail.state == "3" || isModify && isBatchOn)
        purchaseOrderGoodAdapter.setOpenShareFee(isOpenShareFeeCharge || isOpenShareFeeExtraCharge)
        purchaseOrderGoodAdapter.notifyDataSetChanged()
        //显示优惠金额
        discountPrice = detail.discountValue
        if (!TextUtils.isEmpty(detail.discountValue)) {
            // The discount is shown negated, so a discountValue of "10" reads as -10. If
            // discountValue is empty, the old text stays in the view.
            tv_discounts_price.text = ((-1) * NumberUtils.toDouble(discountPrice)).formatMoneyText()
        }
        /* 显示塑料箱 */
        box_list.clear()
        retreatBoxList.clear()
        // Boxes show when the order has materials, or when materials are switched on and the order
        // is editable. A material adds a box row only if count is non-empty and a return row only
        // if returnCount is non-empty, so one material can add to both lists.
        if (!detail.metarials.isNullOrEmpty() || (isOpenMetarial && (isCanChange || isModify))) {
            ll_plastic_box.visibility = View.VISIBLE
            detail.metarials?.apply {
                forEach {
                    if (!TextUtils.isEmpty(it.count)) {
                        val plasticBox = PlasticBox()
                        plasticBox.metarialId = it.metarialId
                        plasticBox.deposit = it.deposit
                        plasticBox.name = it.name
                        plasticBox.count = it.count ?: ""
                        box_list.add(plasticBox)
                    }

                    if (!TextUtils.isEmpty(it.returnCount)) {
                        val plasticBar = PlasticBox()
                        plasticBar.metarialId = it.metarialId
                        plasticBar.deposit = it.deposit
                        plasticBar.name = it.name
                        plasticBar.count = it.returnCount ?: ""
                        retreatBoxList.add(plasticBar)
                    }
                }
            }
        } else {
            ll_plastic_box.visibility = View.GONE
        }

        extraChargeList.clear()
        // showFee and showCharge both feed ll_fee and the divider. The divider shows only when
        // both sections are shown.
        val showFee = if (!detail.buyOthers.isNullOrEmpty() || (isOpenExtraCharge && (isCanChange || isModify))) {
            ll_extra_charge.visibility = View.VISIBLE
            detail.buyOthers?.apply {
                extraChargeList.addAll(this)
            }
            true
        } else {
            ll_extra_charge.visibility = View.GONE
            false
        }

        chargeList.clear()
        val showCharge = if (!detail.otherAmount.isNullOrEmpty() || (isOpenCharge && (isCanChange || isModify))) {
            ll_charge.visibility = View.VISIBLE
            detail.otherAmount?.apply {
                chargeList.addAll(this)
            }
            true
        } else {
            ll_charge.visibility = View.GONE
            false
        }
        ll_fee.visibility = if ((isModify || isCanChange) && (showFee || showCharge)) View.VISIBLE else View.GONE
        // Read-only fee summary depends only on the charge setting, not on whether any charges
        // exist; the totals below are formatted to two decimals either way.
        ll_fee2.visibility = if (!(isModify || isCanChange) && isOpenCharge) View.VISIBLE else View.GONE
        line_fee.visibility = if (showFee && showCharge) View.VISIBLE else View.GONE
        tv_extra_charge_amount2.text = "¥" + NumberUtils.toString(getTotalExtraChargeAmount(), 2)
        tv_charge_amount2.text = "¥" + NumberUtils.toString(getTotalChargeAmount(), 2)


        /* 是否显示采购员 */
        tv_purchase_user.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                if (isOpenPurchaseUser && (isCanChange || isModify)) ContextCompat.getDrawable(this, R.mipmap.icon_arrow_right_18) else null,
                null
        )
        employee = Employee(detail.buyUserId, detail.buyUserName)
        // The editable row shows when a buyer name is set or the buyer setting is on and the order
        // is editable. The read-only row needs only the setting, not editability.
        if (!detail.buyUserName.isNullOrBlank() || (isOpenPurchaseUser && (isCanChange || isModify))) {
            ll_purchase_user.visibility = View.VISIBLE
            tv_purchase_user.text = detail.buyUserName
        } else {
            ll_purchase_user.visibility = View.GONE
        }

        if (!detail.buyUserName.isNullOrBlank() || isOpenPurchaseUser) {
            ll_purchase_user2.visibility = View.VISIBLE
            tv_purchase_user2.text = detail.buyUserName
        } else {
            ll_purchase_user2.visibility = View.GONE
        }

        carType = CarType()
        carType?.vehicleTypeId = detail.vehicleTypeId
        carType?.vehicleTypeDescr1 = detail.vehicleTypeDescr1
        tv_car_type.text = detail.vehicleTypeDescr1
        tv_car_type2.text = detail.vehicleTypeDescr1
        et_driver_name.setText(detail.driverName)
        et_driver_phone.setText(detail.driverMobile)
        tv_driver_name.text = detail.driverName
        tv_driver_phone.text = detail.driverMobile

        tv_create_user_name.text = detail.createUserName
        tv_create_user_name2.setTextWithEmpty(detail.createUserName)
        tv_create_time.text = detail.createTime
        tv_create_time2.setTextWithEmpty(detail.createTime)
        note_input_view.setText(detail.note, isModify || isCanChange)

        uploadImageList.clear()
        if (!detail.images.isNullOrEmpty() || isOpenImage && (isCanChange || isModify)) {
            ll_image.visibility = View.VISIBLE
            rcy_image.visibility = View.VISIBLE
            // Server images have no local file, so path is set to the remote url and localPath is
            // cleared before the adapter shows them.
            detail.images?.forEach {
                it.path = it.url
                it.localPath = ""
                uploadImageList.add(it)
            }
            uploadImageAdapter?.notifyDataSetChanged()
        } else {
            ll_image.visibility = View.GONE
            rcy_image.visibility = View.GONE
        }

        // A floor amount that is zero, or that NumberUtils reads as zero, hides the row unless the
        // floor setting is on and the order is editable. INVISIBLE keeps the row's space in the
        // layout.
        if (NumberUtils.toDouble(detail.floorAmount) != 0.0 || isOpenFloor && (isCanChange || isModify)) {
            ll_floor.visibility = View.VISIBLE
            tv_floor_amount.text = detail.floorAmount.formatMoneyText(false)
        } else {
            ll_floor.visibility = View.INVISIBLE
        }

        isMultipleAccount = detail.moreAccountFlag == "1"
        // Multi-account orders build a fresh account list from choose and leave the single account
        // field as it was; the label then shows the multi-account text instead of one name.
        if (detail.moreAccountFlag == "1") {
            val arrayList = arrayListOf<Account>()
            detail.choose?.forEach {
                val account = Account()
                account.accountId = it.accountId
                account.name = it.accountName
                account.price = it.price
                arrayList.add(account)
            }

            tv_account_value.text = "多账户"
            accountList = arrayList
        } else {
            account.accountId = detail.accountId
            // An empty accountId or "0" means credit: the name is set to the credit label and the
            // account type to "credit", whatever accountName holds.
            if (!TextUtils.isEmpty(account.accountId) && "0" != account.accountId) {
                account.name = detail.accountName
            } else {
                account.name = "赊账"
                account.accountTypeId = "credit"
            }
            account.price = detail.paidAmount

            tv_account_value.text = account.name
        }


        // Called last so that goodsList, boardList and the other lists filled above are complete
        // before the goods views are set up.
        initGoodsView()
    }
}
