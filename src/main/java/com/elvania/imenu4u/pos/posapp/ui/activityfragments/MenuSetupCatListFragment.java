/*
 * Shows the menu categories of one category type, either grouped under category groups as nested
 * grids or as a single flat grid. The layout is chosen in renderCategories, and the grouped mode
 * is used only for type "N" when groups exist. After each render exactly one of groupAdapter and
 * cateoriesAdapter is non-null, and the broadcast receiver uses that to route "catUpdates" to the
 * right adapter. All category adapters share the fragment's currentSelectedCatId for highlighting
 * and its mHasDoubleClicked flag for telling a single tap from a double tap. A long press starts a
 * drag whose clip text is "groupId~categoryId~position".
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCategoryGroupService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuCategoryService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.CategoryGroupData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuCategoryData;
import com.elvania.imenu4u.pos.posapp.mediators.MenuCategoryMediator;
import com.elvania.imenu4u.pos.posapp.ui.recyclerviewhelper.ItemTouchHelperAdapter;
import com.elvania.imenu4u.pos.posapp.ui.recyclerviewhelper.ItemTouchHelperViewHolder;
import com.elvania.imenu4u.pos.posapp.ui.recyclerviewhelper.MenuCategoryDragDropListener;
import com.elvania.imenu4u.pos.posapp.util.CSFlexboxLayoutManager;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;

import java.util.ArrayList;

public class MenuSetupCatListFragment extends Fragment {

    private static final String CLASS_ID = MenuSetupCatListFragment.class.getSimpleName() + ": ";

    /**
     * After renderCategories one of these two is null and the other is set; the receiver reads
     * which one is null to tell grouped mode from flat mode.
     */
    CategoryGroupAdapter groupAdapter;
    MenuCategoriesAdapter cateoriesAdapter;
    /**
     * Replaced in onCreate by the value from the arguments; the grouped layout is only possible
     * when it equals "N", ignoring case.
     */
    String categoryType = "N";
    /**
     * Id of the highlighted category, 0 until the first tap; every MenuCategoriesAdapter compares
     * against it in onBindViewHolder and onItemClear.
     */
    int currentSelectedCatId = 0;
    /**
     * Both arrays are indexed with position % 4 (values 0 to 3), so each needs at least four
     * entries.
     */
    int[] cellBgLightColors;
    int[] cellBgDarkColors;
    View rootView;
    /**
     * Set in onCreateView, before renderCategories and the adapters read it to pick orientations
     * and layout managers.
     */
    boolean is18InchTab;

    /**
     * Shared by every row of every adapter: a second tap inside the interval sets it, and the
     * delayed single-tap message checks it and gives up if it is set.
     */
    private boolean mHasDoubleClicked = false;

    /**
     * Keeps the type in the arguments bundle so onCreate can read it back when the fragment is
     * recreated.
     */
    public static MenuSetupCatListFragment getInstance(String catType){
        Bundle bundle = new Bundle();
        bundle.putString("categoryType", catType);
        MenuSetupCatListFragment fragment = new MenuSetupCatListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on getArguments being set, as getInstance does; a missing key falls back to "N".
        categoryType = getArguments().getString("categoryType", "N");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_menusetup_catlist, container, false);
        // Computed here so it is ready when onActivityCreated calls renderCategories.
        is18InchTab = AndroidAppUtil.is18InchTablet(getActivity());
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The parent cast requires this fragment to be a child of MenuSetupFragment, which
        // receives this instance before any category is rendered.
        super.onActivityCreated(savedInstanceState);
        ((MenuSetupFragment)getParentFragment()).refreshCategoryListFragmentInstance(this);
        // The colours must be loaded before renderCategories, because both adapter constructors
        // index these arrays.
        cellBgLightColors = getResources().getIntArray(R.array.menuCatBgLightColorsArray);
        cellBgDarkColors = getResources().getIntArray(R.array.menuCatBgDarkColorsArray);
        renderCategories();
    }

    /**
     * Runs from onActivityCreated and again on every "catGroupUpdates" broadcast; each run
     * installs a fresh adapter on the same RecyclerView and may switch between grouped and flat
     * mode.
     */
    private void renderCategories(){
        LocalCategoryGroupService localCategoryGroupService = new LocalCategoryGroupService(getActivity());
        ArrayList<CategoryGroupData> catGroupList = localCategoryGroupService.getCatGroupList(categoryType, true);

        // The grouped layout needs type "N" and at least one stored group; an empty or null group
        // list falls through to the flat grid.
        if("N".equalsIgnoreCase(categoryType) && catGroupList != null && catGroupList.size() > 0){
            // Off the 18-inch tablet a pseudo-group with id -1 is put first; its row binds a
            // single "show all menus" entry and hides its empty title.
            if(is18InchTab == false) {
                CategoryGroupData defCategoryGroup = new CategoryGroupData();
                defCategoryGroup.setGroupName("");
                defCategoryGroup.setSelected(false);
                defCategoryGroup.setCategoryGroupId(-1);
                catGroupList.add(0, defCategoryGroup);
            }

            // Always appended last with id 0; binding treats any id of 0 or below other than -1 as
            // this group and loads the categories that have no group.
            CategoryGroupData lastCategoryGroup = new CategoryGroupData();
            lastCategoryGroup.setGroupName("Other");
            lastCategoryGroup.setSelected(false);
            lastCategoryGroup.setCategoryGroupId(0);
            catGroupList.add(lastCategoryGroup);

            RecyclerView rvCategoryGroups = (RecyclerView)rootView.findViewById(R.id.rvCategoryGroups);
            // Groups stack vertically on smaller devices and run horizontally on the 18-inch
            // tablet.
            rvCategoryGroups.setLayoutManager(new LinearLayoutManager(getActivity(), !is18InchTab?RecyclerView.VERTICAL: RecyclerView.HORIZONTAL, false));
            groupAdapter = new CategoryGroupAdapter(catGroupList);
            // Cleared so the receiver sees grouped mode.
            cateoriesAdapter = null;
            rvCategoryGroups.setAdapter(groupAdapter);
        }else{
            // Flat mode reuses the same RecyclerView id as the group list.
            RecyclerView rvMenuCategoryList = (RecyclerView) rootView.findViewById(R.id.rvCategoryGroups);
            rvMenuCategoryList.setNestedScrollingEnabled(true);

            // Span count is 5 on the 18-inch tablet or on a tablet in landscape, 3 on other
            // tablets, and 2 otherwise. For example, a tablet in portrait gets 3.
            int spanCount = 2;
            if(AndroidAppUtil.is18InchTablet(getActivity()) || AndroidAppUtil.isTabletWithLandscapeMode(getActivity())) {
                spanCount = 5;
            }else if(AndroidAppUtil.isTablet(getActivity())){
                spanCount = 3;
            }

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
            rvMenuCategoryList.setLayoutManager(gridLayoutManager);

            // The flag is true when the current order source is not blank; the group id passed
            // here is 0.
            ArrayList<MenuCategoryData> categoriesList = new LocalMenuCategoryService(getActivity()).getMenuCategoryList4Setup(categoryType
                    , AppUtil.isBlankCheckNullStr((new LocalAppService(getActivity()).getCurrentOrderSource())) == false, 0);
            if(categoriesList == null){
                categoriesList = new ArrayList<MenuCategoryData>();
            }
            // Flat mode: isCatGroupAvailable is false, so the first colour pair is replaced per
            // row while binding. The -111 group id ends up in the drag clip text and the row tags.
            cateoriesAdapter = new MenuCategoriesAdapter(categoriesList, cellBgLightColors[0], cellBgDarkColors[0], false, rvMenuCategoryList, -111);
            groupAdapter = null;
            rvMenuCategoryList.setAdapter(cateoriesAdapter);
        }
    }

    @Override
    public void onPause() {
        // Matches the registration in onResume, so no update is handled while the fragment is
        // paused.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("catUpdates");
        intentFilter.addAction("catGroupUpdates");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Updates arriving between onPause and onResume are not received, and nothing is re-rendered
     * on resume.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "catUpdates" intent carries the category as the "catData" parcelable plus two
            // flags; without a category it is ignored.
            if("catUpdates".equalsIgnoreCase(intent.getAction())) {
                MenuCategoryData menuCategoryData = (MenuCategoryData)intent.getParcelableExtra("catData");
                boolean isAddingNewCategory = intent.getBooleanExtra("addingNewCategory", false);
                boolean isCatGroupUpdated = intent.getBooleanExtra("catGroupUpdated", false);

                if(menuCategoryData != null) {
                    // A null flat adapter means grouped mode, and groupAdapter is then the one
                    // set.
                    boolean isGroupsAvailable = cateoriesAdapter == null;
                    if(!isGroupsAvailable) {
                        // In flat mode the category is either reloaded with the whole list (when
                        // added) or replaced in place by id.
                        cateoriesAdapter.onCategoryUpdated(menuCategoryData, isAddingNewCategory);
                    }else {
                        // When the category changed group, every group row is rebound (which
                        // reloads each nested list), and a "menuUpdates" broadcast with
                        // categoryGroupChanged=true is sent.
                        if(isCatGroupUpdated){
                            groupAdapter.notifyDataSetChanged();
                            Intent menuUpdatesIntent = new Intent("menuUpdates");
                            menuUpdatesIntent.putExtra("categoryGroupChanged", true);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(menuUpdatesIntent);
                        }else {
                            // Otherwise only the row of the category's group is rebound.
                            groupAdapter.onCategoryUpdated(menuCategoryData);
                        }
                    }
                }
            } else if("catGroupUpdates".equalsIgnoreCase(intent.getAction())) {
                // A group change can add or remove groups, so the whole layout is rebuilt.
                renderCategories();
            }
        }
    };

    /**
     * Each row shows a group title above a nested RecyclerView with that group's categories; the
     * categories are loaded from the local service each time the row is bound.
     */
    public class CategoryGroupAdapter extends RecyclerView.Adapter<CategoryGroupAdapter.CategoryGroupHolder> {
        private ArrayList<CategoryGroupData> list;
        int flexDirection;
        int flexWrap;

        public CategoryGroupAdapter(ArrayList<CategoryGroupData> list) {
            this.list = list;

            // The column-wrap flex settings are used only for the nested flexbox layout on the
            // 18-inch tablet.
            if(is18InchTab) {
                this.flexDirection = FlexDirection.COLUMN;
                this.flexWrap = FlexWrap.WRAP;
            }else {
                this.flexDirection = FlexDirection.ROW;
                this.flexWrap = FlexWrap.WRAP;
            }
        }

        public ArrayList<CategoryGroupData> getList() {
            return list;
        }

        /**
         * Rebinds only the first group whose id equals the category's group id; that rebind
         * reloads the group's list. With no matching group, nothing changes.
         */
        public void onCategoryUpdated(MenuCategoryData menuCategoryData){
            int listSize = list.size();
            for(int i=0;i<listSize;i++){
                if(list.get(i).getCategoryGroupId() == menuCategoryData.getCategoryGroupId()){
                    notifyItemChanged(i);
                    break;
                }
            }
        }

        public class CategoryGroupHolder extends  RecyclerView.ViewHolder{
            RecyclerView rvMenuCategoryList;
            TextView txtViewGroupName;

            public CategoryGroupHolder(View row) {
                super(row);
                rvMenuCategoryList = (RecyclerView) row.findViewById(R.id.rvMenuCategoryList);
                txtViewGroupName = (TextView) row.findViewById(R.id.txtViewGroupName);
                // Nested scrolling is off so the inner grid does not take scroll gestures from the
                // outer group list.
                rvMenuCategoryList.setNestedScrollingEnabled(false);
            }
        }

        @Override
        public CategoryGroupHolder onCreateViewHolder(ViewGroup parent, int i) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_categorysetup_group_2, parent, false);
            return new CategoryGroupHolder(v);
        }

        @Override
        public void onBindViewHolder(CategoryGroupHolder holder, final int i) {
            // The position is read from the holder instead of the i parameter.
            int position = holder.getAdapterPosition();
            final CategoryGroupData eachData = list.get(position);
            holder.txtViewGroupName.setText(eachData.getGroupName());

            ArrayList<MenuCategoryData> categoryDataList;
            // Three cases: a positive id loads that group's categories, -1 builds the single "show
            // all" item, and anything else (the "Other" id 0) loads categories without a group.
            if(eachData.getCategoryGroupId() > 0) {
                categoryDataList = new LocalMenuCategoryService(getActivity()).getMenuCategoryList4Setup(categoryType
                        , AppUtil.isBlankCheckNullStr((new LocalAppService(getActivity()).getCurrentOrderSource())) == false
                        , eachData.getCategoryGroupId());
            }else if(eachData.getCategoryGroupId() == -1){
                // A tap on this item reports category id -1 to the parent fragment.
                categoryDataList = new ArrayList<MenuCategoryData>();
                MenuCategoryData menuCategoryData = new MenuCategoryData();
                menuCategoryData.setCategoryId(-1);
                menuCategoryData.setShortDesc(getString(R.string.lblShowAllMenus));
                menuCategoryData.setCategoryGroupId(-1);
                categoryDataList.add(menuCategoryData);
            }else {
                categoryDataList = new LocalMenuCategoryService(getActivity()).getCategoriesWithoutGroup(categoryType
                        , AppUtil.isBlankCheckNullStr((new LocalAppService(getActivity()).getCurrentOrderSource())) == false
                        , true);
            }

            RecyclerView.LayoutManager itemLayoutManager;
            // On the 18-inch tablet the nested list wraps with flexbox and the title stays
            // visible; elsewhere a grid is used and only the -1 row hides its title.
            if(is18InchTab) {
                CSFlexboxLayoutManager cSFlexboxLayoutManager = new CSFlexboxLayoutManager(getActivity());
                cSFlexboxLayoutManager.setFlexDirection(this.flexDirection);
                cSFlexboxLayoutManager.setFlexWrap(this.flexWrap);
                itemLayoutManager = cSFlexboxLayoutManager;
                holder.rvMenuCategoryList.setLayoutManager(itemLayoutManager);
            }else {
                // Nested grid spans: 5 on a landscape tablet, 4 on other tablets, 2 otherwise.
                int spanCount = 2;
                if(AndroidAppUtil.isTabletWithLandscapeMode(getActivity())) {
                    spanCount = 5;
                }else if(AndroidAppUtil.isTablet(getActivity())){
                    spanCount = 4;
                }
                itemLayoutManager = new GridLayoutManager(getActivity(), spanCount);
                holder.rvMenuCategoryList.setLayoutManager(itemLayoutManager);

                if(eachData.getCategoryGroupId() == -1){
                    holder.txtViewGroupName.setVisibility(View.GONE);
                }else {
                    holder.txtViewGroupName.setVisibility(View.VISIBLE);
                }
            }

            // The four colour pairs cycle by group position; for example, group row 6 uses pair 6
            // % 4 = 2.
            int colorPos = position % 4;

            // A recycled holder keeps its nested adapter, so the group id and colours are reset
            // first, then the data is replaced; only a new holder gets a new adapter.
            MenuCategoriesAdapter menuCategoriesAdapter = (MenuCategoriesAdapter)holder.rvMenuCategoryList.getAdapter();
            if(menuCategoriesAdapter == null) {
                menuCategoriesAdapter = new MenuCategoriesAdapter(categoryDataList, cellBgLightColors[colorPos]
                        , cellBgDarkColors[colorPos] , true, holder.rvMenuCategoryList, eachData.getCategoryGroupId());
                holder.rvMenuCategoryList.setAdapter(menuCategoriesAdapter);
            }else {
                menuCategoriesAdapter.setExtraParams(eachData.getCategoryGroupId(), cellBgLightColors[colorPos], cellBgDarkColors[colorPos]);
                menuCategoriesAdapter.changeDataSet(categoryDataList);
            }
            // A new drag listener is attached on every bind.
            holder.rvMenuCategoryList.setOnDragListener(new MenuCategoryDragDropListener());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Used both as the flat list and inside each group row; isCatGroupAvailable is true only in
     * the nested case and stops the per-row colour cycling.
     */
    public class MenuCategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter{
        /**
         * In flat mode these two fields are overwritten each time a row is bound or long-pressed,
         * so they hold the colours of the last row handled; in nested mode they are fixed per
         * group by setExtraParams.
         */
        int cellBgColor;
        int cellBgDarkColor;
        private ArrayList<MenuCategoryData> list;
        public boolean isCatGroupAvailable;
        int categoryGroupId;
        /**
         * Shared by all rows of this adapter: two quick taps on different categories of the same
         * adapter also count as a double tap.
         */
        private long lastClickTime;
        private static final long DOUBLE_PRESS_INTERVAL = 200; // in millis
        ItemTouchHelper itemTouchHelper;

        /**
         * A null list is replaced with an empty one, so getItemCount and the list methods never
         * see null.
         */
        public MenuCategoriesAdapter(ArrayList<MenuCategoryData> list, int cellBgColor, int cellBgDarkColor, boolean isCatGroupAvailable
                , final RecyclerView rvMenuCategoryList, int catGroupId) {
            if(list == null){
                this.list = new ArrayList<MenuCategoryData>();
            }else {
                this.list = list;
            }
            this.cellBgColor = cellBgColor;
            this.isCatGroupAvailable = isCatGroupAvailable;
            this.cellBgDarkColor = cellBgDarkColor;
            this.categoryGroupId = catGroupId;
        }

        public class MCategoryHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
            TextView txtViewCatName;
            View separator;
            View row;
            LinearLayout.LayoutParams layoutParams;

            public MCategoryHolder(View row) {
                super(row);
                txtViewCatName = (TextView) row.findViewById(R.id.txtViewCatName);
                separator = row.findViewById(R.id.separator);
                this.row = row;
                this.row.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Guards against a holder already removed from the adapter, whose position
                        // is NO_POSITION.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return false;
                        }
                        txtViewCatName.setBackgroundColor(Color.GRAY);

                        MenuCategoryData eachCat = list.get(getAdapterPosition());
                        // The clip text joins group id, category id and position with "~"; for
                        // example, group 3, category 42 at position 1 gives "3~42~1". This is the
                        // same format as the row tag set in onBindViewHolder.
                        String cExtraData = categoryGroupId + "~" + eachCat.getCategoryId() + "~" + getAdapterPosition();
                        ClipData data = ClipData.newPlainText("", cExtraData);
                        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                        // startDragAndDrop exists from API 24; older devices use startDrag with
                        // the same arguments.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            v.startDragAndDrop(data, shadowBuilder, v, 0);
                        } else {
                            v.startDrag(data, shadowBuilder, v, 0);
                        }

                        // In flat mode the colour pair is recomputed from this row's position
                        // before the separator is repainted.
                        if(isCatGroupAvailable == false) {
                            int colorPos = getAdapterPosition() % 4;
                            cellBgColor = cellBgLightColors[colorPos];
                            cellBgDarkColor = cellBgDarkColors[colorPos];
                        }
                        txtViewCatName.setBackgroundColor(getResources().getColor(R.color.white));
                        separator.setBackgroundColor(cellBgColor);
                        return true;
                    }
                });
                // Every row is also a drop target, through its own drag listener.
                this.row.setOnDragListener(new MenuCategoryDragDropListener());

                // In flat mode the row spans its grid cell and the name wraps to two lines; this
                // needs the inflated row to be a LinearLayout.
                if(isCatGroupAvailable == false){
                    layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    row.setLayoutParams(layoutParams);

                    // The first child fills the row with a 5-pixel margin on every side.
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(5,5,5,5);
                    ((LinearLayout)row).getChildAt(0).setLayoutParams(layoutParams);

                    txtViewCatName.setSingleLine(false);
                    txtViewCatName.setLines(2);
                }

                this.row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        final MenuCategoryData eachCat = list.get(getAdapterPosition());
                        // Tap timing example: taps at 1000 ms and 1150 ms differ by 150 < 200, so
                        // the second tap opens the editor. The first tap's delayed message, firing
                        // at 1200, sees the flag and returns. Taps at 1000 and 1250 are two single
                        // taps.
                        long clickTime = System.currentTimeMillis();
                        if (clickTime - lastClickTime < DOUBLE_PRESS_INTERVAL){
                            // A double tap opens the edit fragment for the tapped category in the
                            // right drawer, which requires the host activity to be
                            // MenuAndCalendarActivity.
                            mHasDoubleClicked = true;
                            ((MenuAndCalendarActivity)getActivity()).openRightDrawerWithFragment(MenuSetupEditCategoryFragment.getInstance(eachCat, categoryType));
                        } else {
                            // Cleared on each first tap, so a stale flag from an earlier double
                            // tap cannot cancel this tap's delayed selection.
                            mHasDoubleClicked = false;
                            // single tap is handled after the double-tap interval unless a second tap arrives
                            Handler handler = new Handler() {
                                // The Handler is built on the UI thread during the click, so this
                                // runs on the main thread once the interval has passed.
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);

                                    if(mHasDoubleClicked) {
                                        return;
                                    }

                                    int categoryId = msg.getData().getInt("categoryId", 0);
                                    // On the 18-inch tablet, tapping the category that is already
                                    // selected does nothing; other devices run the selection again
                                    // on every tap.
                                    if(!is18InchTab || categoryId != currentSelectedCatId) {

                                        if(getParentFragment() != null) {
                                            ((MenuSetupFragment)getParentFragment()).onCategorySelected(categoryId);
                                        }
                                        RecyclerView rvCategoryGroups = (RecyclerView)rootView.findViewById(R.id.rvCategoryGroups);
                                        // The outer list scrolls back to its first row after each
                                        // selection.
                                        rvCategoryGroups.scrollToPosition(0);

                                        // Stored before the rebind, so onBindViewHolder highlights
                                        // the new category.
                                        currentSelectedCatId = categoryId;
                                        // In grouped mode, rebinding every group refreshes the
                                        // highlight in all nested adapters; in flat mode only this
                                        // adapter needs it.
                                        if(groupAdapter != null) {
                                            groupAdapter.notifyDataSetChanged();
                                        }else {
                                            notifyDataSetChanged();
                                        }
                                    }
                                }
                            };

                            // The category id travels in the message bundle because eachCat is
                            // tied to this click.
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putInt("categoryId", eachCat.getCategoryId());
                            msg.setData(bundle);
                            handler.sendMessageDelayed(msg, DOUBLE_PRESS_INTERVAL);
                        }
                        // Updated on every tap, including the second tap of a double tap.
                        lastClickTime = clickTime;
                    }
                });
            }

            @Override
            public void onItemSelected() {
                // Light grey marks the row while the touch helper treats it as active.
                txtViewCatName.setBackgroundColor(Color.LTGRAY);
            }

            @Override
            public void onItemClear() {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                MenuCategoryData eachCat = list.get(getAdapterPosition());
                // The separator gets the dark colour when this row is the selected category, and
                // the normal colour otherwise.
                separator.setBackgroundColor(eachCat.getCategoryId()==currentSelectedCatId?cellBgDarkColor:cellBgColor);

                MenuCategoryMediator menuCategoryMediator = new MenuCategoryMediator(getActivity());
                // After a move ends, the mediator receives the whole list in its new order
                // together with this adapter's group id and the fragment's type.
                menuCategoryMediator.resetSequences4Categories(categoryGroupId, list, categoryType);
            }
        }

        /**
         * Copies the entries into the adapter's own list instead of keeping the caller's list;
         * null just empties it.
         */
        public void changeDataSet(ArrayList<MenuCategoryData> list){
            if(list != null){
                this.list.clear();
                this.list.addAll(list);
                notifyDataSetChanged();
            }else {
                this.list.clear();
                notifyDataSetChanged();
            }
        }

        public ArrayList<MenuCategoryData> getDataList(){
            return this.list;
        }

        /**
         * Called on recycled nested adapters before changeDataSet, so the rebind that follows uses
         * the new group id and colours.
         */
        public void setExtraParams(int catGroupId, int cellBgColor, int cellBgDarkColor) {
            this.categoryGroupId = catGroupId;
            this.cellBgColor = cellBgColor;
            this.cellBgDarkColor = cellBgDarkColor;
        }

        public int getCurrentCatGroupId() {
            return categoryGroupId;
        }

        /**
         * Adding reloads the whole flat list with group id 0; an edit replaces the first entry
         * with the same category id and refreshes only that row.
         */
        public void onCategoryUpdated(MenuCategoryData menuCategoryData, boolean isCategoryAdded){
            if(isCategoryAdded){
                String categoryType = MenuSetupCatListFragment.this.categoryType;

                ArrayList<MenuCategoryData> categoriesList = new LocalMenuCategoryService(getActivity()).getMenuCategoryList4Setup(categoryType
                        , AppUtil.isBlankCheckNullStr((new LocalAppService(getActivity()).getCurrentOrderSource())) == false, 0);

                list.clear();
                if(categoriesList != null) {
                    list.addAll(categoriesList);
                    notifyDataSetChanged();
                }
            }else {
                int listSize = list.size();
                for (int i = 0; i < listSize; i++) {
                    if (list.get(i).getCategoryId() == menuCategoryData.getCategoryId()) {
                        list.set(i, menuCategoryData);
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_category_2, parent, false);
            return new MCategoryHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // The position is taken from the holder, as in the group adapter.
            int position = holder.getAdapterPosition();
            MenuCategoryData eachCat = list.get(position);
            MCategoryHolder mCategoryHolder = (MCategoryHolder)holder;
            mCategoryHolder.txtViewCatName.setText(eachCat.getShortDesc());

            // Flat mode cycles the four colour pairs by row; for example, row 5 uses pair 1.
            if(isCatGroupAvailable == false){
                int colorPos = position % 4;
                cellBgColor = cellBgLightColors[colorPos];
                cellBgDarkColor = cellBgDarkColors[colorPos];
            }

            mCategoryHolder.txtViewCatName.setBackgroundColor(getResources().getColor(R.color.white));
            mCategoryHolder.separator.setBackgroundColor(cellBgColor);

            // The selected category gets the theme colours and bold text; every other row is reset
            // to white with normal text, because holders are reused.
            if(eachCat.getCategoryId() == currentSelectedCatId){
                mCategoryHolder.txtViewCatName.setBackgroundColor(getResources().getColor(R.color.appThemeSubColor));
                mCategoryHolder.txtViewCatName.setTextColor(getResources().getColor(R.color.appThemeColor));
                mCategoryHolder.txtViewCatName.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.poppins_regular), Typeface.BOLD);
            }else{
                mCategoryHolder.txtViewCatName.setBackgroundColor(getResources().getColor(R.color.white));
                mCategoryHolder.txtViewCatName.setTextColor(getResources().getColor(R.color.appThemeTextColor));
                mCategoryHolder.txtViewCatName.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.poppins_regular), Typeface.NORMAL);
            }

            // The tag uses the same "groupId~categoryId~position" format as the drag clip text.
            String cExtraData = categoryGroupId + "~" + eachCat.getCategoryId() + "~" + position;
            mCategoryHolder.row.setTag(cExtraData);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onItemDismiss(int position) {

        }

        /**
         * Moves one entry; for example, moving from 1 to 3 in [A,B,C,D] gives [A,C,D] after the
         * removal and [A,C,D,B] after the insert. The new order is persisted later in onItemClear.
         */
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            MenuCategoryData fromCategoryData = list.remove(fromPosition);
            list.add(toPosition, fromCategoryData);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }
    }
}
