/*
 * Shows the menu items of one category type ("N" or "C") in a grid RecyclerView and narrows them
 * by selected category or by a typed search. listAllMenus is loaded from LocalMenuItemService, and
 * the adapter's Filter builds the visible list from it. A category selection is sent to the filter
 * as "<id>~#~", so the filter can tell it apart from search text. In the new menu screen flow,
 * rows can be dragged to reorder them or to move them between categories, and the result is saved
 * through MenuItemMediator. While the fragment is resumed, a "menuUpdates" local broadcast reloads
 * the data and reapplies the last category or search.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.RestoProgressBar;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCategoryGroupService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuItemService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemData;
import com.elvania.imenu4u.pos.posapp.mediators.MenuItemMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.recyclerviewhelper.ItemTouchHelperAdapter;
import com.elvania.imenu4u.pos.posapp.ui.recyclerviewhelper.ItemTouchHelperViewHolder;
import com.elvania.imenu4u.pos.posapp.ui.recyclerviewhelper.SimpleItemTouchHelperCallback;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MenuSetupMenuListFragment extends Fragment{
	private static final String CLASS_ID = "MenuSetupMenuListFragment:";
	/**
	 * Selected category id as a string, read with AppUtil.parseInt; "-1" is the show-all selection
	 * sent by the show-all button.
	 */
	String categoryIds;
	/**
	 * Selects which menu permission applies in onActivityCreated and which items the local service
	 * loads; defaults to "N" here and when the argument is missing.
	 */
	String categoryType = "N";
	View rootView;
	/**
	 * Unfiltered items for categoryType that every filter pass reads from; it is replaced as a
	 * whole after broadcasts and after each drag ends.
	 */
	private ArrayList<MenuItemData> listAllMenus;
	/**
	 * Category id to an item carrying that category's header text; header rows are clones of these
	 * entries.
	 */
	HashMap<Integer, MenuItemData> mapCategoryHeaders;
	String currency;
	boolean allowedToChangeMenu;
	boolean isQuickMenuAddFeatureEnabled=false;
	boolean isNewMenuCheckoutFlow=false;
	RestoProgressBar progressDialog;
	/**
	 * Setting one of these clears the other, so that a reload reapplies either the last category
	 * selection or the last search, never both.
	 */
	String lastSelectedCatIds, searchQuery;
	MenuListAdapter adapter;
	RecyclerView rvMenuList;


	/**
	 * Only categoryType is read back from the arguments, in onCreate.
	 */
	public static MenuSetupMenuListFragment getInstance(String categoryType, int categoryId) {
		MenuSetupMenuListFragment fragment = new MenuSetupMenuListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("categoryType", categoryType);
		bundle.putInt("categoryId", categoryId);
		fragment.setArguments(bundle);
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must not be null here, so instances are expected to come from
		// getInstance.
		categoryType = getArguments().getString("categoryType", "N");
		currency = RestoAppCache.getAppConfig(getActivity()).getCurrencyType();
		isQuickMenuAddFeatureEnabled = POSAppConfigsUtil.isShowQuickAddMenuButton(getActivity());
		isNewMenuCheckoutFlow = POSAppConfigsUtil.isShowNewMenuScreenUI(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_menusetup_menulist, container, false);
		rvMenuList = rootView.findViewById(R.id.rvMenuList);
		return rootView;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// "N" needs the normal-menu right and "C" needs the catering-menu right; any other type is
		// never allowed to change menus.
		allowedToChangeMenu = ("N".equalsIgnoreCase(categoryType)
				&& UserAuthorizationUtil.hasAccess(getActivity(), "MNU_CHANGE_NORMAL_MENU"))
				|| ("C".equalsIgnoreCase(categoryType)
				&& UserAuthorizationUtil.hasAccess(getActivity(), "MNU_CHANGE_CATERING_MENU"));
		((MenuSetupFragment)getParentFragment()).refreshMenuListFragmentInstance(this);

		// Columns per row: 18-inch tablets get 4 when the quick-add button takes room and 5
		// otherwise, landscape tablets get 3, and every other device keeps 2.
		int finalSpanCount = 2;
		if (AndroidAppUtil.is18InchTablet(getActivity())) {
			finalSpanCount = isQuickMenuAddFeatureEnabled ? 4 : 5;
		} else if (AndroidAppUtil.isTabletWithLandscapeMode(getActivity())) {
			finalSpanCount = 3;
		} else if (AndroidAppUtil.isTablet(getActivity())) {
			// span count stays at the default of 2
		}

		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), finalSpanCount);
		rvMenuList.setLayoutManager(gridLayoutManager);

		// Loads all items with no category restriction; this must run before initCatHeaderNames
		// and setAdapter, which both read listAllMenus.
		listAllMenus = new LocalMenuItemService(getActivity()).getMenuItemList4MenuSetup(0, categoryType, null, null);
		initCatHeaderNames();
		setAdapter();

		// Effectively final copy, so the anonymous span lookup can capture it.
		int finalSpanCount1 = finalSpanCount;
		// Menu rows (type 1) take one cell and header rows (type 2) take the full width; for
		// example, with 3 spans a header fills its own row and its items follow three per row.
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				int viewType = adapter.getItemViewType(position);
				int spanCount = 0;
				switch (viewType) {
					case 1:
						spanCount = 1;
						break;
					case 2:
						spanCount = finalSpanCount1;
						break;
				}
				return spanCount;
			}
		});

		// The button container is optional in the layout, so the show-all setup runs only when it
		// is present.
		if (rootView.findViewById(R.id.layoutMenuListBtns) != null) {
			if (POSAppConfigsUtil.isShowNewMenuScreenUI(getActivity())) {
				rootView.findViewById(R.id.btnShowAllMenu).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// progressDialog is created further down during setup, so it already
						// exists by the time a click can reach this line.
						progressDialog.start("Please wait.....");
						// One-shot listener: after the RecyclerView lays out the full list, it
						// stops the progress bar, scrolls the parent and then removes itself so
						// later layouts don't scroll again; the SDK check picks the matching
						// removal method name.
						rvMenuList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								progressDialog.stop();
								((MenuSetupFragment) getParentFragment()).scrollToMenuList();
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
									rvMenuList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
								} else {
									rvMenuList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								}
							}
						});
						// With "-1" the filter returns all of listAllMenus, and onCategorySelected
						// skips the slide animation for this id.
						onCategorySelected("-1");
					}
				});
				progressDialog = new RestoProgressBar(getActivity());
				progressDialog.stop();
			} else {
				rootView.findViewById(R.id.btnShowAllMenu).setVisibility(View.GONE);
			}
		}


		// The add button belongs to the parent's view, so the parent must already have its view
		// when this runs.
		if(allowedToChangeMenu) {
			getParentFragment().getView().findViewById(R.id.btnAddNewMenu).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Adding requires a real category: the show-all id "-1" and any value that
					// parses to 0 or less both get the prompt instead.
					if (AppUtil.parseInt(categoryIds) <= 0) {
						POSAlertDialog alertDialog = new POSAlertDialog();
						alertDialog.showOkDialog(getActivity(), "Please select the category"
								, getString(R.string.lblAddNewMenu));
					} else {
						Fragment fragment = MenuSetupEditMenuFragment.getInstance(0, AppUtil.parseInt(categoryIds), categoryType);
						MenuAndCalendarActivity menuActivity = (MenuAndCalendarActivity) getActivity();
						menuActivity.openRightDrawerWithFragment(fragment);
					}
				}
			});
		}else {
			getParentFragment().getView().findViewById(R.id.btnAddNewMenu).setVisibility(View.GONE);
		}
	}



	/**
	 * Header text is the group name from catMap (or "" when the category has none) followed by the
	 * category short description; put overwrites, so the last item of each category is the one
	 * kept.
	 */
	private void initCatHeaderNames() {
		mapCategoryHeaders = new HashMap<>();
		SparseArray<String> catMap = new LocalCategoryGroupService(getActivity()).getCatGroupNameMap(true, 0);
		for (MenuItemData menuItemData: listAllMenus) {
			menuItemData.setCatHederName(catMap.get(menuItemData.getCategoryId(), "") + menuItemData.getCategoryShortDesc());
			mapCategoryHeaders.put(menuItemData.getCategoryId(), menuItemData);
		}
	}



	/**
	 * In the new flow the grid starts empty and gains drag support, and any category or search
	 * stored before the view existed is replayed here. The legacy flow loads just the items of
	 * categoryIds and has no drag.
	 */
	private void setAdapter() {
		if(isNewMenuCheckoutFlow) {
			ArrayList<MenuItemData> menuList = new ArrayList<>();
			adapter = new MenuListAdapter(menuList);
			adapter.setHasStableIds(false);

			ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
			ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
			touchHelper.attachToRecyclerView(rvMenuList);
			rvMenuList.setAdapter(adapter);
			if (AppUtil.isNotBlank(lastSelectedCatIds)) {
				// categoryIds and lastSelectedCatIds are always assigned together, so this replays
				// the stored selection.
				onCategorySelected(categoryIds);
			}else if(AppUtil.isNotBlank(searchQuery)) {
				filterMenus(searchQuery);
			}
		}else {
			ArrayList<MenuItemData> menuList = new LocalMenuItemService(getActivity()).getMenuItemList4MenuSetup(0, categoryType, null, categoryIds);
			adapter = new MenuListAdapter(menuList);
			adapter.setHasStableIds(false);
			rvMenuList.setAdapter(adapter);
		}
	}


	public class MenuListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, ItemTouchHelperAdapter {

		/**
		 * Backing list of the grid, including cloned header rows. The filter and drag moves change
		 * this same instance in place.
		 */
		private ArrayList<MenuItemData> listMenuFiltered;
		/**
		 * Both values are read once when the adapter is created, so the out-of-stock test compares
		 * against that moment until a new adapter is made.
		 */
		long todayStartTime, currentTime;

		public MenuListAdapter(ArrayList<MenuItemData> menuList) {
			this.listMenuFiltered = menuList;
			todayStartTime = DateUtil.getTodaysStartTime(getActivity());
			currentTime = DateUtil.getCurrentTime(getActivity());
		}

		/**
		 * Reloads the data, rebuilds header names only when category groups changed, and reapplies
		 * the last mode without animation; if neither a category nor a search is active, the
		 * visible list is left as it was.
		 */
		public void onMenuListUpdated(boolean categoryGroupChanged) {
			listAllMenus = new LocalMenuItemService(getActivity()).getMenuItemList4MenuSetup(0, categoryType, null, null);
			if (categoryGroupChanged) {
				initCatHeaderNames();
			}
			if (AppUtil.isNotBlank(lastSelectedCatIds)) {
				onCategorySelected(categoryIds, false);
			}else if(AppUtil.isNotBlank(searchQuery)) {
				filterMenus(searchQuery);
			}
		}

		public class MenuViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

			TextView txtViewMenuName;
			TextView txtViewMenuPrice;
			View dividerVegNVeg;
			View row;
			TextView tvMQty;
			View viewQuickAddMenu;
			public MenuViewHolder(View row) {
				super(row);
				this.txtViewMenuName = (TextView) row.findViewById(R.id.txtViewMenuName);
				this.dividerVegNVeg = row.findViewById(R.id.dividerVegNVeg);
				this.row = row;

				txtViewMenuName.setLines(3);

				if(allowedToChangeMenu) {
						this.row.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The position can be NO_POSITION while the holder is being removed or
							// rebound, so the click is ignored then.
							if (getAdapterPosition() == RecyclerView.NO_POSITION) {
								return;
							}
							MenuItemData menu = listMenuFiltered.get(getAdapterPosition());
							((MenuSetupFragment) getParentFragment()).loadMenuSetupFragment(menu.getMenuId(), menu.getCategoryId());
						}
					});
				}
			}

			@Override
			public void onItemSelected() {
				// Called by the drag helper when a drag starts, to highlight the row being moved.
				row.setBackgroundColor(Color.GRAY);
			}

			@Override
			public void onItemClear() {
				// Called when a drag ends: sequences are saved from the current visible order,
				// then listAllMenus is reloaded so later filters see the new order and categories.
				row.setBackgroundColor(Color.WHITE);
				MenuItemMediator menuItemMediator = new MenuItemMediator(getActivity());
				menuItemMediator.resetSequences4AllMenus(AppUtil.parseInt(categoryIds), listMenuFiltered, listAllMenus, categoryType);
				listAllMenus = new LocalMenuItemService(getActivity()).getMenuItemList4MenuSetup(0, categoryType, null, null);
			}
		}

		public class CatHeaderHolder extends RecyclerView.ViewHolder {
			TextView tvCatName;

			public CatHeaderHolder(View row) {
				super(row);
				tvCatName = row.findViewById(R.id.tvCatName);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View row;
			// View type 2 is a category header; anything else is inflated as a menu row.
			if (viewType == 2) {
				row = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.listview_menusetup_categoryheader_2, parent, false);
				CatHeaderHolder myViewHolder = new MenuSetupMenuListFragment.MenuListAdapter.CatHeaderHolder(row);
				return myViewHolder;
			} else {
				row = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.listview_menu, parent, false);
				MenuViewHolder myViewHolder = new MenuSetupMenuListFragment.MenuListAdapter.MenuViewHolder(row);
				return myViewHolder;
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder vHolder, int position) {
			// Reads by adapter position rather than the bind argument, so the item matches the
			// holder's current place.
			MenuItemData menu = listMenuFiltered.get(vHolder.getAdapterPosition());
			if (vHolder.getItemViewType() == 2) {
				((MenuSetupMenuListFragment.MenuListAdapter.CatHeaderHolder) vHolder).tvCatName.setText(menu.getCatHederName());
			} else {
				MenuSetupMenuListFragment.MenuListAdapter.MenuViewHolder holder = (MenuSetupMenuListFragment.MenuListAdapter.MenuViewHolder) vHolder;
				holder.txtViewMenuName.setText(menu.getShortDesc());

				// a menu is out of stock while its expiration-until date has not passed
				boolean isOutOfStock = false;
				// An expiration of 0 or less means no limit. For example, with expiration 1000 and
				// currentTime 900 the row is shaded; at currentTime 1001 it is not. A color of 0
				// clears the shading.
				if (menu.getExpirationUntilDate() > 0) {
					if (currentTime <= menu.getExpirationUntilDate()) {
						isOutOfStock = true;
					}
				}
				holder.txtViewMenuName.setBackgroundColor(isOutOfStock ? getResources().getColor(R.color.veryLightGray) : 0);
			}
		}

		@Override
		public int getItemCount() {
			return listMenuFiltered.size();
		}

		@Override
		public int getItemViewType(int position) {
			// Whether an entry is a header decides its view type, which the span lookup also uses.
			return listMenuFiltered.get(position).isShowAsCatHeader() ? 2 : 1;
		}

		@Override
		public Filter getFilter() {
			return new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// In the new flow, a blank search with a category selected becomes a category
					// filter, so clearing the search box shows the selected category again.
					String searchString = constraint.toString().trim();
					if (AppUtil.isBlank(searchString)) {
						if(isNewMenuCheckoutFlow && AppUtil.isNotBlank(categoryIds)) {
							searchString = categoryIds + "~#~";
						}
					}
					boolean isCategoryFilter = searchString.contains("~#~");
					String[] strArray = searchString.split("~#~");
					int categoryId = AppUtil.getIntValAtIndex(strArray, 0);

					ArrayList<MenuItemData> tempFilteredList;
					// -1 is the show-all id from the show-all button.
					if (categoryId == -1) {
						tempFilteredList = listAllMenus;
					} else if (searchString.isEmpty()) {
						// An empty constraint gives nothing in the new flow and every item in the
						// legacy flow.
						tempFilteredList = isNewMenuCheckoutFlow ? new ArrayList<>() : listAllMenus;
					} else {
						tempFilteredList = new ArrayList<>();
						if (isCategoryFilter) {
							for (int i = 0; i < listAllMenus.size(); i++) {
								MenuItemData menu = listAllMenus.get(i);
								if (menu.getCategoryId() == categoryId) {
									tempFilteredList.add(menu);
								}
							}
						} else if (searchString.length() > 1) {
							// initials matches come first, then plain substring matches
							Pattern pattern = Pattern.compile("\\b[a-zA-Z]");
							ArrayList<MenuItemData> startsMatchList = new ArrayList<>();
							ArrayList<MenuItemData> containMatchList = new ArrayList<>();
							for (int i = 0; i < listAllMenus.size(); i++) {
								MenuItemData menu = listAllMenus.get(i);

								StringBuilder sb = new StringBuilder();
								Matcher matcher = pattern.matcher(menu.getShortDesc());
								while (matcher.find()) {
									sb.append(matcher.group());
								}
								if (sb.toString().toLowerCase().startsWith(searchString.toLowerCase())) {
									startsMatchList.add(menu);
								} else if (menu.getShortDesc().toLowerCase().contains(searchString.toLowerCase())) {
									containMatchList.add(menu);
								}
							}
							tempFilteredList.addAll(startsMatchList);
							tempFilteredList.addAll(containMatchList);
						} else {
							// A single character matches as a plain substring only, with no
							// initials ranking.
							for (int i = 0; i < listAllMenus.size(); i++) {
								MenuItemData menu = listAllMenus.get(i);
								if (menu.getShortDesc().toLowerCase().contains(searchString.toLowerCase())) {
									tempFilteredList.add(menu);
								}
							}
						}
					}

					FilterResults filterResults = new FilterResults();
					filterResults.values = tempFilteredList;
					return filterResults;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					ArrayList<MenuItemData> tempList = (ArrayList<MenuItemData>) results.values;
					listMenuFiltered.clear();

					// Category and blank filters give a flat list in the legacy flow; the new flow
					// always groups items under headers.
					boolean isShowFlatList = constraint.toString().contains("~#~") || AppUtil.isBlank(constraint.toString());
					if(isNewMenuCheckoutFlow) {
						isShowFlatList = false;
					}
					if (isShowFlatList) {
						listMenuFiltered.addAll(tempList);
					} else {
						// A header is inserted whenever the category id differs from the previous
						// item's, so the input is expected to be grouped by category. For example,
						// categories 5,5,7 give H5, a, b, H7, c, and a category that appears again
						// after another one gets a second header.
						int lastCategoryId = -1;
						for (int i=0; i < tempList.size(); i++) {
							MenuItemData menuItemData = tempList.get(i);
							if (menuItemData.getCategoryId() != lastCategoryId) {
								MenuItemData header;
								if(mapCategoryHeaders.containsKey(menuItemData.getCategoryId())) {
									// Cloning lets the header get menu id 0 and the header flag
									// without changing the cached or listed item. A category
									// missing from the map gets its header text built here and is
									// cached for later passes.
									header = mapCategoryHeaders.get(menuItemData.getCategoryId()).cloneObj(getActivity());
								}else {
									header = menuItemData.cloneObj(getActivity());
									SparseArray<String> catMap = new LocalCategoryGroupService(getActivity()).getCatGroupNameMap(true, menuItemData.getCategoryId());
									header.setCatHederName(catMap.get(menuItemData.getCategoryId(), "") + menuItemData.getCategoryShortDesc());
									mapCategoryHeaders.put(menuItemData.getCategoryId(), header);
								}
								header.setMenuId(0);
								header.setShowAsCatHeader(true);
								listMenuFiltered.add(header);
							}
							listMenuFiltered.add(menuItemData);
							lastCategoryId = menuItemData.getCategoryId();
						}
					}

					notifyDataSetChanged();

					// The not-found message appears only in the new flow when grouped results are
					// empty; every other result clears it.
					if(isNewMenuCheckoutFlow && tempList.size() ==0 && !isShowFlatList) {
						((MenuSetupFragment) getParentFragment()).setSearchResultNotFoundMsg("No Result Found");
					}else {
						((MenuSetupFragment) getParentFragment()).setSearchResultNotFoundMsg("");
					}
				}
			};
		}

		@Override
		public boolean onItemMove(int fromPosition, int toPosition) {
			// toMenu is read before the removal so the target keeps its pre-move index. Dropping
			// on another category's row, including its header clone, moves the item to that
			// category right away and records an audit entry; sequences are saved later in
			// onItemClear.
			MenuItemData toMenu = listMenuFiltered.get(toPosition);
			MenuItemData fromMenu = listMenuFiltered.remove(fromPosition);
			if (fromMenu.getCategoryId() != toMenu.getCategoryId()) {
				MenuItemMediator menuItemMediator = new MenuItemMediator(getActivity());
				menuItemMediator.updateCategoryId(fromMenu.getMenuId(), toMenu.getCategoryId());

				LocalDeviceAuditService service = new LocalDeviceAuditService(getActivity());
				service.createDeviceAuditEntry("Menu- " + fromMenu.getShortDesc() + " moved to " + toMenu.getCategoryShortDesc() + " category. Previous category- " + fromMenu.getCategoryShortDesc()
						, "M", "J");

				fromMenu.setCategoryId(toMenu.getCategoryId());
			}
			listMenuFiltered.add(toPosition, fromMenu);
			notifyItemMoved(fromPosition, toPosition);
			return true;
		}

		@Override
		public void onItemDismiss(int position) {
		}
	}



	/**
	 * Registered in onResume and unregistered in onPause, so it receives updates only while the
	 * fragment is resumed; the adapter already exists by then because onActivityCreated created
	 * it.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			adapter.onMenuListUpdated(intent.getBooleanExtra("categoryGroupChanged", false));
		}
	};


	@Override
	public void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("menuUpdates"));
	}

	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
		super.onPause();
	}


	public void onCategorySelected(String categoryIds) {
		onCategorySelected(categoryIds, true);
	}


	/**
	 * The selection is stored even before the view exists, so setAdapter can replay it later.
	 * Sliding is skipped for show-all ("-1") and for reloads that pass animate false.
	 */
	public void onCategorySelected(String categoryIds, boolean animate) {
		this.categoryIds = categoryIds;
		this.lastSelectedCatIds = this.categoryIds;
		this.searchQuery = null;

		if (rootView == null) {
			return;
		}
		adapter.getFilter().filter(AppUtil.isNotBlank(this.categoryIds) ? this.categoryIds + "~#~" : "");
		if (isNewMenuCheckoutFlow && AppUtil.parseInt(categoryIds) != -1 && animate) {
			Animation slide_down = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_fragment);
			rootView.startAnimation(slide_down);
		}
	}


	/**
	 * A blank query restores the category filter in the legacy flow. The new flow sends "", which
	 * the filter turns back into the selected category.
	 */
	public void filterMenus(String searchQuery) {
		this.searchQuery = searchQuery;
		this.lastSelectedCatIds = null;

		if (rootView == null) {
			return;
		}

		if (AppUtil.isBlank(searchQuery)) {
			adapter.getFilter().filter(!isNewMenuCheckoutFlow && AppUtil.isNotBlank(categoryIds) ? categoryIds + "~#~" : "");
		}else {
			adapter.getFilter().filter(searchQuery);
		}
	}

}
