/*
 * Shows a read-only list of plastic-box detail rows handed over from another screen. Callers go
 * through the companion's start, which stores the list in the intent under Constant.INTENT_OBJECT,
 * and onCreate reads it back from that key to fill a vertical RecyclerView through
 * BoxDetailAdapter.
 */
package cn.evretra.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.PlasticBoxDetailEntity
import cn.evretra.android.saas.sales.ui.widget.BoxDetailAdapter
import cn.evretra.android.saas.sales.util.Constant
import kotlinx.android.synthetic.main.activity_box_detail.*

/**
 * 胶筐明细
 */
class BoxDetailActivity : ToolbarActivity(){
    override fun onCreateToolbarTitle(): CharSequence {
        return "胶筐明细"
    }

    // The layout must be set before initView runs, because initView reaches rcy_box_detail through
    // the synthetic view accessors of that layout.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_box_detail)
        initView()
    }

    private fun initView() {
        // The extra is cast to a nullable list, so a missing extra yields null and the adapter is
        // built with null.
        val plasticBoxList: MutableList<PlasticBoxDetailEntity>? = intent.getSerializableExtra(Constant.INTENT_OBJECT) as ArrayList<PlasticBoxDetailEntity>?
        rcy_box_detail.layoutManager = LinearLayoutManager(this)
        val adapter = BoxDetailAdapter(plasticBoxList)
        rcy_box_detail.adapter = adapter
    }
    companion object {
        /**
         * Taking ArrayList rather than List keeps the extra Serializable for putExtra, matching
         * the cast in initView.
         */
        fun start(context: Activity, plasticBoxList:ArrayList<PlasticBoxDetailEntity>){
            val intent = Intent(context, BoxDetailActivity::class.java)
            intent.putExtra(Constant.INTENT_OBJECT, plasticBoxList)
            context.startActivity(intent)
        }
    }
}
