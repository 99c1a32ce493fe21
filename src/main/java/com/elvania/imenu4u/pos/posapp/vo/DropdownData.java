package com.elvania.imenu4u.pos.posapp.vo;

/**
 * One spinner entry: the text shown to the user and the code stored when it is picked.
 */
public class DropdownData {

	private String text;
	private String value;

	public DropdownData(String text, String value) {
		this.text = text;
		this.value = value;
	}

	/**
	 * Only the value is readable; the text reaches the UI through toString alone.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * ArrayAdapter shows an entry by its toString, so this returns the display text.
	 */
	@Override
	public String toString() {
		return text;
	}
}
