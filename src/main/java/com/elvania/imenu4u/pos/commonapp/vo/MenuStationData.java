/*
 * Holds one station allocation as plain fields, with no checks and no derived values. The int ids
 * and the long createdTime read as 0 until their setters run, and any value, including a negative
 * one, is stored as given.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

/**
 * Allocation of a menu item or category to a kitchen station.
 */
public class MenuStationData {

	private int appMenuStationId;
	private int menuStationId;
	private int restaurantId;
	private int stationId;
	/**
	 * menuId and menuCategoryId are kept side by side. Nothing here requires exactly one of them
	 * to be set, so an unset one simply reads as 0.
	 */
	private int menuId;
	private int menuCategoryId;
	private long createdTime;

	public void setAppMenuStationId(int appMenuStationId) {
		this.appMenuStationId = appMenuStationId;
	}

	public int getMenuStationId() {
		return menuStationId;
	}

	public void setMenuStationId(int menuStationId) {
		this.menuStationId = menuStationId;
	}

	public int getRestaurantId() {
		return restaurantId;
	}

	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}

	public int getStationId() {
		return stationId;
	}

	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

	public int getMenuId() {
		return menuId;
	}

	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}

	public int getMenuCategoryId() {
		return menuCategoryId;
	}

	public void setMenuCategoryId(int menuCategoryId) {
		this.menuCategoryId = menuCategoryId;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
}
