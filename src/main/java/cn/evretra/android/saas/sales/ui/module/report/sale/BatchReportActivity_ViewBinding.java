/*
 * Binds the activity's title-bar views, and one status spacer, by id for ButterKnife, then clears
 * them on unbind. Each lookup is required, so a missing id fails at bind time, not at first use.
 */
package cn.evretra.android.saas.sales.ui.module.report.sale;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iyuhu.trade.erp.R;

public class BatchReportActivity_ViewBinding implements Unbinder {
    private BatchReportActivity target;

    public BatchReportActivity_ViewBinding(BatchReportActivity target) {
        // With no view given, ids are looked up in the whole window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public BatchReportActivity_ViewBinding(BatchReportActivity target, View source) {
        this.target = target;

        target.view_status2 = Utils.findRequiredView(source, R.id.view_status2, "field 'view_status2'");
        target.view_head = Utils.findRequiredView(source, R.id.view_head, "field 'view_head'");
        target.img_back = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'img_back'", ImageView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.img_arrow = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'img_arrow'", ImageView.class);
        target.img_search = Utils.findRequiredViewAsType(source, cn.evretra.android.saas.sales.R.id.img_search, "field 'img_search'", ImageView.class);
        target.view_title_bar = Utils.findRequiredView(source, cn.evretra.android.saas.sales.R.id.view_title_bar, "field 'view_title_bar'");
    }

    @Override
    public void unbind() {
        BatchReportActivity target = this.target;
        // A second unbind throws, because the target is cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target and every bound field lets the destroyed activity's views be
        // released.
        this.target = null;

        target.view_status2 = null;

        target.view_head = null;

        target.img_back = null;

        target.tv_title = null;

        target.img_arrow = null;

        target.img_search = null;

        target.view_title_bar = null;
    }
}
