package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.elvania.imenu4u.iserve4u.R;

/**
 * Hosts Add2OrderNewFragment, the item screen, on phones and tablets (the 18-inch tablet shows it
 * inside the menu screen). Its extras "menuId", "oddUID" and "orderDetailData" go to the fragment,
 * which closes this screen once the item is added or changed.
 */
public class Add2OrderActivity extends CommonActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add2order);
		setupCustomToolbar();
		findViewById(R.id.searchViewMenu).setVisibility(View.GONE);
		// After a recreation the fragment manager restores the fragment with its arguments; adding
		// it again would stack a second copy.
		if (savedInstanceState == null) {
			Add2OrderNewFragment add2OrderNewFragment = new Add2OrderNewFragment();
			add2OrderNewFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragmentContainer, add2OrderNewFragment, "Add2OrderNewFragment").commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any items, so the toolbar shows no menu entries.
		return true;
	}
}
