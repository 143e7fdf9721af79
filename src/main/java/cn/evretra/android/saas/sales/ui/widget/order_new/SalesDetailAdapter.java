/*
 * Binds each GoodsItem of a sales detail list into one item_sales_detail row. The row shows an
 * optional product image, the name with its product level, quantity, unit price, sales commission,
 * batch or agent info and the formatted amount. convert picks one of four branches by running
 * TransformUtil checks on item.isFixed(). Each branch sets price, unit, count and commission
 * together, so the price line and the commission line always carry the same unit suffix. The
 * delete icon depends on saleStatus, which callers set through setSaleStatus and which is read
 * again on every bind.
 */
package cn.evretra.android.saas.sales.ui.widget.order_new;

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
import cn.evretra.android.saas.sales.util.UnitUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SalesDetailAdapter extends BaseQuickAdapter<GoodsItem, BaseViewHolder> {

    /**
     * Starts empty, so the equality checks at the end of convert hide the delete icon until a
     * status is set.
     */
    public String saleStatus = "";
    /**
     * Both flags are computed once, from stored shop settings and system settings, when the
     * adapter is constructed; later settings changes do not reach an existing adapter.
     */
    private boolean isShowRebate = "1".equals(SpUtils.get("sp_shop_settings", ShopSetEntity.class).isShowRebate());
    private boolean isOpenTax = SystemSettingsUtils.isOpenTax();

    /**
     * Affects only rows bound after the call; rows already on screen keep their delete icon state
     * until the list rebinds them.
     */
    public void setSaleStatus(String saleStatus) {
        this.saleStatus = saleStatus;
    }

    public SalesDetailAdapter(List<GoodsItem> goodsItems) {
        super(R.layout.item_sales_detail, goodsItems);

    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsItem item) {
        // BaseViewHolder.setGone shows the view when its flag is true, so the trace code line
        // appears only for a non-empty source code, though its text is set on every bind.
        helper.setGone(R.id.tv_source_code, !TextUtils.isEmpty(item.getSourceCode()))
                .setText(R.id.tv_source_code, String.format("溯源码：%s", item.getSourceCode()));
        ImageView imgProduct = helper.getView(R.id.img_product);
        TextView tvName = helper.getView(R.id.tv_name);
        LinearLayout llBatchInfo = helper.getView(R.id.ll_batch_info);
        TextView tvSalesInfo = helper.getView(R.id.tv_sales_info);
        TextView tvAgentInfo = helper.getView(R.id.tv_agent_info);
        TextView tvPackage = helper.getView(R.id.tv_package);
        TextView tvPrice = helper.getView(R.id.tv_price);
        TextView tvCommission = helper.getView(R.id.tv_commission);
        TextView tvAmount = helper.getView(R.id.tv_amount);
        ImageView ivDelete = helper.getView(R.id.iv_delete);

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
        // A name "Apple" with level "A" becomes "Apple-A"; the same "-" is passed to SpanUtil as
        // the separator along with the plain name and color_26.
        tvName.setText(TextUtils.isEmpty(item.getProductLevelName()) ? item.getName() : String.format("%s-%s", item.getName(), item.getProductLevelName()));
        SpanUtil.setTextColorSpanAfter(tvName, item.getName(), mContext.getResources().getColor(R.color.color_26), "-");

        String showCount;
        double commission;
        String showPrice;
        String showUnit;
        // Only the multi-unit branch can clear this flag, and a cleared flag hides the commission
        // line whatever the commission fields hold.
        boolean isShowCommission = true;
        // The checks all test the same isFixed value and run in order, so the first match wins and
        // the final else catches every remaining code.
        if (TransformUtil.INSTANCE.isFixedMultiUnit(item.isFixed())) {
            showPrice = item.getBeforePrice();
            // Falls back to "件" when the unit name is empty; the count below applies the same
            // fallback, so packageValue 2 with no unit name reads "2件".
            showUnit = TextUtils.isEmpty(item.getUnitName()) ? "件" : item.getUnitName();
            if (!TextUtils.isEmpty(item.getUnitName())) {
                showCount = NumberUtils.toStringDecimal(item.getPackageValue()) + item.getUnitName();
            } else {
                showCount = NumberUtils.toStringDecimal(item.getPackageValue()) + "件";
            }

            // Commission is computed only for a non-empty unit list at unit level "1"; any other
            // level yields 0 and a hidden commission line.
            if (item.getUnitList().size() > 0 && !TextUtils.isEmpty(item.getUnitLevel()) && item.getUnitLevel().equals("1")) {
                commission = GoodUtil.getMultiUnitCommission(item);
            } else {
                isShowCommission = false;
                commission = 0D;
            }
        } else if (TransformUtil.INSTANCE.isBulk(item.isFixed())) {
            // For bulk goods the price goes through UnitUtils with false, and the quantity is net
            // weight in the system weight unit; for a weight unit U, a net weight of 2.5 shows as
            // "2.5U".
            showPrice = UnitUtils.INSTANCE.getPriceWithUnit(false, item.getBeforePrice());
            showUnit = (SystemSettingsUtils.INSTANCE.getWeightUnit());
            showCount = NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
            commission = item.getTotalCommission();
        } else if (TransformUtil.INSTANCE.isFixed(item.isFixed())) {
            showPrice = item.getBeforePrice();
            showUnit = "件";
            showCount = NumberUtils.toStringDecimal(item.getPackageValue()) + "件";
            commission = item.getTotalCommission();
        } else {
            // The fallback branch shows both package count and net weight, for example "3件/12.5U",
            // while the price is quoted per weight unit.
            showPrice = UnitUtils.INSTANCE.getPriceWithUnit(false, item.getBeforePrice());
            showUnit = SystemSettingsUtils.INSTANCE.getWeightUnit();
            showCount = NumberUtils.toStringDecimal(item.getPackageValue()) + "件/" + NumberUtils.toStringDecimal(item.getNetWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
            commission = item.getTotalCommission();
        }

        tvPackage.setText("数量：" + showCount);
        // Price and commission share showUnit, so a bulk row reads per weight unit and a fixed row
        // reads "元/件".
        tvPrice.setText(NumberUtils.toStringDecimal(showPrice) + String.format("元/%s", showUnit));
        tvCommission.setText("销售佣金：" + NumberUtils.toStringDecimal(commission) + String.format("元/%s", showUnit));

        if (item.isAgent()) {//带入商品
            // The batch row stays visible when either the container number or the owner name is
            // present.
            llBatchInfo.setVisibility(TextUtils.isEmpty(item.getContainerNo()) && TextUtils.isEmpty(item.getOwnerName()) ? View.GONE : View.VISIBLE);
            tvSalesInfo.setVisibility(View.GONE);
            tvAgentInfo.setVisibility(View.VISIBLE);
            tvAgentInfo.setText(String.format("%s  货主: %s", item.getContainerNo(), item.getOwnerName()));
            // Visibility is gated on customCommission, but the figure shown is the commission
            // computed above, not customCommission itself.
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

        // The amount is rendered from item.getAmount() for every packing type.
        tvAmount.setText(cn.evretra.android.saas.sales.util.TextUtils.INSTANCE.formatMoneyText(NumberUtils.toStringDecimal(item.getAmount()), true, 0.68f));
        // These child click listeners let the host receive taps on delete, name and image through
        // the adapter's item child click callback.
        helper.addOnClickListener(R.id.iv_delete)
                .addOnClickListener(R.id.tv_name)
                .addOnClickListener(R.id.img_product);

        // Visibility is set in both branches because recycled rows would otherwise keep the
        // previous row's state.
        if (saleStatus.equals("3") || saleStatus.equals("10")) {
            ivDelete.setVisibility(View.VISIBLE);
        } else {
            ivDelete.setVisibility(View.GONE);
        }
    }
}
