/*
 * Renders gift items of an order with only count and weight plus a delete icon. It uses the same
 * isFixed split as the other lists: fixed multi-unit shows count, bulk shows weight, and other
 * kinds show both. Weight unit and weight value come through open methods that subclasses may
 * override.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

open class GoodsRightChildGiveAdapter(salesOrderItemList: ArrayList<GoodsItem>) :
        BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_list_goods_right_child_give, salesOrderItemList) {
    override fun convert(helper: BaseViewHolder, item: GoodsItem) {

        val tv_input_count = helper.getView<TextView>(R.id.tv_input_count)
        val tv_input_weight = helper.getView<TextView>(R.id.tv_input_weight)

        //如果是定量多规格
        if (TransformUtil.isFixedMultiUnit(item.isFixed!!)) {
            tv_input_weight.visibility = View.GONE
            tv_input_count.visibility = View.VISIBLE
            //散装商品
        } else if (TransformUtil.isBulk(item.isFixed!!)) {
            tv_input_count.visibility = View.GONE
            tv_input_weight.visibility = View.VISIBLE
        } else {
            tv_input_weight.visibility = View.VISIBLE
            tv_input_count.visibility = View.VISIBLE
        }

        //重量单位
        val weightUnit = getWeightUnit()
        // Weight uses the overridable unit and value hooks, formatted to Constant.DEFAULT_SCALE
        // digits.
        tv_input_weight.text = String.format("重量：%s" + weightUnit, NumberUtils.toString(getWeightWithUnit(item), Constant.DEFAULT_SCALE))
        // The count is packageValue with 0 decimals.
        tv_input_count.text = String.format("数量：%s件", NumberUtils.toString(item.packageValue, 0))
        // This makes the delete icon report through the owner's item-child click listener.
        helper.addOnClickListener(R.id.iv_delete)
    }

    /**
     * 获取重量单位
     */
    open fun getWeightUnit():String{
        return SystemSettingsUtils.getWeightUnit()
    }

    /**
     * 获取重量数量
     */
    open fun getWeightWithUnit(item: GoodsItem): String? {
        return item.weightWithUnit
    }

    /**
     * 获取价格
     */
    open fun getPriceWithUnit(item: GoodsItem): String? {
        return item.priceWithUnit
    }
}
