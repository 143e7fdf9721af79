/*
 * Shows Container rows as single-line text items in a single-choice list and passes row taps to
 * the ItemClickListener from BaseRvAdapter. A tap stores the tapped position in choosePos and
 * redraws every row before the listener is told.
 */
package cn.evretra.android.saas.sales.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.Container;

import java.util.List;

public class ChooseSingleAdapter extends BaseRvAdapter<Container> {

    /**
     * Position of the last chosen row; it starts at 0 or at the pos passed to the constructor.
     */
    private int choosePos = 0;

    public ChooseSingleAdapter(Context context) {
        super(context);
    }

    public ChooseSingleAdapter(Context context, int pos) {
        super(context);
        choosePos = pos;
    }

    public ChooseSingleAdapter(Context context, List<Container> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SingleItemHolder(
                mInflater.inflate(R.layout.item_rv_pop_choose_single, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // getItem throws on an empty list, but RecyclerView binds only positions below
        // getItemCount, so binding an empty list never reaches it.
        Container item = getItem(position);
        SingleItemHolder h =(SingleItemHolder)holder;
        h.tv_content.setText(item.getName());
    }

    private class SingleItemHolder extends RecyclerView.ViewHolder{

        TextView tv_content ;
        ImageView iv_singl;

        public SingleItemHolder(View itemView) {
            super(itemView);
            tv_content = (TextView)itemView.findViewById(R.id.tv_item_pop_choose_singl);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time because one holder is reused for many rows.
                    // NO_POSITION, during a pending layout change, turns the tap into a no-op.
                    // Without a listener the tap is ignored and choosePos stays as it was.
                    int pos = getAdapterPosition();
                    if((null != mItemClickListener) && pos != RecyclerView.NO_POSITION){
                        choosePos = pos;
                        notifyDataSetChanged();
                        mItemClickListener.onItemClick(v, pos);
                    }
                }
            });
        }
    }

}
