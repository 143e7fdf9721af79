/*
 * Shows owners as single-line choices in a popup list through BaseRvAdapter. Each tap records the
 * tapped position in choosePos, rebinds all rows and then reports the position to the click
 * listener.
 */
package cn.evretra.android.saas.sales.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.OwnerInfo;

import java.util.List;

/**
 * 选择开单货主适配器
 */

public class PopupOwnerListAdapter extends BaseRvAdapter<OwnerInfo> {
    /**
     * Index of the last chosen row; defaults to 0 unless the two-argument constructor passes
     * another value.
     */
    private int choosePos = 0;

    public PopupOwnerListAdapter(Context context) {
        super(context);
    }

    public PopupOwnerListAdapter(Context context, int choosePos) {
        super(context);
        this.choosePos = choosePos;
    }

    public PopupOwnerListAdapter(Context context, List<OwnerInfo> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SingleItemHolder(mInflater.inflate(R.layout.item_rv_pop_choose_single, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the owner name is bound; the row's other content comes from the layout.
        OwnerInfo item = getItem(position);
        SingleItemHolder holder1 = (SingleItemHolder) holder;
        holder1.tv_content.setText(item.getName());
    }


    private class SingleItemHolder extends RecyclerView.ViewHolder {
        ImageView iv_singl;
        TextView tv_content;

        public SingleItemHolder(View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_item_pop_choose_singl);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the holder is no longer tied to an adapter row, such as
                    // during removal or a pending layout. Such taps are dropped instead of
                    // reporting -1.
                    int adapterPosition = getAdapterPosition();
                    if (mItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                        // Without a click listener set, taps are ignored entirely and choosePos
                        // does not change.
                        choosePos = adapterPosition;
                        notifyDataSetChanged();
                        mItemClickListener.onItemClick(v, adapterPosition);
                    }
                }
            });
        }
    }

}
