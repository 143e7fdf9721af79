/*
 * Lists payment accounts with a select image per row. The row at selectPosition shows
 * button_select_02 and every other row button_select_01, with the account name and icon.
 */
package cn.evretra.android.saas.sales.ui.widget.wallet

import android.widget.ImageView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.wallet.Account

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PayAccountSelectAdapter(data: MutableList<Account>) : BaseQuickAdapter<Account, BaseViewHolder>(R.layout.item_pay_account_select, data) {
    /**
     * 0 marks the first row as selected until a caller changes it.
     */
    var selectPosition = 0
    override fun convert(holder: BaseViewHolder, item: Account) {
        // Visibility depends only on whether the row is at position 0, not on the account.
        holder.setGone(R.id.tv_recommend, holder.layoutPosition != 0)
        val  imgSelect = holder.getView<ImageView>(R.id.img_select)
        if(holder.layoutPosition == selectPosition){
            imgSelect.setImageResource(R.mipmap.button_select_02)
        }else{
            imgSelect.setImageResource(R.mipmap.button_select_01)
        }
        holder.setText(R.id.tv_name,item.name)
        holder.setImageResource(R.id.img_account,item.icon)
    }
}
