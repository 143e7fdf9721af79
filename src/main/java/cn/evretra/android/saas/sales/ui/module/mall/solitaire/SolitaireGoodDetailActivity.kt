/*
 * Shows the order breakdown for one relay, with one tab per product. The relay id comes from the
 * "object_id" extra, and StoreService fetches the detail list for it. The success callback fills
 * totalEntity and builds one SolitaireGoodDetailFragment and one tab title per entry. The tab
 * listener set up in initView reads totalEntity to update the header's total number and amount.
 * initView must run before getDetailData because it is what reads relayId.
 */
package cn.evretra.android.saas.sales.ui.module.mall.solitaire

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SolitaireGoodDetailEntity
import cn.evretra.android.saas.sales.service.StoreService
import cn.evretra.android.saas.sales.ui.view.SlidingTabLayout2
import cn.evretra.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.StatusBarUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import android.support.v4.view.ViewPager

class SolitaireGoodDetailActivity: ToolbarActivity() {

    /**
     * Set only in initView from the "object_id" extra and passed unchanged to the request, so it
     * is null when the extra is absent.
     */
    private var relayId: String? = null
    /**
     * Holds one entry per tab in tab order, so a tab position indexes straight into it; it stays
     * empty until onSucceed runs.
     */
    private var totalEntity = ArrayList<SolitaireGoodDetailEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarTextColor(this, true)
        setContentView(R.layout.activity_solitaire_good_detail)
        initView()
        initToolBarView()
        getDetailData()
    }

    private fun initView() {
        relayId = intent.getStringExtra("object_id")
        val tablayout = findViewById<SlidingTabLayout2>(R.id.tab_layout)
        tablayout?.setOnTabSelectListener(object: OnTabSelectListener{
            override fun onTabSelect(position: Int) {
                // The listener exists before any data arrives, so a selection with no matching
                // entry is ignored; with 3 entries, position 3 does nothing.
                if (totalEntity.size > position) {
                    val item = totalEntity[position]
                    // Joins the entry's total number with its unit name, so number "12" and unit
                    // "kg" show as "12kg".
                    findViewById<TextView>(R.id.tv_number).text = item?.total?.number + "${item?.unit_name}"
                    // The amount is formatted by NumberUtils.toStringDecimal and then gets the
                    // currency character appended.
                    findViewById<TextView>(R.id.tv_amount).text = NumberUtils.toStringDecimal(item?.total?.amount) + "元"

                }
            }

            override fun onTabReselect(position: Int) {

            }

        })
    }

    private fun initToolBarView() {

        // Inflated without a parent because setToolbarContainer installs it into the toolbar area.
        val toolBarView = LayoutInflater.from(this).inflate(R.layout.view_toolbar_solitaire_manager, null)
        val tvTitle = toolBarView.findViewById<View>(com.iyuhu.trade.erp.R.id.tv_title) as TextView
        val tvOrder = toolBarView.findViewById<View>(R.id.tv_order) as TextView
        tvTitle.text = "商品接龙明细"
        // The manager screen also uses this layout and wires tv_order to the order list, so this
        // screen hides it.
        tvOrder.visibility = View.GONE
        val ivBack = toolBarView.findViewById<View>(com.iyuhu.trade.erp.R.id.iv_back) as ImageView
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }

        })
        setToolbarContainer(toolBarView, false)
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.whilte))
    }

    private fun getDetailData() {
        // The response is unwrapped by ResponseTransformer and tied to the activity's destroy
        // event by bindUntilDestroy before it is subscribed.
        StoreService.getRelayProductOrderDetail(relayId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<SolitaireGoodDetailEntity>?>(){
                    override fun onSucceed(t: List<SolitaireGoodDetailEntity>?) {
                        val fragmentList  = ArrayList<SolitaireGoodDetailFragment>()
                        val titleList  = ArrayList<String>()
                        // Cleared first so a repeated success replaces the tab data instead of
                        // appending after the old entries.
                        totalEntity.clear()
                        t?.let {
                            for (i in 0 until it.size) {
                                // Fills the header from the first entry so it matches tab 0, which
                                // is selected at the end of this callback.
                                if (i == 0) {
                                    val item = t[0]
                                    findViewById<TextView>(R.id.tv_number).text = item?.total?.number + "${item?.unit_name}"
                                    findViewById<TextView>(R.id.tv_amount).text = NumberUtils.toStringDecimal(item?.total?.amount) + "元"
                                }
                                // Copies the parent's unit name onto each order row, so the
                                // fragment's rows carry the unit without access to the parent
                                // entry.
                                t[i].order_list?.forEach { it.unit_name  = t[i].unit_name }
                                fragmentList.add(SolitaireGoodDetailFragment.newInstance(t[i].order_list))
                                // A null product name becomes an empty title so titleList stays
                                // the same length as fragmentList.
                                titleList.add(t[i].relay_product_name?:"")
                                totalEntity.add(t[i])
                            }
                        }
                        val viewPager = findViewById<ViewPager>(R.id.view_pager)
                        // Titles and fragments pair by index, so both lists are built in the same
                        // loop.
                        viewPager.adapter = ViewPagerAdapter(supportFragmentManager, titleList, fragmentList)
                        // Keeps every other page alive; with 4 products the limit is 3.
                        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = fragmentList.size - 1
                        // Bound after the adapter is set so the tab strip can read the pager's
                        // titles.
                        findViewById<SlidingTabLayout2>(R.id.tab_layout).setViewPager(findViewById(R.id.view_pager))
                        findViewById<ViewPager>(R.id.view_pager).currentItem = 0
                        findViewById<SlidingTabLayout2>(R.id.tab_layout).currentTab = 0
                    }

                })
    }
}
