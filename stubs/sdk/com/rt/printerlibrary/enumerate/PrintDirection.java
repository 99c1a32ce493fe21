// Stand-in for the Rongta printer SDK (com.rt.printerlibrary, not served): label print direction.
package com.rt.printerlibrary.enumerate;

public enum PrintDirection {
    NORMAL, REVERSE
}
