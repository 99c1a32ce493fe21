/*
 * Forwards delivery request operations (refresh, cancel, list, create and address validation) to a
 * RemoteDeliveryRequestService built fresh for each call from the application context. Parameters
 * reach the service in the order they arrive, and its results and ApplicationException pass back
 * unchanged.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteDeliveryRequestService;
import com.elvania.imenu4u.pos.commonapp.vo.DeliveryRequestData;

import java.util.ArrayList;

public class DeliveryRequestMediator extends CommonMediator {

    private static final String CLASS_ID = "DeliveryRequestMediator: ";

    public DeliveryRequestMediator(Context context) {
        super(context);
    }

    /**
     * The long deliveryUber is handed over for the refresh, and the DeliveryRequestData returned
     * is whatever the service gives back.
     */
    public DeliveryRequestData manualRefreshDDData(long deliveryUber) throws ApplicationException {
        RemoteDeliveryRequestService remoteService =  new RemoteDeliveryRequestService(context);
        return remoteService.manualRefreshDDData( deliveryUber);
    }

    public boolean cancelDoordashDelivery(int restoId, long deliveryId) throws ApplicationException {
        RemoteDeliveryRequestService remoteService =  new RemoteDeliveryRequestService(context);
        return remoteService.cancelDoordashDelivery( restoId, deliveryId);
    }

    /**
     * deliveryOrderType and status are int filters passed as given.
     */
    public ArrayList<DeliveryRequestData> getDeliveryRequestList(int deliveryOrderType, int status) throws ApplicationException {
        RemoteDeliveryRequestService remoteService =  new RemoteDeliveryRequestService(context);
        return remoteService.getDeliveryRequestList( deliveryOrderType, status);
    }

    /**
     * Here tipAmt is an int while deliveryOrderType is a String, unlike the int form used by
     * getDeliveryRequestList; callers must match these types.
     */
    public boolean createDeliveryRequest(DeliveryRequestData requestData, int tipAmt, String dropoffPhone
            , String dropoffName, String addrShortName, String addrLarge, String deliveryOrderType, String couponCode,
                                                                  String orderId, String orderLocalId
    ) throws ApplicationException {
        RemoteDeliveryRequestService remoteService =  new RemoteDeliveryRequestService(context);
        return remoteService.createDeliveryRequest( requestData, tipAmt, dropoffPhone, dropoffName, addrShortName, addrLarge, deliveryOrderType, couponCode, orderId, orderLocalId);
    }

    /**
     * Here dropoffPhone is a long and orderAmount a float, whereas createDeliveryRequest takes the
     * phone as a String.
     */
    public boolean validateAddrForDoordashDelivery(int restoId, float orderAmount, long dropoffPhone
            , String dropoffName, String addrShortName, String addrLarge, String orderEmail, String orderNum
    ) throws ApplicationException {
        RemoteDeliveryRequestService remoteService =  new RemoteDeliveryRequestService(context);
        return remoteService.validateAddrForDoordashDelivery( restoId, orderAmount, dropoffPhone, dropoffName, addrShortName, addrLarge, orderEmail, orderNum);
    }


}
