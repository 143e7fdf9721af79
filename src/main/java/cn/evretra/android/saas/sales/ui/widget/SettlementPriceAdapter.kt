/*
 * Binds each GoodsItem to a settlement price row showing the name, an agent badge, a batch line,
 * the settlement unit price and the sales fee. Agent items use containerNo as their batch and
 * other items use batchNumber. Fixed items show their stored price strings as they are, while the
 * rest go through UnitUtils first. NumberUtils.toStringDecimal formats both prices last.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SettlementPriceAdapter(
        data: List<GoodsItem>?
): BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_list_settlement_price, data) {

    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        val iv_flag : ImageView = helper.getView(com.iyuhu.trade.erp.R.id.iv_flag)
        val iv_agent : ImageView = helper.getView(com.iyuhu.trade.erp.R.id.iv_agent)
        val tv_name : TextView = helper.getView(com.iyuhu.trade.erp.R.id.tv_goods_name)
        val tv_number : TextView = helper.getView(com.iyuhu.trade.erp.R.id.tv_number)
        val tv_settle_price : TextView = helper.getView(R.id.tv_settle_price)
        val tv_sold_price : TextView = helper.getView(R.id.tv_sold_price)

        GoodUtil.setGoodIcon(item.isFixed, iv_flag)
        iv_agent.visibility = if (item.isAgent)View.VISIBLE else View.GONE
        tv_name.text = item.name?.trim()

        if (item.isAgent) {
            // A null or empty containerNo hides the batch row.
            tv_number.visibility = if (item.containerNo.isNullOrEmpty()) View.GONE else View.VISIBLE
            tv_number.text = String.format("代卖批次：%s", item.containerNo)
        } else {
            // The batch row is hidden only when batchNumber equals the empty string.
            tv_number.visibility = if (item.batchNumber == "" ) View.GONE else View.VISIBLE
            tv_number.text = String.format("自营批次：%s", item.batchNumber)
        }

        var settlePrice: String
        var soldPrice: String
        // If isFix is true, or isFixed passes the fixed multi-unit check, the raw strings are
        // used. When isFix is false, isFixed must be non-null or !! throws a NullPointerException.
        if (item.isFix || TransformUtil.isFixedMultiUnit(item.isFixed!!)) {
            // Both settlePrice and soldPrice must be non-null on this path, or !! throws.
            settlePrice = item.settlePrice!!
            soldPrice = item.soldPrice!!
        } else {
            // Other items pass each price through UnitUtils.getPriceWithUnit with false as the
            // first argument. That call takes the nullable fields directly.
            settlePrice = UnitUtils.getPriceWithUnit(false, item.settlePrice)
            soldPrice = UnitUtils.getPriceWithUnit(false, item.soldPrice)

        }
        tv_settle_price.text = String.format("结算单价：%s", NumberUtils.toStringDecimal(settlePrice))
        tv_sold_price.text = String.format("销售费用：%s", NumberUtils.toStringDecimal(soldPrice))
    }

}
