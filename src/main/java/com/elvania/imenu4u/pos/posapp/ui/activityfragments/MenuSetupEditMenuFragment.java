/*
 * Shows a form for creating or editing one menu item and the option questions attached to it, with
 * each question holding its own list of answers. onCreate loads the item and its category from the
 * local services and decides once whether the user may edit; onActivityCreated fills the form and
 * then builds the question list. The question rows come from the outer adapter's list, and their
 * answers live in mapOptAnswers, keyed by app option id. The outer adapter, each inner answer
 * adapter and the save step all read that same map. Saving copies the form into menuItemData,
 * numbers the questions, writes the answers into the numbered option slots and syncs everything in
 * a background task. The serving switch opens a stop dialog or a start confirmation, and both
 * paths end in an expiry update task. currentDialogAction records which confirmation is open, so
 * that onDialogButtonClicked can tell the confirmations apart.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuCategoryService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuItemOptionService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuItemService;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.MenuCategoryData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.posapp.mediators.MenuItemMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.MenuOptionsSetupDialogFragment;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.MenuServeStartStopDialogFragment;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.extlib.expandablelayout.ExpandableLayout;
import com.elvania.imenu4u.pos.posapp.ui.recyclerviewhelper.ItemTouchHelperAdapter;
import com.elvania.imenu4u.pos.posapp.ui.recyclerviewhelper.ItemTouchHelperViewHolder;
import com.elvania.imenu4u.pos.posapp.ui.recyclerviewhelper.SimpleItemTouchHelperCallback;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class MenuSetupEditMenuFragment extends CommonFragment {

    /**
     * Maps a seekbar progress from 0 to 10 to the tint of the progress layer. It is static, so
     * every instance shares the one map, which the static block below fills once. Progress values
     * that have no key here use the tint stored under key 10.
     */
    static HashMap<Integer, Integer> colorMap = new HashMap();

    static {
        // Keys 0 to 5 hold green tints that grow stronger as the key rises, and keys 6 to 10 hold
        // red tints that grow darker.
        colorMap.put(0, Color.rgb(204, 255, 204));
        colorMap.put(1, Color.rgb(204, 255, 204));
        colorMap.put(2, Color.rgb(204, 255, 204));
        colorMap.put(3, Color.rgb(179, 255, 179));
        colorMap.put(4, Color.rgb(128, 255, 128));
        colorMap.put(5, Color.rgb(102, 255, 102));
        colorMap.put(6, Color.rgb(255, 102, 102));
        colorMap.put(7, Color.rgb(255, 77, 77));
        colorMap.put(8, Color.rgb(255, 51, 51));
        colorMap.put(9, Color.rgb(230, 0, 0));
        colorMap.put(10, Color.rgb(204, 0, 0));
    }

    Drawable drawable;
    View rootView;
    /**
     * Holds the action of the confirmation dialog now showing. It is set just before a
     * POSAlertDialog opens, routed in onDialogButtonClicked and reset to 0 there after every
     * answer, so 0 means no confirmation is pending.
     */
    protected int currentDialogAction = 0;

    /**
     * Null while a new item is being added. saveMenuDetails creates it on the first save, and the
     * save and expiry tasks then change it in place before it goes out in the update broadcast.
     */
    MenuItemData menuItemData;
    MenuCategoryData categoryData;
    /**
     * Both ids come from the fragment arguments and fall back to 0 when an argument is missing.
     */
    private int menuId = 0;
    private int categoryId = 0;
    String categoryType, priceLabel;
    /**
     * Set once in onCreate and left unchanged by saves. The update broadcast carries it so that
     * receivers can tell a newly added item from an edited one.
     */
    boolean isNewMenuItemAdded;
    /**
     * Created on the first removal of a question. It collects only questions that already carry a
     * stored menuOptionId, and it goes to the cloud sync as the set to delete, staying null when
     * nothing stored was removed.
     */
    ArrayList<MenuItemOptionData> listMenuOption4Delete;
    /**
     * Assigned in onAttach only when the host implements the listener interface, and null
     * otherwise.
     */
    NewMenuListFragment.OnAdd2OrderListener callBack;
    /**
     * Computed once in onCreate. It controls the save button, the add and copy buttons, and
     * whether each question row can be opened or deleted.
     */
    boolean allowedToChangeMenu;

    OptionQueListAdapter adapter4OptQuestions;
    RecyclerView rvOptionQue;
    /**
     * Maps an app option id to that question's answer list. The inner answer adapter is given the
     * same list object, so edits made in answer rows write straight into this map, and
     * saveMenuDetails reads them back from here.
     */
    HashMap<Integer, ArrayList<OrderDetailOptionData>> mapOptAnswers;
    /**
     * The highest app option id in use for this menu. It is seeded from local storage in
     * setupOptionQuesList, raised after every add or copy, and used as the base for the next
     * copied question's id.
     */
    int maxAppMenuOptionId;
    /**
     * The adapter position of the question whose delete button was pressed, kept until the removal
     * is confirmed in onDialogButtonClicked.
     */
    private int selectedOptionQuePosToRemove = 0;
    String currencyType;
    /**
     * The choice code returned by the stop-serving dialog. It selects how the stop date is
     * computed in onActivityResult.
     */
    int currentSelectedOption = 0;
    SwitchButton sbStartStopMenu;
    /**
     * Guards the serving switch listener. When the flag is false, the next checked-change event is
     * swallowed and the flag is set back to true, so a switch flipped back in code does not open a
     * dialog again.
     */
    boolean enableSwitchBtn = true;

    /**
     * Packs the ids and the category type under the same keys that onCreate reads. This is the way
     * to create the fragment, because onCreate reads getArguments() without a null check.
     */
    public static MenuSetupEditMenuFragment getInstance(int menuId, int categoryId, String categoryType) {
        MenuSetupEditMenuFragment fragment = new MenuSetupEditMenuFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("menuId", menuId);
        bundle.putInt("categoryId", categoryId);
        bundle.putString("categoryType", categoryType);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuId = getArguments().getInt("menuId", 0);
        categoryId = getArguments().getInt("categoryId", 0);
        categoryType = getArguments().getString("categoryType", "N");
        drawable = getResources().getDrawable(R.drawable.chk_mark);
        currencyType = RestoAppCache.getAppConfig(getActivity()).getCurrencyType();
        // A null result means there is no stored item for this id, and that puts the fragment in
        // add mode.
        menuItemData = new LocalMenuItemService(getActivity()).getMenuItemData_app(menuId, null);
        // categoryData must not be null, because it is read just below and again in renderUI and
        // prefillAllData.
        categoryData = new LocalMenuCategoryService(getActivity()).getMenuCategoryData_app(categoryId);
        // Editing needs both a category type of N or C and the matching access right. Any other
        // category type never allows changes.
        isNewMenuItemAdded = menuItemData == null;

        // "N" = normal category, "C" = catering category
        allowedToChangeMenu =
                ("N".equalsIgnoreCase(categoryData.getCategoryType())
                        && UserAuthorizationUtil.hasAccess(getActivity(), "MNU_CHANGE_NORMAL_MENU"))
                        || ("C".equalsIgnoreCase(categoryData.getCategoryType())
                        && UserAuthorizationUtil.hasAccess(getActivity(), "MNU_CHANGE_CATERING_MENU"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_menusetup_editmenu, container, false);

        // A tap on an empty part of the form closes the soft keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidAppUtil.hideKeyboard(getActivity());
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // renderUI runs first so that setupOptionQuesList can then hide the copy button it wired
        // up, when the user may not edit.
        renderUI();
        setupOptionQuesList();
    }

    @Override
    public void onResume() {
        // The host must be CommonActivity4SetupWizard, or this cast fails. The title is picked at
        // every resume, so after the first save has created the item, a later resume shows the
        // edit title.
        super.onResume();

        ((CommonActivity4SetupWizard) getActivity()).setToolbarTitle4TabPhoneFromFragment(getString(menuItemData != null ? R.string.lblEditMenu : R.string.lblAddNewMenu));
    }

    /**
     * A blank price label hides its price row. prefillAllData runs after these checks and can show
     * a row again when the item has a positive price in that slot.
     */
    private void renderUI() {
        sbStartStopMenu = (SwitchButton) rootView.findViewById(R.id.sbStartStopMenu);

        if (!AppUtil.isBlankCheckNullStr(categoryData.getPriceLbl1Name())) {
            TextView tvPriceLbl1 = (TextView) rootView.findViewById(R.id.tvPriceLbl1);
            tvPriceLbl1.setText(categoryData.getPriceLbl1Name());
        } else {
            rootView.findViewById(R.id.layoutPrice1).setVisibility(View.GONE);
        }

        if (!AppUtil.isBlankCheckNullStr(categoryData.getPriceLbl2Name())) {
            TextView tvPriceLbl2 = (TextView) rootView.findViewById(R.id.tvPriceLbl2);
            tvPriceLbl2.setText(categoryData.getPriceLbl2Name());
        } else {
            rootView.findViewById(R.id.layoutPrice2).setVisibility(View.GONE);
        }

        if (!AppUtil.isBlankCheckNullStr(categoryData.getPriceLbl3Name())) {
            TextView tvPriceLbl3 = (TextView) rootView.findViewById(R.id.tvPriceLbl3);
            tvPriceLbl3.setText(categoryData.getPriceLbl3Name());
        } else {
            rootView.findViewById(R.id.layoutPrice3).setVisibility(View.GONE);
        }

        prefillAllData();

        // Close and Cancel share this listener. It needs a MenuAndCalendarActivity host to close
        // the right drawer.
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidAppUtil.hideKeyboard(getActivity());
                ((MenuAndCalendarActivity) getActivity()).closeRightDrawer(MenuSetupEditMenuFragment.this);
            }
        };

        // Only the 18-inch tablet layout sets the header text and wires the close button here.
        if (AndroidAppUtil.is18InchTablet(getActivity())) {
            ((TextView) rootView.findViewById(R.id.tvHeaderEditMenu)).setText(getString(menuItemData != null ? R.string.lblEditMenu : R.string.lblAddNewMenu));
            rootView.findViewById(R.id.btnCloseForm).setOnClickListener(closeListener);
        }
        rootView.findViewById(R.id.btnCancel).setOnClickListener(closeListener);


        // Moving focus to dividerBottom makes any answer field that is being edited lose focus,
        // and its focus listener then stores the typed text. Returning false lets the touch go on
        // to other handlers.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AndroidAppUtil.hideKeyboard(getActivity());
                rootView.findViewById(R.id.dividerBottom).requestFocus();
                return false;
            }
        });

        if (allowedToChangeMenu) {
            final View btnSaveMenuDetails = rootView.findViewById(R.id.btnSaveMenuDetails);
            btnSaveMenuDetails.setVisibility(View.VISIBLE);
            btnSaveMenuDetails.setOnClickListener((v) -> {
                // Focus moves before saving so that an answer edit still in progress is stored
                // through its focus listener before the answers are read.
                rootView.findViewById(R.id.dividerBottom).requestFocus();
                saveMenuDetails();
            });
        } else {
            rootView.findViewById(R.id.btnSaveMenuDetails).setVisibility(View.GONE);
        }

        Spinner spinnerVegNonVegType = (Spinner) rootView.findViewById(R.id.spinnerVegNonVegType);
        // The spinner index matches the save mapping: "V" gives 1, "N" gives 2 and anything else
        // gives 0. A new item starts as "U", so it shows index 0 and saves as an empty type.
        String VNTYPE = (menuItemData != null ? menuItemData.getVntype() : "U");
        int index = 0;
        if ("V".equals(VNTYPE))
            index = 1;
        else if ("N".equals(VNTYPE))
            index = 2;

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_dropdown_item_settings, getResources().getStringArray(R.array.VegNonVegTypes));
        spinnerVegNonVegType.setAdapter(dataAdapter);
        spinnerVegNonVegType.setSelection(index);

        // A tap anywhere on the type row opens the spinner.
        rootView.findViewById(R.id.layoutVgNgType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.spinnerVegNonVegType).performClick();
            }
        });

        // The switch appears only for a stored item and only when the user has the stop-serving
        // right. Its state is rendered before the listener is attached, so setting the initial
        // state opens no dialog.
        if (menuItemData != null && UserAuthorizationUtil.hasAccess(getActivity(), "MNU_STOP_SERVING_MENU")) {
            renderUI4StartOrStopServe();

            // Turning the switch off opens the stop dialog, whose result comes back through
            // onActivityResult. Turning it on records the start action before showing the yes/no
            // confirmation, so that onDialogButtonClicked can route the answer.
            sbStartStopMenu.setOnCheckedChangeListener((compoundButton, isToggleOn) -> {
                if (enableSwitchBtn) {
                    if (!isToggleOn) {
                        MenuServeStartStopDialogFragment.showDialog(getActivity(), MenuSetupEditMenuFragment.this, AndroidAppConstants.REQUEST_CODE_StopServeMenu);
                    } else {
                        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_StartMenuServe;
                        new POSAlertDialog(this).showDialog(getActivity(), "Do you want to start to serve this menu?", getString(R.string.lblYesNo_Yes), getString(R.string.lblYesNo_NO));
                    }
                } else {
                    enableSwitchBtn = true;
                }
            });
        } else {
            sbStartStopMenu.setVisibility(View.GONE);
            rootView.findViewById(R.id.tvMenuStatusDesc).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.btnMenuAdditionalProp).setOnClickListener((v) -> ((ExpandableLayout) rootView.findViewById(R.id.expLayoutMenuAddProp)).toggle());

        // The copy dialog returns its chosen question through onActivityResult under
        // REQUEST_CODE_CopyMenuOption.
        rootView.findViewById(R.id.btnCopyMenuOption).setOnClickListener((v) -> CopyMenuOptionDialogFragment.showDialog(getActivity(),
                MenuSetupEditMenuFragment.this, AndroidAppConstants.REQUEST_CODE_CopyMenuOption));
    }

    /**
     * A menu counts as stopped only when its expiry is positive and the current time has not
     * passed it. An expiry of 0 or one in the past means it is serving. For example, an expiry at
     * the end of today checked at noon is stopped and reads as stopped for today.
     */
    private void renderUI4StartOrStopServe() {
        long currentTime = DateUtil.getCurrentTime(getActivity());
        long menuExpiryTime = menuItemData.getExpirationUntilDate();
        boolean isServing = false;

        if ((menuItemData.getExpirationUntilDate() > 0) && (currentTime <= menuExpiryTime)) {
            isServing = false;
        } else {
            isServing = true;
        }

        sbStartStopMenu.setChecked(isServing);

        TextView tvMenuStatusDesc = (TextView) rootView.findViewById(R.id.tvMenuStatusDesc);
        if (isServing) {
            tvMenuStatusDesc.setText("Menu is serving");
            tvMenuStatusDesc.setTextColor(getResources().getColor(R.color.green));
        } else {
            tvMenuStatusDesc.setTextColor(getResources().getColor(R.color.red));
            Date menuExpiryDate = new Date(menuExpiryTime);
            Date currentDate = new Date();

            // A result of 0 means the expiry falls on the current calendar day. Any other day is
            // shown as a formatted month, day and year.
            if (DateUtil.compareOnlyDates(menuExpiryDate, currentDate) == 0) {
                tvMenuStatusDesc.setText("Menu serving is stopped for Today.");
            } else {
                tvMenuStatusDesc.setText("Menu serving is stopped till " + DateUtil.getSimpleDateFormat(getActivity(), "MMM dd yyyy").format(menuExpiryDate));
            }
        }
    }

    /**
     * Does nothing in add mode, which leaves the form empty.
     */
    private void prefillAllData() {
        if (menuItemData == null)
            return;

        EditText etMenuName = (EditText) rootView.findViewById(R.id.etMenuName);
        etMenuName.setText(menuItemData.getShortDesc());
        EditText etMenuDesc = (EditText) rootView.findViewById(R.id.etMenuDesc);
        etMenuDesc.setText(menuItemData.getLongDesc());
        EditText etReceiptTxt = (EditText) rootView.findViewById(R.id.etReceiptTxt);
        // A blank receipt text, or the literal word "undefined", is shown as an empty field.
        etReceiptTxt.setText((AppUtil.isBlankCheckNullStr(menuItemData.getReceiptText()) || menuItemData.getReceiptText().equalsIgnoreCase("undefined") ? "" : menuItemData.getReceiptText()));

        EditText etPrice1 = (EditText) rootView.findViewById(R.id.etPrice1);
        etPrice1.setText(AppUtil.formatNumber(menuItemData.getPrice1()));
        EditText etPrice2 = (EditText) rootView.findViewById(R.id.etPrice2);
        etPrice2.setText(AppUtil.formatNumber(menuItemData.getPrice2()));
        EditText etPrice3 = (EditText) rootView.findViewById(R.id.etPrice3);
        etPrice3.setText(AppUtil.formatNumber(menuItemData.getPrice3()));

        // A positive price shows its row again even when the category label for that slot is
        // blank.
        if (menuItemData.getPrice1() > 0) {
            rootView.findViewById(R.id.layoutPrice1).setVisibility(View.VISIBLE);
        }
        if (menuItemData.getPrice2() > 0) {
            rootView.findViewById(R.id.layoutPrice2).setVisibility(View.VISIBLE);
        }
        if (menuItemData.getPrice3() > 0) {
            rootView.findViewById(R.id.layoutPrice3).setVisibility(View.VISIBLE);
        }

        EditText etMinOrderQty = (EditText) rootView.findViewById(R.id.etMinOrderQty);
        // Values of zero or below are shown as empty fields instead of 0. The same applies to the
        // other quantity and time fields below.
        etMinOrderQty.setText(menuItemData.getMinOrderQty() > 0 ? String.valueOf(menuItemData.getMinOrderQty()) : "");

        EditText etMaxOrderQty = (EditText) rootView.findViewById(R.id.etMaxOrderQty);
        etMaxOrderQty.setText(menuItemData.getMaxOrderQty() > 0 ? String.valueOf(menuItemData.getMaxOrderQty()) : "");

        EditText etMaxQtyPerDay = (EditText) rootView.findViewById(R.id.etMaxQtyPerDay);
        etMaxQtyPerDay.setText(menuItemData.getMaxQtyPerDay() > 0 ? String.valueOf(menuItemData.getMaxQtyPerDay()) : "");

        EditText etPrepTimeInMin = (EditText) rootView.findViewById(R.id.etPrepTimeInMin);
        etPrepTimeInMin.setText(menuItemData.getPrepTimeInMin() > 0 ? String.valueOf(menuItemData.getPrepTimeInMin()) : "");

        EditText etPrepTimeInDays = (EditText) rootView.findViewById(R.id.etPrepTimeInDays);
        etPrepTimeInDays.setText(menuItemData.getPrepTimeInDays() > 0 ? String.valueOf(menuItemData.getPrepTimeInDays()) : "");

        // True only when all three price slots are in use, each through either a category label or
        // a positive item price. For example, labels 1 and 2 set, label 3 blank and price3 of 0
        // give false.
        boolean variableMenuPricing = false;
        if ((AppUtil.isNotBlank(categoryData.getPriceLbl1Name()) || menuItemData.getPrice1() > 0)
                && (AppUtil.isNotBlank(categoryData.getPriceLbl2Name()) || menuItemData.getPrice2() > 0)
                && (AppUtil.isNotBlank(categoryData.getPriceLbl3Name()) || menuItemData.getPrice3() > 0)) {
            variableMenuPricing = true;
        }

        // On the large tablet with all three prices in use, the start/stop block is stacked
        // vertically and the status text gets a bottom margin of 5, in pixels, as layout params
        // use.
        if (AndroidAppUtil.is18InchTablet(getActivity()) && variableMenuPricing) {
            LinearLayout layoutStartStopServe = (LinearLayout) rootView.findViewById(R.id.layoutStartStopServe);
            layoutStartStopServe.setOrientation(LinearLayout.VERTICAL);

            View tvMenuStatusDesc = rootView.findViewById(R.id.tvMenuStatusDesc);
            LinearLayout.LayoutParams layoutParamsSeparator = (LinearLayout.LayoutParams) tvMenuStatusDesc.getLayoutParams();
            layoutParamsSeparator.bottomMargin = 5;
            tvMenuStatusDesc.setLayoutParams(layoutParamsSeparator);
        }
    }

    private void setupOptionQuesList() {
        if (allowedToChangeMenu) {
            // The lambda reads maxAppMenuOptionId when it is clicked, not when it is created, so
            // it sees the value loaded just below.
            rootView.findViewById(R.id.btnAddMenuOption).setOnClickListener(view -> MenuOptionsSetupDialogFragment.showDialog(getActivity(), MenuSetupEditMenuFragment.this,
                    AndroidAppConstants.REQUEST_CODE_MenuOptionsSetup, null, null, maxAppMenuOptionId, menuItemData));
        } else {
            rootView.findViewById(R.id.btnAddMenuOption).setVisibility(View.GONE);
            rootView.findViewById(R.id.btnCopyMenuOption).setVisibility(View.GONE);
        }

        maxAppMenuOptionId = (new LocalMenuItemOptionService(getActivity()).getMaxAppOptionId(menuId));
        // A null list is replaced by an empty one, so that the adapter and the save loop can
        // always iterate.
        ArrayList<MenuItemOptionData> listMenuOptions = new LocalMenuItemOptionService(getActivity()).getMenuItemOptionList_app(menuId, priceLabel);
        mapOptAnswers = new HashMap<Integer, ArrayList<OrderDetailOptionData>>();
        if (listMenuOptions == null) {
            listMenuOptions = new ArrayList<>();
        }

        // Each question's answers are stored under its app option id. Two questions with the same
        // id would share one entry, with the later one winning.
        for (MenuItemOptionData optionData : listMenuOptions) {
            mapOptAnswers.put(optionData.getAppOptionId(), optionData.getOptionAnswerList());
        }

        rvOptionQue = (RecyclerView) rootView.findViewById(R.id.rvOptionQue);
        rvOptionQue.setHasFixedSize(false);
        rvOptionQue.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        // The adapter constructor also attaches drag-to-reorder. The row order left after dragging
        // becomes each question's displaySequence when the form is saved.
        adapter4OptQuestions = new OptionQueListAdapter(listMenuOptions, rvOptionQue);
        rvOptionQue.setAdapter(adapter4OptQuestions);
        rvOptionQue.setLayoutManager(layoutManager);
        // Touching the list moves focus off any answer field being edited, which stores its text.
        // Returning false keeps the normal touch handling.
        rvOptionQue.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                rootView.findViewById(R.id.dividerBottom).requestFocus();
                return false;
            }
        });
    }

    /**
     * Only the menu name is checked; every other field is taken as parsed. After the name check it
     * fills or creates menuItemData, flattens the question answers into their slots and hands the
     * work to SaveMenuDetailsTask.
     */
    private void saveMenuDetails() {
        EditText etMenuName = (EditText) rootView.findViewById(R.id.etMenuName);
        String menuName = etMenuName.getText().toString().trim();
        String receiptText = ((EditText) rootView.findViewById(R.id.etReceiptTxt)).getText().toString().trim();
        String menuDesc = ((EditText) rootView.findViewById(R.id.etMenuDesc)).getText().toString().trim();
        float price1 = AppUtil.parseFloat(((EditText) rootView.findViewById(R.id.etPrice1)).getText().toString().trim());
        float price2 = AppUtil.parseFloat(((EditText) rootView.findViewById(R.id.etPrice2)).getText().toString().trim());
        float price3 = AppUtil.parseFloat(((EditText) rootView.findViewById(R.id.etPrice3)).getText().toString().trim());
        int minOrderQty = AppUtil.parseInt(((EditText) rootView.findViewById(R.id.etMinOrderQty)).getText().toString());
        int maxOrderQty = AppUtil.parseInt(((EditText) rootView.findViewById(R.id.etMaxOrderQty)).getText().toString());
        int maxQtyPerDay = AppUtil.parseInt(((EditText) rootView.findViewById(R.id.etMaxQtyPerDay)).getText().toString());
        int prepTimeInMin = AppUtil.parseInt(((EditText) rootView.findViewById(R.id.etPrepTimeInMin)).getText().toString());
        int prepTimeInDays = AppUtil.parseInt(((EditText) rootView.findViewById(R.id.etPrepTimeInDays)).getText().toString());
        // Clears an earlier name error, so that a corrected name does not keep showing it.
        etMenuName.setError(null);

        if (AppUtil.isBlankCheckNullStr(menuName)) {
            POSAndroidAppUtil.setValidationError(etMenuName, "Please enter the menu name.");
            return;
        }

        // A new item gets its category, an empty type and a sequence one past the current maximum.
        // For example, a maximum of 12 gives 13.
        if (menuItemData == null) {
            menuItemData = new MenuItemData();
            menuItemData.setRestaurantId(RestoAppCache.getAppConfig(getActivity()).getRestaurantId());
            menuItemData.setVntype("");
            menuItemData.setCategoryId(categoryId);
            int maxSeq = new LocalMenuItemService(getActivity()).getMaxSequence();
            menuItemData.setSequence(++maxSeq);
        }

        // The restaurant id from the selected restaurant in app state is applied to every save and
        // replaces the value set in the new-item branch.
        menuItemData.setRestaurantId(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());
        menuItemData.setShortDesc(menuName);
        menuItemData.setLongDesc(menuDesc);
        menuItemData.setReceiptText(receiptText);
        menuItemData.setPrice1(price1);
        menuItemData.setPrice2(price2);
        menuItemData.setPrice3(price3);
        menuItemData.setMinOrderQty(minOrderQty);
        menuItemData.setMaxOrderQty(maxOrderQty);
        menuItemData.setMaxQtyPerDay(maxQtyPerDay);
        menuItemData.setPrepTimeInMin(prepTimeInMin);
        menuItemData.setPrepTimeInDays(prepTimeInDays);

        Spinner spinnerVegNonVegType = (Spinner) rootView.findViewById(R.id.spinnerVegNonVegType);
        String vntype = "";
        // Index 1 saves "V", index 2 saves "N", and index 0 or anything else saves an empty
        // string.
        int index = spinnerVegNonVegType.getSelectedItemPosition();
        if (index == 1)
            vntype = "V";
        else if (index == 2)
            vntype = "N";

        menuItemData.setVntype(vntype);
        // Every save resets the item tax to 0 and marks the item taxable.
        menuItemData.setMenuTax(0);
        menuItemData.setTaxable("Y");

        // Questions are numbered from 1 in their current row order. If rows A, B and C are dragged
        // into the order B, A, C, they save as B=1, A=2 and C=3.
        ArrayList<MenuItemOptionData> listMenuOptions = adapter4OptQuestions.getList();
        int i = 1;
        for (MenuItemOptionData menuOptionData : listMenuOptions) {
            menuOptionData.setDisplaySequence(i++);

            // Answers are written to slots 1, 2, 3 and so on in list order. An answer past the
            // 25th matches no slot in setValuesForMenuOptions and is not written.
            ArrayList<OrderDetailOptionData> optionAnswerList = mapOptAnswers.get(menuOptionData.getAppOptionId());
            int j = 1;
            for (OrderDetailOptionData answerData : optionAnswerList) {
                setValuesForMenuOptions(j++, menuOptionData, answerData);
            }
        }

        AndroidAppUtil.hideKeyboard(getActivity());

        // The same list object the adapter holds is passed in, so the sequences and slots set
        // above are what gets synced.
        SaveMenuDetailsTask task = new SaveMenuDetailsTask(getActivity(), listMenuOptions);
        task.execute();
    }

    /**
     * Copies the answer's text and price into the numbered option and price slot. Numbers from 1
     * to 25 each select one slot, and any other number leaves the option unchanged.
     */
    private void setValuesForMenuOptions(int optionShortNumber, MenuItemOptionData menuOptionData, OrderDetailOptionData answerData) {
        switch (optionShortNumber) {
            case 1:
                menuOptionData.setOption1(answerData.getMenuOption());
                menuOptionData.setOptionPrice1(answerData.getPrice());
                break;
            case 2:
                menuOptionData.setOption2(answerData.getMenuOption());
                menuOptionData.setOptionPrice2(answerData.getPrice());
                break;
            case 3:
                menuOptionData.setOption3(answerData.getMenuOption());
                menuOptionData.setOptionPrice3(answerData.getPrice());
                break;
            case 4:
                menuOptionData.setOption4(answerData.getMenuOption());
                menuOptionData.setOptionPrice4(answerData.getPrice());
                break;
            case 5:
                menuOptionData.setOption5(answerData.getMenuOption());
                menuOptionData.setOptionPrice5(answerData.getPrice());
                break;
            case 6:
                menuOptionData.setOption6(answerData.getMenuOption());
                menuOptionData.setOptionPrice6(answerData.getPrice());
                break;
            case 7:
                menuOptionData.setOption7(answerData.getMenuOption());
                menuOptionData.setOptionPrice7(answerData.getPrice());
                break;
            case 8:
                menuOptionData.setOption8(answerData.getMenuOption());
                menuOptionData.setOptionPrice8(answerData.getPrice());
                break;
            case 9:
                menuOptionData.setOption9(answerData.getMenuOption());
                menuOptionData.setOptionPrice9(answerData.getPrice());
                break;
            case 10:
                menuOptionData.setOption10(answerData.getMenuOption());
                menuOptionData.setOptionPrice10(answerData.getPrice());
                break;
            case 11:
                menuOptionData.setOption11(answerData.getMenuOption());
                menuOptionData.setOptionPrice11(answerData.getPrice());
                break;
            case 12:
                menuOptionData.setOption12(answerData.getMenuOption());
                menuOptionData.setOptionPrice12(answerData.getPrice());
                break;
            case 13:
                menuOptionData.setOption13(answerData.getMenuOption());
                menuOptionData.setOptionPrice13(answerData.getPrice());
                break;
            case 14:
                menuOptionData.setOption14(answerData.getMenuOption());
                menuOptionData.setOptionPrice14(answerData.getPrice());
                break;
            case 15:
                menuOptionData.setOption15(answerData.getMenuOption());
                menuOptionData.setOptionPrice15(answerData.getPrice());
                break;
            case 16:
                menuOptionData.setOption16(answerData.getMenuOption());
                menuOptionData.setOptionPrice16(answerData.getPrice());
                break;
            case 17:
                menuOptionData.setOption17(answerData.getMenuOption());
                menuOptionData.setOptionPrice17(answerData.getPrice());
                break;
            case 18:
                menuOptionData.setOption18(answerData.getMenuOption());
                menuOptionData.setOptionPrice18(answerData.getPrice());
                break;
            case 19:
                menuOptionData.setOption19(answerData.getMenuOption());
                menuOptionData.setOptionPrice19(answerData.getPrice());
                break;
            case 20:
                menuOptionData.setOption20(answerData.getMenuOption());
                menuOptionData.setOptionPrice20(answerData.getPrice());
                break;
            case 21:
                menuOptionData.setOption21(answerData.getMenuOption());
                menuOptionData.setOptionPrice21(answerData.getPrice());
                break;
            case 22:
                menuOptionData.setOption22(answerData.getMenuOption());
                menuOptionData.setOptionPrice22(answerData.getPrice());
                break;
            case 23:
                menuOptionData.setOption23(answerData.getMenuOption());
                menuOptionData.setOptionPrice23(answerData.getPrice());
                break;
            case 24:
                menuOptionData.setOption24(answerData.getMenuOption());
                menuOptionData.setOptionPrice24(answerData.getPrice());
                break;
            case 25:
                menuOptionData.setOption25(answerData.getMenuOption());
                menuOptionData.setOptionPrice25(answerData.getPrice());
                break;
        }
    }

    /**
     * Sends a local broadcast with the action "menuUpdates", carrying the current item and the
     * add-or-edit flag. LocalBroadcastManager delivers it only within this app process.
     */
    private void sendMenuUpdateBroadcast() {
        Intent intent = new Intent("menuUpdates");
        intent.putExtra("menuItemData", menuItemData);
        intent.putExtra("isNewMenuItemAdded", isNewMenuItemAdded);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onDialogButtonClicked(boolean positiveButtonClicked) {
        if (positiveButtonClicked) {
            // 19: menu saved, 47: start serving prompt, 48: remove option prompt
            switch (currentDialogAction) {
                case AndroidAppConstants.DIALOG_ACTION_CloseActivity:
                    sendMenuUpdateBroadcast();
                    ((MenuAndCalendarActivity) getActivity()).closeRightDrawer(MenuSetupEditMenuFragment.this);
                    break;
                case AndroidAppConstants.DIALOG_ACTION_StartMenuServe:
                    enableSwitchBtn = true;
                    // An expiry of 0 is what renderUI4StartOrStopServe reads as serving, so this
                    // call restarts service, and "N" is passed as the disabled-from-POS value.
                    UpdateMenuExpiryDataTask updateMenuExpiry = new UpdateMenuExpiryDataTask(getActivity(), 0, "N", null);
                    updateMenuExpiry.execute();
                    break;
                case AndroidAppConstants.DIALOG_ACTION_DeleteRecord:
                    MenuItemOptionData optionData = adapter4OptQuestions.getItemAtPosition(selectedOptionQuePosToRemove);

                    // A positive menuOptionId marks a question that is already stored. Its
                    // deletion waits for the next save through listMenuOption4Delete and is
                    // written to the device audit log. A question not yet stored is only dropped
                    // from the list.
                    if (optionData.getMenuOptionId() > 0) {
                        if (listMenuOption4Delete == null)
                            listMenuOption4Delete = new ArrayList<>();

                        listMenuOption4Delete.add(optionData);
                        adapter4OptQuestions.removeItemAtPosition(selectedOptionQuePosToRemove);
                        new LocalDeviceAuditService(getActivity()).createDeviceAuditEntry("Menu Option removed from POS for Menu. Option Desc= " + optionData.getOptionDesc()
                                        + ", Menu Name= " + (menuItemData != null ? menuItemData.getShortDesc() : ""), "M",
                                "J");
                    } else {
                        adapter4OptQuestions.removeItemAtPosition(selectedOptionQuePosToRemove);
                    }

                    break;
            }
        } else {
            // Declining the start confirmation flips the switch back. The flag is cleared first so
            // that the listener ignores this change.
            if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_StartMenuServe) {
                enableSwitchBtn = false;
                sbStartStopMenu.setChecked(!sbStartStopMenu.isChecked());
            }
        }

        // Reset after every answer, so a later dialog opened without setting an action does
        // nothing here.
        currentDialogAction = 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host may not implement the listener. The failed cast is swallowed, and callBack
        // stays null.
        try {
            callBack = (NewMenuListFragment.OnAdd2OrderListener) context;
        } catch (Throwable th) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled, and each request code below has its own path.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == AndroidAppConstants.ACTIVITY_RequestCode4GiftCard) {
                ((EditText) rootView.findViewById(R.id.editTextGCNo)).setText(data.getStringExtra("gcCode"));
            } else if (requestCode == AndroidAppConstants.REQUEST_CODE_MenuOptionsSetup) {
                // A new question is appended, and its app option id becomes the new maximum. An
                // edited question replaces its row through updateMenuOption.
                MenuItemOptionData optionData = data.getParcelableExtra("optionData");
                ArrayList<OrderDetailOptionData> listOptionAnswers = data.getParcelableArrayListExtra("listOptionAnswers");

                if (data.getBooleanExtra("isNewRecord", false)) {
                    adapter4OptQuestions.addNewOption(optionData, listOptionAnswers);
                    maxAppMenuOptionId = optionData.getAppOptionId();
                } else {
                    adapter4OptQuestions.updateMenuOption(optionData, listOptionAnswers);
                }
            } else if (requestCode == AndroidAppConstants.REQUEST_CODE_StopServeMenu) {
                enableSwitchBtn = true;
                String isMenuDisableFromPos = data.getStringExtra("isMenuDisableFromPos");
                int noOfDays = data.getIntExtra("noOfDays", 0);
                currentSelectedOption = data.getIntExtra("currentSelectedOption", 0);

                // 13: stop until enabled again (10 years ahead), 11: stop for the rest of today
                long menuStopServeDate = 0;
                // Any other choice starts from the current calendar. It adds noOfDays when that is
                // positive and then sets the time to 23:58:00. For example, a choice made on
                // Monday with noOfDays of 2 stops service until Wednesday at 23:58.
                if (13 == currentSelectedOption) {
                    Date maxEndDate = new Date(DateUtil.getCurrentTime(getContext()));
                    maxEndDate = DateUtil.addYear(maxEndDate, 10);
                    menuStopServeDate = maxEndDate.getTime();
                } else if (11 == currentSelectedOption) {
                    menuStopServeDate = DateUtil.getTodaysEndTime(getActivity());
                } else {
                    Calendar cal = DateUtil.getCalendar(getActivity());

                    if (noOfDays > 0) {
                        cal.add(Calendar.DAY_OF_YEAR, noOfDays);
                    }

                    // Set to end of the selected day
                    cal.set(Calendar.HOUR_OF_DAY, 23);
                    cal.set(Calendar.MINUTE, 58);
                    cal.set(Calendar.SECOND, 0);

                    menuStopServeDate = cal.getTime().getTime();
                }

                // The whole set of result extras is passed to the task along with the computed
                // stop time.
                UpdateMenuExpiryDataTask updateMenuExpiry = new UpdateMenuExpiryDataTask(getActivity(), menuStopServeDate,
                        isMenuDisableFromPos, data.getExtras());
                updateMenuExpiry.execute();
            } else if (requestCode == AndroidAppConstants.REQUEST_CODE_CopyMenuOption) {
                MenuItemOptionData optionData = data.getParcelableExtra("selectedOption");
                ArrayList<OrderDetailOptionData> listOptionAnswers = data.getParcelableArrayListExtra("listOptionAnswer");
                // The copy gets the current time in milliseconds as its temporary id, so that
                // updateMenuOption can find it before it is stored. Its app option id is the
                // maximum plus one, so a maximum of 4 gives 5, which then becomes the new maximum.
                optionData.setTempAssignedOptionId(System.currentTimeMillis());
                optionData.setAppOptionId(maxAppMenuOptionId + 1);
                adapter4OptQuestions.addNewOption(optionData, listOptionAnswers);
                maxAppMenuOptionId = optionData.getAppOptionId();
            } else if (requestCode == 14) {
                enableSwitchBtn = false;
                sbStartStopMenu.setChecked(!sbStartStopMenu.isChecked());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every options-menu item, so every selection is treated as handled here.
        return true;
    }

    /**
     * Backs the question list with the given list object, which the fragment also reads through
     * getList when saving, and links each question to its answers in mapOptAnswers.
     */
    public class OptionQueListAdapter extends RecyclerView.Adapter<OptionQueListAdapter.OptionQueHolder> implements ItemTouchHelperAdapter {
        private ArrayList<MenuItemOptionData> listMenuOptions;
        ItemTouchHelper itemTouchHelper;

        public OptionQueListAdapter(ArrayList<MenuItemOptionData> listMenuOptions, RecyclerView rv) {
            this.listMenuOptions = listMenuOptions;
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(this);
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(rv);
        }

        /**
         * Removes the row only. The question's entry in mapOptAnswers stays in place.
         */
        public void removeItemAtPosition(int position) {
            listMenuOptions.remove(position);
            notifyItemRemoved(position);
        }

        public MenuItemOptionData getItemAtPosition(int position) {
            return listMenuOptions.get(position);
        }

        public ArrayList<MenuItemOptionData> getList() {
            return listMenuOptions;
        }

        public void addNewOption(MenuItemOptionData optionData, ArrayList<OrderDetailOptionData> listOptionAnswers) {
            listMenuOptions.add(optionData);
            mapOptAnswers.put(optionData.getAppOptionId(), listOptionAnswers);

            // A new question is always appended, so the inserted index is the last one.
            notifyItemInserted(listMenuOptions.size() - 1);
        }

        /**
         * A stored question, one with a positive menuOptionId, is matched by that id. An unsaved
         * question is matched by its temporary id. The first match is replaced. The answer map is
         * updated even when no row matches.
         */
        public void updateMenuOption(MenuItemOptionData optionData, ArrayList<OrderDetailOptionData> listOptionAnswers) {
            int totalSize = listMenuOptions.size();
            for (int i = 0; i < totalSize; i++) {
                if (optionData.getMenuOptionId() > 0 && optionData.getMenuOptionId() == listMenuOptions.get(i).getMenuOptionId()) {
                    listMenuOptions.set(i, optionData);
                    notifyItemChanged(i);
                    break;
                } else if (optionData.getMenuOptionId() <= 0 && optionData.getTempAssignedOptionId() == listMenuOptions.get(i).getTempAssignedOptionId()) {
                    listMenuOptions.set(i, optionData);
                    notifyItemChanged(i);
                    break;
                }
            }

            mapOptAnswers.put(optionData.getAppOptionId(), listOptionAnswers);
        }

        @Override
        public OptionQueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listview_menusetup_menuopt_que, parent, false);
            OptionQueHolder orderItemHolder = new OptionQueHolder(view);
            return orderItemHolder;
        }

        @Override
        public void onBindViewHolder(OptionQueHolder holder, int position) {
            // The holder's own adapter position is used to pick the question shown in the row.
            MenuItemOptionData optionData = listMenuOptions.get(holder.getAdapterPosition());
            holder.ctvOptionQue.setText(optionData.getOptionDesc());

            holder.rvOptionAns.setHasFixedSize(false);

            // Each bind builds a new answer adapter over the map's list for this question. That
            // list must not be null, because the adapter reads its size. Single-select is on when
            // getSingleSelect is "Y" in any letter case.
            OptionAnsListAdapter adapter = new OptionAnsListAdapter(mapOptAnswers.get(optionData.getAppOptionId()),
                    "Y".equalsIgnoreCase(optionData.getSingleSelect()), holder.rvOptionAns);
            holder.rvOptionAns.setAdapter(adapter);

            // In read-only mode both the delete button and the clickable question text are hidden.
            if (!allowedToChangeMenu) {
                holder.btnDeleteMenuOption.setVisibility(View.GONE);
                holder.ctvOptionQue.setVisibility(View.GONE);
            }
        }

        @Override
        public long getItemId(int position) {
            return listMenuOptions.get(position).getMenuOptionId();
        }

        @Override
        public int getItemCount() {
            return listMenuOptions.size();
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            Collections.swap(listMenuOptions, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(int position) {
        }

        public class OptionQueHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
            CheckedTextView ctvOptionQue;
            RecyclerView rvOptionAns;
            Button btnDeleteMenuOption;

            public OptionQueHolder(View itemView) {
                super(itemView);
                ctvOptionQue = (CheckedTextView) itemView.findViewById(R.id.ctvOptionQue);
                rvOptionAns = (RecyclerView) itemView.findViewById(R.id.rvOptionAns);
                btnDeleteMenuOption = (Button) itemView.findViewById(R.id.btnDeleteMenuOption);

                // The answers of each question are laid out in rows that wrap onto new lines.
                FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(itemView.getContext());
                flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
                flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
                rvOptionAns.setLayoutManager(flexboxLayoutManager);

                // Only users who may edit get click handlers. For read-only users the question
                // text does nothing.
                if (allowedToChangeMenu) {
                    ctvOptionQue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // NO_POSITION means the row is being removed or laid out again, so the
                            // tap is ignored.
                            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                                return;

                            rootView.findViewById(R.id.dividerBottom).requestFocus();

                            MenuItemOptionData optionData = (MenuItemOptionData) listMenuOptions.get(getAdapterPosition());

                            // Opens the setup dialog with this question, its answers and its own
                            // app option id. The edited result comes back through onActivityResult
                            // under the same request code.
                            MenuOptionsSetupDialogFragment.showDialog(getActivity(), MenuSetupEditMenuFragment.this, AndroidAppConstants.REQUEST_CODE_MenuOptionsSetup,
                                    listMenuOptions.get(getAdapterPosition()), mapOptAnswers.get(optionData.getAppOptionId()), optionData.getAppOptionId(), menuItemData);
                        }
                    });

                    btnDeleteMenuOption.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                                return;

                            // The position and the action are stored before the dialog opens,
                            // because onDialogButtonClicked relies on both when the user confirms.
                            selectedOptionQuePosToRemove = getAdapterPosition();
                            currentDialogAction = AndroidAppConstants.DIALOG_ACTION_DeleteRecord;
                            new POSAlertDialog(MenuSetupEditMenuFragment.this).showDialog(getActivity(), "Do you want to remove this option?",
                                    getString(R.string.lblRemove), getString(R.string.lblCancel));
                        }
                    });
                }
            }

            @Override
            public void onItemSelected() {
            }

            @Override
            public void onItemClear() {
            }
        }
    }

    /**
     * Shows one question's answers straight from the list held in mapOptAnswers, so text, price
     * and order changes made here are what saveMenuDetails writes into the option slots.
     */
    public class OptionAnsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
        private ArrayList<OrderDetailOptionData> listOptionsAns;
        boolean isSingleSelect;
        int lastItemSelectedPos;

        ItemTouchHelper itemTouchHelper;

        public OptionAnsListAdapter(ArrayList<OrderDetailOptionData> listOptionsAns, boolean isSingleSelect, RecyclerView rv) {
            this.listOptionsAns = listOptionsAns;
            this.isSingleSelect = isSingleSelect;

            // When single-select is on, records the index of the first answer marked selected,
            // which stays 0 when none is.
            if (isSingleSelect) {
                int totalSize = listOptionsAns.size();

                for (int i = 0; i < totalSize; i++) {
                    if (listOptionsAns.get(i).isSelected()) {
                        lastItemSelectedPos = i;
                        break;
                    }
                }
            }

            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(this);
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(rv);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 inflates a text and price row, and any other type inflates a spice-level
            // seekbar row.
            RecyclerView.ViewHolder viewHolder = null;

            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listview_menusetup_option_ans, parent, false);
                viewHolder = new OptionAnsHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listview_option_spicelevel_seekbar, parent, false);
                viewHolder = new OptSpiceLevelHolder(view);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OrderDetailOptionData answerData = listOptionsAns.get(holder.getAdapterPosition());

            if (holder.getItemViewType() == 0) {
                OptionAnsHolder optHolder = (OptionAnsHolder) holder;
                optHolder.ctvOptionAns.setText(answerData.getMenuOption());

                // The price is shown, with the currency type, only when it is above 0. A free
                // answer shows an empty price.
                String displayText = "";
                if (answerData.getPrice() > 0)
                    displayText = AppUtil.formatWithCurrency(answerData.getPrice(), currencyType);

                optHolder.ctvOptionAnsPrice.setText(displayText);
                optHolder.row.setBackgroundResource(R.drawable.vertical_divider_right);
                optHolder.vDivider.setBackgroundColor(getResources().getColor(R.color.lightGray));
                int textColor = getResources().getColor(R.color.appThemeTextColor);
                optHolder.ctvOptionAns.setTextColor(textColor);
                optHolder.ctvOptionAnsPrice.setTextColor(textColor);
            } else {
                // The seekbar maximum comes from the answer's max spice level, and the current
                // level is parsed from the answer's text. Setting the progress in code updates the
                // tint and the label but does not write anything back.
                OptSpiceLevelHolder SpiceHolder = (OptSpiceLevelHolder) holder;
                SpiceHolder.seekbar.setTag(SpiceHolder);
                SpiceHolder.seekbar.setMax(answerData.getMaxSpiceLevel());
                SpiceHolder.txtSeekMax.setText(answerData.getMaxSpiceLevel() + "");
                SpiceHolder.txtCurrentProgress.setText(answerData.getMenuOption() + "");
                SpiceHolder.seekbar.setProgress(AppUtil.parseInt(answerData.getMenuOption()));
            }
        }

        @Override
        public int getItemCount() {
            return listOptionsAns.size();
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // The answer order left after dragging decides which numbered slot each answer fills
            // on save.
            Collections.swap(listOptionsAns, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public void onItemDismiss(int position) {
        }

        /**
         * The answer text stays unfocusable until it is tapped. Text and price changes are stored
         * in the backing answer only when the field loses focus.
         */
        public class OptionAnsHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
            EditText ctvOptionAns;
            EditText ctvOptionAnsPrice;
            View vDivider;
            View row;

            public OptionAnsHolder(View itemView) {
                super(itemView);
                row = itemView;

                ctvOptionAns = (EditText) itemView.findViewById(R.id.ctvOptionAns);
                ctvOptionAns.setFocusable(false);
                ctvOptionAns.setFocusableInTouchMode(false);

                ctvOptionAnsPrice = (EditText) itemView.findViewById(R.id.ctvOptionAnsPrice);
                vDivider = itemView.findViewById(R.id.vDivider);

                ctvOptionAns.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean isFocused) {
                        // NO_POSITION means the row is detached, so a focus change there writes
                        // nothing.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION)
                            return;

                        if (!isFocused) {
                            listOptionsAns.get(getAdapterPosition()).setMenuOption(((EditText) view).getText().toString().trim());
                        }
                    }
                });

                ctvOptionAnsPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean isFocused) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION)
                            return;

                        // The app's currency text is removed before parsing. For example, a field
                        // showing the currency text followed by 12.5 stores 12.5.
                        if (!isFocused) {
                            listOptionsAns.get(getAdapterPosition()).setPrice(AppUtil.parseFloat(((EditText) view).getText().toString().trim().
                                    replace(RestoAppCache.getAppConfig(getActivity()).getCurrencyType(), "")));
                        }
                    }
                });

                // A tap makes the field focusable, focuses it and opens the keyboard. Losing focus
                // later triggers the save listener above.
                ctvOptionAns.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setFocusable(true);
                        v.setFocusableInTouchMode(true);
                        v.requestFocus();
                        AndroidAppUtil.showKeyboardForEditText(getActivity(), (EditText) v);
                    }
                });
            }

            @Override
            public void onItemSelected() {
                // The row is grey while being dragged, and onItemClear restores its divider
                // background.
                row.setBackgroundColor(Color.GRAY);
            }

            @Override
            public void onItemClear() {
                row.setBackgroundResource(R.drawable.vertical_divider_right);
            }
        }

        public class OptSpiceLevelHolder extends RecyclerView.ViewHolder {
            TextView txtCurrentProgress;
            TextView txtSeekMin;
            TextView txtSeekMax;
            SeekBar seekbar;

            public OptSpiceLevelHolder(View itemView) {
                super(itemView);
                txtCurrentProgress = (TextView) itemView.findViewById(R.id.txtCurrentProgress);
                txtSeekMin = (TextView) itemView.findViewById(R.id.txtSeekMin);
                txtSeekMax = (TextView) itemView.findViewById(R.id.txtSeekMax);
                seekbar = (SeekBar) itemView.findViewById(R.id.seekbar);

                seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                        int indx = progresValue;

                        // Progress with no key in colorMap uses the tint at key 10. For example,
                        // progress 7 uses key 7, while progress 12 uses key 10.
                        if (!colorMap.containsKey(indx))
                            indx = 10;

                        int progressColor = colorMap.get(indx);
                        LayerDrawable layerDrawable = (LayerDrawable) seekBar.getProgressDrawable();
                        ClipDrawable d = (ClipDrawable) layerDrawable.findDrawableByLayerId(android.R.id.progress);
                        d.setColorFilter(progressColor, PorterDuff.Mode.SRC_IN);

                        // Only user moves write the level back as text and mark the answer
                        // selected. Changes made in code during binding leave the answer as it is.
                        if (fromUser) {
                            listOptionsAns.get(getAdapterPosition()).setMenuOption(progresValue + "");
                            listOptionsAns.get(getAdapterPosition()).setSelected(true);
                        }

                        txtCurrentProgress.setText(progresValue + "");
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        //Do Nothing
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        //Do Nothing
                    }
                });
            }
        }
    }

    /**
     * Syncs the item, its questions in order and the questions queued for deletion. success stays
     * false unless the sync returns true.
     */
    private class SaveMenuDetailsTask extends RestoCommonTask {
        boolean success;
        String errorMsg;
        Bundle bundle;

        ArrayList<MenuItemOptionData> listMenuOptions;

        public SaveMenuDetailsTask(Activity activity, ArrayList<MenuItemOptionData> listMenuOptions) {
            super(activity, true);
            this.listMenuOptions = listMenuOptions;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                success = new MenuItemMediator(appContext).syncMenuChanges2Cloud(menuItemData, listMenuOptions, listMenuOption4Delete);
            } catch (Throwable th) {
                errorMsg = th.getMessage();
                AppLoggingUtility.logError(appContext, th);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The result is shown only while the activity is alive and not finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (success) {
                    // Setting the close action means the OK button of the success dialog sends the
                    // update broadcast and closes the drawer.
                    currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CloseActivity;
                    new POSAlertDialog(MenuSetupEditMenuFragment.this).showDialog(getActivity(), "Menu details saved successfully.", getString(R.string.lblOk), null);
                } else {
                    // The failure dialog carries no dialog action, so its OK button leaves the
                    // form open for another try.
                    new POSAlertDialog().showOkDialog(getActivity(), (AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again."));
                }
            }
        }
    }

    /**
     * Stores a new serving stop time for the current item. An expiry of 0 restarts service, and a
     * positive value stops it until that time. It needs menuItemData to be set, which holds
     * because the switch only appears for stored items.
     */
    private class UpdateMenuExpiryDataTask extends RestoCommonTask {
        boolean success;
        String errorMsg;
        long menuExpiryDate;
        Bundle bundle;
        String menuDisabledFromPos;

        public UpdateMenuExpiryDataTask(Activity activity, long menuExpiryDate, String menuDisabledFromPos, Bundle bundle) {
            super(activity, true);
            this.menuExpiryDate = menuExpiryDate;
            this.bundle = bundle;
            this.menuDisabledFromPos = menuDisabledFromPos;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                success = new MenuItemMediator(appContext).updateMenuExpiryDateToCloud(menuItemData.getMenuId(), menuExpiryDate, menuDisabledFromPos, bundle);
            } catch (Throwable th) {
                errorMsg = th.getMessage();
                AppLoggingUtility.logError(appContext, th);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (getActivity() != null && !getActivity().isFinishing()) {
                if (success) {
                    // The local expiry changes only when the cloud call succeeds. The toast is
                    // then chosen by whether the new expiry is positive.
                    menuItemData.setExpirationUntilDate(menuExpiryDate);
                    String message = (menuExpiryDate > 0 ? "Menu Serving stopped successfully." : "Menu Serving started successfully.");
                    AndroidToastUtil.showToast(actContext, message);
                    sendMenuUpdateBroadcast();
                } else {
                    // After a failure the flag is cleared, so that if the re-render below flips
                    // the switch back to its stored state, the listener ignores it.
                    enableSwitchBtn = false;
                    new POSAlertDialog().showOkDialog(getActivity(), (AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again."));
                }

                renderUI4StartOrStopServe();
                // Re-armed after rendering on both paths, so that the next toggle the user makes
                // is handled.
                enableSwitchBtn = true;
            }
        }
    }
}
