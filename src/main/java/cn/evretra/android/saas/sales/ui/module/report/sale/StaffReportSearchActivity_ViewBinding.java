/*
 * Binds the search screen's views to a StaffReportSearchActivity. Four text fields are looked up
 * and assigned onto the activity, and six clickable views are all routed to the activity's single
 * onClick, which must tell them apart by the clicked view's id. The constructor does every lookup
 * and listener hookup. unbind reverses it exactly once, and after that the binding cannot be
 * reused.
 */
package cn.evretra.android.saas.sales.ui.module.report.sale;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.iyuhu.trade.erp.R;

public class StaffReportSearchActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind and null afterwards, which is how a second unbind call is detected.
     */
    private StaffReportSearchActivity target;

    /**
     * Kept so that unbind can detach the listener from each clickable view.
     */
    private View vgSellerView;
    private View vgWarehouseView;
    private View vgBeginDateView;
    private View vgEndDateView;
    private View clearView;
    private View confirmView;

    /**
     * Binds against the window's decor view, so every id is searched across the whole activity
     * layout; the activity's content must already be set or the lookups fail.
     */
    public StaffReportSearchActivity_ViewBinding(StaffReportSearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public StaffReportSearchActivity_ViewBinding(final StaffReportSearchActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not a TextView; the quoted text
        // only labels the failing binding in that error.
        target.tv_seller = Utils.findRequiredViewAsType(source, R.id.tv_seller, "field 'tv_seller'", TextView.class);
        target.tv_warehouse = Utils.findRequiredViewAsType(source, R.id.tv_warehouse, "field 'tv_warehouse'", TextView.class);
        target.tv_begin_date = Utils.findRequiredViewAsType(source, R.id.tv_begin_date, "field 'tv_begin_date'", TextView.class);
        target.tv_end_date = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tv_end_date'", TextView.class);

        vgSellerView = Utils.findRequiredView(source, R.id.vg_seller, "method 'onClick'");
        // The debouncing listener ignores further clicks that arrive before it re-enables itself,
        // so a quick double tap does not call onClick twice.
        vgSellerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        vgWarehouseView = Utils.findRequiredView(source, R.id.vg_warehouse, "method 'onClick'");
        vgWarehouseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        vgBeginDateView = Utils.findRequiredView(source, R.id.vg_begin_date, "method 'onClick'");
        vgBeginDateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        vgEndDateView = Utils.findRequiredView(source, R.id.vg_end_date, "method 'onClick'");
        vgEndDateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        clearView = Utils.findRequiredView(source, R.id.clear, "method 'onClick'");
        clearView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        confirmView = Utils.findRequiredView(source, R.id.confirm, "method 'onClick'");
        confirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        StaffReportSearchActivity target = this.target;
        // A second unbind fails fast instead of silently nulling fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_seller = null;
        target.tv_warehouse = null;
        target.tv_begin_date = null;
        target.tv_end_date = null;

        // Listeners are removed before the references are dropped, so the views no longer hold
        // callbacks into the activity.
        vgSellerView.setOnClickListener(null);
        vgSellerView = null;
        vgWarehouseView.setOnClickListener(null);
        vgWarehouseView = null;
        vgBeginDateView.setOnClickListener(null);
        vgBeginDateView = null;
        vgEndDateView.setOnClickListener(null);
        vgEndDateView = null;
        clearView.setOnClickListener(null);
        clearView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
