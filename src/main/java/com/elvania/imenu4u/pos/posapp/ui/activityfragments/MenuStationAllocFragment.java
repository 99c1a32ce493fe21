/*
 * Builds a screen for allocating menu items to stations: a header row holds one equal-width label
 * per station, and below it an expandable list is driven by a MenuStationExpBaseAdapter that
 * receives this fragment, the item map for the selected restaurant, the category list and the same
 * station list. onCreateView must set rootView before onActivityCreated calls renderUI, which
 * looks up every view through it. onMenuStationUpdated only records that a change happened, and
 * onDestroy then turns on the station service's sync flag once, instead of on every edit.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuCategoryService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuItemService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuStationService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.MenuCategoryData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemData;
import com.elvania.imenu4u.pos.commonapp.vo.StationData;
import com.elvania.imenu4u.pos.posapp.ui.adapters.MenuStationExpBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuStationAllocFragment extends Fragment {

	/**
	 * Inflated layout kept so that renderUI, which runs later in onActivityCreated, can find its
	 * child views.
	 */
	View rootView;	
	ExpandableListView expListView4MenuStAlloc;
	/**
	 * Set by onMenuStationUpdated and read only in onDestroy to decide whether a sync is needed.
	 */
	boolean menuStationUpdated = false;
	
	public static MenuStationAllocFragment getInstance(){
		return new MenuStationAllocFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_menustation_alloc, container, false);
		return rootView;
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        renderUI();
    }
	
	@Override
	public void onResume() {
		super.onResume();
		((CommonActivity4SetupWizard)getActivity()).setToolbarTitle(R.string.lblStationMenuAlloc);
	}
	
	private void renderUI(){
		expListView4MenuStAlloc = (ExpandableListView)rootView.findViewById(R.id.expListView4MenuStAlloc);
		// Returning false hides the keyboard on any touch of the root layout without consuming the
		// event, so child views still receive it.
		rootView.findViewById(R.id.rootActivityLayout).setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AndroidAppUtil.hideKeyboard(getActivity());
				return false;
			}
		});
		
		LocalMenuStationService menuStationService = new LocalMenuStationService(getActivity());
		ArrayList<StationData> stationList = menuStationService.getAllStationList();
		
		LinearLayout layoutHeaderStations = (LinearLayout)rootView.findViewById(R.id.layoutHeaderStations);
		// With weightSum 1 and each label weighted 1/n, the labels split the row evenly; for
		// example, 4 stations give each label 0.25 of the width.
		layoutHeaderStations.setWeightSum(1f);
		
		// each station header gets an equal share of the row width
		float weightOfLayout = (float)(1f/stationList.size());
		// Zero width plus a weight makes LinearLayout size each label by weight alone, and this
		// single params object is reused for every label.
		LinearLayout.LayoutParams linearParams4Children = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weightOfLayout);
		
		Typeface typeface = ResourcesCompat.getFont(getActivity(), R.font.poppins_regular);
		// The dimension is read in pixels, taking the header size on either tablet check and the
		// normal size otherwise.
		float textSize = (AndroidAppUtil.is18InchTablet(getActivity())||AndroidAppUtil.isTablet(getActivity()))?getResources().getDimensionPixelSize(R.dimen.headerTextSize):getResources().getDimensionPixelSize(R.dimen.normalTextSize);
		
		for(StationData stData: stationList){
			 TextView dynaTxtView = new TextView(getActivity());
			  // set text
			 dynaTxtView.setText(stData.getStationName());
			 dynaTxtView.setTextColor(getResources().getColor(R.color.appThemeTextColor));
			 dynaTxtView.setTypeface(typeface);
			 dynaTxtView.setTextSize(textSize);
			 // This pixel-unit call replaces the size set on the line above, so the label uses the
			 // raw pixel dimension and not that value read as sp.
			 dynaTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			 dynaTxtView.setGravity(Gravity.CENTER_VERTICAL);
			 
			 layoutHeaderStations.addView(dynaTxtView, linearParams4Children);
		}
		
		LocalMenuItemService menuItemService = new LocalMenuItemService(getActivity());
		HashMap<Integer, ArrayList<MenuItemData>> menuItemList = menuItemService.getMenuItemList_expand(RestoAppCache.getAppState(getActivity()).getSelectedRestoId(), null, null, 0, false);		
		LocalMenuCategoryService menuCategoryService = new LocalMenuCategoryService(getActivity());
		ArrayList<MenuCategoryData> menuCategoryList = menuCategoryService.getMenuCategoryList_app(null, false, 0);
		
		//Setting base adapter
		MenuStationExpBaseAdapter menuStAlloc_BaseAdapter = new MenuStationExpBaseAdapter(this, menuItemList, menuCategoryList, stationList);
		expListView4MenuStAlloc.setAdapter(menuStAlloc_BaseAdapter);
	}
		
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * Only marks the fragment dirty; the sync flag is set later, in onDestroy.
	 */
	public void onMenuStationUpdated() {
		menuStationUpdated = true;
	}
	
	@Override
	public void onDestroy() {
		// Sync is requested once per fragment lifetime, and only if at least one update was
		// reported.
		if(menuStationUpdated) {
			LocalMenuStationService menuStationService = new LocalMenuStationService(getActivity());
			menuStationService.setSyncFlagOn();
		}
		super.onDestroy();
	}
	
}
