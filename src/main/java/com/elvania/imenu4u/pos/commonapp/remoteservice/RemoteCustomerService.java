/*
 * Looks up customers on the server: it checks a walk-in customer's mobile and pin, fetches the pin
 * for a mobile, and loads the registered user list. Each method builds a request with
 * createRequestObject, sends it synchronously, and reads only the first row of the result table.
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.RowVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.TableVO;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.PersonData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Remote service to load information from remote server
 *
 */
public class RemoteCustomerService extends ServerCommunicationService{

	public RemoteCustomerService(Context context) {
		super(context);
	}

	/**
	 * Returns the first row's "result" parsed as an int, or 0 when the table is empty.
	 */
	public int getValidateWalkInCustomer(String mobile, String pin) throws ApplicationException{

		Map<String, String> dataToSend = createRequestObject(RestoAppCache.getAppConfig(context));
		dataToSend.put("mobile", mobile);
		dataToSend.put("pin", pin);
		ResponseVO responseVO = processServerRequestInSyncMode(dataToSend, "a1060", "s2171");
		TableVO table = responseVO.getTable();
		int val = 0;
		if(!table.isEmpty()){
			RowVO row=table.getRow(0);
			val = AppUtil.parseInt(row.get("result"));
		}
		return val;
	}

    /**
     * Defaults to "N" when the table has no rows. Otherwise it returns the "result" column as
     * sent.
     */
    public String getCustomerPin(String mobile) throws ApplicationException{

        Map<String, String> dataToSend = createRequestObject(RestoAppCache.getAppConfig(context));
        dataToSend.put("mobile", mobile);
        ResponseVO responseVO = processServerRequestInSyncMode(dataToSend, "a1060", "s2172");
        TableVO table = responseVO.getTable();
        String pin = "N";
        if(!table.isEmpty()){
            RowVO row=table.getRow(0);
            pin = row.get("result");
        }
        return pin;
    }

	/**
	 * Every column of the first row is one user, as a "~"-separated record. Returns null, not an
	 * empty list, when the table is empty.
	 */
	public ArrayList<PersonData> getRegisterUserList() throws ApplicationException{

		ArrayList<PersonData> retArray = null;

		Map<String, String> dataToSend = createRequestObject(RestoAppCache.getAppConfig(context));
		ResponseVO responseVO = processServerRequestInSyncMode(dataToSend, "a1040", "s2164");
		TableVO table = responseVO.getTable();
		if(!table.isEmpty())
		{
			RowVO row=table.getRow(0);
			Iterator<String> itr = row.keySet().iterator();

			retArray = new ArrayList<PersonData>();
			while(itr.hasNext())
			{
				String key = itr.next();
				String value = row.get(key);
				String[] array = value.split("~");
				PersonData pd = getPersonObject(array);
				retArray.add(pd);
			}

			return retArray;
		}

		return null;
	}

	/**
	 * Field order: 0 person id, 1 first name, 2 phone, 3 email.
	 */
	private PersonData getPersonObject(String[] arrayData)
	{
		PersonData pd = new PersonData();
		pd.setPersonId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arrayData, 0)));
		pd.setFirstName(AndroidAppUtil.getValueAtIndex(arrayData, 1));
		pd.setPhoneNumber(AndroidAppUtil.getValueAtIndex(arrayData, 2));
		pd.setEmailId(AndroidAppUtil.getValueAtIndex(arrayData, 3));
		return pd;
	}
}
