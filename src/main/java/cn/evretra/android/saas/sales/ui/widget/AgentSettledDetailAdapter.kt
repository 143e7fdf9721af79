/*
 * Binds each AgentLogDetailProduct to one list row: a product name with an optional grey
 * board-number suffix, a grid of quantity cells, and average price and amount lines. convert first
 * builds nine styled quantity texts, choosing package, unit or weight figures from the item's
 * is_fixed value. It then keeps only the cells whose AgentSettleSettingsUtils toggle is on and
 * adds one view per cell from addView. Tapping a cell passes the row's layout position and the
 * cell's fixed id to the callback registered through setOnClickListener. isWholeArk is read during
 * every bind, so set it before rows are bound.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.util.UiUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.AgentSettleSettingBoxEntity
import cn.evretra.android.saas.sales.entity.log.AgentLogDetailProduct
import cn.evretra.android.saas.sales.util.AgentSettleSettingsUtils
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 代客结算 详情 列表 adapter
 */

class AgentSettledDetailAdapter(data: MutableList<AgentLogDetailProduct>?) : BaseQuickAdapter<AgentLogDetailProduct, BaseViewHolder>(R.layout.item_agent_settled_detail, data) {

    /**
     * Read once when the adapter is constructed, so a later change to the weight-unit setting only
     * shows up in a new adapter.
     */
    private val weightUnit = SystemSettingsUtils.getWeightUnit()
    /**
     * Stays null until setOnClickListener is called; while null, cell taps do nothing.
     */
    private var onClick: ((Int, String?) -> Unit)? = null// 1.position 2.id
    /**
     * When item is null, no view is touched at all.
     */
    override fun convert(helper: BaseViewHolder, item: AgentLogDetailProduct?) {
        val tvProductName = helper.getView<TextView>(R.id.tv_product_name)
        val glSetting = helper.getView<GridLayout>(R.id.gl_setting)
        val tvSellAveragePrice = helper.getView<TextView>(R.id.tv_sell_average_price)
        val tvSellAmount = helper.getView<TextView>(R.id.tv_sell_amount)
        val tvLeft = helper.getView<TextView>(R.id.tv_left)
        val tvRight = helper.getView<TextView>(R.id.tv_right)
        val bottom = helper.getView<View>(R.id.bottom_diver)
        if (null != item) {
            // The suffix is added only when both hold: board_number is non-empty and the board
            // feature is switched on.
            if (!TextUtils.isEmpty(item.board_number) && SystemSettingsUtils.isOpenBoard()) {
                val name = item.define_name + " "
                val number = "板号:" + item.board_number
                val sb = SpannableStringBuilder(name)
                sb.append(number)
                // Both spans run from name.length to the end of the text, so only the "板号:" part
                // is styled. For example, a name of "Pear" becomes "Pear " (length 5), and
                // characters 5 onward are drawn grey at 12dp, since the true argument means dip
                // units.
                sb.setSpan(ForegroundColorSpan(Color.parseColor("#888888")), name.length, sb.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                sb.setSpan(AbsoluteSizeSpan(12, true), name.length, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tvProductName.text = sb
            } else {
                tvProductName.text = item.define_name
            }
            // One builder per possible grid cell. All nine are filled below even when a settings
            // toggle later leaves that cell out.
            val arrive = SpannableStringBuilder()
            val sell = SpannableStringBuilder()
            val left = SpannableStringBuilder()
            val loss = SpannableStringBuilder()
            val give = SpannableStringBuilder()
            val replenish = SpannableStringBuilder()
            val ownerPull = SpannableStringBuilder()
            val testEat = SpannableStringBuilder()
            val compensationLoss = SpannableStringBuilder()
            // Only one branch of this chain runs: multi-unit first, then fixed, then calibration,
            // and finally weight-only. Html.fromHtml turns each <br> into a line break, so every
            // cell shows its label on one line and its figures on the next.
            if (TransformUtil.isFixedMultiUnit(item.is_fixed)) {
                arrive.append(Html.fromHtml("到货数量<br><font color='#2f2f2f'>${item.original_package}</font>件"))
                sell.append(Html.fromHtml("销售数量<br><font color='#2f2f2f'>${item.sell_package}</font>件"))
                left.append(Html.fromHtml("剩余数量<br><font color='#2f2f2f'>${item.left_package}</font>件"))
                loss.append(Html.fromHtml("报损<br><font color='#2f2f2f'>${item.loss_package}</font>件"))
                give.append(Html.fromHtml("赠送<br><font color='#2f2f2f'>${item.give_package}</font>件"))
                replenish.append(Html.fromHtml("补货<br><font color='#2f2f2f'>${item.replenishment_package}</font>件"))
                ownerPull.append(Html.fromHtml("货主拉走<br><font color='#2f2f2f'>${item.owner_pull_package}</font>件"))
                testEat.append(Html.fromHtml("试吃<br><font color='#2f2f2f'>${item.owner_test_eat_package}</font>件"))
                compensationLoss.append(Html.fromHtml("补损<br><font color='#2f2f2f'>${item.owner_compensation_loss_package}</font>件"))

                // Only sell, left, loss and give get extra unit counts here. For example,
                // sell_package 3 and sell_first_number 2 with first unit X render as "销售数量"
                // followed by "3件2X" on the next line. This first unit name is not checked for
                // emptiness; the second unit name is.
                item.unit_info?.let {
                    it.first_unit_name?.let {
                        sell.append(Html.fromHtml("<font color='#2f2f2f'>${item.sell_first_number}</font>${it}"))
                        left.append(Html.fromHtml("<font color='#2f2f2f'>${item.leftFirstNumber}</font>${it}"))
                        loss.append(Html.fromHtml("<font color='#2f2f2f'>${item.loss_first_number}</font>${it}"))
                        give.append(Html.fromHtml("<font color='#2f2f2f'>${item.give_first_number}</font>${it}"))

                    }
                }
                item.unit_info?.let {
                    it.second_unit_name?.let {
                        // The second unit is appended only when its name is non-null and
                        // non-empty, so a product with one extra unit shows just the first unit
                        // figure.
                        if (it.isNotEmpty()) {
                            sell.append(Html.fromHtml("<font color='#2f2f2f'>${item.sell_second_number}</font>${it}"))
                            left.append(Html.fromHtml("<font color='#2f2f2f'>${item.leftSecondNumber}</font>${it}"))
                            loss.append(Html.fromHtml("<font color='#2f2f2f'>${item.loss_second_number}</font>${it}"))
                            give.append(Html.fromHtml("<font color='#2f2f2f'>${item.give_second_number}</font>${it}"))
                        }
                    }
                }
            } else {
                // Fixed items show package counts alone, with the same text as the package part of
                // the multi-unit branch.
                if (TransformUtil.isFixed(item.is_fixed)) {
                    arrive.append(Html.fromHtml("到货数量<br><font color='#2f2f2f'>${item.original_package}</font>件"))
                    sell.append(Html.fromHtml("销售数量<br><font color='#2f2f2f'>${item.sell_package}</font>件"))
                    left.append(Html.fromHtml("剩余数量<br><font color='#2f2f2f'>${item.left_package}</font>件"))
                    loss.append(Html.fromHtml("报损<br><font color='#2f2f2f'>${item.loss_package}</font>件"))
                    give.append(Html.fromHtml("赠送<br><font color='#2f2f2f'>${item.give_package}</font>件"))
                    replenish.append(Html.fromHtml("补货<br><font color='#2f2f2f'>${item.replenishment_package}</font>件"))
                    ownerPull.append(Html.fromHtml("货主拉走<br><font color='#2f2f2f'>${item.owner_pull_package}</font>件"))
                    testEat.append(Html.fromHtml("试吃<br><font color='#2f2f2f'>${item.owner_test_eat_package}</font>件"))
                    compensationLoss.append(Html.fromHtml("补损<br><font color='#2f2f2f'>${item.owner_compensation_loss_package}</font>件"))

                } else {
                    // Calibration items show both a package count and a weight, and the weight
                    // follows the 件 text directly with no separator, e.g. "3件" then "12" plus the
                    // weight unit.
                    if (TransformUtil.isCalibration(item.is_fixed)) {
                        arrive.append(Html.fromHtml("到货数量<br><font color='#2f2f2f'>${item.original_package}</font>件"))
                        arrive.append(Html.fromHtml("<font color='#2f2f2f'>${item.original_weight}</font>${weightUnit}"))
                        sell.append(Html.fromHtml("销售数量<br><font color='#2f2f2f'>${item.sell_package}</font>件"))
                        sell.append(Html.fromHtml("<font color='#2f2f2f'>${item.weight}</font>${weightUnit}"))
                        left.append(Html.fromHtml("剩余数量<br><font color='#2f2f2f'>${item.left_package}</font>件"))
                        left.append(Html.fromHtml("<font color='#2f2f2f'>${item.left_weight}</font>${weightUnit}"))
                        loss.append(Html.fromHtml("报损<br><font color='#2f2f2f'>${item.loss_package}</font>件"))
                        loss.append(Html.fromHtml("<font color='#2f2f2f'>${item.loss_weight}</font>${weightUnit}"))
                        give.append(Html.fromHtml("赠送<br><font color='#2f2f2f'>${item.give_package}</font>件"))
                        give.append(Html.fromHtml("<font color='#2f2f2f'>${item.give_weight}</font>${weightUnit}"))
                        replenish.append(Html.fromHtml("补货<br><font color='#2f2f2f'>${item.replenishment_package}</font>件"))
                        replenish.append(Html.fromHtml("<font color='#2f2f2f'>${item.replenishment_weight}</font>${weightUnit}"))
                        ownerPull.append(Html.fromHtml("货主拉走<br><font color='#2f2f2f'>${item.owner_pull_package}</font>件"))
                        ownerPull.append(Html.fromHtml("<font color='#2f2f2f'>${item.owner_pull_weight}</font>${weightUnit}"))
                        testEat.append(Html.fromHtml("试吃<br><font color='#2f2f2f'>${item.owner_test_eat_package}</font>件"))
                        testEat.append(Html.fromHtml("<font color='#2f2f2f'>${item.owner_test_eat_weight}</font>${weightUnit}"))
                        compensationLoss.append(Html.fromHtml("补损<br><font color='#2f2f2f'>${item.owner_compensation_loss_package}</font>件"))
                        compensationLoss.append(Html.fromHtml("<font color='#2f2f2f'>${item.owner_compensation_loss_weight}</font>${weightUnit}"))
                    } else {
                        // Remaining items show only weights, each followed by the unit read at
                        // construction.
                        arrive.append(Html.fromHtml("到货数量<br><font color='#2f2f2f'>${item.original_weight}</font>${weightUnit}"))
                        sell.append(Html.fromHtml("销售数量<br><font color='#2f2f2f'>${item.weight}</font>${weightUnit}"))
                        left.append(Html.fromHtml("剩余数量<br><font color='#2f2f2f'>${item.left_weight}</font>${weightUnit}"))
                        loss.append(Html.fromHtml("报损<br><font color='#2f2f2f'>${item.loss_weight}</font>${weightUnit}"))
                        give.append(Html.fromHtml("赠送<br><font color='#2f2f2f'>${item.give_weight}</font>${weightUnit}"))
                        replenish.append(Html.fromHtml("补货<br><font color='#2f2f2f'>${item.replenishment_weight}</font>${weightUnit}"))
                        ownerPull.append(Html.fromHtml("货主拉走<br><font color='#2f2f2f'>${item.owner_pull_weight}</font>${weightUnit}"))
                        testEat.append(Html.fromHtml("试吃<br><font color='#2f2f2f'>${item.owner_test_eat_weight}</font>${weightUnit}"))
                        compensationLoss.append(Html.fromHtml("补损<br><font color='#2f2f2f'>${item.owner_compensation_loss_weight}</font>${weightUnit}"))
                    }
                }
            }

            // Row views are reused, so the old cells must be removed first; otherwise cells from a
            // previously bound item would remain and new ones would pile up after them.
            glSetting.removeAllViews()
            var box: ArrayList<AgentSettleSettingBoxEntity> = ArrayList()
            box?.clear()
            // Each cell keeps its own id from "1" to "9" whatever cells come before it. If arrive
            // is switched off, the sell cell is first in the grid but still reports id "2", so
            // click handling can tell cell kinds apart by id rather than grid index.
            if (AgentSettleSettingsUtils.isOpenArrive()) {
                val entity = AgentSettleSettingBoxEntity()
                entity.id = "1"
                entity.count = arrive
                box.add(entity)
            }
            if (AgentSettleSettingsUtils.isOpenSell()) {
                val entity = AgentSettleSettingBoxEntity()
                entity.id = "2"
                entity.count = sell
                box.add(entity)
            }
            if (AgentSettleSettingsUtils.isOpenLeft()) {
                val entity = AgentSettleSettingBoxEntity()
                entity.id = "3"
                entity.count = left
                box.add(entity)
            }
            if (AgentSettleSettingsUtils.isOpenLoss()) {
                val entity = AgentSettleSettingBoxEntity()
                entity.id = "4"
                entity.count = loss
                box.add(entity)
            }
            if (AgentSettleSettingsUtils.isOpenGive()) {
                val entity = AgentSettleSettingBoxEntity()
                entity.id = "5"
                entity.count = give
                box.add(entity)
            }
            if (AgentSettleSettingsUtils.isOpenReplenish()) {
                val entity = AgentSettleSettingBoxEntity()
                entity.id = "6"
                entity.count = replenish
                box.add(entity)
            }
            if (AgentSettleSettingsUtils.isOpenOwnerPull()) {
                val entity = AgentSettleSettingBoxEntity()
                entity.id = "7"
                entity.count = ownerPull
                box.add(entity)
            }
            if (AgentSettleSettingsUtils.isOpenTestEat()) {
                val entity = AgentSettleSettingBoxEntity()
                entity.id = "8"
                entity.count = testEat
                box.add(entity)
            }
            if (AgentSettleSettingsUtils.isOpenCompensationLoss()) {
                val entity = AgentSettleSettingBoxEntity()
                entity.id = "9"
                entity.count = compensationLoss
                box.add(entity)
            }
            // The grid fills in the order the entities were added above: arrive, sell, left, loss,
            // give, replenish, owner pull, test eat, compensation.
            for (boxEntity in box) {
                // The position is taken at bind time and captured in that cell's click listener.
                glSetting.addView(addView(helper.layoutPosition, boxEntity.id, boxEntity.count))
            }
            // avg_price and sell_amount are inserted as they are, with no formatting or rounding.
            tvSellAveragePrice.text = Html.fromHtml("结算均价<font color='#2f2f2f'>${item.avg_price}</font>元")
            tvSellAmount.text = Html.fromHtml("销售金额<font color='#2f2f2f'>${item.sell_amount}</font>元")
            // A whole-ark row shows only the settle amount, on the left. Otherwise the commission
            // goes on the left and the settle amount on the right.
            if (isWholeArk) {
                tvLeft.text = Html.fromHtml("结算金额<font color='#2f2f2f'>${item.settle_amount}</font>元")
            } else {
                tvLeft.text = Html.fromHtml("代卖佣金<font color='#2f2f2f'>${item.owner_commission}</font>元")
                tvRight.text = Html.fromHtml("结算金额<font color='#2f2f2f'>${item.settle_amount}</font>元")
            }
            // Visibility is set on every bind, so a reused row that last showed a whole-ark item
            // gets tvRight back.
            tvRight.visibility = if (isWholeArk) View.GONE else View.VISIBLE
            // The divider shows on every item except the last. With three items, indices 0 and 1
            // show it and index 2 gets INVISIBLE, which keeps the divider's space in the layout.
            // indexOf scans the data list on each bind.
            bottom.visibility = if (data.indexOf(item) < data.size - 1) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Read only inside convert, so changing it affects rows bound afterwards; rows already on
     * screen keep their texts until they are bound again.
     */
    var isWholeArk: Boolean = false

    /**
     * Builds one grid cell: a white vertical LinearLayout, centred vertically, holding a single
     * TextView with the given spanned text. Its width is half of DensityUtil.getWidth(), truncated
     * by toInt, so 1081 gives 540; its height is 70dp.
     */
    private fun addView(position: Int, id: String?, spannedString: Spanned?): LinearLayout {
        val layout = LinearLayout(mContext)
        layout.setBackgroundResource(R.color.color_white)
        layout.layoutParams = ViewGroup.LayoutParams(
                (DensityUtil.getWidth() * 0.5).toInt(),
                UiUtils.dp2px(70F))
        layout.gravity = Gravity.CENTER_VERTICAL
        layout.orientation = LinearLayout.VERTICAL
        val tv = TextView(mContext)
        val llp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // Only left padding is set, 16dp; the cell layout's vertical centring places the text.
        tv.setPadding(UiUtils.dp2px(16F), 0, 0, 0)
        tv.textSize = 14f
        // Label text uses color_88. The number spans from Html.fromHtml override it with #2f2f2f,
        // so only the figures stand out.
        tv.setTextColor(ContextCompat.getColor(mContext, R.color.color_88))
        tv.includeFontPadding = false
        // The 6 is added in pixels on top of the 1.2 multiplier, which gives the label and figure
        // lines extra separation.
        tv.setLineSpacing(6f, 1.2f)
        tv.text = spannedString
        tv.setLayoutParams(llp)
        layout.addView(tv)
        // The listener sits on the whole cell layout, so a tap anywhere in the 70dp cell counts,
        // not only on the text.
        layout.setOnClickListener(View.OnClickListener {
            onClick?.invoke(position, id)// 1.position  2.id
        })
        return layout
    }

    /**
     * Replaces any earlier callback; passing null turns cell clicks off.
     */
    fun setOnClickListener(onClick: ((Int, String?) -> Unit)?) {
        this@AgentSettledDetailAdapter.onClick = onClick
    }
}
