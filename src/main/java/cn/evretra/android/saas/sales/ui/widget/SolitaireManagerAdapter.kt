/*
 * Binds each solitaire campaign row: title, creation time, products, participant count, a nested
 * three-column grid of its discount rules, and action buttons. The buttons' visibility depends on
 * the participant count and the status. Detail, edit, delete, share and copy taps all go to the
 * adapter's child-click listener. The status label's colour comes from the status code, while its
 * text comes from status_text.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.SolitaireManagerEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SolitaireManagerAdapter(data: List<SolitaireManagerEntity>?)
    : BaseQuickAdapter<SolitaireManagerEntity, BaseViewHolder>(R.layout.item_solitaire_manager, data) {


    override fun convert(helper: BaseViewHolder, item: SolitaireManagerEntity?) {
        val tvStatus = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_status)
        val rcyDiscount = helper.getView<RecyclerView>(com.iyuhu.trade.erp.R.id.rcy_discount)
        val tvDetail = helper.getView<TextView>(R.id.tv_detail)
        val tvEdit = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_edit)
        val tvDelete = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_delete)
        val tvShare = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_share)
        item?.let {
            helper.setText(com.iyuhu.trade.erp.R.id.tv_title, item.title)
                    .setText(com.iyuhu.trade.erp.R.id.tv_create_time, item.create_time)
                    .setText(com.iyuhu.trade.erp.R.id.tv_product_name, item.products)
                    .setText(R.id.tv_people_number, "${item.join_num}人参与")
                    .addOnClickListener(R.id.tv_detail, com.iyuhu.trade.erp.R.id.tv_edit,
                            com.iyuhu.trade.erp.R.id.tv_delete, com.iyuhu.trade.erp.R.id.tv_share,
                            com.iyuhu.trade.erp.R.id.tv_copy)
            // Only the value "1" shows the rule grid; any other value, null included, hides it,
            // though the grid's adapter is still set below.
            rcyDiscount.visibility = if (item.is_open_discount == "1") View.VISIBLE else View.GONE
            // With a null or empty list the adapter is cleared, so a recycled row does not keep the
            // previous item's rules.
            if (!item.discount_list.isNullOrEmpty()) {
                // A new nested adapter and layout manager are created on every bind of the row.
                val discountAdapter = SolitaireManagerDiscountAdapter(item.discount_list)
                rcyDiscount.layoutManager = GridLayoutManager(mContext, 3)
                rcyDiscount.adapter = discountAdapter
            } else {
                rcyDiscount.adapter = null
            }
            // Parsed as a number so a zero count hides Detail and shows Delete, and any other
            // count does the opposite; the two buttons are never visible together.
            val number = NumberUtils.toDouble(item.join_num)
            tvDetail.visibility = if (number == 0.0) View.GONE else View.VISIBLE
            tvDelete.visibility = if (number == 0.0) View.VISIBLE else View.GONE
            // Statuses 0 to 2 show edit and share and differ only in colour, and status 3 hides
            // share. Any other code changes neither the colour nor the edit and share visibility
            // the view last had.
            when (item.status) {
                "0" -> {
                    tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_ed))
                    tvEdit.visibility = View.VISIBLE
                    tvShare.visibility = View.VISIBLE
                }
                "1" -> {
                    tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_26))
                    tvEdit.visibility = View.VISIBLE
                    tvShare.visibility = View.VISIBLE
                }
                "2" -> {
                    tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff773a))
                    tvEdit.visibility = View.VISIBLE
                    tvShare.visibility = View.VISIBLE
                }
                "3" -> {
                    tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_88))
                    tvEdit.visibility = View.VISIBLE
                    tvShare.visibility = View.GONE
                }
            }
            tvStatus.text = item.status_text
        }

    }
}
