/*
 * Gathers sync results for one order: its UID, its display id, the hash key computed locally, and
 * a map from string keys to each device's OrderSyncDeviceData.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import java.util.Map;

public class OrderSyncReportData {

	String ordUID;
	String displayOrdId;
	float localHashkey;
	/**
	 * The setter and getter hand over this same map reference, so changes a caller makes to the
	 * map show up here too.
	 */
	Map<String, OrderSyncDeviceData> mapDeviceNodes;

	public OrderSyncReportData() {
	}

	public String getOrdUID() {
		return ordUID;
	}

	public void setOrdUID(String ordUID) {
		this.ordUID = ordUID;
	}

	public String getDisplayOrdId() {
		return displayOrdId;
	}

	public void setDisplayOrdId(String displayOrdId) {
		this.displayOrdId = displayOrdId;
	}

	public float getLocalHashkey() {
		return localHashkey;
	}

	public void setLocalHashkey(float localHashkey) {
		this.localHashkey = localHashkey;
	}

	public Map<String, OrderSyncDeviceData> getMapDeviceNodes() {
		return mapDeviceNodes;
	}

	public void setMapDeviceNodes(Map<String, OrderSyncDeviceData> mapDeviceNodes) {
		this.mapDeviceNodes = mapDeviceNodes;
	}
}
