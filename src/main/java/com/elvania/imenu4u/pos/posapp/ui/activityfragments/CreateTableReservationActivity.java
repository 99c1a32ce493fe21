/*
 * Collects a table reservation from staff input and sends it to the server. On create, the views
 * are bound and a background task loads the restaurant calendars; when they arrive, today's date
 * is selected automatically. Each date selection runs the calendar validator and, if the
 * restaurant is open, fills the time spinner with slots; picking a slot sets reservationTime.
 * Submit checks the guest count, name, mobile number and optional email, then fills the shared
 * reservationData object and starts the create task. On a positive id that task opens the
 * real-time screen; otherwise it shows the error in a dialog.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.RestaurantCalValidator;
import com.elvania.imenu4u.pos.commonapp.common.util.TimeSelector;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.CalendarCell;
import com.elvania.imenu4u.pos.commonapp.vo.ReservationTableData;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantCalData;
import com.elvania.imenu4u.pos.posapp.mediators.CalendarMediator;
import com.elvania.imenu4u.pos.posapp.mediators.TableReservationMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.DatePickerDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CreateTableReservationActivity extends CommonActivity4SetupWizard implements DatePickerDialog.OnDateSelectedListener{

    LinearLayout layoutProgressBar;
    TextView tvCalendarInfo,tvReservationDate,tvCalendarError;
    Spinner spinner;
    EditText edtQty,edtViewCustName,edtViewCustMobNo,edtViewCustEmailId,edtViewCustComments;
    /**
     * Created once in init and reused, so each submit overwrites its fields. On success the create
     * task also writes the new id into it.
     */
    ReservationTableData reservationData;

    /**
     * Epoch-backed time of the chosen slot. It stays null until a real slot is picked and is reset
     * to null on every date selection, so submit cannot send a slot from an earlier date.
     */
    Date reservationTime;
    /**
     * Starts at 1. The text watcher on edtQty keeps it equal to the field's parsed value, and the
     * +/- buttons change it and write it back to the field.
     */
    int guestCount = 1 ;
    /**
     * Stays null until the calendar load succeeds. While it is null, onDateSelected only shows the
     * date and builds no slots.
     */
    ArrayList<RestaurantCalData> restCalendarList;
    RestaurantCalValidator restaurantCalValidator;
    /**
     * Parallel to calendarCells: entry i is the text of cell i. This lets a spinner position index
     * straight into calendarCells.
     */
    ArrayList<String> timeSlots;
    ArrayList<CalendarCell> calendarCells;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate because this activity never calls setContentView itself,
        // and the findViewById calls in init need the layout in place.
        layoutId = R.layout.activity_create_table_reservation;
        super.onCreate(savedInstanceState);
        init();
        setupToolbar();
        // Runs in parallel with the rest of setup. The spinner stays empty until this task
        // finishes and calls onDateSelected with today's date.
        new GetCalendarList4Reservation(CreateTableReservationActivity.this).executeParallelly();
        clickListener();

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Both lists are built only in onDateSelected, so a selection event that arrives
                // before any slots exist is ignored.
                if(calendarCells != null && timeSlots != null){
                    // An entry whose text equals the "select time" label is a prompt rather than a
                    // slot. Choosing it leaves reservationTime as it was.
                    if(!timeSlots.get(position).equals(getString(R.string.lblSelecTime))) {
                        CalendarCell cal = calendarCells.get(position);
                        // Turns the cell's time into the Date that submit later converts to epoch
                        // milliseconds.
                        reservationTime = cal.getTime().getTime();
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void init() {
        spinner = (Spinner) findViewById(R.id.spinnerReservationTime);
        tvCalendarInfo = (TextView) findViewById(R.id.tvCalendarInfo);
        tvReservationDate = (TextView) findViewById(R.id.tvReservationDate);
        tvCalendarError = (TextView) findViewById(R.id.tvCalendarError);
        edtQty = (EditText)findViewById(R.id.edtQty);

        edtViewCustName = (EditText)findViewById(R.id.edtViewCustName);
        edtViewCustMobNo = (EditText)findViewById(R.id.edtViewCustMobNo);
        edtViewCustEmailId = (EditText)findViewById(R.id.edtViewCustEmailId);
        edtViewCustComments = (EditText)findViewById(R.id.edtViewCustComments);

        layoutProgressBar = (LinearLayout)findViewById(R.id.layoutProgressBar);
        // Formats the number in US style as it is typed. Submit strips every non-digit before
        // validating and storing it.
        edtViewCustMobNo.addTextChangedListener(new PhoneNumberFormattingTextWatcher(Locale.US.getCountry()));

        reservationData = new ReservationTableData();
        // The cursor is placed before the initial setText. The text watcher then moves it to the
        // end and sets guestCount to 1 when "1" is written.
        edtQty.setSelection(edtQty.getText().toString().length());
        edtQty.setText(String.valueOf(guestCount));

    }


    private void setupToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbarTitleWithLogo(getString(R.string.lblCreateReservation), false);
    }

    private void clickListener(){

        findViewById(R.id.tvReservationDate).setOnClickListener(view ->{
            // Always opens on today, whatever date was chosen before. The chosen date comes back
            // through onDateSelected.
            DatePickerDialog dlg = new DatePickerDialog(CreateTableReservationActivity.this, CreateTableReservationActivity.this, new Date());
            dlg.showDialog();
        });

        findViewById(R.id.increaseQty).setOnClickListener(view -> {
            // Ignores the press while the field is empty, since guestCount then still holds the
            // last typed value and the field would suddenly jump from blank.
            if(edtQty.getText().toString().isEmpty()){
                return;
            }

            // Example: field "3" gives guestCount 4 and the field becomes "4". The watcher
            // re-parses "4", so both stay equal.
            guestCount++;
            edtQty.setText(String.valueOf(guestCount));
            edtQty.setSelection(edtQty.getText().toString().length());
        });

        findViewById(R.id.decreaseQty).setOnClickListener(view -> {
            if(edtQty.getText().toString().isEmpty()){
                return;
            }

            // Clamps at 1 using the field's text. "1" or "0" gives 1, while "5" lowers guestCount
            // from 5 to 4.
            if(AppUtil.parseInt(edtQty.getText().toString()) <= 1 ){
                guestCount = 1;
            } else{
                guestCount -- ;
            }

            edtQty.setText(String.valueOf(guestCount));
            edtQty.setSelection(edtQty.getText().toString().length());
        });

        findViewById(R.id.btnSubmit).setOnClickListener(view -> {

            edtViewCustName.setError(null);
            edtViewCustMobNo.setError(null);

            String etEmailIdStr = AppUtil.trim(edtViewCustEmailId.getText().toString());
            String etMobNo  = AppUtil.trim(edtViewCustMobNo.getText().toString());

            // With no slot chosen, submit returns silently and shows no error message.
            if(reservationTime == null){
                return;
            }

            // Rejects a blank field or a count of zero before any customer field is checked.
            if( AppUtil.isBlankCheckNullStr(edtQty.getText().toString()) || AppUtil.parseInt(edtQty.getText().toString()) == 0){
                POSAndroidAppUtil.setValidationError(edtQty, "Please enter quantity");
                return;
            }

            if (AppUtil.isBlank(edtViewCustName.getText().toString())) {
                POSAndroidAppUtil.setValidationError(edtViewCustName, getString(R.string.msgEnterName));
                return;
            }

            if (AppUtil.isBlank(etMobNo)) {
                POSAndroidAppUtil.setValidationError(edtViewCustMobNo, getString(R.string.msgEnterMobileNo));
                return;
            }

            // Keeps digits only. For example, "(555) 010-2030" becomes "5550102030", which is the
            // form both validated and stored.
            etMobNo = etMobNo.replaceAll("\\D", "");
            if(!AndroidAppUtil.isValidMobile(etMobNo)) {
                POSAndroidAppUtil.setValidationError(edtViewCustMobNo, "Please enter valid mobile number.");
                return;
            }

            // Email is optional and is validated only when something was typed.
            if(AppUtil.isNotBlank(etEmailIdStr)) {
                if(!AndroidAppUtil.isvalidEmailAddress(etEmailIdStr)) {
                    POSAndroidAppUtil.setValidationError(edtViewCustEmailId, "Please enter valid Email Id.");
                    return;
                }
            }

            // Phone is stored digits-only, while email and comments are stored exactly as typed.
            // Created time and created date both get the same current epoch milliseconds.
            reservationData.setRestaurantId(RestoAppCache.getAppConfig(CreateTableReservationActivity.this).getRestaurantId());
            reservationData.setName(edtViewCustName.getText().toString());
            reservationData.setPhone(etMobNo);
            reservationData.setEmailId(edtViewCustEmailId.getText().toString());
            reservationData.setCustomerComment(edtViewCustComments.getText().toString());
            reservationData.setReservationTime(reservationTime.getTime());
            reservationData.setCreatedTime(new Date().getTime());
            reservationData.setCreatedDate(new Date().getTime());
            reservationData.setNoOfGuest(guestCount);
            reservationData.setCommonUserId(String.valueOf(RestoAppCache.getAppConfig(appContext).getLoggedInStaffUserId()));
            reservationData.setReservationStatus("RA");
            // Passes the shared reservationData object. The task runs serially and on success
            // writes the returned id back into this same object.
            new CreateTableReservationTask(CreateTableReservationActivity.this,reservationData).executeSerially();


        });

        edtQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the cursor at the end after every change, including the programmatic
                // setText calls from the +/- buttons.
                edtQty.setSelection(edtQty.getText().toString().length());

                // Clearing the field leaves guestCount at its last value. The +/- buttons refuse
                // to act until a number is typed again.
                if(!s.toString().isEmpty()){
                    guestCount = AppUtil.parseInt(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onDateSelected(Date date) {
        tvReservationDate.setText(DateUtil.getDateStr(appContext,date.getTime()));
        tvCalendarInfo.setVisibility(View.GONE);
        reservationTime = null;

        // Before the calendars load, only the date label changes. Any existing spinner adapter is
        // left in place.
        if(restCalendarList == null)  return;


        restaurantCalValidator = new RestaurantCalValidator(CreateTableReservationActivity.this, restCalendarList, date, "D", RestoAppCache.getAppConfig(CreateTableReservationActivity.this).getOrderDineInTime());
        restaurantCalValidator.validate();
        // Slots are built only when the restaurant is open, the day is not a holiday and there is
        // no close message. Otherwise the close message is shown (or the generic closed label if
        // there is none), and the spinner adapter is cleared.
        if(restaurantCalValidator.isRestaurantOpen() && !restaurantCalValidator.isHoliday() && !AppUtil.isNotBlank(restaurantCalValidator.getCloseMessage())){
            calendarCells  = new TimeSelector(date.getTime(),15, RestoAppCache.getAppConfig(this).getOrderDineInTime(), restCalendarList, "D",false).createSlots(CreateTableReservationActivity.this);

            // Rebuilt for every date so that its positions match the freshly created
            // calendarCells.
            timeSlots = new ArrayList<>();

            for (CalendarCell  calendarCell : calendarCells) {
                timeSlots.add(calendarCell.getText());
            }


            ArrayAdapter<String> adapter;
            adapter = new ArrayAdapter<String>(appContext,  R.layout.spinner_row,timeSlots);
            spinner.setAdapter(adapter);
        } else{
            tvCalendarInfo.setVisibility(View.VISIBLE);
            if(AppUtil.isNotBlank(restaurantCalValidator.getCloseMessage())) {
                tvCalendarInfo.setText(restaurantCalValidator.getCloseMessage());
            }else {
                tvCalendarInfo.setText(getString(R.string.lblRestoCloseMsg));
            }
            spinner.setAdapter(null);

        }

    }




    /**
     * Loads the calendars grouped by type in the background. It then flattens them into
     * restCalendarList, sorts them, and selects today, or shows an inline error with a Retry link.
     */
    public class GetCalendarList4Reservation extends RestoCommonTask {

        String errorMsg;
        HashMap<String,ArrayList<RestaurantCalData>> mapCalenders;
        public GetCalendarList4Reservation(Activity activity) {
            super(activity,false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            layoutProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any Throwable is caught. Its message, or the default error string when blank, is
                // kept for onPostExecute.
                mapCalenders = new CalendarMediator(actContext).getCalenderList_sync();
            } catch (Throwable t) {
                errorMsg = AppUtil.isNotBlank(t.getMessage())?t.getMessage():actContext.getString(R.string.default_ErrMsg);
                AppLoggingUtility.logError(actContext, "GetCalendarList4Reservation :"+errorMsg);
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            layoutProgressBar.setVisibility(View.GONE);

            // The error view is shown only when both conditions hold. A failed load always carries
            // a message, falling back to the default one, so it takes this branch.
            if(AppUtil.isNotBlank(errorMsg) && mapCalenders == null){
                // Disables the date field, because no slots can be built without calendars. It is
                // re-enabled only by a later successful load.
                tvReservationDate.setEnabled(false);
                tvCalendarError.setVisibility(View.VISIBLE);
                String retryStr = "Retry";
                SpannableString spannableString = new SpannableString(retryStr);
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.BLUE);
                spannableString.setSpan(fcs, 0, retryStr.length(), 0);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        // Each Retry click starts a fresh task instance. Its onPostExecute either
                        // shows this error again or clears it.
                        new GetCalendarList4Reservation(actContext).executeParallelly();
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(true);
                    }
                };

                spannableString.setSpan(clickableSpan, 0,retryStr.length(), 0);
                tvCalendarError.setMovementMethod(LinkMovementMethod.getInstance());
                // Shows the error text followed by a blue, underlined "Retry". LinkMovementMethod
                // is required for the ClickableSpan to receive taps.
                tvCalendarError.setText(TextUtils.concat(errorMsg + " ", spannableString));
            } else{
                tvCalendarError.setVisibility(View.GONE);
                tvReservationDate.setEnabled(true);
                // Replaced on every successful load, so a retry does not duplicate entries.
                restCalendarList = new ArrayList<>();
                for (String calType : mapCalenders.keySet()) {
                    restCalendarList.addAll(mapCalenders.get(calType));
                }

                // Collections.sort is stable, so after the second sort by start time, entries with
                // equal start times stay in sequence order.
                Collections.sort(restCalendarList, (s1, s2) -> String.valueOf(s1.getRestCalSequence()).compareTo(String.valueOf(s2.getRestCalSequence())));
                Collections.sort(restCalendarList, (s1, s2) -> s1.getRestStartTime().compareTo(s2.getRestStartTime()));
                // Auto-selects today so the spinner is filled without the user opening the date
                // picker.
                onDateSelected(new Date());
            }

        }
    }

    /**
     * Sends one reservation to the server in the background. reservationId stays 0 unless the
     * mediator returns an id.
     */
    public class CreateTableReservationTask extends RestoCommonTask {

        String errorMsg;
        int reservationId = 0;
        ReservationTableData reservationTableData;
        public CreateTableReservationTask(Activity activity, ReservationTableData reservationTableData) {
            super(activity, true);
            this.reservationTableData = reservationTableData;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                reservationId = new TableReservationMediator(actContext).createTableReservationFromPOS(reservationTableData);
            } catch (Throwable t) {
                // Keeps the exception message, or the default error string when it is blank, for
                // the failure dialog.
                errorMsg = AppUtil.isNotBlank(t.getMessage())?t.getMessage():actContext.getString(R.string.default_ErrMsg);
                AppLoggingUtility.logError(actContext, errorMsg);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Only a positive id counts as success. Any other value shows errorMsg in an OK dialog
            // and keeps the form so the staff can retry.
            if(reservationId > 0) {
                reservationData.setReservationId(reservationId);
                AndroidToastUtil.showToast(appContext, "Reservation Created Successfully!");
                NavigationUtil.navigate2RealTimeActivity(CreateTableReservationActivity.this);
            }else {
                POSAlertDialog posAlertDialog = new POSAlertDialog();
                posAlertDialog.showOkDialog(actContext, errorMsg);
            }
        }
    }

}
