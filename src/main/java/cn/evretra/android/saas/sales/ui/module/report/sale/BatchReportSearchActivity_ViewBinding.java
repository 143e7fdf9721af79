/*
 * Connects BatchReportSearchActivity to its layout. The constructor looks up six TextViews into
 * the activity's fields and gives eight clickable views a debounced listener that forwards to the
 * activity's onClick, which branches on the view id. unbind undoes both steps and may run only
 * once, which the activity does in onDestroy.
 */
package cn.evretra.android.saas.sales.ui.module.report.sale;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evretra.android.saas.sales.R;

public class BatchReportSearchActivity_ViewBinding implements Unbinder {
  /**
   * unbind clears this field, and a null value afterwards marks the binding as already released.
   */
  private BatchReportSearchActivity target;

  /**
   * Each clickable view is kept in a field so unbind can detach its listener.
   */
  private View viewSupply;

  private View viewBatch;

  private View viewBatchType;

  private View viewWarehouse;

  private View viewBeginDate;

  private View viewEndDate;

  private View viewClear;

  private View viewConfirm;

  public BatchReportSearchActivity_ViewBinding(BatchReportSearchActivity target) {
    // Uses the window's decor view as the search root, so the activity must already have called
    // setContentView, as onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  public BatchReportSearchActivity_ViewBinding(final BatchReportSearchActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing view, or one of another type, makes the lookup throw with the quoted field name in
    // the message, so layout ids and fields must stay in step.
    target.tv_supply = Utils.findRequiredViewAsType(source, R.id.tv_supply, "field 'tv_supply'", TextView.class);
    target.tv_batch = Utils.findRequiredViewAsType(source, R.id.tv_batch, "field 'tv_batch'", TextView.class);
    target.tv_batch_type = Utils.findRequiredViewAsType(source, R.id.tv_batch_type, "field 'tv_batch_type'", TextView.class);
    target.tv_warehouse = Utils.findRequiredViewAsType(source, R.id.tv_warehouse, "field 'tv_warehouse'", TextView.class);
    target.tv_begin_date = Utils.findRequiredViewAsType(source, R.id.tv_begin_date, "field 'tv_begin_date'", TextView.class);
    target.tv_end_date = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tv_end_date'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vg_supply, "method 'onClick'");
    viewSupply = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap does not open a picker or confirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Each listener passes the clicked view on unchanged, and onClick tells the rows apart by
        // getId.
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_batch, "method 'onClick'");
    viewBatch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_batch_type, "method 'onClick'");
    viewBatchType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_warehouse, "method 'onClick'");
    viewWarehouse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_begin_date, "method 'onClick'");
    viewBeginDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_end_date, "method 'onClick'");
    viewEndDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The clear and confirm buttons share the same onClick entry as the rows.
    view = Utils.findRequiredView(source, R.id.clear, "method 'onClick'");
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onClick'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    BatchReportSearchActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.tv_supply = null;
    target.tv_batch = null;
    target.tv_batch_type = null;
    target.tv_warehouse = null;
    target.tv_begin_date = null;
    target.tv_end_date = null;

    // Removing the listeners cuts the link from each view back to the activity that the anonymous
    // listeners held.
    viewSupply.setOnClickListener(null);
    viewSupply = null;
    viewBatch.setOnClickListener(null);
    viewBatch = null;
    viewBatchType.setOnClickListener(null);
    viewBatchType = null;
    viewWarehouse.setOnClickListener(null);
    viewWarehouse = null;
    viewBeginDate.setOnClickListener(null);
    viewBeginDate = null;
    viewEndDate.setOnClickListener(null);
    viewEndDate = null;
    viewClear.setOnClickListener(null);
    viewClear = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
