/*
 * Shopping-cart adapter for goods sold on consignment. Each GoodsItem row shows a name, a quantity
 * text and a price text whose format depends on the packaging type, plus an optional subtotal. Two
 * flags that callers can change steer binding: isPurchase controls the subtotal and the quantity
 * unit, and isModify limits swipe-to-delete. Both flags are read only inside convert, so after
 * changing one the list must be refreshed for rows already on screen.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.Gravity
import android.view.View
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout

/**
 * 代卖商品购物车适配器
 */
class AgentGoodCartAdapter(data: List<GoodsItem>?) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_agent_good_cart, data) {
    /**
     * true: 显示小计，数量按商品单位显示
     */
    var isPurchase: Boolean = false

    /**
     * true: 修改状态，影响商品是否可左滑删除
     */
    var isModify: Boolean = false

    override fun convert(helper: BaseViewHolder, item: GoodsItem?) {
        val tvGoodsNumber = helper.getView<TextView>(R.id.tv_goods_number)
        val tvGoodsPrice = helper.getView<TextView>(R.id.tv_goods_price)
        val tvSubtotal = helper.getView<TextView>(R.id.tv_sub_total)
        val easySwipeMenuLayout = helper.getView<EasySwipeMenuLayout>(R.id.easySwipeMenuLayout)
        if (item != null) {
            helper.setText(R.id.tv_name, item!!.name)
            var packageNumber: String = ""
            var priceWithUnit: String? = ""
            // The branches are tried in order: fixed multi-unit by isFixed, then the isFix flag,
            // then bulk by isFixed. Anything left over is treated as non-fixed and shows both a
            // piece count and a weight.
            if (TransformUtil.isFixedMultiUnit(item.isFixed)) {
                //固定多单位
                packageNumber = NumberUtils.toStringDecimal(item!!.packageValue) + if(isPurchase) item.unitName else "件"
                priceWithUnit = item.price
            } else if (item.isFix) {
                //定装
                packageNumber = item!!.packageValue + "件"
                priceWithUnit = item.price
            } else if (TransformUtil.isBulk(item.isFixed)) {
                //散装

                packageNumber = NumberUtils.toStringDecimal(item!!.netWeightWithUnit) + SystemSettingsUtils.getWeightUnit()
                priceWithUnit = UnitUtils.getPriceWithUnit(false, item.price)
            } else {
                //不定装
                packageNumber = item!!.packageValue + "件" + NumberUtils.toStringDecimal(item!!.netWeightWithUnit) + SystemSettingsUtils.getWeightUnit()
                priceWithUnit = UnitUtils.getPriceWithUnit(false, item.price)
            }
            tvGoodsNumber.text = packageNumber
            tvGoodsPrice.text = priceWithUnit
            // Both branches set visibility and gravity, so a recycled view never keeps the other
            // mode's subtotal or alignment.
            if (isPurchase) {
                tvSubtotal.visibility = View.VISIBLE
                tvGoodsPrice.gravity = Gravity.CENTER
                tvSubtotal.text = item.amount.formatMoneyText()
            } else {
                tvSubtotal.visibility = View.GONE
                tvGoodsPrice.gravity = Gravity.LEFT
            }
            // 可删除的已保存商品，或非修改状态/未保存的商品，允许左滑删除
            val hasId = !item.id.isNullOrEmpty()
            // A saved item (non-empty id) with isModify true can be swiped only when canDelete is
            // "1". If isModify is false, or the id is empty, the second clause is true and swiping
            // is allowed whatever canDelete holds.
            val canLeftSwipe = (!item.canDelete.isNullOrEmpty() && item.canDelete == "1" && isModify && hasId) || (!(hasId && isModify))
            easySwipeMenuLayout.setCanLeftSwipe(canLeftSwipe)
            // tv_delete goes through the child click listener. The content view is wired straight
            // to onItemClickListener with the current layout position, so the host must set that
            // listener before a row is tapped.
            helper.addOnClickListener(R.id.tv_delete)
            helper.getView<View>(R.id.content).setOnClickListener {
                onItemClickListener.onItemClick(this, it, helper.layoutPosition)
            }
        }
    }
}
