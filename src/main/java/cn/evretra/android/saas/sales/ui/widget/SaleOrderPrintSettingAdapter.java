/*
 * Binds print-field settings into rounded setting cards, each with its field label, an optional
 * custom print name and an on/off switch. The row at layout position equal to the data size gets
 * rounded bottom corners and a bottom margin. Every other row gets square corners and a divider
 * line. Taps on the label are registered as child clicks.
 */
package cn.evretra.android.saas.sales.ui.widget;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.SaleOrderPrintSettingEntity;
import cn.evretra.android.saas.sales.ui.view.roundview.RoundRelativeLayout;
import cn.evretra.android.saas.sales.ui.view.roundview.RoundViewDelegate;
import cn.evretra.android.saas.sales.util.DensityUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SaleOrderPrintSettingAdapter extends BaseQuickAdapter<SaleOrderPrintSettingEntity.DetailBean, BaseViewHolder> {


    public SaleOrderPrintSettingAdapter(List<SaleOrderPrintSettingEntity.DetailBean> data) {
        super(R.layout.item_sale_order_print_setting, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SaleOrderPrintSettingEntity.DetailBean item) {
        RoundRelativeLayout rl_container = helper.getView(R.id.rl_container);
        View line = helper.getView(R.id.line);
        TextView tv_type = helper.getView(com.iyuhu.trade.erp.R.id.tv_type);
        Switch sv_type = helper.getView(R.id.sv_type);
        // Builds the label as the field name, followed by the custom print name in parentheses
        // only when one is set. For example, name "A" with custom name "B" gives "A(打印名称：B)".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(item.getSetFieldName());
        item.getSetFieldName();
        if (!TextUtils.isEmpty(item.getDiyFieldName())) {
            stringBuilder.append("(").append("打印名称：").append(item.getDiyFieldName()).append(")");
        }
        tv_type.setText(stringBuilder.toString());
        // Only the exact string "1" turns the switch on; null, empty or any other value leaves it
        // off.
        sv_type.setChecked("1".equals(item.getShowState()));
        helper.addOnClickListener(com.iyuhu.trade.erp.R.id.tv_type);
        // Layout position counts every adapter row, not only data rows. This branch therefore
        // matches the row whose position equals getData().size(), and that row is styled as the
        // end of the card group.
        if (helper.getLayoutPosition() == getData().size()) {
            line.setVisibility(View.GONE);
            RoundViewDelegate delegate = rl_container.getDelegate();
            // The corner radii and bottom margin are converted from dp to pixels for the current
            // screen density: 12dp corners and a 20dp margin.
            delegate.setCornerRadius_BL(DensityUtil.dip2px(mContext, 12));
            delegate.setCornerRadius_BR(DensityUtil.dip2px(mContext, 12));
            rl_container.setRvBackgroundColor(-1);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rl_container.getLayoutParams();
            layoutParams.bottomMargin = DensityUtil.dip2px(mContext, 20);
            rl_container.setLayoutParams(layoutParams);
        } else {
            line.setVisibility(View.VISIBLE);
            RoundViewDelegate delegate = rl_container.getDelegate();
            delegate.setCornerRadius_BL(0);
            delegate.setCornerRadius_BR(0);
            rl_container.setRvBackgroundColor(-1);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rl_container.getLayoutParams();
            layoutParams.bottomMargin = 0;
            rl_container.setLayoutParams(layoutParams);
        }
    }
}
