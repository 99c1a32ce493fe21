package com.elvania.imenu4u.pos.printerapp.util;

import static com.rt.printerlibrary.enumerate.SettingEnum.Disable;
import static com.rt.printerlibrary.enumerate.SettingEnum.Enable;

import android.content.Context;
import android.util.Log;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalKeyValueRefService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService;
import com.elvania.imenu4u.pos.commonapp.util.AliaseUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSOrderConfigUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterReturnData;
import com.rt.printerlibrary.cmd.Cmd;
import com.rt.printerlibrary.cmd.EscFactory;
import com.rt.printerlibrary.enumerate.ConnectStateEnum;
import com.rt.printerlibrary.enumerate.ESCFontTypeEnum;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.printer.RTPrinter;
import com.rt.printerlibrary.setting.TextSetting;
import com.rt.printerlibrary.utils.WiFiSettingUtil;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class RongtaPrinterUtil extends CommonReceiptPrintDataImpl {

    /**
     * Shared static state for every receipt. Text sizing is passed through these two fields rather
     * than through parameters, so two receipts built on different threads at the same time could
     * overwrite each other's size.
     */
    static SettingEnum doubleHeight = Disable;
    static SettingEnum doubleWidth = Disable;

    public static void createTextReceipt_Kitchen(RTPrinter rtPrinter, Context mContext,
                                                 OrderData orderData, String orderIds,
                                                 ArrayList<OrderDetailData> orderDetailsList, int expDelMinsToCheckFutureOrder,
                                                 int fontSizeForKitchenItemsAndHeader, int printerMaxCharPerLine, boolean setHeader,
                                                 boolean printPromoData, int fontSizeForItemOptions, PrinterData printerData, StringBuilder builder,
                                                 boolean isSalesOrder, int totalNumberofPrints, int totalNumberofPrintsDelay) throws UnsupportedEncodingException
    {
        // isBuffetCateringOrder is a field inherited from the parent class, so this assignment
        // carries the flag into any inherited helper that reads it. Later on, the flag only
        // controls the "Number of People" line.
        isBuffetCateringOrder = "Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag());

        Cmd cmd = new EscFactory().create();
        cmd.append(cmd.getHeaderCmd()); //初始化POS，清除缓存区数据，将设置回复默认值

        cmd.setChartsetName("UTF-8");

        // When the kitchen screen is active, the header is skipped entirely: leading blank lines,
        // the future-order banner, the order source, the delivery type, customer name, times,
        // address, the print date and the separator. The trailing totalNumberofPrintsDelay feed is
        // also left out of the printed output, though it is still added to builder.
        boolean isKitchenScreenActive = "Y".equalsIgnoreCase(RestoAppCache.getAppState(mContext).getIsKitchenScreenActive());

        if (!isKitchenScreenActive) {

            // The leading blank lines are sent to the printer and added to the builder. The count
            // comes from the caller; zero or a negative value adds nothing.
            if (totalNumberofPrints > 0) {
                cmd.append(cmd.getTextCmd(setTextSetting(
                        0, Disable, Disable, Disable, doubleHeight,
                        doubleWidth, ESCFontTypeEnum.FONT_A_12x24), addNewLine(totalNumberofPrints), "UTF-8"));
                builder.append(addNewLine(totalNumberofPrints));
            }

            // Future Order
            if (orderData.getExpDeliveryTime() > DateUtil.getCurrentUpcomingExpDelTime(mContext, orderData.getDeliveryType())) {

                cmd.append(cmd.getTextCmd(setTextSetting(
                        1, Enable, Disable, Disable, doubleHeight,
                        doubleWidth, ESCFontTypeEnum.FONT_A_12x24),
                        AndroidAppUtil.getString(mContext, R.string.printLblFutureOrder)
                                + addNewLine(), "UTF-8"));
                builder.append(getLineWithStartAndEndSpaces(AndroidAppUtil.getString(mContext, R.string.printLblFutureOrder),
                        printerMaxCharPerLine));
                builder.append(addNewLine(2));

            }

            TextSetting headerSetting = setTextSetting(0, Disable, Disable, Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24);

            // An order object id of zero or less is treated as an online order, and the header
            // names the external source or the default label. Only the printed text has the
            // trailing "\n" in the default label, so that branch feeds one more line on paper than
            // it does in builder.
            if (orderData.getOrderObjId() <= 0) {
                cmd.append(cmd.getTextCmd(headerSetting, getLineWithStartAndEndSpaces(orderData.isExternalOrder() ? orderData.getOrderSource() + " Online Order" : "iMenu4u Online Order\n", printerMaxCharPerLine) + addNewLine(), "UTF-8"));
                builder.append(getLineWithStartAndEndSpaces(orderData.isExternalOrder() ? orderData.getOrderSource() + " Online Order" : "iMenu4u Online Order", printerMaxCharPerLine));
                builder.append(addNewLine(2));
            } else {
                // Orders with a positive id only print a source line when an order source is set.
                // The label is looked up in the local key-value table rather than printing the raw
                // source code.
                if (!AppUtil.isBlankCheckNullStr(orderData.getOrderSource())) {
                    LocalKeyValueRefService dbhandler = new LocalKeyValueRefService(mContext);
                    String onlineOrderSourceLabel = dbhandler.getOnlineOrderSourceLabel(orderData.getOrderSource());

                    cmd.append(cmd.getTextCmd(headerSetting, getLineWithStartAndEndSpaces(onlineOrderSourceLabel, printerMaxCharPerLine) + addNewLine(), "UTF-8"));
                    builder.append(getLineWithStartAndEndSpaces(onlineOrderSourceLabel, printerMaxCharPerLine));
                    builder.append(addNewLine(2));
                }
            }

        }

        TextSetting setting = setTextSetting(1, Enable, Disable, Disable, doubleHeight,
                doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
        // Only the first item's kitchen print status decides the banner: if it is "Y", the whole
        // ticket is marked REPRINT, even when later items in the list have never been printed. An
        // empty list skips the check, so get(0) is never reached on it.
        if (!orderDetailsList.isEmpty() && "Y".equals(orderDetailsList.get(0).getKitchenPrintStatus())) {
            cmd.append(cmd.getTextCmd(setting, getLineWithStartAndEndSpaces("REPRINT", printerMaxCharPerLine) + addNewLine(), "UTF-8"));
            builder.append("REPRINT");
            builder.append(addNewLine(1));
        }


        TextSetting setting2 = setTextSetting(1, Enable, Disable, Disable, doubleHeight,
                doubleWidth, ESCFontTypeEnum.FONT_A_12x24);

        if (!isKitchenScreenActive) {
            // For dine-in ("D") orders, a sales order is shown as "To Go" instead of "Dine In".
            // For all other orders, "T" becomes "To Go" and any other code falls back to
            // "Delivery".
            if ("D".equalsIgnoreCase(orderData.getDeliveryType())) {
                String deliveryType = "Dine In";
                if(isSalesOrder){
                    deliveryType="To Go";
                }

                cmd.append(cmd.getTextCmd(setting2, deliveryType + addNewLine(), "UTF-8"));
                builder.append(deliveryType);
                builder.append("\n");
            } else {
                String deliveryType =  "Delivery";
                if("T".equalsIgnoreCase(orderData.getDeliveryType())){
                    deliveryType = "To Go";
                }
                cmd.append(cmd.getTextCmd(setting2, deliveryType + addNewLine(), "UTF-8"));
                builder.append(deliveryType);
                builder.append("\n");
            }
        }

        // setRTFontSize is called before each setTextSetting that should use the new size, because
        // every TextSetting reads the shared static doubleHeight and doubleWidth at the moment it
        // is built. A setting built before the call keeps the old size, so this call must stay
        // ahead of the TextSetting on the next line.
        setRTFontSize(printerData.getFontSize4TableNo4KitchenReceipt());
        TextSetting setting3= setTextSetting(1, Enable, Disable, Disable, doubleHeight,
                doubleWidth, ESCFontTypeEnum.FONT_A_12x24);

        if ("D".equalsIgnoreCase(orderData.getDeliveryType())) {
            LocalRestaurantTableService dbhandler = new LocalRestaurantTableService(mContext);
            HashMap<Integer, String> tableMap = dbhandler.getTableMap();
            // If the table id is not in the local table map, the line falls back to the plain
            // "Order" label, the same as non-dine-in orders.
            if (tableMap.get(orderData.getRestaurantTableId()) != null) {
                cmd.append(cmd.getTextCmd(setting3, tableMap.get(orderData.getRestaurantTableId())
                        + " - " + orderData.getDisplayOrderIdToShow() + addNewLine(), "UTF-8"));
                builder.append(tableMap.get(orderData.getRestaurantTableId())
                        + " - " + orderData.getDisplayOrderIdToShow());
                builder.append("\n");
            } else {
                cmd.append(cmd.getTextCmd(setting3, "Order " + orderData.getDisplayOrderIdToShow() + addNewLine(), "UTF-8"));
                builder.append("Order " + orderData.getDisplayOrderIdToShow());
                builder.append("\n");
            }
        } else {
            cmd.append(cmd.getTextCmd(setting3, "Order " + orderData.getDisplayOrderIdToShow() + addNewLine(), "UTF-8"));
            builder.append("Order " + orderData.getDisplayOrderIdToShow());
            builder.append("\n");
        }
        TextSetting setting4 = setTextSetting(0, Disable, Disable, Disable, doubleHeight,
                doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
        if(!isKitchenScreenActive) {
            if(isBuffetCateringOrder){
                cmd.append(cmd.getTextCmd(setting4, getLine("Number of People: "+orderData.getDineInNumberofGuest(),"", RestoAppCache.getAppConfig(mContext).getCurrencyType(), printerMaxCharPerLine, false)
                        + addNewLine(), "UTF-8"));
                builder.append(getLine("Number of People: "+orderData.getDineInNumberofGuest(),"", RestoAppCache.getAppConfig(mContext).getCurrencyType(), printerMaxCharPerLine, false));
                builder.append("\n");
            }

            setRTFontSize(fontSizeForKitchenItemsAndHeader);
            TextSetting settingA = setTextSetting(0, Disable, Disable, Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24);

            if (POSOrderConfigUtil.isPrintCustNameInReceipt(mContext, orderData.getDeliveryType())) {
                // getCustomerName() is upper-cased before getStringValue is called, so a null
                // customer name throws here when printing customer names is enabled for this
                // delivery type.
                cmd.append(cmd.getTextCmd(settingA, "Name: " + AppUtil.getStringValue(orderData.getCustomerName().toUpperCase()) + addNewLine(), "UTF-8"));
                builder.append("Name: " + AppUtil.getStringValue(orderData.getCustomerName().toUpperCase()));
                builder.append(addNewLine());
            }

            // The time line is only printed for online orders (id of zero or less) or take-out
            // ("T") orders. This is why the "D" and "H" branches inside it are reached only for
            // online orders.
            if (orderData.getOrderObjId() <= 0 || "T".equalsIgnoreCase(orderData.getDeliveryType())) {
                String deliveryLabel = "Delivery Time: ";
                if ("D".equalsIgnoreCase(orderData.getDeliveryType())) {
                    deliveryLabel = "Dine In Time: ";
                } else if ("T".equalsIgnoreCase(orderData.getDeliveryType())) {
                    deliveryLabel = "Carry Out Time: ";
                }

                SimpleDateFormat sdf = DateUtil.getSimpleDateFormat(mContext, "MM/dd/yyyy hh:mm a");
                String deliveryTimeStr = "";
                // For external take-out orders with a pickup time set, that pickup time is shown
                // instead of the expected delivery time.
                if("T".equalsIgnoreCase(orderData.getDeliveryType()) && orderData.isExternalOrder() && orderData.getExpPickupTime() > 0){
                    deliveryTimeStr = deliveryLabel + sdf.format(new Date(orderData.getExpPickupTime()));
                } else {
                    deliveryTimeStr = deliveryLabel + sdf.format(new Date(orderData.getExpDeliveryTime()));
                }

                setRTFontSize(printerData.getFontMenuSize());
                TextSetting settingB = setTextSetting(0, Disable, Disable, Disable, doubleHeight,
                        doubleWidth, ESCFontTypeEnum.FONT_A_12x24);

                cmd.append(cmd.getTextCmd(settingB, deliveryTimeStr + addNewLine(), "UTF-8"));
                builder.append(deliveryTimeStr);
                builder.append(addNewLine());



                // Home-delivery ("H") orders add a pickup time. External orders use their own
                // pickup time. Internal orders derive it as the delivery time minus the configured
                // delivery minutes; for example, a 6:30 PM delivery with a 20-minute delivery time
                // prints 6:10 PM. With no configured minutes, no line is printed.
                if ("H".equalsIgnoreCase(orderData.getDeliveryType())) {
                    if (orderData.isExternalOrder() && orderData.getExpPickupTime() > 0) {
                        Date pickupTime = new Date(orderData.getExpPickupTime());
                        cmd.append(cmd.getTextCmd(settingB, "Expected Pickup Time :"
                                        + sdf.format(pickupTime) + addNewLine(), "UTF-8"));
                        builder.append("Expected Pickup Time :"
                                + sdf.format(pickupTime));
                        builder.append(addNewLine());
                    } else if(!orderData.isExternalOrder()) {
                        int deliveryTimeInMin = RestoAppCache.getAppConfig(mContext).getDeliveryTimeInMin();
                        if (deliveryTimeInMin > 0) {
                            Date pickupTime = DateUtil.minusMins(mContext, orderData.getExpDeliveryTime(), deliveryTimeInMin);
                            cmd.append(cmd.getTextCmd(settingB, "Expected Pickup Time :"
                                    + sdf.format(pickupTime) + addNewLine(), "UTF-8"));
                            builder.append("Expected Pickup Time :"
                                    + sdf.format(pickupTime));
                            builder.append(addNewLine());
                        }
                    }
                }

            }

            setRTFontSize(fontSizeForKitchenItemsAndHeader);
            TextSetting settingC = setTextSetting(0, Disable, Disable, Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24);


            if ("H".equalsIgnoreCase(orderData.getDeliveryType())) {
                if ("Y".equalsIgnoreCase(orderData.getLocationBasedDelivery())) {
                    cmd.append(cmd.getTextCmd(settingC, getLine("Delivery Address: " + orderData.getDeliveryAddressDesc(), "", "", printerMaxCharPerLine, false)
                            + addNewLine(), "UTF-8"));
                    builder.append(getLine("Delivery Address: " + orderData.getDeliveryAddressDesc(), "", "", printerMaxCharPerLine, false));
                    // The builder only gets the newline between the address and the instructions
                    // when instructions exist. The printer command for each line ends with its own
                    // newline.
                    if (!AndroidAppUtil.isBlank(orderData.getDelAddressInstructions())) {
                        cmd.append(cmd.getTextCmd(settingC, getLine("Delivery Instructions: " + orderData.getDelAddressInstructions(), "", "", printerMaxCharPerLine, false)
                                + addNewLine(), "UTF-8"));
                        builder.append(addNewLine());
                        builder.append(getLine("Delivery Instructions: " + orderData.getDelAddressInstructions(), "", "", printerMaxCharPerLine, false));
                    }
                    builder.append(addNewLine());
                }
            }

            String printDate = "" + DateUtil.getSimpleDateFormat(mContext, "MM/dd/yyyy").format(new Date());
            String printTime = DateUtil.getSimpleDateFormat(mContext, "hh:mm a").format(new Date());

            cmd.append(cmd.getTextCmd(settingC, printDate + "  " + printTime
                    + addNewLine(), "UTF-8"));

            cmd.append(cmd.getTextCmd(settingC,  addWholeLineSepearator(printerMaxCharPerLine) + addNewLine(), "UTF-8"));

            builder.append(printDate + "  " + printTime);
            builder.append(addNewLine());
            builder.append(addWholeLineSepearator(printerMaxCharPerLine));
            builder.append(addNewLine());

        }

        // Captured before the loop because an empty item list means nothing will be printed. In
        // that case the method returns after the header, before escPrint, so no command is sent to
        // the printer and nothing is logged.
        boolean blnIsItDashForKitchenOrBill = ((orderDetailsList.size() == 0) ? true : false);

        int x = printerData.getFontMenuSize();
        setRTFontSize(x);
        TextSetting settingD = setTextSetting(0, Disable, Disable, Disable, doubleHeight,
                doubleWidth, ESCFontTypeEnum.FONT_A_12x24);

        int itmCnt = orderDetailsList.size();
        OrderDetailData orderDetData;
        String itemNames = "";

        for (int i = 0; i < itmCnt; i++) {

            orderDetData = (OrderDetailData) orderDetailsList.get(i);

            // Gift card lines are not printed on the kitchen receipt
            if (!AppUtil.isBlankCheckNullStr(orderDetData.getGiftCardNo())) {
                continue;
            }

            itemNames = AndroidAppUtil.isBlank(itemNames) ? orderDetData.getItemName4Print() : itemNames + "\n" + orderDetData.getItemName4Print();

            String priceLabelCustom = "";
            if (!AndroidAppUtil.isBlank(orderDetData.getPriceLabel())) {
                priceLabelCustom = " (" + orderDetData.getPriceLabel() + ")";
            }
            // Options are fetched for every non-gift item before its type is known, so custom
            // "SPECIAL" items also print their options and notes below the custom menu line.
            ArrayList<OrderDetailOptionData> ordOptObjList = DatabaseManager.getInstance(mContext).getWaiterOrderDetailOptionDBHandler()
                    .getOrderDetailOptionList(orderDetData.getOrdDetailUID(), true, "N");

            if ("SPECIAL".equals(orderDetData.getOrderDetailType())) {
                String custMenuName = "Custom Menu - " + orderDetData.getItemName4Print();

                String menuLine = getMenuLine(mContext, (int) orderDetData.getMenuQuantity(),
                        custMenuName, "", printerMaxCharPerLine, 0);

                cmd.append(cmd.getTextCmd(settingD, menuLine + addNewLine(), "UTF-8"));
                builder.append(menuLine);
                builder.append(addNewLine());

            } else {
                String itemToPrint = orderDetData.getItemName4Print();
                // A literal "null" category code is treated as missing, so it never gets added to
                // the item name.
                if (AppUtil.isNotBlank(orderDetData.getCatagoryShortCode()) && !"null".equalsIgnoreCase(orderDetData.getCatagoryShortCode())){
                    itemToPrint += " " + orderDetData.getCatagoryShortCode();
                    itemToPrint = itemToPrint.trim();
                }
                String menuLine = getMenuLine(mContext, (int) orderDetData.getMenuQuantity(),
                        itemToPrint, "", printerMaxCharPerLine, 0);

                cmd.append(cmd.getTextCmd(settingD, menuLine + addNewLine(), "UTF-8"));
                builder.append(menuLine);
                builder.append(addNewLine());

                if (!AndroidAppUtil.isBlank(priceLabelCustom)) {
                    cmd.append(cmd.getTextCmd(settingD, "    " + priceLabelCustom + addNewLine(), "UTF-8"));
                    builder.append("    " + priceLabelCustom);
                    builder.append(addNewLine());
                }
            }

            setRTFontSize(printerData.getFontModifiableOption());
            TextSetting settingF = setTextSetting(0, Disable, Disable, Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24);

            if (!AppUtil.isBlank(orderDetData.getOrderTags()) && !"null".equals(orderDetData.getOrderTags())) {
                String menuLine = getLine("(" + orderDetData.getOrderTags() + ")", "", "", printerMaxCharPerLine, true) ;
                cmd.append(cmd.getTextCmd(settingF, menuLine  + addNewLine(), "UTF-8"));
                builder.append(menuLine);
                builder.append(addNewLine());
            }

            if (ordOptObjList != null) {
                boolean printOptQuestion = isPrintOptQuestion(orderData.getDeliveryType(), mContext);
                OrderDetailOptionData orderDetOpt = null;
                for (int ind = 0; ind < ordOptObjList.size(); ind++) {
                    orderDetOpt = ordOptObjList.get(ind);
                    // An option is printed only when it has no default, or when the selected value
                    // differs from the default. Options left at their default value are left off
                    // the kitchen ticket.
                    if ((AppUtil.isBlank(orderDetOpt.getDefaultValue())) || !orderDetOpt.getMenuOption().equals(orderDetOpt.getDefaultValue())) {
                        String optionToPrint = AliaseUtil.getKitchenReceiptAlias(mContext, orderDetOpt.getMenuOption());
                        // An alias of "blank", in any case, hides the option. The same rule
                        // applies to the question alias below, which then drops the question
                        // prefix.
                        if (optionToPrint.equalsIgnoreCase("blank")) {
                            optionToPrint = "";
                        }

                        if (!AppUtil.isBlankCheckNullStr(optionToPrint)) {
                            String option;
                            if (printOptQuestion) {
                                option = AliaseUtil.getKitchenReceiptAlias(mContext, orderDetOpt.getOptionDesc());
                                option = option.equalsIgnoreCase("blank") ? "" : option + "-";
                            } else {
                                option = "-";
                            }
                            // Options with a menu option id of 0 always get a bare "-" prefix and
                            // never show the question text, even when printOptQuestion is set.
                            if (orderDetOpt.getMenuOptionId() != 0) {
                                optionToPrint = option + optionToPrint;
                            } else {
                                optionToPrint = "-" + optionToPrint;
                            }

                            String menuLine = getMenuLine(mContext, 0, optionToPrint, "", printerMaxCharPerLine, 0);
                            cmd.append(cmd.getTextCmd(settingF, menuLine + addNewLine(), "UTF-8"));
                            builder.append(menuLine);
                            builder.append(addNewLine());
                        }
                    }
                }
            }

            if (!AppUtil.isBlank(orderDetData.getOrderNotes()) && !"null".equals(orderDetData.getOrderNotes())) {
                String strNotes = "(" + orderDetData.getOrderNotes() + ")";
                // Notes are wrapped in parentheses before being split on newlines. For multi-line
                // notes, "(" therefore lands on the first line and ")" on the last.
                String[] arrNotes = strNotes.split("\n");
                for(String str : arrNotes) {
                    String menuLine = getLine(str, "", "", printerMaxCharPerLine, true) ;
                    cmd.append(cmd.getTextCmd(settingF, menuLine + addNewLine(), "UTF-8"));
                    builder.append(menuLine);
                    builder.append(addNewLine());
                }
            }

            // The menu font is restored after the option and note lines, so the next item's name
            // does not inherit the option font size.
            setRTFontSize(printerData.getFontMenuSize());
            settingD = setTextSetting(0, Disable, Disable, Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24);

        }
        // This returns without calling escPrint, so for an empty item list the header built into
        // cmd and builder is discarded. Any code that needs the ticket printed anyway has to be
        // added before this return.
        if (blnIsItDashForKitchenOrBill) {
            return;
        }
        // The returned data object is filled here but never returned or passed anywhere, so
        // itemNames has no effect outside this method.
        PrinterReturnData ret = new PrinterReturnData();
        ret.setItems(itemNames);

        setRTFontSize(fontSizeForKitchenItemsAndHeader);

        TextSetting settingE = setTextSetting(0, Disable, Disable, Disable, doubleHeight,
                doubleWidth, ESCFontTypeEnum.FONT_A_12x24);

        cmd.append(cmd.getTextCmd(settingE, addDashSepearator(printerMaxCharPerLine)+ addNewLine(), "UTF-8"));
        builder.append(addDashSepearator(printerMaxCharPerLine));
        builder.append(addNewLine(4));

        if (totalNumberofPrintsDelay > 0) {
            if (!isKitchenScreenActive) {
                cmd.append(cmd.getTextCmd(settingE, addNewLine(totalNumberofPrintsDelay), "UTF-8"));
            }
            builder.append(addNewLine(totalNumberofPrintsDelay));
        }

        // Everything above only builds up cmd, and this single call sends the whole ticket to the
        // printer. builder is a text copy used only for logging and by the caller.
        escPrint(rtPrinter, cmd);
        Log.e("Receipt",builder.toString());
    }

    public static TextSetting setTextSetting(int align, SettingEnum bold, SettingEnum underLineMode, SettingEnum isAntiWhite, SettingEnum isDoubleHeight,
                                             SettingEnum isDoubleWidth, ESCFontTypeEnum tpye) {

        TextSetting settings = new TextSetting();
        settings.setAlign(align); // 设置打印内容对其方式0-left，1-centre，2-right
        settings.setBold(bold); //设置粗体
        settings.setUnderline(underLineMode); // 设置下划线
        settings.setIsAntiWhite(isAntiWhite); // 设置反白
        settings.setDoubleHeight(isDoubleHeight); // 设置倍高
        settings.setDoubleWidth(isDoubleWidth); // 设置倍宽
        settings.setEscFontType(tpye); // 设置样式

        return settings;
    }

    /**
     * A null printer is ignored without any error. Unlike enableDhcp, the connection state is not
     * checked before writing.
     */
    public static void openCashDrawer(RTPrinter rtPrinter) {
        if (rtPrinter != null) {

            Cmd cmd = new EscFactory().create();

            cmd.append(cmd.getOpenMoneyBoxCmd());

            rtPrinter.writeMsg(cmd.getAppendCmds());

        }
    }

    /**
     * Sends a DHCP setting to a connected printer: "Y" turns DHCP on, "N" turns it off.
     */
    public static void enableDhcp(RTPrinter rtPrinter, String dhcpFlag) {
        // Nothing is sent unless the printer is connected. Any flag other than "Y" or "N"
        // (case-insensitive), including null, is ignored.
        if (rtPrinter != null && rtPrinter.getConnectState() == ConnectStateEnum.Connected) {
            if ("N".equalsIgnoreCase(dhcpFlag)) {
                byte[] dhcpCMD = WiFiSettingUtil.getInstance().setDHCP(false);
                rtPrinter.writeMsg(dhcpCMD);
            } else if ("Y".equalsIgnoreCase(dhcpFlag)) {
                byte[] dhcpCMD = WiFiSettingUtil.getInstance().setDHCP(true);
                rtPrinter.writeMsg(dhcpCMD);
            }
        }

    }

}
