/*
 * Connects GoodReportSearchActivity's fields and click handler to the views of its layout, the way
 * ButterKnife.bind does at runtime. The constructor looks up each required view and assigns the
 * eight display fields. It also routes taps on the nine clickable rows and buttons to the
 * activity's single onClick, which tells them apart by view id. The clickable views are kept in
 * fields so that unbind can detach their listeners and null every reference. After unbind the
 * binding can't be used again.
 */
package cn.evretra.android.saas.sales.ui.module.report.sale;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.iyuhu.trade.erp.R;

public class GoodReportSearchActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null here marks the binding as already cleared.
   */
  private GoodReportSearchActivity target;

  /**
   * Kept only so unbind can remove the click listener the constructor set.
   */
  private View viewVgCustomer;

  private View viewVgWarehouse;

  private View viewVgProduct;

  private View viewVgCategory;

  private View viewVgProductType;

  private View viewVgBeginDate;

  private View viewVgEndDate;

  private View viewClear;

  private View viewConfirm;

  /**
   * Without an explicit root, lookups search the whole window through its decor view, so
   * setContentView must run before binding.
   */
  public GoodReportSearchActivity_ViewBinding(GoodReportSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GoodReportSearchActivity_ViewBinding(GoodReportSearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the field when the id is missing from
    // the layout, and castView throws when the view has the wrong type. A layout change therefore
    // fails at bind time instead of later through a null field.
    view = Utils.findRequiredView(source, R.id.tv_customer, "field 'tv_customer'");
    target.tv_customer = Utils.castView(view, R.id.tv_customer, "field 'tv_customer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_warehouse, "field 'tv_warehouse'");
    target.tv_warehouse = Utils.castView(view, R.id.tv_warehouse, "field 'tv_warehouse'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_product, "field 'tv_product'");
    target.tv_product = Utils.castView(view, R.id.tv_product, "field 'tv_product'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_category, "field 'tv_category'");
    target.tv_category = Utils.castView(view, R.id.tv_category, "field 'tv_category'", TextView.class);
    // These two ids come from the app's own R while the rest use the imported R. Both sets must
    // name views in the inflated layout.
    view = Utils.findRequiredView(source, cn.evretra.android.saas.sales.R.id.tv_product_type, "field 'tv_product_type'");
    target.tv_product_type = Utils.castView(view, cn.evretra.android.saas.sales.R.id.tv_product_type, "field 'tv_product_type'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_begin_date, "field 'tv_begin_date'");
    target.tv_begin_date = Utils.castView(view, R.id.tv_begin_date, "field 'tv_begin_date'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_end_date, "field 'tv_end_date'");
    target.tv_end_date = Utils.castView(view, R.id.tv_end_date, "field 'tv_end_date'", TextView.class);
    view = Utils.findRequiredView(source, cn.evretra.android.saas.sales.R.id.sv_sort_by_level, "field 'sv_sort_by_level'");
    target.sv_sort_by_level = Utils.castView(view, cn.evretra.android.saas.sales.R.id.sv_sort_by_level, "field 'sv_sort_by_level'", Switch.class);
    // Click-only views aren't stored on the activity. The description string names the onClick
    // method in any lookup error.
    view = Utils.findRequiredView(source, R.id.vg_customer, "method 'onClick'");
    viewVgCustomer = view;
    // DebouncingOnClickListener drops a tap that arrives before an earlier one has been handled,
    // so a quick double tap can't open a picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_warehouse, "method 'onClick'");
    viewVgWarehouse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_product, "method 'onClick'");
    viewVgProduct = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_category, "method 'onClick'");
    viewVgCategory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, cn.evretra.android.saas.sales.R.id.vg_product_type, "method 'onClick'");
    viewVgProductType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_begin_date, "method 'onClick'");
    viewVgBeginDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_end_date, "method 'onClick'");
    viewVgEndDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear, "method 'onClick'");
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onClick'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GoodReportSearchActivity target = this.target;
    // A second unbind throws rather than failing quietly on views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's view references. Any code that touches them after
    // onDestroy will see null.
    target.tv_customer = null;
    target.tv_warehouse = null;
    target.tv_product = null;
    target.tv_category = null;
    target.tv_product_type = null;
    target.tv_begin_date = null;
    target.tv_end_date = null;
    target.sv_sort_by_level = null;

    // Removing each listener cuts the link from the views back to the activity, which the
    // anonymous listeners hold.
    viewVgCustomer.setOnClickListener(null);
    viewVgCustomer = null;
    viewVgWarehouse.setOnClickListener(null);
    viewVgWarehouse = null;
    viewVgProduct.setOnClickListener(null);
    viewVgProduct = null;
    viewVgCategory.setOnClickListener(null);
    viewVgCategory = null;
    viewVgProductType.setOnClickListener(null);
    viewVgProductType = null;
    viewVgBeginDate.setOnClickListener(null);
    viewVgBeginDate = null;
    viewVgEndDate.setOnClickListener(null);
    viewVgEndDate = null;
    viewClear.setOnClickListener(null);
    viewClear = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
