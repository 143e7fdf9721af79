/*
 * Binds stock log rows: type name, time, order number and creator, plus a stock change line and a
 * balance line. The format of those two lines depends on the goods type code held in is_fixed.
 * That code is shared by every row and set through setIs_fixed, which must happen before the first
 * bind because convert switches on it.
 */
package cn.evretra.android.saas.sales.ui.widget;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.TextView;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.StockLog;
import cn.evretra.android.saas.sales.util.SystemSettingsUtils;
import cn.evretra.android.saas.sales.util.UnitUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class StockDetailAdapter extends BaseQuickAdapter<StockLog,BaseViewHolder> {

    /**
     * Goods type code: "1" shows package count, "2" shows weight, "3" shows preformatted text from
     * the log, and "4" or anything else shows both count and weight.
     */
    private String is_fixed;

    public void setIs_fixed(String is_fixed) {
        this.is_fixed = is_fixed;
    }

    public StockDetailAdapter(List<StockLog> list) {
        super(R.layout.item_stock_detail,list);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, StockLog item) {
        // The order number is shown only when it is non-empty.
        helper.setText(com.iyuhu.trade.erp.R.id.tv_state, item.getTypeName())
                .setText(com.iyuhu.trade.erp.R.id.tv_create_time, item.getTdate())
                .setVisible(com.iyuhu.trade.erp.R.id.tv_order_number, !TextUtils.isEmpty(item.getOrderNo()))
                .setText(com.iyuhu.trade.erp.R.id.tv_order_number, item.getOrderNo())
                .setText(com.iyuhu.trade.erp.R.id.tv_create_user_name,String.format("制单人：%s",item.getCreateUserName()));

        TextView tvStockChange = helper.getView(R.id.tv_stock_change);
        TextView tvBalance = helper.getView(com.iyuhu.trade.erp.R.id.tv_balance);

        String stockChangeText = null;
        String stockBalanceText = null;

        // Switching on a null String throws NullPointerException, so an unset is_fixed fails here
        // instead of falling through to default.
        switch (this.is_fixed) {
            case "1":
                stockChangeText = item.getChangePackage() + "件";
                stockBalanceText = item.getPackageValue()+ "件";
                break;
            case "2":
                // Weights pass through the unit conversion and then get the configured weight unit
                // appended.
                stockChangeText = UnitUtils.INSTANCE.getWeightWithUnit(item.getChangeWeight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                stockBalanceText = UnitUtils.INSTANCE.getWeightWithUnit(item.getCurrentWeight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                break;
            case "3":
                stockChangeText = item.getChangePackageShow();
                stockBalanceText = item.getCurrentPackageShow();
                break;
            // For example, a change of 2 packages renders as "2件" followed directly by the
            // converted weight and its unit, with no separator.
            case "4":
            default:
                stockChangeText = item.getChangePackage() + "件" +UnitUtils.INSTANCE.getWeightWithUnit(item.getChangeWeight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                stockBalanceText = item.getPackageValue() + "件" +UnitUtils.INSTANCE.getWeightWithUnit(item.getCurrentWeight()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                break;
        }

        tvStockChange.setText(String.format("库存变化：%s", stockChangeText));
        tvBalance.setText(String.format("结存：%s", stockBalanceText));
    }
}
