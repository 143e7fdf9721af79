/*
 * Binds each board entity to one row: it always shows the board number, then picks one of two
 * looks. If is_empty is anything but "0" and the cached shop settings do not have
 * noBatchCancelStock equal to "1", the row shows the 无库存 label and returns early. Otherwise the
 * row gets the normal background, and the 整板销售 label and its click appear only when the board has
 * an id.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.evretra.android.common.util.SpUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ProductBoardEntity
import cn.evretra.android.saas.sales.entity.ShopSetEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BoardSellSelectAdapter(data: List<ProductBoardEntity>?) :
    BaseQuickAdapter<ProductBoardEntity, BaseViewHolder>(R.layout.item_sell_board_select, data) {

    var selectId: String? = null

    override fun convert(helper: BaseViewHolder, item: ProductBoardEntity?) {
        val tvBoardStatus = helper.getView<TextView>(R.id.tv_board_status)
        item?.let {
            helper.setText(com.iyuhu.trade.erp.R.id.tv_board_number, it.board_number)
            // A null is_empty also differs from "0", so a board with no flag takes the no-stock
            // path unless the setting is "1".
            if (it.is_empty != "0"){
                // Settings are read on every bind, and a null entity also makes the comparison
                // below true.
                val entity=SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
                if (entity?.noBatchCancelStock != "1") {
                    helper.itemView.setBackgroundResource(R.drawable.shape_rec_str_1_6d_ec)
                    tvBoardStatus.setBackgroundResource(R.drawable.shape_rec_be_r16)
                    tvBoardStatus.text = "无库存"
                    tvBoardStatus.visibility = View.VISIBLE
                    // Holders are recycled, so a click that an earlier in-stock bind attached to
                    // the label is removed here.
                    tvBoardStatus.setOnClickListener(null)
                    return
                }
            }
            helper.itemView.setBackgroundResource(R.drawable.shape_rec_str_1_6d)
            // With a null or empty id, the label is hidden and no click is registered, because
            // there is no board to sell.
            if (it.id.isNullOrEmpty()) {
                tvBoardStatus.visibility = View.GONE
            } else {
                tvBoardStatus.visibility = View.VISIBLE
                tvBoardStatus.text = "整板销售"
                // Clicks are sent to the adapter's item-child click listener from
                // BaseQuickAdapter, not handled in this class.
                helper.addOnClickListener(R.id.tv_board_status)
                tvBoardStatus.setBackgroundResource(R.drawable.shape_rec_9b_r16)
            }

        }
    }
}
