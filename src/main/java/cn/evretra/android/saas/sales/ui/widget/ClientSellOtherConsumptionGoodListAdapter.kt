/*
 * Binds the goods picker rows for other consumption, showing the product name and a batch/board
 * line. The board number is only added when the system board setting is on and the adapter is not
 * in input mode.
 */
package cn.evretra.android.saas.sales.ui.widget

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ClientSellGoodEntity
import cn.evretra.android.saas.sales.util.SystemSettingsUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ClientSellOtherConsumptionGoodListAdapter(data: MutableList<ClientSellGoodEntity>?) :
        BaseQuickAdapter<ClientSellGoodEntity, BaseViewHolder>(R.layout.item_client_sell_other_consumption_good_list, data) {

    /**
     * While true, board numbers stay hidden even when the board setting is on; rows already shown
     * keep the old text until they are rebound.
     */
    var isInput = true

    override fun convert(helper: BaseViewHolder, item: ClientSellGoodEntity?) {
        item?.let {
            //开启板号且非录入状态时才显示板号
            var temp = if (!it.board_number.isNullOrEmpty() && SystemSettingsUtils.isOpenBoard() && !isInput) "板号：${it.board_number}" else ""
            // The batch number always leads, followed by two spaces.
            if (!it.batch_number.isNullOrEmpty()) {
                temp = "${it.batch_number}  " + temp
            }
            // Visibility uses the trimmed text, so a batch-only line such as "B1  " still shows,
            // and a line with neither number stays hidden.
            helper.setText(R.id.tv_good_name, it.product_name)
                    .setGone(R.id.tv_batch_number, temp.trim().isNotEmpty())
                    .setText(R.id.tv_batch_number, temp)
        }
    }
}
