/*
 * Builds and drives a bottom dialog where the user splits a total amount across several settlement
 * accounts using an in-app numeric keypad. createDialog trims and filters the account list, then
 * initView adds one row per account, pre-fills rows from earlier choices and wires the touch, text
 * and keypad callbacks. Every edit re-runs count, which shows the total minus the sum of the
 * entered amounts. The keypad's next key cycles the selected row, and its finish key hands the
 * accounts with positive amounts to onConfirm. createDialog must run before show or setXml,
 * because it creates the dialog and the keypad helper those methods use.
 */
package cn.evretra.android.saas.sales.util.keyboard;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.common.util.ToastUtils;
import cn.evretra.android.common.util.UiUtils;
import cn.evretra.android.saas.sales.entity.Account;
import cn.evretra.android.saas.sales.entity.ShopSetEntity;
import cn.evretra.android.saas.sales.ui.view.dialog.ModifyFeeDialog;
import cn.evretra.android.saas.sales.ui.view.item.MultipleAccountItem;
import cn.evretra.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base;
import cn.evretra.android.saas.sales.util.BottomDialogUtils;
import cn.evretra.android.saas.sales.util.CloneObjectUtils;
import cn.evretra.android.saas.sales.util.FloorValueFilter;
import cn.evretra.android.saas.sales.util.GoodUtil;
import cn.evretra.android.saas.sales.util.TextUtils;

import com.iyuhu.trade.erp.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description 多账户结算金额
 **/
public class KeyboardHelper_MultipleAccount {
    private AppCompatActivity mContext;
    private KeyboardHelper_Base keyboardHelperBase;
    /**
     * Index of the highlighted row, which is both a child index in ll_account_more and an index in
     * list; it stays -1 until the first selection, so select_item has nothing to clear the first
     * time.
     */
    private int position = -1;
    /**
     * Working accounts, one per row in the same order; prices, fees and service amounts are
     * written onto these entries in place.
     */
    private List<Account> list = new ArrayList<>();
    /**
     * When true, the sale-fee fields stay off and finishing with no positive amount is refused.
     */
    private boolean isPurchase=false;

    private android.support.v7.app.AlertDialog dialog;
    private ImageView iv_close;
    private TextView tv_return;
    private LinearLayout ll_account_more;
    private ScrollView sv_account_more;
    private TextView tv_load_more;
    private TextView tv_empty;
    private TextView tv_amount;

    /**
     * Total to be split; count subtracts the entered amounts from it, so it must be non-null by
     * the time show runs.
     */
    private Double total_amount = 0d;

    /**
     * A TextView child has no amount field and counts as 0, so only account rows add to the sums.
     */
    private Double getAmount(int index) {
        if (ll_account_more.getChildAt(index) instanceof TextView) {
            return 0d;
        }else{
            ViewGroup vg_root=(ViewGroup) ll_account_more.getChildAt(index).findViewById(R.id.vg_root);
            EditText et_amount=(EditText) vg_root.findViewById(R.id.et_amount);
            return  NumberUtils.toDouble(et_amount);
        }
    }

    /**
     * Restores the plain background on the row losing the highlight; TextView children are
     * skipped.
     */
    private void clear_item(int index) {
        if (ll_account_more.getChildAt(index) instanceof TextView) {

        } else {
            ViewGroup vg_root=(ViewGroup) ll_account_more.getChildAt(index).findViewById(R.id.vg_root);
            vg_root.setBackgroundResource(R.drawable.bg_f3f4f6_6);
        }
    }

    /**
     * Routes keypad input to this row's amount field, limited to two decimals by FloorValueFilter.
     * Scrolling happens only when isFirst is true, which select_next_item passes; touches pass
     * false so the touched row does not jump.
     */
    private void select_item(final int temp_i, final Boolean isFirst) {

        if (position != -1) {
            clear_item(position);
        }

        position = temp_i;

        ViewGroup vg_root=(ViewGroup) ll_account_more.getChildAt(position).findViewById(R.id.vg_root);
        EditText et_amount=(EditText) vg_root.findViewById(R.id.et_amount);
        et_amount.setFilters(new InputFilter[]{new FloorValueFilter().setDigits(2)});
        keyboardHelperBase.attachTo(et_amount);
        vg_root.setBackgroundResource(R.drawable.shape_rec_str_003ee5_r6);
        if (isFirst) {
            if (position == 1) {
                sv_account_more.smoothScrollTo(0, 0);
            } else {
                // Rows sit about 54dp apart, so the chosen row ends up about one and a half rows
                // below the top: position 3 scrolls to 54dp × 1.5 = 81dp. Position 0 gives a
                // negative offset, which ScrollView clamps to the top.
                sv_account_more.smoothScrollTo(0, (int) (UiUtils.dp2px(54) * (position - 1.5)));
            }
        }
    }

    /**
     * Handles the keypad's next key and wraps to the first row after the last one.
     */
    private void select_next_item() {
        if(position==list.size()-1){
            select_item(0,true);
        }else{
            // While load more is still showing, only rows 0 to 2 are visible, so the wrap comes
            // after row 2 instead of after the last row.
            if(tv_load_more.getVisibility()==View.VISIBLE && position==2){
                select_item(0,true);
            }else{
                select_item(position+1,true);
            }

        }
    }

    /**
     * Shows what is left of total_amount, e.g. a total of 100 with 30 and 20 entered shows 50; the
     * value goes negative when more than the total is entered.
     */
    private void count() {
        double sum = 0;
        for (int i = 0; i < list.size(); i++) {
            sum += getAmount(i);
        }
        double sub = total_amount - sum;
        tv_amount.setText(TextUtils.INSTANCE.formatMoneyText(NumberUtils.toStringDecimal(sub), true, 1.0f));
    }

    /**
     * Keeps every account except the first and last entries of the given list, so the list needs
     * at least two entries or remove throws IndexOutOfBoundsException. choseList supplies earlier
     * values to pre-fill the rows.
     */
    public KeyboardHelper_MultipleAccount createDialog(AppCompatActivity context, List<Account> list, List<Account> choseList, Double amount,boolean isPurchase) {
        this.mContext = context;
        this.total_amount = amount;
        this.isPurchase=isPurchase;
        this.list.addAll(list);
        this.list.remove(0);
        this.list.remove(this.list.size() - 1);

        initView(choseList);

        return this;
    }

    /**
     * Non-purchase variant: it works on the list returned by CloneObjectUtils.cloneObject, drops
     * accounts whose type id is "7" or "8", then trims the first and last entries like the other
     * overload.
     */
    public KeyboardHelper_MultipleAccount createDialog(AppCompatActivity context_, List<Account> list_, List<Account> choseList, Double amount) {
        this.mContext = context_;
        this.isPurchase = false;
        this.total_amount = amount;

        List<Account> list0= CloneObjectUtils.cloneObject(list_);
        Iterator it = list0.iterator();
        while (it.hasNext()) {
            Account account = (Account) it.next();
            if ("7".equals(account.getAccountTypeId()) || "8".equals(account.getAccountTypeId())) {
                it.remove();
            }
        }

        // The trim runs after the type filter, so the first and last entries removed are those
        // that remain after filtering.
        this.list.addAll(list0);
        this.list.remove(0);
        this.list.remove(this.list.size() - 1);
        initView(choseList);
        return this;
    }

    private void initView(List<Account> choseList) {
        // A shop setting isShowSellFee of "1" turns on the per-account sale-fee fields, but never
        // for purchases.
        final boolean isOpenSaleFee = "1".equals(SpUtils.get("sp_shop_settings", ShopSetEntity.class).isShowSellFee()) && !isPurchase;

        dialog = BottomDialogUtils.INSTANCE.showDialog(mContext, R.layout.view_keyboard_multiple_account);
        // With cancel off, the dialog closes only through the close or return button or a
        // completed finish.
        dialog.setCancelable(false);

        View vg_root= dialog.findViewById(R.id.vg_root);
        iv_close=(ImageView) vg_root.findViewById(R.id.iv_close);
        tv_return=(TextView) vg_root.findViewById(R.id.tv_return);
        ll_account_more=(LinearLayout) vg_root.findViewById(R.id.ll_account_more);
        sv_account_more=(ScrollView) vg_root.findViewById(R.id.sv_account_more);
        tv_load_more=(TextView) vg_root.findViewById(R.id.tv_load_more);
        tv_empty=(TextView) vg_root.findViewById(R.id.tv_empty);
        tv_amount=(TextView) vg_root.findViewById(R.id.tv_amount);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_load_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore(list);
            }
        });
        // Copies price, fee and service amount from each earlier choice onto the account with the
        // same id, so those rows open with their previous values; unmatched accounts keep their
        // own.
        if(choseList!=null) {
            for (final Account item : choseList) {
                for (int i = 0; i<list.size(); i++) {
                    if (list.get(i).getAccountId().equals(item.getAccountId())) {
                        list.get(i).setPrice(item.getPrice());
                        list.get(i).setFee(item.getFee());
                        list.get(i).setServiceAmount(item.getServiceAmount());
                    }
                }
            }
        }

        for (int i=0;i<list.size();i++) {
            final int temp_i=i;
            final MultipleAccountItem account_item = new MultipleAccountItem(mContext);
            account_item.setData(isOpenSaleFee,list.get(i));

            // Touching a row makes the keypad type into it; returning false leaves the event to
            // the row's normal handling.
            account_item.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    select_item(temp_i, false);
                    return false;
                }
            });
            account_item.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // With sale fees on, GoodUtil.getSaleAccountFee recomputes the service amount
                    // from the new text and the account's fee, and the price is stored before the
                    // row display refreshes.
                    if (isOpenSaleFee) {
                        double fee = GoodUtil.getSaleAccountFee(s.toString(), list.get(temp_i).getFee());
                        list.get(temp_i).setServiceAmount(NumberUtils.toStringDecimal(fee));
                        list.get(temp_i).setPrice(s.toString());
                        account_item.setSaleFeeAmount(true, list.get(temp_i));
                    }
                    count();
                }
            });
            account_item.setModifyFeeOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lets the user override this row's service amount; the value from the fee
                    // dialog is stored on the account and redrawn in the row.
                    ModifyFeeDialog fragment=ModifyFeeDialog.Companion.newInstance(list.get(temp_i).getServiceAmount());
                    fragment.setOnClickListener(amount -> {
                        list.get(temp_i).setServiceAmount(amount);
                        account_item.setSaleFeeAmount(true,list.get(temp_i));
                    });
                    fragment.show(mContext.getSupportFragmentManager(), "fee");
                }
            });
            // Inserting at index i keeps child index equal to list index, which getAmount,
            // select_item and loadMore rely on.
            ll_account_more.addView(account_item,i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) account_item.getLayoutParams();
            // The first row gets a 12dp top margin and later rows 8dp; only the last row gets a
            // 12dp bottom margin.
            if (i == 0) {
                layoutParams.topMargin = UiUtils.dp2px(12);
            } else {
                layoutParams.topMargin = UiUtils.dp2px(8);
            }
            if (i == list.size() - 1) {
                layoutParams.bottomMargin = UiUtils.dp2px(12);
            } else {
                layoutParams.bottomMargin = 0;
            }

            // Only the first three rows start visible; loadMore reveals the rest.
            if (i>=3) {
                account_item.setVisibility(View.GONE);
            }

        }

        // Load more shows only when some rows were hidden, that is, with more than three accounts.
        if (list.size() <= 3) {
            tv_load_more.setVisibility(View.GONE);
        } else {
            tv_load_more.setVisibility(View.VISIBLE);
        }
        if (list.isEmpty()) {
            tv_empty.setVisibility(View.VISIBLE);
        } else {
            tv_empty.setVisibility(View.GONE);
        }

        KeyBoardView_Base keyboardView = (KeyBoardView_Base) vg_root.findViewById(R.id.keyboard_view);
        // The keypad helper is created only here, so setXml, select_item and show all need
        // initView to have run.
        keyboardHelperBase = new KeyboardHelper_Base(mContext, keyboardView);
        keyboardHelperBase.setOnClickListener(new KeyboardHelper_Base.OnClickListener() {
            @Override
            public void onMul() {

            }

            @Override
            public void onNext() {
                select_next_item();
            }

            @Override
            public void onFinish() {
                // Collects the accounts with a positive amount, stores each amount as that
                // account's price string, and passes them to onConfirm before closing. Without a
                // listener the key does nothing and the dialog stays open.
                if (onClickListener != null) {

                    List<Account> accountList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        if (getAmount(i) > 0) {
                            list.get(i).setPrice(getAmount(i) + "");
                            accountList.add(list.get(i));
                        }
                    }

                    // A purchase needs an amount on at least one account; the dialog stays open
                    // after the toast.
                    if(isPurchase && accountList.isEmpty()){
                        ToastUtils.show("结算账户金额不能为空");
                        return;
                    }

                    onClickListener.onConfirm(accountList);
                    dialog.dismiss();
                }
            }

            @Override
            public void onAdd() {

            }

            @Override
            public void onSub() {

            }
        });

    }

    /**
     * Forwards the keypad layout type and needs createDialog to have run first.
     */
    public void setXml(int type) {
        keyboardHelperBase.setXml(type);
    }

    /**
     * Reveals every row from index 3 on and hides load more, which also removes the early wrap in
     * select_next_item.
     */
    private void loadMore(List<Account> list) {
        tv_load_more.setVisibility(View.GONE);
        for (int i = 3; i < list.size(); i++) {
            ll_account_more.getChildAt(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the remaining amount and hides the system keyboard before showing the dialog. With
     * no accounts it falls back to the helper's soft keyboard; otherwise the first row is selected
     * without scrolling.
     */
    public void show() {
        count();
        KeyboardHelper_Base.hideSoftKeyboard(mContext);
        dialog.show();
        if (list.isEmpty()) {
            keyboardHelperBase.showSoftKeyboard();
        } else {
            select_item(0, false);
        }
    }

    public OnClickListener onClickListener = null;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Receives only the accounts with a positive amount, each with its price set to that amount.
     */
    public interface OnClickListener {
        void onConfirm(List<Account> data);
    }
}
