package cn.evretra.android.saas.sales.util.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

/**
 * The ZXing-decoding scanner view placed in the scan layouts (id z_bar); camera, spotting and the
 * delegate come from QRCodeView.
 */
public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
