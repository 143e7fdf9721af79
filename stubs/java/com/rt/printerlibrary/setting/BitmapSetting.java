/* Device stand-in for the Rongta printer SDK (com.rt.printerlibrary): how a bitmap is printed (the misspelt names are the SDK's). */
package com.rt.printerlibrary.setting;

import com.rt.printerlibrary.enumerate.BmpPrintMode;

public class BitmapSetting {
    private BmpPrintMode bmpPrintMode = BmpPrintMode.MODE_SINGLE_COLOR;
    private int bimtapLimitWidth = 576;

    public void setBmpPrintMode(BmpPrintMode bmpPrintMode) {
        this.bmpPrintMode = bmpPrintMode;
    }

    public BmpPrintMode getBmpPrintMode() {
        return bmpPrintMode;
    }

    /** Widest image in dots; a wider bitmap is scaled down to it. */
    public void setBimtapLimitWidth(int bimtapLimitWidth) {
        this.bimtapLimitWidth = bimtapLimitWidth;
    }

    public int getBimtapLimitWidth() {
        return bimtapLimitWidth;
    }
}
