/*
 * Shows goods in a paged list with up to two tabs, self-run (自营) and consignment (代卖), lets the
 * user filter the visible tab by category or by owner, and hands the chosen goods back to the
 * calling screen. The caller opens it through start for a result, passing a warehouse id and the
 * goods already chosen. onCreate copies that list, adds one fragment and tab title for each
 * enabled setting, and keeps the pager, the segment tabs and the filter label in step. The filter
 * button loads its option list from StockService on first use, caches it, and passes the picked
 * index and id to the matching fragment. Confirm returns salesOrderItemList under the same
 * "selectedList" key with RESULT_OK.
 */
package cn.evretra.android.saas.sales.ui.module.give.goods

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsCategory
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.ListData
import cn.evretra.android.saas.sales.entity.OwnerInfo
import cn.evretra.android.saas.sales.service.StockService
import cn.evretra.android.saas.sales.ui.view.dialog.CommonSelectDialog
import cn.evretra.android.saas.sales.ui.widget.FragmentAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SalesSettingsUtils

import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener

import kotlinx.android.synthetic.main.activity_goods_view_pager.*
import kotlinx.android.synthetic.main.view_toolbar_stock_list.*

/**
 * 商品列表
 */
class GoodsListActivity : ToolbarActivity() {
    private lateinit var fragmentAdapter: FragmentAdapter
    // Set only when the self-run setting is on; the category dialog that uses it opens only while
    // the label reads 分类, which is set only for this fragment type.
    private lateinit var goodsSelfListFragment: GoodsSelfListFragment
    // Set only when the consignment setting is on; the owner dialog uses it only when the label
    // reads 货主.
    private lateinit var goodsAgentListFragment: GoodsAgentListFragment
    // Filled from the incoming intent in onCreate, and this same list object is put into the
    // result on confirm.
    var salesOrderItemList: java.util.ArrayList<GoodsItem> = arrayListOf()
    // fragmentList and titleList are filled together, so index i in each, the pager page i and tab
    // i all mean the same tab.
    private val fragmentList = ArrayList<Fragment>()
    private val titleList = ArrayList<String>()
    // An empty list means not loaded yet, so the filter click fetches it; a server reply with no
    // entries leaves it empty and the next click fetches again.
    private var categoryList = ArrayList<GoodsCategory>()
    private var ownerInfoList = ArrayList<OwnerInfo>()
    /** 分类单选列表当前索引 */
    private var categorySelectIndex: Int = 0
    /** 货主单选列表当前索引 */
    private var ownerSelectIndex: Int = 0

    companion object {

        /**
         * context is cast to Activity, so it must be one; the result comes back to that activity
         * under request code 4116.
         */
        fun start(context: Context, warehouseId: String?, salesOrderItemList: ArrayList<GoodsItem>) {
            val intent = Intent(context, GoodsListActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("selectedList", salesOrderItemList)
            (context as Activity).startActivityForResult(intent, 4116)
        }
    }

    @SuppressLint("CheckResult")
    @SuppressWarnings("unchecked")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_view_pager)
        // The incoming list is copied into the field rather than kept, so the field's own list
        // object is the one returned on confirm.
        val temp = intent.getSerializableExtra("selectedList") as ArrayList<GoodsItem>
        salesOrderItemList.clear()
        salesOrderItemList.addAll(temp)
        val toolbarStockList = LayoutInflater.from(this).inflate(R.layout.view_toolbar_stock_list, null)
        setToolbarContainer(toolbarStockList)
        val warehouseId = intent.getStringExtra("warehouseId")
        if (SalesSettingsUtils.isOpenGoodsSelf()) {
            titleList.add("自营")
            goodsSelfListFragment = GoodsSelfListFragment.newInstance("自营", warehouseId)
            fragmentList.add(goodsSelfListFragment)
        }

        if (SalesSettingsUtils.isOpenGoodsAgent()) {
            titleList.add("代卖")
            goodsAgentListFragment = GoodsAgentListFragment.newInstance("代卖", warehouseId)
            fragmentList.add(goodsAgentListFragment)
        }
        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList)
        view_pager.adapter = fragmentAdapter
        // With two tabs this keeps the other page alive (limit 1); with one tab it is 0, which
        // ViewPager raises to its minimum of 1.
        view_pager.offscreenPageLimit = fragmentList.size - 1
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // A swipe moves the tab highlight, and the label follows the page's fragment type, not
            // its position.
            override fun onPageSelected(position: Int) {
                segment_tab_layout.currentTab = position
                if (fragmentList[position] is GoodsSelfListFragment) {
                    filter.text = "分类"
                } else {
                    filter.text = "货主"
                }
            }
        })
        segment_tab_layout.setTabData(titleList.toTypedArray())
        segment_tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            // A tab tap moves the pager, which also fires onPageSelected, so the label is set from
            // both paths.
            override fun onTabSelect(position: Int) {
                view_pager.currentItem = position
                if (fragmentList[position] is GoodsSelfListFragment) {
                    filter.text = "分类"
                } else {
                    filter.text = "货主"
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })
        // The starting label comes from the first page, because no page-change event fires for it.
        if (fragmentList[0] is GoodsSelfListFragment) {
            filter.text = "分类"
        } else {
            filter.text = "货主"
        }
        filter.setOnClickListener {
            // The label text is the only state that decides which filter the button opens.
            if (filter.text == "分类") {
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
        iv_back.setOnClickListener { onBackPressed() }
        // The result carries the list as it stands now, with any changes the fragments made to it.
        btn_confirm.setOnClickListener {
            val data = Intent()
            data.putExtra("selectedList", salesOrderItemList)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    @SuppressLint("CheckResult")
    private fun loadCategoryList(warehouseId: String?) {
        StockService.catStat(warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<GoodsCategory>>() {
                    override fun onSucceed(data: ListData<GoodsCategory>?) {
                        val result = data!!
                        categoryList.clear()
                        // The cache is cleared and refilled in place, then the dialog opens at
                        // once with the fresh data.
                        categoryList.addAll(result.list!!)
                        showCategoryListDialog(categoryList)
                    }

                    override fun showProgressDialog(): Context? {
                        return activity
                    }
                })
    }

    private fun showCategoryListDialog(list: MutableList<GoodsCategory>) {
        // Names keep the list order, so the dialog's which index points back into list; picking
        // the third name gives which = 2 and sends list[2].catId.
        val nameList: MutableList<String> = list.map { it.name }.toMutableList()
        CommonSelectDialog.Builder(this)
                .title("请选择分类")
                .items(nameList)
                .itemsCallbackSingleChoice (categorySelectIndex,{ _, _, which, _ ->
                    categorySelectIndex = which
                    // The index is saved, so the next dialog opens with this entry already
                    // checked.
                    goodsSelfListFragment.setFilterId(categorySelectIndex, list[categorySelectIndex].catId)
                })
                .show()
    }

    @SuppressLint("CheckResult")
    private fun loadOwnerInfoList(warehouseId: String?) {
        StockService.ownerStat(warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<OwnerInfo>>() {
                    override fun onSucceed(data: List<OwnerInfo>?) {
                        // Unlike the category path, this swaps in the reply list object itself
                        // instead of copying it.
                        ownerInfoList = data!! as ArrayList<OwnerInfo>
                        showOwnerInfoListDialog(ownerInfoList)
                    }

                    override fun showProgressDialog(): Context? {
                        return activity
                    }
                })
    }

    private fun showOwnerInfoListDialog(list: MutableList<OwnerInfo>) {
        // Missing owner names show as empty entries, so the positions still match list.
        val nameList: MutableList<String> = list.map { it.name ?: "" }.toMutableList()
        CommonSelectDialog.Builder(this)
                .title("请选择货主")
                .items(nameList)
                .itemsCallbackSingleChoice (ownerSelectIndex,{ _, _, which, _ ->
                    ownerSelectIndex = which
                    // Passes both the index and the owner id, in the same order as the category
                    // filter does.
                    goodsAgentListFragment.setFilterId(ownerSelectIndex, list[ownerSelectIndex].ownerId)
                })
                .show()
    }
}
