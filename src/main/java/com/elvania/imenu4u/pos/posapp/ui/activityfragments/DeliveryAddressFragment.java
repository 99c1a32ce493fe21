/*
 * Lists the delivery orders held by the local order service and, on request, opens a Google Maps
 * route from the restaurant through their addresses. onActivityCreated loads the orders and binds
 * them to a DeliveryAddressListAdapter, passing this fragment as the address listener, so
 * getAddressList4Map receives the address strings. Pressing the map button runs
 * ExecuteGeocodingTask. That task builds the route URL in getMapDirectionUrl off the UI thread,
 * then either launches the Maps app or shows an error dialog. The map button does nothing until
 * the adapter has supplied an address list.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.ui.adapters.AddressList4MapListener;
import com.elvania.imenu4u.pos.posapp.ui.adapters.DeliveryAddressListAdapter;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

import java.util.ArrayList;

public class DeliveryAddressFragment extends CommonFragment implements RestoCustomListener, AddressList4MapListener{

    RecyclerView rvDeliveryAddress;
    DeliveryAddressListAdapter adapter;
    /**
     * Stays null until getAddressList4Map is called, and the map button ignores clicks while it is
     * null.
     */
    ArrayList<String> addressList4Map;
    public DeliveryAddressFragment(){}

    public static DeliveryAddressFragment getInstance(){
        return new DeliveryAddressFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Orders are read synchronously here, before the view's list is bound.
        LocalOrderService orderService = new LocalOrderService(getActivity());
        ArrayList<OrderData> delOrders = orderService.getDeliveryOrderList();

        // Needs the view from onCreateView, which the fragment lifecycle creates before
        // onActivityCreated.
        rvDeliveryAddress = getView().findViewById(R.id.rvDeliveryAddress);
        setDelAddressListAdapter(delOrders);

        View btnGoToMap = getView().findViewById(R.id.btnGoToMap);
        btnGoToMap.setOnClickListener(v -> {
            if(addressList4Map!= null){
                new ExecuteGeocodingTask(getActivity(), addressList4Map).execute();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_delivery_address, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes the host is a CommonActivity4SetupWizard; any other host throws
        // ClassCastException on resume.
        CommonActivity4SetupWizard posActivity = (CommonActivity4SetupWizard)getActivity();
        posActivity.setToolbarTitleWithLogo(getString(R.string.lblDelAddress), false);
    }

    public void setDelAddressListAdapter(ArrayList<OrderData> listAddress){
        LinearLayout layoutException = (LinearLayout) getView().findViewById(R.id.layoutException);
        // Each call adds another divider decoration, and this method is called only once, from
        // onActivityCreated.
        rvDeliveryAddress.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        rvDeliveryAddress.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Passing this fragment lets the adapter report its addresses back through
        // getAddressList4Map.
        adapter = new DeliveryAddressListAdapter(getActivity(), listAddress, this);
        rvDeliveryAddress.setAdapter(adapter);

        // A null or empty list hides the RecyclerView and shows the exception layout with a fixed
        // message instead.
        if(listAddress == null || listAddress.size() <= 0){
            rvDeliveryAddress.setVisibility(View.GONE);
            layoutException.setVisibility(View.VISIBLE);
            ((TextView)getView().findViewById(R.id.txtViewException)).setText("No order available for delivery");
        }else{
            rvDeliveryAddress.setVisibility(View.VISIBLE);
            layoutException.setVisibility(View.GONE);
        }
    }

    @Override
    public void getAddressList4Map(ArrayList<String> addressList) {
        this.addressList4Map = addressList;
    }

    /**
     * Resolves the route URL in the background and acts on it in onPostExecute.
     */
    public class ExecuteGeocodingTask extends RestoCommonTask {

        ArrayList<String> addressList;
        String mapUrl;
        String errorMsg;
        public ExecuteGeocodingTask(Activity actContext, ArrayList<String> addressList) {
            super(actContext, true);
            this.addressList = addressList;
        }
        @Override
        protected Void doInBackground(Void... params) {
            try{
                mapUrl = getMapDirectionUrl(addressList);
            }catch (Throwable e){
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(AppUtil.isNotBlank(mapUrl)){
                Uri gmmIntentUri = Uri.parse(mapUrl);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Restricts the intent to the Google Maps app, so when that app is missing
                // startActivity throws and the dialog below is shown.
                mapIntent.setPackage("com.google.android.apps.maps");
                try {
                    startActivity(mapIntent);
                } catch (Throwable e)  {
                    POSAlertDialog posAlertDialog = new POSAlertDialog();
                    posAlertDialog.showOkDialog(actContext, "Google Map application not found.", getString(R.string.lblDelAddress));
                }
            }else {
                POSAlertDialog posAlertDialog = new POSAlertDialog();
                // Falls back to a generic message when the failure carried no message.
                String errorMessage = (AppUtil.isNotBlank(errorMsg)) ? errorMsg : "Something went wrong. Please try again";
                posAlertDialog.showOkDialog(getActivity(), errorMessage, getString(R.string.lblDelAddress));
            }
        }
    }

    /**
     * Builds a Google Maps directions URL from the restaurant to each of the given addresses.
     */
    public String getMapDirectionUrl(ArrayList<String> addressList) throws ApplicationException {
        // The restaurant address from cached app state is geocoded first, so it becomes the
        // route's starting point.
        String restAddress = RestoAppCache.getAppState(getActivity()).getRestAddress();
        String[] restLatLong = AndroidAppUtil.convertToLatLong(getActivity(), restAddress, "");
        // Only elements 1 and 2 of the geocoding result are used. For example, if they are "12.9"
        // and "77.5", the URL ends in "/dir/12.9,77.5".
        String directionURL = "https://www.google.co.in/maps/dir/" + AppUtil.getValAtIndex(restLatLong, 1) + "," +  AppUtil.getValAtIndex(restLatLong, 2);
        // A null or empty list returns a URL with only the restaurant point.
        if(addressList != null && !addressList.isEmpty()){
            try{
                for(int i=0; i <addressList.size(); i++){
                    String[] latlong = AndroidAppUtil.convertToLatLong(getActivity(), addressList.get(i), "");
                    // Each address appends one "/lat,long" segment in list order. With two
                    // addresses the result is the restaurant point followed by "/a1,b1/a2,b2".
                    directionURL += "/" + AppUtil.getValAtIndex(latlong, 1) + "," + AppUtil.getValAtIndex(latlong, 2);
                }
            }catch (Exception e){
                throw e;
            }
        }
        return directionURL;
    }
}
