/*
 * Shows a gift card's transactions as three swipeable lists (all, paid and added), chosen through
 * a radio group in the host activity. Once the view exists, it creates the three list fragments,
 * binds them to a pager and starts GetAvailableCreditTask. That task fetches the card's credits
 * and debits for the code in the arguments, sorts them newest first, and then hands each list and
 * the available credit to its fragment. When the host is GiftCardHistoryActivity and the response
 * carries sale data, the activation details are also passed up to it.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.AvailalbeCreditResponse;
import com.elvania.imenu4u.pos.commonapp.vo.CreditData;
import com.elvania.imenu4u.pos.commonapp.vo.DebitData;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.posapp.mediators.GiftCardMediator;
import com.elvania.imenu4u.pos.posapp.ui.adapters.GiftCardOptionsLisener;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GiftcardHistoryFragment extends Fragment implements RestoCustomListener {

    /**
     * These three list fragments are created once and kept in fields, so the pager adapter returns
     * these same instances and the task can push its data into them.
     */
    CreditListFragment combinedFragment;
    CreditListFragment creditListFragment;
    CreditListFragment debitListFragment;
    ViewPager mviewPager;
    RadioGroup rgGiftHistory;
    View rootView;
    GiftCardOptionsLisener callback;

    String gcCode;
    float availableCredit;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gcCode = getArguments().getString("gcCode");
        availableCredit = getArguments().getFloat("availableCredit");
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The radio group belongs to the activity's layout, not this fragment's view, so it is
        // looked up through the activity.
        rgGiftHistory = (RadioGroup) getActivity().findViewById(R.id.rgGiftHistory);
        // The number given to each instance matches its pager position: 0 for the combined list, 1
        // for debits, 2 for credits.
        combinedFragment = CreditListFragment.getInstance(0);
        debitListFragment = CreditListFragment.getInstance(1);
        creditListFragment = CreditListFragment.getInstance(2);
        mviewPager = (ViewPager) rootView.findViewById(com.stripe.android.R.id.container);
        // With only three pages, a limit of 3 keeps every page alive while another is shown.
        mviewPager.setOffscreenPageLimit(3);
        final CreditTabPagerAdapter creditTabPagerAdapter = new CreditTabPagerAdapter(getChildFragmentManager());
        mviewPager.setAdapter(creditTabPagerAdapter);
        // Paid maps to the debit page and Added to the credit page, matching getPageTitle.
        rgGiftHistory.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId){
                case R.id.rbAll:
                    mviewPager.setCurrentItem(0);
                    break;
                case R.id.rbPaid:
                    mviewPager.setCurrentItem(1);
                    break;
                case R.id.rbAdded:
                    mviewPager.setCurrentItem(2);
                    break;
            }
        });
        mviewPager.setCurrentItem(0);
        // Checking the first button shows All as selected to match page 0.
        rgGiftHistory.check(rgGiftHistory.getChildAt(0).getId());
        // The task starts last, so the list fragments it fills already exist.
        new GetAvailableCreditTask(getActivity()).execute();
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gc_history, container, false);
        return rootView;
    }

    /**
     * Fetches the history in doInBackground and applies it in onPostExecute, with the results
     * passed between the two through these fields, which stay null when the fetch throws.
     */
    public class GetAvailableCreditTask extends RestoCommonTask {

        String errorMsg = null;
        AvailalbeCreditResponse creditResponse = null;
        ArrayList<Object> combinedList ;
        ArrayList<Object> creditList ;
        ArrayList<Object> debitList;

        public GetAvailableCreditTask(Activity context) {
            super(context, false);
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                GiftCardMediator mediator = new GiftCardMediator(appContext);
                creditResponse = mediator.getAllCreditHistory(gcCode);
                if(creditResponse != null){

                    // The raw casts require the returned lists to be ArrayLists and carry no
                    // element type, so the comparators below cast each entry.
                    creditList = (ArrayList) creditResponse.getCreditList();
                    debitList = (ArrayList) creditResponse.getDebitList();

                    combinedList = new ArrayList<Object>();
                    if(creditList!=null){
                        // Entries are copied into the combined list before the per-type sort, so
                        // the combined list gets its order only from the final sort.
                        combinedList.addAll(creditList);
                        Collections.sort(creditList,new Comparator<Object>(){
                            public int compare(final Object obj1, final Object obj2) {
                                // Sorts in descending createdTime: for times 100 and 200 this
                                // returns 1, so the entry at 200 comes first.
                                if(((CreditData) obj1).getCreatedTime() <
                                        ((CreditData) obj2).getCreatedTime()){
                                    return 1;
                                }else if(((CreditData) obj1).getCreatedTime() >
                                        ((CreditData) obj2).getCreatedTime()){
                                    return -1;
                                }else{
                                    return 0;
                                }
                            }
                        });
                    }
                    if(debitList!=null){
                        combinedList.addAll(debitList);
                        Collections.sort(debitList,new Comparator<Object>(){
                            public int compare(final Object obj1, final Object obj2) {
                                if(((DebitData) obj1).getCreatedTime() <
                                        ((DebitData) obj2).getCreatedTime()){
                                    return 1;
                                }else if(((DebitData) obj1).getCreatedTime() >
                                        ((DebitData) obj2).getCreatedTime()){
                                    return -1;
                                }else{
                                    return 0;
                                }
                            }
                        });
                    }
                    //Now sort combined list as per createdTime
                    Collections.sort(combinedList,new Comparator<Object>(){
                        // Any entry that is not CreditData is cast as DebitData, so the list must
                        // hold only those two types. Collections.sort is stable, so with equal
                        // times a credit, added first, stays ahead of a debit.
                        public int compare(final Object obj1, final Object obj2) {
                            long obj1Time = 0l;
                            long obj2Time = 0l;
                            if(obj1 instanceof CreditData){
                                obj1Time = ((CreditData) obj1).getCreatedTime();
                            }else{
                                obj1Time = ((DebitData) obj1).getCreatedTime();
                            }
                            if(obj2 instanceof CreditData){
                                obj2Time = ((CreditData) obj2).getCreatedTime();
                            }else{
                                obj2Time = ((DebitData) obj2).getCreatedTime();
                            }
                            if(obj1Time < obj2Time){
                                return 1;
                            }else if(obj1Time > obj2Time){
                                return -1;
                            }else{
                                return 0;
                            }
                        }
                    });
                }
            } catch (ApplicationException e) {
                // If the fetch throws, creditResponse stays null, so onPostExecute clears the
                // lists and then shows this message in a dialog.
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The task can finish after the user has left, and in that case views are not touched
            // and no dialog is shown.
            if(getActivity() == null || getActivity().isFinishing() || (getParentFragment() != null && getParentFragment().isRemoving())) {
                //do nothing... Activity is not available
                return;
            }
            if(creditResponse != null) {
                // Each list gets the same available credit, so every page shows the same balance.
                combinedFragment.setData(combinedList, creditResponse.getAvailableCredit());
                creditListFragment.setData(creditList, creditResponse.getAvailableCredit());
                debitListFragment.setData(debitList, creditResponse.getAvailableCredit());
                // Activation details are passed up only when the host is GiftCardHistoryActivity,
                // so in any other host the lists still load without that call.
                if(creditResponse.getGiftCardSaleData() != null && getActivity() instanceof GiftCardHistoryActivity) {
                    ((GiftCardHistoryActivity) getActivity()).showGiftCardActivationDetails(creditResponse.getGiftCardSaleData(), creditResponse.getAvailableCredit());
                }
            }else{
                // A null response gives all three lists no data and a zero balance.
                combinedFragment.setData(null, 0.0f);
                creditListFragment.setData(null, 0.0f);
                debitListFragment.setData(null, 0.0f);
            }
            if (!AndroidAppUtil.isBlank(errorMsg)) {
                new POSAlertDialog().showOkDialog(getActivity(), errorMsg);
            }
        }
    }

    /**
     * getItem hands back the kept field instances, not new ones, so data set by the task lands in
     * the fragments the pager shows.
     */
    public class CreditTabPagerAdapter extends FragmentStatePagerAdapter {

        private int NUM_ITEMS = 3;

        public CreditTabPagerAdapter(FragmentManager fragementManager) {
            super(fragementManager);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return combinedFragment;
            } else if (position == 1) {
                return debitListFragment;
            }  else{
                return creditListFragment;
            }
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles follow the same position order as getItem: 0 All, 1 Paid (debits), 2
            // Added (credits).
            if (position == 0) {
                return "All";
            } else if (position == 1) {
                return "Paid";
            }  else{
                return "Added";
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The callback is filled only when the parent fragment is a GiftCardOptionsLisener,
            // and a failed cast is swallowed, leaving callback null.
            callback = (GiftCardOptionsLisener)getParentFragment();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDateTimeSelected(long millis) {

    }

    @Override
    public void onApplyAdhocDiscount(float discAmt, String discRemarks) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData deliveryAddr) {

    }

    @Override
    public void onPaymentTokenCreated(String paymentToken, String cardNumber) {

    }

    @Override
    public void onDialogButtonClicked(boolean isOkBtnClicked) {

    }

    @Override
    public void onItemSelected(int selOptionId, int controlId, int screenId) {

    }
}
