/*
 * Binds each cart line of a client sale into a list row showing the goods name, an owner and batch
 * block, an optional board number, a quantity and a commission with its unit suffix. convert picks
 * which entity fields fill the owner and batch labels from is_sell and agent_sell_id, and formats
 * quantity by the goods kind reported by TransformUtil. Board visibility depends on
 * SystemSettingsUtils.isOpenBoard(), read on every bind. The delete button is registered as a
 * child click, and the content area forwards to the adapter's item click listener.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.ClientSellGoodEntity
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ClientGoodCartAdapter(sellGoodLists: List<ClientSellGoodEntity>?) : BaseQuickAdapter<ClientSellGoodEntity, BaseViewHolder>(R.layout.item_client_good_cart,sellGoodLists) {
    override fun convert(helper: BaseViewHolder, item: ClientSellGoodEntity?) {
            val llBatch = helper.getView<LinearLayout>(com.iyuhu.trade.erp.R.id.ll_batch)
            val tvOwner = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_owner)
            val tvBatchNumber = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_batch_number)
            val tvBoardNumber = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_board_number)
            val tvGoodsNumber = helper.getView<TextView>(R.id.tv_goods_number)
            val tvCommission = helper.getView<TextView>(R.id.tv_commission)

        if (item != null) {
            helper.setText(com.iyuhu.trade.erp.R.id.tv_name, item.name)

            // Rows where is_sell is not "1" and agent_sell_id parses to zero or less show cat_name
            // and batch_number; any other row shows owner_name and container_no. For example,
            // is_sell "0" with agent_sell_id "0" takes this branch, while agent_sell_id "5" takes
            // the else branch.
            if ("1" != item.is_sell && NumberUtils.toInt(item.agent_sell_id) <= 0) {
                // The block is hidden only when both labels would be empty and the board label
                // below would also be hidden, because board display is off or board_number is
                // empty.
                llBatch.visibility = if (TextUtils.isEmpty(item.cat_name) && TextUtils.isEmpty(item.batch_number) && (!SystemSettingsUtils.isOpenBoard() || TextUtils.isEmpty(item.board_number))) View.GONE else View.VISIBLE
                tvOwner.text = item.cat_name
                tvBatchNumber.text = item.batch_number
            } else {
                llBatch.visibility = if (TextUtils.isEmpty(item.owner_name) && TextUtils.isEmpty(item.container_no) && (!SystemSettingsUtils.isOpenBoard() || TextUtils.isEmpty(item.board_number))) View.GONE else View.VISIBLE
                tvOwner.text = item.owner_name
                tvBatchNumber.text = item.container_no
            }

            if (SystemSettingsUtils.isOpenBoard() && !TextUtils.isEmpty(item.board_number)) {
                tvBoardNumber.visibility = View.VISIBLE
                tvBoardNumber.text = "板号：" + item.board_number
            } else {
                tvBoardNumber.visibility = View.GONE
            }

            val decimalGoodsNumber: String
            // Both fixed kinds give a piece count, bulk gives only a weight in the configured
            // unit, and any other kind gives the piece count followed directly by the weight.
            decimalGoodsNumber = if (TransformUtil.isFixedMultiUnit(item.is_fixed)) {
                NumberUtils.toStringDecimal(item.packageValue) + "件"
            } else if (TransformUtil.isFixed(item.is_fixed)) {
                NumberUtils.toStringDecimal(item.packageValue) + "件"
            } else if (TransformUtil.isBulk(item.is_fixed)) {
                NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight)) + SystemSettingsUtils.getWeightUnit()
            } else {
                NumberUtils.toStringDecimal(item.packageValue) + "件" + NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight)) + SystemSettingsUtils.getWeightUnit()
            }
            tvGoodsNumber.text = decimalGoodsNumber

            // The suffix is computed from the raw unit tag, so a null or empty tag gives no suffix
            // even though the value below falls back to the package unit.
            val unitString = getComUnitString(item.client_commission_unit)
            // A percentage commission is shown as stored; other units are converted by UnitUtils,
            // with PACKAGE_ used for a null unit and an empty string for a null commission.
            val commission = if (Constant.PERCENT == item.client_commission_unit) {
                item.client_commission
            } else {
                UnitUtils.getCustomCommissionWithUnit(item.client_commission_unit ?: Constant.PACKAGE_, item.client_commission ?: "")
            }
            tvCommission.text = NumberUtils.toStringDecimal(commission).plus(unitString)

            helper.addOnClickListener(com.iyuhu.trade.erp.R.id.tv_delete)
            // The row position is read when the click happens, so it stays correct after items
            // above this row are inserted or removed.
            helper.getView<View>(R.id.content).setOnClickListener {
                onItemClickListener.onItemClick(this, it, helper.layoutPosition)
            }
        }
    }

    /**
     * Maps a commission unit tag to its display suffix: per piece, per configured weight unit, or
     * a percent sign. A null, empty or unknown tag gives an empty suffix.
     */
    private fun getComUnitString(tag: String?): String {

        if (TextUtils.isEmpty(tag)) {
            return ""
        }

        return if (tag == Constant.PACKAGE_) {
            "元/件"
        } else if (tag == Constant.KG) {
            "元/" + SystemSettingsUtils.getWeightUnit()
        } else if (tag == Constant.PERCENT) {
            "%"
        } else {
            ""
        }
    }
}
