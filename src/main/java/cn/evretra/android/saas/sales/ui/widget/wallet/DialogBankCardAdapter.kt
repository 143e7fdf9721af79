/*
 * Binds bank cards for a dialog list. Each row shows a circle-cropped logo and the bank name with
 * the number's last four characters in brackets. A select mark appears on the row at
 * selectPosition, and the recommend and remark views follow isRecommend.
 */
package cn.evretra.android.saas.sales.ui.widget.wallet

import android.widget.ImageView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.wallet.BankCardInfo

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DialogBankCardAdapter(data: MutableList<BankCardInfo>) : BaseQuickAdapter<BankCardInfo, BaseViewHolder>(R.layout.dialog_item_bank_card, data) {
    /**
     * -1 leaves no row marked until a caller assigns a position and the rows rebind.
     */
    var selectPosition = -1


    override fun convert(holder: BaseViewHolder, item: BankCardInfo) {
        val ivLogo = holder.getView<ImageView>(R.id.iv_logo)
        Glide.with(mContext).load(item.bankLogo).circleCrop().into(ivLogo)
        if (item.bankAcctNo.isNullOrEmpty()) {
            holder.setText(R.id.tv_title, item.bankName)
        } else {
            // For example, bankName "X" with bankAcctNo ending "5678" gives "X(5678)".
            holder.setText(R.id.tv_title, item.bankName + "(" + item.bankAcctNo!!.substring(item.bankAcctNo!!.length - 4) + ")")
        }
        if (holder.layoutPosition == selectPosition) {
            holder.setVisible(R.id.img_select, true)
        } else {
            holder.setVisible(R.id.img_select, false)
        }
        // Remark text is written only when isRecommend is 1. Otherwise both views are toggled the
        // other way and the text is left untouched.
        if (item.isRecommend == 1) {
            holder.setGone(R.id.tv_recommend, true)
            holder.setGone(R.id.tv_remark, true)
            holder.setText(R.id.tv_remark, item.remark)
        }else{
            holder.setGone(R.id.tv_recommend, false)
            holder.setGone(R.id.tv_remark, false)
        }
    }
}
