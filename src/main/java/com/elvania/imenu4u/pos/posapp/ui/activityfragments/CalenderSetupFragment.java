/*
 * Loads the restaurant's calendar data off the main thread and then shows two tabs that swap a
 * child fragment for regular open hours or for holidays. onViewCreated starts GetCalenderListTask,
 * which fetches a map keyed by calendar type. onPostExecute puts the "OP" and "HL" lists into the
 * CalSetupViewModel scoped to this fragment and then calls renderUI. The tab listener passes each
 * tab's tag to loadFragment, which places the matching child fragment in layoutCalFragContainer.
 * If the fetch fails, a retry button runs the task again.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantCalData;
import com.elvania.imenu4u.pos.posapp.mediators.CalendarMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.viewmodel.CalSetupViewModel;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class CalenderSetupFragment extends CommonFragment{
    /**
     * Holds the open-hours and holiday lists that the task fills in; it is created in onCreate.
     */
    CalSetupViewModel calSetupViewModel;
    /**
     * Holds the child fragment placed most recently by loadFragment. It is cleared in
     * onDestroyView.
     */
    Fragment currentSelectedFragment;

    public static CalenderSetupFragment getInstance() {
        return new CalenderSetupFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders.of(this) scopes the ViewModel to this fragment, so the same instance
        // lasts across configuration changes while the fragment lives.
        calSetupViewModel = ViewModelProviders.of(this).get(CalSetupViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_calender_setup, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fetch runs on every view creation, so each new view reloads the calendars instead of
        // reusing earlier results.
        new GetCalenderListTask(getActivity()).executeParallelly();

        rootView.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button can only be reached after a failed fetch, because onPostExecute
                // makes btnRetry visible only on the error branch. Each tap builds a new task.
                new GetCalenderListTask(getActivity()).executeParallelly();
            }
        });
    }

    /**
     * The task is an inner class so it can use the enclosing fragment's rootView, ViewModel and
     * renderUI. doInBackground returns nothing, so the outcome is passed to onPostExecute through
     * the two fields below.
     */
    class GetCalenderListTask extends RestoCommonTask {
        /**
         * Maps a calendar type code to its list: "OP" for open hours and "HL" for holidays. It
         * stays null when the fetch throws.
         */
        HashMap<String, ArrayList<RestaurantCalData>> mapCalenders;
        /**
         * Non-blank only when the fetch threw an ApplicationException, and that choice decides
         * which branch onPostExecute takes.
         */
        String errorMsg;


        public GetCalenderListTask(Activity activity) {
            super(activity, false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the retry area with its spinner and hides the button, so it cannot be tapped
            // again while a fetch is running.
            rootView.findViewById(R.id.layoutRetry).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btnRetry).setVisibility(View.GONE);
            rootView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                CalendarMediator calendarMediator = new CalendarMediator(appContext);
                mapCalenders = calendarMediator.getCalenderList_sync();
            } catch (ApplicationException ae) {
                // Falls back to toString() when the exception message is blank, so the dialog
                // never shows empty text.
                errorMsg = AppUtil.isNotBlank(ae.getMessage()) ? ae.getMessage() : ae.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The fetch can finish after the activity starts finishing or after the fragment is
            // detached. In that case no view is touched and no dialog is shown.
            if (actContext != null && !actContext.isFinishing()) {
                if (CalenderSetupFragment.this != null && CalenderSetupFragment.this.isAdded()) {
                    // On error the spinner goes off, the retry button comes on, and layoutRetry
                    // stays visible.
                    if (AppUtil.isNotBlank(errorMsg)) {
                        rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                        rootView.findViewById(R.id.btnRetry).setVisibility(View.VISIBLE);
                        new POSAlertDialog().showOkDialog(actContext, errorMsg);
                    } else {
                        rootView.findViewById(R.id.layoutRetry).setVisibility(View.GONE);
                        // A missing "OP" or "HL" key becomes an empty list, so the ViewModel is
                        // never given null.
                        ArrayList<RestaurantCalData> listCalHours = mapCalenders.get("OP");
                        if(listCalHours == null) {
                            listCalHours = new ArrayList<>();
                        }
                        calSetupViewModel.setListCalHours(listCalHours);

                        ArrayList<RestaurantCalData> listHolidays = mapCalenders.get("HL");
                        if(listHolidays == null) {
                            listHolidays = new ArrayList<>();
                        }
                        calSetupViewModel.setListHolidays(listHolidays);
                        // Runs after both setters, once the ViewModel holds both fetched lists.
                        calSetupViewModel.initTodaysHolidays();

                        // The tabs are built only after the ViewModel has its data, so the first
                        // child fragment appears after the lists are stored.
                        renderUI();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CommonActivity4SetupWizard)getActivity()).setToolbarTitle(R.string.lblCalendarSetup);
    }

    /**
     * Builds the open-hours and holidays tabs, with tags "OP" and "HL" that carry the calendar
     * type to loadFragment.
     */
    private void renderUI() {
        View layoutCalFragContainer = rootView.findViewById(R.id.layoutCalFragContainer);
        layoutCalFragContainer.setVisibility(View.VISIBLE);

        TabLayout tabLayout = (TabLayout)rootView.findViewById(R.id.tabLayoutCalSetup);
        TabLayout.Tab tabOpenHours =  tabLayout.newTab().setText(R.string.lblRegularCalendar);
        TabLayout.Tab tabHolidays =  tabLayout.newTab().setText(R.string.lblHolidays);
        tabOpenHours.setTag("OP");
        tabHolidays.setTag("HL");
        // The listener is attached before any tab is added. TabLayout selects the first tab it
        // adds, which fires onTabSelected and loads the open-hours fragment.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Casts the custom view, inflated from R.layout.tab_indicator, to a TextView. That
                // layout's root must therefore be a TextView, or this line throws.
                TextView textView = (TextView) tab.getCustomView();
                Typeface boldFont = ResourcesCompat.getFont(getContext(), R.font.poppins_regular);
                textView.setTypeface(boldFont, Typeface.BOLD);
                // The tag is always "OP" or "HL", set in renderUI before the tab is added.
                String tag = tab.getTag().toString();
                loadFragment(tag);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView();
                Typeface boldFont = ResourcesCompat.getFont(getContext(), R.font.poppins_regular);
                textView.setTypeface(boldFont, Typeface.NORMAL);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // do nothing
            }
        });
        // The custom view is set before addTab, so it already exists when adding the first tab
        // fires the selection callback.
        tabLayout.addTab(tabOpenHours.setCustomView(R.layout.tab_indicator));
        tabLayout.addTab(tabHolidays.setCustomView(R.layout.tab_indicator));

        // The open-hours tab is already selected by addTab, so this call reaches onTabReselected,
        // which does nothing.
        tabOpenHours.select();

    }

    /**
     * Any value other than "HL" (matched ignoring case) loads open hours. A null calType also
     * loads open hours, because "HL".equalsIgnoreCase(null) is false.
     */
    private void loadFragment(String calType) {
        Fragment newFragment;
        if("HL".equalsIgnoreCase(calType)) {
            newFragment = CalHolidaysFragment.getInstance();
        } else {
            newFragment = CalOpenHoursFragment.getInstance();
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first load adds to the empty container and later loads replace what is there. Each
        // child is tagged with its calendar type. commitAllowingStateLoss commits even after state
        // has been saved, so this change can be lost on restore.
        if(fragmentManager.getFragments().size() > 0) {
            transaction.replace(R.id.layoutCalFragContainer, newFragment, calType).commitAllowingStateLoss();
        } else {
            transaction.add(R.id.layoutCalFragContainer, newFragment, calType).commitAllowingStateLoss();
        }
        currentSelectedFragment = newFragment;
    }

    @Override
    public void onDestroyView() {
        // Drops the references tied to the view so the destroyed view tree is not kept alive.
        currentSelectedFragment = null;
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        calSetupViewModel = null;
        super.onDestroy();
    }

}
