/*
 * Shows a single-choice list that is started for a result and returns the tapped item's name and
 * id as checkName and checkId with RESULT_OK. If the launching intent contains a childList extra,
 * the rows come from that quality-description list; otherwise six fixed acceptance results are
 * shown. Both launch helpers use request code 4418, so the caller tells the two modes apart by
 * what it launched.
 */
package cn.evretra.android.saas.sales.ui.module.quality_inspect

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ArrivalRatingEntity
import cn.evretra.android.saas.sales.entity.QualityDescriptionEntity
import cn.evretra.android.saas.sales.ui.widget.ArrivalRatingAdapter

import kotlinx.android.synthetic.main.activity_acceptance_result.*

/**
 * 验收结果  /  品质描述
 */
class AcceptanceResultActivity : ToolbarActivity() {
    // Created with null data and filled in initView from one of two sources.
    private val arrivalRatingAdapter by lazy { ArrivalRatingAdapter(null) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_acceptance_result)
        initView()
    }

    private fun initView() {
        // The current selection id is passed to the adapter as attrId in both modes.
        val checkState = intent.getStringExtra("checkState")
        rcy_acceptance_result.layoutManager = LinearLayoutManager(this)
        //设置是否可以嵌套滚动
        rcy_acceptance_result.isNestedScrollingEnabled = false
        arrivalRatingAdapter.attrId = checkState
        rcy_acceptance_result.adapter = arrivalRatingAdapter

        arrivalRatingAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as ArrivalRatingEntity
            // A fresh result intent carries only the tapped row's name and id; the activity closes
            // right after.
            val intent = Intent()
            intent.putExtra("checkName", item.name)
            intent.putExtra("checkId", item.grade_id)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // The check is on the key's presence, and the second start always adds the key, so a null
        // childList still selects this mode and shows an empty list.
        if (intent.hasExtra("childList")) {
            setToolbarTitle("品质描述")
            arrivalRatingAdapter.data.clear()
            ((intent.getSerializableExtra("childList") ?: null) as ArrayList<QualityDescriptionEntity.QualityEntity.QualityChildEntity>?)?.forEach {
                // Each child's quality_id becomes the row id returned as checkId.
                arrivalRatingAdapter.data.add(ArrivalRatingEntity(it.quality_id, it.name))
            }
            arrivalRatingAdapter.notifyDataSetChanged()
        } else {
            setToolbarTitle("验收结果")
            val dataList: ArrayList<ArrivalRatingEntity> = ArrayList()
            // The ids "0" to "5" are what the caller receives as checkId for these fixed results.
            dataList.add(ArrivalRatingEntity("0", "正常收货"))
            dataList.add(ArrivalRatingEntity("1", "降级入库"))
            dataList.add(ArrivalRatingEntity("2", "降价入库"))
            dataList.add(ArrivalRatingEntity("3", "退货"))
            dataList.add(ArrivalRatingEntity("4", "代卖"))
            dataList.add(ArrivalRatingEntity("5", "部分入库"))
            arrivalRatingAdapter.setNewData(dataList)
        }
    }

    companion object {
        /**
         * 验收结果
         */
        fun start(context: Activity, checkState: String?) {
            val intent = Intent(context, AcceptanceResultActivity::class.java)
            intent.putExtra("checkState", checkState)
            // Both start overloads use this same request code.
            context.startActivityForResult(intent, 4418)
        }

        /**
         * 品质描述
         */
        fun start(context: Activity, childList: ArrayList<QualityDescriptionEntity.QualityEntity.QualityChildEntity>?, childId: String?) {
            val intent = Intent(context, AcceptanceResultActivity::class.java)
            intent.putExtra("childList", childList)
            intent.putExtra("checkState", childId)
            context.startActivityForResult(intent, 4418)
        }
    }
}
