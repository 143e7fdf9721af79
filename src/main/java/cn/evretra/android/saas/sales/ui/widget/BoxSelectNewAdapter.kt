/*
 * Marks at most one row as selected by comparing the adapter's selectId with each box's
 * metarialId. A match changes the name color and shows the iv_select icon. selectId is a plain
 * property, so rows only show a new value once they are bound again.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.PlasticBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

class BoxSelectNewAdapter(data: MutableList<PlasticBox>?) :
    BaseQuickAdapter<PlasticBox, BaseViewHolder>(R.layout.item_box_select_new, data) {

    /**
     * Null or empty means no row is selected.
     */
    var selectId: String? = null

    override fun convert(helper: BaseViewHolder, item: PlasticBox?) {
        item?.let {
            var isSelect = false
            // Without this guard, an empty selectId would match any box whose metarialId is also
            // empty.
            if (selectId.isNullOrEmpty() != true) {
                isSelect = selectId == it.metarialId
            }

            // setGone shows iv_select only for the matching row and hides it on every other row,
            // so recycled holders are reset.
            helper.setText(ViewId.tv_box_name, it.name)
                .setTextColor(ViewId.tv_box_name, ContextCompat.getColor(mContext, if (isSelect) R.color.color_26 else R.color.color_30))
                .setGone(R.id.iv_select, isSelect)
        }
    }
}
