/*
 * Keeps one row per link between a message, keyed by GMID, and a device, in a table of the
 * message-queue database reached through MessageQueueDatabase.getDatabase(). Links are created
 * with a LINK_STATUS, which updateLinkStatus can later replace. Links are retired in two ways:
 * deleteLink(gmid, deviceId) only marks DELETED_FLAG 'Y' with a timestamp, while
 * deleteLinkFromTable, deleteLink(int) and deleteAllRecords remove rows. A link with DELETED_FLAG
 * 'N' counts as still waiting, and isUnsentMessageExist and getDeviceIds4UnsentMessages use that
 * test. Two methods turn the table into string rows for CSV export.
 */
package com.elvania.imenu4u.pos.commonapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.db.CommonDBHandler4MessageQueue;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.vo.QueueMessageDeviceLinkData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QueueMsgDeviceLinkDBHandler extends CommonDBHandler4MessageQueue {

    public static final String TABLE_NAME = "QUEUE_MSG_DEVICE_LINK_MASTER";
    /**
     * LINK_STATUS falls back to 'C' only when an insert omits the column. createRecord always
     * supplies it from linkData, so a null status is stored as NULL, not 'C'. DELETED_FLAG has no
     * default at all.
     */
    public static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " (" +
            "DEVICE_LINK_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
            "GMID TEXT," +
            "DEVICE_ID TEXT," +
            "LINK_STATUS TEXT DEFAULT 'C'," +
            "CREATED_TIME LONG," +
            "DELETED_FLAG TEXT," +
            "DELETED_TIME LONG," +
            "NODE_TYPE TEXT" +
            ")";

    public QueueMsgDeviceLinkDBHandler(Context context) {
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
     * Inserts one link and returns what the inherited createRecord returns for it. Every column
     * comes from linkData, including DELETED_FLAG, so a link meant to count as unsent must arrive
     * with 'N'.
     */
    public int createRecord(QueueMessageDeviceLinkData linkData) {

        ContentValues values = new ContentValues();
        values.put("GMID", linkData.getGmid());
        values.put("DEVICE_ID", linkData.getDeviceId());
        values.put("LINK_STATUS", linkData.getLinkStatus());
        values.put("CREATED_TIME", linkData.getCreatedTime());
        values.put("DELETED_FLAG", linkData.getDeletedFlag());
        values.put("DELETED_TIME", linkData.getDeletedTime());
        values.put("NODE_TYPE", linkData.getNodeType());
        int recId = createRecord(TABLE_NAME, values);

        return recId;
    }

    /**
     * Replaces LINK_STATUS on the row with this key and returns the number of rows changed, which
     * is 0 when the id is unknown.
     */
    public int updateLinkStatus(int deviceLinkId, String linkSyncType) {

        ContentValues values = new ContentValues();
        values.put("LINK_STATUS", linkSyncType);

        SQLiteDatabase db = MessageQueueDatabase.getDatabase();
        return db.update(TABLE_NAME, values, "DEVICE_LINK_ID="+deviceLinkId, null);
    }

    /**
     * Soft delete: the rows stay, marked 'Y' with the current time in milliseconds. The result is
     * true when at least one row with this gmid and deviceId was marked. Afterwards the link drops
     * out of getLinkCount and the two unsent queries, but it still appears in the list, lookup and
     * export methods.
     */
    public boolean deleteLink(String gmid, String deviceId) {

        ContentValues values = new ContentValues();
        values.put("DELETED_FLAG", "Y");
        values.put("DELETED_TIME", (new Date()).getTime());

        SQLiteDatabase db = MessageQueueDatabase.getDatabase();
        int row = db.update(TABLE_NAME, values, "GMID=? AND DEVICE_ID=?",
                new String[]{String.valueOf(gmid), String.valueOf(deviceId)});

        return row > 0 ? true : false;
    }

    /**
     * Counts the links of gmid that are not marked 'Y'. In SQL, a NULL DELETED_FLAG makes the !=
     * test unknown rather than true, so rows with no flag are also left out of the count.
     */
    public int getLinkCount(String gmid) {

        Cursor cursor = null;
        int linkCount = 0;
        try {
            String selectQuery = "SELECT COUNT(DEVICE_LINK_ID)" +
                                    " FROM " + TABLE_NAME +
                                    " WHERE GMID=? AND DELETED_FLAG != 'Y'";

            SQLiteDatabase db = MessageQueueDatabase.getDatabase();
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(gmid)});

            if (cursor.moveToFirst()) {
                linkCount = cursor.getInt(0);
            }
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return linkCount;

    }

    /**
     * Returns every link of gmid, deleted or not, or null rather than an empty list when there are
     * none. SQLite sorts NULL lowest, so ORDER BY DELETED_TIME ASC puts rows never deleted first,
     * followed by the oldest deletions.
     */
    public ArrayList<QueueMessageDeviceLinkData> getQMsgDeviceLinkListByGmId(String gmid) {
        ArrayList<QueueMessageDeviceLinkData> list = null;
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE GMID = ? ORDER BY DELETED_TIME ASC";

            SQLiteDatabase db = MessageQueueDatabase.getDatabase();
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(gmid)});

            if (cursor.moveToFirst()) {
                list = new ArrayList<QueueMessageDeviceLinkData>();
                do {
                    QueueMessageDeviceLinkData details = getQueueMessageDeviceLinkData(cursor);
                    list.add(details);
                } while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Works like the gmid variant but over the whole table, and also returns null when the table
     * is empty.
     */
    public ArrayList<QueueMessageDeviceLinkData> getQMsgDeviceLinkList() {
        ArrayList<QueueMessageDeviceLinkData> list = null;
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT * FROM "+TABLE_NAME+" ORDER BY DELETED_TIME ASC";
            SQLiteDatabase db = MessageQueueDatabase.getDatabase();
            cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                list = new ArrayList<QueueMessageDeviceLinkData>();
                do {
                    QueueMessageDeviceLinkData details = getQueueMessageDeviceLinkData(cursor);
                    list.add(details);
                } while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns true when the device has at least one link with DELETED_FLAG 'N'; LIMIT 1 stops at
     * the first match. Rows with a NULL flag do not match.
     */
    public boolean isUnsentMessageExist(String deviceId) {

        Cursor cursor = null;
        try {
            String selectQuery = "SELECT DEVICE_LINK_ID FROM "+TABLE_NAME+" WHERE DEVICE_ID = ? AND DELETED_FLAG = 'N' LIMIT 1";
            SQLiteDatabase db = MessageQueueDatabase.getDatabase();
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(deviceId)});
            return cursor.moveToFirst();
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Copies the row the cursor is currently on. Callers must position the cursor first, and they
     * keep ownership of it and close it.
     */
    private QueueMessageDeviceLinkData getQueueMessageDeviceLinkData(Cursor cursor) {
        QueueMessageDeviceLinkData details= new QueueMessageDeviceLinkData();
        details.setDeviceLinkId(cursor.getInt(cursor.getColumnIndex("DEVICE_LINK_ID")));
        details.setGmid(cursor.getString(cursor.getColumnIndex("GMID")));
        details.setDeviceId(cursor.getString(cursor.getColumnIndex("DEVICE_ID")));
        details.setLinkStatus(cursor.getString(cursor.getColumnIndex("LINK_STATUS")));
        details.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")));
        details.setDeletedFlag(cursor.getString(cursor.getColumnIndex("DELETED_FLAG")));
        details.setDeletedTime(cursor.getLong(cursor.getColumnIndex("DELETED_TIME")));
        details.setNodeType(cursor.getString(cursor.getColumnIndex("NODE_TYPE")));
        return details;
    }

    /**
     * Builds rows for a CSV export, newest CREATED_TIME first: a fixed header row, then one string
     * array per link in the same column order. Both times are formatted with the millisecond
     * date-time pattern DateUtil returns for the inherited context. When the table is empty it
     * returns null, with no header row.
     */
    public List<String[]> getDeviceLinksToExportCSVFile() {

        Cursor cursor = null;
        List<String[]> list = null;
        try {
            String selectQuery = "SELECT * FROM "+TABLE_NAME+" ORDER BY CREATED_TIME DESC";
            SQLiteDatabase db = MessageQueueDatabase.getDatabase();
            cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                list = new ArrayList<>();

                String[] headers = {"LinkId","GM ID","Device ID","SyncStatus","CreatedTime","DeleteFlag","DeletedTime", "NodeType"
                     };
                list.add(headers);

                SimpleDateFormat sdf = DateUtil.getDateTimeFormatterWithMillisecond(context);
                do {
                    String[] columns = {
                                        cursor.getString(cursor.getColumnIndex("DEVICE_LINK_ID")),
                                        cursor.getString(cursor.getColumnIndex("GMID")),
                                        cursor.getString(cursor.getColumnIndex("DEVICE_ID")),
                                        cursor.getString(cursor.getColumnIndex("LINK_STATUS")),
                                        sdf.format(new Date(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")))),
                                        cursor.getString(cursor.getColumnIndex("DELETED_FLAG")),
                                        sdf.format(new Date(cursor.getLong(cursor.getColumnIndex("DELETED_TIME")))),
                                        cursor.getString(cursor.getColumnIndex("NODE_TYPE")),
                                       };
                    list.add(columns);
                } while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Raw export: the header row is the table's column names in DDL order, and each value is read
     * as a string, so times stay as plain numbers. Unlike the method above, an empty table yields
     * an empty list rather than null.
     */
    public List<String[]> getDeviceLinksDataToExportCSVFile() {
        List<String[]> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY CREATED_TIME DESC";
            SQLiteDatabase db = MessageQueueDatabase.getDatabase();
            cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                //Add headers
                String[] headers = cursor.getColumnNames();
                list.add(headers);

                do {
                    // Sizing each row by headers.length keeps every data row as wide as the header
                    // row.
                    String columns[] = new String[headers.length];
                    for (int i = 0; i < columns.length; i++) {
                        columns[i] = cursor.getString(i);
                    }
                    list.add(columns);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Collects the devices that still have links with DELETED_FLAG 'N', skipping links whose
     * NODE_TYPE is 'DN'. A NULL NODE_TYPE also fails the != test, so those links are skipped too.
     * The HashSet drops repeats, so three waiting links to one device give one entry. An empty set
     * is returned when nothing matches.
     */
    public Set<String> getDeviceIds4UnsentMessages() {
        Set<String> deviceIds = new HashSet<>();
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT DEVICE_ID FROM " + TABLE_NAME + " WHERE DELETED_FLAG = 'N' AND NODE_TYPE != 'DN'";
            SQLiteDatabase db = MessageQueueDatabase.getDatabase();

            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    deviceIds.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return deviceIds;
    }

    /**
     * Returns the first link for gmid, deleted or not, or null when there is none. With several
     * devices per gmid and no ORDER BY, which link comes back is not fixed.
     */
    public QueueMessageDeviceLinkData getQueueMessageDeviceLinkDataByGMMsgId(String gmid) {

        QueueMessageDeviceLinkData linkData = null;

        Cursor cursor = null;
        try {
            String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE GMID = ?";
            SQLiteDatabase db = MessageQueueDatabase.getDatabase();
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(gmid)});

            if (cursor.moveToFirst()) {
                linkData = getQueueMessageDeviceLinkData(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return linkData;
    }

    /**
     * Looks up the link for one gmid and device, deleted or not. If several rows share the pair,
     * the first one found is returned.
     */
    public QueueMessageDeviceLinkData getQueueMessageDeviceLinkDataByDeviceId(String gmid, String deviceId) {

        QueueMessageDeviceLinkData linkData = null;

        Cursor cursor = null;
        try {
            String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE GMID = ? AND DEVICE_ID = ?";
            SQLiteDatabase db = MessageQueueDatabase.getDatabase();
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(gmid), String.valueOf(deviceId)});

            if (cursor.moveToFirst()) {
                linkData = getQueueMessageDeviceLinkData(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return linkData;
    }

    /**
     * Hard delete: removes the rows for this pair instead of flagging them, and returns how many
     * were removed.
     */
    public int deleteLinkFromTable(String gmid, String deviceId) {
        SQLiteDatabase db = MessageQueueDatabase.getDatabase();
        return db.delete(TABLE_NAME, "GMID=? AND DEVICE_ID=?",
                new String[]{String.valueOf(gmid), String.valueOf(deviceId)});
    }

    /**
     * Removes one row by its key, which is written into the SQL directly as an int, and returns
     * the count deleted.
     */
    public int deleteLink(int deviceLinkId) {
        SQLiteDatabase db = MessageQueueDatabase.getDatabase();
        return db.delete(TABLE_NAME, "DEVICE_LINK_ID="+deviceLinkId, null);
    }
    
    /**
     * Passes this table's name to the inherited deleteAllRecords and returns its result.
     */
    public int deleteAllRecords() {
    	return deleteAllRecords(TABLE_NAME);
    }
}
