/* Device stand-in for the Rongta printer SDK (com.rt.printerlibrary): how a barcode or QR code is drawn. */
package com.rt.printerlibrary.setting;

import com.rt.printerlibrary.enumerate.BarcodeStringPosition;
import com.rt.printerlibrary.enumerate.EscBarcodePrintOritention;
import com.rt.printerlibrary.enumerate.QrcodeEccLevel;

public class BarcodeSetting {
    private BarcodeStringPosition barcodeStringPosition = BarcodeStringPosition.BELOW;
    private QrcodeEccLevel qrcodeEccLevel = QrcodeEccLevel.M;
    private EscBarcodePrintOritention escBarcodePrintOritention = EscBarcodePrintOritention.Rotate0;
    private int heightInDot = 72;
    private int barcodeWidth = 2;

    public void setBarcodeStringPosition(BarcodeStringPosition barcodeStringPosition) {
        this.barcodeStringPosition = barcodeStringPosition;
    }

    public BarcodeStringPosition getBarcodeStringPosition() {
        return barcodeStringPosition;
    }

    public void setQrcodeEccLevel(QrcodeEccLevel qrcodeEccLevel) {
        this.qrcodeEccLevel = qrcodeEccLevel;
    }

    public QrcodeEccLevel getQrcodeEccLevel() {
        return qrcodeEccLevel;
    }

    public void setEscBarcodePrintOritention(EscBarcodePrintOritention escBarcodePrintOritention) {
        this.escBarcodePrintOritention = escBarcodePrintOritention;
    }

    public EscBarcodePrintOritention getEscBarcodePrintOritention() {
        return escBarcodePrintOritention;
    }

    public void setHeightInDot(int heightInDot) {
        this.heightInDot = heightInDot;
    }

    public int getHeightInDot() {
        return heightInDot;
    }

    /** Module width in dots: bar width of a 1D code, cell size of a QR code. */
    public void setBarcodeWidth(int barcodeWidth) {
        this.barcodeWidth = barcodeWidth;
    }

    public int getBarcodeWidth() {
        return barcodeWidth;
    }
}
