/*
 * Binds one stock row per item: it shows the name with a goods icon, the sku after a 编号： prefix
 * and the picture, plus a selection mark. The mark is visible only when the item matches an entry
 * in checkStates. Callers swap that list through setCheckList, which repaints every row so the
 * marks follow the new selection.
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

/**
 * checkStates holds the goods already chosen; rows compare against it on every bind rather than
 * storing a flag per row.
 */
class GoodsAgentRightNewAdapter(data: MutableList<Stock>?,
                                 private var checkStates: MutableList<GoodsItem>) :
    BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_goods_agent_right, data) {

    /**
     * The list is replaced by reference, not copied. notifyDataSetChanged rebinds all rows because
     * any row's mark may change.
     */
    fun setCheckList(checkStates: MutableList<GoodsItem>) {
        this.checkStates = checkStates
        notifyDataSetChanged()
    }

    /**
     * A null item binds nothing, so a recycled row keeps whatever its views last showed.
     */
    override fun convert(helper: BaseViewHolder, item: Stock?) {
        val ivSelect = helper.getView<ImageView>(R.id.iv_select)
        item?.let { helper.setText(com.iyuhu.trade.erp.R.id.tv_goods_name, it.name).setText(R.id.tv_code, "编号：${it.sku}") }
        item?.let { GoodUtil.setGoodIcon(it.isFixed, helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_goods_name)) }
        if (item != null) {
            ImageLoader.getInstance().load(item.imgUrl)
                .placeholderId(R.mipmap.ic_stock_image_default)
                .errorId(R.mipmap.ic_stock_image_default)
                .into(helper.getView(com.iyuhu.trade.erp.R.id.iv_pic))
        }

        item?.let {
            // Matching goes through GoodUtil.isSameGood, not equality. With an empty checkStates,
            // any is false and the mark is GONE; one matching entry among several makes it
            // VISIBLE.
            val isSelect = checkStates.any { checkItem -> GoodUtil.isSameGood(checkItem, item) }

            ivSelect.visibility = if (isSelect) View.VISIBLE else View.GONE
        }
    }

}
