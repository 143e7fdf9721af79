/*
 * Lets the user build and edit a cart of goods for one warehouse, then hands the cart back to the
 * caller. The warehouse id and the already-selected goods arrive through the intent. The goods
 * pages sit in a ViewPager, and the cart list sits in a bottom panel. salesOrderItemList is the
 * shared cart state: the cart adapter wraps that same list, so edits, deletes and clears change it
 * in place. After each change, freshView redraws the badge and button colors, and notifyFragment
 * asks the goods pages to reload. The toolbar "分类" button fetches categories and passes the chosen
 * catId to the first page, and results with code 4356 are routed to the edit keyboard and the
 * visible page.
 */
package cn.evretra.android.saas.sales.ui.module.loss.goods

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsCategory
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.OwnerInfo
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.ui.view.pop.ProductTypeFilterAdapter_New
import cn.evretra.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.evretra.android.saas.sales.ui.widget.FragmentAdapter
import cn.evretra.android.saas.sales.ui.widget.LossGoodCartAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.keyboard.loss.KeyboardHelper_Loss
import kotlinx.android.synthetic.main.activity_goods_view_pager_new.*

@Suppress("DEPRECATION")
class GoodsListActivity : ToolbarActivity() {

    companion object {
        /**
         * The caller must pass an Activity, because the cast throws ClassCastException for any
         * other Context. The result arrives under request code 4116 with the edited list in
         * "selectedList".
         */
        fun start(context: Context, warehouseId: String?, salesOrderItemList: ArrayList<GoodsItem>) {
            val intent = Intent(context, GoodsListActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("selectedList", salesOrderItemList)
            (context as Activity).startActivityForResult(intent, 4116)
        }
    }

    private var warehouseId: String? = null
    private var categorySelectIndex = 0//当前选择的分类下标
    // This is the preselected row in the owner dialog, and each pick there overwrites it.
    private var ownerSelectIndex = 0//当前选择的货主下标
    // Holds the most recent edit keyboard so the delete dialog can dismiss it and onActivityResult
    // can feed it board data. Each cart tap replaces it.
    private var keyboardHelper: cn.evretra.android.saas.sales.util.keyboard.loss.KeyboardHelper_Loss? = null

    private lateinit var fragmentAdapter: FragmentAdapter
    private val fragmentList = ArrayList<Fragment>()
    private val titleList = ArrayList<String>()
    // This same list instance is handed to LossGoodCartAdapter, so adapter positions and list
    // indexes always match.
    var salesOrderItemList = ArrayList<GoodsItem>()//购物车选中动态列表
    private lateinit var lossGoodCartAdapter: LossGoodCartAdapter//购物车列表动态适配器

    // The current category filter starts as a synthetic "全部分类" with catId "0", the same entry
    // loadCategoryList prepends. It is handed to the filter adapter so that entry is marked as
    // selected.
    private var mSelectCategory: GoodsCategory? = null
    private var categoryList = ArrayList<GoodsCategory>()
    private var ownerInfoList = ArrayList<OwnerInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_view_pager_new)
        initToolbar()
        mSelectCategory = GoodsCategory()
        mSelectCategory?.catId = "0"
        mSelectCategory?.name = "全部分类"
        warehouseId = intent.getStringExtra("warehouseId")
        // If the extra is missing, casting null to the non-null ArrayList type throws, so callers
        // should go through start.
        val goodsItems = intent.getSerializableExtra("selectedList") as ArrayList<GoodsItem>//获取选中商品
        // Clearing and refilling keeps the list instance that the adapter is given on the next
        // lines.
        salesOrderItemList.clear()
        salesOrderItemList.addAll(goodsItems)
        fragmentList.add(GoodsSelfListFragment.newInstance("自营", warehouseId))
        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList)
        view_pager.adapter = fragmentAdapter
        // With a single fragment this evaluates to 0, which ViewPager raises to its minimum of 1.
        view_pager.offscreenPageLimit = fragmentList.size - 1
        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList)
        view_pager.adapter = fragmentAdapter
        view_pager.offscreenPageLimit = fragmentList.size - 1
        //购物车列表加载
        rcy_shopping_cart.layoutManager = LinearLayoutManager(this)
        // Must be created before freshView runs, since freshView notifies this adapter.
        lossGoodCartAdapter = LossGoodCartAdapter(salesOrderItemList)
        rcy_shopping_cart.adapter = lossGoodCartAdapter
        (rcy_shopping_cart.layoutParams as (LinearLayout.LayoutParams)).height = UiUtils.dp2px(54f) * 4 + UiUtils.dp2px(54f) / 2
        //购物车编辑点击
        lossGoodCartAdapter.setOnItemClickListener { adapter, view, position ->
            val item = salesOrderItemList[position]
            // Tapping a cart row opens the numeric edit keyboard for that item at its index.
            showGoodEditDialog(item, position)
        }
        lossGoodCartAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_delete -> showDeleteDialog(position)//删除
            }
        }
        // With an empty cart, the tap can only close a panel that is still open. Otherwise it
        // toggles the panel.
        ll_shopping_cart.setOnClickListener {
            if (salesOrderItemList.isEmpty()) {
                isShowShoppingCart()
            } else {
                // Passes true when the panel is hidden, so the same tap opens or closes it.
                showShoppingCartPop(ll_shopping_cart_bottom.visibility != View.VISIBLE)
            }
        }
        iv_close.setOnClickListener {
            showShoppingCartPop(ll_shopping_cart_bottom.visibility != View.VISIBLE)
        }
        tv_clear.setOnClickListener {
            if (salesOrderItemList.isNotEmpty()) {
                showClearDialog()
            }
        }
        // Returns the cart even when it is empty; freshView only recolors this button and never
        // disables it.
        tv_confirm.setOnClickListener {
            val intent = Intent()
            intent.putExtra("selectedList", salesOrderItemList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Sets the initial badge, icon and button colors for the list received through the intent.
        freshView()
    }

    private fun initToolbar() {
        //toolbar显示样式
        val mCustomToolbar = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null)
        mCustomToolbar.findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val tv = mCustomToolbar.findViewById<TextView>(R.id.tv_title)
        tv.text = "选择商品"
        val moreButton = mCustomToolbar.findViewById<TextView>(R.id.toolbar_more)
        moreButton.text = "分类"
        moreButton.setTextColor(resources.getColor(R.color.colorAccent))
        // Categories are fetched again on every tap rather than cached.
        moreButton.setOnClickListener { loadCategoryList(warehouseId) }
        val toolbarSave = mCustomToolbar.findViewById<View>(R.id.toolbar_save)
        (toolbarSave as TextView).visibility = View.GONE

        setToolbarContainer(mCustomToolbar)
    }

    /**
     * 出入库单_商品分类列表
     */
    private fun loadCategoryList(warehouseId: String?) {
        // t!! and list!! throw if the response has no body or no list. The list is rebuilt from
        // scratch on each success.
        StockService.catStat(warehouseId).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<ListData<GoodsCategory>>() {
            override fun onSucceed(t: ListData<GoodsCategory>?) {
                categoryList.clear()
                categoryList.addAll(t!!.list!!)
                val allCategory = GoodsCategory()
                allCategory.name = "全部分类"
                allCategory.catId = "0"
                // The synthetic "all" entry is inserted at index 0 with catId "0", so the pop
                // always offers a way back to the unfiltered list.
                categoryList.add(0, allCategory)
                showCategoryListDialog(categoryList)
            }

            override fun showProgressDialog(): Context {
                return activity
            }

        })
    }

    /**
     * 显示商品分类选择Pop
     */
    private fun showCategoryListDialog(cateList: List<GoodsCategory>) {
        val categoryPop = SpinnerPop_Common(this)
        val ptfan = ProductTypeFilterAdapter_New(cateList)
        ptfan.setCategory(mSelectCategory)
        categoryPop.setAdapter(ptfan)
        // More than six categories caps the pop at six 48dp rows. For example, nine categories
        // still get 6 × dp2px(48f) of height and scroll. Six or fewer wrap their content.
        if (cateList.size > 6) {
            categoryPop.layoutParams.height = UiUtils.dp2px(48f) * 6
        } else {
            categoryPop.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        categoryPop.show(toolbar)
        // The pick is stored so the next pop highlights it, and its catId is pushed to the first
        // page as the filter.
        ptfan.setOnItemClickListener { adapter, view, position ->
            mSelectCategory = cateList[position]
            categoryPop.dismiss()
            val fragment = fragmentList[0]
            (fragment as GoodsSelfListFragment).setFilterId2(mSelectCategory?.catId)
        }
    }

    /**
     * 获取代理，货主列表
     */
    private fun loadOwnerInfoList(warehouseId: String?) {
        // On success, this stores the owners and opens the single-choice dialog.
        StockService.ownerStat(warehouseId).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<List<OwnerInfo>>() {
            override fun onSucceed(t: List<OwnerInfo>?) {
                ownerInfoList = t!! as ArrayList<OwnerInfo>
                showOwnerInfoListDialog(t)
            }

            override fun showProgressDialog(): Context {
                return activity
            }

        })
    }

    /**
     * 显示货主列表
     */
    private fun showOwnerInfoListDialog(list: List<OwnerInfo>) {
        val items = ArrayList<String>()
        for (ownerInfo in list) {
            items.add(ownerInfo.name.orEmpty())
        }
        // Names are shown in list order, so which indexes straight into list, and that owner's id
        // becomes the filter of the page-1 fragment.
        CommonSelectDialog.Builder(this).title("请选择货主").items(items).itemsCallbackSingleChoice(ownerSelectIndex) { dialog, view, which, text ->
            ownerSelectIndex = which
            val fragment = fragmentList[1]
            (fragment as GoodsAgentListFragment).setFilterId2(list[ownerSelectIndex].ownerId)
        }.show()
    }

    /**
     * 显示商品编辑对话框
     */
    private fun showGoodEditDialog(goodsItem: GoodsItem, position: Int) {
        // A fresh helper is created per tap and kept in the field, replacing any earlier one.
        keyboardHelper = KeyboardHelper_Loss()
        keyboardHelper?.let { keyboardHelper ->
            keyboardHelper.createDialog((activity as AppCompatActivity), goodsItem, warehouseId, true)
            keyboardHelper.show()
            keyboardHelper.setOnClickListener(object : cn.evretra.android.saas.sales.util.keyboard.loss.KeyboardHelper_Loss.OnClickListener {
                override fun onRemove() {
                    showDeleteDialog(position)
                }

                // The edited copy replaces the row at the same index, so cart order is kept, and a
                // null result changes nothing. The size does not change, so freshView is not
                // needed here.
                override fun onConfirm(goodsItem: GoodsItem?) {
                    goodsItem?.let {
                        salesOrderItemList.removeAt(position)
                        salesOrderItemList.add(position, it)
                        lossGoodCartAdapter.notifyDataSetChanged()
                    }
                }
            })
        }
    }

    /**
     * 刷新界面
     */
    fun freshView() {
        // Both branches keep the cart icon visible. The empty case shows the disabled icon, hides
        // the badge and greys the label and confirm button. Otherwise the badge shows the item
        // count, for example "3" for three goods.
        lossGoodCartAdapter.notifyDataSetChanged()
        if (salesOrderItemList.isEmpty()) {
            iv_shopping_cart_style.visibility = View.VISIBLE
            iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_disable)
            tv_shopping_cart_number.visibility = View.GONE
            tv_shopping_cart_label.setTextColor(ContextCompat.getColor(this, R.color.color_9ca3af))
            tv_confirm.setRvBackgroundColor(ContextCompat.getColor(this, R.color.color_button_disabled))
        } else {
            iv_shopping_cart_style.visibility = View.VISIBLE
            iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_down)
            tv_shopping_cart_number.visibility = View.VISIBLE
            tv_shopping_cart_number.text = salesOrderItemList.size.toString()
            tv_shopping_cart_label.setTextColor(ContextCompat.getColor(this, R.color.color_111928))
            tv_confirm.setRvBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
        }
    }

    /**
     * 通知页面刷新
     */
    private fun notifyFragment() {
        // Only GoodsListFragment pages are told to reload, so their rows can drop selections
        // removed here.
        for (fragment in fragmentList) {
            if (fragment is GoodsListFragment<*>) {
                fragment.updateGoodListData()
            }
        }
    }

    /**
     * 显示购物车弹出层
     */
    private fun showShoppingCartPop(isShow: Boolean) {
        // While the panel is shown, a tap on the dimmed background closes it. Closing picks the
        // icon by whether the cart is empty.
        if (isShow) {
            ll_shopping_cart_bottom.visibility = View.VISIBLE
            iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_up)
            v_bg.setOnClickListener {
                showShoppingCartPop(false)
            }
        } else {
            ll_shopping_cart_bottom.visibility = View.GONE
            if (salesOrderItemList.isEmpty()) {
                iv_shopping_cart_style.visibility = View.VISIBLE
                iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_disable)
            } else {
                iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_down)
            }
        }
    }

    /**
     * 是否显示购物车弹出层
     */
    private fun isShowShoppingCart() = (ll_shopping_cart_bottom.visibility == View.VISIBLE).also {
        // Returns whether the panel was open, closing it as a side effect.
        if (it) showShoppingCartPop(false)
    }

    /**
     * 显示删除购物车的商品
     */
    @SuppressLint("WrongConstant")
    private fun showDeleteDialog(position: Int) {
        // Removal goes through the adapter, which holds salesOrderItemList itself. The keyboard is
        // then dismissed in case it was editing a removed row, and the pages and cart bar are
        // refreshed. Cancel changes nothing.
        CommonConfirmDialog2.Builder(this)
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _ ->
                    lossGoodCartAdapter.remove(position)
                    keyboardHelper?.dismiss()
                    notifyFragment()
                    freshView()
                }.show()
    }

    /**
     * 显示清空购物车
     */
    @SuppressLint("WrongConstant")
    private fun showClearDialog() {
        // Clears the shared list directly; freshView then calls notifyDataSetChanged so the
        // emptied adapter redraws.
        CommonConfirmDialog2.Builder(this)
                .content("是否清空已选商品？").positiveText("确定").negativeText("取消")
                .onPositive { _ ->
                    salesOrderItemList.clear()
                    notifyFragment()
                    freshView()
                }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 4356 carries a board id, number and cost price. They go to the current keyboard,
        // which does nothing if none was ever opened. The same result is then forwarded only to
        // the fragment type of the visible page: GoodsSelfListFragment on page 0,
        // GoodsAgentListFragment on page 1.
        if (requestCode == 4356
                && resultCode == Activity.RESULT_OK && data != null) {
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            val costPrice = data.getStringExtra("CostPrice")
            keyboardHelper?.setBoardId(boardId, boardNumber, costPrice)
            for (fragment in fragmentList) {
                if (view_pager.currentItem == 0) {
                    if (fragment is GoodsSelfListFragment) {
                        fragment.onActivityResult(requestCode, resultCode, data)
                    }
                } else if (view_pager.currentItem == 1) {
                    if (fragment is GoodsAgentListFragment) {
                        fragment.onActivityResult(requestCode, resultCode, data)
                    }
                }
            }
        }
    }

}
