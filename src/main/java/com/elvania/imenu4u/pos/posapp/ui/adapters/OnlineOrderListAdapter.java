/*
 * Shows a list of online orders in a RecyclerView. Each row is built from one OrderData and shows
 * payment, order, delivery and source status, with header colours that flag future,
 * kitchen-print-pending and newly received orders. The adapter keeps two lists. orderList is what
 * rows are drawn from, and the text filter and sortByOrderSource refill it in place. listAllOrders
 * is the unfiltered set, which updateOrderList replaces. A row tap opens the order, either at once
 * or, for a future order in the notification app, after a yes/no POSAlertDialog whose answer
 * returns through onDialogButtonClicked. A double tap on a settled order's header closes it
 * through OrderMediator and drops it from both lists.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.app.Activity;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.FeatureUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class OnlineOrderListAdapter extends RecyclerView.Adapter<OnlineOrderListAdapter.OnlineOrderViewHolder> implements Filterable, RestoCustomListener {

   /**
    * Held as an Activity, not a plain Context, because the close-order path calls findViewById on
    * the screen's own views when the list becomes empty.
    */
   Activity context = null;
   ArrayList<OrderData> orderList;
   SimpleDateFormat dateFormat;
   ArrayList<OrderData> listAllOrders;
   /**
    * End of today, computed once when the adapter is built. Any order whose expected delivery time
    * is after it is drawn as a future order.
    */
   long todaysEndTime;

   /**
    * Order and delivery status codes mapped to display text, loaded once from OrderMediator. A
    * code missing from a map yields null, which leaves the status TextView empty.
    */
   private HashMap<String, String> mapOrderStatusDesc = null;
   private HashMap<String, String> mapDeliveryStatusDesc = null;
   /**
    * True when the app state has a notification app group; each row's order ID line then also
    * shows the restaurant name.
    */
   boolean showRestName;
   /**
    * Set together by a tap on a future order and read back in onDialogButtonClicked, so the dialog
    * answer knows which order to open. currentDialogAction is reset to 0 after use, so a later
    * answer does nothing.
    */
   String selectedOdUID2Open;
   int currentDialogAction;
   /**
    * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
    * the adapter. The header double-tap check runs its delayed callback through it.
    */
   Handler handler = new Handler();

   /**
    * The passed list is kept by reference and later cleared and refilled in place, so the caller's
    * list changes with filtering. listAllOrders is a separate copy taken here and refilled by
    * updateOrderList, so the filters see orders added later.
    */
   public OnlineOrderListAdapter(Activity context, ArrayList<OrderData> orderList) {
      this.context = context;
      this.orderList = orderList;
      dateFormat = DateUtil.getTimeFormatter(context);
      listAllOrders = new ArrayList<>();
      if (orderList != null) {
         listAllOrders.addAll(orderList);
      }
      todaysEndTime = DateUtil.getTodaysEndTime(context);
      mapOrderStatusDesc = new OrderMediator(context).getOrderStatusDispMap();
      mapDeliveryStatusDesc = new OrderMediator(context).getDeliveryStatusDispMap();
      showRestName = !AppUtil.isBlankCheckNullStr(RestoAppCache.getAppState(context).getNotifAppGroup());
   }

   /**
    * Replaces both the shown and the unfiltered lists with items. DiffUtil compares the current
    * orderList contents against items and dispatches row insertions, removals and changes to this
    * adapter, so only the affected rows are rebound. Any active filter is dropped, since orderList
    * ends up holding every item.
    */
   public void updateOrderList(ArrayList<OrderData> items) {

      OnlineOrdersDiffCallback diffCallback = new OnlineOrdersDiffCallback(orderList, items);
      DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
      diffResult.dispatchUpdatesTo(this);

      // Both lists are cleared and refilled rather than reassigned, so the caller's list and the
      // list the filters read stay the same objects.
      orderList.clear();
      orderList.addAll(items);
      listAllOrders.clear();
      listAllOrders.addAll(items);
   }

   @NonNull
   @Override
   public OnlineOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_online_orders, null);
      OnlineOrderViewHolder viewHolder = new OnlineOrderViewHolder(row);
      return viewHolder;
   }

   @Override
   public void onBindViewHolder(@NonNull OnlineOrderViewHolder viewHolder, int position) {
      OrderData orderData = orderList.get(position);
      viewHolder.txtViewOrderId.setText("Order - " + orderData.getDisplayOrderIdToShow());
      if (showRestName) {
         viewHolder.txtViewOrderId.append(" / " + orderData.getRestName());
      }

      if (AppUtil.isNotBlank(orderData.getFirstOrderItemDesc())) {
         viewHolder.tvFirstOrderItem.setText(orderData.getFirstOrderItemDesc());
      } else {
         viewHolder.tvFirstOrderItem.setText("No Items added");
      }

      if (AppUtil.isNotBlank(orderData.getCustomerName())) {
         viewHolder.tvCustName.setText(orderData.getCustomerName());
      } else {
         viewHolder.tvCustName.setText("");
      }
      if (AppUtil.isNotBlank(orderData.getPhoneNumber())) {
         // Phone numbers are formatted with US rules whatever the device locale. A phone code,
         // when present, goes on a second line.
         viewHolder.tvCustPhNumber.setText(PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), Locale.US.getCountry()));
         if (!AppUtil.isBlankCheckNullStr(orderData.getPhoneCode())) {
            viewHolder.tvCustPhNumber.append("\n(Code - " + orderData.getPhoneCode() + ")");
         }
      } else {
         viewHolder.tvCustPhNumber.setText("");
      }

      // Overrides the empty name set above when both name and phone are blank, so a row with
      // neither still shows a placeholder.
      if (AndroidAppUtil.isBlank(orderData.getCustomerName()) && AndroidAppUtil.isBlank(orderData.getPhoneNumber())) {
         viewHolder.tvCustName.setText("No number/name");
      }

      // Placement time in the device's time format. It is replaced further down by the full date
      // and time for future orders.
      viewHolder.txtOrderPlacedTime.setText(dateFormat.format(new Date(orderData.getOrderTime())));

      // An order counts as paid when some amount was paid and it is within rounding of the bill or
      // above it. For example, a bill of 25.00 counts as paid with 25.00 or 30.00 paid. With 0
      // paid an order never counts, even for a zero bill.
      boolean isPaid = orderData.getTotalAmountPaid() > 0 &&
            (AndroidAppUtil.compareFloatNearBy(orderData.getTotalAmountPaid(), orderData.getTotalBill())
                  || (orderData.getTotalAmountPaid() >= orderData.getTotalBill())) ? true : false;
      String pmtStatus = "";
      // The row is labelled Paid when isPaid holds, when payment status is "D", or when the bill
      // rounds to 0 (0.40 rounds to 0). Otherwise status "I" shows as partially paid in blue, and
      // any other status as not paid in red.
      if (isPaid == false && "D".equalsIgnoreCase(orderData.getPaymentStatus()) == false && Math.round(orderData.getTotalBill()) > 0) {
         if ("I".equalsIgnoreCase(orderData.getPaymentStatus())) {
            pmtStatus = context.getString(R.string.lblPmtPartialPaid);
            viewHolder.tvPmtStatus.setTextColor(ContextCompat.getColor(context, R.color.blue));
         } else {
            pmtStatus = context.getString(R.string.lblPmtNotPaid);
            viewHolder.tvPmtStatus.setTextColor(ContextCompat.getColor(context, R.color.red));
         }
      } else {
         pmtStatus = context.getString(R.string.lblPmtPaid);
         viewHolder.tvPmtStatus.setTextColor(ContextCompat.getColor(context, R.color.green));
      }
      viewHolder.tvPmtStatus.setText(pmtStatus);
      // A cancelled order ("OCL") keeps its payment label, gets the cancellation appended and
      // turns the whole text red, overriding the colour chosen above.
      if ("OCL".equalsIgnoreCase(orderData.getOrderStatus())) {
         viewHolder.tvPmtStatus.append(" | Order Cancelled");
         viewHolder.tvPmtStatus.setTextColor(context.getResources().getColor(R.color.red));
      }

      // Order source is shown only when external orders are enabled. A blank source shows the
      // app's own name, a source with a known image shows that image, and any other source shows
      // its raw text. Each branch sets the visibility of both views because holders are reused
      // across rows.
      if (FeatureUtil.isShowExternalOrder(context)) {
         if (AndroidAppUtil.isBlank(orderData.getOrderSource())) {
            viewHolder.ivDelPartner.setVisibility(View.GONE);
            viewHolder.tvDelPartner.setVisibility(View.VISIBLE);
            viewHolder.tvDelPartner.setText("iMenu4u");
         } else {
            int orderSourceImage = POSAndroidAppUtil.getOrderSourceImage(orderData.getOrderSource());
            if (orderSourceImage > 0) {
               viewHolder.tvDelPartner.setVisibility(View.GONE);
               viewHolder.ivDelPartner.setVisibility(View.VISIBLE);
               viewHolder.ivDelPartner.setImageResource(orderSourceImage);
            } else {
               viewHolder.ivDelPartner.setVisibility(View.GONE);
               viewHolder.tvDelPartner.setVisibility(View.VISIBLE);
               viewHolder.tvDelPartner.setText(orderData.getOrderSource());
            }
         }
      } else {
         viewHolder.tvDelPartner.setVisibility(View.GONE);
         viewHolder.ivDelPartner.setVisibility(View.GONE);
      }

      // Header colour has a fixed priority. A future order gets brown with white text, and its
      // date and time replace the placed time. Otherwise, a POS app order with a pending kitchen
      // print gets its own colour. Otherwise the header is light green. The new-order check below
      // can override any of these.
      if (orderData.getExpDeliveryTime() > todaysEndTime) {
         viewHolder.txtOrderPlacedTime.setText(DateUtil.getDateTimeStr(context, orderData.getExpDeliveryTime()));
         viewHolder.layoutTableHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.brown));
         viewHolder.txtViewOrderId.setTextColor(context.getResources().getColor(R.color.white));
         viewHolder.txtOrderPlacedTime.setTextColor(context.getResources().getColor(R.color.white));
      } else {
         if (AndroidAppUtil.isPOSApp() && orderData.isKitchenPrintPending()) {
            viewHolder.layoutTableHeader.setBackgroundColor(context.getResources().getColor(R.color.noKitchenPrint_Color));
            viewHolder.txtViewOrderId.setTextColor(context.getResources().getColor(R.color.appThemeTextColor));
            viewHolder.txtOrderPlacedTime.setTextColor(context.getResources().getColor(R.color.appThemeTextColor));
         } else {
            viewHolder.layoutTableHeader.setBackgroundColor(context.getResources().getColor(R.color.lightGreen));
            viewHolder.txtViewOrderId.setTextColor(context.getResources().getColor(R.color.appHeaderTextColor));
            viewHolder.txtOrderPlacedTime.setTextColor(context.getResources().getColor(R.color.appHeaderTextColor));
         }
      }

      // An order with object ID 0 or below and notification status "RC" is treated as newly
      // received: its header takes the new-order colour and the blinking label is shown.
      if (orderData.getOrderObjId() <= 0 && "RC".equalsIgnoreCase(orderData.getOrderNotificationStatus())) {
         viewHolder.layoutTableHeader.setBackgroundColor(context.getResources().getColor(R.color.newOrderColor));
         viewHolder.txtViewOrderId.setTextColor(context.getResources().getColor(R.color.appHeaderTextColor));
         viewHolder.txtOrderPlacedTime.setTextColor(context.getResources().getColor(R.color.appHeaderTextColor));
         viewHolder.tvNewOrder.setVisibility(View.VISIBLE);
         // The started flag is stored on the OrderData, so binding the same order again does not
         // restart the blink. A holder bound to any order that fails the check above clears the
         // animation in the else branch.
         if (!orderData.isNewAnimStarted()) {
            AndroidAppUtil.startBlinkAnimation(viewHolder.tvNewOrder);
         }
         orderData.setNewAnimStarted(true);
      } else {
         viewHolder.tvNewOrder.setVisibility(View.GONE);
         viewHolder.tvNewOrder.clearAnimation();
      }
      // The bill total is visible only while the restaurant owner is logged in.
      if (AndroidAppUtil.isRestOwnerLoggedIn(context)) {
         viewHolder.tvOrderTotalBill.setText(AppUtil.formatWithCurrency(orderData.getTotalBill(),
               RestoAppCache.getAppConfig(context).getCurrencyType()));
         viewHolder.tvOrderTotalBill.setVisibility(View.VISIBLE);
      } else {
         viewHolder.tvOrderTotalBill.setVisibility(View.GONE);
      }

      viewHolder.tvOrderStatus.setText((CharSequence) mapOrderStatusDesc.get(orderData.getOrderStatus()));
      viewHolder.tvOrderStatus.setVisibility(View.VISIBLE);

      // Delivery status is shown only for delivery type "H"; status "DOC" turns it red.
      if ("H".equalsIgnoreCase(orderData.getDeliveryType())) {
         viewHolder.tvDelStatus.setVisibility(View.VISIBLE);
         viewHolder.tvDelStatus.setText((CharSequence) mapDeliveryStatusDesc.get(orderData.getDeliveryStatus()));
         if ("DOC".equalsIgnoreCase(orderData.getDeliveryStatus())) {
            viewHolder.tvDelStatus.setTextColor(context.getResources().getColor(R.color.red));
         }
      } else {
         viewHolder.tvDelStatus.setVisibility(View.GONE);
      }

   }

   @Override
   public long getItemId(int position) {
      // Uses the order's local database ID as the item ID, and 0 when there is no list.
      return orderList != null ? orderList.get(position).getLocalDbId() : 0;
   }

   @Override
   public int getItemCount() {
      return orderList != null ? orderList.size() : 0;
   }

   @Override
   public Filter getFilter() {
      // Each call builds a new Filter. As with any android.widget.Filter, performFiltering runs on
      // a worker thread and publishResults on the UI thread, and only publishResults changes
      // orderList.
      return new Filter() {
         @Override
         protected FilterResults performFiltering(CharSequence charSequence) {
            // The query is tested against listAllOrders, not orderList, so each new query starts
            // from every order. For each order the tests run in turn and the first hit adds it:
            // order ID text containing the query, customer name containing it ignoring case, or
            // phone number containing it. Then "I" picks orders with object ID 0, and then an
            // exact case-insensitive match on order source. For example, the query "12" keeps
            // display order 1123 and a phone ending in 0012.
            String charString = charSequence.toString();
            ArrayList<OrderData> listFilteredOrders = new ArrayList<>();

            if (AppUtil.isNotBlank(charString)) {

               for (OrderData order : listAllOrders) {
                  // getCustomerName, getPhoneNumber and getOrderSource may be null, so each is
                  // checked before use.
                  if (String.valueOf(order.getDisplayOrderIdToShow()).contains(charString) ||
                        (order.getCustomerName() != null && order.getCustomerName().toLowerCase().contains(charString.toLowerCase())) ||
                        (order.getPhoneNumber() != null && order.getPhoneNumber().contains(charString))) {
                     listFilteredOrders.add(order);

                  } else if ("I".equalsIgnoreCase(charString) && order.getOrderObjId() == 0) {
                     listFilteredOrders.add(order);

                  } else if (charString.equalsIgnoreCase(order.getOrderSource())) {
                     listFilteredOrders.add(order);

                  } else {
                     // For "All", the first order that passes none of the tests above swaps the
                     // result for the whole unfiltered list and ends the loop.
                     if (charString.equalsIgnoreCase("All")) {
                        listFilteredOrders = listAllOrders;
                        break;
                     }
                  }
               }
            } else
 {
               // A blank query restores every order.
               listFilteredOrders = listAllOrders;
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = listFilteredOrders;
            return filterResults;
         }

         @Override
         protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // orderList is refilled in place and the whole list is redrawn, since no diff is
            // computed for filtering.
            orderList.clear();
            orderList.addAll((ArrayList<OrderData>) filterResults.values);
            notifyDataSetChanged();
         }
      };
   }

   /**
    * Narrows orderList to one order source, like the text filter but run on the calling thread.
    * Under any non-blank filter, orders with object ID 0 are kept. The rest must match the source
    * exactly, ignoring case. A blank filter shows every order.
    */
   public void sortByOrderSource(String filterStr) {
      ArrayList<OrderData> listFilteredOrders = new ArrayList<>();
      if (AppUtil.isNotBlank(filterStr)) {
         for (OrderData order : listAllOrders) {
            if (order.getOrderObjId() == 0) {
               listFilteredOrders.add(order);

            } else if (filterStr.equalsIgnoreCase(order.getOrderSource())) {
               listFilteredOrders.add(order);

            } else {
               // As in the text filter, "All" swaps in the full list at the first order that
               // neither has object ID 0 nor matches the source.
               if (filterStr.equalsIgnoreCase("All")) {
                  listFilteredOrders = listAllOrders;
                  break;
               }
            }
         }
      } else
 {
         listFilteredOrders = listAllOrders;
      }

      orderList.clear();
      orderList.addAll(listFilteredOrders);
      notifyDataSetChanged();
   }

   /**
    * Holds one row's views, looked up once when the row is inflated, and wires the row tap and the
    * header double tap. Both read orderList at the holder's position at the time of the touch, so
    * they act on whatever order the row is bound to then.
    */
   public class OnlineOrderViewHolder extends RecyclerView.ViewHolder {

      View row;
      TextView txtOrderPlacedTime, tvCustName, txtViewOrderId, tvOrderTotalBill,  tvFirstOrderItem,
            tvPmtStatus, tvNewOrder, tvCustPhNumber, tvOrderStatus, tvDelStatus, tvDelPartner;

      View layoutTableHeader;
      ImageView ivDelPartner;
      /**
       * Counts header presses within one 500 ms window; each delayed check resets it to 0.
       */
      int clickCounter=0;

      public OnlineOrderViewHolder(@NonNull View itemView) {
         super(itemView);
         this.row = itemView;

         txtOrderPlacedTime = (TextView) itemView.findViewById(R.id.txtOrderPlacedTime);
         tvCustName = (TextView) itemView.findViewById(R.id.tvCustName);
         txtViewOrderId = (TextView) itemView.findViewById(R.id.txtViewOrderId);
         tvCustPhNumber = (TextView) itemView.findViewById(R.id.tvCustPhNumber);
         tvPmtStatus = (TextView) itemView.findViewById(R.id.tvPmtStatus);
         layoutTableHeader = itemView.findViewById(R.id.layoutTableHeader);
         tvOrderTotalBill = (TextView) itemView.findViewById(R.id.tvOrderTotalBill);
         tvFirstOrderItem = (TextView) itemView.findViewById(R.id.tvFirstOrderItem);
         tvOrderStatus = (TextView) itemView.findViewById(R.id.tvOrderStatus);
         tvNewOrder = (TextView) itemView.findViewById(R.id.tvNewOrder);
         tvDelStatus = (TextView) itemView.findViewById(R.id.tvDelStatus);
         tvDelPartner = (TextView) itemView.findViewById(R.id.tvDelPartner);
         ivDelPartner = (ImageView) itemView.findViewById(R.id.ivDelPartner);

         this.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Animation animation1 = AndroidAppUtil.getClickAnimation();
               view.startAnimation(animation1);

               final int position = getAdapterPosition();
               // NO_POSITION means the row is being removed or its data changed since the last
               // layout, so there is no order to open.
               if (position == RecyclerView.NO_POSITION) {
                  return;
               }
               OrderData orderData = orderList.get(position);
               if (orderData == null) {
                  AppLoggingUtility.logError(context, "OrderData getting NULL in OnlineOrderFragment while selecting order at position=" + position);
                  return;
               }

               // In the notification app, a future order asks for confirmation first and any other
               // order opens its detail screen directly. Elsewhere, an order with object ID above
               // 0 that is not cancelled opens for review when the user has order-creation access.
               // Everything else opens the detail screen.
               if (AndroidAppUtil.isNotificationApp()) {
                  long futureTime = DateUtil.getTodaysEndTime(context);
                  if (orderData.getExpDeliveryTime() > futureTime) {
                     selectedOdUID2Open = orderData.getOrdUID();
                     // dialog action: open future order
                     currentDialogAction = AndroidAppConstants.DIALOG_ACTION_OpenFutureOrder;
                     POSAlertDialog posAlertDialog = new POSAlertDialog(OnlineOrderListAdapter.this);
                     String msg = "This is Future Order for " + DateUtil.getSimpleDateFormat(context, "MMM d, yyyy").format(new Date(orderData.getExpDeliveryTime())) + ". \nDo you want to open it?";
                     String posBtnCaption = AndroidAppUtil.getString(context, R.string.lblYesNo_Yes);
                     String negBtnCaption = AndroidAppUtil.getString(context, R.string.lblYesNo_NO);
                     posAlertDialog.showDialog(context, msg, posBtnCaption, negBtnCaption);
                  } else {
                     NavigationUtil.navigate2OrderDetailActivity(context, orderData.getOrdUID());
                  }
               } else {
                  if (orderData.getOrderObjId() > 0 && !"OCL".equalsIgnoreCase(orderData.getOrderStatus())) {
                     if (UserAuthorizationUtil.hasAccess(context, "OP_ORDER_CREATION")) {
                        // Records this order as current in LocalAppService, with source "O",
                        // before opening it for review.
                        new LocalAppService(context).changeCurrentOIPId(orderData.getOrdUID());
                        new LocalAppService(context).setCurrentOrderSource("O");
                        NavigationUtil.navigateToReviewOrder(orderData.getOrdUID(), context, false);
                     } else {
                        NavigationUtil.navigate2OrderDetailActivity(context, orderData.getOrdUID());
                     }

                  } else {
                     NavigationUtil.navigate2OrderDetailActivity(context, orderData.getOrdUID());
                  }
               }

               // Runs on every path past the null check, including the one that only shows the
               // confirmation dialog, so any tap on an order removes the notification and stops
               // the ringer.
               POSAndroidAppUtil.removeNotificationAndStopRinger(context);

            }
         });

         // Double tap on the header of a settled order closes it
         layoutTableHeader.setOnTouchListener((view, motionEvent) -> {
                  final int touchPosition = getBindingAdapterPosition();
                  if (touchPosition == RecyclerView.NO_POSITION) {
                     return true;
                  }
                  final OrderData od = orderList.get(touchPosition);
                  // Uses the same paid rule as onBindViewHolder. Only settled headers react: paid,
                  // payment status "D", or a bill that rounds to 0. Touches on other headers are
                  // consumed with no effect.
                  boolean isPaid = od.getTotalAmountPaid() > 0 &&
                          (AndroidAppUtil.compareFloatNearBy(od.getTotalAmountPaid(), od.getTotalBill())
                                  || (od.getTotalAmountPaid() >= od.getTotalBill())) ? true : false;
                  if (isPaid || "D".equalsIgnoreCase(od.getPaymentStatus())
                          || Math.round(od.getTotalBill()) <= 0) {

                     if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        clickCounter++;
                        // Each press schedules a check 500 ms later. Two presses inside the window
                        // leave clickCounter at 2 when the first check runs, which closes the
                        // order; the second press's check then sees 0 and does nothing. One press
                        // leaves 1, and three or more leave 3 or higher, so neither closes
                        // anything.
                        handler.postDelayed(() -> {
                           if (clickCounter < 3) {
                              // The position is read again because the row may have been removed
                              // or rebound during the wait. od is still the order captured at the
                              // press.
                              int position = getBindingAdapterPosition();
                              if (position != RecyclerView.NO_POSITION) {
                                 if (clickCounter == 2) {
                                    try {
                                       // On success the order is removed from both lists by
                                       // object, not by index, so each list loses it wherever it
                                       // sits.
                                       boolean success = new OrderMediator(context).closeOrder(od);
                                       if (success) {
                                          orderList.remove(od);
                                          listAllOrders.remove(od);
                                          notifyItemRemoved(getBindingAdapterPosition());
                                          notifyItemRangeChanged(getBindingAdapterPosition(), getItemCount());
                                          // When the last order goes, the activity's empty-state
                                          // layout replaces the list and its totals line.
                                          if (orderList.isEmpty()) {
                                             context.findViewById(R.id.layoutException).setVisibility(View.VISIBLE);
                                             context.findViewById(R.id.rvOnlineOrderList).setVisibility(View.GONE);
                                             context.findViewById(R.id.tvOnlineOrdersTotals).setVisibility(View.GONE);
                                          }
                                       } else {
                                          new POSAlertDialog().showOkDialog(context, context.getString(R.string.default_ErrMsg));
                                       }
                                    } catch (Throwable throwable) {
                                       AppLoggingUtility.logDebug(context, throwable.getMessage());
                                       new POSAlertDialog().showOkDialog(context, throwable.getMessage());
                                    }
                                 }
                              }
                           }
                           clickCounter = 0;
                        }, 500);

                     }
                  }
                  // Returning true on every path consumes each touch, so presses on the header
                  // never reach the row's click listener.
                  return true;
               });
      }
   }

   /**
    * These RestoCustomListener callbacks are left empty here. Of the listener callbacks, only
    * onDialogButtonClicked, fed by the future-order dialog, acts.
    */
   @Override
   public void onItemSelected(int i, int i1, int i2) {

   }

   @Override
   public void onApplyAdhocDiscount(float v, String s) {

   }

   @Override
   public void onDeliveryOptionSelected(DelAddressData delAddressData) {

   }

   @Override
   public void onDateTimeSelected(long l) {

   }

   @Override
   public void onPaymentTokenCreated(String s, String s1) {

   }

   /**
    * Receives the future-order dialog's answer. It navigates only on a positive answer while the
    * pending action is the open-future-order one, using the UID saved at tap time. The action is
    * reset first, so a repeated callback opens nothing.
    */
   @Override
   public void onDialogButtonClicked(boolean canExecute) {
      if (canExecute) {
         if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_OpenFutureOrder) {
            currentDialogAction = 0;
            NavigationUtil.navigate2OrderDetailActivity(context, selectedOdUID2Open);
         }
      }
   }

}
