/*
 * Shows a list of sales-report options, turns the chosen option into a start and end date, and
 * loads a web-page report for that range into a WebViewFragment. A click calls salesReport, which
 * takes one of three paths: it computes a preset range and goes through navigate2SaleReport, or it
 * opens a date-range dialog whose onDatePicked callback takes that same path, or it loads the
 * manual sale summary page. Both loaders build a URL from the base URL and the cached app config.
 * They then add or replace the report child fragment in this layout's container, or hand it to the
 * host activity when the layout has no such container. onActivityResult reuses these loaders when
 * an authentication result returns with dates or a manual-summary flag.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.MiscService;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.DatePicker4StartEndDateDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;

import java.util.Calendar;
import java.util.Date;

public class SalesReportFragment extends CommonFragment implements RestoCustomListener, DatePicker4StartEndDateDialog.DatePickerListener {

    public static SalesReportFragment getInstance() {
        return new SalesReportFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView is set in onCreateView, which runs before onActivityCreated, so the views can
        // be looked up here.
        ListView listView = rootView.findViewById(R.id.listviewSalesReportOpt);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is the option index given to salesReport, so the order of
                // the ReportList array must match its switch cases.
                salesReport(position);
            }
        });

        String[] reportList = getResources().getStringArray(R.array.ReportList);

        ListAdapter m_adapter = new ArrayAdapter(getActivity(),
                R.layout.listview_salesreport, reportList);
        listView.setAdapter(m_adapter);

        // Opens a separate activity for entering a manual sale summary and leaves the report list
        // alone.
        rootView.findViewById(R.id.btnAddManualSaleSummary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.navigate2AddSaleSummaryActivity(getActivity());
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_salesreport, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        // The host activity is expected to be a CommonActivity4SetupWizard, because the cast in
        // the next step throws a ClassCastException for any other activity.
        super.onResume();
        ((CommonActivity4SetupWizard) getActivity()).setToolbarTitleWithLogo(getString(R.string.lblSalesReport));
    }

    /**
     * Both calendars start at the current time and each preset shifts them. Only the cases that
     * set startEndDateOpt open the report at the end; the dialog and manual-summary cases load
     * their content by other routes.
     */
    public void salesReport(int opt) {
        boolean startEndDateOpt = false;
        Calendar startDateCal = DateUtil.getCalendar(getActivity());
        Calendar endDateCal = DateUtil.getCalendar(getActivity());
        startDateCal.setTime(new Date());
        endDateCal.setTime(new Date());
        switch (opt) {
            case 0://Today
                startEndDateOpt = true;
                break;
            case 1://yesterday
                startDateCal.add(Calendar.DAY_OF_MONTH, -1);
                endDateCal.add(Calendar.DAY_OF_MONTH, -1);
                startEndDateOpt = true;
                break;
            case 2://Last 7 days
                // Only the start moves back, so on the 10th of a month the range runs from the 3rd
                // to the 10th.
                startDateCal.add(Calendar.DAY_OF_MONTH, -7);
                startEndDateOpt = true;
                break;
            case 3://Last 30 days
                startDateCal.add(Calendar.DAY_OF_MONTH, -30);
                startEndDateOpt = true;
                break;
            case 4://current month
                // Only the start moves, to the 1st, so the range covers this month up to today.
                startDateCal.set(Calendar.DAY_OF_MONTH, 1);
                startEndDateOpt = true;
                break;
            case 5://Last month
                // The start goes to the previous month and then to its first day, so in mid-May it
                // becomes the 1st of April.
                startDateCal.set(Calendar.MONTH, startDateCal.get(Calendar.MONTH) - 1);
                startDateCal.set(Calendar.DAY_OF_MONTH, 1);
                // The end steps back a month before getActualMaximum is read, so the maximum is
                // the previous month's length, giving the 30th of April rather than the 31st.
                endDateCal.add(Calendar.MONTH, -1);
                endDateCal.set(Calendar.DAY_OF_MONTH, endDateCal.getActualMaximum(Calendar.DAY_OF_MONTH));
                startEndDateOpt = true;
                break;
            case 6://Other Dates
                // The range arrives later through onDatePicked, so startEndDateOpt stays false
                // here.
                DatePicker4StartEndDateDialog datePicker4StartEndDateDialog = new DatePicker4StartEndDateDialog(getActivity(), "Sales Report", "Show Report", this);
                datePicker4StartEndDateDialog.showDialog();
                break;
            case 7://show manual sale summary
                navigate2MaunalSaleSumReport();
                break;
            // Any other position falls back to today's range.
            default:
                startEndDateOpt = true;
                break;
        }
        if (startEndDateOpt) {
            Date startDate = startDateCal.getTime();
            Date endDate = endDateCal.getTime();
            navigate2SaleReport(startDate, endDate);
        }
    }

    public void navigate2SaleReport(Date startDate, Date endDate) {
        // DateUtil formats both dates, and that format becomes part of the report URL.
        String strStartDate = DateUtil.getDateStr(getActivity(), startDate);
        String strEndDate = DateUtil.getDateStr(getActivity(), endDate);
        loadChildFragment4SaleReport(strStartDate, strEndDate);
    }

    public void navigate2MaunalSaleSumReport() {
        loadChildFragment4ManualSaleSummary();
    }


    private void loadChildFragment4SaleReport(String strStartDate, String strEndDate) {
        String baseURL = new MiscService(getActivity()).getBaseUrl();
        // reportId joins the restaurant id, start date and end date with underscores, so
        // restaurant 12 with both dates formatted as D gives reportId=12_D_D.
        String url = baseURL + "hmpg/default/SalesReportPOS.jsp?reportId=" + RestoAppCache.getAppConfig(getActivity()).getRestaurantId() + "_" + strStartDate + "_" + strEndDate;
        View fragContainer = rootView.findViewById(R.id.fragmentContainer4Reports);
        WebViewFragment webViewFragment = WebViewFragment.getInstance(url, getString(R.string.lblSalesReport));
        // When the layout has no report container, the else branch gives the fragment to the host
        // activity's layoutReportFragContainer instead.
        if (fragContainer != null) {
            FragmentTransaction fragTransact = getChildFragmentManager().beginTransaction();
            // A child fragment already present means the container is in use, so the new report
            // replaces it rather than stacking on top. Both report kinds use the same tag.
            if (getChildFragmentManager().getFragments().size() > 0) { //fragment was already added
                fragTransact.replace(R.id.fragmentContainer4Reports, webViewFragment, "SalesSummary").commit();
            } else {
                fragTransact.add(R.id.fragmentContainer4Reports, webViewFragment, "SalesSummary").commit();
            }
        } else { //no report container in this layout
            ((CommonActivity4SetupWizard) getActivity()).loadFragment(webViewFragment, R.id.layoutReportFragContainer);
        }
    }

    private void loadChildFragment4ManualSaleSummary() {
        // The manual summary always covers today: the same date string is used as both start and
        // end.
        String todayDate = DateUtil.getDateStr(getActivity(), new Date());
        String baseURL = new MiscService(getActivity()).getBaseUrl();
        // rd joins the organization, facility and restaurant ids with the date twice, all
        // separated by underscores.
        String url = baseURL + "hmpg/default/SaleSummary.jsp?rd=" + RestoAppCache.getAppConfig(getActivity()).getOrganizationId() + "_" + RestoAppCache.getAppConfig(getActivity()).getFacilityId() + "_" + RestoAppCache.getAppConfig(getActivity()).getRestaurantId() + "_" + todayDate + "_" + todayDate;
        View fragContainer = rootView.findViewById(R.id.fragmentContainer4Reports);
        WebViewFragment webViewFragment = WebViewFragment.getInstance(url, getString(R.string.lblSalesReport));
        if (fragContainer != null) {
            FragmentTransaction fragTransact = getChildFragmentManager().beginTransaction();
            if (getChildFragmentManager().getFragments().size() > 0) { //fragment was already added
                fragTransact.replace(R.id.fragmentContainer4Reports, webViewFragment, "SalesSummary").commit();
            } else {
                fragTransact.add(R.id.fragmentContainer4Reports, webViewFragment, "SalesSummary").commit();
            }
        } else { //no report container in this layout
            ((CommonActivity4SetupWizard) getActivity()).loadFragment(webViewFragment, R.id.layoutReportFragContainer);
        }
    }

    @Override
    public void onDatePicked(Date fromDate, Date toDate) {
        // Dates picked in the dialog take the same path as the preset ranges.
        navigate2SaleReport(fromDate, toDate);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the sales-report authentication request is handled; any
        // other result gets only the superclass handling.
        if(resultCode == Activity.RESULT_OK && requestCode == AndroidAppConstants.REQUEST_CODE_SalesReportAuthentication) {
            Bundle bundle = data.getExtras();
            // The manualSaleReport flag selects today's manual summary. Otherwise fromDate and
            // toDate arrive as strings and go straight to the URL builder, skipping the formatting
            // in navigate2SaleReport.
            if(bundle.getBoolean("manualSaleReport")){
                loadChildFragment4ManualSaleSummary();
            }else{
                loadChildFragment4SaleReport(bundle.getString("fromDate"), bundle.getString("toDate"));
            }
        }
    }
}
