package com.elvania.imenu4u.pos.commonapp.common.vo;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reply of a cloud request: the rows of a table reply (one RowVO per row, filled by the reply
 * parser), the object of a JSON reply, and the errors met while getting it.
 */
public class ResponseVO {

	private TableVO table = new TableVO();
	private JSONObject jsonResponse;
	private ArrayList<String> errors = new ArrayList<String>();

	/**
	 * Never null; empty when the reply held no rows.
	 */
	public TableVO getTable() {
		return table;
	}

	public JSONObject getJsonResponse() {
		return jsonResponse;
	}

	public void setJsonResponse(JSONObject jsonResponse) {
		this.jsonResponse = jsonResponse;
	}

	public void addError(String error) {
		errors.add(error);
	}

	public boolean hasErrors() {
		return !errors.isEmpty();
	}

	/**
	 * All errors added, one per line, in the order they were added; "" when there are none.
	 */
	public String getErrorMessage() {
		StringBuilder sb = new StringBuilder();
		for (String error : errors) {
			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append(error);
		}
		return sb.toString();
	}
}
