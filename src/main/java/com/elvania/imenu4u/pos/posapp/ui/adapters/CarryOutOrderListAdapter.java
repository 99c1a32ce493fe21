/*
 * Binds carry-out orders to rows of a RecyclerView, showing order id, first item, customer, phone,
 * due time, payment and order status, a due-day label and who started the order. Two lists are
 * kept: orderList holds what is shown and listAllOrders holds the unfiltered copy; updateOrderList
 * refreshes both, while the filter rebuilds orderList from listAllOrders. Each view holder
 * resolves its order from the adapter position when tapped: a row tap opens the order, a phone tap
 * opens the dialer, and a double tap on the header of a paid order closes it and removes it from
 * both lists. Staff names are looked up lazily and cached per creator id.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.OrderUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.andservice.PosServiceManager;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.mediators.StaffMediator;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CarryOutOrderFragment;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CarryOutOrderListAdapter extends RecyclerView.Adapter<CarryOutOrderListAdapter.CarryoutOrderViewHolder> implements Filterable {

    /**
     * Activity of the owning fragment; used for resources, dialogs, navigation and for finding the
     * empty-state views when the last order is closed.
     */
    Activity context = null;
    /**
     * Rows currently displayed, possibly narrowed by the filter. The constructor stores the
     * caller's list itself, and the adapter clears and refills it in place, so the caller's
     * reference sees every change.
     */
    ArrayList<OrderData> orderList;
    CarryOutOrderFragment fragment;
    SimpleDateFormat dateFormat;
    /**
     * End of the current day, read once in the constructor; an order whose expected delivery is
     * later is styled as a future order. The value is not recomputed while the adapter lives.
     */
    long todaysEndTime;
    /**
     * Unfiltered copy of the orders; the filter always searches this list, never orderList.
     */
    ArrayList<OrderData> listAllOrders;
    /**
     * Maps an order status code to the text shown in the status line.
     */
    private HashMap<String,String> mapOrderStatusDesc = null;
    /**
     * Cache from creator id to staff name, filled in onBindViewHolder so the staff lookup is not
     * repeated for every bind.
     */
    HashMap<Integer, String> mapStaffNames;
    /**
     * Rebuilt on every bind that shows the change-status link, so it carries no state between
     * rows.
     */
    SpannableString spannableString;
    /**
     * Created on the thread that builds the adapter; runs the delayed double-tap check on the
     * order header.
     */
    Handler handler = new Handler();

    /**
     * A null list leaves listAllOrders empty, and getItemCount then returns 0.
     */
    public CarryOutOrderListAdapter(ArrayList<OrderData> orderList, CarryOutOrderFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.orderList = orderList;
        dateFormat = DateUtil.getTimeFormatter(context);
        listAllOrders = new ArrayList<>();
        if (orderList != null) {
            listAllOrders.addAll(orderList);
        }
        todaysEndTime = DateUtil.getTodaysEndTime(context);
        this.mapOrderStatusDesc = new OrderMediator(context).getOrderStatusDispMap();
        mapStaffNames = new HashMap<>();
    }

    public void updateOrderList(ArrayList<OrderData> orderData){
        // The diff compares the list still on screen with the new one, and the updates are
        // dispatched before the contents are replaced.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new
                OnlineOrdersDiffCallback(this.orderList, orderData));
        diffResult.dispatchUpdatesTo(this);
        // Clearing and refilling keeps the same list object that the fragment passed in;
        // listAllOrders is reset too, so any filtered view is replaced by the full new list.
        orderList.clear();
        orderList.addAll(orderData);
        listAllOrders.clear();
        listAllOrders.addAll(orderList);
    }

    @Override
    public CarryoutOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_carryout_orders,parent, false);
        CarryoutOrderViewHolder holder = new CarryoutOrderViewHolder(view);
        return holder;
    }

    /**
     * Every view that a branch changes is also set in the other branch, because holders are
     * recycled and would otherwise keep text, colors or animations from an earlier order.
     */
    @Override
    public void onBindViewHolder(CarryoutOrderViewHolder holder, int position) {

        OrderData orderData = orderList.get(position);
        holder.txtViewOrderId.setText("Order - "+orderData.getDisplayOrderIdToShow());
        if(AppUtil.isNotBlank(orderData.getFirstOrderItemDesc())){
            holder.tvFirstOrderItem.setText(orderData.getFirstOrderItemDesc());
        }else{
            holder.tvFirstOrderItem.setText("No Items added");
        }

        if(AppUtil.isNotBlank(orderData.getCustomerName())){
            holder.tvCustName.setText(orderData.getCustomerName());
        }else{
            holder.tvCustName.setText("");
        }

        if(AppUtil.isNotBlank(orderData.getPhoneNumber())){
            holder.tvCustPhNumber.setText(PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), Locale.US.getCountry()));
        }else{
            holder.tvCustPhNumber.setText("");
        }

        // Runs after the name and phone branches and overwrites the name text only when both are
        // blank.
        if(AndroidAppUtil.isBlank(orderData.getCustomerName()) && AndroidAppUtil.isBlank(orderData.getPhoneNumber())){
            holder.tvCustName.setText("No number/name");
        }

        // Time-only text is set first; the branch below replaces it with date and time for orders
        // due after today.
        holder.txtOrderPlacedTime.setText(dateFormat.format(new Date(orderData.getExpDeliveryTime())));
        // Header color is chosen in priority order: future-day orders are brown even if a kitchen
        // print is pending, then pending kitchen prints, and everything else is light green.
        if(orderData.getExpDeliveryTime() > todaysEndTime){
            holder.txtOrderPlacedTime.setText(DateUtil.getDateTimeStr(context, orderData.getExpDeliveryTime()));
            holder.layoutTableHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.brown));
            holder.txtViewOrderId.setTextColor(context.getResources().getColor(R.color.white));
            holder.txtOrderPlacedTime.setTextColor(context.getResources().getColor(R.color.white));
        } else if (orderData.isKitchenPrintPending()) {
            holder.layoutTableHeader.setBackgroundColor(context.getResources().getColor(R.color.noKitchenPrint_Color));
            holder.txtViewOrderId.setTextColor(context.getResources().getColor(R.color.appThemeTextColor));
            holder.txtOrderPlacedTime.setTextColor(context.getResources().getColor(R.color.appThemeTextColor));
        }else{
            holder.layoutTableHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGreen));
            holder.txtViewOrderId.setTextColor(context.getResources().getColor(R.color.appHeaderTextColor));
            holder.txtOrderPlacedTime.setTextColor(context.getResources().getColor(R.color.appHeaderTextColor));
        }

        // An order counts as paid when something was paid and the amount is near or at least the
        // bill, or a full discount applies. Example: paid 20.00 on a 20.00 bill shows Paid; paid 0
        // on a 0 bill is not Paid unless the discount rule holds, and falls to the next checks.
        if((orderData.getTotalAmountPaid() > 0 && (AndroidAppUtil.compareFloatNearBy(orderData.getTotalAmountPaid(), orderData.getTotalBill())
                || orderData.getTotalAmountPaid()>=orderData.getTotalBill())) || OrderUtil.isHundredPerDiscountApplied(orderData)){
            holder.tvPmtStatus.setText(context.getString(R.string.lblPmtPaid));
            holder.tvPmtStatus.setTextColor(ContextCompat.getColor(context,R.color.green));
        }else if("I".equalsIgnoreCase(orderData.getPaymentStatus())){
            holder.tvPmtStatus.setText(context.getString(R.string.lblPmtPartialPaid));
            holder.tvPmtStatus.setTextColor(ContextCompat.getColor(context,R.color.blue));
        }else{
            holder.tvPmtStatus.setText(context.getString(R.string.lblPmtNotPaid));
            holder.tvPmtStatus.setTextColor(ContextCompat.getColor(context,R.color.red));
        }

        // The total bill is shown only when the restaurant owner is logged in.
        if(AndroidAppUtil.isRestOwnerLoggedIn(context)){
            holder.tvOrderTotalBill.setText(AppUtil.formatWithCurrency(orderData.getTotalBill(),  RestoAppCache.getAppConfig(context).getCurrencyType()));
            holder.tvOrderTotalBill.setVisibility(View.VISIBLE);
        }else{
            holder.tvOrderTotalBill.setVisibility(View.GONE);
        }

        // The due label appears only when the order was placed on a different day of the year than
        // its expected delivery; its text is the day difference counted from the start of today.
        int orderDayOfYear = DateUtil.getDayOfYear(context, orderData.getOrderTime());
        int expDeliveryDayOfYear = DateUtil.getDayOfYear(context, orderData.getExpDeliveryTime());
        if(orderDayOfYear != expDeliveryDayOfYear){
            holder.tvDueInDays.setVisibility(View.VISIBLE);
            String strDueInDays = AndroidAppUtil.getDifferenceInDaysStr(DateUtil.getTodaysStartTime(context), orderData.getExpDeliveryTime());
            holder.tvDueInDays.setText(strDueInDays);
            boolean isToday = "Today".equalsIgnoreCase(strDueInDays);
            holder.tvDueInDays.setTextColor(isToday? context.getResources().getColor(R.color.green) : context.getResources().getColor(R.color.blue));
            // The blink starts only once per order because the flag lives on the OrderData and
            // survives rebinds; restrictDuration caps the animation at 10 seconds.
            if(isToday && !orderData.isNewAnimStarted()) {
                Animation animationBlink = AnimationUtils.loadAnimation(context, R.anim.blink_animation);
                animationBlink.restrictDuration(10000);
                holder.tvDueInDays.startAnimation(animationBlink);
                holder.tvDueInDays.setTypeface(null, Typeface.BOLD);
                orderData.setNewAnimStarted(true);
            }else{
                holder.tvDueInDays.setAnimation(null);
                holder.tvDueInDays.setTypeface(null,Typeface.NORMAL);
            }
        }else{
            holder.tvDueInDays.setVisibility(View.GONE);
        }

        // This shares the newAnimStarted flag with the due-day blink, so if that blink was just
        // started in this bind, the updated marker is hidden.
        if(AndroidAppUtil.isPOSApp() && "Y".equalsIgnoreCase(orderData.getIsPosWebOrder())
                && "Y".equalsIgnoreCase(orderData.getIsPosOrderUpdated()) && !orderData.isNewAnimStarted()){
            holder.tvOrderUpdatedStatus.setVisibility(View.VISIBLE);
            holder.tvOrderUpdatedStatus.setAnimation(null);
            holder.tvOrderUpdatedStatus.startAnimation(AndroidAppUtil.getBlinkAnimation(1000));
            orderData.setNewAnimStarted(true);
        }else{
            holder.tvOrderUpdatedStatus.clearAnimation();
            holder.tvOrderUpdatedStatus.setVisibility(View.GONE);
            holder.tvOrderUpdatedStatus.setAnimation(null);
        }
        // Users with the change-status permission get a blue, slightly smaller "(Change Status)"
        // link after the status text; its click opens the update dialog for the order bound here.
        if (UserAuthorizationUtil.hasAccess(context, "OM_ORDER_CHANGE_STATUS")) {
            spannableString = new SpannableString("(Change Status)");
            spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spannableString.length(), 0);
            spannableString.setSpan(new RelativeSizeSpan(0.9f), 0, spannableString.length(), 0);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    NavigationUtil.navigateToOrderUpdateDialog(context, orderData.getOrderId(), orderData.getOrdUID(), orderData.getDisplayOrderId(), orderData.getOrderStatus());
                }
            }, 0, spannableString.length(), 0);
            CharSequence statusTextWithLink = TextUtils.concat(mapOrderStatusDesc.get(orderData.getOrderStatus()), " ", spannableString);
            holder.tvOrderStatus.setText(statusTextWithLink);
        }else{
            CharSequence statusTextWithLink = TextUtils.concat(mapOrderStatusDesc.get(orderData.getOrderStatus()));
            holder.tvOrderStatus.setText(statusTextWithLink);
        }
        // The movement method is needed for the ClickableSpan to receive taps.
        holder.tvOrderStatus.setMovementMethod(new LinkMovementMethod());
        holder.tvOrderStatus.setVisibility(View.VISIBLE);

        // Order managers see a shaking alert icon on orders with a pending service call.
        if(AndroidAppUtil.isOrderManagerLoggedIn(context) && "Y".equalsIgnoreCase(orderData.getIsCall4ServiceRequested())){
            holder.ivServiceCallAlert.setVisibility(View.VISIBLE);
            AndroidAppUtil.startShakeAnimation(holder.ivServiceCallAlert);
        }else{
            holder.ivServiceCallAlert.setVisibility(View.GONE);
            holder.ivServiceCallAlert.clearAnimation();
        }

        // Only non-blank names stop the lookup, since a blank result is stored but then fails the
        // same blank check on the next bind.
        String staffName = mapStaffNames.get(orderData.getCreatedBy());
        if(AppUtil.isBlankCheckNullStr(staffName)){
            staffName = new StaffMediator(context).getStaffNameByStaffUserId(orderData.getCreatedBy());
            mapStaffNames.put(orderData.getCreatedBy(), staffName);
        }
        // The creator line is hidden only when no name was found and the device is not an 18-inch
        // tablet.
        if(AppUtil.isBlankCheckNullStr(staffName) && !AndroidAppUtil.is18InchTablet(context)){
            holder.tvOrdStartedBy.setVisibility(View.GONE);
        }else{
            holder.tvOrdStartedBy.setVisibility(View.VISIBLE);
        }
        holder.tvOrdStartedBy.setText(AppUtil.getStringValue(staffName));
    }

    @Override
    public int getItemCount() {
        return orderList !=null ? orderList.size():0;
    }

    /**
     * Child views are found once per holder. The listeners read the order through the adapter
     * position at tap time, since the same holder is rebound to other orders.
     */
    public class CarryoutOrderViewHolder extends RecyclerView.ViewHolder{
        View row;
        TextView txtOrderPlacedTime, tvCustName, txtViewOrderId, tvCustPhNumber,tvPmtStatus,tvOrderTotalBill,tvDueInDays, tvFirstOrderItem,tvOrderUpdatedStatus,tvOrderStatus, tvOrdStartedBy;
        LinearLayout layoutTableHeader;
        ImageView ivServiceCallAlert;

        /**
         * Counts ACTION_DOWN events on the header inside one 500 ms window; reset to 0 when each
         * delayed check runs.
         */
        int clickCounter = 0;
        public CarryoutOrderViewHolder(View itemView) {
            super(itemView);
            row = itemView;
            txtOrderPlacedTime = (TextView) row.findViewById(R.id.txtOrderPlacedTime);
            tvCustName = (TextView) row.findViewById(R.id.tvCustName);
            txtViewOrderId = (TextView) row.findViewById(R.id.txtViewOrderId);
            tvCustPhNumber= (TextView) row.findViewById(R.id.tvCustPhNumber);
            layoutTableHeader = row.findViewById(R.id.layoutTableHeader);
            tvPmtStatus = (TextView) row.findViewById(R.id.tvPmtStatus);
            tvOrderTotalBill = row.findViewById(R.id.tvOrderTotalBill);
            tvDueInDays = row.findViewById(R.id.tvDueInDays);
            tvFirstOrderItem = row.findViewById(R.id.tvFirstOrderItem);
            tvOrderUpdatedStatus = row.findViewById(R.id.tvOrderUpdatedStatus);
            tvOrderStatus = row.findViewById(R.id.tvOrderStatus);
            ivServiceCallAlert = row.findViewById(R.id.ivServiceCallAlert);
            tvOrdStartedBy = row.findViewById(R.id.tvOrdStartedBy);
            this.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 means the holder is not bound to a position, for example while its row is
                    // being removed, so the tap is ignored.
                    if(getAdapterPosition()==-1){
                        return;
                    }
                    tvOrderUpdatedStatus.clearAnimation();
                    // when user clicks on ListView Item, take the user to order detail screen
                    OrderData orderData = orderList.get(getAdapterPosition());
                    // Canceled orders ("OC") only show a dialog and are not opened.
                    if("OC".equals(orderData.getOrderStatus())){
                        new POSAlertDialog().showOkDialog(context, "Cannot add items to this order as it is canceled.");
                    }else{
                        // Opening an order that has a pending service call clears the request and
                        // stops the ringer first.
                        if(AndroidAppUtil.isOrderManagerLoggedIn(context) && "Y".equalsIgnoreCase(orderData.getIsCall4ServiceRequested())){
                            new OrderMediator(context).updateServiceRequestedStatus(orderData.getOrdUID(), "N");
                            new PosServiceManager(context).stopCall4ServiceRingerService();
                        }
                        // Sets this order as the current one in the local app service before
                        // navigating.
                        new LocalAppService(context).changeCurrentOIPId(orderData.getOrdUID());
                        // Users with order-creation access go to the review screen; others get the
                        // read-only detail screen.
                        if(UserAuthorizationUtil.hasAccess(context,"OP_ORDER_CREATION")){
                            NavigationUtil.navigateToReviewOrder(orderData.getOrdUID(),context, true);
                        }else{
                            NavigationUtil.navigate2OrderDetailActivity(context, orderData.getOrdUID());
                        }
                        notifyDataSetChanged();
                    }
                }
            });

            tvCustPhNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        v.startAnimation(AndroidAppUtil.getClickAnimation());
                        if(getAdapterPosition()==-1){
                            return;
                        }
                        // All non-digits are removed, so "(555) 123-4567" becomes "5551234567"
                        // before validation.
                        String strPhone = orderList.get(getAdapterPosition()).getPhoneNumber().replaceAll("\\D", "");

                        if(AndroidAppUtil.isValidMobile(strPhone)) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + strPhone));
                            // The dialer is started only if some activity can handle ACTION_DIAL;
                            // otherwise a dialog explains why nothing opened.
                            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                                context.startActivity(intent);
                            } else {
                                new POSAlertDialog().showOkDialog(context, "Dialer application not found.Please install the dialer application.");
                            }
                        }
                    } catch (Throwable e) {
                    }

                }
            });

            // double tap on the header of a paid order closes it
            layoutTableHeader.setOnTouchListener((v, event) -> {
                // Returning true consumes every touch on the header, including taps on unbound
                // rows.
                if (getBindingAdapterPosition() == -1) {
                    return true;
                }
                OrderData order = orderList.get(getBindingAdapterPosition());
                // Same paid rule as in onBindViewHolder; taps on unpaid orders are ignored.
                boolean isOrderPaymentDone = (order.getTotalAmountPaid()> 0 && (AndroidAppUtil.compareFloatNearBy(order.getTotalAmountPaid(), order.getTotalBill())
                        || order.getTotalAmountPaid()>=order.getTotalBill()) || OrderUtil.isHundredPerDiscountApplied(order));
                // Each ACTION_DOWN posts its own check 500 ms later. Two taps at 0 ms and 300 ms:
                // the first check at 500 ms sees 2 and closes the order, then resets to 0, so the
                // second check at 800 ms does nothing. One tap or three taps never close.
                if(isOrderPaymentDone && event.getAction() == MotionEvent.ACTION_DOWN) {
                    clickCounter++;
                    handler.postDelayed(() -> {
                        if (clickCounter < 3 && getBindingAdapterPosition() != -1) {
                            if(clickCounter ==2){
                                try {
                                    OrderMediator mediator = new OrderMediator(context);
                                    boolean isSuccess = mediator.closeOrder(order);
                                    if (isSuccess) {
                                        // The order is removed by object from both lists, so it
                                        // does not come back when the filter changes.
                                        orderList.remove(order);
                                        listAllOrders.remove(order);
                                        notifyItemRemoved(getBindingAdapterPosition());
                                        notifyItemRangeChanged(getBindingAdapterPosition(), getItemCount());
                                        // When the last order is closed, the activity's
                                        // empty-state layout replaces the list and the totals
                                        // line.
                                        if (orderList.isEmpty()) {
                                            context.findViewById(R.id.layoutException).setVisibility(View.VISIBLE);
                                            context.findViewById(R.id.rvCarryoutOrderList).setVisibility(View.GONE);
                                            context.findViewById(R.id.tvCarryOutOpenOrdersTotals).setVisibility(View.GONE);
                                        }
                                    } else {
                                        new POSAlertDialog().showOkDialog(context, context.getString(R.string.default_ErrMsg));
                                    }
                                }catch(Throwable e){
                                    // Any failure while closing is logged and its message shown to
                                    // the user; the order stays in the list.
                                    AppLoggingUtility.logDebug(context, e.getMessage());
                                    new POSAlertDialog().showOkDialog(context, e.getMessage());
                                }
                            }
                        }
                        clickCounter = 0; // reset the click counter
                    }, 500);
                }
                return true;
            });
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The filter runs on a worker thread and reads only listAllOrders, building a new
                // result list.
                String str = constraint.toString();
                ArrayList<OrderData> orderList = new ArrayList<OrderData>();
                if(AppUtil.isNotBlank(str)){
                    for (OrderData order : listAllOrders) {
                        // A match is an exact case-insensitive display id, a case-insensitive
                        // substring of the customer name ("smi" matches "Smith"), or a plain
                        // substring of the stored phone text.
                        if (String.valueOf(order.getDisplayOrderIdToShow()).equalsIgnoreCase(str) || (order.getCustomerName() != null && order.getCustomerName().toLowerCase().contains(str.toLowerCase()))
                                || (order.getPhoneNumber() != null && order.getPhoneNumber().contains(str))){
                            orderList.add(order);
                        }
                    }
                }else{
                    // A blank query returns all orders.
                    orderList = listAllOrders;
                }
                FilterResults results = new FilterResults();
                results.values = orderList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The shown list is refilled in place and every row is rebound.
                CarryOutOrderListAdapter.this.orderList.clear();
                CarryOutOrderListAdapter.this.orderList.addAll((ArrayList<OrderData>)results.values);
                notifyDataSetChanged();
            }
        };
    }
}
