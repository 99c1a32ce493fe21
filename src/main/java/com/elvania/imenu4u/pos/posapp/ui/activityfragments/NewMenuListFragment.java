/*
 * Shows the restaurant menu as a grid of item cells and full-width category header rows, narrowed
 * by a category selection or a search text. onViewCreated loads every menu item once into
 * listAllMenus and builds a category-to-item map used to make header rows. onCategorySelected and
 * filterMenus turn the request into a constraint string for the adapter's Filter, which picks
 * items from listAllMenus on a worker thread and then rebuilds the adapter's list on the UI
 * thread. Two background tasks handle quick add: one loads per-item quantities for the in-progress
 * order, and the other adds one unit of an item and updates the shown count.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.RestoProgressBar;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCategoryGroupService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuItemService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.Add2OrderResponse;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.LocServiceCommonTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.AddSpecialMenuDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.menuscreen_2.MenuCheckoutActivity_2;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewMenuListFragment extends Fragment {
	private static final String CLASS_ID = "NewMenuListFragment:";
	View rootView;
	RecyclerView rvMenuList;
	MenuListAdapter adapter;
	String categoryIds;
	/**
	 * Defaults to "N" until onCreate reads the fragment arguments.
	 */
	String categoryType = "N";
	String currency;
	/**
	 * Instance-level, so the automatic phone-number dialog is shown at most once per fragment
	 * instance, even if its view is recreated.
	 */
	boolean showPhNoDialogAuto = true;
	private ArrayList<MenuItemData> listAllMenus;
	OnAdd2OrderListener callBack;
	/**
	 * Menu id to quantity already in the current order; stays null until GetMenuQtyCountMap4Order
	 * finishes or setMenuQty is called.
	 */
	HashMap<Integer, Float> mapMenuQty;
	boolean isQuickMenuAddFeatureEnabled = false;
	boolean isNewMenuCheckoutFlow = false;
	/**
	 * Category id to a menu item of that category, later cloned as a header row; put overwrites,
	 * so the last item loaded for each category is kept.
	 */
	HashMap<Integer, MenuItemData> mapCategoryHeaders;
	/**
	 * filterMenus and onCategorySelected each clear the other's value, so setAdapter can replay
	 * whichever request came last.
	 */
	String lastSelectedCatIds, searchQuery;
	RestoProgressBar progressDialog;
	
	/**
	 * Only categoryType is read back from these arguments, in onCreate.
	 */
	public static NewMenuListFragment getInstance(String categoryType, int position) {
		NewMenuListFragment fragment = new NewMenuListFragment();
		Bundle args = new Bundle();
		args.putString("categoryType", categoryType);
		args.putInt("categoryId", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Relies on the arguments set by getInstance; a missing categoryType falls back to "N".
		this.categoryType = getArguments().getString("categoryType", "N");
		this.currency = RestoAppCache.getAppConfig(getActivity()).getCurrencyType();
		isQuickMenuAddFeatureEnabled = POSAppConfigsUtil.isShowQuickAddMenuButton(getActivity());	
		isNewMenuCheckoutFlow = POSAppConfigsUtil.isShowNewMenuScreenUI(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		 rootView = inflater.inflate(R.layout.fragment_new_menulist, parent, false);
		 return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		rvMenuList = (RecyclerView) rootView.findViewById(R.id.rvMenuList);
		// An 18-inch tablet gets 4 columns with quick add on and 5 without, a landscape tablet
		// gets 3, and everything else gets 2.
		int cols = 2;
		if(AndroidAppUtil.is18InchTablet(getActivity())) {
			cols = ((isQuickMenuAddFeatureEnabled)) ? 4 : 5;
		}else if(AndroidAppUtil.isTabletWithLandscapeMode(getActivity())) {
			cols = 3;
		}else if(AndroidAppUtil.isTablet(getActivity())) {
			cols = 2;
		}else {
			cols = 2;
		}
		// Captured so the span lookup can stretch header rows across the whole row.
		final int finalSpanCount = cols;
		final GridLayoutManager manager = new GridLayoutManager(getActivity(), cols);
		rvMenuList.setLayoutManager(manager);

		// Loaded once per view creation; every later filter result is drawn from this list.
		listAllMenus = new LocalMenuItemService(getActivity()).getMenuItemList_app(0, categoryType, null, null);
		mapCategoryHeaders = new HashMap<>();
		SparseArray<String> catGroupNameMap = new LocalCategoryGroupService(getActivity()).getCatGroupNameMap(true, 0);
		for(MenuItemData menuItemData : listAllMenus) {
			// The group name is joined to the category description with no separator, so group
			// "Drinks" and description "Hot" give "DrinksHot"; a category with no group gets only
			// its description.
			menuItemData.setCatHederName(catGroupNameMap.get(menuItemData.getCategoryId(), "") + menuItemData.getCategoryShortDesc());
			mapCategoryHeaders.put(menuItemData.getCategoryId(), menuItemData);
		}
		// Must run before the span lookup is installed, because the lookup queries the adapter.
		setAdapter();
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// getItemViewType returns only 1 (a menu cell, one column) or 2 (a header, all
				// finalSpanCount columns).
				switch (adapter.getItemViewType(position)) {
					case 1 : return 1;
					case 2 : return finalSpanCount;
					default: return 0;
				}
			}
		});

		OrderData currentOrder = LocalCurrentOrderService.getCurrentOrder(getActivity());
		// The customer dialog opens only if the order has no phone number, the device is not an
		// 18-inch tablet, and phone entry was not skipped for the in-progress order.
		if(AppUtil.isBlankCheckNullStr(currentOrder.getPhoneNumber()) && !AndroidAppUtil.is18InchTablet(getActivity()) 
			&& !("Y".equalsIgnoreCase(new LocalAppService(getActivity()).getPhoneNumSkip(RestoAppCache.getAppState(getActivity()).getCurrentInprogressOdUID())))
			&& showPhNoDialogAuto){
			TakePhoneNoDialogFragment.showCustomerInfoDialog(getActivity(), false, currentOrder);
			showPhNoDialogAuto = false;
		}
		
		// Writes an audit entry for an empty menu screen, tagged with the current category ids and
		// type.
		if(listAllMenus == null || listAllMenus.size() <= 0){
			new LocalDeviceAuditService(getActivity()).createOrderLogs(currentOrder.getOrderId(), "MenuScreen Blank: No menu found   categoryId:" + categoryIds + ", CatType:" + categoryType, "J");
		}

		View btnShowAllMenu = rootView.findViewById(R.id.btnShowAllMenu);
		if(btnShowAllMenu != null) {
			// The progress bar is created right after the listener is attached, so it exists
			// before any click.
			if(POSAppConfigsUtil.isShowNewMenuScreenUI(getActivity())) {
				btnShowAllMenu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						progressDialog.start("Please wait.....");
						// One-shot listener: once the list has been laid out with all menus, it
						// hides the progress bar, asks the activity to scroll to the list, and
						// removes itself so later layouts do not scroll again.
						rvMenuList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								progressDialog.stop();
								((MenuCheckoutActivity_2) getActivity()).scrollToMenuList();
								// removeOnGlobalLayoutListener exists from Jelly Bean; older
								// devices use the deprecated name.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
									rvMenuList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
								} else {
									rvMenuList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								}
							}
						});
						// The filter reads -1 as "all menus", so this fills the list and triggers
						// the layout watched above.
						onCategorySelected("-1");
					}
				});
				progressDialog = new RestoProgressBar(getActivity());
				progressDialog.stop();
			} else {
				btnShowAllMenu.setVisibility(View.GONE);
			}
		}

		if(AndroidAppUtil.is18InchTablet(getActivity())) {
			Button btnCustomMenu = (Button) rootView.findViewById(R.id.btnCustomMenu);
			// Without OP_ADD_SPECIAL_MENU access the button is hidden, though its click listener
			// is still attached below.
			if(!UserAuthorizationUtil.hasAccess(getActivity(), "OP_ADD_SPECIAL_MENU")){
				btnCustomMenu.setVisibility(View.GONE);
			}
			if(btnCustomMenu != null) {
				btnCustomMenu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The host activity has to implement both RestoCustomListener and
						// OnAddSpecialMenuListener, or these casts throw.
						AddSpecialMenuDialog menuDialog = new AddSpecialMenuDialog(getActivity(), (RestoCustomListener)getActivity()
								, RestoAppCache.getAppState(getActivity()).getCurrentInprogressOdUID(), null,
								(AddSpecialMenuDialog.OnAddSpecialMenuListener)getActivity());
						menuDialog.showDialog();
					}
				});
			}
		}
	}

	/**
	 * The new checkout flow starts with an empty list and replays the last category selection or
	 * search, whichever was recorded. Otherwise the items for categoryIds are loaded directly from
	 * the service without the filter.
	 */
	private void setAdapter() {
		if(isNewMenuCheckoutFlow) {
			ArrayList<MenuItemData> listHeaderMenus = new ArrayList<>();
			adapter = new MenuListAdapter(listHeaderMenus);
			adapter.setHasStableIds(false);
			rvMenuList.setAdapter(adapter);
			if(AppUtil.isNotBlank(lastSelectedCatIds)) {
				// onCategorySelected stores the same value in both fields, so categoryIds equals
				// lastSelectedCatIds here.
				onCategorySelected(this.categoryIds);
			}else if(AppUtil.isNotBlank(searchQuery)) {
				filterMenus(searchQuery);
			}
		}else {
			ArrayList<MenuItemData> listHeaderMenus = new LocalMenuItemService(getActivity()).getMenuItemList_app(0, categoryType, null, this.categoryIds);
			adapter = new MenuListAdapter(listHeaderMenus);
			adapter.setHasStableIds(false);
			rvMenuList.setAdapter(adapter);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Quantities are reloaded on every resume so the badges match the order, except on 18-inch
		// tablets, which show no badges from here.
		if(isQuickMenuAddFeatureEnabled) {
			if(AndroidAppUtil.is18InchTablet(getActivity())) {
				return;
			}
			new GetMenuQtyCountMap4Order(getActivity()).executeParallelly();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Later calls check rootView for null to tell that the view is gone.
		rvMenuList = null;
		rootView = null;
		adapter = null;
		if(progressDialog != null){
			progressDialog.stop();
			progressDialog = null;
		}
		super.onDestroyView();
	}

	/**
	 * The ids are recorded before the view check, so a selection made while the view is missing
	 * can still be replayed by setAdapter.
	 */
	public void onCategorySelected(String categoryIds) {
		this.categoryIds = categoryIds;
		lastSelectedCatIds = categoryIds;
		searchQuery = null;
		if(rootView == null){
			rootView = getView();
			// If the fragment still has no usable view, the event is logged for diagnosis and
			// filtering is skipped.
			if(getView() == null || isDetached() || isRemoving() || isInLayout() || !isAdded()){
				new LocalDeviceAuditService(getActivity()).createOrderLogs(0, "MenuScreen Blank: onCategorySelected : View getting null. categoryId:" 
						+ categoryIds + ", AppOrderId:" + RestoAppCache.getAppState(getActivity()).getCurrentInprogressOdUID(), "J");
				return;
			}
		}
		if(adapter != null) {
			// Category ids are sent with a "~#~" suffix so the filter tells them from search text;
			// for example "3,7" becomes "3,7~#~".
			adapter.getFilter().filter((AppUtil.isNotBlank(this.categoryIds)) ? (this.categoryIds + "~#~") : "");
		}
		// The "-1" show-all request is not animated, because the layout listener is already
		// scrolling to the list.
		if(isNewMenuCheckoutFlow && AppUtil.parseInt(categoryIds) != -1) {
			Animation translation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_fragment);
			rootView.startAnimation(translation);
		}
	}

	/**
	 * The query is stored before the view check so setAdapter can replay it once a view exists.
	 */
	public void filterMenus(String query){
		this.searchQuery = query;
		lastSelectedCatIds = null;
		if(rootView == null){
			return;
		}
		if(AppUtil.isBlank(query)) {
			// A cleared search restores the category filter in the old flow. The new flow sends
			// "", which performFiltering turns back into the selected categories.
			adapter.getFilter().filter((!isNewMenuCheckoutFlow && AppUtil.isNotBlank(this.categoryIds)) ? (this.categoryIds + "~#~") : "");
		}else {
			adapter.getFilter().filter(query);
		}
	}

	/**
	 * Needs a live adapter, so it may only be called while the view exists.
	 */
	public void setMenuQty(HashMap<Integer, Float> mapMenuQty) {
		this.mapMenuQty = mapMenuQty;
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host that does not implement OnAdd2OrderListener leaves callBack null;
		// QuickAddMenuTask checks for that before using it.
		try {
			callBack = (OnAdd2OrderListener) context;
		} catch (Throwable e) {
		}
	}
	
	@Override
	public void onDestroy() {
		listAllMenus = null;
		mapMenuQty = null;
		mapCategoryHeaders = null;
		super.onDestroy();
	}
	
	public interface OnAdd2OrderListener {
		void onAddItem2Order(Add2OrderResponse add2OrderResponse);
		void onQuickMenuAdded();
	}
	
	/**
	 * Holds one mixed list of menu rows and header rows, told apart by isShowAsCatHeader.
	 */
	public class MenuListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
		private ArrayList<MenuItemData> listMenuFiltered;

		/**
		 * The given list is cleared and refilled in place by publishResults; it is never
		 * listAllMenus itself.
		 */
		public MenuListAdapter(ArrayList<MenuItemData> listMenuFiltered){
			this.listMenuFiltered = listMenuFiltered;
		}

		public class MenuViewHolder extends RecyclerView.ViewHolder {
			TextView txtViewMenuName;
			View row, dividerVegNVeg;
			TextView txtViewMenuPrice;
			TextView tvMQty;
			View viewQuickAddMenu;
			ViewStub viewStubQuickAddMenu;

			/**
			 * The quick-add views are looked up only with the feature on and OP_ORDER_CREATION
			 * access. Otherwise the price, quantity and button fields stay null, and
			 * onBindViewHolder checks the same condition before touching them.
			 */
			public MenuViewHolder(View row){
				super(row);
				txtViewMenuName = row.findViewById(R.id.txtViewMenuName);
				dividerVegNVeg = row.findViewById(R.id.dividerVegNVeg);
				viewStubQuickAddMenu = itemView.findViewById(R.id.viewStubQuickAddMenu);
				this.row = row;
				if (isQuickMenuAddFeatureEnabled && UserAuthorizationUtil.hasAccess(getActivity(), "OP_ORDER_CREATION")) {
					viewStubQuickAddMenu.setVisibility(View.VISIBLE);
					txtViewMenuPrice = row.findViewById(R.id.txtViewMenuPrice);
					tvMQty = row.findViewById(R.id.tvMQty);

					viewQuickAddMenu = row.findViewById(R.id.viewQuickAddMenu);
					viewQuickAddMenu.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View view) {
							// -1 is RecyclerView.NO_POSITION, returned when the holder is no
							// longer bound to an item.
							if(getAdapterPosition() == -1) {
								return;
							}
							AndroidAppUtil.hideKeyboard(getActivity());
							MenuItemData menuItemData = listMenuFiltered.get(getAdapterPosition());
							// Blocks repeat taps while the add runs; onBindViewHolder enables the
							// button again on the next rebind.
							view.setEnabled(false);
							// Items with a second or third price need a price choice, so they open
							// the full add-to-order screen; single-price items are added directly.
							if(menuItemData.getPrice2() > 0 || menuItemData.getPrice3() > 0) {
								if(AndroidAppUtil.is18InchTablet(getActivity())) {
									((CommonMenuCheckoutActivity) getActivity()).loadAdd2OrderFragment(listMenuFiltered.get(getAdapterPosition()).getMenuId(), "", null);
								}else {
									NavigationUtil.navigateToAdd2Order(getActivity(), menuItemData.getMenuId(), menuItemData.getCategoryId(), "N", "", false, null);
								}
							}else {
								new QuickAddMenuTask(getActivity(), listMenuFiltered.get(getAdapterPosition()), RestoAppCache.getAppState(getActivity()).getCurrentInprogressOdUID()).executeSerially(false);
							}
						}
					});
				} else {
					txtViewMenuName.setLines(3);
				}
				// Without order-creation access, rows get no click listener at all.
				if(UserAuthorizationUtil.hasAccess(getActivity(), "OP_ORDER_CREATION")){
					this.row.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							AndroidAppUtil.hideKeyboard(getActivity());
							if(getAdapterPosition() == -1){
								return;
							}
							// On an 18-inch tablet the add-to-order screen opens as a fragment
							// inside the host activity; elsewhere it is opened by navigation.
							if(AndroidAppUtil.is18InchTablet(getActivity())) {
								((CommonMenuCheckoutActivity) getActivity()).loadAdd2OrderFragment(listMenuFiltered.get(getAdapterPosition()).getMenuId(), "", null);
							}else {
								NavigationUtil.navigateToAdd2Order(getActivity(), listMenuFiltered.get(getAdapterPosition()).getMenuId(), listMenuFiltered.get(getAdapterPosition()).getCategoryId(), "N", "", false, null);
							}
						}
					});
				}
			}
		}
		
		public class CatHeaderHolder extends RecyclerView.ViewHolder {
			TextView tvCatName;

			public CatHeaderHolder(View view) {
				super(view);
				tvCatName = view.findViewById(R.id.tvCatName);
			}
		}


		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// View type 2 is a category header; every other type uses the menu cell layout.
			if (viewType == 2) {
				View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_menu_categoryheader_2, parent, false);
				return new CatHeaderHolder(row);
			}else {
				View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_menu, parent, false);
				return new MenuViewHolder(row);
			}
		}


		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			MenuItemData menuItemData = listMenuFiltered.get(viewHolder.getAdapterPosition());
			if(viewHolder.getItemViewType() == 2) {
				CatHeaderHolder catHeaderHolder = (CatHeaderHolder) viewHolder;
				catHeaderHolder.tvCatName.setText(menuItemData.getCatHederName());
			}else{
				MenuViewHolder menuViewHolder = (MenuViewHolder) viewHolder;
				menuViewHolder.txtViewMenuName.setText(menuItemData.getShortDesc());
				
				// Multi-price items show the first letter of the first price label, a dash, price1
				// and "...", so label "Half" gives "H-" + price + "...".
				String price = AppUtil.formatWithCurrency(menuItemData.getPrice1(), currency);
				if(menuItemData.getPrice2() > 0 || menuItemData.getPrice3() > 0) {
					String priceLblname = (AppUtil.isNotBlank(menuItemData.getPriceLbl1Name())) ? (menuItemData.getPriceLbl1Name().charAt(0) + "-") : "";
					price = priceLblname + AppUtil.formatWithCurrency(menuItemData.getPrice1(), currency) + "...";
				}
				if (isQuickMenuAddFeatureEnabled && UserAuthorizationUtil.hasAccess(getActivity(), "OP_ORDER_CREATION")) {
					// Items whose category usage type is "GC" get no quick-add button.
					if("GC".equalsIgnoreCase(menuItemData.getCategoryUsageType())) {
						menuViewHolder.viewStubQuickAddMenu.setVisibility(View.GONE);
					}else {
						menuViewHolder.viewStubQuickAddMenu.setVisibility(View.VISIBLE);
					}
					menuViewHolder.txtViewMenuPrice.setText(price);
					// A missing entry counts as 0. The count is cut to an integer, so 2.5 shows
					// "2", and 0 shows an empty badge.
					Float qty = (mapMenuQty != null) ? mapMenuQty.get(menuItemData.getMenuId()) : null;
					float orderMQty = (qty != null) ? qty : 0;
					if (orderMQty > 0) {
						menuViewHolder.tvMQty.setText((int) orderMQty + "");
					} else {
						menuViewHolder.tvMQty.setText("");
					}
					menuViewHolder.viewQuickAddMenu.setEnabled(true);
				}
			}
		}

		@Override
		public int getItemCount() {
			return listMenuFiltered.size();
		}


		@Override
	    public int getItemViewType(int position) {
			return (listMenuFiltered.get(position).isShowAsCatHeader()) ? 2 : 1;
	    }

		@Override
		public Filter getFilter() {
			// A new Filter is returned on each call; performFiltering runs on a worker thread and
			// publishResults runs on the UI thread.
			return new Filter() {
				// Invoked in a worker thread to filter the data according to the constraint.
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// The constraint is "", an id list ending in "~#~", or free search text. In
					// the new flow a blank constraint falls back to the selected categories.
					String query = constraint.toString().trim();
					if(AppUtil.isBlank(query) && isNewMenuCheckoutFlow && AppUtil.isNotBlank(categoryIds)){
						query = categoryIds+ "~#~";
					}
					boolean filterByCatId = (query.contains("~#~"));
					// split drops trailing empty strings, so "3,7~#~" yields the single element
					// "3,7".
					String[] catIDs = query.split("~#~");
					String catIdStr = AppUtil.getValAtIndex(catIDs, 0);

					ArrayList<MenuItemData> listHeaderMenus = null;
					// A category id of -1 comes from the show-all button and returns every item.
					if (AppUtil.parseInt(catIdStr) == -1) {
						listHeaderMenus = listAllMenus;
					} else if (query.isEmpty()) {
						// An empty query shows nothing in the new flow and everything in the old
						// flow.
						listHeaderMenus = (isNewMenuCheckoutFlow) ? new ArrayList<>() : listAllMenus;
					}else {
						listHeaderMenus = new ArrayList<MenuItemData>();
						if(filterByCatId){
							// Ids are compared as strings, so they must be comma-separated with no
							// spaces: " 7" does not match category 7.
							Set<String> filterCatIds = new HashSet<>(Arrays.asList(catIdStr.split(",")));
							for (MenuItemData menuItemData : listAllMenus) {
								if (filterCatIds.contains(String.valueOf(menuItemData.getCategoryId()))) {
									listHeaderMenus.add(menuItemData);
								}
							}
						}else if(query.length() > 1){
							// Initials of the words in the menu name, matched against the query first
							Pattern pattern = Pattern.compile("\\b[a-zA-Z]");
							Matcher matcher = null;
							ArrayList<MenuItemData> listStartsWith = new ArrayList<>();
							ArrayList<MenuItemData> listContains = new ArrayList<>();
							// An item whose word initials start with the query is listed before
							// items that only contain it; the else-if keeps an item from being
							// added twice. For example, "Paneer Butter Masala" has initials "PBM"
							// and matches the query "pb".
							for (MenuItemData menuItemData : listAllMenus) {
								StringBuilder title = new StringBuilder();
								matcher = pattern.matcher(menuItemData.getShortDesc());
								while (matcher.find()) {
									title.append(matcher.group());
								}
								if(title.toString().toLowerCase().startsWith(query.toLowerCase())){
									listStartsWith.add(menuItemData);
								}else if(menuItemData.getShortDesc().toLowerCase().contains(query.toLowerCase())) {
									listContains.add(menuItemData);
								}
							}
							listHeaderMenus.addAll(listStartsWith);
							listHeaderMenus.addAll(listContains);
						}else{
							// A one-character query uses only a plain case-insensitive substring
							// match.
							for (MenuItemData menuItemData : listAllMenus) {
								if(menuItemData.getShortDesc().toLowerCase().contains(query.toLowerCase())) {
									listHeaderMenus.add(menuItemData);
								}
							}
						}
					}

					FilterResults filterResults = new FilterResults();
					filterResults.values = listHeaderMenus;
					return filterResults;
				}

				// Invoked in the UI thread to publish the filtering results in the user interface.
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// The result list is copied into listMenuFiltered. Header rows are added for
					// text searches in the old flow and for every result in the new flow.
					ArrayList<MenuItemData> listMenuTemplate = (ArrayList<MenuItemData>) results.values;
					listMenuFiltered.clear();
					boolean isSearchQuery = constraint.toString().contains("~#~") || AppUtil.isBlank(constraint.toString());
					isSearchQuery = isNewMenuCheckoutFlow ? false : isSearchQuery;
					if(isSearchQuery) {
						listMenuFiltered.addAll(listMenuTemplate);
					}else {
						int lastCatId = -1;
						for(MenuItemData menuItemData : listMenuTemplate) {
							// A header is inserted wherever the category changes from the previous
							// item, so categories 3,3,5 give header 3, item, item, header 5, item;
							// a category that appears in two separate runs gets two headers.
							if(menuItemData.getCategoryId() != lastCatId) {
								// The stored item is cloned and the clone marked as a header, so
								// the real menu item is never flagged.
								MenuItemData header = mapCategoryHeaders.get(menuItemData.getCategoryId()).cloneObj(getActivity());// copy category data
								header.setShowAsCatHeader(true);
								listMenuFiltered.add(header);
							}
							listMenuFiltered.add(menuItemData);
							lastCatId = menuItemData.getCategoryId();
						}
					}
					notifyDataSetChanged();
					// Stops before the casts below if the activity is already destroyed.
					if(AndroidAppUtil.isActivityDestroyed(getActivity())) {
						return;
					}
					// isSearchQuery is always false in the new flow, so this shows "No Result
					// Found" exactly when the new flow returns no items; any other result clears
					// the message. Both branches require the host to be a
					// CommonMenuCheckoutActivity.
					if (isNewMenuCheckoutFlow && listMenuTemplate.size() == 0 && isSearchQuery == false) {
						((CommonMenuCheckoutActivity) getActivity()).setSearchResultNotFoundMsg("No Result Found");
					} else {
						((CommonMenuCheckoutActivity) getActivity()).setSearchResultNotFoundMsg("");
					}
				}
			};
		}
	}
	
	/**
	 * Adds one unit of an item to the in-progress order on a background thread. On success it
	 * tells the host and raises the local count, so the badge updates without reloading the order.
	 */
	public class QuickAddMenuTask extends LocServiceCommonTask {
		boolean result;
		Add2OrderResponse add2OrderResponse;
		MenuItemData menuItemData;
		String ordUID;
		public QuickAddMenuTask(Activity actContext, MenuItemData menuItemData, String ordUID) {
			super(actContext, false);
			this.menuItemData = menuItemData;
			this.ordUID = ordUID;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				add2OrderResponse = new OrderMediator(appContext).quickAddOrderDetail(menuItemData, ordUID);
			} catch (Throwable e) {
				errorMsg = e.getMessage();
				AppLoggingUtility.logError(appContext, e, CLASS_ID + "QuickAddMenuTask");
				result = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				super.onPostExecute(result);
				// Skips all UI work if the activity is finishing.
				if (actContext == null || actContext.isFinishing()) {
					return;
				}
				if (add2OrderResponse != null && add2OrderResponse.isAddToCartDone()) {
					if(callBack != null) {
						callBack.onQuickMenuAdded();
					}
					if(!AndroidAppUtil.is18InchTablet(appContext)) {
						if(mapMenuQty != null) {
							Float oldQty = mapMenuQty.get(menuItemData.getMenuId());
							// Adds one to the stored quantity: 2.0 becomes 3.0, and an item not
							// yet in the map gets 1.
							mapMenuQty.put(menuItemData.getMenuId(), ((oldQty != null) ? oldQty : 0f) + 1);
						}
						// The rebind also enables the quick-add button again.
						adapter.notifyDataSetChanged();
					}
				} else {
					POSAlertDialog posAlertDialog = new POSAlertDialog();
					// Shows the exception's message if there was one, otherwise a generic retry
					// message.
					posAlertDialog.showOkDialog(getActivity(), (!AppUtil.isBlank(errorMsg)) ? errorMsg : "Error occurred while adding menu. Please try again");
				}
			} catch (Throwable e) {
				AppLoggingUtility.logError(appContext, e, CLASS_ID + "QuickAddMenuTask");
			}
		}
	}
	
	/**
	 * Loads the quantity of each menu item in the in-progress order and, once done, replaces
	 * mapMenuQty and redraws the quantity badges.
	 */
	public class GetMenuQtyCountMap4Order extends LocServiceCommonTask {
		HashMap<Integer, Float> map = null;
		boolean result;
		
		public GetMenuQtyCountMap4Order(Activity actContext) {
			super(actContext, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				map = new OrderMediator(appContext).getMenuQtyCountMap4Order(RestoAppCache.getAppState(actContext).getCurrentInprogressOdUID());	
			} catch (Throwable e) {
				errorMsg = e.getMessage();
				AppLoggingUtility.logError(appContext, e, CLASS_ID+"GetMenuQtyCountMap4Order");
				result = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				super.onPostExecute(result);
				if (actContext == null || actContext.isFinishing()) {
					return;
				}
				// A blank errorMsg means the load succeeded; a failed load keeps the previous map
				// and shows the error instead.
				if (AppUtil.isBlank(errorMsg)) {
					mapMenuQty = map;
					adapter.notifyDataSetChanged();
				}else{
					POSAlertDialog posAlertDialog = new POSAlertDialog();
					posAlertDialog.showOkDialog(getActivity(), errorMsg);
				}
			} catch (Throwable e) {
				AppLoggingUtility.logError(appContext, e, CLASS_ID+"GetMenuQtyCountMap4Order");
			}
		}
	}

}
