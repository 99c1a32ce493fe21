/*
 * Holds one restaurant order as a mutable bean: amounts, customer and delivery details, payment
 * data, and many status and sync flags kept as "Y"/"N" strings. Several getters compute bill
 * totals on demand by adding the charge fields and subtracting the discount fields. getTotalBill
 * also nets store credit and rounds the result through AppUtil. The class moves between Android
 * components as a Parcelable, so the Parcel constructor and writeToParcel must read and write the
 * same fields in the same order. Line items and a few in-memory fields are left out of the parcel,
 * and cloneObj makes a shallow copy.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements Cloneable so cloneObj can use Object.clone, and Parcelable so instances can go into
 * Intents and Bundles through CREATOR and writeToParcel.
 */
public class OrderData implements Cloneable, Parcelable {
    protected int orderId =0;
    protected int restaurantId = 0;
    protected int customerId = 0;
    /**
     * String fields that start as "" can still become null after a parcel round trip, because
     * readString returns null for any field that was written as null.
     */
    protected String orderStatus = "";
    protected String orderDate = "";
    /**
     * Base amount that every total getter starts from; getNetOrderSubTotal subtracts discountAmt
     * and loyaltiAmtApplied from it.
     */
    protected float totalAmount;
    protected float tipAmount;
    protected String comments = "";
    protected float taxAmount;
    /**
     * Subtracted in getNetOrderSubTotal and in every bill getter except
     * getTotalBillWithoutDiscount.
     */
    protected float discountAmt;
    protected int appliedCouponId;
    protected String orderType = "";
    protected int displayOrderId;
    protected String receiptEmail = "";
    protected String token = "";
    protected String userNote = "";
    protected long expDeliveryTime;
    protected String expDelivery = "";
    protected String frCode = "";
    protected String frComment = "";
    protected String frTitle = "";
    protected String deliveryType = "";
    protected int deliveryAddressServerId;
    protected float deliveryCharges;
    /**
     * Subtracted in every bill getter except getTotalBillWithoutDiscount and
     * getTotalBillWithoutLPDiscount, and also in getNetOrderSubTotal.
     */
    protected float loyaltiAmtApplied;
    protected int loyaltyPointConsumed;
    protected String favouriteOrder = "";
    protected String favouriteOrderTag = "";
    protected String paymentStatus = "";
    protected String paymentStatusDesc = "";
    protected String paymentComment = "";
    protected String refundComments = "";
    /**
     * Default "N"; the only check on such a flag in this class is isExternalOrder, which compares
     * against "Y" without regard to case.
     */
    protected String sendEmail = "N";
    protected String printReceiptStatus = "N";
    protected String tipInCash = "N";
    protected int loyaltyPointEarned;
    /**
     * getTotalBill subtracts this only when orderObjId is zero or negative, and never lets the
     * result go below zero; the other total getters ignore it.
     */
    protected float creditApplied;
    protected long createdTime;
    protected String androidOrIosPayDesc ="";
    protected String deliveryAddressDesc ="";
    protected String delAddressInstructions ="";
    protected float refundAmt;
    protected String couponCode ="";
    protected String nonMonetoryCoupon ="";
    protected String syncFlagReceiptPrintStatus = "N";
    protected long updatedTime;
    /**
     * Starts at "Y", unlike every other flag initialised in this class, which starts at "N".
     */
    protected String sendSms = "Y";
    /**
     * Zero or negative makes getTotalBill apply creditApplied; any positive value skips credit
     * entirely.
     */
    protected int orderObjId;
    protected String orderObjType;
    protected String changeTableHistory;
    protected String pmtSettlementType;
    protected float amountPaid;
    protected String orderSource = "";
    protected String pmtAdditionalInfo;
    protected String syncFlagClosedOrder = "N";
    protected String syncFlagOrder = "N";
    protected int dineInNumberofGuest;
    protected String validationStatus = "N";
    protected String doPhNoValidation = "N";    
    protected String dntSndValidtnLink = "N";
    protected String syncFlagOrderNotifStatus = "N";
    protected String noTipFlag = "N"; //If customer wants to make a bill with no tip
    /**
     * Used in getTotalBill4CustomSplit in place of tipAmount; the other totals ignore it.
     */
    protected float totalTip4CustomSplit;
    protected int totalLoyaltyPointBal4Customer;
    protected String syncFlagUpdateOrdAfterClose = "N";
    protected String deliveryChargeNotes = "";
    protected String deliveryAddress4MapNavigation;
    protected String sendOrderConfirmSMSFlag = "N";
    protected String sendOrderConfirmEmailFlag = "N";
    protected int parentServerOrderId;
    protected int orderSplitCount;
    protected int totalLoyaltyPointsRedemedToday;
    protected String orderCancelComments;
    protected String isPosWebOrder = "N";

    //Catering Info
    protected String cateringBuffetOrderFlag = "N";
    protected float pricePerPerson;
    /**
     * Not part of the parcel, so an instance rebuilt from a Parcel always has "N" here.
     */
    protected String estimateOrderFlag = "N";

    protected String validationOTP;
    protected long otpCreatedTime;

    protected String appliedCouponDesc;
    protected boolean adhocPaymentFlag;
    
    protected String celeberationType;
    protected String paymentPendingFlag = "N";
    protected long orderClosedTime;

    /**
     * Kept only in memory and not parcelled; a rebuilt instance reads false.
     */
    protected boolean isNewAnimStarted;

    /**
     * Not parcelled, so a rebuilt instance has null here.
     */
    protected String orderStatusFilter;
    protected String firstOrderItemDesc;
    /**
     * Not parcelled, and getMapPayments hands out this same map, so changes through the getter
     * show up in this order.
     */
    protected HashMap<String, Float> mapPayments;
    /**
     * Not parcelled; a rebuilt instance reads false.
     */
    protected boolean isKitchenPrintPending;
    protected int orderPart;
    protected long lastOrderTime;
    protected float totalAmountPaid;
    
    /**
     * CGST, SGST and service tax are each added to the totals next to taxAmount, so an order can
     * carry all four at once.
     */
    protected float cgstAmount;
    protected float sgstAmount;
    protected float serviceTaxAmount;
    protected float cancelledItemsTotalAmt;
    protected int cancelledItemsCount;
    
    protected long globalOrdUniqueId;
    /**
     * Not parcelled, so it is null after unparcelling.
     */
    protected String orderSyncFailedStatus;
    protected String syncFlagOnlineOrderStatus = "N";
    
    protected long orderNotifStatusUpdateTime;
    
    protected String appliedGcCode;
    
    protected String pmtSettlementStatusDisp;

    protected String deliveryDoneBy = "";
    protected String deliveryDoneBySyncFlag = "N";
    
    /**
     * Added in getTotalBill and its variants but not in getTotalBillWithoutDiscount.
     */
    protected float custServiceCharge;
    
    /**
     * Like custServiceCharge, added in every bill getter except getTotalBillWithoutDiscount.
     */
    protected float underValueDeliveryCharge;
    
    protected String couponPublisher;
    
    protected String deliveryStatus;
    
    protected String deliveryCancelReason;

    protected long lastFaxSendTime;
    protected int faxResendCount;
    
    protected String locationBasedDelivery = "N";
    protected String isExternalOrder = "N";
    /**
     * Package-private and parcelled; getDisplayOrderIdToShow returns it, even if null, whenever
     * isExternalOrder is "Y".
     */
    String extDisplayOrderId;
    long expPickupTime;
    
    /**
     * Added to every bill total, including getTotalBillWithoutDiscount.
     */
    protected float gratuityAmt;
    protected String isGratuityManuallyEdited = "N";
    
    protected String ordUID;
    protected String parentOrdUID;
    
	protected String personType;
    
    /**
     * Stays null until addOrderDetailToList or setListOrderDetails runs. It is not parcelled, and
     * a clone shares the same list.
     */
    private ArrayList<OrderDetailData> listOrderDetails;
    ////////Pos specific variables //////////
    protected int localDbId;
    protected String delAddrUID = "";
    
    /**
     * Not parcelled; a rebuilt instance reads false until setPaymentDone is called.
     */
    protected boolean paymentDone;
    
	/**
	 * getDisplayOrderIdToShow combines this with displayOrderId, for example "42 (T5)".
	 */
	protected String tempDispOrderId; //Temporary id for display purpose, shown besides the display order id.
	protected String isPosOrderUpdated = "N";
    protected String isCall4ServiceRequested = "N"; //Y or N

	String restName;
    protected long updatedAtCloud;
	String phoneCode = "";         //telephone code of country
	
	/**
	 * Android looks up this static field to rebuild instances; createFromParcel hands the Parcel
	 * to the protected constructor, which reads fields in writeToParcel order.
	 */
	public static final Creator<OrderData> CREATOR = new Creator<OrderData>() {
		@Override
		public OrderData createFromParcel(Parcel in) {
			return new OrderData(in);
		}

		@Override
		public OrderData[] newArray(int size) {
			// Allocates an array of nulls of the requested size, as Parcelable arrays need.
			return new OrderData[size];
		}
	};
    
    /**
     * Leaves every field at its initialiser default: "" or "N" for most strings, "Y" for sendSms,
     * zero for numbers, and null for uninitialised strings and the detail list.
     */
    public OrderData() {
    }

	/**
	 * Field initialisers run before this body, so fields that are not read here keep their
	 * defaults. Every read must match the position of the matching write in writeToParcel; one
	 * missing or reordered call shifts every later value into the wrong field.
	 */
	protected OrderData(Parcel in) {
		orderId = in.readInt();
		restaurantId = in.readInt();
		customerId = in.readInt();
		appliedCouponId = in.readInt();
		orderStatus = in.readString();
		orderDate = in.readString();
		totalAmount = in.readFloat();
		tipAmount = in.readFloat();
		taxAmount = in.readFloat();
		discountAmt = in.readFloat();
		expDeliveryTime = in.readLong();
		updatedTime = in.readLong();
		comments = in.readString();
		syncFlagReceiptPrintStatus = in.readString();
		userNote = in.readString();
		orderType = in.readString();
		displayOrderId = in.readInt();
		frCode = in.readString();
		frComment = in.readString();
		frTitle = in.readString();
		deliveryType = in.readString();
		deliveryAddressServerId = in.readInt();
		deliveryCharges = in.readFloat();
		loyaltiAmtApplied = in.readFloat();
		loyaltyPointConsumed = in.readInt();
		favouriteOrder = in.readString();
		favouriteOrderTag = in.readString();
		token = in.readString();
		paymentStatus = in.readString();
		paymentStatusDesc = in.readString();
		paymentComment = in.readString();
		refundComments = in.readString();
		receiptEmail = in.readString();
		sendEmail = in.readString();
		printReceiptStatus = in.readString();
		tipInCash = in.readString();
		loyaltyPointEarned = in.readInt();
		creditApplied = in.readFloat();
		deliveryAddressDesc = in.readString();
		androidOrIosPayDesc = in.readString();
		delAddressInstructions = in.readString();
		refundAmt = in.readFloat();
		couponCode = in.readString();
		nonMonetoryCoupon = in.readString();
		// Fields declared further down the class, such as orderNotificationStatus and the card
		// fields, still take their place in the parcel order shown here; declaration order has no
		// effect.
		orderNotificationStatus = in.readString();
		sendSms = in.readString();
		cardNumber = in.readString();
		expMonth = in.readInt();
		expYear = in.readInt();
		cvc = in.readString();
		cardType = in.readString();
		customerFName = in.readString();
		customerLName = in.readString();
		paymentTransactionNo = in.readString();
		refundTransactionNo = in.readString();
		cardConvCharges = in.readFloat();
		createdTime = in.readLong();
		asapFlag = in.readString();
		phoneNumber = in.readString();
		deliveryTypeDesc = in.readString();
		restaurantTableId = in.readInt();
		customerName = in.readString();
		emailId = in.readString();
		orderStatusDesc = in.readString();
		orderTime = in.readLong();
		expDelivery = in.readString();
		lastOrderTime = in.readLong();
		orderPart = in.readInt();
		adhocDiscount = in.readFloat();
		adhocDiscountNote = in.readString();
		resendFlag = in.readString();
		orderObjId = in.readInt();
		orderObjType = in.readString();
		changeTableHistory = in.readString();
		pmtSettlementType = in.readString();
		amountPaid = in.readFloat();
		pmtAdditionalInfo = in.readString();
		syncFlagClosedOrder = in.readString();
		syncFlagOrder = in.readString();
		dineInNumberofGuest = in.readInt();
		validationStatus = in.readString();
		doPhNoValidation = in.readString();
		dntSndValidtnLink = in.readString();
		personType = in.readString();
		globalOrdUniqueId = in.readLong();
		totalTip4CustomSplit = in.readFloat();
		totalLoyaltyPointBal4Customer = in.readInt();
		syncFlagOrderNotifStatus = in.readString();
		noTipFlag = in.readString();
		syncFlagUpdateOrdAfterClose = in.readString();
		deliveryChargeNotes = in.readString();
		sendOrderConfirmSMSFlag = in.readString();
		sendOrderConfirmEmailFlag = in.readString();
		orderSource = in.readString();
		parentServerOrderId = in.readInt();
		parentOrdUID = in.readString();
		orderSplitCount = in.readInt();
		totalLoyaltyPointsRedemedToday = in.readInt();
		orderCancelComments = in.readString();
		cateringBuffetOrderFlag = in.readString();
		pricePerPerson = in.readFloat();
		validationOTP = in.readString();
		otpCreatedTime = in.readLong();
		appliedCouponDesc = in.readString();
		deliveryAddress4MapNavigation = in.readString();
		// A boolean is carried as a byte; any non-zero value means true, matching the 1 or 0
		// written in writeToParcel.
		adhocPaymentFlag = in.readByte() != 0;
		totalAmountPaid = in.readFloat();
		refundStatus = in.readString();
		celeberationType = in.readString();
		paymentPendingFlag = in.readString();
		orderClosedTime = in.readLong();
		cgstAmount = in.readFloat();
		sgstAmount = in.readFloat();
		serviceTaxAmount = in.readFloat();
		cancelledItemsTotalAmt = in.readFloat();
		cancelledItemsCount = in.readInt();
		syncFlagOnlineOrderStatus = in.readString();
		orderNotifStatusUpdateTime = in.readLong();
		appliedGcCode = in.readString();
		isPosWebOrder = in.readString();
		isPosOrderUpdated = in.readString();
		isCall4ServiceRequested = in.readString();
		pmtSettlementStatusDisp = in.readString();
		deliveryDoneBy = in.readString();
		deliveryDoneBySyncFlag = in.readString();
		custServiceCharge = in.readFloat();
		underValueDeliveryCharge = in.readFloat();
		couponPublisher = in.readString();
		deliveryStatus = in.readString();
		deliveryCancelReason = in.readString();
		syncFlagDeliveryStatus = in.readString();
		lastFaxSendTime = in.readLong();
		faxResendCount = in.readInt();
		locationBasedDelivery = in.readString();
		isExternalOrder = in.readString();
		gratuityAmt = in.readFloat();
		isGratuityManuallyEdited = in.readString();
		ordUID = in.readString();
		localDbId = in.readInt();
		delAddrUID = in.readString();
		tempDispOrderId = in.readString();
		restName = in.readString();
		expPickupTime = in.readLong();
		extDisplayOrderId = in.readString();
		updatedAtCloud = in.readLong();
		phoneCode = in.readString();
		// The last value read, matching the last write in writeToParcel; a new field has to be
		// appended at the same spot in both methods.
		reservationTime = in.readLong();
	}

	/**
	 * The getter and setter names differ (Receipt/Print order), but both work on
	 * printReceiptStatus.
	 */
	public String getReceiptPrintStatus() {
        return printReceiptStatus;
    }

    public void setPrintReceiptStatus(String printReceiptStatus) {
        this.printReceiptStatus = printReceiptStatus;
    }
    
    /**
     * Declared mid-class but parcelled between totalAmountPaid and celeberationType.
     */
    protected String refundStatus = "";

    public String getValidationStatus() {
        return validationStatus;
    }

    public void setValidationStatus(String validationStatus) {
        this.validationStatus = validationStatus;
    }

	
    public String getSendSms() {
        return sendSms;
    }

    public void setSendSms(String sendSms) {
        this.sendSms = sendSms;
    }

    protected String resendFlag = "N";

    public String getResendFlag() {
        return resendFlag;
    }

    public void setResendFlag(String resendFlag) {
        this.resendFlag = resendFlag;
    }

    /**
     * Subtracted in getTotalBill, getTotalBill4Credit, getTotalBillWithoutLPDiscount and
     * getTotalBill4CustomSplit, but not in getTotalBill4AdhocDiscount or
     * getTotalBillWithoutDiscount.
     */
    protected float adhocDiscount;
    protected String adhocDiscountNote = "";
    
    public float getAdhocDiscount() {
        return adhocDiscount;
    }

    public void setAdhocDiscount(float adhocDiscount) {
        this.adhocDiscount = adhocDiscount;
    }

    public String getAdhocDiscountNote() {
        return adhocDiscountNote;
    }

    public void setAdhocDiscountNote(String adhocDiscountNote) {
        this.adhocDiscountNote = adhocDiscountNote;
    }
    
    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    /**
     * expDeliveryTime and expDelivery are stored and parcelled on their own; setting one does not
     * update the other.
     */
    public long getExpDeliveryTime() {
        return expDeliveryTime;
    }

    public void setExpDeliveryTime(long expDeliveryTime) {
        this.expDeliveryTime = expDeliveryTime;
    }

    public String getExpDelivery() {
        return expDelivery;
    }

    public void setExpDelivery(String expDelivery) {
        this.expDelivery = expDelivery;
    }
    
    protected String orderStatusDesc = "";
    protected String emailId = "";
    protected String customerName = "";
    protected int restaurantTableId;
    protected String deliveryTypeDesc = "";
    protected String phoneNumber = "";
    /**
     * Parcelled as a long right after orderStatusDesc.
     */
    protected long orderTime;
    protected String orderNotificationStatus = "";
        
    public String getOrderStatusDesc() {
        return orderStatusDesc;
    }

    public void setOrderStatusDesc(String orderStatusDesc) {
        this.orderStatusDesc = orderStatusDesc;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    
    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
    
    
    public int getRestaurantTableId() {
        return restaurantTableId;
    }

    public void setRestaurantTableId(int restaurantTableId) {
        this.restaurantTableId = restaurantTableId;
    }

    public String getDeliveryTypeDesc() {
        return deliveryTypeDesc;
    }

    public void setDeliveryTypeDesc(String deliveryTypeDesc) {
        this.deliveryTypeDesc = deliveryTypeDesc;
    }
    
    
    public String getPhoneNumber() {
        return phoneNumber;
    }
    
    public String getPaymentStatusDesc() {
        return paymentStatusDesc;
    }

    public void setPaymentStatusDesc(String paymentStatusDesc) {
        this.paymentStatusDesc = paymentStatusDesc;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    
        
    protected String asapFlag = "";

    public String getAsapFlag() {
        return asapFlag;
    }

    public void setAsapFlag(String asapFlag) {
        this.asapFlag = asapFlag;
    }
    
    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }
    
   
    protected float cardConvCharges;

    public float getCardConvCharges() {
        return cardConvCharges;
    }

    public void setCardConvCharges(float cardConvCharges) {
        this.cardConvCharges = cardConvCharges;
    }

    
    protected String cardType = "";
    protected String paymentTransactionNo = "";

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
    
    public String getPaymentTransactionNo() {
        return paymentTransactionNo;
    }

    public void setPaymentTransactionNo(String paymentTransactionNo) {
        this.paymentTransactionNo = paymentTransactionNo;
    }
    
    protected String refundTransactionNo="";
    
    public String getRefundTransactionNo() {
        return refundTransactionNo;
    }

    public void setRefundTransactionNo(String refundTransactionNo) {
        this.refundTransactionNo = refundTransactionNo;
    }
    
    protected String cvc = "";
    protected String cardNumber = "";
    protected int expMonth;
    protected int expYear;
    
    public String getCvc() {
        return cvc;
    }

    public void setCvc(String cvc) {
        this.cvc = cvc;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getExpMonth() {
        return expMonth;
    }

    public void setExpMonth(int expMonth) {
        this.expMonth = expMonth;
    }

    public int getExpYear() {
        return expYear;
    }

    public void setExpYear(int expYear) {
        this.expYear = expYear;
    }
    
    public String getReceiptEmail() {
        return receiptEmail;
    }

    public void setReceiptEmail(String receiptEmail) {
        this.receiptEmail = receiptEmail;
    }
    

    public String getRefundComments() {
        return refundComments;
    }

    public void setRefundComments(String refundComments) {
        this.refundComments = refundComments;
    }

    public String getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(String refundStatus) {
        this.refundStatus = refundStatus;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserNote() {
        return userNote;
    }

    public void setUserNote(String userNote) {
        this.userNote = userNote;
    }

    

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }
    
    /**
     * Subtotal after the coupon discount and loyalty amount only; taxes, charges and adhocDiscount
     * are left out. Example: totalAmount 50, discountAmt 5, loyaltiAmtApplied 2 gives 43.
     */
    public float getNetOrderSubTotal() {
        return totalAmount - (discountAmt + loyaltiAmtApplied);
    }

    public float getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(float tipAmount) {
        this.tipAmount = tipAmount;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public float getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(float taxAmount) {
        this.taxAmount = taxAmount;
    }

    public float getDiscountAmt() {
        return discountAmt;
    }

    public void setDiscountAmt(float discountAmt) {
        this.discountAmt = discountAmt;
    }

    public int getAppliedCouponId() {
        return appliedCouponId;
    }

    public void setAppliedCouponId(int appliedCouponId) {
        this.appliedCouponId = appliedCouponId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public int getDisplayOrderId() {
        return displayOrderId;
    }

    public void setDisplayOrderId(int displayOrderId) {
        this.displayOrderId = displayOrderId;
    }

    public String getFrCode() {
        return frCode;
    }

    public void setFrCode(String frCode) {
        this.frCode = frCode;
    }

    public String getFrComment() {
        return frComment;
    }

    public void setFrComment(String frComment) {
        this.frComment = frComment;
    }

    public String getFrTitle() {
        return frTitle;
    }

    public void setFrTitle(String frTitle) {
        this.frTitle = frTitle;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public int getDeliveryAddressServerId() {
        return deliveryAddressServerId;
    }

    public void setDeliveryAddressServerId(int deliveryAddressServerId) {
        this.deliveryAddressServerId = deliveryAddressServerId;
    }

    public float getDeliveryCharges() {
        return deliveryCharges;
    }

    public void setDeliveryCharges(float deliveryCharges) {
        this.deliveryCharges = deliveryCharges;
    }

    public float getLoyaltiAmtApplied() {
        return loyaltiAmtApplied;
    }

    public void setLoyaltiAmtApplied(float loyaltiAmtApplied) {
        this.loyaltiAmtApplied = loyaltiAmtApplied;
    }

    public int getLoyaltyPointConsumed() {
        return loyaltyPointConsumed;
    }

    public void setLoyaltyPointConsumed(int loyaltyPointConsumed) {
        this.loyaltyPointConsumed = loyaltyPointConsumed;
    }

    public String getFavouriteOrder() {
        return favouriteOrder;
    }

    public void setFavouriteOrder(String favouriteOrder) {
        this.favouriteOrder = favouriteOrder;
    }

    public String getFavouriteOrderTag() {
        return favouriteOrderTag;
    }

    public void setFavouriteOrderTag(String favouriteOrderTag) {
        this.favouriteOrderTag = favouriteOrderTag;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getPaymentComment() {
        return paymentComment;
    }

    public void setPaymentComment(String paymentComment) {
        this.paymentComment = paymentComment;
    }

    /**
     * Adds every charge field except underValueDeliveryCharge and custServiceCharge and subtracts
     * nothing. Example: totalAmount 100, taxAmount 8, tipAmount 10, deliveryCharges 5 gives 123.
     */
    public float getTotalBillWithoutDiscount() {
        return totalAmount+taxAmount + cgstAmount + sgstAmount + serviceTaxAmount +tipAmount+deliveryCharges+cardConvCharges+gratuityAmt;
    }
    
    /**
     * Adds all charges, subtracts discountAmt, loyaltiAmtApplied and adhocDiscount, then handles
     * credit and rounds. Example: totalAmount 100, taxAmount 8, tipAmount 10, deliveryCharges 5,
     * discountAmt 12, others 0 gives 111.
     */
    public float getTotalBill() {
        float tmpTotal = this.totalAmount+this.taxAmount + cgstAmount + sgstAmount + serviceTaxAmount + this.tipAmount + this.deliveryCharges + this.cardConvCharges + this.underValueDeliveryCharge + this.custServiceCharge +gratuityAmt-(this.discountAmt+ this.loyaltiAmtApplied + this.adhocDiscount);
        // With orderObjId 0 and creditApplied 20, 111 exceeds 20, so the total becomes 91; with a
        // positive orderObjId both branches are skipped and 111 stays.
        if(this.orderObjId<=0 && tmpTotal>this.creditApplied) {
            tmpTotal = tmpTotal - this.creditApplied;
        } else if(this.orderObjId<=0 && tmpTotal<=this.creditApplied){
            tmpTotal = 0;
        }
        // Formats with AppUtil.formatNumber and parses back with AppUtil.parseFloat, so the
        // returned value keeps only the precision formatNumber produces; the other total getters
        // return the raw float.
        tmpTotal = AppUtil.parseFloat(AppUtil.formatNumber(tmpTotal));
        return tmpTotal;
    }

    /**
     * Same sum as getTotalBill, but with no credit deduction and no rounding, so it gives the
     * amount that credit would be applied against.
     */
    public float getTotalBill4Credit() {
        float tmpTotal = this.totalAmount+this.taxAmount + cgstAmount + sgstAmount + serviceTaxAmount + this.tipAmount + this.deliveryCharges + this.cardConvCharges + this.underValueDeliveryCharge + this.custServiceCharge +gratuityAmt-(this.discountAmt+ this.loyaltiAmtApplied + this.adhocDiscount);
        return tmpTotal;
    }

    /**
     * Leaves adhocDiscount out of the subtraction; with adhocDiscount 4, the result is 4 more than
     * getTotalBill4Credit.
     */
    public float getTotalBill4AdhocDiscount() {
        float tmpTotal = this.totalAmount+this.taxAmount + cgstAmount + sgstAmount + serviceTaxAmount + this.tipAmount + this.deliveryCharges + this.cardConvCharges + this.underValueDeliveryCharge + this.custServiceCharge +gratuityAmt-(this.discountAmt+ this.loyaltiAmtApplied);
        return tmpTotal;
    }

    /**
     * Leaves loyaltiAmtApplied out, so it gives the bill as if no loyalty amount had been
     * redeemed; no credit is deducted and no rounding is done.
     */
    public float getTotalBillWithoutLPDiscount() {
        float tmpTotal = this.totalAmount+this.taxAmount + cgstAmount + sgstAmount + serviceTaxAmount + this.tipAmount + this.deliveryCharges + this.cardConvCharges + this.underValueDeliveryCharge + this.custServiceCharge +gratuityAmt-(this.discountAmt + this.adhocDiscount);
        return tmpTotal;
    }
    
    /**
     * Same as getTotalBill4Credit, except totalTip4CustomSplit replaces tipAmount; with tipAmount
     * 10 and totalTip4CustomSplit 15, the result is 5 higher.
     */
    public float getTotalBill4CustomSplit() {
        float tmpTotal = this.totalAmount+this.taxAmount + cgstAmount + sgstAmount + serviceTaxAmount + this.totalTip4CustomSplit + this.deliveryCharges + this.cardConvCharges + this.underValueDeliveryCharge + this.custServiceCharge +gratuityAmt-(this.discountAmt+ this.loyaltiAmtApplied + this.adhocDiscount);
        return tmpTotal;
    }

    protected String customerFName = "";
    protected String customerLName = "";

    public String getCustomerFName() {
        return customerFName;
    }

    public void setCustomerFName(String customerFName) {
        this.customerFName = customerFName;
    }

    public String getCustomerLName() {
        return customerLName;
    }

    public void setCustomerLName(String customerLName) {
        this.customerLName = customerLName;
    }
    
    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }
    
    /**
     * currencySymbol must not be null, since contains is called on it. If it holds "%", the symbol
     * string itself is shown. Otherwise currencyPrefix is followed by the formatted
     * cardConvCharges, for example "Convenience Fee", a newline, then "($1.5 convenience fee per
     * transaction)", depending on formatNumber's output.
     */
    public String getCardConvChargesDesc(String currencySymbol, String currencyPrefix){
        StringBuilder cardConvChargesDesc = new StringBuilder("Convenience Fee");
        cardConvChargesDesc.append("\n").append("(");
        if(currencySymbol.contains("%")){
            cardConvChargesDesc.append(currencySymbol);
        }else {
            cardConvChargesDesc.append(currencyPrefix).append(AppUtil.formatNumber(this.cardConvCharges));
        }
        cardConvChargesDesc.append(" convenience fee per transaction").append(")");
        return cardConvChargesDesc.toString();
    }

    public long getLastOrderTime() {
        return lastOrderTime;
    }

    public void setLastOrderTime(long lastOrderTime) {
        this.lastOrderTime = lastOrderTime;
    }

    public int getOrderPart() {
        return orderPart;
    }

    public void setOrderPart(int orderPart) {
        this.orderPart = orderPart;
    }

    public String getTipInCash() {
        return tipInCash;
    }

    public void setTipInCash(String tipInCash) {
        this.tipInCash = tipInCash;
    }

    public int getLoyaltyPointEarned() {
        return loyaltyPointEarned;
    }

    public void setLoyaltyPointEarned(int loyaltyPointEarned) {
        this.loyaltyPointEarned = loyaltyPointEarned;
    }

    public float getCreditApplied() {
        return creditApplied;
    }

    public void setCreditApplied(float creditApplied) {
        this.creditApplied = creditApplied;
    }

    public String getAndroidOrIosPayDesc() {
        return androidOrIosPayDesc;
    }

    public void setAndroidOrIosPayDesc(String androidOrIosPayDesc) {
        this.androidOrIosPayDesc = androidOrIosPayDesc;
    }
    
    public String getDeliveryAddressDesc() {
        return deliveryAddressDesc;
    }

    public void setDeliveryAddressDesc(String deliveryAddressDesc) {
        this.deliveryAddressDesc = deliveryAddressDesc;
    }

    public String getDelAddressInstructions() {
        return delAddressInstructions;
    }

    public void setDelAddressInstructions(String delAddressInstructions) {
        this.delAddressInstructions = delAddressInstructions;
    }

    public float getRefundAmt() {
        return refundAmt;
    }

    public void setRefundAmt(float refundAmt) {
        this.refundAmt = refundAmt;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getNonMonetoryCoupon() {
        return nonMonetoryCoupon;
    }

    public void setNonMonetoryCoupon(String nonMonetoryCoupon) {
        this.nonMonetoryCoupon = nonMonetoryCoupon;
    }
    
    public String getOrderNotificationStatus() {
        return orderNotificationStatus;
    }

    public void setOrderNotificationStatus(String orderNotificationStatus) {
        this.orderNotificationStatus = orderNotificationStatus;
    }

    public String getSyncFlagReceiptPrintStatus() {
        return this.syncFlagReceiptPrintStatus;
    }

    public void setSyncFlagReceiptPrintStatus(String syncFlagReceiptPrintStatus) {
        this.syncFlagReceiptPrintStatus = syncFlagReceiptPrintStatus;
    }
    
    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    /**
     * Its sign decides whether getTotalBill applies creditApplied.
     */
    public int getOrderObjId() {
        return orderObjId;
    }

    public void setOrderObjId(int orderObjId) {
        this.orderObjId = orderObjId;
    }

    public String getOrderObjType() {
        return orderObjType;
    }

    public void setOrderObjType(String orderObjType) {
        this.orderObjType = orderObjType;
    }
    
    public String getChangeTableHistory() {
        return this.changeTableHistory;
    }

    public void setChangeTableHistory(String changeTableHistory) {
        this.changeTableHistory = changeTableHistory;
    }

    public String getPmtSettlementType() {
        return pmtSettlementType;
    }

    public void setPmtSettlementType(String pmtSettlementType) {
        this.pmtSettlementType = pmtSettlementType;
    }

    public float getAmountPaid() {
        return amountPaid;
    }

    public void setAmountPaid(float amountPaid) {
        this.amountPaid = amountPaid;
    }
    
    public String getOrderSource() {
        return this.orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(String sendEmail) {
        this.sendEmail = sendEmail;
    }

    
    public String getSyncFlagClosedOrder() {
        return this.syncFlagClosedOrder;
    }

    public void setSyncFlagClosedOrder(String syncFlagClosedOrder) {
        this.syncFlagClosedOrder = syncFlagClosedOrder;
    }

    public String getSyncFlagOrder() {
        return this.syncFlagOrder;
    }            

    public void setSyncFlagOrder(String syncFlagOrder) {
        this.syncFlagOrder = syncFlagOrder;
    }

    public String getPmtAdditionalInfo() {
        return pmtAdditionalInfo;
    }

    public void setPmtAdditionalInfo(String pmtAdditionalInfo) {
        this.pmtAdditionalInfo = pmtAdditionalInfo;
    }
 
    public int getDineInNumberofGuest() {
        return dineInNumberofGuest;
    }

    public void setDineInNumberofGuest(int dineInNumberofGuest) {
        this.dineInNumberofGuest = dineInNumberofGuest;
    }
    
    public String getDoPhNoValidation() {
        return doPhNoValidation;
    }

    public void setDoPhNoValidation(String doPhNoValidation) {
        this.doPhNoValidation = doPhNoValidation;
    }
  
    public String getDntSndValidtnLink() {
        return dntSndValidtnLink;
    }

    public void setDntSndValidtnLink(String dntSndValidtnLink) {
        this.dntSndValidtnLink = dntSndValidtnLink;
    }

    public String getPersonType() {
        return personType;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
    }
    
    public long getGlobalOrdUniqueId() {
        return globalOrdUniqueId;
    }

    public void setGlobalOrdUniqueId(long globalOrdUniqueId) {
        this.globalOrdUniqueId = globalOrdUniqueId;
    }

    public String getAppliedCouponDesc() {
        return appliedCouponDesc;
    }

    public void setAppliedCouponDesc(String appliedCouponDesc) {
        this.appliedCouponDesc = appliedCouponDesc;
    }
    
    /**
     * Read only by getTotalBill4CustomSplit among the total getters.
     */
    public float getTotalTip4CustomSplit() {
        return totalTip4CustomSplit;
    }

    public void setTotalTip4CustomSplit(float totalTip4CustomSplit) {
        this.totalTip4CustomSplit = totalTip4CustomSplit;
    }

    public int getTotalLoyaltyPointBal4Customer() {
        return totalLoyaltyPointBal4Customer;
    }

    public void setTotalLoyaltyPointBal4Customer(int totalLoyaltyPointBal4Customer) {
        this.totalLoyaltyPointBal4Customer = totalLoyaltyPointBal4Customer;
    }
    
    public String getSyncFlagUpdateOrdAfterClose() {
        return this.syncFlagUpdateOrdAfterClose;
    }

    public void setSyncFlagUpdateOrdAfterClose(String syncFlagUpdateOrdAfterClose) {
        this.syncFlagUpdateOrdAfterClose = syncFlagUpdateOrdAfterClose;
    } 
    
    public String getNoTipFlag() {
        return this.noTipFlag;
    }

    public void setNoTipFlag(String noTipFlag) {
        this.noTipFlag = noTipFlag;
    }

    public String getSyncFlagOrderNotifStatus() {
        return this.syncFlagOrderNotifStatus;
    }

    public void setSyncFlagOrderNotifStatus(String syncFlagOrderNotifStatus) {
        this.syncFlagOrderNotifStatus = syncFlagOrderNotifStatus;
    }
    
    public String getDeliveryChargeNotes() {
        return this.deliveryChargeNotes;
    }

    public void setDeliveryChargeNotes(String deliveryChargeNotes) {
        this.deliveryChargeNotes = deliveryChargeNotes;
    }

    public String getDeliveryAddress4MapNavigation() {
        return deliveryAddress4MapNavigation;
    }

    public void setDeliveryAddress4MapNavigation(String deliveryAddress4MapNavigation) {
        this.deliveryAddress4MapNavigation = deliveryAddress4MapNavigation;
    }
    
    public String getSendOrderConfirmSMSFlag() {
        return this.sendOrderConfirmSMSFlag;
    }

    public void setSendOrderConfirmSMSFlag(String sendOrderConfirmSMSFlag) {
        this.sendOrderConfirmSMSFlag = sendOrderConfirmSMSFlag;
    }
    
    public String getSendOrderConfirmEmailFlag() {
        return this.sendOrderConfirmEmailFlag;
    }

    public void setSendOrderConfirmEmailFlag(String sendOrderConfirmEmailFlag) {
        this.sendOrderConfirmEmailFlag = sendOrderConfirmEmailFlag;
    }

    public int getParentServerOrderId() {
        return this.parentServerOrderId;
    }

    public void setParentServerOrderId(int parentServerOrderId) {
        this.parentServerOrderId = parentServerOrderId;
    }    
    public int getOrderSplitCount() {
        return this.orderSplitCount;
    }
    
    public void setOrderSplitCount(int orderSplitCount) {
        this.orderSplitCount = orderSplitCount;
    }
    /**
     * Not parcelled, so an unparcelled copy reads "N".
     */
    protected String sendSmsStatus = "N";

    public String getSendSmsStatus() {
        return sendSmsStatus;
    }
    
    public void setSendSmsStatus(String sendSmsStatus) {
        this.sendSmsStatus = sendSmsStatus;
    }    

    /**
     * Parcelled as a single byte, 1 for true and 0 for false.
     */
    public boolean isAdhocPaymentFlag() {
        return adhocPaymentFlag;
    }

    public void setAdhocPaymentFlag(boolean adhocPaymentFlag) {
        this.adhocPaymentFlag = adhocPaymentFlag;
    }

    public int getTotalLoyaltyPointsRedemedToday() {
        return totalLoyaltyPointsRedemedToday;
    }

    public void setTotalLoyaltyPointsRedemedToday(int totalLoyaltyPointsRedemedToday) {
        this.totalLoyaltyPointsRedemedToday = totalLoyaltyPointsRedemedToday;
    }

    public String getOrderCancelComments() {
        return this.orderCancelComments;
    }
    
    public void setOrderCancelComments(String orderCancelComments) {
        this.orderCancelComments = orderCancelComments;
    }
    
    public String getCateringBuffetOrderFlag() {
        return cateringBuffetOrderFlag;
    }

    public void setCateringBuffetOrderFlag(String cateringBuffetOrderFlag) {
        this.cateringBuffetOrderFlag = cateringBuffetOrderFlag;
    }

    public float getPricePerPerson() {
        return pricePerPerson;
    }

    public void setPricePerPerson(float pricePerPerson) {
        this.pricePerPerson = pricePerPerson;
    }

    public float getTotalAmountPaid() {
        return totalAmountPaid;
    }

    public void setTotalAmountPaid(float totalAmountPaid) {
        this.totalAmountPaid = totalAmountPaid;
    }
            
    /**
     * estimateOrderFlag is not parcelled, so this returns "N" on an instance rebuilt from a
     * Parcel.
     */
    public String getEstimateOrderFlag() {
        return estimateOrderFlag;
    }

    public void setEstimateOrderFlag(String estimateOrderFlag) {
        this.estimateOrderFlag = estimateOrderFlag;
    }

    public String getValidationOTP() {
        return this.validationOTP;
    }

    public void setValidationOTP(String validationOTP) {
        this.validationOTP = validationOTP;
    }
   
    public long getOtpCreatedTime() {
        return this.otpCreatedTime;
    }

    public void setOtpCreatedTime(long otpCreatedTime) {
        this.otpCreatedTime = otpCreatedTime;
    }

    public String getCeleberationType(){
        return celeberationType;
    }
    
    public void setCeleberationType(String celeberationType){
        this.celeberationType = celeberationType;
    }

    public String getPaymentPendingFlag() {
        return paymentPendingFlag;
    }

    public void setPaymentPendingFlag(String paymentPendingFlag) {
        this.paymentPendingFlag = paymentPendingFlag;
    }

     /**
      * Returns the stored map itself and may be null; the setter also keeps the caller's map
      * rather than copying it.
      */
     public HashMap<String, Float> getMapPayments() {
        return mapPayments;
    }

    public void setMapPayments(HashMap<String, Float> mapPayments) {
        this.mapPayments = mapPayments;
    }

    /**
     * Memory-only flag; not written to the parcel.
     */
    public boolean isKitchenPrintPending() {
        return isKitchenPrintPending;
    }

    public void setKitchenPrintPending(boolean isKitchenPrintPending) {
        this.isKitchenPrintPending = isKitchenPrintPending;
    }
   
    public long getOrderClosedTime() {
        return orderClosedTime;
    }

    public void setOrderClosedTime(long orderClosedTime) {
        this.orderClosedTime = orderClosedTime;
    }    

    /**
     * firstOrderItemDesc is not parcelled, so it is null after unparcelling.
     */
    public String getFirstOrderItemDesc() {
        return firstOrderItemDesc;
    }

    public void setFirstOrderItemDesc(String firstOrderItemDesc) {
        this.firstOrderItemDesc = firstOrderItemDesc;
    }
    
    public String getOrderStatusFilter() {
        return orderStatusFilter;
    }

    public void setOrderStatusFilter(String orderStatusFilter) {
        this.orderStatusFilter = orderStatusFilter;
    }

    public float getCgstAmount() {
        return cgstAmount;
    }

    public void setCgstAmount(float cgstAmount) {
        this.cgstAmount = cgstAmount;
    }

    public float getSgstAmount() {
        return sgstAmount;
    }

    public void setSgstAmount(float sgstAmount) {
        this.sgstAmount = sgstAmount;
    }

    public float getServiceTaxAmount() {
        return serviceTaxAmount;
    }

    public void setServiceTaxAmount(float serviceTaxAmount) {
        this.serviceTaxAmount = serviceTaxAmount;
    }   

    public float getCancelledItemsTotalAmt() {
        return cancelledItemsTotalAmt;
    }

    public void setCancelledItemsTotalAmt(float cancelledItemsTotalAmt) {
        this.cancelledItemsTotalAmt = cancelledItemsTotalAmt;
    }

    public int getCancelledItemsCount() {
        return cancelledItemsCount;
    }

    public void setCancelledItemsCount(int cancelledItemsCount) {
        this.cancelledItemsCount = cancelledItemsCount;
    }

    public String getSyncFlagOnlineOrderStatus() {
        return syncFlagOnlineOrderStatus;
    }

    public void setSyncFlagOnlineOrderStatus(String syncFlagOnlineOrderStatus) {
        this.syncFlagOnlineOrderStatus = syncFlagOnlineOrderStatus;
    }   

    public long getOrderNotifStatusUpdateTime() {
        return orderNotifStatusUpdateTime;
    }

    public void setOrderNotifStatusUpdateTime(long orderNotifStatusUpdateTime) {
        this.orderNotifStatusUpdateTime = orderNotifStatusUpdateTime;
    }

    public String getAppliedGcCode() {
        return appliedGcCode;
    }

    public void setAppliedGcCode(String appliedGcCode) {
        this.appliedGcCode = appliedGcCode;
    }

    public String getIsPosWebOrder() {
        return isPosWebOrder;
    }

    public void setIsPosWebOrder(String isPosWebOrder) {
        this.isPosWebOrder = isPosWebOrder;
    }

    public String getIsPosOrderUpdated() {
        return isPosOrderUpdated;
    }

    public void setIsPosOrderUpdated(String isPosOrderUpdated) {
        this.isPosOrderUpdated = isPosOrderUpdated;
    }

    public String getIsCall4ServiceRequested() {
        return isCall4ServiceRequested;
    }

    public void setIsCall4ServiceRequested(String isCall4ServiceRequested) {
        this.isCall4ServiceRequested = isCall4ServiceRequested;
    }

    public String getPmtSettlementStatusDisp() {
        return pmtSettlementStatusDisp;
    }

    public void setPmtSettlementStatusDisp(String pmtSettlementStatusDisp) {
        this.pmtSettlementStatusDisp = pmtSettlementStatusDisp;
    }

    public String getOrderSyncFailedStatus() {
        return orderSyncFailedStatus;
    }

    public void setOrderSyncFailedStatus(String orderSyncFailedStatus) {
        this.orderSyncFailedStatus = orderSyncFailedStatus;
    }

    public String getDeliveryDoneBy() {
        return deliveryDoneBy;
    }

    public void setDeliveryDoneBy(String deliveryDoneBy) {
        this.deliveryDoneBy = deliveryDoneBy;
    }

    public String getDeliveryDoneBySyncFlag() {
        return deliveryDoneBySyncFlag;
    }

    public void setDeliveryDoneBySyncFlag(String deliveryDoneBySyncFlag) {
        this.deliveryDoneBySyncFlag = deliveryDoneBySyncFlag;
    }

    public float getCustServiceCharge() {
        return this.custServiceCharge;
    }

    public void setCustServiceCharge(float custServiceCharge) {
        this.custServiceCharge = custServiceCharge;
    }
    
    public float getUnderValueDeliveryCharge() {
        return this.underValueDeliveryCharge;
    }

    public void setUnderValueDeliveryCharge(float underValueDeliveryCharge) {
        this.underValueDeliveryCharge = underValueDeliveryCharge;
    }

    
    public String getCouponPublisher() {
        return this.couponPublisher;
    }

    public void setCouponPublisher(String couponPublisher) {
        this.couponPublisher = couponPublisher;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public String getDeliveryCancelReason() {
        return deliveryCancelReason;
    }

    public void setDeliveryCancelReason(String deliveryCancelReason) {
        this.deliveryCancelReason = deliveryCancelReason;
    }

    /**
     * deliveryStatusDesc is not parcelled, while syncFlagDeliveryStatus is.
     */
    public String getDeliveryStatusDesc() {
        return deliveryStatusDesc;
    }

    public void setDeliveryStatusDesc(String deliveryStatusDesc) {
        this.deliveryStatusDesc = deliveryStatusDesc;
    }
    
    protected String deliveryStatusDesc = "";
    protected String syncFlagDeliveryStatus = "N";

    public String getSyncFlagDeliveryStatus() {
        return syncFlagDeliveryStatus;
    }

    public void setSyncFlagDeliveryStatus(String syncFlagDeliveryStatus) {
        this.syncFlagDeliveryStatus = syncFlagDeliveryStatus;
    }

    public long getLastFaxSendTime() {
        return lastFaxSendTime;
    }

    public void setLastFaxSendTime(long lastFaxSendTime) {
        this.lastFaxSendTime = lastFaxSendTime;
    }

    public int getFaxResendCount() {
        return faxResendCount;
    }

    public void setFaxResendCount(int faxResendCount) {
        this.faxResendCount = faxResendCount;
    }
    
    public String getLocationBasedDelivery() {
        return locationBasedDelivery;
    }

    public void setLocationBasedDelivery(String locationBasedDelivery) {
        this.locationBasedDelivery = locationBasedDelivery;
    }

    public String getIsExternalOrder() {
        return isExternalOrder;
    }

    public void setIsExternalOrder(String isExternalOrder) {
        this.isExternalOrder = isExternalOrder;
    }
    
    public float getGratuityAmt() {
        return gratuityAmt;
    }

    public void setGratuityAmt(float gratuityAmt) {
        this.gratuityAmt = gratuityAmt;
    }

    public String getIsGratuityManuallyEdited() {
        return isGratuityManuallyEdited;
    }

    public void setIsGratuityManuallyEdited(String isGratuityManuallyEdited) {
        this.isGratuityManuallyEdited = isGratuityManuallyEdited;
    }

    public String getOrdUID() {
        return ordUID;
    }

    public void setOrdUID(String ordUID) {
        this.ordUID = ordUID;
    }

    public String getParentOrdUID() {
        return parentOrdUID;
    }

    public void setParentOrdUID(String parentOrdUID) {
        this.parentOrdUID = parentOrdUID;
    }
    
    
    /***POS ADDITION***/
    public int getLocalDbId() {
		return localDbId;
	}

	public void setLocalDbId(int localDbId) {
		this.localDbId = localDbId;
	}

	public String getDelAddrUID() {
		return delAddrUID;
	}

	public void setDelAddrUID(String delAddrUID) {
		this.delAddrUID = delAddrUID;
	}

	public String getTempDispOrderId() {
		return tempDispOrderId;
	}

	public void setTempDispOrderId(String tempDispOrderId) {
		this.tempDispOrderId = tempDispOrderId;
	}

        public String getPhoneCode() {
            return phoneCode;
        }

        public void setPhoneCode(String phoneCode) {
            this.phoneCode = phoneCode;
        }

	/**
	 * Returns 0 because the parcel carries only plain values and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * flags is not consulted. The write order here is the contract the Parcel constructor reads
	 * back, so any change must be mirrored there at the same position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orderId);
        dest.writeInt(restaurantId);
        dest.writeInt(customerId);
        dest.writeInt(appliedCouponId);
        dest.writeString(orderStatus);
        dest.writeString(orderDate);
        dest.writeFloat(totalAmount);
        dest.writeFloat(tipAmount);
        dest.writeFloat(taxAmount);
        dest.writeFloat(discountAmt);
        dest.writeLong(expDeliveryTime);
        dest.writeLong(updatedTime);
        dest.writeString(comments);
        dest.writeString(syncFlagReceiptPrintStatus);
        dest.writeString(userNote);
        dest.writeString(orderType);
        dest.writeInt(displayOrderId);
        dest.writeString(frCode);
        dest.writeString(frComment);
        dest.writeString(frTitle);
        dest.writeString(deliveryType);
        dest.writeInt(deliveryAddressServerId);
        dest.writeFloat(deliveryCharges);
        dest.writeFloat(loyaltiAmtApplied);
        dest.writeInt(loyaltyPointConsumed);
        dest.writeString(favouriteOrder);
        dest.writeString(favouriteOrderTag);
        dest.writeString(token);
        dest.writeString(paymentStatus);
        dest.writeString(paymentStatusDesc);
        dest.writeString(paymentComment);
        dest.writeString(refundComments);
        dest.writeString(receiptEmail);
        dest.writeString(sendEmail);
        dest.writeString(printReceiptStatus);
        dest.writeString(tipInCash);
        dest.writeInt(loyaltyPointEarned);
        dest.writeFloat(creditApplied);
        dest.writeString(deliveryAddressDesc);
        dest.writeString(androidOrIosPayDesc);
        dest.writeString(delAddressInstructions);
        dest.writeFloat(refundAmt);
        dest.writeString(couponCode);
        dest.writeString(nonMonetoryCoupon);
        dest.writeString(orderNotificationStatus);
        dest.writeString(sendSms);
        // Card fields are written as plain strings and ints in this order and read back in the
        // same order by the constructor.
        dest.writeString(cardNumber);
        dest.writeInt(expMonth);
        dest.writeInt(expYear);
        dest.writeString(cvc);
        dest.writeString(cardType);
        dest.writeString(customerFName);
        dest.writeString(customerLName);
        dest.writeString(paymentTransactionNo);
        dest.writeString(refundTransactionNo);
        dest.writeFloat(cardConvCharges);
        dest.writeLong(createdTime);
        dest.writeString(asapFlag);
        dest.writeString(phoneNumber);
        dest.writeString(deliveryTypeDesc);
		dest.writeInt(restaurantTableId);
        dest.writeString(customerName);
        dest.writeString(emailId);
        dest.writeString(orderStatusDesc);
        dest.writeLong(orderTime);
        dest.writeString(expDelivery);
        dest.writeLong(lastOrderTime);
        dest.writeInt(orderPart);
        dest.writeFloat(adhocDiscount);
        dest.writeString(adhocDiscountNote);
        dest.writeString(resendFlag);
        dest.writeInt(orderObjId);
        dest.writeString(orderObjType);
        dest.writeString(changeTableHistory);
        dest.writeString(pmtSettlementType);
        dest.writeFloat(amountPaid);
        dest.writeString(pmtAdditionalInfo);
        dest.writeString(syncFlagClosedOrder);
        dest.writeString(syncFlagOrder);
        dest.writeInt(dineInNumberofGuest);
        dest.writeString(validationStatus);
        dest.writeString(doPhNoValidation);
        dest.writeString(dntSndValidtnLink);
        dest.writeString(personType);
        dest.writeLong(globalOrdUniqueId);
        dest.writeFloat(totalTip4CustomSplit);
        dest.writeInt(totalLoyaltyPointBal4Customer);
        dest.writeString(syncFlagOrderNotifStatus);
        dest.writeString(noTipFlag);
        dest.writeString(syncFlagUpdateOrdAfterClose);
        dest.writeString(deliveryChargeNotes);
        dest.writeString(sendOrderConfirmSMSFlag);
        dest.writeString(sendOrderConfirmEmailFlag);
        dest.writeString(orderSource);
        dest.writeInt(parentServerOrderId);
        dest.writeString(parentOrdUID);
        dest.writeInt(orderSplitCount);
        dest.writeInt(totalLoyaltyPointsRedemedToday);
        dest.writeString(orderCancelComments);
        dest.writeString(cateringBuffetOrderFlag);
        dest.writeFloat(pricePerPerson);
        dest.writeString(validationOTP);
        dest.writeLong(otpCreatedTime);
        dest.writeString(appliedCouponDesc);
        dest.writeString(deliveryAddress4MapNavigation);
        // A boolean is written as byte 1 or 0, since the constructor reads it with readByte and
        // treats non-zero as true.
        dest.writeByte((byte) (adhocPaymentFlag ? 1 : 0));
        dest.writeFloat(totalAmountPaid);
        dest.writeString(refundStatus);
        dest.writeString(celeberationType);
        dest.writeString(paymentPendingFlag);
        dest.writeLong(orderClosedTime);
        dest.writeFloat(cgstAmount);
        dest.writeFloat(sgstAmount);
        dest.writeFloat(serviceTaxAmount);
        dest.writeFloat(cancelledItemsTotalAmt);
        dest.writeInt(cancelledItemsCount);
        dest.writeString(syncFlagOnlineOrderStatus);
        dest.writeLong(orderNotifStatusUpdateTime);
        dest.writeString(appliedGcCode);
        dest.writeString(isPosWebOrder);
        dest.writeString(isPosOrderUpdated);
        dest.writeString(isCall4ServiceRequested);
        dest.writeString(pmtSettlementStatusDisp);
        dest.writeString(deliveryDoneBy);
        dest.writeString(deliveryDoneBySyncFlag);
        dest.writeFloat(custServiceCharge);
        dest.writeFloat(underValueDeliveryCharge);
        dest.writeString(couponPublisher);
        dest.writeString(deliveryStatus);
        dest.writeString(deliveryCancelReason);
        dest.writeString(syncFlagDeliveryStatus);
        dest.writeLong(lastFaxSendTime);
        dest.writeInt(faxResendCount);
        dest.writeString(locationBasedDelivery);
        dest.writeString(isExternalOrder);
        dest.writeFloat(gratuityAmt);
        dest.writeString(isGratuityManuallyEdited);
        dest.writeString(ordUID);
        dest.writeInt(localDbId);
        dest.writeString(delAddrUID);
        dest.writeString(tempDispOrderId);
        dest.writeString(restName);
        dest.writeLong(expPickupTime);
        dest.writeString(extDisplayOrderId);
        dest.writeLong(updatedAtCloud);
        dest.writeString(phoneCode);
        // Final write; it matches the final read of reservationTime in the constructor.
        dest.writeLong(reservationTime);
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up here, and null
     * resets it to the unset state.
     */
    public void setListOrderDetails(ArrayList<OrderDetailData> listOrderDetails) {
        this.listOrderDetails = listOrderDetails;
    }
	
    public ArrayList<OrderDetailData> getListOrderDetails() {
        return listOrderDetails;
    }
    
    /**
     * Creates the list the first time it is called, so the first call on a fresh order yields a
     * one-element list. ArrayList also accepts a null argument as an element.
     */
    public void addOrderDetailToList(OrderDetailData orderDetWrapperVO) {
		if(this.listOrderDetails==null){
			this.listOrderDetails = new ArrayList<OrderDetailData>();
		} 
		this.listOrderDetails.add(orderDetWrapperVO);
	}
    
    // Shallow copy; falls back to this instance if cloning fails
    public OrderData cloneObj(Context context) {
    	// Starts as this, so if clone throws, the caller gets back the original instance, and
    	// edits to the "copy" would change the original.
    	OrderData orderDataVO = this;
        try {
        	// Object.clone copies field values one by one, so listOrderDetails and mapPayments
        	// remain shared between the copy and the original.
        	orderDataVO = (OrderData) this.clone();
        } catch (CloneNotSupportedException ex) {
            // Logs through AppLoggingUtility with the given context and carries on, returning
            // this.
            AppLoggingUtility.logError(context, ex, "OrderData: cloneObj : ");
        }
        return orderDataVO;
    }

    /**
     * Picks the id text for display. An external order returns extDisplayOrderId. A blank temp id
     * returns "42" for displayOrderId 42. displayOrderId 0 with temp "T5" returns "T5". Both set
     * returns "42 (T5)".
     */
    public String getDisplayOrderIdToShow(){
        // External orders skip every later branch, so tempDispOrderId and displayOrderId are
        // ignored for them.
        if("Y".equalsIgnoreCase(isExternalOrder)) 
			return extDisplayOrderId;
		
        // Uses AppUtil.isBlankCheckNullStr as the blank test, so only its verdict decides whether
        // the temp id is shown.
        if(AppUtil.isBlankCheckNullStr(this.tempDispOrderId)) 
            return String.valueOf(this.displayOrderId);
        
        // Zero is treated as no server-assigned id yet, so only the temp id is shown.
        if(this.displayOrderId==0)
        	return this.tempDispOrderId;
        return this.displayOrderId + " (" + this.tempDispOrderId + ")";
    }

    /**
     * Compares without regard to case, so "y" counts as external, and a null field gives false
     * because "Y".equalsIgnoreCase(null) is false.
     */
    public boolean isExternalOrder() {
    	return "Y".equalsIgnoreCase(isExternalOrder);
	}

    public String getRestName() {
		return restName;
	}

	public void setRestName(String restName) {
		this.restName = restName;
	}

	/**
	 * Package-private field, but parcelled, so it survives passing the order between components.
	 */
	public String getExtDisplayOrderId() {
		return extDisplayOrderId;
	}

	public void setExtDisplayOrderId(String extDisplayOrderId) {
		this.extDisplayOrderId = extDisplayOrderId;
	}

	/**
	 * Parcelled as a long right after restName.
	 */
	public long getExpPickupTime() {
		return expPickupTime;
	}

	public void setExpPickupTime(long expPickupTime) {
		this.expPickupTime = expPickupTime;
	}

	
	/*POS Specific*/
	private int createdBy;
	/**
	 * createdBy and updatedBy are private and left out of the parcel, so both read 0 on an
	 * instance rebuilt from a Parcel.
	 */
	private int updatedBy;
	/**
	 * Declared here but parcelled as the very last value in both directions.
	 */
	protected long reservationTime;
	
	/**
	 * Parcelled as a long just before phoneCode.
	 */
	public long getUpdatedAtCloud() {
		return updatedAtCloud;
	}

	public void setUpdatedAtCloud(long updatedAtCloud) {
		this.updatedAtCloud = updatedAtCloud;
	}

	/**
	 * paymentDone lives only in memory; unparcelled copies read false.
	 */
	public boolean isPaymentDone() {
		return paymentDone;
	}

	public void setPaymentDone(boolean paymentDone) {
		this.paymentDone = paymentDone;
	}

	/**
	 * Memory-only flag; it is not written to the parcel.
	 */
	public boolean isNewAnimStarted() {
		return isNewAnimStarted;
	}

	public void setNewAnimStarted(boolean isNewAnimStarted) {
		this.isNewAnimStarted = isNewAnimStarted;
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

	/**
	 * Restored from the final long in the parcel.
	 */
	public long getReservationTime() {
		return reservationTime;
	}

	public void setReservationTime(long reservationTime) {
		this.reservationTime = reservationTime;
	}
}
