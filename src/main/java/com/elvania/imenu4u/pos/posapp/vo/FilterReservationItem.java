/*
 * Pairs a reservation filter option with its label and a selected flag. The flag is the only field
 * with a setter; the option and label are fixed at construction.
 */
package com.elvania.imenu4u.pos.posapp.vo;

import com.elvania.imenu4u.pos.posapp.ui.activityfragments.FilterOptions4Reservation;

/**
 * One reservation status option of the reservation filter list, kept as JSON in the preferences.
 */
public class FilterReservationItem {

	private FilterOptions4Reservation filterOptions4Reservation;
	private String text;
	private boolean selected;

	public FilterReservationItem(FilterOptions4Reservation filterOptions4Reservation, String text, boolean selected) {
		this.filterOptions4Reservation = filterOptions4Reservation;
		this.text = text;
		this.selected = selected;
	}

	public FilterOptions4Reservation getfilterOptions4Reservation() {
		return filterOptions4Reservation;
	}

	public String getText() {
		return text;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Only the tick changes, so the option and its label keep matching.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
