/*
 * Connects the filter activity's view fields and clickable rows to its layout; this is the binding
 * class that ButterKnife.bind(this) in the activity's onCreate looks up. The constructor assigns
 * each view field on the target and gives each clickable row a debouncing listener that forwards
 * to target.onClick, keeping the row view so it can be detached later. unbind reverses both steps
 * and may run only once.
 */
package cn.evretra.android.saas.sales.ui.module.report.sale;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.iyuhu.trade.erp.R;

/**
 * Holds the target and every clicked row so that unbind can null the fields and drop the
 * listeners. After unbind the target is null, and this object cannot be used again.
 */
public class SaleSummaryProductDetailSearchActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target is how a second unbind is detected.
   */
  private SaleSummaryProductDetailSearchActivity target;

  /**
   * The row views are kept only so that unbind can remove their listeners.
   */
  private View viewCustomer;

  private View viewWarehouse;

  private View viewProduct;

  private View viewCategory;

  private View viewProductType;

  private View viewBatch;

  private View viewCreateUser;

  private View viewBeginDate;

  private View viewEndDate;

  private View viewClear;

  private View viewConfirm;

  private View viewSupply;

  private View viewSeller;

  private View viewLevel;

  public SaleSummaryProductDetailSearchActivity_ViewBinding(
      SaleSummaryProductDetailSearchActivity target) {
    // The one-argument form binds against the window's decor view, so every id is searched for in
    // the activity's whole view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  public SaleSummaryProductDetailSearchActivity_ViewBinding(
      final SaleSummaryProductDetailSearchActivity target, View source) {
    this.target = target;

    // Reused for each clickable row in turn before being stored in that row's own field.
    View view;
    // findRequiredViewAsType throws when the id is missing or the view is not of the given class,
    // and the quoted text names the field in that error.
    target.et_order_no = Utils.findRequiredViewAsType(source, R.id.et_order_no, "field 'et_order_no'", EditText.class);
    target.et_trace_no = Utils.findRequiredViewAsType(source, cn.evretra.android.saas.sales.R.id.et_trace_no, "field 'et_trace_no'", EditText.class);
    target.tv_customer = Utils.findRequiredViewAsType(source, R.id.tv_customer, "field 'tv_customer'", TextView.class);
    target.tv_warehouse = Utils.findRequiredViewAsType(source, R.id.tv_warehouse, "field 'tv_warehouse'", TextView.class);
    target.tv_product = Utils.findRequiredViewAsType(source, R.id.tv_product, "field 'tv_product'", TextView.class);
    target.tv_supply = Utils.findRequiredViewAsType(source, cn.evretra.android.saas.sales.R.id.tv_supply, "field 'tv_supply'", TextView.class);
    target.tv_seller = Utils.findRequiredViewAsType(source, R.id.tv_seller, "field 'tv_seller'", TextView.class);
    target.tv_create_user = Utils.findRequiredViewAsType(source, R.id.tv_create_user, "field 'tv_create_user'", TextView.class);
    target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
    target.tv_product_type = Utils.findRequiredViewAsType(source, cn.evretra.android.saas.sales.R.id.tv_product_type, "field 'tv_product_type'", TextView.class);
    target.tv_batch = Utils.findRequiredViewAsType(source, R.id.tv_batch, "field 'tv_batch'", TextView.class);
    target.tv_begin_date = Utils.findRequiredViewAsType(source, R.id.tv_begin_date, "field 'tv_begin_date'", TextView.class);
    target.tv_end_date = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tv_end_date'", TextView.class);
    target.tv_level = Utils.findRequiredViewAsType(source, cn.evretra.android.saas.sales.R.id.tv_level, "field 'tv_level'", TextView.class);
    // A DebouncingOnClickListener drops clicks that arrive too soon after the previous one, so a
    // fast double tap does not launch a picker twice. Every row calls the same onClick, which
    // tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.vg_customer, "method 'onClick'");
    viewCustomer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_warehouse, "method 'onClick'");
    viewWarehouse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_product, "method 'onClick'");
    viewProduct = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_category, "method 'onClick'");
    viewCategory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, cn.evretra.android.saas.sales.R.id.vg_product_type, "method 'onClick'");
    viewProductType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_batch, "method 'onClick'");
    viewBatch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_create_user, "method 'onClick'");
    viewCreateUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_begin_date, "method 'onClick'");
    viewBeginDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_end_date, "method 'onClick'");
    viewEndDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear, "method 'onClick'");
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Confirm and clear use the same forwarding as the picker rows, so their logic lives entirely
    // in the activity's onClick.
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onClick'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, cn.evretra.android.saas.sales.R.id.vg_supply, "method 'onClick'");
    viewSupply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_seller, "method 'onClick'");
    viewSeller = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The level row is bound like the others, and the activity's onClick itself checks that a
    // product has been chosen.
    view = Utils.findRequiredView(source, cn.evretra.android.saas.sales.R.id.vg_level, "method 'onClick'");
    viewLevel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied into a local and the field is nulled first, so a repeated call throws
    // IllegalStateException before it touches any cleared field.
    SaleSummaryProductDetailSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity's view fields are null, so no code running after
    // onDestroy may use them.
    target.et_order_no = null;
    target.et_trace_no = null;
    target.tv_customer = null;
    target.tv_warehouse = null;
    target.tv_product = null;
    target.tv_supply = null;
    target.tv_seller = null;
    target.tv_create_user = null;
    target.tv_category = null;
    target.tv_product_type = null;
    target.tv_batch = null;
    target.tv_begin_date = null;
    target.tv_end_date = null;
    target.tv_level = null;

    // Each listener holds the activity through the captured target, and removing it drops that
    // link from the row view; the field is then nulled as well.
    viewCustomer.setOnClickListener(null);
    viewCustomer = null;
    viewWarehouse.setOnClickListener(null);
    viewWarehouse = null;
    viewProduct.setOnClickListener(null);
    viewProduct = null;
    viewCategory.setOnClickListener(null);
    viewCategory = null;
    viewProductType.setOnClickListener(null);
    viewProductType = null;
    viewBatch.setOnClickListener(null);
    viewBatch = null;
    viewCreateUser.setOnClickListener(null);
    viewCreateUser = null;
    viewBeginDate.setOnClickListener(null);
    viewBeginDate = null;
    viewEndDate.setOnClickListener(null);
    viewEndDate = null;
    viewClear.setOnClickListener(null);
    viewClear = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewSupply.setOnClickListener(null);
    viewSupply = null;
    viewSeller.setOnClickListener(null);
    viewSeller = null;
    viewLevel.setOnClickListener(null);
    viewLevel = null;
  }
}
