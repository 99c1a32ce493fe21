package com.elvania.imenu4u.pos.printerapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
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
import com.rt.printerlibrary.cmd.Cmd;
import com.rt.printerlibrary.cmd.EscFactory;
import com.rt.printerlibrary.enumerate.BmpPrintMode;
import com.rt.printerlibrary.enumerate.ESCFontTypeEnum;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.printer.RTPrinter;
import com.rt.printerlibrary.setting.BitmapSetting;
import com.rt.printerlibrary.setting.TextSetting;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class RongtaPrinterUtil extends CommonReceiptPrintDataImpl {

    /**
     * These are shared for every receipt. Every text setting here passes them as double height and
     * width.
     */
    static SettingEnum doubleHeight = SettingEnum.Disable;
    static SettingEnum doubleWidth = SettingEnum.Disable;

    public static void createTextReceipt_Invoice(Context context, RTPrinter mPrinter, OrderData order,
                                                 String originalfeatureId, int fontSize, int idx, int orderFontSize, boolean isDuplicate,
                                                 int numberOfCopy, boolean isMerchantCopy, int idexOfSplitReceipt, float amountOfSplitReceipt,
                                                 int noOfSplitReceipt, OrderSplitPrintData orderSplitPrintData,
                                                 StringBuilder stringBuilder, int topHeight, int bottomHeight) throws UnsupportedEncodingException, SdkException {
        // This field is shared with the base class and is set per call. It must be assigned before
        // any helper that reads it.
        isBuffetCateringOrder = "Y".equalsIgnoreCase(order.getCateringBuffetOrderFlag()) ? true : false;

        int limitWidth = 1;

        EscFactory escFactory = new EscFactory();
        Cmd escCmd = escFactory.create();

        // init
        escCmd.append(escCmd.getHeaderCmd());

        // Every getTextCmd call also passes "UTF-8", so this charset and those calls must stay
        // aligned.
        escCmd.setChartsetName("UTF-8");

        // setRTFontSize is applied before the settings are built. It is switched to orderFontSize
        // only for the order and table lines, then restored.
        setRTFontSize(fontSize);

        if(POSAppConfigsUtil.isShowRestoLogoOnReceipt(context)) {
            try {
                File storeLogoFile = AndroidAppUtil.getClientFile(context, AndroidAppUtil.getRestoLogoFileName(RestoAppCache.getAppConfig(context).getFacilityId()));
                if(storeLogoFile.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(storeLogoFile.getAbsolutePath());
                    if (bitmap != null) {
                        BitmapSetting bitmapSetting = new BitmapSetting();
                        bitmapSetting.setBmpPrintMode(BmpPrintMode.MODE_MULTI_COLOR);
                        // This limits the logo to 320 dots wide so it fits the paper. Decode
                        // failures and missing files only log, and printing continues without a
                        // logo.
                        bitmapSetting.setBimtapLimitWidth(320);
                        escCmd.append(escCmd.getBitmapCmd(bitmapSetting, bitmap));
                    }
                } else {
                    AppLoggingUtility.logError(context, context.getString(R.string.lblRestoLogoFileDoesNotExist));
                }
            } catch (Throwable e) {
                AppLoggingUtility.logError(context, e);
            }
        }

        // topHeight and bottomHeight add blank lines at the start and end. Zero or negative values
        // add none.
        if (topHeight > 0) {
            escCmd.append(escCmd.getTextCmd(
                    setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth,
                            ESCFontTypeEnum.FONT_A_12x24), addNewLine(topHeight), "UTF-8"));
            stringBuilder.append(addNewLine(topHeight));
        }

        String orderDeliveryType = "";

        if ("D".equalsIgnoreCase(order.getDeliveryType()))
            orderDeliveryType = "Dine In";
        else if ("T".equalsIgnoreCase(order.getDeliveryType()))
            orderDeliveryType = "To Go";
        else
            orderDeliveryType = "Delivery";

        TextSetting textSetting1 = setTextSetting(limitWidth, SettingEnum.Enable, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable,
                ESCFontTypeEnum.FONT_A_12x24);
        escCmd.append(escCmd.getTextCmd(textSetting1, orderDeliveryType + addNewLine(), "UTF-8"));
        // stringBuilder mirrors the printed content as plain text for the debug log. Keep every
        // printed line mirrored here.
        stringBuilder.append(getLineWithStartAndEndSpaces(orderDeliveryType, idx));
        stringBuilder.append(addNewLine(2));

        if ("Y".equalsIgnoreCase(order.getEstimateOrderFlag())) {
            escCmd.append(escCmd.getTextCmd(textSetting1, getLineWithStartAndEndSpaces("Estimation", idx) + addNewLine(), "UTF-8"));
            stringBuilder.append(getLineWithStartAndEndSpaces("Estimation", idx));
            stringBuilder.append(addNewLine(2));
        }

        // An objId of 0 or below marks an online order. External orders are labelled with their
        // source, and the rest with "Orderly".
        if (order.getOrderObjId() <= 0) {
            if (order.isExternalOrder()) {
                escCmd.append(escCmd.getTextCmd(textSetting1, getLineWithStartAndEndSpaces(order.getOrderSource() + " Online Order", idx) + addNewLine(), "UTF-8"));
                stringBuilder.append(getLineWithStartAndEndSpaces(order.getOrderSource() + " Online Order", idx));
            } else {
                escCmd.append(escCmd.getTextCmd(textSetting1, getLineWithStartAndEndSpaces("Orderly Online Order", idx) + addNewLine(), "UTF-8"));
                stringBuilder.append(getLineWithStartAndEndSpaces("Orderly Online Order", idx));
            }
            stringBuilder.append(addNewLine(2));
        }

        TextSetting textSetting2 = setTextSetting(1, SettingEnum.Enable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth,
                ESCFontTypeEnum.FONT_D_8x16);
        escCmd.append(escCmd.getTextCmd(textSetting2, getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), idx) + addNewLine(), "UTF-8"));
        stringBuilder.append(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), idx));
        stringBuilder.append(addNewLine(2));

        String topText = RestoAppCache.getAppConfig(context).getReceiptTopText();

        if (!AppUtil.isBlank(topText)) {
            TextSetting textSetting3 = setTextSetting(1, SettingEnum.Enable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth,
                    ESCFontTypeEnum.FONT_A_12x24);
            escCmd.append(escCmd.getTextCmd(textSetting3, topText + addNewLine(), "UTF-8"));
            stringBuilder.append(topText);
            stringBuilder.append(addNewLine(2));
        }

        Date date = new Date();
        String dateString = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy").format(date);
        String timeString = DateUtil.getSimpleDateFormat(context, "hh:mm a").format(date);
        TextSetting textSetting4 = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth,
                ESCFontTypeEnum.FONT_A_12x24);
        escCmd.append(escCmd.getTextCmd(textSetting4, getLineWithStartAndEndStr(dateString, timeString, idx) + addNewLine(), "UTF-8"));
        escCmd.append(escCmd.getTextCmd(textSetting4, addDashSepearator( idx) + addNewLine(), "UTF-8"));

        stringBuilder.append(getLineWithStartAndEndStr(dateString, timeString, idx));
        stringBuilder.append(addNewLine());
        stringBuilder.append(addDashSepearator( idx));
        stringBuilder.append(addNewLine());

        // The split label prefixes the delivery type in the order header. With no split data, a
        // positive split index is used instead, giving for example "2 Dine In".
        if (orderSplitPrintData == null) {
            if (idexOfSplitReceipt > 0)
                orderDeliveryType = idexOfSplitReceipt + " " + orderDeliveryType;
        } else {
            orderDeliveryType = orderSplitPrintData.getSplitLabel() + " " + orderDeliveryType;
        }
        setRTFontSize(orderFontSize);
        TextSetting textSetting5 = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth,
            ESCFontTypeEnum.FONT_A_12x24);

        escCmd.append(escCmd.getTextCmd(textSetting5, "Order " + order.getDisplayOrderIdToShow() + " - " + orderDeliveryType + addNewLine(), "UTF-8"));
        stringBuilder.append("Order " + order.getDisplayOrderIdToShow() + " - " + orderDeliveryType);
        stringBuilder.append(addNewLine());

        HashMap<Integer, String> tableMap = new LocalRestaurantTableService(context).getTableMap();
        // A table line prints only when the table id maps to a name.
        if (tableMap.get(order.getRestaurantTableId()) != null) {
            escCmd.append(escCmd.getTextCmd(textSetting5,
                    tableMap.get(order.getRestaurantTableId()).toUpperCase() + addNewLine(), "UTF-8"));
            stringBuilder.append(tableMap.get(order.getRestaurantTableId()).toUpperCase());
            stringBuilder.append(addNewLine());
        }
        setRTFontSize(fontSize);

        TextSetting textSetting6 = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth,
                ESCFontTypeEnum.FONT_A_12x24);

        if (isBuffetCateringOrder) {
            escCmd.append(escCmd.getTextCmd(textSetting6, getLine("Number of People: " + order.getDineInNumberofGuest(), "",
                    RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false) + addNewLine(), "UTF-8"));

            escCmd.append(escCmd.getTextCmd(textSetting6, getLine("Price Per Person: " + AppUtil.formatWithCurrency(order.getPricePerPerson(),
                    RestoAppCache.getAppConfig(context).getCurrencyType()), "",
                    RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false) + addNewLine(), "UTF-8"));

            stringBuilder.append(getLine("Number of People: " + order.getDineInNumberofGuest(), "",
                    RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false));
            stringBuilder.append("\n");

            stringBuilder.append(getLine("Price Per Person: " + AppUtil.formatWithCurrency(order.getPricePerPerson(),
                    RestoAppCache.getAppConfig(context).getCurrencyType()), "",
                    RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false));
            stringBuilder.append("\n");
        }

        if (POSOrderConfigUtil.isPrintCustNameInReceipt(context, order.getDeliveryType())) {
            try {
                // With both name and phone present, the name prints first and the phone on the
                // next line. With only one of them present, only that one prints.
                if (!AndroidAppUtil.isBlank(order.getCustomerName()) && !AndroidAppUtil.isBlank(order.getPhoneNumber())) {
                    escCmd.append(escCmd.getTextCmd(textSetting6, order.getCustomerName() + addNewLine(), "UTF-8"));
                    stringBuilder.append(order.getCustomerName());
                    stringBuilder.append(addNewLine());

                    String ph = "Ph: " + order.getPhoneNumber();
                    // Only 10-digit numbers are run through US formatting. Other lengths print
                    // raw. Any failure from the formatter falls back to the raw number.
                    if(order.getPhoneNumber().length() == 10) {
                        try {
                            ph = "Ph: " + PhoneNumberUtils.formatNumber(order.getPhoneNumber(), "US");
                        } catch (Throwable t) {
                            ph = "Ph: " + order.getPhoneNumber();
                        }
                    }

                    escCmd.append(escCmd.getTextCmd(textSetting6, ph + addNewLine(), "UTF-8"));
                    stringBuilder.append(ph);
                    stringBuilder.append(addNewLine());

                } else if (!AndroidAppUtil.isBlank(order.getCustomerName())) {
                    escCmd.append(escCmd.getTextCmd(textSetting6, order.getCustomerName() + addNewLine(), "UTF-8"));
                    stringBuilder.append(order.getCustomerName());
                    stringBuilder.append(addNewLine());
                } else if (!AndroidAppUtil.isBlank(order.getPhoneNumber())) {
                    // This branch formats the number whatever its length. A throw here is caught
                    // by the outer handler, which skips the rest of the customer block.
                    escCmd.append(escCmd.getTextCmd(textSetting6, "Ph:" + PhoneNumberUtils.formatNumber(order.getPhoneNumber(), "US") + addNewLine(), "UTF-8"));
                    stringBuilder.append("Ph:" +PhoneNumberUtils.formatNumber(order.getPhoneNumber(), "US"));
                    stringBuilder.append(addNewLine());
                }
            } catch (Throwable t) {
                Log.e("Error File:", t.getMessage() + "");
            }
        }

        if ("H".equalsIgnoreCase(order.getDeliveryType())) {
            escCmd.append(escCmd.getTextCmd(textSetting6, getLine("Delivery Address: " + order.getDeliveryAddressDesc(), "", "", idx, false) +
                    addNewLine(), "UTF-8"));
            stringBuilder.append(getLine("Delivery Address: " + order.getDeliveryAddressDesc(), "", "", idx, false));

            if(!AndroidAppUtil.isBlank(order.getDelAddressInstructions())) {
                escCmd.append(escCmd.getTextCmd(textSetting6, getLine("Delivery Instructions: " + order.getDelAddressInstructions(), "", "", idx, false) +
                        addNewLine(), "UTF-8"));
                stringBuilder.append(addNewLine());
                stringBuilder.append(getLine("Delivery Instructions: " + order.getDelAddressInstructions(), "", "", idx, false));
            }
            stringBuilder.append(addNewLine());
        }

        if (order.getDineInNumberofGuest() > 0) {
            escCmd.append(escCmd.getTextCmd(textSetting6, getLine("Number of People: " + order.getDineInNumberofGuest(), "", "", idx, false) + addNewLine(), "UTF-8"));
            stringBuilder.append(addNewLine());
            stringBuilder.append(getLine("Number of People: " + order.getDineInNumberofGuest(), "", "", idx, false));
            stringBuilder.append(addNewLine());
        }

        escCmd.append(escCmd.getTextCmd(textSetting6, addNewLine(), "UTF-8"));
        escCmd.append(escCmd.getTextCmd(textSetting6, getLineWithStartAndEndStr("Items Ordered", "Amount", idx) + addNewLine(), "UTF-8"));

        stringBuilder.append(addNewLine());
        stringBuilder.append(addNewLine());
        stringBuilder.append(getLineWithStartAndEndStr("Items Ordered", "Amount", idx));
        stringBuilder.append(addNewLine());

        // A split receipt prints its own detail list as one unnamed group. Groups with a blank
        // name print no heading.
        ArrayList<CategoryGroupData> catGroup = null;
        if (orderSplitPrintData == null) {
            catGroup = new LocalOrderDetailService(context).getOrderItemByCatGroups(order, false, false, true);
        } else {
            CategoryGroupData categoryGroupData = new CategoryGroupData();
            categoryGroupData.setGroupName("");
            categoryGroupData.setListOrderDetails(orderSplitPrintData.getListOrderDetail());
            catGroup = new ArrayList<>();
            catGroup.add(categoryGroupData);
        }

        int size = catGroup.size();
        float totalAmount = 0;
        float giftCardTotal = 0;
        for (CategoryGroupData c : catGroup) {
            if (AppUtil.isNotBlank(c.getGroupName())) {
                escCmd.append(escCmd.getTextCmd(textSetting6, getLine(c.getGroupName(), "", "", idx, false) + addNewLine(), "UTF-8"));
                stringBuilder.append(getLine(c.getGroupName(), "", "", idx, false));
                stringBuilder.append("\n");
            }
            int s = c.getListOrderDetails().size();
            for (int i = 0; i < s; i++) {
                OrderDetailData od = (OrderDetailData) c.getListOrderDetails().get(i);

                // On a split receipt, OrderDetailData.getPrice() is used as the line amount as it
                // is, with no quantity multiply. On a full receipt the line amount is quantity
                // times unit price. For example, 3 × 4.50 gives 13.50 on a full receipt, but 4.50
                // on a split. The same rule is repeated for gift-card totals and printed prices
                // below.
                float menuPrice = od.getPrice();
                if (orderSplitPrintData == null)
                    menuPrice = od.getMenuQuantity() * od.getPrice();
                totalAmount += menuPrice;

                String priceLabel = "";
                if (AndroidAppUtil.isBlank(od.getPriceLabel())) {
                    priceLabel = "";
                } else {
                    priceLabel = " (" + od.getPriceLabel() + ")";
                }

                ArrayList<OrderDetailOptionData> odoList = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(od.getOrdDetailUID(), true, "N");

                // A detail counts as a gift card when it has a gift card number, or when its usage
                // type is "GC". giftCardTotal is passed into recalculateOrderTotal4Printer
                // alongside the subtotal.
                if(!AppUtil.isBlankCheckNullStr(od.getGiftCardNo()) || "GC".equalsIgnoreCase(od.getMenuUsageType())) {
                    float giftCardMenuPrice = od.getPrice();
                    if (orderSplitPrintData == null)
                        giftCardMenuPrice = od.getMenuQuantity() * od.getPrice();
                    giftCardTotal += giftCardMenuPrice;
                }

                float odoTotalAmount = 0;
                float odoPrice = 0;
                if (odoList != null) {
                    for (int j=0; j < odoList.size(); j++) {
                        OrderDetailOptionData odo = odoList.get(j);

                        // An option counts toward price only when it has no default, or when it
                        // differs from its default. The same test is reused in the printing loop
                        // so that priced and printed options match. On split receipts, option
                        // prices are never added to totalAmount or giftCardTotal.
                        if (AppUtil.isBlank(odo.getDefaultValue()) || !odo.getMenuOption().equals(odo.getDefaultValue())) {
                            if (orderSplitPrintData == null) {
                                // Option prices scale with item quantity. For example, a 1.00
                                // option on a qty-3 item adds 3.00 to totalAmount and
                                // odoTotalAmount. odoPrice keeps the unscaled sum, which is passed
                                // to getMenuPrice for the discount base.
                                totalAmount += (odo.getPrice() * od.getMenuQuantity());
                                odoTotalAmount += (odo.getPrice() * od.getMenuQuantity());
                                odoPrice += odo.getPrice();

                                if(!AppUtil.isBlankCheckNullStr(od.getGiftCardNo()) || "GC".equalsIgnoreCase(od.getMenuUsageType()))
                                    giftCardTotal += (odo.getPrice() * od.getMenuQuantity());
                            }
                        }
                    }
                }

                if ("SPECIAL".equals(od.getOrderDetailType())) {
                    String itemString = getMenuLine(context, (int) od.getMenuQuantity(), od.getItemName4Print(),
                            String.valueOf(AppUtil.formatNumber((orderSplitPrintData == null) ? (od.getMenuQuantity() * od.getPrice()) : od.getPrice())),
                            idx, od.getOdSplitCount());

                    escCmd.append(escCmd.getTextCmd(textSetting6, itemString + addNewLine(),
                            "UTF-8"));
                    stringBuilder.append(itemString);
                    stringBuilder.append(addNewLine());

                    String taxString = getMenuTaxStr(context, od.getTaxableCustomMenu(), 0, od.getIsExternalOrder());
                    if (!AppUtil.isBlankCheckNullStr(taxString)) {
                        String taxLine = getMenuLine(context, 0, taxString, "", idx, 0);
                        escCmd.append(escCmd.getTextCmd(textSetting6, taxLine + addNewLine(), "UTF-8"));

                        stringBuilder.append(taxLine);
                        stringBuilder.append(addNewLine());
                    }
                } else {
                    String itemString = od.getItemName4Print();
                    // Zero-priced items are labelled complementary, except on buffet or catering
                    // orders where items are covered by the per-person price.
                    if(od.getPrice() <= 0 &&  !"Y".equalsIgnoreCase(order.getCateringBuffetOrderFlag())){
                        itemString = itemString + " (Complementary)";
                    }

                    itemString = getMenuLine(context, (int) od.getMenuQuantity(), itemString,
                            String.valueOf(AppUtil.formatNumber((orderSplitPrintData == null) ? (double) (odoTotalAmount + od.getMenuQuantity() * od.getPrice()) : od.getPrice())),
                            idx, od.getOdSplitCount());

                    escCmd.append(escCmd.getTextCmd(textSetting6, itemString + addNewLine(),
                            "UTF-8"));
                    stringBuilder.append(itemString);
                    stringBuilder.append(addNewLine());

                    String taxString = getMenuTaxStr(context, od.getTaxable(), od.getMenuTax(), od.getIsExternalOrder());
                    if (!AppUtil.isBlankCheckNullStr(taxString)) {
                        String taxLine = getMenuLine(context, 0, taxString, "", idx, 0);
                        escCmd.append(escCmd.getTextCmd(textSetting6, taxLine + addNewLine(), "UTF-8"));
                        stringBuilder.append(taxLine);
                        stringBuilder.append(addNewLine());
                    }

                    if (!AndroidAppUtil.isBlank(priceLabel)) {
                        escCmd.append(escCmd.getTextCmd(textSetting6,
                                "    " + priceLabel + addNewLine(), "UTF-8"));
                        stringBuilder.append("    " + priceLabel);
                        stringBuilder.append(addNewLine());
                    }
                    // An "A" discount type shows a currency amount. Anything else shows a
                    // percentage. The base price is added only when the menu item is still found.
                    if(od.getDiscountValue() > 0) {
                        String discountString = ("A".equalsIgnoreCase(od.getDiscountType()) ?
                                AppUtil.formatWithCurrency(od.getDiscountValue(), RestoAppCache.getAppConfig(context).getCurrencyType())
                                : AppUtil.formatNumber(od.getDiscountValue()) + "%") + " OFF";

                        MenuItemData menuItemData = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItem(od.getMenuId(), od.getPriceLabel());
                        if(menuItemData != null) {
                            discountString += " on " + AppUtil.formatWithCurrency(menuItemData.getMenuPrice(od.getPriceLabel(), odoPrice, od.getMenuQuantity()), RestoAppCache.getAppConfig(context).getCurrencyType());
                        }
                        String discountStrLine = getMenuLine(context, 0, "(" + discountString + ")", "", idx, od.getOdSplitCount());
                        escCmd.append(escCmd.getTextCmd(textSetting6,
                                discountStrLine + addNewLine(), "UTF-8"));
                        stringBuilder.append(discountStrLine + "\n");
                    }
                }

                 if (POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, order.getDeliveryType())) {
                     // A literal "null" string counts as blank for tags.
                     if(!AppUtil.isBlank(od.getOrderTags()) && !"null".equals(od.getOrderTags())) {
                     String tagsLine = getLine("(" + od.getOrderTags() + ")", "", "", idx, true);
                     escCmd.append(escCmd.getTextCmd(textSetting6, tagsLine + addNewLine(),
                             "UTF-8"));
                     stringBuilder.append(tagsLine);
                     stringBuilder.append(addNewLine());
                     }
                }

                 boolean showOdoPrice = (orderSplitPrintData == null) ? true : false;
                if (odoList != null && POSOrderConfigUtil.isShowModifOptionAndPrice(context, order.getDeliveryType())) {
                    boolean showOptionQueInReceipt = RongtaPrinterUtil.isPrintOptQuestionInCustReceipt(order.getDeliveryType(), context);
                    int previousQuestionId = 0;
                    for (int j = 0; j < odoList.size(); j++) {
                        OrderDetailOptionData odo = odoList.get(j);

                        if (AppUtil.isBlank(odo.getDefaultValue()) || !odo.getMenuOption().equals(odo.getDefaultValue())) {
                            String mOptNme = AliaseUtil.getKitchenReceiptAlias(context, odo.getMenuOption());
                            // An alias of "blank" (in any case) is the convention for suppressing
                            // an option name or question on the receipt.
                            if(mOptNme.equalsIgnoreCase("blank")){
                                mOptNme = "";
                            }
                            if (!AppUtil.isBlankCheckNullStr(mOptNme)) {
                                String printOptionQue;
                                if (showOptionQueInReceipt) {
                                    String optionQueAlias = AliaseUtil.getKitchenReceiptAlias(context, odo.getOptionDesc());
                                    printOptionQue = optionQueAlias.equalsIgnoreCase("blank") ? "" : optionQueAlias + "-";
                                } else {
                                    printOptionQue = "-";
                                }
                                {
                                    // Consecutive options with the same menuOptionId print a bare
                                    // "-" prefix instead of repeating the question alias. The
                                    // grouping therefore relies on odoList returning options of
                                    // one question next to each other.
                                    if (previousQuestionId == odo.getMenuOptionId())
                                        mOptNme = "-" + mOptNme;
                                    else
                                        mOptNme = printOptionQue + mOptNme;

                                    previousQuestionId = odo.getMenuOptionId();
                                    // This mutates the option object so that split receipts print
                                    // options without prices. Because odoList is fetched fresh per
                                    // detail, the change only affects this print. It must come
                                    // before the price test just below it.
                                    if (!showOdoPrice) odo.setPrice(0);

                                    if (odo.getPrice() > 0) {
                                        String odoPriceLine = getMenuLine(context, 0,
                                                mOptNme + "(" + RestoAppCache.getAppConfig(context).getCurrencyType() +
                                                        AppUtil.formatNumber(od.getMenuQuantity() * odo.getPrice()) + ")", "", idx, 0);
                                        escCmd.append(escCmd.getTextCmd(textSetting6,
                                                odoPriceLine, "UTF-8"));
                                        stringBuilder.append(odoPriceLine);
                                        stringBuilder.append(addNewLine());

                                    } else {
                                        String odoPriceLine = getMenuLine(context, 0, mOptNme, "", idx, 0);
                                        escCmd.append(escCmd.getTextCmd(textSetting6,
                                                odoPriceLine, "UTF-8"));
                                        stringBuilder.append(odoPriceLine);
                                        stringBuilder.append(addNewLine());
                                    }

                                    escCmd.append(escCmd.getTextCmd(textSetting6, addNewLine(),
                                        "UTF-8"));
                                }
                            }
                        }
                    }
                }
                if (POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, order.getDeliveryType())) {
                    if (!AppUtil.isBlankCheckNullStr(od.getOrderNotes())) {
                        StringBuilder stringBuilder1 = new StringBuilder();
                        // Multi-line notes are wrapped in one pair of parentheses across lines.
                        // The "(" goes on the first line and the ")" on the last. A single line
                        // gets both on the same line.
                        String lines[] = od.getOrderNotes().split("\n");
                        if(lines.length == 1){
                            stringBuilder1.append(getLine("(" + od.getOrderNotes() + ")", "", "", idx, true));
                        }else{
                            for(int containerSize = 0 ; containerSize < lines.length; containerSize++){
                                if(containerSize == 0){
                                    stringBuilder1.append(getLine("(" + lines[containerSize], "", "", idx, true));
                                    stringBuilder1.append("\n");
                                }else if(containerSize == lines.length - 1){
                                    stringBuilder1.append(getLine(lines[containerSize] + ")", "", "", idx, true));
                                }else{
                                    stringBuilder1.append(getLine(lines[containerSize], "", "", idx, true));
                                    stringBuilder1.append("\n");
                                }

                            }
                        }

                        escCmd.append(escCmd.getTextCmd(textSetting6, stringBuilder1.toString(),
                                "UTF-8"));

                        stringBuilder.append(stringBuilder1);
                        stringBuilder.append(addNewLine());
                    }
                }
            }
        }

        // Partial payments are loaded after the item loop because the box is printed after the
        // items.
        ArrayList<PartialPaymentData> partialPaymentList = new LocalOrderService(context).getPartialPaymentList(order.getOrdUID(), true);

        // The payment box prints for online orders (objId <= 0) and for any order with partial
        // payments. Dine-in orders without partial payments get no box.
        if (order.getOrderObjId() <= 0 || (partialPaymentList != null && partialPaymentList.size() > 0)) {
            StringBuilder bufferPayment = new StringBuilder();
            bufferPayment.append(addDashSepearator4Box(idx));
            bufferPayment.append(addNewLineInBox(idx));

            stringBuilder.append(addDashSepearator4Box(idx));
            stringBuilder.append(addNewLineInBox(idx));

            if (partialPaymentList != null && partialPaymentList.size() > 0) {
                LocalPartialPaymentService localPartialPaymentService = new LocalPartialPaymentService(context);
                float totalAmountPaid = 0;
                StringBuilder partialPaymentLines = new StringBuilder();
                for (PartialPaymentData partialPaymentData : partialPaymentList) {
                    totalAmountPaid += partialPaymentData.getAmount();

                    partialPaymentLines.append(getLine4PaymentBox("By " + localPartialPaymentService.getPaymentSettelmentTypeInString(partialPaymentData.getPaymentSettlement(), partialPaymentData.getGiftCardNo(), partialPaymentData.getTag()) + "  " + AppUtil.formatWithCurrency(partialPaymentData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()), idx));
                    if (!AppUtil.isBlankCheckNullStr(partialPaymentData.getCardNoWithLast4Digit())) {
                        // The reference prefers the payment intent id and falls back to the charge
                        // id when the intent id is blank.
                        partialPaymentLines.append(getLine4PaymentBox("REF " + (AppUtil.isBlank(partialPaymentData.getPaymentIntentId()) ? partialPaymentData.getPaymentChargeId() : partialPaymentData.getPaymentIntentId()), idx));

                        StringBuffer buffer = new StringBuffer();
                        buffer.append((!AppUtil.isBlank(partialPaymentData.getCardType()) ? partialPaymentData.getCardType().toUpperCase() : "Card")).append(" ");
                        buffer.append("XXXXXXXXXXXX ").append(partialPaymentData.getCardNoWithLast4Digit());
                        buffer.append(" ").append(AppUtil.formatWithCurrency(partialPaymentData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));

                        partialPaymentLines.append(getLine4PaymentBox(buffer.toString(), idx));
                    }

                    if(partialPaymentData.getRefundPartialPaymentDataList() != null && partialPaymentData.getRefundPartialPaymentDataList().size() > 0) {
                        for(PartialPaymentData refundPartialPymntData : partialPaymentData.getRefundPartialPaymentDataList()) {
                            partialPaymentLines.append(getLine4PaymentBox("Refunded Amount : " + AppUtil.formatWithCurrency(refundPartialPymntData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()), idx));
                            partialPaymentLines.append(getLine4PaymentBox("Refund REF " + refundPartialPymntData.getPaymentRefundId(), idx));
                            partialPaymentLines.append(addNewLineInBox(idx));
                        }
                    } else {
                        partialPaymentLines.append(addNewLineInBox(idx));
                    }
                }
                bufferPayment.append(getLine4PaymentBox("Payment Status", idx));//Payment Status
                bufferPayment.append(addNewLineInBox(idx));


                // The status is "PAYMENT DONE" when the sum paid is near the bill or at or above
                // it. The near-compare absorbs float rounding from summing many partial amounts.
                String paymentStatus = ((AndroidAppUtil.compareFloatNearBy(totalAmountPaid, order.getTotalBill()) || (totalAmountPaid >= order.getTotalBill())) ? "PAYMENT DONE" : "PARTIAL PAYMENT");
                bufferPayment.append(getLine4PaymentBox(paymentStatus, idx));//Payment Status
                bufferPayment.append(addNewLineInBox(idx));

                bufferPayment.append(partialPaymentLines.toString());

                stringBuilder.append(getLine4PaymentBox("Payment Status", idx));//Payment Status
                stringBuilder.append(addNewLineInBox(idx));

                // This recomputes the same status for the plain-text copy. Both copies have to
                // agree.
                paymentStatus = ((AndroidAppUtil.compareFloatNearBy(totalAmountPaid, order.getTotalBill()) || (totalAmountPaid >= order.getTotalBill())) ? "PAYMENT DONE" : "PARTIAL PAYMENT");
                stringBuilder.append(getLine4PaymentBox(paymentStatus, idx));//Payment Status
                stringBuilder.append(addNewLineInBox(idx));

                stringBuilder.append(partialPaymentLines.toString());
            } else {
                // A bill that rounds to 0, for example 0.40, is treated as fully covered by gift
                // card or credit. A bill of 0.50 or more goes through the payment-status checks.
                if (Math.round(order.getTotalBill()) > 0) {
                    // Payment counts as pending when both statuses are blank, when either status
                    // is "N", or when the payment status is "E". Any other combination prints as
                    // PREPAID.
                    if ((AppUtil.isBlank(order.getPaymentStatus()) && AppUtil.isBlank(order.getRefundStatus())) || "N".equals(order.getPaymentStatus()) ||
                            "N".equals(order.getRefundStatus()) || "E".equals(order.getPaymentStatus())) {
                        bufferPayment.append(getLine4PaymentBox("Payment Status", idx));//Payment Status
                        bufferPayment.append(addNewLineInBox(idx));

                        bufferPayment.append(getLine4PaymentBox("PAYMENT PENDING", idx));
                        bufferPayment.append(addNewLineInBox(idx));
                        bufferPayment.append(getLine4PaymentBox("Please collect payment from customer at restaurant" +
                                (AppUtil.isBlank(order.getPaymentComment()) ? "" : "\nCard Failure: " + order.getPaymentComment()), idx));

                        stringBuilder.append(getLine4PaymentBox("Payment Status", idx));//Payment Status
                        stringBuilder.append(addNewLineInBox(idx));

                        stringBuilder.append(getLine4PaymentBox("PAYMENT PENDING", idx));
                        stringBuilder.append(addNewLineInBox(idx));
                        stringBuilder.append(getLine4PaymentBox("Please collect payment from customer at restaurant" +
                                (AppUtil.isBlank(order.getPaymentComment()) ? "" : "\nCard Failure: " + order.getPaymentComment()), idx));
                    } else {
                        bufferPayment.append(getLine4PaymentBox("Payment Status", idx));//Payment Status
                        bufferPayment.append(addNewLineInBox(idx));

                        bufferPayment.append(getLine4PaymentBox("PREPAID", idx));
                        bufferPayment.append(addNewLineInBox(idx));

                        if (!order.isExternalOrder()) {
                            bufferPayment.append(getLine4PaymentBox("REF " + order.getPaymentTransactionNo(), idx));
                            bufferPayment.append(addNewLineInBox(idx));
                        }


                        stringBuilder.append(getLine4PaymentBox("Payment Status", idx));//Payment Status
                        stringBuilder.append(addNewLineInBox(idx));

                        stringBuilder.append(getLine4PaymentBox("PREPAID", idx));
                        stringBuilder.append(addNewLineInBox(idx));

                        if (!order.isExternalOrder()) {
                            stringBuilder.append(getLine4PaymentBox("REF " + order.getPaymentTransactionNo(), idx));
                            stringBuilder.append(addNewLineInBox(idx));
                        }

                        String paymentTypeDesc = order.getAndroidOrIosPayDesc();
                        StringBuffer description = new StringBuffer();
                        if(!AppUtil.isBlank(paymentTypeDesc)) {
                            description.append(paymentTypeDesc).append(" ").append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, order), RestoAppCache.getAppConfig(context).getCurrencyType()));
                        }else if (!order.isExternalOrder()) {

                            description.append((!AppUtil.isBlank(order.getCardType()) ? order.getCardType().toUpperCase() : "Card")).append(" ");
                            description.append("XXXXXXXXXXXX ").append(order.getCardNumber());
                            description.append(" ").append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, order), RestoAppCache.getAppConfig(context).getCurrencyType()));
                        }

                        // Refund status "D" appends the refund amount to the card or wallet line
                        // and replaces the message with the refund comments.
                        if("D".equals(order.getRefundStatus())) {
                            description.append(" | Refund Amount: ").append(RestoAppCache.getAppConfig(context).getCurrencyType()).append(" ").append(AppUtil.formatNumber(order.getRefundAmt()));
                        }

                        if(AppUtil.isNotBlank(description.toString())) {
                            bufferPayment.append(getLine4PaymentBox(description.toString(), idx));
                            bufferPayment.append(addNewLineInBox(idx));

                            stringBuilder.append(getLine4PaymentBox(description.toString(), idx));
                            stringBuilder.append(addNewLineInBox(idx));
                        }

                        //Add refund message
                        String message = null;
                        if("D".equals(order.getRefundStatus())) {
                            message = order.getRefundComments();
                        } else {
                            message = (AppUtil.isNotBlank(order.getPaymentComment())) ? "Payment Processed Successfully for amount " +
                                    AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, order), RestoAppCache.getAppConfig(context).getCurrencyType()) :
                                    order.getPaymentComment();
                        }

                        // Credit applied is appended to the payment message.
                        if(order.getCreditApplied() > 0) {
                            message = message + " + Gift Card/Credit " + AppUtil.formatWithCurrency(order.getCreditApplied(), RestoAppCache.getAppConfig(context).getCurrencyType());
                        }
                        if(AppUtil.isNotBlank(message)) {
                            bufferPayment.append(getLine4PaymentBox(message, idx));
                            bufferPayment.append(addNewLineInBox(idx));

                            stringBuilder.append(getLine4PaymentBox(message, idx));
                            stringBuilder.append(addNewLineInBox(idx));
                        }

                    }
                } else {
                    bufferPayment.append(getLine4PaymentBox("Payment Status", idx));//Payment Status
                    bufferPayment.append(addNewLineInBox(idx));

                    bufferPayment.append(getLine4PaymentBox("PREPAID", idx));
                    bufferPayment.append(addNewLineInBox(idx));

                    bufferPayment.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", idx));


                    stringBuilder.append(getLine4PaymentBox("Payment Status", idx));//Payment Status
                    stringBuilder.append(addNewLineInBox(idx));

                    stringBuilder.append(getLine4PaymentBox("PREPAID", idx));
                    stringBuilder.append(addNewLineInBox(idx));

                    stringBuilder.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", idx));
                }
            }
            bufferPayment.append(addNewLineInBox(idx));
            escCmd.append(escCmd.getTextCmd(textSetting6, bufferPayment.toString() + addNewLine() + addDashSepearator4Box(idx) + addNewLine(),
                    "UTF-8"));

            stringBuilder.append(addNewLineInBox(idx));
            stringBuilder.append(addNewLine());
            stringBuilder.append(addDashSepearator4Box(idx));
        }
        stringBuilder.append(addNewLine(1));

        float receiptSubTotal = 0;
        // For buffet and catering orders, guests times the per-person price is added to the item
        // sum. For example, 10 guests at 15.00 plus 20.00 of items gives a subtotal of 170.00.
        if (isBuffetCateringOrder)
            receiptSubTotal = totalAmount + order.getDineInNumberofGuest() * order.getPricePerPerson();
        else
            receiptSubTotal = totalAmount;

        // Only non-external orders have their totals recalculated from the printed item sum before
        // Food Total and the fee lines read them. External orders print whatever totals they
        // arrived with. This call has to stay after the item loop, because receiptSubTotal and
        // giftCardTotal are only complete at that point.
        if(!order.isExternalOrder())
            new LocalOrderService(context).recalculateOrderTotal4Printer(order, orderSplitPrintData, receiptSubTotal, giftCardTotal);

        String line = getLine("Food Total", AppUtil.formatNumber(order.getTotalAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);

        escCmd.append(escCmd.getTextCmd(textSetting6, addNewLine(), "UTF-8"));
        escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));

        stringBuilder.append(line);
        stringBuilder.append(addNewLine());

        // Delivery fees print only for "H" orders. A zero fee prints "FREE DELIVERY" except on
        // external orders.
        if ("H".equalsIgnoreCase(order.getDeliveryType()) && OrderUtil.showDeliveryFees(context, order)) {
            if (order.getDeliveryCharges() > 0) {
                line = getLine("Delivery Fee", AppUtil.formatNumber(order.getDeliveryCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
                escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
                stringBuilder.append(line);
                stringBuilder.append(addNewLine());
            }
            else if(!order.isExternalOrder()){
                line = getLine("FREE DELIVERY", "", "", idx, false);
                escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
                stringBuilder.append(line);
                stringBuilder.append(addNewLine());
            }
            if (order.getUnderValueDeliveryCharge() > 0) {
                line = getLine("Small Order Fee", AppUtil.formatNumber(order.getUnderValueDeliveryCharge()), RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
                escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
                stringBuilder.append(line);
                stringBuilder.append(addNewLine());
            }
        }

        if (order.getDiscountAmt() > 0 && OrderUtil.showDiscount(context, order)) {
            line = getLine("Discount", AppUtil.formatNumber(order.getDiscountAmt()), "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
            stringBuilder.append(line);
            stringBuilder.append(addNewLine());
        }

        if (order.getLoyaltiAmtApplied() > 0 && OrderUtil.showLoyaltyPoints(context, order)) {
            line = getLine("Loyalty Points Discount", AppUtil.formatNumber(order.getLoyaltiAmtApplied()),
                    "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
            stringBuilder.append(line);
            stringBuilder.append(addNewLine());
        }

        if (order.getAdhocDiscount() > 0 && OrderUtil.showDiscount(context, order)) {
            line = getLine("Special Discount", AppUtil.formatNumber(order.getAdhocDiscount()), "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
            stringBuilder.append(line);
            stringBuilder.append(addNewLine());
        }

        // Tax prints only when both the configured rate and the order's tax are positive.
        if (RestoAppCache.getAppConfig(context).getTax() > 0 && order.getTaxAmount() > 0) {
            line = getLine("Tax", AppUtil.formatNumber(order.getTaxAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
            stringBuilder.append(line);
            stringBuilder.append(addNewLine());
        }

        if (order.getGratuityAmt() > 0) {
            line = getLine("Gratuity", AppUtil.formatNumber(order.getGratuityAmt()), RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
            stringBuilder.append(line);
            stringBuilder.append(addNewLine());
        }

        // CGST, SGST and service tax print whenever their rate is configured, even when the order
        // amount is zero.
        if (RestoAppCache.getAppConfig(context).getCgst() > 0) {
            line = getLine("CGST" + "(" + RestoAppCache.getAppConfig(context).getCgst() + "%)",
                    AppUtil.formatNumber(order.getCgstAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
            stringBuilder.append(line);
            stringBuilder.append(addNewLine());
        }

        if (RestoAppCache.getAppConfig(context).getSgst() > 0) {
            line = getLine("SGST" + "(" + RestoAppCache.getAppConfig(context).getSgst() + "%)",
                    AppUtil.formatNumber(order.getSgstAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
            stringBuilder.append(line);
            stringBuilder.append(addNewLine());
        }

        if (RestoAppCache.getAppConfig(context).getServiceTax() > 0) {
            line = getLine("Service Tax" + "(" + RestoAppCache.getAppConfig(context).getServiceTax() + "%)",
                    AppUtil.formatNumber(order.getServiceTaxAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
            stringBuilder.append(line);
            stringBuilder.append(addNewLine());
        }

        // From here on the order object itself is overwritten with the split's discount, loyalty,
        // tip and delivery values. These setters run after Discount, Loyalty and Delivery Fee have
        // already printed, so those lines show whole-order amounts. The Tip line and Total below
        // read the split amounts. The caller's OrderData keeps these values after the method
        // returns.
        if (orderSplitPrintData != null) {
            order.setDiscountAmt(orderSplitPrintData.getDiscountAmt());
            order.setAdhocDiscount(0);
            order.setLoyaltiAmtApplied(orderSplitPrintData.getLoyaltyPointDiscount());
            order.setTipAmount(orderSplitPrintData.getTipAmt());
            order.setDeliveryCharges(orderSplitPrintData.getDeliveryCharges());
        }

        String tipLabelName = "Tip";

        // A custom tip label is used only in the notification app and only for online orders
        // (objId <= 0). Everywhere else the label is "Tip".
        if(AndroidAppUtil.isNotificationApp() && order.getOrderObjId() <= 0 && !AppUtil.isBlank(RestoAppCache.getAppConfig(context).getTipLabelName())) {
            tipLabelName = RestoAppCache.getAppConfig(context).getTipLabelName();
        }

        if (order.getTipAmount() > 0 && OrderUtil.showTip(context, order)) {
            line = getLine(tipLabelName, (order.getTipAmount() > 0 ? AppUtil.formatNumber(order.getTipAmount()) : ""), RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
            stringBuilder.append(line);
            stringBuilder.append(addNewLine());
        }

        if (order.getCustServiceCharge() > 0 && OrderUtil.showCustomerServiceCharge(context, order)) {
            line = getLine("Service Fee", AppUtil.formatNumber(order.getCustServiceCharge()), RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
            stringBuilder.append(line);
            stringBuilder.append(addNewLine());
        }

        if (order.getCreditApplied() > 0) {
            line = getLine("Gift Card/Credit Used", AppUtil.formatNumber(order.getCreditApplied()), "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
            stringBuilder.append(line);
            stringBuilder.append(addNewLine());
        }

        if (order.getCardConvCharges() > 0 && OrderUtil.showCardConvenienceFee(context, order)) {
            line = getLine("Convenience Fee", AppUtil.formatNumber(order.getCardConvCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
            stringBuilder.append(line);
            stringBuilder.append(addNewLine());
        }

        // A split receipt's Total comes from the split data. A full receipt recalculates the net
        // bill from the order.
        line = getLine("Total", AppUtil.formatNumber(orderSplitPrintData == null ? (OrderUtil.getNetTotalBillRecalculated(context, order)) : orderSplitPrintData.getTotalBillAmt()),
                RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
        escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
        stringBuilder.append(line);
        stringBuilder.append(addNewLine());

        // The split line shows the per-split amount next to the whole bill divided by the number
        // of splits. It prints only for a positive index with a non-zero amount.
        if (idexOfSplitReceipt > 0 && amountOfSplitReceipt != 0) {
            line = getLine("Split " + idexOfSplitReceipt + " of " + noOfSplitReceipt + " Total ($" + AppUtil.formatNumber(order.getTotalBill()) + "/" + noOfSplitReceipt + ")",
                    AppUtil.formatNumber(amountOfSplitReceipt), RestoAppCache.getAppConfig(context).getCurrencyType(), idx, false);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));
            stringBuilder.append(line);
            stringBuilder.append(addNewLine());
        }

        // When no tip was entered and the config asks for it, blank Tip and Total lines are
        // printed to be written on by hand.
        if (order.getTipAmount() == 0 && POSOrderConfigUtil.isPrintTipInReceipt(context, order.getDeliveryType())) {
            line = addLineSepearator(tipLabelName, idx);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));

            line = addLineSepearator(idexOfSplitReceipt > 0 && noOfSplitReceipt > 0 ? "Total (Split " + idexOfSplitReceipt + " of " + noOfSplitReceipt + ")" : "Total", idx);
            escCmd.append(escCmd.getTextCmd(textSetting6, line + addNewLine(), "UTF-8"));

            stringBuilder.append(addNewLine());
            stringBuilder.append(addNewLine());

            stringBuilder.append(addLineSepearator(tipLabelName, idx));
            stringBuilder.append(addNewLine());
            stringBuilder.append(addNewLine());

            stringBuilder.append(addLineSepearator("Total", idx));
            stringBuilder.append(addNewLine());
        }

        stringBuilder.append(addNewLine(2));

        TextSetting textSetting7 = setTextSetting(1, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth,
                ESCFontTypeEnum.FONT_A_12x24);

        String bottomText = RestoAppCache.getAppConfig(context).getReceiptBottomText();
        if (!AppUtil.isBlank(bottomText)) {
            escCmd.append(escCmd.getTextCmd(textSetting7, bottomText + addNewLine(), "UTF-8"));
            stringBuilder.append(addNewLine(1));
            stringBuilder.append(bottomText);
            stringBuilder.append(addNewLine(1));
        }

        TextSetting textSetting8 = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth,
                ESCFontTypeEnum.FONT_A_12x24);
        // The merchant copy is marked at the bottom. isDuplicate and numberOfCopy are not read in
        // this method.
        if(isMerchantCopy) {
            escCmd.append(escCmd.getTextCmd(textSetting8, "*** Merchant Copy ***" + addNewLine(), "UTF-8"));
            stringBuilder.append("\n\n*** Merchant Copy ***");
        }
        escCmd.append(escCmd.getTextCmd(textSetting8, addNewLine(1), "UTF-8"));

        if (bottomHeight > 0) {
            escCmd.append(escCmd.getTextCmd(textSetting8, addNewLine(bottomHeight), "UTF-8"));
            stringBuilder.append(addNewLine(bottomHeight));
        }

        // The command is sent only after the whole receipt has been built. Any earlier exception
        // means nothing prints.
        escPrint(mPrinter, escCmd);

        if(AndroidAppUtil.isDebug(context))
            Log.e("Receipt", stringBuilder.toString());

    }

}
