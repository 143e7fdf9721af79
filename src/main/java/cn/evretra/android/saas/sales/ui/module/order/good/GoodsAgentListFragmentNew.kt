/*
 * Lists stock in a two-column grid so the user can pick items into the product list held by the
 * host GoodsListActivityNew, narrowed by owner, container and board filters. The filters live in
 * the fields ownerId, containerNo and boardId, and onLoad sends them to the presenter along with
 * the host's categoryId and word. The presenter reports back through the public on.../return...
 * methods, which refill the owner list, container pickers, board picker and goods grid. Clicking a
 * stock row checks the 100-item cap and stock, may show a level popup, then opens a keyboard
 * dialog whose confirm adds a GoodsItem to the host. setCustom and setBoardId forward to the
 * helper created by the latest item click, so they only take effect after one.
 */
package cn.evretra.android.saas.sales.ui.module.order.good

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout

import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Container
import cn.evretra.android.saas.sales.entity.Customer
import cn.evretra.android.saas.sales.entity.GoodLevelEditEntity
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.OwnerInfo
import cn.evretra.android.saas.sales.entity.OwnerSettingSetParams
import cn.evretra.android.saas.sales.entity.ProductBoardEntity
import cn.evretra.android.saas.sales.entity.ShopSetEntity
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.common.ui.listener.SimpleTextWatcher
import cn.evretra.android.saas.sales.ui.module.order.BoardWholeSellActivity
import cn.evretra.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.evretra.android.saas.sales.ui.widget.BoardSellSelectAdapter
import cn.evretra.android.saas.sales.ui.widget.GoodsLeftContainerAdapter
import cn.evretra.android.saas.sales.ui.widget.OwnerCommonAdapter
import cn.evretra.android.saas.sales.ui.widget.ProductLevelSelectAdapter
import cn.evretra.android.saas.sales.ui.widget.order_new.ContainerSellAddAdapter
import cn.evretra.android.saas.sales.ui.widget.order_new.GoodsSelectFifoAdapter
import cn.evretra.android.saas.sales.util.BigDecimalUtils
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SalesSettingsUtils
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New
import cn.evretra.android.saas.sales.util.keyboard.sale_fifo.KeyboardHelper_Sale_New_FIFO
import cn.evretra.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit
import cn.evretra.android.saas.sales.util.keyboard.sale_single.KeyboardHelper_Sale_Single_New
import cn.evretra.android.saas.sales.util.keyboard.sale_single_fifo.KeyboardHelper_Sale_Single_New_FIFO

import com.chad.library.adapter.base.BaseQuickAdapter

class GoodsAgentListFragmentNew : PullToRefreshFragment<GoodsSelectFifoAdapter, Stock>() {

    /**
     * Public, so callers can set them. Both are sent with the owner, container, board and goods
     * requests below, and an owner row click also replaces ownerId.
     */
    var warehouseId: String? = null
    var ownerId: String? = null
    /**
     * Selected container filter, null until a container is picked. It is cleared when the owner
     * changes, and it is sent only with the non-FIFO goods query and the board queries.
     */
    private var containerNo: String? = null

    /**
     * Backing list of ownerCommonAdapter. onLoadOwnerSuccess refills it and puts a synthetic "all
     * owners" row at index 0 whenever owners exist.
     */
    private val ownerList = ArrayList<OwnerInfo>()
    /**
     * Set only by a board row click and cleared when the owner changes. Only the non-FIFO goods
     * query sends it.
     */
    private var boardId: String? = null

    private var ownerCommonAdapter: OwnerCommonAdapter? = null
    private val containerList = ArrayList<Container>()
    private var containerAdapter: ContainerSellAddAdapter? = null

    /**
     * The presenter holds this fragment and delivers its results through the public callback
     * methods further down.
     */
    private val presenter = GoodsAgentListFragmentNewPresenter(this)

    /**
     * Read once when the fragment is built. It picks the FIFO goods query in onLoad, hides the
     * container checkbox, and picks which single-unit helper setCustom targets.
     */
    private val isGoodsFifo = SalesSettingsUtils.isGoodsFifo()

    /**
     * Holds the plain sale helper created by the latest non-multi-unit, non-FIFO item click, so
     * setBoardId can reach its dialog.
     */
    private var keyboardSaleNew: KeyboardHelper_Sale_New? = null
    private var keyboardSingleFifo: KeyboardHelper_Sale_Single_New_FIFO? = null
    private var keyboardSingle:KeyboardHelper_Sale_Single_New? = null
    /**
     * Holds the multi-unit helper created by the latest fixed multi-unit item click. setCustom and
     * setBoardId use it when the stock at initPosition is fixed multi-unit.
     */
    private var keyBoardHelperMultiUnit: KeyBoardHelperMultiUnit? = null
    private var goodsLeftContainerAdapter: GoodsLeftContainerAdapter? = null
    private var boardSellSelectAdapter: BoardSellSelectAdapter? = null
    /**
     * Set to false around programmatic clearing of the search box, so the text watcher does not
     * start a board search for that change.
     */
    private var isBoardSearchChangeListener = true

    /**
     * Read once. When true, picking a container opens a left container list that leads to a board
     * picker. When false, a container grid sets the filter directly.
     */
    private val isOpenBoard = SystemSettingsUtils.isOpenBoard()
    /**
     * Adapter position of the last clicked stock row. setCustom and setBoardId look up that row to
     * decide whether the multi-unit helper is the active one.
     */
    private var initPosition = 0

    override fun getContentResId() = R.layout.fragment_goods_agent_list_new

    override fun getEmptyType() = 2

    override fun isOpenResumeLoad() = false

    /**
     * A null customer is ignored. The bounds check sends the call to the single-unit branch when
     * the list has shrunk. For example, with initPosition 3 and only 2 rows loaded, the call goes
     * to the FIFO or plain single helper. isFixedMultiUnit returning null counts as not
     * multi-unit.
     */
    fun setCustom(custom: Customer?) {
        if (custom == null) return
        if (initPosition < adapter.data.size && TransformUtil.isFixedMultiUnit(adapter.data[initPosition].isFixed) == true) {
            keyBoardHelperMultiUnit?.setCustom(custom)
        } else {
            if (isGoodsFifo) {
                keyboardSingleFifo?.setCustom(custom)
            }else{
                keyboardSingle?.setCustom(custom)
            }
        }
    }

    /**
     * Uses the same row test as setCustom. A non-multi-unit row forwards to keyboardSaleNew, which
     * is null until such an item has been clicked, so the call then does nothing.
     */
    fun setBoardId(boardId: String?,boardNumber: String?) {
        adapter?.let {
            if (initPosition < it.data.size && TransformUtil.isFixedMultiUnit(it.data[initPosition].isFixed) == true) {
                keyBoardHelperMultiUnit?.setBoardId(boardId, boardNumber)
            } else {
                keyboardSaleNew?.setBoardId(boardId, boardNumber)
            }
        }
    }

    /**
     * The adapter wraps the base class's list, so pages loaded through onLoadSuccess appear in it
     * directly.
     */
    override fun onCreateAdapter(): GoodsSelectFifoAdapter = GoodsSelectFifoAdapter(list)

    override fun onCreateLayoutManager(): RecyclerView.LayoutManager = GridLayoutManager(context,2)

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        // Marks rows that are already in the host's productList before anything else is drawn.
        adapter.setSelectList(getGoodsListActivity()?.productList)
        adapter.notifyDataSetChanged()

        requireView().findViewById<RecyclerView>(R.id.rcy_owner).layoutManager = LinearLayoutManager(context)
        ownerCommonAdapter = OwnerCommonAdapter(ownerList)
        requireView().findViewById<RecyclerView>(R.id.rcy_owner).adapter = ownerCommonAdapter
        // Picking an owner clears the container and board filters, because they were chosen under
        // the previous owner. It resets the checkbox label to "batch number", highlights the owner
        // and reloads goods from the first page.
        ownerCommonAdapter?.setOnItemClickListener { adapter1, _, position ->
            val ownerInfo = adapter1.getItem(position) as OwnerInfo?
            ownerId = ownerInfo?.ownerId
            containerNo = null
            boardId = null

            val  cb_board = requireView().findViewById<CheckBox>(R.id.cb_container)
            val text = "批次号"
            cb_board.text = text

            ownerCommonAdapter?.setCheck_Owner_Id(ownerId)
            ownerCommonAdapter?.notifyDataSetChanged()
            onLoad(false)
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_container)

            // The container grid is refetched only while it is on screen. Otherwise the next check
            // of the box fetches it.
            if (recyclerView.visibility == View.VISIBLE){
                presenter.getContainerList(warehouseId, ownerId, "")
            }

        }

        // The child view `right` sends a setOwn request for this single owner. setOwnerSuccess
        // later refreshes the same row by position.
        ownerCommonAdapter?.setOnItemChildClickListener { adapter, childView, position ->
            val ownerInfo = adapter.getItem(position) as OwnerInfo?
            when(childView.id) {
                R.id.right -> {
                    // Row 0 is the synthetic "all owners" entry added in onLoadOwnerSuccess, so it
                    // has no owner to set.
                    if (position == 0) {
                        return@setOnItemChildClickListener
                    }
                    val list = arrayListOf<String>()
                    list.clear()
                    ownerInfo?.ownerId?.let { list.add(it) }
                    val ownerSettingSetParams = OwnerSettingSetParams().apply {
                        state = "0"
                        return_limit = 20
                        return_start = 0
                        return_list = 0
                        owner_ids = list
                    }
                    presenter.setOwn(ownerSettingSetParams,position)
                }
            }
        }

        containerAdapter = ContainerSellAddAdapter(activity, containerList)
        requireView().findViewById<RecyclerView>(R.id.rv_container).layoutManager = GridLayoutManager(activity,2)
        requireView().findViewById<RecyclerView>(R.id.rv_container).adapter = containerAdapter
        // A container tile sets the filter, labels the checkbox with the container name,
        // highlights the tile and reloads goods. Unchecking the box then runs its listener, which
        // hides the pickers again.
        containerAdapter?.setOnItemClickListener { adapter, view, position ->
            containerNo = containerList[position].container_no
            requireView().findViewById<CheckBox>(R.id.cb_container).text = containerList[position].name
            containerAdapter?.setId(containerNo)
            containerAdapter?.notifyDataSetChanged()

            onLoad(false)
            requireView().findViewById<CheckBox>(R.id.cb_container).isChecked = false
        }

        // Hidden in FIFO mode, because the FIFO goods query sends no container or board filter.
        requireView().findViewById<CheckBox>(R.id.cb_container).visibility = if (isGoodsFifo) View.GONE else View.VISIBLE
        // Checking the box swaps in the pickers: the left container list in board mode, or the
        // owner list plus the container grid otherwise. Either way it requests containers for the
        // current warehouse and owner. Unchecking restores the owner list and goods grid and hides
        // every board view.
        requireView().findViewById<CheckBox>(R.id.cb_container).setOnCheckedChangeListener { button, isChecked ->
            if (isChecked) {
                if (isOpenBoard) {
                    requireView().findViewById<RecyclerView>(R.id.rcy_owner).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rcy_container_left).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rv_container).visibility = View.GONE
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rcy_owner).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rcy_container_left).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rv_container).visibility = View.VISIBLE
                }
                presenter.getContainerList(warehouseId, ownerId, "")
            } else {
                requireView().findViewById<RecyclerView>(R.id.rcy_owner).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rcy_container_left).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_container).visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.vg_search).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rcy_board).visibility = View.GONE
            }
        }

        // The board search bar stays hidden until returnProductBoardList shows it.
        requireView().findViewById<LinearLayout>(R.id.vg_search).visibility = View.GONE
        requireView().findViewById<ClearEditText>(R.id.et_search).hint = "搜索板号"
        requireView().findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher(){
            // Each edit requests boards of the current container filtered by the typed text.
            // isSearch is passed as true, so the board panel stays open even when nothing matches.
            override fun onTextChange(s: CharSequence?) {
                if (!isBoardSearchChangeListener){
                    return
                }
                presenter.getProductBoardList(null, containerNo,
                    warehouseId, null, requireView().findViewById<ClearEditText>(R.id.et_search).text.toString(), 3,
                    true,
                    false)
            }
        })

    }

    /**
     * The first lazy load fetches only the owner list. Goods are loaded through onLoad.
     */
    override fun onLazyLoad() {
        super.onLazyLoad()

        getOwnerListCommon()
    }

    /**
     * Requires the host to be GoodsListActivityNew, because of the hard cast. Pages are 20 rows
     * starting at listData.getPageStart(isLoadMore). The FIFO query leaves out containerNo and
     * boardId.
     */
    override fun onLoad(isLoadMore: Boolean) {
        activity?.let {
            val glan = it as GoodsListActivityNew
            if (isGoodsFifo) {
                presenter.getAgentGoodFifoList(
                        listData.getPageStart(isLoadMore),
                        20,
                        glan.categoryId,
                        ownerId,
                        glan.word,
                        warehouseId,
                        getGoodsListActivity()?.customId
                )
            } else {
                presenter.getAgentGoodList(
                        listData.getPageStart(isLoadMore),
                        20,
                        glan.categoryId,
                        containerNo,
                        ownerId,
                        glan.word,
                        warehouseId,
                        boardId,
                        getGoodsListActivity()?.customId
                )
            }
        }
    }

    private fun getOwnerListCommon() {
        // Start 0 and a limit of Int.MAX_VALUE ask for every owner of the warehouse in one
        // response.
        presenter.getOwnerListCommon(0, Int.MAX_VALUE, warehouseId)
    }

    /**
     * A missing host counts as an empty product list. The cap is checked before anything else, so
     * the 100th added product blocks any further pick.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val productList = getGoodsListActivity()?.productList ?: arrayListOf()
        if (productList.size >= 100) {
            ToastUtils.show("最多只能添加100个商品")
            return
        }

        initPosition = position
        val data = adapter.getItem(position) as Stock
        //无库存商品 非批次账可卖 则走正常流程

        if (GoodUtil.checkProductNoStock(data)) {
            val shopSetEntity = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
            //1 允许
            if (shopSetEntity?.noBatchCancelStock != "1") {
                ToastUtils.showShort("该商品无库存")
                return
            }
        }

        // Clears any level left from an earlier pick of the same Stock, so the dialog does not
        // show a stale level.
        data.productLevelId = null
        data.productLevelName = null
        //等级不为空
        if (data.productLevelList.isNotEmpty() && data.productLevelList.size > 0 &&
            !TextUtils.isEmpty(data.productLevelState) && data.productLevelState == "0"
        ) {
            showProductLevelPopup(data)
        } else {
            // For fixed multi-unit items, a suggestPrice that is not above 0 is temporarily
            // replaced by the level "1" unit's price, or "0" if there is none. For example,
            // suggestPrice "0" with a level-1 unit at "12.5" means the dialog is built with 12.5.
            // The flag records whether the item's own price was kept.
            if (TransformUtil.isFixedMultiUnit(data.isFixed) == true) {
                data.useExternalSuggestPrice = false
                if (!BigDecimalUtils.greaterOther(data.suggestPrice, 0)) {
                    // 如果外部不存在建议售价， 使用一级单位的售价
                    val primaryUnit = data.unitList.firstOrNull { it.level == "1" }
                    data.suggestPrice = primaryUnit?.suggestPrice ?: "0"
                } else {
                    data.useExternalSuggestPrice = true
                }
            }
            showProductEditDialog(data)
            // Runs right after showProductEditDialog returns and puts a borrowed price back to
            // "0", so the Stock row does not keep it for later clicks.
            if (!data.useExternalSuggestPrice && TransformUtil.isFixedMultiUnit(data.isFixed) == true) {
                // 未使用外部建议售价时，建议售价恢复为0
                data.suggestPrice = "0"
            }
        }
    }

    /**
     * Re-syncs the selection marks after the host's productList was changed outside this fragment.
     */
    fun fresh() {
        adapter.setSelectList(getGoodsListActivity()?.productList)
        adapter.notifyDataSetChanged()
    }

    /**
     * With no owners, the container checkbox is hidden and the owner list stays empty. Otherwise
     * an "all owners" row is inserted at index 0 of the received list before it is copied.
     */
    fun onLoadOwnerSuccess(listData: ListData<OwnerInfo>?) {
        ownerList.clear()

        if (listData?.list_.isNullOrEmpty()) {
            requireView().findViewById<CheckBox>(R.id.cb_container).visibility = View.GONE
        } else {
            val ownerInfo = OwnerInfo().apply {
                name = "全部货主"
                ownerId = ""
            }
            (listData?.list_ as ArrayList<OwnerInfo>).add(0, ownerInfo)
        }

        listData?.list_?.let { ownerList.addAll(it) }
        ownerCommonAdapter?.notifyDataSetChanged()
    }

    //设置货主成功
    fun setOwnerSuccess(position: Int) {
        ownerCommonAdapter?.notifyItemChanged(position)
        getOwnerListCommon()
        onLoad(false)
    }

    /**
     * In board mode it rebuilds the left container list with the current container highlighted,
     * then immediately requests boards for the current containerNo with both flags false.
     * Otherwise it hides the goods grid and fills the container grid.
     */
    fun onLoadContainerSuccess(list: MutableList<Container>) {
        if (isOpenBoard) {
            // Index of the selected container, falling back to 0 when containerNo is null or not
            // in the list. For example, containers A, B, C with containerNo "B" give 1.
            var lastIndex = 0
            for (i in list.indices) {
                if (containerNo == list[i].container_no) {
                    lastIndex = i
                    break
                }
            }
            requireView().findViewById<RecyclerView>(R.id.rcy_container_left).layoutManager = LinearLayoutManager(activity)
            goodsLeftContainerAdapter = GoodsLeftContainerAdapter(list, lastIndex,2)
            requireView().findViewById<RecyclerView>(R.id.rcy_container_left).adapter = goodsLeftContainerAdapter

            // A left-list click switches the container and clears the search text with the watcher
            // muted. It then requests that container's boards with isClick true, so a container
            // without boards closes the pickers in returnProductBoardList.
            goodsLeftContainerAdapter?.setOnItemClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as Container?
                containerNo = item?.container_no
                requireView().findViewById<CheckBox>(R.id.cb_container).text = item?.name
                isBoardSearchChangeListener = false
                requireView().findViewById<ClearEditText>(R.id.et_search).setText(null)
                isBoardSearchChangeListener = true
                goodsLeftContainerAdapter?.setCurrentSelectIndex(position)
                presenter.getProductBoardList(
                    null,
                    containerNo,
                    warehouseId,
                    null,
                    null,
                    3,
                    false,
                    true
                )
            }
            presenter.getProductBoardList(
                null,
                containerNo,
                warehouseId,
                null,
                null,
                3,
                false,
                false
            )
        } else {
            recyclerView.visibility = View.GONE
            containerList.clear()
            containerList.addAll(list)
            containerAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Stamps the requested start on the page before the base class merges it. A `list` with fewer
     * than 20 rows turns off further load-more.
     */
    fun onLoadGoodsSuccess(start: Int, listData: ListData<Stock>) {
        adapter.setEmptyView(LayoutInflater.from(context).inflate(R.layout.layout_list_empty, null, false))
        listData.start = start
        onLoadSuccess(listData)
        if (list.size < 20) {
            adapter.loadMoreEnd()
        }
    }
    /**
     * The FIFO page is passed on without a start stamp or a load-more end check.
     */
    fun onLoadGoodsFifoSuccess(listData: ListData<Stock>) {
        adapter.setEmptyView(LayoutInflater.from(context).inflate(R.layout.layout_list_empty, null, false))
        onLoadSuccess(listData)
    }

    /**
     * Shows the item's levels in a popup anchored to the goods grid, with the current level
     * preselected.
     */
    private fun showProductLevelPopup(data: Stock) {
        val spinnerPop = ProductMultiUnitSelectPop(activity)
        val adapter = ProductLevelSelectAdapter(data.productLevelList)
        adapter.setSelectLevelId(data.productLevelId)
        // A level pick applies the same borrowed-price handling as onItemClick. It stores the
        // chosen level's id, name and price on the Stock, closes the popup and opens the edit
        // dialog.
        adapter.setOnItemClickListener { adapter1, _, position ->
            val glem = adapter1.getItem(position) as GoodLevelEditEntity?
            val isFixedMultiUnit = TransformUtil.isFixedMultiUnit(data.isFixed)
            if (isFixedMultiUnit == true) {
                data.useExternalSuggestPrice = false
                if (!BigDecimalUtils.greaterOther(data.suggestPrice, 0)) {
                    // 如果外部不存在建议售价， 使用一级单位的售价
                    val primaryUnit = data.unitList.firstOrNull { it.level == "1" }
                    data.suggestPrice = primaryUnit?.suggestPrice ?: "0"
                } else {
                    data.useExternalSuggestPrice = true
                }
            }

            data.productLevelId = glem?.levelId
            data.productLevelName = glem?.name
            data.productLevelPrice = glem?.price
            spinnerPop.dismiss()
            showProductEditDialog(data)
            if (!data.useExternalSuggestPrice && TransformUtil.isFixedMultiUnit(data.isFixed) == true) {
                // 未使用外部建议售价时，建议售价恢复为0
                data.suggestPrice = "0"
            }
        }
        spinnerPop.setAdapter(adapter)
        spinnerPop.setTitle(data.name)
        spinnerPop.show(recyclerView)
    }

    /**
     * Does nothing without the host activity. With the isGoodsBeforeData setting on, it adds the
     * item directly, with packageValue and weight cleared and no dialog. Otherwise it picks the
     * multi-unit, FIFO or plain keyboard dialog. Each confirm adds the GoodsItem to the host and
     * refreshes the selection marks.
     */
    private fun showProductEditDialog(data: Stock) {
        val glan = getGoodsListActivity() ?: return

        if (SalesSettingsUtils.isGoodsBeforeData()) {
            val entity = GoodsItem().apply {
                init(data)
                packageValue = null
                weight = null
            }
            glan.addProduct(entity)
            val productList = glan.productList
            adapter.setSelectList(productList)
        }else{
            if (TransformUtil.isFixedMultiUnit(data.isFixed) == true) {
                // A new helper replaces the previous one on every click, so setCustom and
                // setBoardId always reach the most recent dialog.
                keyBoardHelperMultiUnit = KeyBoardHelperMultiUnit()
                keyBoardHelperMultiUnit?.run {
                    createDialog(
                        glan,
                        false,
                        data,
                        SalesSettingsUtils.isSubtotalsModified(),
                        warehouseId,
                        glan.roundingType,
                        glan.roundingMethod,
                        glan.precision
                    )?.show()
                }
                keyBoardHelperMultiUnit?.setOnClickListener(object : KeyBoardHelperMultiUnit.OnClickListener {
                    override fun onConfirm(item: GoodsItem) {
                        glan.addProduct(item)
                        val productList = glan.productList
                        adapter.setSelectList(productList)
                    }
                })

            } else {
                // Only isAgentFifo == true selects the FIFO dialog, and a null value takes the
                // plain path. The FIFO helper is kept only in the local `f`, so setCustom and
                // setBoardId never reach it.
                if (data.isAgentFifo == true) {
                    val f = KeyboardHelper_Sale_New_FIFO()
                    f.createDialog(
                        glan,
                        data,
                        warehouseId,
                        glan.roundingType,
                        glan.roundingMethod,
                        glan.precision
                    ).show()
                    f.setOnClickListener(object : KeyboardHelper_Sale_New_FIFO.OnClickListener {
                        override fun onConfirm(entity: GoodsItem) {
                            glan.addProduct(entity)
                            val productList = glan.productList
                            adapter.setSelectList(productList)
                        }

                        override fun remove(entity: GoodsItem) {

                        }
                    })
                } else {
                    keyboardSaleNew = KeyboardHelper_Sale_New()
                    keyboardSaleNew?.run {
                        createDialog(
                            glan,
                            data,
                            warehouseId,
                            glan.roundingType,
                            glan.roundingMethod,
                            glan.precision
                        )?.show()
                    }
                    keyboardSaleNew?.setOnClickListener(object : KeyboardHelper_Sale_New.OnClickListener {
                        override fun onConfirm(entity: GoodsItem) {
                            glan.addProduct(entity)
                            val productList = glan.productList
                            adapter.setSelectList(productList)
                        }

                        override fun remove(entity: GoodsItem) {

                        }
                    })
                }
            }
        }
    }

    /**
     * Opens the board panel when the result comes from a typed search or contains boards.
     * Otherwise it returns to the goods grid and refreshes it, unchecking the container box first
     * when the request came from a left-list click.
     */
    fun returnProductBoardList(
        list: List<ProductBoardEntity>,
        isSearch: Boolean,
        isClick: Boolean
    ) {

        if (isSearch || (list.isNotEmpty())) {
            recyclerView.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.vg_search).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rcy_board).visibility = View.VISIBLE
            (list as ArrayList<ProductBoardEntity>).add(0, ProductBoardEntity(null, "全部板号", "0"))
            boardSellSelectAdapter = BoardSellSelectAdapter(list)
            requireView().findViewById<RecyclerView>(R.id.rcy_board).layoutManager = LinearLayoutManager(activity)
            requireView().findViewById<RecyclerView>(R.id.rcy_board).adapter = boardSellSelectAdapter

            // A board flagged is_empty "1" can be chosen only when noBatchCancelStock is "1". A
            // chosen board sets boardId, labels the checkbox with the container and board number,
            // collapses the panel and refreshes the goods.
            boardSellSelectAdapter?.setOnItemClickListener { adapter, _, position ->
                val productBoardEntity = adapter.getItem(position) as ProductBoardEntity?
                if (productBoardEntity?.is_empty == "1") {
                    val shopSetEntity = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
                    //1 允许
                    if (shopSetEntity?.noBatchCancelStock != "1") {
                        ToastUtils.showShort("当前板号无库存，请选择其他板号")
                        return@setOnItemClickListener
                    }
                }
                boardId = productBoardEntity?.id
                requireView().findViewById<CheckBox>(R.id.cb_container).text = "$containerNo  ${productBoardEntity?.board_number}"
                requireView().findViewById<LinearLayout>(R.id.vg_search).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rcy_board).visibility = View.GONE
                requireView().findViewById<CheckBox>(R.id.cb_container).isChecked = false
                recyclerView.visibility = View.VISIBLE
                refresh()
            }
            // A child-view click opens BoardWholeSellActivity for that board, passing the
            // container, warehouse and the host's rounding settings. boardId is left unchanged.
            boardSellSelectAdapter?.setOnItemChildClickListener { adapter, view, position ->
                val productBoardEntity = adapter.getItem(position) as ProductBoardEntity?
                val glan = getGoodsListActivity()
                BoardWholeSellActivity.start(
                    activity, 1, containerNo,
                    warehouseId,
                    productBoardEntity?.id,
                    glan?.roundingType,
                    glan?.roundingMethod,
                    glan?.precision
                )
            }
        } else {
            if (isClick) {
                requireView().findViewById<CheckBox>(R.id.cb_container).isChecked = false
            }
            requireView().findViewById<LinearLayout>(R.id.vg_search).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rcy_board).visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            refresh()
        }
    }

    /**
     * The as? cast yields null when the host is another activity. Callers here then skip the work
     * or fall back to an empty list.
     */
    private fun getGoodsListActivity(): GoodsListActivityNew? {
        return activity as? GoodsListActivityNew
    }

}
