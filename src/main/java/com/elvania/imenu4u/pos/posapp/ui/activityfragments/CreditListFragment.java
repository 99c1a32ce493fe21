/*
 * Fragment that shows a list of credits handed to it from outside. onCreateView inflates the
 * layout and keeps the root and list views; setData later hides the progress bar and binds a
 * CreditsListAdapter to the list. Of the RestoCustomListener callbacks, only the dialog-button one
 * does anything: it resets currentDialogAction.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.posapp.ui.adapters.CreditsListAdapter;

import java.util.ArrayList;

public class CreditListFragment extends Fragment implements RestoCustomListener  {

    int currentDialogAction = 0;
    ArrayList<Object> listCredit;
    ListView listviewAvailableCredits;

    View rootView;
    /**
     * Stores the position in the arguments under "position". Nothing in this fragment reads it
     * back.
     */
    public static CreditListFragment getInstance(int position) {

        CreditListFragment fragment = new CreditListFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);

        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment; use
     * getInstance to pass the position.
     */
    public CreditListFragment(){
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Data is dropped unless the fragment is visible, so calls before onCreateView or while the
     * fragment is hidden leave the progress bar showing. The availableCredit value is not used
     * here, only the list.
     */
    public void setData(ArrayList<Object> listCredit, float availableCredit){
        if(!isVisible()){
            return;
        }
        this.listCredit = listCredit;
        rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        CreditsListAdapter creditsListAdapter = new CreditsListAdapter(this.listCredit, getActivity());
        listviewAvailableCredits.setAdapter(creditsListAdapter);
        listviewAvailableCredits.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDialogButtonClicked(boolean clickedOkButton) {
        // Any dialog answer, OK or cancel, just clears the pending action.
        currentDialogAction = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_availablecredits, container, false);
        listviewAvailableCredits =(ListView) rootView.findViewById(R.id.listviewAvailableCredits);
        return rootView;
    }

    @Override
    public void onItemSelected(int i, int i1, int i2) {

    }

    @Override
    public void onDateTimeSelected(long timeInMillis) {

    }

    @Override
    public void onApplyAdhocDiscount(float newDiscountAmountInDecimal, String newDiscountNoteStr) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData deliveryAddress) {
        //Do nothing.
    }

    @Override
    public void onPaymentTokenCreated(String paymentToken, String cardNum) {
        //Do nothing.
    }

}
