/*
 * Builds a bottom dialog holding a two-page pager: page 0 is the product entry fragment and page 1
 * is the counter fragment for entering weight or tare as an expression. While the user moves
 * between pages, the helper keeps the weight and tare expressions in form_weight and form_tare and
 * feeds them into the counter page. On the final confirm it writes them back onto the goods item
 * unless the item's change flags say to clear them. Call createDialog first, then
 * setOnClickListener, then show(); show() needs the dialog createDialog builds, and setBoardId
 * does nothing before it.
 */
package cn.evretra.android.saas.sales.util.keyboard.sale;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.entity.Stock;
import cn.evretra.android.saas.sales.ui.view.NoScrollViewPager;
import cn.evretra.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base;
import cn.evretra.android.saas.sales.ui.widget.FragmentAdapter;
import cn.evretra.android.saas.sales.util.NumberUtil;
import cn.evretra.android.saas.sales.util.SalesSettingsUtils;
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_Base;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售页键盘
 */
public class KeyboardHelper_Sale_New {
    private AppCompatActivity mContext;

    private DialogPlus dialog;
    private KeyboardProductFragment productFragment;
    private KeyboardCounterFragment counterFragment;
    private NoScrollViewPager viewPager;

    /**
     * Passed into the product fragment when it is created; nothing here changes it.
     */
    private Boolean is_select = false;
    /**
     * Position last reported by the product page when it opened the counter; handed back to
     * productFragment.touch when the user returns.
     */
    private String position = "1";
    /**
     * Weight and tare expressions kept for this dialog, seeded from the goods item and replaced
     * when the counter confirms or the product page passes a non-empty one.
     */
    private String form_weight;
    private String form_tare;
    /**
     * Read by initDialog when it creates the product fragment and never reset, so a later
     * createDialog call on this instance without the flag keeps the previous value.
     */
    private boolean isBoardWhole=false;

    public void setBoardId(String boardId,String boardName){
        // Before createDialog there is no product fragment, so the call has no effect.
        if (productFragment!=null){
            productFragment.setBoardId(boardId,boardName);
        }
    }

    public KeyboardHelper_Sale_New createDialog(AppCompatActivity context, Stock stock, String visi, String dele, String mIsShowStock, String uinfo_id) {
        // Wraps the stock in a new goods item, takes the print flag from the sales settings and
        // opens at index 0.
        GoodsItem item = new GoodsItem();
        item.init(stock);
        return createDialog(context, item, SalesSettingsUtils.Companion.isSubtotalsModified(), 0, visi, dele, mIsShowStock, uinfo_id);
    }

    public KeyboardHelper_Sale_New createDialog(AppCompatActivity context, GoodsItem good, boolean is_print, int index, String visi, String dele, String mIsShowStock,String uinfo_id,boolean isBoard) {
        // Set before delegating because initDialog passes it to the product fragment.
        this.isBoardWhole=isBoard;
        return createDialog(context, good, is_print,index, visi, dele, mIsShowStock, uinfo_id);
    }

    public KeyboardHelper_Sale_New createDialog(AppCompatActivity context, GoodsItem good, boolean is_print, int index, String visi, String dele, String mIsShowStock,String uinfo_id) {
        initDialog(context, good, is_print,index, visi, dele, mIsShowStock, uinfo_id);
        return this;
    }

    private void initDialog(AppCompatActivity context, final GoodsItem good, boolean is_print, int index, String visi, String dele, String mIsShowStock,String uinfo_id) {
        mContext = context;
        final View stockview = LayoutInflater.from(mContext).inflate(R.layout.view_keyboard_sale_vp_new, null);
        viewPager = stockview.findViewById(com.iyuhu.trade.erp.R.id.viewPager);
        KeyBoardView_Base productKeyboardView = stockview.findViewById(com.iyuhu.trade.erp.R.id.keyboard_view);
        KeyboardHelper_Base productKeyboardHelper = new KeyboardHelper_Base(mContext, productKeyboardView);

        form_weight = good.getManyWeighCounter();
        form_tare = good.getManyTareCounter();

        productFragment = KeyboardProductFragment.newInstance(good, is_select, is_print,index, visi, dele, mIsShowStock,uinfo_id,isBoardWhole);
        productFragment.setKeyboardHelper(productKeyboardHelper);
        productFragment.setOnClickListener(new KeyboardProductFragment.OnClickListener() {
            @Override
            public void onConfirm(GoodsItem good) {
                // The dialog is dismissed even when no listener is registered, in which case the
                // item is not passed on.
                dialog.dismiss();
                if (onClickListener != null) {
                    // A set change flag clears the stored expression; otherwise the expression
                    // held here is written back, so the item leaves with the latest counter entry.
                    if (good.isManyTareChange()) {
                        good.setManyTareCounter(null);
                    } else {
                        good.setManyTareCounter(form_tare);
                    }
                    if (good.isManyWeighChange()) {
                        good.setManyWeighCounter(null);
                    } else {
                        good.setManyWeighCounter(form_weight);
                    }
                    onClickListener.onConfirm(good);
                }
            }

            @Override
            public void toCounter(Integer tag, String form, String position) {
                // Remembered so that toProduct can hand the same position back to the product
                // page.
                KeyboardHelper_Sale_New.this.position = position;
                switch (tag) {
                    case 0:
                        // Starting text: a non-empty expression from the product page replaces the
                        // saved one; else the saved expression is used; else a positive weight on
                        // the item becomes a single term through NumberUtil.numberDeal2; else the
                        // field starts empty. With no saved expression and a weight of 12.5, the
                        // counter opens with that weight as its only term.
                        if (!TextUtils.isEmpty(form)) {
                            form_weight = form;
                        }
                        if (!TextUtils.isEmpty(form_weight)) {
                            counterFragment.setTag(form_weight, tag);
                        } else {
                            if (NumberUtils.toDouble(good.getWeight()) > 0) {
                                counterFragment.setTag(NumberUtil.numberDeal2(good.getWeight()), tag);
                            } else {
                                counterFragment.setTag("", tag);
                            }
                        }
                        break;
                    case 1:
                        // Same choice for the tare, using form_tare and the item's tare.
                        if (!TextUtils.isEmpty(form)) {
                            form_tare = form;
                        }
                        if (!TextUtils.isEmpty(form_tare)) {
                            counterFragment.setTag(form_tare, tag);
                        } else {
                            if (NumberUtils.toDouble(good.getTare()) > 0) {
                                counterFragment.setTag(NumberUtil.numberDeal2(good.getTare()), tag);
                            } else {
                                counterFragment.setTag("", tag);
                            }
                        }
                        break;
                }
                // setTag runs before the page switch, so the counter already shows the chosen text
                // when it appears.
                viewPager.setCurrentItem(1);
            }

            @Override
            public void remove(GoodsItem good) {
                if (onClickListener != null) {
                    // Both expressions and both change flags are cleared before the item goes to
                    // the listener for removal.
                    good.setManyTareCounter(null);
                    good.setManyWeighCounter(null);
                    good.setManyWeighChange(false);
                    good.setManyTareChange(false);
                    onClickListener.remove(good);
                }
                dialog.dismiss();
            }

            @Override
            public void closeDialog() {
                dialog.dismiss();
            }
        });

        // The same view id is looked up again, so both helpers wrap one keyboard view; the page
        // change listener calls touch on the incoming page to load its layout.
        KeyBoardView_Base counterKeyboardView = stockview.findViewById(com.iyuhu.trade.erp.R.id.keyboard_view);
        KeyboardHelper_Base counterKeyboardHelper = new KeyboardHelper_Base(mContext, counterKeyboardView);
        counterFragment = new KeyboardCounterFragment();
        counterFragment.setKeyboardHelper(counterKeyboardHelper);
        counterFragment.setOnClickListener(new KeyboardCounterFragment.OnClickListener() {
            @Override
            public void toProduct() {
                // Returns to page 0 and re-attaches the product keyboard at the remembered
                // position.
                viewPager.setCurrentItem(0);
                productFragment.touch(position);
            }

            @Override
            public void onConfirm(Integer tag, String form, String count) {
                switch (tag) {
                    case 0:
                        // Clearing the change flag marks the counter result as current, so the
                        // product confirm writes form_weight back instead of nulling it.
                        good.setManyWeighChange(false);
                        // 确定，多次称重
                        form_weight = form;
                        productFragment.setWeight(count);
                        // The weight tag shows only when the total is above zero; the tare case
                        // below uses the same rule.
                        productFragment.setTagWeightVisible(NumberUtils.toDouble(count)>0?true:false);
                        viewPager.setCurrentItem(0);
                        break;
                    case 1:
                        // Same steps for the tare, keeping form_tare for the final confirm.
                        good.setManyTareChange(false);
                        // 确定，多次去皮
                        form_tare = form;
                        productFragment.setTare(count);
                        productFragment.setTagTareVisible(NumberUtils.toDouble(count)>0?true:false);
                        viewPager.setCurrentItem(0);
                        break;
                }
            }

            @Override
            public void closeDialog() {
                dialog.dismiss();
            }
        });

        List<Fragment> fragment = new ArrayList<>();
        fragment.add(productFragment);
        fragment.add(counterFragment);
        FragmentAdapter mFragmentAdapter = new FragmentAdapter(mContext.getSupportFragmentManager(), fragment);
        viewPager.setAdapter(mFragmentAdapter);
        // An offscreen limit equal to the page count keeps both fragments alive, so
        // counterFragment.setTag can write into its views before page 1 is shown.
        viewPager.setOffscreenPageLimit(mFragmentAdapter.getCount());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Requests a fresh layout on every page change, then attaches the counter keyboard
                // when page 1 is selected; page 0 needs no action here.
                viewPager.requestLayout();
                switch (i) {
                    case 0:
                        break;
                    case 1:
                        counterFragment.touch();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Bottom sheet that ignores outside taps because setCancelable is false, but closes on the
        // back key.
        dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(stockview))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.color_transparent)
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialogPlus) {
                        dialog.dismiss();
                    }
                }).create();
    }

    public void show() {
        // Hides the system soft keyboard first so it does not cover the keyboard inside the
        // dialog.
        KeyboardHelper_Base.hideSoftKeyboard(mContext);
        dialog.show();
    }

    /**
     * Outer callbacks: onConfirm receives the item with its expressions restored, and remove
     * receives it with them cleared.
     */
    public interface OnClickListener {
        void onConfirm(GoodsItem good);
        void remove(GoodsItem good);
    }

    public OnClickListener onClickListener = null;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
