/*
 * Lists containers by number, or the 全部批次 label when the number is empty, and marks the entry
 * whose agent_sell_id equals the value given to setContainer.
 */
package cn.evretra.android.saas.sales.ui.view.pop;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evretra.android.common.util.UiUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.Container;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 集装箱列表
 */
public class ContainerFilterAdapter_New extends BaseQuickAdapter<Container, BaseViewHolder> {

    /**
     * Holds an agent_sell_id to match, not a container number, despite the setter's name; null
     * marks nothing.
     */
    private String container;

    public void setContainer(String container) {
        this.container = container;
    }

    public ContainerFilterAdapter_New(List<Container> containerList) {
        super(R.layout.item_list_text2, containerList);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Container container) {
        // The parameter shadows the field, so the selection is read through this.container below.
        TextView name = baseViewHolder.getView(R.id.name);
        ImageView imgSelect = baseViewHolder.getView(R.id.img_select);
        if (TextUtils.isEmpty(container.getContainer_no())) {
            name.setText("全部批次");
        } else {
            name.setText(container.getContainer_no());
        }
        // Only the field is null-checked; each row's getAgent_sell_id() is compared with equals,
        // and a match turns the text color_26 and shows img_select.
        if (this.container != null && container.getAgent_sell_id().equals(this.container)) {
            name.setTextColor(UiUtils.getColor(R.color.color_26));
            imgSelect.setVisibility(View.VISIBLE);
        } else {
            name.setTextColor(UiUtils.getColor(R.color.color_111928));
            imgSelect.setVisibility(View.GONE);
        }
        // Hides the divider only on the row at the last data index.
        baseViewHolder.setGone(com.iyuhu.trade.erp.R.id.view_line, baseViewHolder.getLayoutPosition() != getData().size() - 1);
    }
}
