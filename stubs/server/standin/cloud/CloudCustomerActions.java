/*
 * Stand-in for the cloud back end (see CloudStubServer): the customer and money side - gift cards,
 * credits, loyalty points, coupons, customers and their addresses, reviews, table reservations,
 * sale summaries and expenses, delivery requests, orders kept in the cloud and their receipts, file
 * uploads, and the card reader's connection token, capture and refunds.
 */
package standin.cloud;

import static standin.cloud.CloudSetupActions.join;
import static standin.cloud.CloudStore.dbl;
import static standin.cloud.CloudStore.num;
import static standin.cloud.CloudStore.parse;
import static standin.cloud.CloudStore.record;
import static standin.cloud.CloudStore.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Answers the customer and money requests of the cloud back end. register maps each action key to
 * a handler that reads and changes records in the shared CloudStore. A gift card's balance is
 * never stored: it is summed from the card's credits less their debitAmount, and spending writes
 * debits against those credits. Cloud orders grow from sync messages that upsert lines and
 * payments into arrays inside the order record, and the totals are then recomputed from the lines.
 * The refund OTP map ties an s2529 call to a later s2530 call for the same payment intent.
 */
class CloudCustomerActions extends CloudActionBase {

	/**
	 * Comma lists of field names that CloudStore.record and parse take as the places of a reply,
	 * in this order. A blank name between two commas keeps a place open, so the names after it
	 * keep their positions.
	 */
	static final String GC_SALE = "giftCardSaleId,customerId,buyerEmail,buyerName,createdTime,totalBill,sourceDesc,comments," +
			"paymentSettlementTypeDesc,activatedByUserName,giftTypeDesc,lattitude,longitude,userExtraInfo";
	static final String GC_RECHARGE = "rechargeOptionId,restaurantId,text,rechargeAmount,saleAmount,startDate,endDate";
	static final String CREDIT = "creditId,restaurantId,amount,creditComments,createdTime,startTime,endTime,creditType,creditObjectId,debitAmount,creditNotes";
	static final String DEBIT = "debitId,restaurantId,orderId,amount,debitComments,createdTime,linkedCreditId,debitNotes";
	static final String LOYALTY_TXN = "loyaltyPoints,createdDate,type,message,status";
	static final String PERSON = "personId,firstName,phoneNumber,emailId";
	static final String COUPON = "couponId,restoId,discountAmtNum,discountAmtNumType,discountTotalAmt,startDate,endDate,allowedNoOfUsagePerson," +
			"totalAllowedNoOfUsage,usageType,remainningUsage,couponCode,couponDesc,nonMonetoryCoupon,maxAllowedDisc";
	static final String DEL_ADDRESS = "delAddressId,personId,title,instructions,addressLine1,addressLine2,addressLine3,addressCity,addressState," +
			"addressPin,phone1,phone2,oneTimeUse,distanceToRestaurant,restaurantId,addressType,daUID";
	static final String FEEDBACK = "feedbackId,fullName,emailId,fbType,fbStatus,feedback,createdTime,lastModifiedTime,linkId,contactNo," +
			"feedbackReply,rating,editCount,personId";
	static final String SALE_SUMMARY = "saleSummaryId,totalCreditCardAmt,totalCreditCardTips,totalCashAmt,totalCashTips,comments,startDate," +
			"endDate,summaryType,onlineVendor,miscAmt,purpose,expenceType";
	static final String SUMMARY_FILE = "fileId,fileName,,objectId,objectType";
	static final String DELIVERY_REQUEST = "deliveryReqId,,,restaurantId,customerId,source,displayOrderId,orderId,noOfItems,orderTotal," +
			"tipAmount,delInstruction,deliveryTime,delRequestStatus,delReqStatusMsg,deliveryId,trackingUrl,dasherFirstName,dasherLastName," +
			"dasherPhoneNo,deliveryStatus,dasherStatus,deliveryPartner,totalDelCharge,createdTime,estimatedDelTime,estimatedPickupTime," +
			"estimatedReturnTime,actualDelTime,actualPickupTime,actualReturnTime,,,address,custName,custMobNo,restoName,restoTimezone";
	static final String PAYMENT = "orderID,paymentSettlement,amount,cheque,identityCardNo,giftCardNo,discription,splitPayment,splitPart," +
			"amountPaid,tag,globalPmtUniqueId,cardNoWithLast4Digit,cardType,paymentChargeId,paymentIntentId,authorizedAmount," +
			"capturedAmount,settlementStatus,userObjectId,userObjectType,parentPartialId,paymentStatusType,refundComments," +
			"paymentRefundId,tipAmount,ordUID,partialPmtUID,createdTime,cardConvFees";
	/** Order record (s2333, s2619); place 29 says whether 30 and 31 are of a payment (P) or a refund. */
	static final String ORDER = "orderId,displayOrderId,customerName,orderStatusDesc,expDeliveryTime,deliveryTypeDesc,orderType,orderStatus," +
			"phoneNumber,orderTime,emailId,deliveryType,paymentStatusDesc,orderObjId,restaurantTableId,asapFlag,,updatedTime,taxAmount," +
			"tipAmount,totalAmount,customerId,appliedCouponId,discountAmt,frCode,frComment,deliveryAddressServerId,deliveryCharges," +
			"loyaltiAmtApplied,paymentRecordType,paymentStatus,paymentComment,paymentTransactionNo,refundTransactionNo,cardConvCharges," +
			"deliveryAddressDesc,delAddressInstructions,androidOrIosPayDesc,cardType,cardNumber,creditApplied,tipInCash,couponCode," +
			"nonMonetoryCoupon,refundAmt,adhocDiscountNote,adhocDiscount,orderNotificationStatus,orderObjType,pmtSettlementType," +
			"pmtAdditionalInfo,amountPaid,dineInNumberofGuest,validationStatus,personType,globalOrdUniqueId,deliveryChargeNotes,comments," +
			"orderSource,parentServerOrderId,,orderCancelComments,cateringBuffetOrderFlag,pricePerPerson,orderClosedTime,cgstAmount," +
			"sgstAmount,serviceTaxAmount,,,,,,,,,deliveryStatus,deliveryCancelReason,locationBasedDelivery,gratuityAmt,restName,ordUID," +
			"parentOrdUID,delAddrUID,createdBy,updatedBy";
	/** Order line columns of s2113: column name, then the line field each value comes from. */
	static final String[][] LINE_COLUMNS = {{"menuIds", "menuId"}, {"menuQtys", "menuQuantity"}, {"prices", "price"},
			{"priceLabels", "priceLabel"}, {"orderNotes", "orderNotes"}, {"orderParts", "orderPart"}, {"orderTags", "orderTags"},
			{"orderDetailIds", "orderDetailId"}, {"lineItemIds", "orderLineItemId"}, {"printStatus", "kitchenPrintStatus"},
			{"ordDetailStatus", "orderDetailStatus"}, {"giftCardNos", "giftCardNo"}, {"odSplitCounts", "odSplitCount"},
			{"toGoOrderFlags", "toGoOrderFlag"}, {"barcodes", "barcode"}, {"menuNames", "itemName"}, {"categoryNames", "categoryName"},
			{"menuUsageTypes", "menuUsageType"}, {"actualValues", "actualValue"}, {"ordDetailUIDs", "ordDetailUID"},
			{"createdTimes", "createdTime"}, {"strCreatedBy", "createdBy"}, {"strUpdatedBy", "updatedBy"}, {"strKdsPushTime", "kdsPushTime"},
			{"strKdsElapsedMs", "kdsElapsedTime"}, {"strLastPrepStartedTime", "lastPrepStartedTime"}, {"strOdCancelNotes", "cancelNotes"},
			{"strCustomMenuTaxable", "customMenuTaxable"}};

	/**
	 * It is not seeded, so the PINs, OTPs and connection tokens it makes differ from run to run.
	 */
	private final Random random = new Random();
	/** The refund OTP last sent for each payment intent. */
	private final Map<String, String> refundOtps = new HashMap<>();

	CloudCustomerActions(CloudStore store) {
		super(store);
	}

	/**
	 * Each key pairs a module with a sub-action. A handler gets the request's fields as p and an
	 * uploaded file's bytes as f, which only the file actions read, and answers a row map, a JSON
	 * object or null. When a record is missing, most handlers answer null or status N, while a few
	 * throw Refused instead.
	 */
	@Override
	void register(Map<String, CloudStubServer.Action> a) {
		// gift cards
		a.put("a1059/s2156", (p, f) -> {
			// The request spells the field uniqeCode. Any card that exists gets an answer,
			// activated or not, and its availableCredit is the sum of whatever credits it still
			// has.
			JsonObject card = store.find("giftCards", "uniqueCode", get(p, "uniqeCode"));
			if (card == null) {
				throw new CloudStubServer.Refused("Invalid gift card number");
			}
			return row("status", "Y", "availableCredit", money(balance(card)),
					"giftCardSaleData", record(card, GC_SALE), "gcRestId", str(card, "restaurantId"));
		});
		// Y only for a card that exists and is not yet activated; see activateGiftCard.
		a.put("a1059/s2154", (p, f) -> row("status", yn(activateGiftCard(p))));
		// A missing or non-numeric redeemAmt reads as 0, which spendGiftCard refuses with status
		// N.
		a.put("a1059/s2157", (p, f) -> spendGiftCard(get(p, "uniqeCode"), getNum(p, "redeemAmt"), "Redeemed at the POS"));
		a.put("a1059/s2158", (p, f) -> rechargeGiftCard(p));
		// No recharge options gives a null reply, as listRow answers for an empty list.
		a.put("a1059/s2159", (p, f) -> listRow(store.list("gcRechargeOptions"), "rechargeOptionId", GC_RECHARGE));
		// There are three outcomes: an unknown code (resetCard N, with a message), an already
		// activated card (resetCard Y, which offers s2204), or a card free to activate (empty
		// message).
		a.put("a1034/s2203", (p, f) -> {
			JsonObject card = store.find("giftCards", "uniqueCode", get(p, "giftCardNo"));
			if (card == null) {
				return row("valMsg", "Invalid gift card number", "resetCard", "N");
			}
			return "Y".equalsIgnoreCase(str(card, "activated"))
					? row("valMsg", "This gift card is already activated", "resetCard", "Y")
					: row("valMsg", "", "resetCard", "N");
		});
		// Resets a card. With activated set to N and every credit and debit of its code deleted,
		// its balance sums to 0 and s2154 can activate it again. The sale fields from the last
		// activation stay on the card until then.
		a.put("a1034/s2204", (p, f) -> {
			JsonObject card = store.find("giftCards", "uniqueCode", get(p, "giftCardNo"));
			if (card == null) {
				return row("status", "N");
			}
			card.addProperty("activated", "N");
			removeAll("credits", "giftCardCode", str(card, "uniqueCode"));
			removeAll("debits", "giftCardCode", str(card, "uniqueCode"));
			return row("status", "Y");
		});
		// store credit
		a.put("a1043/s1230", (p, f) -> {
			// Attaching a card to a customer changes only the card. Credits made earlier keep the
			// personId that addCredit copied at the time, so only later credits match this
			// customer in availableCredits.
			JsonObject card = store.find("giftCards", "uniqueCode", get(p, "uniqeCode"));
			if (card != null) {
				card.addProperty("customerId", getInt(p, "customerId"));
			}
			return row("result", yn(card != null));
		});
		a.put("a1043/s2147", (p, f) -> availableCredits(p));
		a.put("a1043/s2152", (p, f) -> creditHistory(get(p, "uniqueCode")));
		// loyalty points
		a.put("a1030/s2037", (p, f) -> redeemable4Order(customerById(getInt(p, "customerId")), getNum(p, "orderTotal")));
		a.put("a1030/s2039", (p, f) -> {
			JsonObject c = customerById(getInt(p, "customerId"));
			// Expiring points are not tracked here, so pointExpiredIn30Days is always 0.
			return row("availablePoints", String.valueOf(num(c, "loyaltyPoints")), "pointExpiredIn30Days", "0",
					"LPFormulaDescription", formula(), "MinRedeemPoint", str(loyaltySetup(), "minRedeemPoint"));
		});
		a.put("a1030/s2077", (p, f) -> row("creditedLoyaltyPoint",
				String.valueOf(earn(customerById(getInt(p, "customerId")), getNum(p, "loyaltyPtAmt"), "Order"))));
		// An unknown mobile becomes a new customer before earning. An empty mobile gives no
		// customer, so earn credits nothing and the reply is still Y.
		a.put("a1060/s2169", (p, f) -> {
			earn(customerByMobile(get(p, "mobile"), true), getNum(p, "orderTotal"), "Order " + get(p, "orderNo"));
			return row("result", "Y");
		});
		// The result is the number of points taken; redeem throws Refused rather than answering 0.
		a.put("a1060/s2170", (p, f) -> row("result", String.valueOf(redeem(p))));
		a.put("a1060/s2030", (p, f) -> {
			JsonObject c = customerByMobile(get(p, "mobile"), false);
			List<JsonObject> txns = new ArrayList<>();
			// Transactions are filtered by personId. An unknown mobile leaves c null, the list
			// empty and the reply null.
			for (JsonObject txn : store.list("loyaltyTxns")) {
				if (c != null && str(txn, "personId").equals(str(c, "personId"))) {
					txns.add(txn);
				}
			}
			return listRow(txns, "txnId", LOYALTY_TXN);
		});
		a.put("a1060/s2039", (p, f) -> row("result", String.valueOf(num(customerByMobile(get(p, "mobile"), false), "loyaltyPoints"))));
		// customers
		a.put("a1060/s2171", (p, f) -> {
			JsonObject c = customerByMobile(get(p, "mobile"), false);
			// A customer without a PIN can never log in this way, because an empty stored PIN is
			// refused before comparing; s2172 gives the customer one first.
			if (c == null || str(c, "pin").isEmpty() || !str(c, "pin").equals(get(p, "pin"))) {
				throw new CloudStubServer.Refused("Invalid mobile number or PIN");
			}
			return row("result", str(c, "personId"));
		});
		a.put("a1060/s2172", (p, f) -> {
			JsonObject c = customerByMobile(get(p, "mobile"), false);
			if (c == null) {
				return row("result", "N");
			}
			// A PIN is made once and then kept, so asking again resends the same PIN. %04d pads it
			// to four digits, e.g. 42 becomes 0042.
			if (str(c, "pin").isEmpty()) {
				c.addProperty("pin", String.format("%04d", random.nextInt(10000)));
			}
			// The SMS is only printed to standard output.
			System.out.println("SMS to " + get(p, "mobile") + ": your PIN is " + str(c, "pin"));
			return row("result", "Y");
		});
		a.put("a1040/s2164", (p, f) -> listRow(store.list("customers"), "personId", PERSON));
		a.put("a1040/s2000", (p, f) -> {
			// Creates the customer when the mobile is unknown. Name, email and source are
			// overwritten with the request's values even when those are empty.
			JsonObject c = customerByMobile(get(p, "mobile"), true);
			c.addProperty("firstName", get(p, "name"));
			c.addProperty("emailId", get(p, "emailId"));
			c.addProperty("userSource", get(p, "userSource"));
			return row("result", "Y");
		});
		a.put("a1008/s2028", (p, f) -> {
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject addr : store.list("delAddresses")) {
				// A positive deliveryAddressId picks that one address; otherwise every address of
				// personId is returned.
				if ((getInt(p, "deliveryAddressId") > 0 && getInt(p, "deliveryAddressId") == num(addr, "delAddressId"))
						|| (getInt(p, "deliveryAddressId") <= 0 && getInt(p, "personId") == num(addr, "personId"))) {
					found.add(addr);
				}
			}
			return listRow(found, "delAddressId", DEL_ADDRESS);
		});
		// keep stores the request's fields as given and answers Y.
		a.put("a1019/s2103", (p, f) -> keep("miscTrackerInfo", p, row("status", "Y")));
		a.put("a1002/s1243", (p, f) -> {
			System.out.println("SMS to " + get(p, "mobileNo") + ": download the app");
			return row("result", "Y");
		});
		// coupons
		a.put("a1023/s1048", (p, f) -> coupons(p));
		a.put("a1023/s1050", (p, f) -> coupons(p));
		a.put("a1023/s2107", (p, f) -> {
			JsonObject c = store.find("coupons", "couponCode", get(p, "couponCode"));
			// A code that exists but is outside its dates or used up answers N, just like an
			// unknown code.
			return c != null && couponValid(c, getLong(p, "currTime")) ? row("status", "Y", "coupon", record(c, COUPON)) : row("status", "N");
		});
		// reviews
		a.put("a1052/s2388", (p, f) -> reviews(p));
		a.put("a1052/s1206", (p, f) -> {
			JsonObject fb = store.find("reviews", "feedbackId", get(p, "feedbackId"));
			if (fb == null) {
				return row("status", "N");
			}
			// each reply is its date, "#FD#" and its text; a review's replies are joined by "`"
			String reply = System.currentTimeMillis() + "#FD#" + get(p, "feedbackReply");
			// Example: reply A at time t1, then reply B at time t2, gives t1#FD#A`t2#FD#B.
			String replies = str(fb, "feedbackReply").isEmpty() ? reply : str(fb, "feedbackReply") + "`" + reply;
			fb.addProperty("feedbackReply", replies);
			// editCount counts the replies added, starting from 0 when the review has none.
			fb.addProperty("editCount", num(fb, "editCount") + 1);
			fb.addProperty("lastModifiedTime", System.currentTimeMillis());
			return row("status", "Y", "replyStr", replies);
		});
		a.put("a1052/s2132", (p, f) -> keep("appFeedback", p, row("status", "Y")));
		// table reservations
		a.put("a1111/s2600", (p, f) -> {
			JsonArray list = new JsonArray();
			long last = 0;
			for (JsonObject r : store.list("reservations")) {
				// Every reservation at or after fromDate is returned, in store order.
				// lastReservationTime is the latest createdTime among them, or 0 when none match.
				if (dbl(r, "reservationTime") >= getLong(p, "fromDate")) {
					list.add(r);
					last = Math.max(last, (long) dbl(r, "createdTime"));
				}
			}
			return json(true, "lastReservationTime", String.valueOf(last), "listReservationData", list.toString());
		});
		a.put("a1111/s2601", (p, f) -> {
			JsonObject r = store.find("reservations", "reservationId", get(p, "reservationId"));
			// An unknown id answers status N with an empty dataMap.
			if (r == null) {
				return json(false);
			}
			// Every field is overwritten from the request, so a missing assignedTableNo becomes 0
			// and a missing comment becomes empty.
			r.addProperty("reservationStatus", get(p, "reservationStatus"));
			r.addProperty("cancelReason", get(p, "cancelComment"));
			r.addProperty("assignedTableNo", getInt(p, "assignedTableNo"));
			r.addProperty("updatedDate", System.currentTimeMillis());
			return json(true);
		});
		a.put("a1111/s2622", (p, f) -> createReservation(p));
		// reports
		a.put("a1034/s2212", (p, f) -> saveSaleSummaries(p));
		a.put("a1034/s2216", (p, f) -> saleSummaries(p));
		a.put("a1091/s2328", (p, f) -> {
			// saleSummaryData must hold a JSON object. The expense is saved as given, under
			// saleSummaryId, and its id is read back from the saved record.
			JsonObject expense = store.save("expenses", "saleSummaryId", JsonParser.parseString(get(p, "saleSummaryData")).getAsJsonObject());
			return json(true, "saleSummaryId", str(expense, "saleSummaryId"));
		});
		a.put("a1091/s2329", (p, f) -> {
			JsonArray list = new JsonArray();
			for (JsonObject e : store.list("expenses")) {
				// Expenses are chosen by startDate only, and both bounds are inclusive.
				if (dbl(e, "startDate") >= getLong(p, "startDate") && dbl(e, "startDate") <= getLong(p, "endDate")) {
					list.add(e);
				}
			}
			return json(true, "listExpense", list.toString());
		});
		a.put("a1034/s2333", (p, f) -> orderHistory(p));
		// orders kept in the cloud, as the sync server forwards them
		a.put("a1034/sync", (p, f) -> syncedOrder(p));
		a.put("a1034/s2619", (p, f) -> {
			// Answers one order by its server orderId, laid out in the places of ORDER.
			JsonObject order = order(p);
			return order == null ? row("status", "N") : row("status", "Y", "orderData", record(order, ORDER));
		});
		// orderLines receives null for an unknown order and then answers null, because objects
		// gives an empty list.
		a.put("a1034/s2113", (p, f) -> orderLines(order(p)));
		a.put("a1034/s2180", (p, f) -> {
			JsonObject order = order(p);
			return order == null ? null : listRow(objects(order, "payments"), "partialPmtUID", PAYMENT);
		});
		a.put("a1034/s2024", (p, f) -> {
			JsonObject order = order(p);
			if (order == null) {
				return row("status", "N");
			}
			// OCL marks the whole order cancelled; its lines keep their status and its totals stay
			// as they were.
			order.addProperty("orderStatus", "OCL");
			order.addProperty("orderCancelComments", get(p, "comments"));
			return row("status", "Y");
		});
		a.put("a1034/s2096", (p, f) -> cancelLine(p));
		a.put("a1034/s2184", (p, f) -> validatePhone(p));
		a.put("a1034/s2183", (p, f) -> {
			StringBuilder sb = new StringBuilder();
			// Each id is looked up on its own, and unknown ids are left out of the reply.
			for (String gid : get(p, "globalOrdUniqueIds").split(",")) {
				JsonObject order = store.find("orders", "globalOrdUniqueId", gid);
				if (order != null) {
					// Entries read id##status##customerId and are joined by ~, with status N for
					// an order never validated; e.g. g1##Y##12~g2##N##.
					sb.append(sb.length() > 0 ? "~" : "").append(gid).append("##").append(str(order, "validationStatus").isEmpty() ? "N"
							: str(order, "validationStatus")).append("##").append(str(order, "customerId"));
				}
			}
			return row("mobNoValStatus", sb.toString());
		});
		a.put("a1034/s2316", (p, f) -> cardPayment(p));
		a.put("a1034/s2330", (p, f) -> {
			JsonObject order = order(p);
			if (order == null) {
				return json(false);
			}
			// Adds the delay in milliseconds: 15 minutes moves expDeliveryTime 900000 ms later. A
			// missing delay adds nothing.
			order.addProperty("expDeliveryTime", (long) dbl(order, "expDeliveryTime") + getLong(p, "delayTimeInMin") * 60000);
			return json(true);
		});
		a.put("a1034/s2524", (p, f) -> {
			JsonObject order = order(p);
			if (order != null) {
				order.addProperty("deliveryDoneBy", get(p, "deliveryDoneBy"));
			}
			return row("status", yn(order != null));
		});
		// The message is built here from displayOrderId and the restaurant's name; nothing is
		// stored.
		a.put("a1034/s2397", (p, f) -> row("status", "Y", "msg", "Thank you for your order #" + get(p, "displayOrderId") + " at "
				+ str(store.restaurant(), "restName") + "."));
		a.put("a1034/s2398", (p, f) -> {
			System.out.println("SMS to " + get(p, "sendToPhNo") + ": order #" + get(p, "displayOrderId"));
			return row("status", "Y");
		});
		// Y only when the order exists and the restaurant has faxSupport set to Y.
		a.put("a1073/s2197", (p, f) -> row("status", yn(order(p) != null && "Y".equalsIgnoreCase(str(store.restaurant(), "faxSupport")))));
		a.put("a1034/s2592", (p, f) -> {
			JsonObject ext = store.find("externalOrders", "extOrderId", get(p, "extOrderId"));
			// When the record has no extOrdDetailList, ext.get gives null and String.valueOf turns
			// it into the text null.
			return ext == null ? json(false) : json(true, "extOrdDetailList", String.valueOf(ext.get("extOrdDetailList")));
		});
		// delivery requests
		a.put("a1103/s2565", (p, f) -> createDeliveryRequest(p));
		// The zip code counts as served when any delAddrConfigs record has it.
		a.put("a1103/s2562", (p, f) -> row("status", yn(store.find("delAddrConfigs", "zipCode", get(p, "zipCode")) != null)));
		a.put("a1103/s2572", (p, f) -> listRow(store.list("deliveryRequests"), "deliveryReqId", DELIVERY_REQUEST));
		a.put("a1103/s2564", (p, f) -> {
			// Sends only the dasher, status and tracking fields kept on the request, under this
			// JSON's snake_case names. An unknown deliveryId answers null.
			JsonObject dr = store.find("deliveryRequests", "deliveryId", get(p, "deliveryId"));
			if (dr == null) {
				return null;
			}
			JsonObject details = new JsonObject();
			JsonObject dasher = new JsonObject();
			dasher.addProperty("first_name", str(dr, "dasherFirstName"));
			dasher.addProperty("last_name", str(dr, "dasherLastName"));
			dasher.addProperty("phone_number", str(dr, "dasherPhoneNo"));
			details.add("dasher", dasher);
			details.addProperty("dasher_status", str(dr, "dasherStatus"));
			details.addProperty("status", str(dr, "deliveryStatus"));
			details.addProperty("delivery_tracking_url", str(dr, "trackingUrl"));
			return row("jsonDelDetails", details.toString());
		});
		a.put("a1103/s2561", (p, f) -> {
			JsonObject dr = store.find("deliveryRequests", "deliveryId", get(p, "deliveryId"));
			if (dr != null) {
				// Cancelling keeps the request and marks both its deliveryStatus and its
				// delRequestStatus.
				dr.addProperty("deliveryStatus", "cancelled");
				dr.addProperty("delRequestStatus", "C");
			}
			return row("status", yn(dr != null));
		});
		// files
		a.put("a1011/s2591", (p, f) -> keepFile(p, f, null));
		a.put("a1011/s2588", (p, f) -> keepFile(p, f, null));
		a.put("a1011/s003", (p, f) -> keepFile(p, f, "summaryFiles"));
		a.put("a1011/s005", (p, f) -> {
			// The bytes are removed by fileName and the record by fileId, each on its own. The
			// status reflects only the record.
			store.files.remove(get(p, "fileName"));
			return row("status", yn(store.delete("summaryFiles", "fileId", get(p, "fileId"))));
		});
		// card reader
		a.put("a1032/s2519", (p, f) -> row("status", "Y", "connToken", "pst_stub_" + Long.toHexString(random.nextLong())));
		a.put("a1032/s2520", (p, f) -> keep("captures", p, row("status", "Y")));
		a.put("a1032/s2529", (p, f) -> {
			// Each request makes a new OTP for the payment intent, replacing any earlier one.
			// store.otpSent is also handed the mobile number and the OTP.
			String otp = String.format("%04d", random.nextInt(10000));
			refundOtps.put(get(p, "pmtIntentId"), otp);
			System.out.println("Refund OTP for " + get(p, "mobileNo") + ": " + otp);
			store.otpSent(get(p, "mobileNo"), otp);
			return row("status", "Y");
		});
		a.put("a1032/s2530", (p, f) -> refund(p));
	}

	// --- gift cards and credit ---

	private double balance(JsonObject card) {
		// The balance is every credit of the card's code less what has been debited from it. E.g.
		// credits of 50 (with 20 debited) and 25 give 55.
		double sum = 0;
		for (JsonObject c : store.list("credits")) {
			if (str(card, "uniqueCode").equals(str(c, "giftCardCode"))) {
				sum += dbl(c, "amount") - dbl(c, "debitAmount");
			}
		}
		return sum;
	}

	private boolean activateGiftCard(Map<String, String> p) {
		JsonObject card = store.find("giftCards", "uniqueCode", get(p, "gcCode"));
		// Activation needs a known card that is not yet activated; otherwise nothing changes.
		if (card == null || "Y".equalsIgnoreCase(str(card, "activated"))) {
			return false;
		}
		// A positive customAmount overrides the card's face value; 0 or a missing value falls back
		// to cardValue.
		double amount = getNum(p, "customAmount") > 0 ? getNum(p, "customAmount") : dbl(card, "cardValue");
		long now = System.currentTimeMillis();
		card.addProperty("activated", "Y");
		// The sale fields are set before addCredit, because it copies the new giftCardSaleId and
		// the card's customerId into the credit.
		card.addProperty("giftCardSaleId", store.newId());
		card.addProperty("buyerName", get(p, "custName"));
		card.addProperty("createdTime", now);
		card.addProperty("totalBill", amount);
		card.addProperty("comments", get(p, "comments"));
		card.addProperty("paymentSettlementTypeDesc", get(p, "pmtMode"));
		card.addProperty("activatedByUserName", get(p, "objectType") + " " + get(p, "objectId"));
		card.addProperty("lattitude", get(p, "lat"));
		card.addProperty("longitude", get(p, "lng"));
		card.addProperty("userExtraInfo", get(p, "extraInfo"));
		addCredit(card, amount, "Gift card activated");
		return true;
	}

	private void addCredit(JsonObject card, double amount, String comments) {
		// Each credit starts with nothing debited. spendGiftCard raises debitAmount as the credit
		// is used, and balance sums amount less debitAmount.
		JsonObject credit = new JsonObject();
		credit.addProperty("restaurantId", str(card, "restaurantId"));
		credit.addProperty("amount", amount);
		credit.addProperty("debitAmount", 0);
		credit.addProperty("creditComments", comments);
		credit.addProperty("createdTime", System.currentTimeMillis());
		credit.addProperty("creditType", "GC");
		credit.addProperty("creditObjectId", num(card, "giftCardSaleId"));
		credit.addProperty("giftCardCode", str(card, "uniqueCode"));
		credit.addProperty("personId", num(card, "customerId"));
		store.save("credits", "creditId", credit);
	}

	/** Takes the amount from the card's credits, oldest first, as debits; refused when the balance is short. */
	private Object spendGiftCard(String code, double amount, String comments) {
		JsonObject card = store.find("giftCards", "uniqueCode", code);
		if (card == null || !"Y".equalsIgnoreCase(str(card, "activated"))) {
			return row("status", "N", "availableCredit", "0");
		}
		// The 0.005 margin lets a balance that rounds to the amount cover it; e.g. a balance of
		// 9.996 pays 10.00. Zero or negative amounts are refused.
		if (amount <= 0 || balance(card) + 0.005 < amount) {
			return row("status", "N", "availableCredit", money(balance(card)));
		}
		double left = amount;
		// Credits are used in the order store.list gives them. E.g. free amounts of 30 and 50
		// paying 40 take 30 from the first and 10 from the second, with one debit written per
		// credit touched.
		for (JsonObject credit : store.list("credits")) {
			double free = dbl(credit, "amount") - dbl(credit, "debitAmount");
			// Once left reaches 0, the loop only skips the remaining credits.
			if (left <= 0 || free <= 0 || !code.equals(str(credit, "giftCardCode"))) {
				continue;
			}
			double use = Math.min(free, left);
			credit.addProperty("debitAmount", dbl(credit, "debitAmount") + use);
			JsonObject debit = new JsonObject();
			debit.addProperty("restaurantId", str(card, "restaurantId"));
			debit.addProperty("amount", use);
			debit.addProperty("debitComments", comments);
			debit.addProperty("createdTime", System.currentTimeMillis());
			debit.addProperty("linkedCreditId", num(credit, "creditId"));
			debit.addProperty("giftCardCode", code);
			store.save("debits", "debitId", debit);
			left -= use;
		}
		return row("status", "Y", "availableCredit", money(balance(card)));
	}

	private Object rechargeGiftCard(Map<String, String> p) {
		JsonObject card = store.find("giftCards", "uniqueCode", get(p, "uniqeCode"));
		// Refused for an unknown or inactive card or a non-positive rechargeAmt. The reply still
		// carries the balance when the card exists.
		if (card == null || !"Y".equalsIgnoreCase(str(card, "activated")) || getNum(p, "rechargeAmt") <= 0) {
			return row("status", "N", "availableCredit", card == null ? "0" : money(balance(card)));
		}
		// The credit is for rechargeAmt; saleAmt and the card's last four digits go only into its
		// comment.
		addCredit(card, getNum(p, "rechargeAmt"), "Recharged, paid " + get(p, "saleAmt") + " by card " + last4(get(p, "cardNumber")));
		return row("status", "Y", "availableCredit", money(balance(card)));
	}

	/** a1043/s2147: the customer's and the card's unused credits, one column each, and their total. */
	private Object availableCredits(Map<String, String> p) {
		Map<String, String> reply = new LinkedHashMap<>();
		double total = 0;
		for (JsonObject credit : store.list("credits")) {
			double free = dbl(credit, "amount") - dbl(credit, "debitAmount");
			// A credit counts when its personId matches a positive personId, or when its
			// giftCardCode matches a non-empty gcCode. Fully used credits are left out of both the
			// columns and the total.
			boolean mine = (getInt(p, "personId") > 0 && getInt(p, "personId") == num(credit, "personId"))
					|| (!get(p, "gcCode").isEmpty() && get(p, "gcCode").equals(str(credit, "giftCardCode")));
			if (mine && free > 0) {
				reply.put(str(credit, "creditId"), record(credit, CREDIT));
				total += free;
			}
		}
		reply.put("availableCredit", money(total));
		// attachGiftCard is always answered N, with no error.
		reply.put("attachGiftCard", "N");
		reply.put("attachGiftCardError", "");
		return reply;
	}

	private Object creditHistory(String code) {
		JsonObject card = store.find("giftCards", "uniqueCode", code);
		// An unknown code answers null. A card reset by s2204 still answers, with no credits, no
		// debits and no sale data.
		if (card == null) {
			return null;
		}
		List<JsonObject> credits = new ArrayList<>();
		for (JsonObject c : store.list("credits")) {
			if (code.equals(str(c, "giftCardCode"))) {
				credits.add(c);
			}
		}
		List<JsonObject> debits = new ArrayList<>();
		for (JsonObject d : store.list("debits")) {
			if (code.equals(str(d, "giftCardCode"))) {
				debits.add(d);
			}
		}
		// join lays the credits and debits out with the CREDIT and DEBIT field lists. Sale data is
		// sent only for an activated card.
		return row("availableCredit", money(balance(card)), "allCredits", join(credits, CREDIT), "allDebits", join(debits, DEBIT),
				"giftCardSaleData", "Y".equalsIgnoreCase(str(card, "activated")) ? record(card, GC_SALE) : "");
	}

	// --- customers and loyalty ---

	private JsonObject customerById(int personId) {
		return store.find("customers", "personId", String.valueOf(personId));
	}

	private JsonObject customerByMobile(String mobile, boolean create) {
		JsonObject c = store.find("customers", "phoneNumber", mobile);
		// A new customer is made only when create is true and the mobile is not empty, starting at
		// 0 points and saved under personId.
		if (c == null && create && !mobile.isEmpty()) {
			c = new JsonObject();
			c.addProperty("phoneNumber", mobile);
			c.addProperty("loyaltyPoints", 0);
			c = store.save("customers", "personId", c);
		}
		return c;
	}

	private JsonObject loyaltySetup() {
		List<JsonObject> setup = store.list("loyaltySetup");
		// Only the first loyaltySetup record is used; with none, an empty object is returned.
		return setup.isEmpty() ? new JsonObject() : setup.get(0);
	}

	private String formula() {
		JsonObject s = loyaltySetup();
		return "Earn " + str(s, "noOfPoint") + " points for every " + str(s, "amountForPoint") + " spent; each point is worth "
				+ str(s, "amountPerRedeemedPoint") + " when redeemed";
	}

	/** Credits the points an amount spent earns; returns them. */
	private int earn(JsonObject customer, double amount, String message) {
		JsonObject s = loyaltySetup();
		// No customer, or no positive amountForPoint, earns nothing and writes no transaction.
		if (customer == null || dbl(s, "amountForPoint") <= 0) {
			return 0;
		}
		// Points come in whole steps: the cast applies to the floor before the multiply. With
		// amountForPoint 10 and noOfPoint 2, spending 57 gives floor(5.7) = 5 steps, so 10 points.
		int points = (int) Math.floor(amount / dbl(s, "amountForPoint")) * num(s, "noOfPoint");
		customer.addProperty("loyaltyPoints", num(customer, "loyaltyPoints") + points);
		addLoyaltyTxn(customer, points, "C", message);
		return points;
	}

	private void addLoyaltyTxn(JsonObject customer, int points, String type, String message) {
		// Each change of points is logged with status A: type C when points are earned, D when
		// they are redeemed.
		JsonObject txn = new JsonObject();
		txn.addProperty("personId", num(customer, "personId"));
		txn.addProperty("loyaltyPoints", points);
		txn.addProperty("createdDate", System.currentTimeMillis());
		txn.addProperty("type", type);
		txn.addProperty("message", message);
		txn.addProperty("status", "A");
		store.save("loyaltyTxns", "txnId", txn);
	}

	private Object redeemable4Order(JsonObject customer, double orderTotal) {
		JsonObject s = loyaltySetup();
		int available = num(customer, "loyaltyPoints");
		double pointValue = dbl(s, "amountPerRedeemedPoint");
		Map<String, String> reply = row("availablePoints", String.valueOf(available), "MinRedeemPoint", str(s, "minRedeemPoint"),
				"amountForPoint", str(s, "amountForPoint"), "noOfPoint", str(s, "noOfPoint"), "maxRedeemAmount", str(s, "maxRedeemAmount"),
				"LPFormulaDescription", formula());
		// Too few points, no customer or no point value answers zero points, with the minimum
		// given in errorMessage.
		if (customer == null || pointValue <= 0 || available < num(s, "minRedeemPoint")) {
			reply.put("errorMessage", "At least " + str(s, "minRedeemPoint") + " points are needed to redeem");
			reply.put("redemablePoints", "0");
			reply.put("redemableDiscount", "0");
			return reply;
		}
		// The discount is capped by the order total, and also by maxRedeemAmount when that is
		// positive. E.g. 300 points worth 0.10 each on a 25.00 order with a 20.00 cap give
		// floor(20 / 0.10) = 200 points, for 20.00.
		double maxAmount = Math.min(orderTotal, dbl(s, "maxRedeemAmount") > 0 ? dbl(s, "maxRedeemAmount") : orderTotal);
		int points = (int) Math.min(available, Math.floor(maxAmount / pointValue));
		reply.put("successMessage", points + " points can be redeemed for " + money(points * pointValue));
		reply.put("redemablePoints", String.valueOf(points));
		reply.put("redemableDiscount", money(points * pointValue));
		return reply;
	}

	private int redeem(Map<String, String> p) throws CloudStubServer.Refused {
		JsonObject c = customerByMobile(get(p, "mobile"), false);
		// The same mobile and PIN check as s2171.
		if (c == null || str(c, "pin").isEmpty() || !str(c, "pin").equals(get(p, "pin"))) {
			throw new CloudStubServer.Refused("Invalid mobile number or PIN");
		}
		int points = getInt(p, "redeemPoints");
		// Asking for 0 points, or for more than the balance, is refused rather than capped.
		if (points <= 0 || points > num(c, "loyaltyPoints")) {
			throw new CloudStubServer.Refused("Not enough loyalty points");
		}
		c.addProperty("loyaltyPoints", num(c, "loyaltyPoints") - points);
		addLoyaltyTxn(c, points, "D", "Redeemed at the POS");
		return points;
	}

	private Object coupons(Map<String, String> p) {
		// When couponIds are given, those coupons are returned whether valid or not; when none are
		// given, every coupon valid at validateTime is returned.
		List<String> ids = Arrays.asList(get(p, "couponIds").split(","));
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject c : store.list("coupons")) {
			if (get(p, "couponIds").isEmpty() ? couponValid(c, getLong(p, "validateTime")) : ids.contains(str(c, "couponId"))) {
				found.add(c);
			}
		}
		return listRow(found, "couponId", COUPON);
	}

	private static boolean couponValid(JsonObject c, long at) {
		// A coupon is valid from startDate. An endDate of 0 or less means no end, and a
		// totalAllowedNoOfUsage of 0 or less means unlimited use; otherwise some remainningUsage
		// must be left.
		return dbl(c, "startDate") <= at && (dbl(c, "endDate") <= 0 || at <= dbl(c, "endDate"))
				&& (num(c, "totalAllowedNoOfUsage") <= 0 || num(c, "remainningUsage") > 0);
	}

	private Object reviews(Map<String, String> p) {
		List<String> ratings = Arrays.asList(get(p, "ratingNo").split(","));
		// An empty filter, or a rating of 0 in the list, selects all reviews. Ratings are compared
		// as whole numbers, so 4.5 counts as 4.
		boolean all = get(p, "ratingNo").isEmpty() || ratings.contains("0");
		List<JsonObject> matching = new ArrayList<>();
		for (JsonObject fb : store.list("reviews")) {
			if (all || ratings.contains(String.valueOf((int) dbl(fb, "rating")))) {
				matching.add(fb);
			}
		}
		// Newest first, by createdTime.
		matching.sort((x, y) -> Double.compare(dbl(y, "createdTime"), dbl(x, "createdTime")));
		int size = getInt(p, "pageSize") > 0 ? getInt(p, "pageSize") : 20;
		// Pages count from 1, and 0 or less reads as page 1; e.g. pageNo 2 with pageSize 20 gives
		// matches 20 to 39. A page past the end gives only status Y.
		int from = Math.max(0, getInt(p, "pageNo") - 1) * size;
		Map<String, String> reply = row("status", "Y");
		for (JsonObject fb : matching.subList(Math.min(from, matching.size()), Math.min(from + size, matching.size()))) {
			reply.put(str(fb, "feedbackId"), record(fb, FEEDBACK));
		}
		return reply;
	}

	private Object createReservation(Map<String, String> p) {
		JsonObject r = new JsonObject();
		long now = System.currentTimeMillis();
		r.addProperty("restaurantId", num(store.restaurant(), "restaurantId"));
		r.addProperty("reservationTime", getLong(p, "custSelectedDate"));
		r.addProperty("noOfGuest", getInt(p, "noOfGuest"));
		r.addProperty("name", get(p, "custName"));
		r.addProperty("phone", get(p, "custPhone"));
		r.addProperty("emailId", get(p, "custEmail"));
		r.addProperty("customerComment", get(p, "customerComment"));
		r.addProperty("commonUserId", get(p, "loggedInUserId"));
		// made at the POS, so accepted ("RA"), the status the app gives it (CreateTableReservationActivity)
		r.addProperty("reservationStatus", "RA");
		r.addProperty("createdTime", now);
		r.addProperty("createdDate", now);
		r.addProperty("updatedDate", now);
		store.save("reservations", "reservationId", r);
		// reservationNumber is set after the save because it is built from the reservationId read
		// back from the record.
		r.addProperty("reservationNumber", "R" + str(r, "reservationId"));
		JsonObject reply = json(true);
		// Only the new id goes back, as a number in dataMap.
		reply.getAsJsonObject("dataMap").addProperty("reservationId", num(r, "reservationId"));
		return reply;
	}

	// --- reports ---

	private Object saveSaleSummaries(Map<String, String> p) {
		StringBuilder ids = new StringBuilder();
		// Entries are separated by ~~ and their fields by ##, which become ~ before parse.
		// saleSummaries writes them back the same way.
		for (String entry : get(p, "saleEntries").split("~~")) {
			if (entry.isEmpty()) {
				continue;
			}
			JsonObject summary = parse(entry.replace("##", "~"), SALE_SUMMARY);
			summary.addProperty("orderManagerId", get(p, "orderManagerId"));
			store.save("saleSummaries", "saleSummaryId", summary);
			// respSalesIds lists the saved ids, comma separated, in the order of the entries.
			ids.append(ids.length() > 0 ? "," : "").append(str(summary, "saleSummaryId"));
		}
		return row("status", "Y", "respSalesIds", ids.toString());
	}

	private Object saleSummaries(Map<String, String> p) {
		StringBuilder entries = new StringBuilder();
		List<String> ids = new ArrayList<>();
		for (JsonObject s : store.list("saleSummaries")) {
			// Summaries are chosen by startDate, with both bounds inclusive. Files are sent only
			// for the summaries chosen.
			if (dbl(s, "startDate") >= getLong(p, "startDate") && dbl(s, "startDate") <= getLong(p, "endDate")) {
				entries.append(entries.length() > 0 ? "~~" : "").append(record(s, SALE_SUMMARY).replace("~", "##"));
				ids.add(str(s, "saleSummaryId"));
			}
		}
		StringBuilder files = new StringBuilder();
		for (JsonObject file : store.list("summaryFiles")) {
			if (ids.contains(str(file, "objectId"))) {
				files.append(files.length() > 0 ? "~~" : "").append(record(file, SUMMARY_FILE).replace("~", "##"));
			}
		}
		return row("status", "Y", "saleSumEntries", entries.toString(), "sumFileList", files.toString());
	}

	private Object orderHistory(Map<String, String> p) {
		String q = get(p, "searchQuery");
		Map<String, String> reply = row("customerPageUrl", "");
		for (JsonObject order : store.list("orders")) {
			// An empty query matches every order. Otherwise the phone and display id must match
			// exactly, or the name must contain the query, ignoring case.
			boolean match = q.isEmpty() || q.equals(str(order, "phoneNumber")) || q.equals(str(order, "displayOrderId"))
					|| str(order, "customerName").toLowerCase().contains(q.toLowerCase());
			// A startDate of 0 or less skips the date check.
			boolean inDates = getLong(p, "startDate") <= 0
					|| (dbl(order, "orderTime") >= getLong(p, "startDate") && dbl(order, "orderTime") <= getLong(p, "endDate"));
			if (match && inDates) {
				reply.put(str(order, "orderId"), record(order, ORDER));
				// customerPageUrl comes from the first matching order that has a customerId, and
				// stays blank when none has one.
				if (reply.get("customerPageUrl").isEmpty() && !str(order, "customerId").isEmpty()) {
					reply.put("customerPageUrl", str(store.restaurant(), "serverUrl") + "hmpg/default/Customer.jsp?id=" + str(order, "customerId"));
				}
			}
		}
		return reply;
	}

	// --- orders ---

	private JsonObject order(Map<String, String> p) {
		return store.find("orders", "orderId", get(p, "orderId"));
	}

	static List<JsonObject> objects(JsonObject parent, String field) {
		List<JsonObject> list = new ArrayList<>();
		// A null parent, a missing field or a non-array value gives an empty list. Each element of
		// an array must be an object.
		if (parent != null && parent.has(field) && parent.get(field).isJsonArray()) {
			for (JsonElement e : parent.getAsJsonArray(field)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** A form field that holds an object as JSON text (how the sync server forwards them), or null. */
	private static JsonObject embedded(Map<String, String> p, String name) {
		// Blank text gives null, as does JSON that is not an object. Text that does not parse
		// makes JsonParser throw.
		JsonElement e = get(p, name).isEmpty() ? null : JsonParser.parseString(get(p, name));
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	/**
	 * An order message the sync server forwards (new order, items, payments, status changes): kept
	 * with the order of its ordUID, which gets a server id when it is new. Answers that id and the
	 * server ids of the order's lines.
	 */
	private Object syncedOrder(Map<String, String> p) {
		// Orders are found by the app's ordUID. A new one is stored through putOrder before any
		// field is copied in.
		JsonObject order = store.find("orders", "ordUID", get(p, "ordUID"));
		if (order == null) {
			order = new JsonObject();
			order.addProperty("ordUID", get(p, "ordUID"));
			store.putOrder(order);
		}
		JsonObject data = embedded(p, "orderData");
		if (data != null) {
			// Lines sent inside orderData are first upserted into the order's own lines array.
			// listOrderDetails is then dropped, so the copy below does not keep a second list
			// under that name.
			for (JsonObject line : objects(data, "listOrderDetails")) {
				putLine(order, line, null);
			}
			data.remove("listOrderDetails");
			// the server's id stays
			data.remove("orderId");
			// Every other field replaces the stored one, so an empty value sent by the app
			// overwrites a known one.
			for (Map.Entry<String, JsonElement> e : data.entrySet()) {
				order.add(e.getKey(), e.getValue());
			}
		}
		JsonObject added = embedded(p, "add2OrderResponse");
		// A line may come wrapped in add2OrderResponse or on its own; optionMap supplies its
		// options when it has none.
		putLine(order, added != null ? added.getAsJsonObject("orderDetailData") : embedded(p, "orderDetailData"), embedded(p, "optionMap"));
		// Payments and refunds go into the same payments array; putPayment does nothing for a
		// field that is absent.
		putPayment(order, embedded(p, "partialPaymentData"));
		putPayment(order, embedded(p, "partialPayment4Refund"));
		// _subAction names the app's call being forwarded. Any other value changes only the data
		// above.
		switch (get(p, "_subAction")) {
			case "s2024":
				order.addProperty("orderStatus", "OCL");
				order.addProperty("orderCancelComments", get(p, "orderCancelComments"));
				break;
			case "s2076":
				// s2076 closes the order (OD) at the closeTime sent.
				order.addProperty("orderStatus", "OD");
				order.addProperty("orderClosedTime", getLong(p, "closeTime"));
				break;
			case "s2005":
			case "s6013":
			case "s6050":
				order.addProperty("orderStatus", get(p, "orderStatus"));
				order.addProperty("orderCancelComments", get(p, "cancelComments"));
				break;
			case "s1198":
				for (JsonObject line : objects(order, "lines")) {
					// Changes the status of the line whose ordDetailUID is oddUID. A status of OC
					// then leaves that line out of the totals below.
					if (get(p, "oddUID").equals(str(line, "ordDetailUID"))) {
						line.addProperty("orderDetailStatus", get(p, "status"));
						line.addProperty("cancelNotes", get(p, "cancelNote"));
					}
				}
				break;
			default:
				break;
		}
		// Totals are recomputed last, after every line change in this message.
		total(order);
		JsonObject lineIds = new JsonObject();
		for (JsonObject line : objects(order, "lines")) {
			// The reply maps each line's ordDetailUID to its server id, e.g. {"u1":101}, so the
			// app learns the ids putLine gave.
			lineIds.addProperty(str(line, "ordDetailUID"), num(line, "orderDetailId"));
		}
		return json(true, "orderId", str(order, "orderId"), "orderDetailIds", lineIds.toString());
	}

	/**
	 * The order's subtotal and tax from the lines it holds, once it holds any: the app sends an
	 * order's totals only with the new order (0 before its items), then its items one by one. A line
	 * counts at its price and its options' prices; its tax is at its item's own rate, the
	 * restaurant's when the item has none, none when the item is not taxable (a custom line: when
	 * marked taxable, at the restaurant's); cancelled lines count for neither.
	 */
	private void total(JsonObject order) {
		List<JsonObject> lines = objects(order, "lines");
		// With no lines yet, the totals the app sent stay.
		if (lines.isEmpty()) {
			return;
		}
		double items = 0;
		double tax = 0;
		for (JsonObject line : lines) {
			// OC marks a cancelled line.
			if ("OC".equals(str(line, "orderDetailStatus"))) {
				continue;
			}
			double each = dbl(line, "price");
			for (JsonObject option : objects(line, "listOptions")) {
				each += dbl(option, "price");
			}
			// E.g. a price of 10.00 with one 1.50 option and a quantity of 2 counts 23.00; at a
			// rate of 8 its tax is 1.84.
			double amount = each * dbl(line, "menuQuantity");
			JsonObject item = store.find("menuItems", "menuId", str(line, "menuId"));
			// A menu line is taxable unless its item is found and marked N, so an unknown item
			// counts as taxable. A custom line (menuId 0 or less) is taxable only when
			// taxableCustomMenu is Y.
			boolean taxable = num(line, "menuId") > 0 ? item == null || !"N".equalsIgnoreCase(str(item, "taxable"))
					: "Y".equalsIgnoreCase(str(line, "taxableCustomMenu"));
			// The rate is a percent, and an unknown item uses the restaurant's tax.
			double rate = item != null && dbl(item, "menuTax") > 0 ? dbl(item, "menuTax") : dbl(store.restaurant(), "tax");
			items += amount;
			tax += taxable ? amount * rate / 100 : 0;
		}
		// These replace whatever totals the app sent, so totalAmount holds the subtotal before
		// tax.
		order.addProperty("totalAmount", items);
		order.addProperty("taxAmount", tax);
	}

	/** Keeps an order line (OrderDetailData), its options taken from optionMap when it has none; a new line gets a server id. */
	private void putLine(JsonObject order, JsonObject line, JsonObject optionMap) {
		if (line == null) {
			return;
		}
		// Every array value of optionMap is appended into one list; other values are skipped.
		if (objects(line, "listOptions").isEmpty() && optionMap != null) {
			JsonArray options = new JsonArray();
			for (Map.Entry<String, JsonElement> e : optionMap.entrySet()) {
				if (e.getValue().isJsonArray()) {
					options.addAll(e.getValue().getAsJsonArray());
				}
			}
			line.add("listOptions", options);
		}
		// A zero or negative id is removed, so that merging into a stored line does not overwrite
		// the server id given earlier.
		if (num(line, "orderDetailId") <= 0) {
			line.remove("orderDetailId");
		}
		JsonObject stored = upsert(order, "lines", line, "ordDetailUID");
		// Each line keeps the first server id it gets, and a positive id the app sends is kept as
		// it is.
		if (num(stored, "orderDetailId") <= 0) {
			stored.addProperty("orderDetailId", store.newId());
		}
	}

	/** Keeps a payment (PartialPaymentData) with the order; one charged here (s2316) is matched by its charge id. */
	private static void putPayment(JsonObject order, JsonObject pmt) {
		if (pmt != null) {
			// orderID is set from the server order, overriding what the app sent.
			pmt.addProperty("orderID", num(order, "orderId"));
			// A payment is matched on either key, so one made here by s2316 is merged with its
			// forwarded copy through the charge id.
			upsert(order, "payments", pmt, "partialPmtUID", "paymentChargeId");
		}
	}

	/** Merges rec into the element of the parent's array that shares a non-blank key with it, or adds it. Returns the kept one. */
	private static JsonObject upsert(JsonObject parent, String array, JsonObject rec, String... keys) {
		// The array is created on first use.
		if (!parent.has(array)) {
			parent.add(array, new JsonArray());
		}
		for (JsonObject stored : objects(parent, array)) {
			for (String key : keys) {
				// A blank key never matches, so a record whose keys are all blank is always added.
				// The first stored element sharing any key wins: rec's fields overwrite its own,
				// and the fields rec lacks stay.
				if (!str(rec, key).isEmpty() && str(rec, key).equals(str(stored, key))) {
					for (Map.Entry<String, JsonElement> e : rec.entrySet()) {
						stored.add(e.getKey(), e.getValue());
					}
					return stored;
				}
			}
		}
		parent.getAsJsonArray(array).add(rec);
		return rec;
	}

	/** a1034/s2113: the order's lines as parallel "~" columns. */
	private Object orderLines(JsonObject order) {
		List<JsonObject> lines = objects(order, "lines");
		// An unknown order, or one without lines, answers null.
		if (lines.isEmpty()) {
			return null;
		}
		Map<String, String> reply = new LinkedHashMap<>();
		for (String[] col : LINE_COLUMNS) {
			StringBuilder sb = new StringBuilder();
			for (JsonObject line : lines) {
				// A separator goes before every line but the first, even after empty values, so
				// three lines with values "", "" and "x" give ~~x.
				String v = str(line, col[1]);
				// the app splits on "~" and reads each place, so a label may not be left empty
				sb.append(sb.length() > 0 || lines.indexOf(line) > 0 ? "~" : "").append(v.isEmpty() && "priceLabel".equals(col[1]) ? " " : v);
			}
			reply.put(col[0], sb.toString());
		}
		StringBuilder objs = new StringBuilder();
		StringBuilder opts = new StringBuilder();
		for (JsonObject line : lines) {
			// objIdObjType gives each line's object id and type as id##type, joined by ~.
			objs.append(objs.length() > 0 ? "~" : "").append(str(line, "ordDetailObjectId")).append("##").append(str(line, "ordDetailObjectType"));
			StringBuilder lineOpts = new StringBuilder();
			for (JsonObject o : objects(line, "listOptions")) {
				// A line's options are joined by #, with each option's own ~ turned into _. A line
				// without options gives the text null.
				lineOpts.append(lineOpts.length() > 0 ? "#" : "").append(record(o,
						"menuOptionId,menuOption,price,optionDesc,ordDetailOptUID,createdTime").replace("~", "_"));
			}
			opts.append(opts.length() > 0 ? "~" : "").append(lineOpts.length() == 0 ? "null" : lineOpts);
		}
		reply.put("objIdObjType", objs.toString());
		reply.put("menuOptions", opts.toString());
		return reply;
	}

	private Object cancelLine(Map<String, String> p) {
		JsonObject order = order(p);
		// An unknown order or line answers N and changes nothing.
		for (JsonObject line : objects(order, "lines")) {
			if (get(p, "orderDetailId").equals(str(line, "orderDetailId"))) {
				line.addProperty("orderDetailStatus", "OC");
				// The order's totals are taken from the request as sent, not recomputed the way
				// total does.
				order.addProperty("totalAmount", getNum(p, "totalAmt"));
				order.addProperty("taxAmount", getNum(p, "taxAmt"));
				order.addProperty("cgstAmount", getNum(p, "cgstAmount"));
				order.addProperty("sgstAmount", getNum(p, "sgstAmount"));
				order.addProperty("serviceTaxAmount", getNum(p, "serviceTaxAmount"));
				return row("status", "Y");
			}
		}
		return row("status", "N");
	}

	/** a1034/s2184: the phone number becomes the order's customer (a new one if unknown). */
	private Object validatePhone(Map<String, String> p) {
		// An empty phoneNo gives no customer, so the answer is N.
		JsonObject c = customerByMobile(get(p, "phoneNo"), true);
		if (c == null) {
			return row("status", "N");
		}
		// Name and email are filled in only when the customer has none.
		if (str(c, "firstName").isEmpty()) {
			c.addProperty("firstName", get(p, "customerName"));
		}
		if (str(c, "emailId").isEmpty()) {
			c.addProperty("emailId", get(p, "emailId"));
		}
		// The order is matched by globalOrdUniqueId, not orderId. An unknown one still answers Y
		// with the customer.
		JsonObject order = store.find("orders", "globalOrdUniqueId", get(p, "globalOrdUniqueId"));
		if (order != null) {
			order.addProperty("validationStatus", "Y");
			order.addProperty("customerId", num(c, "personId"));
			order.addProperty("phoneNumber", get(p, "phoneNo"));
		}
		return row("status", "Y", "customerName", str(c, "firstName"), "custEmail", str(c, "emailId"), "personId", str(c, "personId"),
				"availablePoints", String.valueOf(num(c, "loyaltyPoints")), "totalPointsRedemedToday", "0");
	}

	/** a1034/s2316: a card payment on a cloud order, kept among its payments. */
	private Object cardPayment(Map<String, String> p) {
		JsonObject order = order(p);
		// && binds tighter than ||, so the payment is refused for an unknown order, a non-positive
		// amount, or a card number under four characters with no token.
		if (order == null || getNum(p, "paymentAmount") <= 0 || get(p, "cardNumber").length() < 4 && get(p, "token").isEmpty()) {
			return json(false);
		}
		// The charge id is made here and no card is charged.
		String chargeId = "ch_stub_" + store.newId();
		JsonObject pmt = new JsonObject();
		pmt.addProperty("orderID", num(order, "orderId"));
		pmt.addProperty("paymentSettlement", "CC");
		pmt.addProperty("amount", getNum(p, "paymentAmount"));
		pmt.addProperty("amountPaid", getNum(p, "paymentAmount"));
		pmt.addProperty("cardNoWithLast4Digit", last4(get(p, "cardNumber")));
		pmt.addProperty("cardType", get(p, "cardType"));
		pmt.addProperty("paymentChargeId", chargeId);
		pmt.addProperty("partialPmtUID", "p" + store.newId());
		pmt.addProperty("ordUID", str(order, "ordUID"));
		pmt.addProperty("createdTime", getLong(p, "currTime"));
		if (!order.has("payments")) {
			order.add("payments", new JsonArray());
		}
		// Added directly rather than through upsert; a forwarded copy with this paymentChargeId is
		// later merged into it by putPayment.
		order.getAsJsonArray("payments").add(pmt);
		return json(true, "paymentTransId", chargeId);
	}

	private Object refund(Map<String, String> p) throws CloudStubServer.Refused {
		String otp = refundOtps.get(get(p, "pmtIntentId"));
		// The OTP is checked only when valOtp is Y, and then it must be the last one s2529 sent
		// for this payment intent.
		if ("Y".equalsIgnoreCase(get(p, "valOtp")) && (otp == null || !otp.equals(get(p, "refundOtp")))) {
			throw new CloudStubServer.Refused("The OTP does not match");
		}
		// The stored OTP is dropped once the check passes or is skipped, so each one works once.
		refundOtps.remove(get(p, "pmtIntentId"));
		JsonObject paid = null;
		for (JsonObject order : store.list("orders")) {
			for (JsonObject pmt : objects(order, "payments")) {
				// The last payment with this paymentIntentId, across all orders, is the one
				// copied.
				if (get(p, "pmtIntentId").equals(str(pmt, "paymentIntentId"))) {
					paid = pmt;
				}
			}
		}
		// A deep copy keeps the payment's card details in the refund without changing the payment.
		// With no payment found, the refund starts empty.
		JsonObject refund = paid == null ? new JsonObject() : paid.deepCopy();
		refund.addProperty("paymentIntentId", get(p, "pmtIntentId"));
		// Refund amounts are negative: 12.50 to refund is stored as -12.5.
		refund.addProperty("amount", -getNum(p, "amountToRefund"));
		refund.addProperty("amountPaid", -getNum(p, "amountToRefund"));
		refund.addProperty("paymentStatusType", "R");
		refund.addProperty("refundComments", get(p, "refundComments"));
		refund.addProperty("paymentRefundId", "re_stub_" + store.newId());
		refund.addProperty("userObjectId", get(p, "userObjectId"));
		refund.addProperty("userObjectType", get(p, "userObjectType"));
		refund.addProperty("partialPmtUID", "");
		refund.addProperty("createdTime", System.currentTimeMillis());
		// Refunds go to their own table, not into the order's payments.
		store.save("refunds", "refundId", refund);
		return row("status", "Y", "pmtDta4Refund", record(refund, PAYMENT));
	}

	private Object createDeliveryRequest(Map<String, String> p) {
		JsonObject dr = new JsonObject();
		JsonObject r = store.restaurant();
		long now = System.currentTimeMillis();
		dr.addProperty("restaurantId", getInt(p, "restaurantId"));
		// customerId is taken from facilityId.
		dr.addProperty("customerId", getInt(p, "facilityId"));
		dr.addProperty("source", "P");
		dr.addProperty("displayOrderId", getInt(p, "displayOrderId"));
		dr.addProperty("noOfItems", getInt(p, "noOfItems"));
		dr.addProperty("orderTotal", getNum(p, "orderTotal"));
		dr.addProperty("tipAmount", getNum(p, "tipAmount"));
		dr.addProperty("delInstruction", get(p, "delInstruction"));
		dr.addProperty("deliveryTime", getLong(p, "deliveryTimeFromUI"));
		dr.addProperty("delRequestStatus", "P");
		dr.addProperty("delReqStatusMsg", "Requested");
		dr.addProperty("deliveryId", store.newId());
		dr.addProperty("deliveryStatus", "created");
		dr.addProperty("deliveryPartner", "DoorDash");
		dr.addProperty("createdTime", now);
		// Empty parts still get their separators; e.g. a first line alone gives "1 Main St, , , ".
		dr.addProperty("address", String.join(", ", get(p, "custAddressLine1"), get(p, "custCity"), get(p, "custState"), get(p, "custPinCode")));
		// trim drops the space when either name is missing.
		dr.addProperty("custName", (get(p, "custFirstName") + " " + get(p, "custLastName")).trim());
		dr.addProperty("custMobNo", get(p, "custMobNo"));
		dr.addProperty("restoName", str(r, "restName"));
		dr.addProperty("restoTimezone", str(r, "timeZone"));
		store.save("deliveryRequests", "deliveryReqId", dr);
		return row("status", "Y");
	}

	// --- files and plain records ---

	private Object keepFile(Map<String, String> p, byte[] file, String table) {
		// A missing file or fileName answers N.
		if (file == null || get(p, "fileName").isEmpty()) {
			return row("status", "N");
		}
		// Bytes are kept by fileName, so a second upload under the same name replaces the first.
		store.files.put(get(p, "fileName"), file);
		if (table != null) {
			JsonObject rec = new JsonObject();
			rec.addProperty("fileName", get(p, "fileName"));
			rec.addProperty("objectId", get(p, "objectId"));
			rec.addProperty("objectType", get(p, "objectType"));
			store.save(table, "fileId", rec);
		}
		return row("status", "Y");
	}

	/** Keeps the request's fields as a record of the table; answers reply. */
	private Object keep(String table, Map<String, String> p, Object reply) {
		JsonObject rec = new JsonObject();
		p.forEach((k, v) -> {
			// Fields starting with _, such as _subAction, are left out.
			if (!k.startsWith("_")) {
				rec.addProperty(k, v);
			}
		});
		// Each record is saved with id as its id field.
		store.save(table, "id", rec);
		return reply;
	}

	private void removeAll(String table, String field, String value) {
		// Stops once delete reports no match.
		while (store.delete(table, field, value)) {
			// delete removes the first match each time
		}
	}

	private static String money(double amount) {
		// Locale.US fixes the decimal point whatever the default locale; 3.456 gives 3.46.
		return String.format(java.util.Locale.US, "%.2f", amount);
	}

	private static String last4(String cardNumber) {
		// Numbers under four characters are returned whole; 4242424242424242 gives 4242.
		return cardNumber.length() < 4 ? cardNumber : cardNumber.substring(cardNumber.length() - 4);
	}
}
