/*
 * Builds ESC/POS command byte arrays. Each is a fixed command prefix followed by its argument
 * bytes. Sixteen-bit values are split low byte first, and barcode data ends with a NUL byte.
 */
package com.dorvinix.printerlib.command2;

import com.dorvinix.printerlib.util.ByteArrayUtils;

public class EscPosCommands {

  public static byte[] printMode(int mode){
    return new byte[]{0x1b, 0x21, (byte) mode};
  }

  public static byte[] printBarcode(int barcodeType, byte[] barcodeData){
    byte[] b = new byte[]{0x1d, 0x6b, (byte) barcodeType};
    b = ByteArrayUtils.twoToOne(b, barcodeData);
    b = ByteArrayUtils.twoToOne(b, (byte) 0x00);
    return b;
  }

  public static byte[] setCharSize(int charSize){
    return new byte[]{0x1d, 0x21, (byte) charSize};
  }

  public static byte[] setAlignment(int alignType){
    return new byte[]{0x1b, 0x61, (byte) alignType};
  }

  public static byte[] setPrintWidth(int value){
    // For example, 384 gives nL = 128 and nH = 1.
    int nL = value % 256;
    int nH = value / 256;
    return new byte[]{0x1d, 0x57, (byte) nL, (byte) nH};
  }

  public static byte[] setRelativePosition(int value){
    int nL = value % 256;
    int nH = value / 256;
    return new byte[]{0x1b, 0x5c, (byte) nL, (byte) nH};
  }

}
