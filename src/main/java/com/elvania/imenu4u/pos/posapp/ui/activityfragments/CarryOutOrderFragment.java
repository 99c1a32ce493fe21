/*
 * Lists open carry-out orders on the dashboard and lets permitted staff start a new carry-out
 * order either now or for a chosen future time. Orders are fetched through GetOrderListFromPosTak
 * with "T" and "N": on resume, on pull-to-refresh, on a local "refdashtabs" broadcast, after a
 * successful status-change result and after troubleshooting. The task reports back through
 * onGetOrderListTaskCompleted or onGetOrderListTaskFailed. reloadTable then builds or refreshes
 * the adapter and, for an owner login, shows an order count and bill total line.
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
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.TableHistoryData;
import com.elvania.imenu4u.pos.posapp.ui.adapters.CarryOutOrderListAdapter;
import com.elvania.imenu4u.pos.posapp.ui.adapters.TroubleshootingListener;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.GetOrderListFromPosTak;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.StartNewOrderTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.DateTimePickerWithMonthViewDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CarryOutOrderFragment extends CommonFragment4Dashboard implements DateTimePickerWithMonthViewDialog.OnDateTimeSelectedListener, TroubleshootingListener {
    private static final String CLASS_ID = CarryOutOrderFragment.class.getSimpleName()+": ";
    RecyclerView rvCarryoutOrderList;

    /**
     * Set back to 0 whenever an error dialog is shown and whenever a dialog button is pressed.
     */
    int currentDialogAction = 0;

    public static CarryOutOrderFragment getInstance() {
        CarryOutOrderFragment fragment = new CarryOutOrderFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_carryout_orderlist, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvCarryoutOrderList = (RecyclerView) rootView.findViewById(R.id.rvCarryoutOrderList);
        setLayoutManager4RecyclerView(rvCarryoutOrderList);

        // Hides both start buttons for an owner login or when the user lacks the
        // "OP_ORDER_CREATION" access right. Otherwise it wires one button to start an order now
        // and the other to pick a date.
        if(AndroidAppUtil.isRestOwnerLoggedIn(getActivity()) || !UserAuthorizationUtil.hasAccess(getActivity(), "OP_ORDER_CREATION")) {
            rootView.findViewById(R.id.btnStartNewOrder).setVisibility(View.GONE);
            rootView.findViewById(R.id.btnStartCarryOutFutureOrder).setVisibility(View.GONE);

        } else {
            rootView.findViewById(R.id.btnStartNewOrder).setOnClickListener(v -> onClickOfStartOrderButton(v));
            rootView.findViewById(R.id.btnStartCarryOutFutureOrder).setOnClickListener(v -> {
                // This fragment is the dialog's listener, so the picked date comes back through
                // onDateTimeSelected(Date).
                DateTimePickerWithMonthViewDialog  alert = new DateTimePickerWithMonthViewDialog(getActivity(), this, 0, true, true);
                alert.showDialog();
            });

        }

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshCarryOut);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Runs the same fetch as onResume, and the spinner is already showing because the user
            // pulled.
            new GetOrderListFromPosTak(getActivity(),  CarryOutOrderFragment.this, true, "T", "N").executeParallelly();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns the spinner on before the fetch, and either task callback turns it off.
        swipeRefreshLayout.setRefreshing(true);
        new GetOrderListFromPosTak(getActivity(), this, true, "T", "N").executeParallelly();
        // Registered here and unregistered in onPause, so broadcasts only trigger a refresh while
        // this fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("refdashtabs"));
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("refdashtabs".equalsIgnoreCase(intent.getAction())) {
                // Unlike the other fetch paths, this one does not turn the refresh spinner on.
                new GetOrderListFromPosTak(getActivity(), CarryOutOrderFragment.this, false, "T", "N").executeParallelly();
            }
        }
    };

    @Override
    protected void onSearchQueryTextChanged(String query) {
        // The adapter is null until the first reloadTable, so a query typed before then is
        // ignored.
        CarryOutOrderListAdapter carryOutOrderListAdapter = (CarryOutOrderListAdapter)rvCarryoutOrderList.getAdapter();
        if(carryOutOrderListAdapter != null) {
            Filter filter = carryOutOrderListAdapter.getFilter();
            // Trims leading and trailing spaces from the query before filtering.
            filter.filter(query.trim());
        }
    }

    /**
     * A null or empty list shows the exception layout and hides the list and totals, but the
     * adapter still receives the list. Example for an owner: bills of 12.50 and 7.50 give "Order
     * Count: 2 / Total Bill: " followed by 20.00 formatted in the configured currency.
     */
    public void reloadTable(ArrayList<OrderData> listOrders) {
        if (listOrders != null && listOrders.size() > 0) {
            rvCarryoutOrderList.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layoutException).setVisibility(View.GONE);


            float totalBill = 0f;
            for(OrderData rData : listOrders) {
                totalBill += rData.getTotalBill();
            }

            if(AndroidAppUtil.isRestOwnerLoggedIn(getActivity())) {
                TextView tvCarryOutOpenOrdersTotals = (TextView) rootView.findViewById(R.id.tvCarryOutOpenOrdersTotals);
                tvCarryOutOpenOrdersTotals.setVisibility(View.VISIBLE);
                tvCarryOutOpenOrdersTotals.setText("Order Count: " + listOrders.size());
                tvCarryOutOpenOrdersTotals.append(" / ");
                tvCarryOutOpenOrdersTotals.append("Total Bill: " + AppUtil.formatWithCurrency(totalBill, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
            } else {
                rootView.findViewById(R.id.tvCarryOutOpenOrdersTotals).setVisibility(View.GONE);
            }
        } else {
            rootView.findViewById(R.id.layoutException).setVisibility(View.VISIBLE);
            rvCarryoutOrderList.setVisibility(View.GONE);
            rootView.findViewById(R.id.tvCarryOutOpenOrdersTotals).setVisibility(View.GONE);
        }

        CarryOutOrderListAdapter orderListAdapter = (CarryOutOrderListAdapter)rvCarryoutOrderList.getAdapter();
        // The adapter is created on the first call and reused afterwards.
        if (orderListAdapter == null) {
            orderListAdapter = new CarryOutOrderListAdapter(listOrders, CarryOutOrderFragment.this);
            orderListAdapter.setHasStableIds(false);
            rvCarryoutOrderList.setAdapter(orderListAdapter);
        } else {
            orderListAdapter.updateOrderList(listOrders);
            // When search text is present, the query is submitted again so the search view's
            // listener filters the new list. Otherwise a plain notify shows the whole list.
            if(AppUtil.isNotBlank(svOrders.getQuery().toString())) {
                svOrders.setQuery(svOrders.getQuery(), true);
            } else {
                orderListAdapter.notifyDataSetChanged();
            }
        }
    }


    public  void onClickOfStartOrderButton(View v){
        v.startAnimation(AndroidAppUtil.getClickAnimation());
        // Resets the current OIP id to empty before StartNewOrderTask runs.
        // onDateTimeSelected(Date) follows the same steps in the same order.
        new LocalAppService(getActivity()).changeCurrentOIPId("");
        // new Date().getTime() sets the order time to now, while the future-order path passes the
        // picked date instead.
        new StartNewOrderTask().startNewOrder(getActivity(), 0, "T", 0, "N", new Date().getTime(), "", "N", "N");
        NavigationUtil.navigate2SecondaryScreenOrderCartActivity(getActivity());
    }

    @Override
    public void onDialogButtonClicked(boolean positiveBtnClicked) {
        currentDialogAction = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches only when the status-change screen returns RESULT_OK for
        // REQUEST_CODE_ChangeOrderStatus.
        if(requestCode == AndroidAppConstants.REQUEST_CODE_ChangeOrderStatus &&  resultCode == Activity.RESULT_OK){
            swipeRefreshLayout.setRefreshing(true);
            new GetOrderListFromPosTak(getActivity(), this, true, "T", "N").executeParallelly();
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
    public void onGetOrderListTaskCompleted(ArrayList<OrderData> listOrders, HashMap<Integer, TableHistoryData> mapTables) {
        // Results that arrive while the fragment is not visible are dropped. This also keeps them
        // away from views that onDestroyView has set to null.
        if(!isVisible()) return;
        reloadTable(listOrders);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onGetOrderListTaskFailed(String errorCode, boolean showErrorMsg) {
        if(!isVisible()) return;
        // When showErrorMsg is false, the failure only stops the spinner.
        if(showErrorMsg) {
            currentDialogAction = 0;
            POSAlertDialog alertDialog = new POSAlertDialog();
            // This fragment is the dialog's listener, so the dialog's button ends up in
            // onDialogButtonClicked.
            alertDialog.showOkDialog(getActivity(), errorCode, true, this);
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDateTimeSelected(Date selectedDate) {
        new LocalAppService(getActivity()).changeCurrentOIPId("");
        new StartNewOrderTask().startNewOrder(getActivity(), 0, "T", 0, "N", selectedDate.getTime(), "", "N", "N");
        NavigationUtil.navigate2SecondaryScreenOrderCartActivity(getActivity());
    }

    @Override
    public void onTroubleshootingCompleted(boolean positiveBtnClicked, String tsCode) {
        // Refetches only if troubleshooting ended with the positive button.
        if(positiveBtnClicked) {
            new GetOrderListFromPosTak(getActivity(), this, true, "T", "N").executeParallelly();
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the references tied to the view so the destroyed layout is not kept alive.
        rvCarryoutOrderList = null;
        swipeRefreshLayout = null;
        rootView = null;
        super.onDestroyView();
    }

    /**
     * This and the other listener callbacks below have no use in this fragment and are left empty.
     */
    @Override
    public void onApplyAdhocDiscount(float discountValue, String discComment) {

    }

    @Override
    public void onDateTimeSelected(long dateTimeInMillis) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData newDelAddressData) {

    }

    @Override
    public void onItemSelected(int selectedModeTypeId, int selectedModeId, int actionType) {

    }

    @Override
    public void onPaymentTokenCreated(String cardToken, String cardNo) {

    }
}
