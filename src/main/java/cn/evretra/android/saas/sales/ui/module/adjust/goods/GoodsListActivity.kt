/*
 * Lets the user build a list of goods from a paged goods list, review it in a collapsible bottom
 * cart panel, edit or delete entries, and return the result to the calling activity. The caller
 * launches it through start(), which packs the warehouse, any previously chosen goods and the
 * display flags into the intent; onCreate reads them back and seeds salesOrderItemList. That list
 * is the shared cart state: the cart adapter is built on it, the edit dialog changes its items in
 * place, and the delete and clear dialogs shrink it. After each change, freshView and
 * notifyFragment bring the cart bar and the list pages back in line. Confirming sends the list
 * back as the "selectedList" extra with RESULT_OK.
 */
package cn.evretra.android.saas.sales.ui.module.adjust.goods

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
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
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.ui.widget.AdjustGoodCartAdapter
import cn.evretra.android.saas.sales.ui.widget.FragmentAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.keyboard.adjust.AdjustGoodEditDialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R as ErpR

import kotlinx.android.synthetic.main.activity_goods_view_pager_new.*

import java.io.Serializable

class GoodsListActivity : ToolbarActivity() {
    /**
     * Pages shown in view_pager; other methods find a page by its type or by its index here (0 or
     * 1).
     */
    private val fragmentList = ArrayList<Fragment>()
    private val titleList = ArrayList<String>()

    private var warehouseId: String? = null
    /**
     * The cart. It is also the list AdjustGoodCartAdapter is built on, so positions in the adapter
     * and in this list match.
     */
    var salesOrderItemList = ArrayList<GoodsItem>()
    private var categoryList = ArrayList<GoodsCategory>()
    private var ownerInfoList = ArrayList<OwnerInfo>()
    /**
     * Decides which page index gets the owner filter and which fragment gets board results on page
     * 0.
     */
    private var isOnlyShowAgent = false
    /**
     * When true the bottom bar (cart and confirm) is hidden.
     */
    var isSingle = false
    var isIn = false    //入库
    private lateinit var fragmentAdapter: FragmentAdapter
    /**
     * Preselected rows for the category and owner pickers, updated on each choice so reopening a
     * picker shows the last pick.
     */
    private var categorySelectIndex = 0
    private var ownerSelectIndex = 0
    private lateinit var goodCartAdapter: AdjustGoodCartAdapter
    /**
     * Latest edit dialog. It is kept so a delete confirmation can dismiss it and a board selection
     * result can be passed into it.
     */
    private var keyboardHelper: AdjustGoodEditDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_goods_view_pager_new)

        warehouseId = intent.getStringExtra("warehouseId")
        // A missing extra gives null, which leaves the cart empty.
        val selectedList = intent.getSerializableExtra("selectedList") as ArrayList<GoodsItem>?
        isOnlyShowAgent = intent.getBooleanExtra("isOnlyShowAgent", false)
        isSingle = intent.getBooleanExtra("isSingle", false)
        isIn = intent.getBooleanExtra("isIn", false)
        // Clear then refill so the cart holds exactly the goods handed in by the caller.
        salesOrderItemList.clear()
        if (selectedList != null) {
            salesOrderItemList.addAll(selectedList)
        }

        fragmentList.add(GoodsSelfListFragment.newInstance("自营", warehouseId, isIn))
        ll_bottom.visibility = if (isSingle) View.GONE else View.VISIBLE

        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList)
        view_pager.adapter = fragmentAdapter
        view_pager.offscreenPageLimit = fragmentList.size - 1

        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList)
        view_pager.adapter = fragmentAdapter
        view_pager.offscreenPageLimit = fragmentList.size - 1

        view_label.visibility = View.GONE
        ll_label.visibility = View.GONE

        rcy_shopping_cart.layoutManager = LinearLayoutManager(this)
        goodCartAdapter = AdjustGoodCartAdapter(salesOrderItemList)
        goodCartAdapter.isIn = isIn
        rcy_shopping_cart.adapter = goodCartAdapter

        val params = rcy_shopping_cart.layoutParams
        params as LinearLayout.LayoutParams

        // Fixes the cart list at four and a half rows of 64dp. For example, if dp2px(64f) returns
        // 192, the height is 192 * 4 + 192 / 2 = 864 px.
        params.height = UiUtils.dp2px(64f).times(4) + UiUtils.dp2px(64f).div(2)

        // Tapping a cart row opens the edit dialog for that item and its index.
        goodCartAdapter.setOnItemClickListener { _, _, i ->
            val goodsItem = salesOrderItemList[i]
            showGoodEditDialog(goodsItem, i)
        }
        goodCartAdapter.setOnItemChildClickListener { _, view, i ->
            when (view.id) {
                // The delete button in a row asks for confirmation before removing it.
                ErpR.id.tv_delete -> {
                    showDeleteGoodDialog(i)
                }
            }
        }

        // With an empty cart the click only closes the panel if it is open. Otherwise it toggles
        // the panel: open when hidden, closed when shown.
        ll_shopping_cart.setOnClickListener {
            if (salesOrderItemList.isEmpty()) {
                isShowShoppingCart()
                return@setOnClickListener
            }
            showShoppingCartPop(ll_shopping_cart_bottom.visibility != View.VISIBLE)
        }

        tv_clear.setOnClickListener {
            // Clearing is offered only when there is something to clear.
            if (salesOrderItemList.isNotEmpty()) {
                showClearDialog()
            }
        }

        tv_confirm.setOnClickListener {
            val intent = Intent()
            // The same key start() uses for its input, so the caller can pass this result back in
            // on the next launch.
            intent.putExtra("selectedList", salesOrderItemList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Sets the badge, arrow and button styles for the initial cart contents.
        freshView()
    }

    /**
     * Fetches category stats for the warehouse. bindUntilDestroy ties the subscription to the
     * activity's lifetime. On success it replaces the cached categories and opens the picker.
     */
    private fun loadCategoryList() {
        StockService.catStat(warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<GoodsCategory>>() {

                    override fun onSucceed(t: ListData<GoodsCategory>?) {
                        categoryList.clear()
                        categoryList.addAll(t?.list!!)
                        showCategoryListDialog(categoryList)
                    }
                })
    }

    /**
     * Item names are added in list order, so the picked index `which` also indexes list. The
     * chosen category's catId goes to every self or agent page as its filter.
     */
    private fun showCategoryListDialog(list: List<GoodsCategory>) {
        val items = ArrayList<String>()
        for (category in list) {
            items.add(category.name)
        }
        CommonSelectDialog.Builder(this)
                .title("请选择商品分类")
                .items(items)
                .itemsCallbackSingleChoice(categorySelectIndex,
                        { dialog, view, which, text ->
                            categorySelectIndex = which
                            for (fragment in fragmentList) {
                                if (fragment is GoodsSelfListFragment) {
                                    fragment.setFilterId2(list[categorySelectIndex].catId)
                                } else if (fragment is GoodsAgentListFragment) {
                                    fragment.setFilterId2(list[categorySelectIndex].catId)
                                }
                            }
                        })
                .show()
    }

    /**
     * Fetches owners for the warehouse, keeps the response list object itself, and opens the owner
     * picker.
     */
    private fun loadOwnerInfoList() {
        StockService.ownerStat(warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<OwnerInfo>>() {

                    override fun onSucceed(t: List<OwnerInfo>?) {
                        ownerInfoList = t as ArrayList<OwnerInfo>
                        showOwnerInfoListDialog(ownerInfoList)
                    }
                })
    }

    /**
     * A null owner name shows as empty text. The chosen ownerId filters the agent page, which is
     * index 0 when isOnlyShowAgent is set and index 1 otherwise.
     */
    private fun showOwnerInfoListDialog(list: List<OwnerInfo>) {
        val items = ArrayList<String>()
        for (ownerInfo in list) {
            items.add(ownerInfo.name.orEmpty())
        }
        CommonSelectDialog.Builder(this)
                .title("请选择货主")
                .items(items)
                .itemsCallbackSingleChoice(ownerSelectIndex,
                        { dialog, view, which, text ->
                            ownerSelectIndex = which
                            val fragment = if (isOnlyShowAgent) fragmentList[0]
                            else fragmentList[1]
                            (fragment as GoodsAgentListFragment).setFilterId2(list[ownerSelectIndex].ownerId)
                        })
                .show()

    }

    /**
     * Each call builds a fresh dialog and replaces keyboardHelper. The warehouse and the item are
     * passed in, and the last flag is the inverse of isIn.
     */
    private fun showGoodEditDialog(goodsItem: GoodsItem?, position: Int) {
        keyboardHelper = AdjustGoodEditDialog()
        keyboardHelper?.showDialogForAdjust(this, warehouseId, goodsItem, true, !isIn)?.setOnClickListener_2(object : AdjustGoodEditDialog.OnClickListener {
            // Writes the dialog's values straight into the cart item: count into packageValue,
            // worthDay into marketValue. Then it redraws only that row.
            override fun onConfirm(isBoard: String?, boardId: String?, boardNumber: String?, count: String, weight: String,
                                   worthDay: String, unitId: String?, unitLevel: String?, unitName: String?) {
                goodsItem?.isBoard = isBoard
                goodsItem?.boardId = boardId
                goodsItem?.boardNumber = boardNumber
                goodsItem?.packageValue = count
                goodsItem?.weight = weight
                goodsItem?.marketValue = worthDay
                goodsItem?.unitId = unitId
                goodsItem?.unitLevel = unitLevel
                goodsItem?.unitName = unitName
                goodCartAdapter.notifyItemChanged(position)
            }

            // Deleting from the dialog goes through the same confirmation as the cart's delete
            // button.
            override fun onDelete() {
                showDeleteGoodDialog(position)
            }

        })?.show()
    }

    /**
     * Redraws the cart and syncs the bar to the cart size. Empty hides the arrow and badge and
     * applies the c2 backgrounds. Otherwise the badge shows the count, for example "3" for three
     * items, and the arrow resets to the down icon. Call it after any change to
     * salesOrderItemList.
     */
    fun freshView() {
        goodCartAdapter.notifyDataSetChanged()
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

    /**
     * Asks every GoodsListFragment page to refresh its goods data after the cart shrinks.
     */
    private fun notifyFragment() {
        for (fragment in fragmentList) {
            if (fragment is GoodsListFragment<*>) {
                fragment.updateGoodListData()
            }
        }
    }

    /**
     * Opening shows the panel with the up arrow and lets a tap on the dim background close it.
     * Closing hides the panel, and with an empty cart it also hides the arrow.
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
            if (salesOrderItemList.isEmpty()) {
                iv_shopping_cart_style.visibility = View.GONE
            } else {
                iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_down)
            }
        }
    }

    /**
     * Returns whether the panel was open and closes it if it was.
     */
    private fun isShowShoppingCart(): Boolean {
        val show = ll_shopping_cart_bottom.visibility == View.VISIBLE
        if (show) {
            showShoppingCartPop(false)
        }
        return show
    }

    private fun showDeleteGoodDialog(position: Int) {
        CommonConfirmDialog2.Builder(this)
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    // Removal comes first so the fragment refresh and freshView see the smaller
                    // cart. The edit dialog is dismissed because it may still hold the removed
                    // row.
                    goodCartAdapter.remove(position)
                    keyboardHelper?.dismiss()
                    notifyFragment()
                    freshView()
                }
                .show()
    }

    private fun showClearDialog() {
        CommonConfirmDialog2.Builder(this)
                .content("是否清空已选商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive {
                    // Clears the list directly. freshView's notifyDataSetChanged then empties the
                    // cart view.
                    salesOrderItemList.clear()
                    notifyFragment()
                    freshView()
                }
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        //选择托盘成功之后
        if (requestCode == 4356 && resultCode == Activity.RESULT_OK && data != null) {
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            keyboardHelper?.setBoardId(boardId, boardNumber)


            // Forwards to the page on screen. On page 0 that is the agent fragment when
            // isOnlyShowAgent is set and the self fragment otherwise. On page 1 it is the agent
            // fragment.
            for (fragment in fragmentList) {
                if (view_pager.currentItem == 0) {
                    if (isOnlyShowAgent) {
                        if (fragment is GoodsAgentListFragment) {
                            fragment.onActivityResult(requestCode, resultCode, data)
                        }
                    } else {
                        if (fragment is GoodsSelfListFragment) {
                            fragment.onActivityResult(requestCode, resultCode, data)
                        }
                    }
                } else if (view_pager.currentItem == 1) {
                    if (fragment is GoodsAgentListFragment) {
                        fragment.onActivityResult(requestCode, resultCode, data)
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Packs every argument into the extras that onCreate reads back, under the same keys.
         */
        fun start(context: Context, warehouseId: String?, salesOrderItemList: ArrayList<GoodsItem>?, isOnlyShowAgent: Boolean, isSingle: Boolean, isIn: Boolean, ownerId: String? = null) {
            // context must be an Activity, because the cast below throws for any other Context.
            // The result arrives in the caller's onActivityResult under request code 4116.
            val intent = Intent(context, GoodsListActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("selectedList", salesOrderItemList)
            intent.putExtra("isOnlyShowAgent", isOnlyShowAgent)
            intent.putExtra("isSingle", isSingle)
            intent.putExtra("ownerId", ownerId)
            intent.putExtra("isIn", isIn)
            (context as Activity).startActivityForResult(intent, 4116)
        }
    }
}
