/*
 * Shows a paged list of client sync queue messages and offers three actions: send a typed message
 * through the outgoing sync processor, start a background cloud push for a chosen date, and export
 * the message table to CSV files offered for sharing. The first page loads with a progress dialog
 * when the view is created. Later pages load when the list is scrolled to its end, and they show a
 * progress row in the adapter. The scroll listener and GetClientMsgListTask share isLoading and
 * currentOffset: the flag stops overlapping loads, and the offset moves forward by 10 after each
 * successful page.
 */
package com.elvania.imenu4u.pos.posapp.synclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.syncclient.service.ClientQueueMessageData;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.andservice.PosServiceManager;
import com.elvania.imenu4u.pos.posapp.mediators.ClientQueueMessageMediator;
import com.elvania.imenu4u.pos.posapp.synclient.service.OutgoingSyncMessageProcessor;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CommonActionBarActivity;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.LocServiceCommonTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.DateTimePickerDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncClientMessagesFragment extends CommonFragment implements DateTimePickerDialog.OnDateTimeSelectedListener {
    private static final String CLASS_ID =  SyncClientMessagesFragment.class.getSimpleName()+": ";
    EditText etClientMsg;
    RecyclerView rvClientMsgs;
    ClientMsgListAdapter adapter;
    /**
     * Set right after a scroll-triggered load starts and cleared in onPostExecute, even when that
     * load fails, so only one page load runs at a time.
     */
    boolean isLoading = false;
    /**
     * Both mediator queries use this as their paging offset. It is left unchanged on error, so the
     * next scroll to the end asks for the same page again.
     */
    int currentOffset = 0;

    public SyncClientMessagesFragment() {}

    public static SyncClientMessagesFragment getInstance() {
        return new SyncClientMessagesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sync_client_msg, container, false);
       return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etClientMsg = view.findViewById(R.id.etClientMsg);
        View btnSendMessage = view.findViewById(R.id.btnSendMessage);
        // The organization, facility and restaurant ids are read from the cached app config and
        // sent as strings, with the text under "MSG", to processMessage along with the two action
        // codes.
        btnSendMessage.setOnClickListener(v -> {
            String msg = etClientMsg.getText().toString();
            if(AppUtil.isNotBlank(msg)){
                try {
                    JSONObject msgObject = new JSONObject();
                    msgObject.put("organizationId", String.valueOf(RestoAppCache.getAppConfig(getActivity()).getOrganizationId()));
                    msgObject.put("facilityId", String.valueOf(RestoAppCache.getAppConfig(getActivity()).getFacilityId()));
                    msgObject.put("restaurantId", String.valueOf(RestoAppCache.getAppConfig(getActivity()).getRestaurantId()));
                    msgObject.putOpt("MSG", msg);
                    OutgoingSyncMessageProcessor.getInstance(getActivity().getApplicationContext()).processMessage(msgObject, "A_SIM", "SA_SIM");
                }catch (JSONException je){
                    je.printStackTrace();
                }
            }
            // Runs even when the text is blank or building the JSON failed, so the input is always
            // cleared and the keyboard is always hidden after a tap.
            etClientMsg.setText("");
            AndroidAppUtil.hideEditTextKeyboard(etClientMsg);
        });
        View btnPushDataToCloud = view.findViewById(R.id.btnPushDataToCloud);
        btnPushDataToCloud.setOnClickListener(v -> {
         // Starts at the current time from DateUtil. This fragment is the listener, so the chosen
         // date comes back through onDateTimeSelected.
         DateTimePickerDialog  dateTimePickerDialog = new DateTimePickerDialog(getActivity(), this, new Date(DateUtil.getCurrentTime(v.getContext())).getTime(),false);
                dateTimePickerDialog.showDialog();
        });

        rvClientMsgs = rootView.findViewById(R.id.rvClientMsgs);
        rvClientMsgs.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvClientMsgs.setLayoutManager(llm);
        // Starts empty. Each loaded page is appended through addMessages.
        adapter = new ClientMsgListAdapter(getActivity(), new ArrayList<>());
        adapter.setHasStableIds(true);
        rvClientMsgs.setAdapter(adapter);

        // load the next page once the list has been scrolled to its end
        rvClientMsgs.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // The end is reached when the visible rows reach past the last loaded item. For
                // example, 5 visible rows starting at position 15 with 20 items gives 15 + 5 >=
                // 20, which starts a load. A first position of -1 means nothing is laid out, and
                // no load starts.
                if (!isLoading && layoutManager != null && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0) {
                    // The progress row is added before the task is started. isLoading is set on
                    // the same main thread right after, before onPostExecute can run.
                    adapter.addProgressBar();
                    new GetClientMsgListTask(getActivity(),false).executeParallelly();
                    isLoading = true;
                }
            }
        });

        // The first page passes true to show a progress dialog. Scroll-triggered pages pass false
        // and rely on the adapter's progress row instead.
        new GetClientMsgListTask(getActivity(),true).executeParallelly();

        View btnExport =view.findViewById(R.id.btnExport);
        btnExport.setOnClickListener(v -> {
            if(adapter.getItemCount() <= 0 ){
                AndroidToastUtil.showErrorToast(getActivity(),"No data to export" );
                return;
            }
            new ExportToCsvTask(getActivity()).executeParallelly();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CommonActionBarActivity) getActivity()).setToolbarTitleWithLogo(getString(R.string.lblSyncClientMsg), false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }



    @Override
    public void onDateTimeSelected(Date date,int requestCode) {
        // Only the day of the chosen date is kept, as MM/dd/yyyy, together with the sub-action
        // code and deletedFlag "N". PosServiceManager starts the cloud sync service with this map.
        Map<String, String> msgData = new HashMap<>();
        msgData.put("_subAction", "s1304");
        msgData.put("date",DateUtil.getSimpleDateFormat(getActivity(),"MM/dd/yyyy").format(date));
        msgData.put("deletedFlag","N");
        PosServiceManager posMgr = new PosServiceManager(getActivity());
        posMgr.startMessageDataCloudSyncService(msgData);
        // Shown as soon as the service is started. It does not wait for the push to finish.
        AndroidToastUtil.showToast(getActivity(),"Data will be push to cloud running in background..");
    }

    /**
     * Loads one page of normal messages, then appends the deleted messages read at the same
     * offset, so one page can hold entries from both queries.
     */
    public class GetClientMsgListTask extends LocServiceCommonTask {
        ArrayList<ClientQueueMessageData> listClientMsg;
        public GetClientMsgListTask(Activity context, boolean showProgressDialog) {
            super(context, showProgressDialog);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ClientQueueMessageMediator clientQueueMsgMed = new ClientQueueMessageMediator(getActivity());
                    listClientMsg = clientQueueMsgMed.getClientMessages(currentOffset);
                    clientQueueMsgMed = new ClientQueueMessageMediator(getActivity());
                    listClientMsg.addAll(clientQueueMsgMed.getClientDeletedMessages(currentOffset));

            } catch (Throwable e) {
                this.errorMsg = e.getMessage();
                AppLoggingUtility.logError(this.appContext, e,CLASS_ID + " : GetClientMsgListTask: ");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            isLoading = false;
            // isLoading was already reset above, so an error or a detached fragment does not block
            // later loads.
            if(getActivity() == null || getActivity().isFinishing()) return;
            if (AppUtil.isNotBlank(errorMsg)) {
                new POSAlertDialog().showOkDialog(getActivity(), errorMsg);
                return;
            }
            adapter.addMessages(listClientMsg);
            // The offset advances only after a page is added successfully.
            currentOffset += 10;
        }
    }
    /**
     * Asks the mediator for CSV files tagged with the current time in the export format. It then
     * offers every non-null file in a single multi-file share chooser.
     */
    public class ExportToCsvTask extends LocServiceCommonTask {

        List<File> csvFile;
        public ExportToCsvTask(Activity context) {
            super(context, true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            ClientQueueMessageMediator med = new ClientQueueMessageMediator(appContext);
            csvFile = med.exportTableDataToCSVFiles(DateUtil.getSimpleDateFormatForExportCSV(appContext).format(new Date()));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                if(csvFile != null  && csvFile.size() >0){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    // An empty stream list is attached first. The loop then adds a URI for each
                    // non-null file from the result.
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>());
                    for(File file : csvFile) {
                        if(file != null){
                            intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).add(AndroidAppUtil.getUriForFile(appContext, file));
                        }
                    }
                    intent.setType("text/csv");
                    startActivity(Intent.createChooser(intent, "Share Exported CSV"));
                }else{
                    // A null or empty file list shows a generic error dialog instead of the
                    // chooser.
                    new POSAlertDialog().showOkDialog(actContext, "Something went wrong. Please try again");
                }
            }catch (Throwable t){
                // Any failure, including one while starting the chooser, is only logged and no
                // message is shown to the user.
                AppLoggingUtility.logError(appContext,t,"ExportToCsvTask");
            }
        }
    }
}
