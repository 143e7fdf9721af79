/*
 * Manager screen that lists relay activities under five status tabs, with search, a filter and a
 * create button. Each tab is a SolitaireManagerFragment built with its own status argument and the
 * shared searchEntity. A change in the search text reloads only the visible tab. Results from the
 * filter screen or the create screen reload every tab, and reLoad receives true only for the
 * visible one. fragmentList is indexed by pager position throughout.
 */
package cn.evretra.android.saas.sales.ui.module.mall.solitaire

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.common.http.flowable.RxHelper
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.ui.view.ClearEditText
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SolitaireManagerFilterEntity
import cn.evretra.android.saas.sales.ui.module.mall.order.OrderListActivity
import cn.evretra.android.saas.sales.ui.view.SlidingTabLayout2
import cn.evretra.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.evretra.android.saas.sales.util.StatusBarUtils
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.BackpressureStrategy
import io.reactivex.functions.Consumer

class SolitaireManagerActivity : ToolbarActivity() {

    /**
     * Index equals pager position; the search callback and onActivityResult both look fragments up
     * by currentItem.
     */
    private val fragmentList = ArrayList<SolitaireManagerFragment>()
    /**
     * Pairs by index with the five fragments added in initView, so the two must stay in the same
     * order and count.
     */
    private val titles = listOf("全部", "进行中", "未开始", "已暂停", "已结束")
    /**
     * The current filter. newInstance receives the starting object, so later replacements reach
     * fragments only through reLoad.
     */
    private var searchEntity = SolitaireManagerFilterEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarTextColor(this, true)
        setContentView(R.layout.activity_solitaire_manager)
        initView()
        initToolBarView()

    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_filter).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_filter).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                // Opens the filter screen with the current filter so it can prefill it.
                SolitaireManagerFilterActivity.start(this@SolitaireManagerActivity, searchEntity)
            }

        })

        findViewById<ClearEditText>(R.id.et_search).hint = "搜索活动标题"
        // Subscribed before fragmentList is filled; skipInitialValue drops the starting text, so
        // the first event comes only after the user types.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search))
                .skipInitialValue()
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(RxHelper.ioMainThread())
                .compose(bindUntilDestroy())
                .subscribe(object: Consumer<CharSequence> {
                    override fun accept(t: CharSequence) {
                        // Reloads only the visible page with the new text and the current filter,
                        // passing true; the other pages are not reloaded here.
                        fragmentList[findViewById<ViewPager>(R.id.view_pager).currentItem].reLoad(t.toString(), searchEntity, true)
                    }

                })
        // The first tab gets a null status and each later tab its own status string, in the same
        // order as titles.
        fragmentList.add(SolitaireManagerFragment.newInstance(null, searchEntity))
        fragmentList.add(SolitaireManagerFragment.newInstance("1", searchEntity))
        fragmentList.add(SolitaireManagerFragment.newInstance("0", searchEntity))
        fragmentList.add(SolitaireManagerFragment.newInstance("2", searchEntity))
        fragmentList.add(SolitaireManagerFragment.newInstance("3", searchEntity))
        findViewById<ViewPager>(R.id.view_pager).adapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        // With five fragments the limit is 4, which keeps every page alive.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = fragmentList.size - 1
        findViewById<SlidingTabLayout2>(R.id.tab_layout).setViewPager(findViewById(R.id.view_pager))
        findViewById<ViewPager>(R.id.view_pager).currentItem = 0
        findViewById<SlidingTabLayout2>(R.id.tab_layout).currentTab = 0
        findViewById<ImageView>(R.id.iv_add).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val intent = Intent(activity, SolitaireCreateActivity::class.java)
                // The request code is matched in onActivityResult to refresh the lists after a
                // successful create.
                startActivityForResult(intent, 4408)
            }

        })
    }

    private fun initToolBarView() {

        val toolBarView = LayoutInflater.from(this).inflate(R.layout.view_toolbar_solitaire_manager, null)
        val tvOrder = toolBarView.findViewById<View>(R.id.tv_order) as TextView
        val ivBack = toolBarView.findViewById<View>(com.iyuhu.trade.erp.R.id.iv_back) as ImageView
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }

        })
        tvOrder.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                val intent = Intent(activity, OrderListActivity::class.java)
                // OrderListActivity reads the "mType" extra; this screen always passes 2.
                intent.putExtra("mType", 2)
                startActivity(intent)
            }

        })
        setToolbarContainer(toolBarView, false)
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.whilte))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A filter result replaces searchEntity from the "intent_search_entity" extra, and every
        // page is then reloaded with the current search text.
        if (requestCode == 4403 && resultCode == Activity.RESULT_OK) {
            data?.let {
                searchEntity = it.getSerializableExtra("intent_search_entity") as SolitaireManagerFilterEntity
                for (i in 0 until fragmentList.size) {
                    // Only the page at the pager's current index gets true; on tab 2, page 2 gets
                    // true and pages 0, 1, 3 and 4 get false.
                    if (i == findViewById<ViewPager>(R.id.view_pager).currentItem) {
                        fragmentList[i].reLoad(findViewById<ClearEditText>(R.id.et_search).text.toString(), searchEntity, true)
                    } else {
                        fragmentList[i].reLoad(findViewById<ClearEditText>(R.id.et_search).text.toString(), searchEntity, false)
                    }
                }
            }

        } else if (requestCode == 4408 && resultCode == Activity.RESULT_OK) {
            /*活动创建成功之后*/
            for (i in 0 until fragmentList.size) {
                // Same reload loop as for the filter result, but searchEntity is kept as it is, so
                // the current filter and search text still apply.
                if (i == findViewById<ViewPager>(R.id.view_pager).currentItem) {
                    fragmentList[i].reLoad(findViewById<ClearEditText>(R.id.et_search).text.toString(), searchEntity, true)
                } else {
                    fragmentList[i].reLoad(findViewById<ClearEditText>(R.id.et_search).text.toString(), searchEntity, false)
                }
            }
        }
    }
}
