/*
 * Binds plain strings to item_list_text2 rows and marks the string equal to the one passed to
 * setString with the accent colour and the img_select icon.
 */
package cn.evretra.android.saas.sales.ui.view.pop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evretra.android.common.util.UiUtils;
import cn.evretra.android.saas.sales.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CommonStringAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * String to mark as chosen; null marks no row.
     */
    private String str;

    public void setString(String str) {
        this.str = str;
    }

    public CommonStringAdapter(List<String> list) {
        super(R.layout.item_list_text2, list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String text) {
        TextView name = baseViewHolder.getView(R.id.name);
        ImageView imgSelect = baseViewHolder.getView(R.id.img_select);
        name.setText(text);
        // Equality is exact, so duplicates in the list are all marked; both branches reset icon
        // and colour for recycled rows.
        if (str == null || !text.equals(str)) {
            name.setTextColor(UiUtils.getColor(R.color.color_line_value));
            imgSelect.setVisibility(View.GONE);
        } else {
            name.setTextColor(UiUtils.getColor(R.color.colorAccent));
            imgSelect.setVisibility(View.VISIBLE);
        }
        // The divider is kept on every row except the one at the last data index.
        baseViewHolder.setGone(com.iyuhu.trade.erp.R.id.view_line, baseViewHolder.getLayoutPosition() != getData().size() - 1);
    }
}
