/*
 * Shows the goods of one warehouse in a view pager and keeps the goods items the caller had
 * already picked. onCreate reads the warehouse id and any picked items from the launching intent,
 * then pages a GoodsSelfListFragment built for that warehouse. Two loaders fetch category or owner
 * statistics from StockService, cache the result in a field and open a single-choice dialog. A
 * choice is kept as an index and passed to a page fragment as its filter id, and that index is
 * preselected the next time the dialog opens.
 */
package cn.evretra.android.saas.sales.ui.module.stock

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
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
import kotlinx.android.synthetic.main.activity_stock_good_list.*

class StockGoodListActivity : ToolbarActivity() {

    // Position of the last chosen category row. It starts at 0, so the first row is preselected
    // until the user picks another.
    private var categorySelectIndex: Int = 0
    private lateinit var fragmentAdapter: FragmentAdapter
    private val fragmentList = ArrayList<Fragment>()
    private val titleList = ArrayList<String>()
    private var ownerSelectIndex: Int = 0
    // Goods items passed in through the intent. onCreate clears and refills this list.
    var salesOrderItemList = ArrayList<GoodsItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_good_list)
        setToolbarTitle("商品列表")
        val warehouseId = intent.getStringExtra("warehouseId")
        // Clearing first makes the list hold exactly the intent's items, with nothing left from
        // before.
        salesOrderItemList.clear()

        // Unchecked cast. The caller may put an ArrayList of GoodsItem under "selectedList", and
        // a missing extra leaves the list empty.
        val selectedList = intent.getSerializableExtra("selectedList") as? ArrayList<GoodsItem>
        salesOrderItemList.addAll(selectedList.orEmpty())

        // start always puts this extra. If an intent lacks it, the !! throws NullPointerException.
        fragmentList.add(GoodsSelfListFragment.newInstance("自营", warehouseId!!))

        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList)
        view_pager.adapter = fragmentAdapter
        // Size minus one keeps every page alive. With one fragment this is 0, which ViewPager
        // raises to its default of 1.
        view_pager.offscreenPageLimit = fragmentList.size - 1
        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList)
        view_pager.adapter = fragmentAdapter
        view_pager.offscreenPageLimit = fragmentList.size - 1
    }

    private fun loadCategoryList(warehouseId: String) {
        StockService.catStat(warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<GoodsCategory>>() {
                    override fun onSucceed(t: ListData<GoodsCategory>?) {
                        // A null response body makes the !! throw here.
                        val data = t!!
                        // Clearing before addAll replaces the cache, so repeated loads don't stack
                        // duplicate categories.
                        categoryList.clear()
                        categoryList.addAll(data.list)
                        showCategoryListDialog(categoryList)
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }
                })
    }

    private fun showCategoryListDialog(categoryList: List<GoodsCategory>) {
        // Rows follow categoryList order, so the picked position indexes the same category.
        val list = categoryList.map { return@map it.name }
        // On a pick, the position is stored and that category's catId goes to the first page
        // through setFilterId2. For example, picking the third row stores 2.
        CommonSelectDialog.Builder(this)
                .title("请选择分类")
                .items(list)
                .itemsCallbackSingleChoice(categorySelectIndex) { dialog, itemView, which, text ->
                    categorySelectIndex = which
                    (fragmentList[0] as GoodsSelfListFragment).setFilterId2(categoryList[categorySelectIndex].catId)
                }
                .show()
    }

    private var categoryList = ArrayList<GoodsCategory>()
    private var ownerInfoList = ArrayList<OwnerInfo>()

    private fun loadOwnerInfoList(warehouseId: String) {
        StockService.ownerStat(warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<OwnerInfo>>() {
                    override fun onSucceed(t: List<OwnerInfo>?) {
                        // The cast needs the delivered list to be an ArrayList. Any other List
                        // type throws ClassCastException.
                        ownerInfoList = t!! as ArrayList<OwnerInfo>
                        showOwnerInfoListDialog(t)
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }
                })
    }

    // Works like the category dialog, but passes the picked owner's ownerId to the page at index
    // 1, cast to GoodsAgentListFragment.
    private fun showOwnerInfoListDialog(ownerInfoList: List<OwnerInfo>) {
        val list = ownerInfoList.map { return@map it.name }
        CommonSelectDialog.Builder(this)
                .title("请选择货主")
                .items(list)
                .itemsCallbackSingleChoice(ownerSelectIndex) { dialog, itemView, which, text ->
                    ownerSelectIndex = which
                    (fragmentList[1] as GoodsAgentListFragment).setFilterId2(ownerInfoList[ownerSelectIndex].ownerId)
                }
                .show()
    }

    companion object {
        /**
         * Starts for result with request code 0x1014, which the caller can match in
         * onActivityResult. The context must be an Activity, or the cast throws
         * ClassCastException.
         */
        fun start(context: Context, warehouseId: String)  {
            val intent = Intent(context, StockGoodListActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            (context as Activity).startActivityForResult(intent, 0x1014)
        }
    }
}
