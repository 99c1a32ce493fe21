/*
 * Shows a read-only view of the current in-progress order: item lines grouped by category group, a
 * price breakdown and a coloured payment-status line. On each resume it registers a local
 * broadcast receiver for the "refsSecndDisp" action and starts a DownloadOrderTask for the
 * in-progress order UID; that receiver and refreshOrderManually start the same download again.
 * When the task reports back, onOrderDownloadComplete stores the order and its partial payments in
 * fields, installs a CategoryGroupAdapter that nests one OrderListAdapter per group, sets the
 * toolbar title and fills the totals. The rendering methods and the adapters all read orderData,
 * so they rely on a download having completed first. onPause unregisters the receiver and clears
 * the order id recorded as showing.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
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
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuItemService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderDetailOptionService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.OrderUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.CategoryGroupData;
import com.elvania.imenu4u.pos.commonapp.vo.LoyaltiPointSetupData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderResponse;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.DownloadOrderTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Implements DownloadOrderTask.DownloadOrderLisener, so each download started here reports back
 * through onOrderDownloadComplete or onDownloadOrderFailed.
 */
public class SecondaryScreenOrderCartFragment extends Fragment implements DownloadOrderTask.DownloadOrderLisener
{
    private static final String CLASS_ID = "SecondaryScreenOrderCartFragment: ";

    RecyclerView rvOrderByCatGroups;
    private View rootView;

    CategoryGroupAdapter adapter ;
    /**
     * Captured once in onCreate. The broadcast receiver and refreshOrderManually download this
     * UID, while onResume reads the current in-progress UID again each time.
     */
    String ordUID ;
    /**
     * Currency prefix that is placed directly before every formatted amount on this screen.
     */
    String currency ;
    /**
     * Loaded in onViewCreated. After each successful download every value is reset to 0f and the
     * keys are kept.
     */
    HashMap<Integer,Float> mapMenuQty;
    /**
     * Replaced on every successful download and may be null, so every reader checks for null and
     * size before use.
     */
    ArrayList<PartialPaymentData> partialPaymentList;
    /**
     * Stays null until the first download completes. displayOrderAmt, showNoOfPerson,
     * checkPaymentIsDone and OrderListAdapter's binding all dereference it.
     */
    OrderData orderData;

    /**
     * Maps a partial payment's settlement value to the label used in the payment-status line. It
     * is filled in onViewCreated.
     */
    private HashMap<String, String> mapPmtSettlementType = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values are read once at creation, so a later change in the cached app state does
        // not reach ordUID or currency.
        ordUID = RestoAppCache.getAppState(getActivity()).getCurrentInprogressOdUID();
        currency = RestoAppCache.getAppConfig(getActivity()).getCurrencyType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_secondaryscreen_order_cart, container, false);
        return rootView;
    }

    /**
     * Reacts only to the local "refsSecndDisp" action. It passes false as the third argument and
     * true as the seventh, whereas onResume and refreshOrderManually pass true and false in those
     * places.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        //When Event publishes onReceive method is called
        @Override
        public void onReceive(Context c, Intent i) {
            // The literal comes first, so an intent with a null action compares as false instead
            // of throwing.
            if("refsSecndDisp".equalsIgnoreCase(i.getAction())){
                new DownloadOrderTask(getActivity(), SecondaryScreenOrderCartFragment.this, false, ordUID, "N", "N", true,
                        true).executeParallelly();
            }
        }
    };

    /**
     * Registers with LocalBroadcastManager for the single action the receiver handles. onPause
     * unregisters it, so the receiver is active only while the fragment is resumed.
     */
    private void registerBroadcastReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refsSecndDisp");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One vertical list of category groups. Each group row holds its own nested item list.
        LinearLayoutManager layoutManagerCart = new LinearLayoutManager(getActivity());
        rvOrderByCatGroups = (RecyclerView) rootView.findViewById(R.id.rvOrderByCatGroups);
        rvOrderByCatGroups.setLayoutManager(layoutManagerCart);

        // Loaded here because onViewCreated runs before onResume starts any download, so the map
        // is ready when onOrderDownloadComplete iterates it.
        mapMenuQty = new LocalMenuItemService(getActivity()).getMenuQtyMap("");
        // Looked up once per partial payment when displayOrderAmt builds the payment text.
        mapPmtSettlementType = new OrderMediator(getActivity()).getPmtSettlementType();
    }

    /**
     * Fills the price breakdown from orderData and the app config. Every optional row is set to
     * VISIBLE or GONE on each call, so a row shown for an earlier state of the order is hidden
     * again when its amount drops to zero. orderData must be non-null.
     */
    public void displayOrderAmt(){
        TextView txtViewOrderTotalAmount = (TextView) rootView.findViewById(R.id.txtViewOrderTotalAmount);
        txtViewOrderTotalAmount.setText(currency+ AppUtil.formatNumber(orderData.getTotalAmount()));

        // Visibility follows the configured tax rate, not the order's tax amount, so a zero tax
        // amount is still shown while the rate is positive.
        if(RestoAppCache.getAppConfig(getActivity()).getTax() > 0){
            rootView.findViewById(R.id.taxAmtLayout).setVisibility(View.VISIBLE);

            TextView txtViewOrderTaxAmount = (TextView) rootView.findViewById(R.id.txtViewOrderTaxAmount);
            txtViewOrderTaxAmount.setText(currency+AppUtil.formatNumber(orderData.getTaxAmount()));
            ((TextView)rootView.findViewById(R.id.txtViewLblTax)).setText(
                    getResources().getString(R.string.lblTax));
        }
        else {
            rootView.findViewById(R.id.taxAmtLayout).setVisibility(View.GONE);
        }

        // The CGST, SGST and service-tax labels pass the configured rate as a format argument to
        // their string resources, next to the order's amount.
        if(RestoAppCache.getAppConfig(getActivity()).getCgst() > 0){
            rootView.findViewById(R.id.layoutCGSTAmount).setVisibility(View.VISIBLE);
            ((TextView)rootView.findViewById(R.id.tvCGSTAmount)).setText(currency+AppUtil.formatNumber(orderData.getCgstAmount()));
            ((TextView)rootView.findViewById(R.id.tvLblCGST)).setText(
                    getResources().getString(R.string.lblCGST, RestoAppCache.getAppConfig(getActivity()).getCgst()));
        }
        else {
            rootView.findViewById(R.id.layoutCGSTAmount).setVisibility(View.GONE);
        }

        if(RestoAppCache.getAppConfig(getActivity()).getSgst() > 0){
            rootView.findViewById(R.id.layoutSGSTAmount).setVisibility(View.VISIBLE);
            ((TextView)rootView.findViewById(R.id.tvSGSTAmount)).setText(currency+AppUtil.formatNumber(orderData.getSgstAmount()));
            ((TextView)rootView.findViewById(R.id.tvLblSGST)).setText(
                    getResources().getString(R.string.lblSGST, RestoAppCache.getAppConfig(getActivity()).getSgst()));
        }
        else {
            rootView.findViewById(R.id.layoutSGSTAmount).setVisibility(View.GONE);
        }

        if(RestoAppCache.getAppConfig(getActivity()).getServiceTax() > 0){
            rootView.findViewById(R.id.layoutServiceTax).setVisibility(View.VISIBLE);
            ((TextView)rootView.findViewById(R.id.tvServiceTax)).setText(currency+AppUtil.formatNumber(orderData.getServiceTaxAmount()));
            ((TextView)rootView.findViewById(R.id.tvLblServiceTax)).setText(
                    getResources().getString(R.string.lblServiceTax,RestoAppCache.getAppConfig(getActivity()).getServiceTax()));
        }
        else {
            rootView.findViewById(R.id.layoutServiceTax).setVisibility(View.GONE);
        }

        // All three conditions must hold: positive charges, a delivery type of "H"
        // (case-insensitive) and OrderUtil.showDeliveryFees agreeing.
        if (orderData.getDeliveryCharges() >0 && "H".equalsIgnoreCase(orderData.getDeliveryType())
                && OrderUtil.showDeliveryFees(getActivity(), orderData)){
            TextView textViewOrderHomeDelCharges = (TextView) rootView.findViewById(R.id.txtViewOrderHomeDelCharges);
            textViewOrderHomeDelCharges.setText(currency+AppUtil.formatNumber(orderData.getDeliveryCharges()));

            rootView.findViewById(R.id.layoutDelCharges).setVisibility(View.VISIBLE);
        }
        else {
            rootView.findViewById(R.id.layoutDelCharges).setVisibility(View.GONE);
        }

        // The text is set before visibility is decided. The row is hidden when the tip is exactly
        // zero or showTip refuses, so a negative tip would still be shown.
        TextView textViewOrderTipAmount = (TextView) rootView.findViewById(R.id.txtViewTipAmount);
        textViewOrderTipAmount.setText(currency+AppUtil.formatNumber(orderData.getTipAmount()));
        if(orderData.getTipAmount() != 0 && OrderUtil.showTip(getActivity(), orderData)){
            rootView.findViewById(R.id.tipAmtLayout).setVisibility(View.VISIBLE);
        }
        else {
            rootView.findViewById(R.id.tipAmtLayout).setVisibility(View.GONE);
        }

        TextView textViewOrderAdcDiscAmount = (TextView) rootView.findViewById(R.id.txtViewAdcDisc);
        // Shown with a leading minus. When non-zero, the label gets the value from
        // findWhatPercentageOf for the discount against getTotalAmount, formatted and followed by
        // "%".
        textViewOrderAdcDiscAmount.setText("-"+currency+AppUtil.formatNumber(orderData.getAdhocDiscount()));
        if(orderData.getAdhocDiscount() == 0f){
            rootView.findViewById(R.id.layoutAdcDisc).setVisibility(View.GONE);
        }
        else {
            rootView.findViewById(R.id.layoutAdcDisc).setVisibility(View.VISIBLE);
            float discountPercentage = AndroidAppUtil.findWhatPercentageOf(orderData.getAdhocDiscount(), orderData.getTotalAmount());
            ((TextView)rootView.findViewById(R.id.txtViewLblAdcDisc)).setText(TextUtils.concat(getString(R.string.lblSpecialDiscount), " (", AppUtil.formatNumber(discountPercentage), "%)"));
        }

        // Needs both a positive applied coupon id and OrderUtil.showDiscount. A discount amount
        // alone does not show the row.
        if(orderData.getAppliedCouponId() > 0 && OrderUtil.showDiscount(getActivity(), orderData)){
            TextView textViewOrderDiscountAmount = (TextView) rootView.findViewById(R.id.txtViewOrderDiscountAmount);
            textViewOrderDiscountAmount.setText("-"+currency+AppUtil.formatNumber(orderData.getDiscountAmt()));

            rootView.findViewById(R.id.layoutCouponDisAmt).setVisibility(View.VISIBLE);
        }
        else{
            rootView.findViewById(R.id.layoutCouponDisAmt).setVisibility(View.GONE);
        }

        // The loyalty row likewise needs a positive applied amount and
        // OrderUtil.showLoyaltyPoints, and it is written with a leading minus.
        if(orderData.getLoyaltiAmtApplied() > 0 && OrderUtil.showLoyaltyPoints(getActivity(), orderData)){
            rootView.findViewById(R.id.layoutLPDisAmt).setVisibility(View.VISIBLE);

            TextView txtViewLoyalPointDiscount = (TextView) rootView.findViewById(R.id.txtViewLoyalPointDiscount);
            txtViewLoyalPointDiscount.setText("-"+currency+AppUtil.formatNumber(orderData.getLoyaltiAmtApplied()));
        }
        else{
            rootView.findViewById(R.id.layoutLPDisAmt).setVisibility(View.GONE);
        }

        // The remaining rows are gated only on their own amount being positive. The customer
        // service charge and the small-order fee carry a leading minus, while the convenience fee
        // and gratuity do not.
        if(orderData.getCardConvCharges() > 0){
            rootView.findViewById(R.id.layoutConvFee).setVisibility(View.VISIBLE);
            TextView txtViewConvFeeAmt = (TextView)rootView.findViewById(R.id.txtViewConvFeeAmt);
            txtViewConvFeeAmt.setText(currency+AppUtil.formatNumber(orderData.getCardConvCharges()));
        }
        else{
            rootView.findViewById(R.id.layoutConvFee).setVisibility(View.GONE);
        }

        if (orderData.getCustServiceCharge() > 0) {
            rootView.findViewById(R.id.custServiceChargeLayout).setVisibility(View.VISIBLE);
            TextView tvCustServiceCharge = (TextView) rootView.findViewById(R.id.tvCustServiceCharge);
            tvCustServiceCharge.setText("-" + currency + AppUtil.formatNumber(orderData.getCustServiceCharge()));
        } else {
            rootView.findViewById(R.id.custServiceChargeLayout).setVisibility(View.GONE);
        }

        if (orderData.getGratuityAmt() > 0) {
            rootView.findViewById(R.id.gratuityLayout).setVisibility(View.VISIBLE);
            TextView tvGratuity = (TextView) rootView.findViewById(R.id.tvGratuity);
            tvGratuity.setText(currency + AppUtil.formatNumber(orderData.getGratuityAmt()));
        } else {
            rootView.findViewById(R.id.gratuityLayout).setVisibility(View.GONE);
        }

        if (orderData.getUnderValueDeliveryCharge() > 0) {
            rootView.findViewById(R.id.layoutSmallOrderFee).setVisibility(View.VISIBLE);
            TextView tvSmallOrderFee = (TextView) rootView.findViewById(R.id.tvSmallOrderFee);
            tvSmallOrderFee.setText("-" + currency + AppUtil.formatNumber(orderData.getUnderValueDeliveryCharge()));
        } else {
            rootView.findViewById(R.id.layoutSmallOrderFee).setVisibility(View.GONE);
        }

        TextView txtViewTotalBillAmount = (TextView)rootView.findViewById(R.id.txtViewTotalBillAmount);
        // When credit is applied and the total bill is zero or below, getTotalBill4Credit is shown
        // instead. With credit 10 and total bill 0 the credit figure is used; with credit 0 and
        // total bill 0 the 0 is shown.
        float totalAmt = (orderData.getCreditApplied() > 0 && orderData.getTotalBill() <= 0) ?  orderData.getTotalBill4Credit() : orderData.getTotalBill();
        txtViewTotalBillAmount.setText(currency+AppUtil.formatNumber(totalAmt));

        // The whole price section becomes visible only after every row inside it has been set.
        rootView.findViewById(R.id.layoutPriceDetails).setVisibility(View.VISIBLE);

        TextView tvPmtPendingStatus = (TextView) rootView.findViewById(R.id.tvPmtPendingStatus);
        // Builds a comma-separated list of "label amount" entries. While pmtMethods is still blank
        // the entry gets no separator, so two payments give "label1 amt1, label2 amt2".
        String pmtMethods = "";
        if (partialPaymentList != null && partialPaymentList.size() > 0) {
            for (PartialPaymentData paymentData : partialPaymentList) {
                if (AppUtil.isBlank(pmtMethods)) {
                    pmtMethods = mapPmtSettlementType.get(paymentData.getPaymentSettlement()) + " "  + AppUtil.formatWithCurrency(paymentData.getAmount(), currency);
                } else {
                    pmtMethods = pmtMethods + ", " + mapPmtSettlementType.get(paymentData.getPaymentSettlement()) + " "
                            + AppUtil.formatWithCurrency(paymentData.getAmount(), currency);
                }
            }
        }
        // Three states: done in green, partial in blue (payments exist but do not cover the bill)
        // and pending in red (no payments). Done also covers a 100% discount with no payments at
        // all.
        if (checkPaymentIsDone()) {
            // "By " is added only when a method list was built. Otherwise the blank string itself
            // is appended, leaving just "Payment Done ".
            pmtMethods = "Payment Done " + (AppUtil.isBlank(pmtMethods)?pmtMethods:"By " + pmtMethods);
            tvPmtPendingStatus.setText(getSpannableText(pmtMethods));
            tvPmtPendingStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
            tvPmtPendingStatus.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.green)));
        } else {
            if (partialPaymentList != null && partialPaymentList.size() > 0) {
                pmtMethods = "Partial Payment " + (AppUtil.isBlank(pmtMethods)?pmtMethods:"By " + pmtMethods);
                tvPmtPendingStatus.setText(getSpannableText(pmtMethods));
                tvPmtPendingStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
                tvPmtPendingStatus.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.blue)));
            } else {
                // This branch is reached only when the list is null or empty, so there are no
                // methods to append.
                pmtMethods = "Payment Pending ";
                tvPmtPendingStatus.setText(getSpannableText(pmtMethods));
                tvPmtPendingStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                tvPmtPendingStatus.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.red)));
            }
        }
    }

    /**
     * The people row and its divider appear only when the catering/buffet flag is "Y"
     * (case-insensitive), and both are hidden otherwise.
     */
    public void showNoOfPerson() {
        if ("Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag())) {
            rootView.findViewById(R.id.layoutNoOfPeople).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividerNoOfPeople).setVisibility(View.VISIBLE);

            setNoOfPplAndPricePPText();
        } else {
            rootView.findViewById(R.id.layoutNoOfPeople).setVisibility(View.GONE);
            rootView.findViewById(R.id.dividerNoOfPeople).setVisibility(View.GONE);
        }
    }

    /**
     * The string resource receives the per-person price formatted with the currency and the guest
     * count as its two arguments.
     */
    private void setNoOfPplAndPricePPText() {
        TextView tvLblNoOfPeople = ((TextView)rootView.findViewById(R.id.tvLblNoOfPeople));
        tvLblNoOfPeople.setText(getString(R.string.lblNoOfPplAndPricePPText,
                AppUtil.formatWithCurrency(orderData.getPricePerPerson(), currency), orderData.getDineInNumberofGuest()));

    }
    @Override
    public void onOrderDownloadComplete(OrderResponse orderResponse, boolean b) {
        // The progress bar is hidden first, on success as on failure.
        rootView.findViewById(R.id.pbOrderCart).setVisibility(View.GONE);
        // Both fields are stored before anything renders, because the adapter binds,
        // displayOrderAmt and showNoOfPerson read them.
        orderData = orderResponse.orderData;
        partialPaymentList = orderResponse.listPartialPmts;
        // Called for its effect on the data: it marks each partial payment with
        // setPaymentDone(true).
        checkPaymentIsDone();
        setAdapter(orderResponse);
        // Writes the order number, table and table-change history into the host activity's toolbar
        // title.
        showTableNo(orderData.getChangeTableHistory());
        // Resets every quantity to 0f. Replacing the value of an existing HashMap key is not a
        // structural change, so writing through put while iterating keySet does not throw
        // ConcurrentModificationException.
        Iterator<Integer> iterator = mapMenuQty.keySet().iterator();
        int key ;
        while (iterator.hasNext()){
            key = iterator.next();
            mapMenuQty.put(key, 0f);
        }
        // Totals are filled after the adapter is set, and displayOrderAmt calls checkPaymentIsDone
        // again for the status colour.
        displayOrderAmt();
        showNoOfPerson();
    }

    @Override
    public void onDownloadOrderFailed(String message, boolean b) {
        // Only the progress bar changes, so any previously downloaded order stays on screen.
        rootView.findViewById(R.id.pbOrderCart).setVisibility(View.GONE);
    }

    /**
     * Sums the partial payment amounts and treats the order as paid when the sum is near the total
     * bill per compareFloatNearBy or above it; otherwise it falls back to a 100% discount check.
     * With payments of 12.50 and 7.50 the sum is 20, so a bill of 20 is paid, while a bill of 25
     * counts as paid only under a 100% discount. Every call marks each payment as done.
     */
    private boolean checkPaymentIsDone() {
        boolean isPmtDone = false;
        if (partialPaymentList != null && partialPaymentList.size() > 0) {
            float totalPaidAmt = 0f;
            for (PartialPaymentData paymentDat : partialPaymentList) {
                paymentDat.setPaymentDone(true);
                totalPaidAmt = totalPaidAmt + paymentDat.getAmount();
            }
            isPmtDone = (
                    AndroidAppUtil.compareFloatNearBy(totalPaidAmt, orderData.getTotalBill())
                            || (totalPaidAmt >= orderData.getTotalBill())
            );
            if (!isPmtDone) {
                isPmtDone = OrderUtil.isHundredPerDiscountApplied(orderData);
            }

        } else {
            isPmtDone = OrderUtil.isHundredPerDiscountApplied(orderData);
        }
        return isPmtDone;
    }

    /**
     * A fresh adapter replaces the old one on every download. The group list and the option map
     * are passed by reference as received.
     */
    private void setAdapter(OrderResponse orderResponse) {
        adapter = new CategoryGroupAdapter(orderResponse.listCatGroups, orderResponse.ordDetailOptMap);
        rvOrderByCatGroups.setAdapter(adapter);
    }

    /**
     * Returns early for a waiter logged in on a customer-facing tablet. Otherwise it shows a
     * blinking note when the customer's point balance reaches the setup's minimum redeem points,
     * no loyalty amount is applied yet and the order is not paid.
     */
    private void showAvailableLPNote() {
        if(AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(getActivity())){
            return;
        }
        LoyaltiPointSetupData loyaltiPointSetupData = DatabaseManager.getInstance(getActivity()).getLoyaltyPointSetupDBHandler().getLoyaltiPointSetupData();
        // The flag is true only when a positive paid amount reaches the total bill, either near it
        // per compareFloatNearBy or above it. A part payment below the bill leaves it false.
        boolean isOrderPaidOrPaidPartially = ((orderData.getAmountPaid() > 0)
                && ((AndroidAppUtil.compareFloatNearBy(orderData.getAmountPaid(), orderData.getTotalBill())) || (orderData.getAmountPaid() >= orderData.getTotalBill())));
        if(loyaltiPointSetupData != null && orderData.getTotalLoyaltyPointBal4Customer() >= loyaltiPointSetupData.getMinRedeemPoint()
                && orderData.getLoyaltiAmtApplied() <= 0 && !isOrderPaidOrPaidPartially){
            View layoutNote = rootView.findViewById(R.id.layoutUseLP);
            layoutNote.setVisibility(View.VISIBLE);

            Animation blinkAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink_animation_lpnote);
            // restrictDuration caps the animation, repeats included, at 10,000 ms, so the note
            // stops blinking after ten seconds.
            blinkAnim.restrictDuration(10000);
            layoutNote.startAnimation(blinkAnim);

            ((TextView)rootView.findViewById(R.id.tvUseLP)).setText("You have " + orderData.getTotalLoyaltyPointBal4Customer()+" LoyaltyPoints.");
        }
        else{
            // Clearing the animation stops a blink started by an earlier call when the note is
            // hidden.
            View layoutNote = rootView.findViewById(R.id.layoutUseLP);
            layoutNote.setVisibility(View.GONE);
            layoutNote.clearAnimation();
        }
    }

    /**
     * Outer adapter: each row shows a group name header above a nested RecyclerView of that
     * group's order items.
     */
    public class CategoryGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Keyed by order-detail UID. The same map is handed to every nested OrderListAdapter for
         * option lookup.
         */
        public HashMap<String, ArrayList<OrderDetailOptionData>> ordDetailOptMap ;
        private ArrayList<CategoryGroupData> list;

        public CategoryGroupAdapter(ArrayList<CategoryGroupData> list, HashMap<String, ArrayList<OrderDetailOptionData>> ordDetailOptMap) {
            this.list = list;
            this.ordDetailOptMap = ordDetailOptMap;
        }
        /**
         * Flattens the order details of all groups into one new list in group order, skipping
         * groups whose detail list is null or empty.
         */
        public ArrayList<OrderDetailData> getList(){
            ArrayList<OrderDetailData> listTot = new ArrayList<>();
            for(CategoryGroupData catGroupData : list){
                if(catGroupData.getListOrderDetails() != null && catGroupData.getListOrderDetails().size() >0 ){
                    listTot.addAll(catGroupData.getListOrderDetails());
                }
            }
            return listTot;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_ordcart_cat_groups, parent, false);
            return new CategoryGroupHolder(view);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, int pos) {
            // Reads getAdapterPosition rather than the pos argument, and uses the same index for
            // the group lookup, the top margin and the nested adapter.
            int index = holder1.getAdapterPosition();
            CategoryGroupData categoryGroup = list.get(index);

            CategoryGroupHolder holder = (CategoryGroupHolder)holder1;
            holder.txtViewCatGroupName.setText(categoryGroup.getGroupName());
            // The header is hidden when the group name is blank. The underline flag is OR-ed into
            // the existing paint flags so the other flags are kept.
            holder.txtViewCatGroupName.setVisibility((AppUtil.isNotBlank(categoryGroup.getGroupName())) ? View.VISIBLE : View.GONE);
            holder.txtViewCatGroupName.setPaintFlags(holder.txtViewCatGroupName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first group gets no top margin and every other group 10, in pixels, because
            // LayoutParams margins are pixel values.
            layoutParams.setMargins(0, (index == 0) ? 0 : 10, 0, 0);
            holder.txtViewCatGroupName.setLayoutParams(layoutParams);

            // A new item adapter is built on every bind. setHasStableIds must be called before the
            // adapter is attached, which is why it precedes setAdapter.
            OrderListAdapter orderListAdapter = new OrderListAdapter(categoryGroup.getListOrderDetails(), ordDetailOptMap, index);
            orderListAdapter.setHasStableIds(true);
            holder.rvOrderItems.setAdapter(orderListAdapter);
        }

        @Override
        public int getItemCount() {
            return list != null ? list.size() : 0;
        }

        public class CategoryGroupHolder extends RecyclerView.ViewHolder {
            RecyclerView rvOrderItems ;

            TextView txtViewCatGroupName ;

            public CategoryGroupHolder(View view) {
                super(view);
                txtViewCatGroupName = (TextView) view.findViewById(R.id.txtViewCatGroupName);
                rvOrderItems = (RecyclerView) view.findViewById(R.id.rvOrderItems);

                // Each holder creates its layout manager once, so rebinding only swaps the nested
                // adapter.
                LinearLayoutManager oredrItemLayoutManager = new LinearLayoutManager(getActivity());
                rvOrderItems.setLayoutManager(oredrItemLayoutManager);
            }
        }

    }

    /**
     * Inner adapter that binds the order-detail rows of one category group. Stable ids come from
     * each row's local database id.
     */
    public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderItemHolder> {
        private ArrayList<OrderDetailData> listODs ;
        public HashMap<String, ArrayList<OrderDetailOptionData>> ordDetailOptMap ;
        private int groupPosition;

        public OrderListAdapter(ArrayList<OrderDetailData> list, HashMap<String, ArrayList<OrderDetailOptionData>> ordDetailOptMap, int groupPosition) {
            listODs = list;
            this.ordDetailOptMap = ordDetailOptMap;
            this.groupPosition = groupPosition;
        }

        public ArrayList<OrderDetailData> getList(){
            return listODs;
        }

        public class OrderItemHolder extends RecyclerView.ViewHolder {
            TextView tvItemQty;
            TextView tvItemName;
            TextView tvItemPrice;
            TextView tvOptDesc;
            ImageView ivCancelItem;
            TextView txtOrderNotes;
            TextView txtOrderTags;
            TextView txtViewMenuTax;

            View row ;

            public OrderItemHolder(View itemView) {
                super(itemView);

                tvItemQty = (TextView) itemView.findViewById(R.id.tvItemQty);
                tvItemName = (TextView) itemView.findViewById(R.id.tvItemName);
                tvItemPrice = (TextView) itemView.findViewById(R.id.tvItemPrice);
                tvOptDesc = (TextView) itemView.findViewById(R.id.tvOptDesc);
                ivCancelItem = (ImageView) itemView.findViewById(R.id.ivCancelItem);
                txtOrderNotes = (TextView) itemView.findViewById(R.id.txtOrderNotes);
                txtOrderTags = (TextView) itemView.findViewById(R.id.txtOrderTags);
                txtViewMenuTax = (TextView) itemView.findViewById(R.id.txtViewMenuTax);
                row = itemView;

                // The cancel icon is hidden once here. Later binds change its image and padding
                // but never its visibility.
                ivCancelItem.setVisibility(View.GONE);
            }
        }

        @Override
        public OrderItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_order_item, parent, false);
            return new OrderItemHolder(view);
        }
        @Override
        public void onBindViewHolder(OrderItemHolder holder, int position) {
            // A final position, because the bind reads listODs at this index.
            final int index = holder.getAdapterPosition();
            final OrderDetailData orderDetail = listODs.get(index);

            holder.tvItemName.setText(orderDetail.getItemName());

            // The cast truncates the quantity, so 2.5 is shown as "2".
            holder.tvItemQty.setText(String.valueOf((int) orderDetail.getMenuQuantity()));
            // This unit price is replaced further down by the line total, except when the price
            // view is hidden for catering items.
            holder.tvItemPrice.setText(AppUtil.formatWithCurrency(orderDetail.getPrice(), currency));

            // For catering/buffet orders, rows priced at zero or below show neither a price nor a
            // quantity.
            if ("Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag()) && orderDetail.getPrice() <= 0) {
                holder.tvItemPrice.setVisibility(View.GONE);
                holder.tvItemQty.setText("");
            } else {
                holder.tvItemPrice.setVisibility(View.VISIBLE);
            }

            // Built from the item name just set above, so the strikethrough can span the whole
            // name.
            SpannableString spannableName= new SpannableString(holder.tvItemName.getText().toString());
            LocalOrderDetailOptionService localOrderDetailOptionService = new LocalOrderDetailOptionService(getContext());
            // Options are looked up by order-detail UID. A non-null result holds the description
            // SpannableString at [0] and the option price total as a Float at [1]; null means no
            // description and no extra price.
            Object [] arrObj = localOrderDetailOptionService.getOrderDetailOptionDescString(ordDetailOptMap.get(orderDetail.getOrdDetailUID()), currency, orderDetail.getMenuQuantity());
            SpannableString optDesc = (arrObj != null) ? (SpannableString)arrObj[0] : null;
            float calculatedOptPrice = (arrObj != null) ? (Float) arrObj[1] : 0f;

            String optDescStr = (optDesc != null)?  optDesc.toString() : "";
            // Status "OC" (case-insensitive) strikes through and colours both the name and the
            // price red, and uses the undo icon with 2 px padding.
            if ("OC".equalsIgnoreCase(orderDetail.getOrderDetailStatus())){
                spannableName.setSpan(new StrikethroughSpan(), 0, spannableName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvItemName.setTextColor(getResources().getColor(R.color.red));
                holder.tvItemPrice.setTextColor(getResources().getColor(R.color.red));
                holder.tvItemName.setText(spannableName);

                // Line total is unit price times quantity plus the option total. A price of 4.00,
                // quantity 3 and options of 1.50 give 4.00 × 3 + 1.50 = 13.50.
                SpannableString price= new SpannableString(currency+AppUtil.formatNumber(orderDetail.getPrice()*orderDetail.getMenuQuantity() + calculatedOptPrice));
                price.setSpan(new StrikethroughSpan(), 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvItemPrice.setText(price);

                holder.ivCancelItem.setImageResource(R.drawable.ic_undo_cancel);
                holder.ivCancelItem.setPadding(2, 2, 2, 2);
            }
            else {
                // A span from 0 to 0 covers no characters, so nothing is struck. The colours, icon
                // and padding below are reset explicitly because recycled holders may still carry
                // the "OC" styling.
                spannableName.setSpan(new StrikethroughSpan(), 0, 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvItemName.setText(spannableName);

                SpannableString price= new SpannableString(currency+AppUtil.formatNumber(orderDetail.getPrice()*orderDetail.getMenuQuantity() + calculatedOptPrice));
                price.setSpan(new StrikethroughSpan(), 0, 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvItemPrice.setText(price);

                holder.tvItemName.setTextColor(getResources().getColor(R.color.darkGray));
                holder.tvItemPrice.setTextColor(getResources().getColor(R.color.darkGray));
                holder.ivCancelItem.setImageResource(R.drawable.ismatchorder_false);
                holder.ivCancelItem.setPadding(0, 0, 0, 0);
            }

            // The option line is shown only when the description string is not blank.
            if (!AndroidAppUtil.isBlank(optDescStr)) {
                holder.tvOptDesc.setText(optDesc);
                holder.tvOptDesc.setVisibility(View.VISIBLE);
            }
            else {
                holder.tvOptDesc.setVisibility(View.GONE);
            }
            // Notes formats: both notes give "Comment:- notes" with the cancel note in parentheses
            // on a second line; order notes alone give "Comment: notes"; a cancel note alone is
            // shown in parentheses.
            holder.txtOrderNotes.setVisibility(View.VISIBLE);
            String comments = "";
            // When both notes are blank the text is cleared, so an appended discount does not
            // follow text left from a recycled row.
            if (AndroidAppUtil.isBlank(orderDetail.getOrderNotes()) && AndroidAppUtil.isBlank(orderDetail.getCancelNotes())) {
                holder.txtOrderNotes.setVisibility(View.GONE);
                holder.txtOrderNotes.setText("");
            }
            else{
                if (!AndroidAppUtil.isBlank(orderDetail.getOrderNotes()) && !AndroidAppUtil.isBlank(orderDetail.getCancelNotes())) {
                    comments = "Comment:- " + orderDetail.getOrderNotes();
                    comments = comments + "\n" + "(" + orderDetail.getCancelNotes() + ")";
                    holder.txtOrderNotes.setText(comments);
                } else if (!AndroidAppUtil.isBlank(orderDetail.getOrderNotes())) {
                    holder.txtOrderNotes.setText("Comment: " + orderDetail.getOrderNotes());
                } else {
                    holder.txtOrderNotes.setText("(" + orderDetail.getCancelNotes() + ")");
                }
                // With notes present the separator becomes a newline, so the discount text is
                // appended on its own line. Without notes it stays empty and the discount text
                // starts the view.
                comments = "\n";
            }

            // Discount Details on Item
            if (orderDetail.getDiscountValue() > 0) {
                // Type "A" (case-insensitive) formats the value as a currency amount using the
                // configured currency type; any other type shows it as a percentage.
                holder.txtOrderNotes.setVisibility(View.VISIBLE);
                holder.txtOrderNotes.append(comments + (
                        ("A".equalsIgnoreCase(orderDetail.getDiscountType()))
                                ? AppUtil.formatWithCurrency(orderDetail.getDiscountValue(), RestoAppCache.getAppConfig(holder.tvItemName.getContext()).getCurrencyType()) + " discount applied"
                                : AppUtil.formatNumber(orderDetail.getDiscountValue()) + "% discount applied"));
            }

            // The tags line is shown only when tags are not blank, prefixed with "Tags/Name: ".
            if (!AndroidAppUtil.isBlank(orderDetail.getOrderTags())) {
                holder.txtOrderTags.setVisibility(View.VISIBLE);
                holder.txtOrderTags.setText("Tags/Name: " + orderDetail.getOrderTags());
            } else {
                holder.txtOrderTags.setVisibility(View.GONE);
            }

            // Quantity badge colour: when a kitchen waiter is logged in and the status is not
            // "NP", the colour follows the detail status; otherwise it follows the kitchen print
            // status. A status of "NP" with print status "Y" gives green.
            OrderMediator orderMediator = new OrderMediator(getContext());
            boolean isAnyCkWaiterLoggedIn = orderMediator.isAnyKitchenWaiterLoggedIn();
            // The status codes are compared case-sensitively here, unlike the "NP" check. Any
            // unlisted status gets the default cart colours.
            if (!"NP".equalsIgnoreCase(orderDetail.getOrderDetailStatus()) && isAnyCkWaiterLoggedIn) {
                if ("IP".equals(orderDetail.getOrderDetailStatus())) {
                    holder.tvItemQty.setBackgroundColor(getResources().getColor(R.color.orange));
                    holder.tvItemQty.setTextColor(Color.WHITE);
                } else if ("PR".equals(orderDetail.getOrderDetailStatus())) {
                    holder.tvItemQty.setBackgroundColor(getResources().getColor(R.color.blue));
                    holder.tvItemQty.setTextColor(Color.WHITE);
                } else if ("OS".equals(orderDetail.getOrderDetailStatus())) {
                    holder.tvItemQty.setBackgroundColor(getResources().getColor(R.color.green));
                    holder.tvItemQty.setTextColor(Color.WHITE);
                } else if ("OP".equals(orderDetail.getOrderDetailStatus())) {
                    holder.tvItemQty.setBackgroundColor(getResources().getColor(R.color.purple));
                    holder.tvItemQty.setTextColor(Color.WHITE);
                } else {
                    holder.tvItemQty.setBackgroundColor(getResources().getColor(R.color.cartBgColor));
                    holder.tvItemQty.setTextColor(getResources().getColor(R.color.appThemeTextColor));

                }
            } else if ("Y".equalsIgnoreCase(orderDetail.getKitchenPrintStatus())) {
                // Print status "Y" gives green with white text and "F" yellow with black text;
                // anything else gets the default cart colours.
                holder.tvItemQty.setBackgroundColor(getResources().getColor(R.color.green));
                holder.tvItemQty.setTextColor(Color.WHITE);
            } else if ("F".equalsIgnoreCase(orderDetail.getKitchenPrintStatus())) {
                holder.tvItemQty.setBackgroundColor(getResources().getColor(R.color.yellow));
                holder.tvItemQty.setTextColor(Color.BLACK);
            } else {
                holder.tvItemQty.setBackgroundColor(getResources().getColor(R.color.cartBgColor));
                holder.tvItemQty.setTextColor(getResources().getColor(R.color.appThemeTextColor));
            }

            // Setting Tax details on OrderItem
            if ("SPECIAL".equals(orderDetail.getOrderDetailType())) {
                // The tax label cascade checks SPECIAL first, so a catering order does not hide a
                // SPECIAL item's not-taxed label. Next, catering rows hide the label, non-taxable
                // rows show the not-taxed text and taxable rows with a positive menu tax show that
                // rate.
                if ("N".equalsIgnoreCase(orderDetail.getTaxableCustomMenu())) {
                    holder.txtViewMenuTax.setVisibility(View.VISIBLE);
                    holder.txtViewMenuTax.setText(getResources().getString(R.string.lblNotTaxedStr));
                } else {
                    holder.txtViewMenuTax.setVisibility(View.GONE);
                }
            } else if ("Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag())) {
                holder.txtViewMenuTax.setVisibility(View.GONE);
            } else if ("N".equalsIgnoreCase(orderDetail.getTaxable())) {
                holder.txtViewMenuTax.setVisibility(View.VISIBLE);
                holder.txtViewMenuTax.setText(getResources().getString(R.string.lblNotTaxedStr));
            } else if ((orderDetail.getMenuTax() > 0) && "Y".equalsIgnoreCase(orderDetail.getTaxable())) {
                holder.txtViewMenuTax.setVisibility(View.VISIBLE);
                holder.txtViewMenuTax.setText(getString(R.string.lblMenuTaxedLbl, AppUtil.formatNumber(orderDetail.getMenuTax())));
            } else {
                holder.txtViewMenuTax.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return (listODs != null)?listODs.size():0;
        }

        @Override
        public long getItemId(int position) {
            // Used as the stable id, so local database ids must be unique within one group's list.
            return (listODs != null)?listODs.get(position).getLocalDbId():0;
        }
    }

    @Override
    public void onResume() {
        // Each resume downloads the current in-progress UID read at this moment and records it as
        // the order showing; onPause clears that record.
        super.onResume();
        // Registered on each resume, as onPause unregisters it.
        registerBroadcastReceiver();

        new DownloadOrderTask(getActivity(), this, true,
                RestoAppCache.getAppState(getActivity()).getCurrentInprogressOdUID(), "N",
                "N", false, true).executeParallelly();
        new LocalAppService(getActivity()).setCurrentOrderIdShowing(RestoAppCache.getAppState(getActivity()).getCurrentInprogressOdUID());
    }

    @Override
    public void onPause()
    {
        // The receiver is unregistered and the showing-order id set to "" before super.onPause
        // runs.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        new LocalAppService(getActivity()).setCurrentOrderIdShowing("");
        super.onPause();
    }

    /**
     * Re-renders only the totals from the orderData already held, without a download, then
     * forwards the update when the host activity is a CommonMenuCheckoutActivity.
     */
    public void onOrderUpdated(){
        displayOrderAmt();
        if (getActivity() instanceof CommonMenuCheckoutActivity) {
            ((CommonMenuCheckoutActivity) getActivity()).onOrderUpdated();
        }
    }

    /**
     * Builds the title from the array LocalAppService returns: [0] order number, [1] table name,
     * and [2] added in parentheses when isBlankCheckNullStr says it is not blank. With values 12,
     * T4, X and history H the result is "Order 12 (X)/T4 (H)".
     */
    private void showTableNo(String changeTableHistory)
    {
        LocalAppService appService = new LocalAppService(getActivity());
        String [] arr = appService.getInProgressOrderNoTableName();
        String ordNo = arr[0];
        String tName = arr[1];
        changeTableHistory = (AppUtil.isNotBlank(changeTableHistory)) ?  " (" + changeTableHistory + ")" : "";

        // The view belongs to the host activity, which must have a toolbar_title TextView.
        TextView titleTextView = (TextView) getActivity().findViewById(R.id.toolbar_title);
        titleTextView.setText("Order " + ordNo);
        if (!AppUtil.isBlankCheckNullStr(arr[2])) {
            titleTextView.append(" (" + arr[2] + ")");
        }
        titleTextView.append( (AppUtil.isNotBlank(tName)) ? "/"+tName : "");
        titleTextView.append(changeTableHistory);
    }

    /**
     * Uses the ordUID captured in onCreate, with the same flags as onResume's download.
     */
    public void refreshOrderManually(){
        new DownloadOrderTask(getActivity(), this, true, ordUID, "N", "N", false, true).executeParallelly();
    }

    @Override
    public void onAttach(Context context) {
        // Both overrides only delegate to the superclass.
        super.onAttach(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wraps the text in a builder with a centre-alignment span across its full length. It is used
     * for the payment-status line, whose text is never empty.
     */
    public SpannableStringBuilder getSpannableText(String strTxt) {

        SpannableStringBuilder ssb = new SpannableStringBuilder(strTxt);

        ssb.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                0,
                strTxt.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }
}
