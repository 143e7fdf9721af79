/*
 * Binds mall product rows in the right-hand list of the product picker. Each row loads the image
 * with a default placeholder, sets the fixed-type badge and store name, and shows the stock text
 * and price. The price suffix comes from getPriceUnit using the same is_fixed value that drives
 * the badge. A null item leaves the row's views as they were.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.app.Activity
import android.widget.TextView
import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.MallProductManageEntity
import cn.evretra.android.saas.sales.util.GoodUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView

/**
 * 选择商品右侧商品列表适配器
 */
class ProductSelectRightAdapter(val activity: Activity, data: MutableList<MallProductManageEntity>?)
    : BaseQuickAdapter<MallProductManageEntity, BaseViewHolder>(R.layout.item_product_select_right, data) {

    override fun convert(helper: BaseViewHolder, item: MallProductManageEntity?) {
        val ivPic = helper.getView<RoundedImageView>(com.iyuhu.trade.erp.R.id.iv_pic)
        val goodsName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_goods_name)
        val number = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_number)
        val price = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_price)

        item?.let {
            ImageLoader.getInstance()
                    .load(it.product_image_url)
                    .placeholderId(R.mipmap.ic_mall_product_default)
                    .errorId(R.mipmap.ic_mall_product_default)
                    .into(ivPic)
            // The badge is applied to the name TextView itself, before its text is set.
            GoodUtil.setGoodIcon(it.is_fixed, goodsName)
            val store_product_name = it.store_product_name
            // isNullOrEmpty treats null and "" alike, so both show the fallback name text.
            goodsName.text = if (store_product_name.isNullOrEmpty()) "暂无商城名称" else store_product_name
            number.text = "数量：" + it.stock_text
            // The price is the raw price string between a currency prefix and the unit suffix. For
            // example, price "12.5" with is_fixed "1" gives "¥ 12.5元/件".
            price.text = "¥ " + it.price + getPriceUnit(it.is_fixed)

        }
    }

    /**
     * Maps is_fixed to a price suffix: "1" and "3" give "元/件", and every other value, null
     * included, gives "元/斤".
     */
    private fun getPriceUnit(isFixed: String?):String {
        val priceUnit = when (isFixed) {
            "1", "3" -> "元/件"
            else -> "元/斤"
        }
        return  priceUnit
    }
}
