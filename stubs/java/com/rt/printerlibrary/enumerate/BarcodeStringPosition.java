/* Device stand-in for the Rongta printer SDK (com.rt.printerlibrary): where a 1D barcode prints its text (GS H n). */
package com.rt.printerlibrary.enumerate;

public enum BarcodeStringPosition {
    NONE(0), ABOVE(1), BELOW(2), ABOVE_BELOW(3);

    public final int value;

    BarcodeStringPosition(int value) {
        this.value = value;
    }
}
