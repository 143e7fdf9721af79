/*
 * Lets the user build a cart of ClientSellGoodEntity items from two paged goods lists and hand it
 * back to the calling screen. start opens the screen for a result with the warehouse id and the
 * current selection. onCreate copies that selection into salesOrderItemList, which the cart
 * adapter shows and which tv_confirm returns as "selectedList" with RESULT_OK. The filter button's
 * label follows the active page and decides whether a category or an owner list is fetched once,
 * cached and offered in a single-choice dialog that pushes the chosen id into the matching
 * fragment. Cart edits, deletes and clears change the shared list, then notifyFragment and
 * freshView bring the pages and the cart bar back in line.
 */
package cn.evretra.android.saas.sales.ui.module.client_sell.goods

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ClientSellGoodEntity
import cn.evretra.android.saas.sales.entity.GoodsCategory
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.OwnerInfo
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.widget.ClientGoodCartAdapter
import cn.evretra.android.saas.sales.ui.widget.FragmentAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.keyboard.client_sell.KeyboardHelperClientSell

import com.afollestad.materialdialogs.MaterialDialog
import com.flyco.tablayout.listener.OnTabSelectListener

import kotlinx.android.synthetic.main.activity_goods_view_pager_new.*

class GoodsListActivity : ToolbarActivity() {
    // Index preselected when the category dialog reopens; starts at 0, so the first entry shows as
    // chosen before any pick.
    private var categorySelectIndex = 0
    // Same as categorySelectIndex, for the owner dialog.
    private var ownerSelectIndex = 0
    private lateinit var fragmentAdapter: FragmentAdapter
    // Index 0 holds GoodsSelfListFragment and index 1 GoodsAgentListFragment; the dialog callbacks
    // cast by these fixed positions, so the order must not change.
    private val fragmentList = ArrayList<Fragment>()
    private var warehouseId: String? = null
    // Parallel to fragmentList: the label at each index names the page at that index.
    private val titleList = ArrayList<String>()
    // Cleared and refilled instead of reassigned in onCreate; this is the list sent back on
    // confirm.
    var salesOrderItemList: ArrayList<ClientSellGoodEntity> = ArrayList()
    private lateinit var lossGoodCartAdapter: ClientGoodCartAdapter
    // Kept so a delete confirmation or a board result can reach the keyboard dialog that is
    // currently open.
    private var keyboardHelperClientSell: KeyboardHelperClientSell? = null
    // An empty list means "not loaded", so a server reply with no categories causes a new fetch on
    // every tap.
    private var categoryList = ArrayList<GoodsCategory>()
    private var ownerInfoList = ArrayList<OwnerInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_goods_view_pager_new)

        // May be null; it is passed unchanged to both fragments and to the stat requests.
        warehouseId = intent.getStringExtra("warehouseId")
        salesOrderItemList.clear()
        // Throws if the "selectedList" extra is missing, so callers must supply it, as start does.
        salesOrderItemList.addAll(intent.getSerializableExtra("selectedList") as ArrayList<out ClientSellGoodEntity>)

        // The page holds this screen's bar (back, 自营/代售, filter), so the app bar stays out of sight.
        appBarLayout.visibility = View.GONE
        ll_title_bar.visibility = View.VISIBLE

        titleList.add("自营")
        titleList.add("代售")
        fragmentList.add(GoodsSelfListFragment.newInstance("自营", warehouseId))
        fragmentList.add(GoodsAgentListFragment.newInstance("代售", warehouseId))
        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList)
        view_pager.adapter = fragmentAdapter
        // With two pages the limit is 1, which keeps the hidden page alive so its filter and
        // scroll state survive switching tabs.
        view_pager.offscreenPageLimit = fragmentList.size - 1

        segment_tab_layout.setTabData(titleList.toTypedArray())
        segment_tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                view_pager.setCurrentItem(position)
                // A tab click moves the pager, and the filter label is set from the type of the
                // page shown.
                if (fragmentList[position] is GoodsSelfListFragment) {
                    filter.text = "分类"
                } else {
                    filter.text = "货主"
                }
            }

            override fun onTabReselect(position: Int) {
            }
        })

        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList)
        view_pager.adapter = fragmentAdapter
        view_pager.offscreenPageLimit = fragmentList.size - 1

        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps the tab highlight in step when the user swipes, the reverse of the tab
                // listener above.
                segment_tab_layout.currentTab = position
                if (fragmentList[position] is GoodsSelfListFragment) {
                    filter.text = "分类"
                } else {
                    filter.text = "货主"
                }
            }
        })

        // Sets the first label, because neither listener fires for the starting page.
        if (fragmentList[0] is GoodsSelfListFragment) {
            filter.text = "分类"
        } else {
            filter.text = "货主"
        }

        iv_back.setOnClickListener { finish() }
        filter.setOnClickListener {
            // The label text itself picks the mode, so these strings must match the ones the
            // listeners set.
            if (filter.text == "分类") {
                // The first tap fetches, and a successful fetch opens the dialog; later taps reuse
                // the cached list.
                if (categoryList.isEmpty()) {
                    loadCategoryList(warehouseId)
                } else {
                    showCategoryListDialog(categoryList)
                }
            } else {
                if (ownerInfoList.isEmpty()) {
                    loadOwnerInfoList(warehouseId)
                } else {
                    showOwnerInfoListDialog(ownerInfoList)
                }
            }
        }

        tv_label_two.visibility = View.GONE
        tv_label_three.text = "委外佣金"

        rcy_shopping_cart.layoutManager = LinearLayoutManager(this)
        lossGoodCartAdapter = ClientGoodCartAdapter(salesOrderItemList)
        rcy_shopping_cart.adapter = lossGoodCartAdapter
        val shoppingCartLayoutParams = rcy_shopping_cart.layoutParams as LinearLayout.LayoutParams
        // Four and a half rows: if dp2px(64f) returned 128, the height would be 128*4 + 64 = 576,
        // leaving half a row visible below the fourth.
        shoppingCartLayoutParams.height = (UiUtils.dp2px(64f) * 4) + (UiUtils.dp2px(64f) / 2)
        // Tapping a row opens the edit keyboard for that item and its position.
        lossGoodCartAdapter.setOnItemClickListener { adapter, view, position ->
            val goodItem = salesOrderItemList[position]
            showGoodEditDialog(goodItem, position)
        }
        lossGoodCartAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                com.iyuhu.trade.erp.R.id.tv_delete ->
                    showDeleteDialog(position)
            }
        }
        // With an empty cart the tap only closes the panel if it is open; otherwise the panel
        // toggles.
        ll_shopping_cart.setOnClickListener {
            if (salesOrderItemList.isEmpty()) {
                isShowShoppingCart()
            } else {
                showShoppingCartPop(ll_shopping_cart_bottom.visibility != View.VISIBLE)
            }
        }
        tv_clear.setOnClickListener {
            if (salesOrderItemList.isNotEmpty()) {
                showClearDialog()
            }
        }
        // Returns the whole list, including items passed in and left unchanged.
        tv_confirm.setOnClickListener {
            val intent = Intent()
            intent.putExtra("selectedList", salesOrderItemList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Styles the cart bar for the selection passed in.
        freshView()
    }


    // Fetches categories for the warehouse; on success the cache is replaced and the dialog opens
    // at once.
    private fun loadCategoryList(warehouseId: String?) {
        StockService.catStat(warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<GoodsCategory>>() {
                    override fun onSucceed(t: ListData<GoodsCategory>?) {
                        categoryList.clear()
                        // Throws if the reply or its list is null.
                        categoryList.addAll(t!!.list!!)
                        showCategoryListDialog(categoryList)
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }
                })
    }

    private fun showCategoryListDialog(list: List<GoodsCategory>) {
        MaterialDialog.Builder(activity)
                .title("请选择分类")
                .items(list.map { t -> t.name })
                .itemsCallbackSingleChoice(categorySelectIndex, object : MaterialDialog.ListCallbackSingleChoice {
                    override fun onSelection(dialog: MaterialDialog?, view: View?, which: Int, text: CharSequence?): Boolean {
                        // Stored before filtering, so the next dialog opens with this entry
                        // preselected.
                        categorySelectIndex = which
                        (fragmentList[0] as GoodsSelfListFragment).setFilterId2(list[categorySelectIndex].catId)
                        // Returning true lets the dialog accept the chosen radio item.
                        return true
                    }
                })
                .show()
    }

    private fun loadOwnerInfoList(warehouseId: String?) {
        StockService.ownerStat(warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<OwnerInfo>>() {
                    override fun onSucceed(t: List<OwnerInfo>?) {
                        // The cast assumes the reply is an ArrayList; the cache then refers to the
                        // reply list itself.
                        ownerInfoList = t!! as ArrayList<OwnerInfo>
                        showOwnerInfoListDialog(t)
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }
                })
    }

    private fun showOwnerInfoListDialog(list: List<OwnerInfo>) {
        MaterialDialog.Builder(activity)
                .title("请选择货主")
                .items(list.map { t -> t.name })
                .itemsCallbackSingleChoice(ownerSelectIndex, object : MaterialDialog.ListCallbackSingleChoice {
                    override fun onSelection(dialog: MaterialDialog?, view: View?, which: Int, text: CharSequence?): Boolean {
                        // Index into list, whose order matches the names shown.
                        ownerSelectIndex = which
                        (fragmentList[1] as GoodsAgentListFragment).setFilterId2(list[ownerSelectIndex].ownerId)
                        return true
                    }
                })
                .show()
    }

    private fun showGoodEditDialog(goodsItem: ClientSellGoodEntity, position: Int) {
        // A new helper for each edit, so the field always points at the dialog just opened.
        keyboardHelperClientSell = KeyboardHelperClientSell()
        keyboardHelperClientSell?.run {
            showDialogForClient(this@GoodsListActivity, goodsItem, warehouseId, true)?.setOnClickListener({ num, weightNum, commission, commission_unit, boardId, boardNumber ->
                goodsItem.packageValue = num
                // Copies every value from the keyboard onto the same entity the cart row shows.
                goodsItem.weight = weightNum
                goodsItem.client_commission = commission
                goodsItem.client_commission_unit = commission_unit
                goodsItem.board_id = boardId
                goodsItem.board_number = boardNumber
                salesOrderItemList.removeAt(position)
                salesOrderItemList.add(position, goodsItem)
                // The item count is unchanged, so only the rows are redrawn, not the badge.
                lossGoodCartAdapter.notifyDataSetChanged()
            }, {
                // Deleting from the keyboard goes through the confirmation dialog, which also
                // closes the keyboard.
                showDeleteDialog(position)
            })?.show()
        }
    }

    // Switches the cart bar between its empty and filled styles; the badge shows the item count,
    // e.g. "3" for three items.
    fun freshView() {
        lossGoodCartAdapter.notifyDataSetChanged()
        if (salesOrderItemList.isEmpty()) {
            iv_shopping_cart_style.visibility = View.GONE
            tv_shopping_cart_number.visibility = View.GONE
            ll_shopping_cart.setBackgroundResource(R.drawable.shape_rec_c2_r4)
            tv_confirm.setBackgroundResource(R.drawable.shape_rec_c2_r4)
        } else {
            iv_shopping_cart_style.visibility = View.VISIBLE
            iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_down)
            tv_shopping_cart_number.visibility = View.VISIBLE
            tv_shopping_cart_number.text = salesOrderItemList.size.toString()
            ll_shopping_cart.setBackgroundResource(R.drawable.shape_rec_a6_r4)
            tv_confirm.setBackgroundResource(R.drawable.shape_rec_26_r4)
        }
    }

    // Only pages that extend GoodsListFragment are asked to reload, so the lists can reflect the
    // changed cart.
    private fun notifyFragment() {
        fragmentList.forEach {
            if (it is GoodsListFragment<*>) {
                it.updateGoodListData()
            }
        }
    }

    private fun showShoppingCartPop(isShow: Boolean) {
        if (isShow) {
            ll_shopping_cart_bottom.visibility = View.VISIBLE
            iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_up)
            // A tap on the dimmed background closes the panel; the listener is set again each time
            // the panel opens.
            v_bg.setOnClickListener { showShoppingCartPop(false) }
        } else {
            ll_shopping_cart_bottom.visibility = View.GONE
            // If the cart was emptied while the panel was open, the arrow icon is hidden instead
            // of flipped.
            if (salesOrderItemList.isEmpty()) {
                iv_shopping_cart_style.visibility = View.GONE
            } else {
                iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_down)
            }
        }
    }

    // Closes the panel if it is open and reports whether it was; the click handler ignores the
    // result.
    private fun isShowShoppingCart(): Boolean {
        val isShow = ll_shopping_cart_bottom.visibility == View.VISIBLE
        if (isShow) {
            showShoppingCartPop(false)
        }
        return isShow
    }

    // position is fixed when the dialog opens; a confirm removes whatever row is at that index
    // then.
    private fun showDeleteDialog(position: Int) {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { dialog, which ->
                    lossGoodCartAdapter.remove(position)
                    // Closes the edit keyboard when the delete started from it.
                    keyboardHelperClientSell?.dismiss()
                    // The pages reload first, then the cart bar count and colours are refreshed.
                    notifyFragment()
                    freshView()
                }
                .show()
    }

    private fun showClearDialog() {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("是否清空已选商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { dialog, which ->
                    salesOrderItemList.clear()
                    // The list is cleared in place, then the pages and the cart bar are refreshed
                    // the same way as after a delete.
                    notifyFragment()
                    freshView()
                }
                .show()
    }

    override
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only request code 4356 with an OK result and data, which carries "BoardId" and
        // "BoardNumber".
        if (requestCode == 4356 && resultCode == Activity.RESULT_OK && data != null) {
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            // Passes the board to the open keyboard dialog, if there is one.
            keyboardHelperClientSell?.setBoardId(boardId, boardNumber)
            // Forwards the result only to the page now shown: item 0 to the self list, item 1 to
            // the agent list.
            fragmentList.forEach {
                if (view_pager.currentItem == 0) {
                    if (it is GoodsSelfListFragment) {
                        it.onActivityResult(requestCode, resultCode, data)
                    }
                } else if (view_pager.currentItem == 1) {
                    if (it is GoodsAgentListFragment) {
                        it.onActivityResult(requestCode, resultCode, data)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * context must be an Activity, or the cast throws; the result comes back to it under
         * request code 4116.
         */
        fun start(context: Context, warehouseId: String?, salesOrderItemList: ArrayList<ClientSellGoodEntity>) {
            val intent = Intent(context, GoodsListActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("selectedList", salesOrderItemList)
            (context as Activity).startActivityForResult(intent, 4116)
        }
    }
}
