/*
 * Lets staff set up one menu item and add it to the in-progress order, or change a line already on
 * it. The choices are price label, quantity, option answers, notes, tags, gift card number, an ad
 * hoc discount, and the free-item and to-go toggles. onCreate loads the item, its category and any
 * existing order line from the arguments and local services. onViewCreated then draws the screen,
 * builds the option maps and derives the discount amount, in that order. Quantity, unit price,
 * both option maps and the discount fields are shared by every handler, and each change recomputes
 * the discount before the total is redrawn. addToOrder validates and sends the line through
 * OrderMediator; handleAddToCardResponse closes the screen or reports the error, and a gift card
 * reset leads to a retried submit.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuCategoryService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuItemOptionService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuItemService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.FeatureUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.Add2OrderResponse;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuCategoryData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.LocServiceCommonTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.AdhocDiscountDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.EnterMenuQuantityDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.TakeSpecialInstructionsDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Besides clicks, this fragment receives results from the discount dialog, the alert dialogs
 * (through onDialogButtonClicked), the special-instructions dialog and the quantity dialog.
 */
public class Add2OrderNewFragment extends Fragment implements RestoCustomListener, OnClickListener,
        TakeSpecialInstructionsDialog.OnNotoOptionSelected, EnterMenuQuantityDialog.OnEditMenuQuantityListener {

    /**
     * Prefix put on every log message written by this fragment and its inner tasks.
     */
    private static final String CLASS_ID = "Add2OrderNewFragment: ";
    /**
     * Records which POSAlertDialog is open, so onDialogButtonClicked knows what the answer means.
     * It is set just before a dialog is shown and reset to 0 after every answer.
     */
    protected int currentDialogAction = 0;
    Drawable drawable;
    /**
     * Selected price label and unit price. renderUI fills them from the radio group or from the
     * saved line's label. For an open-amount gift card, addToOrder replaces price with the amount
     * typed in.
     */
    String priceLabel;
    float price;
    View rootView;
    /**
     * Menu item id from the arguments, or 0 when the key is absent. The option questions are
     * looked up with it as well.
     */
    private int menuId = 0;
    /**
     * minQty and maxQty bound the plus and minus buttons. qtyCounter is the quantity that every
     * total, discount and submit uses.
     */
    int minQty, maxQty, qtyCounter;
    MenuItemData menuItemData;
    MenuCategoryData categoryData;

    /**
     * When non-blank, renderUI treats the screen as editing an existing line. It then reads the
     * price label from orderDetailData, so that object must be present.
     */
    public String oddUID = "";

    /**
     * Order line being edited, taken from the arguments. It is null when a new item is being
     * added, and many branches below switch on that.
     */
    OrderDetailData orderDetailData;

    /**
     * Option question id mapped to its answers, keyed by answer text, or by "-1" for the single
     * spice-level slider entry. A LinkedHashMap keeps the answers in load order for display.
     */
    HashMap<Integer, LinkedHashMap<String, OrderDetailOptionData>> mapOptAnsers;
    /**
     * pricesList and priceLbls are parallel lists: index i holds the price and label of the i-th
     * radio button, and that button's tag stores i.
     */
    ArrayList<Float> pricesList;
    ArrayList<String> priceLbls;
    String currencyType;

    EditText edtQty;
    NewMenuListFragment.OnAdd2OrderListener callBack;

    LinearLayout layoutHeader;
    ImageView imgViewMoreOpt;
    PopupWindow popupMoreOptions;

    /**
     * To-go flag ("Y" or "N") sent with the line. It is restored from the saved line and flipped
     * from the more-options popup.
     */
    String toGoOrderFlag = "N";
    boolean isOrderCommentFeatureEnabled = false;
    /**
     * View types returned by OptionAnsListAdapter.getItemViewType to choose a row layout.
     */
    protected int VIEW_TYPE_OptionQueNormal = 0;
    protected int VIEW_TYPE_OptionMaxNoSelection = 1;
    protected int VIEW_TYPE_OptionQueSpiceLevel = 2;
    /**
     * When true, the displayed total and the submitted unit price are 0, and selected option
     * prices are set to 0 before sending.
     */
    boolean makeItFreeItem;
    /**
     * discountValue is a percentage when discountValueType is "P" and an amount otherwise.
     * appliedDiscountAmt is the money taken off the whole line total.
     */
    String appliedDiscountNote, discountValueType;
    float appliedDiscountAmt, discountValue;
    /**
     * For catering buffet orders, renderUI zeroes the prices and hides price and quantity
     * controls, and setupOptionQuesList hides the options.
     */
    boolean isCateringBuffetOrder;
    /**
     * Questions with a maximum selection number above 0 are stored here. Each answer carries a
     * boolean list with one slot per dish, so one answer can be chosen for several dishes.
     */
    HashMap<Integer, ArrayList<OrderDetailOptionData>> mapOptDishSelections;
    ArrayList<String> listMenuQty;
    /**
     * Gift card number returned with a reset alert. ResetGiftCardTask resets this card, and the
     * field is cleared once the reset succeeds.
     */
    String giftCardNo4Reset;
    /**
     * To-go state computed when the popup is built; its click handler flips toGoOrderFlag relative
     * to this value.
     */
    boolean toGoFlag;

    /**
     * Keeps qtyCounter in step with typed input. setText calls from the plus and minus buttons
     * also pass through here.
     */
    TextWatcher edtTextQtyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Empty text is ignored, so clearing the box keeps the last quantity instead of
            // dropping to 0.
            if (!charSequence.toString().isEmpty()) {
                qtyCounter = AppUtil.parseInt(charSequence.toString());
                recalculateDiscountOnMenuOptionChanged();
                showTotalPrice();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void onAttach(Context context) {
        // The host activity is cast to the add-to-order callback. A failed cast is swallowed and
        // leaves callBack null; callBack is used only on the large-tablet path of
        // handleAddToCardResponse.
        super.onAttach(context);
        try {
            callBack = (NewMenuListFragment.OnAdd2OrderListener) context;
        } catch (Throwable th) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle is read without a null check, so this fragment must be created with
        // arguments.
        menuId = getArguments().getInt("menuId", 0);
        oddUID = getArguments().getString("oddUID");
        drawable = getResources().getDrawable(R.drawable.chk_mark);
        orderDetailData = getArguments().getParcelable("orderDetailData");
        currencyType = RestoAppCache.getAppConfig(getActivity()).getCurrencyType();
        // The menu item and its category come from local storage. Both are used without null
        // checks across the fragment, so menuId must resolve to a stored item.
        menuItemData = new LocalMenuItemService(getActivity()).getMenuItemData_app(menuId, null);
        categoryData = new LocalMenuCategoryService(getActivity()).getMenuCategoryData_app(menuItemData.getCategoryId());
        isOrderCommentFeatureEnabled = FeatureUtil.isOrderCommentFeatureEnabled(getActivity());
        // The catering flag comes from the current order. When no order is found, an error is
        // logged and the flag stays false.
        OrderData currentOrder = LocalCurrentOrderService.getCurrentOrder(getActivity());
        if (currentOrder != null) {
            isCateringBuffetOrder = "Y".equalsIgnoreCase(currentOrder.getCateringBuffetOrderFlag());
        } else {
            AppLoggingUtility.logError(getActivity(), "Order data getting null in Add to Order screen.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add2order_new, viewGroup, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // renderUI must run first because it sets qtyCounter and price. setupOptionQuesList then
        // fills the option maps that getTotalPrice4Options reads. Only after that can the discount
        // amount be derived.
        super.onViewCreated(view, savedInstanceState);
        // A touch anywhere on the screen hides the keyboard. Returning false lets the touch reach
        // the views underneath.
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AndroidAppUtil.hideKeyboard(getActivity());
                return false;
            }
        });

        renderUI();
        showGiftCardOptions();
        setupOptionQuesList();
        // When editing, the to-go flag and discount are restored and the money amount is
        // recomputed from today's total. Example: qty 2, price 10 and option answers worth 3 per
        // unit give 2*10 + 2*3 = 26; a "P" discount of 10 gives 2.6. Any other type takes
        // discountValue as the amount.
        if (orderDetailData != null) {
            toGoOrderFlag = orderDetailData.getToGoOrderFlag();
            discountValue = orderDetailData.getDiscountValue();
            discountValueType = orderDetailData.getDiscountType();
            float optionTotalPrice = qtyCounter * price + getTotalPrice4Options(qtyCounter);
            if ("P".equalsIgnoreCase(discountValueType)) {
                appliedDiscountAmt = (optionTotalPrice * discountValue) / 100;
            } else {
                appliedDiscountAmt = discountValue;
            }
        }
        showTotalPrice();
    }

    /**
     * Builds the static part of the screen: price choice, quantity, veg indicator, notes, tags,
     * buttons and the free-item check for existing lines.
     */
    private void renderUI() {

        // Setting all three prices to 0 on the in-memory item means any later price lookup for
        // this item returns 0 while the screen is open.
        if (isCateringBuffetOrder) {
            menuItemData.setPrice1(0);
            menuItemData.setPrice2(0);
            menuItemData.setPrice3(0);
            rootView.findViewById(R.id.tvTotalPrice).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutQty).setVisibility(View.GONE);
            rootView.findViewById(R.id.separator).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutPriceLbls).setVisibility(View.GONE);
        }

        //Menu description or name
        TextView tvDesc = rootView.findViewById(R.id.tvMenuName);
        tvDesc.setText(menuItemData.getShortDesc());

        // Runs before the price block so qtyCounter and edtQty exist before any total is shown.
        addMinusQtyCounter();

        // An existing line keeps its saved price label, so the label picker is hidden and the unit
        // price is looked up for that label.
        if (AppUtil.isNotBlank(oddUID)) {
            price = menuItemData.getMenuPrice(orderDetailData.getPriceLabel(), categoryData);
            rootView.findViewById(R.id.layoutPriceLbls).setVisibility(View.GONE);
        } else {
            ArrayList<RadioButton> radioButtons = new ArrayList<>();
            radioButtons.add((RadioButton) rootView.findViewById(R.id.radioBtnPriceLbl1));
            radioButtons.add((RadioButton) rootView.findViewById(R.id.radioBtnPriceLbl2));
            radioButtons.add((RadioButton) rootView.findViewById(R.id.radioBtnPriceLbl3));

            priceLbls = new ArrayList<>();
            pricesList = new ArrayList<>();

            // A label is offered only when its price is above 0. Price 1 is also offered for a
            // "GC" category, so an open-amount card with price 0 still gets a slot.
            if (menuItemData.getPrice1() > 0 ||
                    ("GC".equalsIgnoreCase(categoryData.getCategoryUsageType()))) {
                priceLbls.add(categoryData.getPriceLbl1Name());
                pricesList.add(menuItemData.getPrice1());
            }
            if (menuItemData.getPrice2() > 0) {
                priceLbls.add(categoryData.getPriceLbl2Name());
                pricesList.add(menuItemData.getPrice2());
            }
            if (menuItemData.getPrice3() > 0) {
                priceLbls.add(categoryData.getPriceLbl3Name());
                pricesList.add(menuItemData.getPrice3());
            }


            RadioGroup radioLayout = rootView.findViewById(R.id.layoutPriceLbls);
            // The checked button's tag is its index into the parallel price lists. Changing it
            // updates price and priceLabel, then recalculates the discount and redraws the total.
            radioLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    int index = (int) rootView.findViewById(i).getTag();
                    price = pricesList.get(index);
                    priceLabel = priceLbls.get(index);
                    recalculateDiscountOnMenuOptionChanged();
                    showTotalPrice();
                }
            });

            // With exactly one price it is used directly with an empty label, and the picker is
            // hidden. With no prices the else branch runs with a count of 0: it hides all three
            // buttons and leaves price at 0.
            if (pricesList.size() == 1) {
                price = pricesList.get(0);
                priceLabel = "";
                rootView.findViewById(R.id.layoutPriceLbls).setVisibility(View.GONE);
            } else {
                int priceCounts = pricesList.size();
                // Each button shows "label", a line break, then currency and price. Checking the
                // first button fires the group listener above, which sets price and priceLabel;
                // its tag is set first so the listener can read it.
                for (int t = 0; t < priceCounts; t++) {
                    String strPriceTemp = (priceCounts > 1) ? priceLbls.get(t) : "Price";
                    String strLbl = strPriceTemp + "\n" + currencyType + AppUtil.formatNumber(pricesList.get(t));
                    radioButtons.get(t).setText(strLbl);
                    radioButtons.get(t).setTag(t);
                    if (t == 0)
                        radioButtons.get(t).setChecked(true);
                }

                // Buttons beyond the number of priced labels are hidden. Example: two prices leave
                // the third button gone.
                if (priceCounts < radioButtons.size()) {
                    for (int k = priceCounts; k < radioButtons.size(); k++)
                        radioButtons.get(k).setVisibility(View.GONE);
                }
            }
        }


        String defaultVegNonVeg = RestoAppCache.getAppConfig(getActivity()).getDefaultVegNonveg();
        TextView textView = rootView.findViewById(R.id.txtViewTypeIndicator);
        // The indicator is shown only when the item has a type and either no default is set or the
        // type differs from the default. Example: default "V" with item "N" shows it; item "V"
        // hides it. Config "T" shows a coloured text label; any other value shows a veg or non-veg
        // icon.
        if ((AndroidAppUtil.isBlank(defaultVegNonVeg) && !AndroidAppUtil.isBlank(menuItemData.getVntype()))
                || (!AndroidAppUtil.isBlank(menuItemData.getVntype())
                && !AndroidAppUtil.isBlank(defaultVegNonVeg)
                && !defaultVegNonVeg.equals(menuItemData.getVntype()))) {
            String appConfigaVegNonVegIndicator = RestoAppCache.getAppConfig(getActivity()).getVegNonvegIndicator();
            if ("T".equals(appConfigaVegNonVegIndicator)) {
                textView.setText("V".equals(menuItemData.getVntype()) ? getActivity().getString(R.string.lblMenuTypeVeg)
                        : getResources().getString(R.string.lblMenuTypeNonVeg));
                textView.setTextColor("V".equals(menuItemData.getVntype()) ? Color.GREEN : getResources().getColor(R.color.brown));
            } else {
                // Relative compound drawables exist from API 17 on; older devices get the absolute
                // start drawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    int drawable = "V".equals(menuItemData.getVntype()) ? R.drawable.veg : R.drawable.nonveg;
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, 0, 0, 0);
                } else {
                    int drawable = "V".equals(menuItemData.getVntype()) ? R.drawable.veg : R.drawable.nonveg;
                    textView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
                }
            }
        } else {
            textView.setVisibility(View.GONE);
        }

        if (isOrderCommentFeatureEnabled) {
            EditText edtTextPrice1OrderNote = (EditText) rootView.findViewById(R.id.editTextPrice1OrderNote);
            // While the note box is touched, the parent is told not to intercept, so the
            // multi-line note scrolls itself. On ACTION_UP the parent gets its scroll back.
            edtTextPrice1OrderNote.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    return false;
                }
            });

            edtTextPrice1OrderNote.setVisibility(View.VISIBLE);
            if (orderDetailData != null && !AndroidAppUtil.isBlank(orderDetailData.getOrderNotes())) {
                edtTextPrice1OrderNote.setText(orderDetailData.getOrderNotes());
            }
        } else {
            rootView.findViewById(R.id.layoutOrderNotes).setVisibility(View.GONE);
        }

        if (orderDetailData != null && !AppUtil.isBlankCheckNullStr(orderDetailData.getOrderTags())) {
            ((EditText) rootView.findViewById(R.id.editTextOrderTag)).setText(orderDetailData.getOrderTags());
        }

        Button btnAddToOrder = (Button) rootView.findViewById(R.id.btnAddToOrder);
        // Without OP_ORDER_CREATION the submit button is hidden. Otherwise it reads "update" for
        // an existing line and "add" for a new one.
        if (!UserAuthorizationUtil.hasAccess(getActivity(), "OP_ORDER_CREATION")) {
            btnAddToOrder.setVisibility(View.GONE);
        } else {
            if (orderDetailData != null) {
                btnAddToOrder.setText(getResources().getString(R.string.lblUpdateOrder));
            } else {
                btnAddToOrder.setText(getResources().getString(R.string.lblAdd2Order));
            }
            btnAddToOrder.setOnClickListener(this);
        }

        // The dialog is seeded with the current note text. The edited note comes back through
        // onNotoOptionSelected.
        rootView.findViewById(R.id.btnAddSpecialInstructions).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String note = ((EditText) rootView.findViewById(R.id.editTextPrice1OrderNote)).getText().toString();
                new TakeSpecialInstructionsDialog(getActivity(), Add2OrderNewFragment.this, note).showDialog();
            }
        });

        // On tablets the hide-keyboard buttons next to the tag and note fields close the keyboard
        // and then hide themselves.
        if (AndroidAppUtil.isTablet(getActivity())) {
            OnClickListener btnHideKeyboardClickListener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AndroidAppUtil.hideKeyboard(getActivity());
                    view.setVisibility(View.GONE);
                }
            };
            rootView.findViewById(R.id.btnHideKeyboard4Tag).setOnClickListener(btnHideKeyboardClickListener);
            rootView.findViewById(R.id.btnHideKeyboard4Notes).setOnClickListener(btnHideKeyboardClickListener);
        }

        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AndroidAppUtil.hideKeyboard(getActivity());
                return false;
            }
        });


        OrderData currentOrder = LocalCurrentOrderService.getCurrentOrder(getActivity());
        // The ad hoc discount note starts from the current order and is replaced when a discount
        // is applied here.
        appliedDiscountNote = (currentOrder != null) ? currentOrder.getAdhocDiscountNote() : null;

        // For an order manager editing a line, a stored amount of 0 or less while today's pricing
        // is above 0, with no discount, means the line was made free. makeItFreeItem is then set
        // again. At this point the option maps are not built yet, so option totals add 0. Example:
        // stored price 0, current price 5, qty 1 gives a free item.
        if (AndroidAppUtil.isOrderManagerLoggedIn(getActivity()) && orderDetailData != null) {
            float currentPrice = menuItemData.getMenuPrice(orderDetailData.getPriceLabel(), categoryData);
            float currentOptionTotalPrice = qtyCounter * currentPrice + getTotalPrice4Options(qtyCounter);
            float oldAmount = qtyCounter * orderDetailData.getPrice() + getTotalPrice4Options(qtyCounter);
            if (oldAmount <= 0 && currentOptionTotalPrice > 0) {
                if (orderDetailData.getDiscountValue() <= 0) {
                    makeItFreeItem = true;
                }
            }
        }

        layoutHeader = rootView.findViewById(R.id.layoutHeader);
        imgViewMoreOpt = rootView.findViewById(R.id.imgViewMoreOpt);
        // The popup captures the current order read above; it is used to decide whether the to-go
        // entry appears.
        imgViewMoreOpt.setOnClickListener(v -> showMoreOptionPopup(currentOrder));
    }

    /**
     * Shows the gift card section only for the "GC" category usage type. The validation text in
     * addToOrder names this as the gift card number.
     */
    private void showGiftCardOptions() {
        if ("GC".equalsIgnoreCase(categoryData.getCategoryUsageType())) {
            showTotalPrice();
            rootView.findViewById(R.id.layoutGCNoInput).setVisibility(View.VISIBLE);

            // A card whose first price is 0 or less is open-amount. An amount box is shown and
            // focused, and addToOrder uses the amount typed in as the unit price.
            if(menuItemData.getPrice1() <= 0) {
                EditText editText = rootView.findViewById(R.id.editTextTotalPrice);
                editText.setVisibility(View.VISIBLE);
                editText.requestFocus();
                TextView tvLblTotalPrice = rootView.findViewById(R.id.txtViewTotalPrice);
                tvLblTotalPrice.setText("Amount");
                tvLblTotalPrice.setVisibility(View.VISIBLE);
            }

            // The saved card number is restored when a line is being edited.
            if (orderDetailData != null && !AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo())) {
                ((EditText) rootView.findViewById(R.id.editTextGCNo)).setText(orderDetailData.getGiftCardNo());
            }

            // The scan button opens the QR scanner with action "getcode". onActivityResult writes
            // the returned code into the card field.
            rootView.findViewById(R.id.btnScanCreditCard).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), QRCodeScannerActivity.class);
                    intent.setAction("getcode");
                    startActivityForResult(intent, AndroidAppConstants.ACTIVITY_RequestCode4GiftCard);
                }
            });
        } else {
            rootView.findViewById(R.id.layoutGCNoInput).setVisibility(View.GONE);
        }
    }

    /**
     * Loads the option questions for this item and the current price label, then sorts each
     * question into one of three maps. It rebuilds both maps from local data and the saved line
     * each time, so answers tapped earlier on screen are replaced.
     */
    private void setupOptionQuesList() {
        ArrayList<MenuItemOptionData> menuItemOptionDataArrayList = new LocalMenuItemOptionService(getActivity()).getMenuItemOptionList_app(menuId, priceLabel);
        // With no questions, or on a catering order, the maps stay null. getTotalPrice4Options and
        // getFinalSeletedOptions return early in that case.
        if (menuItemOptionDataArrayList == null || menuItemOptionDataArrayList.size() == 0 || isCateringBuffetOrder) {
            rootView.findViewById(R.id.rvOptionQue).setVisibility(View.GONE);
        } else {
            mapOptAnsers = new HashMap<>();
            mapOptDishSelections = new HashMap<>();
            for (MenuItemOptionData menuItemOptionData : menuItemOptionDataArrayList) {
                boolean validForLvlOpt = true;
                int maxValue = 0;
                // A question whose every non-blank answer is digits becomes a spice-level slider
                // with the largest number as its maximum. Example: "1", "3", "5" give a slider up
                // to 5, while "Mild", "5" stops at "Mild" and is not a slider.
                for (String op : menuItemOptionData.getOptionDescList()) {
                    if (AppUtil.isBlank(op)) {
                        continue;
                    }
                    if (TextUtils.isDigitsOnly(op)) {
                        int value = AppUtil.parseInt(op);
                        if (value > maxValue) {
                            maxValue = value;
                        }
                    } else {
                        validForLvlOpt = false;
                        break;
                    }
                }

                if (validForLvlOpt) {
                    mapOptAnsers.put(menuItemOptionData.getMenuOptionId(), menuItemOptionData.getOption4SpiceLevel(false, maxValue));
                } else {
                    // Questions with a maximum selection number go to the per-dish map, and all
                    // others to the normal answer map. The first argument tells the item whether
                    // the line has no saved options.
                    if (menuItemOptionData.getMaxSelectionNumber() > 0) {
                        mapOptDishSelections.put(menuItemOptionData.getMenuOptionId(), menuItemOptionData.getOptionAnswerList((orderDetailData == null || orderDetailData.getListOptions() == null)
                                , menuItemOptionData.getMaxSelectionNumber(), makeItFreeItem));
                    } else {
                        mapOptAnsers.put(menuItemOptionData.getMenuOptionId(), menuItemOptionData.getOptionAnswerList((orderDetailData == null || orderDetailData.getListOptions() == null), makeItFreeItem));
                    }
                }
            }

            // Holds, per dish question, which dish slots are already taken by a restored answer.
            // It is handed to the answer adapters.
            SparseArray<ArrayList<Boolean>> sparseArrayDishSelections = new SparseArray<>();
            if (null != orderDetailData && orderDetailData.getListOptions() != null) {
                HashMap<Integer, HashMap<String, Integer>> mapDishSelection = new HashMap<>();
                for (OrderDetailOptionData orderDetailOptionData : orderDetailData.getListOptions()) {
                    // Cancelled saved options are skipped entirely.
                    if ("Y".equalsIgnoreCase(orderDetailOptionData.getCancelledStatus()))
                        continue;

                    // A free item zeroes each saved option price. Otherwise the price is refreshed
                    // from the current answer with the same text, when one exists.
                    if (makeItFreeItem) {
                        orderDetailOptionData.setPrice(0);
                    } else {
                        LinkedHashMap<String, OrderDetailOptionData> tempMap = mapOptAnsers.get(orderDetailOptionData.getMenuOptionId());
                        if (tempMap != null && tempMap.get(orderDetailOptionData.getMenuOption()) != null)
                            orderDetailOptionData.setPrice(tempMap.get(orderDetailOptionData.getMenuOption()).getPrice());
                    }

                    // A saved answer for a normal or slider question replaces the loaded one,
                    // marked selected with its cancelled flag cleared. For a slider the "-1" entry
                    // is replaced, and the saved copy takes over the slider flag and maximum.
                    if (mapOptAnsers.containsKey(orderDetailOptionData.getMenuOptionId())) {
                        orderDetailOptionData.setSelected(!"Y".equalsIgnoreCase(orderDetailOptionData.getCancelledStatus()));
                        orderDetailOptionData.setCancelledStatus("N");
                        if (mapOptAnsers.get(orderDetailOptionData.getMenuOptionId()).containsKey("-1")) {
                            OrderDetailOptionData spiceLevelOptionData = mapOptAnsers.get(orderDetailOptionData.getMenuOptionId()).get("-1");
                            orderDetailOptionData.setShowSeekbar4SpiceLevel(true);
                            orderDetailOptionData.setMaxSpiceLevel(spiceLevelOptionData.getMaxSpiceLevel());
                            mapOptAnsers.get(orderDetailOptionData.getMenuOptionId()).put("-1", orderDetailOptionData);
                        } else {
                            mapOptAnsers.get(orderDetailOptionData.getMenuOptionId()).put(orderDetailOptionData.getMenuOption(), orderDetailOptionData);
                        }
                    } else {
                        // A saved answer for a dish question is counted per question and answer
                        // text. Example: "Rice" saved twice gives {"Rice": 2}.
                        if (!"Y".equalsIgnoreCase(orderDetailOptionData.getCancelledStatus())) {
                            if (mapDishSelection.containsKey(orderDetailOptionData.getMenuOptionId())) {
                                HashMap<String, Integer> mapDishSelectedMap = mapDishSelection.get(orderDetailOptionData.getMenuOptionId());
                                mapDishSelectedMap.put(orderDetailOptionData.getMenuOption(), mapDishSelectedMap.get(orderDetailOptionData.getMenuOption()) == null ? 1 : mapDishSelectedMap.get(orderDetailOptionData.getMenuOption()) + 1);
                            } else {
                                HashMap<String, Integer> mapDishSelectedMap = new HashMap<>();
                                mapDishSelectedMap.put(orderDetailOptionData.getMenuOption(), 1);
                                mapDishSelection.put(orderDetailOptionData.getMenuOptionId(), mapDishSelectedMap);
                            }
                        }
                    }
                }
                //Restore the dish selections of the ordered options
                Iterator<Integer> iterator = mapOptDishSelections.keySet().iterator();
                while (iterator.hasNext()) {
                    int optionId = iterator.next();
                    ArrayList<OrderDetailOptionData> listDishMenuOptions = mapOptDishSelections.get(optionId);
                    HashMap<String, Integer> mapDishSelectedOpt = mapDishSelection.get(optionId);

                    //Creating and initialize ArrayList of selection to manage combine selection
                    ArrayList<Boolean> listDishSelection = new ArrayList<>(Collections.nCopies(listDishMenuOptions.get(0).getListDishOptionSelection().size(), Boolean.FALSE));

                    //If something ordered for this optionId
                    if (mapDishSelectedOpt != null) {
                        //Select as per reminder of order qty for each menu option(Each menu option allowed many qty)
                        for (OrderDetailOptionData tempOptionData : listDishMenuOptions) {
                            //If this menu option has order for it
                            if (mapDishSelectedOpt.containsKey(tempOptionData.getMenuOption())) {
                                int remainingOptionQty = mapDishSelectedOpt.get(tempOptionData.getMenuOption());
                                //If any qty left for current options then make selection one by one
                                if (remainingOptionQty > 0) {
                                    for (int i = 0; i < tempOptionData.getListDishOptionSelection().size(); i++) {
                                        if (!listDishSelection.get(i)) {
                                            tempOptionData.getListDishOptionSelection().set(i, true);
                                            listDishSelection.set(i, true);
                                            remainingOptionQty--;
                                        }

                                        if (remainingOptionQty == 0)
                                            break;
                                    }
                                }
                            }
                        }
                        // Only questions with saved answers get an entry; OptionAnsListAdapter
                        // creates an all-false slot list for the rest.
                        sparseArrayDishSelections.put(optionId, listDishSelection);
                    }
                }
            }


            RecyclerView rvOptionQueList = (RecyclerView) rootView.findViewById(R.id.rvOptionQue);
            // Nested scrolling is turned off so the outer screen scrolls the whole list in one
            // piece.
            rvOptionQueList.setNestedScrollingEnabled(false);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false);
            rvOptionQueList.setAdapter(new OptionQueListAdapter(menuItemOptionDataArrayList, sparseArrayDishSelections));
            rvOptionQueList.setLayoutManager(linearLayoutManager);
        }
    }

    /**
     * Maps a spice level to the slider's progress colour: light greens from 0 to 5, then deepening
     * reds from 6 to 10. Levels above 10 use the colour for 10. The map is untyped, so readers
     * cast the value to int.
     */
    static HashMap colorMap = new HashMap();

    static {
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

    /**
     * Total = qty*price + qty*(selected option prices), or 0 for a free item, minus
     * appliedDiscountAmt. Example: qty 2, price 10 and one 1.5 option give 23; a 10 percent
     * discount of 2.3 shows 20.7. An open-amount gift card shows no total.
     */
    private void showTotalPrice() {
        if ("GC".equalsIgnoreCase(categoryData.getCategoryUsageType())
        && menuItemData.getPrice1() <= 0) {
            TextView tvTotalPrice = rootView.findViewById(R.id.tvTotalPrice);
            tvTotalPrice.setText("");
        } else {
            float totalPrice = 0;
            if (!makeItFreeItem) {
                totalPrice = qtyCounter * price + getTotalPrice4Options(qtyCounter);
            }

            TextView tvTotalPrice = rootView.findViewById(R.id.tvTotalPrice);
            String totalPriceStr = "Total: " + RestoAppCache.getAppConfig(getActivity()).getCurrencyType() + AppUtil.formatNumber(totalPrice - appliedDiscountAmt);
            tvTotalPrice.setText(totalPriceStr);

            // With a discount, a second line is added in blue at 70% size. It names a fixed amount
            // for type "A" and a percentage for any other type, and ends with the pre-discount
            // total.
            if (appliedDiscountAmt > 0) {
                String discountMessage;
                String addition = "on " + AppUtil.formatWithCurrency(totalPrice, currencyType);
                if ("A".equalsIgnoreCase(discountValueType)) {
                    discountMessage = AppUtil.formatWithCurrency(discountValue, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()) + " discount " + addition;
                } else {
                    discountMessage = AppUtil.formatNumber(discountValue) + "% discount " + addition;
                }
                SpannableString content = new SpannableString(discountMessage);
                int color = getResources().getColor(R.color.blue);
                content.setSpan(new ForegroundColorSpan(color), 0, content.length(), 0);
                content.setSpan(new RelativeSizeSpan(0.7f), 0, content.length(), 0);
                tvTotalPrice.append(TextUtils.concat("\n", content));
            }
        }

    }

    /**
     * Only the submit button routes here; other buttons have their own listeners.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.btnAddToOrder) {
            AndroidAppUtil.hideKeyboard(getActivity());
            addToOrder(false);
        }
    }

    @Override
    public void onDialogButtonClicked(boolean leftButtonClicked) {
        // OK on the gift card reset alert starts ResetGiftCardTask, which retries the submit once
        // the reset succeeds.
        if (leftButtonClicked && currentDialogAction == AndroidAppConstants.DIALOG_ACTION_ResetGiftCard) {
            new ResetGiftCardTask(getActivity()).execute();
        }

        // The make-it-free answer sets the flag: OK makes the item free and Cancel does not. The
        // popup label is updated if the popup is still open. A zero price is reloaded from the
        // saved label, which is present because this prompt is offered only for existing lines.
        // Going free clears the discount, and the options are rebuilt so their prices follow the
        // flag.
        if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_MakeItFree) {
            makeItFreeItem = leftButtonClicked;
            if (popupMoreOptions != null && popupMoreOptions.isShowing()) {
                View v = popupMoreOptions.getContentView();
                TextView txtView_makeItFree = v.findViewById(R.id.txtMakeItFree);
                txtView_makeItFree.setText(getString(makeItFreeItem ? R.string.lblRemoveMakeItFree : R.string.lblMakeItFree));
            }
            if (price <= 0)
                price = menuItemData.getMenuPrice(orderDetailData.getPriceLabel(), categoryData);
            if (makeItFreeItem) {
                discountValue = 0;
                discountValueType = "";
                appliedDiscountAmt = 0;
            }
            setupOptionQuesList();
            showTotalPrice();
        }
        // The action is cleared after every answer, so a later dialog is not read as this one.
        currentDialogAction = 0;
    }

    /**
     * Validates the form and submits the line. isGiftCardResetDone is passed through to the
     * mediator and is true only on the retry from ResetGiftCardTask.
     */
    private void addToOrder(boolean isGiftCardResetDone) {
        EditText edtTxtGCNo = rootView.findViewById(R.id.editTextGCNo);
        String giftCardNo = edtTxtGCNo.getText().toString().trim();
        EditText edtTxtTotalPrice = rootView.findViewById(R.id.editTextTotalPrice);

        // Old field errors are cleared first, so only the current validation failure is shown.
        edtQty.setError(null);
        edtTxtGCNo.setError(null);
        edtTxtTotalPrice.setError(null);

        // The quantity check reads the text box, but qtyCounter is what gets sent. The text
        // watcher keeps the two in step whenever the box is not empty.
        int qty = AppUtil.parseInt(edtQty.getText().toString().trim());
        if (qty <= 0) {
            POSAndroidAppUtil.setValidationError(edtQty, "Please enter quantity");
            return;
        }

        // A gift card needs a number. An open-amount card also needs an amount above 0, and that
        // amount becomes the unit price; a fixed-price card keeps its price.
        if ("GC".equalsIgnoreCase(categoryData.getCategoryUsageType())) {
            if(AppUtil.isBlankCheckNullStr(giftCardNo)) {
                POSAndroidAppUtil.setValidationError(edtTxtGCNo, "Please enter Gift Card Number");
                return;
            }
            float enteredAmount = AppUtil.parseFloat(edtTxtTotalPrice.getText().toString());
            if(menuItemData.getPrice1() <= 0 && enteredAmount <= 0) {
                POSAndroidAppUtil.setValidationError(edtTxtTotalPrice, "Please enter amount for Gift Card");
                return;
            }
            price = menuItemData.getPrice1() > 0 ? price : enteredAmount;

        }

        // The line discount is spread over each unit. Example: price 10, qty 2 and discount 2.6
        // send 10 - 1.3 = 8.7 per unit. A free item sends 0. This local value hides the price
        // field for the rest of the method.
        float price = makeItFreeItem ? 0 : this.price - ((qtyCounter > 0) ? appliedDiscountAmt / qtyCounter : 0);
        // An existing line keeps its saved label; a new line uses the label chosen on screen.
        String priceLabel = AppUtil.getStringValue((orderDetailData == null) ? this.priceLabel : orderDetailData.getPriceLabel());
        String barcode = "";
        String orderNote = ((EditText) rootView.findViewById(R.id.editTextPrice1OrderNote)).getText().toString();
        String orderTag = ((EditText) rootView.findViewById(R.id.editTextOrderTag)).getText().toString();

        // A new line with no gift card number, entered by an order manager, is created
        // synchronously inside this method. Every other case goes through
        // PostOrderDetail2POSServerTask, which also handles updates.
        if (AndroidAppUtil.isOrderManagerLoggedIn(getContext()) && AppUtil.isBlankCheckNullStr(giftCardNo) && orderDetailData == null) {
            try {
                String currentOrdUID = RestoAppCache.getAppState(getActivity()).getCurrentInprogressOdUID();
                OrderMediator orderMediator = new OrderMediator(getActivity().getApplicationContext());
                Add2OrderResponse addToCartResult = orderMediator.createOrderDetail(currentOrdUID,
                        menuItemData, qtyCounter, price, priceLabel, getFinalSeletedOptions(), orderNote, orderTag, giftCardNo,
                        toGoOrderFlag, barcode, appliedDiscountNote, discountValue, discountValueType, false, isGiftCardResetDone);
                handleAddToCardResponse(addToCartResult, null, false);
            } catch (ApplicationException e) {
                new POSAlertDialog().showOkDialog(getActivity(), e.getMessage());
            }
        } else {
            new PostOrderDetail2POSServerTask(getActivity(), true, RestoAppCache.getAppState(getActivity()).getCurrentInprogressOdUID(),
                    menuItemData, qtyCounter, price, priceLabel, categoryData.getCategoryType(), getFinalSeletedOptions(),
                    orderNote, orderTag, giftCardNo, toGoOrderFlag, barcode, appliedDiscountNote, discountValue, discountValueType,
                    false, isGiftCardResetDone).executeParallelly();
        }
    }

    /**
     * Collects what is sent for each question: the selected answers of normal and slider
     * questions, with prices set to 0 on the shared objects when the item is free. Dish questions
     * get one cloned answer per checked slot, so an answer checked for two dishes appears twice.
     * Returns null when no options were built.
     */
    private HashMap<Integer, ArrayList<OrderDetailOptionData>> getFinalSeletedOptions() {
        if (mapOptAnsers == null) return null;
        HashMap<Integer, ArrayList<OrderDetailOptionData>> hashMap = new HashMap<>();
        for (int optionId : mapOptAnsers.keySet()) {
            Collection<OrderDetailOptionData> collection = mapOptAnsers.get(optionId).values();
            ArrayList<OrderDetailOptionData> selectedOptions = new ArrayList<>();
            for (OrderDetailOptionData o : collection) {
                if (o.isSelected()) {
                    selectedOptions.add(o);
                    if (makeItFreeItem) {
                        o.setPrice(0);
                    }
                }
            }
            hashMap.put(optionId, selectedOptions);
        }

        // The dish map is built together with the answer map, so it is present whenever the null
        // check above passed.
        for (int optionId : mapOptDishSelections.keySet()) {
            Collection<OrderDetailOptionData> collection = mapOptDishSelections.get(optionId);
            ArrayList<OrderDetailOptionData> selectedOptions = new ArrayList<>();
            for (OrderDetailOptionData dishOptions : collection) {
                for (Boolean selection : dishOptions.getListDishOptionSelection()) {
                    if (selection) {
                        selectedOptions.add(dishOptions.cloneObj(getActivity()));
                    }
                }
            }
            hashMap.put(optionId, selectedOptions);
        }

        return hashMap;
    }

    private void addMinusQtyCounter() {
        edtQty = rootView.findViewById(R.id.edtQty);
        // The quantity starts at the saved line's quantity, or 1. The minimum defaults to 1 and
        // the maximum to 60, and the maximum is raised to the saved quantity when that is larger.
        // Example: item maximum 5 with saved quantity 8 gives a maximum of 8.
        qtyCounter = (orderDetailData != null) ? (int) orderDetailData.getMenuQuantity() : 1;

        edtQty.setText(String.valueOf(qtyCounter));

        minQty = (menuItemData.getMinOrderQty() > 0) ? menuItemData.getMinOrderQty() : 1;
        maxQty = (menuItemData.getMaxOrderQty() > 0) ? menuItemData.getMaxOrderQty() : 60;
        maxQty = (qtyCounter > maxQty) ? qtyCounter : maxQty;

        // Plus clamps to maxQty once the box reaches it, otherwise it adds one. An empty box is
        // left alone. setText also fires the text watcher, which repeats the recalculation.
        rootView.findViewById(R.id.increaseQty).setOnClickListener(v -> {
            if(edtQty.getText().toString().isEmpty())
                return;

            int qty = AppUtil.parseInt(edtQty.getText().toString());
            if (qty >= maxQty) {
                qtyCounter = maxQty;
            } else {
                qtyCounter = qtyCounter + 1;
            }
            edtQty.setText(String.valueOf(qtyCounter));
            recalculateDiscountOnMenuOptionChanged();
            showTotalPrice();
        });

        // Minus mirrors plus: it clamps to minQty at or below the minimum, otherwise it subtracts
        // one.
        rootView.findViewById(R.id.decreaseQty).setOnClickListener(v -> {
            if(edtQty.getText().toString().isEmpty())
                return;
            int qty = AppUtil.parseInt(edtQty.getText().toString());
            if (qty <= minQty) {
                qtyCounter = minQty;
            } else {
                qtyCounter = qtyCounter - 1;
            }
            edtQty.setText(String.valueOf(qtyCounter));
            recalculateDiscountOnMenuOptionChanged();
            showTotalPrice();
        });

        edtQty.addTextChangedListener(edtTextQtyWatcher);
    }

    /**
     * RestoCustomListener callbacks that this screen does not act on.
     */
    public void onApplyAdhocDiscount(float discountAmount, String note) {
    }

    public void onDeliveryOptionSelected(DelAddressData addressData) {

    }

    public void onDateTimeSelected(long timeInMillis) {
    }

    @Override
    public void onItemSelected(int showGroupTab, int showGroupOrderTab, int disableDateTab) {

    }

    public void onPaymentTokenCreated(String ordUID, String paymentToken) {
    }

    /**
     * Result of AdhocDiscountDialog. It stores the amount, note, type and value and cancels
     * free-item mode. When a line is being edited, it also saves the line at once through
     * addToOrder.
     */
    public void onDiscountApplied(float amount, String note, float discountPercent, String valueType) {
        appliedDiscountAmt = amount;
        appliedDiscountNote = note;
        discountValueType = valueType;
        discountValue = discountPercent;
        makeItFreeItem = false;
        showTotalPrice();

        if (orderDetailData != null) {
            addToOrder(false);
        }
    }

    /**
     * Runs only when not free and a discount exists. A percentage discount is recomputed from the
     * new total, for example 10 percent of 30 gives 3. A fixed amount is kept unless it now
     * exceeds the total; then the discount is cleared and a toast asks for it again, for example 5
     * off a total that dropped to 4.
     */
    private void recalculateDiscountOnMenuOptionChanged() {
        if (!makeItFreeItem && discountValue > 0) {
            float optionTotalPrice = qtyCounter * price + getTotalPrice4Options(qtyCounter);
            if ("P".equalsIgnoreCase(discountValueType)) {
                appliedDiscountAmt = (optionTotalPrice * discountValue) / 100;
            } else if (AndroidAppUtil.compareFloat(appliedDiscountAmt, optionTotalPrice) > 0) {
                appliedDiscountAmt = 0;
                discountValue = 0;
                AndroidToastUtil.showErrorToast(getActivity(), "Menu discount removed. Please add discount again.");
            }
        }
    }

    /**
     * Adds qty times the price of each selected normal or slider answer, plus qty times the price
     * of a dish answer for each slot it is checked in. Example: qty 2, one 1.0 answer and a 0.5
     * dish answer checked in 3 slots give 2*1 + 3*2*0.5 = 5.
     */
    private float getTotalPrice4Options(int qty) {
        float totalPrice = 0;
        if (mapOptAnsers == null) return totalPrice;
        for (int optionId : mapOptAnsers.keySet()) {
            for (OrderDetailOptionData o : mapOptAnsers.get(optionId).values()) {
                if (o.isSelected()) {
                    totalPrice += (qty * o.getPrice());
                }
            }
        }

        for (int optionId : mapOptDishSelections.keySet()) {
            for (OrderDetailOptionData o : mapOptDishSelections.get(optionId)) {
                for (Boolean selection : o.getListDishOptionSelection()) {
                    if (selection) {
                        totalPrice += (qty * o.getPrice());
                    }
                }
            }
        }

        return totalPrice;
    }

    @Override
    public void onNotoOptionSelected(String note) {
        // The trimmed note replaces the note field, and the cursor is moved to its end.
        EditText editTextPrice1OrderNote = rootView.findViewById(R.id.editTextPrice1OrderNote);
        editTextPrice1OrderNote.setText(note.trim());
        editTextPrice1OrderNote.setSelection(editTextPrice1OrderNote.getText().length());
    }

    @Override
    public void OnEditMenuQuantity(int qty, boolean makeItFreeItem) {
        if(qty >0 && !makeItFreeItem) {
            qtyCounter = qty;
            if(!listMenuQty.contains(String.valueOf(qty))) {
                listMenuQty.add(listMenuQty.size()-1, String.valueOf(qtyCounter));
            }
        } else if(qtyCounter == 0)
            qtyCounter = 1;
        recalculateDiscountOnMenuOptionChanged();
        showTotalPrice();
    }

    /**
     * Background submit task holding a snapshot of every line field taken when addToOrder ran.
     * doInBackground picks between update and create, and onPostExecute passes the outcome to
     * handleAddToCardResponse.
     */
    public class PostOrderDetail2POSServerTask extends LocServiceCommonTask {
        String ordUID;
        MenuItemData menuItemData;
        int qty;
        float price;
        String priceLbl;
        String orderType;
        HashMap<Integer, ArrayList<OrderDetailOptionData>> optionMap;
        String orderNotes;
        String orderTags;
        String giftCardNo;
        String toGoOrderFlag;
        String barcode;
        String appliedDiscountNote;
        float discountValue;
        String discountType;
        boolean quickAdd;
        boolean isGiftCardResetDone;

        Add2OrderResponse add2OrderResponse;
        boolean isNetworkError = false;

        public PostOrderDetail2POSServerTask(Activity actContext, boolean showProgressDialog,
                                             String ordUID, MenuItemData menuItemData, int qty, float price, String priceLbl, String orderType, HashMap<Integer, ArrayList<OrderDetailOptionData>> optionMap,
                                             String orderNotes, String orderTags, String giftCardNo, String toGoOrderFlag, String barcode,
                                             String appliedDiscountNote, float discountValue, String discountType, boolean quickAdd, boolean isGiftCardResetDone) {
            super(actContext, showProgressDialog);
            this.ordUID = ordUID;
            this.menuItemData = menuItemData;
            this.qty = qty;
            this.price = price;
            this.priceLbl = priceLbl;
            this.orderType = orderType;
            this.optionMap = optionMap;
            this.orderNotes = orderNotes;
            this.orderTags = orderTags;
            this.giftCardNo = giftCardNo;
            this.toGoOrderFlag = toGoOrderFlag;
            this.barcode = barcode;
            this.appliedDiscountNote = appliedDiscountNote;
            this.discountValue = discountValue;
            this.discountType = discountType;
            this.quickAdd = quickAdd;
            this.isGiftCardResetDone = isGiftCardResetDone;
        }

        protected Void doInBackground(Void... args) {
            try {
                // An edited line whose new quantity is at most the saved one is updated in place.
                // A larger quantity adds a new line for the difference only. Example: saved 2, new
                // 5 creates a line of 3; saved 5, new 3 updates to 3. New items are always
                // created.
                if (orderDetailData != null && orderDetailData.getMenuQuantity() >= qty) {
                    add2OrderResponse = new OrderMediator(appContext).updateOrderDetail(orderDetailData,
                            qty, price, optionMap, orderNotes, orderTags, toGoOrderFlag, appliedDiscountNote, discountValue, discountType);

                } else if (orderDetailData != null) {
                    this.qty = (int) (this.qty - orderDetailData.getMenuQuantity());
                    add2OrderResponse = new OrderMediator(appContext).createOrderDetail(ordUID,
                            menuItemData, qty, price, priceLbl, optionMap, orderNotes, orderTags, giftCardNo, toGoOrderFlag, barcode, appliedDiscountNote, discountValue, discountType, quickAdd,
                            isGiftCardResetDone);

                } else {
                    add2OrderResponse = new OrderMediator(appContext).createOrderDetail(ordUID,
                            menuItemData, qty, price, priceLbl, optionMap, orderNotes, orderTags, giftCardNo, toGoOrderFlag, barcode, appliedDiscountNote, discountValue, discountType, quickAdd,
                            isGiftCardResetDone);
                }
            } catch (ApplicationException e1) {
                AppLoggingUtility.logError(appContext, e1,
                        CLASS_ID + "PostOrderDetail2POSServerTask : doInBackground : ");
                errorMsg = e1.getMessage();
                isNetworkError = e1.isNetworkError();
            } catch (Throwable th) {
                AppLoggingUtility.logError(appContext, th,
                        CLASS_ID + "PostOrderDetail2POSServerTask : doInBackground : ");
                errorMsg = th.getMessage();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            // Nothing is shown when the activity is gone or finishing or the fragment is detached,
            // so no UI call reaches a screen that no longer exists.
            if (actContext == null || actContext.isFinishing() || !Add2OrderNewFragment.this.isAdded()) return;
            try {
                super.onPostExecute(result);
                handleAddToCardResponse(add2OrderResponse, errorMsg, isNetworkError);
            } catch (Throwable th) {
                AppLoggingUtility.logError(appContext, th,
                        CLASS_ID + "PostOrderDetail2POSServerTask : onPostExecute : ");
            }
        }
    }

    /**
     * Success means the line was added or updated. The item name is set on the returned detail and
     * the quantity is reset to 1. On an 18-inch tablet with back-stack entries, the result goes to
     * callBack and this fragment is popped. Otherwise a new line finishes the activity with
     * RESULT_OK, and an edited line opens order review and finishes.
     */
    private void handleAddToCardResponse(Add2OrderResponse addToCartResult, String errorMsg, boolean isNetworkError) {
        if (addToCartResult != null && (addToCartResult.isAddToCartDone() || addToCartResult.isUpdateOrderDetail())) {
            addToCartResult.getOrderDetailData().setItemName(menuItemData.getShortDesc());
            qtyCounter = 1;
            if (orderDetailData == null) {
                if(AndroidAppUtil.is18InchTablet(getActivity()) && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    callBack.onAddItem2Order(addToCartResult);
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            } else {
                if(AndroidAppUtil.is18InchTablet((getActivity())) && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    callBack.onAddItem2Order(addToCartResult);
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    NavigationUtil.navigateToReviewOrder(RestoAppCache.getAppState(getActivity().getApplicationContext()).getCurrentInprogressOdUID(), getActivity(), false);
                    getActivity().finish();
                }
            }
        } else {
            // A gift card validation message from the server takes the place of any other error
            // text.
            if (addToCartResult != null && !AndroidAppUtil.isBlank(addToCartResult.getGiftCardValMsg())) {
                errorMsg = addToCartResult.getGiftCardValMsg();
            }
            // When the server asks for a card reset, the card number is kept and an OK or Cancel
            // alert is shown; onDialogButtonClicked handles the answer. Any other failure gets a
            // plain dialog with the error or a generic message.
            if(addToCartResult != null && addToCartResult.isShowGiftCardResetAlert()) {
                giftCardNo4Reset = addToCartResult.getGiftcardNo();
                currentDialogAction = AndroidAppConstants.DIALOG_ACTION_ResetGiftCard;
                new POSAlertDialog(this).showDialog(getActivity(), addToCartResult.getGiftCardValMsg(), getResources().getString(R.string.lblOk), getResources().getString(R.string.lblCancel));
            } else {
                currentDialogAction = 0;
                new POSAlertDialog().showOkDialog(getActivity(),
                        AppUtil.isBlank(errorMsg) ? "Error occured while adding item. Please try again..." : errorMsg, isNetworkError);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful scanner result fills the card field, using the "gcCode" extra.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AndroidAppConstants.ACTIVITY_RequestCode4GiftCard && Activity.RESULT_OK == resultCode) {
            ((EditText) rootView.findViewById(R.id.editTextGCNo)).setText(data.getStringExtra("gcCode"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options-menu item is reported as handled here, so none is passed on.
        return true;
    }


    /**
     * Builds a fresh popup on each open, with entries for discount, free item and to-go order.
     */
    private void showMoreOptionPopup(OrderData currentOrder) {
        View layout = getLayoutInflater().inflate(R.layout.add_2_order_more_opt, null);
        popupMoreOptions = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView txtView_makeItFree = layout.findViewById(R.id.txtMakeItFree);
        TextView txtView_toGo_order = layout.findViewById(R.id.txtToGoOrder);

        // The discount dialog is given the pre-discount total and the current discount and note;
        // its result arrives in onDiscountApplied.
        layout.findViewById(R.id.txtAddDiscount).setOnClickListener(v -> {
            float optionTotalPrice = qtyCounter * price + getTotalPrice4Options(qtyCounter);
            new AdhocDiscountDialog(getActivity(), Add2OrderNewFragment.this,
                    optionTotalPrice, appliedDiscountAmt, appliedDiscountNote, true, null).showDialog();
            popupMoreOptions.dismiss();
        });


        // The free-item entry is shown only to an order manager editing a line. Turning free off
        // happens at once: the price is restored when 0, then options and total are rebuilt.
        // Turning it on asks for confirmation first, and onDialogButtonClicked handles the answer.
        if (AndroidAppUtil.isOrderManagerLoggedIn(getActivity()) && orderDetailData != null) {
            txtView_makeItFree.setText(makeItFreeItem ? getString(R.string.lblRemoveMakeItFree) : getString(R.string.lblMakeItFree));
            txtView_makeItFree.setOnClickListener(v -> {
                if (makeItFreeItem) {
                    makeItFreeItem = false;
                    if (price <= 0)
                        price = menuItemData.getMenuPrice(orderDetailData.getPriceLabel(), categoryData);
                    setupOptionQuesList();
                    showTotalPrice();
                    popupMoreOptions.dismiss();
                } else {
                    currentDialogAction = AndroidAppConstants.DIALOG_ACTION_MakeItFree;
                    new POSAlertDialog(this).showDialog(getActivity(), "Do you want to make it free ?", getString(R.string.lblOk), getString(R.string.lblCancel));
                    popupMoreOptions.dismiss();
                }
            });
        } else {
            // Without that access the flag is cleared and the entry hidden, so opening the popup
            // also cancels any free state.
            makeItFreeItem = false;
            txtView_makeItFree.setText(getString(R.string.lblMakeItFree));
            txtView_makeItFree.setVisibility(View.GONE);
        }

        // The to-go entry is hidden when an order exists with a delivery type other than "D".
        // toGoFlag comes from the current flag, or from the saved line when the flag is blank. A
        // click sets toGoOrderFlag to the opposite of toGoFlag.
        if (currentOrder != null && (!"D".equalsIgnoreCase(currentOrder.getDeliveryType()))) {
            txtView_toGo_order.setVisibility(View.GONE);
        } else {
            if(!AppUtil.isBlankCheckNullStr(toGoOrderFlag)) {
                toGoFlag = "Y".equalsIgnoreCase(toGoOrderFlag);
            } else if (orderDetailData != null) {
                toGoFlag = "Y".equalsIgnoreCase(orderDetailData.getToGoOrderFlag());
            }
            txtView_toGo_order.setText(getString(toGoFlag ? R.string.lblRemoveToGoOrder : R.string.lblToGoOrder));
            txtView_toGo_order.setOnClickListener(v -> {
                toGoOrderFlag = toGoFlag ? "N" : "Y";
                txtView_toGo_order.setText(getString("Y".equalsIgnoreCase(toGoOrderFlag) ? R.string.lblRemoveToGoOrder : R.string.lblToGoOrder));
                popupMoreOptions.dismiss();
            });
        }

        // The popup drops below the more-options icon and closes on outside touches.
        popupMoreOptions.setOverlapAnchor(false);
        popupMoreOptions.setOutsideTouchable(true);
        popupMoreOptions.showAsDropDown(imgViewMoreOpt);
    }

    /**
     * One row per option question. Each row holds a nested list of answers backed by the
     * fragment's option maps.
     */
    public class OptionQueListAdapter extends RecyclerView.Adapter<OptionQueListAdapter.OptionQueHolder> {

        private ArrayList<MenuItemOptionData> listMenuOptions;
        SparseArray<ArrayList<Boolean>> sparseArrayDishSelection;

        public OptionQueListAdapter(ArrayList<MenuItemOptionData> listMenuOptions, SparseArray<ArrayList<Boolean>> sparseArrayDishSelection) {
            this.listMenuOptions = listMenuOptions;
            this.sparseArrayDishSelection = sparseArrayDishSelection;
        }

        @Override
        public OptionQueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.listview_menuopt_que, parent, false);
            return new OptionQueHolder(itemView);
        }

        @Override
        public void onBindViewHolder(OptionQueHolder holder, int position) {
            MenuItemOptionData menuItemOptionData = listMenuOptions.get(holder.getAdapterPosition());
            holder.ctvOptionQue.setText(menuItemOptionData.getOptionDesc());
            // A dish question gets a vertical list over the per-dish answers, plus its restored
            // slot list, which may be absent. Any other question gets a copy of the map's values
            // in insertion order. The copy holds the same objects, so selection changes reach
            // mapOptAnsers, and the answers keep the wrapping flexbox layout set by the holder.
            if (menuItemOptionData.getMaxSelectionNumber() > 0) {
                ArrayList<OrderDetailOptionData> optionSelections =
                        mapOptDishSelections.get(menuItemOptionData.getMenuOptionId());
                OptionAnsListAdapter listAdapter = new OptionAnsListAdapter(optionSelections,
                        "Y".equalsIgnoreCase(menuItemOptionData.getSingleSelect()),
                        menuItemOptionData.getMaxSelectionNumber(), sparseArrayDishSelection.get(menuItemOptionData.getMenuOptionId()));
                LinearLayoutManager listMenuOptAnsLayoutManager =
                        new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                holder.rvOptionAns.setLayoutManager(listMenuOptAnsLayoutManager);
                holder.rvOptionAns.setAdapter(listAdapter);
                holder.rvOptionAns.setNestedScrollingEnabled(false);
            } else {
                ArrayList<OrderDetailOptionData> optionAns =
                        new ArrayList<>(mapOptAnsers.get(menuItemOptionData.getMenuOptionId()).values());
                OptionAnsListAdapter listAdapter = new OptionAnsListAdapter(optionAns,
                        "Y".equalsIgnoreCase(menuItemOptionData.getSingleSelect()),
                        menuItemOptionData.getMaxSelectionNumber(), sparseArrayDishSelection.get(menuItemOptionData.getMenuOptionId()));
                holder.rvOptionAns.setAdapter(listAdapter);
                holder.rvOptionAns.setNestedScrollingEnabled(false);
            }

            // For dish questions a header of equal-weight "Dish 1" to "Dish N" labels is drawn to
            // line up with the checkbox columns. It is cleared first so a recycled row does not
            // pile up labels.
            if(menuItemOptionData.getMaxSelectionNumber() > 0) {
                holder.linearLayout.setVisibility(View.VISIBLE);
                holder.layoutDishCount.removeAllViews();
                holder.layoutDishCount.setWeightSum(menuItemOptionData.getMaxSelectionNumber());
                int weight = (1/menuItemOptionData.getMaxSelectionNumber());
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1);

                Typeface typeface = ResourcesCompat.getFont(getActivity(), R.font.poppins_regular);
                for(int i=0; i < menuItemOptionData.getMaxSelectionNumber(); i++) {
                    TextView textView = new TextView(getActivity());
                    textView.setTypeface(typeface);
                    textView.setText("Dish " + (i+1));
                    textView.setTextColor(Color.BLACK);
                    textView.setLayoutParams(lparams);
                    holder.layoutDishCount.addView(textView, lparams);
                }
            } else {
                holder.linearLayout.setVisibility(View.GONE);
            }

        }

        @Override
        public long getItemId(int position) {
            // Item id is the option question id.
            MenuItemOptionData optionQueData = listMenuOptions.get(position);
            return optionQueData.getMenuOptionId();
        }

        @Override
        public int getItemCount() {
            return this.listMenuOptions.size();
        }

        /**
         * Answer rows flow left to right and wrap, unless onBindViewHolder swaps in a vertical
         * manager for dish questions.
         */
        public class OptionQueHolder extends RecyclerView.ViewHolder {
            CheckedTextView ctvOptionQue;
            RecyclerView rvOptionAns;
            LinearLayout layoutDishCount;
            LinearLayout linearLayout;

            public OptionQueHolder(View itemView) {
                super(itemView);
                this.ctvOptionQue = itemView.findViewById(R.id.ctvOptionQue);
                this.rvOptionAns = itemView.findViewById(R.id.rvOptionAns);
                this.layoutDishCount = itemView.findViewById(R.id.layoutDishCount);
                this.linearLayout = itemView.findViewById(R.id.linearLayout);
                FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(itemView.getContext());
                flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
                flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
                rvOptionAns.setLayoutManager(flexboxLayoutManager);
            }
        }
    }

    /**
     * Lists the answers of one question in one of three row styles. listDishSelection marks dish
     * slots taken by any answer and decides each checkbox's drawable.
     */
    public class OptionAnsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<Boolean> listDishSelection = null;
        private ArrayList<OrderDetailOptionData> listOptionsAns;
        boolean isSingleSelect, isDishSelectionView;
        int maxSelectionNumber;
        /**
         * Index of the selected answer for single-select questions. It stays 0 when nothing is
         * selected yet.
         */
        int lastItemSelectedPos;

        public OptionAnsListAdapter(ArrayList<OrderDetailOptionData> listOptionsAns, boolean isSingleSelect,
                                    int maxSelectionNumber,
                                    ArrayList<Boolean> listDishSelection) {
            this.listOptionsAns = listOptionsAns;
            this.isSingleSelect = isSingleSelect;
            this.isDishSelectionView = maxSelectionNumber > 0;
            this.maxSelectionNumber = maxSelectionNumber;
            if (isSingleSelect) {
                for (int i = 0, len = listOptionsAns.size(); i < len; i++) {
                    if (listOptionsAns.get(i).isSelected()) {
                        lastItemSelectedPos = i;
                        break;
                    }
                }
            }
            // Without a restored slot list, an all-false list with one entry per dish is created.
            this.listDishSelection = (listDishSelection == null) ? new ArrayList<>(Collections.nCopies(maxSelectionNumber, Boolean.FALSE)) :
                    listDishSelection;
        }

        @Override
        public int getItemViewType(int position) {
            // A dish adapter always uses dish rows. Otherwise an answer flagged for the slider
            // uses the slider row, and the rest use the normal row.
            return (isDishSelectionView) ? VIEW_TYPE_OptionMaxNoSelection : listOptionsAns.get(position).isShowSeekbar4SpiceLevel()
                    ? VIEW_TYPE_OptionQueSpiceLevel : VIEW_TYPE_OptionQueNormal;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == VIEW_TYPE_OptionQueNormal) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View itemView = inflater.inflate(R.layout.listview_option_ans, parent, false);
                viewHolder = new OptionAnsHolder(itemView);
            } else if (viewType == VIEW_TYPE_OptionQueSpiceLevel) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View itemView = inflater.inflate(R.layout.listview_option_spicelevel_seekbar, parent, false);
                viewHolder = new OptSpiceLevelHolder(itemView);
            } else if (viewType == VIEW_TYPE_OptionMaxNoSelection) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View itemView = inflater.inflate(R.layout.listview_dish_selection, parent, false);
                viewHolder = new DishOptionsHolder(itemView);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OrderDetailOptionData orderDetailOptionData = listOptionsAns.get(holder.getAdapterPosition());
            if (holder.getItemViewType() == VIEW_TYPE_OptionQueNormal) {
                OptionAnsHolder optHolder = ((OptionAnsHolder) holder);
                optHolder.ctvOptionAns.setText(orderDetailOptionData.getMenuOption());
                // Price text and its divider appear only for answers priced above 0.
                if (orderDetailOptionData.getPrice() > 0) {
                    optHolder.vDivider.setVisibility(View.VISIBLE);
                    optHolder.ctvOptionAnsPrice.setVisibility(View.VISIBLE);
                    optHolder.ctvOptionAnsPrice.setText(AppUtil.formatWithCurrency(orderDetailOptionData.getPrice(), currencyType));
                } else {
                    optHolder.vDivider.setVisibility(View.GONE);
                    optHolder.ctvOptionAnsPrice.setVisibility(View.GONE);
                }

                // A selected answer gets the highlighted background and the theme-coloured
                // divider; unselected ones get light gray.
                optHolder.row.setBackgroundResource((orderDetailOptionData.isSelected()) ? R.drawable.vertical_divider_right_selected :
                        R.drawable.vertical_divider_right);
                optHolder.vDivider.setBackgroundColor((orderDetailOptionData.isSelected()) ? getResources().getColor(R.color.appThemeTextColor):
                        getResources().getColor(R.color.lightGray));

                int colorId = orderDetailOptionData.isSelected() ? R.color.appThemeTextColor : R.color.appThemeTextColor;
                int defcolor = getResources().getColor(colorId);
                optHolder.ctvOptionAns.setTextColor(defcolor);
                optHolder.ctvOptionAnsPrice.setTextColor(defcolor);
            } else if (holder.getItemViewType() == VIEW_TYPE_OptionQueSpiceLevel) {
                OptSpiceLevelHolder optSpiceNumHolder = ((OptSpiceLevelHolder) holder);
                // setProgress fires the listener with fromUser false, so the bar colour and label
                // update without changing the stored answer or its selection.
                optSpiceNumHolder.seekbar.setTag(optSpiceNumHolder);
                optSpiceNumHolder.seekbar.setMax(orderDetailOptionData.getMaxSpiceLevel());
                optSpiceNumHolder.txtSeekMax.setText("" + orderDetailOptionData.getMaxSpiceLevel());
                optSpiceNumHolder.txtCurrentProgress.setText("" + orderDetailOptionData.getMenuOption());
                optSpiceNumHolder.seekbar.setProgress(AppUtil.parseInt(orderDetailOptionData.getMenuOption()));
            } else {
                DishOptionsHolder dishOptionsHolder = (DishOptionsHolder) holder;
                // One weighted checkbox per dish, under a label ending in "(+price)" when the
                // price is above 0. Checkboxes are created on the first bind and reused
                // afterwards. Each one's tag is "row~slot", which the click handler decodes.
                dishOptionsHolder.layoutDishSelections.setWeightSum(maxSelectionNumber);
                dishOptionsHolder.tvOptionMenu.setText(orderDetailOptionData.getMenuOption());
                if (orderDetailOptionData.getPrice() > 0) {
                    dishOptionsHolder.tvOptionMenu.append(" (+" + AppUtil.formatWithCurrency(orderDetailOptionData.getPrice(), currencyType) + ")");
                }
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

                boolean isNewLayout = true;
                if (dishOptionsHolder.layoutDishSelections.getChildCount() > 0) {
                    isNewLayout = false;
                }

                for (int i = 0; i < maxSelectionNumber; i++) {
                    CheckBox checkBox;
                    if (isNewLayout) {
                        checkBox = new CheckBox(getActivity());
                        dishOptionsHolder.layoutDishSelections.addView(checkBox, lparams);
                    } else {
                        checkBox = (CheckBox) dishOptionsHolder.layoutDishSelections.getChildAt(i);
                    }
                    checkBox.setChecked(orderDetailOptionData.getListDishOptionSelection().get(i));
                    checkBox.setTag(dishOptionsHolder.getAdapterPosition() + "~" + i);

                    // A slot already taken by any answer gets the custom_checkbox_uncheck
                    // drawable, and a free slot gets custom_checkbox.
                    if (listDishSelection.get(i)) {
                        checkBox.setButtonDrawable(R.drawable.custom_checkbox_uncheck);
                    } else {
                        checkBox.setButtonDrawable(R.drawable.custom_checkbox);
                    }
                    // Each dish slot holds at most one answer. The clicked answer takes the new
                    // check state in that slot, every other answer is cleared there, and the
                    // taken-slot list is rebuilt as an OR across all answers. Example: Rice holds
                    // slot 0 and Naan slot 0 is checked, so Rice loses slot 0 and taken becomes
                    // [true, false, false].
                    checkBox.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String[] tag = v.getTag().toString().split("~");
                            AndroidAppUtil.hideKeyboard(getActivity());
                            boolean isChecked = ((CheckBox) v).isChecked();
                            ArrayList<Boolean> tempDishSelection = new ArrayList<>(Collections.nCopies(maxSelectionNumber, Boolean.FALSE));
                            for (int k = 0; k < listOptionsAns.size(); k++) {
                                OrderDetailOptionData optionItem = listOptionsAns.get(k);
                                ArrayList<Boolean> listDishOptionSelection = optionItem.getListDishOptionSelection();
                                if (AppUtil.getIntValAtIndex(tag, 0) == k) {
                                    listDishOptionSelection.set(AppUtil.getIntValAtIndex(tag, 1), isChecked);
                                } else {
                                    listDishOptionSelection.set(AppUtil.getIntValAtIndex(tag, 1), Boolean.FALSE);
                                }
                                for (int t = 0; t < listDishOptionSelection.size(); t++) {
                                    if (!tempDishSelection.get(t)) {
                                        tempDishSelection.set(t, listDishOptionSelection.get(t));
                                    }
                                }
                            }

                            listDishSelection = tempDishSelection;
                            Add2OrderNewFragment.OptionAnsListAdapter.this.notifyDataSetChanged();
                            recalculateDiscountOnMenuOptionChanged();
                            showTotalPrice();
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return this.listOptionsAns.size();
        }

        /**
         * Row holding a spice-level slider for one answer entry.
         */
        public class OptSpiceLevelHolder extends RecyclerView.ViewHolder {
            TextView txtCurrentProgress, txtSeekMin, txtSeekMax;
            SeekBar seekbar;

            public OptSpiceLevelHolder(View itemView) {
                super(itemView);
                this.txtCurrentProgress = itemView.findViewById(R.id.txtCurrentProgress);
                this.txtSeekMin = itemView.findViewById(R.id.txtSeekMin);
                this.txtSeekMax = itemView.findViewById(R.id.txtSeekMax);
                this.seekbar = itemView.findViewById(R.id.seekbar);

                this.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // The progress bar is tinted from colorMap. A user drag also stores the
                        // level as the answer text and marks it selected, and that is the value
                        // submitted.
                        int color = colorMap.containsKey(progress) ? (int) colorMap.get(progress)
                                : (int) colorMap.get(10);
                        LayerDrawable drawable = (LayerDrawable) seekBar.getProgressDrawable();
                        ClipDrawable progressDrawable = (ClipDrawable) drawable.findDrawableByLayerId(android.R.id.progress);
                        progressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

                        if (fromUser) {
                            listOptionsAns.get(getAdapterPosition()).setMenuOption("" + progress);
                            listOptionsAns.get(getAdapterPosition()).setSelected(true);
                        }
                        txtCurrentProgress.setText("" + progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }
        }

        /**
         * layoutDishSelections is read from itemView in a field initializer. That runs after
         * super(row), so itemView is already set.
         */
        public class DishOptionsHolder extends RecyclerView.ViewHolder {
            View row;
            TextView tvOptionMenu;
            LinearLayout layoutDishSelections = itemView.findViewById(R.id.layoutDishSelections);

            public DishOptionsHolder(View row) {
                super(row);
                this.tvOptionMenu = row.findViewById(R.id.tvOptionMenu);
            }
        }

        /**
         * Plain answer row. Clicking it selects or toggles the answer and refreshes the totals.
         */
        public class OptionAnsHolder extends RecyclerView.ViewHolder {
            View row;
            TextView ctvOptionAns, ctvOptionAnsPrice;
            View vDivider;

            public OptionAnsHolder(View row) {
                super(row);
                this.row = row;
                this.ctvOptionAns = row.findViewById(R.id.ctvOptionAns);
                this.ctvOptionAnsPrice = row.findViewById(R.id.ctvOptionAnsPrice);
                this.vDivider = row.findViewById(R.id.vDivider);
                this.row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AndroidAppUtil.hideKeyboard(getActivity());
                        // A click while the row has no adapter position (-1) is ignored.
                        if (getAdapterPosition() == -1) return;
                        // Single-select moves the selection from the last selected answer to the
                        // clicked one; clicking the selected answer changes nothing. Multi-select
                        // toggles the clicked answer. Both paths then recalculate the discount and
                        // total.
                        if (isSingleSelect) {
                            if (lastItemSelectedPos != getAdapterPosition()) {
                                listOptionsAns.get(lastItemSelectedPos).setSelected(false);
                                listOptionsAns.get(getAdapterPosition()).setSelected(true);
                                lastItemSelectedPos = getAdapterPosition();
                                OptionAnsListAdapter.this.notifyDataSetChanged();
                            }
                        } else {
                            listOptionsAns.get(getAdapterPosition()).setSelected(!listOptionsAns.get(getAdapterPosition()).isSelected());
                            OptionAnsListAdapter.this.notifyDataSetChanged();
                        }
                        recalculateDiscountOnMenuOptionChanged();
                        showTotalPrice();
                    }
                });
            }
        }
    }

    /**
     * Asks the mediator to reset the gift card in giftCardNo4Reset for the in-progress order. On
     * success the number is cleared and addToOrder(true) retries the submit; on failure the error,
     * or a generic message, is shown.
     */
    public class ResetGiftCardTask extends LocServiceCommonTask {
        boolean result;

        public ResetGiftCardTask(Activity actContext) {
            super(actContext, true);
        }

        protected Void doInBackground(Void... params) {
            try {
                OrderMediator orderMediator = new OrderMediator(appContext);
                result = orderMediator.resetGiftCard(giftCardNo4Reset, RestoAppCache.getAppState(appContext).getCurrentInprogressOdUID());
            } catch (Throwable th) {
                errorMsg = th.getMessage();
                AppLoggingUtility.logError(appContext, th, CLASS_ID + "ResetGiftCardTask");
                result = false;
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                if (this.result) {
                    giftCardNo4Reset = "";
                    addToOrder(true);
                } else {
                    new POSAlertDialog().showOkDialog(getActivity(), AppUtil.isBlank(errorMsg)
                            ? "Something went wrong. Please try again." : errorMsg);
                }
            } catch (Throwable th) {
                AppLoggingUtility.logError(appContext, th, CLASS_ID + "ResetGiftCardTask");
            }

        }
    }


    @Override
    public void onDestroyView() {
        // References to views are dropped when the view is destroyed.
        layoutHeader = null;
        imgViewMoreOpt = null;
        popupMoreOptions = null;
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Loaded data is dropped in onDestroy; the view-based fields were already released in
        // onDestroyView.
        listMenuQty = null;
        pricesList = null;
        mapOptAnsers = null;
        mapOptDishSelections = null;
        orderDetailData = null;
        super.onDestroy();
    }
}
