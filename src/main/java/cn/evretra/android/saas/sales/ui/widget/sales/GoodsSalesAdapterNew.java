/*
 * Binds each GoodsItem of a goods sales list into one item_list_goods_self_new row. The row shows
 * image, name with level, quantity, price, commission, batch or agent info and amount. convert
 * first switches on the raw isFixed code to choose price, unit and quantity text. It then computes
 * commission in a separate step, using TransformUtil only to detect the multi-unit case. The
 * delete icon follows the showDelete flag fixed at construction, and the commission line's
 * visibility depends on agent status and the matching commission field.
 */
package cn.evretra.android.saas.sales.ui.widget.sales;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.image.ImageLoader;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.entity.ShopSetEntity;
import cn.evretra.android.saas.sales.util.GoodUtil;
import cn.evretra.android.saas.sales.util.SalesSettingsUtils;
import cn.evretra.android.saas.sales.util.SpanUtil;
import cn.evretra.android.saas.sales.util.SystemSettingsUtils;
import cn.evretra.android.saas.sales.util.TransformUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GoodsSalesAdapterNew extends BaseQuickAdapter<GoodsItem, BaseViewHolder> {

    /**
     * Computed once from stored shop settings and system settings when the adapter is built; later
     * settings changes do not reach it.
     */
    private boolean isShowRebate = "1".equals(SpUtils.get("sp_shop_settings", ShopSetEntity.class).isShowRebate());
    /**
     * Set only by the constructor, so every row of one adapter shows or hides the delete icon
     * alike.
     */
    private boolean showDelete;
    private boolean isOpenTax = SystemSettingsUtils.isOpenTax();

    public GoodsSalesAdapterNew(List<GoodsItem> goodsItems, boolean showDelete) {
        super(R.layout.item_list_goods_self_new, goodsItems);
        this.showDelete = showDelete;

    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsItem item) {
        // setGone shows a view when its flag is true, so the trace code appears only when
        // non-empty and the delete icon only when showDelete is true; the child click listeners
        // are registered again on each bind.
        helper.setGone(R.id.tv_source_code, !TextUtils.isEmpty(item.getSourceCode()))
                .setText(R.id.tv_source_code, String.format("溯源码：%s", item.getSourceCode()))
                .setGone(R.id.iv_delete, showDelete)
                .addOnClickListener(R.id.iv_delete)
                .addOnClickListener(R.id.tv_name)
                .addOnClickListener(R.id.img_product);
        ImageView imgProduct = helper.getView(R.id.img_product);
        TextView tvName = helper.getView(R.id.tv_name);
        LinearLayout llBatchInfo = helper.getView(R.id.ll_batch_info);
        TextView tvSalesInfo = helper.getView(R.id.tv_sales_info);
        TextView tvAgentInfo = helper.getView(R.id.tv_agent_info);
        TextView tvPackage = helper.getView(R.id.tv_package);
        TextView tvPrice = helper.getView(R.id.tv_price);
        TextView tvCommission = helper.getView(R.id.tv_commission);
        TextView tvAmount = helper.getView(R.id.tv_amount);

        // With preview off the image view is hidden and no load is started.
        if (SalesSettingsUtils.Companion.isShowPreview()) {
            imgProduct.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(item.getImgUrl())
                    .placeholderId(R.mipmap.ic_stock_image_default)
                    .errorId(R.mipmap.ic_stock_image_default)
                    .into(imgProduct);
        } else {
            imgProduct.setVisibility(View.GONE);
        }
        // A name "Apple" with level "A" becomes "Apple-A"; the "-" is handed to SpanUtil as the
        // separator with the plain name and color_26.
        tvName.setText(TextUtils.isEmpty(item.getProductLevelName()) ? item.getName() : String.format("%s-%s", item.getName(), item.getProductLevelName()));
        SpanUtil.setTextColorSpanAfter(tvName, item.getName(), mContext.getResources().getColor(R.color.color_26), "-");

        String showPrice;
        String showCount;
        String showUnit;
        double commission;
        // Only the multi-unit commission step below can clear this flag, which then hides the
        // commission line.
        boolean isShowCommission=true;
        // Compares the code as a string; any value other than "1", "2" or "3" falls to the default
        // branch.
        switch (item.isFixed()) {
            case "3"://多规格
                // This case alone reads getPrice instead of getPriceWithUnit, and the unit falls
                // back to "件" when no unit name is set.
                showPrice = item.getPrice();
                showUnit = TextUtils.isEmpty(item.getUnitName()) ? "件" : item.getUnitName();
                // Reuses showUnit, so the fallback carries over; packageValue 2 without a unit
                // name reads "2件".
                showCount = NumberUtils.toStringDecimal(item.getPackageValue()) + showUnit;
                break;
            case "2"://散装
                showPrice = item.getPriceWithUnit();
                showUnit = (SystemSettingsUtils.INSTANCE.getWeightUnit());
                // Quantity is net weight in the system weight unit; for a weight unit U, a net
                // weight of 2.5 reads "2.5U".
                showCount = NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                break;
            case "1"://定装
                showPrice = item.getPriceWithUnit();
                showUnit = "件";
                showCount = NumberUtils.toStringDecimal(item.getPackageValue()) + "件";
                break;
            default://其它
                showPrice = item.getPriceWithUnit();
                showUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
                // Shows both counts, for example "3件/12.5U", while the price is quoted per weight
                // unit.
                showCount = NumberUtils.toStringDecimal(item.getPackageValue()) + "件/" + NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
                break;
        }
        tvPackage.setText("数量：" + showCount);
        tvPrice.setText(NumberUtils.toStringDecimal(showPrice) + String.format("元/%s", showUnit));

        // Commission is worked out apart from the switch; for multi-unit items it is computed only
        // for a non-empty unit list at unit level "1", and is otherwise 0 with the line hidden.
        if (TransformUtil.INSTANCE.isFixedMultiUnit(item.isFixed())) {
            if (item.getUnitList().size() > 0 && !TextUtils.isEmpty(item.getUnitLevel()) && item.getUnitLevel().equals("1")) {
                commission = GoodUtil.getMultiUnitCommission(item);
            } else {
                isShowCommission=false;
                commission = 0D;
            }
        } else {
            commission = item.getTotalCommission();
        }

        // Shares showUnit with the price line, so both lines carry the same per-unit suffix.
        tvCommission.setText("销售佣金：" + NumberUtils.toStringDecimal(commission) + String.format("元/%s", showUnit));
        if (item.isAgent()) {
            // The batch row stays visible when either the container number or the owner name is
            // present.
            llBatchInfo.setVisibility(TextUtils.isEmpty(item.getContainerNo()) && TextUtils.isEmpty(item.getOwnerName()) ? View.GONE : View.VISIBLE);
            tvSalesInfo.setVisibility(View.GONE);
            tvAgentInfo.setVisibility(View.VISIBLE);
            tvAgentInfo.setText(String.format("%s  货主: %s", item.getContainerNo(), item.getOwnerName()));
            // Visibility is gated on customCommission, while the figure shown is the commission
            // computed above.
            if (NumberUtils.toDouble(item.getCustomCommission()) <= 0 || !isShowCommission) {
                tvCommission.setVisibility(View.GONE);
            } else {
                tvCommission.setVisibility(View.VISIBLE);
            }
        } else {
            llBatchInfo.setVisibility(TextUtils.isEmpty(item.getBatchNumber()) ? View.GONE : View.VISIBLE);
            tvSalesInfo.setVisibility(View.VISIBLE);
            tvAgentInfo.setVisibility(View.GONE);
            tvSalesInfo.setText(item.getBatchNumber());
            // Own goods gate the same commission line on sellCommission instead.
            if (NumberUtils.toDouble(item.getSellCommission()) <= 0 || !isShowCommission) {
                tvCommission.setVisibility(View.GONE);
            } else {
                tvCommission.setVisibility(View.VISIBLE);
            }

        }

        // The amount is rendered from item.getAmount() whatever the packing code.
        tvAmount.setText(cn.evretra.android.saas.sales.util.TextUtils.INSTANCE.formatMoneyText(NumberUtils.toStringDecimal(item.getAmount()),true,0.68f));
    }
}
