/*
 * Carries an order's header values (ids, times, delivery and flag strings, customer and status
 * text) together with two lists of KitchenOrderLineItemData, one filled by addOrderItem and one by
 * addPackedOrderItem. Instances cross Android component boundaries as Parcelables: writeToParcel
 * flattens every field and both nested lists, and CREATOR rebuilds an object through the Parcel
 * constructor, which reads the same fields in the same sequence. Several string fields act as
 * "Y"/"N" flags, and isExternalOrder and getDisplayOrderIdToShow test isExternalOrder against "Y"
 * ignoring case. The list getters return the live lists, so a caller that modifies them changes
 * this object.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvania.common.util.AppUtil;

import java.util.ArrayList;

public class KitchenOrderData implements Parcelable, Cloneable {

    /**
     * Secondary order number text; getDisplayOrderIdToShow shows it alone when displayOrderId is 0
     * and in parentheses after the number otherwise.
     */
    protected String tempDispOrderId;
    protected int displayOrderId;
    protected long orderTime;
    protected long expDeliveryTime;
    /**
     * The empty-string defaults on this and the other text fields apply only to objects built with
     * the no-argument constructor; the Parcel constructor replaces them with whatever was written,
     * which may be null.
     */
    protected String deliveryType = "";
    protected int restaurantTableId;
    protected int orderObjId;
    protected String ordUID;
    protected String uniqueKey = "";
    protected String deliveryTypeDesc = "";
    int totalServedItems = 0;
    int totalPlacedItems = 0;
    /**
     * A "Y"/"N" style flag kept as a string, defaulting to "N".
     */
    protected String toGoOrderFlag = "N";
    long expPickupTime;
    /**
     * Counts as true only when it equals "Y" ignoring case, so any other value, null included,
     * means not external.
     */
    protected String isExternalOrder = "N";
    String extDisplayOrderId;
    boolean isNewOrderPart = false;
    protected String customerName = "";
    protected String orderSource = "";
    protected String orderStatus = "";
    protected String isRecalledOrder = "N";
    /**
     * Both lists start empty here, but the Parcel constructor assigns whatever
     * createTypedArrayList builds, so a list written as null comes back null.
     */
    protected ArrayList<KitchenOrderLineItemData> listItems = new ArrayList<>();
    protected ArrayList<KitchenOrderLineItemData> listPackedItems = new ArrayList<>();

    public KitchenOrderData() {
    }

    /**
     * Reads every field back in the order writeToParcel writes them.
     */
    protected KitchenOrderData(Parcel in) {
        // A mismatch in sequence or type against writeToParcel shifts every later read and
        // corrupts the rebuilt object without raising an error.
        tempDispOrderId = in.readString();
        displayOrderId = in.readInt();
        orderTime = in.readLong();
        expDeliveryTime = in.readLong();
        deliveryType = in.readString();
        restaurantTableId = in.readInt();
        orderObjId = in.readInt();
        ordUID = in.readString();
        uniqueKey = in.readString();
        deliveryTypeDesc = in.readString();
        totalServedItems = in.readInt();
        totalPlacedItems = in.readInt();
        toGoOrderFlag = in.readString();
        expPickupTime = in.readLong();
        isExternalOrder = in.readString();
        extDisplayOrderId = in.readString();
        // The boolean travels as a single byte, 1 for true and 0 for false; any nonzero byte reads
        // back as true.
        isNewOrderPart = in.readByte() != 0;
        customerName = in.readString();
        orderSource = in.readString();
        orderStatus = in.readString();
        isRecalledOrder = in.readString();
        // Each nested line item is rebuilt through its own CREATOR, which reads the layout that
        // KitchenOrderLineItemData.writeToParcel produces.
        listItems = in.createTypedArrayList(KitchenOrderLineItemData.CREATOR);
        listPackedItems = in.createTypedArrayList(KitchenOrderLineItemData.CREATOR);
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
     * Appends with no duplicate or null check, so the same item can be added twice.
     */
    public void addOrderItem(KitchenOrderLineItemData modelObject) {
        listItems.add(modelObject);
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public ArrayList<KitchenOrderLineItemData> getListItems() {
        return listItems;
    }

    /**
     * Picks the order label in three steps. An external order ("Y" in any case) returns
     * extDisplayOrderId as it is, possibly null. Otherwise, when AppUtil.isBlankCheckNullStr
     * reports tempDispOrderId blank, the number is shown alone, so 42 becomes "42" and an unset id
     * shows "0". With a temp id "T7", a displayOrderId of 0 gives "T7" and 42 gives "42 (T7)".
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

    /**
     * Android's unmarshalling entry point: createFromParcel delegates to the Parcel constructor,
     * and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<KitchenOrderData> CREATOR = new Parcelable.Creator<KitchenOrderData>() {

        public KitchenOrderData createFromParcel(Parcel in) {
            return new KitchenOrderData(in);
        }

        public KitchenOrderData[] newArray(int size) {
            return new KitchenOrderData[size];
        }
    };


    @Override
    public int describeContents() {
        // Zero means the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor: any field added here has to be read
        // there in the same order.
        dest.writeString(tempDispOrderId);
        dest.writeInt(displayOrderId);
        dest.writeLong(orderTime);
        dest.writeLong(expDeliveryTime);
        dest.writeString(deliveryType);
        dest.writeInt(restaurantTableId);
        dest.writeInt(orderObjId);
        dest.writeString(ordUID);
        dest.writeString(uniqueKey);
        dest.writeString(deliveryTypeDesc);
        dest.writeInt(totalServedItems);
        dest.writeInt(totalPlacedItems);
        dest.writeString(toGoOrderFlag);
        dest.writeLong(expPickupTime);
        dest.writeString(isExternalOrder);
        dest.writeString(extDisplayOrderId);
        dest.writeByte((byte) (isNewOrderPart ? 1 : 0));
        dest.writeString(customerName);
        dest.writeString(orderSource);
        dest.writeString(orderStatus);
        dest.writeString(isRecalledOrder);
        // writeTypedList writes the list's size and then each item through its writeToParcel; a
        // null list is marked so that it reads back as null.
        dest.writeTypedList(listItems);
        dest.writeTypedList(listPackedItems);
    }

    /**
     * Adds to the packed list, which is kept apart from listItems and is parcelled after it.
     */
    public void addPackedOrderItem(KitchenOrderLineItemData modelObject) {
        listPackedItems.add(modelObject);
    }

    public ArrayList<KitchenOrderLineItemData> getListPackedItems() {
        return listPackedItems;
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

    /**
     * Typed view of the string flag: true only for "Y" in any letter case.
     */
    public boolean isExternalOrder() {
        return "Y".equalsIgnoreCase(this.isExternalOrder);
    }

    public String getOrdUID() {
        return ordUID;
    }

    public void setOrdUID(String ordUID) {
        this.ordUID = ordUID;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    /**
     * Field is package-private and starts false.
     */
    public boolean isNewOrderPart() {
        return isNewOrderPart;
    }

    public void setNewOrderPart(boolean newOrderPart) {
        isNewOrderPart = newOrderPart;
    }

    /**
     * Stores the caller's list reference rather than copying it, so later changes through either
     * reference affect both.
     */
    public void setListItems(ArrayList<KitchenOrderLineItemData> listItems) {
        this.listItems = listItems;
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
}
