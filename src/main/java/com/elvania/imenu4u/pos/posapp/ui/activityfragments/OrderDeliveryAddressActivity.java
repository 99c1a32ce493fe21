/*
 * Shows a delivery-address picker as a bottom sheet over a transparent window, for the order
 * currently in progress. onCreate starts a DownloadOrderTask with this activity as its listener,
 * and only onOrderDownloadComplete fills orderData and adds the address list fragment. After that,
 * the list and new-address fragments replace each other in one container, driven by the fragment
 * callbacks and by map-pick results in onActivityResult. Every loader reads orderData, so none of
 * them may run before the download has finished. Tapping outside the sheet plays a slide-out
 * animation and finishes the activity.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderResponse;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.DownloadOrderTask;
import com.google.android.gms.maps.model.LatLng;

public class OrderDeliveryAddressActivity  extends CommonActionBarActivity implements RestoCustomListener, NewDeliveryAddressFragment.OnNewAddressCreated, DeliveryAddressListFragment.DeliveryAddressActionListener, DownloadOrderTask.DownloadOrderLisener {
	protected                   int currentDialogAction = 0;
	private static final String CLASS_ID                = "OrderDeliveryAddressActivity:";
	/**
	 * Becomes true only once the order has downloaded; until then onOptionsItemSelected leaves the
	 * home button to the superclass.
	 */
	boolean isOrderProcessFlow = false;
	RelativeLayout          relativeLayout;
	RelativeLayout          relativeLayoutFragment;
	Animation               animationShow;
	/**
	 * Null until onOrderDownloadComplete runs; both fragment loaders and onDeleteAddress
	 * dereference it without checking.
	 */
	OrderData orderData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_deliveryaddress);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		// The window is made transparent and kept open on outside touches, so the activity appears
		// as a sheet over the previous screen and the custom click handler below decides when to
		// close it.
		setFinishOnTouchOutside(false);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		animationShow = AnimationUtils.loadAnimation(this, R.anim.slide_up_fragment);
		relativeLayout = findViewById(R.id.relativeLayout);
		// A tap on the surrounding area hides the container, waits 400 ms, plays the slide-out
		// animation and then finishes the activity.
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				relativeLayoutFragment.setVisibility(View.INVISIBLE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						animationShow = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_fragment);
						animationShow.setDuration(400);
						relativeLayoutFragment.setAnimation(animationShow);
						relativeLayoutFragment.setVisibility(View.VISIBLE);
						finish();
					}
				}, 400);
				
			}
		});
		relativeLayoutFragment = findViewById(R.id.fragmentContainer);
		// Returning false leaves the touch unconsumed, so the container's normal touch handling
		// still runs.
		relativeLayoutFragment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// The container starts hidden and slides up after 300 ms with a 600 ms animation. It is
		// then pinned to the bottom at 60% of the screen height, for example 0.60 × 1920 px = 1152
		// px, truncated to an int.
		relativeLayoutFragment.setVisibility(View.INVISIBLE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				animationShow.setDuration(600);
				relativeLayoutFragment.setAnimation(animationShow);
				relativeLayoutFragment.setVisibility(View.VISIBLE);
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				int height = (int) (displaymetrics.heightPixels * 0.60);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				relativeLayoutFragment.setLayoutParams(params);
			}
		}, 300);

		// Loads the order whose UID is cached as the current in-progress order; the result arrives
		// in onOrderDownloadComplete or onDownloadOrderFailed.
		DownloadOrderTask orderTask = new DownloadOrderTask(this, this, true, RestoAppCache.getAppState(this).getCurrentInprogressOdUID(), "Y", "N");
		orderTask.execute();
	}
	
	/**
	 * replaceFrag is false only for the first load, when the container is still empty, so the
	 * fragment is added; later calls replace whatever address fragment is showing. The arguments
	 * carry the address UID to preselect and its delivery charge.
	 */
	public void loadDelListFragment(boolean replaceFrag, String lastSelDaUID, float deliveryCharges) {
		getSupportActionBar().setTitle(getResources().getText(R.string.lblDelAddress));
		DeliveryAddressListFragment frag = new DeliveryAddressListFragment();
		
		Bundle bundle = new Bundle();
		bundle.putString("daUID", lastSelDaUID);
		bundle.putFloat("delCharges", deliveryCharges);
		bundle.putInt("customerId", orderData.getCustomerId());
		bundle.putString("ordUID", orderData.getOrdUID());
		frag.setArguments(bundle);
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if(!replaceFrag) {
			transaction.add(R.id.fragmentContainer, frag).commit();
		}else {
			transaction.replace(R.id.fragmentContainer, frag).commit();
		}
	}
	
	/**
	 * Adds the order's fields to the given bundle, or to a new one if null, so map-picked address
	 * fields passed by onActivityResult survive alongside them. The order's current address UID
	 * and charge are passed separately from daUID.
	 */
	public void loadNewDelAddressFragment(boolean replaceFragment, Bundle bundle, String lastSelDaUID, boolean daddrNotFound){
		NewDeliveryAddressFragment newAddFrag = new NewDeliveryAddressFragment();
		if(bundle == null) {
			bundle = new Bundle();
		}
		bundle.putString("daUID", lastSelDaUID);
		bundle.putString("lastSelectedDelAddUID", orderData.getDelAddrUID());
		bundle.putFloat("lastSelectDelCharges", orderData.getDeliveryCharges());
		bundle.putInt("customerId", orderData.getCustomerId());
		bundle.putString("ordUID", orderData.getOrdUID());
		bundle.putString("customerPhNo", orderData.getPhoneNumber());
		bundle.putBoolean("daddrNotFound", daddrNotFound);

		newAddFrag.setArguments(bundle);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if(!replaceFragment) {
			transaction.add(R.id.fragmentContainer, newAddFrag).commit();
		}else {
			transaction.replace(R.id.fragmentContainer, newAddFrag).commit();
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // address picked from the map
        if(requestCode == AndroidAppConstants.ACTIVITY_RequestCode4PickAddress && resultCode == RESULT_OK) {
            String addressState = intent.getStringExtra("addressState");
            String addressPin = intent.getStringExtra("addressPin");
            String addressCity = intent.getStringExtra("addressCity");
            String addressLine = intent.getStringExtra("addressLine");
            LatLng latLng = intent.getParcelableExtra("latlng");

            Bundle bundle = new Bundle();
            bundle.putString("addressState", addressState);
            bundle.putString("addressPin", addressPin);
            bundle.putString("addressCity", addressCity);
            bundle.putParcelable("latlng", latLng);
            bundle.putString("addressLine", addressLine);
            bundle.putBoolean("pickFromMap", true);
            loadNewDelAddressFragment(true, bundle, "", false);
        }
    }
	
	/**
	 * Dialog and item-selection callbacks required by RestoCustomListener do nothing here.
	 */
	@Override public void onDialogButtonClicked(boolean ok) {
	}
	
	@Override public void onItemSelected(int dialogID, int selectedPos, int actionId) {
	
	}
	
	@Override
	public void onNewAddressCreated(String daUID, float deliveryCharges) {
		loadDelListFragment(true, daUID, deliveryCharges);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the home and review-order menu entries while this screen is shown.
		menu.findItem(R.id.action_home).setVisible(false);
		menu.findItem(R.id.action_review_order).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Once the order flow is active, the up button cancels with RESULT_CANCELED instead of the
		// default handling.
		if(isOrderProcessFlow && item.getItemId() == android.R.id.home) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}else
			return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void addNewAddress(String lastSelectedDaUID, boolean daddrNotFound) {
		loadNewDelAddressFragment(true, null, lastSelectedDaUID, daddrNotFound);
	}

	@Override
	public void onDateTimeSelected(long selectedTimeMS) {

	}

	@Override
	public void onDownloadOrderFailed(String errorMessage, boolean isSmartOrder) {

	}

	@Override
	public void onPaymentTokenCreated(String ordUID, String paymentToken) {

	}

	@Override
	public void onOrderDownloadComplete(OrderResponse orderResponse, boolean isSmartOrder) {
		// Stores the downloaded order first, because loadDelListFragment reads orderData; the
		// action bar is hidden for the sheet, and the list is added rather than replaced since the
		// container is empty.
		orderData = orderResponse.orderData;
		isOrderProcessFlow = true;
		float deliveryCharges = orderData.getDeliveryCharges();
		getSupportActionBar().hide();
		loadDelListFragment(false, orderData.getDelAddrUID(), deliveryCharges);
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddressData) {

	}

	@Override
	public void onDeleteAddress(String daUID){
		// If the deleted address is the one the order points to, the order's address UID is
		// blanked and its server id zeroed, so it no longer references the deleted address.
		if(orderData.getDelAddrUID().equalsIgnoreCase(daUID)){
			orderData.setDelAddrUID("");
			orderData.setDeliveryAddressServerId(0);
		}
	}
}
