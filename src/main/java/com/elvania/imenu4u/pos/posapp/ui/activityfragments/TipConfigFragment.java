/*
 * Edits the five preset tip options, which are stored as one comma-separated config value. When
 * the activity is created, the options are read from the local config service into five text
 * boxes. The save button joins the boxes back with commas, stores the string under the tip config
 * key and sets tipConfigUpdated. When the view is destroyed after a save, the loaded config record
 * is flagged for sync.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPOSConfigMapService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.POSConfigMapData;

public class TipConfigFragment extends Fragment {

    EditText editTxtTipOpt1;
    EditText editTxtTipOpt2;
    EditText editTxtTipOpt3;
    EditText editTxtTipOpt4;
    EditText editTxtTipOpt5;
    View rootView;
    POSConfigMapData configMapData;
    /**
     * Set by any save and read in onDestroyView, so the sync flag is raised once, when the screen
     * is left, rather than on each save.
     */
    boolean tipConfigUpdated;

    public static TipConfigFragment getInstance() {
        return new TipConfigFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tip_config, container, false);
        return rootView;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View mainScrollView = rootView.findViewById(R.id.scrollbar);
        mainScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AndroidAppUtil.hideKeyboard(getActivity());
                // Returning false lets the scroll view still handle the touch, so scrolling keeps
                // working while the keyboard is hidden.
                return false;
            }
        });

        LocalPOSConfigMapService localPOSConfigMapService = new LocalPOSConfigMapService(getActivity());
        configMapData = localPOSConfigMapService.getTipConfigData();
        String[] tipConfigVal = null;
        // A missing record or a blank value leaves tipConfigVal null, and each box then gets
        // whatever getValAtIndex returns for it.
        if (configMapData != null && AppUtil.isNotBlank(configMapData.getAppConfigVal())) {
            tipConfigVal = configMapData.getAppConfigVal().split(",");
        }
        editTxtTipOpt1 = (EditText) rootView.findViewById(R.id.editTxtTipOpt1);
        editTxtTipOpt2 = (EditText) rootView.findViewById(R.id.editTxtTipOpt2);
        editTxtTipOpt3 = (EditText) rootView.findViewById(R.id.editTxtTipOpt3);
        editTxtTipOpt4 = (EditText) rootView.findViewById(R.id.editTxtTipOpt4);
        editTxtTipOpt5 = (EditText) rootView.findViewById(R.id.editTxtTipOpt5);

        editTxtTipOpt1.setText(AppUtil.getValAtIndex(tipConfigVal, 0));
        editTxtTipOpt2.setText(AppUtil.getValAtIndex(tipConfigVal, 1));
        editTxtTipOpt3.setText(AppUtil.getValAtIndex(tipConfigVal, 2));
        editTxtTipOpt4.setText(AppUtil.getValAtIndex(tipConfigVal, 3));
        editTxtTipOpt5.setText(AppUtil.getValAtIndex(tipConfigVal, 4));

        rootView.findViewById(R.id.btnSaveTipConfig).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String val1 = editTxtTipOpt1.getText().toString();
                String val2 = editTxtTipOpt2.getText().toString();
                String val3 = editTxtTipOpt3.getText().toString();
                String val4 = editTxtTipOpt4.getText().toString();
                String val5 = editTxtTipOpt5.getText().toString();
                // Empty boxes still add their comma, which keeps each option at a fixed index;
                // split on load drops trailing empty entries, so "5,10,,," reads back as two
                // values and boxes three to five get getValAtIndex's result for an absent index.
                String newVal = val1 + "," + val2 + "," + val3 + "," + val4 + "," + val5;
                LocalPOSConfigMapService localPOSConfigMapService = new LocalPOSConfigMapService(getActivity());
                localPOSConfigMapService.updateAppConfigs("APP_TIP_CONFIG", newVal);
                tipConfigUpdated = true;
                AndroidToastUtil.showToast(getActivity(), "Tip Configuration saved.");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the host to be CommonActivity4SetupWizard; any other host throws
        // ClassCastException here.
        CommonActivity4SetupWizard activity = (CommonActivity4SetupWizard) getActivity();
        activity.setToolbarTitle(getString(R.string.lblTipConfig));
    }

    @Override
    public void onDestroyView() {
        // The sync flag uses the appId of the record loaded in onActivityCreated, so a save made
        // when no record existed is stored but not flagged.
        if (tipConfigUpdated && configMapData != null) {
            LocalPOSConfigMapService localPOSConfigMapService = new LocalPOSConfigMapService(getActivity());
            localPOSConfigMapService.markSyncFlagON(String.valueOf(configMapData.getAppId()));
        }
        super.onDestroyView();
    }
}
