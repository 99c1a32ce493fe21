package com.elvania.imenu4u.pos.printerapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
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

                    if(orderData.getRefundStatus().equals("")) {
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
                    if(orderData.getRefundStatus().equals(""))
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

}
