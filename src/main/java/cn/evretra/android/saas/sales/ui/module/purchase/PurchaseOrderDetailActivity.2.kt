package cn.evretra.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentPlateNumberEntity
import cn.evretra.android.saas.sales.entity.CarType
import cn.evretra.android.saas.sales.entity.Employee
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.PlasticBox
import cn.evretra.android.saas.sales.entity.PlasticBoxDetailEntity
import cn.evretra.android.saas.sales.entity.PurchaseChargeEntity
import cn.evretra.android.saas.sales.entity.PurchaseExtraChargeEntity
import cn.evretra.android.saas.sales.entity.UploadImageEntity
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.AgentOrderGoodPlateAdapter
import cn.evretra.android.saas.sales.ui.widget.PurchaseOrderGoodAdapter
import cn.evretra.android.saas.sales.ui.widget.UploadImageBigAdapter
import cn.evretra.android.saas.sales.util.CloneObjectUtils
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.LengthInputFilter
import cn.evretra.android.saas.sales.util.PurchaseSettingsUtils
import cn.evretra.android.saas.sales.util.StatusBarUtils
import cn.evretra.android.saas.sales.util.keyboard.vehicle.VehicleKeyboardHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import org.greenrobot.eventbus.EventBus

class PurchaseOrderDetailActivity : ProgressActivity() {

    private var goodsList: ArrayList<GoodsItem> = arrayListOf()
    private var boardList: ArrayList<AgentPlateNumberEntity> = arrayListOf()
    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodAdapter
    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapter
    private var purchaseId: String? = null
    private lateinit var purchaseOrderDetailPresenter: PurchaseOrderDetailPresenter
    private var initPlatePosition: Int = 0
    private var warehouse: Warehouse? = null
    private var carType: CarType? = null
    private var isModify: Boolean = false
    private var isCanChange: Boolean = false
    private var isBoardSelectGood: Boolean = false
    /**
     * Readable from outside but set only inside this activity.
     */
    var isBatchOn: Boolean = false
        private set
    var isCanEditAmount: Boolean = false
        private set
    private var isOpenMetarial: Boolean = false
    private val isOpenExtraCharge = PurchaseSettingsUtils.isOpenExtraCharge()
    private val isOpenCharge = PurchaseSettingsUtils.isOpenPurchaseCharge()
    private var isOpenShareFeeExtraCharge = false
    private var isOpenShareFeeCharge = false
    private val box_list = ArrayList<PlasticBox>()
    private val retreatBoxList = ArrayList<PlasticBox>()
    private var uploadImageList: ArrayList<UploadImageEntity> = arrayListOf()
    private var uploadImageAdapter: UploadImageBigAdapter? = null
    private val extraChargeList = ArrayList<PurchaseExtraChargeEntity>()
    private val chargeList = ArrayList<PurchaseChargeEntity>()
    private var employee: Employee? = null

    companion object {
        fun start(context: Activity?, id: String?, isModify: Boolean) {
            val intent = Intent(context, PurchaseOrderDetailActivity::class.java)
            intent.putExtra("object_id", id)
            intent.putExtra("object_boolean", isModify)
            // A result is expected back only in modify mode. The plain view is started without a
            // request code.
            if (isModify) {
                context?.startActivityForResult(intent, 4179)
            } else {
                context?.startActivity(intent)
            }
        }

        fun start(context: Context?, id: String?) {
            val intent = Intent(context, PurchaseOrderDetailActivity::class.java)
            intent.putExtra("object_id", id)
            context?.startActivity(intent)
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // This activity is registered for EventBus events from the moment it is set up.
        EventBus.getDefault().register(this)
        StatusBarUtils.setStatusBarTextColor(this, false)

        purchaseOrderDetailPresenter = PurchaseOrderDetailPresenter(this)

        purchaseId = intent.getStringExtra("object_id")
        // The two-argument start never puts this extra, so isModify stays false when the activity
        // is opened that way.
        if (intent.hasExtra("object_boolean")) {
            isModify = intent.getBooleanExtra("object_boolean", false)
        }

        initToolBarView()

        //供应商
        findViewById<LinearLayout>(R.id.ll_supplier).setOnClickListener {
            SupplierSelectActivity.start(this, true)
        }
        //仓库
        findViewById<LinearLayout>(R.id.ll_warehouse).setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(
                this,
                warehouseId = warehouse?.warehouseId
            )
        }
        //商品
        findViewById<RoundTextView>(R.id.tv_product_add).setOnClickListener {
            // The goods picker is scoped to a warehouse, so it cannot open until one is chosen.
            if (TextUtils.isEmpty(warehouse?.warehouseId)) {
                ToastUtils.showShort("请先选择仓库")
                return@setOnClickListener
            }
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
            DateClickListener(this)
        )
        //车牌号
        val etCarNumber = this.findViewById<EditText>(R.id.et_car_number)
        // Emoji are blocked in the plate field, and the vehicle keyboard is bound to the same
        // EditText.
        etCarNumber.filters = arrayOf(EmojiInputFilter())
        VehicleKeyboardHelper.bind(this.findViewById<EditText>(R.id.et_car_number))
        //批次
        val etBatchNumber = this.findViewById<EditText>(R.id.et_batch_number)
        // Batch numbers reject emoji and are capped at 20 characters.
        etBatchNumber.filters = arrayOf(EmojiInputFilter(), LengthInputFilter(20, "批次号"))
        findViewById<TextView>(R.id.tv_board_add).setOnClickListener {
            showBoardAddDialog()
        }
        findViewById<TextView>(R.id.tv_board_add_top).setOnClickListener {
            showBoardAddDialog()
        }
        //车型
        findViewById<LinearLayout>(R.id.ll_car_type).setOnClickListener {
            CarTypeListActivity.start(this, carType?.vehicleTypeId)
        }
        //===================商品=====================
        findViewById<RecyclerView>(R.id.rv_goods).layoutManager = LinearLayoutManager(this)
        purchaseOrderGoodAdapter = PurchaseOrderGoodAdapter(goodsList)
        findViewById<RecyclerView>(R.id.rv_goods).adapter = purchaseOrderGoodAdapter
        // Nested scrolling is turned off so this list scrolls together with the page and not on
        // its own.
        findViewById<RecyclerView>(R.id.rv_goods).isNestedScrollingEnabled = false
        //===================板号商品=====================
        findViewById<RecyclerView>(R.id.rv_board_goods).layoutManager = LinearLayoutManager(this)
        agentOrderGoodPlateAdapter = AgentOrderGoodPlateAdapter(boardList)
        agentOrderGoodPlateAdapter.setPurchase(true)
        findViewById<RecyclerView>(R.id.rv_board_goods).adapter = agentOrderGoodPlateAdapter
        findViewById<RecyclerView>(R.id.rv_board_goods).isNestedScrollingEnabled = false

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
                    // Only a product that already has an id on an order being modified is deleted
                    // through the presenter. Anything added locally is removed from the adapter
                    // and then the goods view and the shared fees are recomputed, so the totals
                    // match the shortened list.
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

        agentOrderGoodPlateAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                if (!isCanChange && !isModify) {
                    return@OnItemChildClickListener
                }
                // The tapped board position is stored before the click is dispatched. Any action
                // that needs the board later reads it from here.
                initPlatePosition = position
                val boardEntity = adapter.getItem(position) as AgentPlateNumberEntity?
                when (view.id) {
                    R.id.tv_copy -> {
                        if (boardEntity != null) {
                            // The copy is edited on its own, so boardEntity in the list stays
                            // unchanged. Clearing boardId and every product id makes the copy
                            // count as a new board with new products and not as the original. It
                            // is inserted directly after the board it was copied from.
                            val cloneEntity = CloneObjectUtils.cloneObject(boardEntity)
                            cloneEntity.boardId = null
                            for (cloneEntityGoodItem in cloneEntity.product) {
                                cloneEntityGoodItem.id = null
                            }
                            // notifyDataSetChanged redraws every board, so all positions after the
                            // inserted copy are rebuilt.
                            boardList.add(position + 1, cloneEntity)
                            agentOrderGoodPlateAdapter.notifyDataSetChanged()
                        }
                    }
                    R.id.tv_product_add -> {
                        // A board needs a board number and a warehouse before products can be
                        // added to it. The warehouse check matches the one on the plain goods
                        // button.
                        if (TextUtils.isEmpty(boardEntity?.boardNumber)) {
                            ToastUtils.showShort("请先输入板号")
                            return@OnItemChildClickListener
                        }
                        if (TextUtils.isEmpty(warehouse?.warehouseId)) {
                            ToastUtils.showShort("请先选择仓库")
                            return@OnItemChildClickListener
                        }
                        // Marks that the goods picked next belong to a board and not to the plain
                        // goods list. The product-add button above resets it to false.
                        isBoardSelectGood = true
                        if (boardEntity != null) {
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
                        boardEntity?.boardNumber = null
                        adapter.notifyItemChanged(position)
                    }
                    R.id.iv_delete -> {
                        showDeleteBoardDialog(position)
                    }
                }
            }

        agentOrderGoodPlateAdapter.setOnItemChildClickListener(object : AgentOrderGoodPlateAdapter.OnItemChildClickListener {
            override fun onClick(parentPosition: Int, position: Int) {
                // Goods inside a board are addressed by board index and then product index within
                // that board.
                if (!isCanChange && !isModify) {
                    return
                }
                val goodsItem = boardList[parentPosition].product[position]
                showGoodEditDialog(goodsItem, parentPosition, position)
            }
        })
        //折扣
        findViewById<RoundTextView>(R.id.tv_discount).setOnClickListener(
            DiscountClickListener(this)
        )

        // 塑料箱
        findViewById<LinearLayout>(R.id.ll_plastic_box).setOnClickListener {
            // The box list is fetched for editing only when the order can be changed and the
            // material switch is on. Otherwise the current boxes are just shown.
            if ((isCanChange || isModify) && isOpenMetarial) {
                purchaseOrderDetailPresenter.getBoxList()
            } else {
                // Read-only path. It builds the detail rows from box_list and retreatBoxList that
                // are already loaded, and nothing is fetched. Every row starts with reCount "0"
                // until the returned boxes are merged in below.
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
                    // Returned boxes are merged into the detail rows by metarialId. A box already
                    // in box_list only gets its reCount filled in, and any other box becomes a new
                    // row with count "0". For example, box_list {A:5} and retreatBoxList {A:2,
                    // B:1} give rows A(count 5, reCount 2) and B(count 0, reCount 1).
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
                            // Only the first row with the same metarialId takes the returned
                            // count. Breaking here keeps a returned box from being counted on two
                            // rows.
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
        // Images are shown in a grid of three columns.
        findViewById<RecyclerView>(R.id.rcy_image).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rcy_image).adapter = uploadImageAdapter
        uploadImageAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_add) {
                purchaseOrderDetailPresenter.judgePermission(uploadImageList)
            } else if (view.id == R.id.iv_delete) {
                // Removing by position and then refreshing the whole list keeps the adapter
                // positions in line with uploadImageList.
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        uploadImageAdapter?.setOnItemClickListener { adapter, _, i ->
            val item = adapter.getItem(i)
            if (item != null) {
                val mUrlList = ArrayList<LocalMedia>()
                // The preview gets the whole image list, and i sets which image opens first.
                uploadImageList.forEach {
                    val media = LocalMedia()
                    // The stored auth value is appended as the "s" query parameter so the preview
                    // can load each uploaded image URL.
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
            EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"), employee?.userId)
        }
        findViewById<LinearLayout>(R.id.ll_floor).setOnClickListener(
            FloorClickListener(this)
        )
        //账户
        findViewById<LinearLayout>(R.id.ll_account).setOnClickListener {
            purchaseOrderDetailPresenter.getAccountList()
        }
        //操作
        findViewById<RoundTextView>(R.id.btn_operate).setOnClickListener(
            OperateClickListener(this)
        )
        calOperatorButtonWidth()
    }
}
