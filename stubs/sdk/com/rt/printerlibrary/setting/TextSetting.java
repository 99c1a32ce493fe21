// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, not served): style of a piece of text
// (alignment 0 left / 1 centre / 2 right, bold, underline, reverse, double height/width, font).
package com.rt.printerlibrary.setting;

import com.rt.printerlibrary.enumerate.ESCFontTypeEnum;
import com.rt.printerlibrary.enumerate.SettingEnum;

public class TextSetting {
    public int align;
    public SettingEnum bold = SettingEnum.Disable;
    public SettingEnum underline = SettingEnum.Disable;
    public SettingEnum isAntiWhite = SettingEnum.Disable;
    public SettingEnum doubleHeight = SettingEnum.Disable;
    public SettingEnum doubleWidth = SettingEnum.Disable;
    public ESCFontTypeEnum escFontType = ESCFontTypeEnum.FONT_A_12x24;

    public void setAlign(int align) {
        this.align = align;
    }

    public void setBold(SettingEnum bold) {
        this.bold = bold;
    }

    public void setUnderline(SettingEnum underline) {
        this.underline = underline;
    }

    public void setIsAntiWhite(SettingEnum isAntiWhite) {
        this.isAntiWhite = isAntiWhite;
    }

    public void setDoubleHeight(SettingEnum doubleHeight) {
        this.doubleHeight = doubleHeight;
    }

    public void setDoubleWidth(SettingEnum doubleWidth) {
        this.doubleWidth = doubleWidth;
    }

    public void setEscFontType(ESCFontTypeEnum escFontType) {
        this.escFontType = escFontType;
    }
}
