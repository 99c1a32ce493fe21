package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.elvania.common.util.AppUtil;

import java.util.ArrayList;

/**
 * Lists the outlets an OTP login may activate, from the "restList" argument ("##"-separated
 * records of "~"-separated fields: 0 the restaurant id, 1 its name, 2 and 3 its city and state,
 * 4 the login id and 5 the password). Picking one activates the device with that outlet's
 * login, as AdminLoginActivity does when there is only one outlet.
 */
public class RestList4AdminLoginFragment extends ListFragment {

	private String[] restOutletArray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String restList = getArguments() != null ? getArguments().getString("restList") : null;
		// With no argument, or a blank one, the list is empty rather than holding one empty record
		// from split.
		restOutletArray = AppUtil.isBlankCheckNullStr(restList) ? new String[0] : restList.split("##");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ArrayList<String> outletNames = new ArrayList<String>();
		for (String restOutlet : restOutletArray) {
			// Rows are added in record order, so a list position is also the index into
			// restOutletArray.
			outletNames.add(AppUtil.getValAtIndex(restOutlet.split("~"), 1));
		}
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, outletNames));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Relies on one row per record, in the same order as in onViewCreated.
		String[] userInfoArray = restOutletArray[position].split("~");
		String userId = AppUtil.getValAtIndex(userInfoArray, 4);
		String pwd = AppUtil.getValAtIndex(userInfoArray, 5);
		// This fragment works only inside AdminLoginActivity; any other host makes this cast
		// throw.
		AdminLoginActivity adminLoginActivity = (AdminLoginActivity) getActivity();
		adminLoginActivity.new UserAuthenticationTask(adminLoginActivity, false, userId, pwd, "", false).execute();
	}
}
