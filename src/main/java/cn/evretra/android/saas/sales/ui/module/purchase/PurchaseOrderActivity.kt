/*
 * Drives a purchase-order entry screen. The user picks a supplier, warehouse, date and purchaser,
 * adds goods either loose or grouped under board numbers, sets packaging boxes, charges, discount,
 * floor amount, images and payment accounts, and the screen turns all of this into a
 * PurchaseOrderBody. Goods live in goodsList and in each board's product list, and
 * getAllProductList merges them so count, countShareFee and getTotalAmount all work on the same
 * item objects. Pickers and editors are other activities whose results arrive in onActivityResult,
 * while requests go through PurchaseOrderPresenter and the public return* methods take in the data
 * they produce. Box counts follow the goods: each edit subtracts a good's packageValue with
 * removeProductBox, changes the good, adds it back with addProductBox and realigns boxList with
 * the box template.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.StringUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.AgentPlateNumberEntity
import cn.evretra.android.saas.sales.entity.BuyOrderDetail
import cn.evretra.android.saas.sales.entity.CarType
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
import cn.evretra.android.saas.sales.entity.Supplier
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.module.supplier.SupplierDetailActivity
import cn.evretra.android.saas.sales.ui.view.SpacesItemDecoration
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.dialog.PlateNumberAddDialog
import cn.evretra.android.saas.sales.ui.view.pop.SupplierPopListView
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
import cn.evretra.android.saas.sales.util.LengthInputFilter
import cn.evretra.android.saas.sales.util.PurchaseSettingsUtils
import cn.evretra.android.saas.sales.util.RegularUtils
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_MultipleAccount
import cn.evretra.android.saas.sales.util.keyboard.buy.PurchaseBoxDialog
import cn.evretra.android.saas.sales.util.keyboard.buy.PurchaseGoodEditDialog
import cn.evretra.android.saas.sales.util.keyboard.vehicle.VehicleKeyboardHelper

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_purchase_order.*
import kotlinx.android.synthetic.main.dialog_account_selelct.*
import kotlinx.android.synthetic.main.dialog_account_selelct.view.*

//采购开单
class PurchaseOrderActivity : ToolbarActivity() {
    // Each flag is read from PurchaseSettingsUtils once, when the activity object is created, so a
    // setting changed while this screen is open has no effect until it is opened again.
    // showSettingView and checkBatchVisible use these flags to decide which optional rows are
    // shown or enabled, and the charge screens receive some of them as arguments.
    private val isOpenBatch: Boolean = (PurchaseSettingsUtils.isOpenBatch())//是否开启批次设置
    private val isOpenNoBatch: Boolean = PurchaseSettingsUtils.isOpenNoBatch() //是否开启不启用批次设置
    private val isOpenExtraCharge: Boolean = PurchaseSettingsUtils.isOpenExtraCharge()//是否开启附加费用设置
    private val isOpenCharge: Boolean = PurchaseSettingsUtils.isOpenPurchaseCharge()//是否开启费用设置
    private val isOpenPurchaseUser: Boolean = PurchaseSettingsUtils.isOpenPurchaseUser()//是否开启采购员人员
    private val isOpenImage: Boolean = PurchaseSettingsUtils.isOpenImage()//是否开启图片设置
    private val isOpenFloor: Boolean = PurchaseSettingsUtils.isOpenFloor()//是否开启抹零设置

    // Whether the order carries a batch number. It follows the switch, is forced true by
    // checkBatchVisible when only the batch setting is on, and in copy mode is true when the
    // source order had a batch number. It is pushed into both adapters and passed to the goods
    // picker, edit dialog and charge screens. It makes checkData demand a batch number and makes
    // initGoodParams send suggestPrice.
    var isBatchOn = false
    // When false, removeProductBox and addProductBox return at once, so box counts are no longer
    // derived from goods, and tapping the box row opens BoxDetailActivity with a merged list
    // instead of the box edit dialog.
    private var isOpenMetarial = PurchaseSettingsUtils.isOpenMetarial()
    // True only when the screen is launched through startForCopy. While it is true, returnBoxData
    // keeps the copied box counts instead of rebuilding them from goods. With materials on, the
    // first goods delete, goods edit or box-row tap runs comparePlasticBox and clears it; a
    // goods-picker result clears it in any case.
    private var isCopy = false
    // Set just before the goods picker opens, so that the picker's result in onActivityResult
    // replaces either goodsList (false) or the product list of the board at initPlatePosition
    // (true).
    private var isBoardSelectGood = false
    // Index of the board whose child view was last tapped. The goods-picker result and the board
    // variants of removeProductBox and addProductBox read goods from boardList at this index, so
    // it has to be set before either of them runs.
    private var initPlatePosition = 0
    // Whether extra charges are spread over the goods. It is set from a copied order's isShareCost
    // or from the extra-charge screen's result, and buildBody sends it back as isShareCost.
    private var isOpenShareFeeExtraCharge = false//是否开启附加费分摊运费
    // Whether the charge list is spread over the goods, mapped to isShareCostBuy. Either share
    // flag makes countShareFee add the matching total to the pool it spreads and makes both
    // adapters show share fees.
    private var isOpenShareFeeCharge = false//是否开启费用分摊运费
    // Whole-order discount kept as text. count, getTotalAmount and countShareFee subtract its
    // parsed value from the goods total, and buildBody sends discountType "1" only when it parses
    // above zero.
    var discountPrice: String? = null

    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodAdapter
    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapter
    // Loose goods that are not on any board. The adapter built in initView wraps this same list
    // object, so code that changes it also notifies the adapter; the list is cleared and refilled
    // rather than reassigned, which keeps that link.
    private var goodsList = arrayListOf<GoodsItem>()
    // Boards, each with a board number and its own product list. agentOrderGoodPlateAdapter wraps
    // this same object, in the same way as goodsList.
    private var boardList = arrayListOf<AgentPlateNumberEntity>()
    private var uploadImageAdapter: UploadImageBigAdapter? = null
    // Images that are already uploaded, each with url, path and server filename. buildBody sends
    // only entries that have a filename.
    private var uploadImageList = arrayListOf<UploadImageEntity>()
    // Media picked in the last gallery session; they are uploaded one at a time, by index, through
    // returnUploadImageResult.
    private var selectImage = arrayListOf<LocalMedia>()

    // Boxes sent out with the goods. With materials on, each count is the sum of packageValue over
    // the goods that use that material, and comparePlasticBox replaces the contents with the
    // plasticBoxes objects.
    private val boxList = arrayListOf<PlasticBox>() // 包装箱
    // Boxes returned to the warehouse; getTotalAmount and countProductBox subtract their amount
    // from the amount of sent boxes.
    private val retreatBoxList = arrayListOf<PlasticBox>() // 回仓包装箱
    // Clone of the box list received in returnBoxData, used as the template of box types. After
    // comparePlasticBox, boxList holds these very objects, so later count changes made through
    // boxList also show up here.
    private val plasticBoxes = arrayListOf<PlasticBox>() //用于判断编辑商品数据时意外更改额度问题
    // A second, separate clone of the same incoming box list. compareOtherBoxData merges the
    // returned counts into it and then copies it into retreatBoxList.
    private val returnBoxList = arrayListOf<PlasticBox>() // 回传的所有包装箱

    // Both lists are passed to their charge screens and replaced by the results. Only extra
    // charges enter getTotalAmount, while countShareFee can spread either total.
    private val extraChargeList = arrayListOf<PurchaseExtraChargeEntity>() // 附加费用
    private val chargeList = arrayListOf<PurchaseChargeEntity>()           // 费用

    // Created in initView before any listener is attached. Requests such as getSupplierList,
    // getAccountList, getBoxList, uploadImageData, saveAddSupplier and submitPurchaseOrder go
    // through it.
    lateinit var purchaseOrderPresenter: PurchaseOrderPresenter //采购开单Presenter

    // Starts as an empty Warehouse when no default is stored, so the warehouseId checks see an
    // empty id and ask the user to pick one. Type "2" turns on the driver fields, hides the batch
    // row and adds vehicle checks to checkData.
    private var warehouse: Warehouse? = null // 仓库
    // Single payment account. Left blank, or with an id of "0", or with accountTypeId "credit", it
    // makes buildBody record the order as unpaid.
    private var account = Account()          // 账户
    private var employee: Employee? = null   // 采购人员
    // Null until a supplier is chosen or matched exactly by name. Typing clears it, and
    // checkSupplier offers to create a supplier when only a typed name remains.
    private var supplier: Supplier? = null   //供应商
    private var mCarType: CarType? = null   //车辆类型
    // When true, accountList holds the split payment and buildBody sends moreAccountFlag "1".
    // Picking a single account sets it back to false.
    private var isMultipleAccount = false    //是否多账户
    private var accountList: MutableList<Account>? = null
    // Loaded from SystemSettingsUtils in onLoad and passed to the goods picker and the edit
    // dialog.
    var isCanEditAmount = false

    private var isCheck = true
    // Guard for the supplier text watcher. Code that writes a chosen supplier's name sets it to
    // false around setText, so the watcher neither clears supplier nor starts a new search.
    private var onSearchEnable = true         //下拉框收键盘flag


    private var dialogAccount: AlertDialog? = null//账户弹框

    // The order matters. initView creates the presenter and both adapters, which onLoad needs for
    // box loading and the copy prefill, and the button widths are set last on the inflated views.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_order)
        initView()
        onLoad()
        calOperatorButtonWidth()
    }

    // Gives the floor, account and submit buttons equal widths: the screen width minus four 12dp
    // gaps, divided by three. On a 1080 px screen where 12dp is 36 px, that is (1080 − 144) / 3 =
    // 312 px for each button.
    private fun calOperatorButtonWidth() {
        val padding = DensityUtil.dip2px(this, 12f)
        val surplusWidth = DensityUtil.getWidth() - padding * 4
        val width = surplusWidth / 3
        ll_floor.layoutParams = (ll_floor.layoutParams as LinearLayout.LayoutParams).apply {
            this.width = width
        }
        ll_account.layoutParams = (ll_account.layoutParams as LinearLayout.LayoutParams).apply {
            this.width = width
        }
        btn_operate.layoutParams = (btn_operate.layoutParams as LinearLayout.LayoutParams).apply {
            this.width = width
        }
    }

    private fun initView() {
        // Copy mode is recognised only by an "intent_action" extra equal to "copy", which
        // startForCopy sets.
        if (intent.hasExtra("intent_action")) {
            val intentAction = intent.getStringExtra("intent_action")
            if (intentAction == "copy") {
                isCopy = true
            }
        }

        purchaseOrderPresenter = PurchaseOrderPresenter(this)

        setToolbarTitle("采购开单")

        pop_supplier.setOnItemClickListener(object : SupplierPopListView.OnItemClickListener {
            // A fresh Supplier is built from just the id and name of the tapped row. The name is
            // written with searching switched off, so the text watcher keeps this selection.
            override fun OnItemClick(supplier: Supplier) {
                pop_supplier.visibility = View.GONE
                isCheck = true
                this@PurchaseOrderActivity.supplier = Supplier()
                this@PurchaseOrderActivity.supplier?.supplierId = supplier?.supplierId
                this@PurchaseOrderActivity.supplier?.name = supplier?.name
                onSearchEnable = false
                et_supplier_name.setText(supplier?.name)
                onSearchEnable = true
            }
        })

        pop_supplier.setOnAddClickListener(object : SupplierPopListView.OnAddClickListener {
            override fun OnAddClick() {
                pop_supplier.visibility = View.GONE
                SupplierDetailActivity.start(this@PurchaseOrderActivity, null)
            }
        })
        et_supplier_name.addTextChangedListener(object : SimpleTextWatcher() {
            // Empty text drops the supplier and hides the popup. Any other text typed by the user
            // drops the chosen supplier and requests the suppliers matching it, passing 0 and
            // Integer.MAX_VALUE. returnSupplierList then shows the list or selects a single exact
            // match.
            override fun onTextChange(s: CharSequence?) {
                if (s == null || s.isEmpty()) {
                    supplier = null
                    isCheck = false
                    pop_supplier.visibility = View.GONE
                } else {
                    isCheck = true
                    if (onSearchEnable) {
                        supplier = null
                        purchaseOrderPresenter.getSupplierList(0, Integer.MAX_VALUE, s.toString(), "0")
                    }
                }
            }
        })
        // Opens the full supplier list; the chosen supplier comes back in onActivityResult under
        // the "supplier" extra.
        ll_supplier.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                pop_supplier.visibility = View.GONE
                SupplierSelectActivity.start(this@PurchaseOrderActivity, true)
            }
        })

        // 仓库
        if (!isCopy) {
            // Outside copy mode, the last warehouse is restored from the "sp_purchase_warehouse_*"
            // preferences. A copied order sets its own warehouse in updateCopyView instead.
            val warehouseId = SpUtils.getString("sp_purchase_warehouse_id")
            if (TextUtils.isEmpty(warehouseId)) {
                tv_warehouse_name.hint = "请选择仓库"
                warehouse = Warehouse()
            } else {
                val warehouseName = SpUtils.getString("sp_purchase_warehouse_name")
                val warehouseType = SpUtils.getString("sp_purchase_warehouse_type")
                tv_warehouse_name.text = warehouseName
                warehouse = Warehouse(warehouseId, warehouseName, warehouseType)
                // Driver and vehicle fields are shown only for a warehouse of type "2";
                // onActivityResult repeats this check when another warehouse is picked.
                ll_driver_info.visibility = if (warehouseType == "2") View.VISIBLE else View.GONE
            }

            checkWarehouse()
        }

        ll_warehouse.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The current warehouse id is passed along; the picked warehouse comes back with
                // request code 4097 under "intent_warehouse".
                WarehouseListActivity.startFilterWarehouse(this@PurchaseOrderActivity, warehouseId = warehouse?.warehouseId)
            }
        })

        //添加商品
        tv_product_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Goods can be picked only once a warehouse id exists. The picker gets goodsList
                // itself as the current selection, plus getProductSize(true), which counts the
                // goods on all boards.
                if (TextUtils.isEmpty(warehouse?.warehouseId)) {
                    ToastUtils.showShort("请先选择仓库")
                    return
                }
                isBoardSelectGood = false
                GoodsListPurchaseActivity.start(this@PurchaseOrderActivity, warehouse?.warehouseId ?: "", goodsList, isBatchOn, isCanEditAmount, getProductSize(true))
            }
        })


        // 日期
        if (!isCopy) {
            // A fresh order starts on the date stored under "sp_tdate"; in copy mode the source
            // order's date is used.
            tv_date.text = SpUtils.getString("sp_tdate")
        }

        ll_date.setOnClickListener(DatePickerClickListener(this))

        ll_car_type.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                CarTypeListActivity.start(this@PurchaseOrderActivity,mCarType?.vehicleTypeId)
            }

        })

        et_car_number.filters = arrayOf(EmojiInputFilter())
        // The plate field gets the vehicle keyboard. The batch number is limited to 20 characters,
        // and both fields reject emoji.
        VehicleKeyboardHelper.bind(et_car_number)
        et_batch_number.filters = arrayOf(EmojiInputFilter(), LengthInputFilter(20, "批次号"))

        sv_batch_number.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            // Turning batch on shows the board section only when the board setting is on. Turning
            // it off clears every board together with the goods on it. Both adapters then get the
            // new flag and redraw, and the batch field becomes INVISIBLE rather than GONE, so the
            // row keeps its layout.
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                isBatchOn = p1
                if (p1) {
                    getPurchaseAutoBatch()
                    ll_board_goods.visibility = when (SystemSettingsUtils.isOpenBoard()) {
                        true -> View.VISIBLE
                        false -> View.GONE
                    }
                } else {
                    boardList.clear()
                    agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    ll_board_goods.visibility = View.GONE
                }
                agentOrderGoodPlateAdapter.isBatchOn = isBatchOn
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
                purchaseOrderGoodAdapter.isBatchOn = isBatchOn
                purchaseOrderGoodAdapter.notifyDataSetChanged()
                et_batch_number.visibility = if (!p1) View.INVISIBLE else View.VISIBLE
            }
        })

        // The inline and the pinned board-add buttons open the same dialog; the scroll listener
        // decides which of the two headers is visible.
        tv_board_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showBoardAddDialog()
            }
        })

        tv_board_add_top.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showBoardAddDialog()
            }
        })


        // 商品列表
        rv_goods.layoutManager = LinearLayoutManager(this)
        // Each adapter wraps the activity's own list object. Adding, removing or replacing items
        // in goodsList or boardList therefore shows on screen only after a notify call.
        purchaseOrderGoodAdapter = PurchaseOrderGoodAdapter(goodsList)
        rv_goods.adapter = purchaseOrderGoodAdapter
        rv_goods.isNestedScrollingEnabled = false
        rv_board_goods.layoutManager = LinearLayoutManager(this)
        agentOrderGoodPlateAdapter = AgentOrderGoodPlateAdapter(boardList)
        agentOrderGoodPlateAdapter.isPurchase = true
        rv_board_goods.adapter = agentOrderGoodPlateAdapter
        rv_board_goods.isNestedScrollingEnabled = false
        purchaseOrderGoodAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, BaseViewHolder>?, view: View?, position: Int) {
                val goodsItem = goodsList[position]
                // A parentPosition of -1 tells showGoodEditDialog that the good is in goodsList.
                showGoodEditDialog(goodsItem, -1, position)
            }
        })

        purchaseOrderGoodAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, BaseViewHolder>?, view: View, position: Int) {
                when (view.id) {
                    R.id.img_delete -> {
                        // Order matters here. In copy mode the copied boxes are first merged into
                        // the template. removeProductBox reads goodsList[position], so it must run
                        // before the row is removed. Totals and shared fees are then recomputed
                        // for the shorter list.
                        if (isCopy && isOpenMetarial) {
                            comparePlasticBox()
                            isCopy = false
                        }
                        removeProductBox(position, false)
                        purchaseOrderGoodAdapter.remove(position)
                        initGoodsView()
                        countShareFee()
                    }
                }
            }
        })

        agentOrderGoodPlateAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, BaseViewHolder>, view: View, position: Int) {
                // Recorded before any branch runs, so a later goods-picker result and the box
                // adjustments for this board use the right index.
                initPlatePosition = position
                val entity = adapter.getItem(position) as AgentPlateNumberEntity?
                when (view.id) {
                    R.id.iv_clear -> {
                        entity?.boardNumber = null
                        adapter.notifyItemChanged(position)
                    }
                    R.id.iv_delete -> {
                        showDeleteBoardDialog(position)
                    }
                    R.id.tv_copy -> {
                        if (entity != null) {
                            boardList.add(position + 1, CloneObjectUtils.cloneObject(entity))
                            agentOrderGoodPlateAdapter.notifyDataSetChanged()
                        }
                    }
                    R.id.tv_product_add -> {
                        // A board needs its number and a warehouse before goods can be added. The
                        // picker gets this board's product list and getProductSize(false), which
                        // is the count of loose goods.
                        if (TextUtils.isEmpty(entity?.boardNumber)) {
                            ToastUtils.showShort("请先输入板号")
                            return
                        }
                        if (TextUtils.isEmpty(warehouse?.warehouseId ?: "")) {
                            ToastUtils.showShort("请先选择仓库")
                            return
                        }
                        isBoardSelectGood = true
                        entity?.product?.apply {
                            GoodsListPurchaseActivity.start(this@PurchaseOrderActivity, warehouse?.warehouseId ?: "", this, isBatchOn, isCanEditAmount, getProductSize(false))
                        }
                    }
                }
            }
        })

        agentOrderGoodPlateAdapter.setOnItemChildClickListener(object : AgentOrderGoodPlateAdapter.OnItemChildClickListener {
            // A second listener type on the same adapter, for taps on a good inside a board. The
            // board index goes in as parentPosition and the good's index within that board as
            // position.
            override fun onClick(parentPosition: Int, position: Int) {
                val goodsItem: GoodsItem = boardList[parentPosition].product[position]
                showGoodEditDialog(goodsItem, parentPosition, position)
            }
        })

        tv_discount.setOnClickListener(DiscountPriceClickListener(this@PurchaseOrderActivity))

        ll_plastic_box.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // With materials on, a copied order first merges its returned and sent counts into
                // the server box lists, once, and then the edit dialog opens. Otherwise the sent
                // and returned lists are merged by metarialId into one detail list for
                // BoxDetailActivity.
                if (isOpenMetarial) {
                    if (isCopy) {
                        compareOtherBoxData()
                        comparePlasticBox()
                        initGoodsView()
                        isCopy = false
                    }
                    showBoxDialog()
                } else {
                    val detailList = arrayListOf<PlasticBoxDetailEntity>()
                    // For example, sent A×5 plus returned A×2 and B×1 give A with count 5 and
                    // reCount 2, and B with count "0" and reCount 1. A merged entry keeps the sent
                    // box's deposit subtotal.
                    boxList.forEach { box ->
                        val boxEntity = PlasticBoxDetailEntity().apply {
                            metarialId = box.metarialId
                            name = box.name
                            count = box.count
                            reCount = "0"
                            deposit = box.deposit
                            depositSubtotal = box.totalAmount
                        }
                        detailList.add(boxEntity)
                    }
                    retreatBoxList.forEach { box ->
                        var isAdd = false
                        if (detailList.isEmpty()) {
                            detailList.add(PlasticBoxDetailEntity().apply {
                                metarialId = box.metarialId
                                name = box.name
                                count = "0"
                                reCount = box.count
                                deposit = box.deposit
                                depositSubtotal = box.totalAmount
                            })
                        } else {
                            if (detailList.size > 0) {
                                for (detail in detailList) {
                                    if (box.metarialId == detail.metarialId) {
                                        detail.reCount = box.count
                                        isAdd = true
                                        break
                                    }
                                }
                                if (!isAdd) {
                                    detailList.add(PlasticBoxDetailEntity().apply {
                                        metarialId = box.metarialId
                                        name = box.name
                                        count = "0"
                                        reCount = box.count
                                        deposit = box.deposit
                                        depositSubtotal = box.totalAmount
                                    })
                                }
                            } else {
                                detailList.add(PlasticBoxDetailEntity().apply {
                                    metarialId = box.metarialId
                                    name = box.name
                                    count = "0"
                                    reCount = box.count
                                    deposit = box.deposit
                                    depositSubtotal = box.totalAmount
                                })
                            }
                        }
                    }
                    BoxDetailActivity.start(this@PurchaseOrderActivity, detailList)
                }
            }
        })

        ll_extra_charge.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The extra-charge screen gets the current list, the setting, the batch flag and
                // the share flag; its result comes back with Constant.REQUEST_CODE_EXTRA_CHARGE.
                PurchaseExtraChargeActivity.start(this@PurchaseOrderActivity, extraChargeList, isOpenExtraCharge, isBatchOn, isOpenShareFeeExtraCharge)
            }
        })


        ll_charge.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The charge screen's result comes back with request code 4195, carrying
                // "ChargeList" and "isOpenShareFee".
                PurchaseChargeActivity.start(this@PurchaseOrderActivity, chargeList, isOpenCharge, false, isBatchOn, isOpenShareFeeCharge)
            }
        })
        // 图片选择
        uploadImageAdapter = UploadImageBigAdapter(uploadImageList)
        // Images are laid out three per row. The add cell hands the current list to the
        // presenter's judgePermission, and a gallery result arrives with
        // PictureConfig.CHOOSE_REQUEST.
        rcy_image.layoutManager = GridLayoutManager(this, 3)
        rcy_image.adapter = uploadImageAdapter
        uploadImageAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, BaseViewHolder>, view: View, position: Int) {
                if (view.id == R.id.iv_add) {
                    purchaseOrderPresenter.judgePermission(uploadImageList)
                } else if (view.id == R.id.iv_delete) {
                    uploadImageList.removeAt(position)
                    uploadImageAdapter?.notifyDataSetChanged()
                }
            }
        })
        uploadImageAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, BaseViewHolder>?, view: View?, position: Int) {
                // The preview uses the uploaded URLs of all images, each with "?s=" and the stored
                // "sp_auth" value appended, and opens at the tapped index.
                val httpImages = adapter?.getItem(position)
                httpImages?.apply {
                    val selectList = arrayListOf<LocalMedia>()
                    uploadImageList.forEach {
                        val media = LocalMedia()
                        media.path = it.url + "?s=" + SpUtils.getString("sp_auth")
                        selectList.add(media)
                    }
                    PictureSelector.create(this@PurchaseOrderActivity)
                            .openGallery(PictureMimeType.ofImage())
                            .openExternalPreview(position, selectList)
                }
            }
        })


        ll_purchase_user.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The employee list receives the stored shop id and the current purchaser's id;
                // the choice comes back with request code 4120.
                EmployeeListActivity.start(this@PurchaseOrderActivity, SpUtils.getString("sp_shop_id"), employee?.userId)
            }
        })

        ll_floor.setOnClickListener(FloorAmountClickListener(this))

        ll_account.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The account list is fetched on every tap, and returnAccountListData builds the
                // dialog from the result.
                purchaseOrderPresenter.getAccountList()
            }
        })

        btn_operate.setOnClickListener(PurchaseOperateClickListener(this))


        nsv_view.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            // This applies only when boards are in use and batch is on. Once the view scrolls past
            // the bottom of the inline board header, the pinned copy at the top is shown and the
            // inline one hidden; scrolling back reverses this.
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                if ((!boardList.isNullOrEmpty() || SystemSettingsUtils.isOpenBoard()) && isBatchOn) {
                    if (scrollY > ll_board_goods.top + ll_board_goods.height) {
                        ll_board_goods_top.visibility = View.VISIBLE
                        ll_board_goods.visibility = View.GONE
                    } else {
                        ll_board_goods_top.visibility = View.GONE
                        ll_board_goods.visibility = View.VISIBLE
                    }
                }
            }
        })
    }


    private fun checkWarehouse() {
        // Shown only for a warehouse of type "2", and only until the user taps the negative
        // button, which stores true under SP_SHOW_COMMON_WAREHOUSE_DIALOG.
        warehouse?.let {
            if (it.type == "2" && !SpUtils.getBoolean(Constant.SP_SHOW_COMMON_WAREHOUSE_DIALOG, false)) {
                CommonConfirmDialog2.Builder(this)
                        .content("您当前选择的仓库为公库，提交采购单后不可修改和撤销，如需修改可暂存为草稿。")
                        .negativeText("不再提醒")
                        .positiveText("知道了")
                        .onNegative {
                            SpUtils.putBoolean(Constant.SP_SHOW_COMMON_WAREHOUSE_DIALOG, true)
                        }
                        .show()
            }
        }
    }

    private fun onBack() {
        // With no goods and no boards the screen closes at once; otherwise a confirmation warns
        // that the entered goods will be dropped.
        if (goodsList.isEmpty() && boardList.isEmpty()) {
            finish()
        } else {
            CommonConfirmDialog2.Builder(this)
                    .content("已添加了商品，返回后商品信息不保留。是否继续？")
                    .negativeText("取消")
                    .positiveText("确定")
                    .onPositive {
                        finish()
                    }
                    .show()
        }
    }

    override fun onBackPressed() {
        onBack()
    }

    private fun onLoad() {
        // Box types are requested before the copy prefill, and showSettingView runs last, so
        // visibility can take the copied lists and flags into account.
        isCanEditAmount = SystemSettingsUtils.isBuyCanEditAmount()
        if (isOpenMetarial) {
            purchaseOrderPresenter.getBoxList()
        }
        if (isCopy) {
            // The cast needs the Constant.INTENT_OBJECT extra that startForCopy puts in; without
            // it the cast to a non-null BuyOrderDetail throws.
            val buyOrderDetail = intent.getSerializableExtra(Constant.INTENT_OBJECT) as BuyOrderDetail
            updateCopyView(buyOrderDetail)
        } else {
            initGoodsView()
        }

        showSettingView()
    }

    /**
     * 更新商品列表展示
     */
    private fun initGoodsView() {
        // Called after any change to the goods lists. It refreshes the box amount when materials
        // are on, hides the goods list, totals, discount and bottom bar while there are no goods
        // at all, and ends by recomputing the totals in count.
        if (isOpenMetarial) {
            countProductBox()
        }
        if (goodsList.isNullOrEmpty()) {
            rv_goods.visibility = View.GONE
            line_product.visibility = View.GONE
        } else {
            rv_goods.visibility = View.VISIBLE
            line_product.visibility = View.VISIBLE

        }
        if (boardList.isNullOrEmpty()) {
            rv_board_goods.visibility = View.GONE
        } else {
            rv_board_goods.visibility = View.VISIBLE
        }
        if (goodsList.isNullOrEmpty() && boardList.isNullOrEmpty()) {
            ll_product_total.visibility = View.GONE
            ll_discount.visibility = View.GONE
            ll_control_view.visibility = View.GONE
            ll_bottom.visibility = View.GONE
        } else {
            ll_product_total.visibility = View.VISIBLE
            ll_discount.visibility = View.VISIBLE
            ll_control_view.visibility = View.VISIBLE
            ll_bottom.visibility = View.VISIBLE
        }

        count()
    }

    /**
     * 计算附加费和费用的费用摊销
     */
    fun countShareFee(){
        // Spreads the enabled fee pools over every good and writes shareFee onto the items
        // themselves, because getAllProductList returns the same item objects. Share type "0"
        // weighs goods by amount after their part of the discount, type "1" weighs them by
        // shareRatio, and any other type leaves shareFee unchanged until the remainder step. The
        // rounding remainder then goes to the last good, cost amounts are recomputed and both
        // lists are redrawn.
        var allAmount = 0.0
        if (isOpenShareFeeExtraCharge){
            allAmount += totalExtraChargeAmount
        }
        if (isOpenShareFeeCharge){
            allAmount += totalChargeAmount
        }
        // 0代表按照商品金额比重 1代表按照分摊比例
        var shareCostType: String? = ""
        shareCostType = PurchaseSettingsUtils.getShareCostType()
        // Example for type "0": goods A 60 and B 40, discount 10, pool 9. goodTotalPrice is 90. A
        // carries 60/100 × 10 = 6 of the discount, so it is 54 net and gets 9 × 54 / 90 = 5.4; B
        // carries 4, is 36 net and gets 3.6. A zero goods total makes each discount part 0 instead
        // of dividing by zero.
        if (shareCostType == "0") {
            //核减优惠金额
            var goodTotalPrice = GoodUtil.getGoodsTotalPrice(getAllProductList()) - NumberUtils.toDouble(discountPrice)
            getAllProductList()?.forEach { good ->

                var tempPrice = NumberUtils.mul(if (GoodUtil.getGoodsTotalPrice(getAllProductList()) == -0.0) 0.0 else NumberUtils.div(NumberUtils.toString(good.amount), GoodUtil.getGoodsTotalPrice(getAllProductList())), NumberUtils.toString(discountPrice))
                var toHoldPrice = NumberUtils.sub(NumberUtils.toString(good.amount), tempPrice)
                //除数不能为0
                if (goodTotalPrice != 0.0) {
                    good.shareFee = NumberUtils.toStringDecimal(NumberUtils.mul(allAmount, NumberUtils.div(toHoldPrice, goodTotalPrice)))
                } else {
                    good.shareFee = "0"
                }
            }
        } else if (shareCostType == "1") {
            //按分摊比例比重
            var allRatio = 0.0
            getAllProductList().forEach { good ->
                allRatio += NumberUtils.toDouble(good.shareRatio)
            }
            getAllProductList().forEach { good ->
                if (allRatio != 0.0) {
                    good.shareFee = NumberUtils.toStringDecimal(NumberUtils.mul(allAmount, NumberUtils.div(NumberUtils.toString(good.shareRatio), allRatio)))
                } else {
                    good.shareFee = "0"
                }
            }
        }

        var shareCost = 0.0
        getAllProductList().forEach { item ->
            shareCost += NumberUtils.toDouble(item.shareFee)
        }
        // 差额计入最后一个商品
        if(shareCost > allAmount && getAllProductList().isNotEmpty()){
            getAllProductList()[getAllProductList().size -1].shareFee = NumberUtils.toStringDecimal(NumberUtils.toDouble(getAllProductList()[getAllProductList().size -1].shareFee) - (shareCost - allAmount))
        }else if(shareCost < allAmount && getAllProductList().isNotEmpty()){
            getAllProductList()[getAllProductList().size -1].shareFee = NumberUtils.toStringDecimal(allAmount - shareCost + NumberUtils.toDouble(getAllProductList()[getAllProductList().size -1].shareFee))
        }
        calCostAmount()
        agentOrderGoodPlateAdapter.notifyDataSetChanged()
        purchaseOrderGoodAdapter.notifyDataSetChanged()
    }

    /**
     * 更新包装箱展示
     */
    private fun countProductBox() {
        // 总数 = 包装箱发出 - 包装箱回仓
        val boxAmount = NumberUtils.sub(GoodUtil.getBoxTotalAmount(boxList), GoodUtil.getBoxTotalAmount(retreatBoxList))
        // For example, sent boxes worth 50 and returned boxes worth 20 show as 30, formatted by
        // NumberUtils.toStringDecimal after a "¥ " prefix.
        tv_plastic_box_amount.text = "¥ ${NumberUtils.toStringDecimal(boxAmount)}"
    }

    /**
     * 计算整单金额
     */
    fun count() {

        //核减优惠金额
        tv_product_total_amount.text = cn.evretra.android.saas.sales.util.TextUtils.formatMoneyText(NumberUtils.toString(GoodUtil.getGoodsTotalPrice(getAllProductList()) - NumberUtils.toDouble(discountPrice), 2))
        tv_extra_charge_amount.text = "¥" + NumberUtils.toString(totalExtraChargeAmount, 2)
        tv_charge_amount.text = "¥" + NumberUtils.toString(totalChargeAmount, 2)
        val floor: Double = NumberUtils.toDouble(tv_floor_amount).toDouble()
        tv_total_amount.text = NumberUtils.toStringDecimal(getTotalAmount(floor)).formatMoneyText()
    }

    /**
     * 计算商品本单成本 = 商品金额 + 费用分摊金额
     */
    private fun calCostAmount() {
        // For example, amount 60 with shareFee 5.4 gives totalCostAmount 65.4. This runs after
        // each redistribution, so the cost follows the shares.
        for (item in getAllProductList()) {
            item.totalCostAmount = NumberUtils.toStringDecimal(NumberUtils.toDouble(item.amount) + NumberUtils.toDouble(item.shareFee))
        }
    }
    /**
     * 计算整单合计
     */
    fun getTotalAmount(floor: Double): Double {
        // Total = goods − discount + sent boxes − returned boxes + extra charges − floor. Goods
        // 100, discount 10, sent 30, returned 10, extra 5 and floor 0.5 give 114.5. chargeList is
        // not part of the sum. The same value becomes the single-account paidAmount and is passed
        // to the multi-account dialog.
        return GoodUtil.getGoodsTotalPrice(getAllProductList()) - NumberUtils.toDouble(discountPrice) + GoodUtil.getBoxTotalAmount(boxList) - GoodUtil.getBoxTotalAmount(retreatBoxList) + totalExtraChargeAmount - floor
    }

    fun getAllProductList(): ArrayList<GoodsItem> {
        // Builds a new list on each call, with loose goods first and then each board's goods in
        // board order. The items are the originals, so writing to them through this list changes
        // the order data.
        val allProductList = arrayListOf<GoodsItem>()
        allProductList.addAll(goodsList)

        boardList.forEach { item ->
            allProductList.addAll(item.product)
        }
        return allProductList
    }

    private fun showBoardAddDialog() {
        val dialog = PlateNumberAddDialog()
        dialog.setRightListener(object : PlateNumberAddDialog.RightListener {
            override fun onClick(plateNumber: String) {
                // A new board holds just the entered number; checkData rejects any board that
                // still has no goods.
                val entity = AgentPlateNumberEntity()
                entity.boardNumber = plateNumber
                boardList.add(entity)
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
                initGoodsView()
            }
        });
        dialog.show(supportFragmentManager, "dialog")
    }

    private fun showGoodEditDialog(goodsItem: GoodsItem?, parentPosition: Int, position: Int) {
        // A parentPosition of -1 means goodsList[position]; any other value means the good at
        // position on board parentPosition. The first callback saves the edits and the second
        // deletes the good.
        PurchaseGoodEditDialog().showDialogForPurchase(this, goodsItem, isBatchOn, isCanEditAmount, true, false, isOpenShareFeeCharge||isOpenShareFeeExtraCharge, isBatchOn)
                .setOnClickListener({ packageValueInput, weightInput, tareInput, priceInput, buyCommissionInput, suggestPriceInput, sourceCodeInput, amountInput, unitId, unitLevel, unitName, shareFeeStr ->
                    if (isCopy && isOpenMetarial) {
                        comparePlasticBox()
                        isCopy = false
                    }
                    //计算和原来是否发生变化
                    val isChange = (NumberUtils.toDouble(amountInput) != NumberUtils.toDouble(goodsItem?.amount) && NumberUtils.toDouble(shareFeeStr) == NumberUtils.toDouble(goodsItem?.shareFee))

                    // The old packageValue is subtracted from its box before the fields are
                    // overwritten, and the new one is added back afterwards, so going from 3 to 5
                    // packages raises the box count by 2.
                    removeProductBox(position, parentPosition != -1)
                    goodsItem?.apply {
                        packageValue = packageValueInput
                        weight = weightInput
                        tare = tareInput
                        price = priceInput
                        buyCommission = buyCommissionInput
                        suggestPrice = suggestPriceInput
                        sourceCode = sourceCodeInput
                        amount = amountInput
                        // Unit fields are copied only for fixed multi-unit goods; other goods keep
                        // their unit.
                        if (TransformUtil.isFixedMultiUnit(isFixed)) {
                            this.unitId = unitId
                            this.unitLevel = unitLevel
                            this.unitName = unitName
                        }
                        //更新了总价才分摊 否则直接设置分摊值
                        if (isChange) {
                            countShareFee()
                        } else {
                            this.shareFee = shareFeeStr
                        }
                        calCostAmount()
                        if (parentPosition != -1) {
                            agentOrderGoodPlateAdapter.notifyDataSetChanged()
                        } else {
                            purchaseOrderGoodAdapter.notifyDataSetChanged()
                        }
                        addProductBox(position, parentPosition != -1)
                        initGoodsView()
                    }

                }, {
                    if (isCopy && isOpenMetarial) {
                        comparePlasticBox()
                        isCopy = false
                    }
                    // The box count is reduced before the good is removed, because
                    // removeProductBox looks the good up by position.
                    removeProductBox(position, parentPosition != -1)
                    if (parentPosition != -1) {
                        boardList[parentPosition].product.removeAt(position)
                        agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    } else {
                        purchaseOrderGoodAdapter.remove(position)
                    }
                    initGoodsView()
                    countShareFee()
                })
                .show()
    }

    private fun showDeleteBoardDialog(position: Int) {
        // Removing a board drops its goods with it, and totals and shares are recomputed
        // afterwards.
        CommonConfirmDialog2.Builder(this)
                .content("删除此板号，里面的商品也会同时删除，确定删除？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    agentOrderGoodPlateAdapter.remove(position)
                    initGoodsView()
                    countShareFee()
                }
                .show()
    }

    fun returnPurchaseRulesBatch(batch: String?) {
        // Writes a batch number given from outside into the field; buildBody reads it back with
        // all whitespace removed.
        et_batch_number.setText(batch)
    }

    fun returnBoxData(boxList: MutableList<PlasticBox>) {
        // Each list gets its own clone of the incoming boxes. plasticBoxes becomes the template
        // for sent boxes, and returnBoxList becomes the returned list after keeping any returned
        // counts already entered. Outside copy mode, sent counts are rebuilt by adding every
        // good's packageValue and are then aligned with the template; in copy mode the copied
        // counts stay as loaded.
        plasticBoxes.clear()
        plasticBoxes.addAll(CloneObjectUtils.cloneObject(boxList))
        returnBoxList.clear()
        returnBoxList.addAll(CloneObjectUtils.cloneObject(boxList))
        compareOtherBoxData()
        if (!isCopy) {
            goodsList.forEach { goodsItem ->
                addProductBox(goodsItem)
            }
            boardList.forEach { entity ->
                entity.product.forEach { goodsItem ->
                    addProductBox(goodsItem)
                }
            }
            comparePlasticBox()
        }
        initGoodsView()
    }

    //在编辑界面有数值需要保留
    private fun compareOtherBoxData() {
        // For each box type from the server, a returned count and deposit already entered for the
        // same metarialId are kept. retreatBoxList then becomes exactly that list, so returned
        // types the server no longer lists are dropped and unmatched types carry the server's
        // values.
        if (!isOpenMetarial) {
            return
        }
        returnBoxList.forEach {
            for (i in 0 until retreatBoxList.size) {
                if (retreatBoxList[i].metarialId == it.metarialId) {
                    it.count = retreatBoxList[i].count
                    it.deposit = retreatBoxList[i].deposit
                    break
                }
            }
        }
        retreatBoxList.clear()
        retreatBoxList.addAll(returnBoxList)
    }

    private fun showBoxDialog() {
        // The dialog works on the current lists. On confirm, their contents are swapped for the
        // dialog's lists while the list objects stay the same, and the box amount and totals are
        // redrawn.
        val dialog = PurchaseBoxDialog()
        dialog.createDialog(this, boxList, retreatBoxList).show()
        dialog.setOnClickListener(object : PurchaseBoxDialog.OnClickListener {
            override fun onConfirm(newBoxs: MutableList<PlasticBox>, newRetreatBoxs: MutableList<PlasticBox>) {
                boxList.clear()
                boxList.addAll(newBoxs)
                retreatBoxList.clear()
                retreatBoxList.addAll(newRetreatBoxs)
                countProductBox()
                count()
            }
        })
    }

    private fun removeProductBox() {
        // Subtracts every good's packageValue from its box. It runs before the box list is
        // reloaded, so the re-add in returnBoxData does not count goods twice.
        goodsList.forEach { goodsItem ->
            removeProductBox(goodsItem)
        }
        boardList.forEach { entity ->
            entity.product.forEach { goodsItem ->
                removeProductBox(goodsItem)
            }
        }
    }

    private fun removeProductBox(position: Int, isBoardGood: Boolean) {
        // For board goods the board comes from initPlatePosition rather than from an argument. The
        // only guard is a non-empty list, so position must be a valid index.
        if (!isOpenMetarial) {
            return
        }
        if (isBoardGood) {
            if (boardList?.isNotEmpty() == true) {
                val goodsItem = boardList[initPlatePosition].product[position]
                removeProductBox(goodsItem)
            }
        } else {
            if (goodsList?.isNotEmpty() == true) {
                val goodsItem = goodsList[position]
                removeProductBox(goodsItem)
            }
        }
    }

    private fun removeProductBox(goodsItem: GoodsItem) {
        // Goods without a material id, or whose material has no box in boxList, change nothing.
        // For example, box count "10" and packageValue "3" leave "7"; the result passes through
        // NumberUtils.toInt before it becomes text.
        if (goodsItem.metarialInfo != null && !TextUtils.isEmpty(goodsItem.metarialInfo?.metarial_id)) {
            if (boxList.size > 0) {
                for (box in boxList) {
                    if (box.metarialId == goodsItem.metarialInfo?.metarial_id) {
                        box.count = NumberUtils.toInt(NumberUtils.sub(box.count, goodsItem.packageValue)).toString()
                        break
                    }
                }
            }
        }
    }

    private fun addProductBox(position: Int, isBoardGood: Boolean) {
        // Unlike removal, adding ends with comparePlasticBox, so boxList is realigned to the
        // template after every add.
        if (!isOpenMetarial) {
            return
        }
        if (isBoardGood) {
            if (boardList?.isNotEmpty() == true) {
                val goodsItem = boardList[initPlatePosition].product[position]
                addProductBox(goodsItem)
            }
        } else {
            if (goodsList?.isNotEmpty() == true) {
                val goodsItem = goodsList[position]
                addProductBox(goodsItem)
            }
        }
        comparePlasticBox()
    }

    private fun addProductBox(goodsItem: GoodsItem) {
        // Adds packageValue to the box with the same material id, or creates a box from the good's
        // material info. The !! operators throw if packageValue, or the material's id, deposit or
        // name, is null.
        if (goodsItem.metarialInfo != null && !TextUtils.isEmpty(goodsItem.metarialInfo?.metarial_id)) {
            if (boxList.size > 0) {
                var isAdd = false
                for (box in boxList) {
                    if (box.metarialId == goodsItem.metarialInfo?.metarial_id) {
                        box.count = NumberUtils.toInt(NumberUtils.add(box.count, goodsItem.packageValue)).toString()
                        isAdd = true
                        break
                    }
                }

                // 没有同类包装箱时新建
                if (!isAdd) {
                    val newBox = PlasticBox()
                    newBox.count = goodsItem.packageValue!!
                    newBox.metarialId = goodsItem.metarialInfo?.metarial_id!!
                    newBox.deposit = goodsItem.metarialInfo?.deposit!!
                    newBox.name = goodsItem.metarialInfo?.name!!
                    boxList.add(newBox)
                }

            } else {
                val newBox = PlasticBox()
                newBox.count = goodsItem.packageValue!!
                newBox.metarialId = goodsItem.metarialInfo?.metarial_id!!
                newBox.deposit = goodsItem.metarialInfo?.deposit!!
                newBox.name = goodsItem.metarialInfo?.name!!
                boxList.add(newBox)
            }
        }
    }

    private fun comparePlasticBox() {
        // Copies count and deposit from boxList into the template entries with the same
        // metarialId, then makes boxList hold the template objects. For example, template [A 0, B
        // 0] and boxList [A 5, C 2] give boxList [A 5, B 0]; C is dropped because the template
        // lacks it. With an empty template, boxList ends up empty.
        plasticBoxes.forEach { box ->
            for (i in 0 until boxList.size) {
                if (boxList[i].metarialId == box.metarialId) {
                    box.count = boxList[i].count
                    box.deposit = boxList[i].deposit
                    break
                }
            }
        }
        boxList.clear()
        boxList.addAll(plasticBoxes)
    }

    fun returnSupplierList(supplierList: MutableList<Supplier>) {
        // A result of exactly one supplier whose name equals the typed text is taken as the
        // selection without showing the popup, and the text is reassigned with searching off. Any
        // other result scrolls to the supplier row and shows the list.
        if (supplierList.size == 1 && supplierList[0].name == et_supplier_name.text.toString()) {
            onSearchEnable = false
            et_supplier_name.text = et_supplier_name.text
            onSearchEnable = true
            supplier = Supplier()
            supplier?.supplierId = supplierList[0].supplierId
            supplier?.name = supplierList[0].name
            pop_supplier.visibility = View.GONE
        } else {
            nsv_view.scrollTo(0, ll_supplier.top)
            pop_supplier.visibility = View.VISIBLE
            pop_supplier.setData(supplierList)
        }
    }


    fun returnAccountListData(data: MutableList<Account>) {
        // A new bottom dialog is built on every call, and the adapter receives the current account
        // id. A row with accountId "more" opens the multi-account dialog; any other row becomes
        // the single account and clears the multi-account state. If a split is already active, the
        // multi-account dialog opens straight away.
        dialogAccount = BottomDialogUtils.showDialog(activity, R.layout.dialog_account_selelct)
        dialogAccount?.setCancelable(false)
        dialogAccount?.vg_root?.apply {
            val ivClose = this.iv_close
            val rvAccount = this.recycler_view
            val tvCancel = this.tv_return
            val accountAdapter = AccountSelectDialogAdapter(data)
            accountAdapter.setAccountId(account.accountId)
            rvAccount.addItemDecoration(SpacesItemDecoration(2, SizeUtils.dp2px(12f), true))
            rvAccount.layoutManager = GridLayoutManager(this@PurchaseOrderActivity, 2)
            rvAccount.adapter = accountAdapter

            ivClose.setOnClickListener {
                dialogAccount?.dismiss()
            }
            tvCancel.setOnClickListener {
                dialogAccount?.dismiss()
            }
            accountAdapter.setOnItemClickListener { _, _, position ->
                val accountTemp = data[position]
                if (accountTemp.accountId == "more") {
                    showMultipleAccountList(data)
                } else {
                    isMultipleAccount = false
                    account = accountTemp
                    tv_account_value.text = account.name
                    dialogAccount?.dismiss()

                }
            }
            if (isMultipleAccount) {
                showMultipleAccountList(data)
            }
        }
    }

    private fun showMultipleAccountList(data: MutableList<Account>) {
        // Receives all accounts, the previous split and the current total from getTotalAmount
        // after the floor amount. On confirm the split is stored, the label reads multiple
        // accounts and the list dialog closes.
        val dialog = KeyboardHelper_MultipleAccount().createDialog(this, data, accountList, getTotalAmount(NumberUtils.toDouble(tv_floor_amount)), true)
        dialog.setOnClickListener(object : KeyboardHelper_MultipleAccount.OnClickListener {
            override fun onConfirm(accountList: MutableList<Account>?) {

                this@PurchaseOrderActivity.accountList = accountList
                isMultipleAccount = true
                tv_account_value.text = "多账户"
                dialogAccount?.dismiss()
            }
        })
        dialog.show()
    }

    ///获取原始路径 按需求需要上传原始路径
    private fun getImagePrimaryPath(index: Int): String {
        // The original picked path is stored as localPath of the uploaded entry.
        return selectImage[index].path
    }

    ///获取真实路径 图片进行裁切或者压缩后的新路径，注意：如果开启裁切压缩或自定义相机都会生成新图又不想显示出来的可以用isCut()或isCompressed() or isCameraSource 来区分
    private fun getImagePath(index: Int): String {
        // Picks the file to upload: an image that is only cut gives cutPath, one with neither flag
        // gives path, and any compressed image gives compressPath.
        return if (selectImage[index].isCut && !selectImage[index].isCompressed) {
            // 裁剪过
            selectImage[index].cutPath
        } else if (!selectImage[index].isCompressed && !selectImage[index].isCut) {
            // 原图
            selectImage[index].path
        } else if (selectImage[index].isCompressed || selectImage[index].isCut && selectImage[index].isCompressed) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            selectImage[index].compressPath

        } else {
            ""
        }
    }

    fun returnUploadImageResult(index: Int, data: Map<String, String>) {
        // Images upload one after another. Each result is appended, and while another picked image
        // remains, the next index is sent. With three images the chain runs 0, 1, 2 and stops,
        // because 3 is not greater than 3.
        val newHttpImage = UploadImageEntity()
        newHttpImage.path = data["url"]
        newHttpImage.url = data["url"]
        newHttpImage.localPath = getImagePrimaryPath(index)
        newHttpImage.filename = data["filename"] ?: ""
        uploadImageList.add(newHttpImage)
        uploadImageAdapter?.notifyDataSetChanged()
        if (selectImage.size > index + 1) {
            purchaseOrderPresenter.uploadImageData(index + 1, getImagePath(index + 1))
        }
    }

    fun checkData(state: String): Boolean {
        // The checks run in this order and stop at the first failure with a toast: supplier id or
        // typed name, warehouse id (empty or "0" fails), date, at least one good, a valid number
        // and goods on every board, a batch number when batch is on, and for a type "2" warehouse
        // the plate, vehicle type, driver name and phone. When all pass, checkSupplier runs with
        // the same state.
        if (TextUtils.isEmpty(supplier?.supplierId) && et_supplier_name.text.isNullOrEmpty()) {
            ToastUtils.showShort("请选择供应商")
            return false
        }
        if (TextUtils.isEmpty(warehouse?.warehouseId) || warehouse?.warehouseId == "0") {
            ToastUtils.showShort("请选择仓库")
            return false
        }
        if (StringUtils.isBlank(tv_date, "请选择业务日期", true)) {
            return false
        }
        if (goodsList.isNullOrEmpty() && boardList.isNullOrEmpty()) {
            ToastUtils.show("请添加商品")
            return false
        }
        for (i in boardList.indices) {
            if (!RegularUtils.isInputLimit(boardList[i].boardNumber)) {
                ToastUtils.showShort("板号只允许输入中文、字母或阿拉伯数字")
                return false
            }
            if (boardList[i].product.isNullOrEmpty()) {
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

        if(warehouse?.type == "2") {
            val carNumber = et_car_number.text.toString()
            if (carNumber.isEmpty()) {
                ToastUtils.showShort("请输入车牌号")
                return false
            }

            if (mCarType==null) {
                ToastUtils.showShort("请选择车辆类型")
                return false
            }

            val driver = et_driver_name.text.toString()
            if (driver.isEmpty()) {
                ToastUtils.showShort("请输入司机名称")
                return false
            }

            val driverPhone = et_driver_phone.text.toString()
            if (driverPhone.isEmpty()) {
                ToastUtils.showShort("请输入司机手机号")
                return false
            }
        }
        return checkSupplier(state)
    }

    /**
     * 校验供应商
     * @return true 校验通过 false 校验未通过
     */
    private fun checkSupplier(state: String): Boolean {
        // A typed name without a supplier id returns false and asks whether to create that
        // supplier. Confirming saves the trimmed name, after which returnSaveAddSupplier submits
        // the order with the same state. With an id present it returns true.
        if (supplier?.supplierId == null || supplier?.supplierId?.isEmpty() == true) {
            if (!et_supplier_name.text.isNullOrEmpty()) {
                CommonConfirmDialog2.Builder(this)
                        .content("此供应商不存在，请确认是否新建此供应商？")
                        .onPositive {
                            purchaseOrderPresenter.saveAddSupplier(et_supplier_name.text.toString().trim(), state)
                        }
                        .show()
                return false
            }
            return true
        }
        return true
    }


    fun returnSaveAddSupplier(state: String, supplier: Supplier) {
        // Keeps only the new supplier's id and name and submits straight away, since checkData has
        // already passed for this state.
        this.supplier = Supplier()
        this.supplier?.supplierId = supplier?.supplierId
        this.supplier?.name = supplier?.name
        purchaseOrderPresenter.submitPurchaseOrder(buildBody(state))
    }

    fun buildBody(state: String): PurchaseOrderBody {
        val body = PurchaseOrderBody()
        body.warehouseId = warehouse?.warehouseId
        body.supplierId = supplier?.supplierId
        body.buyUserId = employee?.userId
        // With multiple accounts, the amounts of the split are summed into paidAmount, so a split
        // of 50 and 30 sends 80. With a real single account (id not empty, not "0", and type not
        // "credit") the whole order total is paid from it. Otherwise paidAmount is "0" and no
        // account is sent.
        body.moreAccountFlag = if (isMultipleAccount) "1" else "0"
        if (isMultipleAccount) {
            // add others account
            val list = arrayListOf<SalesOrder.Choose>()
            accountList?.forEach { item ->
                val choose = SalesOrder.Choose()
                choose.accountId = item.accountId
                choose.price = item.price

                list.add(choose)
            }
            body.choose = list
            var totalPaid = 0.0
            list.forEach { total ->
                totalPaid += NumberUtils.add(total.price)
            }
            body.paidAmount = NumberUtils.toStringDecimal(totalPaid)

        } else if (!TextUtils.isEmpty(account.accountId) && "0" != account.accountId && account.accountTypeId != "credit") {
            //已选账户，填入整单金额
            body.paidAmount = getTotalAmount(NumberUtils.toDouble(tv_floor_amount)).toString()
            body.accountId = account.accountId
        } else {
            //未选账户，填入到赊账
            body.paidAmount = "0"
            body.accountId = null
        }
        body.note = note_input_view.getText()
        body.isCanEditAmount = SystemSettingsUtils.getBuyCanEditAmount()
        body.state = state
        body.tdate = tv_date.text.toString()
        if (warehouse?.type == "2") {
            body.plateNumber = et_car_number.text.toString()
            body.vehicleTypeId = mCarType?.vehicleTypeId
            body.driverName = et_driver_name.text.toString()
            body.driverMobile = et_driver_phone.text.toString()
        }

        if (NumberUtils.toDouble(discountPrice) > 0) {
            body.discountType = "1"
            body.discountValue = discountPrice
        } else {
            body.discountType = "0"
            body.discountValue = "0"
        }
        body.floorAmount = tv_floor_amount.text.toString()

        if (!uploadImageList.isNullOrEmpty()) {
            val array = arrayListOf<UploadImageEntity>()
            array.clear()
            uploadImageList.forEach {
                if (!TextUtils.isEmpty(it.filename)) {
                    array.add(it)
                }
            }
            body.images = array
        }

        // "1" when the board setting and batch are both on, or when the setting is off but boards
        // were loaded, for example from a copied order.
        body.isOpenBoard = if ((SystemSettingsUtils.isOpenBoard() && isBatchOn) || (!SystemSettingsUtils.isOpenBoard() && !boardList.isNullOrEmpty())) "1" else "0"

        if (!boardList.isNullOrEmpty()) {
            val boardListParams = arrayListOf<PurchasePlateNumberParams>()
            boardList.forEach { entity ->
                val plateNumber = PurchasePlateNumberParams()
                plateNumber.boardId = entity.boardId
                plateNumber.boardNumber = entity.boardNumber
                val list = arrayListOf<PurchaseGoodItemParams>()
                entity.product.forEach { item ->
                    list.add(initGoodParams(item))
                }
                plateNumber.product = list
                boardListParams.add(plateNumber)
            }
            body.boardList = boardListParams
        }

        if (!goodsList.isNullOrEmpty()) {
            val list = arrayListOf<PurchaseGoodItemParams>()
            goodsList.forEach { item ->
                list.add(initGoodParams(item))
            }
            body.products = list
        }
        val listBox = arrayListOf<PlasticBox>()
        // Only boxes with a count above 0 are sent, and each returned box with a count above 0 as
        // its box's returnCount (its own entry when no box matches). If none remain, metarials is
        // left unset.
        boxList.forEach { box ->
            if (NumberUtils.toDouble(box.count) > 0) {
                val params = PlasticBox()
                params.metarialId = box.metarialId
                params.deposit = box.deposit
                params.name = box.name
                params.count = box.count
                listBox.add(params)
            }
        }
        retreatBoxList.forEach { box ->
            if (NumberUtils.toDouble(box.count) > 0) {
                // For example, sent A 5 plus returned A 2 and B 1 give [A with count 5 and
                // returnCount 2, B with returnCount 1 and no count].
                val params = listBox.firstOrNull { it.metarialId == box.metarialId } ?: PlasticBox().apply {
                    metarialId = box.metarialId
                    deposit = box.deposit
                    name = box.name
                    listBox.add(this)
                }
                params.returnCount = box.count
            }
        }
        if (!listBox.isNullOrEmpty()) {
            body.metarials = listBox
        }
        if (!chargeList.isNullOrEmpty()) {
            body.otherAmount = chargeList
        }
        if (!extraChargeList.isNullOrEmpty()) {
            body.buyOthers = extraChargeList
        }
        if (isBatchOn) {
            body.batchNumber = et_batch_number.text.replace("\\s".toRegex(),"")
        }
        body.batchNumber = et_batch_number.text.replace("\\s".toRegex(),"")
        // Both flags are read back in updateCopyView: isShareCost for extra charges and
        // isShareCostBuy for charges.
        body.isShareCost = when(isOpenShareFeeExtraCharge){
            true -> "1"
            false -> "0"
        }
        body.isShareCostBuy = when(isOpenShareFeeCharge){
            true -> "1"
            false -> "0"

        }
        return body
    }

    private fun initGoodParams(item: GoodsItem): PurchaseGoodItemParams {
        // Quantities and price are normalised with toStringDecimal. suggestPrice is sent only with
        // batch on, unit fields only for fixed multi-unit goods, and shareFee with totalCostAmount
        // only when at least one share flag is on.
        val params = PurchaseGoodItemParams()
        params.productId = item.productId
        params.packageValue = NumberUtils.toStringDecimal(item.packageValue)
        params.weight = NumberUtils.toStringDecimal(item.weight)
        params.tare = NumberUtils.toStringDecimal(item.tare)
        params.price = NumberUtils.toStringDecimal(item.price)
        params.buyCommission = item.buyCommission
        if (isBatchOn) {
            params.suggestPrice = item.suggestPrice
        }
        params.sourceCode = item.sourceCode
        params.amount = item.amount
        if (TransformUtil.isFixedMultiUnit(item.isFixed)) {
            params.unitId = item.unitId
            params.unitLevel = item.unitLevel
        }
        if(isOpenShareFeeExtraCharge||isOpenShareFeeCharge) {
            params.shareFee = item.shareFee
            params.totalCostAmount = item.totalCostAmount
        }

        params.isFixed = item.isFixed
        return params
    }


    /**
     * 计算附加费用总金额
     */
    private val totalExtraChargeAmount: Double
        get() {
            var amount = 0.0
            extraChargeList.forEach { item ->
                amount += NumberUtils.toDouble(item.amount)
            }
            return amount
        }

    private val totalChargeAmount: Double
        get() {
            var amount = 0.0
            chargeList.forEach { item ->
                amount += NumberUtils.toDouble(item.amount)
            }
            return amount
        }

    //==========================================复制一单======================================


    private fun updateCopyView(buyOrderDetail: BuyOrderDetail) {
        // 重新进行ui布局，刷新本地缓存参数
        isOpenShareFeeCharge = buyOrderDetail.isShareCostBuy == "1"
        // Copies a saved order into the form: share flags, supplier, warehouse, date, plate,
        // goods, discount, boxes, charges, purchaser, note, images, floor amount and payment. The
        // supplier name is written with searching off, so the watcher keeps the copied supplier.
        isOpenShareFeeExtraCharge = buyOrderDetail.isShareCost == "1"
        supplier = Supplier()
        supplier?.supplierId = buyOrderDetail.supplierId
        supplier?.name = buyOrderDetail.supplierName
        onSearchEnable = false
        et_supplier_name.setText(buyOrderDetail.supplierName)
        onSearchEnable = true

        // 仓库
        warehouse = Warehouse(buyOrderDetail.warehouseId, buyOrderDetail.warehouseName)
        tv_warehouse_name.text = buyOrderDetail.warehouseName

        tv_date.text = buyOrderDetail.tdate

        et_car_number.setText(buyOrderDetail.plateNumber)
        // Batch counts as on when the source order had a batch number.
        isBatchOn = !(buyOrderDetail.batchNumber.isNullOrEmpty())
        // 需要先判断是否开启板号
        if (buyOrderDetail.isOpenBoard == "1") {
            boardList.clear()
            buyOrderDetail.boardList?.let {
                boardList.addAll(it)
            }
            agentOrderGoodPlateAdapter.isBatchOn = isBatchOn
            agentOrderGoodPlateAdapter.isOpenShareFee = isOpenShareFeeExtraCharge||isOpenShareFeeCharge
            agentOrderGoodPlateAdapter.notifyDataSetChanged()
        }

        goodsList.clear()
        buyOrderDetail.products?.let {
            goodsList.addAll(it)
        }


        purchaseOrderGoodAdapter.isBatchOn = isBatchOn
        purchaseOrderGoodAdapter.isOpenShareFee = isOpenShareFeeExtraCharge||isOpenShareFeeCharge
        purchaseOrderGoodAdapter.notifyDataSetChanged()

        discountPrice = buyOrderDetail.discountValue
        if (!TextUtils.isEmpty(buyOrderDetail.discountValue)) {
            // The discount is shown as a negative amount.
            tv_discounts_price.text = (-NumberUtils.toDouble(discountPrice)).formatMoneyText()
        }


        boxList.clear()
        retreatBoxList.clear()
        buyOrderDetail.metarials?.also {
            it.forEach { metarial ->
                if (!TextUtils.isEmpty(metarial.count)) {
                    val plasticBox = PlasticBox()
                    plasticBox.metarialId = metarial.metarialId
                    plasticBox.deposit = metarial.deposit
                    plasticBox.name = metarial.name
                    plasticBox.count = metarial.count ?: ""
                    boxList.add(plasticBox)
                }
                if (!TextUtils.isEmpty(metarial.count)) {
                    val plasticBox = PlasticBox()
                    plasticBox.metarialId = metarial.metarialId
                    plasticBox.deposit = metarial.deposit
                    plasticBox.name = metarial.name
                    plasticBox.count = metarial.count ?: ""
                    retreatBoxList.add(plasticBox)
                }
            }

        }

        extraChargeList.clear()
        buyOrderDetail.buyOthers?.let {
            extraChargeList.addAll(it)
        }
        chargeList.clear()
        buyOrderDetail.otherAmount?.let {
            chargeList.addAll(it)
        }

        employee = Employee(buyOrderDetail.buyUserId, buyOrderDetail.buyUserName)
        tv_purchase_user.text = buyOrderDetail.buyUserName
        note_input_view.setText(buyOrderDetail.note)

        uploadImageList.clear()

        buyOrderDetail.images?.let {
            it.forEach { image ->
                image.path = image.url
                image.localPath = ""
                uploadImageList.add(image)
            }
        }

        // Images can be edited only when the image setting is on.
        uploadImageAdapter?.isEdit = isOpenImage
        uploadImageAdapter?.notifyDataSetChanged()

        tv_floor_amount.text = buyOrderDetail.floorAmount.formatMoneyText(false)


        isMultipleAccount = buyOrderDetail.moreAccountFlag == "1"
        // With moreAccountFlag "1", the split is rebuilt as Account items from choose. Otherwise
        // an empty or "0" account id becomes the credit account with type "credit", which
        // buildBody treats as unpaid.
        if (buyOrderDetail.moreAccountFlag == "1") {
            val choose = arrayListOf<Account>()

            buyOrderDetail.choose?.forEach { order ->

                val item = Account()
                item.accountId = order.account_id
                item.name = order.accountName
                item.price = order.price

                choose.add(item)
            }

            tv_account_value.text = "多账户"
            accountList = choose
        } else {
            account.accountId = buyOrderDetail.accountId
            if (TextUtils.isEmpty(account.accountId) || "0" == account.accountId) {
                account.name = "赊账"
                account.accountTypeId = "credit"
            } else {
                account.name = buyOrderDetail.accountName
            }
            account.price = buyOrderDetail.paidAmount
            tv_account_value.text = account.name
        }
        // Box amount, shares and totals are recomputed only after every list above is filled,
        // because countShareFee needs both the goods and the charge lists.
        countProductBox()
        countShareFee()
        count()
    }

    /**
     *  显示界面二次检查
     */
    private fun showSettingView() {
        // Each optional row is shown when it already holds data, as after a copy, or when its
        // setting is on. A copied order therefore shows its charges even with the charge setting
        // off.
        checkBatchVisible()
        ll_board_goods.visibility = if ((!boardList.isNullOrEmpty() || SystemSettingsUtils.isOpenBoard()) && isBatchOn) View.VISIBLE else View.GONE

        val isPlasticBoxVisibility = !boxList.isNullOrEmpty() || !retreatBoxList.isNullOrEmpty() || isOpenMetarial
        ll_plastic_box.visibility = if (isPlasticBoxVisibility) View.VISIBLE else View.GONE


        val isExtraChargeVisibility = !extraChargeList.isNullOrEmpty() || isOpenExtraCharge
        ll_extra_charge.visibility = if (isExtraChargeVisibility) View.VISIBLE else View.GONE

        val isChargeVisibility = !chargeList.isNullOrEmpty() || isOpenCharge
        ll_charge.visibility = if (isChargeVisibility) View.VISIBLE else View.GONE
        ll_fee.visibility = if (isChargeVisibility || isExtraChargeVisibility) View.VISIBLE else View.GONE
        line_fee.visibility = if (isChargeVisibility && isExtraChargeVisibility) View.VISIBLE else View.GONE

        // The purchaser row stays visible while it shows a name, but it is clickable and has an
        // arrow only when the purchaser setting is on.
        ll_purchase_user.visibility = if (!tv_purchase_user.text.isNullOrBlank() || isOpenPurchaseUser) View.VISIBLE else View.GONE
        ll_purchase_user.isEnabled = isOpenPurchaseUser
        tv_purchase_user.setCompoundDrawablesWithIntrinsicBounds(null, null, if(isOpenPurchaseUser) resources.getDrawable(R.mipmap.icon_arrow_right_18) else null, null)

        tv_image_max.visibility = if (isOpenImage) View.VISIBLE else View.GONE
        val isShowImage = !uploadImageList.isNullOrEmpty() || isOpenImage
        ll_image.visibility = if (isShowImage) View.VISIBLE else View.GONE
        rcy_image.visibility = if (isShowImage) View.VISIBLE else View.GONE

        // INVISIBLE keeps the floor button's width in the bottom row, and the button is enabled
        // only with the floor setting on.
        ll_floor.visibility = when (NumberUtils.toDouble(tv_floor_amount) != 0.0 || isOpenFloor) {
            true -> View.VISIBLE
            false -> View.INVISIBLE
        }
        ll_floor.isEnabled = isOpenFloor
        if (isBatchOn) {
            getPurchaseAutoBatch()
        }
    }

    private fun checkBatchVisible() {
        // There are three cases. With both settings on, the switch is shown with the current
        // state. With only the batch setting on, batch is forced on and the switch is hidden. With
        // neither, there is no switch, and the row shows only if isBatchOn is already true, as for
        // a copied order.
        if (isOpenNoBatch && isOpenBatch) {
            ll_batch_number.visibility = View.VISIBLE
            sv_batch_number.visibility = View.VISIBLE
            sv_batch_number.isChecked = isBatchOn
            if (isBatchOn) {
                et_batch_number.visibility = View.VISIBLE
            } else {
                et_batch_number.visibility = View.INVISIBLE
            }
        } else if (isOpenBatch) {
            isBatchOn = true
            ll_batch_number.visibility = View.VISIBLE
            et_batch_number.visibility = View.VISIBLE
            sv_batch_number.visibility = View.GONE
            purchaseOrderGoodAdapter.isBatchOn = true
            agentOrderGoodPlateAdapter.isBatchOn = true
        } else {
            sv_batch_number.visibility = View.GONE
            if (isBatchOn) {
                ll_batch_number.visibility = View.VISIBLE
                et_batch_number.visibility = View.VISIBLE
            } else {
                ll_batch_number.visibility = View.GONE
                et_batch_number.visibility = View.INVISIBLE
            }
        }
        //公仓屏蔽批次开关以及批次号
        if (warehouse?.type == "2"){
            // A type "2" warehouse hides the batch row whatever the settings say, and the divider
            // copies the row's final visibility.
            ll_batch_number.visibility = View.GONE
        }
        line_batch.visibility = ll_batch_number.visibility
    }


    private fun getProductSize(isBoardProductSize: Boolean): Int {
        // true sums the goods over all boards, so boards holding 2 and 3 goods give 5; false gives
        // the number of loose goods. The loose-goods picker passes true and a board's picker
        // passes false.
        var goodsSize: Int
        if (isBoardProductSize) {
            var product = 0.0
            boardList.forEach { item ->
                product += NumberUtils.toDouble(item.product.size)
            }
            goodsSize = product.toInt()
        } else {
            goodsSize = goodsList.size
        }
        return goodsSize
    }

    fun setBtnEnable(isEnable: Boolean) {
        btn_operate.isEnabled = isEnable
    }


    private fun getPurchaseAutoBatch() {
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are matched by request code alone, and resultCode is not checked. Most branches
        // need non-null data, and their extras are cast without checks, so a missing extra throws.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4120 && data != null) {
            employee = data.getSerializableExtra("employee") as Employee
            tv_purchase_user.text = employee?.name
        } else if (requestCode == 4131 && data != null) {
            supplier = data.getSerializableExtra("supplier") as Supplier
            onSearchEnable = false
            et_supplier_name.setText(supplier?.name)
            onSearchEnable = true
        } else if (requestCode == 4097 && data != null) {
            val newWarehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            warehouse = newWarehouse
            ll_driver_info.visibility =  if (warehouse?.type != "2") View.GONE else View.VISIBLE
            tv_warehouse_name.text = newWarehouse.name
            checkWarehouse()
            checkBatchVisible()
        } else if (requestCode == 4116 && data != null) {
            // For a goods-picker result, the old goods' boxes are subtracted, the target list is
            // replaced by the returned selection and the new goods' boxes are added back. Board
            // goods are replaced only while initPlatePosition still points at a board.
            isCopy = false
            val newGoodsItemList = data.getSerializableExtra("selectGoodsList") as ArrayList<GoodsItem>

            if (isBoardSelectGood) {
                if (boardList.isNotEmpty() && boardList.size > initPlatePosition) {
                    for (i in boardList[initPlatePosition].product.indices) {
                        removeProductBox(i, true)
                    }
                    boardList[initPlatePosition].product.let {
                        it.clear()
                        it.addAll(newGoodsItemList)
                    }

                    for (i in boardList[initPlatePosition].product.indices) {
                        addProductBox(i, true)
                    }
                }
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
            } else {
                for (i in goodsList.indices) {
                    removeProductBox(i, false)
                }
                goodsList.clear()
                goodsList.addAll(newGoodsItemList)
                purchaseOrderGoodAdapter.notifyDataSetChanged()

                for (i in goodsList.indices) {
                    addProductBox(i, false)
                }
            }
            initGoodsView()
        } else if (requestCode == 4167) {
            // No data is needed here. With materials on, every good's boxes are subtracted and the
            // box list is requested again, so returnBoxData can rebuild the counts from the goods.
            if (isOpenMetarial) {
                removeProductBox()
                purchaseOrderPresenter.getBoxList()
            }
        } else if (requestCode == Constant.REQUEST_CODE_EXTRA_CHARGE && data != null) {
            val list = data.getSerializableExtra("ExtraChargeList") as ArrayList<PurchaseExtraChargeEntity>
            // The share flag arrives with the list. The adapters learn whether any share applies
            // before shares and totals are recomputed.
            isOpenShareFeeExtraCharge = data.getBooleanExtra("isOpenShareFee", false)
            agentOrderGoodPlateAdapter.isOpenShareFee = isOpenShareFeeExtraCharge||isOpenShareFeeCharge
            agentOrderGoodPlateAdapter.notifyDataSetChanged()
            purchaseOrderGoodAdapter.isOpenShareFee = isOpenShareFeeExtraCharge||isOpenShareFeeCharge
            purchaseOrderGoodAdapter.notifyDataSetChanged()

            extraChargeList.clear()
            extraChargeList.addAll(list)
            countShareFee()
            count()
        } else if (requestCode == 4195 && data != null) {
            val list = data.getSerializableExtra("ChargeList") as ArrayList<PurchaseChargeEntity>
            isOpenShareFeeCharge = data.getBooleanExtra("isOpenShareFee", false)
            agentOrderGoodPlateAdapter.isOpenShareFee = isOpenShareFeeExtraCharge||isOpenShareFeeCharge
            agentOrderGoodPlateAdapter.notifyDataSetChanged()
            purchaseOrderGoodAdapter.isOpenShareFee = isOpenShareFeeExtraCharge||isOpenShareFeeCharge
            purchaseOrderGoodAdapter.notifyDataSetChanged()

            chargeList.clear()
            chargeList.addAll(list)
            countShareFee()
            count()
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // A new gallery selection replaces the previous one and starts the upload chain at
            // index 0.
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList.isNotEmpty() && selectList.size > 0) {
                selectImage.clear()
                selectImage.addAll(selectList)
                purchaseOrderPresenter.uploadImageData(0, getImagePath(0))
            }

        } else if (requestCode == 4183 && data != null) {
            supplier = data.getSerializableExtra("supplier") as Supplier
            onSearchEnable = false
            et_supplier_name.setText(supplier?.name)
            onSearchEnable = true
        } else if (requestCode == 4472 && data != null) {
            mCarType = data.getSerializableExtra("data") as CarType
            tv_car_type.text = mCarType?.vehicleTypeDescr1
        }

    }

    companion object {
        /**
         * start opens a blank order. startForCopy adds "intent_action" = "copy" and puts the order
         * detail under Constant.INTENT_OBJECT; initView and onLoad read both.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, PurchaseOrderActivity::class.java))
        }

        fun startForCopy(context: Context, detail: BuyOrderDetail) {
            context.startActivity(Intent(context, PurchaseOrderActivity::class.java).apply {
                putExtra("intent_action", "copy")
                putExtra(Constant.INTENT_OBJECT, detail)
            })
        }
    }
}
