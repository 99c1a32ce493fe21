/*
 * Holds the short string codes, plus two int codes, that the program stores and compares to mark
 * types, statuses, sources and modes. They are public static final fields of one class that has no
 * methods and no state. Each group shares a name prefix, and values are unique only inside their
 * group: "P", "D", "SUB", "CS" and others recur across groups. The field a caller compares
 * against, not the raw value, fixes what a code means. Every field is a compile-time constant, so
 * compiling a caller copies the value into it.
 */
package com.elvania.common.codevalues.service;

/**
 * Acts only as a namespace; nothing is computed at run time. Because each field is a constant
 * expression of String or int type, javac inlines its value into every class that reads it.
 * Changing a value here without rebuilding those classes leaves them using the old one. Codes read
 * from a database or a request need not be the same object as these literals, so compare with
 * equals, not ==: new String("Y") == YesNo_Yes is false, while YesNo_Yes.equals(new String("Y"))
 * is true.
 */
public class CodeValueConstants {
	
	/**
	 * Only exactly "Y" or "N" match; "y", the empty string and null match neither.
	 * YesNo_Yes.equals(value) returns false for a null value, while value.equals(YesNo_Yes) throws
	 * NullPointerException, so calling equals on the constant is the null-tolerant form.
	 */
	public final static  String  YesNo_Yes = "Y";
	public final static  String  YesNo_No = "N";
	
	/**
	 * Kinds of key/value lists. STAFF_TYPE here has the same value "SFT" as OBJECT_TYPE_STAFF_TYPE
	 * below, and "PS" is also USER_SOURCE_Pos. A stored "SFT" or "PS" therefore cannot be told
	 * apart by value alone; the column it came from decides.
	 */
	public static final   String KEY_VALUE_OBJECT_TYPE_Unit = "U";
	public static final   String KEY_VALUE_OBJECT_TYPE_PaymentSource = "PS";	
	public static final   String KEY_VALUE_OBJECT_TYPE_MPAY_PaymentSource = "MPS";	
	public static final   String KEY_VALUE_OBJECT_TYPE_EXPENSE_MODE = "EM";	
	public static final   String KEY_VALUE_OBJECT_TYPE_Category_TYPE = "CT";	
	public static final   String KEY_VALUE_OBJECT_TYPE_Feedback_Option = "FO";	
	public static final   String KEY_VALUE_OBJECT_TYPE_OnlineOrderSources = "ORS";
	public static final   String KEY_VALUE_OBJECT_TYPE_CELEBERATION_TYPE = "CBT";
	public static final   String KEY_VALUE_OBJECT_TYPE_STAFF_TYPE="SFT";
	
	/**
	 * Object-type codes of two or three characters. Several equal codes in other groups: "SUB" is
	 * also PERSON_TYPE_Subscriber, USERTYPE_Subscriber and LICENSE_Subcriber, "RO" is
	 * USERTYPE_RESTAURANT_OWNER, "OM" is USERTYPE_OrderManager, and "ORD" is
	 * ORDER_STATUS_OrderReady. Two more object types, MenuItem and MenuCategory, are declared near
	 * the end of the class.
	 */
	public final static String OBJECT_TYPE_Facility 				= "FAC";
	public final static String OBJECT_TYPE_Subscriber 				= "SUB";
	public final static String OBJECT_TYPE_STAFF_TYPE 				= "SFT";
	public final static String OBJECT_TYPE_Phone 					= "PH";
	public final static String OBJECT_TYPE_Organization 			= "ORG";
	public final static String OBJECT_TYPE_Person 					= "PER";
	public final static String OBJECT_TYPE_ManualSaleSummary 		= "MSS";
	public final static String OBJECT_TYPE_Invoice 					= "IIG";
	public final static String OBJECT_TYPE_Banner 					= "BNR";
	public final static String OBJECT_TYPE_Tab 						= "TB";
	public final static String OBJECT_TYPE_Order 					= "ORD";
	public final static String OBJECT_TYPE_Restaurant 				= "RST";
	public final static String OBJECT_TYPE_RestArea 				= "RA";
	public final static String OBJECT_TYPE_TV 						= "TV";
	public final static String OBJECT_TYPE_RESTAURANT_OWNER 		= "RO";
	public final static String OBJECT_TYPE_IRCAMPAIGN 				= "IRC";
	public final static String OBJECT_TYPE_MEMBER 					= "IM";
	public final static String OBJECT_TYPE_DONAR 					= "ID";
	public final static String OBJECT_TYPE_VOUCHER 					= "VC";
	public final static String OBJECT_TYPE_VOUCHERBOOK 				= "VB";
	public final static String OBJECT_TYPE_COUPON 					= "CP";
	public final static String OBJECT_TYPE_OrderManager 			= "OM";
	
	public final static String ORGANIZATION_TYPE_GenericRestaurant = "GRESTO";
	
	/**
	 * Person types reuse the user-type values "SUB" and "GUS", so a value that passes a check
	 * against one group also passes the same check against the other.
	 */
	public final static String PERSON_TYPE_Subscriber = "SUB";
	public final static String PERSON_TYPE_GuestUser  = "GUS";
	
	/**
	 * REQUEST_FROM_POS, SOURCE_Pos and PRODUCTION_MODE all hold "P", and SOURCE_Online shares "O"
	 * with several later groups. Whether a stored "P" means POS or production is known only from
	 * which constant the caller tests it against.
	 */
	public final static String REQUEST_FROM_POS = "P";
	public final static String REQUEST_FROM_WEB = "W";
	
	public final static String SOURCE_Pos = "P";
	public final static String SOURCE_Online = "O";
	
	/**
	 * These one-letter mode codes differ from PAYMENT_MODE_TestMode "TM" and
	 * PAYMENT_MODE_ProductionMode "PM" further down. A value from one set never equals a value
	 * from the other, so each field must be checked against its own pair.
	 */
	public final static String TEST_MODE       = "T";
	public final static String PRODUCTION_MODE = "P";
	
	/**
	 * Address titles are whole upper-case words, and equals is case-sensitive, so "Home" or "home"
	 * matches none of them.
	 */
	public final static  String  ADDRESS_TITLE_HOME = "HOME";
	public final static  String  ADDRESS_TITLE_OFFICE = "OFFICE";
	public final static  String  ADDRESS_TITLE_OTHER = "OTHER";
	/**
	 * DELIVERY_NOT_AVAILABLE is "NA", while DELIVERY_AVAILABLE further down is "A". The two are
	 * not a one-letter pair, so testing the first character alone cannot separate them.
	 */
	public final static  String  ALL_RESTAURANT = "AR";
	public final static  String  SPECIFIC_RESTAURANT = "SR";
	public final static  String  SPECIFIC_DEVICE = "SD";
	public final static  String  DELIVERY_NOT_AVAILABLE = "NA";
	
	//=================Start OF Display Ticket Setup ======================	
	public final  static  String  DISPLAY_SETUP_FOR_ALL_RESTAURANTS	= "DSAR";
	/**
	 * All four values are four characters starting with "DS", so none of them equals a code from
	 * the two-letter AR/SR/SD set above.
	 */
	public final  static  String  DISPLAY_SETUP_FOR_ALL_BUSINESSES 	= "DSAB";
	public final  static  String  DISPLAY_SETUP_FOR_RESTAURANT_SPECIFIC = "DSRS";
	public final  static  String  DISPLAY_SETUP_FOR_DEVICE_SPECIFIC = "DSDS";
	//=================End OF Display Ticket Setup ========================		
	
	
	public final static  String GENDER_MALE                = "M";
	/**
	 * Gender codes are one upper-case letter. The user types that follow use two or three letters:
	 * "RO", "OM" and "IM" are shared with OBJECT_TYPE values, and "RM" and "OM" with
	 * COMMENT_USERTYPE values.
	 */
	public final static  String GENDER_FEMALE                = "F";
	public final static  String USERTYPE_Subscriber 		= "SUB";
	public final static  String USERTYPE_GuestUser 			= "GUS";
	public final static  String USERTYPE_RESTAURANT_OWNER 	= "RO";
	public final static  String USERTYPE_FacilityAdmin 		= "FA";
	public final static  String USERTYPE_PortalAdmin 		= "PA";
	public final static  String USERTYPE_OrganizationAdmin 	= "OA";
	public final static  String USERTYPE_RestaurantManager 	= "RM";
	public final static  String USERTYPE_OrderManager 	 	= "OM";
	public final static  String USERTYPE_SpecialOrderMonitoring 	= "SOM";
	public final static  String USERTYPE_InstaMember 		= "IM";
	public final static  String USERTYPE_InstaAdmin 				= "IA";
	public final static  String USERTYPE_Waiter 			= "WT";	
	/**
	 * USER_SOURCE_Pos is "PS", while SOURCE_Pos and REQUEST_FROM_POS are "P", so a user source
	 * must be compared with these two-letter values. "ON" is also COUPON_USAGE_ONLINE and
	 * PAYMENT_MODE_Online.
	 */
	public final static  String USER_SOURCE_Online 			= "ON";
	public final static  String USER_SOURCE_Pos 			= "PS";
	
	/**
	 * Same letters as GIFT_CARD_SOLDBY_iMenu4u and GIFT_CARD_SOLDBY_Restaurant further down, with
	 * the same pairing of "I" and "R".
	 */
	public final static  String DATA_PUBLISHER_iMenu4u 		= "I";
	public final static  String DATA_PUBLISHER_Restaurant 	= "R";
	
	public final static  String MASTER_DATA_PROPOGATION_Automatic 	= "A";
	public final static  String MASTER_DATA_PROPOGATION_Manual 		= "M";
	
	
	/**
	 * BusinessOwner "BO" equals ORDER_FROM_Both, and Customer "CS" equals PAYMENT_MODE_Cash and
	 * EXPENSE_MODE_Cash. Only the field being tested separates them.
	 */
	public final static  String COMMENT_USERTYPE_BusinessOwner 		= "BO";
	public final static  String COMMENT_USERTYPE_RestaurantManager 	= "RM";
	public final static  String COMMENT_USERTYPE_OrderManager 	= "OM";
	public final static  String COMMENT_USERTYPE_Customer 			= "CS";
	
	/**
	 * Deleted is "P"; "D" here means disabled. A filter for deleted rows must therefore test for
	 * "P", and one for "D" returns only disabled rows.
	 */
	public final static  String STATUS_ENABLE = "E";
	public final static  String STATUS_DISABLE = "D";
	public final static  String STATUS_DELETED = "P";
	
	/**
	 * MENUITEM_TYPE and DEFAULT_VEG_NONVEG use the same pair "V"/"N". "N" is also the Normal value
	 * of MENU_TYPE and CATEGORY_TYPE, so a lone "N" means non-veg or normal only by its field.
	 */
	public final static String MENUITEM_TYPE_Veg = "V";
	public final static String MENUITEM_TYPE_Nonveg = "N";
	
	public final static  String MENU_TYPE_Normal = "N";
	public final static  String MENU_TYPE_Catering = "C";
	
	public final static  String CATEGORY_TYPE_Normal = "N";
	public final static  String CATEGORY_TYPE_Catering = "C";
	
	/**
	 * Two-letter category usages. "CP" equals OBJECT_TYPE_COUPON, and "GC" equals
	 * COUPON_PURPOSE_GiftCard and PMT_SETTLEMENT_TYPE_GiftCard.
	 */
	public final static  String CATEGORY_USAGE_TYPE_Normal = "NL";
	public final static  String CATEGORY_USAGE_TYPE_Corporate = "CP";
	public final static  String CATEGORY_USAGE_TYPE_GiftCard = "GC";
	public final static  String CATEGORY_USAGE_TYPE_Beverages = "BV";
	public final static  String CATEGORY_USAGE_TYPE_Deals = "DL";
	
	
	
	public final static  String MEMBER_TYPE_GroupHead = "GH";
	
	
	/**
	 * Uses the same letters as COUPON_DISC_TYPE further down: "P" for percentage and "A" for a
	 * fixed amount in both groups.
	 */
	public final static  String AMOUNT_TYPE_Percentage = "P";
	public final static  String AMOUNT_TYPE_Absolute = "A";
	
	public final static  String DEFAULT_VEG_NONVEG_Veg    = "V";
	public final static  String DEFAULT_VEG_NONVEG_NonVeg = "N";
	
	public final static  String VEG_NONVEG_INDICATOR_Symbol = "S";
	public final static  String VEG_NONVEG_INDICATOR_Text   = "T";
	
	/**
	 * Three-letter communication kinds; none of them shares a value with another group's
	 * three-letter codes in this class.
	 */
	public final static  String COMMUNICATION_TYPE_Voucher_Purchased 	= "VCP";
	public final static  String COMMUNICATION_TYPE_Voucher_Redeemed 	= "VCR";
	public final static  String COMMUNICATION_TYPE_SalesReport 	= "CSR"; 
	public final static  String COMMUNICATION_TYPE_RestCalendarUpdates 	= "RCU"; 
	public final static  String COMMUNICATION_TYPE_PosWebAdminAuth 		= "PWA"; 
	
	public final  static String  JOB_STATUS_Success 		= "S" ;
	public final  static String  JOB_STATUS_Failed 			= "F" ;
	public final  static String  JOB_STATUS_InProgress 		= "I" ;
	
	/**
	 * Purpose tokens reuse letters from JOB_STATUS: "F" is Failed there and Fax here, and "S" is
	 * Success there and SMS here. A lone letter is meaningful only together with its field.
	 */
	public final  static String  JOB_PURPOSE_TOKEN_SMS 		= "S" ;
	public final  static String  JOB_PURPOSE_TOKEN_Fax 		= "F" ;
	public final  static String  JOB_PURPOSE_TOKEN_Print 	= "P" ;
	public final  static String  JOB_PURPOSE_TOKEN_Email 	= "E" ;
	public final  static String  JOB_PURPOSE_TOKEN_Order_Cancel 	= "C" ;
	public final  static String  JOB_PURPOSE_TOKEN_Receipt 	= "R" ;

	/**
	 * Lower-case and four letters, unlike the one-letter job purposes above. A case-sensitive
	 * match against "MISC" fails.
	 */
	public final  static String  PURPOSE_TOKEN_Miscellaneous 	= "misc" ;

	public final static String  ERROR_Message = "E" ;
	
	public final  static String  SOCIAL_SOURCE_Facebook 	= "FB" ;
	public final  static String  SOCIAL_SOURCE_GooglePlus 	= "GP" ;
	
	/**
	 * One letter per subscription state: "N" for none, "B" for both channels, "E" and "S" for a
	 * single channel.
	 */
	public final  static String  SUBSCRIPTION_FLAG_Unsubscribed = "N";
	public final  static String  SUBSCRIPTION_FLAG_Both 		= "B";
	public final  static String  SUBSCRIPTION_FLAG_EmailOnly 	= "E";
	public final  static String  SUBSCRIPTION_FLAG_SmsOnly 		= "S";
	
	public final  static String  SUBSCRIPTION_USER_Normal 		= "R";
	public final  static String  SUBSCRIPTION_USER_Common 		= "C";
	
	public final  static String  SUBSCRIPTION_TYPE_Customer 		= "C";
	public final  static String  SUBSCRIPTION_TYPE_GuestUser 		= "G";
	public final  static String  SUBSCRIPTION_TYPE_RestaurantOwner 	= "O";
	public final  static String  SUBSCRIPTION_TYPE_Misc 			= "M";
	
	/**
	 * Display text rather than a code: the single word "Price".
	 */
	public final  static String  DEFAULT_PriceLabel = "Price"; 
	
	/**
	 * DELIVERY_ADDRESS_FOUND and DELIVERY_ADDRESS_MODE_Dashboard are both "D", so only the field
	 * being tested tells a found address from dashboard mode.
	 */
	public final  static String  DELIVERY_AVAILABLE             = "A" ;
	public final  static String  DELIVERY_ADDRESS_FOUND         = "D" ;
	public final  static String  DELIVERY_ADDRESS_MODE_Dashboard  = "D" ;
	public final  static String  DELIVERY_ADDRESS_MODE_Order      = "O" ;
	
	/**
	 * Units are mixed case, "Ml" and "Km"; equals is case-sensitive, so "ML" or "km" matches
	 * neither.
	 */
	public final static String DISTANCE_InMiles = "Ml" ;
	public final static String DISTANCE_InKilometers = "Km" ;
	
	public final static String SORT_ByDistance    = "D" ;
	public final static String SORT_ByLastVisited = "V" ;
	
	public final static String INTERNAL_ORDER_STATUS_OrderReceived = "R" ;
	public final static String INTERNAL_ORDER_STATUS_SupportAcknoledged = "S" ;
	
	/**
	 * Campaign Active and Inactive reuse "E" and "D", the values of STATUS_ENABLE and
	 * STATUS_DISABLE. Closed, Invalid, Rejected and Accepted add four further letters.
	 */
	public final  static String  IRCAMPAIGN_STATUS_CLOSED = "C";
	public final  static String  IRCAMPAIGN_STATUS_INVALID = "I";
	public final  static String  IRCAMPAIGN_STATUS_ACTIVE  = "E";
	public final  static String  IRCAMPAIGN_STATUS_INACTIVE = "D";
	public final  static String  IRCAMPAIGN_STATUS_REJECTED = "R";
	public final  static String  IRCAMPAIGN_STATUS_ACCEPTED = "A";
	
	public final  static String  IRPERSON_TYPE_Member 	  = "IM";
	public final  static String  IRPERSON_TYPE_Donor      = "ID";
	
	public final  static String  IRVIEW_MODE = "D";
	
	public final  static String  FUNDRAISER_STATUS_Pending = "P";
	public final  static String  FUNDRAISER_STATUS_Approved = "A";
	public final  static String  FUNDRAISER_STATUS_Rejected = "R";
	
	public final  static String  DONATION_SOURCE_ONLINE = "O";
	public final  static String  DONATION_SOURCE_MANUAL = "M";
	
	/**
	 * Four-letter event kinds, so none can collide with the one- and two-letter groups.
	 */
	public final  static String  EVENT_TYPE_Meeting 	  = "MEET";
	public final  static String  EVENT_TYPE_Event         = "EVNT";
	public final  static String  EVENT_TYPE_Misc_notices  = "NOTC";
	
	/**
	 * Same C/D/U values as RESTAURANTTABLE_Create, RESTAURANTTABLE_Delete and
	 * RESTAURANTTABLE_Update further down.
	 */
	public final  static String  CHANGE_TYPE_Create         = "C" ;
	public final  static String  CHANGE_TYPE_Delete        = "D" ;
	public final  static String  CHANGE_TYPE_Update  = "U" ;

	/**
	 * LocationBasedDelivery is two letters, "LH", while the other delivery types are one. A check
	 * that reads only the first character sees "L", not "H".
	 */
	public final static String DELIVERY_TYPE_HomeDelivery  = "H";
	public final static String DELIVERY_TYPE_Takeaway      = "T";
	public final static String DELIVERY_TYPE_Dinning       = "D";
	public final static String DELIVERY_TYPE_LocationBasedDelivery       = "LH";
	/**
	 * "BO" for both equals COMMENT_USERTYPE_BusinessOwner; the order-origin values are separate
	 * from DELIVERY_TYPE despite being declared next to it.
	 */
	public final static String ORDER_FROM_Customer = "CO" ;
	public final static String ORDER_FROM_Waiter = "WO" ;
	public final static String ORDER_FROM_Both = "BO" ;

	/**
	 * Each value except NOAC begins with a different digit from 1 to 9. Sorted as strings they run
	 * 1INP, 2FTP, 3CAD, 4SUP, 5RCD, 6SAT, 7SAN, 8SIN, 9FTS, then NOAC, since digits sort before
	 * letters.
	 */
	public final static  String  IVR_STATUS_NO_ACTIION              = "NOAC";
	public final static  String  IVR_STATUS_CREATED                 = "3CAD";
	public final static  String  IVR_STATUS_INPROGRESS              = "1INP";
	public final static  String  IVR_STATUS_FAILED_TO_PROCESS       = "2FTP";
	public final static  String  IVR_STATUS_FAILED_TO_PROCESS_SUPPORT = "9FTS";
	public final static  String  IVR_STATUS_SUPPORT_ACTION          = "4SUP";
	public final static  String  IVR_STATUS_SUPPORT_CALL_INPROGRESS = "8SIN";
	public final static  String  IVR_STATUS_CONFIRMED               = "5RCD";
	public final static  String  IVR_STATUS_SUPPORT_ACTION_NOT_TAKEN = "7SAN";
	public final static  String  IVR_STATUS_SUPPORT_ACTION_TAKEN     = "6SAT";
	
	/**
	 * Order statuses are two or three letters and must be matched whole. "OPR".startsWith("OP") is
	 * true, so a prefix test for placed orders would also catch ORDER_STATUS_PROGRESS. "ORD" here
	 * equals OBJECT_TYPE_Order.
	 */
	public final  static String  ORDER_STATUS_Not_Placed        = "NP" ;
	public final  static String  ORDER_STATUS_OrderPlaced       = "OP" ;
	public final  static String  ORDER_STATUS_PickedUpForDelivery = "PFD" ;
	public final  static String  ORDER_STATUS_Dispatch          = "OD" ;
	public final  static String  ORDER_STATUS_Cancel            = "OCL" ;
	public final  static String  ORDER_STATUS_OrderReady        = "ORD" ;
	public final  static String  ORDER_STATUS_CancelDueToSplit  = "CDS" ;
	public final  static String  ORDER_STATUS_PROGRESS          = "OPR" ;
	public final  static String  ORDER_STATUS_orderInProgress   = "OIP" ;
	
	public final  static String  ORDER_DELAYED                  = "D" ;
	
	/**
	 * NP and OP match the order-level statuses above, but cancelled is "OC" here and "OCL" at
	 * order level, so the two cancel codes are not interchangeable.
	 */
	public final static String  ORDER_DETAIL_STATUS_Not_Placed  = "NP" ;
	public final static String  ORDER_DETAIL_STATUS_Placed      = "OP" ;
	public final static String  ORDER_DETAIL_STATUS_InPreparation    = "IP" ;
	public final static String  ORDER_DETAIL_STATUS_Prepared    = "PR" ;
	public final static String  ORDER_DETAIL_STATUS_Served      = "OS" ;
	public final static String  ORDER_DETAIL_STATUS_Cancelled   = "OC" ;
	
	/**
	 * Every source is one letter except DoorDash "DD". "DD".startsWith("D") is true, so reading
	 * only the first character, or a prefix test, would treat DoorDash as ORDER_SOURCE_Online.
	 */
	public final static String  ORDER_SOURCE_Online                   = "D" ;
	public final static String  ORDER_SOURCE_iMenu4u                  = "I" ;
	public final static String  ORDER_SOURCE_UberEats                 = "U" ;
	public final static String  ORDER_SOURCE_GrubHub                  = "G" ;
	public final static String  ORDER_SOURCE_Zomato                   = "Z" ;
	public final static String  ORDER_SOURCE_Seamless                 = "S" ;
	public final static String  ORDER_SOURCE_Eat24                    = "E" ;
	public final static String  ORDER_SOURCE_Swiggy                   = "W" ;
	public final static String  ORDER_SOURCE_Foodpanda                = "F" ;
	public final static String  ORDER_SOURCE_DoorDash                 = "DD" ;
	public final static String  ORDER_SOURCE_Other                    = "O" ;
	public final static String  ORDER_SOURCE_TBD1                     = "X" ;
	public final static String  ORDER_SOURCE_TBD2                     = "Y" ;
	
	/**
	 * Coupon usage codes; "ON" is the same value as USER_SOURCE_Online and PAYMENT_MODE_Online.
	 */
	public final static String  COUPON_USAGE_POS                   = "POS" ;
	public final static String  COUPON_USAGE_ONLINE                = "ON" ;
	
	/**
	 * Three-letter audit channels, next to the one-letter page-view audit type.
	 */
	public final static String  USER_AUDIT_FromWeb              = "WEB" ;
	public final static String  USER_AUDIT_MobileWeb            = "MEB" ;
	public final static String  USER_AUDIT_FromApp              = "APP" ;
	public final static String  CUSTOMER_PAGE_AUDIT_TYPE_View   = "V" ;
	
	/**
	 * ReceivedOrder "RO" has the same value as USERTYPE_RESTAURANT_OWNER and
	 * OBJECT_TYPE_RESTAURANT_OWNER.
	 */
	public final static String  CUSTOMER_CONFIRMATION_STATUS_NOTSeen        = "NS";
	public final static String  CUSTOMER_CONFIRMATION_STATUS_NOTReceived        = "NR";
	public final static String  CUSTOMER_CONFIRMATION_STATUS_ReceivedOrder        = "RO";
	
	public final static String  NUMBER_TYPE_Zero        = "Z";
	public final static String  NUMBER_TYPE_Postive     = "P";
	public final static String  NUMBER_TYPE_Negative    = "N";
	
	
	/**
	 * Same values as CHANGE_TYPE_Create, CHANGE_TYPE_Delete and CHANGE_TYPE_Update, so either set
	 * can be compared against the same stored value.
	 */
	public final  static String  RESTAURANTTABLE_Create = "C"   ;
	public final  static String  RESTAURANTTABLE_Delete = "D"  ;
	public final  static String  RESTAURANTTABLE_Update = "U"  ;
	
	public final  static String  RESTAURANT_TABLE_IconicView = "I";
	public final  static String  RESTAURANT_TABLE_ListView   = "L";
	
	/**
	 * Thirteen one-letter codes and two two-letter ones ("GS" and "GR"), no two equal. No
	 * one-letter code is "G", so a first-character test still cannot confuse the gift-card entries
	 * with the others.
	 */
	public static final String DEVICE_AUDIT_OrderStatus = "O"	;
	public static final String DEVICE_AUDIT_Restart = "R" ;
	public static final String DEVICE_AUDIT_Battery = "B" ;
	public static final String DEVICE_AUDIT_Debug = "D" ;
	public static final String DEVICE_AUDIT_Error = "E" ;
	public static final String DEVICE_AUDIT_Health = "H" ;
	public static final String DEVICE_AUDIT_LifeCycle = "L" ;
	public static final String DEVICE_AUDIT_Provider = "P" ;
	public static final String DEVICE_AUDIT_Service = "S" ;
	public static final String DEVICE_AUDIT_Internet = "I" ;
	public static final String DEVICE_AUDIT_Upgrade = "U" ;
	public static final String DEVICE_AUDIT_GiftCardSale  = "GS" ;
	public static final String DEVICE_AUDIT_GiftCardReset = "GR" ;
	public static final String DEVICE_AUDIT_Misc = "M" ;
	public static final String DEVICE_AUDIT_OrderLogs = "Z" ;
	

	/**
	 * "OP" for the open schedule equals ORDER_STATUS_OrderPlaced and BROWSER_TYPE_Opera.
	 */
	public static final String RESTAURANT_CAL_OpenTimeSchedule = "OP";
	public static final String RESTAURANT_CAL_ClosedDay = "CD";
	public static final String RESTAURANT_CAL_HolidaySchedule = "HL";

	/**
	 * Values are not all the same length: Thursday is "Thur", four characters, while the other
	 * days are three. Matching must use the full value, not a fixed three-character slice.
	 */
	public static final String RESTAURANT_OPEN_DAY_MONDAY = "Mon";
	public static final String RESTAURANT_OPEN_DAY_TUESDAY = "Tue";
	public static final String RESTAURANT_OPEN_DAY_WEDNESDAY = "Wed";
	public static final String RESTAURANT_OPEN_DAY_THURSDAY = "Thur";
	public static final String RESTAURANT_OPEN_DAY_FRIDAY = "Fri";
	public static final String RESTAURANT_OPEN_DAY_SATURDAY = "Sat";
	public static final String RESTAURANT_OPEN_DAY_SUNDAY = "Sun";
	public static final String RESTAURANT_Open = "O";

	/**
	 * Single letters, "P" and "L"; "P" recurs in many other groups.
	 */
	public static final String REQUEST_To_Open_Paymet = "P";
	public static final String REQUEST_To_Open_LoyaltyPoint = "L";

	/**
	 * Voucher-book statuses below reuse "C", "S" and "A" with the same meanings, while Redeemed
	 * and Invalid exist only for single vouchers.
	 */
	public static final String VOUCHER_STATUS_Created = "C";
	public static final String VOUCHER_STATUS_Available4SALE = "A";
	public static final String VOUCHER_STATUS_Sold = "S";
	public static final String VOUCHER_STATUS_Redeemed = "R";
	public static final String VOUCHER_STATUS_Invalid = "I";

	/**
	 * Two-letter facility kinds, separate from the three-letter OBJECT_TYPE_Facility.
	 */
	public static final String FACILITY_TYPE_ONLINE_RESTAURANT = "OR";
	public static final String FACILITY_TYPE_ONLINE_INSTA_RAISER = "IR";

	public static final String VOUCHER_BOOK_STATUS_Created = "C";
	public static final String VOUCHER_BOOK_STATUS_Sold = "S";
	public static final String VOUCHER_BOOK_STATUS_Available4SALE = "A";

	public static final String VOUCHER_PURPOSE_NORMAL = "N";
	public static final String VOUCHER_PURPOSE_FUNDRAISER = "F";


	/**
	 * One letter per place of use.
	 */
	public static final String VOUCHER_USE_Online = "O";
	public static final String VOUCHER_USE_Restaurant = "R";
	public static final String VOUCHER_USE_Event = "E";
	public static final String VOUCHER_USE_Book = "B";


    /**
     * Physical "P" and online "O".
     */
    public static final String VOUCHER_BOOK_TYPE_PHYSICAL = "P";
    public static final String VOUCHER_BOOK_TYPE_ONLINE = "O";


	/**
	 * "R" and "C".
	 */
	public static final String PAYMENT_SOURCE_BYRESTAURANT = "R";
	public static final String PAYMENT_SOURCE_BYCREDITCARD = "C";

	/**
	 * Coupon types are spread over three blocks of this class. This block and the ones near the
	 * end share no value, but "BS" further down equals COUPON_PURPOSE_BirthdaySignup declared
	 * here.
	 */
	public static final String COUPON_TYPE_Buy1Get1Free = "BG";
	public static final String COUPON_TYPE_SocialMediaLike = "SM";
	public static final String COUPON_TYPE_SocialMediaShare = "SS";
	public static final String COUPON_TYPE_AppOnlyCustomer = "AO";
	public static final String COUPON_TYPE_PrintMediaUse = "OF";
	public static final String COUPON_TYPE_FreeDeliveryCustomer = "FD";
	public static final String COUPON_PURPOSE_BirthdaySignup = "BS";
	public static final String COUPON_PURPOSE_Birthday = "BD";
	public static final String COUPON_PURPOSE_GiftCard = "GC";

	/**
	 * "CR" for created also equals GIFTCARD_STATUS_New.
	 */
	public static final String COUPON_STATUS_CREATED="CR";
	public static final String COUPON_STATUS_SHARED="SR";
	public static final String COUPON_STATUS_SOLD="SD";
	public static final String COUPON_STATUS_LINK="LK";
	public static final String COUPON_STATUS_USED="US";

	public static final String GIFT_CARD_SOLDBY_Restaurant = "R";
	public static final String GIFT_CARD_SOLDBY_iMenu4u = "I";


	public static final String GIFT_CARD_TYPE_PhysicalCard = "A";
	public static final String GIFT_CARD_TYPE_OnlineCard = "C";

	/**
	 * Gift-card statuses are two letters. "CR" equals COUPON_STATUS_CREATED, and "CA" equals
	 * ALIAS_TYPE_Category.
	 */
	public static final String GIFTCARD_STATUS_Inactive = "IA";
	public static final String GIFTCARD_STATUS_New = "CR";
	public static final String GIFTCARD_STATUS_ReadyForSale = "AC";
	public static final String GIFTCARD_STATUS_Sold = "CA";

	/**
	 * Business types start with "B". The referral benefit types that follow are one letter each.
	 */
	public final  static String  BUSINESS_TYPE_Restaurant = "BR";
	public final  static String  BUSINESS_TYPE_CakeShop   = "BC";
	public final static String REFERRAL_BENIFIT_TYPE_CreditNote = "C";
	public final static String REFERRAL_BENIFIT_TYPE_DiscountCoupon = "D";
	public final static String REFERRAL_BENIFIT_TYPE_LoyaltyPoints = "L";

	/**
	 * Placeholder markers held as literal text, angle brackets included. A search or replace must
	 * use the full value with its brackets and exact case to match.
	 */
	public final static String REFFER_FRIEND_MSG_AppName = "<APP_NAME>";
	public final static String REFFER_FRIEND_MSG_ReferrelBenefit  = "<REFERRAL_BENEFIT>";
	public final static String REFFER_FRIEND_MSG_ReferrelEndDate  = "<REFERRAL_ENDDATE>";
	public final static String REFFER_FRIEND_MSG_FriendBenefit    = "<FRIEND_BENEFIT>";
	public final static String REFFER_FRIEND_MSG_FriendBenefitEvent    = "<REFERRAL_BENEFIT_EVENT>";
	public final static String REFFER_FRIEND_MSG_AndroidUrl = "<ANDROID_URL>";
	public final static String REFFER_FRIEND_MSG_IosUrl = "<IOS_URL>";
	public final static String REFFER_FRIEND_MSG_ReferralCode = "<REFERRAL_CODE>";

	/**
	 * Upper-case words, so matching is exact and case-sensitive.
	 */
	public final  static String  ADDRESS_TYPE_DUMMY = "DUMMY";
	public final  static String  ADDRESS_TYPE_Locations = "LOCATIONS";
	
	//=========================Start of Banner ===============================
	public final static String BANNER_TYPE_Text        =  "T";
	/**
	 * Banner kinds are one letter; font codes are three upper-case letters each, eight in all, no
	 * two equal.
	 */
	public final static String BANNER_TYPE_Image        = "I";
	public final static String BANNER_FONT_TYPE_Arial        =  "ARL";
	public final static String BANNER_FONT_TYPE_BaskerVille  =  "BKV";
	public final static String BANNER_FONT_TYPE_CourierNew   =  "CRN";	
	public final static String BANNER_FONT_TYPE_Helvetica    =  "HVT";
	public final static String BANNER_FONT_TYPE_MonoSpace    =  "MNS";
	public final static String BANNER_FONT_TYPE_Serif        =  "SRF";
	public final static String BANNER_FONT_TYPE_SansSerif    =  "SSF";
	public final static String BANNER_FONT_TYPE_TimesNewRoman =  "TNR";
	//=========================End of Banner ===============================
	
	
	public final  static String  APPQUE_TYPE_Facility		 = "F";
	/**
	 * "F" and "S".
	 */
	public final  static String  APPQUE_TYPE_SubPerson       = "S";
	
	
	/**
	 * "CD" for a charge demand; the charge-demand kinds follow as two letters each.
	 */
	public final  static String  PAYMENT_REQUEST_ChargeDemand = "CD";
	
	public final  static String  CHARGEDEMAND_TYPE_OneTime       = "OT";
	public final  static String  CHARGEDEMAND_TYPE_Recurring     = "SB";
	public final  static String  CHARGEDEMAND_TYPE_Miscellaneous = "MS";
	

	/**
	 * "P" for payment and "R" for refund.
	 */
	public static final String PAYMENT_STATUS_TYPE_Payment="P";
	public static final String PAYMENT_STATUS_TYPE_Refund="R";
	
	/**
	 * Three-letter configs; "BOT" for both differs from the other "both" codes in this class ("B",
	 * "BT", "BO"), so each group's own constant must be used.
	 */
	public final static  String  PAYMENT_CONFIG_AtTimeOfOrder  = "ATO";
	public final static  String  PAYMENT_CONFIG_AfterDelivered = "COD";
	public final static  String  PAYMENT_CONFIG_Both           = "BOT";
	public final static  String  PAYMENT_SETTLEMENT_MODE_Manual = "M";
	public final static  String  PAYMENT_SETTLEMENT_MODE_Immediate = "I";
	/**
	 * Payment modes are two letters. "CH" for cheque equals PMT_SETTLEMENT_TYPE_Check and
	 * BROWSER_TYPE_Chrome.
	 */
	public final static  String  PAYMENT_MODE_Cash              = "CS";
	public final static  String  PAYMENT_MODE_Online              = "ON";
	public final static  String  PAYMENT_MODE_Cheque            = "CH";
	public final static  String  PAYMENT_MODE_TestMode          = "TM";
	public final static  String  PAYMENT_MODE_ProductionMode    = "PM";
	
	/**
	 * "CS" means credit-card swipe here but cash in PAYMENT_MODE and EXPENSE_MODE; cash settlement
	 * is "CA". Mixing the groups would misread a swipe as cash.
	 */
	public final  static  String  PMT_SETTLEMENT_TYPE_Cash = "CA";
	public final  static  String  PMT_SETTLEMENT_TYPE_ExternalCardSwipe = "EC";
	public final  static  String  PMT_SETTLEMENT_TYPE_ManualCreditCardEntry = "MC";
	public final  static  String  PMT_SETTLEMENT_TYPE_CreditCardSwipe = "CS";
	public final  static  String  PMT_SETTLEMENT_TYPE_PaidOnline = "PO";
	public final  static  String  PMT_SETTLEMENT_TYPE_OnlineCreditCard = "OC";
	public final  static  String  PMT_SETTLEMENT_TYPE_Check = "CH";
	public final  static  String  PMT_SETTLEMENT_TYPE_GiftCard = "GC";
	public final  static  String  PMT_SETTLEMENT_TYPE_MPay = "MP";
	public final  static  String  PMT_SETTLEMENT_TYPE_TravellerCheck = "TC";
	public final  static  String  PMT_SETTLEMENT_TYPE_Other = "OR";
	
	/**
	 * Same five values as the EXPENSE_MODE MPay codes below (PP, GP, PT, MK, OT). "GP" also equals
	 * SOCIAL_SOURCE_GooglePlus.
	 */
	public final  static  String  PMT_MPAY_OPTION_PhonePe = "PP";
	public final  static  String  PMT_MPAY_OPTION_GooglePay = "GP";
	public final  static  String  PMT_MPAY_OPTION_Paytm = "PT";
	public final  static  String  PMT_MPAY_OPTION_MobiKwik = "MK";
	public final  static  String  PMT_MPAY_OPTION_Other = "OT";
	

	/**
	 * Cash, Card and Bank use "CS", "CD" and "BK". The MPay entries repeat the PMT_MPAY_OPTION
	 * values one for one.
	 */
	public final  static  String  EXPENSE_MODE_Cash = "CS";
	public final  static  String  EXPENSE_MODE_Card = "CD";
	public final  static  String  EXPENSE_MODE_Bank = "BK";
	public final  static  String  EXPENSE_MODE_MPay_Paytm = "PT";
	public final  static  String  EXPENSE_MODE_MPay_Mobikwik = "MK";
	public final  static  String  EXPENSE_MODE_MPay_GooglePay = "GP";
	public final  static  String  EXPENSE_MODE_MPay_PhonePe = "PP";
	public final  static  String  EXPENSE_MODE_MPay_Other = "OT";

	/**
	 * "D", "I", "E" and "N".
	 */
	public final static  String  PMT_STATUS_Done = "D";
	public final static  String  PMT_STATUS_InProgress = "I";
	public final static  String  PMT_STATUS_Error = "E";
	public final static  String  PMT_STATUS_NotApplicable = "N";

	/**
	 * Units and sub-units are separate groups; no conversion factors between them appear here.
	 */
	public final static  String  INVENTORY_UNIT_KG = "K";
	public final static  String  INVENTORY_UNIT_QTY = "Q";
	public final static  String  INVENTORY_UNIT_Litre = "L";
	public final static  String  INVENTORY_UNIT_Pounds = "P";
	
	public final static  String  INVENTORY_SUBUNIT_Gram = "GM";
	public final static  String  INVENTORY_SUBUNIT_MiliGram = "MG";
	public final static  String  INVENTORY_SUBUNIT_MiliLitre = "ML";
	
	/**
	 * Inventory and raw-material types share "D", "W" and "B" with matching names. Only raw
	 * material adds Purchase "P" and Adjustment "A", while inventory has Credit "C".
	 */
	public final static  String  INVENTORY_TYPE_Credit = "C";
	public final static  String  INVENTORY_TYPE_Debit = "D";
	public final static  String  INVENTORY_TYPE_Wastage = "W";
	public final static  String  INVENTORY_TYPE_Balance = "B";
	
	public final static  String  RAW_MATERIAL_TYPE_Purchase = "P";
	public final static  String  RAW_MATERIAL_TYPE_Debit = "D";
	public final static  String  RAW_MATERIAL_TYPE_Adjustment = "A";
	public final static  String  RAW_MATERIAL_TYPE_Wastage = "W";
	public final static  String  RAW_MATERIAL_TYPE_Balance = "B";
	
	/**
	 * Upper-case processor codes, matched exactly.
	 */
	public final static  String  PAYMENT_PROCESSOR_PayPal    = "PAYPAL";
	public final static  String  PAYMENT_PROCESSOR_AuthorizeNet = "AUTHN";
	public final static  String  PAYMENT_PROCESSOR_Stripe = "STRIPE";
	public final static  String  PAYMENT_PROCESSOR_Paytm = "PAYTM";
	
	/**
	 * One letter each: "D", "W", "M".
	 */
	public final static  String SCHEDULE_DATE = "D";
	public final static  String SCHEDULE_DAY_OF_WEEK = "W";
	public final static  String SCHEDULE_DAY_OF_MONTH = "M";


	/**
	 * Upper-case words.
	 */
	public final static  String CURRENCY_TYPE_DOLLAR = "DOLLAR";
	public final static  String CURRENCY_TYPE_EUROS  = "EUROS";
	public final static  String CURRENCY_TYPE_RUPEES = "RUPEES";
	
	/**
	 * An IANA time-zone ID, accepted as is by java.time.ZoneId.of and
	 * java.util.TimeZone.getTimeZone.
	 */
	public final static  String SESSION_ATTR_TimeZone_India = "Asia/Kolkata";
	
	/**
	 * "RM" also equals USERTYPE_RestaurantManager, and "PP" equals PMT_MPAY_OPTION_PhonePe.
	 */
	public final static  String EXPENSE_TYPE_RawMaterial = "RM";
	public final static  String EXPENSE_TYPE_SALARY = "S";//For salary
	public final static  String EXPENSE_TYPE_FOOD = "F";
	public final static  String EXPENSE_TYPE_BEVERAGE = "B";
	public final static  String EXPENSE_TYPE_ProductPurchase = "PP";
	public final static  String EXPENSE_TYPE_Misc = "MS";//For Miscellaneous purchases
	
	/**
	 * "ML" for manual and "SM" for system.
	 */
	public final static  String SALE_SUMMARY_TYPE_Manual = "ML";
	public final static  String SALE_SUMMARY_TYPE_System = "SM";
	
	/**
	 * Two-letter purposes of a sale summary.
	 */
	public final static  String SALE_SUMMARY_PURPOSE_DailySale       = "DS";
	public final static  String SALE_SUMMARY_PURPOSE_MiscCharges     = "MC";
	public final static  String SALE_SUMMARY_PURPOSE_OnlineVendorPmt = "OV";
	
	/**
	 * Seventeen two-letter codes, none equal to another in this group. "OP" equals
	 * ORDER_STATUS_OrderPlaced, and "SM" equals COUPON_TYPE_SocialMediaLike and
	 * SALE_SUMMARY_TYPE_System.
	 */
	public final static String BROWSER_TYPE_InternetExplorer 		= "IE";
	public final static String BROWSER_TYPE_Firefox 				= "FX";
	public final static String BROWSER_TYPE_Safari      			= "SF";
	public final static String BROWSER_TYPE_Opera           		= "OP";
	public final static String BROWSER_TYPE_Chrome      			= "CH";
	public final static String BROWSER_TYPE_AmazonSilk  			= "AS";
	public final static String BROWSER_TYPE_Android     			= "AN";
	public final static String BROWSER_TYPE_Bada        			= "BD";
	public final static String BROWSER_TYPE_BlackBerry  			= "BB";
	public final static String BROWSER_TYPE_MicrosoftEdge   		= "ME";
	public final static String BROWSER_TYPE_PhantomJS       		= "PJ";
	public final static String BROWSER_TYPE_SeaMonkey       		= "SM";
	public final static String BROWSER_TYPE_Tizen           		= "TZ";
	public final static String BROWSER_TYPE_WebOS           		= "WO";
	public final static String BROWSER_TYPE_Webkit          		= "WK";
	public final static String BROWSER_TYPE_WindowsPhone    		= "WP";
	public final static String BROWSER_TYPE_YandexBrowser   		= "YB";
	
	/**
	 * "RC" and "RF" equal COUPON_TYPE_ReferralCustomer and COUPON_TYPE_ReferralCustomerFriend
	 * further down.
	 */
	public final static String CREDIT_TYPE_GiftCardMaster = "GM";
	public final static String CREDIT_TYPE_GiftCardRestaurant = "GR";
	public final static String CREDIT_TYPE_ReferralCustomer = "RC";
	public final static String CREDIT_TYPE_ReferralCustFriend = "RF";
	public final static String CREDIT_TYPE_MISC = "MI";
	
	/**
	 * Three-letter events at which a referral benefit applies.
	 */
	public final static String REFERRAL_BENIFIT_OnRegistration = "REG";
	public final static String REFERRAL_BENIFIT_OnFirstOrder = "OFO";
	public final static String REFERRAL_BENIFIT_OnShareReferralMsg = "SRM";
	
	/**
	 * One letter each for who may use a coupon.
	 */
	public final static String COUPON_USAGE_TYPE_All="A";
	public final static String COUPON_USAGE_TYPE_AllCustomers="C";
	public final static String COUPON_USAGE_TYPE_AllGuestUser="G";
	public final static String COUPON_USAGE_TYPE_PerUser="P";
	
	public final static String COUPON_DISC_TYPE_Amount  = "A";
	public final static String COUPON_DISC_TYPE_Percentage  = "P";
	
	/**
	 * Lower-case values, and equals is case-sensitive: "Visa".equals(CARD_TYPE_Visa) is false,
	 * while equalsIgnoreCase gives true.
	 */
	public final static String CARD_TYPE_MasterCard = "mastercard";
	public final static String CARD_TYPE_AmericanExpress = "amex";
	public final static String CARD_TYPE_Visa = "visa";
	public final static String CARD_TYPE_DinersClub = "dclub";
	public final static String CARD_TYPE_Unknown = "unkown";
	public final static String CARD_TYPE_Jcb = "jcb";
	public final static String CARD_TYPE_Discover = "discover";
	
	
	
	/**
	 * Two-letter field selectors. The three prices are "P1" to "P3", and "SD" also equals
	 * SPECIFIC_DEVICE.
	 */
	public final static String  INLINE_UPDATE_MenuLongDesc = "LD";
	public final static String  INLINE_UPDATE_ShortDesc = "SD";
	public final static String  INLINE_UPDATE_Price1 = "P1";
	public final static String  INLINE_UPDATE_Price2 = "P2";
	public final static String  INLINE_UPDATE_Price3 = "P3";
	public final static String  INLINE_UPDATE_Station = "ST";
	public final static String  INLINE_UPDATE_VNIndicator = "IN";
	public final static String  INLINE_SERVE_ONLY_IN_DineIn = "OD";
	public final static String  INLINE_MINIMUM_ORDER_Quantity = "MQ";
	public final static String  INLINE_UPDATE_Days = "DS";
	public final static String  INLINE_UPDATE_MAX_QUANTITY = "MX";
	public final static String  INLINE_UPDATE_SINGLE_SELECT = "SL";
	public final static String  INLINE_UPDATE_MINUTES = "MT";
	public final static String  INLINE_UPDATE_RECEIPT_TEXT = "RT";
	

	/**
	 * "MU", "CA" and "MO".
	 */
	public final  static String  ALIAS_TYPE_Menu = "MU";
	public final  static String  ALIAS_TYPE_Category = "CA";
	public final  static String  ALIAS_TYPE_MenuOptions = "MO";

	/**
	 * Open, in progress and closed as "O", "I" and "C".
	 */
	public final  static String  FEEDBACK_STATUS_Open = "O";
	public final  static String  FEEDBACK_STATUS_InProgress = "I";
	public final  static String  FEEDBACK_STATUS_Closed = "C";

	public final  static String  FEEDBACK_TYPE_Restaurant = "R";
	public final  static String  FEEDBACK_TYPE_Application = "A";
	
	
	/**
	 * POS app kinds are three letters starting with "P"; the printer types that follow start with
	 * "PT", so the two sets never overlap.
	 */
	public final  static String POS_APP_TYPE_Beta = "PBT";
	public final  static String POS_APP_TYPE_NonBeta = "PNB";
	public final  static String POS_APP_TYPE_Monitor= "PMN";
	public final  static String POS_APP_TYPE_Notification = "PNF";
	
	public final  static String PRINTER_TYPE_KITCHEN = "PTK";
	public final  static String PRINTER_TYPE_RECEIPT = "PTR";
	public final  static String PRINTER_TYPE_ALL     = "PTA";
	
	/**
	 * String colour codes; the ticket colour types further down are ints instead.
	 */
	public final  static String PRINT_COLOR_TYPE_Color       = "CL";
	public final  static String PRINT_COLOR_TYPE_Black_White = "BK";
	
	/**
	 * "L", "C" and "B".
	 */
	public final  static String WAITERAPP_PRINT_OPTION_LocalOnly = "L";
	public final  static String WAITERAPP_PRINT_OPTION_CloudOnly = "C";
	public final  static String WAITERAPP_PRINT_OPTION_Both      = "B";
	
	/**
	 * Two-letter start and end markers for schedule and absence cells.
	 */
	public static final  String CELL_TYPE_START_SCHEDULE="SS";
	public static final  String CELL_TYPE_END_SCHEDULE="ES";
	public static final  String CELL_TYPE_START_ABSENT="SA";
	public static final  String CELL_TYPE_END_ABSENT="EA";
	
	/**
	 * "A" and "F".
	 */
	public  static final   String ORDER_TIME_ASAP= "A";
	public  static final   String ORDER_TIME_FOR_FUTURE= "F";

	/**
	 * Eight one-letter sources, all different from each other.
	 */
	public  static final  String ADHOC_DEMAND_SOURCE_Insta_Donation= "D";
	public  static final  String ADHOC_DEMAND_SOURCE_Voucher= "V";
	public  static final  String ADHOC_DEMAND_SOURCE_Voucher_Book= "B";
	public  static final  String ADHOC_DEMAND_SOURCE_LoadGiftCard= "L";

	public  static final  String ADHOC_DEMAND_SOURCE_GiftCard= "G";
	public  static final  String ADHOC_DEMAND_SOURCE_Restaurant= "R";
	public  static final  String ADHOC_DEMAND_SOURCE_Imenu4u_Order= "O";
	public  static final  String ADHOC_DEMAND_SOURCE_Misc= "M";

	/**
	 * Calendar types are one letter, while statuses are two ("RQ", "RJ", "CN").
	 */
	public  static final   String STAFF_CALEDAR_TYPE_ABSENT="A";
	public  static final   String STAFF_CALEDAR_TYPE_SCHEDULE="S";
	public  static final   String STAFF_CALEDAR_STATUS_REQUESTED="RQ";
	public  static final   String STAFF_CALEDAR_STATUS_REJECTED="RJ";
	public  static final   String STAFF_CALEDAR_STATUS_CONFIREMED="CN";

	/**
	 * Two-letter purpose codes.
	 */
	public final static String MISCTRACKER_PURPOSECODE_CarryoutInterest = "CI";
	public final static String MISCTRACKER_PURPOSECODE_DineInInterest   = "DE";
	public final static String MISCTRACKER_PURPOSECODE_DeliveryInterest = "DI";
	public final static String MISCTRACKER_PURPOSECODE_ClosingDealMenuAdded = "CM";
	public final static String MISCTRACKER_PURPOSECODE_MenusNotFoundError = "MN";
	public final static String MISCTRACKER_PURPOSECODE_AddressNotFound = "DN";
	
	/**
	 * "R" and "L".
	 */
	public final static String STAR_PRINT_COMMAND_MODE_Raster = "R";
	public final static String STAR_PRINT_COMMAND_MODE_Line = "L";
	
	/**
	 * "E", "N" and "S".
	 */
	public final static String NOTIFICATION_TYPE_Email = "E";
	public final static String NOTIFICATION_TYPE_Notification = "N";
	public final static String NOTIFICATION_TYPE_SMS = "S";
	
	/**
	 * "N", "R", "I" and "C".
	 */
	public static final  String ONCALL_SUPPORT_STATUS_None  = "N";
	public static final  String ONCALL_SUPPORT_STATUS_Request  = "R";
	public static final  String ONCALL_SUPPORT_STATUS_Inprogress  = "I";
	public static final  String ONCALL_SUPPORT_STATUS_Completed  = "C";
	
	/**
	 * "A", "P" and "N".
	 */
	public static final  String INVOICE_DELCHARGES_FLAG_AllOrders  = "A";
	public static final  String INVOICE_DELCHARGES_FLAG_PrePaidOrders  = "P";
	public static final  String INVOICE_DELCHARGES_FLAG_DoNotDeduct  = "N";
	
	/**
	 * "D", "S" and "T".
	 */
	public static final  String INVOICE_DISPLAY_MODE_Detailed  = "D";
	public static final  String INVOICE_DISPLAY_MODE_Summary  = "S";
	public static final  String INVOICE_DISPLAY_MODE_SummaryWithTotalDue  = "T";
	
	/**
	 * Five one-letter invoice statuses.
	 */
	public static final  String INVOICE_STATUS_Generated  = "G";
	public static final  String INVOICE_STATUS_ReviewedAndApproved  = "A";
	public static final  String INVOICE_STATUS_Settled  = "S";
	public static final  String INVOICE_STATUS_Invalid  = "I";
	public static final  String INVOICE_STATUS_Duplicate  = "D";
	
	/**
	 * Two are three characters ("I2R", "R2I") and one is two ("IP").
	 */
	public static final  String INVOICE_TYPE_IssuedToRestuarant  = "I2R";
	public static final  String INVOICE_TYPE_RestaurantToImenu  = "R2I";
	public static final  String INVOICE_TYPE_PromotionalAdjustments  = "IP";
	
	public static final  String TRACKORDER_BY_Customer = "C"; //Online order
	public static final  String TRACKORDER_BY_Restaurant = "R"; //Kitchen
	public static final  String TRACKORDER_BY_DeliveryCompany = "D"; //Doordash,..
	public static final  String TRACKORDER_BY_DeiveryVehicle = "V"; //Guy on motor bike
	
	/**
	 * "BD" for birthday also equals COUPON_PURPOSE_Birthday and BROWSER_TYPE_Bada.
	 */
	public static final  String  CELEBERATION_TYPE_Birthday = "BD";
	public static final  String  CELEBERATION_TYPE_Anniversery = "WA";
	public static final  String  CELEBERATION_TYPE_Other = "CO";
	
	/**
	 * "E" and "R".
	 */
	public static final  String  LOYALTY_POINT_Earned = "E";
	public static final  String  LOYALTY_POINT_Redeemed = "R";	
	
	
	/**
	 * Two-letter notification states. "NR" also equals CUSTOMER_CONFIRMATION_STATUS_NOTReceived.
	 */
	public  static final   String ORDER_NOTIF_STATUS_Reached = "RC";
	public  static final   String ORDER_NOTIF_STATUS_Seen = "SE";
	public  static final   String ORDER_NOTIF_STATUS_Printed = "PR";
	public  static final   String ORDER_NOTIF_STATUS_NotReached = "NR";

	/**
	 * Admin is the single letter "A"; the other cancel sources are two letters.
	 */
	public  static final   String  ORDER_CANCLE_SOURCE_NOTIFICATION_APP = "NA";
	public  static final   String  ORDER_CANCLE_SOURCE_ORDER_LINK = "OL";
	public  static final   String  ORDER_CANCLE_SOURCE_POS_APP = "PA";
	public  static final   String  ORDER_CANCLE_SOURCE_ADMIN = "A";

	/**
	 * Two letters each for when the display order ID resets.
	 */
	public  static final   String  DISPLAY_ORDER_ID_RESET_DAILY   = "DL";
	public  static final   String  DISPLAY_ORDER_ID_RESET_MONTHLY = "ML";
	public  static final   String  DISPLAY_ORDER_ID_RESET_YEARLY  = "YL";
	public  static final   String  DISPLAY_ORDER_ID_RESET_NEVER   = "NF";

	/**
	 * A one-character text symbol, not a code.
	 */
	public  static final    String  DISCOUNT_SYMBOL = "-";

	/**
	 * "S" and "C".
	 */
	public  static final   String  LINE_ITEM_TYPE_SPECIAL_MENU = "S";
	public  static final   String  LINE_ITEM_TYPE_SPECIAL_COUPON = "C";
	
	/**
	 * The only int constants in the class. Compare them with ==, since an int cannot be passed to
	 * String.equals meaningfully: Integer 0 never equals a String.
	 */
	public  static final   int  COLOR_TICKET_TYPE_StandardColor = 0;
	public  static final   int  COLOR_TICKET_TYPE_Monochrome= 1;
	
	/**
	 * Same values as OBJECT_TYPE_Facility "FAC" and OBJECT_TYPE_Subscriber "SUB".
	 */
	public final  static String LICENSE_Facility   = "FAC";
	public final  static String LICENSE_Subcriber = "SUB";
	
	/**
	 * The percentage tips differ only after the "P", and "P10".startsWith("P1") and
	 * "P15".startsWith("P1") are both true, so only whole-value matching keeps the percentages
	 * apart.
	 */
	public  static final   String APPLIED_TIP_Amount = "AM";
	public  static final   String APPLIED_TIP_IN_Cash = "C";
	public  static final   String APPLIED_TIP_IN_Per_5 = "P5";
	public  static final   String APPLIED_TIP_IN_Per_10 = "P10";
	public  static final   String APPLIED_TIP_IN_Per_15 = "P15";
	public  static final   String APPLIED_TIP_IN_Per_20 = "P20";
	
	/**
	 * "AP", and the longer mixed-case "APDebug".
	 */
	public  static final  String PAYMENT_KEY_AdhocPayment = "AP";
	public  static final  String PAYMENT_KEY_AdhocPaymentDebug = "APDebug";
	
	/**
	 * Mixed-case product names used as text values.
	 */
	public  static final   String PRODUCT_NAME_INSTAFUNDR = "InstaFundr";
	public  static final   String PRODUCT_NAME_INSTARAISR = "InstaRaisr";
	public  static final   String PRODUCT_NAME_IRAISEFUNDS4U = "iRaiseFunds4u";
	public  static final   String PRODUCT_NAME_IMENU4U = "iMenu4u";
	
	public  static final   String CONFIG_PURPOSE_WebApp = "H";
	public  static final   String CONFIG_PURPOSE_Common = "E";
	public  static final   String CONFIG_PURPOSE_PosAppConfig = "C";
	public  static final   String CONFIG_PURPOSE_PosOrderConfig = "P";
	public  static final   String CONFIG_PURPOSE_PosTipConfig = "T";
	public  static final   String CONFIG_PURPOSE_iOSApp= "I";
	public  static final   String CONFIG_PURPOSE_AndroidApp= "A";
	public  static final   String CONFIG_PURPOSE_Web= "W";
	
	/**
	 * "A" and "P".
	 */
	public static final  String CONFIG_VISIBILITY_Everyone = "A";
	public static final  String CONFIG_VISIBILITY_PortalAdmin = "P";
	
	/**
	 * "P", "O" and "B".
	 */
	public static final  String SETUP_USED_POS = "P";
	public static final  String SETUP_USED_ONLINE = "O";
	public static final  String SETUP_USED_BOTH = "B";
	
	/**
	 * Five one-letter request sources.
	 */
	public static final  String REQUEST_SOURCE_WebApp = "H";
	public static final  String REQUEST_SOURCE_DesktopApp = "D";
	public static final  String REQUEST_SOURCE_AndroidApp = "A";
	public static final  String REQUEST_SOURCE_iOSApp = "I";
	public static final  String REQUEST_SOURCE_Web = "W";
	
	/**
	 * Three-letter object types that belong with the OBJECT_TYPE group near the top of the class.
	 */
	public static final  String OBJECT_TYPE_MenuItem = "MIT";
	public static final  String OBJECT_TYPE_MenuCategory = "MCT";
	
	/**
	 * "R" and "C".
	 */
	public static final  String ARCHIVE_LEVEL_Restaurant = "R";
	public static final  String ARCHIVE_LEVEL_Customer = "C";
	
	/**
	 * These continue the coupon types near the middle of the class; "BS" here equals
	 * COUPON_PURPOSE_BirthdaySignup.
	 */
	public static final String COUPON_TYPE_BirthdaySignUp = "BS";
	public static final String COUPON_TYPE_ReferralCustomer = "RC";
	public static final String COUPON_TYPE_ReferralCustomerFriend = "RF";
	
	/**
	 * "ON", "PM", "PH" and "BT".
	 */
	public static final String COUPON_TYPE_RegistrationType = "RG";
	public static final String COUPON_TYPE_OnlineUse = "ON";
	public static final String COUPON_TYPE_PublicPrintMedia= "PM";
	public static final String COUPON_TYPE_PhysicalCoupon = "PH";
	public static final String COUPON_TYPE_Both = "BT";
	
	/**
	 * "BT", "OF" and "ON" equal COUPON_TYPE_Both, COUPON_TYPE_PrintMediaUse and
	 * COUPON_TYPE_OnlineUse. Only the field being tested separates a catering setting from a
	 * coupon type.
	 */
	public static final String CATERING_SUPPORT_Both = "BT";
	public static final String CATERING_SUPPORT_OfflineOnly = "OF";
	public static final String CATERING_SUPPORT_OnlineOnly = "ON";
	public static final String CATERING_SUPPORT_No = "NO";
}
