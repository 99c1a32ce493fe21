/*
 * Passes loyalty-point requests straight to a new RemoteLoyaltyPointService built on the inherited
 * context: enrolling a customer, reading transaction history and balance, redeeming points and
 * asking how many points an order can use. Results come back unchanged and ApplicationException
 * propagates. The class keeps no state between calls.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteLoyaltyPointService;
import com.elvania.imenu4u.pos.commonapp.vo.LoyaltiPointResult;
import com.elvania.imenu4u.pos.commonapp.vo.LoyaltyPointCustomerData;

import java.util.ArrayList;

public class LoyaltyPointMediator extends CommonMediator {

    private static final String CLASS_ID = "LoyaltyPointMediator: ";

    public LoyaltyPointMediator(Context context) {
        super(context);
    }

    /**
     * Enrols a customer tied to an order id; the password is forwarded as given.
     */
    public String createLoyaltyPointCustomer(String firstName, String lastName, String email, String mobile, int orderId, String passwd) throws ApplicationException {
        return new RemoteLoyaltyPointService(context).createLoyaltyPointCustomer(firstName,lastName,email,mobile,orderId,passwd);
    }

    public ArrayList<LoyaltyPointCustomerData> getAllLoyaltyPointTransaction(String mobile) throws ApplicationException {
        return new RemoteLoyaltyPointService(context).getAllLoyaltyPointTransaction(mobile);
    }

    /**
     * The balance comes back as a whole number of points for the given mobile.
     */
    public int getAvailableLoyaltyPoint(String mobile) throws ApplicationException {
        return new RemoteLoyaltyPointService(context).getAvailableLoyaltyPoint(mobile);
    }

    /**
     * orderId is a String here although other methods take order ids as int, so callers convert
     * before calling.
     */
    public int redeemLoyaltyPoint(String mobile, String orderId, int numPointsToRedeem) throws ApplicationException {
        return new RemoteLoyaltyPointService(context).redeemLoyaltyPoint(mobile, orderId, numPointsToRedeem);
    }

    /**
     * The second parameter is named mobile but typed float; it is handed on unchanged, so callers
     * must pass whatever the service reads in that position.
     */
    public LoyaltiPointResult getRedemableLoyaltyPoints4Order_sync(int orderId, float mobile) throws ApplicationException {
        return new RemoteLoyaltyPointService(context).getRedemableLoyaltyPoints4Order_sync(orderId, mobile);
    }

}
