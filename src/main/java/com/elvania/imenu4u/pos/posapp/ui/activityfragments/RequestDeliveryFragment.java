/*
 * Runs a form for creating a delivery request. The form collects the customer's name, mobile
 * number and email, a street address with Places autocomplete, order details and an expected
 * delivery time. Picking an autocomplete prediction fetches that place and fills in street, city,
 * state and zip. Tapping the mobile field runs a background address check once per address edit.
 * The save button validates the form in a fixed order and submits it through
 * CreateDeliveryRequestTask, which clears the form and switches tabs on success. The view fields,
 * currentSelectedDate, isAddrValidate and placesClient are shared by the listeners and tasks.
 * onCreateView must run before setData, because setData relies on rootView and placesClient.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.RestoProgressBar;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DeliveryRequestData;
import com.elvania.imenu4u.pos.posapp.mediators.DeliveryRequestMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.DateTimePickerDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnDateTimeSelectedListener so each DateTimePickerDialog it opens can report the
 * chosen time back through onDateTimeSelected.
 */
public class RequestDeliveryFragment extends CommonFragment implements RestoCustomListener, DateTimePickerDialog.OnDateTimeSelectedListener {

    /**
     * These view references are bound in setData, so they stay null until onActivityCreated has
     * run.
     */
    AutoCompleteTextView etUserStreet;
    EditText etUserMobile, etUserCity,etUserState,etUserZipcode;
    TextView tvDelReqTime;
    View rootView;
    /**
     * Expected delivery time chosen in the picker. It is null until a time is picked and again
     * after clearInputfield, and callers turn null into 0.
     */
    Date currentSelectedDate;
    /**
     * Looked up in the host activity's layout rather than rootView, so the activity must contain
     * tabLayoutDelReq.
     */
    TabLayout tabLayoutOrders;
    PlacesClient placesClient;
    /**
     * Created when a prediction is tapped; stopped and set back to null once that place's details
     * arrive.
     */
    RestoProgressBar progressBar;
    /**
     * Reset to false by every street-text change in fetchAddressFrmPlacesApi and set to true when
     * the validation task finishes. It decides whether tapping the mobile field runs validation or
     * only shows the keyboard.
     */
    boolean isAddrValidate = false;

    /**
     * The arguments bundle is empty; nothing in this fragment reads arguments.
     */
    public static RequestDeliveryFragment getInstance() {
        RequestDeliveryFragment fragment = new RequestDeliveryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching; container only supplies layout params.
        rootView =  inflater.inflate(R.layout.fragment_request_delivery, container, false);
        tabLayoutOrders = getActivity().findViewById(R.id.tabLayoutDelReq);
        // Places must be initialized before createClient; the check skips re-initialization when
        // the fragment's view is recreated in the same process.
        if (!Places.isInitialized()) {
            Places.initialize(getContext(), getResources().getString(R.string.googleMapApiAndroidKey));
        }
        placesClient = Places.createClient(getContext());
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setData looks up views in rootView, so it must run after onCreateView has inflated it.
        setData();
    }

    /**
     * Binds the form views and wires four listeners: the time label opens the picker, street
     * typing drives autocomplete, a tap on the mobile field validates the address, and the save
     * button submits.
     */
    public void setData(){
        tvDelReqTime = (TextView) rootView.findViewById(R.id.tvDelReqTime);
        etUserStreet = (AutoCompleteTextView) rootView.findViewById(R.id.etUserStreet);
        etUserCity = (EditText) rootView.findViewById(R.id.etUserCity);
        etUserState = rootView.findViewById(R.id.etUserState);
        etUserZipcode = rootView.findViewById(R.id.etUserZipcode);
        etUserMobile = (EditText) rootView.findViewById(R.id.etUserMobile);
        tvDelReqTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reopens the picker at the previously chosen time if there is one; otherwise it
                // starts at DateUtil.getCurrentTime for this context.
                if(currentSelectedDate != null && currentSelectedDate.getTime() > 0){
                    DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(getActivity(), RequestDeliveryFragment.this, currentSelectedDate.getTime(), true);
                    dateTimePickerDialog.showDialog();
                }else{
                    DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(getActivity(), RequestDeliveryFragment.this, (new Date(DateUtil.getCurrentTime(view.getContext()))).getTime(), true);
                    dateTimePickerDialog.showDialog();
                }
            }
        });
        etUserStreet.setTag(etUserStreet.getText());
        // Every text change, including programmatic setText calls, sends a new Places query
        // through filterPlaces.
        etUserStreet.addTextChangedListener(filterPlaces);
        if (getContext() != null) {
            etUserState.setTypeface(ResourcesCompat.getFont(getContext(), R.font.poppins_regular));
        }
        // Validate the entered address when the user moves on to the mobile number field
        etUserMobile.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on finger lift, so one tap triggers one check. Returning false lets
                // the EditText still handle the touch, so focus and the cursor behave normally.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    String street = etUserStreet.getText().toString();
                    String city = etUserCity.getText().toString();
                    String state = etUserState.getText().toString();
                    String zipCode = etUserZipcode.getText().toString();
                    // A blank order total counts as 0.
                    float orderSubTotal = AppUtil.isNotBlank(((EditText) rootView.findViewById(R.id.etOrderTotal)).getText().toString()) ? AppUtil.parseFloat(((EditText) rootView.findViewById(R.id.etOrderTotal)).getText().toString()) : 0;
                    String fullAddress = street + " " + city + " " + state + " " + zipCode;
                    // 0 is sent when no delivery time has been picked yet.
                    long expDelTime = currentSelectedDate != null ? currentSelectedDate.getTime() : 0;
                    if(!isAddrValidate){
                        // Runs without a progress indicator; the outcome is handled in the task's
                        // onPostExecute.
                        new ValidateAddrForDoordashDeliveryTask(getActivity(), false,RestoAppCache.getAppConfig(v.getContext()).getRestaurantId() ,orderSubTotal, expDelTime, city, state, street, zipCode, fullAddress).execute();
                    } else {
                        // The address already passed through validation, so the tap only brings up
                        // the keyboard.
                        AndroidAppUtil.showKeyboardForEditText(v.getContext(), etUserMobile);
                    }
                }
                return false;
            }
        });

        Button btnSaveOpenHours = (Button) rootView.findViewById(R.id.btnSaveOpenHours);
        btnSaveOpenHours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDelRequest();
            }
        });
    }

    @Override
    public void onDateTimeSelected(Date selectedDate, int selectedDuration) {
        tvDelReqTime.setText(DateUtil.getDateTimeStr(getContext(), selectedDate.getTime()));
        currentSelectedDate = selectedDate;
    }

    /**
     * Only onTextChanged acts. It also fires for setText calls made in code, such as in the place
     * callback and clearInputfield, and each of those also resets isAddrValidate.
     */
    TextWatcher filterPlaces = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            fetchAddressFrmPlacesApi(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Resets the validation flag and asks Places for predictions within the listed countries. On
     * success the street field gets a fresh adapter and item click listener; on failure only the
     * status code is logged.
     */
    public void fetchAddressFrmPlacesApi(String placeName) {
        isAddrValidate = false;
        // A new token is made on every call, so each keystroke's query runs in its own session.
        AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setCountries("US", "USA")
                .setTypeFilter(TypeFilter.ESTABLISHMENT)
                .setTypeFilter(TypeFilter.ADDRESS)
                .setSessionToken(token)
                .setQuery(placeName)
                .build();

        placesClient.findAutocompletePredictions(request).addOnSuccessListener((response) -> {

            // Each response replaces the adapter, so the dropdown lists only the latest query's
            // predictions.
            PlacesAdapter adapter = new PlacesAdapter(getContext(), response.getAutocompletePredictions());
            etUserStreet.setAdapter(adapter);
            // Re-registered on each response; it reads the tapped item from adapterView, so it
            // always uses the current adapter.
            etUserStreet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    AndroidAppUtil.hideEditTextKeyboard(view.getContext(), etUserStreet);
                    AutocompletePrediction item = (AutocompletePrediction) adapterView.getItemAtPosition(i);
                    // The full prediction text is kept as the fallback street when the place's
                    // components give none.
                    String selectedAddress = item.getFullText(null).toString();
                    progressBar = new RestoProgressBar(view.getContext());
                    // Passing false clears the field without filtering, so the dropdown does not
                    // reopen while details load. The TextWatcher still fires.
                    etUserStreet.setText("", false);
                    // Only these fields are requested, so other Place fields are unavailable in
                    // the response.
                    final List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME,
                            Place.Field.ADDRESS_COMPONENTS);
                    FetchPlaceRequest request = FetchPlaceRequest.builder(item.getPlaceId(),placeFields).build();

                    placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                        @Override
                        public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                            Place place = fetchPlaceResponse.getPlace();
                            List<AddressComponent> comp = place.getAddressComponents().asList();
                            Map<String, String> map = new HashMap<String, String>();
                            // Keys each component by its first type only, so a later component
                            // with the same first type overwrites an earlier one.
                            for(int i1=0; i1 <comp.size(); i1++){
                                map.put(comp.get(i1).getTypes().get(0),comp.get(i1).getName());
                            }
                            if(progressBar != null){
                                progressBar.stop();
                                progressBar = null;
                            }
                            // Joins street_number, route and neighborhood with commas, skipping
                            // blanks. Example: number "12" and route "Main St" give "12,Main St";
                            // only a route gives "Main St"; none gives selectedAddress.
                            String street = "";
                            if(AppUtil.isNotBlank(map.get("street_number"))){
                                street = map.get("street_number");
                            }
                            if(AppUtil.isNotBlank(map.get("route"))){
                                if(AppUtil.isNotBlank(street)){
                                    street = street+","+map.get("route");
                                }else{
                                    street = map.get("route");
                                }
                            }
                            if(AppUtil.isNotBlank(map.get("neighborhood"))){
                                if(AppUtil.isNotBlank(street)){
                                    street = street+","+map.get("neighborhood");
                                }else{
                                    street = map.get("neighborhood");
                                }
                            }
                            if(AndroidAppUtil.isBlank(street)){
                                street = selectedAddress;
                            }
                            // false keeps the dropdown from reopening when the composed street is
                            // written back.
                            etUserStreet.setText(street,false);
                            String city = "";
                            if(AppUtil.isNotBlank(map.get("locality"))){
                                city = map.get("locality");
                            }
                            // A missing component writes an empty string, so values left from an
                            // earlier selection are cleared.
                            etUserCity.setText(city);
                            String state = "";
                            if(AppUtil.isNotBlank(map.get("administrative_area_level_1"))){
                                state = map.get("administrative_area_level_1");
                            }
                            etUserState.setText(state);
                            String zipcode = "";
                            if(AppUtil.isNotBlank(map.get("postal_code"))){
                                zipcode = map.get("postal_code");
                            }
                            etUserZipcode.setText(zipcode);
                            request.getCancellationToken();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // Only ApiException failures reach the user; other exceptions are
                            // dropped.
                            if (e instanceof ApiException) {
                                POSAlertDialog posAlertDialog = new POSAlertDialog();
                                posAlertDialog.showOkDialog(getActivity(), e.getMessage() + "");

                            }
                        }
                    });
                }
            });
        }).addOnFailureListener((exception) -> {
            // An autocomplete failure is only logged; the dropdown keeps its previous adapter.
            if (exception instanceof ApiException) {
                ApiException apiException = (ApiException) exception;
                Log.e("TAG", "Place not found: " + apiException.getStatusCode());
            }
        });
    }

    /**
     * Dropdown adapter over a fixed list of predictions. Its filter never narrows the list, since
     * the predictions already match the query.
     */
    public class PlacesAdapter  extends BaseAdapter implements Filterable{
        Context context;
        List<AutocompletePrediction> placesList;
        LayoutInflater layoutInflater;
        public PlacesAdapter(Context context, List<AutocompletePrediction> placesList) {
            this.context = context;
            this.placesList = placesList;
            if(context != null)
                layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return placesList.size() > 0 ? placesList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return  placesList !=null ? placesList.get(i):null;
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so the adapter has no stable ids.
            return 0;
        }

        /**
         * Inflates spinner_dropdown_layout only for new rows and caches the TextView in a
         * ViewHolder stored as the view's tag. Recycled rows skip findViewById.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null){
                view = layoutInflater.inflate(R.layout.spinner_dropdown_layout, viewGroup, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) view.getTag();
            }
            // getFullText(null) returns the whole description without match-highlight spans.
            String address = placesList.get(i).getFullText(null).toString();
            viewHolder.tvFilterText.setText(address);
            return view;
        }

        @Override
        public Filter getFilter() {
            // For any non-null constraint, filtering returns the whole list unchanged. A null
            // constraint leaves count at 0, which publishResults turns into an invalidation.
            return  new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    FilterResults filterResults = new FilterResults();
                    if(charSequence != null){
                        filterResults.values = placesList;
                        filterResults.count = placesList.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults results) {
                    // A non-empty result refreshes the rows; an empty one invalidates the data
                    // set.
                    if (results != null && results.count > 0){
                        notifyDataSetChanged();
                    }else{
                        notifyDataSetInvalidated();
                    }
                }
            };
        }

        private class ViewHolder{
            TextView tvFilterText;
            public ViewHolder(View view) {
                tvFilterText = view.findViewById(R.id.tvFilterText);
            }
        }
    }

    /**
     * Background address check that sends the restaurant id, order subtotal, expected time and
     * address parts through DeliveryRequestMediator.
     */
    private class ValidateAddrForDoordashDeliveryTask extends RestoCommonTask {

        /**
         * Stays false unless the mediator returns true, including when it throws.
         */
        boolean result;
        String errorMsg, street, city, state, zipCode, fullAddress;
        long expDelTime;
        float orderSubTotal;
        int restaurantId;

        public ValidateAddrForDoordashDeliveryTask(Activity context, boolean showProgress, int restaurantId, float orderSubTotal, long expDelTime, String city, String state, String street, String zipCode, String fullAddress) {
            super(context, showProgress);
            this.restaurantId = restaurantId;
            this.orderSubTotal = orderSubTotal;
            this.expDelTime = expDelTime;
            this.city = city;
            this.state = state;
            this.street = street;
            this.zipCode = zipCode;
            this.fullAddress = fullAddress;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                DeliveryRequestMediator delReqMediator = new DeliveryRequestMediator(appContext);
                result = delReqMediator.validateAddrForDoordashDelivery(restaurantId, orderSubTotal, expDelTime, city, state, street, zipCode, fullAddress);
            } catch (Throwable t) {
                errorMsg = t.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void response) {
            super.onPostExecute(response);
            // Set whether or not the check passed, so the next tap on the mobile field shows the
            // keyboard instead of validating again until the street changes.
            isAddrValidate = true;
            if(result){
                etUserMobile.setFocusable(true);
            }else{
                POSAlertDialog posAlertDialog = new POSAlertDialog(RequestDeliveryFragment.this);
                // Shows the message from the failed call if there was one, else the msgDelAddrVal
                // string.
                posAlertDialog.showDialog(getActivity(), AppUtil.isNotBlank(errorMsg) ? errorMsg : getResources().getString(R.string.msgDelAddrVal),
                        "OK", null);
            }
        }
    }

    /**
     * Reads every form field, turning blank numbers into 0, then validates in a fixed order and
     * stops at the first failure. It builds DeliveryRequestData from the order details and passes
     * the customer and address fields to the task separately.
     */
    public void saveDelRequest(){
        EditText  etLastName = (EditText) rootView.findViewById(R.id.etLastName),
                etFirstName = (EditText) rootView.findViewById(R.id.etFirstName),
                etEmail = (EditText) rootView.findViewById(R.id.etUserEmail);

        String custLastName = etLastName.getText().toString();
        String custFirstName = etFirstName.getText().toString();
        String custMobNo = etUserMobile.getText().toString();
        String custEmail = etEmail.getText().toString();
        String custAddressLine1 = etUserStreet.getText().toString();
        String custCity = etUserCity.getText().toString();
        String custState = etUserState.getText().toString();
        String custPinCode = etUserZipcode.getText().toString();
        String tempStr = ((EditText) rootView.findViewById(R.id.etDispOrderId)).getText().toString();
        // Blank or zero item counts and order totals fail the checks below; a blank display order
        // id or tip stays 0 and is accepted.
        int displayOrderId = AppUtil.isNotBlank(tempStr) ? AppUtil.parseInt(tempStr) : 0;
        EditText etNoOfItems = (EditText) rootView.findViewById(R.id.etNoOfItem);
        tempStr = etNoOfItems.getText().toString();
        int noOfItems = AppUtil.isNotBlank(tempStr) ? AppUtil.parseInt(tempStr) : 0;
        tempStr = ((EditText) rootView.findViewById(R.id.etTipAmount)).getText().toString();
        float tipAmount = AppUtil.isNotBlank(tempStr) ? AppUtil.parseFloat(tempStr) : 0;
        String delInstruction = ((EditText) rootView.findViewById(R.id.etDelInstruction)).getText().toString();

        EditText etOrderTotal = (EditText) rootView.findViewById(R.id.etOrderTotal);
        tempStr = etOrderTotal.getText().toString();
        float orderTotal = AppUtil.isNotBlank(tempStr) ? AppUtil.parseFloat(tempStr) : 0;

        // Earlier errors are cleared first, so only the field failing this attempt shows one.
        etNoOfItems.setError(null);
        etOrderTotal.setError(null);
        etUserMobile.setError(null);
        long delTime = currentSelectedDate != null ? currentSelectedDate.getTime() : 0;
        // Checks run in this order: names and mobile present, item count, order total, delivery
        // time, phone format. Example: with names filled and item count "0", only etNoOfItems gets
        // an error and the total is not checked.
        if (AndroidAppUtil.isBlank(custMobNo) || AndroidAppUtil.isBlank(custLastName) || AndroidAppUtil.isBlank(custFirstName)) {
            POSAlertDialog posAlertDialog = new POSAlertDialog();
            posAlertDialog.showOkDialog(getActivity(),getResources().getString(R.string.requiredFieldValidationString));
            return;
        } else if (noOfItems == 0) {
            POSAndroidAppUtil.setValidationError(etNoOfItems, getResources().getString(R.string.msgNoOfItemVal));
            return;
        } else if (orderTotal == 0) {
            POSAndroidAppUtil.setValidationError(etOrderTotal, getResources().getString(R.string.msgOrdTotalVal));
            return;
        }else if (AndroidAppUtil.isBlank(tvDelReqTime.getText().toString()) && delTime == 0) {
            AndroidToastUtil.showErrorToast(getActivity(), getResources().getString(R.string.msgExpDelTimeVal));
            return;
        }
        // Returns a message when the number is invalid and a blank string when it is valid.
        String validationMsg = AndroidAppUtil.validatePhoneNumber(custMobNo);
        if (!AndroidAppUtil.isBlank(validationMsg)) {
            POSAndroidAppUtil.setValidationError(etUserMobile, validationMsg);
            return;
        }
        DeliveryRequestData deliveryRequestData = new DeliveryRequestData();
        deliveryRequestData.setRestaurantId(RestoAppCache.getAppConfig(getContext()).getRestaurantId());
        deliveryRequestData.setDisplayOrderId(displayOrderId);
        deliveryRequestData.setNoOfItems(noOfItems);
        deliveryRequestData.setOrderTotal(orderTotal);
        deliveryRequestData.setTipAmount(tipAmount);
        deliveryRequestData.setDelInstruction(delInstruction);
        deliveryRequestData.setDeliveryTime(delTime);

        // Submits with a progress indicator; the result is handled in
        // CreateDeliveryRequestTask.onPostExecute.
        new CreateDeliveryRequestTask(getActivity(), true, deliveryRequestData, RestoAppCache.getAppConfig(getContext()).getFacilityId(), custLastName, custFirstName, custMobNo, custEmail, custAddressLine1, custCity, custState, custPinCode).execute();
    }

    /**
     * Background submission of the delivery request through DeliveryRequestMediator; it reports
     * success with a toast and failure with a dialog.
     */
    private class CreateDeliveryRequestTask extends RestoCommonTask {

        boolean result;
        DeliveryRequestData data;
        int facilityId;
        String custLastName, custFirstName, custMobNo, custEmail, custAddressLine1, custCity, custState, custPinCode, errorMsg;

        public CreateDeliveryRequestTask(Activity context, boolean showProgress, DeliveryRequestData data, int facilityId, String custLastName, String custFirstName, String custMobNo, String custEmail, String custAddressLine1, String custCity, String custState, String custPinCode) {
            super(context, showProgress);
            this.data = data;
            this.facilityId = facilityId;
            this.custLastName = custLastName;
            this.custFirstName = custFirstName;
            this.custMobNo = custMobNo;
            this.custEmail = custEmail;
            this.custAddressLine1 = custAddressLine1;
            this.custCity = custCity;
            this.custState = custState;
            this.custPinCode = custPinCode;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                DeliveryRequestMediator delReqMediator = new DeliveryRequestMediator(appContext);
                result = delReqMediator.createDeliveryRequest(data, facilityId, custLastName, custFirstName, custMobNo, custEmail, custAddressLine1, custCity, custState, custPinCode);
            } catch (Throwable t) {
                // Any Throwable ends the call with result false; its message is kept for the
                // dialog.
                errorMsg = t.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void response) {
            super.onPostExecute(response);
            // On success it shows a toast, clears the form, then selects the tab at index 1 of
            // tabLayoutOrders.
            if(result){
                AndroidToastUtil.showToast(appContext, "Driver request done successfully.");
                clearInputfield();
                tabLayoutOrders.getTabAt(1).select();
            }else{
                POSAlertDialog posAlertDialog = new POSAlertDialog();
                // Uses the task's activity context for the dialog and falls back to a generic
                // message when the error has none.
                posAlertDialog.showOkDialog(actContext, AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again.");
            }
        }
    }

    /**
     * Empties every input, drops the chosen time and restores the time hint, then removes focus.
     * Clearing etUserStreet fires filterPlaces, which resets isAddrValidate so the next address is
     * validated again.
     */
    public void clearInputfield(){
        EditText etLastName = (EditText) rootView.findViewById(R.id.etLastName);
        etLastName.setText("");
        EditText etFirstName = (EditText) rootView.findViewById(R.id.etFirstName);
        etFirstName.setText("");
        etUserMobile.setText("");
        EditText etEmail = (EditText) rootView.findViewById(R.id.etUserEmail);
        etEmail.setText("");
        etUserStreet.setText("");
        etUserCity.setText("");
        etUserState.setText("");
        etUserZipcode.setText("");
        EditText etDispOrderId = (EditText) rootView.findViewById(R.id.etDispOrderId);
        etDispOrderId.setText("");
        EditText etNoOfItems = (EditText) rootView.findViewById(R.id.etNoOfItem);
        etNoOfItems.setText("");

        EditText etOrderTotal = (EditText) rootView.findViewById(R.id.etOrderTotal);
        etOrderTotal.setText("");

        EditText etTipAmount = (EditText) rootView.findViewById(R.id.etTipAmount);
        etTipAmount.setText("");

        EditText etDelInstruction = (EditText) rootView.findViewById(R.id.etDelInstruction);
        etDelInstruction.setText("");

        // With the text cleared the hint shows again. With currentSelectedDate null, the next
        // picker opens at the current time.
        tvDelReqTime.setText("");
        currentSelectedDate = null;
        tvDelReqTime.setHint(getResources().getString(R.string.hintDateTimeFormat));

        // This can run from a finished task, so the activity is checked before asking it for the
        // focused view.
        if(AndroidAppUtil.isActivityDestroyed(getActivity())){
            return;
        }
        View v = getActivity().getCurrentFocus();
        if (v != null) {
            v.clearFocus();
        }

    }
}
