/*
 * Shows the in-progress order as a cart grouped by category group, with its price breakdown,
 * payment state, customer phone line and table title. It also drives the printing, payment, split,
 * tip, loyalty, coupon, gratuity and line-cancel actions on that order. Each reload goes through
 * DownloadOrderTask, whose onOrderDownloadComplete replaces orderData and partialPaymentList,
 * rebuilds both RecyclerView adapters, rewires the cart buttons and redraws every section. Most
 * edits change orderData locally, redraw through onOrderUpdated or displayOrderAmt, and then start
 * another download. Confirmation prompts all report to this fragment, so currentDialogAction must
 * be set before a dialog is shown to tell onDialogButtonClicked and onItemSelected which prompt
 * was answered. A local broadcast receiver, registered after a download and removed in onPause,
 * reloads or patches the order on print and customer-page events, and two runnables animate the
 * print buttons while requests run.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuItemService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderDetailOptionService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService;
import com.elvania.imenu4u.pos.commonapp.localservice.MiscService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.FeatureUtil;
import com.elvania.imenu4u.pos.commonapp.util.OrderUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSOrderConfigUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.Add2OrderResponse;
import com.elvania.imenu4u.pos.commonapp.vo.CategoryGroupData;
import com.elvania.imenu4u.pos.commonapp.vo.CouponData;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.LPResult;
import com.elvania.imenu4u.pos.commonapp.vo.LoyaltiPointResult;
import com.elvania.imenu4u.pos.commonapp.vo.LoyaltiPointSetupData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderResponse;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.commonapp.vo.PrintReqResponse;
import com.elvania.imenu4u.pos.commonapp.vo.TableHistoryData;
import com.elvania.imenu4u.pos.posapp.mediators.CustomerFacingMediator;
import com.elvania.imenu4u.pos.posapp.mediators.FileMediator;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.adapters.TroubleshootingListener;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.CancelOrderTask;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.DownloadOrderTask;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.LocServiceCommonTask;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.UpdateDeliveryChargesTask;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.UpdateNoOfPeopleTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.AddOrderNotesDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.AddSpecialMenuDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.CancelOrderDetailDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.ChangeNoOfGuestsDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.CouponDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.DateTimePickerWithMonthViewDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.EditGratuityDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.OrderNotesDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.PrinterSelectionDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.TakeNoOfPeople4CatOrderDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.TipDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.UpdateDeliveryChargesDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;
import com.elvania.imenu4u.pos.printerapp.ui.activityfragments.PrintReceipt;
import com.elvania.imenu4u.pos.printerapp.ui.activityfragments.PrintReceiptTask;
import com.elvania.imenu4u.pos.printerapp.ui.activityfragments.PrinterSelectionCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import timber.log.Timber;

public class OrderCartFragment extends Fragment implements PrinterSelectionCallback, CancelOrderDetailDialog.CancelOrdDetailListener, RestoCustomListener,
        UpdateDeliveryChargesDialog.UpdateDelChargesListener, DateTimePickerWithMonthViewDialog.OnDateTimeSelectedListener, DownloadOrderTask.DownloadOrderLisener,
        AddOrderNotesDialog.OnAddOrderNotes, TipDialog.OnTipApplyListner, CouponDialog.OnCouponApplyListener, EditGratuityDialog.OnEditGratuityListener,
        TroubleshootingListener, ChangeNoOfGuestsDialog.NumberOfGuestChangeListener {

    /**
     * Prefix for error-log tags written by the print-dialog handlers below.
     */
    private static final String CLASS_ID = "OrderCartFragment: ";

    /**
     * Implemented by the host activity, which is cast to it in onAttach. After a download that
     * carries category groups, it receives the map of menu id to the quantity currently in the
     * cart.
     */
    public interface OnOrdeCartLoaded {
        public void onOrderLoadCompleted(HashMap<Integer, Float> menuQtyMap);
    }

    /**
     * Host activity seen as OnOrdeCartLoaded. It stays null when the activity does not implement
     * the interface, because onAttach swallows the failed cast, and it is cleared again in
     * onDetach.
     */
    OnOrdeCartLoaded callback;
    /**
     * Order currently shown. It is replaced on every completed download and patched in place by
     * the dialog callbacks between downloads; onDestroy sets it to null.
     */
    OrderData orderData;
    /**
     * Partial payments from the last download. checkPaymentIsDone sums them against the bill, and
     * displayOrderAmt lists them in the payment status badge.
     */
    ArrayList<PartialPaymentData> partialPaymentList;

    RecyclerView rvOrderByCatGroups;
    View rootView;
    CategoryGroupAdapter adapter;
    /**
     * Line index and group index of the last tapped cart line, recorded just before the edit
     * screen opens; categoryId holds that line's menu category.
     */
    int selectedOdPosition = 0;
    int selectedGroupPosition = 0;
    int categoryId = 0;
    /**
     * Identifies the open confirmation prompt. It is set just before a POSAlertDialog that reports
     * back to this fragment is shown, read in onDialogButtonClicked and onItemSelected, and reset
     * to 0 by most branches once the answer is handled.
     */
    int currentDialogAction;
    /**
     * oddUID4Undo is the line waiting for an undo-cancel confirmation. oddToCancelOrUndo is the
     * line whose cancel icon was tapped last; the DIALOG_ACTION_RemoveLPIfOrdDetailCancel branch
     * passes it to cancelOrUndoOrderDetail again.
     */
    String oddUID4Undo;
    OrderDetailData oddToCancelOrUndo;

    Button btnPrintInvoiceReceipt, btnPrintKitchenReceipt;
    /**
     * Drive the dot animation on the two print buttons. Both are recreated each time the cart
     * buttons are wired, after their old runnables are removed.
     */
    Handler handlerPrintReceipt, handlerPrintKitchenReceipt;
    /**
     * ordUID is read once in onCreate and used for every reload. oddUIDToPrint is the single line
     * chosen for a kitchen print or for mark-as-printed.
     */
    String ordUID, oddUIDToPrint;
    /**
     * Lets the customer-info dialog open by itself at most once per fragment instance, however
     * many downloads complete.
     */
    boolean showPhNoDialogAuto = true;
    String currency;
    /**
     * Menu id to cart quantity. It is built once from the menu item service and recounted in
     * onOrderDownloadComplete before being handed to the host.
     */
    HashMap<Integer, Float> mapMenuQty;
    /**
     * When true, the next onResume skips the reload, only re-registers the broadcast receiver, and
     * then clears the flag.
     */
    boolean isUpdatingDelCharges = false;
    /**
     * Reprint request kept between showReprintAlert and the user's answer; the decline branch sets
     * it back to null.
     */
    PrintReqResponse reprintReqResponse;
    /**
     * Maps a payment settlement code to the label shown for each partial payment in the status
     * badge.
     */
    private HashMap<String, String> mapPmtSettlementType = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order UID and currency symbol are read once from the app cache, so later changes to the
        // cached in-progress order are not picked up by this instance.
        ordUID = RestoAppCache.getAppState(getActivity()).getCurrentInprogressOdUID();
        currency = RestoAppCache.getAppConfig(getActivity()).getCurrencyType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_cart, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the outer list's layout manager is set here. The adapter is attached later, by
        // setAdapter, when the first download completes.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rvOrderByCatGroups = (RecyclerView) rootView.findViewById(R.id.rvOrderByCatGroups);
        rvOrderByCatGroups.setLayoutManager(llm);

        // Keys of this map decide which menu ids are counted later: onOrderDownloadComplete adds
        // quantities only for menu ids already present here.
        mapMenuQty = new LocalMenuItemService(getActivity()).getMenuQtyMap("");
        mapPmtSettlementType = new OrderMediator(getActivity()).getPmtSettlementType();

        // Tapping the phone/validation line opens the customer-info dialog with the current order
        // and mirrors the same content on both displays.
        rootView.findViewById(R.id.validationMsg).setOnClickListener(v -> {
            v.startAnimation(AndroidAppUtil.getClickAnimation());
            TakePhoneNoDialogFragment.showCustomerInfoDialog(getActivity(), true, orderData);
            NavigationUtil.startMirrorSameContentOnBothDisplay(getActivity());
        });

        // For the cake shop business setting, the tip and split buttons are removed from the
        // layout.
        if (AndroidAppUtil.isCakeShopBussiness(getActivity())) {
            rootView.findViewById(R.id.btnApplyTip).setVisibility(View.GONE);
            rootView.findViewById(R.id.btnSplitBill).setVisibility(View.GONE);
        }

        // Each print button can be hidden by config. hiddenBtnCount reaches 2 only when both are
        // hidden, and then the wrapper layout is hidden too so no empty button row remains.
        if (!POSAppConfigsUtil.isShowPrintInvoiceButton(getActivity()) || !POSAppConfigsUtil.isShowPrintKitchenReceiptButton(getActivity())) {
            int hiddenBtnCount = 0;
            if (!POSAppConfigsUtil.isShowPrintInvoiceButton(getActivity())) {
                rootView.findViewById(R.id.btnPrintReceipt).setVisibility(View.GONE);
                hiddenBtnCount++;
            }
            if (!POSAppConfigsUtil.isShowPrintKitchenReceiptButton(getActivity())) {
                hiddenBtnCount++;
                rootView.findViewById(R.id.btnPrintKitchenRcpt).setVisibility(View.GONE);
            }

            View layoutPrintBtns = rootView.findViewById(R.id.layoutPrintBtns);
            if (hiddenBtnCount == 2 && layoutPrintBtns != null) {
                layoutPrintBtns.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Wires every cart action button. It runs after each completed download, unless
     * customer-facing waiter mode hides the buttons, because the handlers read the freshly loaded
     * orderData and adapter. Old print runnables are removed before new Handlers replace the
     * previous ones, so an animation from an earlier load stops before its handler is dropped.
     */
    private void setMoreOptButtonClickListener() {
        if (handlerPrintReceipt != null || handlerPrintKitchenReceipt != null) {
            try {
                handlerPrintReceipt.removeCallbacks(runnablePrintRcpt);
                handlerPrintKitchenReceipt.removeCallbacks(runnablePrintKitchenRcpt);
            } catch (Throwable t) {
            }
        }
        handlerPrintReceipt = new Handler();
        handlerPrintKitchenReceipt = new Handler();

        btnPrintKitchenReceipt = (Button) rootView.findViewById(R.id.btnPrintKitchenRcpt);
        btnPrintKitchenReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AndroidAppUtil.getClickAnimation());

                // A label starting with "Sending" means showKitchenPrintingProgress is animating,
                // so a second tap only shows a toast.
                if (btnPrintKitchenReceipt.getText().toString().startsWith("Sending")) {
                    AndroidToastUtil.showToast(getActivity(), "Print request is in progress...");
                    return;
                }

                // Take-out orders (delivery type T) whose expected time is later than
                // DateUtil.getCurrentUpcomingExpDelTime count as future orders. The prompt's
                // positive answer prints now, and the negative answer starts
                // CreateInstructionForAutoPrintTask; both are handled under
                // DIALOG_ACTION_AutoPrintFutureOrder.
                if (orderData != null && adapter != null && orderData.getOrderObjId() > 0 && "T".equalsIgnoreCase(orderData.getDeliveryType())
                        && orderData.getExpDeliveryTime() > DateUtil.getCurrentUpcomingExpDelTime(getActivity(), orderData.getDeliveryType())) {
                    currentDialogAction = AndroidAppConstants.DIALOG_ACTION_AutoPrintFutureOrder;
                    POSAlertDialog poDialog = new POSAlertDialog(OrderCartFragment.this);
                    poDialog.showDialog(getActivity(), "This is future order.\nDo you like to print receipt now or before 30 minute?", "Print Now", "Print Later");
                } else if (adapter.getOrderItemCount() <= 0) {
                    new POSAlertDialog().showOkDialog(getActivity(), "No items are available to print");
                } else {
                    // A blank detail UID asks printAllOrderpart for the whole order, with
                    // isReprint false.
                    printAllOrderpart(ordUID, "", false);
                }
            }
        });

        btnPrintInvoiceReceipt = (Button) rootView.findViewById(R.id.btnPrintReceipt);
        btnPrintInvoiceReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AndroidAppUtil.getClickAnimation());
                if (btnPrintInvoiceReceipt.getText().toString().startsWith("Printing")) {
                    AndroidToastUtil.showToast(getActivity(), "Print request is in progress...");
                    return;
                }
                // A receipt whose print status is already Y needs a confirmation; the positive
                // answer calls printInvoice through DIALOG_ACTION_PrintInvoice.
                if ("Y".equalsIgnoreCase(orderData.getReceiptPrintStatus())) {
                    POSAlertDialog poDialog = new POSAlertDialog(OrderCartFragment.this);
                    currentDialogAction = AndroidAppConstants.DIALOG_ACTION_PrintInvoice;
                    poDialog.showDialog(getActivity(), "Receipt has been already printed for this order. Do you want to reprint duplicate copy?", "Reprint",
                            getString(R.string.lblCancel));
                } else if (adapter.getOrderItemCount() <= 0) {
                    new POSAlertDialog().showOkDialog(getActivity(), "No items are available to print");
                } else {
                    printInvoice();
                }
            }
        });

        btnPrintInvoiceReceipt.setText(getString(R.string.lblPrintReceipt));
        btnPrintKitchenReceipt.setText(getString(R.string.lblPushToKitchen4KitchenScreen));

        Button btnPay = rootView.findViewById(R.id.btnPay);
        // A fully paid order shows close order instead of pay. onOrderUpdated keeps this label in
        // step after local changes.
        btnPay.setText(checkPaymentIsDone() ? R.string.lblCloseOrder : R.string.lblPay);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Estimate orders cannot be paid here: the button returns to the real-time screen
                // and finishes this activity.
                if ("Y".equalsIgnoreCase(orderData.getEstimateOrderFlag())) {
                    NavigationUtil.navigate2RealTimeActivity(getActivity(), true);
                    getActivity().finish();
                } else if (checkPaymentIsDone()) {
                    // Paid orders are closed through CloseOrderTask after a prompt. An expected
                    // time past today's end uses the future-order prompt, whose negative answer
                    // goes to the real-time screen and leaves the order open.
                    if (orderData.getExpDeliveryTime() < DateUtil.getTodaysEndTime(getActivity())) {
                        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CloseOpenOrder;
                        POSAlertDialog poDialog = new POSAlertDialog(OrderCartFragment.this);
                        poDialog.showDialog(getActivity(), "", getString(R.string.lblCloseOrder),
                                getString(R.string.lblCancel), null, getString(R.string.lblCloseOrder));
                    } else {
                        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CloseOpenOrderForFuture;
                        POSAlertDialog poDialog = new POSAlertDialog(OrderCartFragment.this);
                        poDialog.showDialog(getActivity(), getString(R.string.msgCloseFutureOrder), getString(R.string.lblYes), getString(R.string.lblNo));
                    }
                } else {
                    // With payment pending, an order that still has at least one line not in
                    // status OC goes to the close-order screen. When such lines have kitchen
                    // status N or F and the kitchen button is visible, a warning comes first. An
                    // order whose lines are all OC is offered for cancellation instead, and only
                    // to users with OP_CANCEL_ORDER.
                    boolean notPrintedItemExists = false;
                    ArrayList<OrderDetailData> listOrderDetails = adapter.getList();
                    boolean isAnyItemLeftForPayment = false;
                    for (OrderDetailData od : listOrderDetails) {
                        if (!"OC".equalsIgnoreCase(od.getOrderDetailStatus())) {
                            isAnyItemLeftForPayment = true;
                            break;
                        }
                    }

                    if (listOrderDetails != null && listOrderDetails.size() > 0 && isAnyItemLeftForPayment) {
                        for (OrderDetailData od : listOrderDetails) {
                            if ("N".equalsIgnoreCase(od.getKitchenPrintStatus()) || "F".equalsIgnoreCase(od.getKitchenPrintStatus())) {
                                notPrintedItemExists = true;
                                break;
                            }
                        }
                        // The warning's OK still continues to the close-order screen through
                        // DIALOG_ACTION_CloseOrder; Cancel leaves the user on the cart to print
                        // first.
                        if (notPrintedItemExists && POSAppConfigsUtil.isShowPrintKitchenReceiptButton(getActivity())) {
                            currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CloseOrder;
                            POSAlertDialog poDialog = new POSAlertDialog(OrderCartFragment.this);
                            poDialog.showDialog(getActivity(),
                                    "There are not printed or print failed items in this order. If you want to print this items, click on Kitchen Print button.", getString(R.string.lblOk), getString(R.string.lblCancel));
                        } else {
                            NavigationUtil.navigateToCloseOrderActivity(getActivity());
                        }
                    } else {
                        if (UserAuthorizationUtil.hasAccess(getActivity(), "OP_CANCEL_ORDER")) {
                            currentDialogAction = AndroidAppConstants.DIALOG_ACTION_clearOrder;
                            POSAlertDialog poDialog = new POSAlertDialog(OrderCartFragment.this);
                            poDialog.showDialog(getActivity(), getResources().getString(R.string.msgCanelOrder),
                                    getResources().getString(R.string.lblCancelOrder), getResources().getString(R.string.lblNo), null, getResources().getString(R.string.lblCancelOrder));
                        } else {
                            AndroidToastUtil.showToast(getContext(), getResources().getString(R.string.lblCancelOrderIfUserAccessNotGiven));
                        }
                    }
                }
            }
        });

        // For estimate orders, kitchen print is disabled and the pay button becomes a go-back
        // button, overriding the label set above.
        if ("Y".equalsIgnoreCase(orderData.getEstimateOrderFlag())) {
            btnPrintKitchenReceipt.setEnabled(false);
            btnPrintKitchenReceipt.setClickable(false);
            btnPay.setText(R.string.lblGoBack);
        }

        View btnAddMoreMenus = rootView.findViewById(R.id.btnAddMoreMenus);
        if (btnAddMoreMenus != null) {
            // Adding items leaves this screen. The checkout activity is reopened with "C" only for
            // orders of type C, otherwise with a blank type, and this activity finishes.
            if (UserAuthorizationUtil.hasAccess(getActivity(), "OP_ORDER_CREATION")) {
                btnAddMoreMenus.setVisibility(View.VISIBLE);
                btnAddMoreMenus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationUtil.navigate2MenuCheckoutActivity(getActivity(), (!"C".equalsIgnoreCase(orderData.getOrderType()) ? "" : "C"));
                        getActivity().finish();

                    }
                });
            } else {
                btnAddMoreMenus.setVisibility(View.GONE);
            }
        }

        View btnMoreOption = rootView.findViewById(R.id.btnMoreOption);
        btnMoreOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreOptionsBottomSheetFragment.showDialogFragment(getActivity());
            }
        });

        View btnSplitBill = rootView.findViewById(R.id.btnSplitBill);
        View btnApplyTip = rootView.findViewById(R.id.btnApplyTip);

        boolean isApplyTipDisable = true;
        // The tip dialog is wired only when tips are enabled for this delivery type.
        // isApplyTipDisable records the outcome for the buffet layout below.
        if (POSOrderConfigUtil.isApplyTipEnabled(getActivity(), orderData.getDeliveryType())) {
            btnApplyTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TipDialog tipDialog = new TipDialog(getActivity(), OrderCartFragment.this, orderData, null, null, orderData.getTipAmount(), true);
                    tipDialog.showDialog();
                }
            });
            isApplyTipDisable = false;
        } else {
            btnApplyTip.setVisibility(View.GONE);
        }

        btnSplitBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only lines not in status OC are counted, so an order made only of cancelled
                // lines cannot be split.
                if (adapter.getOrderItemCount() == 0) {
                    new POSAlertDialog().showOkDialog(getActivity(), "No items are available to split bill.");
                    return;
                }

                // The whole fragment list is scanned for a SplitBillFragment; when one is already
                // present, the tap does nothing.
                boolean findSplitFrag = false;
                for (Fragment frag : getActivity().getSupportFragmentManager().getFragments()) {
                    if (frag instanceof SplitBillFragment) {
                        findSplitFrag = true;
                    }
                }

                if (!findSplitFrag) {
                    OrderMediator orderMediator = new OrderMediator(getActivity());
                    boolean isPartialPaid = orderMediator.isPartialPaymentEntryExist(orderData.getOrdUID());
                    // Splitting is offered only before any money is taken. The prompt's positive
                    // button (split equally) and negative button (split by order) both open the
                    // split screen, passing true or false respectively through
                    // onDialogButtonClicked.
                    if (!isPartialPaid && !new OrderMediator(getContext()).isPaymentDone4Order(orderData)) {
                        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_SelectSplitOption;
                        POSAlertDialog poDialog = new POSAlertDialog(OrderCartFragment.this);
                        poDialog.showDialog(getActivity(), null, getResources().getString(R.string.lblSplitEqually), getResources().getString(R.string.lblSplitBillByOrder));
                    } else {
                        new POSAlertDialog().showOkDialog(getActivity(), "The order cannot be split because payment has already been processed.");
                    }
                }
            }
        });

        // Tip and split buttons are hidden together only for buffet orders without tip
        boolean hideTipAndSplit = false;
        if ("Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag())) {
            btnSplitBill.setVisibility(View.GONE);
            // Without a split button, the tip button takes the full row width.
            btnApplyTip.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            hideTipAndSplit = isApplyTipDisable;
        } else {
            btnSplitBill.setVisibility(View.VISIBLE);
        }

        if (hideTipAndSplit) {
            rootView.findViewById(R.id.btnApplyTip).setVisibility(View.GONE);
            rootView.findViewById(R.id.btnSplitBill).setVisibility(View.GONE);
        }
    }

    /**
     * Sets the label to "Printing..." so runnablePrintRcpt starts cycling dots every 500 ms, and
     * registers the one-shot print-status receiver for remote waiters. It then starts the receipt
     * print task with printer type PTR for this order.
     */
    private void printInvoice() {
        btnPrintInvoiceReceipt.setText("Printing...");
        handlerPrintReceipt.removeCallbacks(runnablePrintRcpt);
        handlerPrintReceipt.postDelayed(runnablePrintRcpt, 500);
        if (AndroidAppUtil.isRemoteWaiterLoggedIn(getContext())) {
            registerPrintStatusBroadcastReceiver();
        }
        new PrintReceiptTask(getActivity(), false, orderData.getOrdUID(), orderData.getOrderId(), 0, false,
                "", "", 0, true, "PTR", false, OrderCartFragment.this, "", null, false, false).executeParallelly();
    }

    /**
     * Phone layouts offer tip and split from the more-options sheet. performClick reuses the
     * buttons' own listeners and their checks; a click on a button with no listener has no effect.
     */
    public void onMoreOptionSelected4Phone(int optionId) {
        if (optionId == AndroidAppConstants.MORE_OPTION_ApplyTip) {
            rootView.findViewById(R.id.btnApplyTip).performClick();
        } else if (optionId == AndroidAppConstants.MORE_OPTION_SplitBill) {
            rootView.findViewById(R.id.btnSplitBill).performClick();
        }
    }


    /**
     * Redraws the price breakdown from orderData and the app config without reloading, so any
     * local change can call it. Each optional row is shown only when its amount or configured rate
     * is positive. The tax rows depend on the configured rate, not on the order's tax amount.
     */
    public void displayOrderAmt() {
        TextView txtViewOrderTotalAmount = (TextView) rootView.findViewById(R.id.txtViewOrderTotalAmount);
        txtViewOrderTotalAmount.setText(currency + AppUtil.formatNumber(orderData.getTotalAmount()));

        if (RestoAppCache.getAppConfig(getActivity()).getTax() > 0) {
            rootView.findViewById(R.id.taxAmtLayout).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.txtViewOrderTaxAmount)).setText(currency + AppUtil.formatNumber(orderData.getTaxAmount()));
            ((TextView) rootView.findViewById(R.id.txtViewLblTax)).setText(getResources().getString(R.string.lblTax));
        } else {
            rootView.findViewById(R.id.taxAmtLayout).setVisibility(View.GONE);
        }

        if (RestoAppCache.getAppConfig(getActivity()).getCgst() > 0) {
            rootView.findViewById(R.id.layoutCGSTAmount).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tvCGSTAmount)).setText(currency + AppUtil.formatNumber(orderData.getCgstAmount()));
            ((TextView) rootView.findViewById(R.id.tvLblCGST)).setText(getResources().getString(R.string.lblCGST, RestoAppCache.getAppConfig(getActivity()).getCgst()));
        } else {
            rootView.findViewById(R.id.layoutCGSTAmount).setVisibility(View.GONE);
        }

        if (RestoAppCache.getAppConfig(getActivity()).getSgst() > 0) {
            rootView.findViewById(R.id.layoutSGSTAmount).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tvSGSTAmount)).setText(currency + AppUtil.formatNumber(orderData.getSgstAmount()));
            ((TextView) rootView.findViewById(R.id.tvLblSGST)).setText(getResources().getString(R.string.lblSGST, RestoAppCache.getAppConfig(getActivity()).getSgst()));
        } else {
            rootView.findViewById(R.id.layoutSGSTAmount).setVisibility(View.GONE);
        }

        if (RestoAppCache.getAppConfig(getActivity()).getServiceTax() > 0) {
            rootView.findViewById(R.id.layoutServiceTax).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tvServiceTax)).setText(currency + AppUtil.formatNumber(orderData.getServiceTaxAmount()));
            ((TextView) rootView.findViewById(R.id.tvLblServiceTax)).setText(getResources().getString(R.string.lblServiceTax, RestoAppCache.getAppConfig(getActivity()).getServiceTax()));
        } else {
            rootView.findViewById(R.id.layoutServiceTax).setVisibility(View.GONE);
        }

        // Delivery charges show only for delivery type H, with a positive charge, and when
        // OrderUtil allows showing them for this order.
        if (orderData.getDeliveryCharges() > 0
                && "H".equalsIgnoreCase(orderData.getDeliveryType())
                && OrderUtil.showDeliveryFees(getActivity(), orderData)) {
            TextView txtViewOrderHomeDelCharges = (TextView) rootView.findViewById(R.id.txtViewOrderHomeDelCharges);
            txtViewOrderHomeDelCharges.setText(currency + AppUtil.formatNumber(orderData.getDeliveryCharges()));
            rootView.findViewById(R.id.layoutDelCharges).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.layoutDelCharges).setVisibility(View.GONE);
        }

        TextView txtViewTipAmount = rootView.findViewById(R.id.txtViewTipAmount);
        txtViewTipAmount.setText(currency + AppUtil.formatNumber(orderData.getTipAmount()));
        // The tip text is always written, but the row is shown only for a non-zero tip that
        // OrderUtil allows to show.
        if (orderData.getTipAmount() != 0 && OrderUtil.showTip(getActivity(), orderData)) {
            rootView.findViewById(R.id.tipAmtLayout).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.tipAmtLayout).setVisibility(View.GONE);
        }

        ((TextView) rootView.findViewById(R.id.txtViewAdcDisc)).setText("-" + currency + AppUtil.formatNumber(orderData.getAdhocDiscount()));
        // The ad hoc discount label adds the percentage that AndroidAppUtil.findWhatPercentageOf
        // derives from the discount and the order's total amount.
        if (orderData.getAdhocDiscount() == 0) {
            rootView.findViewById(R.id.layoutAdcDisc).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.layoutAdcDisc).setVisibility(View.VISIBLE);
            float discPer = AndroidAppUtil.findWhatPercentageOf(orderData.getAdhocDiscount(), orderData.getTotalAmount());
            ((TextView) rootView.findViewById(R.id.txtViewLblAdcDisc)).setText(TextUtils.concat(getString(R.string.lblSpecialDiscount), " (", AppUtil.formatNumber(discPer), "%)"));
        }

        if (orderData.getAppliedCouponId() > 0 && OrderUtil.showDiscount(getActivity(), orderData)) {
            ((TextView) rootView.findViewById(R.id.txtViewOrderDiscountAmount)).setText("-" + currency + AppUtil.formatNumber(orderData.getDiscountAmt()));
            rootView.findViewById(R.id.layoutCouponDisAmt).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.layoutCouponDisAmt).setVisibility(View.GONE);
        }

        if (orderData.getLoyaltiAmtApplied() > 0 && OrderUtil.showLoyaltyPoints(getActivity(), orderData)) {
            rootView.findViewById(R.id.layoutLPDisAmt).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.txtViewLoyalPointDiscount)).setText("-" + currency + AppUtil.formatNumber(orderData.getLoyaltiAmtApplied()));
        } else {
            rootView.findViewById(R.id.layoutLPDisAmt).setVisibility(View.GONE);
        }

        if (orderData.getCardConvCharges() > 0) {
            rootView.findViewById(R.id.layoutConvFee).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.txtViewConvFeeAmt)).setText(currency + AppUtil.formatNumber(orderData.getCardConvCharges()));
        } else {
            rootView.findViewById(R.id.layoutConvFee).setVisibility(View.GONE);
        }

        if (orderData.getCustServiceCharge() > 0) {
            rootView.findViewById(R.id.custServiceChargeLayout).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tvCustServiceCharge)).setText("-" + currency + AppUtil.formatNumber(orderData.getCustServiceCharge()));
        } else {
            rootView.findViewById(R.id.custServiceChargeLayout).setVisibility(View.GONE);
        }

        TextView tvEditGratuity = ((TextView) rootView.findViewById(R.id.tvEditGratuity));
        if (orderData.getGratuityAmt() > 0) {
            rootView.findViewById(R.id.gratuityLayout).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tvGratuity)).setText(currency + AppUtil.formatNumber(orderData.getGratuityAmt()));

            // Gratuity can be edited only when config allows it and the order is not fully paid.
            // The click listener is attached either way, but the link stays hidden otherwise.
            if (POSAppConfigsUtil.isAllowToEditGratuity(getActivity()) && !checkPaymentIsDone()) {
                tvEditGratuity.setVisibility(View.VISIBLE);
            } else {
                tvEditGratuity.setVisibility(View.GONE);
            }

            tvEditGratuity.setOnClickListener(v -> {
                EditGratuityDialog editGratuityDialog = new EditGratuityDialog(getActivity(), this, orderData, orderData.getGratuityAmt());
                editGratuityDialog.showDialog();
            });
        } else {
            rootView.findViewById(R.id.gratuityLayout).setVisibility(View.GONE);
        }

        if (orderData.getUnderValueDeliveryCharge() > 0) {
            rootView.findViewById(R.id.layoutSmallOrderFee).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tvSmallOrderFee)).setText("-" + currency + AppUtil.formatNumber(orderData.getUnderValueDeliveryCharge()));
        } else {
            rootView.findViewById(R.id.layoutSmallOrderFee).setVisibility(View.GONE);
        }


        TextView tvTotalBillAmount = (TextView) rootView.findViewById(R.id.txtViewTotalBillAmount);
        // With credit applied, the bill may reach zero or below. Example: getTotalBill() returning
        // 0 while getCreditApplied() is positive shows getTotalBill4Credit() instead of 0.
        float totalBillAmt = orderData.getTotalBill();
        if (orderData.getCreditApplied() > 0 && orderData.getTotalBill() <= 0) {
            totalBillAmt = orderData.getTotalBill4Credit();
        }
        tvTotalBillAmount.setText(currency + AppUtil.formatNumber(totalBillAmt));

        rootView.findViewById(R.id.layoutPriceDetails).setVisibility(View.VISIBLE);

        TextView tvPmtPendingStatus = (TextView) rootView.findViewById(R.id.tvPmtPendingStatus);

        // payBy joins each partial payment as its settlement label, a space and the formatted
        // amount, with entries separated by a comma and a space.
        String payBy = "";
        if (partialPaymentList != null && partialPaymentList.size() > 0) {
            for (PartialPaymentData pmtData : partialPaymentList) {
                if (AppUtil.isBlank(payBy)) {
                    payBy = mapPmtSettlementType.get(pmtData.getPaymentSettlement()) + " " + AppUtil.formatWithCurrency(pmtData.getAmountPaid(), currency);
                } else {
                    payBy += ", " + mapPmtSettlementType.get(pmtData.getPaymentSettlement()) + " " + AppUtil.formatWithCurrency(pmtData.getAmountPaid(), currency);
                }
            }
        }

        // Badge colours: green when checkPaymentIsDone is true, blue when payments exist but do
        // not cover the bill, red when there are none. The "By ..." suffix appears only when payBy
        // is not blank.
        if (checkPaymentIsDone()) {
            String bySuffix = (AppUtil.isBlank(payBy)) ? payBy : ("By " + payBy);
            tvPmtPendingStatus.setText(getSpannableText("Payment Done " + bySuffix));
            tvPmtPendingStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
            tvPmtPendingStatus.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.green)));
        } else if (partialPaymentList != null && partialPaymentList.size() > 0) {
            String bySuffix = (AppUtil.isBlank(payBy)) ? payBy : ("By " + payBy);
            tvPmtPendingStatus.setText(getSpannableText("Partial Payment " + bySuffix));
            tvPmtPendingStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
            tvPmtPendingStatus.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.blue)));
        } else {
            tvPmtPendingStatus.setText(getSpannableText("Payment Pending "));
            tvPmtPendingStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            tvPmtPendingStatus.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.red)));
        }
    }

    @Override
    public void onOrderNotesAdded(String notes) {
        // Only the local comment changes; the notes row is rebuilt and no reload is started.
        orderData.setComments(notes);
        showOrderNotes();
    }

    public void showOrderNotes() {
        // The notes row exists only for orders of type C that are not estimates; its divider
        // appears only on 18-inch tablets.
        if ("C".equalsIgnoreCase(orderData.getOrderType())) {
            if ("Y".equalsIgnoreCase(orderData.getEstimateOrderFlag())) {
                rootView.findViewById(R.id.layoutNotes).setVisibility(View.GONE);
            } else {
                View layoutNotes = rootView.findViewById(R.id.layoutNotes);
                layoutNotes.setVisibility(View.VISIBLE);
                if (AndroidAppUtil.is18InchTablet(getActivity())) {
                    rootView.findViewById(R.id.dividerNotes).setVisibility(View.VISIBLE);
                }
                layoutNotes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderNotesDialog.showDialog(getActivity(), OrderCartFragment.this, orderData.getOrdUID(), orderData.getOrderId());
                    }
                });
            }
        } else {
            rootView.findViewById(R.id.layoutNotes).setVisibility(View.GONE);
        }
    }

    public void showNoOfPerson() {
        // The guest-count row is shown only for catering buffet orders. Tapping it opens the
        // dialog with the current guest count and price per person.
        if ("Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag())) {
            View layoutNoOfPeople = rootView.findViewById(R.id.layoutNoOfPeople);
            layoutNoOfPeople.setVisibility(View.VISIBLE);
            if (AndroidAppUtil.is18InchTablet(getActivity())) {
                rootView.findViewById(R.id.dividerNoOfPeople).setVisibility(View.VISIBLE);
            }
            setNoOfPplAndPricePPText();
            layoutNoOfPeople.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TakeNoOfPeople4CatOrderDialog.showDialog(getActivity(), OrderCartFragment.this, orderData.getDineInNumberofGuest(),
                            orderData.getPricePerPerson(), false);
                }
            });
        } else {
            rootView.findViewById(R.id.layoutNoOfPeople).setVisibility(View.GONE);
        }
    }

    /**
     * Fills the label from a string resource with the formatted price per person and the guest
     * count.
     */
    private void setNoOfPplAndPricePPText() {
        ((TextView) rootView.findViewById(R.id.tvLblNoOfPeople)).setText(getString(R.string.lblNoOfPplAndPricePPText,
                AppUtil.formatWithCurrency(orderData.getPricePerPerson(), currency), orderData.getDineInNumberofGuest()));
    }

    /**
     * Copies recalculated totals from the caller into orderData and redraws. Nothing is saved or
     * reloaded here.
     */
    public void setUpdatedNoOfPeople(int noOfPeople, float pricePerPerson, float totalAmt, float taxAmount, float cgstAmount, float sgstAmount, float serviceTaxAmount) {
        orderData.setDineInNumberofGuest(noOfPeople);
        orderData.setTotalAmount(totalAmt);
        orderData.setTaxAmount(taxAmount);
        orderData.setCgstAmount(cgstAmount);
        orderData.setSgstAmount(sgstAmount);
        orderData.setServiceTaxAmount(serviceTaxAmount);
        orderData.setPricePerPerson(pricePerPerson);
        setNoOfPplAndPricePPText();
        displayOrderAmt();
    }

    @Override
    public void onOrderDownloadComplete(OrderResponse orderResponse, boolean isShowAllOrderList) {
        // Central refresh after DownloadOrderTask. The order, partial payments and adapters are
        // replaced first because every later step reads them. Menu quantities are then recounted
        // and handed to the host, and each section is redrawn. The cart buttons are rewired here
        // because their handlers read the new orderData and adapter.
        if (isShowAllOrderList && broadcastReceiver != null) {
            registerBroadcastReceiver();
        }
        rootView.findViewById(R.id.pbOrderCart).setVisibility(View.GONE);
        this.orderData = orderResponse.orderData;
        partialPaymentList = orderResponse.listPartialPmts;
        CustomerFacingMediator mediator = new CustomerFacingMediator(getActivity().getApplicationContext());
        // Tells the customer-facing screen which order and order type are now shown, using a
        // tilde-separated message that carries the in-progress order UID and order type.
        mediator.sendMessageToCF("0002~" + RestoAppCache.getAppState(getActivity()).getCurrentInprogressOdUID() + "~" + orderData.getOrderType());
        // Called for its side effect: every partial payment is marked done.
        checkPaymentIsDone();

        setAdapter(orderResponse);
        showTableNo(this.orderData.getChangeTableHistory());
        // Every known menu quantity is reset to 0, then only lines not in status OC whose menu id
        // is already in the map are added. Example: menu 12 in two lines with quantities 1 and 2
        // ends at 3; a line for a menu id missing from the map is skipped.
        Iterator<Integer> it = mapMenuQty.keySet().iterator();
        while (it.hasNext()) {
            int menuId = it.next();
            mapMenuQty.put(menuId, 0f);
        }
        if (orderResponse.listCatGroups != null) {
            ArrayList<CategoryGroupData> orderList = orderResponse.listCatGroups;
            for (CategoryGroupData catGrp : orderList) {
                for (OrderDetailData od : catGrp.getListOrderDetails()) {
                    if (od.getMenuId() > 0 && !"OC".equalsIgnoreCase(od.getOrderDetailStatus()) &&
                            mapMenuQty.get(od.getMenuId()) != null) {
                        float qty = (mapMenuQty != null) ? mapMenuQty.get(od.getMenuId()) : 0f;
                        mapMenuQty.put(od.getMenuId(), qty + od.getMenuQuantity());
                    }
                }
            }
            callback.onOrderLoadCompleted(mapMenuQty);
        }

        showNumberStatus("");
        showOrderDate(false);
        showOrderNotes();
        displayOrderAmt();
        // The customer-info dialog opens by itself only for orders with no phone number, inside
        // the checkout activity, when this order's skip flag is not Y, and only on the first
        // download.
        if (AppUtil.isBlankCheckNullStr(orderData.getPhoneNumber()) && getActivity() instanceof CommonMenuCheckoutActivity && !"Y".equalsIgnoreCase(new LocalAppService(getActivity()).getPhoneNumSkip(RestoAppCache.getAppState(getActivity()).getCurrentInprogressOdUID()))) {
            // Show the phone number dialog automatically only once
            if (showPhNoDialogAuto) {
                TakePhoneNoDialogFragment.showCustomerInfoDialog(getActivity(), false, orderData);
                showPhNoDialogAuto = false;
            }
        }

        // In customer-facing waiter mode, the cart buttons and the order date are hidden and the
        // buttons are not wired.
        if (AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(getActivity())) {
            rootView.findViewById(R.id.layoutCartBtns).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutOrderDate).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.layoutCartBtns).setVisibility(View.VISIBLE);
            setMoreOptButtonClickListener();
        }
        showAvailableLPNote();
        showNoOfPerson();

        hideButtons4Waiter();

        // In customer-facing waiter mode, the dialog opens once per order: the skip flag is stored
        // as Y right after it is shown.
        if (AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(getActivity()) && !"Y".equalsIgnoreCase(new LocalAppService(getActivity()).getPhoneNumSkip(orderData.getOrdUID()))) {
            TakePhoneNoDialogFragment.showCustomerInfoDialog(getActivity(), false, orderData);
            new LocalAppService(getActivity()).setPhoneNumSkip(orderData.getOrdUID(), "Y");
        }
    }

    @Override
    public void onDownloadOrderFailed(String errMsg, boolean isShowAllOrderList) {
        // On failure only the spinner is hidden; the previous orderData and adapters stay on
        // screen.
        if (isShowAllOrderList && broadcastReceiver != null) {
            registerBroadcastReceiver();
        }
        rootView.findViewById(R.id.pbOrderCart).setVisibility(View.GONE);
    }

    /**
     * Returns true when the partial payments cover the total bill or a hundred-percent discount
     * applies. Sums are compared with compareFloatNearBy as well as >=, so payments of 10 and 5.5
     * against a bill of 15.5 count as paid. A total of 12 against 15.5 falls back to the discount
     * check. Every partial payment is marked done while summing, whatever the result.
     */
    private boolean checkPaymentIsDone() {
        if (partialPaymentList != null && partialPaymentList.size() > 0) {
            float totalAmnt = 0;
            boolean isPaymentAccepted = false;
            for (PartialPaymentData pmtData : partialPaymentList) {
                pmtData.setPaymentDone(true);
                totalAmnt += pmtData.getAmountPaid();
            }
            isPaymentAccepted = AndroidAppUtil.compareFloatNearBy(totalAmnt, orderData.getTotalBill()) || totalAmnt >= orderData.getTotalBill();
            return (!isPaymentAccepted) ? OrderUtil.isHundredPerDiscountApplied(orderData) : isPaymentAccepted;
        } else {
            return OrderUtil.isHundredPerDiscountApplied(orderData);
        }
    }

    private void hideButtons4Waiter() {
        // Waiters without billing permission keep only the line actions: print receipt, tip,
        // split, more options and pay are hidden.
        if (AndroidAppUtil.isWaiterLoggedIn(getActivity()) && !POSAppConfigsUtil.isAllowBillingToWaiter(getActivity())) {
            rootView.findViewById(R.id.btnPrintReceipt).setVisibility(View.GONE);
            rootView.findViewById(R.id.btnApplyTip).setVisibility(View.GONE);
            rootView.findViewById(R.id.btnSplitBill).setVisibility(View.GONE);
            rootView.findViewById(R.id.btnApplyTip).setVisibility(View.GONE);
            rootView.findViewById(R.id.btnMoreOption).setVisibility(View.GONE);
            rootView.findViewById(R.id.btnPay).setVisibility(View.GONE);
        }
    }

    /**
     * Copies the applied discount and points into orderData, shows the remove message when the
     * points are zero or fewer and the apply message otherwise, redraws, then reloads the order.
     */
    public void onApplyLoyaltyPointResponse(float lpDiscount, int loyaltiPoint) {
        orderData.setLoyaltiAmtApplied(lpDiscount);
        orderData.setLoyaltyPointConsumed(loyaltiPoint);
        if (loyaltiPoint <= 0) {
            AndroidToastUtil.showToast(getActivity(), getResources().getString(R.string.msgLPRemoveSuccess));
        } else {
            AndroidToastUtil.showToast(getActivity(), getResources().getString(R.string.msgLPApplySuccess));
        }
        onOrderUpdated();
        showAvailableLPNote();
        new DownloadOrderTask(getActivity(), this, false, ordUID, "N", "N",
                false, true).executeParallelly();
    }

    private void registerBroadcastReceiver() {
        // Unregistering first means repeated calls after each download leave a single registration
        // of broadcastReceiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        IntentFilter filter = new IntentFilter();
        filter.addAction("prntSuccess");
        filter.addAction("prntError");
        filter.addAction("numberValidated");
        filter.addAction("wrongNum");
        filter.addAction("applyLP");
        filter.addAction("ordMobAssn");
        filter.addAction("rmvCpn");
        filter.addAction("applyCpn");
        filter.addAction("paidOnCustPg");
        filter.addAction("rmvLP");
        filter.addAction("refsords");
        filter.addAction("OrdSts_PushToKchn");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Reacts to print results and customer-page events. Actions that carry an ordUID extra act
     * only when it matches the loaded order. Print results, push-to-kitchen and refsords reload
     * without that check. Discount changes made by the customer go through refreshOrderManually;
     * the others start a plain DownloadOrderTask.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Events can arrive after the activity is gone, and they are dropped then.
            if (AndroidAppUtil.isActivityDestroyed(getActivity())) {
                return;
            }

            if (intent.getAction().equals("prntSuccess")) {
                new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, orderData.getOrdUID(),
                        "N", "N", false, true).executeParallelly();
            } else if (intent.getAction().equals("prntError")) {
                new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, orderData.getOrdUID(),
                        "N", "N", false, true).executeParallelly();
            } else if (intent.getAction().equals("numberValidated")) {
                // The local ordUID shadows the field. A positive custId also updates the order's
                // customer before the phone line is redrawn.
                String ordUID = intent.getStringExtra("ordUID");
                int customerId = intent.getIntExtra("custId", 0);
                if (orderData.getOrdUID().equalsIgnoreCase(ordUID)) {
                    orderData.setValidationStatus("Y");
                    if (customerId > 0) {
                        orderData.setCustomerId(customerId);
                    }
                    showNumberStatus("");
                    AndroidToastUtil.showToast(getActivity(), "Mobile Number confirmed for Order " + orderData.getDisplayOrderIdToShow());
                }
            } else if (intent.getAction().equals("wrongNum")) {
                String ordUID = intent.getStringExtra("ordUID");
                if (orderData.getOrdUID().equalsIgnoreCase(ordUID)) {
                    orderData.setValidationStatus("N");
                    showNumberStatus("");
                    POSAlertDialog poDialog = new POSAlertDialog();
                    poDialog.showOkDialog(getActivity(), "Customer marked number as a wrong.");
                }
            } else if ("applyLP".equalsIgnoreCase(intent.getAction())) {
                String ordUID = intent.getStringExtra("ordUID");
                if (orderData.getOrdUID().equalsIgnoreCase(ordUID)) {
                    refreshOrderManually();
                    AndroidToastUtil.showToast(getActivity(), "Loyalty Points discount applied by customer.");
                }
            } else if (intent.getAction().equals("ordMobAssn")) {
                String ordUID = intent.getStringExtra("ordUID");
                if (orderData.getOrdUID().equalsIgnoreCase(ordUID)) {
                    new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, ordUID,
                            "N", "N", false, true).executeParallelly();
                }
            } else if ("applyCpn".equalsIgnoreCase(intent.getAction())) {
                String ordUID = intent.getStringExtra("ordUID");
                if (orderData.getOrdUID().equalsIgnoreCase(ordUID)) {
                    refreshOrderManually();
                    AndroidToastUtil.showToast(getActivity(), "Coupon discount applied by customer.");
                }
            } else if ("rmvCpn".equalsIgnoreCase(intent.getAction())) {
                String ordUID = intent.getStringExtra("ordUID");
                if (orderData.getOrdUID().equalsIgnoreCase(ordUID)) {
                    refreshOrderManually();
                    AndroidToastUtil.showToast(getActivity(), "Coupon discount removed by customer.");
                }
            } else if ("paidOnCustPg".equalsIgnoreCase(intent.getAction())) {
                String ordUID = intent.getStringExtra("ordUID");
                if (orderData.getOrdUID().equalsIgnoreCase(ordUID)) {
                    float pmtAmt = intent.getFloatExtra("pmtAmt", 0);
                    new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, ordUID,
                            "N", "N", false, true).executeParallelly();
                    AndroidToastUtil.showToast(getActivity(), "Customer paid " + AppUtil.formatWithCurrency(pmtAmt, currency) + " online from Customer Page.");
                }
            } else if ("rmvLP".equalsIgnoreCase(intent.getAction())) {
                String ordUID = intent.getStringExtra("ordUID");
                if (orderData.getOrdUID().equalsIgnoreCase(ordUID)) {
                    refreshOrderManually();
                    AndroidToastUtil.showToast(getActivity(), "LoyaltyPoint discount removed by customer.");
                }
            } else if ("refsords".equalsIgnoreCase(intent.getAction())) {
                // Reloads only when the sender sets orderUpdates to true.
                boolean orderUpdated = intent.getBooleanExtra("orderUpdates", false);
                if (orderUpdated) {
                    if (!AndroidAppUtil.isActivityDestroyed(getActivity())) {
                        new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, ordUID,
                                "N", "N", false, true).executeParallelly();
                    }
                }
            } else if ("OrdSts_PushToKchn".equalsIgnoreCase(intent.getAction())) {
                new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, ordUID,
                        "N", "N", false, true).executeParallelly();
            }
        }
    };

    /**
     * Reload started with both the third and the seventh arguments true, unlike the other reloads
     * in this class.
     */
    public void refreshOrderManually() {
        new DownloadOrderTask(getActivity(), OrderCartFragment.this, true, ordUID,
                "N", "N", true, true).executeParallelly();
    }

    /**
     * showPriceDetails resets the pay label to Pay. onOrderDownloadComplete later relabels it
     * through setMoreOptButtonClickListener, unless the cart buttons are hidden.
     */
    private void setAdapter(OrderResponse orderResponse) {
        adapter = new CategoryGroupAdapter(orderResponse.listCatGroups, orderResponse.ordDetailOptMap);
        rvOrderByCatGroups.setAdapter(adapter);
        showPriceDetails();
    }

    /**
     * Outer list with one row per category group, each row holding its own nested RecyclerView of
     * order lines. It also serves as the cart's data source for the line counts and the flat list
     * used by the pay, print and split checks.
     */
    public class CategoryGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<CategoryGroupData> list;

        public HashMap<String, ArrayList<OrderDetailOptionData>> ordDetailOptMap;

        public CategoryGroupAdapter(ArrayList<CategoryGroupData> orderList, HashMap<String, ArrayList<OrderDetailOptionData>> optionMap) {
            this.list = orderList;
            this.ordDetailOptMap = optionMap;
        }

        /**
         * Counts lines not in status OC across all groups, and returns 0 for a null list. Example:
         * groups of 2 and 3 lines, one of them OC, give 4.
         */
        public int getOrderItemCount() {
            int cnt = 0;
            if (list != null) {
                for (CategoryGroupData catGrp : list) {
                    for (OrderDetailData od : catGrp.getListOrderDetails()) {
                        if (!"OC".equalsIgnoreCase(od.getOrderDetailStatus())) {
                            cnt++;
                        }
                    }
                }
            }
            return cnt;
        }

        /**
         * Flattens every group's lines into a new list, OC lines included; groups with a null or
         * empty line list are skipped.
         */
        public ArrayList<OrderDetailData> getList() {
            ArrayList<OrderDetailData> mainList = new ArrayList<OrderDetailData>();
            for (CategoryGroupData catGrp : list) {
                if (catGrp.getListOrderDetails() != null && catGrp.getListOrderDetails().size() > 0) {
                    mainList.addAll(catGrp.getListOrderDetails());
                }
            }
            return mainList;
        }

        /**
         * Direct lookup by group index and line index; an index out of range throws.
         */
        public OrderDetailData getOrderDetailData(int categoryPosition, int orderDetailPos) {
            return list.get(categoryPosition).getListOrderDetails().get(orderDetailPos);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listview_ordcart_cat_groups, parent, false);
            return new CategoryGroupHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     int listPosition) {
            // The holder's adapter position is used rather than the bind argument, so this method
            // reads the group at the holder's current position.
            final CategoryGroupData categoryGrpData = list.get(holder.getAdapterPosition());

            CategoryGroupHolder catgroupHolder = (CategoryGroupHolder) holder;
            catgroupHolder.txtViewCatGroupName.setText(categoryGrpData.getGroupName());
            catgroupHolder.txtViewCatGroupName.setVisibility(AppUtil.isNotBlank(categoryGrpData.getGroupName()) ? View.VISIBLE : View.GONE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first group gets no top gap and later groups get 10, so groups are visibly
            // separated.
            int topMargin = (holder.getAdapterPosition() == 0) ? 0 : 10;
            params.setMargins(0, topMargin, 0, 0);
            catgroupHolder.txtViewCatGroupName.setLayoutParams(params);

            // A fresh nested adapter is built on every bind, with stable ids taken from each
            // line's local database id.
            OrderListAdapter adapter = new OrderListAdapter(categoryGrpData.getListOrderDetails(), ordDetailOptMap, holder.getAdapterPosition());
            adapter.setHasStableIds(true);
            catgroupHolder.rvOrderItems.setAdapter(adapter);
        }

        @Override
        public int getItemCount() {
            return list != null ? list.size() : 0;
        }


        /**
         * Nested list rows get their own vertical layout manager once, when the holder is created.
         */
        public class CategoryGroupHolder extends RecyclerView.ViewHolder {
            TextView txtViewCatGroupName;
            RecyclerView rvOrderItems;

            public CategoryGroupHolder(View row) {
                super(row);
                this.txtViewCatGroupName = (TextView) row.findViewById(R.id.txtViewCatGroupName);

                this.rvOrderItems = (RecyclerView) row.findViewById(R.id.rvOrderItems);

                LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                this.rvOrderItems.setLayoutManager(llm);
            }
        }
    }

    /**
     * Draws one order line with its name, quantity, price with options, notes, tags, discount and
     * tax labels, and colours the quantity by kitchen state. groupPosition lets a tapped line
     * record which group it belongs to.
     */
    public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderItemHolder> {

        private ArrayList<OrderDetailData> listODs;
        public HashMap<String, ArrayList<OrderDetailOptionData>> ordDetailOptMap;
        private int groupPosition;

        public OrderListAdapter(ArrayList<OrderDetailData> listODs, HashMap<String, ArrayList<OrderDetailOptionData>> optionMap, int groupPos) {
            this.listODs = listODs;
            this.ordDetailOptMap = optionMap;
            this.groupPosition = groupPos;
        }

        public ArrayList<OrderDetailData> getList() {
            return listODs;
        }

        @Override
        public OrderItemHolder onCreateViewHolder(ViewGroup parent,
                                                  int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listview_order_item, parent, false);
            return new OrderItemHolder(v);
        }

        @Override
        public void onBindViewHolder(OrderItemHolder holder,
                                     int listPosition) {
            final OrderDetailData od = listODs.get(holder.getAdapterPosition());

            holder.tvItemName.setText(od.getItemName());
            holder.tvItemQty.setText(String.valueOf((int) od.getMenuQuantity()));
            holder.tvItemPrice.setText(AppUtil.formatWithCurrency(od.getPrice(), currency));

            // Buffet lines without a price show neither price nor quantity.
            if ("Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag()) && od.getPrice() <= 0) {
                holder.tvItemPrice.setVisibility(View.GONE);
                holder.tvItemQty.setText("");
            } else {
                holder.tvItemPrice.setVisibility(View.VISIBLE);
            }
            SpannableString itemDesc = new SpannableString(holder.tvItemName.getText().toString());

            // The option service returns the options description as element 0 and their total
            // price as element 1; a null result is treated as no description and an option price
            // of 0.
            Object[] optInfo = new LocalOrderDetailOptionService(getContext()).getOrderDetailOptionDescString(ordDetailOptMap.get(od.getOrdDetailUID()), currency, od.getMenuQuantity());
            SpannableString optDescSpan = (optInfo != null) ? (SpannableString) optInfo[0] : null;
            float optPrice = (optInfo != null) ? (Float) optInfo[1] : 0f;

            String optDescStr = (optDescSpan != null) ? optDescSpan.toString() : "";

            // Line total is unit price times quantity plus the option price, for example 4.5 × 2 +
            // 1 = 10. Lines in status OC are struck through in red, and their icon switches to
            // undo.
            if ("OC".equalsIgnoreCase(od.getOrderDetailStatus())) {
                itemDesc.setSpan(new StrikethroughSpan(), 0, itemDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvItemName.setTextColor(getResources().getColor(R.color.red));
                holder.tvItemPrice.setTextColor(getResources().getColor(R.color.red));
                holder.tvItemName.setText(itemDesc);

                SpannableString priceDesc = new SpannableString(currency + AppUtil.formatNumber(od.getPrice() * od.getMenuQuantity() + optPrice));
                priceDesc.setSpan(new StrikethroughSpan(), 0, priceDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvItemPrice.setText(priceDesc);


                holder.ivCancelItem.setColorFilter(ContextCompat.getColor(getContext(), R.color.red));
                holder.ivCancelItem.setImageResource(R.drawable.ic_undo_cancel);
                holder.ivCancelItem.setPadding(2, 2, 2, 2);
            } else {
                // Active lines get a fresh SpannableString whose strike span covers no characters,
                // so the name and price show unstruck.
                itemDesc.setSpan(new StrikethroughSpan(), 0, 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvItemName.setText(itemDesc);

                SpannableString priceDesc = new SpannableString(currency + AppUtil.formatNumber(od.getPrice() * od.getMenuQuantity() + optPrice));
                priceDesc.setSpan(new StrikethroughSpan(), 0, 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvItemPrice.setText(priceDesc);

                holder.ivCancelItem.setImageResource(R.drawable.ismatchorder_false);
                holder.ivCancelItem.setPadding(0, 0, 0, 0);
            }

            if (!AndroidAppUtil.isBlank(optDescStr)) {
                holder.tvOptDesc.setText(optDescSpan);
                holder.tvOptDesc.setVisibility(View.VISIBLE);
            } else {
                holder.tvOptDesc.setVisibility(View.GONE);
            }

            holder.txtOrderNotes.setVisibility(View.VISIBLE);
            String separator = "";
            // With both a comment and a cancel note, the text is "Comment:- ..." followed by the
            // cancel note in brackets on a new line; with only one of them, just that part is
            // shown. separator becomes a newline once any notes are shown, so a discount line goes
            // underneath.
            if (AndroidAppUtil.isBlank(od.getOrderNotes()) && AndroidAppUtil.isBlank(od.getCancelNotes())) {
                holder.txtOrderNotes.setVisibility(View.GONE);
                holder.txtOrderNotes.setText("");
            } else {
                if (!AndroidAppUtil.isBlank(od.getOrderNotes()) && !AndroidAppUtil.isBlank(od.getCancelNotes())) {
                    String notesStr = "Comment:- " + od.getOrderNotes();
                    notesStr += "\n(" + od.getCancelNotes() + ")";
                    holder.txtOrderNotes.setText(notesStr);
                } else if (!AndroidAppUtil.isBlank(od.getOrderNotes())) {
                    holder.txtOrderNotes.setText("Comment: " + od.getOrderNotes());
                } else {
                    holder.txtOrderNotes.setText("(" + od.getCancelNotes() + ")");
                }
                separator = "\n";
            }

            // Discount type A is an amount shown with the currency; any other type is shown as a
            // number followed by "% discount applied".
            if (od.getDiscountValue() > 0) {
                holder.txtOrderNotes.setVisibility(View.VISIBLE);
                holder.txtOrderNotes.append(separator + (("A").equalsIgnoreCase(od.getDiscountType()) ? (AppUtil.formatWithCurrency(od.getDiscountValue(), RestoAppCache.getAppConfig(holder.tvItemName.getContext()).getCurrencyType()) + " discount applied") : (AppUtil.formatNumber(od.getDiscountValue()) + "% discount applied")));
            }

            if (!AndroidAppUtil.isBlank(od.getOrderTags())) {
                holder.txtOrderTags.setVisibility(View.VISIBLE);
                holder.txtOrderTags.setText("Tags/Name: " + od.getOrderTags());
            } else {
                holder.txtOrderTags.setVisibility(View.GONE);
            }

            // Kitchen users (a kitchen-screen login or a logged-in kitchen waiter) see the
            // quantity coloured by line status for every line except NP. Other users, and NP
            // lines, see the kitchen print status instead: Y is green, F is yellow, and anything
            // else keeps the default colours.
            boolean isKitchenUser = AndroidAppUtil.isDeviceLoggedInAsKitchenScreen(getContext()) || new OrderMediator(getContext()).isAnyKitchenWaiterLoggedIn();
            if (!"NP".equalsIgnoreCase(od.getOrderDetailStatus()) && isKitchenUser) {
                if ("IP".equals(od.getOrderDetailStatus())) {
                    holder.tvItemQty.setBackgroundColor(getResources().getColor(R.color.orange));
                    holder.tvItemQty.setTextColor(Color.WHITE);
                } else if ("PR".equals(od.getOrderDetailStatus())) {
                    holder.tvItemQty.setBackgroundColor(getResources().getColor(R.color.blue));
                    holder.tvItemQty.setTextColor(Color.WHITE);
                } else if ("OS".equals(od.getOrderDetailStatus())) {
                    holder.tvItemQty.setBackgroundColor(getResources().getColor(R.color.green));
                    holder.tvItemQty.setTextColor(Color.WHITE);
                } else if ("OP".equals(od.getOrderDetailStatus())) {
                    holder.tvItemQty.setBackgroundColor(getResources().getColor(R.color.purple));
                    holder.tvItemQty.setTextColor(Color.WHITE);
                } else {
                    holder.tvItemQty.setBackgroundColor(getResources().getColor(R.color.cartBgColor));
                    holder.tvItemQty.setTextColor(getResources().getColor(R.color.appThemeTextColor));
                }
            } else if ("Y".equalsIgnoreCase(od.getKitchenPrintStatus())) {
                holder.tvItemQty.setBackgroundColor(getResources().getColor(R.color.green));
                holder.tvItemQty.setTextColor(Color.WHITE);
            } else if ("F".equalsIgnoreCase(od.getKitchenPrintStatus())) {
                holder.tvItemQty.setBackgroundColor(getResources().getColor(R.color.yellow));
                holder.tvItemQty.setTextColor(Color.BLACK);
            } else {
                holder.tvItemQty.setBackgroundColor(getResources().getColor(R.color.cartBgColor));
                holder.tvItemQty.setTextColor(getResources().getColor(R.color.appThemeTextColor));
            }

            // Special lines use their own taxable-custom flag. For other lines, buffet orders
            // never show a tax label, N shows not-taxed, and a positive menu tax with Y shows that
            // rate.
            if ("SPECIAL".equals(od.getOrderDetailType())) {  // Special menu
                if ("N".equalsIgnoreCase(od.getTaxableCustomMenu())) {
                    holder.txtViewMenuTax.setVisibility(View.VISIBLE);
                    holder.txtViewMenuTax.setText(getResources().getString(R.string.lblNotTaxedStr));
                } else {
                    holder.txtViewMenuTax.setVisibility(View.GONE);
                }
            } else {
                if ("Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag())) {
                    holder.txtViewMenuTax.setVisibility(View.GONE);
                } else if ("N".equalsIgnoreCase(od.getTaxable())) {
                    holder.txtViewMenuTax.setVisibility(View.VISIBLE);
                    holder.txtViewMenuTax.setText(getResources().getString(R.string.lblNotTaxedStr));
                } else if (od.getMenuTax() > 0 && "Y".equalsIgnoreCase(od.getTaxable())) {
                    holder.txtViewMenuTax.setVisibility(View.VISIBLE);
                    holder.txtViewMenuTax.setText(getString(R.string.lblMenuTaxedLbl, AppUtil.formatNumber(od.getMenuTax())));
                } else {
                    holder.txtViewMenuTax.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return (listODs != null) ? listODs.size() : 0;
        }

        /**
         * Stable ids from the local database id let the nested list keep row identity across
         * rebinds.
         */
        @Override
        public long getItemId(int position) {
            return listODs != null ? listODs.get(position).getLocalDbId() : 0;
        }

        public class OrderItemHolder extends RecyclerView.ViewHolder {
            TextView tvItemQty, tvItemName, tvItemPrice, tvOptDesc;
            ImageView ivCancelItem;
            TextView txtOrderNotes, txtOrderTags;
            TextView txtViewMenuTax;

            View row;

            public OrderItemHolder(View row) {
                super(row);
                this.tvItemQty = (TextView) row.findViewById(R.id.tvItemQty);
                this.tvItemName = (TextView) row.findViewById(R.id.tvItemName);
                this.tvItemPrice = (TextView) row.findViewById(R.id.tvItemPrice);
                this.tvOptDesc = (TextView) row.findViewById(R.id.tvOptDesc);
                this.ivCancelItem = (ImageView) row.findViewById(R.id.ivCancelItem);
                this.txtOrderNotes = (TextView) row.findViewById(R.id.txtOrderNotes);
                this.txtOrderTags = (TextView) row.findViewById(R.id.txtOrderTags);
                this.txtViewMenuTax = row.findViewById(R.id.txtViewMenuTax);

                this.row = row;

                // Cancel and edit are offered only to users with OP_ORDER_CREATION who are not in
                // customer-facing waiter mode; for everyone else only the quantity tap remains.
                if (AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(getActivity()) ||
                        !UserAuthorizationUtil.hasAccess(getActivity(), "OP_ORDER_CREATION")) {

                    ivCancelItem.setVisibility(View.GONE);

                } else {
                    ivCancelItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time, so the row's current line is
                            // used. The line is kept in oddToCancelOrUndo so a later prompt can
                            // repeat the cancel.
                            OrderDetailData od = listODs.get(getAdapterPosition());
                            oddToCancelOrUndo = od;
                            cancelOrUndoOrderDetail(od);
                        }
                    });

                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            AndroidAppUtil.hideKeyboard(getActivity());
                            OrderDetailData orderDetail = listODs.get(getAdapterPosition());
                            // Cancelled lines cannot be opened for editing.
                            if ("OC".equalsIgnoreCase(orderDetail.getOrderDetailStatus()))
                                return;

                            selectedOdPosition = getAdapterPosition();
                            selectedGroupPosition = groupPosition;
                            int menuId = orderDetail.getMenuId();
                            // Options from the outer adapter's map are attached so the edit screen
                            // starts with the line's current options.
                            orderDetail.setListOptions(adapter.ordDetailOptMap.get(orderDetail.getOrdDetailUID()));
                            if ("SPECIAL".equals(orderDetail.getOrderDetailType())) {  // Special menu
                                AddSpecialMenuDialog addSpecialMenuDialog = new AddSpecialMenuDialog(getActivity(),
                                        OrderCartFragment.this, orderData.getOrdUID(), orderDetail, null);
                                addSpecialMenuDialog.showDialog();
                            } else {
                                MenuItemData menuItem = new LocalMenuItemService(getActivity()).getMenuItemData_app(menuId, null);
                                categoryId = menuItem.getCategoryId();
                                // 18-inch tablets edit the item in a side fragment of the checkout
                                // activity; other devices open the add-to-order screen and finish
                                // this activity.
                                if (AndroidAppUtil.is18InchTablet(getActivity())) {
                                    ((CommonMenuCheckoutActivity) getActivity()).loadAdd2OrderFragment(menuId, orderDetail.getOrdDetailUID(), orderDetail);
                                } else {
                                    NavigationUtil.navigateToAdd2Order(getActivity(), menuId, menuItem.getCategoryId(), orderData.getOrderType(), orderDetail.getOrdDetailUID(), false, orderDetail);
                                    getActivity().finish();
                                }


                            }
                        }
                    });
                }

                // A quantity tap opens the single-line print prompt. A line already printed (Y) is
                // offered a reprint; other lines are offered mark-as-printed or print.
                tvItemQty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderDetailData orderDetail = listODs.get(getAdapterPosition());
                        showDialogForSinglePrint("Y".equalsIgnoreCase(orderDetail.getKitchenPrintStatus()), orderDetail.getOrdDetailUID());
                    }
                });
            }
        }
    }

    /**
     * Builds the toolbar title from the service's array of order number, table number and table
     * label. Example: order 12, label Patio, table 7 and history 5=>7 give "Order 12 (Patio)/7
     * (5=>7)".
     */
    private void showTableNo(String changeTableHistory) {
        String[] data = new LocalAppService(getActivity()).getInProgressOrderNoTableName();
        String ordNo = data[0];
        String tableNo = data[1];
        String tableLabel = data[2];
        changeTableHistory = (AppUtil.isNotBlank(changeTableHistory)) ? (" (" + changeTableHistory + ")") : "";

        TextView txtView = (TextView) getActivity().findViewById(R.id.toolbar_title);
        txtView.setText("Order " + ordNo);
        if (!AppUtil.isBlankCheckNullStr(tableLabel)) {
            txtView.append(" (" + tableLabel + ")");
        }
        txtView.append((AppUtil.isNotBlank(tableNo)) ? ("/" + tableNo) : "");
        txtView.append(changeTableHistory);
    }

    public void onQuickItemAdded() {
        // Shows the spinner, reloads the order and scrolls the cart to the top; onAddItem2Order
        // does the same.
        rootView.findViewById(R.id.pbOrderCart).setVisibility(View.VISIBLE);
        new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, ordUID, "N", "N",
                true, true).executeParallelly();
        rvOrderByCatGroups.scrollToPosition(0);
    }

    public void onAddItem2Order(Add2OrderResponse addMoreMenusResponse) {
        rootView.findViewById(R.id.pbOrderCart).setVisibility(View.VISIBLE);
        new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, ordUID, "N", "N",
                true, true).executeParallelly();
        rvOrderByCatGroups.scrollToPosition(0);
    }

    /**
     * The delivery address picked in OrderDeliveryAddressActivity (request 1017, opened from the
     * more options) is applied to the order with its delivery charges.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uses the charge and the address ids returned in the result extras, and keeps the order's
        // current delivery charge notes.
        if (requestCode == AndroidAppConstants.REQUEST_CODE_SelectAddress && resultCode == Activity.RESULT_OK && data != null) {
            new UpdateDeliveryChargesTask(getActivity(), orderData, data.getFloatExtra("deliveryCharges", 0),
                    data.getStringExtra("selectedDelAddrUID"), data.getIntExtra("selectedServerAddressId", 0),
                    orderData.getDeliveryChargeNotes(), this).execute();
        }
    }

    @Override
    public void onUpdateDeliveryCharges(float deliveryCharges, String notes) {
        // Only the charge and notes change; the address stays as stored on the order.
        new UpdateDeliveryChargesTask(getActivity(),
                orderData, deliveryCharges, orderData.getDelAddrUID(), orderData.getDeliveryAddressServerId(),
                notes, this).execute();
    }

    /**
     * The date row appears for catering orders (type C with the feature on) and for take-out
     * orders, except estimates. Its label names a dine, pickup or delivery time for delivery type
     * D, T or any other, or asks to set a time when none is stored. showHideToolbar also rebuilds
     * the activity toolbar, which the date picker callback requests.
     */
    public void showOrderDate(boolean showHideToolbar) {
        if (((FeatureUtil.isCateringOrderFeatureEnabled(getActivity()) && "C".equalsIgnoreCase(orderData.getOrderType())) ||
                "T".equalsIgnoreCase(orderData.getDeliveryType()))) {
            if ("Y".equalsIgnoreCase(orderData.getEstimateOrderFlag())) {
                rootView.findViewById(R.id.layoutOrderDate).setVisibility(View.GONE);
                rootView.findViewById(R.id.dividerDate).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.layoutOrderDate).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.dividerDate).setVisibility(View.VISIBLE);

                TextView txtViewLblOrderDate = ((TextView) rootView.findViewById(R.id.txtViewLblOrderDate));
                if (orderData.getExpDeliveryTime() > 0) {
                    String title = "";
                    if ("D".equalsIgnoreCase(orderData.getDeliveryType())) {
                        title = getResources().getString(R.string.lblSelectDineTime) + ": " + DateUtil.getDateTimeStrShort(getActivity(), orderData.getExpDeliveryTime());
                    } else if ("T".equalsIgnoreCase(orderData.getDeliveryType())) {
                        title = getResources().getString(R.string.lblSelectPickupTime) + ": " + DateUtil.getDateTimeStrShort(getActivity(), orderData.getExpDeliveryTime());
                    } else {
                        title = getResources().getString(R.string.lblSelectDelTime) + ": " + DateUtil.getDateTimeStrShort(getActivity(), orderData.getExpDeliveryTime());
                    }

                    txtViewLblOrderDate.setText(TextUtils.concat(title));
                } else {
                    txtViewLblOrderDate.setText("Set Order Time");
                }

                rootView.findViewById(R.id.txtViewLblOrderDate).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DateTimePickerWithMonthViewDialog dateTimeDialog = new DateTimePickerWithMonthViewDialog(getActivity(), OrderCartFragment.this,
                                orderData.getExpDeliveryTime(), true, false);
                        dateTimeDialog.showDialog();
                    }
                });

                if (showHideToolbar) {
                    ((CommonActionBarActivity) getActivity()).setupCustomToolbar();
                }
            }
        } else {
            rootView.findViewById(R.id.layoutOrderDate).setVisibility(View.GONE);
            rootView.findViewById(R.id.dividerDate).setVisibility(View.GONE);
        }
    }

    private void showAvailableLPNote() {
        // Offers loyalty points when a setup exists, the customer's balance reaches the minimum
        // redeemable points, no points are applied yet, the order is not fully paid, and the user
        // has OP_APPLY_CPN_LP. The blink animation is limited to 10 seconds.
        if (AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(getActivity())) {
            return;
        }

        LoyaltiPointSetupData setupData = DatabaseManager.getInstance(getActivity()).getLoyaltyPointSetupDBHandler().getLoyaltiPointSetupData();
        // Fully paid here means a positive amount paid that equals the bill within
        // compareFloatNearBy or exceeds it.
        boolean isPaymentDone = (orderData.getAmountPaid() > 0 && (AndroidAppUtil.compareFloatNearBy(orderData.getAmountPaid(), orderData.getTotalBill())
                || orderData.getAmountPaid() >= orderData.getTotalBill()));

        if (setupData != null && orderData.getTotalLoyaltyPointBal4Customer() >= setupData.getMinRedeemPoint()
                && orderData.getLoyaltiAmtApplied() <= 0 && !isPaymentDone
                && UserAuthorizationUtil.hasAccess(getActivity(), "OP_APPLY_CPN_LP")) {
            View layoutUseLP = rootView.findViewById(R.id.layoutUseLP);
            layoutUseLP.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_animation_lpnote);
            animation.restrictDuration(10 * 1000);
            layoutUseLP.startAnimation(animation);

            ((TextView) rootView.findViewById(R.id.tvUseLP)).setText("You have " + orderData.getTotalLoyaltyPointBal4Customer() + " LoyaltyPoints.");

            // Handling Click
            View.OnClickListener clickListener = ev -> getRedeemableLoyaltyPoints4Order();
            rootView.findViewById(R.id.btnUseLP).setOnClickListener(clickListener);
            rootView.findViewById(R.id.tvUseLP).setOnClickListener(clickListener);
        } else {
            View layoutUseLP = rootView.findViewById(R.id.layoutUseLP);
            layoutUseLP.setVisibility(View.GONE);
            layoutUseLP.clearAnimation();
        }
    }

    @Override
    public void onDateTimeSelected(Date dateTime) {
        if (dateTime != null) {
            try {
                // Saves the new expected time through OrderMediator, passing the old time as well.
                // The local order takes the new time only when the mediator reports success.
                boolean isUpdated = new OrderMediator(getActivity().getApplicationContext()).updateExpectedDeliveryTime4Order(orderData.getOrdUID(), dateTime.getTime(), orderData.getExpDeliveryTime());
                if (isUpdated) {
                    orderData.setExpDeliveryTime(dateTime.getTime());

                    // This local orderData shadows the field; only its display order id is copied
                    // into the shown order.
                    OrderData orderData = LocalCurrentOrderService.getCurrentOrder(getActivity().getApplicationContext());
                    this.orderData.setDisplayOrderId(orderData.getDisplayOrderId());
                    showOrderDate(true);
                } else {
                    POSAlertDialog poPopup = new POSAlertDialog();
                    poPopup.showOkDialog(getActivity(), "Expected Delivery Time couldn't updated. Please try again.");
                }
            } catch (Throwable t) {
                AppLoggingUtility.logError(getActivity().getApplicationContext(), t, "UpdateExpDelTimeTask");
                POSAlertDialog poPopup = new POSAlertDialog();
                poPopup.showOkDialog(getActivity(), "Expected Delivery Time couldn't updated. Please try again.");
            }
        }
    }

    /**
     * Resets the pay label to Pay; called from setAdapter.
     */
    private void showPriceDetails() {
        Button btnPay = (Button) rootView.findViewById(R.id.btnPay);
        btnPay.setText("Pay");

    }


    /**
     * Sends kitchen prints with printer type PTK. A blank orderDetailUid prints the whole order,
     * but first asks whether lines with kitchen status F should be included: yes reprints with
     * isReprint true, and no prints without it. A given detail UID prints just that line straight
     * away.
     */
    public void printAllOrderpart(String orderUid, String orderDetailUid, boolean isReprint) {
        if (AppUtil.isBlankCheckNullStr(orderDetailUid)) {
            boolean hasUnprintedItems = false;
            for (OrderDetailData od : adapter.getList()) {
                if ("F".equalsIgnoreCase(od.getKitchenPrintStatus())) {
                    hasUnprintedItems = true;
                    break;
                }
            }

            if (hasUnprintedItems) {
                POSAlertDialog poPopup = new POSAlertDialog(OrderCartFragment.this);
                currentDialogAction = AndroidAppConstants.DIALOG_ACTION_ReprintPrintFailedItems;
                poPopup.showDialog(getActivity(), "Some items seems to be failed to print in kitchen.\nDo you want to print failed items also?", "Yes", "No");
            } else {
                showKitchenPrintingProgress();
                new PrintReceiptTask(getActivity(), false, orderUid, 0, 0, false,
                        "", "", 0, true, "PTK", true, OrderCartFragment.this, orderDetailUid,
                        null, isReprint, false).executeParallelly();
            }

        } else {
            showKitchenPrintingProgress();
            new PrintReceiptTask(getActivity(), false, orderUid, 0, 0, false,
                    "", "", 0, true, "PTK", true, OrderCartFragment.this, orderDetailUid,
                    null, isReprint, false).executeParallelly();
        }
    }


    @Override
    public void onResume() {
        // Each resume reloads the order behind the spinner; the receiver is registered when that
        // download reports back. This order is also recorded as the one showing, and onPause
        // clears that record.
        super.onResume();
        if (!isUpdatingDelCharges) {
            rootView.findViewById(R.id.pbOrderCart).setVisibility(View.VISIBLE);
            new DownloadOrderTask(getActivity(), OrderCartFragment.this, false,
                    ordUID, "N", "N", true, true).executeParallelly();
        } else {
            isUpdatingDelCharges = false;
            if (broadcastReceiver != null) {
                registerBroadcastReceiver();
            }
        }
        new LocalAppService(getActivity()).setCurrentOrderIdShowing(RestoAppCache.getAppState(getActivity()).getCurrentInprogressOdUID());
    }


    @Override
    public void onPause() {
        // Stops receiving events and the button animations while the screen is not visible; the
        // receiver returns with the next download or resume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);

        if (handlerPrintReceipt != null) {
            handlerPrintReceipt.removeCallbacks(runnablePrintRcpt);
        }

        if (handlerPrintKitchenReceipt != null)
            handlerPrintKitchenReceipt.removeCallbacks(runnablePrintKitchenRcpt);

        new LocalAppService(getActivity()).setCurrentOrderIdShowing("");
        super.onPause();
    }

    /**
     * Stores the customer details from the info dialog and redraws the phone line and the loyalty
     * note. With goToPay, the redeemable-points lookup starts straight away.
     */
    public void onPhoneNoAdded(String phoneNo, int customerId, String customerName, String emailId, String validationStatus, boolean goToPay, int totalLoyaltyPointBal4Customer) {
        orderData.setPhoneNumber(phoneNo);
        orderData.setCustomerId(customerId);
        orderData.setCustomerName(customerName);
        orderData.setEmailId(emailId);
        orderData.setValidationStatus(validationStatus);
        orderData.setTotalLoyaltyPointBal4Customer(totalLoyaltyPointBal4Customer);
        showNumberStatus(phoneNo);
        showAvailableLPNote();
        if (goToPay) {
            getRedeemableLoyaltyPoints4Order();
        }
    }

    @Override
    public void showPrinterSelectionDialog(PrintReqResponse response) {
        // A response with one printer that is a PDF printer skips the selection dialog and prints
        // this order's PDF directly.
        if (response.getPrinterList() != null && response.getPrinterList().size() == 1 && response.isPdfPrinter()) {
            printPdf(orderData.getOrderId(), response.getPrinterType());
        } else {
            new PrinterSelectionDialog(response, this).showDialog(getActivity());
        }
    }

    @Override
    public void showPdfPrintSystemDialog(int serverOrderId, String printerType, String printMsg) {
        printPdf(serverOrderId, printerType);
    }

    @Override
    public void onPrinterSelectionDialogCancelled() {
        // Restores both print labels and stops the dot animations.
        btnPrintInvoiceReceipt.setText(getString(R.string.lblPrintReceipt));
        btnPrintKitchenReceipt.setText(getString(R.string.lblPushToKitchen4KitchenScreen));
        try {
            handlerPrintReceipt.removeCallbacks(runnablePrintRcpt);
            handlerPrintKitchenReceipt.removeCallbacks(runnablePrintKitchenRcpt);
        } catch (Throwable t) {
            AppLoggingUtility.logError(getActivity(), t, CLASS_ID + " onPrinterSelectionDialogCancelled: ");
        }
    }

    @Override
    public void showReprintAlert(PrintReqResponse reprintReqResponse) {
        // Stops the kitchen animation, stores the response and asks whether to reprint; the answer
        // is handled under DIALOG_ACTION_ReprintKitchenReceipt.
        btnPrintKitchenReceipt.setText(getString(R.string.lblPushToKitchen4KitchenScreen));
        if (handlerPrintKitchenReceipt != null) {
            handlerPrintKitchenReceipt.removeCallbacks(runnablePrintKitchenRcpt);
        }

        this.reprintReqResponse = reprintReqResponse;
        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_ReprintKitchenReceipt;
        POSAlertDialog poPopup = new POSAlertDialog(OrderCartFragment.this);
        poPopup.showDialog(getActivity(), getString(R.string.msgKitchenReprintAlert), getString(R.string.lblReprint), getString(R.string.lblCancel));
    }

    @Override
    public void onCancelOrderDetail(String odUID, String cancelNotes) {
        // Cancelling sets the line status to OC with the user's note, run serially.
        new OrderCartFragment.CancelOrderDetailOrUndoTask(getActivity(), odUID, "OC", cancelNotes).executeSerially();
    }

    @Override
    public void onItemSelected(int dialogId, int position, int id) {
        // Positions 17 and 5 are handled whatever prompt is open: 17 reloads the order, and 5
        // moves it to the table id passed in id. Otherwise, for the single-line print prompt,
        // position 7 marks oddUIDToPrint as printed and reloads, and position 8 prints that line.
        if (position == 17) {
            new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, ordUID,
                    "N", "N", false, true).executeParallelly();
        } else if (position == 5) {
            changeTable(id);
        } else if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_PrintSingleItem) {
            currentDialogAction = 0;
            if (position == 7) {
                try {
                    boolean isUpdated = new OrderMediator(getActivity().getApplicationContext()).markOrderDetailAsPrinted(oddUIDToPrint);
                    if (isUpdated) {
                        new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, ordUID,
                                "N", "N", false, true).executeParallelly();
                    } else {
                        POSAlertDialog poDialog = new POSAlertDialog();
                        poDialog.showOkDialog(getActivity(), "Something went wrong. Please try again.");
                    }
                } catch (Throwable t) {
                    AppLoggingUtility.logError(getActivity(), t, CLASS_ID + "MarkItemAsPrintedTask");
                }
            } else if (position == 8) {
                printAllOrderpart(ordUID, oddUIDToPrint, false);
            }
        }
    }

    @Override
    public void onDialogButtonClicked(boolean isPositiveButton) {
        // Dispatches the answer to the prompt identified by currentDialogAction. Most branches
        // reset the field to 0 before acting, so a stale value does not fire again on a later
        // dialog.
        if (isPositiveButton) {
            switch (currentDialogAction) {
                case AndroidAppConstants.DIALOG_ACTION_DeleteLoyaltyPoint:
                    // Removing loyalty points is done by applying zero points for a zero amount.
                    applyLoyaltyPoints(0, 0);
                    break;

                case AndroidAppConstants.DIALOG_ACTION_CloseOrder:
                    currentDialogAction = 0;
                    NavigationUtil.navigateToCloseOrderActivity(getActivity());
                    break;

                case AndroidAppConstants.DIALOG_ACTION_PrintInvoice:
                    currentDialogAction = 0;
                    printInvoice();
                    break;

                case AndroidAppConstants.DIALOG_ACTION_clearOrder:
                    new CancelOrderTask(getActivity(), ordUID).execute();
                    currentDialogAction = 0;
                    break;

                case AndroidAppConstants.DIALOG_ACTION_CloseActivity:
                    currentDialogAction = 0;
                    getActivity().finish();
                    break;

                case AndroidAppConstants.DIALOG_ACTION_CancelOrder:
                    currentDialogAction = 0;
                    new CancelOrderTask(getActivity(), ordUID).execute();
                    break;

                case AndroidAppConstants.DIALOG_ACTION_AutoPrintFutureOrder:
                    currentDialogAction = 0;
                    showKitchenPrintingProgress();
                    // Print now sends a full kitchen print of the future order.
                    new PrintReceiptTask(getActivity(), false, ordUID, 0, 0, false,
                            "", "", 0, true, "PTK", true, OrderCartFragment.this, "",
                            null, false, false, false).executeParallelly();
                    break;

                case AndroidAppConstants.DIALOG_ACTION_SelectSplitOption:
                    currentDialogAction = 0;
                    // Split equally passes true: the split fragment loads inside the checkout
                    // activity, or the split activity opens elsewhere.
                    if (getActivity() instanceof CommonMenuCheckoutActivity) {
                        ((CommonMenuCheckoutActivity) getActivity()).loadSplitBillFragment(true);
                    } else {
                        NavigationUtil.navigate2SplitBillActivity(getActivity(), true);
                    }
                    break;

                case AndroidAppConstants.DIALOG_ACTION_CloseOpenOrder:
                // Both close prompts end in CloseOrderTask.
                case AndroidAppConstants.DIALOG_ACTION_CloseOpenOrderForFuture:
                    currentDialogAction = 0;
                    new CloseOrderTask(getActivity()).executeParallelly();
                    break;

                case AndroidAppConstants.DIALOG_ACTION_ReprintPrintFailedItems:
                    currentDialogAction = 0;
                    showKitchenPrintingProgress();
                    new PrintReceiptTask(getActivity(), false, ordUID, 0, 0, false,
                            "", "", 0, true, "PTK", true, OrderCartFragment.this, "",
                            null, true, false, false).executeParallelly();

                    break;

                case AndroidAppConstants.DIALOG_ACTION_ReprintKitchenReceipt:
                    currentDialogAction = 0;
                    showKitchenPrintingProgress();
                    new PrintReceiptTask(getActivity(), false, reprintReqResponse, OrderCartFragment.this).executeParallelly();
                    break;

                case AndroidAppConstants.DIALOG_ACTION_UndoOrderDetail:
                    currentDialogAction = 0;
                    // Undo puts the line back to status NP.
                    new OrderCartFragment.CancelOrderDetailOrUndoTask(getActivity(), oddUID4Undo, "NP", null).execute();
                    break;

                case AndroidAppConstants.DIALOG_ACTION_PrintSingleItem:
                    printAllOrderpart(ordUID, oddUIDToPrint, false);
                    currentDialogAction = 0;
                    break;

                case AndroidAppConstants.DIALOG_ACTION_RemoveLPIfOrdDetailCancel:
                    currentDialogAction = 0;
                    // Repeats cancelOrUndoOrderDetail on the line last tapped.
                    cancelOrUndoOrderDetail(oddToCancelOrUndo);
                    break;

                default:
                    break;
            }

        } else {
            // Negative answers: split by order, drop the pending reprint, kitchen print without
            // the failed lines, leave an auto-print instruction for a future order, or return to
            // the real-time screen while a future order stays open.
            if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_SelectSplitOption) {
                currentDialogAction = 0;
                if (getActivity() instanceof CommonMenuCheckoutActivity) {
                    ((CommonMenuCheckoutActivity) getActivity()).loadSplitBillFragment(false);
                } else {
                    NavigationUtil.navigate2SplitBillActivity(getActivity(), false);
                }
            } else if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_ReprintKitchenReceipt) {
                currentDialogAction = 0;
                btnPrintKitchenReceipt.setText(getString(R.string.lblPushToKitchen4KitchenScreen));
                try {
                    handlerPrintKitchenReceipt.removeCallbacks(runnablePrintKitchenRcpt);
                } catch (Throwable t) {
                    AppLoggingUtility.logError(getActivity(), t, CLASS_ID + " onPrinterSelectionDialogCancelled: ");
                }
                reprintReqResponse = null;
            } else if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_ReprintPrintFailedItems) {
                currentDialogAction = 0;
                showKitchenPrintingProgress();
                new PrintReceiptTask(getActivity(), false, ordUID, 0, 0, false,
                        "", "", 0, true, "PTK", true, OrderCartFragment.this, "",
                        null, false, false).executeParallelly();
            } else if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_AutoPrintFutureOrder) {
                currentDialogAction = 0;
                new CreateInstructionForAutoPrintTask(getActivity()).executeParallelly();

            } else if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_CloseOpenOrderForFuture) {
                currentDialogAction = 0;
                NavigationUtil.navigate2RealTimeActivity(getActivity(), true);
            } else {
                currentDialogAction = 0;
            }
        }
    }

    @Override
    public void onApplyAdhocDiscount(float adhocDisc, String notes) {
        // The discount is stored locally and redrawn, then the order is reloaded.
        orderData.setAdhocDiscount(adhocDisc);
        orderData.setAdhocDiscountNote(notes);
        onOrderUpdated();
        new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, ordUID,
                "N", "N", false, true).executeParallelly();
    }

    @Override
    public void onCouponApplied(CouponData couponData, float discAmt) {
        // A null coupon changes nothing.
        if (couponData != null) {
            orderData.setAppliedCouponId(couponData.getCouponId());
            orderData.setCouponCode(couponData.getCouponCode());
            orderData.setAppliedCouponDesc(couponData.getCouponDesc());
            orderData.setDiscountAmt(discAmt);
            onOrderUpdated();
            new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, ordUID,
                    "N", "N", false, true).executeParallelly();
        }
    }

    /**
     * Common redraw after a local change: the amounts, the host activity's own refresh, the pay
     * label (left alone for estimates, whose button goes back) and a refresh broadcast to the
     * secondary display when one exists.
     */
    public void onOrderUpdated() {
        displayOrderAmt();

        if (getActivity() instanceof CommonMenuCheckoutActivity) {
            ((CommonMenuCheckoutActivity) getActivity()).onOrderUpdated();
        }

        if (!"Y".equalsIgnoreCase(orderData.getEstimateOrderFlag())) {
            Button btnPay = (Button) rootView.findViewById(R.id.btnPay);
            btnPay.setText(checkPaymentIsDone() ? R.string.lblCloseOrder : R.string.lblPay);
        }
        if (AndroidAppUtil.getSecondaryDisplayId(getActivity()) > 0) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("refsSecndDisp"));
        }
    }

    public void onCouponRemoved() {
        orderData.setAppliedCouponId(0);
        orderData.setCouponCode("");
        orderData.setAppliedCouponDesc("");
        orderData.setDiscountAmt(0);
        onOrderUpdated();
        new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, ordUID,
                "N", "N", false, true).executeParallelly();
    }

    /**
     * Kitchen (PTK) and invoice PDFs use different file names, built from the facility id and the
     * server order id. A missing file is downloaded and printed by DownloadReceiptAsynkTask. An
     * existing file prints directly on API 19 or later, where the Android print framework exists.
     */
    protected void printPdf(int serverOrderId, String printerType) {
        String fileName = "";
        if ("PTK".equalsIgnoreCase(printerType)) {
            fileName = AppUtil.getKitchenInvoiceFileName(RestoAppCache.getAppState(getActivity()).getFacilityId(), serverOrderId);
        } else {
            fileName = AppUtil.getInvoiceFileName(RestoAppCache.getAppState(getActivity()).getFacilityId(), serverOrderId);
        }
        File receiptFile = AndroidAppUtil.getReceiptFile(getActivity(), fileName);
        if (!receiptFile.exists()) {
            new DownloadReceiptAsynkTask(getActivity(), true, fileName, true, printerType, serverOrderId).execute();
        } else {
            if (Build.VERSION.SDK_INT >= 19) {
                new PrintReceipt(getActivity(), receiptFile, fileName, serverOrderId, printerType, ordUID).printReceipt();
            } else {
                AndroidToastUtil.showToast(getActivity(), "Printing is not supported on this device.");
            }
        }

    }


    /**
     * Fetches a receipt PDF from the server into the receipt folder when it is not already there,
     * then prints it or opens it in a PDF viewer.
     */
    public class DownloadReceiptAsynkTask extends RestoCommonTask {
        String fileName;
        File file = null;
        boolean isPrint;
        String printerType;
        int serverOrderId;

        public DownloadReceiptAsynkTask(Activity activity, boolean showProgressDialog, String fileName, boolean isPrint, String printerType, int serverOrderId) {
            super(activity, showProgressDialog);
            this.fileName = fileName;
            this.isPrint = isPrint;
            this.printerType = printerType;
            this.serverOrderId = serverOrderId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Creates the receipt folder before the background download writes into it.
            File file = new File(AndroidAppUtil.getServerReceiptFolderPath(getActivity()));
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                file = AndroidAppUtil.getReceiptFile(getActivity(), fileName);
                if (!file.exists()) {
                    MiscService miscService = new MiscService(appContext);
                    // The download URL is the service base URL plus FileRendererServlet with the
                    // file name. Any failure leaves file null, which onPostExecute reports as a
                    // download error.
                    String url = miscService.getBaseUrl() + "FileRendererServlet?fileName=" + fileName + "&reportReq=Y";
                    FileMediator fileMediator = new FileMediator(appContext);
                    file = fileMediator.downloadFile(file, url);
                }
            } catch (Throwable t) {
                file = null;
                AppLoggingUtility.logError(appContext, t, "DownloadReceiptAsynkTask");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                if (file != null) {
                    if (isPrint) {
                        if (Build.VERSION.SDK_INT >= 19) {
                            new PrintReceipt(actContext, file, fileName, serverOrderId, printerType, ordUID).printReceipt();
                        } else {
                            POSAlertDialog poDialog = new POSAlertDialog();
                            poDialog.showOkDialog(actContext, "Printing is not supported on this device.");
                        }
                    } else {
                        // A preferred viewer package opens the PDF directly; without one, a
                        // chooser is shown.
                        String viewPdfPiePkgName = new LocalAppService(actContext).getDefaultPdfViewerPref();
                        if (!AndroidAppUtil.isBlank(viewPdfPiePkgName)) {
                            Intent intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            intent.setPackage(viewPdfPiePkgName);
                            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            Intent target = Intent.createChooser(intent, "Open Order Receipt");
                            startActivity(target);
                        }
                    }
                } else {
                    POSAlertDialog poDialog = new POSAlertDialog();
                    poDialog.showOkDialog(actContext, "Receipt could not downloaded.Please check that Internet is available!!!");
                }
            } catch (Throwable t) {
                AppLoggingUtility.logError(appContext, t, "DownloadReceiptAsynkTask");
            }
        }
    }

    /**
     * Shows the customer phone line: an add prompt when no number is known, otherwise the
     * US-formatted number and the customer name, with a check icon for validation status Y and a
     * warning icon otherwise. A blank newPhoneNo falls back to the number stored on the order, and
     * estimates hide the line.
     */
    public void showNumberStatus(String newPhoneNo) {
        if (orderData != null && "Y".equalsIgnoreCase(orderData.getEstimateOrderFlag())) {
            rootView.findViewById(R.id.layoutHeaderMobNoVal).setVisibility(View.GONE);
            rootView.findViewById(R.id.dividerPhNo).setVisibility(View.GONE);
            return;
        }

        ImageView imgValidStatus = ((ImageView) rootView.findViewById(R.id.imgViewValid));
        TextView validationMsg = ((TextView) rootView.findViewById(R.id.validationMsg));

        if (imgValidStatus != null && validationMsg != null) {
            if (AndroidAppUtil.isBlank(newPhoneNo)) {
                newPhoneNo = orderData.getPhoneNumber();
            }

            if (AndroidAppUtil.isBlank(newPhoneNo)) {
                imgValidStatus.setImageResource(R.drawable.ic_person_add_black);
                validationMsg.setText("Add Mobile Number");
                validationMsg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_black, 0);
            } else {
                if ("Y".equals(orderData.getValidationStatus())) {
                    imgValidStatus.setImageResource(R.drawable.ic_person_black);
                    validationMsg.setText(TextUtils.concat(PhoneNumberUtils.formatNumber(newPhoneNo, Locale.US.getCountry()) + "", AppUtil.isNotBlank(orderData.getCustomerName()) ? " | " + orderData.getCustomerName() : ""));
                    validationMsg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_green, 0);
                } else {
                    imgValidStatus.setImageResource(R.drawable.ic_person_black);
                    validationMsg.setText(TextUtils.concat(PhoneNumberUtils.formatNumber(newPhoneNo, Locale.US.getCountry()) + "", AppUtil.isNotBlank(orderData.getCustomerName()) ? " | " + orderData.getCustomerName() : ""));
                    validationMsg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_warning_black, 0);
                }
            }
        }
    }

    /**
     * History grows as table numbers joined by =>. Example: an empty history moving from table 5
     * to 7 gives 5=>7, and a later move to 9 gives 5=>7=>9. Take-out orders keep an empty history.
     * Local state and the title change only when the mediator reports success; otherwise the
     * exception message or a default error is shown.
     */
    private void changeTable(int tableId) {
        String parsedString = "";
        if ("T".equalsIgnoreCase(orderData.getDeliveryType())) {
            // Take Out order
        } else if (AppUtil.isBlank(orderData.getChangeTableHistory())) {
            parsedString = new LocalRestaurantTableService(getActivity()).getRestaurantTableInfo(orderData.getRestaurantTableId()).getTableNo()
                    + "=>" + new LocalRestaurantTableService(getActivity()).getRestaurantTableInfo(tableId).getTableNo();
        } else {
            String newTable = new LocalRestaurantTableService(getActivity()).getRestaurantTableInfo(tableId).getTableNo();
            parsedString = orderData.getChangeTableHistory() + "=>" + newTable;
        }

        // History record of this move, stamped with the current time.
        TableHistoryData tableHistoryData = new TableHistoryData();
        tableHistoryData.setOdUID(orderData.getOrdUID());
        tableHistoryData.setDisplayOrderId(orderData.getDisplayOrderId());
        tableHistoryData.setTableFrom(orderData.getRestaurantTableId());
        tableHistoryData.setTableTo(tableId);
        tableHistoryData.setOrderTime(new Date().getTime());

        boolean result = false;
        String errMsg = null;
        try {
            result = new OrderMediator(getActivity().getApplicationContext()).changeTable4Order(ordUID, tableId, parsedString, tableHistoryData, orderData.getDeliveryType());
            if (result) {
                orderData.setRestaurantTableId(tableId);
                orderData.setChangeTableHistory(parsedString);
                showTableNo(parsedString);
            }
        } catch (Throwable t) {
            errMsg = t.getMessage();
        }
        if (!result) {
            POSAlertDialog poDialog = new POSAlertDialog();
            poDialog.showOkDialog(getActivity(), (AppUtil.isNotBlank(errMsg)) ? errMsg : "Table could not changed. Please try again.", "Select Table");
        }
    }

    /**
     * Registered for each invoice print in remote-waiter mode; the receiver unregisters itself
     * after its first message.
     */
    private void registerPrintStatusBroadcastReceiver() {
        IntentFilter mIntentFilter = new IntentFilter("UpdateRecptPrntStats");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(printStatusBroadcastReceiver, mIntentFilter);
    }

    BroadcastReceiver printStatusBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("UpdateRecptPrntStats".equalsIgnoreCase(intent.getAction())) {
                // A blank errorMsg extra means the print succeeded.
                String msg = (AppUtil.isBlankCheckNullStr(intent.getStringExtra("errorMsg"))) ? "Receipt printed successfully" : intent.getStringExtra("errorMsg");
                AndroidToastUtil.showToast(getActivity(), msg);
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(printStatusBroadcastReceiver);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement OnOrdeCartLoaded leaves callback null.
            callback = (OnOrdeCartLoaded) context;
        } catch (Throwable t) {
            //The activity or fragment doesnt implement the interface.
        }
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }


    /**
     * Cycles the label Printing... → Printing. → Printing.. → Printing... every 500 ms and keeps
     * reposting itself until its callbacks are removed. Any other label text is left as it is
     * while the runnable keeps ticking.
     */
    Runnable runnablePrintRcpt = new Runnable() {
        public void run() {
            if (btnPrintInvoiceReceipt.getText().toString().equals("Printing...")) {
                btnPrintInvoiceReceipt.setText("Printing.");
            } else if (btnPrintInvoiceReceipt.getText().toString().equals("Printing.")) {
                btnPrintInvoiceReceipt.setText("Printing..");
            } else if (btnPrintInvoiceReceipt.getText().toString().equals("Printing..")) {
                btnPrintInvoiceReceipt.setText("Printing...");
            }
            handlerPrintReceipt.postDelayed(this, 500);
        }
    };

    /**
     * Same cycle for Sending. The first tick is posted on the button by
     * showKitchenPrintingProgress, and later ticks go through handlerPrintKitchenReceipt. Ticking
     * stops once the button reference is null.
     */
    Runnable runnablePrintKitchenRcpt = new Runnable() {
        public void run() {
            if (btnPrintKitchenReceipt != null) {
                if (btnPrintKitchenReceipt.getText().toString().equals("Sending...")) {
                    btnPrintKitchenReceipt.setText("Sending.");
                } else if (btnPrintKitchenReceipt.getText().toString().equals("Sending.")) {
                    btnPrintKitchenReceipt.setText("Sending..");
                } else if (btnPrintKitchenReceipt.getText().toString().equals("Sending..")) {
                    btnPrintKitchenReceipt.setText("Sending...");
                }
                handlerPrintKitchenReceipt.postDelayed(this, 500);
            }
        }
    };

    /**
     * Stores the line and the prompt type before showing the dialog, so onItemSelected and
     * onDialogButtonClicked know which line to act on.
     */
    public void showDialogForSinglePrint(boolean isImAlreadyPrint, String odUID) {
        oddUIDToPrint = odUID;
        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_PrintSingleItem;
        if (isImAlreadyPrint) {
            POSAlertDialog poPopup = new POSAlertDialog(OrderCartFragment.this);
            poPopup.showDialog(getActivity(), null, "Reprint", "Cancel");
        } else {
            POSAlertDialog poPopup = new POSAlertDialog(OrderCartFragment.this);
            poPopup.showDialog(getActivity(), null, getString(R.string.lblMarkAsPrinted), "Cancel", getString(R.string.lblPrint));
        }
    }

    /**
     * Asks OrderMediator to set up auto-print instructions for the order instead of printing now.
     * onPostExecute only finishes the base task, and only while the activity is not finishing.
     */
    public class CreateInstructionForAutoPrintTask extends LocServiceCommonTask {
        boolean isNetworkError = false;
        boolean result = false;

        public CreateInstructionForAutoPrintTask(Activity activity) {
            super(activity, true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                OrderMediator orderMediator = new OrderMediator(appContext);
                result = orderMediator.notifyOM2CreateInstructionsForAutoPrint(orderData);
            } catch (Throwable t) {
                errorMsg = t.getMessage();
                AppLoggingUtility.logError(appContext, t, "OrderCartFragment: CreateInstructionForAutoPrintTask ");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (actContext != null && !actContext.isFinishing()) {
                super.onPostExecute(result);
            }
        }
    }

    /**
     * Closes the order in the background. Success opens the real-time screen; failure shows the
     * error message with its network flag.
     */
    public class CloseOrderTask extends LocServiceCommonTask {
        boolean isNetworkError = false;
        boolean result = false;

        public CloseOrderTask(Activity activity) {
            super(activity, true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                OrderMediator orderMediator = new OrderMediator(appContext);
                result = orderMediator.closeOrder(orderData);
            } catch (ApplicationException ae) {
                errorMsg = ae.getMessage();
                AppLoggingUtility.logError(appContext, ae, "OrderCartFragment: CloseOrderTask ");
                isNetworkError = ae.isNetworkError();
            } catch (Throwable t) {
                errorMsg = t.getMessage();
                AppLoggingUtility.logError(appContext, t, "OrderCartFragment: CloseOrderTask ");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (actContext != null && !actContext.isFinishing()) {
                try {
                    super.onPostExecute(result);

                    if (this.result) {
                        NavigationUtil.navigate2RealTimeActivity(getActivity(), true);
                    } else {
                        POSAlertDialog poPopup = new POSAlertDialog();
                        poPopup.showOkDialog(actContext,
                                AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again",
                                isNetworkError);
                    }

                } catch (Throwable t) {
                }
            }
        }
    }

    /**
     * Left empty: this screen only handles whole-order tips.
     */
    @Override
    public void onApplyTip4CustomSplit(float tippAmount, String[] selectedSplitNames) {
    }

    @Override
    public void onApplyTip(float tippAmount) {
        // Stores the tip locally, redraws and reports whether it was added or removed. Unlike
        // gratuity, no reload is started.
        orderData.setTipAmount(tippAmount);
        displayOrderAmt();

        if (tippAmount > 0) {
            AndroidToastUtil.showToast(getActivity(), AppUtil.formatWithCurrency(tippAmount, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()) + " tip added successfully.");
        } else {
            AndroidToastUtil.showToast(getActivity(), "Tip removed successfully.");
        }
        onOrderUpdated();
    }

    public void onApplyLoyaltyPoints(LPResult result) {
        // Applying points treats the customer's number as confirmed, so the validation status
        // becomes Y first.
        if (!"Y".equalsIgnoreCase(orderData.getValidationStatus())) {
            orderData.setValidationStatus("Y");
            showNumberStatus("");
        }
        applyLoyaltyPoints(result.getRedeemableAmount(), result.getLoyaltyPoint());
    }

    /**
     * Calls the mediator on the calling thread. Success continues in onApplyLoyaltyPointResponse;
     * failure shows the exception message or the generic could-not-apply text. A zero amount with
     * zero points removes the discount.
     */
    private void applyLoyaltyPoints(float lpDiscount, int loyaltiPoint) {
        boolean result = false;
        String errMsg = null;
        try {
            OrderMediator orderMediator = new OrderMediator(getActivity().getApplicationContext());
            result = orderMediator.applyLoyaltyPoints(orderData.getOrdUID(), lpDiscount, loyaltiPoint);

        } catch (Throwable e) {
            errMsg = e.getMessage();
            AppLoggingUtility.logError(getActivity().getApplicationContext(), e, "applyLoyaltyPoints");
        }
        if (result) {
            onApplyLoyaltyPointResponse(lpDiscount, loyaltiPoint);
        } else {
            POSAlertDialog poPopup = new POSAlertDialog();
            poPopup.showOkDialog(getActivity(), (AppUtil.isBlank(errMsg)) ? getActivity().getResources().getString(R.string.errMsgLPCouldntApply) : errMsg, false);
        }
    }

    public void removeLoyaltyPoints() {
        // The answer is handled under DIALOG_ACTION_DeleteLoyaltyPoint.
        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_DeleteLoyaltyPoint;
        POSAlertDialog poDialog = new POSAlertDialog(OrderCartFragment.this);
        poDialog.showDialog(getActivity(), "Loyalty Points is already applied. Do you want to remove LoyaltyPoints?", "Remove", "No");
    }

    private void cancelOrUndoOrderDetail(OrderDetailData od) {
        // A cancelled line asks whether to undo; an active line opens the cancel dialog, whose
        // result arrives in onCancelOrderDetail.
        if ("OC".equalsIgnoreCase(od.getOrderDetailStatus())) {
            oddUID4Undo = od.getOrdDetailUID();
            currentDialogAction = AndroidAppConstants.DIALOG_ACTION_UndoOrderDetail;
            POSAlertDialog poDialog = new POSAlertDialog(OrderCartFragment.this);
            poDialog.showDialog(getActivity(), "Do you want to undo cancel?", "Yes", "No");
        } else {
            CancelOrderDetailDialog cancelOrderDetailDialog = new CancelOrderDetailDialog(getActivity(), od.getOrdDetailUID(), OrderCartFragment.this);
            cancelOrderDetailDialog.showDialog();
        }
    }


    @Override
    public void onTroubleshootingCompleted(boolean hasChanged, String currentOrderType) {
        // Any troubleshooting result reloads the order, with the third argument true.
        new DownloadOrderTask(getActivity(), OrderCartFragment.this, true, ordUID,
                "N", "N", false, true).executeParallelly();
    }

    /**
     * Sets one line to the given status through OrderMediator in the background: OC to cancel, NP
     * to undo.
     */
    public class CancelOrderDetailOrUndoTask extends LocServiceCommonTask {
        boolean isNetworkError = false;
        boolean result;
        String cancelNote;
        String orderDetailStatus;
        String oddUID4CancelorUndo;

        public CancelOrderDetailOrUndoTask(Activity activity, String odUID, String orderDetailStatus, String cancelNote) {
            super(activity, true);
            this.orderDetailStatus = orderDetailStatus;
            this.cancelNote = cancelNote;
            this.oddUID4CancelorUndo = odUID;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                OrderMediator orderMediator = new OrderMediator(appContext);
                result = orderMediator.cancelOrUndoOrderDetail(ordUID, oddUID4CancelorUndo, orderDetailStatus, cancelNote);
            } catch (ApplicationException ae) {
                Timber.e(ae);
                result = false;
                errorMsg = ae.getMessage();
                isNetworkError = ae.isNetworkError();
            } catch (Throwable t) {
                Timber.e(t);
                errorMsg = t.getMessage();
                result = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);

                // Success redraws and reloads. On 18-inch tablets it also closes the side edit
                // fragment for a line that was just cancelled.
                if (this.result) {
                    onOrderUpdated();
                    new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, ordUID,
                            "N", "N", false, true).executeParallelly();

                    if ("OC".equalsIgnoreCase(orderDetailStatus)) {
                        if (AndroidAppUtil.is18InchTablet(appContext))
                            ((CommonMenuCheckoutActivity) getActivity()).remoevAdd2OrderFragmentIfItemCancelledInCart(oddUID4CancelorUndo);
                    }
                    oddToCancelOrUndo = null;
                } else {
                    POSAlertDialog poPopup = new POSAlertDialog();
                    poPopup.showOkDialog(getActivity(), (AppUtil.isBlank(errorMsg)) ?
                            "Something went worng.Please try again." : errorMsg, isNetworkError);
                }
            } catch (Throwable t) {
                Timber.e(t);
            }
        }
    }

    public SpannableStringBuilder getSpannableText(String text) {
        // Centres the whole text with an AlignmentSpan.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public void onEditGratuity(float gratuityFees) {
        // Flags the gratuity as manually edited (Y), redraws, reports whether it was added or
        // removed, and reloads.
        orderData.setGratuityAmt(gratuityFees);
        orderData.setIsGratuityManuallyEdited("Y");
        displayOrderAmt();

        if (gratuityFees > 0) {
            AndroidToastUtil.showToast(getActivity(), AppUtil.formatWithCurrency(gratuityFees, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()) + " gratuity added successfully.");
        } else {
            AndroidToastUtil.showToast(getActivity(), "Gratuity removed successfully.");
        }
        onOrderUpdated();

        new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, ordUID,
                "N", "N", false, true).executeParallelly();
    }

    /**
     * Looks up the redeemable points for this order and opens the apply dialog. A null result or
     * an exception shows an error titled with the apply-points label.
     */
    private void getRedeemableLoyaltyPoints4Order() {
        try {
            OrderMediator orderMediator = new OrderMediator(getActivity().getApplicationContext());
            LoyaltiPointResult result = orderMediator.getRedemableLoyaltyPoints4Order(orderData.getOrdUID());

            if (result != null) {
                ApplyLoyaltyPointDialogFragment.showDialogFragment(getActivity(), result, orderData);
            } else {
                POSAlertDialog poPopup = new POSAlertDialog();
                poPopup.showOkDialog(getActivity(), getResources().getString(R.string.errMsgLPCouldntApply), this.getString(R.string.lblApplyLoyaltiPoint));
            }
        } catch (Throwable t) {
            AppLoggingUtility.logError(getActivity(), "getRedeemableLoyaltyPoints4Order: " + t.getMessage());
            POSAlertDialog poPopup = new POSAlertDialog();
            poPopup.showOkDialog(getActivity(), (!AndroidAppUtil.isBlank(t.getLocalizedMessage()) ? t.getLocalizedMessage() : getResources().getString(R.string.errMsgLPCouldntApply)), this.getString(R.string.lblApplyLoyaltiPoint));
        }
    }

    public void showKitchenPrintingProgress() {
        if (btnPrintKitchenReceipt != null) {
            // Removing before posting leaves a single tick chain started from this method.
            btnPrintKitchenReceipt.setText("Sending...");
            btnPrintKitchenReceipt.removeCallbacks(runnablePrintKitchenRcpt);
            btnPrintKitchenReceipt.postDelayed(runnablePrintKitchenRcpt, 500);
        }
    }

    @Override
    public void onNoOfGuestUpdated() {
        // The guest count changed in the dialog, so the order is reloaded.
        new DownloadOrderTask(getActivity(), OrderCartFragment.this, false, ordUID,
                "N", "N", false, true).executeParallelly();
    }

    @Override
    public void onDestroy() {
        // Drops the print-status receiver and the order data.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(printStatusBroadcastReceiver);
        partialPaymentList = null;
        orderData = null;
        mapMenuQty = null;
        mapPmtSettlementType = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Drops references into the destroyed view hierarchy.
        rvOrderByCatGroups = null;
        btnPrintInvoiceReceipt = null;
        btnPrintKitchenReceipt = null;
        rootView = null;
        adapter = null;
        super.onDestroyView();
    }

    /**
     * Listener methods this screen does not use are left empty.
     */
    @Override
    public void onDateTimeSelected(long dateTime) {
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData addressData) {
    }

    @Override
    public void onPaymentTokenCreated(String token,
                                      String razorOrderId) {
    }
}
