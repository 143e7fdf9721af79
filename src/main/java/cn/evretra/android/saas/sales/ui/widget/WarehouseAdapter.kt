/*
 * Binds a warehouse picker list. Each row shows the warehouse name, its stock when showStock is
 * set, a divider and a tick, and the row whose warehouseId equals selectId gets the accent text
 * colour and the tick.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Warehouse
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

 class WarehouseAdapter( list: MutableList<Warehouse>, fixed: String? = null,showStock: Boolean = false,selectId:String? = null)
    : BaseQuickAdapter<Warehouse, BaseViewHolder>(R.layout.item_list_text, list) {

    var fixed = fixed
    var showStock:Boolean = showStock

    var selectId: String? = selectId

    override fun convert(helper: BaseViewHolder, item: Warehouse) {
        // When fixed is a fixed multi-unit mode, the stock is the package count followed by "件";
        // otherwise GoodUtil builds the text from fixed, the package value and the weight.
        val stock = if (TransformUtil.isFixedMultiUnit(fixed))  item.packageValue.toString() + "件"  else
            GoodUtil.getSellStockAttr(fixed, item.packageValue, item.weight).toString()
        val start = mContext.resources.getColor(R.color.colorAccent)
        val normal = mContext.resources.getColor(R.color.color_line_value)

        val name = helper.getView<TextView>(R.id.name)
        if (item.warehouseId == selectId) {
            name.setTextColor(start)
        } else {
            name.setTextColor(normal)
        }

        // setVisible keeps the stock view's space when it is hidden. setGone removes the divider
        // only on the last row and shows the tick only for the selected warehouse.
        helper.setText(R.id.name, item.name)
                .setText(R.id.tv_stock, stock)
                .setVisible(R.id.tv_stock, showStock)
                .setGone(R.id.view_line, this.data.size - 1 != helper.layoutPosition)
                .setGone(R.id.img_select,item.warehouseId ==selectId)



    }
}
