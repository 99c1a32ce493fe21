/*
 * Shows and edits a restaurant's opening-hour calendar entries in a grid, and controls the
 * restaurant's open, closed-today and paused state from buttons in the parent fragment's view. Its
 * lists come from a CalSetupViewModel scoped to the parent fragment, so the opening-hour list and
 * the holiday lists are shared with that fragment and any sibling that uses the same model. Adds
 * and edits go through a separate activity and come back through onActivityResult, which also
 * applies deletes made by CalendarDeleteTask. The open/closed label, the paused label and the
 * button visibility are redrawn by renderOpenCloseStatus and renderPauseResumeStatus, which call
 * each other depending on the cached suspend-orders flag.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantCalData;
import com.elvania.imenu4u.pos.posapp.mediators.CalendarMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.AddHolidayCalenderDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.viewmodel.CalSetupViewModel;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Grid of opening-hour entries plus handlers for closing today, closing on future dates, pausing
 * and resuming orders; dialog answers arrive through the inherited callbacks and are told apart by
 * currentDialogAction.
 */
public class CalOpenHoursFragment extends CommonCalenderFragment {

    /**
     * Same list object the view model returns, so each add, replace or remove here also changes
     * the view model's list; nulled in onDestroy.
     */
    ArrayList<RestaurantCalData> listCalOpenHours;

    CalOpenHoursAdapter adapter;
    Button btnMarkFutureClose, btnMarkPause, btnMarkResume, btnMarkOpenClose;
    TextView tvOpenCloseStatus, tvCloseTillDate;

    /**
     * Entry whose delete button was tapped; kept until the confirmation dialog answers in
     * onDialogButtonClicked.
     */
    RestaurantCalData currentRestCalData;

    /**
     * Empty arguments bundle; the fragment reads nothing from it.
     */
    public static CalOpenHoursFragment getInstance() {
        CalOpenHoursFragment calOpenHoursFragment = new CalOpenHoursFragment();
        Bundle args = new Bundle();
        calOpenHoursFragment.setArguments(args);

        return calOpenHoursFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoping the ViewModel to the parent fragment is what makes the lists shared; this
        // fragment must be nested, or getParentFragment() is null and this line fails.
        calSetupViewModel = ViewModelProviders.of(getParentFragment()).get(CalSetupViewModel.class);
        listCalOpenHours = calSetupViewModel.getListCalHours();
    }

    @Override
    protected void onNewCalenderCreated(ArrayList<RestaurantCalData> newCalList) {
        // Newly created holidays go to the holiday list, not the opening-hour list, and the list
        // is re-sorted so new entries sit in order with the rest.
        calSetupViewModel.getListHolidays().addAll(newCalList);
        calSetupViewModel.sortCalList(calSetupViewModel.getListHolidays());
    }

    @Override
    protected void onCalenderDelete(Set<Integer> setCalIds) {
        // Iterator removal avoids a ConcurrentModificationException; every holiday whose calendar
        // id is in the set is removed, and ids not found are ignored.
        for (Iterator<RestaurantCalData> iterator = calSetupViewModel.getListHolidays().iterator(); iterator.hasNext();) {
            RestaurantCalData restaurantCalData = iterator.next();
            if(setCalIds.contains(restaurantCalData.getCalendarId())) {
                iterator.remove();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calopenhours, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The status and action controls live in the parent fragment's layout, so the parent's
        // view must already exist when this view is created.
        btnMarkOpenClose = getParentFragment().getView().findViewById(R.id.btnMarkOpenClose);
        btnMarkFutureClose = getParentFragment().getView().findViewById(R.id.btnMarkFutureClose);
        btnMarkPause = getParentFragment().getView().findViewById(R.id.btnMarkPause);
        btnMarkResume = getParentFragment().getView().findViewById(R.id.btnMarkResume);
        tvOpenCloseStatus = getParentFragment().getView().findViewById(R.id.tvOpenCloseStatus);
        tvCloseTillDate = getParentFragment().getView().findViewById(R.id.tvCloseTillDate);

        // Column count is computed per device by AndroidAppUtil, so the grid width adapts to the
        // screen.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), AndroidAppUtil.getSpanCount4GridLayout(getActivity()));
        RecyclerView rvCalOpenHours = rootView.findViewById(R.id.rvCalOpenHours);
        rvCalOpenHours.setLayoutManager(gridLayoutManager);
        adapter = new CalOpenHoursAdapter();
        // Stable ids come from calendar ids in getItemId, so those ids must be unique within the
        // list.
        adapter.setHasStableIds(true);
        rvCalOpenHours.setAdapter(adapter);

        // Without the CAL_CHANGE_RESTAURANT_HOURS permission every editing control is hidden;
        // renderPauseResumeStatus later applies the same permission check when it shows controls
        // again.
        if(!UserAuthorizationUtil.hasAccess(getActivity(), "CAL_CHANGE_RESTAURANT_HOURS")){
            rootView.findViewById(R.id.btnAddNewOpenHour).setVisibility(View.GONE);
            btnMarkOpenClose.setVisibility(View.GONE);
            btnMarkFutureClose.setVisibility(View.GONE);
            btnMarkPause.setVisibility(View.GONE);
            btnMarkResume.setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.btnAddNewOpenHour).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing null opens the add screen for a new entry; the result comes back through
                // onActivityResult with REQUEST_CODE_AddOpenHours.
                NavigationUtil.navigate2CalAddOpenHoursActivity(CalOpenHoursFragment.this, null);
            }
        });

        btnMarkOpenClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markOpenClose();
            }
        });

        btnMarkFutureClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null second argument opens the holiday dialog with no existing entry to edit.
                AddHolidayCalenderDialog addHolidayCalenderDialog = new AddHolidayCalenderDialog(CalOpenHoursFragment.this, null);
                addHolidayCalenderDialog.showDialog();
            }
        });

        btnMarkPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before showing the dialog so onItemSelected can tell this dialog's answer
                // from others.
                currentDialogAction = AndroidAppConstants.DIALOG_ACTION_PauseOrder;
                new POSAlertDialog(CalOpenHoursFragment.this, getLifecycle()).showDialog(getActivity()
                        , "Do You Want To Pause Order?", getString(R.string.lblTillFurtherAction),
                        getString(R.string.lblCancel), getString(R.string.lblOnlyForToday));
            }
        });

        btnMarkResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends flag "N" with an empty message, the counterpart of the "Y" and message
                // sent when pausing in onItemSelected.
                new SuspendOrdersTask(getActivity(), "N", "").execute();
            }
        });

        // First draw of the status label and button text once every view reference above is set.
        renderOpenCloseStatus();
    }

    @Override
    public void renderOpenCloseStatus(){
        // While orders are suspended the pause view wins over the holiday view;
        // renderPauseResumeStatus takes its own "Y" branch here and does not call back.
        if("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(getContext()).getSuspendOrders())){
            renderPauseResumeStatus();
        }else {
            if (calSetupViewModel.getListTodaysHolidays().size() > 0) {
                // One holiday today means closed just for today; more than one means a run of
                // closed days, whose end is taken from the last entry in the list.
                if (calSetupViewModel.getListTodaysHolidays().size() == 1) {
                    tvOpenCloseStatus.setText(AndroidAppUtil.getString(getActivity(), R.string.lblClosedToday).toUpperCase());
                    tvCloseTillDate.setVisibility(View.GONE);
                } else {
                    tvOpenCloseStatus.setText(AndroidAppUtil.getString(getActivity(), R.string.lblClosed).toUpperCase());
                    tvCloseTillDate.setVisibility(View.VISIBLE);
                    // Example: three entries where the last has a holiday date in March 5 gives
                    // "Closed till Mar 05" with the "MMM dd" pattern.
                    tvCloseTillDate.setText("Closed till " + DateUtil.getDayMonthStr(getActivity(), "MMM dd",
                            calSetupViewModel.getListTodaysHolidays().get(calSetupViewModel.getListTodaysHolidays().size() - 1).getHolidayDate()));
                }
                // Any holiday today turns the toggle into Mark Open, whose tap deletes today's
                // holiday in markOpenClose.
                btnMarkOpenClose.setText(R.string.lblMarkOpen);
                tvOpenCloseStatus.setTextColor(getResources().getColor(R.color.red));
                tvOpenCloseStatus.setBackground(getResources().getDrawable(R.drawable.dash_line_border_red));
            } else {
                // No holiday today, so the toggle offers closing for today, which creates a
                // holiday in markOpenClose.
                btnMarkOpenClose.setText(R.string.lblMarkCloseToday);
                tvOpenCloseStatus.setText(AndroidAppUtil.getString(getActivity(), R.string.lblOpenNow).toUpperCase());
                tvOpenCloseStatus.setTextColor(getResources().getColor(R.color.green));
                tvOpenCloseStatus.setBackground(getResources().getDrawable(R.drawable.dash_line_border));
                tvCloseTillDate.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemSelected(int dialogId, int id, int childPosition) {
        if(currentDialogAction == AndroidAppConstants.DIALOG_ACTION_PauseOrder){
            // Reset first so a later, unrelated dialog answer is not handled as a pause choice.
            currentDialogAction = 0;
            if(id == 7){
               // Item id 7 suspends orders with flag "Y" and a fixed message for the pause.
               new SuspendOrdersTask(getActivity(), "Y", "Restaurant is closed.").execute();
            }else if(id == 8) {
                // Item id 8 only closes today when not already closed, since markOpenClose would
                // otherwise delete today's holiday and reopen; the label is redrawn either way.
                if(calSetupViewModel.getListTodaysHolidays().size() == 0) {
                    markOpenClose();
                }
                renderOpenCloseStatus();
            }
        }
    }

    @Override
    public void onDialogButtonClicked(boolean okClicked) {
        // OK must match the action set before the dialog opened; a cancel or a non-matching action
        // does nothing.
        if(okClicked && currentDialogAction  == AndroidAppConstants.DIALOG_ACTION_DeleteCalender){
            new DeleteCalenderTask(getActivity(), -1).execute();
        }else if(okClicked && currentDialogAction  == AndroidAppConstants.DIALOG_ACTION_CalendarDelete){
            // currentRestCalData was set by the row's delete button before this confirmation
            // appeared.
            new CalendarDeleteTask(getActivity(), currentRestCalData).executeSerially();
        }
    }

    /**
     * Builds a comma list of days whose flag equals "Y" in any case; a null or other flag skips
     * the day. Example: Mon, Wed and Sun flagged gives "Mon, Wed, Sun", and no flags gives "".
     */
    private String getOpenDaysString(RestaurantCalData restaurantCalData){
        StringBuilder sbOpenDays = new StringBuilder();
        // Empty before the first day so the list never starts with a comma; set to ", " after each
        // appended day.
        String delimiter = "";

        if("Y".equalsIgnoreCase(restaurantCalData.getMonday())){
            sbOpenDays.append("Mon");
            delimiter = ", ";
        }
        if("Y".equalsIgnoreCase(restaurantCalData.getTuesday())){
            sbOpenDays.append(delimiter).append("Tue");
            delimiter = ", ";
        }
        if("Y".equalsIgnoreCase(restaurantCalData.getWednesday())){
            sbOpenDays.append(delimiter).append("Wed");
            delimiter = ", ";
        }
        if("Y".equalsIgnoreCase(restaurantCalData.getThursday())){
            sbOpenDays.append(delimiter).append("Thu");
            delimiter = ", ";
        }
        if("Y".equalsIgnoreCase(restaurantCalData.getFriday())){
            sbOpenDays.append(delimiter).append("Fri");
            delimiter = ", ";
        }
        if("Y".equalsIgnoreCase(restaurantCalData.getSaturday())){
            sbOpenDays.append(delimiter).append("Sat");
            delimiter = ", ";
        }
        if("Y".equalsIgnoreCase(restaurantCalData.getSunday())){
            sbOpenDays.append(delimiter).append("Sun");
        }

        return sbOpenDays.toString();
    }

    /**
     * Same pattern as the day list, over the three delivery options, using localized labels.
     * Example: dine-in and delivery flagged gives the dining label, a comma, then the
     * home-delivery label.
     */
    private String getDeliveryTypesString(RestaurantCalData restaurantCalData){
        StringBuilder sbOpenDays = new StringBuilder();
        String delimiter = "";

        if("Y".equalsIgnoreCase(restaurantCalData.getDelOptionDineIn())){
            sbOpenDays.append(getString(R.string.DeliveryType_Dining));
            delimiter = ", ";
        }
        if("Y".equalsIgnoreCase(restaurantCalData.getDelOptionCarryOut())){
            sbOpenDays.append(delimiter).append(getString(R.string.DeliveryType_Takeaway));
            delimiter = ", ";
        }
        if("Y".equalsIgnoreCase(restaurantCalData.getDelOptionDelivery())){
            sbOpenDays.append(delimiter).append(getString(R.string.DeliveryType_HomeDelivery));
        }
        return sbOpenDays.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results from the add/edit screen are handled; CalendarDeleteTask also
        // calls this method directly with a built intent to reuse the removal path.
        if(Activity.RESULT_OK == resultCode){
            if(requestCode == AndroidAppConstants.REQUEST_CODE_AddOpenHours){
                RestaurantCalData restaurantCalData = data.getParcelableExtra("calData");
                // Edit: replace the first entry with the same calendar id in place and refresh
                // just that row; an id not found leaves the list unchanged.
                if(data.getBooleanExtra("isUpdatingCalender", false)){
                    int listSize = listCalOpenHours.size();
                    for (int i=0; i < listSize; i++) {
                        if(restaurantCalData.getCalendarId() == listCalOpenHours.get(i).getCalendarId()){
                            listCalOpenHours.set(i, restaurantCalData);
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }else{
                    // Delete: removes every entry with the matching id, then redraws the whole
                    // grid because the removed positions are not tracked.
                    if(data.getBooleanExtra("deleted", false)){
                        for (Iterator<RestaurantCalData> iterator = listCalOpenHours.iterator(); iterator.hasNext();) {
                            RestaurantCalData currentExtra = iterator.next();
                            if(currentExtra.getCalendarId() == restaurantCalData.getCalendarId()){
                                iterator.remove();
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }else {
                        // New entry: appended at the end, so the inserted position is size - 1.
                        listCalOpenHours.add(restaurantCalData);
                        adapter.notifyItemInserted(listCalOpenHours.size() - 1);
                    }
                }
            }
        }
    }

    /**
     * Row view for one entry; its buttons look the entry up by the holder's current position when
     * tapped, so they act on the row as it is then, not as it was bound.
     */
    class CalOpenHoursViewHolder extends RecyclerView.ViewHolder {
        TextView tvOpenDays, tvCalTag, tvOpenTime, tvCloseTime, tvDelTypes, tvFirstOrderTime, tvLastOrderTime;
        View layoutFirstLastOrdTime;
        ImageView btnDelete, btnEdit;

        public CalOpenHoursViewHolder(View itemView) {
            super(itemView);

            tvOpenDays = itemView.findViewById(R.id.tvOpenDays);
            tvCalTag = itemView.findViewById(R.id.tvCalTag);
            tvOpenTime = itemView.findViewById(R.id.tvOpenTime);
            tvCloseTime = itemView.findViewById(R.id.tvCloseTime);
            tvFirstOrderTime = itemView.findViewById(R.id.tvFirstOrderTime);
            tvLastOrderTime = itemView.findViewById(R.id.tvLastOrderTime);
            tvDelTypes = itemView.findViewById(R.id.tvDelTypes);
            layoutFirstLastOrdTime = itemView.findViewById(R.id.layoutFirstLastOrdTime);

            btnDelete = itemView.findViewById(R.id.btnDeleteCalender);

            btnEdit = itemView.findViewById(R.id.btnEditCalender);
            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RestaurantCalData restaurantCalData = listCalOpenHours.get(getAdapterPosition());
                    // Passing the existing entry opens the edit screen; the result comes back with
                    // isUpdatingCalender set.
                    NavigationUtil.navigate2CalAddOpenHoursActivity(CalOpenHoursFragment.this, restaurantCalData);
                }
            });

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        // Action and entry are stored before the dialog so onDialogButtonClicked
                        // knows what to delete when OK is pressed.
                        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CalendarDelete;
                        currentRestCalData = listCalOpenHours.get(getBindingAdapterPosition());
                        new POSAlertDialog(CalOpenHoursFragment.this).showDialog(getActivity(), null,
                                getString(R.string.lblDelete), getString(R.string.lblCancel), null, getString(R.string.lblDeleteCalender));
                }
            });
        }
    }

    /**
     * Adapter reading straight from listCalOpenHours; callers must send the matching notify call
     * after each list change, as onActivityResult does.
     */
    public class CalOpenHoursAdapter extends RecyclerView.Adapter<CalOpenHoursViewHolder> {
        SpannableString spannableString;
        SimpleDateFormat dateFormat = DateUtil.getSimpleDateFormat(getActivity(), "MM/dd/yyyy");

        @Override
        public CalOpenHoursViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_cal_openhours, parent, false);
            CalOpenHoursViewHolder holder = new CalOpenHoursViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(CalOpenHoursViewHolder viewHolder, int position) {
            // Each labelled field is a bold span over the label and ":  " joined with the plain
            // value by TextUtils.concat, so only the label is bold.
            RestaurantCalData restaurantCalData = listCalOpenHours.get(viewHolder.getAdapterPosition());

            viewHolder.tvCalTag.setText(restaurantCalData.getCalendarTag());

            spannableString = new SpannableString(getString(R.string.lblOpenDays) + ":  ");
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
            viewHolder.tvOpenDays.setText(TextUtils.concat(spannableString, getOpenDaysString(restaurantCalData)));

            spannableString = new SpannableString(getString(R.string.lblOpenTime) + ":  ");
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
            viewHolder.tvOpenTime.setText(TextUtils.concat(spannableString, restaurantCalData.getRestStartTime()));

            spannableString = new SpannableString(getString(R.string.lblCloseTime) + ":  ");
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
            viewHolder.tvCloseTime.setText(TextUtils.concat(spannableString, restaurantCalData.getRestEndTime()));

            // First and last order times are optional; blank values hide their rows instead of
            // showing an empty label.
            if(AppUtil.isNotBlank(restaurantCalData.getFirstOrderTime())) {
                spannableString = new SpannableString(getString(R.string.lblFirstOrdTime) + ":  ");
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
                viewHolder.tvFirstOrderTime.setText(TextUtils.concat(spannableString, restaurantCalData.getFirstOrderTime()));
                viewHolder.tvFirstOrderTime.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvFirstOrderTime.setVisibility(View.GONE);
            }

            if(AppUtil.isNotBlank(restaurantCalData.getLastOrderTime())) {
                spannableString = new SpannableString(getString(R.string.lblLastOrdTime) + ":  ");
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
                viewHolder.tvLastOrderTime.setText(TextUtils.concat(spannableString, restaurantCalData.getLastOrderTime()));
                viewHolder.tvLastOrderTime.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvLastOrderTime.setVisibility(View.GONE);
            }

            spannableString = new SpannableString(getString(R.string.lblDeliveryOptions) + ":  ");
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
            viewHolder.tvDelTypes.setText(TextUtils.concat(spannableString, getDeliveryTypesString(restaurantCalData)));

            // Edit and delete icons follow the same permission as the fragment's add button.
            if(!UserAuthorizationUtil.hasAccess(getActivity(), "CAL_CHANGE_RESTAURANT_HOURS")){
                viewHolder.btnEdit.setVisibility(View.GONE);
                viewHolder.btnDelete.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return listCalOpenHours.size();
        }

        @Override
        public long getItemId(int position) {
            // Calendar id is the stable id, letting the RecyclerView keep row identity across
            // notifyDataSetChanged.
            return listCalOpenHours.get(position).getCalendarId();
        }
    }

    /**
     * Toggles today's closed state: with a holiday today it deletes the first of them; otherwise
     * it creates a one-day holiday for today.
     */
    public void markOpenClose(){
        if(calSetupViewModel.getListTodaysHolidays().size() > 0) {
            // setCalIds2Delete is the inherited field that DeleteCalenderTask reads, so it must be
            // filled before the task starts.
            setCalIds2Delete = new HashSet<>();
            setCalIds2Delete.add(calSetupViewModel.getListTodaysHolidays().get(0).getCalendarId());
            new DeleteCalenderTask(getActivity(), 1).execute();
        }else{
            // Holiday time is today at 00:00:01 in the calendar DateUtil supplies, one second past
            // midnight.
            Calendar myCalendar = DateUtil.getCalendar(getActivity());
            myCalendar.setTime(new Date());
            myCalendar.set(Calendar.HOUR_OF_DAY, 0);
            myCalendar.set(Calendar.MINUTE, 0);
            myCalendar.set(Calendar.SECOND, 1);

            RestaurantCalData restaurantCalData = new RestaurantCalData();
            restaurantCalData.setHolidayDate(myCalendar.getTime().getTime());
            restaurantCalData.setCalendarTag("Restaurant is closed today.");
            // Type "HL" marks the entry as a holiday rather than opening hours.
            restaurantCalData.setCalendarType("HL");

            ArrayList<RestaurantCalData> newCalList = new ArrayList<>();
            newCalList.add(restaurantCalData);
            addHolidayCalender(newCalList, 2);
        }
    }

    /**
     * Empty implementations of inherited callbacks this screen does not use.
     */
    @Override
    public void onDateTimeSelected(long timeInMills) {
    }

    @Override
    public void onApplyAdhocDiscount(float discAmount, String discNote) {
    }

    @Override
    protected void onCalenderUpdated(RestaurantCalData restaurantCalData) {
    }

    @Override
    public void renderPauseResumeStatus(){
        // A suspended flag of "Y", in any case, hides every open/close control except Resume;
        // otherwise the controls come back and the holiday status is drawn. Controls are shown
        // only to users with the CAL_CHANGE_RESTAURANT_HOURS permission.
        int editVisibility = UserAuthorizationUtil.hasAccess(getActivity(), "CAL_CHANGE_RESTAURANT_HOURS") ? View.VISIBLE : View.GONE;
        // Reads the same cached flag as renderOpenCloseStatus, so both methods agree on which view
        // to draw.
        if("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(getContext()).getSuspendOrders())){
            getParentFragment().getView().findViewById(R.id.btnMarkOpenClose).setVisibility(View.GONE);
            btnMarkFutureClose.setVisibility(View.GONE);
            btnMarkPause.setVisibility(View.GONE);
            tvCloseTillDate.setVisibility(View.GONE);
            btnMarkResume.setVisibility(editVisibility);
            tvOpenCloseStatus.setText("Restaurant orders are paused.");
            tvOpenCloseStatus.setTextColor(getResources().getColor(R.color.red));
            tvOpenCloseStatus.setBackground(getResources().getDrawable(R.drawable.dash_line_border_red));
        }else{
            getParentFragment().getView().findViewById(R.id.btnMarkOpenClose).setVisibility(editVisibility);
            btnMarkFutureClose.setVisibility(editVisibility);
            btnMarkPause.setVisibility(editVisibility);
            btnMarkResume.setVisibility(View.GONE);
            // The flag is not "Y" here, so renderOpenCloseStatus takes its holiday branch and does
            // not call back into this method.
            renderOpenCloseStatus();
        }
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {

    }

    @Override
    public void onPaymentTokenCreated(String authorizationToken, String cardType) {

    }

    @Override
    public void onDestroy() {
        // Drops the reference to the view model's list when the fragment is destroyed.
        listCalOpenHours = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Several of these point into the parent fragment's view; clearing them keeps this
        // fragment from holding views after its own view is gone.
        btnMarkOpenClose = null;
        btnMarkFutureClose = null;
        btnMarkPause = null;
        btnMarkResume = null;
        tvOpenCloseStatus = null;
        tvCloseTillDate = null;
        adapter = null;
        rootView = null;
        super.onDestroyView();
    }

    /**
     * Deletes one opening-hour entry on the server in the background, then reuses onActivityResult
     * with a "deleted" intent to remove it from the list and grid.
     */
    protected class CalendarDeleteTask extends RestoCommonTask {

        Set<Integer> calIds;
        RestaurantCalData calData;
        boolean result;
        String errorMsg;

        public CalendarDeleteTask(Activity actContext, RestaurantCalData calData){
            // The single entry's id goes into a one-element set because the mediator deletes by a
            // set of ids.
            super(actContext, true);
            this.calIds = new HashSet<>();
            this.calIds.add(calData.getCalendarId());
            this.calData = calData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                CalendarMediator calendarMediator = new CalendarMediator(appContext);
                // A thrown ApplicationException leaves result false and stores its message for the
                // error dialog.
                result = calendarMediator.deleteCalender_sync(calIds, false);
            } catch (ApplicationException e) {
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            // Skips every UI update if the activity is gone or finishing, since toasts and dialogs
            // need a live activity.
            if (actContext != null && !actContext.isFinishing()) {
                if (result) {
                    AndroidToastUtil.showToast(actContext, "Calendar deleted successfully.");
                    Intent intent = new Intent();
                    intent.putExtra("calData", calData);
                    intent.putExtra("deleted", true);
                    // Same intent shape the add/edit screen returns for a delete, so one code path
                    // updates the list.
                    CalOpenHoursFragment.this.onActivityResult(AndroidAppConstants.REQUEST_CODE_AddOpenHours, Activity.RESULT_OK, intent);
                } else {
                    // Falls back to a fixed message when the exception gave none or the mediator
                    // returned false without throwing.
                    new POSAlertDialog().showOkDialog(actContext, AppUtil.isNotBlank(errorMsg) ? errorMsg
                            : "Calender couldn't deleted. Please try again.");
                }
            }
        }
    }

}
