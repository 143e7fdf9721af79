/*
 * Connects ProductTypeSelectActivity's four option TextViews to their fields and routes each one's
 * taps to the activity's onClick. Each view is both a field and a click target. It is found once,
 * cast to TextView, and stored twice: on the activity for display, and here so unbind can detach
 * its listener. unbind nulls both sets of references and can run only once.
 */
package cn.evretra.android.saas.sales.ui.module.report.sale;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evretra.android.saas.sales.R;

public class ProductTypeSelectActivity_ViewBinding implements Unbinder {
  private ProductTypeSelectActivity target;

  private View viewType0;

  private View viewType1;

  private View viewType2;

  private View viewType3;

  public ProductTypeSelectActivity_ViewBinding(ProductTypeSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The anonymous listeners capture target and keep calling the activity until unbind removes
   * them.
   */
  public ProductTypeSelectActivity_ViewBinding(final ProductTypeSelectActivity target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view that isn't a TextView, throws at bind time with a message naming
    // both the field and the method.
    view = Utils.findRequiredView(source, R.id.tv_type_0, "field 'tv_type_0' and method 'onClick'");
    target.tv_type_0 = Utils.castView(view, R.id.tv_type_0, "field 'tv_type_0'", TextView.class);
    viewType0 = view;
    // Debouncing keeps a quick double tap from calling onClick twice, which would run setResult
    // and finish a second time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_type_1, "field 'tv_type_1' and method 'onClick'");
    target.tv_type_1 = Utils.castView(view, R.id.tv_type_1, "field 'tv_type_1'", TextView.class);
    viewType1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_type_2, "field 'tv_type_2' and method 'onClick'");
    target.tv_type_2 = Utils.castView(view, R.id.tv_type_2, "field 'tv_type_2'", TextView.class);
    viewType2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_type_3, "field 'tv_type_3' and method 'onClick'");
    target.tv_type_3 = Utils.castView(view, R.id.tv_type_3, "field 'tv_type_3'", TextView.class);
    viewType3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ProductTypeSelectActivity target = this.target;
    // A null target means unbind already ran, and repeating it throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_type_0 = null;
    target.tv_type_1 = null;
    target.tv_type_2 = null;
    target.tv_type_3 = null;

    // Clearing the listeners stops the views from holding the activity after it is destroyed.
    viewType0.setOnClickListener(null);
    viewType0 = null;
    viewType1.setOnClickListener(null);
    viewType1 = null;
    viewType2.setOnClickListener(null);
    viewType2 = null;
    viewType3.setOnClickListener(null);
    viewType3 = null;
  }
}
