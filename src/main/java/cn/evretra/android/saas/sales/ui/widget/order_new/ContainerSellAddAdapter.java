/*
 * Renders a grid of containers as selectable cards and highlights the one whose container number
 * equals the id given to setId. With no id set, the card named 全部 is highlighted instead. A
 * highlighted card gets a blue stroke, a visible tick image and a bold name. Every other card gets
 * a grey stroke, a hidden tick and a normal typeface.
 */
package cn.evretra.android.saas.sales.ui.widget.order_new;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.Container;
import cn.evretra.android.saas.sales.ui.view.roundview.RoundRelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import javax.annotation.Nullable;

public class ContainerSellAddAdapter extends BaseQuickAdapter<Container, BaseViewHolder> {
    private Context mContext;
    private String id;

    /**
     * Only stores the id; the grid shows the change only after the caller refreshes the adapter.
     */
    public void setId(String id) {
        this.id = id;
    }

    public ContainerSellAddAdapter(Context context, @Nullable List<Container> data) {
        super(R.layout.item_grid_container_sell_add, data);
        mContext = context;
    }

    protected void convert(BaseViewHolder helper, Container item) {
        RoundRelativeLayout rootView = helper.getView(R.id.rl_root);
        TextView nameTv = helper.getView(com.iyuhu.trade.erp.R.id.tv_name);
        ImageView selectTag = helper.getView(R.id.iv_select);
        String name = item.getName();
        nameTv.setText(name);
        // When id is null, every item's name must be non-null, since equals is called on it. Both
        // branches set the stroke, tick and typeface, so recycled cards never keep an old
        // highlight.
        if ((id != null && id.equals(item.getContainer_no())) || (id == null && item.getName().equals("全部"))) {
            rootView.setRvStrokeColor(ContextCompat.getColor(mContext, R.color.color_003ee5));
            selectTag.setVisibility(View.VISIBLE);
            nameTv.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            rootView.setRvStrokeColor(ContextCompat.getColor(mContext, R.color.color_d1d5db));
            selectTag.setVisibility(View.GONE);
            nameTv.setTypeface(Typeface.DEFAULT);
        }
    }
}
