/*
 * Renders the goods that can be picked for agency-sale settlement. Each row shows the goods image,
 * its name, its SKU with a label prefix and a check mark tied to the item's isChecked flag.
 * GoodUtil.setGoodIcon then receives is_fixed together with the name view.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.log.AgentSettledProductEntity
import cn.evretra.android.saas.sales.util.GoodUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * @description 代卖结算-选择商品
 */
class AgentSettledProductSelectAdapter(data: MutableList<AgentSettledProductEntity>?) :
    BaseQuickAdapter<AgentSettledProductEntity, BaseViewHolder>(R.layout.item_agent_settled_product_select, data) {
    override fun convert(helper: BaseViewHolder, item: AgentSettledProductEntity?) {
        // A null item skips all binding, so a recycled row would keep whatever it showed before.
        item?.run {
            // The default stock image is shown both while loading and when loading fails.
            ImageLoader.getInstance().load(img_url)
                .placeholderId(R.mipmap.ic_stock_image_default)
                .errorId(R.mipmap.ic_stock_image_default)
                .into(helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_pic))


            helper.setText(com.iyuhu.trade.erp.R.id.tv_goods_name, define_name)
                .setText(R.id.tv_sku, "编号：$sku")
                .setGone(R.id.iv_select, this.isChecked)

            GoodUtil.setGoodIcon(is_fixed, helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_goods_name))
        }
    }
}
