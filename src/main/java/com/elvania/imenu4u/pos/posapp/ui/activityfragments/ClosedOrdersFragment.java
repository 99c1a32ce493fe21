/*
 * Shows closed orders in a list, filtered by delivery-type radio buttons, popup filters and search
 * text. onCreateView inflates the layout and starts GetClosedOrdersTask. onViewCreated loads the
 * waiter, table and order-manager name maps, wires the search-bar animations and calls
 * renderLayout. The task stores its result in the shared orderList field. Its onPostExecute either
 * builds the adapter or updates it and reapplies the filters and search text. onFilterApply always
 * filters the full orderList. Re-fetches are triggered by local broadcasts, received only between
 * onResume and onPause, and by onActivityResult.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderManagerService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalUserService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.FeatureUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderListResponse;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.adapters.ClosedOrderListAdapter;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.ApplyFilter4CloseOrderPopup;
import com.elvania.imenu4u.pos.posapp.util.FilterOrderListUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.vo.FilterOrderItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ClosedOrdersFragment extends CommonFragment4Dashboard implements ApplyFilter4CloseOrderPopup.FilterApplyListener {

    private static final String CLASS_ID = "ClosedOrdersFragment: ";
    RecyclerView rvClosedOrderList;

    /**
     * Written by GetClosedOrdersTask on its background thread and read on the UI thread
     * afterwards. It stays null until a fetch has produced a list, and while it is null
     * onFilterApply does nothing. Filtering never changes it; the filtered subset lives only in
     * the adapter.
     */
    ArrayList<OrderData> orderList = null;
    /**
     * These three id-to-name maps are loaded in onViewCreated and passed to the adapter when it is
     * first created.
     */
    HashMap<Integer, String> waiterMap;
    HashMap<Integer, String> tableMap;
    HashMap<Integer, String> ordeMangerMap;
    /**
     * Starts from the config in onCreateView. onFilterApply can change it when popup filters are
     * applied, and every later re-fetch uses the current value.
     */
    Boolean includeCancelledOrder = false;
    boolean getOnlyTodaysOrder;
    /**
     * Created empty in onCreate and replaced by whatever list the popup passes to onFilterApply.
     * Each reload reapplies it, so a refresh keeps the user's filters.
     */
    ArrayList<FilterOrderItem> listAppliedFilters;

    /**
     * The flag goes into the arguments bundle so that it survives re-creation of the fragment;
     * onCreateView reads it back before the fetch starts instead of keeping a field set here.
     */
    public static ClosedOrdersFragment getInstance(boolean getOnlyTodaysOrder){
        ClosedOrdersFragment closedOrdersFragment = new ClosedOrdersFragment();
        Bundle args = new Bundle();
        args.putBoolean("getOnlyTodaysOrder", getOnlyTodaysOrder);
        closedOrdersFragment.setArguments(args);
        return closedOrdersFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listAppliedFilters = new ArrayList<>();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        waiterMap  = new LocalUserService(getActivity()).getWaiterMap();
        tableMap  = new LocalRestaurantTableService(getActivity()).getTableMap();
        ordeMangerMap = new LocalOrderManagerService(getActivity()).getOrderManagerMap(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());

        // This reads the same argument key as onCreateView, so the field's value does not change.
        getOnlyTodaysOrder = getArguments().getBoolean("getOnlyTodaysOrder");

        // When slide_in_left ends, it hides the filter row and shows the search bar;
        // slide_in_right does the reverse. Both listeners are attached below.
        Animation slide_in_left= AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_out);
        Animation slide_in_right= AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_out);

        ImageView searchIcon = rootView.findViewById(R.id.searchIcon);
        if(searchIcon != null){
            searchIcon.setOnClickListener((View view1) -> {
                rootView.findViewById(R.id.linearFilterLayout).startAnimation(slide_in_left);
            });
        }

        // The back button's listener is only set when the layout has a search bar.
        if(rootView.findViewById(R.id.linearSearchBar) != null){
            rootView.findViewById(R.id.imgBack).setOnClickListener((View view1) -> {
                rootView.findViewById(R.id.linearSearchBar).startAnimation(slide_in_right);
            });
        }

        slide_in_left.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility is swapped only when the animation ends, so the outgoing row can
                // finish sliding before it is removed.
                rootView.findViewById(R.id.linearFilterLayout).setVisibility(View.GONE);
                rootView.findViewById(R.id.linearSearchBar).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });

        slide_in_right.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rootView.findViewById(R.id.linearSearchBar).setVisibility(View.GONE);
                rootView.findViewById(R.id.linearFilterLayout).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // renderLayout must run here because it assigns rvClosedOrderList, which onPostExecute,
        // onFilterApply and onSearchQueryTextChanged all use.
        renderLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_closed_orders, container, false);
        // The config flag is inverted: if the config hides cancelled orders, the fetch asks for
        // them to be excluded.
        includeCancelledOrder = !POSAppConfigsUtil.isHideCancelledOrderInClosedOrderTab(getContext());
        getOnlyTodaysOrder = getArguments().getBoolean("getOnlyTodaysOrder");
        // The fetch starts while the view is being created; its results are shown in
        // onPostExecute.
        new GetClosedOrdersTask(getActivity(), includeCancelledOrder).executeParallelly();
        return rootView;
    }

    @Override
    protected void onSearchQueryTextChanged(String newText) {
        // Search text goes to the adapter's Filter after trimming. Until the first fetch has
        // created the adapter, typing has no effect.
        RecyclerView.Adapter adapter = rvClosedOrderList.getAdapter();
        if (adapter != null) {
            ((ClosedOrderListAdapter)adapter).getFilter().filter(newText.trim());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(getActivity() instanceof CommonActivity4SetupWizard){
            ((CommonActivity4SetupWizard) getActivity()).setToolbarTitleWithLogo(getString(R.string.lblOrderHistory), false);
        }

        // Either action triggers a re-fetch in broadcastReceiver. Because registration is paired
        // with unregistering in onPause, refreshes only arrive while the fragment is resumed.
        IntentFilter filter = new IntentFilter();
        filter.addAction("refdashtabs");
        filter.addAction("refonclosed");

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);

    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    private void renderLayout() {

        rvClosedOrderList = rootView.findViewById(R.id.rvClosedOrderList);
        setLayoutManager4RecyclerView(rvClosedOrderList);

        SimpleDateFormat sdf= DateUtil.getSimpleDateFormat(getActivity(), "EEE, MMM d,yyyy");
        String formattedDate= sdf.format(new Date());
        SpannableString span1 = new SpannableString(formattedDate);
        span1.setSpan(new RelativeSizeSpan(0.6f), 0,span1.length(), 0);

        // Any touch on the list silences the new-order notification and ringer. It also records
        // the first order's id as last seen and updates the dashboard's order count. Returning
        // false lets scrolling and item clicks carry on as usual.
        rvClosedOrderList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                POSAndroidAppUtil.removeNotificationAndStopRinger(getActivity());
                if(orderList != null && orderList.size() > 0){
                    new LocalAppService(getActivity()).setLastSeenCustomerOrderId(orderList.get(0).getOrderId());
                }

                if(getActivity() instanceof CommonDashboardActivity){
                    ((CommonDashboardActivity) getActivity()).setNewOrderCount(2, false, 0);
                }
                return false;
            }
        });

        rootView.findViewById(R.id.btnApplyFilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup receives this fragment as its listener and reports its choices back
                // through onFilterApply.
                new ApplyFilter4CloseOrderPopup(getActivity(), ClosedOrdersFragment.this, getLifecycle()).showDialog(view);
            }
        });

        RadioGroup rgDelTypeFilters = rootView.findViewById(R.id.rgDelTypeFilters);
        rgDelTypeFilters.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Changing the delivery type refilters with the current popup filters. Passing
                // false means no re-fetch and no bounce animation.
                onFilterApply(listAppliedFilters,false);
            }
        });

        if(getActivity() instanceof ReportsActivity && AndroidAppUtil.is18InchTablet(getActivity())){
            rootView.findViewById(R.id.layoutSubHeader).setVisibility(View.VISIBLE);
        }

        // rbTmp ends up as the last visible type button. If only carry-out is enabled, for
        // example, cntOrderType is 1 and rbTmp is rbCarryOutOrders. That button is checked and the
        // group is hidden, since there is nothing to choose. Checking it fires the listener above,
        // and onFilterApply returns at once if no orders have loaded yet.
        RadioButton rbTmp=null;
        int cntOrderType = 0;
        if(FeatureUtil.isTableOrderFeatureEnabled(getActivity()) || "Y".equalsIgnoreCase(RestoAppCache.getAppConfig(getActivity()).getDeliveryOptnDineIn())){
            rbTmp = rootView.findViewById(R.id.rbDineOrders);
            rbTmp.setVisibility(View.VISIBLE);
            cntOrderType++;
        }else{
            rootView.findViewById(R.id.rbDineOrders).setVisibility(View.GONE);
        }
        if("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(getActivity()).getDeliveryOptnCarryOut())){
            rbTmp = rootView.findViewById(R.id.rbCarryOutOrders);
            rbTmp.setVisibility(View.VISIBLE);
            cntOrderType++;
        }else {
            rootView.findViewById(R.id.rbCarryOutOrders).setVisibility(View.GONE);
        }
        if("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(getActivity()).getDeliveryOptnDelivery()) || FeatureUtil.isCateringOrderFeatureEnabled(getActivity())){
            rbTmp = rootView.findViewById(R.id.rbDeliveryOrders);
            rbTmp.setVisibility(View.VISIBLE);
            cntOrderType++;
        }else {
            rootView.findViewById(R.id.rbDeliveryOrders).setVisibility(View.GONE);
        }

        if(cntOrderType == 1){
            rbTmp.setChecked(true);
            rgDelTypeFilters.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After an order-status screen reports success, the list is reloaded and the dashboard
        // ringer is stopped.
        if(requestCode == AndroidAppConstants.REQUEST_CODE_ChangeOrderStatus && resultCode == Activity.RESULT_OK){
            new GetClosedOrdersTask(getActivity(), includeCancelledOrder).executeParallelly();
            if(getActivity() instanceof CommonDashboardActivity){
                ((CommonDashboardActivity) getActivity()).stopRinger();
            }
        }
    }

    /**
     * The task writes the outer orderList field and reports its results through the fragment's
     * views. It keeps its own includeCancelledOrder, captured when it is constructed, so later
     * changes to the fragment's flag do not affect a fetch already running.
     */
    public class GetClosedOrdersTask extends RestoCommonTask {

        String errorMsg;
        boolean includeCancelledOrder;
        public GetClosedOrdersTask(Activity activity,boolean includeCancelledOrder) {
            super(activity, false);
            this.includeCancelledOrder = includeCancelledOrder;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            rootView.findViewById(R.id.ctrlWaitIndicator).setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                OrderListResponse orderListResponse;
                // The getOnlyTodaysOrder argument chooses between today's closed orders and all
                // closed orders.
                if(getOnlyTodaysOrder){
                     orderListResponse = new OrderMediator(appContext).getClosedOrderList(includeCancelledOrder);
                }else {
                    orderListResponse = new OrderMediator(appContext).getAllClosedOrderList(includeCancelledOrder);
                }
                // A null response sets orderList to null. When an exception is thrown, orderList
                // keeps the previous fetch's list, so errorMsg is shown only if that list is null
                // or empty.
                orderList = (orderListResponse !=null) ? orderListResponse.listOrders :  null;
            }catch (Throwable e){
                AppLoggingUtility.logError(appContext, e, CLASS_ID + "GetClosedOrdersTask : ");
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                super.onPostExecute(result);

                // If the fragment has been detached, the task stops before touching any views.
                if (ClosedOrdersFragment.this.getActivity() == null) {
                    return;
                }

                rootView.findViewById(R.id.ctrlWaitIndicator).setVisibility(View.GONE);

                // When there are no orders, the list is hidden and a message is shown: errorMsg if
                // one was captured, otherwise the default text.
                if (orderList == null || orderList.size() <= 0) {
                    rvClosedOrderList.setVisibility(View.GONE);
                    rootView.findViewById(R.id.layoutException).setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.txtViewException)).setText(AppUtil.isBlank(errorMsg) ? "No Closed Orders!" : errorMsg);
                } else {
                    rootView.findViewById(R.id.layoutException).setVisibility(View.GONE);
                    rvClosedOrderList.setVisibility(View.VISIBLE);
                }

                RecyclerView.Adapter adapter = rvClosedOrderList.getAdapter();
                // The first result creates the adapter with the name maps and stable ids. Later
                // results replace its data and then reapply the popup and type filters.
                if (adapter == null) {
                    ClosedOrderListAdapter closedOrderListAdapter = new ClosedOrderListAdapter(ClosedOrdersFragment.this.getActivity(), orderList, waiterMap, tableMap, ordeMangerMap);
                    closedOrderListAdapter.setHasStableIds(true);
                    rvClosedOrderList.setAdapter(closedOrderListAdapter);
                } else {
                    ClosedOrderListAdapter closedOrderListAdapter = (ClosedOrderListAdapter)adapter;
                    closedOrderListAdapter.updateOrderList(orderList);

                    if(listAppliedFilters != null){
                        onFilterApply(listAppliedFilters,false);
                    }

                    // If there is search text, the query is set again with submit true so the
                    // search filter runs over the new data. Otherwise the adapter is simply told
                    // its data changed.
                    if(AppUtil.isNotBlank(svOrders.getQuery().toString())){
                        svOrders.setQuery(svOrders.getQuery(),true);
                    }else {
                        adapter.notifyDataSetChanged();
                    }

                }

            } catch (Throwable e) {
                // Any error while updating the UI is logged and swallowed, so the list may be left
                // partly updated.
                AppLoggingUtility.logError(appContext, e, CLASS_ID + "GetClosedOrdersTask : ");
            }

        }
    }

    /**
     * This callback and the five after it are overrides with empty bodies; the fragment ignores
     * these events.
     */
    @Override
    public void onPaymentTokenCreated(String popupCode, String token) {

    }

    @Override
    public void onDateTimeSelected(long dateTime) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddress) {

    }

    @Override
    public void onDialogButtonClicked(boolean positive) {

    }

    @Override
    public void onItemSelected(int requestCode, int position, int orderId) {

    }

    @Override
    public void onApplyAdhocDiscount(float discountPer, String discDesc) {

    }

    @Override
    public void onFilterApply(ArrayList<FilterOrderItem> listAppliedFilters, boolean showAnimation) {
        // Before the first fetch there is nothing to filter, and the passed filters are not stored
        // either.
        if(orderList == null ){
            return;
        }
        this.listAppliedFilters = listAppliedFilters;
        boolean needToReloadData = false;
        // Only calls with showAnimation true can trigger a re-fetch; the radio group and
        // onPostExecute pass false. An empty filter list restores the config's cancelled-order
        // setting. Any CANCELLED_ORDER filter forces cancelled orders to be included.
        if(showAnimation){
            if(listAppliedFilters.size() == 0){
                includeCancelledOrder = !POSAppConfigsUtil.isHideCancelledOrderInClosedOrderTab(getContext());
                needToReloadData = true;
            }

            for (FilterOrderItem item : listAppliedFilters) {
                if(item.getFilterOptions4Order().equals(FilterOptions4Order.CANCELLED_ORDER)){
                    includeCancelledOrder = true;
                    needToReloadData = true;
                    break;
                }
            }

            if(needToReloadData){
                // When the reload finishes, its onPostExecute calls this method again with false,
                // so the filters are applied to the new list. In the meantime, the current list is
                // filtered below.
                new GetClosedOrdersTask(getActivity(), includeCancelledOrder).executeParallelly();
            }
        }

        Button btnApplyFilter = rootView.findViewById(R.id.btnApplyFilter);
        // The button's background, text and icon show whether any popup filters are active.
        btnApplyFilter.setBackgroundResource(listAppliedFilters.isEmpty() ? R.drawable.button_bg_outline_theme : R.drawable.button_bg_outline_green);
        btnApplyFilter.setText(listAppliedFilters.isEmpty() ? R.string.lblApplyFilter : R.string.lblRemoveFilter);
        int drawableTop = listAppliedFilters.isEmpty() ? R.drawable.ic_filter_list : R.drawable.ic_check_circle_green;
        btnApplyFilter.setCompoundDrawablesWithIntrinsicBounds(0,0,drawableTop,0);
        btnApplyFilter.setPadding(5,5,5,5);

        ClosedOrderListAdapter adapter = (ClosedOrderListAdapter) rvClosedOrderList.getAdapter();
        if(adapter != null){
            ArrayList<OrderData> filteredOrderList = new ArrayList<>();

            // The map takes delivery-type codes to whether that type is allowed. rbAllOrders
            // allows D, T and H; otherwise each code follows its own radio button.
            HashMap<String, Boolean> validOrderTypes = new HashMap<>();
            if(((RadioButton) rootView.findViewById(R.id.rbAllOrders)).isChecked()){
                validOrderTypes.put("D",true);
                validOrderTypes.put("T",true);
                validOrderTypes.put("H",true);
            }else {
                validOrderTypes.put("D",((RadioButton) rootView.findViewById(R.id.rbDineOrders)).isChecked());
                validOrderTypes.put("T",((RadioButton) rootView.findViewById(R.id.rbCarryOutOrders)).isChecked());
                validOrderTypes.put("H",((RadioButton) rootView.findViewById(R.id.rbDeliveryOrders)).isChecked());
            }

            boolean showOrder = false;
            boolean filterApplied = listAppliedFilters.size() > 0;
            for (OrderData order : orderList) {

                // Orders whose delivery type is not allowed are skipped before any popup filter is
                // checked.
                if(validOrderTypes.get(order.getDeliveryType())){
                    // showOrder is reset for each order that reaches this line. With no popup
                    // filters, passing the type check is enough. With filters, the switch below
                    // ORs them together. For example, with cash and discount filters, an order
                    // settled as "EC" with discountAmt 2 is still shown because DISCOUNT matches.
                    showOrder = !filterApplied;
                }else {
                    continue;
                }

                if(showOrder){
                    filteredOrderList.add(order);
                    continue;
                }

                for (FilterOrderItem filterOrderItem : listAppliedFilters) {
                    switch (filterOrderItem.getFilterOptions4Order()){
                        case DELIVERED_ORDER:
                            if("OD".equalsIgnoreCase(order.getOrderStatus())){
                                showOrder = true;
                            }
                            break;
                        case CANCELLED_ORDER:
                            if("OCL".equalsIgnoreCase(order.getOrderStatus())){
                                showOrder = true;
                            }
                            break;
                        case ONLINE_ORDER:
                            // An order counts as online if its orderObjId is not positive or its
                            // source is non-blank.
                            if(order.getOrderObjId() <= 0 || AppUtil.isNotBlank(order.getOrderSource())){
                                showOrder = true;
                            }
                            break;
                        case CATERING_ORDER:
                            if("C".equalsIgnoreCase(order.getOrderType())){
                                showOrder = true;
                            }
                            break;
                        case GRUBHUB:
                            // Source filters use a case-sensitive substring match on orderSource.
                            if(AndroidAppUtil.isNotBlank(order.getOrderSource()) && order.getOrderSource().contains("grubhub")){
                                showOrder = true;
                            }
                            break;
                        case DOORDASH:
                            if(AndroidAppUtil.isNotBlank(order.getOrderSource()) && order.getOrderSource().contains("doordash")){
                                showOrder = true;
                            }
                            break;
                        case UBEREATS:
                            if(AndroidAppUtil.isNotBlank(order.getOrderSource()) && order.getOrderSource().contains("ubereats")){
                                showOrder = true;
                            }
                            break;
                        case CHOWNOW:
                            if(AndroidAppUtil.isNotBlank(order.getOrderSource()) && order.getOrderSource().contains("chownow")){
                                showOrder = true;
                            }
                            break;
                        case IMENU4U_EXTERNAL:
                            if(AndroidAppUtil.isNotBlank(order.getOrderSource()) && order.getOrderSource().contains("imenu-external")){
                                showOrder = true;
                            }
                            break;
                        case ORDER_WITH_TIP:
                            // ORDER_WITH_TIP matches a positive tip or a no-tip flag of "Y".
                            // ORDER_WITHOUT_TIP needs a tip of exactly zero and no "Y" flag. So a
                            // negative tip without the flag matches neither.
                            if(order.getTipAmount() > 0 || "Y".equalsIgnoreCase(order.getNoTipFlag())){
                                showOrder = true;
                            }
                            break;
                        case ORDER_WITHOUT_TIP:
                            if(order.getTipAmount() == 0 && !"Y".equalsIgnoreCase(order.getNoTipFlag())){
                                showOrder = true;
                            }
                            break;
                        case ORDER_CASH_PAYMENT:
                            if("CA".equalsIgnoreCase(order.getPmtSettlementType())){
                                showOrder = true;
                            }
                            break;
                        case ORDER_CREDIT_CARD_PAYMENT:
                            if("EC".equalsIgnoreCase(order.getPmtSettlementType())){
                                showOrder = true;
                            }
                            break;
                        case ORDER_ONLINE_CC_PAYMENT:
                            if("OC".equalsIgnoreCase(order.getPmtSettlementType())){
                                showOrder = true;
                            }
                            break;
                        case MPAY_PAYMENT:
                            if("MP".equalsIgnoreCase(order.getPmtSettlementType())){
                                showOrder = true;
                            }
                            break;
                        case GIFTCARD_PAYMENT:
                            if("GC".equalsIgnoreCase(order.getPmtSettlementType())){
                                showOrder = true;
                            }
                            break;
                        case DISCOUNT:
                            if(order.getDiscountAmt() > 0 || order.getAdhocDiscount() > 0){
                                showOrder = true;
                            }
                            break;
                        case LOYALTY_POINTS:
                            if(order.getLoyaltiAmtApplied() > 0){
                                showOrder = true;
                            }
                            break;
                    }
                }
                if(showOrder){
                    filteredOrderList.add(order);
                }
            }

            // Only the adapter's filtered list is replaced, so the next filter pass starts again
            // from the full orderList.
            adapter.updateFilterOrderList(filteredOrderList);
            // The bounce plays on the filter button for 2000 ms, and only for calls that came with
            // showAnimation true.
            if(showAnimation){
                Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
                BounceAnimInterpolator interpolator = new BounceAnimInterpolator(0.15, 12);
                myAnim.setDuration(2000);
                myAnim.setInterpolator(interpolator);
                btnApplyFilter.startAnimation(myAnim);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the filters stored under this key when the view goes away.
        FilterOrderListUtil.clearFilters(getActivity(),"jsonFilterOrderList");
        // The view references are dropped here; rootView is set again by onCreateView.
        rvClosedOrderList = null;
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The fragment's data is released only when the fragment itself is destroyed, not when
        // just its view is.
        orderList=null;
        waiterMap=null;
        tableMap=null;
        ordeMangerMap=null;
        listAppliedFilters = null;
        super.onDestroy();
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions trigger the same re-fetch, which uses the current
            // includeCancelledOrder.
            if (("refdashtabs".equalsIgnoreCase(intent.getAction()) || "refonclosed".equalsIgnoreCase(intent.getAction()))) {
                new GetClosedOrdersTask(getActivity(), includeCancelledOrder).executeParallelly();
            }

        }
    };
}
