/*
 * Binds the sales detail screen's views to fields on a SalesDetailActivity and sends clicks on
 * seven views to that activity's onClick. The constructor looks up each view by resource id under
 * a root view, checks its type, and writes it to the matching field. It also stores each clickable
 * view in a private field. unbind reverses this: it nulls every bound field on the activity, then
 * removes the click listeners from the stored views. Bind once, after the layout is inflated;
 * unbind at most once, because a second call throws.
 */
package cn.evretra.android.saas.sales.ui.module.order;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.ui.view.NoteInputView;
import cn.evretra.android.saas.sales.ui.view.roundview.RoundLinearLayout;
import cn.evretra.android.saas.sales.ui.view.roundview.RoundTextView;

/**
 * Holds the bound activity and the clickable views between binding and unbind, so unbind can undo
 * exactly what the constructor set.
 */
public class SalesDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set for the whole life of the binding and cleared first in unbind. Null means the bindings are
   * gone, and unbind uses that to reject a second call.
   */
  private SalesDetailActivity target;

  /**
   * Kept only so unbind can detach the click listener. The activity's llBox field holds the same
   * view, but unbind has already nulled that field by the time it clears listeners.
   */
  private View boxView;

  /**
   * Same role as boxView, for the ll_advance_charge view.
   */
  private View advanceChargeView;

  /**
   * Same role as boxView, for the ll_floor view.
   */
  private View floorView;

  /**
   * Same role as boxView, for the ll_account view.
   */
  private View accountView;

  /**
   * Same role as boxView, for the tv_operate view.
   */
  private View operateView;

  /**
   * Same role as boxView, for the img_modify_fee view.
   */
  private View modifyFeeView;

  /**
   * Has no matching field on the activity. tv_fee_tip is bound only for clicks, so this is the
   * sole reference unbind has to it.
   */
  private View feeTipView;

  /**
   * Binds against the whole window. Call it only after the activity's content view is set;
   * otherwise the required lookups below find nothing and throw.
   */
  public SalesDetailActivity_ViewBinding(SalesDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Looks up every view under source and assigns it to the activity. The first missing id or wrong
   * class throws, which stops the binding partway and leaves the fields before it already set. The
   * quoted descriptions only name the failing field or method in that error message.
   */
  public SalesDetailActivity_ViewBinding(final SalesDetailActivity target, View source) {
    this.target = target;

    // Reused for each view that is both a field and a click target, so the same instance can be
    // cast, stored and given a listener.
    View view;
    // findRequiredViewAsType does the lookup and the type check in one call. It fails if
    // rcy_product is absent from the layout or is not a RecyclerView.
    target.rcyProduct = Utils.findRequiredViewAsType(source, R.id.rcy_product, "field 'rcyProduct'", RecyclerView.class);
    target.tvBoxNumber = Utils.findRequiredViewAsType(source, R.id.tv_box_number, "field 'tvBoxNumber'", TextView.class);
    target.tvBoxAmount = Utils.findRequiredViewAsType(source, R.id.tv_box_amount, "field 'tvBoxAmount'", TextView.class);
    // Click targets are fetched as plain Views first and then cast. The uncast view is what gets
    // stored for unbind, and the description names both the field and the onClick method, so
    // either use can be traced in an error.
    view = Utils.findRequiredView(source, R.id.ll_box, "field 'llBox' and method 'onClick'");
    target.llBox = Utils.castView(view, R.id.ll_box, "field 'llBox'", LinearLayout.class);
    // Without this reference, unbind could not reach the view to remove its listener.
    boxView = view;
    // A debouncing listener drops a click that arrives before the listener re-enables itself on
    // the main thread. A fast double tap on llBox therefore reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every click target here calls the same target.onClick(v). The activity must tell them
        // apart by v's id, so a newly added click target needs a branch there.
        target.onClick(v);
      }
    });
    target.tvAdvancesCharge = Utils.findRequiredViewAsType(source, R.id.tv_advances_charge, "field 'tvAdvancesCharge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_advance_charge, "field 'llAdvanceCharge' and method 'onClick'");
    target.llAdvanceCharge = Utils.castView(view, R.id.ll_advance_charge, "field 'llAdvanceCharge'", LinearLayout.class);
    advanceChargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Field-only binding: llSettingAttr gets no listener here, so any click handling for it must
    // be set up elsewhere.
    target.llSettingAttr = Utils.findRequiredViewAsType(source, R.id.ll_setting_attr, "field 'llSettingAttr'", LinearLayout.class);
    target.tvPayableTotalAmount = Utils.findRequiredViewAsType(source, R.id.tv_payable_total_amount, "field 'tvPayableTotalAmount'", TextView.class);
    target.tv_floor_label = Utils.findRequiredViewAsType(source, R.id.tv_floor_label, "field 'tv_floor_label'", TextView.class);
    target.tvFloorAmount = Utils.findRequiredViewAsType(source, R.id.tv_floor_amount, "field 'tvFloorAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_floor, "field 'llFloor' and method 'onClick'");
    // The cast requires ll_floor to be declared in the layout as a RoundLinearLayout. A plain
    // LinearLayout there makes castView throw even though the id exists.
    target.llFloor = Utils.castView(view, R.id.ll_floor, "field 'llFloor'", RoundLinearLayout.class);
    floorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_account_label = Utils.findRequiredViewAsType(source, R.id.tv_account_label, "field 'tv_account_label'", TextView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_account, "field 'llAccount' and method 'onClick'");
    // Same cast rule as llFloor: ll_account must inflate as a RoundLinearLayout.
    target.llAccount = Utils.castView(view, R.id.ll_account, "field 'llAccount'", RoundLinearLayout.class);
    accountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The operate button must be a RoundTextView in the layout. Its taps also go to
    // target.onClick.
    view = Utils.findRequiredView(source, R.id.tv_operate, "field 'tvOperate' and method 'onClick'");
    target.tvOperate = Utils.castView(view, R.id.tv_operate, "field 'tvOperate'", RoundTextView.class);
    operateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // NoteInputView is a custom view, so the layout must declare that exact class for the type
    // check to pass.
    target.noteInputView = Utils.findRequiredViewAsType(source, R.id.note_input_view, "field 'noteInputView'", NoteInputView.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.rlAmountPop = Utils.findRequiredViewAsType(source, R.id.rl_amount_pop, "field 'rlAmountPop'", RelativeLayout.class);
    target.tvAmountPopType = Utils.findRequiredViewAsType(source, R.id.tv_amount_pop_type, "field 'tvAmountPopType'", TextView.class);
    target.rcyAmountPop = Utils.findRequiredViewAsType(source, R.id.rcy_amount_pop, "field 'rcyAmountPop'", RecyclerView.class);
    target.ivAmountPopClose = Utils.findRequiredViewAsType(source, R.id.iv_amount_pop_close, "field 'ivAmountPopClose'", ImageView.class);
    // Bound with findRequiredView and no class, so any View type is accepted. Only the id has to
    // exist.
    target.viewSalesFee = Utils.findRequiredView(source, R.id.view_sales_fee, "field 'viewSalesFee'");
    target.llSalesFee = Utils.findRequiredViewAsType(source, R.id.ll_sales_fee, "field 'llSalesFee'", LinearLayout.class);
    target.tvSaleFeeAmount = Utils.findRequiredViewAsType(source, R.id.tv_sale_fee_amount, "field 'tvSaleFeeAmount'", TextView.class);
    // The modify-fee icon is both a field and a click target. The cast checks that it is an
    // ImageView before the listener is attached.
    view = Utils.findRequiredView(source, R.id.img_modify_fee, "field 'imgModifyFee' and method 'onClick'");
    target.imgModifyFee = Utils.castView(view, R.id.img_modify_fee, "field 'imgModifyFee'", ImageView.class);
    modifyFeeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTotalAmountOtherOne = Utils.findRequiredViewAsType(source, R.id.tv_total_amount_other_one, "field 'tvTotalAmountOtherOne'", TextView.class);
    target.llBottomTotalAmount = Utils.findRequiredViewAsType(source, R.id.ll_bottom_total_amount, "field 'llBottomTotalAmount'", LinearLayout.class);
    // The field name spells "Acount" while the id is ll_account_received_amount. The quoted
    // description follows the field name, so error messages show that spelling.
    target.llAcountReceivedAmount = Utils.findRequiredViewAsType(source, R.id.ll_account_received_amount, "field 'llAcountReceivedAmount'", LinearLayout.class);
    target.tvAccountReceivedAmount = Utils.findRequiredViewAsType(source, R.id.tv_account_received_amount, "field 'tvAccountReceivedAmount'", TextView.class);
    target.view_line_product = Utils.findRequiredView(source, R.id.view_line_product, "field 'view_line_product'");
    target.vg_product_detail = Utils.findRequiredViewAsType(source, R.id.vg_product_detail, "field 'vg_product_detail'", LinearLayout.class);
    // The edit and no-edit containers must all inflate as RoundLinearLayout, or binding fails
    // here.
    target.ll_no_edit_one = Utils.findRequiredViewAsType(source, R.id.ll_no_edit_one, "field 'll_no_edit_one'", RoundLinearLayout.class);
    target.ll_edit_one = Utils.findRequiredViewAsType(source, R.id.ll_edit_one, "field 'll_edit_one'", RoundLinearLayout.class);
    target.ll_no_edit_two = Utils.findRequiredViewAsType(source, R.id.ll_no_edit_two, "field 'll_no_edit_two'", RoundLinearLayout.class);
    target.ll_edit_two = Utils.findRequiredViewAsType(source, R.id.ll_edit_two, "field 'll_edit_two'", RoundLinearLayout.class);
    target.tv_customer_name_normal = Utils.findRequiredViewAsType(source, R.id.tv_customer_name_normal, "field 'tv_customer_name_normal'", TextView.class);
    target.tv_warehouse_name_normal = Utils.findRequiredViewAsType(source, R.id.tv_warehouse_name_normal, "field 'tv_warehouse_name_normal'", TextView.class);
    target.ll_seller_normal = Utils.findRequiredViewAsType(source, R.id.ll_seller_normal, "field 'll_seller_normal'", LinearLayout.class);
    target.tv_seller_normal = Utils.findRequiredViewAsType(source, R.id.tv_seller_normal, "field 'tv_seller_normal'", TextView.class);
    target.ll_delivery_man_normal = Utils.findRequiredViewAsType(source, R.id.ll_delivery_man_normal, "field 'll_delivery_man_normal'", LinearLayout.class);
    target.tv_delivery_man_normal = Utils.findRequiredViewAsType(source, R.id.tv_delivery_man_normal, "field 'tv_delivery_man_normal'", TextView.class);
    target.ll_delivery_status_normal = Utils.findRequiredViewAsType(source, R.id.ll_delivery_status_normal, "field 'll_delivery_status_normal'", LinearLayout.class);
    target.tv_delivery_status_normal = Utils.findRequiredViewAsType(source, R.id.tv_delivery_status_normal, "field 'tv_delivery_status_normal'", TextView.class);
    target.tv_date_normal = Utils.findRequiredViewAsType(source, R.id.tv_date_normal, "field 'tv_date_normal'", TextView.class);
    target.tv_payment_time_normal = Utils.findRequiredViewAsType(source, R.id.tv_payment_time_normal, "field 'tv_payment_time_normal'", TextView.class);
    // The header icons are bound as fields only. None of them gets a listener in this class, so
    // their click behaviour must be set up outside it.
    target.img_back = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'img_back'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.img_share = Utils.findRequiredViewAsType(source, R.id.img_share, "field 'img_share'", ImageView.class);
    target.img_print = Utils.findRequiredViewAsType(source, R.id.img_print, "field 'img_print'", ImageView.class);
    target.img_more = Utils.findRequiredViewAsType(source, R.id.img_more, "field 'img_more'", ImageView.class);
    // These four are untyped View bindings like viewSalesFee: any view class passes as long as the
    // id exists.
    target.view_info = Utils.findRequiredView(source, R.id.view_info, "field 'view_info'");
    target.view_head = Utils.findRequiredView(source, R.id.view_head, "field 'view_head'");
    target.view_status1 = Utils.findRequiredView(source, R.id.view_status1, "field 'view_status1'");
    target.view_status2 = Utils.findRequiredView(source, R.id.view_status2, "field 'view_status2'");
    // The type check uses the support-library NestedScrollView. A layout using another scroll view
    // class with this id would fail the cast.
    target.nsv_view = Utils.findRequiredViewAsType(source, R.id.nsv_view, "field 'nsv_view'", NestedScrollView.class);
    target.view_share_bg = Utils.findRequiredView(source, R.id.view_share_bg, "field 'view_share_bg'");
    target.tv_custom_name = Utils.findRequiredViewAsType(source, R.id.tv_custom_name, "field 'tv_custom_name'", TextView.class);
    target.tv_amount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tv_amount'", TextView.class);
    target.tv_tdate = Utils.findRequiredViewAsType(source, R.id.tv_tdate, "field 'tv_tdate'", TextView.class);
    target.ll_driver_info = Utils.findRequiredViewAsType(source, R.id.ll_driver_info, "field 'll_driver_info'", LinearLayout.class);
    // The car number, driver name and driver phone inputs are typed as EditText. Their TextView
    // counterparts further down (tv_car_number, tv_driver_name, tv_driver_mobile) are separate
    // views with their own ids.
    target.et_car_number = Utils.findRequiredViewAsType(source, R.id.et_car_number, "field 'et_car_number'", EditText.class);
    target.tv_car_type = Utils.findRequiredViewAsType(source, R.id.tv_car_type, "field 'tv_car_type'", TextView.class);
    target.et_driver_name = Utils.findRequiredViewAsType(source, R.id.et_driver_name, "field 'et_driver_name'", EditText.class);
    target.et_driver_phone = Utils.findRequiredViewAsType(source, R.id.et_driver_phone, "field 'et_driver_phone'", EditText.class);
    target.ll_driver_info2 = Utils.findRequiredViewAsType(source, R.id.ll_driver_info2, "field 'll_driver_info2'", LinearLayout.class);
    target.tv_car_number = Utils.findRequiredViewAsType(source, R.id.tv_car_number, "field 'tv_car_number'", TextView.class);
    target.tv_car_type2 = Utils.findRequiredViewAsType(source, R.id.tv_car_type2, "field 'tv_car_type2'", TextView.class);
    target.tv_driver_name = Utils.findRequiredViewAsType(source, R.id.tv_driver_name, "field 'tv_driver_name'", TextView.class);
    target.tv_driver_mobile = Utils.findRequiredViewAsType(source, R.id.tv_driver_mobile, "field 'tv_driver_mobile'", TextView.class);
    target.ll_car_type = Utils.findRequiredViewAsType(source, R.id.ll_car_type, "field 'll_car_type'", LinearLayout.class);
    target.ll_delivery_type = Utils.findRequiredViewAsType(source, R.id.ll_delivery_type, "field 'll_delivery_type'", LinearLayout.class);
    target.tv_delivery_type = Utils.findRequiredViewAsType(source, R.id.tv_delivery_type, "field 'tv_delivery_type'", TextView.class);
    target.ll_delivery_type1 = Utils.findRequiredViewAsType(source, R.id.ll_delivery_type1, "field 'll_delivery_type1'", LinearLayout.class);
    target.ll_park_info = Utils.findRequiredViewAsType(source, R.id.ll_park_info, "field 'll_park_info'", LinearLayout.class);
    target.tv_park_name = Utils.findRequiredViewAsType(source, R.id.tv_park_name, "field 'tv_park_name'", TextView.class);
    target.tv_park_address = Utils.findRequiredViewAsType(source, R.id.tv_park_address, "field 'tv_park_address'", TextView.class);
    target.tv_delivery_type2 = Utils.findRequiredViewAsType(source, R.id.tv_delivery_type2, "field 'tv_delivery_type2'", TextView.class);
    // These no-edit containers and the second park name and address views are distinct ids from
    // the editable set above. Both sets must exist in the layout at the same time.
    target.ll_delivery_type1_noedit = Utils.findRequiredViewAsType(source, R.id.ll_delivery_type1_noedit, "field 'll_delivery_type1_noedit'", LinearLayout.class);
    target.ll_park_info_noedit = Utils.findRequiredViewAsType(source, R.id.ll_park_info_noedit, "field 'll_park_info_noedit'", LinearLayout.class);
    target.tv_park_name2 = Utils.findRequiredViewAsType(source, R.id.tv_park_name2, "field 'tv_park_name2'", TextView.class);
    target.tv_park_address2 = Utils.findRequiredViewAsType(source, R.id.tv_park_address2, "field 'tv_park_address2'", TextView.class);
    target.ll_apply_no = Utils.findRequiredViewAsType(source, R.id.ll_apply_no, "field 'll_apply_no'", LinearLayout.class);
    target.tv_apply_no = Utils.findRequiredViewAsType(source, R.id.tv_apply_no, "field 'tv_apply_no'", TextView.class);
    // The description mentions only the method because no activity field receives this view.
    // feeTipView is its only holder.
    view = Utils.findRequiredView(source, R.id.tv_fee_tip, "method 'onClick'");
    feeTipView = view;
    // Same debounced routing as the other click targets, so tv_fee_tip clicks also arrive in
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Releases the activity's view references and click listeners. After it returns, the activity's
   * bound fields are null, so code that runs later, such as a delayed callback, must not read
   * them.
   */
  @Override
  public void unbind() {
    SalesDetailActivity target = this.target;
    // Guards against a double unbind. The second call finds target already null and throws instead
    // of calling setOnClickListener on views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work. If something below throws, the binding still counts as
    // unbound and will not run again.
    this.target = null;

    // Nulling each field drops the activity's hold on the view tree. The list must match the
    // constructor's assignments, or a field left out keeps its view alive.
    target.rcyProduct = null;
    target.tvBoxNumber = null;
    target.tvBoxAmount = null;
    target.llBox = null;
    target.tvAdvancesCharge = null;
    target.llAdvanceCharge = null;
    target.llSettingAttr = null;
    target.tvPayableTotalAmount = null;
    target.tv_floor_label = null;
    target.tvFloorAmount = null;
    target.llFloor = null;
    target.tv_account_label = null;
    target.tvAccount = null;
    target.llAccount = null;
    target.tvOperate = null;
    target.noteInputView = null;
    target.llBottom = null;
    target.rlAmountPop = null;
    target.tvAmountPopType = null;
    target.rcyAmountPop = null;
    target.ivAmountPopClose = null;
    target.viewSalesFee = null;
    target.llSalesFee = null;
    target.tvSaleFeeAmount = null;
    target.imgModifyFee = null;
    target.tvTotalAmountOtherOne = null;
    target.llBottomTotalAmount = null;
    target.llAcountReceivedAmount = null;
    target.tvAccountReceivedAmount = null;
    target.view_line_product = null;
    target.vg_product_detail = null;
    target.ll_no_edit_one = null;
    target.ll_edit_one = null;
    target.ll_no_edit_two = null;
    target.ll_edit_two = null;
    target.tv_customer_name_normal = null;
    target.tv_warehouse_name_normal = null;
    target.ll_seller_normal = null;
    target.tv_seller_normal = null;
    target.ll_delivery_man_normal = null;
    target.tv_delivery_man_normal = null;
    target.ll_delivery_status_normal = null;
    target.tv_delivery_status_normal = null;
    target.tv_date_normal = null;
    target.tv_payment_time_normal = null;
    target.img_back = null;
    target.tv_title = null;
    target.img_share = null;
    target.img_print = null;
    target.img_more = null;
    target.view_info = null;
    target.view_head = null;
    target.view_status1 = null;
    target.view_status2 = null;
    target.nsv_view = null;
    target.view_share_bg = null;
    target.tv_custom_name = null;
    target.tv_amount = null;
    target.tv_tdate = null;
    target.ll_driver_info = null;
    target.et_car_number = null;
    target.tv_car_type = null;
    target.et_driver_name = null;
    target.et_driver_phone = null;
    target.ll_driver_info2 = null;
    target.tv_car_number = null;
    target.tv_car_type2 = null;
    target.tv_driver_name = null;
    target.tv_driver_mobile = null;
    target.ll_car_type = null;
    target.ll_delivery_type = null;
    target.tv_delivery_type = null;
    target.ll_delivery_type1 = null;
    target.ll_park_info = null;
    target.tv_park_name = null;
    target.tv_park_address = null;
    target.tv_delivery_type2 = null;
    target.ll_delivery_type1_noedit = null;
    target.ll_park_info_noedit = null;
    target.tv_park_name2 = null;
    target.tv_park_address2 = null;
    target.ll_apply_no = null;
    target.tv_apply_no = null;

    // Each listener is an anonymous class that captures target. Detaching it breaks the link from
    // a view back to the activity; nulling the stored field then drops this object's own
    // reference.
    boxView.setOnClickListener(null);
    boxView = null;
    advanceChargeView.setOnClickListener(null);
    advanceChargeView = null;
    floorView.setOnClickListener(null);
    floorView = null;
    accountView.setOnClickListener(null);
    accountView = null;
    operateView.setOnClickListener(null);
    operateView = null;
    modifyFeeView.setOnClickListener(null);
    modifyFeeView = null;
    // The fee tip view is released last, by the same two steps. It has no activity field to clear,
    // so this is all the cleanup it needs.
    feeTipView.setOnClickListener(null);
    feeTipView = null;
  }
}
