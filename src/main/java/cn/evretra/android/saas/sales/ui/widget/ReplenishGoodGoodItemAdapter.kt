/*
 * Binds each goods item of a replenishment selection to a row with its name and a quantity
 * prefixed by "数量: ". It uses the same three unit cases as the cart list but has no click
 * handling.
 */
package cn.evretra.android.saas.sales.ui.widget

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
 * 补货之商品选择商品详情adapter
 */
class ReplenishGoodGoodItemAdapter(data: List<GoodsItem>) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_replenish_good__good_item, data) {
    override fun convert(helper: BaseViewHolder, goodsItem: GoodsItem) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = goodsItem.name
        // 10件
        val unitInfo: String
        // If TransformUtil.isFixedMultiUnit(isFixed) is true, the formatted package count is
        // shown. When isFix is false, a bulk item shows weight alone and any other item shows
        // count and weight. When isFix is true, packageValue is shown unformatted. For example,
        // packageValue "1", not bulk, formatted weight "5" and unit "kg" give "数量: 1件5kg".
        if (TransformUtil.isFixedMultiUnit(goodsItem.isFixed)) {
            unitInfo = NumberUtils.toStringDecimal(goodsItem.packageValue) + "件"
        } else if (TransformUtil.isFixedMultiUnit(goodsItem.isFixed).not() && goodsItem.isFix.not()) { // 1件5kg
            unitInfo = if (TransformUtil.isBulk(goodsItem.isFixed)) { // 零散单位
                NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(goodsItem.weight)) + SystemSettingsUtils.getWeightUnit()
            } else {
                goodsItem.packageValue + "件" + NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(goodsItem.weight)) + SystemSettingsUtils.getWeightUnit()
            }
        } else {
            // 固定单位，十件
            unitInfo = goodsItem.packageValue + "件"
        }
        val tvNumber = helper.getView<TextView>(R.id.tv_number)
        tvNumber.text = "数量: $unitInfo"

    }
}
