/*
 * Binds one product row of an agent order: icon, name, container and owner, an optional board
 * number, four quantity columns (supply, sold, adjusted, remaining) and the sold amount. The
 * quantity text depends on the item's is_fixed type, which is tested through TransformUtil in a
 * fixed order. It also depends on global settings that are read from SystemSettingsUtils each time
 * a row binds.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentOrderProduct
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AgentOrderProductAdapter(data:MutableList<AgentOrderProduct>?) : BaseQuickAdapter<AgentOrderProduct, BaseViewHolder>(R.layout.item_list_agent_order_product,data) {



    override fun convert(helper: BaseViewHolder, item: AgentOrderProduct ) {
        val mIvFlag = helper.getView<ImageView>(R.id.iv_flag)
        val tvProductName = helper.getView<TextView>(R.id.tv_product_name)
        val tvContainerOwner = helper.getView<TextView>(R.id.tv_container_owner)
        val tvBoardNumber = helper.getView<TextView>(R.id.tv_board_number)
        val tvSupply = helper.getView<TextView>(R.id.tv_supply)
        val tvSell = helper.getView<TextView>(R.id.tv_sell)
        val tvAdjust = helper.getView<TextView>(R.id.tv_adjust)
        val tvSurplus = helper.getView<TextView>(R.id.tv_surplus)
        val tvAmount = helper.getView<TextView>(R.id.tv_amount)
        GoodUtil.setGoodIcon(item.is_fixed,mIvFlag)
        tvProductName.text = item.name
        tvContainerOwner.text = item.container_no + " / " + item.owner_name
        // The board line appears only when the board setting is on and the item has a non-empty
        // board number; otherwise it is hidden, so a recycled row does not keep an old value.
        if (SystemSettingsUtils.isOpenBoard() && !item.board_number.isNullOrEmpty()){
            tvBoardNumber.visibility = View.VISIBLE
            tvBoardNumber.text = "板号："+item.board_number
        }else{
            tvBoardNumber.visibility = View.GONE
        }

        // is_fixed is asserted non-null here, so a null type throws at bind time. Fixed multi-unit
        // is tested before bulk and plain fixed, so an item that matches several checks takes the
        // first branch.
        if (TransformUtil.isFixedMultiUnit(item.is_fixed!!)){
            tvSupply.text = item.packageValue + "件"
            // Sold and remaining use the item's preformatted show strings, which must not be null,
            // while supply and adjust get the piece suffix added here.
            tvSell.text = item.sold_package_show!!
            tvAdjust.text = item.adjust_package+ "件"
            tvSurplus.text = item.stock_package_show!!
        }else if (TransformUtil.isBulk(item.is_fixed!!)){
            // Bulk items show weights only, each formatted by UnitUtils and followed by the
            // configured weight unit.
            tvSupply.text = UnitUtils.getWeightWithUnit(item.weight) + SystemSettingsUtils.getWeightUnit()
            tvSell.text = UnitUtils.getWeightWithUnit(item.sold_weight) + SystemSettingsUtils.getWeightUnit()
            tvAdjust.text = UnitUtils.getWeightWithUnit(item.adjust_weight) + SystemSettingsUtils.getWeightUnit()
            tvSurplus.text = UnitUtils.getWeightWithUnit(item.left_weight) + SystemSettingsUtils.getWeightUnit()
        }else{
            if (TransformUtil.isFixed(item.is_fixed!!)){
                tvSupply.text = item.packageValue + "件"
                tvSell.text = item.sold_package+ "件"
                tvAdjust.text = item.adjust_package+ "件"
                tvSurplus.text = item.left_package + "件"
            }else{
                // All other types show pieces and weight together; for example, a packageValue of
                // 10 gives 10件 / followed by the formatted weight and its unit.
                tvSupply.text = item.packageValue + "件 / " + UnitUtils.getWeightWithUnit(item.weight) + SystemSettingsUtils.getWeightUnit()
                tvSell.text = item.sold_package + "件 / " + UnitUtils.getWeightWithUnit(item.sold_weight) + SystemSettingsUtils.getWeightUnit()
                tvAdjust.text = item.adjust_package + "件 / " + UnitUtils.getWeightWithUnit(item.adjust_weight) + SystemSettingsUtils.getWeightUnit()
                tvSurplus.text = item.left_package + "件 / " + UnitUtils.getWeightWithUnit(item.left_weight) + SystemSettingsUtils.getWeightUnit()
            }
        }
        // The sold amount is shown as given, whatever the type.
        tvAmount.text = item.sold_amount


    }


}
