/*
 * A confirmation dialog for shift and day-closing steps, whose title, message, button labels and
 * visible sections are chosen by an integer type in the fragment arguments. newInstance packs the
 * type and a list of shift account entries into a Bundle, and initView reads them back when the
 * view is created. The confirm and cancel buttons call the registered listeners and then dismiss
 * the dialog.
 */
package cn.evretra.android.saas.sales.ui.view.dialog;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.ShiftAccountEntity;
import cn.evretra.android.saas.sales.ui.widget.ShiftAccountAdapter;
import cn.evretra.android.saas.sales.util.SpanUtil;

import java.util.ArrayList;
import java.util.List;

public class ShiftInfoDialog extends DialogFragment {

    private TextView tvTitle;
    private LinearLayout llShiftMessage;
    private TextView tvMessage;

    private onPositiveListener onPositiveListener;
    private onNegativeListener onNegativeListener;

    /**
     * 0-> 现金核对  1-> 交班  2-> 今日结账  3-> 反结账  4-> 结账提示  5-> 重新盘点提示
     */
    private int type;

    private List<ShiftAccountEntity> shiftAccountEntityList = new ArrayList<>();

    /**
     * Root of the inflated layout; initView finds every child through it, so it must be set before
     * initView runs.
     */
    private View returnView;

    @Deprecated
    public ShiftInfoDialog() {

    }

    /**
     * Returns a separate dialog and leaves the receiver unchanged; the cast below needs data to be
     * an ArrayList at runtime, or it throws ClassCastException.
     */
    public ShiftInfoDialog newInstance(int type, List<ShiftAccountEntity> data) {
        ShiftInfoDialog newInstance = new ShiftInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) data);
        newInstance.setArguments(bundle);
        return newInstance;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart has shown the dialog, so it overrides the theme's window size:
        // on a 1080-pixel-wide display the width becomes (int)(1080 * 0.75) = 810, and the height
        // follows the content.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        getDialog().getWindow().setLayout((int) (metrics.widthPixels * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A tap outside cancels without calling either listener.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // show adds the fragment with no container, so container is null here and the view is
        // returned unattached for the dialog to use as its content.
        returnView = inflater.inflate(R.layout.layout_shift_info_dialog, container);
        initView();
        return returnView;
    }

    private void initView() {
        Bundle bundle = getArguments();
        // A missing type falls back to 0. getArguments is null for a dialog made with the bare
        // constructor, so newInstance must have been used.
        type = bundle.getInt("type", 0);
        tvTitle = (TextView) returnView.findViewById(R.id.tv_title);
        llShiftMessage = (LinearLayout) returnView.findViewById(R.id.ll_shift_message);
        tvMessage = (TextView) returnView.findViewById(R.id.tv_message);
        TextView tvCancel = (TextView) returnView.findViewById(R.id.tv_cancel);
        TextView tvConfirm = (TextView) returnView.findViewById(R.id.tv_confirm);
        RecyclerView rcyShiftAccount = (RecyclerView) returnView.findViewById(R.id.rcy_shift_account);
        rcyShiftAccount.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only type 0 shows the account list. A type outside 0 to 5 matches no case, so the views
        // keep their layout defaults, but the buttons are still wired below.
        switch (type) {
            case 0:
                llShiftMessage.setVisibility(View.VISIBLE);
                rcyShiftAccount.setVisibility(View.VISIBLE);
                tvMessage.setVisibility(View.GONE);
                tvTitle.setText("现金核对");
                // Type 0 needs the "list" argument; a null list makes addAll throw
                // NullPointerException.
                shiftAccountEntityList.addAll(bundle.getParcelableArrayList("list"));
                ShiftAccountAdapter shiftAccountAdapter = new ShiftAccountAdapter(shiftAccountEntityList);
                rcyShiftAccount.setAdapter(shiftAccountAdapter);
                tvCancel.setText("取消");
                tvConfirm.setText("确认无误");
                break;
            case 2:
                llShiftMessage.setVisibility(View.GONE);
                rcyShiftAccount.setVisibility(View.GONE);
                tvMessage.setVisibility(View.VISIBLE);
                tvTitle.setText("提示");
                tvMessage.setText("结账后表示今日营业已结束，所有单据均不可再操作，确定结账吗？\n\n" +
                        "如需操作今日单据，可进行反结账。");
                SpanUtil.setTextColorSpan(tvMessage, getResources().getColor(R.color.color_88), "\n\n");
                tvCancel.setText("取消");
                tvConfirm.setText("确定结账");
                break;
            case 3:
                llShiftMessage.setVisibility(View.GONE);
                rcyShiftAccount.setVisibility(View.GONE);
                tvMessage.setVisibility(View.VISIBLE);
                tvTitle.setText("提示");
                tvMessage.setText("反结账后即可继续操作所有单据，只能反结账一次。");
                tvCancel.setText("取消");
                tvConfirm.setText("确定");
                break;
            case 4:
                llShiftMessage.setVisibility(View.GONE);
                rcyShiftAccount.setVisibility(View.GONE);
                tvMessage.setVisibility(View.VISIBLE);
                tvTitle.setText("提示");
                tvMessage.setText("资金盘点成功，是否立即结账？");
                tvCancel.setText("暂不结账");
                tvConfirm.setText("立即结账");
                break;
            case 5:
                llShiftMessage.setVisibility(View.GONE);
                rcyShiftAccount.setVisibility(View.GONE);
                tvMessage.setVisibility(View.VISIBLE);
                tvTitle.setText("提示");
                tvMessage.setText("资金盘点之后账户有新的变化，是否需要重新盘点？");
                tvCancel.setText("取消");
                tvConfirm.setText("确定");
                break;
            case 1:
                llShiftMessage.setVisibility(View.GONE);
                rcyShiftAccount.setVisibility(View.GONE);
                tvMessage.setVisibility(View.VISIBLE);
                tvTitle.setText("提示");
                tvMessage.setText("确定交班后，下一班的同事将继续当天的营业，您可通过班次筛选找到自己的经营数据。");
                tvCancel.setText("取消");
                tvConfirm.setText("确定交班");
                break;
        }
        // Each button calls its listener, if one is set, before dismissing. Listeners are plain
        // fields and are not in the arguments, so a dialog that the framework re-creates has none,
        // and its buttons only dismiss.
        tvCancel.setOnClickListener((View v) -> {
            if (onNegativeListener != null)
                onNegativeListener.OnClick();
            setDismiss();
        });
        tvConfirm.setOnClickListener((View v) -> {
            if (onPositiveListener != null)
                onPositiveListener.OnClick();
            setDismiss();
        });

    }

    public void setOnPositiveListener(ShiftInfoDialog.onPositiveListener onPositiveListener) {
        this.onPositiveListener = onPositiveListener;
    }

    public void setOnNegativeListener(ShiftInfoDialog.onNegativeListener onNegativeListener) {
        this.onNegativeListener = onNegativeListener;
    }

    public interface onPositiveListener {
        void OnClick();
    }

    public interface onNegativeListener {
        void OnClick();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Dismisses only while the dialog exists and is showing, so a second call does nothing.
     */
    private void setDismiss() {
        if (getDialog() != null && getDialog().isShowing()) {
            dismiss();
        }
    }
}
