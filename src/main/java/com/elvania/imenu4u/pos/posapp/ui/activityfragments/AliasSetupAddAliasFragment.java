/*
 * Edits one alias in the setup wizard's right drawer. The alias to edit comes from the arguments;
 * a null alias means a new one. Saving checks the label, builds the alias and runs SaveAliasTask.
 * On success the task clears the alias cache, passes the alias straight to the target fragment's
 * onActivityResult, and closes the drawer. On failure the form stays open with an alert.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AliaseUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.AliasData;
import com.elvania.imenu4u.pos.posapp.mediators.AliasMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

/**
 * Adds or updates an alias of a menu option text ("MO"): the names printed for it on the kitchen
 * receipt and on the customer receipt. It is saved to the cloud, then handed back to the alias list
 * (request code 1025, extras "aliasData" and "isNewAliasAdded").
 */
public class AliasSetupAddAliasFragment extends CommonFragment {

	/**
	 * The target fragment gets this code back with the result.
	 */
	private static final int REQUEST_CODE_AliasSetup = 1025;

	/**
	 * Null while adding a new alias; otherwise the alias being edited.
	 */
	AliasData aliasData;
	/**
	 * Set once in onCreate, and sent with the result so the receiver can tell an addition from an
	 * update.
	 */
	boolean isNewAliasAdded;

	/**
	 * Pass null aliasData to add a new alias. The result goes straight to targetFragment, not
	 * through the activity.
	 */
	public static AliasSetupAddAliasFragment getInstance(AliasData aliasData, Fragment targetFragment) {
		AliasSetupAddAliasFragment fragment = new AliasSetupAddAliasFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("aliasData", aliasData);
		fragment.setArguments(bundle);
		fragment.setTargetFragment(targetFragment, REQUEST_CODE_AliasSetup);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read from the arguments, which Android keeps when it re-creates the fragment.
		aliasData = getArguments().getParcelable("aliasData");
		isNewAliasAdded = aliasData == null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_alias_add, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((TextView) rootView.findViewById(R.id.tvAliasHeader)).setText(isNewAliasAdded ? R.string.lblAddNewAlias : R.string.lblUpdateAlias);
		if (aliasData != null) {
			((EditText) rootView.findViewById(R.id.etAliasLabel)).setText(aliasData.getLabel());
			((EditText) rootView.findViewById(R.id.etKitchenRcptAlias)).setText(aliasData.getKitchenAlias());
			((EditText) rootView.findViewById(R.id.etCustomerRcptAlias)).setText(aliasData.getReceiptAlias());
		}
		rootView.findViewById(R.id.btnCancel).setOnClickListener(v -> close());
		rootView.findViewById(R.id.btnSaveAlias).setOnClickListener(v -> saveAlias());
	}

	private void saveAlias() {
		EditText etAliasLabel = rootView.findViewById(R.id.etAliasLabel);
		String label = etAliasLabel.getText().toString().trim();
		etAliasLabel.setError(null);
		// A blank label is refused with an error on the field, and nothing is saved.
		if (AppUtil.isBlankCheckNullStr(label)) {
			POSAndroidAppUtil.setValidationError(etAliasLabel, "Please enter the option.");
			return;
		}
		// An existing alias keeps the restaurant and object type it already has; only a new one
		// gets the current restaurant id and type "MO".
		AliasData data = aliasData != null ? aliasData.cloneObj(getActivity()) : new AliasData();
		if (aliasData == null) {
			data.setRestaurantId(RestoAppCache.getAppConfig(getActivity()).getRestaurantId());
			data.setObjectType("MO");
		}
		data.setLabel(label);
		data.setKitchenAlias(((EditText) rootView.findViewById(R.id.etKitchenRcptAlias)).getText().toString().trim());
		data.setReceiptAlias(((EditText) rootView.findViewById(R.id.etCustomerRcptAlias)).getText().toString().trim());
		// The keyboard is hidden before the task's progress shows.
		AndroidAppUtil.hideKeyboard(getActivity());
		new SaveAliasTask(getActivity(), data).execute();
	}

	/**
	 * The host must be a CommonActivity4SetupWizard, or the cast fails.
	 */
	private void close() {
		AndroidAppUtil.hideKeyboard(getActivity());
		((CommonActivity4SetupWizard) getActivity()).closeRightDrawer(this);
	}

	/**
	 * Saves the alias in the background and reports the result on the UI thread.
	 */
	private class SaveAliasTask extends RestoCommonTask {
		AliasData data;
		boolean result;
		String errorMsg;

		SaveAliasTask(Activity activity, AliasData data) {
			super(activity, true);
			this.data = data;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				result = new AliasMediator(appContext).createOrUpdateAlias_sync(data);
			} catch (Throwable t) {
				errorMsg = t.getMessage();
				AppLoggingUtility.logError(appContext, t, "SaveAliasTask : ");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			// Nothing is shown once the fragment is gone.
			if (isFragmentDestroyed()) {
				return;
			}
			if (result) {
				// The receipts read the aliases from a cache, which is loaded again on next use.
				AliaseUtil.resetAliases();
				// The target can be null, for example when none was set; the alias is still saved
				// and the drawer closed.
				Fragment target = getTargetFragment();
				if (target != null) {
					Intent intent = new Intent();
					intent.putExtra("aliasData", data);
					intent.putExtra("isNewAliasAdded", isNewAliasAdded);
					// Called directly with RESULT_OK, so the receiver handles it the same way as
					// any activity result for code 1025.
					target.onActivityResult(REQUEST_CODE_AliasSetup, Activity.RESULT_OK, intent);
				}
				// The drawer closes only after the target has been told, and only on success.
				close();
			} else {
				// On failure the form stays open with the entered values.
				new POSAlertDialog().showOkDialog(getActivity(), AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again.");
			}
		}
	}
}
