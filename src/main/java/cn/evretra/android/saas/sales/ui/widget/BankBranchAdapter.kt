/*
 * Lists bank branches by ylBankBranchName. Each row shows a selected or unselected image depending
 * on whether the branch code equals mselectId.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.wallet.BankBranch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BankBranchAdapter(data: MutableList<BankBranch>) :
        BaseQuickAdapter<BankBranch, BaseViewHolder>(R.layout.item_area_select, data) {

    /**
     * Code of the chosen branch, compared against ylBankBranchCode; callers set it and refresh the
     * adapter to move the selection.
     */
    var mselectId: String? = null

    override fun convert(holder: BaseViewHolder, item: BankBranch) {

        val name = holder.getView<TextView>(R.id.tv_name)
        name.text = item.ylBankBranchName


        val imgSelect = holder.getView<ImageView>(R.id.img_select)

        // Both branches set an image, so a recycled row never keeps the previous row's selected
        // icon.
        if (item.ylBankBranchCode == mselectId) {
            imgSelect.setImageResource(R.mipmap.button_select_02)
        } else {
            imgSelect.setImageResource(R.mipmap.button_select_01)
        }
    }
}
