/*
 * Loyalty point management screen with three tabs: credit, redeem and points history. Each tab
 * swaps its own child fragment into fragContainer4LP. renderUI attaches the tab listener before
 * adding the tabs, so the selection that happens while the tabs are added already loads the credit
 * fragment. Each tab uses a custom TextView layout so that the listener can make the selected
 * label bold and set the others back to normal.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.google.android.material.tabs.TabLayout;

public class ManageLoyaltyPointsFragment extends CommonFragment {
    TabLayout tabLayout;
    public static ManageLoyaltyPointsFragment getInstance() {
        return new ManageLoyaltyPointsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_manage_loyaltypoints, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called from here because renderUI needs rootView, which onCreateView set earlier.
        renderUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CommonActivity4SetupWizard)getActivity()).setToolbarTitleWithLogo(getString(R.string.lblCreditLP),false);
    }

    public void renderUI() {
        tabLayout = (TabLayout)rootView.findViewById(R.id.tabLayout);
        TabLayout.Tab tabCreditLP = tabLayout.newTab().setText(R.string.lblTabCreditPoints);
        TabLayout.Tab tabRedeemLP = tabLayout.newTab().setText(R.string.lblTabRedeemPoints);
        TabLayout.Tab tabPointsHistory = tabLayout.newTab().setText(getString(R.string.lblTabPointsHistory));
        // The listener must be registered before addTab. Adding the first tab to an empty
        // TabLayout selects it, which calls onTabSelected and loads the credit fragment.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((TextView)tab.getCustomView()).setTypeface(ResourcesCompat.getFont(getContext(), R.font.poppins_regular), Typeface.BOLD);
                loadFragment4Tab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((TextView)tab.getCustomView()).setTypeface(ResourcesCompat.getFont(getContext(), R.font.poppins_regular), Typeface.NORMAL);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // setCustomView runs before addTab inside each argument, so getCustomView() is never null
        // in the listener.
        tabLayout.addTab(tabCreditLP.setCustomView(R.layout.tab_indicator));
        tabLayout.addTab(tabRedeemLP.setCustomView(R.layout.tab_indicator));
        tabLayout.addTab(tabPointsHistory.setCustomView(R.layout.tab_indicator));
        // The credit tab is already selected by this point, so this call reaches onTabReselected,
        // which does nothing.
        tabCreditLP.select();
    }

    /**
     * The indexes follow the order the tabs were added: 0 is credit, 1 is redeem (the debit
     * fragment) and 2 is history.
     */
    private void loadFragment4Tab(int tabindex) {
        Fragment tabFragment = null;
        switch (tabindex) {
            case 0:
                tabFragment = FragmentCreditLoyaltyPoint.getInstance();
                break;
            case 1:
                tabFragment = FragmentDebitLoyaltyPoint.getInstance();
                break;
            case 2:
                tabFragment = FragmentLoyaltyCustomerHistory.getInstance();
                break;
        }
        // replace removes whichever tab fragment was shown before. commitAllowingStateLoss lets
        // the swap happen even after the state has been saved, but a swap made then can be lost
        // when the state is restored.
        getChildFragmentManager().beginTransaction().replace(R.id.fragContainer4LP, tabFragment).commitAllowingStateLoss();
    }

}
