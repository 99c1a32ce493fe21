/*
 * Decides whether the restaurant is open at orderDate by walking restCalList in order, and leaves
 * the answer in fields that the getters read, so validate must run before any getter. A matching
 * holiday ("HL") or weekly-off ("CD") record ends the walk and forces the result closed. An "OP"
 * record that offers a service on this weekday and delivery type gives an opening window, from
 * which the "Open At", "Open Now" or "Closing in" messages come. Afterwards a suspend flag in the
 * cached app config can replace the message with "Paused", and a message still blank becomes
 * "Closed Now".
 */
package com.elvania.imenu4u.pos.commonapp.common.util;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestaurantCalUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantCalData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RestaurantCalValidator {
	
	Context context;
	ArrayList<RestaurantCalData> restCalList;
	boolean isOpen = false;
	String closeMessage;
	String nextOpenMessage;
	Date orderDate;
	String deliveryType;
	int waitTime;
	boolean useStartTimeAlways;
	boolean isHoliday;
	
	/**
	 * When useStartTimeAlways is true, each window begins at the record's rest start time even if
	 * a first order time is set.
	 */
	public RestaurantCalValidator(Context context, ArrayList<RestaurantCalData> restCalList, Date orderDate, String deliveryType, int waitTime, boolean useStartTimeAlways){
		this.context = context;
		this.restCalList = restCalList;
		this.orderDate = orderDate;
		this.deliveryType = deliveryType;
		this.waitTime = waitTime;
		this.useStartTimeAlways = useStartTimeAlways;
	}
	
	public RestaurantCalValidator(Context context, ArrayList<RestaurantCalData> restCalList, Date orderDate, String deliveryType, int waitTime){
		this(context, restCalList, orderDate, deliveryType, waitTime, false);
	}

	public void validate(){
		// With no calendar data the restaurant counts as open, and the method returns before any
		// message is set, so both message getters return null.
		if(restCalList == null || restCalList.isEmpty()){
			isOpen = true;
			return;
		}
		
		Calendar inputCal = null;
		Calendar slotCal = null;
		Calendar displayPrevCal = null;
		Calendar displayNextCal = null;
		RestaurantCalData redID = null;
		RestaurantCalData nextRedID = null;
		
		Calendar tempCal = Calendar.getInstance();
		
		int dayOfWeek;
		
		int restCalSize = restCalList.size();
		dayOfWeek = RestaurantCalUtil.getDayOfWeek(orderDate);
		
	    tempCal.setTime(orderDate);
	    // This is the order time plus one hour; the open branch shows "Open Now" only when the
	    // window, extended by waitTime, still covers that hour.
	    tempCal.add(Calendar.MINUTE, 60); //Adding extra hour

	    for(int i=0; i < restCalSize; i++){
	    	redID = restCalList.get(i);
	    	if(i+1 < restCalSize){
	    		nextRedID = restCalList.get(i+1);
	        }else{
	            nextRedID = null;
	        }
	        
	        if("HL".equals(redID.getCalendarType())){
	            // A holiday or weekly-off match breaks out of the loop, so later records are never
	            // read, and the isHoliday check after the loop undoes any open state set by
	            // earlier records.
	            if(RestaurantCalUtil.isHoliday(redID, orderDate) ){
	            	closeMessage = "Restaurant is closed due to holiday !!!";
	            	nextOpenMessage = "Closed Today";
	            	isHoliday = true;
	            	break;
	            }
	        }
	        
	        if("CD".equals(redID.getCalendarType())){
	            if(RestaurantCalUtil.isValidDayOfWeek(redID, dayOfWeek)){
	            	closeMessage = "Restaurant is closed due to weekly Off !!!";
	            	nextOpenMessage = "Closed Today";
	            	isHoliday = true;
	            	break;
	            }
	        }
	        
	        if("OP".equals(redID.getCalendarType())){
	            if("Y".equalsIgnoreCase(redID.getDelOptionDineIn()) || "Y".equalsIgnoreCase(redID.getDelOptionCarryOut()) || "Y".equalsIgnoreCase(redID.getDelOptionDelivery()) ){
		            if(RestaurantCalUtil.isValidDayOfWeek(redID, dayOfWeek)){
		            	if(deliveryType == null || RestaurantCalUtil.isValidDeliveryType(redID, deliveryType)){
			            	// The window starts at the first order time, or at the rest start time
			            	// when that is blank or useStartTimeAlways is set, and ends at the
			            	// rest end time.
			            	displayPrevCal = RestaurantCalUtil.getRestCalDateObject(orderDate, AppUtil.isBlank(redID.getFirstOrderTime()) || useStartTimeAlways? redID.getRestStartTime(): redID.getFirstOrderTime());
		                	displayNextCal = RestaurantCalUtil.getRestCalDateObject(orderDate, redID.getRestEndTime());
		                	
			                if(nextRedID != null){
			                	slotCal = RestaurantCalUtil.getRestCalDateObject(orderDate, AppUtil.isBlank(nextRedID.getFirstOrderTime()) || useStartTimeAlways? nextRedID.getRestStartTime(): nextRedID.getFirstOrderTime());
			                	inputCal = RestaurantCalUtil.getRestCalDateObject(orderDate, nextRedID.getRestEndTime());
			                }
			              
	                		// Only the first window found ahead of the order time sets "Open At",
	                		// and it also sets isOpen to true; the loop goes on, so a later window
	                		// that holds the order time replaces this message.
	                		if(AppUtil.isBlank(nextOpenMessage)){
				                if(orderDate.getTime() < displayPrevCal.getTime().getTime()){
				                	isOpen = true;
			                		AppUtil.isBlank(redID.getRestStartTime());
				                	nextOpenMessage = "Open At " + formatTime(context, redID.getRestStartTime());
				                }
	                		}
		                    
	                		// Orders are accepted up to waitTime minutes after the window's end;
	                		// for example, end 22:00 with waitTime 15 accepts orders until 22:15.
	                		if(orderDate.getTime() >= displayPrevCal.getTime().getTime()  && orderDate.getTime() <= (displayNextCal.getTime().getTime() + (waitTime * 60 * 1000))){
	                			isOpen = true;
	                			if(tempCal.getTime().getTime() <= (displayNextCal.getTime().getTime() + (waitTime * 60 * 1000))){
		                			nextOpenMessage = "Open Now";
					                break;
	                			}else{
		                			if(nextRedID != null){
			                    		// The next record keeps "Open Now" only when it starts
			                    		// before this window ends and its own end plus waitTime
			                    		// still covers the hour ahead.
			                    		if((slotCal.getTime().getTime() < displayNextCal.getTime().getTime()) && (tempCal.getTime().getTime() <= (inputCal.getTime().getTime() + (waitTime * 60 * 1000)))){
			                    			nextOpenMessage = "Open Now";
							                break;
			                    		}
		                			}
		                			
		                			// Minutes left until the window's end, without waitTime; for
		                			// example, end 22:00 and order 21:30 give 1800 seconds and
		                			// "Closing in 30 min".
		                			long diff = (displayNextCal.getTime().getTime() - orderDate.getTime()) / 1000;
			                		int diffInMin = (int)((diff / 60) % 60);
		                			nextOpenMessage = "Closing in " + diffInMin + " min";
		            				break;
	                			}
	                		}
		            	}
		            }
	            }
	        }
	    }
	    
	    if(isHoliday){
	    	isOpen = false;
	    }
	    if(RestoAppCache.getAppConfig(context) != null){
		    String _suspendOrders = RestoAppCache.getAppConfig(context).getSuspendOrders();
	    	// Paused changes only the message; isOpen keeps what the loop decided.
	    	if("Y".equals(_suspendOrders)){
	    		nextOpenMessage = "Paused";
	    	}
	    }
	    
	    if(AppUtil.isBlank(nextOpenMessage)){
			nextOpenMessage = "Closed Now";
	    }
	}

	/**
	 * Converts a 24-hour "HH:mm" time into "hh:mm a" form.
	 */
	private static String formatTime(Context context, String timeStr){
		// Blank input and any parse failure both give an empty string; failures are only logged.
		if(AppUtil.isBlank(timeStr)) return "";
		String formatteddateStr = "";
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	    	Date restTime = sdf.parse(timeStr);
	    	SimpleDateFormat sdfDest = new SimpleDateFormat("hh:mm a");
	    	formatteddateStr = sdfDest.format(restTime);
		}catch(Throwable t){
			AppLoggingUtility.logError(context, t.getMessage());
		}
		return formatteddateStr;
	}
	
	public boolean isRestaurantOpen(){
		return isOpen;
	}
	
	public boolean isHoliday(){
		return isHoliday;
	}
	
	public String getCloseMessage(){
		return closeMessage;
	}
	
	public String getNextTimeOpenMsg(){
		return nextOpenMessage;
	}
}
