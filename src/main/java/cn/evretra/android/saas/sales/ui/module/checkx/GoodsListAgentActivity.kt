/*
 * Lets the user pick consignment stock from one warehouse and enter checked package and weight
 * values for each item, then returns the picks to the calling screen. Containers load first into
 * the left list, and the selected container drives the stock query for the right list, along with
 * the owner and keyword filters. Tapping a stock row or a cart row opens a keyboard dialog, and
 * confirming it writes the values into a CheckGoods entry. selectedList is shared by the right
 * adapter's check marks, the cart adapter and the result intent, so every change to it is followed
 * by freshView and usually setCheckStates.
 */
package cn.evretra.android.saas.sales.ui.module.checkx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Container
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.OwnerInfo
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.checkx.CheckGoods
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.CheckAllGoodCartAdapter
import cn.evretra.android.saas.sales.ui.widget.GoodsAgentLeftAdapter
import cn.evretra.android.saas.sales.ui.widget.checkx.GoodsRightCheckAdapter
import cn.evretra.android.saas.sales.util.AdapterUtils
import cn.evretra.android.saas.sales.util.BeanUtils
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.keyboard.check.KeyboardHelperCheck

import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.SegmentTabLayout
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.functions.Consumer

import java.io.Serializable
import java.util.concurrent.TimeUnit

/**
 * list, listData, adapter, pageView, swipeRefreshLayout, refresh and onLoadSuccess are not
 * declared in this class and come from PullToRefreshActivity.
 */
class GoodsListAgentActivity : PullToRefreshActivity<GoodsRightCheckAdapter, Stock>() {

    override fun getToolbarTitle(): CharSequence {
        return "选择代卖商品"
    }

    /**
     * warehouseId, ownerId and keyWord are filters sent with the stock query; ownerId and keyWord
     * stay null until an owner is picked or text is typed.
     */
    private var warehouseId: String? = null
    private var ownerId: String? = null
    private var keyWord: String? = null
    private var keyboardHelper: KeyboardHelperCheck? = null
    /**
     * Index pre-checked in the owner dialog; it is replaced on every pick.
     */
    private var ownerSelectIndex: Int = 0
    private var ownerList = ArrayList<OwnerInfo>()
    /**
     * leftSelectIndex is only read in this class, so it stays 0, and onLoad() reselects the first
     * container after containers load.
     */
    var leftSelectIndex = 0
    var leftList = ArrayList<Container>()
    /**
     * The adapter holds the same leftList object, so the addAll in onLoad() shows up after
     * notifyDataSetChanged without rebinding.
     */
    var leftAdapter = GoodsAgentLeftAdapter(leftList, leftSelectIndex)
    var selectedList = ArrayList<CheckGoods>()
    private lateinit var checkGoodCartAdapter: CheckAllGoodCartAdapter

    override fun onCreateAdapter(): GoodsRightCheckAdapter {
        // The extra must be present and be an ArrayList<CheckGoods>, as start puts it; a null
        // extra makes the non-null cast throw.
        selectedList = intent.getSerializableExtra("selectedList") as ArrayList<CheckGoods>
        return GoodsRightCheckAdapter(list, selectedList)
    }

    companion object {
        /**
         * 开始
         *
         * @param context      上下文
         * @param warehouseId  仓库
         * @param selectedList 列表
         */
        fun start(context: Context, warehouseId: String?, selectedList: ArrayList<CheckGoods>) {
            // The context is cast to Activity because startActivityForResult needs one; the caller
            // gets the list back under "selectedList" with Constant.REQUEST_CODE_GOODS_LIST_AGENT.
            val intent = Intent(context, GoodsListAgentActivity::class.java)
            intent.putExtra("warehouseId", warehouseId) // 传递仓库
            intent.putExtra("selectedList", selectedList) // 传递列表
            (context as Activity).startActivityForResult(intent, Constant.REQUEST_CODE_GOODS_LIST_AGENT)
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        warehouseId = intent.getStringExtra("warehouseId")
        val view = LayoutInflater.from(this)
            .inflate(R.layout.view_toolbar_stock_list, null)
        setToolbarContainer(view)
        findViewById<ImageView>(R.id.iv_back)
            .setOnClickListener { finish() }
        // 分段控制器
        val tabLayout = findViewById<SegmentTabLayout>(R.id.segment_tab_layout)
        tabLayout.setTabData(arrayOf("代卖"))
        // 过滤条件
        val filterView = findViewById<TextView>(R.id.filter)
        filterView.text = "货主"
        filterView.setOnClickListener {
            // With no cached owners, the owner list is fetched and handed straight to the dialog.
            if (ownerList.isEmpty()) { // 查询货主列表
                loadOwnerInfoList(warehouseId)
            } else { // 直接显示对话框
                showOwnerInfoListDialog(ownerList)
            }
        }

        // 搜索条件
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search))
            .skipInitialValue()
            .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
            .compose(RxHelper.ioMainThread())
            .compose(bindUntilDestroy())
            .subscribe(Consumer {
                // skipInitialValue stops a refresh during setup, and debounce merges typing within
                // TEXT_CHANGE_TIME_SPAN into one reload with the latest text.
                keyWord = it.toString()
                refresh()
            })
        //left
        AdapterUtils.bindEmpty(this, leftAdapter)
        // The selection is moved first because onLoad(false) reads leftAdapter.getCurrentItem() to
        // get the container_no to query.
        leftAdapter.setOnItemClickListener { adapter, _, position ->
            leftAdapter.setCurrentSelectIndex(position)
            onLoad(false)
        }
        findViewById<RecyclerView>(R.id.rv_left).setAdapter(leftAdapter)
        findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(activity)
        //right
        findViewById<TextView>(R.id.tv_label_one).text = "当前库存"
        // The shared header is relabelled for checking: column two holds checked stock, and column
        // three is hidden.
        findViewById<TextView>(R.id.tv_label_two).text = "盘点库存"
        findViewById<TextView>(R.id.tv_label_two).gravity = Gravity.LEFT
        findViewById<TextView>(R.id.tv_label_three).visibility = View.GONE

        //购物车
        findViewById<RecyclerView>(R.id.rcy_shopping_cart).layoutManager = LinearLayoutManager(this)
        checkGoodCartAdapter = CheckAllGoodCartAdapter(selectedList)
        findViewById<RecyclerView>(R.id.rcy_shopping_cart).adapter = checkGoodCartAdapter
        var layoutPara = findViewById<RecyclerView>(R.id.rcy_shopping_cart).layoutParams as LinearLayout.LayoutParams
        // The cart list is sized to four and a half 64dp rows. If dp2px(64f) returns 128, the
        // height is 128*4 + 64 = 576 px.
        layoutPara.height = UiUtils.dp2px(64f) * 4 + UiUtils.dp2px(64f) / 2
        checkGoodCartAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, view, position ->
                val checkGoods = selectedList.get(position)
                showGoodEditDialog(checkGoods, position, true)
            }
        checkGoodCartAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
                when (view.id) {
                    com.iyuhu.trade.erp.R.id.tv_delete -> {
                        showDeleteGoodDialog(position)
                    }
                }
            }
        //购物车图标点击事件
        findViewById<RoundLinearLayout>(R.id.ll_shopping_cart).setOnClickListener {
            // With an empty cart the icon never opens the panel; it only closes it if it is still
            // open.
            if (selectedList.isEmpty()) {
                isShowShoppingCart()
                return@setOnClickListener
            }
            val shown = findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom)
                .visibility == View.VISIBLE
            // Toggles the cart panel based on its current visibility.
            showShoppingCartPop(!shown)
        }

        //清除按钮
        findViewById<TextView>(R.id.tv_clear).setOnClickListener {
            if (selectedList.isEmpty()) {
                return@setOnClickListener
            }
            showClearDialog()
        }
        //确定按钮
        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            val intent = Intent()
            // Returns the whole selectedList, even if it is empty, then closes the screen.
            intent.putExtra("selectedList", selectedList as Serializable?)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Sets the cart badge and button colours from the list passed in.
        freshView()
    }


    override fun getContentResId(): Int {
        return R.layout.activity_goods_list_single
    }

    /**
     * Loads the containers for the warehouse and owner. Stock is only requested when at least one
     * container exists, because the stock query needs a selected container.
     */
    override fun onLoad() {
        // 查询筛选列表
        StockService.containerStat(warehouseId, ownerId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<Container>>() {
                override fun onBefore() {
                    super.onBefore()
                    showLoadingView()
                }

                override fun onSucceed(t: List<Container>) {
                    showContentView()
                    leftList.addAll(t)
                    leftAdapter.notifyDataSetChanged()
                    leftAdapter.setCurrentSelectIndex(leftSelectIndex)
                    if (leftList.isNotEmpty()) {
                        // 首次加载数据
                        refresh()
                    }
                }

                override fun onFailed(e: Throwable, t: String?) {
                    super.onFailed(e, t)
                    showErrorView(t)
                }
            })
    }

    /**
     * Stops the refresh spinner when there are no containers, since there is no container_no to
     * send.
     */
    override fun onLoad(isLoadMore: Boolean) {
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        // The page size is Integer.MAX_VALUE, so all matching stock for the container arrives in
        // one page.
        val pageStart = listData.getPageStart(isLoadMore)
        StockService.getAgentSellList(pageStart, Integer.MAX_VALUE, warehouseId, null,
            leftAdapter.getCurrentItem().container_no, ownerId, keyWord, "1", "1"
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<Stock>>() {
                override fun showPageView(): IPageView? {
                    return pageView
                }

                override fun onSucceed(t: ListData<Stock>) {
                    t.start = pageStart
                    // onLoadSuccess in the base class takes the rows into list.
                    onLoadSuccess(t.list)
                }
            })
    }

    // 查询货主
    private fun loadOwnerInfoList(warehouseId: String?) {
        StockService.ownerStat(warehouseId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<OwnerInfo>>() {
                override fun onSucceed(t: List<OwnerInfo>) {
                    showOwnerInfoListDialog(t)
                }
            })
    }

    /**
     * A null name becomes an empty string so nameList keeps the same indexes as list, which lets
     * `which` index list directly.
     */
    private fun showOwnerInfoListDialog(list: List<OwnerInfo>) {
        val nameList = ArrayList<String>(list.size)
        for (ownerInfo in list) {
            nameList.add(ownerInfo.name ?: "")
        }
        CommonSelectDialog.Builder(this)
            .title("请选择货主")
            .items(nameList)
            .itemsCallbackSingleChoice(ownerSelectIndex) { dialog, itemView, which, text ->
                // 记录选中索引
                ownerSelectIndex = which
                // The owner comes from the list shown in the dialog, and refresh reloads the right
                // list with the new owner; the container list is not reloaded.
                ownerId = list[ownerSelectIndex].ownerId
                refresh()
            }
            .show()
    }


    //列表点击事件
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(this.adapter, view, position)
        var checkGoods =
            CheckGoods()
        val entity = list[position]
        val entityList = selectedList
        // Looks for this stock row in selectedList. A hit reuses that CheckGoods, so edits change
        // the cart entry in place; a miss builds a new entry.
        val idx = this.adapter.queryIndexFormItemList(entity, entityList)
        if (idx >= 0) {
            checkGoods = entityList[idx]
            //编辑
        } else {
            //添加
            BeanUtils.copyProperties(entity, checkGoods)
            // The current stock moves into the before* fields and the counted values are cleared.
            // The dialog then starts blank, and setGoodAttr turns the before values into the
            // maxima.
            checkGoods.beforePackage = entity.packageValue
            checkGoods.beforeWeight = entity.weight
            checkGoods.packageValue = null
            checkGoods.weight = null
            checkGoods.isFixed = entity.isFixed
            checkGoods.isBoard = entity.isBoard
            checkGoods.boardId = entity.boardId
            checkGoods.boardNumber = entity.boardNumber
        }

        // isModify follows from idx, and idx is also passed as the position used by the remove
        // action.
        showGoodEditDialog(checkGoods, idx, idx >= 0)

    }

    /**
     * 商品选中或修改键盘
     */
    private fun showGoodEditDialog(
        checkGoods: CheckGoods?,
        position: Int,
        isModify: Boolean
    ) {
        // A new helper is made on each open and kept in the field so the delete dialog and
        // onActivityResult reach the latest one.
        keyboardHelper = KeyboardHelperCheck()
        if (keyboardHelper == null) {
            return
        }
        val create = keyboardHelper!!.createDialog(
            this,
            setGoodAttr(checkGoods),
            warehouseId,
            isModify
        )
        if (create != null) {
            create.setOnClickListener(object : KeyboardHelperCheck.OnClickListener {

                override fun onRemove() {
                    showDeleteGoodDialog(position)

                }

                // Confirm copies the entered values into checkGoods. In modify mode that object is
                // already in selectedList, so only new entries are appended and the check marks
                // refreshed.
                override fun onConfirm(goodsItem: GoodsItem?) {
                    if (goodsItem != null) {
                        checkGoods?.isFixed = goodsItem.isFixed
                        checkGoods?.packageValue = goodsItem.packageValue
                        checkGoods?.weight = goodsItem.weight
                        checkGoods?.unitList = goodsItem.unitList
                        if (!isModify) {
                            checkGoods?.let {
                                selectedList.add(checkGoods)//添加
                                adapter.setCheckStates(selectedList)
                            }
                        }
                        // Refreshes the cart list and badge after any confirm with a non-null
                        // result.
                        freshView()
                    }


                }

                //左右切换
                override fun onSwitch(isNext: Boolean, goodItem: GoodsItem?) {
                }

            })?.show()
        }
    }


    /**
     * 设置数据
     *
     * @param items
     */
    private fun setGoodAttr(items: CheckGoods?): GoodsItem {
        val goodsItem = GoodsItem()
        goodsItem.productId = items?.productId
        goodsItem.name = items?.name
        goodsItem.isFixed = items?.isFixed
        goodsItem.maxPackageValue = NumberUtils.toDouble(items?.beforePackage)
        goodsItem.packageValue = items?.packageValue
        goodsItem.maxWeight = NumberUtils.toDouble(items?.beforeWeight)
        goodsItem.weight = items?.weight
        goodsItem.batchNumber = items?.batchNumber ?: ""
        goodsItem.agentSellId = items?.agentSellId
        // items and its unitList must be non-null here, because `!!` throws NullPointerException
        // otherwise.
        goodsItem.unitList = items?.unitList!!
        goodsItem.isBoard = items!!.isBoard
        goodsItem.boardId = items.boardId
        goodsItem.boardNumber = items.boardNumber
        return goodsItem
    }

    /**
     * Syncs the cart adapter, badge, arrow icon and button backgrounds with selectedList. For
     * example, three entries show badge "3" with the down arrow, and an empty list hides both.
     */
    private fun freshView() {
        checkGoodCartAdapter.notifyDataSetChanged()
        if (selectedList.isEmpty()) {
            findViewById<ImageView>(R.id.iv_shopping_cart_style)
                .visibility = View.GONE
            findViewById<TextView>(R.id.tv_shopping_cart_number)
                .visibility = View.GONE
            findViewById<RoundLinearLayout>(R.id.ll_shopping_cart)
                .setBackgroundResource(R.drawable.shape_rec_c2_r4)
            findViewById<RoundTextView>(R.id.tv_confirm)
                .setBackgroundResource(R.drawable.shape_rec_c2_r4)
        } else {
            findViewById<ImageView>(R.id.iv_shopping_cart_style)
                .visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_shopping_cart_style)
                .setImageResource(R.mipmap.ic_shopping_cart_down)
            findViewById<TextView>(R.id.tv_shopping_cart_number)
                .visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_shopping_cart_number)
                .text = selectedList.size.toString()
            findViewById<RoundLinearLayout>(R.id.ll_shopping_cart)
                .setBackgroundResource(R.drawable.shape_rec_a6_r4)
            findViewById<RoundTextView>(R.id.tv_confirm)
                .setBackgroundResource(R.drawable.shape_rec_26_r4)
        }
    }

    /**
     * 显示购物车列表
     *
     * @param isShow
     */
    private fun showShoppingCartPop(isShow: Boolean) {
        // Opening the panel shows the up arrow and lets a tap on the dim background close it
        // again.
        if (isShow) {
            findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom)
                .visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_shopping_cart_style)
                .setImageResource(R.mipmap.ic_shopping_cart_up)
            findViewById<View>(R.id.v_bg)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        showShoppingCartPop(false)
                    }

                })
        } else {
            findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom)
                .visibility = View.GONE
            // When the panel closes with an empty cart, the arrow is hidden instead of being
            // reset.
            if (selectedList.isEmpty()) {
                findViewById<ImageView>(R.id.iv_shopping_cart_style)
                    .visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.iv_shopping_cart_style)
                    .setImageResource(R.mipmap.ic_shopping_cart_down)
            }
        }
    }

    /**
     * 是否显示购物车列表
     *
     * @return
     */
    private fun isShowShoppingCart(): Boolean {
        // Closes the cart panel if it is open and reports whether it was open.
        val isShow = findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom)
            .visibility == View.VISIBLE
        if (isShow) {
            showShoppingCartPop(false)
        }
        return isShow
    }


    /**
     * 删除商品弹框
     */
    private fun showDeleteGoodDialog(position: Int) {
        // After confirmation, removes the entry at position, updates the cart and check marks, and
        // dismisses the last keyboard helper created.
        CommonConfirmDialog2.Builder(this)
            .content("确定删除该商品？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive {
                // position is an index into selectedList, taken from either a cart row or the
                // keyboard dialog's remove action.
                selectedList.removeAt(position)
                freshView()
                adapter.setCheckStates(selectedList)
                if (keyboardHelper != null) {
                    keyboardHelper!!.dismiss()
                }
            }
            .show()

    }

    /**
     * 展示清空所有商品的弹框
     */
    private fun showClearDialog() {
        // After confirmation, empties selectedList, then clears the right list's check marks and
        // resets the cart view.
        CommonConfirmDialog2.Builder(this)
            .content("是否清空已选商品？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive {

                        selectedList.clear()
                        adapter.setCheckStates(selectedList)
                        freshView()
                    }
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result with request code 4356, RESULT_OK and data is handled; the board id, board
        // number and cost price go to the most recent keyboard helper.
        if (requestCode == 4356
            && resultCode == Activity.RESULT_OK
            && data != null
        ) {
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            val costPrice = data.getStringExtra("CostPrice")

            if (keyboardHelper != null) {
                keyboardHelper!!.setBoardId(boardId, boardNumber, costPrice)
            }
        }
    }
}
