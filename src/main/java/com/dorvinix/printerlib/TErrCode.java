/*
 * Keeps the last error code and message in static volatile fields that all threads share. The code
 * starts at NO_ERROR_CODE, and these methods only replace it and never reset it. setMessage also
 * writes the text to the log.
 */
package com.dorvinix.printerlib;

import com.dorvinix.printerlib.util.AppLog;

/**
 * 最近一次错误的错误码与错误信息；65535 表示尚未记录具体原因
 */
public class TErrCode {
    public static final int NO_ERROR_CODE = 65535;

    private static volatile int lastErrorCode = NO_ERROR_CODE;
    private static volatile String message;

    public static void setLastErrorCode(int errorCode) {
        lastErrorCode = errorCode;
    }

    public static int jmGetLastErrorCode() {
        return lastErrorCode;
    }

    public static void setMessage(String msg) {
        message = msg;
        AppLog.info("TErrCode", msg);
    }
}
