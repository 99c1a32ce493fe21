/*
 * Runs the point-of-sale menu browsing and checkout screen, with one of two layouts chosen by
 * is18InchTab. On the large tablet, the category-group and menu-list fragments are added straight
 * into containers beside a scrolling left panel. On other devices, a two-page DummyViewPager
 * switches between categories (page 0) and the menu list (page 1). Search text filters the
 * menu-list fragment, while the add-to-order and split-bill fragments go into
 * fragmentContainerOther on the back stack, and back-stack listeners switch which containers are
 * visible. Callbacks from dialogs, tasks and fragments are forwarded to the cart or split-bill
 * fragment, and a configuration change re-attaches the live fragments, waiting for
 * onResumeFragments if fragments are not resumed.
 */
package com.elvania.imenu4u.pos.posapp.ui.menuscreen_2;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.vo.Add2OrderResponse;
import com.elvania.imenu4u.pos.commonapp.vo.LPResult;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.Add2OrderNewFragment;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CommonMenuCheckoutActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.NewMenuListFragment;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.OrderCartFragment;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.SplitBillFragment;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.TakePhoneNoDialogFragment;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.GetOrderSmsMsgTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.AddSpecialMenuDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.ShareOrderSmsDialogFragment;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.TipDialog;
import com.elvania.imenu4u.pos.posapp.ui.extlib.verticalviewpager.DummyViewPager;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;

import java.util.HashMap;

public class MenuCheckoutActivity_2 extends CommonMenuCheckoutActivity implements NewMenuListFragment.OnAdd2OrderListener,
					OrderCartFragment.OnOrdeCartLoaded, TakePhoneNoDialogFragment.OnPhoneNumberAddedCallback,
					TipDialog.OnTipApplyListner, GetOrderSmsMsgTask.OnGetOrderSmsMsgCallback,
					AddSpecialMenuDialog.OnAddSpecialMenuListener{

	private final static String CLASS_ID = "MenuCheckOutActivity: ";
	
    /**
     * Shown on pager page 0 on smaller devices, or in fragmentCatGroups on the large tablet; it is
     * re-attached on configuration change only while added.
     */
    CatListByGroupsFragment catGroupFragment;
	/**
	 * Assigned only in the non-tablet branch of renderUI, so it stays null on the large tablet;
	 * code using it checks for null or for is18InchTab first.
	 */
	DummyViewPager verticalViewPager;
	View viewFragmentCatGroups;
	NestedScrollView nsvLeftPanelCart;
	/**
	 * Shows the "not found" search text, and on the tablet its visibility also marks whether the
	 * current search has already scrolled the panel to the menu list.
	 */
	TextView dummyView4Scroll;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The layout must be set before any findViewById call below, or those lookups return null.
		setContentView(R.layout.activity_menucheckout_2);

		// Must be set before setupToolbar and renderUI, since both branch on it to pick views and
		// fragments.
		is18InchTab = AndroidAppUtil.is18InchTablet(this);

		
		dummyView4Scroll = findViewById(R.id.dummyView);
		nsvLeftPanelCart = (NestedScrollView) findViewById(R.id.nsvLeftPanelCart);
		viewFragmentCatGroups = findViewById(R.id.fragmentCatGroups); 
		setupToolbar();
		
		// When the intent gives no category type, it comes from the current local order. Delivery
		// type "T" (any case) gives "C", no order gives "N", and otherwise the order's own type is
		// used.
		categoryType = getIntent().getStringExtra("categoryType");
		if(AppUtil.isBlank(categoryType)){
			OrderData order = LocalCurrentOrderService.getCurrentOrder(this.getApplicationContext());
			if(order != null && "T".equalsIgnoreCase(order.getDeliveryType())){
				this.categoryType = "C";
			}else{
				this.categoryType = (order==null) ? "N" : order.getOrderType();
			}			
		}
		
		// The cart fragment is looked up only when the layout has a cart container; otherwise this
		// method does not set it, which is why the callbacks below check it for null.
		if(findViewById(R.id.container4OrderCart) != null){
			orderCartFragment = (OrderCartFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentOrderCart);
		}		
		renderUI();
	}

	private void renderUI(){
		// Not every layout has the cart button, so the listener is added only when it is present.
		View fabCart = findViewById(R.id.fabCart);
		if(fabCart != null){
			fabCart.setOnClickListener(view -> {
				NavigationUtil.navigateToOrderCartActivity(MenuCheckoutActivity_2.this);
			});
		}
		findViewById(R.id.fabScroll2Top).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollViewPager2Top();
			}
		});

		// On the large tablet, the menu list starts with category id 0 and both fragments are
		// added to fixed containers instead of a pager.
		if(is18InchTab){
			loadMenuListFragment(0);
			loadCatListFragment();
			// While any overlay fragment is on the back stack, the cart panel and both menu
			// containers are hidden. When the stack empties they come back and
			// fragmentContainerOther is hidden again.
			getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
				@Override
				public void onBackStackChanged() {		
					if(getSupportFragmentManager().getBackStackEntryCount()>0){
						nsvLeftPanelCart.setVisibility(View.GONE);
						findViewById(R.id.fragmentCatGroups).setVisibility(View.GONE);
						findViewById(R.id.fragmentContaineMenus).setVisibility(View.GONE);
					}else{
						nsvLeftPanelCart.setVisibility(View.VISIBLE);
						findViewById(R.id.fragmentContainerOther).setVisibility(View.GONE);
						findViewById(R.id.fragmentCatGroups).setVisibility(View.VISIBLE);
						findViewById(R.id.fragmentContaineMenus).setVisibility(View.VISIBLE);
					}	
				}
			});

		}else{
			// On smaller devices, both fragments are built up front so the pager adapter can hand
			// back these same instances.
			menuListFragment = NewMenuListFragment.getInstance(categoryType, selectedCategoryId);
			catGroupFragment = CatListByGroupsFragment.getInstance(categoryType);
			
			verticalViewPager = (DummyViewPager)findViewById(R.id.verticalViewPager);
		    
			FragmentPagerAdapter fragPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager());
		    verticalViewPager.setAdapter(fragPagerAdapter);

			// With an empty back stack, the pager and scroll-to-top button are shown and
			// fragmentContaineMenus is hidden; with any entry, the reverse.
			getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {  
				@Override  
				public void onBackStackChanged() {		
					if(getSupportFragmentManager().getBackStackEntryCount()==0){
						findViewById(R.id.fragmentContaineMenus).setVisibility(View.INVISIBLE);
						findViewById(R.id.verticalViewPager).setVisibility(View.VISIBLE); 
						findViewById(R.id.fabScroll2Top).setVisibility(View.VISIBLE);
					}else{
						findViewById(R.id.fragmentContaineMenus).setVisibility(View.VISIBLE);
						findViewById(R.id.verticalViewPager).setVisibility(View.INVISIBLE); 
						findViewById(R.id.fabScroll2Top).setVisibility(View.INVISIBLE);
					}	
				}
			});

			verticalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {	
					// The scroll-to-top button appears only on the menu-list page and is hidden on
					// the categories page.
					if(position == 1){
						findViewById(R.id.fabScroll2Top).setVisibility(View.VISIBLE); 
						// After 200 ms the button drops from translationY -100 to 0 over 1200 ms
						// with a bounce, played once.
						new Handler().postDelayed(new Runnable() {	    		
							@Override
							public void run() {
								ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(findViewById(R.id.fabScroll2Top), "translationY", -100F, 0F);
								moveAnimator.setDuration(1200);
								moveAnimator.setInterpolator(new BounceInterpolator());
								moveAnimator.setRepeatCount(0);				
								moveAnimator.start();
							}
						}, 200);
					}else {
						findViewById(R.id.fabScroll2Top).setVisibility(View.GONE);
						
					}
				}
				
				@Override
				public void onPageScrolled(int position, float arg1, int arg2) {	
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {	
				}
			});
			
		}		
	}
	

	// Page 0 shows the category groups, page 1 the menu list
	public class FragmentPagerAdapter extends FragmentStatePagerAdapter {

		public FragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instances built in renderUI, so the pager shows the same fragments that
			// onCategorySelected and the search listeners call.
			if (position==0) {
				return catGroupFragment;
			}else {
				return menuListFragment;
			}
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
    	
    /**
     * On smaller devices this animates back to the categories page; clearSearchView then empties
     * the query and, there, sets page 0 again.
     */
    public void scrollViewPager2Top(){
    	if(verticalViewPager != null){
    		verticalViewPager.setCurrentItem(0, true);
    	}
    	clearSearchView();   	
    }
    
    protected void loadCatListFragment(){
    	// The category type is passed both to getInstance and again as the "categoryType"
    	// argument.
    	catGroupFragment = CatListByGroupsFragment.getInstance(categoryType);
    	Bundle bundle1 = new Bundle();
    	bundle1.putString("categoryType", categoryType);
    	catGroupFragment.setArguments(bundle1);
    	
    	getSupportFragmentManager().beginTransaction()
		.add(R.id.fragmentCatGroups, catGroupFragment, "NewMenuListFragment").commit();
    }
    
    @Override
    protected void loadMenuListFragment(int selectedCategoryId){
		menuListFragment = new NewMenuListFragment();
    	Bundle bundle = new Bundle();
    	bundle.putString("categoryType", categoryType);
    	bundle.putInt("categoryId", selectedCategoryId);
    	menuListFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
		.add(R.id.fragmentContaineMenus, menuListFragment, "NewMenuListFragment").commit();
	}

	@Override
	public void loadAdd2OrderFragment(int menuId, String oddUID, OrderDetailData detailData) {
		add2OrderNewFragment = new Add2OrderNewFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("menuId", menuId);
		bundle.putString("oddUID", oddUID);		
		bundle.putParcelable("orderDetailData", detailData);
		add2OrderNewFragment.setArguments(bundle);
		// Pops the top back-stack entry first, so an earlier overlay such as another add-to-order
		// screen is taken off before this one is pushed.
		if(getSupportFragmentManager().getBackStackEntryCount()>0){
			getSupportFragmentManager().popBackStack();
		}
		findViewById(R.id.fragmentContainerOther).setVisibility(View.VISIBLE);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragmentContainerOther, add2OrderNewFragment, "Add2OrderNewFragment")
				.addToBackStack("Add2OrderNewFragment").commit();

		
		// The query is cleared 100 ms later on the current thread's looper, not at once.
		new Handler().postDelayed(new Runnable() {	    		
			@Override
			public void run() {
				clearSearchView();
			}
		},100);
		
	}

  @Override
  public void loadSplitBillFragment(boolean splitEqually) {
    splitBillFragment = new SplitBillFragment();
    Bundle bundle = new Bundle();
    bundle.putBoolean("splitEqually", splitEqually);
    splitBillFragment.setArguments(bundle);
    findViewById(R.id.fragmentContainerOther).setVisibility(View.VISIBLE);
    getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragmentContainerOther, splitBillFragment, "SplitBillFragment")
            .addToBackStack("SplitBillFragment").commit();
  }

  @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void setSearchResultNotFoundMsg(String msg){		
		if(dummyView4Scroll != null) {
			dummyView4Scroll.setText(msg);
		}
	}

	public void onCategorySelected(int categoryId) {
		selectedCategoryId = categoryId;
		// The search is cleared before the category filter is applied, so resetting the query
		// cannot undo the category selection. On smaller devices the pager then slides to the menu
		// list.
		clearSearchView();
		menuListFragment.onCategorySelected(String.valueOf(selectedCategoryId));	
		if(!is18InchTab){
			verticalViewPager.setCurrentItem(1, true);
		}
	}

	protected void setupToolbar(){
		super.setupCustomToolbar();
		// The tablet uses the toolbar search view; other devices hide it and use svMenuList, so
		// every later searchView call acts on whichever was chosen.
		if(is18InchTab){
			searchView = (SearchView) findViewById(R.id.searchViewMenu);
		}else{
			findViewById(R.id.searchViewMenu).setVisibility(View.GONE);
			searchView = (SearchView) findViewById(R.id.svMenuList);
		}	

		searchView.setQueryHint("Tap here to Search Menu");		
		// The inner text field, found through the library id, gets the app font, the size for this
		// device, black text on white, and left, vertically centred alignment.
		EditText searchPlate = (EditText) searchView.findViewById(com.chaos.view.R.id.search_src_text);
		searchPlate.setTypeface(ResourcesCompat.getFont(getApplicationContext(), R.font.poppins_regular), Typeface.NORMAL);
		searchPlate.setTextSize(AndroidAppUtil.getFontSize4SearchView(getApplicationContext()));
		searchPlate.setTextColor(Color.BLACK);
		searchPlate.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		searchPlate.setBackgroundColor(Color.WHITE);
		searchView.clearFocus();
		
		if(is18InchTab){
			// On the tablet, leaving an empty search box hides the spacer view, so the next query
			// will scroll to the menu list again.
			searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {		
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if(hasFocus==false) {
						if(AppUtil.isBlank(searchView.getQuery().toString())){
							dummyView4Scroll.setVisibility(View.GONE);
						}
					}
				}
			});
		}

		// The close button clears the search through clearSearchView, which also resets the pager
		// page or spacer, instead of the view's own handling.
		ImageView closeButton = (ImageView) searchView.findViewById(com.chaos.view.R.id.search_close_btn);
		if(closeButton != null){
			closeButton.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					clearSearchView();
				}
			});
		}
		
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {	
				// Input is consumed and ignored while the add-to-order or split-bill overlay is
				// showing, so the hidden menu list is not filtered.
				if((add2OrderNewFragment != null && add2OrderNewFragment.isVisible())
            || (splitBillFragment != null && splitBillFragment.isVisible())){
					return true;
				}
				menuListFragment.filterMenus(query);
				// A blank submit hides the spacer, letting the next non-blank query scroll again.
				if(AppUtil.isBlank(query) && dummyView4Scroll != null) {
					dummyView4Scroll.setVisibility(View.GONE);
				}
				return true;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				if((add2OrderNewFragment != null && add2OrderNewFragment.isVisible())
            || (splitBillFragment != null && splitBillFragment.isVisible())){
					return true;
				}
				menuListFragment.filterMenus(query);
				if(is18InchTab){
					// On the tablet, scrolling happens only when the spacer is GONE.
					// scrollToMenuList makes it visible, so typing "pi" scrolls on "p" but not on
					// "i". Other devices jump to the menu-list page on every change, without
					// animation.
					if(AppUtil.isNotBlank(query) && dummyView4Scroll.getVisibility() == View.GONE) {
						scrollToMenuList();
					}					
				}else{
					verticalViewPager.setCurrentItem(1);
				}
				return true;
			}
			
		});
		
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				// Resets the filter to show all menus; returning false lets the search view go on
				// with its default close behaviour.
				menuListFragment.filterMenus("");
				return false;
			}			
		});
		
		// The toolbar up arrow follows the same rules as the hardware back key.
		findViewById(R.id.ivNavUp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				backPressNavigation(); 
			}
		});
		
		findViewById(R.id.ivHome).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				NavigationUtil.navigate2RealTimeActivity(MenuCheckoutActivity_2.this, true);
			}
		});
	}
	
	public void scrollToMenuList(){
		// The spacer is shown first, and the scroll is posted so it runs after layout. It then
		// scrolls to the bottom of the category-groups view, putting the menu list at the top of
		// the panel.
		dummyView4Scroll.setVisibility(View.VISIBLE); 
		nsvLeftPanelCart.post(new Runnable() {
		    public void run() {
				nsvLeftPanelCart.scrollTo(0, viewFragmentCatGroups.getBottom());
		    }
		});
	}
	
	private void clearSearchView(){
		// Submits an empty query. On smaller devices the pager returns to page 0 without
		// animation; on the tablet the spacer is hidden.
		searchView.setQuery("",true);
		searchView.clearFocus();
		if(!is18InchTab){
			verticalViewPager.setCurrentItem(0);
		}else{
			dummyView4Scroll.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only smaller devices refresh the cart item count on each resume.
		if(!is18InchTab){
			getOrderItemCount();
		}
	}
	
	private void backPressNavigation(){
		// On the menu-list page, back returns to categories, even when an overlay is on the back
		// stack. On the tablet the pager is null, so back always goes to the base class.
		if(verticalViewPager != null && verticalViewPager.getCurrentItem() == 1){
	    	clearSearchView();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void remoevAdd2OrderFragmentIfItemCancelledInCart(String oddUID) {
		// Closes the add-to-order overlay only when it is visible and edits the same order-detail
		// UID, compared without case, as the item cancelled in the cart.
		if(add2OrderNewFragment != null && add2OrderNewFragment.isVisible() && add2OrderNewFragment.oddUID.equalsIgnoreCase(oddUID)){
			getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public void onQuickMenuAdded() {
    if(orderCartFragment != null) {
      orderCartFragment.onQuickItemAdded();
    }
		// The badge count is raised by one locally instead of being reloaded.
		++currentOrdItemCount;
		setOrdItemCount();
	}

	@Override
	public void onAddItem2Order(Add2OrderResponse orderResponse) {
		if(orderCartFragment != null){
			orderCartFragment.onAddItem2Order(orderResponse);
		}		
	}
	
	@Override
	public void onOrderLoadCompleted(HashMap<Integer, Float> mapMenuQty){
		// The menu-to-quantity map is kept and passed to the menu list, which must already exist
		// when the cart finishes loading.
		this.mapMenuQty = mapMenuQty;
		menuListFragment.setMenuQty(mapMenuQty);
	}
	
	@Override
	protected void setOrdItemCount(){
		// The layout may lack the badge view, in which case the count is not shown.
		TextView cartTv = findViewById(R.id.tvCartMenuCount);
		if(cartTv!=null){
			cartTv.setText(String.valueOf(currentOrdItemCount));
		}		
	}

	@Override
	public void onApplyTip(float tipAmount) {	
	}
	
	@Override
	public void onApplyTip4CustomSplit(float tipAmount, String[] customSplit) {
	}

	@Override
	public void onApplyAdhocDiscount(float disPercent, String disNotes) {
		super.onApplyAdhocDiscount(disPercent, disNotes);
	}

	@Override
	public void onBackPressed() {		
		backPressNavigation();
	}


	@Override
	public void onApplyLoyaltyPoints(LPResult lpResult) {
		if (orderCartFragment != null) {
			orderCartFragment.onApplyLoyaltyPoints(lpResult);
		}
	}

	@Override
	public void removeLoyaltyPoints() {
		if (orderCartFragment != null) {
			orderCartFragment.removeLoyaltyPoints();
		}
	}

  @Override
  public void onOrderUpdated() {
    // Only a visible split-bill overlay is told about the update.
    if(splitBillFragment != null && splitBillFragment.isVisible()) {
      splitBillFragment.onOrderUpdated();
    }
  }

  @Override
  public void onPhoneNoAdded(String phoneNo, int customerId, String customerName, String email, String address, boolean doLinkOrder, int customerLevelId) {
    if(orderCartFragment != null) {
      orderCartFragment.onPhoneNoAdded(phoneNo, customerId, customerName, email, address, doLinkOrder, customerLevelId);
    }
  }

  @Override
  public void onGetOrderSmsMsg(String orderSmsMsg, String errorMsg) {
    // A non-blank message opens the share dialog; otherwise an OK alert shows errorMsg, or a
    // generic retry text when errorMsg is blank.
    if(AppUtil.isNotBlank(orderSmsMsg)) {
      ShareOrderSmsDialogFragment.showDialogFragment(this, orderSmsMsg);
    }else {
      POSAlertDialog alertDialog = new POSAlertDialog();
      alertDialog.showOkDialog(this,
              AndroidAppUtil.isBlank(errorMsg)
                      ? "Something went wrong. Please try again."
                      : errorMsg);
    }
  }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// If fragments are resumed, they are reloaded at once. Otherwise the flag makes
		// onResumeFragments do the reload and then clear the flag.
		if(isResumeFragment){
			reloadFragment();
			reloadFragment = false;
		}else{
			reloadFragment = true;
		}		
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// Set after super so a configuration change from here on reloads at once; onPause clears
		// it again.
		isResumeFragment = true;
		if(reloadFragment){
			reloadFragment();
			reloadFragment = false;
		}
	}

	/**
	 * Each fragment is detached and re-attached in its own transaction, which rebuilds its view
	 * for the new configuration. The menu list is always reloaded when it exists, the overlays
	 * only when visible, and the category groups only when added.
	 */
	private void reloadFragment(){
		if(menuListFragment!=null){
			FragmentTransaction fragTran = getSupportFragmentManager().beginTransaction();
	        fragTran.detach(menuListFragment);
	        fragTran.attach(menuListFragment);
	        fragTran.commit();
		}
		if(add2OrderNewFragment != null && add2OrderNewFragment.isVisible()){
			FragmentTransaction fragTran = getSupportFragmentManager().beginTransaction();
	        fragTran.detach(add2OrderNewFragment);
	        fragTran.attach(add2OrderNewFragment);
	        fragTran.commit();
		}
    if(splitBillFragment != null && splitBillFragment.isVisible()) {
      FragmentTransaction fragTran = getSupportFragmentManager().beginTransaction();
      fragTran.detach(splitBillFragment);
      fragTran.attach(splitBillFragment);
      fragTran.commit();
    }
		if(catGroupFragment!=null && catGroupFragment.isAdded()){
			FragmentTransaction fragTran = getSupportFragmentManager().beginTransaction();
	        fragTran.detach(catGroupFragment);
	        fragTran.attach(catGroupFragment);
	        fragTran.commit();
		}
	}

	@Override
	protected void onPause() {
		// Cleared before super.onPause so a configuration change that arrives while paused is put
		// off until fragments resume.
		isResumeFragment = false;
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the add-to-order screen returns RESULT_OK, an app setting decides whether to go
		// back to the categories.
		if(requestCode == AndroidAppConstants.REQUEST_CODE_Add2Order && Activity.RESULT_OK == resultCode){
			if(POSAppConfigsUtil.isShowCategoriesAfterAdd2Order(this)){
				scrollViewPager2Top();
			}
		}		
	}

	@Override
	public void onSpecialMenuAdded() {
		// The cart is refreshed by hand, and the item count is recounted instead of raised by one.
		if(orderCartFragment != null){
			orderCartFragment.refreshOrderManually();
		}
		getOrderItemCount();
	}

	@Override
	protected void onDestroy() {
		// View and fragment references are dropped before the base class finishes destroying the
		// activity.
		catGroupFragment = null;
		dummyView4Scroll = null;
		nsvLeftPanelCart = null;
		viewFragmentCatGroups = null;
		verticalViewPager = null;
		super.onDestroy();
	}
}
