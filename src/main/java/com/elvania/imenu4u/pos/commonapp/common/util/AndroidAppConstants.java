/*
 * Holds the fixed values shared across the point-of-sale app: base addresses and URL parts,
 * notification and channel IDs, Intent action strings, activity request codes, dialog and menu
 * action codes, and short status codes. It also holds the keys used for configuration values and
 * extras, and the request codes sent with server calls. Every field is a compile-time constant,
 * either a primitive or a String literal, so the Java compiler copies its value into each class
 * that reads it. After a value changes, every dependent class must be recompiled, or it keeps
 * using the old value. Many families reuse the same short strings or small integers, so a code
 * only has meaning next to the field family it was taken from.
 */
package com.elvania.imenu4u.pos.commonapp.common.util;

/**
 * An interface holding only fields. Java makes each of them public, static and final whether or
 * not the modifiers are written, so the repeated modifiers below change nothing. A class that
 * implements this interface can use the names without qualification; any other class writes
 * AndroidAppConstants.NAME.
 */
public interface AndroidAppConstants{
	/**
	 * A base address ending in a slash, so a relative path such as a request-processor part can be
	 * appended directly without adding a separator.
	 */
	public static final String IM_SERVER_URL			= "https://us.restopos.example/pwp/";
	/**
	 * A two-letter upper-case country code in the ISO 3166 alpha-2 form.
	 */
	public static final String COUNTRY_CODE				= "US";
	/**
	 * The expected barcode length in characters, held as an int; a length check against it counts
	 * characters, not bytes.
	 */
	public static final int BARCODE_LENGTH				= 13;
	/**
	 * Configuration keys whose string values equal their field names, so a text search for either
	 * the field or the stored key finds both.
	 */
	public static final String POSWEB_ALLOW_MULTIPLE_ORDER_ON_TABLE			= "POSWEB_ALLOW_MULTIPLE_ORDER_ON_TABLE";	
	public static final String POSWEB_AUTO_KITCHEN_PRINT					= "POSWEB_AUTO_KITCHEN_PRINT";	
	public static final String POSWEB_DONOT_CLOSE_ORDER_AFTER_PAYMENT		= "POSWEB_DONOT_CLOSE_ORDER_AFTER_PAYMENT";

	/**
	 * One-letter codes for where a tip is credited. The same letters "I" and "R" are reused by the
	 * REST_IMENU family and others, so a stored letter can only be read together with the family
	 * it came from.
	 */
	public final static String TIPS_GOES_TO_Imenu4U     = "I";
	public final static String TIPS_GOES_TO_Restaurant  = "R";
	
	public final static int INTERNET_NOT_AVAILABLE		= 2;
	
	/**
	 * Android notification IDs. Posting a second notification with the same ID replaces the first,
	 * and startForeground rejects an ID of zero. Every value in this block is a positive number in
	 * the hundred-thousand or million range.
	 */
	public final static int MANAGE_CARD_READER_SERVICE_NOTIF_ID = 100010;
	public final static int ORDER_NOTIF_RINGER_FOREGROUND_SERVICE_NOTIF_ID = 100003;
	public final static int START_NEW_TABLE_RESERVATION_FCM_FOREGROUND_SERVICE_NOTIF_ID = 1000014;
	public final static int LOGOUT_FROM_FCM_FOREGROUND_SERVICE_NOTIF_ID = 1000014;
	public final static int TABLE_RESERVATION_RINGER_FOREGROUND_SERVICE_NOTIF_ID = 1000016;
	public final static int DATA_SYNC_FOREGROUND_SERVICE_NOTIF_ID = 100002;
	public final static int SOCKET_SERVICE_NOTIF_ID = 100006;
	public final static int SOCKET_IO_SERVICE_NOTIF_ID = 100009;
	public final static int SETUP_SYNC_FOREGROUND_SERVICE_NOTIF_ID = 100001;
	public final static int AUTO_KITCHEN_PRINT_FOREGROUND_SERVICE_NOTIF_ID = 100008;
	public final static int MONITOR_UNSYNC_DATA_SERVICE_NOTIF_ID = 100005;
	public final static int CALL_4_SERVICE_RINGER_FOREGROUND_SERVICE_NOTIF_ID = 100004;
	public final static int EOD_JOB_FILE_SERVICE_NOTIF_ID = 1000013;
	public final static int AUDIT_DATA_SYNC_FOREGROUND_SERVICE_NOTIF_ID = 100012;
	public final static int ORDER_SYNC_FOREGROUND_SERVICE_NOTIF_ID = 100011;
	public final static int ORDER_SYNC_REPORT_SERVICE_NOTIF_ID = 1000015;

	/**
	 * A placeholder alias string, stored in upper case; String.equals is case-sensitive, so a
	 * comparison with "blank" does not match it.
	 */
	public static final String ALIAS_Blank	= "BLANK";

	/**
	 * Human-readable choices for kitchen printing. Because they are display text rather than short
	 * codes, any comparison against a saved copy stops matching if a word or its spacing changes
	 * here.
	 */
	public static final String KITCHEN_PRINT_REQUEST_AUTOMATIC			= "Automatic Print";
	public static final String KITCHEN_PRINT_REQUEST_MANUALLY			= "Manual Print";
	public static final String KITCHEN_PRINT_REQUEST_SKIP				= "Always Skip";
	/**
	 * One-letter print states: N for not yet printed, Y for printed, F for failed. SEND_SMS_STATUS
	 * reuses exactly these three letters.
	 */
	public static final String PRINT_STATUS_NotPrinted					= "N";
	public static final String PRINT_STATUS_Printed						= "Y";
	public static final String PRINT_STATUS_Failed						= "F";

	/**
	 * Map keys for payment status details. Two of them contain a space ("Check No", "ID No"), so
	 * they must be used exactly as written and can't be treated as single identifier tokens.
	 */
	public static final String PMT_STATUS_KEY_CheckNo					= "Check No";
	public static final String PMT_STATUS_KEY_GcCode					= "GcCode";
	public static final String PMT_STATUS_KEY_IDPrfDesc					= "ID Proof";
	public static final String PMT_STATUS_KEY_IDPrfNo					= "ID No";

	/**
	 * Status letters for sending a validation link, S and F. Only these two are defined here.
	 */
	public static final String SEND_VALIDATIONLINK_SYNC					= "S";
	public static final String SEND_VALIDATIONLINK_FAILED				= "F";
	
	/**
	 * Labels that tell SMS kinds apart. They are full phrases, so a whole-string comparison needs
	 * the exact wording and case.
	 */
	public static final String SMS_TYPE_VALIDATION						= "Number Validation SMS";
	public static final String SMS_TYPE_DOWNLOAD_APP					= "App SMS";
	public static final String SMS_TYPE_CLOSE_ORDER						= "Thank you SMS";

	// Used in Application Exception Codes
	public static final String APPLICATION_EXCEPTIONT_Validation    = "APP_EXCEP_VAL01  ";
	/**
	 * Both exception-code literals carry two trailing spaces inside the quotes. An equality check
	 * matches only strings that include those spaces, and trimming either side before comparing
	 * changes the result.
	 */
	public static final String APPLICATION_EXCEPTIONT_InvalidWaiter = "APP_EXCEP_IVU01  ";

	public static final int APP_STATUS_RUNNING		  = 1;
	public static final int APP_STATUS_NoInternet  	  = 1;
	public static final int APP_STATUS_AppError  	  = 2;

	/**
	 * Three one-letter codes, I, R and C, for which party an issue is assigned to or resolved by,
	 * as the names read.
	 */
	public static final String REST_IMENU_iMenu4U 		= "I";
	public static final String REST_IMENU_Restaurant 	= "R";
	public static final String REST_IMENU_Resolve 		= "C";
	
	/**
	 * Request outcome letters, C for completed and F for failed. The same letters recur in
	 * PMT_SETTLEMENT_STATUS with other meanings.
	 */
	public static final String REQUEST_STATUS_Completed 		= "C";
	public static final String REQUEST_STATUS_Failed 			= "F";

	public static final String APP_HASH_CODE = "enr8doZOby7";

	/**
	 * Single-letter payment status type for a voided payment. It is the only member of this family
	 * defined here.
	 */
	public static final String PAYMENT_STATUS_TYPE_VoidPayment		= "V";

	/**
	 * Settlement letters: N none, A authorized, F capture failed, C captured. Each one is distinct
	 * within the family.
	 */
	public static final String PMT_SETTLEMENT_STATUS_None 			= "N";
	public static final String PMT_SETTLEMENT_STATUS_Authorized 	= "A";
	public static final String PMT_SETTLEMENT_STATUS_CaptureFailed 	= "F";
	public static final String PMT_SETTLEMENT_STATUS_Captured 		= "C";

	public final static String AUDIT_SEND_LEVEL_Pull             = "P";
	public final static String AUDIT_SEND_LEVEL_Job              = "J"; // Send during Job
	public final static String AUDIT_SEND_LEVEL_Immediate        = "I"; // Send Immediately


	/**
	 * Two-letter audit category for payments.
	 */
	public final static String DEVICE_AUDIT_Payment 		= "PT";

	/**
	 * Two-letter codes naming the kind of data queued for sync: pushed order, closed order,
	 * payment entries, and changes made after close.
	 */
	public final static String SYNC_DATA_TYPE_PushOrder         = "PO";
	public final static String SYNC_DATA_TYPE_CloseOrder        = "CO";
	public final static String SYNC_DATA_TYPE_PaymentEntries    = "PE";
	public final static String SYNC_DATA_TYPE_OrderChangesAfterClose    = "OC";

	/**
	 * Order source names as lower-case words, some with hyphens. They are a separate encoding from
	 * the one-letter ORDER_SOURCE family further down, so a value from one family won't match a
	 * constant of the other.
	 */
	public final static String ORDER_SRC_Chownow 		= "chownow";
	public final static String ORDER_SRC_Doordash 		= "doordash";
	public final static String ORDER_SRC_GrubHub 		= "grubhub";
	public final static String ORDER_SRC_UberEats 		= "ubereats";
	public final static String ORDER_SRC_iMenu4uOnline  = "imenu-online";
	public final static String ORDER_SRC_iMenu4uExternal= "imenu-external";

	/**
	 * Delivery-driver states in lower-case snake case, such as "arrived_at_store". Matching is
	 * exact and case-sensitive, so "Picked_Up" would not equal DASHER_STATUS_picked_up.
	 */
	public static final String DASHER_STATUS_unassigned					= "unassigned";
	public static final String DASHER_STATUS_accepted						= "accepted";
	public static final String DASHER_STATUS_arrived_at_store			= "arrived_at_store";
	public static final String DASHER_STATUS_picked_up 					= "picked_up";
	public static final String DASHER_STATUS_arrived_at_consumer			= "arrived_at_consumer";
	public static final String DASHER_STATUS_dropped_off 				= "dropped_off";

	/**
	 * Gratuity scope letters: D for dine-in only and A for all order types.
	 */
	public final static String GRATUITY_APPLICABILTY_Dinning         = "D";
	public final static String GRATUITY_APPLICABILTY_All             = "A";

	// Order Type Code (interface Wise)
	public static final String FILTER_ORDER_TYPE_DineIn					= "D";
	/**
	 * Order-type letters for filters. They don't always match the English initial (carry-out is T,
	 * delivery is H), so code should compare against these constants rather than guess the letter.
	 */
	public static final String FILTER_ORDER_TYPE_CarryOut					= "T";
	public static final String FILTER_ORDER_TYPE_Delivery					= "H";
	public static final String FILTER_ORDER_TYPE_Online					= "O";
	public static final String FILTER_ORDER_TYPE_Catering					= "C";

	// Order Filter Key, Category & Status Code (interface Wise)
	public static final String FILTER_KEY_ClosedOrders				= "jsonFilterOrderList";
	/**
	 * Key names for the saved filter JSON of the closed-orders, order-summary and reservation
	 * lists; each list keeps its filter under its own key.
	 */
	public static final String FILTER_KEY_OrderSummary				= "jsonFilterOrdSumry";
	public static final String FILTER_KEY_TableReservations			= "jsonFilterReservationList";

	/**
	 * Filter category codes. Every one starts with "FC", followed by an abbreviation of the
	 * category.
	 */
	public static final String FILTER_CATEGORY_OrderStatus 			= "FCOS";
	public static final String FILTER_CATEGORY_OrderType 				= "FCOT";
	public static final String FILTER_CATEGORY_OnlineOrderSource 		= "FCOOS";
	public static final String FILTER_CATEGORY_PaymentType 			= "FCPT";
	public static final String FILTER_CATEGORY_Other 					= "FCOTH";

	/**
	 * Two-letter order-status filter codes. "OC" here means cancelled, while
	 * SYNC_DATA_TYPE_OrderChangesAfterClose uses the same two letters, so the family must be known
	 * before reading a value.
	 */
	public static final String FILTER_ORDER_STATUS_OpenOrders			= "OG";
	public static final String FILTER_ORDER_STATUS_Closed 				= "PD";
	public static final String FILTER_ORDER_STATUS_PaymentPending 		= "PP";
	public static final String FILTER_ORDER_STATUS_Cancelled				= "OC";
	public static final String FILTER_ORDER_STATUS_FutureOrders			= "FO";
	public static final String FILTER_ORDER_STATUS_ClosedWithoutTip 		= "CT";

	/**
	 * Extra filter flags for discount, loyalty points and tip. The codes WT (with tip) and OT
	 * (without tip) differ in their first letter.
	 */
	public static final String FILTER_OTHER_WithDiscount					= "WD";
	public static final String FILTER_OTHER_WithLoyaltyPoint				= "WL";
	public static final String FILTER_OTHER_WithTip						= "WT";
	public static final String FILTER_OTHER_WithoutTip					= "OT";

	/**
	 * Who bears the card convenience fee: R for the restaurant or C for the customer.
	 */
	public static final String CARD_CONV_FEES_FromRestaurant				= "R";
	public static final String CARD_CONV_FEES_FromCustomer					= "C";

	// Tab Lable
	public static final String TAB_LABEL_DineOrder					= "Dine In";
	/**
	 * Tab titles shown to users. As display strings, they match a tab by label only if the text is
	 * identical.
	 */
	public static final String TAB_LABEL_CarryoutOrder				= "Carry Out";
	public static final String TAB_LABEL_OnlineOrder				= "Online";
	public static final String TAB_LABEL_CateringOrder				= "Catering";
	public static final String TAB_LABEL_TableReservation			= "Reservations";
	public static final String TAB_LABEL_ClosedOrder				= "Closed";
	public static final String TAB_LABEL_OrderSummary				= "Order Summary";

	/**
	 * Three-letter order status for a confirmed order.
	 */
	public final static String ORDER_STATUS_OrderConfirmed    = "OCF";

	/**
	 * Printer connection modes, numbered 0, 1 and 2 with no gaps, so they can be used directly as
	 * switch cases or zero-based indexes.
	 */
	public static final int PRINTER_MODE_Wifi  	         = 0;
	public static final int PRINTER_MODE_Bluetooth  	     = 1;
	public static final int PRINTER_MODE_Usb               = 2;
	/**
	 * A USB vendor ID written in hex; 0x0FE6 is 4070 in decimal and fits the 16-bit range that USB
	 * vendor IDs use.
	 */
	public static final int PRINTER_RONGTA_VENDOR_ID       = 0x0FE6;

	/**
	 * Line width of 43 characters for that printer family's text layout. The paper-size constants
	 * below equal their width in inches, 2, 3 and 4.
	 */
	public static final int STAR_PRINTER_MAX_CHAR_IN_LINE  = 43;
	public static final int STAR_PRINT_PAPER_SIZE_2inch    = 2;
	public static final int STAR_PRINT_PAPER_SIZE_3inch    = 3;
	public static final int STAR_PRINT_PAPER_SIZE_4inch    = 4;

	/**
	 * Which step of an order sync failed: C when closing the order, S when syncing to the cloud, N
	 * when nothing failed.
	 */
	public static final String ORDER_SYNC_FAILED_4CloseOrder = "C";
	public static final String ORDER_SYNC_FAILED_Sync2Cloud = "S";
	public static final String ORDER_SYNC_FAILED_None = "N";

	/**
	 * Three-letter delivery progress codes. This first group covers receipt through delivery to
	 * the customer; the next group covers requesting a driver, assignment, cancellation, error and
	 * pickup.
	 */
	public static final String DELIVERY_STATUS_OrderReceived 		= "DOR";
	public static final String DELIVERY_STATUS_OnTheWayToCustomer 	= "OWC";
	public static final String DELIVERY_STATUS_DriverAtCustomerLoc 	= "DAC";
	public static final String DELIVERY_STATUS_OrderDelivered 		= "ODD";

	public static final String DELIVERY_STATUS_DeliveryRequested 	= "DRQ";
	public static final String DELIVERY_STATUS_DriverAssigned 		= "DAS";
	public static final String DELIVERY_STATUS_DeliveryCancelled 	= "DOC";
	public static final String DELIVERY_STATUS_DeliveryError 		= "DDE";
	public static final String DELIVERY_STATUS_DriverAtRestaurant 	= "DAR";
	public static final String DELIVERY_STATUS_FoodPickedup 		= "DFP";
	public static final String DELIVERY_STATUS_OnTheWayToRestaurant = "OWR";

	/**
	 * Who performs the delivery: R restaurant, D delivery partner, B both.
	 */
	public static final String DELIVERY_DONE_BY_Restaurant 			= "R";
	public static final String DELIVERY_DONE_BY_DeliveryPartner 	= "D";
	public static final String DELIVERY_DONE_BY_Both 				= "B";

	/**
	 * How the delivery charge is computed, by distance (DD) or by zip code (ZC).
	 */
	public static final String DelChargeByDistance 					= "DD";
	public static final String DelChargeByZipCode 					= "ZC";

	/**
	 * Two-letter reservation states. TA is the assigned state, and its letters don't follow the
	 * R-prefix pattern of the others.
	 */
	public final static String RESERVATION_STATUS_New		         = "NR";
	public final static String RESERVATION_STATUS_Accepted			 = "RA";
	public final static String RESERVATION_STATUS_Cancelled		     = "RC";
	public final static String RESERVATION_STATUS_Rejected		     = "RR";
	public final static String RESERVATION_STATUS_Assigned		     = "TA";

	/**
	 * App type code and the currency symbol placed before amounts in the waiter app.
	 */
	public final static String POS_APP_TYPE						= "PNB";
	public final static String WAITERAPP_Currency				= "$";

	/** PRINTER_BRAND Name (camelCase) */
	public final static String PRINTER_BRAND_EPSON							= "Epson";
	/**
	 * Brand names as matched by value. One constant in this group has a value different from its
	 * field name, so only the string value, not the field name, identifies the brand in any stored
	 * or compared data.
	 */
	public final static String PRINTER_BRAND_STAR							= "Star";
	public final static String PRINTER_BRAND_DOMIPOS						= "DomiPos";
	public final static String PRINTER_BRAND_Rongta							= "iMenu4u";
	public final static String PRINTER_BRAND_Hoin							= "Hoin";

	/**
	 * Kitchen station kinds: S screen, P printer, B both. DNP is a separate three-letter marker.
	 */
	public final static String STATION_TYPE_Screen							= "S";
	public final static String STATION_TYPE_Printer							= "P";
	public final static String STATION_TYPE_Both							= "B";
	public final static String STATION_DoNoPrint							= "DNP";

	/**
	 * Waiter device connection: R remote, L local.
	 */
	public final static String WAITER_CONNECTION_TYPE_Remote 				= "R";
	public final static String WAITER_CONNECTION_TYPE_Local 				= "L";

	/**
	 * Waiter device roles: N normal, C customer-facing, K kitchen screen.
	 */
	public final static String WAITER_USAGE_TYPE_NormalWaiter 				= "N";
	public final static String WAITER_USAGE_TYPE_CustomerFacing 			= "C";
	public final static String WAITER_USAGE_TYPE_KitchenScreen 			    = "K";

	/**
	 * Item action codes run from 1 to 9 with no gaps, then jump to 17 for the special-menu action.
	 * A new code must avoid all ten values.
	 */
	public final static int ITEM_ACTION_Delete	= 1;
	public final static int ITEM_ACTION_Edit	= 2;
	public final static int ITEM_ACTION_Add	    = 3;
	public final static int ITEM_ACTION_SyncAll	= 4;
	public final static int ITEM_ACTION_SelectTable	   = 5;
	public final static int ITEM_ACTION_StartOrdWithGuest	= 6;
	public final static int ITEM_ACTION_FirstPositiveBtnClick	= 7;
	public final static int ITEM_ACTION_SecondPositiveBtnClick	= 8;
	public final static int ITEM_ACTION_NegativeBtnClick	= 9;
	public final static int ITEM_ACTION_SpecialMenu			= 17;


	/**
	 * Device size classes 1 to 3: phone, tablet and the larger 18-inch tablet.
	 */
	public final static int DEVICE_TYPE_Phone	= 1;
	public final static int DEVICE_TYPE_Tab		= 2;
	public final static int DEVICE_TYPE_18inTab		= 3;

	/**
	 * Dialog action codes. They are not declared in numeric order, and the list has gaps such as
	 * 12, 13, 16–18, 24, 25, 27–29, 34, 74, 75 and 77. Each value currently appears once, so
	 * before adding one, check the whole list, not just the last line.
	 */
	public static final int DIALOG_ACTION_login     						= 1;
	public static final int DIALOG_ACTION_logout    						= 2;
	public static final int DIALOG_ACTION_DeleteAppliedCoupon    			= 3;
	public static final int DIALOG_ACTION_DeleteLoyaltyPoint    			= 4;
	public static final int DIALOG_ACTION_CloseOrder    					= 5;
	public static final int DIALOG_ACTION_PaymentError    					= 6;
	public static final int DIALOG_ACTION_RemoveCustomer    				= 7;
	public static final int DIALOG_ACTION_placeOrder    					= 8;
	public static final int DIALOG_ACTION_clearOrder    					= 9;
	public static final int DIALOG_ACTION_ConfirmOrderUpdate				= 10;
	public static final int DIALOG_ACTION_AddMoreItems  					= 11;
	public static final int DIALOG_ACTION_MergeOrders  						= 14;
	public static final int DIALOG_ACTION_UndoOrderDetail  					= 15;
	public static final int DIALOG_ACTION_CloseActivity                     = 19;
	public static final int DIALOG_ACTION_CancelOrder                       = 20;
	public static final int DIALOG_ACTION_ApplyGiftCard                     = 21;
	public static final int DIALOG_ACTION_BackKeyPress                      = 22;
	public static final int DIALOG_ACTION_CloseOpenOrder                    = 23;
	public static final int DIALOG_ACTION_PartialPayment                    = 26;
	public static final int DIALOG_ACTION_AddSaleSummary                    = 35;
	public static final int DIALOG_ACTION_RemoveFile                        = 36;
	public static final int DIALOG_ACTION_SelectSplitOption                 = 37;
	public static final int DIALOG_ACTION_PrintSingleItem                   = 38;
	public static final int DIALOG_ACTION_DeleteCalender                    = 40;
	public static final int DIALOG_ACTION_MarkClose4Today                   = 41;
	public static final int DIALOG_ACTION_MarkOpen4Today                   	= 42;
	public static final int DIALOG_ACTION_DeleteTable                   	= 43;
	public static final int DIALOG_ACTION_DeleteRestArea                   	= 44;
	public static final int DIALOG_ACTION_DeleteStation                   	= 45;
	public static final int DIALOG_ACTION_DeleteCatGroup                   	= 46;
	public static final int DIALOG_ACTION_StartMenuServe                   	= 47;
	public static final int DIALOG_ACTION_DeleteRecord                   	= 48;
	public static final int DIALOG_ACTION_ResetGiftCard                   	= 31;
	public static final int DIALOG_ACTION_SplitOrder                  		= 32;
	public static final int DIALOG_ACTION_DeleteWaiter                  	= 33;
	public static final int DIALOG_ACTION_NoTip                  			= 30;
	public static final int DIALOG_ACTION_CopyMenuOption                    = 49;
	public static final int DIALOG_ACTION_AddPhoneNo                    	= 50;
	public static final int DIALOG_ACTION_PrintInvoice                    	= 52;
	public static final int DIALOG_ACTION_EstimateOrder                    	= 53;
	public static final int DIALOG_ACTION_MakeItFree                    	= 55;
	public static final int DIALOG_ACTION_ReprintPrintFailedItems           = 56;
	public static final int DIALOG_ACTION_SendEmail4Receipt                 = 62;
	public static final int DIALOG_ACTION_CancelDelivery                    = 64;
	public static final int DIALOG_ACTION_ResendFax                         = 65;
	public static final int DIALOG_ACTION_StopScreenSharing                 = 63;
	public static final int DIALOG_ACTION_PauseOrder                        = 66;
	public static final int DIALOG_ACTION_CancelDoordashDelivery            = 67;
	public static final int DIALOG_ACTION_PrintAndSendEmail4Receipt         = 68;
	public static final int DIALOG_ACTION_AutoPrintFutureOrder              = 69;
	public static final int DIALOG_ACTION_ReprintKitchenReceipt     		= 70;
	public static final int DIALOG_ACTION_ForceLogout     					= 71;
	public static final int DIALOG_ACTION_ClearAppData     					= 72;
	public static final int DIALOG_ACTION_UpdateSyncServerApp     			= 73;
	public static final int DIALOG_ACTION_SettlePmt     			        = 76;
	public static final int DIALOG_ACTION_RemoveLPIfOrdDetailCancel    		= 39;
	public static final int DIALOG_ACTION_RetryProcessPayment    			= 57;
	public static final int DIALOG_ACTION_SelectFromDate    				= 58;
	public static final int DIALOG_ACTION_SelectToDate    					= 59;
	public static final int DIALOG_ACTION_PayWithTip    					= 61;
	public static final int DIALOG_ACTION_ConfirmCustPhNo    			    = 51;
	public static final int DIALOG_ACTION_OpenFutureOrder    			    = 54;
	public static final int DIALOG_ACTION_CloseOpenOrderForFuture    		= 79;
	public static final int DIALOG_ACTION_LogOff    						= 78;
	public static final int DIALOG_ACTION_CalendarDelete    			    = 81;

	public static final int DIALOG_ACTION_ChangeOrderTypeToCarryOut    		= 80;
	public static final int DIALOG_ACTION_GoToCardReaderSetup           = 82;
	public static final int DIALOG_ACTION_UnpairReader                  = 83;
	public static final int DIALOG_ACTION_SelectDeliveryOption    		= 60;

	/**
	 * More-option menu codes, numbered 1 to 18 with no gaps, in the order they are declared.
	 */
	public static final int MORE_OPTION_AddNote                  = 1;
	public static final int MORE_OPTION_AddPhNo                  = 2;
	public static final int MORE_OPTION_AddDiscount              = 3;
	public static final int MORE_OPTION_AddSpecialMenu           = 4;
	public static final int MORE_OPTION_ChangeTable              = 5;
	public static final int MORE_OPTION_CancelOrder              = 6;
	public static final int MORE_OPTION_AddDelAddress            = 7;
	public static final int MORE_OPTION_AddDelCharges            = 8;
	public static final int MORE_OPTION_SendSMS                  = 9;
	public static final int MORE_OPTION_SendEmail                = 10;
	public static final int MORE_OPTION_ApplyLoyaltyPoint        = 11;
	public static final int MORE_OPTION_ApplyTip                 = 12;
	public static final int MORE_OPTION_SplitBill                = 13;
	public static final int MORE_OPTION_ApplyCoupon              = 14;
	public static final int MORE_OPTION_ShareOrderSms            = 15;
	public static final int MORE_OPTION_ChangeOrdStatus          = 16;
	public static final int MORE_OPTION_ChangeNoOfGuests         = 17;
	public static final int MORE_OPTION_ChangeOrderTypeToCarryOut = 18;

	/**
	 * Negative IDs for pseudo groups and categories: Other is -2, Cancelled Items is -3, and All
	 * is -11. Their labels sit next to them. NO_CATGROUP_SETUP (-111) and OCUPIED_TABLES_AREA_ID
	 * (-12) follow the same negative pattern.
	 */
	public final static int CATEGORY_GROUPID_Other		= -2;
	public final static int CATEGORY_GROUPID_CancelledItems	= -3;
	public final static String CATEGORY_GROUP_LBL_Other					= "Other";
	public final static String CATEGORY_GROUP_LBL_CancelledItems		= "Cancelled Items";
	public final static int CategoryID_All	= -11;

	/**
	 * Configuration keys. The stored or looked-up key is the string value, which doesn't always
	 * match the field name (for example, the first one ends in OWNER_ACCESS after a longer
	 * phrase). A field can be renamed freely, but changing a value changes the key.
	 */
	public final static String POS_CONFIG_AllowCancelOrderOnlyToOwnerAccess		= "POS_CONFIG_CANCEL_ORDER_ONLY_TO_OWNER_ACCESS";
	public final static String POS_CONFIG_LoggingLevel							= "POS_CONFIG_LOGGING_LEVEL";
	public final static String POS_CONFIG_NOTIFICATION_RINGER_REPEAT_COUNT		= "POS_CONFIG_NOTIFICATION_RINGER_REPEAT_COUNT";
	public final static String POS_CONFIG_HideCancelledOrderInClosedTab		= "POS_CONFIG_HIDE_CANCELLED_ORDER_IN_CLOSED_TAB";
	public final static String POS_CONFIG_ShowPostOrderActionButton			= "POS_CONFIG_SHOW_POST_ORDER_ACT_BTN";
	public static final String	POS_CONFIG_KDSNewTicketBlinkDurationInSeconds		= "POS_CONFIG_KDS_NEW_BLINK_DURATION_SECONDS";
	public static final String	POS_CONFIG_ShowCategoryAfterAdd2Order				= "POS_CONFIG_SHOW_CATEGORY_AFTER_ADD_TO_ORDER";
	public static final String	POS_CONFIG_SimulatedCardSwipeEnabled				= "POS_CONFIG_SIMULATED_CARDSWIPE_ENABLED";
	public static final String	POS_CONFIG_OnlineOrdAutoKitchenPrint				= "POS_CONFIG_ONLINE_ORD_AUTO_KITCHEN_PRINT";
	public static final String	POS_CONFIG_OnlineOrdAutoInvoicePrint				= "POS_CONFIG_ONLINE_ORD_AUTO_INVOICE_PRINT";
	public static final String	POS_CONFIG_StripeLocationId							= "POS_CONFIG_STRIPE_LOC_ID";
	public static final String	POS_CONFIG_SOCKETO_SERVER_URL						= "POS_CONFIG_SOCKETO_SERVER_URL";
	public static final String	POS_CONFIG_SEND_LOGCAT_FILE						    = "POS_CONFIG_SEND_LOGCAT_FILE";
	/**
	 * The purpose code under which these POS configuration keys are grouped.
	 */
	public static final String	CONFIG_PURPOSE_PosConfigs							= "D";

	//App constants
	public final static String ARGS_ordUID			= "ordUID";
	/**
	 * Short keys for extras such as order and order-detail UIDs. The sender and the receiver must
	 * use the same constant, because a lookup with any other string returns nothing.
	 */
	public final static String ARGS_oddUID			= "oddUID";
	public final static String ARGS_delAddUID		= "daUID";
	public final static String ARGS_odOpUID			= "odOpUID";
	public final static String ARGS_CF_Message		= "cfMsg";
	public final static String ARGS_PrintStatus		= "status";
	public final static String ARGS_UserObjId		= "usrObjId";
	public final static String ARGS_UserObjType		= "usrObjType";

	/**
	 * App-level configuration keys for ringer volume, screen-saver type and showing the expected
	 * delivery time.
	 */
	public static final String POS_APP_CONFIG_RingerVolume				=  "POS_APP_CONFIG_RINGER_VOLUME";
	public static final String POS_APP_CONFIG_ScreenSaver				=  "POS_APP_CONFIG_SCREEN_SAVER_TYPE";
	public static final String POS_APP_CONFIG_ShowExpectedDelTimeAlways	=  "POS_APP_CONFIG_SHOW_EXPECTED_DEL_TIME_ALWAYS";

	//common intent action
	public final static String INTENT_ACTION_RefreshOrders				=  "refsords";
	/**
	 * Intent action strings. They are short and not prefixed with a package name, so a broadcast
	 * and its receiver filter match only when both use the identical string.
	 */
	public final static String INTENT_ACTION_OnWebSocketDisconnected	=  "web_socket_con_failed";
	public final static String INTENT_ACTION_SocketIoUrlChanged			=  "sockUrlChnged";
	public final static String INTENT_ACTION_SendMessage2Socket			=  "sendSockMsg";
	public final static String INTENT_ACTION_RestartSocket				=  "rstSocketService";
	public final static String INTENT_ACTION_GetOtp						=  "gtOtp";
	public final static String INTENT_ACTION_RestartService				=  "ssRestartService";
	public final static String INTENT_ACTION_StopService				=  "ssStopService";
	public final static String INTENT_ACTION_CheckWebSocketConnection	=  "chkWSCon";
	public final static String INTENT_ACTION_WebSocketIpChanged			=  "chkWSIpChnged";
	public final static String INTENT_ACTION_SocketMsgReceived			=  "socMsgReceived";
	public final static String INTENT_ACTION_SyncSvrRemoteConStatus		=  "ssSvrConStChged";
	public final static String INTENT_ACTION_OrdSts4PushToKitchen		=  "OrdSts_PushToKchn";
	public final static String INTENT_ACTION_StartMirroring				=  "srtMirror";
	public final static String INTENT_ACTION_UpdateReceiptPrintStatus	=  "UpdateRecptPrntStats";

	/**
	 * Actions for login code, gift-card code and card-reader setup navigation. The last one breaks
	 * the pattern and is written in lower case without separators.
	 */
	public final static String INTENT_ACTION_GetCode2Login		="getcode2login";
	public final static String INTENT_ACTION_GetGCCode			="getcode";
	public final static String INTENT_ACTION_ActivateGiftCard	="actgc";
	public final static String INTENT_ACTION_CardReaderSetupNavigation="crsetupnav";

	public final static String INTENT_ACTION_RefreshSecondaryDisplay	="refsSecndDisp";
	public final static String INTENT_ACTION_UpdateStaffList			= "updtStaffList";
	public final static String INTENT_ACTION_ShowPmtAck					= "shPmtAck";
	public final static String INTENT_ACTION_PushToKitchen				= "PushToKchn";

	/**
	 * Activity request codes. Android's fragment-aware activities accept only the lower 16 bits of
	 * a request code, and every value here is far below 65536. Most sit between 1017 and 1058,
	 * with 101 and 102 apart.
	 */
	public final static int REQUEST_CODE_ChangeOrderStatus = 101;
	public final static int REQUEST_CODE_ChangeDeliveryStatus = 102;
	public final static int REQUEST_CODE_SelectAddress = 1017;
	public final static int REQUEST_CODE_ScanQRCode4Login = 1018;
	public final static int REQUEST_CODE_Add2Order = 1019;
	public final static int REQUEST_CODE_AddOpenHours = 1020;
	public final static int REQUEST_CODE_SalesReportAuthentication = 1021;
	public final static int REQUEST_CODE_MenuOptionsSetup = 1022;
	public final static int REQUEST_CODE_EditCategoryGroup = 1023;
	public final static int REQUEST_CODE_StopServeMenu = 1024;
	public final static int REQUEST_CODE_AliasSetup = 1025;
	public final static int REQUEST_CODE_CopyMenuOption = 1026;
	public final static int REQUEST_CODE_WebAdminAuthentication = 1027;
	public final static int REQUEST_CODE_VoucherReportOtpAuth = 1028;
	public final static int REQUEST_CODE_NoOfPeople = 1029;
	public final static int REQUEST_CODE_OrderNotes = 1030;
	public final static int REQUEST_CODE_ApplyFilter = 1031;
	public final static int REQUEST_CODE_RequestPhoneNo = 1032;
	public final static int REQUESTCODE_StoragePermission = 1033;
	public final static int REQUESTCODE_OTP_VALIDATION = 1034;
	public final static int REQUESTCODE_PICK_TIME_RANGE = 1035;
	public final static int REQUESTCODE_Enable_GPS = 1036;
	public final static int REQUEST_CODE_TakeCardSwipePayment = 1037;
	public final static int REQUEST_CODE_SendOtp4Refund = 1038;
	public final static int REQUEST_CODE_RefundPmt = 1039;
	public final static int REQUEST_CODE_OrderSummaryAuth = 1040;
	public final static int REQUESTCODE_RequestReqPermissions = 1041;
	public final static int REQUESTCODE_MessageDataCloudSyncService = 1042;
	public final static int REQUEST_CODE_ReportAuthentication = 1043;
	public final static int REQUEST_CODE_ReportBetaAuthentication = 1044;
	public final static int REQUEST_CODE_SetPosPin = 1045;
	public final static int REQUEST_CODE_CalendarSetupAuthentication= 1046;
	public final static int REQUEST_CODE_MenuSetupAuthentication= 1047;
	public final static int REQUEST_CODE_CateringMenuSetupAuthentication = 1048;
	public final static int REQUEST_CODE_DashboardReportAuthentication = 1049;
	public final static int REQUEST_CODE_ProductSaleReportAuthentication = 1050;
	public final static int REQUEST_CODE_POSPayoutReportAuthentication = 1051;
	public final static int REQUEST_CODE_OnlineOrderInvoiceReportAuthentication = 1052;
	public final static int REQUEST_CODE_ManualSaleSummaryReportAuthentication = 1053;
	public final static int REQUEST_CODE_DeliveryOrdersReportAuthentication = 1054;
	public final static int REQUEST_CODE_LaunchWebReportAuthentication = 1055;
	public final static int REQUESTCODE_ClearCacheRecall4KDS 		= 1057;
	public final static int REQUESTCODE_OrderSyncReportService 		= 1058;

	/**
	 * Further request codes for permissions and activity results, mostly from 1012 to 1016, plus
	 * 556 for gift cards. They are kept apart from the 1017-and-up block above.
	 */
	public final static int REQUESTCODE_LocationPermission 		= 1016;
	public final static int REQUESTCODE_CameraPermission 		= 1012;
	public static final int ACTIVITY_RequestCode4ScanCard = 1013;
	public static final int ACTIVITY_RequestCode4PickAddress = 1015;
	public static final int ACTIVITY_RequestCode4GiftCard = 556;
	public static final int ACTIVITY_RequestTakePhoto  	  = 1014;

	/**
	 * Activity code for restaurant sync. Its value 1 is also used by several unrelated families,
	 * so it is only meaningful where a result code of this kind is expected.
	 */
	public final static int RESTAURANT_SYNC_ACTIVITY_CODE 	= 1;


	/**
	 * List row view types 1 to 3. The KDS family below reuses the same numbers for header, data
	 * and divider.
	 */
	public final static int VIEW_TYPE_Normal	   = 1;
	public final static int VIEW_TYPE_Header       = 2;
	public final static int VIEW_TYPE_ProgressBar  = 3;

	public final static int KDS_VIEW_TYPE_Header   = 1;
	public final static int KDS_VIEW_TYPE_Data     = 2;
	public final static int KDS_VIEW_TYPE_Divider  = 3;

	//Notification variables
	public final static String NOTIFICATION_CHANNEL_ID		  = "pos212";
	/**
	 * Android notification channel IDs, "pos212" to "pos216". A channel keeps its user settings
	 * under its ID, so renaming one creates a new channel that starts with no saved settings.
	 */
	public final static String NOTIFICATION_CHANNEL_ID_OrderSyncService		  = "pos213";
	public final static String NOTIFICATION_CHANNEL_ID_Socket		  = "pos214";
	public final static String NOTIFICATION_CHANNEL_ID_PrintReceipts		  = "pos215";
	public final static String NOTIFICATION_CHANNEL_ID_CardReaderTerminal		  = "pos216";

	/** Start : AppVersion ContentProvider variables */
	public static final String PROVIDER_NAME_AppVersionContentProvider					= "com.elvania.syncserver.appversion.provider";
	public static final String PROVIDER_PATH_AppVersionContentProvider   					= "AppVersionProvider";
	/** End : AppVersion ContentProvider variables */

	/** Start : AppConfig ContentProvider variables */
	public static final String PROVIDER_NAME_AppConfigContentProvider					= "com.elvania.syncserver.appconfig.provider";
	public static final String PROVIDER_PATH_AppConfigContentProvider   				= "AppConfigsProvider";
	/** End : AppConfig ContentProvider variables */

	/** Start : SyncServerActivation ContentProvider variables */
	public static final String PROVIDER_NAME_SyncServerActivationContentProvider		= "com.elvania.imenu4u.iserve4upos.SyncServerActivationContentProvider";
	public static final String PROVIDER_PATH_SyncServerActivationContentProvider   			= "SSDataProvider";
	/**
	 * A second path under the same sync-server authority, used for the server address instead of
	 * the activation data.
	 */
	public static final String PROVIDER_PATH_SyncServerActivationContentProvider_ServerURL  = "SSDataProviderSSURL";
	/**
	 * Parameter name for the request to mirror to both displays.
	 */
	public static final String PARAM_StartMirroringToBothDisplay  = "startMirroring";
	/**
	 * A merchant page base address without a trailing slash, unlike the /pwp/ bases, so a path
	 * appended to it needs its own leading slash.
	 */
	public static final String POS_MERCHANT_URL					  = "https://restopos-server.example/merchant";
	/** End : SyncServerActivation ContentProvider variables */

	public static final String POS_ORD_CONFIG_PrintModfOptQueInCustRcpt=  "ORD_CONFIG_PRINT_MODF_QUE_CUST_RCPT";
	/**
	 * Order configuration keys. The first key's value starts with ORD_CONFIG rather than
	 * POS_ORD_CONFIG.
	 */
	public static final String POS_ORD_CONFIG_TAKE_CUSTNAME_COMPULSARY			= "POS_ORD_CONFIG_TAKE_CUSTNAME_COMPULSARY";

	/**
	 * Default sale summary marker, held as the string "-1" rather than an int. Comparing it with a
	 * number requires parsing first.
	 */
	public final static String SALE_SUMMARY_DEFALUT        = "-1";

	/**
	 * SMS sending states N, Y and F, the same letters PRINT_STATUS uses.
	 */
	public static final String SEND_SMS_STATUS_OFF ="N";
	public static final String SEND_SMS_STATUS_ON ="Y";
	public static final String SEND_SMS_STATUS_Failed ="F";
	public static final String OBJECT_TYPE_KitchenPrint ="KPT";
	public static final String OBJECT_TYPE_InvoicePrint ="IPT";

	/**
	 * The string "-1" held as a spice-level marker. It equals SALE_SUMMARY_DEFALUT by value.
	 */
	public static final String SPICE_LEVEL_SEEKBAR           = "-1";
	public static final String COMMUNICATION_TYPE_OrderUnSyncOrderNotif ="OUN";
	public static final String COMMUNICATION_TYPE_AuthContacts4Refund ="ACR";

	/**
	 * Login states 1 to 3: logged in, not logged in, and guest.
	 */
	public static final int USER_LOGIN_STATUS_LoggedIn = 1;
	public static final int USER_LOGIN_STATUS_NotLoggedIn = 2;
	public static final int USER_LOGIN_STATUS_Guest = 3;

	public static final String USERTYPE_STAFF = "ST";

	/**
	 * Extra keys for printer state, errors, events and the Bluetooth device. All of them share the
	 * "hnPt" prefix.
	 */
	public static final String PARAM_PrinterState = "hnPtState";
	public static final String PARAM_PrinterStateMsg = "hnPtStateMsg";
	public static final String PARAM_PrinterErrorCode = "hnPtErrCode";
	public static final String PARAM_PrinterErrorMsg = "hnPtErrMsg";
	public static final String PARAM_PrinterEvent = "hnPtEvt";
	public static final String PARAM_PrinterEventObj = "hnPtEvtObj";
	public static final String PARAM_PrinterBTDevice = "hnPtBTDvc";

	/**
	 * Prep-time change scopes 11 to 13, for the next hours, today, and for good. MENU_SERVE below
	 * uses 11 to 13 the same way and adds 14 for cancel.
	 */
	public static final int CHANGE_PREP_TIME_NextHours			   = 11;
	public static final int CHANGE_PREP_TIME_Today				   = 12;
	public static final int CHANGE_PREP_TIME_Forever               = 13;

	/**
	 * Negative sentinels for no category group being set up (-111) and for the occupied-tables
	 * area (-12). The -12 is one away from CategoryID_All's -11.
	 */
	public static final int NO_CATGROUP_SETUP              = -111;
	public static final int OCUPIED_TABLES_AREA_ID =  -12;

	/**
	 * Actions for card terminal events: state change, a payment error while in progress, prompts
	 * on the reader display, input requests, connection failure and firmware update.
	 */
	public static final String INTENT_ACTION_TerminalStateChanged 		= "term_st_chgd";
	public static final String INTENT_ACTION_InProgressPmtErr 			= "InPrgPmtErr";
	public static final String INTENT_ACTION_OnRequestReaderDisplayMessage	   = "onReqRedDispMsg";
	public static final String INTENT_ACTION_OnRequestReaderInput		   = "onReqRedInput";
	public static final String INTENT_ACTION_ReaderConnectionFailed		   = "rd_con_failed";
	public static final String INTENT_ACTION_PhNoEntered 			       = "phNoEntered";
	public static final String INTENT_ACTION_RefreshCloseOrderScreen 		   = "rfClOrdScreen";
	public static final String INTENT_ACTION_RemoteFirmwareUpdate 		   = "actRmFmUpdate";

	/**
	 * Printer event, state and error actions that go with the PARAM_Printer keys above.
	 */
	public static final String INTENT_ACTION_HoinPrinterEvent 			   = "hnPrntEvt";
	public static final String INTENT_ACTION_HoinPrinterState 			   = "hnPrntsts";
	public static final String INTENT_ACTION_HoinPrinterError 			   = "hnPrntErr";

	/**
	 * A second merchant base address without a trailing slash.
	 */
	public static final String IM_MERCHANT_URL					  = "https://restopos.example/merchant";


	/******************************************** SOCKET CMD Start********************************************************************/
	public static final String SOCKET_CMD_OpenDashboard = "0001";
	/**
	 * Socket command codes as four-digit, zero-padded strings from "0001" to "0014". They are
	 * compared as text, so "1" does not equal "0001". The keep-alive pair uses the negative
	 * strings "-111" and "-112", outside that range.
	 */
	public static final String SOCKET_CMD_OpenOrder = "0002";
	public static final String SOCKET_CMD_RefreshOrder = "0003";
	public static final String SOCKET_CMD_ShowPaymentScreen = "0004";
	public static final String SOCKET_CMD_ShowPaymentScreenAck = "0005";
	public static final String SOCKET_CMD_RestartConnection = "0006";
	public static final String SOCKET_CMD_PmtStarted = "0007";
	public static final String SOCKET_CMD_ShowPaymentScreenShown = "0008";
	public static final String SOCKET_CMD_ExitedPmtScreeen = "0009";
	public static final String SOCKET_CMD_PmtAlreadyDone = "0010";
	public static final String SOCKET_CMD_PmtEvents = "0011";
	public static final String SOCKET_CMD_RefreshCloseOrderScreen = "0012";
	public static final String SOCKET_CMD_LoggedOut = "0013";
	public static final String SOCKET_CMD_InProgressPmtErr = "0014";
	public static final String SOCKET_CMD_AlivePacket = "-111";
	public static final String SOCKET_CMD_AlivePacketAck = "-112";

	/**
	 * Object type for ID proofs.
	 */
	public static final String OBJECT_TYPE_IDPROOFS = "IDP";
	/****************************************** SOCKET CMD End**********************************************************************/

	public static final String WS_HEADER_WaiterId = "wid";

	/**
	 * Request code for sending an OTP for a refund: an "s" followed by four digits, like every
	 * other SUBACTION.
	 */
	public static final String SUBACTION_SendOtp4Refund = "s2529";

	/**
	 * Sync on/off flags Y and N, with the notification ID for the waiter sync service.
	 */
	public static final String SYNC_FLAG_On			      = "Y";
	public static final String SYNC_FLAG_Off		      = "N";
	public static final int WAITER_SYNC_FOREGROUND_SERVICE_NOTIF_ID = 100007;
	/**
	 * Placeholder stored when no delivery address is found. It begins with "#" so it is unlikely
	 * to match a real address line.
	 */
	public static final String DELIVERY_ADDRESS_NOT_FOUND = "#NA";


	/**
	 * Web-socket connection states 1 to 3. PRINTER_STATE uses the same numbers for the same three
	 * stages.
	 */
	public static final int WS_CONNECTION_STATUS_NotConnected = 1;
	public static final int WS_CONNECTION_STATUS_Connecting = 2;
	public static final int WS_CONNECTION_STATUS_Connected = 3;

	public static final String PDF_PRINTER_NAME							   = "Print to PDF";

	/**
	 * Name used for the default printer and the two menu types, upper-case "SPECIAL" and "NORMAL".
	 */
	public static final String DEFAULT_PRINTER = "default";
	public static final String MENU_TYPE_SPECIAL = "SPECIAL";
	public static final String MENU_TYPE_NORMAL = "NORMAL";
	/**
	 * A boolean compile-time constant. A block guarded by `if (TEST_MODE_FOR_PRINTER)` is dropped
	 * by the compiler while this is false, and the code only comes back after changing it and
	 * recompiling the callers.
	 */
	public static final boolean TEST_MODE_FOR_PRINTER = false;

	/**
	 * File name prefixes for the watermark and the secondary welcome image, with the screen-saver
	 * marker between them.
	 */
	public static final String WATERMARK_FILENAME_Prefix = "_pos_watermark_";
	public static final String SCREEN_SAVER = "SS";
	public static final String SECONDARY_WELCOME_IMG_FILENAME_Prefix = "_secondary_welcome_img";
	/**
	 * Dialog titles, each ending in two exclamation marks.
	 */
	public static final String STR_ERROR_ALERT= "Error!!";
	public static final String STR_CONFIRMATION_ALERT= "Confirmation!!";

	/**
	 * Short "powered by" markers LH and VK, and a third marker spelled out in full.
	 */
	public static final String POWERED_BY_LH="LH";
	public static final String POWERED_BY_VK="VK";
	public static final String POWERED_BY_iMenu4u="iMenu4u";
	/*** POSWeb API constants start ***/
	public static final String INTENT_ACTION_RefreshAllTabsDashboard  = "refdashtabs";
	/**
	 * Actions for refreshing all dashboard tabs and the online and closed tabs.
	 */
	public static final String INTENT_ACTION_RefreshOnlineClosedTabs  = "refonclosed";
	/*** POSWeb API constants end ***/
	public static final int REQCODE_Ringtone = 1;

	/**
	 * Choices for stopping a menu from being served: 11 today, 12 for a number of days, 13
	 * forever, 14 cancel.
	 */
	public static final int MENU_SERVE_Stop4Today = 11;
	public static final int MENU_SERVE_Stop4NoOfDays = 12;
	public static final int MENU_SERVE_Stop4Forever = 13;
	public static final int MENU_SERVE_Cancel = 14;
	public static final String RESTO_OWNER = "Restaurant Owner";


	/**
	 * Refresh interval for the order list, 40 * 1000 = 40000, which is 40 seconds if read as
	 * milliseconds. The multiply is done in int and then widened to long; it can't overflow at
	 * this size.
	 */
	public static final long ORDER_LIST_REFRESH_INTERVAL = 40 * 1000;

	public static final String SUBACTION_CancelOrderDueToSplit = "s6005";
	public static final String SUBACTION_GetRestOwnerDataList = "s3043";

	public static final String SUBACTION_GetAuthRefAuthCodeData = "s3042";
	public static final String SUBACTION_GenerateMsg4Pin = "s3041";
	/**
	 * Auto kitchen print modes: C current orders, Y all orders, N off. "Y" means all orders, not
	 * just "on".
	 */
	public static final String AUTO_KITCHEN_PRINT_CurrentOrders = "C";
	public static final String AUTO_KITCHEN_PRINT_AllOrders = "Y";
	public static final String AUTO_KITCHEN_PRINT_Off = "N";
	/**
	 * Local server socket port 9999, above 1023, so Android lets an ordinary app bind it.
	 */
	public static final int SERVER_SOCKET_PORT  	  = 9999;
	/**
	 * A java.text date pattern: two-digit month, day and four-digit year separated by slashes,
	 * then two spaces, a 12-hour hour, minutes, and the AM/PM marker from "a". Lower-case "hh"
	 * gives hours 01 to 12, while "HH" would give 00 to 23.
	 */
	public static final String DEFAULT_DATE_FORMAT					   = "MM/dd/yyyy  hh:mm a";

	/**
	 * Blink animation length of 10000, which is ten seconds if read as milliseconds.
	 */
	public static final int BLINK_ANIM_DURATION = 10000;

	/**
	 * Slide directions 0 to 3 and zoom effects 0 and 1. The two sets overlap (zoom-in and
	 * left-to-right are both 0), so which kind of effect is meant has to come from context.
	 */
	public static final int ANIMATION_EFFECT_LEFT_TO_RIGHT = 0;
	public static final int ANIMATION_EFFECT_RIGHT_TO_LEFT = 1;
	public static final int ANIMATION_EFFECT_TOP_TO_DOWN = 2;
	public static final int ANIMATION_EFFECT_DOWN_TO_TOP = 3;
	public static final int ANIMATION_EFFECT_ZOOM_IN = 0;
	public static final int ANIMATION_EFFECT_ZOOM_OUT = 1;

	/****** Screen Saver handling ***********/
	public static final String SCREEN_SAVER_NONE = "N";
	/**
	 * Screen saver modes N (none) and LS (lock screen), the key for the interval, and a default
	 * interval of 1 minute.
	 */
	public static final String SCREEN_SAVER_LOCK = "LS";
	public static final String POS_APP_CONFIG_ScreenSaverIntervalTime ="APP_CONFIG_SCREEN_SAVER_INTERVAL_TIME";

	public static final int SCREEN_SAVER_DEFAULT_TimeInMin = 1;

	/**
	 * Sync timing defaults. Data updates and sync delay are both 5 minutes.
	 */
	public static final int GCM_KEY_SYNC_Frequency = 1;
	public static final int DATA_UPDATES_SYNC_SERVICE_DEFAULT_IntervalInMin = 5;
	public static final int SYNC_SERVICE_DELAY_IN_MIN = 5;
	/**
	 * An app status check interval of 180000, which is 180 seconds, or three minutes, if read as
	 * milliseconds.
	 */
	public static final int CHECK_APP_STATUS_INTERVAL = 180000;

	public static final String DASH=	"-";
	public static final String ASAP = "ASAP";

	/**
	 * Open and close markers 1 and 2 for marking the restaurant open or closed.
	 */
	public static final int MARK_RESTAURNAT_OPEN = 1;
	public static final int MARK_RESTAURNAT_CLOSE = 2;

	/**
	 * Parameter name for the app ID and this app's code, PSA. The build code constant's name
	 * carries its value, 1046.
	 */
	public static final String APP_ID 									= "_appId";
	public static final String APP_ID_PosApp 							= "PSA";
	public static final int APP_BUILD_CODE_1046 						= 1046;
	/**
	 * A server base address ending in /pwp/. Appended to it, URLPART_RequestProcessor gives a path
	 * that already ends in "?", so name=value pairs can follow directly. URLPART_WebRequests ends
	 * in "?&", so its first parameter is preceded by an empty separator.
	 */
	public static final String POS_SERVER_URL							= "https://restopos-server.example/pwp/";
	public static final String URLPART_RequestProcessor		 			= "AppRequestProcessor?";
	public static final String URLPART_WebRequests		 				= "pages/web/Web.jsp?&";

	/**
	 * Manufacturer name in lower case. A case-sensitive match against a device-reported name needs
	 * that name in lower case as well.
	 */
	public static final String MANUFACTURER_Rockchip 					= "rockchip";

	/**
	 * Printer connection states 1 to 3, the same as WS_CONNECTION_STATUS.
	 */
	public static final int PRINTER_STATE_NotConnected	          = 1;
	public static final int PRINTER_STATE_Connecting	          = 2;
	public static final int PRINTER_STATE_Connected	              = 3;

	/**
	 * One- and two-letter order source codes. They differ from the lower-case ORDER_SRC names
	 * above. X and Y are reserved as TBD1 and TBD2, and "DD" is the only two-letter value.
	 */
	public static final String ORDER_SOURCE_Online 				= "D";
	public static final String ORDER_SOURCE_Zomato 				= "Z";
	public static final String ORDER_SOURCE_UberEats 			= "U";
	public static final String ORDER_SOURCE_Swiggy 				= "W";
	public static final String ORDER_SOURCE_Eat24 				= "E";
	public static final String ORDER_SOURCE_Foodpanda 			= "F";
	public static final String ORDER_SOURCE_GrubHub 			= "G";
	public static final String ORDER_SOURCE_Seamless 			= "S";
	public static final String ORDER_SOURCE_Other 				= "O";
	public static final String ORDER_SOURCE_iMenu4u 			= "I";
	public static final String ORDER_SOURCE_DoorDash 			= "DD";
	public static final String ORDER_SOURCE_TBD1				=  "X";
	public static final String ORDER_SOURCE_TBD2				=  "Y";

	// Receipt Print Constants
	public static final String RECEIPT_PRINT_EstimationLbl            = "Estimation";
	/**
	 * Receipt header labels, with REPRINT printed as a marker on reprinted copies.
	 */
	public static final String RECEIPT_PRINT_OnlineOrderLbl            = "Online Order";
	public static final String RECEIPT_PRINT_iMenu4uTitle            = "iMenu4u Online Order";
	public static final String REPRINT_LABEL 						= "REPRINT";

	/**
	 * Flag value N for an external order that should not be shown.
	 */
	public static final String EXTERNAL_ORDER_FLAG_DoNotShow	=  "N";

	/**
	 * Order detail layouts: 1 normal view, 2 zoom view.
	 */
	public static final int VIEW_TYPE_OrderDetailNormalView  		= 1;
	public static final int VIEW_TYPE_OrderDetailZoomView  		= 2;
	/**
	 * Action sent when the POS server IP changes.
	 */
	public static final String INTENT_ACTION_POSIpChanged			= "psServerIpChnged";

	/**
	 * Intent filter actions for coupons, loyalty points, number validation, printing results and
	 * order updates. A receiver registered for one of these matches only the exact string.
	 */
	public static final String INTENT_FILTER_ACTION_ApplyLP				  = "applyLP";
	public static final String INTENT_FILTER_ACTION_ApplyCoupon			  = "applyCpn";
	public static final String INTENT_FILTER_ACTION_RemoveAppliedCoupon	  = "rmvCpn";
	public static final String INTENT_FILTER_ACTION_RemoveLP4CustPage	  = "rmvLP";
	public static final String INTENT_FILTER_ACTION_CustomerNumValidation	  = "numberValidated";
	public static final String INTENT_FILTER_ACTION_OrderMobNoAssociation	  = "ordMobAssn";
	public static final String INTENT_FILTER_ACTION_PaidOnlineFrmCustPage	  = "paidOnCustPg";
	public static final String INTENT_FILTER_ACTION_PrintSuccessful			  = "prntSuccess";
	public static final String INTENT_FILTER_ACTION_PrintUnsuccessful	  = "prntError";
	public static final String INTENT_FILTER_ACTION_CustomerWrongNum	  = "wrongNum";
	public static final String INTENT_FILTER_ACTION_OrderDetailStatus	  = "odStatusChanged";
	public static final String INTENT_FILTER_ACTION_NewOrderGCMNotification = "newOrderGCMNotification";
	public static final String INTENT_FILTER_ACTION_WaiterOrderUPDGCMNotification = "waiterOrderUpdate";
	public static final String INTENT_FILTER_ACTION_NewOrderPollingNotification = "newOrderServiceNotification";
	public static final String INTENT_FILTER_ACTION_NewReservationNotification = "newReservationServiceNotification";
	public static final String INTENT_FILTER_ACTION_Refresh				  	= "RefreshList";
	public static final String INTENT_FILTER_ACTION_DataSyncStopped				  	= "dtsyncstopped";
	public static final String INTENT_FILTER_ACTION_Waiterlogout = "wtlgt";
	public static final String INTENT_FILTER_ACTION_WaiterLogin = "wtlgn";
	public static final String INTENT_FILTER_ACTION_OrderHashKeyReceived = "hshKeyRecvd";

	/**
	 * Actions for menu, category group, category and reservation changes, and for receiving the
	 * list of connected devices.
	 */
	public static final String INTENT_FILTER_ACTION_MenuUpdates 			  = "menuUpdates";
	public static final String INTENT_FILTER_ACTION_CategoryGroupUpdates 		  = "catGroupUpdates";
	public static final String INTENT_FILTER_ACTION_CategoryUpdates 		  = "catUpdates";
	public static final String INTENT_FILTER_ACTION_CancelReservationData 		  = "cancelRsvt";
	public static final String INTENT_FILTER_ACTION_UpdateReservationData	  = "updateRsvt";
	public static final String INTENT_FILTER_ACTION_ConnectedDeviceListReceived	  = "cnctdvclistRecvd";


	/**
	 * Server request codes in the form "s" plus four digits. The number ranges roughly group them:
	 * 1xxx and 2xxx for messages and external services, 3xxx for owner and staff, 4xxx for
	 * order-side requests, 6xxx for sync and device requests.
	 */
	public static final String SUBACTION_AddOrderNotes		  = "s4018";
	public static final String SUBACTION_QuickAddMenu  = "s4022";
	public static final String SUBACTION_MarkOrdDetailStsAsPlaced4PushToKitchen  = "s6044";
	public static final String SUBACTION_PushToKitchen  = "s6040";
	public static final String SUBACTION_UpdateOrderDetailStatus4KDS  = "s6041";
	public static final String SUBACTION_GetDeviceList  = "s4040";
	public static final String SUBACTION_CreateSplitOrderDetail  = "s6042";
	public static final String SUBACTION_NotifyToGenerateOrdHashKeys = "s4041";
	public static final String SUBACTION_SyncOrderHashKeyReport = "s4042";
	public static final String SUBACTION_NotifySSToGetConnectedDeviceList = "s4043";

	public static final String SUBACTION_MarkDNPItemAsPrinted = "s6046";
	public static final String SUBACTION_UpdateOrderDetailStatus4AllMarked_PushToKitchen = "s6047";


	/**
	 * Extra keys for the source device, server order ID, server response and the missing-address
	 * flag.
	 */
	public static final String ARGS_FromDeviceId	= "frmDevId";
	public static final String ARGS_ServerOrderId	= "svOrdId";
	public static final String ARGS_ServerResponse	= "svrResp";
	public static final String ARGS_DelAddressNotFound = "daddrNotFound";

	/**
	 * App configuration keys. Some values start with APP_CONFIG_ and some with POS_APP_CONFIG_, so
	 * the field-name prefix does not predict the stored key.
	 */
	public static final String POS_APP_CONFIG_ALLOW_TO_EDIT_GRATUITY = "POS_APP_CONFIG_ALLOW_TO_EDIT_GRATUITY";
	public static final String POS_APP_CONFIG_CustFacingTablet = "POS_APP_CONFIG_CUST_FAC_TABLET";
	public static final String POS_APP_CONFIG_CustFacingWaiterConnectionType = "APP_CONFIG_CUST_FACING_WAITER_CONNECTION_TYPE";
	public static final String POS_APP_CONFIG_WaiterConnectionType = "APP_CONFIG_WAITER_CONNECTION_TYPE";
	public static final String POS_APP_CONFIG_SHOW_RESTO_LOGO_ON_RECEIPT = "POS_APP_CONFIG_SHOW_RESTO_LOGO_ON_RECEIPT";
	public static final String POS_APP_CONFIG_DISABLE_PRINT_AFTER_SPLIT_BILL = "APP_CONFIG_DISABLE_PRINT_AFTER_SPLIT_BILL";

	public static final String POS_APP_CONFIG_USE_SECONDARY_DISPLAY = "POS_APP_CONFIG_USE_SECONDARY_DISPLAY";
	public static final String POS_APP_CONFIG_SERVICE_CALL_RINGER_REPEAT_COUNT = "APP_CONFIG_SERVICE_CALL_RINGER_REPEAT_COUNT";
	public static final String POS_APP_CONFIG_DialogYAxis = "POS_APP_CONFIG_DIALOG_Y_AXIS";

	public static final String POS_APP_CONFIG_FEATURE_OWNER_ACCESS = "POS_APP_CONFIG_FEATURE_OWNER_ACCESS";
	public static final String POS_APP_CONFIG_PRINTER_OFFLINE_MODE = "POS_APP_CONFIG_PRINTER_OFFLINE_MODE";
	public static final String POS_APP_CONFIG_SetFontSize4KitchenScreen = "APP_CONFIG_FONTSIZE_KITCHEN_SCREEN";

	public static final String POS_APP_CONFIG_UseCardSwipePmtOnOrderManager				= "POS_APP_CONFIG_CARD_SWIPE4_ORD_MANAGER";
	public static final String POS_APP_CONFIG_EnableTLS4Email			                = "POS_APP_CONFIG_ENABLE_TLS_EMAIL";

	/**
	 * Request code for adding to cart from the POS.
	 */
	public static final String SUBACTION_AddToCart4POS 	   			=  "s2507";

	/**
	 * Address of a help article on enabling location services.
	 */
	public static final String URL_HELP_ARTICLE_EnableLocationService = "https://help.restopos.example/hc/en-us/articles/24478377865617-How-to-enable-location-services-on-POS-device";

	public final static String SUBACTION_UpdateServiceReqStatus  	=  "s6011";
	public final static String SUBACTION_UpdateOrderStatus = "s2005";
	public final static String SUBACTION_GetTableReservationList  	=  "s2600";
	public final static String SUBACTION_AddNewStations  	=  "s6034";
	public final static String SUBACTION_ReleasePrinterLock  	=  "s6036";
	public final static String SUBACTION_GetPrinterLock  	=  "s6035";
	public final static String SUBACTION_CreateTableReservationNotify  	=  "s2602";

	public final static String SUBACTION_SyncOrderToCloud  	=  "s6037";
	public final static String SUBACTION_SendRingerToApp  	=  "s2513";
	public final static String SUBACTION_GetDeliveryAddressData  	=  "s4014";

	/**
	 * Report and web page keys start with "@" instead of "s" plus digits, which keeps them apart
	 * from the numbered request codes.
	 */
	public static final String SUBACTION_OrderLookup  	=  "@orderlookup";
	public static final String SUBACTION_CustomerLookup  	=  "@customerreport";

	public static final String SUBACTION_GetExternalOrderList  	=  "s2583";

	public static final String SUBACTION_FCM4UpdateUserAuthRefCodes   = "s2606";

	public static final String SUBACTION_WaiterExtOrderDetails   					= "s2592";
	public static final String SUBACTION_UpdateExtOrderDetailStatus   					= "s2597";

	public final static String SUBACTION_GenerateConnectCode  	=  "s6001";
	public final static String SUBACTION_GetAllOpenOrders  =  "s4021";

	/**
	 * Result codes, 1 for success and 2 for error.
	 */
	public static final int ERROR_CODE = 2;
	public static final int SUCCESS_CODE = 1;

	public final static String SUBACTION_OrderDownloadCompletedAfterLogin	=  "s6048";
	public final static String SUBACTION_PostPartialPmt2Cloud	=  "s6049";
	public final static String SUBACTION_UpdatePOSOrderStatusThroughFCM	=  "s6050";

	public final static String SUBACTION_UpdateUserLoginStatus =  "s4036";

    /**
     * Printer connection timeout, 10, given in seconds as the name says.
     */
    public static final int PRINTER_CONNECTION_DEFAULT_TimeoutInSeconds = 10;

	/**
	 * Item and order action ints. The ACTION_ strings that follow share the prefix but hold "a"
	 * plus four digits; the compiler keeps them apart by type, int versus String.
	 */
	public static final int ACTION_ItemDelete	= 1;
	public static final int ACTION_ItemEdit		= 2;
	public static final int ACTION_OrderUpdated		= 3;
	public static final int ACTION_CancelItem			= 4;
	public static final int ACTION_ApplyGiftCard			= 5;
	public static final int ACTION_PrintSingleMenuItem			= 6;
	public static final int ACTION_SetDelayTime			= 7;
	public static final int ACTION_UndoItem			= 16;

	public static final String ACTION_LoginMaster			= "a1073";
	public static final String ACTION_RequestDelivery		= "a1103";
	public static final String ACTION_ReservationConfig		= "a1111";
	public static final String ACTION_CloudSyncData			= "a6001";
	public static final String ACTION_RemoteWaiterRequests	= "a6002";

	public final static String SUBACTION_UpdatePmtSettlementStatus   					= "s6053";
	/**
	 * Card reader connection mode as the strings USB and BT, alongside the int discovery methods 1
	 * and 2 for the same two transports. Converting between them needs an explicit mapping.
	 */
	public static final String READER_CONNECTION_MODE_Usb							= "USB";
	public static final String READER_CONNECTION_MODE_Bluetooth							= "BT";
	public static final int TERMINAL_DISCOVERY_METHOD_Usb							= 1;
	public static final int TERMINAL_DISCOVERY_METHOD_Bluetooth						= 2;
	/**
	 * Printer interface names. "All" is a selector covering every interface, not an interface of
	 * its own.
	 */
	public static final String PRINTER_CONNECTION_INTERFACE_USB			= "USB";
	public static final String PRINTER_CONNECTION_INTERFACE_LAN         = "LAN";
	public static final String PRINTER_CONNECTION_INTERFACE_Bluetooth   = "Bluetooth";
	public static final String PRINTER_CONNECTION_INTERFACE_All   = "All";
	public static final String SUBACTION_DisablePrintersByBrand      					= "s6032";
	public static final String SUBACTION_ChangeDineInOrdreToTakeaway      					= "s6054";
	public static final String SUBACTION_LogoutWaiterFromOM     					= "s6051";
	public static final String SUBACTION_DisablePrintersByMode      					= "s6052";
	public static final String SUBACTION_UpdateCardConvCharges      					= "s6055";
	public static final String SUBACTION_UpdateElapsedTime      					= "s6056";
	public static final String SUBACTION_UpdateLastPrepStartedTime      					= "s6057";
	public static final String SUBACTION_GetUsedCreditMap4UnsyncCloseOrder      					= "s4013";
	/**
	 * Request codes for split orders and saving partial payments, reservations cancelled by the
	 * customer or created on the POS, and applying delivery charges.
	 */
	public final static String SUBACTION_CreateSplitOrder					=  "s6004";

	public final static String SUBACTION_SavePartialPmtFCM					=  "s6010";
	public final static String SUBACTION_ReservationCancelledByCustomer					=  "s2616";
	public final static String SUBACTION_CreateTableReservationFromPOS					=  "s2622";
	public final static String SUBACTION_ApplyDeliveryCharges  	=  "s4016";

	public static final String SUBACTION_DeleteOldOrdersInGroup					= "s4044";
	public static final String SUBACTION_SetPaymentPendingFlagInGroup					= "s4045";
	public static final String SUBACTION_UpdateSerialNo4CSReader = "s6002";

	public static final String SUBACTION_SendMessageToCF = "s6021";
	public static final String SUBACTION_SendMessageToCFFrontFacing = "s6022";
	public static final String SUBACTION_RemoveTempDispOrderId  	=  "s6024";
	public static final String SUBACTION_UpdateNoOfGuest  	=  "s6025";

	public final static String SUBACTION_PrintRecieptFromMerchant  	=  "s2617";

	public final static String SUBACTION_ConnectCFByCode = "s2578";

	public final static String SUBACTION_UpdateDisplayOrderId	=  "s6020";
	public final static String SUBACTION_SyncAllOrdersToDeviceAfterLogin	=  "s6019";
	public final static String SUBACTION_CLOUD_SYNC_SyncOrders	=  "s6016";
	public final static String SUBACTION_UpdateOrdNotifStatus	=  "s6012";
	public final static String SUBACTION_UpdateTableReservationStatus  = "s2601";

	public final static String SUBACTION_WebSocketServerIpChanged = "s2569";
	public final static String SUBACTION_ConnectByCode 	  = "s6000";

	public final static String SUBACTION_PauseResumeOrders 				= "s2525";
	public static final String SUBACTION_UpdateExpDelTime4Order  	=  "s4017";

	public final static String SUBACTION_GetOrderDataForReceiptPrint  =  "s2619";

	/**
	 * Requests for pulling and clearing messages, unregister and logout notices, and payment
	 * capture, refund and delivery-partner requests.
	 */
	public static final String SUBACTION_NotifyToPullPosMessages			= "s1304";
	public static final String SUBACTION_NotifyToClearDeletedMsg			= "s1305";
	public static final String SUBACTION_NotifyToClearAllUnDeletedMsg		= "s1306";
	public static final String SUBACTION_NotifyToUnregister					= "s1308";
	public static final String SUBACTION_NotifyToLogOut						= "s1309";
	public static final String SUBACTION_UpdateExternalOrderStatus			= "s1299";
	public static final String SUBACTION_ResendFax							= "s2197";
	public static final String SUBACTION_CapturePayment						= "s2520";
	public static final String SUBACTION_updateDeliveryDoneBy				= "s2524";
	public static final String SUBACTION_ProcessRefund						= "s2530";
	public static final String SUBACTION_PmtDone4PosWebOrder				= "s2535";
	public static final String SUBACTION_CancelDoordashDelivery				= "s2561";
	public static final String SUBACTION_ValidateAddrForDoordashDelivery	= "s2562";
	public static final String SUBACTION_DelStatusUpdatesByDelPartner		= "s2563";
	public static final String SUBACTION_GetDeliveryDetailsOfDelPartner		= "s2564";
	public static final String SUBACTION_RequestDelivery					= "s2565";
	public static final String SUBACTION_PaymentAuthorized					= "s2566";
	public static final String SUBACTION_RetryCapturePayment				= "s2567";
	public static final String SUBACTION_SendRequest4IpAddress				= "s2570";
	public static final String SUBACTION_GetDeliveryRequestListForPos		= "s2572";
	public static final String SUBACTION_SyncConnectedReaderSerialNo		= "s2582";
	public static final String SUBACTION_CreateInstructionsForAutoPrint		= "s2588";
	public static final String SUBACTION_UploadScreenSaver					= "s2588";
	public static final String SUBACTION_UploadSyncServer					= "s2591";
	public static final String SUBACTION_SyncOrderNotifStatus4ExtOrder		= "s2593";
	public static final String SUBACTION_UpdatePrintStatus4ExtOrder			= "s2594";
	public static final String SUBACTION_SetPosDevicePin					= "s2598";
	public static final String SUBACTION_UpdateReaderFirmware				= "s2599";
	public static final String SUBACTION_PullReceipts4Device				= "s2603";
	public static final String SUBACTION_PullOrderSyncReport				= "s2607";
	public static final String SUBACTION_FCM4UpdateStaff					= "s2608";
	public static final String SUBACTION_SendEmailFromPOS					= "s2609";
	public static final String SUBACTION_FCM4UpdateSettlementStatus			= "s2615";
	public static final String SUBACTION_StaffAuthentication				= "s3040";

	/**
	 * Order-side request codes from s4001 to s4037, for split bills, discounts, notes, table and
	 * item data, and SMS.
	 */
	public static final String SUBACTION_RemoveCustomerInfo					= "s4001";
	public static final String SUBACTION_SplitBillNumberOfPerson			= "s4002";
	public static final String SUBACTION_SplitBillList						= "s4003";
	public static final String SUBACTION_CreatePartialEntry					= "s4004";
	public static final String SUBACTION_GetCurrentSplitCount4Order			= "s4005";
	public static final String SUBACTION_ApplyAdhocDiscount					= "s4006";
	public static final String SUBACTION_GetOrderSplitData					= "s4007";
	public static final String SUBACTION_saveOrderSplitData					= "s4008";
	public static final String SUBACTION_RemoveOrderSplitData				= "s4009";
	public static final String SUBACTION_UpdateNoOfSplits					= "s4010";
	public static final String SUBACTION_GetTableHistory					= "s4011";
	public static final String SUBACTION_AddTipAfterCloseOrder				= "s4012";
	public static final String SUBACTION_ValidateDelAddressAndApplyDelCharges	= "s4015";
	public static final String SUBACTION_ConfirmOrder						= "s4019";
	public static final String SUBACTION_SyncAppConfigsFromPosServer		= "s4020";
	public static final String SUBACTION_GetOrderItemCount					= "s4023";
	public static final String SUBACTION_GetMenuQtyCountMap4Order			= "s4024";
	public static final String SUBACTION_GetOccupaiedTableIds				= "s4025";
	public static final String SUBACTION_GetOnlineOrderList					= "s4026";
	public static final String SUBACTION_UpdateNoOfPeople					= "s4027";
	public static final String SUBACTION_GetOrderNoteList					= "s4028";
	public static final String SUBACTION_AddNewOrderNote					= "s4029";
	public static final String SUBACTION_UpdateOrderNote					= "s4030";
	public static final String SUBACTION_DeleteOrderNote					= "s4031";
	public static final String SUBACTION_GetOrdList4SummaryReport			= "s4032";
	public static final String SUBACTION_MarkItemAsPrinteryReport			= "s4032";
	public static final String SUBACTION_MarkItemAsPrinted					= "s4033";
	public static final String SUBACTION_GetOrderSms						= "s4034";
	public static final String SUBACTION_SendOrderSmsManually				= "s4035";
	public static final String SUBACTION_SendDeactivationMsg				= "s4037";

	/**
	 * Sync and device request codes from s6003 to s6059, for cloud order sync, partial payments,
	 * printers, stations and confirmations.
	 */
	public static final String SUBACTION_UpdateGratuityAmount				= "s6003";
	public static final String SUBACTION_CLOUD_SYNC_PhoneNo					= "s6006";
	public static final String SUBACTION_CLOUD_SYNC_Order					= "s6007";
	public static final String SUBACTION_CLOUD_OrderDownloaded				= "s6008";
	public static final String SUBACTION_CLOUD_OrderDetailDownloaded		= "s6009";
	public static final String SUBACTION_UpdatePOSOrderStatus				= "s6013";
	public static final String SUBACTION_SaveRefundPartialPmt				= "s6014";
	public static final String SUBACTION_SavePartialPmtPaidByCustPage		= "s6015";
	public static final String SUBACTION_CLOUD_PartialPmtDownloaded			= "s6017";
	public static final String SUBACTION_CLOUD_OrderCommentDownloaded		= "s6018";
	public static final String SUBACTION_PairCustomerFacing					= "s6023";
	public static final String SUBACTION_NotifyNewOnlineOrder				= "s6026";
	public static final String SUBACTION_SyncKitchenPrintStatus				= "s6027";
	public static final String SUBACTION_UpdateReceiptPrintStatus			= "s6028";
	public static final String SUBACTION_UpdatePrinterSetupData				= "s6029";
	public static final String SUBACTION_AddUpdatePrinterList				= "s6030";
	public static final String SUBACTION_UpdateAllocatedStationIds			= "s6031";
	public static final String SUBACTION_DeleteStations						= "s6033";
	public static final String SUBACTION_ConfirmOrdBySmsEmail				= "s6038";
	public static final String SUBACTION_PrintOrder							= "s6039";
	public static final String SUBACTION_AllUnsentMsgSent					= "s6045";
	public static final String SUBACTION_SyncTableReservationChangeToAllDevices	= "s6059";

	// Web page keys
	public static final String SUBACTION_BankDetails						= "@bankDetail";
	public static final String SUBACTION_CateringMenuSetup					= "@catering";
	public static final String SUBACTION_CorporateDelReport					= "@corporate";
	public static final String SUBACTION_CustomerReviews					= "@reviewreport";
	public static final String SUBACTION_DashboardReport					= "@dashboard";
	public static final String SUBACTION_DeviceSetup						= "@posDeviceSetup";
	public static final String SUBACTION_NormalMenuSetup					= "@menusetup";
	public static final String SUBACTION_OnlineInvoice						= "@invoices";
	public static final String SUBACTION_OrderAnalyticsReport				= "@orderanalytics";
	public static final String SUBACTION_OrderHistoryReport					= "@orderhistory";
	public static final String SUBACTION_OrderSale							= "@ordersale";
	public static final String SUBACTION_POSPayoutReport					= "@cardswipe";
	public static final String SUBACTION_PosInvoiceReport					= "@posinvoices";
	public static final String SUBACTION_ProductSaleReport					= "@productsale";
	public static final String SUBACTION_RefundReport						= "@refundreport";
	public static final String SUBACTION_SetupPOSGiftcards					= "@posgiftCardsetup";
	public static final String SUBACTION_StaffSetup							= "@staffmanagement";
	public static final String SUBACTION_ThirdPartyMenuSetup				= "@exMenuGroup";
	public static final String SUBACTION_UserAccess							= "@userauthsetup";

	/**
	 * Row kinds in the split-bill table: 1 header, 2 data, then tip, discount, total, tax, loyalty
	 * discount, delivery charges and gratuity, up to 9.
	 */
	public static final int ORDER_SPLIT_ROWTYPE_Header				= 1;
	public static final int ORDER_SPLIT_ROWTYPE_Data				= 2;
	public static final int ORDER_SPLIT_ROWTYPE_Tip					= 3;
	public static final int ORDER_SPLIT_ROWTYPE_Discount			= 4;
	public static final int ORDER_SPLIT_ROWTYPE_TotalAmount			= 5;
	public static final int ORDER_SPLIT_ROWTYPE_Tax					= 6;
	public static final int ORDER_SPLIT_ROWTYPE_LPDiscount			= 7;
	public static final int ORDER_SPLIT_ROWTYPE_DeliveryCharges		= 8;
	public static final int ORDER_SPLIT_ROWTYPE_Gratuity			= 9;

	/**
	 * Split-table trailing rows numbered 1 to 7 for the total bill, discount, loyalty discount,
	 * delivery charges, tip, gratuity and tax. The order differs from the ORDER_SPLIT_ROWTYPE
	 * numbers above.
	 */
	public static final int SPLIT_TABLE_LAST_POSITION_4_TotalBill		= 1;
	public static final int SPLIT_TABLE_LAST_POSITION_4_Discount		= 2;
	public static final int SPLIT_TABLE_LAST_POSITION_4_LPDiscount		= 3;
	public static final int SPLIT_TABLE_LAST_POSITION_4_DeliveryCharges	= 4;
	public static final int SPLIT_TABLE_LAST_POSITION_4_Tip				= 5;
	public static final int SPLIT_TABLE_LAST_POSITION_4_Gratuity		= 6;
	public static final int SPLIT_TABLE_LAST_POSITION_4_Tax				= 7;

	/**
	 * Number of user reviews fetched per page, 20.
	 */
	public static final int USER_REVIEWS_PAGE_SIZE = 20;
}
