/*
 * Shows search results by full name and colors the first occurrence of keyword with the accent
 * color through a span. A null or empty keyword leaves the text plain. keyword is read at bind
 * time, so changes appear only when rows are bound again.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.R.id as ViewId
import cn.evretra.android.saas.sales.entity.LeimuSearch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LeimuSearchAdapter(data: MutableList<LeimuSearch>) : BaseQuickAdapter<LeimuSearch, BaseViewHolder>(R.layout.item_list_text, data) {
    var keyword: String? = null
    override fun convert(helper: BaseViewHolder, item: LeimuSearch) {
        val tv = helper.getView<TextView>(ViewId.name)
        val s = SpannableString(item.fullName)
        if (!keyword.isNullOrEmpty()) {
            // The match is case-sensitive and finds only the first occurrence, returning -1 when
            // the keyword is absent.
            val start = s.indexOf(keyword ?: "")
            val color = mContext.resources.getColor(R.color.colorAccent)
            val span = ForegroundColorSpan(color)
            // Highlight only when the keyword occurs in the name
            if (start >= 0) {
                // Example: fullName "abcd" and keyword "bc" give start 1, so the span covers
                // indices 1 until 3.
                s.setSpan(span, start, start + keyword!!.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        tv.text = s
        helper.setGone(com.iyuhu.trade.erp.R.id.view_line, helper.layoutPosition != (data.size - 1))
    }
}
