/*
 * Shows the goods grid for picking products into an order, with an optional left panel that
 * filters by category or by batch, plus batch and board pickers behind the batch checkbox. Filter
 * state (categoryId, batchNumber, boardId, isBatch, warehouseId) lives in this fragment's fields,
 * and onLoad sends it to the presenter. The presenter replies through returnCategoryListResult,
 * returnBatchListResult, returnProductBoardList and the onLoadGoods callbacks, and these rebuild
 * the panels and call refresh. Tapping a goods item may first ask for a product level and sets the
 * suggested price. It then opens a keyboard dialog or adds the item at once, and each confirmed
 * item goes into the parent GoodsListActivityNew's productList.
 */
package cn.evretra.android.saas.sales.ui.module.order.good

import android.app.Activity
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout

import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.BatchInfo
import cn.evretra.android.saas.sales.entity.Container
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.GoodLevelEditEntity
import cn.evretra.android.saas.sales.entity.GoodsCategory
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ProductBoardEntity
import cn.evretra.android.saas.sales.entity.ShopSetEntity
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.module.order.BoardWholeSellActivity
import cn.evretra.android.saas.sales.ui.view.SpacesItemDecoration
import cn.evretra.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.evretra.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.evretra.android.saas.sales.ui.widget.BatchInfoAdapter2
import cn.evretra.android.saas.sales.ui.widget.BoardSellSelectAdapter
import cn.evretra.android.saas.sales.ui.widget.GoodsLeftBatchAdapter
import cn.evretra.android.saas.sales.ui.widget.GoodsLeftCategoryNewAdapter
import cn.evretra.android.saas.sales.ui.widget.ProductLevelSelectAdapter
import cn.evretra.android.saas.sales.ui.widget.order_new.ContainerSellAddAdapter
import cn.evretra.android.saas.sales.ui.widget.order_new.GoodsSelectFifoAdapter
import cn.evretra.android.saas.sales.util.BigDecimalUtils
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SalesSettingsUtils
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New
import cn.evretra.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit
import cn.evretra.android.saas.sales.util.keyboard.sale_single.KeyboardHelper_Sale_Single_New

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Pages of Stock items come from the presenter 20 at a time, and the parent activity's productList
 * marks which ones are already selected.
 */
class GoodsSelfListFragmentNew : PullToRefreshFragment<GoodsSelectFifoAdapter,Stock>(){
    /**
     * Built again on each category result; setCategoryPosition reads its data to move the
     * highlight.
     */
    private var goodsLeftCategoryAdapter: GoodsLeftCategoryNewAdapter? = null
    /**
     * Reused for the FIFO left panel, the batch panel and the plain batch list; the click listener
     * in returnBatchListResult goes onto whichever instance was built last.
     */
    private var goodsLeftBatchAdapter: GoodsLeftBatchAdapter? = null
    private var boardId: String? = null
    /**
     * Null means no batch filter; the "全部" entries carry a null batchNumber, or the text "null",
     * which the click handlers turn into null.
     */
    private var batchNumber: String? = null
    /**
     * Used only while isCategoryClick is true; otherwise onLoad copies the parent activity's
     * categoryId over it.
     */
    private var categoryId: String? = null
    private var warehouseId: String? = null
    /**
     * Copied from the parent activity on each load; getEmptyType reads it.
     */
    var mKeyword:String?=null
    private val presenter = GoodsSelfListFragmentNewPresenter(this)
    /**
     * Each of these helpers is replaced on every dialog opened, so setCustom and setBoardId reach
     * only the most recent one.
     */
    private var keyboardSaleNew:KeyboardHelper_Sale_New?=null
    private var keyBoardHelperMultiUnit: KeyBoardHelperMultiUnit?=null
    private var keyboardSingle:KeyboardHelper_Sale_Single_New?=null
    private var boardSellSelectAdapter: BoardSellSelectAdapter? = null

    private var isCategoryClick = false//是否点击分类
    /**
     * These settings are read once, when the fragment is constructed; later changes take effect
     * only with a new fragment.
     */
    private val isBatchFifo = SalesSettingsUtils.isBatchFifo()
    private val isOpenBoard = SystemSettingsUtils.isOpenBoard()
    private val isShowBatchLeft = SalesSettingsUtils.isShowBatchLeft()//是否显示左侧菜单，批次
    private val isShowCategoryLeft = SalesSettingsUtils.isShowCategoryLeft()//是否显示左侧菜单，分类
    /**
     * Index of the last tapped goods item; setCustom and setBoardId use it to tell which keyboard
     * helper was opened.
     */
    private var initPosition = 0
    /**
     * Starting highlight for the left lists; nothing in this class changes it from 0.
     */
    private var leftSelectIndex = 0
    /**
     * FIFO batch filter given as an index string: "0" all, "1" non-batch, "2" batch, from either
     * the popup position or the left panel's batchNumber.
     */
    private var isBatch:String?=null//是否是批次
    /**
     * Set to false while et_search is cleared by code, so that clearing does not start a board
     * search.
     */
    private var isBoardSearchChangeListener = true
    /**
     * Kept so setGoodsSpanCount can remove it before adding one built for the new column count.
     */
    private var goodsDecoration: SpacesItemDecoration? = null

    /**
     * 仓库变化
     */
    fun setWarehouseId(warehouseId: String?){
        // Only stored; the next load or list request picks it up.
        this.warehouseId = warehouseId
    }

    /**
     * 客户变化
     */
    fun setCustom(custom: Customer?){
        // A null customer is ignored, and the helpers keep the customer they already have.
        if(null!=custom){
            val ls=adapter.data
            // initPosition is the last tapped index; it picks the keyboard type and is checked
            // against the current size since the list may have shrunk.
            if(initPosition<ls.size&&TransformUtil.isFixedMultiUnit(adapter.data[initPosition].isFixed)){
                keyBoardHelperMultiUnit?.setCustom(custom)
            }else{
                keyboardSingle?.setCustom(custom)
            }
        }
    }

    /**
     * 板号变化
     */
    fun setBoardId(boardId: String?,boardNumber:String?){
        // The multi-unit helper takes the board when the last tapped item is fixed multi-unit;
        // otherwise KeyboardHelper_Sale_New does.
        if(null!=adapter){
            if(initPosition<adapter.data.size
                && TransformUtil.isFixedMultiUnit(adapter.data[initPosition].isFixed)){
                keyBoardHelperMultiUnit?.setBoardId(boardId,boardNumber)
            }else{
                keyboardSaleNew?.setBoardId(boardId,boardNumber)
            }
        }
    }

    /**
     * Loads the first page first, then moves the left highlight to the matching categoryId.
     */
    fun setCategoryId(isCategoryClick: Boolean) {
        this.isCategoryClick = isCategoryClick
        onLoad(false)
        setCategoryPosition()

    }

    override fun onCreateAdapter() = GoodsSelectFifoAdapter(list)

    /**
     * Two columns leave room for the left panel and three fill the width; the decoration in onInit
     * must use the same count.
     */
    override fun onCreateLayoutManager(): RecyclerView.LayoutManager? =
            if(isShowCategoryLeft||isShowBatchLeft){
                GridLayoutManager(context, 2)
            }else{
                GridLayoutManager(context, 3)
            }

    /**
     * Order matters: the left list starts loading before the decoration and selection marks are
     * set, and the checkbox and search listeners are registered last.
     */
    override fun onInit(view: View, savedInstanceState: Bundle?) {
        //是否显示分类信息
        getView()!!.findViewById<RecyclerView>(R.id.rcy_left).setVisibility(
            if (isShowCategoryLeft || isShowBatchLeft)
                View.VISIBLE
            else
                View.GONE
        )

        loadLeftList()
        goodsDecoration = SpacesItemDecoration(if(isShowCategoryLeft||isShowBatchLeft) 2 else 3, SizeUtils.dp2px(12f),true)
        recyclerView.addItemDecoration(goodsDecoration!!)
        // Marks goods already in the parent's productList so they show as selected.
        adapter.setSelectList(getGoodsListActivity()?.productList)
        adapter.notifyDataSetChanged()

        //批次单独一个
        getView()!!.findViewById<RecyclerView>(R.id.rv_right_batch).addItemDecoration(SpacesItemDecoration(2, SizeUtils.dp2px(12f), true))
        // When checked, it either shows a three-option FIFO popup or requests batches, whose
        // result opens a panel; when unchecked, it restores the normal layout.
        getView()!!.findViewById<CheckBox>(R.id.cb_batch).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                /**
                 * 批次先进先出
                 */
                if (true == isBatchFifo) {
                   // Popup positions 0, 1 and 2 become isBatch "0", "1" and "2", matching the ids
                   // in showBatchListFifoLeftView.
                   var list:ArrayList<BatchInfo> = ArrayList()
                    list.add(BatchInfo("全部","全部"))
                    list.add(BatchInfo("非批次","非批次"))
                    list.add(BatchInfo("批次","批次"))
                    showBatchListFifoPop(list, true)
                }else {
                    //板号支持
                    if (isOpenBoard) {
                        // With no left panel the grid narrows to two columns to make room for the
                        // batch list in rcy_batch.
                        if(!isShowCategoryLeft&&!isShowBatchLeft)
                            setGoodsSpanCount(2)
                        getView()!!.findViewById<RecyclerView>(R.id.rcy_left).setVisibility(View.GONE)
                        getView()!!.findViewById<RecyclerView>(R.id.rcy_batch).setVisibility(View.VISIBLE)
                    }
                    presenter.getBatchList(warehouseId, getGoodsListActivity()?.categoryId)
                }
            } else {
                // Goes back to three columns only when no left panel is configured, since the
                // two-column layout is kept otherwise.
                if(!isShowCategoryLeft&&!isShowBatchLeft)
                    setGoodsSpanCount(3)

                // Only the category panel is shown again here; when the batch panel is configured,
                // rcy_left stays hidden.
                if(isShowCategoryLeft)
                    getView()!!.findViewById<RecyclerView>(R.id.rcy_left).setVisibility(View.VISIBLE)
                else
                    getView()!!.findViewById<RecyclerView>(R.id.rcy_left).setVisibility(View.GONE)

                getView()!!.findViewById<RecyclerView>(R.id.rcy_batch).setVisibility(View.GONE)
                recyclerView.setVisibility(View.VISIBLE)
                getView()!!.findViewById<RecyclerView>(R.id.rv_right_batch).setVisibility(View.GONE)

                getView()!!.findViewById<LinearLayout>(R.id.vg_search).setVisibility(View.GONE)
                getView()!!.findViewById<RecyclerView>(R.id.rcy_board).setVisibility(View.GONE)
            }
        }
        //板号搜索
        getView()!!.findViewById<LinearLayout>(R.id.vg_search).setVisibility(View.GONE)
        getView()!!.findViewById<ClearEditText>(R.id.et_search).setHint("搜索板号")
        // Each keystroke requests boards for the current batch with isSearch true, so the board
        // panel stays open even when nothing matches.
        getView()!!.findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if(!isBoardSearchChangeListener){
                    return
                }
                presenter.getProductBoardList(null, batchNumber, warehouseId, null, s.toString(), 2,
                    true,false)

            }
        })
    }

    /**
     * The batch panel takes priority over the category panel, and the batch checkbox is hidden
     * because the left list already filters by batch.
     */
    fun loadLeftList(){
        //按批次显示优先
        if(isShowBatchLeft){
            getView()!!.findViewById<CheckBox>(R.id.cb_batch).setVisibility(View.GONE)
            // FIFO mode uses a fixed three-entry list, with no request; otherwise batches come
            // from the presenter.
            if(isBatchFifo){
                showBatchListFifoLeftView()
            }else{
                presenter.getBatchList(warehouseId, getGoodsListActivity()?.categoryId)
            }
        }else if(isShowCategoryLeft){ //按分类显示
            presenter.getCategoryList(warehouseId)
        }
    }

    /**
     * 重载一次
     */
    fun reloadData(){
        onLoad(false)
    }

    /**
     * Does nothing when the fragment is not attached to an activity; the cast assumes the host is
     * GoodsListActivityNew.
     */
    override fun onLoad(isLoadMore: Boolean) {
        val activity = activity
        if (null != activity) {
            val parentActivity = activity as GoodsListActivityNew
            // A category picked in this fragment takes priority over the parent's categoryId until
            // isCategoryClick is reset.
            if(!isCategoryClick)
                categoryId = parentActivity.categoryId
            mKeyword = parentActivity.word
            // FIFO mode filters by isBatch only; the other mode filters by batchNumber and
            // boardId.
            if(isBatchFifo){
                presenter.getSelfGoodFifoList(listData.getPageStart(isLoadMore), 20, categoryId, parentActivity.word,warehouseId,isBatch,
                    getGoodsListActivity()?.customId?:null)
            }else{
                presenter.getSelfGoodList(listData.getPageStart(isLoadMore), 20, categoryId,parentActivity.word,warehouseId,
                    batchNumber,boardId,getGoodsListActivity()?.customId?:null)
            }
        }
    }

    //获取分类列表
    fun returnCategoryListResult(categoryList: List<GoodsCategory>) {
        // leftSelectIndex sets the first highlight; later clicks move it with
        // setCurrentSelectIndex.
        goodsLeftCategoryAdapter = GoodsLeftCategoryNewAdapter(
            categoryList.toMutableList(),
            leftSelectIndex,1
        )
        getView()!!.findViewById<RecyclerView>(R.id.rcy_left).layoutManager = LinearLayoutManager(activity)
        getView()!!.findViewById<RecyclerView>(R.id.rcy_left).adapter = goodsLeftCategoryAdapter
        // A category click clears the batch and board filters, so the goods list shows the whole
        // category.
        goodsLeftCategoryAdapter?.setOnItemClickListener { adapter, view, position ->
            isCategoryClick = true
            val category = adapter.getItem(position) as GoodsCategory
            categoryId = category.catId
            batchNumber = null
            boardId = null //点击分类清空板号信息
            // Restores the checkbox label, which the batch and board pickers overwrite.
            getView()!!.findViewById<CheckBox>(R.id.cb_batch).setText("批次号")
            goodsLeftCategoryAdapter?.setCurrentSelectIndex(position)
            refresh()
        }
        //分类不为空时加载商品列表
        if(categoryList.isNotEmpty())
            refresh()
    }

    /**
     * 批次先进先出弹窗
     */
    private fun showBatchListFifoPop(batchInfoList: java.util.ArrayList<BatchInfo>, isFifo: Boolean) {
        var spinnerPop = SpinnerPop_Common(activity)
        // The adapter receives the current filter value: isBatch in FIFO mode, batchNumber
        // otherwise.
        val adapter = BatchInfoAdapter2(batchInfoList, if(isFifo)isBatch else batchNumber)
        spinnerPop.setAdapter(adapter)
        // Height is capped at six 50dp rows, for example 10 batches give a 300dp list that
        // scrolls; six or fewer wrap their content.
        if (batchInfoList.size > 6) {
            spinnerPop.layoutParams.height = UiUtils.dp2px(50f) * 6
        } else {
            spinnerPop.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        spinnerPop.show(getView()!!.findViewById<CheckBox>(R.id.cb_batch), DensityUtil.dip2px(getContext(), 10f))
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as BatchInfo?
            if (isFifo) {
                // The popup position is stored as text, so the third option gives "2".
                isBatch=position.toString() //按索引搜索
            } else {
                batchNumber=(if ("null" == item?.batchNumber || item == null) null else item.batchNumber)
            }
            spinnerPop.dismiss()
            refresh()
        }
        // Unchecking fires the checkbox listener, which restores the normal layout whether or not
        // an item was picked.
        spinnerPop.setOnDismissListener {
            getView()!!.findViewById<CheckBox>(R.id.cb_batch).setChecked(false)
        }
    }

    /**
     * 展示批次先进先出左侧分类
     */
    private fun showBatchListFifoLeftView() {
        val batches = ArrayList<BatchInfo>()
        batches.add(BatchInfo("0", "全部"))
        batches.add(BatchInfo("1", "非批次"))
        batches.add(BatchInfo("2", "批次"))
        goodsLeftBatchAdapter = GoodsLeftBatchAdapter(
            batches,
            0,
            2
        )
        getView()!!.findViewById<RecyclerView>(R.id.rcy_left).layoutManager = LinearLayoutManager(activity)
        getView()!!.findViewById<RecyclerView>(R.id.rcy_left).adapter = goodsLeftBatchAdapter
        // The left panel's batchNumber here is the index string "0", "1" or "2", and it goes
        // straight into isBatch.
        goodsLeftBatchAdapter?.setOnItemClickListener { adapter, view, position ->
            val batchNumber = adapter.getItem(position) as BatchInfo
            this.isBatch=batchNumber.batchNumber
            goodsLeftBatchAdapter?.setCurrentSelectIndex(position)
            refresh()
        }
    }

    /**
     * 批次回调
     */
    fun returnBatchListResult(batchInfoList: java.util.ArrayList<BatchInfo>){
        // Inserts "全部" with a null batchNumber at index 0, so picking it clears the filter; the
        // caller's list is changed in place.
        batchInfoList.add(
            0, BatchInfo(
                null,
                "全部"
            )
        )
        //点击批次按钮
        if (true == getView()!!.findViewById<CheckBox>(R.id.cb_batch).isChecked&&isOpenBoard) {
            // Finds the current batchNumber to highlight; a null batchNumber matches the prepended
            // "全部" entry, and no match falls back to 0.
            var idx = 0
            val size = batchInfoList.size
            for (i in 0 until size) {
                if (batchNumber == batchInfoList[i].batchNumber) {
                    idx = i
                    break
                }
            }
            getView()!!.findViewById<RecyclerView>(R.id.rcy_batch).layoutManager = LinearLayoutManager(activity)
            goodsLeftBatchAdapter = GoodsLeftBatchAdapter(
                batchInfoList,
                idx,
                2
            )
            getView()!!.findViewById<RecyclerView>(R.id.rcy_batch).adapter = goodsLeftBatchAdapter
        } else if (true == getView()!!.findViewById<CheckBox>(R.id.cb_batch).isChecked&&!isOpenBoard&&isShowCategoryLeft) {
            // The batch grid takes the place of the goods grid until a batch is picked.
            recyclerView.setVisibility(View.GONE)
            getView()!!.findViewById<RecyclerView>(R.id.rv_right_batch).setVisibility(View.VISIBLE)
            val list = ArrayList<Container>()
            for(entity in batchInfoList){
                // Container needs non-null text, so missing numbers and names become empty
                // strings.
                val no = entity.batchNumber ?: ""
                val name = entity.name ?: ""
                list.add(Container(no, name))
            }
            getView()!!.findViewById<RecyclerView>(R.id.rv_right_batch).layoutManager = GridLayoutManager(activity, 2)
            val adapter = ContainerSellAddAdapter(activity, list)
            adapter.setId(batchNumber)
            getView()!!.findViewById<RecyclerView>(R.id.rv_right_batch).adapter = (adapter)
            adapter.setOnItemClickListener { adapter, view, position ->
                val container: Container? = adapter.getItem(position) as Container?
                batchNumber = if ("null" == container?.container_no) null else container?.container_no
                getView()!!.findViewById<CheckBox>(R.id.cb_batch).setText(container?.name)
                // Unchecking runs the checkbox listener, which hides rv_right_batch and shows the
                // goods grid again.
                getView()!!.findViewById<CheckBox>(R.id.cb_batch).setChecked(false)
                refresh()
            }
        } else if(true == getView()!!.findViewById<CheckBox>(R.id.cb_batch).isChecked&&!isShowCategoryLeft&&!isShowBatchLeft){
            showBatchListFifoPop(batchInfoList, false)
        }else {
            goodsLeftBatchAdapter = GoodsLeftBatchAdapter(
                batchInfoList,
                leftSelectIndex,
                2
            )
            getView()!!.findViewById<RecyclerView>(R.id.rcy_left).layoutManager = LinearLayoutManager(activity)
            getView()!!.findViewById<RecyclerView>(R.id.rcy_left).adapter = goodsLeftBatchAdapter
        }
        // Picking a batch clears the board search text and then either loads that batch's boards
        // or reloads goods.
        goodsLeftBatchAdapter?.setOnItemClickListener { adapter, view, position ->
            val container: BatchInfo? = adapter.getItem(position) as BatchInfo?
            batchNumber = if ("null" == container?.batchNumber) null else container?.batchNumber
            getView()!!.findViewById<CheckBox>(R.id.cb_batch).setText(container?.name)
            isBoardSearchChangeListener = false
            getView()!!.findViewById<ClearEditText>(R.id.et_search).setText(null)
            isBoardSearchChangeListener = true
            goodsLeftBatchAdapter?.setCurrentSelectIndex(position)
            if(isOpenBoard){
                // isClick is true here, so an empty board list with the category panel unchecks
                // the checkbox instead of only hiding the board views.
                presenter.getProductBoardList(null, batchNumber, warehouseId, null, null, 2, false,true)
            }else{
                refresh()
            }
        }

        // Also runs right after the list is built: with board support it asks for the current
        // batch's boards, and otherwise it reloads the goods.
        if(isOpenBoard){
            presenter.getProductBoardList(null, batchNumber, warehouseId, null, null, 2, false,false)
        }else{
            refresh()
        }
    }

    /**
     * The stock check runs before the level and price steps; the chosen level and the prepared
     * price are written onto the Stock object itself.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The cap counts the parent's productList, so the 100th product can still be added but the
        // 101st cannot.
        if ((getGoodsListActivity()?.productList?.size ?: 0)>=100) {
            ToastUtils.show("最多只能添加100个商品")
            return
        }
        // Saved before any early return below, so a tap that is rejected for no stock still
        // changes which helper setCustom and setBoardId use.
        initPosition = position
        val good = adapter.getItem(position) as Stock
        if (GoodUtil.checkProductNoStock(good)) {
            // Items with no stock may still be picked only when the shop setting
            // noBatchCancelStock is "1".
            val setEntity = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
            if (null == setEntity || "1" != setEntity.noBatchCancelStock) {
                ToastUtils.showShort("该商品无库存")
                return
            }
        }

        //判断商品等级
        good.productLevelName = null //先清除，再效验
        good.productLevelId = null
        if (good.productLevelList.isNotEmpty() && good.productLevelList.size > 0 && !TextUtils.isEmpty(good.productLevelState) && "0" == good.productLevelState) {
            showProductLevelPopup(good)
        } else {
            // Fixed multi-unit price rule: with no batch and isBatchSell "0", or when suggestPrice
            // is not above 0, the price comes from the level "1" unit; otherwise the given price
            // is kept and flagged.
            if (TransformUtil.isFixedMultiUnit(good.isFixed)){
                good.useExternalSuggestPrice = false
                if (TextUtils.isEmpty(good.batchNumber) && "0" == good.isBatchSell) {
                    // For example, a unit list whose level "1" unit suggests "12.5" gives
                    // suggestPrice "12.5"; with no such unit it becomes "0".
                    good.suggestPrice = good.unitList.firstOrNull { it.level=="1" }?.suggestPrice?:"0"
                } else if (!BigDecimalUtils.greaterOther(good.suggestPrice, 0)) {
                    good.suggestPrice = good.unitList.firstOrNull { it.level=="1" }?.suggestPrice?:"0"
                } else {
                    good.useExternalSuggestPrice = true
                }
            }
            showProductEditDialog(good)
            // The reset to "0" happens after the dialog has been created from this item, so the
            // dialog got the derived price while the stored Stock goes back to "0".
            if (!good.useExternalSuggestPrice&&TransformUtil.isFixedMultiUnit(good.isFixed))
                good.suggestPrice = "0"
        }
    }

    override fun getContentResId() = R.layout.fragment_goods_self_list_new

    fun fresh() {
        // Called from outside to sync the selection marks after the parent's productList changes.
        adapter.setSelectList(getGoodsListActivity()?.productList)
        adapter.notifyDataSetChanged()
    }

    /**
     * 批次先进先出
     */
    fun onLoadGoodsFifoSuccess(listData: ListData<Stock>) {
        // The FIFO result is passed on unchanged; onLoadGoodsSuccess below sets its start first.
        onLoadSuccess(listData)
    }

    fun onLoadGoodsSuccess(start:Int,listData: ListData<Stock>) {
        // Sets the page start from the request before the base class merges the page.
        listData.start = start
        onLoadSuccess(listData)
    }

    /**
     * 展示 商品等级弹窗
     */
    private fun showProductLevelPopup(product_ss: Stock) {
        val spinnerPop = ProductMultiUnitSelectPop(activity)
        val adapterPop = ProductLevelSelectAdapter(product_ss.productLevelList)
        adapterPop.setSelectLevelId(product_ss.productLevelId)
        // A pick counts only while productLevelId is empty, which onItemClick ensures.
        adapterPop.setOnItemClickListener { adapter, view, position ->
            val level = adapter.getItem(position) as GoodLevelEditEntity?
            if (TextUtils.isEmpty(product_ss.productLevelId) && null != level) {
                // Fixed multi-unit without batch: a level price above 0 wins and is flagged as
                // external, for example level price "8" gives suggestPrice "8"; otherwise the
                // level "1" unit price is used.
                if (TransformUtil.isFixedMultiUnit(product_ss.isFixed)) {
                    product_ss.useExternalSuggestPrice = false
                    if (TextUtils.isEmpty(product_ss.batchNumber) && "0" == product_ss.isBatchSell) {
                        if (BigDecimalUtils.greaterOther(level.price, 0)) {
                            product_ss.suggestPrice = level.price ?: "0"
                            product_ss.useExternalSuggestPrice = true
                        } else {
                            product_ss.suggestPrice =
                                product_ss.unitList.firstOrNull { it.level=="1" }?.suggestPrice?:"0"
                        }
                    } else if (!BigDecimalUtils.greaterOther(product_ss.suggestPrice, 0)) {
                        product_ss.suggestPrice = product_ss.unitList.firstOrNull { it.level=="1" }?.suggestPrice?:"0"
                    } else {
                        product_ss.useExternalSuggestPrice = true
                    }
                } else {
                    // Single-unit goods take the level price only when they are not agent goods,
                    // have no batch, have isBatchSell "0" and the level price is above 0;
                    // otherwise suggestPrice stays.
                    if (!product_ss.isAgent && TextUtils.isEmpty(product_ss.batchNumber) && "0" == product_ss.isBatchSell) {
                        if (NumberUtils.toDouble(level.price) > 0) product_ss.suggestPrice = level.price
                    }
                }
                product_ss.productLevelId = level.levelId
                product_ss.productLevelName = level.name
                product_ss.productLevelPrice = level.price
                spinnerPop.dismiss()
                showProductEditDialog(product_ss)
                // The same post-dialog reset as in onItemClick, for fixed multi-unit goods whose
                // price was not flagged as external.
                if (!product_ss.useExternalSuggestPrice&&TransformUtil.isFixedMultiUnit(product_ss.isFixed))
                    product_ss.suggestPrice = "0"
            }
        }
        spinnerPop.setAdapter(adapterPop)
        spinnerPop.setTitle(product_ss.name)
        spinnerPop.show(recyclerView)
    }

    /**
     * 显示编辑弹框
     */
    private fun showProductEditDialog(product_ss: Stock) {
        val parentActivity = getGoodsListActivity()
        if(null!=parentActivity){
            // With this setting on, the product is added straight away with packageValue and
            // weight cleared, and no keyboard is shown.
            if(SalesSettingsUtils.isGoodsBeforeData()){
                val item = GoodsItem()
                item.init(product_ss)
                item.packageValue=null
                item.weight=null
                parentActivity.addProduct(item)
                adapter.setSelectList(parentActivity.productList)
            }else if(TransformUtil.isFixedMultiUnit(product_ss.isFixed)){
                // A new helper is made for each dialog, and its confirm adds the item to the
                // parent and refreshes the selection marks.
                keyBoardHelperMultiUnit = KeyBoardHelperMultiUnit()
                keyBoardHelperMultiUnit?.createDialog(parentActivity, false, product_ss, SalesSettingsUtils.isSubtotalsModified(),
                    warehouseId,parentActivity.roundingType,
                    parentActivity.roundingMethod,
                    parentActivity.precision)?.show()
                keyBoardHelperMultiUnit?.setOnClickListener(object:KeyBoardHelperMultiUnit.OnClickListener{
                    override fun onConfirm(item: GoodsItem) {
                        parentActivity.addProduct(item)
                        adapter.setSelectList(parentActivity.productList)
                    }
                })
            }else{
                keyboardSaleNew = KeyboardHelper_Sale_New()
                keyboardSaleNew?.createDialog(parentActivity as AppCompatActivity,product_ss, warehouseId,parentActivity.roundingType,
                    parentActivity.roundingMethod,
                    parentActivity.precision)?.show()
                keyboardSaleNew?.setOnClickListener(object:KeyboardHelper_Sale_New.OnClickListener{
                    override fun onConfirm(goodsItem: GoodsItem) {
                        parentActivity.addProduct(goodsItem)
                        adapter.setSelectList(parentActivity.productList)
                    }

                    // Removal from this dialog leaves the parent's list unchanged.
                    override fun remove(goodsItem: GoodsItem) {
                    }
                })
            }
        }
    }

    /**
     * 板号回调
     */
    fun returnProductBoardList(list: List<ProductBoardEntity>,isSearch:Boolean,isClick:Boolean){
        // A search always shows the board panel, even with no results; otherwise the panel shows
        // only when boards exist.
        if (isSearch||list.isNotEmpty()) {
            //展示板号
            recyclerView.setVisibility(View.GONE)
            getView()!!.findViewById<LinearLayout>(R.id.vg_search).setVisibility(View.VISIBLE)
            getView()!!.findViewById<RecyclerView>(R.id.rcy_board).setVisibility(View.VISIBLE)
            //添加全部
            (list as ArrayList<ProductBoardEntity>).add(0, ProductBoardEntity(null, "全部板号", "0"))
            boardSellSelectAdapter = BoardSellSelectAdapter(list)
            getView()!!.findViewById<RecyclerView>(R.id.rcy_board).setLayoutManager(LinearLayoutManager(activity))
            getView()!!.findViewById<RecyclerView>(R.id.rcy_board).setAdapter(boardSellSelectAdapter)
            boardSellSelectAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    val board = adapter.getItem(position) as ProductBoardEntity?
                    if ("1" == board?.is_empty) {
                        val setEntity = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
                        if (null == setEntity || "1" != setEntity.noBatchCancelStock) {
                            ToastUtils.showShort("当前板号无库存，请选择其他板号")
                            return
                        }
                    }
                    boardId = board?.id
                    // The label shows the batch and board together; a null batchNumber prints as
                    // an empty string.
                    getView()!!.findViewById<CheckBox>(R.id.cb_batch).setText(batchNumber.orEmpty() + "  " + board?.board_number)
                    recyclerView.setVisibility(View.VISIBLE)
                    getView()!!.findViewById<LinearLayout>(R.id.vg_search).setVisibility(View.GONE)
                    getView()!!.findViewById<RecyclerView>(R.id.rcy_board).setVisibility(View.GONE)
                    // Unchecking also runs the checkbox listener's restore branch before the
                    // reload.
                    getView()!!.findViewById<CheckBox>(R.id.cb_batch).setChecked(false)
                    refresh()
                }
            })
            boardSellSelectAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                    val entity = adapter.getItem(position) as ProductBoardEntity?
                    val parentActivity = getGoodsListActivity()
                    // A board's child view opens whole-board selling with the current batch,
                    // warehouse, board id and the parent's rounding settings.
                    BoardWholeSellActivity.start(activity as Activity?, 0, batchNumber, warehouseId, entity?.id,
                        parentActivity?.roundingType,
                        parentActivity?.roundingMethod,
                        parentActivity?.precision)
                }
            })
        } else {
            //如果是分类+批次，且当前是点击批次 则不进入
            if(isShowCategoryLeft&&isClick){
                // Only unchecks, and the checkbox listener restores the views.
                getView()!!.findViewById<CheckBox>(R.id.cb_batch).setChecked(false)
            }else{
                //隐藏板号
                recyclerView.setVisibility(View.VISIBLE)
                getView()!!.findViewById<LinearLayout>(R.id.vg_search).setVisibility(View.GONE)
                getView()!!.findViewById<RecyclerView>(R.id.rcy_board).setVisibility(View.GONE)
            }
            refresh()
        }
    }

    /**
     * 保持分类
     */
    private fun setCategoryPosition() {
        //分类标记
        if(isShowCategoryLeft){
            // Highlights the first category whose catId equals categoryId; with no match the
            // highlight stays put.
            goodsLeftCategoryAdapter?.data?.let {
                val size=it.size
                for (i in 0 until size) {
                    if (it[i].catId == categoryId) {
                        goodsLeftCategoryAdapter?.setCurrentSelectIndex(i)
                        break
                    }
                }
            }
        }
    }

    /**
     * Returns null when detached or hosted by another activity, and callers then skip their parent
     * updates.
     */
    private fun getGoodsListActivity() = activity as? GoodsListActivityNew

    /**
     * Assumes a GridLayoutManager, which onCreateLayoutManager always supplies; the spacing
     * decoration is swapped because it is built for one column count.
     */
    private fun setGoodsSpanCount(count: Int) {
        (recyclerView.getLayoutManager() as GridLayoutManager).spanCount = count
        goodsDecoration?.let { recyclerView.removeItemDecoration(it) }
        goodsDecoration = SpacesItemDecoration(count, SizeUtils.dp2px(12f), true)
        recyclerView.addItemDecoration(goodsDecoration!!)
    }

    override fun isOpenResumeLoad() = false

    /**
     * 此处为区分默认空搜索
     */
    override fun getEmptyType(): Int = if(mKeyword.isNullOrEmpty()) 2 else 0

}
