/*
 * Shows the goods chosen for a sales order in a popup that covers the window from the bottom, with
 * a count, a total amount and a confirm button. The constructor inflates the views, creates the
 * adapter and popup, and then wires listeners, in that order. setDatas fills the summary labels
 * and the list together. A row tap reports the item and closes the popup. A tap on a row's
 * sub-view reports it and keeps the popup open. The confirm button only notifies
 * OnConfirmClickListener; the owner decides whether to close.
 */
package cn.evretra.android.saas.sales.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.ui.widget.BaseRvAdapter;
import cn.evretra.android.saas.sales.ui.widget.PopupSalesOrderListAdapter;

import java.util.List;

/**
 * 销售单已选商品列表弹出框
 */
public class PopupSalesOrderListViews {

    private Context mContext = null;// 上下文对象

    private CusPopupWindow mPop = null;// 弹出框对象

    private View mView = null;

    private RecyclerView rvView = null;

    private PopupSalesOrderListAdapter mAdapter = null;

    private OnCheckedChooseSingleListener mListener = null;
    private OnConfirmClickListener mConfirmClickListener = null;

    private boolean isDefaultChoose = false;

    private Button btn_confirm;
    private TextView tv_list_number;
    private TextView tv_number;
    private TextView tv_total;


    /**
     * chooseSingleResult is for a tap on the row itself and is followed by a close.
     * chooseSingleItemResult is for a tap on a view inside the row, and the popup stays open.
     */
    public interface OnCheckedChooseSingleListener {
        void chonseSingleDismiss();

        void chooseSingleItemResult(int curPosition, GoodsItem item);

        void chooseSingleResult(int curPosition, GoodsItem item);
    }

    /**
     * Called on each confirm tap. The popup is not dismissed here.
     */
    public interface OnConfirmClickListener {
        void ConfirmClickListener();
    }

    public PopupSalesOrderListViews(Context mContext) {
        super();
        this.mContext = mContext;
        initView();
        initData();
        setListener();
    }


    /**
     * Looks up the list, the three summary labels and the confirm button that setDatas and
     * setListener rely on.
     */
    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_pop_sales_order, null, false);
        rvView = (RecyclerView) mView.findViewById(R.id.rv_pop_choose_single);
        tv_list_number = (TextView) mView.findViewById(com.iyuhu.trade.erp.R.id.tv_list_number);
        tv_number = (TextView) mView.findViewById(com.iyuhu.trade.erp.R.id.tv_number);
        tv_total = (TextView) mView.findViewById(com.iyuhu.trade.erp.R.id.tv_total);
        btn_confirm = (Button)mView.findViewById(com.iyuhu.trade.erp.R.id.btn_confirm);
        rvView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The adapter is built without a selection argument. The popup must exist before setListener
     * registers its dismiss listener.
     */
    private void initData() {
            mAdapter = new PopupSalesOrderListAdapter(mContext);
        rvView.setAdapter(mAdapter);
        mPop = new CusPopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPop.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.color_tr_black_30)));
        mPop.setFocusable(true);
        mPop.setOutsideTouchable(true);
        mView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismissPop();
                }
            }
        });
    }

    private void setListener() {
        // Forwards confirm taps only when a listener is set, and leaves the popup showing.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClickListener != null) {
                    mConfirmClickListener.ConfirmClickListener();
                }
            }
        });
        // Fires on every close, including row picks, root taps, outside touches, the back key,
        // dismissPop and onDestroy.
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (mListener != null) {
                    mListener.chonseSingleDismiss();
                }
            }
        });
        mAdapter.setItemClickListener(new BaseRvAdapter.ItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                if (mListener != null) {
                    mListener.chooseSingleResult(position, mAdapter.getItem(position));
                }
                dismissPop();
            }

            // Unlike onItemClick, this does not call dismissPop, so the list stays visible after a
            // sub-view tap.
            @Override
            public void onItemSubViewClick(View v, int position) {
                if (mListener != null) {
                    mListener.chooseSingleItemResult(position, mAdapter.getItem(position));
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });
    }

    public void setOnCheckChooseSingleListener(OnCheckedChooseSingleListener listener) {
        mListener = listener;
    }
    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        mConfirmClickListener = listener;
    }

    /**
     * Shown at the bottom of the anchor's window with no offset; with MATCH_PARENT size it covers
     * the window. A null anchor or popup returns without showing.
     */
    public void showPop(View mAnchorView) {
        try {
            if (mPop == null || mAnchorView == null) {
                return;
            }
            mPop.showAtLocation(mAnchorView, Gravity.BOTTOM, 0, 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void dismissPop() {
        mPop.dismiss();
    }

    public void setDatas(List<GoodsItem> data) {

        tv_list_number.setText("" + data.size());
        tv_number.setText(String.format("共选择%s个商品", data.size()));
        Double total = 0D;
        for (int i = 0; i < data.size(); i++) {
            total += data.get(i).getTotalSaleAmount();
        }
        tv_total.setText(String.format("总计： ¥%s", NumberUtils.toDouble(total, 2)));

        // The labels are filled before the adapter gets the list, so both reflect the same data.
        mAdapter.setDatas(data);
    }

    private boolean isShowing() {
        return mPop.isShowing();
    }

    /**
     * Call at most once: mPop is cleared below, and it is read here without a null check.
     */
    public void onDestroy() {
        if (mPop.isShowing()) {
            mPop.dismiss();
        }
        mAdapter.onDestroy();
        mAdapter = null;
        mContext = null;
        mPop = null;
        mView = null;
        rvView = null;
    }

}
