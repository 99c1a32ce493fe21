package com.elvania.imenu4u.pos.commonapp.common.util;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helpers. Times are epoch milliseconds. Every method that takes a Context works in
 * the restaurant's time zone (the app config's time zone id, e.g. "America/New_York"), or in the
 * device's when the config has none or an unknown one. Texts use the restaurant's date format from
 * the app config (default "MM/dd/yyyy") and the time format "hh:mm a".
 */
public class DateUtil {

	private static final String DEFAULT_DATE_FORMAT = "MM/dd/yyyy";
	private static final String TIME_FORMAT = "hh:mm a";
	private static final long MILLIS_IN_A_MINUTE = 60 * 1000L;
	/**
	 * 24 × 60 × 60,000 = 86,400,000 ms.
	 */
	private static final long MILLIS_IN_A_DAY = 24 * 60 * MILLIS_IN_A_MINUTE;

	private static TimeZone getTimeZone(Context context) {
		AppConfigData appConfig = (context == null) ? null : RestoAppCache.getAppConfig(context);
		return getTimeZone(appConfig == null ? null : appConfig.getTimeZone());
	}

	private static TimeZone getTimeZone(String timeZoneId) {
		if (!AppUtil.isBlankCheckNullStr(timeZoneId)) {
			TimeZone timeZone = TimeZone.getTimeZone(timeZoneId.trim());
			// An unknown id comes back as GMT
			if (timeZone.getID().equals(timeZoneId.trim())) {
				return timeZone;
			}
		}
		// A blank id, "null", or an id the platform does not match falls back to the device zone
		// rather than GMT.
		return TimeZone.getDefault();
	}

	public static SimpleDateFormat getSimpleDateFormat(Context context, String format) {
		// Locale.US keeps month names, AM/PM markers and digits in English, whatever the device
		// language.
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
		sdf.setTimeZone(getTimeZone(context));
		return sdf;
	}

	public static SimpleDateFormat getSimpleDateFormatForExportCSV(Context context) {
		// Always MM/dd/yyyy, whatever the restaurant's format, so exported files have one layout.
		return getSimpleDateFormat(context, "MM/dd/yyyy");
	}

	public static String getDateFormat(Context context) {
		AppConfigData appConfig = RestoAppCache.getAppConfig(context);
		if (appConfig == null || AppUtil.isBlankCheckNullStr(appConfig.getDateFormat())) {
			return DEFAULT_DATE_FORMAT;
		}
		return appConfig.getDateFormat().trim();
	}

	public static String getTimeFormat() {
		return TIME_FORMAT;
	}

	public static SimpleDateFormat getTimeFormatter(Context context) {
		return getSimpleDateFormat(context, TIME_FORMAT);
	}

	public static SimpleDateFormat getDateTimeFormatter(Context context) {
		return getSimpleDateFormat(context, getDateFormat(context) + " " + TIME_FORMAT);
	}

	public static SimpleDateFormat getDateTimeFormatterWithMillisecond(Context context) {
		// The restaurant's date followed by a 12-hour time with seconds and milliseconds.
		return getSimpleDateFormat(context, getDateFormat(context) + " hh:mm:ss.SSS a");
	}

	public static String getDateStr(Context context, long time) {
		return getSimpleDateFormat(context, getDateFormat(context)).format(new Date(time));
	}

	public static String getDateStr(Context context, Date date) {
		return getDateStr(context, date.getTime());
	}

	public static String getTimeStr(Context context, long time) {
		return getTimeFormatter(context).format(new Date(time));
	}

	public static String getTimeStr(Context context, Date date) {
		return getTimeStr(context, date.getTime());
	}

	public static String getDateTimeStr(Context context, long time) {
		return getDateTimeFormatter(context).format(new Date(time));
	}

	public static String getDateTimeStr(Context context, Date date) {
		return getDateTimeStr(context, date.getTime());
	}

	/**
	 * Month and day with the time, without the year, e.g. "03/05 07:30 PM".
	 */
	public static String getDateTimeStrShort(Context context, long time) {
		return getSimpleDateFormat(context, "MM/dd " + TIME_FORMAT).format(new Date(time));
	}

	public static String getDayMonthStr(Context context, String format, long time) {
		return getSimpleDateFormat(context, format).format(new Date(time));
	}

	public static String formatDateTime(SimpleDateFormat sdf, long time) {
		return sdf.format(new Date(time));
	}

	/**
	 * Date and time in the given time zone id (e.g. another restaurant's), not the app's.
	 */
	public static String convertlongToString(Context context, long time, String timeZoneId) {
		SimpleDateFormat sdf = getDateTimeFormatter(context);
		if (!AppUtil.isBlankCheckNullStr(timeZoneId)) {
			// Only the zone changes; the date format stays the restaurant's.
			sdf.setTimeZone(getTimeZone(timeZoneId));
		}
		return sdf.format(new Date(time));
	}

	/**
	 * Reads an ISO-8601 UTC time such as "2024-03-05T18:24:12Z" or "2024-03-05T18:24:12.323291Z";
	 * the fraction of a second is dropped.
	 */
	public static Date getUTCFormattedDateTime(Context context, String utcDateTime) throws ApplicationException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		// UTC because the input is UTC and its trailing Z is cut off below.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String value = AppUtil.trim(utcDateTime);
		try {
			// The first 19 characters are exactly yyyy-MM-ddTHH:mm:ss, so any fraction and the Z
			// are removed before parsing. A null, blank or shorter value fails and becomes an
			// ApplicationException.
			return sdf.parse(value.length() > 19 ? value.substring(0, 19) : value);
		} catch (ParseException e) {
			throw new ApplicationException("Invalid date time: " + utcDateTime);
		}
	}

	public static Calendar getCalendar(Context context) {
		return Calendar.getInstance(getTimeZone(context));
	}

	public static long getCurrentTime(Context context) {
		return getCalendar(context).getTimeInMillis();
	}

	public static Calendar getStartTimeCal(Context context, long time) {
		// The calendar is in the restaurant's zone, so the day is cut at the restaurant's
		// midnight, not the device's.
		Calendar cal = getCalendar(context);
		cal.setTimeInMillis(time);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	public static Calendar getEndTimeCal(Context context, long time) {
		Calendar cal = getCalendar(context);
		cal.setTimeInMillis(time);
		// The last millisecond of the day, so an inclusive <= comparison covers the whole day.
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
		return cal;
	}

	public static long getStartTimeOfDate(Context context, Date date) {
		return getStartTimeCal(context, date.getTime()).getTimeInMillis();
	}

	public static long getEndTimeOfDate(Context context, Date date) {
		return getEndTimeCal(context, date.getTime()).getTimeInMillis();
	}

	/**
	 * 00:00:00.000 of today.
	 */
	public static long getTodaysStartTime(Context context) {
		return getStartTimeCal(context, System.currentTimeMillis()).getTimeInMillis();
	}

	/**
	 * 23:59:59.999 of today.
	 */
	public static long getTodaysEndTime(Context context) {
		return getEndTimeCal(context, System.currentTimeMillis()).getTimeInMillis();
	}

	/**
	 * 00:00:00.000 of the day a week before today; what is older is cleared.
	 */
	public static long getStartTimeOfLast7thDay(Context context) {
		Calendar cal = getStartTimeCal(context, System.currentTimeMillis());
		// Calendar.add moves by calendar days, so a daylight saving change in between still lands
		// on midnight.
		cal.add(Calendar.DAY_OF_MONTH, -7);
		return cal.getTimeInMillis();
	}

	public static boolean isTodaysDate(Context context, long time) {
		// Both bounds are inclusive.
		return time >= getTodaysStartTime(context) && time <= getTodaysEndTime(context);
	}

	public static int getDayOfYear(Context context, long time) {
		Calendar cal = getCalendar(context);
		cal.setTimeInMillis(time);
		return cal.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Compares the calendar days only (device time zone): -1 when date1 is on an earlier day, 0 on
	 * the same day, 1 on a later day.
	 */
	public static int compareOnlyDates(Date date1, Date date2) {
		return compareOnlyDates(date1.getTime(), date2.getTime());
	}

	public static int compareOnlyDates(long time1, long time2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTimeInMillis(time1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(time2);
		// Years are compared first; by day of year alone, 1 January would come before 31 December
		// of the year before.
		int diff = cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR);
		if (diff == 0) {
			diff = cal1.get(Calendar.DAY_OF_YEAR) - cal2.get(Calendar.DAY_OF_YEAR);
		}
		return Integer.signum(diff);
	}

	/**
	 * Whole calendar days from date2 to date1 (device time zone), e.g. 1 for the day after.
	 */
	public static long getDiffInDays(Date date1, Date date2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		// Adding the zone and daylight offsets turns UTC time into local clock time before
		// dividing, so days break at local midnight. 23:00 and 01:00 the next morning differ by 1
		// although they are two hours apart.
		long day1 = (cal1.getTimeInMillis() + cal1.get(Calendar.ZONE_OFFSET) + cal1.get(Calendar.DST_OFFSET)) / MILLIS_IN_A_DAY;
		long day2 = (cal2.getTimeInMillis() + cal2.get(Calendar.ZONE_OFFSET) + cal2.get(Calendar.DST_OFFSET)) / MILLIS_IN_A_DAY;
		return day1 - day2;
	}

	/**
	 * The differences below are time1 minus time2, in whole units (truncated).
	 */
	public static long getDiffInMilliSeconds(long time1, long time2) {
		return time1 - time2;
	}

	public static long getDiffInSeconds(long time1, long time2) {
		// Integer division truncates toward zero: 1,999 ms gives 1, and -1,500 ms gives -1.
		return (time1 - time2) / 1000;
	}

	public static long getDiffInSec(long time1, long time2) {
		return getDiffInSeconds(time1, time2);
	}

	public static long getDiffInMin(long time1, long time2) {
		return (time1 - time2) / MILLIS_IN_A_MINUTE;
	}

	public static long getDiffInHour(long time1, long time2) {
		return (time1 - time2) / (60 * MILLIS_IN_A_MINUTE);
	}

	public static Date addMins(Context context, long time, int mins) {
		Calendar cal = getCalendar(context);
		cal.setTimeInMillis(time);
		cal.add(Calendar.MINUTE, mins);
		return cal.getTime();
	}

	public static Date minusMins(Context context, long time, int mins) {
		return addMins(context, time, -mins);
	}

	public static Date addYear(Date date, int years) {
		// Device time zone, not the restaurant's.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.YEAR, years);
		return cal.getTime();
	}

	/**
	 * Preparation time in minutes set for the order type: dine in ("D"), carry out ("T"), else
	 * delivery. 0 when the device has no config.
	 */
	public static int getOrderWaitTime(Context context, String deliveryType) {
		AppConfigData appConfig = RestoAppCache.getAppConfig(context);
		if (appConfig == null) {
			return 0;
		}
		// Case-insensitive; a null type is simply not equal and falls through to delivery.
		if ("D".equalsIgnoreCase(deliveryType)) {
			return appConfig.getOrderDineInTime();
		} else if ("T".equalsIgnoreCase(deliveryType)) {
			return appConfig.getOrderPickupTime();
		}
		// Any other code, including null or blank, uses the delivery time.
		return appConfig.getOrderDeliveryTime();
	}

	/**
	 * The earliest time an order of this type placed now can be ready: now plus its wait time.
	 */
	public static long getCurrentUpcomingExpDelTime(Context context, String deliveryType) {
		return addMins(context, System.currentTimeMillis(), getOrderWaitTime(context, deliveryType)).getTime();
	}
}
