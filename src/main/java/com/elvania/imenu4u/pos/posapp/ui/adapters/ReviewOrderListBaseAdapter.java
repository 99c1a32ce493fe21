/*
 * Renders an order's line items as rows on a review screen, showing name, quantity, unit and total
 * price, options, notes, tags and tax labels, with cancelled items struck through in red. The
 * constructor works out, once, which order parts hold items with different kitchen print states,
 * and it loads waiter and order-manager alias maps and configuration flags that getView reads for
 * every row. getView reuses recycled rows through a ViewHolder, looks up the parent order for each
 * row, and draws a header above the first row of each run of items from the same order part.
 * Tapping a row's notes or tags toggles a shared info popup built by showInfoPopupWindow. Of the
 * printer-selection and listener callbacks, only onDialogButtonClicked does anything: on a
 * confirmed dialog it forwards the stored item id to the caller's listener.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderDetailOptionService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderManagerService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalUserService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.PrintReqResponse;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.PrinterSelectionDialog;
import com.elvania.imenu4u.pos.printerapp.ui.activityfragments.PrinterSelectionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Also acts as the callback target for the printer-selection and alert dialogs it opens, so their
 * answers come back to this adapter.
 */
public class ReviewOrderListBaseAdapter extends CommonBaseAdapter implements PrinterSelectionCallback , RestoCustomListener {

	
	/**
	 * Kept as the same reference the caller passed in, not a copy. getCount treats null as empty,
	 * but getView indexes this list directly.
	 */
	ArrayList<OrderDetailData> orderDetailList;
	Activity context;
	RestoCustomListener listener;
	/**
	 * cateringOrder starts as false but is always overwritten by the constructor argument.
	 */
	boolean isActiveOrder, showOrderPartHeader, isNativeReceipt, showCategoryName, cateringOrder=false;
	String currencyType;
	/**
	 * Order parts that hold both a kitchen-printed item and a not-printed item, counting only
	 * items that are not cancelled.
	 */
	HashSet<Integer> exceptionParts;
	/**
	 * Order parts with at least one non-cancelled item whose kitchen print status is anything
	 * other than "Y", which includes "F" and null.
	 */
	HashSet<Integer> notPrinted;
	
	public ReviewOrderListBaseAdapter(ArrayList<OrderDetailData> orderDetailList, 
			Activity context, RestoCustomListener mListener, 
			boolean isActiveOrder, PopupWindow popupWindow, boolean showOrderPartHeader, 
			boolean isNativeReceipt, HashMap<String, ArrayList<OrderDetailOptionData>> ordDetailOptMap, boolean cateringOrder) {
        super(context, popupWindow);
		this.context = context;
		this.orderDetailList = orderDetailList;
		this.listener = mListener;
		this.isActiveOrder = isActiveOrder;
		// Currency prefix is read once, so a configuration change made after construction does not
		// show until a new adapter is created.
		this.currencyType = RestoAppCache.getAppConfig(context).getCurrencyType();
		
		//keys in status
		odStatusMap = new HashMap<String , String>();
		odStatusMap.put("OC", "Order Cancelled");
		odStatusMap.put("IP", "Order Preparing");
		odStatusMap.put("PR", "Order Prepared");
		odStatusMap.put("OS", "Order Served");
		
		exceptionParts = new HashSet<Integer>();
		// Local set that exists only to detect mixed parts; it is discarded when the constructor
		// ends.
		HashSet<Integer> printed = new HashSet<Integer>();
		notPrinted = new HashSet<Integer>();
		OrderDetailData orderDetailData;
		// The result does not depend on item order, because each branch checks the other set.
		// Example: part 1 has item A with status "Y" and item B with status "N", giving printed
		// {1} and notPrinted {1}, so part 1 joins exceptionParts when B is processed. Listing B
		// first gives the same result.
		for(int i=0;i<orderDetailList.size();i++){
			orderDetailData = orderDetailList.get(i);
			// Comparisons start from the literal, so a null status counts as not cancelled and
			// does not throw. Cancelled items are left out of every set.
			if(!"OC".equalsIgnoreCase(orderDetailData.getOrderDetailStatus())) {
				if("Y".equalsIgnoreCase(orderDetailData.getKitchenPrintStatus())){
					printed.add(orderDetailData.getOrderPart());
					if(notPrinted.contains(orderDetailData.getOrderPart())){
						exceptionParts.add(orderDetailData.getOrderPart());
					}
				} else {
					notPrinted.add(orderDetailData.getOrderPart());
					if(printed.contains(orderDetailData.getOrderPart())){
						exceptionParts.add(orderDetailData.getOrderPart());
					}
				}
			}
		}
		this.showOrderPartHeader = showOrderPartHeader;
		this.isNativeReceipt = isNativeReceipt;
		// The category name appears only on native receipts, and only when the configuration flag
		// is "Y".
		this.showCategoryName = isNativeReceipt && "Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getShowMenuCatInReceipt());
		
		// Maps from user id to display alias, loaded once. The order-manager map is limited to the
		// currently selected restaurant.
		waiterMap = (new LocalUserService(context)).getWaiterMap();
        ordeMangerMap = (new LocalOrderManagerService(context)).getOrderManagerMap(RestoAppCache.getAppState(context).getSelectedRestoId());

		// Keyed by order detail UID. getView calls get on it for every row, so it must not be
		// null.
		this.ordDetailOptMap = ordDetailOptMap;
		this.cateringOrder = cateringOrder;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows instead of failing.
		return(orderDetailList != null ? orderDetailList.size() : 0);
	}

	public ArrayList<OrderDetailData> getOrderDetailList() {
		return orderDetailList;
	}
	
	/**
	 * Stops at the first item whose kitchen print status is "F" in any case. A null or empty list
	 * gives false.
	 */
	public boolean isPrintFailedItemsExists() {
		boolean retVal = false;
		if(orderDetailList != null && orderDetailList.size() > 0){
			OrderDetailData data;
			for (Iterator iterator = orderDetailList.iterator(); iterator.hasNext();) {
				data = (OrderDetailData) iterator.next();
				if("F".equalsIgnoreCase(data.getKitchenPrintStatus())){
					retVal = true;
					break;
				}
			}
		}
		return retVal;
	}

	@Override
	public Object getItem(int position) {
		// With no list, returns the boxed position instead of an item.
		if(orderDetailList != null)
			return orderDetailList.get(position);
		else
			return (Object)position;
	}
	
	@Override
	public long getItemId(int position) {
		// The id is just the row position, so ids are not stable when the list changes.
		return position;
	}	
	
	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}
	
	public boolean isEnabled(int position) {
		return true;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View myView = null; 
		ViewHolder holder = null;
		// A new row is inflated only when there is nothing to recycle. Otherwise the cached holder
		// is taken from the view's tag, so every field set below must be reset for each row.
		if (convertView == null) {
			holder = new ViewHolder();
			myView = inflater.inflate(R.layout.listview_item_review_order_layout, parent, false);
			
			holder.txtItemName = (TextView) myView.findViewById(R.id.txtViewItemName);
			holder.txtItemQty = (TextView) myView.findViewById(R.id.txtViewQty);
			holder.txtItemTotalPrice = (TextView) myView.findViewById(R.id.txtViewItemTotalPrice);
			holder.txtMenuItemPrice = (TextView) myView.findViewById(R.id.txtViewPrice);
			holder.txtViewRemoveItem = (TextView)myView.findViewById(R.id.txtViewRemoveItem);
			holder.txtViewUndoItem = (TextView)myView.findViewById(R.id.txtViewUndoItem);
			holder.txtViewEditItem = (TextView)myView.findViewById(R.id.txtViewEditItem);
			holder.txtOptionsDesc = (TextView) myView.findViewById(R.id.txtViewOptionsDesc);
			holder.txtOrderNotes = (TextView) myView.findViewById(R.id.txtViewOrderNotes);
			holder.txtOrderTags = (TextView) myView.findViewById(R.id.txtViewOrderTags);
			holder.txtViewODStatus = (TextView) myView.findViewById(R.id.txtViewODStatus);
			holder.txtViewLblOrderPart = (TextView) myView.findViewById(R.id.txtViewLblOrderPart);
			holder.btnPrintOrderPart = myView.findViewById(R.id.btnPrintOrderPart);
			holder.layoutHelp = myView.findViewById(R.id.layout_info);
			holder.progressBarPrint = myView.findViewById(R.id.progressBarPrint);
			holder.progressText = myView.findViewById(R.id.progressText);
			// The divider id comes from the R class of a separate library package, not from the
			// app's own resources.
			holder.divider = myView.findViewById(com.chaos.view.R.id.line);
			holder.txtViewPrintStatus = (TextView) myView.findViewById(R.id.txtViewPrintStatus);
			holder.txtViewCatName = (TextView) myView.findViewById(R.id.txtViewCatName);
			holder.txtViewTax = (TextView)myView.findViewById(R.id.txtViewTax);
			myView.setTag(holder);
		} 
		else {
			holder = (ViewHolder) convertView.getTag();
			myView = convertView;
		}

		final OrderDetailData orderDetailData = (OrderDetailData)orderDetailList.get(position); 
		// The parent order is looked up again on every bind. Its external-order flag decides the
		// tax label further down.
		OrderData orderData = new OrderMediator(context).getOrderDataByOdUID(orderDetailData.getOrdUID());
		// The header appears on the first row of each run of equal order parts. Example: parts
		// [1,1,2] show headers at positions 0 and 2. The list must be grouped by part, or a part
		// that appears again later gets a second header.
		if(showOrderPartHeader && (position == 0 || orderDetailData.getOrderPart() != orderDetailList.get(position-1).getOrderPart())){
				myView.findViewById(R.id.layoutHeader).setVisibility(View.VISIBLE);
				holder.btnPrintOrderPart.setVisibility(View.GONE);
				// Items whose object type is "OM" take their alias from the order-manager map. All
				// other items use the waiter map.
				HashMap<Integer, String> usedObjMap = "OM".equalsIgnoreCase(orderDetailData.getOrdDetailObjectType())? ordeMangerMap : waiterMap;
				String UserObjAlias = usedObjMap.get(orderDetailData.getOrdDetailObjectId());
				// A catering item with no alias and no user id (zero or below) is labelled as an
				// online order.
				if(AndroidAppUtil.isBlank(UserObjAlias) && cateringOrder && orderDetailData.getOrdDetailObjectId() <= 0){
					UserObjAlias = "Online Order";
				}
				holder.txtViewLblOrderPart.setText("Order Part "+orderDetailData.getOrderPart()+"  ("+UserObjAlias+")");
				// The button tag holds the order part number, except that part 0 is stored as -1.
				holder.btnPrintOrderPart.setTag(orderDetailData.getOrderPart() == 0 ? -1 : orderDetailData.getOrderPart());				
				
				holder.btnPrintOrderPart.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		} else {
			myView.findViewById(R.id.layoutHeader).setVisibility(View.GONE);
		}
		
		
		// Custom "SPECIAL" items get a fixed name prefix, never show a price label, and never show
		// a tax label.
		if("SPECIAL".equals(orderDetailData.getOrderDetailType())){			
			holder.txtMenuItemPrice.setText("Price: "+currencyType+AppUtil.formatNumber(orderDetailData.getPrice()));
			holder.txtItemName.setText("Custom Menu - "+orderDetailData.getItemName()+" ");
			holder.txtViewTax.setVisibility(View.GONE);
		} else {
			// Non-monetary coupons show no price. Any price label is added in parentheses after
			// the price.
			holder.txtMenuItemPrice.setText(orderDetailData.isNonMonetoryCoupon() ? "" : ("Price: "+currencyType+AppUtil.formatNumber(orderDetailData.getPrice()))+(!AndroidAppUtil.isBlank(orderDetailData.getPriceLabel()) ? " ("+orderDetailData.getPriceLabel()+")" : ""));
			holder.txtItemName.setText(orderDetailData.getItemName()+" ");			
			
			// Tax label order: external orders hide it; items not taxable ("N") show the not-taxed
			// text; taxable items ("Y") with a positive menu tax show that tax; everything else
			// hides it.
			if(orderData.isExternalOrder()){
				holder.txtViewTax.setVisibility(View.GONE);
			} else if("N".equalsIgnoreCase(orderDetailData.getTaxable())){
				holder.txtViewTax.setVisibility(View.VISIBLE);
				holder.txtViewTax.setText(context.getResources().getString(R.string.lblNotTaxedStr));
			} else if(orderDetailData.getMenuTax() > 0 && "Y".equalsIgnoreCase(orderDetailData.getTaxable())){
				holder.txtViewTax.setVisibility(View.VISIBLE);
				holder.txtViewTax.setText(context.getString(R.string.lblMenuTaxedLbl,AppUtil.formatNumber(orderDetailData.getMenuTax())));
			} else {
				holder.txtViewTax.setVisibility(View.GONE);
			}
		}
		
		// For cake-shop businesses, a price of zero or less is hidden but keeps its space
		// (INVISIBLE), and the quantity loses its left margin. Otherwise the margin is 10 on
		// tablets and 5 on other devices, in pixels.
		if(AndroidAppUtil.isCakeShopBussiness(context)) {
			if(orderDetailData.getPrice() <= 0) {
				holder.txtMenuItemPrice.setText("");
				holder.txtMenuItemPrice.setVisibility(View.INVISIBLE);
				((LinearLayout.LayoutParams)holder.txtItemQty.getLayoutParams()).leftMargin=0;
			}else {
				holder.txtMenuItemPrice.setVisibility(View.VISIBLE);
				((LinearLayout.LayoutParams)holder.txtItemQty.getLayoutParams()).leftMargin=AndroidAppUtil.isTablet(context)?10:5;
			}
		}
		
		// Rebuilt from plain text, so any span left from a recycled row is dropped. The name
		// already includes the custom-menu prefix at this point.
		SpannableString spanString = new SpannableString(holder.txtItemName.getText().toString());
		if("OC".equalsIgnoreCase(orderDetailData.getOrderDetailStatus())) {  // Item cancelled 
			spanString.setSpan(new StrikethroughSpan(), 0, spanString.length(),
			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else {
			// A zero-length span has no visible effect, so items that are not cancelled are drawn
			// without strikethrough.
			spanString.setSpan(new StrikethroughSpan(), 0,0,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}	
		holder.txtItemName.setText(spanString);
		
		// Rows with status "NP" are drawn in black. All other rows are red when cancelled and use
		// the theme text colour otherwise, all in bold.
		if(!"NP".equalsIgnoreCase(orderDetailData.getOrderDetailStatus())) {
        	int color = "OC".equalsIgnoreCase(orderDetailData.getOrderDetailStatus()) ? Color.RED : context.getResources().getColor(R.color.appThemeTextColor);
            holder.txtItemName.setTextColor(color); 
            holder.txtItemTotalPrice.setTextColor(color);
            holder.txtItemName.setTypeface(ResourcesCompat.getFont(context, R.font.poppins_regular), Typeface.BOLD);
            holder.txtItemTotalPrice.setTypeface(ResourcesCompat.getFont(context, R.font.poppins_regular), Typeface.BOLD);
            // The category name shows only when the flag is on, the item is not a non-monetary
            // coupon, its order line item id is zero or below, and the name is not blank.
            if(showCategoryName && !orderDetailData.isNonMonetoryCoupon() && orderDetailData.getOrderLineItemId() <= 0 && !AndroidAppUtil.isBlank(orderDetailData.getCategoryName())) {
            	holder.txtViewCatName.setVisibility(View.VISIBLE);
            	holder.txtViewCatName.setText("("+orderDetailData.getCategoryName()+")");
            	holder.txtViewCatName.setTextColor(color);
            }
        }else {
        	holder.txtItemName.setTextColor(Color.BLACK); 
            holder.txtItemTotalPrice.setTextColor(Color.BLACK);
            holder.txtItemName.setTypeface(ResourcesCompat.getFont(context, R.font.poppins_regular), Typeface.BOLD);
            holder.txtItemTotalPrice.setTypeface(ResourcesCompat.getFont(context, R.font.poppins_regular), Typeface.BOLD);
        }
		
		//Direct CallFrom LocalService
		LocalOrderDetailOptionService orderDetailOptionService = new LocalOrderDetailOptionService(context);			
		// The options service returns an array of the spanned description followed by the total
		// option price as a Float, or null.
		ArrayList<OrderDetailOptionData> orderDetailOptionDataList = ordDetailOptMap.get(orderDetailData.getOrdDetailUID()); 	
		Object[] retVal = orderDetailOptionService.getOrderDetailOptionDescString(orderDetailOptionDataList, currencyType, orderDetailData.getMenuQuantity());
		SpannableString total_options_desc = null;
		float totalOptionPrice = 0;
		String options_desc = "";
		total_options_desc = retVal!=null? (SpannableString)retVal[0] : null;
		// A null result means no options text and no extra price.
		totalOptionPrice = retVal!=null? (Float)retVal[1] : 0;
		if(total_options_desc != null){
			options_desc = total_options_desc.toString();
		}
		
		// A split count above 1 shows the quantity over the split count, for example quantity 2
		// and split 3 give the quantity text, then "/3x".
		if(orderDetailData.getOdSplitCount() <= 1){
			holder.txtItemQty.setText(AppUtil.formatQuantity(orderDetailData.getMenuQuantity())+"x");
		} else {			
			holder.txtItemQty.setText(AppUtil.formatQuantity(orderDetailData.getMenuQuantity())+"/"+orderDetailData.getOdSplitCount()+"x");
		}
		// Row total is unit price times quantity plus the option total. Example: price 4.50,
		// quantity 2 and options 1.00 give 10.00, shown after the currency prefix.
		SpannableString total_price_string = new SpannableString(currencyType + AppUtil.formatNumber(orderDetailData.getPrice() * orderDetailData.getMenuQuantity() + totalOptionPrice));
		if("OC".equalsIgnoreCase(orderDetailData.getOrderDetailStatus())) {  // Item cancelled 
			total_price_string.setSpan(new StrikethroughSpan(), 0, total_price_string.length(),
			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
        	total_price_string.setSpan(new StrikethroughSpan(), 0,0,
    			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }	
		holder.txtItemTotalPrice.setText(orderDetailData.isNonMonetoryCoupon() ? "" : total_price_string);
		// Visibility is decided on the plain text, but the spanned version is what gets displayed.
		if ( !AndroidAppUtil.isBlank(options_desc)) {
			holder.txtOptionsDesc.setText(total_options_desc);
			holder.txtOptionsDesc.setVisibility(View.VISIBLE);
		} else {
			holder.txtOptionsDesc.setVisibility(View.GONE);
		}
		
		// Notes: with both an order comment and a cancel note, they show as "Comment:-" text then
		// the cancel note in parentheses on a new line. With only one, that one is shown alone.
		// With neither, the view is hidden.
		holder.txtOrderNotes.setVisibility(View.VISIBLE);		
		if(AndroidAppUtil.isBlank(orderDetailData.getOrderNotes()) && AndroidAppUtil.isBlank(orderDetailData.getCancelNotes()) ){
			holder.txtOrderNotes.setVisibility(View.GONE);
		}else if(!AndroidAppUtil.isBlank(orderDetailData.getOrderNotes()) && !AndroidAppUtil.isBlank(orderDetailData.getCancelNotes()) ){			
			String notes = "Comment:- "+orderDetailData.getOrderNotes();
			notes = notes +"\n("+orderDetailData.getCancelNotes()+")";
			holder.txtOrderNotes.setText(notes);
		}else {			
			if(!AndroidAppUtil.isBlank(orderDetailData.getOrderNotes()))
				holder.txtOrderNotes.setText("Comment: "+orderDetailData.getOrderNotes());
			else			
				holder.txtOrderNotes.setText("("+orderDetailData.getCancelNotes()+")");			
		}
		
		//Order Tags
		if(!AndroidAppUtil.isBlank(orderDetailData.getOrderTags())){
			holder.txtOrderTags.setVisibility(View.VISIBLE);
			holder.txtOrderTags.setText("Tags/Name: "+orderDetailData.getOrderTags());
		} else {
			holder.txtOrderTags.setVisibility(View.GONE);
		}
		
		// Tapping shows a new popup with the note text if none is showing, and otherwise dismisses
		// the one that is open.
		holder.txtOrderNotes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!infoPopupWindow.isShowing()){
					showInfoPopupWindow(((TextView)v).getText().toString(), v);
				} else {
					infoPopupWindow.dismiss();
				}
			}
		});
		
		
		holder.txtOrderTags.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!infoPopupWindow.isShowing()){
					showInfoPopupWindow(((TextView)v).getText().toString(), v);
				} else {
					infoPopupWindow.dismiss();
				}
			}
		});	

		// The comparison here is case-sensitive "Y", and this branch shows a toast. Any other
		// status opens an OK dialog instead.
		holder.layoutHelp.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if("Y".equals(orderDetailData.getKitchenPrintStatus())){
					AndroidToastUtil.showToast(context, "Print already sent to kitchen.");
				} else {
					new POSAlertDialog().showOkDialog(context, "This order part is not printed yet.");					
				}				
			}
		});
		
		// Edit, remove, undo and the divider are hidden on every row of this adapter.
		holder.txtViewRemoveItem.setVisibility(View.GONE);
		holder.txtViewEditItem.setVisibility(View.GONE);
		holder.divider.setVisibility(View.GONE);
		holder.txtViewUndoItem.setVisibility(View.GONE);
		// When the configuration turns the kitchen-print button off, the help layout is hidden
		// along with the button.
		if(!POSAppConfigsUtil.isShowPrintKitchenReceiptButton(context)) {
			holder.btnPrintOrderPart.setVisibility(View.GONE);
			holder.layoutHelp.setVisibility(View.GONE);
		}
		return myView;
	}	
	
	
	/**
	 * Alias maps filled by the constructor and read when drawing order-part headers.
	 */
	HashMap<Integer, String> waiterMap = null;
	HashMap<Integer, String> ordeMangerMap = null;
    public HashMap<String, ArrayList<OrderDetailOptionData>> ordDetailOptMap;
    Map<String, String> odStatusMap = null;

	/**
	 * Caches the row's view lookups and is stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {		
		TextView txtItemName;
		TextView txtMenuItemPrice;
		TextView txtItemQty;
		TextView txtItemTotalPrice;
		TextView txtViewRemoveItem;
		TextView txtViewUndoItem;
		TextView txtViewEditItem;
		TextView txtOptionsDesc;		
		TextView txtViewODStatus;
		TextView txtViewLblOrderPart;
		TextView txtOrderNotes;
		TextView txtOrderTags;
		TextView txtViewPrintStatus;
		TextView txtViewCatName;
		TextView txtViewTax;
		View btnPrintOrderPart;
		View layoutHelp;
		View progressBarPrint;
		View progressText;
		View divider;
	}
	
	/**
	 * Order detail id passed as the third argument to the listener when a print is confirmed.
	 */
	int orderDetailIdToPrint;
	@Override
	public void showPrinterSelectionDialog(PrintReqResponse printReqResponse) {
		PrinterSelectionDialog dialog = new PrinterSelectionDialog(printReqResponse, this);
		dialog.showDialog(context);
	}

	@Override
	public void onDialogButtonClicked(boolean ok) {
		if(ok){
			listener.onItemSelected(0, 6, orderDetailIdToPrint);
		}
	}

	@Override
	public void showPdfPrintSystemDialog(int pdfFor, String fullFilePathStr, String orderTitle) {
		//Not Applicable 		
	}

	@Override
	public void onPrinterSelectionDialogCancelled() {
		//Not Applicable 		
	}


    /**
     * Builds a new popup on each call and replaces the shared infoPopupWindow reference, which the
     * row click handlers check with isShowing.
     */
    public void showInfoPopupWindow(String text, final View buttonView){
		final View popUpView = inflater.inflate(R.layout.popup_item_desc_layout, null); // inflate view        	           
		
		infoPopupWindow = new PopupWindow(popUpView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that outside touches, enabled below, can dismiss the
		// window on platform versions that need one.
		infoPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		popUpView.findViewById(R.id.imgBtnQuit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				infoPopupWindow.dismiss();
			}
		});
		TextView textView = (TextView)popUpView.findViewById(R.id.txtDesc);
		textView.setText(text);
		
		infoPopupWindow.setAnimationStyle(R.style.popupAnimation);
		infoPopupWindow.setOutsideTouchable(true);
		infoPopupWindow.setFocusable(true);
		int offsetX = 10;
		int offsetY = 40;
		// Drops the popup below the tapped view, offset 10 px right and 40 px down.
		infoPopupWindow.showAsDropDown(buttonView, offsetX, offsetY);
		
	}
    
	/**
	 * Asks for confirmation with this adapter as the dialog's callback target. The flag only
	 * changes the wording between print and reprint.
	 */
	public void showDialogForSinglePrint(boolean reprint) {
		String msg = " Do you want to "+(reprint? "reprint":"print")+" this menu item ?";
    	POSAlertDialog posAlertDialog = new POSAlertDialog(this);
    	posAlertDialog.showDialog(context, msg , "ok", "cancel");		
	}

	/**
	 * The RestoCustomListener callbacks here are empty. This adapter only forwards events to its
	 * own listener from onDialogButtonClicked.
	 */
	@Override
	public void onItemSelected(int spinnerId, int selectedItem, int amount) {
		
	}

	@Override
	public void onDateTimeSelected(long dateTimeInMillis) {
		
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddressData) {
		
	}

	@Override
	public void onApplyAdhocDiscount(float adhocDiscountAmount, String adhocDiscountReason) {
		
	}
	
	@Override
	public void onPaymentTokenCreated(String token, String userName) {
		// Not Applicable
		
	}
}
