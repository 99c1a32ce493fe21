/*
 * Carries one payment record for an order, covering a split or partial amount, tip, card and
 * charge details, refund tracking and sync flags, so it can be stored, shown and passed between
 * Android components. The Parcel constructor and writeToParcel move 45 fields in one fixed order.
 * createdTime, tipAddedBefore, displayOrderId, isSelected2Settle, numericDisplayOrdId,
 * pmtData4ReturnAmt and the refund list stay out of the parcel. Refund entries accumulate through
 * addRefundPartialPaymentData, and cloneObj returns a field-by-field copy that still shares
 * referenced objects.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PartialPaymentData implements Parcelable,Cloneable{
	
	/**
	 * Not written to the parcel, so an object rebuilt from a Parcel has 0 here.
	 */
	protected long createdTime;
	protected int localDBId;
	protected int orderID;
	protected String paymentSettlement;
	/**
	 * These empty-string defaults only hold for objects built with the no-argument constructor.
	 * The Parcel constructor overwrites them with whatever was written, including null.
	 */
	protected String cheque = "";
	protected String identityCardNo= "";
	protected String giftCardNo= "";
	protected float amount = 0; 
	protected String discription = "";
	protected String tag = "";
	/**
	 * The comment gives Y and N as the expected values. The default is N.
	 */
	protected String splitPayment = "N";// Y/N 
	protected int splitPart = 0; 
	protected float amountPaid = 0;
	/**
	 * tipAmount goes into the parcel. tipAddedBefore below does not and comes back as 0.
	 */
	protected float tipAmount;
	protected float tipAddedBefore;
	/**
	 * Unlike its neighbours this field is private, so subclasses reach it only through
	 * getCardConvFees and setCardConvFees. It is the last value in the parcel.
	 */
	private float cardConvFees;
	protected boolean isPaymentDone;
	protected float totalAmtPaidForOrder;
	protected String tipPayment = "N";
	protected String usedCreditDetails;
	protected String syncFlagPost2Cloud;
	protected long globalPmtUniqueId;
	
	protected String paymentChargeId = "";
	protected String paymentToken;
	
	protected String cardNumber = "";
	protected int expMonth;
	protected int expYear;
	protected String cvc = "";
	protected String cardType = "";
	protected String receiptEmail4CreditCardPmt = "";
	
	protected String cardNoWithLast4Digit = "";
	/**
	 * The comment gives Y and N as the expected values. The default is N.
	 */
	protected String settlementStatus = "N";// Y/N
	protected String paymentIntentId = "";
	protected float authorizedAmount = 0f;
	protected float capturedAmount = 0f;
	
	protected String phoneNo = "";
	protected String customerName = "";
	
	protected int userObjectId;
	protected String userObjectType;
	protected int parentPartialId;
	protected String paymentStatusType;
	protected String refundComments;
	protected float amountToRefund;
	protected String paymentRefundId = "";
	protected float totalAmtRefunded = 0f;
	protected String ordUID;
	protected String partialPmtUID;

	/**
	 * A nested payment record held by reference. It is not parcelled, and a copy from cloneObj
	 * points to the same object.
	 */
	PartialPaymentData pmtData4ReturnAmt;
	
	/**
	 * displayOrderId, isSelected2Settle and numericDisplayOrdId are not parcelled. After
	 * unparcelling they keep these initial values: an empty string, false and 0.
	 */
	protected String displayOrderId = "";
	protected boolean isSelected2Settle = false;
	protected int numericDisplayOrdId = 0;
	/**
	 * Null until the first call to addRefundPartialPaymentData. There is no setter, so that method
	 * is the only way to fill the list.
	 */
	ArrayList<PartialPaymentData> refundPartialPaymentDataList;
	
	public PartialPaymentData() {
		super();
	}
	
	/**
	 * Field initializers run before this body, then every read replaces its field. The 45 reads
	 * must stay in the same order and use the same types as the writes in writeToParcel, since a
	 * Parcel is read by position. For example, swapping cardType and cardNoWithLast4Digit on one
	 * side would swap their values on arrival.
	 */
	protected PartialPaymentData(Parcel in) {
		localDBId = in.readInt();
		orderID = in.readInt();
		paymentSettlement = in.readString();
		cheque = in.readString();
		identityCardNo = in.readString();
		giftCardNo = in.readString();
		amount = in.readFloat();
		discription = in.readString();
		tag = in.readString();
		splitPayment = in.readString();
		splitPart = in.readInt();
		amountPaid = in.readFloat();
		// One byte per boolean: any non-zero value means true.
		isPaymentDone = in.readByte() != 0;
		totalAmtPaidForOrder = in.readFloat();
		tipPayment = in.readString();
		usedCreditDetails = in.readString();
		syncFlagPost2Cloud = in.readString();
		// Read as a long to match writeLong. Reading it as an int would shift every later field.
		globalPmtUniqueId = in.readLong();
		paymentChargeId = in.readString();
		cardNoWithLast4Digit = in.readString();
		cardType = in.readString();
		settlementStatus = in.readString();
		paymentIntentId = in.readString();
		authorizedAmount = in.readFloat();
		capturedAmount = in.readFloat();
		phoneNo = in.readString();
		customerName = in.readString();
		userObjectId = in.readInt();
		userObjectType = in.readString();
		parentPartialId = in.readInt();
		paymentStatusType = in.readString();
		refundComments = in.readString();
		paymentToken = in.readString();
		cardNumber = in.readString();
		expMonth = in.readInt();
		expYear = in.readInt();
		cvc = in.readString();
		receiptEmail4CreditCardPmt = in.readString();
		amountToRefund = in.readFloat();
		paymentRefundId = in.readString();
		totalAmtRefunded = in.readFloat();
		tipAmount = in.readFloat();
		ordUID = in.readString();
		partialPmtUID = in.readString();
		// Last value in the parcel. A new field should be added after this one here and after
		// cardConvFees in writeToParcel.
		cardConvFees = in.readFloat();
	}

	/**
	 * Android finds this static CREATOR by name when it rebuilds a PartialPaymentData or an array
	 * of them from a Parcel.
	 */
	public static final Creator<PartialPaymentData> CREATOR = new Creator<PartialPaymentData>() {
		@Override
		public PartialPaymentData createFromParcel(Parcel in) {
			return new PartialPaymentData(in);
		}

		@Override
		public PartialPaymentData[] newArray(int size) {
			return new PartialPaymentData[size];
		}
	};

	public PartialPaymentData getPmtData4ReturnAmt() {
		return pmtData4ReturnAmt;
	}

	public void setPmtData4ReturnAmt(PartialPaymentData pmtData4ReturnAmt) {
		this.pmtData4ReturnAmt = pmtData4ReturnAmt;
	}

	public float getTotalAmtPaidForOrder() {
		return totalAmtPaidForOrder;
	}
	public void setTotalAmtPaidForOrder(float totalAmtPaidForOrder) {
		this.totalAmtPaidForOrder = totalAmtPaidForOrder;
	}
	public int getOrderID() {
		return orderID;
	}
	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}
	public String getPaymentSettlement() {
		return paymentSettlement;
	}
	public void setPaymentSettlement(String paymentSettlement) {
		this.paymentSettlement = paymentSettlement;
	}
	public String getCheque() {
		return cheque;
	}
	public void setCheque(String cheque) {
		this.cheque = cheque;
	}
	public String getIdentityCardNo() {
		return identityCardNo;
	}
	public void setIdentityCardNo(String identityCardNo) {
		this.identityCardNo = identityCardNo;
	}
	public String getGiftCardNo() {
		return giftCardNo;
	}
	public void setGiftCardNo(String giftCardNo) {
		this.giftCardNo = giftCardNo;
	}
	public float getAmount() {
		return amount;
	}
	public void setAmount(float amount) {
		this.amount = amount;
	}
	public String getDiscription() {
		return discription;
	}
	public void setDiscription(String discription) {
		this.discription = discription;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getSplitPayment() {
		return splitPayment;
	}
	public void setSplitPayment(String splitPayment) {
		this.splitPayment = splitPayment;
	}
	public int getSplitPart() {
		return splitPart;
	}
	public void setSplitPart(int splitPart) {
		this.splitPart = splitPart;
	}
	public float getAmountPaid() {
		return amountPaid;
	}
	public void setAmountPaid(float amountPaid) {
		this.amountPaid = amountPaid;
	}
	public boolean isPaymentDone() {
		return isPaymentDone;
	}
	public void setPaymentDone(boolean isPaymentDone) {
		this.isPaymentDone = isPaymentDone;
	}
	public String getTipPayment() {
		return tipPayment;
	}
	public void setTipPayment(String tipPayment) {
		this.tipPayment = tipPayment;
	}
	
	public int getLocalDBId() {
		return localDBId;
	}
	public void setLocalDBId(int localDBId) {
		this.localDBId = localDBId;
	}

	public String getUsedCreditDetails() {
		return usedCreditDetails;
	}

	public void setUsedCreditDetails(String usedCreditDetails) {
		this.usedCreditDetails = usedCreditDetails;
	}

	public String getSyncFlagPost2Cloud() {
		return syncFlagPost2Cloud;
	}
	public void setSyncFlagPost2Cloud(String syncFlagPost2Cloud) {
		this.syncFlagPost2Cloud = syncFlagPost2Cloud;
	}
	
	public long getGlobalPmtUniqueId() {
		return globalPmtUniqueId;
	}
	public void setGlobalPmtUniqueId(long globalPmtUniqueId) {
		this.globalPmtUniqueId = globalPmtUniqueId;
	}
	
	public String getPaymentChargeId() {
		return paymentChargeId;
	}
	public void setPaymentChargeId(String paymentChargeId) {
		this.paymentChargeId = paymentChargeId;
	}
	public String getPaymentToken() {
		return paymentToken;
	}
	public void setPaymentToken(String paymentToken) {
		this.paymentToken = paymentToken;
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
	public String getCvc() {
		return cvc;
	}
	public void setCvc(String cvc) {
		this.cvc = cvc;
	}
	public String getCardType() {
		return cardType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public String getReceiptEmail4CreditCardPmt() {
		return receiptEmail4CreditCardPmt;
	}
	public void setReceiptEmail4CreditCardPmt(String receiptEmail4CreditCardPmt) {
		this.receiptEmail4CreditCardPmt = receiptEmail4CreditCardPmt;
	}
	public String getCardNoWithLast4Digit() {
		return cardNoWithLast4Digit;
	}
	public void setCardNoWithLast4Digit(String cardNoWithLast4Digit) {
		this.cardNoWithLast4Digit = cardNoWithLast4Digit;
	}
	public String getSettlementStatus() {
		return settlementStatus;
	}
	public void setSettlementStatus(String settlementStatus) {
		this.settlementStatus = settlementStatus;
	}
	public String getPaymentIntentId() {
		return paymentIntentId;
	}
	public void setPaymentIntentId(String paymentIntentId) {
		this.paymentIntentId = paymentIntentId;
	}
	public float getAuthorizedAmount() {
		return authorizedAmount;
	}
	public void setAuthorizedAmount(float authorizedAmount) {
		this.authorizedAmount = authorizedAmount;
	}
	public float getCapturedAmount() {
		return capturedAmount;
	}
	public void setCapturedAmount(float capturedAmount) {
		this.capturedAmount = capturedAmount;
	}
	
	
	public String getPhoneNo() {
		return phoneNo;
	}
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	
	
	public int getUserObjectId() {
		return userObjectId;
	}
	public void setUserObjectId(int userObjectId) {
		this.userObjectId = userObjectId;
	}
	public String getUserObjectType() {
		return userObjectType;
	}
	public void setUserObjectType(String userObjectType) {
		this.userObjectType = userObjectType;
	}
	public int getParentPartialId() {
		return parentPartialId;
	}
	public void setParentPartialId(int parentPartialId) {
		this.parentPartialId = parentPartialId;
	}
	public String getPaymentStatusType() {
		return paymentStatusType;
	}
	public void setPaymentStatusType(String paymentStatusType) {
		this.paymentStatusType = paymentStatusType;
	}
	public String getRefundComments() {
		return refundComments;
	}
	public void setRefundComments(String refundComments) {
		this.refundComments = refundComments;
	}
	public float getAmountToRefund() {
		return amountToRefund;
	}
	public void setAmountToRefund(float amountToRefund) {
		this.amountToRefund = amountToRefund;
	}
	public String getPaymentRefundId() {
		return paymentRefundId;
	}
	public void setPaymentRefundId(String paymentRefundId) {
		this.paymentRefundId = paymentRefundId;
	}
	
	
	public float getTipAmount() {
		return tipAmount;
	}
	public void setTipAmount(float tipAmount) {
		this.tipAmount = tipAmount;
	}
	public float getTotalAmtRefunded() {
		return totalAmtRefunded;
	}
	public void setTotalAmtRefunded(float totalAmtRefunded) {
		this.totalAmtRefunded = totalAmtRefunded;
	}
	
	
	
	public String getOrdUID() {
		return ordUID;
	}
	public void setOrdUID(String ordUID) {
		this.ordUID = ordUID;
	}
	public String getPartialPmtUID() {
		return partialPmtUID;
	}
	public void setPartialPmtUID(String partialPmtUID) {
		this.partialPmtUID = partialPmtUID;
	}
	
	

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}


	public String getDisplayOrderId() {
		return displayOrderId;
	}

	public void setDisplayOrderId(String displayOrderId) {
		this.displayOrderId = displayOrderId;
	}

	public boolean isSelected2Settle() {
		return isSelected2Settle;
	}

	public void setSelected2Settle(boolean selected2Settle) {
		isSelected2Settle = selected2Settle;
	}

	public int getNumericDisplayOrdId() {
		return numericDisplayOrdId;
	}

	public void setNumericDisplayOrdId(int numericDisplayOrdId) {
		this.numericDisplayOrdId = numericDisplayOrdId;
	}


	/**
	 * Returns null before any refund is added. Otherwise it returns the live list, so edits by the
	 * caller change this object's list.
	 */
	public ArrayList<PartialPaymentData> getRefundPartialPaymentDataList() {
		return refundPartialPaymentDataList;
	}

	public float getCardConvFees() {
		return cardConvFees;
	}

	public void setCardConvFees(float cardConvFees) {
		this.cardConvFees = cardConvFees;
	}
	/**
	 * Creates the list on first use and then appends. The list accepts null entries and the same
	 * object twice. Example: on a fresh object the first call makes a list of size 1 and the
	 * second makes it size 2.
	 */
	public void addRefundPartialPaymentData(PartialPaymentData partialPaymentData) {
		if(refundPartialPaymentDataList == null){
			refundPartialPaymentDataList = new ArrayList<>();
		}
		refundPartialPaymentDataList.add(partialPaymentData);
	}

	public float getTipAddedBefore() {
		return tipAddedBefore;
	}

	public void setTipAddedBefore(float tipAddedBefore) {
		this.tipAddedBefore = tipAddedBefore;
	}

	/**
	 * Returning 0 declares that the parcel holds no special objects such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes 45 fields in the order the Parcel constructor reads them. The flags argument does not
	 * change what gets written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(localDBId);
		dest.writeInt(orderID);
		dest.writeString(paymentSettlement);
		dest.writeString(cheque);
		dest.writeString(identityCardNo);
		dest.writeString(giftCardNo);
		dest.writeFloat(amount);
		dest.writeString(discription);
		dest.writeString(tag);
		dest.writeString(splitPayment);
		dest.writeInt(splitPart);
		dest.writeFloat(amountPaid);
		// Written as 1 or 0 so the reader can turn it back into a boolean.
		dest.writeByte((byte) (isPaymentDone ? 1 : 0));
		dest.writeFloat(totalAmtPaidForOrder);
		dest.writeString(tipPayment);
		dest.writeString(usedCreditDetails);
		dest.writeString(syncFlagPost2Cloud);
		dest.writeLong(globalPmtUniqueId);
		dest.writeString(paymentChargeId);
		dest.writeString(cardNoWithLast4Digit);
		dest.writeString(cardType);
		dest.writeString(settlementStatus);
		dest.writeString(paymentIntentId);
		dest.writeFloat(authorizedAmount);
		dest.writeFloat(capturedAmount);
		dest.writeString(phoneNo);
		dest.writeString(customerName);
		dest.writeInt(userObjectId);
		dest.writeString(userObjectType);
		dest.writeInt(parentPartialId);
		dest.writeString(paymentStatusType);
		dest.writeString(refundComments);
		dest.writeString(paymentToken);
		dest.writeString(cardNumber);
		dest.writeInt(expMonth);
		dest.writeInt(expYear);
		dest.writeString(cvc);
		dest.writeString(receiptEmail4CreditCardPmt);
		dest.writeFloat(amountToRefund);
		dest.writeString(paymentRefundId);
		dest.writeFloat(totalAmtRefunded);
		dest.writeFloat(tipAmount);
		dest.writeString(ordUID);
		dest.writeString(partialPmtUID);
		dest.writeFloat(cardConvFees);
	}

	/**
	 * Object.clone copies every field into a new object, but referenced objects are shared, not
	 * duplicated. If refundPartialPaymentDataList already holds 2 entries, adding a refund through
	 * the clone makes the original's list hold 3 as well. If the list was still null at clone
	 * time, each object later creates its own list.
	 */
	public PartialPaymentData cloneObj(Context context){

		PartialPaymentData obj = null;
		try{
			obj = (PartialPaymentData)this.clone();
		}catch (CloneNotSupportedException e){
			// On failure the method returns this same instance, so a caller that changes the
			// result also changes the original.
			obj = this;
		}
		return obj;
	}

}
