/* Device stand-in for the Rongta printer SDK (com.rt.printerlibrary): a command builder collects the bytes of one print job. */
package com.rt.printerlibrary.cmd;

import android.graphics.Bitmap;

import com.rt.printerlibrary.enumerate.BarcodeType;
import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.setting.BarcodeSetting;
import com.rt.printerlibrary.setting.BitmapSetting;
import com.rt.printerlibrary.setting.CommonSetting;
import com.rt.printerlibrary.setting.TextSetting;

import java.io.ByteArrayOutputStream;

public abstract class Cmd {
    private final ByteArrayOutputStream appendCmds = new ByteArrayOutputStream();
    protected String chartsetName = "GBK";

    public void append(byte[] cmd) {
        if (cmd != null) {
            appendCmds.write(cmd, 0, cmd.length);
        }
    }

    public byte[] getAppendCmds() {
        return appendCmds.toByteArray();
    }

    /** Charset the text is encoded in; a Chinese receipt printer takes GBK. */
    public void setChartsetName(String chartsetName) {
        this.chartsetName = chartsetName;
    }

    public abstract byte[] getHeaderCmd();

    public abstract byte[] getLFCRCmd();

    public abstract byte[] getAllCutCmd();

    public abstract byte[] getCommonSettingCmd(CommonSetting commonSetting);

    public abstract byte[] getTextCmd(TextSetting textSetting, String text);

    public abstract byte[] getBarcodeCmd(BarcodeType type, BarcodeSetting setting, String content) throws SdkException;

    public abstract byte[] getBitmapCmd(BitmapSetting setting, Bitmap bitmap) throws SdkException;
}
