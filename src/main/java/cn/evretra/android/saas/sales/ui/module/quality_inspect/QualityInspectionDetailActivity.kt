/*
 * Shows and edits the quality-inspection rows for one product category, then hands the edited rows
 * back to the screen that opened it. Rows passed in through the intent fill a shared list first.
 * The adapter is built on that same list, and the server response fills it only when no rows were
 * passed in. The add and delete actions change the rows in place and redraw the whole list.
 * Confirm returns the list under the same extra key it was read from.
 */
package cn.evretra.android.saas.sales.ui.module.quality_inspect

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.evretra.android.common.http.flowable.ResponseTransformer
import cn.evretra.android.common.ui.activity.ToolbarActivity
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.QualityInspectionDetailEntity
import cn.evretra.android.saas.sales.service.BuyService
import cn.evretra.android.saas.sales.ui.widget.QualityInspectionTitleAdapter
import cn.evretra.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_quality_inspection_detail.*

/**
 * 质检明细
 * */
class QualityInspectionDetailActivity : ToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quality_inspection_detail)
        // initView must run before the request so rows passed in are already in the list when
        // onSucceed checks whether it is empty.
        initView()
        getInspectionByTestingCategoryId()
    }

    // Every path reads or writes this one instance, and the lazy adapter captures it on first use,
    // so replacing the field with a new list would leave the adapter showing the old one.
    private var qualityInspectionDetailList = ArrayList<QualityInspectionDetailEntity.InspectionItemEntity>()
    private val qualityInspectionTitleAdapter: QualityInspectionTitleAdapter by lazy {
        QualityInspectionTitleAdapter(qualityInspectionDetailList)
    }

    private var isEdit = true

    private fun initView() {
        setToolbarTitle("质检明细")

        // This local shadows the field, which is why the field is reached through this. below.
        val qualityInspectionDetailList = intent.getSerializableExtra("qualityInspectionDetailList")
                as ArrayList<QualityInspectionDetailEntity.InspectionItemEntity>?
        if (qualityInspectionDetailList != null) {
            this.qualityInspectionDetailList.addAll(qualityInspectionDetailList)
        }

        // A missing extra means the screen opens in edit mode.
        isEdit = intent.getBooleanExtra("isEdit", true)

        rcy_title.layoutManager = LinearLayoutManager(this)
        rcy_title.isNestedScrollingEnabled = false
        // The adapter gets the mode before it is attached, so the first bind already uses it.
        qualityInspectionTitleAdapter.isEdit = isEdit
        rcy_title.adapter = qualityInspectionTitleAdapter

        qualityInspectionTitleAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == com.iyuhu.trade.erp.R.id.tv_delete) {
                // Removes the tapped row from the adapter's data and redraws the whole list.
                qualityInspectionTitleAdapter.data.removeAt(position)
                qualityInspectionTitleAdapter.notifyDataSetChanged()
            }
        }

        rl_add.setOnClickListener {
            val inspectionEntity = QualityInspectionDetailEntity.InspectionItemEntity()
            val inspectionList = ArrayList<QualityInspectionDetailEntity.InspectionItemEntity.InspectionEntity>()
            // New rows copy the inspection items (id and name) of the first row
            if (this.qualityInspectionDetailList.isNotEmpty()) {
                // For example, if the first row has three inspection items, the new row gets three
                // entries with the same inspection_id and name and no other values. If there are
                // no rows yet, the new row has an empty item list.
                this.qualityInspectionDetailList[0].item?.forEach {
                    val entity = QualityInspectionDetailEntity.InspectionItemEntity.InspectionEntity()
                    entity.inspection_id = it?.inspection_id
                    entity.name = it?.name
                    inspectionList.add(entity)
                }
            }
            inspectionEntity.item = inspectionList
            this.qualityInspectionDetailList.add(inspectionEntity)
            qualityInspectionTitleAdapter.notifyDataSetChanged()
        }

        // In read-only mode there is no confirm button, so the caller gets no RESULT_OK.
        tv_confirm.visibility = if (!isEdit) View.GONE else View.VISIBLE
        tv_confirm.setOnClickListener {
            val intent = Intent()
            intent.putExtra("qualityInspectionDetailList", this.qualityInspectionDetailList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun getInspectionByTestingCategoryId() {
        // The two ids come from the intent extras set by start.
        BuyService.getInspectionByTestingCategoryId(intent.getStringExtra("quality_testing_category_id"), intent.getStringExtra("catId"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<QualityInspectionDetailEntity>() {
                    override fun onSucceed(t: QualityInspectionDetailEntity?) {
                        if (t != null) {
                            tv_category_name.text = "质检商品：${t.category_name}"

                            t.inspection?.let {
                                // Server rows are used only when the caller passed none, so rows
                                // from an earlier edit that were passed back in are kept.
                                if (qualityInspectionDetailList.isEmpty()) {
                                    qualityInspectionDetailList.clear()
                                    qualityInspectionDetailList.addAll(it)
                                }
                                // The add button is switched on here only when the response
                                // carries an inspection list.
                                rl_add.visibility = if (isEdit) View.VISIBLE else View.GONE
                            }

                            qualityInspectionTitleAdapter.notifyDataSetChanged()
                        }
                    }
                })
    }

    companion object {
        fun start(context: Activity, quality_testing_category_id: String?, cat_id: String?, qualityInspectionDetailList: ArrayList<QualityInspectionDetailEntity.InspectionItemEntity>?, isEdit: Boolean = true) {
            val intent = Intent(context, QualityInspectionDetailActivity::class.java)
            intent.putExtra("quality_testing_category_id", quality_testing_category_id)
            intent.putExtra("catId", cat_id)
            intent.putExtra("qualityInspectionDetailList", qualityInspectionDetailList)
            intent.putExtra("isEdit", isEdit)
            // The caller picks up the edited rows in onActivityResult under request code 4420 and
            // the extra key qualityInspectionDetailList.
            context.startActivityForResult(intent, 4420)
        }
    }
}
