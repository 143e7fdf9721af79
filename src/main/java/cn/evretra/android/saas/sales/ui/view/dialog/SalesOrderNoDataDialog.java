/*
 * Warns about goods listed by name before a sale or a collection continues, and lets the caller
 * proceed through a confirm listener. newInstance stores the names and a collect-money flag.
 * onCreateView copies them into fields, and initView styles the buttons by that flag, joins the
 * names and writes one of two messages. onStart widens the window once it is shown. Confirm calls
 * the listener and closes the dialog, while close and cancel only close it.
 */
package cn.evretra.android.saas.sales.ui.view.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.util.SpanUtil;

import java.util.ArrayList;

/**
 * 未录入销售数据或小计为0的商品提示
 */
public class SalesOrderNoDataDialog extends DialogFragment {

    private View returnView;
    private PositiveListener positiveListener;
    private TextView tv_message;
    private ArrayList<String> list = new ArrayList<>();
    private boolean isCollectMoney; //是否是收钱

    @Deprecated
    public SalesOrderNoDataDialog() {}

    public static SalesOrderNoDataDialog newInstance(ArrayList<String> list, boolean isCollectMoney){
        SalesOrderNoDataDialog dialog = new SalesOrderNoDataDialog();
        Bundle b = new Bundle();
        b.putStringArrayList("list", list);
        b.putBoolean("isCollectMoney", isCollectMoney);
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized in onStart, after the dialog is shown, to 90% of the display width
        // with content height. A display 1080 pixels wide gives 972.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout((int) (dm.widthPixels*0.9), LinearLayout.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        returnView = inflater.inflate(R.layout.layout_sales_order_no_data,container);

        Bundle bundle = getArguments();
        // The names and the flag are copied before initView, which reads both fields. A null list
        // in the arguments makes addAll throw.
        list.addAll(bundle.getStringArrayList("list"));
        isCollectMoney = bundle.getBoolean("isCollectMoney", false);  //传过来的是不是收钱弹窗
        initView();

        return returnView;
    }

    private void initView(){
        tv_message = (TextView) returnView.findViewById(R.id.tv_message);
        TextView tv_confirm = (TextView) returnView.findViewById(R.id.tv_dialog_confirm);
        TextView btnDialogCancel = (TextView) returnView.findViewById(R.id.tv_dialog_cancel);
        RelativeLayout rlTip = (RelativeLayout) returnView.findViewById(R.id.rl_tip);
        TextView tvConfirmSales = (TextView) returnView.findViewById(R.id.tv_confirm_sales);

        //根据收银弹窗判断按钮样式
        btnDialogCancel.setBackgroundResource(isCollectMoney ? R.drawable.shape_rec_ffffff_str_1_eeeeee_r8 : R.drawable.shape_rec_e1_r4);
        rlTip.setVisibility(isCollectMoney ? View.GONE : View.VISIBLE);
        tvConfirmSales.setVisibility(isCollectMoney ? View.GONE : View.VISIBLE);

        //点击叉号
        returnView.findViewById(com.iyuhu.trade.erp.R.id.iv_close).setOnClickListener(v -> setDismiss());

        //确认
        tv_confirm.setOnClickListener(v -> {
            // The listener runs before the dialog closes.
            if (positiveListener != null) {
                positiveListener.OnClick();
            }
            setDismiss();
        });


        //取消
        btnDialogCancel.setOnClickListener(v -> setDismiss());


        StringBuilder builder = new StringBuilder();
        // Joins the names with slashes and no trailing slash, so [A, B, C] becomes A/B/C. A single
        // name stays as it is, and an empty list gives an empty string with a count of 0.
        for(int i = 0;i < list.size();i++){
            if (i == list.size() - 1) {
                builder.append(list.get(i));
            } else {
                builder.append(list.get(i));
                builder.append("/");
            }
        }

        if (isCollectMoney){
            // Collect-money mode formats plain text from the joined names and the count. Otherwise
            // SpanUtil gets the sentence, the marker 共 and two text styles.
            tv_message.setText(String.format("%s，共%s种商品小计为0，是否确定继续收银？", builder.toString(),list.size()));
        }else {
            SpanUtil.setOrderNoDataTextColor(getActivity(), tv_message, builder + ",共" + list.size() + "种商品未录入销售数据，如继续销售，则这些商品将会被移除掉",
                    "共",R.style.tvStyleOne,R.style.tvStyleTwo);
        }
    }

    public void setRightListener(PositiveListener listener) {
        this.positiveListener = listener;
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }


    private void setDismiss() {
        if (getDialog() != null && getDialog().isShowing()) {
            this.dismiss();
        }
    }

    public interface PositiveListener {
        void OnClick();
    }
}
