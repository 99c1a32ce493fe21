/*
 * Runs the menu setup screen for one category type, "N" or "C", read from the fragment arguments.
 * It shows a category list and a menu list as child fragments. On an 18-inch tablet both lists sit
 * in a scrolling left panel. On other devices they become two pages of a vertical pager: page 0
 * holds categories and page 1 holds menus. onActivityCreated sets the device flag and the
 * permission flag before setupToolbar and renderUI read them. Search text, category picks and page
 * changes are all routed to whichever list instances the two fragment fields hold at that moment.
 * Edit screens open in the host activity's right drawer, and a mediator flag marks setup as in
 * progress from onResume until onDestroy.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.mediators.MenuItemMediator;
import com.elvania.imenu4u.pos.posapp.ui.extlib.verticalviewpager.DummyViewPager;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;

/** *
 * This fragment is used to setup/maintain menu.
 */
public class MenuSetupFragment extends CommonFragment {

    private static final String CLASS_ID = "MenuSetupFragment: ";
    protected SearchView searchView;
    /**
     * allowedToChangeMenu decides whether the editing buttons appear, and is18InchTab picks the
     * tablet or the pager layout path; most methods below branch on it.
     */
    boolean allowedToChangeMenu,is18InchTab;
    /**
     * Assigned only on the non-tablet path, so every use elsewhere is guarded by a check on
     * is18InchTab.
     */
    DummyViewPager verticalViewPager;
    /**
     * Replaced on restore, on page selection and through the refresh methods, so search and
     * category selection always reach the current instance.
     */
    MenuSetupMenuListFragment menuListFragment;
    MenuSetupCatListFragment catGroupFragment;
    NestedScrollView nsvLeftPanelCart;
    View viewFragmentCatGroups;
    /**
     * Stays -1 until onCategorySelected runs, and renderUI passes it to the phone-path menu list.
     */
    protected int selectedCategoryId = -1;
    String categoryType;
    /**
     * On the tablet it becomes visible while a search is active and is hidden again when the
     * search clears; setSearchResultNotFoundMsg also writes into it.
     */
    TextView dummyView4Scroll;


    /**
     * Putting the type in the arguments lets it survive fragment recreation; onActivityCreated
     * reads it back with "N" as the default.
     */
    public static MenuSetupFragment getInstance(String categoryType) {
        MenuSetupFragment fragment = new MenuSetupFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryType", categoryType);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in rootView because the later lifecycle callbacks and listeners look up
        // their views through it.
        rootView = inflater.inflate(R.layout.fragment_menusetup, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This has to be set before setupToolbar and renderUI run, because both branch on it.
        is18InchTab = AndroidAppUtil.is18InchTablet(getActivity());

        dummyView4Scroll = (TextView)rootView.findViewById(R.id.dummyView);
        nsvLeftPanelCart = (NestedScrollView)rootView.findViewById(R.id.nsvLeftPanelCart);
        viewFragmentCatGroups = rootView.findViewById(R.id.fragmentCatGroups);

        setupToolbar();

        // If the argument is missing, the screen falls back to the normal menu type "N".
        categoryType = getArguments().getString("categoryType", "N");

        // The permission checked depends on the type. For example, type "C" with only
        // MNU_CHANGE_NORMAL_MENU granted gives false, so the editing buttons stay hidden.
        allowedToChangeMenu = ("N".equalsIgnoreCase(categoryType) &&
                UserAuthorizationUtil.hasAccess(getActivity(), "MNU_CHANGE_NORMAL_MENU")) ||
                ("C".equalsIgnoreCase(categoryType) &&
                        UserAuthorizationUtil.hasAccess(getActivity(), "MNU_CHANGE_CATERING_MENU"));

        renderUI();

    }

    private void renderUI() {
        // This sets the starting visibility only; on the pager path, onPageSelected switches these
        // buttons again as pages change.
        rootView.findViewById(R.id.btnAddNewCategory).setVisibility(allowedToChangeMenu?View.VISIBLE : View.GONE);

        rootView.findViewById(R.id.btnManageCatGroups).setVisibility(allowedToChangeMenu?View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.btnCatPrintSequence).setVisibility(allowedToChangeMenu?View.VISIBLE : View.GONE);

        rootView.findViewById(R.id.fabScroll2Top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollViewPager2Top();
            }
        });

        if(is18InchTab){
            // After recreation the child manager may already hold restored fragments in these
            // containers. Reusing them keeps a second copy from being added; a new one is loaded
            // only when none is found, starting at category 0.
            Fragment restoredMenus = getChildFragmentManager().findFragmentById(R.id.fragmentContaineMenus);
            if(restoredMenus instanceof MenuSetupMenuListFragment) menuListFragment = (MenuSetupMenuListFragment) restoredMenus;
            else loadMenuListFragment(0);
            Fragment restoredCats = getChildFragmentManager().findFragmentById(R.id.fragmentCatGroups);
            if(restoredCats instanceof MenuSetupCatListFragment) catGroupFragment = (MenuSetupCatListFragment) restoredCats;
            else loadCatListFragment();

            // While a child screen is on the back stack, both tablet lists are hidden. When the
            // stack empties, the lists are shown again and the other container is hidden.
            getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                public void onBackStackChanged() {
                    if(getChildFragmentManager().getBackStackEntryCount()<=0){
                        rootView.findViewById(R.id.fragmentContainerOther).setVisibility(View.GONE);
                        rootView.findViewById(R.id.fragmentCatGroups).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.fragmentContaineMenus).setVisibility(View.VISIBLE);
                    }else {
                        rootView.findViewById(R.id.fragmentCatGroups).setVisibility(View.GONE);
                        rootView.findViewById(R.id.fragmentContaineMenus).setVisibility(View.GONE);
                    }
                }
            });

        }else {

            // The phone path always builds new list instances here, and the adapter's getItem
            // returns exactly these fields.
            menuListFragment = MenuSetupMenuListFragment.getInstance(categoryType, selectedCategoryId);
            catGroupFragment = MenuSetupCatListFragment.getInstance(categoryType);

            verticalViewPager = (DummyViewPager) rootView.findViewById(R.id.verticalViewPager);
            FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager());
            verticalViewPager.setAdapter(adapter);

            // Hides the pager and the scroll-to-top button while any child fragment is on the back
            // stack. INVISIBLE keeps their layout space in place.
            getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                public void onBackStackChanged() {
                    if(getChildFragmentManager().getBackStackEntryCount()==0){
                        rootView.findViewById(R.id.verticalViewPager).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.fabScroll2Top).setVisibility(View.VISIBLE);
                    }else {
                        rootView.findViewById(R.id.verticalViewPager).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.fabScroll2Top).setVisibility(View.INVISIBLE);
                    }
                }
            });

            verticalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
                @Override
                public void onPageSelected(int position) {
                    // Page 1 is the menu list. It shows the scroll button and hides the category
                    // buttons, and the add-menu button appears only when changes are allowed.
                    if (position == 1) {
                        menuListFragment = (MenuSetupMenuListFragment) ((FragmentPagerAdapter) verticalViewPager.getAdapter()).getItem(position);
                        rootView.findViewById(R.id.fabScroll2Top).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.btnAddNewCategory).setVisibility(View.GONE);
                        rootView.findViewById(R.id.btnManageCatGroups).setVisibility(View.GONE);
                        rootView.findViewById(R.id.btnCatPrintSequence).setVisibility(View.GONE);
                        if (allowedToChangeMenu)
                            rootView.findViewById(R.id.btnAddNewMenu).setVisibility(View.VISIBLE);
                        // After a 200 ms delay, the scroll button bounces from 100 px above its
                        // place down to rest over 1200 ms, running once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ObjectAnimator animY = ObjectAnimator.ofFloat(rootView.findViewById(R.id.fabScroll2Top), "translationY", -100f, 0f);
                                animY.setDuration(1200);
                                animY.setInterpolator(new BounceInterpolator());
                                animY.setRepeatCount(0);
                                animY.start();
                            }
                        }, 200);
                    } else {
                        catGroupFragment = (MenuSetupCatListFragment) ((FragmentPagerAdapter) verticalViewPager.getAdapter()).getItem(position);
                        rootView.findViewById(R.id.fabScroll2Top).setVisibility(View.GONE);
                        if (allowedToChangeMenu){
                            rootView.findViewById(R.id.btnAddNewCategory).setVisibility(View.VISIBLE);
                            // Category groups can be managed only for normal menus, so type "C"
                            // hides this button even when changes are allowed.
                            rootView.findViewById(R.id.btnManageCatGroups).setVisibility("N".equalsIgnoreCase(categoryType)? View.VISIBLE: View.GONE);
                            rootView.findViewById(R.id.btnCatPrintSequence).setVisibility(View.VISIBLE);
                        }
                        rootView.findViewById(R.id.btnAddNewMenu).setVisibility(View.GONE);
                    }
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        // The edit screens open only when the host activity is a MenuAndCalendarActivity, because
        // each click handler casts getActivity to it.
        rootView.findViewById(R.id.btnAddNewCategory).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MenuAndCalendarActivity)getActivity()).openRightDrawerWithFragment(MenuSetupEditCategoryFragment.getInstance(null, categoryType)); //null means its a new category
        }
        });

        // The manage-groups handler is wired only for type "N"; any other type hides the button
        // whatever the permission.
        if("N".equalsIgnoreCase(categoryType)){
            rootView.findViewById(R.id.btnManageCatGroups).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MenuAndCalendarActivity)getActivity()).openRightDrawerWithFragment(MenuSetupCatGroupListFragment.getInstance());
                }
            });
        }else {
            rootView.findViewById(R.id.btnManageCatGroups).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.btnCatPrintSequence).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MenuAndCalendarActivity)getActivity()).openRightDrawerWithFragment(MenuSetupCategoryPrintSeqFragment.getInstance(categoryType));
            }
        });

    }

    /**
     * On the phone this animates back to the category page. Both layouts then clear the search,
     * which also resets the filter.
     */
    public void scrollViewPager2Top(){
        if(!is18InchTab) verticalViewPager.setCurrentItem(0, true);
        clearSearchView();
    }

    /**
     * Called only on the tablet path when no restored category list exists. The bundle set here
     * replaces the arguments that getInstance set.
     */
    protected void loadCatListFragment() {
        catGroupFragment = MenuSetupCatListFragment.getInstance(categoryType);
        Bundle bundle = new Bundle();
        bundle.putString("categoryType", categoryType);
        catGroupFragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().add(R.id.fragmentCatGroups , catGroupFragment, "NewMenuListFragment").commit();
    }

    /**
     * renderUI calls this with category 0 when no restored menu list is found in the tablet
     * container.
     */
    protected void loadMenuListFragment(int categoryId) {
        menuListFragment = new MenuSetupMenuListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryType", categoryType);
        bundle.putInt("categoryId", categoryId);
        menuListFragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().add(R.id.fragmentContaineMenus, menuListFragment, "NewMenuListFragment").commit();
    }


    /**
     * Opens the menu item editor for the given category and item in the host activity's right
     * drawer.
     */
    public void loadMenuSetupFragment(int categoryId, int menuItemId) {

        MenuSetupEditMenuFragment menuSetupEditMenuFragement = MenuSetupEditMenuFragment.getInstance(categoryId, menuItemId, categoryType);
        ((MenuAndCalendarActivity)getActivity()).openRightDrawerWithFragment(menuSetupEditMenuFragement);


    }


    /**
     * The null check covers calls that arrive before onActivityCreated has looked up the view.
     */
    protected void setSearchResultNotFoundMsg(String msg) {
        if(dummyView4Scroll!=null) dummyView4Scroll.setText(msg);
    }



    /**
     * The order matters. clearSearchView moves the phone pager to page 0, and setCurrentItem(1)
     * afterwards overrides that; reversed, the pager would end up on the category page.
     */
    public void onCategorySelected(int categoryId) {
        selectedCategoryId = categoryId;
        clearSearchView();
        if(!is18InchTab){
            verticalViewPager.setCurrentItem(1, true);
        }
        menuListFragment.onCategorySelected(String.valueOf(selectedCategoryId));
    }




    /**
     * The search field's inner text box and close button are looked up through ids in the
     * com.chaos.view R class and styled directly.
     */
    protected void setupToolbar() {
        searchView = (SearchView) rootView.findViewById(R.id.svMenuList);

        searchView.setQueryHint("Tap here to Search Menu");
        EditText txtSearch = ((EditText)rootView.findViewById(com.chaos.view.R.id.search_src_text));
        Typeface fontRegular = ResourcesCompat.getFont(getActivity(), R.font.poppins_regular);
        txtSearch.setTypeface(fontRegular, Typeface.NORMAL);
        txtSearch.setTextSize(AndroidAppUtil.getFontSize4SearchView(getContext()));
        txtSearch.setTextColor(Color.BLACK);
        txtSearch.setBackgroundColor(Color.WHITE);


        searchView.clearFocus();
        if(is18InchTab){
            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On the tablet, losing focus with an empty query hides the search spacer so
                    // the panel goes back to its normal length.
                    if(!hasFocus && AppUtil.isBlank(searchView.getQuery().toString())){
                        dummyView4Scroll.setVisibility(View.GONE);
                    }
                }
            });
        }

        // The close icon may not be found, so its listener is attached only when it exists; it
        // resets both the query and the scroll state.
        ImageView closeIcon = (ImageView) rootView.findViewById(com.chaos.view.R.id.search_close_btn);
        if(closeIcon!=null)
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSearchView();
                }
            });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                // Filtering happens on submit too, and a blank submit also hides the spacer, which
                // is the path clearSearchView triggers.
                menuListFragment.filterMenus(query);
                if(AppUtil.isBlank(query)){
                    if(dummyView4Scroll!=null) dummyView4Scroll.setVisibility(View.GONE);
                }
                return true;
            }

            // Each keystroke refilters the list. On the tablet, only the first non-blank text
            // while the spacer is hidden scrolls to the menus; after that the spacer is visible
            // and the scroll is skipped. On the phone it jumps to page 1 without animation.
            public boolean onQueryTextChange(String query) {
                menuListFragment.filterMenus(query);
                if(is18InchTab){
                    if(AppUtil.isNotBlank(query) && dummyView4Scroll.getVisibility() == View.GONE){
                        scrollToMenuList();
                    }
                }else{
                    verticalViewPager.setCurrentItem(1);
                }
                return true;
            }
        });

        // Returning false lets SearchView carry out its own close handling after the filter is
        // reset.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                menuListFragment.filterMenus("");
                return false;
            }
        });


    }

    /**
     * The spacer is shown first, and the scroll is posted so it runs after the next layout pass.
     * Scrolling to the bottom of the category container brings the menu list to the top of the
     * panel.
     */
    public void scrollToMenuList(){
        dummyView4Scroll.setVisibility(View.VISIBLE);
        nsvLeftPanelCart.post(new Runnable() {
            @Override
            public void run() {
                nsvLeftPanelCart.scrollTo(0, viewFragmentCatGroups.getBottom());
            }
        });
    }

    /**
     * Passing true submits the empty query, so onQueryTextSubmit refilters with a blank and hides
     * the spacer. The phone pager then returns to page 0.
     */
    private void clearSearchView(){
        searchView.setQuery("",true);
        searchView.clearFocus();

        if(!is18InchTab){
            verticalViewPager.setCurrentItem(0);
        }else {
            dummyView4Scroll.setVisibility(View.GONE);
        }
    }

    /**
     * The toolbar title follows the category type. The in-progress flag is set on every resume and
     * cleared only in onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((CommonActivity4SetupWizard)getActivity()).setToolbarTitle("C".equalsIgnoreCase(categoryType)?R.string.lblCateringMenuSetup: R.string.lblMenuSetup);
        (new MenuItemMediator(getActivity())).setMenuSetupInProgressStatus(true);
    }

    @Override
    public void onApplyAdhocDiscount(float discountValue, String discountIdentifier){

        super.onApplyAdhocDiscount(discountValue, discountIdentifier);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    /**
     * getItem reads the two fields at the moment it is called, so a page gets whatever instance
     * the fields hold at that time.
     */
    public class FragmentPagerAdapter extends FragmentStatePagerAdapter {
        public FragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return position==0?catGroupFragment:menuListFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of -1 equals Activity.RESULT_OK; a successful REQUEST_CODE_Add2Order result
        // returns to the top and clears the search.
        if (requestCode == AndroidAppConstants.REQUEST_CODE_Add2Order && -1 == resultCode) {
            scrollViewPager2Top();
        }
    }

    /**
     * This clears the in-progress flag that onResume set.
     */
    @Override
    public void onDestroy() {
        (new MenuItemMediator(getActivity())).setMenuSetupInProgressStatus(false);
        super.onDestroy();
    }


    /**
     * Lets a recreated menu list register itself so that filtering and category selection reach
     * the live instance.
     */
    public void refreshMenuListFragmentInstance(MenuSetupMenuListFragment menuListFragmentFragment) {
        menuListFragment = menuListFragmentFragment;
    }

    /**
     * Lets a recreated category list register itself, and the pager adapter then returns this
     * instance for page 0.
     */
    public void refreshCategoryListFragmentInstance(MenuSetupCatListFragment categoryListFragment) {
        catGroupFragment = categoryListFragment;
    }

}
