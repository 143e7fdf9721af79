/*
 * Window-filling PopupWindow that shows a titled list whose adapter the caller supplies. The list
 * stays empty until setAdapter installs an adapter and layout manager, and the recycler and its
 * layout params are exposed so the caller can size it. A release outside popup_layout or a tap on
 * cancel dismisses it.
 */
package cn.evretra.android.saas.sales.ui.view.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.evretra.android.saas.sales.R;

public class ProductMultiUnitSelectPop extends PopupWindow {

    private View menuView;
    private TextView tvTitle, tvTitleLabel;
    private RecyclerView recycler_view;
    private LinearLayout popup_layout, ll_title;
    private Context mContext;
    private TextView tv_cancel;

    private OnClickListener listener;

    /**
     * The cast holds only while recycler_view's parent is a LinearLayout.
     */
    public LinearLayout.LayoutParams getLayoutParams() {
        return (LinearLayout.LayoutParams) recycler_view.getLayoutParams();
    }

    public RecyclerView getRecycler_view() {
        return recycler_view;
    }

    public ProductMultiUnitSelectPop(Context mContext) {
        this.mContext = mContext;
        initWidget();
        setPopup();
    }

    private void initWidget() {
        menuView = LayoutInflater.from(mContext).inflate(R.layout.widget_popup_select_multi_unit_common, null);
        popup_layout = menuView.findViewById(R.id.popup_layout);
        ll_title = menuView.findViewById(R.id.ll_title);
        tvTitle = menuView.findViewById(com.iyuhu.trade.erp.R.id.tv_title);
        tvTitleLabel = menuView.findViewById(R.id.tv_title_label);
        recycler_view = menuView.findViewById(com.iyuhu.trade.erp.R.id.recycler_view);
        tv_cancel = menuView.findViewById(com.iyuhu.trade.erp.R.id.tv_cancel);
        tv_cancel.setOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * Installs a fresh vertical LinearLayoutManager on every call, replacing any earlier one.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_view.setAdapter(adapter);
    }

    public void setTitleVisible(boolean show) {
        ll_title.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Also resets the label to 选择等级, so setLabel must come after setTitle to use a different
     * label.
     */
    public void setTitle(String orderNo) {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(orderNo);
        tvTitleLabel.setText("选择等级");
    }

    public void setLabel(String label) {
        tvTitleLabel.setText(label);
    }

    private void setPopup() {
        setContentView(menuView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup take key input; the background drawable fills the whole window
        // behind popup_layout.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.color_dialog_backgroud)));
        // popup_layout's bounds are relative to its parent, so they match these touch coordinates
        // only when that parent is menuView. A release at y 800 above a panel whose top is 1200
        // dismisses; one inside does not.
        menuView.setOnTouchListener((v, event) -> {
            int height = popup_layout.getTop();
            int bottom = popup_layout.getBottom();
            int left = popup_layout.getLeft();
            int right = popup_layout.getRight();
            int y = (int) event.getY();
            int x = (int) event.getX();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (y < height || y > bottom || x < left || x > right) {
                    dismiss();
                }
            }
            // Returning true claims the gesture, so its later events, including ACTION_UP, keep
            // arriving here.
            return true;
        });
    }

    public void show(View v) {
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void OnClick(String s);
    }
}
