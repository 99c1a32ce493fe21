package com.elvania.imenu4u.pos.printerapp.util;

import android.text.TextPaint;
import android.text.StaticLayout;
import android.text.Layout;
import android.graphics.Typeface;
import android.graphics.Canvas;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.db.RestaurantAppDataBase;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalKeyValueRefService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderDetailService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderManagerService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPartialPaymentService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalUserService;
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
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterReturnData;
import com.elvania.imenu4u.pos.commonapp.vo.StationData;
import com.epson.epos2.printer.Printer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class PrinterUtil {

    private final static String CLASS_ID = "PrinterUtil:";
    static int textColor4RasterPrintCmd;
    static Paint.Align textAlignment4RasterPrintCmd;
    static int printableArea;
    static boolean isBuffetCateringOrder;
    static Map<Integer, Integer> mapPortableSizes;

    static {
        mapPortableSizes = new HashMap<>();
        mapPortableSizes.put(2, 384);
        mapPortableSizes.put(3,576);
        mapPortableSizes.put(4,832);
        textColor4RasterPrintCmd = Color.BLACK;
    }

    public static ArrayList<byte[]> createReceipt_star(Context context, OrderData orderData, int mFontSize,
                                                       int iCharsInALine, int dateFontSize, boolean isCompact, boolean isAddCopy, int index, float splitPrice, int totalSplit,
                                                       StringBuilder receiptDataBuilder, OrderSplitPrintData orderSplitPrintData, int topSpaceLines, int bottomSpaceLines)
            throws ApplicationException, FileNotFoundException, UnsupportedEncodingException {

        ArrayList<byte[]> byteList = new ArrayList<byte[]>();

        isBuffetCateringOrder = "".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag());

        if (POSAppConfigsUtil.isShowRestoLogoOnReceipt(context)) {
            try {
                File restoLogoFile = AndroidAppUtil.getClientFile(context, AndroidAppUtil.getRestoLogoFileName(RestoAppCache.getAppConfig(context).getFacilityId()));
                if (restoLogoFile.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(restoLogoFile.getAbsolutePath());
                    if (bitmap != null)
                        byteList.add(AndroidAppUtil.bitmapToByteArray(bitmap));
                } else
                    AppLoggingUtility.logError(context, context.getString(R.string.lblRestoLogoFileDoesNotExist));
            } catch (Throwable t) {
                Timber.e("ShowRestoLogoOnReceipt:" + t.getMessage());
            }
        }

        byteList.add(addNewLine().getBytes());

        receiptDataBuilder.append(addNewLine());

        if (!isCompact)
            byteList.add(addFontSize(mFontSize));
        else {
            if (mFontSize > 2) {
                byteList.add(setCharHeight(true));
                byteList.add(setCharWidth(true));
            } else {
                byteList.add(setCharHeight(false));
                byteList.add(setCharWidth(false));
            }
        }

        String topSpaceLinesStr = addExtraSpaceLines(topSpaceLines);
        if (AppUtil.isNotBlank(topSpaceLinesStr)) {
            byteList.add(topSpaceLinesStr.getBytes());
            receiptDataBuilder.append(topSpaceLinesStr);
        }

        String bottomSpaceLinesStr = addExtraSpaceLines(bottomSpaceLines);

        byteList.add(new byte[]{});
        byteList.add(addNewLine().getBytes());

        receiptDataBuilder.append(addNewLine());

        String deliveryTypeText = "";
        if ("".equalsIgnoreCase(orderData.getDeliveryType())) {
            deliveryTypeText = "Dine In";
        } else if ("".equalsIgnoreCase(orderData.getDeliveryType())) {
            deliveryTypeText = "";
        } else
            deliveryTypeText = "Delivery";

        byteList.add(getLineWithStartAndEndSpaces(deliveryTypeText, iCharsInALine).getBytes());
        byteList.add(addNewLine().getBytes());

        if ("".equalsIgnoreCase(orderData.getEstimateOrderFlag())) {
            byteList.add(getLineWithStartAndEndSpaces("Estimation", iCharsInALine).getBytes());
            byteList.add(addNewLine().getBytes());
            byteList.add(addNewLine().getBytes());

            receiptDataBuilder.append(getLineWithStartAndEndSpaces("Estimation", iCharsInALine));
            receiptDataBuilder.append(addNewLine());
            receiptDataBuilder.append(addNewLine());
        }

        if(orderData.getOrderObjId() <= 0) {
            String title = "iMenu4u Online Order";
            if(orderData.isExternalOrder())
                title = orderData.getOrderSource()+" Online Order";
            byteList.add(getLineWithStartAndEndSpaces(title, iCharsInALine).getBytes());
            byteList.add(addNewLine().getBytes());
            byteList.add(addNewLine().getBytes());

            receiptDataBuilder.append(getLineWithStartAndEndSpaces(title, iCharsInALine));
            receiptDataBuilder.append(addNewLine());
            receiptDataBuilder.append(addNewLine());
        }

        byteList.add(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), iCharsInALine).getBytes());
        byteList.add(addNewLine().getBytes());
        byteList.add(addNewLine().getBytes());

        receiptDataBuilder.append(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), iCharsInALine));
        receiptDataBuilder.append(addNewLine());
        receiptDataBuilder.append(addNewLine());

        byteList.add(new byte[]{});

        String receiptTopText = RestoAppCache.getAppConfig(context).getReceiptTopText();
        if (!AppUtil.isBlank(receiptTopText)) {

            byteList.add(receiptTopText.getBytes());

            byteList.add(addNewLine().getBytes());
            byteList.add(addNewLine().getBytes());

            receiptDataBuilder.append(receiptTopText);
            receiptDataBuilder.append(addNewLine());
            receiptDataBuilder.append(addNewLine());
        }

        Date orderDate = new Date();

        byteList.add(new byte[]{});
        String dateStr = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy").format(orderDate);
        String timeStr = DateUtil.getSimpleDateFormat(context, "").format(orderDate);
        byteList.add(getLineWithStartAndEndStr(dateStr, timeStr, iCharsInALine).getBytes());
        byteList.add(addNewLine().getBytes());
        byteList.add(addDashSepearator(iCharsInALine).getBytes());

        byteList.add(addNewLine().getBytes());

        receiptDataBuilder.append(getLineWithStartAndEndStr(dateStr, timeStr, iCharsInALine));
        receiptDataBuilder.append(addNewLine());
        receiptDataBuilder.append(addDashSepearator(iCharsInALine));
        receiptDataBuilder.append(addNewLine());

        if (!isCompact)
            byteList.add(addFontSize(dateFontSize));
        else {
            if (mFontSize > 2) {
                byteList.add(setCharHeight(true));
                byteList.add(setCharWidth(true));
            } else {
                byteList.add(setCharHeight(false));
                byteList.add(setCharWidth(false));
            }
        }

        byteList.add(new byte[]{});

        if(orderSplitPrintData == null) {
            if(index > 0)
                deliveryTypeText = index + " " + deliveryTypeText;
        } else
            deliveryTypeText = orderSplitPrintData.getSplitLabel() + " " + deliveryTypeText;
        String orderStr = "Order " + orderData.getDisplayOrderIdToShow() + " - " + deliveryTypeText;

        byteList.add(orderStr.getBytes());
        byteList.add(addNewLine().getBytes());

        receiptDataBuilder.append(orderStr);
        receiptDataBuilder.append(addNewLine());

        LocalRestaurantTableService restaurantTableService = new LocalRestaurantTableService(context);
        HashMap<Integer, String> mapTable = restaurantTableService.getTableMap();
        if (mapTable.get(orderData.getRestaurantTableId()) != null) {
            byteList.add(mapTable.get(orderData.getRestaurantTableId()).toUpperCase().getBytes());
            byteList.add(addNewLine().getBytes());
            receiptDataBuilder.append(mapTable.get(orderData.getRestaurantTableId()).toUpperCase());
            receiptDataBuilder.append(addNewLine());
        }

        if(isBuffetCateringOrder) {
            byteList.add(getLine("Number of People: "+orderData.getDineInNumberofGuest(),"", RestoAppCache.getAppConfig(context).getCurrencyType(), iCharsInALine, false).getBytes());
            byteList.add(addNewLine().getBytes());
            byteList.add(getLine("Price Per Person: "+AppUtil.formatWithCurrency(
                            orderData.getPricePerPerson(), RestoAppCache.getAppConfig(context).getCurrencyType()),
                    "", RestoAppCache.getAppConfig(context).getCurrencyType(),
                    iCharsInALine, false).getBytes());
            byteList.add(addNewLine().getBytes());

            receiptDataBuilder.append(getLine("Number of People: "+orderData.getDineInNumberofGuest(),"",
                    RestoAppCache.getAppConfig(context).getCurrencyType(), iCharsInALine, false));
            receiptDataBuilder.append("\n");
            receiptDataBuilder.append(getLine("Price Per Person: "+AppUtil.formatWithCurrency(
                            orderData.getPricePerPerson(), RestoAppCache.getAppConfig(context).getCurrencyType()),
                    "", RestoAppCache.getAppConfig(context).getCurrencyType(),
                    iCharsInALine, false));
            receiptDataBuilder.append("\n");
        }

        if (isCompact) {
            if (mFontSize > 2) {
                byteList.add(setCharHeight(true));
                byteList.add(setCharWidth(true));
            } else {
                byteList.add(setCharHeight(false));
                byteList.add(setCharWidth(false));
            }
        } else {
            byteList.add(addFontSize(mFontSize));
        }

        if(POSOrderConfigUtil.isPrintCustNameInReceipt(context, orderData.getDeliveryType())) {
            try {
                if(!AndroidAppUtil.isBlank(orderData.getCustomerName()) && !AndroidAppUtil.isBlank(orderData.getPhoneNumber())) {
                    byteList.add(orderData.getCustomerName().getBytes());
                    byteList.add(addNewLine().getBytes());

                    receiptDataBuilder.append(orderData.getCustomerName());
                    receiptDataBuilder.append(addNewLine());

                    String telephone = "" + orderData.getPhoneNumber();

                    if (orderData.getPhoneNumber().length() == 10) {
                        try {
                            telephone = "" + PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), "");
                        } catch (Throwable t) {
                            telephone = "" + orderData.getPhoneNumber();
                        }
                    }
                    byteList.add(telephone.getBytes());
                    byteList.add(addNewLine().getBytes());

                    receiptDataBuilder.append(telephone);
                    receiptDataBuilder.append(addNewLine());
                } else if (!AndroidAppUtil.isBlank(orderData.getCustomerName())) {
                    byteList.add(orderData.getCustomerName().getBytes());
                    byteList.add(addNewLine().getBytes());
                    receiptDataBuilder.append(orderData.getCustomerName());
                    receiptDataBuilder.append(addNewLine());
                } else if (!AndroidAppUtil.isBlank(orderData.getPhoneNumber())) {
                    byteList.add(("" + PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), "")).getBytes());
                    byteList.add(addNewLine().getBytes());
                    receiptDataBuilder.append("" + PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), ""));
                    receiptDataBuilder.append(addNewLine());
                }
            } catch (Throwable t) {
            }
        }


        byteList.add(new byte[]{});
        if ("".equalsIgnoreCase(orderData.getDeliveryType())) {
            byteList.add((getLine("Delivery Address: " + orderData.getDeliveryAddressDesc(), "", "", iCharsInALine,
                    false)).getBytes());

            receiptDataBuilder.append((getLine("Delivery Address: " + orderData.getDeliveryAddressDesc(), "", "", iCharsInALine,
                    false)));

            if(!AndroidAppUtil.isBlank(orderData.getDelAddressInstructions())) {
                byteList.add(addNewLine().getBytes());
                byteList.add((getLine("Delivery Instructions: "+orderData.getDelAddressInstructions(), "", "", iCharsInALine,
                        false)).getBytes());

                receiptDataBuilder.append(addNewLine());

                receiptDataBuilder.append(getLine("Delivery Instructions: "+orderData.getDelAddressInstructions(), "", "",
                        iCharsInALine, false));
            }

            byteList.add(addNewLine().getBytes());
            receiptDataBuilder.append(addNewLine());
        }

        if(orderData.getDineInNumberofGuest() > 0) {
            byteList.add(addNewLine().getBytes());
            byteList.add(getLine("Number of People: "+orderData.getDineInNumberofGuest(), "", "", iCharsInALine,
                    false).getBytes());

            receiptDataBuilder.append(addNewLine());
            receiptDataBuilder.append(getLine("Number of People: "+orderData.getDineInNumberofGuest(), "", "", iCharsInALine,
                    false));
            receiptDataBuilder.append(addNewLine());
        }

        byteList.add(addNewLine().getBytes());
        byteList.add(getLineWithStartAndEndStr("Items Ordered", "Amount", iCharsInALine).getBytes());
        byteList.add(addNewLine().getBytes());

        receiptDataBuilder.append(addNewLine());
        receiptDataBuilder.append(getLineWithStartAndEndStr("Items Ordered", "Amount", iCharsInALine));
        receiptDataBuilder.append(addNewLine());

        ArrayList<CategoryGroupData> groupList = null;
        if(orderSplitPrintData == null) {
            LocalOrderDetailService orderDetailService = new LocalOrderDetailService(context);
            groupList = orderDetailService.getOrderItemByCatGroups(orderData, false, false, true);
        }
        else {
            CategoryGroupData groupData = new CategoryGroupData();
            groupData.setGroupName("");
            groupData.setListOrderDetails(orderSplitPrintData.getListOrderDetail());

            groupList = new ArrayList<>();
            groupList.add(groupData);
        }

        boolean isFreeOrder = groupList.size() == 0;

        float totalPrice = 0.0f;
        float giftTotal = 0.0f;
        if (groupList.size() > 0) {
            for (CategoryGroupData group : groupList) {
                if (AppUtil.isNotBlank(group.getGroupName())) {
                    byteList.add((getLine(group.getGroupName(), "", "", iCharsInALine, false)).getBytes());
                    byteList.add(addNewLine().getBytes());

                    receiptDataBuilder.append(getLine(group.getGroupName(), "", "", iCharsInALine, false));
                    receiptDataBuilder.append("\n");
                }
                int size = group.getListOrderDetails().size();
                for (int i = 0; i < size; i++) {
                    OrderDetailData orderDetailData = (OrderDetailData) group.getListOrderDetails().get(i);

                    float modiPrice = 0.0f;
                    if(orderSplitPrintData == null)
                        totalPrice = totalPrice + (orderDetailData.getPrice() * orderDetailData.getMenuQuantity());
                    else
                        totalPrice = totalPrice + (orderDetailData.getPrice());

                    if(!AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo()) || "".equalsIgnoreCase(orderDetailData.getMenuUsageType())) {
                        if(orderSplitPrintData == null)
                            giftTotal = giftTotal + (orderDetailData.getPrice() * orderDetailData.getMenuQuantity());
                        else
                            giftTotal = giftTotal + (orderDetailData.getPrice());
                    }

                    String priceLabel = "";
                    if (!AndroidAppUtil.isBlank(orderDetailData.getPriceLabel()))
                        priceLabel = " (" + orderDetailData.getPriceLabel() + ")";

                    ArrayList<OrderDetailOptionData> orderDetailOptions = DatabaseManager.getInstance(context)
                            .getWaiterOrderDetailOptionDBHandler()
                            .getOrderDetailOptionList(orderDetailData.getOrdDetailUID(), true, "");

                    float baseMenuPrice = 0.0f;
                    if (orderDetailOptions != null) {
                        for (int j = 0; j < orderDetailOptions.size(); j++) {
                            OrderDetailOptionData modOpData = orderDetailOptions.get(j);
                            if(AppUtil.isBlank(modOpData.getDefaultValue()) || !modOpData.getMenuOption().equals(modOpData.getDefaultValue())){
                                if(orderSplitPrintData == null) {
                                    totalPrice = totalPrice + modOpData.getPrice()*orderDetailData.getMenuQuantity();
                                    modiPrice = modiPrice + modOpData.getPrice()*orderDetailData.getMenuQuantity();
                                    baseMenuPrice = baseMenuPrice + modOpData.getPrice();
                                }

                                if(!AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo()) || "".equalsIgnoreCase(orderDetailData.getMenuUsageType())) {
                                    if(orderSplitPrintData == null)
                                        giftTotal = giftTotal + modOpData.getPrice()*orderDetailData.getMenuQuantity();
                                }
                            }
                        }
                    }

                    if("SPECIAL".equals(orderDetailData.getOrderDetailType())) {
                        float price = orderDetailData.getPrice();
                        if(orderSplitPrintData == null)
                            price =(orderDetailData.getMenuQuantity()*orderDetailData.getPrice());
                        String line = getMenuLine(context, (int) orderDetailData.getMenuQuantity(),
                                orderDetailData.getItemName4Print(), String.valueOf(AppUtil.formatNumber(price)), iCharsInALine, orderDetailData.getOdSplitCount());
                        byteList.add(line.getBytes());
                        byteList.add(addNewLine().getBytes());

                        receiptDataBuilder.append(line);
                        receiptDataBuilder.append(addNewLine());

                        String taxStr = getMenuTaxStr(context,orderDetailData.getTaxableCustomMenu(), 0.0f, orderDetailData.getIsExternalOrder());
                        if(!AppUtil.isBlankCheckNullStr(taxStr)) {
                            line = getMenuLine(context, 0, taxStr, "", iCharsInALine, 0);
                            byteList.add(line.getBytes());
                            byteList.add(addNewLine().getBytes());

                            receiptDataBuilder.append(line);
                            receiptDataBuilder.append(addNewLine());
                        }
                    } else {
                        String menuName = orderDetailData.getItemName4Print();
                        if(orderDetailData.getPrice() <= 0 && !"".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag()))
                            menuName = orderDetailData.getItemName4Print()+" (Complementary)";

                        int qty = (int) orderDetailData.getMenuQuantity();
                        float price = orderDetailData.getMenuQuantity() * orderDetailData.getPrice() + modiPrice;
                        if(orderSplitPrintData != null)
                            price = orderDetailData.getPrice();
                        String line = getMenuLine(context, qty, menuName, String.valueOf(AppUtil.formatNumber(price)), iCharsInALine, orderDetailData.getOdSplitCount());
                        byteList.add(line.getBytes());
                        byteList.add(addNewLine().getBytes());

                        receiptDataBuilder.append(line);
                        receiptDataBuilder.append(addNewLine());

                        String taxStr = getMenuTaxStr(context,orderDetailData.getTaxable(), orderDetailData.getMenuTax(), orderDetailData.getIsExternalOrder());
                        if(!AppUtil.isBlankCheckNullStr(taxStr)) {
                            line = getMenuLine(context, 0, taxStr, "", iCharsInALine, 0);
                            byteList.add(line.getBytes());
                            byteList.add(addNewLine().getBytes());

                            receiptDataBuilder.append(line);
                            receiptDataBuilder.append(addNewLine());
                        }

                        if (!AndroidAppUtil.isBlank(priceLabel)) {
                            byteList.add(("    "+priceLabel).getBytes());
                            byteList.add(addNewLine().getBytes());

                            receiptDataBuilder.append("    "+priceLabel);
                            receiptDataBuilder.append(addNewLine());
                        }

                        if(orderDetailData.getDiscountValue() > 0) {
                            String type;
                            if("".equalsIgnoreCase(orderDetailData.getDiscountType())) {
                                type = AppUtil.formatWithCurrency(orderDetailData.getDiscountValue(),
                                        RestoAppCache.getAppConfig(context).getCurrencyType()) + " OFF";
                            } else {
                                type = AppUtil.formatNumber(orderDetailData.getDiscountValue()) + "";
                            }
                            MenuItemData menuData = DatabaseManager.getInstance(context).getMenuItemDBHandler()
                                    .getMenuItem(orderDetailData.getMenuId(), orderDetailData.getPriceLabel());
                            if (menuData != null)
                                type = type + "" + AppUtil.formatWithCurrency(menuData.getMenuPrice(orderDetailData.getPriceLabel(),
                                        baseMenuPrice, orderDetailData.getMenuQuantity()), RestoAppCache.getAppConfig(context).getCurrencyType());

                            line = getMenuLine(context, 0, "(" + type + ")", "", iCharsInALine, orderDetailData.getOdSplitCount());
                            byteList.add(line.getBytes());
                            byteList.add(addNewLine().getBytes());

                            receiptDataBuilder.append(line + "\n");
                        }
                    }

                    if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, orderData.getDeliveryType())) {
                        if (!AppUtil.isBlank(orderDetailData.getOrderTags()) && !"null".equals(orderDetailData.getOrderTags())) {
                            String line = getLine("(" + orderDetailData.getOrderTags() + ")", "", "", iCharsInALine, true);
                            byteList.add(line.getBytes());
                            byteList.add(addNewLine().getBytes());

                            receiptDataBuilder.append(line);
                            receiptDataBuilder.append(addNewLine());
                        }
                    }

                    boolean freeItemFlag = false;
                    if(orderSplitPrintData == null) {
                        freeItemFlag = true;
                    }
                    int lastOptionId = 0;
                    if (orderDetailOptions != null && POSOrderConfigUtil.isShowModifOptionAndPrice(context, orderData.getDeliveryType())) {

                        for (int indexMod = 0; indexMod < orderDetailOptions.size(); indexMod++) {
                            OrderDetailOptionData modOpData = orderDetailOptions.get(indexMod);
                            if(AppUtil.isBlank(modOpData.getDefaultValue()) || !modOpData.getMenuOption().equals(modOpData.getDefaultValue())){
                                String nameStr = AliaseUtil.getKitchenReceiptAlias(context, modOpData.getMenuOption());
                                if (nameStr.equalsIgnoreCase("blank"))
                                    nameStr = "";

                                if (!AppUtil.isBlankCheckNullStr(nameStr)) {
                                    String aliaseStr = AliaseUtil.getKitchenReceiptAlias(context, modOpData.getOptionDesc());
                                    if (aliaseStr.equalsIgnoreCase("blank"))
                                        aliaseStr = "";
                                    else
                                        aliaseStr = aliaseStr + "-";

                                    if (lastOptionId != modOpData.getMenuOptionId()) {
                                        aliaseStr = aliaseStr + nameStr;
                                    } else {
                                        aliaseStr = "-" + nameStr;
                                    }
                                    lastOptionId = modOpData.getMenuOptionId();

                                    // split receipts print modifiers without price
                                    if(!freeItemFlag)
                                        modOpData.setPrice(0);
                                    if (modOpData.getPrice() > 0) {
                                        String line = getMenuLine(context, 0, aliaseStr + "(" + RestoAppCache.getAppConfig(context).getCurrencyType()
                                                + AppUtil.formatNumber(orderDetailData.getMenuQuantity() * modOpData.getPrice()) + ")", "", iCharsInALine, 0);
                                        byteList.add(line.getBytes());
                                        byteList.add(addNewLine().getBytes());

                                        receiptDataBuilder.append(line);
                                        receiptDataBuilder.append(addNewLine());
                                    } else {
                                        String line = getMenuLine(context, 0, aliaseStr, "", iCharsInALine, 0);
                                        byteList.add(line.getBytes());
                                        byteList.add(addNewLine().getBytes());

                                        receiptDataBuilder.append(line);
                                        receiptDataBuilder.append(addNewLine());
                                    }
                                }
                            }
                        }
                    }

                    if (POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, orderData.getDeliveryType()) &&
                            !AppUtil.isBlankCheckNullStr(orderDetailData.getOrderNotes())) {
                        StringBuilder notesBuilder = new StringBuilder();
                        String[] notesArr = orderDetailData.getOrderNotes().split("\n");
                        if(notesArr.length == 1) {
                            notesBuilder.append(getLine("(" + orderDetailData.getOrderNotes() + ")", "", "", iCharsInALine, true));
                        } else {
                            for(int j=0; j<notesArr.length; j++) {
                                if(j == 0) {
                                    notesBuilder.append(getLine("(" + notesArr[j], "", "", iCharsInALine, true));
                                    notesBuilder.append("\n");
                                } else {
                                    if(j == notesArr.length-1) {
                                        notesBuilder.append(getLine(notesArr[j] + ")", "", "", iCharsInALine, true));
                                    }else {
                                        notesBuilder.append(getLine(notesArr[j], "", "", iCharsInALine, true));
                                        notesBuilder.append("\n");
                                    }
                                }
                            }
                        }
                        byteList.add(notesBuilder.toString().getBytes());
                        byteList.add(addNewLine().getBytes());

                        receiptDataBuilder.append(notesBuilder);
                        receiptDataBuilder.append(addNewLine());
                    }
                }
            }
        }
        if(isFreeOrder)
            return null;

        byteList.add(addNewLine().getBytes());
        receiptDataBuilder.append(addNewLine());

        ArrayList<PartialPaymentData> partialPaymentList = new LocalOrderService(context).getPartialPaymentList(orderData.getOrdUID(), true);
        if(orderData.getOrderObjId() > 0 && (partialPaymentList == null || (partialPaymentList != null && partialPaymentList.size() <= 0))) {
            //do nothing
        } else {
            byteList.add(addDashSepearator4Box(iCharsInALine).getBytes());
            byteList.add(addNewLineInBox(iCharsInALine).getBytes());

            receiptDataBuilder.append(addDashSepearator4Box(iCharsInALine));
            receiptDataBuilder.append(addNewLine());

            if(partialPaymentList != null && partialPaymentList.size() > 0) {
                StringBuilder partialPayDetailData = new StringBuilder();
                LocalPartialPaymentService partialPaymentService = new LocalPartialPaymentService(context);
                float totalPaidAmount = 0.0f;
                for(PartialPaymentData partialPaymentData: partialPaymentList) {
                    totalPaidAmount = totalPaidAmount+partialPaymentData.getAmount();
                    partialPayDetailData.append(getLine4PaymentBox(""+partialPaymentService.getPaymentSettelmentTypeInString(partialPaymentData.getPaymentSettlement(),
                            partialPaymentData.getGiftCardNo(),partialPaymentData.getTag())
                            +"  "+ AppUtil.formatWithCurrency(partialPaymentData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()), iCharsInALine));
                    if(!AppUtil.isBlankCheckNullStr(partialPaymentData.getCardNoWithLast4Digit())) {

                        StringBuilder refData = new StringBuilder();
                        refData.append("REF ");
                        if(!AppUtil.isBlank(partialPaymentData.getPaymentIntentId()))
                            refData.append(partialPaymentData.getPaymentIntentId());
                        else
                            refData.append(partialPaymentData.getPaymentChargeId());
                        partialPayDetailData.append(getLine4PaymentBox(refData.toString(), iCharsInALine));

                        StringBuffer card = new StringBuffer();
                        card.append(!AppUtil.isBlank(partialPaymentData.getCardType())?
                                partialPaymentData.getCardType().toUpperCase(): "Card")
                                .append(" ").append("").append(partialPaymentData.getCardNoWithLast4Digit())
                                .append(" ").append(AppUtil.formatWithCurrency(partialPaymentData.getAmount(),
                                        RestoAppCache.getAppConfig(context).getCurrencyType()));
                        partialPayDetailData.append(getLine4PaymentBox(card.toString(), iCharsInALine));
                    }

                    if(partialPaymentData.getRefundPartialPaymentDataList() != null && partialPaymentData.getRefundPartialPaymentDataList().size() > 0) {
                        for(PartialPaymentData refundData: partialPaymentData.getRefundPartialPaymentDataList()) {
                            partialPayDetailData.append(getLine4PaymentBox("Refunded Amount : "+ AppUtil.formatWithCurrency(refundData.getAmount(),
                                    RestoAppCache.getAppConfig(context).getCurrencyType()), iCharsInALine));
                            partialPayDetailData.append(getLine4PaymentBox("Refund REF "+refundData.getPaymentRefundId(), iCharsInALine));
                            partialPayDetailData.append(addNewLineInBox(iCharsInALine));
                        }
                    } else
                        partialPayDetailData.append(addNewLineInBox(iCharsInALine));

                }
                byteList.add((getLine4PaymentBox("Payment Status", iCharsInALine)).getBytes());
                byteList.add(addNewLineInBox(iCharsInALine).getBytes());
                String paymentStatus = "PARTIAL PAYMENT";
                if(AndroidAppUtil.compareFloatNearBy(totalPaidAmount, orderData.getTotalBill()) || totalPaidAmount >= orderData.getTotalBill()) {
                    paymentStatus = "PAYMENT DONE";
                }
                byteList.add(getLine4PaymentBox(paymentStatus, iCharsInALine).getBytes());
                byteList.add(addNewLineInBox(iCharsInALine).getBytes());
                byteList.add(partialPayDetailData.toString().getBytes());

                receiptDataBuilder.append(getLine4PaymentBox("Payment Status", iCharsInALine));
                receiptDataBuilder.append(addNewLineInBox(iCharsInALine));
                receiptDataBuilder.append(getLine4PaymentBox(paymentStatus, iCharsInALine));
                receiptDataBuilder.append(addNewLineInBox(iCharsInALine));
                receiptDataBuilder.append(partialPayDetailData.toString());
            } else {

                if(Math.round(orderData.getTotalBill()) <= 0) {
                    byteList.add(getLine4PaymentBox("Payment Status", iCharsInALine).getBytes());
                    byteList.add(addNewLineInBox(iCharsInALine).getBytes());
                    byteList.add(getLine4PaymentBox("PREPAID", iCharsInALine).getBytes());
                    byteList.add(addNewLineInBox(iCharsInALine).getBytes());
                    byteList.add((getLine4PaymentBox("Payment done using Gift Card/Credit.", iCharsInALine)).getBytes());


                    receiptDataBuilder.append(getLine4PaymentBox("Payment Status", iCharsInALine));
                    receiptDataBuilder.append(addNewLineInBox(iCharsInALine));
                    receiptDataBuilder.append(getLine4PaymentBox("PREPAID", iCharsInALine));
                    receiptDataBuilder.append(addNewLineInBox(iCharsInALine));
                    receiptDataBuilder.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", iCharsInALine));
                } else if ((AppUtil.isBlank(orderData.getPaymentStatus()) && AppUtil.isBlank(orderData.getRefundStatus()))
                        || ("".equals(orderData.getPaymentStatus())) || ("".equals(orderData.getRefundStatus())) || ("".equals(orderData.getPaymentStatus()))) {
                    byteList.add((getLine4PaymentBox("Payment Status", iCharsInALine)).getBytes());
                    byteList.add(addNewLineInBox(iCharsInALine).getBytes());
                    byteList.add((getLine4PaymentBox("PAYMENT PENDING", iCharsInALine)).getBytes());
                    byteList.add(addNewLineInBox(iCharsInALine).getBytes());

                    StringBuilder failureMsgBuilder = new StringBuilder();
                    failureMsgBuilder.append("Please collect payment from customer at restaurant");
                    if(!AppUtil.isBlank(orderData.getPaymentComment())) {
                        failureMsgBuilder.append("\n");
                        failureMsgBuilder.append("Card Failure: "+orderData.getPaymentComment());
                    }
                    byteList.add((getLine4PaymentBox(failureMsgBuilder.toString(), iCharsInALine)).getBytes());

                    receiptDataBuilder.append(getLine4PaymentBox("Payment Status", iCharsInALine));
                    receiptDataBuilder.append(addNewLineInBox(iCharsInALine));
                    receiptDataBuilder.append(getLine4PaymentBox("PAYMENT PENDING", iCharsInALine));
                    receiptDataBuilder.append(addNewLineInBox(iCharsInALine));
                    receiptDataBuilder.append(getLine4PaymentBox(failureMsgBuilder.toString(), iCharsInALine));
                } else {
                    byteList.add((getLine4PaymentBox("Payment Status", iCharsInALine)).getBytes());
                    byteList.add(addNewLineInBox(iCharsInALine).getBytes());
                    byteList.add((getLine4PaymentBox("PREPAID", iCharsInALine)).getBytes());
                    byteList.add(addNewLineInBox(iCharsInALine).getBytes());

                    receiptDataBuilder.append(getLine4PaymentBox("Payment Status", iCharsInALine));
                    receiptDataBuilder.append(addNewLineInBox(iCharsInALine));
                    receiptDataBuilder.append(getLine4PaymentBox("PREPAID", iCharsInALine));
                    receiptDataBuilder.append(addNewLineInBox(iCharsInALine));

                    if(!orderData.isExternalOrder()) {
                        byteList.add(getLine4PaymentBox("REF " + orderData.getPaymentTransactionNo(), iCharsInALine).getBytes());
                        byteList.add(addNewLineInBox(iCharsInALine).getBytes());

                        receiptDataBuilder.append(getLine4PaymentBox("REF " + orderData.getPaymentTransactionNo(), iCharsInALine));
                        receiptDataBuilder.append(addNewLineInBox(iCharsInALine));
                    }

                    StringBuffer paymentTypeLabel = new StringBuffer();

                    String modeOfPayText = orderData.getAndroidOrIosPayDesc();
                    if(!AppUtil.isBlank(modeOfPayText)) {
                        paymentTypeLabel.append(modeOfPayText).append(" ")
                                .append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderData),
                                RestoAppCache.getAppConfig(context).getCurrencyType()));
                    } else if(!orderData.isExternalOrder()) {
                        paymentTypeLabel.append(!AppUtil.isBlank(orderData.getCardType()) ? orderData.getCardType().toUpperCase() : "Card")
                                .append(" ").append("").append(orderData.getCardNumber()).append(" ")
                                .append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderData),
                                RestoAppCache.getAppConfig(context).getCurrencyType()));
                    }

                    if("".equals(orderData.getRefundStatus())) {
                        paymentTypeLabel.append(" | Refund Amount: ")
                                .append(RestoAppCache.getAppConfig(context).getCurrencyType())
                                .append(" ").append(AppUtil.formatNumber(orderData.getRefundAmt()));
                    }
                    if(AppUtil.isNotBlank(paymentTypeLabel.toString())) {
                        byteList.add(getLine4PaymentBox(paymentTypeLabel.toString(), iCharsInALine).getBytes());
                        byteList.add(addNewLineInBox(iCharsInALine).getBytes());

                        receiptDataBuilder.append(getLine4PaymentBox(paymentTypeLabel.toString(), iCharsInALine));
                        receiptDataBuilder.append(addNewLineInBox(iCharsInALine));
                    }

                    String refundStatusText = "";
                    if("".equals(orderData.getRefundStatus()))
                        refundStatusText = orderData.getRefundComments();
                    else {
                        if(AppUtil.isNotBlank(orderData.getPaymentComment()))
                            refundStatusText = "Payment Processed Successfully for amount "
                                    +AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderData),
                                    RestoAppCache.getAppConfig(context).getCurrencyType());
                        else
                            refundStatusText = orderData.getPaymentComment();
                    }
                    if(orderData.getCreditApplied() > 0) {
                        refundStatusText = refundStatusText+ " + Gift Card/Credit "+
                                AppUtil.formatWithCurrency(orderData.getCreditApplied(),
                                        RestoAppCache.getAppConfig(context).getCurrencyType());
                    }
                    if(AppUtil.isNotBlank(refundStatusText)) {
                        byteList.add(getLine4PaymentBox(refundStatusText, iCharsInALine).getBytes());
                        byteList.add(addNewLineInBox(iCharsInALine).getBytes());

                        receiptDataBuilder.append(getLine4PaymentBox(refundStatusText, iCharsInALine));
                        receiptDataBuilder.append(addNewLineInBox(iCharsInALine));
                    }
                }
            }

            byteList.add(addNewLineInBox(iCharsInALine).getBytes());
            byteList.add(addNewLine().getBytes());
            byteList.add(addDashSepearator4Box(iCharsInALine).getBytes());
            byteList.add(addNewLine().getBytes());

            receiptDataBuilder.append(addNewLineInBox(iCharsInALine));
            receiptDataBuilder.append(addNewLine());
            receiptDataBuilder.append(addDashSepearator4Box(iCharsInALine));
            receiptDataBuilder.append(addNewLine());
        }

        POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context);

        if(isBuffetCateringOrder)
            totalPrice = totalPrice+(orderData.getDineInNumberofGuest()*orderData.getPricePerPerson());

        if(!orderData.isExternalOrder()) {
            LocalOrderService orderService = new LocalOrderService(context);
            orderService.recalculateOrderTotal4Printer(orderData, orderSplitPrintData, totalPrice, giftTotal);
        }

        byteList.add((getLine("Food Total", AppUtil.formatNumber(orderData.getTotalAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(),
                iCharsInALine, false)).getBytes());
        byteList.add(addNewLine().getBytes());

        receiptDataBuilder.append((getLine("Food Total", AppUtil.formatNumber(orderData.getTotalAmount()),
                RestoAppCache.getAppConfig(context).getCurrencyType(),
                iCharsInALine, false)));
        receiptDataBuilder.append(addNewLine());

        if ("".equalsIgnoreCase(orderData.getDeliveryType()) && OrderUtil.showDeliveryFees(context, orderData)) {
            if (orderData.getDeliveryCharges() > 0) {
                byteList.add(getLine("Delivery Fee",
                        AppUtil.formatNumber(orderData.getDeliveryCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(),
                        iCharsInALine, false).getBytes());
                byteList.add(addNewLine().getBytes());

                receiptDataBuilder.append(getLine("Delivery Fee",
                        AppUtil.formatNumber(orderData.getDeliveryCharges()),
                        RestoAppCache.getAppConfig(context).getCurrencyType(),
                        iCharsInALine, false));
                receiptDataBuilder.append(addNewLine());
            } else {
                byteList.add(getLine("FREE DELIVERY", "", "", iCharsInALine, false)
                        .getBytes());
                byteList.add(addNewLine().getBytes());

                receiptDataBuilder.append(getLine("FREE DELIVERY", "", "", iCharsInALine, false));
                receiptDataBuilder.append(addNewLine());
            }
            if (orderData.getUnderValueDeliveryCharge() > 0) {
                byteList.add(getLine("Small Order Fee",
                        AppUtil.formatNumber(orderData.getUnderValueDeliveryCharge()),
                        RestoAppCache.getAppConfig(context).getCurrencyType(),
                        iCharsInALine, false).getBytes());
                byteList.add(addNewLine().getBytes());

                receiptDataBuilder.append(getLine("Small Order Fee",
                        AppUtil.formatNumber(orderData.getUnderValueDeliveryCharge()),
                        RestoAppCache.getAppConfig(context).getCurrencyType(),
                        iCharsInALine, false));
                receiptDataBuilder.append(addNewLine());
            }
        }

        if (orderData.getDiscountAmt() > 0 && OrderUtil.showDiscount(context, orderData)) {
            String line = getLine("Discount", AppUtil.formatNumber(orderData.getDiscountAmt()), "-"+RestoAppCache.getAppConfig(context).getCurrencyType(),
                    iCharsInALine, false);
            byteList.add(line.getBytes());
            byteList.add(addNewLine().getBytes());

            receiptDataBuilder.append(line);
            receiptDataBuilder.append(addNewLine());
        }

        if (orderData.getLoyaltiAmtApplied() > 0 && OrderUtil.showLoyaltyPoints(context, orderData)) {
            String line = getLine("Loyalty Points Discount", AppUtil.formatNumber(orderData.getLoyaltiAmtApplied()), "-"+RestoAppCache.getAppConfig(context).getCurrencyType(),
                    iCharsInALine, false);
            byteList.add(line.getBytes());
            byteList.add(addNewLine().getBytes());

            receiptDataBuilder.append(line);
            receiptDataBuilder.append(addNewLine());
        }

        if (orderData.getAdhocDiscount() > 0 && OrderUtil.showDiscount(context, orderData)) {
            String line = getLine("Special Discount",
                    AppUtil.formatNumber(orderData.getAdhocDiscount()), "-"+RestoAppCache.getAppConfig(context).getCurrencyType(),
                    iCharsInALine, false);
            byteList.add(line.getBytes());
            byteList.add(addNewLine().getBytes());

            receiptDataBuilder.append(line);
            receiptDataBuilder.append(addNewLine());
        }

        if (RestoAppCache.getAppConfig(context).getTax() > 0) {
            if(orderData.getTaxAmount() > 0) {
                String line = getLine("", AppUtil.formatNumber(orderData.getTaxAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(),
                        iCharsInALine, false);
                byteList.add(line.getBytes());
                byteList.add(addNewLine().getBytes());

                receiptDataBuilder.append(line);
                receiptDataBuilder.append(addNewLine());
            }
        }

        if (orderData.getGratuityAmt() > 0) {
            String line = getLine("Gratuity", AppUtil.formatNumber(orderData.getGratuityAmt()), RestoAppCache.getAppConfig(context).getCurrencyType(),
                    iCharsInALine, false);
            byteList.add(line.getBytes());
            byteList.add(addNewLine().getBytes());

            receiptDataBuilder.append(line);
            receiptDataBuilder.append(addNewLine());
        }

        if (RestoAppCache.getAppConfig(context).getCgst() > 0) {
            String line = getLine("" + RestoAppCache.getAppConfig(context).getCgst() + "%)",
                    AppUtil.formatNumber(orderData.getCgstAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(),
                    iCharsInALine, false);
            byteList.add(line.getBytes());
            byteList.add(addNewLine().getBytes());

            receiptDataBuilder.append(line);
            receiptDataBuilder.append(addNewLine());
        }

        if (RestoAppCache.getAppConfig(context).getSgst() > 0) {
            String line = getLine("" + RestoAppCache.getAppConfig(context).getSgst() + "%)",
                    AppUtil.formatNumber(orderData.getSgstAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(),
                    iCharsInALine, false);
            byteList.add(line.getBytes());
            byteList.add(addNewLine().getBytes());

            receiptDataBuilder.append(line);
            receiptDataBuilder.append(addNewLine());
        }

        if (RestoAppCache.getAppConfig(context).getServiceTax() > 0) {
            String line = getLine("Service Tax (" + RestoAppCache.getAppConfig(context).getServiceTax() + "%)",
                    AppUtil.formatNumber(orderData.getServiceTaxAmount()),
                    RestoAppCache.getAppConfig(context).getCurrencyType(),
                    iCharsInALine, false);
            byteList.add(line.getBytes());
            byteList.add(addNewLine().getBytes());

            receiptDataBuilder.append(line);
            receiptDataBuilder.append(addNewLine());
        }

        if(orderSplitPrintData != null) {
            orderData.setDiscountAmt(orderSplitPrintData.getDiscountAmt());
            orderData.setAdhocDiscount(0.0f);
            orderData.setLoyaltiAmtApplied(orderSplitPrintData.getLoyaltyPointDiscount());
            orderData.setTipAmount(orderSplitPrintData.getTipAmt());
            orderData.setDeliveryCharges(orderSplitPrintData.getDeliveryCharges());
        }

        String tipLabel = "";
        if (AndroidAppUtil.isNotificationApp() && orderData.getOrderObjId() <= 0
                && !AppUtil.isBlank(RestoAppCache.getAppConfig(context).getTipLabelName())) {
            tipLabel = RestoAppCache.getAppConfig(context).getTipLabelName();

        }

        if (orderData.getTipAmount() > 0 && OrderUtil.showTip(context, orderData)) {
            String line = getLine(tipLabel, orderData.getTipAmount() > 0 ? AppUtil.formatNumber(orderData.getTipAmount()) : "",
                    RestoAppCache.getAppConfig(context).getCurrencyType(), iCharsInALine, false);

            byteList.add(line.getBytes());
            byteList.add(addNewLine().getBytes());

            receiptDataBuilder.append(line);
            receiptDataBuilder.append(addNewLine());
        }

        if (orderData.getCustServiceCharge() > 0 && OrderUtil.showCustomerServiceCharge(context, orderData)) {
            String line = getLine("Service Fee", AppUtil.formatNumber(orderData.getCustServiceCharge()),
                    RestoAppCache.getAppConfig(context).getCurrencyType(), iCharsInALine, false);
            byteList.add(line.getBytes());
            byteList.add(addNewLine().getBytes());

            receiptDataBuilder.append(line);
            receiptDataBuilder.append(addNewLine());
        }

        if(orderData.getCreditApplied() > 0) {
            String line = getLine("Gift Card/Credit Used", AppUtil.formatNumber(orderData.getCreditApplied()),  "-"+RestoAppCache.getAppConfig(context).getCurrencyType(),
                    iCharsInALine, false);
            byteList.add(line.getBytes());
            byteList.add(addNewLine().getBytes());

            receiptDataBuilder.append(line);
            receiptDataBuilder.append(addNewLine());
        }

        if(orderData.getCardConvCharges() > 0 && OrderUtil.showCardConvenienceFee(context, orderData)) {
            String line = getLine("Convenience Fee", AppUtil.formatNumber(orderData.getCardConvCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), iCharsInALine, false);
            byteList.add(line.getBytes());
            byteList.add(addNewLine().getBytes());

            receiptDataBuilder.append(line);
            receiptDataBuilder.append(addNewLine());
        }

        byteList.add(addNewLine().getBytes());

        receiptDataBuilder.append(addNewLine());

        String totalLine = getLine("Total", AppUtil.formatNumber(orderSplitPrintData == null
                        ? OrderUtil.getNetTotalBillRecalculated(context, orderData) : orderSplitPrintData.getTotalBillAmt()),
                RestoAppCache.getAppConfig(context).getCurrencyType(), iCharsInALine, false);

        byteList.add(totalLine.getBytes());
        byteList.add(addNewLine().getBytes());

        receiptDataBuilder.append(totalLine);
        receiptDataBuilder.append(addNewLine());

        if(index > 0 && splitPrice != 0.0f) {
            String line = getLine("Split " + index + ""+ totalSplit + " Total "
                            + "($" + AppUtil.formatNumber(orderData.getTotalBill()) + "/" + totalSplit + ")",
                    AppUtil.formatNumber(splitPrice), RestoAppCache.getAppConfig(context).getCurrencyType(),
                    iCharsInALine, false);
            byteList.add(line.getBytes());
            byteList.add(addNewLine().getBytes());

            receiptDataBuilder.append(line);
            receiptDataBuilder.append(addNewLine());
        }

        if(orderData.getTipAmount() == 0 && POSOrderConfigUtil.isPrintTipInReceipt(context, orderData.getDeliveryType())) {
            byteList.add(addNewLine().getBytes());
            byteList.add(addNewLine().getBytes());
            byteList.add(addLineSepearator(tipLabel, iCharsInALine).getBytes());
            byteList.add(addNewLine().getBytes());
            byteList.add(addNewLine().getBytes());
            String label = "Total";
            if(index > 0 && totalSplit > 0) {
                label = label+ " (Split " + index + ""+ totalSplit + ") -";
            }
            byteList.add(addLineSepearator(label, iCharsInALine).getBytes());
            byteList.add(addNewLine().getBytes());

            receiptDataBuilder.append(addNewLine());
            receiptDataBuilder.append(addNewLine());
            receiptDataBuilder.append(addLineSepearator(tipLabel, iCharsInALine));
            receiptDataBuilder.append(addNewLine());
            receiptDataBuilder.append(addNewLine());
            receiptDataBuilder.append(addLineSepearator("Total", iCharsInALine));
            receiptDataBuilder.append(addNewLine());
        }

        byteList.add(addNewLine().getBytes());
        byteList.add(addNewLine().getBytes());

        receiptDataBuilder.append(addNewLine());
        receiptDataBuilder.append(addNewLine());

        byteList.add(new byte[]{});

        String receiptBottomText = RestoAppCache.getAppConfig(context).getReceiptBottomText();
        if (!AppUtil.isBlank(receiptBottomText)) {

            byteList.add(addNewLine().getBytes());
            byteList.add(receiptBottomText.getBytes());
            byteList.add(addNewLine().getBytes());

            receiptDataBuilder.append(addNewLine());
            receiptDataBuilder.append(receiptBottomText);
            receiptDataBuilder.append(addNewLine());
        }

        byteList.add(new byte[]{});
        byteList.add(addNewLine().getBytes());
        byteList.add(addNewLine().getBytes());

        receiptDataBuilder.append(addNewLine());
        receiptDataBuilder.append(addNewLine());

        if (isAddCopy) {
            byteList.add((getLineWithStartAndEndSpaces("*** Merchant Copy ***",
                    iCharsInALine)).getBytes());
        }

        byteList.add(addNewLine().getBytes());
        byteList.add(addNewLine().getBytes());
        byteList.add(addNewLine().getBytes());
        byteList.add(addNewLine().getBytes());
        byteList.add(addNewLine().getBytes());

        if(AppUtil.isNotBlank(bottomSpaceLinesStr)){
            byteList.add(bottomSpaceLinesStr.getBytes());
        }

        byteList.add(new byte[]{});

        receiptDataBuilder.append(addNewLine());
        receiptDataBuilder.append(addNewLine());
        receiptDataBuilder.append(addNewLine());
        receiptDataBuilder.append(addNewLine());
        receiptDataBuilder.append(addNewLine());

        if (AndroidAppUtil.isDebug(context)) {
            Log.e("Receipt", receiptDataBuilder.toString());
        }

        return byteList;
    }


	public static PrinterReturnData createKitchenReceipt_star(Context context, OrderData orderObj, ArrayList<OrderDetailData> orderDetailList, int copyCounter, int normalFontSize,
			int charPerLine, boolean isColor, boolean isSetFontSize, PrinterData printerData, StringBuilder receiptHTML, boolean isTakeAway, int extraSpaceLinesCount, int spaceLinesAfterExtra) throws ApplicationException, FileNotFoundException, UnsupportedEncodingException {
	
		if (receiptHTML == null)
			receiptHTML = new StringBuilder();

		SimpleDateFormat sdf = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy hh:mm a");

		PrinterReturnData receiptReturnData = new PrinterReturnData();
		isBuffetCateringOrder="".equalsIgnoreCase(orderObj.getCateringBuffetOrderFlag()) ;

		ArrayList<byte[]> list = new ArrayList<byte[]>();
		receiptReturnData.setByteData(list);
		list.addAll(setFontSize(isSetFontSize, 1));
		list.add(addNewLine().getBytes());
		
		String spaceExtraHTML = null;
		boolean kitchenScreenActivated = "".equalsIgnoreCase(RestoAppCache.getAppState(context).getIsKitchenScreenActive());
		if(!kitchenScreenActivated){
			 spaceExtraHTML = addExtraSpaceLines(extraSpaceLinesCount);
			if (AppUtil.isNotBlank(spaceExtraHTML)) {
				list.add(spaceExtraHTML.getBytes());
				receiptHTML.append(spaceExtraHTML);
			}
		}
		String spaceExtraAfterHTML = addExtraSpaceLines(spaceLinesAfterExtra);
		receiptHTML.append(addNewLine());
		
		list.addAll(setFontSize(isSetFontSize, normalFontSize));
		list.add(new byte[] {});
		list.add(new byte[] {});

		if(!kitchenScreenActivated && orderObj.getExpDeliveryTime() > DateUtil.getCurrentUpcomingExpDelTime(context, orderObj.getDeliveryType())){
			if(isColor){
				list.add(addStartColor());
			}
			String lblHTML = AndroidAppUtil.getString(context, R.string.printLblFutureOrder);
			list.addAll(setFontSize(isSetFontSize, printerData.getFontMenuSize()));
			list.add(lblHTML.getBytes());
			list.add(addNewLine().getBytes());
			list.addAll(setFontSize(isSetFontSize, normalFontSize));
			
			if(isColor){
				list.add(addEndColor());
			}
			lblHTML = getLineWithStartAndEndSpaces(AndroidAppUtil.getString(context, R.string.printLblFutureOrder), charPerLine);
			receiptHTML.append(lblHTML).append(addNewLine());
			receiptHTML.append(addNewLine());
		}		
		
		
		if (orderObj.getOrderObjId() <= 0) {
			String orderSource =  null;
			if(orderObj.isExternalOrder()){
				orderSource = orderObj.getOrderSource() + " Online Order";
			}else{
				orderSource = "iMenu4u Online Order";
			}
			list.add(getLineWithStartAndEndSpaces(orderSource, charPerLine).getBytes());
			list.add(addNewLine().getBytes());	
			list.add(addNewLine().getBytes());	
			
			receiptHTML.append(getLineWithStartAndEndSpaces(orderSource, charPerLine)).append(addNewLine());
			receiptHTML.append(addNewLine());
			
		}else if(!AppUtil.isBlankCheckNullStr(orderObj.getOrderSource())) {
			String orderSource = new LocalKeyValueRefService(context).getOnlineOrderSourceLabel(orderObj.getOrderSource());
			list.add(getLineWithStartAndEndSpaces(orderSource, charPerLine).getBytes());
			list.add(addNewLine().getBytes());	
			list.add(addNewLine().getBytes());	
			
			receiptHTML.append(getLineWithStartAndEndSpaces(orderSource, charPerLine)).append(addNewLine());
			receiptHTML.append(addNewLine());
		}
			
		if (!orderDetailList.isEmpty() && "".equals(orderDetailList.get(0).getKitchenPrintStatus())) {
					
			list.add("REPRINT".getBytes());
			list.addAll(setFontSize(isSetFontSize, 1));
			list.add(addNewLine().getBytes());
			list.addAll(setFontSize(isSetFontSize, normalFontSize));
			receiptHTML.append("REPRINT").append(addNewLine());
		}

		if(isColor){
			list.add(addStartColor());
		}

		list.addAll(setFontSize(isSetFontSize, printerData.getFontMenuSize()));
		if(!kitchenScreenActivated){
		if ("".equalsIgnoreCase(orderObj.getDeliveryType())) {
			String orderLabelHTML = (isTakeAway?"":"Dine In");
			list.add(orderLabelHTML.getBytes());
			receiptHTML.append(orderLabelHTML);
		} else {
			String orderLabelHTML = (!"".equalsIgnoreCase(orderObj.getDeliveryType())?"Delivery":"");
			list.add(orderLabelHTML.getBytes());
			receiptHTML.append(orderLabelHTML);
		}
	}
		list.addAll(setFontSize(isSetFontSize, normalFontSize));
		list.add(addNewLine().getBytes());
		receiptHTML.append(addNewLine());

				
		if(isColor){
			list.add(addEndColor());
		}

		list.addAll(setFontSize(isSetFontSize, printerData.getFontSize4TableNo4KitchenReceipt()));
		if ("".equalsIgnoreCase(orderObj.getDeliveryType())) {
			LocalRestaurantTableService svc = new LocalRestaurantTableService(context);
			HashMap<Integer, String> tableMap = svc.getTableMap();
			if (tableMap.get(orderObj.getRestaurantTableId()) != null) {
				String tableLabelHTML = tableMap.get(orderObj.getRestaurantTableId()) + " - " + orderObj.getDisplayOrderIdToShow();
				list.add(tableLabelHTML.getBytes());
				receiptHTML.append(tableMap.get(orderObj.getRestaurantTableId()) + " - " + orderObj.getDisplayOrderIdToShow());
			} else {
				String tableLabelHTML = "Order " + orderObj.getDisplayOrderIdToShow();
				list.add(tableLabelHTML.getBytes());
				receiptHTML.append("Order " + orderObj.getDisplayOrderIdToShow());
			}
		} else {
			String tableLabelHTML = "Order " + orderObj.getDisplayOrderIdToShow();
			list.add(tableLabelHTML.getBytes());
			receiptHTML.append("Order " + orderObj.getDisplayOrderIdToShow());
		}

		list.addAll(setFontSize(isSetFontSize, normalFontSize));
		list.add(new byte[] {});
		list.add(addNewLine().getBytes());
		receiptHTML.append(addNewLine());
		list.add(new byte[] {});

		if(!kitchenScreenActivated){
			if(isBuffetCateringOrder){
				list.add(new byte[] {});
				String numberOfGuestLabelHTML="Number of People: "+orderObj.getDineInNumberofGuest();
				list.add(getLine(numberOfGuestLabelHTML,"", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false).getBytes());
				list.add(new byte[] {});
				list.add(addNewLine().getBytes());
				receiptHTML.append("\n");
				receiptHTML.append(getLine(numberOfGuestLabelHTML,"", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false));
			}
			if(POSOrderConfigUtil.isPrintCustNameInReceipt(context, orderObj.getDeliveryType())){
				String custNameHTML = "Name: " + AppUtil.getStringValue(orderObj.getCustomerName()).toUpperCase();
				list.add(custNameHTML.getBytes());
				list.add(addNewLine().getBytes());
				receiptHTML.append(custNameHTML);
				receiptHTML.append(addNewLine());
			}

			if (orderObj.getOrderObjId() <= 0 || "".equalsIgnoreCase(orderObj.getDeliveryType())) {
				String deliveryTimeStr = "Delivery Time: ";
				if ("".equalsIgnoreCase(orderObj.getDeliveryType())) {
					deliveryTimeStr = "Dine In Time: ";
				} else if ("".equalsIgnoreCase(orderObj.getDeliveryType())) {
					deliveryTimeStr = "Carry Out Time: ";
				} else {
					deliveryTimeStr = "Delivery Time: ";
				}
				String deliveryTimeStrHTML = "";
				if ("".equalsIgnoreCase(orderObj.getDeliveryType()) && orderObj.isExternalOrder() && orderObj.getExpPickupTime() > 0) {
					deliveryTimeStrHTML = deliveryTimeStr + sdf.format(new Date(orderObj.getExpPickupTime()));
				} else {
					deliveryTimeStrHTML = deliveryTimeStr + sdf.format(new Date(orderObj.getExpDeliveryTime()));
				}
				if(isColor){
					list.add(addStartColor());
				}
				list.addAll(setFontSize(isSetFontSize, printerData.getFontMenuSize()));
				list.add(new byte[] {});
				list.add(deliveryTimeStrHTML.getBytes());
				list.add(addNewLine().getBytes());
				receiptHTML.append(deliveryTimeStrHTML).append(addNewLine());
				if ("".equalsIgnoreCase(orderObj.getDeliveryType())) {
					if (orderObj.isExternalOrder() && orderObj.getExpPickupTime() > 0) {
						Date expPickupDate = new Date(orderObj.getExpPickupTime());
						String expPickupTimeHTML = "Expected Pickup Time :" + sdf.format(expPickupDate);
						list.add(expPickupTimeHTML.getBytes());
						list.add(addNewLine().getBytes());
						receiptHTML.append(expPickupTimeHTML).append(addNewLine());
					} else if (!orderObj.isExternalOrder() && RestoAppCache.getAppConfig(context).getDeliveryTimeInMin() > 0) {
						Date pickupDate = null;
						pickupDate = DateUtil.minusMins(context, orderObj.getExpDeliveryTime(), RestoAppCache.getAppConfig(context).getDeliveryTimeInMin());

						String expPickupTimeHTML = "Expected Pickup Time :" + sdf.format(pickupDate);
						list.add(expPickupTimeHTML.getBytes());
						list.add(addNewLine().getBytes());
						receiptHTML.append(expPickupTimeHTML).append(addNewLine());
					}
				}
	
				list.add(new byte[] {});	
				list.addAll(setFontSize(isSetFontSize, normalFontSize));
				if(isColor){
					list.add(addEndColor());
				}
			}		
	
			if ("".equalsIgnoreCase(orderObj.getDeliveryType()) && "".equalsIgnoreCase(orderObj.getLocationBasedDelivery())) {
				list.add(getLine("Delivery Address: " + orderObj.getDeliveryAddressDesc(), "", "",charPerLine, false).getBytes());
				receiptHTML.append(getLine("Delivery Address: " + orderObj.getDeliveryAddressDesc(), "", "",charPerLine, false));
	
				if(!AndroidAppUtil.isBlank(orderObj.getDelAddressInstructions())){
					list.add(addNewLine().getBytes());
					list.add(getLine("Delivery Instructions: " + orderObj.getDelAddressInstructions(), "", "",charPerLine, false).getBytes());
					receiptHTML.append(addNewLine());
					receiptHTML.append(getLine("Delivery Instructions: " + orderObj.getDelAddressInstructions(), "", "",charPerLine, false));
				}

				list.add(addNewLine().getBytes());	
				receiptHTML.append(addNewLine());
			}

			String orderTimeStrHTML = "" + sdf.format(new Date());
			list.add(orderTimeStrHTML.getBytes());
			list.add(addNewLine().getBytes());
			list.add(addWholeLineSepearator(charPerLine).getBytes());
	
			receiptHTML.append(orderTimeStrHTML)
			.append(addNewLine());
			receiptHTML.append(addWholeLineSepearator(charPerLine));
			
		}
		list.addAll(setFontSize(isSetFontSize, 1));
		list.add(addNewLine().getBytes());
		receiptHTML.append(addNewLine());

		boolean skipOrder = (orderDetailList.size() == 0);

		String printItems = "";
		for (int cnt = 0; cnt < orderDetailList.size(); cnt++) {
			list.addAll(setFontSize(isSetFontSize, printerData.getFontMenuSize()));
			OrderDetailData detailData = (OrderDetailData) orderDetailList.get(cnt);

			if (AppUtil.isBlankCheckNullStr(detailData.getGiftCardNo()) || "".equalsIgnoreCase(detailData.getMenuUsageType())) {

				printItems = AndroidAppUtil.isBlank(printItems) ? detailData.getItemName4Print() : printItems + "\n" + detailData.getItemName4Print();

				String priceLabelHTML = (AndroidAppUtil.isBlank(detailData.getPriceLabel()) ? "" : " (" + detailData.getPriceLabel() + ")");

				ArrayList<OrderDetailOptionData> detailOptionDataList = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler()
						.getOrderDetailOptionList(detailData.getOrdDetailUID(), true, "");

				if ("SPECIAL".equals(detailData.getOrderDetailType())) {

					String specInstHTML = getMenuLine(context, (int) detailData.getMenuQuantity(), "Custom Menu - " + detailData.getItemName4Print(), "", printerData.getCharPerLineKitchenMenu(), 0);
					
					list.add(specInstHTML.getBytes());
					list.add(addNewLine().getBytes());
					receiptHTML.append(specInstHTML).append(addNewLine());
				}else{

					String itemNameHTML = (AppUtil.isNotBlank(detailData.getCatagoryShortCode()) && !"null".equalsIgnoreCase(detailData.getCatagoryShortCode()))?
							(detailData.getItemName4Print() + " " + detailData.getCatagoryShortCode()).trim() : detailData.getItemName4Print();

					itemNameHTML = getMenuLine(context, (int) detailData.getMenuQuantity() ,itemNameHTML, "", printerData.getCharPerLineKitchenMenu(), 0);
					list.add(itemNameHTML.getBytes());

					list.add(addNewLine().getBytes());
					receiptHTML.append(itemNameHTML).append(addNewLine());

					if (!AndroidAppUtil.isBlank(priceLabelHTML)) {
						priceLabelHTML = "    "+priceLabelHTML;
						list.add(priceLabelHTML.getBytes());
						list.addAll(setFontSize(isSetFontSize, 1));
						list.add(addNewLine().getBytes());
						list.addAll(setFontSize(isSetFontSize, printerData.getFontMenuSize()));
						receiptHTML.append(priceLabelHTML).append(addNewLine());
					}

				}

				String instHTML = "";

				list.addAll(setFontSize(isSetFontSize, printerData.getFontModifiableOption()));
				if (!AppUtil.isBlank(detailData.getOrderTags()) && !"null".equals(detailData.getOrderTags())) {
					instHTML = getLine("(" + detailData.getOrderTags() + ")", "", "", charPerLine, true);
					list.add(instHTML.getBytes());
					list.addAll(setFontSize(isSetFontSize, 1));
					list.add(addNewLine().getBytes());
					list.addAll(setFontSize(isSetFontSize, printerData.getFontModifiableOption()));
					receiptHTML.append(instHTML).append(addNewLine());
				}

				if(isColor){
					list.add(addStartColor());
				}

				if (detailOptionDataList != null) {
					boolean isPrintOptName = isPrintOptQuestion(orderObj.getDeliveryType(), context);
					int tempOptId = 0;
					for (int optCount = 0; optCount < detailOptionDataList.size(); optCount++) {
						OrderDetailOptionData optObj = (OrderDetailOptionData) detailOptionDataList.get(optCount);
						if(AppUtil.isBlank(optObj.getDefaultValue()) || !optObj.getMenuOption().equals(optObj.getDefaultValue())){
							instHTML = AliaseUtil.getKitchenReceiptAlias(context, optObj.getMenuOption());
							if(instHTML.equalsIgnoreCase("blank"))
								instHTML = "";
	
							if (!AppUtil.isBlankCheckNullStr(instHTML)) {
								// consecutive options of the same menu option are printed without repeating the question
								String seprator = "-";
								if (isPrintOptName) {
									seprator = AliaseUtil.getKitchenReceiptAlias(context, optObj.getOptionDesc());
									if(seprator.equalsIgnoreCase("blank"))
										seprator = "";
									else
										seprator = seprator+"-";
								} 
								seprator =(tempOptId != optObj.getMenuOptionId())?(seprator +instHTML):("-"+instHTML);
								tempOptId = optObj.getMenuOptionId();					
								seprator = getMenuLine(context, 0, seprator, "", printerData.getCharPerLineKitchenMenuModifiableOption(), 0);
								list.add(seprator.getBytes());
								list.addAll(setFontSize(isSetFontSize, 1));
								list.add(addNewLine().getBytes());
								list.addAll(setFontSize(isSetFontSize, printerData.getFontModifiableOption()));
								receiptHTML.append(seprator).append(addNewLine());
							}
						}
					}
				}
			if (!AppUtil.isBlank(detailData.getOrderNotes()) && !"null".equals(detailData.getOrderNotes())) {
						
				String tempStr = "(" + detailData.getOrderNotes() + ")";
				String tokens[] = tempStr.split("\n");
				
				list.add(new byte[] {});
				for (String token : tokens) {
					instHTML = getLine(token, "", "", printerData.getCharPerLineKitchenMenuModifiableOption(), true);
					list.add(instHTML.getBytes());
					list.addAll(setFontSize(isSetFontSize, 1));
					list.add(addNewLine().getBytes());
					list.addAll(setFontSize(isSetFontSize, printerData.getFontModifiableOption()));
					receiptHTML.append(instHTML).append(addNewLine());
				}
				list.add(new byte[] {});
			}

				list.addAll(setFontSize(isSetFontSize, printerData.getFontMenuSize()));
				if(isColor){
					list.add(addEndColor());
				}

			}
		}
			
		if (skipOrder) {
			return null;
		}
		receiptReturnData.setItems(printItems);


		list.addAll(setFontSize(isSetFontSize, normalFontSize));
		list.add(addDashSepearator(charPerLine).getBytes());
		receiptHTML.append(addDashSepearator(charPerLine));
		receiptHTML.append(addNewLine()).append(addNewLine());


		list.addAll(setFontSize(isSetFontSize, 1));
		list.add(addNewLine().getBytes());
		list.add(addNewLine().getBytes());
		
		if (AppUtil.isNotBlank(spaceExtraAfterHTML)) {
			list.add(spaceExtraAfterHTML.getBytes());
			receiptHTML.append(spaceExtraAfterHTML);
		}
		list.add(new byte[] {});
		
		if (AndroidAppUtil.isDebug(context)) {
			Log.e("Receipt", receiptHTML.toString());
		}
		
		return receiptReturnData;
	}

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
					RestaurantAppDataBase dm = DatabaseManager.getInstance(context);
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
							textData.append(sb);
							textData.append("\n");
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

					if("D".equals(orderData.getRefundStatus())) {
						paySB.append(" | Refund Amount: ").append(RestoAppCache.getAppConfig(context).getCurrencyType()).append(" ").append(AppUtil.formatNumber(orderData.getRefundAmt()));
					}
					if(AppUtil.isNotBlank(paySB.toString())) {
						textData.append(getLine4PaymentBox(paySB.toString(), maxFontInARow));
						textData.append(addNewLineInBox(maxFontInARow));

						receipt.append(getLine4PaymentBox(paySB.toString(), maxFontInARow));
						receipt.append(addNewLineInBox(maxFontInARow));
					}
					String str = "";
					if("D".equals(orderData.getRefundStatus())) {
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

	/*
	 * Builds an Epson kitchen ticket by queuing text, size, alignment, feed and cut commands on the
	 * passed Printer, while mirroring the same text into kitchenPrintData. Nothing here sends the job;
	 * the caller must still send the queued buffer.
	 */
	/**
	 * Result is false when printer is null, when orderDetailList is empty, or when any Throwable
	 * is caught; true only after the cut is queued. Items is set only on the success path.
	 */
	public static PrinterReturnData createKitchenReceipt_epson
	(Context context,Printer printer, OrderData waitOrderData, ArrayList<OrderDetailData> orderDetailList,
				int buffetTextSize,int textSize, int charPerLine, PrinterData printerData, StringBuilder kitchenPrintData, boolean isReceiptH2W1, int topExtraSpaceLines, int bottomExtraSpaceLines)
			throws ApplicationException, FileNotFoundException, UnsupportedEncodingException {
		PrinterReturnData printerReturnData = new PrinterReturnData();
		// Only "Y" in any case counts as a buffet catering order; null or any other value gives
		// false.
		isBuffetCateringOrder = "Y".equalsIgnoreCase(waitOrderData.getCateringBuffetOrderFlag());
		StringBuilder printDataBuilder = new StringBuilder();
		boolean isKitchenScreenActive = "Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getIsKitchenScreenActive());
		
		// A null kitchenPrintData is replaced locally, so the caller gets no mirrored text back in
		// that case; pass a builder to receive it.
		if(kitchenPrintData==null) {
			kitchenPrintData = new StringBuilder();
		}
		try {	
			// This check comes after kitchenPrintData is prepared but before any printer call, so
			// a null printer queues nothing.
			if(printer == null){
				printerReturnData.setResult(false);
				return printerReturnData;
			}
			// Size codes map to (width, height) multipliers: 1=(1,1), 2=(2,1), 3=(1,2), 4=(2,2).
			// Any other value leaves the previous size in effect. The same mapping is repeated
			// below for each font setting.
			if(textSize ==1){
				printer.addTextSize(1, 1);
			}else if(textSize ==2){
				printer.addTextSize(2, 1);
			}else if(textSize ==3){
				printer.addTextSize(1, 2);
			}else if(textSize ==4){
				printer.addTextSize(2, 2);
			}
			
			int printedLen=0;
			// 1 = center alignment
			printer.addTextAlign(1);
			printer.addFeedLine(1);
			// Computed up front but appended only at the very end of the ticket.
			String bottomSpaces = addExtraSpaceLines2(bottomExtraSpaceLines);
			
			// When the kitchen screen is active, the top spacing, future-order banner, origin
			// title, delivery-type header and customer block are all skipped.
			if(!isKitchenScreenActive){
				String topSpaces = addExtraSpaceLines2(topExtraSpaceLines);
				if(AppUtil.isNotBlank(topSpaces)) {
					printDataBuilder.append(topSpaces);
					kitchenPrintData.append(topSpaces);
				}
				// An expected time later than the current upcoming delivery slot marks the ticket
				// as a future order.
				if(waitOrderData.getExpDeliveryTime() > DateUtil.getCurrentUpcomingExpDelTime(context, waitOrderData.getDeliveryType())){
					printDataBuilder.append(getLineWithStartAndEndSpaces(AndroidAppUtil.getString(context, R.string.printLblFutureOrder), charPerLine)).append("\n").append("\n");
					// The mirror gets one newline here where the printer gets two, so the two
					// outputs differ in spacing.
					kitchenPrintData.append(getLineWithStartAndEndSpaces(AndroidAppUtil.getString(context, R.string.printLblFutureOrder), charPerLine)).append("\n");
				}
				
				// A non-positive object id is treated as an online order. External orders take
				// their source as the title, others use the fixed title. A positive id with a
				// non-blank source gets the label looked up from the source instead.
				if(waitOrderData.getOrderObjId() <= 0){
					String orderOriginTitle = "iMenu4u Online Order";
					if(waitOrderData.isExternalOrder()){
						orderOriginTitle = waitOrderData.getOrderSource()+" Online Order";
					}
					printDataBuilder.append(getLineWithStartAndEndSpaces(orderOriginTitle, charPerLine)).append("\n").append("\n");
					kitchenPrintData.append(getLineWithStartAndEndSpaces(orderOriginTitle, charPerLine)).append("\n").append("\n");
				}else if(!AppUtil.isBlankCheckNullStr(waitOrderData.getOrderSource())) {
					String orderOriginTitle = new LocalKeyValueRefService(context).getOnlineOrderSourceLabel(waitOrderData.getOrderSource());
					printDataBuilder.append(getLineWithStartAndEndSpaces(orderOriginTitle, charPerLine)).append("\n").append("\n");
					kitchenPrintData.append(getLineWithStartAndEndSpaces(orderOriginTitle, charPerLine)).append("\n").append("\n");	
				}
			}
			
			// This reads element 0 before the loop checks for an empty list, so an empty
			// orderDetailList throws here. The Throwable catch then returns false.
			if ("Y".equals(orderDetailList.get(0).getKitchenPrintStatus())) {
				printDataBuilder.append("REPRINT").append("\n").append("\n");
				kitchenPrintData.append("REPRINT").append("\n").append("\n");
			}
			// Text is flushed before each size change so it prints at the size that was active
			// when it was built. The builder is then cleared for reuse.
			printer.addText(printDataBuilder.toString());
			printedLen = printDataBuilder.length();
			printDataBuilder.delete(0, printedLen);
			
			if(!isKitchenScreenActive){
				if(printerData.getFontMenuSize()== 1){
					printer.addTextSize(1, 1);
				}else if(printerData.getFontMenuSize()== 2){
					printer.addTextSize(2, 1);
				}else if(printerData.getFontMenuSize()== 3){
					printer.addTextSize(1, 2);
				}else if(printerData.getFontMenuSize()== 4){
					printer.addTextSize(2, 2);
				}
				
				if("D".equalsIgnoreCase(waitOrderData.getDeliveryType())){
					printDataBuilder.append("Dine In");
					kitchenPrintData.append("Dine In");
				}else{
					String tmpHeader = "Delivery";
					if("T".equalsIgnoreCase(waitOrderData.getDeliveryType())){
						tmpHeader = "To Go";
					}
					printDataBuilder.append(tmpHeader);
					kitchenPrintData.append(tmpHeader);
				}
				printDataBuilder.append("\n");
				kitchenPrintData.append("\n");
				printer.addText(printDataBuilder.toString());
				printedLen = printDataBuilder.length();
				printDataBuilder.delete(0, printedLen);
			}
			
			if(printerData.getFontSize4TableNo4KitchenReceipt()== 1){
				printer.addTextSize(1, 1);
			}else if(printerData.getFontSize4TableNo4KitchenReceipt()== 2){
				printer.addTextSize(2, 1);
			}else if(printerData.getFontSize4TableNo4KitchenReceipt()== 3){
				printer.addTextSize(1, 2);
			}else if(printerData.getFontSize4TableNo4KitchenReceipt()== 4){
				printer.addTextSize(2, 2);
			}
			
			if("D".equalsIgnoreCase(waitOrderData.getDeliveryType())){
				HashMap<Integer,String> tableMap = new LocalRestaurantTableService(context).getTableMap();
				// A table missing from the map falls back to the plain "Order <id>" heading.
				if(tableMap.get(waitOrderData.getRestaurantTableId()) != null){
					printDataBuilder.append((String)tableMap.get(waitOrderData.getRestaurantTableId())
							+ " - "+waitOrderData.getDisplayOrderIdToShow());
					kitchenPrintData.append((String)tableMap.get(waitOrderData.getRestaurantTableId())
							+ " - "+waitOrderData.getDisplayOrderIdToShow());
				}else{
					printDataBuilder.append("Order "+waitOrderData.getDisplayOrderIdToShow());
					kitchenPrintData.append("Order "+waitOrderData.getDisplayOrderIdToShow());
				}
			}else{
				printDataBuilder.append("Order "+waitOrderData.getDisplayOrderIdToShow());
				kitchenPrintData.append("Order "+waitOrderData.getDisplayOrderIdToShow());
			}
			
			// sectionName is built but never appended, so the station lookup does not change the
			// output.
			int stationId = orderDetailList.get(0).getStationId();
			if(stationId > 0){
				StationData stationData = DatabaseManager.getInstance(context).getStationDBHandler().getStationData(stationId);
				String sectionName = "";
				if(stationData != null && !AndroidAppUtil.isBlank(stationData.getStationName())){
					sectionName = "["+stationData.getStationName()+"]";
				}
			}
			printDataBuilder.append("\n");
			kitchenPrintData.append("\n");

			printer.addText(printDataBuilder.toString());
			printedLen = printDataBuilder.length();
			printDataBuilder.delete(0, printedLen);
			printer.addFeedLine(1);
			
			if(textSize ==1){
				printer.addTextSize(1, 1);
			}else if(textSize ==2){
				printer.addTextSize(2, 1);
			}else if(textSize ==3){
				printer.addTextSize(1, 2);
			}else if(textSize ==4){
				printer.addTextSize(2, 2);
			}
			// 0 = left alignment
			printer.addTextAlign(0);
			if(!isKitchenScreenActive){
				if(isBuffetCateringOrder){
					printDataBuilder.append(getLine("Number of People: "+waitOrderData.getDineInNumberofGuest(), "", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false));
					printDataBuilder.append("\n");
					kitchenPrintData.append(getLine("Number of People: "+waitOrderData.getDineInNumberofGuest(), "", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false));
					kitchenPrintData.append("\n");
				}
				if(POSOrderConfigUtil.isPrintCustNameInReceipt(context, waitOrderData.getDeliveryType())){
					printDataBuilder.append("Name: "+AppUtil.getStringValue(waitOrderData.getCustomerName()).toUpperCase()+"\n");
					kitchenPrintData.append("Name: "+AppUtil.getStringValue(waitOrderData.getCustomerName()).toUpperCase()+"\n");
				}
				SimpleDateFormat sdf = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy hh:mm a");
				// The time block prints only for online orders (id <= 0) or To Go orders. Pending
				// text is flushed first because the size switches to the menu font.
				if(waitOrderData.getOrderObjId() <= 0 || "T".equalsIgnoreCase(waitOrderData.getDeliveryType())){
					printer.addText(printDataBuilder.toString());
					printedLen = printDataBuilder.length();
					printDataBuilder.delete(0, printedLen);
					long expDelTime = 0;
					String deliveryTimeLabel = "Delivery Time: ";
					if("D".equalsIgnoreCase(waitOrderData.getDeliveryType())){
						deliveryTimeLabel = "Dine In Time: ";
					}else if("T".equalsIgnoreCase(waitOrderData.getDeliveryType())){
						deliveryTimeLabel = "Carry Out Time: ";
					}
					
					if(printerData.getFontMenuSize()== 1){
						printer.addTextSize(1, 1);
					}else if(printerData.getFontMenuSize()== 2){
						printer.addTextSize(2, 1);
					}else if(printerData.getFontMenuSize()== 3){
						printer.addTextSize(1, 2);
					}else if(printerData.getFontMenuSize()== 4){
						printer.addTextSize(2, 2);
					}
					// External To Go orders with a pickup time show that time; every other case
					// shows the expected delivery time.
					if("T".equalsIgnoreCase(waitOrderData.getDeliveryType()) && waitOrderData.isExternalOrder() && waitOrderData.getExpPickupTime() > 0){
						expDelTime = waitOrderData.getExpPickupTime();	
						printDataBuilder.append(deliveryTimeLabel+sdf.format(new Date(expDelTime))+"\n");
					}else{
						expDelTime = waitOrderData.getExpDeliveryTime();
						printDataBuilder.append(deliveryTimeLabel+sdf.format(new Date(expDelTime))+"\n");
					}
					// "H" orders of this kind also get a pickup line. External orders use the
					// given pickup time; internal orders use the delivery time minus the
					// configured delivery minutes, when that is positive. This line goes only to
					// the printer, not to kitchenPrintData.
					if("H".equalsIgnoreCase(waitOrderData.getDeliveryType())){
						if(waitOrderData.isExternalOrder() && waitOrderData.getExpPickupTime() > 0){
							printDataBuilder.append("Expected Pickup Time :"+sdf.format(new Date(waitOrderData.getExpPickupTime())) + "\n");
						}else if(!waitOrderData.isExternalOrder() && RestoAppCache.getAppConfig(context).getDeliveryTimeInMin() > 0){
							printDataBuilder.append("Expected Pickup Time :"+sdf.format(DateUtil.minusMins(context, waitOrderData.getExpDeliveryTime(), RestoAppCache.getAppConfig(context).getDeliveryTimeInMin())) + "\n");
						}
					}
					printer.addText(printDataBuilder.toString());
					printedLen = printDataBuilder.length();
					printDataBuilder.delete(0, printedLen);
					
					if(textSize ==1){
						printer.addTextSize(1, 1);
					}else if(textSize ==2){
						printer.addTextSize(2, 1);
					}else if(textSize ==3){
						printer.addTextSize(1, 2);
					}else if(textSize ==4){
						printer.addTextSize(2, 2);
					}
				}
				
				if("H".equalsIgnoreCase(waitOrderData.getDeliveryType())
						&& "Y".equalsIgnoreCase(waitOrderData.getLocationBasedDelivery())){
					printDataBuilder.append(getLine("Delivery Address: "+waitOrderData.getDeliveryAddressDesc(), "", "", charPerLine, false));
					kitchenPrintData.append(getLine("Delivery Address: "+waitOrderData.getDeliveryAddressDesc(), "", "", charPerLine, false));
					if(!AndroidAppUtil.isBlank(waitOrderData.getDelAddressInstructions())){
						printDataBuilder.append("\n");
						kitchenPrintData.append("\n");
						printDataBuilder.append(getLine("Delivery Instructions: "+waitOrderData.getDelAddressInstructions(), "", "", charPerLine, false));
						kitchenPrintData.append(getLine("Delivery Instructions: "+waitOrderData.getDelAddressInstructions(), "", "", charPerLine, false));
					}
					printDataBuilder.append("\n");
					kitchenPrintData.append("\n");
				}
				
				// The print timestamp comes from the device clock at build time, not from order
				// data.
				String printTime = sdf.format(new Date());
				printDataBuilder.append(printTime).append("\n");
				printDataBuilder.append(addWholeLineSepearator(charPerLine)).append("\n");	
				
				kitchenPrintData.append(printTime).append("\n");
				kitchenPrintData.append(addWholeLineSepearator(charPerLine)).append("\n");	
			}

			boolean isSpecialOrder = false;
			// The flag is set before the loop. An empty list has already thrown at the reprint
			// check, so in practice this is not reached with an empty list.
			if(orderDetailList.size() == 0) isSpecialOrder = true;
			printer.addText(printDataBuilder.toString());
			printedLen = printDataBuilder.length();
			printDataBuilder.delete(0, printedLen);

			if(printerData.getFontMenuSize()== 1){
				printer.addTextSize(1, 1);
			}else if(printerData.getFontMenuSize()== 2){
				printer.addTextSize(2, 1);
			}else if(printerData.getFontMenuSize()== 3){
				printer.addTextSize(1, 2);
			}else if(printerData.getFontMenuSize()== 4){
				printer.addTextSize(2, 2);
			}
			OrderDetailData orderDetailData = null;
			String itemStrForAppPOSCallback = "";
			for(int k=0; k< orderDetailList.size(); k++){
				orderDetailData = orderDetailList.get(k);
				// Gift card lines are skipped entirely: they are not printed and not added to the
				// callback item list.
				if(AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo())) {
					if(!AndroidAppUtil.isBlank(itemStrForAppPOSCallback))
						itemStrForAppPOSCallback = itemStrForAppPOSCallback + "\n"+orderDetailData.getItemName4Print();
					else
						itemStrForAppPOSCallback = orderDetailData.getItemName4Print();
					String oopShowPriceLabel = "";
					if(!AndroidAppUtil.isBlank(orderDetailData.getPriceLabel())){
						oopShowPriceLabel = " ("+orderDetailData.getPriceLabel()+")";
					}
					ArrayList<OrderDetailOptionData> orderDetailOptionList = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().
							getOrderDetailOptionList(orderDetailData.getOrdDetailUID(), true, "N");
					String prtLine ="";
					if("SPECIAL".equals(orderDetailData.getOrderDetailType())) {
						prtLine = getMenuLine(context, (int) orderDetailData.getMenuQuantity(), "Custom Menu - "+orderDetailData.getItemName4Print(), "", printerData.getCharPerLineKitchenMenu(), 0);
						printDataBuilder.append(prtLine).append("\n");
						kitchenPrintData.append(prtLine).append("\n");
					}else {
						String itemName = orderDetailData.getItemName4Print();
						// A literal "null" short code is treated like a blank one.
						if(AppUtil.isNotBlank(orderDetailData.getCatagoryShortCode()) && !"null".equalsIgnoreCase(orderDetailData.getCatagoryShortCode())) {
							itemName = (orderDetailData.getItemName4Print()+" "+orderDetailData.getCatagoryShortCode()).trim();
						}
						prtLine = getMenuLine(context, (int) orderDetailData.getMenuQuantity(), itemName, "", printerData.getCharPerLineKitchenMenu(), 0);
						printDataBuilder.append(prtLine).append("\n");
						kitchenPrintData.append(prtLine).append("\n");
						if(!AndroidAppUtil.isBlank(oopShowPriceLabel)){
							printDataBuilder.append("    "+oopShowPriceLabel).append("\n");
							kitchenPrintData.append("    "+oopShowPriceLabel).append("\n");
						}
					}
					if(!AppUtil.isBlank(orderDetailData.getOrderTags()) && !"null".equals(orderDetailData.getOrderTags())){
						prtLine = getLine("("+orderDetailData.getOrderTags()+")", "", "", printerData.getCharPerLineKitchenMenu(), true);
						printDataBuilder.append(prtLine).append("\n");
						kitchenPrintData.append(prtLine).append("\n");
					}
					printer.addText(printDataBuilder.toString());
					printedLen = printDataBuilder.length();
					printDataBuilder.delete(0, printedLen);

					if(printerData.getFontModifiableOption()== 1){
						printer.addTextSize(1, 1);
					}else if(printerData.getFontModifiableOption()== 2){
						printer.addTextSize(2, 1);
					}else if(printerData.getFontModifiableOption()== 3){
						printer.addTextSize(1, 2);
					}else if(printerData.getFontModifiableOption()== 4){
						printer.addTextSize(2, 2);
					}
					if(orderDetailOptionList != null){
						boolean printOptQues = isPrintOptQuestion(waitOrderData.getDeliveryType(),context);
						int prevId = 0;
						for(int j=0; j<orderDetailOptionList.size(); j++){
							OrderDetailOptionData orderDetailOptionData = orderDetailOptionList.get(j);
							// An option is printed only when it has no default or differs from its
							// default, so default selections are left off the ticket.
							if( (AppUtil.isBlank(orderDetailOptionData.getDefaultValue()) || !orderDetailOptionData.getMenuOption().equals(orderDetailOptionData.getDefaultValue())) ){
								//Print options
								String optionText = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptionData.getMenuOption());
								// The alias "blank" in any case suppresses the text. An empty
								// result then skips the option.
								optionText = optionText.equalsIgnoreCase("blank")?"":optionText;
								if(!AppUtil.isBlankCheckNullStr(optionText)){
									String optQues = "-";
									if(printOptQues){
										String optQuesTmp = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptionData.getOptionDesc());
										optQues = optQuesTmp.equalsIgnoreCase("blank")?"":optQuesTmp+"-";
									}
									// Only the first of consecutive options with the same menu
									// option id gets the question prefix; the rest get just "-".
									// Example: two options with id 7 print as "Q-A" then "-B".
									if(prevId != orderDetailOptionData.getMenuOptionId()){
										optionText = optQues+optionText;
									}else{
										optionText = "-"+optionText;
									}
									prevId = orderDetailOptionData.getMenuOptionId();
									String tmpPrtLine = getMenuLine(context, 0, optionText, "", printerData.getCharPerLineKitchenMenuModifiableOption(), 0);
									if(AppUtil.isNotBlank(tmpPrtLine)){
										printDataBuilder.append(" "+tmpPrtLine).append("\n");
										kitchenPrintData.append(" "+tmpPrtLine).append("\n");
									}
								}
							}
						}
					}
					if(!AppUtil.isBlank(orderDetailData.getOrderNotes()) && !"null".equals(orderDetailData.getOrderNotes())){
						String tmpNotes = "("+orderDetailData.getOrderNotes()+")";
						// Notes are split on newlines and each part is wrapped separately, using
						// the option line width.
						String[] arr =tmpNotes.split("\n");
						for(int a=0; a<arr.length; a++ ){
							String tmpPrtLine = getLine(arr[a], "", "", printerData.getCharPerLineKitchenMenuModifiableOption(), true);
							printDataBuilder.append(tmpPrtLine).append("\n");
							kitchenPrintData.append(tmpPrtLine).append("\n");
						}
					}
					
					printer.addText(printDataBuilder.toString());
					printedLen = printDataBuilder.length();
					printDataBuilder.delete(0, printedLen);

					// Switches back to the menu font so the next item starts at item size.
					if(printerData.getFontMenuSize()== 1){
						printer.addTextSize(1, 1);
					}else if(printerData.getFontMenuSize()== 2){
						printer.addTextSize(2, 1);
					}else if(printerData.getFontMenuSize()== 3){
						printer.addTextSize(1, 2);
					}else if(printerData.getFontMenuSize()== 4){
						printer.addTextSize(2, 2);
					}
				}
			}
			if(isSpecialOrder){
				printerReturnData.setResult(false);
				return printerReturnData;
			}
			
			printerReturnData.setItems(itemStrForAppPOSCallback);
			printDataBuilder.append(addDashSepearator(charPerLine)+"\n");
			kitchenPrintData.append(addDashSepearator(charPerLine)+"\n");
			printer.addText(printDataBuilder.toString());
			printedLen = printDataBuilder.length();
			printDataBuilder.delete(0, printedLen);
			
			printer.addFeedLine(1);
			// These trailing newlines are never sent to the printer, because no addText follows.
			// The addFeedLine and the cut supply the printed spacing.
			printDataBuilder.append("\n").append("\n");
			// Unlike the top spacing, bottom spacing is appended even when the kitchen screen is
			// active.
			if(AppUtil.isNotBlank(bottomSpaces)) {
				printDataBuilder.append(bottomSpaces);
				kitchenPrintData.append(bottomSpaces);
			}

			kitchenPrintData.append("\n").append("\n");
			
			// 1 = cut with feed
			printer.addCut(1);
			
			printerReturnData.setResult(true);
			return printerReturnData;
		}catch (Throwable e) {
			printerReturnData.setResult(false);
			AppLoggingUtility.logError(context, e, "PrinterUtil:createKitchenRcpt_epson ");
			return printerReturnData;
		}
	}

	/*
	 * Builds printer output: text line layout, receipt file writing, raster image commands
	 * and drawer/font/color codes.
	 */
    public static void generateReceiptOnSD(String sFileName, String sBody) {
        try {
            File root = new File(Environment.getExternalStorageDirectory(), "Notes");
            if (!root.exists()) {
                root.mkdirs();
            }
            File gpxfile = new File(root, sFileName);
            FileWriter writer = new FileWriter(gpxfile);
            writer.append(sBody);

            writer.flush();
            writer.close();
        } catch (IOException e) {

        }
    }

	private static String getMenuLine(Context mActivity, int qty, String itemName, String itemPrice, int lineLength, int totalQty){
        if (!AppUtil.isBlank(itemPrice)) {
            if (isBuffetCateringOrder && AppUtil.parseFloat(itemPrice) <= 0) {
                itemPrice =  "";
            } else {
                itemPrice = RestoAppCache.getAppConfig(mActivity).getCurrencyType() + itemPrice;
            }
            lineLength -= 11;
        }
		String firstTwoSpaceStr = "    ";
        if(qty>0 && !isBuffetCateringOrder){

            if(totalQty>1){
                if(qty > 9) {
                    firstTwoSpaceStr = qty + "/" + totalQty + "x ";
                }else{
                    firstTwoSpaceStr = " " + qty + "/" + totalQty  + "x ";
                }
            }else{
                if(qty > 9) {
                    firstTwoSpaceStr =  qty + "x ";
                }else{
                    firstTwoSpaceStr = " " + qty + "x ";
                }
            }
        }
		StringBuilder str=new StringBuilder();
		str.append(firstTwoSpaceStr);
		int i;
		String words[] = itemName.split(" ");
		int wordLength = firstTwoSpaceStr.length();
		int spaceCount;
		String nwText;
		for(i = 0; i < words.length; i++) {
			nwText = words[i];

		    if(wordLength+nwText.length() > lineLength) {
		    	wordLength = nwText.length()+5;
		    	str.append(addNewLine());	    	
		    	str.append("    ");
		    } else {
		    	wordLength += nwText.length()+1;
		    }  		
		    str.append(nwText);
	    	str.append(" ");
		}

		spaceCount = wordLength-1;
        while(spaceCount < lineLength) {
        	str.append(" ");
        	spaceCount++;
        }
		if(!AppUtil.isBlank(itemPrice)){

	        int spaceLengthStr = 9 - itemPrice.length();
	        for(int j=0; j< spaceLengthStr; j++){
	        	str.append(" ");	
	        }
	        str.append(itemPrice);
		}

        return str.toString();
	}



	private static String getLine(String text, String itemPrice,  String currencyType, int lineLength, boolean isIndentNeeded){
		if(!AppUtil.isBlank(itemPrice)){			
			lineLength -= 11;
		}		
		
		StringBuilder str=new StringBuilder();
		int i;
		String words[] = text.split(" ");
		int wordLength = 0;
		int spaceCount;
		String nwText;
		if (isIndentNeeded) {
			wordLength = 4;
			str.append("    ");
		}
		
		for(i = 0; i < words.length; i++) {
			nwText = words[i];

		    if(wordLength+nwText.length() > lineLength) {
		    	str.append(addNewLine());
		    	if (isIndentNeeded) {
			    	str.append("    ");
					wordLength = nwText.length()+5;
				} else {
					wordLength = nwText.length()+1;
				}
		    	
		    } else {
		    	wordLength += nwText.length()+1;
		    }  		
		    str.append(nwText);
	    	str.append(" ");
		}

		spaceCount = wordLength-1;
        while(spaceCount < lineLength) {
        	str.append(" ");
        	spaceCount++;
        }
		if(AppUtil.isNotBlank(itemPrice)){
			itemPrice = currencyType + itemPrice;		
			int spaceLengthStr = 9 - itemPrice.length();
	        for(int j=0; j< spaceLengthStr; j++){
	        	str.append(" ");			        	
	        }
	        str.append(itemPrice);
		}
        
        return str.toString();
	}
	
	
	private static String getOrderNoteLine(String text, int lineLength, boolean isIndentNeeded){
		
		StringBuilder str=new StringBuilder();
		int i;
		String words[] = text.split(" ");
		int wordLength = 0;
		String nwText;
		if (isIndentNeeded) {
			wordLength = 4;
			str.append("    ");
		}
		
		for(i = 0; i < words.length; i++) {
			nwText = words[i];

		    if(wordLength+nwText.length() > lineLength) {
		    	str.append(addNewLine());
		    	if (isIndentNeeded) {
			    	str.append("    ");
					wordLength = nwText.length()+5;
				} else {
					wordLength = nwText.length()+1;
				}
		    	
		    } else {
		    	wordLength += nwText.length()+1;
		    }  		
		    str.append(nwText);
	    	str.append(" ");
		}

        return str.toString();
	}
	
	private static String getLineWithStartAndEndSpaces(String headerMain, int lineLength){
		if(headerMain.length() >= lineLength){
			return headerMain;
		}
		StringBuilder str = new StringBuilder();
		int spaceStr = (lineLength - headerMain.length())/2;
		int i;
		for(i = 1; i< spaceStr; i++){
			str.append(" ");
		}
		str.append(headerMain);
		i= 1;
		while(i< spaceStr){
			str.append(" ");
			i++;
		}
		return str.toString();
	}
	
	private static String getLine4PaymentBox(String text,int lineLength){
		StringBuilder str=new StringBuilder();
		int i;
		String words[] = text.split(" ");
		int wordLength;
		int spaceCount;
		int lastIndex;
		String nwText;
		
		str.append(addNewLine());
		str.append("|  ");
		wordLength = 4;
		for(i = 0; i < words.length; i++) {
			nwText = words[i];

		    if(wordLength+nwText.length() > (lineLength-4)) {
		    	// pad the current line up to the closing border
		    	lastIndex=lineLength-1;
		    	spaceCount = wordLength;
		        while(spaceCount <= lastIndex) {
		        	if(spaceCount==lastIndex){
		        		str.append("|");	
		        	}else{
		        		str.append(" ");
		        	}
		        	spaceCount++;
		        }
		        str.append(addNewLine());
				str.append("|  ");
		    	wordLength = nwText.length()+5;
		    }else{
			    wordLength += nwText.length()+1;
		    }  		
		    str.append(nwText);
	    	str.append(" ");
		}
		spaceCount= wordLength ;
		if(wordLength <lineLength) {
			lastIndex=lineLength-1;
	        while(spaceCount <= lastIndex) {
	        	if(spaceCount==lastIndex){
	        		str.append("|");	
	        	}else{
	        		str.append(" ");
	        	}
	        	spaceCount++;
	        }
		}
        return str.toString();
	}
	
	private static String addNewLineInBox(int lineLength){
		StringBuilder str = new StringBuilder();		
		for(int i=1; i< lineLength; i++){
			if(i == 1){
				str.append(addNewLine());
				str.append("|");
			}else if(i == lineLength-1){
				str.append("|");
			}else{
				str.append(" ");
			}
		}
		return str.toString();
	}
	
	private static String addDashSepearator4Box(int lineLength){
		StringBuilder str = new StringBuilder();
		for(int i=1; i< lineLength; i++){
			str.append("-");
		}
		return str.toString();
	}
	
	private static String getLineWithStartAndEndStr(String startStr, String endStr, int lineLength){
		StringBuilder str = new StringBuilder();
		str.append(startStr);
		int noOfSpaceToAdd = lineLength - (startStr.length() + endStr.length());
		if(noOfSpaceToAdd >0){
			for(int i=1; i< noOfSpaceToAdd; i++){
				str.append(" ");
			}
		}
		str.append(endStr);
		return str.toString();
	}
			
	private static String addDashSepearator(int len){
		StringBuilder str = new StringBuilder();
		for(int i=1; i< len; i++){
			str.append("-");
		}
		return str.toString();
	}
	
	private static String addWholeLineSepearator(int len){
		StringBuilder str = new StringBuilder();
		for(int i=1; i< len; i++){
			str.append("-");
		}
		return str.toString();
	}
	
	private static String addLineSepearator(String preStr, int lineLength){
		StringBuilder str = new StringBuilder();
		str.append(preStr);
		int spaceCount = preStr.length();		
		
		while(spaceCount < (lineLength -10) ) {
        	str.append(" ");
        	spaceCount++;
        }
		str.append("----------");
		return str.toString();
	}
	
	private static String getWaiterNameDetails(Context context, OrderData orderData, String header){
		if("WT".equals(RestoAppCache.getAppConfig(context).getUserType()) || "OM".equals(RestoAppCache.getAppConfig(context).getUserType())){
			String waiterName = RestoAppCache.getAppState(context).getCurrentWaiterName();
			if(AppUtil.isBlank(waiterName)){
				waiterName = RestoAppCache.getAppConfig(context).getUserName();
			}
			if(AppUtil.isBlank(waiterName)){
				waiterName = "";
			}
        	if(!AppUtil.isBlank(waiterName)){
 		       header = header   + " - "+ waiterName;
 	        }
		}else{
			HashMap<Integer, String> waiterMap = new LocalUserService(context).getWaiterMap();
			HashMap<Integer, String> orderManagerMap = new LocalOrderManagerService(context).getOrderManagerMap(orderData.getRestaurantId());
			String waiterName = ("OM".equalsIgnoreCase(orderData.getOrderObjType()))? orderManagerMap.get(orderData.getOrderObjId()) :waiterMap.get(orderData.getOrderObjId());
			if(!AndroidAppUtil.isBlank(waiterName)){
 		        header =  header + " - "+ waiterName;
			}
		}

		return header;
	}
	
	private static boolean isPrintOptQuestion(String modQueId, Context context){
		return POSOrderConfigUtil.isPrintModfOptionQueInKitchenReceipt(context, modQueId);
	}
	
	private static byte[] addFontSize(int n) {
		byte[] cc = new byte[]{0x1B, 0x69, 0x00, 0x00}; // Character size	
		cc[2] = (byte) (0x30 + n );
		cc[3] = (byte) (0x30 + n );
		return cc;
	}
		
	private static byte[] setCharHeight(boolean isEnable){
		byte[] cc = new byte[]{0x1B, 0x68, 0x00};
		if(isEnable){
			cc[2] = 0x31;
		}else{
			cc[2] = 0x30;
		}
		return cc;
	}
	
	private static byte[] setCharWidth(boolean isEnable){
		byte[] cc = new byte[]{0x1B, 0x57, 0x00};
		if(isEnable){
			cc[2] = 0x31;
		}else{
			cc[2] = 0x30;
		}
		return cc;
	}
	
	/**
	 * Start color code.
	 */
	private static byte[] addStartColor() {
		return "\u001b4".getBytes();
	}
	
	private static byte[] addEndColor() {
		return "\u001b5".getBytes();
	}
	
	private static byte[] addStartUnderline() {
		return "\u001b-\u0001".getBytes();
	}
	
	private static byte[] addEndUnderline() {
		return "\u001b-\u0000".getBytes();
	}

    public static void setTextAlignment4RasterPrintCmd(Paint.Align alignment){
        PrinterUtil.textAlignment4RasterPrintCmd = alignment;
    }
	public static void setStartColor4RasterPrint(){
    	PrinterUtil.textColor4RasterPrintCmd = Color.RED;
	}
	
	public static void setEndColor4RasterPrint(){
		PrinterUtil.textColor4RasterPrintCmd = Color.BLACK;
	}
	
	public static ArrayList<byte[]> openCahDrawer_star(){
		ArrayList<byte[]> commands = new ArrayList<>();
		commands.add(new byte[]{0x07});
		return commands;
	}

	public static ArrayList<byte[]> setFontSize(boolean useWidthHeightCmd, int fontSize){
		ArrayList<byte[]> commands = new ArrayList<>();
		if(!useWidthHeightCmd){
			commands.add(addFontSize(fontSize));
		}else if(fontSize == 1){
			commands.add(setCharHeight(false));
			commands.add(setCharWidth(false));
		}else if(fontSize == 2){
			commands.add(setCharHeight(false));
			commands.add(setCharWidth(true));
		}else if(fontSize >= 3){
			commands.add(setCharHeight(true));
			commands.add(setCharWidth(true));
		}
		return commands;
	}

	// returns null when no lines are requested
	private static String addExtraSpaceLines(int noOfLines){
		if(noOfLines <= 0){
			return null;
		}
		StringBuilder str = new StringBuilder();
		for(int i=0; i< noOfLines; i++){
			str.append(addNewLine());
		}
		return str.toString();
	}

	// returns null when no lines are requested
	private static String addExtraSpaceLines2(int noOfLines){
		if(noOfLines <= 0){
			return null;
		}
		StringBuilder str = new StringBuilder();
		for(int i=0; i< noOfLines; i++){
			str.append("\n");
		}
		return str.toString();
	}
	
	public static String getMenuTaxStr(Context context, String isTaxPrce, float itemTax, String isTax){
		String menuTaxStr  = "";
		if(!"Y".equalsIgnoreCase(isTax)){
			if("N".equalsIgnoreCase(isTaxPrce)){
				menuTaxStr  = context.getString(R.string.lblNotTaxedStr);
			}else if(itemTax > 0 && "Y".equalsIgnoreCase(isTaxPrce)){
				menuTaxStr = context.getString(R.string.lblMenuTaxedLbl, AppUtil.formatNumber(itemTax  )); 
			}
        }
		return menuTaxStr;
	}
	
	private static String addNewLine(){
		return "\r\n";
	}

	private static byte[] createRasterCommand(String s, int textSize, int style, PrinterFunctions.RasterCommand rasterCmd){	    
	    Paint textPaint = new Paint();
	    textPaint.setStyle(Paint.Style.FILL);
	    textPaint.setColor(textColor4RasterPrintCmd);
	    textPaint.setAntiAlias(true);
	    Typeface font;
	    try {  
	    	font = Typeface.create(Typeface.SERIF, style);
	    } catch (Exception e) {			    
	    	font = Typeface.create(Typeface.DEFAULT, style);
	    } 
	    textPaint.setTypeface(font);
	    textPaint.setTextSize(textSize*2);
		textPaint.setLinearText(true);
		if(PrinterUtil.textAlignment4RasterPrintCmd != null){
			textPaint.setTextAlign(PrinterUtil.textAlignment4RasterPrintCmd);		    
		}
		TextPaint mTextPaint = new TextPaint(textPaint);
		mTextPaint.setLinearText(true);
		    
	    StaticLayout mTextLayout = new StaticLayout(s, mTextPaint, printableArea, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
	    // Create bitmap
	    int iTextHeight = mTextLayout.getHeight();
	    Bitmap bitmap = Bitmap.createBitmap(mTextLayout.getWidth(), iTextHeight, Bitmap.Config.RGB_565);
	    // Create canvas
	    Canvas canvas = new Canvas(bitmap);
	    canvas.drawColor(Color.WHITE);
	    canvas.translate(0, 0);
	    // Draw text to canvas
	    mTextLayout.draw(canvas);
	    StarBitmap starbitmap = new StarBitmap(bitmap, false, printableArea);
	    
	    byte[] command = null;
	    if(rasterCmd == PrinterFunctions.RasterCommand.Standard){
	    	command= starbitmap.getImageRasterDataForPrinting_Standard(true);
	    }else{
	    	command = starbitmap.getImageRasterDataForPrinting_graphic(true);
	    }
	    
	    return command;
	}
}
