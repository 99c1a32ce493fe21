/*
 * Shows a bottom sheet grid of actions for the order currently held by LocalCurrentOrderService,
 * and runs whichever action is tapped. The list is built once in onActivityCreated from user
 * permissions, the order's order type and delivery type, and the device size. onMoreOptionSelected
 * then opens a dialog, starts a task or calls OrderMediator directly. Most results go to the
 * OrderCartFragment, which is found by id or by tag, or to the host activity when that fragment is
 * absent. Actions that need a yes/no answer store a code in currentDialogAction, and
 * POSAlertDialog's answer returns through onDialogButtonClicked.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.POSOrderConfigUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.LoyaltiPointResult;
import com.elvania.imenu4u.pos.commonapp.vo.MoreOptionItem;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.CancelOrderTask;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.CouponSyncTask;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.GetOrderSmsMsgTask;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.LocServiceCommonTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.AddOrderNotesDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.AddSpecialMenuDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.AdhocDiscountDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.ChangeNoOfGuestsDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.ShareOrderSmsDialogFragment;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.TableSelectionDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.UpdateDeliveryChargesDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

/**
 * Implements several listener interfaces so it can be passed to dialogs and tasks as their
 * callback; callbacks it has no use for are left with empty bodies further down.
 */
public class MoreOptionsBottomSheetFragment extends BottomSheetDialogFragment
        implements RestoCustomListener, AddOrderNotesDialog.OnAddOrderNotes, GetOrderSmsMsgTask.OnGetOrderSmsMsgCallback {

    /**
     * Snapshot of the current order taken in onActivityCreated; it drives which options are listed
     * and is reused by the confirmation follow-ups, while onMoreOptionSelected reads a fresh copy
     * on every tap.
     */
    OrderData cachedOrderData;
    /**
     * Set in onCreateView and read later in onActivityCreated and in the show listener, so the
     * view must be inflated before either of those runs.
     */
    View parentView;
    /**
     * Remembers which confirmation prompt is pending, because POSAlertDialog reports only yes or
     * no to onDialogButtonClicked; each handled case sets it back to 0.
     */
    int currentDialogAction;

    /**
     * Creates a new sheet on each call and shows it through the activity's support fragment
     * manager under a fixed tag.
     */
    public static void showDialogFragment(FragmentActivity activity) {
        MoreOptionsBottomSheetFragment dialogFragment = new MoreOptionsBottomSheetFragment();
        dialogFragment.show(activity.getSupportFragmentManager(), "More Option");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every visibility rule below reads this order, so it is loaded before the list is built.
        cachedOrderData = LocalCurrentOrderService.getCurrentOrder(getActivity());

        TextView txtView = parentView.findViewById(R.id.txtViewHeaderTitle);
        txtView.setText("More Options");

        // Items appear in the grid in the order they are added below, so moving an add changes the
        // layout seen by users.
        ArrayList<MoreOptionItem> listOptions = new ArrayList<>();

        //Hide STATUS option for Dining order
        if ("T".equalsIgnoreCase(cachedOrderData.getDeliveryType()) && UserAuthorizationUtil.hasAccess(getActivity(), "OM_ORDER_CHANGE_STATUS"))
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_ChangeOrdStatus, R.string.lblChangeOrderStatus, R.drawable.more_status_change));

        // Sharing the order SMS depends only on this permission, whatever the order or delivery
        // type is.
        if (UserAuthorizationUtil.hasAccess(getActivity(), "OP_SEND_PAYMENT_LINK_TEXT")) {
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_ShareOrderSms, R.string.lblShareOrderSMS, R.drawable.more_opt_sendsms));
        }

        // For order type "C" the address and delivery-charge entries are always added, and the SMS
        // and email entries only when the same payment-link permission is held.
        if ((cachedOrderData != null) && "C".equalsIgnoreCase(cachedOrderData.getOrderType())) {
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_AddDelAddress, R.string.lblAddNewAddress, R.drawable.more_opt_address));
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_AddDelCharges, R.string.lblAddDelCharges, R.drawable.more_opt_delcharges));
            if (UserAuthorizationUtil.hasAccess(getActivity(), "OP_SEND_PAYMENT_LINK_TEXT")) {
                listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_SendSMS, R.string.lblSendSms, R.drawable.more_opt_sendsms));
                listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_SendEmail, R.string.lblSendEmail, R.drawable.more_opt_sendemail));
            }
        }

        // Tip and split bill are listed only when the device is neither an 18-inch tablet nor a
        // tablet; their handler casts the host to OrderCartActivity.
        if (!AndroidAppUtil.is18InchTablet(getActivity()) && !AndroidAppUtil.isTablet(getActivity())) {
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_ApplyTip, R.string.lblApplyTip, R.drawable.more_opt_tip));
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_SplitBill, R.string.lblSplitBillHeader, R.drawable.more_opt_split_bill));
        }

        // Notes are offered only for orders whose type is not "C".
        if (!"C".equalsIgnoreCase(cachedOrderData.getOrderType())) {
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_AddNote, R.string.lblAddNotes, R.drawable.more_opt_note));
        }

        if (UserAuthorizationUtil.hasAccess(getActivity(), "OP_APPLY_DISCOUNT"))
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_AddDiscount, R.string.lblApplyDiscount, R.drawable.more_opt_disc));

        // One option id covers both applying and removing points: if any loyalty amount is already
        // applied, the label becomes the remove text, and the icon switches to its red variant
        // unless the validation status is "Y".
        if (POSOrderConfigUtil.isApplyLoyaltyPointsEnabled(getActivity(), cachedOrderData.getDeliveryType())
                && UserAuthorizationUtil.hasAccess(getActivity(), "OP_APPLY_CPN_LP")) {
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_ApplyLoyaltyPoint,
                    (cachedOrderData.getLoyaltiAmtApplied() > 0) ? R.string.lblRemoveLoyaltyPoint : R.string.lblApplyLP,
                    ("Y".equalsIgnoreCase(cachedOrderData.getValidationStatus())) ? R.drawable.more_opt_lp : R.drawable.more_opt_lp_red));
        }

        if (POSOrderConfigUtil.isApplyCouponEnabled(getActivity(), cachedOrderData.getDeliveryType())
                && UserAuthorizationUtil.hasAccess(getActivity(), "OP_APPLY_CPN_LP"))
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_ApplyCoupon, R.string.lblApplyCoupon, R.drawable.more_opt_coupon));

        if (UserAuthorizationUtil.hasAccess(getActivity(), "OP_ADD_SPECIAL_MENU"))
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_AddSpecialMenu, R.string.lblAddSpecialMenu, R.drawable.more_opt_spmenu));

        // Both branches add the same option id, so one case in onMoreOptionSelected handles them;
        // only the label and icon differ, "change table" for delivery type "D" and "move to table"
        // for "T" orders whose type is not "C".
        if ("D".equalsIgnoreCase(cachedOrderData.getDeliveryType())) {
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_ChangeTable, R.string.lblChangeTable, R.drawable.more_opt_chtbl));
        } else if ("T".equalsIgnoreCase(cachedOrderData.getDeliveryType())
                && !"C".equalsIgnoreCase(cachedOrderData.getOrderType())) {
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_ChangeTable, R.string.lblMoveToTable, R.drawable.more_opt_tbl));
        }

        // Converting to carry-out is offered only for delivery type "D" orders whose type is not
        // already "C".
        if ("D".equalsIgnoreCase(cachedOrderData.getDeliveryType()) && !"C".equalsIgnoreCase(cachedOrderData.getOrderType()))
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_ChangeOrderTypeToCarryOut, R.string.lblCngOrdTypeToTakeaway, R.drawable.more_opt_address));

        if (UserAuthorizationUtil.hasAccess(getActivity(), "OP_CANCEL_ORDER"))
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_CancelOrder, R.string.lblCancelOrder, R.drawable.more_opt_cancel_ord));

        if ("D".equalsIgnoreCase(cachedOrderData.getDeliveryType())) {
            listOptions.add(getMoreOptItem(AndroidAppConstants.MORE_OPTION_ChangeNoOfGuests, R.string.lblChangeNoOfGuests, R.drawable.ic_dining_change_no_of_guests));
        }

        RecyclerView rvMoreOptions = parentView.findViewById(R.id.rvMoreOptions);
        // Column count: 3 on phones and smaller tablets; on an 18-inch tablet 5 for a "C" order
        // and 4 otherwise, since that order type adds more entries.
        int columns = 3;
        if (AndroidAppUtil.is18InchTablet(getActivity())) {
            if ("C".equalsIgnoreCase(cachedOrderData.getOrderType())) {
                columns = 5;
            } else {
                columns = 4;
            }
        }
        rvMoreOptions.setLayoutManager(new GridLayoutManager(getActivity(), columns));
        // The adapter keeps this list as given; it is not changed after this point, so item
        // positions stay stable while the sheet is open.
        MoreOptionListAdapter adapter = new MoreOptionListAdapter(listOptions);
        rvMoreOptions.setAdapter(adapter);

        View btnQuitPopup = parentView.findViewById(R.id.btnQuitPopup);
        btnQuitPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreOptionsBottomSheetFragment.this.dismiss();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the bottom sheet dialog wraps it later, and the show listener
        // relies on that wrapper being parentView's parent.
        parentView = inflater.inflate(R.layout.dialog_moreoptions, null);
        return parentView;
    }

    /**
     * Packs an option id, label string resource and icon drawable resource into one grid item; the
     * id is what onMoreOptionSelected switches on.
     */
    private MoreOptionItem getMoreOptItem(int id, int strResId, int imgResId) {
        MoreOptionItem moreOptionItem = new MoreOptionItem();
        moreOptionItem.setMoreOptionId(id);
        moreOptionItem.setStringResourceId(strResId);
        moreOptionItem.setImgResourceId(imgResId);
        return moreOptionItem;
    }

    /**
     * Inner, non-static adapter so it can read cachedOrderData, call getString and forward taps to
     * onMoreOptionSelected on the enclosing sheet.
     */
    public class MoreOptionListAdapter extends RecyclerView.Adapter<MoreOptionListAdapter.MoreOptionHolder> {

        private ArrayList<MoreOptionItem> listOptions;

        public MoreOptionListAdapter(ArrayList<MoreOptionItem> listOptions) {
            this.listOptions = listOptions;
        }

        @NonNull
        @Override
        public MoreOptionListAdapter.MoreOptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View row = inflater.inflate(R.layout.listview_more_options, parent, false);
            MoreOptionListAdapter.MoreOptionHolder viewHolder = new MoreOptionListAdapter.MoreOptionHolder(row);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull MoreOptionListAdapter.MoreOptionHolder holder, int position) {
            // The item is looked up by the holder's current adapter position rather than by the
            // position argument.
            int index = holder.getAdapterPosition();
            MoreOptionItem item = listOptions.get(index);
            holder.btnMoreOption.setText(getString(item.getStringResourceId()));
            // The icon goes in the top drawable slot so it sits above the label; 0 for the other
            // slots means no drawable there.
            holder.btnMoreOption.setCompoundDrawablesWithIntrinsicBounds(0, item.getImgResourceId(), 0, 0);
            // loyalty points option is shown in red when the order is not validated
            if (item.getMoreOptionId() == 11
                    && !"Y".equalsIgnoreCase(cachedOrderData.getValidationStatus())) {
                holder.btnMoreOption.setTextColor(Color.RED);
            } else {
                // Black is set explicitly because a recycled holder may still carry the red from
                // an earlier bind.
                holder.btnMoreOption.setTextColor(Color.BLACK);
            }
        }

        @Override
        public int getItemCount() {
            return listOptions.size();
        }

        /**
         * Holds the single text button of one grid cell; its click listener is attached once, when
         * the holder is created.
         */
        public class MoreOptionHolder extends RecyclerView.ViewHolder {
            TextView btnMoreOption;
            View row;

            public MoreOptionHolder(View row) {
                super(row);
                this.btnMoreOption = (TextView) row.findViewById(R.id.btnMoreOption);
                this.row = row;

                // The item is resolved when the click happens rather than when the listener is
                // created, so the tap follows whatever item the holder is currently bound to.
                btnMoreOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = MoreOptionHolder.this.getAdapterPosition();
                        MoreOptionItem item = listOptions.get(index);
                        MoreOptionsBottomSheetFragment.this.onMoreOptionSelected(item.getMoreOptionId());
                    }
                });
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Removes the dialog title bar; requesting a window feature has to happen before the
        // dialog's content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        // On show the sheet is forced fully expanded so the whole grid is visible rather than
        // stopping at the peek height, and it stays hideable so it can be dragged away.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The sheet's container view is the parent of the inflated layout, and its
                // CoordinatorLayout params hold the BottomSheetBehavior.
                View bottomSheet = (View) parentView.getParent();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
                CoordinatorLayout.Behavior behavior = params.getBehavior();
                if (behavior != null && behavior instanceof BottomSheetBehavior) {
                    ((BottomSheetBehavior) behavior).setState(BottomSheetBehavior.STATE_EXPANDED);
                    ((BottomSheetBehavior) behavior).setHideable(true);
                }
            }
        });
        return dialog;
    }

    /**
     * Forwards the notes to the cart fragment; when no cart fragment is found, the notes go
     * nowhere.
     */
    @Override
    public void onOrderNotesAdded(String orderNotes) {
        OrderCartFragment frag = getOrderCartFragment();
        if (frag != null)
            frag.onOrderNotesAdded(orderNotes);
    }

    /**
     * Completes the share-SMS action, which left the sheet open: a non-blank message opens the
     * share dialog, otherwise an alert shows the error text or a fallback message, and the sheet
     * is closed in both cases.
     */
    @Override
    public void onGetOrderSmsMsg(String orderSmsMsg, String errorMsg) {
        if(AppUtil.isNotBlank(orderSmsMsg)) {
            ShareOrderSmsDialogFragment.showDialogFragment(getActivity(), orderSmsMsg);
            dismiss();
        }else {
            POSAlertDialog alertDialog = new POSAlertDialog();
            alertDialog.showOkDialog(getActivity(), AndroidAppUtil.isBlank(errorMsg) ? "Something went wrong. Please try again." : errorMsg);
            dismiss();
        }
    }

    /**
     * Finds the cart fragment by layout id on an 18-inch tablet, where it is embedded, and by the
     * tag "OrderCartFragment" elsewhere; the result may be null, and callers check for that.
     */
    private OrderCartFragment getOrderCartFragment() {
        OrderCartFragment frag = null;
        if (AndroidAppUtil.is18InchTablet(getActivity())) {
            frag = (OrderCartFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragmentOrderCart);
        } else {
            frag = (OrderCartFragment) getActivity().getSupportFragmentManager().findFragmentByTag("OrderCartFragment");
        }
        return frag;
    }

    /**
     * Dispatches a tapped option. closePopup starts true, so the sheet is dismissed after the
     * switch unless a case sets it false to wait for a confirmation or an asynchronous result, or
     * leaves early with return, which also skips the dismissal.
     */
    public void onMoreOptionSelected(int optionId) {
        OrderCartFragment frag = getOrderCartFragment();
        // The same fragment reference is held as both listener types; several cases fall back to
        // casting the host activity when it is null.
        RestoCustomListener customListener = frag;
        UpdateDeliveryChargesDialog.UpdateDelChargesListener listener = frag;
        boolean closePopup = true;
        // Read fresh on each tap, unlike cachedOrderData, so dialogs and tasks start from the
        // latest stored order.
        OrderData orderData = LocalCurrentOrderService.getCurrentOrder(getActivity());
        switch (optionId) {
            case AndroidAppConstants.MORE_OPTION_AddNote: // add notes
                AddOrderNotesDialog dialogHandler = new AddOrderNotesDialog(getActivity(), frag, orderData);
                dialogHandler.showDialog();
                break;
            // Only asks for confirmation here; the cancel itself runs in onDialogButtonClicked
            // once the user answers yes.
            case AndroidAppConstants.MORE_OPTION_CancelOrder: // cancel order
                currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CancelOrder;
                POSAlertDialog alertDialog = new POSAlertDialog(this);
                alertDialog.showDialog(getActivity(), null, getString(R.string.lblCancelOrder), "No", null, getString(R.string.lblCancelOrder));
                closePopup = false;
                break;
            case AndroidAppConstants.MORE_OPTION_ChangeTable: // change / move to table
                TableSelectionDialog tableDialog = new TableSelectionDialog(getActivity(), frag == null ? (RestoCustomListener) getActivity() : customListener, orderData.getRestaurantTableId());
                tableDialog.showDialog();
                break;
            case AndroidAppConstants.MORE_OPTION_AddDelAddress: // add delivery address
                NavigationUtil.navigate2DelAddressActivity(getActivity(), frag, orderData.getOrdUID(), AndroidAppConstants.REQUEST_CODE_SelectAddress);
                break;
            case AndroidAppConstants.MORE_OPTION_AddDelCharges: // add delivery charges
                UpdateDeliveryChargesDialog chgDialogHandler = new UpdateDeliveryChargesDialog(getActivity(), frag == null ? (UpdateDeliveryChargesDialog.UpdateDelChargesListener) getActivity() : listener, null, orderData, null, null);
                chgDialogHandler.showDialog();
                break;
            case AndroidAppConstants.MORE_OPTION_SendSMS: // send sms
                // The SMS confirmation is sent only when a phone number is present; otherwise the
                // user is told to collect one and the sheet still closes.
                if (!AppUtil.isBlankCheckNullStr(orderData.getPhoneNumber())) {
                    ConfirmOrderBySmsEmailTask task = new ConfirmOrderBySmsEmailTask(getActivity(), "Y", "", orderData);
                    task.execute();
                } else {
                    POSAlertDialog alertHandler = new POSAlertDialog();
                    alertHandler.showOkDialog(getActivity(), "Customer Mobile Number is not available. Please take mobile number from customer and try again.", getString(R.string.lblSendSms));
                }
                break;
            case AndroidAppConstants.MORE_OPTION_SendEmail: // send email
                if (!AppUtil.isBlankCheckNullStr(orderData.getEmailId())) {
                    ConfirmOrderBySmsEmailTask task = new ConfirmOrderBySmsEmailTask(getActivity(), "", "Y", orderData);
                    task.execute();
                } else {
                    POSAlertDialog alertHandler = new POSAlertDialog();
                    alertHandler.showOkDialog(getActivity(), "Customer Email ID is not available. Please take Email ID from customer and try again.", getString(R.string.lblSendEmail));
                }
                break;
            // With no phone number on the order, the user is asked to add one and the pending
            // action is recorded; return skips the dismissal below, so the sheet waits for the
            // answer.
            case AndroidAppConstants.MORE_OPTION_ApplyLoyaltyPoint: // apply / remove loyalty points
                if (AppUtil.isBlankCheckNullStr(cachedOrderData.getPhoneNumber())) {
                    currentDialogAction = AndroidAppConstants.DIALOG_ACTION_AddPhoneNo;
                    POSAlertDialog alertDialog1 = new POSAlertDialog(this);
                    alertDialog1.showDialog(getActivity(), "Please add the customer mobile number first to use LoyaltyPoints.", "Add Mobile Number", getString(R.string.lblCancel));
                    return;
                }

                // Removal is delegated to whichever of the two host activity types is present;
                // with any other host nothing is removed, and the sheet still closes.
                if (cachedOrderData.getLoyaltiAmtApplied() > 0) {
                    if (getActivity() instanceof CommonMenuCheckoutActivity) {
                        ((CommonMenuCheckoutActivity) getActivity()).removeLoyaltyPoints();
                    } else if (getActivity() instanceof OrderCartActivity) {
                        ((OrderCartActivity) getActivity()).removeLoyaltyPoints();
                    }
                } else {
                    // The loyalty lookup dismisses the sheet itself on every path, so the
                    // dismissal after the switch is turned off here.
                    getRedeemableLoyaltyPoints4Order(orderData);
                    closePopup = false;
                }
                break;

            case AndroidAppConstants.MORE_OPTION_AddSpecialMenu: // add special menu
                AddSpecialMenuDialog splSheetDialogFragment = new AddSpecialMenuDialog(getActivity(), frag == null ? (RestoCustomListener) getActivity() : customListener, orderData.getOrdUID(), null, null);
                splSheetDialogFragment.showDialog();
                break;
            case AndroidAppConstants.MORE_OPTION_AddDiscount: // apply discount
                // A manual discount is refused while a discount amount is already on the order;
                // break still leads to the dismissal below.
                if (orderData.getDiscountAmt() > 0) {
                    POSAlertDialog couponAppliedAlert = new POSAlertDialog();
                    couponAppliedAlert.showOkDialog(getActivity(), "Remove applied coupon first to add special discount.", getString(R.string.lblAddDiscount));
                    break;
                }

                AdhocDiscountDialog discountDialog = new AdhocDiscountDialog(getActivity()
                        , frag == null ? (RestoCustomListener) getActivity() : customListener
                        , orderData.getTotalAmount()
                        , orderData.getAdhocDiscount()
                        , orderData.getAdhocDiscountNote()
                        , false
                        , null);
                discountDialog.showDialog();
                break;
            case AndroidAppConstants.MORE_OPTION_ApplyCoupon: // apply coupon
                // Checks run in a fixed order. Example: with loyalty amount 50 applied and the
                // config value not "Y", the warning is shown and return keeps the sheet open;
                // otherwise an ad-hoc discount blocks coupons, an already applied coupon prompts
                // for its removal, and only a clean order starts the coupon sync.
                if (orderData.getLoyaltiAmtApplied() > 0 && !"Y".equalsIgnoreCase(RestoAppCache.getAppConfig(getActivity()).getAllowCouponAndLoyaltyPoint())) {
                    POSAlertDialog loyaltyAppliedAlert = new POSAlertDialog();
                    loyaltyAppliedAlert.showOkDialog(getActivity(), getResources().getString(R.string.msgCouponwarningWithLP), getString(R.string.lblApplyCoupon));
                    return;
                } else if (orderData.getAdhocDiscount() > 0) {
                    POSAlertDialog discountAppliedAlert = new POSAlertDialog();
                    discountAppliedAlert.showOkDialog(getActivity(), "Remove applied discount to apply coupons.", getString(R.string.lblApplyCoupon));
                } else if (orderData.getAppliedCouponId() > 0) {
                    currentDialogAction = AndroidAppConstants.DIALOG_ACTION_DeleteAppliedCoupon;
                    POSAlertDialog removeCouponDialog = new POSAlertDialog(this);
                    removeCouponDialog.showDialog(getActivity(), "Coupon " + orderData.getCouponCode() + " is already applied. Do you want to remove it?", "Remove Coupon", "No");
                    closePopup = false;
                } else {
                    CouponSyncTask couponTask = new CouponSyncTask(getActivity(), frag, orderData);
                    couponTask.executeParallelly();
                }
                break;
            // Both labels share one body that hands the choice to the host activity, which must be
            // an OrderCartActivity; these options are listed only on non-tablet devices.
            case AndroidAppConstants.MORE_OPTION_SplitBill: // split bill
            case AndroidAppConstants.MORE_OPTION_ApplyTip: // apply tip
                OrderCartActivity activity = (OrderCartActivity)getActivity();
                activity.onMoreOptionSelected4Phone(optionId);
                break;

            case AndroidAppConstants.MORE_OPTION_ChangeNoOfGuests: // change number of guests
                ChangeNoOfGuestsDialog noOfGuestsDialog = new ChangeNoOfGuestsDialog(getActivity(), orderData, frag);
                noOfGuestsDialog.showDialog();
                break;

            // An order with a positive order id already has a message to fetch; an order without
            // one is synced to the cloud first, and that task then fetches the message. Either way
            // onGetOrderSmsMsg closes the sheet on the success path.
            case AndroidAppConstants.MORE_OPTION_ShareOrderSms: // share order sms
                closePopup = false;
                if(orderData.getOrderId() > 0)
                    new GetOrderSmsMsgTask(getActivity(), orderData, this).executeSerially();
                else
                    new SyncOrderWithCloudTask(getActivity(), orderData).executeSerially();
                break;

            case AndroidAppConstants.MORE_OPTION_ChangeOrdStatus: // change order status
                // Hands the order's ids and current status to the status update screen; the sheet
                // then closes.
                NavigationUtil.navigateToOrderUpdateDialog(getActivity(), orderData.getOrderId(), orderData.getOrdUID(), orderData.getDisplayOrderId()
                        , orderData.getOrderStatus());
                break;

            // The type change runs in onDialogButtonClicked after a yes; on a no the sheet is
            // dismissed there.
            case AndroidAppConstants.MORE_OPTION_ChangeOrderTypeToCarryOut: // change dine-in order to carry out
                currentDialogAction = AndroidAppConstants.DIALOG_ACTION_ChangeOrderTypeToCarryOut;
                POSAlertDialog toCarryOutAlert = new POSAlertDialog(this);
                toCarryOutAlert.showDialog(getActivity(), getString(R.string.msgToMakeItToGoOrder), getString(R.string.lblYesNo_Yes), getString(R.string.lblYesNo_NO));
                closePopup = false;
                break;
        }

        if (closePopup)
            dismiss();
    }

    /**
     * Uploads the order before its SMS text is requested. On success it chains a
     * GetOrderSmsMsgTask back to this sheet; on failure it shows the error, and the sheet stays
     * open because onGetOrderSmsMsg is not reached.
     */
    public class SyncOrderWithCloudTask extends LocServiceCommonTask {

        String errorMsg = null;
        boolean result = false;
        OrderData orderData;

        public SyncOrderWithCloudTask(Activity activity, OrderData orderData) {
            super(activity, true);
            this.orderData = orderData;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any failure, not only declared exceptions, is caught and its message kept for
                // the alert in onPostExecute.
                OrderMediator orderMediator = new OrderMediator(appContext);
                orderMediator.syncOrderToCloud(orderData.getOrdUID());
                result = true;
            } catch (Throwable e) {
                result = false;
                errorMsg = e.getMessage();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void report) {
            try {
                super.onPostExecute(report);
                // Nothing further is done once the activity is gone or finishing, so no dialog is
                // shown on a dead window.
                if (actContext == null || actContext.isFinishing())
                    return;

                if(result) {
                    GetOrderSmsMsgTask task = new GetOrderSmsMsgTask(getActivity(), orderData, MoreOptionsBottomSheetFragment.this);
                    task.executeSerially();
                }

                if (!AppUtil.isBlankCheckNullStr(errorMsg)) {
                    POSAlertDialog alertDialog = new POSAlertDialog();
                    alertDialog.showOkDialog(getActivity(), errorMsg);
                }
            } catch (Throwable t) {
                AppLoggingUtility.logError(appContext, t);
            }
        }
    }
    /**
     * Empty implementation of an interface callback; this sheet takes no action on it.
     */
    @Override
    public void onApplyAdhocDiscount(float discountAmount, String note) {

    }

    /**
     * Empty implementation of an interface callback; grid taps are handled by the adapter's click
     * listener instead.
     */
    @Override
    public void onItemSelected(int actionId, int itemId, int iqty) {

    }

    /**
     * Acts on the answer to the pending prompt. The code is reset to 0 before acting, so a later
     * answer without a new prompt matches no case. On a no, only coupon removal and the carry-out
     * change close the sheet; cancel order and add phone number leave it open.
     */
    @Override
    public void onDialogButtonClicked(boolean isYes) {
        if (isYes) {
            switch (currentDialogAction) {
                case AndroidAppConstants.DIALOG_ACTION_CancelOrder: // cancel order
                    currentDialogAction = 0;
                    // The sheet is closed first and the cancel task then runs with the order UID
                    // from the cached snapshot.
                    dismiss();
                    CancelOrderTask task = new CancelOrderTask(getActivity(), cachedOrderData.getOrdUID());
                    task.execute();
                    break;
                case AndroidAppConstants.DIALOG_ACTION_DeleteAppliedCoupon: // remove coupon
                    currentDialogAction = 0;
                    // removeCoupon closes the sheet itself on success; on failure it shows an
                    // alert and the sheet stays open.
                    removeCoupon();
                    break;
                case AndroidAppConstants.DIALOG_ACTION_AddPhoneNo: // take phone number for loyalty points
                    currentDialogAction = 0;
                    // Opens the customer-info dialog for the cached order so a number can be
                    // entered, then closes the sheet.
                    TakePhoneNoDialogFragment.showCustomerInfoDialog(getActivity(), true, cachedOrderData);
                    dismiss();
                    break;
                case AndroidAppConstants.DIALOG_ACTION_ChangeOrderTypeToCarryOut: // change dine-in order to carry out
                    currentDialogAction = 0;
                    // On success this finishes the host activity; on failure an alert is shown and
                    // the sheet stays open.
                    changeOrderTypeDineInToCarryOut(cachedOrderData);
                    break;
            }
        } else {
            switch (currentDialogAction) {
                case AndroidAppConstants.DIALOG_ACTION_DeleteAppliedCoupon:
                    currentDialogAction = 0;
                    dismiss();
                    break;
                case AndroidAppConstants.DIALOG_ACTION_ChangeOrderTypeToCarryOut:
                    currentDialogAction = 0;
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Empty implementation of an interface callback; delivery addresses are chosen through the
     * address screen instead.
     */
    @Override
    public void onDeliveryOptionSelected(DelAddressData deliveryAddress) {

    }

    /**
     * Removes the applied coupon by passing null to the mediator on the calling thread, then
     * clears the coupon id, discount, description and code on the cached order so it matches. It
     * then tells the cart fragment, reruns the coupon sync and closes the sheet. Any failure is
     * logged and its message shown, and the sheet is not dismissed.
     */
    private void removeCoupon() {
        String errorMessage = null;
        try {
            OrderMediator orderMediator = new OrderMediator(getActivity().getApplicationContext());
            orderMediator.applyCoupon(cachedOrderData.getOrdUID(), null);
            cachedOrderData.setAppliedCouponId(0);
            cachedOrderData.setDiscountAmt(0);
            cachedOrderData.setAppliedCouponDesc("");
            cachedOrderData.setCouponCode("");

            OrderCartFragment fragment = getOrderCartFragment();
            if (fragment != null)
                fragment.onCouponRemoved();

            // The coupon sync runs with the cleared order, and may run with a null fragment when
            // none was found.
            CouponSyncTask couponTask = new CouponSyncTask(getActivity(), fragment, cachedOrderData);
            couponTask.executeParallelly();
            dismiss();
        } catch (Throwable e) {
            errorMessage = e.getMessage();
            AppLoggingUtility.logError(getActivity().getApplicationContext(), e, "RemoveCouponTask:");
        }

        if (AppUtil.isNotBlank(errorMessage)) {
            POSAlertDialog alertDialog = new POSAlertDialog();
            alertDialog.showOkDialog(getActivity(), errorMessage);
        }
    }

    /**
     * Empty implementation of an interface callback; no payment flow starts from this sheet.
     */
    @Override
    public void onPaymentTokenCreated(String paymentToken, String paymentNonce) {

    }

    /**
     * Empty implementation of an interface callback; no date or time is picked here.
     */
    @Override
    public void onDateTimeSelected(long miliSeconds) {

    }

    /**
     * Runs the same confirmation as ConfirmOrderBySmsEmailTask, but synchronously on the calling
     * thread. A non-blank SMS flag picks the SMS toast text, and anything else picks the email
     * text; on success the order status is set to "OP".
     */
    private void confirmOrderBySmsEmail(String smsFlag, String emailFlag, OrderData orderData) {
        try {
            OrderMediator orderMediator = new OrderMediator(getActivity().getApplicationContext());
            boolean result = orderMediator.confirmOrder(orderData.getOrdUID(), smsFlag, emailFlag);
            if (result) {
                orderData.setOrderStatus("OP");
                AndroidToastUtil.showToast(getActivity(), AppUtil.isNotBlank(smsFlag) ? "Order detail SMS will send shortly." : "Order detail Email will send shortly.");
            } else {
                POSAlertDialog alertDialog = new POSAlertDialog();
                alertDialog.showOkDialog(getActivity(), "Something went wrong.Please try again.");
            }
        } catch (Throwable e) {
            AppLoggingUtility.logError(getActivity(), "confirmOrderBySmsEmail : " + e.getMessage());
            POSAlertDialog alertDialog = new POSAlertDialog();
            alertDialog.showOkDialog(getActivity(), "Something went wrong.Please try again.");
        }
    }

    /**
     * Sends the order confirmation by SMS or email in the background. The flags choose the
     * channel; for example, sendSms "Y" with sendEmail "" asks for SMS and shows the SMS toast on
     * success. The status is set to "OP" only on a true result.
     */
    public class ConfirmOrderBySmsEmailTask extends RestoCommonTask {

        private static final String CLASS_ID = "ConfirmOrderBySmsEmailTask:";

        boolean result;
        String errorMsg = null;
        String sendSms;
        String sendEmail;
        OrderData orderData;

        public ConfirmOrderBySmsEmailTask(Activity activity, String sendSms, String sendEmail, OrderData orderData) {
            super(activity, true);
            this.sendSms = sendSms;
            this.sendEmail = sendEmail;
            this.orderData = orderData;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                OrderMediator orderMediator = new OrderMediator(actContext);
                // Exceptions leave result false and keep their message for onPostExecute.
                result = orderMediator.confirmOrder(orderData.getOrdUID(), sendSms, sendEmail);
            } catch (Throwable e) {
                errorMsg = e.getMessage();
                AppLoggingUtility.logError(appContext, e, CLASS_ID);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void report) {
            try {
                super.onPostExecute(report);

                // The success toast or generic alert is shown only while the activity is not
                // finishing.
                if (!actContext.isFinishing()) {
                    if (result) {
                        orderData.setOrderStatus("OP");
                        AndroidToastUtil.showToast(actContext, AppUtil.isNotBlank(sendSms) ? "Order detail SMS will send shortly." : "Order detail Email will send shortly.");
                    } else {
                        POSAlertDialog alertDialog = new POSAlertDialog();
                        alertDialog.showOkDialog(actContext, "Something went wrong.Please try again.");
                    }
                }

                // After an exception result is still false, so the generic alert from above and a
                // second alert with the exception message are both shown.
                if (!AndroidAppUtil.isBlank(errorMsg)) {
                    POSAlertDialog alertDialog = new POSAlertDialog();
                    alertDialog.showOkDialog(actContext, errorMsg);
                }

            } catch (Throwable t) {
                // A failure while reporting is logged and replaced by the generic alert.
                AppLoggingUtility.logError(appContext, t, CLASS_ID);
                POSAlertDialog alertDialog = new POSAlertDialog();
                alertDialog.showOkDialog(actContext, "Something went wrong.Please try again.");
            }
        }
    }

    /**
     * Asks the mediator for the points this order could redeem, on the calling thread. A non-null
     * result opens the apply dialog with the cached order, a null result shows the could-not-apply
     * message, and an exception shows its own message when it has one. The sheet is dismissed on
     * every path.
     */
    private void getRedeemableLoyaltyPoints4Order(OrderData orderData) {
        try {
            OrderMediator orderMediator = new OrderMediator(getActivity().getApplicationContext());
            LoyaltiPointResult lpResult = orderMediator.getRedemableLoyaltyPoints4Order(orderData.getOrdUID());
            if (lpResult != null) {
                ApplyLoyaltyPointDialogFragment.showDialogFragment(getActivity(), lpResult, cachedOrderData);
                dismiss();
            } else {
                POSAlertDialog alertDialog = new POSAlertDialog();
                alertDialog.showOkDialog(getActivity(), getResources().getString(R.string.errMsgLPCouldntApply), getString(R.string.lblApplyLoyaltiPoint));
                dismiss();
            }
        } catch (Throwable e) {
            AppLoggingUtility.logError(getActivity(), "getRedeemableLoyaltyPoints4Order: " + e.getMessage());
            POSAlertDialog alertDialog = new POSAlertDialog();
            alertDialog.showOkDialog(getActivity(), !AndroidAppUtil.isBlank(e.getMessage()) ? e.getMessage() : getResources().getString(R.string.errMsgLPCouldntApply));
            dismiss();
        }
    }


    /**
     * Asks the mediator to convert the dine-in order. On true the local copy drops its table and
     * table-change history, its delivery type becomes "T", and the host activity is finished. Only
     * ApplicationException is caught, and its message replaces the fallback text in the failure
     * alert; any other exception propagates to the caller.
     */
    public void changeOrderTypeDineInToCarryOut(OrderData orderData) {
        boolean isSucess = false;
        String errorMessage = "";
        try {
            isSucess = new OrderMediator(getActivity()).changeDineInOrderToCarryOut(orderData);
            if (isSucess) {
                orderData.setRestaurantTableId(0);
                orderData.setChangeTableHistory("");
                orderData.setDeliveryType("T");
                getActivity().finish();
            }
        } catch (ApplicationException ex) {
            errorMessage = ex.getMessage();
        }

        if (!isSucess) {
            POSAlertDialog alertDialog = new POSAlertDialog();
            alertDialog.showOkDialog(getActivity(), AppUtil.isNotBlank(errorMessage) ? errorMessage : "Dine In order type could not changed. Please try again.", getString(R.string.lblCngOrdTypeToTakeaway));
        }
    }
}
