package com.elvania.imenu4u.pos.commonapp.vo;

import java.util.Calendar;

/**
 * One selectable time slot: its position in the slot list, its time and the text shown for it.
 */
public class CalendarCell {

	private int id;
	private Calendar time;
	private boolean asap;
	private String text;

	public void setId(int id) {
		this.id = id;
	}

	public Calendar getTime() {
		return time;
	}

	/**
	 * Keeps the given Calendar itself, not a copy; changing it later moves this cell's time too.
	 */
	public void setTime(Calendar time) {
		this.time = time;
	}

	public void setAsap(boolean asap) {
		this.asap = asap;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
