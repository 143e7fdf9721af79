// Replacement for the BGAQRCode 1.x API (ZBarView), written from this app's callers.
// Device stand-in for the camera; decoding as in QRCodeView.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

/** The scanner view placed in layouts (id z_bar). */
public class ZBarView extends QRCodeView {
    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
