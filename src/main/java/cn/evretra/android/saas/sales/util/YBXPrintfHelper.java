package cn.evretra.android.saas.sales.util;

import cn.evretra.android.saas.sales.util.pritf.ESCUtil;

public class YBXPrintfHelper {
    // Precomputed printer command bytes for font size, alignment, line feeds, paper cutting and barcode settings
    public static final byte[] fontSize = ESCUtil.fontSizeSetBig(1); //字号
    /**
     * Argument is 1+8 where the other sizes pass 1, 2 or 3, so this byte sequence differs from
     * fontSize only by that added 8.
     */
    public static final byte[] fontSize_multiple = ESCUtil.fontSizeSetBig(1+8);
    public static final byte[] fontSize_large_17 = ESCUtil.fontSizeSetBig(2);
    public static final byte[] fontSize_large_34 = ESCUtil.fontSizeSetBig(3);
    public static final byte[] center = ESCUtil.alignCenter();
    public static final byte[] left = ESCUtil.alignLeft();
    public static final byte[] right = ESCUtil.alignRight();
    public static final byte[] nextLine = ESCUtil.nextLine(1);//下一行
    public static final byte[] nextLine_2 = ESCUtil.nextLine(2);//下一行
    public static final byte[] nextLine_7 = ESCUtil.nextLine(7);//下一行
    public static final byte[] cutPaperData = ESCUtil.getCutPaperData();
    /**
     * Built once when the class loads and shared, so callers must not write into these arrays; a
     * change would reach every later print.
     */
    public static final byte[] barcodeUnitWidth = ESCUtil.barcodeUnitWidth(4);
    public static final byte[] barcodeHeight = ESCUtil.barcodeHeight(50);
    /**
     * Passes the raw value 0x02 through to ESCUtil unchanged.
     */
    public static final byte[] barcodeReadableTextPosition = ESCUtil.barcodeReadableTextPosition(0x02);
}
