/*
 * Builds a screen of purchase-order print toggles from a settings object fetched at load, and
 * saves each toggle change back one field at a time. onLoad fetches the settings, stores them and
 * calls refreshUi, which adds three titled, rounded sections of switch rows to mContainer and then
 * links a three-tab bar with the scroll view in both directions. Tab taps scroll to the section
 * title views kept in mProductTopView and mOtherTopView, and scrolling picks the tab through
 * setTabLayoutAttr, which shares initPosition with the tap handler. A single mFlag lets only one
 * save request run at a time.
 */
package cn.evretra.android.saas.sales.ui.module.printf

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.BuyPrintSetting
import cn.evretra.android.saas.sales.entity.TabEntity
import cn.evretra.android.saas.sales.service.SystemConfigService
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.HttpObserver
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import kotlinx.android.synthetic.main.activity_buy_order_print_setting.*

/**
 * 采购单打印设置
 */
class BuyOrderPrintSettingActivity : ProgressActivity() {

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("采购单打印设置")
    }

    override fun onCreateContentResId(): Int = R.layout.activity_buy_order_print_setting

    // The request is bound to the activity's lifetime; only on success is the result stored and
    // the screen built.
    override fun onLoad() {
        SystemConfigService.getBuyPrintSet()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<BuyPrintSetting>())
                .subscribe(object : HttpObserver<BuyPrintSetting>() {
                    override fun onSucceed(t: BuyPrintSetting) {
                        mBuySetting = t
                        refreshUi()
                    }
                })
    }

    // Stays null until the first successful load; refreshUi adds rows only when it is non-null.
    private var mBuySetting: BuyPrintSetting? = null


    // The order of these titles matches the tab positions 0, 1 and 2 handled in onTabSelect and
    // setTabLayoutAttr.
    private val mTitles = arrayOf("订单设置", "商品设置", "其他设置")
    private val mTabEntities = ArrayList<CustomTabEntity>()
    // Index of the selected tab, written by both the tap handler and setTabLayoutAttr so that
    // scroll events do not reselect the same tab.
    var initPosition = 0
    private fun refreshUi() {
        // A switch starts checked only when its server value equals "1"; a null section or any
        // other value leaves it unchecked. The third argument is the column name that save sends,
        // and the last row of each section passes isLast.
        mBuySetting?.let { setting ->
            val orderTitleView = createTabTitleView("订单设置")
            mContainer.addView(orderTitleView)
            val orderContainer = createContainer()
            mContainer.addView(orderContainer)
            createContentView("单号", setting.orderSet?.orderNoSet == "1", "order_no_set", orderContainer)
            createContentView("批次号", setting.orderSet?.batchSet == "1", "batch_set", orderContainer)
            createContentView("供应商", setting.orderSet?.supplierSet == "1", "supplier_set", orderContainer)
            createContentView("门店", setting.orderSet?.shopSet == "1", "shop_set", orderContainer)
            createContentView("采购员", setting.orderSet?.buyerSet == "1", "buyer_set", orderContainer)
            createContentView("日期", setting.orderSet?.tdateSet == "1", "tdate_set", orderContainer, true)

            val productTitleView = createTabTitleView("商品设置")
            mContainer.addView(productTitleView)
            // Kept so that tab taps and the scroll listener can read this title's top offset.
            mProductTopView = productTitleView
            val productContainer = createContainer()
            mContainer.addView(productContainer)
            createContentView("数量", setting.productSet?.packageSet == "1", "packageSet", productContainer)
            createContentView("重量", setting.productSet?.weightSet == "1", "weightSet", productContainer)
            createContentView("单价", setting.productSet?.priceSet == "1", "priceSet", productContainer)
            createContentView("佣金", setting.productSet?.commissionSet == "1", "commissionSet", productContainer)
            createContentView("小计", setting.productSet?.productTotalAmountSet == "1", "product_total_amount_set", productContainer)
            createContentView("合计", setting.productSet?.allProductTotalAmountSet == "1", "all_product_total_amount_set", productContainer, true)

            val otherTitleView = createTabTitleView("其他设置")
            mContainer.addView(otherTitleView)
            mOtherTopView = otherTitleView
            val otherContainer = createContainer()
            mContainer.addView(otherContainer)
            createContentView("本单总金额", setting.otherSet?.totalAmountSet == "1", "total_amount_set", otherContainer)
            createContentView("付款方式", setting.otherSet?.payTypeSet == "1", "pay_type_set", otherContainer)
            createContentView("备注", setting.otherSet?.noteSet == "1", "note_set", otherContainer)
            createContentView("采购垫付费用", setting.otherSet?.buyOtherAmountSet == "1", "buy_other_amount_set", otherContainer)
            createContentView("采购费用", setting.otherSet?.otherAmountSet == "1", "other_amount_set", otherContainer, true)
        }
        // The tab bar is shown only after the settings have arrived.
        tb_type.visibility = View.VISIBLE

        for (item in mTitles) {
            mTabEntities.add(TabEntity(item))
        }

        tb_type.setTabData(mTabEntities)
        tb_type.currentTab = 0
        tb_type.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                when (position) {
                    0 -> scroll_view.scrollTo(0, 0)
                    // post defers the scroll until layout has run, so the title's top is measured;
                    // a null product title falls back to offset 0.
                    1 -> scroll_view.post { scroll_view.scrollTo(0, mProductTopView?.top ?: 0) }
                    2 -> scroll_view.post { scroll_view.scrollTo(0, mOtherTopView!!.top) }
                }
                initPosition = position
            }

            override fun onTabReselect(position: Int) {
            }

        })
        // Picks the tab from scrollY. For example, with the product title at top 600 and the other
        // title at 1400, scrollY 800 selects tab 1. If any part of the last "other" row is
        // visible, it selects tab 2 even though the other title has not been reached. Below 600,
        // it selects tab 0.
        scroll_view.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val mScrollBounds = Rect()
            if (scrollY >= mProductTopView!!.top && scrollY < mOtherTopView!!.top) {
                if (mLastView!!.getLocalVisibleRect(mScrollBounds)) {
                    setTabLayoutAttr(2)
                } else {
                    setTabLayoutAttr(1)
                }
            } else if (scrollY >= mOtherTopView!!.top) {
                setTabLayoutAttr(2)
            } else {
                setTabLayoutAttr(0)
            }
        }
    }


    private var mLastView: View? = null
    var mProductTopView: View? = null
    var mOtherTopView: View? = null

    private fun setTabLayoutAttr(position: Int) {
        // Changes the tab only when the index differs, so repeated scroll events within one
        // section do nothing.
        if (initPosition != position) {
            initPosition = position
            tb_type.currentTab = initPosition
        }
    }


    // Builds a white, vertical card with rounded corners. The layout params -1 and -2 mean
    // match-parent width and wrap-content height, with 12dp side margins.
    private fun createContainer(): RoundLinearLayout {
        val root = RoundLinearLayout(this)
        root.delegate.cornerRadius = DensityUtil.dip2px(this, 12f)
        root.setRvBackgroundColor(Color.WHITE)
        root.orientation = LinearLayout.VERTICAL
        val lp = LinearLayout.LayoutParams(-1, -2)
        lp.leftMargin = DensityUtil.dip2px(this, 12f)
        lp.rightMargin = DensityUtil.dip2px(this, 12f)
        root.layoutParams = lp
        return root
    }

    // Adds one 48dp row to parent. Clicks are taken by view_mask, and the switch is not flipped
    // here. save sends the inverse of the current state, and the switch changes only if the server
    // succeeds.
    private fun createContentView(content: String, flag: Boolean, fieldName: String, parent: ViewGroup, isLast: Boolean = false) {
        val dp = DensityUtil.dip2px(this, 48f)
        val root = layoutInflater.inflate(R.layout.item_buy_print_setting, null)
        val tvName = root.findViewById<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
        val sv = root.findViewById<Switch>(R.id.sv)
        val view_mask = root.findViewById<View>(R.id.view_mask)
        tvName.text = content
        sv.isChecked = flag
        view_mask.setOnClickListener {
            save(fieldName, !sv.isChecked, sv)
        }
        val lp = LinearLayout.LayoutParams(-1, dp)
        lp.leftMargin = DensityUtil.dip2px(this, 12f)
        // The last row of a section gets no bottom divider background.
        if (isLast) {
            root.setBackgroundResource(0)
        } else {
            root.setBackgroundResource(R.drawable.bg_transparent_line_bottom)
        }
        root.setPadding(0, 0, DensityUtil.dip2px(this, 12f), 0)
        parent.addView(root, lp)
        // This row becomes mLastView, which the scroll listener tests for visibility.
        if (fieldName == "other_amount_set") { //其他设置是最后一个值
            mLastView = root
        }
    }

    // Builds a section heading that is 42dp high, with a 24dp left margin and a 12dp top margin.
    private fun createTabTitleView(text: String): TextView {
        val root = TextView(this)
        root.text = text
        root.textSize = 15f
        root.setTextColor(resources.getColor(R.color.color_6b7280))
        root.gravity = Gravity.CENTER_VERTICAL
        val lp = LinearLayout.LayoutParams(-1, DensityUtil.dip2px(this, 42f))
        lp.leftMargin = DensityUtil.dip2px(this, 24f)
        lp.topMargin = DensityUtil.dip2px(this, 12f)
        root.layoutParams = lp
        return root
    }

    // True while a save request is running; taps are ignored until the request succeeds or fails.
    private var mFlag = false
    private fun save(setColumn: String, isOpen: Boolean, switch: Switch) {
        if (mFlag) return
        mFlag = true
        // Sends "1" for on and "0" for off, the same values refreshUi compares against.
        SystemConfigService.saveBuyPrintSet(setColumn, if (isOpen) "1" else "0")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<Any>())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any) {
                        // The switch shows the new state only after the server confirms it.
                        switch.isChecked = isOpen
                        mFlag = false
                    }

                    override fun onFailed(e: Throwable, errMsg: String) {
                        // On failure the switch keeps its old state, and clearing the flag allows
                        // another attempt.
                        mFlag = false
                    }
                })
    }

}
