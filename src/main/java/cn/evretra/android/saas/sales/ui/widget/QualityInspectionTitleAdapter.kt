/*
 * Binds each inspection group to a numbered row that holds a nested list of the group's entries. A
 * new LinearLayoutManager and QualityInspectionChildAdapter over item.item are created on every
 * bind, and isEdit is copied into that child adapter. Row 0 is labelled 合格率（%） and never shows a
 * delete button. Other rows show it only while isEdit is true, and its taps go to the adapter's
 * child-click listener.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.QualityInspectionDetailEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 商品质量质检
 *
 */
class QualityInspectionTitleAdapter(list: MutableList<QualityInspectionDetailEntity.InspectionItemEntity>?)
    : BaseQuickAdapter<QualityInspectionDetailEntity.InspectionItemEntity, BaseViewHolder>(R.layout.item_quality_inspection_title, list) {

    var isEdit = true

    override fun convert(helper: BaseViewHolder, item: QualityInspectionDetailEntity.InspectionItemEntity?) {
        val position = helper.getView<TextView>(R.id.tv_position)
        val delete = helper.getView<TextView>(R.id.tv_delete)
        val childRecycler = helper.getView<RecyclerView>(R.id.rcy_child)
        if (item != null) {
            // Positions under 10 get a leading zero: position 3 shows "03", position 12 shows
            // "12".
            val index = if (helper.layoutPosition < 10) "0" + helper.layoutPosition else helper.layoutPosition.toString()
            helper.addOnClickListener(R.id.tv_delete)
            position.text = if (helper.layoutPosition == 0) "合格率（%）" else index
            delete.visibility = if (helper.layoutPosition == 0 || !isEdit) View.GONE else View.VISIBLE
            childRecycler.layoutManager = LinearLayoutManager(mContext)
            val adapter = QualityInspectionChildAdapter(item.item)
            adapter.isEdit = this.isEdit
            childRecycler.adapter = adapter
        }
    }

}
