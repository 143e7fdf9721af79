/*
 * Lets the user pick goods for a stock check. The activity receives a warehouse id and an
 * already-selected list, shows a goods fragment in a view pager, and keeps the selected items in a
 * bottom cart whose adapter wraps salesOrderItemList. Cart items are edited through a keyboard
 * dialog, deleted one by one, or cleared. After removals, notifyFragment() and freshView() bring
 * the fragments and the cart bar back in line. A category picker loaded from StockService filters
 * the first fragment, and confirming returns the list to the caller as the activity result.
 */
package cn.evretra.android.saas.sales.ui.module.check.goods

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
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
import cn.evretra.android.saas.sales.ui.widget.CheckGoodCartAdapter
import cn.evretra.android.saas.sales.ui.widget.FragmentAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.keyboard.check.KeyboardHelperCheck

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlinx.android.synthetic.main.activity_goods_view_pager_new.*

/**
 * Description：选择商品页面
 */
class GoodsListActivity : ToolbarActivity() {
    companion object {

        /**
         * Launches with request code 4116 and expects the caller to read the "selectedList" extra
         * from the result. The context is cast to Activity, so it must be one.
         */
        fun start(context: Context, warehouseId: String?, salesOrderItemList: ArrayList<GoodsItem>) {
            val intent = Intent(context, GoodsListActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("selectedList", salesOrderItemList)
            (context as Activity).startActivityForResult(intent, 4116)
        }
    }

    private val fragmentList = ArrayList<Fragment>()
    private val titleList = ArrayList<String>()
    private lateinit var fragmentAdapter: FragmentAdapter
    // Holds the items shown in the cart. The same instance is given to CheckGoodCartAdapter and
    // returned on confirm, so it is cleared and refilled rather than replaced.
    var salesOrderItemList = ArrayList<GoodsItem>()
    private var warehouseId: String? = null

    // Current category filter. onCreate sets it to the catId "0" entry, the same one
    // loadCategoryList puts first in the picker.
    private var mSelectCategory: GoodsCategory? = null
    private var categoryList = ArrayList<GoodsCategory>()
    private var ownerInfoList = ArrayList<OwnerInfo>()
    private lateinit var checkGoodCartAdapter: CheckGoodCartAdapter

    // Keeps the most recent edit dialog so that deletion and onActivityResult can reach it after
    // it was opened.
    private var keyboardHelper: KeyboardHelperCheck? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_view_pager_new)
        initToolbar()
        mSelectCategory = GoodsCategory()
        mSelectCategory?.catId = "0"
        mSelectCategory?.name = "全部分类"

        warehouseId = intent.getStringExtra("warehouseId")
        // The incoming selection is copied into salesOrderItemList, not assigned, because the cart
        // adapter is built on that list a few lines below.
        val list = intent.getSerializableExtra("selectedList") as ArrayList<GoodsItem>
        salesOrderItemList.clear()
        salesOrderItemList.addAll(list)
        fragmentList.add(GoodsSelfListFragment.newInstance("自营", warehouseId))

        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList)
        view_pager.setAdapter(fragmentAdapter)
        view_pager.setOffscreenPageLimit(fragmentList.size - 1)

        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList)
        view_pager.setAdapter(fragmentAdapter)
        view_pager.setOffscreenPageLimit(fragmentList.size - 1)

        // Relabels the shared cart column headers for a stock check: current stock, counted stock,
        // and no third column.
        tv_label_one.setText("当前库存")

        tv_label_two.setText("盘点库存")
        tv_label_two.gravity = Gravity.LEFT

        tv_label_three.visibility = View.GONE


        rcy_shopping_cart.layoutManager = LinearLayoutManager(this)
        checkGoodCartAdapter = CheckGoodCartAdapter(salesOrderItemList)
        rcy_shopping_cart.adapter = checkGoodCartAdapter
        val layoutParams = rcy_shopping_cart.layoutParams as LinearLayout.LayoutParams
        // Shows four and a half 54dp rows. For example, if dp2px(54f) is 162 px, the height is
        // 162*4 + 81 = 729 px.
        layoutParams.height = UiUtils.dp2px(54f) * 4 + UiUtils.dp2px(54f) / 2

        checkGoodCartAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The position indexes salesOrderItemList directly, because the adapter displays
                // that same list.
                val item = salesOrderItemList[position]
                showGoodEditDialog(item, position)
            }
        }
        checkGoodCartAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                if (view.id == com.iyuhu.trade.erp.R.id.tv_delete) {
                    showDeleteGoodDialog(position)
                }

            }
        })

        ll_shopping_cart.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // With an empty cart, a tap only closes the panel if it is open. Otherwise it
                // toggles the panel based on its current visibility.
                if (salesOrderItemList.isEmpty()) {
                    isShowShoppingCart()
                    return
                }
                showShoppingCartPop(ll_shopping_cart_bottom.visibility != View.VISIBLE)

            }

        })

        iv_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showShoppingCartPop(ll_shopping_cart_bottom.visibility != View.VISIBLE)
            }
        })

        tv_clear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!salesOrderItemList.isEmpty()) {
                    showClearDialog()
                }
            }
        })

        // Returns the current list with RESULT_OK, even when it is empty. Leaving through the
        // toolbar back button finishes without setting a result.
        tv_confirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent()
                intent.putExtra("selectedList", salesOrderItemList)
                setResult(RESULT_OK, intent)
                finish()
            }

        })
        // Sets the cart bar to the empty or non-empty style for the list received from the intent.
        freshView()
    }

    // Replaces the default toolbar with a custom view. Back finishes the activity, the "分类" action
    // loads categories, and the save action is hidden.
    private fun initToolbar() {
        val toolbar = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null)
        toolbar.findViewById<View>(com.iyuhu.trade.erp.R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        val tvTitle = toolbar.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_title)
        tvTitle.setText("选择商品")

        val barMore = toolbar.findViewById<TextView>(com.iyuhu.trade.erp.R.id.toolbar_more)
        barMore.setText("分类")
        barMore.setTextColor(resources.getColor(R.color.colorAccent))
        barMore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Each tap fetches the categories again, and the picker appears only after the
                // request succeeds.
                loadCategoryList(warehouseId)
            }
        })

        val toolbarSave = toolbar.findViewById<TextView>(com.iyuhu.trade.erp.R.id.toolbar_save)
        toolbarSave.visibility = View.GONE

        setToolbarContainer(toolbar)
    }

    // Shows the categories in a spinner pop anchored to the toolbar, with the current selection
    // passed to the adapter. A choice stores the category and sends its catId to the first
    // fragment as a filter, so "0" means all.
    private fun showCategoryDialog(cateList: ArrayList<GoodsCategory>) {
        val popCommon = SpinnerPop_Common(this)
        var ptfan = ProductTypeFilterAdapter_New(cateList)
        ptfan.setCategory(mSelectCategory)
        popCommon.setAdapter(ptfan)
        if (cateList.size > 6) {
            // More than six categories caps the height at six 50dp rows; for example, 10 entries
            // give 300dp. Six or fewer use -2, which is WRAP_CONTENT.
            popCommon.layoutParams.height = UiUtils.dp2px(50f) * 6
        } else {
            popCommon.layoutParams.height = -2
        }
        popCommon.show(toolbar)
        ptfan.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                mSelectCategory = cateList[position]
                popCommon.dismiss()
                (fragmentList.get(0) as GoodsSelfListFragment).setFilterId2(mSelectCategory?.catId)
            }

        })

    }

    /**
     * 查询分类信息
     */
    private fun loadCategoryList(warehouseId: String?) {
        StockService.catStat(warehouseId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<GoodsCategory>?>() {
                override fun onSucceed(t: ListData<GoodsCategory>?) {
                    // Rebuilds categoryList in place and inserts the synthetic "全部分类" entry with
                    // catId "0" at index 0, so it is always the first choice.
                    categoryList.clear()
                    categoryList.addAll(t?.list!!)
                    val goodsCategory = GoodsCategory()
                    goodsCategory.name = ("全部分类")
                    goodsCategory.catId = ("0")
                    categoryList.add(0, goodsCategory)
                    showCategoryDialog(categoryList)
                }

            })
    }

    // Remembered between openings of the owner dialog and used as its preselected choice.
    private var ownerSelectIndex = 0

    private fun loadOwnerInfoList(warehouseId: String?) {
        StockService.ownerStat(warehouseId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<OwnerInfo>?>() {
                override fun onSucceed(t: List<OwnerInfo>?) {
                    ownerInfoList = t as ArrayList<OwnerInfo>
                    showOwnerInfoListDialog(t)
                }

            })
    }

    // Builds one display name per owner, with null names shown as empty text, so the chosen index
    // "which" lines up with the list.
    private fun showOwnerInfoListDialog(list: List<OwnerInfo>) {
        val nameList = ArrayList<String>()
        list.forEach {
            nameList.add(it.name ?: "")
        }

        CommonSelectDialog.Builder(this)
            .title("请选择货主")
            .items(nameList)
            .itemsCallbackSingleChoice(ownerSelectIndex) { _, _, which, _ ->
                ownerSelectIndex = which
                (fragmentList.get(1) as GoodsAgentListFragment).setFilterId2(list[ownerSelectIndex].ownerId)
            }.show()
    }

    // Creates a new KeyboardHelperCheck for every edit, replacing the previous reference. Removing
    // from the dialog goes through the same confirmation as the cart's delete button.
    private fun showGoodEditDialog(goodsItem: GoodsItem, position: Int) {
        keyboardHelper = KeyboardHelperCheck()
        keyboardHelper?.createDialog(this, goodsItem, warehouseId, true)
            ?.setOnClickListener(object : KeyboardHelperCheck.OnClickListener {
                override fun onRemove() {
                    showDeleteGoodDialog(position)
                }

                override fun onConfirm(item: GoodsItem?) {
                    if (null != item) {
                        // Replaces the item in place at the same position. The count is unchanged,
                        // so only the adapter is refreshed and freshView is not called.
                        salesOrderItemList.removeAt(position)
                        salesOrderItemList.add(position, item)
                        checkGoodCartAdapter.notifyDataSetChanged()
                    }

                }

                override fun onSwitch(isNext: Boolean, goodsItem: GoodsItem?) {
                }

            })?.show()
    }


    // Refreshes the cart rows and switches the bar between the disabled look (grey label, disabled
    // confirm color, no badge) and the active look with the item count. For example, three items
    // show "3".
    fun freshView() {
        checkGoodCartAdapter.notifyDataSetChanged()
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

    // Only fragments that extend GoodsListFragment are told to reload their data; others are
    // skipped.
    private fun notifyFragment() {
        fragmentList.forEach { fragment ->
            if (fragment is GoodsListFragment<*>) {
                fragment.updateGoodListData()
            }
        }
    }

    // true opens the panel, shows the up icon, and makes the background view close it on tap.
    // false hides the panel and picks the disabled or down icon depending on whether the cart is
    // empty.
    private fun showShoppingCartPop(isShow: Boolean) {
        if (isShow) {
            ll_shopping_cart_bottom.visibility = View.VISIBLE
            iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_up)
            v_bg.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    showShoppingCartPop(false)
                }
            })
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

    // Reports whether the panel was open, closing it first if so.
    private fun isShowShoppingCart(): Boolean {
        var isShow = ll_shopping_cart_bottom.visibility == View.VISIBLE
        if (isShow) {
            showShoppingCartPop(false)
        }
        return isShow
    }


    private fun showDeleteGoodDialog(position: Int) {
        CommonConfirmDialog2.Builder(this)
            .content("确定删除该商品？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive {
                // Removes the row through the adapter, then closes the edit dialog in case the
                // delete came from its remove action. It then refreshes the fragments and the cart
                // bar.
                checkGoodCartAdapter.remove(position)
                keyboardHelper?.dismiss()
                notifyFragment()
                freshView()
            }.show()
    }

    private fun showClearDialog() {
        CommonConfirmDialog2.Builder(this)
            .content("是否清空已选商品？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive {
                // Clears the shared list directly. freshView() then calls notifyDataSetChanged so
                // the cart rows disappear.
                salesOrderItemList.clear()
                notifyFragment()
                freshView()
            }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only request 4356 with RESULT_OK and data. The board id, board number and cost
        // price go to the open keyboard dialog, and the result is then passed to the fragment type
        // matching the current page: page 0 goes to GoodsSelfListFragment, page 1 to
        // GoodsAgentListFragment.
        if (requestCode == 4356 && resultCode == Activity.RESULT_OK && data != null) {
            val boardId = data.getStringExtra("BoardId")
            val fuBoardId = data.getStringExtra("BoardNumber")
            val costPrice = data.getStringExtra("CostPrice")
            keyboardHelper?.setBoardId(boardId, fuBoardId, costPrice)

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


}
