package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;
import android.util.SparseArray;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.db.CategoryGroupDBHandler;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.CategoryGroupData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuCategoryData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class LocalCategoryGroupService extends CommonLocalService {

	public LocalCategoryGroupService(Context context) {
		super(context);
	}

	/**
	 * Group id by group name.
	 */
	public HashMap<String, Integer> getCatGroupMap() {
		return DatabaseManager.getInstance(context).getCategoryGroupDBHandler().getCatGroupMap();
	}

	/**
	 * Group name by category id (only categories that belong to a group); with addSpace each name
	 * ends in " - ". A catId above 0 gives that category only.
	 */
	@SuppressWarnings("unchecked")
	public SparseArray<String> getCatGroupNameMap(boolean addSpace, int catId) {
		return DatabaseManager.getInstance(context).getCategoryGroupDBHandler().getCatGroupNameMap(addSpace, catId);
	}

	/**
	 * Groups in sequence order. With showAllGroups every group is given; otherwise only the groups
	 * holding a category of the given type that is shown in the menu list.
	 */
	public ArrayList<CategoryGroupData> getCatGroupList(String categoryType, boolean showAllGroups) {
		ArrayList<CategoryGroupData> catGroupList = DatabaseManager.getInstance(context).getCategoryGroupDBHandler().getCatGroupList();
		if (showAllGroups) {
			return catGroupList;
		}
		ArrayList<MenuCategoryData> categoryList = DatabaseManager.getInstance(context).getMenuCategoryDBHandler()
				.getMenuCategoryList(RestoAppCache.getAppState(context).getSelectedRestoId(), categoryType, null, false, false, 0, true);
		Set<Integer> usedGroupIds = new HashSet<Integer>();
		if (categoryList != null) {
			for (MenuCategoryData categoryData : categoryList) {
				if ("Y".equalsIgnoreCase(categoryData.getShowInMenuList())) {
					usedGroupIds.add(categoryData.getCategoryGroupId());
				}
			}
		}
		Iterator<CategoryGroupData> iterator = catGroupList.iterator();
		while (iterator.hasNext()) {
			if (!usedGroupIds.contains(iterator.next().getCategoryGroupId())) {
				iterator.remove();
			}
		}
		return catGroupList;
	}

	/**
	 * Renumbers the groups 1..n in list order and flags the sequences for the next menu sync.
	 */
	public void resetSequences4CategoryGroups(ArrayList<CategoryGroupData> listToReset) {
		CategoryGroupDBHandler db = DatabaseManager.getInstance(context).getCategoryGroupDBHandler();
		int seq = 0;
		for (CategoryGroupData data : listToReset) {
			db.updateSequence(data.getCategoryGroupId(), ++seq);
		}
		db.markSequenceSyncFlagON();
		DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuCategory");
	}
}
