/*
 * Holds one kitchen line item (name, quantity, notes, tags, status, options) along with a copy of
 * order-level values such as display ids, times, delivery type and flag strings, plus item
 * counters and timing values. It can nest items of its own type in listItems, and it keeps
 * OrderDetailOptionData in listOptions, which addOrderDetailOptionData creates on first use.
 * Parceling writes and reads the fields in one fixed shared sequence and recurses through CREATOR
 * for nested items, while the timing values and item counters are left out of the parcel. clone
 * gives a shallow copy whose lists are shared with the original, and getDisplayOrderIdToShow and
 * isExternalOrder follow the same rules as in KitchenOrderData.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvania.common.util.AppUtil;

import java.util.ArrayList;

public class KitchenOrderLineItemData implements Parcelable, Cloneable {

    /**
     * These three timing values are not written by writeToParcel, so an object rebuilt from a
     * parcel has them at 0.
     */
    protected long kdsPushTime;
    protected long lastPrepStartedTime;
    protected long kdsElapsedTime;

    /**
     * Set only through setViewType; it is the first value in the parcel layout.
     */
    protected int viewType;
    /**
     * Kept as a float so that fractional quantities survive; it is written with writeFloat and
     * read with readFloat.
     */
    protected float menuQuantity;
    protected String itemName;
    protected long createdTime;
    protected int orderPart = 0;
    protected String oddUID = "";
    protected String orderNotes = "";
    protected String orderTags = "";
    protected String orderDetailStatus = "";
    /**
     * Stays null until addOrderDetailOptionData or setListOptions assigns it, so getListOptions
     * can return null; writeTypedList records a null list and createTypedArrayList reads it back
     * as null.
     */
    protected ArrayList<OrderDetailOptionData> listOptions;
    protected int menuOptionId;
    protected String uniqueKey = "";
    protected int displayOrderId;
    protected String deliveryType = "";
    protected int restaurantTableId;
    /**
     * Nested line items of this same type; they are parcelled recursively, so each child writes
     * its full layout, including its own nested list.
     */
    protected ArrayList<KitchenOrderLineItemData> listItems = new ArrayList<>();
    protected String tempDispOrderId;
    protected long orderTime;
    protected String deliveryTypeDesc = "";
    protected long expDeliveryTime;
    int totalServedItems = 0;
    int totalPlacedItems = 0;
    protected String toGoOrderFlag = "N";
    /**
     * itemCount, packedItemCount and openItemCount are set only through their setters and are not
     * part of the parcel.
     */
    protected int itemCount;
    protected int packedItemCount;
    protected int openItemCount;
    long expPickupTime;
    protected String isExternalOrder = "N";
    String extDisplayOrderId;
    /**
     * Defaults to "" here, whereas KitchenOrderData leaves its ordUID null.
     */
    protected String ordUID = "";
    boolean isNewOrderPart = false;
    protected String customerName = "";
    protected String orderSource = "";
    protected String orderStatus = "";
    protected String isRecalledOrder = "N";

    /**
     * Also outside the parcel layout, like the other counters.
     */
    protected int preparedAndServedItemCount;

    protected int orderObjId;
    /**
     * The last value in the parcel, written and read as one byte.
     */
    protected boolean isChronoRunning = false;


    public KitchenOrderLineItemData() {
    }

    protected KitchenOrderLineItemData(Parcel in) {
        // Reads must follow writeToParcel exactly. Here ordUID comes before the isNewOrderPart
        // byte and extDisplayOrderId, and orderObjId sits between orderSource and orderStatus.
        // That sequence differs from KitchenOrderData's, so the two classes' parcel layouts are
        // not interchangeable.
        this.viewType = in.readInt();
        this.menuQuantity = in.readFloat();
        this.itemName = in.readString();
        this.createdTime = in.readLong();
        this.orderPart = in.readInt();
        this.oddUID = in.readString();
        this.orderNotes = in.readString();
        this.orderTags = in.readString();
        this.orderDetailStatus = in.readString();
        this.listOptions = in.createTypedArrayList(OrderDetailOptionData.CREATOR);
        this.menuOptionId = in.readInt();
        this.uniqueKey = in.readString();
        this.displayOrderId = in.readInt();
        this.deliveryType = in.readString();
        this.restaurantTableId = in.readInt();
        // Recurses into this class's CREATOR for each child item.
        this.listItems = in.createTypedArrayList(KitchenOrderLineItemData.CREATOR);
        this.tempDispOrderId = in.readString();
        this.orderTime = in.readLong();
        this.deliveryTypeDesc = in.readString();
        this.expDeliveryTime = in.readLong();
        this.totalServedItems = in.readInt();
        this.totalPlacedItems = in.readInt();
        this.toGoOrderFlag = in.readString();
        this.expPickupTime = in.readLong();
        this.isExternalOrder = in.readString();
        this.ordUID = in.readString();
        // Any nonzero byte reads as true.
        this.isNewOrderPart= in.readByte() != 0;
        this.extDisplayOrderId = in.readString();
        this.customerName= in.readString();
        this.orderSource= in.readString();
        this.orderObjId= in.readInt();
        this.orderStatus= in.readString();
        this.isRecalledOrder= in.readString();
        this.isChronoRunning = in.readByte() != 0;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public float getMenuQuantity() {
        return menuQuantity;
    }

    public void setMenuQuantity(float menuQuantity) {
        this.menuQuantity = menuQuantity;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public int getOrderPart() {
        return orderPart;
    }

    public void setOrderPart(int orderPart) {
        this.orderPart = orderPart;
    }

    public String getOddUID() {
        return oddUID;
    }

    public void setOddUID(String oddUID) {
        this.oddUID = oddUID;
    }

    public String getOrderNotes() {
        return orderNotes;
    }

    public void setOrderNotes(String orderNotes) {
        this.orderNotes = orderNotes;
    }

    public String getOrderTags() {
        return orderTags;
    }

    public void setOrderTags(String orderTags) {
        this.orderTags = orderTags;
    }

    public String getOrderDetailStatus() {
        return orderDetailStatus;
    }

    public void setOrderDetailStatus(String orderDetailStatus) {
        this.orderDetailStatus = orderDetailStatus;
    }

    /**
     * Returns the live list, or null if none has been assigned.
     */
    public ArrayList<OrderDetailOptionData> getListOptions() {
        return listOptions;
    }

    public void setListOptions(ArrayList<OrderDetailOptionData> listOptions) {
        this.listOptions = listOptions;
    }

    public int getMenuOptionId() {
        return menuOptionId;
    }

    public void setMenuOptionId(int menuOptionId) {
        this.menuOptionId = menuOptionId;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public int getDisplayOrderId() {
        return displayOrderId;
    }

    public void setDisplayOrderId(int displayOrderId) {
        this.displayOrderId = displayOrderId;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public int getRestaurantTableId() {
        return restaurantTableId;
    }

    public void setRestaurantTableId(int restaurantTableId) {
        this.restaurantTableId = restaurantTableId;
    }

    /**
     * Returns the backing list, not a copy.
     */
    public ArrayList<KitchenOrderLineItemData> getListItems() {
        return listItems;
    }

    public void setListItems(ArrayList<KitchenOrderLineItemData> listItems) {
        this.listItems = listItems;
    }

    public String getTempDispOrderId() {
        return tempDispOrderId;
    }

    public void setTempDispOrderId(String tempDispOrderId) {
        this.tempDispOrderId = tempDispOrderId;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public String getDeliveryTypeDesc() {
        return deliveryTypeDesc;
    }

    public void setDeliveryTypeDesc(String deliveryTypeDesc) {
        this.deliveryTypeDesc = deliveryTypeDesc;
    }

    public long getExpDeliveryTime() {
        return expDeliveryTime;
    }

    public void setExpDeliveryTime(long expDeliveryTime) {
        this.expDeliveryTime = expDeliveryTime;
    }

    public int getTotalServedItems() {
        return totalServedItems;
    }

    public void setTotalServedItems(int totalServedItems) {
        this.totalServedItems = totalServedItems;
    }

    public int getTotalPlacedItems() {
        return totalPlacedItems;
    }

    public void setTotalPlacedItems(int totalPlacedItems) {
        this.totalPlacedItems = totalPlacedItems;
    }

    public String getToGoOrderFlag() {
        return toGoOrderFlag;
    }

    public void setToGoOrderFlag(String toGoOrderFlag) {
        this.toGoOrderFlag = toGoOrderFlag;
    }

    public long getExpPickupTime() {
        return expPickupTime;
    }

    public void setExpPickupTime(long expPickupTime) {
        this.expPickupTime = expPickupTime;
    }

    public String getIsExternalOrder() {
        return isExternalOrder;
    }

    public void setIsExternalOrder(String isExternalOrder) {
        this.isExternalOrder = isExternalOrder;
    }

    public String getOrdUID() {
        return ordUID;
    }

    public void setOrdUID(String ordUID) {
        this.ordUID = ordUID;
    }

    public boolean isNewOrderPart() {
        return isNewOrderPart;
    }

    public void setNewOrderPart(boolean newOrderPart) {
        isNewOrderPart = newOrderPart;
    }

    public String getExtDisplayOrderId() {
        return extDisplayOrderId;
    }

    public void setExtDisplayOrderId(String extDisplayOrderId) {
        this.extDisplayOrderId = extDisplayOrderId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public int getOrderObjId() {
        return orderObjId;
    }

    public void setOrderObjId(int orderObjId) {
        this.orderObjId = orderObjId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getIsRecalledOrder() {
        return isRecalledOrder;
    }

    public void setIsRecalledOrder(String isRecalledOrder) {
        this.isRecalledOrder = isRecalledOrder;
    }

    public boolean isChronoRunning() {
        return isChronoRunning;
    }

    public void setChronoRunning(boolean chronoRunning) {
        isChronoRunning = chronoRunning;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write pairs with the read at the same position in the Parcel constructor; adding a
        // field on only one side shifts every value after it.
        dest.writeInt(this.viewType);
        dest.writeFloat(this.menuQuantity);
        dest.writeString(this.itemName);
        dest.writeLong(this.createdTime);
        dest.writeInt(this.orderPart);
        dest.writeString(this.oddUID);
        dest.writeString(this.orderNotes);
        dest.writeString(this.orderTags);
        dest.writeString(this.orderDetailStatus);
        // A null listOptions is written as a null marker rather than as an empty list.
        dest.writeTypedList(this.listOptions);
        dest.writeInt(this.menuOptionId);
        dest.writeString(this.uniqueKey);
        dest.writeInt(this.displayOrderId);
        dest.writeString(this.deliveryType);
        dest.writeInt(this.restaurantTableId);
        // Each child writes itself through this same method.
        dest.writeTypedList(this.listItems);
        dest.writeString(this.tempDispOrderId);
        dest.writeLong(this.orderTime);
        dest.writeString(this.deliveryTypeDesc);
        dest.writeLong(this.expDeliveryTime);
        dest.writeInt(this.totalServedItems);
        dest.writeInt(this.totalPlacedItems);
        dest.writeString(this.toGoOrderFlag);
        dest.writeLong(this.expPickupTime);
        dest.writeString(this.isExternalOrder);
        dest.writeString(this.ordUID);
        dest.writeByte((byte) (isNewOrderPart ? 1 : 0));
        dest.writeString(this.extDisplayOrderId);
        dest.writeString(this.customerName);
        dest.writeString(this.orderSource);
        dest.writeInt(this.orderObjId);
        dest.writeString(this.orderStatus);
        dest.writeString(this.isRecalledOrder);
        dest.writeByte((byte) (isChronoRunning ? 1 : 0));
    }

    /**
     * createFromParcel delegates to the Parcel constructor, which is also how the nested listItems
     * are rebuilt.
     */
    public static final Parcelable.Creator<KitchenOrderLineItemData> CREATOR = new Parcelable.Creator<KitchenOrderLineItemData>() {

        public KitchenOrderLineItemData createFromParcel(Parcel in) {
            return new KitchenOrderLineItemData(in);
        }

        public KitchenOrderLineItemData[] newArray(int size) {
            return new KitchenOrderLineItemData[size];
        }
    };

    @Override
    public KitchenOrderLineItemData clone() {
        try {
            return (KitchenOrderLineItemData) super.clone();
        } catch (CloneNotSupportedException e) {
            // This class implements Cloneable, so super.clone cannot throw here; the catch exists
            // only to satisfy the checked exception.
            throw new AssertionError();//Never will be thrown
        }
    }

    /**
     * An external order returns extDisplayOrderId, which may be null. Otherwise a blank
     * tempDispOrderId gives the number alone, for example "42". A temp id "T7" gives "T7" when
     * displayOrderId is 0 and "42 (T7)" when it is 42.
     */
    public String getDisplayOrderIdToShow() {
        if ("Y".equalsIgnoreCase(isExternalOrder)) {
            return extDisplayOrderId;
        } else {
            if (AppUtil.isBlankCheckNullStr(tempDispOrderId)) {
                return String.valueOf(displayOrderId);
            } else {
                if (displayOrderId == 0) {
                    return tempDispOrderId;
                } else {
                    return displayOrderId + " (" + tempDispOrderId + ")";
                }
            }
        }
    }

    /**
     * True only for "Y" in any letter case; "N", any other text and null all give false.
     */
    public boolean isExternalOrder() {
        return "Y".equalsIgnoreCase(this.isExternalOrder);
    }

    /**
     * Requires listItems to be non-null. Unlike listOptions it is not created on demand, and
     * setListItems or a parcel carrying a null list can leave it null.
     */
    public void addOrderItem(KitchenOrderLineItemData modelObject) {
        listItems.add(modelObject);
    }

    /**
     * Creates the option list on first use, so callers need not set it up; options are appended in
     * call order with no duplicate check.
     */
    public void addOrderDetailOptionData(OrderDetailOptionData childModelObject) {
        if (listOptions == null) {
            listOptions = new ArrayList<>();
        }
        listOptions.add(childModelObject);
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }


    public int getPackedItemCount() {
        return packedItemCount;
    }

    public void setPackedItemCount(int packedItemCount) {
        this.packedItemCount = packedItemCount;
    }

    public int getOpenItemCount() {
        return openItemCount;
    }

    public void setOpenItemCount(int openItemCount) {
        this.openItemCount = openItemCount;
    }

    public long getKdsPushTime() {
        return kdsPushTime;
    }

    public void setKdsPushTime(long kdsPushTime) {
        this.kdsPushTime = kdsPushTime;
    }

    public long getLastPrepStartedTime() {
        return lastPrepStartedTime;
    }

    public void setLastPrepStartedTime(long lastPrepStartedTime) {
        this.lastPrepStartedTime = lastPrepStartedTime;
    }

    public long getKdsElapsedTime() {
        return kdsElapsedTime;
    }

    public void setKdsElapsedTime(long kdsElapsedTime) {
        this.kdsElapsedTime = kdsElapsedTime;
    }

    public int getPreparedAndServedItemCount() {
        return preparedAndServedItemCount;
    }

    public void setPreparedAndServedItemCount(int preparedAndServedItemCount) {
        this.preparedAndServedItemCount = preparedAndServedItemCount;
    }
}
