/*
 * Shows a searchable RecyclerView list of orders. Each row is built from an OrderData: a title
 * with the display order id, table and optionally restaurant name; customer name and phone; time;
 * delivery type and status text coloured by status; a source partner badge; the creating staff
 * name; and a paid or unpaid label. The adapter keeps two copies of the rows: orderList is what is
 * displayed, and listFilteredOrder is the base that the Filter searches. Both update methods reset
 * both lists, while publishResults replaces only orderList. Tapping a row opens order review, a
 * dashboard status popup or order details, depending on payment state and the user's access.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalKeyValueRefService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.FeatureUtil;
import com.elvania.imenu4u.pos.commonapp.util.OrderUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.StaffMediator;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CommonDashboardActivity;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

public class ClosedOrderListAdapter extends RecyclerView.Adapter<ClosedOrderListAdapter.ClosedOrderViewHolder> implements Filterable {
    private Activity context;
    /**
     * Base set for text searches. Both update methods replace it, but the filter never does, so
     * each new query searches all rows of the last update rather than the previous search result.
     */
    private ArrayList<OrderData> listFilteredOrder;
    /**
     * Rows currently bound and counted; positions in onBindViewHolder, getItemId and the click
     * listener all index this list.
     */
    private ArrayList<OrderData> orderList;
    private ArrayList<OrderData> listAllOrders;
    private SimpleDateFormat timeFormat;
    /**
     * Maps restaurant table id to table name; an id with no entry simply adds no table part to the
     * row title.
     */
    private HashMap<Integer, String> tableMap;
    /**
     * Text colour per order status code for the status line; codes without an entry, such as OD,
     * fall back to black in onBindViewHolder.
     */
    private HashMap<String, Integer> orderStatusColors = null;
    private HashMap<String, String> mapOrderStatusDesc=null;
    private HashMap<String, String> mapOrderTypes=null;
    private LinkedHashMap<String, String> mapOnlineVendors = null;
    private String currency;
    /**
     * Start of the current day, read once at construction, so an adapter kept past midnight still
     * compares against the earlier day.
     */
    long todaysStartTime;
    /**
     * True when the app state has a non-blank notification app group; then each row title also
     * gets the order's restaurant name.
     */
    boolean showRestName;
    /**
     * Cache of staff display names by creator user id, filled lazily during binding so that not
     * every bind needs a StaffMediator lookup.
     */
    HashMap<Integer, String> mapStaffNames;

    public ClosedOrderListAdapter(Activity context, ArrayList<OrderData> listOrders, HashMap<Integer, String> staffNameMap, HashMap<Integer, String> tableMap, HashMap<Integer, String> restMaps) {
        this.context = context;
        this.timeFormat = DateUtil.getTimeFormatter(context);
        this.currency = RestoAppCache.getAppConfig(this.context).getCurrencyType();
        this.tableMap = tableMap;

        orderStatusColors = new HashMap<String, Integer>();
        orderStatusColors.put("OP", Color.rgb(54, 82, 172));
        orderStatusColors.put("OCF", Color.rgb(54, 82, 172));
        orderStatusColors.put("OPR", Color.rgb(203, 61, 37));
        orderStatusColors.put("ORD", Color.rgb(78, 146, 54));
        orderStatusColors.put("OCL", Color.rgb(255, 0, 0));

        orderStatusColors.put("CDS", Color.rgb(255, 0, 0));
        orderStatusColors.put("PFD", Color.rgb(214, 78, 28));

        mapOrderStatusDesc = new HashMap<>();
        mapOrderStatusDesc.put("OIP", "Order Placed");
        mapOrderStatusDesc.put("OP", "Order Placed");
        mapOrderStatusDesc.put("OCF", "Order Confirmed");
        mapOrderStatusDesc.put("OPR", "Order In Progress");
        mapOrderStatusDesc.put("ORD", "Order Ready");
        mapOrderStatusDesc.put("OCL", "Order Cancelled");
        mapOrderStatusDesc.put("OD", "Order Delivered");
        mapOrderStatusDesc.put("CDS", "Order Cancelled for Split");
        mapOrderStatusDesc.put("PFD", "Delivery In Progress");

        mapOrderTypes = new HashMap<>();
        mapOrderTypes.put("D", this.context.getResources().getString(R.string.DeliveryType_Dining));
        mapOrderTypes.put("T", this.context.getResources().getString(R.string.DeliveryType_Takeaway));
        mapOrderTypes.put("H", this.context.getResources().getString(R.string.DeliveryType_HomeDelivery));

        mapOnlineVendors = new LocalKeyValueRefService(this.context).getOnlineOrderSourcesMap();

        listAllOrders = new ArrayList<OrderData>();
        listFilteredOrder = new ArrayList<OrderData>();
        orderList = new ArrayList<OrderData>();

        // The three lists are separate ArrayLists filled from the same elements, so later changes
        // to the caller's list do not change what the adapter shows; a null list leaves all three
        // empty.
        if(listOrders !=null) {
            listAllOrders.addAll(listOrders);
            listFilteredOrder.addAll(listOrders);
            orderList.addAll(listOrders);
        }

        todaysStartTime = DateUtil.getTodaysStartTime(context);
        showRestName = !AppUtil.isBlankCheckNullStr(RestoAppCache.getAppState(this.context).getNotifAppGroup());

        mapStaffNames = new HashMap<>();
    }

    /**
     * Animates the change from the current rows to newOrders. The diff is computed and dispatched
     * while orderList still holds the old rows, and only then are orderList and listFilteredOrder
     * replaced, which also drops any search result that was shown.
     */
    public void updateOrderList(ArrayList<OrderData> newOrders) {
        OnlineOrdersDiffCallback onlineOrdersDiffCallback = new OnlineOrdersDiffCallback(orderList,newOrders);
        DiffUtil.calculateDiff(onlineOrdersDiffCallback).dispatchUpdatesTo(ClosedOrderListAdapter.this);
        this.orderList.clear();
        this.orderList.addAll(newOrders);
        this.listFilteredOrder.clear();
        this.listFilteredOrder.addAll(newOrders);
    }

    /**
     * Replaces both the displayed rows and the search base with filterOrderList and redraws every
     * row, instead of animating item differences.
     */
    public void updateFilterOrderList(ArrayList<OrderData> filterOrderList) {
        this.orderList.clear();
        this.orderList.addAll(filterOrderList);
        this.listFilteredOrder.clear();
        this.listFilteredOrder.addAll(filterOrderList);
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ClosedOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_closed_orders, null);
        ClosedOrderViewHolder closedOrderViewHolder = new ClosedOrderViewHolder(convertView);
        return closedOrderViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ClosedOrderViewHolder holder, int position) {
        // Uses the bound position parameter, which stays valid while updates are pending.
        OrderData order = orderList.get(position);
        String tableName = tableMap.get(order.getRestaurantTableId());

        // The title is built by one setText and then appends. For example, a catering order with
        // display id 42 at table T5 reads "Catering Order - 42 / T5", followed by " / " and the
        // restaurant name when showRestName is set.
        holder.txtViewOrderId.setText("C".equalsIgnoreCase(order.getOrderType())? "Catering Order" : "Order");
        holder.txtViewOrderId.append(" - " +order.getDisplayOrderIdToShow());
        if(!AppUtil.isBlankCheckNullStr(tableName)) {
            holder.txtViewOrderId.append(" / " +tableName);
        }

        if(showRestName){
            holder.txtViewOrderId.append(" / " +order.getRestName());
        }

        // Name and phone are always set, to blank when missing, because recycled holders still
        // carry text from an earlier row.
        if(AppUtil.isNotBlank(order.getCustomerName())) {
            holder.tvCustName.setText(order.getCustomerName());
        } else {
            holder.tvCustName.setText("");
        }

        if(AppUtil.isNotBlank(order.getPhoneNumber())) {
            // The number is formatted with US rules; a non-blank phone code goes on a second line
            // as "(Code - X)".
            holder.tvCustPhNumber.setText(PhoneNumberUtils.formatNumber(order.getPhoneNumber(), Locale.US.getCountry()));
            if(!AppUtil.isBlankCheckNullStr(order.getPhoneCode())) {
                holder.tvCustPhNumber.append("\n(Code - " + order.getPhoneCode()+")");
            }
        }else {
            holder.tvCustPhNumber.setText("");
        }

        // Runs after both fields were set, so it replaces the blank name with a placeholder when
        // neither a name nor a phone exists.
        if(AndroidAppUtil.isBlank(order.getCustomerName()) && AndroidAppUtil.isBlank(order.getPhoneNumber())) {
            holder.tvCustName.setText("No number/name");
        }

        // Shows only the time of day of the order. When the expected delivery time falls before
        // the start of today, the full date and time of that delivery time is shown instead.
        holder.txtOrderPlacedTime.setText(timeFormat.format(new Date(order.getOrderTime())));
        if(order.getExpDeliveryTime() < todaysStartTime) {
            holder.txtOrderPlacedTime.setText(DateUtil.getDateTimeStr(context, order.getExpDeliveryTime()));
        }

        // The status line is assembled in up to three parts. For example, a takeaway order with
        // status ORD and no positive order object id gets the label for T, then " | Order Ready",
        // then " | Online Order".
        holder.tvPmtStatus.setText(mapOrderTypes.get(order.getDeliveryType()));

        // The partner badge appears only when external orders are enabled and the order has no
        // positive order object id, the same test that marks a row as an online order below. Each
        // branch sets both views' visibility so a recycled row never shows a stale badge.
        if(FeatureUtil.isShowExternalOrder(this.context)) {
            if(!(order.getOrderObjId() > 0)) {
                // A source with a drawable (id above zero) shows its image, a source without one
                // shows its raw text, and a blank source shows the app's own name.
                if (!AppUtil.isBlankCheckNullStr(order.getOrderSource())) {
                    int drawableId = POSAndroidAppUtil.getOrderSourceImage(order.getOrderSource());
                    if (drawableId > 0) {
                        holder.tvDelPartner.setVisibility(View.GONE);
                        holder.ivDelPartner.setVisibility(View.VISIBLE);
                        holder.ivDelPartner.setImageResource(drawableId);
                    } else {
                        holder.ivDelPartner.setVisibility(View.GONE);
                        holder.tvDelPartner.setVisibility(View.VISIBLE);
                        holder.tvDelPartner.setText(order.getOrderSource());
                    }
                } else {
                    holder.ivDelPartner.setVisibility(View.GONE);
                    holder.tvDelPartner.setVisibility(View.VISIBLE);
                    holder.tvDelPartner.setText("iMenu4u");
                }
            } else {
                holder.tvDelPartner.setVisibility(View.GONE);
                holder.ivDelPartner.setVisibility(View.GONE);
            }
        } else {
            holder.tvDelPartner.setVisibility(View.GONE);
            holder.ivDelPartner.setVisibility(View.GONE);
        }

        holder.tvPmtStatus.append(" | " + mapOrderStatusDesc.get(order.getOrderStatus()));
        if(!(order.getOrderObjId() > 0)) {
            holder.tvPmtStatus.append(" | Online Order");
        }
        // Looks the colour up before unboxing, so a status missing from the map yields black
        // rather than a null unboxing failure.
        int statusColor = orderStatusColors.get(order.getOrderStatus()) != null ? orderStatusColors.get(order.getOrderStatus()) : Color.BLACK;
        holder.tvPmtStatus.setTextColor(statusColor);

        // A cached blank or missing name triggers a fresh StaffMediator lookup. The result is
        // stored even if it is blank, so creators with no name are queried again on each bind.
        String createdByStr = mapStaffNames.get(order.getCreatedBy());
        if(AppUtil.isBlankCheckNullStr(createdByStr)){
            createdByStr = new StaffMediator(context).getStaffNameByStaffUserId(order.getCreatedBy());
            mapStaffNames.put(order.getCreatedBy(), createdByStr);
        }

        // The creator name is shown only for orders without an order source; rows from an external
        // source always get an empty waiter field.
        if(AppUtil.isBlankCheckNullStr(order.getOrderSource()) && AppUtil.isNotBlank(createdByStr)) {
            holder.tvWaiterDetails.setText(createdByStr);
        }else {
            holder.tvWaiterDetails.setText("");
        }

        // Cancelled orders (OCL) hide the payment label. Other orders count as paid when payment
        // is done or a full discount was applied, shown in green, and otherwise unpaid in red.
        if("OCL".equalsIgnoreCase(order.getOrderStatus())) {
            holder.tvPmtPendingMsg.setVisibility(View.GONE);
        }else {
            holder.tvPmtPendingMsg.setVisibility(View.VISIBLE);
            holder.tvPmtPendingMsg.setText((order.isPaymentDone() || OrderUtil.isHundredPerDiscountApplied(order))? context.getString(R.string.lblPmtPaid) : context.getString(R.string.lblPmtNotPaid));
            holder.tvPmtPendingMsg.setTextColor((order.isPaymentDone() || OrderUtil.isHundredPerDiscountApplied(order))? ContextCompat.getColor(context, R.color.green) : Color.RED);
        }
    }

    /**
     * Returns the order's local database id, so the item id follows the order rather than its
     * position; the position must be valid for orderList.
     */
    @Override
    public long getItemId(int position) {
        if(orderList != null) {
            OrderData order = orderList.get(position);
            return order.getLocalDbId();
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        if(orderList != null) {
            return orderList.size();
        }
        return 0;
    }

    /**
     * Each call builds a new Filter. performFiltering runs on a worker thread and reads
     * listFilteredOrder, and publishResults runs on the UI thread and swaps the result into
     * orderList.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query = constraint.toString();
                ArrayList<OrderData> filterList = new ArrayList<OrderData>();
                // A row matches when its display id equals the query ignoring case, its customer
                // name contains the query ignoring case, or its phone contains the query exactly.
                // For example, "98" matches phone 9876543210 but not display id 198.
                if(AppUtil.isNotBlank(query)) {
                    for (OrderData orderData : listFilteredOrder) {
                        if(String.valueOf(orderData.getDisplayOrderIdToShow()).equalsIgnoreCase(query)
                                || (orderData.getCustomerName() != null && orderData.getCustomerName().toLowerCase().contains(query.toLowerCase()))
                                || (orderData.getPhoneNumber() != null && orderData.getPhoneNumber().contains(query))) {
                            filterList.add(orderData);
                        }
                    }
                }else {
                    // A blank query returns the whole search base; publishResults copies it into
                    // orderList, so the two lists stay separate objects.
                    filterList = listFilteredOrder;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filterList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                orderList.clear();
                orderList.addAll((Collection<? extends OrderData>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds the row's views, found once per inflated row, and installs the row's click handler.
     */
    public class ClosedOrderViewHolder extends RecyclerView.ViewHolder {
        TextView txtOrderPlacedTime, tvCustName, txtViewOrderId, tvCustPhNumber, tvPmtStatus, tvWaiterDetails, tvPmtPendingMsg, tvDelPartner;
        ImageView ivDelPartner;
        View row;

        public ClosedOrderViewHolder(@NonNull View eachRow) {
            super(eachRow);
            this.row = eachRow;
            txtOrderPlacedTime = (TextView)eachRow.findViewById(R.id.txtOrderPlacedTime);
            tvCustName = (TextView)eachRow.findViewById(R.id.tvCustName);
            txtViewOrderId = (TextView)eachRow.findViewById(R.id.txtViewOrderId);
            tvCustPhNumber = (TextView)eachRow.findViewById(R.id.tvCustPhNumber);
            tvPmtStatus = (TextView)eachRow.findViewById(R.id.tvPmtStatus);
            tvWaiterDetails = (TextView)eachRow.findViewById(R.id.tvWaiterDetails);
            tvPmtPendingMsg = (TextView)eachRow.findViewById(R.id.tvPmtPendingMsg);
            tvDelPartner = (TextView)eachRow.findViewById(R.id.tvDelPartner);
            ivDelPartner = (ImageView) eachRow.findViewById(R.id.ivDelPartner);

            this.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the row is being removed or the data changed before the
                    // next layout, so the click is ignored rather than reading a wrong index.
                    if(ClosedOrderViewHolder.this.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    OrderData order = orderList.get(ClosedOrderViewHolder.this.getAdapterPosition());
                    // First choice: an unpaid in-house order (pending flag Y and a positive order
                    // object id), for a user with order creation access, becomes the current order
                    // and opens order review.
                    if("Y".equalsIgnoreCase(order.getPaymentPendingFlag()) && order.getOrderObjId() > 0
                            && UserAuthorizationUtil.hasAccess(ClosedOrderListAdapter.this.context, "OP_ORDER_CREATION")){
                        LocalAppService lpService = new LocalAppService(ClosedOrderListAdapter.this.context);
                        lpService.changeCurrentOIPId(order.getOrdUID());
                        NavigationUtil.navigateToReviewOrder(order.getOrdUID(), ClosedOrderListAdapter.this.context, true);
                        return;
                    }

                    // Otherwise, a user with that access on the dashboard gets the status popup;
                    // any other user or host activity opens the order detail screen.
                    if(ClosedOrderListAdapter.this.context instanceof CommonDashboardActivity
                            && UserAuthorizationUtil.hasAccess(ClosedOrderListAdapter.this.context, "OP_ORDER_CREATION")) {
                        CommonDashboardActivity commonDashboardActivity = (CommonDashboardActivity)ClosedOrderListAdapter.this.context;
                        commonDashboardActivity.showStatusPopup(order);
                        return;
                    }
                    NavigationUtil.navigate2OrderDetailActivity(ClosedOrderListAdapter.this.context, order.getOrdUID());
                }
            });
        }
    }
}
