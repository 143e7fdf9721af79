/*
 * Binds each `SplitOrder` into an assembly-order row: number, business date, product name,
 * quantity, and a state label whose colour depends on the state.
 */
package cn.evretra.android.saas.sales.ui.module.assembly

import android.content.Context
import android.support.v4.content.ContextCompat

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.split.SplitOrder

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AssemblyOrderAdapter(val context: Context, list: List<SplitOrder>) :BaseQuickAdapter<SplitOrder,BaseViewHolder>(R.layout.adapter_assembly_order,list) {

    override fun convert(helper: BaseViewHolder, item: SplitOrder?) {

        // Only codes "0", "3" and "7" have labels; any other code, or a null item, gives an empty
        // label.
        val state = when (item?.state) {
            "0" -> {
                "已完成"
            }
            "3" -> {
                "草稿"
            }
            "7" -> {
                "已撤销"
            }
            else -> {
                ""
            }
        }

        // With a null item, Kotlin string concatenation shows the text "null" after each prefix.
        helper
                .setText(R.id.tv_order_number, "单号: " + item?.orderNo)
                .setText(R.id.tv_date,"业务日期: " + item?.tdate)
                .setText(R.id.tv_order_prudocts,"组合件商品: " + item?.defineName)
                .setText(R.id.tv_count,"数量: " + item?.number)
                .setText(R.id.tv_order_state,state)
                .setTextColor(R.id.tv_order_state,ContextCompat.getColor(context,if (item?.state != "7") R.color.color_26 else R.color.color_88))

    }
}
