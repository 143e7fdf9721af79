/*
 * Hosts the common-goods selection screen by building one CommonGoodsSelectFragment page for each
 * enabled goods mode. It wires a ViewPager and a segmented tab bar so that moving either one moves
 * the other. fragmentList and titleList are filled in step, so pager position i always matches tab
 * i. The toolbar's confirm button asks every page to store its checked goods and then closes the
 * screen, while getAllTotalCheckStatesCount adds up the checked counts across the pages.
 */
package cn.evretra.android.saas.sales.ui.module.settings.goods

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.widget.FragmentAdapter
import cn.evretra.android.saas.sales.util.SalesSettingsUtils
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import kotlinx.android.synthetic.main.activity_common_goods_select.*

/**
 * 设置常用商品
 *
 */
class CommonGoodsSelectActivity : ToolbarActivity() {

    // Set only when self-operated goods are enabled; because it is lateinit, reading it in any
    // other case throws.
    private lateinit var selfFragment: CommonGoodsSelectSelfFragment

    // Stays null unless agent-sale goods are enabled.
    private var agentFragment: CommonGoodsSelectAgentFragment? = null

    //Tab集合
    private val fragmentList = arrayListOf<CommonGoodsSelectFragment<*>>()

    // Tab titles, added in the same order as fragmentList so that positions line up.
    private val titleList = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_goods_select)
        initToolbar()

        // 判断是否开启自营
        if (SalesSettingsUtils.isOpenGoodsSelf()) {
            // The self-operated page is added first, so when both modes are on it sits at position
            // 0 and the agent page at 1.
            selfFragment = CommonGoodsSelectSelfFragment.newInstance("自营")
            fragmentList.add(selfFragment)
            titleList.add("自营")
        }

        if (SalesSettingsUtils.isOpenGoodsAgent()) {
            val agent = CommonGoodsSelectAgentFragment.newInstance("代卖")
            agentFragment = agent
            fragmentList.add(agent)
            titleList.add("代卖")
        }

        view_pager.adapter = FragmentAdapter(supportFragmentManager, fragmentList)
        // Keeps every other page alive off screen: two pages give a limit of 1, so neither page is
        // destroyed when switching tabs.
        view_pager.offscreenPageLimit = fragmentList.size - 1
        segment_tab_layout.setTabData(titleList.toTypedArray())

        segment_tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Tab-to-pager sync; onPageSelected below does the reverse, so a swipe also
                // updates the tab.
                view_pager.currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })

        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                segment_tab_layout.currentTab = position
            }
        })

    }

    private fun initToolbar() {
        val toolbar = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null)
        toolbar.findViewById<View>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        val tvTitle = toolbar.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "设置常用商品"

        val tvConfirm = toolbar.findViewById<TextView>(R.id.toolbar_more)
        tvConfirm.text = "确定"
        tvConfirm.setTextColor(resources.getColor(R.color.colorAccent))
        tvConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each page stores its own checks before finish(). The back arrow only calls
                // finish(), so nothing is stored on that path.
                fragmentList.forEach {
                    it.setGoodsTotalCheckStates()
                }
                finish()
            }
        })

        toolbar.findViewById<TextView>(R.id.toolbar_save).visibility = View.GONE

        setToolbarContainer(toolbar)
    }

    // Adds up getSingleTotalCheckStatesCount from each page; it returns 0 when no mode is enabled.
    fun getAllTotalCheckStatesCount(): Int {
        var totalCheckStatesCount = 0
        fragmentList.forEach {
            totalCheckStatesCount += it.getSingleTotalCheckStatesCount()
        }
        return totalCheckStatesCount
    }
}
