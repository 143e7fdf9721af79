/*
 * Lists returned crate orders, showing customer, order number, payable and paid refund amounts,
 * creation time and returned count, each as a label plus value. The state label is recoloured when
 * its text is one of two known values.
 */
package cn.evretra.android.saas.sales.ui.widget;

import android.graphics.Color;
import android.widget.TextView;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.PlasticBoxReturnSales;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 退货列表
 */

public class PlasticBoxReturnSalesAdapter extends BaseQuickAdapter<PlasticBoxReturnSales, BaseViewHolder> {

    public PlasticBoxReturnSalesAdapter(List<PlasticBoxReturnSales> data) {
        super(R.layout.item_rv_plastic_box_return_sales, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlasticBoxReturnSales item) {
        ((TextView) helper.getView(com.iyuhu.trade.erp.R.id.tv_customer)).setText(item.getCustom_name());
        ((TextView) helper.getView(com.iyuhu.trade.erp.R.id.tv_order_no)).setText(String.format("单号: %s",item.getOrder_no()));
        ((TextView) helper.getView(com.iyuhu.trade.erp.R.id.tv_amount_payable)).setText(String.format("应退金额: %s",item.getTotal_amount()));
        ((TextView) helper.getView(R.id.tv_amount_pay)).setText(String.format("实退金额: %s",item.getPaid_amount()));
        ((TextView) helper.getView(com.iyuhu.trade.erp.R.id.tv_create_time)).setText(String.format("创建时间: %s",item.getCreate_time()));
        ((TextView) helper.getView(com.iyuhu.trade.erp.R.id.tv_count)).setText(String.format("退筐个数: %s",item.getTotal_count()));
        ((TextView) helper.getView(com.iyuhu.trade.erp.R.id.tv_state)).setText(item.getState_text());

        // State text must be non-null, because it is compared with equals. Only the two exact
        // texts "已退筐" and "已撤销" change colour and border. Any other text keeps whatever colour and
        // background the recycled view last had.
        if (item.getState_text().equals("已退筐")) {
            ((TextView) helper.getView(com.iyuhu.trade.erp.R.id.tv_state)).
                    setTextColor(Color.parseColor("#003ee5"));
            ((TextView) helper.getView(com.iyuhu.trade.erp.R.id.tv_state)).
                    setBackgroundResource(R.drawable.shape_rectangle_border_green_fill_white_radius_4dp);
        }else if (item.getState_text().equals("已撤销")) {
            ((TextView) helper.getView(com.iyuhu.trade.erp.R.id.tv_state)).
                    setTextColor(Color.parseColor("#ff4f00"));
            ((TextView) helper.getView(com.iyuhu.trade.erp.R.id.tv_state)).
                    setBackgroundResource(R.drawable.shape_rectangle_border_orange_fill_white_radius_4dp);
        }

    }
}
