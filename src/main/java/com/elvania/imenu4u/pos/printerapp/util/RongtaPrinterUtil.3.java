package com.elvania.imenu4u.pos.printerapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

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
import com.google.gson.Gson;
import com.rt.printerlibrary.printer.RTPrinter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class RongtaPrinterUtil extends CommonReceiptPrintDataImpl {

	/**
	 * Builds the customer invoice as an Android view from the JSON style settings, fills it from
	 * the order or split data, and prints it as an image on the Rongta printer. Table and column
	 * header text is also appended to receiptContent.
	 */
	public static void createReceipt_Invoice_Image(Context pContext, RTPrinter rtPrinter, 
			OrderData pOrderData, String pPrinterId, int pPrinterType, int pLineWidth, int pInvoicePrintMode, boolean pPrintSpecialInstr,
			int pPrinterSize, boolean pIsMechantCopy, int splitCount, float splitAmount,  int totalSplit, OrderSplitPrintData printSplitBillData,
			StringBuilder receiptContent, String invoiceReceiptJSON){
		// This shared flag is set on each call and is read by setMenuList later in this method.
		isBuffetCateringOrder = "Y".equalsIgnoreCase(pOrderData.getCateringBuffetOrderFlag()); 

        Gson gson = new Gson();
        CustomerReceiptData custReceipt = null;
        // A blank JSON leaves custReceipt null, and the whole method then does nothing: no image
        // is built and nothing is printed.
        if(!AppUtil.isBlank(invoiceReceiptJSON)){
            custReceipt = gson.fromJson(invoiceReceiptJSON, CustomerReceiptData.class);
        }

        if(custReceipt != null){
        	int imgWidth = 0;
        	LinearLayout llContainer = null;
        	float mappedValueInPX = 0;

           	// Printer size 2 selects the 2-inch image width. Every other value uses the 3-inch
           	// width.
           	if(2 == pPrinterSize){
                imgWidth = custReceipt.getImgWidthFor2inch();
            }else {
                imgWidth = custReceipt.getImgWidthFor3inch();
            }
           	LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(pContext);
           	llContainer = (LinearLayout) inflater.inflate(R.layout.invoice_receipt, null, false).findViewById(R.id.parentLayout);
            // The layout is always measured as 3 inches at display density, whatever the printer
            // size. Only imgWidth changes how the image is scaled for printing.
            mappedValueInPX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN,
                    3, pContext.getResources().getDisplayMetrics());
            llContainer.setLayoutParams(new LinearLayout.LayoutParams((int)mappedValueInPX,LinearLayout.LayoutParams.WRAP_CONTENT));

            // The font is loaded from app assets by the configured name. A missing asset fails
            // here before anything is drawn.
            Typeface tf = Typeface.createFromAsset(pContext.getAssets(), custReceipt.getFontName());
            ImageView ivLogo = llContainer.findViewById(R.id.ivLogo);
            String url = custReceipt.getLogoPath();
            // The logo is fetched over the network on the calling thread. If the URL is malformed
            // or the fetch fails, the error is printed and the receipt goes on without a logo.
            try {
                URL urlCon = new URL(url);
                Bitmap bmp = BitmapFactory.decodeStream(urlCon.openConnection().getInputStream());
                ivLogo.setImageBitmap(bmp);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

           	String orderType = "";
       		// Any delivery type other than D or T is labelled Delivery, including blank or unknown
       		// codes.
       		if("D".equalsIgnoreCase(pOrderData.getDeliveryType())){
       			orderType = "Dine In";
       		}else if("T".equalsIgnoreCase(pOrderData.getDeliveryType())){
       			orderType = "To Go";
       		}else {
       			orderType = "Delivery";
       		}

           	TextView tvLblEstimation = llContainer.findViewById(R.id.tvLblEstimation);
           	if("Y".equalsIgnoreCase(pOrderData.getEstimateOrderFlag())){
                tvLblEstimation.setText("Estimation");
			}else{
                tvLblEstimation.setVisibility(View.GONE);
			}

           	TextView tvOnlineOrder = llContainer.findViewById(R.id.tvLblOnlineOrder);
            tvOnlineOrder.setTextAlignment(AppUtil.parseInt(custReceipt.getHeaderAlignment()));
            tvOnlineOrder.setTextSize(AppUtil.parseFloat(custReceipt.getHeaderFontSize()));
            tvOnlineOrder.setTypeface(tf, AppUtil.parseInt(custReceipt.getHeaderFontWeight()));
            tvOnlineOrder.setLines(custReceipt.getHeaderNoOfLines());
           	// Orders that are not yet saved get a fixed online-order heading, and external ones
           	// are prefixed with their source. Saved orders look up the source label, and the
           	// heading is hidden when there is no source.
           	if(pOrderData.getOrderObjId() <= 0){
           		String orderSrc = "";
		        if(pOrderData.isExternalOrder()){
		            orderSrc = " Online Order";
		            orderSrc = pOrderData.getOrderSource() + orderSrc;
		        }else{
		            orderSrc += "iMenu4u Online Order";
		        }
		        tvOnlineOrder.setText(orderSrc);
           	}else{
		        if(!AndroidAppUtil.isBlank(pOrderData.getOrderSource())){
                    LocalKeyValueRefService keyValueRefService = new LocalKeyValueRefService(pContext);
		        	tvOnlineOrder.setText(keyValueRefService.getOnlineOrderSourceLabel(pOrderData.getOrderSource()));
		        }else{
		        	tvOnlineOrder.setVisibility(View.GONE);
		        }
           	}

           	TextView tvFacilityName = llContainer.findViewById(R.id.tvFacilityName);
            tvFacilityName.setTextAlignment(AppUtil.parseInt(custReceipt.getHeaderAlignment()));
            tvFacilityName.setTextSize(AppUtil.parseFloat(custReceipt.getHeaderFontSize()));
            tvFacilityName.setTypeface(tf, AppUtil.parseInt(custReceipt.getHeaderFontWeight()));
            tvFacilityName.setLines(custReceipt.getHeaderNoOfLines());
           	tvFacilityName.setText(RestoAppCache.getAppConfig(pContext).getFacilityName());

           	TextView tvTopText = llContainer.findViewById(R.id.tvTopText);
            tvTopText.setTextAlignment(AppUtil.parseInt(custReceipt.getHeaderAlignment()));
            tvTopText.setTextSize(AppUtil.parseFloat(custReceipt.getHeaderFontSize()));
            tvTopText.setTypeface(tf, AppUtil.parseInt(custReceipt.getHeaderFontWeight()));
           	String topText = RestoAppCache.getAppConfig(pContext).getReceiptTopText();
           	if(!AppUtil.isBlank(topText)){
           		tvTopText.setText(topText);
           	}else{
           		tvTopText.setVisibility(View.GONE);
           	}

           	TextView tvOrdCreatedTime = llContainer.findViewById(R.id.tvOrdCreatedTime);
           	tvOrdCreatedTime.setTextSize(AppUtil.parseFloat(custReceipt.getFooterFontSize()));
           	tvOrdCreatedTime.setTypeface(tf, AppUtil.parseInt(custReceipt.getFooterFontWeight()));
           	// The Received time is formatted from the expected delivery time field of the order.
           	tvOrdCreatedTime.setText("Received: "+DateUtil.getSimpleDateFormat(pContext, "MM/dd/yyyy hh:mm a").format(new Date(pOrderData.getExpDeliveryTime())));

            TextView tvItemsOrdered = llContainer.findViewById(R.id.tvItemsOrdered);
            tvItemsOrdered.setTextAlignment(AppUtil.parseInt(custReceipt.getMenuDetailsAlignment()));
            tvItemsOrdered.setTextSize(AppUtil.parseFloat(custReceipt.getMenuDetailsFontSize()));
            TextView tvAmount = llContainer.findViewById(R.id.tvAmount);
            tvAmount.setTextSize(AppUtil.parseFloat(custReceipt.getMenuDetailsFontSize()));

           	// A split count is put in front of the order type only when no split print data is
           	// given. Otherwise the split's own label is used, as in "1/3 Dine In".
           	if(printSplitBillData == null){
                if(splitCount > 0){
                    orderType = splitCount + " " + orderType;
                }
        	}else if(printSplitBillData != null){
        		orderType = printSplitBillData.getSplitLabel() + " " + orderType;
        	}

            TextView tvOrderId = llContainer.findViewById(R.id.tvOrderId);
            tvOrderId.setTextAlignment(AppUtil.parseInt(custReceipt.getCustInfoAlignment()));
            tvOrderId.setTextSize(AppUtil.parseFloat(custReceipt.getCustInfoFontSize()));
            tvOrderId.setTypeface(tf, AppUtil.parseInt(custReceipt.getCustInfoFontWeight()));
            tvOrderId.setLines(custReceipt.getCustInfoNoOfLines());
           	tvOrderId.setText("Order "+pOrderData.getDisplayOrderIdToShow() + " - "+orderType);

            TextView tvCustomerName = llContainer.findViewById(R.id.tvCustomerName);
            tvCustomerName.setTextAlignment(AppUtil.parseInt(custReceipt.getCustInfoAlignment()));
            tvCustomerName.setTextSize(AppUtil.parseFloat(custReceipt.getCustInfoFontSize()));
            tvCustomerName.setTypeface(tf, AppUtil.parseInt(custReceipt.getCustInfoFontWeight()));
            tvCustomerName.setLines(custReceipt.getCustInfoNoOfLines());

           	TextView tvCustMobNo = llContainer.findViewById(R.id.tvCustMobNo);
           	tvCustMobNo.setTextAlignment(AppUtil.parseInt(custReceipt.getCustInfoAlignment()));
            tvCustMobNo.setTextSize(AppUtil.parseFloat(custReceipt.getCustInfoFontSize()));
            tvCustMobNo.setTypeface(tf, AppUtil.parseInt(custReceipt.getCustInfoFontWeight()));
            tvCustMobNo.setLines(custReceipt.getCustInfoNoOfLines());

            TextView tvTableNo = llContainer.findViewById(R.id.tvTableNo);
            tvTableNo.setTextAlignment(AppUtil.parseInt(custReceipt.getCustInfoAlignment()));
            tvTableNo.setTextSize(AppUtil.parseFloat(custReceipt.getCustInfoFontSize()));
            tvTableNo.setTypeface(tf, AppUtil.parseInt(custReceipt.getCustInfoFontWeight()));
            tvTableNo.setLines(custReceipt.getCustInfoNoOfLines());

	        LocalRestaurantTableService restTableDbHandler = new LocalRestaurantTableService(pContext);
	        HashMap<Integer, String> tableMap = restTableDbHandler.getTableMap();
           	// The table name is written both to the image view and to the text receipt buffer. The
           	// buffer is the only other output this method produces.
           	if(tableMap.get(pOrderData.getRestaurantTableId())!=null) {
				tvTableNo.setText(tableMap.get(pOrderData.getRestaurantTableId()).toUpperCase());
				receiptContent.append(tableMap.get(pOrderData.getRestaurantTableId()).toUpperCase());
				receiptContent.append(CommonReceiptPrintDataImpl.addNewLine());
			}else{
           		tvTableNo.setVisibility(View.GONE);
			}

            TextView tvNoOfPeople = llContainer.findViewById(R.id.tvNoOfPeople);
            tvNoOfPeople.setTextAlignment(AppUtil.parseInt(custReceipt.getCustInfoAlignment()));
            tvNoOfPeople.setTextSize(AppUtil.parseFloat(custReceipt.getCustInfoFontSize()));
            tvNoOfPeople.setTypeface(tf, AppUtil.parseInt(custReceipt.getCustInfoFontWeight()));
            tvNoOfPeople.setLines(custReceipt.getCustInfoNoOfLines());

            TextView tvPricePerPerson = llContainer.findViewById(R.id.tvPricePerPerson);
            tvPricePerPerson.setTextAlignment(AppUtil.parseInt(custReceipt.getCustInfoAlignment()));
            tvPricePerPerson.setTextSize(AppUtil.parseFloat(custReceipt.getCustInfoFontSize()));
            tvPricePerPerson.setTypeface(tf, AppUtil.parseInt(custReceipt.getCustInfoFontWeight()));
            tvPricePerPerson.setLines(custReceipt.getCustInfoNoOfLines());
           	if(isBuffetCateringOrder){
           		tvNoOfPeople.setText("Number of People: "+pOrderData.getDineInNumberofGuest());
           		tvPricePerPerson.setText("Price Per Person: "+AppUtil.formatWithCurrency(pOrderData.getPricePerPerson(),
                        RestoAppCache.getAppConfig(pContext).getCurrencyType()));
           	}else{
           		tvNoOfPeople.setVisibility(View.GONE);
           		tvPricePerPerson.setVisibility(View.GONE);
           	}

	        if(POSOrderConfigUtil.isPrintCustNameInReceipt(pContext, pOrderData.getDeliveryType())){
		        try{
			        // The phone number is formatted only when it has exactly 10 characters. Any
			        // other length prints as given.
			        if(!AndroidAppUtil.isBlank(pOrderData.getCustomerName()) && !AndroidAppUtil.isBlank(pOrderData.getPhoneNumber())){
				        tvCustomerName.setText(pOrderData.getCustomerName());
				        String custPhone = "Ph: "+pOrderData.getPhoneNumber();
				        if(pOrderData.getPhoneNumber().length()==10){
				            // formatNumber may throw, so fall back to the raw number
				        	try{
				        		custPhone = "Ph: "+PhoneNumberUtils.formatNumber(pOrderData.getPhoneNumber(), "US");
				        	}catch(Throwable t){
				        		custPhone = "Ph: "+pOrderData.getPhoneNumber();
				        	}
			            }
			            tvCustMobNo.setText(custPhone);
			        }else if(!AndroidAppUtil.isBlank(pOrderData.getCustomerName())){
				        tvCustomerName.setText(pOrderData.getCustomerName());
				        tvCustMobNo.setVisibility(View.GONE);
			        }else if(!AndroidAppUtil.isBlank(pOrderData.getPhoneNumber())){
				        tvCustMobNo.setVisibility(View.VISIBLE);
			            // This branch calls formatNumber without its own fallback. A throw here is
			            // caught by the outer handler, which logs it and leaves the rest of the
			            // name and phone layout as it was.
			            tvCustMobNo.setText("Ph:"+PhoneNumberUtils.formatNumber(pOrderData.getPhoneNumber(), "US"));
			        }else{
			        	tvCustomerName.setVisibility(View.GONE);
			        	tvCustMobNo.setVisibility(View.GONE);
			        }
		        }catch(Throwable t){
			        Log.e("Error File:", "" + t.getMessage());
		        }
	        }

            TextView tvDelAddr = llContainer.findViewById(R.id.tvDelAddr);
            tvDelAddr.setTextAlignment(AppUtil.parseInt(custReceipt.getCustInfoAlignment()));
            tvDelAddr.setTextSize(AppUtil.parseFloat(custReceipt.getCustInfoFontSize()));
            tvDelAddr.setTypeface(tf, AppUtil.parseInt(custReceipt.getCustInfoFontWeight()));
			TextViewCompat.setAutoSizeTextTypeWithDefaults(tvDelAddr, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

            TextView tvDelAddrInstr = llContainer.findViewById(R.id.tvDelAddrInstr);
           	tvDelAddrInstr.setTextAlignment(AppUtil.parseInt(custReceipt.getCustInfoAlignment()));
            tvDelAddrInstr.setTextSize(AppUtil.parseFloat(custReceipt.getCustInfoFontSize()));
            tvDelAddrInstr.setTypeface(tf, AppUtil.parseInt(custReceipt.getCustInfoFontWeight()));

            TextView tvOrdExpDelTime = llContainer.findViewById(R.id.tvOrdExpDelTime);
            tvOrdExpDelTime.setTextAlignment(AppUtil.parseInt(custReceipt.getCustInfoAlignment()));
            tvOrdExpDelTime.setTextSize(AppUtil.parseFloat(custReceipt.getCustInfoFontSize()));
            tvOrdExpDelTime.setTypeface(tf, AppUtil.parseInt(custReceipt.getCustInfoFontWeight()));
            tvOrdExpDelTime.setLines(custReceipt.getCustInfoNoOfLines());
           	if("H".equalsIgnoreCase(pOrderData.getDeliveryType())){
                tvOrdExpDelTime.setText("Due at: "+DateUtil.getTimeStr(pContext, pOrderData.getExpDeliveryTime()));
           		tvDelAddr.setText("Delivery Address: "+pOrderData.getDeliveryAddressDesc());
           		if(!AndroidAppUtil.isBlank(pOrderData.getDelAddressInstructions())){
           			tvDelAddrInstr.setText("Delivery Instructions: "+pOrderData.getDelAddressInstructions());
           		}else{
           			tvDelAddrInstr.setVisibility(View.GONE);	
           		}
           	}else{
           		tvDelAddr.setVisibility(View.GONE);
           		tvDelAddrInstr.setVisibility(View.GONE);
           		tvOrdExpDelTime.setVisibility(View.GONE);
           	}	           	

           	// The guest count row is decided again here, after the buffet branch. With a guest
           	// count of 0 it stays hidden even for buffet orders.
           	if(pOrderData.getDineInNumberofGuest()>0){
           		tvNoOfPeople.setText("Number of People: "+pOrderData.getDineInNumberofGuest());
           	}else{
           		tvNoOfPeople.setVisibility(View.GONE);
           	}

           	receiptContent.append(CommonReceiptPrintDataImpl.addNewLine());
           	receiptContent.append(CommonReceiptPrintDataImpl.addNewLine());
           	receiptContent.append(CommonReceiptPrintDataImpl.getLineWithStartAndEndStr("Items Ordered", "Amount", pLineWidth));
           	receiptContent.append(CommonReceiptPrintDataImpl.addNewLine());

           	ArrayList<CategoryGroupData> orderCategoryItemGroups = null;

		    if(printSplitBillData == null){
		    	LocalOrderDetailService orderDetailService = new LocalOrderDetailService(pContext);
		    	orderCategoryItemGroups = orderDetailService.getOrderItemByCatGroups(pOrderData, false, 
		    		false, true);
		    }else{
		    	// A split bill is shown as one group with no name, built from the split's own
		    	// detail list, in place of the category groups.
		    	CategoryGroupData categoryGroupItem = new CategoryGroupData();
		    	categoryGroupItem.setGroupName("");
		    	categoryGroupItem.setListOrderDetails(printSplitBillData.getListOrderDetail());
		    	orderCategoryItemGroups = new ArrayList<CategoryGroupData>();
		    	orderCategoryItemGroups.add(categoryGroupItem);
		    }

	    	float optionsCost = 0f;
	    	float optionsPriceForOneQty = 0f;
	    	float itemTotalBill = 0f;
	    	float tmpItemTotalBill = 0f;
		    int orderItemsSize = 0;
		    float discountedTotalPrice = 0f;
		    float giftCardTotalPrice = 0f;

		    ArrayList<OrderDetailData> listOrderDetails = new ArrayList<OrderDetailData>();
		    LinearLayout layoutItems = llContainer.findViewById(R.id.layoutItems);
		    TextView tvCategoryName = llContainer.findViewById(R.id.tvCategoryName);
            tvCategoryName.setTextAlignment(AppUtil.parseInt(custReceipt.getMenuDetailsAlignment()));
            tvCategoryName.setTextSize(AppUtil.parseFloat(custReceipt.getMenuDetailsFontSize()));
            tvCategoryName.setTypeface(tf, AppUtil.parseInt(custReceipt.getMenuDetailsFontWeight()));
            tvCategoryName.setLines(custReceipt.getMenuDetailsNoOfLines());
	        // The same category view is reused for every group, so only the last group's name or
	        // hidden state stays.
	        for (CategoryGroupData catGrpData : orderCategoryItemGroups) {
	    		//Item Category TextView
	    		if(AppUtil.isNotBlank(catGrpData.getGroupName())){
                    tvCategoryName.setText(catGrpData.getGroupName());
	    		}else{
                    tvCategoryName.setVisibility(View.GONE);;
	    		}
                orderItemsSize = catGrpData.getListOrderDetails().size();

		    	//Loop Through the Items and add the amount
		        for(int index = 0; index< orderItemsSize; index++){
		        	OrderDetailData orderDetailData = catGrpData.getListOrderDetails().get(index);
		        	// For a split bill the detail price is used as-is and quantity is not applied.
		        	// For a normal order it is multiplied by quantity, so a price of 3.00 with
		        	// quantity 2 adds 6.00.
		        	tmpItemTotalBill = orderDetailData.getPrice();
		        	if(printSplitBillData == null){
		        		tmpItemTotalBill = tmpItemTotalBill * orderDetailData.getMenuQuantity();
		        	}
		        	itemTotalBill += tmpItemTotalBill;

					// Each item triggers its own database read of its option list. Receipt cost
					// grows with the number of items.
					ArrayList<OrderDetailOptionData> orderDetailOptionList = DatabaseManager.getInstance(pContext).getWaiterOrderDetailOptionDBHandler().
							getOrderDetailOptionList(orderDetailData.getOrdDetailUID(),
							true, "N");
		        	// An item counts as gift card value if it carries a card number or its usage
		        	// type is GC. Its extended price is added to giftCardTotalPrice as well as to
		        	// itemTotalBill.
		        	if(!AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo()) ||
							"GC".equalsIgnoreCase(orderDetailData.getMenuUsageType())){
		        		discountedTotalPrice = orderDetailData.getPrice();
		        		if(printSplitBillData == null){
		        			discountedTotalPrice = discountedTotalPrice * orderDetailData.getMenuQuantity();
		        		}
		        		giftCardTotalPrice += discountedTotalPrice;
		        	}

	        		if(orderDetailOptionList != null){
	        			// These two totals are reset for each item, so after the loop they hold
	        			// only the last item's values. setMenuList receives those last values.
	        			optionsPriceForOneQty = 0f;
	        			optionsCost = 0f;
	                    for(int optIndex=0; optIndex<orderDetailOptionList.size(); optIndex++){
	                    	OrderDetailOptionData orderDetailOptionData = orderDetailOptionList.get(optIndex);
                            // An option whose chosen value equals its default is skipped, so it
                            // adds no price and is not counted as an extra.
                            if(!AppUtil.isBlank(orderDetailOptionData.getDefaultValue()) 
                            	&& orderDetailOptionData.getMenuOption().equals(orderDetailOptionData.getDefaultValue())){
                                continue;
                            }

	                    	float tmpOptTotal = 0f;

				        	// Options are counted only for whole-order receipts. Under a split,
				        	// option prices feed neither itemTotalBill nor the gift card total.
				        	discountedTotalPrice = orderDetailOptionData.getPrice();

                        	tmpOptTotal = orderDetailOptionData.getPrice();

                        	if(printSplitBillData == null){
                        		// Option cost scales with the parent item's quantity. For example,
                        		// a 0.50 option on a quantity-3 item adds 1.50 to the bill and
                        		// 1.50 to optionsCost, while optionsPriceForOneQty grows by only
                        		// 0.50.
                        		itemTotalBill += (tmpOptTotal * orderDetailData.getMenuQuantity());
			        			tmpOptTotal = tmpOptTotal * orderDetailData.getMenuQuantity();
                        		discountedTotalPrice = discountedTotalPrice * orderDetailData.getMenuQuantity();
	                        	optionsCost += tmpOptTotal;
	                        	optionsPriceForOneQty += orderDetailOptionData.getPrice();
			        			// Option prices on a gift card item are added to the gift card
			        			// total as well, with the same quantity scaling as the item
			        			// itself.
			        			if(!AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo()) ||
                                           "GC".equalsIgnoreCase(orderDetailData.getMenuUsageType())){
			        				giftCardTotalPrice += discountedTotalPrice;
                        		}

                        	}
	                    }
	        		}else{
	        			optionsPriceForOneQty = 0f;
	        			optionsCost = 0f;
	        		}

		            //Add Order detail to list
		            listOrderDetails.add(orderDetailData);

		            TextView tvOrderTag = llContainer.findViewById(R.id.tvOrderTag);
                    tvOrderTag.setTextAlignment(AppUtil.parseInt(custReceipt.getMenuDetailsAlignment()));
                    tvOrderTag.setTextSize(AppUtil.parseFloat(custReceipt.getMenuDetailsFontSize()));
                    tvOrderTag.setTypeface(tf, AppUtil.parseInt(custReceipt.getMenuDetailsFontWeight()));
                    tvOrderTag.setLines(custReceipt.getMenuDetailsNoOfLines());
		            if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(pContext, pOrderData.getDeliveryType())){
		            	if(!AppUtil.isBlank(orderDetailData.getOrderTags()) && !"null".equals(orderDetailData.getOrderTags())){
                            tvOrderTag.setText("("+orderDetailData.getOrderTags()+")");
                            tvOrderTag.setVisibility(View.GONE);
		            	}
		            }else{
                        tvOrderTag.setVisibility(View.GONE);
		            }

		            if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(pContext, pOrderData.getDeliveryType())
		            		&& !AppUtil.isBlankCheckNullStr(orderDetailData.getOrderNotes())){
                        tvOrderTag.setText("("+orderDetailData.getOrderTags()+")");
		            }else{
                        tvOrderTag.setVisibility(View.GONE);
		            }
				}

	    	}

	    	// All collected items are laid out in one call after the loop, together with the last
	    	// item's option totals.
	    	setMenuList(pContext, layoutItems, pOrderData, custReceipt, listOrderDetails, printSplitBillData,
	    			pLineWidth, optionsCost, isBuffetCateringOrder, optionsPriceForOneQty);

            ArrayList<PartialPaymentData> paymentList = new LocalOrderService(pContext)
                    .getPartialPaymentList(pOrderData.getOrdUID(), true);

            TextView tvPaymentDesc = llContainer.findViewById(R.id.tvPaymentDesc);
            tvPaymentDesc.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvPaymentDesc.setTypeface(tf, AppUtil.parseInt(custReceipt.getBillDetailsFontWeight()));
			// A saved order (object id above 0) with no partial payments prints no payment block.
			// An unsaved order always reaches the status logic, even when it has no payments.
			if(pOrderData.getOrderObjId() > 0 && (paymentList == null || paymentList.size() <=0) ){
                tvPaymentDesc.setVisibility(View.GONE);
            }else{
				StringBuilder payment = new StringBuilder();

				//Add partial payment info to print text
				StringBuilder paymentDesc = new StringBuilder();
				if(paymentList != null && paymentList.size()>0){
					LocalPartialPaymentService partialPaymentService = new LocalPartialPaymentService(pContext);
					StringBuilder partialPaymentStrBui = new StringBuilder();
					float totalPaid = 0f;
					for (int i = 0; i < paymentList.size(); i++) {
						PartialPaymentData paymentData = paymentList.get(i);
						totalPaid += paymentData.getAmount();
						String settmentType = partialPaymentService.getPaymentSettelmentTypeInString(paymentData.getPaymentSettlement(),
								paymentData.getGiftCardNo(), paymentData.getTag());
						partialPaymentStrBui.append("By " + settmentType + "  " + AppUtil.formatWithCurrency(paymentData.getAmount(),
								RestoAppCache.getAppConfig(pContext).getCurrencyType()));
						// Refunds are printed under the payment they belong to, with one amount
						// line and one reference line for each.
						if (paymentData.getRefundPartialPaymentDataList() != null && paymentData.getRefundPartialPaymentDataList().size() > 0) {
							for (PartialPaymentData partialPaymentData : paymentData.getRefundPartialPaymentDataList()) {
								partialPaymentStrBui.append(getLine4PaymentBox("Refunded Amount : " + AppUtil.formatWithCurrency(partialPaymentData.getAmount(), RestoAppCache.getAppConfig(pContext).getCurrencyType()), pLineWidth));
								partialPaymentStrBui.append(getLine4PaymentBox("Refund REF " + partialPaymentData.getPaymentRefundId(), pLineWidth));
								partialPaymentStrBui.append(CommonReceiptPrintDataImpl.addNewLine());
							}

						}
						// A newline is added only between payment entries, so the last entry has
						// no trailing break from this loop.
						if (i < (paymentList.size() - 1)) {
							partialPaymentStrBui.append(CommonReceiptPrintDataImpl.addNewLine());
						}
					}

					paymentDesc.append(CommonReceiptPrintDataImpl.addNewLine());
					paymentDesc.append("Payment Status");
					paymentDesc.append(CommonReceiptPrintDataImpl.addNewLine());

					// The order is treated as fully paid when the paid sum is within float
					// tolerance of the total, or above it. This keeps rounding from showing
					// PARTIAL PAYMENT. For example, 19.999998 paid against 20.00 prints PAYMENT
					// DONE.
					if(AndroidAppUtil.compareFloatNearBy(totalPaid, pOrderData.getTotalBill()) || totalPaid >= pOrderData.getTotalBill()){
						paymentDesc.append("PAYMENT DONE");
					}else{
						paymentDesc.append("PARTIAL PAYMENT");
					}
					paymentDesc.append(CommonReceiptPrintDataImpl.addNewLine());
					paymentDesc.append(partialPaymentStrBui.toString());

				}else if(Math.round(pOrderData.getTotalBill()) <=0){
					paymentDesc.append("Payment Status");
					paymentDesc.append(CommonReceiptPrintDataImpl.addNewLine());
					paymentDesc.append("PREPAID");
					paymentDesc.append(CommonReceiptPrintDataImpl.addNewLine());
					paymentDesc.append("Payment done using Gift Card/Credit.");
				}else if( (AppUtil.isBlank(pOrderData.getPaymentStatus()) && AppUtil.isBlank(pOrderData.getRefundStatus()))
						|| "N".equals(pOrderData.getPaymentStatus())
						|| "N".equals(pOrderData.getRefundStatus())
						|| "E".equals(pOrderData.getPaymentStatus())){

					paymentDesc.append("Payment Status");
					paymentDesc.append(CommonReceiptPrintDataImpl.addNewLine());
					paymentDesc.append("PAYMENT PENDING");
					paymentDesc.append(CommonReceiptPrintDataImpl.addNewLine());
					paymentDesc.append("Please collect payment from customer at restaurant"+(!AppUtil.isBlank(pOrderData.getPaymentComment())?"\nCard Failure: "+pOrderData.getPaymentComment():""));
				}else{
					paymentDesc.append("Payment Status");
					paymentDesc.append(CommonReceiptPrintDataImpl.addNewLine());
					paymentDesc.append("PREPAID");
					paymentDesc.append(CommonReceiptPrintDataImpl.addNewLine());
					// The transaction reference and the masked card line are printed only for
					// orders that are not external.
					if(!pOrderData.isExternalOrder()){
						paymentDesc.append("REF "+pOrderData.getPaymentTransactionNo());
						paymentDesc.append(CommonReceiptPrintDataImpl.addNewLine());
					}
					String androidOrIosPayDesc = pOrderData.getAndroidOrIosPayDesc();
					StringBuffer tmpStrBuf = new StringBuffer();
					if(!AppUtil.isBlank(androidOrIosPayDesc)){
						tmpStrBuf.append(androidOrIosPayDesc).append(" ");
						tmpStrBuf.append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(pContext, pOrderData), 
								RestoAppCache.getAppConfig(pContext).getCurrencyType()));
						
					}else if(!pOrderData.isExternalOrder()){
						tmpStrBuf.append(!AppUtil.isBlank(pOrderData.getCardType())? pOrderData.getCardType().toUpperCase() : "Card").append(" ");
						tmpStrBuf.append("XXXXXXXXXXXX ").append(pOrderData.getCardNumber()).append(" ");
						tmpStrBuf.append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(pContext, pOrderData), 
								RestoAppCache.getAppConfig(pContext).getCurrencyType()));
					}

					// Refund status D appends the refund amount here and swaps the second
					// description line for the refund comments.
					if("D".equals(pOrderData.getRefundStatus())){
						tmpStrBuf.append(" Refund Amount: ").append(RestoAppCache.getAppConfig(pContext).getCurrencyType()).append(" ");
						tmpStrBuf.append(AppUtil.formatNumber(pOrderData.getRefundAmt()));
					}
					paymentDesc.append(tmpStrBuf.toString());
				
					paymentDesc.append(CommonReceiptPrintDataImpl.addNewLine());
					String paymentDesc2 = "";
					if("D".equals(pOrderData.getRefundStatus())){
						paymentDesc2 = pOrderData.getRefundComments();
					}else{
						if(AppUtil.isNotBlank(pOrderData.getPaymentComment())){
							paymentDesc2 = "Payment Processed Successfully for amount "+AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(pContext, pOrderData), 
									RestoAppCache.getAppConfig(pContext).getCurrencyType());
						}else{
							paymentDesc2 = pOrderData.getPaymentComment();
						}
					}
					// Applied credit is appended to whichever second line was chosen, so it shows
					// next to the card payment text.
					if(pOrderData.getCreditApplied()>0){
						paymentDesc2 += " + Gift Card/Credit "+AppUtil.formatWithCurrency(pOrderData.getCreditApplied(), 
								RestoAppCache.getAppConfig(pContext).getCurrencyType());
					}
					paymentDesc.append(paymentDesc2);
					paymentDesc.append(CommonReceiptPrintDataImpl.addNewLine());
				}
				paymentDesc.append(CommonReceiptPrintDataImpl.addNewLine());
				payment.append(paymentDesc.toString());

                tvPaymentDesc.setText(payment.toString());
            }

	    	if(isBuffetCateringOrder){
	    		// Buffet and catering orders add guests times price per person on top of the item
	    		// sums. For example, 4 guests at 12.50 add 50.00 to itemTotalBill before the order
	    		// is recalculated.
	    		itemTotalBill = itemTotalBill  + (pOrderData.getDineInNumberofGuest() * pOrderData.getPricePerPerson());
	    	}

	    	// Runs after the item loop and the buffet adjustment, so it receives the final item
	    	// and gift card sums. Every bill row below reads pOrderData, so this call must stay
	    	// before them.
	    	new LocalOrderService(pContext).recalculateOrderTotal4Printer(pOrderData, printSplitBillData, itemTotalBill,
					giftCardTotalPrice);

          TextView tvLblFoodTotal = llContainer.findViewById(R.id.tvLblFoodTotal);
          tvLblFoodTotal.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
          tvLblFoodTotal.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
          tvLblFoodTotal.setTypeface(tf, Typeface.NORMAL);
          tvLblFoodTotal.setLines(custReceipt.getBillDetailsNoOfLines());
          tvLblFoodTotal.setText("Food Total");
          TextView tvFoodTotal = llContainer.findViewById(R.id.tvFoodTotal);
          tvFoodTotal.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
          tvFoodTotal.setTypeface(tf, Typeface.NORMAL);
          tvFoodTotal.setLines(custReceipt.getBillDetailsNoOfLines());
          tvFoodTotal.setText(AppUtil.formatWithCurrency(pOrderData.getTotalAmount(), RestoAppCache.getAppConfig(pContext).getCurrencyType()));

            TextView tvLblDelFee = llContainer.findViewById(R.id.tvLblDelFee);
            tvLblDelFee.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
            tvLblDelFee.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblDelFee.setTypeface(tf, Typeface.NORMAL);
            tvLblDelFee.setLines(custReceipt.getBillDetailsNoOfLines());
            TextView tvDelFee = llContainer.findViewById(R.id.tvDelFee);
            tvDelFee.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvDelFee.setTypeface(tf, Typeface.NORMAL);
            tvDelFee.setLines(custReceipt.getBillDetailsNoOfLines());

            TextView tvLblSmallOrderFee = llContainer.findViewById(R.id.tvLblSmallOrderFee);
            tvLblSmallOrderFee.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
            tvLblSmallOrderFee.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblSmallOrderFee.setTypeface(tf, Typeface.NORMAL);
            tvLblSmallOrderFee.setLines(custReceipt.getBillDetailsNoOfLines());
            TextView tvSmallOrderFee = llContainer.findViewById(R.id.tvSmallOrderFee);
            tvSmallOrderFee.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvSmallOrderFee.setTypeface(tf, Typeface.NORMAL);
            tvSmallOrderFee.setLines(custReceipt.getBillDetailsNoOfLines());

		  // Fee rows apply only to home delivery with delivery fees enabled. A zero fee prints
		  // FREE DELIVERY only for orders that are not external.
		  if("H".equalsIgnoreCase(pOrderData.getDeliveryType()) && OrderUtil.showDeliveryFees(pContext, pOrderData)){
			  if(pOrderData.getDeliveryCharges()>0){
                  tvLblDelFee.setText("Delivery Fee");
                  tvDelFee.setText(AppUtil.formatWithCurrency(pOrderData.getDeliveryCharges(), RestoAppCache.getAppConfig(pContext).getCurrencyType()));
			  }else if(!pOrderData.isExternalOrder()){
                  tvLblDelFee.setText(getLine("FREE DELIVERY", "", "", pLineWidth, false));
                  tvDelFee.setVisibility(View.GONE);
			  }

			  if(pOrderData.getUnderValueDeliveryCharge() > 0){
                  tvLblSmallOrderFee.setText("Small Order Fee");
                  tvSmallOrderFee.setText(AppUtil.formatWithCurrency(pOrderData.getUnderValueDeliveryCharge(),
						  RestoAppCache.getAppConfig(pContext).getCurrencyType()));
			  }else{
                  tvLblSmallOrderFee.setVisibility(View.GONE);
                  tvSmallOrderFee.setVisibility(View.GONE);
			  }
		  }else{
              tvLblSmallOrderFee.setVisibility(View.GONE);
              tvSmallOrderFee.setVisibility(View.GONE);
          }

            TextView tvLblDiscount = llContainer.findViewById(R.id.tvLblDiscount);
            tvLblDiscount.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
            tvLblDiscount.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblDiscount.setTypeface(tf, Typeface.NORMAL);
            tvLblDiscount.setLines(custReceipt.getBillDetailsNoOfLines());
            TextView tvDiscount = llContainer.findViewById(R.id.tvDiscount);
            tvDiscount.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvDiscount.setTypeface(tf, Typeface.NORMAL);
            tvDiscount.setLines(custReceipt.getBillDetailsNoOfLines());

		  //Set Discount Info
		  if(pOrderData.getDiscountAmt()>0 && OrderUtil.showDiscount(pContext, pOrderData)){
              tvLblDiscount.setText("Discount");
              tvDiscount.setText("-" + AppUtil.formatWithCurrency(pOrderData.getDiscountAmt(), RestoAppCache.getAppConfig(pContext).getCurrencyType()));
		  }else{
              tvLblDiscount.setVisibility(View.GONE);
              tvDiscount.setVisibility(View.GONE);
          }
	       //Add Loyalty Discount if Avail
            TextView tvLblLPDiscount = llContainer.findViewById(R.id.tvLblLPDiscount);
            tvLblLPDiscount.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
            tvLblLPDiscount.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblLPDiscount.setTypeface(tf, Typeface.NORMAL);
            tvLblLPDiscount.setLines(custReceipt.getBillDetailsNoOfLines());
            TextView tvLPDiscount = llContainer.findViewById(R.id.tvLPDiscount);
            tvLPDiscount.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLPDiscount.setTypeface(tf, Typeface.NORMAL);
            tvLPDiscount.setLines(custReceipt.getBillDetailsNoOfLines());

		  if(pOrderData.getLoyaltiAmtApplied()>0 && OrderUtil.showLoyaltyPoints(pContext,pOrderData) ){
            tvLblLPDiscount.setText("Loyalty Points Discount");
            tvLPDiscount.setText("-" + AppUtil.formatWithCurrency(pOrderData.getLoyaltiAmtApplied(), RestoAppCache.getAppConfig(pContext).getCurrencyType()));
          }else{
              tvLblLPDiscount.setVisibility(View.GONE);
              tvLPDiscount.setVisibility(View.GONE);
          }

		  //Add Adhoc Discount if Avail
            TextView tvLblSpeDiscount = llContainer.findViewById(R.id.tvLblSpeDiscount);
            tvLblSpeDiscount.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
            tvLblSpeDiscount.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblSpeDiscount.setTypeface(tf, Typeface.NORMAL);
            tvLblSpeDiscount.setLines(custReceipt.getBillDetailsNoOfLines());
            TextView tvSpeDiscount = llContainer.findViewById(R.id.tvSpeDiscount);
            tvSpeDiscount.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvSpeDiscount.setTypeface(tf, Typeface.NORMAL);
            tvSpeDiscount.setLines(custReceipt.getBillDetailsNoOfLines());

          if(pOrderData.getAdhocDiscount()>0 && OrderUtil.showDiscount(pContext, pOrderData)){
              tvLblSpeDiscount.setText("Special Discount");
              tvSpeDiscount.setText("-" + AppUtil.formatWithCurrency(pOrderData.getAdhocDiscount(), RestoAppCache.getAppConfig(pContext).getCurrencyType()));
          }else{
              tvLblDelFee.setVisibility(View.GONE);
              tvDelFee.setVisibility(View.GONE);
              tvLblSpeDiscount.setVisibility(View.GONE);
              tvSpeDiscount.setVisibility(View.GONE);
          }

            TextView tvLblTax = llContainer.findViewById(R.id.tvLblTax);
            tvLblTax.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
            tvLblTax.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblTax.setTypeface(tf, Typeface.NORMAL);
            tvLblTax.setLines(custReceipt.getBillDetailsNoOfLines());
            TextView tvTax = llContainer.findViewById(R.id.tvTax);
            tvTax.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvTax.setTypeface(tf, Typeface.NORMAL);
            tvTax.setLines(custReceipt.getBillDetailsNoOfLines());

		  // The tax row depends on the configured tax rate. When the rate is positive but this
		  // order's tax is 0, the row keeps its layout text.
		  if(RestoAppCache.getAppConfig(pContext).getTax() > 0 ){
		  		if(pOrderData.getTaxAmount() > 0){		  		
                  tvLblTax.setText("Tax");
                  tvTax.setText(AppUtil.formatWithCurrency(pOrderData.getTaxAmount(), RestoAppCache.getAppConfig(pContext).getCurrencyType()));
				}

		  }else{
              tvLblTax.setVisibility(View.GONE);
              tvTax.setVisibility(View.GONE);
          }

            TextView tvLblGratuity = llContainer.findViewById(R.id.tvLblGratuity);
            tvLblGratuity.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
            tvLblGratuity.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblGratuity.setTypeface(tf, Typeface.NORMAL);
            tvLblGratuity.setLines(custReceipt.getBillDetailsNoOfLines());
            TextView tvGratuity = llContainer.findViewById(R.id.tvGratuity);
            tvGratuity.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvGratuity.setTypeface(tf, Typeface.NORMAL);
            tvGratuity.setLines(custReceipt.getBillDetailsNoOfLines());

            if(pOrderData.getGratuityAmt() > 0){		  		
                tvLblGratuity.setText("Gratuity");
                tvGratuity.setText(AppUtil.formatWithCurrency(pOrderData.getGratuityAmt(), RestoAppCache.getAppConfig(pContext).getCurrencyType()));
			}else{
                tvLblGratuity.setVisibility(View.GONE);
                tvGratuity.setVisibility(View.GONE);
            }

            TextView tvLblCGST = llContainer.findViewById(R.id.tvLblCGST);
            tvLblCGST.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
            tvLblCGST.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblCGST.setTypeface(tf, Typeface.NORMAL);
            tvLblCGST.setLines(custReceipt.getBillDetailsNoOfLines());
            TextView tvCGST = llContainer.findViewById(R.id.tvCGST);
            tvCGST.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvCGST.setTypeface(tf, Typeface.NORMAL);
            tvCGST.setLines(custReceipt.getBillDetailsNoOfLines());

		  // GST and service tax rows follow the configured rate, not the order amount, so a
		  // positive rate shows a row even when the amount is 0.
		  if(RestoAppCache.getAppConfig(pContext).getCgst() > 0 ){
            tvLblCGST.setText("CGST("+RestoAppCache.getAppConfig(pContext).getCgst()+"%)");
            tvCGST.setText(AppUtil.formatWithCurrency(pOrderData.getCgstAmount(), RestoAppCache.getAppConfig(pContext).getCurrencyType()));
		  }else{
            tvLblCGST.setVisibility(View.GONE);
            tvCGST.setVisibility(View.GONE);
          }

            TextView tvLblSGST = llContainer.findViewById(R.id.tvLblSGST);
            tvLblSGST.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
            tvLblSGST.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblSGST.setTypeface(tf, Typeface.NORMAL);
            tvLblSGST.setLines(custReceipt.getBillDetailsNoOfLines());
            TextView tvSGST = llContainer.findViewById(R.id.tvSGST);
            tvSGST.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvSGST.setTypeface(tf, Typeface.NORMAL);
            tvSGST.setLines(custReceipt.getBillDetailsNoOfLines());

		  if(RestoAppCache.getAppConfig(pContext).getSgst() > 0 ){
            tvLblSGST.setText("SGST("+RestoAppCache.getAppConfig(pContext).getSgst()+"%)");
            tvSGST.setText(AppUtil.formatWithCurrency(pOrderData.getSgstAmount(), RestoAppCache.getAppConfig(pContext).getCurrencyType()));
		  }else{
            tvLblSGST.setVisibility(View.GONE);
            tvSGST.setVisibility(View.GONE);
          }

            TextView tvLblServiceTax = llContainer.findViewById(R.id.tvLblServiceTax);
            tvLblServiceTax.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
            tvLblServiceTax.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblServiceTax.setTypeface(tf, Typeface.NORMAL);
            tvLblServiceTax.setLines(custReceipt.getBillDetailsNoOfLines());
            TextView tvServiceTax = llContainer.findViewById(R.id.tvServiceTax);
            tvServiceTax.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvServiceTax.setTypeface(tf, Typeface.NORMAL);
            tvServiceTax.setLines(custReceipt.getBillDetailsNoOfLines());

          if(RestoAppCache.getAppConfig(pContext).getServiceTax() > 0 ){
                tvLblServiceTax.setText("Service Tax("+RestoAppCache.getAppConfig(pContext).getServiceTax()+"%)");
                tvServiceTax.setText(AppUtil.formatWithCurrency(pOrderData.getServiceTaxAmount(), RestoAppCache.getAppConfig(pContext).getCurrencyType()));
          }else{
                tvLblServiceTax.setVisibility(View.GONE);
                tvServiceTax.setVisibility(View.GONE);
            }

	       //Added for Split Order
		  if(printSplitBillData != null){
		  		// For split receipts these order fields are overwritten with the split's own
		  		// discount, loyalty, tip and delivery values, and adhoc discount is zeroed. This
		  		// happens after the discount, loyalty and delivery rows are filled, so those rows
		  		// still show whole-order values. The tip row and the total below read the split
		  		// values. The change stays on the caller's OrderData after this method returns.
		  		pOrderData.setDiscountAmt(printSplitBillData.getDiscountAmt());
		  		pOrderData.setAdhocDiscount(0);
				pOrderData.setLoyaltiAmtApplied(printSplitBillData.getLoyaltyPointDiscount());
				pOrderData.setTipAmount(printSplitBillData.getTipAmt());
				pOrderData.setDeliveryCharges(printSplitBillData.getDeliveryCharges());
		  }

		  String tip = "Tip";
		  // A custom tip label replaces "Tip" only in the notification app and only for unsaved
		  // orders (object id 0 or below).
		  if(AndroidAppUtil.isNotificationApp() && pOrderData.getOrderObjId() <= 0 ){
			  if(!AppUtil.isBlank(RestoAppCache.getAppConfig(pContext).getTipLabelName())){
				  tip = RestoAppCache.getAppConfig(pContext).getTipLabelName();
			  }
		  }

		  TextView tvLblTip = llContainer.findViewById(R.id.tvLblTip);
          tvLblTip.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
          tvLblTip.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
          tvLblTip.setTypeface(tf, Typeface.NORMAL);
          tvLblTip.setLines(custReceipt.getBillDetailsNoOfLines());
		  TextView tvTip = llContainer.findViewById(R.id.tvTip);
		  tvTip.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
		  tvTip.setTypeface(tf, Typeface.NORMAL);
		  tvTip.setLines(custReceipt.getBillDetailsNoOfLines());

		  if(pOrderData.getTipAmount()>0 && OrderUtil.showTip(pContext, pOrderData)){
              tvLblTip.setText(tip);
              tvTip.setText(pOrderData.getTipAmount()>0?AppUtil.formatWithCurrency(pOrderData.getTipAmount(), RestoAppCache.getAppConfig(pContext).getCurrencyType()):"");
		  }else{
              tvLblTip.setVisibility(View.GONE);
              tvTip.setVisibility(View.GONE);
          }

            TextView tvLblServiceFee = llContainer.findViewById(R.id.tvLblServiceFee);
            tvLblServiceFee.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
            tvLblServiceFee.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblServiceFee.setTypeface(tf, Typeface.NORMAL);
            tvLblServiceFee.setLines(custReceipt.getBillDetailsNoOfLines());
            TextView tvServiceFee = llContainer.findViewById(R.id.tvServiceFee);
            tvServiceFee.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvServiceFee.setTypeface(tf, Typeface.NORMAL);
            tvServiceFee.setLines(custReceipt.getBillDetailsNoOfLines());

		  if(pOrderData.getCustServiceCharge() > 0 && OrderUtil.showCustomerServiceCharge(pContext, pOrderData)){
                tvLblServiceFee.setText("Service Fee");
                tvServiceFee.setText(AppUtil.formatWithCurrency(pOrderData.getCustServiceCharge(), RestoAppCache.getAppConfig(pContext).getCurrencyType()));
		  }else{
              tvLblServiceFee.setVisibility(View.GONE);
              tvServiceFee.setVisibility(View.GONE);
          }

            TextView tvLblGiftCardUsed = llContainer.findViewById(R.id.tvLblGiftCardUsed);
            tvLblGiftCardUsed.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
            tvLblGiftCardUsed.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblGiftCardUsed.setTypeface(tf, Typeface.NORMAL);
            tvLblGiftCardUsed.setLines(custReceipt.getBillDetailsNoOfLines());
            TextView tvGiftCardUsed = llContainer.findViewById(R.id.tvGiftCardUsed);
            tvGiftCardUsed.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvGiftCardUsed.setTypeface(tf, Typeface.NORMAL);
            tvGiftCardUsed.setLines(custReceipt.getBillDetailsNoOfLines());

		  if(pOrderData.getCreditApplied() > 0){
              tvLblGiftCardUsed.setText("Gift Card/Credit Used");
              tvGiftCardUsed.setText("-"+AppUtil.formatWithCurrency(pOrderData.getCreditApplied(), RestoAppCache.getAppConfig(pContext).getCurrencyType()));
		  }else{
              tvLblGiftCardUsed.setVisibility(View.GONE);
              tvGiftCardUsed.setVisibility(View.GONE);
          }

        TextView tvLblConvFee = llContainer.findViewById(R.id.tvLblConvFee);
        tvLblConvFee.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
        tvLblConvFee.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
        tvLblConvFee.setTypeface(tf, Typeface.NORMAL);
        tvLblConvFee.setLines(custReceipt.getBillDetailsNoOfLines());
        TextView tvConvFee = llContainer.findViewById(R.id.tvConvFee);
        tvConvFee.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
        tvConvFee.setTypeface(tf, Typeface.NORMAL);
        tvConvFee.setLines(custReceipt.getBillDetailsNoOfLines());

		  if(pOrderData.getCardConvCharges() > 0 && OrderUtil.showCardConvenienceFee(pContext, pOrderData)){
              tvLblConvFee.setText("Convenience Fee");
              tvConvFee.setText(AppUtil.formatWithCurrency(pOrderData.getCardConvCharges(), RestoAppCache.getAppConfig(pContext).getCurrencyType()));
		  }else{
              tvLblConvFee.setVisibility(View.GONE);
              tvConvFee.setVisibility(View.GONE);
          }

        TextView tvLblTotal = llContainer.findViewById(R.id.tvLblTotal);
        tvLblTotal.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
        tvLblTotal.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
        tvLblTotal.setTypeface(tf, AppUtil.parseInt(custReceipt.getBillDetailsFontWeight()));
        tvLblTotal.setLines(custReceipt.getBillDetailsNoOfLines());
        tvLblTotal.setText("Total");
        TextView tvTotal = llContainer.findViewById(R.id.tvTotal);
        tvTotal.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
        tvTotal.setTypeface(tf, AppUtil.parseInt(custReceipt.getBillDetailsFontWeight()));
        tvTotal.setLines(custReceipt.getBillDetailsNoOfLines());
        // A split receipt shows the split's stored total. A whole-order receipt recalculates the
        // net total from the order after the adjustments above.
        float totalBill = (printSplitBillData == null) ? OrderUtil.getNetTotalBillRecalculated(pContext, pOrderData) : (printSplitBillData.getTotalBillAmt());
        tvTotal.setText(AppUtil.formatWithCurrency(totalBill, RestoAppCache.getAppConfig(pContext).getCurrencyType()));

        TextView tvSplitBill = llContainer.findViewById(R.id.tvSplitBill);
        tvSplitBill.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
        tvSplitBill.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
        tvSplitBill.setTypeface(tf, AppUtil.parseInt(custReceipt.getBillDetailsFontWeight()));
        tvSplitBill.setLines(custReceipt.getBillDetailsNoOfLines());
           // The split line appears only when a positive split number and a non-zero amount are
           // both given. The total shown inside the label is the whole-order bill.
           if(splitCount > 0 && splitAmount != 0){
               tvSplitBill.setText(getLine("Split "+splitCount+" of "+totalSplit+" Total ($"+ AppUtil.formatNumber(pOrderData.getTotalBill())+"/"+totalSplit+")",
                       AppUtil.formatNumber(splitAmount),
                       RestoAppCache.getAppConfig(pContext).getCurrencyType(), pLineWidth, false));
           }else{
               tvSplitBill.setVisibility(View.GONE);
           }
            TextView tvTotalSplit = llContainer.findViewById(R.id.tvTotalSplit);
            tvTotalSplit.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvTotalSplit.setTypeface(tf, AppUtil.parseInt(custReceipt.getBillDetailsFontWeight()));
            TextView tvLblTotalSplit = llContainer.findViewById(R.id.tvLblTotalSplit);
            tvLblTotalSplit.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblTotalSplit.setTypeface(tf, AppUtil.parseInt(custReceipt.getBillDetailsFontWeight()));
            TextView tvTotalTip = llContainer.findViewById(R.id.tvTotalTip);
            tvTotalTip.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvTotalTip.setTypeface(tf, AppUtil.parseInt(custReceipt.getBillDetailsFontWeight()));
            TextView tvLblTotalTip = llContainer.findViewById(R.id.tvLblTotalTip);
            tvLblTotalTip.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvLblTotalTip.setTypeface(tf, AppUtil.parseInt(custReceipt.getBillDetailsFontWeight()));
		   // The tip and total write-in lines appear only when no tip is recorded and the
		   // print-tip setting is on for this delivery type.
		   if(pOrderData.getTipAmount() == 0  && POSOrderConfigUtil.isPrintTipInReceipt(pContext, pOrderData.getDeliveryType())){
              tvLblTotalTip.setText(tip);
			  tvTotalTip.setText(addLine(tip, pLineWidth));

               String lblTotal = "Total";
               // The total label names the split only when both splitCount and totalSplit are
               // positive. For example, 2 and 3 give "Total (Split 2 of 3)".
               if(splitCount > 0 && totalSplit > 0){
                   lblTotal = "Total (Split "+splitCount+" of "+totalSplit+")";
			   }
               tvLblTotalSplit.setText(lblTotal);
			   tvTotalSplit.setText(addLine(lblTotal, pLineWidth));
		  }else{
              tvTotalSplit.setVisibility(View.GONE);
              tvLblTotalSplit.setVisibility(View.GONE);
              tvTotalTip.setVisibility(View.GONE);
              tvLblTotalTip.setVisibility(View.GONE);
          }

            TextView tvBottomText = llContainer.findViewById(R.id.tvBottomText);
            tvBottomText.setTextAlignment(AppUtil.parseInt(custReceipt.getBillDetailsAlignment()));
            tvBottomText.setTextSize(AppUtil.parseFloat(custReceipt.getBillDetailsFontSize()));
            tvBottomText.setTypeface(tf, AppUtil.parseInt(custReceipt.getBillDetailsFontWeight()));
            tvBottomText.setLines(custReceipt.getBillDetailsNoOfLines());
           	String bottomText = RestoAppCache.getAppConfig(pContext).getReceiptBottomText();
           	if(!AppUtil.isBlank(bottomText)){
           		// One extra blank line is added after the bottom text and after the merchant copy
           		// banner.
           		tvBottomText.setText(bottomText + addNewLine(1));
           	}else{
           		tvBottomText.setVisibility(View.GONE);
           	}

            TextView tvMerchantCopy = llContainer.findViewById(R.id.tvMerchantCopy);
			if(pIsMechantCopy){
				tvMerchantCopy.setText("*** Merchant Copy ***"+addNewLine(1));
			}else{
				tvMerchantCopy.setVisibility(View.GONE);
			}
            // The filled layout is turned into an image and sent to the printer only at the end,
            // so every view must be set before this call.
            printReceiptImage(llContainer, pContext, rtPrinter, pPrinterId, imgWidth);

        }
    }

}
