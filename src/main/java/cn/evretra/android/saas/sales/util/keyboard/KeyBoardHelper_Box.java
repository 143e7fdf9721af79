/*
 * Lets the user edit the count and per-box deposit of each plastic box in a bottom dialog with a
 * custom keyboard, then reports the totals. createDialog copies every box, and the two-column grid
 * and the edit panel work on those copies. Tapping a card opens the edit panel, and the keyboard's
 * finish key writes both fields back into that copy. Only the confirm or setting button copies
 * counts and deposits onto the caller's original objects and calls onConfirm. createDialog must
 * run before show, and the listener must be set first for anything to be reported.
 */
package cn.evretra.android.saas.sales.util.keyboard;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.PlasticBox;
import cn.evretra.android.saas.sales.ui.module.settings.CommonPlasticBasketActivity;
import cn.evretra.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base;
import cn.evretra.android.saas.sales.ui.widget.BoxAdapter;
import cn.evretra.android.saas.sales.util.FloorValueFilter;
import cn.evretra.android.saas.sales.util.GoodUtil;
import cn.evretra.android.saas.sales.util.IntegerValueFilter;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 箱子的编辑
 */
public class KeyBoardHelper_Box {

    private AppCompatActivity mContext;
    private RecyclerView mRv;
    private BoxAdapter mAdapter;
    //显示数据
    private List<PlasticBox> list = new ArrayList();
    /**
     * The caller's list, kept by reference. Its objects are written only on submit, matched by
     * index against the copies in list, so both lists share size and order.
     */
    private List<PlasticBox> mOriginList = new ArrayList();
    private DialogPlus dialog;
    private TextView mTvName;
    /**
     * Drives the custom keyboard view; its target field and key layout are switched together
     * between count and deposit.
     */
    private KeyboardHelper_Base keyboardHelperBase;
    private View mViewBoxSelect;
    private View mViewBoxEdit;
    private View mTvConfirm;
    private EditText mEtvNumber;

    /**
     * mViewIndex:0-选择框
     * mViewIndex:1-编辑框
     */
    private int mViewIndex = 0;
    /**
     * 当前箱子下标
     */
    private int mCurrentPosition = 0;
    private EditText mEtvPrice;
    private View mLlNumber;
    private View mLlPrice;
    /**
     * 编辑输入框的选择下标
     * mEditInputIndex=0-编辑数量
     * mEditInputIndex=1-编辑金额
     */
    private int mEditInputIndex = 0;

    public KeyBoardHelper_Box() {
    }

    public KeyBoardHelper_Box createDialog(final AppCompatActivity mContext, List<PlasticBox> list) {
        this.mContext = mContext;

        List<PlasticBox> listNew = new ArrayList<>();
        // Copies only deposit, count, name and metarialId into fresh objects, so leaving without
        // confirm leaves the caller's boxes unchanged.
        for (PlasticBox bean : list) {
            PlasticBox newBean = new PlasticBox();
            newBean.setDeposit(bean.getDeposit());
            newBean.setCount(bean.getCount());
            newBean.setName(bean.getName());
            newBean.setMetarialId(bean.getMetarialId());
            listNew.add(newBean);
        }
        mOriginList = list;
        this.list.clear();
        this.list.addAll(listNew);

        View viewDialog = LayoutInflater.from(mContext).inflate(R.layout.view_keyboard_box, null);
        mViewBoxSelect = viewDialog.findViewById(R.id.ll_box_select);
        mViewBoxEdit = viewDialog.findViewById(R.id.ll_box_edit);
        mRv = viewDialog.findViewById(com.iyuhu.trade.erp.R.id.rv);
        // Selection panel shows the box cards in two columns.
        mRv.setLayoutManager(new GridLayoutManager(mContext, 2));
        mAdapter = new BoxAdapter(this.list);
        mRv.setAdapter(mAdapter);
        mTvConfirm = viewDialog.findViewById(com.iyuhu.trade.erp.R.id.tv_confirm);
        mEtvNumber = viewDialog.findViewById(R.id.et_number);
        mEtvPrice = viewDialog.findViewById(com.iyuhu.trade.erp.R.id.et_price);
        mLlNumber = viewDialog.findViewById(R.id.vg_number);
        mLlPrice = viewDialog.findViewById(R.id.vg_price);

        mTvName = viewDialog.findViewById(com.iyuhu.trade.erp.R.id.tv_box_name);


        // The dialog always opens on the selection panel.
        mViewBoxSelect.setVisibility(View.VISIBLE);
        mViewBoxEdit.setVisibility(View.GONE);

        /**
         * 选择框
         */
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Remembers which copy is being edited; onFinish writes back to this same index.
            mCurrentPosition = position;
            mViewBoxSelect.setVisibility(View.GONE);
            mViewBoxEdit.setVisibility(View.VISIBLE);
            mViewIndex = 1;
            refreshBoxInfoUi();
        });


        /**
         * 输入过滤
         */
        InputFilter[] filters1 = {new IntegerValueFilter()};
        InputFilter[] filters2 = {new FloorValueFilter().setDigits(2)};
        mEtvPrice.setFilters(filters2);


        // Re-targets the keyboard to the count field with the keyboard_box3 layout, but only when
        // deposit was active. Returning false leaves the touch unconsumed so the field still gets
        // it.
        mLlNumber.setOnTouchListener((view, motionEvent) -> {
            if (mEditInputIndex == 1) {
                mEditInputIndex = 0;
                keyboardHelperBase.setXml(R.xml.keyboard_box3);
                keyboardHelperBase.attachTo(mEtvNumber);
                mLlNumber.setBackgroundResource(R.drawable.shape_rec_null_str_4_26ceb4_r8);
                mLlPrice.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
            }
            return false;
        });
        // Same switch in the other direction: deposit field, keyboard_box2 layout and highlight.
        mLlPrice.setOnTouchListener((view, motionEvent) -> {
            if (mEditInputIndex == 0) {
                mEditInputIndex = 1;
                keyboardHelperBase.setXml(R.xml.keyboard_box2);
                keyboardHelperBase.attachTo(mEtvPrice);
                mLlNumber.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
                mLlPrice.setBackgroundResource(R.drawable.shape_rec_null_str_4_26ceb4_r8);
            }
            return false;
        });

        KeyBoardView_Base keyBoardView = (KeyBoardView_Base) viewDialog.findViewById(com.iyuhu.trade.erp.R.id.keyboard_view);
        // Created after the touch listeners, which only read it when touched, so it is set by
        // then.
        keyboardHelperBase = new KeyboardHelper_Base(mContext, keyBoardView);
        keyboardHelperBase.setXml(R.xml.keyboard_box3);
        keyboardHelperBase.setOnClickListener(new KeyboardHelper_Base.OnClickListener() {
            @Override
            public void onAdd() {

            }

            @Override
            public void onMul() {

            }

            @Override
            public void onSub() {
                // The minus key puts a lone "-" into the count field and passes false to
                // setIs_reset_text.
                mEtvNumber.setText("-");
                keyboardHelperBase.setIs_reset_text(false);
            }

            @Override
            public void onFinish() {
                // Stores both raw texts in the copy, not the caller's original. It then returns to
                // the grid and redraws it so the card shows the new values.
                PlasticBox plasticBox = KeyBoardHelper_Box.this.list.get(mCurrentPosition);
                plasticBox.setCount(mEtvNumber.getText().toString());
                plasticBox.setDeposit(mEtvPrice.getText().toString());
                mViewIndex = 0;
                mViewBoxSelect.setVisibility(View.VISIBLE);
                mViewBoxEdit.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onNext() {
                // The next key toggles between the count and deposit fields, doing the same steps
                // as the touch handlers.
                if (mEditInputIndex == 0) {
                    mEditInputIndex = 1;
                    keyboardHelperBase.setXml(R.xml.keyboard_box2);
                    keyboardHelperBase.attachTo(mEtvPrice);
                    mLlNumber.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
                    mLlPrice.setBackgroundResource(R.drawable.shape_rec_null_str_4_26ceb4_r8);
                } else {
                    mEditInputIndex = 0;
                    keyboardHelperBase.setXml(R.xml.keyboard_box3);
                    keyboardHelperBase.attachTo(mEtvNumber);
                    mLlNumber.setBackgroundResource(R.drawable.shape_rec_null_str_4_26ceb4_r8);
                    mLlPrice.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
                }
            }
        });


        // Outside taps do not close the dialog. Back press dismisses without submitting.
        dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(viewDialog))
                .setGravity(Gravity.BOTTOM)
                .setBackgroundColorResId(mContext.getResources().getColor(R.color.color_transparent))
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setCancelable(false)
                .setOnBackPressListener(plus -> dialog.dismiss())
                .setOnClickListener((plus, view) -> {
                    int id = view.getId();
                    // In the edit panel, close returns to the grid and drops the field input,
                    // since nothing is written to the copy. On the grid it dismisses without
                    // submitting.
                    if (id == com.iyuhu.trade.erp.R.id.iv_close) {
                        if (mViewIndex == 1) {
                            mViewIndex = 0;
                            mViewBoxSelect.setVisibility(View.VISIBLE);
                            mViewBoxEdit.setVisibility(View.GONE);
                        } else {
                            plus.dismiss();
                        }
                        return;
                    }
                    // Setting dismisses and opens the basket settings screen with request code
                    // 4167, then falls through to submit like confirm. Any other id is ignored.
                    if (id == R.id.iv_setting) {
                        plus.dismiss();
                        Intent intent = new Intent(mContext, CommonPlasticBasketActivity.class);
                        mContext.startActivityForResult(intent, 4167);
                    } else if (id != com.iyuhu.trade.erp.R.id.tv_confirm) {
                        return;
                    }
                    // 设置和确认都会提交当前编辑结果
                    if (onClickListener != null) {
                        double total = 0;
                        int totalCount = 0;
                        for (int i = 0; i < this.list.size(); i++) {
                            total += NumberUtils.toDouble(this.list.get(i).getDeposit()) * NumberUtils.toInt(this.list.get(i).getCount());
                            totalCount += NumberUtils.toInt(this.list.get(i).getCount());
                        }
                        // When isBeyond returns false, the toast shows and nothing is written or
                        // dismissed. For setting, the dialog was already dismissed above.
                        if (!GoodUtil.isBeyond(total)) {
                            ToastUtils.show("已超出数值范围！");
                            return;
                        }
                        List<PlasticBox> listBox = new ArrayList();
                        // Copies the edited deposit and count onto the caller's own objects, so
                        // the list passed to onConfirm holds the originals.
                        for (int i = 0; i < this.mOriginList.size(); i++) {
                            PlasticBox plasticBox = this.mOriginList.get(i);
                            plasticBox.setDeposit(this.list.get(i).getDeposit());
                            plasticBox.setCount(this.list.get(i).getCount());
                            listBox.add(plasticBox);
                        }
                        onClickListener.onConfirm(listBox, totalCount, NumberUtils.toDouble(total, 2));
                    }
                    // Reached only for confirm or setting. With no listener set it just dismisses
                    // and writes nothing back.
                    plus.dismiss();
                })
                .create();


        return this;
    }


    /**
     * Loads the selected copy into the edit panel and always starts on the count field. It resets
     * mEditInputIndex, the keyboard layout, the target field and the highlight, so nothing carries
     * over from the previous box.
     */
    private void refreshBoxInfoUi() {
        mEditInputIndex = 0;
        PlasticBox plasticBox = this.list.get(mCurrentPosition);
        mTvName.setText(plasticBox.getName());
        mEtvNumber.setText(plasticBox.getCount());
        mEtvPrice.setText(plasticBox.getDeposit());
        keyboardHelperBase.setXml(R.xml.keyboard_box3);
        keyboardHelperBase.attachTo(mEtvNumber);
        mLlNumber.setBackgroundResource(R.drawable.shape_rec_null_str_4_26ceb4_r8);
        mLlPrice.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4);
    }


    public interface OnClickListener {
        void onConfirm(List<PlasticBox> list, Integer total, Double totalAmount);
    }

    /**
     * Hides the system soft keyboard so only the custom one shows; dialog exists only after
     * createDialog.
     */
    public void show() {
        KeyboardHelper_Base.hideSoftKeyboard(mContext);
        dialog.show();
    }

    /**
     * Read at submit time; while null, confirm and setting only dismiss.
     */
    public OnClickListener onClickListener = null;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
