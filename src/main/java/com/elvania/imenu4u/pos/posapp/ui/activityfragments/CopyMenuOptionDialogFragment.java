/*
 * Shows a non-cancelable dialog that lists menu options loaded from the local option service, each
 * with a Copy button. Pressing Copy clones that row's option, remembers it in selectedOptionData,
 * and opens a POSAlertDialog with this fragment as its listener. When the first (Copy) button of
 * that alert is pressed, onDialogButtonClicked checks currentDialogAction before copying. The copy
 * clears the clone's two ids and hands it, with its answer list, to the target fragment's
 * onActivityResult, then dismisses this dialog.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuItemOptionService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemOptionData;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

import java.util.ArrayList;

public class CopyMenuOptionDialogFragment extends DialogFragment implements RestoCustomListener{


	
	View rootView;
	/**
	 * Holds which confirmation is pending, so onDialogButtonClicked only copies when
	 * DIALOG_ACTION_CopyMenuOption was set by a Copy click; it is reset to 0 after every answer.
	 */
	int currentDialogAction;
	MenuItemOptionData selectedOptionData;
	boolean requestFocus;
	/**
	 * The requestCode given here is stored with the target, but the result is later sent with
	 * REQUEST_CODE_CopyMenuOption instead.
	 */
	public static void showDialog(FragmentActivity activity, Fragment targetFragment, int requestCode){
		CopyMenuOptionDialogFragment dialogFragment = new CopyMenuOptionDialogFragment();
		Bundle bundle = new Bundle();
		dialogFragment.setArguments(bundle);
		dialogFragment.setTargetFragment(targetFragment, requestCode);
        dialogFragment.show(activity.getSupportFragmentManager(), "CopyMenuOptionDialogFragment");
	}
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	  }
	
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	    rootView = inflater.inflate(R.layout.popup_menusetup_copymenuoption, container, false);
	    return rootView;
	  }

	  public void onActivityCreated(Bundle savedInstanceState){
		  super.onActivityCreated(savedInstanceState);
		  
		 TextView txtViewHeaderTitle = (TextView) rootView.findViewById(R.id.txtViewHeaderTitle);
		  txtViewHeaderTitle.setText("Copy Options");
		  // Tapping anywhere on the dialog's background hides the soft keyboard.
		  rootView.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v){
				  AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
	          }
			});
		  
		  rootView.findViewById(R.id.btnQuitPopup).setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v){
				  AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
				  CopyMenuOptionDialogFragment.this.dismiss();
	          }
			});

		  RecyclerView rvMenuOptions = rootView.findViewById(R.id.rvMenuOptions);
		  rvMenuOptions.setLayoutManager(new LinearLayoutManager(getActivity()));

		  LocalMenuItemOptionService optionService = new LocalMenuItemOptionService(getActivity());
		  // The whole option list is loaded synchronously when the view is set up and is not
		  // refreshed while the dialog stays open.
		  ArrayList<MenuItemOptionData> listMenuOptions = optionService.getAllMenuOptions4CopyOption();
		  rvMenuOptions.setAdapter(new OptionQueListAdapter(listMenuOptions));

	  }
	  @Override
		public Dialog onCreateDialog(Bundle savedInstanceState) { 
		  // Touching outside the dialog or pressing back does not close it, so it closes only
		  // through the quit button or a finished copy.
		  Dialog dialog = super.onCreateDialog(savedInstanceState);
		  dialog.setCanceledOnTouchOutside(false);
		  dialog.setCancelable(false);
		  dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		  return dialog;      
		}  
	  
	  /**
	   * The remaining RestoCustomListener callbacks are not used by this dialog and do nothing.
	   */
	  @Override
		public void onItemSelected(int primKeyId, int requestForAction, int takeAction) {}

		@Override
		public void onApplyAdhocDiscount(float discountPercent, String discountType) {}

		@Override
		public void onDeliveryOptionSelected(DelAddressData delAddressData) {		}

		@Override
		public void onPaymentTokenCreated(String nameOnCard, String cardToken) {}
		
		@Override
		public void onDialogButtonClicked(boolean isFirstButtonClicked) {
			// Copy happens only for the first button and only when the pending action is a copy;
			// Cancel, or any other pending action, just clears the state.
			if (isFirstButtonClicked && currentDialogAction == AndroidAppConstants.DIALOG_ACTION_CopyMenuOption) {
				copySelectedMenuOption(selectedOptionData);
			}
			currentDialogAction = 0;
		}

		@Override
		public void onDateTimeSelected(long selTimeInMillsec) {}

		/**
		 * Works on the clone made at click time, so zeroing both ids leaves the listed option
		 * unchanged and the copy carries no existing option ids.
		 */
		private void copySelectedMenuOption(MenuItemOptionData selectedOptionData) {
			selectedOptionData.setAppOptionId(0);
			selectedOptionData.setMenuOptionId(0);
			Intent intent = new Intent();
			intent.putExtra("selectedOption", selectedOptionData);
			intent.putParcelableArrayListExtra("listOptionAnswer", selectedOptionData.getOptionAnswerList());
			// The result goes straight to the target fragment's onActivityResult rather than
			// through the fragment manager, and it always reports RESULT_OK.
			getTargetFragment().onActivityResult(AndroidAppConstants.REQUEST_CODE_CopyMenuOption, Activity.RESULT_OK, intent);
			dismiss();
		}
		
		 public class OptionQueListAdapter extends RecyclerView.Adapter<OptionQueListAdapter.OptionQueHolder> {

		        private ArrayList<MenuItemOptionData> listMenuOptions;

		        public OptionQueListAdapter(ArrayList<MenuItemOptionData> listMenuOptions) {
		            this.listMenuOptions = listMenuOptions;
		        }

		        @Override
		        public OptionQueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_copymenuopt_que, parent, false);
		            OptionQueHolder holder = new OptionQueHolder(view);
		            return holder;
		        }

		        @Override
		        public void onBindViewHolder(final OptionQueHolder holder, int position) {
		            // Reads the holder's current adapter position rather than the position
		            // argument.
		            MenuItemOptionData optionData = listMenuOptions.get(holder.getAdapterPosition());
		            holder.ctvOptionQue.setText(optionData.getOptionDesc());
		        }

		        @Override
		        public long getItemId(int position) {
		            // Each row's item id is its menu option id.
		            return listMenuOptions.get(position).getMenuOptionId();
		        }

		        @Override
		        public int getItemCount() {
		            return listMenuOptions.size();
		        }

		        public class OptionQueHolder extends RecyclerView.ViewHolder {

		        	CheckedTextView ctvOptionQue;
		        	Button btnCopy;
		            public OptionQueHolder(View itemView) {
		                super(itemView);
		                ctvOptionQue = itemView.findViewById(R.id.ctvOptionQue);
		                btnCopy = itemView.findViewById(R.id.btnCopy);
		                btnCopy.setOnClickListener(new View.OnClickListener() {
		                    @Override
		                    public void onClick(View v) {
		                        // A click can arrive when the holder is no longer bound to a row,
		                        // for example during a relayout; NO_POSITION is ignored so the
		                        // list is not indexed with -1.
		                        if (getAdapterPosition() == RecyclerView.NO_POSITION){
		                            return;
		                        }
		                        selectedOptionData = listMenuOptions.get(getAdapterPosition()).cloneObj(getActivity());
								currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CopyMenuOption;
								// Only asks for confirmation here; the user's answer comes back
								// through onDialogButtonClicked, because this fragment is passed
								// to POSAlertDialog as its listener.
								new POSAlertDialog(CopyMenuOptionDialogFragment.this).showDialog(getActivity(),"Do you want to copy '" + selectedOptionData.getOptionDesc() +"' ?",getString(R.string.lblCopy),getString(R.string.lblCancel));
		                    }
		                });
		            }

		        }

		    }
}
