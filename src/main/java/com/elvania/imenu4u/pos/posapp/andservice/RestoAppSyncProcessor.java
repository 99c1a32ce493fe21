package com.elvania.imenu4u.pos.posapp.andservice;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuCategoryService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuItemService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteOrderService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.FeatureUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.mediators.TableReservationMediator;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Turns an incoming push message into local updates, broadcasts, notifications or service starts,
 * chosen by the "_subAction" value.
 */
public class RestoAppSyncProcessor {
    private static final String CLASS_ID = "RestoAppSyncProcessor:";
    Context context;

    public RestoAppSyncProcessor(Context context){
        this.context = context;
    }

    /**
     * Any failure, including a missing "carrierAppQueueMsg" entry that makes mainMsg null, is
     * caught and logged, so a bad message never propagates to the caller.
     */
    public void processRequest(Map<String,String> message){
        try {

            Map<String, String> syncData = new HashMap<>();
            String mainMsg = message.get("carrierAppQueueMsg");
            // The payload is "#"-separated key=value pairs, for example "facId=12#objectId=5"
            // becomes {facId:12, objectId:5}.
            String[] mainParamArr = mainMsg.split("#");
            for(String strItem:mainParamArr){
                // A value that itself contains "=" keeps only the text before its second "=", and
                // parts with no "=" are dropped.
                String[] paramItemArr = strItem.split("=");
                if(paramItemArr.length>=2){
                    // When a key repeats, the later pair wins.
                    syncData.put(paramItemArr[0], paramItemArr[1]);
                }
            }

            String subAction = message.get("_subAction");
            // "_subAction" comes from the outer message, not the payload, and overwrites any
            // same-named payload key so the whole map can be handed on to sync services.
            syncData.put("_subAction", subAction);

            //Make sure the received payload is for the same facility. In some scenario facility
            //id might be wrong. So validate before processing further
            int pldFacId = AppUtil.parseInt(syncData.get("facId"));
            // This also rejects a payload with no or unparsable facId unless the parsed default
            // happens to equal the configured facility id.
            if(pldFacId != RestoAppCache.getAppConfig(context).getFacilityId()){
                return;
            }

            // This runs before any branch so background services are up even when the sub-action
            // needs no other work.
            new PosServiceManager(context).checkRequiredServicesIsRunning();

            // Sub-action codes are matched exactly here but case-insensitively in later branches;
            // an unknown code falls through and does nothing.
            if("s2011".equals(subAction)) {
                //Sync completed. Now refresh the list.
                int objectId = AndroidAppUtil.parseInt(syncData.get("objectId"));

                String objectType = syncData.get("objectType");
                String fileName = syncData.get("fileName");

                //MCT - category, MIT - Item, FAC - Facility data
                if("MCT".equals(objectType)) {
                    LocalMenuCategoryService mctService = new LocalMenuCategoryService(context);
                    mctService.updateImageFileName(objectId, fileName);

                } else if("MIT".equals(objectType)) {
                    LocalMenuItemService service = new LocalMenuItemService(context);
                    service.updateMenuItemFileName(objectId, fileName);
                } else if("FAC".equals(objectType)) {
                    LocalAppService service = new LocalAppService(context);
                    service.clearCurrentWaterMarkImgCache();
                }

                // The refresh broadcast is sent for any object type, including ones matched by
                // none of the branches above.
                Intent intent = new Intent("RefreshList");
                intent.putExtra("objectType", objectType);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            }
            else if("s2182".equals(subAction)) {
                //FCM data notification: Sent by WebApp Room Service to validate the mobile number of the Order.
                long globalOrdUniqueId = AppUtil.parseLong(syncData.get("globalOrdUniqueId"));
                int custId = AppUtil.parseInt(syncData.get("custId"));
                String mobileNo = syncData.get("mobileNo");

                //Validate the mobile number only when the order manager is logged in
                if(AndroidAppUtil.isOrderManagerLoggedIn(context)) {
                    // Orders are looked up by the global id in the payload, and the local order id
                    // is what gets updated and broadcast.
                    OrderData orderData = new LocalOrderService(context).getOrderData4GlobalOrdUniqueId(globalOrdUniqueId);
                    if(orderData==null){
                        // A missing order is audited and the message ends here with no broadcast.
                        new LocalDeviceAuditService(context).createDeviceAuditEntry("Order not found for Mobile number validation. GlobalOrdUniqueId="+globalOrdUniqueId, "Z", 0, "P");
                        return;
                    }
                    new LocalOrderService(context).updateValidationStatus(orderData.getOrdUID(), "Y", mobileNo, custId, null, null, "N");

                    Intent intent = new Intent("numberValidated");
                    intent.putExtra("ordUID", orderData.getOrdUID());
                    intent.putExtra("custId", custId);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                }

            }
            else if("s1248".equals(subAction)) {
                //FCM data notification: Sent by WebApp Room Service when Mobile number validation is set to no.
                long globalOrdUniqueId = AppUtil.parseLong(syncData.get("globalOrdUniqueId"));

                //Validate the mobile number only when the order manager is logged in
                if(AndroidAppUtil.isOrderManagerLoggedIn(context)) {
                    OrderData orderData = new LocalOrderService(context).getOrderData4GlobalOrdUniqueId(globalOrdUniqueId);
                    if(orderData==null){
                        new LocalDeviceAuditService(context).createDeviceAuditEntry("Order not found for Wrong Mobile number Validation. GlobalOrdUniqueId="+globalOrdUniqueId, "Z", 0, "P");
                        return;
                    }
                    // Unlike the validated path, this records status "N" without storing a mobile
                    // number or customer id.
                    new LocalOrderService(context).updateValidationStatus(orderData.getOrdUID(), "N", true);

                    Intent intent = new Intent("wrongNum");
                    intent.putExtra("ordUID", orderData.getOrdUID());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }

            }
            else if("s2181".equals(subAction)) {
                //FCM data notification: Sent by Realitime order sync error resolver job to Waitler app. Waitler app to perform "Audit_Invalid_Orders_Sync" to resolve the broken order data.
                (new PosServiceManager(context)).startAuditDataSyncService();
            }
            else if("s2031".equals(subAction)) {
                //FCM data notification: Sent from Online order application loyalty points applied from customer page in customer web
                int personId = AppUtil.parseInt(syncData.get("personId"));
                int orderId = AppUtil.parseInt(syncData.get("orderId"));
                float appliedAmt = AppUtil.parseFloat(syncData.get("lpAmt"));
                int lpCreditPoints = AppUtil.parseInt(syncData.get("appliedLP"));
                new OrderMediator(context).applyLoyaltyPointFromCustomerPage(orderId, appliedAmt, lpCreditPoints, personId);
            }
            else if("s2345".equals(subAction)) {
                //FCM data notification: Sent to Waitler app by customer web when mobile no is updated through QR Code.
                int dispOrdId = AppUtil.parseInt(syncData.get("dispOrdId"));
                String mobileNo = syncData.get("mobileNo");

                //Save the details even app is not logged in.
                new RemoteOrderService(context).associateMobNoWithOrder_UsingQRCodeScan(dispOrdId, mobileNo);
            }
            else if("s1164".equals(subAction)) {
                //FCM data notification: Sent from Online order application applied coupon code from customer page in customer web
                int orderId = AppUtil.parseInt(syncData.get("orderId"));
                String couponName = syncData.get("cpn");
                new OrderMediator(context).applyCouponFrmCustomerPage(orderId, couponName);
            }
            else if("s2346".equals(subAction)) {
                //FCM data notification: Sent from Online order application removed coupon code from customer page in customer web
                int orderId = AppUtil.parseInt(syncData.get("orderId"));
                new OrderMediator(context).removeAppliedCouponFrmCustomerPage(orderId);
            }
            else if("s1147".equals(subAction)) {
                //Payment information captured in pay online gateway. Now persist the payment information
                int orderId = AppUtil.parseInt(syncData.get("orderId"));
                float tipAmt = AppUtil.parseFloat(syncData.get("tipAmt"));
                String pmtData = syncData.get("pmtdata");
                new OrderMediator(context).savePayOnlinePmtData4CustomerPage(orderId, pmtData, tipAmt);
            }
            else if("s1106".equals(subAction)) {
                //FCM data notification: Sent from Online order application removed loyalty points
                int orderId = AppUtil.parseInt(syncData.get("orderId"));
                new OrderMediator(context).removeAppliedLoyaltyPointsFrmCustomerPage(orderId);
            }
            else if("s2085".equals(subAction)) {
                //FCM data notification: Sent from customer web after feedback update
                int orderId = AppUtil.parseInt(syncData.get("fbId"));
                String fMsg = syncData.get("fMsg");

                new OrderMediator(context).showNewFeedbackNotification(fMsg, orderId, true);
            }
            else if("s2513".equals(subAction)) {
                //FCM data notification: Sent from customer web when Service req called from QR Code.
                int orderId = AppUtil.parseInt(syncData.get("orderId"));
                int tblId = AppUtil.parseInt(syncData.get("tblId"));

                //Notification will be generated & ringer will be started even when the waitler app is not logged in.
                if(FeatureUtil.isFeaturePOSWebFlowEnabled(context)) {
                    LocalRestaurantTableService tableService = new LocalRestaurantTableService(context);
                    String tableName = tableService.getTableName(tblId);
                    // The table name is looked up from the local table id, so an unknown id yields
                    // whatever getTableName returns for it.
                    new PosServiceManager(context).startCall4ServiceRingerService(tableName);

                    POSAndroidAppUtil.generateNotification(context, null,"Service call request  from "+tableName, true, tblId, false, null, "Service request");
                }
            }
            else if("s2535".equals(subAction)) {
                //FCM data notification: Sent from customer web after payment through POS Web Flow
                int orderId = AppUtil.parseInt(syncData.get("orderId"));
                int dispOrdId = AppUtil.parseInt(syncData.get("dispOrdId"));
                String pmtData = syncData.get("pmtdata");
                new OrderMediator(context).savePmtInfo4POSWebOrder(orderId, pmtData);
                (new PosServiceManager(context)).startSetupSyncService("FCM:SUBACTION_PmtDone4PosWebOrder ");
            }
            else if("s2179".equals(subAction)) {
                //FCM data notification: Sent from POS post order process to as POS IP address is changed
                String posIp = syncData.get("posip");
                // Both a non-blank IP and a logged-in waiter are needed; otherwise the message is
                // silently dropped.
                if(!AppUtil.isBlankCheckNullStr(posIp) && AndroidAppUtil.isWaiterLoggedIn(context)) {
                    new LocalAppService(context).changePosServerIp(posIp);
                    new LocalDeviceAuditService(context).createDeviceAuditEntry("POS Server IP changed to "+posIp, "M", "P");

                    Intent intent = new Intent("psServerIpChnged");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
            else if("s2563".equals(subAction)) {
                //FCM data notification: Sent from DoorDash Deliviery System
                int ordId = AndroidAppUtil.parseInt(syncData.get("ordId"));
                int funFacId = AndroidAppUtil.parseInt(syncData.get("restId"));
                String ddSts = syncData.get("ddSts");
                int dpDelId = AndroidAppUtil.parseInt(syncData.get("dpDelId"));
                String imDelSts = syncData.get("imDelSts");
                String rstName = syncData.get("rstName");
                int dspOId = AndroidAppUtil.parseInt(syncData.get("dspOId"));
                int dlReqId = AndroidAppUtil.parseInt(syncData.get("dlReqId"));
                String dlReqSrc = syncData.get("dlReqSrc");
                String ddDelSts = syncData.get("ddDelSts");
                // Only some parsed delivery fields reach the notification; the rest are read but
                // not passed on.
                POSAndroidAppUtil.createNotification4DDDelStatus(context, ordId, dspOId, funFacId, rstName, ddDelSts, ddSts);
            }
            else if("s2570".equals(subAction)) {
                //FCM data notification: Waitler has requested the IP address. Manager to find IP address and send the IP to Waitler
                new LocalDeviceAuditService(context).createDeviceAuditEntry("New IP address requested.", "I", "P");

                String userType = RestoAppCache.getAppConfig(context).getUserType();
                // Only an order-manager device flags its server IP for sync and starts setup sync;
                // other devices just write the audit entry.
                if("OM".equalsIgnoreCase(userType)) {

                    new LocalAppService(context).markSyncFlagON4POSServerIP();
                    (new PosServiceManager(context)).startSetupSyncService("IP_ADDRESS_REQUEST");
                }
            }
            else if("s1304".equals(subAction)) {
                //FCM data notification: Waitler app to initate bulk order data sync in case the order is not there in POJO
                (new PosServiceManager(context)).startMessageDataCloudSyncService(syncData);
            }
            else if("s1305".equals(subAction)) {
                //FCM data notification: Waitler app to initate bulk cust checkin data sync in case the checkin record is not there in POJO
                (new PosServiceManager(context)).startMessageDataCloudSyncService(syncData);
            }
            else if("s1306".equals(subAction)) {
                //FCM data notification: Waitler app to initate bulk table account trnx data sync in case the trnx record is not there in POJO
                (new PosServiceManager(context)).startMessageDataCloudSyncService(syncData);
            }
            else if("s1309".equals(subAction)) {
                //FCM data notification: Waitler app to log out the user
                (new PosServiceManager(context)).startLogoutUsercService();
            }else if("s2599".equals(subAction)) {
                //FCM data notification: Waitler app to initate activate card reader remote flow updation service
                (new PosServiceManager(context)).startManageCardReaderService("actRmFmUpdate");
            }
            else if("s2005".equals(subAction)) {
                //FCM data notification: Waitler app to update the POS order status
                int ordId = AppUtil.parseInt(syncData.get("orderId"));
                String ordRef = syncData.get("orderStatus");
                new OrderMediator(context).updatePOSOrderStatusThroughFCM(ordId, ordRef );
            }
            else if("s2603".equalsIgnoreCase(subAction)) {
                //FCM data notification: Waitler app to initate bulk sync for fetching order list
                (new PosServiceManager(context)).startMessageDataCloudSyncService(syncData);
            }
            else if("s2607".equalsIgnoreCase(subAction)) {
                //No action needed on this device
            }
            else if("s2606".equalsIgnoreCase(subAction)) {
                //FCM data notification: Waitler app to initate adhoc MAW time line sync
                (new PosServiceManager(context)).startMessageDataCloudSyncService(syncData);
            }
            else if("s2608".equalsIgnoreCase(subAction)) {
                //FCM data notification: Waitler app to initate adhoc order sync for pos order number updation
                (new PosServiceManager(context)).startMessageDataCloudSyncService(syncData);
            }
            else if("s2615".equalsIgnoreCase(subAction)) {
                //FCM data notification: Waitler app to initate update payment settlement status
                String pptUID = syncData.get("pptUID");
                String settlementStatus = syncData.get("settlementStatus");

                (new OrderMediator(context)).updatePmtSettlementStatusFromJob(pptUID, settlementStatus);
            }else if("s3043".equalsIgnoreCase(subAction)) {
                //FCM data notification: Waitler app to initate adhoc data sync
                (new PosServiceManager(context)).startMessageDataCloudSyncService(syncData);
            }else if("s2617".equalsIgnoreCase(subAction)) {
                //FCM data notification: Waitler app to initate adhoc data sync
                (new PosServiceManager(context)).startMessageDataCloudSyncService(syncData);
            }else if("s2602".equalsIgnoreCase(subAction)) {
                // New reservations are acted on only for users with reservation-list access.
                if(UserAuthorizationUtil.hasAccess(context, "TR_TABLE_RESERVATION_LIST")){
                    int reservationId = AppUtil.parseInt(syncData.get("reservationId"));
                    new TableReservationMediator(context).onNewTableReservationNotificationReceived(reservationId);
                }
            }else if("s2616".equalsIgnoreCase(subAction)) {
                //FCM data notification: Reservation cancellation by customer in mobile application or web application.
                if(UserAuthorizationUtil.hasAccess(context, "TR_TABLE_RESERVATION_LIST")){
                    int reservationId = AppUtil.parseInt(syncData.get("reservationId"));
                    String reservationNum = syncData.get("reservationNumber");
                    Intent intent2 = new Intent();
                    // The empty intent lets the notification carry a PendingIntent without opening
                    // any screen.
                    PendingIntent deletePendingIntent = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_IMMUTABLE);
                    POSAndroidAppUtil.generateNotification(context, deletePendingIntent,"Reservation "+reservationNum+" Cancelled by Customer", true, reservationId, true, null, "", true);

                    //Notification Refresh
                    Intent intent = new Intent("cancelRsvt");
                    intent.putExtra("reservationId", reservationId);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
        } catch (Throwable ex) {
            Timber.e(ex);
        }
    }

}
