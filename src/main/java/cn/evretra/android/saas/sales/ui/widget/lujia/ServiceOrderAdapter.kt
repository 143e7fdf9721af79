/*
 * Renders each ServiceOrderData as a return-order card: customer line, status, actual refund
 * amount, and one row per returned product. A null item leaves the recycled views untouched,
 * because all binding runs inside item?.let. The product container is cleared and refilled on
 * every bind. In each product row, the piece and weight lines are shown or hidden by their numeric
 * values, and their wording is set by the ifFixed category.
 */
package cn.evretra.android.saas.sales.ui.widget.lujia

import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.evretra.android.common.util.NumberUtils
import com.iyuhu.trade.erp.R
import cn.evretra.android.saas.sales.entity.lujia.ServiceOrderData
import cn.evretra.android.saas.sales.util.DensityUtil
import cn.evretra.android.saas.sales.util.TransformUtil

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ServiceOrderAdapter (datas : MutableList<ServiceOrderData>?) : BaseQuickAdapter<ServiceOrderData, BaseViewHolder>(cn.evretra.android.saas.sales.R.layout.item_lujia_service_order, datas)
{
    override fun convert(helper: BaseViewHolder, item: ServiceOrderData?)
    {
        val tvStatus = helper.getView<TextView>(R.id.tv_order_status);
        item?.let {
            // A null or empty custom_name falls back to "顾客" and a null phone becomes "". The
            // actual-money row is visible only when order_status is "1", but its amount text is
            // always set, formatted by NumberUtils.toStringDecimal.
            helper.setText(R.id.tv_info, "${it.custom_name?.takeIf { it.isNotEmpty() } ?: "顾客"}  ${it.user_phone ?: ""}")
                    .setText(R.id.tv_order_status, it.order_status_name)
                    .setGone(cn.evretra.android.saas.sales.R.id.ll_actual_money, it.order_status == "1")
                    .setText(cn.evretra.android.saas.sales.R.id.tv_receive_amount, "实退金额 ¥${NumberUtils.toStringDecimal(it.real_total_amount)}")

            // Status "1" gets the color_88 resource and every other status gets color_ed, so the
            // colour is always reset on a recycled holder.
            if (it.order_status == "1") {
                tvStatus.setTextColor(ContextCompat.getColor(mContext, cn.evretra.android.saas.sales.R.color.color_88));
            } else {
                tvStatus.setTextColor(ContextCompat.getColor(mContext, cn.evretra.android.saas.sales.R.color.color_ed));
            }

            val llGoods = helper.getView<LinearLayout>(R.id.ll_goods);
            llGoods.removeAllViews();

            item.product_list?.forEach {
                val view = LayoutInflater.from(mContext).inflate(cn.evretra.android.saas.sales.R.layout.item_lujia_order_good, null);
                val imgGood = view.findViewById<ImageView>(cn.evretra.android.saas.sales.R.id.img_good);
                val tvName = view.findViewById<TextView>(R.id.tv_name);
                val tvPrice =  view.findViewById<TextView>(R.id.tv_price);
                val tvNumber =  view.findViewById<TextView>(R.id.tv_number);
                val tvWeight : TextView = view.findViewById(R.id.tv_weight);
                val tvAmount = view.findViewById<TextView>(R.id.tv_amount);
                Glide.with(mContext).load(it.product_image)
                        .placeholder(cn.evretra.android.saas.sales.R.mipmap.ic_mall_product_default)
                        .error(cn.evretra.android.saas.sales.R.mipmap.ic_mall_product_default)
                        .into(imgGood);
                tvName.text = it.product_name;
                tvPrice.text = "¥${it.price_text}";

                // Visibility depends only on the parsed value. A packageValue of "0" hides the
                // piece line, and a weight of "2.5" shows the weight line, whatever the product's
                // category.
                tvNumber.visibility = if (NumberUtils.toDouble(it.packageValue) != 0.0) View.VISIBLE else View.GONE;
                tvWeight.visibility = if (NumberUtils.toDouble(it.weight) != 0.0) View.VISIBLE else View.GONE;

                // The calibration category fills both lines; fixed and multi-unit fill only the
                // piece count, and bulk fills only the weight.
                if (TransformUtil.isCalibration(it.ifFixed)) {
                    tvNumber.text = "退货数量：${it.packageValue}件";
                    tvWeight.text = "退货重量：${it.weight}斤";
                } else if (TransformUtil.isFixed(it.ifFixed)) {
                    tvNumber.text = "退货数量：${it.packageValue}件";
                } else if (TransformUtil.isBulk(it.ifFixed)) {
                    tvWeight.text = "退货重量：${it.weight}斤";
                } else if (TransformUtil.isFixedMultiUnit(it.ifFixed)) {
                    tvNumber.text = "退货数量：${it.packageValue}件";
                }

                // The label reads "实退" when the order status is "1" and "退款" otherwise. For
                // example, status "1" with amount 12.5 gives "实退：¥12.5".
                tvAmount.text = "${if (item.order_status == "1") "实退" else "退款"}：¥${it.amount}";

                // The height wraps its content, so a row that shows both the piece and the weight
                // line grows to fit them; the top margin is 15dp.
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = DensityUtil.dip2px(mContext, 15f);
                llGoods.addView(view, layoutParams);
            }
        }
    }
}
