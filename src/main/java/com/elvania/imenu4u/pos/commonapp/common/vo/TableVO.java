/*
 * An ordered list of RowVO rows; addRow, getRow and getRowCount wrap add, get and size.
 */
package com.elvania.imenu4u.pos.commonapp.common.vo;

import java.util.ArrayList;

public class TableVO extends ArrayList<RowVO> {

	private static final long serialVersionUID = 1L;

	public void addRow(RowVO row) {
		this.add(row);
	}

	public RowVO getRow(int index) {
		return this.get(index);
	}

	public int getRowCount() {
		return this.size();
	}
}
