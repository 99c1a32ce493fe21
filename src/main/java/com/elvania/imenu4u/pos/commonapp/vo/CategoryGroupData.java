/*
 * Holds one category group and carries it between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel move seven fields in one fixed order: appCatGroupId,
 * categoryGroupId, restaurantId, groupName, sequence, the selection flag and menuCategoryId. The
 * order-detail list is kept only in memory and is not part of the parcel.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CategoryGroupData implements Parcelable {
  private int appCatGroupId;
  private int categoryGroupId;
  private int restaurantId;
  private String groupName;
  private int sequence;
  /**
   * Starts false on every construction path; the Parcel constructor then overwrites it with the
   * flag that was written.
   */
  private boolean isSelected = false;
  private int menuCategoryId;

  /**
   * Neither writeToParcel nor the Parcel constructor touches this list, so a copy rebuilt from a
   * parcel has it null until setListOrderDetails is called.
   */
  private ArrayList<OrderDetailData> listOrderDetails;

  /**
   * Android uses this factory to rebuild instances from a parcel; it defers to the protected
   * Parcel constructor.
   */
  public static final Creator<CategoryGroupData> CREATOR = new Creator<CategoryGroupData>() {
    @Override
    public CategoryGroupData createFromParcel(Parcel in) {
      return new CategoryGroupData(in);
    }

    @Override
    public CategoryGroupData[] newArray(int size) {
      return new CategoryGroupData[size];
    }
  };

  public CategoryGroupData() {

  }

  /**
   * Reads must keep the exact type and order of writeToParcel, since a Parcel has no field names;
   * reordering either side shifts every later value.
   */
  protected CategoryGroupData(Parcel in) {
    appCatGroupId = in.readInt();
    categoryGroupId = in.readInt();
    restaurantId = in.readInt();
    groupName = in.readString();
    sequence = in.readInt();
    // The boolean travels as one byte, where any non-zero byte reads back as true.
    isSelected = in.readByte() != 0;
    menuCategoryId = in.readInt();
  }

  /**
   * Leaves every id and the sequence at 0, and the list null.
   */
  public CategoryGroupData(String groupName, int menuCategoryId) {
    this.groupName = groupName;
    this.menuCategoryId = menuCategoryId;
  }

  public int getAppCatGroupId() {
    return appCatGroupId;
  }

  public void setAppCatGroupId(int appCatGroupId) {
    this.appCatGroupId = appCatGroupId;
  }

  public int getCategoryGroupId() {
    return categoryGroupId;
  }

  public void setCategoryGroupId(int categoryGroupId) {
    this.categoryGroupId = categoryGroupId;
  }

  public int getRestaurantId() {
    return restaurantId;
  }

  public void setRestaurantId(int restaurantId) {
    this.restaurantId = restaurantId;
  }

  public String getGroupName() {
    return groupName;
  }

  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }

  public int getSequence() {
    return sequence;
  }

  public void setSequence(int sequence) {
    this.sequence = sequence;
  }

  public boolean isSelected() {
    return isSelected;
  }

  public void setSelected(boolean selected) {
    isSelected = selected;
  }

  public int getMenuCategoryId() {
    return menuCategoryId;
  }

  public void setMenuCategoryId(int menuCategoryId) {
    this.menuCategoryId = menuCategoryId;
  }

  public ArrayList<OrderDetailData> getListOrderDetails() {
    return listOrderDetails;
  }

  public void setListOrderDetails(ArrayList<OrderDetailData> listOrderDetails) {
    this.listOrderDetails = listOrderDetails;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes the flag as byte 1 or 0 and the name with writeString, which also accepts null.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(appCatGroupId);
    dest.writeInt(categoryGroupId);
    dest.writeInt(restaurantId);
    dest.writeString(groupName);
    dest.writeInt(sequence);
    dest.writeByte((byte) (isSelected ? 1 : 0));
    dest.writeInt(menuCategoryId);
  }
}
