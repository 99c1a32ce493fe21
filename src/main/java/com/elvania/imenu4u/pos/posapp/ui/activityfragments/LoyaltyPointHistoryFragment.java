/*
 * Shows the loyalty point transactions and the available balance for one mobile number. The number
 * goes into the fragment arguments in getInstance and is read back in onActivityCreated, which
 * fills the header and starts the LoyaltyHistory task. The task loads and sorts the transactions
 * in doInBackground and fills the list in onPostExecute. rootView is set in onCreateView and is
 * used by both the fragment and the task. After a failure a retry button appears, and tapping it
 * runs the task again.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.LoyaltyPointCustomerData;
import com.elvania.imenu4u.pos.posapp.mediators.LoyaltyPointMediator;
import com.elvania.imenu4u.pos.posapp.ui.adapters.LoyaltyPointHistoryAdapter;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LoyaltyPointHistoryFragment extends Fragment {

    /**
     * Set from the arguments in onActivityCreated and read by LoyaltyHistory.doInBackground on the
     * background thread.
     */
    private String mobileNo;
    View rootView;
    ListView listView;
    /**
     * Tag passed to AppLoggingUtility when the UI update in onPostExecute throws.
     */
    private static final String CLASS_ID = "LoyaltyPointHistoryFragment" + ": ";

    public static LoyaltyPointHistoryFragment getInstance(String mobileNo) {
        LoyaltyPointHistoryFragment fragment = new LoyaltyPointHistoryFragment();

        Bundle args = new Bundle();
        args.putString("mobileNo", mobileNo);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The number is kept in the arguments Bundle, which Android keeps when it recreates the
        // fragment, so the number is still here after recreation.
        mobileNo = getArguments().getString("mobileNo");
        listView = (ListView)rootView.findViewById(R.id.listView);
        TextView textViewHeader = (TextView)rootView.findViewById(R.id.txtViewHeader);
        textViewHeader.setText(getString(R.string.lblPhoneNo)+": "+ AndroidAppUtil.formatMobileNumber(new StringBuilder(mobileNo)));
        rootView.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button hides itself so that repeated taps do not queue several loads.
                // onPostExecute shows it again only if the new run also records an error.
                new LoyaltyHistory().executeSerially();
                v.setVisibility(View.GONE);
            }
        });
        new LoyaltyHistory().executeSerially();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lp_history, container, false);
        return rootView;
    }


    public class LoyaltyHistory extends RestoCommonTask {
        /**
         * Filled in doInBackground and read in onPostExecute. A null list or an empty list both
         * lead to the "not available" dialog.
         */
        ArrayList<LoyaltyPointCustomerData> arrayList = null;
        String errorMsg;
        /**
         * -1 marks a balance that was never loaded, and the balance line is shown only for values
         * of 0 or more.
         */
        int availableLoyaltyPoints = -1;
        public LoyaltyHistory() {
            super(LoyaltyPointHistoryFragment.this.getActivity(), false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            rootView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Any exception only records its message. arrayList may then still be null, or may
            // hold data that was loaded before the failure.
            try {
                LoyaltyPointMediator LoyaltyPointMediator = new LoyaltyPointMediator(appContext);
                arrayList = LoyaltyPointMediator.getAllLoyaltyPointTransaction(mobileNo);
                availableLoyaltyPoints = LoyaltyPointMediator.getAvailableLoyaltyPoint(mobileNo);
                if(arrayList!= null) {
                    // newest transactions first
                    Collections.sort(arrayList, new Comparator<LoyaltyPointCustomerData>() {
                                public int compare(final LoyaltyPointCustomerData object1, final LoyaltyPointCustomerData object2) {
                                    // The arguments are swapped, so the sort is descending. For
                                    // example, a March entry comes before a January entry. A null
                                    // created date on the left side throws here, and the catch
                                    // below then records the error.
                                    return object2.getCreatedDate().compareTo(object1.getCreatedDate());
                                }
                            }
                    );
                }
            } catch (Exception e) {
                errorMsg = e.getMessage();
            }
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground has finished.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Skips the UI update if the activity has finished or the fragment has been detached
            // while the task was running.
            if((actContext != null) && !actContext.isFinishing() && (LoyaltyPointHistoryFragment.this != null) && LoyaltyPointHistoryFragment.this.isAdded()) {
                try{
                    rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                    rootView.findViewById(R.id.layoutRetry).setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    if(arrayList == null || (arrayList!=null && arrayList.size() <=0)){
                        POSAlertDialog dialogHandler = new POSAlertDialog((RestoCustomListener) LoyaltyPointHistoryFragment.this.getActivity());
                        // The dialog shows the caught error message if there is one, and otherwise
                        // the generic "no loyalty points for this number" text.
                        dialogHandler.showDialog(LoyaltyPointHistoryFragment.this.getActivity(), AndroidAppUtil.isBlank(errorMsg) ?
                                AndroidAppUtil.getString(appContext, R.string.errMsgLPNotAvaible4Number) : errorMsg, "ok", null);

                    }else{
                        if(availableLoyaltyPoints >=0) {
                            rootView.findViewById(R.id.txtViewAvailablePoint).setVisibility(View.VISIBLE);
                            ((TextView)rootView.findViewById(R.id.txtViewAvailablePoint)).setText(getResources()
                                    .getString(R.string.lblTotalAvailableLP, availableLoyaltyPoints));
                        }
                        LoyaltyPointHistoryAdapter adapter = new LoyaltyPointHistoryAdapter(getActivity(), arrayList);
                        listView.setAdapter(adapter);

                    }
                    // This check runs after either branch. On a failure the list is hidden and the
                    // retry layout is shown, even when the error dialog is also open.
                    if(AppUtil.isNotBlank(errorMsg)){
                        rootView.findViewById(R.id.layoutRetry).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.btnRetry).setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }catch (Throwable th){
                    // Any Throwable from the UI update is logged with CLASS_ID and not rethrown.
                    AppLoggingUtility.logError(appContext, th, CLASS_ID);
                }            }
        }
    }
}
