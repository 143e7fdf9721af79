/*
 * Edits two layout flags for self-run goods and uploads the shared
 * SalesSettingsUtils.systemSettings after every change. The two switches exclude each other:
 * turning one on turns the other off, so at most one of them stays on.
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
import cn.evretra.android.saas.sales.util.HttpObserver
import cn.evretra.android.saas.sales.util.SalesSettingsUtils

class SelfTypeSettingActivity : ToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_type_setting)
        setToolbarTitle("自营商品排版设置")
        // Each switch gets its stored value before its listener is attached, so filling the screen
        // sends no request.
        findViewById<Switch>(ViewId.sv_show_batch_left).isChecked = SalesSettingsUtils.isShowBatchLeft()
        findViewById<Switch>(ViewId.sv_show_batch_left).setOnCheckedChangeListener { buttonView, isChecked ->
            if (findViewById<Switch>(ViewId.sv_show_category_left).isChecked and isChecked) {
                findViewById<Switch>(ViewId.sv_show_category_left).isChecked = false
                SalesSettingsUtils.setShowCategoryLeft(false)
            }
            SalesSettingsUtils.setShowBatchLeft(findViewById<Switch>(ViewId.sv_show_batch_left).isChecked)
            updateSystemSettings()
        }
        findViewById<Switch>(ViewId.sv_show_category_left).isChecked = SalesSettingsUtils.isShowCategoryLeft()
        findViewById<Switch>(ViewId.sv_show_category_left).setOnCheckedChangeListener { buttonView, isChecked ->
            if (findViewById<Switch>(ViewId.sv_show_batch_left).isChecked and isChecked) {
                findViewById<Switch>(ViewId.sv_show_batch_left).isChecked = false
                SalesSettingsUtils.setShowBatchLeft(false)
            }
            SalesSettingsUtils.setShowCategoryLeft(findViewById<Switch>(ViewId.sv_show_category_left).isChecked)
            updateSystemSettings()
        }
    }

    /**
     * Sends the whole shared settings object, not just the changed flag. The listeners have
     * already written the new values locally before this request starts.
     */
    private fun updateSystemSettings() {
        SystemConfigService.updateSalesSettings(SalesSettingsUtils.systemSettings)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // Returns this activity as the context HttpObserver uses for its progress
                    // dialog while the request runs.
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(t: Any?) {
                    }
                })
    }
}
