/*
 * Builds an AlertDialog that lets the user pick a table for a reservation from a spinner and hands
 * the choice to a listener. showDialog loads the tables for the restaurant id held in the app
 * config, inflates the view and wires the Quit, Assign and Cancel buttons. It then calls
 * getRestaurantTableMap, which filters the tables by order state, fills the spinner and shows the
 * dialog. The spinner's selection listener writes selectedTableId, which the Assign handler reads,
 * with 0 meaning nothing is picked. The RestoCustomListener callbacks are all empty here.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.ReservationTableData;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantTableData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;

import java.util.ArrayList;
import java.util.Set;

public class AssignTableDialog4Reservation implements RestoCustomListener {

	Activity actContext;
    AlertDialog alertDialog;
    View rootView;
	AssignTableListener4Reservation callback;
	ReservationTableData reservationData;
	/**
	 * Stays 0 until the spinner reports a selection, and Assign ignores taps while it is 0.
	 */
	int selectedTableId = 0;
	/**
	 * Rebuilt on every getRestaurantTableMap call and holds exactly the tables offered in the
	 * spinner.
	 */
	ArrayList<RestaurantTableData> printedAndAvailableTableList;

	public interface AssignTableListener4Reservation {
		void onTableAssigned(ReservationTableData reservationData, String type, int tableId);
	}

	public AssignTableDialog4Reservation(Activity activity, ReservationTableData reservationData, AssignTableListener4Reservation callback) {
		this.actContext = activity;
		this.callback = callback;
		this.reservationData = reservationData;
	}

	public void showDialog() {

		// Loaded before the view is built, and unlike the work in getRestaurantTableMap, an
		// exception here is not caught inside showDialog.
		ArrayList<RestaurantTableData> tableList = new LocalRestaurantTableService(actContext).getRestaurantTableList_app(RestoAppCache.getAppConfig(actContext).getRestaurantId());

		rootView = actContext.getLayoutInflater().inflate(R.layout.dialog_assign_table_4_reservation, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(actContext);
        builder.setView(rootView);
        alertDialog = builder.create();

        TextView txtViewHeaderTitle = rootView.findViewById(R.id.txtViewHeaderTitle);
        txtViewHeaderTitle.setText(actContext.getString(R.string.lblAssignTable));

        rootView.findViewById(R.id.btnQuitPopup).setOnClickListener(v -> {
            alertDialog.dismiss();
        });

		rootView.findViewById(R.id.btnAssignTable).setOnClickListener(v -> {

			try {
				// Returning here skips the dismiss below, so the dialog stays open when no table
				// is picked.
				if (selectedTableId == 0) {
					return;
				}

				callback.onTableAssigned(reservationData, "TA", selectedTableId); //TODO Hard Codded
			}catch(Throwable tr) {
				// A listener failure is shown in an OK dialog, using its message or the default
				// text, and the dialog still closes below.
				new POSAlertDialog().showOkDialog(actContext, AppUtil.isNotBlank(tr.getMessage()) ? tr.getMessage() : actContext.getString(R.string.default_ErrMsg));
			}

			alertDialog.dismiss();
		});

		rootView.findViewById(R.id.btnCancel).setOnClickListener(v -> {
			alertDialog.dismiss();
		});

		// Filtering, spinner setup and alertDialog.show() all happen in this call, so the dialog
		// appears only if that call completes without error.
		getRestaurantTableMap(tableList);
	}

	private void getRestaurantTableMap(ArrayList<RestaurantTableData> allTableList) {
		printedAndAvailableTableList = new ArrayList<>();

			try {
				// Both calls return sets of table ids: printedOrderSet drives both the filtering
				// and the orange row colour, and allActiveOrderSet decides whether a table counts
				// as having an active order.
				Set<Integer> printedOrderSet = new OrderMediator(actContext.getApplicationContext()).getReceiptPrintedAndAvailableTableOrderMap();
				Set<Integer> allActiveOrderSet = new OrderMediator(actContext.getApplicationContext()).getActiveTableOrderMap();

				// Tables without an active order, or whose active order already has its receipt printed
				if (!allTableList.isEmpty()) {
					for (RestaurantTableData tableObject : allTableList) {
						// Example: table 5 in both sets is kept, table 6 only in allActiveOrderSet
						// is dropped, and table 7 in neither set is kept.
						if (allActiveOrderSet.contains(tableObject.getRestaurantTableId()) && printedOrderSet.contains(tableObject.getRestaurantTableId())) {
							printedAndAvailableTableList.add(tableObject);
						}else if (!allActiveOrderSet.contains(tableObject.getRestaurantTableId())) {
							printedAndAvailableTableList.add(tableObject);
						}
					}
				}

				// When no tables are offered, the notice shows and the spinner is empty, so
				// selectedTableId stays 0 and Assign does nothing.
				if (printedAndAvailableTableList == null || printedAndAvailableTableList.isEmpty()) {
					rootView.findViewById(R.id.txtNoTableAvailable).setVisibility(View.VISIBLE);
				}else{
					rootView.findViewById(R.id.txtNoTableAvailable).setVisibility(View.GONE);
				}

				TableListAdapter tableAdapter = new TableListAdapter(printedAndAvailableTableList, printedOrderSet);
				Spinner tableListSpinner = rootView.findViewById(R.id.spinnerTableList);
				tableListSpinner.setAdapter(tableAdapter);
				tableListSpinner.setSelection(0);
				// Whichever row the spinner reports becomes selectedTableId, using that table's id
				// rather than its position.
				tableListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
						RestaurantTableData dataObject = (RestaurantTableData) adapterView.getItemAtPosition(i);
						selectedTableId = dataObject.getRestaurantTableId();
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {

					}
				});

				// While the activity is finishing, the dialog is built but never shown.
				if (!actContext.isFinishing()) {
					alertDialog.show();
				}

			}catch(Throwable tr) {
				// Any failure in the lookup or setup is logged under this tag and replaced by a
				// generic OK dialog, and the assign dialog is then never shown.
				AppLoggingUtility.logError(actContext, tr, "GetActiveTableOrderMapTask");
				POSAlertDialog uiHelper = new POSAlertDialog();
				uiHelper.showOkDialog(actContext, actContext.getString(R.string.default_ErrMsg));
			}
	}

	/**
	 * The RestoCustomListener methods from here on are left empty, since this dialog reports only
	 * through AssignTableListener4Reservation.
	 */
	@Override
	public void onPaymentTokenCreated(String token, String paymentSource) {

	}

	@Override
	public void onApplyAdhocDiscount(float discountVal, String discountType) {

	}

	@Override
	public void onDateTimeSelected(long selectedTimeMillis) {

	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {

	}

	@Override
	public void onItemSelected(int selTabPosition, int payMethod, int primaryLastDigit) {

	}

	@Override
	public void onDialogButtonClicked(boolean yesClicked) {

	}

	/**
	 * Spinner adapter that shows one row per offered table as "tableNo (capacity)", coloured by
	 * whether the table id is in receiptPrintedTableIds.
	 */
	public class TableListAdapter extends BaseAdapter {
		ArrayList<RestaurantTableData> tableList;
		Set<Integer> receiptPrintedTableIds;
		private final LayoutInflater inflater;

		public TableListAdapter(ArrayList<RestaurantTableData> tableList, Set<Integer> receiptPrintedTableIds) {
			this.tableList = tableList;
			this.receiptPrintedTableIds = receiptPrintedTableIds;
			inflater = (LayoutInflater) actContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return tableList != null ? tableList.size() : 0;
		}

		public Object getItem(int position) {
			// With a null list this returns the position itself, boxed as an Integer rather than a
			// table.
			return tableList != null ? tableList.get(position) : position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				// Inflating with the parent but without attaching lets the row take its layout
				// params from the parent while the spinner adds the row itself.
				convertView = inflater.inflate(R.layout.listview_tabellist_layout, parent, false);
				holder = new ViewHolder();
				holder.txtViewTableInfo = (TextView) convertView.findViewById(R.id.txtViewTabelInfo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RestaurantTableData rowItem = tableList.get(position);

			// Example: table "12" seating 4 shows as "12 (4)".
			holder.txtViewTableInfo.setText(rowItem.getTableNo() + " (" + rowItem.getCapacity() + ")");
			// Table 5 from the filtering example is in the printed set and shows orange, while
			// table 7 shows dark green.
			if (receiptPrintedTableIds != null && receiptPrintedTableIds.contains(rowItem.getRestaurantTableId())) {
				holder.txtViewTableInfo.setTextColor(actContext.getResources().getColor(R.color.orange));
			} else {
				holder.txtViewTableInfo.setTextColor(actContext.getResources().getColor(R.color.darkGreen));
			}
			return convertView;
		}
	}

	static class ViewHolder {
		TextView txtViewTableInfo;
	}
}
