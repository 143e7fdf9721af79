/*
 * Full-screen result dialog for a saved sales order that shows its serial number, item category
 * count and total price. It offers share, print or detail, confirm, extension and sign actions.
 * newInstance packs the values and the order into arguments. onCreateView sizes the window to the
 * screen, inflates the layout, wires the actions in init, then fills the texts and decides whether
 * the sign prompt shows. Each action reports an int code to the caller's OnClickListener and then
 * closes the dialog; the close view, the home view and outside taps close it without reporting a
 * code.
 */
package cn.evretra.android.saas.sales.ui.view.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.SalesOrder;
import cn.evretra.android.saas.sales.ui.module.home.HomeNewActivity;
import cn.evretra.android.saas.sales.util.SalesSettingsUtils;

/**
 * 打印结果弹窗--提供分享/打印选项
 */
public class SalesOrderNewsResultDialog extends DialogFragment {

    private View returnView;
    private OnClickListener onClickListener;

    private TextView tv_number;
    private TextView tvCategory;
    private TextView tvTotalPrice;
    private TextView tvSignMsg;
    private String number_ ;
    private SalesOrder salesOrder;

    /**
     * Read once when the instance is constructed. It decides both the detail view's label and the
     * code that view reports.
     */
    boolean isDirectPrint = SalesSettingsUtils.Companion.isDirectPrint();

    @Deprecated
    public SalesOrderNewsResultDialog() {}

    /**
     * Declared as an instance method, it builds and returns a separate dialog and leaves the
     * instance it is called on unchanged.
     */
    public SalesOrderNewsResultDialog newInstance(String number,int category, double totalPrice, SalesOrder data) {

        SalesOrderNewsResultDialog dialog = new SalesOrderNewsResultDialog();
        Bundle b = new Bundle();
        b.putString("BEAN", number);
        b.putInt("category", category);
        b.putDouble("totalPrice", totalPrice);
        b.putSerializable("data", data);

        dialog.setArguments(b);
        return dialog;
    }

    private void init() {

        //设置点击消失dialog
        View view_root = returnView.findViewById(R.id.view_root);
        final View viewContent = returnView.findViewById(R.id.view_dialog_content);

        // Touch coordinates are in view_root's space, and the edges come from the content view's
        // layout position. An ACTION_DOWN past any edge dismisses, and a touch exactly on an edge
        // counts as inside. Returning true consumes every touch on the root.
        view_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int y = NumberUtils.toInt(event.getY());    //int型纵坐标
                int x = NumberUtils.toInt(event.getX());    //int型横坐标

                int top = viewContent.getTop();
                int bottom = viewContent.getBottom();
                int left = viewContent.getLeft();
                int right = viewContent.getRight();

                if (event.getAction() == MotionEvent.ACTION_DOWN && (y < top || y > bottom || x < left || x > right)) {
                    dismiss();
                }
                return true;
            }
        });

        //赋予控件id
        tv_number = returnView.findViewById(com.iyuhu.trade.erp.R.id.tv_number);
        tvCategory = returnView.findViewById(com.iyuhu.trade.erp.R.id.tv_category);
        tvTotalPrice = returnView.findViewById(R.id.tv_total_price);

        TextView tv_back_home = returnView.findViewById(R.id.tv_back_home);
        TextView tv_extension = returnView.findViewById(R.id.tv_extension);
        TextView tv_detail = returnView.findViewById(R.id.tv_detail);
        tv_detail.setText(isDirectPrint ? "查看详情" : "打印");

        // Closes first, then starts the home activity with this fragment's context.
        tv_back_home.setOnClickListener(v -> {
            setDismiss();
            HomeNewActivity.Companion.startMainActivity(getContext());
        });


        returnView.findViewById(com.iyuhu.trade.erp.R.id.iv_close).setOnClickListener(v -> setDismiss());

        // The share frame and the share text both report code 1.
        returnView.findViewById(com.iyuhu.trade.erp.R.id.fl_share).setOnClickListener(v -> {
            if (onClickListener!=null) {
                onClickListener.OnClick(1);
            }
            setDismiss();
        });

        returnView.findViewById(com.iyuhu.trade.erp.R.id.tv_share).setOnClickListener(v -> {
            if (onClickListener!=null) {
                onClickListener.OnClick(1);
            }
            setDismiss();
        });

        tv_detail.setOnClickListener(v -> {
            if (onClickListener!=null) {
                // Reports 4 when direct print is on and 2 otherwise, matching the label set above.
                onClickListener.OnClick(isDirectPrint ? 4 : 2);
            }
            setDismiss();
        });

        returnView.findViewById(com.iyuhu.trade.erp.R.id.tv_confirm).setOnClickListener(v -> {
            if (onClickListener!=null) {
                onClickListener.OnClick(3);
            }
            setDismiss();
        });

        tv_extension.setOnClickListener(v -> {
            if (onClickListener!=null) {
                onClickListener.OnClick(5);
            }
            setDismiss();
        });

        tvSignMsg = returnView.findViewById(R.id.tv_sign_msg);
        tvSignMsg.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.OnClick(6);
            }
            setDismiss();
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested before the content is set, as Window.requestFeature requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        //设置全屏无边框
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Filling the screen in both directions makes view_root cover the whole window, so
            // taps outside the content reach the touch listener in init.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        //设置点空白处关闭dialog
        getDialog().setCanceledOnTouchOutside(true);


        returnView = inflater.inflate(R.layout.layout_sales_order_news_result_dialog, container);

        init();

        Bundle bundle = getArguments();


        // A missing number falls back to an empty string, leaving nothing after the serial label.
        number_ = bundle.getString("BEAN", "");
        salesOrder = (SalesOrder) bundle.getSerializable("data");
        tv_number.setText(String.format("流水号:    %s", number_));

        // For category 3 the text reads 货品种类:    3种. The total passes through
        // NumberUtils.toStringDecimal before the 元 suffix is added.
        tvCategory.setText(String.format("货品种类:    %s种", bundle.getInt("category")));
        tvTotalPrice.setText(String.format("总价:    %s元", NumberUtils.toStringDecimal(bundle.getDouble("totalPrice"))));
        // The sign prompt shows only for an unsigned order in state "0" with a customer id that is
        // neither empty nor "0" and a nonzero parsed amount owed. For example, customer id "12",
        // state "0" and owed "30.5" show it, while customer id "0" hides it.
        if (!salesOrder.isSign() && "0".equals(salesOrder.getState()) && !"0".equals(salesOrder.getCustomId()) && !TextUtils.isEmpty(salesOrder.getCustomId()) && NumberUtils.toDouble(salesOrder.getAmountOwed()) != 0) {
            tvSignMsg.setVisibility(View.VISIBLE);
        } else {
            tvSignMsg.setVisibility(View.GONE);
        }

        return returnView;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    @Override
    public void show(FragmentManager fm, String tag) {
        // setStyle only takes effect before the dialog is created, so it is applied here, before
        // the transaction that leads to onCreateDialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CommonDialog2);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    private void setDismiss() {
        if (getDialog() != null && getDialog().isShowing()) {
            this.dismiss();
        }
    }

    /**
     * Codes sent: 1 from either share view, 2 or 4 from the detail view, 3 from confirm, 5 from
     * extension and 6 from the sign prompt.
     */
    public interface OnClickListener {
        void OnClick(int type);
    }
}
