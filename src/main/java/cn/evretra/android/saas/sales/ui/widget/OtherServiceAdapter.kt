/*
 * Renders each OtherServiceEntity as a row with title, optional description and a check-box icon
 * picked by is_check, then rounds the row's corners by its place in the list so the rows read as
 * one card. The corners depend on both data.size and layoutPosition, so rows must be re-bound when
 * the list grows or shrinks.
 */
package cn.evretra.android.saas.sales.ui.widget

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.OtherServiceEntity
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class OtherServiceAdapter(data: MutableList<OtherServiceEntity>) : BaseQuickAdapter<OtherServiceEntity, BaseViewHolder>(R.layout.item_other_service, data) {
    override fun convert(helper: BaseViewHolder, item: OtherServiceEntity) {
        val root = helper.getView<RoundLinearLayout>(R.id.ll_root)

        helper.setText(com.iyuhu.trade.erp.R.id.tv_title, item.name)
                .setText(com.iyuhu.trade.erp.R.id.tv_desc, item.desc)

        val desc = item.desc
        // setGone keeps the description visible only when desc is non-null and non-empty;
        // otherwise the view is removed from the layout.
        helper.setGone(com.iyuhu.trade.erp.R.id.tv_desc, desc != null && !desc.isEmpty())
                .setImageResource(R.id.iv_check, if (item.is_check) R.mipmap.check_box_selected else R.mipmap.check_box_unselected)

        // With three items, row 0 rounds its top corners by 8dp, row 2 rounds its bottom corners
        // and row 1 gets radius 0. A single item rounds all four corners.
        if (data.size == 1) {
            root.delegate.cornerRadius = SizeUtils.dp2px(8f)
        } else if (data.size > 1) {
            if (helper.layoutPosition == 0) {
                root.delegate.setCornerRadius_TL(SizeUtils.dp2px(8f))
                root.delegate.setCornerRadius_TR(SizeUtils.dp2px(8f))
                root.delegate.setCornerRadius_BL(0)
                root.delegate.setCornerRadius_BR(0)
            } else if (helper.layoutPosition == data.size - 1) {
                root.delegate.setCornerRadius_TL(0)
                root.delegate.setCornerRadius_TR(0)
                root.delegate.setCornerRadius_BL(SizeUtils.dp2px(8f))
                root.delegate.setCornerRadius_BR(SizeUtils.dp2px(8f))
            } else {
                root.delegate.cornerRadius = 0
            }
        }
        root.requestLayout()
    }
}
