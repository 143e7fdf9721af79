/*
 * Section adapter for a bank picker. Header entries write their header into item_char_header rows,
 * and the other entries bind the bank held in t into item_bank rows. The bank whose bankCode
 * equals mSelectCode is drawn in #ef2505 and the rest in #2f2f2f.
 */
package cn.evretra.android.saas.sales.ui.widget.wallet

import android.graphics.Color
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.wallet.BankInfoMutiEntity

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BankSelectAdapter(data: List<BankInfoMutiEntity>) : BaseSectionQuickAdapter<BankInfoMutiEntity, BaseViewHolder>(R.layout.item_bank, R.layout.item_char_header, data) {
    /**
     * It is read on every bind, so the highlight moves only once rows are rebound.
     */
    var mSelectCode: String? = null
    override fun convertHead(helper: BaseViewHolder, item: BankInfoMutiEntity) {
        val header = helper.getView<TextView>(R.id.tv_title)
        header.text = item.header
    }

    override fun convert(helper: BaseViewHolder, item: BankInfoMutiEntity) {
        val name = helper.getView<TextView>(R.id.tv_name)
        val bankInfo = item.t
        name.text = bankInfo.bankName
        if (bankInfo.bankCode == mSelectCode) {
            name.setTextColor(Color.parseColor("#ef2505"))
        } else {
            name.setTextColor(Color.parseColor("#2f2f2f"))
        }
    }

}
