/*
 * Binds one inner row of the nested sale input list, showing quantity, cost price and amount for a
 * ClientSaleInputGoodEntity. ClientSaleInputAdapter creates one of these for each outer item and
 * attaches the item click listener. The quantity format and price handling depend on the goods
 * kind reported by TransformUtil.
 */
package cn.evretra.android.saas.sales.ui.widget

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ClientSaleInputGoodEntity
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ClientSaleInputGoodAdapter(sellGoodLists: List<ClientSaleInputGoodEntity>?) :
        BaseQuickAdapter<ClientSaleInputGoodEntity, BaseViewHolder>(R.layout.item_client_sale_input_good, sellGoodLists) {
    override fun convert(helper: BaseViewHolder, item: ClientSaleInputGoodEntity?) {
        if (item != null) {
            val mGoodNumber: String
            val mPrice: String?
            if (TransformUtil.isFixedMultiUnit(item.is_fixed)) {
                mGoodNumber = NumberUtils.toStringDecimal(item.packageValue) + item.unit_name
                mPrice = item.price
            } else if (TransformUtil.isFixed(item.is_fixed)) {
                mGoodNumber = NumberUtils.toStringDecimal(item.packageValue) + "件"
                mPrice = item.price
            } else if (TransformUtil.isBulk(item.is_fixed)) {
                mGoodNumber = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight)) + SystemSettingsUtils.getWeightUnit()
                mPrice = UnitUtils.getPriceWithUnit(false, item.price)
            } else {
                mGoodNumber = NumberUtils.toStringDecimal(item.packageValue) + "件" + NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight)) + SystemSettingsUtils.getWeightUnit()
                mPrice = UnitUtils.getPriceWithUnit(false, item.price)
            }
            // Cost price and amount are formatted with NumberUtils.toStringDecimal, and no unit
            // label is added to either value.
            helper.setText(R.id.tv_goods_number, mGoodNumber).setText(R.id.tv_cost_price, NumberUtils.toStringDecimal(mPrice))
                    .setText(com.iyuhu.trade.erp.R.id.tv_amount, NumberUtils.toStringDecimal(item.amount))
        }
    }
}
