/*
 * Renders each GoodsItem of an order list with its entered count, weight, tare and price, plus a
 * delete icon. Visibility follows the same isFixed split as the stock list, and tare is further
 * gated by the sales tare setting. Weight unit and weight value come through open methods, so a
 * subclass can change what is shown without rewriting convert. Taps on the delete icon are
 * registered as child clicks, so the adapter's owner handles removal through its item-child click
 * listener.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.SalesSettingsUtils
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

open class GoodsRightChildAdapter(salesOrderItemList: ArrayList<GoodsItem>) :
        BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_list_goods_right_child, salesOrderItemList) {
    override fun convert(helper: BaseViewHolder, item: GoodsItem) {

        val tv_input_count = helper.getView<TextView>(R.id.tv_input_count)
        val tv_input_weight = helper.getView<TextView>(R.id.tv_input_weight)
        val tv_input_tare = helper.getView<TextView>(R.id.tv_input_tare)
        val tv_input_price = helper.getView<TextView>(R.id.tv_input_price)

        //设置去皮可见性
        val isOpenTare = SalesSettingsUtils.isOpenTare()
        // Tare shows only when the tare setting is on and the item is not fixed multi-unit. `and`
        // evaluates both sides, and isFixed!! throws if isFixed is null.
        tv_input_tare.visibility = if (isOpenTare and !TransformUtil.isFixedMultiUnit(item.isFixed!!)) View.VISIBLE else View.GONE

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
        // packageValue is printed with 0 decimals, so the count is a whole number.
        tv_input_count.text = String.format("数量：%s件", NumberUtils.toString(item.packageValue, 0))
        // Weight goes through the overridable getWeightWithUnit and is formatted to
        // Constant.DEFAULT_SCALE digits.
        tv_input_weight.text = String.format("重量：%s" + weightUnit, NumberUtils.toString(getWeightWithUnit(item), Constant.DEFAULT_SCALE))
        tv_input_tare.text = String.format("去皮：%s" + weightUnit, NumberUtils.toString(item.tareWithUnit, Constant.DEFAULT_SCALE))
        // The flag passed to UnitUtils.getPriceWithUnit is true for both fixed and fixed
        // multi-unit items, so those two kinds share one price conversion.
        tv_input_price.text = String.format("价格：%s元",
                NumberUtils.toStringDecimal(
                        UnitUtils.getPriceWithUnit(TransformUtil.isFixed(item.isFixed!!) or TransformUtil.isFixedMultiUnit(item.isFixed!!), item.price)
                )
        )
        // This registers iv_delete with BaseQuickAdapter's child-click mechanism; without it the
        // delete icon raises no callback.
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
