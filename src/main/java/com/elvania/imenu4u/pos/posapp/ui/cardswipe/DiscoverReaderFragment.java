/*
 * Shows reader discovery and connection status, driven by integer terminal, bond and update codes.
 * The codes come first from the factory arguments and later from the onTerminalStateChanged
 * overloads, and each of those overloads re-renders through showTerminalStatusMessage. A child
 * ReaderListFragment is placed in containerReaderList when the activity-scoped
 * ReaderDiscoveryResultViewModel's merged list changes or when the fragment is built with an error
 * message. Several states remove the list again. The stop button asks the host activity's
 * ManageCardReaderService to stop discovery.
 */
package com.elvania.imenu4u.pos.posapp.ui.cardswipe;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.andservice.ManageCardReaderService;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CommonActionBarActivity;
import com.elvania.imenu4u.pos.posapp.ui.viewmodel.ReaderDiscoveryResultViewModel;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

public class DiscoverReaderFragment extends Fragment {

    TextView reader_description,tvReaderSoftInstInProgress;
    /**
     * Codes from the arguments or the onTerminalStateChanged overloads; only terminal states 2, 3
     * and 4 and update states 1 and 2 get their own messages.
     */
    int bondState, terminalState, currentDiscoveryMethod, terminalUpdateState;
    float terminalUpdateProgress;
    /**
     * Set only by the overload that takes readerNo, and shown in parentheses in the state-3
     * message when not blank.
     */
    String readerNo="";
    public static final String TAG = "DiscoverReaderFragment";
    ReaderDiscoveryResultViewModel discoveryResultViewModel;

    public static DiscoverReaderFragment getInstance(int terminalState, int bondState, int discoveryMethod) {
        DiscoverReaderFragment fragment = new DiscoverReaderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("terminal_state",terminalState);
        bundle.putInt("bndState",bondState);
        bundle.putInt("discvMethod",discoveryMethod);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores only errMsg, so every int read in onCreate is 0, and the first render takes the
     * "Initializing Terminal" branch before onViewCreated switches to the list.
     */
    public static DiscoverReaderFragment getInstance(String errMsg) {
        DiscoverReaderFragment fragment = new DiscoverReaderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("errMsg",errMsg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        terminalState = getArguments().getInt("terminal_state");
        bondState = getArguments().getInt("bndState");
        // Neither factory stores these two keys, so they read as 0 here; only the update overload
        // of onTerminalStateChanged sets them.
        terminalUpdateState = getArguments().getInt("tUpdSte");
        terminalUpdateProgress = getArguments().getFloat("tUpdPrgs");
        currentDiscoveryMethod = getArguments().getInt("discvMethod");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover_reader, container, false);
        reader_description = view.findViewById(R.id.reader_description);
        tvReaderSoftInstInProgress = view.findViewById(R.id.tvReaderSoftInstInProgress);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Scoped to the host activity, so the same view model instance is returned to anything
        // that asks with that activity.
        discoveryResultViewModel = ViewModelProviders.of(requireActivity()).get(ReaderDiscoveryResultViewModel.class);

        showTerminalStatusMessage();

        getView().findViewById(R.id.btnStopSearching).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host must be a CommonActionBarActivity for this cast; the click does nothing
                // while its card reader service field is null.
                ManageCardReaderService manageCardReaderService = ((CommonActionBarActivity)getActivity()).manageCardReaderService;
                if(manageCardReaderService !=null) {
                    manageCardReaderService.stopDiscovery();
                }
            }
        });

        // With an error message, the spinner and status text are hidden, the reader list is shown
        // and discoveryStopped is set to true.
        if(!AppUtil.isBlankCheckNullStr(getArguments().getString("errMsg"))) {
            getView().findViewById(R.id.pbSearchReaders).setVisibility(View.GONE);
            reader_description.setVisibility(View.GONE);
            onUpdateReaderList();
            discoveryResultViewModel.discoveryStopped.setValue(true);
        }

        // Each change to the merged list only makes sure the list fragment exists; no reader data
        // is passed to it here.
        discoveryResultViewModel.mergedReaderList.observe(getViewLifecycleOwner(), discovereReaders -> {
            onUpdateReaderList();
        });
    }

    private void showTerminalStatusMessage() {
        // Spinner and description are made visible on every render, so a later state change undoes
        // the hiding done for an error message.
        getView().findViewById(R.id.pbSearchReaders).setVisibility(View.VISIBLE);
        reader_description.setVisibility(View.VISIBLE);
        // State 4 shows update progress: update state 1 gives the start message, 2 the percentage,
        // and any other value the finished message with no error.
        if(terminalState == 4) {
            removeReaderListFragment();
            if(terminalUpdateState == 1){
                onStartInstallingUpdate();
            } else if(terminalUpdateState == 2){
                onReportReaderSoftwareUpdateProgress();
            } else {
                onFinishInstallingUpdate(null);
            }
        }else if(terminalState == 2) {
            reader_description.setText(R.string.msgPairingReader);
            // State 2 keeps the reader list. The message gets " over " plus the Bluetooth label,
            // preceded by the USB label and a slash when a Stripe reader is attached by USB.
            String updateText = (POSAndroidAppUtil.isStripeReaderConnectedByUSB(getContext())?getString(R.string.lblUSB)+"/":"") + getString(R.string.lblBluetooth);
            reader_description.append(" over "+ updateText);
            hideReaderInstalltionNote();
        }else if(terminalState == 3) {
            removeReaderListFragment();
            String msgPairing = getActivity().getResources().getString(R.string.msgPairing2Reader);
            // A non-blank reader number such as R1 adds "(R1)" after the pairing message.
            reader_description.setText(msgPairing + (AppUtil.isNotBlank(readerNo)?"("+readerNo+")":""));
            hideReaderInstalltionNote();
            // 12 is the Bluetooth "bonded" state; otherwise show pairing instructions
            if(bondState>0 && bondState!=12) {
                SpannableString pairingStr = new SpannableString(AndroidAppUtil.getString(getActivity(),R.string.instructionsPairReader));
                // The blue colour spans the whole instruction text, from index 0 to its length.
                pairingStr.setSpan(new ForegroundColorSpan(Color.BLUE), 0, pairingStr.length(), 0);
                reader_description.append("\n\n");
                reader_description.append(pairingStr);
            }
        }else{
            removeReaderListFragment();
            reader_description.setText("Initializing Terminal");
            hideReaderInstalltionNote();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showReaderInstalltionNote() {
        tvReaderSoftInstInProgress.setVisibility(View.VISIBLE);
    }

    private void hideReaderInstalltionNote() {
        tvReaderSoftInstInProgress.setVisibility(View.GONE);
    }

    public void onStartInstallingUpdate(){
        String msg = "Reader Found. Please wait. Start installing reader software";
        reader_description.setText(msg);
        showReaderInstalltionNote();
    }

    public void onReportReaderSoftwareUpdateProgress(){
        // The progress fraction is scaled to a percentage. For example, 0.423 becomes 42.3,
        // Math.round gives the int 42, and Double.toString widens it to "42.0" for the message.
        float progress = terminalUpdateProgress*100;
        reader_description.setText(getString(R.string.lblTerminalUpdateMsg, Double.toString(Math.round(progress))));
        showReaderInstalltionNote();
    }

    public void onFinishInstallingUpdate(@Nullable String error){
        String msg;
        // A null or blank error selects the completed message, as the state-4 fallback does.
        if(AppUtil.isBlank(error)) {
            msg = getString(R.string.lblTerminalInstallCompleted);
        } else {
            msg = "Terminal firmware update failed. " + error;
        }
        reader_description.setText(msg);
        hideReaderInstalltionNote();
    }

    /**
     * Each overload stores only the values it receives and then re-renders, so fields set by
     * earlier calls, such as readerNo, remain.
     */
    public void onTerminalStateChanged(int terminalState, int bondState){
        this.terminalState = terminalState;
        this.bondState =bondState;
        showTerminalStatusMessage();
    }

    public void onTerminalStateChanged(int terminalState, String readerNo, int bondState){
        this.terminalState = terminalState;
        this.readerNo = readerNo;
        this.bondState =bondState;
        showTerminalStatusMessage();
    }

    public void onTerminalStateChanged(int terminalState, int terminalUpdateState, float terminalUpdateProgress){
        this.terminalState = terminalState;
        this.terminalUpdateState = terminalUpdateState;
        this.terminalUpdateProgress = terminalUpdateProgress;
        showTerminalStatusMessage();
    }

    private void navigateTo(String tag, Fragment fragment) {
        if(isFragmentDestroyed()) return;
        // An existing fragment found under the tag is reused with the new arguments copied onto
        // it; otherwise the given fragment is used. commitAllowingStateLoss lets the replace go
        // through even after the activity has saved its state.
        Fragment newFragment = getChildFragmentManager().findFragmentByTag(tag);
        if(newFragment != null) {
            newFragment.setArguments(fragment.getArguments());
        } else {
            newFragment = fragment;
        }
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.containerReaderList, newFragment)
                .commitAllowingStateLoss();
    }

    protected boolean isFragmentDestroyed(){
        // True when the activity is destroyed, the view is gone, or the fragment is removing,
        // detached or not added; any one of these is enough.
        return AndroidAppUtil.isActivityDestroyed(getActivity()) || getView() == null || isRemoving() || isDetached() || !isAdded();
    }

    public void onUpdateReaderList(){
        getView().findViewById(R.id.containerReaderList).setVisibility(View.VISIBLE);

        // The list fragment is added only when the container is empty, so repeated list updates do
        // not stack copies.
        Fragment listFragment = getChildFragmentManager().findFragmentById(R.id.containerReaderList);
        if(listFragment == null) {
            navigateTo("ReaderListFragment", ReaderListFragment.getInstance());
        }
    }

    public void removeReaderListFragment() {
        // Removes any list fragment and hides the container; states 3, 4 and the initializing
        // state call this on every render.
        Fragment listFragment = getChildFragmentManager().findFragmentById(R.id.containerReaderList);
        if(listFragment != null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .remove(listFragment)
                    .commitAllowingStateLoss();
        }

        getView().findViewById(R.id.containerReaderList).setVisibility(View.GONE);
    }

}
