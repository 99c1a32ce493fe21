/*
 * A form that adds a new menu category or edits an existing one. getInstance packs the category
 * (null for a new one) and its type into arguments. onCreate unpacks them, records the starting
 * group id and loads the group name-to-id map. onActivityCreated prefills the fields, wires the
 * buttons and builds the group spinner. saveCategory validates input, fills categoryData and runs
 * SaveCategoryTask to call MenuCategoryMediator. After a successful save, confirming the dialog
 * sends the "catUpdates" and "menuUpdates" local broadcasts and closes the right drawer.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCategoryGroupService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuCategoryService;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.MenuCategoryData;
import com.elvania.imenu4u.pos.posapp.mediators.MenuCategoryMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class MenuSetupEditCategoryFragment extends CommonFragment {
	/**
	 * Maps each group display name to its id; the spinner shows the names and selections are
	 * looked back up to ids.
	 */
	HashMap<String,Integer> mapCatGroups;
	/**
	 * Follows the spinner selection and is written into the category on save; 0 means no group.
	 */
	int currentSelectCatGroupId = 0;
	/**
	 * Keeps the group id from when the form opened, so the broadcast can report whether the group
	 * changed.
	 */
	int lastSelectedCatGroupId = 0;
	
	MenuCategoryData categoryData;
	/**
	 * Captured in onCreate because saveCategory later assigns categoryData for a new category,
	 * after which a null check can no longer tell add from edit.
	 */
	boolean addingNewCategory;
	String categoryType = "N";
	
    public static MenuSetupEditCategoryFragment getInstance(MenuCategoryData categoryData, String categoryType) {
    	MenuSetupEditCategoryFragment menuSetupEditCategoryFragment = new MenuSetupEditCategoryFragment();
    	Bundle args = new Bundle();
    	args.putParcelable("categoryData", categoryData);
    	args.putString("categoryType", categoryType);
    	menuSetupEditCategoryFragment.setArguments(args);
        return menuSetupEditCategoryFragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    Bundle bundle = getArguments();
	    categoryData = bundle.getParcelable("categoryData");
	    categoryType = bundle.getString("categoryType", "N");
	    
	    // A new category starts with group 0, so the spinner starts on the placeholder.
	    int catGroupId = categoryData!=null ? categoryData.getCategoryGroupId() : 0;
	    currentSelectCatGroupId = catGroupId;
	    lastSelectedCatGroupId = catGroupId;
	    
		LocalCategoryGroupService categoryGroupService = new LocalCategoryGroupService(this.getActivity());
		mapCatGroups = categoryGroupService.getCatGroupMap();
		addingNewCategory = categoryData==null;
	}	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.fragment_menusetup_editcategory, container, false);
    	rootView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				AndroidAppUtil.hideKeyboard(getActivity());
				return false;
			}
		});
        return rootView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
		prefillAllData();
		
		View.OnClickListener closeClickListener = new View.OnClickListener() {
            public void onClick(View v) {
				AndroidAppUtil.hideKeyboard(getActivity());
	            ((MenuAndCalendarActivity)(getActivity())).closeRightDrawer(MenuSetupEditCategoryFragment.this);
			}
		};
		
		if(AndroidAppUtil.is18InchTablet(getActivity())) {
			TextView headerText = (TextView)rootView.findViewById(R.id.tvHeaderEditCategory);
			headerText.setText(getString(categoryData==null ? R.string.lblAddNewCategory : R.string.lblEditCategory));
			
			View closeFormBtn = rootView.findViewById(R.id.btnCloseForm);
			closeFormBtn.setOnClickListener(closeClickListener);
		}
		
		// Cancel shares the close listener on every layout, unlike the header close button, which
		// is wired only on 18-inch tablets.
		View btnCancel = rootView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(closeClickListener);
		
		// Must run after onCreate has set currentSelectCatGroupId, since that id picks the initial
		// spinner row.
		initCatGroupSpinner();
		
		View btnSaveCategoryDetails = rootView.findViewById(R.id.btnSaveCategoryDetails);
		btnSaveCategoryDetails.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveCategory();
			}
		});
    }
    
	@Override
	public void onResume() {
		super.onResume();
		((CommonActivity4SetupWizard)getActivity()).setToolbarTitle4TabPhoneFromFragment(getString(categoryData==null ? R.string.lblAddNewCategory : R.string.lblEditCategory));
	}
	
	private void initCatGroupSpinner() {
		Spinner spinner = (Spinner) rootView.findViewById(R.id.spinnerCatGroups);
		List<String> list = new ArrayList<String>();
		// The placeholder at index 0 is not a map key, so the listener ignores it. If a category
		// in group 5 is switched to the placeholder, the id stays 5.
		list.add("Select Category Group");
		// HashMap key order is unspecified, so the order of groups in the spinner is unspecified
		// too.
		list.addAll(mapCatGroups.keySet());
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, list);
		spinner.setAdapter(dataAdapter);
		
		//Select the category group
		if(currentSelectCatGroupId>0) {
			Set<String> keySet = mapCatGroups.keySet();
			int catGroupId;
			for(String catName : keySet) {
    			catGroupId = mapCatGroups.get(catName);
    			if(catGroupId == currentSelectCatGroupId) {
    				spinner.setSelection(dataAdapter.getPosition(catName));
    				break;
    			}
    		}
		}
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// getSelectedItem returns the row's String, and only map keys update the id.
				if(!mapCatGroups.containsKey(parent.getSelectedItem())) {return;}
				currentSelectCatGroupId = mapCatGroups.get(parent.getSelectedItem());
			}
			public void onNothingSelected(AdapterView<?> parent) {
			} 
		});
	}
	
	private void prefillAllData() {
		// For a new category every field keeps its layout default.
		if(categoryData==null)return;
		
		EditText etCatNameEtTxt = (EditText)rootView.findViewById(R.id.etCategoryName);
		etCatNameEtTxt.setText(categoryData.getShortDesc());
		
		EditText etCatGroupDesc = (EditText)rootView.findViewById(R.id.etCategoryDesc);
		etCatGroupDesc.setText(categoryData.getLongDesc());
		
		EditText etPriceLabel1 = (EditText)rootView.findViewById(R.id.etPriceLabel1);
		// Blank or null labels and short codes are not written, so the field keeps its layout
		// default.
		if(!AppUtil.isBlankCheckNullStr(categoryData.getPriceLbl1Name())) {
			etPriceLabel1.setText(categoryData.getPriceLbl1Name());
		}
		
		EditText etShortCode = (EditText)rootView.findViewById(R.id.etCatShortCode);
		if(!AppUtil.isBlankCheckNullStr(categoryData.getShortCode())) {
			etShortCode.setText(categoryData.getShortCode());
		}

		SwitchButton catStatus = (SwitchButton)rootView.findViewById(R.id.sbCategoryStatus);
		// Only "Y", in any case, turns the switch on; null or any other value leaves it off.
		catStatus.setChecked("Y".equalsIgnoreCase(categoryData.getShowInMenuList()) ? true : false);

		SwitchButton sbCatOnly4Pos = (SwitchButton)rootView.findViewById(R.id.sbCatOnly4Pos);
		sbCatOnly4Pos.setChecked("Y".equalsIgnoreCase(categoryData.getServeOnlyInDineIn()) ? true : false);
	}
	
	private void saveCategory() {
		EditText etCategoryName = (EditText)this.rootView.findViewById(R.id.etCategoryName);
		EditText etPriceLabel1 = (EditText)this.rootView.findViewById(R.id.etPriceLabel1);
		
		String categoryName = etCategoryName.getText().toString().trim();
		String categoryDesc = ((EditText)this.rootView.findViewById(R.id.etCategoryDesc)).getText().toString().trim();
		String priceLabel1 = etPriceLabel1.getText().toString().trim();
		String shortCode = ((EditText)this.rootView.findViewById(R.id.etCatShortCode)).getText().toString().trim();
		
		boolean switchVisible = ((SwitchButton)this.rootView.findViewById(R.id.sbCategoryStatus)).isChecked();
		String showInMenuList = switchVisible?"Y":"N";
		
		boolean sbCatOnly4Pos = ((SwitchButton)this.rootView.findViewById(R.id.sbCatOnly4Pos)).isChecked();
		String serveOnlyInDineIn = sbCatOnly4Pos?"Y":"N";

		// Old errors are cleared first. The name is checked before the price label, so at most one
		// error shows per attempt.
		etCategoryName.setError(null);
		etPriceLabel1.setError(null);
		if(AppUtil.isBlankCheckNullStr(categoryName)) {
			POSAndroidAppUtil.setValidationError(etCategoryName, "Please enter the category name.");
			return;
		} else if(AppUtil.isBlankCheckNullStr(priceLabel1)) { //At least price label1 should be specified.
			POSAndroidAppUtil.setValidationError(etPriceLabel1, "Please enter price label.");
			return;
		}

		// A new category gets usage type "NL", the fragment's type, the cached restaurant id and
		// sequences one past the current maxima. If getMaxSequences returns {7, 12}, the sequence
		// becomes 8 and the print sequence becomes 13.
		if(categoryData==null) {
			categoryData = new MenuCategoryData();
			categoryData.setCategoryUsageType("NL");
			categoryData.setCategoryType(this.categoryType);

			categoryData.setRestaurantId(RestoAppCache.getAppConfig(getActivity()).getRestaurantId());

			LocalMenuCategoryService categoryService = new LocalMenuCategoryService(getActivity());
			int[] maxSequence = categoryService.getMaxSequences(this.categoryType);
			categoryData.setSequence(maxSequence[0]+1);
			categoryData.setPrintSequenceId(maxSequence[1]+1);
		}
		// These apply to new and existing categories alike; price labels 2 and 3 are always
		// overwritten with empty strings.
		categoryData.setShortDesc(categoryName);
		categoryData.setLongDesc(categoryDesc);
		categoryData.setPriceLbl1Name(priceLabel1);
		categoryData.setPriceLbl2Name("");
		categoryData.setPriceLbl3Name("");
		categoryData.setCategoryGroupId(currentSelectCatGroupId);
		categoryData.setShowInMenuList(showInMenuList);
		categoryData.setServeOnlyInDineIn(serveOnlyInDineIn);
		categoryData.setShortCode(shortCode);
		
		AndroidAppUtil.hideKeyboard(getActivity());
		// The task reads the categoryData field, so all setters above must finish before it
		// starts.
		SaveCategoryTask saveCategoryTask = new SaveCategoryTask(getActivity());
		saveCategoryTask.execute();
	}
	
	private class SaveCategoryTask extends RestoCommonTask {
		boolean success;
		String errorMsg;
		
		public SaveCategoryTask(Activity context) {
			super(context, true);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				MenuCategoryMediator categoryMediator = new MenuCategoryMediator(appContext);
				// When an exception is thrown, success stays false and errorMsg holds its message.
				// If that message is blank, onPostExecute shows the generic text instead.
				success = categoryMediator.createOrUpdateCategory_sync(categoryData);
			} catch(Throwable t1) {
				errorMsg = t1.getMessage();
				AppLoggingUtility.logError(appContext, t1);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Skips the dialogs when the fragment has no activity or the activity is finishing.
			if(getActivity()==null || getActivity().isFinishing()) {return;}

			if(success) {
				String message = "Category saved successfully.";
				// Marks the pending action for onDialogButtonClicked; only this success dialog is
				// built with the fragment.
				currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CloseActivity;
				new POSAlertDialog(MenuSetupEditCategoryFragment.this).showDialog(getActivity(), message, getString(R.string.lblOk), null);
			} else {
				new POSAlertDialog().showOkDialog(getActivity(), AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again.");
			}
		}
	}
	
	/**
	 * Only a positive click with the close action pending does anything; other clicks are ignored.
	 */
	@Override
	public void onDialogButtonClicked(boolean isPositive) {
		if(isPositive) { 
			if(currentDialogAction==AndroidAppConstants.DIALOG_ACTION_CloseActivity) {
				Intent catUpdate =  new Intent("catUpdates");
				catUpdate.putExtra("catData", categoryData);
				catUpdate.putExtra("addingNewCategory", addingNewCategory);
				// True when the saved group differs from the one at opening. For a new category
				// lastSelectedCatGroupId is 0, so choosing any group counts as a change.
				catUpdate.putExtra("catGroupUpdated", (lastSelectedCatGroupId != categoryData.getCategoryGroupId()));
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(catUpdate);
				
				Intent menuIntent = new Intent("menuUpdates");
				// This flag is sent as true after every confirmed save, whether or not the group
				// changed.
				menuIntent.putExtra("categoryGroupChanged", true);
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(menuIntent);
				
				((MenuAndCalendarActivity)(getActivity())).closeRightDrawer(MenuSetupEditCategoryFragment.this);
			}
		}
	}
}
