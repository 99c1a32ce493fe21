/*
 * Holds one order line item: the menu item and quantity, price and discount values, notes and
 * tags, kitchen and display timing, status and sync flags, split data and a list of option
 * records. Android can pass it between components as a Parcelable. writeToParcel and the protected
 * Parcel constructor must stay in step: each field is written and read at the same position and
 * with the same type. Some fields never travel, among them subTotal, barcode, the timing and audit
 * fields, taxable, menuTax and the split group fields. cloneObj gives a shallow copy that shares
 * the option list.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.util.OrderUtil;

import java.util.ArrayList;

/**
 * Because the class implements Cloneable, the Object.clone call in cloneObj succeeds, and
 * subclasses inherit that.
 */
public class OrderDetailData implements Parcelable , Cloneable {

	/**
	 * Starts at 0 and is written to the parcel, so a copy rebuilt from a Parcel keeps the sender's
	 * value.
	 */
	protected int localDbId = 0;

	protected int menuId;
	protected float menuQuantity;
	protected String itemName;
	/**
	 * Field initializers such as "" and "N" also run in the Parcel constructor, so any field that
	 * constructor does not read gets its initial value back after unparceling; for example
	 * isExternalOrder becomes "N" and taxableCustomMenu "Y", whatever the sender held.
	 */
	protected String orderDetailType = "";
	protected String orderNotes = "";
	protected String cancelNotes = "";
	/**
	 * Package-private and not written to the parcel, so an unparceled copy holds 0.
	 */
	float subTotal;
	protected int orderLineItemId;
	protected long updatedTime;
	private int createdBy = 0;
	private int updatedBy = 0;
	protected String orderDetailStatus = "";
	protected String syncFlagOrderDetailStatus = "N";
	protected long createdTime;
	/**
	 * kdsPushTime, lastPrepStartedTime and kdsElapsedTime are not parceled, so they read 0 on a
	 * copy built from a Parcel.
	 */
	protected long kdsPushTime;
	protected long lastPrepStartedTime;
	protected long kdsElapsedTime;
	protected String orderTags = "";
	protected int orderPart = 0;
	protected String barcode = "";
	protected int categoryGroupId;
	protected String serverSyncStatus;
	protected String kitchenPrintStatus = "N";
	protected String syncFlagKitchenReceiptPrintStatus = "N";
	protected boolean isPrinting = false;
	protected long globalODUniqueId;
	protected int odSplitCount;
	/**
	 * groupLbl4Split and splitCount are not parceled, while odSplitCount is, so after a round trip
	 * only odSplitCount keeps its value.
	 */
	protected String groupLbl4Split;
	protected int splitCount;
	protected String giftCardNo;
	protected String toGoOrderFlag = "N";
	protected String catagoryShortCode ="";
	protected String priceLabel;
	protected String receiptText;
	protected String menuUsageType = "";
	/**
	 * The int stationId is parceled. The separate String stationID below is not, and it returns to
	 * "" after unparceling.
	 */
	protected int stationId;
	protected String ordDetailUID = "";

	protected float discountValue;
	protected String discountType;
	protected float actualValue;
	protected String ordUID;
	/**
	 * Holds the raw value given to setTaxable. getTaxable passes it through OrderUtil.getTaxable
	 * first, so the getter need not echo what was set.
	 */
	protected String taxable;
	protected String stationID = "";
	protected float menuTax;
	String isExternalOrder = "N";

	protected String isRecalledOrder = "N";
	protected String taxableCustomMenu = "Y";

	/**
	 * Stays null until setListOptions or addOdOptionDataToList supplies a list. A null list is
	 * written by writeList and read back by readArrayList as null.
	 */
	protected ArrayList<OrderDetailOptionData> listOptions ;

	public OrderDetailData(){
	}

	public String getServerSyncStatus() {
		return serverSyncStatus;
	}

	public void setServerSyncStatus(String serverSyncStatus) {
		this.serverSyncStatus = serverSyncStatus;
	}
	public String getSyncFlagKitchenReceiptPrintStatus() {
		return syncFlagKitchenReceiptPrintStatus;
	}

	public void setSyncFlagKitchenReceiptPrintStatus(
			String syncFlagKitchenReceiptPrintStatus) {
		this.syncFlagKitchenReceiptPrintStatus = syncFlagKitchenReceiptPrintStatus;
	}


	public boolean isPrinting() {
		return isPrinting;
	}

	public void setIsPrinting(boolean isPrinting) {
		this.isPrinting = isPrinting;
	}


	public int getStationId() {
		return stationId;
	}

	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

	protected float price;
	protected int menuCategoryId;
	protected boolean isNonMonetoryCoupon;
	protected String categoryName;
	protected int serverOrderId;

	protected int ordDetailObjectId;
	protected String ordDetailObjectType;

	public String getKitchenPrintStatus() {
		return kitchenPrintStatus;
	}

	public void setKitchenPrintStatus(String kitchenPrintStatus) {
		this.kitchenPrintStatus = kitchenPrintStatus;
	}


	public int getOrderLineItemId() {
		return orderLineItemId;
	}
	public void setOrderLineItemId(int orderLineItemId) {
		this.orderLineItemId = orderLineItemId;
	}

	public String getOrderDetailType() {
		return orderDetailType;
	}
	public void setOrderDetailType(String orderDetailType) {
		this.orderDetailType = orderDetailType;
	}

	public String getCancelNotes() {
		return cancelNotes;
	}
	public void setCancelNotes(String cancelNotes) {
		this.cancelNotes = cancelNotes;
	}

	public long getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}


	public String getOrderDetailStatus() {
		return orderDetailStatus;
	}

	public void setOrderDetailStatus(String orderDetailStatus) {
		this.orderDetailStatus = orderDetailStatus;
	}


	public int getOrderDetailId() {
		return orderDetailId;
	}
	public void setOrderDetailId(int orderDetailId) {
		this.orderDetailId = orderDetailId;
	}
	/**
	 * Declared among the accessors, but it is the second value in the parcel, written right after
	 * itemName.
	 */
	protected int orderDetailId;

	public int getMenuId() {
		return menuId;
	}
	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}

	public float getMenuQuantity() {
		return this.menuQuantity;
	}
	public void setMenuQuantity(float menuQuantity) {
		this.menuQuantity = menuQuantity;
	}

	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getPriceLabel() {
		return priceLabel;
	}

	public void setPriceLabel(String priceLabel) {
		this.priceLabel = priceLabel;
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

	public void setOrderTags(String kitchenText) {
		this.orderTags = kitchenText;
	}

	public int getOrderPart() {
		return orderPart;
	}

	public void setOrderPart(int orderPart) {
		this.orderPart = orderPart;
	}

	public int getServerOrderId() {
		return serverOrderId;
	}

	public void setServerOrderId(int serverOrderId) {
		this.serverOrderId = serverOrderId;
	}

	public boolean isNonMonetoryCoupon() {
		return isNonMonetoryCoupon;
	}

	public void setNonMonetoryCoupon(boolean isNonMonetoryCoupon) {
		this.isNonMonetoryCoupon = isNonMonetoryCoupon;
	}

	public int getMenuCategoryId() {
		return menuCategoryId;
	}

	public void setMenuCategoryId(int menuCategoryId) {
		this.menuCategoryId = menuCategoryId;
	}

	public int getOrdDetailObjectId() {
		return ordDetailObjectId;
	}

	public void setOrdDetailObjectId(int ordDetailObjectId) {
		this.ordDetailObjectId = ordDetailObjectId;
	}

	public String getOrdDetailObjectType() {
		return ordDetailObjectType;
	}

	public void setOrdDetailObjectType(String ordDetailObjectType) {
		this.ordDetailObjectType = ordDetailObjectType;
	}

	public String getCatagoryShortCode() {
		return catagoryShortCode;
	}

	public void setCatagoryShortCode(String catagoryShortCode) {
		this.catagoryShortCode = catagoryShortCode;
	}

	public long getGlobalODUniqueId() {
		return globalODUniqueId;
	}

	public void setGlobalODUniqueId(long globalODUniqueId) {
		this.globalODUniqueId = globalODUniqueId;
	}

	public String getGroupLbl4Split() {
		return groupLbl4Split;
	}

	public void setGroupLbl4Split(String groupLbl4Split) {
		this.groupLbl4Split = groupLbl4Split;
	}

	public int getSplitCount() {
		return splitCount;
	}

	public void setSplitCount(int splitCount) {
		this.splitCount = splitCount;
	}

	public String getGiftCardNo() {
		return giftCardNo;
	}

	public void setGiftCardNo(String giftCardNo) {
		this.giftCardNo = giftCardNo;
	}

	public int getOdSplitCount() {
		return odSplitCount;
	}

	public void setOdSplitCount(int odSplitCount) {
		this.odSplitCount = odSplitCount;
	}

	public String getReceiptText() {
		return receiptText;
	}

	public void setReceiptText(String receiptText) {
		this.receiptText = receiptText;
	}

	/*Kitchen Receipt*/
	public String getItemName4Print(){
		// The blank check runs first, so equalsIgnoreCase is reached only when that check returns
		// false. For example, receiptText "  Burger " yields "Burger". receiptText "UNDEFINED"
		// falls back to itemName through AppUtil.getStringValue, and that result is trimmed as
		// well.
		return ((AppUtil.isBlankCheckNullStr(receiptText) || receiptText.equalsIgnoreCase("undefined"))? AppUtil.getStringValue(itemName) : receiptText).trim();
	}


	public String getToGoOrderFlag() {
		return toGoOrderFlag;
	}

	public void setToGoOrderFlag(String toGoOrderFlag) {
		this.toGoOrderFlag = toGoOrderFlag;
	}

	public int getCategoryGroupId() {
		return categoryGroupId;
	}

	public void setCategoryGroupId(int categoryGroupId) {
		this.categoryGroupId = categoryGroupId;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}


	public float getDiscountValue() {
		return discountValue;
	}

	public void setDiscountValue(float discountValue) {
		this.discountValue = discountValue;
	}

	public String getDiscountType() {
		return discountType;
	}

	public void setDiscountType(String discountType) {
		this.discountType = discountType;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public float getActualValue() {
		return actualValue;
	}

	public void setActualValue(float actualValue) {
		this.actualValue = actualValue;
	}

	public String getMenuUsageType() {
		return menuUsageType;
	}

	public void setMenuUsageType(String menuUsageType) {
		this.menuUsageType = menuUsageType;
	}

	/********* OrderDetail Unique Id Field ***/
	public String getOrdDetailUID() {
		return ordDetailUID;
	}

	public void setOrdDetailUID(String ordDetailUID) {
		this.ordDetailUID = ordDetailUID;
	}

	public String getOrdUID() {
		return ordUID;
	}
	public void setOrdUID(String ordUID) {
		this.ordUID = ordUID;
	}

	public int getLocalDbId() {
		return localDbId;
	}

	public void setLocalDbId(int localDbId) {
		this.localDbId = localDbId;
	}


	@Override
	public int describeContents() {
		// 0 declares that the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// A Parcel stores no field names, so this sequence of writes is the whole format. Adding
		// or reordering a field requires the same change at the same position in the Parcel
		// constructor, or every later read gets the wrong bytes.
		out.writeString(itemName);
		out.writeInt(orderDetailId);
		out.writeInt(orderLineItemId);
		out.writeInt(menuId);
		out.writeFloat(this.menuQuantity);
		out.writeFloat(price);
		out.writeString(priceLabel);
		out.writeString(orderDetailType);
		out.writeString(orderNotes);
		out.writeString(cancelNotes);
		out.writeString(kitchenPrintStatus);
		out.writeInt(stationId);
		out.writeString(syncFlagKitchenReceiptPrintStatus);
		// A Parcel has no boolean write here, so each flag is stored as one byte, 1 for true and 0
		// for false.
		out.writeByte((byte) (isNonMonetoryCoupon ? 1 : 0));
		out.writeByte((byte) (isPrinting ? 1 : 0));
		out.writeInt(serverOrderId);
		out.writeInt(menuCategoryId);
		out.writeString(orderDetailStatus);
		out.writeLong(createdTime);
		out.writeString(orderTags);
		out.writeInt(orderPart);
		out.writeString(serverSyncStatus);

		out.writeString(catagoryShortCode);
		out.writeInt(ordDetailObjectId);
		out.writeString(ordDetailObjectType);
		out.writeLong(globalODUniqueId);
		out.writeString(giftCardNo);
		out.writeInt(odSplitCount);
		out.writeString(toGoOrderFlag);
		out.writeInt(categoryGroupId);
		out.writeFloat(discountValue);
		out.writeString(discountType);
		out.writeString(categoryName);
		out.writeString(receiptText);
		out.writeFloat(actualValue);
		out.writeString(menuUsageType);

		out.writeString(ordDetailUID);
		out.writeString(ordUID);
		out.writeInt(localDbId);
		// writeList writes each element through Parcel.writeValue, so every option object must be
		// a type a Parcel can write, such as a Parcelable.
		out.writeList(listOptions);
	}


	/**
	 * Android looks up this static CREATOR field to rebuild instances and arrays when reading a
	 * Parcel.
	 */
	public static final Creator<OrderDetailData> CREATOR = new Creator<OrderDetailData>() {
		@Override
		public OrderDetailData createFromParcel(Parcel in) {
			return new OrderDetailData(in);
		}

		@Override
		public OrderDetailData[] newArray(int size) {
			return new OrderDetailData[size];
		}
	};

	/**
	 * Reads values in exactly the order writeToParcel wrote them. Fields it skips keep their
	 * declared initializers or Java defaults of 0, false and null.
	 */
	protected OrderDetailData(Parcel in) {
		itemName = in.readString();
		orderDetailId = in.readInt();
		orderLineItemId = in.readInt();
		menuId = in.readInt();
		menuQuantity = in.readFloat();
		price = in.readFloat();
		priceLabel = in.readString();
		orderDetailType = in.readString();
		orderNotes = in.readString();
		cancelNotes = in.readString();
		kitchenPrintStatus = in.readString();
		stationId = in.readInt();
		syncFlagKitchenReceiptPrintStatus = in.readString();

		// Any nonzero byte reads as true, matching the 1 or 0 written above.
		isNonMonetoryCoupon = in.readByte() != 0;
		isPrinting = in.readByte() != 0;
		serverOrderId = in.readInt();
		menuCategoryId = in.readInt();
		orderDetailStatus = in.readString();
		createdTime = in.readLong();
		orderTags = in.readString();
		orderPart = in.readInt();
		serverSyncStatus = in.readString();
		catagoryShortCode = in.readString();
		ordDetailObjectId = in.readInt();
		ordDetailObjectType = in.readString();
		globalODUniqueId = in.readLong();
		giftCardNo = in.readString();
		odSplitCount = in.readInt();
		toGoOrderFlag = in.readString();
		categoryGroupId = in.readInt();
		discountValue = in.readFloat();
		discountType = in.readString();
		categoryName = in.readString();
		receiptText = in.readString();
		actualValue = in.readFloat();
		menuUsageType = in.readString();
		ordDetailUID = in.readString();
		ordUID = in.readString();
		localDbId = in.readInt();
		// The class loader of this object's class is used to resolve the element classes of the
		// option list.
		listOptions=in.readArrayList(getClass().getClassLoader());
	}


	/**
	 * Object.clone copies every field value, so strings are shared and listOptions is the same
	 * ArrayList in both objects. Adding an option to the copy therefore also adds it to the
	 * original.
	 */
	public OrderDetailData cloneObj(Context context){
		OrderDetailData clonedObj = null;
		try {
			clonedObj = (OrderDetailData)this.clone();
		} catch (CloneNotSupportedException e) {
			// Because the class implements Cloneable, Object.clone does not throw here. If it did,
			// the caller would get this same instance, and its edits would change the original.
			clonedObj = this;
		}
		return clonedObj;
	}

	public ArrayList<OrderDetailOptionData> getListOptions() {
		return listOptions;
	}

	public void setListOptions(
			ArrayList<OrderDetailOptionData> listOptions) {
		this.listOptions = listOptions;
	}

	public void addOdOptionDataToList(OrderDetailOptionData odOptionData){
		// The list is created lazily on the first add. Null and duplicate entries are appended as
		// given, since ArrayList accepts both.
		if(listOptions == null) {
			listOptions = new ArrayList<OrderDetailOptionData>();
		}
		listOptions.add(odOptionData);
	}

	public float getSubTotal() {
		return subTotal;
	}

	public void setSubTotal(float subTotal) {
		this.subTotal = subTotal;
	}

	public String getIsExternalOrder() {
		return isExternalOrder;
	}

	public void setIsExternalOrder(String isExternalOrder) {
		this.isExternalOrder = isExternalOrder;
	}

	public String getStationID() {
		return stationID;
	}

	public void setStationID(String stationID) {
		this.stationID = stationID;
	}

	public long getUpdatedTime() {
		return updatedTime;
	}

	public void setUpdatedTime(long updatedTime) {
		this.updatedTime = updatedTime;
	}

	public String getSyncFlagOrderDetailStatus() {
		return syncFlagOrderDetailStatus;
	}

	public void setSyncFlagOrderDetailStatus(String syncFlagOrderDetailStatus) {
		this.syncFlagOrderDetailStatus = syncFlagOrderDetailStatus;
	}

	public String getIsRecalledOrder() {
		return isRecalledOrder;
	}

	public void setIsRecalledOrder(String isRecalledOrder) {
		this.isRecalledOrder = isRecalledOrder;
	}

	public long getKdsPushTime() {
		return kdsPushTime;
	}

	public void setKdsPushTime(long kdsPushTime) {
		this.kdsPushTime = kdsPushTime;
	}

	public int getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(int createdBy) {
		this.createdBy = createdBy;
	}

	public int getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(int updatedBy) {
		this.updatedBy = updatedBy;
	}

	public long getKdsElapsedTime() {
		return kdsElapsedTime;
	}

	public void setKdsElapsedTime(long kdsElapsedTime) {
		this.kdsElapsedTime = kdsElapsedTime;
	}

	public long getLastPrepStartedTime() {
		return lastPrepStartedTime;
	}

	public void setLastPrepStartedTime(long lastPrepStartedTime) {
		this.lastPrepStartedTime = lastPrepStartedTime;
	}

	public String getTaxable() {
		// Returns the value normalized by OrderUtil.getTaxable rather than the raw field set
		// through setTaxable.
		return OrderUtil.getTaxable(taxable);
	}

	public void setTaxable(String taxable) {
		this.taxable = taxable;
	}

	public float getMenuTax() {
		return menuTax;
	}

	public void setMenuTax(float menuTax) {
		this.menuTax = menuTax;
	}

	public String getTaxableCustomMenu() {
		return taxableCustomMenu;
	}

	public void setTaxableCustomMenu(String taxableCustomMenu) {
		this.taxableCustomMenu = taxableCustomMenu;
	}
}
