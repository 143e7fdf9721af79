/*
 * Lets the user switch self-operated goods and agent goods on or off, with at least one of them
 * always left on. Each click first fixes the other switch if needed, then saves both states in
 * SalesSettingsUtils, and then uploads the whole settings object to the server.
 */
package cn.evretra.android.saas.sales.ui.module.settings

import android.content.Context
import android.os.Bundle
import android.widget.CompoundButton
import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.ui.view.compound.CompoundLinearLayout
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.service.SystemConfigService
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SalesSettingsUtils

/**
 * 商品选择
 *
 */
class SettingsGoodsSelectActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_goods_select)
        setToolbarTitle("商品选择")

        val prefGoodsSelf = findViewById<CompoundLinearLayout>(R.id.pref_goods_self)
        prefGoodsSelf.setChecked(SalesSettingsUtils.isOpenGoodsSelf())
        prefGoodsSelf.setOnCompoundClickListener(object : CompoundLinearLayout.OnCompoundClickListener {
            // If this switch was turned off while the agent switch is also off, the agent switch
            // is turned back on, so the case of neither being on is never saved.
            override fun onCompoundClick(button: CompoundButton?, isChecked: Boolean) {
                // 保证 至少有一个是选中状态
                if (!isChecked && !findViewById<CompoundLinearLayout>(R.id.pref_goods_agent).isChecked()) {
                    // 如果取消的话，并且另一个也是为选中的
                    findViewById<CompoundLinearLayout>(R.id.pref_goods_agent).setChecked(true)
                }
                // Both flags are read back from the views after the correction above, so the saved
                // pair matches the screen. For example, turning self off while agent is off saves
                // self false and agent true.
                SalesSettingsUtils.setOpenGoodsSelf(findViewById<CompoundLinearLayout>(R.id.pref_goods_self).isChecked())
                SalesSettingsUtils.setOpenGoodsAgent(findViewById<CompoundLinearLayout>(R.id.pref_goods_agent).isChecked())
                updateSystemSettings()
            }
        })

        val prefGoodsAgent = findViewById<CompoundLinearLayout>(R.id.pref_goods_agent)
        prefGoodsAgent.setChecked(SalesSettingsUtils.isOpenGoodsAgent())
        prefGoodsAgent.setOnCompoundClickListener(object : CompoundLinearLayout.OnCompoundClickListener {
            // Mirrors the self switch: turning agent off while self is off turns self back on
            // before both states are saved.
            override fun onCompoundClick(button: CompoundButton?, isChecked: Boolean) {
                // 保证 至少有一个是选中状态
                if (!isChecked && !findViewById<CompoundLinearLayout>(R.id.pref_goods_self).isChecked()) {
                    // 如果取消的话，并且另一个也是为选中的
                    findViewById<CompoundLinearLayout>(R.id.pref_goods_self).setChecked(true)
                }
                SalesSettingsUtils.setOpenGoodsSelf(findViewById<CompoundLinearLayout>(R.id.pref_goods_self).isChecked())
                SalesSettingsUtils.setOpenGoodsAgent(findViewById<CompoundLinearLayout>(R.id.pref_goods_agent).isChecked())
                updateSystemSettings()
            }
        })

    }

    /**
     * Sends the whole systemSettings object, which by this point already holds the new flags. The
     * request is bound to this activity's lifetime.
     */
    private fun updateSystemSettings() {
        SystemConfigService.updateSalesSettings(SalesSettingsUtils.systemSettings)
            .compose(ResponseTransformer.transform())
            .compose(this.bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                // The progress dialog is shown on this activity while the request runs.
                override fun showProgressDialog(): Context? {
                  return activity
                }

                // Success needs no action because the flags were saved locally before the request.
                // This method does not change them whatever the outcome.
                override fun onSucceed(data: Any?) {
                }
            })
    }

}
