/*
 * A share-settings menu screen that sets its layout and title, then opens SettingSaleShareActivity
 * or ReconcileShareSettingActivity when the matching row is tapped.
 */
package cn.evretra.android.saas.sales.ui.module.settings

import android.content.Intent
import android.os.Bundle

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.module.printf.ReconcileShareSettingActivity

import kotlinx.android.synthetic.main.activity_setting_share2.*

class SettingShareActivity : ToolbarActivity() {
    // The layout must be set before the synthetic views ll_sale_share and ll_custom_share are used
    // below.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_share2)

        setToolbarTitle("分享设置")
        ll_sale_share.setOnClickListener {
            startActivity(Intent(this, SettingSaleShareActivity::class.java))
        }
        ll_custom_share.setOnClickListener {
            startActivity(Intent(this, ReconcileShareSettingActivity::class.java))
        }
    }
}
