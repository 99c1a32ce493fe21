/*
 * Stores contact and address records for people in a PERSON_DATA SQLite table, reached through
 * RestaurantAppDataBase.getDatabase(), and maps them to and from PersonData objects. First and
 * last names share one PERSON_NAME column. They are joined with "__" on every write and split
 * again on read, with a space split used for rows whose name has no "__". A row is found either by
 * PERSON_ID or by the local _id key, which PersonData carries as appPersonId. getPersonData and
 * updatePersonData both prefer PERSON_ID when it is positive. onUpgrade is empty, so no migration
 * runs here.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.PersonData;

import java.util.ArrayList;
import java.util.List;

public class PersonDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "PERSON_DATA";
	/**
	 * _id is the local autoincrement key that is handed back as appPersonId. PERSON_ID is a
	 * separate value set by callers and has no UNIQUE constraint, so several rows may share it.
	 * STATUS is declared, but no method here writes or reads it.
	 */
	private static final String TABLE_DDL = 	"CREATE TABLE "+TABLE_NAME+" ("+
											"_id \t\t\t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT," +
										    "PERSON_ID \t\t\t\tINTEGER," +
										    "PERSON_NAME \t\t\t\tTEXT," +
										    "PHONE_NUMBER \t\t\tTEXT," +
										    "ALTERNATE_PHONE_NUMBER \tTEXT," +
										    "EMAIL_ID \t\t\t\tTEXT," +
										    "ADDRESS_LINE1\t\t\tTEXT," +
										    "ADDRESS_LINE2\t\t\tTEXT," +
										    "ADDRESS_LINE3\t\t\tTEXT," +
										    "LONGITUDE\t\t\t\tDOUBLE,"+
										    "LATITUDE\t\t\t\t\tDOUBLE,"+
										    "PHOTO_IMAGE \t\t\t\tTEXT,"+
										    "STATUS \t\t\t\t\tTEXT,"+
										    "PERSON_TYPE \t\t\t\tTEXT,"+
										    "SOCIAL_KEY\t\t\t\tTEXT,"+
										    "SOCIAL_SOURCE\t\t\tTEXT"+
											")";
	
	/**
	 * Package-private, so only classes in this package can create the handler.
	 */
	PersonDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	
	/**
	 * Inserts one row from personVO and returns whatever the inherited createRecord returns for
	 * PERSON_DATA. The name is stored as first + "__" + last, so "A" and "B" give "A__B". Java
	 * string concatenation turns a null last name into "A__null". STATUS is left unset.
	 */
	public int createPersonRecord(PersonData personVO) {
		ContentValues values = new ContentValues();
		values.put("PERSON_ID", personVO.getPersonId());
		values.put("PERSON_NAME", personVO.getFirstName()+"__"+personVO.getLastName());
		values.put("PHONE_NUMBER", personVO.getPhoneNumber());
		values.put("ALTERNATE_PHONE_NUMBER", personVO.getAlternatePhoneNumber());
		values.put("EMAIL_ID", personVO.getEmailId());
		values.put("ADDRESS_LINE1", personVO.getAddressline1());
		values.put("ADDRESS_LINE2", personVO.getAddressline2());
		values.put("ADDRESS_LINE3", personVO.getAddressline3());
		values.put("LONGITUDE", personVO.getLongitude());
		values.put("LATITUDE", personVO.getLatitude());
		values.put("PHOTO_IMAGE", personVO.getPhotoImage());
		values.put("PERSON_TYPE", personVO.getPersonType());
		values.put("SOCIAL_KEY", personVO.getSocialKey());
		values.put("SOCIAL_SOURCE", personVO.getSocialSource());

		return createRecord(TABLE_NAME, values);
	}
	
	/**
	 * Returns the first matching row as a PersonData, or null when nothing matches. personId wins
	 * over appPersonId when both are positive. A non-blank phone and a non-blank email each add a
	 * further AND condition, bound as a parameter. If both ids are 0 or less and phone and email
	 * are blank, the query is just WHERE 1=1, and the first row of the whole table is returned.
	 */
	public PersonData getPersonData(int personId, String phoneNumber, String emailId, int appPersonId) {
		Cursor cursor = null;
		PersonData person = null;
		try {
			// WHERE 1=1 lets each optional filter be appended with a leading AND, whatever came
			// before it.
			String selectQuery = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1";
			List<String> selectionArgs = new ArrayList<>();
			
			if(personId > 0) {
				// The id filters replace the whole string rather than append to it, so they must
				// come before the phone and email conditions are added.
				selectQuery = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1 AND PERSON_ID="+personId;
			}else if(appPersonId > 0) {
				selectQuery = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1 AND _id="+appPersonId;
			}
			
			if(!AndroidAppUtil.isBlank(phoneNumber)) {
				selectQuery = selectQuery+" AND PHONE_NUMBER=?";
				selectionArgs.add(phoneNumber);
			}
			if(!AndroidAppUtil.isBlank(emailId)) {
				selectQuery = selectQuery+" AND EMAIL_ID=?";
				selectionArgs.add(emailId);
			}
			
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(selectQuery, selectionArgs.toArray(new String[0]));

			// Only the first row is read. Because there is no ORDER BY, SQLite decides which row
			// that is when several rows match.
			if (cursor.moveToFirst()) {
				person = new PersonData();
				person.setAppPersonId(cursor.getInt(cursor.getColumnIndex("_id")));
				person.setPersonId(cursor.getInt(cursor.getColumnIndex("PERSON_ID")));
				String personName = cursor.getString(cursor.getColumnIndex("PERSON_NAME"));
				String[] personNameArr;
			    // Rows written by this class hold values like "A__B" and split into ["A","B"]. A
			    // value without "__", such as "A B", falls back to a space split. Only entries 0
			    // and 1 are used, so any further parts are ignored.
			    if(personName.contains("__")) {
			    	personNameArr = personName.split("__");
			    }else {
			    	personNameArr = personName.split(" "); //OLD VERSION	
			    }
			    person.setFirstName(AndroidAppUtil.getValueAtIndex(personNameArr, 0));
			    person.setLastName(AndroidAppUtil.getValueAtIndex(personNameArr, 1));
				person.setPhoneNumber(cursor.getString(cursor.getColumnIndex("PHONE_NUMBER")));
				person.setAlternatePhoneNumber(cursor.getString(cursor.getColumnIndex("ALTERNATE_PHONE_NUMBER")));
				person.setEmailId(cursor.getString(cursor.getColumnIndex("EMAIL_ID")));
				person.setAddressline1(cursor.getString(cursor.getColumnIndex("ADDRESS_LINE1")));
				person.setAddressline2(cursor.getString(cursor.getColumnIndex("ADDRESS_LINE2")));
				person.setAddressline3(cursor.getString(cursor.getColumnIndex("ADDRESS_LINE3")));
				person.setLongitude(cursor.getDouble(cursor.getColumnIndex("LONGITUDE")));
				person.setLatitude(cursor.getDouble(cursor.getColumnIndex("LATITUDE")));
				person.setPhotoImage(cursor.getString(cursor.getColumnIndex("PHOTO_IMAGE")));
				person.setPersonType(cursor.getString(cursor.getColumnIndex("PERSON_TYPE")));
				person.setSocialKey(cursor.getString(cursor.getColumnIndex("SOCIAL_KEY")));
				person.setSocialSource(cursor.getString(cursor.getColumnIndex("SOCIAL_SOURCE")));
			}
		
		}finally {
			// The cursor is released even when the query or a column read throws.
			releaseResoruces(cursor);
		}

		return person;

	}
	
	/**
	 * Sets PERSON_ID on every row whose EMAIL_ID equals emailId, so several rows sharing one email
	 * are all updated. String.valueOf sends a null emailId as the text "null".
	 */
	public void updatePersonId(int personId, String emailId) {
		ContentValues values = new ContentValues();
		String whereClause = "EMAIL_ID=?";
		values.put("PERSON_ID", personId);
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME, values,  whereClause, new String[]{String.valueOf(emailId)});
	}
	
	/**
	 * Overwrites every column except PERSON_ID, STATUS and _id on the row or rows chosen by id.
	 * The name is stored with the same "__" join used on insert.
	 */
	public void updatePersonData(PersonData personVO) {
		ContentValues values = new ContentValues();
		values.put("PERSON_NAME", personVO.getFirstName()+"__"+personVO.getLastName());
		values.put("PHONE_NUMBER", personVO.getPhoneNumber());
		values.put("ALTERNATE_PHONE_NUMBER", personVO.getAlternatePhoneNumber());
		values.put("EMAIL_ID", personVO.getEmailId());
		values.put("ADDRESS_LINE1", personVO.getAddressline1());
		values.put("ADDRESS_LINE2", personVO.getAddressline2());
		values.put("ADDRESS_LINE3", personVO.getAddressline3());
		values.put("LONGITUDE", personVO.getLongitude());
		values.put("LATITUDE", personVO.getLatitude());
		values.put("PHOTO_IMAGE", personVO.getPhotoImage());
		values.put("PERSON_TYPE", personVO.getPersonType());
		values.put("SOCIAL_KEY", personVO.getSocialKey());
		values.put("SOCIAL_SOURCE", personVO.getSocialSource());
		
		// A positive PERSON_ID selects rows by that value; otherwise _id is used, so personId 0
		// and appPersonId 7 give "_id=7". Every row sharing a positive PERSON_ID is updated.
		String whereClause = "PERSON_ID="+personVO.getPersonId();
		if(personVO.getPersonId() <= 0) {
			whereClause = "_id="+personVO.getAppPersonId();
		}
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME, values,  whereClause, null);
	}
	
	public void deleteAllPersonRecord() {
		deleteRecord(TABLE_NAME);
	}
	
}
