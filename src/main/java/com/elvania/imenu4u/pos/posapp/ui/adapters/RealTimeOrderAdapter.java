/*
 * Builds the live order list. Each row has an order-type icon, a summary of order id, time,
 * customer and staff/table, a status line, a payment line and a source tag, all tinted by the
 * order status. The constructor prepares fixed maps from status code to color and to description.
 * It also caches the currency, two date formats and the start of today. getView combines these
 * with each order's fields and the staff and table name maps passed in. When the active status is
 * "OD", showClosedOrders turns on the catering prefix and the online and carry-out tags.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class RealTimeOrderAdapter extends BaseAdapter{
	
	Context context;
	private LayoutInflater inflater = null;

	/**
	 * Shown in list order; a null list yields no rows.
	 */
	ArrayList<OrderData> orderList;
	/**
	 * Codes missing from this map fall back to black in getView.
	 */
	HashMap<String, Integer> orderStatusColors = null;
	HashMap<String, String> mapOrderStatusDesc = null;
	SimpleDateFormat timeFormat;
	SimpleDateFormat dateTimeFormat;
	String currency = "";
	/**
	 * Replaced by a new builder on every getView call, so no text carries over between rows.
	 */
	StringBuilder builder;
	HashMap<Integer, String> waiterMap;
	HashMap<Integer, String> tableMap;
	HashMap<Integer,String> ordeMangerMap;
	boolean showClosedOrders;
	/**
	 * Orders placed after this instant show a time only; earlier ones show a full date and time.
	 */
	long currentDayStartTime;

	public RealTimeOrderAdapter(Context c, ArrayList<OrderData> list, HashMap<Integer, String> waiter, HashMap<Integer, String> table,HashMap<Integer,String> orderMgrMap, String activeStatus) {
		
		orderList = list;
		context = c;
		inflater = (LayoutInflater) c
				  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		timeFormat = DateUtil.getTimeFormatter(context);
		dateTimeFormat = DateUtil.getSimpleDateFormat(context, "dd MMM yyyy hh:mm a");
		
		orderStatusColors = new HashMap<String, Integer>();
		orderStatusColors.put("OP", Color.rgb(54, 82, 172));
		orderStatusColors.put("OCF", Color.rgb(54, 82, 172));
		orderStatusColors.put("OPR", Color.rgb(203, 61, 37));
		orderStatusColors.put("ORD", Color.rgb(78, 146, 54));
		orderStatusColors.put("OCL", Color.rgb(255, 0, 0));
		orderStatusColors.put("CDS", Color.rgb(255, 0, 0));
		orderStatusColors.put("PFD", Color.rgb(214, 78, 28));
		mapOrderStatusDesc = new HashMap<String, String>();
		mapOrderStatusDesc.put("OIP", "Order Placed");
		mapOrderStatusDesc.put("OP", "Order Placed");
		mapOrderStatusDesc.put("OCF", "Order Confirmed");
		mapOrderStatusDesc.put("OPR", "Order In Progress");
		mapOrderStatusDesc.put("ORD", "Order Ready");
		mapOrderStatusDesc.put("OCL", "Order Cancelled");
		mapOrderStatusDesc.put("OD", "Order Delivered");
		mapOrderStatusDesc.put("CDS", "Order Cancelled Due to Split");
		mapOrderStatusDesc.put("PFD", "Delivery In Progress");
		currency = RestoAppCache.getAppConfig(context).getCurrencyType();
		waiterMap = waiter;
		tableMap = table;
		ordeMangerMap=orderMgrMap;
		// True only when the screen shows status "OD", ignoring case.
		showClosedOrders = "OD".equalsIgnoreCase(activeStatus);
		currentDayStartTime = DateUtil.getTodaysStartTime(context);
	}

	@Override
	public int getCount() {
		return (orderList != null ? orderList.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (orderList != null ? orderList.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
	  return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		if(convertView == null){
			 convertView = inflater.inflate(R.layout.real_time_order_item, parent,false);
			 viewHolder = new ViewHolder();
			 viewHolder.textViewRealTimeOrder = (TextView)
					 convertView.findViewById(R.id.txtViewRTOrder);
			 viewHolder.textViewCurrentOrderStatus = (TextView)
					 convertView.findViewById(R.id.txtViewCurrentOrderStatus);
			viewHolder.textViewPaymentStatus = (TextView)
					convertView.findViewById(R.id.txtViewPaymentStatus);
			viewHolder.txtViewOnlineOrder = (TextView)
					convertView.findViewById(R.id.txtViewOnlineOrder);
			viewHolder.imgViewOrderType = (ImageView) convertView.findViewById(R.id.imgViewOrderType);
			 convertView.setTag(viewHolder);
		} else viewHolder = (ViewHolder) convertView.getTag();

		OrderData orderData = orderList.get(position);

		// "D" picks the dine-in icon and "T" the carry-out icon. Any other value, including null,
		// picks the delivery icon.
		viewHolder.imgViewOrderType.setImageResource("D".equalsIgnoreCase(orderData.getDeliveryType())?
				R.drawable.icon_dinein_realtime:"T".equalsIgnoreCase(orderData.getDeliveryType())?
				R.drawable.icon_carryout_realtime:R.drawable.icon_delivery_realtime);

		builder = new StringBuilder();
		// The "Catering " prefix appears only in the closed-orders view and only for order type
		// "C".
		builder.append((showClosedOrders && "C".equalsIgnoreCase(orderData.getOrderType())) ? "Catering " : "");
		builder.append("Order " +
				orderData.getDisplayOrderIdToShow() + " at ");
		// Strictly after the start of today prints time only, e.g. today 10:30 prints just the
		// time. An order from yesterday, or one placed exactly at midnight, uses "dd MMM yyyy
		// hh:mm a".
		builder.append(orderData.getOrderTime() > currentDayStartTime ?
				timeFormat.format(new Date(orderData.getOrderTime())) :
				dateTimeFormat.format(new Date(orderData.getOrderTime())));
		builder.append("\n"+orderData.getCustomerName());
		// Object type "OM" selects the order-manager map and anything else the waiter map; both
		// are keyed by orderObjId. The selected map must be non-null.
		HashMap<Integer, String> MapObj = "OM".equalsIgnoreCase(orderData.getOrderObjType()) ? ordeMangerMap:waiterMap;
		String staffName = MapObj.get(orderData.getOrderObjId());
		String tableName = tableMap.get(orderData.getRestaurantTableId());

		// The staff/table line appears only when the order source is blank. With both names it
		// reads "(staff-table)", with one name just that name in parentheses, and with neither it
		// is omitted.
		if(AppUtil.isBlankCheckNullStr(orderData.getOrderSource())){
			if(!AndroidAppUtil.isBlank(staffName) && !AndroidAppUtil.isBlank(tableName)){
				builder.append("\n" + "(" + staffName + "-" + tableName + ")");
			}else if(!AndroidAppUtil.isBlank(staffName)){
				builder.append("\n" + "(" + staffName + ")");
			}else if(!AndroidAppUtil.isBlank(tableName)){
				builder.append("\n" + "(" + tableName + ")");
			}
		}

		// The payment line is hidden when the order has a non-zero staff object id and a blank
		// source. It is also hidden when the status is exactly "OD", a case-sensitive test.
		if(!(orderData.getOrderObjId() != 0 && AppUtil.isBlankCheckNullStr(orderData.getOrderSource())) &&
				!"OD".equals(orderData.getOrderStatus())) {
			viewHolder.textViewPaymentStatus.setVisibility(View.VISIBLE);
			// Unpaid (status not "D") with a rounded total above 0 uses the status description,
			// except that descriptions starting with " Pay At" become "Payment Pending". Otherwise
			// the text is "Payment Done"; for example, a total of 0.4 rounds to 0 and gives
			// "Payment Done".
			String paymentStatus = !"D".equalsIgnoreCase(orderData.getPaymentStatus()) &&
					Math.round(orderData.getTotalBill()) > 0 ?
					orderData.getPaymentStatusDesc().startsWith(" Pay At")?
							"Payment Pending"	: orderData.getPaymentStatusDesc() : "Payment Done";
			// A non-blank order source always overrides the result with "Payment Pending".
			paymentStatus = AppUtil.isBlankCheckNullStr(orderData.getOrderSource()) ?
					paymentStatus : "Payment Pending";
			viewHolder.textViewPaymentStatus.setText(currency + " " + paymentStatus);
		}else viewHolder.textViewPaymentStatus.setVisibility(View.GONE);
		
		// Default color for codes not in orderStatusColors.
		int statusColor = Color.BLACK;
		if(orderStatusColors.get(orderData.getOrderStatus()) != null)
			statusColor = orderStatusColors.get(orderData.getOrderStatus());
		// A delivered order that has a tip above 0 or a no-tip flag of "Y" is recolored purple,
		// overriding the status color.
		if("OD".equalsIgnoreCase(orderData.getOrderStatus()) &&
				(orderData.getTipAmount() > 0 ||
						"Y".equalsIgnoreCase(orderData.getNoTipFlag())))
			statusColor = context.getResources().getColor(R.color.purple);
		
		viewHolder.textViewCurrentOrderStatus.setTextColor(statusColor);
		viewHolder.textViewRealTimeOrder.setTextColor(statusColor);
		viewHolder.textViewPaymentStatus.setTextColor(statusColor);

		viewHolder.textViewRealTimeOrder.setText(builder.toString());
		viewHolder.textViewCurrentOrderStatus.setText(mapOrderStatusDesc.get(orderData.getOrderStatus()));

		viewHolder.textViewRealTimeOrder.setTypeface(viewHolder.textViewRealTimeOrder.getTypeface()
				, Typeface.BOLD);
		// Both lines use the order text's typeface as their base, so all three views share one
		// bold face.
		viewHolder.textViewCurrentOrderStatus.setTypeface(viewHolder.
				textViewRealTimeOrder.getTypeface(), Typeface.BOLD);
		viewHolder.textViewPaymentStatus.setTypeface(viewHolder.
				textViewRealTimeOrder.getTypeface(),Typeface.BOLD);

		// In the closed view, an object id of 0 or less means "Online Order". Reaching the next
		// branch therefore implies an id above 0, and carry-out ("T") orders there show "Carry Out
		// Order".
		if((showClosedOrders && orderData.getOrderObjId() <= 0)){
			viewHolder.txtViewOnlineOrder.setVisibility(View.VISIBLE);
			viewHolder.txtViewOnlineOrder.setText("Online Order");
		}else if(showClosedOrders && orderData.getOrderObjId() >= 0
				&& "T"
				.equalsIgnoreCase(orderData.getDeliveryType())){
			viewHolder.txtViewOnlineOrder.setVisibility(View.VISIBLE);
			viewHolder.txtViewOnlineOrder.setText("Carry Out Order");
			// A non-blank source adds a suffix chosen by whether the source is "G"; any other
			// non-blank source gets the other label.
			if (!AppUtil.isBlankCheckNullStr(orderData.getOrderSource())) {
				viewHolder.txtViewOnlineOrder.setVisibility(View.VISIBLE);
				viewHolder.txtViewOnlineOrder.setText("Carry Out Order - " + ("G".equalsIgnoreCase
						(orderData.getOrderSource()) ?
						context.getResources().getString(R.string.lblGrubhub) :
						context.getResources().getString(R.string.lblEat24)));
			}
		}else if(!AppUtil.isBlankCheckNullStr(orderData.getOrderSource())) {
			viewHolder.txtViewOnlineOrder.setVisibility(View.VISIBLE);
			viewHolder.txtViewOnlineOrder.setText(("G".equalsIgnoreCase(orderData.getOrderSource()) ?
					context.getResources().getString(R.string.lblGrubhub) :
					context.getResources().getString(R.string.lblEat24)));
		}else viewHolder.txtViewOnlineOrder.setVisibility(View.GONE);

		return convertView;
	}
	
	private static class ViewHolder{
		TextView textViewRealTimeOrder;
		ImageView imgViewOrderType;
		TextView textViewCurrentOrderStatus;
		TextView textViewPaymentStatus;
		TextView txtViewOnlineOrder;
	}
}
