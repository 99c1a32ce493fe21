/*
 * Shows one list of devices for a usage type, read from the local waiter store, and lets the user
 * add, edit, delete, log out or connect each entry: usage type C gives the customer-facing labels,
 * K the kitchen-screen labels, and any other value the waiter labels. renderUI builds the
 * RecyclerView and its WaiterListAdapter. Row clicks open dialogs or confirmation prompts, and
 * their results come back through listener callbacks that edit the adapter's list in place. For
 * delete and logout, the row click first stores the position, waiter id and action in fields that
 * onDialogButtonClicked and DeleteWaiterTask read later. While the receiver is registered, local
 * broadcasts refresh a row's login state.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalWaiterService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.WaiterData;
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator;
import com.elvania.imenu4u.pos.posapp.mediators.WaiterMediator;
import com.elvania.imenu4u.pos.posapp.networkservice.NetworkWaiterService;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.AddUpdateNewWaiterDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.ShowWaiterConnectCodeDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.ShowWaiterLoginQRCodeDialog;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as the listener both for AddUpdateNewWaiterDialog, which reports created or updated
 * waiters, and for POSAlertDialog, whose answer arrives in onDialogButtonClicked; the other
 * RestoCustomListener callbacks are left empty.
 */
public class WaiterSetupFragment extends Fragment implements AddUpdateNewWaiterDialog.NewWaiterAddedListener,
    RestoCustomListener {

    /**
     * Pending confirmation state: currentDialogAction names the open POSAlertDialog and is 0 when
     * none is open, and the position and waiter id identify the row it was opened for. They are
     * set before the dialog is shown and read after it closes.
     */
    int currentDialogAction, currentSelectedPos, currentSelectedWaiterId;
    View rootView;
    /**
     * Read from the arguments in onCreate and compared case-insensitively with "C" and "K"; any
     * other value, null included, selects the waiter labels.
     */
    String usageType;
    /**
     * True only for usage type C, and passed to every AddUpdateNewWaiterDialog opened from this
     * fragment.
     */
    boolean showOnlyCustomerFacDevices = false;
    WaiterListAdapter adapter;

    /**
     * The last QR-code dialog opened from a row's login button, kept so the login broadcast can
     * dismiss it.
     */
    AlertDialog loginQRCodeDialog;

    /**
     * Puts the usage type in the arguments bundle, which the framework restores when it recreates
     * the fragment, so onCreate can read it back.
     */
    public static WaiterSetupFragment getInstance(String usageType) {
        WaiterSetupFragment fragment = new WaiterSetupFragment();
        Bundle args = new Bundle();
        args.putString("usageType", usageType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to come from getInstance, which is what supplies the arguments
        // bundle.
        this.usageType = getArguments().getString("usageType");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_waitersetup, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has set rootView, because renderUI finds every view through it.
        renderUI();
    }

    /**
     * Reloads the list from local storage and installs a new adapter each time it runs, so the
     * rows show what the store holds at that moment. It runs on first creation and on every
     * configuration change.
     */
    private void renderUI() {
        RecyclerView listViewWaiterList = rootView.findViewById(R.id.listViewWaiterList);
        TextView txtViewListHeader = rootView.findViewById(R.id.txtViewListHeader);

        // Landscape tablets get a three-column grid, and every other device gets a single-column
        // list.
        if (!AndroidAppUtil.isTabletWithLandscapeMode(getActivity())) {
            listViewWaiterList.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            listViewWaiterList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        }
        LocalWaiterService waiterService = new LocalWaiterService(getActivity());
        ArrayList<WaiterData> waiterList = waiterService.getWaiterList_app(this.usageType);
        listViewWaiterList.setAdapter(adapter = new WaiterListAdapter(waiterList));

        Button addNewWaiterBtn = rootView.findViewById(R.id.btnAddNewWaiter);
        // The header and button text follow the usage type; only C also sets the flag that narrows
        // the add/update dialog to customer-facing devices.
        if ("C".equalsIgnoreCase(usageType)) {
            txtViewListHeader.setText(R.string.lblCustomerFacingDeviceList);
            addNewWaiterBtn.setText(R.string.lblAddNewCustFacingDevice);
            showOnlyCustomerFacDevices = true;
        } else if ("K".equalsIgnoreCase(usageType)) {
            txtViewListHeader.setText(R.string.lblKitchenScreenDeviceList);
            addNewWaiterBtn.setText(R.string.lblAddKitchenScreen);
        } else {
            txtViewListHeader.setText(R.string.lblWaiterList);
            addNewWaiterBtn.setText(R.string.lblAddNewWaiter);
        }

        addNewWaiterBtn.setOnClickListener(view -> {
            // Passes no waiter and position 0, unlike the row click, which passes the selected
            // waiter and its position; a created entry returns through onNewWaiterCreated.
            AddUpdateNewWaiterDialog newWaiterDialog = new AddUpdateNewWaiterDialog(getActivity(),
                    WaiterSetupFragment.this, null, 0, showOnlyCustomerFacDevices, usageType);
            newWaiterDialog.showDialog();
            return;
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Casts the host to CommonActivity4SetupWizard, and picks the toolbar title with the same
        // usage-type choice as renderUI.
        if ("K".equalsIgnoreCase(usageType)) {
            ((CommonActivity4SetupWizard) getActivity()).setToolbarTitle(R.string.lblKitchenScreenSetup);
        } else if ("C".equalsIgnoreCase(usageType)) {
            ((CommonActivity4SetupWizard) getActivity()).setToolbarTitle(R.string.lblCustomerFacingDeviceSetup);
        } else {
            ((CommonActivity4SetupWizard) getActivity()).setToolbarTitle(R.string.lblWaiterSetup);
        }


        // Both actions are received through the local broadcast manager, so only broadcasts sent
        // within this app reach the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("wtlgn");
        filter.addAction("wtlgt");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onNewWaiterCreated(WaiterData waiterData) {
        // Appends the waiter the dialog returns to the end of the current list.
        adapter.addWaiter(waiterData);
    }

    @Override
    public void onWaiterUpdated(int position, WaiterData waiterData) {
        // The position is the one handed to the dialog when it was opened from a row click.
        adapter.updateWaiterData(position, waiterData);
    }

    @Override
    public void onDialogButtonClicked(boolean okButtonClicked) {
        // A cancel changes nothing except resetting the pending action below.
        if (okButtonClicked) {
            // Logout is called directly, not in a task. The cached row is then set to status N, so
            // its button goes back to the connect-with-QR state.
            if (this.currentDialogAction == AndroidAppConstants.DIALOG_ACTION_logout) {
                UserMediator mediator = new UserMediator(getActivity());
                mediator.logoutWaiterManually(this.currentSelectedWaiterId);
                WaiterData waiterData = adapter.getWaiterData(this.currentSelectedPos);
                waiterData.setActivationStatus("N");
                adapter.updateWaiterData(this.currentSelectedPos, waiterData);
            } else if (this.currentDialogAction == AndroidAppConstants.DIALOG_ACTION_DeleteWaiter) {
                // The task reads currentSelectedWaiterId in the background and currentSelectedPos
                // when it finishes, so those fields must still describe the confirmed row until it
                // completes.
                DeleteWaiterTask deleteTask = new DeleteWaiterTask(getActivity());
                deleteTask.execute();
            }
        }
        // Cleared whichever button was pressed, so a later dialog answer is not matched to this
        // action.
        this.currentDialogAction = 0;
    }

    /**
     * This callback and the four after it are not used by this screen and do nothing.
     */
    @Override
    public void onApplyAdhocDiscount(float discountPer, String discountType) {

    }

    @Override
    public void onItemSelected(int actionType, int selPosition, int selValueInt) {

    }

    @Override
    public void onDateTimeSelected(long dateTime) {

    }

    @Override
    public void onPaymentTokenCreated(String token, String errorMsg) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilding the view lets the layout manager switch between list and grid after rotation.
        renderUI();
    }

    /**
     * Both actions carry a waiterId extra that defaults to 0 when it is missing. The waiter is
     * reloaded from local storage, and the row with the matching id is replaced.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("wtlgn")) {
                int waiterId = intent.getIntExtra("waiterId", 0);
                // Closes the QR dialog opened for this login, if there is one.
                if (loginQRCodeDialog != null) {
                    loginQRCodeDialog.dismiss();
                }
                // A waiter missing from the store gives null here, which updateWaiterLoginStatus
                // ignores.
                WaiterData wd = new LocalWaiterService(getActivity()).getWaiterData_app(waiterId);
                adapter.updateWaiterLoginStatus(wd);
            } else if (intent.getAction().equals("wtlgt")) {
                int waiterId = intent.getIntExtra("waiterId", 0);
                WaiterData wd = new LocalWaiterService(getActivity()).getWaiterData_app(waiterId);
                if (wd != null) {
                    // Marks the reloaded record inactive in memory before it replaces the row, so
                    // the row shows the connect state.
                    wd.setActivationStatus("N");
                    adapter.updateWaiterLoginStatus(wd);
                }
            }
        }
    };


    /*********************** Inner Classes Starts *********************************************/

    public class WaiterListAdapter extends RecyclerView.Adapter<WaiterListAdapter.WaiterViewHolder> {

        /**
         * The list from the local store. Every edit goes through the methods below so that each
         * change is paired with its notify call.
         */
        private ArrayList<WaiterData> listWaiters;

        public WaiterListAdapter(ArrayList<WaiterData> listWaiters) {
            this.listWaiters = listWaiters;
        }

        public WaiterData getWaiterData(int position) {
            return listWaiters.get(position);
        }

        public void addWaiter(WaiterData waiterData) {
            this.listWaiters.add(waiterData);
            // The index is size minus one after the add: a list of 4 grows to 5, and position 4 is
            // announced.
            notifyItemInserted(this.listWaiters.size() - 1);
        }

        public void updateWaiterData(int position, WaiterData waiterData) {
            this.listWaiters.set(position, waiterData);
            notifyItemChanged(position);
        }

        /**
         * Matches by waiter id because the broadcasts carry only an id. Only the first match is
         * replaced; with no match, nothing changes.
         */
        public void updateWaiterLoginStatus(WaiterData waiterData) {
            if (waiterData == null) {
                return;
            }

            int size = listWaiters.size();
            for (int i = 0; i < size; i++) {
                if (listWaiters.get(i).getWaiterId() == waiterData.getWaiterId()) {
                    updateWaiterData(i, waiterData);
                    break;
                }
            }
        }

        public void removeWaiter(int position) {
            this.listWaiters.remove(position);
            // Later rows shift down by one. The click listeners read getAdapterPosition when
            // clicked, so they still find the right row.
            notifyItemRemoved(position);
        }

        @Override
        public WaiterListAdapter.WaiterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listview_waiterdata, parent, false);
            WaiterListAdapter.WaiterViewHolder myViewHolder = new WaiterListAdapter.WaiterViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(WaiterListAdapter.WaiterViewHolder holder, int position) {
            // Reads the row through the holder's current adapter position, and tags each clickable
            // view with that position.
            WaiterData waiterData = listWaiters.get(holder.getAdapterPosition());
            holder.txtViewWaiterName.setTag(Integer.valueOf(holder.getAdapterPosition()));
            holder.btnWaiterLogin.setTag(Integer.valueOf(holder.getAdapterPosition()));
            holder.btnDeleteWaiter.setTag(Integer.valueOf(holder.getAdapterPosition()));
            holder.rowView.setTag(Integer.valueOf(holder.getAdapterPosition()));
            holder.txtViewWaiterName.setText(waiterData.getWaiterName());
            // Only status Y, in any case, counts as activated. Any other value, null included,
            // gives the connect-with-QR text and the theme background.
            boolean activatedFlag = "Y".equalsIgnoreCase(waiterData.getActivationStatus()) ? true : false;
            holder.btnWaiterLogin.setText(getResources().getString(activatedFlag ? R.string.lblLogout : R.string.lblConnectWithQRCode));
            holder.btnWaiterLogin.setBackgroundResource(activatedFlag ? R.drawable.button_bg_green : R.drawable.button_bg_theme);
            holder.btnConnectWithCode.setBackgroundResource(activatedFlag ? R.drawable.button_bg_green : R.drawable.button_bg_theme);

            // Formats the number with US country rules. A blank or null number gives empty text,
            // and the field is hidden below.
            holder.txtViewWaiterPhNo.setText(!AppUtil.isBlankCheckNullStr(waiterData.getWaiterPhNumber()) ? PhoneNumberUtils.formatNumber(waiterData.getWaiterPhNumber(), Locale.US.getCountry()) : "");
            holder.txtViewWaiterEmailId.setText(!AppUtil.isBlankCheckNullStr(waiterData.getEmailId()) ? waiterData.getEmailId() : "");

            // Views are recycled, so the connect button is hidden for an activated waiter and
            // shown again otherwise.
            if (activatedFlag) {
                holder.btnConnectWithCode.setVisibility(View.GONE);
            } else {
                holder.btnConnectWithCode.setVisibility(View.VISIBLE);
            }

            // Visibility is set in both branches for the same recycling reason as the connect
            // button.
            if (AppUtil.isBlankCheckNullStr(waiterData.getWaiterPhNumber())) {
                holder.txtViewWaiterPhNo.setVisibility(View.GONE);
            } else {
                holder.txtViewWaiterPhNo.setVisibility(View.VISIBLE);
            }

            if (AppUtil.isBlankCheckNullStr(waiterData.getEmailId())) {
                holder.txtViewWaiterEmailId.setVisibility(View.GONE);
            } else {
                holder.txtViewWaiterEmailId.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return listWaiters.size();
        }

        public class WaiterViewHolder extends RecyclerView.ViewHolder {
            TextView txtViewWaiterName, txtViewWaiterPhNo, txtViewWaiterEmailId;
            Button btnWaiterLogin, btnDeleteWaiter, btnConnectWithCode;
            View rowView;

            /**
             * Listeners are attached once per holder, and each looks up its row with
             * getAdapterPosition when clicked, so inserts and removals do not leave them pointing
             * at stale rows.
             */
            public WaiterViewHolder(View itemLayoutView) {
                super(itemLayoutView);
                txtViewWaiterName = (TextView) itemLayoutView.findViewById(R.id.txtViewWaiterName);
                txtViewWaiterPhNo = (TextView) itemLayoutView.findViewById(R.id.txtViewWaiterPhNo);
                txtViewWaiterEmailId = (TextView) itemLayoutView.findViewById(R.id.txtViewWaiterEmailId);
                btnWaiterLogin = (Button) itemLayoutView.findViewById(R.id.btnWaiterLogin);
                btnDeleteWaiter = (Button) itemLayoutView.findViewById(R.id.btnDeleteWaiter);
                btnConnectWithCode = (Button) itemLayoutView.findViewById(R.id.btnConnectWithCode);
                rowView = itemLayoutView;

                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = getAdapterPosition();
                        WaiterData waiterData = listWaiters.get(getAdapterPosition());

                        // Passes the row's waiter and its position; an edit returns through
                        // onWaiterUpdated with that same position.
                        AddUpdateNewWaiterDialog newDialog = new AddUpdateNewWaiterDialog(getActivity(),
                                WaiterSetupFragment.this, waiterData, pos, showOnlyCustomerFacDevices, usageType);
                        newDialog.showDialog();
                    }
                });

                btnWaiterLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = getAdapterPosition();
                        WaiterData waiterData = listWaiters.get(getAdapterPosition());

                        // An activated waiter gets a logout confirmation. The row and the action
                        // are stored first because the answer arrives later, in
                        // onDialogButtonClicked.
                        if ("Y".equalsIgnoreCase(waiterData.getActivationStatus())) {
                            currentSelectedPos = pos;
                            currentSelectedWaiterId = waiterData.getWaiterId();
                            currentDialogAction = AndroidAppConstants.DIALOG_ACTION_logout;
                            new POSAlertDialog(WaiterSetupFragment.this).showDialog(getActivity(), "Do you want to logout this waiter?",
                                    getResources().getString(R.string.lblLogout), getResources().getString(R.string.lblCancel));
                        } else {
                            // Otherwise the login QR dialog opens and is kept, so a later login
                            // broadcast can close it.
                            loginQRCodeDialog = new ShowWaiterLoginQRCodeDialog(getActivity(), waiterData).showDialog();
                        }
                    }
                });

                btnDeleteWaiter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = getAdapterPosition();
                        WaiterData waiterData = listWaiters.get(getAdapterPosition());

                        // Same pending-state setup as logout; the delete itself runs in
                        // DeleteWaiterTask only after confirmation.
                        currentSelectedPos = pos;
                        currentSelectedWaiterId = waiterData.getWaiterId();
                        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_DeleteWaiter;
                        new POSAlertDialog(WaiterSetupFragment.this).showDialog(getActivity(), "Do you want to delete this waiter?",
                                getResources().getString(R.string.lblDelete), getResources().getString(R.string.lblCancel));
                    }
                });

                btnConnectWithCode.setOnClickListener(v -> {
                    // Requests a connect code for this row's waiter through a RestoCommonTask; the
                    // code is shown in a dialog when the task returns.
                    GenerateConnectCodeTask generateConnectCodeTask = new GenerateConnectCodeTask(getActivity(),
                            listWaiters.get(getAdapterPosition()));
                    generateConnectCodeTask.executeParallelly();
                });

                // Checked once per holder, so every row shows no login/logout button during an
                // owner session.
                if (AndroidAppUtil.isRestOwnerLoggedIn(getActivity())) {
                    btnWaiterLogin.setVisibility(View.GONE); //Hide Wait Login/Logout to Owner.
                }

            }
        }
    }

    /**
     * Deletes the pending waiter through WaiterMediator in the background and removes its row on
     * success, or shows an error dialog on failure.
     */
    public class DeleteWaiterTask extends RestoCommonTask {
        boolean result;
        String errorMsg;

        public DeleteWaiterTask(Activity activity) {
            super(activity, true);
        }

        @Override
        protected Void doInBackground(Void... param) {
            try {
                WaiterMediator mediator = new WaiterMediator(this.appContext);
                // Any throwable is caught here, so result stays false and errorMsg holds the
                // message that onPostExecute shows.
                result = mediator.deleteWaiter(currentSelectedWaiterId);
            } catch (Throwable t) {
                errorMsg = t.getMessage();
                AppLoggingUtility.logError(this.appContext, t, "DeleteWaiterTask : ");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);

            // Skips all UI work once the activity is finishing.
            if (this.actContext.isFinishing()) {
                return;
            }
            try {
                if (result) {
                    // Removes the row at the stored position, then resets the pending position and
                    // id to 0.
                    adapter.removeWaiter(currentSelectedPos);
                    currentSelectedPos = 0;
                    currentSelectedWaiterId = 0;
                } else {
                    POSAlertDialog alertDialog = new POSAlertDialog();
                    // Uses the generic text when the error text is blank, for example when
                    // deleteWaiter returns false without throwing.
                    alertDialog.showOkDialog(this.actContext,
                            AppUtil.isNotBlank(errorMsg) ? errorMsg : "Error occurred. Please try again.");
                }
            } catch (Throwable t) {
                AppLoggingUtility.logError(this.appContext, t, "DeleteWaiterTask : ");
            }
        }
    }

    /**
     * Fetches a connect code for the one waiter captured at construction, then shows the code or
     * an error.
     */
    public class GenerateConnectCodeTask extends RestoCommonTask {
        boolean result;
        String errorMsg, generatedCode;

        WaiterData waiterData;

        public GenerateConnectCodeTask(Activity activity, WaiterData waiterData) {
            super(activity, true, "Please wait. Generating the code");
            this.waiterData = waiterData;
        }

        @Override
        protected Void doInBackground(Void... param) {
            try {
                NetworkWaiterService remoteWaiterService = new NetworkWaiterService(this.appContext);
                // A thrown error leaves generatedCode null, which onPostExecute treats as a
                // failure.
                generatedCode = remoteWaiterService.generateConnectCode(waiterData);
            } catch (Throwable t) {
                errorMsg = t.getMessage();
                AppLoggingUtility.logError(this.appContext, t, "DeleteWaiterTask : ");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);

            // Shows nothing once the activity has been destroyed.
            if (AndroidAppUtil.isActivityDestroyed(actContext)) {
                return;
            }
            try {
                // A blank or null code counts as a failure even when nothing was thrown, so the
                // error dialog is shown instead.
                if (!AppUtil.isBlankCheckNullStr(generatedCode)) {
                    ShowWaiterConnectCodeDialog dialog = new ShowWaiterConnectCodeDialog(actContext, this.waiterData, generatedCode);
                    dialog.showDialog();
                } else {
                    POSAlertDialog alertDialog = new POSAlertDialog();
                    alertDialog.showOkDialog(this.actContext,
                            AppUtil.isNotBlank(errorMsg) ? errorMsg : "Error occured. Please try again.");
                }
            } catch (Throwable t) {
                AppLoggingUtility.logError(this.appContext, t, "DeleteWaiterTask : ");
            }
        }
    }
}
