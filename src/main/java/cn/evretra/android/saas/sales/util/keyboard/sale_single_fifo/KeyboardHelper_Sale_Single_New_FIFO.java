/*
 * Builds and drives a bottom-sheet sales keyboard for a single-spec item, then handles online
 * payment for the saved order. A two-page ViewPager holds a product page and a counter page: the
 * product page hands weight or tare entry to the counter page, and the counter page returns the
 * result and switches back. Confirming on the product page closes the sheet and asks the presenter
 * to save the order. After saving, showSaleOrderDialog either opens the order detail screen or
 * requests a payment QR code, shows it, and polls the payment status once a second until it is
 * paid, it times out, or the order is revoked.
 */
package cn.evretra.android.saas.sales.util.keyboard.sale_single_fifo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import cn.evretra.android.saas.sales.util.GoodUtil;
import cn.evretra.android.saas.sales.util.NumberUtil;
import cn.evretra.android.saas.sales.util.QRCodeUtil;
import cn.evretra.android.saas.sales.util.SpanUtil;
import cn.evretra.android.saas.sales.util.SystemSettingsUtils;
import cn.evretra.android.saas.sales.util.keyboard.KeyboardHelper_Base;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.ViewHolder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * desc: FIFO
 * 单规格商品解决方案
 */

public class KeyboardHelper_Sale_Single_New_FIFO {
    private DialogPlus dialog;
    private NoScrollViewPager viewPager;
    private KeyboardCounterSingleFragment_FIFO counterFragment;
    private KeyboardProductSingleFragment_FIFO productFragment;
    private String form_weight;
    private String form_tare;
    /**
     * Field name the product page passed on its last switch to the counter page; it is handed back
     * to productFragment.touch when the counter page returns, and defaults to "1" if no switch has
     * happened yet.
     */
    private String position = "1";
    private SalesOrderActivityNewPresenter presenter;
    private BaseActivity goodsListActivityNew;
    private DialogPlus payDialog;
    private Disposable timer;
    /**
     * Count of payment-status queries sent, reset to 1 for each new pay dialog; it is sent as the
     * query's times value and bumped on each unpaid answer.
     */
    private int realTime = 1;
    private SellPayQueryParams queryParams;


    public OnClickListener onClickListener = null;

    public void setCustom(Customer custom) {
        if (productFragment != null) {
            productFragment.setCustom(custom);
        }
    }

    /**
     * Reuses the first entry in goodList that GoodUtil.isSameGood matches to the stock. If nothing
     * matches, including when the list is empty, a fresh GoodsItem is initialised from the stock
     * instead.
     */
    public KeyboardHelper_Sale_Single_New_FIFO createDialog(BaseActivity goodsListActivityNew, Stock stock, List<GoodsItem> goodList, String customerId) {
        GoodsItem good = new GoodsItem();
        Boolean b = false;
        for (int i = 0; i < goodList.size(); i++) {
            if (GoodUtil.isSameGood(goodList.get(i), stock)) {
                b = true;
                good = goodList.get(i);
                break;
            }
        }
        if (!b) {
            good.init(stock);
        }
        return createDialog(goodsListActivityNew, good, customerId);
    }


    public KeyboardHelper_Sale_Single_New_FIFO createDialog(BaseActivity goodsListActivityNew, GoodsItem good, String customerId) {

        this.goodsListActivityNew = goodsListActivityNew;
        // The presenter is given this helper as well as the activity, so it can call back into it.
        presenter = new SalesOrderActivityNewPresenter(this.goodsListActivityNew, this);

        //底部容器布局
        View containerView = LayoutInflater.from(this.goodsListActivityNew).inflate(R.layout.view_keyboard_sale_vp_single_new, null);
        viewPager = (NoScrollViewPager) containerView.findViewById(R.id.viewPager);
        //底部键盘布局
        KeyBoardView_Base bottomContainer = (KeyBoardView_Base) containerView.findViewById(R.id.keyboard_view);
        KeyboardHelper_Base karrot = new KeyboardHelper_Base(this.goodsListActivityNew, bottomContainer);
        karrot.setXml(R.xml.keyboard_sale_single);

        // The product page gets the first keyboard helper; the counter page gets a second helper
        // created from the same keyboard_view lookup.
        productFragment = KeyboardProductSingleFragment_FIFO.newInstance(good, this.goodsListActivityNew, customerId);
        productFragment.setKeyboardHelper(karrot);
        productFragment.setOnClickListener(new KeyboardProductSingleFragment_FIFO.OnClickListener() {
            @Override
            public void onConfirm(SalesOrderParams params) {
                // The sheet is dismissed before the save request starts.
                setDismiss();
                presenter.saveOrder(params);
            }

            @Override
            public void toCounter(Integer type, String mixTitle, String position) {
                KeyboardHelper_Sale_Single_New_FIFO.this.position = position;
                switch (type) {
                    case 0:
                        if (!TextUtils.isEmpty(mixTitle)) {
                            form_weight = mixTitle;
                        }
                        if (!TextUtils.isEmpty(form_weight)) {
                            counterFragment.setTag(form_weight, 0);
                        } else if (NumberUtils.toDouble(good.getWeight()) > 0) {
                            counterFragment.setTag(NumberUtil.numberDeal2(good.getWeight()), 0);
                        } else {
                            counterFragment.setTag("", 0);
                        }
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(mixTitle)) {
                            form_tare = mixTitle;
                        }
                        if (!TextUtils.isEmpty(form_tare)) {
                            counterFragment.setTag(form_tare, 1);
                        } else if (NumberUtils.toDouble(good.getTare()) > 0) {
                            counterFragment.setTag(NumberUtil.numberDeal2(good.getTare()), 1);
                        } else {
                            counterFragment.setTag("", 1);
                        }
                        break;
                }
                viewPager.setCurrentItem(1);
            }

            @Override
            public void closeDialog() {
                setDismiss();
            }
        });

        KeyBoardView_Base bottomContainer_weight = (KeyBoardView_Base) containerView.findViewById(R.id.keyboard_view);
        KeyboardHelper_Base karrot_weight = new KeyboardHelper_Base(this.goodsListActivityNew, bottomContainer_weight);
        counterFragment = new KeyboardCounterSingleFragment_FIFO();
        counterFragment.setKeyboardHelper(karrot_weight);
        counterFragment.setOnClickListener(new KeyboardCounterSingleFragment_FIFO.OnClickListener() {
            @Override
            public void onConfirm(Integer type, String mixTitle, String showText) {
                switch (type) {
                    case 0:
                        // The raw counter entry is kept so that reopening the counter page shows
                        // it again, while the product page receives the display text and shows its
                        // tag only when that text parses above zero.
                        form_weight = mixTitle;
                        productFragment.setWeight(showText);
                        productFragment.setTagWeightVisible(NumberUtils.toDouble(showText) > 0);
                        viewPager.setCurrentItem(0);
                        break;
                    case 1:
                        form_tare = mixTitle;
                        productFragment.setTare(showText);
                        productFragment.setTagTareVisible(NumberUtils.toDouble(showText) > 0);
                        viewPager.setCurrentItem(0);
                        break;
                }
            }

            @Override
            public void toProduct() {
                viewPager.setCurrentItem(0);
                productFragment.touch(position);
            }

            @Override
            public void closeDialog() {
                setDismiss();
            }
        });

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(productFragment);
        fragmentList.add(counterFragment);

        FragmentAdapter adapter = new FragmentAdapter(this.goodsListActivityNew.getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // With two pages, the limit is 2, so neither fragment is destroyed while switching and
        // their entered values survive.
        viewPager.setOffscreenPageLimit(adapter.getCount());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The layout is requested again on every page change. Landing on the counter page
                // also calls its touch method.
                viewPager.requestLayout();
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        counterFragment.touch();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The sheet cannot be cancelled by tapping outside it; the back key and the iv_close view
        // both go through setDismiss instead.
        dialog = DialogPlus.newDialog(this.goodsListActivityNew)
                .setContentHolder(new ViewHolder(containerView))
                .setGravity(Gravity.BOTTOM)
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setCancelable(false)
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialog) {
                        setDismiss();
                    }
                })
                .setBackgroundColorResId(this.goodsListActivityNew.getResources().getColor(R.color.color_transparent))
                .setOnClickListener((dialog, view) -> {
                    if (view.getId() == R.id.iv_close) setDismiss();
                })
                .create();
        return this;
    }

    public void showSaleOrderDialog(String sellId, String payType, String amountPaid) {
        // Clears and refreshes the goods list screen when this helper was opened from it.
        if (dialog != null && goodsListActivityNew != null) {
            if (goodsListActivityNew instanceof GoodsListActivityNew) {
                ((GoodsListActivityNew) goodsListActivityNew).setClear();
                ((GoodsListActivityNew) goodsListActivityNew).setRefreshData();
            }
        }

        // Skips payment and opens the success detail page when nothing is paid, online pay is off
        // in the system settings, or payType is neither "7" nor "8". Otherwise a pay request is
        // sent: for example, payType "8" with amountPaid "12.5" and online pay on sends pay type
        // "10", while "7" sends "3".
        if (NumberUtils.toDouble(amountPaid) == 0
                || !SystemSettingsUtils.isOnlinePay()
                || (!"7".equals(payType) && !"8".equals(payType))) {
            SalesDetailActivity.startActionForSuccess(goodsListActivityNew, TextUtils.isEmpty(sellId) ? "" : sellId);
        } else {
            SellPayParams sellPayParams = new SellPayParams();
            sellPayParams.setSellId(sellId);
            sellPayParams.setPayType("7".equals(payType) ? "3" : "10");
            presenter.sellPay(sellPayParams, amountPaid, payType);
        }
    }

    public void returnSellPayResult(SellPayEntity entity, String sellId, String amountPaid, String payType) {
        // Nothing is shown unless the response carries a non-empty code URL.
        if (entity != null && entity.getPayData() != null && !TextUtils.isEmpty(entity.getPayData().getCodeUrl())) {
            showPayDialog(entity.getPayData().getCodeUrl(), entity.getPayId(), sellId, amountPaid, payType);
        }
    }

    private void showPayDialog(String codeUrl, String payId, String sellId, String amountPaid, String payType) {
        View payView = LayoutInflater.from(goodsListActivityNew).inflate(R.layout.layout_pay_wx_dialog, null);
        TextView tvTitle = (TextView) payView.findViewById(R.id.tv_title);
        TextView tvTotalAmount = (TextView) payView.findViewById(R.id.tv_total_amount);
        ImageView ivQrCode = (ImageView) payView.findViewById(R.id.iv_cr_code);
        TextView tvTip = (TextView) payView.findViewById(R.id.tv_tip);

        // The title shows the company name stored under sp_company_name, with the text between the
        // two key characters styled by SpanUtil.
        String signStr = "向商家%s支付";
        String keyTxt = "家";
        String keyTxt2 = "支";
        SpanUtil.setOneTextColorAndSize(goodsListActivityNew, tvTitle,
                String.format(signStr, SpUtils.getString("sp_company_name")), keyTxt, keyTxt2, R.style.tvStyleFive, R.style.tvStyleSix);
        // The amount is shown with a yuan sign, which is sized separately from the number.
        SpanUtil.setTextSizeSpan(goodsListActivityNew, tvTotalAmount, String.format("¥%s", NumberUtils.toStringDecimal(amountPaid)), "¥", 20);

        int min = 500;
        // The QR code is 500 by 500 pixels with high error correction; if it cannot be generated,
        // the image view is left unset.
        Bitmap result = QRCodeUtil.createQRCodeBitmap(codeUrl, min, min, "UTF-8", ErrorCorrectionLevel.H, "1",
                Color.BLACK, Color.WHITE);
        if (result != null) {
            ivQrCode.setImageBitmap(result);
        }
        String payTitle = "请使用%s扫一扫支付";
        // The scan hint names the payment app by payType: "7" picks one label, and any other value
        // picks the second.
        tvTip.setText(String.format(payTitle, "7".equals(payType) ? "微信" : "支付宝"));
        payDialog = DialogPlus.newDialog(goodsListActivityNew)
                .setContentHolder(new ViewHolder(payView))
                .setGravity(Gravity.CENTER)
                .setBackgroundColorResId(goodsListActivityNew.getResources().getColor(R.color.color_transparent))
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setCancelable(false)
                .setOnClickListener((dialogPlus, view) -> {
                    if (view.getId() == R.id.tv_cancel) {
                        showCancelOrderDialog(sellId);
                    }
                }).setOnDismissListener(dialogPlus -> {
                    if (timer != null) {
                        timer.dispose();
                    }
                }).create();
        payDialog.show();

        // Polling state is reset before each new timer, so a previous payment's count and ids are
        // not reused.
        realTime = 1;
        queryParams = new SellPayQueryParams();
        queryParams.setPayId(payId);
        queryParams.setSellId(sellId);
        // Fires immediately and then every second, up to 200 ticks; each tick sends one status
        // query on the main thread.
        timer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(200)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> sellPayQuery());
    }

    private void sellPayQuery() {
        if (queryParams != null) {
            // The current attempt count goes out with every query.
            queryParams.setTimes(realTime);
            presenter.sellPayQuery(queryParams);
        }
    }

    /**
     * A null entity is ignored and does not count as an attempt. A paid status of "1" stops
     * polling, closes the dialog and opens the success page. Any other status adds one attempt:
     * once realTime passes 100 (after 100 unpaid answers starting from 1), the same success path
     * runs anyway.
     */
    public void returnPayOrderResult(SellPayQueryEntity entity, String sellId) {
        if (entity != null) {
            if ("1".equals(entity.getPayStatus())) {
                if (timer != null) {
                    timer.dispose();
                }
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                SalesDetailActivity.startActionForSuccess(goodsListActivityNew, TextUtils.isEmpty(sellId) ? "" : sellId);
            } else {
                realTime++;
                if (realTime > 100) {
                    if (timer != null) {
                        timer.dispose();
                    }
                    if (payDialog != null) {
                        payDialog.dismiss();
                    }
                    SalesDetailActivity.startActionForSuccess(goodsListActivityNew, TextUtils.isEmpty(sellId) ? "" : sellId);
                }
            }
        }
    }

    private void showCancelOrderDialog(String sellId) {
        // A confirmation dialog; only the positive button asks the presenter to revoke the order.
        new MaterialDialog.Builder(goodsListActivityNew)
                .title("温馨提示")
                .content("确定取消订单？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive((dialog, which) -> presenter.requestRevoke(sellId)).show();
    }

    /**
     * After a revoke, the detail screen is opened with a false flag, unlike the success path used
     * when payment completes.
     */
    public void returnRevokeOrderResult(String sellId) {
        if (payDialog != null) {
            payDialog.dismiss();
        }
        SalesDetailActivity.startActivity(goodsListActivityNew, TextUtils.isEmpty(sellId) ? "" : sellId, false);
    }

    /**
     * createDialog must run first, because dialog stays null until then. The soft keyboard is
     * hidden so it does not overlap the custom keyboard.
     */
    public void show() {
        KeyboardHelper_Base.hideSoftKeyboard(goodsListActivityNew);
        dialog.show();
    }

    /**
     * Dismisses only a showing dialog, so the several close paths can call this repeatedly without
     * effect.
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
     * Callback type for the public onClickListener field.
     */
    public interface OnClickListener {
        void onComfirm(GoodsItem goodsItem);
    }
}
