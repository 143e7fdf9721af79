/*
 * Hosts the goods picker for an allot order: a ViewPager of goods list fragments above a shopping
 * cart panel that lists the goods already chosen. The cart starts from the list passed in the
 * launching intent. It is edited through a keyboard dialog and through delete and clear
 * confirmations, and it is sent back as the activity result when confirm is tapped. The toolbar's
 * category action loads categories for the warehouse and pushes the chosen category id into the
 * first fragment. freshView and notifyFragment keep the cart bar and the fragments in step after
 * cart changes, and onActivityResult relays board data to the open keyboard helper and to the
 * visible page's fragment.
 */
package cn.evretra.android.saas.sales.ui.module.allot.goods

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
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AllotOrderGoods
import cn.evretra.android.saas.sales.entity.GoodsCategory
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.OwnerInfo
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.ui.view.pop.ProductTypeFilterAdapter_New
import cn.evretra.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.evretra.android.saas.sales.ui.widget.AllotGoodCartAdapter
import cn.evretra.android.saas.sales.ui.widget.FragmentAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.keyboard.allot.KeyboardHelperAllot
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.activity_goods_view_pager_new.*

/**
 * 选择商品二级页面
 */
class GoodsListActivity : ToolbarActivity() {

    // Holds the edit dialog helper from the most recent cart edit, so the delete confirmation can
    // dismiss it and onActivityResult can pass board data into it.
    private var keyboardHelper: KeyboardHelperAllot? = null

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_view_pager_new)
        initToolbar()
        // Starts with an "all categories" entry whose catId is "0", matching the entry
        // loadCategoryList puts at the top, so the category picker has a selection to mark before
        // the user picks anything.
        mSelectCategory = GoodsCategory()
        mSelectCategory?.catId = "0"
        mSelectCategory?.name = "全部分类"
        warehouseId = intent.getStringExtra("warehouseId")
        isAllotPriceEnable = intent.getBooleanExtra("isAllotPriceEnable", false)
        isModify = intent.getBooleanExtra("isModify", false)
        // The cast assumes the caller put an ArrayList under this key, as start() does. Its
        // contents are copied into selectedList, which is the list the cart adapter displays and
        // the result returns.
        val list = intent.getSerializableExtra("selectGoodsList") as ArrayList<AllotOrderGoods>
        selectedList.clear()
        selectedList.addAll(list)
        fragmentList.add(GoodsSelfListFragment.newInstance("自营", warehouseId))
        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList)
        view_pager.adapter = fragmentAdapter
        // With the single fragment added above, this works out to 0.
        view_pager.offscreenPageLimit = fragmentList.size - 1
        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList)
        view_pager.adapter = fragmentAdapter
        view_pager.offscreenPageLimit = fragmentList.size - 1
        tv_label_two.text = "成本价"
        rcy_shopping_cart.layoutManager = LinearLayoutManager(this)
        allotGoodCartAdapter = AllotGoodCartAdapter(selectedList)
        rcy_shopping_cart.adapter = allotGoodCartAdapter
        // The height is set in pixels from 54dp rows. If dp2px(54f) returned 108, the cart list
        // would be 108 * 4 + 108 / 2 = 486 px, so the fifth row shows half.
        val layoutParams = rcy_shopping_cart.layoutParams as LinearLayout.LayoutParams
        //固定展示4.5个商品的高度（54dp * 4.5）
        layoutParams.height = UiUtils.dp2px(54f) * 4 + UiUtils.dp2px(54f) / 2

        //购物车item事件
        allotGoodCartAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
            val item =
                    selectedList[position]
            // Tapping a row opens the keyboard edit dialog for that item at its current position.
            item?.let { showGoodEditDialog(it, position) }
        }
        // Only taps on the row's delete view are handled. Other child clicks do nothing here.
        allotGoodCartAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>?, view: View, position: Int ->
            if (view.id == com.iyuhu.trade.erp.R.id.tv_delete) {
                showDeleteGoodDialog(position)
            }
        }
        // With an empty cart, the bar can only close an open panel. With items, it toggles: the
        // panel is shown when it is hidden and hidden when it is shown.
        ll_shopping_cart.setOnClickListener {
            if (selectedList.isEmpty()) {
                isShowShoppingCart()
            } else {
                val close = ll_shopping_cart_bottom.visibility != View.VISIBLE
                showShoppingCartPop(close)
            }
        }
        // close is true when the panel is hidden, so this toggles the panel the same way as the
        // cart bar.
        iv_close.setOnClickListener {
            val close = ll_shopping_cart_bottom.visibility != View.VISIBLE
            showShoppingCartPop(close)

        }
        tv_clear.setOnClickListener {
            if (selectedList.isNotEmpty()) {
                showClearDialog()
            }
        }
        // Returns the whole cart with RESULT_OK under the same "selectGoodsList" key the launcher
        // used, so the caller reads the edited list back from that key.
        tv_confirm.setOnClickListener { v: View? ->
            val intent = Intent()
            intent.putExtra("selectGoodsList", selectedList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Runs after the adapter is set so the cart bar reflects the list passed in.
        freshView()
    }

    // Builds a custom toolbar view. Back finishes without setting a result, the "分类" action opens
    // the category picker, and the save action is hidden.
    private fun initToolbar() {
        var toolbarCommon =
                LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null)
        toolbarCommon.findViewById<View>(com.iyuhu.trade.erp.R.id.iv_back)
                .setOnClickListener { finish() }
        val mTvTitle = toolbarCommon.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_title)
        mTvTitle.text = "选择商品"
        val seek = toolbarCommon.findViewById<TextView>(com.iyuhu.trade.erp.R.id.toolbar_more)
        seek.text = "分类"
        seek.setTextColor(resources.getColor(R.color.colorAccent))
        seek.setOnClickListener {
            loadCategoryList(
                    warehouseId
            )
        }
        val iv_save = toolbarCommon.findViewById<View>(com.iyuhu.trade.erp.R.id.toolbar_save) as TextView
        iv_save.visibility = View.GONE
        setToolbarContainer(toolbarCommon)
    }

    // Each tap refetches categories for the current warehouse and replaces categoryList. It then
    // puts an "all categories" entry with catId "0" first and opens the picker, so the picker
    // shows the server list plus that one added entry.
    private fun loadCategoryList(warehouseId: String?) {
        StockService.catStat(warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<GoodsCategory>>() {
                    override fun onSucceed(t: ListData<GoodsCategory>?) {
                        categoryList.clear()
                        categoryList.addAll(t?.list!!)
                        GoodsCategory().apply {
                            name = "全部分类"
                            catId = "0"
                            categoryList.add(0, this)
                        }
                        showCategoryListDialog(categoryList)
                    }
                })
    }

    // Passes the current selection into the adapter so it can mark it. Lists with more than six
    // entries are capped at six rows of 48dp: for example, 6 server entries plus the "all" entry
    // gives 7, and the pop becomes 288dp tall. Shorter lists wrap their content. Picking a row
    // stores it in mSelectCategory and sends its catId to the first fragment's filter.
    private fun showCategoryListDialog(cateList: List<GoodsCategory>) {
        val popCommon = SpinnerPop_Common(this)
        val ptfan = ProductTypeFilterAdapter_New(cateList)
        ptfan.setCategory(mSelectCategory)
        popCommon.setAdapter(ptfan)
        if (cateList.size > 6) popCommon.layoutParams.height =
                UiUtils.dp2px(48f) * 6 else popCommon.layoutParams.height =
                LinearLayout.LayoutParams.WRAP_CONTENT
        popCommon.show(toolbar)
        ptfan.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
            mSelectCategory = cateList[position]
            popCommon.dismiss()
            (fragmentList[0] as GoodsSelfListFragment).setFilterId2(mSelectCategory?.catId)
        }
    }

    // Fetches owners for the warehouse, keeps them in ownerInfoList and opens the owner picker
    // with the same list.
    private fun loadOwnerInfoList(warehouseId: String?) {
        StockService.ownerStat(warehouseId)
                .compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<OwnerInfo>>() {
                    override fun onSucceed(t: List<OwnerInfo>?) {
                        ownerInfoList = (t as ArrayList<OwnerInfo>)
                        showOwnerInfoListDialog(t)
                    }
                })
    }

    // Owners whose name is null show as empty strings. The dialog preselects ownerSelectIndex, so
    // the last choice stays checked when the dialog reopens. A new choice is saved there, and that
    // owner's ownerId is sent as the filter of the fragment at index 1, which is cast to
    // GoodsAgentListFragment.
    private fun showOwnerInfoListDialog(list: MutableList<OwnerInfo>) {
        val list1 = ArrayList<String>()
        for (ownerInfo in list) {
            list1.add(ownerInfo.name.orEmpty())
        }
        CommonSelectDialog.Builder(this).title("请选择货主").items(list1)
                .itemsCallbackSingleChoice(
                        ownerSelectIndex
                ) { _: CommonSelectDialog, _: View, which: Int, _: CharSequence ->
                    ownerSelectIndex = which
                    (fragmentList[1] as GoodsAgentListFragment).setFilterId2(
                            list[ownerSelectIndex].ownerId
                    )
                }.show()
    }

    //编辑购物车商品
    private fun showGoodEditDialog(goodsItem: AllotOrderGoods, position: Int) {
        // A fresh helper is created for each edit and replaces the stored one.
        keyboardHelper = KeyboardHelperAllot()
        keyboardHelper?.createDialog(
                activity as AppCompatActivity, goodsItem, warehouseId, true,
                isAllotPriceEnable, true, isModify
        )?.onClickListener = object : KeyboardHelperAllot.OnClickListener {
            // The edited item replaces the entry at the position captured when the dialog opened.
            // The list size does not change, so only the adapter is refreshed.
            override fun onConfirm(goodsItem: AllotOrderGoods) {
                selectedList.removeAt(position)
                selectedList.add(position, goodsItem)
                allotGoodCartAdapter.notifyDataSetChanged()
            }

            // Removing from the keyboard goes through the same confirmation as the row's delete
            // button. Confirming there also dismisses this dialog through keyboardHelper.
            override fun onRemove() {
                showDeleteGoodDialog(position)
            }
        }
        keyboardHelper?.show()
    }

    // Syncs the cart bar with selectedList. An empty cart shows the disabled cart icon, hides the
    // count badge and grays the label and the confirm button. Otherwise the badge shows the item
    // count, such as 3 for three goods, and the confirm button takes the accent color.
    fun freshView() {
        allotGoodCartAdapter.notifyDataSetChanged()
        if (selectedList.isEmpty()) {
            iv_shopping_cart_style.visibility = View.VISIBLE
            iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_disable)
            tv_shopping_cart_number.visibility = View.GONE
            tv_shopping_cart_label.setTextColor(ContextCompat.getColor(this, R.color.color_9ca3af))
            tv_confirm.setRvBackgroundColor(
                    ContextCompat.getColor(
                            this, R.color.color_button_disabled
                    )
            )
        } else {
            iv_shopping_cart_style.visibility = View.VISIBLE
            iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_down)
            tv_shopping_cart_number.visibility = View.VISIBLE
            tv_shopping_cart_number.text = selectedList.size.toString()
            tv_shopping_cart_label.setTextColor(ContextCompat.getColor(this, R.color.color_111928))
            tv_confirm.setRvBackgroundColor(
                    ContextCompat.getColor(
                            this, R.color.colorAccent
                    )
            )
        }
    }

    // Asks every page that is a GoodsListFragment to reload its goods data after the cart changes,
    // so the lists reflect removed items.
    private fun notifyFragment() {
        for (fragment in fragmentList) {
            if (fragment is GoodsListFragment<*>) {
                fragment.updateGoodListData()
            }
        }
    }

    // true opens the cart panel with the "up" icon and makes a tap on v_bg close it. false hides
    // the panel and picks the disabled or the "down" icon depending on whether the cart is empty.
    private fun showShoppingCartPop(isShow: Boolean) {
        if (isShow) {
            ll_shopping_cart_bottom.visibility = View.VISIBLE
            iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_up)
            v_bg.setOnClickListener { showShoppingCartPop(false) }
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

    // Closes the panel only if it is open, and reports whether it was open.
    private fun isShowShoppingCart(): Boolean {
        val isShowShoppingCart = ll_shopping_cart_bottom.visibility == View.VISIBLE
        if (isShowShoppingCart) showShoppingCartPop(false)
        return isShowShoppingCart
    }

    // On confirmation, the item leaves the cart through the adapter, which was built over
    // selectedList. Then any open edit dialog is dismissed, the fragments reload and the cart bar
    // is redrawn, in that order.
    private fun showDeleteGoodDialog(position: Int) {
        CommonConfirmDialog2.Builder(this).content("确定删除该商品？").positiveText("确定")
                .negativeText("取消").onPositive {
                    allotGoodCartAdapter.remove(position)
                    keyboardHelper?.dismiss()
                    notifyFragment()
                    freshView()
                }.show()
    }

    // Clears selectedList itself, then refreshes the fragments and the cart bar. The clear button
    // does not open this dialog when the cart is empty.
    private fun showClearDialog() {
        CommonConfirmDialog2.Builder(this).content("是否清空已选商品？").positiveText("确定")
                .negativeText("取消").onPositive {
                    selectedList.clear()
                    notifyFragment()
                    freshView()
                }.show()
    }

    // Only request code 4356 with RESULT_OK and non-null data is handled. The board id, number and
    // cost price go to the current edit helper, if there is one. The same intent is then passed to
    // the fragment whose type matches the visible page: GoodsSelfListFragment on page 0 and
    // GoodsAgentListFragment on page 1.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4356 && resultCode == Activity.RESULT_OK && data != null) {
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

    private val fragmentList = ArrayList<Fragment>()
    private val titleList = ArrayList<String>()
    // The cart: shown by allotGoodCartAdapter, edited by the dialogs above and returned as the
    // activity result.
    var selectedList: ArrayList<AllotOrderGoods> = ArrayList()
    private lateinit var allotGoodCartAdapter: AllotGoodCartAdapter
    private var warehouseId: String? = null
    var isAllotPriceEnable = false
    var isModify = false
    private var categorySelectIndex = 0
    // Index preselected in the owner picker. It starts at 0, so the first owner is checked when
    // the picker first opens.
    private var ownerSelectIndex = 0
    // Category currently used as the filter, read by the picker adapter to mark the selection.
    private var mSelectCategory: GoodsCategory? = null
    private var categoryList = ArrayList<GoodsCategory>()
    private var ownerInfoList = ArrayList<OwnerInfo>()
    private lateinit var fragmentAdapter: FragmentAdapter

    companion object {
        /**
         * Launches the picker for a result with request code 0x1014. The context must be an
         * Activity because of the cast. The selected list travels as a Serializable extra and is
         * read back in onCreate.
         */
        fun start(
                context: Context,
                warehouseId: String,
                selectedList: ArrayList<AllotOrderGoods>,
                isAllotPriceEnable: Boolean,
                isModify: Boolean
        ) {
            val intent = Intent(context, GoodsListActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("selectGoodsList", selectedList)
            intent.putExtra("isAllotPriceEnable", isAllotPriceEnable)
            intent.putExtra("isModify", isModify)
            (context as Activity).startActivityForResult(intent, 0x1014)
        }
    }
}
