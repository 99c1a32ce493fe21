/*
 * Handles customer accounts over remote services. New user registration goes through
 * RemoteUserService, while walk-in PIN validation, PIN lookup and the registered user list go
 * through RemoteCustomerService. A new service object is created per call from the application
 * context.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteCustomerService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteUserService;
import com.elvania.imenu4u.pos.commonapp.vo.PersonData;

import java.util.ArrayList;

public class CustomerMediator extends CommonMediator {

    private static final String CLASS_ID = "CustomerMediator: ";

    public CustomerMediator(Context context) {
        super(context);
    }

    /**
     * Returns the String the remote service produces for the new user; names, phone and email are
     * not checked here.
     */
    public String registerNewUser(String firstName, String lastName, String phone, String email) throws ApplicationException {
        RemoteUserService remoteService =  new RemoteUserService(context);
        return remoteService.registerNewUser( firstName, lastName, phone, email);
    }

    /**
     * restoId and enteredPin are passed as strings, and the int result is the remote service's
     * own.
     */
    public int getValidateWalkInCustomer(String restoId, String enteredPin) throws ApplicationException {
        RemoteCustomerService remoteService =  new RemoteCustomerService(context);
        return remoteService.getValidateWalkInCustomer(restoId, enteredPin);
    }

    public String getCustomerPin(String restoId) throws ApplicationException {
        RemoteCustomerService remoteService =  new RemoteCustomerService(context);
        return remoteService.getCustomerPin(restoId);
    }

    public ArrayList<PersonData> getRegisterUserList() throws ApplicationException {
        RemoteCustomerService remoteService =  new RemoteCustomerService(context);
        return remoteService.getRegisterUserList();
    }
}
