/*
 * Binds a mall product row: image, marketing tag, store and product names, stock, a colored type
 * badge, and either a price or an unfinished tag. The isSelect flag switches rows into a selection
 * mode that shows a radio icon driven by each item's isChecked. A store_product_id of "0" decides
 * several parts at once: no selectable radio, no price, and the tag shown instead. Image taps are
 * reported as child clicks.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.MallProductManageEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MallProductManageAdapter(data: List<MallProductManageEntity>?) : BaseQuickAdapter<MallProductManageEntity, BaseViewHolder>(R.layout.item_mall_product_manage, data) {

    /**
     * This flag is read only in convert, so a change shows on rows once they are rebound. While it
     * is false, the radio icon is GONE on every row.
     */
    var isSelect = false

    override fun convert(helper: BaseViewHolder, item: MallProductManageEntity?) {

        val ivSelect: ImageView = helper.getView(R.id.iv_select)
        val ivPic: ImageView = helper.getView(com.iyuhu.trade.erp.R.id.iv_pic)
        val ivRemoved: ImageView = helper.getView(R.id.iv_removed)
        val ivTag: ImageView = helper.getView(R.id.iv_tag)
        val tvStoreProductName: TextView = helper.getView(R.id.tv_store_product_name)
        val tvProductName: TextView = helper.getView(com.iyuhu.trade.erp.R.id.tv_product_name)
        val tvStock: TextView = helper.getView(com.iyuhu.trade.erp.R.id.tv_stock)
        val tvSelfType: TextView = helper.getView(R.id.tv_self_type)
        val tvPrice: TextView = helper.getView(com.iyuhu.trade.erp.R.id.tv_price)
        val tvUnPerfectTag: TextView = helper.getView(R.id.tv_un_perfect_tag)
        item?.let {
            if (isSelect) {
                // INVISIBLE rather than GONE keeps the icon's space, so these rows stay aligned
                // with selectable ones.
                if (it.store_product_id != "0") {
                    ivSelect.visibility = View.VISIBLE
                } else {
                    ivSelect.visibility = View.INVISIBLE
                }
                ivSelect.setImageResource(if (it.isChecked) R.mipmap.icon_radio_button_checked else R.mipmap.icon_radio_button_unchecked)
            } else {
                ivSelect.visibility = View.GONE
            }

            // The same default image serves as both placeholder and error image, so a missing or
            // failing URL still shows it.
            ImageLoader.getInstance().load(it.product_image_url).placeholderId(R.mipmap.ic_mall_product_default).errorId(R.mipmap.ic_mall_product_default).into(ivPic)
            when (it.market_attribute) {
                "1" -> {//热卖
                    ivTag.visibility = View.VISIBLE
                    ivTag.setImageResource(R.mipmap.ic_hot_sale_tag)
                }
                "2" -> {//预售
                    ivTag.visibility = View.VISIBLE
                    ivTag.setImageResource(R.mipmap.ic_pre_sale_tag)
                }
                else -> {//普通
                    ivTag.visibility = View.GONE
                }
            }
            tvStoreProductName.text = if (it.store_product_name.isNullOrEmpty()) "暂无商城名称" else it.store_product_name
            tvProductName.text = it.product_name
            tvStock.text = "库存：${it.stock_text}"
            // Each listed product_type gets its own background and text color, and only "3"
            // appends owner_name after " | ".
            when (it.product_type) {
                "1" -> {
                    tvSelfType.setBackgroundResource(R.drawable.shape_rec_e4fffb_r3)
                    tvSelfType.setTextColor(ContextCompat.getColor(mContext, R.color.color_26))
                    tvSelfType.text = it.type_text
                }
                "2" -> {
                    tvSelfType.setBackgroundResource(R.drawable.shape_rec_ffeeee_r3)
                    tvSelfType.setTextColor(ContextCompat.getColor(mContext, R.color.color_e30d0d))
                    tvSelfType.text = it.type_text
                }
                "3" -> {
                    tvSelfType.setBackgroundResource(R.drawable.shape_rec_fff4ec_r3)
                    tvSelfType.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff7700))
                    tvSelfType.text = it.type_text + " | " + it.owner_name
                }
            }
            tvPrice.text = "¥ ${it.price}"
            // Price and the unfinished tag are exclusive: a store_product_id of "0" shows the tag,
            // and any other value shows the price.
            tvPrice.visibility = if (it.store_product_id == "0") View.GONE else View.VISIBLE
            tvUnPerfectTag.visibility = if (it.store_product_id == "0") View.VISIBLE else View.GONE
            // The removed icon shows only when state is exactly "0".
            ivRemoved.visibility = if (it.state == "0") View.VISIBLE else View.GONE

            helper.addOnClickListener(com.iyuhu.trade.erp.R.id.iv_pic)
        }

    }
}
