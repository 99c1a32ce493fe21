/*
 * Shows a map centered on a start point with one marker. A tap moves the marker, clears the last
 * address and starts a background geocoder lookup, whose result fills pickedAddress and the
 * address label. The Use button returns the address parts and the point only once a lookup has
 * succeeded; otherwise it asks the user to pick on the map. Only the lookup for the latest tap is
 * applied.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.Locale;

/**
 * Picks a delivery address on a map. It opens at the "latlng" extra (the restaurant's location
 * when there is none); a tap on the map moves the marker there and looks up its address. Use
 * returns RESULT_OK with "addressLine", "addressCity", "addressState", "addressPin" and "latlng".
 */
public class PickAddressFrmMapActivity extends CommonActionBarActivity {

	private static final String CLASS_ID = "PickAddressFrmMapActivity: ";

	/**
	 * pickedLatLng is the point shown now. pickedAddress is its looked-up address and stays null
	 * until a lookup for that point succeeds.
	 */
	private LatLng pickedLatLng;
	private Address pickedAddress;
	private Marker marker;
	private TextView txtViewPickedAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_address_map);
		setUpToolbar(getString(R.string.lblPickAddressFrmMap));
		txtViewPickedAddress = (TextView) findViewById(R.id.txtViewPickedAddress);

		pickedLatLng = getIntent().getParcelableExtra("latlng");
		if (pickedLatLng == null) {
			// Falls back to the latitude and longitude in the app config.
			pickedLatLng = new LatLng(RestoAppCache.getAppConfig(this).getLatitude(), RestoAppCache.getAppConfig(this).getLongitude());
		}

		SupportMapFragment mapFragment = SupportMapFragment.newInstance();
		getSupportFragmentManager().beginTransaction().add(R.id.mapContainer, mapFragment).commit();
		// The map loads asynchronously, so marker is null until this callback runs, and taps made
		// before then are not handled.
		mapFragment.getMapAsync(googleMap -> {
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pickedLatLng, 15));
			marker = googleMap.addMarker(new MarkerOptions().position(pickedLatLng));
			googleMap.setOnMapClickListener(latLng -> onLocationPicked(latLng));
		});

		findViewById(R.id.btnUseAddress).setOnClickListener(v -> returnAddress());
	}

	private void onLocationPicked(LatLng latLng) {
		pickedLatLng = latLng;
		// The old address is cleared at once so that Use cannot return the previous point's
		// address while the new lookup runs.
		pickedAddress = null;
		if (marker != null) {
			marker.setPosition(latLng);
		}
		txtViewPickedAddress.setText("");
		new GetAddressFrmLocationTask(this, latLng).execute();
	}

	private void returnAddress() {
		if (pickedAddress == null) {
			new POSAlertDialog().showOkDialog(this, getString(R.string.msgPickAddressOnMap));
			return;
		}
		Intent data = new Intent();
		// Only the first address line is returned. City, state and postal code come from the
		// geocoder's fields and may be null.
		data.putExtra("addressLine", pickedAddress.getAddressLine(0));
		data.putExtra("addressCity", pickedAddress.getLocality());
		data.putExtra("addressState", pickedAddress.getAdminArea());
		data.putExtra("addressPin", pickedAddress.getPostalCode());
		data.putExtra("latlng", pickedLatLng);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Looks up the address of a point with the platform geocoder; with no result the address
	 * stays unset and the user is told to pick again.
	 */
	private class GetAddressFrmLocationTask extends RestoCommonTask {
		private final LatLng latLng;
		private Address address;

		GetAddressFrmLocationTask(Activity activity, LatLng latLng) {
			super(activity, true);
			this.latLng = latLng;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Asks for at most one result; an empty or null list leaves address null.
				List<Address> addresses = new Geocoder(appContext, Locale.getDefault()).getFromLocation(latLng.latitude, latLng.longitude, 1);
				if (addresses != null && !addresses.isEmpty()) {
					address = addresses.get(0);
				}
			} catch (Throwable t) {
				errorMsg = t.getMessage();
				AppLoggingUtility.logError(appContext, t, CLASS_ID + "GetAddressFrmLocationTask");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Compares by reference. Each tap stores a new LatLng in pickedLatLng, so a lookup
			// started for an earlier tap is ignored when it finishes late.
			if (isFinishing() || latLng != pickedLatLng) {
				return;
			}
			if (address != null) {
				pickedAddress = address;
				txtViewPickedAddress.setText(address.getAddressLine(0));
			} else {
				// Shows the lookup's error message, or asks the user to pick again when there is
				// no message.
				new POSAlertDialog().showOkDialog(PickAddressFrmMapActivity.this,
						AppUtil.isNotBlank(errorMsg) ? errorMsg : getString(R.string.msgPickAddressOnMap));
			}
		}
	}
}
