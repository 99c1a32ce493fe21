/*
 * Shows the screen used when no card reader is connected, built from the message and error code
 * given to getInstance. When the view is created it clears the reader discovery state shared
 * across the activity and fills in a list of connection steps. It then picks the error text from
 * the error code or the message, and shows location-settings controls only when location services
 * are off. A search button appears only for users with the card reader setup right when no reader
 * serial number is saved. Pressing it checks permissions, then asks the activity, or failing that
 * the parent fragment, through NavigationListener to start discovery.
 */
package com.elvania.imenu4u.pos.posapp.ui.cardswipe;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.viewmodel.ReaderDiscoveryResultViewModel;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;
import com.stripe.stripeterminal.external.models.TerminalException;

import java.util.Set;

import timber.log.Timber;

public class ReaderNotConnectedFragment extends Fragment {
    public static final String TAG = "ReaderNotConnectedFragment";
    private static final String SIMULATED_SWITCH = "simulated_switch";
    String errMsg;

    /**
     * The message and code go into the fragment arguments rather than fields, so they survive the
     * fragment being re-created; onViewCreated reads them back without a null check, so the
     * fragment expects to be built here.
     */
    public static ReaderNotConnectedFragment getInstance(String msg, String errCode) {
        ReaderNotConnectedFragment fragment = new ReaderNotConnectedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("errMsg", msg);
        bundle.putString("errCode", errCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_not_connected_reader, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The ViewModel is scoped to the activity, so nulling the reader lists and clearing both
        // flags resets discovery results that other screens in the same activity observe, and a
        // later discovery starts from an empty state.
        ReaderDiscoveryResultViewModel readerDiscoveryResultViewModel = ViewModelProviders.of(requireActivity()).get(ReaderDiscoveryResultViewModel.class);
        readerDiscoveryResultViewModel.usbReaders.setValue(null);
        readerDiscoveryResultViewModel.bluetoothReaders.setValue(null);
        readerDiscoveryResultViewModel.mergedReaderList.setValue(null);
        readerDiscoveryResultViewModel.discoveryStopped.setValue(false);
        readerDiscoveryResultViewModel.startDiscovery.setValue(false);

        TextView tv_heading = getView().findViewById(R.id.tvHeading);
        tv_heading.setPaintFlags(tv_heading.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        TextView tvSteps = getView().findViewById(R.id.tvSteps);
        String[] connectReaderSteps = getResources().getStringArray(R.array.ConnectReaderSteps);
        LinearLayout layoutSteps = getView().findViewById(R.id.layoutSteps);

        // The steps list is shown only when a non-blank message was passed; a null or blank
        // message hides it.
        errMsg = getArguments().getString("errMsg");
        if(!AndroidAppUtil.isBlank(errMsg)){
            layoutSteps.setVisibility(View.VISIBLE);
        }else{
            layoutSteps.setVisibility(View.GONE);
        }

        // Each step is followed by a blank line; index 4 is the fifth step, and if the array has
        // fewer than five entries no hint is added.
        for (int i=0; i<connectReaderSteps.length; i++) {
            tvSteps.append(connectReaderSteps[i]);
            // the fifth step is completed with a hint about the reader's back side
            if(i==4) {
                tvSteps.append(" on the back of the reader.");
            }
            tvSteps.append("\n\n");
        }

        String errCode = getArguments().getString("errCode");
        // The match against the enum name ignores case; a scan timeout replaces any passed message
        // with the no-reader-found text.
        if (TerminalException.TerminalErrorCode.BLUETOOTH_SCAN_TIMED_OUT.toString().equalsIgnoreCase(AppUtil.getStringValue(errCode))) {
            errMsg = getString(R.string.msgNoReaderFound);
        }
        // If the text is still blank here, the not-paired text is shown, for example when
        // getInstance got a null message and a null code.
        errMsg = AndroidAppUtil.isBlank(errMsg)? getString(R.string.msgReaderNotPaired) : errMsg;
        ((TextView) getView().findViewById(R.id.reader_description)).setText(errMsg);

        if (TerminalException.TerminalErrorCode.LOCATION_SERVICES_DISABLED.toString().equalsIgnoreCase(AppUtil.getStringValue(errCode))) {
            TextView tvEnableLocService = getView().findViewById(R.id.tvEnableLocService);
            tvEnableLocService.setPaintFlags(tvEnableLocService.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tvEnableLocService.setVisibility(View.VISIBLE);
            tvEnableLocService.setOnClickListener(v -> {
                try {
                    String url = "https://help.pos-vendor.example/hc/en-us/articles/24478377865617-How-to-enable-location-services-on-POS-device";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    getActivity().startActivity(i);
                } catch (Throwable e) {
                    Timber.e(e);
                    new POSAlertDialog().showOkDialog(getActivity(), e.getMessage());
                }
            });
            Button btnGoToLocationSettings = getView().findViewById(R.id.btnGotoLocationSettings);
            btnGoToLocationSettings.setVisibility(View.VISIBLE);
            btnGoToLocationSettings.setOnClickListener(v -> {
                try {
                    Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    getActivity().startActivity(i);
                } catch (Throwable e) {
                    Timber.e(e);
                    new POSAlertDialog().showOkDialog(getActivity(), getResources().getString(R.string.msgLocSettingNotOpen));
                }
            });
            layoutSteps.setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.tvEnableLocService).setVisibility(View.GONE);
            getView().findViewById(R.id.btnGotoLocationSettings).setVisibility(View.GONE);
        }
        // The search button is shown only when the user has SET_CARD_READER_SETUP access and no
        // reader serial number is configured; otherwise it is hidden.
        if(UserAuthorizationUtil.hasAccess(getContext(), "SET_CARD_READER_SETUP")
        && AppUtil.isBlankCheckNullStr(RestoAppCache.getAppConfig(getContext()).getCardReaderSerialNo())) {
            View btnDiscoverReader = getView().findViewById(R.id.btnSearchReaders);
            btnDiscoverReader.setVisibility(View.VISIBLE);
            btnDiscoverReader.setOnClickListener(v -> {
                // Missing permissions are joined with commas into the warning, and discovery is
                // not requested until all are granted.
                Set<String> permissionSet = AndroidAppUtil.getNotGrantedPermissions4CardSwipe(getActivity());
                if(permissionSet !=null && permissionSet.size() >0){
                    String permissionString = TextUtils.join(", ", permissionSet);
                    new POSAlertDialog().showOkDialog(getActivity(),
                            getResources().getString(R.string.msgPermissionWarning4Terminal, permissionString));
                }else{
                    // The activity is checked first; if neither the activity nor the parent
                    // fragment implements NavigationListener, the click does nothing.
                    if (getActivity() != null && getActivity() instanceof NavigationListener) {
                        ((NavigationListener) getActivity()).onRequestDiscovery();
                    } else if (getParentFragment() != null && getParentFragment() instanceof NavigationListener) {
                        ((NavigationListener) getParentFragment()).onRequestDiscovery();
                    }
                }
            });
        }else{
            getView().findViewById(R.id.btnSearchReaders).setVisibility(View.GONE);
        }
    }

}
