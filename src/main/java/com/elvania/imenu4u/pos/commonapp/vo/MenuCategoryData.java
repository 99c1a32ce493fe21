/*
 * Describes one menu category: ids, descriptions, display and print order, up to three price
 * labels with descriptions, an image, type and usage flags, group data, station ids, a dine-in
 * flag and a colour. Gson fills the price-label fields from JSON keys that differ from the field
 * names. The class is Parcelable. The Parcel constructor and writeToParcel share a fixed field
 * order. setStationIds and serveOnlyInDineIn are not in that order, so a rebuilt copy has them at
 * their defaults.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.Set;

public class MenuCategoryData implements Parcelable {

	/**
	 * Android finds this object by the name CREATOR when unparcelling, so it must stay public,
	 * static, final and keep this name.
	 */
	public static final Creator<MenuCategoryData> CREATOR = new Creator<MenuCategoryData>() {
		@Override
		public MenuCategoryData createFromParcel(Parcel in) {
			return new MenuCategoryData(in);
		}

		@Override
		public MenuCategoryData[] newArray(int size) {
			return new MenuCategoryData[size];
		}
	};

	private int categoryId;
	private int restaurantId;
	private String shortDesc;
	private String longDesc;
	private int sequence;

	/**
	 * Gson reads and writes this field under the JSON key "priceLable1", and the same pattern
	 * holds for the other five label fields. The keys must match the JSON spelling exactly as
	 * written, or the fields stay null.
	 */
	@SerializedName("priceLable1")
	private String priceLbl1Name;

	@SerializedName("priceLable2")
	private String priceLbl2Name;

	@SerializedName("priceLable3")
	private String priceLbl3Name;

	@SerializedName("priceLable1Desc")
	private String priceLbl1Desc;

	@SerializedName("priceLable2Desc")
	private String priceLbl2Desc;

	@SerializedName("priceLable3Desc")
	private String priceLbl3Desc;

	private String imageFile;
	private String categoryType;
	private long lastModifiedTime;
	private int printSequenceId = 0;
	/**
	 * These strings start as empty rather than null, and Gson keeps that value when the key is
	 * absent because it uses the no-arg constructor when one exists.
	 */
	private String shortCode="";
	private String showInMenuList="";
	private String categoryUsageType="";
	private int categoryGroupId;
	private boolean isSelected = false;
	private boolean showAsCatHeader;
	private String catGroupName;
	/**
	 * Stays null until getSetStationIds creates it. It is not written to a Parcel.
	 */
	Set<Integer> setStationIds;
	/**
	 * Defaults to "N". It is not parcelled, so a copy rebuilt from a Parcel always reads "N".
	 */
	private String serveOnlyInDineIn="N";
	private String colorCode;

	public MenuCategoryData(){}

	/**
	 * Field initializers run before this body, so the fields that are not read here (the station
	 * set and the dine-in flag) keep their defaults. Every read must match writeToParcel in order
	 * and type.
	 */
	protected MenuCategoryData(Parcel in) {
		categoryId = in.readInt();
		restaurantId = in.readInt();
		shortDesc = in.readString();
		longDesc = in.readString();
		sequence = in.readInt();
		priceLbl1Name = in.readString();
		priceLbl2Name = in.readString();
		priceLbl3Name = in.readString();
		priceLbl1Desc = in.readString();
		priceLbl2Desc = in.readString();
		priceLbl3Desc = in.readString();
		imageFile = in.readString();
		categoryType = in.readString();
		lastModifiedTime = in.readLong();
		printSequenceId = in.readInt();
		shortCode = in.readString();
		showInMenuList = in.readString();
		categoryUsageType = in.readString();
		categoryGroupId = in.readInt();
		// Each boolean travels as one byte, and any nonzero value reads as true, matching the 1 or
		// 0 that writeToParcel stores.
		isSelected = in.readByte() != 0;
		showAsCatHeader = in.readByte() != 0;
		catGroupName = in.readString();
		colorCode = in.readString();
	}

	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	/**
	 * @return the shortDesc
	 */
	public String getShortDesc() {
		return shortDesc;
	}
	/**
	 * @param shortDesc the shortDesc to set
	 */
	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}
	public String getLongDesc() {
		return longDesc;
	}
	public void setLongDesc(String longDesc) {
		this.longDesc = longDesc;
	}
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	public String getPriceLbl1Name() {
		return priceLbl1Name;
	}
	public void setPriceLbl1Name(String priceLbl1Name) {
		this.priceLbl1Name = priceLbl1Name;
	}
	public String getPriceLbl2Name() {
		return priceLbl2Name;
	}
	public void setPriceLbl2Name(String priceLbl2Name) {
		this.priceLbl2Name = priceLbl2Name;
	}
	public String getPriceLbl3Name() {
		return priceLbl3Name;
	}
	public void setPriceLbl3Name(String priceLbl3Name) {
		this.priceLbl3Name = priceLbl3Name;
	}
	public String getPriceLbl1Desc() {
		return priceLbl1Desc;
	}
	public void setPriceLbl1Desc(String priceLbl1Desc) {
		this.priceLbl1Desc = priceLbl1Desc;
	}
	public String getPriceLbl2Desc() {
		return priceLbl2Desc;
	}
	public void setPriceLbl2Desc(String priceLbl2Desc) {
		this.priceLbl2Desc = priceLbl2Desc;
	}
	public String getPriceLbl3Desc() {
		return priceLbl3Desc;
	}
	public void setPriceLbl3Desc(String priceLbl3Desc) {
		this.priceLbl3Desc = priceLbl3Desc;
	}
	public String getImageFile() {
		return imageFile;
	}
	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}
	public String getCategoryType() {
		return categoryType;
	}
	public void setCategoryType(String categoryType) {
		this.categoryType = categoryType;
	}
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
	/**
	 * @return the printSequenceId
	 */
	public int getPrintSequenceId() {
		return printSequenceId;
	}
	/**
	 * @param printSequenceId the printSequenceId to set
	 */
	public void setPrintSequenceId(int printSequenceId) {
		this.printSequenceId = printSequenceId;
	}
	/**
	 * @return the shortCode
	 */
	public String getShortCode() {
		return shortCode;
	}
	/**
	 * @param shortCode the shortCode to set
	 */
	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
	}
	/**
	 * @return the showInMenuList
	 */
	public String getShowInMenuList() {
		return showInMenuList;
	}
	/**
	 * @param showInMenuList the showInMenuList to set
	 */
	public void setShowInMenuList(String showInMenuList) {
		this.showInMenuList = showInMenuList;
	}
	/**
	 * @return the categoryUsageType
	 */
	public String getCategoryUsageType() {
		return categoryUsageType;
	}
	/**
	 * @param categoryUsageType the categoryUsageType to set
	 */
	public void setCategoryUsageType(String categoryUsageType) {
		this.categoryUsageType = categoryUsageType;
	}

	/**
	 * @return the isSelected
	 */
	public boolean isSelected() {
		return isSelected;
	}
	/**
	 * @param isSelected the isSelected to set
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	/**
	 * @return the categoryGroupId
	 */
	public int getCategoryGroupId() {
		return categoryGroupId;
	}
	/**
	 * @param categoryGroupId the categoryGroupId to set
	 */
	public void setCategoryGroupId(int categoryGroupId) {
		this.categoryGroupId = categoryGroupId;
	}
	/**
	 * @return the showAsCatHeader
	 */
	public boolean isShowAsCatHeader() {
		return showAsCatHeader;
	}
	/**
	 * @param showAsCatHeader the showAsCatHeader to set
	 */
	public void setShowAsCatHeader(boolean showAsCatHeader) {
		this.showAsCatHeader = showAsCatHeader;
	}
	/**
	 * @return the catGroupName
	 */
	public String getCatGroupName() {
		return catGroupName;
	}
	/**
	 * @param catGroupName the catGroupName to set
	 */
	public void setCatGroupName(String catGroupName) {
		this.catGroupName = catGroupName;
	}

	/**
	 * Lazily creates an empty HashSet, so this getter never returns null and callers can add ids
	 * directly. It returns the field itself, so changes to the returned set change this object,
	 * and after setSetStationIds(null) a fresh empty set is made on the next call.
	 */
	public Set<Integer> getSetStationIds() {
		if(null == setStationIds) {
			setStationIds = new HashSet<>();
		}
		return setStationIds;
	}

	/**
	 * Stores the caller's set reference, not a copy, so later changes the caller makes to that set
	 * are seen here.
	 */
	public void setSetStationIds(Set<Integer> setStationIds) {
		this.setStationIds = setStationIds;
	}
	
	public String getServeOnlyInDineIn() {
		return serveOnlyInDineIn;
	}

	public void setServeOnlyInDineIn(String serveOnlyInDineIn) {
		this.serveOnlyInDineIn = serveOnlyInDineIn;
	}

	public String getColorCode() {
		return colorCode;
	}

	public void setColorCode(String colorCode) {
		this.colorCode = colorCode;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order defines the parcel layout; a new field must be written here and read at the
		// same position in the Parcel constructor. A null string is written as null and read back
		// as null.
		dest.writeInt(categoryId);
		dest.writeInt(restaurantId);
		dest.writeString(shortDesc);
		dest.writeString(longDesc);
		dest.writeInt(sequence);
		dest.writeString(priceLbl1Name);
		dest.writeString(priceLbl2Name);
		dest.writeString(priceLbl3Name);
		dest.writeString(priceLbl1Desc);
		dest.writeString(priceLbl2Desc);
		dest.writeString(priceLbl3Desc);
		dest.writeString(imageFile);
		dest.writeString(categoryType);
		dest.writeLong(lastModifiedTime);
		dest.writeInt(printSequenceId);
		dest.writeString(shortCode);
		dest.writeString(showInMenuList);
		dest.writeString(categoryUsageType);
		dest.writeInt(categoryGroupId);
		// true is stored as 1 and false as 0; the Parcel constructor reads any nonzero byte as
		// true.
		dest.writeByte((byte) (isSelected ? 1 : 0));
		dest.writeByte((byte) (showAsCatHeader ? 1 : 0));
		dest.writeString(catGroupName);
		dest.writeString(colorCode);
	}
}
