/*
 * Looks up the activity's title bar views by id and assigns them to its fields, then clears them
 * again on unbind. The one-argument constructor searches the window's decor view. findRequiredView
 * fails when an id is absent, using the quoted field description in its message. Header views such
 * as view_status1 and tv_amount are not set here; initHeadView assigns them.
 */
package cn.evretra.android.saas.sales.ui.module.report.sale;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iyuhu.trade.erp.R;

public class StaffReportActivity_ViewBinding implements Unbinder {
  private StaffReportActivity target;

  public StaffReportActivity_ViewBinding(StaffReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StaffReportActivity_ViewBinding(StaffReportActivity target, View source) {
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
    StaffReportActivity target = this.target;
    // target is nulled on the first call, so a repeat unbind fails this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
