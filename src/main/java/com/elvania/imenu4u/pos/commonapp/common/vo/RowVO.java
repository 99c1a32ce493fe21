/*
 * A row mapping column names to string values; addColVal simply calls put, replacing duplicates.
 */
package com.elvania.imenu4u.pos.commonapp.common.vo;

import java.util.HashMap;

public class RowVO extends HashMap<String, String> {

    public static final long serialVersionUID = 1111111111L;

    public void addColVal(String key, String val) {
        put(key, val);
    }
}
