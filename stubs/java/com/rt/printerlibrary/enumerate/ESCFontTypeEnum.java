/* Device stand-in for the Rongta printer SDK (com.rt.printerlibrary): ESC/POS font, selected with ESC M n. */
package com.rt.printerlibrary.enumerate;

public enum ESCFontTypeEnum {
    FONT_A_12x24(0), FONT_B_9x24(1);

    public final int value;

    ESCFontTypeEnum(int value) {
        this.value = value;
    }
}
