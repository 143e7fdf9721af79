/*
 * Bottom-anchored operations menu for a sale: setActions shows nine text buttons according to a
 * list of action codes, and a tap turns back into the same code for the OnClickListener. Every
 * button routes to onClick, which drops taps when no listener is set or when ClickUtils reports a
 * fast repeat, then reports the code and dismisses. A release outside popup_layout also dismisses.
 */
package cn.evretra.android.saas.sales.ui.view.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.util.ClickUtils;
import cn.evretra.android.saas.sales.util.DensityUtil;

import java.util.List;

/**
 * 操作列表Pop
 */
public class SaleOperatePop extends PopupWindow implements View.OnClickListener {

    private View menuView;
    private LinearLayout popup_layout;
    private TextView tvSave, tvModify, tvRevoke, tvDelete, tvReturn, tvScanPay, tvDefault, tvPre, tvDaft;

    private Context mContext;
    private OnClickListener listener;

    public SaleOperatePop(Context mContext) {
        this.mContext = mContext;
        initWidget();
        setPopup();
    }

    private void initWidget() {
        menuView = LayoutInflater.from(mContext).inflate(R.layout.layout_sale_operate_pop, null);
        popup_layout = menuView.findViewById(R.id.popup_layout);
        // The cast requires popup_layout's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) popup_layout.getLayoutParams();
        int margin = DensityUtil.dip2px(mContext, 12.0F);
        // A third of what remains after four 12 dp margins: with getWidth() 1080 and a 36 px
        // margin, (1080 - 144) / 3 = 312 px.
        params.width = (DensityUtil.getWidth() - margin * 4) / 3;
        popup_layout.setLayoutParams(params);
        tvSave = menuView.findViewById(com.iyuhu.trade.erp.R.id.tv_save);
        tvModify = menuView.findViewById(com.iyuhu.trade.erp.R.id.tv_modify);
        tvRevoke = menuView.findViewById(com.iyuhu.trade.erp.R.id.tv_revoke);
        tvDelete = menuView.findViewById(com.iyuhu.trade.erp.R.id.tv_delete);
        tvReturn = menuView.findViewById(R.id.tv_return);
        tvDefault = menuView.findViewById(R.id.tv_default);
        tvPre = menuView.findViewById(R.id.tv_pre);
        tvDaft = menuView.findViewById(com.iyuhu.trade.erp.R.id.tv_draft);
        tvScanPay = menuView.findViewById(R.id.tv_scan_pay);

        // All nine buttons share onClick, which tells them apart by view id.
        tvSave.setOnClickListener(this);
        tvModify.setOnClickListener(this);
        tvRevoke.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvReturn.setOnClickListener(this);
        tvScanPay.setOnClickListener(this);
        tvDefault.setOnClickListener(this);
        tvPre.setOnClickListener(this);
        tvDaft.setOnClickListener(this);
    }

    private void setPopup() {
        setContentView(menuView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // The window fills the screen with a transparent background, so taps outside the menu land
        // on menuView and reach the listener below.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dismisses on an ACTION_UP outside popup_layout, whose bounds match these coordinates
        // only when its parent is menuView; returning true keeps the gesture's later events coming
        // here.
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
            return true;
        });
    }

    /**
     * actions must not be null. One call sets all nine buttons, each shown only when its exact
     * code is in the list, so "SAVE" shows tvSave but "save" shows nothing.
     */
    public void setActions(List<String> actions) {
        tvSave.setVisibility(actions.contains("SAVE") ? View.VISIBLE : View.GONE);
        tvModify.setVisibility(actions.contains("MODIFY") ? View.VISIBLE : View.GONE);
        tvRevoke.setVisibility(actions.contains("REVOKE") ? View.VISIBLE : View.GONE);
        tvDelete.setVisibility(actions.contains("DELETE") ? View.VISIBLE : View.GONE);
        tvReturn.setVisibility(actions.contains("RETURN") ? View.VISIBLE : View.GONE);
        tvDefault.setVisibility(actions.contains("0") ? View.VISIBLE : View.GONE);
        tvPre.setVisibility(actions.contains("10") ? View.VISIBLE : View.GONE);
        tvDaft.setVisibility(actions.contains("3") ? View.VISIBLE : View.GONE);
        tvScanPay.setVisibility(actions.contains("ONLINE_PAY") ? View.VISIBLE : View.GONE);
    }

    /**
     * Restyles only the tv_draft and tv_pre buttons; nothing here restores their earlier look.
     */
    public void setSaleStyle() {
        tvDaft.setBackgroundResource(R.drawable.shape_rec_str_d1d5db_white_r8);
        tvDaft.setTextColor(ContextCompat.getColor(mContext, R.color.color_111928));
        tvPre.setBackgroundResource(R.drawable.shape_rec_str_d1d5db_white_r8);
        tvPre.setTextColor(ContextCompat.getColor(mContext, R.color.color_111928));
    }

    public void show(View v) {
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener the tap is ignored and the popup stays open.
        if (listener == null) {
            return;
        }
        //解决重复点击
        if (ClickUtils.isFastDoubleClick(v.getId())) {
            return;
        }
        // Each id reports the code setActions reads for that button, so tv_pre reports "10"; an
        // unmatched id reports nothing but still dismisses.
        switch (v.getId()) {
            case com.iyuhu.trade.erp.R.id.tv_save:
                listener.OnClick("SAVE");
                break;
            case com.iyuhu.trade.erp.R.id.tv_modify:
                listener.OnClick("MODIFY");
                break;
            case com.iyuhu.trade.erp.R.id.tv_revoke:
                listener.OnClick("REVOKE");
                break;
            case com.iyuhu.trade.erp.R.id.tv_delete:
                listener.OnClick("DELETE");
                break;
            case R.id.tv_return:
                listener.OnClick("RETURN");
                break;
            case R.id.tv_scan_pay:
                listener.OnClick("ONLINE_PAY");
                break;
            case R.id.tv_default:
                listener.OnClick("0");
                break;
            case R.id.tv_pre:
                listener.OnClick("10");
                break;
            case com.iyuhu.trade.erp.R.id.tv_draft:
                listener.OnClick("3");
                break;
            default:
                break;
        }
        // Dismissal runs after the listener; the guard skips it when the listener has already
        // dismissed the popup.
        if (isShowing()) {
            dismiss();
        }
    }

    public interface OnClickListener {
        void OnClick(String s);
    }
}
