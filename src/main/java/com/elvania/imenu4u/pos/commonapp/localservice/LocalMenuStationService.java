/*
 * Manages which stations each menu item is allocated to, together with the station records,
 * through MenuStationDBHandler and StationDBHandler from DatabaseManager. Adding an allocation
 * deletes any existing row for the same station and menu before inserting, so repeated calls do
 * not stack rows. Deleting a station removes its allocations too and then sets the menu-station
 * sync flag. The map getters call the same handler query, choosing between keys by menu id and
 * keys by menu category id.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.db.MenuStationDBHandler;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.MenuStationData;
import com.elvania.imenu4u.pos.commonapp.vo.StationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LocalMenuStationService extends CommonLocalService
{
	private static final String CLASS_ID = "MenuStationService:";

	public LocalMenuStationService(Context context)
	{
		super(context);
	}
	
	/**
	 * The new row takes the selected restaurant from app state, a menu-station id of 0, category 0
	 * and the current time in milliseconds. The delete by station and menu before the insert makes
	 * the add an overwrite.
	 */
	public void addMenuStationAlloc(int stationId, int menuId) {
		MenuStationData data = new MenuStationData();
		data.setRestaurantId(RestoAppCache.getAppState(context).getSelectedRestoId());
		data.setMenuStationId(0);
		data.setStationId(stationId);
		data.setMenuId(menuId);
		data.setMenuCategoryId(0);
		data.setCreatedTime(new Date().getTime());
		
		MenuStationDBHandler menuStationDBHandler = DatabaseManager.getInstance(context).getMenuStationDBHandler();
		
		//In case if it does not exists, it will not delete any record. 
		menuStationDBHandler.deleteMenuStation(stationId, menuId);
		
		menuStationDBHandler.createMenuStationEntry(data);
		
	}
	
	public void removeMenuStationAlloc(int stationId, int menuId) {
		
		DatabaseManager.getInstance(context).getMenuStationDBHandler().deleteMenuStation(stationId, menuId);
		
	}
	
	public void setSyncFlagOn() {
		DatabaseManager.getInstance(context).getMenuStationDBHandler().setSyncFlagOn();
		
	}
	
	public boolean isMenuStationAvailable() {
		return DatabaseManager.getInstance(context).getMenuStationDBHandler().isMenuStationAvailable();
		
	}
	
	/**
	 * Passing true keys the result by menu id. getMenuCatIdStationsMap passes false to the same
	 * call to key it by menu category id.
	 */
	public Map<Integer, Set<Integer>> getMenuIdStationsMap() {
		return DatabaseManager.getInstance(context).getMenuStationDBHandler().getStationListMap(true);
		
	}

	public Map<Integer, Set<Integer>> getMenuCatIdStationsMap() {
		return DatabaseManager.getInstance(context).getMenuStationDBHandler().getStationListMap(false);
		
	}

	public ArrayList<String> getStationIdList() {
		return DatabaseManager.getInstance(context).getStationDBHandler().getStationIdList();
		
	}

	
	public String getStationNames(String stationIdStr){
		return DatabaseManager.getInstance(context).getStationDBHandler().getStationNames(stationIdStr);
	}
	
	public ArrayList<StationData> getAllStationList() {
		
		return  DatabaseManager.getInstance(context).getStationDBHandler().getAllStationList();
	}
	
	public boolean isStationSetupExists(){
		return  DatabaseManager.getInstance(context).getStationDBHandler().isStationSetupExists();
	}
	
	public boolean isMenuStationAllocExists(){
		return  DatabaseManager.getInstance(context).getMenuStationDBHandler().isMenuStationAllocExists();
	}
	
	/**
	 * Runs in a fixed order: the station row is deleted, then its allocations, then the sync flag
	 * is set so the removed allocations get synced. The flag is set through a new instance on the
	 * same context.
	 */
	public void deleteStations(int stationId) {

		//delete from the station table
		DatabaseManager.getInstance(context).getStationDBHandler().deleteStation(stationId);

		//delete the station's records from the menu-station table
		DatabaseManager.getInstance(context).getMenuStationDBHandler().deleteStationAlloc4Station(stationId);

		//set sync flag for menu-station data
		new LocalMenuStationService(context).setSyncFlagOn();
	}
	
	/**
	 * Each station is upserted one at a time in list order, so an empty list writes nothing.
	 */
	public void upsertStationRecord(ArrayList<StationData> allStationList) {
		for (Iterator<StationData> iterator = allStationList.iterator(); iterator.hasNext();) {
			StationData stationData = iterator.next();
			
			DatabaseManager.getInstance(context).getStationDBHandler().upsertStationRecord(stationData);
			
		}
		
	}
	
	public String getStationNameById(String stationId){
		return DatabaseManager.getInstance(context).getStationDBHandler().getStationNameById(stationId);
	}
	
}
