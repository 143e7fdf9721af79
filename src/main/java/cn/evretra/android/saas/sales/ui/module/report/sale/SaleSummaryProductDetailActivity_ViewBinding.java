/*
 * Binds the title-bar views of SaleSummaryProductDetailActivity to its fields by id and clears
 * them again on unbind. ButterKnife.bind in the activity's onInit creates it, and the returned
 * Unbinder is what onDestroy calls.
 */
package cn.evretra.android.saas.sales.ui.module.report.sale;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iyuhu.trade.erp.R;

public class SaleSummaryProductDetailActivity_ViewBinding implements Unbinder {
  private SaleSummaryProductDetailActivity target;

  @UiThread
  public SaleSummaryProductDetailActivity_ViewBinding(SaleSummaryProductDetailActivity target) {
    // With only the activity given, lookups start from the window's decor view, so the whole
    // content layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SaleSummaryProductDetailActivity_ViewBinding(SaleSummaryProductDetailActivity target,
      View source) {
    this.target = target;

    // findRequiredView throws when an id is absent, naming the field in the message, so each id
    // must exist in the activity's layout.
    target.view_status2 = Utils.findRequiredView(source, R.id.view_status2, "field 'view_status2'");
    target.view_head = Utils.findRequiredView(source, R.id.view_head, "field 'view_head'");
    target.img_back = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'img_back'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.img_arrow = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'img_arrow'", ImageView.class);
    // These two ids come from a different R class than the ones above; each must still resolve to
    // a view in the same layout.
    target.img_search = Utils.findRequiredViewAsType(source, cn.evretra.android.saas.sales.R.id.img_search, "field 'img_search'", ImageView.class);
    target.view_title_bar = Utils.findRequiredView(source, cn.evretra.android.saas.sales.R.id.view_title_bar, "field 'view_title_bar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SaleSummaryProductDetailActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views; the activity must not use
    // them after onDestroy.
    target.view_status2 = null;
    target.view_head = null;
    target.img_back = null;
    target.tv_title = null;
    target.img_arrow = null;
    target.img_search = null;
    target.view_title_bar = null;
  }
}
