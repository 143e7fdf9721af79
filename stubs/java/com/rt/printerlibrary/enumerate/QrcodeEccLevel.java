/* Device stand-in for the Rongta printer SDK (com.rt.printerlibrary): QR error correction level (GS ( k function 169). */
package com.rt.printerlibrary.enumerate;

public enum QrcodeEccLevel {
    L(48), M(49), Q(50), H(51);

    public final int value;

    QrcodeEccLevel(int value) {
        this.value = value;
    }
}
