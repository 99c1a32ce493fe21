/*
 * Menu item reads and writes through MenuItemDBHandler, plus a shared-preference flag that marks
 * menu setup as in progress. Changing an item image also evicts the item's image URL from the
 * loader caches. resetSequences4AllMenus renumbers items either from a flat list or by splicing a
 * reordered category into the full category tree, then sets the sync flag and records change times
 * for menu items and menu options.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.db.MenuItemDBHandler;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalMenuItemService extends CommonLocalService
{
	public LocalMenuItemService(Context context) {
		super(context);
	}
	
	public void updateMenuItemData(MenuItemData menuItemData){
		DatabaseManager.getInstance(context).getMenuItemDBHandler().updateMenuItemData(menuItemData);
	}
	
	public void updateExpiryDate(int menuId, long menuItemExpiryDT){
		DatabaseManager.getInstance(context).getMenuItemDBHandler().updateExpiryDate(menuId, menuItemExpiryDT);
	}

	public void deleteMenuItemData(int menuId){
		DatabaseManager.getInstance(context).getMenuItemDBHandler().deleteMenuItemData(menuId);
	}
	
	/**
	 * The URL uses objectType MIT and the menu id, and the memory and disk caches are cleared for
	 * it after the database update. Exceptions from the eviction are swallowed, so the new file
	 * name stays saved.
	 */
	public void updateMenuItemFileName(int menuId, String imageFileName){

		DatabaseManager.getInstance(context).getMenuItemDBHandler().updateImageFileName(menuId, imageFileName);
		MiscService miscService = new MiscService(context);
		String baseUrl = miscService.getBaseUrl();
		String imageUrl = baseUrl+"FileRendererServlet?objectType=MIT&objectId="+menuId;
		
		try {
			ImageLoader imageLoader = ImageLoader.getInstance();	 
			MemoryCacheUtils.removeFromCache(imageUrl, imageLoader.getMemoryCache());
			DiskCacheUtils.removeFromCache(imageUrl, imageLoader.getDiskCache());
		} catch (Exception e) {
		}
	}
	

	public MenuItemData getMenuItemData_app(int menuId, String restoId){
		MenuItemData menuItemData;
		menuItemData = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItem(menuId, restoId);		
		return menuItemData;
	}
	
	public boolean isMenuItemAvailable(int menuId){
		return DatabaseManager.getInstance(context).getMenuItemDBHandler().isMenuItemRecordAvailable(menuId);
	}
	
	public int getMaxSequence(){
		return DatabaseManager.getInstance(context).getMenuItemDBHandler().getMaxSequence();
	}
	
	public ArrayList<MenuItemData> getMenuItemList_app(int categoryId, String restoId, String itemName, String menuIdsListStr){
		ArrayList<MenuItemData> menuItemList;
		// Both list methods call the same handler query. This one passes false for the fifth flag
		// and getMenuItemList4MenuSetup passes true. The last flag is false in both.
		menuItemList = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItemList(categoryId, restoId, itemName, menuIdsListStr, false, false);
		return menuItemList;
	}
	
	public ArrayList<MenuItemData> getMenuItemList4MenuSetup(int categoryId, String restoId, String itemName, String menuIdsListStr){
		ArrayList<MenuItemData> menuItemList;
		menuItemList = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItemList(categoryId, restoId, itemName, menuIdsListStr, true, false);
		return menuItemList;
	}
	
	public HashMap<Integer, Float> getMenuQtyMap(String menuIdsListStr) {
		return DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuQtyMap(menuIdsListStr);
	}
	
	public HashMap<Integer, ArrayList<MenuItemData>> getMenuItemList_expand(int categoryId, String restoId, String itemName, int groupId, boolean isCategorySearch){
		HashMap<Integer, ArrayList<MenuItemData>> menuItemList;
		menuItemList = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItemList(categoryId, restoId, itemName, groupId, isCategorySearch);
		return menuItemList;
	}
	
	public MenuItemData getMenuItemData(int menuId){
		MenuItemData menuItemData;
		menuItemData = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItem(menuId);
		return menuItemData;
	}
	
	
	
	/**
	 * With categoryId -1, menuItemList alone is numbered from 1, skipping entries whose menu id is
	 * 0 or less.
	 */
	public void resetSequences4AllMenus(int categoryId, ArrayList<MenuItemData> menuItemList, ArrayList<MenuItemData> menuItemList_catTree, String restoId){
		MenuItemDBHandler db = DatabaseManager.getInstance(context).getMenuItemDBHandler();
		int seq=0;
		int catId = -1;
		if(categoryId == -1){
			for(MenuItemData data : menuItemList){
				if(data.getMenuId() <= 0)
					continue;
				else{
					int menuId = data.getMenuId();
					seq++;
					db.updateSequence(menuId, seq);
				}
			}
		}else{
			// Otherwise the tree is walked in order. At the first entry of the edited category,
			// the whole reordered menuItemList is inserted. catId then remembers that category, so
			// its remaining tree entries are skipped. Example: tree [x(c1), y(c2), z(c2), w(c3)],
			// categoryId 2 and list [z, y] give x=1, z=2, y=3, w=4.
			for(MenuItemData data : menuItemList_catTree){
				if(data.getCategoryId() == catId) {
					continue;
				}
				if(data.getCategoryId() == categoryId) {
					catId = data.getCategoryId();
					for(MenuItemData mi : menuItemList){
						if(mi.getMenuId() <= 0){
							continue;
						}else{
							int menuId = mi.getMenuId();
							seq++;
							db.updateSequence(menuId, seq);							
						}
					}
				}else{
					int menuId = data.getMenuId();
					seq++;
					db.updateSequence(menuId, seq);
				}
			}
		}
		// Sync and change flags are set only after all the rows have been renumbered. Both the
		// menu item and the menu option change times are recorded.
		db.markSequenceSyncFlagON();
		DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuItem");
		DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuOption");

	}
	
	public void updateCategoryId(int menuId, int categoryId){
		DatabaseManager.getInstance(context).getMenuItemDBHandler().updateCategoryId(menuId, categoryId);
		
	}
	
	
	/**
	 * Mode 0 opens the "iMenu4u" preference file privately. commit writes synchronously, so
	 * isMenuSetupInProgress reads the new value right after this returns.
	 */
	public void setMenuSetupInProgressStatus(boolean status){
		SharedPreferences sharedPreference = context.getSharedPreferences("iMenu4u", 0);
		SharedPreferences.Editor editor = sharedPreference.edit();
		editor.putBoolean("menuSetupStatus", status);
	    editor.commit();
	}
	
	/**
	 * This returns false when the flag has never been stored.
	 */
	public boolean isMenuSetupInProgress(){
		SharedPreferences sharedPreference = context.getSharedPreferences("iMenu4u", 0);
		return sharedPreference.getBoolean("menuSetupStatus", false);
	}

	public String[] getMenuTaxAndTaxable(int menuId){
		return DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuTaxAndTaxable(menuId);
	}
	
	
	

}
