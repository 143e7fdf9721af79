/*
 * Builds a bottom-sheet sales keyboard dialog whose ViewPager holds a product page (index 0) and
 * an expression counter page (index 1), and then drives the payment steps after an order is saved.
 * Tapping weight or tare on the product page opens the counter page pre-filled with the remembered
 * expression, and confirming there writes the total back to the product page. Confirming the
 * product page closes the dialog and hands the order to the presenter. The public return...
 * methods receive the results of sell, pay-query and revoke requests. For online payments a QR
 * dialog is shown and polled once per second until the order is paid, polling runs out or the
 * dialog closes, and then the sale detail screen opens.
 */
package cn.evretra.android.saas.sales.util.keyboard.sale_single;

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
 * @Feature 软键盘工具
 */

public class KeyboardHelper_Sale_Single_New {

    /**
     * Host activity, assigned in createDialog; the presenter, dialogs and screen navigation all
     * use it.
     */
    private BaseActivity goodsListActivityNew;
    private DialogPlus dialog;
    private NoScrollViewPager viewPager;
    private KeyboardProductSingleFragment productFragment;
    private KeyboardCounterSingleFragment counterFragment;

    /**
     * Last tare expression confirmed on the counter page, kept so reopening the counter shows the
     * full expression rather than just its total.
     */
    private String form_tare;
    /**
     * Same as form_tare, for weight; both live as long as this helper instance.
     */
    private String form_weight;
    /**
     * Which product field to refocus when returning from the counter page; it is replaced by the
     * value passed to each toCounter call.
     */
    private String position = "1";

    /**
     * Forwards to the product page only once createDialog has built it; before that the call is
     * ignored.
     */
    public void setCustom(Customer custom) {
        if (productFragment != null) {
            productFragment.setCustom(custom);
        }
    }

    public void setBoardId(String boardId, String boardName) {
        if (productFragment != null) {
            productFragment.setBoardId(boardId, boardName);
        }
    }

    /**
     * Created in createDialog with this helper as its second argument, and used by every later
     * order and payment request.
     */
    private SalesOrderActivityNewPresenter presenter;

    /**
     * Reuses the first cart line that GoodUtil.isSameGood matches with the stock, so editing keeps
     * its existing values; otherwise a fresh item is filled from the stock.
     */
    public KeyboardHelper_Sale_Single_New createDialog(BaseActivity goodsListActivityNew, Stock stock, List<GoodsItem> goodsItems, String from_type) {
        Boolean isSameGood = false;

        GoodsItem goodsItem = new GoodsItem();
        for (int i = 0; i < goodsItems.size(); i++) {
            if (GoodUtil.isSameGood(goodsItems.get(i), stock)) {
                isSameGood = true;
                goodsItem = goodsItems.get(i);
                break;
            }
        }
        if (!isSameGood) {
            goodsItem.init(stock);
        }

        return createDialog(goodsListActivityNew, goodsItem, from_type);
    }

    /**
     * Must run before show, because it creates dialog; calling it again rebuilds every view,
     * fragment and presenter.
     */
    public KeyboardHelper_Sale_Single_New createDialog(BaseActivity goodsListActivityNew, GoodsItem goodsItem, String from_type) {

        this.goodsListActivityNew = goodsListActivityNew;
        presenter = new SalesOrderActivityNewPresenter(this.goodsListActivityNew, this);

        View v = LayoutInflater.from(this.goodsListActivityNew).inflate(R.layout.view_keyboard_sale_vp_single_new, null);

        viewPager = v.findViewById(com.iyuhu.trade.erp.R.id.viewPager);
        KeyBoardView_Base keyboard_view = v.findViewById(com.iyuhu.trade.erp.R.id.keyboard_view);
        // This helper and its XML drive the product page; the counter page gets its own helper,
        // which loads its key layout in touch.
        KeyboardHelper_Base helper_base = new KeyboardHelper_Base(this.goodsListActivityNew, keyboard_view);
        helper_base.setXml(R.xml.keyboard_sale_single);
        productFragment = KeyboardProductSingleFragment.newInstance(goodsItem, this.goodsListActivityNew, from_type);
        productFragment.setKeyboardHelper(helper_base);
        productFragment.setOnClickListener(new KeyboardProductSingleFragment.OnClickListener() {
            @Override
            public void onConfirm(SalesOrderParams params) {
                setDismiss();
                presenter.saveOrder(params);
            }

            // The counter text is chosen in order: the passed value, then the remembered
            // expression, then the item's stored weight or tare when above zero, then empty. For
            // example, with no value, no remembered expression and a weight of 2.5, the counter
            // opens with NumberUtil.numberDeal2 applied to that weight.
            @Override
            public void toCounter(Integer tag, String value, String position) {
                KeyboardHelper_Sale_Single_New.this.position = position;
                switch (tag) {
                    case 0:
                        if (!TextUtils.isEmpty(value)) {
                            // A non-empty value replaces the remembered expression before it is
                            // used.
                            form_weight = value;
                        }
                        if (!TextUtils.isEmpty(form_weight)) {
                            counterFragment.setTag(form_weight, tag);
                        } else if (NumberUtils.toDouble(goodsItem.getWeight()) > 0D) {
                            counterFragment.setTag(NumberUtil.numberDeal2(goodsItem.getWeight()), tag);
                        } else {
                            counterFragment.setTag("", tag);
                        }
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(value)) {
                            form_tare = value;
                        }
                        if (!TextUtils.isEmpty(form_tare)) {
                            counterFragment.setTag(form_tare, tag);
                        } else if (NumberUtils.toDouble(goodsItem.getTare()) > 0D) {
                            counterFragment.setTag(NumberUtil.numberDeal2(goodsItem.getTare()), tag);
                        } else {
                            counterFragment.setTag("", tag);
                        }
                        break;
                }
                // Switching the page fires onPageSelected, which attaches the counter keyboard.
                viewPager.setCurrentItem(1);
            }

            @Override
            public void closeDialog() {
                setDismiss();
            }
        });

        KeyBoardView_Base counter_view = v.findViewById(com.iyuhu.trade.erp.R.id.keyboard_view);
        KeyboardHelper_Base counter_helper_base = new KeyboardHelper_Base(this.goodsListActivityNew, counter_view);
        counterFragment = new KeyboardCounterSingleFragment();
        counterFragment.setKeyboardHelper(counter_helper_base);
        counterFragment.setOnClickListener(new KeyboardCounterSingleFragment.OnClickListener() {
            @Override
            public void toProduct() {
                viewPager.setCurrentItem(0);
                // Puts focus back on the product field that opened the counter.
                productFragment.touch(position);
            }

            @Override
            public void closeDialog() {
                setDismiss();
            }

            // text is the raw expression and value is its total. For text "2×3+4" and value
            // "10.0", the expression is remembered, the weight becomes "10.0" and its marker is
            // shown because 10.0 is above zero.
            @Override
            public void onConfirm(Integer tag, String text, String value) {
                switch (tag) {
                    case 0:
                        form_weight = text;
                        productFragment.setWeight(value);
                        productFragment.setTagWeightVisible(NumberUtils.toDouble(value) > 0D);
                        viewPager.setCurrentItem(0);
                        break;
                    case 1:
                        form_tare = text;
                        productFragment.setTare(value);
                        productFragment.setTagTareVisible(NumberUtils.toDouble(value) > 0D);
                        viewPager.setCurrentItem(0);
                        break;
                }
            }
        });

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(productFragment);
        fragments.add(counterFragment);
        FragmentAdapter mFragmentAdapter = new FragmentAdapter(this.goodsListActivityNew.getSupportFragmentManager(), fragments);

        viewPager.setAdapter(mFragmentAdapter);
        // Keeps both pages alive, so the counter fragment's views stay bound while the product
        // page shows; setTag writes to them.
        viewPager.setOffscreenPageLimit(mFragmentAdapter.getCount());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Relayout on each page change so the pager measures the page now shown.
                viewPager.requestLayout();
                switch (i) {
                    case 0:
                        break;
                    case 1:
                        counterFragment.touch();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Not cancelable, so only the back key, the close icon or the fragment callbacks dismiss
        // it, and each goes through setDismiss.
        dialog = DialogPlus.newDialog(this.goodsListActivityNew)
                .setContentHolder(new ViewHolder(v))
                .setGravity(Gravity.BOTTOM)
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setCancelable(false)
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialogPlus) {
                        setDismiss();
                    }
                })
                .setBackgroundColorResId(this.goodsListActivityNew.getResources().getColor(R.color.color_transparent))
                .setOnClickListener((dialog1, view) -> {
                    switch (view.getId()) {
                        case com.iyuhu.trade.erp.R.id.iv_close:
                            setDismiss();
                            break;
                        default:
                            break;
                    }
                }).create();
        return this;
    }

    public void show() {
        // Hides the system keyboard first so it does not cover the custom keyboard view in the
        // dialog.
        KeyboardHelper_Base.hideSoftKeyboard(this.goodsListActivityNew);
        dialog.show();
    }

    /**
     * Only dismisses a dialog that exists and is showing, so repeated calls do nothing.
     */
    private void setDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public OnClickListener onClickListener = null;
    private DialogPlus payDialog;

    /**
     * Built in showPayDialog and reused by every poll; only the times field changes between calls.
     */
    private SellPayQueryParams queryParams;
    /**
     * Number sent with each pay-status query; returnPayOrderResult raises it on each unpaid reply.
     */
    private int realTime = 1;
    /**
     * Polling subscription; it is disposed on payment, on reaching the retry limit or when the pay
     * dialog closes.
     */
    private Disposable timer;

    /**
     * The cart is cleared and refreshed only if a keyboard dialog was created and the host is the
     * goods list screen. Online payment starts only when the total is non-zero, online pay is
     * enabled and payType is "7" or "8"; every other case goes straight to the sale detail success
     * screen.
     */
    public void showSaleOrderDialog(String sale_id, String payType, String totalAmount) {
        if (dialog != null && goodsListActivityNew != null && goodsListActivityNew instanceof GoodsListActivityNew) {
            ((GoodsListActivityNew) goodsListActivityNew).setClear();
            ((GoodsListActivityNew) goodsListActivityNew).setRefreshData();
        }
        // "7" is WeChat pay, "8" is Alipay
        if (NumberUtils.toDouble(totalAmount) != 0D && SystemSettingsUtils.isOnlinePay() && ("7".equals(payType) || "8".equals(payType))) {
            SellPayParams payParams = new SellPayParams();
            payParams.setSellId(sale_id);
            // Request pay type is "3" for payType "7" and "10" for every other value, which here
            // can only be "8".
            payParams.setPayType("7".equals(payType) ? "3" : "10");
            presenter.sellPay(payParams, totalAmount, payType);
        } else {
            SalesDetailActivity.startActionForSuccess(goodsListActivityNew, TextUtils.isEmpty(sale_id) ? "" : sale_id);
        }
    }

    /**
     * A QR dialog appears only when the reply holds a non-empty code URL; any other reply does
     * nothing.
     */
    public void returnSellPayResult(SellPayEntity entity, String sale_id, String payType, String totalAmount) {
        if (entity != null && entity.getPayData() != null && !TextUtils.isEmpty(entity.getPayData().getCodeUrl())) {
            showPayDialog(entity.getPayData().getCodeUrl(), entity.getPayId(), sale_id, payType, totalAmount);
        }
    }

    private void showPayDialog(String url, String payId, String sale_id, String payType, String totalAmount) {
        View mDialogView = LayoutInflater.from(goodsListActivityNew).inflate(R.layout.layout_pay_wx_dialog, null);

        TextView tv_title = mDialogView.findViewById(com.iyuhu.trade.erp.R.id.tv_title);
        TextView tv_total_amount = mDialogView.findViewById(com.iyuhu.trade.erp.R.id.tv_total_amount);
        ImageView iv_cr_code = mDialogView.findViewById(com.iyuhu.trade.erp.R.id.iv_cr_code);
        TextView tv_tip = mDialogView.findViewById(com.iyuhu.trade.erp.R.id.tv_tip);

        // The title includes the company name saved under "sp_company_name"; the two
        // single-character arguments are passed to SpanUtil to mark where its colour and size
        // styles apply.
        SpanUtil.setOneTextColorAndSize(goodsListActivityNew, tv_title, String.format("向商家%s支付", SpUtils.getString("sp_company_name")), "家", "支", R.style.tvStyleFive, R.style.tvStyleSix);
        SpanUtil.setTextSizeSpan(goodsListActivityNew, tv_total_amount, String.format("¥%s", NumberUtils.toStringDecimal(totalAmount)), "¥", 20);

        // A 500 by 500 QR code at ZXing error correction level H; if it cannot be created, the
        // image view stays empty.
        Bitmap qrCodeBitmap = QRCodeUtil.createQRCodeBitmap(url, 500, 500, "UTF-8", ErrorCorrectionLevel.H, "1", Color.BLACK, Color.WHITE);
        if (qrCodeBitmap != null) {
            iv_cr_code.setImageBitmap(qrCodeBitmap);
        }

        // payType "7" selects one wording and any other value selects the other.
        tv_tip.setText(String.format("请使用%s扫一扫支付", "7".equals(payType) ? "微信" : "支付宝"));

        payDialog = DialogPlus.newDialog(goodsListActivityNew)
                .setContentHolder(new ViewHolder(mDialogView))
                .setGravity(Gravity.CENTER)
                .setBackgroundColorResId(goodsListActivityNew.getResources().getColor(R.color.color_transparent))
                .setOverlayBackgroundResource(R.color.color_dialog_backgroud)
                .setCancelable(false)
                .setOnClickListener((dialog1, view) -> {
                    switch (view.getId()) {
                        case com.iyuhu.trade.erp.R.id.tv_cancel:
                            showCancelOrderDialog(sale_id);
                            break;
                        default:
                            break;
                    }
                }).setOnDismissListener(dialog12 -> {
                    if (timer != null) {
                        timer.dispose();
                    }
                })
                .create();
        payDialog.show();
        queryParams = new SellPayQueryParams();
        queryParams.setPayId(payId);
        queryParams.setSellId(sale_id);

        // The first tick fires at once, then once per second, for at most 200 ticks. Polling runs
        // on the main thread because of observeOn.
        timer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(200)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(a -> sellPayQuery());
    }

    private void sellPayQuery() {
        if (queryParams != null) {
            // Sends the current attempt count with the query.
            queryParams.setTimes(realTime);
            presenter.sellPayQuery(queryParams);
        }
    }

    /**
     * A null entity is ignored. Status "1" means paid: polling stops, the dialog closes and the
     * success screen opens. Each other reply raises realTime; starting from 1, the 100th unpaid
     * reply takes it to 101, which ends polling and opens the success screen anyway.
     */
    public void returnPayOrderResult(SellPayQueryEntity entity, String sale_id) {
        if (entity != null) {
            if ("1".equals(entity.getPayStatus())) {
                if (timer != null) {
                    timer.dispose();
                }
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                SalesDetailActivity.startActionForSuccess(goodsListActivityNew, TextUtils.isEmpty(sale_id) ? "" : sale_id);
            } else {
                realTime++;
                if (realTime > 100) {
                    if (timer != null) {
                        timer.dispose();
                    }
                    if (payDialog != null) {
                        payDialog.dismiss();
                    }
                    SalesDetailActivity.startActionForSuccess(goodsListActivityNew, TextUtils.isEmpty(sale_id) ? "" : sale_id);
                }
            }
        }
    }

    /**
     * The revoke request is sent only if the user confirms; its result arrives through
     * returnRevokeOrderResult.
     */
    private void showCancelOrderDialog(String sale_id) {
        new MaterialDialog.Builder(goodsListActivityNew)
                .title("温馨提示")
                .content("确定取消订单？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive((dialog, which) -> {
                    presenter.requestRevoke(sale_id);
                }).show();

    }

    /**
     * Closes the QR dialog and opens the sale detail through startActivity with false, unlike the
     * success paths, which use startActionForSuccess.
     */
    public void returnRevokeOrderResult(String sale_id) {
        if (payDialog != null) {
            payDialog.dismiss();
        }
        SalesDetailActivity.startActivity(goodsListActivityNew, TextUtils.isEmpty(sale_id) ? "" : sale_id, false);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onComfirm(GoodsItem goodsItem);

    }
}
