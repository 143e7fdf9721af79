/*
 * Shows a list of batches, optionally with the client name, and marks one row as chosen. The
 * chosen row is given by checkPosition. The flags and checkPosition are read on each bind, so
 * changing them only affects rows bound afterwards.
 */
package cn.evretra.android.saas.sales.ui.widget

import cn.evretra.android.saas.sales.R
import com.iyuhu.trade.erp.R.id as ViewId
import cn.evretra.android.saas.sales.entity.ClientSellBatchEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ClientSellBatchListAdapter(data: List<ClientSellBatchEntity>?) : BaseQuickAdapter<ClientSellBatchEntity, BaseViewHolder>(R.layout.item_client_sell_batch_info, data) {

    /**
     * When true, rows get a plain white background; otherwise they get the white background with a
     * bottom line.
     */
    var isInput = false
    var isShowClient = false
    /**
     * -1 selects no row. A row is chosen when this equals its layoutPosition.
     */
    var checkPosition = -1

    override fun convert(helper: BaseViewHolder, item: ClientSellBatchEntity?) {
        if (item == null) {
            return
        }

        helper
                .setBackgroundRes(R.id.rl_root, if (isInput) {
                    R.color.color_white
                } else {
                    R.drawable.bg_white_line_bottom
                })
                .setText(ViewId.tv_name, item.batch_number)
                .setGone(ViewId.tv_client_name, isShowClient)
                .setText(ViewId.tv_client_name, item.client_name)
                .setTextColor(ViewId.tv_name, mContext.resources
                        .getColor(when (checkPosition == helper.layoutPosition) {
                            true -> R.color.color_26
                            false -> R.color.color_2f
                        }))
                .setTextColor(ViewId.tv_client_name, mContext.resources
                        .getColor(when (checkPosition != helper.layoutPosition) {
                            true -> R.color.color_2f
                            false -> R.color.color_26
                        }))
                .setGone(R.id.iv_check, checkPosition == helper.layoutPosition)
    }
}
