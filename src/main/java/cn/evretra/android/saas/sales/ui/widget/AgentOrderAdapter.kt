/*
 * Binds each StockLog row of a stock-change list into item_list_agent_order. The order number and
 * type name are set as plain text, and four labelled lines use SpanUtils spans with a light label
 * and a dark value. The adapter-wide is_fixed value, not any per-row field, decides how the
 * quantity line is built, so every row in one list uses the same format.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.StockLog
import cn.evretra.android.saas.sales.util.SystemSettingsUtils
import cn.evretra.android.saas.sales.util.TransformUtil
import cn.evretra.android.saas.sales.util.UnitUtils

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AgentOrderAdapter(data: MutableList<StockLog>?, val is_fixed: String?) :
        BaseQuickAdapter<StockLog, BaseViewHolder>(R.layout.item_list_agent_order, data) {

    override fun convert(helper: BaseViewHolder, item: StockLog) {
        val tvOrderNo = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_order_no)
        val tvTypeName = helper.getView<TextView>(R.id.tv_type_name)
        val tvQuantityWeight = helper.getView<TextView>(R.id.tv_quantity_weight)
        val tvCreateUser = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_create_user_name)
        val tvtDate = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_date)
        val tvCreateTime = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_create_time)

        tvOrderNo.text = item.orderNo
        tvTypeName.text = item.typeName

        val labelNoFormat = StringBuilder()
        val valueNoFormat = StringBuilder()

        // is_fixed must be non-null when a row is bound, because the !! throws otherwise. The
        // tests run in order and the first true one picks the format. The last branch shows both
        // values, so changePackage 3 with a weight text W and unit U gives 3件WU, with no
        // separator.
        if (TransformUtil.isFixedMultiUnit(is_fixed!!)) {
            labelNoFormat.append("数量：")
            valueNoFormat.append(item.changePackageShow)
        } else if (TransformUtil.isBulk(is_fixed)) {
            labelNoFormat.append("重量：")
            // The unit suffix is read from the system settings at bind time, so a changed setting
            // shows only on rows bound afterwards.
            valueNoFormat.append(UnitUtils.getWeightWithUnit(item.changeWeight))
                    .append(SystemSettingsUtils.getWeightUnit())
        } else if (TransformUtil.isFixed(is_fixed)) {
            labelNoFormat.append("数量：")
            valueNoFormat.append(item.changePackage)
                    .append("件")
        } else {
            labelNoFormat.append("数量 / 重量: ")
            valueNoFormat.append(item.changePackage)
                    .append("件")
                    .append(UnitUtils.getWeightWithUnit(item.changeWeight))
                    .append(SystemSettingsUtils.getWeightUnit())
        }

        // Each setForegroundColor applies to the segment appended just before it, which is what
        // splits the label colour from the value colour.
        val spuSpanQuantity = SpanUtils()
                .append(labelNoFormat)
                .setForegroundColor(lightColor)
                .append(valueNoFormat)
                .setForegroundColor(darkColor)
                .create()

        tvQuantityWeight.text = spuSpanQuantity

        val spuSpanUser = SpanUtils().append("操作人：")
                .setForegroundColor(lightColor)
                .append(item.createUserName?:"")
                .setForegroundColor(darkColor)
                .create()

        tvCreateUser.text = spuSpanUser

        val spuSpanDate = SpanUtils().append("业务日期：")
                .setForegroundColor(lightColor)
                .append(item.tdate ?:"")
                .setForegroundColor(darkColor)
                .create()

        tvtDate.text = spuSpanDate

        val spuSpanCreate = SpanUtils().append("创建日期：")
                .setForegroundColor(lightColor)
                .append(item.atime?:"")
                .setForegroundColor(darkColor)
                .create()

        tvCreateTime.text = spuSpanCreate

    }

    /**
     * This is a getter, not a stored value, so the colour is looked up from mContext on every
     * access. That is four lookups per bound row for each colour.
     */
    private val lightColor: Int
        get() = mContext.getResources().getColor(R.color.color_text_light)

    private val darkColor: Int
        get() = mContext.getResources().getColor(R.color.color_text_dark)
}
