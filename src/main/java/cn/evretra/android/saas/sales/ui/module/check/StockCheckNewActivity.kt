/*
 * Hosts a stock-check screen with two tabs: a single-item check and a whole-store check, each
 * backed by its own fragment kept in one container. The activity owns the shared warehouse and
 * date selection, pushes changes of either to both fragments, and turns the bottom-bar buttons
 * into save, submit or print calls on whichever fragment the buttons belong to. Results from
 * picker screens come back through onActivityResult and go to one fragment, picked by the request
 * code and the current tab. onCreate must run initView before initFragment, because the fragments'
 * arguments read the warehouse id and date text that initView sets.
 */
package cn.evretra.android.saas.sales.ui.module.check

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.TabEntity2
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.entity.checkx.CheckGoods
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.ui.listener.OnDateSetListener
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.ui.view.dialog.CommonConfirmDialog2
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.ClickUtils
import cn.evretra.android.saas.sales.util.CommonUtil
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.DatePickerDialogUtils
import cn.evretra.android.saas.sales.util.SpEntityUtil

import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

class StockCheckNewActivity :ToolbarActivity(){

    private lateinit var mTabLayout: CommonTabLayout
    private var warehouseId: String? = null
    /**
     * Active tab: 0 is the single-item fragment and 1 is the whole-store fragment. It always
     * starts at 0, even after a restore, matching the fragment that initFragment shows.
     */
    private var type=0
    /**
     * Both fragment fields are var because initFragment swaps them for the instances the fragment
     * manager recreated, so later calls reach the fragments that are actually attached.
     */
    var checkSingleFragment=CheckSingleFragment()
    var checkAllFragment=CheckAllFragment()
    private val customTabEntities = ArrayList<CustomTabEntity>()
    /**
     * initView comes first because it sets warehouseId, the date text and mTabLayout, and
     * initFragment reads all three.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_check_new)
        initView()
        initFragment()
        cal()
    }

    private fun cal() {
        CommonUtil.calOperatorButtonWidth(this,findViewById(R.id.tv_draft))
        CommonUtil.calOperatorButtonWidth(this,findViewById(R.id.tv_submit))
        CommonUtil.calOperatorButtonWidth(this,findViewById(R.id.tv_print))
        CommonUtil.calOperatorButtonWidth(this,findViewById(R.id.tv_draft_all))
        CommonUtil.calOperatorButtonWidth(this,findViewById(R.id.tv_submit_all))

    }

    /**
     * Seeds the warehouse from the saved global warehouse and the date from the stored preference
     * value, then wires the header pickers and the five bottom-bar buttons.
     */
    private fun initView(){

        initToolBarView()

        // If no global warehouse is saved this stays null, and the fragments receive a null
        // warehouseId in their arguments.
        warehouseId=SpEntityUtil.getGlobalWarehouse()?.warehouseId
        findViewById<TextView>(R.id.tv_warehouse_name).text=SpEntityUtil.getGlobalWarehouse()?.name
        findViewById<LinearLayout>(R.id.ll_warehouse).setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this, warehouseId = warehouseId)
        }

        findViewById<TextView>(R.id.tv_date).text=SpUtils.getString("sp_tdate")
        findViewById<LinearLayout>(R.id.ll_date).setOnClickListener {
            // The picker opens on the date currently shown, and a chosen date is applied to both
            // fragments so they stay in step whichever tab is visible.
            DatePickerDialogUtils.show(this, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    findViewById<TextView>(R.id.tv_date).text = date
                    checkSingleFragment.setDate(date)
                    checkAllFragment.setDate(date)

                }
            }, findViewById<TextView>(R.id.tv_date).text.toString())
        }

        // The draft and submit buttons of the single-item bar differ only in the code passed to
        // save: "3" for draft, "0" for submit. The isFastLongClick check drops a tap that follows
        // another too quickly.
        findViewById<RoundTextView>(R.id.tv_draft).setOnClickListener {
            if (!ClickUtils.isFastLongClick()) {
                checkSingleFragment.save("3")
            }
        }
        findViewById<RoundTextView>(R.id.tv_submit).setOnClickListener {
            if (!ClickUtils.isFastLongClick()) {
                checkSingleFragment.save("0")
            }
        }

        findViewById<RoundTextView>(R.id.tv_print).setOnClickListener {
            checkAllFragment.requestPrint()
        }
        findViewById<RoundTextView>(R.id.tv_draft_all).setOnClickListener {
            if (!ClickUtils.isFastLongClick()) {
                checkAllFragment.requestSave("3")
            }
        }
        // Unlike its draft button, the whole-store submit asks for confirmation first, and the
        // save with "0" happens only on the dialog's positive button.
        findViewById<RoundTextView>(R.id.tv_submit_all).setOnClickListener {
            if (!ClickUtils.isFastLongClick()) {
                showSubmitDialog()
            }
        }

    }

    /**
     * Builds a custom toolbar holding the tab strip, a back button that finishes the activity, and
     * a history button that opens StockCheckListActivity.
     */
    private fun initToolBarView() {
        val view = LayoutInflater.from(this).inflate(R.layout.view_toolbar_stock_check, null)
        mTabLayout = view.findViewById(com.iyuhu.trade.erp.R.id.tab_layout)

        view.findViewById<ImageView>(com.iyuhu.trade.erp.R.id.iv_back).setOnClickListener {
            finish()
        }

        view.findViewById<ImageView>(R.id.iv_history).setOnClickListener {
            val intent=Intent(this,StockCheckListActivity::class.java)
            startActivity(intent)
        }

        setToolbarContainer(view, false)
    }

    /**
     * Sets up the two tabs and their switch handling, then either adopts fragments restored by tag
     * or adds new ones.
     */
    private fun initFragment() {
        customTabEntities.add(TabEntity2("单品盘点", 0, 0))
        customTabEntities.add(TabEntity2("全场盘点", 0, 0))
        mTabLayout.setTabData(customTabEntities)
        mTabLayout.currentTab = 0
        mTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Reselecting the visible tab returns early, so no fragment transaction repeats
                // and the whole-store data is not requested again.
                if (position == 0) {
                    if (type == 0) {
                        return
                    }
                    type=0
                    findViewById<LinearLayout>(R.id.ll_type_single).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_type_all).visibility = View.GONE

                    supportFragmentManager.beginTransaction()
                        .hide(checkAllFragment)
                        .show(checkSingleFragment)
                        .commit()
                } else {
                    if (type == 1) {
                        return
                    }
                    type=1
                    findViewById<LinearLayout>(R.id.ll_type_single).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_type_all).visibility = View.VISIBLE

                    supportFragmentManager.beginTransaction()
                        .hide(checkSingleFragment)
                        .show(checkAllFragment)
                        .commit()

                    // Runs on each switch from tab 0 to tab 1, so the whole-store list is fetched
                    // again every time that tab is entered.
                    checkAllFragment.requestWaitCheckProductData()

                }

            }

            override fun onTabReselect(position: Int) {

            }

        })

        val restoredSingle = supportFragmentManager.findFragmentByTag("check_single") as? CheckSingleFragment
        val restoredAll = supportFragmentManager.findFragmentByTag("check_all") as? CheckAllFragment
        // Both tags must be found to count as a restore. If only one is found, fresh instances are
        // added and the one found stays in the manager.
        val restored = restoredSingle != null && restoredAll != null
        if (restored) {
            checkSingleFragment = restoredSingle!!
            checkAllFragment = restoredAll!!
            supportFragmentManager.beginTransaction()
                .hide(checkAllFragment)
                .show(checkSingleFragment)
                .commit()
            // On a restore the arguments Bundle below is not rebuilt, so the fragments keep
            // whatever arguments they were recreated with.
            return
        }

        supportFragmentManager.beginTransaction()
            .add(R.id.fr_container, checkSingleFragment, "check_single")
            .add(R.id.fr_container, checkAllFragment, "check_all")
            .hide(checkAllFragment)
            .show(checkSingleFragment)
            .commit()


        // One Bundle is shared by both fragments. It holds the warehouse id and the date text as
        // they are when initFragment runs.
        val bundle = Bundle()
        bundle.putString("warehouseId", warehouseId)
        bundle.putString("tDate", findViewById<TextView>(R.id.tv_date).text.toString())
        checkSingleFragment.arguments=bundle
        checkAllFragment.arguments=bundle

    }

    /**
     * Public so outside code can refresh the single-item summary. It updates the counted-goods
     * label and the total difference amount only while tab 0 is active, so it does nothing on tab
     * 1.
     */
    fun count() {
        if (type == 0) {
            findViewById<TextView>(R.id.tv_check_count).text = String.format("已盘商品：%s", checkSingleFragment.goodsList.size)
            findViewById<TextView>(R.id.tv_diff_total_amount).text = formatMoneyText(checkSingleFragment.getTotalDiffAmount(),true,0.66f)
        }
    }

    private fun showSubmitDialog() {
        CommonConfirmDialog2.Builder(this)
            .content("是否确定提交？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive {
                checkAllFragment.requestSave("0")
            }
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each branch casts the returned extra and hands it to one fragment. Most branches forward
        // only when the matching tab is active, so a result for the other tab is dropped.
        if (requestCode == 4097 && resultCode == Activity.RESULT_OK && data != null) {

            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            // Re-selecting the current warehouse changes nothing. Only a different id updates the
            // label and both fragments.
            if (warehouseId != warehouse.warehouseId) {
                warehouseId = warehouse.warehouseId
                findViewById<TextView>(R.id.tv_warehouse_name).text = warehouse.name
                checkSingleFragment.setWarehouseId(warehouseId)
                checkAllFragment.setWarehouseId(warehouseId)
            }

        }else if (requestCode == 4116 && resultCode == Activity.RESULT_OK && data != null) {

            val selectedList = data.getSerializableExtra("selectedList") as ArrayList<GoodsItem>
            if (type == 0) {
                checkSingleFragment.setGoodList(selectedList)
            }
        }else if (requestCode == 4356 && resultCode == Activity.RESULT_OK && data != null) {

            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            val costPrice = data.getStringExtra("CostPrice")
            if (type == 0) {
                checkSingleFragment.setBoardId(boardId, boardNumber,costPrice)
            }
        }else if (requestCode == Constant.REQUEST_CODE_GOODS_LIST_AGENT && data != null) {
            val selectedList = data.getSerializableExtra("selectedList") as ArrayList<CheckGoods>
            if (type == 1) {
                checkAllFragment.setAgentGoodList(selectedList)
            }
        }else if (requestCode == Constant.REQUEST_CODE_GOODS_LIST_SELF_BATCH && data != null) {
            val selectedList = data.getSerializableExtra("selectedList") as ArrayList<CheckGoods>
            if (type == 1) {
                checkAllFragment.setSelfBatchGoodList(selectedList)
            }
        }else if (requestCode == Constant.REQUEST_CODE_GOODS_LIST_SELF && data != null) {
            val selectedList = data.getSerializableExtra("selectedList") as ArrayList<CheckGoods>
            if (type == 1) {
                checkAllFragment.setBatchGoodList(selectedList)
            }
        }else if (requestCode == 4164) {
            if(resultCode == Activity.RESULT_OK){
                if(type == 1){
                    checkAllFragment.printStr()
                }
            }else{
                ToastUtils.show(R.string.open_bt_faile)
            }

        }
    }
}
