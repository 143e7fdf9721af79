/*
 * Builds a bottom keyboard dialog for entering one sale line and then drives online payment for a
 * saved order. The dialog holds a two-page view pager. Page 0 is a KeyboardProductFragment for the
 * goods line, and page 1 is a KeyboardCounterFragment for weight or tare tallies; form_weight and
 * form_tare carry those tallies between the pages and are written back onto the GoodsItem when the
 * line is confirmed. After an order is saved, showSaleOrderDialog either opens the sale detail
 * screen or asks the presenter for a payment. The presenter's results come back through
 * returnSellPayResult, which shows a QR code dialog and polls every second, and through
 * returnPayOrderResult and returnRevokeOrderResult. A createDialog call must come before show or
 * any pay method, because the dialog, fragments and context are only set there.
 */
package cn.evretra.android.saas.sales.util.keyboard.sale_customized;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evretra.android.common.ui.activity.BaseActivity;
import cn.evretra.android.common.util.NumberUtils;
import cn.evretra.android.common.util.SpUtils;
import cn.evretra.android.saas.sales.R;
import cn.evretra.android.saas.sales.entity.Customer;
import cn.evretra.android.saas.sales.entity.GoodsItem;
import cn.evretra.android.saas.sales.entity.SalesOrderParams;
import cn.evretra.android.saas.sales.entity.SellPayEntity;
import cn.evretra.android.saas.sales.entity.SellPayParams;
import cn.evretra.android.saas.sales.entity.SellPayQueryEntity;
import cn.evretra.android.saas.sales.entity.SellPayQueryParams;
import cn.evretra.android.saas.sales.entity.Stock;
import cn.evretra.android.saas.sales.ui.module.order.SalesDetailActivity;
import cn.evretra.android.saas.sales.ui.module.order.SalesOrderActivityNewPresenter;
import cn.evretra.android.saas.sales.ui.module.order.good.GoodsListActivityNew;
import cn.evretra.android.saas.sales.ui.view.NoScrollViewPager;
import cn.evretra.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base;
import cn.evretra.android.saas.sales.ui.widget.FragmentAdapter;
import cn.evretra.android.saas.sales.util.NumberUtil;
import cn.evretra.android.saas.sales.util.QRCodeUtil;
import cn.evretra.android.saas.sales.util.SalesSettingsUtils;
import cn.evretra.android.saas.sales.util.SpanUtil;
import cn.evretra.android.saas.sales.util.SystemSettingsUtils;
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_Base;
import cn.evretra.android.saas.sales.util.keyboard.sale.KeyboardCounterFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class KeyboardHelperSaleCustomized {

    /**
     * Set in initDialog and used for inflating views, the fragment manager, both dialogs and
     * starting the detail screen, so the dialog, pay and result methods rely on a prior
     * createDialog call.
     */
    private AppCompatActivity mContext;
    private DialogPlus dialog;
    private NoScrollViewPager viewPager;
    private KeyboardProductFragment productFragment;
    private KeyboardCounterFragment counterFragment;
    private SalesOrderActivityNewPresenter presenter;
    public OnClickListener onClickListener = null;
    /**
     * The string passed from the product fragment in toCounter and handed back to
     * productFragment.touch when the counter page returns to page 0; it starts at "1".
     */
    private String position = "1";
    /**
     * Only the overload that takes isBoardWhole sets it, and the other overloads leave it as it
     * stands; initDialog passes it to KeyboardProductFragment.newInstance.
     */
    private boolean isBoardWhole = false;
    /**
     * Weight and tare tally strings shared by both pages; seeded from the goods item in
     * initDialog, replaced by toCounter's argument or a counter confirm, and copied back onto the
     * item in the product confirm unless its change flag is set.
     */
    private String form_weight, form_tare;

    //支付dialog
    private DialogPlus payDialog;
    //查询条件
    private SellPayQueryParams queryParams;
    //定时器
    private Disposable timer;
    //请求次数
    private int realTime = 1;

    /**
     * Forwards to the product fragment; before createDialog has built the fragment the call has no
     * effect.
     */
    public void setCustom(Customer customer) {
        if (productFragment != null) {
            productFragment.setCustom(customer);
        }
    }

    public void setBoardId(String boardId,String boardName) {
        if (productFragment != null) {
            productFragment.setBoardId(boardId,boardName);
        }
    }

    /**
     * Overload for a stock record: wraps the stock in a new GoodsItem, takes the single flag from
     * the subtotal setting and uses position 0.
     */
    public KeyboardHelperSaleCustomized createDialog(BaseActivity activity, boolean isRule, Stock stock, String manyTareCounter,
                                                     String manyWeighCounter, String tareChange, String weightChange) {
        // Creates the presenter that the save, pay, status query and revoke calls below go
        // through.
        presenter = new SalesOrderActivityNewPresenter(activity);
        //商品信息
        GoodsItem goodsItem = new GoodsItem();
        goodsItem.init(stock);
        initDialog(activity, isRule, goodsItem, SalesSettingsUtils.Companion.isSubtotalsModified(), 0
                , manyTareCounter, manyWeighCounter, tareChange, weightChange);
        return this;
    }

    /**
     * Records isBoardWhole before initDialog so that newInstance receives it.
     */
    public KeyboardHelperSaleCustomized createDialog(BaseActivity activity, GoodsItem goods,
                                                     boolean single, int position, String manyTareCounter,
                                                     String manyWeighCounter, String tareChange, String weightChange,boolean isBoardWhole) {
        this.isBoardWhole = isBoardWhole;
        initDialog(activity, false, goods, single, position, manyTareCounter, manyWeighCounter, tareChange, weightChange);
        return this;
    }

    public KeyboardHelperSaleCustomized createDialog(BaseActivity activity, GoodsItem goods,
                                                     boolean single, int position, String manyTareCounter,
                                                     String manyWeighCounter, String tareChange, String weightChange) {
        initDialog(activity, false, goods, single, position, manyTareCounter, manyWeighCounter, tareChange, weightChange);
        return this;
    }

    /**
     * Builds the pager, both fragments and the dialog but does not show it; show() does that. Each
     * call replaces the previous dialog, fragments and pager.
     */
    @SuppressLint("ResourceAsColor")
    private void initDialog(BaseActivity mContext, boolean isRule, GoodsItem mGoodsItem, boolean single,
                            int position, String manyTareCounter,
                            String manyWeighCounter, String tareChange, String weightChange) {
        this.mContext = mContext;
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.view_keyboard_sale_vp_new, null);
        viewPager = (NoScrollViewPager) view.findViewById(com.iyuhu.trade.erp.R.id.viewPager);
        /*最顶部，商品信息*/
        KeyBoardView_Base keyBoardView1 = (KeyBoardView_Base) view.findViewById(com.iyuhu.trade.erp.R.id.keyboard_view);
        KeyboardHelper_Base keyboardHelper1 = new KeyboardHelper_Base(mContext, keyBoardView1);
        // Snapshot of the item's own tallies; onConfirm writes these back when neither the counter
        // page nor a change flag has replaced them.
        form_weight = mGoodsItem.getManyWeighCounter();
        form_tare = mGoodsItem.getManyTareCounter();
        productFragment = KeyboardProductFragment.newInstance(mContext, isRule, mGoodsItem, single, position
                , manyTareCounter, manyWeighCounter, tareChange, weightChange,isBoardWhole);
        // isRule selects the single-sale key layout; otherwise the plain number keypad is used.
        if (isRule) {
            keyboardHelper1.setXml(R.xml.keyboard_sale_single);
        } else {
            keyboardHelper1.setXml(R.xml.keyboardnumber);
        }
        productFragment.setKeyboardHelper(keyboardHelper1);
        productFragment.setOnClickListener(new KeyboardProductFragment.OnClickListener() {
            @Override
            public void onConfirm(GoodsItem goodsItem) {
                // The dialog closes even when no listener is set; with a listener, a set change
                // flag clears that tally to null, and otherwise the current form value is stored
                // on the item before it is passed on.
                dialog.dismiss();
                if (onClickListener != null) {
                    //如果是修改就清空
                    if (goodsItem.isManyTareChange()) {
                        goodsItem.setManyTareCounter(null);
                    } else {
                        goodsItem.setManyTareCounter(form_tare);
                    }
                    if (goodsItem.isManyWeighChange()) {
                        goodsItem.setManyWeighCounter(null);
                    } else {
                        goodsItem.setManyWeighCounter(form_weight);
                    }
                    onClickListener.onConfirm(goodsItem);
                }
            }

            @Override
            public void onSaveOrder(SalesOrderParams params) {
                // Closes the keyboard dialog before the presenter saves the order.
                setDismiss();
                presenter.saveOrder(params);
            }

            @Override
            public void toCounter(Integer flag, String manyWeighCounter, String position) {
                //0重量，1皮重
                KeyboardHelperSaleCustomized.this.position = position;
                switch (flag) {
                    case 0:
                        // A non-empty tally argument replaces the stored one. With no tally at
                        // all, a weight above zero is formatted by numberDeal2 and used as the
                        // counter's tag (weight "2.5" gives numberDeal2("2.5")), and a zero or
                        // unparsable weight gives an empty tag.
                        if (!TextUtils.isEmpty(manyWeighCounter)) {
                            form_weight = manyWeighCounter;
                        }
                        if (!TextUtils.isEmpty(form_weight)) {
                            counterFragment.setTag(form_weight, flag);
                        } else {
                            if (NumberUtils.toDouble(mGoodsItem.getWeight()) > 0) {
                                counterFragment.setTag(NumberUtil.numberDeal2(mGoodsItem.getWeight()), flag);
                            } else {
                                counterFragment.setTag("", flag);
                            }
                        }
                        break;
                    case 1:
                        // Same choice as the weight case, using form_tare and the item's tare.
                        if (!TextUtils.isEmpty(manyWeighCounter)) {
                            form_tare = manyWeighCounter;
                        }
                        if (!TextUtils.isEmpty(form_tare)) {
                            counterFragment.setTag(form_tare, flag);
                        } else {
                            if (NumberUtils.toDouble(mGoodsItem.getTare()) > 0) {
                                counterFragment.setTag(NumberUtil.numberDeal2(mGoodsItem.getTare()), flag);
                            } else {
                                counterFragment.setTag("", flag);
                            }
                        }
                        break;
                }
                // Moves to the counter page, whose onPageSelected handler then calls
                // counterFragment.touch.
                viewPager.setCurrentItem(1);
            }

            @Override
            public void remove(GoodsItem goodsItem) {
                // The listener receives the item with both tallies and both change flags cleared;
                // the dialog closes whether or not a listener is set.
                if (onClickListener != null) {
                    goodsItem.setManyTareCounter(null);
                    goodsItem.setManyWeighCounter(null);
                    goodsItem.setManyWeighChange(false);
                    goodsItem.setManyTareChange(false);
                    onClickListener.remove(goodsItem);
                }
                dialog.dismiss();
            }
        });
        /*第二页，称&计数界面*/
        KeyBoardView_Base keyBoardView2 = (KeyBoardView_Base) view.findViewById(com.iyuhu.trade.erp.R.id.keyboard_view);
        KeyboardHelper_Base keyboardHelper2 = new KeyboardHelper_Base(mContext, keyBoardView2);
        counterFragment = new KeyboardCounterFragment();
        counterFragment.setKeyboardHelper(keyboardHelper2);
        counterFragment.setOnClickListener(new KeyboardCounterFragment.OnClickListener() {
            @Override
            public void onConfirm(Integer flag, String mConut, String nume) {
                switch (flag) {
                    case 0:
                        mGoodsItem.setManyWeighChange(false);
                        form_weight = mConut;
                        productFragment.setWeight(nume);
                        productFragment.setTagWeightVisible(NumberUtils.toDouble(nume) > 0 ? true : false);
                        viewPager.setCurrentItem(0);
                        break;
                    case 1:
                        mGoodsItem.setManyTareChange(false);
                        form_tare = mConut;
                        productFragment.setTare(nume);
                        productFragment.setTagTareVisible(NumberUtils.toDouble(nume) > 0 ? true : false);
                        viewPager.setCurrentItem(0);
                        break;
                }
            }

            @Override
            public void toProduct() {
                viewPager.setCurrentItem(0);
                productFragment.touch(KeyboardHelperSaleCustomized.this.position);
            }

            @Override
            public void closeDialog() {
                setDismiss();
            }
        });
        // Page order matters: index 0 must be the product page and index 1 the counter page, since
        // setCurrentItem(0) and (1) and onPageSelected rely on it.
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(productFragment);
        fragmentList.add(counterFragment);
        FragmentAdapter fragmentPagerAdapter = new FragmentAdapter(this.mContext.getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(fragmentPagerAdapter);
        // The offscreen limit equals the page count (2), so both fragments stay alive across page
        // switches and keep their entered values.
        viewPager.setOffscreenPageLimit(fragmentPagerAdapter.getCount());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                viewPager.requestLayout();
                if (position == 1) {
                    counterFragment.touch();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }
        });

        // The dialog is not cancelable, so outside taps leave it open; only the back key, the
        // iv_close view or the fragment callbacks dismiss it.
        dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setBackgroundColorResId(mContext.getResources().getColor(R.color.color_transparent))
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialog) {
                        KeyboardHelperSaleCustomized.this.dialog.dismiss();
                    }
                })
                .setOnClickListener(new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        if (v.getId() == com.iyuhu.trade.erp.R.id.iv_close) {
                            dialog.dismiss();
                        }
                    }
                })
                .create();
    }

    /**
     * The host's selected goods are cleared only when the host is a GoodsListActivityNew and a
     * dialog has been built. The online branch needs a nonzero amount, the online pay setting and
     * payMode "7" or "8"; "7" maps to payType "3" and "8" to "10". A realAmount of "0" opens the
     * detail screen at once, even with payMode "7".
     */
    public void showSaleOrderDialog(String orderId, String payMode, String realAmount) {
        if (dialog != null && mContext != null) {
            //清空已选中的商品
            if (mContext instanceof GoodsListActivityNew) {
                ((GoodsListActivityNew) mContext).setClear();
            }
        }

        //在线支付
        if (NumberUtils.toDouble(realAmount) != 0 && SystemSettingsUtils.isOnlinePay() &&
                ("7".equals(payMode) || "8".equals(payMode))) {
            SellPayParams params = new SellPayParams();
            params.setSellId(orderId);
            params.setPayType("7".equals(payMode) ? "3" : "10");
            presenter.sellPay(params, realAmount, payMode);
        } else {
            SalesDetailActivity.startActionForSuccess(mContext, TextUtils.isEmpty(orderId) ? "" : orderId);
        }
    }

    //生成支付订单,并显示二维码
    public void returnSellPayResult(SellPayEntity result, String orderId, String realAmount, String payMode) {
        // The QR dialog opens only when the result has a non-empty code URL; any other result does
        // nothing, so no polling starts.
        if (result != null && result.getPayData() != null && !TextUtils.isEmpty(result.getPayData().getCodeUrl())) {
            showPayDialog(result.getPayData().getCodeUrl(), result.getPayId(), orderId, realAmount, payMode);
        }
    }

    //展示支付窗
    private void showPayDialog(String codeUrl, String payId, String orderId, String realAmount, String paymode) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_pay_wx_dialog, null);
        TextView tvTitle = (TextView) view.findViewById(com.iyuhu.trade.erp.R.id.tv_title);
        TextView tvTotalAmount = (TextView) view.findViewById(com.iyuhu.trade.erp.R.id.tv_total_amount);
        ImageView ivCrCode = (ImageView) view.findViewById(com.iyuhu.trade.erp.R.id.iv_cr_code);
        TextView tvTip = (TextView) view.findViewById(com.iyuhu.trade.erp.R.id.tv_tip);
        SpanUtil.setOneTextColorAndSize(mContext, tvTitle,
                String.format("向商家%s支付", SpUtils.getString("sp_company_name")),
                "家", "支", R.style.tvStyleFive, R.style.tvStyleSix);
        SpanUtil.setTextSizeSpan(mContext, tvTotalAmount, String.format("¥%s", NumberUtils.toStringDecimal(realAmount)), "¥", 20);
        // The QR bitmap is 500 by 500, black on white, with high error correction; if it comes
        // back null the image view stays empty while the dialog still shows.
        Bitmap codeUrlBitmap = QRCodeUtil.createQRCodeBitmap(codeUrl, 500, 500, "UTF-8", ErrorCorrectionLevel.H, "1", Color.BLACK, Color.WHITE);
        if (codeUrlBitmap != null) {
            ivCrCode.setImageBitmap(codeUrlBitmap);
        }
        // The tip text depends only on whether paymode is "7"; any other value gets the second
        // wording.
        tvTip.setText(String.format("请使用%s扫一扫支付", "7".equals(paymode) ? "微信" : "支付宝"));
        // This dialog is also not cancelable; tv_cancel only opens a confirmation. Closing it by
        // any route disposes the polling timer through the dismiss listener.
        payDialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setGravity(Gravity.CENTER)
                .setBackgroundColorResId(mContext.getResources().getColor(R.color.color_transparent))
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setCancelable(false)
                .setOnClickListener(new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        if (view.getId() == com.iyuhu.trade.erp.R.id.tv_cancel) {
                            showCancelOrderDialog(orderId);
                        }
                    }
                })
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        if (timer != null) {
                            timer.dispose();
                        }
                    }
                })
                .create();
        payDialog.show();
        //开启定时器
        queryParams = new SellPayQueryParams();
        queryParams.setPayId(payId);
        queryParams.setSellId(orderId);
        // interval(0, 1, SECONDS) fires the first tick at once and then every second, and
        // take(200) caps it at 200 ticks; each tick runs sellPayQuery on the main thread until the
        // timer is disposed.
        timer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(200)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    //定时查询支付状态
                    sellPayQuery();
                });

    }

    //支付订单查询
    private void sellPayQuery() {
        // Without queryParams no query is sent, so a stray tick before showPayDialog does nothing.
        if (queryParams != null) {
            queryParams.setTimes(realTime);
            presenter.sellPayQuery(queryParams);
        }
    }

    //显示支付状况
    public void returnPayOrderResult(SellPayQueryEntity result, String orderId) {
        // A pay status of "1" stops polling, closes the QR dialog and opens the success detail.
        // Any other status counts one try: realTime goes from 1 to 2 on the first unpaid result
        // and reaches 101 on the 100th, which passes 100 and ends the same way. A null result is
        // ignored and not counted.
        if (result != null) {
            if ("1".equals(result.getPayStatus())) {
                if (timer != null) {
                    timer.dispose();
                }
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                SalesDetailActivity.startActionForSuccess(mContext, TextUtils.isEmpty(orderId) ? "" : orderId);
            } else {
                realTime++;
                if (realTime > 100) {
                    if (timer != null) {
                        timer.dispose();
                    }
                    if (payDialog != null) {
                        payDialog.dismiss();
                    }
                    SalesDetailActivity.startActionForSuccess(mContext, TextUtils.isEmpty(orderId) ? "" : orderId);
                }
            }
        }
    }

    //取消订单提示
    private void showCancelOrderDialog(String orderId) {
        // Confirming asks the presenter to revoke the order; the pay dialog stays open until
        // returnRevokeOrderResult runs.
        new MaterialDialog.Builder(mContext)
                .title("温馨提示")
                .content("确定取消订单？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive((dialog, which) -> {
                    presenter.requestRevoke(orderId);
                })
                .show();
    }

    //取消订单
    public void returnRevokeOrderResult(String orderId) {
        // Dismissing the pay dialog also disposes the timer through its dismiss listener; the
        // detail screen opens with false instead of through the success entry.
        if (payDialog != null) {
            payDialog.dismiss();
        }
        SalesDetailActivity.startActivity(mContext, TextUtils.isEmpty(orderId) ? "" : orderId, false);
    }

    //显示键盘
    public void show() {
        // Hides the soft keyboard first so it does not cover the custom keyboard; dialog is null
        // until a createDialog call.
        KeyboardHelper_Base.hideSoftKeyboard(mContext);
        dialog.show();
    }

    /**
     * The checks make the call do nothing before createDialog or when the dialog is already
     * closed.
     */
    private void setDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * onConfirm gets the item with its tallies resolved from the form fields and change flags;
     * remove gets the item with tallies and change flags cleared.
     */
    public interface OnClickListener {
        void onConfirm(GoodsItem item);

        void remove(GoodsItem goodsItem);
    }
}
