/*
 * Downloads the selected restaurant's menu item options and mirrors them into the local option
 * table. Each value of the first response row is one "~"-delimited record, which is mapped by
 * position onto a MenuItemOptionData and upserted. Options are tracked by a composite
 * "menuId~menuOptionId" key against a snapshot of the keys already stored locally. Keys the server
 * did not send are deleted one pair at a time, each with its own audit entry.
 */
package com.elvania.imenu4u.pos.commonapp.remoteservice;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.service.ServerCommunicationService;
import com.elvania.imenu4u.pos.commonapp.common.vo.ResponseVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.RowVO;
import com.elvania.imenu4u.pos.commonapp.common.vo.TableVO;
import com.elvania.imenu4u.pos.commonapp.db.MenuItemOptionDBHandler;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemOptionData;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RemoteMenuItemOptionService extends ServerCommunicationService {
	
	public RemoteMenuItemOptionService(Context context) {
		super(context);
	}
	
	/**
	 * The request is scoped to the restaurant selected in the app state and carries
	 * isRequest4NewApp set to "Y". Any exception, database errors included, is rethrown as
	 * ApplicationException with only its message. An empty response table skips both the upsert
	 * and the delete steps.
	 */
	public void getMenuItemOptionList_sync() throws ApplicationException {
		Map<String,String> requestObjMap = createRequestObject(RestoAppCache.getAppConfig(context));

		requestObjMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));		
		requestObjMap.put("isRequest4NewApp", "Y");
		
		try{
			ResponseVO responseVO = processServerRequestInSyncMode(requestObjMap, "a1021", "s2016");
			
			TableVO responseTable = responseVO.getTable();
			
			if (!responseTable.isEmpty()){
				MenuItemOptionDBHandler dbHandler = DatabaseManager.getInstance(context).getMenuItemOptionDBHandler();
				RowVO row = responseTable.getRow(0);		    
		        Iterator<String> iter = row.keySet().iterator();
		        String object = null;
		        String key = null;
		        MenuItemOptionData data = null;
		        // Removal below matches only if the handler builds these entries in the same
		        // "menuId~menuOptionId" form. Note the key puts the menu id first, while the
		        // record itself carries the option id first.
		        Set<String> currentIds = dbHandler.getCurrentMenuItemOptionIdsAndMenuIds();
		        while(iter.hasNext()){
		            key = iter.next();
		        	object = row.get(key);
		        	
		        	// String.split drops trailing empty fields, so a record with blank tail fields
		        	// yields fewer than 61 elements. The later positions then depend on how
		        	// getValueAtIndex treats an index past the end.
		        	String arr[]  = object.split("~");
		        	data = getMenuItemOptionObject(arr);
		        	
		        	dbHandler.upsertMenuItemOptionRecord(data);
		        	
		        	// Example: a record for option 4 of menu 12 strikes "12~4", and a local "12~9"
		        	// stays for deletion.
		        	currentIds.remove(data.getMenuId()+"~"+data.getMenuOptionId());
		        }
		        
		        // Options left in the local db but not sent by the server are deleted
		        if (currentIds.size() > 0){
		        	String arr[] = null;
		        	// Each leftover key is split back into its two ids. "12~9" gives menu id 12
		        	// and option id 9, which are passed in that order to the delete and written
		        	// into the audit text.
		        	for (String mergedId : currentIds) {
		        		arr = mergedId.split("~");
		        		dbHandler.deleteMenuOptionsByIdsAndMenuIds(AppUtil.getIntValAtIndex(arr, 0), AppUtil.getIntValAtIndex(arr, 1));
			        	LocalDeviceAuditService das = new LocalDeviceAuditService(context);
			        	das.createDeviceAuditEntry("MenuItem Options deleted in data sync service for Menu Id= "+AppUtil.getIntValAtIndex(arr, 0) + " And for Menu Option Id = " + AppUtil.getIntValAtIndex(arr, 1), 
			        			"M", "J");
		        	}
		        }
			}
		}catch (Exception ex) {
			throw new ApplicationException(ex.getLocalizedMessage());
		}
	}

	
	/**
	 * The 61 positions run in blocks. Options 1–5 are at 4–8, prices 1–5 at 10–14, options 6–10 at
	 * 17–21 and prices 6–10 at 22–26. Options 11–25 are at 28–42 and prices 11–25 at 43–57. Option
	 * names stay strings, and every price goes through parseFloat.
	 */
	private MenuItemOptionData getMenuItemOptionObject(String values[]){
		MenuItemOptionData data = new MenuItemOptionData();
		data.setMenuOptionId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, 0)));
		data.setMenuId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, 1)));
		data.setRestoId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, 2)));
		data.setOptionDesc(AndroidAppUtil.getValueAtIndex(values, 3));
		data.setOption1(AndroidAppUtil.getValueAtIndex(values, 4));
		data.setOption2(AndroidAppUtil.getValueAtIndex(values, 5));
		data.setOption3(AndroidAppUtil.getValueAtIndex(values, 6));
		data.setOption4(AndroidAppUtil.getValueAtIndex(values, 7));
		data.setOption5(AndroidAppUtil.getValueAtIndex(values, 8));
		// Position 9, the last-modified time, sits between the first option block and the first
		// price block. It is parsed as a long.
		data.setLastModifiedTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(values, 9)));
		data.setOptionPrice1(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 10)));
		data.setOptionPrice2(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 11)));
		data.setOptionPrice3(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 12)));
		data.setOptionPrice4(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 13)));
		data.setOptionPrice5(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 14)));
		// Positions 15 and 16, the single-select flag and display sequence, separate prices 1–5
		// from options 6–10.
		data.setSingleSelect(AndroidAppUtil.getValueAtIndex(values, 15));
		data.setDisplaySequence(AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, 16)));

		data.setOption6(AndroidAppUtil.getValueAtIndex(values, 17));
		data.setOption7(AndroidAppUtil.getValueAtIndex(values, 18));
		data.setOption8(AndroidAppUtil.getValueAtIndex(values, 19));
		data.setOption9(AndroidAppUtil.getValueAtIndex(values, 20));
		data.setOption10(AndroidAppUtil.getValueAtIndex(values, 21));
		
		data.setOptionPrice6(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 22)));
		data.setOptionPrice7(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 23)));
		data.setOptionPrice8(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 24)));
		data.setOptionPrice9(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 25)));
		data.setOptionPrice10(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 26)));

		// Position 27, the price label, sits between the price 6–10 block and the option 11–25
		// block.
		data.setPriceLbl(AndroidAppUtil.getValueAtIndex(values, 27));
		
		data.setOption11(AndroidAppUtil.getValueAtIndex(values, 28));
		data.setOption12(AndroidAppUtil.getValueAtIndex(values, 29));
		data.setOption13(AndroidAppUtil.getValueAtIndex(values, 30));
		data.setOption14(AndroidAppUtil.getValueAtIndex(values, 31));
		data.setOption15(AndroidAppUtil.getValueAtIndex(values, 32));
		data.setOption16(AndroidAppUtil.getValueAtIndex(values, 33));
		data.setOption17(AndroidAppUtil.getValueAtIndex(values, 34));
		data.setOption18(AndroidAppUtil.getValueAtIndex(values, 35));
		data.setOption19(AndroidAppUtil.getValueAtIndex(values, 36));
		data.setOption20(AndroidAppUtil.getValueAtIndex(values, 37));
		
		data.setOption21(AndroidAppUtil.getValueAtIndex(values, 38));
		data.setOption22(AndroidAppUtil.getValueAtIndex(values, 39));
		data.setOption23(AndroidAppUtil.getValueAtIndex(values, 40));
		data.setOption24(AndroidAppUtil.getValueAtIndex(values, 41));
		data.setOption25(AndroidAppUtil.getValueAtIndex(values, 42));

		data.setOptionPrice11(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 43)));
		data.setOptionPrice12(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 44)));
		data.setOptionPrice13(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 45)));
		data.setOptionPrice14(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 46)));
		data.setOptionPrice15(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 47)));
		data.setOptionPrice16(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 48)));
		data.setOptionPrice17(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 49)));
		data.setOptionPrice18(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 50)));
		data.setOptionPrice19(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 51)));
		data.setOptionPrice20(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 52)));
		data.setOptionPrice21(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 53)));
		data.setOptionPrice22(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 54)));
		data.setOptionPrice23(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 55)));
		data.setOptionPrice24(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 56)));
		data.setOptionPrice25(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 57)));
		// The last three positions, 58 to 60, hold the default value, the maximum selection count
		// and the default selected option. Only the count is parsed as an int.
		data.setDefaultValue(AndroidAppUtil.getValueAtIndex(values, 58));
		data.setMaxSelectionNumber(AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, 59)));
		data.setDefaultSelectedOption(AppUtil.getValAtIndex(values, 60));
		return data;
	}
}
