/*
 * Lists owners in sections: headers show the section title, and each owner row shows a one-letter
 * tag, the name, a disabled flag and the payable balance. The message and call buttons are
 * registered as child clicks, so the screen using this adapter handles them through its item-child
 * click listener.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.graphics.Color
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.OwnerListItemEntity
import cn.evretra.android.saas.sales.entity.owner.Owner
import cn.evretra.android.saas.sales.util.BigDecimalUtils
import cn.evretra.android.saas.sales.util.SpanUtil
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class OwnerListAdapter(data: MutableList<OwnerListItemEntity>) : BaseSectionQuickAdapter<OwnerListItemEntity, BaseViewHolder>(R.layout.item_owner_list, R.layout.item_agent_list_header, data) {

    override fun convertHead(helper: BaseViewHolder, item: OwnerListItemEntity) {
        val tv_title = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_title)
        tv_title.text = item.header
    }

    override fun convert(helper: BaseViewHolder, item: OwnerListItemEntity) {
        val tv_tag = helper.getView<TextView>(R.id.tv_tag)
        // The tag is the first character of the name, so "Li Hua" gives "L"; a null or empty name
        // gives an empty tag.
        val name = if (item.t.name.isNullOrEmpty()) "" else item.t.name!!.substring(0, 1)
        tv_tag.text = name
        val tv_name = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
        tv_name.text = item.t.name
        helper.addOnClickListener(R.id.tv_send_message, R.id.tv_send_call)
        helper.setVisible(R.id.tv_disable_flag, item.t.state == "1")


        val tv_amount_remain = helper.getView<TextView>(R.id.tv_amount_remain)
        tv_amount_remain.text = "应付余额: ¥${item.t.amountRemain}"
        // Only when greaterOther(amountRemain, 0) is true is the "¥" plus amount part after the
        // label drawn in the parsed color.
        if (BigDecimalUtils.greaterOther(item.t.amountRemain, 0)) {
            val orangeColor = Color.parseColor("#D65540")
            SpanUtil.setTextColorSpan(tv_amount_remain, orangeColor, "¥" + item.t.amountRemain)
        }
    }
}
