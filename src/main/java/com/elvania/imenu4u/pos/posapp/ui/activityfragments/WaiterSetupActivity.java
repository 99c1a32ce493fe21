/*
 * Activity that hosts waiter setup: it sets the layout and toolbar title, then adds a
 * WaiterSetupFragment created with "N" into its container.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.elvania.imenu4u.iserve4u.R;

public class WaiterSetupActivity extends CommonActionBarActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waitersetup);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setToolbarTitleWithLogo("Waiter Setup", false);
        // The fragment is added only on first creation; after a recreation the FragmentManager
        // restores it, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            WaiterSetupFragment fragment = WaiterSetupFragment.getInstance("N");
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .add(R.id.layoutWSContainer, fragment)
                    .commit();
        }
    }

}
