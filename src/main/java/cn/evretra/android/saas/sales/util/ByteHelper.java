package cn.evretra.android.saas.sales.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

/**
 * Collects one print job as bytes: ESC/POS commands as they are, receipt text in GBK (the charset
 * of the Chinese thermal printers), cloud-print text in UTF-8. A null text adds nothing.
 */
public class ByteHelper {

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public void append(byte[]... commands) {
        for (byte[] command : commands) {
            if (command != null) {
                buffer.write(command, 0, command.length);
            }
        }
    }

    public void append(String text) throws UnsupportedEncodingException {
        if (text != null) {
            append(text.getBytes("GBK"));
        }
    }

    public void appendCloud(String text) throws UnsupportedEncodingException {
        if (text != null) {
            append(text.getBytes("UTF-8"));
        }
    }

    public byte[] byte_output() {
        return buffer.toByteArray();
    }

    /**
     * Appends bytes gathered in a list (several copies of one receipt) and returns the whole job.
     */
    public byte[] byte_output(List<Byte> bytes) {
        for (Byte b : bytes) {
            buffer.write(b);
        }
        return byte_output();
    }

    /**
     * Local time to the second, with no spaces, as the last word of a cloud-print header.
     */
    public static String GetTimestamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /**
     * Frames one cloud-print job: header and body header each behind a 2-byte length, a flag byte
     * (bit 0 compress, bit 1 crc), the data behind a 4-byte length (gzip-compressed when compress
     * is set), and, when crc is set, the CRC32 of the data as sent. Lengths are big-endian.
     */
    public static byte[] WrapEPrintContent(byte[] header, byte[] bodyHeader, boolean compress,
                                           boolean crc, byte[] data) {
        byte[] body = data == null ? new byte[0] : data;
        if (compress) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(body);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            body = zipped.toByteArray();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeLength(out, header.length, 2);
        out.write(header, 0, header.length);
        writeLength(out, bodyHeader.length, 2);
        out.write(bodyHeader, 0, bodyHeader.length);
        out.write((compress ? 1 : 0) | (crc ? 2 : 0));
        writeLength(out, body.length, 4);
        out.write(body, 0, body.length);
        if (crc) {
            CRC32 checksum = new CRC32();
            checksum.update(body);
            writeLength(out, (int) checksum.getValue(), 4);
        }
        return out.toByteArray();
    }

    private static void writeLength(ByteArrayOutputStream out, int value, int size) {
        for (int shift = (size - 1) * 8; shift >= 0; shift -= 8) {
            out.write(value >>> shift);
        }
    }
}
