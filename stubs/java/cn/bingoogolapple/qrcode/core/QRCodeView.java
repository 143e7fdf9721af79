// Replacement for the BGAQRCode 1.x API (QRCodeView), written from this app's callers.
// Device stand-in for the camera: startCamera opens no camera and no preview frames arrive.
// A picture handed to decodeQRCode is decoded by the served ZXing core, as a camera frame would be.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Scanner view: while the camera runs and spotting is on (startSpotAndShowRect) it shows the scan
 * frame, and each decoded code goes to the Delegate's onScanQRCodeSuccess.
 */
public abstract class QRCodeView extends RelativeLayout {

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Delegate delegate;
    private boolean cameraOpen;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.GREEN);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Camera stand-in: marks the camera as running; no device camera is opened. */
    public void startCamera() {
        cameraOpen = true;
    }

    public void stopCamera() {
        stopSpotAndHiddenRect();
        cameraOpen = false;
    }

    /** Shows the scan frame and decodes what the camera delivers. */
    public void startSpotAndShowRect() {
        spotting = true;
        invalidate();
    }

    public void stopSpotAndHiddenRect() {
        spotting = false;
        invalidate();
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** Decodes a picture of a code and hands its text to the delegate while spotting. */
    public void decodeQRCode(Bitmap bitmap) {
        if (!cameraOpen || !spotting || delegate == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
            delegate.onScanQRCodeSuccess(text);
        } catch (NotFoundException e) {
            // no code in this picture: keep scanning
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (spotting) {
            float side = Math.min(getWidth(), getHeight()) * 0.65f;
            float left = (getWidth() - side) / 2;
            float top = (getHeight() - side) / 2;
            canvas.drawRect(left, top, left + side, top + side, framePaint);
        }
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
