/*
 * Wraps MenuCategoryDBHandler for menu category reads and writes. The list queries are limited to
 * the restaurant selected in RestoAppCache's app state. Changing a category image also evicts the
 * cached image URL from the image loader. The two resequence methods renumber categories from 1 in
 * the order given, then set the handler's sync flag and record a change time under
 * "hasChangesForMenuCategory", in that order.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.db.MenuCategoryDBHandler;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.AppStateData;
import com.elvania.imenu4u.pos.commonapp.vo.CategoryGroupData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuCategoryData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;

public class LocalMenuCategoryService extends CommonLocalService
{
	public LocalMenuCategoryService(Context context) {
		super(context);
	}

	
	public MenuCategoryData getMenuCategoryData_app(int categoryId){
		MenuCategoryData menuCategoryData;
		menuCategoryData = DatabaseManager.getInstance(context).getMenuCategoryDBHandler().getMenuCategory(categoryId);
		return menuCategoryData;
	}
	
	/**
	 * Passes a null categoryName and includeInactive false. getMenuCategoryList4Setup below
	 * differs only by passing true, so setup screens also see inactive categories.
	 */
	public ArrayList<MenuCategoryData> getMenuCategoryList_app(String searchText, boolean isAscSorting, int menuCategoryGroupId){
		  return getMenuCategoryList_app(searchText, null,  isAscSorting, menuCategoryGroupId, false);
	}
	
	public ArrayList<MenuCategoryData> getMenuCategoryList4Setup(String searchText, boolean isAscSorting, int menuCategoryGroupId){
		  return getMenuCategoryList_app(searchText, null,  isAscSorting, menuCategoryGroupId, true);
	}
	
	public ArrayList<MenuCategoryData> getMenuCategoryList_app(String searchText, String categoryName, boolean isAscSorting, int menuCategoryGroupId, boolean includeInactive){
		ArrayList<MenuCategoryData> menuCategoryList;
		AppStateData appCache = RestoAppCache.getAppState(context);
		// The fifth handler argument is false here. getCategoriesWithoutGroup passes true together
		// with group id 0, which is the combination this class uses to fetch categories that have
		// no group.
		menuCategoryList = DatabaseManager.getInstance(context).getMenuCategoryDBHandler().getMenuCategoryList(appCache.getSelectedRestoId(), searchText, categoryName, isAscSorting, false, menuCategoryGroupId, includeInactive);
		return menuCategoryList;
	}
	
	public ArrayList<MenuCategoryData> getCategoriesWithoutGroup(String searchText, boolean isAscSorting, boolean includeInactive){
		ArrayList<MenuCategoryData> list;
		AppStateData appCache = RestoAppCache.getAppState(context);
		list = DatabaseManager.getInstance(context).getMenuCategoryDBHandler().getMenuCategoryList(appCache.getSelectedRestoId(), searchText, null, isAscSorting, true, 0, includeInactive);
		return list;
	}
	
	public ArrayList<MenuCategoryData> getMenuCategoryList4PrintSequence(String searchText){
		ArrayList<MenuCategoryData> menuCategoryList;
		menuCategoryList = DatabaseManager.getInstance(context).getMenuCategoryDBHandler().getMenuCategoryList4PrintSequence(searchText);
		return menuCategoryList;
	}

	public int[] getMaxSequences(String searchText){
		return DatabaseManager.getInstance(context).getMenuCategoryDBHandler().getMaxSequences(searchText);
	}
	
	
	/**
	 * The database row is updated first. The loader caches are then cleared for the URL built from
	 * the base URL and the category id, so the next load fetches the new image. Any exception from
	 * the eviction is ignored, which leaves the database update in place.
	 */
	public void updateImageFileName(int categoryId, String imageFileName){
		DatabaseManager.getInstance(context).getMenuCategoryDBHandler().updateMenuCategoryImageFileName(categoryId, imageFileName);
		MiscService miscService = new MiscService(context);
		String baseUrl = miscService.getBaseUrl();
		String imageUrl = baseUrl+"FileRendererServlet?objectType=MCT&objectId="+categoryId;
		try {
			ImageLoader imageLoader = ImageLoader.getInstance();	 
			MemoryCacheUtils.removeFromCache(imageUrl, imageLoader.getMemoryCache());
			DiskCacheUtils.removeFromCache(imageUrl, imageLoader.getDiskCache());
		} catch (Exception e) {
		}
		
		
	}
	
	public long getLastModifiedTime(int categoryId){
		long lastModifiedTime = DatabaseManager.getInstance(context).getMenuCategoryDBHandler().getLastModifiedTime(categoryId);
		return lastModifiedTime;
	}
	
	public void updateCategoryGroupId(int categoryId, int categoryGroupId){
		DatabaseManager.getInstance(context).getMenuCategoryDBHandler().updateCategoryGroupId(categoryId, categoryGroupId);
	}
	
	
	/**
	 * Sequence numbers are global, not per group. With -111 the caller's list is taken as the
	 * complete ordering and numbered 1..n.
	 */
	public void resetSequences4Categories(int menuCategoryGroupId, ArrayList<MenuCategoryData> menuCategoryList, String searchText){
		MenuCategoryDBHandler db = DatabaseManager.getInstance(context).getMenuCategoryDBHandler();

		//reset the menu category sequence based on its position (sequence)
		int seq = 0;
		if(menuCategoryGroupId == -111 ){
			for(MenuCategoryData data :menuCategoryList){
				int categoryId = data.getCategoryId();
				db.updateSequence(data.getCategoryId(), ++seq);	
			}
		}else{
			
			// For any other group id, every group from LocalCategoryGroupService is walked in the
			// order returned, followed by a synthetic "Other" group with id 0 added last for
			// categories that have no group. The counter keeps running across groups.
			ArrayList<CategoryGroupData>  allGroupList = new LocalCategoryGroupService(context).getCatGroupList(searchText, true);
			CategoryGroupData others = new CategoryGroupData();
			others.setGroupName("Other");
			others.setSelected(false);
			others.setCategoryGroupId(0);

			allGroupList.add(others);
			for (CategoryGroupData data : allGroupList) {
				ArrayList<MenuCategoryData> list;
				// The group being edited uses the caller's list in its new order. The other groups
				// are reloaded from the database, and id 0 loads the ungrouped categories.
				// Example: group A holds 2 categories and edited group B holds 3, so A gets 1 and
				// 2, B gets 3 to 5, and ungrouped categories continue from 6.
				if(menuCategoryGroupId != data.getCategoryGroupId()){
					if(data.getCategoryGroupId() > 0){
						list = new LocalMenuCategoryService(context).getMenuCategoryList4Setup(searchText, false, data.getCategoryGroupId());
					}else{
						list = new LocalMenuCategoryService(context).getCategoriesWithoutGroup(searchText, false, true);
					}
				}else{
					list = menuCategoryList;
				}
				
				if(list == null) continue;
				
				for(MenuCategoryData mcd :list){
					++seq ;
					db.updateSequence(mcd.getCategoryId(), seq);	
				}
			}
		}
		
		// The sync flag and the change time are set only after every row has been renumbered.
		db.markSequenceSyncFlagON();
		DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuCategory");
	}
	
	
	/**
	 * Print sequences are numbered 1..n in the order of menuCategoryList. The print sync flag and
	 * the category change time are set afterwards.
	 */
	public void resetPrintSequences4Categories(ArrayList<MenuCategoryData> menuCategoryList, String searchText){
		MenuCategoryDBHandler db = DatabaseManager.getInstance(context).getMenuCategoryDBHandler();
		int seq = 0;
		for(MenuCategoryData data :menuCategoryList){
			int categoryId = data.getCategoryId();
			db.updatePrintSequence(data.getCategoryId(), ++seq);	
		}
		db.markPrintSequenceSyncFlagON();
		DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuCategory");
	}
	
}
