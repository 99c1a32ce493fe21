/*
 * Shows the locally stored alias list and lets users with the SET_ALIAS_SETUP permission add, edit
 * and delete aliases. Adding and editing open AliasSetupAddAliasFragment in the host's right
 * drawer, and the result comes back through onActivityResult, which adds or updates one adapter
 * row. Deleting takes three steps. The row's delete icon saves the entry in aliasDataToDelete and
 * sets currentDialogAction. A confirm dialog follows, and onDialogButtonClicked then starts
 * DeleteAliasTask, which removes the row by id on success. The adapter and aliasDataToDelete are
 * shared by these steps.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAliasService;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AliaseUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.AliasData;
import com.elvania.imenu4u.pos.posapp.mediators.AliasMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class AliasSetupFragment extends CommonFragment {

	/**
	 * Created in renderUI; onActivityResult and DeleteAliasTask use it without a null check, so
	 * they rely on renderUI having run.
	 */
	AliasListAdapter adapter;
	/**
	 * Written by a row's delete click and read by DeleteAliasTask in the background and in
	 * onPostExecute. It is cleared only after a successful delete, so it keeps its value after a
	 * failure.
	 */
	AliasData aliasDataToDelete;

	public static AliasSetupFragment getInstance(){
		return new AliasSetupFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_alias_setup, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// renderUI needs rootView, which onCreateView has inflated by this point.
		renderUI();
	}

	private void renderUI() {
		RecyclerView rvAliasSetup =  rootView.findViewById(R.id.rvAliasSetup);
		rvAliasSetup.setLayoutManager(new LinearLayoutManager(getActivity()));
		// The adapter keeps this same list object, so its add, update and remove methods change
		// this list in place.
		ArrayList<AliasData> listAlias = new LocalAliasService(getActivity()).getAliasList("MO");
		adapter = new AliasListAdapter(listAlias);
		rvAliasSetup.setAdapter(adapter);

		// Without the permission the add button is hidden, but the listener below is still
		// attached to it.
		if(!UserAuthorizationUtil.hasAccess(getActivity(), "SET_ALIAS_SETUP")){
			rootView.findViewById(R.id.btnAddNewAlias).setVisibility(View.GONE);
		}

		// Passing null opens the drawer fragment for a new alias; the edit icon passes the
		// existing entry instead. The host activity must be a CommonActivity4SetupWizard, or the
		// cast fails.
		rootView.findViewById(R.id.btnAddNewAlias).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CommonActivity4SetupWizard)getActivity()).openRightDrawerWithFragment(AliasSetupAddAliasFragment.getInstance(null, AliasSetupFragment.this));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		((CommonActivity4SetupWizard)getActivity()).setToolbarTitle(R.string.lblAliasSetup);
	}

	@Override
	public void onDialogButtonClicked(boolean clickedOk) {
		// Only a confirmed delete dialog starts the task. The action is reset to 0 either way, so
		// a later dialog answer cannot run the delete again.
		if(clickedOk && currentDialogAction == AndroidAppConstants.DIALOG_ACTION_DeleteRecord){
			new DeleteAliasTask(getActivity()).execute();
		}
		currentDialogAction = 0;
	}

	public class AliasListAdapter extends RecyclerView.Adapter<AliasListAdapter.AliasViewHolder> {

		private ArrayList<AliasData> listAlias;

		public AliasListAdapter(ArrayList<AliasData> listAlias) {
			this.listAlias = listAlias;
		}

		public ArrayList<AliasData> getList(){
			return listAlias;
		}

		/**
		 * Appends at the end and reports the last position, for example position 3 when the list
		 * held 3 items.
		 */
		public void addAliasData(AliasData aliasData){
			listAlias.add(aliasData);
			notifyItemInserted(listAlias.size()-1);
		}

		/**
		 * Replaces the first entry whose id matches and refreshes only that row. If no id matches,
		 * the list is unchanged and nothing is reported.
		 */
		public void updateAliasData(AliasData aliasData){
			int size = listAlias.size();
			AliasData theData;
			for(int _index = 0; _index < size; _index++){
				theData = listAlias.get(_index);
				if(theData.getAliasId() == aliasData.getAliasId()){
					listAlias.set(_index, aliasData);
					notifyItemChanged(_index);
					break;
				}
			}
		}

		/**
		 * index is incremented before the comparison, so it equals the position of the current
		 * element. A match on the third element reports position 2. Only the first match is
		 * removed.
		 */
		public void removeAliasData(int aliasId){
			int index = -1;
			Iterator<AliasData> iterator = listAlias.iterator();
			while(iterator.hasNext()){
				AliasData data = iterator.next();
				index++;
				if(data.getAliasId() == aliasId){
					iterator.remove();
					notifyItemRemoved(index);
					break;
				}
			}
		}

		@NonNull
		@Override
		public AliasListAdapter.AliasViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_aliassetup, parent, false);
			return new AliasListAdapter.AliasViewHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull AliasListAdapter.AliasViewHolder holder, int position) {
			// Reads the item by the holder's current adapter position rather than the position
			// argument.
			AliasData aliasData = listAlias.get(holder.getAdapterPosition());
			holder.tvAliasOptionLbl.setText(aliasData.getLabel());
			holder.tvKitchenRcptAlias.setText(aliasData.getKitchenAlias());
			holder.tvCustomerRcptAlias.setText(aliasData.getReceiptAlias());
			// The permission check runs for every bound row and gives the same answer for each, so
			// users without access see no edit or delete icons.
			if(!UserAuthorizationUtil.hasAccess(getActivity(), "SET_ALIAS_SETUP")){
				holder.ivDeleteAlias.setVisibility(View.GONE);
				holder.ivEditAlias.setVisibility(View.GONE);
			}
		}

		@Override
		public int getItemCount() {
			return listAlias.size();
		}

		public class AliasViewHolder extends RecyclerView.ViewHolder {

			TextView tvAliasOptionLbl, tvKitchenRcptAlias, tvCustomerRcptAlias;
			ImageView ivDeleteAlias, ivEditAlias;

			public AliasViewHolder(@NonNull View itemView) {
				super(itemView);
				tvAliasOptionLbl = itemView.findViewById(R.id.tvAliasOptionLbl);
				tvKitchenRcptAlias = itemView.findViewById(R.id.tvKitchenRcptAlias);
				tvCustomerRcptAlias = itemView.findViewById(R.id.tvCustomerRcptAlias);
				ivDeleteAlias = itemView.findViewById(R.id.ivDeleteAlias);
				ivEditAlias = itemView.findViewById(R.id.ivEditAlias);
				ivDeleteAlias.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// NO_POSITION is returned when the row is being removed or rebound, so the
						// click is ignored.
						if(getAdapterPosition() == RecyclerView.NO_POSITION){
							return;
						}
						// Both values must be set before the dialog is shown, because
						// onDialogButtonClicked uses currentDialogAction and DeleteAliasTask uses
						// aliasDataToDelete.
						aliasDataToDelete = listAlias.get(getAdapterPosition());
						currentDialogAction = AndroidAppConstants.DIALOG_ACTION_DeleteRecord;
						new POSAlertDialog(AliasSetupFragment.this).showDialog(getActivity(), "Do you want to delete alias  "+aliasDataToDelete.getLabel()+"?", getString(R.string.lblYesNo_Yes), getString(R.string.lblYesNo_NO));
					}
				});

				ivEditAlias.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(getAdapterPosition() == RecyclerView.NO_POSITION){
							return;
						}
						AliasData aliasData = listAlias.get(getAdapterPosition());
						((CommonActivity4SetupWizard)getActivity()).openRightDrawerWithFragment(AliasSetupAddAliasFragment.getInstance(aliasData, AliasSetupFragment.this));
					}
				});
			}
		}
	}

	/**
	 * Deletes aliasDataToDelete off the UI thread and updates the list afterwards. result stays
	 * false when the call throws, and errorMsg then holds the exception text.
	 */
	public class DeleteAliasTask extends RestoCommonTask {

		boolean result;
		String errorMsg;

		public DeleteAliasTask(Activity activity) {
			super(activity, true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Uses the entry saved by the delete click, not a copy taken when the task
				// started.
				result = new AliasMediator(appContext).deleteAlias_sync(aliasDataToDelete);
			} catch (Throwable e) {
				errorMsg = e.getMessage();
				AppLoggingUtility.logError(appContext, e, "DeleteAliasTask : ");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The activity may have gone while the task ran, and then no UI update is attempted.
			if(getActivity() == null || getActivity().isFinishing()){
				return;
			}
			try {
				if (this.result) {
					// Removes the row by alias id, so it is found even if row positions changed
					// while the task ran.
					adapter.removeAliasData(aliasDataToDelete.getAliasId());
					aliasDataToDelete = null;
					AliaseUtil.resetAliases();
				} else {
					// A failed delete without an error message shows the generic text instead.
					new POSAlertDialog().showOkDialog(getActivity(), AppUtil.isNotBlank(this.errorMsg) ? this.errorMsg : "Something went wrong. Please try again.");
				}
			} catch (Throwable t){
				AppLoggingUtility.logError(appContext, t, "DeleteAliasTask : ");
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only a RESULT_OK reply to REQUEST_CODE_AliasSetup changes the list; a cancelled drawer
		// leaves it as it is.
		if(requestCode == AndroidAppConstants.REQUEST_CODE_AliasSetup && resultCode == Activity.RESULT_OK){
			AliasData aliasData = intent.getParcelableExtra("aliasData");
			boolean isNewAliasAdded = intent.getBooleanExtra("isNewAliasAdded", false);
			// The flag defaults to false, so a reply without it is treated as an edit and matched
			// by id.
			if(isNewAliasAdded){
				adapter.addAliasData(aliasData);
			}else {
				adapter.updateAliasData(aliasData);
			}
		}
	}
}
