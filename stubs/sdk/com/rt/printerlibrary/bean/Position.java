// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, not served): x/y position in dots of
// a bitmap on a label.
package com.rt.printerlibrary.bean;

public class Position {
    public int x;
    public int y;

    public Position(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
