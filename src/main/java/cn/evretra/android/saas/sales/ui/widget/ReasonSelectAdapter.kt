/*
 * Shows reasons as a sectioned single-choice list: header rows carry a section title, and each
 * reason row shows its name with a checked or unchecked radio icon.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ReasonSelectMultiEntity
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ReasonSelectAdapter(data: List<ReasonSelectMultiEntity>) :
        BaseSectionQuickAdapter<ReasonSelectMultiEntity, BaseViewHolder>(R.layout.item_reason_select, R.layout.item_char_header, data) {

    // 选中position
    var checkPosition = -1

    /**
     * checkPosition is compared with layoutPosition, which counts header rows as well, so it must
     * hold that same position. The initial -1 matches no row, and rows have to be rebound after it
     * changes for the icons to update.
     */
    override fun convert(helper: BaseViewHolder, item: ReasonSelectMultiEntity?) {
        if (item != null) {
            helper.setText(R.id.tv_reason, item.t.name)
                    .setImageResource(R.id.iv_select, if (checkPosition == helper.layoutPosition) R.mipmap.icon_radio_button_checked else R.mipmap.icon_radio_button_unchecked)
        }
    }

    override fun convertHead(helper: BaseViewHolder, item: ReasonSelectMultiEntity) {
        val tv = helper.getView<TextView>(R.id.tv_title)
        tv.text = item.header
    }
}
