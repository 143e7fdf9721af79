/*
 * Stores the default scan type, self or agent, from a tap on one of two labels and closes at once.
 */
package cn.evretra.android.saas.sales.ui.module.home

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.util.Constant

class SelectScanTypeActivity : ToolbarActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_scan_type)

        setToolbarTitle("默认扫码")

        findViewById<TextView>(R.id.tv_self).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_agent).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_self -> {
                SpUtils.put(Constant.SP_GLOBAL_SCAN_TYPE, Constant.SP_GLOBAL_SCAN_TYPE_SELF)
            }
            R.id.tv_agent -> {
                SpUtils.put(Constant.SP_GLOBAL_SCAN_TYPE, Constant.SP_GLOBAL_SCAN_TYPE_AGENT)
            }
        }
        // Both registered labels reach this line, so every tap stores its choice and then closes
        // the screen.
        finish()
    }
}
