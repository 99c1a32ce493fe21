package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;

/**
 * Empty pane that takes the place of the previous option on a large tablet while a web admin page
 * (device setup, bank details, staff, user access) opens in its own screen.
 */
public class CustomFragment extends CommonFragment {

	/**
	 * Each call returns a new, empty pane; it holds no state to keep between uses.
	 */
	public static CustomFragment getInstance() {
		return new CustomFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false, because the fragment manager adds the view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_custom, container, false);
		return rootView;
	}
}
