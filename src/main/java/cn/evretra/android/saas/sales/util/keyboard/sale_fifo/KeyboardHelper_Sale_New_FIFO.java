/*
 * Builds a bottom dialog with a two-page view pager for editing a sale item. Page 0 is the item
 * editor (KeyboardProductFragment) and page 1 is the multi-weigh or multi-tare formula page
 * (KeyboardCounterFragment). createDialog must run before show, because it wires both fragments'
 * callbacks and creates the dialog that show, dismiss and back-press use. The last weight and tare
 * formulas are kept in form_weight and form_tare across page switches. They are seeded from the
 * item, replaced by what the product page or counter page returns, and written back onto the item
 * on confirm unless the item's change flag is set. Confirmed or removed items go to the caller
 * through OnClickListener.
 */
package cn.evretra.android.saas.sales.util.keyboard.sale_fifo;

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
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/*
    1.销售
 */
public class KeyboardHelper_Sale_New_FIFO {

    /**
     * Latest weight and tare formula strings, shared by both pages' callbacks and copied onto the
     * item on confirm.
     */
    private String form_weight;
    private String form_tare;
    /**
     * tag_position from the product page's last toCounter. It is handed back to
     * productFragment.touch when returning from the counter page.
     */
    private String position = "1";

    private KeyboardProductFragment productFragment;
    private KeyboardCounterFragment counterFragment;
    private NoScrollViewPager viewPager;
    /**
     * Never reassigned in this class, so every product fragment created here receives false.
     */
    private Boolean is_select = false;
    private AppCompatActivity mContext;
    private DialogPlus dialog;

    public KeyboardHelper_Sale_New_FIFO() {

    }

    /**
     * 创建未选中商品的键盘
     */
    public KeyboardHelper_Sale_New_FIFO createDialog(AppCompatActivity mContext, Stock stock, String manual_cus_id, String user_id, String template_id, String user_name) {
        // Wraps the stock in a fresh GoodsItem and delegates with module 0 and the subtotal
        // setting read from SalesSettingsUtils.
        GoodsItem goods = new GoodsItem();
        goods.init(stock);
        return createDialog(mContext, goods, SalesSettingsUtils.Companion.isSubtotalsModified(), 0, manual_cus_id, user_id, template_id, user_name);
    }

    /**
     * 创建并切换到编辑商品界面
     */
    public KeyboardHelper_Sale_New_FIFO createDialog(AppCompatActivity mContext, GoodsItem good, boolean isSubtotalsModified, int module, String manual_cus_id, String user_id, String template_id, String user_name) {
        this.mContext = mContext;
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.view_keyboard_sale_vp_new, null);
        viewPager = view.findViewById(com.iyuhu.trade.erp.R.id.viewPager);
        //1.首页键盘
        KeyBoardView_Base keyboardView = view.findViewById(com.iyuhu.trade.erp.R.id.keyboard_view);
        KeyboardHelper_Base helper_base = new KeyboardHelper_Base(this.mContext, keyboardView);
        // Seeds the formulas from the item so a previously saved formula reappears on the counter
        // page.
        form_weight = good.getManyWeighCounter();
        form_tare = good.getManyTareCounter();
        productFragment = KeyboardProductFragment.newInstance(good, is_select, isSubtotalsModified, module, manual_cus_id, user_id, template_id, user_name);
        productFragment.setKeyboardHelper(helper_base);
        productFragment.setOnClickListener(new KeyboardProductFragment.OnClickListener() {
            @Override
            public void toCounter(Integer tag, String form_old, String tag_position) {
                // The position is stored before switching pages so that toProduct can restore it.
                position = tag_position;
                switch (tag) {
                    case 0:
                        // Order of preference for the initial formula: the one passed by the
                        // product page, then the stored one, then the item's weight formatted by
                        // NumberUtil.numberDeal2 if it is above 0, and otherwise empty. Example:
                        // no formulas and weight 12.5 start the counter page with the formatted
                        // 12.5.
                        if (!TextUtils.isEmpty(form_old)) {
                            form_weight = form_old;
                        }
                        if (!TextUtils.isEmpty(form_weight)) {
                            counterFragment.setTag(form_weight, tag);
                        } else if (NumberUtils.toDouble(good.getWeight()) > 0.0) {
                            counterFragment.setTag(NumberUtil.numberDeal2(good.getWeight()), tag);
                        } else {
                            counterFragment.setTag("", tag);
                        }
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(form_old)) {
                            form_tare = form_old;
                        }
                        if (!TextUtils.isEmpty(form_tare)) {
                            counterFragment.setTag(form_tare, tag);
                        } else if (NumberUtils.toDouble(good.getTare()) > 0.0) {
                            counterFragment.setTag(NumberUtil.numberDeal2(good.getTare()), tag);
                        } else {
                            counterFragment.setTag("", tag);
                        }
                        break;
                }
                // Selecting page 1 triggers onPageSelected, which attaches the counter keyboard.
                viewPager.setCurrentItem(1);
            }

            @Override
            public void onConfirm(GoodsItem goods) {
                // The dialog closes even when no caller listener is set, but the item is then not
                // updated or reported.
                dialog.dismiss();
                if (onClickListener != null) {
                    // A set change flag discards the stored formula. Otherwise the latest formula
                    // is saved on the item.
                    if (goods.isManyTareChange()) {
                        goods.setManyTareCounter(null);
                    } else {
                        goods.setManyTareCounter(form_tare);
                    }
                    if (goods.isManyWeighChange()) {
                        goods.setManyWeighCounter(null);
                    } else {
                        goods.setManyWeighCounter(form_weight);
                    }
                    onClickListener.onConfirm(goods);
                }
            }

            @Override
            public void closeDialog() {
                dialog.dismiss();
            }

            @Override
            public void remove(GoodsItem goods) {
                if (onClickListener != null) {
                    // Removal clears both formulas and both change flags before the item is handed
                    // to the caller.
                    goods.setManyTareCounter(null);
                    goods.setManyWeighCounter(null);
                    goods.setManyWeighChange(false);
                    goods.setManyTareChange(false);
                    onClickListener.remove(goods);
                }
                dialog.dismiss();
            }
        });

        //2.计算件数键盘
        KeyBoardView_Base counterKeyboardView = view.findViewById(com.iyuhu.trade.erp.R.id.keyboard_view);
        KeyboardHelper_Base counterHelper_base = new KeyboardHelper_Base(this.mContext, counterKeyboardView);
        counterFragment = new KeyboardCounterFragment();
        counterFragment.setKeyboardHelper(counterHelper_base);
        counterFragment.setOnClickListener(new KeyboardCounterFragment.OnClickListener() {
            @Override
            public void toProduct() {//1.return
                viewPager.setCurrentItem(0);
                // Restores the product page's keyboard at the position saved in toCounter.
                productFragment.touch(position);
            }

            @Override
            public void closeDialog() {//2.close
                dialog.dismiss();
            }

            @Override
            public void onConfirm(Integer tag, String value, String total) {//3.confirm
                // Tag 1 updates tare and tag 0 updates weight. Example: formula "2×3+4" confirms a
                // total of 10, so the weight is set to 10, its marker is shown because 10 > 0, and
                // the formula is stored. Clearing the captured item's change flag makes a later
                // confirm keep this formula. Any other tag leaves the counter page open.
                switch (tag) {
                    case 1:
                        good.setManyTareChange(false);
                        form_tare = value;
                        productFragment.setTare(total);
                        productFragment.setTagTareVisible(NumberUtils.toDouble(total) > 0.0);
                        viewPager.setCurrentItem(0);
                        break;
                    case 0:
                        good.setManyWeighChange(false);
                        form_weight = value;
                        productFragment.setWeight(total);
                        productFragment.setTagWeightVisible(NumberUtils.toDouble(total) > 0.0);
                        viewPager.setCurrentItem(0);
                        break;
                }
            }
        });
        List<Fragment> mFragmentList = new ArrayList<>();
        mFragmentList.add(productFragment);
        mFragmentList.add(counterFragment);
        FragmentAdapter adapter = new FragmentAdapter(mContext.getSupportFragmentManager(), mFragmentList);
        viewPager.setAdapter(adapter);
        // Keeping every page alive means counterFragment's views exist when toCounter calls setTag
        // on it.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                viewPager.requestLayout();
                switch (position) {
                    case 0:

                        break;
                    case 1:
                        // Page 0 needs nothing here, because toProduct already calls
                        // productFragment.touch.
                        counterFragment.touch();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Not cancelable, so only the close buttons, confirm, remove or back press dismiss the
        // dialog. The back press is handled explicitly.
        dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setBackgroundColorResId(R.color.color_transparent)
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setOnBackPressListener(dialogPlus -> dialog.dismiss())
                .create();
        return this;
    }

    /**
     * 展示键盘
     */
    public void show() {
        // Hides the system soft keyboard before showing the dialog, so only the custom keyboard is
        // used.
        KeyboardHelper_Base.hideSoftKeyboard(mContext);
        dialog.show();
    }

    /**
     * Caller callbacks, each invoked with the item edited in this dialog.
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
