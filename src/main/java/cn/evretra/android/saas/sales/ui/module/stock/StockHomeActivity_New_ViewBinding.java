/*
 * Binds twelve views of the stock home layout into the activity's fields when constructed, and
 * sets them all back to null on unbind. The one-argument constructor searches the activity
 * window's decor view, and the two-argument one searches any root it is given. Every lookup is
 * required, so a missing id or a widget of the wrong class fails during construction, with the
 * quoted field name in the message. unbind works once, because a second call finds target already
 * null and throws.
 */
package cn.evretra.android.saas.sales.ui.module.stock;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iyuhu.trade.erp.R;

public class StockHomeActivity_New_ViewBinding implements Unbinder {
  private StockHomeActivity_New target;

  public StockHomeActivity_New_ViewBinding(StockHomeActivity_New target) {
    // Uses the whole window as the search root, so the views must already be inflated, which means
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  public StockHomeActivity_New_ViewBinding(StockHomeActivity_New target, View source) {
    this.target = target;

    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.tv_filter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tv_filter'", TextView.class);
    // view_line is only a plain View, so no cast or type check happens for it.
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
    // From here on most ids come from the sales module's R, written out in full. et_search,
    // tv_filter, view_line, ll_batch and cb_batch resolve through the imported R instead.
    target.tv_type_count = Utils.findRequiredViewAsType(source, cn.evretra.android.saas.sales.R.id.tv_type_count, "field 'tv_type_count'", TextView.class);
    target.tv_stock_count_title = Utils.findRequiredViewAsType(source, cn.evretra.android.saas.sales.R.id.tv_stock_count_title, "field 'tv_stock_count_title'", TextView.class);
    target.tv_stock_count = Utils.findRequiredViewAsType(source, cn.evretra.android.saas.sales.R.id.tv_stock_count, "field 'tv_stock_count'", TextView.class);
    target.tv_stock_price = Utils.findRequiredViewAsType(source, cn.evretra.android.saas.sales.R.id.tv_stock_price, "field 'tv_stock_price'", TextView.class);
    target.cb_cat = Utils.findRequiredViewAsType(source, cn.evretra.android.saas.sales.R.id.cb_cat, "field 'cb_cat'", CheckBox.class);
    target.cb_product_type = Utils.findRequiredViewAsType(source, cn.evretra.android.saas.sales.R.id.cb_product_type, "field 'cb_product_type'", CheckBox.class);
    target.cb_warehouse = Utils.findRequiredViewAsType(source, cn.evretra.android.saas.sales.R.id.cb_warehouse, "field 'cb_warehouse'", CheckBox.class);
    // ll_batch must be a RelativeLayout in the layout, or the typed lookup throws.
    target.ll_batch = Utils.findRequiredViewAsType(source, R.id.ll_batch, "field 'll_batch'", RelativeLayout.class);
    target.cb_batch = Utils.findRequiredViewAsType(source, R.id.cb_batch, "field 'cb_batch'", CheckBox.class);
  }

  @Override
  public void unbind() {
    StockHomeActivity_New target = this.target;
    // Guards against a second unbind. Clearing target first makes any later call reach this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_search = null;
    target.tv_filter = null;
    target.view_line = null;
    target.tv_type_count = null;
    target.tv_stock_count_title = null;
    target.tv_stock_count = null;
    target.tv_stock_price = null;
    target.cb_cat = null;
    target.cb_product_type = null;
    target.cb_warehouse = null;
    target.ll_batch = null;
    target.cb_batch = null;
  }
}
