/*
 * Keeps temporary order-preparation-time overrides as "ORD" records in the generic instructions
 * table, replacing any record for the same delivery type. createOrderPrepInstruction stores an
 * override with its end time and writes an audit entry. executeOrderPrepTimeInstructions_sync
 * later sends the saved original time to the server through RemoteRestaurantService for each
 * expired record. It deletes a record only after that call succeeds, so a failed reset is tried
 * again on the next run.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.db.GenericInstructionsDBHandler;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteRestaurantService;
import com.elvania.imenu4u.pos.commonapp.vo.GenericIntructionData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class OrderPrepTimeInstructionService extends ServerCommunicationService {

	public OrderPrepTimeInstructionService(Context context) {
		super(context);
	}

	/**
	 * optionInt 13 clears any pending record and only writes an audit entry. 11 ends the override
	 * addTimeInHours from now, and any other value ends it at 23:59:00 of the current day; the
	 * audit text still reports addTimeInHours in that case.
	 */
	public void createOrderPrepInstruction(int optionInt, float addTimeInHours, String deliveryType, int oldOrderTime, int newOrderTime) {
		GenericInstructionsDBHandler genericInstructionsDBHandler = DatabaseManager.getInstance(context).getGenericInstructionsDBHandler();
		// Nothing is stored for this option, so the executor will never reset this delivery type's
		// time later.
		if(optionInt == 13) {
			GenericIntructionData existiugInstruction = genericInstructionsDBHandler.getInstructionData(deliveryType);
			if(existiugInstruction != null) {
				genericInstructionsDBHandler.deleteRecord(existiugInstruction.getAppId());
			}
			LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(context);
			localDeviceAuditService.createDeviceAuditEntry("Order preparation time updated forever. Delivery Type: " + deliveryType + ", New Wait Time: " 
			+ newOrderTime + " Min,  Old Wait time: " + oldOrderTime + " Min.", "M", "J");
			return;
		}
		Calendar childClender = DateUtil.getCalendar(context);
		if(optionInt == 11) {
			// Rounds to whole minutes: 1.5 hours gives 90 minutes, and 0.01 hours gives 0.6, which
			// rounds to 1 minute.
			int minutes = Math.round(addTimeInHours*60);
			childClender.add(Calendar.MINUTE, minutes);
		}else {
			// Uses the calendar from DateUtil, so "today" follows that calendar's time zone.
			childClender.set(Calendar.HOUR_OF_DAY, 23);
			childClender.set(Calendar.MINUTE, 59);
			childClender.set(Calendar.SECOND, 0);
		}
		GenericIntructionData generiticInstructionData = new GenericIntructionData();
		generiticInstructionData.setDeliveryType(deliveryType);
		// The new time is stored as the temporary value and the old one as the actual value; the
		// executor sends the actual value back when the override ends.
		generiticInstructionData.setTempOrderPrepTime(newOrderTime);
		generiticInstructionData.setActualOrderPrepTime(oldOrderTime);
		generiticInstructionData.setCreatedTime(new Date().getTime());
		generiticInstructionData.setEndTime(childClender.getTime().getTime());
		generiticInstructionData.setObjectType("ORD");
		// Deletes the existing record for this delivery type before inserting, so only the new
		// override remains for it.
		GenericIntructionData existiugInstruction = genericInstructionsDBHandler.getInstructionData(deliveryType);
		if(existiugInstruction != null) {
			genericInstructionsDBHandler.deleteRecord(existiugInstruction.getAppId());
		}
		genericInstructionsDBHandler.createRecord(generiticInstructionData);
		LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(context);
		String auditMsg = "Order preparation time updated for next " + addTimeInHours  + " hours, i.e till " 
			+ DateUtil.getSimpleDateFormat(context, "dd MMM yyyy hh:mm a").format(new Date(generiticInstructionData.getEndTime())) 
			+ ". Delivery Type: " + deliveryType + ", New Wait Time: " + newOrderTime + " Min,  Existing Wait time: " + oldOrderTime + " Min.";
		localDeviceAuditService.createDeviceAuditEntry(auditMsg, "M", "J");
	}
	
	public void executeOrderPrepTimeInstructions_sync(){
		GenericInstructionsDBHandler genericInstructionsDBHandler = DatabaseManager.getInstance(context).getGenericInstructionsDBHandler();
		ArrayList<GenericIntructionData> instructionList = genericInstructionsDBHandler.getInstructionList4Excecution("ORD");
		if(instructionList.size() <= 0) {
			return;
		}
		long currentDateTime = new Date().getTime();
		RemoteRestaurantService remoteRestaurantService = new RemoteRestaurantService(context);
		boolean repairSuccess = false;
		for(GenericIntructionData generiticInstructionData: instructionList) {
			// Skips overrides that have not ended yet; an end time equal to now counts as ended.
			if(currentDateTime < generiticInstructionData.getEndTime()) {
				continue;
			}
			repairSuccess = false;
			try {
				// Any exception or a false result leaves the record in place, so the next run
				// retries the reset.
				repairSuccess = remoteRestaurantService.updateOrderWaitTimes_sync(0, 0, generiticInstructionData.getDeliveryType(), 0, generiticInstructionData.getActualOrderPrepTime(), true);
			}catch(Throwable th) {
				repairSuccess = false;
				th.printStackTrace();
			}
			if(!repairSuccess) {
				continue;
			}
			genericInstructionsDBHandler.deleteRecord(generiticInstructionData.getAppId());
			LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(context);
			localDeviceAuditService.createDeviceAuditEntry("Order preparation time has been reset to " + generiticInstructionData.getActualOrderPrepTime() + " Min. " +
			"Delivery Type: " + generiticInstructionData.getDeliveryType() +
			", Existing Wait time: " + generiticInstructionData.getTempOrderPrepTime() + " Min.", "M", "J");
		}
	}
	
	/**
	 * Passes the argument straight to the handler, which the other methods call with a delivery
	 * type.
	 */
	public GenericIntructionData getInstructionData(String instructionType) {
		GenericInstructionsDBHandler genericInstructionsDBHandler = DatabaseManager.getInstance(context).getGenericInstructionsDBHandler();
		return genericInstructionsDBHandler.getInstructionData(instructionType);
	}

}
