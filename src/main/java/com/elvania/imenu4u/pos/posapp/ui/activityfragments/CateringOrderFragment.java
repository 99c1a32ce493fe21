/*
 * Shows a refreshable, searchable list of orders and lets authorized users start catering orders,
 * with or without the buffet flag. Order lists are fetched with GetOrderListFromPosTak, which is
 * started from onResume, a swipe, a "refdashtabs" broadcast, a configuration change, a successful
 * troubleshooting pass or a status-change result. The fetch reports back through
 * onGetOrderListTaskCompleted, which calls reloadTable. Starting an order is a chain of calls:
 * button click, then an optional people-count result for buffets, then the date/time picker, and
 * finally onDateTimeSelected runs StartNewOrderTask. catBuftOrdFlag and noOfPeople4Order carry the
 * choices between those steps.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderManagerService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalUserService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.TableHistoryData;
import com.elvania.imenu4u.pos.posapp.ui.adapters.CateringOrderListAdapter;
import com.elvania.imenu4u.pos.posapp.ui.adapters.TroubleshootingListener;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.GetOrderListFromPosTak;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.StartNewOrderTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.DateTimePickerWithMonthViewDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.TakeNoOfPeople4CatOrderDialog;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CateringOrderFragment extends CommonFragment4Dashboard
		implements DateTimePickerWithMonthViewDialog.OnDateTimeSelectedListener, TroubleshootingListener {

	private static final String CLASS_ID = "CateringOrderFragment: ";

	RecyclerView rvCateringOrderList;

	/**
	 * These maps go from integer ids to display names and are loaded in onViewCreated. They reach
	 * the adapter only when it is first created, and onDestroy sets them to null.
	 */
	HashMap<Integer, String> waiterMap;
	HashMap<Integer, String> tableMap;
	HashMap<Integer, String> ordeMangerMap;
	/**
	 * The buffet path fills this from the people-count result. A plain catering order resets it to
	 * 0 before the date is picked.
	 */
	int noOfPeople4Order;

	/**
	 * Set to "Y" by the buffet button and "N" by the catering button, then passed to
	 * StartNewOrderTask in onDateTimeSelected.
	 */
	String catBuftOrdFlag;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change reloads with executeSerially, while every other reload in this
		// class uses executeParallelly.
		new GetOrderListFromPosTak(getActivity(), this, true, "T", "C").executeSerially();
	}

	public static CateringOrderFragment getInstance() {
		CateringOrderFragment fragment = new CateringOrderFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public CateringOrderFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_catering_order, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshCateringOrder);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				new GetOrderListFromPosTak(getActivity(), CateringOrderFragment.this, true, "T", "C").executeParallelly();
			}
		});

		LocalUserService userService = new LocalUserService(getActivity());
		waiterMap = userService.getWaiterMap();

		LocalRestaurantTableService tableService = new LocalRestaurantTableService(getActivity());
		tableMap = tableService.getTableMap();

		LocalOrderManagerService odrMgrService = new LocalOrderManagerService(getActivity());
		// The order-manager names are scoped to the restaurant currently selected in the cached
		// app state.
		ordeMangerMap = odrMgrService.getOrderManagerMap(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());


		rvCateringOrderList = (RecyclerView) rootView.findViewById(R.id.rvCateringOrderList);
		setLayoutManager4RecyclerView(rvCateringOrderList);

		// When the owner is logged in, both start buttons are hidden whatever permissions are
		// held.
		if(AndroidAppUtil.isRestOwnerLoggedIn(getActivity())){
			rootView.findViewById(R.id.btnStartCatBuffetOrder).setVisibility(View.GONE);
			rootView.findViewById(R.id.btnStartNewCateringOrder).setVisibility(View.GONE);
		}else {
			// Both buttons share one listener, and onClickOfStartOrderButton tells them apart by
			// view id.
			View.OnClickListener onClick = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClickOfStartOrderButton(view);
				}
			};

			// Each button is gated by its own permission key, so a user may see one, both or
			// neither.
			if(!UserAuthorizationUtil.hasAccess(getActivity(), "OP_BUFFET_ORDER_CREATION")) {
				rootView.findViewById(R.id.btnStartCatBuffetOrder).setVisibility(View.GONE);
			}else {
				rootView.findViewById(R.id.btnStartCatBuffetOrder).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.btnStartCatBuffetOrder).setOnClickListener(onClick);
			}

			if(!UserAuthorizationUtil.hasAccess(getActivity(), "OP_CATERING_ORDER_CREATION")){
				rootView.findViewById(R.id.btnStartNewCateringOrder).setVisibility(View.GONE);
			}else {
				rootView.findViewById(R.id.btnStartNewCateringOrder).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.btnStartNewCateringOrder).setOnClickListener(onClick);
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// The spinner is shown before the fetch; reloadTable or onGetOrderListTaskFailed turns it
		// off.
		swipeRefreshLayout.setRefreshing(true);
		new GetOrderListFromPosTak(getActivity(), this, true, "T", "C").executeParallelly();

		// Registered here and unregistered in onPause, so broadcast reloads only happen while the
		// fragment is resumed.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("refdashtabs"));
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("refdashtabs".equalsIgnoreCase(intent.getAction())) {
				// Broadcast-triggered reloads pass false as the third argument, where the other
				// reloads pass true.
				new GetOrderListFromPosTak(getActivity(), CateringOrderFragment.this, false, "T", "C").executeParallelly();
			}
		}
	};

	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
		super.onPause();
	}

	protected void onSearchQueryTextChanged(String query) {
		// Before the first load the adapter is null, so typing a query does nothing until the list
		// exists.
		CateringOrderListAdapter tableAdapter = (CateringOrderListAdapter)rvCateringOrderList.getAdapter();
		if(tableAdapter!=null) {
			tableAdapter.getFilter().filter(query.trim());
		}
	}

	public void reloadTable(ArrayList<OrderData> orderList) {

		// A null or empty list shows the layoutException view in place of the list, but still goes
		// on to create or update the adapter.
		if(orderList==null || orderList.size()<=0){
			rootView.findViewById(R.id.layoutException).setVisibility(View.VISIBLE);
			rvCateringOrderList.setVisibility(View.GONE);
		}else{
			rvCateringOrderList.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.layoutException).setVisibility(View.GONE);
		}


		CateringOrderListAdapter adapter = (CateringOrderListAdapter)rvCateringOrderList.getAdapter();
		// The first load creates the adapter with stable ids, and later loads swap the data into
		// the same adapter. While the search text is non-blank, the current query is submitted
		// again so the filter applies to the new list; otherwise the adapter is simply notified.
		if(adapter==null){
			adapter = new CateringOrderListAdapter(getActivity(), orderList, waiterMap, tableMap,ordeMangerMap);
			adapter.setHasStableIds(true);
			rvCateringOrderList.setAdapter(adapter);
		}else{
			adapter.updateOrderList(orderList);
			if(AppUtil.isNotBlank(svOrders.getQuery().toString())) {
				svOrders.setQuery(svOrders.getQuery(),true);
			}else{
				adapter.notifyDataSetChanged();
			}
		}
		// Runs on every path, ending the spinner started by onResume, a swipe or a status-change
		// result.
		swipeRefreshLayout.setRefreshing(false);
	}

	public void onClickOfStartOrderButton(View view) {
		view.startAnimation(AndroidAppUtil.getClickAnimation());

		// The buffet path asks for the head count first. The catering path zeroes the count and
		// goes straight to the date/time picker.
		if (view.getId() == R.id.btnStartCatBuffetOrder) {
			catBuftOrdFlag = "Y";
			TakeNoOfPeople4CatOrderDialog.showDialog(getActivity(), this, 0, 0, true);
		} else {
			noOfPeople4Order = 0;
			catBuftOrdFlag = "N";

			new DateTimePickerWithMonthViewDialog(getActivity(), this,
					0,true, true).showDialog();
		}
	}

	@Override
	public void onDialogButtonClicked(boolean isLeft) {
		// Any button on the alert dialog resets currentDialogAction to 0.
		currentDialogAction = 0;
	}


	@Override
	public void onItemSelected(int groupPosition, int childPosition, int quantity) {

	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData selectedAddressData) {

	}

	@Override
	public void onDateTimeSelected(Date date) {

		// The current OIP id is cleared before a new order is started.
		new LocalAppService(getActivity()).changeCurrentOIPId("");

		// A null date falls back to the current time, so the order is always given a timestamp.
		if (date == null)
			date = new Date();
		// The selected time is passed in epoch milliseconds, along with the head count and buffet
		// flag gathered by the earlier steps.
		new StartNewOrderTask().startNewOrder(getActivity(), 0, "T", noOfPeople4Order, "C", date.getTime(), "", catBuftOrdFlag, "N");
	}

	@Override
	public void onDateTimeSelected(long timeMillis) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful status change refreshes the list with the spinner showing. A successful
		// people-count result stores the count (0 if the extra is absent) and continues to the
		// date/time picker.
		if (requestCode == AndroidAppConstants.REQUEST_CODE_ChangeOrderStatus &&
				resultCode == Activity.RESULT_OK) {
			swipeRefreshLayout.setRefreshing(true);
			new GetOrderListFromPosTak(getActivity(), this, true, "T", "C").executeParallelly();
		}else if(requestCode == AndroidAppConstants.REQUEST_CODE_NoOfPeople &&
				resultCode == Activity.RESULT_OK) {
			noOfPeople4Order = data.getIntExtra("noOfPeople",0);
			new DateTimePickerWithMonthViewDialog(getActivity(), this, 0,true, true).showDialog();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}


	@Override
	public void onDetach() {
		super.onDetach();
	}


	@Override
	public void onApplyAdhocDiscount(float percentDiscount, String customDiscountName) {

	}

	@Override
	public void onGetOrderListTaskCompleted(ArrayList<OrderData> orderList, HashMap<Integer, TableHistoryData> tlOrderMap) {
		// Results that arrive after the fragment is no longer visible are dropped, so they never
		// touch the views that onDestroyView sets to null.
		if (!isVisible()) {
			return;
		}
		reloadTable(orderList);
	}

	@Override
	public void onGetOrderListTaskFailed(String errorMessage, boolean showDialog) {
		if (!isVisible()) {
			return;
		}

		// The error dialog appears only when requested, but the spinner is stopped either way.
		if (showDialog) {
			currentDialogAction = 0;
			new POSAlertDialog().showOkDialog(getActivity(), errorMessage, true, this);
		}

		swipeRefreshLayout.setRefreshing(false);
	}

	public void onTroubleshootingCompleted(boolean troublesshootStarted, String errorMessage) {
		// The list is reloaded only when troubleshooting actually started.
		if (troublesshootStarted) {
			new GetOrderListFromPosTak(getActivity(), this, true, "T", "C").executeParallelly();
		}
	}

	@Override
	public void onDestroyView() {
		// View references are dropped with the view. onViewCreated looks them up again if the view
		// is recreated.
		rvCateringOrderList = null;
		swipeRefreshLayout = null;
		rootView = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// The name maps are reloaded by onViewCreated, so clearing them here loses nothing a new
		// view needs.
		waiterMap = null;
		tableMap = null;
		ordeMangerMap = null;
		super.onDestroy();
	}

	@Override
	public void onPaymentTokenCreated(String token, String errorMessage) {

	}
}
