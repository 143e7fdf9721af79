/*
 * Loads one page of the batch summary for BatchReportActivity. It sends the paging, order and
 * filter fields to SellSummaryService, ties the request to the activity's lifetime, and sends a
 * successful page back through showSaleSummaryBatchList; page-state views come from the activity
 * via showPageView.
 */
package cn.evretra.android.saas.sales.ui.module.report.sale;

import cn.evretra.android.common.http.flowable.ResponseTransformer;
import cn.evretra.android.common.mvp.IPageView;
import cn.evretra.android.saas.sales.entity.SaleSummaryBatchList;
import cn.evretra.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.evretra.android.saas.sales.service.SellSummaryService;
import cn.evretra.android.saas.sales.util.HttpObserver;

public class BatchReportActivityPresenter {

    private BatchReportActivity activity;


    public BatchReportActivityPresenter(BatchReportActivity activity) {
        this.activity = activity;
    }

    /**
     * Passes the search entity's fields one by one, so a null entity fails here before any request
     * is made.
     */
    public void getSaleSummaryBatchList(int startPostion, int maxNumber, String orderBy, SaleSummaryProductSearchEntity searchEntity) {

        SellSummaryService.INSTANCE.getSaleSummaryBatchList(startPostion, maxNumber, orderBy,
                searchEntity.owner_id, searchEntity.supplier_id, searchEntity.batch_number,
                searchEntity.product_type_id, searchEntity.warehouse_id, searchEntity.begin_date, searchEntity.end_date)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(new HttpObserver<SaleSummaryBatchList>() {
                    @Override
                    protected void onSucceed(SaleSummaryBatchList response) throws Exception {
                        // Stamps the response with the start offset it was requested for, so
                        // onLoadSuccess can tell a first page from a later one.
                        response.setStart(startPostion);
                        activity.showSaleSummaryBatchList(response);
                    }

                    @Override
                    protected IPageView showPageView() {
                        return activity;
                    }
                });
    }
}
