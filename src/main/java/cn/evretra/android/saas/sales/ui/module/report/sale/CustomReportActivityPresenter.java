/*
 * Fetches one page of the customer sales summary for CustomReportActivity and hands the result
 * back to it, using the activity as the IPageView that HttpObserver reports page state to.
 */
package cn.evretra.android.saas.sales.ui.module.report.sale;

import cn.evretra.android.common.http.flowable.ResponseTransformer;
import cn.evretra.android.common.mvp.IPageView;
import cn.evretra.android.saas.sales.entity.SaleSummaryCustomList;
import cn.evretra.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.evretra.android.saas.sales.service.SellSummaryService;
import cn.evretra.android.saas.sales.util.HttpObserver;

public class CustomReportActivityPresenter {

    private CustomReportActivity activity;

    public CustomReportActivityPresenter(CustomReportActivity activity) {
        this.activity = activity;
    }


    /**
     * entity must be non-null: its custom_id, custom_type_id, warehouse_id and date fields are
     * read directly and sent along with start, pageSize and orderType.
     */
    public void getSaleSummaryCustomList(int start, int pageSize, String orderType, SaleSummaryProductSearchEntity entity) {
        SellSummaryService.INSTANCE.getSaleSummaryCustomList(start, pageSize, orderType, entity.custom_id, entity.custom_type_id,
                entity.warehouse_id, entity.begin_date, entity.end_date)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(new HttpObserver<SaleSummaryCustomList>() {
                    @Override
                    protected void onSucceed(SaleSummaryCustomList result) throws Exception {
                        // The requested start offset is stored on the result, so
                        // showSaleSummaryCustomList and onLoadSuccess receive the offset this page
                        // was fetched with.
                        result.setStart(start);
                        activity.showSaleSummaryCustomList(result);
                    }

                    @Override
                    protected IPageView showPageView() {
                        return activity;
                    }
                });
    }
}
