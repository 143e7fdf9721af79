/*
 * Binds stock rows with SKU, name, image, quantity and weight, choosing which figures to show from
 * isFixed through TransformUtil. Fixed multi-unit goods show only the package text, bulk goods
 * show only weight, and the rest show both, with the count built from package_ plus 件. Every
 * branch sets both visibilities, so recycled rows never keep a stale layout. A null item leaves
 * the row as it was.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Stock_New
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ExtensionStockAdapter(data: MutableList<Stock_New>?) : BaseQuickAdapter<Stock_New, BaseViewHolder>(R.layout.item_extension_stock, data) {

    override fun convert(helper: BaseViewHolder, item: Stock_New?) {
        val goodsName = helper.getView<TextView>(R.id.tv_goods_name)
        val tvNumber = helper.getView<TextView>(R.id.tv_number)
        val tvWeight = helper.getView<TextView>(R.id.tv_weight)
        // With setGone, iv_select is shown when isCheck is true and removed when it is false.
        item?.let {owner ->
            helper.setText(R.id.tv_sku, "编号：${owner.sku}")
                .setGone(R.id.iv_select, owner.isCheck)
            GoodUtil.setGoodIcon(owner.isFixed, goodsName)
            goodsName.text = owner.name
            // The same default image serves as the placeholder while loading and as the error
            // image.
            ImageLoader.getInstance()
                .load(owner.imgUrl)
                .placeholderId(R.mipmap.ic_stock_image_default)
                .errorId(R.mipmap.ic_stock_image_default)
                .into(helper.getView<ImageView>(R.id.iv_img))
            val numStr: String
            if (TransformUtil.isFixedMultiUnit(owner.isFixed)) {
                tvNumber.visibility = View.VISIBLE
                tvWeight.visibility = View.GONE
                // A null stockPackageShow shows as an empty quantity after the 数量： prefix.
                numStr = owner.stockPackageShow ?: ""
            } else if (TransformUtil.isBulk(owner.isFixed)) {
                tvNumber.visibility = View.GONE
                tvWeight.visibility = View.VISIBLE
                // Weight is the only visible figure here, so the hidden quantity just gets 0.
                numStr = "0"
            } else {
                tvNumber.visibility = View.VISIBLE
                tvWeight.visibility = View.VISIBLE
                numStr = NumberUtils.toString(owner.package_, 0) + "件"
            }
            tvNumber.text = String.format("数量：%s", numStr)
            // Always filled, even when hidden, with the unit from SystemSettingsUtils appended.
            // For example, weight 5.2 with a unit of kg shows 重量：5.2kg.
            tvWeight.text = String.format("重量：%s%s", owner.weight, SystemSettingsUtils.getWeightUnit())
        }
    }
}
