/*
 * Shows one tile per Account plus a trailing extra tile. Tapping an account tile makes it the
 * single checked account, redraws all tiles and reports the position to onRcyItemClickListener.
 * Tapping the trailing tile opens CollectMoneyMultiActivity with detail, so detail must be set
 * before that tile can be tapped. The selection is kept in check and compared by equality on each
 * bind.
 */
package cn.evretra.android.saas.sales.ui.widget.collectmoney

import android.app.Activity
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.Account
import cn.evretra.android.saas.sales.entity.SalesOrder
import cn.evretra.android.saas.sales.ui.module.collectmoney.CollectMoneyMultiActivity

/**
 * @Description : 收款银行账户adapter
 */
class AccountAdapter(private val accountList: List<Account>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The highlighted account; null means no tile is highlighted, and any Account equal to it is
     * drawn as checked.
     */
    var check: Account? = null
    private val itemDefault = 0
    private val itemMulti = 1
    /**
     * Order passed to the multi-account screen; it is dereferenced with !! on tap, so it must be
     * non-null by then.
     */
    var detail: SalesOrder? = null
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            itemMulti -> {
                val view = LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.item_grid_collect_money_account_multi, viewGroup, false)
                MultiHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.item_grid_collect_money_account, viewGroup, false)
                Holder(view)
            }
        }
    }

    /**
     * Only the last position is the multi tile: 3 accounts give itemCount 4, so position 3 is
     * multi and 0–2 are accounts, and an empty list shows just the multi tile.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == itemCount - 1) {
            return itemMulti
        }
        return itemDefault
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is Holder) {
            // Positions reaching here are always below accountList.size, because the extra last
            // position binds a MultiHolder.
            val item = accountList[position]
            holder.tvName.text = item.name
            if (item == check) {
                holder.itemView.setBackgroundResource(R.drawable.shape_rect_fill_primary_radius_4)
                holder.tvName.setTextColor(Color.WHITE)
            } else {
                holder.itemView.setBackgroundResource(R.drawable.shape_rect_fill_gray_light_radius_4)
                holder.tvName.setTextColor(UiUtils.getColor(R.color.color_text_dark))
            }
            // Setting check and redrawing everything clears the old highlight before the listener
            // sees the new position.
            holder.itemView.setOnClickListener {
                check = item
                notifyDataSetChanged()
                onRcyItemClickListener?.onItemClick(position)
            }
        } else {
            holder.itemView.setOnClickListener {
                CollectMoneyMultiActivity.start(holder.itemView.context as Activity, detail!!)
            }
        }
    }

    /**
     * The extra slot is the trailing multi-account tile.
     */
    override fun getItemCount(): Int {
        return accountList.size + 1
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
    }

    class MultiHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * When null, a tap only moves the highlight.
     */
    var onRcyItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onRcyItemClickListener = onItemClickListener
    }
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
