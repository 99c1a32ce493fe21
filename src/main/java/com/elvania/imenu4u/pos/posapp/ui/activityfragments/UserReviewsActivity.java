package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;

import com.elvania.imenu4u.iserve4u.R;

/**
 * The customer reviews on a screen of their own: the screen a new-review notification opens
 * (OrderMediator.showNewFeedbackNotification).
 */
public class UserReviewsActivity extends CommonActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_reviews);
		setUpToolbar(getString(R.string.lblRestoCustomerReviews));

		// Only on first creation; a recreated activity keeps the fragment the manager restores,
		// with its state.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragmentContainer4Reviews, UserReviewsFragment.getInstance())
					.commit();
		}
	}
}
