/*
 * Shows the connected card reader's status, serial number and software version, and lets the user
 * check for and install a reader software update or start changing the reader. Update state lives
 * in UpdateReaderViewModel LiveData. The check link's click handler and onTerminalStateChanged
 * write the flags and progress, and observers set up in onViewCreated redraw the description,
 * disclaimer and progress bar. onCreate must run before onViewCreated because it creates the view
 * model and the LocalAppService that the view code reads. A Handler loop animates the connecting
 * status until onDestroyView removes it. The change-reader button goes through a confirm dialog
 * whose answer returns through onDialogButtonClicked to the parent fragment's unpairReader.
 */
package com.elvania.imenu4u.pos.posapp.ui.cardswipe;

import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.posapp.andservice.ManageCardReaderService;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CommonActionBarActivity;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.viewmodel.ReaderDiscoveryResultViewModel;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate;
import com.stripe.stripeterminal.external.models.TerminalException;
import com.tooltip.Tooltip;

import timber.log.Timber;

/**
 * Implements RestoCustomListener so POSAlertDialog can report the confirm answer back through
 * onDialogButtonClicked; the other listener callbacks have empty bodies here.
 */
public class UpdateReaderFragment extends Fragment implements RestoCustomListener {
    /**
     * Drives the connecting-status dot animation; it is created in onViewCreated, so
     * removeHandlerCallback checks it for null.
     */
    Handler handlerConnectingReader;
    TextView check_for_update_button;
    TextView current_status;
    Tooltip tooltip;
    LocalAppService localAppService;
    public static final String TAG = "com.stripe.example.fragment.UpdateReaderFragment";
    private UpdateReaderViewModel viewModel;
    /**
     * Set once the user confirms a reader change, and checked by the change button so that a
     * second tap only shows a wait toast.
     */
    boolean isUnpairingReader;
    /**
     * Identifies which action the pending confirm dialog belongs to.
     */
    protected int currentDialogAction = 0;
    Button btnDisconnectReader;
    ProgressBar pbReaderSoftUpdate;
    /**
     * Message toasted when the reader is not connected; it starts as the errMsg argument and may
     * be replaced by a timeout-specific message in onViewCreated.
     */
    String errMsg;
    /**
     * Passes the error text and code, which onViewCreated reads back under the errMsg and errCode
     * keys to pick the toast shown when no reader is connected.
     */
    public static UpdateReaderFragment getInstance(String errMsg, String errCode) {

        UpdateReaderFragment fragment = new UpdateReaderFragment();
        Bundle arguments = new Bundle();
        arguments.putString("errMsg", errMsg);
        arguments.putString("errCode", errCode);
        fragment.setArguments(arguments);

        return fragment;
    }
    /**
     * Gives an empty arguments bundle so that getArguments() is non-null in onViewCreated; errMsg
     * and errCode then read as null.
     */
    public static UpdateReaderFragment getInstance() {
        UpdateReaderFragment fragment = new UpdateReaderFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }
    /**
     * The bundle must be non-null, because onViewCreated calls getString on getArguments() without
     * a check.
     */
    public static UpdateReaderFragment getInstance(Bundle bundle) {
        UpdateReaderFragment fragment = new UpdateReaderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Stores the states under terminal_state, bndState and discvMethod; onViewCreated reads only
     * errMsg and errCode, which are absent here and so read as null.
     */
    public static UpdateReaderFragment getInstance(int terminalState,int bndState, int discvMethod) {
        UpdateReaderFragment fragment = new UpdateReaderFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("terminal_state", terminalState);
        arguments.putInt("bndState", bndState);
        arguments.putInt("discvMethod", discvMethod);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the update flags survive configuration changes and are
        // shared by the observers and onTerminalStateChanged.
        viewModel = ViewModelProviders.of(this).get(UpdateReaderViewModel.class);
        // Filled only on the first creation, so a recreated fragment keeps the reader it started
        // with; onCompleteUpdate later reads its software version.
        if(viewModel.reader == null){
            viewModel.reader = Terminal.getInstance().getConnectedReader();
        }

        // Needs an attached context, so it is built here rather than at field initialization;
        // onViewCreated reads the stored reader software version from it.
        localAppService=new LocalAppService(requireContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_update_reader, container, false);
    }


    ReaderDiscoveryResultViewModel discoveryResultViewModel;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Scoped to the activity so the discovery results are shared with other fragments;
        // clearing them here makes this screen start with no found readers and with neither
        // discovery flag set.
        discoveryResultViewModel = ViewModelProviders.of(requireActivity()).get(ReaderDiscoveryResultViewModel.class);
        discoveryResultViewModel.usbReaders.setValue(null);
        discoveryResultViewModel.bluetoothReaders.setValue(null);
        discoveryResultViewModel.mergedReaderList.setValue(null);
        discoveryResultViewModel.discoveryStopped.setValue(false);
        discoveryResultViewModel.startDiscovery.setValue(false);

        pbReaderSoftUpdate=(ProgressBar)view.findViewById(R.id.pbReaderSoftUpdate);

        TextView reader_description = (TextView) view.findViewById(R.id.reader_description);
        // Read from the arguments each time the view is created, so a replacement made below does
        // not carry over to the next view.
        errMsg=getArguments().getString("errMsg");
        String errCode=getArguments().getString("errCode");

        TextView tvHeading=(TextView)getView().findViewById(R.id.tvHeading);
        // ORs in the underline flag so the heading keeps its other paint flags.
        tvHeading.setPaintFlags(tvHeading.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        TextView tvSteps=(TextView)getView().findViewById(R.id.tvSteps);
        String[] strSteps = getResources().getStringArray(R.array.ConnectReaderSteps);
        LinearLayout layoutSteps=(LinearLayout)getView().findViewById(R.id.layoutSteps);

        // Each step is followed by a blank line. After the fifth step (index 4), the configured
        // reader serial number, passed through getReaderSerialNo with 20, is inserted along with
        // where to find it. The serial is left out when the config holds none.
        for(int ind=0;ind<strSteps.length;ind++){
            tvSteps.append(strSteps[ind]);
            if(ind==4){
                tvSteps.append(" ");
                if(!AppUtil.isBlankCheckNullStr(RestoAppCache.getAppConfig(getContext()).getCardReaderSerialNo())) {
                    tvSteps.append(POSAndroidAppUtil.getReaderSerialNo(getContext(), RestoAppCache.getAppConfig(getContext()).getCardReaderSerialNo(), 20));
                }
                tvSteps.append(" on the back of the reader.");
            }
            tvSteps.append("\n\n");
        }

        // A bullet character comes before the closing note on changing the reader.
        tvSteps.append("\u25CF ");
        tvSteps.append(getResources().getString(R.string.strProcess2ChangeReader));

        check_for_update_button =(TextView)  view.findViewById(R.id.check_for_update_button);
        check_for_update_button.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The same link works in two stages. The first tap with a connected reader fetches the
        // available update and records it. A later tap installs it, but only once fetching has
        // finished and an update was found. Taps with no connected reader, or with nothing to
        // install, do nothing. getValue() is unboxed, so the view model must start these flags
        // non-null.
        check_for_update_button.setOnClickListener(v->{
            if (!viewModel.hasStartedFetchingUpdate.getValue()) {
                if (Terminal.getInstance().getConnectedReader() != null) {
                    viewModel.hasStartedFetchingUpdate.setValue(true);
                    // A null result is stored as is, and it then keeps the install branch from
                    // running.
                    ReaderSoftwareUpdate update = Terminal.getInstance().getConnectedReader().getAvailableUpdate();
                    onUpdateAvailable(update);
                }

            } else if (viewModel.hasFinishedFetchingUpdate.getValue() && viewModel.readerSoftwareUpdate.getValue() != null) {
                // The flag is set before the install call so that the change-reader button refuses
                // to act while installing.
                viewModel.hasStartedInstallingUpdate.setValue(true);
                Terminal.getInstance().installAvailableUpdate();
            }

        });

        reader_description.setText(getResources().getString(R.string.lblSerialNo));
        reader_description.append(POSAndroidAppUtil.getReaderSerialNo(getContext(), RestoAppCache.getAppConfig(getContext()).getCardReaderSerialNo(), 20));

        // The steps and any error toast appear when the terminal is not connected or is
        // connecting, or when ManageCardReaderService reports state 2 or 3; any other case hides
        // the steps.
        if(Terminal.getInstance().getConnectionStatus() == ConnectionStatus.NOT_CONNECTED
                || Terminal.getInstance().getConnectionStatus() == ConnectionStatus.CONNECTING
                || ManageCardReaderService.getCurrentTerminalState()==3
                || ManageCardReaderService.getCurrentTerminalState()==2){

            // A Bluetooth scan timeout or USB discovery timeout replaces the passed message with a
            // connection-specific one, and other codes keep the errMsg argument. For example,
            // errCode usb_discovery_timed_out, in any letter case, yields msgUSBReaderConnErr.
            if(TerminalException.TerminalErrorCode.BLUETOOTH_SCAN_TIMED_OUT.toString().equalsIgnoreCase(AppUtil.getStringValue(errCode))){
                errMsg=getString(R.string.msgBTReaderConnErr);
            }else if(TerminalException.TerminalErrorCode.USB_DISCOVERY_TIMED_OUT.toString().equalsIgnoreCase(AppUtil.getStringValue(errCode))){
                errMsg=getString(R.string.msgUSBReaderConnErr);
            }

            // A blank or null message produces no toast.
            if(!AppUtil.isBlankCheckNullStr(errMsg)){
                AndroidToastUtil.showErrorToast(getActivity(), errMsg);
            }

            layoutSteps.setVisibility(View.VISIBLE);

        }else{
            layoutSteps.setVisibility(View.GONE);
        }


        // This observer and the description-visibility observer below both set the description
        // view, so whichever value arrives last decides it; the link itself is not hidden here.
        viewModel.checkForUpdateButtonVisibility.observe(this, visible -> {
            view.findViewById(R.id.check_for_update_description).setVisibility(visible ? View.VISIBLE : View.GONE);
        });
        viewModel.checkForUpdateButtonText.observe(this, text -> {
            check_for_update_button.setText(text);
        });

        viewModel.checkForUpdateDescriptionText.observe(this, text -> {
            ((TextView) view.findViewById(R.id.check_for_update_description)).setText(text);
        });

        viewModel.checkForUpdateDescriptionVisibility.observe(this, visible -> {
            view.findViewById(R.id.check_for_update_description).setVisibility(visible ? View.VISIBLE : View.GONE);
        });

        viewModel.installDisclaimerVisibility.observe(this, visible -> {
            view.findViewById(R.id.install_disclaimer).setVisibility(visible ? View.VISIBLE : View.GONE);
        });

        // Either outcome hides the progress bar, and the disclaimer text tells complete apart from
        // still in progress.
        viewModel.hasFinishedInstallingUpdate.observe(getViewLifecycleOwner(), finished -> {
            TextView installDisclaimer = (TextView) view.findViewById(R.id.install_disclaimer);
            installDisclaimer.setText(finished ? R.string.update_complete : R.string.installation_in_progress);
            pbReaderSoftUpdate.setVisibility(View.GONE);
        });

        viewModel.hasStartedInstallingUpdate.observe(getViewLifecycleOwner(), started -> {
            pbReaderSoftUpdate.setVisibility(started ? View.VISIBLE : View.GONE);
        });

        viewModel.progress.observe(getViewLifecycleOwner(), progress -> {
            // Progress arrives as a fraction and is scaled by 100, so 0.42 becomes 42; the cast
            // truncates, so 0.999 shows 99.
            pbReaderSoftUpdate.setProgress((int) (progress * 100));
        });

        // A new Handler for each view, bound to the looper of the thread running onViewCreated,
        // which is the main thread; it only runs runnableConnectingReader.
        handlerConnectingReader = new Handler();

        btnDisconnectReader =(Button) view.findViewById(R.id.btnDisconnectReader);

        // Only users with the SET_CARD_READER_SETUP access see the change-reader button.
        if(UserAuthorizationUtil.hasAccess(getContext(), "SET_CARD_READER_SETUP")) {
                btnDisconnectReader.setVisibility(View.VISIBLE);
                btnDisconnectReader.setText(getResources().getString(R.string.lblChangeReader));
                btnDisconnectReader.setOnClickListener(view1 -> {
                    // The guards run in order: a change already in progress, then a connection
                    // attempt, then an update install that started but has not finished.
                    // Boolean.TRUE.equals treats a null finished flag as unfinished, so an install
                    // counts as running until it is explicitly marked done.
                    if (isUnpairingReader) {
                        AndroidToastUtil.showErrorToast(getActivity(), "Please wait. A request to change the reader is already in progress.");
                        return;
                    } else if (Terminal.getInstance().getConnectionStatus() == ConnectionStatus.CONNECTING) {
                        AndroidToastUtil.showErrorToast(getActivity(), getResources().getString(R.string.errConnectionInProgress));
                        return;
                    } else if(viewModel.hasStartedInstallingUpdate.getValue() && !Boolean.TRUE.equals(viewModel.hasFinishedInstallingUpdate.getValue())){
                        AndroidToastUtil.showErrorToast(getActivity(), getResources().getString(R.string.errUpdateInProgress));
                        return;
                    }

                    // Action code for changing the reader, checked in onDialogButtonClicked
                    currentDialogAction = AndroidAppConstants.DIALOG_ACTION_UnpairReader;
                    POSAlertDialog posAlertDialog = new POSAlertDialog(this);
                    posAlertDialog.showDialog(getActivity(), getResources().getString(R.string.msgUnpairReader), getResources().getString(R.string.lblYes), getResources().getString(R.string.lblYesNo_NO));

                });
            }else{
                btnDisconnectReader.setVisibility(View.GONE);
            }



        String connMode;
        // Any mode other than USB in any letter case, including a missing one, is labeled
        // Bluetooth.
        if("USB".equalsIgnoreCase(RestoAppCache.getAppConfig(getActivity()).getReaderConnectionMode())){
            connMode = getString(R.string.lblUSB);
        }else
            connMode=getString(R.string.lblBluetooth);

        final TextView tvNote=(TextView)getView().findViewById(R.id.tvNote);
        // The note appears only when the last reader event was a USB device being attached;
        // onDialogButtonClicked clears this action after a confirmed change.
        String strAction=discoveryResultViewModel.getReaderEventAction();
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(strAction)){
            tvNote.setText("Alert: The "+connMode+"-connected credit card reader (SN "+RestoAppCache.getAppConfig(getContext()).getCardReaderSerialNo()+") is currently set up for payments.");
            tvNote.append(getString(R.string.strChangeReaderNote));
            tvNote.setVisibility(View.VISIBLE);
        }else{
            tvNote.setVisibility(View.GONE);
        }

        current_status =(TextView) view.findViewById(R.id.current_status);

         // Enabled here, but both non-connected branches below hide it through disableUpdateBtn,
         // so only a connected reader shows the link.
         check_for_update_button.setEnabled(true);
        if(Terminal.getInstance().getConnectionStatus() == ConnectionStatus.CONNECTED){
            // The connected and not-connected states stop the dot animation; only the connecting
            // state keeps it running.
            removeHandlerCallback();
            current_status.setTextColor(getResources().getColor(R.color.darkGreen));
            current_status.setText(connMode+" Connected");
            current_status.setBackground(getResources().getDrawable(R.drawable.dash_line_border));


        }else if(Terminal.getInstance().getConnectionStatus() != ConnectionStatus.CONNECTING &&
                ManageCardReaderService.getCurrentTerminalState()!=3
                && ManageCardReaderService.getCurrentTerminalState()!=2) {
            // Reached when the terminal is neither connected nor connecting and the service state
            // is neither 2 nor 3.
            removeHandlerCallback();
            current_status.setTextColor(Color.RED);
            current_status.setBackground(getResources().getDrawable(R.drawable.dash_line_border_red));
            current_status.setText(connMode+" Not Connected");
            TextView tvReconnect = (TextView) view. findViewById(R.id.tvReconnect);
            tvReconnect.setVisibility(View.VISIBLE);
            tvReconnect.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvReconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast requires the host activity to be a CommonActionBarActivity; when
                    // its card reader service is null, the tap does nothing.
                    ManageCardReaderService manageCardReaderService = ((CommonActionBarActivity)getActivity()).manageCardReaderService;
                    if (manageCardReaderService != null) {
                        manageCardReaderService.searchPairedCardReader();
                    }
                }
            });
            disableUpdateBtn();


        }else{
            current_status.startAnimation(AndroidAppUtil.getClickAnimation());
            current_status.setText(connMode+" Connecting...");
            current_status.setTextColor(getResources().getColor(R.color.buttonTextColor));
            current_status.setBackground(getResources().getDrawable(R.drawable.dash_line_border_blue));

            // Removing before posting leaves only one pending tick on this handler, so the 500 ms
            // animation does not double up.
            handlerConnectingReader.removeCallbacks(runnableConnectingReader);
            handlerConnectingReader.postDelayed(runnableConnectingReader,500);

            disableUpdateBtn();
        }


        TextView lblCurrent_version =(TextView) view.findViewById(R.id.lblCurrent_version);
        TextView tvCurrent_version=(TextView)view.findViewById(R.id.tvCurrent_version);

        // The version shown is the one LocalAppService stores, which onCompleteUpdate writes after
        // an install; when none is stored, both the label and the value are hidden.
        if(!AppUtil.isBlankCheckNullStr(localAppService.getStripeSoftVersion())) {
            lblCurrent_version.setVisibility(View.VISIBLE);
            tvCurrent_version.setVisibility(View.VISIBLE);
            tvCurrent_version.setText(localAppService.getStripeSoftVersion());
        }else{
            lblCurrent_version.setVisibility(View.GONE);
            tvCurrent_version.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the install done, which switches the disclaimer to complete, and saves the captured
     * reader's software version for the next view to show; with no reader captured in onCreate,
     * only the flag is set.
     */
    private void onCompleteUpdate() {
        viewModel.hasFinishedInstallingUpdate.setValue(true);
        if(viewModel.reader!=null) {
            LocalAppService localAppService=new LocalAppService(requireContext());
            localAppService.setStripeSoftVersion(viewModel.reader.getSoftwareVersion());
        }
    }

    /**
     * Stores the update before flagging the fetch as finished, so the install branch, which checks
     * both, does not see finished before the update is stored.
     */
    private void onUpdateAvailable(ReaderSoftwareUpdate update) {
        viewModel.readerSoftwareUpdate.setValue(update);

        viewModel.hasFinishedFetchingUpdate.setValue(true);
    }
    /**
     * Maps a numeric state to update progress. State 1 marks the install started, state 2 also
     * marks it started if not already and records the progress fraction, state 3 completes it, and
     * other states are ignored. Calls must come on the main thread because setValue is used.
     */
    public void onTerminalStateChanged(int state, float progress) {
        if (state == 1) {
            viewModel.hasStartedInstallingUpdate.setValue(true);
        } else if (state == 2) {
            if (!viewModel.hasStartedInstallingUpdate.getValue()) {
                viewModel.hasStartedInstallingUpdate.setValue(true);
            }
            viewModel.progress.setValue((double) progress);
        } else if (state == 3) {
            onCompleteUpdate();
        }
    }

    @Override
    public void onApplyAdhocDiscount(float discountAmt, String discountNote) {

    }

    @Override
    public void onItemSelected(int position, int sectionIndex, int restrictionType) {

    }

    @Override
    public void onDateTimeSelected(long dateTimeInMilli) {

    }

    @Override
    public void onDialogButtonClicked(boolean isConfirmed) {
        // Acts only on a confirmed answer to the change-reader dialog; a declined answer leaves
        // everything as it was.
        if (isConfirmed && currentDialogAction==AndroidAppConstants.DIALOG_ACTION_UnpairReader) {
            // The unpairing itself is done by the parent fragment, so it happens only when this
            // fragment is nested in ManageCardReaderSoftUpdateFragment; otherwise the code just
            // logs.
            if(getParentFragment() instanceof ManageCardReaderSoftUpdateFragment){
                btnDisconnectReader.setText("Changing...");
                isUnpairingReader=true;
                ((ManageCardReaderSoftUpdateFragment)getParentFragment()).unpairReader();
            }else{
                Timber.e("Unpair reader failed because its not ManageCardReaderSoftUpdateFragment instance");
            }
            // Clearing the event action keeps the USB-attached note from showing on the next view
            // creation; it runs even when the parent check fails.
            discoveryResultViewModel.setReaderEventAction(null);

        }
    }

    @Override
    public void onPaymentTokenCreated(String restoPaymentToken, String operation){

    }

    /**
     * Handles a call made before onViewCreated has created the handler.
     */
    public void removeHandlerCallback(){
        if(handlerConnectingReader!=null) {
            handlerConnectingReader.removeCallbacks(runnableConnectingReader);
        }
    }

    /**
     * Hides the link rather than disabling it, so it takes no space while the reader is not
     * connected.
     */
    public void disableUpdateBtn(){
        check_for_update_button.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Stops the self-reposting animation before the views go away, since the runnable would
        // otherwise keep updating current_status.
        removeHandlerCallback();

        super.onDestroyView();
    }


    @Override
    public void onDeliveryOptionSelected(DelAddressData selectedAddr) {

    }

    // Cycles the trailing dots of the "Connecting" status every 500 ms
    Runnable runnableConnectingReader = new Runnable() {
        @Override
        public void run() {

            // The mode is read again on each tick, so the label follows the current config.
            String connMode;
            if("USB".equalsIgnoreCase(RestoAppCache.getAppConfig(getActivity()).getReaderConnectionMode())){
                connMode = getString(R.string.lblUSB);
            }else
                connMode=getString(R.string.lblBluetooth);

            // The checks go longest first because "Connecting..." also contains the shorter forms.
            // The cycle runs from three dots to one, one to two, and two to three. Text without
            // "Connecting." is left alone, but the loop still continues.
            if (current_status.getText().toString().contains("Connecting...")) {
                current_status.setText(connMode+" Connecting.");
            } else if (current_status.getText().toString().contains("Connecting..")) {
                current_status.setText(connMode+" Connecting...");
            } else if (current_status.getText().toString().contains("Connecting.")) {
                current_status.setText(connMode+" Connecting..");
            }

            // Reposts itself unconditionally, so only removeHandlerCallback ends the loop.
            handlerConnectingReader.postDelayed(this, 500);
        }
    };
}
