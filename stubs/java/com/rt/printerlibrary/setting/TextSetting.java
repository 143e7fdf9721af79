/* Device stand-in for the Rongta printer SDK (com.rt.printerlibrary): style of one text run; NoSetting leaves the printer's mode as it is. */
package com.rt.printerlibrary.setting;

import com.rt.printerlibrary.enumerate.ESCFontTypeEnum;
import com.rt.printerlibrary.enumerate.SettingEnum;

public class TextSetting {
    private int align = -1;
    private SettingEnum doubleHeight = SettingEnum.NoSetting;
    private SettingEnum doubleWidth = SettingEnum.NoSetting;
    private SettingEnum bold = SettingEnum.NoSetting;
    private ESCFontTypeEnum escFontType;

    /** 0 left, 1 centre, 2 right; unset keeps the current alignment. */
    public void setAlign(int align) {
        this.align = align;
    }

    public int getAlign() {
        return align;
    }

    public void setDoubleHeight(SettingEnum doubleHeight) {
        this.doubleHeight = doubleHeight;
    }

    public SettingEnum getDoubleHeight() {
        return doubleHeight;
    }

    public void setDoubleWidth(SettingEnum doubleWidth) {
        this.doubleWidth = doubleWidth;
    }

    public SettingEnum getDoubleWidth() {
        return doubleWidth;
    }

    public void setBold(SettingEnum bold) {
        this.bold = bold;
    }

    public SettingEnum getBold() {
        return bold;
    }

    public void setEscFontType(ESCFontTypeEnum escFontType) {
        this.escFontType = escFontType;
    }

    public ESCFontTypeEnum getEscFontType() {
        return escFontType;
    }
}
