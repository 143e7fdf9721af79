/*
 * Fetches one page of the per-product sales summary for GoodReportActivity and passes it back to
 * that activity. The request is tied to the activity's lifetime through bindUntilDestroy, and
 * HttpObserver gets the activity as its page view.
 */
package cn.evretra.android.saas.sales.ui.module.report.sale;

import cn.evretra.android.common.http.flowable.ResponseTransformer;
import cn.evretra.android.common.mvp.IPageView;
import cn.evretra.android.saas.sales.entity.SaleSummaryProductList;
import cn.evretra.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.evretra.android.saas.sales.service.SellSummaryService;
import cn.evretra.android.saas.sales.util.HttpObserver;

public class GoodReportActivityPresenter {

    private GoodReportActivity activity;

    public GoodReportActivityPresenter(GoodReportActivity activity) {
        this.activity = activity;
    }

    /**
     * Sends only customer, warehouse, product, category, product type, date range and group type
     * from the filters; batch, board and level fields are not part of this request.
     */
    public void getSaleSummaryProductList(int start, int length, String orderBy, SaleSummaryProductSearchEntity searchEntity) {
        SellSummaryService.INSTANCE.getSaleSummaryProductList(start, length, orderBy,
                searchEntity.custom_id, searchEntity.warehouse_id, searchEntity.product_id,
                searchEntity.cat_id, searchEntity.product_type_id,
                searchEntity.begin_date, searchEntity.end_date, searchEntity.group_type)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(new HttpObserver<SaleSummaryProductList>() {
                    @Override
                    protected IPageView showPageView() {
                        return activity;
                    }

                    @Override
                    protected void onSucceed(SaleSummaryProductList result) throws Exception {
                        // Stamps the requested offset on the result so the receiving list knows
                        // which page position it fills.
                        result.setStart(start);
                        activity.showSaleSummaryProductList(result);
                    }
                });
    }
}
