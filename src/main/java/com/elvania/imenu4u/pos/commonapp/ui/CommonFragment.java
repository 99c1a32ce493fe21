/*
 * Base fragment that gives subclasses the application Context and a check for whether the fragment
 * is still usable. It provides empty RestoCustomListener callbacks, so a subclass overrides only
 * the ones it handles. It also asks for runtime permissions, with the list chosen by Android API
 * level.
 */
package com.elvania.imenu4u.pos.commonapp.ui;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;

import java.util.ArrayList;
import java.util.List;

public class CommonFragment extends Fragment implements RestoCustomListener {
    protected View rootView;
    protected Context appContext;
    protected int currentDialogAction;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the application context, which outlives the activity. getActivity() is expected to
        // be non-null here because onCreate runs while the fragment is attached.
        appContext = getActivity().getApplicationContext();
    }

    /**
     * Returns true if any one of these holds. Subclasses should check it before touching views
     * from delayed or async callbacks.
     */
    protected boolean isFragmentDestroyed() {
        return AndroidAppUtil.isActivityDestroyed(getActivity()) ||
                getView()==null || isRemoving() || isDetached() || !isAdded();
    }

    /**
     * Empty so subclasses that don't use this callback need not implement it.
     */
    @Override
    public void onDialogButtonClicked(boolean positiveClicked) {

    }

    @Override
    public void onItemSelected(int actionId, int dataId, int dataId2) {

    }

    @Override
    public void onApplyAdhocDiscount(float discountPercent, String reason) {

    }
    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData){}

    @Override
    public void onDateTimeSelected(long dateTime) {

    }

    @Override
    public void onPaymentTokenCreated(String paymentNonce, String cardNumberLast4Digit) {

    }

    /**
     * Returns true when a permission request was started; the answer then arrives with
     * REQUESTCODE_RequestReqPermissions. Returns false when nothing was missing. API 31 (Android
     * 12) added the runtime Bluetooth permissions, so those are requested only on 31 and above.
     */
    protected boolean requestPermissionsIfNecessary() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return requestPermissionsIfNecessarySdk31();
        } else {
            return requestPermissionsIfNecessarySdkBelow31();
        }
    }

    /**
     * Collects only the missing permissions and asks for them in one request. For example, with
     * location already granted and both Bluetooth permissions missing, the array holds two
     * entries.
     */
    protected boolean requestPermissionsIfNecessarySdk31() {
        List<String> permissionsNeeded = new ArrayList<>();

        if (!AndroidAppUtil.isPermissionGranted(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!AndroidAppUtil.isPermissionGranted(getActivity(), Manifest.permission.BLUETOOTH_CONNECT)) {
            permissionsNeeded.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        if (!AndroidAppUtil.isPermissionGranted(getActivity(), Manifest.permission.BLUETOOTH_SCAN)) {
            permissionsNeeded.add(Manifest.permission.BLUETOOTH_SCAN);
        }
        if (!permissionsNeeded.isEmpty()) {
            String[] permissionArray = permissionsNeeded.toArray(new String[permissionsNeeded.size()]);
            requestPermissions(permissionArray, AndroidAppConstants.REQUESTCODE_RequestReqPermissions);
            return true;
        }
        return false;
    }

    /**
     * Below API 31 only fine location is requested.
     */
    protected boolean requestPermissionsIfNecessarySdkBelow31() {
        if (!AndroidAppUtil.isPermissionGranted(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, AndroidAppConstants.REQUESTCODE_RequestReqPermissions);
            return true;
        }
        return false;
    }
}
