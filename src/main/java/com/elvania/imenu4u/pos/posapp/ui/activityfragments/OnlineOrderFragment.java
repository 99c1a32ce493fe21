/*
 * Shows the dashboard's list of online orders and keeps it current. GetOnlineOrderListTask loads
 * the orders off the main thread through OrderMediator when the view is created, on
 * swipe-to-refresh, on the "refdashtabs" or "refonclosed" local broadcasts while resumed, and
 * after an order or delivery status screen returns OK. Each successful load replaces orderList,
 * and setAdapter then shows either the list or an empty message, records the top order as last
 * seen and updates the dashboard's new-order count. Touches on the root view, the swipe layout and
 * the list clear the notification and stop the ringer. Popup menu listeners filter the adapter by
 * order source or re-sort orderList by placed or delivery time.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalKeyValueRefService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderManagerService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalUserService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.KeyValueRefData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.adapters.OnlineOrderListAdapter;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.LocServiceCommonTask;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.StartNewOrderTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class OnlineOrderFragment extends CommonFragment4Dashboard{

    /**
     * Prefix added to error log messages written by the background load task.
     */
    private static final String CLASS_ID = "OnlineOrderFragment: ";

    RecyclerView rvOnlineOrderList;
    /**
     * Last list delivered by a successful load; null until then and again after onDestroy.
     * setAdapter reads it, the sort menu sorts it in place, and the list's touch handler reads its
     * first entry.
     */
    ArrayList<OrderData> orderList = null;
    LinearLayout layoutFilters;
    /**
     * These three lookup maps are filled in onViewCreated and released in onDestroy.
     */
    HashMap<Integer, String> waiterMap;
    HashMap<Integer, String> tableMap;
    HashMap<Integer, String> ordeMangerMap;

    /**
     * Factory that attaches an empty argument Bundle, so getArguments() returns a Bundle rather
     * than null.
     */
    public static OnlineOrderFragment getInstance() {
        OnlineOrderFragment fragment = new OnlineOrderFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView was set by onCreateView, which runs before onViewCreated, so the lookups below
        // find views in the inflated layout.
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshOnlineOrder);

        LocalAppService localAppService = new LocalAppService(getContext());
        // Each new view resets the stored sort choice to false, the same value the menu stores
        // when the delivery-time sort is picked.
        localAppService.filterByOrderPlacedTime(false);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes false so no progress dialog appears; the task's onPreExecute shows the
                // swipe spinner instead.
                new GetOnlineOrderListTask(getActivity(), false).executeParallelly();
                POSAndroidAppUtil.removeNotificationAndStopRinger(getActivity());
            }
        });

        swipeRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                POSAndroidAppUtil.removeNotificationAndStopRinger(getActivity());
                // Returning false lets the swipe layout still handle the gesture after the ringer
                // is stopped.
                return false;
            }
        });

        layoutFilters = (LinearLayout) rootView.findViewById(R.id.layoutFilters);

        // svOrders is the inherited search view; this reaches its inner text field through the
        // search view library's resource id.
        EditText searchEditText =
            (EditText) svOrders.findViewById(com.chaos.view.R.id.search_src_text);

        // On phones (neither tablet check true) the filter row starts as laid out and is toggled
        // by tapping the search field; on tablets it is always visible.
        if (!AndroidAppUtil.is18InchTablet(getActivity())
                && !AndroidAppUtil.isTablet(getActivity())) {
            searchEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Acting only on ACTION_UP toggles once per tap. Returning true consumes the
                    // touch, and setIconified(false) expands the search view explicitly.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        svOrders.setIconified(false);
                        Animation disappear = AnimationUtils.loadAnimation(getContext(), R.anim.disappear);
                        Animation appear = AnimationUtils.loadAnimation(getContext(), R.anim.appear);
                        // The animation starts before the visibility change so the row animates as
                        // it hides or appears.
                        if (layoutFilters.getVisibility() == View.VISIBLE) {
                            layoutFilters.startAnimation(disappear);
                            layoutFilters.setVisibility(View.GONE);
                        } else {
                            layoutFilters.startAnimation(appear);
                            layoutFilters.setVisibility(View.VISIBLE);
                        }
                    }
                    return true;
                }
            });
        } else {
            layoutFilters.setVisibility(View.VISIBLE);
        }

        waiterMap = new LocalUserService(getActivity()).getWaiterMap();
        tableMap = new LocalRestaurantTableService(getActivity()).getTableMap();
        ordeMangerMap = new LocalOrderManagerService(getActivity()).getOrderManagerMap(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());

        // renderLayout must run before the first load, because setAdapter uses rvOnlineOrderList,
        // which renderLayout assigns.
        renderLayout();
        new GetOnlineOrderListTask(getActivity(), false).executeParallelly();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_online_orders, container, false);
        return rootView;
    }

    @Override
    protected void onSearchQueryTextChanged(String newText) {
        // The adapter is null until the first successful load, so text typed before then is not
        // applied here; setAdapter re-runs a non-blank query once data arrives.
        OnlineOrderListAdapter adapter = (OnlineOrderListAdapter) rvOnlineOrderList.getAdapter();
        if(adapter != null) {
            adapter.getFilter().filter(newText.trim());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered only between onResume and onPause, so these broadcasts
        // trigger reloads only while the fragment is resumed.
        IntentFilter mf =  new IntentFilter();
        mf.addAction("refdashtabs");
        mf.addAction("refonclosed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, mf);
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    /**
     * Binds the list view, wires touch handlers that silence notifications, and shows the
     * add-order and prep-time buttons according to the app variant and user permissions.
     */
    private void renderLayout() {
        rvOnlineOrderList = (RecyclerView) rootView.findViewById(R.id.rvOnlineOrderList);
        setLayoutManager4RecyclerView(rvOnlineOrderList);

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                POSAndroidAppUtil.removeNotificationAndStopRinger(getActivity());
                return false;
            }
        });

        rvOnlineOrderList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                POSAndroidAppUtil.removeNotificationAndStopRinger(getActivity());

                // Marks the first order in the current list as last seen and makes the same
                // setNewOrderCount call as setAdapter.
                if(orderList != null && orderList.size() > 0) { //Mark the top online order as last seen
                    LocalAppService localAppService = new LocalAppService(getActivity());
                    localAppService.setLastSeenCustomerOrderId(orderList.get(0).getOrderId());
                }
                CommonDashboardActivity commonDashboardActivity = (CommonDashboardActivity) getActivity();
                commonDashboardActivity.setNewOrderCount(2, false, 0);

                return false;
            }
        });

        // The monitor and notification app variants never show the add button; otherwise it
        // depends on the "OP_ORDER_CREATION" permission.
        if(AndroidAppUtil.isMonitorApp() || AndroidAppUtil.isNotificationApp()) {
            rootView.findViewById(R.id.btnAddOnlineOrder).setVisibility(View.GONE);
        } else {
            if (!UserAuthorizationUtil.hasAccess(getActivity(), "OP_ORDER_CREATION")) {
                rootView.findViewById(R.id.btnAddOnlineOrder).setVisibility(View.GONE);
            } else {
                View btnAddOnlineOrder = rootView.findViewById(R.id.btnAddOnlineOrder);
                btnAddOnlineOrder.setVisibility(View.VISIBLE);
                btnAddOnlineOrder.setOnClickListener(clickedView -> {

                    LocalKeyValueRefService localRefDataService = new LocalKeyValueRefService(getActivity());
                    ArrayList<KeyValueRefData> onlineOrderSourceList = localRefDataService.getOnlineOrderSourceList();

                    // Default source, used when the source list is null, empty or has only blank
                    // values; otherwise the first non-blank value wins, e.g. values "", "W", "P"
                    // give "W".
                    String source = "O";
                    if (onlineOrderSourceList != null) {
                        for (KeyValueRefData keyValueRefData : onlineOrderSourceList) {
                            if(AppUtil.isNotBlank(keyValueRefData.getValue())) {
                                source = keyValueRefData.getValue();
                                break;
                            }
                        }
                    }
                    // Starts a new order stamped with the current time and the chosen source; the
                    // other arguments are fixed for this button.
                    new StartNewOrderTask().startNewOrder(getActivity(), 0, "T", 0, "N", new Date().getTime(), source, "N", "N");
                });
            }
        }

        // The prep-time button is hidden unless the user has "MISC_UPDATE_ONLINE_ORDER_WAIT_TIME";
        // with access it opens the change-prep-time screen.
        if (!UserAuthorizationUtil.hasAccess(getActivity(), "MISC_UPDATE_ONLINE_ORDER_WAIT_TIME")) {
            rootView.findViewById(R.id.btnChangeOrdPrepTime).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.btnChangeOrdPrepTime).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationUtil.navigate2ChangeOrderPrepTimeActivity(getActivity());
                }
            });
        }
    }

    /**
     * Applies orderList to the screen and is called after each load and after each re-sort.
     */
    private void setAdapter() {
        // A null or empty list hides the list and totals and shows the "No New Orders!" message
        // instead.
        if (orderList == null || orderList.size() == 0) {
            rvOnlineOrderList.setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutException).setVisibility(View.VISIBLE);
            TextView txtViewException = (TextView) rootView
                    .findViewById(R.id.txtViewException);
            txtViewException.setText("No New Orders!");
            rootView.findViewById(R.id.tvOnlineOrdersTotals).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.layoutException).setVisibility(View.GONE);
            rvOnlineOrderList.setVisibility(View.VISIBLE);

            LocalAppService localAppService = new LocalAppService(getActivity());
            // The top order is recorded as last seen every time a non-empty list is shown, as in
            // the list's touch handler.
            localAppService.setLastSeenCustomerOrderId(orderList.get(0).getOrderId());
            CommonDashboardActivity commonDashboardActivity = (CommonDashboardActivity) getActivity();
            commonDashboardActivity.setNewOrderCount(2, false, 0);

            // Sums the bills of every order in the list as a float, e.g. 12.50 and 7.25 give
            // 19.75.
            float totalBill = 0;
            for(OrderData orderData : orderList) {
                totalBill += orderData.getTotalBill();
            }

            // Order count and bill total are shown only when the restaurant owner is logged in,
            // formatted in the configured currency.
            if (AndroidAppUtil.isRestOwnerLoggedIn(getActivity())) {
                TextView tvOnlineOrdersTotals = (TextView) rootView.findViewById(R.id.tvOnlineOrdersTotals);
                tvOnlineOrdersTotals.setVisibility(View.VISIBLE);
                tvOnlineOrdersTotals.setText("Order Count: " + orderList.size());
                tvOnlineOrdersTotals.append(" / ");
                tvOnlineOrdersTotals.append("Total Bill: " + AppUtil.formatWithCurrency(totalBill, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
            } else {
                rootView.findViewById(R.id.tvOnlineOrdersTotals).setVisibility(View.GONE);
            }
        }
        // The adapter is created once with stable ids; later loads pass the new list to the
        // existing adapter.
        OnlineOrderListAdapter adapter = (OnlineOrderListAdapter) rvOnlineOrderList.getAdapter();
        if (adapter == null) {
            OnlineOrderListAdapter newAdapter = new OnlineOrderListAdapter(getActivity(), orderList);
            newAdapter.setHasStableIds(true);
            rvOnlineOrderList.setAdapter(newAdapter);
        } else {
            adapter.updateOrderList(orderList);
            // Resubmitting a non-blank query runs the search filter again over the refreshed data.
            if (AppUtil.isNotBlank(svOrders.getQuery().toString())) {
                svOrders.setQuery(svOrders.getQuery(), true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads and stops the ringer only when an order or delivery status screen returns
        // RESULT_OK; other results leave the list as it is.
        if ((requestCode == AndroidAppConstants.REQUEST_CODE_ChangeOrderStatus || requestCode == AndroidAppConstants.REQUEST_CODE_ChangeDeliveryStatus)
                && resultCode == Activity.RESULT_OK) {
            new GetOnlineOrderListTask(getActivity(), false).executeParallelly();
            ((CommonDashboardActivity)getActivity()).stopRinger();
        }
    }

    @Override
    public void onDialogButtonClicked(boolean positiveButtonClicked) {
    }

    @Override
    public void onDestroyView() {
        // Drops view references when the view is destroyed; onPostExecute checks rootView for
        // null, so a load that finishes later does not touch the old view.
        rvOnlineOrderList = null;
        layoutFilters = null;
        swipeRefreshLayout = null;
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Data fields are released only in onDestroy, so they survive while the view alone is
        // recreated.
        orderList = null;
        waiterMap = null;
        tableMap = null;
        ordeMangerMap = null;
        super.onDestroy();
    }

    /**
     * Loads online orders on a background thread; appContext and errorMsg come from
     * LocServiceCommonTask and carry the failure to onPostExecute.
     */
    public class GetOnlineOrderListTask extends LocServiceCommonTask {
        ArrayList<OrderData> listOnlineOrders;

        public GetOnlineOrderListTask(Activity activity, boolean showProgressDialog) {
            super(activity, showProgressDialog);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the swipe spinner for both manual refreshes and automatic reloads.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                OrderMediator orderMediator = new OrderMediator(appContext);
                listOnlineOrders = orderMediator.getOnlineOrderList();
            } catch (Throwable t) {
                errorMsg = t.getMessage();
                AppLoggingUtility.logError(appContext, t, CLASS_ID + " : GetOnlineOrderListTask: ");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The task can finish after the fragment is detached, the activity is finishing or the
            // view is destroyed; it then returns without touching the UI.
            if(getActivity() == null || getActivity().isFinishing() || rootView == null)
                return;

            // On error the message is shown in a dialog and orderList keeps its previous contents.
            if(AppUtil.isNotBlank(errorMsg)) {
                POSAlertDialog mDialog = new POSAlertDialog();
                mDialog.showOkDialog(getActivity(), errorMsg);
            } else {
                // Replaces the shared list with the freshly loaded one before setAdapter renders
                // it.
                orderList = listOnlineOrders;
                setAdapter();
            }
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * Builds a popup menu of order sources anchored on the filter icon, with an "All" entry
     * inserted at index 0 of the list returned by the service.
     */
    View.OnClickListener onSortByClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopupMenu popupMenu = new PopupMenu(getContext(), rootView.findViewById(R.id.ivFilter));

            LocalKeyValueRefService localAppService = new LocalKeyValueRefService(getActivity());
            ArrayList<KeyValueRefData> listOrderSource = localAppService.getOnlineOrderSourceList();
            KeyValueRefData keyValueRefData = new KeyValueRefData();
            keyValueRefData.setName("All");
            listOrderSource.add(0, keyValueRefData);

            for (int i =0 ; i < listOrderSource.size(); i++) {
                popupMenu.getMenu().add(listOrderSource.get(i).getName());
            }

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // A clicked title is matched case-insensitively against the source names;
                    // index 0 passes the name "All", any other match passes that source's value,
                    // and no match passes an empty string to the adapter.
                    OnlineOrderListAdapter adapter = (OnlineOrderListAdapter) rvOnlineOrderList.getAdapter();
                    if(adapter != null) {
                        String orderSourceValue = "";
                        for(int i =0 ; i < listOrderSource.size(); i++) {
                            Object name = listOrderSource.get(i).getName();
                            Object title = item.getTitle().toString();
                            if(listOrderSource.get(i).getName().equalsIgnoreCase(item.getTitle().toString())) {
                                if(i == 0) {
                                    orderSourceValue = listOrderSource.get(i).getName();
                                } else {
                                    orderSourceValue = listOrderSource.get(i).getValue();
                                }
                                break;
                            }
                        }
                        adapter.sortByOrderSource(orderSourceValue);
                        return true;
                    }
                    return true;
                }
            });
            popupMenu.show();
        }
    };

    View.OnClickListener onFilterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each item uses its string resource id as the item id so the switch below can tell
            // the two sort choices apart.
            PopupMenu pm = new PopupMenu(getContext(), rootView.findViewById(R.id.ivFilter));
            pm.getMenu().add(0, R.string.lblOrderPlacedTime, 0, getContext().getResources().getString(R.string.lblOrderPlacedTime));
            pm.getMenu().add(0, R.string.lblSelectDelTime, 0, getContext().getResources().getString(R.string.lblSelectDelTime));

            pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch(item.getItemId()) {
                        case R.string.lblOrderPlacedTime:
                            LocalAppService localAppService1 = new LocalAppService(getContext());
                            // Stores true for placed-time sorting, the opposite of the value
                            // stored in onViewCreated and for the delivery-time choice.
                            localAppService1.filterByOrderPlacedTime(true);
                            Collections.sort(orderList, new Comparator<OrderData>() {
                                @Override
                                public int compare(OrderData o1, OrderData o2) {
                                    // Larger order time first, so the newest orders come first,
                                    // e.g. times 100, 300, 200 end up as 300, 200, 100.
                                    return (o1.getOrderTime() > o2.getOrderTime()) ? -1 : 1;
                                }
                            });
                            setAdapter();
                            break;
                        case R.string.lblSelectDelTime:
                            LocalAppService localAppService = new LocalAppService(getContext());
                            localAppService.filterByOrderPlacedTime(false);
                            Collections.sort(orderList, new Comparator<OrderData>() {
                                @Override
                                public int compare(OrderData o1, OrderData o2) {
                                    // Larger expected delivery time first, giving a descending
                                    // order by delivery time; setAdapter then shows the re-sorted
                                    // list.
                                    return (o1.getExpDeliveryTime() > o2.getExpDeliveryTime()) ? -1 : 1;
                                }
                            });
                            setAdapter();
                            break;
                    }
                    return true;
                }
            });
            pm.show();
        }
    };

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Either action, compared ignoring case, starts a fresh load of the order list.
            if("refdashtabs".equalsIgnoreCase(intent.getAction()) ||
                    "refonclosed".equalsIgnoreCase(intent.getAction()) ) {
                new GetOnlineOrderListTask(getActivity(), false).executeParallelly();
            }
        }
    };

    /**
     * This and the following overrides, like onDialogButtonClicked, do nothing on this screen.
     */
    @Override
    public void onApplyAdhocDiscount(float discountPercent, String reason) {

    }

    @Override
    public void onDateTimeSelected(long timeInMillis) {

    }

    @Override
    public void onPaymentTokenCreated(String token, String mappedTo) {

    }

    @Override
    public void onItemSelected(int requestCode, int position, int resultCode) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {

    }
}
