/*
 * Binds `Stock` rows for a purchase picker: name, code, a type icon, image, a quantity line and a
 * weight line. The `isFixed` category, tested through `TransformUtil`, decides which of those two
 * lines show and what the quantity says. A check mark shows when `selectList` holds an entry that
 * `GoodUtil.isSameGood` matches with the row. `selectList` is public and mutable, and the adapter
 * never refreshes itself after it changes, so callers must notify the adapter.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GoodsPurchaseRightAdapter(data: MutableList<Stock>?) : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_goods_purchase_right, data) {
    var selectList = arrayListOf<GoodsItem>()
    /**
     * A null item leaves the recycled view as it was bound before.
     */
    override fun convert(helper: BaseViewHolder, item: Stock?) {

        val tvFix = helper.getView<TextView>(R.id.tv_goods_fix)
        val tvCount = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_count)
        val tvWeight = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_weight)

        if (item != null) {
            helper.setText(com.iyuhu.trade.erp.R.id.tv_goods_name, item.name)
                    .setText(R.id.tv_code, "编号：" + item.sku)
            GoodUtil.setGoodIcon(item.isFixed, tvFix)
            val count: String
            // The first matching test wins. Fixed multi-unit shows only the count, taken from
            // `stockPackageShow`, or "0" when that is null. Bulk shows only the weight, with the
            // hidden count set to "0". Fixed shows only the count, as `packageValue` plus "件". Any
            // other value shows both lines.
            if (TransformUtil.isFixedMultiUnit(item.isFixed)) {
                tvCount.visibility = View.VISIBLE
                tvWeight.visibility = View.GONE
                count = item.stockPackageShow ?: "0"
            } else if (TransformUtil.isBulk(item.isFixed)) {
                tvCount.visibility = View.GONE
                tvWeight.visibility = View.VISIBLE
                count = "0"
            } else if (TransformUtil.isFixed(item.isFixed)) {
                tvWeight.visibility = View.GONE
                tvCount.visibility = View.VISIBLE
                count = NumberUtils.toStringDecimal(item.packageValue) + "件"
            } else {
                tvCount.visibility = View.VISIBLE
                tvWeight.visibility = View.VISIBLE
                count = NumberUtils.toStringDecimal(item.packageValue) + "件"
            }
            val weightUnit = SystemSettingsUtils.getWeightUnit()

            // Both texts are written even when a line is hidden, so a row reused under another
            // category shows current values.
            tvCount.text = String.format("数量：%s", count)
            // The settings weight unit is joined onto the format string, giving text such as "重量："
            // + formatted weight + unit.
            tvWeight.text = String.format("重量：%s" + weightUnit, UnitUtils.getWeightWithUnit(item.weight))
            ImageLoader.getInstance().load(item.imgUrl)
                    .placeholderId(R.mipmap.ic_stock_image_default)
                    .errorId(R.mipmap.ic_stock_image_default)
                    .into(helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_pic))

            val ivSelect = helper.getView<ImageView>(R.id.iv_select)
            // Each bind scans the whole selection list, so the cost per row grows with the number
            // of selected items.
            val isContainSelect = selectList.any { o ->
                GoodUtil.isSameGood(o, item)
            }

            if (isContainSelect) {
                ivSelect.visibility = View.VISIBLE
            } else {
                ivSelect.visibility = View.GONE
            }
        }
    }
}
