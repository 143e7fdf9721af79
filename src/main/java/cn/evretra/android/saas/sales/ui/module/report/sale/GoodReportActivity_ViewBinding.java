/*
 * Binds GoodReportActivity's title-bar and status-spacer fields by id. ButterKnife's findRequired
 * helpers fail with the quoted field name when an id is missing or has the wrong type. unbind
 * nulls the same seven fields, and it throws if the binding was already cleared.
 */
package cn.evretra.android.saas.sales.ui.module.report.sale;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iyuhu.trade.erp.R;

public class GoodReportActivity_ViewBinding implements Unbinder {
  private GoodReportActivity target;

  public GoodReportActivity_ViewBinding(GoodReportActivity target) {
    // Searches the whole window by using its decor view as the source.
    this(target, target.getWindow().getDecorView());
  }

  public GoodReportActivity_ViewBinding(GoodReportActivity target, View source) {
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
    GoodReportActivity target = this.target;
    // A second unbind call fails here, because the first call set target to null.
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
