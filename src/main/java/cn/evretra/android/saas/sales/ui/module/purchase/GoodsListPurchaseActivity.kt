/*
 * Lets the user pick goods for a purchase from a category list on the left and a paged stock list
 * on the right, filtered by warehouse, selected category and a search keyword. onInit reads the
 * launch extras, wires the views and calls onLoad(), which fetches categories; the stock list is
 * only requested once at least one category exists. goodsList is the shared cart: the right-hand
 * adapter's selectList, the cart adapter and freshView all read it, and every dialog that changes
 * it then notifies both adapters and calls freshView. In type 0 the confirmed cart is returned as
 * "selectGoodsList"; in type 1 the first tapped stock row is returned at once as "salesOrderItem".
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.mvp.IPageView
import cn.evretra.android.common.ui.activity.PullToRefreshActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsCategory
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.service.BuyService
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.module.product.ProductAddActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.AgentGoodCartAdapter
import cn.evretra.android.saas.sales.ui.widget.GoodsLeftCategoryNewAdapter
import cn.evretra.android.saas.sales.ui.widget.GoodsPurchaseRightAdapter
import cn.evretra.android.saas.sales.util.AdapterUtils
import cn.evretra.android.saas.sales.util.BeanUtils
import cn.evretra.android.saas.sales.util.ClickUtils
import cn.evretra.android.saas.sales.util.EmojiInputFilter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SpEntityUtil
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.keyboard.buy.PurchaseGoodEditDialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy

/**
 * 采购选择商品
 */
class GoodsListPurchaseActivity : PullToRefreshActivity<GoodsPurchaseRightAdapter,Stock>() {
    /**
     * Sent with every stock page request; it is null only if the caller left the extra out.
     */
    private var warehouseId: String? = null
    var isBatchOn:Boolean=false
    var isCanEditAmount:Boolean=false
    /**
     * Starts null, so pages load without a category filter until a category row is tapped.
     */
    private var categoryId: String? = null
    private var keyword: String? = null
    private var categoryList: ArrayList<GoodsCategory> = arrayListOf()
    var goodsList: ArrayList<GoodsItem> = arrayListOf()
    var type: Int = 0                        // 0正常，1选择一个商品
    private lateinit var agentGoodCartAdapter:AgentGoodCartAdapter
    override fun getToolbarTitle(): CharSequence {
        return "选择商品"
    }

    /**
     * Count of goods the caller already holds; it is added to the cart size for the 100-item limit
     * in onItemClick.
     */
    private var productSize:Int=0

    override fun getEmptyType(): Int {
        // Returns 2 while no search keyword is set and 0 while a keyword filters the list.
        return if (keyword.isNullOrEmpty()) 2 else 0
    }

    override fun onCreateAdapter(): GoodsPurchaseRightAdapter {
        return GoodsPurchaseRightAdapter(list)
    }

    override fun getContentResId(): Int {
        return R.layout.activity_goods_list_purchase
    }

    override fun isAutoLoad(): Boolean {
        // Returns false, and onInit calls onLoad() itself as its last step.
        return false
    }

    override fun onInit(savedInstanceState: Bundle?) {
        warehouseId = intent.getStringExtra("warehouseId")
        // Each optional extra is read only when present, so a missing one keeps the field's
        // default of false or 0.
        if (intent.hasExtra("isBatchOn")){
            isBatchOn=  intent.getBooleanExtra("isBatchOn",false)
        }
        if (intent.hasExtra("isCanEditAmount")){
            isCanEditAmount=  intent.getBooleanExtra("isCanEditAmount",false)
        }
        if (intent.hasExtra("type")){
            type=  intent.getIntExtra("type",0)
        }
        if (intent.hasExtra("productSize")){
            productSize=  intent.getIntExtra("productSize",0)
        }
        initToolbar()
        // A null or missing "selectGoodsList" extra leaves the cart empty, since both start()
        // overloads accept a null list.
        val selectGoodList = intent.getSerializableExtra("selectGoodsList") as ArrayList<GoodsItem>?
        goodsList.clear()
        selectGoodList?.let { goodsList.addAll(it) }
        // Rejects emoji input in the search box before any text reaches the keyword stream below.
        findViewById<ClearEditText>(R.id.et_search).filters = arrayOf(EmojiInputFilter())
        // skipInitialValue drops the box's starting text, so only real edits start a search;
        // LATEST keeps just the newest text if edits outpace the subscriber, and the stream ends
        // when the activity is destroyed.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search)).skipInitialValue()
            .toFlowable(BackpressureStrategy.LATEST)
            .compose(RxHelper.ioMainThread()).compose(bindUntilDestroy())
            .subscribe {
                keyword = it.toString()
                // Each change sets a new keyword, including an empty one, and reloads from the
                // first page.
                refresh()
            }
        AdapterUtils.bindEmpty(this, leftAdapter)
        leftAdapter.setOnItemClickListener { adapter, view, position ->
            leftAdapter.setCurrentSelectIndex(position)
            // Indexes categoryList, the same list leftAdapter was built with, so the row position
            // maps directly to a category.
            categoryId = categoryList[position].catId
            refresh()
        }
        findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_left).adapter = leftAdapter
        //购物车
        findViewById<RecyclerView>(R.id.rcy_shopping_cart).layoutManager = LinearLayoutManager(this)
        agentGoodCartAdapter = AgentGoodCartAdapter(goodsList)
        agentGoodCartAdapter.isPurchase=true
        findViewById<RecyclerView>(R.id.rcy_shopping_cart).adapter=agentGoodCartAdapter
        (findViewById<RecyclerView>(R.id.rcy_shopping_cart).layoutParams as LinearLayout.LayoutParams).height=UiUtils.dp2px(64f)*4+UiUtils.dp2px(64f)/2
        // Tapping a cart row reopens the edit dialog on that same item with isSelect true, so it
        // is updated in place rather than added again.
        agentGoodCartAdapter.setOnItemClickListener { adapter, view, position ->
            showDialogForPurchase(goodsList[position],position,true)
        }
        agentGoodCartAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == com.iyuhu.trade.erp.R.id.tv_delete) {
                showDeleteDialog(position)
            }
        }
        // The cart bar is shown only in type 0; type 1 returns a single item and never builds a
        // cart.
        findViewById<LinearLayout>(R.id.ll_bottom).visibility=if (type==0) View.VISIBLE else View.GONE
        findViewById<RoundLinearLayout>(R.id.ll_shopping_cart).setOnClickListener {
            // With an empty cart the button only closes the cart panel if it is open, and never
            // opens it.
            if (goodsList.isEmpty()) {
                isShowShoppingCart()
                return@setOnClickListener
            }
            // Toggles the panel: opens it when hidden and closes it when visible.
            showShoppingCartPop(findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility != View.VISIBLE)
        }
        findViewById<TextView>(R.id.tv_clear).setOnClickListener {
            if (goodsList.isEmpty()){ return@setOnClickListener }
            showClearDialog()
        }
        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            // Confirm is refused while the cart is empty; otherwise the whole cart is returned as
            // the result.
            if (goodsList.isEmpty()){ ToastUtils.show("请选择商品"); return@setOnClickListener }
            val intent = Intent()
            intent.putExtra("selectGoodsList", goodsList)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            showShoppingCartPop(false)
        }
        // Draws the cart bar for any goods passed in before the first network call.
        freshView()
        onLoad()
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Without categories no stock request is made; the spinner is stopped so the
        // pull-to-refresh does not hang.
        if (categoryList.isEmpty()){
            swipeRefreshLayout.isRefreshing=false
            return
        }
        // The page start comes from listData and is written back into the result, with 20 rows per
        // page.
        val start = listData.getPageStart(isLoadMore)
        StockService.getBuyProductList2(start, 20, warehouseId, categoryId, keyword)
            .compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<Stock>>() {
                override fun onSucceed(t: ListData<Stock>?) {
                    // A null body throws here.
                    t!!.setStart(start)
                    //设置当前选中的选项
                    adapter.selectList=goodsList
                    // selectList is set before the page is handed on, so the new rows show which
                    // goods are already in the cart.
                    onLoadSuccess(t)
                }
                override fun showPageView(): IPageView {
                    return pageView
                }
            })
    }

    /**
     * Built from categoryList, which is declared earlier and so already initialised when this
     * property runs; later clear and addAll calls on that list are what the adapter shows.
     */
    private var leftAdapter: GoodsLeftCategoryNewAdapter = GoodsLeftCategoryNewAdapter(categoryList,0,0)
    /**
     * The first load: shows the loading view, replaces the categories and then reloads stock; an
     * empty category list leaves the stock list unloaded.
     */
    override fun onLoad() {
        BuyService.getCategoryAllList().compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                override fun onSucceed(t: List<GoodsCategory>?) {
                    showContentView()
                    val categories = t!!
                    categoryList.clear()
                    categoryList.addAll(categories)
                    leftAdapter.notifyDataSetChanged()
                    if (categoryList.isNotEmpty()){
                        refresh()
                    }
                }

                override fun onBefore() {
                    showLoadingView()
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    showErrorView(errMsg)
                }
            })
    }



    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The cap counts cart items plus productSize, so with productSize 95 and 5 in the cart
        // (100) any tap is refused; the check runs before the type 1 branch, so it also blocks
        // single picks.
        if ((goodsList.size+productSize)>=100){
            ToastUtils.show("最多只能添加100个商品")
            return
        }
        val productDetailList = list[position]
        if (type == 1) {
            val intent = Intent()
            intent.putExtra("salesOrderItem",productDetailList)
            setResult(Activity.RESULT_OK,intent)
            finish()
            return
        }
        // Only type 0 taps reach this debounce on the clicked view's id.
        if (ClickUtils.isFastDoubleClick(view.id)) {
            return
        }

        // Copies the stock row into a fresh GoodsItem, then clears package and weight so the
        // dialog starts blank; isFixed is set explicitly from the row.
        val goodsItem = GoodsItem()
        BeanUtils.copyProperties(productDetailList, goodsItem)
        goodsItem.packageValue = null
        goodsItem.weight = null
        goodsItem.isFixed = productDetailList.isFixed
        showDialogForPurchase(goodsItem,position,false)
    }

    /**
     * isSelect true means goodsItem is already in the cart at position; false means it is new and
     * is added only when the dialog is confirmed. The second callback offers deletion only for
     * cart items.
     */
    private fun showDialogForPurchase(goodsItem: GoodsItem,position:Int,isSelect:Boolean){
        PurchaseGoodEditDialog().showDialogForPurchase(
            this,
            goodsItem,
            isBatchOn,
            isCanEditAmount,
            isSelect,
            false,
            false,
            false
        ).setOnClickListener({ count, weight, tare, price, commission,suggestPrice,sourceCode,amount,unitId,unitLevel,unitName,shareFee ->
            goodsItem?.let {
                it.packageValue = count
                it.weight = weight
                it.tare = tare
                it.price = price
                it.buyCommission=commission
                it.suggestPrice=suggestPrice
                it.sourceCode = sourceCode
                it.amount=amount
                // Unit id, level and name are overwritten only for fixed multi-unit goods; other
                // goods keep the unit values copied from the stock row.
                if (TransformUtil.isFixedMultiUnit(it.isFixed)){
                    it.unitId = unitId
                    it.unitLevel = unitLevel
                    it.unitName = unitName
                }
                it.shareFee=shareFee
                // Cancelling a new item's dialog adds nothing, so the cart holds only confirmed
                // goods.
                if (!isSelect){
                    goodsList.add(goodsItem)
                }
                // Both lists are refreshed so the stock rows and the cart panel show the same
                // edited values.
                adapter.selectList=goodsList
                adapter.notifyDataSetChanged()
                agentGoodCartAdapter.notifyDataSetChanged()
                freshView()
            }
        }, {
            if (isSelect){
                showDeleteDialog(position)
            }
        }).show()
    }

    /**
     * Switches the cart bar between its empty look (disabled icon, no badge, grey label and
     * button) and its filled look, with the badge showing goodsList.size.
     */
    private fun freshView(){
        if (goodsList.isEmpty()){
            findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility= View.VISIBLE
            findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_disable)
            findViewById<TextView>(R.id.tv_shopping_cart_number).visibility= View.GONE
            findViewById<TextView>(R.id.tv_shopping_cart_label).setTextColor(ContextCompat.getColor(this,R.color.color_9ca3af))
            findViewById<RoundTextView>(R.id.tv_confirm).setRvBackgroundColor(ContextCompat.getColor(this,R.color.color_button_disabled))
        }else{
            findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility= View.VISIBLE
            findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_down)

            findViewById<TextView>(R.id.tv_shopping_cart_number).visibility= View.VISIBLE
            findViewById<TextView>(R.id.tv_shopping_cart_number).text=goodsList.size.toString()
            findViewById<TextView>(R.id.tv_shopping_cart_label).setTextColor(ContextCompat.getColor(this,R.color.color_111928))
            findViewById<RoundTextView>(R.id.tv_confirm).setRvBackgroundColor(ContextCompat.getColor(this,R.color.colorAccent))
        }
    }

    /**
     * Opening also makes the background view close the panel on tap; closing picks the icon from
     * whether the cart is empty.
     */
    private fun showShoppingCartPop(isShow: Boolean){
        if (isShow){
            findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility= View.VISIBLE
            findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_up)
            findViewById<View>(R.id.v_bg).setOnClickListener { showShoppingCartPop(false)  }
        }else{
            findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility= View.GONE
            if (goodsList.isEmpty()){
                findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility= View.VISIBLE
                findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_disable)
            }else{
                findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_down)
            }
        }
    }

    /**
     * Closes the panel if it is open and reports whether it was, so callers can treat the action
     * as used.
     */
    private fun isShowShoppingCart():Boolean{
        val isShow=findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility==View.VISIBLE
        if (isShow){
            showShoppingCartPop(false)
        }
        return isShow
    }

    /**
     * The cart adapter was built over goodsList, and after the removal the selection and bar are
     * redrawn from goodsList.
     */
    private fun showDeleteDialog(position: Int){
        CommonConfirmDialog2.Builder(this)
            .content("确定删除该商品？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { agentGoodCartAdapter.remove(position)
                adapter.selectList=goodsList
                adapter.notifyDataSetChanged()
                freshView() }
            .show()
    }

    /**
     * Empties the cart in place; the adapters still hold the same list object, so notifying them
     * is enough.
     */
    private fun showClearDialog(){
        CommonConfirmDialog2.Builder(this)
            .content("是否清空已选商品？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive {
                goodsList.clear()
                agentGoodCartAdapter.notifyDataSetChanged()
                adapter.selectList=goodsList
                adapter.notifyDataSetChanged()
                freshView() }
            .show()
    }

    override fun onBackPressed() {
        // Back first closes an open cart panel and only leaves the screen when the panel is
        // already closed.
        if (isShowShoppingCart()){
            return
        }
        super.onBackPressed()
    }

    /**
     * Replaces the default toolbar: back finishes without setting a result, and the add-goods
     * action appears only in type 0.
     */
    protected fun initToolbar(){
        val  toolbarView = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2,null)
        toolbarView.findViewById<View>(com.iyuhu.trade.erp.R.id.iv_back).setOnClickListener {
            finish()
        }
        toolbarView.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_title).let {
            it.text="选择商品"
        }
        toolbarView.findViewById<TextView>(com.iyuhu.trade.erp.R.id.toolbar_more).let {
            it.text="添加商品"
            it.visibility=if (type==0) View.VISIBLE else View.GONE
            it.setTextColor(resources.getColor(R.color.colorAccent))
            //跳转添加商品页面
            it.setOnClickListener {
                val intent = Intent(this, ProductAddActivity::class.java)
                // Started without a result, so a product added there does not come back to this
                // list from here.
                startActivity(intent)
            }
        }
        toolbarView.findViewById<TextView>(com.iyuhu.trade.erp.R.id.toolbar_save).let {
            it.visibility=View.GONE
        }
        setToolbarContainer(toolbarView)
    }


    companion object {
        /**
         * Launches in type 0 with every option extra set. The context is cast to Activity, so any
         * other context throws, and the result comes back to that activity.
         */
        fun start(
            context: Context,
            warehouseId: String,
            goodsList: ArrayList<GoodsItem>?,
            isBatchOn:Boolean,
            isCanEditAmount:Boolean,
            productSize:Int
        ) {
            val intent = Intent(context, GoodsListPurchaseActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("selectGoodsList", goodsList)
            intent.putExtra("isBatchOn", isBatchOn)
            intent.putExtra("isCanEditAmount", isCanEditAmount)
            intent.putExtra("productSize", productSize)
            (context as Activity).startActivityForResult(intent,4116)
        }

        fun start(
            context: Context,
            warehouseId: String?,
            goodsList: ArrayList<GoodsItem>?,
            type: Int
        ) {
            val intent = Intent(context, GoodsListPurchaseActivity::class.java)
            // A null or empty warehouse id falls back to the global warehouse saved in
            // preferences, which may itself be absent.
            intent.putExtra("warehouseId", if (warehouseId.isNullOrEmpty()) SpEntityUtil.getGlobalWarehouse()?.warehouseId else warehouseId)
            intent.putExtra("selectGoodsList", goodsList)
            // This overload sets no batch, amount-edit or productSize extras, so those keep their
            // defaults of false and 0.
            intent.putExtra("type", type)
            (context as Activity).startActivityForResult(intent,4116)
        }
    }
}
