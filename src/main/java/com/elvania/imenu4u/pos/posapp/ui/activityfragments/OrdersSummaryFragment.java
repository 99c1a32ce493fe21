/*
 * Shows the loaded orders in a table with status and category filters. For the restaurant owner it
 * also shows a horizontal strip of revenue totals for today. onActivityCreated starts observing
 * the view model's order-load result and then renderLayout calls refreshOrders. Each time the load
 * reports back, the table or a message is shown, the revenue strip is rebuilt and the stored
 * filters are applied again. Filter choices come from the radio group, the filter bottom sheet and
 * the time-range dialog; the last two return through onActivityResult. While the fragment is
 * resumed, a local "refdashtabs" broadcast reloads the orders.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.FeatureUtil;
import com.elvania.imenu4u.pos.commonapp.util.OrderUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.RevenueSummaryData;
import com.elvania.imenu4u.pos.posapp.ui.tableview.OrderSummaryReportTableAdapter;
import com.elvania.imenu4u.pos.posapp.ui.tableview.OrderSummaryTableViewListener;
import com.elvania.imenu4u.pos.posapp.ui.viewmodel.OrderSummaryViewModel;
import com.elvania.imenu4u.pos.posapp.util.FilterOrderListUtil;
import com.elvania.imenu4u.pos.posapp.vo.FilterCategory;
import com.elvania.imenu4u.pos.posapp.vo.FilterResult4Orders;
import com.evrencoskun.tableview.TableView;

import java.util.ArrayList;
import java.util.Date;

public class OrdersSummaryFragment extends CommonFragment4Dashboard {

	/**
	 * Assigned in renderLayout. It keeps the OrderSummaryReportTableAdapter that onFilterApply
	 * later fills.
	 */
	TableView tblViewOrdSummary;
	/**
	 * Created in onCreate, so it is ready before onActivityCreated observes it. It holds the
	 * loaded orders, the applied filters and the revenue time range.
	 */
	OrderSummaryViewModel viewModel;
	/**
	 * Stays null unless the owner path of showTotalRevenueAmounts runs. The time-range result in
	 * onActivityResult depends on that path having run first.
	 */
	RevenueSummaryAdapter revenueSummaryAdapter;
	
	/**
	 * Every instance gets an empty argument Bundle.
	 */
	public static OrdersSummaryFragment getInstance() {
		OrdersSummaryFragment fragment = new OrdersSummaryFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewModel = ViewModelProviders.of(this).get(OrderSummaryViewModel.class);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Each time the load reports back, this swaps the table and the message panel, rebuilds
		// the revenue strip and applies the stored filters again. If no orders came back, the text
		// from the load is shown, with "No Closed Orders!" as the fallback when it is blank.
		viewModel.getLiveData4GetOrderListTask().observe(this, new Observer<String>() {
			@Override
			public void onChanged(String s) { 
				rootView.findViewById(R.id.ctrlWaitIndicator).setVisibility(View.GONE);
				
				if(viewModel.getListOrders() != null && viewModel.getListOrders().size() > 0){
					rootView.findViewById(R.id.layoutException).setVisibility(View.GONE);
					tblViewOrdSummary.setVisibility(View.VISIBLE);
		        	
				}else{
					tblViewOrdSummary.setVisibility(View.GONE);
					rootView.findViewById(R.id.layoutException).setVisibility(View.VISIBLE);
					TextView txtViewException = (TextView) rootView.findViewById(R.id.txtViewException);
		        	txtViewException.setText( (AppUtil.isBlank(s)  ? "No Closed Orders!" : s) );
				}
				
				showTotalRevenueAmounts();
    			applyFilters(viewModel.getListAppliedFilters());
			}
		});
		
		renderLayout();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every findViewById in this class goes through rootView, so it must be inflated here
		// before onActivityCreated runs.
		rootView = (View) inflater.inflate(R.layout.fragment_orders_summary, container, false);
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Registered in onResume and unregistered in onPause, so refresh broadcasts only reload
		// orders while the screen is in the foreground. A broadcast sent while the fragment is
		// paused is simply lost.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver,
		    new IntentFilter("refdashtabs"));

		if (getActivity() instanceof CommonActivity4SetupWizard) {
			((CommonActivity4SetupWizard) getActivity()).setToolbarTitleWithLogo(getString(R.string.lblOrderSummaryReport),false);
		}
	}

	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
		super.onPause();
	}
	
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("refdashtabs".equalsIgnoreCase(intent.getAction())){
				refreshOrders();
			}
		}
	};
	
	/**
	 * Binds the table to an adapter that uses the app's currency type. It then starts the first
	 * load and wires the quick filters and the full filter sheet. It must run after onCreateView,
	 * because it looks up views through rootView.
	 */
	private void renderLayout() {
        tblViewOrdSummary = (TableView) rootView.findViewById(R.id.tblViewOrdSummary);
        OrderSummaryReportTableAdapter tableViewAdapter = 
        		new OrderSummaryReportTableAdapter(getActivity(), RestoAppCache.getAppConfig(getActivity()).getCurrencyType());

        tblViewOrdSummary.setAdapter(tableViewAdapter);
        
        tblViewOrdSummary.setTableViewListener(new OrderSummaryTableViewListener(tblViewOrdSummary));
        refreshOrders();
        
        ((RadioGroup)rootView.findViewById(R.id.rbOrderSumFilters)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// "All orders" passes null, which clears the filter. The other two buttons pass
				// the status filter set from FilterOrderListUtil, called with the flags the other
				// way round.
				if(checkedId == R.id.rbAllOrders) {
					applyFilters(null);
					
				}else if(checkedId == R.id.rbPaymentPending) {
					applyFilters(FilterOrderListUtil.getOrderStatusFilters(getActivity(), true, false));
					
				} else if(checkedId == R.id.rbOpenOrders) {
					applyFilters(FilterOrderListUtil.getOrderStatusFilters(getActivity(), false, true));
				}
			}
		});
        
        rootView.findViewById(R.id.btnApplyFilter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet opens with the current filters. Its choice comes back through
				// onActivityResult with REQUEST_CODE_ApplyFilter.
				FiltersBottomSheetFragment.showDialog(getActivity(), OrdersSummaryFragment.this, viewModel.getListAppliedFilters());
			}
		});
	}
	
	/**
	 * Does nothing until the first load has filled the order list, for example if a radio button
	 * is tapped while the load is still running. It shows the wait indicator and then observes the
	 * LiveData that the view model returns for this filter run. The indicator is hidden and the
	 * table updated only when that LiveData emits.
	 */
	public void applyFilters(ArrayList<FilterCategory> listFilterCagories) {
		if(viewModel.getListOrders() == null) return;
		
		rootView.findViewById(R.id.ctrlWaitIndicator).setVisibility(View.VISIBLE);
		MutableLiveData<FilterResult4Orders> filterLogicLiveData = viewModel.applyFilter(listFilterCagories);
		if(filterLogicLiveData != null) {
			filterLogicLiveData.observe(this, new Observer<FilterResult4Orders>() {
				@Override
				public void onChanged(FilterResult4Orders filterOrderResult) {
					onFilterApply(filterOrderResult);
					rootView.findViewById(R.id.ctrlWaitIndicator).setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
	 * Loads the filtered rows into the table adapter, together with the waiter names, the table
	 * map and the order sources. It shows "No Result found." only when at least one filter is
	 * active and it matched nothing. Otherwise, if any orders were loaded at all, it brings the
	 * table back.
	 */
	public void onFilterApply(FilterResult4Orders result) {
		if(result == null) return;
		
		OrderSummaryReportTableAdapter tblViewAdapter = (OrderSummaryReportTableAdapter) tblViewOrdSummary.getAdapter();
		tblViewAdapter.setOrderList(result.listOrders, viewModel.getMapOmWaiterNames(), 
				viewModel.getTableMap(), viewModel.getOrderSourceSet());
    	
    	if(result.listAppliedFilters != null && result.listAppliedFilters.size() > 0 && result.listOrders.size() <= 0) {
    		tblViewOrdSummary.setVisibility(View.GONE);
        	rootView.findViewById(R.id.layoutException).setVisibility(View.VISIBLE);
        	TextView txtViewException = (TextView) rootView.findViewById(R.id.txtViewException);
        	txtViewException.setText("No Result found.");
        }else if(viewModel.getListOrders().size() > 0) {
        	rootView.findViewById(R.id.layoutException).setVisibility(View.GONE);
        	tblViewOrdSummary.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * The callbacks below do nothing on this screen.
	 */
	@Override
	protected void onSearchQueryTextChanged(String query) {
		
	}

	@Override
	public void onItemSelected(int itemId, int qty, int position) {
		
	}

	@Override
	public void onPaymentTokenCreated(String paymentToken, String cardNumLastFour) {
		
	}

	@Override
	public void onApplyAdhocDiscount(float discountAmt, String discountReason) {
		
	}
	
	@Override
	public void onDialogButtonClicked(boolean isPositive) {
	}

	/**
	 * Called after every order load. Users who are not the owner get a filter group stretched to
	 * fill its parent, and the revenue strip is never made visible for them. For the owner, the
	 * filter group is stacked vertically and a fresh adapter is built from the stored time range.
	 */
	private void showTotalRevenueAmounts() {
		LinearLayout layoutFilterGrp = (LinearLayout)rootView.findViewById(R.id.layoutFilterGroup);
		
		if(!AndroidAppUtil.isRestOwnerLoggedIn(getActivity())){
			if(layoutFilterGrp != null){
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				layoutFilterGrp.setLayoutParams(layoutParams);
			}
			return;
		}
		
		rootView.findViewById(R.id.layoutRVSummary).setVisibility(View.VISIBLE);

		if(layoutFilterGrp != null){
			layoutFilterGrp.setOrientation(LinearLayout.VERTICAL);
		}
		
		RecyclerView rvRevenueSummary = (RecyclerView)rootView.findViewById(R.id.rvRevenueSummary);
		rvRevenueSummary.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		revenueSummaryAdapter = new RevenueSummaryAdapter(getRevenueAmountList(viewModel.getStartTimeFilter(), viewModel.getEndTimeFilter()));
		rvRevenueSummary.setAdapter(revenueSummaryAdapter);
    	
		rootView.findViewById(R.id.ivBtnRevenueFilter).setOnClickListener(new View.OnClickListener() {
     		@Override
     		public void onClick(View v) {
     			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
     			// The chosen range comes back through onActivityResult with
     			// REQUESTCODE_PICK_TIME_RANGE.
     			TimeRangePickerDialogFragment.showDialog(fragmentManager, OrdersSummaryFragment.this, "Select Time Range", viewModel.getStartTimeFilter(), viewModel.getEndTimeFilter(), "Set", "Reset");
     		}
     	});
	}
	
	@Override
	public void onDateTimeSelected(long selectedTime) {
	}
	
	/**
	 * Walks every loaded order once and adds each one to the running totals, then builds the tiles
	 * in a fixed order. The order is: total, dine-in (table feature only), carry-out, online,
	 * dine-in per guest (table feature only), discounts, cancelled orders and cancelled items.
	 * That gives 8 tiles, or 6 when the table feature is off. The totals are also written to the
	 * device audit log.
	 */
	private ArrayList<RevenueSummaryData> getRevenueAmountList(long startTime, long endTime) {
		
		// The range applies only when both ends are positive; 0 at either end turns it off. The
		// today check below still applies, so a range that reaches past today only counts today's
		// part.
		boolean isFilterApplied = (startTime > 0 && endTime > 0);
		
		float totalRevenue = 0, dineInRevenue = 0, carryOutRevenue = 0, onlineRevenue = 0, dineInPerGuestRevenue = 0;
		float totalDiscountAmt = 0, totalCancelledOrdersAmt = 0, totalCancelledItemsAmt = 0;
		 
		int totalOrders = 0, totalDineInOrders = 0, totalCarryOutOrders = 0, totalOnlineOrders = 0, dineInGuestCount = 0;
		int totalDiscountCount = 0, totalCancelledOrdersCount = 0, totalCancelledItemsCount = 0;
		
		int totalPaymentPendingOrders = 0;
		int totalOrdersCount = viewModel.getListOrders() != null ? viewModel.getListOrders().size() : 0;
		OrderData order;
		for (int i = 0; i < totalOrdersCount; i++) {
			order = viewModel.getListOrders().get(i);
			
			if (isFilterApplied && (order.getExpDeliveryTime() < startTime || order.getExpDeliveryTime() > endTime)) {
				continue;
			}
			
			// Orders with status "CDS" are left out of every total.
			if("CDS".equalsIgnoreCase(order.getOrderStatus())){
        		continue;
        	}

			// only orders due today are counted
			if(DateUtil.compareOnlyDates(new Date(order.getExpDeliveryTime()), new Date()) != 0){
				continue;
			}

			// Orders with status "OCL" go only into the cancelled-orders amount and count. They
			// skip revenue, the channel split, discounts, cancelled items and payment-pending.
			if ("OCL".equalsIgnoreCase(order.getOrderStatus())) {
				totalCancelledOrdersAmt += OrderUtil.getNetTotalBillRecalculated(getActivity(),order);
				totalCancelledOrdersCount++;
			} else {
				totalRevenue += OrderUtil.getNetTotalBillRecalculated(getActivity(),order);
				totalOrders++;

				// An order with no saved object id, or with any order source, counts as online
				// even if its delivery type is "D". Only the remaining orders are split into
				// dine-in and carry-out.
				if(order.getOrderObjId() <= 0 || AppUtil.isNotBlank(order.getOrderSource())){
					totalOnlineOrders++;
					onlineRevenue = onlineRevenue + OrderUtil.getNetTotalBillRecalculated(getActivity(),order);
				}else{
					if ("D".equalsIgnoreCase(order.getDeliveryType())) {
						totalDineInOrders++;
						dineInRevenue += OrderUtil.getNetTotalBillRecalculated(getActivity(),order);
						dineInGuestCount += order.getDineInNumberofGuest();

					} else {
						totalCarryOutOrders++;
						carryOutRevenue += OrderUtil.getNetTotalBillRecalculated(getActivity(),order);
					}
				}
				
				// The order counts as discounted once, however many of its discount kinds are
				// shown. For example, a discount of 2 and loyalty of 3 add 5 to the amount and 1
				// to the count.
				if (order.getDiscountAmt() > 0 || order.getLoyaltiAmtApplied() > 0 || order.getAdhocDiscount() > 0) {
					boolean addCountOnce = false;
					if(OrderUtil.showDiscount(getActivity(), order)){
						totalDiscountAmt += order.getDiscountAmt();
						addCountOnce = true;
					}
					
					if(OrderUtil.showLoyaltyPoints(getActivity(), order)){
						totalDiscountAmt += order.getLoyaltiAmtApplied();
						addCountOnce = true;
					}
					
					if(OrderUtil.showDiscount(getActivity(), order)){
						totalDiscountAmt += order.getAdhocDiscount();
						addCountOnce = true;
					}
					if (addCountOnce) totalDiscountCount++;
				}
				
				// Cancelled items are counted inside orders that were not themselves cancelled.
				// The count adds item quantities, not orders.
				if (order.getCancelledItemsCount() > 0) {
					totalCancelledItemsAmt += order.getCancelledItemsTotalAmt();
					totalCancelledItemsCount += order.getCancelledItemsCount();
				}
				
				if("Y".equalsIgnoreCase(order.getPaymentPendingFlag())) {
					totalPaymentPendingOrders++;
				}
			}
		}
		
		ArrayList<RevenueSummaryData> listRevenueSummary = new ArrayList<RevenueSummaryData>();
		
		RevenueSummaryData currentTotalRev = new RevenueSummaryData(totalRevenue, totalOrders, 
				getString(R.string.lblTotalRevenue),getString(R.string.lblOrders));
		listRevenueSummary.add(currentTotalRev);
		
		if(FeatureUtil.isTableOrderFeatureEnabled(getActivity())){
			RevenueSummaryData currentDineInRev = new RevenueSummaryData(dineInRevenue, totalDineInOrders,  
					getString(R.string.lblDineInRevenue), getString(R.string.lblOrders));
			listRevenueSummary.add(currentDineInRev);
		}
		
		RevenueSummaryData currentCarryOutRev = new RevenueSummaryData(carryOutRevenue, totalCarryOutOrders,  
				getString(R.string.lblCarryOutRevenue), getString(R.string.lblOrders));
		listRevenueSummary.add(currentCarryOutRev);
		
		RevenueSummaryData currentOnlineRev = new RevenueSummaryData(onlineRevenue, totalOnlineOrders,  
				getString(R.string.lblOnlineOrderRevenue), getString(R.string.lblOrders));
		listRevenueSummary.add(currentOnlineRev);
		
		if(FeatureUtil.isTableOrderFeatureEnabled(getActivity())){
			// The guard returns 0 instead of dividing by zero guests. For example, a dine-in
			// revenue of 300 over 12 guests gives 25 per guest.
			dineInPerGuestRevenue = (dineInRevenue > 0 && dineInGuestCount > 0) ? (dineInRevenue/(float)dineInGuestCount) : 0;
			RevenueSummaryData currentDineInPerGuestRev = new RevenueSummaryData(dineInPerGuestRevenue, dineInGuestCount,  
					getString(R.string.lblDineInPerGuestRevenue), getString(R.string.lblGuest));
			listRevenueSummary.add(currentDineInPerGuestRev);
		}
		
		RevenueSummaryData currentDiscounts = new RevenueSummaryData(totalDiscountAmt, totalDiscountCount,  
				getString(R.string.lblTotalDiscount), getString(R.string.lblOrders));
		listRevenueSummary.add(currentDiscounts);
		
		RevenueSummaryData currentCancelledOrders = new RevenueSummaryData(totalCancelledOrdersAmt, totalCancelledOrdersCount,  
				getString(R.string.lblTotalCancelledOrders),getString(R.string.lblOrders));
		listRevenueSummary.add(currentCancelledOrders);
		
		RevenueSummaryData currentCancelledItems = new RevenueSummaryData(totalCancelledItemsAmt, totalCancelledItemsCount,  
				getString(R.string.lblTotalCancelledItems),getString(R.string.lblItems));
		listRevenueSummary.add(currentCancelledItems);
		
		String sTotalRev = AppUtil.formatNumber(totalRevenue);
		String sDineInRev = AppUtil.formatNumber(dineInRevenue);
		String sCarryOutRev = AppUtil.formatNumber(carryOutRevenue);
		String sOnlineRev = AppUtil.formatNumber(onlineRevenue);
		String sDineInPerRev = AppUtil.formatNumber(dineInPerGuestRevenue);
		String sTotalDisc = AppUtil.formatNumber(totalDiscountAmt);
		String sCancelOrders = AppUtil.formatNumber(totalCancelledOrdersAmt);
		String sCancelItems = AppUtil.formatNumber(totalCancelledItemsAmt);
		
		LocalDeviceAuditService auditService = new LocalDeviceAuditService(getActivity());
		// The payment-pending count only appears in this log line; no tile shows it.
		auditService.createDebugLogs("Revenue Summary: "
				+ "Total Revenue=$" + sTotalRev + "/" + totalOrders 
				+ ", DineIn=$" + sDineInRev + "/" + totalDineInOrders
				+ ", CarryOut=$" + sCarryOutRev + "/" + totalCarryOutOrders
				+ ", Online=$" + sOnlineRev + "/" + totalOnlineOrders
				+ ", DineInPerGuest=$" + sDineInPerRev + "/" + dineInGuestCount
				+ ", Discount=$" + sTotalDisc + "/" + totalDiscountCount
				+ ", CancelOrders=$" + sCancelOrders + "/" + totalCancelledOrdersCount
				+ ", CancelItems=$" + sCancelItems + "/" + totalCancelledItemsCount
				+ ", PmtPending Orders= " + totalPaymentPendingOrders
				, "O");

		return listRevenueSummary;
	}
	
	@Override
	public void onDestroyView() {
		// The filters kept under this key are cleared every time the view is torn down.
		FilterOrderListUtil.clearFilters(getActivity(), "jsonFilterOrdSumry");
		super.onDestroyView();
	}
	
	/**
	 * Shows the wait indicator until the order-load observer in onActivityCreated hides it.
	 */
	private void refreshOrders(){
		rootView.findViewById(R.id.ctrlWaitIndicator).setVisibility(View.VISIBLE);
		viewModel.refreshOrderList();
	}
	
	@Override
	public void onDeliveryOptionSelected(DelAddressData selectedDelAddress) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == AndroidAppConstants.REQUEST_CODE_ApplyFilter && resultCode == Activity.RESULT_OK){
			// The filters are applied first and then stored. The stored copy is what the next
			// order load re-applies and what the filter sheet opens with.
			ArrayList<FilterCategory> listFilters = data.getParcelableArrayListExtra("listFilters");
			applyFilters(listFilters);
			viewModel.setListAppliedFilters(listFilters);
		}
		else if(requestCode == AndroidAppConstants.REQUESTCODE_PICK_TIME_RANGE && resultCode == Activity.RESULT_OK){
			// Missing extras default to 0. A start or end of 0 makes getRevenueAmountList ignore
			// the range.
			long startTime = data.getLongExtra("startTime", 0);
			long endTime = data.getLongExtra("endTime", 0);
			viewModel.setStartTimeFilter(startTime);
			viewModel.setEndTimeFilter(endTime);
			ArrayList<RevenueSummaryData> listRevSummary = getRevenueAmountList(startTime, endTime);
			// revenueSummaryAdapter exists here because the time-range button is only wired on the
			// owner path that creates it.
			revenueSummaryAdapter.updateData(listRevSummary);
		}
	}
	
	/**
	 * Shows one revenue tile per entry: a label, an amount in the app's currency and a count
	 * followed by its count label.
	 */
	class RevenueSummaryAdapter extends RecyclerView.Adapter<RevenueSummaryAdapter.RevenueViewHolder>{
		
		ArrayList<RevenueSummaryData> listRevenues;
	
		public RevenueSummaryAdapter(ArrayList<RevenueSummaryData> list){
			this.listRevenues = list;
		}

		/**
		 * Refills the list the adapter already holds, rather than replacing it, and then redraws
		 * every tile.
		 */
		public void updateData(ArrayList<RevenueSummaryData> revenues) {
			this.listRevenues.clear();
			this.listRevenues.addAll(revenues);
			notifyDataSetChanged();
		}

		@Override
		public RevenueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new RevenueViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_revenue_summary, parent, false));
		}

		@Override
		public void onBindViewHolder(RevenueViewHolder viewHolder, int position) {
			// The position is read from getAdapterPosition instead of the position argument. That
			// same value decides the divider below.
			RevenueSummaryData revenueSummaryData = listRevenues.get(viewHolder.getAdapterPosition());
			viewHolder.tvRevenueLblName.setText(revenueSummaryData.getRevenueLbl());
			viewHolder.tvRevenueAmt.setText(AppUtil.formatWithCurrency(revenueSummaryData.getTotalRevenueAmt(),
							RestoAppCache.getAppConfig(viewHolder.tvRevenueAmt.getContext()).getCurrencyType()));
			viewHolder.tvObjectCount.setText("" + revenueSummaryData.getObjectCount());
			viewHolder.tvObjectCount.append(" "+ revenueSummaryData.getObjectCountLbl());
			
			// The last tile hides its divider so the strip has no trailing separator. All other
			// tiles show one again, because views are recycled.
			if(viewHolder.getAdapterPosition() == (listRevenues.size() -1)){
				viewHolder.rvDivider.setVisibility(View.GONE);
			}else{
				viewHolder.rvDivider.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public int getItemCount() {
			return listRevenues.size();
		}
		
		class RevenueViewHolder extends RecyclerView.ViewHolder{
			
			TextView tvRevenueLblName, tvRevenueAmt, tvObjectCount;
			View rvDivider;

			public RevenueViewHolder(View itemView) {
		        super(itemView);
		        tvRevenueLblName = itemView.findViewById(R.id.tvRevenueLblName);
		        tvRevenueAmt = itemView.findViewById(R.id.tvRevenueAmt);
		        tvObjectCount = itemView.findViewById(R.id.tvObjectCount);
		        rvDivider = itemView.findViewById(R.id.rvDivider);
		    }
		}	
	}
}
