/*
 * Loads share statistics and shows them as one list whose rows change layout by view type. The
 * list holds three click-count rows, a user-count row and a caption row, then the detail entries
 * returned by the server. Tapping a click-count row opens ShareLogDetailsActivity with the
 * matching type string, so business types 0, 1 and 2 built in onLoad must stay in step with the
 * "1", "2" and "3" handled there. One item layout holds every variant, and convert toggles
 * visibility to pick one.
 */
package cn.evretra.android.saas.sales.ui.module.share_statistics;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evretra.android.common.http.flowable.ResponseTransformer;
import cn.evretra.android.common.ui.activity.PullToRefreshActivity;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.ShareStatistics;
import cn.evretra.android.saas.sales.entity.ShareStatisticsDetails;
import cn.evretra.android.saas.sales.service.ShareService;
import cn.evretra.android.saas.sales.util.HttpObserver;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShareStatisticsHomeActivity extends PullToRefreshActivity<ShareStatisticsHomeActivity.ShareStatisticsHomeAdapter, ShareStatisticsDetails> {

    @Override
    protected ShareStatisticsHomeAdapter onCreateAdapter() {
        // Passes the activity as context so that the arrow drawable can be loaded once in the
        // adapter constructor.
        return new ShareStatisticsHomeAdapter(this, list);
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        setToolbarTitle("分享统计");
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Rows built with business type -1 match no case, so tapping the user-count or caption
            // row does nothing; detail rows do nothing too unless their own business type is 0 to
            // 2.
            switch (list.get(position).getBusinessType()) {
                case 0:
                    Intent intent1 = new Intent(ShareStatisticsHomeActivity.this, ShareLogDetailsActivity.class);
                    // Business type 0 maps to "1", which ShareLogDetailsActivity titles as sales
                    // details; 1 maps to purchase and 2 to stock.
                    intent1.putExtra("type", "1");
                    startActivity(intent1);
                    break;
                case 1:
                    Intent intent2 = new Intent(ShareStatisticsHomeActivity.this, ShareLogDetailsActivity.class);
                    intent2.putExtra("type", "2");
                    startActivity(intent2);
                    break;
                case 2:
                    Intent intent3 = new Intent(ShareStatisticsHomeActivity.this, ShareLogDetailsActivity.class);
                    intent3.putExtra("type", "3");
                    startActivity(intent3);
                    break;
            }
        });
    }

    @Override
    public void onLoad(boolean action) {
        // As on the log screen, the action flag is ignored and the whole list is rebuilt on every
        // load.
        ShareService.INSTANCE.getShareStatistics()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<ShareStatistics>() {
                    @Override
                    protected void onSucceed(ShareStatistics data) throws Exception {
                        List<ShareStatisticsDetails> itemList = new ArrayList<>();
                        // With null data the list is empty and no fixed rows appear.
                        if (data != null) {
                            // Arguments are description, count, view type and business type; view
                            // type 0 gets the arrow and a tap target, 1 is a plain count and 2 is
                            // the caption row.
                            itemList.add(new ShareStatisticsDetails("销售分享页点击次数", data.getSellNum(), 0, 0));
                            itemList.add(new ShareStatisticsDetails("采购分享页点击次数", data.getBuyNum(), 0, 1));
                            itemList.add(new ShareStatisticsDetails("库存分享页点击次数", data.getStockNum(), 0, 2));
                            itemList.add(new ShareStatisticsDetails("申请使用人数", data.getUseNum(), 1, -1));
                            itemList.add(new ShareStatisticsDetails("申请使用明细", "", 2, -1));
                            // Server rows are appended after the five fixed rows, so whenever data
                            // is present positions 0 to 4 hold the fixed rows.
                            itemList.addAll(data.getDetailList());
                        }
                        onLoadSuccess(itemList);
                    }

                    @Override
                    protected Context showProgressDialog() {
                        return ShareStatisticsHomeActivity.this;
                    }
                });
    }

    @Override
    protected int onCreateContentResId() {
        return R.layout.activity_share_statistics_home;
    }

    public class ShareStatisticsHomeAdapter extends BaseQuickAdapter<ShareStatisticsDetails, BaseViewHolder> {
        private Drawable enterArrow;

        public ShareStatisticsHomeAdapter(Context context, List<ShareStatisticsDetails> list) {
            super(R.layout.item_share_statistics, list);

            // Bounds are set here because setCompoundDrawables, unlike its intrinsic-bounds
            // variant, draws nothing for a drawable without bounds.
            enterArrow = ContextCompat.getDrawable(context, R.mipmap.icon_arrow_right_18);
            enterArrow.setBounds(0, 0, enterArrow.getMinimumWidth(), enterArrow.getMinimumHeight());
        }

        @Override
        protected void convert(BaseViewHolder helper, ShareStatisticsDetails item) {
            LinearLayout llItemCount = helper.getView(R.id.ll_item_count);
            TextView tvDesc = helper.getView(com.iyuhu.trade.erp.R.id.tv_desc);
            TextView tvCount = helper.getView(com.iyuhu.trade.erp.R.id.tv_count);
            TextView tvItemDesc = helper.getView(R.id.tv_item_desc);
            TextView tvShopName = helper.getView(com.iyuhu.trade.erp.R.id.tv_shop_name);
            TextView tvTime = helper.getView(R.id.tv_time);
            TextView tvUser = helper.getView(com.iyuhu.trade.erp.R.id.tv_user);
            TextView tvPhoneNumber = helper.getView(R.id.tv_phone_number);
            TextView tvAddress = helper.getView(com.iyuhu.trade.erp.R.id.tv_address);

            ConstraintLayout clItemDetails = helper.getView(R.id.cl_item_details);

            // At most one block shows per row: view types 0 and 1 use the count block, 2 the
            // caption and 3 the details block, and any other type shows none.
            llItemCount.setVisibility((item.getViewType() == 1 || item.getViewType() == 0) ? View.VISIBLE : View.GONE);
            tvItemDesc.setVisibility(item.getViewType() == 2 ? View.VISIBLE : View.GONE);
            clItemDetails.setVisibility(item.getViewType() == 3 ? View.VISIBLE : View.GONE);

            // The arrow marks only the tappable click-count rows; passing null clears it from a
            // recycled view.
            tvCount.setCompoundDrawables(null, null, item.getViewType() == 0 ? enterArrow : null, null);

            // Every text is set whatever the view type, so hidden views simply receive values that
            // are not shown; both description views take the same text.
            tvItemDesc.setText(item.getItemDesc());
            tvDesc.setText(item.getItemDesc());
            tvCount.setText(item.getItemCount());
            tvShopName.setText(item.getCompany());
            tvTime.setText(item.getCreateTime());
            tvUser.setText("联系人： " + item.getContact());
            tvPhoneNumber.setText("手机号： " + item.getPhone());
            tvAddress.setText("经营地址： " + item.getAddress());
        }
    }

}
