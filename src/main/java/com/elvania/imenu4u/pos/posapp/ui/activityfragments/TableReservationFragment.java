/*
 * Shows the list of table reservations on a dashboard screen and keeps it current by asking a view
 * model to fetch reservations and reacting to what it publishes. The fragment observes the view
 * model's live data for the list, for errors, for a newly arrived reservation and for updated
 * reservations, and turns each into visibility changes, adapter updates, popups or new orders.
 * Fetches start on every resume, every ten minutes from a repeating handler, on swipe-to-refresh,
 * on local broadcasts received while resumed, after troubleshooting and through
 * refreshListManually. Filter choices from a popup go to the view model and change the look of the
 * filter button. View-bound state is built in onViewCreated and released in onDestroyView.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.ReservationTableData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.adapters.TableReservationListAdapter;
import com.elvania.imenu4u.pos.posapp.ui.adapters.TroubleshootingListener;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.StartNewOrderTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.ApplyFilter4ReservationPopup;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.ReservationDetailsDialog;
import com.elvania.imenu4u.pos.posapp.ui.viewmodel.TableReservationViewModel;
import com.elvania.imenu4u.pos.posapp.util.FilterReservationListUtil;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.vo.FilterReservationItem;

import java.util.ArrayList;
import java.util.Date;

import timber.log.Timber;

/**
 * Passed as the listener for troubleshooting results and the reservation filter popup; item
 * selections come in through onItemSelected.
 */
public class TableReservationFragment extends CommonFragment4Dashboard implements TroubleshootingListener, ApplyFilter4ReservationPopup.FilterApplyListener4Reservation, RestoCustomListener {

    RecyclerView rvTableReservationList;
    /**
     * Handler and runnable for the periodic fetch; both are created for each view and set to null
     * in onDestroyView.
     */
    Handler handlerFetchReservationList;
    Runnable runnableFetchReservationList;

    TableReservationViewModel reservationViewModel;
    /**
     * The reservation details popup shown last, kept so a newer reservation or a matching cancel
     * broadcast can dismiss it.
     */
    ReservationDetailsDialog newReservationPopup;

    LinearLayout layoutReservation;
    LinearLayout layoutProgressBar;

    /**
     * Factory that attaches an empty arguments bundle; no arguments are read back in this class.
     */
    public static TableReservationFragment getInstance() {
        TableReservationFragment fragment = new TableReservationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders.of(this) scopes the view model to this fragment, so later calls
        // return the same instance and it outlives configuration changes.
        reservationViewModel = ViewModelProviders.of(this).get(TableReservationViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is not declared in this class; renderUI and onFilterApply look up views through
        // it, so they rely on this inflation having run.
        rootView = inflater.inflate(R.layout.fragment_table_reservation, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taken again for a view made after onDestroyView (the fragment back from the back
        // stack), where onCreate does not run; it is the same view model as before.
        reservationViewModel = ViewModelProviders.of(this).get(TableReservationViewModel.class);
        rvTableReservationList = rootView.findViewById(R.id.rvTableReservationList);
        layoutProgressBar = rootView.findViewById(R.id.layoutProgressBar);
        layoutReservation = rootView.findViewById(R.id.layoutReservation);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rvTableReservationList.setLayoutManager(layoutManager);

        handlerFetchReservationList = new Handler();
        // Each run fetches and then reposts itself with the same 600000 ms (ten minute) delay, so
        // fetching repeats until onDestroyView removes the callback. The first run is only
        // scheduled, not executed at once, because onResume already fetches.
        runnableFetchReservationList = () -> {
            reservationViewModel.fetchReservations();
            handlerFetchReservationList.postDelayed(runnableFetchReservationList, 600000);
        };
        handlerFetchReservationList.postDelayed(runnableFetchReservationList, 600000);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshTableReservation);
        // The spinner is cleared at once rather than when data arrives; the list observer hides
        // the progress layout instead.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            reservationViewModel.fetchReservations();
            POSAndroidAppUtil.removeNotificationAndStopRinger(getActivity());
            swipeRefreshLayout.setRefreshing(false);
        });

        // Returning false lets the touch continue to the refresh layout, so any touch silences the
        // notification and ringer without blocking scrolling or the pull gesture.
        swipeRefreshLayout.setOnTouchListener((v, e) -> {
            POSAndroidAppUtil.removeNotificationAndStopRinger(getActivity());
            return false;
        });

        rootView.findViewById(R.id.btnCreateReservation).setOnClickListener(v -> {
            NavigationUtil.navigate2CreateTableReservationActivity(getActivity());
        });

        rootView.findViewById(R.id.btnApplyFilter).setOnClickListener(v -> {
            // The popup reports its result back through onFilterApply because this fragment is
            // passed as its listener.
            new ApplyFilter4ReservationPopup(getActivity(), TableReservationFragment.this, getLifecycle()).showDialog(v);
        });

        // A popup appears only when the data is present, the order manager is logged in and the
        // status is exactly "NR" (case-sensitive, unlike the "TA" check below); every other
        // emission just removes the notification and stops the ringer.
        reservationViewModel.getNewReservation().observe(getViewLifecycleOwner(), newResData -> {
            if(newResData != null && AndroidAppUtil.isOrderManagerLoggedIn(getActivity()) && "NR".equals(newResData.getReservationStatus())) {
                // Dismissing the previous popup first keeps at most one popup tracked by this
                // field open at a time.
                if(newReservationPopup != null && newReservationPopup.isShowing()) {
                    newReservationPopup.dismiss();
                }
                LocalAppService localAppService = new LocalAppService(getActivity());
                localAppService.setNewReservationPopupOpenState(true);

                // The dialog gets the same updated-reservation live data that is observed below,
                // so any value it posts there reaches that observer.
                newReservationPopup = new ReservationDetailsDialog(getActivity(), newResData, true, reservationViewModel.getLiveDataUpdatedReservation());
                newReservationPopup.showDialog();
            }else {
                POSAndroidAppUtil.removeNotificationAndStopRinger(getActivity());
            }

        });

        // The progress layout is hidden on every emission, empty or not; renderUI decides between
        // the list and the empty state.
        reservationViewModel.getListItems().observe(getViewLifecycleOwner(), reservationList -> {
            layoutProgressBar.setVisibility(View.GONE);
            renderUI(reservationList);
        });

        // Errors also end the loading state before the message is shown in an OK dialog.
        reservationViewModel.getErrorMsg().observe(getViewLifecycleOwner(), errorMsg -> {
            layoutProgressBar.setVisibility(View.GONE);
            new POSAlertDialog().showOkDialog(getActivity(), errorMsg);
        });
        reservationViewModel.getLiveDataUpdatedReservation().observe(getViewLifecycleOwner(), rsvtData -> {
            // For status "TA" in any case, a new order is started on the server for the
            // reservation's assigned table and guest count with the current time; any Throwable is
            // logged so the list update below still runs.
            if("TA".equalsIgnoreCase(rsvtData.getReservationStatus())) {
                try {
                    OrderMediator orderMediator = new OrderMediator(getActivity());
                    orderMediator.initiateNewOrderPosServer(rsvtData.getAssignedTableNo(), "D", rsvtData.getNoOfGuest(), "N", (new Date()).getTime(), "", "N", "N", rsvtData);
                }catch (Throwable t) {
                    Timber.e(t);
                }
            }
            // The adapter is null until renderUI has received a non-empty list; in that case the
            // update is skipped.
            TableReservationListAdapter tableReservationListAdapter = (TableReservationListAdapter) rvTableReservationList.getAdapter();
            if(tableReservationListAdapter != null) {

                tableReservationListAdapter.onReservationDataUpdated(rsvtData);

                // The empty state is shown when nothing is left, or when the only row left has
                // IsFutureHeader "Y"; for example, a list holding just one such header row counts
                // as empty.
                if(tableReservationListAdapter.getList().isEmpty() || (tableReservationListAdapter.getList().size() == 1 && "Y".equalsIgnoreCase(tableReservationListAdapter.getList().get(0).getIsFutureHeader()))) {
                    rootView.findViewById(R.id.layoutException).setVisibility(View.VISIBLE);
                    if(layoutReservation!=null){
                        layoutReservation.setVisibility(View.GONE);
                    }
                    rootView.findViewById(R.id.layoutHeaderContainer).setVisibility(View.GONE);
                    rootView.findViewById(R.id.rvTableReservationList).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * A null or empty list shows the empty-state layout and hides the list and header. The first
     * non-empty list creates the adapter, handing it the updated-reservation live data; later
     * lists are passed to that same adapter through updateReservationList.
     */
    public void renderUI(ArrayList<ReservationTableData> reservationList) {
        if(reservationList != null && !reservationList.isEmpty()) {
            if(layoutReservation!=null){
                layoutReservation.setVisibility(View.VISIBLE);
            }
            rootView.findViewById(R.id.layoutHeaderContainer).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rvTableReservationList).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layoutException).setVisibility(View.GONE);

            TableReservationListAdapter tableReservationListAdapter = (TableReservationListAdapter) rvTableReservationList.getAdapter();
            if (tableReservationListAdapter == null) {
                tableReservationListAdapter = new TableReservationListAdapter(reservationList, getActivity(), reservationViewModel.getLiveDataUpdatedReservation());
                tableReservationListAdapter.setHasStableIds(false);
                rvTableReservationList.setAdapter(tableReservationListAdapter);
            }else {
                tableReservationListAdapter.updateReservationList(reservationList);
            }

        } else {
            rootView.findViewById(R.id.layoutException).setVisibility(View.VISIBLE);
            if(layoutReservation!=null){
                layoutReservation.setVisibility(View.GONE);
            }
            rootView.findViewById(R.id.layoutHeaderContainer).setVisibility(View.GONE);
            rvTableReservationList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getActivity() instanceof CommonDashboardActivity) {
            LocalAppService localAppService = new LocalAppService(getActivity());
            localAppService.setIsNewReservation4Badge(false);
            ((CommonDashboardActivity) getActivity()).showNewReservationBadge(3, false);
        }
        // Fetching on every resume refreshes the list whenever the screen comes back into view.
        reservationViewModel.fetchReservations();
        IntentFilter filter = new IntentFilter();
        filter.addAction("updateRsvt");
        filter.addAction("cancelRsvt");
        filter.addAction("newReservationServiceNotification");
        // The receiver is registered here and unregistered in onPause, so broadcasts are handled
        // only while the fragment is resumed; the fetch above picks up changes sent while it was
        // paused.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Actions are compared ignoring case. Every branch ends in a fetch; cancel also closes a popup
     * showing the same reservation, and the notification action also shows the badge.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("cancelRsvt".equalsIgnoreCase(intent.getAction())) {
                // A missing extra gives 0, which matches the popup only if its reservation id is
                // also 0.
                int reservationId = intent.getIntExtra("reservationId", 0);
                if(newReservationPopup!=null && newReservationPopup.getReservationId() == reservationId && newReservationPopup.isShowing()) {
                    newReservationPopup.dismiss();
                    POSAndroidAppUtil.removeNotificationAndStopRinger(context);
                }
                reservationViewModel.fetchReservations();
            }else if("updateRsvt".equalsIgnoreCase(intent.getAction())) {
                reservationViewModel.fetchReservations();
            }else if("newReservationServiceNotification".equalsIgnoreCase(intent.getAction())) {
                // The badge is turned on here even while this screen is visible; the next onResume
                // turns it off again.
                if(getActivity() instanceof CommonDashboardActivity) {
                    ((CommonDashboardActivity) getActivity()).showNewReservationBadge(3, true);
                }
                reservationViewModel.fetchReservations();
            }
        }
    };

    @Override
    protected void onSearchQueryTextChanged(String queryText) {
        reservationViewModel.searchQuery(queryText);
    }

    @Override
    public void onItemSelected(int taskSource, int functionId, int selectedIndex) {
        // The base class handles the selection first; only functionId 5 does anything more here,
        // starting an order and then opening the order cart screen.
        super.onItemSelected(taskSource, functionId, selectedIndex);
        if(5 == functionId) {
            (new StartNewOrderTask()).startNewOrder(getActivity(), selectedIndex, "D", selectedIndex, "N", (new Date()).getTime(), "", "N", "N");
            NavigationUtil.navigate2SecondaryScreenOrderCartActivity(getActivity());
        }
    }

    @Override
    public void onTroubleshootingCompleted(boolean isConfigSet, String configSetWorkflow) {
        // The list is fetched again only when troubleshooting reports the configuration as set.
        if(isConfigSet) {
            reservationViewModel.fetchReservations();
        }
    }

    @Override
    public void onFilterApply(ArrayList<FilterReservationItem> filterOptionIdList, boolean isClicked) {
        // The list is stored in the view model before the branch, so an empty list is stored as
        // well.
        reservationViewModel.setFilterOptionList(filterOptionIdList);
        Button applyFilterBtn = rootView.findViewById(R.id.btnApplyFilter);

        // An empty list removes the filter and puts back the outlined theme button with the apply
        // text; otherwise the filter is applied and the button turns green with the remove text.
        if(filterOptionIdList.isEmpty()) {
            reservationViewModel.removeFilter();
            applyFilterBtn.setBackgroundResource(R.drawable.button_bg_outline_theme);
            applyFilterBtn.setText(R.string.lblApplyFilter);
            applyFilterBtn.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_filter_list, 0);
            applyFilterBtn.setPadding(5,5,5,5);
        }else {
            reservationViewModel.applyFilter(filterOptionIdList);
            applyFilterBtn.setBackgroundResource(R.drawable.button_bg_outline_green);
            applyFilterBtn.setText(getString(R.string.lblRemoveFilter));
            applyFilterBtn.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_check_circle_green, 0);
            applyFilterBtn.setPadding(5,5,5,5);
            // Only calls with isClicked true bounce the button for 2000 ms; other calls change its
            // look without animation.
            if(isClicked){
                Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
                myAnim.setDuration(2000);
                BounceAnimInterpolator interpolator = new BounceAnimInterpolator(0.15, 12);
                myAnim.setInterpolator(interpolator);
                applyFilterBtn.startAnimation(myAnim);
            }
        }
    }

    /**
     * Lets callers outside this fragment start a fetch on demand.
     */
    public void refreshListManually(){
        reservationViewModel.fetchReservations();
    }

    @Override
    public void onDestroyView() {
        // Saved filters under this key are cleared with the view, so they do not carry over to the
        // next view.
        FilterReservationListUtil.clearFilters(getActivity(), "jsonFilterReservationList");
        if(handlerFetchReservationList!=null){
            // Removing the callback stops the ten-minute loop, which reposts itself and would
            // otherwise run after the view is gone.
            handlerFetchReservationList.removeCallbacks(runnableFetchReservationList);
            handlerFetchReservationList = null;
            runnableFetchReservationList = null;
        }
        // Any callback that still reaches the view model after this point would hit a null
        // reference; onViewCreated takes it again for a new view.
        reservationViewModel = null;
        super.onDestroyView();
    }
}
