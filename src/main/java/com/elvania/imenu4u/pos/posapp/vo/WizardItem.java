/*
 * Describes one selectable option: a title string resource, a selection flag, an id, a web-link
 * flag and a left drawable resource. It can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the five fields in the same order, and
 * CREATOR rebuilds instances from a Parcel.
 */
package com.elvania.imenu4u.pos.posapp.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvania.imenu4u.iserve4u.R;

public class WizardItem implements Parcelable {
	int titleResourceId;
	boolean selected;
	int optionId;
	boolean isWebLink;

	/**
	 * Every constructor starts from the unchecked radio drawable; the Parcel constructor then
	 * overwrites it with the value that was written.
	 */
	int drawbleLeftResourceId = R.drawable.radio_button_unchecked; //default image

	/** An option that is not a web link. */
	public WizardItem(int optionId, int titleResourceId, boolean selected) {
		this(optionId, titleResourceId, selected, false);
	}

	public WizardItem(int optionId, int titleResourceId, boolean selected, boolean isWebLink) {
		this.titleResourceId = titleResourceId;
		this.selected = selected;
		this.optionId = optionId;
		this.isWebLink = isWebLink;
	}

	public int getOptionId() {
		return optionId;
	}

	public void setOptionId(int optionId) {
		this.optionId = optionId;
	}

	public int getTitleResourceId() {
		return titleResourceId;
	}

	public void setTitleResourceId(int titleResourceId) {
		this.titleResourceId = titleResourceId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getDrawbleLeftResourceId() {
		return drawbleLeftResourceId;
	}

	public void setDrawbleLeftResourceId(int drawbleLeftResourceId) {
		this.drawbleLeftResourceId = drawbleLeftResourceId;
	}

	public boolean isWebLink() {
		return isWebLink;
	}

	public void setWebLink(boolean isWebLink) {
		this.isWebLink = isWebLink;
	}

	/**
	 * Returns 0 because no file descriptors are written into the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes optionId, titleResourceId, selected, drawbleLeftResourceId and isWebLink in that
	 * order, each boolean as one byte, 1 or 0; a new field must be appended here and read at the
	 * same position below.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.optionId);
		dest.writeInt(this.titleResourceId);
		dest.writeByte((byte) (this.selected ? 1 : 0));
		dest.writeInt(this.drawbleLeftResourceId);
		dest.writeByte((byte) (this.isWebLink ? 1 : 0));
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them, and any nonzero byte reads
	 * back as true.
	 */
	protected WizardItem(Parcel in) {
		this.optionId = in.readInt();
		this.titleResourceId = in.readInt();
		this.selected = in.readByte() != 0;
		this.drawbleLeftResourceId = in.readInt();
		this.isWebLink = in.readByte() != 0;
	}

	public static final Parcelable.Creator<WizardItem> CREATOR = new Parcelable.Creator<WizardItem>() {
		@Override
		public WizardItem createFromParcel(Parcel source) {
			return new WizardItem(source);
		}

		@Override
		public WizardItem[] newArray(int size) {
			return new WizardItem[size];
		}
	};
}
