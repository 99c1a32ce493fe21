/*
 * Shows the restaurant's tables as a grid grouped under area headers, each table cell listing its
 * open orders with payment status, and lets staff open an order or start one on a free table.
 * Order data comes from GetOrderListFromPosTak, which is started on resume, on swipe refresh, on a
 * "refdashtabs" local broadcast, after successful troubleshooting and after a confirming dialog.
 * Its completion callback stores the table history and calls refreshTableView, which groups the
 * orders by table id into tableOrderMap. The first refresh builds TableListAdapter and the grid
 * span lookup; later refreshes hand the new map to that adapter, which rebuilds its rows through
 * applyFilters. The All/Occupied/Open radio group sets the two show flags that applyFilters reads,
 * and the search box runs the adapter's Filter over the rows applyFilters produced.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.TooltipCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantAreaService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.OrderUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantTableData;
import com.elvania.imenu4u.pos.commonapp.vo.TableHistoryData;
import com.elvania.imenu4u.pos.posapp.andservice.PosServiceManager;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.adapters.TroubleshootingListener;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.GetOrderListFromPosTak;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.StartNewOrderTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.GiftCardCodeInputDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.StartOrderWithGuestDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * Overrides the order-list task, dialog and guest-count callbacks of its parent and listener
 * interfaces; the two order-list task callbacks return early when the fragment is not visible, so
 * late results never touch released views.
 */
public class TableOrdersFragment extends CommonFragment4Dashboard implements TroubleshootingListener {

    private static final String CLASS_ID = TableOrdersFragment.class.getSimpleName() + ": ";
    /**
     * Table id of the free table tapped last; set by the table cell click before the guest dialog
     * opens and read by onItemSelected when the dialog answers, so the new order is started on
     * that table.
     */
    int selectedTable = 0;
    /**
     * Area header rows keyed by area id; looked up whenever a row list is built, with one header
     * inserted each time the area id changes between consecutive tables.
     */
    HashMap<Integer, RestaurantTableData> tableAreaMap;
    /**
     * Per-table move history from the last successful order-list task, keyed by table id; stays
     * null until the first result arrives, which the bind code checks before reading it.
     */
    HashMap<Integer, TableHistoryData> tableHistoryMap = null;
    /**
     * Every table of the selected restaurant in the order the local service returns them; reloaded
     * on each refresh and walked by each list-building pass. A header is emitted each time a
     * table's area id differs from the previous table's, so an area split across this order gets
     * more than one header.
     */
    ArrayList<RestaurantTableData> listAllTableSetup;
    /**
     * Open orders grouped by table id, rebuilt on each refresh; keys are only added together with
     * a non-empty list, so a table counts as occupied exactly when it has a key here.
     */
    HashMap<Integer, ArrayList<OrderData>> tableOrderMap;
    RecyclerView rvTableOrders;
    /**
     * Refreshes on the "refdashtabs" local broadcast; registered in onResume and unregistered in
     * onPause, so broadcasts sent while paused are not received. This launch passes false as the
     * third task argument where every other launch passes true, and it does not turn the refresh
     * spinner on.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("refdashtabs".equalsIgnoreCase(intent.getAction())) {
                GetOrderListFromPosTak getOrderListFromPosTak = new GetOrderListFromPosTak(getActivity(), TableOrdersFragment.this, false, "D", "N", true);
                getOrderListFromPosTak.executeParallelly();
            }
        }
    };
    /**
     * Column count returned by the parent's layout-manager setup; area headers span this many
     * columns so each header fills a whole grid row.
     */
    int currentTableGridSpanCount;

    /**
     * Plain factory; the fragment takes no arguments.
     */
    public static TableOrdersFragment getInstance() {
        return new TableOrdersFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads the tables and the area map before any view is built; refreshTableView reloads the
        // tables again on every result.
        LocalRestaurantTableService localRestaurantTableService = new LocalRestaurantTableService(getActivity());
        listAllTableSetup = localRestaurantTableService.getRestaurantTableList_app(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());

        LocalRestaurantAreaService localRestaurantAreaService = new LocalRestaurantAreaService(getActivity());
        tableAreaMap = localRestaurantAreaService.getRestAreaMap();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tableorders, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Two slide-out animations toggle between the filter row and the search bar; the
        // visibility swap happens in each animation's end callback, so the outgoing row stays
        // visible while it slides.
        Animation aniSlideLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_out);
        Animation aniSlideRight = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_out);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshTableOrders);
        // Pull-to-refresh re-runs the order-list task; the spinner is stopped by the task's
        // completed or failed callback.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            GetOrderListFromPosTak getOrderListFromPosTak = new GetOrderListFromPosTak(getActivity(), TableOrdersFragment.this, true, "D", "N", true);
            getOrderListFromPosTak.executeParallelly();
        });

        rvTableOrders = rootView.findViewById(R.id.rvTableOrders);
        // Kept so the span lookup installed on the first refresh can make header rows full width.
        currentTableGridSpanCount = super.setLayoutManager4RecyclerView(rvTableOrders);

        // Owners start on the Occupied filter. The radio listener is attached further down, so
        // setChecked here does not fire it and the flags are set directly; everyone else starts
        // with both flags false, which is the All view.
        if (AndroidAppUtil.isRestOwnerLoggedIn(getActivity())) {
            showOpenTables = false;
            showOccupaiedTables = true;
            RadioButton rb = (RadioButton) rootView.findViewById(R.id.rbOccupiedTables);
            rb.setChecked(true);
        } else {
            showOpenTables = false;
            showOccupaiedTables = false;
        }

        ImageView iv = (ImageView) rootView.findViewById(R.id.searchIcon);
        // The search icon and the search bar are null-checked, so layouts without them still
        // inflate and work; the animation listeners below do the actual swap.
        if(iv != null) {
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    View linearFilterLayout = rootView.findViewById(R.id.linearFilterLayout);
                    linearFilterLayout.startAnimation(aniSlideLeft);
                }
            });
        }

        if(rootView.findViewById(R.id.linearSearchBar) != null) {
            View ivBack = rootView.findViewById(R.id.imgBack);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    View linearSearchBar = rootView.findViewById(R.id.linearSearchBar);
                    linearSearchBar.startAnimation(aniSlideRight);
                }
            });
        }

        // After the filter row slides out it is removed from layout and the search bar is shown in
        // its place.
        aniSlideLeft.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                View linearFilterLayout = rootView.findViewById(R.id.linearFilterLayout);
                linearFilterLayout.setVisibility(View.GONE);

                View linearSearchBar = rootView.findViewById(R.id.linearSearchBar);
                linearSearchBar.setVisibility(View.VISIBLE);
            }
        });
        // Reverse of the swap above: hides the search bar and brings the filter row back.
        aniSlideRight.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                View linearSearchBar = rootView.findViewById(R.id.linearSearchBar);
                linearSearchBar.setVisibility(View.GONE);

                View linearFilterLayout = rootView.findViewById(R.id.linearFilterLayout);
                linearFilterLayout.setVisibility(View.VISIBLE);
            }
        });


        RadioGroup rgFilterOptions = (RadioGroup) rootView.findViewById(R.id.rgFilterOptions);
        // Maps the checked radio button to the flags read by applyFilters: All clears both,
        // Occupied sets only showOccupaiedTables, Open sets only showOpenTables. The rows are
        // rebuilt right away and the search view is collapsed and loses focus.
        rgFilterOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rbAllTables) {
                    showOpenTables = false;
                    showOccupaiedTables = false;
                } else if (i == R.id.rbOccupiedTables) {
                    showOpenTables = false;
                    showOccupaiedTables = true;
                } else if (i == R.id.rbOpenTables) {
                    showOpenTables = true;
                    showOccupaiedTables = false;
                }
                // The adapter is null until the first order-list result arrives; before then only
                // the flags change, and the first refresh applies them when it builds the adapter.
                TableListAdapter tableListAdapter = (TableListAdapter) rvTableOrders.getAdapter();
                if (tableListAdapter != null) {
                    tableListAdapter.applyFilters();
                    tableListAdapter.notifyDataSetChanged();
                }

                svOrders.setIconified(true);
                svOrders.clearFocus();
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner is shown before the task starts on every resume; the receiver is registered
        // after the launch and removed again in onPause.
        swipeRefreshLayout.setRefreshing(true);
        GetOrderListFromPosTak getOrderListFromPosTak = new GetOrderListFromPosTak(getActivity(), TableOrdersFragment.this, true, "D", "N", true);
        getOrderListFromPosTak.executeParallelly();

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("refdashtabs"));
    }

    @Override
    public void onPause() {
        // Unregistered before the parent's onPause runs, so no refresh broadcast reaches a paused
        // fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    /**
     * Search text is trimmed and handed to the adapter's Filter; typing before the adapter exists
     * does nothing.
     */
    @Override
    protected void onSearchQueryTextChanged(String textTyped) {
        TableListAdapter tableListAdapter = (TableListAdapter) rvTableOrders.getAdapter();
        if (tableListAdapter != null){
            String linePattern = textTyped.trim();
            tableListAdapter.getFilter().filter(linePattern);
        }
    }

    /**
     * Builds the occupied section that heads the unfiltered view: one header, then every table
     * with an entry in tableOrderMap, in listAllTableSetup order. The header is looked up in
     * tableAreaMap under -12 and added only before the first occupied table. Example: tables 5, 8
     * and 9 with 8 and 9 occupied give [header(-12), 8, 9]; with none occupied the result is empty
     * and no header is added.
     */
    private ArrayList<RestaurantTableData> getOccupiedTableList(){
        ArrayList<RestaurantTableData> tableListOccupied = new ArrayList<>();
        int counter = 0;
        for (RestaurantTableData restTableInfo : listAllTableSetup) {
            if (tableOrderMap.containsKey(restTableInfo.getRestaurantTableId())) {
                // Writes into the table object held in listAllTableSetup, so later passes over
                // that list see -12 as this table's area id until listAllTableSetup is replaced.
                restTableInfo.setRestAreaId(-12);
                if(counter== 0) {
                    tableListOccupied.add(tableAreaMap.get(restTableInfo.getRestAreaId()));
                }
                tableListOccupied.add(restTableInfo);
                counter++;
            }
        }

        return tableListOccupied;
    }

    /**
     * Rebuilds the screen from one order-list result: reloads the tables, groups orders by table
     * id while summing their bills, then either builds the adapter on the first call or passes the
     * new map to the existing one, and finally shows or hides the owner totals line. A null
     * orderList is treated as no orders: the map stays empty and every table shows as free.
     */
    public void refreshTableView(ArrayList<OrderData> orderList) {
        LocalRestaurantTableService localRestaurantTableService = new LocalRestaurantTableService(getActivity());
        listAllTableSetup = localRestaurantTableService.getRestaurantTableList_app(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());

        tableOrderMap = new HashMap<Integer, ArrayList<OrderData>>();
        // Running sum of every order's bill, used only by the owner totals line.
        float currTotalBill = 0;
        ArrayList<OrderData> newOrdList = null;

        if (orderList != null) {
            for (OrderData orderData : orderList) {
                currTotalBill = currTotalBill + orderData.getTotalBill();
                // Orders are appended in the order the task returned them, so each table's list
                // keeps that order and its first entry is what a table tap opens.
                newOrdList = tableOrderMap.get(orderData.getRestaurantTableId());
                if (newOrdList != null) {
                    newOrdList.add(orderData);
                } else {
                    newOrdList = new ArrayList<OrderData>();
                    newOrdList.add(orderData);

                    tableOrderMap.put(orderData.getRestaurantTableId(), newOrdList);
                }
            }
        }

        TableListAdapter tableListAdapter = (TableListAdapter) rvTableOrders.getAdapter();
        // First result: the row list is the occupied section followed by the free tables under
        // area headers. Example with A1 and A2 in area 3, B1 in area 5, and only A2 occupied:
        // [header(-12), A2, header(3), A1, header(5), B1].
        if (tableListAdapter == null){
            ArrayList<RestaurantTableData> tableList = getOccupiedTableList();
            int prevAreaId = -1;
            for (RestaurantTableData restTableInfo : listAllTableSetup) {
                // Occupied tables were already placed by getOccupiedTableList, so skipping them
                // keeps each table in the list once; prevAreaId is not updated for skipped tables.
                if (tableOrderMap.containsKey(restTableInfo.getRestaurantTableId())){
                    continue;
                }

                if (restTableInfo.getRestAreaId() != prevAreaId) {
                    tableList.add(tableAreaMap.get(restTableInfo.getRestAreaId()));
                }
                tableList.add(restTableInfo);
                prevAreaId = restTableInfo.getRestAreaId();
            }

            tableListAdapter = new TableListAdapter(getActivity(), tableList, tableOrderMap);
            RadioGroup rgOrderListFilterOptions = (RadioGroup) rootView.findViewById(R.id.rgFilterOptions);
            // The constructor copies the unfiltered list; when Occupied or Open is checked the
            // rows are rebuilt through applyFilters before the adapter is attached.
            int selectedRadioId = rgOrderListFilterOptions.getCheckedRadioButtonId();
            if (selectedRadioId != R.id.rbAllTables){
                tableListAdapter.applyFilters();
            }
            // Stable ids come from getItemId, which returns each row's app table id.
            tableListAdapter.setHasStableIds(true);
            rvTableOrders.setAdapter(tableListAdapter);

            if(rvTableOrders.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) rvTableOrders.getLayoutManager();
                // Area headers (view type 2) take the whole row and table cells (type 1) take one
                // column. The lookup keeps the adapter it saw when installed; later refreshes
                // update that same adapter instead of replacing it.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    TableListAdapter adapter = (TableListAdapter) rvTableOrders.getAdapter();

                    @Override
                    public int getSpanSize(int position) {
                        switch (adapter.getItemViewType(position)) {
                            case 2: // area header spans the whole row
                                return currentTableGridSpanCount;

                            case 1: // table cell
                                return 1;
                        }
                        return 0;
                    }
                });
            }
        } else {
            // Later results: the adapter rebuilds its rows from the new map with the current
            // flags. When the search box has text the query is resubmitted so the search runs
            // again over the rebuilt rows; otherwise the rows are redrawn directly.
            tableListAdapter.updateOrderMap(tableOrderMap);
            if (AppUtil.isNotBlank(svOrders.getQuery().toString())){
                svOrders.setQuery(svOrders.getQuery(), true);
            } else {
                tableListAdapter.notifyDataSetChanged();
            }
        }

        // Owners see the order count and the summed bill across all tables, e.g. three orders of
        // 10, 15 and 20 show count 3 and a total of 45 in the configured currency; the line is
        // hidden for other users or when there are no orders.
        if (AndroidAppUtil.isRestOwnerLoggedIn(getActivity()) && (orderList != null && orderList.size() > 0)) {
            TextView tvTableOpenOrdersTotals = (TextView) rootView.findViewById(R.id.tvTableOpenOrdersTotals);
            tvTableOpenOrdersTotals.setVisibility(View.VISIBLE);

            tvTableOpenOrdersTotals.setText("Order Count: " + ((orderList != null) ? orderList.size() : 0));
            tvTableOpenOrdersTotals.append(" / ");
            tvTableOpenOrdersTotals.append("Total Bill: " + AppUtil.formatWithCurrency(currTotalBill, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
        } else {
            rootView.findViewById(R.id.tvTableOpenOrdersTotals).setVisibility(View.GONE);
        }

    }

    /**
     * Only type 6 acts: it starts a new order on the table stored in selectedTable by the last
     * free-table tap, with the given guest count and the current time, then opens the cart on the
     * secondary screen.
     */
    @Override
    public void onItemSelected(int pos, int type, int guestCount) {
        if (type == 6) {
            StartNewOrderTask startNewOrderTask = new StartNewOrderTask();
            startNewOrderTask.startNewOrder(getActivity(), selectedTable, "D", guestCount, "N", new Date().getTime(), "", "N", "N");
            NavigationUtil.navigate2SecondaryScreenOrderCartActivity(getActivity());
        }
    }

    /**
     * Only positive answers act, and the pending action is reset afterwards so a later dialog does
     * not repeat it; action 14 reloads the order list and the gift-card action opens the gift-card
     * code dialog.
     */
    @Override
    public void onDialogButtonClicked(boolean isPositiveButton) {
        if(isPositiveButton) {
            if (currentDialogAction == 14){
                GetOrderListFromPosTak getOrderListFromPosTak = new GetOrderListFromPosTak(getActivity(), TableOrdersFragment.this, true, "D", "N", true);
                getOrderListFromPosTak.executeParallelly();
            } else if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_ApplyGiftCard) {
                GiftCardCodeInputDialog giftCardCodeInputDialog = new GiftCardCodeInputDialog(getActivity(), this, 0);
                giftCardCodeInputDialog.showDialog();
            }

            currentDialogAction = 0;
        }
    }



    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * These remaining listener callbacks have no effect on this screen.
     */
    @Override
    public void onApplyAdhocDiscount(float discountAmt, String discountNotes) {

    }

    @Override
    public void onDateTimeSelected(long selectedTime) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {

    }

    @Override
    public void onPaymentTokenCreated(String paymentToken, String pmtdResp) {

    }

    /**
     * Drops the data references; the view references were already dropped in onDestroyView.
     */
    @Override
    public void onDestroy() {
        tableOrderMap = null;
        tableHistoryMap = null;
        listAllTableSetup = null;
        tableAreaMap = null;

        super.onDestroy();
    }

    /**
     * Ignored while the fragment is not visible, which includes results arriving after
     * onDestroyView has nulled the swipe layout. The history is stored before the refresh because
     * the bind code reads tableHistoryMap.
     */
    @Override
    public void onGetOrderListTaskCompleted(ArrayList<OrderData> orderList, HashMap<Integer, TableHistoryData> tableHistoryData) {
        if (!this.isVisible()) {
            return;
        }
        swipeRefreshLayout.setRefreshing(false);
        tableHistoryMap = tableHistoryData;
        this.refreshTableView(orderList);
    }

    /**
     * Same visibility guard as the success path. The error dialog appears only when the task asks
     * for it, and the pending dialog action is cleared first so pressing OK triggers no reload.
     */
    @Override
    public void onGetOrderListTaskFailed(String eMessage, boolean isInformToUser) {
        if (!this.isVisible()) {
            return;
        }

        if (isInformToUser) {
            currentDialogAction = 0;
            POSAlertDialog errorDialog = new POSAlertDialog(this);
            errorDialog.showOkDialog(getActivity(), eMessage, true, this);
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * A successful troubleshooting run reloads the order list; a failed one leaves the screen as
     * it is.
     */
    @Override
    public void onTroubleshootingCompleted(boolean isSuccessful, String msg) {
        if (isSuccessful) {
            GetOrderListFromPosTak getOrderListFromPosTak = new GetOrderListFromPosTak(getActivity(), TableOrdersFragment.this, true, "D", "N", true);
            getOrderListFromPosTak.executeParallelly();
        }
    }

    /**
     * Releases view references; the next onViewCreated finds them again, and the first refresh
     * after that builds a new adapter because the new RecyclerView has none.
     */
    @Override
    public void onDestroyView() {
        rvTableOrders = null;
        swipeRefreshLayout = null;
        rootView = null;

        super.onDestroyView();
    }

    /**
     * Adapter over a flat row list that mixes area headers and tables. tableList holds the rows on
     * screen; listTableFiltered holds the rows produced by the constructor or the last
     * applyFilters and is the base the text search filters, so clearing the search restores it.
     */
    public class TableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
        /**
         * Reused by every bind as scratch for the current table's orders.
         */
        ArrayList<OrderData> listOrders;
        private Context context;
        /**
         * Starts as the fragment's map and is replaced on each later refresh through
         * updateOrderMap.
         */
        private HashMap<Integer, ArrayList<OrderData>> tableOrderMap;
        private ArrayList<RestaurantTableData> tableList;
        private ArrayList<RestaurantTableData> listTableFiltered;//copy of original list to support filtering
        private LayoutInflater inflater = null;

        public TableListAdapter(Context context, ArrayList<RestaurantTableData> tableList, HashMap<Integer, ArrayList<OrderData>> tableOrderMap) {
            this.context = context;
            this.tableOrderMap = tableOrderMap;

            // The given rows are copied into two separate lists so clearing or refilling one never
            // changes the other; null or empty input leaves both empty.
            this.tableList = new ArrayList<RestaurantTableData>();
            this.listTableFiltered = new ArrayList<RestaurantTableData>();

            if(tableList != null && tableList.size() > 0) {
                this.tableList.addAll(tableList);
                this.listTableFiltered.addAll(tableList);
            }

            // Used for the per-order cells, which are inflated without a parent and then added to
            // the table's flex layout.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Takes the new map and rebuilds the rows; callers still notify the view or re-run the
         * search afterwards.
         */
        public void updateOrderMap(HashMap<Integer, ArrayList<OrderData>> tableOrderMap){
            this.tableOrderMap = tableOrderMap;
            applyFilters();
        }

        /**
         * Rebuilds the rows from listAllTableSetup and the current flags. With both flags false
         * the occupied section from getOccupiedTableList goes first and occupied tables are
         * skipped in the loop; Occupied keeps only tables with at least one order and Open only
         * tables with none. Headers are inserted whenever the area id changes.
         */
        public void applyFilters(){
            ArrayList<RestaurantTableData> finalTableList = new ArrayList<>();

            boolean isOnlyOccupiedTables = false;
            if ((showOccupaiedTables || showOpenTables)){
                isOnlyOccupiedTables = false;
            } else {
                finalTableList.addAll(getOccupiedTableList());
                isOnlyOccupiedTables = true;
            }

            int prevAreaId = -1;
            boolean toAdd = false;
            ArrayList<OrderData> l = null;
            for (RestaurantTableData restTableInfo : listAllTableSetup) {
                if (isOnlyOccupiedTables && tableOrderMap.containsKey(restTableInfo.getRestaurantTableId())){
                    continue;
                }

                l = tableOrderMap.get(restTableInfo.getRestaurantTableId());

                toAdd = false;
                // Example: with Open set, a table with no list passes the first test; with
                // Occupied set, a table with two orders passes the second; with both flags false
                // every table reaching this point is kept.
                if (showOpenTables && (l == null || l.size() == 0)) {
                    toAdd = true;
                } else if (showOccupaiedTables && (l != null && l.size() > 0)) {
                    toAdd = true;
                } else if (!showOccupaiedTables && !showOpenTables) {
                    toAdd = true;
                }

                if (toAdd) {
                    if (restTableInfo.getRestAreaId() != prevAreaId) {
                        finalTableList.add(tableAreaMap.get(restTableInfo.getRestAreaId()));
                    }
                    finalTableList.add(restTableInfo);
                    prevAreaId = restTableInfo.getRestAreaId();
                }
            }

            // tableList is refilled in place while listTableFiltered takes the new list object, so
            // the two never share a list.
            this.tableList.clear();
            this.tableList.addAll(finalTableList);
            this.listTableFiltered = finalTableList;

            // The empty-state view is shown only when no rows remain, e.g. the Open filter while
            // every table is occupied.
            rootView.findViewById(R.id.txtViewException).setVisibility(this.tableList.size() > 0 ? View.GONE : View.VISIBLE);
        }

        /**
         * Area header rows are type 2 and every other row type 1; the span lookup and
         * onCreateViewHolder both branch on these two values.
         */
        @Override
        public int getItemViewType(int position) {
            if(this.tableList.get(position).isAreaNameHeader()){
                return 2;
            }
            return 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == 2) {
                viewHolder = new AreaHeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_table_list_header, parent, false));
            } else {
                viewHolder = new TableViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_table_view, parent, false));
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RestaurantTableData currentTable = tableList.get(holder.getAdapterPosition());

            // Header rows only show the area name; everything below is for table rows.
            if (holder.getItemViewType() == 2) {
                ((AreaHeaderHolder) holder).tvAreaName.setText(currentTable.getAreaName());
            } else {
                TableViewHolder currentHolder = (TableViewHolder) holder;
                TableHistoryData tableHistory = null;
                // Move indicator: when this table's history has an order uid, the destination
                // table and the order are looked up locally, the order number is shown struck
                // through and the icon gets a tooltip naming the destination. If the order is not
                // found the indicator stays hidden.
                if (tableHistoryMap != null && tableHistoryMap.size() > 0){
                    tableHistory = tableHistoryMap.get(currentTable.getRestaurantTableId());
                }

                if (tableHistory != null && AppUtil.isNotBlank(tableHistory.getOdUID())){
                    RestaurantTableData mt = new LocalRestaurantTableService(context).getRestaurantTableInfo(tableHistory.getTableTo());
                    String movedToName = mt.getTableNo();
                    OrderMediator orderMediator = new OrderMediator(context);
                    OrderData orderData = orderMediator.getOrderDataByOdUID(tableHistory.getOdUID());
                    if (orderData != null){
                        currentHolder.layoutMovedTable.setVisibility(View.VISIBLE);
                        currentHolder.txtViewIndicatorOrderMoved.setText("#" + orderData.getDisplayOrderIdToShow());
                        currentHolder.txtViewIndicatorOrderMoved.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        TooltipCompat.setTooltipText(currentHolder.imageViewMovedTable, "Order - " + orderData.getDisplayOrderIdToShow() + " Moved to " + movedToName);
                        // TooltipCompat shows its text on long press, so a plain tap is turned
                        // into a long click to show it.
                        currentHolder.imageViewMovedTable.setOnClickListener(view -> {
                            currentHolder.imageViewMovedTable.performLongClick();
                        });
                    } else {
                        currentHolder.layoutMovedTable.setVisibility(View.GONE);
                    }
                } else {
                    currentHolder.layoutMovedTable.setVisibility(View.GONE);
                }



                // Holders are recycled, so the order cells and reservation label left from a
                // previous table are cleared before this table's are added.
                currentHolder.layoutOrderCells.removeAllViews();
                currentHolder.tvReservTime.setVisibility(View.GONE);

                listOrders = tableOrderMap.get(currentTable.getRestaurantTableId());
                // Header colour is light gray for a free table and light green for one with
                // orders, overridden further down when any order has a kitchen print pending; the
                // table number is white on green.
                if (listOrders == null || listOrders.isEmpty()) {
                    currentHolder.layoutTableHeader.setBackgroundColor(getResources().getColor(R.color.veryLightGray));
                } else {
                    currentHolder.layoutTableHeader.setBackgroundColor(getResources().getColor(R.color.lightGreen));
                }

                int textColor = (listOrders == null || listOrders.isEmpty()) ?  getResources().getColor(R.color.appThemeTextColor) : Color.WHITE;
                currentHolder.txtViewTableNumber.setTextColor(textColor);


                OrderData orderData = null;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // The flags below latch: each becomes true at the first order that sets it and
                // stays true for the rest of the loop, so one qualifying order marks the whole
                // table.
                int orderCount = (listOrders != null) ? listOrders.size() : 0;
                final int finalPos = position;
                boolean webOrderUpdated = false;
                boolean kds_enabled_order = false;
                boolean isServiceCallRequested = false;
                float totalTableBill = 0;
                LinearLayout view = null;
                for (int i = 0; i < orderCount; i++) {
                    orderData = listOrders.get(i);

                    if(kds_enabled_order == false){
                        kds_enabled_order = orderData.isKitchenPrintPending();
                    }

                    totalTableBill = totalTableBill + orderData.getTotalBill();

                    view = (LinearLayout) inflater.inflate(R.layout.include_ordercell, null, false);
                    TextView txtViewOrderNo = (TextView) view.findViewById(R.id.textViewOrderNo);
                    TextView txtViewPmtStatus = (TextView) view.findViewById(R.id.textViewPmtStatus);

                    txtViewOrderNo.setText("#" + orderData.getDisplayOrderIdToShow());

                    // Paid when something has been paid and it is close to or at least the bill,
                    // or a 100% discount applies; otherwise partially paid when the status is "I";
                    // otherwise not paid. Example: 0 paid on a fully discounted order still shows
                    // as paid.
                    if ((orderData.getTotalAmountPaid() > 0 && (AndroidAppUtil.compareFloatNearBy(orderData.getTotalAmountPaid(), orderData.getTotalBill()) || orderData.getTotalAmountPaid() >= orderData.getTotalBill())) || OrderUtil.isHundredPerDiscountApplied(orderData)) {
                        txtViewPmtStatus.setText(context.getString(R.string.lblPmtPaid));
                        txtViewPmtStatus.setTextColor(context.getResources().getColor(R.color.green));
                    } else if ("I".equalsIgnoreCase(orderData.getPaymentStatus())) {
                        txtViewPmtStatus.setText(context.getString(R.string.lblPmtPartialPaid));
                        txtViewPmtStatus.setTextColor(context.getResources().getColor(R.color.blue));
                    } else {
                        txtViewPmtStatus.setText(context.getString(R.string.lblPmtNotPaid));
                        txtViewPmtStatus.setTextColor(context.getResources().getColor(R.color.red));
                    }


                    // The tag holds adapter position and order index, e.g. "4~1" for the second
                    // order of the row at position 4; the click handler splits it and re-reads the
                    // order from tableList and tableOrderMap at click time.
                    view.setTag(finalPos + "~" + i);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String[] tagStr = v.getTag().toString().split("~");
                            ArrayList<OrderData> orderList = tableOrderMap.get(tableList.get(AppUtil.getIntValAtIndex(tagStr,0)).getRestaurantTableId());
                            OrderData selectedOrderData = orderList.get(AppUtil.getIntValAtIndex(tagStr,1));
                            v.startAnimation(AndroidAppUtil.getClickAnimation());

                            LocalAppService localAppService = new LocalAppService(context);
                            // The current OIP id is set to the order uid, or to an empty string
                            // when the order status is "OD".
                            localAppService.changeCurrentOIPId("OD".equals(selectedOrderData.getOrderStatus()) ? "" : selectedOrderData.getOrdUID());

                            // Order managers opening an order with a pending service call clear
                            // its flag and stop the ringer service.
                            if(AndroidAppUtil.isOrderManagerLoggedIn(context)){
                                if("Y".equalsIgnoreCase(selectedOrderData.getIsCall4ServiceRequested())){
                                    OrderMediator orderMediator = new OrderMediator(getActivity());
                                    orderMediator.updateServiceRequestedStatus(selectedOrderData.getOrdUID(), "N");
                                    PosServiceManager posServiceManager = new PosServiceManager(getActivity());
                                    posServiceManager.stopCall4ServiceRingerService();
                                }
                            }

                            // With order-creation access, an order whose total is zero or less
                            // opens the menu unless an owner is logged in, any other opens the
                            // review screen, and then the cart shows on the secondary screen;
                            // without that access only the order detail screen opens.
                            if (UserAuthorizationUtil.hasAccess(context, "OP_ORDER_CREATION")) {
                                if (selectedOrderData.getTotalAmount() <= 0 && !AndroidAppUtil.isRestOwnerLoggedIn(context)) {
                                    NavigationUtil.navigateToMenuListActivity(getActivity(), "");
                                } else {
                                    NavigationUtil.navigateToReviewOrder(selectedOrderData.getOrdUID(), getActivity() , false);
                                }
                                NavigationUtil.navigate2SecondaryScreenOrderCartActivity((Activity) context);
                            } else {
                                NavigationUtil.navigate2OrderDetailActivity(context, selectedOrderData.getOrdUID());
                            }
                        }
                    });
                    currentHolder.layoutOrderCells.addView(view, params);
                    // The separator is hidden only above the first order cell, and only when the
                    // table has no history entry.
                    view.findViewById(R.id.separator).setVisibility((i == 0 && tableHistory == null)?View.GONE:View.VISIBLE);

                    if (!webOrderUpdated) {
                        webOrderUpdated = ("Y".equalsIgnoreCase(orderData.getIsPosWebOrder()) && "Y".equalsIgnoreCase(orderData.getIsPosOrderUpdated()));
                    }

                    if(!isServiceCallRequested) {
                        isServiceCallRequested = "Y".equalsIgnoreCase(orderData.getIsCall4ServiceRequested());
                    }

                    // Set on every iteration, so the reservation label ends up reflecting the last
                    // order of the table.
                    currentHolder.tvReservTime.setVisibility(orderData.getReservationTime() > 0 ? View.VISIBLE : View.GONE);
                    currentHolder.tvReservTime.setText("Reserved On " + DateUtil.getDayMonthStr(context, "MMM dd", orderData.getReservationTime()));
                }

                // A blinking status label marks tables where an order is both a web order and
                // updated, only in the POS app; the animation is cleared whenever it is hidden so
                // a recycled holder does not keep blinking.
                if (AndroidAppUtil.isPOSApp() && webOrderUpdated) {
                    currentHolder.txtViewOrderStatus.setVisibility(View.VISIBLE);
                    currentHolder.txtViewOrderStatus.setAnimation(null);

                    currentHolder.txtViewOrderStatus.startAnimation(AndroidAppUtil.getBlinkAnimation(1000L));
                } else {
                    currentHolder.txtViewOrderStatus.clearAnimation();
                    currentHolder.txtViewOrderStatus.setVisibility(View.GONE);
                    currentHolder.txtViewOrderStatus.setAnimation(null);
                }

                // A pending kitchen print overrides the occupied green and resets the number to
                // the theme text colour.
                if (kds_enabled_order){
                    currentHolder.layoutTableHeader.setBackgroundColor(getResources().getColor(R.color.noKitchenPrint_Color));
                    currentHolder.txtViewTableNumber.setTextColor(getResources().getColor(R.color.appThemeTextColor));
                }

                currentHolder.txtViewTableNumber.setText(currentTable.getTableNo());
                // Capacity is appended in parentheses when the config enables it and the capacity
                // is positive, e.g. "T4 (6)".
                if(POSAppConfigsUtil.isShowTableCapacityOnTableScreen(getActivity()) && currentTable.getCapacity() > 0){
                    currentHolder.txtViewTableNumber.append(" (" + currentTable.getCapacity() + ")");
                }

                // Per-table bill total, summed in the loop above, shown only to owners and only
                // when the table has orders.
                if (AndroidAppUtil.isRestOwnerLoggedIn(getActivity()) && orderCount > 0) {
                    currentHolder.tvTableTotalBill.setText(AppUtil.formatWithCurrency(totalTableBill, RestoAppCache.getAppConfig(context).getCurrencyType()));
                    currentHolder.tvTableTotalBill.setVisibility(View.VISIBLE);
                } else {
                    currentHolder.tvTableTotalBill.setVisibility(View.GONE);
                }

                // The service-call alert shakes for order managers when any order on the table
                // requested service.
                if(AndroidAppUtil.isOrderManagerLoggedIn(context) && isServiceCallRequested){
                    currentHolder.ivServiceCallAlert.setVisibility(View.VISIBLE);
                    AndroidAppUtil.startShakeAnimation(currentHolder.ivServiceCallAlert);
                } else {
                    currentHolder.ivServiceCallAlert.setVisibility(View.GONE);
                    currentHolder.ivServiceCallAlert.clearAnimation();
                }

            }
        }

        /**
         * Stable id per row, used because the first refresh calls setHasStableIds(true).
         */
        @Override
        public long getItemId(int position) {
            return tableList != null ? tableList.get(position).getAppTableId() : 0;
        }

        @Override
        public int getItemCount() {
            return tableList != null ? tableList.size() : 0;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                // Runs off the main thread over listTableFiltered, so the search only looks inside
                // the rows the radio filter left. Blank text returns that list unchanged, headers
                // included.
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String charString = charSequence.toString();
                    ArrayList<RestaurantTableData> filteredList = new ArrayList<RestaurantTableData>();

                    Pattern pattern = Pattern.compile("\\d+");
                    if (AppUtil.isNotBlank(charString)) {
                        for (RestaurantTableData table : listTableFiltered) {
                            // Entries with table id 0 are skipped; headers for the matches are
                            // re-added in publishResults.
                            if (table.getRestaurantTableId() == 0){
                                continue;
                            }

                            // When the query parses to a positive number it is compared with all
                            // digits of the table number joined together, e.g. "T-12" and "1A2"
                            // both give 12 and match the query "12".
                            if (AppUtil.parseInt(charString) > 0){
                                StringBuilder sb = new StringBuilder();
                                Matcher matcher = pattern.matcher(table.getTableNo());
                                while (matcher.find()) {
                                    sb.append(matcher.group());
                                }

                                int tableNumber = AppUtil.parseInt(sb.toString());
                                if ((tableNumber > 0 && tableNumber == AppUtil.parseInt(charString))) {
                                    filteredList.add(table);
                                    continue;
                                }
                            }

                            // Next, a case-insensitive prefix match on the table number, e.g. "pa"
                            // matches "Patio 3".
                            if (table.getTableNo().toLowerCase().startsWith(charString.toLowerCase())) {
                                filteredList.add(table);
                                continue;
                            }

                            // Finally the table matches if any of its orders has the query as its
                            // display id, inside its customer name ignoring case, or inside its
                            // phone number; the break adds the table only once.
                            ArrayList<OrderData> orderList = tableOrderMap.get(table.getRestaurantTableId());
                            if(orderList != null && orderList.size() > 0){
                                for(OrderData orderData : orderList){
                                    if(String.valueOf(orderData.getDisplayOrderIdToShow()).equalsIgnoreCase(charString)
                                            || (orderData.getCustomerName() != null && orderData.getCustomerName().toLowerCase().contains(charString.toLowerCase()))
                                            || (orderData.getPhoneNumber() != null && orderData.getPhoneNumber().contains(charString)) ){
                                        filteredList.add(table);
                                        break;
                                    }
                                }
                            }
                        }

                    } else {
                        filteredList = listTableFiltered;
                    }


                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filteredList;
                    return filterResults;
                }

                // Runs on the main thread and replaces the visible rows. Search results are
                // regrouped under area headers by the same area-change rule; a blank query copies
                // listTableFiltered back as it is, since it already holds its headers.
                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                    tableList.clear();
                    if (AppUtil.isNotBlank(charSequence.toString())) {
                        int prevAreaId = -1;
                        for (RestaurantTableData restTableInfo : (ArrayList<RestaurantTableData>) filterResults.values) {
                            if (restTableInfo.getRestAreaId() != prevAreaId) {
                                tableList.add(tableAreaMap.get(restTableInfo.getRestAreaId()));
                            }
                            tableList.add(restTableInfo);
                            prevAreaId = restTableInfo.getRestAreaId();
                        }
                    } else {
                        tableList.addAll((ArrayList<RestaurantTableData>) filterResults.values);
                    }

                    notifyDataSetChanged();
                }
            };
        }

        /**
         * Holds one table cell's views; the click handler is set once here and reads the holder's
         * current position at click time, so it stays correct after the holder is rebound.
         */
        public class TableViewHolder extends RecyclerView.ViewHolder {
            View row;
            TextView txtViewTableNumber;
            TextView txtViewIndicatorOrderMoved;
            FlexboxLayout layoutOrderCells;
            LinearLayout layoutTableHeader;
            TextView tvTableTotalBill;
            TextView txtViewOrderStatus;
            ImageView ivServiceCallAlert;
            LinearLayout layoutMovedTable;
            ImageView imageViewMovedTable;
            TextView tvReservTime;

            public TableViewHolder(View itemView) {
                super(itemView);
                row = itemView;

                txtViewTableNumber = (TextView) row.findViewById(R.id.txtViewTableNumber);
                txtViewIndicatorOrderMoved = (TextView) row.findViewById(R.id.txtViewIndicatorOrderMoved);
                layoutOrderCells = (FlexboxLayout) row.findViewById(R.id.layoutOrderCells);
                layoutTableHeader = (LinearLayout) row.findViewById(R.id.layoutTableHeader);
                tvTableTotalBill = (TextView) row.findViewById(R.id.tvTableTotalBill);
                txtViewOrderStatus = (TextView) row.findViewById(R.id.txtViewOrderStatus);
                ivServiceCallAlert = (ImageView) row.findViewById(R.id.ivServiceCallAlert);
                layoutMovedTable = (LinearLayout) row.findViewById(R.id.layoutMovedTable);
                imageViewMovedTable = (ImageView) row.findViewById(R.id.imageViewMovedTable);
                tvReservTime = (TextView) row.findViewById(R.id.tvReservTime);

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Taps on a row that no longer has an adapter position are ignored.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }

                        RestaurantTableData table = tableList.get(getAdapterPosition());
                        // A null row falls back to listAllTableSetup at the same position, and an
                        // error dialog is shown if that is null too.
                        if (table == null) {
                            AppLoggingUtility.logDebug(getActivity(), "RestaurantTableData getting NULL. Reinitialize it. Current Adapter Count: " + getItemCount());
                            table = listAllTableSetup.get(getAdapterPosition());
                            if (table == null) {
                                Timber.e("RestaurantTableData getting NULL again.");
                                POSAlertDialog alertDialog = new POSAlertDialog();
                                alertDialog.showOkDialog(getActivity(), "Something went wrong.Please try again or Restart the app.");

                                return;
                            }
                        }

                        ArrayList<OrderData> orderList = tableOrderMap.get(table.getRestaurantTableId());
                        // Occupied table: clears pending service calls for order managers, makes
                        // the first order current and opens its review screen.
                        if (orderList != null && orderList.size() != 0) {
                            txtViewOrderStatus.clearAnimation();

                            if(AndroidAppUtil.isOrderManagerLoggedIn(context)){
                                for(OrderData od : orderList){
                                    if("Y".equalsIgnoreCase(od.getIsCall4ServiceRequested())){
                                        OrderMediator orderMediator = new OrderMediator(getActivity());
                                        orderMediator.updateServiceRequestedStatus(od.getOrdUID(), "N");
                                        PosServiceManager posServiceManager = new PosServiceManager(getActivity());
                                        posServiceManager.stopCall4ServiceRingerService();
                                    }
                                }
                            }

                            // Only the first order of the table is opened here; other orders are
                            // reached through their own order cells.
                            LocalAppService localAppService = new LocalAppService(context);
                            localAppService.changeCurrentOIPId(orderList.get(0).getOrdUID());

                            NavigationUtil.navigateToReviewOrder(orderList.get(0).getOrdUID(), getActivity(), true);
                            notifyDataSetChanged();
                        } else {
                            // Free table: the table id is kept for onItemSelected, the guest
                            // dialog is flagged as open in local state and then shown.
                            selectedTable = table.getRestaurantTableId();

                            LocalAppService localAppService = new LocalAppService(getActivity());
                            localAppService.setStartOrderWithGuestDialogOpen(true);

                            StartOrderWithGuestDialog cmd = new StartOrderWithGuestDialog(getActivity(), TableOrdersFragment.this, getLifecycle());
                            cmd.showDialog();
                        }
                    }
                };

                // Without order-creation access the row gets no click listener, so tapping a table
                // does nothing while its order cells still open the order detail screen.
                if (UserAuthorizationUtil.hasAccess(getActivity(), "OP_ORDER_CREATION")) {
                    row.setOnClickListener(onClickListener);
                }
            }
        }

        /**
         * Header row that only shows the area name.
         */
        public class AreaHeaderHolder extends RecyclerView.ViewHolder {
            TextView tvAreaName;

            public AreaHeaderHolder(@NonNull View itemView) {
                super(itemView);
                tvAreaName = (TextView) itemView.findViewById(R.id.tvAreaName);
            }
        }
    }
}
