/*
 * Shows the restaurant's holiday calendars in a grid, sorted by holiday date, and lets authorised
 * users add, edit or delete them. The list comes from CalSetupViewModel, scoped to the parent
 * fragment, and the base CommonCalenderFragment holds shared state such as rootView,
 * setCalIds2Delete and currentDialogAction. Add and edit open AddHolidayCalenderDialog, and the
 * overridden hooks onNewCalenderCreated, onCalenderUpdated and onCalenderDelete patch the list and
 * refresh the adapter. Deleting takes two steps: a row button records the calendar id and shows a
 * confirmation, and on OK DeleteCalenderTask runs; onCalenderDelete then removes the rows whose
 * ids are in the given set.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantCalData;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.AddHolidayCalenderDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.viewmodel.CalSetupViewModel;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CalHolidaysFragment extends CommonCalenderFragment {

    ArrayList<RestaurantCalData> listCalHolidays;
    CalHolidaysAdapter adapter;

    /* Create a Instance of Fragment*/
    public static CalHolidaysFragment getInstance() {
        // The bundle stays empty because the fragment takes all its data from the parent's view
        // model.
        CalHolidaysFragment calHolidayFragment = new CalHolidaysFragment();
        Bundle bundle = new Bundle();
        calHolidayFragment.setArguments(bundle);
        return calHolidayFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping to getParentFragment requires this fragment to be nested in a parent fragment;
        // the holidays list is read from that view model and sorted once here.
        calSetupViewModel = ViewModelProviders.of(getParentFragment()).get(CalSetupViewModel.class);
        listCalHolidays = calSetupViewModel.getListHolidays();
        sortCalList(listCalHolidays);
    }

    /* Inflate the fragment*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calholidays, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView rvCal = rootView.findViewById(R.id.rvCalHolidays);
        int spanCount = AndroidAppUtil.getSpanCount4GridLayout(getActivity());
        // The column count comes from AndroidAppUtil for the current screen.
        rvCal.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
        adapter = new CalHolidaysAdapter();
        // Stable ids rely on getItemId returning each row's calendar id, so calendar ids in the
        // list must be distinct.
        adapter.setHasStableIds(true);
        rvCal.setAdapter(adapter);

        // Without the CAL_CHANGE_RESTAURANT_HOURS permission the add button is hidden; rows hide
        // their edit and delete buttons with the same check.
        if (! UserAuthorizationUtil.hasAccess(getActivity(), "CAL_CHANGE_RESTAURANT_HOURS")) {
            rootView.findViewById(R.id.btnAddNewHolidayCal).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.btnAddNewHolidayCal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null calendar asks the dialog for a new holiday, while the row edit button
                // passes an existing calendar.
                new AddHolidayCalenderDialog(CalHolidaysFragment.this, null).showDialog();
            }
        });
        showNoHolidaysLbl();
    }

    private void showNoHolidaysLbl() {
        // The empty-list label shows for a null or empty list and is hidden otherwise; it is
        // rechecked after each add or delete.
        if (listCalHolidays != null && listCalHolidays.size() > 0) {
            rootView.findViewById(R.id.tvLblNoHolidays).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.tvLblNoHolidays).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewCalenderCreated(ArrayList<RestaurantCalData> listCalNew) {
        for(RestaurantCalData restaurantCalData : listCalNew){
            // Calendars flagged as overridden are skipped, so only the others join the holiday
            // list; the list is then re-sorted and fully refreshed because the new dates may land
            // anywhere in it.
            if (!restaurantCalData.isCalOverriden()) {
                listCalHolidays.add(restaurantCalData);
            }
        }
        sortCalList(listCalHolidays);
        adapter.notifyDataSetChanged();
        showNoHolidaysLbl();
    }

    private void sortCalList(ArrayList<RestaurantCalData> list) {
        if (list == null) return;
        // Orders the list by holiday date, oldest first, comparing the millisecond values through
        // Date.compareTo.
        Collections.sort(list, new Comparator<RestaurantCalData>() {
            public int compare(RestaurantCalData o1, RestaurantCalData o2) {
                long time1 = o1.getHolidayDate();
                long time2 = o2.getHolidayDate();
                Date date1 = new Date(time1);
                Date date2 = new Date(time2);
                return date1.compareTo(date2);
            }
        });
    }

    @Override
    protected void onCalenderUpdated(RestaurantCalData selectedCal) {
        // Finds the row with the same calendar id, swaps in the updated object and refreshes only
        // that row; the list is not re-sorted, so the row keeps its position even if its date
        // changed.
        int count = 0;
        for(RestaurantCalData restaurantCalData : listCalHolidays){
            if (restaurantCalData.getCalendarId() == selectedCal.getCalendarId()) {
                listCalHolidays.set(count, selectedCal);
                adapter.notifyItemChanged(count);
                break;
            }
            count++;
        }
    }

    @Override
    protected void renderOpenCloseStatus() {}

    @Override
    protected void renderPauseResumeStatus() {}

    @Override
    protected void onCalenderDelete(Set<Integer> mapCalIds2Delete) {
        // Removes through the iterator so the list can change while it is being walked; every row
        // whose id is in the set is dropped.
        Iterator<RestaurantCalData> it = listCalHolidays.iterator();
        while (it.hasNext()) {
            RestaurantCalData restaurantCalData = it.next();
            if (mapCalIds2Delete.contains(restaurantCalData.getCalendarId())) {
                it.remove();
            }
        }
        adapter.notifyDataSetChanged();
        // Clears the pending ids; the next delete click builds a fresh set.
        setCalIds2Delete = null;
        showNoHolidaysLbl();
    }

    @Override
    public void onDialogButtonClicked(boolean okClicked) {
        // OK runs DeleteCalenderTask only when the pending action is a calendar delete, and cancel
        // resets the pending action so a later OK cannot trigger the delete.
        if (okClicked) {
            // 40: delete confirmation raised from the list item
            if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_DeleteCalender) {
                new DeleteCalenderTask(getActivity(), -1).execute();
            }
        } else {
            currentDialogAction = 0;
        }
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {}

    @Override
    public void onItemSelected(int itemId, int subItemId, int addonGroupId) {}

    @Override
    public void onDateTimeSelected(long selectedDateTimeMS) {}

    @Override
    public void onPaymentTokenCreated(String token, String maskedCardDigits) {}

    @Override
    public void onDestroyView() {
        // Drops the view references along with the view, while the list lives on until onDestroy;
        // getItemCount treats a null list as empty.
        adapter = null;
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        listCalHolidays = null;
        super.onDestroy();
    }

    @Override
    public void onApplyAdhocDiscount(float discount, String remarks) {}

    public class CalHolidaysAdapter extends RecyclerView.Adapter<CalHolidaysAdapter.CalHolidaysViewHolder> {

        /**
         * One formatter per adapter, built through DateUtil with a day, short month and year
         * pattern.
         */
        SimpleDateFormat dateFormat = DateUtil.getSimpleDateFormat(getActivity(), "dd MMM yyyy");

        @Override
        public CalHolidaysViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_cal_holidays, parent, false);
            CalHolidaysViewHolder viewHolder = new CalHolidaysViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(CalHolidaysViewHolder viewHolder, int position) {
            int adapterPosition = viewHolder.getAdapterPosition();
            RestaurantCalData restaurantCalData = listCalHolidays.get(adapterPosition);
            // Each row shows the holiday date in bold and the calendar tag in dark gray, joined
            // with a separator into one spanned text.
            SpannableString ss1=  new SpannableString(dateFormat.format(restaurantCalData.getHolidayDate()));
            ss1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString ss2=  new SpannableString(restaurantCalData.getCalendarTag());
            ss2.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tvHolidayDate.setText(TextUtils.concat(ss1, " :  ", ss2));
            // The buttons are only ever hidden, never shown again; because the permission check
            // gives the same answer for every row, recycled holders stay consistent.
            if (! UserAuthorizationUtil.hasAccess(getActivity(), "CAL_CHANGE_RESTAURANT_HOURS")) {
                viewHolder.btnDelete.setVisibility(View.GONE);
                viewHolder.btnEdit.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            return listCalHolidays != null? listCalHolidays.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // Returns the calendar id, which the stable-id setting from onViewCreated depends on.
            return listCalHolidays.get(position).getCalendarId();
        }

        class CalHolidaysViewHolder extends RecyclerView.ViewHolder {

            TextView tvHolidayDate;
            ImageView btnDelete;
            ImageView btnEdit;
            public CalHolidaysViewHolder(View itemView) {
                super(itemView);
                tvHolidayDate = (TextView) itemView.findViewById(R.id.tvHolidayDate);
                btnDelete = (ImageView) itemView.findViewById(R.id.btnDeleteCalender);
                btnEdit = (ImageView) itemView.findViewById(R.id.btnEditCalender);
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time, so the click maps to the current
                        // list entry even after rows were inserted or removed.
                        int adapterPosition = getAdapterPosition();
                        RestaurantCalData restaurantCalData = listCalHolidays.get(adapterPosition);
                        // A fresh set holds just this calendar's id, and the action code tells
                        // onDialogButtonClicked that OK means delete.
                        setCalIds2Delete = new HashSet<>();
                        setCalIds2Delete.add(restaurantCalData.getCalendarId());
                        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_DeleteCalender;
                        POSAlertDialog posAlertDialog = new POSAlertDialog(CalHolidaysFragment.this);
                        posAlertDialog.showDialog(getActivity(),null, getString(R.string.lblDelete),
                                getString(R.string.lblCancel), null, getString(R.string.lblDeleteCalender));
                    }
                });
                btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int adapterPosition = getAdapterPosition();
                        RestaurantCalData restaurantCalData = listCalHolidays.get(adapterPosition);
                        // Passes the row's calendar for editing; onCalenderUpdated matches updated
                        // calendars to rows by calendar id.
                        new AddHolidayCalenderDialog(CalHolidaysFragment.this, restaurantCalData).showDialog();
                    }
                });
            }
        }
    }
}
