/*
 * Shows a payment-complete screen for one payment intent id, then leaves it after a ten-second
 * countdown. The factory stores the id in the arguments. onViewCreated reads the id back, fills
 * the status button and the timer label, and starts a CountDownTimer. Each tick rewrites the
 * label, and when the timer finishes it opens the real-time activity and finishes the host
 * activity. onDestroy cancels the timer.
 */
package com.elvania.imenu4u.pos.posapp.ui.cardswipe;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;

public class PaymentDoneFragment extends Fragment {

    public static final String TAG = "PaymentDoneFragment";

    TextView tvClosingTimer;
    CountDownTimer countDownTimer;

    /**
     * The id goes under the key "pmtIntentId", which onViewCreated reads back, so the fragment has
     * to be built through this factory for that read to find it.
     */
    public static PaymentDoneFragment getInstance(String pmtIntentId) {
        PaymentDoneFragment fragment = new PaymentDoneFragment();
        Bundle args = new Bundle();
        args.putString("pmtIntentId", pmtIntentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pmt_done, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String pmtIntentId = getArguments().getString("pmtIntentId");
        Button btnPmtDoneStatus = (Button) view.findViewById(R.id.btnPmtDoneStatus);
        btnPmtDoneStatus.setText(getResources().getString(R.string.lblPmtDoneMsg, pmtIntentId));

        tvClosingTimer = (TextView) view.findViewById(R.id.tvClosingTimer);
        // The label starts at 10 to match the 10000 ms timer below, so it is filled before the
        // first tick.
        tvClosingTimer.setText(getResources().getString(R.string.lblPmtDoneScreenCloseTime, String.valueOf(10)));

        // The timer runs 10000 ms with a 1000 ms interval, and each tick shows whole seconds by
        // integer division: 9400 ms left gives 9400 / 1000 = 9.
        countDownTimer = new CountDownTimer(10000L, 1000L) {

            public void onTick(long millisUntilFinished) {
                tvClosingTimer.setText(getResources().getString(R.string.lblPmtDoneScreenCloseTime, String.valueOf(millisUntilFinished / 1000)));
            }

            public void onFinish() {
                // onFinish runs ten seconds after start, when the activity may already be gone;
                // navigating and finishing happen only while it is still alive.
                if(!AndroidAppUtil.isActivityDestroyed(getActivity()))
                {
                    NavigationUtil.navigate2RealTimeActivity(getActivity());
                    getActivity().finish();
                }
            }
        };
        countDownTimer.start();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops any pending tick or finish callback from running after the fragment is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
