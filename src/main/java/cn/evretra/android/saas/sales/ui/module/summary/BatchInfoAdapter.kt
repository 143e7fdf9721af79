/*
 * Binds each CommonBatchInfo to an item_list_text row, highlighting the row whose name equals
 * selectId with the accent colour and a visible select image.
 */
package cn.evretra.android.saas.sales.ui.module.summary

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.ui.module.summary.CommonBatchInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * selectId is only read in convert, so rows reflect a changed value once they are rebound.
 */
class BatchInfoAdapter (
        list:MutableList<CommonBatchInfo>,
        var selectId:String? = null):BaseQuickAdapter<CommonBatchInfo, BaseViewHolder>(R.layout.item_list_text,list){

    override fun convert(holder: BaseViewHolder, item: CommonBatchInfo) {
        val tvName = holder.getView<TextView>(R.id.name)
        val selectImg = holder.getView<ImageView>(R.id.img_select)
        // divider is shown on every row except the last one
        holder.setGone(R.id.view_line,holder.layoutPosition != data.size - 1)
        tvName.text = item.name
        // Selection compares the name, so rows sharing a name all appear selected.
        if (item?.name == selectId){
            tvName.setTextColor(mContext.resources.getColor(R.color.colorAccent))
            selectImg.visibility = View.VISIBLE
        }else{
            tvName.setTextColor(mContext.resources.getColor(R.color.color_line_value))
            selectImg.visibility = View.GONE
        }
    }
}
