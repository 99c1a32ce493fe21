// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, not served): label width and height
// in millimetres (label command languages).
package com.rt.printerlibrary.bean;

public class LableSizeBean {
    public int width;
    public int height;

    public LableSizeBean(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
