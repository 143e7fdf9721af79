/* Device stand-in for the Rongta printer SDK (com.rt.printerlibrary): builds real ESC/POS bytes from the settings and text. */
package com.rt.printerlibrary.cmd;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.rt.printerlibrary.enumerate.BarcodeType;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.setting.BarcodeSetting;
import com.rt.printerlibrary.setting.BitmapSetting;
import com.rt.printerlibrary.setting.CommonSetting;
import com.rt.printerlibrary.setting.TextSetting;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class EscCmd extends Cmd {
    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;

    /** ESC @: clears the printer's modes. */
    @Override
    public byte[] getHeaderCmd() {
        return new byte[]{ESC, 0x40};
    }

    @Override
    public byte[] getLFCRCmd() {
        return new byte[]{0x0A, 0x0D};
    }

    /** GS V 0: full cut. */
    @Override
    public byte[] getAllCutCmd() {
        return new byte[]{GS, 0x56, 0x00};
    }

    /** ESC a n: alignment of the lines that follow. */
    @Override
    public byte[] getCommonSettingCmd(CommonSetting commonSetting) {
        return new byte[]{ESC, 0x61, (byte) commonSetting.getAlign()};
    }

    /** Alignment, font (ESC M), bold (ESC E) and size (GS !) as set, then the text in the builder's charset. */
    @Override
    public byte[] getTextCmd(TextSetting setting, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (setting.getAlign() >= 0) {
            write(out, ESC, 0x61, setting.getAlign());
        }
        if (setting.getEscFontType() != null) {
            write(out, ESC, 0x4D, setting.getEscFontType().value);
        }
        if (setting.getBold() != SettingEnum.NoSetting) {
            write(out, ESC, 0x45, setting.getBold() == SettingEnum.Enable ? 1 : 0);
        }
        if (setting.getDoubleWidth() != SettingEnum.NoSetting || setting.getDoubleHeight() != SettingEnum.NoSetting) {
            int size = (setting.getDoubleWidth() == SettingEnum.Enable ? 0x10 : 0)
                    | (setting.getDoubleHeight() == SettingEnum.Enable ? 0x01 : 0);
            write(out, GS, 0x21, size);
        }
        if (text != null) {
            byte[] bytes = text.getBytes(Charset.forName(chartsetName));
            out.write(bytes, 0, bytes.length);
        }
        return out.toByteArray();
    }

    @Override
    public byte[] getBarcodeCmd(BarcodeType type, BarcodeSetting setting, String content) throws SdkException {
        if (content == null || content.isEmpty()) {
            throw new SdkException("barcode content is empty");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (type == BarcodeType.CODE128) {
            if (!StandardCharsets.US_ASCII.newEncoder().canEncode(content) || content.length() > 253) {
                throw new SdkException("CODE128 takes up to 253 ASCII characters: " + content);
            }
            write(out, GS, 0x48, setting.getBarcodeStringPosition().value);
            write(out, GS, 0x68, Math.min(255, Math.max(1, setting.getHeightInDot())));
            write(out, GS, 0x77, Math.min(6, Math.max(2, setting.getBarcodeWidth())));
            // GS k 73 n: code set B ("{B") then the data
            write(out, GS, 0x6B, 73, content.length() + 2, '{', 'B');
            byte[] data = content.getBytes(StandardCharsets.US_ASCII);
            out.write(data, 0, data.length);
        } else {
            byte[] data = content.getBytes(StandardCharsets.UTF_8);
            int len = data.length + 3;
            // GS ( k: module size (fn 167), error correction (fn 169), store (fn 180), print (fn 181)
            write(out, GS, 0x28, 0x6B, 3, 0, 49, 67, Math.min(16, Math.max(1, setting.getBarcodeWidth())));
            write(out, GS, 0x28, 0x6B, 3, 0, 49, 69, setting.getQrcodeEccLevel().value);
            write(out, GS, 0x28, 0x6B, len & 0xFF, len >> 8, 49, 80, 48);
            out.write(data, 0, data.length);
            write(out, GS, 0x28, 0x6B, 3, 0, 49, 81, 48);
        }
        return out.toByteArray();
    }

    /** GS v 0: the bitmap, scaled down to the limit width, as a black-and-white raster. */
    @Override
    public byte[] getBitmapCmd(BitmapSetting setting, Bitmap bitmap) throws SdkException {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            throw new SdkException("no bitmap");
        }
        int limit = setting.getBimtapLimitWidth();
        if (limit > 0 && bitmap.getWidth() > limit) {
            bitmap = Bitmap.createScaledBitmap(bitmap, limit, bitmap.getHeight() * limit / bitmap.getWidth(), true);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, GS, 0x76, 0x30, 0, rowBytes & 0xFF, rowBytes >> 8, height & 0xFF, height >> 8);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < rowBytes; x++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int px = x * 8 + bit;
                    if (px < width && isDark(pixels[y * width + px])) {
                        b |= 0x80 >> bit;
                    }
                }
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    private static boolean isDark(int color) {
        if (Color.alpha(color) < 128) {
            return false;
        }
        int luminance = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return luminance < 128;
    }

    private static void write(ByteArrayOutputStream out, int... bytes) {
        for (int b : bytes) {
            out.write(b);
        }
    }
}
