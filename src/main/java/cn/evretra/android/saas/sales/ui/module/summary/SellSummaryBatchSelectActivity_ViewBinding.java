/*
 * Finds the picker's two tab labels, their two indicator views, the batch grid, the container
 * panel and the owner and container lists. It assigns them to the activity's fields, and unbind
 * clears them again.
 */
package cn.evretra.android.saas.sales.ui.module.summary;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iyuhu.trade.erp.R;

public class SellSummaryBatchSelectActivity_ViewBinding implements Unbinder {
  private SellSummaryBatchSelectActivity target;

  public SellSummaryBatchSelectActivity_ViewBinding(SellSummaryBatchSelectActivity target) {
    // Searches the whole window, so setContentView must already have run, as it does in onCreate
    // before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public SellSummaryBatchSelectActivity_ViewBinding(SellSummaryBatchSelectActivity target, View source) {
    this.target = target;

    target.tv_self = Utils.findRequiredViewAsType(source, R.id.tv_self, "field 'tv_self'", TextView.class);
    target.tv_agent = Utils.findRequiredViewAsType(source, R.id.tv_agent, "field 'tv_agent'", TextView.class);
    // The indicator views are kept as plain Views, so no type check happens for them. These ids,
    // and those that follow, come from the sales module's R. The two tab labels use the imported
    // R.
    target.view_self_tag = Utils.findRequiredView(source, cn.evretra.android.saas.sales.R.id.view_self_tag, "field 'view_self_tag'");
    target.view_agent_tag = Utils.findRequiredView(source, cn.evretra.android.saas.sales.R.id.view_agent_tag, "field 'view_agent_tag'");
    target.recycler_view_batch = Utils.findRequiredViewAsType(source, cn.evretra.android.saas.sales.R.id.recycler_view_batch, "field 'recycler_view_batch'", RecyclerView.class);
    // ll_contrainer must be a LinearLayout, because the activity toggles it as the whole agent
    // panel.
    target.ll_contrainer = Utils.findRequiredViewAsType(source, cn.evretra.android.saas.sales.R.id.ll_contrainer, "field 'll_contrainer'", LinearLayout.class);
    target.recycler_view_owner = Utils.findRequiredViewAsType(source, cn.evretra.android.saas.sales.R.id.recycler_view_owner, "field 'recycler_view_owner'", RecyclerView.class);
    target.recycler_view_container = Utils.findRequiredViewAsType(source, cn.evretra.android.saas.sales.R.id.recycler_view_container, "field 'recycler_view_container'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SellSummaryBatchSelectActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_self = null;
    target.tv_agent = null;
    target.view_self_tag = null;
    target.view_agent_tag = null;
    target.recycler_view_batch = null;
    target.ll_contrainer = null;
    target.recycler_view_owner = null;
    target.recycler_view_container = null;
  }
}
