/*
 * Shows two order lists, mall orders and solitaire orders, as fragments stacked in one container
 * and switched by two tabs in a custom toolbar. mType records the active tab: 1 is the mall tab
 * and 2 is the solitaire tab. It is saved across recreation and drives which fragment is shown,
 * which tab underline is visible and whether the scan icon appears. The scan icon opens
 * ScanActivity with request code 4389, and a successful scan refreshes the mall list.
 */
package cn.evretra.android.saas.sales.ui.module.mall.order

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.module.mall.scan.ScanActivity
import cn.evretra.android.saas.sales.util.StatusBarUtils

class OrderListActivity : ToolbarActivity() {
    private lateinit var line1: View
    private lateinit var line2: View
    private lateinit var imgScan: ImageView
    private var mType = 1
    private lateinit var mSolitaireOrderFragment: SolitaireOrderFragment
    private lateinit var mMallOrderFragment: MallOrderFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtils.setStatusBarTextColor(this, true)
        setContentView(R.layout.activity_order_list2)
        // A saved value wins over the launch extra, so after recreation the user stays on the tab
        // they left; with neither present it defaults to 1.
        mType = savedInstanceState?.getInt("mType", 1) ?: intent.getIntExtra("mType", 1)
        // Fragments are set up before the toolbar, so both lateinit fragment fields are assigned
        // before any tab listener can run.
        initFragment()
        initToolbar()
    }

    private fun initToolbar() {
        val view = LayoutInflater.from(this).inflate(R.layout.view_toolbar_lujia_order_list, null)
        view.findViewById<View>(com.iyuhu.trade.erp.R.id.iv_back).setOnClickListener {
            finish()
        }
        imgScan = view.findViewById(R.id.img_scan)

        line1 = view.findViewById(R.id.tab_line_1)
        line2 = view.findViewById(R.id.tab_line_2)

        val view1 = view.findViewById<View>(R.id.view_tab1)
        view1.setOnClickListener {
            // Skipping the already active tab avoids an empty hide/show transaction and redundant
            // visibility changes.
            if (mType != 1) {
                mType = 1
                imgScan.visibility = View.VISIBLE
                line1.visibility = View.VISIBLE
                line2.visibility = View.GONE
                supportFragmentManager.beginTransaction().hide(mSolitaireOrderFragment)
                    .show(mMallOrderFragment).commit()
            }
        }
        val view2 = view.findViewById<View>(R.id.view_tab2)
        view2.setOnClickListener {
            if (mType != 2) {
                mType = 2
                imgScan.visibility = View.GONE
                line1.visibility = View.GONE
                line2.visibility = View.VISIBLE
                supportFragmentManager.beginTransaction().hide(mMallOrderFragment)
                    .show(mSolitaireOrderFragment).commit()
            }
        }
        // Any mType other than 1 shows the second underline, while the scan icon below is hidden
        // only when mType is exactly 2.
        if (mType == 1) {
            line1.visibility = View.VISIBLE
            line2.visibility = View.GONE

        } else {
            line2.visibility = View.VISIBLE
            line1.visibility = View.GONE
        }
        imgScan.visibility = if (mType == 2) View.GONE else View.VISIBLE

        //跳转到扫描页面
        imgScan.setOnClickListener {
            val intent = Intent(this@OrderListActivity, ScanActivity::class.java)
            startActivityForResult(intent, 4389)
        }
        setToolbarContainer(view)
        // The toolbar view is handed to the base class first, and only then is appBarLayout given
        // a white background.
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.whilte))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This pairs with the savedInstanceState read in onCreate, so the active tab survives
        // rotation or process recreation.
        outState.putInt("mType", mType)
    }

    private fun initFragment() {
        // After recreation, the fragment manager has already re-added the fragments under these
        // tags. Reusing them prevents a second pair from being stacked in the container.
        val restoredMall = supportFragmentManager.findFragmentByTag("mall") as? MallOrderFragment
        val restoredSolitaire = supportFragmentManager.findFragmentByTag("solitaire") as? SolitaireOrderFragment
        // Both tags must be found; if either is missing, a fresh pair is created and added.
        if (restoredMall != null && restoredSolitaire != null) {
            mMallOrderFragment = restoredMall
            mSolitaireOrderFragment = restoredSolitaire
            return
        }
        mMallOrderFragment = MallOrderFragment()
        mSolitaireOrderFragment = SolitaireOrderFragment()
        // An incoming orderNo is passed only to the mall fragment, as its "orderNo" argument.
        if (!intent.getStringExtra("orderNo").isNullOrEmpty())
            mMallOrderFragment.arguments = Bundle().apply {
                putString("orderNo", intent.getStringExtra("orderNo"))
            }
        // Both fragments are added and one is hidden. For example, with mType 2 the mall fragment
        // is hidden and the solitaire fragment is shown.
        supportFragmentManager.beginTransaction()
            .add(com.iyuhu.trade.erp.R.id.ll_container, mMallOrderFragment, "mall")
            .add(com.iyuhu.trade.erp.R.id.ll_container, mSolitaireOrderFragment, "solitaire")
            .hide(if (mType == 1) mSolitaireOrderFragment else mMallOrderFragment)
            .show(if (mType == 2) mSolitaireOrderFragment else mMallOrderFragment).commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4389 && resultCode == RESULT_OK) {
            // This runs only for the scan request and only on RESULT_OK, so a cancelled scan
            // leaves the mall list as it was.
            mMallOrderFragment.refreshData()
        }
    }

}
