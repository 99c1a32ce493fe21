package com.elvania.imenu4u.pos.posapp.vo;

import com.elvania.imenu4u.pos.posapp.ui.activityfragments.FilterOptions4Order;

/**
 * One option of the closed-order filter list. The list is kept as JSON in the preferences, so the
 * ticks survive between popups.
 */
public class FilterOrderItem {

	private FilterOptions4Order filterOptions4Order;
	private String text;
	private boolean selected;

	/**
	 * The option and its text are fixed at construction; only the tick changes.
	 */
	public FilterOrderItem(FilterOptions4Order filterOptions4Order, String text, boolean selected) {
		this.filterOptions4Order = filterOptions4Order;
		this.text = text;
		this.selected = selected;
	}

	public FilterOptions4Order getFilterOptions4Order() {
		return filterOptions4Order;
	}

	public String getText() {
		return text;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * The only setter; a tick or untick changes only this flag.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
