/*
 * Presents a single-choice list of OwnerInfo entries with a search field, inside a popup that
 * covers the window and drops down from an anchor view. The constructors call initView, initData
 * and setListener in that order: the list and field come first, the adapter and popup are built
 * around them, and the listeners are attached last. The search field only relays text to
 * OnTextChangeListListener, so a refreshed list must be supplied with setDatas. A row tap goes to
 * OnCheckedChooseSingleListener and closes the popup. onDestroy closes and releases everything,
 * and the instance cannot be shown again afterwards.
 */
package cn.evretra.android.saas.sales.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import cn.evretra.android.common.ui.view.ClearEditText;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.OwnerInfo;
import cn.evretra.android.saas.sales.ui.widget.BaseRvAdapter;
import cn.evretra.android.saas.sales.ui.widget.PopupOwnerListAdapter;

import java.util.List;

/**
 * 货主单选列表弹出框
 */
public class PopupOwnerListView {

    /*默认不勾选*/
    public static final boolean IS_DEFAULT_CHOOSE_N = false;
    /*默认勾选*/
    public static final boolean IS_DEFAULT_CHOOSE_Y = true;

    private Context mContext = null;// 上下文对象

    private CusPopupWindow mPop = null;// 弹出框对象

    private View mView = null;

    private RecyclerView rvView = null;

    private PopupOwnerListAdapter mAdapter = null;

    private OnCheckedChooseSingleListener mListener = null;

    private OnTextChangeListListener mTextChangeListener = null;

    private boolean isDefaultChoose = false;

    private ClearEditText et_search;

    private String owner_id;

    private String warehouse_id;

    private Activity activity;

    /**
     * Receives picks as an adapter position plus its OwnerInfo. chonseSingleDismiss follows every
     * close, including those not caused by a pick.
     */
    public interface OnCheckedChooseSingleListener {
        void chonseSingleDismiss();

        void chooseSingleResult(int curPosition, OwnerInfo item);
    }

    public interface OnTextChangeListListener {
        void TextChangeList(Editable s);
    }

    /**
     * Without the flag the adapter is built with -1.
     */
    public PopupOwnerListView(Context mContext) {
        super();
        this.mContext = mContext;
        initView();
        initData();
        setListener();
    }

    public PopupOwnerListView(Context mContext, boolean isDefaultChoose) {
        super();
        this.mContext = mContext;
        this.isDefaultChoose = isDefaultChoose;
        initView();
        initData();
        setListener();
    }

    /**
     * Inflated without a parent, since the popup window, not a view group, hosts this view.
     */
    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_pop_choose_single, null, false);
        rvView = (RecyclerView) mView.findViewById(R.id.rv_pop_choose_single);
        et_search = (ClearEditText) mView.findViewById(com.iyuhu.trade.erp.R.id.et_search);
        rvView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * PopupOwnerListAdapter is given 0 for a default choice and -1 otherwise. Creating mPop here
     * lets setListener register the dismiss listener on it.
     */
    private void initData() {
        if (isDefaultChoose) {
            mAdapter = new PopupOwnerListAdapter(mContext, 0);
        } else {
            mAdapter = new PopupOwnerListAdapter(mContext, -1);
        }
        rvView.setAdapter(mAdapter);
        mPop = new CusPopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mPop.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.color_tr_black_30)));
        // Focus is what lets the search field get the soft keyboard and lets the back key dismiss.
        mPop.setFocusable(true);
        mPop.setOutsideTouchable(true);
        // The root fills the popup, so a tap on any part not claimed by the list or search box
        // closes it. Nothing happens if it is no longer showing.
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
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Sends the full current text to the listener after each change, and does nothing when
            // no listener is set.
            @Override
            public void afterTextChanged(Editable s) {
                if (mTextChangeListener != null) {
                    mTextChangeListener.TextChangeList(s);
                }
            }
        });
        // Reached whether the popup closes by a pick, a root tap, an outside touch, the back key,
        // dismissPop or onDestroy.
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (mListener != null) {
                    mListener.chonseSingleDismiss();
                }
            }
        });
        mAdapter.setItemClickListener(new BaseRvAdapter.ItemClickListener() {

            // Result first, then dismissPop, so the owner gets chooseSingleResult followed by
            // chonseSingleDismiss.
            @Override
            public void onItemClick(View v, int position) {
                if (mListener != null) {
                    mListener.chooseSingleResult(position, mAdapter.getItem(position));
                }
                dismissPop();
            }

            @Override
            public void onItemSubViewClick(View v, int position) {

            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });
    }

    public void setOnCheckChooseSingleListener(OnCheckedChooseSingleListener listener) {
        mListener = listener;
    }

    public void setTextChangeListenerListener(OnTextChangeListListener listener) {
        mTextChangeListener = listener;
    }

    /**
     * Does nothing when mPop is null after onDestroy or when the anchor is null. Otherwise it
     * shows the popup under the anchor and prints any NullPointerException.
     */
    public void showPop(View mAnchorView) {
        try {
            if (mPop == null || mAnchorView == null) {
                return;
            }
            mPop.showAsDropDown(mAnchorView);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws if called after onDestroy, because mPop is null then.
     */
    public void dismissPop() {
        mPop.dismiss();
    }

    /**
     * Passes the list straight to the adapter. Search results replace the rows through here.
     */
    public void setDatas(List<OwnerInfo> data) {
        mAdapter.setDatas(data);
    }

    private boolean isShowing() {
        return mPop.isShowing();
    }

    /**
     * Dismissing first makes chonseSingleDismiss run before the adapter is destroyed. mPop is
     * null-checked, but mAdapter is used directly.
     */
    public void onDestroy() {
        if (mPop != null && mPop.isShowing()) {
            mPop.dismiss();
        }
        mAdapter.onDestroy();
        mAdapter = null;
        mContext = null;
        mPop = null;
        mView = null;
        rvView = null;
    }

    private void requestContainerList() {
    }

    private void requestBatchNumberList() {
    }
}
