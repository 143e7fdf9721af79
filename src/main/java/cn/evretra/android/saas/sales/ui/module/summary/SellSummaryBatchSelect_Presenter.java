/*
 * Fetches the shop's batches, owners and containers from the stock service and hands each list to
 * the matching show method of SellSummaryBatchSelectActivity. Every request sends the shop id
 * stored under "sp_shop_id" and is composed with the activity's destroy binding.
 */
package cn.evretra.android.saas.sales.ui.module.summary;

import android.content.Context;

import cn.evretra.android.common.http.flowable.ResponseTransformer;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.saas.sales.entity.BatchInfo;
import cn.evretra.android.saas.sales.entity.Container;
import cn.evretra.android.saas.sales.entity.ListData;
import cn.evretra.android.saas.sales.entity.OwnerInfo;
import cn.evretra.android.saas.sales.service.StockService_New;
import cn.evretra.android.saas.sales.util.HttpObserver;

import java.util.ArrayList;
import java.util.List;

public class SellSummaryBatchSelect_Presenter
{

  private SellSummaryBatchSelectActivity mContext;

  public SellSummaryBatchSelect_Presenter(Context context) {
    // The cast means any other Context fails here with a ClassCastException.
    mContext = (SellSummaryBatchSelectActivity) context;
  }

  public void getBatchList() {
    // No second filter is sent, so the call lists all of the shop's batches.
    StockService_New.INSTANCE.get_batch_list(SpUtils.getString("sp_shop_id"),
        null)
        .compose(ResponseTransformer.transform())
        .compose(mContext.bindUntilDestroy())
        .subscribe(new HttpObserver<ListData<BatchInfo>>() {
          @Override
          protected void onSucceed(ListData<BatchInfo> result) throws Exception {
            List<BatchInfo> list = new ArrayList<>();
            // Puts a blank batch in the first cell of the grid, ahead of the server's batches.
            list.add(new BatchInfo("", ""));
            list.addAll(result.getList_());
            mContext.showBatchListDialog(list);
          }
        });
  }

  public void getContainerList(final String owner_id) {
    StockService_New.INSTANCE.get_container_list(SpUtils.getString("sp_shop_id"),
        owner_id)
        .compose(ResponseTransformer.transform())
        .compose(mContext.bindUntilDestroy())
        .subscribe(new HttpObserver<ListData<Container>>() {
          @Override
          protected void onSucceed(ListData<Container> result) throws Exception {
            List<Container> list = new ArrayList<>();
            // A blank row is added only for owner "0". With three containers, owner "0" shows four
            // rows, and any other owner shows three.
            if (owner_id.equals("0")) {
              list.add(new Container("", ""));
            }
            list.addAll(result.getList_());
            mContext.showContainerListDialog(list);
          }
        });
  }

  public void getOwnerList() {
    StockService_New.INSTANCE.get_owner_list(SpUtils.getString("sp_shop_id"))
        .compose(ResponseTransformer.transform())
        .compose(mContext.bindUntilDestroy())
        .subscribe(new HttpObserver<ListData<OwnerInfo>>() {
          @Override
          protected void onSucceed(ListData<OwnerInfo> result) throws Exception {
            List<OwnerInfo> list = new ArrayList<>();
            // Owners are copied over unchanged, with no blank entry added.
            list.addAll(result.getList_());
            mContext.showOwnerListDialog(list);
          }
        });
  }
}
