/*
 * Reports successful shares to the backend. customLogShareSucceed calls
 * FinanceService.shareSuccess and saveShareSucceed calls SalesOrderService.saveShareSucceed, each
 * passing the share id.
 */
package cn.evretra.android.saas.sales.util;

import android.content.Context;
import android.graphics.Bitmap;

import cn.evretra.android.common.http.flowable.ResponseTransformer;
import cn.evretra.android.common.ui.activity.BaseActivity;
import cn.evretra.android.saas.sales.entity.ShareOwedOrder;
import cn.evretra.android.saas.sales.service.FinanceService;
import cn.evretra.android.saas.sales.service.SalesOrderService;

public class ShareUtil {

    public static void shareProgram(Context context, String title, String url) {
    }

    public static void shareImage(String url,Bitmap bitmap) {
    }

    public static void shareCustomLogPostImage(final BaseActivity context, String url,Bitmap bitmap,final String shareId){
    }

    public static void customLogShareSucceed(final BaseActivity context, String shareId){
        // The response passes through ResponseTransformer.transform() and then the activity's
        // bindUntilDestroy() transformer before subscription, which is why a BaseActivity is
        // required.
        FinanceService.INSTANCE.shareSuccess(shareId)
                .compose(ResponseTransformer.transform())
                .compose(context.bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    // Only onSucceed is overridden, and its body is empty, so the response value
                    // is not used.
                    @Override protected void onSucceed(Object o) {

                    }
                });
    }

    private static void saveShareSucceed(final BaseActivity context,String shareId){
        // Same chain as customLogShareSucceed, sent to the sales-order service instead.
        SalesOrderService.INSTANCE.saveShareSucceed(shareId)
                .compose(ResponseTransformer.transform())
                .compose(context.bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override protected void onSucceed(Object o) {

                    }
                });
    }

    public static void shareSolitaireProgram(Context context, String title, String url, String desc, String path) {
    }

    public static void shareBuyersProgram(Context context, String url, String path) {
    }

    public static void shareBuyersToOweProgram(Context context, String title, String url) {
    }

    public static void shareBillToBuyersProgram(Context context,String title, String url, String path) {
    }

    public static void share(ShareOwedOrder orders) {
    }

    public static void shareExtension(final BaseActivity context, ShareOwedOrder orders, String url) {
    }
}
