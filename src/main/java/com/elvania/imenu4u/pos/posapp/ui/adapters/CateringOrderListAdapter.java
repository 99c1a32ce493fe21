/*
 * Binds catering orders to RecyclerView rows, showing the order number with its creator and table,
 * the customer, the order and due times, the payment state, a due-in label and a tappable delivery
 * address. orderList holds the rows being shown, and listAllOrders keeps the full set that the
 * Filter searches. updateOrderList refreshes both lists, while publishResults replaces only
 * orderList. Staff names are fetched through StaffMediator the first time they are needed and
 * cached in mapStaffNames for later binds. Tapping a row opens either the order detail or the
 * review screen, the notes label opens a notes dialog, and the address label starts map
 * directions.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.StaffMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.OrderNotesDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CateringOrderListAdapter extends RecyclerView.Adapter<CateringOrderListAdapter.CateringOrderViewHolder> implements Filterable {

    FragmentActivity context;
    /**
     * orderList is the caller's own list, stored by reference, so clearing and refilling it here
     * also changes the caller's list. listAllOrders is the adapter's separate copy of every order
     * and is what filtering searches.
     */
    ArrayList<OrderData> orderList, listAllOrders;
    SimpleDateFormat timeFormat;
    SimpleDateFormat dateTimeFormat;
    /**
     * Maps a restaurant table id to the table name that is appended to the order title.
     */
    HashMap<Integer, String> tableMap;
    /**
     * Cache from a staff user id to a staff name, filled lazily while rows are bound.
     */
    HashMap<Integer, String>mapStaffNames;

    /**
     * A null orderList leaves listAllOrders empty, and getItemCount then returns 0.
     */
    public CateringOrderListAdapter(FragmentActivity context, ArrayList<OrderData> orderList,
                                 HashMap<Integer, String> musicCategoryMap, HashMap<Integer, String> tableMap, HashMap<Integer, String>mapStaffNames) {
        this.context = context;
        this.orderList = orderList;
        // timeFormat shows only the time an order was placed, while dateTimeFormat shows the full
        // date and time for the expected time.
        this.timeFormat = DateUtil.getSimpleDateFormat(context, DateUtil.getTimeFormat());
        this.tableMap = tableMap;
        dateTimeFormat = DateUtil.getDateTimeFormatter(this.context);
        this.listAllOrders = new ArrayList<>();
        if (orderList != null) {
            this.listAllOrders.addAll(orderList);
        }
        this.mapStaffNames = new HashMap<>();
    }


    public void updateOrderList(ArrayList<OrderData> list) {
        // The diff is computed against the rows orderList still holds, and both lists are then
        // refilled with the new contents. Any active filter is dropped, because orderList now gets
        // the full list.
        DiffUtil.calculateDiff(new OnlineOrdersDiffCallback(orderList, list)).dispatchUpdatesTo(this);
        orderList.clear();
        orderList.addAll(list);
        listAllOrders.clear();
        listAllOrders.addAll(list);
    }

    @Override
    public CateringOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listview_cateringorders, parent, false);
        return new CateringOrderViewHolder(row);
    }

    @Override
    public void onBindViewHolder(CateringOrderViewHolder holder, int position) {
        int orderIndex = position;
        OrderData ordObj = orderList.get(orderIndex);

        //For adding Order Items - Start
        if (AppUtil.isNotBlank(ordObj.getFirstOrderItemDesc())) {
            holder.tvFirstOrderItem.setText(ordObj.getFirstOrderItemDesc());
        } else {
            holder.tvFirstOrderItem.setText("No Items added");
        }
        //For adding Order Items - End

        int timeLabelId=R.string.lblSelectDelTime;
        // D selects the lblSelectDineTime label and T selects lblSelectPickupTime. Any other
        // value, including null, keeps lblSelectDelTime. Calling equalsIgnoreCase on the literal
        // avoids a null dereference.
        if("D".equalsIgnoreCase(ordObj.getDeliveryType())){
            timeLabelId=R.string.lblSelectDineTime;
        }else if("T".equalsIgnoreCase(ordObj.getDeliveryType())){
            timeLabelId= R.string.lblSelectPickupTime;
        }
        holder.tvExpDelTime.setText(context.getResources().getString(timeLabelId)+": "+dateTimeFormat.format(new Date(ordObj.getExpDeliveryTime())));

        holder.txtViewOrderId.setText("Order - " + ordObj.getDisplayOrderIdToShow());
        // On a cache miss or a blank name, StaffMediator is queried and the result is stored. If
        // that result is also blank, it is looked up again on the next bind, because the check
        // treats blank the same as missing.
        String staffName=mapStaffNames.get(ordObj.getCreatedBy());
        if(AppUtil.isBlankCheckNullStr(staffName)){
            StaffMediator staffMed=new StaffMediator(context);
            staffName=staffMed.getStaffNameByStaffUserId(ordObj.getCreatedBy());
            mapStaffNames.put(ordObj.getCreatedBy(), staffName);
        }
        String tableName=tableMap.get(ordObj.getRestaurantTableId());
        // For example, display id 105 with staff "Cashier" and table "T4" gives "Order - 105
        // (Cashier-T4)". With only the staff name it gives "Order - 105  (Cashier)". With neither,
        // no suffix is added.
        if(!AndroidAppUtil.isBlank(staffName) && !AndroidAppUtil.isBlank(tableName)){
            holder.txtViewOrderId.append("  ("+staffName+"-"+tableName+")");
        }else if(!AndroidAppUtil.isBlank(staffName)){
            holder.txtViewOrderId.append("  ("+staffName+")");
        }else if(!AndroidAppUtil.isBlank(tableName)){
            holder.txtViewOrderId.append("  ("+tableName+")");
        }

        if (AppUtil.isNotBlank(ordObj.getCustomerName())) {
            holder.tvCustName.setText(ordObj.getCustomerName());
        } else {
            holder.tvCustName.setText("");
        }

        if (AppUtil.isNotBlank(ordObj.getPhoneNumber())) {
            // The number is formatted using US country rules, whatever the device locale is.
            String phone = PhoneNumberUtils.formatNumber(ordObj.getPhoneNumber(), Locale.US.getCountry());
            holder.tvCustPhNumber.setText(phone);
        } else {
            holder.tvCustPhNumber.setText("");
        }

        holder.tvOrderPlacedTime.setText(timeFormat.format(new Date(ordObj.getOrderTime())));
        // This branch is for orders whose orderObjId is 0 and whose status is not OD. Status D, or
        // a bill that rounds to 0 or less, shows "Payment Done". For example, a bill of 0.4 rounds
        // to 0 and counts as done.
        if (ordObj.getOrderObjId() == 0 && !"OD".equals(ordObj.getOrderStatus())) {
            holder.tvPmtStatus.setVisibility(View.VISIBLE);
            String pmtText;
            if ("D".equalsIgnoreCase(ordObj.getPaymentStatus()) || (Math.round(ordObj.getTotalBill()) <= 0))
                pmtText = "Payment Done";
            else if ("I".equalsIgnoreCase(ordObj.getPaymentStatus())) {
                pmtText = context.getString(R.string.lblPmtPartialPaid);
            } else {
                pmtText = context.getString(R.string.lblPmtNotPaid);
            }
            holder.tvPmtStatus.setText(pmtText);
        } else {
            holder.tvPmtStatus.setVisibility(View.VISIBLE);
            String pmtText;
            // The order counts as paid when its status is D, or when a positive amount has been
            // paid that is near the bill or at least the bill. For example, 60 paid on a bill of
            // 50 passes. When nothing has been paid, the status alone decides the result.
            if ("D".equalsIgnoreCase(ordObj.getPaymentStatus())
                    || (   (ordObj.getTotalAmountPaid() > 0 )  &&
                    (AndroidAppUtil.compareFloatNearBy(ordObj.getTotalAmountPaid(), ordObj.getTotalBill())
                            || ordObj.getTotalAmountPaid() >= ordObj.getTotalBill() )
            )
            ) {
                pmtText = context.getString(R.string.lblPmtPaid);
            } else if ("I".equalsIgnoreCase(ordObj.getPaymentStatus())) {
                pmtText = context.getString(R.string.lblPmtPartialPaid);
            } else {
                pmtText = context.getString(R.string.lblPmtNotPaid);
            }
            holder.tvPmtStatus.setText(pmtText);
        }

        // The suffix is appended before the colour check below. That check matches with contains,
        // so the suffix does not change the chosen colour.
        if(ordObj.getOrderObjId()<=0){
            holder.tvPmtStatus.append(" | Online Order");
        }

        // The colour is derived from the shown text: red if it contains the not-paid label,
        // otherwise blue if it contains the partial label, otherwise green. Green therefore covers
        // both "Payment Done" and lblPmtPaid.
        int pmtTextColor = context.getResources().getColor(R.color.green);
        if (holder.tvPmtStatus.getText().toString().contains(context.getString(R.string.lblPmtNotPaid))) {
            pmtTextColor = context.getResources().getColor(R.color.red);
        } else if (holder.tvPmtStatus.getText().toString().contains(context.getString(R.string.lblPmtPartialPaid))) {
            pmtTextColor = context.getResources().getColor(R.color.blue);
        }
        holder.tvPmtStatus.setTextColor(pmtTextColor);

        // The difference is counted from the start of today to the expected delivery time. A blank
        // result hides the label.
        String daysDiff=AndroidAppUtil.getDifferenceInDaysStr(DateUtil.getTodaysStartTime(context), ordObj.getExpDeliveryTime());
        if(AppUtil.isNotBlank(daysDiff)) {
            holder.tvDueInDays.setVisibility(View.VISIBLE);
            holder.tvDueInDays.setText(daysDiff);
            boolean highlightColor=false;
            if("Today".equalsIgnoreCase(daysDiff)){
                highlightColor=true;
            }
            holder.tvDueInDays.setTextColor(highlightColor? context.getResources().getColor(R.color.green):
                    context.getResources().getColor(R.color.blue));
            // The blink runs only once per OrderData, because the flag is stored on the order
            // object rather than on the row. Later binds of the same order take the else branch,
            // which clears the animation and resets normal weight, even when the text is still
            // "Today". restrictDuration caps the blink at 10000 ms.
            if (highlightColor && !ordObj.isNewAnimStarted()) {
                Animation startAnimation = AnimationUtils.loadAnimation(context, R.anim.blink_animation);
                startAnimation.restrictDuration(10000);
                holder.tvDueInDays.startAnimation(startAnimation);
                holder.tvDueInDays.setTypeface(null, Typeface.BOLD);
                ordObj.setNewAnimStarted(true);
            }else{
                holder.tvDueInDays.setAnimation(null);
                holder.tvDueInDays.setTypeface(null, Typeface.NORMAL);
            }
        }else {
            // Hidden here; the branch above sets it back to VISIBLE when a recycled row has due
            // text.
            holder.tvDueInDays.setVisibility(View.GONE);
        }

        // The address is shown only for delivery type H that has a non-blank address UID. Its text
        // is underlined and coloured blue so it reads as a link, and the click listener in the
        // holder handles the tap.
        if("H".equalsIgnoreCase(ordObj.getDeliveryType()) && AndroidAppUtil.isNotBlank(ordObj.getDelAddrUID())) {
            holder.tvDeliveryAddress.setVisibility(View.VISIBLE);
            holder.tvDeliveryAddress.setTag(position);
            SpannableString linkText1 = new SpannableString(ordObj.getDeliveryAddressDesc());
            linkText1.setSpan(new UnderlineSpan(), 0, linkText1.length(), 0);
            linkText1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue)), 0, linkText1.length(), 0);
            holder.tvDeliveryAddress.setText(TextUtils.concat("Address:\n",linkText1));
        }else{
            holder.tvDeliveryAddress.setVisibility(View.GONE);
        }

    }

    @Override
    public long getItemId(int position) {
        // Uses the order's local database id as the item id, and 0 when the list is null.
        return orderList != null ? orderList.get(position).getLocalDbId() : 0;
    }

    @Override
    public int getItemCount() {
        return orderList != null ? orderList.size() : 0;
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                String filterString = constraint.toString();
                ArrayList<OrderData> filteredData = new ArrayList<>();
                if (AppUtil.isNotBlank(filterString)) {
                    for (OrderData ordObj : listAllOrders) {
                        if (String.valueOf(ordObj.getDisplayOrderIdToShow()).equalsIgnoreCase(filterString)
                                || (AppUtil.isNotBlank(ordObj.getCustomerName()) && ordObj.getCustomerName().toLowerCase().contains(filterString.toLowerCase()))
                                || (AppUtil.isNotBlank(ordObj.getPhoneNumber()) && ordObj.getPhoneNumber().contains(filterString))) {
                            filteredData.add(ordObj);
                        }
                    }
                } else {
                    // A blank query returns the listAllOrders object itself, and publishResults
                    // then copies its contents into orderList.
                    filteredData = listAllOrders;
                }
                results.values = filteredData;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // Replaces the shown rows with the filter result; updateOrderList also refreshes
                // listAllOrders, so a later filter works from the latest set.
                orderList.clear();
                orderList.addAll((ArrayList<OrderData>) results.values);
                // A full refresh is used because the filtered set can differ from the previous
                // rows in any way.
                notifyDataSetChanged();
            }
        };
    }

    /**
     * The views are looked up once per holder and the listeners are attached once. Each listener
     * reads getAdapterPosition at click time, so it acts on whichever order the recycled row
     * currently shows.
     */
    public class CateringOrderViewHolder extends RecyclerView.ViewHolder {

        TextView tvOrderPlacedTime, tvCustName, txtViewOrderId,tvCustPhNumber, tvPmtStatus,tvDeliveryAddress,tvOrderNotes,tvDueInDays,tvExpDelTime,tvFirstOrderItem;
        View row;

        public CateringOrderViewHolder(View row) {
            super(row);
            this.row = row;
            tvOrderPlacedTime = row.findViewById(R.id.tvOrderPlacedTime);
            tvCustName = row.findViewById(R.id.tvCustName);
            txtViewOrderId = row.findViewById(R.id.txtViewOrderId);
            tvCustPhNumber = row.findViewById(R.id.tvCustPhNumber);
            tvPmtStatus = row.findViewById(R.id.tvPmtStatus);
            tvDeliveryAddress = row.findViewById(R.id.tvDeliveryAddress);
            tvOrderNotes = row.findViewById(R.id.tvOrderNotes);
            tvDueInDays = row.findViewById(R.id.tvDueInDays);
            tvExpDelTime = row.findViewById(R.id.tvExpDelTime);
            tvFirstOrderItem = row.findViewById(R.id.tvFirstOrderItem);
            this.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION is returned while the row is being removed or an update is
                    // pending, so the tap is ignored.
                    if(position== RecyclerView.NO_POSITION){
                        return;
                    }
                    OrderData ordObj = orderList.get(position);

                    if (ordObj == null) {
                        AppLoggingUtility.logError(context, "OrderData getting NULL in CateringOrderFragment while selecting order at position=" + position);
                        return;
                    }
                    // The detail screen opens when any one of these holds: the order is online
                    // (orderObjId 0 or less) and either has status D or a bill of 0 or less; the
                    // user lacks catering creation access; or the user lacks buffet creation
                    // access. Otherwise the review screen opens.
                    if ((ordObj.getOrderObjId()<=0 && ("D".equalsIgnoreCase(ordObj.getPaymentStatus()) || ordObj.getTotalBill() <= 0f)
                            || !UserAuthorizationUtil.hasAccess(context, "OP_CATERING_ORDER_CREATION"))
                            || !UserAuthorizationUtil.hasAccess(context, "OP_BUFFET_ORDER_CREATION")){
                        NavigationUtil.navigate2OrderDetailActivity(context, ordObj.getOrdUID());
                    }else {

                        LocalAppService localService=new LocalAppService(context);
                        // The current OIP id is switched to this order's UID before the review
                        // screen is opened for that same UID.
                        localService.changeCurrentOIPId(ordObj.getOrdUID());
                        NavigationUtil.navigateToReviewOrder(ordObj.getOrdUID(), context,
                                true);
                    }

                }
            });

            tvOrderNotes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if(position== RecyclerView.NO_POSITION){
                        return;
                    }
                    OrderData ordObj = orderList.get(position);

                    if (ordObj == null) {
                        AppLoggingUtility.logError(context, "OrderData getting NULL in CateringOrderFragment while selecting order at position=" + position);
                        return;
                    }
                    // The dialog receives both the order UID and the order id of the tapped row.
                    OrderNotesDialog.showDialog(context, null, ordObj.getOrdUID(), ordObj.getOrderId());

                }
            });

            tvDeliveryAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = getAdapterPosition();
                    if(position== RecyclerView.NO_POSITION){
                        return;
                    }
                    OrderData ordObj = orderList.get(position);
                    // Directions are requested only when the order has a non-blank address for map
                    // navigation.
                    if (!AppUtil.isBlankCheckNullStr(ordObj.getDeliveryAddress4MapNavigation())) {
                        showDirection(ordObj.getDeliveryAddress4MapNavigation());
                    }

                }
            });

        }
    }

    private void showDirection(String address) {

        // The direction URL runs from the restaurant address in the app cache to the customer's
        // address. The intent is limited to the maps app package, so when that app is missing
        // startActivity throws, and the catch shows an OK dialog instead.
        String url = AndroidAppUtil.getGoogleMapDirectionURL(RestoAppCache.getAppState(context).getRestAddress(), address);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(url));
        intent.setPackage("com.google.android.apps.maps");
        try {
            context.startActivity(intent);
        } catch (Throwable t) {
            POSAlertDialog posAlertDialog=new POSAlertDialog();
            posAlertDialog.showOkDialog(context, "Google Map application not found.");
        }
    }

}
