package com.elvania.imenu4u.pos.commonapp.common.vo;

import java.util.Map;

/**
 * JSON reply of the POS server, read with Gson: {"status":"Y","dataMap":{...},"error":"..."}.
 * "Y" in status means success; the values of dataMap are strings.
 */
public class JSONResponse {

	private String status;
	private Map<String, Object> dataMap;
	private String error;

	public boolean isStatusSuccess() {
		return "Y".equalsIgnoreCase(status);
	}

	public Map<String, Object> getDataMap() {
		return dataMap;
	}

	/**
	 * The value of key as a string, or "" when there is no data map or no such key.
	 */
	public String getValueFrmDataMap(String key) {
		Object value = (dataMap != null) ? dataMap.get(key) : null;
		return (value != null) ? String.valueOf(value) : "";
	}

	public boolean hasErrors() {
		return error != null && error.trim().length() > 0;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
