/*
 * Holds the icon resource id, label text and RestoFeature for one item, set and read only through
 * plain setters and getters.
 */
package com.elvania.imenu4u.pos.posapp.vo;

import com.elvania.imenu4u.pos.posapp.ui.activityfragments.RestoFeature;

public class RestoDrawerItem {
	/**
	 * Stays 0 until setImgResourceId is called, since no constructor sets it.
	 */
	int imgResourceId;
	String text;
	RestoFeature restoFeature;

	public RestoFeature getRestoFeature() {
		return restoFeature;
	}

	public void setRestoFeature(RestoFeature restoFeature) {
		this.restoFeature = restoFeature;
	}

	public int getImgResourceId() {
		return imgResourceId;
	}

	public void setImgResourceId(int imgResourceId) {
		this.imgResourceId = imgResourceId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
}
