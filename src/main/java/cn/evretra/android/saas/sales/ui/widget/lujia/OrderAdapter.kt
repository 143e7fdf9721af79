/*
 * Renders each OrderData as one order card with a header, a list of products and a row of action
 * buttons, and is driven by the orderType field that the caller sets. Every call to convert reads
 * orderType again, so the field changes which contact is shown, whether the status gets coloured,
 * which product name is used and whether deleting is offered. Product rows are inflated again on
 * every bind into ll_goods after it is cleared. The four action buttons are first hidden and then
 * shown according to order_type, hasRelateSell, order_status and the payment fields. Taps on the
 * buttons reach the adapter's child-click listener.
 */
package cn.evretra.android.saas.sales.ui.widget.lujia

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.iyuhu.trade.erp.R
import cn.evretra.android.saas.sales.entity.lujia.OrderData
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.TransformUtil

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class OrderAdapter(datas : MutableList<OrderData>) : BaseQuickAdapter<OrderData, BaseViewHolder>(cn.evretra.android.saas.sales.R.layout.item_lujia_order, datas)
{
    /**
     * Only the values 0 and 2 are compared anywhere, and any other value takes the same branches
     * as neither. A new value reaches only the rows that are bound after the change, so visible
     * rows need a refresh.
     */
    var orderType : Int = 0;

    override fun convert(helper: BaseViewHolder, item: OrderData)
    {
        // With orderType 2 the receiver's name and phone are shown; in every other case the
        // customer name and user phone are shown. A null phone becomes "".
        val name = if(orderType == 2) item.received_user_name else item.custom_name;
        val phone = if(orderType == 2) item.received_user_phone ?: "" else item.user_phone ?: "";

        // A null or empty name falls back to "顾客". For example, a null name with an empty phone
        // gives "顾客 ", ending in a space.
        helper.getView<TextView>(R.id.tv_info).text = "${name?.takeIf { it.isNotEmpty() } ?: "顾客"} $phone"
        val ivHaveReturn = helper.getView<ImageView>(cn.evretra.android.saas.sales.R.id.iv_have_return);
        val tvStatus = helper.getView<TextView>(R.id.tv_order_status);
        ivHaveReturn.visibility = if(item.have_return == "1") View.VISIBLE else View.GONE;
        tvStatus.text = item.order_status_name;

        if (orderType == 0) {
            if (item.order_status == "2" || item.order_status == "3") {
                tvStatus.setTextColor(Color.parseColor("#888888"));
            } else {
                tvStatus.setTextColor(Color.parseColor("#e30d0d"));
            }
        }

        val llGoods = helper.getView<LinearLayout>(R.id.ll_goods);
        // Holders are recycled, so without this the product rows from an earlier order would stay
        // above this order's products.
        llGoods.removeAllViews();

        item.product_list?.forEach {
            // The row is inflated without a parent; its size and margin come from the LayoutParams
            // passed to addView below.
            val view = LayoutInflater.from(mContext).inflate(cn.evretra.android.saas.sales.R.layout.item_lujia_order_good, null);
            val imgGood = view.findViewById<ImageView>(cn.evretra.android.saas.sales.R.id.img_good);
            val tvName = view.findViewById<TextView>(R.id.tv_name);
            val tvPrice =  view.findViewById<TextView>(R.id.tv_price);
            val tvNumber =  view.findViewById<TextView>(R.id.tv_number);
            val tvAmount = view.findViewById<TextView>(R.id.tv_amount);
            Glide.with(mContext).load(it.product_image)
                    .placeholder(cn.evretra.android.saas.sales.R.mipmap.ic_mall_product_default)
                    .error(cn.evretra.android.saas.sales.R.mipmap.ic_mall_product_default)
                    .into(imgGood);
            tvName.text = if (orderType == 0) it.product_name else it.relay_product_name;
            tvPrice.text = "¥${it.price_text}";

            // The ifFixed category picks the quantity text, and the first check that matches wins.
            // Only the calibration case shows both pieces and weight. If no check matches,
            // tvNumber keeps the text from the row layout.
            if (TransformUtil.isCalibration(it.ifFixed)) {
                tvNumber.text = "数量:${it.packageValue}件/${it.weight}斤";
            } else if (TransformUtil.isFixed(it.ifFixed)) {
                tvNumber.text = "数量:${it.packageValue}件";
            } else if (TransformUtil.isBulk(it.ifFixed)) {
                tvNumber.text = "数量:${it.weight}斤";
            } else if (TransformUtil.isFixedMultiUnit(it.ifFixed)) {
                tvNumber.text = "数量:${it.packageValue}件";
            }

            tvAmount.text = "¥${it.amount}";

            // Each product row has a fixed height of 72dp and a 15dp top margin, both converted to
            // pixels.
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 72f));
            layoutParams.topMargin = DensityUtil.dip2px(mContext, 15f);
            llGoods.addView(view, layoutParams);
        }

        helper.getView<TextView>(R.id.tv_total_amount).text = "¥${item.total_amount}";
        val tvCancel = helper.getView<TextView>(R.id.tv_cancel);
        val tvSendConfirm = helper.getView<TextView>(R.id.tv_send_confirm);
        val tvChangeSale = helper.getView<TextView>(R.id.tv_change_sale);
        val tvDelete = helper.getView<TextView>(R.id.tv_delete);

        // All buttons are reset to hidden first, because the branches below only ever make a
        // button visible and a recycled holder may still show buttons from another order.
        tvCancel.visibility = View.GONE;
        tvSendConfirm.visibility = View.GONE;
        tvChangeSale.visibility = View.GONE;
        tvDelete.visibility = View.GONE;

        // In every branch, pay_status "0" together with pay_type "2" keeps the button hidden. For
        // order_type "1" with no related sale, status "0" shows cancel and change-sale, and status
        // "3" with orderType 0 shows delete. For other order types with a related sale, status "0"
        // shows only send-confirm. Without a related sale, status "3" shows delete (orderType 0
        // only), any other status shows change-sale, and status "0" also adds cancel and
        // send-confirm.
        if (item.order_type == "1") {
            if (!item.hasRelateSell()) {
                if (item.order_status == "0") {
                    tvCancel.visibility = if (item.pay_status == "0" && item.pay_type == "2") View.GONE else View.VISIBLE;
                    tvChangeSale.visibility = if (item.pay_status == "0" && item.pay_type == "2") View.GONE else View.VISIBLE;
                } else if (item.order_status == "3" && orderType == 0) {
                    tvDelete.visibility = if (item.pay_status == "0" && item.pay_type == "2") View.GONE else View.VISIBLE;
                }
            }
        } else {
            if (item.hasRelateSell()) {
                if (item.order_status == "0") {
                    tvSendConfirm.visibility = if (item.pay_status == "0" && item.pay_type == "2") View.GONE else View.VISIBLE;
                }
            } else {
                if (item.order_status == "3") {
                    if (orderType == 0) {
                        tvDelete.visibility = if (item.pay_status == "0" && item.pay_type == "2") View.GONE else View.VISIBLE;
                    }
                } else {
                    tvChangeSale.visibility = if (item.pay_status == "0" && item.pay_type == "2") View.GONE else View.VISIBLE;

                    if (item.order_status == "0") {
                        tvCancel.visibility = if (item.pay_status == "0" && item.pay_type == "2") View.GONE else View.VISIBLE;
                        tvSendConfirm.visibility = if (item.pay_status == "0" && item.pay_type == "2") View.GONE else View.VISIBLE;
                    }
                }
            }
        }

        // setGone(id, true) makes the link marker visible, so it appears exactly when the order
        // has a related sale.
        helper.setGone(cn.evretra.android.saas.sales.R.id.view_link_sale, item.hasRelateSell());
        // These ids are delivered to the adapter's item-child click listener, which tells the
        // buttons apart by view id. Hidden buttons cannot be tapped.
        helper.addOnClickListener(R.id.tv_cancel, R.id.tv_send_confirm, R.id.tv_change_sale, R.id.tv_delete);
    }
}
