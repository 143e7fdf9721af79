/*
 * Lets the user pick a product category by going down a tree one level at a time, or by keyword
 * search. mLeiMuList holds the chosen path, one category per level from the root. mTabIndex is the
 * level whose children are shown. refreshTab draws one tab per level, and onLoad fetches the
 * children of the category one level above mTabIndex. Picking a leaf row or a search hit ends the
 * screen and returns the full path as "leimu_list".
 */
package cn.evretra.android.saas.sales.ui.module.product

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ListActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.R.id as ViewId
import cn.evretra.android.saas.sales.entity.LeiMu
import cn.evretra.android.saas.sales.entity.LeimuSearch
import cn.evretra.android.saas.sales.entity.TabEntity2
import cn.evretra.android.saas.sales.service.ProductService
import cn.evretra.android.saas.sales.ui.widget.LeimuAdapter
import cn.evretra.android.saas.sales.ui.widget.LeimuSearchAdapter
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.HttpObserver

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

/**
 * 选择类目
 */
class LeimuSelectActivity : ListActivity<LeimuAdapter, LeiMu>() {

    companion object {
        /**
         * leimuList is the path chosen earlier, listed from the root down. Passing null or nothing
         * opens the screen at the root with no selection.
         */
        fun start(activity: Activity, leimuList: ArrayList<LeiMu>? = null) {
            activity.startActivityForResult(Intent(activity, LeimuSelectActivity::class.java).apply {
                putExtra("leimu_list", leimuList) //初始已选中的类目列表
            }, Constant.REQUEST_CODE_LEI_MU_LIST)
        }
    }

    override fun onCreateContentResId(): Int = R.layout.activity_leimu_select

    override fun onCreateAdapter(): LeimuAdapter = LeimuAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {

        findViewById<ClearEditText>(ViewId.et_search).hint = "搜索类目"

        // The path opens at its deepest level. For example, [A, B, C] gives mTabIndex 2, so the
        // tabs read A, B, C and C's siblings are listed. An empty path gives mTabIndex 0 with a
        // single "请选择" tab.
        mLeiMuList.clear()
        val leiMuList = intent.getSerializableExtra("leimu_list") as ArrayList<LeiMu>?
        if (leiMuList != null) {
            mLeiMuList.addAll(leiMuList)
        }
        mTabIndex = if (mLeiMuList.isNotEmpty()) mLeiMuList.size - 1 else 0
        refreshTab()

        // -- 关键字搜索列表 --
        findViewById<RecyclerView>(ViewId.rv_search).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewId.rv_search).adapter = mSearchAdapter
        // A search hit returns its own fullLvList as the whole path, or an empty list when that is
        // null. mLeiMuList is not used for this.
        mSearchAdapter.setOnItemClickListener { _, _, i ->
            val intent = Intent()
            val leiMuList = ArrayList<LeiMu>()
            val leimuSearch = mSearchList[i]
            if (leimuSearch.fullLvList != null) {
                leiMuList.addAll(leimuSearch.fullLvList!!)
            }
            intent.putExtra("leimu_list", leiMuList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        findViewById<ClearEditText>(ViewId.et_search).addTextChangedListener(object : TextWatcher{
            // Empty text restores the tree pane. Any other text shows the search pane and sends a
            // query on every change. search() ignores replies for text that has since changed.
            override fun afterTextChanged(s: Editable?) {
                val content = findViewById<ClearEditText>(ViewId.et_search).text.toString()

                if (content.isEmpty()) {
                    findViewById<LinearLayout>(ViewId.ll_common).visibility = View.VISIBLE
                    findViewById<RecyclerView>(ViewId.rv_search).visibility = View.GONE
                    findViewById<TextView>(ViewId.tv_cancel).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(ViewId.ll_common).visibility = View.GONE
                    findViewById<RecyclerView>(ViewId.rv_search).visibility = View.VISIBLE
                    findViewById<TextView>(ViewId.tv_cancel).visibility = View.VISIBLE

                    search()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Cancel only swaps the panes back. The search text and the cancel button stay as they
        // are.
        findViewById<TextView>(ViewId.tv_cancel).setOnClickListener {
            findViewById<LinearLayout>(ViewId.ll_common).visibility = View.VISIBLE
            findViewById<RecyclerView>(ViewId.rv_search).visibility = View.GONE
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        val parentId = getParentId()
        LogUtils.d("parentId:${parentId}")
        ProductService.getLeiMuList(parentId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<LeiMu>>() {

                    override fun onSucceed(t: List<LeiMu>) {
                        // Highlights the category already chosen at this level, if there is one.
                        // For example, with path [A, B] and mTabIndex 1, B is highlighted. With
                        // mTabIndex 2, the index is past the end, so nothing is highlighted.
                        adapter.selectId = if (mLeiMuList.size >= mTabIndex + 1) {
                            mLeiMuList[mTabIndex].categoryId
                        } else {
                            null
                        }
                        onLoadSuccess(t)
                    }

                    override fun showProgressDialog(): Context = activity

                })
    }

    private fun getParentId(): String? {
        // The root level has no parent, so null is sent. Otherwise the parent is the category
        // chosen one level up. For example, path [A, B] with mTabIndex 1 gives A's categoryId.
        return if (mLeiMuList.size == 0 || mTabIndex == 0) {
            null
        } else {
            mLeiMuList[mTabIndex - 1].categoryId
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val leiMu = list[position]
        // A row with children cuts the path down to the levels before mTabIndex, appends the row
        // and moves one level deeper. For example, [A, B, C] at index 1, then picking X, gives [A,
        // X] at index 2. That level has no entry yet, so a "请选择" tab appears. A hasSon value of
        // null or false is treated as a leaf.
        if (leiMu.hasSon == true) {
            val leiMuList = ArrayList<LeiMu>()
            mLeiMuList.forEachIndexed { index, mu ->
                if (index < mTabIndex) {
                    leiMuList.add(mu)
                }
            }
            leiMuList.add(leiMu)
            mLeiMuList.clear()
            mLeiMuList.addAll(leiMuList)
            mTabIndex++
            refreshTab()
            onLoad(false)
        } else {
            // A leaf returns the cut-down path plus the leaf, so deeper levels from an earlier
            // choice are dropped. mLeiMuList itself is not changed.
            val leiMuList = ArrayList<LeiMu>()
            mLeiMuList.forEachIndexed { index, mu ->
                if (index < mTabIndex) {
                    leiMuList.add(mu)
                }
            }
            leiMuList.add(leiMu)
            val intent = Intent()
            intent.putExtra("leimu_list", leiMuList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * This value stays between 0 and mLeiMuList.size. It equals the size when the shown level has
     * no choice yet.
     */
    private var mTabIndex = 0

    /**
     * Index i holds the category chosen at level i of the tree.
     */
    private var mLeiMuList: ArrayList<LeiMu> = ArrayList()

    private val customTabEntities = ArrayList<CustomTabEntity>()

    /**
     * An empty name becomes a blank tab title. The extra "请选择" tab appears only when mTabIndex is
     * past the last chosen level. currentTab is set in a posted runnable, so it is applied after
     * setTabData.
     */
    private fun refreshTab() {
        customTabEntities.clear()
        mLeiMuList.forEach {
            customTabEntities.add(TabEntity2(it.name ?: "", 0, 0))
        }
        if (mLeiMuList.size - 1 < mTabIndex) {
            customTabEntities.add(TabEntity2("请选择", 0, 0))
        }
        findViewById<CommonTabLayout>(ViewId.tab_layout).setTabData(customTabEntities)
        findViewById<CommonTabLayout>(ViewId.tab_layout).post(object : Runnable {
            override fun run() {
                findViewById<CommonTabLayout>(ViewId.tab_layout).currentTab = mTabIndex
            }
        })
        findViewById<CommonTabLayout>(ViewId.tab_layout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {

            }

            // Picking the "请选择" tab does nothing. Picking an earlier tab only moves mTabIndex and
            // reloads; the deeper entries stay until the next row click cuts them off.
            override fun onTabSelect(position: Int) {
                if (position <= mLeiMuList.size - 1) {
                    mTabIndex = position
                    onLoad(false)
                }
            }
        })
    }

    /**
     * This list is owned here and shared with mSearchAdapter. It is changed in place, so the
     * adapter always sees the current contents.
     */
    private var mSearchList: ArrayList<LeimuSearch> = ArrayList()
    private var mSearchAdapter: LeimuSearchAdapter = LeimuSearchAdapter(mSearchList)

    private fun search() {
        val keyword = findViewById<ClearEditText>(ViewId.et_search).text.toString()
        ProductService.queryCategoryByKeyword(keyword)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<LeimuSearch>>() {

                    override fun onSucceed(t: List<LeimuSearch>?) {
                        // A response whose keyword no longer matches the current text is
                        // ignored, so only results for the current text are shown.
                        if (keyword != findViewById<ClearEditText>(ViewId.et_search).text.toString()) {
                            return
                        }
                        mSearchAdapter.keyword = keyword
                        // A null reply clears the list, so no stale hits stay on screen.
                        mSearchList.clear()
                        if (t != null) {
                            mSearchList.addAll(t)
                        }
                        mSearchAdapter.notifyDataSetChanged()
                    }

                    override fun showProgressDialog(): Context = activity

                })
    }

}
