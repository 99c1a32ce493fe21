/*
 * Holds one order note as plain fields that are set and read through accessors without checks. The
 * one derived value is getCreateDate, which turns the stored createdTime into a Date. Strings stay
 * null and numbers stay 0 until set.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import java.util.Date;

/**
 * One note on an order, from the customer ("CS") or the restaurant side.
 */
public class OrderCommentData {

	private int appCommentId;
	private int commentId;
	/**
	 * The order is carried both as the int orderId and as the ordUID string. The two are stored
	 * independently and nothing here keeps them in step.
	 */
	private int orderId;
	private String ordUID;
	private int objectId;
	private String objectType;
	private String comments;
	private String commentsFrom;
	private long createdTime;
	private String status;
	private String syncFlag;

	public int getAppCommentId() {
		return appCommentId;
	}

	public void setAppCommentId(int appCommentId) {
		this.appCommentId = appCommentId;
	}

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getOrdUID() {
		return ordUID;
	}

	public void setOrdUID(String ordUID) {
		this.ordUID = ordUID;
	}

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getCommentsFrom() {
		return commentsFrom;
	}

	public void setCommentsFrom(String commentsFrom) {
		this.commentsFrom = commentsFrom;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSyncFlag() {
		return syncFlag;
	}

	public void setSyncFlag(String syncFlag) {
		this.syncFlag = syncFlag;
	}

	/**
	 * Builds a new Date on every call, reading createdTime as milliseconds since the epoch, so a
	 * caller that changes the returned Date does not change this record. An unset createdTime of 0
	 * yields the epoch itself rather than null.
	 */
	public Date getCreateDate() {
		return new Date(createdTime);
	}
}
