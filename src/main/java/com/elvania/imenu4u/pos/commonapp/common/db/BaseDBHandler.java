/*
 * Exports a table's rows to CSV files, one file per calendar day of CREATED_TIME, and returns the
 * finished files oldest day first. Rows are read in ascending CREATED_TIME order; each change of
 * day closes the current writer and starts a new file named from the selected restaurant id, the
 * table, the device id and the ddMMyyyy day, beginning with a header row.
 */
package com.elvania.imenu4u.pos.commonapp.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public abstract class BaseDBHandler {

	/**
	 * tableColumns must include CREATED_TIME holding epoch milliseconds, or parsing fails and the
	 * call throws RuntimeException. A query with no rows gives an empty list.
	 */
	public static List<File> exportDayWiseDataToCSVFile(Context context, SQLiteDatabase sqLiteDatabase, String tableName, String tableColumns, long fromTime, long toTime) {
		List<File> csvFileList = new ArrayList<File>();
		Cursor cursor = null;
		SimpleDateFormat sdf = DateUtil.getSimpleDateFormat(context, "ddMMyyyy");
		CSVWriter csvWrite = null;
		try {
			File file = null;String lastCreatedTime = "", lastDate="";
	        String selectQuery = "SELECT "+tableColumns+" FROM "+tableName;
	        // Both bounds are exclusive and apply only when both are positive; otherwise the whole
	        // table is exported.
	        if(fromTime > 0 && toTime > 0){
	        	selectQuery += " WHERE CREATED_TIME > "+fromTime+" AND CREATED_TIME < "+ toTime;
	        }
	        selectQuery += " ORDER BY CREATED_TIME ASC";
	        cursor = sqLiteDatabase.rawQuery(selectQuery, null);
	        if(cursor.moveToFirst()){
	        	Timber.i("%s records found in %s while exporting data", cursor.getCount(), tableName);
			
				do {
					// Checked once per row, so interrupting the thread stops a long export with
					// RuntimeException "Thread stopped".
					if (Thread.currentThread().isInterrupted()) {
						throw new InterruptedException("Thread stopped");
					}
					
					// Blob columns are decoded as UTF-8 text; every other type is read with
					// getString.
					String[] row = new String[cursor.getColumnNames().length];for(int i=0;i<row.length;i++) {int colType = cursor.getType(i);if(colType == Cursor.FIELD_TYPE_BLOB) {row[i] = new String(cursor.getBlob(i), StandardCharsets.UTF_8);}else {row[i] = cursor.getString(i);}}
					String[] columns = cursor.getColumnNames();
					for (int i = 0; i < columns.length; i++) {
						String currColumn = columns[i];
						if(currColumn.equals("CREATED_TIME")){
							int columnIndex = cursor.getColumnIndex(currColumn);
							lastCreatedTime = cursor.getString(columnIndex);
						}
					}
					long createdTime = Long.parseLong(lastCreatedTime);
					String exportedCsvDate = sdf.format(new Date(createdTime));
					//Checking if last date is not equal to current date in loop, then creating new file.. add it to csv file list and set lastDate to current date and continue for next date
					if(!lastDate.equals(exportedCsvDate)){
						if(file != null){
							csvFileList.add(file);
							csvWrite.close();
						}
						
						file = AndroidAppUtil.getClientFile(context, RestoAppCache.getAppState(context).getSelectedRestoId()+"_"+tableName+"_"+ AndroidAppUtil.getCurrentDeviceId(context)+"_"+ exportedCsvDate +".csv");
						
						csvWrite = new CSVWriter(new FileWriter(file));
						csvWrite.writeNext(cursor.getColumnNames());
						csvWrite.writeNext(row);
						lastDate = exportedCsvDate;
					}else{
						csvWrite.writeNext(row);
					}
					// The last open file is closed and listed only here, when the cursor runs out.
					if (!cursor.moveToNext()) {
						csvWrite.close();
						csvFileList.add(file);
						break;
					}
				} while (true);
			}else{
				Timber.i("No data found for %s while exporting", tableName);
			}
	    } catch (InterruptedException e) {
			Timber.e(e, "Thread interrupted");
			throw new RuntimeException("Thread stopped");
		}catch(Throwable e2){
	    	Timber.e(e2);
	    	if (csvWrite != null) {
	    		try {
	    			csvWrite.close();
	    		} catch (IOException e3) {
	    			Timber.e(e3);
	    		}
	    	}
	    	throw new RuntimeException("Export failed for " + tableName, e2);
	    } finally {
	    	if (cursor != null) {
	            cursor.close();
	        }
	    }
		return csvFileList;
	}
}
