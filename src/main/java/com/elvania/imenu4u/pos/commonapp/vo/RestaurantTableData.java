/*
 * Holds one restaurant table as a plain bean with getters and setters and no other behavior. Each
 * table carries two int ids, the owning restaurant's id, its area's id and name, seating
 * capacities, a booking sequence, and created and last-modified times as longs. Fields start at 0,
 * false or null until set.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

public class RestaurantTableData {
    private int appTableId;
	private int restaurantTableId;
	private int restaurantId;
	/**
	 * tableNo is a String, so a value such as 12A can be held. Any sorting on it is text order,
	 * where "10" comes before "9".
	 */
	private String tableNo;
	private int capacity;
	private int additionalCapacity;
	private int bookingSequence;
	private long lastModifiedTime;
	private String areaName;
	/**
	 * The field keeps the is prefix, but its accessors are isAreaNameHeader and setAreaNameHeader.
	 * Bean-style tools that go by accessor names therefore see a property called areaNameHeader.
	 */
	private boolean isAreaNameHeader;
	private int restAreaId;
	private String tableDesc;
	private long createdTime;
	/**
	 * A plain flag that starts false. Nothing in this class acts on it or removes anything when it
	 * is true.
	 */
	private boolean deleteTable;
	
	
    public int getAppTableId() {
		return appTableId;
	}
	public void setAppTableId(int appTableId) {
		this.appTableId = appTableId;
	}
	public int getRestaurantTableId() {
		return restaurantTableId;
	}
	public void setRestaurantTableId(int restaurantTableId) {
		this.restaurantTableId = restaurantTableId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public String getTableNo() {
		return tableNo;
	}
	public void setTableNo(String tableNo) {
		this.tableNo = tableNo;
	}
	public int getCapacity() {
		return capacity;
	}
	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}
	public int getAdditionalCapacity() {
		return additionalCapacity;
	}
	public void setAdditionalCapacity(int additionalCapacity) {
		this.additionalCapacity = additionalCapacity;
	}
	public int getBookingSequence() {
		return bookingSequence;
	}
	public void setBookingSequence(int bookingSequence) {
		this.bookingSequence = bookingSequence;
	}
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

    public String getAreaName() {
        return areaName;
    }
    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
    public boolean isAreaNameHeader() {
        return isAreaNameHeader;
    }
    public void setAreaNameHeader(boolean isAreaNameHeader) {
        this.isAreaNameHeader = isAreaNameHeader;
    }
	public int getRestAreaId() {
		return restAreaId;
	}
	public void setRestAreaId(int restAreaId) {
		this.restAreaId = restAreaId;
	}
	public String getTableDesc() {
		return tableDesc;
	}
	public void setTableDesc(String tableDesc) {
		this.tableDesc = tableDesc;
	}
	public long getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
	public boolean isDeleteTable() {
		return deleteTable;
	}
	public void setDeleteTable(boolean deleteTable) {
		this.deleteTable = deleteTable;
	}
}
