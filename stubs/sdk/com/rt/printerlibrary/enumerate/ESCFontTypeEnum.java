// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, not served): the ESC/POS character
// fonts the app picks; each carries the n of ESC M n that selects it.
package com.rt.printerlibrary.enumerate;

public enum ESCFontTypeEnum {
    FONT_A_12x24(0), FONT_D_8x16(3);

    private final int escFont;

    ESCFontTypeEnum(int escFont) {
        this.escFont = escFont;
    }

    public int getEscFont() {
        return escFont;
    }
}
