/*
 * Turns a small HTML-like markup string into one ESC/POS byte stream for a thermal printer.
 * convert walks the markup with an XML pull parser and keeps open elements on a stack. On each end
 * tag it passes the element to tagToBytes, which adds per-tag styles and line breaks and calls
 * elementToBytes. That method reads the inline style, then picks plain text, padded text from
 * layoutText, or the barcode, QR code or image encoder, and finally resets printer state. The body
 * width sets lineWidth, which hr rules, percent widths and padding read, and which persists on the
 * shared instance between calls.
 */
package com.dorvinix.printerlib.command2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

import com.dorvinix.printerlib.RemotePrinter;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printerlib.util.ByteArrayUtils;
import com.dorvinix.printerlib.util.QrCodeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * html->byte[]
 */
public class HtmlConverter {

    /**
     * Lazily created single instance. Because lineWidth lives on it, every caller shares that
     * value.
     */
    private static HtmlConverter instance;

    /**
     * The second null check runs under the class lock, so a thread that waited on the lock does
     * not create another instance.
     */
    public static HtmlConverter getInstance() {
        if (instance == null) {
            synchronized (HtmlConverter.class) {
                if (instance == null) {
                    instance = new HtmlConverter();
                }
            }
        }
        return instance;
    }

    /**
     * Default printable width in dots, used only to seed lineWidth.
     */
    private int paperWidth = 384;
    /**
     * Current line width in dots. Only a body element with a numeric width changes it, and convert
     * never resets it, so a value set by one document carries into the next.
     */
    private int lineWidth = paperWidth;

    private HtmlConverter() {

    }

    /**
     * Maps one finished element to bytes by its tag name in lower case. p, hr, tr and the headings
     * get a trailing CRLF, and br emits only CRLF and ignores its content. Any other tag goes
     * straight through elementToBytes. Returns null for a null element.
     */
    private byte[] tagToBytes(HtmlElement element) throws IOException {
        if (element == null) {
            return null;
        }
        byte[] result;
        switch (element.tagName.toLowerCase()) {
            case "p":
                result = ByteArrayUtils.twoToOne(elementToBytes(element), ByteArrayUtils.stringToByte("\r\n"));
                break;
            case "br":
                result = ByteArrayUtils.twoToOne(null, ByteArrayUtils.stringToByte("\r\n"));
                break;
            case "hr":
                result = ByteArrayUtils.twoToOne(elementToBytes(element), ByteArrayUtils.stringToByte("\r\n"));
                break;
            case "h1":
                // Appending to style forces the styled path even without a style attribute. A null
                // style becomes "null;font-weight:bold;font-size:48px", whose first piece has no
                // colon and is skipped. Size 48 then switches on double width and height.
                element.style += ";font-weight:bold;font-size:48px";
                result = ByteArrayUtils.twoToOne(ByteArrayUtils.twoToOne(null, elementToBytes(element)), ByteArrayUtils.stringToByte("\r\n"));
                Log.d("h1", "h1: " + Arrays.toString(result));
                break;
            case "h2":
                // h2 to h6 only add bold. Their size stays normal, since elementToBytes acts on
                // font-size 48 alone.
                element.style += ";font-weight:bold";
                result = ByteArrayUtils.twoToOne(ByteArrayUtils.twoToOne(null, elementToBytes(element)), ByteArrayUtils.stringToByte("\r\n"));
                break;
            case "h3":
                element.style += ";font-weight:bold";
                result = ByteArrayUtils.twoToOne(ByteArrayUtils.twoToOne(null, elementToBytes(element)), ByteArrayUtils.stringToByte("\r\n"));
                break;
            case "h4":
                element.style += ";font-weight:bold";
                result = ByteArrayUtils.twoToOne(ByteArrayUtils.twoToOne(null, elementToBytes(element)), ByteArrayUtils.stringToByte("\r\n"));
                break;
            case "h5":
                element.style += ";font-weight:bold";
                result = ByteArrayUtils.twoToOne(ByteArrayUtils.twoToOne(null, elementToBytes(element)), ByteArrayUtils.stringToByte("\r\n"));
                break;
            case "h6":
                element.style += ";font-weight:bold";
                result = ByteArrayUtils.twoToOne(ByteArrayUtils.twoToOne(null, elementToBytes(element)), ByteArrayUtils.stringToByte("\r\n"));
                break;
            case "img":
                result = ByteArrayUtils.twoToOne(null, elementToBytes(element));
                break;
            // Cells are emitted at their own end tags, which come before the row's end tag, so
            // this CRLF follows all cells of the row.
            case "tr":
                result = ByteArrayUtils.twoToOne(ByteArrayUtils.twoToOne(null, elementToBytes(element)), ByteArrayUtils.stringToByte("\r\n"));
                break;
            default:
                result = ByteArrayUtils.twoToOne(null, elementToBytes(element));
                break;
        }
        return result;
    }

    /**
     * Fetches the image named by src and scales it to fit 128 dots. It converts the image to
     * raster bytes and brackets it with an alignment command and a return to left alignment.
     */
    private byte[] imageToBytes(HtmlElement element, Style style) throws IOException {
        //图片处理
        byte[] alignByte = null;
        // Only left, center and right yield an alignment command. Any other value leaves the
        // printer's current alignment as it is.
        if (!TextUtils.isEmpty(style.textAlign)) {
            switch (style.textAlign) {
                case "left":
                    alignByte = EscPosCommands.setAlignment(0);
                    break;
                case "center":
                    alignByte = EscPosCommands.setAlignment(1);
                    break;
                case "right":
                    alignByte = EscPosCommands.setAlignment(2);
                    break;
            }
        }
        // Blocking network I/O through URLConnection, so convert must not run on Android's main
        // thread. The stream is closed even when decoding throws.
        URLConnection urlConnection = new URL(element.src).openConnection();
        InputStream inputStream = urlConnection.getInputStream();
        Bitmap b;
        try {
            b = BitmapFactory.decodeStream(inputStream);
        } finally {
            inputStream.close();
        }
        // decodeStream returns null for data it cannot decode, which is reported here as an
        // IOException.
        if (b == null) {
            throw new IOException("image parsing errors");
        }
        int imgWidth = b.getWidth();
        int imgHeight = b.getHeight();
        // Images larger than 360 dots on either side are refused before any scaling.
        if (imgWidth > 360 || imgHeight > 360) {
            throw new IOException("The maximum size of image is 360 x 360");
        }
        // Scales by the smaller ratio so the longer side becomes 128 and the aspect ratio is kept.
        // For example, 300 x 200 gives min(0.427, 0.64) = 0.427, about 128 x 85.
        if (imgWidth > 128 || imgHeight > 128) {
            Matrix matrix = new Matrix();
            float scaleWidth = 128.0F / imgWidth;
            float scaleHeight = 128.0F / imgHeight;
            float scale = Math.min(scaleWidth, scaleHeight);
            matrix.setScale(scale, scale);
            b = Bitmap.createBitmap(b, 0, 0, imgWidth, imgHeight, matrix, true);
        }

        byte[] imgByteArr = RemotePrinter.ConvertImage(VAR.PrinterType.PT_THERMAL, b);
        byte[] bytes = ByteArrayUtils.twoToOne(alignByte, imgByteArr);
        // Restoring left alignment keeps the next element from inheriting center or right.
        bytes = ByteArrayUtils.twoToOne(bytes, EscPosCommands.setAlignment(0));
        return bytes;
    }

    /**
     * Pads text with spaces so it sits left, centered or right within width dots. Each character
     * counts as one 12-dot cell, and a CJK ideograph in 0x4E00..0x9FA5 counts as two; double width
     * doubles both. Example: "AB中" in double width measures 24 + 24 + 4*12 = 96 dots. At width
     * 384, centering adds (384-96)/2/12 = 12 spaces on each side, and right alignment adds 24 in
     * front.
     */
    private byte[] layoutText(String text, String textAlign, boolean isDoubleWidth, int width) {
        //计算双倍宽度后的总长度
        int length = 0;
        int cnCount = 0, engCount = 0;
        for (int i = 0; i < text.length(); i++) {
            //判断是否为汉字（中文）-> 占双倍宽度
            char temp = text.charAt(i);
            if (temp >= 0x4e00 && temp <= 0x9fa5) {
                cnCount++;
            } else {
                engCount++;
            }
        }
        length += (cnCount * 2 * 12);
        if (isDoubleWidth) {
            length += (cnCount * 2 * 12);
            engCount *= 2;
        }
        length += (engCount * 12);

        byte[] byteBuffer = null;
        if (textAlign.equals("center")) {
            // When the text is wider than width the difference is negative, size ends at zero or
            // below, and no padding is added.
            int animSize = (width - length) / 2;
            int size = animSize / 12;
            StringBuilder space = new StringBuilder();
            for (int i = 0; i < size; i++) {
                space.append(" ");
            }

            // Padding is printed at normal size (0) and the text at 17, double width and height.
            // This way each space takes the single 12-dot cell counted above.
            if (isDoubleWidth) {
                byteBuffer = ByteArrayUtils.twoToOne(null, EscPosCommands.setCharSize(0));
            }
            byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, ByteArrayUtils.stringToByte(space.toString()));
            if (isDoubleWidth) {
                byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, EscPosCommands.setCharSize(17));
            }
            byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, ByteArrayUtils.stringToByte(text));
            if (isDoubleWidth) {
                byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, EscPosCommands.setCharSize(0));
            }
            // Trailing spaces fill the rest of the line at normal size.
            byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, ByteArrayUtils.stringToByte(space.toString()));
        } else if (textAlign.equals("right")) {
            int animSize = width - length;
            int size = animSize / 12;
            StringBuilder space = new StringBuilder();
            for (int i = 0; i < size; i++) {
                space.append(" ");
            }

            if (isDoubleWidth) {
                byteBuffer = ByteArrayUtils.twoToOne(null, EscPosCommands.setCharSize(0));
            }
            byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, ByteArrayUtils.stringToByte(space.toString()));
            if (isDoubleWidth) {
                byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, EscPosCommands.setCharSize(17));
            }
            // No size reset follows right-aligned text; the trailing setCharSize(0) in
            // elementToBytes restores it.
            byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, ByteArrayUtils.stringToByte(text));
        } else {
            StringBuilder space = new StringBuilder();
            int animSize = width - length;
            int size = animSize / 12;
            for (int i = 0; i < size; i++) {
                space.append(" ");
            }

            // Left alignment prints the text first at whatever size the caller set. It then
            // returns to normal size for the trailing padding.
            byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, ByteArrayUtils.stringToByte(text));
            if (isDoubleWidth) {
                byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, EscPosCommands.setCharSize(0));
            }
            byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, ByteArrayUtils.stringToByte(space.toString()));
        }
        return byteBuffer;
    }

    /**
     * Encodes element.text, not the qrcode attribute, as a fixed 128 x 128 QR bitmap. The bitmap
     * is converted like an image and followed by a return to left alignment. Returns null when
     * text is empty.
     */
    private byte[] qrcodeToBytes(HtmlElement element, Style style) {
        byte[] result = null;
        if (!TextUtils.isEmpty(element.text)) {
            if (!TextUtils.isEmpty(style.textAlign)) {
                switch (style.textAlign) {
                    case "left":
                        result = ByteArrayUtils.twoToOne(null, EscPosCommands.setAlignment(0));
                        break;
                    case "center":
                        result = ByteArrayUtils.twoToOne(null, EscPosCommands.setAlignment(1));
                        break;
                    case "right":
                        result = ByteArrayUtils.twoToOne(null, EscPosCommands.setAlignment(2));
                        break;
                }
            }
            //二维码大小固定为128 x 128
            element.qrcode.toLowerCase().hashCode();
            Bitmap b = QrCodeUtil.createQrBitmap(element.text, 128, 128);
            byte[] imgByteArr = RemotePrinter.ConvertImage(VAR.PrinterType.PT_THERMAL, b);
            result = ByteArrayUtils.twoToOne(result, imgByteArr);
            result = ByteArrayUtils.twoToOne(result, EscPosCommands.setAlignment(0));
        }
        return result;
    }

    /**
     * Builds the bytes for one element from its inline style. Without a style attribute, content
     * is emitted as is, with no formatting or reset commands. With a style, formatting commands
     * come first, then content, then resets. May return null when there is nothing to print.
     */
    private byte[] elementToBytes(HtmlElement element) throws IOException {
        //解析style
        Style style = new Style();
        if (!TextUtils.isEmpty(element.style)) {
            // Declarations are split on ';' and then ':' with no trimming, so keys must match
            // exactly. For example, 'text-align: center' stores ' center', which matches no
            // alignment case.
            String[] styles = element.style.split(";");
            for (String s : styles) {
                if (TextUtils.isEmpty(s))
                    continue;
                String[] ss = s.split(":");
                // A piece without a colon is skipped, and only the text after the first colon, up
                // to any second colon, is kept.
                if (ss.length > 1) {
                    switch (ss[0]) {
                        case "text-align":
                            style.textAlign = ss[1];
                            break;
                        case "margin-left":
                            style.marginLeft = ss[1];
                            break;
                        case "font-weight":
                            style.fontWeight = ss[1];
                            break;
                        case "font-size":
                            style.fontSize = ss[1];
                            break;
                        case "width":
                            style.width = ss[1];
                            break;
                        // Any display value drops the whole element, including declarations before
                        // and after it.
                        case "display":
                            return null;
                        // For hr, repeats the first character of the value lineWidth/12 times, for
                        // example 32 times at 384 dots. It returns at once, without formatting or
                        // reset commands. On other tags this key is ignored.
                        case "print-char":
                            if (element.tagName.equalsIgnoreCase("hr")) {
                                int size = lineWidth / 12;
                                StringBuilder sb = new StringBuilder(size);
                                char c = ss[1].charAt(0);
                                for (int i = 0; i < size; i++) {
                                    sb.append(c);
                                }
                                s = sb.toString();
                                return ByteArrayUtils.stringToByte(s);
                            }
                            break;
                    }
                }
            }
        } else {
            //未设置style：直接输出内容
            if (element.tagName.equalsIgnoreCase("hr")) {
                int size = lineWidth / 12;
                StringBuilder sb = new StringBuilder(size);
                for (int i = 0; i < size; i++) {
                    sb.append("-");
                }
                return ByteArrayUtils.stringToByte(sb.toString());
            }
            // An unstyled label prints its text as a barcode or QR code when that attribute is
            // set, checking barcode first. Otherwise it falls through to plain text.
            if (element.tagName.equalsIgnoreCase("label")) {
                if (!TextUtils.isEmpty(element.barcode)) {
                    return barcodeToBytes(element, style);
                }
                if (!TextUtils.isEmpty(element.qrcode)) {
                    return qrcodeToBytes(element, style);
                }
            } else if (element.tagName.equalsIgnoreCase("img")) {
                if (!TextUtils.isEmpty(element.src)) {
                    return imageToBytes(element, style);
                }
                return null;
            }
            if (TextUtils.isEmpty(element.text)) {
                return null;
            }
            return ByteArrayUtils.stringToByte(element.text);
        }

        // Styled elements need text, with two exceptions. body is converted at its start tag
        // before any text arrives, and img takes its content from src.
        if (TextUtils.isEmpty(element.text) && !element.tagName.equalsIgnoreCase("body")
                && !element.tagName.equalsIgnoreCase("img")) { 
            return null;
        }

        //设置格式属性
        byte[] byteBuffer = null;
        if (!TextUtils.isEmpty(style.marginLeft)) {
            // Takes the first run of digits, so '24px' gives 24 and the bytes 1b 5c 24 0.
            Pattern compile = Pattern.compile("[0-9]+");
            Matcher matcher = compile.matcher(style.marginLeft);
            if (matcher.find()) {
                byteBuffer = ByteArrayUtils.twoToOne(null, EscPosCommands.setRelativePosition(Integer.parseInt(matcher.group(0))));
            }
        }
        if (!TextUtils.isEmpty(style.fontWeight) && style.fontWeight.equals("bold")) {
            // Mode 8 selects emphasized (bold) printing in ESC !.
            byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, EscPosCommands.printMode(8));
        }
        boolean isDoubleWidth = false;
        if (!TextUtils.isEmpty(style.fontSize)) {
            Pattern compile = Pattern.compile("[0-9]+");
            Matcher matcher = compile.matcher(style.fontSize);
            if (matcher.find()) {
                int fontSize = Integer.parseInt(matcher.group(0));
                // Only exactly 48 turns on double width and height (0x11); any other size prints
                // normally. isDoubleWidth tells layoutText to count widths twice.
                if (fontSize == 48) {
                    byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, EscPosCommands.setCharSize(0x11));
                    isDoubleWidth = true;
                }
            }
        }

        //判断是否设置width
        boolean plainOutput = false;
        if (!TextUtils.isEmpty(style.width)) {
            Pattern compile = Pattern.compile("[0-9]+");
            Matcher matcher = compile.matcher(style.width);
            if (matcher.find()) {
                int width = Integer.parseInt(matcher.group(0));
                // A body width becomes the line width for later elements and is also sent as the
                // print area width. For example, 384 gives GS W 128 1.
                if (element.tagName.equalsIgnoreCase("body")) {
                    lineWidth = width;
                    byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, EscPosCommands.setPrintWidth(width));
                    plainOutput = true;
                } else {
                    // On other tags a numeric width only affects text; barcode, QR code and image
                    // elements ignore it.
                    if (!TextUtils.isEmpty(element.barcode)) {
                        byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, barcodeToBytes(element, style));
                    } else if (!TextUtils.isEmpty(element.qrcode)) {
                        byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, qrcodeToBytes(element, style));
                    } else if (!TextUtils.isEmpty(element.src)) {
                        byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, imageToBytes(element, style));
                    } else {
                        // A percentage is taken of lineWidth, so 50% at 384 dots gives 192.
                        if (style.width.contains("%")) {
                            double f = width / 100.0;
                            width = (int) (f * lineWidth);
                        }
                        if (!TextUtils.isEmpty(style.textAlign)) {
                            byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, layoutText(element.text, style.textAlign, isDoubleWidth, width));
                        } else {
                            byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, layoutText(element.text, "left", isDoubleWidth, width));
                        }
                    }
                }
            } else {
                // A width with no digits falls back to unpadded output.
                plainOutput = true;
            }
        } else if (!TextUtils.isEmpty(style.textAlign)) {
            if (!TextUtils.isEmpty(element.barcode)) {
                byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, barcodeToBytes(element, style));
            } else if (!TextUtils.isEmpty(element.qrcode)) {
                byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, qrcodeToBytes(element, style));
            } else if (!TextUtils.isEmpty(element.src)) {
                byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, imageToBytes(element, style));
            } else {
                // Alignment without a width pads against the full lineWidth.
                byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, layoutText(element.text, style.textAlign, isDoubleWidth, lineWidth));
            }
        } else {
            plainOutput = true;
        }

        // Plain output still needs text or src. Barcode and QR code data come from text, so a
        // label with neither prints nothing here.
        if (plainOutput && (!TextUtils.isEmpty(element.text) || !TextUtils.isEmpty(element.src))) {
            if (!TextUtils.isEmpty(element.barcode)) {
                byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, barcodeToBytes(element, style));
            } else if (!TextUtils.isEmpty(element.qrcode)) {
                byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, qrcodeToBytes(element, style));
            } else if (!TextUtils.isEmpty(element.src)) {
                byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, imageToBytes(element, style));
            } else {
                byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, ByteArrayUtils.stringToByte(element.text));
            }
        }

        //执行完后恢复状态
        byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, EscPosCommands.setRelativePosition(0));
        // These resets are appended on every styled path that gets this far, even when no
        // formatting was sent before.
        byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, EscPosCommands.printMode(0));
        byteBuffer = ByteArrayUtils.twoToOne(byteBuffer, EscPosCommands.setCharSize(0));
        return byteBuffer;
    }

    /**
     * Prints element.text as a barcode with GS k, choosing the symbology from the barcode
     * attribute in lower case. Names outside the table, such as "code128", get type 4, the same as
     * code39. Returns null for empty text.
     */
    private byte[] barcodeToBytes(HtmlElement element, Style style) {
        byte[] result = null;
        if (!TextUtils.isEmpty(element.text)) {
            // style may be null here, in which case no alignment command is sent.
            if (style != null && !TextUtils.isEmpty(style.textAlign)) {
                switch (style.textAlign) {
                    case "left":
                        result = ByteArrayUtils.twoToOne(null, EscPosCommands.setAlignment(0));
                        break;
                    case "center":
                        result = ByteArrayUtils.twoToOne(null, EscPosCommands.setAlignment(1));
                        break;
                    case "right":
                        result = ByteArrayUtils.twoToOne(null, EscPosCommands.setAlignment(2));
                        break;
                }
            }
            int typeSum = 4;
            switch (element.barcode.toLowerCase()) {
                case "upc-a":
                    typeSum = 0;
                    break;
                case "upc-e":
                    typeSum = 1;
                    break;
                case "ean13":
                    typeSum = 2;
                    break;
                // Both spellings select type 3.
                case "en8":
                case "ean8":
                    typeSum = 3;
                    break;
                case "code39":
                    typeSum = 4;
                    break;
                case "itf":
                    typeSum = 5;
                    break;
                case "codabar":
                    typeSum = 6;
                    break;
            }
            result = ByteArrayUtils.twoToOne(result, EscPosCommands.printBarcode(typeSum, ByteArrayUtils.stringToByte(element.text)));
            // Returning to left alignment keeps later text from inheriting the barcode's
            // alignment.
            result = ByteArrayUtils.twoToOne(result, EscPosCommands.setAlignment(0));
        }
        return result;
    }

    /**
     * Parses html as XML and returns the bytes for everything from body on, in end-tag order;
     * content before body is ignored. Malformed markup surfaces as XmlPullParserException, and
     * image fetching can throw IOException.
     */
    public byte[] convert(String html) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(false);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(html));
        int event = parser.getEventType(); //获取事件类型
        Stack<HtmlElement> elementStack = new Stack<>();
        HtmlElement current = null;
        byte[] result = null;
        boolean bodyFound = false;
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String qName = parser.getName();
                    if (!elementStack.isEmpty()) { 
                        // Opening a child discards the parent's text, so only leaf elements print
                        // text. For example, in <p>a<b>x</b>c</p> only x prints, because c arrives
                        // after b closes, when current is null.
                        elementStack.peek().text = null;
                    }
                    current = new HtmlElement();
                    current.tagName = qName;
                    current.style = parser.getAttributeValue(null, "style");
                    // body is converted at once at its start tag, so its style, and lineWidth,
                    // take effect before any child. body is never pushed onto the stack.
                    if (qName.equalsIgnoreCase("body")) {
                        bodyFound = true;
                        result = ByteArrayUtils.twoToOne(result, tagToBytes(current));
                    } else if (bodyFound) {
                        // barcode and qrcode are read only from label, and src only from img; on
                        // other tags they stay null.
                        if (qName.equalsIgnoreCase("label")) {
                            current.barcode = parser.getAttributeValue(null, "barcode");
                            current.qrcode = parser.getAttributeValue(null, "qrcode");
                        } else if (qName.equalsIgnoreCase("img")) {
                            current.src = parser.getAttributeValue(null, "src");
                        }
                        elementStack.push(current);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Elements are emitted when they close, so a child's bytes always come before
                    // its parent's.
                    if (bodyFound && !elementStack.isEmpty()) {
                        HtmlElement pop = elementStack.pop();
                        current = null;
                        result = ByteArrayUtils.twoToOne(result, tagToBytes(pop));
                    }
                    break;
                case XmlPullParser.TEXT:
                    // Only the most recently opened element receives text, and only until its end
                    // tag or until a child opens.
                    if (current != null) { 
                        current.text = parser.getText();
                    }
                    break;
            }
            event = parser.next();
        }

        // Elements still open at the end of the document are reported as a parse error.
        if (!elementStack.isEmpty()) {
            throw new XmlPullParserException("html parsing errors");
        }
        return result;
    }

    /**
     * Attributes and text of one element, filled by convert and read by the conversion methods.
     * tagToBytes may extend style for headings.
     */
    class HtmlElement {
        String tagName; 
        /**
         * The last text seen while this was the current element; null once a child opens.
         */
        String text;   
        String src;   
        String style;  
        String barcode; 
        String qrcode; 
    }

    /**
     * Raw declaration values from one style attribute, kept as written with units such as "px" or
     * "%" still in, and parsed where they are used.
     */
    class Style {
        String textAlign;   
        String marginLeft;  
        String width;     
        String fontWeight;  
        String fontSize;   
        String text;
        String rawValue;
    }

 }
