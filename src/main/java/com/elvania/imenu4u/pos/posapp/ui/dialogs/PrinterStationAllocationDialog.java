/*
 * Lets the user pick which stations a kitchen printer serves, using a tappable list with tick
 * marks. showDialog first gathers the stations already held by other kitchen printers. It then
 * lists the local station ids, labelled with names from PrinterMediator's station map, and greys
 * out held rows and makes them unclickable. Continue joins the checked ids into a comma-separated
 * string, stores it through PrinterMediator under the printer's app id, and passes the same string
 * to the listener. The adapter reads setAssignedStationIds from the outer class, so showDialog
 * must fill that set before any row is drawn.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuStationService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;
import com.elvania.imenu4u.pos.commonapp.vo.StationData;
import com.elvania.imenu4u.pos.printerapp.mediators.PrinterMediator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PrinterStationAllocationDialog {

	private static final String CLASS_ID = "PrinterStationAllocationDialog: ";

	private Activity activity;
	AlertDialog dialog;
	/**
	 * Comma-separated station ids already on this printer; used only to pre-check rows.
	 */
	private String selectedStationIds;
	private PrinterData selectedPrinterData;
	private OnPrinterStationAllocationListener callback;
	/**
	 * Filled by getAssignedStations in showDialog and read by StationBaseAdapter.getView for every
	 * row.
	 */
	private Set<String> setAssignedStationIds;

	public PrinterStationAllocationDialog(Activity activity, OnPrinterStationAllocationListener callback, PrinterData selectedPrinterData) {
		this.activity = activity;
		this.callback = callback;
		this.selectedStationIds = selectedPrinterData.getStationIds();
		this.selectedPrinterData = selectedPrinterData;
   	}


   	 public void showDialog(){

   	 	try{

			// Must run before setAdapter, because getView dereferences this set when rows render.
			setAssignedStationIds = getAssignedStations();

   	 		Map<Integer, StationData> stationList_app = new PrinterMediator(activity).getStationList_app();
			LayoutInflater inflater = activity.getLayoutInflater();
			View dialogView = inflater.inflate(R.layout.dialog_printer_set_station, null);
			dialog = new AlertDialog.Builder(activity).create();
			dialog.setView(dialogView, 0, 0, 0, 0);

			ListView listView = (ListView) dialogView.findViewById(R.id.listViewStaions);
			TextView txtViewHeaderTitle = (TextView)dialogView.findViewById(R.id.txtViewHeaderTitle);
			txtViewHeaderTitle.setText("Select Station");

			ArrayList<String> data = new  LocalMenuStationService(activity).getStationIdList();
			final StationBaseAdapter adapter = new StationBaseAdapter(data, activity, selectedStationIds, stationList_app);
			listView.setAdapter(adapter);

			// The string is saved first and then reported, so the listener receives exactly what
			// was stored; it is empty when no row is checked.
			dialogView.findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					String selectedStations = adapter.getSelectedItems();
					new PrinterMediator(activity).updateAllocatedStationIds(selectedPrinterData.getAppPrinterId(), selectedStations);
					callback.onPrinterStationAllocated(selectedPrinterData.getAppPrinterId(), selectedStations);
					dialog.dismiss();
				}
			});

			dialogView.findViewById(R.id.btnCancelStAlloc).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialogView.findViewById(R.id.btnQuitPopup).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// Showing a dialog on a finishing activity fails, so the dialog is simply not shown in
			// that case.
			if(!activity.isFinishing()){
				dialog.show();
			}
   			
		}catch(Throwable t) {
   		  AppLoggingUtility.logError(activity, CLASS_ID + t.getMessage());
		}
   	 }

	// get allocated stations from the other kitchen printers
	// (printers whose ip differs from the selected printer's ip)
	public Set<String> getAssignedStations(){
		Set<String> set = new HashSet<>();
		List<PrinterData> allPrinters = new PrinterMediator(activity).getPrinterList("PTK", false);
		for(int i=0;i<allPrinters.size();i++){
			// Printers are skipped by case-insensitive IP, not by id, so any record sharing the
			// selected printer's IP adds nothing to the set.
			if(selectedPrinterData.getPrinterIp().equalsIgnoreCase(allPrinters.get(i).getPrinterIp())){
				continue;
			}
			String stationIds = allPrinters.get(i).getStationIds();
			if(!AndroidAppUtil.isBlank(stationIds)){
				// Ids are split on bare commas without trimming, so they must match the station
				// list strings exactly; "1,3" gives {"1","3"}.
				String[] arr = stationIds.split(",");
				set.addAll(Arrays.asList(arr));
			}
		}
		return set;
	}

   	/**
   	 * Holds the checked state for each station id and turns the checked rows back into a
   	 * comma-separated string.
   	 */
   	public class StationBaseAdapter extends BaseAdapter{
		private ArrayList<String> list;
		Context context;
		private LayoutInflater inflater;
		/**
		 * Parallel to list: entry i is the checked state of row i.
		 */
		boolean[] mCheckedState;
		String selectedStations;
		Map<Integer, StationData> stationMap;

		public StationBaseAdapter(ArrayList<String> list, Context context, String selectedStations, Map<Integer, StationData> stationMap) {
			this.list = list;
			this.context = context;
			this.inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			this.selectedStations = selectedStations;
			this.stationMap = stationMap;

			// split needs a non-null string; "" splits to [""], which matches no id. Example:
			// "2,5" against list ["0","2","3","5"] checks rows 1 and 3.
			mCheckedState = new boolean[list.size()];
			List<String> selectedIds = Arrays.asList(selectedStations.split(","));
			for (int i = 0; i < list.size(); i++) {
				if (selectedIds.contains(list.get(i)))
					mCheckedState[i] = true;
			}
		}

		/**
		 * Joins ids in list order, not tap order; with rows 1 and 3 checked above this gives
		 * "2,5". A greyed row that was pre-checked keeps its state and is still included.
		 */
		public String getSelectedItems(){
			int count = getCount();
			String selStations = "";
			for (int i = 0; i < count; i++) {
				if (mCheckedState[i]) {
					if (AndroidAppUtil.isBlank(selStations)){
						selStations = list.get(i);
					}else{
						selStations = selStations+","+list.get(i);
					}
				}
			}
			return selStations;
		}

		@Override
		public int getCount() {
			return (list != null ? list.size() : 0);
		}

		@Override
		public Object getItem(int position) {
			return (list != null ? list.get(position) : null);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.spinner_row, parent, false);
				holder = new ViewHolder();
				holder.rowTextView = (TextView) view.findViewById(R.id.rowTextView);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			String description = list.get(position);
			String displayTxt = description;
			// Station "0" is always labelled "0-Default", whatever the map holds.
			if ("0".equals(description)) {
				displayTxt = description + "-Default";
			} else {
				if (stationMap != null) {
					// The id is parsed to an int for the map lookup; without a non-blank name, the
					// raw id is shown.
					StationData stationData = stationMap.get(
							AndroidAppUtil.parseInt(list.get(position)));
					if (stationData != null
							&& !AndroidAppUtil.isBlank(stationData.getStationName())) {
						displayTxt = stationData.getStationName();
					}
				}
			}

			// The held-elsewhere test uses the raw id string, matching the strings split in
			// getAssignedStations.
			if(!setAssignedStationIds.contains(description)){
				// The listener is set on every bind because rows are recycled; the captured
				// position ties the toggle to this row.
				holder.rowTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mCheckedState[position] = !mCheckedState[position];
						// Redraws all rows so the tick and background reflect the new state.
						notifyDataSetChanged();
					}
				});

				if (mCheckedState[position]) {
					displayTxt = displayTxt + "   \u2713";
					holder.rowTextView.setText(displayTxt);
					holder.rowTextView.setBackgroundColor(activity.getResources().getColor(R.color.veryLightGray));
				} else {
					holder.rowTextView.setText(displayTxt);
					holder.rowTextView.setBackgroundColor(Color.WHITE);
				}

			}else{
				displayTxt = displayTxt + " (assigned)";
				holder.rowTextView.setText(displayTxt);
				holder.rowTextView.setBackgroundColor(Color.LTGRAY);
				// Clears any toggle listener left on a recycled view from an earlier row.
				holder.rowTextView.setOnClickListener(null);
			}

			return view;
		}

		class ViewHolder {
			TextView rowTextView;
		}
	}

	/**
	 * Receives the printer's app id and the joined station string after it has been saved.
	 */
	public interface OnPrinterStationAllocationListener{
		void onPrinterStationAllocated(int appPrinterId, String selectedStations);
	}

}
