/*
 * Stores and reads locally kept print instructions for orders through the generic-instructions
 * database handler, keyed by order UID and an object type, "KPT" for kitchen print and "IPT" for
 * invoice print. The create methods either store an instruction with end time 0, meaning print
 * now, or store one whose end time is the order's expected delivery time. For the scheduled kind
 * they also set an alarm through PosServiceManager, tied to the row id that createRecord returns,
 * and write an audit log entry. The availability checks scan pending instructions of one type and
 * report whether any is due. The restart methods set the alarms again from the stored rows.
 */
package com.elvania.imenu4u.pos.posapp.localservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.vo.GenericIntructionData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.andservice.PosServiceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

/**
 * Every database call goes through the context handed to the superclass constructor.
 */
public class GenericInstructionService extends ServerCommunicationService {

    public GenericInstructionService(Context context) {
        super(context);
    }

    public void deleteRecord(String objectUID, String objectType){
        DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().deleteRecord(objectUID, objectType);
    }

    public void deleteRecord(String objectUID){
        DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().deleteRecord(objectUID);
    }

    public GenericIntructionData getInstructionDataByObjectId(String objectId, String objectType){
        return DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().getInstructionDataByObjectId(objectId, objectType);
    }

    /**
     * Adds one kitchen-print instruction for a POS web order, and only when auto kitchen print for
     * POS web orders is turned on in the app configs. Unlike the online-order variant, it sets
     * neither an end time nor a delivery type on the record.
     */
    public void createInstruction4KitchenPrint4POSWeb(OrderData orderData, String fromPage){

        if(!POSAppConfigsUtil.isAutoKitchenPrintEnabled4PosWebOrder(context)){
            return;
        }

        GenericInstructionService genericInstructionService = new GenericInstructionService(context);
        // An existing KPT row for this order UID means a print was already requested. The call is
        // logged with fromPage in the text and returns without adding a second row, so repeat
        // calls from different pages stay at one instruction.
        GenericIntructionData instructionDataDB = genericInstructionService.getInstructionDataByObjectId(orderData.getOrdUID(), "KPT");
        if(instructionDataDB !=null){
            LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(context);
            localDeviceAuditService.createOrderLogs(orderData.getOrderId(), "Auto print request skipped from "+fromPage+" because already auto print requested.", "P");
            return;
        }

        GenericIntructionData instructionData = new GenericIntructionData();
        instructionData.setObjectUID(orderData.getOrdUID());
        instructionData.setObjectType("KPT");
        // The created time is the current wall-clock time in milliseconds, not the order's own
        // created time.
        instructionData.setCreatedTime(new Date().getTime());
        DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().createRecord(instructionData);
    }

    /**
     * Adds a kitchen-print instruction for an online order without checking for an existing one,
     * so each call inserts a new row. When auto print is on for all online orders, the instruction
     * is always immediate. Otherwise only orders due soon are immediate, and later ones are
     * scheduled.
     */
    public void createInstruction4KitchenPrint4OnlineOrder(OrderData orderData){

        GenericIntructionData instructionData = new GenericIntructionData();
        instructionData.setObjectUID(orderData.getOrdUID());
        instructionData.setObjectType("KPT");
        instructionData.setCreatedTime(new Date().getTime());
        instructionData.setDeliveryType(orderData.getDeliveryType());

        if(!POSAppConfigsUtil.isAutoKitchenPrintEnabled4AllOnlineOrder(context)){
            long currentUpcomingExpDelTime = DateUtil.getCurrentUpcomingExpDelTime(context, orderData.getDeliveryType());
            // The expected delivery time is compared with the current upcoming expected delivery
            // time for this delivery type. At or before that bound the order is treated as due
            // now. Past it, the order is a future order that needs an alarm.
            if(orderData.getExpDeliveryTime() <= currentUpcomingExpDelTime){
                instructionData.setEndTime(0); //to execute immediately
                DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().createRecord(instructionData);
            }else{
                instructionData.setEndTime(orderData.getExpDeliveryTime());
                // The id returned here is handed to the alarm, so the alarm can find this exact
                // row through getInstructions4AutoKitchenPrint(int).
                int instructionId = DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().createRecord(instructionData);

                // The alarm fires ahead of the expected delivery time by the order wait time plus
                // 10. For example, a wait time of 30 puts the alarm 40 minutes before delivery.
                Date executionTime = DateUtil.minusMins(context, orderData.getExpDeliveryTime(), DateUtil.getOrderWaitTime(context, orderData.getDeliveryType())+10);
                PosServiceManager posServiceManager = new PosServiceManager(context);
                posServiceManager.setAlarm4AutoPrint4FutureOrders(instructionId, orderData.getOrdUID(), executionTime);

                LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(context);
                localDeviceAuditService.createOrderLogs(orderData.getOrderId(), "Order "+orderData.getDisplayOrderIdToShow()+": Alarm set at "
                        + DateUtil.getDateTimeStr(context, executionTime)+" for auto kitchen print. ExpDelTime: "
                        + DateUtil.getDateTimeStr(context, orderData.getExpDeliveryTime()), "P");
            }
        }else{
            instructionData.setEndTime(0); //to execute immediately
            DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().createRecord(instructionData);
        }

    }


    /**
     * Pending KPT instructions as the handler returns them, both immediate and scheduled; callers
     * decide which are due.
     */
    public ArrayList<GenericIntructionData> getInstructions4AutoKitchenPrint(){
        return DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().getInstructionList4Excecution("KPT");
    }

    /**
     * Looks up one KPT instruction by its id, the id an alarm carries.
     */
    public GenericIntructionData getInstructions4AutoKitchenPrint(int instructionId){
        return DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().getInstructions4AutoKitchenPrint("KPT", instructionId);
    }

    /**
     * Returns true as soon as one pending KPT instruction is due, and false for a null or empty
     * list or when none is due.
     */
    public boolean isOrdersAvailable4AutoKitchenPrint(){
        boolean isOrdersAvailable = false;
        ArrayList<GenericIntructionData> instructionList = DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().getInstructionList4Excecution("KPT");
        if(instructionList != null && instructionList.size()>0){
            for (GenericIntructionData instructionData : instructionList) {
                // An end time of 0 or less marks an instruction stored for immediate printing.
                if(instructionData.getEndTime() <= 0) {
                    return true; //to execute immediately
                }
                long currentUpcomingExpDelTime = DateUtil.getCurrentUpcomingExpDelTime(context, instructionData.getDeliveryType());
                // A scheduled instruction counts as due once its end time is at or before the
                // current upcoming expected delivery time. It is the same bound used when the
                // instruction was created, so a scheduled order becomes printable here even if its
                // alarm never fires.
                if ( instructionData.getEndTime() <= currentUpcomingExpDelTime) {
                    return true; //future order is now due
                }
            }
        }
        return isOrdersAvailable;
    }

    /**
     * Sets the alarms for scheduled KPT instructions again, since they are not kept across a
     * reboot. triggerName only goes into the log text.
     */
    public void resetAlarms4AutoKitchenPrintAfterDeviceRestart(String triggerName){
        ArrayList<GenericIntructionData> instructionList = DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().getInstructionList4Excecution("KPT");
        if(instructionList != null && instructionList.size()>0){
            Date executionTime;
            PosServiceManager posServiceManager = new PosServiceManager(context);
            for (GenericIntructionData instructionData : instructionList) {
                if(instructionData.getEndTime() > 0) { //only scheduled instructions need an alarm
                    long currentUpcomingExpDelTime = DateUtil.getCurrentUpcomingExpDelTime(context, instructionData.getDeliveryType());
                    // Only instructions still beyond the upcoming bound get a new alarm. For the
                    // others only a log entry is written; the row stays pending, and
                    // isOrdersAvailable4AutoKitchenPrint already reports it as due under the same
                    // comparison.
                    if ( instructionData.getEndTime() > currentUpcomingExpDelTime) {
                        executionTime = DateUtil.minusMins(context, instructionData.getEndTime(), DateUtil.getOrderWaitTime(context, instructionData.getDeliveryType())+10);
                        // The stored app id takes the place of the id that createRecord returned
                        // when the alarm was first set.
                        posServiceManager.setAlarm4AutoPrint4FutureOrders(instructionData.getAppId(), instructionData.getObjectUID(), executionTime);

                        LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(context);
                        localDeviceAuditService.createOrderLogs(instructionData.getObjectId(), "Device restarted."
                                +"Alarm set at "+DateUtil.getDateTimeStr(context, executionTime)+" for auto printing. Source: "+triggerName, "P");
                    }else{
                        LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(context);
                        localDeviceAuditService.createOrderLogs(instructionData.getObjectId(), "Device restarted."
                                +"Alarm not set for Auto Printing. Because order time has been passed. Source: "+triggerName, "P");
                    }
                }
            }
        }
    }

    /**
     * Returns the object ids of pending instructions of the given objectType.
     */
    public Set<Integer> getObjectIdList4Excecution(String objectType){
        return DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().getObjectIdList4Excecution(objectType);
    }

    /**
     * Adds a kitchen-print instruction for a carry-out order. It skips and returns false when a
     * KPT row already exists for the order UID, and returns true after storing a new one. There is
     * no config check here, so the choice between immediate and scheduled depends only on the time
     * comparison.
     */
    public boolean createInstruction4KitchenPrint4CarryOut(OrderData orderData){
        GenericInstructionService genericInstructionService = new GenericInstructionService(context);
        GenericIntructionData instructionDataDB = genericInstructionService.getInstructionDataByObjectId(orderData.getOrdUID(), "KPT");
        if(instructionDataDB !=null){
            LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(context);
            localDeviceAuditService.createOrderLogs(orderData.getOrderId(), "Auto print request skipped from OrderCartFragment because already auto print requested.", "J");
            return false;
        }

        GenericIntructionData instructionData = new GenericIntructionData();
        instructionData.setObjectUID(orderData.getOrdUID());
        instructionData.setObjectType("KPT");
        // Uses the order's own created time, not the current time as the other create methods do.
        instructionData.setCreatedTime(orderData.getCreatedTime());
        instructionData.setDeliveryType(orderData.getDeliveryType());

            long currentUpcomingExpDelTime = DateUtil.getCurrentUpcomingExpDelTime(context, orderData.getDeliveryType());
            if(orderData.getExpDeliveryTime() <= currentUpcomingExpDelTime){
                instructionData.setEndTime(0); //to execute immediately
                DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().createRecord(instructionData);
            }else{
                instructionData.setEndTime(orderData.getExpDeliveryTime());
                int instructionId = DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().createRecord(instructionData);

                Date executionTime = DateUtil.minusMins(context, orderData.getExpDeliveryTime(), DateUtil.getOrderWaitTime(context, orderData.getDeliveryType())+10);
                PosServiceManager posServiceManager = new PosServiceManager(context);
                posServiceManager.setAlarm4AutoPrint4FutureOrders(instructionId, orderData.getOrdUID(), executionTime);

                LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(context);
                localDeviceAuditService.createOrderLogs(orderData.getOrderId(), "Order "+orderData.getDisplayOrderIdToShow()+": Alarm set at "
                        + DateUtil.getDateTimeStr(context, executionTime)+" for auto kitchen print. ExpDelTime: "
                        + DateUtil.getDateTimeStr(context, orderData.getExpDeliveryTime()), "P");
            }
        return true;
    }

    /**
     * Works like createInstruction4KitchenPrint4OnlineOrder but stores type IPT and reads the
     * invoice auto-print setting. The alarm is set through the same
     * setAlarm4AutoPrint4FutureOrders call used for kitchen print.
     */
    public void createInstruction4InvoicePrint4OnlineOrder(OrderData orderData){

        GenericIntructionData instructionData = new GenericIntructionData();
        instructionData.setObjectUID(orderData.getOrdUID());
        instructionData.setObjectType("IPT");
        instructionData.setCreatedTime(new Date().getTime());
        instructionData.setDeliveryType(orderData.getDeliveryType());

        if(!POSAppConfigsUtil.isAutoInvoicePrintEnabled4AllOnlineOrder(context)){
            long currentUpcomingExpDelTime = DateUtil.getCurrentUpcomingExpDelTime(context, orderData.getDeliveryType());
            if(orderData.getExpDeliveryTime() <= currentUpcomingExpDelTime){
                instructionData.setEndTime(0); //to execute immediately
                DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().createRecord(instructionData);
            }else{
                instructionData.setEndTime(orderData.getExpDeliveryTime());
                int instructionId = DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().createRecord(instructionData);

                Date executionTime = DateUtil.minusMins(context, orderData.getExpDeliveryTime(), DateUtil.getOrderWaitTime(context, orderData.getDeliveryType())+10);
                PosServiceManager posServiceManager = new PosServiceManager(context);
                posServiceManager.setAlarm4AutoPrint4FutureOrders(instructionId, orderData.getOrdUID(), executionTime);

                LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(context);
                localDeviceAuditService.createOrderLogs(orderData.getOrderId(), "Order "+orderData.getDisplayOrderIdToShow()+": Alarm set at "
                        + DateUtil.getDateTimeStr(context, executionTime)+" for auto invoice print. ExpDelTime: "
                        + DateUtil.getDateTimeStr(context, orderData.getExpDeliveryTime()), "P");
            }
        }else{
            instructionData.setEndTime(0); //to execute immediately
            DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().createRecord(instructionData);
        }

    }

    /**
     * Same due rule as isOrdersAvailable4AutoKitchenPrint, applied to pending IPT instructions:
     * immediate rows, or scheduled rows whose end time has reached the upcoming bound.
     */
    public boolean isOrdersAvailable4AutoInvoicePrint(){
        boolean isOrdersAvailable = false;
        ArrayList<GenericIntructionData> instructionList = DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().getInstructionList4Excecution("IPT");
        if(instructionList != null && instructionList.size()>0){
            for (GenericIntructionData instructionData : instructionList) {
                if(instructionData.getEndTime() <= 0) {
                    return true; //to execute immediately
                }
                long currentUpcomingExpDelTime = DateUtil.getCurrentUpcomingExpDelTime(context, instructionData.getDeliveryType());
                if ( instructionData.getEndTime() <= currentUpcomingExpDelTime) {
                    return true; //future order is now due
                }
            }
        }
        return isOrdersAvailable;
    }

    /**
     * Sets the alarms for scheduled IPT instructions again after a restart, the same way as the
     * kitchen-print reset. Rows already past the bound are only logged.
     */
    public void resetAlarms4AutoInvoicePrintAfterDeviceRestart(String triggerName){
        ArrayList<GenericIntructionData> instructionList = DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().getInstructionList4Excecution("IPT");
        if(instructionList != null && instructionList.size()>0){
            Date executionTime;
            PosServiceManager posServiceManager = new PosServiceManager(context);
            for (GenericIntructionData instructionData : instructionList) {
                if(instructionData.getEndTime() > 0) { //only scheduled instructions need an alarm
                    long currentUpcomingExpDelTime = DateUtil.getCurrentUpcomingExpDelTime(context, instructionData.getDeliveryType());
                    if ( instructionData.getEndTime() > currentUpcomingExpDelTime) {
                        executionTime = DateUtil.minusMins(context, instructionData.getEndTime(), DateUtil.getOrderWaitTime(context, instructionData.getDeliveryType())+10);
                        posServiceManager.setAlarm4AutoPrint4FutureOrders(instructionData.getAppId(), instructionData.getObjectUID(), executionTime);

                        LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(context);
                        localDeviceAuditService.createOrderLogs(instructionData.getObjectId(), "Device restarted."
                                +"Alarm set at "+DateUtil.getDateTimeStr(context, executionTime)+" for Invoice auto printing. Source: "+triggerName, "P");
                    }else{
                        LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(context);
                        localDeviceAuditService.createOrderLogs(instructionData.getObjectId(), "Device restarted."
                                +"Alarm not set for Invoice Auto Printing. Because order time has been passed. Source: "+triggerName, "P");
                    }
                }
            }
        }
    }

    /**
     * appId is the instruction's row id, the value the restart methods pass to the alarm.
     */
    public void deleteRecord(int appId){
        DatabaseManager.getInstance(context).getGenericInstructionsDBHandler().deleteRecord(appId);
    }
}
