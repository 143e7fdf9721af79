/*
 * Provides a two-pane goods picker: a left adapter of categories supplied by subclasses, and a
 * paged right list of Stock. Tapping a good opens a numeric pad dialog that edits a cart line. The
 * cart list is the instance owned by the hosting GoodsListActivity, so every add, replace or
 * delete here is shared with the activity, which is then told to redraw. The search box, the left
 * selection and the filter all feed back into reloading the right list.
 */
package cn.evretra.android.saas.sales.ui.module.loss.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.fragment.PullToRefreshFragment
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ShopSetEntity
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.widget.GoodsLeftAdapter
import cn.evretra.android.saas.sales.ui.widget.GoodsRightLossAdapter
import cn.evretra.android.saas.sales.util.AdapterUtils
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.keyboard.loss.KeyboardHelper_Loss
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * 商品列表
 */
abstract class GoodsListFragment<T> : PullToRefreshFragment<GoodsRightLossAdapter, Stock>() {

    var warehouseId: String? = null
    var filterId: String? = null
    var keyWord: String? = null
    private var keyboardHelper: KeyboardHelper_Loss? = null
    /**
     * This field starts empty and is replaced by the activity's list in onCreateAdapter and
     * updateGoodListData. Edits therefore change the activity's cart directly.
     */
    var salesOrderItemList: ArrayList<GoodsItem> = ArrayList() // 购物车
    var leftSelectIndex: Int = 0
    var leftList: ArrayList<T> = ArrayList()
    /**
     * Kotlin initialises properties in declaration order. leftList and leftSelectIndex are already
     * set when a subclass's getGoodsLeftAdapter reads them during construction.
     */
    var leftAdapter: GoodsLeftAdapter<T> = getGoodsLeftAdapter()
    /**
     * Subclasses set this to the code of the selected category.
     */
    var number: String = ""

    // 加载左边分类数据
    abstract fun loadLeftList()

    abstract fun getGoodsLeftAdapter(): GoodsLeftAdapter<T>

    // 筛选条件
    abstract fun setFilterId2(id: String?)

    override fun onCreateAdapter(): GoodsRightLossAdapter {
        // The host must be a GoodsListActivity; any other host fails this cast.
        val activity = activity as GoodsListActivity
        salesOrderItemList = activity.salesOrderItemList
        return GoodsRightLossAdapter(list, salesOrderItemList)
    }

    protected override fun getContentResId(): Int {
        return R.layout.fragment_goods_list
    }

    protected override fun isAutoLoad(): Boolean {
        // Automatic loading is off because goods can only load after the categories; onInit starts
        // that chain with loadLeftList.
        return false
    }

    protected override fun onInit(view: View?, savedInstanceState: Bundle?) {
        warehouseId = arguments?.getString("warehouseId")

        (this.view!!.findViewById<ClearEditText>(R.id.et_search))
            .hint = "请输入商品名称/编号"
        // 搜索关键字
        RxTextView.textChanges(this.view!!.findViewById<ClearEditText>(R.id.et_search))
            .skipInitialValue()
            .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
            .compose(RxHelper.ioMainThread())
            .compose(bindUntilDestroy())
            .subscribe(object : Consumer<CharSequence> {
                override fun accept(charSequence: CharSequence) {
                    keyWord = charSequence.toString()
                    refresh()
                }
            })

        AdapterUtils.bindEmpty(activity, leftAdapter)
        leftAdapter.setOnItemClickListener { _, _, position ->
            leftAdapter.setCurrentSelectIndex(position)
            // A new category always restarts from the first page.
            onLoad(false)
        }

        this.view!!.findViewById<RecyclerView>(R.id.rv_left).adapter = leftAdapter
        this.view!!.findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(activity)

        loadLeftList()
    }

    override fun onLoad() {
        super.onLoad()
        // A full reload fetches the categories again, and the subclass then reloads the goods from
        // them.
        loadLeftList()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        // The cart holds at most 100 lines; taps that would add a new line past that are refused
        // before any dialog opens.
        if (salesOrderItemList.size >= 100 && salesOrderItemList.none { GoodUtil.isSameGood(it, list[position]) }) {
            ToastUtils.show("最多只能添加100个商品")
            return
        }
        val stock = list[position]
        // A good without stock is refused unless the shop's noBatchCancelStock setting is "1".
        if (GoodUtil.checkProductNoStock(stock)) {
            val value = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
            if (value?.noBatchCancelStock != "1") {
                ToastUtils.show("该商品无库存")
                return
            }
        }
        var isSelect = false
        var index = 0
        var goodsItem = GoodsItem()
        for (i in salesOrderItemList.indices) {
            if (GoodUtil.isSameGood(salesOrderItemList[i], stock)) {
                isSelect = true
                index = i
                goodsItem = salesOrderItemList[i]
                break
            }
        }
        // index and goodsItem stay at their defaults for a new good. The pad then edits a fresh
        // item built from the stock, and position 0 is never used because isSelect is false.
        if (!isSelect) goodsItem.init(stock)
        showGoodEditDialog(goodsItem, index, isSelect)
    }

    // 修改商品弹出框
    private fun showGoodEditDialog(goodsItem: GoodsItem, position: Int, isSelect: Boolean) {
        // A new helper is made for each tap and kept in the field so onActivityResult can pass
        // board data to the pad that is open.
        keyboardHelper = KeyboardHelper_Loss()
        keyboardHelper?.createDialog((activity as AppCompatActivity?), goodsItem, warehouseId, isSelect)
        keyboardHelper?.show()
        keyboardHelper?.setOnClickListener(object : KeyboardHelper_Loss.OnClickListener {
            override fun onRemove() {
                // A good not yet picked has no entry to delete, so its pad is just closed.
                if (isSelect) showDeleteDialog(position) else keyboardHelper?.dismiss()
            }

            override fun onConfirm(goodsItem: GoodsItem?) {
                if (goodsItem != null) {
                    if (isSelect) {
                        // Replacing at the same index keeps the line's place in the cart.
                        salesOrderItemList.removeAt(position)
                        salesOrderItemList.add(position, goodsItem)
                    } else {
                        salesOrderItemList.add(goodsItem)
                    }
                    adapter.setCheckStates(salesOrderItemList)
                    (activity as GoodsListActivity).freshView()
                }
            }
        })
    }

    // 删除商品弹出框
    private fun showDeleteDialog(position: Int) {
        CommonConfirmDialog2.Builder(activity!!)
            .content("确定删除该商品？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive {
                // The position is the index captured when the pad opened, so the cart must not be
                // reordered while the dialog is up.
                salesOrderItemList.removeAt(position)
                keyboardHelper?.dismiss()
                adapter.setCheckStates(salesOrderItemList)
                (activity as GoodsListActivity).freshView()
            }.show()
    }

    // 更新购物车数据
    fun updateGoodListData() {
        val activity = activity as GoodsListActivity
        // The list is re-read because the activity may have swapped its cart instance.
        salesOrderItemList = activity.salesOrderItemList
        adapter.setCheckStates(salesOrderItemList)
    }

    // 处理返回的板号信息
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 0x1104 && resultCode == Activity.RESULT_OK && data != null) {
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            val costPrice = data.getStringExtra("CostPrice")
            // The result is ignored when no pad was ever created, because the helper field is
            // still null.
            keyboardHelper?.setBoardId(boardId, boardNumber, costPrice)
        }
    }

    protected override fun getEmptyType(): Int {
        // The empty-view type depends only on whether a search keyword is set.
        return if (keyWord.isNullOrEmpty()) 2 else 0
    }
}
