/*
 * Renders text labels, coloring the row whose layout position matches the stored index with an
 * accent color and every other row dark.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.graphics.Color
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class IncomeTypeAdapter(data: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_icome_type, data) {
    /**
     * -1 highlights no row. setIndex only stores the value, so rows change color only when they
     * are bound again.
     */
    private var mCurrentIndex = -1
    override fun convert(helper: BaseViewHolder, item: String) {
        val textView = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
        textView.text = item
        if (helper.layoutPosition == mCurrentIndex) {
            textView.setTextColor(Color.parseColor("#28CDB4"))
        } else {
            textView.setTextColor(Color.parseColor("#2f2f2f"))
        }
    }

    fun setIndex(index: Int) {
        mCurrentIndex=index
    }


}
