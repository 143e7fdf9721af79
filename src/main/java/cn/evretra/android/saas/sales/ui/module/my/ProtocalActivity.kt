/*
 * Shows the terms screen. start() launches it from an Activity, and onCreate sets the layout and
 * toolbar title. Each of its two rows then opens WebViewActivity with the app theme: one on
 * Constant.PROTOCAL_URL and the other on Constant.PRIVACY_URL.
 */
package cn.evretra.android.saas.sales.ui.module.my

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.module.WebViewActivity
import cn.evretra.android.saas.sales.util.Constant

class ProtocalActivity : ToolbarActivity() {
    companion object {
        /**
         * Because the intent starts from an Activity context, it needs no FLAG_ACTIVITY_NEW_TASK.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, ProtocalActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the findViewById calls below, or they return null and
        // setOnClickListener throws.
        setContentView(R.layout.activity_protocal)
        setToolbarTitle("协议条款")
        val mLayoutProtocal = findViewById<LinearLayout>(R.id.ll_protocal)
        mLayoutProtocal.setOnClickListener {
            WebViewActivity.start(
                this,
                R.style.AppTheme,
                Constant.PROTOCAL_URL,
                ""
            )
        }
        val mLayoutPrivacy = findViewById<LinearLayout>(R.id.ll_privacy)
        mLayoutPrivacy.setOnClickListener {
            WebViewActivity.start(
                this,
                R.style.AppTheme,
                Constant.PRIVACY_URL,
                ""
            )
        }
    }
}
