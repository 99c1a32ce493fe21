/*
 * Drives the menu ordering screen: a horizontal strip of category groups, a list of menu
 * categories, and a menu list fragment whose contents follow the user's selections and search
 * text. The categories sit in a side drawer on most devices and in a horizontal strip on 18-inch
 * tablets. Clicking a group runs the category adapter's filter, and its publishResults sends
 * comma-separated category ids to the menu list fragment. On 18-inch tablets, on the automatic
 * first selection, or when the ids are empty, they are sent at once; otherwise they are held in
 * catIds4SelectedGroup until the drawer closes. Callbacks from the dialogs and fragments are
 * mostly passed on to the order cart fragment when one is on screen. A configuration change
 * rebuilds the category views, and the fragments are reloaded once the fragment manager has
 * resumed.
 */
package com.elvania.imenu4u.pos.posapp.ui.menuscreen_1;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCategoryGroupService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuCategoryService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.vo.Add2OrderResponse;
import com.elvania.imenu4u.pos.commonapp.vo.CategoryGroupData;
import com.elvania.imenu4u.pos.commonapp.vo.LPResult;
import com.elvania.imenu4u.pos.commonapp.vo.MenuCategoryData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.Add2OrderNewFragment;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CommonMenuCheckoutActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.NewMenuListFragment;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderCartFragment;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.SplitBillFragment;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.TakePhoneNoDialogFragment;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.AddSpecialMenuDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.TipDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuCheckOutActivity_1 extends CommonMenuCheckoutActivity implements NewMenuListFragment.OnAdd2OrderListener, OrderCartFragment.OnOrdeCartLoaded, 
														TakePhoneNoDialogFragment.OnPhoneNumberAddedCallback, TipDialog.OnTipApplyListner, 
														AddSpecialMenuDialog.OnAddSpecialMenuListener {

    private static final String CLASS_ID = "MenuCheckOutActivity: ";
    /**
     * Id of the group whose categories are being browsed. It is -1 when the "All" group, or a
     * group mapped straight to one category, is selected, and the drawer stays locked then.
     */
    int selectedCatGroupId = -1;
	DrawerLayout drawerLayout;
	/**
	 * Set true when a category row is clicked and false when a group filter defers its ids.
	 * onDrawerClosed only loads the deferred ids while it is false, so a category picked in the
	 * drawer is not overwritten.
	 */
	boolean isCategorySelectedFromDrawer = false;
	RecyclerView rvCategories;
	RecyclerView rvCategoryGroup;
	CategoryGroupAdapter categoryGroupAdapter;
	
	/**
	 * When on, an "All" entry with id -1 is put first in both the group list and each filtered
	 * category list.
	 */
	boolean showAllMenuBtnFeature = false;
	/**
	 * Passed to the group query. It also appends an "Other" group with id 0 to the end of the
	 * group list.
	 */
	boolean showOtherCatGroup = false;
	
	/**
	 * True only while the first group is clicked by code after layout. It keeps the drawer from
	 * opening and makes publishResults load the ids at once. publishResults clears it again.
	 */
	boolean autoGroupSelected = false;
	
	ActionBarDrawerToggle actionBarDrawerToggle;
	
	/**
	 * Category ids from the last group filter, waiting for the drawer to close before they reach
	 * the menu list.
	 */
	String catIds4SelectedGroup;
	
	/**
	 * Layout manager of rvCategories. It is horizontal on 18-inch tablets and vertical in the
	 * drawer otherwise.
	 */
	LinearLayoutManager catLinLayoutMgner;
	
	MenuCateoriesAdapter menuCatAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_menucheckout_1);
	    
	    // Must be set before setupToolbar and renderCategories, because both choose views and
	    // layouts by it.
	    is18InchTab = AndroidAppUtil.is18InchTablet(this);
	    setupToolbar();
	    
	    showAllMenuBtnFeature = POSAppConfigsUtil.isShowAllMenuButton(getApplicationContext());
	    showOtherCatGroup = POSAppConfigsUtil.isShowOtherCategoryGroupInMenuList(getApplicationContext());
	    
	    // Resolves the category type: use the intent extra if given. Otherwise use the current
	    // order, where a delivery type of "T" gives "C" and any other gives the order's own type.
	    // With no current order it is "N".
	    categoryType = getIntent().getStringExtra("categoryType");
	    if(AppUtil.isBlank(categoryType)) {
	    	OrderData order = LocalCurrentOrderService.getCurrentOrder(getApplicationContext());
	    	if(order != null && "T".equalsIgnoreCase(order.getDeliveryType())) {
	    		categoryType = "C";
	    	} else {
	    		categoryType = (order == null)? "N":order.getOrderType();
	    	}
	    	
	    }
  
	    // renderCategories only registers listeners that reach menuListFragment later. The
	    // fragment is created right after, for the inherited selectedCategoryId.
	    renderCategories();
	    loadMenuListFragment(selectedCategoryId);
	    
	    // The cart fragment exists only in layouts that contain container4OrderCart. Elsewhere
	    // orderCartFragment stays as the base class left it, and the callbacks below check it for
	    // null.
	    if(findViewById(R.id.container4OrderCart) != null) {
	    	orderCartFragment = (OrderCartFragment)getSupportFragmentManager().findFragmentById(R.id.fragmentOrderCart);
	    }
	}
	
	/**
	 * Uses add rather than replace, so each call puts another fragment instance in the container.
	 * The field then points to the newest one, and search and category calls go to it.
	 */
	protected void loadMenuListFragment(int categoryId) {
		menuListFragment = new NewMenuListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("categoryType", categoryType);
		bundle.putInt("categoryId", categoryId);
		menuListFragment.setArguments(bundle);
		
		getSupportFragmentManager().beginTransaction().add(R.id.fragmentContaineMenus,menuListFragment, "NewMenuListFragment").commit();
	}
	
	/**
	 * Pops the top back-stack entry first, so an add-to-order or split-bill screen already shown
	 * is replaced rather than stacked. The new screen is put on the back stack, so back returns to
	 * the menu list.
	 */
	protected void loadAdd2OrderFragment(int menuId, String oddUID, OrderDetailData orderDet2Change) {
		add2OrderNewFragment = new Add2OrderNewFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("menuId", menuId);
		bundle.putString("oddUID", oddUID);
		bundle.putParcelable("orderDetailData", orderDet2Change);
		add2OrderNewFragment.setArguments(bundle);
		
		if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		}
		
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContaineMenus, add2OrderNewFragment, "Add2OrderNewFragment").addToBackStack("Add2OrderNewFragment").commit();
	}
	
	/**
	 * Replaces the menu list with the split bill screen and records it on the back stack, so back
	 * restores the menu list.
	 */
	protected void loadSplitBillFragment(boolean splitEqually) {
		splitBillFragment = new SplitBillFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("splitEqually", splitEqually);
		splitBillFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContaineMenus, splitBillFragment, "SplitBillFragment").addToBackStack("SplitBillFragment").commit();
	}
	
	/**
	 * On 18-inch tablets the toolbar's searchViewMenu is used. Otherwise that view is hidden and
	 * svMenuList is used. Every text change, submit or close filters the menu list fragment, and
	 * returning false leaves the SearchView's default handling in place.
	 */
	protected void setupToolbar()	{
		super.setupCustomToolbar();
        
        if(is18InchTab) {
        	searchView = (SearchView)findViewById(R.id.searchViewMenu);
        } else {
        	findViewById(R.id.searchViewMenu).setVisibility(View.GONE);
        	searchView = (SearchView)findViewById(R.id.svMenuList);
        }
        
		searchView.setQueryHint("Tap here to Search Menu");

	  	// Styles the text field inside the SearchView, found by the library's own view id.
	  	EditText searchPlate = (EditText)searchView.findViewById(com.chaos.view.R.id.search_src_text);
	  	Typeface typefaceSearch = ResourcesCompat.getFont(getApplicationContext(),R.font.poppins_regular);
	  	searchPlate.setTypeface(typefaceSearch, Typeface.NORMAL);
		searchPlate.setTextSize(AndroidAppUtil.getFontSize4SearchView(getApplicationContext()));
		searchPlate.setTextColor(Color.BLACK);
		searchPlate.setBackgroundColor(Color.WHITE);
	  	searchView.clearFocus();
	  	ImageView imageClose = (ImageView)searchView.findViewById(com.chaos.view.R.id.search_close_btn);
	  	if(imageClose != null)	{
	  		imageClose.setOnClickListener(new View.OnClickListener() {
		    	@Override
		    	public void onClick(View view) {
		    		// Submitting an empty query clears the menu filter through the listener set
		    		// below, then focus is dropped.
		    		searchView.setQuery("", true);
		    		searchView.clearFocus();
		    	}
		    });
	  	}
        
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
            	menuListFragment.filterMenus(query);
                return false;
            }
            
            @Override
            public boolean onQueryTextChange(String newText) {
            	menuListFragment.filterMenus(newText);
                return false;
            }
        });
		
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
            	menuListFragment.filterMenus("");
                return false;
            }
        });
	}
	
	/**
	 * Builds the category drawer for screens that are not 18-inch. It starts locked closed and is
	 * only unlocked when a real group is selected.
	 */
	private void setUpCategoryDrawer4TabletPhone() {
		drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		drawerLayout.setStatusBarBackgroundColor(Color.BLACK);
		
		actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, com.cylaza.sdk.R.string.app_name, com.cylaza.sdk.R.string.app_name) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				invalidateOptionsMenu();
			}
		
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				invalidateOptionsMenu();
				if(!isCategorySelectedFromDrawer && AppUtil.isNotBlank(catIds4SelectedGroup)) { //Load the menu list for the selected group once the drawer has closed
					// The deferred ids are cleared after use, so closing the drawer again does not
					// reload the same categories.
					menuListFragment.onCategorySelected(catIds4SelectedGroup);
					catIds4SelectedGroup = null;
				}
			}
		};
		
		drawerLayout.setDrawerListener(actionBarDrawerToggle);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The cart count is refreshed on resume only when the screen is not an 18-inch tablet.
		if(!is18InchTab) {
			getOrderItemCount();
		}
	    
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true with no items inflated, so no toolbar menu items come from this activity.
		return true;
	}

	@Override
	protected void setSearchResultNotFoundMsg(String searchText)	{

	}
	
	private void backPressNavigation() {
		// Back first closes an open category drawer; only when none is open does the usual back
		// handling run.
		if(drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
        	drawerLayout.closeDrawer(GravityCompat.START);
        } else {
        	super.onBackPressed();
        }  
	}
	
	@Override
	public void remoevAdd2OrderFragmentIfItemCancelledInCart(String oddUID) {
		// The add-to-order screen is popped only when it is visible and is editing the same order
		// detail uid that was cancelled in the cart. The uid is compared case-insensitively.
		if(add2OrderNewFragment != null && add2OrderNewFragment.isVisible() 
				 && add2OrderNewFragment.oddUID.equalsIgnoreCase(oddUID)) {
			getSupportFragmentManager().popBackStack();
		}
	}
	
	/**
	 * Builds the group strip, the category list and their scroll arrows. It is called from
	 * onCreate and again on every configuration change. The group adapter is kept across calls, so
	 * the group list and its selection survive. The category adapter is rebuilt, but its shown
	 * list is carried over when groups exist.
	 */
	private void renderCategories() {
		boolean catGroupFound = false;
		rvCategoryGroup = findViewById(R.id.rvCategoryGroup);
		
		LocalCategoryGroupService groupService = new LocalCategoryGroupService(this);
		ArrayList<CategoryGroupData> listCatGroups = groupService.getCatGroupList(categoryType, showOtherCatGroup);
		// With no groups the strip is hidden. On 18-inch tablets the category strip is then shown
		// directly with every category.
		if(listCatGroups.size() > 0){
			catGroupFound = true;
			LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
			rvCategoryGroup.setLayoutManager(layoutManager);
			
			// The "All" and "Other" entries are added only when the adapter is first built. Adding
			// them on a later call would duplicate them.
			if(categoryGroupAdapter == null) {
				if(showAllMenuBtnFeature) {
					CategoryGroupData groupAll = new CategoryGroupData();
					groupAll.setCategoryGroupId(-1);
					groupAll.setGroupName("All");
					groupAll.setSelected(true);
					listCatGroups.add(0, groupAll);
				}
				
				if(showOtherCatGroup) {
					CategoryGroupData groupOther = new CategoryGroupData();
					groupOther.setGroupName("Other");
					groupOther.setSelected(false);
					groupOther.setCategoryGroupId(0);
					listCatGroups.add(groupOther);
				}
				
				// Marks the first entry as selected: "All" when it was added, else the first real
				// group. Without "All", the adapter's lastSelectedPos is -1, so the automatic
				// click on position 0 still counts as a new selection.
				listCatGroups.get(0).setSelected(true);
				categoryGroupAdapter = new CategoryGroupAdapter(listCatGroups);
			}
			
			rvCategoryGroup.setAdapter(categoryGroupAdapter);
		} else {
			rvCategoryGroup.setVisibility(View.GONE);
			
			if(is18InchTab){
				findViewById(R.id.layoutCategories).setVisibility(View.VISIBLE);
			}
		}
		
		// Waits 300 ms so the strip has been laid out before measuring it. The next arrow is shown
		// only when the groups overflow the strip.
		rvCategoryGroup.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isRecyclerScrollable(rvCategoryGroup)) {
					findViewById(R.id.ivScrollCatGroupNext).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.ivScrollCatGroupNext).setVisibility(View.GONE);
					findViewById(R.id.ivScrollCatGroupPrev).setVisibility(View.GONE);
				}
			}
		}, 300);
		
		if(!is18InchTab){
			setUpCategoryDrawer4TabletPhone();
		} 
		
		rvCategories = (RecyclerView)findViewById(R.id.rvCategories);
		catLinLayoutMgner = new LinearLayoutManager(this,
															(is18InchTab ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL),false);
		rvCategories.setLayoutManager(catLinLayoutMgner);
		
		LocalMenuCategoryService catService = new LocalMenuCategoryService(this);
		LocalAppService appService = new LocalAppService(this);
		String orderSource = appService.getCurrentOrderSource();
		// A non-blank order source counts as an open order, which is passed to the category query.
		boolean isOpenOrder = !AppUtil.isBlankCheckNullStr(orderSource);
		ArrayList<MenuCategoryData> listCategories = catService.getMenuCategoryList_app(categoryType, isOpenOrder, 0);
		// When groups exist the new adapter starts with an empty shown list. The previous filter
		// result and selected position are copied in, so a rebuild keeps the chosen group's
		// categories. With no groups the list is simply every category.
		MenuCateoriesAdapter oldCatAdapter = menuCatAdapter;
		menuCatAdapter = new MenuCateoriesAdapter(listCategories, catGroupFound);
		if(oldCatAdapter != null && catGroupFound) {
			menuCatAdapter.list.addAll(oldCatAdapter.list);
			menuCatAdapter.lastSelectedPos = oldCatAdapter.lastSelectedPos;
		}
		rvCategories.setAdapter(menuCatAdapter);
		
		findViewById(R.id.ivScrollCatGroupNext).setOnClickListener(prevNextBtnClickLisener);
		findViewById(R.id.ivScrollCatGroupPrev).setOnClickListener(prevNextBtnClickLisener);
		
		
		// The floating cart button exists only in some layouts. It opens the cart as a separate
		// activity.
		View fabView = findViewById(R.id.fabCart);
		if(fabView != null){
			fabView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NavigationUtil.navigateToOrderCartActivity(MenuCheckOutActivity_1.this);
				}
			});
		}
		if(is18InchTab) {
			findViewById(R.id.ivScrollCatNext).setOnClickListener(prevNextBtnClickLisener);
			findViewById(R.id.ivScrollCatPrev).setOnClickListener(prevNextBtnClickLisener);
			
			// Keeps the tablet category arrows in step with scrolling. The previous arrow hides
			// when item 0 is fully visible, and the next arrow hides when the last item is. For
			// example, with 10 categories and item 9 fully visible, next is hidden and previous is
			// shown.
			rvCategories.setOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
				}
				
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					// Zero-delta calls, which RecyclerView makes after layout, leave the arrows
					// unchanged.
					if (dx != 0 || dy != 0) {
						if(catLinLayoutMgner.findFirstCompletelyVisibleItemPosition() == 0){
							findViewById(R.id.ivScrollCatPrev).setVisibility(View.GONE);
							findViewById(R.id.ivScrollCatNext).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.ivScrollCatPrev).setVisibility(View.VISIBLE);
						}
						
						if(catLinLayoutMgner.findLastCompletelyVisibleItemPosition() == (menuCatAdapter.getItemCount() - 1)){
							findViewById(R.id.ivScrollCatNext).setVisibility(View.GONE);
							findViewById(R.id.ivScrollCatPrev).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.ivScrollCatNext).setVisibility(View.VISIBLE);
						}
					}
				}
			});
		}
		
		// Applies the same arrow rules to the group strip, using its adapter's item count for the
		// last position.
		rvCategoryGroup.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (dx != 0 || dy != 0) {
					LinearLayoutManager layoutManager = (LinearLayoutManager)rvCategoryGroup.getLayoutManager();
					if(layoutManager.findFirstCompletelyVisibleItemPosition() == 0){
						findViewById(R.id.ivScrollCatGroupPrev).setVisibility(View.GONE);
						findViewById(R.id.ivScrollCatGroupNext).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.ivScrollCatGroupPrev).setVisibility(View.VISIBLE);
					}
					
					if(layoutManager.findLastCompletelyVisibleItemPosition() == (rvCategoryGroup.getAdapter().getItemCount() - 1)){
						findViewById(R.id.ivScrollCatGroupNext).setVisibility(View.GONE);
						findViewById(R.id.ivScrollCatGroupPrev).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.ivScrollCatGroupNext).setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		// Without an "All" group, nothing would be loaded for the preselected first group. So
		// after the first layout its row is clicked by code, with autoGroupSelected set so the
		// drawer stays shut. The listener removes itself so this runs once. If the holder is not
		// laid out yet, no click happens.
		if(!showAllMenuBtnFeature) {
			rvCategoryGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					rvCategoryGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					CategoryGroupAdapter.CategoryGroupHolder viewHolder = (CategoryGroupAdapter.CategoryGroupHolder)rvCategoryGroup.findViewHolderForAdapterPosition(0);
					if(viewHolder != null) {
						autoGroupSelected = true;
						viewHolder.row.performClick();
					}
				}
			});
		}
	}
	
	public boolean isRecyclerScrollable(RecyclerView mRecyclerView) {
		// The view counts as scrollable when its content is larger than the view on either axis.
		return mRecyclerView.computeHorizontalScrollRange() > mRecyclerView.getWidth() || mRecyclerView.computeVerticalScrollRange() > mRecyclerView.getHeight();
	}
	
	/**
	 * Each next arrow scrolls to one past the last fully visible item. Each previous arrow scrolls
	 * to one before the first fully visible item, stopping at 0. For example, first fully visible
	 * 3 scrolls to 2, and first fully visible 0 stays at 0.
	 */
	View.OnClickListener prevNextBtnClickLisener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ivScrollCatGroupNext:
					LinearLayoutManager layoutManager2 = (LinearLayoutManager)rvCategoryGroup.getLayoutManager();
					layoutManager2.smoothScrollToPosition(rvCategoryGroup, null, layoutManager2.findLastCompletelyVisibleItemPosition() + 1);
					break;
				case R.id.ivScrollCatGroupPrev:
					LinearLayoutManager layoutManager = (LinearLayoutManager)rvCategoryGroup.getLayoutManager();
					int first = layoutManager.findFirstCompletelyVisibleItemPosition();
					int newPos = (first != 0)? (first - 1):first;
					layoutManager.smoothScrollToPosition(rvCategoryGroup, null, newPos);
					break;
				case R.id.ivScrollCatNext:
					catLinLayoutMgner.smoothScrollToPosition(rvCategories, null, catLinLayoutMgner.findLastCompletelyVisibleItemPosition() + 1);
					break;
				case R.id.ivScrollCatPrev:
					int first2 = catLinLayoutMgner.findFirstCompletelyVisibleItemPosition();
					int newPos2 = (first2 != 0)? (first2 - 1):first2;
					catLinLayoutMgner.smoothScrollToPosition(rvCategories, null, newPos2);
					break;
			}
		}
	};
	
	/**
	 * The selection is kept both in each item's selected flag and in lastSelectedPos.
	 * lastSelectedPos starts at 0 when "All" is first, else at -1, meaning nothing has been picked
	 * by a click yet.
	 */
	public class CategoryGroupAdapter extends RecyclerView.Adapter<CategoryGroupAdapter.CategoryGroupHolder> {
		private ArrayList<CategoryGroupData> list;
		private int lastSelectedPos = -1;

		public CategoryGroupAdapter(ArrayList<CategoryGroupData> list) {
			this.list = list;
			this.lastSelectedPos = (showAllMenuBtnFeature)? 0:-1;
		}

		@Override
		public CategoryGroupHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.listview_category_group, viewGroup, false);
			return new CategoryGroupHolder(view);
		}

		@Override
		public void onBindViewHolder(CategoryGroupAdapter.CategoryGroupHolder viewHolder, int i) {
			// Reads the holder's current adapter position rather than the passed index.
			CategoryGroupData categoryData = (CategoryGroupData)list.get(viewHolder.getAdapterPosition());
			viewHolder.txtViewGroupName.setText(categoryData.getGroupName());
			viewHolder.txtViewGroupName.setBackgroundResource(categoryData.isSelected() ? (R.drawable.btn_menucatgroup_selected) : (R.drawable.btn_menucatgroup_normal));                 
			if(categoryData.isSelected()) {
				Typeface typeface = ResourcesCompat.getFont(getApplicationContext(),R.font.poppins_regular);
				viewHolder.txtViewGroupName.setTypeface(typeface, Typeface.BOLD);
			} else {
				Typeface typeface = ResourcesCompat.getFont(getApplicationContext(),R.font.poppins_regular);
				viewHolder.txtViewGroupName.setTypeface(typeface, Typeface.NORMAL);
			}
			viewHolder.ivSelectCatArrow.setVisibility(!categoryData.isSelected() ? View.INVISIBLE : View.VISIBLE);
		}

		@Override
    	public int getItemCount() {
    	    return list.size();
    	}
    	
    	public class CategoryGroupHolder extends RecyclerView.ViewHolder {
	        TextView txtViewGroupName;
	        ImageView ivSelectCatArrow;
	        View row;
	        
	        public CategoryGroupHolder(View v) {
	            super(v);
	            txtViewGroupName = (TextView) v.findViewById(R.id.txtViewGroupName);
	            ivSelectCatArrow = (ImageView) v.findViewById(R.id.ivSelectCatArrow);
	            row = v;
	            row.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    	    	public void onClick(View view) {
	    				// -1 means the holder no longer maps to an adapter position, for example
	    				// during a rebind, so the click is ignored.
	    				if(getAdapterPosition() == -1)
	    					return;
	    				
	    				// On tablets, an add-to-order or split-bill screen is popped first so the
	    				// menu list is shown again.
	    				if(is18InchTab && getSupportFragmentManager().getBackStackEntryCount() > 0) {
	    				    getSupportFragmentManager().popBackStack();
	    				}
	    				
	    				if(searchView != null) {
	    					searchView.setQuery("",false);
		    				searchView.clearFocus();
	    				}
	    				
	    				if(menuListFragment != null) {
		    				// Only a different group changes the selection. Clicking the selected
		    				// group again just reopens the drawer when it is a real group.
		    				if(lastSelectedPos != getAdapterPosition()) {
		    					CategoryGroupData data = (CategoryGroupData)list.get(getAdapterPosition());
		    					if(lastSelectedPos != -1) {
		    						list.get(lastSelectedPos).setSelected(false);	
		    					}
		    					data.setSelected(true);
		    					
	    						lastSelectedPos = getAdapterPosition();
	    						
	    						// A group carrying a menu category id above 0 maps straight to
	    						// that single category. The category list is hidden, the group id
	    						// is reset to -1, and the menu list is told that one category
	    						// directly.
	    						if(data.getMenuCategoryId() > 0) {
	    							selectedCatGroupId = -1;
	    							rvCategories.setVisibility(View.GONE);
	    							menuListFragment.onCategorySelected(String.valueOf(data.getMenuCategoryId()));
	    							notifyDataSetChanged();
	    						} else {
	    							// Groups id -1 ("All") lock the drawer closed. Any other group
	    							// unlocks it and opens it, unless this is the automatic first
	    							// click.
	    							rvCategories.setVisibility(View.VISIBLE);
	    							selectedCatGroupId = data.getCategoryGroupId();
		    						if(drawerLayout != null) {
		    							if(selectedCatGroupId != -1) {
		    								drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		    								if(!autoGroupSelected)
		    									drawerLayout.openDrawer(GravityCompat.START);
		    							} else {
		    								drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		    							}
		    							
		    						}
		    						// Groups only exist when the category adapter was built with
		    						// groups available, so getFilter returns a filter here.
		    						// Filtering runs off the UI thread, and publishResults later
		    						// sends the ids on.
		    						menuCatAdapter.getFilter().filter(String.valueOf(selectedCatGroupId));
		    						
		    						notifyDataSetChanged();
		    						
		    						if(catLinLayoutMgner != null) {
		    							catLinLayoutMgner.scrollToPosition(lastSelectedPos);
		    						}
	    						}
	    						
	    						if(is18InchTab) {
	    							// Re-checks after 200 ms, once the filtered categories are
	    							// laid out, whether the tablet category arrows are needed.
	    							rvCategories.postDelayed(new Runnable() {
										@Override
										public void run() {
											if(isRecyclerScrollable(rvCategories)) {
												findViewById(R.id.ivScrollCatNext).setVisibility(View.VISIBLE);
											} else {
												findViewById(R.id.ivScrollCatNext).setVisibility(View.GONE);
												findViewById(R.id.ivScrollCatPrev).setVisibility(View.GONE);
											}
										}
	    							}, 200);
	    						}
		    				} else {
		    					if(selectedCatGroupId != -1)
		    						if(drawerLayout != null) {
		    							drawerLayout.openDrawer(GravityCompat.START);
		    						}
		    				}
	    				}

	    				// Any back-stack screen is popped so the menu list becomes visible.
	    				if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
						    getSupportFragmentManager().popBackStack();
						}
	    			}
	    		});
	        }
    	}
	}
	
	/**
	 * listAllCategories holds every category. list is what is shown: the same list when there are
	 * no groups, otherwise the result of the group filter. lastSelectedPos starts at 0, matching
	 * the first entry the filter marks selected.
	 */
	public class MenuCateoriesAdapter extends RecyclerView.Adapter<MenuCateoriesAdapter.MCategoryHolder> implements Filterable{
		private ArrayList<MenuCategoryData> list = new ArrayList<MenuCategoryData>();
		private ArrayList<MenuCategoryData> listAllCategories;
		private int lastSelectedPos = 0;
		boolean menuCatGroupAvailable = false;

		public MenuCateoriesAdapter(ArrayList<MenuCategoryData> listCategories, boolean menuCatGropuAvailable) {
			this.listAllCategories = listCategories;
			if(!menuCatGropuAvailable) {
				list = listCategories;
			}
			menuCatGroupAvailable = menuCatGropuAvailable;
		}

		@Override
		public MCategoryHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
			View view = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.listview_category, viewGroup, false);
			return new MCategoryHolder(view);
		}

		@Override
		public void onBindViewHolder(MCategoryHolder viewHolder, int i) {
			MenuCategoryData categoryData = (MenuCategoryData)list.get(viewHolder.getAdapterPosition());
			viewHolder.txtViewCatName.setText(categoryData.getShortDesc());				
			if(is18InchTab) {
				// Tablets mark the selection with a background drawable. Other screens use a light
				// gray background and the theme text color.
				viewHolder.txtViewCatName.setBackgroundResource(!categoryData.isSelected() ? (R.drawable.btn_menucatgroup_normal) : (R.drawable.btn_menucat_selected));
				
				
			} else {
				viewHolder.txtViewCatName.setBackgroundColor(categoryData.isSelected() ? getResources().getColor(R.color.veryLightGray) : getResources().getColor(R.color.white));
				viewHolder.txtViewCatName.setTextColor(categoryData.isSelected() ? getResources().getColor(R.color.appThemeColor) : getResources().getColor(R.color.darkGray));
			}
			
			if(categoryData.isSelected()) {
				Typeface typeface = ResourcesCompat.getFont(getApplicationContext(),R.font.poppins_regular);
				viewHolder.txtViewCatName.setTypeface(typeface, Typeface.BOLD);
			} else {
				Typeface typeface = ResourcesCompat.getFont(getApplicationContext(),R.font.poppins_regular);
				viewHolder.txtViewCatName.setTypeface(typeface, Typeface.NORMAL);
			}
		}

		@Override
    	public int getItemCount() {
    	    return list.size();
    	}

		public class MCategoryHolder extends RecyclerView.ViewHolder {
	        Button txtViewCatName;
	        View row;
	        
	        public MCategoryHolder(View v) {
	            super(v);
	            txtViewCatName = (Button) v.findViewById(R.id.txtViewCatName);
	            row = v;
	            row.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    	    	public void onClick(View view) {
	    				if(is18InchTab && getSupportFragmentManager().getBackStackEntryCount() > 0) {
	    					getSupportFragmentManager().popBackStack();
	    				}
	    				
	    				if(searchView != null) {
	    					searchView.setQuery("",false);
		    				searchView.clearFocus();
	    				}
	    				
	    				if(menuListFragment != null) {
		    				// Only a different category reloads the menu list. Clicking the
		    				// selected one again just closes the drawer.
		    				if(lastSelectedPos != getAdapterPosition()) {
		    					if(lastSelectedPos != -1) {
		    						list.get(lastSelectedPos).setSelected(false);	
		    					}
		    					list.get(getAdapterPosition()).setSelected(true);
	    						
	    						lastSelectedPos = getAdapterPosition();
	    						// For example, a category with id 12 sends "12". The "All" entry
	    						// with id -1, in a list of All, 5 and 7, sends "-1,5,7", since the
	    						// loop takes every entry including All.
	    						int categoryId = list.get(getAdapterPosition()).getCategoryId();
	    						String catIds = "";
	    						if(categoryId > 0) {
	    							catIds = String.valueOf(categoryId);
	    						} else {
	    							// "All" entry: select every category in the current list
	    							String delimiter = "";
	    							for (MenuCategoryData catData : list) {
	    								catIds += delimiter + catData.getCategoryId();
	    								delimiter = ",";
	    							}
	    						}
	    						menuListFragment.onCategorySelected(catIds);
	    						notifyDataSetChanged();
		    				
	    						// Marks the selection as made in the drawer, so onDrawerClosed
	    						// does not replace it with deferred group ids.
	    						isCategorySelectedFromDrawer = true;
	    						if(drawerLayout != null) {
	    							drawerLayout.closeDrawer(GravityCompat.START);
	    						}
	    						
	    						if(catLinLayoutMgner != null) {
	    							catLinLayoutMgner.scrollToPosition(lastSelectedPos);
	    						}
		    				} else {
		    					if(drawerLayout != null) {
		    						drawerLayout.closeDrawer(GravityCompat.START);
	    						}
		    				}

		    				if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
							    getSupportFragmentManager().popBackStack();
							}
	    				}
	    			}
	    		});
	        }
	    }
		@Override
		public Filter getFilter() {
			// With no groups there is nothing to filter, and null is returned. Otherwise each call
			// returns a new Filter.
			if(!menuCatGroupAvailable) {
				return null;
			}
			return new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence charString) {
					// The filter text is a group id. -1, the "All" group, yields an empty list.
					int groupId = AppUtil.parseInt(charString.toString());
					ArrayList<MenuCategoryData> filteredList = new ArrayList<>();
					if(groupId != -1) {
						if(showAllMenuBtnFeature) {
							MenuCategoryData categoryData = new MenuCategoryData();
							categoryData.setCategoryId(-1);
							categoryData.setShortDesc("All");
							categoryData.setSelected(true);
							filteredList.add(categoryData);
						}
						
						for (MenuCategoryData cat : listAllCategories) {
							if (cat.getCategoryGroupId() == groupId) {
								// Flags are cleared on the shared category objects, then the first
								// result is selected. For example, group 4 holding categories 5
								// and 7 gives All, 5 and 7 with All selected when the button is
								// on. Otherwise it gives 5 and 7 with 5 selected.
								cat.setSelected(false);
								filteredList.add(cat);
							}
						}
						
						if(filteredList.size() > 0) {
							filteredList.get(0).setSelected(true);
						}
					}
					
					FilterResults filterResults = new FilterResults();
					filterResults.values = filteredList;
					return filterResults;
				}
				
				@Override
				protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
					// The shown list is refilled in place, so the adapter keeps the same list
					// object.
					list.clear();
					
					list.addAll((ArrayList<MenuCategoryData>) filterResults.values);
					
					if(is18InchTab)
						findViewById(R.id.layoutCategories).setVisibility((list.size() == 0)?View.GONE: View.VISIBLE);
					
					lastSelectedPos = 0;
					String catIds = "";
					String delimiter = "";
					// With "All", every id in the list is sent, "All" included. Otherwise only the
					// first category's id is sent, or an empty string when the list is empty. For
					// example, 5 and 7 give "5" here, and All, 5 and 7 give "-1,5,7".
					if(showAllMenuBtnFeature) {
						for (MenuCategoryData catData : list) {
							catIds += delimiter + catData.getCategoryId();
							delimiter = ",";
						}
					} else {
						catIds = (list.size() > 0)? String.valueOf(list.get(0).getCategoryId()):delimiter;
					}
					// The ids go to the menu list at once on tablets, on the automatic selection,
					// or when empty. Otherwise they wait until the drawer closes, where
					// onDrawerClosed sends them.
					if(is18InchTab || autoGroupSelected || AppUtil.isBlank(catIds)) {
						menuListFragment.onCategorySelected(catIds);
					} else {
						isCategorySelectedFromDrawer = false;
						catIds4SelectedGroup = catIds;
					}
					
					autoGroupSelected = false;
					
					notifyDataSetChanged();
				}
			};
		}
	}

	@Override
	public void onQuickMenuAdded() {
		if(orderCartFragment != null) {
			orderCartFragment.onQuickItemAdded();
		}
		
		// The cart count is bumped locally rather than recounted.
		++currentOrdItemCount;
		setOrdItemCount();
	}
	
	@Override
	protected void setOrdItemCount(){
		// The count badge exists only in some layouts.
		TextView tv = findViewById(R.id.tvCartMenuCount);
		if(tv != null){
			tv.setText(String.valueOf(currentOrdItemCount));
		}
	}
	
	@Override
	public void onApplyTip(float tipAmt) {
		
	}

	@Override
	public void onApplyTip4CustomSplit(float tipAmt, String[] splitValue) {
		
	}
	
	@Override
	public void onAddItem2Order(Add2OrderResponse add2OrderResponse) {
		
		if(orderCartFragment != null)
			orderCartFragment.onAddItem2Order(add2OrderResponse);
	}
	
	@Override
	public void onOrderLoadCompleted(HashMap<Integer, Float> mapMenuQty) {
		// Keeps the quantity per menu id and hands it to the menu list so it can show what is
		// already ordered.
		this.mapMenuQty = mapMenuQty;
		menuListFragment.setMenuQty(mapMenuQty);
	}

	@Override
	public void onPhoneNoAdded(String phoneNo, int cusotmerId, String firstName, String lastName, String address, boolean isNew, int reservationId) {
		if(orderCartFragment != null)
			orderCartFragment.onPhoneNoAdded(phoneNo, cusotmerId, firstName, lastName, address, isNew, reservationId);
	}

	@Override
	public void onSpecialMenuAdded() {

		if(orderCartFragment != null)
			orderCartFragment.refreshOrderManually();
		
		getOrderItemCount();
	}
	
	@Override
	public void onApplyLoyaltyPoints(LPResult loyalPointResult) {
		if(orderCartFragment != null)
			orderCartFragment.onApplyLoyaltyPoints(loyalPointResult);
	}
	
	@Override
	public void removeLoyaltyPoints() {
		if(orderCartFragment != null)
			orderCartFragment.removeLoyaltyPoints();
	}
	
	@Override
	public void onApplyAdhocDiscount(float adhocDiscount, String notes) {
		super.onApplyAdhocDiscount(adhocDiscount, notes);
	}
	
	@Override
	public void onOrderUpdated() {
		// Forwarded only when the split bill screen is showing.
		if(splitBillFragment != null && splitBillFragment.isVisible())
			splitBillFragment.onOrderUpdated();
	}
	
	@Override
	public void onBackPressed() {
		backPressNavigation();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// The group arrows are hidden until renderCategories' delayed check measures the strip
		// again for the new size.
		findViewById(R.id.ivScrollCatGroupNext).setVisibility(View.GONE);
		findViewById(R.id.ivScrollCatGroupPrev).setVisibility(View.GONE);

		renderCategories();

		// Fragment transactions are only run once fragments are resumed. Otherwise the reload is
		// flagged and done in onResumeFragments.
		if (isResumeFragment) {
			reloadFragment();
			reloadFragment = false;
		} else
			reloadFragment = true;
	}
	
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// Marks fragments as resumed so a later configuration change reloads them at once.
		isResumeFragment = true;
		if (reloadFragment) {
			reloadFragment();
			reloadFragment = false;
		}
	}

	/**
	 * Detaching and attaching each fragment rebuilds its view for the new configuration while
	 * keeping the same instance. The add-to-order and split-bill screens are reloaded only when
	 * visible.
	 */
	private void reloadFragment() {
		if (menuListFragment != null) {
			FragmentTransaction	ft	=	getSupportFragmentManager().beginTransaction();
			ft.detach(menuListFragment);
			ft.attach(menuListFragment);
			ft.commit();
		}
		
		if(add2OrderNewFragment != null && add2OrderNewFragment.isVisible()) {
			FragmentTransaction	ft	=	getSupportFragmentManager().beginTransaction();
			ft.detach(add2OrderNewFragment);
			ft.attach(add2OrderNewFragment);
			ft.commit();
		}
		
		if(splitBillFragment != null && splitBillFragment.isVisible()) {
			FragmentTransaction	ft	=	getSupportFragmentManager().beginTransaction();
			ft.detach(splitBillFragment);
			ft.attach(splitBillFragment);
			ft.commit();
		}
	}

	@Override
	protected void onPause() {
		// Cleared before pausing, so a configuration change while paused defers its reload to
		// onResumeFragments.
		isResumeFragment = false;
		super.onPause();
	}
	
}
