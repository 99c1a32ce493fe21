/*
 * Guides the user through connecting a Stripe Terminal card reader. It draws the connection steps,
 * offers a link and a dialog that lead to the setup wizard, and shows either an error with a
 * reconnect button or a connecting progress state. The factories put the initial error, terminal
 * state, bond state and discovery method into the arguments, which onCreate and onViewCreated
 * read. Later, the public onTerminalStateChanged overloads store new values in fields and redraw
 * through showTerminalStatusMessage. That method's state 4 branch picks one of three update
 * handlers by terminalUpdateState. Dialog answers return through onDialogButtonClicked, which is
 * gated by currentDialogAction.
 */
package com.elvania.imenu4u.pos.posapp.ui.cardswipe;

import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.posapp.andservice.ManageCardReaderService;
import com.elvania.imenu4u.pos.posapp.mediators.AppMediator;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CommonActionBarActivity;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.TerminalException;

public class ReaderConnectionStepsFragment extends Fragment implements RestoCustomListener {

    public static final String TAG = "ReaderConnectionStepsFragment";
    /**
     * terminalState is compared with 3 and 4 in showTerminalStatusMessage. bondState is tested
     * against BluetoothDevice.BOND_BONDED and must be above 0 before pairing instructions are
     * shown.
     */
    int terminalState;
    int bondState;

    int currentDiscoveryMethod;
    TextView reader_msg;
    TextView reader_description;

    /**
     * readerNo starts empty, so the pairing message carries no bracketed serial until the
     * Bluetooth overload of onTerminalStateChanged sets one.
     */
    String readerNo = "";

    /**
     * terminalUpdateState picks the state 4 handler: 1 means start, 2 means progress, and any
     * other value means finish. terminalUpdateProgress is multiplied by 100 and rounded for
     * display, so 0.456 becomes Math.round(45.6) = 46 and shows as "46.0".
     */
    int terminalUpdateState;
    float terminalUpdateProgress;

    String errMsg;
    TextView tvReaderSoftInstInProgress;
    ProgressBar pbSearchReaders;
    /**
     * This records which dialog is open, so onDialogButtonClicked acts only on the setup-wizard
     * prompt. It starts at 0.
     */
    protected int currentDialogAction = 0;

    /**
     * This factory puts only the error keys, so the getInt calls in onCreate read 0 for every
     * state field.
     */
    public static ReaderConnectionStepsFragment getInstance(String errorMessage, String errCode) {
        ReaderConnectionStepsFragment fragment = new ReaderConnectionStepsFragment();
        Bundle args = new Bundle();
        args.putString("errMsg", errorMessage);
        args.putString("errCode", errCode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The Bundle is used as given. onCreate reads terminal_state, bndState, tUpdSte, tUpdPrgs and
     * discvMethod, and onViewCreated reads errMsg and errCode. Absent keys read as 0, 0f or null.
     * This is the only factory that can carry tUpdSte and tUpdPrgs.
     */
    public static ReaderConnectionStepsFragment getInstance(Bundle args) {
        ReaderConnectionStepsFragment fragment = new ReaderConnectionStepsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No error keys are set here, so errMsg is null in onViewCreated and the screen takes the
     * non-error branch.
     */
    public static ReaderConnectionStepsFragment getInstance(int terminalState, int bondState, int discoveryMethod) {
        ReaderConnectionStepsFragment fragment = new ReaderConnectionStepsFragment();
        Bundle args = new Bundle();
        args.putInt("terminal_state", terminalState);
        args.putInt("bndState", bondState);
        args.putInt("discvMethod", discoveryMethod);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every state key is read whichever factory built the fragment, and a missing key falls
        // back to Bundle's default of 0 or 0f.
        terminalState = getArguments().getInt("terminal_state");
        bondState = getArguments().getInt("bndState");
        terminalUpdateState = getArguments().getInt("tUpdSte");
        terminalUpdateProgress = getArguments().getFloat("tUpdPrgs");
        currentDiscoveryMethod = getArguments().getInt("discvMethod");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_reader_connection_steps, container, false);
        // reader_description and tvReaderSoftInstInProgress are kept in fields because the update
        // and state handlers write to them after the view exists.
        reader_description = (TextView) contentView.findViewById(R.id.reader_description);
        tvReaderSoftInstInProgress = (TextView) contentView.findViewById(R.id.tvReaderSoftInstInProgress);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        new AppMediator(getActivity()).setCardReaderSetupScreenActive(true);

        errMsg = getArguments().getString("errMsg");
        String errCode = getArguments().getString("errCode");
        reader_msg = (TextView) getView().findViewById(R.id.reader_msg);
        TextView tvErrMsg = (TextView) getView().findViewById(R.id.err_msg);
        ImageView ivReaderIcon = (ImageView) getView().findViewById(R.id.ivReaderIcon);

        Button btnReconnect = (Button) getView().findViewById(R.id.btnReconnect);
        pbSearchReaders = (ProgressBar) getView().findViewById(R.id.pbSearchReaders);

        TextView tvHeading = (TextView) getView().findViewById(R.id.tvHeading);
        tvHeading.setPaintFlags(tvHeading.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        TextView tvSteps = (TextView) getView().findViewById(R.id.tvSteps);
        String[] steps = getResources().getStringArray(R.array.ConnectReaderSteps);
        final LinearLayout layoutSteps = (LinearLayout) getView().findViewById(R.id.layoutSteps);

        // Every step is followed by a blank line. After the fifth step (index 4), a space, the
        // configured reader serial and " on the back of the reader." are added. With a blank
        // serial, only the space and that closing text are added.
        for (int i = 0; i < steps.length; i++) {
            tvSteps.append(steps[i]);
            if (i == 4) {
                tvSteps.append(" ");
                if (!AppUtil.isBlankCheckNullStr(RestoAppCache.getAppConfig(getContext()).getCardReaderSerialNo())) {
                    tvSteps.append(POSAndroidAppUtil.getReaderSerialNo(getContext(), RestoAppCache.getAppConfig(getContext()).getCardReaderSerialNo(), 20));
                }
                tvSteps.append(" on the back of the reader.");
            }
            tvSteps.append("\n\n");
        }

        // The span covers the whole "Click here" text. The LinkMovementMethod set below is what
        // lets taps on the TextView reach the span's onClick.
        SpannableString ss = new SpannableString("Click here");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NavigationUtil.navigate2SetupWizardActivity(getActivity(), true, null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The default link styling is applied first, then the colour is replaced with
                // blue.
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
            }
        };
        ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSteps.append("\u25cf ");
        tvSteps.append(ss);
        tvSteps.append(" " + getResources().getString(R.string.strGo2Setup));
        tvSteps.setMovementMethod(LinkMovementMethod.getInstance());

        // When no reader serial is configured, the user is asked to open setup.
        // currentDialogAction is set before the dialog is shown so that the answer is routed to
        // the setup wizard.
        if (AppUtil.isBlankCheckNullStr(RestoAppCache.getAppConfig(getContext()).getCardReaderSerialNo())) {
            currentDialogAction = AndroidAppConstants.DIALOG_ACTION_GoToCardReaderSetup;
            new POSAlertDialog(this).showDialog(getActivity(),
                    getResources().getString(R.string.msgGo2Setup),
                    getResources().getString(R.string.lblGo2Setup),
                    getResources().getString(R.string.lblYesNo_NO));
        }

        // When an error message was passed in, the spinner is hidden and the reader icon,
        // reconnect button, error text, serial number and steps are shown.
        if (!AppUtil.isBlankCheckNullStr(errMsg)) {
            //Replace reader discovery timeout errors with a readable message
            if (TerminalException.TerminalErrorCode.BLUETOOTH_SCAN_TIMED_OUT.toString().equalsIgnoreCase(AppUtil.getStringValue(errCode))) {
                errMsg = getString(R.string.msgBTReaderConnErr);
            } else if (TerminalException.TerminalErrorCode.USB_DISCOVERY_TIMED_OUT.toString().equalsIgnoreCase(AppUtil.getStringValue(errCode))) {
                errMsg = getString(R.string.msgUSBReaderConnErr);
            }
            pbSearchReaders.setVisibility(View.GONE);
            ivReaderIcon.setVisibility(View.VISIBLE);
            btnReconnect.setVisibility(View.VISIBLE);
            tvErrMsg.setVisibility(View.VISIBLE);
            reader_msg.setText(getResources().getString(R.string.lblSerialNo));
            // The serial is appended after the "serial no" label rather than replacing it.
            reader_msg.append(POSAndroidAppUtil.getReaderSerialNo(getContext(), RestoAppCache.getAppConfig(getContext()).getCardReaderSerialNo(), 23));

            tvErrMsg.setText(errMsg);
            tvErrMsg.setTextColor(Color.RED);
            layoutSteps.setVisibility(View.VISIBLE);

        }else
        {       //If the connection is in progress, then show progress bar
            // A CONNECTING status from Terminal, or a service terminal state of 3 or 2, switches
            // to the spinner and hides the steps and reconnect button. Otherwise the layout's own
            // visibility stays as it is.
            if((Terminal.getInstance().getConnectionStatus() == ConnectionStatus.CONNECTING)
                    || (ManageCardReaderService.getCurrentTerminalState() == 3)
                    || (ManageCardReaderService.getCurrentTerminalState() == 2))
            {
                pbSearchReaders.setVisibility(View.VISIBLE);
                String readerMode = RestoAppCache.getAppConfig(getActivity()).getReaderConnectionMode();
                // Any mode other than "USB" in any letter case is shown as Bluetooth, including a
                // null mode, because "USB".equalsIgnoreCase(null) is false.
                String strReaderMode = "USB".equalsIgnoreCase(readerMode) ? getString(R.string.lblUSB): getString(R.string.lblBluetooth);
                reader_msg.setText("Connecting to "+strReaderMode+" reader ");
                reader_msg.append(POSAndroidAppUtil.getReaderSerialNo(getContext(), RestoAppCache.getAppConfig(getContext()).getCardReaderSerialNo(), 23));
                reader_msg.setTextColor(Color.BLACK);
                ivReaderIcon.setVisibility(View.GONE);
                btnReconnect.setVisibility(View.GONE);
                layoutSteps.setVisibility(View.GONE);
            }
            // The error text is hidden in both non-error cases.
            tvErrMsg.setVisibility(View.GONE);
        }

        // Reconnect first switches the view to the searching state and then asks the activity's
        // service to search for a paired reader. When the activity holds no service, only the
        // views change.
        btnReconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pbSearchReaders.setVisibility(View.VISIBLE);
                ivReaderIcon.setVisibility(View.GONE);
                btnReconnect.setVisibility(View.GONE);
                layoutSteps.setVisibility(View.GONE);

                // The cast requires the host activity to be a CommonActionBarActivity.
                ManageCardReaderService cardReaderService = ((CommonActionBarActivity) getActivity()).manageCardReaderService;

                if (cardReaderService != null) {
                    cardReaderService.searchPairedCardReader();
                }
            }
        });
    }

    /**
     * This Bluetooth overload replaces the stored serial and bond state and leaves the update
     * fields unchanged.
     */
    public void onTerminalStateChanged(int state, String readerSerialNo, int bondState) {
        this.terminalState = state;
        this.readerNo = readerSerialNo;
        this.bondState = bondState;
        showTerminalStatusMessage();
    }

    /**
     * This update overload changes only the state and update fields, so readerNo and bondState
     * keep their previous values.
     */
    public void onTerminalStateChanged(int state, int terminalUpdateState, float terminalUpdateProgress) {
        this.terminalState = state;
        this.terminalUpdateState = terminalUpdateState;
        this.terminalUpdateProgress = terminalUpdateProgress;
        showTerminalStatusMessage();
    }

    public void onStartInstallingUpdate() {
        reader_description.setText("Reader Found. Please wait. Start installing reader software");
        showReaderInstalltionNote();
    }

    private void showReaderInstalltionNote() {
        tvReaderSoftInstInProgress.setVisibility(View.VISIBLE);
    }

    public void onReportReaderSoftwareUpdateProgress() {
        double prgValue = Math.round(terminalUpdateProgress * 100);
        reader_description.setText(getString(R.string.lblTerminalUpdateMsg, Double.toString(prgValue)));
        showReaderInstalltionNote();
    }

    public void onFinishInstallingUpdate(String errMsg) {
        // A blank errMsg gives the completed text, and anything else is prefixed with a failure
        // notice. showTerminalStatusMessage always passes null, so that path always shows
        // completion.
        String msg = AppUtil.isBlank(errMsg) ? getString(R.string.lblTerminalInstallCompleted) : "Terminal firmware update failed. " + errMsg;
        reader_description.setText(msg);
        hideReaderInstalltionNote();
        pbSearchReaders.setVisibility(View.GONE);
    }

    private void hideReaderInstalltionNote() {
        tvReaderSoftInstInProgress.setVisibility(View.GONE);
    }

    /**
     * Redraws according to terminalState: 4 shows the firmware update status, 3 shows the pairing
     * message, and any other value only hides the install note. In state 4 an update state of 0,
     * the default, falls into the finish branch.
     */
    private void showTerminalStatusMessage() {
        if (terminalState == 4) {
            reader_description.setVisibility(View.VISIBLE);
            pbSearchReaders.setVisibility(View.VISIBLE);
            if(terminalUpdateState == 1) {
                //Start Updating
                onStartInstallingUpdate();
            } else if(terminalUpdateState == 2) {
                //Report Update Progress
                onReportReaderSoftwareUpdateProgress();
            } else {
                //Install Completed & Success/Failed
                onFinishInstallingUpdate(null);
            }

        } else if (terminalState == 3) {
            reader_description.setVisibility(View.GONE);
            String readerSearchMsg = getActivity().getResources().getString(R.string.msgPairing2Reader);
            // The serial is bracketed onto the message only when it is non-blank. setText replaces
            // the earlier text, so repeated state 3 calls do not stack messages.
            reader_msg.setText(readerSearchMsg + (AppUtil.isNotBlank(readerNo) ? "(" + readerNo + ")" : ""));
            hideReaderInstalltionNote();
            // Pairing instructions are appended in blue only for a known bond state (above 0) that
            // is not yet bonded.
            if ((bondState > 0) && (bondState != BluetoothDevice.BOND_BONDED)) {
                SpannableString redSpannable = new SpannableString(AndroidAppUtil.getString(getActivity(), R.string.instructionsPairReader));
                redSpannable.setSpan(new ForegroundColorSpan(Color.BLUE), 0, redSpannable.length(), 0);
                reader_msg.append("\n\n");
                reader_msg.append(redSpannable);
            }
        } else {
            //Hide reader install message for any other state
            hideReaderInstalltionNote();
        }
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData addressData) {

    }

    @Override
    public void onDialogButtonClicked(boolean positiveBtnClicked) {
        // Only a positive answer to the setup prompt opens the setup wizard, and a negative answer
        // does nothing.
        if (positiveBtnClicked && currentDialogAction == AndroidAppConstants.DIALOG_ACTION_GoToCardReaderSetup) {
            NavigationUtil.navigate2SetupWizardActivity(getActivity(), true, null);
        }
    }

    @Override
    public void onItemSelected(int selectedItemIndex, int selectedSubItemIndex, int categoryIndex) {

    }

    @Override
    public void onPaymentTokenCreated(String paymentToken, String onlinePmtTxnType) {
    }


    @Override
    public void onDateTimeSelected(long selectedDateTime) {

    }

    @Override
    public void onApplyAdhocDiscount(float discountedAmt, String discountReason) {

    }
}
