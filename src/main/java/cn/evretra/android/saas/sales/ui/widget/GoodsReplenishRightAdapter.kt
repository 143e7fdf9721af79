/*
 * Binds `Stock` rows for a replenish list: name, code, image and a type flag. Rows whose
 * `productId` appears in `selectGoodList` get a selection mark. A batch line shows only when
 * `showBatch` is true. `setSelectGoodList` replaces the list and rebinds all rows. Setting
 * `showBatch` does not refresh the adapter, so a caller must notify it afterwards.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.evretra.android.common.util.image.ImageLoader
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.GoodsItem
import cn.evretra.android.saas.sales.entity.Stock
import cn.evretra.android.saas.sales.util.GoodUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GoodsReplenishRightAdapter(data: MutableList<Stock>?, private var selectGoodList: List<GoodsItem>) : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_good_replenish, data) {

    var showBatch = false

    fun setSelectGoodList(goodList: List<GoodsItem>) {
        selectGoodList = goodList
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: Stock?) {

        if (item != null) {
            helper.setText(com.iyuhu.trade.erp.R.id.tv_goods_name, item.name)
                    .setText(R.id.tv_code, "编号：" + item.sku)
            ImageLoader.getInstance().load(item.imgUrl)
                    .placeholderId(R.mipmap.ic_stock_image_default)
                    .errorId(R.mipmap.ic_stock_image_default)
                    .into(helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_pic))

            GoodUtil.setGoodIcon(item.isFixed, helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_flag))

            // The match uses `productId` alone, so every row sharing that id is marked, whatever
            // its batch.
            val isContainSelect = selectGoodList.any { it: GoodsItem ->
                it.productId == item.productId
            }

            // `setVisible(false)` makes the mark invisible rather than gone, so its space stays
            // reserved.
            helper.setVisible(R.id.iv_select, isContainSelect)

            val tvBatch = helper.getView<TextView>(R.id.tv_batch_name)
            if (showBatch) {
                tvBatch.visibility = View.VISIBLE
                // A null `batchNumber` is printed as "null" by the string template.
                tvBatch.text = "批次: ${item.batchNumber}"
            } else {
                tvBatch.visibility = View.GONE
            }
        }
    }
}
