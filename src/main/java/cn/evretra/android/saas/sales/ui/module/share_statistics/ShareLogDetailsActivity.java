/*
 * Shows the share log for one business type as a sectioned list. The type comes from the launching
 * intent, and the server returns logs grouped by date. onLoad flattens them into one header row
 * per date, followed by that date's entries. It then passes the result to onLoadSuccess of the
 * pull-to-refresh base, which owns the list and adapter.
 */
package cn.evretra.android.saas.sales.ui.module.share_statistics;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cn.evretra.android.common.http.flowable.ResponseTransformer;
import cn.evretra.android.common.ui.activity.PullToRefreshActivity;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.ShareLog;
import cn.evretra.android.saas.sales.entity.ShareLogDetails;
import cn.evretra.android.saas.sales.service.ShareService;
import cn.evretra.android.saas.sales.util.HttpObserver;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享日志明细
 */
public class ShareLogDetailsActivity extends PullToRefreshActivity<ShareLogDetailsActivity.ShareLogAdapter, ShareLogDetails> {

    /**
     * Intent extra "1", "2" or "3", set in onInit and sent unchanged as the query for every load.
     */
    private String type;

    @Override
    protected ShareLogAdapter onCreateAdapter() {
        return new ShareLogAdapter(list);
    }

    @Override
    public void onLoad(boolean action) {
        // The action flag is ignored, so both a refresh and any later load fetch the full log
        // again.
        ShareService.INSTANCE.getShareLogs(type)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<ShareLog>>() {
                    @Override
                    protected void onSucceed(List<ShareLog> list) throws Exception {
                        List<ShareLogDetails> shareLogDetailsList = new ArrayList<>();
                        // A null response still yields an empty list, so onLoadSuccess is called
                        // with no rows; the refresh indicator is stopped here only when data
                        // arrived.
                        if (list != null) {
                            swipeRefreshLayout.setRefreshing(false);
                            for (int i = 0; i < list.size(); i++) {
                                // Uses the section-header constructor, so the date row is drawn by
                                // convertHead, not convert.
                                shareLogDetailsList.add(new ShareLogDetails(true, list.get(i).getDate()));
                                if (list.get(i).getList() != null) {
                                    for (int y = 0; y < list.get(i).getList().size(); y++) {
                                        // Indexes restart at 0 in each group; with groups of 2 and
                                        // 3 entries the rows read header, 0, 1, header, 0, 1, 2.
                                        list.get(i).getList().get(y).setIndex(y);
                                    }
                                    shareLogDetailsList.addAll(list.get(i).getList());
                                }
                            }
                        }
                        onLoadSuccess(shareLogDetailsList);
                    }

                    @Override
                    protected Context showProgressDialog() {
                        return ShareLogDetailsActivity.this;
                    }
                });
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        type = getIntent().getStringExtra("type");
        // Any other value leaves the toolbar title unchanged.
        if (type.equals("1")) {
            setToolbarTitle("销售分享明细");
        } else if (type.equals("2")) {
            setToolbarTitle("采购分享明细");
        } else if (type.equals("3")) {
            setToolbarTitle("库存分享明细");
        }
    }

    @Override
    protected int onCreateContentResId() {
        return R.layout.activity_share_statistics_home;
    }

    public class ShareLogAdapter extends BaseSectionQuickAdapter<ShareLogDetails, BaseViewHolder> {

        public ShareLogAdapter(List<ShareLogDetails> list) {
            super(R.layout.item_share_log, R.layout.item_share_log_group, list);
        }

        @Override
        protected void convertHead(BaseViewHolder holder, ShareLogDetails item) {
            TextView tvTime = holder.getView(R.id.tv_time);
            tvTime.setText(item.header);
        }

        @Override
        protected void convert(BaseViewHolder holder, ShareLogDetails item) {
            TextView tvNum = holder.getView(com.iyuhu.trade.erp.R.id.tv_num);
            TextView tvName = holder.getView(com.iyuhu.trade.erp.R.id.tv_name);
            TextView tvTime = holder.getView(R.id.tv_time);
            TextView tvClickNum = holder.getView(R.id.tv_click_num);

            // The zero-based index is shown one-based, so the entries under each date are numbered
            // 1, 2, 3 and onward.
            tvNum.setText(String.valueOf(item.getIndex() + 1));
            tvName.setText(item.getProductNames());
            tvTime.setText("分享时间： " + item.getShareTime());
            tvClickNum.setText("页面点击次数： " + item.getClickNum());
        }
    }
}
