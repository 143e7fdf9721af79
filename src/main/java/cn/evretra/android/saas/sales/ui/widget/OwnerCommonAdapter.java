/*
 * Renders the common-owner list with one owner marked as selected through owner_id. Each row gets
 * selected or plain styling and a left-swipe menu. Taps on the content area are routed to the item
 * click listener, and taps on the "right" child view are routed to the child click listener.
 */
package cn.evretra.android.saas.sales.ui.widget;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.OwnerInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;

import java.util.List;

/**
 * 常用货主右边适配器
 */
public class OwnerCommonAdapter extends BaseQuickAdapter<OwnerInfo, BaseViewHolder> {

    /**
     * Starts as an empty string rather than null, so the equals call in convert never throws
     * before a selection is set.
     */
    private String owner_id = "";

    public OwnerCommonAdapter(List<OwnerInfo> data) {
        super(R.layout.item_list_common_owner, data);
    }

    /**
     * Only stores the id; rows already bound keep their styling until they are bound again. A null
     * argument would make convert throw at owner_id.equals.
     */
    public void setCheck_Owner_Id(String weather) {
        owner_id = weather;
    }

    @Override
    protected void convert(BaseViewHolder helper, final OwnerInfo item) {
        helper.setText(com.iyuhu.trade.erp.R.id.tv_owner, item.getName());

        LinearLayout tv_owner = helper.getView(R.id.vg_item_view);
        View view_tag = helper.getView(R.id.view_tag);
        TextView tv_title = helper.getView(com.iyuhu.trade.erp.R.id.tv_owner);
        EasySwipeMenuLayout easySwipeMenuLayout = helper.getView(R.id.easySwipeMenuLayout);

        // The selected owner gets a transparent row background, a grey title fill and accent text
        // colour. Every other row gets white background with right-edge title styling. Both
        // branches set all three properties because recycled rows carry the previous row's values.
        if (owner_id.equals(item.getOwnerId())) {
            tv_owner.setBackgroundResource(R.drawable.bg_transparent_line_bottom);
            tv_title.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f3f4f6));
            tv_title.setTextColor(mContext.getResources().getColor(R.color.color_003ee5));
            view_tag.setVisibility(View.GONE);
        } else {
            tv_owner.setBackgroundResource(R.drawable.bg_white_line_bottom);
            tv_title.setBackgroundResource(R.drawable.bg_transparent_line_right);
            tv_title.setTextColor(mContext.getResources().getColor(R.color.color_text_dark));
            view_tag.setVisibility(View.GONE);
        }

        // Left swipe is blocked on the first row and on the selected owner's row. For example,
        // with the selected owner at position 3, positions 0 and 3 cannot swipe and all other rows
        // can.
        if (helper.getLayoutPosition() == 0) {
            easySwipeMenuLayout.setCanLeftSwipe(false);
        } else if (helper.getLayoutPosition() > 0) {
            if (owner_id.equals(item.getOwnerId())) {
                easySwipeMenuLayout.setCanLeftSwipe(false);
            } else {
                easySwipeMenuLayout.setCanLeftSwipe(true);
            }
        }


        // Clicks on the swipe menu's "right" view reach the adapter's child click listener.
        helper.addOnClickListener(R.id.right);
        // The content view consumes the row tap itself, so the item click listener must be set
        // before any tap or this throws a NullPointerException. The position is read at click
        // time, not captured at bind time, so it stays correct after items move.
        helper.getView(R.id.content).setOnClickListener(v -> {
            getOnItemClickListener().onItemClick(this, v, helper.getLayoutPosition());
        });
    }
}
