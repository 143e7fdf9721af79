/*
 * Binds each AllotOrder to a row of item_list_allot_order: a quantity line built from package
 * count and weight, the order fields, the product names joined into one line, and a status text
 * whose colour depends on state. The status view's original colour is cached on the view itself so
 * that recycled rows can get it back.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.content.res.ColorStateList
import android.widget.TextView
import cn.evretra.android.common.util.toDouble
import cn.evretra.android.common.util.toStringDecimal
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AllotOrder
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * description: 调拨单列表适配器
 * <p>
 **/
class AllotOrderAdapter(data: List<AllotOrder>?) : BaseQuickAdapter<AllotOrder, BaseViewHolder>(R.layout.item_list_allot_order, data) {
    override fun convert(helper: BaseViewHolder, item: AllotOrder?) {
        item?.let {
            val tvNumber = helper.getView<TextView>(R.id.tv_number)
            val builder = StringBuilder()
            // Each part is added only when non-zero and the two sit together with no separator;
            // with both zero the line ends right after its label.
            if (it.totalPackage.toDouble() != 0.0) {
                builder.append("${it.totalPackage.toStringDecimal()}件")
            }
            if (it.totalWeight.toDouble() != 0.0) {
                builder.append("${UnitUtils.getWeightWithUnit(it.totalWeight).toStringDecimal()}${SystemSettingsUtils.getWeightUnit()}")
            }
            // The label says quantity whenever there are packages and weight otherwise.
            tvNumber.text = if (it.totalPackage.toDouble() > 0.0) "调拨数量：${builder}" else "调拨重量：${builder}"
            helper.setText(R.id.tv_order_no, "${it.orderNo}")
                    .setText(R.id.tv_status, it.stateText)
                    .setText(R.id.tv_tdate, "业务日期：${it.tdate}")
                    .setText(R.id.tv_create_user_name, "制单人：${it.createUserName}")
                    .setText(R.id.tv_warehouse_out, it.outWarehouseName)
                    .setText(R.id.tv_warehouse_in, it.inWarehouseName)
            val builderProduct = StringBuilder()
            // A null product list leaves the line as just its label; names are joined by 、 with
            // none after the last.
            it.products?.run {
                forEachIndexed { index, entity ->
                    builderProduct.append("${entity.defineName}")
                    if (index != size - 1) {
                        builderProduct.append("、")
                    }
                }
            }
            helper.setText(R.id.tv_product_name, "商品：$builderProduct")
            val tvStatus: TextView = helper.getView(R.id.tv_status)
            // Saved once per view, on its first bind and before any state colour is set; the else
            // branch restores it so a recycled row does not keep another state's colour.
            if (tvStatus.getTag(R.id.tv_status) == null) {
                tvStatus.setTag(R.id.tv_status, tvStatus.textColors)
            }
            // Only states "7", "3" and "0" set a colour. Other states use the view's original
            // layout colour.
            when (it.state) {
                "7" -> {
                    tvStatus.setTextColor(mContext.resources.getColor(R.color.color_6b7280))
                }
                "3" -> {
                    tvStatus.setTextColor(mContext.resources.getColor(R.color.color_ec0000))
                }
                "0" -> {
                    tvStatus.setTextColor(mContext.resources.getColor(R.color.color_26))
                }
                else -> {
                    tvStatus.setTextColor(tvStatus.getTag(R.id.tv_status) as ColorStateList)
                }
            }
        }
    }
}
