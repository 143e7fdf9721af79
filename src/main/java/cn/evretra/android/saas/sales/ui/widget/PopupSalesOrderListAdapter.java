/*
 * Shows the goods of a cashier order in a popup list: name, owner or batch, quantities, unit
 * price, tare and commission. Each row has two click paths: tapping the row calls onItemClick, and
 * tapping the delete icon calls onItemSubViewClick. Both paths first rebind all rows and ignore
 * taps when no listener is set or the holder has no adapter position.
 */
package cn.evretra.android.saas.sales.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.util.GoodUtil;

import java.util.List;

/**
 * 收银商品列表数据
 *
 */

public class PopupSalesOrderListAdapter extends BaseRvAdapter<GoodsItem> {


    public PopupSalesOrderListAdapter(Context context) {
        super(context);
    }

    public PopupSalesOrderListAdapter(Context context, List<GoodsItem> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SingleItemHolder(mInflater.inflate(R.layout.item_rv_pop_sales_order, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsItem item = getItem(position);
        SingleItemHolder holder1 = (SingleItemHolder) holder;
        holder1.tv_name.setText(item.getName());
        // Agent goods show the owner's name and the agent icon. All other goods show their batch
        // number and hide the icon, which also resets recycled rows.
        if (item.isAgent()) {
            holder1.tv_shipper.setText(item.getOwnerName());
            holder1.iv_agent.setVisibility(View.VISIBLE);
        } else {
            holder1.tv_shipper.setText(item.getBatchNumber());
            holder1.iv_agent.setVisibility(View.GONE);
        }
        GoodUtil.setGoodIcon(item.isFixed(),holder1.iv_flag);
        // The package count is formatted with 0 decimal places. Weight, unit price and tare are
        // formatted with 2 decimal places and shown in their per-unit values.
        holder1.tv_number.setText(NumberUtils.toString(item.getPackageValue(), 0));
        holder1.tv_weight.setText(NumberUtils.toString(item.getWeightWithUnit(), 2));
        holder1.tv_price.setText(NumberUtils.toString(item.getPriceWithUnit(), 2));
        holder1.tv_peel.setText(NumberUtils.toString(item.getTareWithUnit(), 2));
        // Agent status takes priority over the commission switch. An agent item shows its custom
        // commission even when OpenCommission() is false. A non-agent item shows its sell
        // commission only when the switch is on, and shows "¥0" otherwise.
        if (item.OpenCommission() || item.isAgent()) {
            if (item.isAgent()) {
                holder1.tv_commission.setText(String.format("¥%s", item.getCustomCommission()));
            } else {
                holder1.tv_commission.setText(String.format("¥%s", item.getSellCommission()));
            }
        } else {
            holder1.tv_commission.setText(String.format("¥%s", "0"));
        }
    }

    /**
     * Looks up each child view once per inflated row, so onBindViewHolder only sets values.
     */
    private class SingleItemHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_shipper;
        TextView tv_number;
        TextView tv_price;
        TextView tv_peel;
        TextView tv_weight;
        TextView tv_commission;
        ImageView iv_flag;
        ImageView iv_agent;
        ImageView iv_delete;

        public SingleItemHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(com.iyuhu.trade.erp.R.id.tv_name);
            tv_shipper = (TextView) itemView.findViewById(R.id.tv_shipper);
            tv_number = (TextView) itemView.findViewById(com.iyuhu.trade.erp.R.id.tv_number);
            tv_price = (TextView) itemView.findViewById(com.iyuhu.trade.erp.R.id.tv_price);
            tv_peel = (TextView) itemView.findViewById(R.id.tv_peel);
            tv_weight = (TextView) itemView.findViewById(com.iyuhu.trade.erp.R.id.tv_weight);
            tv_commission = (TextView) itemView.findViewById(R.id.tv_commission);
            iv_flag = itemView.findViewById(com.iyuhu.trade.erp.R.id.iv_flag);
            iv_agent = itemView.findViewById(com.iyuhu.trade.erp.R.id.iv_agent);
            // Each inflated row must contain this delete view, because a click listener is
            // attached to it unconditionally below.
            iv_delete = itemView.findViewById(com.yalantis.ucrop.R.id.iv_delete);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so taps on a holder that has been
                    // detached (NO_POSITION) are dropped.
                    int adapterPosition = getAdapterPosition();
                    if (mItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                        notifyDataSetChanged();
                        mItemClickListener.onItemClick(v, adapterPosition);
                    }
                }
            });
            // The delete icon consumes its own tap, so deleting reaches the listener through
            // onItemSubViewClick, never onItemClick.
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = getAdapterPosition();
                    if (mItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                        notifyDataSetChanged();
                        mItemClickListener.onItemSubViewClick(v, adapterPosition);
                    }
                }
            });
        }
    }

}
