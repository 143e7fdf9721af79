/*
 * Binds one gift order to each row. convert writes the customer name, a status label coloured by
 * state, the product name, the warehouse through a format string resource, a quantity line, the
 * business date and the creator. The quantity line is built from totalPackage and totalWeight, and
 * each is included only when it parses above zero. The weight is converted by UnitUtils and
 * suffixed with the configured weight unit.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SalesGiveOrderAdapter(list: List<SalesOrder>) : BaseQuickAdapter<SalesOrder, BaseViewHolder>(R.layout.item_rv_give_order, list){
    override fun convert(helper: BaseViewHolder, item: SalesOrder) {
        helper.setText(R.id.name,item.customName)
        val tvState = helper.getView<TextView>(R.id.orderStatus)
        // Only states "0", "3" and "7" set the status text; other states show no status text.
        if("0" == item.state){
            tvState.text = "已赠送"
            tvState.setTextColor(mContext.resources.getColor(R.color.colorAccent))
        } else if("3" == item.state){
            tvState.text = "草稿"
            tvState.setTextColor(mContext.resources.getColor(R.color.color_ec0000))
        } else if("7" == item.state){
            tvState.text = "已撤销"
            tvState.setTextColor(mContext.resources.getColor(R.color.color_6b7280))
        } else {
            tvState.text = ""
        }
        val tvProducts = helper.getView<TextView>(R.id.tv_products)
        tvProducts.text = String.format("商品：%s", item.productName)
        val stockFormat = mContext.getString(R.string.str_warehouse_name)
        helper.setText(R.id.orderStock,String.format(stockFormat,item.warehouseName))
        val totalPackage = helper.getView<TextView>(R.id.totalPackage)
        // When both parts are positive they are joined with no separator; when neither is, only
        // the title and the colon remain.
        var quantityText = ""
        if(NumberUtils.toDouble(item.totalPackage) > 0){
            quantityText = NumberUtils.toStringDecimal(item.totalPackage) + "件"
        }
        if(NumberUtils.toDouble(item.totalWeight) > 0){
            quantityText += NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.totalWeight)) + SystemSettingsUtils.getWeightUnit()
        }
        // The title depends on totalPackage alone: any positive package count labels the line as a
        // quantity, even when a weight is appended, and otherwise as a weight.
        val quantityTitle = if(NumberUtils.toDouble(item.totalPackage) > 0) "赠送数量" else "赠送重量"
        totalPackage.text = quantityTitle + "：" + quantityText

        val tvDate = helper.getView<TextView>(R.id.tv_date)
        val tvCreateUserName = helper.getView<TextView>(R.id.tv_create_user_name)
        tvDate.text = String.format("业务日期：%s", item.tdate)
        tvCreateUserName.text = String.format("制单人：%s", item.createUserName)
    }

}
