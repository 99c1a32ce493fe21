/*
 * Pairs an option id with an image resource id and a string resource id, holding them through
 * plain getters and setters with no checks; all three default to 0 until set.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

public class MoreOptionItem {
	int moreOptionId;
	int imgResourceId;
	int stringResourceId;

	public int getMoreOptionId() {
		return moreOptionId;
	}
	public void setMoreOptionId(int moreOptionId) {
		this.moreOptionId = moreOptionId;
	}
	public int getImgResourceId() {
		return imgResourceId;
	}
	public void setImgResourceId(int imgResourceId) {
		this.imgResourceId = imgResourceId;
	}
	public int getStringResourceId() {
		return stringResourceId;
	}
	public void setStringResourceId(int stringResourceId) {
		this.stringResourceId = stringResourceId;
	}
	
	

}
