/*
 * Lists API request history records whose times fall between fromDate and toDate, which start as
 * today's start and end. Two date-time picker dialogs change the bounds, and request codes 58 and
 * 59 tell their callbacks apart. The Search button reloads the list in GetApiRequestHistoryTask.
 * The Export button writes the loaded records to a CSV file and opens a share chooser for it. The
 * tasks read the fields fromDate, toDate and reqHistoryAdapter, and the adapter is created on the
 * first load and then reused.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalApiRequestHistoryService;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.ApiRequestHistoryData;
import com.elvania.imenu4u.pos.posapp.ui.adapters.ApiReqHistoryAdapter;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.LocServiceCommonTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.DateTimePickerDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ApiRequestHistoryFragment extends CommonFragment implements DateTimePickerDialog.OnDateTimeSelectedListener{

    /**
     * Epoch milliseconds; the pickers set them through Date.getTime().
     */
    long fromDate, toDate;
    ApiReqHistoryAdapter reqHistoryAdapter;
    TextView tvFromDate, tvToDate, tvTotalApiReqCount;

    public static ApiRequestHistoryFragment getInstance(){
        return new ApiRequestHistoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_api_req_history, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        fromDate = DateUtil.getTodaysStartTime(getActivity());
        toDate = DateUtil.getTodaysEndTime(getActivity());

        tvTotalApiReqCount = rootView.findViewById(R.id.tvTotalApiReqCount);
        tvFromDate = (TextView) rootView.findViewById(R.id.tvFromDate);
        tvToDate = (TextView) rootView.findViewById(R.id.tvToDate);
        rootView.findViewById(R.id.btnSearchReqHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects a range whose start is after its end; equal bounds are accepted.
                if(fromDate > toDate || toDate < fromDate){
                    AndroidToastUtil.showErrorToast(getActivity(), "Please select valid dates");
                    return;
                }
                // The task reads fromDate and toDate when it runs, so the latest picks are used.
                new GetApiRequestHistoryTask(getActivity()).executeParallelly();
            }
        });
        rootView.findViewById(R.id.btnExport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reqHistoryAdapter is created only after the first load finishes. A tap before
                // that point finds no data to export.
                if(reqHistoryAdapter == null || reqHistoryAdapter.getItemCount() <= 0){
                    AndroidToastUtil.showErrorToast(getActivity(), "No data to export");
                    return;
                }
                // Exports the list the adapter currently shows, which may be older than the
                // current date bounds if they changed without a new search.
                new ExportToCsvTask(getActivity(), reqHistoryAdapter.getListReqHistory()).executeParallelly();
            }
        });

        tvFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 58 marks the from-date picker, and onDateTimeSelected uses it to
                // decide which bound to set.
                new DateTimePickerDialog(getActivity(), ApiRequestHistoryFragment.this,  fromDate, true, false, 58).showDialog();
            }
        });

        tvToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 59 is not checked directly; any code other than 58 updates toDate.
                new DateTimePickerDialog(getActivity(), ApiRequestHistoryFragment.this,  toDate, true, false, 59).showDialog();
            }
        });
        tvFromDate.setText(DateUtil.getDateTimeStr(getActivity(), fromDate));
        tvToDate.setText(DateUtil.getDateTimeStr(getActivity(), toDate));

        RecyclerView rvReqHistory =  rootView.findViewById(R.id.rvReqHistory);
        rvReqHistory.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        rvReqHistory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The first load covers today's range set above.
        new GetApiRequestHistoryTask(getActivity()).executeParallelly();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host activity must be a CommonActionBarActivity, or this cast fails.
        CommonActionBarActivity activity = (CommonActionBarActivity) getActivity();
        activity.setToolbarTitleWithLogo(getString(R.string.lblApiReqHistory), false);
    }

    /**
     * The first call creates the adapter and attaches it to the RecyclerView; later calls swap its
     * data with setData. The label shows the count, for example "Total Request = 12" for twelve
     * records.
     */
    private void setAdapter(ArrayList<ApiRequestHistoryData> listReqHistory) {
        if(reqHistoryAdapter == null){
            reqHistoryAdapter = new ApiReqHistoryAdapter(listReqHistory);
            RecyclerView rvReqHistory =  rootView.findViewById(R.id.rvReqHistory);
            rvReqHistory.setAdapter(reqHistoryAdapter);
        } else {
            reqHistoryAdapter.setData(listReqHistory);
        }
        String reqHistoryCount = "Total Request = "+listReqHistory.size();
        tvTotalApiReqCount.setText(reqHistoryCount);
    }

    public class GetApiRequestHistoryTask extends LocServiceCommonTask {
        ArrayList<ApiRequestHistoryData> list;

        public GetApiRequestHistoryTask(Activity activity) {
            super(activity, true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A failure leaves list null and keeps the message in the errorMsg field inherited
                // from LocServiceCommonTask.
                list = new LocalApiRequestHistoryService(getContext()).getApiReqHistoryList(fromDate, toDate);
            } catch (Throwable t) {
                this.errorMsg = t.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                // The error dialog is shown, but setAdapter is still called with the loaded list
                // afterwards.
                if(!AndroidAppUtil.isBlank(errorMsg)) {
                    new POSAlertDialog().showOkDialog(actContext, errorMsg);
                }
                setAdapter(list);
            } catch (Throwable e) {
                AppLoggingUtility.logError(appContext, e, "GetApiRequestHistoryTask");
            }
        }
    }

    @Override
    public void onDateTimeSelected(Date dateTime, int reqCode) {
        // onDateTimeSelected receives the code given to the picker: 58 updates the start, and any
        // other value updates the end.
        if(reqCode == 58) {
            fromDate = dateTime.getTime();
            tvFromDate.setText(DateUtil.getDateTimeStr(getActivity(), fromDate));
        } else {
            toDate = dateTime.getTime();
            tvToDate.setText(DateUtil.getDateTimeStr(getActivity(), toDate));
        }
    }

    /**
     * Writes the given records to a CSV file in the background, then offers the file through a
     * share chooser. If any step throws, an error dialog is shown and nothing is shared.
     */
    public class ExportToCsvTask extends LocServiceCommonTask {
        ArrayList<ApiRequestHistoryData> list;
        File csvFile;

        public ExportToCsvTask(Activity activity, ArrayList<ApiRequestHistoryData> list) {
            super(activity, true);
            this.list = list;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                SimpleDateFormat timeSdf = DateUtil.getSimpleDateFormat(appContext, "ddMMyyyyhhmmssa");
                // The name is the selected restaurant id, then " _ApiReqHistory_", then the
                // current time in the form ddMMyyyyhhmmssa (12-hour clock with an AM/PM marker),
                // then ".csv".
                String csvFileName = RestoAppCache.getAppState(appContext).getSelectedRestoId()+" _ApiReqHistory_"+timeSdf.format(new Date()) + ".csv";
                csvFile = AndroidAppUtil.getClientFile(appContext, csvFileName);

                CSVWriter csvWriter = new CSVWriter(new FileWriter(csvFile));
                List<String[]> record = new ArrayList<>();
                // Header row; each data row below follows the same seven-column order.
                record.add(new String[]{"AppId", "Action/SubAction", "URL", "Status","Start Time","End Time", "Duration(in ms)"});

                SimpleDateFormat sdf = DateUtil.getSimpleDateFormat(appContext, "dd/MM/yyyy hh:mm:ss a");
                // App id is turned into text by string concatenation. Duration is
                // DateUtil.getDiffInMilliSeconds(end, start), and both times use the dd/MM/yyyy
                // hh:mm:ss a pattern.
                for(ApiRequestHistoryData reqVo : list)
                    record.add(new String[]{""+reqVo.getAppId(), reqVo.getActionSubAction(), reqVo.getUrl(),  reqVo.getReqStatusDesc(),  DateUtil.formatDateTime(sdf, reqVo.getStartTime()),   DateUtil.formatDateTime(sdf, reqVo.getEndTime()), ""+DateUtil.getDiffInMilliSeconds(reqVo.getEndTime(), reqVo.getStartTime())  });
                // close flushes the buffered rows to the file; before it, the file may be
                // incomplete.
                csvWriter.writeAll(record);
                csvWriter.close();
            } catch (Throwable t) {
                // A non-blank errorMsg makes onPostExecute show the error instead of sharing.
                this.errorMsg = t.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                if(!AndroidAppUtil.isBlank(errorMsg)) {
                    new POSAlertDialog().showOkDialog(actContext, errorMsg);
                } else {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // The file is attached as a Uri built by AndroidAppUtil.getUriForFile rather
                    // than as a raw path.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, AndroidAppUtil.getUriForFile(appContext, csvFile));
                    shareIntent.setType("text/csv");
                    // The chooser lets the user pick the app that receives the text/csv file.
                    startActivity(Intent.createChooser(shareIntent, "Share Exported CSV"));
                }
            }catch (Throwable t){
                AppLoggingUtility.logError(appContext, t, "GetApiRequestHistoryTask");
            }
        }
    }
}
