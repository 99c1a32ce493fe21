/*
 * Builds a tabbed screen with one page per order type that the app config enables. Each page is a
 * ChangeOrderPrepTimeFragment for that type's code. renderUI fills two parallel lists, codes and
 * tab titles, in the fixed order takeaway, home delivery, dining. ViewpagerAdapter reads both
 * lists by the same index, and the TabLayout takes its labels from getPageTitle.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class ChangeOrderPrepTimeActivity extends CommonActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_prep_time);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbarTitleWithLogo("Order Preparation Time",false);

        renderUI();
    }

    private void renderUI() {
        ArrayList<String> listDelTypes = new ArrayList<>();
        ArrayList<String> listDelTypeTitles = new ArrayList<>();
        // An option is enabled only when its config value equals "Y", ignoring case. A code and
        // its title are always added together, which keeps the two lists index-aligned. If no
        // option is enabled, the pager has no pages.
        if("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(this).getDeliveryOptnCarryOut())) {
            listDelTypes.add("T");
            listDelTypeTitles.add(getString(R.string.DeliveryType_Takeaway));
        }
        if("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(this).getDeliveryOptnDelivery())) {
            listDelTypes.add("H");
            listDelTypeTitles.add(getString(R.string.DeliveryType_HomeDelivery));
        }
        if("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(this).getDeliveryOptnDineIn())) {
            listDelTypes.add("D");
            listDelTypeTitles.add(getString(R.string.DeliveryType_Dining));
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.vpOrdPrepTime);
        viewPager.setAdapter(new ViewpagerAdapter(getSupportFragmentManager(), listDelTypes, listDelTypeTitles));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayoutOrdPrepTime);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The page count comes from the codes list alone, so the titles list must be at least as long.
     */
    public class ViewpagerAdapter extends FragmentStatePagerAdapter {

        ArrayList<String> listDelTypes;
        ArrayList<String> listDelTypTitles;

        public ViewpagerAdapter(FragmentManager fm, ArrayList<String> listDelTypes, ArrayList<String> listDelTypTitles) {
            super(fm);
            this.listDelTypes = listDelTypes;
            this.listDelTypTitles = listDelTypTitles;
        }

        @Override
        public int getCount() {
            return listDelTypes.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is created from the type code at the same position as its title.
            return ChangeOrderPrepTimeFragment.getInstance(listDelTypes.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return listDelTypTitles.get(position);
        }

    }
}
