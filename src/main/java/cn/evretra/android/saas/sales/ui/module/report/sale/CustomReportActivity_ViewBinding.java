/*
 * Binds CustomReportActivity's title-bar views from its layout and clears them again on unbind.
 * The one-argument constructor searches the window's decor view. Every lookup uses
 * findRequiredView, so a missing id fails at bind time with the field name in the message. Header
 * views are not bound here; the activity assigns them itself when it inflates the header.
 */
package cn.evretra.android.saas.sales.ui.module.report.sale;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iyuhu.trade.erp.R;

public class CustomReportActivity_ViewBinding implements Unbinder {
    private CustomReportActivity target;

    public CustomReportActivity_ViewBinding(CustomReportActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CustomReportActivity_ViewBinding(CustomReportActivity target, View source) {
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
        CustomReportActivity target = this.target;
        // A second unbind throws. target is nulled before the fields are cleared, so the binding
        // no longer refers to the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each bound field is set to null, so the activity no longer holds these views after
        // unbinding.
        target.view_status2 = null;
        target.view_head = null;
        target.img_back = null;
        target.tv_title = null;
        target.img_arrow = null;
        target.img_search = null;
        target.view_title_bar = null;
    }
}
