/*
 * Produces the numeric order IDs shown for display, with separate sequences for catering ("C") and
 * normal ("N") orders. generateDisplayOrderId continues from the last value held in the cached app
 * state. When no value is held, it falls back to the highest ID stored in the order database for
 * the current reset window, and then to a configured start ID. getMaxDisplayOrderId builds that
 * window from the configured reset frequency. generateTempDisplayOrderId builds a provisional
 * string ID from the login person ID and a number past both the stored maximum and the count of
 * temporary orders.
 */
package com.elvania.imenu4u.pos.commonapp.util;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;

import java.util.Calendar;
import java.util.Date;

public class DisplayOrderIdGenerator 
{
	/**
	 * Created lazily on the first getInstance call; the class keeps no other fields, so the
	 * instance only serves as an access point to its methods.
	 */
	private static DisplayOrderIdGenerator displayOrderIdGenerator=null;
	
	public static DisplayOrderIdGenerator getInstance()
	{
		if(displayOrderIdGenerator==null) {
			displayOrderIdGenerator = new DisplayOrderIdGenerator();
		}
		return displayOrderIdGenerator;
	}
	
	public int generateDisplayOrderId(Context context, boolean isCateringOrder, boolean isNow, long createdTime) 
	{
		int generatedId = 0;
		//Check for Catering Order
		if(isCateringOrder){
    		int lastOrderIdTracker = RestoAppCache.getAppState(context).getLastCateringDisplayOrderId();
		    // A tracker of zero or less means no value is held in the app state, so the ID is
		    // taken from the database maximum or, failing that, the configured start ID, without
		    // adding one.
		    if(lastOrderIdTracker<=0) {
    			generatedId = getMaxDisplayOrderId(context, createdTime, "C");
    			if(generatedId <=0){ 
    				generatedId = RestoAppCache.getAppConfig(context).getDailyPosCatOrderStartId();
    			}
		    }else{
		    	generatedId = lastOrderIdTracker+1;
		    }
			// Only non-isNow orders store the new ID as the tracker, so the next non-isNow call
			// returns this ID plus one, while isNow calls leave the tracker unchanged.
			if(!isNow) {
				new LocalAppService(context).updateLastCateringDispOrderId(generatedId);
			}
		} else {
			int lastOrderIdTracker = RestoAppCache.getAppState(context).getLastNormalDisplayOrderId();
    		if(DateUtil.compareOnlyDates(new Date(createdTime), new Date() )<1){//Created date is not after today
    		    if(lastOrderIdTracker<=0) {
        			generatedId = getMaxDisplayOrderId(context, createdTime, "N");
        			if(generatedId <=0){ 
        				generatedId = RestoAppCache.getAppConfig(context).getDailyPosOrderStartId();
        			}
    		    }else{
    		    	generatedId = lastOrderIdTracker+1;
    		    }
    			if(!isNow) {
    				new LocalAppService(context).updateLastNormalDispOrderId(generatedId);
    			}
    		}else{
    			// An order dated after today skips the tracker entirely: it uses the database
    			// maximum of its own window plus one, and nothing is stored.
    			int maxId = getMaxDisplayOrderId(context, createdTime, "N");
    			if(maxId<=0){ 
    				generatedId = RestoAppCache.getAppConfig(context).getDailyPosOrderStartId();
    			}else{
    				generatedId = maxId+1;
    			}
    		}
		}
		
		if(isNow) {
			// The base is scaled after it is chosen, e.g. a base of 42 is returned as 420.
			generatedId = generatedId * 10;
		}
		
		return generatedId;
	}
	
	public int getMaxDisplayOrderId(Context context, long createdTime, String orderType) 
	{
		Calendar startTimeCal = DateUtil.getCalendar(context);
		Calendar endTimeCal = DateUtil.getCalendar(context);
				
		String resetFrequency = null;
		if("C".equalsIgnoreCase(orderType)) {
			resetFrequency = RestoAppCache.getAppConfig(context).getDailyDispPosCateringOrderIdReset();
		} else {
			resetFrequency = RestoAppCache.getAppConfig(context).getDailyDispPosOrderIdReset();
		}
		
		// Unrecognised codes keep both calendars at the values from DateUtil.getCalendar, and "NF"
		// passes null bounds to the database query.
		if("DL".equals(resetFrequency)) {
			startTimeCal = DateUtil.getStartTimeCal(context,createdTime);
			endTimeCal = DateUtil.getEndTimeCal(context,createdTime);
		} else if("ML".equals(resetFrequency)) {
			startTimeCal = DateUtil.getStartTimeCal(context,createdTime);
			startTimeCal.set(Calendar.DAY_OF_MONTH, 1);
			
			endTimeCal = DateUtil.getEndTimeCal(context,createdTime);
			// For "ML", an order created on 15 February of a non-leap year gets a window from the
			// start time of 1 February to the end time of 28 February.
			endTimeCal.set(Calendar.DAY_OF_MONTH, endTimeCal.getActualMaximum(Calendar.DAY_OF_MONTH));
		} else if("YL".equals(resetFrequency)) {
			startTimeCal = DateUtil.getStartTimeCal(context,createdTime);
			startTimeCal.set(Calendar.DAY_OF_YEAR, 1);
			
			endTimeCal = DateUtil.getEndTimeCal(context,createdTime);
			endTimeCal.set(Calendar.DAY_OF_YEAR, endTimeCal.getActualMaximum(Calendar.DAY_OF_YEAR));
		} else if("NF".equals(resetFrequency)) {
			startTimeCal = null;
			endTimeCal = null;
		}
		
		return DatabaseManager.getInstance(context).getOrderDBHandler().getMaxDisplayOrderId(startTimeCal, endTimeCal, orderType);
	}
	
	public String generateTempDisplayOrderId(Context context, boolean isCateringOrder, boolean isNow, long createdTime) 
	{
		int maxId = 0;
		if(isCateringOrder){
			maxId = getMaxDisplayOrderId(context, createdTime, "C");
		} else {
			maxId = getMaxDisplayOrderId(context, createdTime, "N");
		}
		
		if(isNow) {
			// The scaling happens before adding one and the temp count, e.g. max 42 with isNow and
			// 3 temp orders gives 420+1+3=424, returned as "7_424" for login person 7.
			maxId = maxId * 10;
		}
		
		int generatedId = maxId;
		generatedId+=1;
		
		int tempOrderCount=DatabaseManager.getInstance(context).getOrderDBHandler().getOrderCount4TempDisplayOrderId();
		generatedId+=tempOrderCount;
		int currentLoginPersonId = RestoAppCache.getAppConfig(context).getCurrentLoginPersonId();
		return currentLoginPersonId + "_" +generatedId;
	}
}
