/*
 * Shows the menu categories of one category type so the user can pick one for the current order,
 * and reports the choice to the hosting MenuCheckoutActivity_2. When category groups exist, an
 * outer list shows one row per group, each holding its own inner list of category cells; otherwise
 * a single list of all categories fills the same RecyclerView. The selected category id is kept in
 * the fragment and shared by every adapter, which use it to highlight the matching cell. The id is
 * persisted per in-progress order, restored on each render and replayed to the activity so the
 * menu list follows it.
 */
package com.elvania.imenu4u.pos.posapp.ui.menuscreen_2;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCategoryGroupService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuCategoryService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.CategoryGroupData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuCategoryData;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.AddSpecialMenuDialog;
import com.elvania.imenu4u.pos.posapp.util.CSFlexboxLayoutManager;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;

import java.util.ArrayList;

public class CatListByGroupsFragment extends Fragment {

	/**
	 * Not used by any shown code.
	 */
	private static final String CLASS_ID = "CatListByGroupsFragment:";

	/**
	 * Category type passed to both category services; "N" is the fallback when no argument was
	 * supplied.
	 */
	String categoryType = "N";
	View rootView;
	
	boolean is18InchTab;
	ArrayList<CategoryGroupData> listCatGroups;
	RecyclerView rvCategoryGroups;

	/**
	 * Use this factory rather than the constructor: onCreate reads the arguments Bundle, which is
	 * null when the fragment was built without one.
	 */
	public static CatListByGroupsFragment getInstance(String categoryType) {
	    CatListByGroupsFragment fragment = new CatListByGroupsFragment();
	    Bundle arguments = new Bundle();
	    arguments.putString("categoryType", categoryType);
	    fragment.setArguments(arguments);
	    return fragment;  
	}
	
	@Override  
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		categoryType = getArguments().getString("categoryType", "N"); 
	}  
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept in rootView because the listeners and renderCategories look children up
		// through it rather than through the view passed to onViewCreated.
		rootView = inflater.inflate(R.layout.fragment_catlist_bygroups, container, false);
		return rootView;
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		is18InchTab = AndroidAppUtil.is18InchTablet(getActivity());
		// Both colour arrays are read here, before renderCategories, because the adapters index
		// them by position % 4, so each resource array needs at least four entries.
		cellBgLightColors = getResources().getIntArray(R.array.menuCatBgLightColorsArray);
		cellBgDarkColors = getResources().getIntArray(R.array.menuCatBgDarkColorsArray);
		
		rvCategoryGroups = rootView.findViewById(R.id.rvCategoryGroups);
		LocalCategoryGroupService catGroupService = new LocalCategoryGroupService(getActivity());
		// The second argument is passed as true; whatever the service does with it, the returned
		// list is later extended in place with synthetic groups.
		listCatGroups = catGroupService.getCatGroupList(categoryType, true);
		renderCategories();
		
		Button btnCustomMenu = ((Button) rootView.findViewById(R.id.btnCustomMenu));
		// The special-menu button is hidden only on smaller devices when the user lacks
		// OP_ADD_SPECIAL_MENU; 18-inch tablets always keep it.
		if(!is18InchTab && !UserAuthorizationUtil.hasAccess(getActivity(), "OP_ADD_SPECIAL_MENU")) {
			btnCustomMenu.setVisibility(View.GONE);
		}
		
		if(btnCustomMenu != null) {
			rootView.findViewById(R.id.btnCustomMenu).setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
					// The dialog is tied to the current in-progress order and needs the host to be
					// both a RestoCustomListener and a MenuCheckoutActivity_2, since both casts
					// are made on the activity.
					AddSpecialMenuDialog addSpecialMenuDialog = new AddSpecialMenuDialog(getActivity(), (RestoCustomListener) getActivity(), RestoAppCache.getAppState(getActivity()).getCurrentInprogressOdUID(), null, ((MenuCheckoutActivity_2) getActivity()));
					addSpecialMenuDialog.showDialog();
		        }
			});
		}
		
		Button btnAllMenus = ((Button) rootView.findViewById(R.id.btnAllMenus));
		// On the grouped path listCategories stays null, so the all-menus button is kept and wired
		// whatever the permission; on the ungrouped path it is non-null and the
		// MNU_NORMAL_MENU_LIST check decides.
		if(is18InchTab || listCategories == null || UserAuthorizationUtil.hasAccess(getActivity(), "MNU_NORMAL_MENU_LIST")) {
			if(btnAllMenus != null) {
				rootView.findViewById(R.id.btnAllMenus).setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
						((MenuCheckoutActivity_2) getActivity()).onCategorySelected(-1);
			        }
				});
			}
		} else {
			btnAllMenus.setVisibility(View.GONE);
		}
		
	}
	
	MenuCateoriesAdapter categoriesAdapter;
	CategoryGroupAdapter groupAdapter;
	ArrayList<MenuCategoryData> listCategories;
	/**
	 * Zero means no selection; real category ids are treated as positive, see the check after
	 * rendering.
	 */
	int currentSelectedCatId = 0;
	
	int[] cellBgLightColors;
	int[] cellBgDarkColors;
	/**
	 * Chooses between the grouped and the flat layout depending on whether any category groups
	 * were loaded, then restores the last selection for the current order.
	 */
	private void renderCategories() {
		
		currentSelectedCatId = new LocalAppService(getActivity()).getLastSelectedCatId4Order(RestoAppCache.getAppState(getActivity()).getCurrentInprogressOdUID());
		
		if(listCatGroups != null && listCatGroups.size() > 0) {
			// Leading group with a hidden header on non-18-inch devices
			if(is18InchTab == false) {
				// Group id -1 marks this entry; CategoryGroupAdapter binds it with an empty
				// category list and hides its header.
				CategoryGroupData group = new CategoryGroupData();
				group.setGroupName("");
				group.setSelected(false);
				group.setCategoryGroupId(-1);
				listCatGroups.add( 0, group);
			}

			// Group id 0 is the catch-all bucket: its row lists categories that belong to no
			// group.
			CategoryGroupData noCatGroup = new CategoryGroupData();
			noCatGroup.setGroupName("Other");
			noCatGroup.setSelected(false);
			noCatGroup.setCategoryGroupId(0);
			listCatGroups.add(noCatGroup);
			rvCategoryGroups = rootView.findViewById(R.id.rvCategoryGroups);

			// Groups run sideways on 18-inch tablets and are stacked vertically elsewhere.
			LinearLayoutManager manager = new LinearLayoutManager(getActivity(), is18InchTab? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false);
			rvCategoryGroups.setLayoutManager(manager );
			groupAdapter = new CategoryGroupAdapter(listCatGroups);
			rvCategoryGroups.setAdapter(groupAdapter);
			
		} else {
			
			if(AndroidAppUtil.is18InchTablet(getActivity())) {
				CSFlexboxLayoutManager manager = new CSFlexboxLayoutManager(getActivity());
		        manager.setFlexDirection(FlexDirection.COLUMN);
		        manager.setFlexWrap(FlexWrap.WRAP);
		        rvCategoryGroups.setLayoutManager(manager );
			} else {
				// Column count: 5 on a landscape tablet, 3 on another tablet, otherwise 2; the
				// landscape test is made first so it wins.
				int gridCount = 2;
				if(AndroidAppUtil.isTabletWithLandscapeMode(getActivity())){
					gridCount = 5;
				} else if(AndroidAppUtil.isTablet(getActivity())){
					gridCount = 3;
				}
		        GridLayoutManager manager = new GridLayoutManager(getActivity(), gridCount);
		        rvCategoryGroups.setLayoutManager(manager);
			}
			
	        LocalMenuCategoryService menuCategoryService = new LocalMenuCategoryService(getActivity());
			// The second argument is true when the current order has a non-blank order source; the
			// last argument 0 is passed as the group id, the same position where the grouped path
			// passes a real group id.
			listCategories = menuCategoryService.getMenuCategoryList_app(categoryType, !AppUtil.isBlankCheckNullStr(new LocalAppService(getActivity()).getCurrentOrderSource()), 0);
			// A null result becomes an empty list so the adapter and the all-menus check see a
			// non-null list.
			listCategories = listCategories == null? new ArrayList<MenuCategoryData>():listCategories;
			// The first colours are only initial values; with isCatGroupAvailable false the
			// adapter replaces them per cell.
			categoriesAdapter = new MenuCateoriesAdapter(listCategories, cellBgLightColors[0], cellBgDarkColors[0], false);
			rvCategoryGroups.setAdapter(categoriesAdapter);
			
		}
		
		// Replays the restored selection to the activity so its menu list matches the highlighted
		// cell.
		if(currentSelectedCatId > 0) {
			((MenuCheckoutActivity_2) getActivity()).onCategorySelected(currentSelectedCatId);
		}
		
	}
	
	/**
	 * Binds category cells, highlighting the one whose id equals the fragment's
	 * currentSelectedCatId; used both for the flat list and inside each group row.
	 */
	public class MenuCateoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private ArrayList<MenuCategoryData> list;
		int cellBgColor;
		int cellBgDarkColor;
		/**
		 * When false, colours rotate per cell; when true, the colours given by the owning group
		 * row are used for every cell.
		 */
		boolean isCatGroupAvailable;
		public MenuCateoriesAdapter(ArrayList<MenuCategoryData> list, int cellBgColor, int cellBgDarkColor, boolean isCatGroupAvailable) {
			super();
			this.list = list == null? new ArrayList<MenuCategoryData>():list;
			this.cellBgColor = cellBgColor;
			this.isCatGroupAvailable = isCatGroupAvailable;
			this.cellBgDarkColor = cellBgDarkColor;
		}

		@Override
		public int getItemViewType(int position) {
			return 1;
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_category_2, viewGroup, false);
			MCategoryHolder holder = new MCategoryHolder(row);
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			
			final int position2 = holder.getAdapterPosition();
			final MenuCategoryData data = list.get(position2);
			MCategoryHolder mHolder = (MCategoryHolder) holder;
			mHolder.txtViewCatName.setText(data.getShortDesc());
			
			if(isCatGroupAvailable == false) {
				// Example: the cell at position 6 uses colour index 6 % 4 = 2. This overwrites the
				// adapter's fields, so each bind sets them again.
				int colorIndex = holder.getAdapterPosition() % 4;
				cellBgColor = cellBgLightColors[colorIndex];
				cellBgDarkColor = cellBgDarkColors[colorIndex];
			}
			
			int parsedColor[] = AndroidAppUtil.parseColor(getActivity(), data.getColorCode());
			// A positive first element is taken to mean the category carries its own colour code;
			// the second element is its dark colour.
			boolean isColorCodeAvail = parsedColor[0] > 0;
			int bgDarkColor = parsedColor[1];
			mHolder.txtViewCatName.setBackgroundColor(getResources().getColor(R.color.white));
			mHolder.separator.setBackgroundColor(isColorCodeAvail ? cellBgColor : bgDarkColor);
			
			if(data.getCategoryId() == currentSelectedCatId) {
				
				if(isColorCodeAvail) {
					mHolder.txtViewCatName.setTextColor(getResources().getColor(R.color.appThemeColor));
					mHolder.txtViewCatName.setBackgroundColor(getResources().getColor(R.color.appThemeSubColor));
				} else {
					mHolder.txtViewCatName.setTextColor(getResources().getColor(R.color.appThemeTextColor));
					// Selected cells without their own colour code get a lightened version of the
					// dark colour as background.
					mHolder.txtViewCatName.setBackgroundColor(AndroidAppUtil.getLightColor(bgDarkColor, 0.60f));
				}
				mHolder.txtViewCatName.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.poppins_regular), Typeface.BOLD);
			} else {
				mHolder.txtViewCatName.setBackgroundColor(getResources().getColor(R.color.white));
				mHolder.txtViewCatName.setTextColor(getResources().getColor(R.color.appThemeTextColor));
				mHolder.txtViewCatName.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.poppins_regular), Typeface.NORMAL);
			}
			
		}

		@Override
		public int getItemCount() {
			return this.list.size();
		}

		public class MCategoryHolder extends RecyclerView.ViewHolder {
			TextView txtViewCatName;
			View separator;
			View row;

			public MCategoryHolder(View row) {
				super(row);
				txtViewCatName = row.findViewById(R.id.txtViewCatName);
				separator = row.findViewById(R.id.separator);
				this.row = row;
				
				txtViewCatName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// -1 is RecyclerView's no-position value, seen when the holder is no
						// longer bound, so the click is dropped.
						if(getAdapterPosition() == -1) { return;}
						
						final MenuCategoryData tempData = list.get(getAdapterPosition());
						// On 18-inch tablets, re-selecting the current category is ignored
						if(is18InchTab && tempData.getCategoryId() == currentSelectedCatId) {
							return;
						}
						((MenuCheckoutActivity_2) getActivity()).onCategorySelected(tempData.getCategoryId());
						((RecyclerView) rootView.findViewById(R.id.rvCategoryGroups)).scrollToPosition(0);
						
						currentSelectedCatId = tempData.getCategoryId();
						if(groupAdapter != null) {
							// In grouped mode, rebinding the group rows builds fresh inner
							// adapters, which re-read currentSelectedCatId and move the highlight.
							groupAdapter.notifyDataSetChanged();
						} else {
							notifyDataSetChanged();
						}
						// Saved per order UID so renderCategories can restore this selection the
						// next time the view is built.
						new LocalAppService(getActivity()).setLastSelectedCatId4Order(RestoAppCache.getAppState(getActivity()).getCurrentInprogressOdUID(), tempData.getCategoryId());
					}
				});
				
			}
		}
	}
	
	/**
	 * One row per category group, each with its own nested RecyclerView of categories loaded when
	 * the row is bound.
	 */
	public class CategoryGroupAdapter extends RecyclerView.Adapter<CategoryGroupAdapter.CategoryGroupHolder> {

		private ArrayList<CategoryGroupData> list;
		int flexDirection, flexWrap;
		
		public CategoryGroupAdapter(ArrayList<CategoryGroupData> list) {
			super();
			this.list = list;
			
			// Column direction with wrapping on 18-inch tablets; these values are applied only in
			// the 18-inch branch of onBindViewHolder.
			if(is18InchTab) {
				flexDirection = FlexDirection.COLUMN;
				flexWrap = FlexWrap.WRAP;
			} else {
				flexDirection = FlexDirection.ROW;
				flexWrap = FlexWrap.WRAP;
			}
			
		}
		
		@Override
		public CategoryGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_category_group_2, parent, false);
			CategoryGroupHolder holder = new CategoryGroupHolder(row);
			return holder;
		}

		@Override
		public void onBindViewHolder(CategoryGroupHolder holder, int position) {
			CategoryGroupData data = list.get(holder.getAdapterPosition());
			holder.txtViewGroupName.setText(data.getGroupName());
			
			ArrayList<MenuCategoryData> listCategories= null;
			// Positive ids are real groups; -1 is the leading placeholder; anything else, i.e. the
			// 0 "Other" entry, loads categories without a group.
			if(data.getCategoryGroupId() > 0) {
				LocalMenuCategoryService menuCategoryService = new LocalMenuCategoryService(getActivity());
				listCategories = menuCategoryService.getMenuCategoryList_app(categoryType, !AppUtil.isBlankCheckNullStr(new LocalAppService(getActivity()).getCurrentOrderSource()), data.getCategoryGroupId());
			} else if(data.getCategoryGroupId() == -1) {
				listCategories = new ArrayList<MenuCategoryData>();
			} else {
				LocalMenuCategoryService menuCategoryService = new LocalMenuCategoryService(getActivity());
				listCategories = menuCategoryService.getCategoriesWithoutGroup(categoryType, !AppUtil.isBlankCheckNullStr(new LocalAppService(getActivity()).getCurrentOrderSource()), false);
			}
			
			// A new layout manager and adapter are created on each bind, so recycled rows never
			// keep another group's categories.
			if(is18InchTab) {
				CSFlexboxLayoutManager manager = new CSFlexboxLayoutManager(getActivity());
		        manager.setFlexDirection(flexDirection);
		        manager.setFlexWrap(flexWrap);
		        holder.rvMenuCategoryList.setLayoutManager(manager);
			} else {
				
				int gridCount = 2;
				if(AndroidAppUtil.isTabletWithLandscapeMode(getActivity())){
					gridCount = 5;
				} else if(AndroidAppUtil.isTablet(getActivity())){
					gridCount = 3;
				}
				
				GridLayoutManager manager = new GridLayoutManager(getActivity(), gridCount);
		        holder.rvMenuCategoryList.setLayoutManager(manager);
		        // Only the -1 placeholder loses its header, and only on non-18-inch devices, since
		        // 18-inch layouts never add it.
		        holder.txtViewGroupName.setVisibility(data.getCategoryGroupId() == -1?View.GONE:View.VISIBLE);
			}
			
			// Each group picks one colour pair by row position, e.g. row 5 uses index 1, and all
			// its cells share it.
			int colorIndex = holder.getAdapterPosition() % 4;
			MenuCateoriesAdapter cataAdapter = new MenuCateoriesAdapter(listCategories, cellBgLightColors[colorIndex], cellBgDarkColors[colorIndex], true);
			holder.rvMenuCategoryList.setAdapter(cataAdapter);
			
		}

		@Override
		public int getItemCount() {
			return this.list.size();
		}

		public class CategoryGroupHolder extends RecyclerView.ViewHolder {
			TextView txtViewGroupName;
			RecyclerView rvMenuCategoryList;
			public CategoryGroupHolder(View row) {
				super(row);
				rvMenuCategoryList = row.findViewById(R.id.rvMenuCategoryList);
				txtViewGroupName = row.findViewById(R.id.txtViewGroupName);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// View references are dropped here because the fragment can outlive its view; the lists
		// survive until onDestroy.
		rootView = null;
		rvCategoryGroups = null;
		categoriesAdapter = null;
		groupAdapter = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		listCategories = null;
		listCatGroups = null;
		super.onDestroy();
	}
	
}
