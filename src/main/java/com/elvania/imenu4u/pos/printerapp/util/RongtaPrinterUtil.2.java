package com.elvania.imenu4u.pos.printerapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalKeyValueRefService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderDetailService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPartialPaymentService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.OrderUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSOrderConfigUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.CategoryGroupData;
import com.elvania.imenu4u.pos.commonapp.vo.CustomerReceiptData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSplitPrintData;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.printerapp.starprintsdk.TestPrinterUtil;
import com.google.gson.Gson;
import com.rt.printerlibrary.printer.RTPrinter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Builds the customer invoice as an Android view, fills it from the order, and hands it to
 * printReceiptImage for the Rongta printer. Layout styling (alignment, size, weight, line count)
 * comes from the CustomerReceiptData JSON, section by section: header, customer info, menu details
 * and bill details.
 */
public class RongtaPrinterUtil extends CommonReceiptPrintDataImpl {

	/**
	 * Builds the customer invoice image: inflates the receipt layout, fills each text view
	 * from the print settings, adds the order, payment and bill totals and prints it.
	 */
	public static void createReceipt_RT_Invoice_Image(Context context, RTPrinter rtPrinter, OrderData orderData, String paperType, int printingApp, 
			                               int fontSize, final int printQuantity, boolean printerStatus, int paperWidth, boolean printMerchantCopy, 
			                               int splitNo, float splitAdjustmentAmt, int splitQty, OrderSplitPrintData splitPrintData, 
			                               StringBuilder logStringBuilder, final String custRecPrefJson){

		boolean isCateringBuffetOrder = "Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag());		
		String deliveryType = "Delivery";
		Gson gson = new Gson();
		CustomerReceiptData customerReceiptData = null;
		
		// A blank or unparsable preference JSON leaves customerReceiptData null. The method then
		// returns without printing anything; the debug log is its only trace.
		if(!AppUtil.isBlank(custRecPrefJson)){
			customerReceiptData = gson.fromJson(custRecPrefJson, CustomerReceiptData.class);
		}
		
		if(customerReceiptData == null){
			if(AndroidAppUtil.isDebug(context))
				Log.e("Receipt", logStringBuilder.toString());
			return;
		}
		
		int pageWidth;
		// Only a paperWidth of exactly 2 selects the 2-inch image width. Every other value,
		// including 0 or 4, falls back to the 3-inch width.
		if(2 == paperWidth ){
			pageWidth = customerReceiptData.getImgWidthFor2inch();
		}else
			pageWidth = customerReceiptData.getImgWidthFor3inch();
				
		LayoutInflater inflater = LayoutInflater.from(context); 
		View rootView = inflater.inflate(R.layout.invoice_receipt, null, false);		
		LinearLayout parentLayout = (LinearLayout)rootView.findViewById(R.id.parentLayout);

		// The font name is an asset path from the preferences. The same Typeface is reused for
		// every text view below.
		Typeface tFont = Typeface.createFromAsset(context.getAssets(), customerReceiptData.getFontName());
		
		ImageView ivLogo = (ImageView)parentLayout.findViewById(R.id.ivLogo);
		String logoPathFacility = customerReceiptData.getLogoPath();
		URL urlImg;
		// The logo is fetched from the configured URL on the calling thread. A malformed URL or a
		// failed read only prints the stack trace, so the receipt still prints without a logo.
		try {
			urlImg = new URL(logoPathFacility);
			Bitmap myBitmap = BitmapFactory.decodeStream(urlImg.openConnection().getInputStream());
			ivLogo.setImageBitmap(myBitmap);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} 		
		
		// Delivery type codes: "D" prints "Dine In" and "T" prints "To Go". Any other code,
		// including "H", keeps the default "Delivery" label.
		if("D".equalsIgnoreCase(orderData.getDeliveryType())){
			deliveryType = "Dine In";
		}else if("T".equalsIgnoreCase(orderData.getDeliveryType())){
			deliveryType = "To Go";
		}
		
		TextView tvLblEstimation = (TextView)parentLayout.findViewById(R.id.tvLblEstimation);
		// The estimation label shows only when the flag is "Y" (any case). Otherwise it is removed
		// from the layout rather than left blank.
		if("Y".equalsIgnoreCase(orderData.getEstimateOrderFlag())){
			tvLblEstimation.setText("Estimation");			
		}else{
			tvLblEstimation.setVisibility(View.GONE);			
		}
		
		TextView tvLblOnlineOrder = (TextView)parentLayout.findViewById(R.id.tvLblOnlineOrder);		
		tvLblOnlineOrder.setTextAlignment(AppUtil.parseInt(customerReceiptData.getHeaderAlignment()));
		tvLblOnlineOrder.setTextSize(AppUtil.parseFloat(customerReceiptData.getHeaderFontSize()));		
		tvLblOnlineOrder.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getHeaderFontWeight()));
		tvLblOnlineOrder.setLines(customerReceiptData.getHeaderNoOfLines());		
		
		// An order with no positive object id is treated as an online order. External orders are
		// labelled with their source name, for example "<source> Online Order". Orders with an id
		// show a source label only when a source is set.
		if(orderData.getOrderObjId()<=0){
			String orderSourceDesc = "iMenu4u Online Order";
			if(orderData.isExternalOrder()){
				orderSourceDesc = orderData.getOrderSource()+" Online Order";
			}
			tvLblOnlineOrder.setText(orderSourceDesc);
		}else{
			if(!AndroidAppUtil.isBlank(orderData.getOrderSource())){
				LocalKeyValueRefService lKeyValService = new LocalKeyValueRefService(context);			
				tvLblOnlineOrder.setText(lKeyValService.getOnlineOrderSourceLabel(orderData.getOrderSource()));
			}else
				tvLblOnlineOrder.setVisibility(View.GONE);
		}

		TextView tvFacilityName = (TextView)parentLayout.findViewById(R.id.tvFacilityName);
		tvFacilityName.setTextAlignment(AppUtil.parseInt(customerReceiptData.getHeaderAlignment()));		
		tvFacilityName.setTextSize(AppUtil.parseFloat(customerReceiptData.getHeaderFontSize()));
		tvFacilityName.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getHeaderFontWeight()));	
		tvFacilityName.setLines(customerReceiptData.getHeaderNoOfLines());		
		tvFacilityName.setText(RestoAppCache.getAppConfig(context).getFacilityName());
		
		TextView tvTopText = (TextView)parentLayout.findViewById(R.id.tvTopText);		
		tvTopText.setTextAlignment(AppUtil.parseInt(customerReceiptData.getHeaderAlignment()));
		tvTopText.setTextSize(AppUtil.parseFloat(customerReceiptData.getHeaderFontSize()));
		tvTopText.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getHeaderFontWeight()));
		String receiptTopText = RestoAppCache.getAppConfig(context).getReceiptTopText();
		if(!AppUtil.isBlank(receiptTopText)){
			tvTopText.setText(receiptTopText);
		}else
			tvTopText.setVisibility(View.GONE);

		TextView tvOrdCreatedTime = (TextView)parentLayout.findViewById(R.id.tvOrdCreatedTime);		
		tvOrdCreatedTime.setTextSize(AppUtil.parseFloat(customerReceiptData.getFooterFontSize()));
		tvOrdCreatedTime.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getFooterFontWeight()));
		DateFormat dateFormat = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy hh:mm a");
		Date date= new Date(orderData.getExpDeliveryTime());		
		tvOrdCreatedTime.setText("Received: "+dateFormat.format(date));
		
		TextView tvItemsOrdered = (TextView)parentLayout.findViewById(R.id.tvItemsOrdered);
		tvItemsOrdered.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
		tvItemsOrdered.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));		
		TextView tvAmount = (TextView)parentLayout.findViewById(R.id.tvAmount);		
		tvAmount.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
		
		// Split prefix on the order line. Without split data, splitNo 2 gives "Order 15 - 2 Dine
		// In". With split data, its label is used instead, and splitNo is then ignored here.
		if(splitPrintData == null){
			if(splitNo > 0){
				deliveryType = ""+splitNo+" "+deliveryType;				
			}
		}else
			deliveryType = splitPrintData.getSplitLabel()+" "+deliveryType;
		
		TextView tvOrderId = (TextView)parentLayout.findViewById(R.id.tvOrderId);
		tvOrderId.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
		tvOrderId.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
		tvOrderId.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));	
		tvOrderId.setLines(customerReceiptData.getCustInfoNoOfLines());		
		tvOrderId.setText("Order "+orderData.getDisplayOrderIdToShow()+" - "+deliveryType);
				
		TextView tvCustomerName = (TextView)parentLayout.findViewById(R.id.tvCustomerName);
		tvCustomerName.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
		tvCustomerName.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));	
		tvCustomerName.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));	
		tvCustomerName.setLines(customerReceiptData.getCustInfoNoOfLines());
		
		TextView tvCustMobNo = (TextView)parentLayout.findViewById(R.id.tvCustMobNo);		
		tvCustMobNo.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
		tvCustMobNo.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));		
		tvCustMobNo.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
		tvCustMobNo.setLines(customerReceiptData.getCustInfoNoOfLines());
		
		TextView tvTableNo = (TextView)parentLayout.findViewById(R.id.tvTableNo);
		tvTableNo.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
		tvTableNo.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));		
		tvTableNo.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
		tvTableNo.setLines(customerReceiptData.getCustInfoNoOfLines());
		
		LocalRestaurantTableService localRestTableService = new LocalRestaurantTableService(context);
		HashMap<Integer, String> tableMap = localRestTableService.getTableMap();
		// The table name is printed in upper case when the table id maps to a name. An unknown id
		// hides the row.
		if(tableMap.get(orderData.getRestaurantTableId())!=null){
			tvTableNo.setText(tableMap.get(orderData.getRestaurantTableId()).toUpperCase());
			logStringBuilder.append(tableMap.get(orderData.getRestaurantTableId()).toUpperCase());
		}else
			tvTableNo.setVisibility(View.GONE);
		
		TextView tvNoOfPeople = (TextView)parentLayout.findViewById(R.id.tvNoOfPeople);
		tvNoOfPeople.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
		tvNoOfPeople.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));			
		tvNoOfPeople.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
		tvNoOfPeople.setLines(customerReceiptData.getCustInfoNoOfLines());
		
		TextView tvPricePerPerson = (TextView)parentLayout.findViewById(R.id.tvPricePerPerson);			
		tvPricePerPerson.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
		tvPricePerPerson.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));		
		tvPricePerPerson.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));		
		tvPricePerPerson.setLines(customerReceiptData.getCustInfoNoOfLines());		
		
		// The guest count and price per person rows are shown only for catering/buffet orders. For
		// every other order both rows are hidden.
		if(isCateringBuffetOrder){		
			tvNoOfPeople.setText("Number of People: "+orderData.getDineInNumberofGuest());
			tvPricePerPerson.setText("Price Per Person: "+AppUtil.formatWithCurrency(orderData.getPricePerPerson(), RestoAppCache.getAppConfig(context).getCurrencyType()));
		}else{
			tvNoOfPeople.setVisibility(View.GONE);
			tvPricePerPerson.setVisibility(View.GONE);
		}
		
		// Name and phone rules. If both are present, both are shown. If only the name is present,
		// the phone row is hidden. If only the phone is present, it is shown, and the name row
		// keeps its layout text. If neither is present, both rows are hidden. Any exception here
		// is only logged, so a bad number cannot stop the receipt.
		boolean showName = POSOrderConfigUtil.isPrintCustNameInReceipt(context, orderData.getDeliveryType());
		if(showName){
			try{
				if(AndroidAppUtil.isBlank(orderData.getCustomerName()) || AndroidAppUtil.isBlank(orderData.getPhoneNumber())){
					if(!AndroidAppUtil.isBlank(orderData.getCustomerName())){
						tvCustomerName.setText(orderData.getCustomerName());
						tvCustMobNo.setVisibility(View.GONE);
					}else if(!AndroidAppUtil.isBlank(orderData.getPhoneNumber())){
						tvCustMobNo.setVisibility(View.VISIBLE);
						tvCustMobNo.setText("Ph:"+PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), "US"));
					}else{
						tvCustomerName.setVisibility(View.GONE);
						tvCustMobNo.setVisibility(View.GONE);
					}
				}else{	
					tvCustomerName.setText(orderData.getCustomerName());
			
					String phoneNum = "Ph: "+orderData.getPhoneNumber();						
					// When both are present, US formatting is tried only for exactly 10 digits,
					// for example 5551234567 becomes "Ph: (555) 123-4567". Other lengths print as
					// entered.
					if(orderData.getPhoneNumber().length()==10){			
						try{
							phoneNum = "Ph: "+PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), "US");
						}catch (Throwable e){
							phoneNum = "Ph: "+orderData.getPhoneNumber();
						}
					}
					tvCustMobNo.setText(phoneNum);
				}
			}catch (Throwable e) {
				Log.e("Error File:", ""+e.getMessage());
			}
		}
		
		TextView tvDelAddr = (TextView)parentLayout.findViewById(R.id.tvDelAddr);
		tvDelAddr.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
		tvDelAddr.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));		
		tvDelAddr.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));		
		
		TextView tvDelAddrInstr = (TextView)parentLayout.findViewById(R.id.tvDelAddrInstr);
		tvDelAddrInstr.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
		tvDelAddrInstr.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));		
		tvDelAddrInstr.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
		
		TextView tvOrdExpDelTime = (TextView)parentLayout.findViewById(R.id.tvOrdExpDelTime);			
		tvOrdExpDelTime.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
		tvOrdExpDelTime.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));		
		tvOrdExpDelTime.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));		
		
		// "H" orders show the due time and the delivery address. The instructions row is shown
		// only when instructions exist. All three rows are hidden for other delivery types.
		if("H".equalsIgnoreCase(orderData.getDeliveryType())){
			tvOrdExpDelTime.setText("Due at: "+DateUtil.getTimeStr(context, orderData.getExpDeliveryTime()));
			tvDelAddr.setText("Delivery Address: "+orderData.getDeliveryAddressDesc());
			if(!AndroidAppUtil.isBlank(orderData.getDelAddressInstructions())){
				tvDelAddrInstr.setText("Delivery Instructions: "+orderData.getDelAddressInstructions());
			}else
				tvDelAddrInstr.setVisibility(View.GONE);			
		}else{
			tvDelAddr.setVisibility(View.GONE);
			tvDelAddrInstr.setVisibility(View.GONE);
			tvOrdExpDelTime.setVisibility(View.GONE);
		}
		
		// A positive guest count rewrites the guest text. A row already hidden above for
		// non-catering orders stays hidden, because setText does not change visibility.
		if(orderData.getDineInNumberofGuest() > 0){
			tvNoOfPeople.setText("Number of People: "+orderData.getDineInNumberofGuest());
		}else
			tvNoOfPeople.setVisibility(View.GONE);

		logStringBuilder.append(addNewLine());
		logStringBuilder.append(addNewLine());
		logStringBuilder.append(addNewLine());
		
		float displayFoodTotal = 0;
		float giftCardUsedAmt = 0;
		
		// A split receipt prints only the split's own order details, as one unnamed group. A full
		// receipt loads the items grouped by category.
		ArrayList<CategoryGroupData> listCatGroups = null;
		if(splitPrintData == null)
			listCatGroups = new LocalOrderDetailService(context).getOrderItemByCatGroups(orderData, false, false, true);
		else{
			CategoryGroupData catGroupData = new CategoryGroupData();
			catGroupData.setGroupName("");
			catGroupData.setListOrderDetails(splitPrintData.getListOrderDetail());
			listCatGroups = new ArrayList<CategoryGroupData>();
			listCatGroups.add(catGroupData);
		}
		
		listCatGroups.size();
		
		ArrayList<OrderDetailData> listOrderDetails = TestPrinterUtil.populateDummyOrdDetailList(); 
		
		LinearLayout layoutItems = (LinearLayout)parentLayout.findViewById(R.id.layoutItems);
		
		TextView tvCategoryName = (TextView)parentLayout.findViewById(R.id.tvCategoryName);
		tvCategoryName.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
		tvCategoryName.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));		
		tvCategoryName.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));	
		tvCategoryName.setLines(customerReceiptData.getMenuDetailsNoOfLines());
		tvCategoryName.setVisibility(View.GONE);
		
		//Display menu items
		float pricePerPerson = 0;
		float optionsTotalAmt = 0;
		
		for(OrderDetailData ordDetData: listOrderDetails){
			
			// Split item prices are used as given. Full receipts multiply by quantity, for example
			// price 4.50 × quantity 3 adds 13.50 to the food total.
			float menuAmount = ordDetData.getPrice();
			if(splitPrintData == null)
				menuAmount = menuAmount*ordDetData.getMenuQuantity();
			displayFoodTotal = displayFoodTotal+menuAmount;
			
			if(!AndroidAppUtil.isBlank(ordDetData.getPriceLabel()))
				ordDetData.getPriceLabel();
			
			DatabaseManager databaseManager = DatabaseManager.getInstance(context);
			ArrayList<OrderDetailOptionData> listOrdDetOptions = databaseManager.getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(ordDetData.getOrdDetailUID(), true, "N");										
			
			// An item with a gift card number, or with usage type "GC", counts toward
			// giftCardUsedAmt as well as the food total. This lets the recalculation below treat
			// it apart from food.
			if(!AppUtil.isBlankCheckNullStr(ordDetData.getGiftCardNo()) 
				|| "GC".equalsIgnoreCase(ordDetData.getMenuUsageType())){
				
				float giftCardAmt = ordDetData.getPrice();					
				if(splitPrintData == null)
					giftCardAmt = giftCardAmt*ordDetData.getMenuQuantity();
				
				giftCardUsedAmt = giftCardUsedAmt+giftCardAmt;
			}
			
			if(listOrdDetOptions!=null){
				// optionsTotalAmt and pricePerPerson restart for each item. The values passed to
				// setMenuList are therefore those of the last item in the list.
				optionsTotalAmt = 0;
				pricePerPerson = 0;
				for(int j=0;j<listOrdDetOptions.size();j++){
					OrderDetailOptionData ordDetailOption = listOrdDetOptions.get(j);
					// An option whose chosen value equals its default value is not charged and is
					// skipped.
					if(!AppUtil.isBlank(ordDetailOption.getDefaultValue()) 
							&& ordDetailOption.getMenuOption().equals(ordDetailOption.getDefaultValue())){
						continue;
					}
					
					// Option prices are added only on full receipts, scaled by item quantity. For
					// example, option 1.00 on quantity 2 adds 2.00 to the food total and to
					// optionsTotal, and adds 1.00 to pricePerPerson.
					if(splitPrintData ==  null){
						displayFoodTotal = displayFoodTotal+(ordDetailOption.getPrice()*ordDetData.getMenuQuantity());
						optionsTotalAmt = optionsTotalAmt+(ordDetailOption.getPrice()*ordDetData.getMenuQuantity());
						pricePerPerson = pricePerPerson+ordDetailOption.getPrice();
						
						if(!AppUtil.isBlankCheckNullStr(ordDetData.getGiftCardNo()) 
								|| "GC".equalsIgnoreCase(ordDetData.getMenuUsageType())){
							giftCardUsedAmt = giftCardUsedAmt+(ordDetailOption.getPrice()*ordDetData.getMenuQuantity());
						}
					}
				}
			}else{
				optionsTotalAmt = 0;
				pricePerPerson = 0;
			}
			
			TextView tvOrderTag = (TextView)parentLayout.findViewById(R.id.tvOrderTag);
			tvOrderTag.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
			tvOrderTag.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));		
			tvOrderTag.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));	
			tvOrderTag.setLines(customerReceiptData.getMenuDetailsNoOfLines());		
					
			boolean printTag = POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, orderData.getDeliveryType());
			if(printTag){
				if(!AppUtil.isBlank(ordDetData.getOrderTags()) && !"null".equals(ordDetData.getOrderTags())){
					tvOrderTag.setText("("+ordDetData.getOrderTags()+")");
				}else
					tvOrderTag.setVisibility(View.GONE);
			}else
				tvOrderTag.setVisibility(View.GONE);

			if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, orderData.getDeliveryType()) 
					&& !AppUtil.isBlankCheckNullStr(ordDetData.getOrderNotes())){
				tvOrderTag.setText("("+ordDetData.getOrderTags()+")");
			}else
				tvOrderTag.setVisibility(View.GONE);
		}					

		//Start adding menu items to bill
		setMenuList(context, layoutItems, orderData, customerReceiptData, listOrderDetails, splitPrintData, fontSize, optionsTotalAmt, isCateringBuffetOrder, pricePerPerson);

		LocalOrderService localOrdService = new LocalOrderService(context);
		
		ArrayList<PartialPaymentData> listPartialPayment = localOrdService.getPartialPaymentList(orderData.getOrdUID(), true);
		
		TextView tvPaymentDesc = (TextView)parentLayout.findViewById(R.id.tvPaymentDesc);
		tvPaymentDesc.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvPaymentDesc.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
				
		// The payment box is printed for online orders (no positive object id), or whenever
		// partial payments exist. Otherwise it is hidden.
		if(orderData.getOrderObjId() <=0 || (listPartialPayment!=null && listPartialPayment.size() > 0)){

			StringBuilder sbPayment = new StringBuilder();
			
			if(listPartialPayment!=null && listPartialPayment.size() > 0){

				LocalPartialPaymentService lPartialPayService = new LocalPartialPaymentService(context);
				
				StringBuilder totalPaymentRefundText = new StringBuilder();
				float totalPaymentRefund = 0;
				// Payments are summed at face value. Refunds under each payment are listed with
				// their reference, but they are not subtracted from totalPaymentRefund.
				for(int i=0;i<listPartialPayment.size();i++){
					PartialPaymentData paymentData = listPartialPayment.get(i);					
					totalPaymentRefund = totalPaymentRefund+paymentData.getAmount();
					
					String paymentTypeStr = lPartialPayService.getPaymentSettelmentTypeInString(paymentData.getPaymentSettlement(), paymentData.getGiftCardNo(), paymentData.getTag());
				
					totalPaymentRefundText.append("By "+paymentTypeStr+"  "+AppUtil.formatWithCurrency(paymentData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));						
					
					if(paymentData.getRefundPartialPaymentDataList()!=null && paymentData.getRefundPartialPaymentDataList().size()>0){
												
						for(PartialPaymentData refundPaymentData : paymentData.getRefundPartialPaymentDataList()){
							String refundAmtDesc = "Refunded Amount : "+AppUtil.formatWithCurrency(refundPaymentData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType());
							
							totalPaymentRefundText.append(getLine4PaymentBox(refundAmtDesc, fontSize));
							totalPaymentRefundText.append(getLine4PaymentBox("Refund REF "+refundPaymentData.getPaymentRefundId(), fontSize));
							totalPaymentRefundText.append(addNewLine());
						}
					}
					
					if(i<listPartialPayment.size()-1)					
						totalPaymentRefundText.append(addNewLine());
				}
				
				sbPayment.append(addNewLine());
				sbPayment.append("Payment Status");
				sbPayment.append(addNewLine());
				float amtToCompare = orderData.getTotalBill();
				// "PAYMENT DONE" is shown when the paid sum is near-equal to the total bill or
				// above it. For example, 25.00 paid against 24.999 counts as done. Anything
				// clearly below shows "PARTIAL PAYMENT".
				boolean isEqualPaymentDone = AndroidAppUtil.compareFloatNearBy(totalPaymentRefund, amtToCompare);
				boolean ispaymentGreaterThanTotal = totalPaymentRefund >= amtToCompare;
				if(isEqualPaymentDone || ispaymentGreaterThanTotal){
					sbPayment.append("PAYMENT DONE");
				}else
					sbPayment.append("PARTIAL PAYMENT");
				
				sbPayment.append(addNewLine());				
				sbPayment.append(totalPaymentRefundText.toString());
			}else{								
				// The bill is rounded before the check, so a total of 0.40 rounds to 0 and prints
				// as prepaid by gift card or credit.
				float totalBill = orderData.getTotalBill();
				totalBill = Math.round(totalBill);
				if(totalBill <=0){
					sbPayment.append("Payment Status");
					sbPayment.append(addNewLine());
					sbPayment.append("PREPAID");
					sbPayment.append(addNewLine());
					sbPayment.append("Payment done using Gift Card/Credit.");
				}else if("N".equals(orderData.getPaymentStatus()) || "N".equals(orderData.getRefundStatus()) 
						  || "E".equals(orderData.getPaymentStatus())
						  || (AppUtil.isBlank(orderData.getPaymentStatus()) && AppUtil.isBlank(orderData.getRefundStatus()))){
					
					sbPayment.append("Payment Status");
					sbPayment.append(addNewLine());
					
					sbPayment.append("PAYMENT PENDING");
					sbPayment.append(addNewLine());
					String comments = "Please collect payment from customer at restaurant";
					if(!AppUtil.isBlank(orderData.getPaymentComment())){
						comments = comments+"\nCard Failure: "+orderData.getPaymentComment();
					}							
					sbPayment.append(comments);
				}else{
					sbPayment.append("Payment Status");
					sbPayment.append(addNewLine());
										
					sbPayment.append("PREPAID");
					sbPayment.append(addNewLine());
					
					//Processor reference no, not for external orders
					if(!orderData.isExternalOrder()){
						String refNo = "REF "+orderData.getPaymentTransactionNo(); 
						sbPayment.append(refNo);
						sbPayment.append(addNewLine());
					}					
					String paymentDesc = orderData.getAndroidOrIosPayDesc();
					StringBuffer sb = new StringBuffer();
					// A wallet pay description takes priority. Otherwise, a non-external order
					// shows the card type (default "Card") with the masked card number. An
					// external order without a description adds neither.
					if(!AppUtil.isBlank(paymentDesc)){
						sb.append(paymentDesc).append(" ").append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderData), RestoAppCache.getAppConfig(context).getCurrencyType()));
					}else if(!orderData.isExternalOrder()){
						String cardType = "Card";
						if(!AppUtil.isBlank(orderData.getCardType())){
							cardType = orderData.getCardType().toUpperCase();
						}
						sb.append(cardType).append(" ");
						sb.append("XXXXXXXXXXXX ").append(orderData.getCardNumber()).append(" ").append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderData), RestoAppCache.getAppConfig(context).getCurrencyType()));
					}
										
					if("D".equals(orderData.getRefundStatus())){
						sb.append(" Refund Amount: ").append(RestoAppCache.getAppConfig(context).getCurrencyType()).append(" ").append(AppUtil.formatNumber(orderData.getRefundAmt()));
					}
					sbPayment.append(sb.toString());
					sbPayment.append(addNewLine());				
					
					String comments = "Payment Processed Successfully";
					// Comment priority: refund comments when the refund status is "D", then the
					// default success text with the amount when the payment comment is blank, then
					// the payment comment itself. Any credit applied is appended after that.
					if("D".equals(orderData.getRefundStatus())){
						comments = orderData.getRefundComments();
					}else if(AppUtil.isBlank(orderData.getPaymentComment())){
						comments = comments+" for amount "+AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderData), RestoAppCache.getAppConfig(context).getCurrencyType());
					}else{
						comments = orderData.getPaymentComment();
					}
					
					if(orderData.getCreditApplied() > 0){
						comments = comments+" + Gift Card/Credit "+AppUtil.formatWithCurrency(orderData.getCreditApplied(), RestoAppCache.getAppConfig(context).getCurrencyType());
					}
					
					sbPayment.append(comments);
					sbPayment.append(addNewLine());
				}													
			}		
			sbPayment.append(addNewLine());
			tvPaymentDesc.setText(sbPayment.toString());
		}else{
			tvPaymentDesc.setVisibility(View.GONE);
		}
		
		// Catering adds guests × price per person to the food total, for example 10 × 12.00 =
		// 120.00. This must happen before the recalculation that consumes displayFoodTotal.
		if(isCateringBuffetOrder){
			displayFoodTotal = displayFoodTotal+ (orderData.getDineInNumberofGuest()*orderData.getPricePerPerson());
		}
		
		// This recalculation updates orderData from the summed totals. Every amount printed below
		// is read from orderData, so it must stay ahead of those rows.
		new LocalOrderService(context).recalculateOrderTotal4Printer(orderData, splitPrintData, displayFoodTotal, giftCardUsedAmt);		
				
		TextView tvLblFoodTotal = (TextView)parentLayout.findViewById(R.id.tvLblFoodTotal);
		tvLblFoodTotal.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblFoodTotal.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblFoodTotal.setTypeface(tFont, 0);	
		tvLblFoodTotal.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		tvLblFoodTotal.setText("Food Total");			
		
		TextView tvFoodTotal = (TextView)parentLayout.findViewById(R.id.tvFoodTotal);
		tvFoodTotal.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvFoodTotal.setTypeface(tFont, 0);	
		tvFoodTotal.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		tvFoodTotal.setText(AppUtil.formatWithCurrency(orderData.getTotalAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
						
		TextView tvLblDelFee = (TextView)parentLayout.findViewById(R.id.tvLblDelFee);
		tvLblDelFee.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblDelFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblDelFee.setTypeface(tFont, 0);	
		tvLblDelFee.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvDelFee = (TextView)parentLayout.findViewById(R.id.tvDelFee);
		tvDelFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvDelFee.setTypeface(tFont, 0);	
		tvDelFee.setLines(customerReceiptData.getBillDetailsNoOfLines());		
				
		TextView tvLblSmallOrderFee = (TextView)parentLayout.findViewById(R.id.tvLblSmallOrderFee);
		tvLblSmallOrderFee.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblSmallOrderFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblSmallOrderFee.setTypeface(tFont, 0);	
		tvLblSmallOrderFee.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvSmallOrderFee = (TextView)parentLayout.findViewById(R.id.tvSmallOrderFee);
		tvSmallOrderFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvSmallOrderFee.setTypeface(tFont, 0);	
		tvSmallOrderFee.setLines(customerReceiptData.getBillDetailsNoOfLines());		
				
		String smallOrderTxt = "Small Order Fee";
		// The delivery fee and small order fee apply only to "H" orders, and only when the fee
		// display is enabled. A zero delivery fee prints "FREE DELIVERY" for non-external orders.
		// For external orders with a zero fee, the rows keep their layout text.
		if("H".equalsIgnoreCase(orderData.getDeliveryType())){
			
			boolean isShowDeliveyFees = OrderUtil.showDeliveryFees(context, orderData);
			if(isShowDeliveyFees){
				if(orderData.getDeliveryCharges()>0){
					tvLblDelFee.setText("Delivery Fee");
					tvDelFee.setText(AppUtil.formatWithCurrency(orderData.getDeliveryCharges(), RestoAppCache.getAppConfig(context).getCurrencyType()));
				}else if(!orderData.isExternalOrder()){
					tvLblDelFee.setText(getLine("FREE DELIVERY", "", "", fontSize, false));
					tvDelFee.setVisibility(View.GONE);
				}
				if(orderData.getUnderValueDeliveryCharge()>0){
					tvLblSmallOrderFee.setText(smallOrderTxt);
					tvSmallOrderFee.setText(AppUtil.formatWithCurrency(orderData.getUnderValueDeliveryCharge(), RestoAppCache.getAppConfig(context).getCurrencyType()));
				}else{
					tvLblSmallOrderFee.setVisibility(View.GONE);
					tvSmallOrderFee.setVisibility(View.GONE);
				}
			}else{				
				tvLblSmallOrderFee.setVisibility(View.GONE);
				tvSmallOrderFee.setVisibility(View.GONE);
			}						
		}else{			
			tvLblSmallOrderFee.setVisibility(View.GONE);
			tvSmallOrderFee.setVisibility(View.GONE);
		}
		
		TextView tvLblDiscount = (TextView)parentLayout.findViewById(R.id.tvLblDiscount);
		tvLblDiscount.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblDiscount.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblDiscount.setTypeface(tFont, 0);	
		tvLblDiscount.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvDiscount = (TextView)parentLayout.findViewById(R.id.tvDiscount);
		tvDiscount.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvDiscount.setTypeface(tFont, 0);	
		tvDiscount.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		if(orderData.getDiscountAmt()>0 && OrderUtil.showDiscount(context, orderData)){
			tvLblDiscount.setText("Discount");
			tvDiscount.setText("-"+AppUtil.formatWithCurrency(orderData.getDiscountAmt(), RestoAppCache.getAppConfig(context).getCurrencyType()));
		}else{
			tvLblDiscount.setVisibility(View.GONE);
			tvDiscount.setVisibility(View.GONE);
		}
		
		TextView tvLblLPDiscount = (TextView)parentLayout.findViewById(R.id.tvLblLPDiscount);
		tvLblLPDiscount.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblLPDiscount.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblLPDiscount.setTypeface(tFont, 0);	
		tvLblLPDiscount.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvLPDiscount = (TextView)parentLayout.findViewById(R.id.tvLPDiscount);
		tvLPDiscount.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvLPDiscount.setTypeface(tFont, 0);	
		tvLPDiscount.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		if(orderData.getLoyaltiAmtApplied()>0 && OrderUtil.showLoyaltyPoints(context, orderData)){
			tvLblLPDiscount.setText("Loyalty Points Discount");
			tvLPDiscount.setText("-"+AppUtil.formatWithCurrency(orderData.getLoyaltiAmtApplied(), RestoAppCache.getAppConfig(context).getCurrencyType()));
		}else{
			tvLblLPDiscount.setVisibility(View.GONE);
			tvLPDiscount.setVisibility(View.GONE);
		}		
		
		TextView tvLblSpeDiscount = (TextView)parentLayout.findViewById(R.id.tvLblSpeDiscount);
		tvLblSpeDiscount.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblSpeDiscount.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblSpeDiscount.setTypeface(tFont, 0);	
		tvLblSpeDiscount.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvSpeDiscount = (TextView)parentLayout.findViewById(R.id.tvSpeDiscount);
		tvSpeDiscount.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvSpeDiscount.setTypeface(tFont, 0);	
		tvSpeDiscount.setLines(customerReceiptData.getBillDetailsNoOfLines());		
				
		// When no special discount is shown, the delivery fee rows are hidden as well.
		if(orderData.getAdhocDiscount()>0 && OrderUtil.showDiscount(context, orderData)){
			tvLblSpeDiscount.setText("Special Discount");
			tvSpeDiscount.setText("-"+AppUtil.formatWithCurrency(orderData.getAdhocDiscount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
		}else{
			tvLblDelFee.setVisibility(View.GONE);
			tvDelFee.setVisibility(View.GONE);
			tvLblSpeDiscount.setVisibility(View.GONE);
			tvSpeDiscount.setVisibility(View.GONE);
		}
		
		TextView tvLblTax = (TextView)parentLayout.findViewById(R.id.tvLblTax);
		tvLblTax.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblTax.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblTax.setTypeface(tFont, 0);	
		tvLblTax.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvTax = (TextView)parentLayout.findViewById(R.id.tvTax);
		tvTax.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvTax.setTypeface(tFont, 0);	
		tvTax.setLines(customerReceiptData.getBillDetailsNoOfLines());		
				
		// The tax rows are hidden only when the configured tax rate is zero. If a rate is set but
		// the order tax is zero, the rows keep their layout text.
		if(RestoAppCache.getAppConfig(context).getTax()>0){
			if(orderData.getTaxAmount()>0){
				tvLblTax.setText("Tax");
				tvTax.setText(AppUtil.formatWithCurrency(orderData.getTaxAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			}
		}else{
			tvLblTax.setVisibility(View.GONE);
			tvTax.setVisibility(View.GONE);
		}
		
		TextView tvLblGratuity = (TextView)parentLayout.findViewById(R.id.tvLblGratuity);
		tvLblGratuity.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblGratuity.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblGratuity.setTypeface(tFont, 0);	
		tvLblGratuity.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvGratuity = (TextView)parentLayout.findViewById(R.id.tvGratuity);
		tvGratuity.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvGratuity.setTypeface(tFont, 0);	
		tvGratuity.setLines(customerReceiptData.getBillDetailsNoOfLines());		
				
		if(orderData.getGratuityAmt()>0){
			tvLblGratuity.setText("Gratuity");
			tvGratuity.setText(AppUtil.formatWithCurrency(orderData.getGratuityAmt(), RestoAppCache.getAppConfig(context).getCurrencyType()));
		}else{
			tvLblGratuity.setVisibility(View.GONE);
			tvGratuity.setVisibility(View.GONE);
		}		
		
		TextView tvLblCGST = (TextView)parentLayout.findViewById(R.id.tvLblCGST);
		tvLblCGST.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblCGST.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblCGST.setTypeface(tFont, 0);	
		tvLblCGST.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvCGST = (TextView)parentLayout.findViewById(R.id.tvCGST);
		tvCGST.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvCGST.setTypeface(tFont, 0);	
		tvCGST.setLines(customerReceiptData.getBillDetailsNoOfLines());		
				
		// The CGST, SGST and service tax rows are driven by the configured rate, which is printed
		// in the label, for example "CGST(2.5%)". The amount comes from the order.
		if(RestoAppCache.getAppConfig(context).getCgst()>0){
			tvLblCGST.setText("CGST("+RestoAppCache.getAppConfig(context).getCgst()+"%)");
			tvCGST.setText(AppUtil.formatWithCurrency(orderData.getCgstAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
		}else{
			tvLblCGST.setVisibility(View.GONE);
			tvCGST.setVisibility(View.GONE);
		}		
		
		TextView tvLblSGST = (TextView)parentLayout.findViewById(R.id.tvLblSGST);
		tvLblSGST.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblSGST.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblSGST.setTypeface(tFont, 0);	
		tvLblSGST.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvSGST = (TextView)parentLayout.findViewById(R.id.tvSGST);
		tvSGST.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvSGST.setTypeface(tFont, 0);	
		tvSGST.setLines(customerReceiptData.getBillDetailsNoOfLines());		
				
		if(RestoAppCache.getAppConfig(context).getSgst()>0){
			tvLblSGST.setText("SGST("+RestoAppCache.getAppConfig(context).getSgst()+"%)");
			tvSGST.setText(AppUtil.formatWithCurrency(orderData.getSgstAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
		}else{
			tvLblSGST.setVisibility(View.GONE);
			tvSGST.setVisibility(View.GONE);
		}		
		
		TextView tvLblServiceTax = (TextView)parentLayout.findViewById(R.id.tvLblServiceTax);
		tvLblServiceTax.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblServiceTax.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblServiceTax.setTypeface(tFont, 0);	
		tvLblServiceTax.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvServiceTax = (TextView)parentLayout.findViewById(R.id.tvServiceTax);
		tvServiceTax.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvServiceTax.setTypeface(tFont, 0);	
		tvServiceTax.setLines(customerReceiptData.getBillDetailsNoOfLines());		
				
		if(RestoAppCache.getAppConfig(context).getServiceTax()>0){
			tvLblServiceTax.setText("Service Tax("+RestoAppCache.getAppConfig(context).getServiceTax()+"%)");
			tvServiceTax.setText(AppUtil.formatWithCurrency(orderData.getServiceTaxAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
		}else{			
			tvLblServiceTax.setVisibility(View.GONE);
			tvServiceTax.setVisibility(View.GONE);
		}		
		
		//If split receipt
		if(splitPrintData != null){
			orderData.setDiscountAmt(splitPrintData.getDiscountAmt());
			orderData.setAdhocDiscount(0);
			orderData.setLoyaltiAmtApplied(splitPrintData.getLoyaltyPointDiscount());
			orderData.setTipAmount(splitPrintData.getTipAmt());
			orderData.setDeliveryCharges(splitPrintData.getDeliveryCharges());
		}
		
		String tipLabelName = "Tip";
		// The custom tip label is used only in the notification app, and only for online orders.
		// Everywhere else the label is "Tip".
		if(AndroidAppUtil.isNotificationApp() && orderData.getOrderObjId()<=0){//Only for online orders
			if(!AppUtil.isBlank(RestoAppCache.getAppConfig(context).getTipLabelName()))
				tipLabelName = RestoAppCache.getAppConfig(context).getTipLabelName();			
		}
		TextView tvLblTip = (TextView)parentLayout.findViewById(R.id.tvLblTip);
		tvLblTip.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblTip.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblTip.setTypeface(tFont, 0);	
		tvLblTip.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvTip = (TextView)parentLayout.findViewById(R.id.tvTip);
		tvTip.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvTip.setTypeface(tFont, 0);	
		tvTip.setLines(customerReceiptData.getBillDetailsNoOfLines());		
				
		if(orderData.getTipAmount()>0 && OrderUtil.showTip(context, orderData)){
			tvLblTip.setText(tipLabelName);
			String tipStr = "";
			if(orderData.getTipAmount()>0){
				tipStr = AppUtil.formatWithCurrency(orderData.getTipAmount(), RestoAppCache.getAppConfig(context).getCurrencyType());
			}
			tvTip.setText(tipStr);
		}else{
			tvLblTip.setVisibility(View.GONE);
			tvTip.setVisibility(View.GONE);
		}
		
		TextView tvLblServiceFee = (TextView)parentLayout.findViewById(R.id.tvLblServiceFee);
		tvLblServiceFee.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblServiceFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblServiceFee.setTypeface(tFont, 0);	
		tvLblServiceFee.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvServiceFee = (TextView)parentLayout.findViewById(R.id.tvServiceFee);
		tvServiceFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvServiceFee.setTypeface(tFont, 0);	
		tvServiceFee.setLines(customerReceiptData.getBillDetailsNoOfLines());		

		if(orderData.getCustServiceCharge()>0 && OrderUtil.showCustomerServiceCharge(context, orderData)){
			tvLblServiceFee.setText("Service Fee");
			tvServiceFee.setText(AppUtil.formatWithCurrency(orderData.getCustServiceCharge(), RestoAppCache.getAppConfig(context).getCurrencyType()));
		}else{
			tvLblServiceFee.setVisibility(View.GONE);
			tvServiceFee.setVisibility(View.GONE);
		}			
		
		TextView tvLblGiftCardUsed = (TextView)parentLayout.findViewById(R.id.tvLblGiftCardUsed);
		tvLblGiftCardUsed.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblGiftCardUsed.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblGiftCardUsed.setTypeface(tFont, 0);	
		tvLblGiftCardUsed.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvGiftCardUsed = (TextView)parentLayout.findViewById(R.id.tvGiftCardUsed);
		tvGiftCardUsed.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvGiftCardUsed.setTypeface(tFont, 0);	
		tvGiftCardUsed.setLines(customerReceiptData.getBillDetailsNoOfLines());		
				
		if(orderData.getCreditApplied()>0){
			tvLblGiftCardUsed.setText("Gift Card/Credit Used");
			tvGiftCardUsed.setText("-"+AppUtil.formatWithCurrency(orderData.getCreditApplied(), RestoAppCache.getAppConfig(context).getCurrencyType()));
		}else{
			tvLblGiftCardUsed.setVisibility(View.GONE);
			tvGiftCardUsed.setVisibility(View.GONE);
		}			
		
		TextView tvLblConvFee = (TextView)parentLayout.findViewById(R.id.tvLblConvFee);
		tvLblConvFee.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblConvFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblConvFee.setTypeface(tFont, 0);	
		tvLblConvFee.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		TextView tvConvFee = (TextView)parentLayout.findViewById(R.id.tvConvFee);
		tvConvFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvConvFee.setTypeface(tFont, 0);	
		tvConvFee.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		if(orderData.getCardConvCharges()>0 && OrderUtil.showCardConvenienceFee(context, orderData)){
			tvLblConvFee.setText("Convenience Fee");
			tvConvFee.setText(AppUtil.formatWithCurrency(orderData.getCardConvCharges(), RestoAppCache.getAppConfig(context).getCurrencyType()));
		}else{
			tvLblConvFee.setVisibility(View.GONE);
			tvConvFee.setVisibility(View.GONE);
		}
		
		// A split receipt prints the split's own total. A full receipt prints the recalculated net
		// bill.
		float totalBill;
		if(splitPrintData != null)
			totalBill = splitPrintData.getTotalBillAmt();
		else
			totalBill = OrderUtil.getNetTotalBillRecalculated(context, orderData);
				
		TextView tvLblTotal = (TextView)parentLayout.findViewById(R.id.tvLblTotal);
		tvLblTotal.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvLblTotal.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblTotal.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
		tvLblTotal.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		String totalText = "Total";
		tvLblTotal.setText(totalText);
								
		TextView tvTotal = (TextView)parentLayout.findViewById(R.id.tvTotal);
		tvTotal.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
		tvTotal.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
		tvTotal.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		tvTotal.setText(AppUtil.formatWithCurrency(totalBill, RestoAppCache.getAppConfig(context).getCurrencyType()));		
		
		TextView tvSplitBill = (TextView)parentLayout.findViewById(R.id.tvSplitBill);
		tvSplitBill.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvSplitBill.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvSplitBill.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
		tvSplitBill.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		// The split line appears only when splitNo is positive and there is a non-zero adjustment.
		// For example, a bill of 90.00 split 3 ways prints "Split 1 of 3 Total ($90.00/3)" with
		// the adjustment amount on the right.
		if(splitNo>0 && splitAdjustmentAmt!=0){
			tvSplitBill.setText(getLine("Split "+splitNo+" of "+splitQty+" Total ($"+AppUtil.formatNumber(orderData.getTotalBill())+"/"+splitQty+")", AppUtil.formatNumber(splitAdjustmentAmt), RestoAppCache.getAppConfig(context).getCurrencyType(), fontSize, false));
		}else{
			tvSplitBill.setVisibility(View.GONE);
		}		

		TextView tvTotalSplit = (TextView)parentLayout.findViewById(R.id.tvTotalSplit);
		tvTotalSplit.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvTotalSplit.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));

		TextView tvLblTotalSplit = (TextView)parentLayout.findViewById(R.id.tvLblTotalSplit);
		tvLblTotalSplit.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblTotalSplit.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
		
		TextView tvTotalTip = (TextView)parentLayout.findViewById(R.id.tvTotalTip);
		tvTotalTip.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvTotalTip.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
		
		TextView tvLblTotalTip = (TextView)parentLayout.findViewById(R.id.tvLblTotalTip);
		tvLblTotalTip.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvLblTotalTip.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
		
		// With no tip recorded, and tip printing enabled, blank tip and total lines are printed so
		// they can be filled in by hand. Split receipts add "(Split n of m)" to the total label.
		if(orderData.getTipAmount()==0 && POSOrderConfigUtil.isPrintTipInReceipt(context, orderData.getDeliveryType())){//if tip amount>0 then don't print tip total on the receipt
			
			tvLblTotalTip.setText(tipLabelName);			
			tvTotalTip.setText(addLine(tipLabelName, fontSize));

			String totalLine = totalText;
			if(splitNo>0 && splitQty>0)
				totalLine = totalLine+" (Split "+splitNo+" of "+splitQty+")";
			tvLblTotalSplit.setText(totalLine);			
			tvTotalSplit.setText(addLine(totalLine, fontSize));			
		}else{
			tvTotalSplit.setVisibility(View.GONE);
			tvLblTotalSplit.setVisibility(View.GONE);
			tvTotalTip.setVisibility(View.GONE);
			tvLblTotalTip.setVisibility(View.GONE);
		}
		
		TextView tvBottomText = (TextView)parentLayout.findViewById(R.id.tvBottomText);
		tvBottomText.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
		tvBottomText.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));		
		tvBottomText.setTypeface(tFont, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
		tvBottomText.setLines(customerReceiptData.getBillDetailsNoOfLines());		
		
		String receiptBottomText = RestoAppCache.getAppConfig(context).getReceiptBottomText();
		if(!AppUtil.isBlank(receiptBottomText)){
			// One extra blank line is appended after the bottom text.
			tvBottomText.setText(receiptBottomText+addNewLine(1));
		}else
			tvBottomText.setVisibility(View.GONE);

		TextView tvMerchantCopy = (TextView)parentLayout.findViewById(R.id.tvMerchantCopy);		
		
		// The merchant copy banner is printed only when requested. Otherwise its row is removed.
		if(printMerchantCopy){
			tvMerchantCopy.setText("*** Merchant Copy ***"+addNewLine(1));
		}else
			tvMerchantCopy.setVisibility(View.GONE);		
				
		// The finished layout is rendered at the page width chosen from the paper size and sent to
		// the printer. The debug log is written only after printing.
		printReceiptImage(parentLayout, context, rtPrinter, paperType, pageWidth);
		
		if(AndroidAppUtil.isDebug(context))
			Log.e("Receipt", logStringBuilder.toString());
	}

}
