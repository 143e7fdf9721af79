/*
 * Binds stock entries for first-in-first-out batch selection. Each row shows the name, owner or
 * batch, remaining stock, a type icon, a stock tag, a selected state and, when enabled, a board
 * number. The selected state comes from list_product, which setSelectList replaces;
 * GoodUtil.isSameGood compares it with each Stock. The board line needs three things: the board
 * setting captured at construction, the public showBoard flag and the item's own board data.
 * Colours and the icon's third argument follow the finished, no-stock and shop-setting checks.
 */
package cn.evretra.android.saas.sales.ui.widget.order_new;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.entity.ShopSetEntity;
import cn.evretra.android.saas.sales.entity.Stock;
import cn.evretra.android.saas.sales.ui.view.roundview.RoundRelativeLayout;
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView;
import cn.evretra.android.saas.sales.util.GoodUtil;
import cn.evretra.android.saas.sales.util.NumberUtil;
import cn.evretra.android.saas.sales.util.SystemSettingsUtils;
import cn.evretra.android.saas.sales.util.TransformUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * 库存先进先出，批次选择
 */

public class GoodsSelectFifoAdapter extends BaseQuickAdapter<Stock, BaseViewHolder> {
    /**
     * The current selection; getSelectList returns this same list, so a caller that changes it in
     * place must refresh the adapter itself.
     */
    private List<GoodsItem> list_product = new ArrayList<>();
    /**
     * Scratch flag for the row being bound; convert resets it before each search so one row's
     * state never carries into the next.
     */
    private boolean isSelect = false;
    /**
     * Read on each bind, so a caller that changes it must refresh the adapter for existing rows to
     * follow.
     */
    public boolean showBoard = false;
    /**
     * Captured once when the adapter is created, so a later change to the setting is only seen by
     * a new adapter.
     */
    private boolean isOpenBoard = SystemSettingsUtils.isOpenBoard();

    public GoodsSelectFifoAdapter(List<Stock> data) {
        super(R.layout.item_good_select_fifo, data);
    }

    public List<GoodsItem> getSelectList() {
        return list_product;
    }

    /**
     * Replaces the selection and redraws every row so the stroke and tick follow it.
     */
    public void setSelectList(List<GoodsItem> list_product) {
        this.list_product = list_product;
        notifyDataSetChanged();
    }


    @Override
    protected void convert(BaseViewHolder helper, Stock item) {

        RoundRelativeLayout vgRoot = helper.getView(R.id.vg_root);
        AutofitTextView tvName = helper.getView(com.iyuhu.trade.erp.R.id.tv_name);
        ImageView ivFlag = helper.getView(R.id.iv_good_flag);
        TextView tvOwner = helper.getView(com.iyuhu.trade.erp.R.id.tv_owner);
        TextView tvBatch = helper.getView(com.iyuhu.trade.erp.R.id.tv_batch);
        TextView tvStock = helper.getView(com.iyuhu.trade.erp.R.id.tv_stock);
        ImageView ivTag = helper.getView(R.id.iv_select_tag);
        RoundTextView mTvStockTag = helper.getView(R.id.tv_stock_tag);
        TextView mBoardNum = helper.getView(com.iyuhu.trade.erp.R.id.tv_board_num);//板号


        tvName.setText(item.getName().trim());
        // Agent stock under FIFO hides the owner line and shows the owner in the batch slot. Other
        // agent stock shows both the owner and the container number. Own stock shows a fixed
        // own-batch label under FIFO, or its batch number otherwise. The owner view is INVISIBLE
        // rather than GONE, keeping its space.
        if (item.isAgent()) {
            if (item.isAgentFifo()) {
                tvOwner.setVisibility(View.INVISIBLE);
                tvBatch.setText(String.format("货主: %s", item.getOwnerName()));
            } else {
                tvOwner.setVisibility(View.VISIBLE);
                tvOwner.setText(String.format("货主: %s", item.getOwnerName()));
                tvBatch.setText(item.getContainerNo());
            }
        } else {
            tvOwner.setVisibility(View.INVISIBLE);
            if (item.isSelfFifo()) {
                tvBatch.setText("自营批");
            } else {
                tvBatch.setText(item.getBatchNumber());
            }
        }
        // Fixed multi-unit stock uses the multi-unit description, or 0件 when that is empty. Bulk
        // stock shows weight plus the configured weight unit, and fixed stock shows the package
        // count with 件. Any other type shows count件/ followed by weight and unit.
        String stockStr = "";
        if (TransformUtil.INSTANCE.isFixedMultiUnit(item.isFixed())) {
            stockStr = GoodUtil.getMultiUnitStockAttr(item.getPackageValue(), item.getFirstNumber(), item.getSecondNumber(), item.getUnitList()).toString();
            if (TextUtils.isEmpty(stockStr)) {
                stockStr = "0件";
            }
        } else if (TransformUtil.INSTANCE.isBulk(item.isFixed())) {
            stockStr = NumberUtil.numberDeal2(item.getWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
        } else if (TransformUtil.INSTANCE.isFixed(item.isFixed())) {
            stockStr = NumberUtil.numberDeal0(item.getPackageValue()) + "件";
        } else {
            stockStr = NumberUtil.numberDeal0(item.getPackageValue()) + "件/"
                    + NumberUtil.numberDeal2(item.getWeightWithUnit()) + SystemSettingsUtils.INSTANCE.getWeightUnit();
        }
        tvStock.setText(stockStr);
        isSelect = false;
        // Linear search where the first match selects the row; an empty selection leaves every row
        // unselected.
        for (int i = 0; i < list_product.size(); i++) {
            GoodsItem productsBean = list_product.get(i);
            if (GoodUtil.isSameGood(productsBean, item)) {
                isSelect = true;
                break;
            }
        }
        boolean isForbidGood;
        // isFinish must return non-null, since equals is called on it. A value of 1 marks the
        // entry sold out, labels the tag and greys the row; mContext here is the context held by
        // BaseQuickAdapter.
        if (item.isFinish().equals("1")) {
            mTvStockTag.setVisibility(View.VISIBLE);
            mTvStockTag.setText("已售罄");
            tvName.setTextColor(mContext.getResources().getColor(R.color.color_9ca3af));
            tvOwner.setTextColor(mContext.getResources().getColor(R.color.color_9ca3af));
            tvBatch.setTextColor(mContext.getResources().getColor(R.color.color_ffde8b));
            tvStock.setTextColor(mContext.getResources().getColor(R.color.color_9ca3af));

            isForbidGood = false;
        } else {
            ShopSetEntity shopSetEntity = SpUtils.get("sp_shop_settings", ShopSetEntity.class);
            // Short-circuit: the shop settings are read only when checkProductNoStock is true, and
            // in that case they must be stored, since the result is dereferenced without a check.
            // A setting of 1 keeps such entries looking normal.
            if (!GoodUtil.checkProductNoStock(item) || "1".equals(shopSetEntity.getNoBatchCancelStock())) {
                mTvStockTag.setVisibility(View.GONE);
                tvName.setTextColor(mContext.getResources().getColor(R.color.color_111928));
                tvOwner.setTextColor(mContext.getResources().getColor(R.color.color_line_title));
                tvStock.setTextColor(mContext.getResources().getColor(R.color.color_line_title));
                // Agent FIFO rows colour the batch line like the title because it holds the owner
                // text; other rows colour it orange.
                if (item.isAgentFifo()) {
                    tvBatch.setTextColor(mContext.getResources().getColor(R.color.color_line_title));
                } else {
                    tvBatch.setTextColor(mContext.getResources().getColor(R.color.color_FF9C00));
                }
                isForbidGood = true;
            } else {
                mTvStockTag.setVisibility(View.VISIBLE);
                tvName.setTextColor(mContext.getResources().getColor(R.color.color_9ca3af));
                tvOwner.setTextColor(mContext.getResources().getColor(R.color.color_9ca3af));
                tvBatch.setTextColor(mContext.getResources().getColor(R.color.color_ffde8b));
                tvStock.setTextColor(mContext.getResources().getColor(R.color.color_9ca3af));

                isForbidGood = false;
            }
        }
        // The third argument is true only when the row took the normal branch above.
        GoodUtil.setGoodIcon2(item.isFixed(), ivFlag, isForbidGood);

        // The text is set even when the line will be hidden. The line is shown only when the board
        // setting is on, the item's board flag is 1, showBoard is true and the board number is
        // non-empty.
        mBoardNum.setText("板号:" + item.getBoardNumber());
        if (isOpenBoard && "1".equals(item.isBoard()) && showBoard && !TextUtils.isEmpty(item.getBoardNumber())) {
            mBoardNum.setVisibility(View.VISIBLE);
        } else {
            mBoardNum.setVisibility(View.GONE);
        }

        // Both states set stroke and tick so a recycled row never keeps the previous item's
        // selection.
        if (isSelect) {
            vgRoot.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.color_003ee5));
            ivTag.setVisibility(View.VISIBLE);
        } else {
            vgRoot.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, R.color.color_d1d5db));
            ivTag.setVisibility(View.GONE);
        }
        // Requests a new layout pass after the visibility and stroke changes made above.
        vgRoot.requestLayout();

    }

}
