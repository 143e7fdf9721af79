/* Device stand-in for the Rongta printer SDK (com.rt.printerlibrary): the barcode symbologies this app prints. */
package com.rt.printerlibrary.enumerate;

public enum BarcodeType {
    CODE128, QR_CODE
}
