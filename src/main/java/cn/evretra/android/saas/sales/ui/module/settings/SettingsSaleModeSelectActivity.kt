/*
 * Lets the user pick which of four sales actions are open, keyed by the labels "销售", "预售", "草稿"
 * and "扫码收款", and saves the choice to the server. init copies each action's open flag from
 * SalesSettingsUtils into its CompoundLinearLayout toggle and wires the confirm button. On
 * confirm, updateSystemSettings writes the toggle states back into the shared sales action list as
 * "1" or "0". It then stores that list in SalesSettingsUtils and uploads
 * SalesSettingsUtils.systemSettings through SystemConfigService. The screen closes only after a
 * successful response.
 */
package cn.evretra.android.saas.sales.ui.module.settings

import android.content.Context
import android.os.Bundle
import android.view.View
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.ui.view.compound.CompoundLinearLayout
import cn.evretra.android.common.util.ToastUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.service.SystemConfigService
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SalesSettingsUtils

/**
 * 销售模式选择activity
 *
 */
class SettingsSaleModeSelectActivity : ToolbarActivity() {

    /**
     * Reads each toggle's state from SalesSettingsUtils by label and keeps the same label-to-view
     * pairing that updateSystemSettings uses when writing back.
     */
    fun init(){
        findViewById<CompoundLinearLayout>(R.id.cll_sale).setChecked(SalesSettingsUtils.isSalesAction_Open("销售"))
        findViewById<CompoundLinearLayout>(R.id.cll_pre).setChecked(SalesSettingsUtils.isSalesAction_Open("预售"))
        findViewById<CompoundLinearLayout>(R.id.cll_draft).setChecked(SalesSettingsUtils.isSalesAction_Open("草稿"))
        findViewById<CompoundLinearLayout>(R.id.cll_scan).setChecked(SalesSettingsUtils.isSalesAction_Open("扫码收款"))
        // If the stored settings have all four actions closed, "销售" is checked so the screen never
        // opens with nothing selected.
        if(!findViewById<CompoundLinearLayout>(R.id.cll_sale).isChecked
            && !findViewById<CompoundLinearLayout>(R.id.cll_pre).isChecked
            && !findViewById<CompoundLinearLayout>(R.id.cll_draft).isChecked
            && !findViewById<CompoundLinearLayout>(R.id.cll_scan).isChecked
        ){
            findViewById<CompoundLinearLayout>(R.id.cll_sale).setChecked(true)
        }
        findViewById<RoundTextView>(R.id.tv_comfirm).setOnClickListener (object :View.OnClickListener{
            override fun onClick(view: View?) {
                // The same all-unchecked test runs again on confirm, so no save starts unless at
                // least one action is selected.
                if(!findViewById<CompoundLinearLayout>(R.id.cll_sale).isChecked
                    && !findViewById<CompoundLinearLayout>(R.id.cll_pre).isChecked
                    && !findViewById<CompoundLinearLayout>(R.id.cll_draft).isChecked
                    && !findViewById<CompoundLinearLayout>(R.id.cll_scan).isChecked
                ){
                    ToastUtils.show("至少选中一项！")
                    return
                }

                updateSystemSettings()
            }

        })
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_sale_mode_select)
        setToolbarTitle("销售模式")
        // init calls findViewById, so it must run after setContentView has inflated the layout.
        init()
    }

    private fun updateSystemSettings() {

        // Each action is looked up in this list and changed in place; if getSalesAction returns
        // null for a label, the safe call skips that action and nothing is written for it.
        val salesActionList = SalesSettingsUtils.getSalesActionList()
        if(findViewById<CompoundLinearLayout>(R.id.cll_sale).isChecked){
            SalesSettingsUtils.getSalesAction(salesActionList, "销售")?.isOpen = "1"
        } else {
            SalesSettingsUtils.getSalesAction(salesActionList, "销售")?.isOpen = "0"
        }

        if(findViewById<CompoundLinearLayout>(R.id.cll_pre).isChecked){
            SalesSettingsUtils.getSalesAction(salesActionList, "预售")?.isOpen = "1"
        } else {
            SalesSettingsUtils.getSalesAction(salesActionList, "预售")?.isOpen = "0"
        }

        if(findViewById<CompoundLinearLayout>(R.id.cll_draft).isChecked){
            SalesSettingsUtils.getSalesAction(salesActionList, "草稿")?.isOpen = "1"
        } else {
            SalesSettingsUtils.getSalesAction(salesActionList, "草稿")?.isOpen = "0"
        }

        if(findViewById<CompoundLinearLayout>(R.id.cll_scan).isChecked){
            SalesSettingsUtils.getSalesAction(salesActionList, "扫码收款")?.isOpen = "1"
        } else {
            SalesSettingsUtils.getSalesAction(salesActionList, "扫码收款")?.isOpen = "0"
        }

        // This must come before the upload, because the request body is
        // SalesSettingsUtils.systemSettings rather than the local list; the local settings
        // therefore change before the server answers.
        SalesSettingsUtils.setSalesActionList(salesActionList)

        // bindUntilDestroy ties the request to this activity's lifetime, and showProgressDialog
        // hands HttpObserver this activity to show progress on; only onSucceed is overridden here.
        SystemConfigService.updateSalesSettings(SalesSettingsUtils.systemSettings)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {

                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(data: Any?) {
                        ToastUtils.show("保存成功！")
                        finish()
                    }
                })
    }

}
