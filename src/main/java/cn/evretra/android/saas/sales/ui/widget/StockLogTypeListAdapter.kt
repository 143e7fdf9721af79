/*
 * Binds stock log type names into a single-choice list, colouring the row whose typeId equals
 * selectId with the accent colour and showing its check icon.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.StockLogTypeEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

/**
 * selectId can be changed after construction, but rows reflect it only when rebound. Under Kotlin
 * equality, a null selectId matches items whose typeId is also null.
 */
class StockLogTypeListAdapter(data: List<StockLogTypeEntity>?, var selectId: String? = null) : BaseQuickAdapter<StockLogTypeEntity,BaseViewHolder>(R.layout.item_list_text, data) {

    override fun convert(helper: BaseViewHolder, item: StockLogTypeEntity) {
        val tvName = helper.getView<TextView>(R.id.name)
        tvName.text = item.typeName
        val imgSelect = helper.getView<ImageView>(R.id.img_select)
        // The divider is visible on every row except the one at the last data position.
        helper.setGone(ViewId.view_line, helper.layoutPosition != data.size - 1)

        if (item.typeId == selectId) {
            tvName.setTextColor(mContext.resources.getColor(R.color.colorAccent))
            imgSelect.visibility = View.VISIBLE
        } else {
            tvName.setTextColor(mContext.resources.getColor(R.color.color_line_value))
            imgSelect.visibility = View.GONE
        }

    }
}
