/*
 * Lists goods grade entries, each with a name, a code, a suggested price and a sale-state badge.
 * UnitUtils converts the price according to the isFixed flag before it is formatted as money, so a
 * change to isFixed shows only after a rebind. Delete taps go to the child click listener, and
 * taps on the row content go to the adapter's item click listener.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.graphics.Color
import android.view.View
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodLevelEditEntity
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView
import cn.evretra.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GoodLevelEditAdapter(data: List<GoodLevelEditEntity>?) : BaseQuickAdapter<GoodLevelEditEntity, BaseViewHolder>(R.layout.item_good_level_edit, data) {
    var isFixed: Boolean = true
    override fun convert(helper: BaseViewHolder, item: GoodLevelEditEntity) {
        helper.setText(R.id.tv_good_level_name, item.name)
                .setText(R.id.tv_code, item.code)
                .setText(R.id.tv_good_level_suggest_price, NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(isFixed, item.price)).formatMoneyText())
        val statusTV: RoundTextView = helper.getView(R.id.tv_good_level_status)
        // A state of "0" gets the first label in the accent colour; any other value, including
        // null, gets the second label in red tones.
        if (item.state == "0") {
            statusTV.text = "启售"
            statusTV.setTextColor(mContext.resources.getColor(R.color.colorAccent))
            statusTV.setRvStrokeColor(Color.parseColor("#B6D1FA"))
        } else {
            statusTV.text = "停售"
            statusTV.setTextColor(mContext.resources.getColor(R.color.color_ec0000))
            statusTV.setRvStrokeColor(Color.parseColor("#FBC0B7"))
        }
        helper.addOnClickListener(com.iyuhu.trade.erp.R.id.tv_delete)
        helper.getView<View>(R.id.content).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // layoutPosition is read at click time, so the position stays correct after rows
                // move.
                onItemClickListener.onItemClick(this@GoodLevelEditAdapter, v, helper.layoutPosition)
            }
        })

    }
}
