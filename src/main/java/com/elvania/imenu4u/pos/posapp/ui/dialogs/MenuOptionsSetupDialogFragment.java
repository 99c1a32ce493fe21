/*
 * Shows a non-cancelable dialog for entering one menu option: its question, single or multiple
 * selection, default value, maximum selection count, and a list of answers with prices. The static
 * launcher packs the option, its answers and the menu item into the fragment arguments. onCreate
 * restores them into fields, and onActivityCreated binds them to the views. The inner adapter
 * edits the shared listOptionAnswers list in place as answer fields lose focus. saveMenuOptions
 * checks the input, fills or creates the option, and sends the non-blank answers back to the
 * target fragment through onActivityResult.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import java.util.ArrayList;

public class MenuOptionsSetupDialogFragment extends DialogFragment {

	/**
	 * Backing list for the answer rows. The adapter reads it to bind rows, the focus listeners
	 * write into it, and saveMenuOptions filters it.
	 */
	ArrayList<OrderDetailOptionData> listOptionAnswers;
	MenuItemOptionData menuItemOptionData;
	/**
	 * When true, each newly created row holder puts focus on its answer field. The add button sets
	 * it and a checkbox click clears it.
	 */
	boolean requestFocus;
	OptionAnswersListAdapter answersListAdapter;
	MenuItemData menuItemData;
	/**
	 * Highest app option id the caller knows about. A new option gets this value plus one.
	 */
	int maxAppOptionId;
	 
	View rootView;

	/**
	 * Puts the cloneObj results into the arguments, not the caller's own instances, so only the
	 * saved result carries edits back. The result reaches targetFragment under requestCode.
	 */
	public static void showDialog(FragmentActivity activity, Fragment targetFragment, int requestCode, MenuItemOptionData optionDataObj, ArrayList<OrderDetailOptionData> listOptionAnswersObj, int maxAppOptionId, MenuItemData menuItemObj) {

		MenuOptionsSetupDialogFragment menuOptionsSetupDF = new MenuOptionsSetupDialogFragment();
		Bundle newFragmentBundle = new Bundle();
		newFragmentBundle.putParcelable("menuItemData", menuItemObj);
		newFragmentBundle.putInt("maxAppOptionId", maxAppOptionId);
		newFragmentBundle.putParcelable("optionData", optionDataObj != null ? optionDataObj.cloneObj(activity) : null);
		ArrayList<OrderDetailOptionData> clonedListOptionAnswers = null;
		// A null answer list stays null here and onCreate turns it into an empty list.
		if(listOptionAnswersObj != null) {
			clonedListOptionAnswers = new ArrayList<OrderDetailOptionData>();
			for(OrderDetailOptionData m : listOptionAnswersObj) {
				clonedListOptionAnswers.add(m.cloneObj(activity));
			}
		}
		newFragmentBundle.putParcelableArrayList("listOptionAnswers", clonedListOptionAnswers);
		menuOptionsSetupDF.setArguments(newFragmentBundle);
		menuOptionsSetupDF.setTargetFragment(targetFragment, requestCode);
		menuOptionsSetupDF.show(activity.getSupportFragmentManager(), "MenuOptionsSetupDialogFragment");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Receive arguments from caller
		if (getArguments() != null) {
			menuItemOptionData = getArguments().getParcelable("optionData");
			listOptionAnswers = getArguments().getParcelableArrayList("listOptionAnswers");
			// Never null after this, so the adapter and saveMenuOptions can use the list without
			// checks.
			listOptionAnswers = listOptionAnswers == null ? new ArrayList<OrderDetailOptionData>() : listOptionAnswers;
			menuItemData = getArguments().getParcelable("menuItemData");
			maxAppOptionId = getArguments().getInt("maxAppOptionId");
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.popup_menusetup_addoption, container, false);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		// Resizes the dialog window when the soft keyboard opens, so the answer rows stay
		// reachable.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so rootView is already inflated when the views below are looked
		// up.
		super.onActivityCreated(savedInstanceState);
		
		String menuDesc = menuItemData != null ? menuItemData.getShortDesc() : ""; 
		TextView txtViewHeaderTitle = rootView.findViewById(R.id.txtViewHeaderTitle);
		// Gives "Add Options" alone when the menu description is blank, or "Add Options for Pizza"
		// for a menu item described as Pizza.
		txtViewHeaderTitle.setText("Add Options"+(AppUtil.isNotBlank(menuDesc) ? " for "+menuDesc : ""));
		rootView.findViewById(R.id.btnSetMenuOptions).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				saveMenuOptions();						
			}
		});

		rootView.findViewById(R.id.btnAddMenuOptionAnswer).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				requestFocus = true;
				addOptionAnswers();						
			}
		});

		// Cancel and quit both close the dialog without calling the target fragment, so the
		// caller's data is left unchanged.
		OnClickListener onClickListener = new OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
		    	MenuOptionsSetupDialogFragment.this.dismiss();						
			}
		};

		OnClickListener onClickEmptyArea = new OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	AndroidAppUtil.hideKeyboard(getActivity(), getDialog());				
			}
		};
		rootView.setOnClickListener(onClickEmptyArea);

		rootView.findViewById(R.id.btnCancel).setOnClickListener(onClickListener);
		rootView.findViewById(R.id.btnQuitPopup).setOnClickListener(onClickListener);

		RecyclerView rvOptionAnswers = rootView.findViewById(R.id.rvOptionAnswers);

		rvOptionAnswers.setLayoutManager(new LinearLayoutManager(getActivity()));

		answersListAdapter = new OptionAnswersListAdapter();         
		rvOptionAnswers.setAdapter(answersListAdapter);
		// Blank starter rows give the user three answer fields. Rows whose answer is still blank
		// are dropped on save.
		if(listOptionAnswers.size() == 0) {
			//Add 3 dummy items
			answersListAdapter.addNewOptionAnswer(new OrderDetailOptionData());
			answersListAdapter.addNewOptionAnswer(new OrderDetailOptionData());
			answersListAdapter.addNewOptionAnswer(new OrderDetailOptionData());
		}

		EditText etOptionQue = rootView.findViewById(R.id.etOptionQue);
		etOptionQue.requestFocus();

		final Spinner spinnerOptSingleSelect = (Spinner)rootView.findViewById(R.id.spinnerOptSingleSelect);
		spinnerOptSingleSelect.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_dropdown_item_settings,
				getResources().getStringArray(R.array.MenuOptionSelection)));

		if(menuItemOptionData != null){
			etOptionQue.setText(menuItemOptionData.getOptionDesc());
			// Spinner position 0 stands for single select ("Y"), and any other position stands for
			// "N". saveMenuOptions maps it back the same way.
			spinnerOptSingleSelect.setSelection("Y".equalsIgnoreCase(menuItemOptionData.getSingleSelect()) ? 0 : 1);
			if(!AppUtil.isBlankCheckNullStr(menuItemOptionData.getDefaultValue()))
				((EditText)rootView.findViewById(R.id.etOptionDefaultValue)).setText(menuItemOptionData.getDefaultValue());
			((EditText)rootView.findViewById(R.id.etOptionMaxSelection)).setText(menuItemOptionData.getMaxSelectionNumber() > 0 ? String.valueOf(menuItemOptionData.getMaxSelectionNumber()) : "");
		}
		// Lets a tap anywhere on the spinner's surrounding layout open the dropdown.
		rootView.findViewById(R.id.layoutSpinner).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rootView.findViewById(R.id.spinnerOptSingleSelect).performClick();
			}
		});

	}

	private void saveMenuOptions(){
		EditText etOptionQue = (EditText) rootView.findViewById(R.id.etOptionQue);
		String optionQue = etOptionQue.getText().toString().trim();
		String optionDefaultValue = ((EditText) rootView.findViewById(R.id.etOptionDefaultValue)).getText().toString().trim();
		
		// Moves focus to the question field, so an answer or price field that still has focus
		// loses it. Its listener then writes the typed text into listOptionAnswers before the loop
		// below reads it.
		etOptionQue.requestFocus();
		etOptionQue.setError(null);
		
		if(AppUtil.isBlankCheckNullStr(optionQue)) {
			POSAndroidAppUtil.setValidationError(etOptionQue, "Please enter the Option Question.");
			return;
		}

		int maxSelectionNumber = AppUtil.parseInt(((EditText)rootView.findViewById(R.id.etOptionMaxSelection)).getText().toString().trim());

		// The dialog opened without an option is adding one, also when an earlier save that
		// failed has already made the option object below.
		boolean isNewRecord = getArguments().getParcelable("optionData") == null;
		// Builds the option only after the question has passed validation. Later saves in the same
		// dialog reuse the object and keep its ids.
		if(menuItemOptionData == null) {
			isNewRecord = true;
			menuItemOptionData = new MenuItemOptionData();
			// For example, if maxAppOptionId is 4, the new option gets app id 5. The current time
			// serves as a temporary id until a real one is assigned.
			menuItemOptionData.setAppOptionId(maxAppOptionId+1);
			menuItemOptionData.setMenuId(menuItemData != null ? menuItemData.getMenuId() : 0);			
			menuItemOptionData.setRestoId(RestoAppCache.getAppConfig(getActivity()).getRestaurantId());
			menuItemOptionData.setTempAssignedOptionId(System.currentTimeMillis());
		}
		menuItemOptionData.setOptionDesc(optionQue);
		menuItemOptionData.setSingleSelect(((Spinner)rootView.findViewById(R.id.spinnerOptSingleSelect))
				.getSelectedItemPosition() == 0 ? "Y" : "N");
		menuItemOptionData.setDefaultValue(optionDefaultValue);
		menuItemOptionData.setMaxSelectionNumber(maxSelectionNumber);

		AndroidAppUtil.hideKeyboard(getActivity(), getDialog());

		int answerCount = 0;
		ArrayList<OrderDetailOptionData> tempListOptionAnswers = new ArrayList<OrderDetailOptionData>();
		// Keeps only the answers with non-blank text. If the user filled two of three starter
		// rows, answerCount is 2 and the save goes ahead.
		for(OrderDetailOptionData e : listOptionAnswers) {
			if(!AppUtil.isBlankCheckNullStr(e.getMenuOption())) {
				tempListOptionAnswers.add(e);
				answerCount++;
			}
		}

		// On failure the dialog stays open, and menuItemOptionData keeps the values already set
		// above.
		if(answerCount < 2) {
			POSAlertDialog posAlertDialog = new POSAlertDialog();
			posAlertDialog.showOkDialog(getActivity(), "Please add at least two option answers.",
					getString(R.string.lblMenuSetup));
		}else {
			//Set the option data into Intent
			Intent intent = new Intent();
			intent.putExtra("optionData", menuItemOptionData);
			intent.putExtra("listOptionAnswers", tempListOptionAnswers);
			// isNewRecord tells the caller whether to add this option or replace an existing one.
			intent.putExtra("isNewRecord", isNewRecord);
			// The result is sent by calling the target fragment's onActivityResult directly, with
			// RESULT_OK and the extras above.
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
			MenuOptionsSetupDialogFragment.this.dismiss();
		}
	}

	/**
	 * Adds an empty answer row, but only after a question has been entered.
	 */
	private void addOptionAnswers(){
		EditText etOptionQue = rootView.findViewById(R.id.etOptionQue);
		String optionQue = etOptionQue.getText().toString().trim();

		etOptionQue.setError(null);
		if(AppUtil.isBlankCheckNullStr(optionQue)) {
			POSAndroidAppUtil.setValidationError(etOptionQue, "Please enter the Option Question first.");
			return;
		}
		
		// The cap counts every row, blank ones included, so a dialog with 3 starter rows can take
		// 22 more.
		if(answersListAdapter.getItemCount() >= 25){
			POSAlertDialog posAlertDialog = new POSAlertDialog();
			posAlertDialog.showOkDialog(getActivity(), "Menu option can have only 25 option answers.",
					getString(R.string.lblMenuSetup));
		}else {
			OrderDetailOptionData menuOptionData = new OrderDetailOptionData();
			menuOptionData.setMenuOption("");
			menuOptionData.setPrice(0);
			answersListAdapter.addNewOptionAnswer(menuOptionData);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The dialog can only be closed through its own buttons or by a successful save.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// The title feature has to be requested before the dialog's content is set, which is why
		// it happens here and not in onStart.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	/**
	 * Binds one row per entry in the outer listOptionAnswers list. It shares that list and
	 * menuItemOptionData with the dialog.
	 */
	public class OptionAnswersListAdapter extends RecyclerView.Adapter<OptionAnswersListAdapter.OptionAnswerHolder> {

		public class OptionAnswerHolder extends RecyclerView.ViewHolder {
			EditText etOptionAns;
			EditText etOptionAnsPrice;
			CheckBox cbDefaultSelected;

			public OptionAnswerHolder(final View itemView) {
				super(itemView);
				etOptionAns = (EditText) itemView.findViewById(R.id.etOptionAns);
				etOptionAnsPrice = (EditText) itemView.findViewById(R.id.etOptionAnsPrice);
				cbDefaultSelected = itemView.findViewById(R.id.cbDefaultSelected);
				
				if(requestFocus)
					etOptionAns.requestFocus();
				
				// Writes the answer text into its list entry only on focus loss, so the list can
				// lag behind the text a user is still typing.
				etOptionAns.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						int position = getPosition();
						OrderDetailOptionData optionItem = listOptionAnswers.get(position);
						if(!hasFocus) {
							optionItem.setMenuOption(((EditText) v).getText().toString().trim());
						}
					}
				});

				etOptionAnsPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						int position = getPosition();
						OrderDetailOptionData optionItem = listOptionAnswers.get(position);
						if(!hasFocus) {
							// Stores the price parsed from the field text when the field loses
							// focus. An empty field is later shown as blank again, because bind
							// shows only prices above 0.
							optionItem.setPrice(AppUtil.parseFloat((((EditText) v).getText().toString().trim())));
						}
					}
				});

				cbDefaultSelected.setOnClickListener((View v) -> {
					// A default answer can only be stored on an existing option. For a new option
					// that has not been saved yet, the box is unchecked again.
					if(menuItemOptionData == null){
						((CheckBox)v).setChecked(false);
						return;
					}
					if (((CheckBox)v).isChecked())
						menuItemOptionData.setDefaultSelectedOption(listOptionAnswers.get(getAdapterPosition()).getMenuOption());
					else
						menuItemOptionData.setDefaultSelectedOption("");
					requestFocus = false;
					AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
					// Rebinds every row, so each checkbox reflects the single stored default. Rows
					// whose text matches it, ignoring case, end up checked.
					notifyDataSetChanged();
				});
			}
		}

		public void addNewOptionAnswer(OrderDetailOptionData menuOptionData) {
			listOptionAnswers.add(menuOptionData);
			// Inserting at the end lets only the new row be created and bound, without rebinding
			// the others.
			notifyItemInserted(listOptionAnswers.size()-1);
		}

		@NonNull
		@Override
		public OptionAnswerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View view = inflater.inflate(R.layout.listview_addmenuoptions_answers, parent, false);
			return new OptionAnswerHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull OptionAnswerHolder holder, int position) {
			// Uses the holder's current adapter position, not the passed position, to pick the
			// list entry.
			position = holder.getAdapterPosition();
			OrderDetailOptionData optionItem = listOptionAnswers.get(position);
			holder.etOptionAns.setText(optionItem.getMenuOption());
			holder.etOptionAnsPrice.setText(optionItem.getPrice() > 0 ? AppUtil.formatNumber(optionItem.getPrice()) : "");
			// Checked when the option's default answer text equals this row's answer ignoring
			// case. For example, a default of "Large" checks a row with the answer "large".
			holder.cbDefaultSelected.setChecked(menuItemOptionData != null && 
					!AppUtil.isBlankCheckNullStr(menuItemOptionData.getDefaultSelectedOption()) && 
					menuItemOptionData.getDefaultSelectedOption().equalsIgnoreCase(optionItem.getMenuOption()));
		}

		@Override
		public long getItemId(int position){
			// Uses the answer's menuOptionId as the row id. New answers built in this dialog are
			// never given one.
			return listOptionAnswers.get(position).getMenuOptionId();
		}

		@Override
		public int getItemCount() {
			return listOptionAnswers.size();
		}
	}
}
