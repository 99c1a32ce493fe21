/*
 * Static, stateless calendar helpers for restaurant schedules: they build a Calendar from a date
 * and an "HH:mm" string, test RestaurantCalData flags for weekday, holiday and service type, round
 * a time to a slot and list the open days. Day numbers follow Calendar.DAY_OF_WEEK, 1 for Sunday
 * to 7 for Saturday, which is what getDayOfWeek returns and isValidDayOfWeek expects.
 */
package com.elvania.imenu4u.pos.commonapp.util;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantCalData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class RestaurantCalUtil {

	/**
	 * Uses the device's default time zone.
	 */
	public static int getDayOfWeek(Date sysDate) {
		Calendar sysCal = Calendar.getInstance();
		sysCal.setTime(sysDate);
		return sysCal.get(Calendar.DAY_OF_WEEK);
	}
	public static Calendar getRestCalDateObject(Date date, String time) {
		return getRestCalDateObject(date, time, null);
	}
	/**
	 * Returns null for a blank time or one with no colon. Otherwise it keeps the date's day, takes
	 * hour and minute from the first two parts and zeroes the seconds, so "14:30" gives 14:30:00
	 * on that day. A named zone makes these fields count in that zone.
	 */
	public static Calendar getRestCalDateObject(Date date, String time, String timeZone) {
		if(AppUtil.isBlank(time))
			return null;
		
		String[] timeArr = time.split(":");
		if(timeArr.length < 2)
			return null;
		
		Calendar cal = null;
		if(AppUtil.isBlank(timeZone)) {
			cal = Calendar.getInstance();
		} else {
			TimeZone restTz  = TimeZone.getTimeZone(timeZone);
			cal  = Calendar.getInstance(restTz);  
		}
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, AppUtil.parseInt(timeArr[0]));
		cal.set(Calendar.MINUTE, AppUtil.parseInt(timeArr[1]));
		cal.set(Calendar.SECOND, 0);
		
		return cal;
	}
	/**
	 * Codes match case-sensitively: D needs dine-in, T carry-out and H delivery set to exactly
	 * "Y"; any other code gives false.
	 */
	public static boolean isValidDeliveryType(RestaurantCalData restData, String deliveryType) {
		
		if ("D".equals(deliveryType) && "Y".equals(restData.getDelOptionDineIn())) {
			return true;
		} else if ("T".equals(deliveryType) && "Y".equals(restData.getDelOptionCarryOut())) {
			return true;
		} else if ("H".equals(deliveryType) && "Y".equals(restData.getDelOptionDelivery())) {
			return true;
		}
		return false;
	}
	/**
	 * Matches any time on the holiday's date by comparing year, month and day in the default zone;
	 * null input gives false.
	 */
	public static boolean isHoliday(RestaurantCalData restData, Date currDate) {
		if(currDate != null && restData != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(currDate);
			
			Calendar holidayCal = Calendar.getInstance();
			holidayCal.setTime(new Date(restData.getHolidayDate()));
			
			if(holidayCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
					holidayCal.get(Calendar.MONTH) == cal.get(Calendar.MONTH) &&
					holidayCal.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {
				return true;
			}
		}
		return false;
	}
	private static String getWeekDayInString(Calendar calendar){
		 SimpleDateFormat  DateFormat = new SimpleDateFormat("EEEEE");
		 String day = DateFormat.format(calendar.getTime());
		 if(AppUtil.isBlank(day)==false){
			 return day.toUpperCase();
		 }
		 return "";
	}
	public static boolean isValidDayOfWeek(RestaurantCalData restCal, int day) {
		return ((day == 1 && restCal.getSunday().equals("Y") ||
				day == 2 && restCal.getMonday().equals("Y") ||
				day == 3 && restCal.getTuesday().equals("Y") ||
				day == 4 && restCal.getWednesday().equals("Y") ||
				day == 5 && restCal.getThursday().equals("Y") ||
				day == 6 && restCal.getFriday().equals("Y") ||
				day == 7 && restCal.getSaturday().equals("Y")));
	}
	
	/**
	 * Rounds to the nearest multiple of timeSlotInMin, with halves going up: with 15, minute 7
	 * becomes 0 and minute 58 becomes 60, which the lenient Calendar rolls into the next hour. A
	 * zero slot throws ArithmeticException at the modulo.
	 */
	public static Date adjust4Start(Date date, int timeSlotInMin) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		int minute = calendar.get(Calendar.MINUTE);
		int remainder = minute%timeSlotInMin;
		if(remainder * 2 < timeSlotInMin) {
			calendar.set(Calendar.MINUTE, minute - remainder);
		} else {
			calendar.set(Calendar.MINUTE,  minute + (timeSlotInMin - remainder));
		}
		return calendar.getTime();
	}
	
	/**
	 * Lists the days flagged "Y" in any case, Monday through Sunday, joined by ", "; Monday and
	 * Friday give "Monday, Friday", and no open days give an empty string.
	 */
	public static String getOpenDaysInString(RestaurantCalData restData){
		StringBuilder daysBuffer = new StringBuilder();
		String separator="";
		if("Y".equalsIgnoreCase(restData.getMonday())){
			daysBuffer.append("Monday");
			separator=", ";
		}
		if("Y".equalsIgnoreCase(restData.getTuesday())){
			daysBuffer.append(separator);
			daysBuffer.append("Tuesday");
			separator=", ";
		}
		if("Y".equalsIgnoreCase(restData.getWednesday())){
			daysBuffer.append(separator);
			daysBuffer.append("Wednesday");
			separator=", ";
		}
		if("Y".equalsIgnoreCase(restData.getThursday())){
			daysBuffer.append(separator);
			daysBuffer.append("Thursday");
			separator=", ";
		}
		if("Y".equalsIgnoreCase(restData.getFriday())){
			daysBuffer.append(separator);
			daysBuffer.append("Friday");
			separator=", ";
		}
		if("Y".equalsIgnoreCase(restData.getSaturday())){
			daysBuffer.append(separator);
			daysBuffer.append("Saturday");
			separator=", ";
		}
		if("Y".equalsIgnoreCase(restData.getSunday())){
			daysBuffer.append(separator);
			daysBuffer.append("Sunday");
		}
		return daysBuffer.toString();
	}
}
