/*
 * Connects the search screen's layout to its code: it finds the five labels and the seven tappable
 * views, and sends every tap to the activity's single onClick method. It keeps each clickable view
 * so that unbind can remove the listeners later. ButterKnife.bind in the activity's onCreate
 * builds this object, and onDestroy calls its unbind.
 */
package cn.evretra.android.saas.sales.ui.module.report.sale;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.iyuhu.trade.erp.R;

public class CustomReportSearchActivity_ViewBinding implements Unbinder {
	/**
	 * Cleared by unbind, which is how a second unbind call is detected.
	 */
	private CustomReportSearchActivity target;

	private View viewCustomer;
	private View viewCustomerType;
	private View viewWarehouse;
	private View viewBeginDate;
	private View viewEndDate;
	private View viewClear;
	private View viewConfirm;

	/**
	 * Searches the whole window from its decor view, so the layout must already be set when this
	 * runs.
	 */
	public CustomReportSearchActivity_ViewBinding(CustomReportSearchActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public CustomReportSearchActivity_ViewBinding(final CustomReportSearchActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredViewAsType fails at bind time when the id is absent from the layout or holds
		// a view of another type; the quoted text names the field in that error.
		target.tv_customer = Utils.findRequiredViewAsType(source, R.id.tv_customer, "field 'tv_customer'", TextView.class);
		target.tv_customer_type = Utils.findRequiredViewAsType(source, R.id.tv_customer_type, "field 'tv_customer_type'", TextView.class);
		target.tv_warehouse = Utils.findRequiredViewAsType(source, R.id.tv_warehouse, "field 'tv_warehouse'", TextView.class);
		target.tv_begin_date = Utils.findRequiredViewAsType(source, R.id.tv_begin_date, "field 'tv_begin_date'", TextView.class);
		target.tv_end_date = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tv_end_date'", TextView.class);
		// All seven tappable views share one reusable local and are told apart only by view id
		// inside onClick.
		view = Utils.findRequiredView(source, R.id.vg_customer, "method 'onClick'");
		viewCustomer = view;
		// The debouncing listener drops rapid repeat taps, so a double tap does not open a picker
		// twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.vg_customer_type, "method 'onClick'");
		viewCustomerType = view;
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
		// The clear and confirm buttons go through the same onClick path as the picker rows.
		view = Utils.findRequiredView(source, R.id.clear, "method 'onClick'");
		viewClear = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.confirm, "method 'onClick'");
		viewConfirm = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind() {
		CustomReportSearchActivity target = this.target;
		// A second call throws instead of running on references that are already null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tv_customer = null;
		target.tv_customer_type = null;
		target.tv_warehouse = null;
		target.tv_begin_date = null;
		target.tv_end_date = null;

		// Each listener is removed before its field is nulled, so the views no longer hold the
		// activity through these listeners.
		viewCustomer.setOnClickListener(null);
		viewCustomer = null;
		viewCustomerType.setOnClickListener(null);
		viewCustomerType = null;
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
