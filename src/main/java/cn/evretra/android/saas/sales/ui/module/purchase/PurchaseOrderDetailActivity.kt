/*
 * Shows one purchase order loaded through PurchaseOrderDetailPresenter and lets the user edit it
 * when the order is in state "3" or the screen was opened in modify mode. Editable parts are
 * supplier, warehouse, loose goods, board goods, boxes, charges, images, buyer and payment
 * account. Server data arrives through returnPurchaseOrderDetail, which resets every local list
 * and flag from it. onActivityResult then replaces single pieces of that state with what picker
 * screens return. Order totals are not kept in fields: count, getTotalAmount and countShareFee
 * derive them again from goodsList, boardList, the two box lists and the two charge lists after
 * each change, and buildBody turns the same state into the submit body. Printing goes through an
 * EventBus subscription registered in onInit and removed in onDestroy.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.AgentPlateNumberEntity
import cn.evretra.android.saas.sales.entity.BuyOrderDetail
import cn.evretra.android.saas.sales.entity.BuyPrintSetting
import cn.evretra.android.saas.sales.entity.CarType
import cn.evretra.android.saas.sales.entity.ClientSellDetailEntity
import cn.evretra.android.saas.sales.entity.ClientSellGoodEntity
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.entity.PlasticBoxDetailEntity
import cn.evretra.android.saas.sales.entity.PurchaseChargeEntity
import cn.evretra.android.saas.sales.entity.PurchaseExtraChargeEntity
import cn.evretra.android.saas.sales.entity.PurchaseGoodItemParams
import cn.evretra.android.saas.sales.entity.PurchaseOrderBody
import cn.evretra.android.saas.sales.entity.PurchasePlateNumberParams
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.entity.ShareExtensionEntity
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.kotlin_ext.setTextWithEmpty
import cn.evretra.android.saas.sales.service.SystemConfigService
import cn.evretra.android.saas.sales.ui.module.allot.AllotOrderAddActivity
import cn.evretra.android.saas.sales.ui.module.client_sell.ClientSellAddActivity
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.evretra.android.saas.sales.ui.view.SpacesItemDecoration
import cn.evretra.android.saas.sales.ui.view.dialog.AccountDetailDialog
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.dialog.PlateNumberAddDialog
import cn.evretra.android.saas.sales.ui.view.pop.SalesMenuSelectPop
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.AccountSelectDialogAdapter
import cn.evretra.android.saas.sales.ui.widget.AgentOrderGoodPlateAdapter
import cn.evretra.android.saas.sales.ui.widget.PurchaseOrderGoodAdapter
import cn.evretra.android.saas.sales.ui.widget.UploadImageBigAdapter
import cn.evretra.android.saas.sales.util.BottomDialogUtils
import cn.evretra.android.saas.sales.util.CloneObjectUtils
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.LengthInputFilter
import cn.evretra.android.saas.sales.util.NumberUtil
import cn.evretra.android.saas.sales.util.PurchaseSettingsUtils
import cn.evretra.android.saas.sales.util.RegularUtils
import cn.evretra.android.saas.sales.util.StatusBarUtils
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.WXUtils
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_MultipleAccount
import cn.evretra.android.saas.sales.util.keyboard.buy.PurchaseBoxDialog
import cn.evretra.android.saas.sales.util.keyboard.buy.PurchaseGoodEditDialog
import cn.evretra.android.saas.sales.util.keyboard.vehicle.VehicleKeyboardHelper
import cn.evretra.android.saas.sales.util.pritf.Event
import cn.evretra.android.saas.sales.util.pritf.PrintYMHelper
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import java.io.UnsupportedEncodingException
import kotlinx.android.synthetic.main.activity_purchase_order_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import woyou.aidlservice.jiuiv5.IWoyouService

class PurchaseOrderDetailActivity : ProgressActivity() {

    companion object {
        @JvmStatic
        fun start(context: Activity?, id: String?, isModify: Boolean) {
            val intent = Intent(context, PurchaseOrderDetailActivity::class.java)
            intent.putExtra("object_id", id)
            intent.putExtra("object_boolean", isModify)
            if (isModify) {
                context?.startActivityForResult(intent, 4179)
            } else {
                context?.startActivity(intent)
            }
        }

        @JvmStatic
        fun start(context: Context?, id: String?) {
            val intent = Intent(context, PurchaseOrderDetailActivity::class.java)
            intent.putExtra("object_id", id)
            context?.startActivity(intent)
        }


    }

    /**
     * Created in onInit before any listener can fire. Requests for the detail, deletes, revoke,
     * accounts, boxes, image uploads, sell-out, sharing and printing all go through it.
     */
    lateinit var purchaseOrderDetailPresenter: PurchaseOrderDetailPresenter
    /* 是否是修改状态 */
    private var isModify: Boolean = false
    /**
     * 采购信息类
     */
    var orderDetail: BuyOrderDetail? = null
    /**
     * 订单Id
     */
    var purchaseId: String? = null

    /**
     * Backs the image grid. Its isEdit flag is set in returnPurchaseOrderDetail, so adding and
     * deleting images works only when images are enabled and the order can be edited.
     */
    private var uploadImageAdapter: UploadImageBigAdapter? = null
    /**
     * These settings flags are read once, when the activity is constructed, so a settings change
     * shows only after the screen is reopened.
     */
    //系统开关
    private val isOpenExtraCharge = PurchaseSettingsUtils.isOpenExtraCharge()
    private val isOpenCharge = PurchaseSettingsUtils.isOpenPurchaseCharge()
    private val isOpenPurchaseUser = PurchaseSettingsUtils.isOpenPurchaseUser()
    private val isOpenImage = PurchaseSettingsUtils.isOpenImage()
    private val isOpenFloor = PurchaseSettingsUtils.isOpenFloor()

    /* 商品 */
    var goodsList = arrayListOf<GoodsItem>()//商品列表
    /**
     * Boards, each holding its own product list. getAllProductList puts these products ahead of
     * goodsList, so board products come first in every total and share calculation.
     */
    private var boardList = arrayListOf<AgentPlateNumberEntity>()//板子列表
    /**
     * Entries restored from the server get path set to url and an empty localPath. Uploads add the
     * server url plus the original local path. buildBody sends only entries whose filename is not
     * empty.
     */
    private var uploadImageList = arrayListOf<UploadImageEntity>()
    /**
     * Media picked in the last picker session. returnUploadImageResult walks it by index and
     * uploads one image after another.
     */
    private var selectImage = arrayListOf<LocalMedia>()
    /* 塑料箱 */
    private val box_list = arrayListOf<PlasticBox>()//  塑料箱/框
    private val retreatBoxList = arrayListOf<PlasticBox>()//  退回塑料箱/框

    /**
     * Extra charges. Their sum is added in getTotalAmount, and countShareFee spreads it over the
     * products when isOpenShareFeeExtraCharge is on.
     */
    private val extraChargeList = arrayListOf<PurchaseExtraChargeEntity>()
    /**
     * Other charges. Their sum is displayed and can be shared over the products when
     * isOpenShareFeeCharge is on, but getTotalAmount does not add it.
     */
    private val chargeList = arrayListOf<PurchaseChargeEntity>()

    /**
     * 采购员
     */
    private var employee: Employee? = null
    /**
     * 车型
     */
    var carType: CarType? = null
    /**
     * 供应商
     */
    private var supplier: Supplier? = null
    /* 仓库 */
    var warehouse: Warehouse? = null
    /**
     * 多账户
     */
    private var accountList: List<Account>? = null
    /* 账户 */
    private var account = Account()
    /**
     * 采购订单商品
     */
    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodAdapter
    /**
     * Both share flags start from the loaded order (isShareCost and isShareCostBuy equal to "1").
     * They are overwritten by the "isOpenShareFee" result of the charge screens. If either is on,
     * both adapters show share fees and initGoodParams sends shareFee and totalCostAmount.
     */
    private var isOpenShareFeeExtraCharge = false
    private var isOpenShareFeeCharge = false
    /**
     * 采购订单商品板
     */
    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapter


    /**
     * 折扣金额
     */
    var discountPrice: String? = null//总共优惠的钱


    /**
     * Index of the board whose header button was last clicked. When isBoardSelectGood is true, the
     * goods picker result (4116) writes the selected products into this board.
     */
    private var initPlatePosition = 0
    /**
     * 待删除商品所在板的位置，-1 表示散单
     */
    private var initParentPlatePosition = 0
    /**
     * Index of the product inside its board, or inside goodsList when the parent position is -1.
     * showGoodEditDialog sets it, and returnDeleteGoodResult reads it after the server answers a
     * delete.
     */
    private var initSonPlatePosition = 0
    /* 是否可以编辑 */
    private var isCanChange = false
    /**
     * Read once when the activity is constructed, like the other switches, but public and mutable.
     * When it is off, initGoodsView skips the box total and the box row opens only the read-only
     * summary.
     */
    var isOpenMetarial = PurchaseSettingsUtils.isOpenMetarial()
    /**
     * Kept as a field so both the single-account picker and the multiple-account dialog can
     * dismiss the same bottom dialog.
     */
    private var dialogAccount: AlertDialog? = null
    /* 是否开启多账户 */
    private var isMultipleAccount = false  //多账户
    /*是否是分板收货*/
    private var isBoardSelectGood = false

    private fun getTotalExtraChargeAmount(): Double {
        var amount = 0.00
        for (extraCharge in extraChargeList) {
            amount += NumberUtils.toDouble(extraCharge.amount)
        }
        return amount
    }

    /**
     * Same summation over chargeList. The result is used for display and for sharing, never inside
     * getTotalAmount.
     */
    private fun getTotalChargeAmount(): Double {
        var amount = 0.00
        for (charge in chargeList) {
            amount += NumberUtils.toDouble(charge.amount)
        }
        return amount
    }


    /**
     * The fields from here down are public, so code outside this class can reach the printer
     * state.
     */
    var actions = arrayListOf<String>()
    var device: BluetoothDevice? = null
    var ymPrintData = ""
    var woyouService: IWoyouService? = null
    /**
     * Set from the loaded order: true whenever detail.batchNumber is not empty. It gates
     * batch-number input, adding boards to an order without boards, and sending suggestPrice and
     * batchNumber.
     */
    var isBatchOn = false// 批号开关
        private set
    /**
     * Passed to the goods picker and the edit dialog. In modify mode, showGoodEditDialog
     * overwrites it from orderDetail.isCanEditAmount before each edit.
     */
    var isCanEditAmount = false  //是否可以编辑应收金额
        private set

    /**
     * Registers with EventBus first; onDestroy removes the registration. Then it reads the intent
     * and wires every click listener and adapter. Nothing is rendered here: the order is loaded in
     * onLoad and shown by returnPurchaseOrderDetail.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        StatusBarUtils.setStatusBarTextColor(this, false)

        purchaseOrderDetailPresenter = PurchaseOrderDetailPresenter(this)

        // The id used by every later request on this order.
        purchaseId = intent.getStringExtra("object_id")
        // The hasExtra guard keeps the default false when the second start overload sends no flag.
        if (intent.hasExtra("object_boolean")) {
            isModify = intent.getBooleanExtra("object_boolean", false)
        }

        // Must run after isModify is read, because the title and the print and more icons depend
        // on it.
        initToolBarView()

        //供应商
        findViewById<LinearLayout>(R.id.ll_supplier).setOnClickListener {
            // The chosen supplier returns under request code 4131 with the "supplier" extra.
            SupplierSelectActivity.start(this, true)
        }
        //仓库
        findViewById<LinearLayout>(R.id.ll_warehouse).setOnClickListener {
            // Passes the current warehouse id. The choice returns under request code 4097 with the
            // "intent_warehouse" extra.
            WarehouseListActivity.startFilterWarehouse(
                this,
                warehouseId = warehouse?.warehouseId
            )
        }
        //商品
        findViewById<RoundTextView>(R.id.tv_product_add).setOnClickListener {
            // Goods are always picked for a warehouse, so the picker stays blocked until one is
            // set.
            if (TextUtils.isEmpty(warehouse?.warehouseId)) {
                ToastUtils.showShort("请先选择仓库")
                return@setOnClickListener
            }
            // Marks the next picker result (4116) as belonging to the loose list rather than to a
            // board.
            isBoardSelectGood = false
            GoodsListPurchaseActivity.start(
                this,
                warehouse?.warehouseId ?: "",
                goodsList,
                isBatchOn,
                isCanEditAmount,
                getProductSize(true)
            )
        }
        //退货记录
        findViewById<RoundLinearLayout>(R.id.tv_return_history).setOnClickListener {
            BuyReturnListActivity.start(this, purchaseId)
        }
        //选择日期
        findViewById<LinearLayout>(R.id.ll_date).setOnClickListener(
            PurchaseOrderDetailActivityDateClick(this)
        )
        //车牌号
        val etCarNumber = this.findViewById<EditText>(R.id.et_car_number)
        etCarNumber.filters = arrayOf(EmojiInputFilter())
        VehicleKeyboardHelper.bind(this.findViewById<EditText>(R.id.et_car_number))
        //批次
        val etBatchNumber = this.findViewById<EditText>(R.id.et_batch_number)
        // Emoji are rejected and the length is capped at 20 characters. buildBody later strips all
        // whitespace from this value.
        etBatchNumber.filters = arrayOf(EmojiInputFilter(), LengthInputFilter(20, "批次号"))
        findViewById<TextView>(R.id.tv_board_add).setOnClickListener {
            showBoardAddDialog()
        }
        findViewById<TextView>(R.id.tv_board_add_top).setOnClickListener {
            showBoardAddDialog()
        }
        //车型
        findViewById<LinearLayout>(R.id.ll_car_type).setOnClickListener {
            // The chosen vehicle type returns under request code 4472 with the "data" extra.
            CarTypeListActivity.start(this, carType?.vehicleTypeId)
        }
        //===================商品=====================
        findViewById<RecyclerView>(R.id.rv_goods).layoutManager = LinearLayoutManager(this)
        // BaseQuickAdapter keeps a reference to goodsList itself. Clearing or filling the list in
        // place and then calling notifyDataSetChanged is therefore enough to refresh it.
        purchaseOrderGoodAdapter = PurchaseOrderGoodAdapter(goodsList)
        findViewById<RecyclerView>(R.id.rv_goods).adapter = purchaseOrderGoodAdapter
        findViewById<RecyclerView>(R.id.rv_goods).isNestedScrollingEnabled = false
        //===================板号商品=====================
        findViewById<RecyclerView>(R.id.rv_board_goods).layoutManager = LinearLayoutManager(this)
        agentOrderGoodPlateAdapter = AgentOrderGoodPlateAdapter(boardList)
        agentOrderGoodPlateAdapter.isPurchase = true
        findViewById<RecyclerView>(R.id.rv_board_goods).adapter = agentOrderGoodPlateAdapter
        findViewById<RecyclerView>(R.id.rv_board_goods).isNestedScrollingEnabled = false

        // Editing is allowed only for an editable order or in modify mode. -1 as the parent
        // position marks a loose product.
        purchaseOrderGoodAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                if (!isCanChange && !isModify) {
                    return@OnItemClickListener
                }
                val goodsItem = goodsList[position]
                showGoodEditDialog(goodsItem, -1, position)
            }

        purchaseOrderGoodAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
                if (view.id == R.id.img_delete) {
                    val goodsItem = goodsList[position]
                    // In modify mode, an item that already has a server id is deleted through the
                    // presenter. It leaves the list only when returnDeleteGoodResult reports
                    // success. Items without an id were added locally, so they are removed at once
                    // and totals and shares are recalculated.
                    if (isModify && !goodsItem?.id.isNullOrEmpty()) {
                        purchaseOrderDetailPresenter.requestDeleteProduct(
                            purchaseId,
                            goodsItem?.id, goodsItem?.boardId
                        )
                    } else {
                        purchaseOrderGoodAdapter.remove(position)
                        initGoodsView()
                        countShareFee()
                    }
                }
            }

        // One listener serves all board header buttons. It records the clicked board in
        // initPlatePosition before dispatching on the view id.
        agentOrderGoodPlateAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                if (!isCanChange && !isModify) {
                    return@OnItemChildClickListener
                }
                initPlatePosition = position
                val boardEntity = adapter.getItem(position) as AgentPlateNumberEntity?
                when (view.id) {
                    R.id.tv_copy -> {
                        if (boardEntity != null) {
                            // The deep copy drops boardId and every product id, so buildBody sends
                            // the copy as a new board with new products. The copy is inserted
                            // right after the original board.
                            val cloneEntity = CloneObjectUtils.cloneObject(boardEntity)
                            cloneEntity.boardId = null
                            for (cloneEntityGoodItem in cloneEntity.product) {
                                cloneEntityGoodItem.id = null
                            }
                            boardList.add(position + 1, cloneEntity)
                            agentOrderGoodPlateAdapter.notifyDataSetChanged()
                        }
                    }
                    R.id.tv_product_add -> {
                        // A board needs a number, and the order needs a warehouse, before products
                        // can be picked for the board.
                        if (TextUtils.isEmpty(boardEntity?.boardNumber)) {
                            ToastUtils.showShort("请先输入板号")
                            return@OnItemChildClickListener
                        }
                        if (TextUtils.isEmpty(warehouse?.warehouseId)) {
                            ToastUtils.showShort("请先选择仓库")
                            return@OnItemChildClickListener
                        }
                        // Sends the 4116 result into boardList[initPlatePosition] instead of
                        // goodsList.
                        isBoardSelectGood = true
                        if (boardEntity != null) {
                            // If the board's product list is null, no picker is opened.
                            boardEntity.product?.let {
                                GoodsListPurchaseActivity.start(
                                    this,
                                    warehouse?.warehouseId ?: "",
                                    it,
                                    isBatchOn,
                                    isCanEditAmount,
                                    getProductSize(false)
                                )
                            }
                        }
                    }
                    R.id.iv_clear -> {
                        // Only the board number is cleared; its products stay. checkData validates
                        // board numbers with RegularUtils.isInputLimit before submitting.
                        boardEntity?.boardNumber = null
                        adapter.notifyItemChanged(position)
                    }
                    R.id.iv_delete -> {
                        showDeleteBoardDialog(position)
                    }
                }
            }

        // A separate listener for taps on a product row inside a board. It delivers both the board
        // index and the product index.
        agentOrderGoodPlateAdapter.setOnItemChildClickListener(object : AgentOrderGoodPlateAdapter.OnItemChildClickListener {
            override fun onClick(parentPosition: Int, position: Int) {
                if (!isCanChange && !isModify) {
                    return
                }
                val goodsItem = boardList[parentPosition].product[position]
                showGoodEditDialog(goodsItem, parentPosition, position)
            }
        })
        //折扣
        findViewById<RoundTextView>(R.id.tv_discount).setOnClickListener(
            PurchaseOrderDetailActivityDiscountClick(this)
        )

        // 塑料箱
        findViewById<LinearLayout>(R.id.ll_plastic_box).setOnClickListener {
            // When the order is editable and materials are on, the box list is fetched from the
            // server. Otherwise a read-only summary is built from the current lists.
            if ((isCanChange || isModify) && isOpenMetarial) {
                purchaseOrderDetailPresenter.getBoxList()
            } else {
                // Sent and returned boxes are merged into one row per metarialId. For example,
                // sent A×5, returned A×2 and returned B×1 give row A (count 5, reCount 2) and row
                // B (count 0, reCount 1). A merged row keeps the sent box's deposit subtotal.
                val boxDetailList = arrayListOf<PlasticBoxDetailEntity>()
                for (plasticBox in box_list) {
                    val boxEntity = PlasticBoxDetailEntity()
                    boxEntity.metarialId = plasticBox.metarialId
                    boxEntity.name = plasticBox.name
                    boxEntity.count = plasticBox.count
                    boxEntity.reCount = "0"
                    boxEntity.deposit = plasticBox.deposit
                    boxEntity.depositSubtotal = plasticBox.totalAmount
                    boxDetailList.add(boxEntity)
                }
                for (plasticBox in retreatBoxList) {
                    var isSame = false
                    // The first returned box added here makes the list non-empty, so later
                    // returned boxes go through the metarialId match below.
                    if (boxDetailList.isNullOrEmpty()) {
                        val boxEntity = PlasticBoxDetailEntity()
                        boxEntity.metarialId = plasticBox.metarialId
                        boxEntity.name = plasticBox.name
                        boxEntity.count = "0"
                        boxEntity.reCount = plasticBox.count
                        boxEntity.deposit = plasticBox.deposit
                        boxEntity.depositSubtotal = plasticBox.totalAmount
                        boxDetailList.add(boxEntity)
                    } else {
                        if (boxDetailList.size > 0) {
                            for (boxEntity in boxDetailList) {
                                if (plasticBox.metarialId == boxEntity.metarialId) {
                                    boxEntity.reCount = plasticBox.count
                                    isSame = true
                                    break
                                }
                            }
                        }
                        if (!isSame) {
                            val boxEntity = PlasticBoxDetailEntity()
                            boxEntity.metarialId = plasticBox.metarialId
                            boxEntity.name = plasticBox.name
                            boxEntity.count = "0"
                            boxEntity.reCount = plasticBox.count
                            boxEntity.deposit = plasticBox.deposit
                            boxEntity.depositSubtotal = plasticBox.totalAmount
                            boxDetailList.add(boxEntity)
                        }
                    }
                }
                BoxDetailActivity.start(this, boxDetailList)
            }
        }
        //额外费用
        findViewById<LinearLayout>(R.id.ll_extra_charge).setOnClickListener {
            // The extra-charge screen is editable only when the order is editable and the
            // extra-charge switch is on. Its result arrives under
            // Constant.REQUEST_CODE_EXTRA_CHARGE.
            PurchaseExtraChargeActivity.start(
                this,
                extraChargeList,
                (isCanChange || isModify) && isOpenExtraCharge,
                isBatchOn,
                isOpenShareFeeExtraCharge
            )
        }
        //费用
        findViewById<LinearLayout>(R.id.ll_charge).setOnClickListener {
            // Same pattern for other charges. The result comes back with request code 4195 and the
            // "ChargeList" extra.
            PurchaseChargeActivity.start(
                this,
                chargeList,
                (isCanChange || isModify) && isOpenCharge,
                isModify,
                isBatchOn,
                isOpenShareFeeCharge
            )
        }
        //图片
        uploadImageAdapter = UploadImageBigAdapter(uploadImageList)
        findViewById<RecyclerView>(R.id.rcy_image).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rcy_image).adapter = uploadImageAdapter
        // The add cell starts the permission check and the picker, whose result arrives under 188.
        // Delete removes the entry locally only, which also drops it from the next submitted body.
        uploadImageAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_add) {
                purchaseOrderDetailPresenter.judgePermission(uploadImageList)
            } else if (view.id == R.id.iv_delete) {
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        uploadImageAdapter?.setOnItemClickListener { adapter, _, i ->
            val item = adapter.getItem(i)
            if (item != null) {
                val mUrlList = ArrayList<LocalMedia>()
                uploadImageList.forEach {
                    val media = LocalMedia()
                    // Preview URLs carry the stored "sp_auth" value as the s query parameter. The
                    // preview opens at the tapped index and covers all images.
                    media.path = it.url + "?s=" + SpUtils.getString("sp_auth")
                    mUrlList.add(media)
                }
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .openExternalPreview(i, mUrlList)
            }
        }
        //采购员
        findViewById<LinearLayout>(R.id.ll_purchase_user).setOnClickListener {
            // Passes the shop id and the current buyer id. The chosen employee returns under
            // request code 4120.
            EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"), employee?.userId)
        }
        findViewById<LinearLayout>(R.id.ll_floor).setOnClickListener(
            PurchaseOrderDetailActivityFloorAmountClick(this)
        )
        //账户
        findViewById<LinearLayout>(R.id.ll_account).setOnClickListener {
            // The presenter fetches the accounts and calls returnAccountListData, which chooses
            // between the read-only detail and the picker.
            purchaseOrderDetailPresenter.getAccountList()
        }
        //操作
        findViewById<RoundTextView>(R.id.btn_operate).setOnClickListener(
            PurchaseOrderDetailActivityOperateClick(this)
        )
        // Sizes the three bottom controls once the layout has been inflated.
        calOperatorButtonWidth()
    }

    /**
     * 底部操作按钮宽度匹配
     */
    private fun calOperatorButtonWidth() {
        // Splits the screen width into three equal widths with four 12dp gaps. For example, a
        // 1080px screen at 3px per dp gives (1080 - 4×36) / 3 = 312px each for ll_floor,
        // ll_account and btn_operate.
        var margin = DensityUtil.dip2px(this, 12f)
        val width = (DensityUtil.getWidth() - margin * 4) / 3
        var params: LinearLayout.LayoutParams = findViewById<LinearLayout>(R.id.ll_floor).layoutParams as LinearLayout.LayoutParams
        params.width = width
        findViewById<LinearLayout>(R.id.ll_floor).layoutParams = params

        params = findViewById<LinearLayout>(R.id.ll_account).layoutParams as LinearLayout.LayoutParams
        params.width = width
        findViewById<LinearLayout>(R.id.ll_account).layoutParams = params

        params = findViewById<RoundTextView>(R.id.btn_operate).layoutParams as LinearLayout.LayoutParams
        params.width = width
        findViewById<RoundTextView>(R.id.btn_operate).layoutParams = params
    }


    /**
     * Loads the order; the presenter answers through returnPurchaseOrderDetail. It is also called
     * after a sell-out and when request codes 4179, 4357 or 4421 return RESULT_OK. Each call
     * re-renders everything from server data, so unsaved local edits are dropped.
     */
    override fun onLoad() {
        purchaseOrderDetailPresenter.getPurchaseOrderDetail(purchaseId)
    }

    /**
     * 沉浸式
     */
    private fun initToolBarView() {
        // Title and toolbar icons depend on isModify. In modify mode the print and more buttons
        // are hidden.
        findViewById<ImageView>(R.id.img_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = if (isModify) "采购改单" else "采购详情"
        findViewById<ImageView>(R.id.img_print).visibility = if (isModify) View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.img_more).visibility = if (isModify) View.GONE else View.VISIBLE

        //打印
        findViewById<ImageView>(R.id.img_print).setOnClickListener {
            print()
        }

        //扩展
        findViewById<ImageView>(R.id.img_more).setOnClickListener {
            showShareExtensionPop()
        }



        //动态设置状态栏高度
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        var layoutParams: LinearLayout.LayoutParams = findViewById<View>(R.id.view_status1).layoutParams as LinearLayout.LayoutParams
        layoutParams.height = statusBarHeight
        findViewById<View>(R.id.view_status1).layoutParams = layoutParams
        layoutParams = findViewById<View>(R.id.view_status2).layoutParams as LinearLayout.LayoutParams
        layoutParams.height = statusBarHeight
        findViewById<View>(R.id.view_status2).layoutParams = layoutParams

        //监听滚动，动态变换toolbar样式
        findViewById<NestedScrollView>(R.id.nsv_view).setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            when {
                scrollY > 0 && scrollY <= mMaxScrollHeight -> {
                    mCurrentState = BaseActivity.State.SCROLLING
                    val fraction = scrollY * 1.0f / mMaxScrollHeight
                    findViewById<LinearLayout>(R.id.view_head).setBackgroundColor(Color.WHITE)
                    StatusBarUtils.setStatusBarTextColor(this as Activity, true)
                    findViewById<TextView>(R.id.tv_title).setTextColor(resources.getColor(R.color.color_111928))
                    findViewById<ImageView>(R.id.img_back).setImageResource(R.mipmap.icon_back_black_48)
                    findViewById<ImageView>(R.id.img_print).setImageResource(R.mipmap.icon_print_black_48)
                    findViewById<ImageView>(R.id.img_more).setImageResource(R.mipmap.icon_more_black_48)
                    findViewById<LinearLayout>(R.id.view_head).alpha = fraction
                }
                scrollY == 0 -> {
                    mCurrentState = BaseActivity.State.EXPANDED
                    StatusBarUtils.setStatusBarTextColor(this as Activity, false)
                    findViewById<ImageView>(R.id.img_back).setImageResource(R.mipmap.icon_back_white_48)
                    findViewById<ImageView>(R.id.img_print).setImageResource(R.mipmap.icon_print_white_48)
                    findViewById<ImageView>(R.id.img_more).setImageResource(R.mipmap.icon_more_white_48)
                    findViewById<TextView>(R.id.tv_title).setTextColor(resources.getColor(R.color.white))
                    findViewById<LinearLayout>(R.id.view_head).alpha = 1f
                    findViewById<LinearLayout>(R.id.view_head).setBackgroundColor(Color.TRANSPARENT)
                }
                else -> {
                    // The restyle runs once, on entering COLLAPSED, rather than on every scroll
                    // event past the limit.
                    if (mCurrentState != BaseActivity.State.COLLAPSED) {
                        findViewById<LinearLayout>(R.id.view_head).setBackgroundColor(Color.WHITE)
                        StatusBarUtils.setStatusBarTextColor(this as Activity, true)
                        findViewById<TextView>(R.id.tv_title).setTextColor(resources.getColor(R.color.color_111928))
                        findViewById<ImageView>(R.id.img_back).setImageResource(R.mipmap.icon_back_black_48)
                        findViewById<ImageView>(R.id.img_print).setImageResource(R.mipmap.icon_print_black_48)
                        findViewById<ImageView>(R.id.img_more).setImageResource(R.mipmap.icon_more_black_48)
                        findViewById<LinearLayout>(R.id.view_head).alpha = 1f
                    }
                    mCurrentState = BaseActivity.State.COLLAPSED
                }
            }
        }
    }

    /**
     * Renders a freshly loaded order and resets every local list from it. Edit rights come from
     * two sources: isModify from the intent and isCanChange from state "3". Most widgets are
     * enabled for either one. In modify mode, changing supplier and warehouse and adding loose
     * goods also need isBatchOn.
     */
    fun returnPurchaseOrderDetail(detail: BuyOrderDetail) {
        orderDetail = detail
        // The warehouse is rebuilt from the detail. Its type decides whether the driver,
        // apply-number and batch rows appear.
        warehouse = Warehouse(detail.warehouseId, detail.warehouseName, detail.warehouseType)
        isCanChange = detail.state == "3"
        // Batch mode is inferred from the order itself: any non-empty batch number turns it on.
        isBatchOn = !detail.batchNumber.isNullOrEmpty()
        isOpenShareFeeCharge = detail.isShareCostBuy == "1"
        isOpenShareFeeExtraCharge = detail.isShareCost == "1"

        // The apply-number row shows only for a type "2" warehouse, with "-" when the number is
        // empty.
        if (detail.warehouseType == "2") {
            ll_apply_no.visibility = View.VISIBLE
            tv_apply_no.text = if (detail.applyNo.isNullOrEmpty()) "-" else detail.applyNo
        } else {
            ll_apply_no.visibility = View.GONE
        }

        // actions is rebuilt on every load, so repeated loads do not pile up entries. Modify mode
        // offers only SAVE.
        actions.clear()
        if (isModify) {
            actions.add("SAVE")
        } else {
            detail.actions?.let { actions.addAll(it) }
            // QUALITY_CREATE is added locally for state "0" orders whose qualityAuth is "1".
            // FINISH or FINISH_CANCEL may be appended further down.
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
            // In the read-only view, only state "0" orders keep the operate button, and not when
            // the warehouse is of type "2".
            if (detail.state == "0") {
                if (detail.isReturn) tv_return_history.visibility = View.VISIBLE
                else tv_return_history.visibility = View.GONE
                // With batch mode on and a known isFinish, "1" offers FINISH_CANCEL and any other
                // value offers FINISH.
                if (isBatchOn && !detail.isFinish.isNullOrEmpty()) {
                    if (detail.isFinish == "1") actions.add("FINISH_CANCEL")
                    else actions.add("FINISH")
                }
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
        // Reads as (isBatchOn && isModify) || isCanChange, because && binds tighter than ||.
        tv_discount.visibility = if (isBatchOn && isModify || isCanChange) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Modify mode or state "0" uses the sales icon, state "3" the ic_draft_status_white icon,
        // and any other state the revoke icon.
        val statusIcon = if (isModify || detail.state == "0") {
            ContextCompat.getDrawable(this, R.mipmap.ic_sales_status_white)
        } else if (detail.state == "3") {
            ContextCompat.getDrawable(this, R.mipmap.ic_draft_status_white)
        } else {
            ContextCompat.getDrawable(this, R.mipmap.ic_revoke_status_white)
        }
        // Supplier and warehouse stay locked in modify mode unless batch mode is on. This matches
        // the arrow drawables set below.
        ll_supplier?.isEnabled = isCanChange || (isModify && isBatchOn)
        ll_warehouse?.isEnabled = isCanChange || (isModify && isBatchOn)
        ll_date?.isEnabled = isCanChange || isModify
        et_car_number?.isEnabled = isCanChange || isModify
        // The editable batch row shows only outside type "2" warehouses. The read-only batch row
        // shows for batch orders or for any type "2" warehouse.
        ll_batch_number?.visibility = if (isBatchOn && warehouse?.type != "2") View.VISIBLE else View.GONE
        line_batch?.visibility = if (isBatchOn && warehouse?.type != "2") View.VISIBLE else View.GONE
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
            // An order saved with boards keeps showing its board section. The section is hidden
            // only when the order has no boards and cannot be edited.
            ll_board_goods.visibility = if ((detail.boardList.isNullOrEmpty() && isModify.not() && isCanChange.not())) {
                View.GONE
            } else {
                View.VISIBLE
            }
            tv_board_add.visibility = if (isModify || isCanChange) View.VISIBLE else View.GONE

            boardList.clear()
            // When beforePrice is positive, the displayed price is swapped. For price 8 and
            // beforePrice 10, buyTemporaryPrice becomes 8 and price becomes 10. Loose products get
            // the same swap below.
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

            agentOrderGoodPlateAdapter.isCanEdit = isCanChange || isModify
            agentOrderGoodPlateAdapter.isBatchOn = isBatchOn
            agentOrderGoodPlateAdapter.isOpenShareFee = isOpenShareFeeCharge || isOpenShareFeeExtraCharge
            agentOrderGoodPlateAdapter.notifyDataSetChanged()
        } else {
            // Without boards on the order, boards can still be added when the system board switch,
            // batch mode and edit rights are all on.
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
        tv_product_add.visibility = if (isCanChange || isBatchOn && isModify) View.VISIBLE else View.GONE
        goodsList.clear()
        detail.products?.apply {
            forEach {
                if (NumberUtils.toDouble(it.beforePrice) > 0) {
                    it.buyTemporaryPrice = it.price
                    it.price = it.beforePrice
                }
            }
            goodsList.addAll(this)
        }
        purchaseOrderGoodAdapter.isBatchOn = isBatchOn
        // The delete button on loose rows shows for state "3" orders, or for batch orders in
        // modify mode.
        purchaseOrderGoodAdapter.showDelete = detail.state == "3" || isModify && isBatchOn
        purchaseOrderGoodAdapter.isOpenShareFee = isOpenShareFeeCharge || isOpenShareFeeExtraCharge
        purchaseOrderGoodAdapter.notifyDataSetChanged()
        //显示优惠金额
        discountPrice = detail.discountValue
        // discountPrice is kept as the raw string. count, getTotalAmount and countShareFee
        // subtract it, and buildBody sends it only when it is positive.
        if (!TextUtils.isEmpty(detail.discountValue)) {
            // The discount is shown negated, so a discountValue of "10" reads as -10. If
            // discountValue is empty, zero is shown.
            tv_discounts_price.text = ((-1) * NumberUtils.toDouble(discountPrice)).formatMoneyText()
        } else {
            tv_discounts_price.text = 0.0.formatMoneyText()
        }
        /* 显示塑料箱 */
        box_list.clear()
        retreatBoxList.clear()
        // Each material row can feed both lists. A non-empty count becomes a sent box, and a
        // non-empty returnCount becomes a returned box with the same metarialId.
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
        // The extra-charge row shows when the order has extra charges or charges can be added. The
        // flag it yields also decides the combined fee block below.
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
        // ll_fee is the editable fee block and ll_fee2 the read-only one. The divider shows only
        // when both fee rows are visible.
        ll_fee.visibility = if ((isModify || isCanChange) && (showFee || showCharge)) View.VISIBLE else View.GONE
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
        // The editable buyer row shows when a buyer is set or one can be chosen. The read-only row
        // needs only a buyer or the buyer switch.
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

        // INVISIBLE rather than GONE keeps the floor control's width in the bottom row, so
        // ll_account and btn_operate do not move.
        if (NumberUtils.toDouble(detail.floorAmount) != 0.0 || isOpenFloor && (isCanChange || isModify)) {
            ll_floor.visibility = View.VISIBLE
            tv_floor_amount.text = detail.floorAmount.formatMoneyText(false)
        } else {
            ll_floor.visibility = View.INVISIBLE
        }

        // A multiple-account order keeps its per-account split in accountList. Otherwise the
        // single account is filled in, and an empty or "0" id is treated as credit with
        // accountTypeId "credit".
        isMultipleAccount = detail.moreAccountFlag == "1"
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
            if (!TextUtils.isEmpty(account.accountId) && "0" != account.accountId) {
                account.name = detail.accountName
            } else {
                account.name = "赊账"
                account.accountTypeId = "credit"
            }
            // For a single account, the paid amount is the stored price. returnAccountListData
            // later matches server accounts against this account.
            account.price = detail.paidAmount

            tv_account_value.text = account.name
        }


        // Refreshes visibility and totals now that the lists are filled. Shares are not
        // recalculated here, so the shareFee values are shown as loaded.
        initGoodsView()
    }

    /**
     * Appends an empty board with the entered number. checkData rejects the order at submit until
     * products are picked for this board.
     */
    private fun showBoardAddDialog() {

        PlateNumberAddDialog().apply {
            setRightListener(object : PlateNumberAddDialog.RightListener {
                override fun onClick(plateNumber: String) {

                    val orderBoardModel =
                        AgentPlateNumberEntity().apply {
                            boardNumber = plateNumber
                        }
                    boardList.add(orderBoardModel)
                    agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    initGoodsView()

                }
            })
        }.show(supportFragmentManager, "dialog")
    }

    /**
     * Removing a board also removes its products, so totals and shares are recalculated
     * afterwards.
     */
    private fun showDeleteBoardDialog(position: Int) {
        MaterialDialog.Builder(this)
            .title("提示")
            .content(
                "删除此板号，里面的商品也会同时删除，确定删除？"
            )
            .positiveText("确定")
            .negativeText("取消")
            .onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {

                    agentOrderGoodPlateAdapter.remove(position)
                    initGoodsView()
                    countShareFee()

                }

            }).show()
    }


    /**
     * Recomputes everything that depends on which lists hold products: the box total (only when
     * materials are on), section visibility, and the totals through count. It runs after every
     * add, removal or edit of products.
     */
    private fun initGoodsView() {
        if (isOpenMetarial) {
            countProductBox()
        }
        if (goodsList.isEmpty()) {
            findViewById<RecyclerView>(R.id.rv_goods).visibility = View.GONE
            findViewById<View>(R.id.line_product).visibility = View.GONE
        } else {

            findViewById<RecyclerView>(R.id.rv_goods).visibility = View.VISIBLE
            findViewById<View>(R.id.line_product).visibility = View.VISIBLE
        }
        if (boardList.isEmpty()) {
            findViewById<RecyclerView>(R.id.rv_board_goods).visibility = View.GONE
        } else {

            findViewById<RecyclerView>(R.id.rv_board_goods).visibility = View.VISIBLE

        }
        // With no products at all, the total, discount, control and bottom sections are hidden.
        if (goodsList.isEmpty() && boardList.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_product_total).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_discount).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_control_view).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
        } else {

            findViewById<LinearLayout>(R.id.ll_product_total).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_discount).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_control_view).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
        }
        count()

    }

    /**
     * Spreads the enabled charges over all products and writes each product's shareFee, then its
     * totalCostAmount. It changes the GoodsItem objects inside boardList and goodsList, because
     * getAllProductList returns a new list holding the same objects.
     */
    fun countShareFee() {
        // Only charge kinds whose share switch is on are added. With both switches off the amount
        // to share is 0, and every share comes out as zero.
        var shareExtraCharge = 0.0
        if (isOpenShareFeeExtraCharge) {
            shareExtraCharge += getTotalExtraChargeAmount()
        }
        if (isOpenShareFeeCharge) {
            shareExtraCharge += getTotalChargeAmount()
        }
        // By amount, each product's share follows its amount after its part of the discount.
        // Suppose getGoodsTotalPrice gives 100 for amounts 60 and 40, the discount is 10 and 20 is
        // to be shared. Then amountTotal is 90. A nets 60 - 6 = 54 and gets 20 × 54 / 90 = 12; B
        // nets 36 and gets 8.
        if (PurchaseSettingsUtils.getShareCostType() == "0") {//按金额
            val amountTotal =
                GoodUtil.getGoodsTotalPrice(getAllProductList()) - NumberUtils.toDouble(discountPrice)
            getAllProductList().map {

                val amount =
                    if (GoodUtil.getGoodsTotalPrice(getAllProductList()) == 0.0) {
                        0.0
                    } else {
                        NumberUtils.div(
                            NumberUtils.toString(it.amount),
                            GoodUtil.getGoodsTotalPrice(getAllProductList())
                        )
                    }
                val discount =
                    NumberUtils.mul(amount, NumberUtils.toString(discountPrice))

                val aa = NumberUtils.sub(
                    NumberUtils.toString(it.amount), discount
                )
                // A net total of zero sets every share to "0" instead of dividing by zero.
                if (amountTotal == 0.0) {
                    it.shareFee = "0"
                } else {
                    it.shareFee = NumberUtils.toStringDecimal(
                        NumberUtils.mul(
                            shareExtraCharge, NumberUtils.div(
                                aa, amountTotal
                            )
                        )
                    )
                }


            }
        } else if (PurchaseSettingsUtils.getShareCostType() == "1") {//按比例

            // By ratio, shares follow each product's shareRatio: ratios 1 and 2 with 30 to share
            // give 10 and 20. Any other share cost type leaves the shares as they are, but the
            // correction below still runs.
            var shareRatioTotal = 0.0
            getAllProductList().map {
                shareRatioTotal += NumberUtils.toDouble(it.shareRatio)
            }
            getAllProductList().map {

                if (shareRatioTotal == 0.0) {

                    it.shareFee = "0"
                } else {
                    it.shareFee = NumberUtils.toStringDecimal(
                        NumberUtils.mul(
                            shareExtraCharge, NumberUtils.div(
                                NumberUtils.toString(it.shareRatio),
                                shareRatioTotal
                            )
                        )
                    )
                }


            }

        }
        // After rounding, the shares can miss the amount to share. The whole difference is moved
        // onto the last element of getAllProductList: the last loose product if there is one,
        // otherwise the last product of the last board. If three shares of 20 round to 6.67 each,
        // they sum to 20.01 and the last becomes 6.66.
        var shareFeeTotal = 0.0
        getAllProductList().map {
            shareFeeTotal += NumberUtils.toDouble(it.shareFee)
        }
        // The rounding difference is put on the last product
        if (getAllProductList().isNotEmpty() && shareFeeTotal > shareExtraCharge) {
            getAllProductList()[getAllProductList().size - 1].apply {
                shareFee =
                    NumberUtils.toStringDecimal(
                        NumberUtils.toDouble(shareFee) - (shareFeeTotal - shareExtraCharge)
                    )
            }
        } else if (getAllProductList().isNotEmpty() && shareFeeTotal < shareExtraCharge) {
            getAllProductList()[getAllProductList().size - 1].apply {

                shareFee =
                    NumberUtils.toStringDecimal(
                        shareExtraCharge - shareFeeTotal + NumberUtils.toDouble(shareFee)
                    )

            }
        }
        // Cost totals are refreshed after shares are final, for loose goods and board products
        // alike.
        calCostAmount()
        agentOrderGoodPlateAdapter.notifyDataSetChanged()
        purchaseOrderGoodAdapter.notifyDataSetChanged()


    }

    /**
     * Sets totalCostAmount to amount plus shareFee for every product, for example 60 + 12 = 72. It
     * does not recompute shares, so callers run countShareFee first when shares may be out of
     * date.
     */
    private fun calCostAmount() {
        getAllProductList().map {
            it.totalCostAmount = NumberUtils.toStringDecimal(
                NumberUtils.toDouble(it.amount) + NumberUtils.toDouble(
                    it.shareFee
                )
            )
        }


    }

    /**
     * Shows sent deposits minus returned deposits; for example, 50 - 20 is shown as "¥ 30" in
     * NumberUtils.toStringDecimal format.
     */
    private fun countProductBox() {
        val sub = NumberUtils.sub(
            GoodUtil.getBoxTotalAmount(box_list),
            GoodUtil.getBoxTotalAmount(retreatBoxList)
        )

        findViewById<TextView>(R.id.tv_plastic_box_amount).text =
            "¥ ${NumberUtils.toStringDecimal(sub)}"

    }

    /**
     * Refreshes the displayed totals from the current lists. The product total is the goods total
     * minus the discount. The order total comes from getTotalAmount, with the floor amount read
     * back from the text of tv_floor_amount.
     */
    fun count() {
        val productTotal =
            GoodUtil.getGoodsTotalPrice(getAllProductList()) -
                    NumberUtils.toDouble(discountPrice)
        findViewById<TextView>(R.id.tv_product_total_amount).text =
            NumberUtils.toString(productTotal).formatMoneyText(
                true, 0.75f
            )

        findViewById<TextView>(R.id.tv_extra_charge_amount).text =
            "¥" + NumberUtils.toString(getTotalExtraChargeAmount(), 2)
        findViewById<TextView>(R.id.tv_charge_amount).text =
            "¥" + NumberUtils.toString(getTotalChargeAmount(), 2)
        findViewById<TextView>(R.id.tv_total_amount).text =
            NumberUtils.toString(
                getTotalAmount(
                    NumberUtils.toDouble(
                        findViewById<TextView>(R.id.tv_floor_amount)
                    )
                )
            ).formatMoneyText()
    }

    /**
     * Goods minus discount, plus sent box deposits, minus returned box deposits, plus extra
     * charges, minus floorAmount; chargeList is not added. For goods 100, discount 10, boxes 20
     * and 5, extra 8 and floor 3, the result is 110. buildBody also sends this value as the paid
     * amount for a single real account.
     */
    fun getTotalAmount(floorAmount: Double): Double =
        GoodUtil.getGoodsTotalPrice(getAllProductList()) -
                NumberUtils.toDouble(discountPrice) +
                GoodUtil.getBoxTotalAmount(box_list) -
                GoodUtil.getBoxTotalAmount(retreatBoxList) +
                getTotalExtraChargeAmount() - floorAmount


    /**
     * Collects all boards first, then the loose goods, into a new list. The list shares the
     * GoodsItem objects, so setting a field on an element changes the stored product.
     */
    fun getAllProductList(): ArrayList<GoodsItem> {
        val shopCarGoodItems = arrayListOf<GoodsItem>()
        boardList.map {
            shopCarGoodItems.addAll(it.product)
        }
        shopCarGoodItems.addAll(goodsList)
        return shopCarGoodItems
    }

    /**
     * 采购单编辑商品
     */
    private fun showGoodEditDialog(goodsItem: GoodsItem?, parentPosition: Int, position: Int) {
        // Remembers where the product sits, so returnDeleteGoodResult can remove it after a
        // server-side delete. A parentPosition of -1 means goodsList.
        initParentPlatePosition = parentPosition
        initSonPlatePosition = position
        if (isModify) {
            //当为修改采购单逻辑时,判断可否可以改价
            isCanEditAmount = "1" == orderDetail?.isCanEditAmount//1可编辑，0不可编辑
        }
        // The first callback saves edits and the second deletes the product. Both end with
        // initGoodsView refreshing visibility and totals.
        PurchaseGoodEditDialog()
                .showDialogForPurchase(this, goodsItem, isBatchOn,
                        isCanEditAmount, true, isModify, isOpenShareFeeCharge || isOpenShareFeeExtraCharge,
                        isBatchOn).setOnClickListener({ count, weight, tare, price, commission, suggestPrice,
                                                        sourceCode, amount, unitId, unitLevel, unitName, shareFee ->
                    // 金额改了而分摊费用没改时,重新计算分摊费用
                    val shareFee_changed = (NumberUtils.toDouble(amount) != NumberUtils.toDouble(goodsItem?.amount)) &&
                            (NumberUtils.toDouble(shareFee) == NumberUtils.toDouble(goodsItem?.shareFee))
                    // For example, changing the amount from 60 to 80 while the share stays 12
                    // triggers a full countShareFee over all products. If the user changes the
                    // share itself, the typed value is kept and no other product's share moves.
                    goodsItem?.let {
                        it.packageValue = count
                        it.weight = weight
                        it.tare = tare
                        it.price = price
                        it.buyCommission = commission
                        it.suggestPrice = suggestPrice
                        it.sourceCode = sourceCode
                        it.amount = amount
                        // Unit fields are taken from the dialog only for fixed multi-unit
                        // products, matching what initGoodParams sends.
                        if (TransformUtil.isFixedMultiUnit(it.isFixed)) {
                            it.unitId = unitId
                            it.unitLevel = unitLevel
                            it.unitName = unitName
                        }
                        if (shareFee_changed) {
                            countShareFee()
                        } else {
                            it.shareFee = shareFee
                        }
                        // Runs after either branch, so totalCostAmount follows the new amount or
                        // the new share.
                        calCostAmount()
                        if (parentPosition != -1) {
                            agentOrderGoodPlateAdapter.notifyDataSetChanged()
                        } else {
                            purchaseOrderGoodAdapter.notifyDataSetChanged()
                        }
                        initGoodsView()
                    }
                },
                        {
                            if (isModify && !goodsItem?.id.isNullOrEmpty()) {
                                //region修改采购单中
                                //在保存时有id的是老数据，无id的是新数据，新数据不调用删除接口，本地直接删除
                                purchaseOrderDetailPresenter.requestDeleteProduct(
                                        purchaseId, goodsItem?.id, goodsItem?.boardId)
                                //endregion
                            } else {
                                //region 开单中
                                if (parentPosition != -1) {
                                    //region 代采
                                    boardList[parentPosition].product.removeAt(position)
                                    agentOrderGoodPlateAdapter.notifyDataSetChanged()
                                    //endregion
                                } else {
                                    purchaseOrderGoodAdapter.remove(position)
                                }
                                initGoodsView()
                                //endregion
                                countShareFee()
                            }
                        })
                .show()

    }

    /**
     * Receives the full box list and builds two separate deep copies, one for sent and one for
     * returned boxes, so edits to one in the dialog cannot change the other. Each copy takes count
     * and deposit from the current box with the same metarialId. If A and B are offered and
     * box_list holds A×3, sent A starts at 3 and B keeps its offered values.
     */
    fun returnBoxData(list: List<PlasticBox>) {
        //传入前要复制
        val productBoxList = arrayListOf<PlasticBox>()
        productBoxList.clear()
        productBoxList.addAll(CloneObjectUtils.cloneObject(list) as List<PlasticBox>)

        val returnBoxList = arrayListOf<PlasticBox>()
        returnBoxList.clear()
        returnBoxList.addAll(CloneObjectUtils.cloneObject(list) as List<PlasticBox>)

        for (item in productBoxList) {
            for (index in 0 until box_list.size) {
                if (box_list[index].metarialId == item.metarialId) {
                    item.count = box_list[index].count
                    item.deposit = box_list[index].deposit
                    break
                }
            }
        }

        for (pBox in returnBoxList) {
            for (index in 0 until retreatBoxList.size) {
                if (retreatBoxList[index].metarialId == pBox.metarialId) {
                    pBox.count = retreatBoxList[index].count
                    pBox.deposit = retreatBoxList[index].deposit
                    break
                }
            }
        }
        showBoxDialog(productBoxList, returnBoxList)
    }

    /**
     * Confirm replaces both box lists as a whole and refreshes the box total and the order total.
     * Box deposits play no part in countShareFee, so shares are left alone.
     */
    private fun showBoxDialog(plasticBoxes: MutableList<PlasticBox>, returnBoxList: ArrayList<PlasticBox>) {
        val boxDialog = PurchaseBoxDialog()
        boxDialog.createDialog(this, plasticBoxes, returnBoxList).show()
        boxDialog.setOnClickListener(object : PurchaseBoxDialog.OnClickListener {
            override fun onConfirm(list: MutableList<PlasticBox>, retreatBoxList: MutableList<PlasticBox>) {
                box_list.clear()
                box_list.addAll(list)
                this@PurchaseOrderDetailActivity.retreatBoxList.clear()
                this@PurchaseOrderDetailActivity.retreatBoxList.addAll(retreatBoxList)
                countProductBox()
                count()
            }
        })
    }

    /**
     * Original path of the picked media, stored as localPath after the upload.
     */
    private fun getImagePrimaryPath(position: Int): String {
        val media = selectImage[position]
        return media.path
    }

    private fun getImagePath(position: Int): String {
        // The second condition reduces to isCompressed, so the compressed file is used whenever
        // compression happened.
        val media = selectImage[position]
        // 1.media.isCompressed -> 判断是否压缩过,为true时路径是压缩后的路径
        // 2.media.isCut -> 开启裁剪功能时,判断是否裁剪过,裁剪过返回true
        val path: String = when {
            media.isCut && !media.isCompressed -> media.cutPath
        // 裁剪过
            media.isCompressed || media.isCut && media.isCompressed -> media.compressPath
        // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            else -> media.path
        }
        return path
    }

    /**
     * Called when the image at the given position has uploaded. It records the server url and
     * filename, then uploads the next picked image, so images go up one at a time in picker order.
     * The chain ends after the last index.
     */
    fun returnUploadImageResult(position: Int, t: Map<String, String>) {
        val uploadImageEntity = UploadImageEntity()
        uploadImageEntity.path = t["url"]
        uploadImageEntity.url = t["url"]
        uploadImageEntity.localPath = getImagePrimaryPath(position)
        uploadImageEntity.filename = t["filename"] ?: ""
        uploadImageList.add(uploadImageEntity)
        uploadImageAdapter?.notifyDataSetChanged()
        if (selectImage.size > position + 1) {
            purchaseOrderDetailPresenter.uploadImageData(position + 1,
                    getImagePath(position + 1))
        }
    }

    /**
     * Read-only orders get a detail dialog of the accounts used; editable orders get the picker.
     * In the detail view, a credit order shows one credit row priced "0". A multiple-account order
     * shows the saved accounts found in the server list, with their type copied over. A single
     * account shows its one matching row.
     */
    fun returnAccountListData(list: List<Account>) {
        if (!(isCanChange || isModify)) {
            val detailList = arrayListOf<Account>()
            if (!isMultipleAccount && account.accountTypeId == "credit") {
                //region 记入信用账户
                val detail = Account()
                detail.name = account.name
                detail.accountTypeId = "credit"
                detail.price = "0"
                detailList.add(detail)
                //endregion
            } else {
                for (item in list) {
                    if (isMultipleAccount) {
                        //region 多账户
                        accountList?.forEach {
                            if (item.accountId == it.accountId) {
                                it.accountTypeId = item.accountTypeId
                                detailList.add(it)
                            }
                        }
                        //endregion
                    } else {
                        val detail = Account()
                        if (item.accountId == account.accountId) {
                            detail.name = account.name
                            detail.accountTypeId = item.accountTypeId
                            detail.price = account.price
                            detailList.add(detail)
                        }
                    }
                }
            }
            AccountDetailDialog(this, detailList).show()
            return
        }
        // The picker cannot be cancelled by outside touch. Close, return, or choosing a single
        // account dismisses it.
        dialogAccount = BottomDialogUtils.showDialog(activity, R.layout.dialog_account_selelct)
        dialogAccount?.setCancelable(false)
        val view = dialogAccount?.findViewById<View>(R.id.vg_root)
        if (view != null) {
            val ivClose = view.findViewById<ImageView>(com.iyuhu.trade.erp.R.id.iv_close)
            val recyclerView = view.findViewById<RecyclerView>(com.iyuhu.trade.erp.R.id.recycler_view)
            val tvReturn = view.findViewById<TextView>(R.id.tv_return)
            val accountSelectDialogAdapter = AccountSelectDialogAdapter(list)
            accountSelectDialogAdapter.setAccountId(account.accountId)

            recyclerView.addItemDecoration(SpacesItemDecoration(2, SizeUtils.dp2px(12f), true))
            recyclerView.layoutManager = GridLayoutManager(this, 2)
            recyclerView.adapter = accountSelectDialogAdapter

            ivClose.setOnClickListener {
                dialogAccount?.dismiss()
            }
            tvReturn.setOnClickListener {
                dialogAccount?.dismiss()
            }
            accountSelectDialogAdapter.setOnItemClickListener { _, _, position ->
                val detail: Account = list[position]
                // The "more" entry opens the multiple-account dialog instead of selecting an
                // account. Any other entry becomes the single account and ends multiple-account
                // mode.
                if (detail.accountId == "more") {
                    showMultipleAccountList(list)
                } else {
                    isMultipleAccount = false
                    account = detail
                    findViewById<TextView>(R.id.tv_account_value).text =
                            account.name
                    dialogAccount?.dismiss()
                }
            }
            // When the order already uses several accounts, the multiple-account dialog opens on
            // top right away.
            if (isMultipleAccount) {
                //如果原来是多账户,直接弹出多账户界面
                showMultipleAccountList(list)
            }
        }
    }

    /**
     * Gives the dialog the current order total so the split is made against it. Confirming stores
     * the split and closes the bottom picker. The local name account hides the field of the same
     * name inside this method.
     */
    private fun showMultipleAccountList(list: List<Account>) {
        val account = KeyboardHelper_MultipleAccount()
        val mDialog = account.createDialog(this, list, accountList,
                getTotalAmount(NumberUtils.toDouble(tv_floor_amount)), true)
        mDialog.setOnClickListener(object : KeyboardHelper_MultipleAccount.OnClickListener {
            override fun onConfirm(list: List<Account>) {
                accountList = list
                isMultipleAccount = true
                tv_account_value.text = "多账户"
                dialogAccount?.dismiss()
            }
        })
        mDialog.show()
    }

    /**
     * 提交前数据的校验
     */
    fun checkData(): Boolean {
        // Checks run in order and stop at the first failure with a toast: supplier, warehouse,
        // date, at least one product anywhere, every board numbered and non-empty, and a batch
        // number in batch mode.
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
        // and is the non-short-circuit form. Both sides only read list sizes, so the result is the
        // same as with &&.
        if (goodsList.isEmpty() and boardList.isEmpty()) {
            ToastUtils.show("请添加商品")
            return false
        }
        for (i in 0 until boardList.size) {
            if (!RegularUtils.isInputLimit(boardList[i].boardNumber)) {
                ToastUtils.showShort("板号只允许输入中文、字母或阿拉伯数字")
                return false
            }
            if (boardList[i].product == null || boardList[i].product.isEmpty()) {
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
        // Builds the submit body from local state; the caller passes state. Images, boards, loose
        // goods, materials and charges are left unset when empty, rather than sent as empty lists.
        val body = PurchaseOrderBody()
        body.buyId = purchaseId
        body.warehouseId = warehouse?.warehouseId
        body.supplierId = supplier?.supplierId
        body.buyUserId = employee?.userId
        body.moreAccountFlag = if (isMultipleAccount) "1" else "0"
        // With several accounts, the paid amount is the sum of the per-account prices; for
        // example, 30 and 20 give 50.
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
            body.paidAmount = NumberUtils.toStringDecimal(list.sumByDouble { item -> NumberUtils.add(item.price) })
        } else {
            // A real single account pays the whole getTotalAmount. Credit, or an empty or "0" id,
            // sends a paid amount of "0" and no account.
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
        // Modify mode keeps the order's own price-edit rule; a new submission takes the current
        // system setting.
        if (isModify) {
            body.isCanEditAmount = orderDetail?.isCanEditAmount
        } else {
            body.isCanEditAmount = SystemSettingsUtils.getBuyCanEditAmount()
        }
        body.state = state
        body.tdate = tv_date.text.toString()
        // Only a positive discount is sent, as type "1". An empty, zero or negative discount
        // becomes type "0" with value "0".
        if (NumberUtils.toDouble(discountPrice) > 0) {
            body.discountType = "1"
            body.discountValue = discountPrice
        } else {
            body.discountType = "0"
            body.discountValue = "0"
        }

        // The floor amount is sent as the displayed text, without parsing it again.
        body.floorAmount = tv_floor_amount.text.toString()
        if (uploadImageList.isNotEmpty()) {
            val images = ArrayList<UploadImageEntity>()
            images.clear()
            uploadImageList.forEach {
                // Only images with a filename are sent; images deleted from the grid are already
                // gone from uploadImageList.
                if (!TextUtils.isEmpty(it.filename)) {
                    images.add(it)
                }
            }
            body.images = images
        }

        // Board mode stays on if the order already had boards. Otherwise it turns on when the
        // system board switch and batch mode are both on.
        body.isOpenBoard = if (orderDetail?.isOpenBoard == "1" || SystemSettingsUtils.isOpenBoard() and isBatchOn) "1" else "0"

        if (boardList.isNotEmpty()) {
            val list = ArrayList<PurchasePlateNumberParams>()
            boardList.forEach { plate ->
                val params = PurchasePlateNumberParams()
                params.boardId = plate.boardId
                params.boardNumber = plate.boardNumber
                val contentList = ArrayList<PurchaseGoodItemParams>()
                plate.product.forEach { good ->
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
        // Materials are merged by metarialId. Sent boxes with a count above 0 go in first. Each
        // returned box then sets returnCount on the matching entry, or is added as its own entry.
        // Sent A×5 with returned A×2 and B×1 gives A (count 5, returnCount 2) and B (returnCount
        // 1).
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
                // While the list is still empty, a returned box is added only if its count is
                // positive. Once entries exist, the merge below applies without that check.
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
            // All whitespace is removed, so "A 12" is sent as "A12".
            body.batchNumber = et_batch_number.text.replace("\\s".toRegex(), "")
        }
        //费用摊销
        body.isShareCost = if (isOpenShareFeeExtraCharge) "1" else "0"
        body.isShareCostBuy = if (isOpenShareFeeCharge) "1" else "0"
        // Vehicle and driver fields are sent only for a type "2" warehouse, matching where the
        // driver rows are shown.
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
        // Server ids are sent only in modify mode, so a fresh submission treats every product as
        // new.
        val params = PurchaseGoodItemParams()
        if (isModify) {
            params.id = item.id
        }
        params.productId = item.productId
        // packageValue is normalised through NumberUtils.toStringDecimal; the other numeric fields
        // are passed through as strings.
        params.packageValue = NumberUtils.toStringDecimal(item.packageValue)
        params.weight = item.weight
        params.tare = item.tare
        params.price = item.price
        params.buyCommission = item.buyCommission
        // suggestPrice is sent only for batch orders.
        if (isBatchOn) {
            params.suggestPrice = item.suggestPrice
        }
        params.sourceCode = item.sourceCode

        params.amount = item.amount

        if (TransformUtil.isFixedMultiUnit(item.isFixed)) {
            params.unitId = item.unitId
            params.unitLevel = item.unitLevel
        }

        // Share fee and total cost are sent when either kind of cost sharing is on; the cost uses
        // totalCostAmount.
        if (isOpenShareFeeExtraCharge || isOpenShareFeeCharge) {
            params.shareFee = item.shareFee
            params.totalCostAmount = item.totalCostAmount
        }

        params.isFixed = item.isFixed
        return params
    }


    /**
     * 撤销操作
     */
    fun showRevokeDialog() {
        // Nothing is requested until the user confirms; the presenter then revokes the order by
        // purchaseId.
        CommonConfirmDialog2.Builder(this)
                .content("是否撤销该订单？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    purchaseOrderDetailPresenter.requestRevoke(purchaseId)
                }.show()
    }

    /**
     * 删除操作
     */
    fun showDeleteDialog() {
        // Same confirm-then-request pattern for deleting the order by purchaseId.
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
        // The stock check found no stock elsewhere, so the dialog uses the message without the
        // other-warehouse warning.
        showSellOutDialog(false)
    }

    fun showSellOutDialog(isHasStock: Boolean) {
        // The dialog toggles sell-out. isFinish "0" asks to mark the order finished and sends "1";
        // any other value asks to cancel and sends "0". When isFinish is "0", the text also says
        // whether other warehouses still hold stock.
        val tipStr = if (orderDetail?.isFinish == "0") {
            if (isHasStock) {
                "其它仓仍有库存，售罄之后不可再出库和登记费用，请确定是否售罄？"
            } else {
                "售罄之后不可再出库和登记费用，请确定是否售罄！"
            }
        } else {
            "请确定是否取消售罄？"
        }
        CommonConfirmDialog2.Builder(this)
                .content(tipStr)
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    purchaseOrderDetailPresenter.requestSellOut(purchaseId, if (orderDetail?.isFinish == "0") "1" else "0")
                }.show()
    }

    /**
     * 直接售罄后回调
     */
    fun returnSellOutResult() {
        // Reloads so the actions and state reflect the new sell-out flag.
        onLoad()
    }

    /**
     * 删除商品回调
     */
    fun returnDeleteGoodResult(t: Any) {
        // Only a true result removes the product locally, at the position saved by
        // showGoodEditDialog. Any other result shows a notice without a cancel button, and the
        // product stays.
        if (true == t){
            if (initParentPlatePosition != -1) {
                //板单
                boardList[initParentPlatePosition].product.removeAt(initSonPlatePosition)
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
            } else {
                //散单
                purchaseOrderGoodAdapter.remove(initSonPlatePosition)
            }

            initGoodsView()
            countShareFee()
        }else{
            CommonConfirmDialog2.Builder(this)
                .content("已有出入库存记录，不能删除")
                .showNegative(false)
                .show()
        }
    }

    /**
     * 显示其他操作框
     */
    private fun showShareExtensionPop() {
        // The allot option shows only for state "0" orders that are not finished. The client-sell
        // option also needs the "sp_client_set" preference to be "1".
        val mSalesMenuSelectPop = SalesMenuSelectPop(this)
        mSalesMenuSelectPop.setPurchaseOrder(true)
        mSalesMenuSelectPop.setCreateAllotShow("0" == orderDetail?.state && "1" != orderDetail?.isFinish)
        mSalesMenuSelectPop.setCreateClientShow("0" == orderDetail?.state && SpUtils.getString("sp_client_set") == "1" && "1" != orderDetail?.isFinish)
        mSalesMenuSelectPop.setOnClickListener(object : SalesMenuSelectPop.OnClickListener {
            override fun OnClick(state: Int) {
                // Options 0 and 1 open a new purchase order, with 1 copying orderDetail, and then
                // close this screen. 2 prints, 3 asks the presenter for share content, 6 opens an
                // allot order for this id, and 7 opens a prefilled client-sell order.
                when (state) {
                    0 -> {
                        //再来一单
                    PurchaseOrderActivity.start(this@PurchaseOrderDetailActivity)
                        finish()
                    }
                    1 -> {
                        //复制采购单
                        if (null != orderDetail) {
                            PurchaseOrderActivity.startForCopy(this@PurchaseOrderDetailActivity, orderDetail!!)
                            finish()
                        }
                    }
                    2 -> {
                       print()
                    }
                    3 -> {
                        //分享采购单
                        purchaseOrderDetailPresenter.shareShareExtension("2", null, purchaseId)
                    }
                    6 -> {
                        //生成调拨单
                        AllotOrderAddActivity.start(this@PurchaseOrderDetailActivity, purchaseId)
                    }

                    7 -> {
                        //生成卖货单
                        if(null != orderDetail){
                            // Built from orderDetail as loaded, not from unsaved local edits.
                            // Loose products come first, then each board's products, tagged with
                            // that board's id and number.
                            val mClientSellDetailEntity = ClientSellDetailEntity()
                            mClientSellDetailEntity.warehouse_id = orderDetail?.warehouseId
                            mClientSellDetailEntity.warehouse_name = orderDetail?.warehouseName
                            val goodDetails = arrayListOf<ClientSellGoodEntity>()
                            orderDetail?.products?.forEach {
                                goodDetails.add(buildClientSellGoodData(it))
                            }

                            orderDetail?.boardList?.forEach{
                                val mAgentPlateNumberEntity = it
                                mAgentPlateNumberEntity.product.forEach{
                                    val clientSellGoodEntity = buildClientSellGoodData(it)
                                    clientSellGoodEntity.board_id = mAgentPlateNumberEntity.boardId
                                    clientSellGoodEntity.board_number = mAgentPlateNumberEntity.boardNumber
                                    goodDetails.add(clientSellGoodEntity)
                                }
                            }
                            mClientSellDetailEntity.products = goodDetails

                            ClientSellAddActivity.startForCopy(this@PurchaseOrderDetailActivity, mClientSellDetailEntity)
                        }
                    }
                }
            }
        })
        mSalesMenuSelectPop.show(findViewById<LinearLayout>(R.id.view_head))
    }


    /**
     * 创建卖货单商品
     */
    private fun buildClientSellGoodData(good: GoodsItem): ClientSellGoodEntity {
        // Quantities come from the returnable amounts. Fixed multi-unit uses totalReturnPackage,
        // bulk uses returnableWeight with unit KG, and fixed uses returnableQuantity. Any other
        // type sends both quantity and weight under the package unit.
        val mClientSellGoodEntity = ClientSellGoodEntity()
        mClientSellGoodEntity.product_id = good.productId

        if(TransformUtil.isFixedMultiUnit(good.isFixed)){//定装+散装
            mClientSellGoodEntity.packageValue = NumberUtils.toStringDecimal(NumberUtil.toDouble(NumberUtils.toDouble(good.totalReturnPackage),0,1))
            mClientSellGoodEntity.client_commission_unit = Constant.PACKAGE_
        }else if(TransformUtil.isBulk(good.isFixed)){//散装
            mClientSellGoodEntity.weight = good.returnableWeight
            mClientSellGoodEntity.client_commission_unit = Constant.KG
        }else if(TransformUtil.isFixed(good.isFixed)){//定装
            mClientSellGoodEntity.packageValue = good.returnableQuantity
            mClientSellGoodEntity.client_commission_unit = Constant.PACKAGE_
        }else{
            mClientSellGoodEntity.packageValue = good.returnableQuantity
            mClientSellGoodEntity.weight = good.returnableWeight
            //默认为件
            mClientSellGoodEntity.client_commission_unit = Constant.PACKAGE_
        }

        mClientSellGoodEntity.name = good.name
        mClientSellGoodEntity.is_fixed = good.isFixed
        //创建代销单没有id
        mClientSellGoodEntity.agent_sell_id = "0"
        mClientSellGoodEntity.cat_name = good.catName
        mClientSellGoodEntity.category_id = good.categoryId
        mClientSellGoodEntity.batch_number = good.batchNumber
        return mClientSellGoodEntity
    }

    /**
     * 获取订单中商品总数
     */
    private fun getProductSize(isBoardProductSize: Boolean): Int {
        // true counts products across all boards; false counts loose products. For boards holding
        // 2 and 3 products plus 4 loose products, true gives 5 and false gives 4.
        var intSize = 0
        if (isBoardProductSize) {
            //板单商品数量
            var doubleSize = 0.0
            for (agentPlateEntity in boardList) {
                doubleSize += NumberUtils.toDouble(agentPlateEntity.product.size)
            }
            intSize = doubleSize.toInt()
        } else {
            //散单商品数量
            intSize = goodsList.size
        }
        return intSize
    }

    /**
     * Stores the payload that the 296 handler later reads from ymPrintData.
     */
    fun returnYMPrintResult(t: String) {
        ymPrintData = t
    }

    /**
     * Fetches the print settings first. The request is bound to the activity's lifetime, and a
     * null setting prints nothing. Otherwise the presenter prints the loaded order with these
     * settings.
     */
    private fun print() {
        SystemConfigService.getBuyPrintSet()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<BuyPrintSetting>() {
                    @Throws(UnsupportedEncodingException::class)
                    override fun onSucceed(t: BuyPrintSetting?) {
                        if (t != null) {
                            purchaseOrderDetailPresenter.print(purchaseId, orderDetail, t)
                        }
                    }

                })
    }

    /**
     * Runs on the main thread. Event 296 prints ymPrintData, but opens printer settings under 4149
     * first when no printer address is stored. Event 305 clears the stored address and opens the
     * settings. The 4149 result calls print again when "intent_printer_connecting" is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event) {
        when (event.msg) {
            296 -> {
                //打印
                var address = SpUtils.getString("sp_printer_address")
                if (address == null || address.isEmpty()) {
                    PrintfSettingActivity.startActivity(this, 4149)
                } else {
                    PrintYMHelper().connect1(activity, address, true, object : PrintYMHelper.ConnectSuccessListener {
                        override fun OnSuccess() {
                            PrintYMHelper().print(activity, ymPrintData)
                        }
                    })
                }
            }
            305 -> {
                SpUtils.put("sp_printer_address", "")
                PrintfSettingActivity.startActivity(this, 4149)
            }
        }
    }

    /**
     * Unregisters before the base teardown, matching the registration at the start of onInit.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Each request code replaces one piece of local state with a picker's result. Codes 4179, 4357
     * and 4421 reload the whole order on RESULT_OK instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            4120 -> {
                if (data != null) {
                    employee = data.getSerializableExtra("employee") as Employee
                    findViewById<TextView>(R.id.tv_purchase_user).text = employee?.name
                }
            }
            4131 -> {
                if (data != null) {
                    supplier = data.getSerializableExtra("supplier") as Supplier
                    findViewById<TextView>(R.id.tv_supplier_name).text = supplier?.name
                }
            }
            4097 -> {
                if (data != null) {
                    // Changing the warehouse updates the batch rows and may warn about a type "2"
                    // warehouse. Products already chosen are kept.
                    warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
                    findViewById<TextView>(R.id.tv_warehouse_name).text = warehouse!!.name
                    findViewById<LinearLayout>(R.id.ll_batch_number).visibility = if (isBatchOn && warehouse!!.type != "2") View.VISIBLE else View.GONE
                    findViewById<View>(R.id.line_batch).visibility = if (isBatchOn && warehouse!!.type != "2") View.VISIBLE else View.GONE
                    checkWarehouse()
                }
            }
            4116 -> {
                if (data != null) {
                    // The picked list replaces the target list entirely. For a board, the saved
                    // index is checked against the board count first.
                    var list = data.getSerializableExtra("selectGoodsList") as ArrayList<GoodsItem>
                    if (isBoardSelectGood) {
                        if (boardList.isNotEmpty() && boardList.size > initPlatePosition) {
                            boardList[initPlatePosition].product.clear()
                            boardList[initPlatePosition].product.addAll(list)
                        }
                        agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    } else {
                        goodsList.clear()
                        goodsList.addAll(list)
                        purchaseOrderGoodAdapter.notifyDataSetChanged()
                    }
                    initGoodsView()
                }
            }
            4167 -> {
                //调出库盒数列表
                if (isOpenMetarial)
                    // Fetches the box list again when materials are on, the same request the box
                    // row makes when the order is editable.
                    purchaseOrderDetailPresenter.getBoxList()
            }
            Constant.REQUEST_CODE_EXTRA_CHARGE -> {
                if (data != null) {
                    var list = data.getSerializableExtra("ExtraChargeList") as ArrayList<PurchaseExtraChargeEntity>
                    // The charge screen returns its list and its share switch. Both adapters are
                    // updated so the share columns appear or hide, then shares and totals are
                    // recomputed.
                    isOpenShareFeeExtraCharge = data.getBooleanExtra("isOpenShareFee", false)
                    purchaseOrderGoodAdapter.isOpenShareFee = isOpenShareFeeCharge || isOpenShareFeeExtraCharge
                    purchaseOrderGoodAdapter.notifyDataSetChanged()
                    agentOrderGoodPlateAdapter.isOpenShareFee = isOpenShareFeeCharge || isOpenShareFeeExtraCharge
                    agentOrderGoodPlateAdapter.notifyDataSetChanged()

                    extraChargeList.clear()
                    extraChargeList.addAll(list)
                    countShareFee()
                    count()
                }
            }
            4195 -> {
                if (data != null) {
                    var list = data.getSerializableExtra("ChargeList") as ArrayList<PurchaseChargeEntity>
                    isOpenShareFeeCharge = data.getBooleanExtra("isOpenShareFee", false)
                    purchaseOrderGoodAdapter.isOpenShareFee = isOpenShareFeeCharge || isOpenShareFeeExtraCharge
                    purchaseOrderGoodAdapter.notifyDataSetChanged()
                    agentOrderGoodPlateAdapter.isOpenShareFee = isOpenShareFeeCharge || isOpenShareFeeExtraCharge
                    agentOrderGoodPlateAdapter.notifyDataSetChanged()

                    chargeList.clear()
                    chargeList.addAll(list)
                    countShareFee()
                    count()
                }
            }
            188 -> {
                //图片选择结果回调
                var list = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                if (list.isNotEmpty() && list.size > 0) {
                    selectImage.clear()
                    selectImage.addAll(list)
                    purchaseOrderDetailPresenter.uploadImageData(0, getImagePath(0))
                }
            }
            4179 -> if (resultCode == Activity.RESULT_OK)
                onLoad()
            4149 -> if (data != null && data.getBooleanExtra("intent_printer_connecting", false))
                print()
            4357 -> if (resultCode == Activity.RESULT_OK)
                onLoad()
            4421 -> if (resultCode == Activity.RESULT_OK)
                onLoad()
            4472 -> if (data != null) {
                carType = data.getSerializableExtra("data") as CarType
                findViewById<TextView>(R.id.tv_car_type).text = carType?.vehicleTypeDescr1
            }
        }

    }

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_purchase_order_detail
    }

    /**
     * 检查仓库
     */
    private fun checkWarehouse() {
        if (warehouse != null) {
            // Shown each time a type "2" warehouse is picked, until the user presses the "no more
            // reminders" button, which stores the flag.
            if (warehouse!!.type == "2" && !SpUtils.getBoolean(Constant.SP_SHOW_COMMON_WAREHOUSE_DIALOG, false)) {
                CommonConfirmDialog2.Builder(this)
                        .content("您当前选择的仓库为公库，提交采购单后不可修改和撤销，如需修改可暂存为草稿。")
                        .negativeText("不再提醒")
                        .positiveText("知道了")
                        .onNegative { SpUtils.put(Constant.SP_SHOW_COMMON_WAREHOUSE_DIALOG, true) }
                        .show()
            }
        }
    }

    fun showExtensionDialog(share: ShareExtensionEntity) {
        WXUtils.showLinkShare(this, share)
    }
}
