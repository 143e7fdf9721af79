/*
 * Binds each AgentSettledListEntity to a card showing owner, date, order and batch numbers, and an
 * inspection badge. It also builds a grid of quantity boxes, choosing each box by an
 * AgentSettleSettingsUtils switch, and shows four money lines. The grid is rebuilt from scratch on
 * every bind through `addView`, which makes one fixed-size box per entry. The weight unit is read
 * once when the adapter is built, so a later change to that setting appears only in a new adapter.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.support.v4.content.ContextCompat
import android.text.Html
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentSettleSettingBoxEntity
import cn.evretra.android.saas.sales.entity.log.AgentSettledListEntity
import cn.evretra.android.saas.sales.util.AgentSettleSettingsUtils
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Title: AgentSettledListAdapter
 */
class AgentSettledListAdapter(data: List<AgentSettledListEntity>?)
    : BaseQuickAdapter<AgentSettledListEntity, BaseViewHolder>(
        R.layout.item_agent_settled_list, data) {
    //重量级单位
    private val weightUnit = SystemSettingsUtils.getWeightUnit()

    /**
     * When item is null nothing is set, so a recycled holder keeps whatever the previous item put
     * in its views.
     */
    override fun convert(helper: BaseViewHolder, item: AgentSettledListEntity?) {
        val textOwnerName = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_owner_name)
        val textDate = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_date)
        val textOrderNum = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_order_num)
        val textBatch = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_batch_number)
        val glSetting = helper.getView<GridLayout>(R.id.gl_setting)
        val textSellAmount = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_sell_amount)
        val textSellCom = helper.getView<TextView>(R.id.tv_sell_commission)
        val textSellSpend = helper.getView<TextView>(R.id.tv_sell_spending)
        val textSellSettle = helper.getView<TextView>(R.id.tv_sell_settlement_amount)
        //验货状态
        val ivVerifyStatus = helper.getView<ImageView>(com.iyuhu.trade.erp.R.id.iv_verify_status)
        item?.let {
            textOwnerName.text = it.owner_name
            textDate.text = it.tdate
            textOrderNum.text = "单据编号：${it.order_no}"
            textBatch.text = "批次号：${it.batch_number}"
            //判断验收状态
            if (it.verify_status == "1" || it.verify_status == "2") {
                // Status "1" maps to ic_verify_status_two and "2" maps to ic_verify_status_one.
                // Any other value, null included, hides the badge.
                ivVerifyStatus.visibility = View.VISIBLE
                ivVerifyStatus.setImageResource(when (it.verify_status == "1") {
                    true -> R.mipmap.ic_verify_status_two
                    false -> R.mipmap.ic_verify_status_one
                })
            } else
                ivVerifyStatus.visibility = View.GONE

            // The holder is reused, so old boxes must be removed first; otherwise each rebind
            // would add more boxes to the grid.
            glSetting.removeAllViews()
            //重量集合
            val belongsList = ArrayList<AgentSettleSettingBoxEntity>()
            belongsList.clear()
            // Each enabled switch appends one box in a fixed order: arrive, sell, left, loss,
            // give, replenish, owner pull, tasting, compensation loss (ids "1" to "9"). Each count
            // is HTML with a label line carrying the weight unit, then a dark "package/weight"
            // value. Only left_weight goes through NumberUtils; the other values print as they
            // arrive, so a null field shows as "null".
            if (AgentSettleSettingsUtils.isOpenArrive()) {
                val entity = AgentSettleSettingBoxEntity()
                entity.id = "1"
                entity.count = Html.fromHtml("到货量(件/$weightUnit)<br>" +
                        "<font color='#2f2f2f'>${it.original_package}/" +
                        "${it.original_weight}</font>")
                belongsList.add(entity)
            }
            if (AgentSettleSettingsUtils.isOpenSell()) {
                val entity = AgentSettleSettingBoxEntity()
                entity.id = "2"
                entity.count = Html.fromHtml("销售量(件/$weightUnit)<br>" +
                        "<font color='#2f2f2f'>${it.sell_package}/" +
                        "${it.sell_weight}</font>")
                belongsList.add(entity)
            }
            if (AgentSettleSettingsUtils.isOpenLeft()) {
                val entity = AgentSettleSettingBoxEntity()
                entity.id = "3"
                entity.count = Html.fromHtml("剩余量(件/$weightUnit)<br>" +
                        "<font color='#2f2f2f'>${it.left_package}/" +
                        "${NumberUtils.toStringDecimal(it.left_weight)}</font>")
                belongsList.add(entity)
            }
            if (AgentSettleSettingsUtils.isOpenLoss()) {
                val entity = AgentSettleSettingBoxEntity()
                entity.id = "4"
                entity.count = Html.fromHtml("报损(件/$weightUnit)<br>" +
                        "<font color='#2f2f2f'>${it.loss_package}/" +
                        "${it.loss_weight}</font>")
                belongsList.add(entity)
            }
            if (AgentSettleSettingsUtils.isOpenGive()) {
                val entity = AgentSettleSettingBoxEntity()
                entity.id = "5"
                entity.count = Html.fromHtml("赠送(件/$weightUnit)<br>" +
                        "<font color='#2f2f2f'>${it.give_package}/" +
                        "${it.give_weight}</font>")
                belongsList.add(entity)
            }
            if (AgentSettleSettingsUtils.isOpenReplenish()) {
                val entity = AgentSettleSettingBoxEntity()
                entity.id = "6"
                entity.count = Html.fromHtml("补货(件/$weightUnit)<br>" +
                        "<font color='#2f2f2f'>${it.replenishment_package}/" +
                        "${it.replenishment_weight}</font>")
                belongsList.add(entity)
            }
            if (AgentSettleSettingsUtils.isOpenOwnerPull()) {
                val entity = AgentSettleSettingBoxEntity()
                entity.id = "7"
                entity.count = Html.fromHtml("货主拉走(件/$weightUnit)<br>" +
                        "<font color='#2f2f2f'>${it.owner_pull_package}/" +
                        "${it.owner_pull_weight}</font>")
                belongsList.add(entity)
            }
            if (AgentSettleSettingsUtils.isOpenTestEat()) {
                val entity = AgentSettleSettingBoxEntity()
                entity.id = "8"
                entity.count = Html.fromHtml("试吃(件/$weightUnit)<br>" +
                        "<font color='#2f2f2f'>${it.owner_test_eat_package}/" +
                        "${it.owner_test_eat_weight}</font>")
                belongsList.add(entity)
            }
            if (AgentSettleSettingsUtils.isOpenCompensationLoss()) {
                val entity = AgentSettleSettingBoxEntity()
                entity.id = "9"
                entity.count = Html.fromHtml("补损(件/$weightUnit)<br>" +
                        "<font color='#2f2f2f'>${it.owner_compensation_loss_package}/" +
                        "${it.owner_compensation_loss_weight}</font>")
                belongsList.add(entity)
            }
            // An odd count gets one blank entry so the last box has a partner. For example, three
            // enabled switches give four boxes, with the fourth empty.
            if (belongsList.size % 2 != 0) {
                val entity = AgentSettleSettingBoxEntity()
                entity.id = null
                entity.count = null
                belongsList.add(entity)
            }

            // The list is empty only when every switch is off, because padding never turns zero
            // into one. The grid is then hidden rather than left as an empty area.
            if (belongsList.isNotEmpty()) {
                glSetting.visibility = View.VISIBLE
                for (entity in belongsList) {
                    // A null count from the padding entry gives a box with the border but no text.
                    glSetting.addView(addView(entity.count))
                }
            } else {
                glSetting.visibility = View.GONE
            }
            //销售金额
            textSellAmount.text = Html.fromHtml("销售金额<font color='#2f2f2f'>${NumberUtils
                    .toStringDecimal(it.sold_amount)}</font>元")
            //代卖佣金
            textSellCom.text = Html.fromHtml("代卖佣金<font color='#2f2f2f'>${NumberUtils
                    .toStringDecimal(it.owner_commission)}</font>元")
            //代卖垫付费用
            textSellSpend.text = Html.fromHtml("代卖垫付费用<font color='#2f2f2f'>${NumberUtils
                    .toStringDecimal(it.other_amount)}</font>元")
            //结算金额
            textSellSettle.text = Html.fromHtml("结算金额<font color='#2f2f2f'>${NumberUtils
                    .toStringDecimal(it.settled_amount)}</font>元")
        }
    }

    /**
     * Builds one grid cell: a bordered vertical LinearLayout holding a single TextView with 16dp
     * left padding, centred vertically. The width is half of DensityUtil.getWidth(); for example,
     * a width of 1080 gives 540 per box, so two boxes fill a row. The height is fixed at 70dp, so
     * text taller than that does not enlarge the box.
     */
    private fun addView(spanned: Spanned?): LinearLayout {
        val linearLayout = LinearLayout(mContext)
        linearLayout.setBackgroundResource(R.drawable.shape_rec_str_0_5_cd_r0)
        linearLayout.layoutParams = ViewGroup.LayoutParams(
                (DensityUtil.getWidth() * 0.5).toInt(),
                UiUtils.dp2px(70f))
        linearLayout.gravity = Gravity.CENTER_VERTICAL
        linearLayout.orientation = LinearLayout.VERTICAL

        val textView = TextView(mContext)
        // The text view wraps its content, so the Html line break inside the Spanned yields two
        // lines: label, then value.
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textView.setPadding(UiUtils.dp2px(16f), 0, 0, 0)
        textView.textSize = 14f
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_88))
        // Font padding is dropped and line spacing is set to 6 extra pixels times a 1.2
        // multiplier, which spaces the label and value lines inside the 70dp box.
        textView.includeFontPadding = false
        textView.setLineSpacing(6f, 1.2f)
        textView.text = spanned
        textView.layoutParams = layoutParams
        linearLayout.addView(textView)

        return linearLayout
    }

}
