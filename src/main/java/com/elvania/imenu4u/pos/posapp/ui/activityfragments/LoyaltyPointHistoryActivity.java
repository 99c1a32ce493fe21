/*
 * Hosts LoyaltyPointHistoryFragment under a toolbar and passes it the mobile number that it
 * receives in the launching intent's "mobileNo" extra.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.elvania.imenu4u.iserve4u.R;

public class LoyaltyPointHistoryActivity extends CommonActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lp_history);

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        setToolbarTitleWithLogo(getString(R.string.lblLoyaltyPointsHistory), false);

        // The intent must carry extras that include "mobileNo", because getExtras() is
        // dereferenced without a check.
        Fragment fragment = LoyaltyPointHistoryFragment.getInstance(getIntent().getExtras().getString("mobileNo"));
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }
}
