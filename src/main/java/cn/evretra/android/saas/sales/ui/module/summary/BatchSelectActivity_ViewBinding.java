/*
 * Looks up BatchSelectActivity's search box from the window's decor view, or from a root it is
 * given, and assigns it to et_search. Construction fails if the id is missing or the view is not
 * an EditText. unbind nulls the field, and a second call throws.
 */
package cn.evretra.android.saas.sales.ui.module.summary;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iyuhu.trade.erp.R;

public class BatchSelectActivity_ViewBinding implements Unbinder {
  private BatchSelectActivity target;

  public BatchSelectActivity_ViewBinding(BatchSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BatchSelectActivity_ViewBinding(BatchSelectActivity target, View source) {
    this.target = target;

    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
  }

  @Override
  public void unbind() {
    BatchSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_search = null;
  }
}
