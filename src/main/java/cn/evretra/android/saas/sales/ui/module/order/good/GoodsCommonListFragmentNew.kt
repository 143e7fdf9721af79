/*
 * Shows the goods grid used while placing an order. It has two three-column lists: frequently used
 * goods, loaded by onLoad, and search results, loaded by getSearchGoodList, and only one is
 * visible at a time. Tapping a tile stores its index in initPosition and checks the 100-item cap,
 * sold-out and stock rules. It then may ask for a price tier in a popup and opens a quantity
 * keyboard chosen by the product type. Confirmed items go into the host GoodsListActivityNew's
 * productList, which both adapters read as selectList, while the stored keyword decides which list
 * later calls and callbacks work on.
 */
package cn.evretra.android.saas.sales.ui.module.order.good

import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.ui.activity.BaseActivity
import cn.evretra.android.common.ui.fragment.ProgressFragment
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.GoodLevelEditEntity
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.ShopSetEntity
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.ui.view.SpacesItemDecoration
import cn.evretra.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.evretra.android.saas.sales.ui.widget.ProductLevelSelectAdapter
import cn.evretra.android.saas.sales.ui.widget.order_new.GoodsSelectCommonAdapter_New
import cn.evretra.android.saas.sales.ui.widget.order_new.GoodsSelectFifoAdapter
import cn.evretra.android.saas.sales.util.BigDecimalUtils
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SalesSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New
import cn.evretra.android.saas.sales.util.keyboard.sale_fifo.KeyboardHelper_Sale_New_FIFO
import cn.evretra.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit
import cn.evretra.android.saas.sales.util.keyboard.sale_single.KeyboardHelper_Sale_Single_New
import cn.evretra.android.saas.sales.util.keyboard.sale_single_fifo.KeyboardHelper_Sale_Single_New_FIFO

import com.blankj.utilcode.util.SizeUtils

/**
 * 常规下单->商品 常用和搜素
 */
class GoodsCommonListFragmentNew : ProgressFragment() {

    override fun getContentResId(): Int {
        return R.layout.fragment_goods_common_list_new
    }


    /**
     * Index of the last tapped tile in whichever list was tapped; setCustom and setBoardId reuse
     * it to find that product again, always checking it against the current list size first.
     */
    private var initPosition: Int = 0
    private var warehouseId: String? = null
    /**
     * Last search keyword; when it is non-empty the search list is treated as current, and when it
     * is null or empty the common list is used instead.
     */
    private var word: String? = null

    /**
     * Backing list of the common adapter; onLoadGoodsSuccess refills it in place so the adapter
     * keeps the same reference.
     */
    private val listCommon = ArrayList<Stock>()
    private var adapterCommon: GoodsSelectCommonAdapter_New? = null

    private val listSearch = ArrayList<Stock>()
    private var searchAdapter: GoodsSelectFifoAdapter? = null

    /**
     * Keyboard helpers kept as fields so setCustom and setBoardId can reach the dialog built for
     * the current product.
     */
    private var keyboardSaleNew: KeyboardHelper_Sale_New? = null
    private var keyboardHelperSingle: KeyboardHelper_Sale_Single_New? = null
    private var keyBoardHelperMultiUnit: KeyBoardHelperMultiUnit? = null
    private var keyboardSingleFifo: KeyboardHelper_Sale_Single_New_FIFO? = null

    private val presenter = GoodsCommonListFragmentNewPresenter(this)

    /**
     * Both FIFO settings are read once, when the fragment object is constructed, and decide which
     * search request getSearchGoodList sends.
     */
    private val isGoodsFifo = SalesSettingsUtils.isGoodsFifo()
    private val isBatchFifo = SalesSettingsUtils.isBatchFifo()

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    fun setWarehouseId(warehouseId: String?) {
        this.warehouseId = warehouseId
    }

    /**
     * Sends a newly chosen customer to the keyboard matching the product at initPosition. Fixed
     * multi-unit products go to the multi-unit helper, agent FIFO products to the single FIFO
     * helper, and all others to the single helper. The list checked is the search list when word
     * is non-empty, else the common list. A null customer is ignored, and an index past the list
     * end falls through to the single helper.
     */
    fun setCustom(custom: Customer?) {
        if (custom != null) {
            if (!TextUtils.isEmpty(word)) {
                searchAdapter?.let {
                    if (initPosition < it.data.size && TransformUtil.isFixedMultiUnit(it.data[initPosition].isFixed)) {
                        keyBoardHelperMultiUnit?.setCustom(custom)
                    } else if (initPosition < it.data.size && it.getData()[initPosition].isAgentFifo) {
                        keyboardSingleFifo?.setCustom(custom)
                    } else {
                        keyboardHelperSingle?.setCustom(custom)
                    }
                }
            } else {
                //常用里判断
                adapterCommon?.let {
                    if (initPosition < it.data.size && TransformUtil.isFixedMultiUnit(it.data[initPosition].isFixed)) {
                        keyBoardHelperMultiUnit?.setCustom(custom)
                    } else if (initPosition < it.data.size && it.getData()[initPosition].isAgentFifo) {
                        keyboardSingleFifo?.setCustom(custom)
                    } else {
                        keyboardHelperSingle?.setCustom(custom)
                    }
                }
            }
        }

    }

    /**
     * Same list choice as setCustom, but with only two targets: the multi-unit helper for a fixed
     * multi-unit product, otherwise keyboardSaleNew, which is also used when the list is empty.
     */
    fun setBoardId(boardId: String?, boardNumber: String?) {
        if (!TextUtils.isEmpty(word)) {
            searchAdapter?.let {
                val notEmpty = it.data.isNotEmpty()
                if (notEmpty && initPosition < it.data.size && TransformUtil.isFixedMultiUnit(it.data[initPosition].isFixed)) {
                    keyBoardHelperMultiUnit?.setBoardId(boardId, boardNumber)
                } else {
                    keyboardSaleNew?.setBoardId(boardId, boardNumber)
                }
            }
        } else {
            //常用里判断
            adapterCommon?.let {
                val notEmpty = it.data.isNotEmpty()
                if (notEmpty && initPosition < it.data.size && TransformUtil.isFixedMultiUnit(it.data[initPosition].isFixed)) {
                    keyBoardHelperMultiUnit?.setBoardId(boardId, boardNumber)
                } else {
                    keyboardSaleNew?.setBoardId(boardId, boardNumber)
                }
            }
        }
    }

    //创建Adapter
    override fun onInit(view: View, savedInstanceState: Bundle?) {
        // selectList shares the host's productList so tiles can show which goods are already
        // chosen; it stays null when the host is not GoodsListActivityNew.
        adapterCommon = GoodsSelectCommonAdapter_New(listCommon)
        adapterCommon?.selectList = getGoodsListActivity()?.productList
        // Both lists use a three-column grid with 12dp spacing between tiles.
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view_commcon).addItemDecoration(SpacesItemDecoration(3, SizeUtils.dp2px(12f), true))
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view_commcon).layoutManager = GridLayoutManager(context, 3)
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view_commcon).adapter = adapterCommon

        searchAdapter = GoodsSelectFifoAdapter(listSearch)
        searchAdapter?.showBoard = true
        searchAdapter?.selectList = getGoodsListActivity()?.productList
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view_search).addItemDecoration(SpacesItemDecoration(3, SizeUtils.dp2px(12f), true))
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view_search).layoutManager = GridLayoutManager(context, 3)
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view_search).adapter = searchAdapter

        // Both click handlers refuse a new product once productList holds 100 or more entries, and
        // a missing host counts as size 0. For example, with 100 entries the toast appears and no
        // keyboard opens; with 99 the tap goes on.
        adapterCommon?.setOnItemClickListener { _, _, position ->
            val size = getGoodsListActivity()?.productList?.size ?: 0
            if (size >= 100) {
                ToastUtils.show("最多只能添加100个商品")
                return@setOnItemClickListener
            }
            initPosition = position
            showKeyboard(false)
        }
        searchAdapter?.setOnItemClickListener { _, _, position ->
            val size = getGoodsListActivity()?.productList?.size ?: 0
            if (size >= 100) {
                ToastUtils.show("最多只能添加100个商品")
                return@setOnItemClickListener
            }
            initPosition = position
            showKeyboard(true)
        }
    }

    /**
     * Requests the frequently used goods for the current warehouse and the host's customer id; the
     * result arrives in onLoadGoodsSuccess.
     */
    override fun onLoad() {
        presenter.getCommonGoodList(warehouseId, getGoodsListActivity()?.customId)
    }

    //显示常用列表
    fun showCommonList() {
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view_commcon)?.visibility = View.VISIBLE
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view_search)?.visibility = View.GONE
    }

    //根据搜索条件更新
    fun getSearchGoodList(word: String?, cat_id: String?, self_agent: String) {
        // The keyword is stored before the empty check, so clearing the search changes routing in
        // setCustom, setBoardId and getEmptyView even though no request is sent and the lists keep
        // their visibility.
        this.word = word
        if (word.isNullOrEmpty()) return

        getView()!!.findViewById<RecyclerView>(R.id.recycler_view_commcon)?.visibility = View.GONE
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view_search)?.visibility = View.VISIBLE

        //商品先进先出 Or 批次先进先出，则调用先进先出接口
        if (isBatchFifo || isGoodsFifo) {
            presenter.getSearchGoodFifoList(word, cat_id, self_agent, warehouseId, getGoodsListActivity()?.customId)
        } else {
            presenter.getSearchGoodList(word, cat_id, self_agent, warehouseId, getGoodsListActivity()?.customId)
        }
    }

    //刷新选中状态
    fun fresh() {
        adapterCommon?.selectList = getGoodsListActivity()?.productList
        adapterCommon?.notifyDataSetChanged()

        searchAdapter?.selectList = getGoodsListActivity()?.productList
        searchAdapter?.notifyDataSetChanged()
    }

    fun reloadData() {
        onLoad()
    }

    /**
     * Built anew on each call so icon and text match the keyword at that moment: no keyword gives
     * the no-goods message, a keyword gives the no-search-results message.
     */
    private fun getEmptyView(): View {
        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_list_empty, null, false)
        val ivEmptyFlag = emptyView.findViewById(R.id.iv_empty_flag) as ImageView
        val tvEmptyName = emptyView.findViewById(R.id.tv_empty_name) as TextView

        if (word.isNullOrEmpty()) {
            ivEmptyFlag.setImageResource(R.mipmap.ic_good_empty)
            tvEmptyName.text = "暂无商品"
        } else {
            ivEmptyFlag.setImageResource(R.mipmap.ic_common_empty)
            tvEmptyName.text = "暂无搜索结果"
        }
        return emptyView
    }

    //常用数据
    fun onLoadGoodsSuccess(list: List<Stock>?) {
        // Cleared before adding, so a null result shows the empty state rather than goods from the
        // previous load.
        listCommon.clear()
        if (list != null) {
            listCommon.addAll(list)
        }
        // A white background sits behind the empty view when there is nothing to show; otherwise
        // it is transparent.
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view_commcon).setBackgroundColor(if (listCommon.isEmpty()) Color.WHITE else Color.TRANSPARENT)
        adapterCommon?.setEmptyView(getEmptyView())
        adapterCommon?.notifyDataSetChanged()
    }

    //搜索数据
    fun onLoadSearchGoodsSuccess(listData: ListData<Stock>?) {
        listSearch.clear()
        if (listData != null) {
            listSearch.addAll(listData.list)
        }
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view_search).setBackgroundColor(if (listSearch.isEmpty()) Color.WHITE else Color.TRANSPARENT)
        searchAdapter?.setEmptyView(getEmptyView())
        searchAdapter?.notifyDataSetChanged()

        // Whenever search results arrive, the host's ViewPager is moved back to its first page.
        getGoodsListActivity()?.findViewById<ViewPager>(R.id.view_pager)?.currentItem = 0
    }

    //显示商品的键盘
    private fun showKeyboard(isSearchGood: Boolean) {
        // Takes the tapped stock from the list named by isSearchGood; the stock may be null if no
        // host adapter exists.
        var stock: Stock? = null
        if (isSearchGood) {
            stock = searchAdapter?.getItem(initPosition)
        } else {
            stock = adapterCommon?.getItem(initPosition)
        }
        //判断是否已售罄
        if (stock?.isFinish == "1") {
            ToastUtils.showShort("该商品已售罄")
            return
        }

        //判断商品无库存，不显示键盘
        if (GoodUtil.checkProductNoStock(stock)) {
            val shopSetEntity = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
            if (shopSetEntity?.noBatchCancelStock == "1") {

            } else {
                ToastUtils.showShort("该商品无库存")
                return
            }

        }
        // Clears any tier left from an earlier tap, so the tier popup opens with nothing selected
        // and the edit dialog gets no old tier.
        stock?.productLevelId = null
        stock?.productLevelName = null

        // The tier popup is used only when the product has a non-empty tier list and
        // productLevelState is "0"; every other non-null stock goes straight to the edit dialog.
        if (stock != null && stock.productLevelList != null && stock.productLevelList.size > 0 && !TextUtils.isEmpty(stock.productLevelState) &&
                stock.productLevelState == "0"
        ) {
            //阶梯选择框
            showProductLevelPopup(isSearchGood, stock)
        } else if (stock != null) {
            stock.useExternalSuggestPrice = false
            // Sets the price a fixed multi-unit keyboard starts from. Agent goods keep their own
            // suggestPrice when it is above 0 and mark it external. Otherwise they take the level
            // "1" unit price, or "0" if no such unit exists. Non-agent goods with no batch number
            // and isBatchSell "0" always take the level "1" unit price. Batch or FIFO goods follow
            // the agent rule. Example: suggestPrice "0" with a level "1" unit price of "12.5"
            // gives "12.5", with useExternalSuggestPrice false.
            if (TransformUtil.isFixedMultiUnit(stock.isFixed)) {
                if (stock.isAgent) {//该商品为基本代仓户商品
                    if (!BigDecimalUtils.greaterOther(stock.suggestPrice, 0)) {
                        stock.suggestPrice = stock.unitList.find { it.level == "1" }?.suggestPrice
                                ?: "0"
                    } else {
                        stock.useExternalSuggestPrice = true
                    }
                } else {//否则非代仓户商品或自家店商品
                    if (TextUtils.isEmpty(stock.batchNumber) && stock.isBatchSell == "0") {//非批次进货或先进后出，以单位表格价格为主
                        stock.suggestPrice = stock.unitList.find { it.level == "1" }?.suggestPrice
                                ?: "0"
                    } else {//分店开店进货或批次进货、先进先出 以商品建议零售价为主
                        if (!BigDecimalUtils.greaterOther(stock.suggestPrice, 0)) {
                            stock.suggestPrice = stock.unitList.find { it.level == "1" }?.suggestPrice
                                    ?: "0"
                        } else {
                            stock.useExternalSuggestPrice = true
                        }
                    }
                }
            }
            showProductEditDialog(isSearchGood, stock)
            // Once the dialog is created, a fixed multi-unit stock whose price came from the unit
            // table gets suggestPrice reset to "0". Without this, the next tap would find a price
            // above 0 and wrongly mark it as external.
            if (!stock.useExternalSuggestPrice && TransformUtil.isFixedMultiUnit(stock.isFixed)) stock.suggestPrice = "0"
        }
    }

    private fun showProductLevelPopup(isSearchGood: Boolean, stock: Stock) {
        // Popup listing the product's tiers; the preselected id is the one showKeyboard has just
        // cleared.
        val spinnerPop = ProductMultiUnitSelectPop(activity)
        val adapter = ProductLevelSelectAdapter(stock.productLevelList)
        adapter.setSelectLevelId(stock.productLevelId)
        adapter.setOnItemClickListener { baseAdapter, _, position ->
            val item = baseAdapter.getItem(position) as GoodLevelEditEntity?
            val productLevelId = stock.productLevelId
            // If the stock already carries a tier id, the price is left untouched and only the
            // tier fields below are replaced.
            if (!TextUtils.isEmpty(productLevelId)) {
            } else if (TransformUtil.isFixedMultiUnit(stock.isFixed)) {
                stock.useExternalSuggestPrice = false
                if (stock.isAgent) {//该商品为基本代仓户商品
                    if (!BigDecimalUtils.greaterOther(stock.suggestPrice, 0)) {
                        stock.suggestPrice = stock.unitList.find { it.level == "1" }?.suggestPrice
                                ?: "0"
                    } else {
                        stock.useExternalSuggestPrice = true
                    }
                } else {//否则非代仓户商品或自家店商品
                    if (TextUtils.isEmpty(stock.batchNumber) && stock.isBatchSell == "0") {//非批次进货或先进后出，以单位表格价格为主
                        if (!BigDecimalUtils.greaterOther(item?.price, 0)) {
                            stock.suggestPrice = stock.unitList.find { it.level == "1" }?.suggestPrice
                                    ?: "0"
                        } else {
                            stock.suggestPrice = item?.price ?: "0"
                            stock.useExternalSuggestPrice = true
                        }
                    } else {//分店开店进货或批次进货、先进先出 以商品建议零售价为主
                        if (BigDecimalUtils.greaterOther(stock.suggestPrice, 0)) {
                            stock.useExternalSuggestPrice = true
                        } else {
                            if (!stock.useExternalSuggestPrice) {
                                stock.suggestPrice = stock.unitList.find { it.level == "1" }?.suggestPrice
                                        ?: "0"
                            }
                        }
                    }
                }
            } else if (!stock.isAgent && TextUtils.isEmpty(stock.batchNumber) && stock.isBatchSell == "0") {//非批次进货或先进后出，以单位表格价格为主
                if (NumberUtils.toDouble(item?.price) > 0) {
                    stock.suggestPrice = item?.price
                }
            }

            // The chosen tier's id, name and price are written onto the stock before the edit
            // dialog is built, so the dialog receives them.
            stock.productLevelId = item?.levelId
            stock.productLevelName = item?.name
            stock.productLevelPrice = item?.price
            spinnerPop.dismiss()

            showProductEditDialog(isSearchGood, stock)

            // Same reset as in showKeyboard, so a price copied from the unit table is not seen as
            // external on the next tap.
            if (!stock.useExternalSuggestPrice && TransformUtil.isFixedMultiUnit(stock.isFixed)) stock.suggestPrice = "0"
        }

        spinnerPop.setAdapter(adapter)
        spinnerPop.setTitle(stock.name)
        // The popup is anchored on the common list view even when the tap came from the search
        // list.
        spinnerPop.show(getView()!!.findViewById<RecyclerView>(R.id.recycler_view_commcon))
    }

    /**
     * 根据商品不同，显示不同的Dialog
     * 1 定量多单位，KeyBoardHelperMultiUnit
     * 2 代仓先进先出，KeyboardHelper_Sale_New_FIFO
     * 3 其他，KeyboardHelper_Sale_New
     */
    private fun showProductEditDialog(isSearchGood: Boolean, stock: Stock) {
        val goodsListActivityNew = getGoodsListActivity() ?: return

        //是否开启下单数量先于商品录入
        if (SalesSettingsUtils.isGoodsBeforeData()) {
            val goodsItem = GoodsItem()
            goodsItem.init(stock)
            //属性置空
            goodsItem.packageValue = null
            goodsItem.weight = null
            goodsListActivityNew.addProduct(goodsItem)
            val productList = goodsListActivityNew.productList
            // Only the adapter of the list that was tapped gets the updated productList.
            if (isSearchGood) {
                searchAdapter?.selectList = productList
            } else {
                adapterCommon?.selectList = productList
            }
            return
        }

        // Product kinds are checked in order, so a product that is both fixed multi-unit and agent
        // FIFO gets the multi-unit keyboard. That helper and keyboardSaleNew are kept in fields
        // for setCustom and setBoardId, while the FIFO helper lives only in this call.
        if (TransformUtil.isFixedMultiUnit(stock.isFixed)) {
            keyBoardHelperMultiUnit = KeyBoardHelperMultiUnit()
            keyBoardHelperMultiUnit?.createDialog(goodsListActivityNew as BaseActivity, false, stock, SalesSettingsUtils.isSubtotalsModified(), warehouseId,
                    goodsListActivityNew.roundingType, goodsListActivityNew.roundingMethod,
                    goodsListActivityNew.precision)?.show()

            // The listener is attached after the dialog is shown; on confirm the item is added to
            // the host and the tapped list's adapter is pointed at the new productList.
            keyBoardHelperMultiUnit?.setOnClickListener(object : KeyBoardHelperMultiUnit.OnClickListener {
                override fun onConfirm(item: GoodsItem) {
                    goodsListActivityNew.addProduct(item)
                    val productList = goodsListActivityNew.productList

                    if (isSearchGood) {
                        searchAdapter?.selectList = productList
                    } else {
                        adapterCommon?.selectList = productList
                    }
                }
            })
        } else if (stock.isAgentFifo) {
            val keyboardHelper_sale_New_fifo = KeyboardHelper_Sale_New_FIFO()
            keyboardHelper_sale_New_fifo.createDialog(activity as AppCompatActivity?, stock, warehouseId,
                    goodsListActivityNew.roundingType, goodsListActivityNew.roundingMethod,
                    goodsListActivityNew.precision).show()

            keyboardHelper_sale_New_fifo.setOnClickListener(object : KeyboardHelper_Sale_New_FIFO.OnClickListener {
                override fun onConfirm(entity: GoodsItem) {
                    goodsListActivityNew.addProduct(entity)
                    val productList = goodsListActivityNew.productList

                    if (isSearchGood) {
                        searchAdapter?.selectList = productList
                    } else {
                        adapterCommon?.selectList = productList
                    }
                }

                override fun remove(entity: GoodsItem) {
                }
            })
        } else {
            keyboardSaleNew = KeyboardHelper_Sale_New()
            keyboardSaleNew?.createDialog(activity as AppCompatActivity?, stock, warehouseId,
                    goodsListActivityNew.roundingType, goodsListActivityNew.roundingMethod,
                    goodsListActivityNew.precision)?.show()

            keyboardSaleNew?.setOnClickListener(object : KeyboardHelper_Sale_New.OnClickListener {
                override fun onConfirm(entity: GoodsItem) {
                    goodsListActivityNew.addProduct(entity)
                    val productList = goodsListActivityNew.productList

                    if (isSearchGood) {
                        searchAdapter?.selectList = productList
                    } else {
                        adapterCommon?.selectList = productList
                    }
                }

                override fun remove(entity: GoodsItem) {
                }
            })
        }
    }

    /**
     * Returns the host activity only when it is a GoodsListActivityNew. It returns null when the
     * fragment is detached or hosted elsewhere, and callers then skip their work.
     */
    private fun getGoodsListActivity(): GoodsListActivityNew? {
        activity?.let {
            if (it is GoodsListActivityNew) {
                return it
            }
        }
        return null
    }

}
