/*
 * Renders a sectioned payment list with date header rows and payment rows. Each payment row is
 * bound from the PaymentListEntity wrapped in its section and forwards taps on its content area to
 * the item click listener. Its rounded card shape comes from its neighbours in data, so the rows
 * between two headers read as one rounded group. showDelete turns on batch numbers and delete
 * areas for all rows.
 */
package cn.evretra.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.evretra.android.saas.sales.R
import cn.evretra.android.saas.sales.entity.PaymentListEntity
import cn.evretra.android.saas.sales.entity.PaymentSection
import cn.evretra.android.saas.sales.ext.formatMoneyText
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.evretra.android.saas.sales.util.DensityUtil

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PaymentListAdapter(data: List<PaymentSection>) : BaseSectionQuickAdapter<PaymentSection, BaseViewHolder>(R.layout.item_payment_list, R.layout.item_list_account_log_header, data) {

	/**
	 * When true, rows show the batch number and, where canDelete is "1", the right-hand delete
	 * area; rebind the list after changing it.
	 */
	var showDelete = false

	override fun convertHead(helper: BaseViewHolder, item: PaymentSection) {
		val tvDate = helper.getView<TextView>(com.iyuhu.trade.erp.R.id.tv_date)

		tvDate.text = item.header
	}

	/**
	 * Payment rows unwrap the section's t and delegate to the overload below.
	 */
	override fun convert(helper: BaseViewHolder, item: PaymentSection) {
		convert(helper, item.t)
	}

	fun convert(helper: BaseViewHolder, item: PaymentListEntity) {
		val batchText = if (showDelete) String.format("批次：%s", item.batchNumber) else ""

		helper
				.setText(R.id.tv_payment_name, item.paymentTypeName)
				.setText(com.iyuhu.trade.erp.R.id.tv_order_no, "单号：${item.orderNo}")
				.setText(com.iyuhu.trade.erp.R.id.tv_create_user_name, String.format("操作人：%s", item.createUserName))
				.setText(com.iyuhu.trade.erp.R.id.tv_batch, batchText)
				.setText(com.iyuhu.trade.erp.R.id.tv_deal_user_name, String.format("交易对象：%s", item.dealUserName))
				.setText(com.iyuhu.trade.erp.R.id.tv_amount, item.amount.formatMoneyText())
				.setGone(R.id.iv_select, item.isChecked)
				.setImageResource(R.id.iv_select, if (item.isChecked) R.mipmap.icon_radio_button_checked else R.mipmap.icon_radio_button_unchecked)
				.setGone(R.id.right, item.canDelete == "1" && showDelete)
				.addOnClickListener(com.iyuhu.trade.erp.R.id.tv_delete)

		// Clicks on the content view are passed by hand to the adapter's item click listener with
		// the holder's current layout position.
		helper.getView<View>(R.id.content).setOnClickListener { onItemClickListener.onItemClick(this, it, helper.layoutPosition) }

		val contentView = helper.getView<RoundLinearLayout>(R.id.content)
		val viewLine = helper.getView<View>(com.iyuhu.trade.erp.R.id.view_line)
		val radius = DensityUtil.dip2px(mContext, 12f)
		// All four corners are reset first because holders are recycled; otherwise a row that was
		// once first or last in a group would keep its rounded corners. The radius is 12dp
		// converted to pixels.
		contentView.delegate.setCornerRadius_TL(0)
		contentView.delegate.setCornerRadius_TR(0)
		contentView.delegate.setCornerRadius_BL(0)
		contentView.delegate.setCornerRadius_BR(0)
		val layoutPosition = helper.layoutPosition
		// Layout positions index data directly, so a payment row right after a header gets rounded
		// top corners. Example: header, A, B, header, C gives A a rounded top with a divider, B a
		// rounded bottom with no divider, and C all four corners rounded with no divider.
		if (data[layoutPosition - 1].isHeader) {
			contentView.delegate.setCornerRadius_TL(radius)
			contentView.delegate.setCornerRadius_TR(radius)
		}
		// A row that is last in data or followed by a header closes its group with rounded bottom
		// corners and a hidden divider. Any other row keeps square bottom corners and shows the
		// divider.
		if (layoutPosition != data.size - 1 && !data[layoutPosition + 1].isHeader) {
			viewLine.visibility = View.VISIBLE
		} else {
			contentView.delegate.setCornerRadius_BL(radius)
			contentView.delegate.setCornerRadius_BR(radius)
			viewLine.visibility = View.GONE
		}
		// Called last, after every radius for this binding is settled.
		contentView.delegate.setBgSelector()
	}
}
