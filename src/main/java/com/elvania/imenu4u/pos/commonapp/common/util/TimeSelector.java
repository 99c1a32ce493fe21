/*
 * Builds the order-time slots for the day of startTime from the restaurant calendar records. Each
 * record that passes the holiday, weekly-off, weekday and delivery-type filters gives an ordering
 * window; slots begin at the window start, or at the input time plus preparation time rounded to
 * the slot grid when that is later, and step by slotTimeInMin. Slots from all records share one
 * list that each call appends to, and a display text is kept only the first time it appears.
 */
package com.elvania.imenu4u.pos.commonapp.common.util;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.util.RestaurantCalUtil;
import com.elvania.imenu4u.pos.commonapp.vo.CalendarCell;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantCalData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class TimeSelector {

	Calendar inputCal;
	int slotTimeInMin;
	int waitTime;
	ArrayList<RestaurantCalData> restCalDataList;
	String inputDeliveryType;
	Set<String> uniqueList;
	boolean isTodaysOrder;

	ArrayList<CalendarCell> possibleSlots;

	public TimeSelector(long startTime, int slotTimeInMin, int waitTime, ArrayList<RestaurantCalData> restCalDataList, String inputDeliveryType, boolean isTodaysOrder) {
		inputCal = Calendar.getInstance();
		inputCal.setTimeInMillis(startTime);
		this.slotTimeInMin = slotTimeInMin;
		this.waitTime = waitTime;
		this.restCalDataList = restCalDataList;
		this.inputDeliveryType = inputDeliveryType;
		this.isTodaysOrder = isTodaysOrder;
		possibleSlots = new ArrayList<CalendarCell>();
		uniqueList = new HashSet<String>();
	}

	public ArrayList<CalendarCell> createSlots(Context context) {

		Calendar slotCal = null;
		Calendar startCal = null;
		Calendar endCal = null;

		int dayOfWeek;
		
		dayOfWeek = RestaurantCalUtil.getDayOfWeek(inputCal.getTime());

		for(RestaurantCalData redID: restCalDataList){
			// A holiday record whose date does not match falls through and is used as an opening
			// window, while every weekly-off record is skipped.
			if("HL".equals(redID.getCalendarType())){
				if(RestaurantCalUtil.isHoliday(redID, inputCal.getTime())){
					continue; //Skip this. Go ahead
				}
			}else if("CD".equals(redID.getCalendarType())){
				continue;
			}

			if(!RestaurantCalUtil.isValidDayOfWeek(redID, dayOfWeek)){
				continue;
			}
			if(inputDeliveryType != null){
				if(!RestaurantCalUtil.isValidDeliveryType(redID, inputDeliveryType)){
					continue;
				}
			}
			
			// First and last order times are preferred; each falls back to the rest start or end
			// time when it gives null.
			startCal = RestaurantCalUtil.getRestCalDateObject(inputCal.getTime(), redID.getFirstOrderTime());
			endCal = RestaurantCalUtil.getRestCalDateObject(inputCal.getTime(), redID.getLastOrderTime());
			
			if(startCal == null){
				startCal = RestaurantCalUtil.getRestCalDateObject(inputCal.getTime(), redID.getRestStartTime());
			}
			if(endCal == null){
				endCal = RestaurantCalUtil.getRestCalDateObject(inputCal.getTime(), redID.getRestEndTime());
			}
			
			//Record's own preparation time overrides the location's wait time
			int preprationTime = redID.getPreprationTime() > 0? redID.getPreprationTime(): waitTime;

			if(startCal == null || endCal == null){
				continue;
			}
			slotCal = Calendar.getInstance();
			long amount = preprationTime*60L*1000L;
			// With a 15-minute grid, input 11:07 and preparation 20 give 11:27, rounded to 11:30;
			// a window opening at 11:45 would instead start at 11:45.
			if((inputCal.getTimeInMillis()+ amount) < startCal.getTime().getTime()) {
				slotCal.setTime(startCal.getTime());
			}else {
				slotCal.setTime(inputCal.getTime());
				slotCal.add(Calendar.MINUTE, preprationTime);
				slotCal.add(Calendar.SECOND, 0);
				adjustTimeForSlot(slotCal);
			}
			
			Calendar lastSlotCal = Calendar.getInstance();
			lastSlotCal.setTime(endCal.getTime());
			
			amount = preprationTime*60L*1000L;
			if((inputCal.getTimeInMillis()) > endCal.getTimeInMillis()){
				continue;
			}else if((inputCal.getTimeInMillis()+ (amount - (5*60*1000))) >= endCal.getTimeInMillis()) {
				continue;
			}
			
			boolean isASAP = isTodaysOrder;
			// Slots continue to five minutes past the end, so a slot exactly at 22:00 for a 22:00
			// end is included.
			while(slotCal.getTimeInMillis() < ((lastSlotCal.getTimeInMillis()+(5*60*1000)))){
				CalendarCell cell = new CalendarCell();
				Calendar thisCal = Calendar.getInstance();
				thisCal.setTime(slotCal.getTime());
				cell.setId(possibleSlots.size());
				cell.setTime(thisCal);
				cell.setAsap(isASAP);
				cell.setText(DateUtil.getTimeStr(context, thisCal.getTime()));
				addPossibleSlots(cell);
				slotCal.add(Calendar.MINUTE, slotTimeInMin);
				// Only the first slot of each record's run is flagged ASAP, and only for today's
				// order.
				isASAP = false;
			}
		}

		return possibleSlots;
	}
	
	/**
	 * Rounds to the nearest multiple of slotTimeInMin, down when the remainder is at most half a
	 * slot: with 15, 11:52 becomes 11:45 and 11:53 becomes 12:00, as Calendar rolls minute 60 into
	 * the next hour; slotTimeInMin must be positive.
	 */
	private void adjustTimeForSlot(Calendar cal) {
		int amount = 0;
		int minutes = cal.get(Calendar.MINUTE);
		int remainder = minutes%slotTimeInMin;
		if((slotTimeInMin/2) >= remainder){
			amount = -(remainder);
			cal.set(Calendar.MINUTE, (minutes+amount));
		}else{
			amount = (slotTimeInMin-remainder);
			cal.set(Calendar.MINUTE, (minutes+amount));
			cal.getTime();
		}
	}
	
	/**
	 * The first cell with a given text wins, so later records cannot add the same time again.
	 */
	private void addPossibleSlots(CalendarCell cell){
		if(!uniqueList.contains(cell.getText())){
			possibleSlots.add(cell);
		}
		uniqueList.add(cell.getText());
	}
}
