/*
 * Binds each shopping cart goods row: name, board number, batch info, a board header and divider,
 * and the count, weight and price columns. The header and divider depend on comparing the row's
 * board id with the previous row's entry in mData. A board's header therefore appears only at the
 * first row of each run of adjacent rows with that board id. Which columns are filled depends on
 * the goods' unit type. Taps on the header and delete controls go to the child click listener, and
 * taps on the content area go to the item click listener.
 */
package cn.evretra.android.saas.sales.ui.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.util.SystemSettingsUtils;
import cn.evretra.android.saas.sales.util.TransformUtil;
import cn.evretra.android.saas.sales.util.UnitUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShoppingCartAdapter extends BaseQuickAdapter<GoodsItem,BaseViewHolder>{

    public ShoppingCartAdapter(List<GoodsItem> data){
        super(R.layout.item_shopping_cart,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsItem item) {
        // The batch info line is shown only when the batch number is non-empty.
        helper.setText(com.iyuhu.trade.erp.R.id.tv_board_number,"板号："+item.getBoardNumber())
                .setText(com.iyuhu.trade.erp.R.id.tv_name,item.getName())
                .setGone(R.id.tv_self_info,!TextUtils.isEmpty(item.getBatchNumber()))
                .setText(R.id.tv_self_info,item.getBatchNumber());

        View view = helper.getView(R.id.view_line_classify);
        LinearLayout ll_board_classify = helper.getView(R.id.ll_board_classify);

        // A board id counts as real when it is non-empty and not "0". The first row has no
        // predecessor, so its divider is always hidden and its header follows only its own board
        // id. Example for boards [A, A, "0", B]: row 0 shows the header; row 1 hides both; row 2
        // shows the divider but not the header; row 3 hides the divider and shows the header.
        if (helper.getLayoutPosition()==0){
            view.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.getBoardId()) && !"0".equals(item.getBoardId())){
                ll_board_classify.setVisibility(View.VISIBLE);
            }else {
                ll_board_classify.setVisibility(View.GONE);
            }
        }else {
            if (!TextUtils.isEmpty(item.getBoardId()) && !"0".equals(item.getBoardId())) {
                // The divider is hidden when the previous row has no board or the same board; the
                // header is hidden only when the previous row has the same board.
                if (TextUtils.isEmpty(mData.get(helper.getLayoutPosition() - 1).getBoardId()) || "0".equals(mData.get(helper.getLayoutPosition() - 1).getBoardId())
                        || item.getBoardId().equals(mData.get(helper.getLayoutPosition() - 1).getBoardId())){
                    view.setVisibility(View.GONE);
                    ll_board_classify.setVisibility(item.getBoardId().equals(mData.get(helper.getLayoutPosition() - 1).getBoardId()) ? View.GONE : View.VISIBLE);
                }else {
                    // The previous row has a different real board, so both the divider and the
                    // header show.
                    view.setVisibility(View.VISIBLE);
                    ll_board_classify.setVisibility(View.VISIBLE);
                }
            }else {
                // Rows without a real board never show a header. A "0" row gets a divider only
                // right after a row with a real board, and an empty board id never gets one.
                if ("0".equals(item.getBoardId())){
                    if (TextUtils.isEmpty(mData.get(helper.getLayoutPosition() - 1).getBoardId())||"0".equals(mData.get(helper.getLayoutPosition() - 1).getBoardId())){
                        view.setVisibility(View.GONE);
                    }else {
                        view.setVisibility(View.VISIBLE);
                    }
                }else {
                    view.setVisibility(View.GONE);
                }
                ll_board_classify.setVisibility(View.GONE);
            }
        }

        String goodsNumber = "-";
        String goodsWeight = "-";
        String goodsPrice = "-";

        // Sales-price mode needs all three conditions: sell template "2", a calibration goods
        // type, and a compute price unit id other than "0". It only changes the price in the last
        // branch below.
        boolean isSales = "2".equals(SystemSettingsUtils.getSellTemplateId()) && TransformUtil.INSTANCE.isCalibration(item.isFixed()) && !"0".equals(item.getComputePriceUnitId());

        // Columns left at "-" do not apply to that type: fixed multi-unit goods show count and
        // price, bulk goods show weight and a unit-converted price, and all other goods show all
        // three.
        if (TransformUtil.INSTANCE.isFixedMultiUnit(item.isFixed()) || item.isFix()) {
            goodsNumber = NumberUtils.toStringDecimal(item.getPackageValue());
            goodsPrice = NumberUtils.toStringDecimal(item.getPrice());
        }else if (TransformUtil.INSTANCE.isBulk(item.isFixed())) {
            goodsWeight = NumberUtils.toStringDecimal(item.getNetWeightWithUnit());
            goodsPrice = NumberUtils.toStringDecimal(UnitUtils.INSTANCE.getPriceWithUnit(false, item.getPrice()));
        }else {
            goodsWeight = NumberUtils.toStringDecimal(item.getNetWeightWithUnit());
            goodsNumber = NumberUtils.toStringDecimal(item.getPackageValue());
            goodsPrice = NumberUtils.toStringDecimal(isSales?item.getSalesPrice():UnitUtils.INSTANCE.getPriceWithUnit(false,item.getPrice()));
        }

        TextView tv_goods_number = helper.getView(R.id.tv_goods_number);
        TextView tv_goods_weight = helper.getView(R.id.tv_goods_weight);
        TextView tv_goods_price = helper.getView(R.id.tv_goods_price);
        TextView tv_goods_total = helper.getView(com.iyuhu.trade.erp.R.id.tv_goods_total);

        tv_goods_number.setText(goodsNumber);
        tv_goods_weight.setText(goodsWeight);
        tv_goods_price.setText(goodsPrice);
        tv_goods_total.setText(cn.evretra.android.saas.sales.util.TextUtils.INSTANCE.formatMoneyText(NumberUtils.toStringDecimal(item.getAmount()),true,0.69f));

        // These child views report taps through the adapter's child click listener with their own
        // view id.
        helper.addOnClickListener(R.id.ll_board_classify,com.yalantis.ucrop.R.id.iv_delete,com.iyuhu.trade.erp.R.id.tv_delete);
        // The position is read at tap time, so it stays current after inserts or removals. The
        // item click listener is called without a check and must be set before any tap.
        helper.getView(R.id.content).setOnClickListener(v -> getOnItemClickListener().onItemClick(ShoppingCartAdapter.this,v,helper.getLayoutPosition()));
    }

}
