/*
 * Shows the settled payments in a vertical RecyclerView, or a no-data message when there are none.
 * The list is fetched from OrderMediator each time the view is created and handed to
 * SettledPmtAdapter, and no state is kept between view creations.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.adapters.SettledPmtAdapter;

import java.util.ArrayList;

public class SettledPaymentsFragment extends Fragment {

    public SettledPaymentsFragment() {

    }
    /**
     * Creates the fragment with an empty arguments Bundle, so everything it shows comes from the
     * data read in onViewCreated.
     */
    public static SettledPaymentsFragment newInstance() {

        SettledPaymentsFragment fragment = new SettledPaymentsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching to the container, as a Fragment view must be; the child views
        // are wired up in onViewCreated.
        View view = inflater.inflate(R.layout.fragment_settled_payments, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvSettledTrans = view.findViewById(R.id.rvSettledTrans);
        TextView tvNoData = view.findViewById(R.id.tvNoData);
        LinearLayout layoutSettledHeader = view.findViewById(R.id.layoutSettledHeader);

        // The payments are read on the calling thread each time the view is created, so the list
        // shows the data of that moment and does not refresh by itself.
        OrderMediator orderMediator = new OrderMediator(getContext());
        ArrayList<PartialPaymentData> settledTrans = orderMediator.getSettledPayments();
        // A null list and an empty list both fall to the else branch; for example, zero settled
        // payments hides the header and the list and shows tvNoData.
        if(settledTrans != null && settledTrans.size()>0) {
            layoutSettledHeader.setVisibility(View.VISIBLE);
            rvSettledTrans.setVisibility(View.VISIBLE);
            // The divider and layout manager are attached only in the non-empty branch; each
            // onViewCreated works on a freshly inflated view, so the decoration is added once per
            // view.
            DividerItemDecoration divider = new DividerItemDecoration(rvSettledTrans.getContext(), DividerItemDecoration.VERTICAL);
            rvSettledTrans.addItemDecoration(divider);
            rvSettledTrans.setLayoutManager(new LinearLayoutManager(rvSettledTrans.getContext(), RecyclerView.VERTICAL, false));
            SettledPmtAdapter settledTransactionAdapter = new SettledPmtAdapter(getActivity(), settledTrans);
            rvSettledTrans.setAdapter(settledTransactionAdapter);
            tvNoData.setVisibility(View.GONE);
        }else {
            layoutSettledHeader.setVisibility(View.GONE);
            rvSettledTrans.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }

    }
}
