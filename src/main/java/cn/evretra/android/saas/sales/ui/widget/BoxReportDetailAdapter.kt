/*
 * Binds one box report detail entity into the item_box_report_detail row: the fixed fields get
 * label-prefixed text, the status badge and the count and amount lines are chosen by the entity's
 * type, and then SpanUtil colors the text after each label. The TextViews are looked up first so
 * the span step can reuse them. Spans are applied last, because any later setText would replace
 * the spanned text.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.widget.TextView
import cn.evretra.android.common.util.NumberUtils
import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.BoxReportDetailListEntity
import cn.evretra.android.saas.sales.util.SpanUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iyuhu.trade.erp.R.id as ViewId

/**
 * 周转箱报表明细 item
 */
class BoxReportDetailAdapter(data: MutableList<BoxReportDetailListEntity>?) :
    BaseQuickAdapter<BoxReportDetailListEntity, BaseViewHolder>(R.layout.item_box_report_detail, data) {

    /**
     * Suppresses the lint warning about building displayed text by concatenation, which every
     * label line below does.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: BoxReportDetailListEntity?) {
        // These are looked up even when item is null, but they are only used inside the let block,
        // where SpanUtil needs the same views that now hold the new text.
        val tvStatus = helper.getView<TextView>(ViewId.tv_status)
        val tvCount = helper.getView<TextView>(ViewId.tv_count)
        val tvAmount = helper.getView<TextView>(ViewId.tv_amount)
        val tvTdate = helper.getView<TextView>(ViewId.tv_tdate)
        val tvOrderNo = helper.getView<TextView>(ViewId.tv_order_no)
        val tvDealUserName = helper.getView<TextView>(ViewId.tv_deal_user_name)
        val tvShopName = helper.getView<TextView>(ViewId.tv_shop_name)

        item?.let {
            // Each label prefix written here must match, character for character, the marker
            // string passed to SpanUtil below, or that line gets no colored span.
            helper.setText(ViewId.tv_box_name, it.name)
                .setText(ViewId.tv_tdate, "业务日期：${it.tdate}")
                .setText(ViewId.tv_order_no, "单据编号：${it.orderNo}")
                .setText(ViewId.tv_deal_user_name, "交易对象：${it.dealUserName}")
                .setText(ViewId.tv_shop_name, "门店：${it.shopName}")

            tvStatus.text = it.typeName
            // Only type "1" gets the shape_rec_26_r4 badge; any other value, including null, gets
            // shape_rec_ed_r4.
            tvStatus.setBackgroundResource(if (it.type == "1") R.drawable.shape_rec_26_r4 else R.drawable.shape_rec_ed_r4)
            // Type "1" shows count under the 押筐 label, and every other type shows returnCount
            // under 退筐. For example, type "2" with returnCount "3" shows "退筐个数：" followed by the
            // formatted 3.
            tvCount.text = if (it.type == "1") "押筐个数：${NumberUtils.toStringDecimal(it.count)}" else "退筐个数：${NumberUtils.toStringDecimal(it.returnCount)}"
            tvAmount.text = if (it.type == "1") "押筐金额：${NumberUtils.toStringDecimal(it.amount)}" else "退筐金额：${NumberUtils.toStringDecimal(it.returnAmount)}"

            // The marker "个数：" is the shared tail of both count labels, so one call covers either
            // branch; the amount line below uses "金额：" for the same reason.
            SpanUtil.setTextColorSpanAfter(tvCount, ContextCompat.getColor(mContext, R.color.color_2f), "个数：")
            SpanUtil.setTextColorSpanAfter(tvAmount, ContextCompat.getColor(mContext, R.color.color_2f), "金额：")
            SpanUtil.setTextColorSpanAfter(tvTdate, ContextCompat.getColor(mContext, R.color.color_2f), "业务日期：")
            SpanUtil.setTextColorSpanAfter(tvOrderNo, ContextCompat.getColor(mContext, R.color.color_2f), "单据编号：")
            SpanUtil.setTextColorSpanAfter(tvDealUserName, ContextCompat.getColor(mContext, R.color.color_2f), "交易对象：")
            SpanUtil.setTextColorSpanAfter(tvShopName, ContextCompat.getColor(mContext, R.color.color_2f), "门店：")
        }
    }
}
