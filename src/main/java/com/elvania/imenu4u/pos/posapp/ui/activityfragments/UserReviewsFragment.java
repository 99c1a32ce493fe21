/*
 * Shows customer reviews in a vertical list separated by dividers. The list is wired once the host
 * activity exists, and its adapter starts with an empty list and a progress row added by
 * addProgressbar. On resume the toolbar title is set through whichever of the two supported host
 * activity types is present.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.posapp.ui.adapters.UserReviewsAdapter;

import java.util.ArrayList;

public class UserReviewsFragment extends CommonFragment {

    UserReviewsAdapter adapter;
    RecyclerView rvReviews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static UserReviewsFragment getInstance(){
        return new UserReviewsFragment();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the view built by onCreateView, which always runs before
        // onActivityCreated.
        View rootView = getView();

        rvReviews = (RecyclerView) rootView.findViewById(R.id.rvReviews);
        rvReviews.addItemDecoration(new DividerItemDecoration(this.appContext, DividerItemDecoration.VERTICAL));
        rvReviews.setLayoutManager(new LinearLayoutManager(this.appContext, RecyclerView.VERTICAL, false));
        // The adapter owns the backing list; the fragment starts it empty and shows only the
        // progress row.
        adapter = new UserReviewsAdapter(getActivity(), new ArrayList<>());
        rvReviews.setAdapter(adapter);
        adapter.addProgressbar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_reviews, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hosts other than CommonActivity4SetupWizard are cast to CommonActionBarActivity, so any
        // other host type throws ClassCastException.
        if(getActivity() instanceof CommonActivity4SetupWizard)
            ((CommonActivity4SetupWizard)getActivity()).setToolbarTitleWithLogo(this.getString(R.string.lblRestoCustomerReviews), false);
        else
           ((CommonActionBarActivity)getActivity()).setToolbarTitleWithLogo(this.getString(R.string.lblRestoCustomerReviews), false);
    }

}
