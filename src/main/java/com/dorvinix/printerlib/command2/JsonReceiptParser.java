/*
 * Turns a JSON receipt description into one byte array of thermal-printer commands and text.
 * buildPrintData reads the optional "print-width" and the required "print-body" array, and hands
 * each body object to buildContent. buildContent recurses into nested "[...]" or "{...}" content,
 * then picks a builder by "content-type": text, p, barcode, qrcode, br, hr, img or table. Each
 * piece is appended in document order with ByteArrayUtils.twoToOne. The one shared instance keeps
 * currentWidth, which percentage widths, centring and fill lines use, and which keeps its value
 * from one buildPrintData call to the next.
 */
package com.dorvinix.printerlib.command2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.dorvinix.printerlib.RemotePrinter;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printerlib.util.ByteArrayUtils;
import com.dorvinix.printerlib.util.QrCodeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonReceiptParser {
    /**
     * Lazily created single instance; every caller shares it, so they also share currentWidth.
     */
    private static JsonReceiptParser instance = null;
    /**
     * Print width in dots used until a "print-width" value is parsed.
     */
    private int defaultPrintWidth = 384;
    /**
     * Width in dots that buildTextLine, buildFillLine and percentage widths measure against; only
     * buildPrintWidth changes it.
     */
    private int currentWidth = defaultPrintWidth;

    private JsonReceiptParser() {
    }

    /**
     * Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static JsonReceiptParser getInstance() {
        if (instance == null) {
            synchronized (JsonReceiptParser.class) {
                if (instance == null) {
                    instance = new JsonReceiptParser();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the trimmed string value, or null when the object or key is empty. A missing key is
     * told apart from other JSON errors only by comparing the exception message with "No value for
     * " plus the key.
     */
    private String getJsonString(JSONObject jsonObject, String key) throws JSONException {
        if (jsonObject == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String value = null;
        try {
            value = jsonObject.getString(key);
            value = value.trim();
        } catch (JSONException e) {
            // a missing key yields null; any other error is rethrown
            if (!("No value for " + key).equals(e.getMessage())) {
                // Rethrown with the same message, so callers see the original text but not the
                // original exception object.
                throw new JSONException(e.getMessage());
            }
        }
        return value;
    }

    /**
     * Emits the print-width command and records the width in currentWidth, which later body
     * elements rely on. For example "576px" finds "576", sends setPrintWidth(576) and sets
     * currentWidth to 576.
     */
    private byte[] buildPrintWidth(String width) {
        if (TextUtils.isEmpty(width)) return null;
        byte[] dataPrinWidth = null;
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(width);
        if (m.find()) {
            int widthInt = Integer.parseInt(m.group(0));
            dataPrinWidth = EscPosCommands.setPrintWidth(widthInt);
            currentWidth = widthInt;
        }
        return dataPrinWidth;
    }

    /**
     * Downloads the image from a URL, decodes it and converts it to printer raster data with an
     * optional alignment prefix. The stream is closed in finally even when decoding throws.
     */
    private byte[] buildImage(String imgPath, String align) throws IOException {
        byte[] dataAlign = null;
        if (!TextUtils.isEmpty(align)) {
            // Any other alignment value leaves dataAlign null, so no alignment command is sent and
            // the printer keeps its current setting.
            switch (align) {
                case "center":
                    dataAlign = EscPosCommands.setAlignment(1);
                    break;
                case "right":
                    dataAlign = EscPosCommands.setAlignment(2);
                    break;
                case "left":
                    dataAlign = EscPosCommands.setAlignment(0);
                    break;
            }
        }
        Bitmap bitmap = null;
        InputStream in = new URL(imgPath).openConnection().getInputStream();
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        // BitmapFactory returns null for data it cannot decode, which is turned into an
        // IOException here.
        if (bitmap == null)
            throw new IOException("image parsing errors");
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Images larger than 360 in either dimension are refused rather than scaled.
        if (w > 360 || h > 360)
            throw new IOException("The maximum size of image is 360 x 360");
        // Scales down, keeping the aspect ratio, so that the longer side becomes 128. For example
        // 256x200 gives min(0.5, 0.64) = 0.5 and prints at 128x100; images up to 128x128 are left
        // as they are.
        if (w > 128 || h > 128) {
            Matrix matrix = new Matrix();
            float scale = Math.min(128f / w, 128f / h);
            matrix.setScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }
        // Alignment, then image data, then alignment reset to 0 (left), so the next element does
        // not inherit this alignment.
        return ByteArrayUtils.twoToOne(ByteArrayUtils.twoToOne(dataAlign,
                RemotePrinter.ConvertImage(VAR.PrinterType.PT_THERMAL, bitmap)), EscPosCommands.setAlignment(0));
    }

    /**
     * Builds a barcode command from a type name, the data string and an optional alignment. A
     * missing type or an unrecognised name raises JSONException, so every barcode element needs a
     * valid "barcode-type" attribute.
     */
    private byte[] buildBarcode(String type, String barcodeStr, String align) throws JSONException {
        if (TextUtils.isEmpty(type))
            throw new JSONException("When printing barcode,need to specify its type");
        byte[] dataAlign = null;
        if (!TextUtils.isEmpty(align)) {
            switch (align) {
                case "center":
                    dataAlign = EscPosCommands.setAlignment(1);
                    break;
                case "right":
                    dataAlign = EscPosCommands.setAlignment(2);
                    break;
                case "left":
                    dataAlign = EscPosCommands.setAlignment(0);
                    break;
            }
        }
        // The starting value is always overwritten or replaced by the exception in the default
        // branch.
        int typeNum = 2;
        // Matching ignores case, so "EAN13" and "ean13" both give 2. "en8" is accepted as another
        // spelling of "ean8".
        switch (type.toLowerCase()) {
            case "upc-a":
                typeNum = 0;
                break;
            case "upc-e":
                typeNum = 1;
                break;
            case "ean13":
                typeNum = 2;
                break;
            case "en8":
            case "ean8":
                typeNum = 3;
                break;
            case "code39":
                typeNum = 4;
                break;
            case "itf":
                typeNum = 5;
                break;
            case "codabar":
                typeNum = 6;
                break;
            default:
                throw new JSONException("can't support this barcode-type:" + type);
        }
        // Same wrapping as images: optional alignment prefix, barcode, then reset to left
        // alignment.
        return ByteArrayUtils.twoToOne(ByteArrayUtils.twoToOne(dataAlign,
                EscPosCommands.printBarcode(typeNum, ByteArrayUtils.stringToByte(barcodeStr))), EscPosCommands.setAlignment(0));
    }

    /**
     * Builds one leaf element. When attributes are present it emits, in order: margin, bold, size,
     * the element itself, and then resets margin, print mode and character size. This order
     * matters because the reset at the end keeps those settings from spilling into the next
     * element.
     */
    private byte[] buildElement(String content_type, String content, JSONObject attribute) throws JSONException, IOException {
        byte[] data = null;
        if (attribute != null) {
            String margin_left = getJsonString(attribute, "margin-left");
            String text_align = getJsonString(attribute, "text-align");
            String font_weight = getJsonString(attribute, "font-weight");
            String font_size = getJsonString(attribute, "font-size");
            String width = getJsonString(attribute, "width");
            String barcode_type = getJsonString(attribute, "barcode-type");
            if (!TextUtils.isEmpty(margin_left)) {
                Pattern p = Pattern.compile("[0-9]*");
                Matcher m = p.matcher(margin_left);
                // Takes the leading digits, so "20px" moves the print position by 20.
                if (m.find()) {
                    int number = Integer.parseInt(m.group(0));
                    data = ByteArrayUtils.twoToOne(data, EscPosCommands.setRelativePosition(number));
                }
            }
            if (!TextUtils.isEmpty(font_weight)) {
                // Only the exact value "bold" turns on the bold mode bit. Any other weight emits
                // nothing.
                if (font_weight.equals("bold"))
                    data = ByteArrayUtils.twoToOne(data, EscPosCommands.printMode(0x08));
            }
            boolean isTwoTimes = false;
            if (!TextUtils.isEmpty(font_size)) {
                Pattern p = Pattern.compile("[0-9]+");
                Matcher m = p.matcher(font_size);
                // Only a size whose first digit run is 48 switches to the enlarged character size.
                // isTwoTimes tells buildTextLine to measure each character at double width.
                if (m.find()) {
                    int number = Integer.parseInt(m.group(0));
                    if (number == 48) {
                        data = ByteArrayUtils.twoToOne(data, EscPosCommands.setCharSize(0x11));
                        isTwoTimes = true;
                    }
                }
            }
            boolean checked = false;
            // A width containing digits sets checked. A width with no digits leaves checked false,
            // and the element falls through to the unaligned fallback below.
            if (!TextUtils.isEmpty(width)) {
                Pattern p = Pattern.compile("[0-9]+");
                Matcher m = p.matcher(width);
                if (m.find()) {
                    checked = true;
                    // The number is used only for text. Barcode, QR code and image branches ignore
                    // the width and take only the alignment.
                    int number = Integer.parseInt(m.group(0));
                    if (content_type.equals("barcode")) {
                        data = ByteArrayUtils.twoToOne(data, buildBarcode(barcode_type, content, text_align));
                    } else if (content_type.equals("qrcode")) {
                        data = ByteArrayUtils.twoToOne(data, buildQrCode(content, text_align));
                    } else if (content_type.equals("img")) {
                        data = ByteArrayUtils.twoToOne(data, buildImage(content, text_align));
                    } else {
                        if (width.contains("%")) {
                            // A percentage is taken of currentWidth. For example "50%" with
                            // currentWidth 384 gives 192 dots.
                            number = (int) (((double) number / 100) * currentWidth);
                        }
                        if (!TextUtils.isEmpty(text_align)) {
                            data = ByteArrayUtils.twoToOne(data, buildTextLine(content, text_align, isTwoTimes, number));
                        } else {
                            data = ByteArrayUtils.twoToOne(data, buildTextLine(content, "left", isTwoTimes, number));
                        }
                    }
                }
            } else if (!TextUtils.isEmpty(text_align)) {
                checked = true;
                if (content_type.equals("barcode")) {
                    data = ByteArrayUtils.twoToOne(data, buildBarcode(barcode_type, content, text_align));
                } else if (content_type.equals("qrcode")) {
                    data = ByteArrayUtils.twoToOne(data, buildQrCode(content, text_align));
                } else if (content_type.equals("img")) {
                    data = ByteArrayUtils.twoToOne(data, buildImage(content, text_align));
                } else {
                    data = ByteArrayUtils.twoToOne(data, buildTextLine(content, text_align, isTwoTimes, currentWidth));
                }
            }
            // No usable width or alignment: text is sent raw with no padding, while other types
            // are built with a null alignment.
            if (!checked) {
                if (content_type.equals("barcode")) {
                    data = ByteArrayUtils.twoToOne(data, buildBarcode(barcode_type, content, text_align));
                } else if (content_type.equals("qrcode")) {
                    data = ByteArrayUtils.twoToOne(data, buildQrCode(content, text_align));
                } else if (content_type.equals("img")) {
                    data = ByteArrayUtils.twoToOne(data, buildImage(content, text_align));
                } else {
                    data = ByteArrayUtils.twoToOne(data, ByteArrayUtils.stringToByte(content));
                }
            }
            // Resets position, print mode and character size for each attributed element,
            // whichever branch produced its content.
            data = ByteArrayUtils.twoToOne(data, EscPosCommands.setRelativePosition(0));
            data = ByteArrayUtils.twoToOne(data, EscPosCommands.printMode(0));
            data = ByteArrayUtils.twoToOne(data, EscPosCommands.setCharSize(0));
        } else {
            if (content_type.equals("barcode")) {//default
                data = buildBarcode(null, content, null);
            } else if (content_type.equals("qrcode")) {//default
                data = buildQrCode(content, null);
            } else if (content_type.equals("img")) {
                data = buildImage(content, null);
            } else if (!content.startsWith("[") && !content.startsWith("{")) {
                data = ByteArrayUtils.stringToByte(content);
            }
        }
        return data;
    }

    /**
     * Emits one CRLF per count. "3" gives three line breaks and "0" gives null; a non-numeric
     * count throws NumberFormatException.
     */
    private byte[] buildBlankLines(String countString) {
        int count = Integer.parseInt(countString);
        byte[] data = null;
        for (int i = 0; i < count; i++) {
            data = ByteArrayUtils.twoToOne(data, ByteArrayUtils.stringToByte("\r\n"));
        }
        return data;
    }

    /**
     * Repeats the first character of the content to fill one line, counting 12 dots per character.
     * With currentWidth 384 that is 32 copies, so "-" prints a full-width rule.
     */
    private byte[] buildFillLine(String fill) {
        int charCount = currentWidth / 12;
        String temp = "";
        char ch = fill.charAt(0);
        for (int i = 0; i < charCount; i++) {
            temp += ch;
        }
        return ByteArrayUtils.stringToByte(temp);
    }

    /**
     * Pads text with spaces to align it inside width dots. The estimate is 12 dots per non-CJK
     * character and 24 per CJK ideograph (U+4E00 to U+9FA5), both doubled in enlarged size.
     */
    private byte[] buildTextLine(String content, String textAlign, boolean isTwoTimesSize, int width) {
        int chineseCount = 0;
        int englishCount = 0;
        for (int i = 0; i < content.length(); i++) {
            final char ch = content.charAt(i);
            if (ch >= 0x4E00 && ch <= 0x9FA5) {
                chineseCount++;
            } else {
                englishCount++;
            }
        }
        int chineseWidth = 0;
        int englishWidth = 0;
        if (isTwoTimesSize) {
            chineseWidth = chineseCount * 2 * 12 * 2;
            englishWidth = 2 * englishCount * 12;
        } else {
            chineseWidth = chineseCount * 2 * 12;
            englishWidth = englishCount * 12;
        }

        // Half of the free space, used for centring. For "Total" at width 384: 5 x 12 = 60 dots
        // used, (384 - 60) / 2 = 162, and 162 / 12 = 13 spaces on each side.
        int spaceWidth = (width - (chineseWidth + englishWidth)) / 2;
        int spaceCount = spaceWidth / 12;

        byte[] data = null;
        // textAlign must not be null here; buildElement passes "left" when no alignment is given.
        if (textAlign.equals("center")) {
            String space = "";
            for (int i = 0; i < spaceCount; i++) {
                space += " ";
            }
            // Padding is printed at normal size, so that each space is 12 dots as assumed above,
            // then the enlarged size is restored for the content.
            if (isTwoTimesSize)
                data = ByteArrayUtils.twoToOne(data, EscPosCommands.setCharSize(0));
            data = ByteArrayUtils.twoToOne(data, ByteArrayUtils.stringToByte(space));
            if (isTwoTimesSize)
                data = ByteArrayUtils.twoToOne(data, EscPosCommands.setCharSize(0x11));
            data = ByteArrayUtils.twoToOne(data, ByteArrayUtils.stringToByte(content));
            if (isTwoTimesSize)
                data = ByteArrayUtils.twoToOne(data, EscPosCommands.setCharSize(0));
            data = ByteArrayUtils.twoToOne(data, ByteArrayUtils.stringToByte(space));
        } else if (textAlign.equals("right")) {
            String space = "";
            for (int i = 0; i < (width - (chineseWidth + englishWidth)) / 12; i++) {
                space += " ";
            }
            if (isTwoTimesSize)
                data = ByteArrayUtils.twoToOne(data, EscPosCommands.setCharSize(0));
            data = ByteArrayUtils.twoToOne(data, ByteArrayUtils.stringToByte(space));
            if (isTwoTimesSize)
                data = ByteArrayUtils.twoToOne(data, EscPosCommands.setCharSize(0x11));
            data = ByteArrayUtils.twoToOne(data, ByteArrayUtils.stringToByte(content));
        } else {
            String space = "";
            for (int i = 0; i < (width - (chineseWidth + englishWidth)) / 12; i++) {
                space += " ";
            }
            data = ByteArrayUtils.twoToOne(data, ByteArrayUtils.stringToByte(content));
            if (isTwoTimesSize)
                data = ByteArrayUtils.twoToOne(data, EscPosCommands.setCharSize(0));
            data = ByteArrayUtils.twoToOne(data, ByteArrayUtils.stringToByte(space));
        }
        return data;
    }

    /**
     * Renders the content as a fixed 128x128 QR bitmap and sends it as raster data, with the same
     * alignment prefix and left-reset as images.
     */
    private byte[] buildQrCode(String content, String textAlign) {
        byte[] dataAlign = null;
        if (!TextUtils.isEmpty(textAlign)) {
            switch (textAlign) {
                case "center":
                    dataAlign = ByteArrayUtils.twoToOne(dataAlign, EscPosCommands.setAlignment(1));
                    break;
                case "right":
                    dataAlign = ByteArrayUtils.twoToOne(dataAlign, EscPosCommands.setAlignment(2));
                    break;
                case "left":
                    dataAlign = ByteArrayUtils.twoToOne(dataAlign, EscPosCommands.setAlignment(0));
                    break;
            }
        }

        int size = 128;
        Bitmap bitmap = QrCodeUtil.createQrBitmap(content, size, size);

        return ByteArrayUtils.twoToOne(ByteArrayUtils.twoToOne(dataAlign,
                RemotePrinter.ConvertImage(VAR.PrinterType.PT_THERMAL, bitmap)), EscPosCommands.setAlignment(0));
    }

    /**
     * Parses a table's content string as a JSON array of row objects, each of which must be a
     * "tr".
     */
    private byte[] buildTable(String tableRow) throws JSONException, IOException {
        JSONArray row_array = new JSONArray(tableRow);
        byte[] data = null;
        for (int i = 0; i < row_array.length(); i++) {
            data = ByteArrayUtils.twoToOne(data, buildTableRow(row_array.getJSONObject(i)));
        }
        return data;
    }

    /**
     * Each row must have content-type "tr" and a "content" array of cells. Each cell goes through
     * buildContent, and the row ends with a CRLF.
     */
    private byte[] buildTableRow(JSONObject jsonRowObject) throws JSONException, IOException {
        if (jsonRowObject == null) return null;
        try {
            String content_type = jsonRowObject.getString("content-type");
            if (!content_type.equals("tr")) {
                // Thrown inside the try, so it is caught below and, because its message is not the
                // missing-key text, rethrown with the same message.
                throw new JSONException("the content-type of table must be tr");
            }
        } catch (JSONException e) {
            if ("No value for content-type".equals(e.getMessage())) {
                throw new JSONException("JSON parsing errors, missing " + '"' + "content-type" + '"');
            } else {
                throw new JSONException(e.getMessage());
            }
        }
        String content = null;
        try {
            content = jsonRowObject.getString("content");
        } catch (JSONException e) {
            if ("No value for content".equals(e.getMessage())) {
                throw new JSONException("JSON parsing errors, missing " + '"' + "content" + '"');
            } else {
                throw new JSONException(e.getMessage());
            }
        }
        // The cell list is a JSON string, so the row content must be a serialized array, not a
        // plain value.
        JSONArray row_array = new JSONArray(content);
        byte[] data = null;
        for (int j = 0; j < row_array.length(); j++) {
            data = ByteArrayUtils.twoToOne(data, buildContent(row_array.getJSONObject(j)));
        }
        return ByteArrayUtils.twoToOne(data, ByteArrayUtils.stringToByte("\r\n"));
    }

    /**
     * Central dispatcher for one body object: reads the required content-type and content and the
     * optional attribute object, expands nested content recursively, then appends the output for
     * its own type.
     */
    private byte[] buildContent(JSONObject jsonObject) throws JSONException, IOException {
        if (jsonObject == null) return null;
        String content_type = null;
        try {
            content_type = jsonObject.getString("content-type");
        } catch (JSONException e) {
            if ("No value for content-type".equals(e.getMessage())) {
                throw new JSONException("JSON parsing errors, missing " + '"' + "content-type" + '"');
            } else {
                throw new JSONException(e.getMessage());
            }
        }
        String content = null;
        try {
            content = jsonObject.getString("content");
        } catch (JSONException e) {
            if ("No value for content".equals(e.getMessage())) {
                throw new JSONException("JSON parsing errors, missing " + '"' + "content" + '"');
            } else {
                throw new JSONException(e.getMessage());
            }
        }
        JSONObject attribute = null;
        try {
            // A missing "attribute" is allowed and means no attributes; any other error, such as
            // the value not being an object, is rethrown.
            attribute = jsonObject.getJSONObject("attribute");
        } catch (JSONException e) {
            if ("No value for attribute".equals(e.getMessage())) {
                attribute = null;
            } else {
                throw new JSONException(e.getMessage());
            }
        }
        byte[] data = null;
        if (content.startsWith("[") && !content_type.equals("table")) {//如果content_type为table，则让它在后面的程序里面处理
            JSONArray content_array = new JSONArray(content);
            for (int j = 0; j < content_array.length(); j++) {
                data = ByteArrayUtils.twoToOne(data, buildContent(content_array.getJSONObject(j)));
            }
        } else if (content.startsWith("{")) {
            // Content starting with "{" is built as one nested element, for any content-type
            // including table.
            data = buildContent(new JSONObject(content));
        }
        int contentType = -1;
        // Unknown names keep -1 and reach the default branch below, which throws.
        switch (content_type) {
            case "text":
                contentType = 0;
                break;
            case "p":
                contentType = 1;
                break;
            case "barcode":
                contentType = 2;
                break;
            case "qrcode":
                contentType = 3;
                break;
            case "br":
                contentType = 4;
                break;
            case "hr":
                contentType = 5;
                break;
            case "img":
                contentType = 6;
                break;
            case "table":
                contentType = 7;
                break;
        }
        switch (contentType) {
            case 0://text
                // Plain text is emitted only when it is not itself nested content; nested output
                // is already in data.
                if (!content.startsWith("[") && !content.startsWith("{"))
                    data = ByteArrayUtils.twoToOne(data, buildElement(content_type, content, attribute));
                break;
            case 1://p
                // A paragraph is an element followed by a CRLF. With nested content, buildElement
                // adds nothing when there are no attributes, so only the break is added after the
                // children.
                data = ByteArrayUtils.twoToOne(ByteArrayUtils.twoToOne(data,
                        buildElement(content_type, content, attribute)), ByteArrayUtils.stringToByte("\r\n"));
                break;
            case 2://barcode
                data = ByteArrayUtils.twoToOne(data, buildElement(content_type, content, attribute));
                break;
            case 3://qrcode
                data = ByteArrayUtils.twoToOne(data, buildElement(content_type, content, attribute));
                break;
            case 4://br
                // For "br" the content is the number of blank lines, for example "2".
                data = ByteArrayUtils.twoToOne(data, buildBlankLines(content));
                break;
            case 5://hr
                // For "hr" the content supplies the fill character; the fill line is followed by a
                // CRLF.
                data = ByteArrayUtils.twoToOne(ByteArrayUtils.twoToOne(data,
                        buildFillLine(content)), ByteArrayUtils.stringToByte("\r\n"));
                break;
            case 6://img
                data = ByteArrayUtils.twoToOne(data, buildElement(content_type, content, attribute));
                break;
            case 7://table
                // Table content skipped the array expansion above and is handed whole to
                // buildTable.
                data = ByteArrayUtils.twoToOne(data, buildTable(content));
                break;
            default:
                throw new JSONException("can't support this content-type:" + content_type);
        }
        return data;
    }

    /**
     * Concatenates the output of each top-level body object in array order. An empty array gives
     * null.
     */
    private byte[] buildBody(JSONArray printbodyArray) throws JSONException, IOException {
        if (printbodyArray == null) return null;
        byte[] data = null;
        for (int i = 0; i < printbodyArray.length(); i++) {
            JSONObject printbodyObj = printbodyArray.getJSONObject(i);
            data = ByteArrayUtils.twoToOne(data, buildContent(printbodyObj));
        }
        return data;
    }

    /**
     * Public entry point. The print-width command, when present, is emitted and applied to
     * currentWidth before the body is built, so body elements measure against it. A missing
     * "print-body" is reported as a parsing error.
     */
    public byte[] buildPrintData(String jsonData) throws JSONException, IOException {
        JSONObject jsonObject = new JSONObject(jsonData);
        byte[] data = null;
        try {
            String print_width = jsonObject.getString("print-width");
            data = ByteArrayUtils.twoToOne(data, buildPrintWidth(print_width));
        } catch (JSONException e) {
            // "print-width" is optional
            if (!"No value for print-width".equals(e.getMessage())) {
                throw new JSONException(e.getMessage());
            }
        }
        try {
            JSONArray printbodyArray = jsonObject.getJSONArray("print-body");
            data = ByteArrayUtils.twoToOne(data, buildBody(printbodyArray));
        } catch (JSONException e) {
            if ("No value for print-body".equals(e.getMessage())) {
                throw new JSONException("JSON parsing errors, missing " + '"' + "print-body" + '"');
            } else {
                throw new JSONException(e.getMessage());
            }
        }
        return data;
    }
}
