/*
 * Lets the user pick goods for a stock check and hand the picked list back to the calling screen.
 * The left list loads every goods category. The right list loads the stock rows for the selected
 * category, filtered by the debounced search text. Tapping a stock row or a cart row opens a
 * keyboard dialog where the user enters the counted package and weight. Confirmed goods go into
 * selectedList. That same list instance backs the right adapter's check marks and the cart
 * adapter, and it is returned as the activity result. Because of this, it is only mutated in
 * place, never reassigned after setup.
 */
package cn.evretra.android.saas.sales.ui.module.checkx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsCategory
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.entity.checkx.CheckGoods
import cn.evretra.android.saas.sales.service.BuyService
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.widget.CheckAllGoodCartAdapter
import cn.evretra.android.saas.sales.ui.widget.GoodsCategoryAdapter
import cn.evretra.android.saas.sales.ui.widget.checkx.GoodsRightCheckAdapter
import cn.evretra.android.saas.sales.util.AdapterUtils
import cn.evretra.android.saas.sales.util.BeanUtils
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.keyboard.check.KeyboardHelperCheck
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import kotlinx.android.synthetic.main.activity_goods_list_single.*
import java.util.concurrent.TimeUnit

class GoodsListSelfActivity : PullToRefreshActivity<GoodsRightCheckAdapter, Stock>() {
    /**
     * Read from the launching intent in onInit and passed to both the product query and the edit
     * dialog.
     */
    private var warehouseId: String? = null
    /**
     * Holds the latest search text. It is null until the user first types, and getEmptyType
     * switches on whether it is empty.
     */
    private var keyWord: String? = null
    /**
     * Recreated for every edit dialog. It is kept in a field so that the delete confirmation and
     * onActivityResult can reach the dialog that is currently open.
     */
    private var keyboardHelper: KeyboardHelperCheck? = null
    private lateinit var checkGoodCartAdapter: CheckAllGoodCartAdapter
    var leftSelectIndex = 0
    var leftList = ArrayList<GoodsCategory>()
    /**
     * The adapter holds leftList by reference, so the clear and addAll calls in onLoad followed by
     * notifyDataSetChanged update it. leftSelectIndex only seeds the initial selection.
     */
    var leftAdapter = GoodsCategoryAdapter(leftList, leftSelectIndex)
    /**
     * Replaced once in onCreateAdapter by the list from the intent. After that, the same instance
     * is shared by the right adapter, the cart adapter and the result intent.
     */
    var selectedList = ArrayList<CheckGoods>()
    companion object {
        // The caller must be an Activity, because the context is cast before
        // startActivityForResult. Any other Context throws ClassCastException. The list travels as
        // a Serializable extra and comes back under the same "selectedList" key.
        fun start(context: Context, warehouseId: String?, selectedList: ArrayList<CheckGoods>) {
            val intent = Intent(context, GoodsListSelfActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("selectedList", selectedList)
            (context as Activity).startActivityForResult(intent, Constant.REQUEST_CODE_GOODS_LIST_SELF)
        }
    }
    override fun getContentResId(): Int = R.layout.activity_goods_list_single

    /**
     * Uses empty-view type 2 when nothing is being searched and type 0 when a keyword is set.
     */
    override fun getEmptyType(): Int =
            if (keyWord.isNullOrEmpty()) 2 else 0

    override fun onCreateAdapter(): GoodsRightCheckAdapter {
        // The "selectedList" extra must be present; a missing extra makes this cast fail.
        selectedList = intent.getSerializableExtra("selectedList") as ArrayList<CheckGoods>
        return GoodsRightCheckAdapter(list, selectedList)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        warehouseId = intent.getStringExtra("warehouseId")
        setToolbarTitle("选择商品")
        // skipInitialValue stops the starting text from triggering a load. The debounce waits
        // TEXT_CHANGE_TIME_SPAN ms after the last keystroke. Each emission stores the keyword and
        // then reloads the current category, and bindUntilDestroy ends the subscription when the
        // screen is destroyed.
        RxTextView.textChanges(et_search).skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy<CharSequence>())
                .subscribe { sequence ->
                    keyWord = sequence.toString()
                    refresh()

                }
        AdapterUtils.bindEmpty(this, leftAdapter)
        // Selecting a category moves the highlight and reloads the first page for that category's
        // catId.
        leftAdapter.setOnItemClickListener { _, _, position ->
            leftAdapter.setCurrentSelectIndex(position)
            onLoad(false)
        }
        rv_left.adapter = leftAdapter
        rv_left.layoutManager = LinearLayoutManager(activity)
        tv_label_one.text ="当前库存"
        tv_label_two.text ="盘点库存"
        tv_label_two.gravity =Gravity.LEFT
        tv_label_three.visibility = View.GONE
        rcy_shopping_cart.layoutManager = LinearLayoutManager(this)
        checkGoodCartAdapter = CheckAllGoodCartAdapter(selectedList)
        rcy_shopping_cart.adapter = checkGoodCartAdapter
        // The cast requires the cart list's parent to be a LinearLayout. For example, if
        // dp2px(64f) returns 128, the height is 128 * 4 + 64 = 576 px. An odd row height loses
        // half a pixel to integer division.
        val rcyShoppingCartLayoutParams = rcy_shopping_cart.layoutParams as LinearLayout.LayoutParams
        //购物车列表高度为四个半 64dp 的行高
        rcyShoppingCartLayoutParams.height = UiUtils.dp2px(64f) * 4 + UiUtils.dp2px(64f) / 2
        // Edits an entry that is already selected. isSelect is true, so confirming updates the
        // entry in place instead of appending it again.
        checkGoodCartAdapter.setOnItemClickListener { _, _, position ->
            val goods = selectedList[position]
            showGoodEditDialog(goods, position, true)
        }
        checkGoodCartAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == com.iyuhu.trade.erp.R.id.tv_delete) {
                showDeleteGoodDialog(position)
            }
        }
        // With an empty selection, the cart bar can only close a panel that is already open.
        // Otherwise it toggles the panel.
        ll_shopping_cart.setOnClickListener {
            if (selectedList.isEmpty()) {
                isShowShoppingCart()
            } else {
                val isShow = ll_shopping_cart_bottom.visibility != View.VISIBLE
                showShoppingCartPop(isShow)
            }
        }
        iv_close.setOnClickListener { showShoppingCartPop(false) }
        tv_clear.setOnClickListener {
            if (selectedList.isNotEmpty()) {
                showClearDialog()
            }
        }
        // Returns RESULT_OK with the shared list even when it is empty. The disabled colour that
        // freshView sets on this button is only visual.
        tv_confirm.setOnClickListener {
            val intent = Intent()
            intent.putExtra("selectedList", selectedList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Paints the cart bar for goods that were already selected when the screen was opened.
        freshView()

    }

    /**
     * Replaces leftList with the server's categories. The right list is refreshed only when at
     * least one category exists, because onLoad(Boolean) reads the current category.
     */
    override fun onLoad() { // 左侧分类列表
        BuyService.getCategoryAllList().compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<List<GoodsCategory>>())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {

                    override fun onBefore() {
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<GoodsCategory>?) {
                        showContentView()
                        leftList.clear()
                        leftList.addAll(t!!)
                        leftAdapter.notifyDataSetChanged()
                        if (leftList.isNotEmpty()) {
                            refresh()   // 默认加载勾选第一个数据
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        showErrorView(errMsg)
                    }
                })
    }

    /**
     * With no categories there is no currentItem to query, so the spinner is stopped and nothing
     * is requested.
     */
    override fun onLoad(isLoadMore: Boolean) {
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        val start = listData.getPageStart(isLoadMore)
        val catId = leftAdapter.currentItem.catId
        // 盘点业务商品搜索 productType = 1 是否实名制 0 非实名制的 1 实名制的
        StockService.getBuyProductList(start, Int.MAX_VALUE, keyWord, warehouseId, catId, "",
                productType = "1", realName = "1")
                .compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(t: ListData<Stock>?) {
                        t!!.start = start
                        onLoadSuccess(t.list)
                    }

                    // Routes this request's loading and error states to the base class's page
                    // view.
                    override fun showPageView(): IPageView? {
                        return pageView
                    }
                })
    }

    /**
     * If the tapped stock row is already in selectedList, that entry is edited. Otherwise a new
     * CheckGoods is built: the current package and weight move into beforePackage and
     * beforeWeight, and the counted values are cleared for the user to fill. A new item is not
     * added until the dialog is confirmed.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(this.adapter, view, position)
        val stock = list[position]
        val index = this.adapter.queryIndexFormItemList(stock, selectedList)
        var goods = CheckGoods()
        if (index >= 0) {
            goods = selectedList[index]
        } else {
            BeanUtils.copyProperties(stock, goods)
            goods.beforePackage = stock.packageValue
            goods.beforeWeight = stock.weight
            goods.packageValue = null
            goods.weight = null
            goods.isFixed = stock.isFixed
            goods.isBoard = stock.isBoard
            goods.boardId = stock.boardId
            goods.boardNumber = stock.boardNumber
        }
        showGoodEditDialog(goods, index, index >= 0)
    }

    /**
     * The dialog receives a GoodsItem copy built by setGoodAttr. On confirm, the fixed flag,
     * package, weight and units are copied back onto checkGoods. A goods item that was not already
     * selected is then appended and the right list's check marks are recomputed. The cart bar is
     * repainted in both cases.
     */
    private fun showGoodEditDialog(checkGoods: CheckGoods?, position: Int, isSelect: Boolean) {
        keyboardHelper = KeyboardHelperCheck()
        val dialog = keyboardHelper?.createDialog(this, setGoodAttr(checkGoods), warehouseId, isSelect)
        dialog?.setOnClickListener(object : KeyboardHelperCheck.OnClickListener {
            override fun onConfirm(goodsItem: GoodsItem?) {
                goodsItem?.let {
                    checkGoods?.isFixed = it.isFixed
                    checkGoods?.packageValue = it.packageValue
                    checkGoods?.weight = it.weight
                    checkGoods?.unitList = it.unitList
                    if (!isSelect) {
                        checkGoods?.let { goods ->
                            selectedList.add(goods)
                            adapter.setCheckStates(selectedList)
                        }
                    }
                    freshView()
                }
            }

            override fun onRemove() {
                // Asks for confirmation before deleting the entry at the position captured when
                // the dialog was opened.
                showDeleteGoodDialog(position)
            }

            // Switching between goods from inside the dialog has no effect on this screen.
            override fun onSwitch(isNext: Boolean, goodsItem: GoodsItem?) {
            }

        })?.show()
    }

    private fun setGoodAttr(checkGoods: CheckGoods?): GoodsItem {
        val goodsItem = GoodsItem()
        goodsItem.productId = checkGoods?.productId
        goodsItem.name = checkGoods?.name
        goodsItem.isFixed = checkGoods?.isFixed
        goodsItem.maxPackageValue = NumberUtils.toDouble(checkGoods?.beforePackage)
        goodsItem.packageValue = checkGoods?.packageValue
        goodsItem.maxWeight = NumberUtils.toDouble(checkGoods?.beforeWeight)
        goodsItem.weight = checkGoods?.weight
        goodsItem.batchNumber = checkGoods?.batchNumber ?: ""
        goodsItem.agentSellId = checkGoods?.agentSellId
        goodsItem.unitList = checkGoods?.unitList!!
        goodsItem.isBoard= checkGoods.isBoard
        goodsItem.boardId= checkGoods.boardId
        goodsItem.boardNumber= checkGoods.boardNumber
        return goodsItem
    }

    /**
     * Switches the cart bar between two states. An empty list shows the disabled icon, hides the
     * count and greys the label and confirm button. A non-empty list shows the count and the
     * accent colours.
     */
    private fun freshView() {
        checkGoodCartAdapter.notifyDataSetChanged()
        if (selectedList.isEmpty()) {
            iv_shopping_cart_style.visibility = View.VISIBLE
            iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_disable)
            tv_shopping_cart_number.visibility = View.GONE
            tv_shopping_cart_label.setTextColor(ContextCompat.getColor(this, R.color.color_9ca3af))
            tv_confirm.setRvBackgroundColor(ContextCompat.getColor(this, R.color.color_button_disabled))
        } else {
            iv_shopping_cart_style.visibility = View.VISIBLE
            iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_down)
            tv_shopping_cart_number.visibility = View.VISIBLE
            tv_shopping_cart_number.text = selectedList.size.toString()
            tv_shopping_cart_label.setTextColor(ContextCompat.getColor(this, R.color.color_111928))
            tv_confirm.setRvBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
        }
    }

    /**
     * Showing the panel also wires the dimmed background to close it. Hiding it picks the cart
     * icon according to whether anything is selected.
     */
    private fun showShoppingCartPop(isShow: Boolean) {
        if (isShow) {
            ll_shopping_cart_bottom.visibility = View.VISIBLE
            iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_up)
            v_bg.setOnClickListener {
                showShoppingCartPop(false)
            }
        } else {
            ll_shopping_cart_bottom.visibility = View.GONE
            if (selectedList.isEmpty()) {
                iv_shopping_cart_style.visibility = View.VISIBLE
                iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_disable)
            } else {
                iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_down)
            }
        }
    }

    /**
     * Reports whether the panel was open and closes it if it was.
     */
    private fun isShowShoppingCart(): Boolean {
        val isShow = ll_shopping_cart_bottom.visibility == View.VISIBLE
        if (isShow) {
            showShoppingCartPop(false)
        }
        return isShow
    }

    /**
     * After the user confirms, this removes the entry and refreshes the cart and the right list's
     * check marks. It then dismisses the keyboard dialog if one is open.
     */
    private fun showDeleteGoodDialog(position: Int) {
        CommonConfirmDialog2.Builder(this).content("确定删除该商品？").positiveText("确定").negativeText("取消")
                .onPositive {
                    selectedList.removeAt(position)
                    freshView()
                    adapter.setCheckStates(selectedList)
                    keyboardHelper?.dismiss()
                }.show()
    }

    /**
     * Clears the shared list in place, so every adapter that holds it sees the change.
     */
    private fun showClearDialog() {
        CommonConfirmDialog2.Builder(this).content("是否清空已选商品？").positiveText("确定").negativeText("取消")
                .onPositive {
                    selectedList.clear()
                    adapter.setCheckStates(selectedList)
                    freshView()
                }.show()
    }


    /**
     * Forwards the board id, board number and cost price returned for request code 4356 to the
     * current keyboard helper. The result is ignored if no edit dialog has been created yet.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4356) {
            if (resultCode == Activity.RESULT_OK) {
                data?.let {
                    val boardId = it.getStringExtra("BoardId")
                    val boardNumber = it.getStringExtra("BoardNumber")
                    val costPrice = it.getStringExtra("CostPrice")
                    keyboardHelper?.setBoardId(boardId, boardNumber,costPrice)
                }
            }
        }
    }
}
