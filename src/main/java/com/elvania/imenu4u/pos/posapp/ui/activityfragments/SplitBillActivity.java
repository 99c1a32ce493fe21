/*
 * Opens the split bill screen: a toolbar with its search view hidden, above a SplitBillFragment
 * that gets the launching intent's extras as its arguments.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;
import android.view.View;

import com.elvania.imenu4u.iserve4u.R;

public class SplitBillActivity extends CommonActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_bill);
        setupToolbar();
        if (savedInstanceState == null) {
            // Null when the intent has no extras, in which case the fragment gets no arguments.
            Bundle bundle = getIntent().getExtras();
            SplitBillFragment splitBillFragment = new SplitBillFragment();
            splitBillFragment.setArguments(bundle);
            // Added only on first creation; a recreated activity keeps the fragment
            // the system restored.
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, splitBillFragment).commit();
        }

    }

    /**
     * Uses the shared custom toolbar, then hides its search view menu for this screen.
     */
    protected void setupToolbar(){
        super.setupCustomToolbar();
        findViewById(R.id.searchViewMenu).setVisibility(View.GONE);
    }
}
