/*
 * Holds one option picked for an order line, with its price, cancel status, spice-level settings
 * and per-dish selection list. writeToParcel and the Parcel constructor are a matched pair that
 * carry eleven values in the same order; the remaining fields are not parcelled and come back at
 * Java defaults. One long constructor can size the per-dish list, the other sets the spice-level
 * values, and cloneObj gives a shallow copy.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;

public class OrderDetailOptionData implements Parcelable, Cloneable {

    protected int localDbId=0;
    protected int orderDetailOptionId;
    protected int menuOptionId;
    protected String menuOption;
    protected float price;
    /**
     * Starts as "N" only with the no-argument constructor; the other constructors and the Parcel
     * constructor overwrite it with what they get, which may be null.
     */
    protected String cancelledStatus = "N";
    /**
     * Starts empty, but the same constructors overwrite it, so a non-null value is not guaranteed.
     */
    private String defaultValue = "";
    /**
     * Set by either long constructor or the setter; it is not parcelled, so a rebuilt copy reads
     * false.
     */
    protected boolean isSelected;
    //Spice level related data
    protected boolean showSeekbar4SpiceLevel;
    /**
     * Set only by the spice-level constructor or its setter, with no range check.
     */
    protected int maxSpiceLevel;
    protected boolean isOptionQuestion;
    protected String optionDesc;
    protected String ordDetailOptUID;
    protected String ordDetailUID;
    /**
     * Only set through setCreatedTime; it is not parcelled, so a rebuilt copy reads 0.
     */
    protected long createdTime;
    protected int modifierDispSequence = 0;
    /**
     * Null unless a positive dish count or the setter supplied it; the getter returns the live
     * list, so caller edits change this object.
     */
    protected ArrayList<Boolean> listDishOptionSelection = null;

    /**
     * Reads in writeToParcel's order: int, int, string, float, five strings, int, int. Moving one
     * read without its matching write shifts every later value. isSelected, the spice-level
     * fields, isOptionQuestion, createdTime and listDishOptionSelection are not read, so they stay
     * false, 0 or null.
     */
    protected OrderDetailOptionData(Parcel source) {
        orderDetailOptionId = source.readInt();
        menuOptionId = source.readInt();
        menuOption = source.readString();
        price = source.readFloat();
        cancelledStatus = source.readString();
        defaultValue = source.readString();
        optionDesc = source.readString();
        ordDetailOptUID = source.readString();
        ordDetailUID = source.readString();
        localDbId = source.readInt();
        modifierDispSequence = source.readInt();
    }

    /**
     * Keeps declared defaults: localDbId 0, cancelledStatus "N", defaultValue empty,
     * modifierDispSequence 0, list null.
     */
    public OrderDetailOptionData(){
    }

    public OrderDetailOptionData( String ordDetailOptUID, int orderDetailOptionId, String ordDetailUID
            , int menuOptionId, String menuOption, float price
            , String cancelledStatus, String optionDesc, String defaultValue, boolean isSelected, int noOfDishes) {
        this.ordDetailOptUID = ordDetailOptUID;
        this.orderDetailOptionId = orderDetailOptionId;
        this.ordDetailUID = ordDetailUID;
        this.menuOptionId = menuOptionId;
        this.menuOption = menuOption;
        this.price = price;
        this.cancelledStatus = cancelledStatus;
        this.defaultValue = defaultValue;
        this.isSelected = isSelected;
        this.optionDesc = optionDesc;
        // noOfDishes 3 gives [false, false, false]; 0 or a negative count leaves the list null, so
        // readers must check for null.
        if(noOfDishes > 0)
            this.listDishOptionSelection = new ArrayList<Boolean>(Collections.nCopies(noOfDishes, false));
    }

    /**
     * Fills the same fields as the previous constructor except the dish list, which stays null,
     * plus the two spice-level values.
     */
    public OrderDetailOptionData( String ordDetailOptUID, int orderDetailOptionId, String ordDetailUID
            , int menuOptionId, String menuOption, float price
            , String cancelledStatus, String optionDesc, String defaultValue, boolean isSelected
            , boolean showSeekbar4SpiceLevel, int maxSpiceLevel) {
        this.ordDetailOptUID = ordDetailOptUID;
        this.orderDetailOptionId = orderDetailOptionId;
        this.ordDetailUID = ordDetailUID;
        this.menuOptionId = menuOptionId;
        this.menuOption = menuOption;
        this.price = price;
        this.cancelledStatus = cancelledStatus;
        this.defaultValue = defaultValue;
        this.isSelected = isSelected;
        this.showSeekbar4SpiceLevel = showSeekbar4SpiceLevel;
        this.maxSpiceLevel = maxSpiceLevel;
        this.optionDesc = optionDesc;
    }

    public String getCancelledStatus() {
        return cancelledStatus;
    }

    public void setCancelledStatus(String cancelledStatus) {
        this.cancelledStatus = cancelledStatus;
    }

    public int getOrderDetailOptionId() {
        return orderDetailOptionId;
    }

    public void setOrderDetailOptionId(int orderDetailOptionId) {
        this.orderDetailOptionId = orderDetailOptionId;
    }

    public int getMenuOptionId() {
        return menuOptionId;
    }

    public void setMenuOptionId(int menuOptionId) {
        this.menuOptionId = menuOptionId;
    }

    public String getMenuOption() {
        return menuOption;
    }

    public void setMenuOption(String menuOption) {
        this.menuOption = menuOption;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Change this order only together with the Parcel constructor.
        dest.writeInt(orderDetailOptionId);
        dest.writeInt(menuOptionId);
        dest.writeString(menuOption);
        dest.writeFloat(price);
        dest.writeString(cancelledStatus);
        dest.writeString(defaultValue);
        dest.writeString(optionDesc);
        dest.writeString(ordDetailOptUID);
        dest.writeString(ordDetailUID);
        dest.writeInt(localDbId);
        dest.writeInt(modifierDispSequence);
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isShowSeekbar4SpiceLevel() {
        return showSeekbar4SpiceLevel;
    }

    public void setShowSeekbar4SpiceLevel(boolean showSeekbar4SpiceLevel) {
        this.showSeekbar4SpiceLevel = showSeekbar4SpiceLevel;
    }

    public int getMaxSpiceLevel() {
        return maxSpiceLevel;
    }

    public void setMaxSpiceLevel(int maxSpiceLevel) {
        this.maxSpiceLevel = maxSpiceLevel;
    }

    public boolean isOptionQuestion() {
        return isOptionQuestion;
    }

    public void setOptionQuestion(boolean optionQuestion) {
        isOptionQuestion = optionQuestion;
    }

    public ArrayList<Boolean> getListDishOptionSelection() {
        return listDishOptionSelection;
    }

    public void setListDishOptionSelection(ArrayList<Boolean> listDishOptionSelection) {
        this.listDishOptionSelection = listDishOptionSelection;
    }

    public String getOptionDesc() {
        return optionDesc;
    }

    public void setOptionDesc(String optionDesc) {
        this.optionDesc = optionDesc;
    }

    public String getOrdDetailOptUID() {
        return ordDetailOptUID;
    }

    public void setOrdDetailOptUID(String ordDetailOptUID) {
        this.ordDetailOptUID = ordDetailOptUID;
    }

    public String getOrdDetailUID() {
        return ordDetailUID;
    }

    public void setOrdDetailUID(String ordDetailUID) {
        this.ordDetailUID = ordDetailUID;
    }

    public int getLocalDbId() {
        return localDbId;
    }

    public void setLocalDbId(int localDbId) {
        this.localDbId = localDbId;
    }

    /**
     * Object.clone copies each field, so the copy shares listDishOptionSelection with the
     * original. ctx is unused. As the class implements Cloneable the catch should not run; if it
     * did, the original is returned, not a copy.
     */
    public OrderDetailOptionData cloneObj(Context ctx){
        try {
            Object cloneOdod = super.clone();
            return (OrderDetailOptionData)cloneOdod;
        } catch (CloneNotSupportedException cne) {
            // fall back to the original instance
        }
        return this;
    }

    /**
     * Android reads this static field to rebuild instances; createFromParcel uses the protected
     * constructor.
     */
    public static final Creator<OrderDetailOptionData> CREATOR = new Creator<OrderDetailOptionData>() {
        @Override
        public OrderDetailOptionData createFromParcel(Parcel source) {
            return new OrderDetailOptionData(source);
        }

        @Override
        public OrderDetailOptionData[] newArray(int size) {
            return new OrderDetailOptionData[size];
        }
    };

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public int getModifierDispSequence() {
        return modifierDispSequence;
    }

    public void setModifierDispSequence(int modifierDispSequence) {
        this.modifierDispSequence = modifierDispSequence;
    }
}
