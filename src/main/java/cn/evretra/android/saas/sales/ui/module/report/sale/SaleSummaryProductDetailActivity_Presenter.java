/*
 * Requests one page of sales product detail rows for SaleSummaryProductDetailActivity and hands
 * the result back to it through showSaleSummaryProductDeatlList.
 */
package cn.evretra.android.saas.sales.ui.module.report.sale;

import cn.evretra.android.common.http.flowable.ResponseTransformer;
import cn.evretra.android.common.mvp.IPageView;
import cn.evretra.android.saas.sales.entity.SaleSummaryProductDetailList;
import cn.evretra.android.saas.sales.entity.SaleSummaryProductSearchEntity;
import cn.evretra.android.saas.sales.service.SellSummaryService;
import cn.evretra.android.saas.sales.util.HttpObserver;

public class SaleSummaryProductDetailActivity_Presenter {

    /**
     * Kept for the whole request chain: it supplies the lifecycle binding, the page view and the
     * callback for results.
     */
    private SaleSummaryProductDetailActivity activity;
    public SaleSummaryProductDetailActivity_Presenter(SaleSummaryProductDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * 销售商品明细
     */
    public void getSaleSummaryProductDetailList(int start, int limit, String orderBy, String orderType, SaleSummaryProductSearchEntity searchEntity) {
        // Each filter field of searchEntity is passed as a separate argument, so searchEntity must
        // not be null; the response is unwrapped by ResponseTransformer and tied to the activity
        // through bindUntilDestroy.
        SellSummaryService.INSTANCE.getSaleSummaryProductDetailList(start, limit,orderBy,orderType, searchEntity.agent_sell_id, searchEntity.batch_number
                , searchEntity.owner_id, searchEntity.supplier_id, searchEntity.order_no, searchEntity.trace_no, searchEntity.custom_id, searchEntity.warehouse_id
                , searchEntity.product_id, searchEntity.cat_id, searchEntity.product_type_id
                , searchEntity.sell_user_id, searchEntity.board_id, searchEntity.create_user_id, searchEntity.begin_date, searchEntity.end_date
                , searchEntity.product_level_id)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(new HttpObserver<SaleSummaryProductDetailList>() {
                    @Override
                    protected void onSucceed(SaleSummaryProductDetailList saleSummaryProductDetailList) throws Exception {
                    // The requested start is written onto the result before the activity sees it,
                    // so the list can tell which page the rows belong to.
                    saleSummaryProductDetailList.setStart(start);
                    activity.showSaleSummaryProductDeatlList(saleSummaryProductDetailList);
                    }

                    @Override
                    protected IPageView showPageView() {
                        // The activity is the IPageView this observer reports page state to.
                        return activity;
                    }

                });
    }



}
