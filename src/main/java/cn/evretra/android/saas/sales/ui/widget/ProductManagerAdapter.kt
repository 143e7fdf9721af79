/*
 * Binds product rows: it loads the picture with a shared default image for placeholder and error,
 * sets the name, the fixed-type badge and the sku label, then picks count and weight text by
 * isFixed. Each branch of the when assigns both strings and sets which of the two lines is
 * visible. The labels are formatted once after the branch. Taps on the picture are passed to the
 * adapter's child-click listener.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ProductManager
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ProductManagerAdapter(data: MutableList<ProductManager>?)
    : BaseQuickAdapter<ProductManager, BaseViewHolder>(R.layout.item_list_product_manager, data) {

    override fun convert(helper: BaseViewHolder, item: ProductManager) {
        val ivPic = helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_pic)
        val tvGoodsName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_goods_name)
        val tv_goods_fix = helper.getView<TextView>(R.id.tv_goods_fix)
        val tvSku = helper.getView<TextView>(R.id.tv_code)
        val tvCount = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_count)
        val tvWeight = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_weight)

        ImageLoader.getInstance()
                .load(item.imgUrl)
                .placeholderId(R.mipmap.ic_stock_image_default)
                .errorId(R.mipmap.ic_stock_image_default)
                .into(ivPic)


        tvGoodsName.text = item.name
        // The badge is applied to tv_goods_fix from the same isFixed value that drives the
        // branches below.
        GoodUtil.setGoodIcon(item.isFixed, tv_goods_fix)
        tvSku.text = "编号：%s".format(item.sku)

        val countString: String
        val weightString: String
        // "1" and "3" show only the count, "2" shows only the weight, and any other value, null
        // included, shows both. The hidden line still receives text.
        when (item.isFixed) {
            "1" -> {
                tvCount.visibility = View.VISIBLE
                tvWeight.visibility = View.GONE

                countString = NumberUtils.toString(item.packageValue, 0)
                // The weight string is assigned here only because the val must be set on every
                // branch; its view is hidden in this case.
                weightString = "0"

            }
            "2" -> {
                tvCount.visibility = View.GONE
                tvWeight.visibility = View.VISIBLE

                countString = "0"
                // The weight line is UnitUtils' converted weight followed by the weight unit from
                // system settings.
                weightString = UnitUtils.getWeightWithUnit(item.weight) + SystemSettingsUtils.getWeightUnit()

            }
            "3" -> {
                tvCount.visibility = View.VISIBLE
                tvWeight.visibility = View.GONE

                // stockPackageShow is used as a ready-made display string. When it is null the
                // line shows only the label prefix.
                countString = item.stockPackageShow ?: ""
                weightString = "0"

            }
            else -> {
                tvCount.visibility = View.VISIBLE
                tvWeight.visibility = View.VISIBLE

                // Only this fallback branch appends a piece unit to the count; branch "1" shows
                // the bare number.
                countString = NumberUtils.toString(item.packageValue, 0) + "件"
                weightString =  UnitUtils.getWeightWithUnit(item.weight) + SystemSettingsUtils.getWeightUnit()

            }
        }

        tvCount.text = "数量：%s".format(countString)
        tvWeight.text = "重量：%s".format(weightString)

        // Registers iv_pic so that taps on the image reach the OnItemChildClickListener set on
        // this adapter.
        helper.addOnClickListener(com.iyuhu.trade.erp.R.id.iv_pic)
    }

}
