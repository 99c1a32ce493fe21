/*
 * Opens the app's single SQLite database, builds or migrates its schema, and hands out the
 * per-table handler classes. open() gets the writable database, and onOpen stores it in the static
 * appDatabase field. The area handler, and any other handler that works the same way, reads that
 * field through getDatabase(), so open() must have run before any handler query. SQLiteOpenHelper
 * calls onCreate on a new file, or onUpgrade when the stored version is below DATABASE_VERSION,
 * inside its own transaction. Each of these passes the same SQLiteDatabase to the handler classes
 * one after another. The getters at the end are how other code reaches each table.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;

import timber.log.Timber;

/**
 * appDatabase is static, so opening a second instance of this helper replaces the connection that
 * every handler reads.
 */
public class RestaurantAppDataBase extends SQLiteOpenHelper implements AndroidAppConstants {
	
	/**
	 * This is the file name inside the context's database directory; changing it makes the app
	 * open a new, empty database instead of the existing one.
	 */
	private final static String DATABASE_NAME   = "restodbiserve4upos";
	/**
	 * SQLiteOpenHelper stores this number in the file. Raising it makes the next open call
	 * onUpgrade with the old number, and each handler compares oldVersion against this same scale.
	 * For example, the area table is created for any oldVersion below 1016. Lowering it makes the
	 * base class's default onDowngrade throw.
	 */
	private final static int    DATABASE_VERSION = 1212;
	
	/**
	 * Package-private and static. It stays null until the first open, so getDatabase() returns
	 * null before then.
	 */
	static SQLiteDatabase appDatabase;
	/**
	 * Handed to every handler this class creates, both in the schema callbacks and in the getters.
	 */
	private Context context;
	
	/**
	 * Construction does not open or touch the file; SQLiteOpenHelper opens it only when open()
	 * calls getWritableDatabase.
	 */
	public RestaurantAppDataBase(Context context) {
		// The custom error handler only logs on corruption, so a corrupt file is left in place
		// rather than deleted and recreated.
		super(context, DATABASE_NAME, null, DATABASE_VERSION, new DatabaseErrorHandler(){
		    @Override
		    public void onCorruption(SQLiteDatabase dbObj) {
		    	Timber.e("RestaurantAppDataBase is corrupted");
		    }
		});
		this.context = context;
	}

	/**
	 * Called by DatabaseManager right after construction. Opening runs onCreate or onUpgrade
	 * synchronously, so doing it on the main thread can block on a full schema build or migration.
	 */
	public void open() {
		// getWritableDatabase runs onCreate or onUpgrade if needed, then onOpen, before it
		// returns. The instance it returns is the one onOpen already stored, so this assignment
		// sets the same connection again.
		appDatabase = getWritableDatabase();
		// Write-ahead logging lets readers on other threads continue while a write is in progress.
		// It is switched on only after getWritableDatabase has returned, that is, after any create
		// or upgrade has finished.
		appDatabase.enableWriteAheadLogging();
	}

	/**
	 * Runs on every open, after any create or upgrade step, and before getWritableDatabase returns
	 * to open().
	 */
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// Published before logging: the app's log tree reads its level from this database.
		appDatabase = db;
		Timber.i("RestaurantAppDataBase opened");
	}

	@Override
    public void onCreate(SQLiteDatabase db) {
		// Each handler creates its own tables. An exception is logged and rethrown, so the creation
		// is rolled back, no version is recorded and it runs again on the next open.
		try{
			// Each call adds its own tables to db inside the helper's open transaction. If one
			// call fails, the tables made by the earlier calls are rolled back as well.
			new AppStateDBHandler(context).onCreate(db);
	        new AppConfigDBHandler(context).onCreate(db);
	        new MenuCategoryDBHandler(context).onCreate(db);
	        new MenuItemDBHandler(context).onCreate(db);
	        // The order, order detail and order detail option handlers come from getInstance, the
	        // same way their getters obtain them.
	        OrderDBHandler.getInstance(context).onCreate(db);
	        OrderDetailDBHandler.getInstance(context).onCreate(db);
	        OrderDetailOptionDBHandler.getInstance(context).onCreate(db);
	        new PartialPaymentDBHandler(context).onCreate(db);
	        new SettlementOrderDBHandler(context).onCreate(db);
	        new CouponDBHandler(context).onCreate(db);
	        new MenuItemOptionDBHandler(context).onCreate(db);
	        new DeliveryAddressDBHandler(context).onCreate(db);
	        new DelAddressConfigDBHandler(context).onCreate(db);
	        new RestaurantTableDBHandler(context).onCreate(db);
	        new PersonDBHandler(context).onCreate(db);
	        new WaiterListDBHandler(context).onCreate(db);
	        new PrinterConfigDBHandler(context).onCreate(db);
	        new SMSLogDBHandler(context).onCreate(db);
	        new StationDBHandler(context).onCreate(db);
	        new OrderManagerListDBHandler(context).onCreate(db);
	        new FileMasterDBHandler(context).onCreate(db);
	        new MenuStationDBHandler(context).onCreate(db);
	        new AliasDBHandler(context).onCreate(db);
	        new TableHistoryDBHandler(context).onCreate(db);
	        new LoyaltyPointSetupDBHandler(context).onCreate(db);
	        new ChangeMasterDBHandler(context).onCreate(db);
	        new CategoryGroupDBHandler(context).onCreate(db);
	    	new RestaurantAreaDBHandler(context).onCreate(db);
	    	new POSConfigMapDBHandler(context).onCreate(db);
	    	new GenericInstructionsDBHandler(context).onCreate(db);
	    	new SpecialInstructionDBHandler(context).onCreate(db);
	    	new OrderCommentDBHandler(context).onCreate(db);
	        new RestaurantOwnerDBHandler(context).onCreate(db);
	        new KeyValueRefDBHandler(context).onCreate(db);
	        new UnSyncDataLogDBHandler(context).onCreate(db);
	        new CommunicationConfigDBHandler(context).onCreate(db);
	        new ConnectCodeDBHandler(context).onCreate(db);
	        new CustomerReceiptDBHandler(context).onCreate(db);
	        new StaffListDBHandler(context).onCreate(db);
	        new UserAuthRefDBHandler(context).onCreate(db);
	        new URLDBHandler(context).onCreate(db);
	        // A handler left out of this list gets no tables on a fresh install, even if it has an
	        // onUpgrade step.
	        TableReservationDBHandler.getInstance(context).onCreate(db);
		}catch(Exception e){
			Timber.e(e);
			// The wrap is needed because onCreate declares no checked exceptions. The
			// RuntimeException then reaches the getWritableDatabase call in open().
			throw new RuntimeException(e);
		}
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every handler gets the same oldVersion and decides for itself which steps apply. An
		// exception is logged and rethrown, so the upgrade is rolled back and the old version kept.
		try{
			// The special instruction and table reservation handlers, which onCreate calls, are
			// not in this list, so an upgrade runs no steps of theirs.
			new AppStateDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	        new AppConfigDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	        new MenuCategoryDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	        new MenuItemDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	        OrderDBHandler.getInstance(context).onUpgrade(db, oldVersion, newVersion);
	        OrderDetailDBHandler.getInstance(context).onUpgrade(db, oldVersion, newVersion);
	        OrderDetailOptionDBHandler.getInstance(context).onUpgrade(db, oldVersion, newVersion);
	      	new CouponDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	      	new MenuItemOptionDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	      	new DeliveryAddressDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	      	new DelAddressConfigDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	      	new RestaurantTableDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	      	new PersonDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	      	new WaiterListDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	      	new PrinterConfigDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	      	new SettlementOrderDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	      	new SMSLogDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	      	new StationDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	      	new OrderManagerListDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	      	new FileMasterDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	      	new MenuStationDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	      	new AliasDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	      	new PartialPaymentDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	      	new TableHistoryDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	      	new LoyaltyPointSetupDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	      	new ChangeMasterDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	      	new CategoryGroupDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	    	new RestaurantAreaDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	    	new POSConfigMapDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	      	new GenericInstructionsDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	      	new OrderCommentDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	        new RestaurantOwnerDBHandler(context).onUpgrade(db, oldVersion, newVersion);	
	        new KeyValueRefDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	        new UnSyncDataLogDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	        new CommunicationConfigDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	        new ConnectCodeDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	        new CustomerReceiptDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	        new StaffListDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	        new UserAuthRefDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	        new URLDBHandler(context).onUpgrade(db, oldVersion, newVersion);
	        // Runs only when upgrading from a version below 1211. From 1210 the drop runs; from
	        // 1211 or 1212 it is skipped.
	        if(oldVersion<1211) {
		        try {
		        	// The empty catch swallows a failed drop, so that failure cannot roll back the
		        	// handler steps above it. IF EXISTS also makes the drop a no-op on files that
		        	// never had this table.
		        	db.execSQL("DROP TABLE IF EXISTS API_REQ_HISTORY_MASTER");
		        } catch (Throwable t) {
		        }
	        }
		}catch(Exception e){
			Timber.e(e);
			// Same wrapping as in onCreate; the exception reaches open() and the file keeps its
			// old version number.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the one connection shared by every handler, or null if open() has not run yet.
	 */
	public static SQLiteDatabase getDatabase(){
		return appDatabase;
	}
	
	/**
	 * Most getters return a fresh handler per call; only the order, order detail, order detail
	 * option and table reservation getters hand back shared instances.
	 */
	public RestaurantDBHandler getRestaurantDBHandler() {
		return new RestaurantDBHandler(context);
	}
	
	public AppConfigDBHandler getAppConfigDBHandler() {
		return new AppConfigDBHandler(context);
	}
	
	public AppStateDBHandler getAppStateDBHandler() {
		return new AppStateDBHandler(context);
	}
	
	public PersonDBHandler getPersonDBHandler() {
		return new PersonDBHandler(context);
	}

	public MenuCategoryDBHandler getMenuCategoryDBHandler() {
		return new MenuCategoryDBHandler(context);
	}
	
	public MenuItemDBHandler getMenuItemDBHandler() {
		return new MenuItemDBHandler(context);
	}
	
	public RestaurantTableDBHandler getRestaurantTableDBHandler() {
		return new RestaurantTableDBHandler(context);
	}
	
	public RestaurantAreaDBHandler getRestaurantAreaDBHandler() {
		return new RestaurantAreaDBHandler(context);
	}
	
	public WaiterListDBHandler getWaiterListDBHandler() {
		return new WaiterListDBHandler(context);
	}
	
	public OrderManagerListDBHandler getOrderManagerListDBHandler() {
		return new OrderManagerListDBHandler(context);
	}
	
	public OrderDetailDBHandler getOrderDetailDBHandler() {
		// A shared instance, unlike most of the getters around it.
		return OrderDetailDBHandler.getInstance(context);
	}
	
	public OrderDBHandler getOrderDBHandler() {
		return OrderDBHandler.getInstance(context);
	}
	
	public CouponDBHandler getCouponDBHandler() {
		return new CouponDBHandler(context);
	}
	
	public MenuItemOptionDBHandler getMenuItemOptionDBHandler() {
		return new MenuItemOptionDBHandler(context);
	}
	
	/**
	 * Returns the shared option handler, the same one that onCreate and onUpgrade use.
	 */
	public OrderDetailOptionDBHandler getWaiterOrderDetailOptionDBHandler() {
		return OrderDetailOptionDBHandler.getInstance(context);
	}
	
	public DeliveryAddressDBHandler getDeliveryAddressDBHandler() {
		return new DeliveryAddressDBHandler(context);
	}
	
	public DelAddressConfigDBHandler getDelAddressConfigDBHandler() {
		return new DelAddressConfigDBHandler(context);
	}
	
	public SettlementOrderDBHandler getSettlementOrderDBHandler() {
		return new SettlementOrderDBHandler(context);
	}
	
	public FileMasterDBHandler getFileMasterDBHandler() {
		return new FileMasterDBHandler(context);
	}
	
	public PrinterConfigDBHandler getPrinterConfigDBHandler() {
		return new PrinterConfigDBHandler(context);
	}
	
	public MenuStationDBHandler getMenuStationDBHandler() {
		return new MenuStationDBHandler(context);
	}
	
	public StationDBHandler getStationDBHandler() {
		return new StationDBHandler(context);
	}
	
	public AliasDBHandler getAliasDBHandler() {
		return new AliasDBHandler(context);
	}
	
	public PartialPaymentDBHandler getPartialPaymentDBHandler() {
		return new PartialPaymentDBHandler(context);
	}
	
	public SMSLogDBHandler getSMSLogDBHandler() {
		return new SMSLogDBHandler(context);
	}
	
	public TableHistoryDBHandler getTableHistoryDBHandler() {
		return new TableHistoryDBHandler(context);
	}
	
	public LoyaltyPointSetupDBHandler getLoyaltyPointSetupDBHandler() {
		return new LoyaltyPointSetupDBHandler(context);
	}
	
	public ChangeMasterDBHandler getChangeMasterDBHandler() {
		return new ChangeMasterDBHandler(context);
	}
	
	public CategoryGroupDBHandler getCategoryGroupDBHandler() {
		return new CategoryGroupDBHandler(context);
	}
	
	public POSConfigMapDBHandler getPOSConfigMapDBHandler() {
		return new POSConfigMapDBHandler(context);
	}
	
	public GenericInstructionsDBHandler getGenericInstructionsDBHandler() {
		return new GenericInstructionsDBHandler(context);
	}
	
	public SpecialInstructionDBHandler getSpecialInstructionDBHandler() {
		return new SpecialInstructionDBHandler(context);
	}
	
	public OrderCommentDBHandler getOrderCommentDBHandler() {
		return new OrderCommentDBHandler(context);
	}
	
	public RestaurantOwnerDBHandler getRestaurantOwnerDBHandler() {
		return new RestaurantOwnerDBHandler(context);
	}
	
	public KeyValueRefDBHandler getKeyValueRefDBHandler() {
		return new KeyValueRefDBHandler(context);
	}
	
	public UnSyncDataLogDBHandler getUnSyncDataLogDBHandler() {
		return new UnSyncDataLogDBHandler(context);
	}
	
	public CommunicationConfigDBHandler getCommunicationConfigDBHandler() {
		return new CommunicationConfigDBHandler(context);
	}
	
	public ConnectCodeDBHandler getConnectCodeDBHandler() {
		return new ConnectCodeDBHandler(context);
	}
	
	public CustomerReceiptDBHandler getCustomerReceiptDBHandler() {
		return new CustomerReceiptDBHandler(context);
	}
	
	public StaffListDBHandler getStaffListDBHandler() {
		return new StaffListDBHandler(context);
	}
	
	public UserAuthRefDBHandler getUserAuthRefDBHandler() {
		return new UserAuthRefDBHandler(context);
	}
	
	public URLDBHandler getURLDBHandler() {
		return new URLDBHandler(context);
	}
	
	public TableReservationDBHandler getTableReservationDBHandler() {
		// A shared instance; onCreate uses this same getInstance call.
		return TableReservationDBHandler.getInstance(context);
	}

}
