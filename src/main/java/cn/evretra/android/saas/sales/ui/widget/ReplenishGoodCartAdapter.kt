/*
 * Binds each cart goods item to a row with its name and a quantity string chosen by unit case.
 * Taps on the delete view go to the adapter's child-click listener, and taps on the content view
 * go to its item-click listener.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * @model：手工单之购物车列表adapter
 */
class ReplenishGoodCartAdapter(data: List<GoodsItem>?) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_replenish_good_cart, data) {
    override fun convert(helper: BaseViewHolder, item: GoodsItem?) {
        val tvGoodsNumber = helper.getView<TextView>(R.id.tv_goods_number)
        if (item != null) {
            helper.setText(R.id.tv_name, item.name)
            // 10件
            val unitInfo: String
            // When TransformUtil.isFixedMultiUnit(isFixed) is true, only the formatted
            // packageValue is shown ("10件"). Otherwise, if isFix is false, a bulk item shows
            // weight alone ("5kg") and any other item shows count plus weight ("1件5kg"). If isFix
            // is true, the unformatted packageValue is shown ("10件").
            if (TransformUtil.isFixedMultiUnit(item.isFixed)) {
                unitInfo = NumberUtils.toStringDecimal(item.packageValue) + "件"
            } else if (TransformUtil.isFixedMultiUnit(item.isFixed).not() && item.isFix.not()) { // 1件5kg
                unitInfo = if (TransformUtil.isBulk(item.isFixed)) { // 零散单位
                    NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight)) + SystemSettingsUtils.getWeightUnit()
                } else {
                    item.packageValue + "件" + NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight)) + SystemSettingsUtils.getWeightUnit()
                }
            } else {
                // 固定单位，十件
                unitInfo = item.packageValue + "件"
            }
            tvGoodsNumber.text = unitInfo
            helper.addOnClickListener(R.id.tv_delete)
            // This calls onItemClickListener directly with the current layoutPosition, so a
            // listener must be registered before the content view is tapped.
            helper.getView<View>(R.id.content).setOnClickListener { onItemClickListener.onItemClick(this@ReplenishGoodCartAdapter, it, helper.layoutPosition) }
        }
    }
}
