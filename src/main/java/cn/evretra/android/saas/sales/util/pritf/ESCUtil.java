package cn.evretra.android.saas.sales.util.pritf;

/**
 * ESC/POS command bytes for the receipt helpers.
 */
public class ESCUtil {

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;

    /**
     * Character size (GS !). The low three bits pick the size: 1 normal, 2 double (0x11), 3
     * triple (0x22), and so on; the 8 bit adds double height on top, so 1+8 is a tall normal-width
     * font.
     */
    public static byte[] fontSizeSetBig(int num) {
        int times = Math.max(1, num & 0x07) - 1;
        int height = Math.min(7, times + ((num & 0x08) != 0 ? 1 : 0));
        return new byte[]{GS, 0x21, (byte) ((times << 4) | height)};
    }

    /**
     * Prints the buffer and feeds the given number of lines (ESC d n).
     */
    public static byte[] nextLine(int lineNum) {
        return new byte[]{ESC, 0x64, (byte) lineNum};
    }

    public static byte[] alignLeft() {
        return new byte[]{ESC, 0x61, 0x00};
    }

    public static byte[] alignCenter() {
        return new byte[]{ESC, 0x61, 0x01};
    }

    public static byte[] alignRight() {
        return new byte[]{ESC, 0x61, 0x02};
    }

    public static byte[] boldOn() {
        return new byte[]{ESC, 0x45, 0x01};
    }

    public static byte[] boldOff() {
        return new byte[]{ESC, 0x45, 0x00};
    }

    /**
     * Feeds to the cutter and cuts, leaving a small part uncut (GS V 66 0).
     */
    public static byte[] getCutPaperData() {
        return new byte[]{GS, 0x56, 0x42, 0x00};
    }

    /**
     * Barcode height in dots (GS h n).
     */
    public static byte[] barcodeHeight(int height) {
        return new byte[]{GS, 0x68, (byte) height};
    }

    /**
     * Width of the narrowest bar, 2 to 6 (GS w n).
     */
    public static byte[] barcodeUnitWidth(int width) {
        return new byte[]{GS, 0x77, (byte) width};
    }

    /**
     * Where the readable digits go: 0 none, 1 above, 2 below, 3 both (GS H n).
     */
    public static byte[] barcodeReadableTextPosition(int position) {
        return new byte[]{GS, 0x48, (byte) position};
    }
}
