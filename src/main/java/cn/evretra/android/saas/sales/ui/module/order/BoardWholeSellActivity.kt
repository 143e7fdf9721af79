/*
 * Lets the user sell all the products on one board together. It loads the board's product lines
 * from StockService, shows them in a RecyclerView and lets each line be edited before the whole
 * list goes to SalesOrderActivityNew. Rows can be copied, deleted, given a product level through a
 * popup, edited in a keyboard dialog, or have their price typed on an in-page keyboard that writes
 * through a hidden EditText. boardWholeList backs the adapter, and currentEditTextView with
 * currentEditTextViewPosition track which price cell that keyboard is writing to. Line amounts
 * come from count and getTotalCommission, using the rounding settings that start passes in.
 */
package cn.evretra.android.saas.sales.ui.module.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodLevelEditEntity
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ProductBoardWholeEntity
import cn.evretra.android.saas.sales.entity.SalesPriceUnitManagementEntity
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.ext.zeroToNull
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.service.SystemConfigService
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.evretra.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.evretra.android.saas.sales.ui.widget.BoardWholeSellAdapter
import cn.evretra.android.saas.sales.ui.widget.ProductLevelSelectAdapter
import cn.evretra.android.saas.sales.util.CloneObjectUtils
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SalesSettingsUtils
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_Base
import cn.evretra.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New
import cn.evretra.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlinx.android.synthetic.main.activity_board_whole_sell.*

/**
 * 整板销售
 */
class BoardWholeSellActivity : ToolbarActivity() {

    companion object {

        /**
         * Packs the board query and the rounding settings into extras whose keys initView reads
         * back. If context is null, nothing is started.
         */
        fun start(context: Activity?,
                  is_agent_sell: Int,
                  batch_number: String?,
                  warehouse_id: String?,
                  board_id: String?,
                  roundingType: String?,
                  roundingMethod: String?,
                  precision: String?) {
            val intent = Intent(context, BoardWholeSellActivity::class.java)
            intent.putExtra("IsAgentSell", is_agent_sell)
            intent.putExtra("BatchNumber", batch_number)
            intent.putExtra("WarehouseId", warehouse_id)
            intent.putExtra("BoardId", board_id)
//            设置取舍相关信息
            intent.putExtra("roundingType",roundingType)
            intent.putExtra("roundingMethod",roundingMethod)
            intent.putExtra("precision",precision)
            context?.startActivity(intent)
        }
    }

    // Zero means ordinary sale: batch numbers go to batchNumber and the header shows only the
    // batch. Any other value stores the batch as containerNo and prefixes the owner name.
    private var isAgentSell: Int = 0
    private var batchNumber: String? = null
    private var warehouseId: String? = null
    private var boardId: String? = null
    private var boardWholeList = ArrayList<GoodsItem>()
    // These three rounding values come from the intent. They are handed unchanged to count and to
    // both keyboard dialogs, so every row is rounded the same way.
    var roundingType:String?=null
    var roundingMethod:String?=null
    var precision:String?=null
    private lateinit var boardWholeSellAdapter: BoardWholeSellAdapter
    // The EditText is never added to the layout and is built lazily on first use.
    // KeyboardHelper_Base types into it, and its watcher copies each change into the highlighted
    // price cell and into the matching GoodsItem.
    private val inputEditText: EditText by lazy {

        EditText(this).apply {
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    // Only that TextView is written directly. The adapter is not notified, so the
                    // row is not rebound.
                    currentEditTextView?.text = s?.toString()

                     var item = boardWholeSellAdapter.getItem(currentEditTextViewPosition)
                    item?.let {

                        // With sell template "2", a calibration item whose computePriceUnitId is
                        // not "0" treats the typed value as salesPrice. Its amount is salesNumber
                        // × salesPrice, so 4 × 12.5 gives 50.
                        if ("2" == SystemSettingsUtils.getSellTemplateId() && TransformUtil.isCalibration(it.isFixed) && "0" != it.computePriceUnitId) {
                            it.salesPrice = s?.toString()
                            it.amount = NumberUtils.toStringDecimal(NumberUtils.
                                    mul(NumberUtils.toString(it.salesNumber),
                                    NumberUtils.toString(it.salesPrice)))
                        } else {
                            // Otherwise the typed text is converted back through
                            // getPriceWithUnitInverse, passing whether the item is fixed or fixed
                            // multi-unit. count then recomputes the amount from the new price.
                            it.price = UnitUtils.getPriceWithUnitInverse(TransformUtil.isFixed(it.isFixed) || TransformUtil.isFixedMultiUnit(it.isFixed), s?.toString())
                            it.amount = count(it)
                        }
                    }



                }
            })
        }
    }


    // This is the price cell that setTextView last highlighted. It is null until a price cell is
    // first tapped.
    private var currentEditTextView: TextView? = null

    // This is the adapter position of that cell. The delete handler and onNext both rely on it.
    private var currentEditTextViewPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_board_whole_sell)
        initView()
        // initView must run first, because onLoad reads the intent fields it sets and notifies the
        // adapter it creates.
        onLoad()
    }

    private fun initView() {
        setToolbarTitle("整板销售")
        isAgentSell = intent.getIntExtra("IsAgentSell", 0)
        batchNumber = intent.getStringExtra("BatchNumber")
        warehouseId = intent.getStringExtra("WarehouseId")
        boardId = intent.getStringExtra("BoardId")
        roundingType= intent.getStringExtra("roundingType")
        roundingMethod= intent.getStringExtra("roundingMethod")
        precision= intent.getStringExtra("precision")
        // The header shows the configured weight unit in brackets, and the rows' weight values are
        // read against that unit.
        findViewById<TextView>(R.id.tv_weight_unit).text = "重量（" + SystemSettingsUtils.getWeightUnit() + "）"
        rcy_board_whole.layoutManager = LinearLayoutManager(this)
        boardWholeSellAdapter = BoardWholeSellAdapter(boardWholeList)
        rcy_board_whole.adapter = boardWholeSellAdapter
        boardWholeSellAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Tapping a row body opens the full edit dialog and hides the in-page price
                // keyboard, so only one editor is active.
                var goodsItem: GoodsItem = adapter.getItem(position) as GoodsItem
                showProductEditDialog(position, goodsItem)
                fl_keyboard.visibility = View.GONE
            }
        }

        boardWholeSellAdapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                var goodsItem: GoodsItem = adapter.getItem(position) as GoodsItem

                when (view.id) {
// 复制
                    com.iyuhu.trade.erp.R.id.tv_copy -> {
                        // A clone, not the same object, is inserted directly below the source row.
                        // Later edits to either row therefore do not affect the other.
                        boardWholeList.add(position + 1, CloneObjectUtils.cloneObject(goodsItem))
                        boardWholeSellAdapter.notifyDataSetChanged()
                    }
//删除
                    com.iyuhu.trade.erp.R.id.tv_delete -> {
                        // Removing a row shifts positions. currentEditTextViewPosition is
                        // adjusted, and the keyboard is hidden when its own row is removed.
                        boardWholeList.removeAt(position)
                        // For example, deleting row 1 while the keyboard edits row 3 moves the
                        // edited row to index 2, so the tracked position drops to 2.
                        if (position < currentEditTextViewPosition) {
                            currentEditTextViewPosition--
                        } else if (position == currentEditTextViewPosition) {
                            fl_keyboard.visibility = View.GONE
                        }
                        boardWholeSellAdapter.notifyDataSetChanged()
                    }
//                    弹出键盘
                    R.id.tv_goods_price -> {
                        // This highlights the tapped price cell and opens the in-page keyboard on
                        // it.
                        setTextView(position)
                    }

//                    名称点击
                    com.iyuhu.trade.erp.R.id.tv_name -> {

                        // The level popup is shown only when the item has levels and
                        // productLevelState is "0". In every other case the edit dialog opens
                        // directly.
                        if (goodsItem.productLevelList.isNotEmpty()
                                && goodsItem.productLevelList.size > 0 && !TextUtils.isEmpty(goodsItem.productLevelState) && goodsItem.productLevelState == "0") {
                            showProductLevelPopup(position, goodsItem)
                        } else {
                            showProductEditDialog(position, goodsItem)
                        }

                        fl_keyboard.visibility = View.GONE
                    }
                }
            }
        }

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            if (!checkData()) {
                return@setOnClickListener
            }




            // Fixed multi-unit lines that have no unit yet get the first unit in unitList whose
            // level is "1". If no such unit exists, the line is sent with an empty unitId.
            for (item in boardWholeList) {
                if (TransformUtil.isFixedMultiUnit(item.isFixed) and TextUtils.isEmpty(item.unitId)) {
                    for (entity in item.unitList) {
                        if (entity.level == "1") {
                            item.unitId = entity.unitId
                            item.unitName = entity.name
                            item.unitLevel = "1"
                            break
                        }
                    }

                }
            }
            // The board's lines go to a new order; its save closes this screen (4160).
            SalesOrderActivityNew.startActivity(this, boardWholeList, Warehouse(warehouseId))
        }
    }

    private fun onLoad() {
        // The request is bound to this activity's lifetime with bindUntilDestroy, and
        // showProgressDialog supplies this activity as the progress context.
        StockService.getBoardAllProductList(isAgentSell, batchNumber, warehouseId, boardId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ProductBoardWholeEntity>() {
                    override fun onSucceed(t: ProductBoardWholeEntity?) {
                        // A null body throws instead of leaving the list empty.
                        if (t == null) throw  NullPointerException()
                        findViewById<TextView>(R.id.tv_board_number).text = t.board_number + "整板销售"
                        (if (isAgentSell == 0) t.batch_number else t.owner_name + "  " + t.batch_number).also { batchNumber ->
                            findViewById<TextView>(R.id.tv_batch_number).text = batchNumber
                        }

                        // The list is cleared before filling, so a reload replaces rows instead of
                        // adding to them.
                        boardWholeList.clear()
                        t.product?.apply {
                            for (item in this) {
//                                记录最大箱数、重量并格式化
                                item.maxPackageValue = NumberUtils.toDouble(item.packageValue)
                                item.packageValue = NumberUtils.toStringDecimal(item.packageValue)
                                item.maxWeight = NumberUtils.toDouble(item.weight)
                                item.weight = NumberUtils.toStringDecimal(item.weight)
//                                批次号
                                t.batch_number?.let {
                                    if (isAgentSell == 0) {
                                        item.batchNumber = it
                                    } else {
                                        item.containerNo = it
                                    }
                                }

                                // This is the same template and calibration test as the price
                                // watcher. Matching items start a compute-price-unit lookup, and
                                // their amount is salesNumber × salesPrice instead of the count
                                // result.
                                if ("2" == SystemSettingsUtils.getSellTemplateId() && TransformUtil.isCalibration(item.isFixed) && "0" != item.computePriceUnitId) {
                                    getComputePriceUnitList(item)
                                    item.amount = NumberUtils.toStringDecimal(NumberUtils.
                                            mul(NumberUtils.toString(item.salesNumber),
                                            NumberUtils.toString(item.salesPrice)))
                                } else {
                                    item.amount = count(item)
                                }
                            }
                            // The loop changes each product object in place, and then those same
                            // objects are appended to the backing list.
                            boardWholeList.addAll(this)
                        }

                        boardWholeSellAdapter.notifyDataSetChanged()
                    }

                    override fun showProgressDialog(): Context {
                        return this@BoardWholeSellActivity
                    }
                })
    }


    private fun showProductLevelPopup(initPosition: Int, goodsItem: GoodsItem) {
        // The popup lists the item's productLevelList, with the current productLevelId
        // preselected.
        val productLeveLeSelectPopWindow = ProductMultiUnitSelectPop(activity)
        var adapter = ProductLevelSelectAdapter(goodsItem.productLevelList)
        adapter.setSelectLevelId(goodsItem.productLevelId)
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder?>, view: View, position: Int) {
                val entity: GoodLevelEditEntity? = adapter.getItem(position) as GoodLevelEditEntity?
                if (entity != null) {
                    // The level price replaces the item's price only for a non-agent item with no
                    // batch number, isBatchSell "0" and a level price above zero. A level priced 0
                    // therefore keeps the old price.
                    if (!goodsItem.isAgent && TextUtils.isEmpty(goodsItem.batchNumber)) {
                        if (goodsItem.isBatchSell == "0") {
                            if (NumberUtils.toDouble(entity.price) > 0) {
                                goodsItem.price = entity.price
                            }
                        }
                    }
                    goodsItem.productLevelId = entity.levelId
                    goodsItem.productLevelName = entity.name
                    boardWholeSellAdapter.notifyItemChanged(initPosition)
                    productLeveLeSelectPopWindow.dismiss()
                    boardWholeSellAdapter.notifyItemChanged(initPosition)
                    // Choosing a level goes straight on to the edit dialog for the same row. The
                    // level is always saved on goodsItem before the dialog opens.
                    showProductEditDialog(initPosition, goodsItem)
                }
            }
        }
        productLeveLeSelectPopWindow.setAdapter(adapter)
        productLeveLeSelectPopWindow.setTitle(goodsItem.name)
        productLeveLeSelectPopWindow.show(rcy_board_whole)
    }

    private fun showProductEditDialog(position: Int, goodsItem: GoodsItem) {
        // Fixed multi-unit items use KeyBoardHelperMultiUnit and all other items use
        // KeyboardHelper_Sale_New. Both get the same subtotal, warehouse and rounding arguments.
        if (TransformUtil.isFixedMultiUnit(goodsItem.isFixed)) {
            val keyBoardHelperMultiUnit = KeyBoardHelperMultiUnit()
            keyBoardHelperMultiUnit.createDialog(this, goodsItem, SalesSettingsUtils.isSubtotalsModified(), 0, warehouseId,
                    roundingType, roundingMethod, precision, true)
                    .show()
            keyBoardHelperMultiUnit.setOnClickListener(object : KeyBoardHelperMultiUnit.OnClickListener {
                override fun onConfirm(item: GoodsItem) {
                    // The edited item replaces the row at the position captured when the dialog
                    // opened.
                    replaceProduct(position, item)
                }
            })

        } else {
            val keyboardHelperSaleNew = KeyboardHelper_Sale_New()
            keyboardHelperSaleNew.createDialog(this, goodsItem, SalesSettingsUtils.isSubtotalsModified(), 0, warehouseId,
                    roundingType, roundingMethod, precision, true)
                    .show()
            keyboardHelperSaleNew.setOnClickListener(object : KeyboardHelper_Sale_New.OnClickListener {
                override fun onConfirm(entity: GoodsItem) {
                    replaceProduct(position, entity)
                }

                override fun remove(entity: GoodsItem) {
                }
            })
        }


    }

    // Removing and then inserting at the same index keeps the list size and the other rows' order.
    // That allows a single notifyItemChanged instead of a full refresh.
    private fun replaceProduct(position: Int, entity: GoodsItem) {
        boardWholeList.removeAt(position)
        boardWholeList.add(position, entity)
        boardWholeSellAdapter.notifyItemChanged(position)
    }

    private fun getComputePriceUnitList(item: GoodsItem) {

        // The result arrives asynchronously, after onLoad has filled and notified the list. It
        // changes the item in place.
        SystemConfigService.getComputePriceUnitList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<SalesPriceUnitManagementEntity>>() {

                    override fun onSucceed(t: ListData<SalesPriceUnitManagementEntity>?) {


                        t?.apply {

                            var list = this.list

                            // The first unit from the list is used only when the list has entries
                            // and the item's unit id is empty or "0". An id that is already set is
                            // never overwritten.
                            if (!list.isNullOrEmpty() && (TextUtils.isEmpty(item.computePriceUnitId) || "0" == item.computePriceUnitId)) {

                                item.computePriceUnitId = list[0].unit_id
                                item.computePriceUnitName = list[0].unit_name
                            }
                        }
                    }
                })
    }

    // The only check is that at least one row remains. If none does, a toast is shown and confirm
    // goes no further.
    private fun checkData(): Boolean {

        if (boardWholeList.isEmpty()) {

            ToastUtils.showShort("请选择商品")
            return false
        }

        return true
    }

    private fun showPriceEditDialog() {

        // The keyboard view is inflated and attached to inputEditText only on first use. Later
        // calls just make the existing one visible again.
        if (fl_keyboard.childCount == 0) {
            var keyboard_base = LayoutInflater.from(this).inflate(R.layout.layout_keyboard_base, null)
            var keyBoardView_base: KeyBoardView_Base = keyboard_base?.findViewById<View>(com.iyuhu.trade.erp.R.id.keyboard_view) as KeyBoardView_Base
            var keyboardHelpBase = KeyboardHelper_Base(this, keyBoardView_base)
            keyboardHelpBase.setXml(R.xml.keyboardnumber)
            keyboardHelpBase.attachTo(inputEditText)
            fl_keyboard.addView(keyboard_base)
            keyboardHelpBase.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
                override fun onNext() {
                    // On the last row, next shows a toast and hides the keyboard. Otherwise the
                    // highlight and editing move to the following row.
                    if (currentEditTextViewPosition >= boardWholeSellAdapter.data.size - 1) {
                        ToastUtils.showShort("已经是最后一个了")
                        fl_keyboard.visibility = View.GONE
                    } else {
                        setTextView(currentEditTextViewPosition + 1)
                    }
                }

                override fun onAdd() {

                }

                override fun onSub() {

                }

                override fun onMul() {

                }

                override fun onFinish() {
                    fl_keyboard.visibility = View.GONE

                }
            })

        }
        fl_keyboard.visibility = View.VISIBLE
    }


    private fun setTextView(position: Int) {
        // Only rows on screen have a view, because findViewByPosition returns null for the rest
        // and those are skipped. A price cell is matched when its tag equals the position as an
        // Int.
        for (i in 0 until boardWholeSellAdapter.data.size) {
            val linearLayout = (rcy_board_whole.layoutManager?.findViewByPosition(i) as? LinearLayout)

            linearLayout?.let {
                var tv_goods_price = it.findViewById<TextView>(R.id.tv_goods_price)
                if (tv_goods_price.tag == position) {
//                    设置背景
                    tv_goods_price.setBackgroundResource(R.drawable.shape_rec_ffffff_str_1_26ceb4_r8)
                    currentEditTextViewPosition = position
                    currentEditTextView = tv_goods_price
                    // Seeding the hidden editor with the cell's text after zeroToNull also fires
                    // its watcher, which writes the price back for this row.
                    inputEditText.setText(tv_goods_price.text.zeroToNull())
                    showPriceEditDialog()
                    // Scrolling to position + 1 keeps the row below the active one in view.
                    rcy_board_whole.scrollToPosition(position + 1)
                } else {
                    tv_goods_price.setBackgroundResource(R.drawable.shape_rec_str_1_cd_r4)
                }

            }
        }

    }

//    计算合计
    private fun count(goodsItem: GoodsItem): String {
        // For fixed or fixed multi-unit items the amount is packages × price + commission;
        // otherwise it is (weight − tare) × price + commission. For example, 10 packages at 5 with
        // commission 20 gives 70, and 100 weight with 5 tare at 3 gives 285 plus commission.
        val packageValue = NumberUtils.toString(goodsItem.packageValue)
        val weight = NumberUtils.toString(goodsItem.weight)
        val tare = NumberUtils.toString(goodsItem.tare)
        val price = NumberUtils.toString(goodsItem.price)
        val totalCommission = NumberUtils.toString(getTotalCommission(goodsItem))
        var isFixed: Double
        isFixed = if (TransformUtil.isFixed(goodsItem.isFixed) or TransformUtil.isFixedMultiUnit(goodsItem.isFixed)) {
            NumberUtils.add(NumberUtils.mul(packageValue, price), totalCommission)!!
        } else {
            val sub = NumberUtils.sub(weight, tare)!!
            val mul = NumberUtils.mul(sub, price)
            NumberUtils.add(mul, totalCommission)!!.toDouble()
        }
        var amount = isFixed
        // The raw amount is passed through getSubTotalAmount with the rounding settings. It is
        // then formatted by getDiscountValue with the precision type derived from roundingType and
        // precision.
        amount = UnitUtils.getSubTotalAmount(roundingType,roundingMethod,precision,amount)
        val roundingValue = GoodUtil.getDiscountValue(GoodUtil.getPrecisionType(roundingType,precision),NumberUtils.toString(amount))

        return roundingValue
    }

//      计算总佣金
    private fun getTotalCommission(goodsItem: GoodsItem): Double {
        val packageValue = NumberUtils.toString(goodsItem.packageValue)
        val weight = NumberUtils.toString(goodsItem.weight)
        val tare = NumberUtils.toString(goodsItem.tare)
        val price = NumberUtils.toString(goodsItem.price)
        // The base commission comes from getCommissionWithUnit. For agent items with
        // customCommissionUnit "1", it is doubled when isOpenKg returns false.
        var commission = NumberUtils.toString(goodsItem.getCommissionWithUnit())
        if (goodsItem.isAgent) {
            if (goodsItem.customCommissionUnit == "1") {
                if (!SystemSettingsUtils.isOpenKg()) {
                    commission = NumberUtils.toString(NumberUtils.mul(commission, "2"))
                }
            }
            // For agent items, unit "1" gives (weight − tare) × commission and unit "2" gives
            // packages × commission. Unit "3" gives quantity × price × commission × 0.01, so 10
            // packages at 5 with commission 2 gives 1.0. Any other unit gives 0.
            return if (goodsItem.customCommissionUnit == "1") {
                var sub = NumberUtils.sub(weight, tare)!!
                NumberUtils.mul(sub, commission)
            } else if (goodsItem.customCommissionUnit == "2") {
                NumberUtils.mul(packageValue, commission)

            } else if (goodsItem.customCommissionUnit == "3") {
                if (TransformUtil.isFixed(goodsItem.isFixed) or TransformUtil.isFixedMultiUnit(goodsItem.isFixed)) {
                    NumberUtils.mul(packageValue, price, commission, "0.01")
                } else {
                    NumberUtils.mul(NumberUtils.sub(weight, tare), price, commission, "0.01")
                }
            } else {
                0.00
            }
        } else {

            // Non-agent items are always charged per package, so 10 packages at commission 2 gives
            // 20.
            return NumberUtils.mul(packageValue, commission)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The screen closes only for RESULT_OK with isSave set to true. A cancel, or a result
        // without isSave, leaves the board list as edited.
        if (requestCode == 4160 && resultCode == Activity.RESULT_OK) {

            if (data != null && data.getBooleanExtra("isSave", false)) {
                finish()
            }
        }

    }
}
