/* Device stand-in for the Rongta printer SDK (com.rt.printerlibrary): page-wide setting, the alignment of what follows. */
package com.rt.printerlibrary.setting;

public class CommonSetting {
    private int align;

    /** 0 left, 1 centre, 2 right. */
    public void setAlign(int align) {
        this.align = align;
    }

    public int getAlign() {
        return align;
    }
}
