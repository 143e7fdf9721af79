/*
 * Lists product batches for picking and marks the one whose key equals selectId with a check image
 * and a different text colour. In summary mode the key is the entry id and a batch-and-owner line
 * can appear; otherwise the key is board_number. An optional stock line shows either the package
 * count or a value computed from isFixed, the package value and the weight.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ProductBoardEntity
import cn.evretra.android.saas.sales.util.GoodUtil
import cn.evretra.android.saas.sales.util.TransformUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

/**
 * 商品批次的选择 列表
 * */
class BoardSelectAdapter(data: MutableList<ProductBoardEntity>?, val isFixed: String = "1", val showStock: Boolean = false) : BaseQuickAdapter<ProductBoardEntity, BaseViewHolder>(R.layout.item_product_board_select, data) {
    var isSummary = false
    var selectId: String? = null
    override fun convert(helper: BaseViewHolder, item: ProductBoardEntity?) {
        if (item == null) return
        // A null or empty selectId selects nothing, even when the item's key is also empty.
        val isSelect = if (isSummary) {
            if (selectId.isNullOrEmpty()) false else selectId == item.id
        } else {
            if (selectId.isNullOrEmpty()) false else selectId == item.board_number
        }
        val sellStockValue: String = if (TransformUtil.isFixedMultiUnit(isFixed)) {
            item.packageValue.toString() + "件"
        } else {
            GoodUtil.getSellStockAttr(isFixed, item.packageValue, item.weight).toString()
        }
        helper.setText(ViewId.tv_board_number, item.board_number)
                .setTextColor(ViewId.tv_board_number, ContextCompat.getColor(mContext, if (isSelect)
                    R.color.color_26
                    else R.color.color_30))
                .setGone(R.id.iv_select, isSelect)
                .setVisible(R.id.tv_stock_desc, showStock)
                .setGone(ViewId.tv_batch, isSummary and (!item.batch_number.isNullOrEmpty() or !item.owner_name.isNullOrEmpty()))
                .setText(ViewId.tv_batch, "${item.batch_number.orEmpty()}   ${item.owner_name.orEmpty()}")
                .setText(R.id.tv_stock_desc, sellStockValue)


    }
}
