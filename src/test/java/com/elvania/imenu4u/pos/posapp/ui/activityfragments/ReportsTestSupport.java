package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.posapp.vo.RestoDrawerItem;

import org.robolectric.Robolectric;

/**
 * The reports screen opened from the dashboard's drawer, and its side menu entries opened as the
 * user taps them, on a device signed in as SignInTestSupport and OrderTakingTestSupport do it.
 */
final class ReportsTestSupport {

	/**
	 * Static helpers only; never instantiated.
	 */
	private ReportsTestSupport() {
	}

	/** Dashboard, drawer, "Reports": the screen the app starts, built from the app's own intent. */
	static ReportsActivity openReports() {
		RealTimeOrderActivity dashboard = Robolectric.buildActivity(RealTimeOrderActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Cleared so the next started activity read below is the one the drawer starts.
		SignInTestSupport.clearStartedActivities();
		ListView drawer = dashboard.findViewById(R.id.left_drawer);
		// Items are matched by their text, not position. There is no break, so every item with
		// that title is clicked.
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (dashboard.getString(R.string.lblDrawerReports).equals(((RestoDrawerItem) drawer.getAdapter().getItem(i)).getText())) {
				drawer.performItemClick(null, i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = SignInTestSupport.nextStartedActivity();
		assertNotNull("the drawer opens a screen", intent);
		assertEquals(ReportsActivity.class.getName(), intent.getComponent().getClassName());
		// Built from the app's own intent so whatever the dashboard put in it reaches the reports
		// screen.
		ReportsActivity reports = Robolectric.buildActivity(ReportsActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return reports;
	}

	/** Taps the side menu entry with this title and returns the screen it shows. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T openEntry(ReportsActivity reports, int titleResId) {
		RecyclerView sideMenu = reports.findViewById(R.id.rvSideMenu);
		View row = OrderTakingTestSupport.rowWithText(sideMenu, reports.getString(titleResId));
		assertNotNull("side menu entry " + reports.getString(titleResId), row);
		row.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Unchecked cast: a wrong type only fails where the caller assigns it.
		return (T) reports.currentFragment;
	}
}
