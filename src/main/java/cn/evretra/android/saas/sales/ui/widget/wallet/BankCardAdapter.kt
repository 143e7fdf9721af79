/*
 * Binds bank cards into item_bank_card rows. Glide loads the logo, the name and the card number's
 * last four characters are shown, and the card takes the item's colour. A default tag appears for
 * isDefault == 1, and taps on tv_menu go to the adapter's child-click listener.
 */
package cn.evretra.android.saas.sales.ui.widget.wallet

import android.graphics.Color
import android.view.View
import android.widget.ImageView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.wallet.BankCardInfo
import cn.evretra.android.saas.sales.ui.view.roundview.RoundRelativeLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BankCardAdapter(data: MutableList<BankCardInfo>) : BaseQuickAdapter<BankCardInfo, BaseViewHolder>(R.layout.item_bank_card, data) {
    override fun convert(holder: BaseViewHolder, item: BankCardInfo) {
        val ivBankIcon = holder.getView<ImageView>(R.id.iv_bank_icon)
        Glide.with(mContext).load(item.bankLogo).into(ivBankIcon)
        holder.setText(R.id.tv_bank_name, item.bankName)
        // For example, "6222001234" gives "1234". A null or empty number clears the field so a
        // recycled row shows no old number.
        if (!item.bankAcctNo.isNullOrEmpty()) {
            val cardNo = item.bankAcctNo!!.substring(item.bankAcctNo!!.length - 4)
            holder.setText(R.id.tv_card_no, cardNo)
        } else {
            holder.setText(R.id.tv_card_no, "")
        }

        val viewCard = holder.getView<View>(R.id.c_card)
        (viewCard as RoundRelativeLayout).setRvBackgroundColor(Color.parseColor(item.bankColor))

        holder.setVisible(R.id.tv_default, item.isDefault == 1)
        holder.addOnClickListener(R.id.tv_menu)
    }
}
