/*
 * Fetches one page of the staff sales summary and hands it back to the activity. The filter's
 * seller, warehouse and date range go to the service along with the page start, limit and sort
 * key. The response passes through ResponseTransformer and the activity's bindUntilDestroy before
 * HttpObserver delivers it to onSucceed.
 */
package cn.evretra.android.saas.sales.ui.module.report.sale;

import cn.evretra.android.common.http.flowable.ResponseTransformer;
import cn.evretra.android.common.mvp.IPageView;
import cn.evretra.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.evretra.android.saas.sales.entity.SaleSummaryStaffList;
import cn.evretra.android.saas.sales.service.SellSummaryService;
import cn.evretra.android.saas.sales.util.HttpObserver;

public class StaffReportActivityPresenter {
    private StaffReportActivity activity;

    public StaffReportActivityPresenter(StaffReportActivity activity) {
        this.activity = activity;
    }

    public void getSaleSummaryStaffList(int start, int limit, String sortBy, SaleSummaryProductSearchEntity searchEntity) {
        SellSummaryService.INSTANCE.getSaleSummaryStaffList(start,
        limit, sortBy, searchEntity.sell_user_id,
                searchEntity.warehouse_id, searchEntity.begin_date,
                searchEntity.end_date)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(new HttpObserver<SaleSummaryStaffList>() {

                    @Override
                    protected void onSucceed(SaleSummaryStaffList data) throws Exception {
                        // The request's start is written onto the result, so the page offset
                        // travels with the data into onLoadSuccess.
                        data.setStart(start);
                        activity.showSaleSummaryStaffList(data);
                    }

                    @Override
                    protected IPageView showPageView() {
                        return activity;
                    }
                });
    }
}
