/*
 * Shows sales history as five tabbed SalesOrderListFragment pages, each created with a status code
 * and one shared SearchEntity. Typing in the search box writes the keyword into that entity and
 * makes every fragment reload and query again. The filter button opens
 * SalesOrderListSearchActivity with the entity; the edited copy it returns replaces searchEntity
 * and is pushed to every fragment. On creation it also requests the business-open state and stores
 * its fields, mostly print settings, in SpUtils.
 */
package cn.evretra.android.saas.sales.ui.module.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.OpenFileWork
import cn.evretra.android.saas.sales.entity.SearchEntity
import cn.evretra.android.saas.sales.service.OpenFileService
import cn.evretra.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_sales_order_list.*

import java.util.ArrayList

/**
 * 销售历史列表
 */
class SalesOrderListActivity : ToolbarActivity() {
    private val mFragments = ArrayList<SalesOrderListFragment>()
    /**
     * Titles pair with mFragments by position, so the order here must match the order of the
     * newInstance calls below.
     */
    private val mTitles = listOf("全部", "已销售", "已预售", "草稿单", "已撤销")

    /**
     * The same instance goes to every fragment at creation; onActivityResult swaps in a
     * deserialized copy and hands that to each fragment through reLoad.
     */
    var searchEntity = SearchEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_order_list)
        setToolbarTitle("销售历史")

        // The first argument is the fragment's status code, with "" for the first tab; position i
        // is shown under mTitles[i].
        mFragments.add(SalesOrderListFragment.newInstance("", searchEntity))
        mFragments.add(SalesOrderListFragment.newInstance("0", searchEntity))
        mFragments.add(SalesOrderListFragment.newInstance("10", searchEntity))
        mFragments.add(SalesOrderListFragment.newInstance("3", searchEntity))
        mFragments.add(SalesOrderListFragment.newInstance("7", searchEntity))//7已撤销

        val pager = viewPager
        pager.adapter = ViewPagerAdapter(supportFragmentManager, mTitles, mFragments)
        // A limit of size - 1, which is 4 here, keeps all five fragments alive, so the loops below
        // can reach pages that are off screen.
        pager.offscreenPageLimit = mFragments.size - 1
        pager.currentItem = 0
        slidingTabLayout.setViewPager(pager)

        //请求营业状态信息
        requestOpenFileState()

        tv_filter.visibility = View.VISIBLE
        // Opens the filter screen with request code 0, which is the code onActivityResult checks.
        tv_filter.setOnClickListener {
            val intent = Intent(this@SalesOrderListActivity, SalesOrderListSearchActivity::class.java)
            intent.putExtra("intent_search_entity", searchEntity)
            startActivityForResult(intent, 0)
        }


        et_search.hint = "搜索流水号/客户名称"
        // There is no debounce, so every edit makes all five fragments reload and call
        // onLoad(false).
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Writes into the current searchEntity in place, which is the instance fragments
                // received on creation or from the last reLoad.
                searchEntity.word = et_search.text.toString()
                for (it in mFragments) {
                    it.reLoad(searchEntity)
                    it.onLoad(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

    }

    /**
     * Copies each OpenFileWork field into SpUtils under a fixed key; code that reads these values
     * must use the same strings, including the three keys without the sp_ prefix.
     */
    private fun requestOpenFileState() {
        //请求营业状态信息
        OpenFileService.checkWork().compose(ResponseTransformer.transform()).compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<OpenFileWork>() {
                    // Returns false, so the observer's toast option stays off for this request.
                    override fun showToast(): Boolean = false

                    override fun onSucceed(t: OpenFileWork?) {
                        SpUtils.put("sp_working", t!!.isWork)
                        SpUtils.put("sp_tdate", t.openDate)
                        SpUtils.put("sp_open_id", t.openId)
                        SpUtils.put("sp_open_is_first", t.isFirst)
                        SpUtils.put("sp_print_set", t.printSet)
                        SpUtils.put("sp_print_num", t.printNum)
                        SpUtils.put("printCommissionSet", t.printCommissionSet)
                        SpUtils.put("sp_print_price_set", t.printPriceSet)
                        SpUtils.put("sp_print_total_set", t.printTotalSet)
                        SpUtils.put("sp_print_batch_set", t.printBatchSet)
                        SpUtils.put("sp_print_level_set", t.printLevelSet)
                        SpUtils.put("sp_print_source_set", t.printSourceSet)
                        SpUtils.put("sp_print_owner_set", t.printOwnerSet)
                        SpUtils.put("sp_print_foot_set", t.printFootSet)
                        SpUtils.put("sp_print_head_set", t.printHeadSet)
                        SpUtils.put("sp_is_merge_goods", t.isMergeGoods)
                        SpUtils.put("sp_print_serial", t.printSerial)
                        SpUtils.put("sp_print_tare_set", t.printTareSet)
                        SpUtils.put("sp_print_type", t.printerType)
                        SpUtils.put("isShowProfit", t.isShowProfit)
                        SpUtils.put("sp_print_short_name", t.isShowProductShortName)//简称

                    }
                })
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            // The returned entity replaces searchEntity, and later keyword edits then change this
            // new instance; this path calls only reLoad, while the text watcher also calls
            // onLoad(false).
            searchEntity = data.getSerializableExtra("intent_search_entity") as SearchEntity
            for (it in mFragments) {
                it.reLoad(searchEntity)
            }
        }
    }

}
