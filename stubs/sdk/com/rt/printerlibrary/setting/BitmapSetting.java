// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, not served): how a bitmap is printed
// (widest it may be in dots, colour mode, position on a label). The setter names are the SDK's.
package com.rt.printerlibrary.setting;

import com.rt.printerlibrary.bean.Position;
import com.rt.printerlibrary.enumerate.BmpPrintMode;

public class BitmapSetting {
    public int bimtapLimitWidth;
    public BmpPrintMode bmpPrintMode = BmpPrintMode.MODE_SINGLE_COLOR;
    public Position printPostion = new Position(0, 0);

    public void setBimtapLimitWidth(int bimtapLimitWidth) {
        this.bimtapLimitWidth = bimtapLimitWidth;
    }

    public void setBmpPrintMode(BmpPrintMode bmpPrintMode) {
        this.bmpPrintMode = bmpPrintMode;
    }

    public void setPrintPostion(Position printPostion) {
        this.printPostion = printPostion;
    }
}
