/*
 * Holds one restaurant area's ids, name, description, image name, modification time and a selected
 * flag, read and written through plain accessors. cloneObj yields an independent copy because
 * every field is a String or a primitive, so toggling selected on the copy leaves the original
 * untouched.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;

public class RestaurantAreaData implements Cloneable {

	private int restaurantAreaId;
	private int appAreaId;
	private int restaurantId;
	private String areaName;
	/**
	 * Only areaDescription starts non-null; areaName and imageName read null until set.
	 */
	private String areaDescription = "";
	private String imageName;
	private long lastModifiedTime;
	/**
	 * Package-private and false by default.
	 */
	boolean selected;

	public int getRestaurantAreaId() {
		return restaurantAreaId;
	}

	public void setRestaurantAreaId(int restaurantAreaId) {
		this.restaurantAreaId = restaurantAreaId;
	}

	public int getRestaurantId() {
		return restaurantId;
	}

	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAreaDescription() {
		return areaDescription;
	}

	public void setAreaDescription(String areaDescription) {
		this.areaDescription = areaDescription;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public long getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public int getAppAreaId() {
		return appAreaId;
	}

	public void setAppAreaId(int appAreaId) {
		this.appAreaId = appAreaId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * If Object.clone throws, the error is logged and this same instance is returned; normally the
	 * class's Cloneable marker lets clone succeed.
	 */
	public RestaurantAreaData cloneObj(Context context) {
		RestaurantAreaData singleCopyObj = this;
		try {
			Object cloneObj = this.clone();
			singleCopyObj = (RestaurantAreaData) cloneObj;
		} catch (CloneNotSupportedException e) {
			AppLoggingUtility.logError(context, e, "RestaurantAreaData: cloneObj : ");
		}
		return singleCopyObj;
	}

	
}
