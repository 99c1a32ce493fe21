// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, not served): on/off value of a text
// setting (bold, underline, reverse, double height, double width).
package com.rt.printerlibrary.enumerate;

public enum SettingEnum {
    Enable, Disable
}
