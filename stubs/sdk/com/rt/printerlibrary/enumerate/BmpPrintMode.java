// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, not served): how a bitmap is turned
// into dots. MODE_SINGLE_COLOR keeps only dark pixels; MODE_MULTI_COLOR dithers grey levels.
package com.rt.printerlibrary.enumerate;

public enum BmpPrintMode {
    MODE_SINGLE_COLOR, MODE_MULTI_COLOR
}
