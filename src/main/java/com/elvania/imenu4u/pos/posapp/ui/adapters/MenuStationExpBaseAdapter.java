/*
 * Builds an expandable list of menu categories and their items, where each row carries one
 * checkbox per station to show and change which stations are allocated. The constructor
 * precomputes, for every category, the stations that all its items share, using the
 * menu-to-stations map read from LocalMenuStationService. Group and child rows encode the station
 * id and row positions in each checkbox tag. The two click listeners decode these tags, update the
 * in-memory station sets, write the change through the service, and then call onMenuStationUpdated
 * on MenuStationAllocFragment. menuItemList is keyed by category id, matching how getChild looks
 * up items.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuStationService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.MenuCategoryData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemData;
import com.elvania.imenu4u.pos.commonapp.vo.StationData;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.MenuStationAllocFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MenuStationExpBaseAdapter extends BaseExpandableListAdapter {
	Context                              context = null;
	HashMap<Integer, ArrayList<MenuItemData>> menuItemList;
	ArrayList<MenuCategoryData> categoryList;
	StringBuilder                        builder;
	LayoutInflater                       inflater;
	boolean                              isTabLandscapeMode = false;
	ArrayList<StationData> listStations;
	MenuStationAllocFragment stationAllocFragment;

	public MenuStationExpBaseAdapter(MenuStationAllocFragment allocFragment, HashMap<Integer, ArrayList<MenuItemData>> menuItemList, ArrayList<MenuCategoryData> categoryList,
									 ArrayList<StationData> listStations) {
		this.menuItemList = menuItemList;
		this.categoryList = categoryList;
		this.context = allocFragment.getActivity();
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		isTabLandscapeMode = AndroidAppUtil.isTabletWithLandscapeMode(this.context);
		this.listStations = listStations;
		// initMenuStationsMap reads context, listStations, menuItemList and categoryList, so it
		// runs only after they are assigned; stationAllocFragment is first used by the click
		// listeners and can be set afterwards.
		initMenuStationsMap();
		this.stationAllocFragment = allocFragment;
	}

	/**
	 * Derives each category's station set from item allocations: each item's stations are copied
	 * from the service map, then per category a counter for every station in listStations counts
	 * how many of its items are allocated there.
	 */
	private void initMenuStationsMap() {
		Date startTime = new Date();
		LocalMenuStationService menuStationService = new LocalMenuStationService(context);
		Map<Integer, Set<Integer>> menuStationMap = menuStationService.getMenuIdStationsMap();
		HashMap<Integer, Set<Integer>> catIdStationIdsMap = new HashMap<>();
		HashMap<Integer, Integer> cntAddedMap = new HashMap<>();
		Integer menuId, stationId;
		for (StationData stationData : listStations) {
			stationId = stationData.getStationId();
			// cntAddedMap holds one counter per station in listStations; its key set decides which
			// stations are counted and later selected.
			cntAddedMap.put(stationId, 0);
		}

		Set<Integer> keys = menuItemList.keySet();
		Iterator iterator = keys.iterator();
		while (iterator.hasNext()) {
			menuId = (Integer) iterator.next();
			ArrayList<MenuItemData> list = menuItemList.get(menuId);
			Set<Integer> setStationIds = new HashSet<>();

			Set<Integer> temp = cntAddedMap.keySet();
			Iterator iterator1 = temp.iterator();
			// Counters restart at zero for each category so counts from the previous category do
			// not carry over.
			while (iterator1.hasNext()) {
				stationId = (Integer) iterator1.next();
				cntAddedMap.put(stationId, 0);
			}//End of inner while

			for (MenuItemData item : list) {
				// The item's set is replaced by the service map's set for its menu id, and the
				// click handlers later mutate this same set directly.
				item.setSetStationIds(menuStationMap.get(item.getMenuId()));
				temp = cntAddedMap.keySet();
				iterator1 = temp.iterator();
				while (iterator1.hasNext()) {
					stationId = (Integer) iterator1.next();
					if (item.getSetStationIds().contains(stationId)) {
						cntAddedMap.put(stationId, cntAddedMap.get(stationId) + 1);
					}
				}//End of inner while
			}//End of for

			// A station is selected for the category only if every item in it is allocated there
			temp = cntAddedMap.keySet();
			iterator1 = temp.iterator();
			while (iterator1.hasNext()) {
				stationId = (Integer) iterator1.next();
				// Example: with three items, a station counted 3 is added and one counted 2 is
				// not; an empty item list has size 0, which equals the zero counters, so every
				// station is added.
				if (cntAddedMap.get(stationId) == list.size())
					setStationIds.add(stationId);
			}
			// menuId here holds a menuItemList key, which getChild and getChildrenCount treat as a
			// category id, so the category loop below finds the set under getCategoryId.
			catIdStationIdsMap.put(menuId, setStationIds);
		}//End of outer while
		for (MenuCategoryData cat : categoryList) {
			// A category with no entry in menuItemList receives null, which getGroupView treats as
			// no stations checked.
			cat.setSetStationIds(catIdStationIdsMap.get(cat.getCategoryId()));
		}
		Date endTime = new Date();
		// Logs the elapsed milliseconds of the whole computation under the tag "diff".
		Log.e("diff", (endTime.getTime() - startTime.getTime()) + "");
	}

	@Override
	public Object getChild(int categoryPosition, int dishPosition) {
		MenuCategoryData catData = categoryList.get(categoryPosition);
		ArrayList<MenuItemData> dishes = menuItemList.get(catData.getCategoryId());
		// Items are found through the category's id, not its position, so categoryList order and
		// menuItemList keys are independent.
		return dishes.get(dishPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child and group ids are plain positions, consistent with hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(final int catPosition, final int dishPosition, boolean isLastChild, View convertView, ViewGroup viewParent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_child_menustation_alloc, viewParent, false);
			holder = new ViewHolder();
			holder.txtShortDesc = convertView.findViewById(R.id.txtViewShortDesc);
			holder.layoutStations = convertView.findViewById(R.id.layoutStations);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MenuItemData item = (MenuItemData)getChild(catPosition, dishPosition);
		holder.txtShortDesc.setText(item.getShortDesc());
		CheckBox checkbox;
		boolean isChecked=false;


		// Recycled rows still hold the previous row's checkboxes, so they are removed before one
		// checkbox per station is added again.
		holder.layoutStations.removeAllViews();
		holder.layoutStations.setWeightSum(1.0f);
		// Each station gets an equal share of the row width: with four stations each checkbox has
		// weight 0.25 against the weight sum of 1.
		float weight = (1.0f / listStations.size());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight);
		for (StationData stationData : listStations) {
			// A null station set means the item has no allocations, so every box starts unchecked.
			if(item.getSetStationIds()!=null) {
				isChecked = item.getSetStationIds().contains(stationData.getStationId());
			}else{
				isChecked=false;
			}

			checkbox = new CheckBox(context);
			checkbox.setButtonDrawable(R.drawable.selector_check_box);
			CompoundButtonCompat.setButtonTintList(checkbox, ContextCompat.getColorStateList(context, R.color.gray));
			// The tag "stationId~catPosition~dishPosition", for example "12~3~0", is what
			// onChildItemClickListener splits to find the station and the item.
			checkbox.setTag(stationData.getStationId() + "~" + catPosition + "~" + dishPosition);
			checkbox.setChecked(isChecked);
			holder.layoutStations.addView(checkbox, layoutParams);
			checkbox.setOnClickListener(onChildItemClickListener);
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		MenuCategoryData catData = categoryList.get(groupPosition);

		// Categories without an entry in menuItemList show no children.
		if(menuItemList.get(catData.getCategoryId())== null){
			return 0;
		}else {
			return menuItemList.get(catData.getCategoryId()).size();
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return categoryList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return categoryList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int categoryPosition, boolean isExpanded, View convertView, ViewGroup viewParent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_group_menustation_alloc, viewParent, false);
			holder = new ViewHolder();
			holder.txtShortDesc = convertView.findViewById(R.id.txtViewShortDesc);
			holder.layoutStations = convertView.findViewById(R.id.layoutStations);
			// Only group rows fill ivGroupIndicator; child rows leave it unset in their holder.
			holder.ivGroupIndicator = convertView.findViewById(R.id.ivGroupIndicator);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MenuCategoryData category = categoryList.get(categoryPosition);
		holder.txtShortDesc.setText(category.getShortDesc());
		CheckBox checkbox;
		boolean isChecked;
		holder.layoutStations.removeAllViews();
		holder.layoutStations.setWeightSum(1.0f);
		float weight = (1.0f / listStations.size());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight);
		for (StationData stationData : listStations) {
			if(category.getSetStationIds()!=null) {
				isChecked = category.getSetStationIds().contains(stationData.getStationId());
			}else{
				isChecked=false;
			}
			checkbox = new CheckBox(context);
			checkbox.setButtonDrawable(R.drawable.selector_check_box);
			// Group tags carry only two fields, "stationId~categoryPosition", which
			// onGroupItemClickListener splits.
			checkbox.setTag(stationData.getStationId() + "~" + categoryPosition);
			CompoundButtonCompat.setButtonTintList(checkbox, ContextCompat.getColorStateList(context, R.color.gray));
			checkbox.setChecked(isChecked);
			holder.layoutStations.addView(checkbox, layoutParams);
			checkbox.setOnClickListener(onGroupItemClickListener);
		}

		// The arrow points up while the group is expanded and down while it is collapsed.
		if (isExpanded) {
			holder.ivGroupIndicator.setImageResource(R.drawable.ic_keyboard_arrow_up_theme);
		} else {
			holder.ivGroupIndicator.setImageResource(R.drawable.ic_keyboard_arrow_down_theme);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	/**
	 * Checking or unchecking a station on a category applies it to every item of that category,
	 * writing each item's allocation through the service one by one.
	 */
	OnClickListener onGroupItemClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			String[] arrSplit = view.getTag().toString().split("~");
			int stationId = AppUtil.getIntValAtIndex(arrSplit,0);
			int catPosition = AppUtil.getIntValAtIndex(arrSplit,1);
			ArrayList<MenuItemData> listItem;
			MenuCategoryData category = categoryList.get(catPosition);
			LocalMenuStationService menuStationService = new LocalMenuStationService(context);
			// The click listener runs after the checkbox has toggled, so isChecked is the new
			// state.
			boolean isChecked = ((CheckBox)view).isChecked();
			if(isChecked){
				category.getSetStationIds().add(stationId);
				listItem = menuItemList.get(category.getCategoryId());
				// With no item list the handler returns before refreshing or notifying the
				// fragment, so only the category's own set has changed.
				if(listItem==null){
					return;
				}
				for(MenuItemData item : listItem){
					item.getSetStationIds().add(stationId);
					menuStationService.addMenuStationAlloc(stationId, item.getMenuId());
				}
			}else{
				categoryList.get(catPosition).getSetStationIds().remove(stationId);
				listItem = menuItemList.get(category.getCategoryId());
				if(listItem==null){
					return;
				}
				for(MenuItemData item : listItem){
					item.getSetStationIds().remove(stationId);
					menuStationService.removeMenuStationAlloc(stationId, item.getMenuId());
				}
			}
			// Redraws the list so the child rows show the new per-item state of the whole
			// category.
			MenuStationExpBaseAdapter.this.notifyDataSetChanged();
			//Update the UI for New Allocation status
			stationAllocFragment.onMenuStationUpdated();

		}
	};

	/**
	 * Changes one item's allocation for one station and writes it through the service.
	 */
	OnClickListener onChildItemClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			//Get station id, category position and menu item position
			String[] arrSplit = view.getTag().toString().split("~");
			int stationId = AppUtil.getIntValAtIndex(arrSplit,0);
			int catPosition = AppUtil.getIntValAtIndex(arrSplit,1);
			int dishPosition = AppUtil.getIntValAtIndex(arrSplit,2);

			//Get selected item
			MenuItemData selectedItem = (MenuItemData)getChild(catPosition, dishPosition);
			boolean isChecked = ((CheckBox)view).isChecked();

			//Check whether is checked or unchecked
			if(isChecked){
				selectedItem.getSetStationIds().add(stationId);
				LocalMenuStationService menuStationService = new LocalMenuStationService(context);
				menuStationService.addMenuStationAlloc(stationId, selectedItem.getMenuId());
			}else{
				selectedItem.getSetStationIds().remove(stationId);
				LocalMenuStationService menuStationService = new LocalMenuStationService(context);
				menuStationService.removeMenuStationAlloc(stationId, selectedItem.getMenuId());
				// Unchecking one item means not every item in the category is allocated there, so
				// the category loses the station too; only this branch changes the category's set
				// and so only it refreshes the list.
				MenuCategoryData category = (MenuCategoryData) getGroup(catPosition);
				category.getSetStationIds().remove(stationId);
				MenuStationExpBaseAdapter.this.notifyDataSetChanged();
			}
			//Update the UI for New Allocation status
			stationAllocFragment.onMenuStationUpdated();

		}
	};




	/**
	 * One holder type serves both row kinds; child rows use only txtShortDesc and layoutStations.
	 */
	static class ViewHolder {
		ImageView ivGroupIndicator;
		TextView txtShortDesc;
		LinearLayout layoutStations;
	}

	
}
