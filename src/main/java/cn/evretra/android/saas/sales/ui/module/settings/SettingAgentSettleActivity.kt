/*
 * Shows nine switches for agent-sale settlement options. Each switch mirrors one flag in
 * AgentSettleSettingsUtils. Every toggle writes its flag and then uploads the complete settings
 * object from getSystemSettings. No response data is read back, so the screen and the shared flags
 * keep what the user chose.
 */
package cn.evretra.android.saas.sales.ui.module.settings

import android.content.Context
import android.os.Bundle
import android.widget.Switch
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.R.id as ViewId
import cn.evretra.android.saas.sales.service.SystemConfigService
import cn.evretra.android.saas.sales.util.AgentSettleSettingsUtils
import cn.evretra.android.saas.sales.util.HttpObserver

class SettingAgentSettleActivity : ToolbarActivity() {

    /**
     * ToolbarActivity asks for the title through this override, so no setToolbarTitle call is
     * needed after setContentView.
     */
    override fun getToolbarTitle(): CharSequence? {
        return "代卖结算设置"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_agent_settle)
        initView()
    }

    private fun initView() {
        // Each switch is filled from its stored flag before its listener is attached. Attached the
        // other way round, opening the screen would send a save for every switch whose stored
        // value differs from the layout default.
        findViewById<Switch>(ViewId.sv_receipt_num).isChecked = AgentSettleSettingsUtils.isOpenArrive()
        // All nine listeners follow the same order: store the flag first, then save, so the
        // uploaded object already carries the new value.
        findViewById<Switch>(ViewId.sv_receipt_num).setOnCheckedChangeListener { compoundButton, b ->
            AgentSettleSettingsUtils.setOpenArrive(b)
            saveAgentSettleSet()
        }
        findViewById<Switch>(ViewId.sv_sell_num).isChecked = AgentSettleSettingsUtils.isOpenSell()
        findViewById<Switch>(ViewId.sv_sell_num).setOnCheckedChangeListener { compoundButton, b ->
            AgentSettleSettingsUtils.setOpenSell(b)
            saveAgentSettleSet()
        }
        findViewById<Switch>(ViewId.sv_left_num).isChecked = AgentSettleSettingsUtils.isOpenLeft()
        findViewById<Switch>(ViewId.sv_left_num).setOnCheckedChangeListener { compoundButton, b ->
            AgentSettleSettingsUtils.setOpenLeft(b)
            saveAgentSettleSet()
        }
        findViewById<Switch>(ViewId.sv_loss).isChecked = AgentSettleSettingsUtils.isOpenLoss()
        findViewById<Switch>(ViewId.sv_loss).setOnCheckedChangeListener { compoundButton, b ->
            AgentSettleSettingsUtils.setOpenLoss(b)
            saveAgentSettleSet()
        }
        findViewById<Switch>(ViewId.sv_give).isChecked = AgentSettleSettingsUtils.isOpenGive()
        findViewById<Switch>(ViewId.sv_give).setOnCheckedChangeListener { compoundButton, b ->
            AgentSettleSettingsUtils.setOpenGive(b)
            saveAgentSettleSet()
        }
        findViewById<Switch>(ViewId.sv_replenishment_num).isChecked = AgentSettleSettingsUtils.isOpenReplenish()
        findViewById<Switch>(ViewId.sv_replenishment_num).setOnCheckedChangeListener { compoundButton, b ->
            AgentSettleSettingsUtils.setOpenReplenish(b)
            saveAgentSettleSet()
        }
        findViewById<Switch>(ViewId.sv_owner_away).isChecked = AgentSettleSettingsUtils.isOpenOwnerPull()
        findViewById<Switch>(ViewId.sv_owner_away).setOnCheckedChangeListener { compoundButton, b ->
            AgentSettleSettingsUtils.setOpenOwnerPull(b)
            saveAgentSettleSet()
        }
        findViewById<Switch>(ViewId.sv_try).isChecked = AgentSettleSettingsUtils.isOpenTestEat()
        findViewById<Switch>(ViewId.sv_try).setOnCheckedChangeListener { compoundButton, b ->
            AgentSettleSettingsUtils.setOpenTestEat(b)
            saveAgentSettleSet()
        }
        findViewById<Switch>(ViewId.sv_patch_loss).isChecked = AgentSettleSettingsUtils.isOpenCompensationLoss()
        findViewById<Switch>(ViewId.sv_patch_loss).setOnCheckedChangeListener { compoundButton, b ->
            AgentSettleSettingsUtils.setOpenCompensationLoss(b)
            saveAgentSettleSet()
        }
    }

    /**
     * One request is sent per toggle, and it always carries every flag. So several fast toggles
     * send several full uploads, each one reflecting the flags at the moment it was built.
     */
    private fun saveAgentSettleSet() {
        SystemConfigService.saveAgentSettleSet(AgentSettleSettingsUtils.getSystemSettings())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // Gives HttpObserver this activity as the context for its progress dialog
                    // during the save.
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    // A successful save needs no further step, because the switch and the stored
                    // flag were both updated before the request.
                    override fun onSucceed(t: Any?) {
                    }
                })
    }
}
