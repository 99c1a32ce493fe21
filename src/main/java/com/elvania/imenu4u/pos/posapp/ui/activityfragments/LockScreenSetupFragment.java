/*
 * Lets the user choose a lock-screen type and a lock timeout during setup, and saves each choice
 * as an app config entry. When the view is created it adds default entries for both config keys if
 * they are missing and marks them for sync. It then calls renderUI, which sets up two spinners
 * from the saved values and attaches listeners that write every selection back through
 * LocalPOSConfigMapService. The screen-saver image row is visible only for the "SS" type, and
 * tapping it opens ScreenSaverSetupFragment in the host's right drawer. The host must be a
 * CommonActivity4SetupWizard, because onResume and the click handler cast to it.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPOSConfigMapService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.vo.POSConfigMapData;
import com.elvania.imenu4u.pos.posapp.mediators.POSConfigMapMediator;

import java.util.ArrayList;
import java.util.List;

public class LockScreenSetupFragment extends Fragment {

    /**
     * Shared by the initial render and the type listener, which both switch it between VISIBLE for
     * "SS" and GONE for every other type.
     */
    LinearLayout layoutSetScreenSaverImg;

    public static LockScreenSetupFragment getInstance() {
        return new LockScreenSetupFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lock_screen_setup, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CommonActivity4SetupWizard)getActivity()).setToolbarTitle(R.string.lblLockScreenSetup);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        POSConfigMapMediator _mediator = new POSConfigMapMediator(getActivity());

        // Checking for the entry first means that coming back to this screen does not create
        // duplicate rows. The id returned by createRecord is the one passed to markSyncFlagON.
        if(!_mediator.isAppConfigMapEntryExists("POS_APP_CONFIG_SCREEN_SAVER_TYPE")){
            String name = AndroidAppUtil.getString(getActivity(), R.string.lblLockScreenType);
            long _id = _mediator.createRecord(new POSConfigMapData(100,"POS_APP_CONFIG_SCREEN_SAVER_TYPE", name, "N", "D", "N", "N", "N"));
            _mediator.markSyncFlagON(String.valueOf(_id));
        }

        // The default timeout is stored as "0". That value matches none of the spinner entries
        // built in renderUI, which start at 1.
        if(!_mediator.isAppConfigMapEntryExists("APP_CONFIG_SCREEN_SAVER_INTERVAL_TIME")){
            String name = AndroidAppUtil.getString(getActivity(), R.string.lblLockScreenTimeout);
            long _id = _mediator.createRecord(new POSConfigMapData(100,"APP_CONFIG_SCREEN_SAVER_INTERVAL_TIME", name, "0", "D", "N", "N", "N"));
            _mediator.markSyncFlagON(String.valueOf(_id));
        }
        // Runs after seeding because renderUI uses getView(), which already holds the inflated
        // layout at this point.
        renderUI();
    }

    private void renderUI(){
        // The spinner positions 0, 1 and 2 mean "N", "SS" and "LS" both in the initial selection
        // below and in the listener, so the order of LockTypeList must match them.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),R.layout.spinner_row, this.getActivity().getResources().getStringArray(R.array.LockTypeList));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner sp = (Spinner) getView().findViewById(R.id. spLockType);
        sp.setAdapter(adapter);
        layoutSetScreenSaverImg = (LinearLayout) getView().findViewById(R.id.layoutSetScreenSaverImg);

        String lockScreenType = POSAppConfigsUtil.getLockScreenType(getContext());
        // Any value other than "LS" or "SS", including null, falls through to position 0.
        if("LS".equalsIgnoreCase(lockScreenType)){
            layoutSetScreenSaverImg.setVisibility(View.GONE);
            sp.setSelection(2);
        }else if("SS".equalsIgnoreCase(lockScreenType)){
            sp.setSelection(1);
            layoutSetScreenSaverImg.setVisibility(View.VISIBLE);
        } else{
            sp.setSelection(0);
            layoutSetScreenSaverImg.setVisibility(View.GONE);
        }

        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The row is hidden first and shown again only for position 1, and any position
                // above 1 is treated as "LS".
                layoutSetScreenSaverImg.setVisibility(View.GONE);
                String sType = "N";
                if(position == 0){
                    sType = "N";
                }else if(position == 1){
                    layoutSetScreenSaverImg.setVisibility(View.VISIBLE);
                    sType = "SS";
                }else{
                    sType = "LS";
                }

                // Each selection is saved at once, so this screen has no separate save step.
                new LocalPOSConfigMapService(getActivity()).updateAppConfigs4LockType("POS_APP_CONFIG_SCREEN_SAVER_TYPE", sType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Timeout choices in minutes: fine steps first, coarser steps up to 60
        List<String> entries = new ArrayList<String>();
        // Trace of the loop: i goes 1, 2, 3, then 5 (+2), then 10, 15, 20, 25, 30 (+5), then 45
        // and 60 (+15). That gives eleven entries, and the loop ends once i reaches 60.
        int i = 0;
        while (i < 60){
            if(i < 3){
                i = i + 1;
            }else if(i < 5) {
                i = i + 2;
            }else if(i < 30) {
                i = i + 5;
            }else {
                i = i + 15;
            }
            entries.add(String.valueOf(i));
        }
        adapter = new ArrayAdapter<String>(getContext(),R.layout.spinner_row, entries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp = (Spinner) getView().findViewById(R.id.spTimeoutDuration);
        sp.setAdapter(adapter);

        // The match is done on the string form. A saved value that is not in the list, such as the
        // seeded "0", leaves the spinner at its default first position.
        String intervalTime = String.valueOf(POSAppConfigsUtil.getScreenSaverIntervalTime(getActivity()));
        for(i=0; i<entries.size(); i++){
            if(intervalTime.equalsIgnoreCase(entries.get(i))){
                sp.setSelection(i);
            }
        }

        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The entry text itself, for example "15", is what gets stored as the interval.
                String sTime = (String) adapterView.getItemAtPosition(position);
                new LocalPOSConfigMapService(getActivity()).updateAppConfigs4LockType("APP_CONFIG_SCREEN_SAVER_INTERVAL_TIME", sTime);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Opens over this screen in either setup host (setup wizard, menu and calendar).
        layoutSetScreenSaverImg.setOnClickListener(v -> {
            ((CommonActivity4SetupWizard)getActivity()).openRightDrawerWithFragment(ScreenSaverSetupFragment.getInstance());
        });
    }
}
