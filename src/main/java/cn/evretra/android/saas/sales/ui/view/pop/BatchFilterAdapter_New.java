/*
 * Lists batches as tappable labels, highlights the one whose batch number equals the value passed
 * to setBatch, and shifts rows at odd positions right by 12 dp.
 */
package cn.evretra.android.saas.sales.ui.view.pop;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cn.evretra.android.common.util.UiUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.BatchInfo;
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView;
import cn.evretra.android.saas.sales.util.DensityUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @Describe 批次
 */
public class BatchFilterAdapter_New extends BaseQuickAdapter<BatchInfo, BaseViewHolder> {
    /**
     * Batch number to highlight; null highlights nothing. Setting it does not redraw rows, so the
     * adapter must be notified afterwards.
     */
    private String batch;

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public BatchFilterAdapter_New(List<BatchInfo> data) {
        super(R.layout.item_list_gird_batch, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BatchInfo batchInfo) {
        RoundTextView tvName = baseViewHolder.getView(com.iyuhu.trade.erp.R.id.tv_name);
        if (TextUtils.isEmpty(batchInfo.getBatchNumber())) {
            tvName.setText("全部批次");
        } else {
            tvName.setText(batchInfo.getBatchNumber());
        }
        // A row with a null batch number is never highlighted, while an empty one matches only
        // when batch is the empty string; both branches set colours because rows are recycled.
        if (batch == null || !batch.equals(batchInfo.getBatchNumber())) {
            tvName.setRvBackgroundColor(UiUtils.getColor(R.color.color_f3f4f6));
            tvName.setTextColor(UiUtils.getColor(R.color.color_111928));
        } else {
            tvName.setRvBackgroundColor(UiUtils.getColor(R.color.color_E9F2FF));
            tvName.setTextColor(UiUtils.getColor(R.color.color_26));
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) tvName.getLayoutParams();
        // Rows at positions 1, 3, 5… get a 12 dp left margin and rows 0, 2, 4… get 0, which must
        // be set explicitly since recycled views keep their last margin.
        if (baseViewHolder.getLayoutPosition() % 2 == 1) {
            layoutParams.leftMargin = DensityUtil.dip2px(mContext, 12.0F);
        } else {
            layoutParams.leftMargin = 0;
        }
        tvName.setLayoutParams(layoutParams);
    }
}
