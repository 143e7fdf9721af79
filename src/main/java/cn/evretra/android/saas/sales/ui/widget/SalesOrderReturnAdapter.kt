/*
 * Binds one returned goods item to a row of the return list. The item's ifFixed value, read
 * through TransformUtil, decides which of the count and weight lines show and which unit the count
 * uses. A separate sales-volume line appears only under one sell template and only for calibrated
 * items with a pricing unit. isEnable toggles the delete icon, whose clicks go to the adapter's
 * child click listener.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsReturnItem
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 销售退货
 *
 */
class SalesOrderReturnAdapter(data: List<GoodsReturnItem>) : BaseQuickAdapter<GoodsReturnItem, BaseViewHolder>(R.layout.item_lv_sales_order_return_item, data) {
    /**
     * 是否可编辑
     */
    var isEnable: Boolean = false

    override fun convert(helper: BaseViewHolder, item: GoodsReturnItem) {
        // Adds the product level after a dash when present, so name A with level B shows "A-B".
        var name: String
        if (!TextUtils.isEmpty(item.productLevelName)) {
            name = String.format("%s-%s", item.name, item.productLevelName)
        } else {
            name = item.name
        }
        helper.setText(R.id.name, name)
        val count = helper.getView<TextView>(R.id.count)
        val weight = helper.getView<TextView>(R.id.weight)
        // The sales volume and amount views are fetched as nullable and only touched behind null
        // checks.
        val saleVolum = helper.getView<TextView?>(R.id.tv_sales_volume)


        val amount = helper.getView<TextView?>(R.id.amount)
        //删除
        val delete: ImageView = helper.getView(R.id.iv_delete)

        //计量单位
        var unitName: String
        // Fixed multi-unit items show only the count, in their own unit name or none. All others
        // count in 件: bulk items show only weight, fixed items only count, and any other kind
        // both.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            count.visibility = View.VISIBLE
            weight.visibility = View.GONE
            unitName = item.unitName ?: ""
        } else {
            unitName = "件"
            if (TransformUtil.isBulk(item.ifFixed)) {
                count.visibility = View.GONE
                weight.visibility = View.VISIBLE
            } else if (TransformUtil.isFixed(item.ifFixed)) {
                count.visibility = View.VISIBLE
                weight.visibility = View.GONE
            } else {
                count.visibility = View.VISIBLE
                weight.visibility = View.VISIBLE
            }
        }

        //数量
        val countText = String.format(mContext.getString(R.string.str_return_count), "${NumberUtils.toStringDecimal(item.packageValue)}$unitName")
        // Count and weight texts are filled whatever visibility was chosen above.
        count.text = countText

        //重量
        weight.text = String.format("退货重量：%1\$s %2\$s", NumberUtils.toString(item.weightWithUnit, Constant.DEFAULT_SCALE), SystemSettingsUtils.getWeightUnit())

        //按计价单位显示退货量
        if ("2" == SystemSettingsUtils.getSellTemplateId() && TransformUtil.isCalibration(item.ifFixed) && "0" != item.computePriceUnitId) {
            // Shown only for sell template "2", a calibration item and a pricing unit id other
            // than "0"; the else branch hides it again on a recycled row that had shown it.
            saleVolum?.apply {
                visibility = View.VISIBLE
            }
            saleVolum?.apply {
                text="退货量：${NumberUtils.toStringDecimal(item.salesNumber)}${item.computePriceUnitName}"
            }

        } else {
            saleVolum?.apply {
                visibility = View.GONE
            }
        }

        if (amount != null) {
            // The amount is rounded to Constant.DEFAULT_SCALE decimals before going into the
            // string resource template.
            amount.text = String.format(mContext.getString(R.string.str_total_return_amount), NumberUtils.toString(item.amount, Constant.DEFAULT_SCALE))
        }
        // 显示-隐藏删除按钮
        delete.visibility = if (isEnable) View.VISIBLE else View.GONE
        // Registers the delete icon for child clicks on every bind, even while isEnable keeps it
        // hidden.
        helper.addOnClickListener(R.id.iv_delete)
    }
}
