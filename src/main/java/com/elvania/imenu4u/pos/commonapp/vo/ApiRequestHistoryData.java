package com.elvania.imenu4u.pos.commonapp.vo;

/**
 * One logged request to a back end: its URL, action, start and end times and status ("C"
 * completed, "F" failed).
 */
public class ApiRequestHistoryData {

	private int appId;
	private String url;
	private long startTime;
	private long endTime;
	/**
	 * Kept as the raw code; getReqStatusDesc turns it into display text.
	 */
	private String reqStatus;
	private String actionSubAction;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getReqStatus() {
		return reqStatus;
	}

	public void setReqStatus(String reqStatus) {
		this.reqStatus = reqStatus;
	}

	public String getActionSubAction() {
		return actionSubAction;
	}

	public void setActionSubAction(String actionSubAction) {
		this.actionSubAction = actionSubAction;
	}

	/**
	 * "Completed" for status "C" in any case, "Failed" for anything else.
	 */
	public String getReqStatusDesc() {
		// The constant is the receiver, so a null status gives "Failed" instead of throwing; "c"
		// also counts as completed, and any other value such as "X" counts as failed.
		return "C".equalsIgnoreCase(reqStatus) ? "Completed" : "Failed";
	}
}
