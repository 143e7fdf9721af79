/*
 * Binds candidate orders for a settlement choice. Each row's radio icon comes from the entity's
 * `isChecked`, so the host changes that flag and refreshes the list. The name and info lines
 * depend on `order_type` ("1", "2" or "3"), and the order number, date and money lines are set for
 * every row. `getComUnitString` turns the commission unit code into the suffix for the commission
 * price.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.log.AgentCustomSettledOrderListEntity
import cn.evretra.android.saas.sales.util.Constant
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Title: AgentSettledOrderSelectAdapter
 * <p>
 * Description: 代卖结算单据选择列表适配
 * </p>
 */
class AgentSettledOrderSelectAdapter(data: List<AgentCustomSettledOrderListEntity>?)
    : BaseQuickAdapter<AgentCustomSettledOrderListEntity, BaseViewHolder>(
        R.layout.item_agent_settled_order_select, data) {

    override fun convert(helper: BaseViewHolder, item: AgentCustomSettledOrderListEntity?) {
        val ivSelect = helper.getView<ImageView>(R.id.iv_select)
        val textName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_name)
        val textInfoOne = helper.getView<TextView>(R.id.tv_info_one)
        val textInfoTwo = helper.getView<TextView>(R.id.tv_info_two)
        val textNumber = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_number)

        item?.let {
            // The icon only mirrors isChecked; this adapter never changes the flag.
            ivSelect.setImageResource(when (it.isChecked) {
                true -> R.mipmap.icon_radio_button_checked
                false -> R.mipmap.icon_radio_button_unchecked
            })
            // Any order_type other than "1", "2" or "3" leaves name, info and quantity text as a
            // recycled row last set them.
            when (it.order_type) {
                "1" -> {
                    textName.text = it.custom_name
                    //门店名称
                    textInfoOne.text = "门店：" + it.shop_name
                    //等级名字
                    textInfoTwo.visibility = if (it.product_level_name.isNullOrEmpty())
                        // The level line is hidden when there is no level name; its text is still
                        // set below but is not visible.
                        View.GONE
                    else
                        View.VISIBLE
                    textInfoTwo.text = "等级：" + it.product_level_name
                    //销售量
                    textNumber.text = "销售数量：" + it.sell_text
                }
                "2" -> {
                    //客户名称
                    textName.text = it.custom_name
                    //委外批次
                    textInfoOne.text = "委外批次：" + it.batch_number
                    textInfoTwo.visibility = View.GONE
                    //委外数量
                    textNumber.text = "委外数量：" + it.sell_text
                }
                "3" -> {
                    // Type "3" does not touch the two info lines, because ll_info is hidden for
                    // this type below.
                    textName.text = "批次：" + it.batch_number
                    //转换数
                    textNumber.text = "转换数量：" + it.sell_text
                }
            }
            // setGone shows ll_info for every type except "3". The commission price line is the
            // formatted number followed by the unit suffix, which may be empty.
            helper.setText(com.iyuhu.trade.erp.R.id.tv_order_no, it.order_no)
                    .setText(com.iyuhu.trade.erp.R.id.tv_tdate, it.tdate)
                    .setGone(R.id.ll_info, it.order_type != "3")
                    .setText(com.iyuhu.trade.erp.R.id.tv_settle_amount, "结算金额：¥" + NumberUtils
                            .toStringDecimal(it.settle_amount))
                    //销售单价
                    .setText(com.iyuhu.trade.erp.R.id.tv_price, "销售单价：¥" + NumberUtils
                            .toStringDecimal(it.price))
                    //代卖单价
                    .setText(R.id.tv_owner_com_price, "代卖佣金单价：" + NumberUtils
                            .toStringDecimal(it.owner_commission_price) + getComUnitString(it.owner_commission_unit))
                    .setText(com.iyuhu.trade.erp.R.id.tv_sell_amount, "销售金额：¥" + NumberUtils
                            .toStringDecimal(it.sell_amount))
                    //代卖佣金
                    .setText(R.id.tv_agent_com, "代卖佣金：¥" + NumberUtils
                            .toStringDecimal(it.owner_commission))

        }
    }

    /**
     * 获取代卖单位
     */
    private fun getComUnitString(tag: String?): String {
        // A null or empty unit code gives an empty suffix, so the commission price shows as a bare
        // number.
        if (TextUtils.isEmpty(tag))
            return ""

        // Codes are matched against Constant values, and an unmatched code also gives an empty
        // suffix. The weight unit is read on each call, so it follows the current setting.
        return when {
            tag == Constant.PACKAGE_ -> "元/件"
            tag == Constant.KG -> "元/" + SystemSettingsUtils.getWeightUnit()
            tag == Constant.PERCENT -> "%"
            else -> ""
        }
    }
}
