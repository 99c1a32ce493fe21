/*
 * Shows a titled side menu of wizard items in a vertical RecyclerView, with the items and title
 * passed in through the fragment arguments. onCreate reads those arguments, and onCreateView
 * inflates the layout. onActivityCreated then builds the list through renderUI. setAdapter can
 * later swap in a new item list, but only after renderUI has set rvSideMenu. On resume it pushes
 * its title to the host activity's toolbar, and it forwards activity results to the host activity.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.vo.WizardItem;

import java.util.ArrayList;

public class CommonSideMenuListFragment extends CommonSetupWizardListFragment{

	boolean is18InchTablet;
	ArrayList<WizardItem> wizardItemList;
	RecyclerView rvSideMenu;
	String title;

	/**
	 * Packs the list and title into the arguments Bundle so onCreate can read them back under the
	 * same keys, which also lets them be restored when the system re-creates the fragment.
	 */
	public static CommonSideMenuListFragment getInstance(ArrayList<WizardItem> arWizardItemList, String mTitle){
		CommonSideMenuListFragment fragment = new CommonSideMenuListFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("sideMenulist", arWizardItemList);
		bundle.putString("title",mTitle);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wizardItemList = getArguments().getParcelableArrayList("sideMenulist");
		title = getArguments().getString("title");
		// Read once here so renderUI can decide whether to draw dividers between rows.
		is18InchTablet = AndroidAppUtil.is18InchTablet(getActivity());
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_common_sidemenu_list, container, false);
		return rootView;
	}

	public void onActivityCreated(Bundle savedInstanceState){
		  super.onActivityCreated(savedInstanceState);
		  // Runs here because renderUI needs the rootView inflated in onCreateView.
		  renderUI();
	  }
	
	private void renderUI() {
		 	rvSideMenu = rootView.findViewById(R.id.rvSideMenu);
		 	LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
			rvSideMenu.setLayoutManager(linearLayoutManager);
			// Dividers are added only on devices reported as 18-inch tablets; other devices get
			// plain rows.
			if(is18InchTablet){
				DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
				itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_wizard));
				rvSideMenu.addItemDecoration(itemDecoration);
			}

			// The initial adapter passes false as its second flag, while setAdapter passes true.
			WizardAdapter wizardAdapter = new WizardAdapter(wizardItemList, false);
			rvSideMenu.setAdapter(wizardAdapter);
	}

	/**
	 * Precondition: renderUI must already have run, otherwise rvSideMenu is still null and this
	 * throws.
	 */
	public void setAdapter(ArrayList<WizardItem> mWizardItemList){
		WizardAdapter wizardAdapter = new WizardAdapter(mWizardItemList, true);
		rvSideMenu.setAdapter(wizardAdapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Assumes the host is a ReportsActivity; under any other host this cast throws
		// ClassCastException.
		ReportsActivity target = (ReportsActivity)getActivity();
		target.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onResume() {
		super.onResume();
		// setting the Activity's Top Most Toolbar Title
		((CommonActivity4SetupWizard)getActivity()).setToolbarTitle(title);

	}
}
