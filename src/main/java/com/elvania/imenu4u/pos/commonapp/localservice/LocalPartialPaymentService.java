/*
 * Stores and reads partial payments of orders through PartialPaymentDBHandler and prepares them
 * for the cloud. A payment is usually built by constructPartialPaymentData and saved by
 * createPartialPaymentEntry_waiter, which marks it for posting.
 * getAllPartialPmtList4Order2PostCloud then flattens pending payments into a delimited string plus
 * a list of their UIDs. After a post, updateSyncFlagPost2CloudAsDone is called for each UID, and
 * downloaded payments are written back by upsert. The class also makes readable settlement-type
 * labels, checks whether an order is fully paid, and exports the payment table to a CSV file.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.db.PartialPaymentDBHandler;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.CheckPmtDetails;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LocalPartialPaymentService extends CommonLocalService {

	public LocalPartialPaymentService(Context context) {
		super(context);
	}

	public int createPartialPayment(PartialPaymentData partialPaymentData) {
		return DatabaseManager.getInstance(context).getPartialPaymentDBHandler().createRecord(partialPaymentData);
	}

	public void upsertRecord(PartialPaymentData partialPaymentData) {
		DatabaseManager.getInstance(context).getPartialPaymentDBHandler().upsertRecord(partialPaymentData);
	}

	public ArrayList<PartialPaymentData> getPartialPaymentListByOdUID(String ordUId, boolean includeTipPayment) {
		return DatabaseManager.getInstance(context).getPartialPaymentDBHandler().getPartialPaymentList(ordUId, 0,
				includeTipPayment);
	}

	/**
	 * Per-order form. It reads either the order's regular payments or its tip payments, depending
	 * on isTipPayment.
	 */
	public String[] getAllPartialPmtList4Order2PostCloud(String ordUid, int orderId, boolean isTipPayment) {
		return getAllPartialPmtList4Order2PostCloud(ordUid, orderId, isTipPayment, false, false);
	}

	/**
	 * Gathers every unsynced payment across orders. The null UID and zero order id are not read in
	 * this mode, because each record carries its own.
	 */
	public String[] getAllNotSyncedPartialPmtList2PostCloud(boolean useCSVFormat) {
		return getAllPartialPmtList4Order2PostCloud(null, 0, false, true, useCSVFormat);
	}

	/**
	 * Returns a two-element array. Element 0 holds records joined by "~~", each record being 27
	 * fields with a comma after every field, including the last. Element 1 holds the UIDs of the
	 * same records, joined by ",". For two payments of order 7 the result is {"7,...,~~7,...,",
	 * "uidA,uidB"}. When the handler returns null, both elements stay "".
	 */
	public String[] getAllPartialPmtList4Order2PostCloud(String ordUid, int orderId, boolean isTipPayment, boolean getAllNotSynced, boolean useCSVFormat) {
		ArrayList<PartialPaymentData> partialPaymntDataList = null;
		// getAllNotSynced wins over isTipPayment, so the tip flag matters only in per-order mode.
		if (getAllNotSynced) {
			partialPaymntDataList = DatabaseManager.getInstance(context).getPartialPaymentDBHandler().getAllUnSyncedPartialPmtList4Post2Cloud();
		} else if (!isTipPayment) {
			partialPaymntDataList = DatabaseManager.getInstance(context).getPartialPaymentDBHandler().getPartialPaymentList4Post2Cloud(ordUid);
		} else {
			partialPaymntDataList = DatabaseManager.getInstance(context).getPartialPaymentDBHandler().getPartialPmtList4Tip(ordUid, true);
		}
		String[] returnValues = new String[2];
		returnValues[0] = "";
		returnValues[1] = "";
		if (partialPaymntDataList != null) {
			StringBuilder listValues = new StringBuilder();
			StringBuilder listUIDs = new StringBuilder();
			String listValueSeparator = "";
			String listUIDSeperator = "";
			LocalOrderService localOrderService = null;
			for (PartialPaymentData partialPmtData : partialPaymntDataList) {
				// An unsynced record may still have no order id. It is looked up by order UID, and
				// the order service is created only once, on first need.
				if (getAllNotSynced && partialPmtData.getOrderID() <= 0) {
					if (localOrderService == null) {
						localOrderService = new LocalOrderService(context);
					}
					OrderData orderData = localOrderService.getOrderDataByOdUID(partialPmtData.getOrdUID());
					if (orderData != null) {
						partialPmtData.setOrderID(orderData.getOrderId());
					}
					// A record whose order id is still unknown is dropped from both strings. Its
					// UID is then never reported back as posted, so it stays unsynced for a later
					// run.
					if (partialPmtData.getOrderID() <= 0) {
						continue;
					}
				}
				// Both separators start empty, so neither string gets a leading delimiter.
				listUIDs.append(listUIDSeperator);
				listUIDs.append(partialPmtData.getPartialPmtUID());

				listValues.append(listValueSeparator);
				// In unsynced mode each record's own order id is written. In per-order mode the
				// caller's orderId is written for every record.
				listValues.append((getAllNotSynced) ? partialPmtData.getOrderID() : orderId).append(",");
				listValues.append(partialPmtData.getPaymentSettlement()).append(",");
				listValues.append(partialPmtData.getCheque()).append(",");
				listValues.append(partialPmtData.getIdentityCardNo()).append(",");
				listValues.append(partialPmtData.getGiftCardNo()).append(",");
				listValues.append(partialPmtData.getAmount()).append(",");
				listValues.append(partialPmtData.getSplitPayment()).append(",");
				listValues.append(partialPmtData.getSplitPart()).append(",");
				listValues.append(partialPmtData.getDiscription()).append(",");
				listValues.append(partialPmtData.getTag()).append(",");
				listValues.append(partialPmtData.getAmountPaid()).append(",");
				listValues.append(partialPmtData.getTipPayment()).append(",");
				listValues.append(partialPmtData.getGlobalPmtUniqueId()).append(",");
				listValues.append(partialPmtData.getCardNoWithLast4Digit()).append(",");
				listValues.append(partialPmtData.getCardType()).append(",");
				listValues.append(partialPmtData.getPaymentChargeId()).append(",");
				listValues.append(partialPmtData.getUsedCreditDetails()).append(",");
				listValues.append(partialPmtData.getPaymentIntentId()).append(",");
				listValues.append(partialPmtData.getSettlementStatus()).append(",");
				listValues.append(partialPmtData.getAuthorizedAmount()).append(",");
				listValues.append(partialPmtData.getCapturedAmount()).append(",");
				listValues.append(partialPmtData.getTipAmount()).append(",");
				listValues.append(partialPmtData.getPaymentStatusType()).append(",");
				listValues.append(partialPmtData.getOrdUID()).append(",");
				listValues.append(partialPmtData.getPartialPmtUID()).append(",");
				listValues.append(partialPmtData.getCreatedTime()).append(",");
				listValues.append(partialPmtData.getCardConvFees()).append(",");

				// The separators are set only after the first appended record.
				listValueSeparator =  "~~";
				listUIDSeperator =  ",";
			}
			returnValues[0] = listValues.toString();
			returnValues[1] = listUIDs.toString();
		}

		return returnValues;
	}

	/**
	 * Looks up the label in the key/value reference table: group "MPS" keyed by mpType when psType
	 * is "MP", otherwise group "PS" keyed by psType. A blank result falls back to "MPay- Other" or
	 * "Other".
	 */
	public String getPaymentSettelmentTypeInString(String psType, String gcNumber, String mpType) {
		String psTypeStr = "";
		if ("MP".equalsIgnoreCase(psType)) {
			psTypeStr = new LocalKeyValueRefService(context).getLabel("MPS",mpType);
			if(AppUtil.isBlankCheckNullStr(psTypeStr)){
				psTypeStr = "MPay- Other";
			}
		} else {
			psTypeStr = new LocalKeyValueRefService(context).getLabel("PS",psType);
			if(AppUtil.isBlankCheckNullStr(psTypeStr)){
				psTypeStr = "Other";
			}
			// Gift cards get the number appended with every digit but the last four shown as X, so
			// "12345678" gives "XXXX5678". A number shorter than four characters is shown as it
			// is.
			if("GC".equalsIgnoreCase(psType) && AppUtil.isNotBlank(gcNumber)){
				String cardNo = gcNumber;
				String last4Digit = cardNo.substring(Math.max(0, cardNo.length() - 4), cardNo.length());
				// Only digits become X, so other characters in the leading part stay as they are.
				String starOut = cardNo.substring(0, Math.max(0, cardNo.length() - 4)).replaceAll("\\d", "X");
				psTypeStr = psTypeStr + "    "+ starOut + last4Digit;
			}
		}
		return psTypeStr;
	}

	/**
	 * Sums what was already paid for the order. It is done only when that sum is above zero and
	 * either nearly equals the total bill or is at least the bill, so an order with nothing paid
	 * is never done.
	 */
	public boolean isPaymentDone4Order(OrderData orderData){
		float alreadyPaidAmt = DatabaseManager.getInstance(context).getPartialPaymentDBHandler().getTotalAmountPaid(orderData.getOrdUID(),0, true);
		if(alreadyPaidAmt > 0 && (AndroidAppUtil.compareFloatNearBy(alreadyPaidAmt, orderData.getTotalBill()) || alreadyPaidAmt >= orderData.getTotalBill())){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The payment amount is what is still owed, capped at remainingAmt, while amountPaid records
	 * remainingAmt itself. Bill 50, paid 20, remaining 40 gives amount 30 and amountPaid 40. With
	 * remaining 10 instead, amount becomes 10. A null payment object is replaced by a new one.
	 */
	public PartialPaymentData constructPartialPaymentData(PartialPaymentData partialPaymentData, OrderData orderData, float alreadyPaidAmt, float remainingAmt, String pmtFlow, String customerName, CheckPmtDetails checkPmtDetails){
		float actualPartPmtAmt = orderData.getTotalBill() - alreadyPaidAmt;
		if(actualPartPmtAmt > remainingAmt){
			actualPartPmtAmt = remainingAmt;
		}
		if(partialPaymentData == null){
			partialPaymentData = new PartialPaymentData();
		}
		partialPaymentData.setOrderID(orderData.getOrderId());
		partialPaymentData.setOrdUID(orderData.getOrdUID());
		partialPaymentData.setPaymentSettlement(pmtFlow);
		partialPaymentData.setAmount(actualPartPmtAmt);
		partialPaymentData.setAmountPaid(remainingAmt);
		// Blank customer names and blank check fields are stored as a single space, and gift card
		// and used-credit details as "".
		partialPaymentData.setTag(AppUtil.isBlank(customerName) ? " ": customerName);
       	if(checkPmtDetails != null){
         	partialPaymentData.setCheque(AppUtil.isBlank(checkPmtDetails.getCheckNo()) ? " ": checkPmtDetails.getCheckNo());
           	partialPaymentData.setIdentityCardNo(AppUtil.isBlank(checkPmtDetails.getCustIdPrfNo()) ? " " : checkPmtDetails.getCustIdPrfNo());
          	partialPaymentData.setDiscription(AppUtil.isBlank(checkPmtDetails.getCustIdPrfDesc()) ? " " :	checkPmtDetails.getCustIdPrfDesc());
       	} else {
			partialPaymentData.setCheque(" ");
			partialPaymentData.setIdentityCardNo(" ");
			partialPaymentData.setDiscription(" ");
		}
		partialPaymentData.setGiftCardNo("");
   		partialPaymentData.setUsedCreditDetails("");
 		// The recording user id and type come from the cached app config of the current login.
 		partialPaymentData.setUserObjectId(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
 		partialPaymentData.setUserObjectType(RestoAppCache.getAppConfig(context).getUserType());
       	return partialPaymentData;
	}

	/**
	 * Copies the order's customer name and phone, marks the payment for posting to the cloud, and
	 * returns the id from the database insert.
	 */
	public int createPartialPaymentEntry_waiter(PartialPaymentData partialPaymentData, OrderData orderData) {
		partialPaymentData.setCustomerName(orderData.getCustomerName());
		partialPaymentData.setPhoneNo(orderData.getPhoneNumber());
		partialPaymentData.setSyncFlagPost2Cloud("Y");
		// Goes through a fresh instance, which does the same as calling createPartialPayment on
		// this one.
		int uid = new LocalPartialPaymentService(context).createPartialPayment(partialPaymentData);
		return  uid;
	}

	public boolean isUnSyncPmtDataAvailable() {
		return DatabaseManager.getInstance(context).getPartialPaymentDBHandler().isUnSyncDataAvailable();
	}

	/**
	 * True whenever the handler returns any list for the order UID; only a null result gives
	 * false.
	 */
	public boolean checkPmtIsAlreadyDone(PartialPaymentData partialPaymentData){

		return DatabaseManager.getInstance(context).getPartialPaymentDBHandler().getPartialPaymentList4Order(partialPaymentData.getOrdUID()) != null;
	}


	/**
	 * A null list is ignored. Each downloaded payment is upserted, so records already held are
	 * overwritten, not duplicated.
	 */
	public void savePartialPmtListAfterDownload(ArrayList<PartialPaymentData> partialPaymentDataList){
		if(partialPaymentDataList != null){
			for (PartialPaymentData partialPmtVO : partialPaymentDataList) {
				upsertRecord(partialPmtVO);
			}
		}
	}

    public ArrayList<PartialPaymentData> getAllPartialPaymentList4Order(String ordUID){
        return DatabaseManager.getInstance(context).getPartialPaymentDBHandler().getAllPartialPaymentList4Order(ordUID);
    }

	/**
	 * Writes the whole payment table to a file named by restaurant id, "_PARTIAL_PAYMENT_MASTER_",
	 * device id and a ddMMyyyyHHmmss timestamp. The file is returned only when the write and close
	 * both succeed. Any Throwable is logged, the writer is closed if it was opened, and null is
	 * returned.
	 */
	public File exportPartialPaymentDataToCSVFile() {
		CSVWriter csvWriter = null;
		File fileToSend = null;
		try {
			SimpleDateFormat sdf = DateUtil.getSimpleDateFormat(context, "ddMMyyyyHHmmss");
			File clientFile = AndroidAppUtil.getClientFile(context, RestoAppCache.getAppState(context).getSelectedRestoId() + "_PARTIAL_PAYMENT_MASTER_" + AndroidAppUtil.getCurrentDeviceId(context) + "_" + sdf.format(new Date()) + ".csv");
			csvWriter = new CSVWriter(new FileWriter(clientFile));
			DatabaseManager.getInstance(context).getPartialPaymentDBHandler().exportPartialPaymentDataToCSVFile(csvWriter);
			// The writer is closed before the file is handed back, so the caller gets a flushed
			// file.
			csvWriter.close();
			fileToSend = clientFile;
		}catch (Throwable th){
			AppLoggingUtility.logError(context, "exportPartialPaymentDataToCSVFile: " +th.getMessage());
			if(csvWriter != null){
				try{csvWriter.close();}catch (IOException ioe){}
			}

		}
		return fileToSend;

	}

	/**
	 * Clears the post-to-cloud flag for one payment and writes a debug log entry to the database.
	 */
	public void updateSyncFlagPost2CloudAsDone(String partialPmtUId) {
		DatabaseManager.getInstance(context).getPartialPaymentDBHandler().markSyncFlagPost2CloudAsDone(partialPmtUId);
		AppLoggingUtility.logDebugInDB(context, partialPmtUId + "SyncFlagPost2Cloud set to OFF");
	}

	public ArrayList<PartialPaymentData> getUnsettledPayments(){
		return DatabaseManager.getInstance(context).getPartialPaymentDBHandler().getUnsettledPayments();
	}

	public boolean isPartialPaymentEntryExist(String partialPmtUID){
		return DatabaseManager.getInstance(context).getPartialPaymentDBHandler().isPartialPaymentEntryExist(partialPmtUID);
	}

	public void updatePmtSettlementStatus(String partialPmtUId, float capturedAmount, float tipAmount, float convFee, String pmntSettlementStatus) {
		DatabaseManager.getInstance(context).getPartialPaymentDBHandler().updatePmtSettlementStatus(partialPmtUId, capturedAmount, tipAmount, convFee,pmntSettlementStatus );
	}

	public ArrayList<PartialPaymentData> getSettledPayments() {
		return DatabaseManager.getInstance(context).getPartialPaymentDBHandler().getSettledPayments();
	}

	public void updatePmtSettlementStatusByPptUID(String partialPmtUID, String pmntSettlementStatus) {
		DatabaseManager.getInstance(context).getPartialPaymentDBHandler().updatePmtSettlementStatusByPptUID(partialPmtUID, pmntSettlementStatus );
	}
}
