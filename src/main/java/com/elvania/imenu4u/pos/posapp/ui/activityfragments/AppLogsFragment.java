/*
 * Shows the device's locally stored audit log entries in a list and lets the user start a
 * background upload of them to the cloud. Once the host activity is created, the fragment wires
 * the upload button to start the audit sync service and launches LoadDataTask. That task reads the
 * audit list off the main thread, then hides the progress bar and binds a LogAdapter. LogAdapter
 * turns each entry into one text row of formatted time, readable type label and info text. The
 * task uses rootView and pbLogs, so it is started only after both are assigned.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.DeviceAuditData;
import com.elvania.imenu4u.pos.posapp.andservice.PosServiceManager;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.LocServiceCommonTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class AppLogsFragment extends CommonFragment {
ProgressBar pbLogs;
	
	public static AppLogsFragment getInstance() {
		return new AppLogsFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is inherited from CommonFragment; LoadDataTask later finds the list view
		// through it, so it must be set here before onActivityCreated runs.
		rootView = inflater.inflate(R.layout.fragment_log_layout, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		pbLogs = (ProgressBar) rootView.findViewById(R.id.pbLogs);
		rootView.findViewById(R.id.btnPostAppLogs2Cloud).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AndroidToastUtil.showToast(getActivity(), "Data will be push to cloud running in background..");
				PosServiceManager posServiceManager = new PosServiceManager(getActivity());
				// The upload runs in a service, so the click returns at once and the toast is the
				// only feedback the user gets.
				posServiceManager.startAuditDataSyncService();
			}
		});
		LoadDataTask loadDataTask = new LoadDataTask(getActivity());
		// Started only after pbLogs is looked up, because onPreExecute makes it visible.
		loadDataTask.executeParallelly();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((CommonActionBarActivity) getActivity()).setToolbarTitleWithLogo(getString(R.string.lblAppLogs), false);
	}
	
	
	public class LoadDataTask extends LocServiceCommonTask {
		
		/**
		 * Stays null when the read fails, in which case onPostExecute binds no adapter.
		 */
		ArrayList<DeviceAuditData> list;
		
		public LoadDataTask(Activity context) {
			super(context, false);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbLogs.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				LocalDeviceAuditService srvObj = new LocalDeviceAuditService(getActivity());
				list = srvObj.getAuditList();
				
			} catch(Throwable th) {
				// Any Throwable, including Errors, is kept as a message in the inherited errorMsg
				// and reported later on the UI thread instead of escaping the worker.
				errorMsg = th.getMessage();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			try {
				 super.onPostExecute(result);
				 pbLogs.setVisibility(View.GONE);
				 
				 // An empty or missing result leaves the list view without a new adapter, so
				 // nothing is shown for it.
				 if(list != null && list.size() > 0) {
					LogAdapter adapter = new LogAdapter(list, getActivity());
		        	ListView listView = (ListView) rootView.findViewById(R.id.listViewAppLogs);
		        	listView.setAdapter(adapter);	 
				 }
				 
				 // A captured read error is shown in an OK dialog after the progress bar is
				 // hidden.
				 if(!AndroidAppUtil.isBlank(errorMsg))   {
					 new POSAlertDialog().showOkDialog(actContext, errorMsg);
				 }
				
			}catch (Throwable th) {
				// Failures while updating the views are logged rather than rethrown, so they do
				// not reach the UI thread.
				AppLoggingUtility.logError(appContext, th, "LoadDataTask");
			}
		}
	}
	
	class LogAdapter extends BaseAdapter {
		
		int color;
		Typeface typeface;
		ArrayList<DeviceAuditData> list;
		Context context;
		HashMap<String, String> mapAuditType;
		SimpleDateFormat dateFormat; 
		
		public LogAdapter(ArrayList<DeviceAuditData> list, Context context) {
			this.list = list;
			this.context = context;
			// Four S letters pad milliseconds to four digits, so 123 ms prints as 0123.
			dateFormat = DateUtil.getSimpleDateFormat(context, "dd/MM/yyyy HH:mm:ss:SSSS");
			
			// Maps one- or two-letter audit codes to labels; a code missing from the map yields
			// null, which appears as "null" in the row text.
			mapAuditType = new HashMap<String, String>();
			mapAuditType.put("E", "Error");
			mapAuditType.put("D", "Debug");
			mapAuditType.put("B", "Battery");
			mapAuditType.put("H", "Health");
			mapAuditType.put("I", "Internet");
			mapAuditType.put("M", "Misc");
			mapAuditType.put("Z", "Order Log");
			mapAuditType.put("O", "Order Status");
			mapAuditType.put("S", "Service");
			mapAuditType.put("U", "App Upgrade");
			mapAuditType.put("L", "LifeCycle");
			mapAuditType.put("R", "Restart");
			mapAuditType.put("P", "Provider");
			mapAuditType.put("PT", "Payment");
			
			color = getResources().getColor(R.color.darkGray);
			typeface = ResourcesCompat.getFont(getActivity(), R.font.poppins_regular);
		}
		
		public int getCount() {
			return list.size();
		}
		
		public Object getItem(int position) {
			return list.get(position);
		}
		
		public long getItemId(int position) {
			return 0;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = null;
			ViewHolder viewHolder;
			// A TextView is built and styled only when no recycled view is passed in, and its
			// holder is stored in the tag; a recycled row reuses that holder and only gets new
			// text.
			if(convertView == null) {
				viewHolder = new ViewHolder();
				viewHolder.textView = new TextView(context);
				viewHolder.textView.setTextSize(AndroidAppUtil.getFontSize4SearchView(context));
				viewHolder.textView.setPadding(10,  10, 10, 10);
				viewHolder.textView.setTextColor(color);
				viewHolder.textView.setTypeface(ResourcesCompat.getFont(context, R.font.poppins_regular), Typeface.NORMAL);
				row = viewHolder.textView;
				row.setTag(viewHolder);
			} else {
				row = convertView;
				viewHolder = (ViewHolder) row.getTag();
			}
			DeviceAuditData auditData = list.get(position);
			
			// For an entry of type "PT" the row reads the formatted time, then ": TYPE: Payment",
			// then the audit info on a second line.
			String msgTrim = dateFormat.format(auditData.getCreatedTime()) + ": TYPE: " + mapAuditType.get(auditData.getAuditType()) +"\n"+ auditData.getAuditInfo();
			viewHolder.textView.setText(msgTrim);
			return row;
		}
		
		class ViewHolder {
			TextView textView;
		}
	}
}
