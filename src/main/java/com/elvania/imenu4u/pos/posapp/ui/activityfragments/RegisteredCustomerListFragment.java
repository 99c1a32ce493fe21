/*
 * Shows the registered customers in a ListView. onActivityCreated calls loadList, which finds the
 * list view in the root layout and starts a task that fetches the customers through
 * CustomerMediator. onPostExecute then installs a CustomerListAdapter, or shows the no-record text
 * when nothing came back.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.PersonData;
import com.elvania.imenu4u.pos.posapp.mediators.CustomerMediator;
import com.elvania.imenu4u.pos.posapp.ui.adapters.CustomerListAdapter;

import java.util.ArrayList;

public class RegisteredCustomerListFragment extends CommonFragment {

	private final static String CLASS_ID = "RegisteredCustomerListFragment: ";


	ListView listView;
	public RegisteredCustomerListFragment() { }

	public static RegisteredCustomerListFragment getInstance() {
		return new RegisteredCustomerListFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView comes from CommonFragment and must be set here before loadList runs.
		rootView = inflater.inflate(R.layout.fragment_registed_cust_list, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView, so rootView is ready for the lookup in loadList.
		loadList();
	}

	/**
	 * Public, so it can be called again to reload; each call starts a new fetch.
	 */
	public void loadList(){
		listView = (ListView)rootView.findViewById(R.id.listView);
		new RegisteredUserList(getActivity()).execute();
	}

	public class RegisteredUserList extends RestoCommonTask {
		ArrayList<PersonData> personDataArrayList = null;
		public RegisteredUserList(Activity activity) {
			super(activity, true);
		}

		@Override
		protected Void doInBackground(Void... param) {
			try {
				CustomerMediator customerMediator = new CustomerMediator(appContext);
				personDataArrayList = customerMediator.getRegisterUserList();
			}  catch (Throwable t) {
				// On failure the list stays null, which leads to the no-record text.
				AppLoggingUtility.logError(appContext, t, CLASS_ID+"RegisteredUserList");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// No UI work is done once the activity is gone or finishing.
			if(actContext == null || actContext.isFinishing())
				return;
			try {
				super.onPostExecute(result);
				// Only null counts as no records. An empty list installs an adapter with no rows
				// and does not reveal the no-record text.
				if(personDataArrayList!=null ) {
					CustomerListAdapter listAdapter = new CustomerListAdapter(actContext, personDataArrayList);
					listView.setAdapter(listAdapter);
				}else{
					rootView.findViewById(R.id.txtViewNoRecord).setVisibility(View.VISIBLE);
				}
			} catch (Throwable t) {
				AppLoggingUtility.logError(appContext, t, CLASS_ID+"RegisteredUserList");
			}
		}
	}

}
