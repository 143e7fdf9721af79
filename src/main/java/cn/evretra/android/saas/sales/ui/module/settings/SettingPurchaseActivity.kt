/*
 * Shows and edits purchase settings on one scrolling page split into three sections, with a tab
 * strip kept in step with the scroll position. onInit fills labels and switches from
 * PurchaseSettingsUtils and SpUtils, and wires the click and toggle handlers. onLoad builds the
 * tabs and links them to the scroll view. Each switch writes its flag to PurchaseSettingsUtils and
 * then sends the whole systemSettings object through updatePurchaseSettings. Results from child
 * screens come back through onActivityResult, which updates the stored warehouse or the type and
 * mode labels, while initPosition is shared by the tab and scroll listeners.
 */
package cn.evretra.android.saas.sales.ui.module.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ProgressActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.TabEntity
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.service.SystemConfigService
import cn.evretra.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.PurchaseSettingsUtils

import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

import kotlinx.android.synthetic.main.activity_setting_purchase.*

class SettingPurchaseActivity : ProgressActivity() {

    // Tab titles, one per section, in the same order as the positions 0, 1 and 2 handled in
    // onTabSelect and setTabLayoutAttr.
    private val mTitles = arrayOf(
        "常用设置",
        "商品设置",
        "单据设置"
    )
    // Filled from mTitles in onLoad and handed to tb_type.
    private val mTabEntities = ArrayList<CustomTabEntity>()

    override fun onCreateContentResId(): Int {
        return R.layout.activity_setting_purchase
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("采购设置")
        // Each enabled flag appends its label, so with both on the two labels are joined by the
        // separator; if neither is on, tv_purchase_type keeps the text from the layout.
        val purchaseType = StringBuilder()
        if (PurchaseSettingsUtils.isOpenBatch()) {
            purchaseType.append("批次采购、")
        }
        if (PurchaseSettingsUtils.isOpenNoBatch()) {
            purchaseType.append("非批次采购")
        }
        if (purchaseType.isNotEmpty()) {
            tv_purchase_type.text = purchaseType.toString()
        }
        // The name saved by onActivityResult when a warehouse is picked, so the label still shows
        // it when this screen is opened again.
        tv_default_warehouse.text = SpUtils.getString("sp_purchase_warehouse_name")
        val purchaseMode = StringBuilder()
        if (PurchaseSettingsUtils.isOpenFormalMode()) {
            purchaseMode.append("采购、")
        }
        if (PurchaseSettingsUtils.isOpenDraftMode()) {
            purchaseMode.append("草稿")
        }
        if (purchaseMode.isNotEmpty()) {
            tv_purchase_mode.text = purchaseMode.toString()
        }
        ll_purchase_type.setOnClickListener {
            // The 0 passed here and the 1 below line up with the Type value that onActivityResult
            // uses to choose between tv_purchase_type and tv_purchase_mode.
            PurchaseTypeActivity.start(this, 0)
        }
        ll_default_warehouse.setOnClickListener {
            // Passes the stored warehouse id to the list screen; a returned Warehouse is handled
            // in onActivityResult.
            WarehouseListActivity.start(
                this,
                SpUtils.getString("sp_purchase_warehouse_id")
            )
        }
        ll_purchase_mode.setOnClickListener {
            PurchaseTypeActivity.start(this, 1)
        }
        tv_common_plastic_basket.setOnClickListener {
            startActivity(Intent(this, CommonPlasticBasketActivity::class.java).apply {
                putExtra("object_boolean", true)
            })

        }
        tv_common_account.setOnClickListener {
            startActivity(Intent(this, CommonAccountSettingActivity::class.java).apply {
                putExtra("object_boolean", true)
            })
        }
        // Each switch gets its stored state before its listener is attached, so setting isChecked
        // here does not start a server update. Every later toggle saves the flag locally first, so
        // the settings object that updatePurchaseSettings sends already holds the new value.
        sv_pref_tare.isChecked = PurchaseSettingsUtils.isOpenTare()
        sv_pref_tare.setOnCheckedChangeListener { buttonView, isChecked ->
            PurchaseSettingsUtils.setOpenTare(isChecked)
            updatePurchaseSettings()
        }
        sv_gross_weight.isChecked = PurchaseSettingsUtils.isOpenGrossWeight()
        sv_gross_weight.setOnCheckedChangeListener { buttonView, isChecked ->
            PurchaseSettingsUtils.setOpenGrossWeight(isChecked)
            updatePurchaseSettings()
        }
        sv_purchase_com.isChecked = PurchaseSettingsUtils.isOpenCommission()
        sv_purchase_com.setOnCheckedChangeListener { buttonView, isChecked ->
            PurchaseSettingsUtils.setOpenCommission(isChecked)
            updatePurchaseSettings()
        }
        sv_suggest_price.isChecked = PurchaseSettingsUtils.isOpenSuggestPrice()
        sv_suggest_price.setOnCheckedChangeListener { buttonView, isChecked ->
            PurchaseSettingsUtils.setOpenSuggestPrice(isChecked)
            updatePurchaseSettings()
        }
        sv_source_code.isChecked = PurchaseSettingsUtils.isOpenSourceCode()
        sv_source_code.setOnCheckedChangeListener { buttonView, isChecked ->
            PurchaseSettingsUtils.setOpenSourceCode(isChecked)
            updatePurchaseSettings()
        }
        sv_floor_amount.isChecked = PurchaseSettingsUtils.isOpenFloor()
        sv_floor_amount.setOnCheckedChangeListener { buttonView, isChecked ->
            PurchaseSettingsUtils.setOpenFloor(isChecked)
            updatePurchaseSettings()
        }
        sv_plastic_basket_select.isChecked = PurchaseSettingsUtils.isOpenMetarial()
        sv_plastic_basket_select.setOnCheckedChangeListener { buttonView, isChecked ->
            PurchaseSettingsUtils.setOpenMetarial(isChecked)
            updatePurchaseSettings()
        }
        sv_advance_charge.isChecked = PurchaseSettingsUtils.isOpenExtraCharge()
        sv_advance_charge.setOnCheckedChangeListener { buttonView, isChecked ->
            PurchaseSettingsUtils.setOpenExtraCharge(isChecked)
            updatePurchaseSettings()
        }
        sv_purchase_charge.isChecked = PurchaseSettingsUtils.isOpenPurchaseCharge()
        sv_purchase_charge.setOnCheckedChangeListener { buttonView, isChecked ->
            PurchaseSettingsUtils.setOpenPurchaseCharge(isChecked)
            updatePurchaseSettings()
        }
        sv_purchase_staff.isChecked = PurchaseSettingsUtils.isOpenPurchaseUser()
        sv_purchase_staff.setOnCheckedChangeListener { buttonView, isChecked ->
            PurchaseSettingsUtils.setOpenPurchaseUser(isChecked)
            updatePurchaseSettings()
        }
        sv_upload_image.isChecked = PurchaseSettingsUtils.isOpenImage()
        sv_upload_image.setOnCheckedChangeListener { buttonView, isChecked ->
            PurchaseSettingsUtils.setOpenImage(isChecked)
            updatePurchaseSettings()
        }
        tv_batch_rule.setOnClickListener {
            PurchaseBatchRuleActivity.start(this)
        }
    }

    override fun onLoad() {
        val length = mTitles.size
        // One TabEntity per title, in title order.
        for (i in 0 until length) {
            mTabEntities.add(
                TabEntity(
                    mTitles[i]
                )
            )
        }
        tb_type.setTabData(mTabEntities)
        tb_type.currentTab = 0
        tb_type.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                when (position) {
                    0 -> {
                        // Tab 0 jumps to the top of the page.
                        scroll_view.fullScroll(View.FOCUS_UP)
                    }
                    1 -> {
                        // The scroll is posted so it runs after work already queued on the view,
                        // such as a pending layout, before the top offset is read.
                        scroll_view.post {
                            scroll_view.scrollTo(0, tv_good_setting.top)
                        }
                    }
                    2 -> {
                        scroll_view.post {
                            scroll_view.scrollTo(0, tv_order_setting.top)
                        }
                    }
                }
                // Recording the tab here stops the scroll listener from setting the same tab again
                // as the page moves.
                initPosition = position
            }

            override fun onTabReselect(position: Int) {

            }

        })
        // Maps the scroll offset to a section. For example, with tv_good_setting at 800 and
        // tv_order_setting at 1600, a scrollY of 1000 selects tab 1, 1600 or more selects tab 2,
        // and anything under 800 selects tab 0.
        scroll_view.setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if(scrollY>=tv_good_setting.top&&scrollY<tv_order_setting.top){
                setTabLayoutAttr(1)
            }else if(scrollY>=tv_order_setting.top){
                setTabLayoutAttr(2)
            } else{
                setTabLayoutAttr(0)
            }
        })
    }

    // The last tab selected, by touch or by scrolling; it starts at 0 to match the currentTab set
    // in onLoad.
    private var initPosition = 0
    // Sends the full PurchaseSettingsUtils.systemSettings object, not just the changed field.
    // bindUntilDestroy ties the request to this screen's lifecycle. On success the UI is left as
    // it is, because the switch or label already shows the new state.
    private fun updatePurchaseSettings() {
        SystemConfigService
            .updatePurchaseSettings(PurchaseSettingsUtils.systemSettings)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun showProgressDialog(): Context {
                    return activity
                }

                override fun onSucceed(t: Any?) {

                }
            })
    }

    // Changes tb_type only when the section differs from initPosition, so scrolling within one
    // section does not reassign currentTab on every scroll event.
    private fun setTabLayoutAttr(position:Int){
        if(initPosition !=position){
            initPosition = position
            tb_type.currentTab = initPosition

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results change nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        when (requestCode) {
            4097 -> {
                // Saves the id, type and name in SpUtils, where the name feeds the label in onInit
                // and the id feeds the warehouse list. It then updates the settings object and
                // syncs it to the server.
                val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
                SpUtils.put("sp_purchase_warehouse_id", warehouse.warehouseId)
                SpUtils.put("sp_purchase_warehouse_type", warehouse.type)
                SpUtils.put("sp_purchase_warehouse_name", warehouse.name)
                tv_default_warehouse.text = warehouse.name
                PurchaseSettingsUtils.setWarehouseId(warehouse.warehouseId)
                updatePurchaseSettings()
            }
            4194 -> {
                val type = data.getIntExtra("Type", 0)
                val typeName = data.getStringExtra("TypeName")
                // Type 0 updates the purchase-type label; any other value updates the
                // purchase-mode label.
                if (type == 0) {
                    tv_purchase_type.text = typeName
                } else {
                    tv_purchase_mode.text = typeName
                }
            }
        }
    }
}
