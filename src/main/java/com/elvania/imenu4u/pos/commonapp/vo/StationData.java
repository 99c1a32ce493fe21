/*
 * Holds one station as plain fields with setters and getters; the two ids are separate ints, so
 * setting one never changes the other, and any field not set reads as 0 or null.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

/**
 * One kitchen station. appStationId is the local row id, stationId the server's id.
 */
public class StationData {

	private int appStationId;
	private int stationId;
	private String stationName;
	private String stationDesc;
	/**
	 * stationType is free text here; no set of allowed values is checked.
	 */
	private String stationType;
	/**
	 * createdTime is a long held as given; nothing here converts or checks it.
	 */
	private long createdTime;

	public int getAppStationId() {
		return appStationId;
	}

	public void setAppStationId(int appStationId) {
		this.appStationId = appStationId;
	}

	public int getStationId() {
		return stationId;
	}

	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getStationDesc() {
		return stationDesc;
	}

	public void setStationDesc(String stationDesc) {
		this.stationDesc = stationDesc;
	}

	public String getStationType() {
		return stationType;
	}

	public void setStationType(String stationType) {
		this.stationType = stationType;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
}
