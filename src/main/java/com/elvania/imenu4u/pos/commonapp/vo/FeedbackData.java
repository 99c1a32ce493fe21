/*
 * Holds one review row plus two UI flags in a bean with unchecked accessors. emailId, fbType,
 * fbStatus, linkId, contactNo, editCount, personId and restaurantId can be set but have no getter
 * here. Readers of this class therefore see only the id, name, text, times, reply, rating and the
 * two flags.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

/**
 * One customer review of the restaurant with the restaurant's reply. The two flags drive the
 * paging row of the reviews list.
 */
public class FeedbackData {

	private int feedbackId;
	private String fullName;
	private String emailId;
	private String fbType;
	private String fbStatus;
	private String feedback;
	/**
	 * createdTime and lastModifiedTime are returned as set, with no check that one comes after the
	 * other. Both read 0 when unset.
	 */
	private long createdTime;
	private long lastModifiedTime;
	private int linkId;
	private String contactNo;
	/**
	 * feedbackReply stays null until a reply is set, and nothing here fills it in.
	 */
	private String feedbackReply;
	/**
	 * rating is a String, so any numeric use needs parsing by the caller. It reads null when
	 * unset.
	 */
	private String rating;
	private int editCount;
	private int personId;
	private int restaurantId;
	/**
	 * Both flags start false and are set independently: no method here changes one when the other
	 * changes, and neither affects the review fields.
	 */
	private boolean showProgressBar;
	private boolean gettingReviewsInProgress;

	public int getFeedbackId() {
		return feedbackId;
	}

	public void setFeedbackId(int feedbackId) {
		this.feedbackId = feedbackId;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public void setFbType(String fbType) {
		this.fbType = fbType;
	}

	public void setFbStatus(String fbStatus) {
		this.fbStatus = fbStatus;
	}

	public String getFeedback() {
		return feedback;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public long getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public void setLinkId(int linkId) {
		this.linkId = linkId;
	}

	public void setContactNo(String contactNo) {
		this.contactNo = contactNo;
	}

	public String getFeedbackReply() {
		return feedbackReply;
	}

	public void setFeedbackReply(String feedbackReply) {
		this.feedbackReply = feedbackReply;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public void setEditCount(int editCount) {
		this.editCount = editCount;
	}

	public void setPersonId(int personId) {
		this.personId = personId;
	}

	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}

	public boolean isShowProgressBar() {
		return showProgressBar;
	}

	public void setShowProgressBar(boolean showProgressBar) {
		this.showProgressBar = showProgressBar;
	}

	public boolean isGettingReviewsInProgress() {
		return gettingReviewsInProgress;
	}

	public void setGettingReviewsInProgress(boolean gettingReviewsInProgress) {
		this.gettingReviewsInProgress = gettingReviewsInProgress;
	}
}
