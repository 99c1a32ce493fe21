/*
 * Searches a customer's order history and shows the results in a table. In refund mode the search
 * is by free text (phone or payment id) and/or a picked date, and it opens order details.
 * Otherwise the search is by mobile number and it opens the tracking page. renderLayout, run from
 * onActivityCreated, creates the view model and its observers. The search button asks the view
 * model for results and shows a wait indicator. Results and errors come back through LiveData into
 * setData, which fills the adapter and switches between the table, the empty message and the
 * customer-page link. onResume reads the view model, so renderLayout must have run before it.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderListResponse4MobNo;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.DateTimePickerDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.tableview.OrderHistoryTableAdapter;
import com.elvania.imenu4u.pos.posapp.ui.tableview.OrderHistoryTableViewListener;
import com.elvania.imenu4u.pos.posapp.ui.viewmodel.OrderHisotyByMobNoViewModel;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.evrencoskun.tableview.TableView;

import java.util.ArrayList;
import java.util.Date;

public class OrderHistoryByMobNoFragment extends CommonFragment implements DateTimePickerDialog.OnDateTimeSelectedListener {
    EditText                     etCustMobNo;
    TableView                    tblViewOrderHistory;
    OrderHistoryTableAdapter     historyTableAdapter;
    OrderHisotyByMobNoViewModel  viewModel;
    Date currentSelectedDate;
    private static final String  CLASS_ID            = "OrderHistoryByMobNoFragment: ";

    /**
     * The refund flag travels in the arguments so it survives fragment recreation; renderLayout
     * copies it into the view model.
     */
    public static OrderHistoryByMobNoFragment getInstance(boolean isRefundPayments){
        OrderHistoryByMobNoFragment orderHistoryByMobNoFragment = new OrderHistoryByMobNoFragment();
        Bundle args = new Bundle();
        args.putBoolean("isRefundPayments", isRefundPayments);
        orderHistoryByMobNoFragment.setArguments(args);
        return orderHistoryByMobNoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        renderLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.fragment_order_history_by_mobno, container, false);
        return rootView;
    }

    @Override
	public void onResume() {
		super.onResume();
        // viewModel is assigned in renderLayout during onActivityCreated, which precedes onResume.
        // The cast requires the host to be a CommonActivity4SetupWizard.
        String title = getString(viewModel.isRefundPayments() ? R.string.lblRefundPayment: R.string.lblSearchOrderHistoryByPhNo);
        ((CommonActivity4SetupWizard) getActivity()).setToolbarTitleWithLogo(title, false);
	}

    private void renderLayout(){
        // The view model is scoped to this fragment, so results loaded earlier persist across view
        // recreation; the refund flag is reapplied from the arguments each time.
        viewModel = ViewModelProviders.of(this).get(OrderHisotyByMobNoViewModel.class);
        viewModel.setRefundPayments(getArguments().getBoolean("isRefundPayments"));
        // Row tap handler: refund mode downloads the full order, and the download observer below
        // then opens its detail screen; otherwise it opens the order's tracking URL in a web view.
        OnOrderSelectedCallback onOrderSelectedCallback = (orderData) -> {
            if(viewModel.isRefundPayments()){
                viewModel.downloadOrder(orderData);
            }else {
                String trackOrderUrl = AndroidAppUtil.getTrackOrderURL(getActivity(), orderData.getOrderId());
                NavigationUtil.navigate2WebViewActivity(getActivity(), trackOrderUrl, "Order - " + orderData.getDisplayOrderId());
            }
        };
        etCustMobNo = (EditText) rootView.findViewById(R.id.etCustMobNo);
        Button btnFindOrderHistory = (Button) rootView.findViewById(R.id.btnFindOrderHistory);
        // Refund mode accepts any text and enables the date picker; the normal mode hides all date
        // controls.
        if(viewModel.isRefundPayments()){
            btnFindOrderHistory.setText(R.string.lblSearchOrder);
            etCustMobNo.setInputType(InputType.TYPE_CLASS_TEXT);
            etCustMobNo.setHint(R.string.msgHintMobNoPmtIntId);
            rootView.findViewById(R.id.tvOrderDate).setOnClickListener(view -> {
                // Action code 0 is passed back unchanged to onDateTimeSelected, which ignores it.
                new DateTimePickerDialog(getActivity(), this, 0, false, new Date()).showDialog();
            });
        }else{
            rootView.findViewById(R.id.tvOrderDate).setVisibility(View.GONE);
            rootView.findViewById(R.id.tbLblDate).setVisibility(View.GONE);
            rootView.findViewById(R.id.tvLblOr).setVisibility(View.GONE);
        }
        tblViewOrderHistory = (TableView) rootView.findViewById(R.id.tblViewOrderHistory);
        historyTableAdapter = new OrderHistoryTableAdapter(getActivity(), RestoAppCache.getAppConfig(getActivity()).getCurrencyType());
        tblViewOrderHistory.setAdapter(historyTableAdapter);
        OrderHistoryTableViewListener orderHistoryTableViewListener = new OrderHistoryTableViewListener(tblViewOrderHistory, onOrderSelectedCallback);
        tblViewOrderHistory.setTableViewListener(orderHistoryTableViewListener);
        // Fills the table from any result the view model already holds, for example after the view
        // is recreated, before observers fire.
        ArrayList<OrderData> orderHistoryListTmp = null;
        if(viewModel.getData().getValue() != null){
            orderHistoryListTmp = viewModel.getData().getValue().getListOrders();
        }
        setAdapter(orderHistoryListTmp);
        // Each new result clears the search text, the shown date and the selected date, so the
        // next search starts empty.
        viewModel.getData().observe(getViewLifecycleOwner(), orderHistoryListTmp2 -> {
            etCustMobNo.setText("");
            TextView tvOrderDate = (TextView) rootView.findViewById(R.id.tvOrderDate);
            tvOrderDate.setText("");
            currentSelectedDate = null;
            setData(orderHistoryListTmp2);
        });
        // An error shows a dialog only when the message is not blank, but the table is always
        // cleared; setData(null) also hides the wait indicator.
        viewModel.getErrorMessageLiveData().observe(getViewLifecycleOwner(), errMsg -> {
            if(AppUtil.isNotBlank(errMsg)) {
                new POSAlertDialog().showOkDialog(getActivity(), errMsg);
            }
            setData(null);
        });
        viewModel.getLiveDataOrderDownloaded().observe(getViewLifecycleOwner(), orderData->{
           NavigationUtil.navigate2OrderDetailActivity(getActivity(), orderData.getOrdUID());
        });
        btnFindOrderHistory.setOnClickListener((v)->{
            etCustMobNo.setError(null);
            // The normal mode requires a number. Refund mode accepts either a number or a selected
            // date, so blank text with a date set passes.
            if(!viewModel.isRefundPayments() && AppUtil.isBlankCheckNullStr(etCustMobNo.getText().toString().trim())) {
                POSAndroidAppUtil.setValidationError(etCustMobNo, "Enter customer mobile number");
                return;
            }else if(viewModel.isRefundPayments() && AppUtil.isBlankCheckNullStr(etCustMobNo.getText().toString().trim()) && currentSelectedDate == null) {
                POSAndroidAppUtil.setValidationError(etCustMobNo, "Please Select or Enter customer mobile number to find order");
                return;
            }

            // The text is sent trimmed, and may be empty in refund mode when only a date was
            // chosen.
            viewModel.findOrderHistoryByMobNo(etCustMobNo.getText().toString().trim(), currentSelectedDate);
            rootView.findViewById(R.id.ctrlWaitIndicator).setVisibility(View.VISIBLE);
            AndroidAppUtil.hideEditTextKeyboard(getActivity(), etCustMobNo);
        });
        rootView.findViewById(R.id.tvCustPageLink).setOnClickListener(view -> {
            // Both customer-page controls read the current LiveData value; setData shows them only
            // when a result with a non-blank page URL arrived.
            NavigationUtil.navigate2WebViewActivity(getActivity(), viewModel.getData().getValue().getCustomerPageUrl(), "Customer Page");
        });
        rootView.findViewById(R.id.btnOpenCustomerPage).setOnClickListener(view -> {
            NavigationUtil.navigate2WebViewActivity(getActivity(), viewModel.getData().getValue().getCustomerPageUrl(), "Customer Page");
        });
    }

    /**
     * Hides the wait indicator first. A null response, a null list or an empty list all give the
     * "No orders found." panel with the table hidden; otherwise the table is shown.
     */
    private void setData(OrderListResponse4MobNo orderHistoryListFromServer){
        rootView.findViewById(R.id.ctrlWaitIndicator).setVisibility(View.GONE);
        ArrayList<OrderData> orderHistoryList = null;
        if(orderHistoryListFromServer != null) {
            orderHistoryList = orderHistoryListFromServer.getListOrders();
        }
        setAdapter(orderHistoryList);
        if(orderHistoryListFromServer == null || orderHistoryListFromServer.getListOrders() == null || orderHistoryListFromServer.getListOrders().size() <= 0) {
            rootView.findViewById(R.id.layoutException).setVisibility(View.VISIBLE);
            TextView textViewException = rootView.findViewById(R.id.txtViewException);
            textViewException.setText("No orders found.");
            tblViewOrderHistory.setVisibility(View.GONE);
        }else{
            rootView.findViewById(R.id.layoutException).setVisibility(View.GONE);
            tblViewOrderHistory.setVisibility(View.VISIBLE);
        }

        // The customer-page section is shown only when the server returned a non-blank URL, and
        // that URL is also written as the link text.
        if(orderHistoryListFromServer != null && AppUtil.isNotBlank(orderHistoryListFromServer.getCustomerPageUrl())){
            rootView.findViewById(R.id.layoutCustPage).setVisibility(View.VISIBLE);
            ((TextView)rootView.findViewById(R.id.tvCustPageLink)).setText(orderHistoryListFromServer.getCustomerPageUrl());
        }else{
            rootView.findViewById(R.id.layoutCustPage).setVisibility(View.GONE);
        }
    }

    private void setAdapter(ArrayList<OrderData> orderList) {
        historyTableAdapter.setOrderList(orderList);
    }

    @Override
    public void onDateTimeSelected(Date date, int actionCode) {
        // This date is used by the next search and is cleared again when results arrive.
        currentSelectedDate = date;
        TextView tvOrderDate = (TextView) rootView.findViewById(R.id.tvOrderDate);
        tvOrderDate.setText(DateUtil.getDateStr(getActivity(), currentSelectedDate));
        // Makes the date text handle link-style movement and clicks.
        tvOrderDate.setMovementMethod(new LinkMovementMethod());
    }
}
