package com.elvania.imenu4u.pos.printerapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderDetailService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPartialPaymentService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService;
import com.elvania.imenu4u.pos.commonapp.util.AliaseUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.OrderUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSOrderConfigUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.CategoryGroupData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSplitPrintData;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.epson.epos2.printer.Printer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import timber.log.Timber;

public class PrinterUtil {

	/**
	 * This static flag is shared by all callers. It is reassigned at the start of every call and
	 * read again further down in the same call, both for the buffet header lines and for the
	 * buffet subtotal.
	 */
	static boolean isBuffetCateringOrder;

	/**
	 * Queues one customer receipt on the Epson printer's command buffer and, in parallel, builds
	 * the same text in receipt (mainly for the debug log at the end). It returns false when
	 * mPrinter is null, when the order yields no category groups, or when anything is thrown, and
	 * true otherwise. If receipt is null, a local builder is used instead, so the caller never
	 * sees that text. The printer is only given commands here: nothing is sent, and the only cut
	 * is the one queued at the end.
	 */
	public static boolean createReceipt_epson(Context context, Printer mPrinter, OrderData orderData, int pageWidth, int maxFontInARow, int headLineFontSize
			, boolean isMerchantCopy, int orderSplitNo, float orderSplitAmt, int splitTotalCount, StringBuilder receipt, OrderSplitPrintData splitData
			, int minSpaceBetDetail, int minLinesBetweenDetail) throws ApplicationException, FileNotFoundException, UnsupportedEncodingException {
		try {
			if(receipt == null) {
				receipt = new StringBuilder();
			}
			// This must be set before the early return on a null printer, so the flag always
			// reflects the current order rather than the previous one.
			isBuffetCateringOrder = "Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag());
			if (mPrinter == null) {
				return false;
			}
			StringBuilder textData = new StringBuilder();
			// The page width code maps to addTextSize(width, height): 1 is normal, 2 is double
			// width, 3 is double height and 4 is both. Any other value leaves the printer's
			// current size unchanged.
			if(pageWidth == 1) {
				mPrinter.addTextSize(1, 1);
			} else if(pageWidth == 2) {
				mPrinter.addTextSize(2, 1);
			} else if(pageWidth == 3) {
				mPrinter.addTextSize(1, 2);
			} else if(pageWidth == 4) {
				mPrinter.addTextSize(2, 2);
			}
			mPrinter.addTextAlign(Printer.ALIGN_LEFT);

			// Logo failures are caught and only logged, so a missing or undecodable image never
			// stops the receipt from printing.
			if(POSAppConfigsUtil.isShowRestoLogoOnReceipt(context)) {
				try {
					File file = AndroidAppUtil.getClientFile(context, AndroidAppUtil.getRestoLogoFileName(RestoAppCache.getAppConfig(context).getFacilityId()));
					if(file.exists()) {
						Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
						if(bitmap != null) {
							mPrinter.addImage(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), 0, 0, 0, 0.0, 2);
						}
					} else {
						AppLoggingUtility.logError(context, context.getString(R.string.lblRestoLogoFileDoesNotExist));
					}
				} catch (Throwable th) {
					Timber.e("ShowRestoLogoOnReceipt:" + th.getMessage());
				}
			}
			
			textData.append("\n");
			// Blank lines for the top margin come from minSpaceBetDetail. The bottom margin is
			// computed now from minLinesBetweenDetail but appended only just before the cut.
			String lineSpace = addExtraSpaceLines2(minSpaceBetDetail);
			if(AppUtil.isNotBlank(lineSpace)) {
				textData.append(lineSpace);
				receipt.append(lineSpace);
			}
			String bottomlineSpace = addExtraSpaceLines2(minLinesBetweenDetail);

			receipt.append("\n");

			// D prints as Dine In and T as To Go. Every other code, including H and null, prints
			// as Delivery.
			String strDeliveryType = "Delivery";
			if("D".equalsIgnoreCase(orderData.getDeliveryType())) {
				strDeliveryType = "Dine In";
			} else if("T".equalsIgnoreCase(orderData.getDeliveryType())) {
				strDeliveryType = "To Go";
			}
			textData.append(getLineWithStartAndEndSpaces(strDeliveryType, maxFontInARow));
			textData.append("\n");
			textData.append("\n");
			if("Y".equalsIgnoreCase(orderData.getEstimateOrderFlag())) {
				textData.append(getLineWithStartAndEndSpaces("Estimation", maxFontInARow));
				textData.append("\n");
				textData.append("\n");
				receipt.append(getLineWithStartAndEndSpaces("Estimation", maxFontInARow));
				receipt.append("\n");
				receipt.append("\n");
			}

			// A non-positive orderObjId marks an online order. The same test later forces the
			// payment box to print even when there are no partial payments.
			if(orderData.getOrderObjId() <= 0) {
				String streetChef = "iMenu4u Online Order";
				if(orderData.isExternalOrder()) {
					streetChef = orderData.getOrderSource() + " Online Order";
				}
				textData.append(getLineWithStartAndEndSpaces(streetChef, maxFontInARow));
				textData.append("\n");
				textData.append("\n");
				receipt.append(getLineWithStartAndEndSpaces(streetChef, maxFontInARow));
				receipt.append("\n");
				receipt.append("\n");
			}
			
			textData.append(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), maxFontInARow));
			textData.append("\n");
			textData.append("\n");
			receipt.append(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), maxFontInARow));
			receipt.append("\n");
			receipt.append("\n");

			// Alignment applies only to text added after it. The header buffer is therefore
			// flushed at 141 while center alignment is still active, and left alignment is
			// restored afterwards.
			mPrinter.addTextAlign(Printer.ALIGN_CENTER);
			String receiptTopText = RestoAppCache.getAppConfig(context).getReceiptTopText();
			if(!AppUtil.isBlank(receiptTopText)) {
				textData.append(receiptTopText + "\n\n");
				receipt.append(receiptTopText + "\n\n");
			}
			mPrinter.addText(textData.toString());
			textData.delete(0, textData.length());
			mPrinter.addTextAlign(Printer.ALIGN_LEFT);

			Date currDate = new Date();
			
			String date = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy").format(currDate);
			String time = DateUtil.getSimpleDateFormat(context, "hh:mm a").format(currDate);
			textData.append(getLineWithStartAndEndStr(date, time, maxFontInARow));
			textData.append("\n");
			receipt.append(getLineWithStartAndEndStr(date, time, maxFontInARow));
			receipt.append("\n");
			textData.append(addDashSepearator(maxFontInARow) + "\n");
			receipt.append(addDashSepearator(maxFontInARow) + "\n");
			mPrinter.addText(textData.toString());
			textData.delete(0, textData.length());

			// The headline size applies to the order number, the table and the buffet lines. The
			// normal page size is restored at 199, after those lines are flushed.
			if(headLineFontSize == 1) {
				mPrinter.addTextSize(1, 1);
			} else if(headLineFontSize == 2) {
				mPrinter.addTextSize(2, 1);
			} else if(headLineFontSize == 3) {
				mPrinter.addTextSize(1, 2);
			} else if(headLineFontSize == 4) {
				mPrinter.addTextSize(2, 2);
			}

			// A split label from splitData takes precedence. Otherwise a positive orderSplitNo is
			// prefixed as a bare number, for example "2 Dine In".
			String orderNumber = strDeliveryType;
			if(splitData == null) {
				if(orderSplitNo > 0) {
					orderNumber = orderSplitNo + " " + orderNumber; //1st, 2nd, 3rd split
				}
			} else {
				orderNumber = splitData.getSplitLabel() + " " + orderNumber;
			}
			textData.append("Order " + orderData.getDisplayOrderIdToShow() + " - " + orderNumber + "\n");
			receipt.append("Order " + orderData.getDisplayOrderIdToShow() + " - " + orderNumber + "\n");
			
			HashMap<Integer, String> tableMap = new LocalRestaurantTableService(context).getTableMap();
			if(tableMap.get(orderData.getRestaurantTableId()) != null) {
				textData.append(tableMap.get(orderData.getRestaurantTableId()).toUpperCase()  + "\n");
				receipt.append(tableMap.get(orderData.getRestaurantTableId()).toUpperCase()  + "\n");
			}

			if (isBuffetCateringOrder) {
				textData.append(getLine("Number of People: " + orderData.getDineInNumberofGuest(), "", RestoAppCache.getAppConfig(context).getCurrencyType(), maxFontInARow, false));
				textData.append("\n");
				textData.append(getLine("Price Per Person: " + AppUtil.formatWithCurrency(orderData.getPricePerPerson(),
						RestoAppCache.getAppConfig(context).getCurrencyType()), "", RestoAppCache.getAppConfig(context).getCurrencyType(), maxFontInARow, false));
				textData.append("\n");
				receipt.append(getLine("Number of People: " + orderData.getDineInNumberofGuest(), "", RestoAppCache.getAppConfig(context).getCurrencyType(), maxFontInARow, false));
				receipt.append("\n");
				receipt.append(getLine("Price Per Person: " + AppUtil.formatWithCurrency(orderData.getPricePerPerson(),
						RestoAppCache.getAppConfig(context).getCurrencyType()), "", RestoAppCache.getAppConfig(context).getCurrencyType(), maxFontInARow, false));
				receipt.append("\n");
			}
			mPrinter.addText(textData.toString());
			textData.delete(0, textData.length());
			if(pageWidth == 1) {
				mPrinter.addTextSize(1, 1);
			} else if(pageWidth == 2) {
				mPrinter.addTextSize(2, 1);
			} else if(pageWidth == 3) {
				mPrinter.addTextSize(1, 2);
			} else if(pageWidth == 4) {
				mPrinter.addTextSize(2, 2);
			}

			if(POSOrderConfigUtil.isPrintCustNameInReceipt(context, orderData.getDeliveryType())) {
				if(!AndroidAppUtil.isBlank(orderData.getCustomerName()) && !AndroidAppUtil.isBlank(orderData.getPhoneNumber())) {
					textData.append(orderData.getCustomerName());
					textData.append("\n");
					receipt.append(orderData.getCustomerName());
					receipt.append("\n");
					String phNumber = "Ph: " +orderData.getPhoneNumber();
					// Only 10-digit numbers are passed to US formatting. If formatting throws, the
					// raw number is printed.
					if(orderData.getPhoneNumber().length() == 10) {
						try {
							 phNumber = "Ph: " + PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), "US");
						} catch (Throwable th) {
							phNumber = "Ph: " +orderData.getPhoneNumber();
						}
					}
					textData.append(phNumber);
					textData.append("\n");
					receipt.append(phNumber);
					receipt.append("\n");
				} else if(!AndroidAppUtil.isBlank(orderData.getCustomerName())) {
					textData.append(orderData.getCustomerName());
					textData.append("\n");
					receipt.append(orderData.getCustomerName());
					receipt.append("\n");
				} else if(!AndroidAppUtil.isBlank(orderData.getPhoneNumber())) {
					textData.append("Ph: " + PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), "US"));
					textData.append("\n");
					receipt.append("Ph:" + PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), "US"));
					receipt.append("\n");
				}
			}
			if("H".equalsIgnoreCase(orderData.getDeliveryType())) {
				textData.append(getLine("Delivery Address: "+orderData.getDeliveryAddressDesc(),"","",maxFontInARow, false));
				receipt.append(getLine("Delivery Address: "+orderData.getDeliveryAddressDesc(),"","",maxFontInARow, false));
				if(!AndroidAppUtil.isBlank(orderData.getDelAddressInstructions())) {
					textData.append("\n");
					textData.append(getLine("Delivery Instructions: "+orderData.getDelAddressInstructions(),"","",maxFontInARow, false));
					receipt.append("\n");
					receipt.append(getLine("Delivery Instructions: "+orderData.getDelAddressInstructions(),"","",maxFontInARow, false));
				}
				textData.append("\n");
				receipt.append("\n");
			}
			
			textData.append("\n");
			receipt.append("\n");
			if(orderData.getDineInNumberofGuest() > 0) {
				textData.append("\n");
				textData.append(getLine("Number of People: "+orderData.getDineInNumberofGuest(),"","",maxFontInARow, false));
				receipt.append("\n");
				receipt.append(getLine("Number of People: "+orderData.getDineInNumberofGuest(),"","",maxFontInARow, false));
				receipt.append("\n");
			}
			receipt.append("\n");
			textData.append(getLineWithStartAndEndStr("Items Ordered", "Amount", maxFontInARow));
			textData.append("\n");
			receipt.append(getLineWithStartAndEndStr("Items Ordered", "Amount", maxFontInARow));
			receipt.append("\n");

			ArrayList<CategoryGroupData> listOfCGD = null;
			if(splitData == null) {
				listOfCGD = new LocalOrderDetailService(context).getOrderItemByCatGroups(orderData, false, false, true);
			} else {
				CategoryGroupData cgData = new CategoryGroupData();
				cgData.setGroupName("");
				cgData.setListOrderDetails(splitData.getListOrderDetail());
				listOfCGD = new ArrayList<CategoryGroupData>();
				listOfCGD.add(cgData);
			}
			float menuSubTotal = 0.0f;
			float menuGiftCardSubTotal = 0.0f;
			boolean isItemInOrderFoPrint = false;
			// An empty group list sets this flag, and the method then returns false just before
			// the payment and totals sections. By that point the header commands have already been
			// queued on the printer.
			if(listOfCGD.size() == 0) {
				isItemInOrderFoPrint = true;
			}
			for (CategoryGroupData cgData : listOfCGD) {

				if(AppUtil.isNotBlank(cgData.getGroupName())) {
					textData.append(getLine(cgData.getGroupName(), "", "", maxFontInARow, false));
					textData.append("\n");
					receipt.append(getLine(cgData.getGroupName(), "", "", maxFontInARow, false));
					receipt.append("\n");
				}

				int listSize = cgData.getListOrderDetails().size();
				for(int i=0; i< listSize; i++) {
					OrderDetailData orderDetailData = (OrderDetailData) cgData.getListOrderDetails().get(i);

					// For a split, the detail price already holds the line amount for that split,
					// so it is not multiplied by quantity, and option prices are not added to the
					// totals.
					float totlaAmt = 0.0f;
					if(splitData == null) {
						totlaAmt = orderDetailData.getPrice() * orderDetailData.getMenuQuantity();
					} else {
						totlaAmt = orderDetailData.getPrice();
					}
					menuSubTotal = menuSubTotal + totlaAmt;

					if(!AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo()) || "GC".equalsIgnoreCase(orderDetailData.getMenuUsageType())) {
						if(splitData == null) {
							menuGiftCardSubTotal = menuGiftCardSubTotal + (orderDetailData.getPrice() * orderDetailData.getMenuQuantity());
						} else {
							menuGiftCardSubTotal = menuGiftCardSubTotal + orderDetailData.getPrice();
						}
					}

					String strPriceLabael = "";
					if(!AndroidAppUtil.isBlank(orderDetailData.getPriceLabel())) {
						strPriceLabael = " (" + orderDetailData.getPriceLabel() +")";
					}

					//Calculate All Option's Total Prices
					DatabaseManager dm = DatabaseManager.getInstance(context);
					ArrayList<OrderDetailOptionData> listOptions = dm.getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(orderDetailData.getOrdDetailUID(), true, "N");
					float totalOptionAmt_UnitPrice = 0.0f;
					float totalOptionAmt = 0.0f;
					if(listOptions != null) {
						for (int j = 0; j < listOptions.size(); j++) {
							OrderDetailOptionData ordDetailOptData = listOptions.get(j);
							//Default options are not counted
							if(AppUtil.isBlank(ordDetailOptData.getDefaultValue())) {
								if(splitData == null) {
									totalOptionAmt = totalOptionAmt + ordDetailOptData.getPrice() * orderDetailData.getMenuQuantity();//Each Option Price With Quantity
									totalOptionAmt_UnitPrice = totalOptionAmt_UnitPrice + ordDetailOptData.getPrice();//Each Option's Individual Price.
								}
							} else if(!ordDetailOptData.getMenuOption().equals(ordDetailOptData.getDefaultValue())) {
								if(splitData == null) {
									totalOptionAmt = totalOptionAmt + ordDetailOptData.getPrice() * orderDetailData.getMenuQuantity();//Each Option Price With Quantity
									totalOptionAmt_UnitPrice = totalOptionAmt_UnitPrice + ordDetailOptData.getPrice();//Each Option's Individual Price.
								}
							}

							// Options equal to their default are skipped before the subtotal
							// additions below, so they never reach menuSubTotal or the gift card
							// subtotal.
							if(!AppUtil.isBlank(ordDetailOptData.getDefaultValue())) {
								if(ordDetailOptData.getMenuOption().equals(ordDetailOptData.getDefaultValue())) {
									continue;
								}
							}

							if(splitData == null) {
								menuSubTotal = menuSubTotal + ordDetailOptData.getPrice() * orderDetailData.getMenuQuantity();
							}

							if(!AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo()) || "GC".equalsIgnoreCase(orderDetailData.getMenuUsageType())) {
								if(splitData == null) {
									menuGiftCardSubTotal = menuGiftCardSubTotal + ordDetailOptData.getPrice() * orderDetailData.getMenuQuantity();
								}
							}
						}
					}


					if("SPECIAL".equals(orderDetailData.getOrderDetailType())) {

						// Quantity is truncated to an int for display, so 2.5 prints as 2.
						String strMenuQuantity = String.valueOf((int)orderDetailData.getMenuQuantity());
						String itemPrice = null;
						String itemName4Print = orderDetailData.getItemName4Print();
						if(splitData == null) {
							itemPrice = String.valueOf(AppUtil.formatNumber((orderDetailData.getMenuQuantity() * orderDetailData.getPrice())) );
						} else {
							itemPrice = String.valueOf(AppUtil.formatNumber(orderDetailData.getPrice()));
						}
						textData.append(PrinterUtil.getMenuLine(context, Integer.parseInt(strMenuQuantity), itemName4Print, itemPrice, maxFontInARow, orderDetailData.getOdSplitCount()) + "\n");
						receipt.append(PrinterUtil.getMenuLine(context, Integer.parseInt(strMenuQuantity), itemName4Print, itemPrice, maxFontInARow, orderDetailData.getOdSplitCount()) + "\n");
						String strTaxStr = PrinterUtil.getMenuTaxStr(context, orderDetailData.getTaxableCustomMenu(), 0, orderDetailData.getIsExternalOrder());
						if (!AppUtil.isBlankCheckNullStr(strTaxStr)) {
							textData.append(PrinterUtil.getMenuLine(context, 0, strTaxStr, "", maxFontInARow, 0) + "\n");
							receipt.append(PrinterUtil.getMenuLine(context, 0, strTaxStr, "", maxFontInARow, 0));
							receipt.append(PrinterUtil.addNewLine());
						}
					} else {
						String strMenuItem = orderDetailData.getItemName4Print();
						// Zero or negative priced items are labelled as complimentary, except on
						// buffet orders.
						if(orderDetailData.getPrice() <= 0
								&& !"Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag())) { //Do not print complimentary for buffet order
							strMenuItem = strMenuItem + " (Complementary)";

						}
						String strMenuQuantity = String.valueOf((int)orderDetailData.getMenuQuantity());
						String itemPrice = null;
						if(splitData == null) {
							// The printed amount is the option total plus quantity times price.
							// For example, quantity 2 at 5.00 with a 1.50 option gives 3.00 +
							// 10.00 = 13.00.
							itemPrice = String.valueOf(AppUtil.formatNumber((totalOptionAmt + (orderDetailData.getMenuQuantity() * orderDetailData.getPrice()) )));
						} else {
							itemPrice = String.valueOf(AppUtil.formatNumber(orderDetailData.getPrice()) );
						}
						String strLine = PrinterUtil.getMenuLine(context, Integer.parseInt(strMenuQuantity), strMenuItem, itemPrice, maxFontInARow, orderDetailData.getOdSplitCount());
						textData.append(strLine + "\n");
						receipt.append(strLine + "\n");
						String strTaxStr = PrinterUtil.getMenuTaxStr(context, orderDetailData.getTaxable(), orderDetailData.getMenuTax(), orderDetailData.getIsExternalOrder());
						if(!AppUtil.isBlankCheckNullStr(strTaxStr)) {
							textData.append(PrinterUtil.getMenuLine(context, 0, strTaxStr, "", maxFontInARow, 0) + "\n");
							receipt.append(PrinterUtil.getMenuLine(context, 0, strTaxStr, "", maxFontInARow, 0));
							receipt.append(PrinterUtil.addNewLine());
						}

						if(!AndroidAppUtil.isBlank(strPriceLabael)) {
							textData.append("    " + strPriceLabael + "\n");
							receipt.append("    " + strPriceLabael + "\n");
						}

						//Print item discount row, if there is any discount
						if(orderDetailData.getDiscountValue() > 0) {
							String discStr = null;
							if("A".equalsIgnoreCase(orderDetailData.getDiscountType())){
								discStr = AppUtil.formatWithCurrency(orderDetailData.getDiscountValue(), RestoAppCache.getAppConfig(context).getCurrencyType()) + " OFF";
							} else {
								discStr = AppUtil.formatNumber(orderDetailData.getDiscountValue()) + "% OFF";
							}
							// The discount base shown comes from the menu item's price for this
							// price label, including unit option prices and quantity. If no menu
							// item is found, only the rate or amount is printed.
							MenuItemData menuItem = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItem(orderDetailData.getMenuId(), orderDetailData.getPriceLabel());
							if(menuItem != null) {
								discStr = discStr + " on " + AppUtil.formatWithCurrency(menuItem.getMenuPrice(orderDetailData.getPriceLabel(), totalOptionAmt_UnitPrice, orderDetailData.getMenuQuantity()), RestoAppCache.getAppConfig(context).getCurrencyType());
							}
							String discLine = PrinterUtil.getMenuLine(context, 0, "("+discStr+")", "", maxFontInARow, orderDetailData.getOdSplitCount());
							textData.append(discLine + "\n");
							receipt.append(discLine + "\n");
						}
					}

					if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, orderData.getDeliveryType())) {
						if(!AppUtil.isBlank(orderDetailData.getOrderTags()) && !"null".equals(orderDetailData.getOrderTags())) {
							String strLine = getLine("(" + orderDetailData.getOrderTags() + ")","","", maxFontInARow, true);
							textData.append(strLine+"\n");
							receipt.append(strLine+"\n");
						}
					}

					// In a split, option prices are hidden. setPrice(0) at 471 changes the option
					// objects themselves, so it must stay after the totals loop above, which has
					// already read their prices.
					boolean showFullPrice = true;
					if(splitData != null) {
						showFullPrice = false;
					}
					if(listOptions != null) {
						if(POSOrderConfigUtil.isShowModifOptionAndPrice(context, orderData.getDeliveryType())) {
							boolean isPrintOptQuestion = CommonReceiptPrintDataImpl.isPrintOptQuestionInCustReceipt(orderData.getDeliveryType(), context);
							int prevMenuOptionId = 0;
							for (int j = 0; j < listOptions.size(); j++) {
								OrderDetailOptionData ordDetailOptData = listOptions.get(j);
								
								if(!AppUtil.isBlank(ordDetailOptData.getDefaultValue())) {
									if(ordDetailOptData.getMenuOption().equals(ordDetailOptData.getDefaultValue())) {
										continue;
									}
								}
								String menuOptionAlias = AliaseUtil.getKitchenReceiptAlias(context, ordDetailOptData.getMenuOption());
								// An alias of "blank" in any case suppresses the option line
								// entirely. When isPrintOptQuestion is on, a "blank" question
								// alias drops only the question prefix.
								if(menuOptionAlias.equalsIgnoreCase("blank")) {
									menuOptionAlias = "";
								}
								if(AppUtil.isBlankCheckNullStr(menuOptionAlias)) {
									continue;
								}
								String menuOptAry = "-";
								if(isPrintOptQuestion) {
									String optDescAlias = AliaseUtil.getKitchenReceiptAlias(context, ordDetailOptData.getOptionDesc());
									if(optDescAlias.equalsIgnoreCase("blank")) {
										menuOptAry = "";
									} else {
										menuOptAry = optDescAlias + "-";
									}
								}

								// Consecutive options that share a menuOptionId print the question
								// prefix once; the ones that follow get only "-". prevMenuOptionId
								// starts at 0, so the first option always gets the prefix.
								if(prevMenuOptionId != ordDetailOptData.getMenuOptionId()) {
									menuOptionAlias = menuOptAry + menuOptionAlias;
								} else {
									menuOptionAlias = "-" + menuOptionAlias;
								}
								prevMenuOptionId = ordDetailOptData.getMenuOptionId();

								if(!showFullPrice) {
									ordDetailOptData.setPrice(0f);
								}
								if(ordDetailOptData.getPrice() > 0) {
									// The option price shown is multiplied by the item quantity,
									// for example 1.50 x 3 printed as "(" + currency + "4.50)".
									String strLine = getMenuLine(context, 0, menuOptionAlias+"("+RestoAppCache.getAppConfig(context).getCurrencyType()+AppUtil.formatNumber((orderDetailData.getMenuQuantity() * ordDetailOptData.getPrice()))+")", "", maxFontInARow, 0);
									textData.append(strLine+"\n");
									receipt.append(strLine+"\n");
								} else {
									String strLine = getMenuLine(context, 0, menuOptionAlias, "", maxFontInARow, 0);
									textData.append(strLine+"\n");
									receipt.append(strLine+"\n");
								}
							}
						}
					}
					if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, orderData.getDeliveryType())) {
						if(!AppUtil.isBlankCheckNullStr(orderDetailData.getOrderNotes())) {
							StringBuilder sb = new StringBuilder();
							// Multi-line notes are wrapped in a single pair of parentheses: "("
							// goes on the first line and ")" on the last.
							String[] orderNotesAry = orderDetailData.getOrderNotes().split("\n");
							if(orderNotesAry.length != 1) {
								for (int j = 0; j < orderNotesAry.length; j++) {
									if(j==0) {
										sb.append(getLine("(" + orderNotesAry[j],"","", maxFontInARow, true));
										sb.append("\n");
									} else if(j == orderNotesAry.length -1 ) {
										sb.append(getLine(orderNotesAry[j] + ")","","", maxFontInARow, true));
									} else {
										sb.append(getLine(orderNotesAry[j],"","", maxFontInARow, true));
										sb.append("\n");
									}
								}
							} else {
								sb.append((getLine("(" + orderDetailData.getOrderNotes() + ")","","", maxFontInARow, true)));
							}
							receipt.append(sb);
							receipt.append(addNewLine());
						}
					}
				}
			}

			if(isItemInOrderFoPrint) {
				return false;
			}

			//Payment Info
			textData.append("\n");
			receipt.append("\n");

			LocalOrderService orderService = new LocalOrderService(context);
			ArrayList<PartialPaymentData> partialPaymendDataList = orderService.getPartialPaymentList(orderData.getOrdUID(), true);

			int orderObjId = orderData.getOrderObjId();

			// The payment box is drawn for online orders and for any order that has partial
			// payments.
			if(orderObjId <= 0 || (partialPaymendDataList != null && partialPaymendDataList.size() > 0)) {
				textData.append(addDashSepearator4Box(maxFontInARow));
				textData.append(addNewLineInBox(maxFontInARow));
				receipt.append(addDashSepearator4Box(maxFontInARow));
				receipt.append(addNewLineInBox(maxFontInARow));

				if (partialPaymendDataList != null && partialPaymendDataList.size() > 0) {
					LocalPartialPaymentService partialPaymentService = new LocalPartialPaymentService(context);
					StringBuilder ppDataSB = new StringBuilder();
					float totalPaidAmt = 0.0f;
					for (PartialPaymentData ppData : partialPaymendDataList) {
						// Refunds listed under a payment are not subtracted from totalPaidAmt.
						totalPaidAmt += ppData.getAmount();
						ppDataSB.append(getLine4PaymentBox("By " + partialPaymentService.getPaymentSettelmentTypeInString(ppData.getPaymentSettlement(), ppData.getGiftCardNo(), ppData.getTag())
								+ "  " + AppUtil.formatWithCurrency(ppData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()), maxFontInARow));
						if(!AppUtil.isBlankCheckNullStr(ppData.getCardNoWithLast4Digit())) {
							ppDataSB.append(getLine4PaymentBox("REF " + (!AppUtil.isBlank(ppData.getPaymentIntentId())?ppData.getPaymentIntentId():ppData.getPaymentChargeId()), maxFontInARow));

							StringBuffer sb = new StringBuffer();
							sb.append(!AppUtil.isBlank(ppData.getCardType())? ppData.getCardType().toUpperCase(): "Card");
							sb.append(" ");
							sb.append("XXXXXXXXXXXX ");
							sb.append(ppData.getCardNoWithLast4Digit());
							sb.append(" ");
							sb.append(AppUtil.formatWithCurrency(ppData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
							ppDataSB.append(getLine4PaymentBox(sb.toString(), maxFontInARow));
						}

						if(ppData.getRefundPartialPaymentDataList() != null && ppData.getRefundPartialPaymentDataList().size() > 0) {
							for (PartialPaymentData refundPPData : ppData.getRefundPartialPaymentDataList()) {
								ppDataSB.append(getLine4PaymentBox("Refunded Amount : " + AppUtil.formatWithCurrency(refundPPData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()), maxFontInARow));
								ppDataSB.append(getLine4PaymentBox("Refund REF " + refundPPData.getPaymentRefundId(), maxFontInARow));
								ppDataSB.append(addNewLineInBox(maxFontInARow));
							}
						} else {
							ppDataSB.append(addNewLineInBox(maxFontInARow));
						}
					}
					textData.append(getLine4PaymentBox("Payment Status", maxFontInARow));
					textData.append(addNewLineInBox(maxFontInARow));

					String paymentStatus = "PARTIAL PAYMENT";
					// Near-equality counts as paid, so float drift such as 19.999 against 20.00
					// still prints PAYMENT DONE. Overpayment also counts as done.
					if(AndroidAppUtil.compareFloatNearBy(totalPaidAmt, orderData.getTotalBill()) || totalPaidAmt >= orderData.getTotalBill()) {
						paymentStatus = "PAYMENT DONE";
					}
					textData.append(getLine4PaymentBox(paymentStatus, maxFontInARow));
					textData.append(addNewLineInBox(maxFontInARow));
					textData.append(ppDataSB.toString());

					receipt.append(getLine4PaymentBox("Payment Status", maxFontInARow));
					receipt.append(addNewLineInBox(maxFontInARow));
					paymentStatus = "PARTIAL PAYMENT";
					if(AndroidAppUtil.compareFloatNearBy(totalPaidAmt, orderData.getTotalBill()) || totalPaidAmt >= orderData.getTotalBill()) {
						paymentStatus = "PAYMENT DONE";
					}
					receipt.append(getLine4PaymentBox(paymentStatus, maxFontInARow));
					receipt.append(addNewLineInBox(maxFontInARow));
					receipt.append(ppDataSB.toString());

				} else if(Math.round(orderData.getTotalBill()) <= 0) {
					textData.append(getLine4PaymentBox("Payment Status", maxFontInARow));
					textData.append(addNewLineInBox(maxFontInARow));
					textData.append(getLine4PaymentBox("PREPAID", maxFontInARow));
					textData.append(addNewLineInBox(maxFontInARow));
					textData.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", maxFontInARow));

					receipt.append(getLine4PaymentBox("Payment Status", maxFontInARow));
					receipt.append(addNewLineInBox(maxFontInARow));
					receipt.append(getLine4PaymentBox("PREPAID", maxFontInARow));
					receipt.append(addNewLineInBox(maxFontInARow));
					receipt.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", maxFontInARow));

				} else if((!AppUtil.isBlank(orderData.getPaymentStatus()) || !AppUtil.isBlank(orderData.getRefundStatus()))
						&& (!"N".equals(orderData.getPaymentStatus()) && !"N".equals(orderData.getRefundStatus()) && !"E".equals(orderData.getPaymentStatus()))) {

					textData.append(getLine4PaymentBox("Payment Status", maxFontInARow));
					textData.append(addNewLineInBox(maxFontInARow));
					textData.append(getLine4PaymentBox("PREPAID", maxFontInARow));
					textData.append(addNewLineInBox(maxFontInARow));
					if(!orderData.isExternalOrder()) {
						textData.append(getLine4PaymentBox("REF " + orderData.getPaymentTransactionNo(), maxFontInARow));
						textData.append(addNewLineInBox(maxFontInARow));
					}

					receipt.append(getLine4PaymentBox("Payment Status", maxFontInARow));
					receipt.append(addNewLineInBox(maxFontInARow));
					receipt.append(getLine4PaymentBox("PREPAID", maxFontInARow));
					receipt.append(addNewLineInBox(maxFontInARow));
					if(!orderData.isExternalOrder()) {
						receipt.append(getLine4PaymentBox("REF " + orderData.getPaymentTransactionNo(), maxFontInARow));
						receipt.append(addNewLineInBox(maxFontInARow));
					}

					String androidOrIosPayDesc = orderData.getAndroidOrIosPayDesc();
					StringBuffer paySB = new StringBuffer();
					if(!AppUtil.isBlank(androidOrIosPayDesc)) {
						paySB.append(androidOrIosPayDesc);
						paySB.append(" ");
						paySB.append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderData), RestoAppCache.getAppConfig(context).getCurrencyType()));
					} else if(!orderData.isExternalOrder()) {
						paySB.append(!AppUtil.isBlank(orderData.getCardType())? orderData.getCardType().toUpperCase(): "Card");
						paySB.append(" ");
						paySB.append("XXXXXXXXXXXX ");
						paySB.append(orderData.getCardNumber());
						paySB.append(" ");
						paySB.append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderData), RestoAppCache.getAppConfig(context).getCurrencyType()));
					}

					if(orderData.getRefundStatus().equals("D")) {
						paySB.append(" | Refund Amount: ").append(RestoAppCache.getAppConfig(context).getCurrencyType()).append(" ").append(AppUtil.formatNumber(orderData.getRefundAmt()));
					}
					if(AppUtil.isNotBlank(paySB.toString())) {
						textData.append(getLine4PaymentBox(paySB.toString(), maxFontInARow));
						textData.append(addNewLineInBox(maxFontInARow));

						receipt.append(getLine4PaymentBox(paySB.toString(), maxFontInARow));
						receipt.append(addNewLineInBox(maxFontInARow));
					}
					String str = "";
					if(orderData.getRefundStatus().equals("D")) {
						str = orderData.getRefundComments();
					} else if(AppUtil.isNotBlank(orderData.getPaymentComment())) {
						str = "Payment Processed Successfully for amount " +
								AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderData), RestoAppCache.getAppConfig(context).getCurrencyType());
					} else {
						str = orderData.getPaymentComment();
					}
					if(orderData.getCreditApplied() > 0 ) {
						str = str + " + Gift Card/Credit " + AppUtil.formatWithCurrency(orderData.getCreditApplied(), RestoAppCache.getAppConfig(context).getCurrencyType());
					}
					if(AppUtil.isNotBlank(str)) {
						textData.append(getLine4PaymentBox(str, maxFontInARow));
						textData.append(addNewLineInBox(maxFontInARow));

						receipt.append(getLine4PaymentBox(str, maxFontInARow));
						receipt.append(addNewLineInBox(maxFontInARow));
					}

				} else {
					textData.append(getLine4PaymentBox("Payment Status", maxFontInARow));
					textData.append(addNewLineInBox(maxFontInARow));
					textData.append(getLine4PaymentBox("PAYMENT PENDING", maxFontInARow));
					textData.append(addNewLineInBox(maxFontInARow));
					textData.append(getLine4PaymentBox("Please collect payment from customer at restaurant" + (!AppUtil.isBlank(orderData.getPaymentComment())?"\nCard Failure: "+ orderData.getPaymentComment():""), maxFontInARow));

					receipt.append(getLine4PaymentBox("Payment Status", maxFontInARow));
					receipt.append(addNewLineInBox(maxFontInARow));
					receipt.append(getLine4PaymentBox("PAYMENT PENDING", maxFontInARow));
					receipt.append(addNewLineInBox(maxFontInARow));
					receipt.append(getLine4PaymentBox("Please collect payment from customer at restaurant" + (!AppUtil.isBlank(orderData.getPaymentComment())?"\nCard Failure: "+ orderData.getPaymentComment():""), maxFontInARow));
				}

				textData.append(addNewLineInBox(maxFontInARow));
				textData.append("\n");
				textData.append(addDashSepearator4Box(maxFontInARow));

				receipt.append(addNewLineInBox(maxFontInARow));
				receipt.append("\n");
				receipt.append(addDashSepearator4Box(maxFontInARow));
			}

			POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context);
			// For a buffet order, the per-guest charge is added on top of the item subtotal. For
			// example, 10 guests at 12.00 plus 30.00 of items gives 150.00.
			if(isBuffetCateringOrder) {
				menuSubTotal = (orderData.getDineInNumberofGuest() * orderData.getPricePerPerson()) + menuSubTotal;
			}

			if(!orderData.isExternalOrder()) {
				LocalOrderService ordService = new LocalOrderService(context);
				// The recalculation updates orderData's totals from the subtotals gathered above.
				// It must run before the Food Total line reads getTotalAmount. External orders
				// keep the totals they already have.
				ordService.recalculateOrderTotal4Printer(orderData, splitData, menuSubTotal, menuGiftCardSubTotal);
			}

			textData.append("\n\n");
			String subTotalStr = getLine("Food Total", AppUtil.formatNumber(orderData.getTotalAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), maxFontInARow, false);
			textData.append(subTotalStr + "\n");
			receipt.append(subTotalStr + "\n");

			if("H".equalsIgnoreCase(orderData.getDeliveryType()) && OrderUtil.showDeliveryFees(context, orderData)) {
				// A delivery charge of zero prints FREE DELIVERY only for orders that are not
				// external.
				if(orderData.getDeliveryCharges() > 0) {
					String deliLine = getLine("Delivery Fee", AppUtil.formatNumber(orderData.getDeliveryCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), maxFontInARow, false);
					textData.append(deliLine + "\n");
					receipt.append(deliLine + "\n");
				} else if(!orderData.isExternalOrder()){
					String deliLine = getLine("FREE DELIVERY", "", RestoAppCache.getAppConfig(context).getCurrencyType(), maxFontInARow, false);
					textData.append(deliLine + "\n");
					receipt.append(deliLine + "\n");
				}
				if(orderData.getUnderValueDeliveryCharge() > 0) {
					String deliLine = getLine("Small Order Fee", AppUtil.formatNumber(orderData.getUnderValueDeliveryCharge()), RestoAppCache.getAppConfig(context).getCurrencyType(), maxFontInARow, false);
					textData.append(deliLine + "\n");
					receipt.append(deliLine + "\n");
				}

			}
			if(orderData.getDiscountAmt() > 0 && OrderUtil.showDiscount(context, orderData)) {
				String promotionalDiscountLine = getLine("Discount", AppUtil.formatNumber(orderData.getDiscountAmt()),
						"-"+RestoAppCache.getAppConfig(context).getCurrencyType(), maxFontInARow,false);
				textData.append(promotionalDiscountLine+"\n");
				receipt.append(promotionalDiscountLine+"\n");
			}
			if(orderData.getLoyaltiAmtApplied() > 0 && OrderUtil.showLoyaltyPoints(context, orderData)) {
				String loyaltyLine = getLine("Loyalty Points Discount", AppUtil.formatNumber(orderData.getLoyaltiAmtApplied()),
						"-"+RestoAppCache.getAppConfig(context).getCurrencyType(), maxFontInARow,false);
				textData.append(loyaltyLine+"\n");
				receipt.append(loyaltyLine+"\n");
			}
			if(orderData.getAdhocDiscount() > 0 && OrderUtil.showDiscount(context, orderData)) {
				String discLine = getLine("Special Discount", AppUtil.formatNumber(orderData.getAdhocDiscount()),
						"-"+RestoAppCache.getAppConfig(context).getCurrencyType(), maxFontInARow,false);
				textData.append(discLine+"\n");
				receipt.append(discLine+"\n");
			}
			if (RestoAppCache.getAppConfig(context).getTax() > 0 && orderData.getTaxAmount() > 0) {
				String taxLine = getLine("Tax", AppUtil.formatNumber(orderData.getTaxAmount()),
						RestoAppCache.getAppConfig(context).getCurrencyType(), maxFontInARow, false);
				textData.append(taxLine + "\n");
				receipt.append(taxLine + "\n");
			}
			if(orderData.getGratuityAmt() > 0) {
				String gratuityLine = getLine("Gratuity", AppUtil.formatNumber(orderData.getGratuityAmt()),
						RestoAppCache.getAppConfig(context).getCurrencyType(), maxFontInARow,false);
				textData.append(gratuityLine+"\n");
				receipt.append(gratuityLine+"\n");
			}
			// The CGST, SGST and service tax lines print whenever the configured rate is positive,
			// even if the order's amount for that tax is zero.
			if(RestoAppCache.getAppConfig(context).getCgst() > 0) {
				String cgstLine = getLine("CGST("+RestoAppCache.getAppConfig(context).getCgst()+"%)", AppUtil.formatNumber(orderData.getCgstAmount()),
						RestoAppCache.getAppConfig(context).getCurrencyType(), maxFontInARow,false);
				textData.append(cgstLine+"\n");
				receipt.append(cgstLine+"\n");
			}
			if(RestoAppCache.getAppConfig(context).getSgst() > 0) {
				String sgstLine = getLine("SGST("+RestoAppCache.getAppConfig(context).getSgst()+"%)", AppUtil.formatNumber(orderData.getSgstAmount()),
						RestoAppCache.getAppConfig(context).getCurrencyType(), maxFontInARow,false);
				textData.append(sgstLine+"\n");
				receipt.append(sgstLine+"\n");
			}
			if(RestoAppCache.getAppConfig(context).getServiceTax() > 0) {
				String serveTaxLine = getLine("Service Tax("+RestoAppCache.getAppConfig(context).getServiceTax()+"%)", AppUtil.formatNumber(orderData.getServiceTaxAmount()),
						RestoAppCache.getAppConfig(context).getCurrencyType(), maxFontInARow,false);
				textData.append(serveTaxLine+"\n");
				receipt.append(serveTaxLine+"\n");
			}

			// Split values overwrite fields on the caller's orderData. This happens after the
			// discount and tax lines but before the tip and total lines, so only the later lines
			// use the split's figures.
			if(splitData != null) {
				orderData.setDiscountAmt(splitData.getDiscountAmt());
				orderData.setAdhocDiscount(0.0f);
				orderData.setLoyaltiAmtApplied(splitData.getLoyaltyPointDiscount());
				orderData.setTipAmount(splitData.getTipAmt());
				orderData.setDeliveryCharges(splitData.getDeliveryCharges());
			}

			String tipLabel = "Tip";
			// A custom tip label is used only by the notification app, and only for online orders.
			if(AndroidAppUtil.isNotificationApp() && (orderData.getOrderObjId() <= 0 && !AppUtil.isBlank(RestoAppCache.getAppConfig(context).getTipLabelName()))) {
				tipLabel = RestoAppCache.getAppConfig(context).getTipLabelName();
			}
			if(orderData.getTipAmount() > 0 && OrderUtil.showTip(context, orderData)) {
				String tipLine = getLine(tipLabel, orderData.getTipAmount() > 0?AppUtil.formatNumber(orderData.getTipAmount()):"",
						RestoAppCache.getAppConfig(context).getCurrencyType(), maxFontInARow,false);
				textData.append(tipLine+"\n");
				receipt.append(tipLine+"\n");
			}
			if (orderData.getCustServiceCharge() > 0 && OrderUtil.showCustomerServiceCharge(context, orderData)) {
				String custSerNameStr =  "Service Fee";
				String custServiceChargeLine = getLine(custSerNameStr, AppUtil.formatNumber(orderData.getCustServiceCharge()),
						RestoAppCache.getAppConfig(context).getCurrencyType(), maxFontInARow, false);
				textData.append(custServiceChargeLine + "\n");
				receipt.append(custServiceChargeLine + "\n");
			}
			if(orderData.getCreditApplied() > 0) {
				String creditLine = getLine("Gift Card/Credit Used", AppUtil.formatNumber(orderData.getCreditApplied()),
						"-"+RestoAppCache.getAppConfig(context).getCurrencyType(), maxFontInARow,false);
				textData.append(creditLine+"\n");
				receipt.append(creditLine+"\n");
			}
			if(orderData.getCardConvCharges() > 0 && OrderUtil.showCardConvenienceFee(context, orderData)) {
				String cardConvLine = getLine("Convenience Fee", AppUtil.formatNumber(orderData.getCardConvCharges()),
						RestoAppCache.getAppConfig(context).getCurrencyType(), maxFontInARow,false);
				textData.append(cardConvLine+"\n");
				receipt.append(cardConvLine+"\n");
			}
			
			textData.append("\n");
			receipt.append("\n");
			// A split prints its own bill total. Otherwise the net total is recalculated from
			// orderData.
			String totalStr = getLine("Total", AppUtil.formatNumber(splitData==null ? OrderUtil.getNetTotalBillRecalculated(context, orderData)
					: splitData.getTotalBillAmt()),
					RestoAppCache.getAppConfig(context).getCurrencyType(), maxFontInARow, false);
			textData.append(totalStr);
			receipt.append(totalStr);
			// For an even split, the label shows the full bill divided by the count. For example,
			// a 90.00 bill split 3 ways prints "Split 1 of 3 Total ($90.00/3)" with orderSplitAmt
			// as the amount.
			if(orderSplitNo > 0 && orderSplitAmt != 0.0f) {
				textData.append("\n");
				textData.append("\n");
				receipt.append("\n");
				receipt.append("\n");
				String splitAmtSTR = getLine("Split " + orderSplitNo + " of " + splitTotalCount + " Total ($" + AppUtil.formatNumber(orderData.getTotalBill()) + "/" + splitTotalCount + ")", AppUtil.formatNumber(orderSplitAmt),
						RestoAppCache.getAppConfig(context).getCurrencyType(), maxFontInARow, false);
				textData.append(splitAmtSTR);
				textData.append("\n");
				receipt.append(splitAmtSTR);
				receipt.append("\n");
			}

			// When no tip was entered, blank tip and total lines are printed for the customer to
			// fill in by hand. The split note appears only on the printed copy.
			if (orderData.getTipAmount() == 0 && POSOrderConfigUtil.isPrintTipInReceipt(context, orderData.getDeliveryType())) {
				textData.append("\n");
				textData.append("\n");
				receipt.append("\n");
				receipt.append("\n");
				textData.append(addLineSepearator(tipLabel, maxFontInARow) + "\n");
				receipt.append(addLineSepearator(tipLabel, maxFontInARow) + "\n");
				textData.append("\n");
				String totalText = "Total";
				if(orderSplitNo > 0 && splitTotalCount > 0) {
					totalText = totalText + " (Split " + orderSplitNo + " of " + splitTotalCount + ")";
				}
				textData.append(addLineSepearator(totalText, maxFontInARow) + "\n");
				textData.append("\n");
				receipt.append("\n");
				receipt.append(addLineSepearator("Total", maxFontInARow) + "\n");
			}
			textData.append("\n");
			textData.append("\n");
			receipt.append("\n");
			receipt.append("\n");
			mPrinter.addText(textData.toString());
			textData.delete(0, textData.length());
			mPrinter.addTextAlign(Printer.ALIGN_CENTER);
			String receiptBottomText = RestoAppCache.getAppConfig(context).getReceiptBottomText();
			if(!AppUtil.isBlank(receiptBottomText)) {
				textData.append(receiptBottomText + "\n");
				receipt.append(receiptBottomText + "\n");
			}
			mPrinter.addTextAlign(Printer.ALIGN_LEFT);
				
			textData.append("\n");
			textData.append("\n");
			receipt.append("\n");
			receipt.append("\n");
			if(isMerchantCopy) {
				textData.append(getLineWithStartAndEndSpaces("*** Merchant Copy ***", maxFontInARow));
				receipt.append(getLineWithStartAndEndSpaces("*** Merchant Copy ***", maxFontInARow));
			}
			// These extra feed lines leave room before the cut. They go to the printer only;
			// receipt gets its own three newlines.
			textData.append("\n");
			textData.append("\n");
			textData.append("\n");
			textData.append("\n");
			textData.append("\n");
			textData.append("\n");
			if(AppUtil.isNotBlank(bottomlineSpace)) {
				textData.append(bottomlineSpace);
				receipt.append(bottomlineSpace);
			}
			receipt.append("\n");
			receipt.append("\n");
			receipt.append("\n");
			
			mPrinter.addText(textData.toString());
			textData.delete(0, textData.length());
			// CUT_FEED is queued after all text, so the paper feeds past the last line before it
			// is cut.
			mPrinter.addCut(Printer.CUT_FEED);
			
			if(AndroidAppUtil.isDebug(context)) Log.e("Receipt", receipt.toString());
			
		} catch (Throwable th) {
			AppLoggingUtility.logError(context, th, "PrinterUtil:createReceipt_epson ");
			return false;
		}
		return true;
	}

}
