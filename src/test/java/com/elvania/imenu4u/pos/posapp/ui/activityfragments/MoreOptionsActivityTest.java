/*
 * Robolectric tests for the More Options screen and for the adapter behind the sync client
 * messages list. Each test starts the cloud, activates the device with the waiter key and signs in
 * with the manager PIN; the cloud is stopped and the databases closed afterwards. One test opens
 * the first menu entry and reads the device and staff it shows. The other records the change
 * notifications the adapter gives while a loading row is replaced by a page.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.syncclient.service.ClientQueueMessageData;
import com.elvania.imenu4u.pos.posapp.synclient.ui.ClientMsgListAdapter;
import standin.cloud.CloudStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * More Options (the drawer's MORE_OPTIONS): its list of maintenance entries, and the device info
 * entry showing what this device is and who is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreOptionsActivityTest {

	private Context context;
	private CloudStubServer cloud;

	@Before
	public void activateAndSignIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		cloud = SignInTestSupport.startCloud(context);
		SignInTestSupport.activate(context, SignInTestSupport.WAITER_KEY);
		SignInTestSupport.signIn(context, SignInTestSupport.MANAGER_PIN);
	}

	@After
	public void stopCloud() {
		cloud.stop();
		SignInTestSupport.closeDatabases();
	}

	@Test
	public void deviceInfoShowsTheDeviceTypeAndTheSignedInStaff() throws Exception {
		MoreOptionsActivity activity = Robolectric.buildActivity(MoreOptionsActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView options = activity.findViewById(R.id.rvSideMenu);
		// A RecyclerView creates no view holders until it is measured and laid out. A fixed 1024
		// by 2000 pass binds the first rows, so position 0 has a holder.
		options.measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		options.layout(0, 0, 1024, 2000);

		// the first entry is Device Info
		TextView first = options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtViewWizardTitle);
		assertEquals(context.getString(R.string.lblDeviceInfo), first.getText().toString());
		assertTrue(options.getAdapter().getItemCount() >= 4);
		options.findViewHolderForAdapterPosition(0).itemView.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The device activated with the waiter key is reported as Handheld.
		assertEquals("Handheld", ((TextView) activity.findViewById(R.id.edtTxtUserType)).getText().toString());
		assertEquals("Jamie Chef", ((TextView) activity.findViewById(R.id.editTxtWaiterName)).getText().toString());
	}

	/** The sync client messages list: the next page goes in below the rows shown, in place of the loading row. */
	@Test
	public void aPageOfClientMessagesIsInsertedBelowTheRowsShown() {
		ArrayList<ClientQueueMessageData> shown = new ArrayList<>();
		ArrayList<ClientQueueMessageData> page = new ArrayList<>();
		// Ids 1 and 2 go to the rows already shown, and ids 3 to 5 to the next page.
		for (int id = 1; id <= 5; id++) {
			ClientQueueMessageData message = new ClientQueueMessageData();
			message.setMessageQueueId(id);
			(id <= 2 ? shown : page).add(message);
		}
		ClientMsgListAdapter adapter = new ClientMsgListAdapter(context, shown);
		// Each notification the adapter gives is recorded as text in the list told.
		List<String> told = OrderTakingTestSupport.recordChanges(adapter);

		adapter.addProgressBar();
		adapter.addMessages(page);

		// Read as start and count: the loading row goes in at 2 after the two shown rows and is
		// then taken out at 2. The three messages then go in from 2, leaving 2 + 3 = 5 rows.
		assertEquals(Arrays.asList("inserted 2+1", "removed 2+1", "inserted 2+3"), told);
		assertEquals(5, adapter.getItemCount());
	}
}
