package com.elvania.imenu4u.pos.printerapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalKeyValueRefService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSOrderConfigUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.CustomerReceiptData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSplitPrintData;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;
import com.elvania.imenu4u.pos.posapp.ui.adapters.KitchenMenuListAdapter;
import com.elvania.imenu4u.pos.printerapp.ui.adapter.RecMenuListAdapter;
import com.google.gson.Gson;
import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.printer.RTPrinter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Renders receipts into an Android view, turns the view into a bitmap and sends it to a Rongta
 * printer in the printer command language named by the template.
 */
public class RongtaPrinterUtil extends CommonReceiptPrintDataImpl{

//region Receipt setup

    public static void createReceipt_Kitchen_Image(RTPrinter rtPrinter, Context context, OrderData orderData,String templateName,
      ArrayList<OrderDetailData> itemList,int printCopy, int maxLen1, int maxLen2, boolean printNotes, boolean printPrice,
                                int paperwidth, PrinterData printerData, StringBuilder logOrderBuilder,
                                boolean dineInAsToGo, String configJson){
        // This is a static field, so the value from the latest call is shared by every caller and
        // is set even when no receipt is drawn.
        isBuffetCateringOrder = "Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag());
        Gson gson = new Gson();
        CustomerReceiptData customerReceiptData = null;
        // A blank config leaves customerReceiptData null, which skips all drawing and printing;
        // only the log line at the end runs.
        if(AppUtil.isBlank(configJson)==false) {
            customerReceiptData = gson.fromJson(configJson, CustomerReceiptData.class);
        }

        if (customerReceiptData != null) {
            // A paperwidth of exactly 2 selects the 2-inch image width; any other value, including
            // 0, falls back to the 3-inch width.
            int imgWidth = 2==paperwidth?customerReceiptData.getImgWidthFor2inch():customerReceiptData.getImgWidthFor3inch();

            LayoutInflater inflater = LayoutInflater.from(context);
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.kitchen_receipt, null, false)
                    .findViewById(R.id.parentLayout);
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), customerReceiptData.getFontName());

            TextView txtV = null;

            // The same header view gets either the future-order label or the scheduled label, so
            // it always carries text.
            if(orderData.getExpDeliveryTime() > DateUtil.getCurrentUpcomingExpDelTime(context, orderData.getDeliveryType())) {
                txtV = (TextView) layout.findViewById(R.id.tvLblFutureOrder);
                txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getHeaderAlignment()));
                txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getHeaderFontSize()));
                txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getHeaderFontWeight()));
                txtV.setLines(customerReceiptData.getHeaderNoOfLines());
                txtV.setText(AndroidAppUtil.getString(context, R.string.printLblFutureOrder));
            }
            else{
                txtV = (TextView) layout.findViewById(R.id.tvLblFutureOrder);
                txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getHeaderAlignment()));
                txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getHeaderFontSize()));
                txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getHeaderFontWeight()));
                txtV.setLines(customerReceiptData.getHeaderNoOfLines());
                txtV.setText(AndroidAppUtil.getString(context, R.string.printLblScheduled));
            }

            // An order object id of zero or less marks an online order; the order-source label is
            // shown only for orders with a positive id.
            if(orderData.getOrderObjId() <= 0){
                txtV = (TextView) layout.findViewById(R.id.tvLblOnlineOrder);
                txtV.setVisibility(View.VISIBLE);
                txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getHeaderAlignment()));
                txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getHeaderFontSize()));
                txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getHeaderFontWeight()));
                txtV.setLines(customerReceiptData.getHeaderNoOfLines());
                String onlineOrderLabel = null;
                if(orderData.isExternalOrder()){
                    onlineOrderLabel = orderData.getOrderSource() + " Online Order";
                }else {
                    onlineOrderLabel = "iMenu4u Online Order";
                }
                txtV.setText(onlineOrderLabel);
            }else if(!AppUtil.isBlankCheckNullStr(orderData.getOrderSource())){
                txtV = (TextView) layout.findViewById(R.id.tvLblOrderSource);
                txtV.setVisibility(View.VISIBLE);
                txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
                txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
                txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
                LocalKeyValueRefService keyValueRefService = new LocalKeyValueRefService(context);
                txtV.setText(keyValueRefService.getOnlineOrderSourceLabel(orderData.getOrderSource()));
            }

            // Reads the first entry, so itemList must hold at least one item by this point.
            OrderDetailData orderDetl = itemList.get(0);

            // The reprint label depends only on the first item's kitchen print status, not on the
            // rest of the list.
            if("Y".equals(orderDetl.getKitchenPrintStatus())) {
                txtV = (TextView) layout.findViewById(R.id.tvLblReprint);
                txtV.setVisibility(View.VISIBLE);
                txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
                txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
                txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
                txtV.setLines(customerReceiptData.getCustInfoNoOfLines());
                txtV.setText("REPRINT");
            }


            String strDel = null;
            // Delivery type "D" is dine-in and "T" is to go; every other code, including null,
            // prints as Delivery.
            if("D".equalsIgnoreCase(orderData.getDeliveryType())) {
                // dine-in orders may be labelled as to go
                strDel = dineInAsToGo ? "To Go" : "Dine In";
            }else if("T".equalsIgnoreCase(orderData.getDeliveryType())){
                strDel = "To Go";
            }else{
                strDel = "Delivery";
            }

            txtV = (TextView) layout.findViewById(R.id.tvLblDelType);
            if(AppUtil.isNotBlank(strDel)) {
                txtV.setVisibility(View.VISIBLE);
                txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
                txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
                txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
                txtV.setLines(customerReceiptData.getCustInfoNoOfLines());
                txtV.setText(strDel);
            }

            if(POSOrderConfigUtil.isPrintCustNameInReceipt(context, orderData.getDeliveryType())){
                txtV = (TextView) layout.findViewById(R.id.tvCustName);
                txtV.setVisibility(View.VISIBLE);
                txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
                txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
                txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
                txtV.setLines(customerReceiptData.getCustInfoNoOfLines());
                txtV.setText(AppUtil.getStringValue(orderData.getCustomerName().toUpperCase()));
            }

            txtV = (TextView) layout.findViewById(R.id.tvLblOrderId);
            txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
            txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
            txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
            txtV.setLines(customerReceiptData.getCustInfoNoOfLines());

            // Only dine-in orders look up a table name; a missing table id falls back to the plain
            // "Order <id>" text used for other types.
            if("D".equalsIgnoreCase(orderData.getDeliveryType())) {
                LocalRestaurantTableService restaurantTableService = new LocalRestaurantTableService(context);
                HashMap<Integer, String> tableMap = restaurantTableService.getTableMap();

                if(tableMap.get(orderData.getRestaurantTableId()) != null){
                    txtV.setVisibility(View.VISIBLE);
                    txtV.setText(tableMap.get(orderData.getRestaurantTableId())+ " - " + orderData.getDisplayOrderIdToShow());

                }else{
                    txtV.setVisibility(View.VISIBLE);
                    txtV.setText("Order " + orderData.getDisplayOrderIdToShow());
                }
            }else {
                txtV.setVisibility(View.VISIBLE);
                txtV.setText("Order " + orderData.getDisplayOrderIdToShow());
            }


            txtV = (TextView) layout.findViewById(R.id.tvCustMobNo);
            if(!AndroidAppUtil.isBlank(orderData.getPhoneNumber())) {
                txtV.setVisibility(View.VISIBLE);
                txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
                txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
                txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
                txtV.setLines(customerReceiptData.getCustInfoNoOfLines());
                // Formatting assumes US numbering rules regardless of the device locale.
                txtV.setText(PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), "US"));
            }

            txtV = (TextView) layout.findViewById(R.id.tvRestoName);
            txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
            txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
            txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
            txtV.setLines(customerReceiptData.getCustInfoNoOfLines());
            txtV.setText(RestoAppCache.getAppConfig(context).getFacilityName());

            if(isBuffetCateringOrder){
                txtV = (TextView) layout.findViewById(R.id.tvNoOfPeople);
                txtV.setVisibility(View.VISIBLE);
                txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
                txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
                txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
                txtV.setLines(customerReceiptData.getCustInfoNoOfLines());
                StringBuilder guestMsg = new StringBuilder();
                guestMsg.append("Number of People: ");
                guestMsg.append(orderData.getDineInNumberofGuest());
                txtV.setText(guestMsg.toString());
            }

            // The prepare-by line prints for online orders and for to-go orders, using the
            // expected delivery time.
            if(orderData.getOrderObjId() <= 0 || "T".equalsIgnoreCase(orderData.getDeliveryType())) {
                SimpleDateFormat formatter = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy hh:mm a");
                String str = "Prepare by "+formatter.format(new Date(orderData.getExpDeliveryTime()));
                txtV =(TextView) layout.findViewById(R.id.tvOrdDate);
                txtV.setVisibility(View.VISIBLE);
                txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getHeaderAlignment()));
                txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getHeaderFontSize()));
                txtV.setTypeface(typeface,AppUtil.parseInt(customerReceiptData.getHeaderFontWeight()));
                txtV.setLines(customerReceiptData.getHeaderNoOfLines());
                txtV.setText(str);

                // Because the outer test admits only online or "T" orders, this "H" branch is
                // reached only for online orders.
                if ("H".equalsIgnoreCase(orderData.getDeliveryType())) {
                    //To Display Expected TIme Estimate
                    if (orderData.isExternalOrder() && orderData.getExpPickupTime() > 0) {
                        Date expectedTimeRetreivedFromServer = new Date(orderData.getExpPickupTime());
                        txtV = (TextView) layout.findViewById(R.id.tvExpPickupTime);
                        txtV.setVisibility(View.VISIBLE);
                        txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
                        txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
                        txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
                        txtV.setLines(customerReceiptData.getCustInfoNoOfLines());
                        String expPickupTime = "Expected Pickup Time :" + formatter.format(expectedTimeRetreivedFromServer);
                        txtV.setText(expPickupTime);
                    } else if (!orderData.isExternalOrder() && RestoAppCache.getAppConfig(context).getDeliveryTimeInMin() > 0) {
                        // Pickup time is the expected delivery time minus the delivery minutes;
                        // for example 6:30 PM with 20 minutes gives 6:10 PM.
                        Date expectedTime = DateUtil.minusMins(context, orderData.getExpDeliveryTime(), RestoAppCache.getAppConfig(context).getDeliveryTimeInMin());
                        txtV = (TextView) layout.findViewById(R.id.tvExpPickupTime);
                        txtV.setVisibility(View.VISIBLE);
                        txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
                        txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
                        txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
                        txtV.setLines(customerReceiptData.getCustInfoNoOfLines());

                        String expPickupTime = "Expected Pickup Time :" + formatter.format(expectedTime);
                        txtV.setText(expPickupTime);
                    }
                }
            }

            // Address and instructions print only for "H" orders flagged for location-based
            // delivery; instructions print only when not blank.
            if("H".equalsIgnoreCase(orderData.getDeliveryType())){
                if ("Y".equalsIgnoreCase(orderData.getLocationBasedDelivery())) {

                    txtV = (TextView) layout.findViewById(R.id.tvDelAddr);
                    txtV.setVisibility(View.VISIBLE);
                    txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
                    txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
                    txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));

                    String address = "Delivery Address: " + orderData.getDeliveryAddressDesc();
                    txtV.setText(address);
                    if (!AndroidAppUtil.isBlank(orderData.getDelAddressInstructions())) {
                        txtV = (TextView) layout.findViewById(R.id.tvDelInstr);
                        txtV.setVisibility(View.VISIBLE);
                        txtV.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
                        txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
                        txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
                        String instructions = "Delivery Instructions: " + orderData.getDelAddressInstructions();
                        txtV.setText(instructions);
                    }
                }
            }

            SimpleDateFormat sdfDate = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy");
            String strDate = sdfDate.format(new Date());
            SimpleDateFormat sdfTime = DateUtil.getSimpleDateFormat(context, "hh:mm a");
            String strTime = sdfTime.format(new Date());


            boolean bPrintBlank = (itemList.size() == 0) ? true : false;
            LinearLayout llItems = (LinearLayout) layout.findViewById(R.id.layoutItems);
            String KitchenName="";
            ArrayList<OrderDetailData> prnItemList = new ArrayList<>();
            // Gift card items still go into the printed list but are left out of the kitchen name
            // text.
            for (OrderDetailData itemDetails : itemList) {
                prnItemList.add(itemDetails);
                if(!AppUtil.isBlankCheckNullStr(itemDetails.getGiftCardNo())) {
                    continue;
                }
                if (AndroidAppUtil.isBlank(KitchenName))
                    KitchenName= itemDetails.getItemName4Print();
                else
                    KitchenName= KitchenName+ "\n" + itemDetails.getItemName4Print();
            }
            // Item rows are added to the layout before the empty-list check, so they exist even
            // when printing is skipped.
            setKitchenRecMenuList(context,llItems, orderData, customerReceiptData, prnItemList, maxLen2);

            // An empty item list returns here without printing or logging.
            if (bPrintBlank)
                return;

            txtV = (TextView) layout.findViewById(R.id.tvOrdCreatedTime);
            txtV.setTextSize(AppUtil.parseFloat(customerReceiptData.getFooterFontSize()));
            txtV.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getFooterFontWeight()));

            // The "Received" line is formatted from the expected delivery time, not from the
            // current time.
            String createdTimeStr = "Received: "+DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy hh:mm a")
                    .format(new Date(orderData.getExpDeliveryTime()));
            txtV.setText(createdTimeStr);

            // The chosen image width is passed as the paper width argument of the print step.
            printReceiptImage(layout,context, rtPrinter,templateName,imgWidth);

        }
        // Logged on every path that reaches here, including when no config was given.
        Log.e("Receipt", logOrderBuilder.toString());
    }

//endregion
    public static void printReceiptImage(LinearLayout layout, Context context, RTPrinter rtPrinter, String templateName, int paperwidth){
        // Measures the layout at exactly three inches wide in display pixels, with height left
        // free so the whole receipt fits.
        layout.measure(View.MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, 3, context.getResources().getDisplayMetrics()), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredWidth = layout.getMeasuredWidth();
        int measuredHeight = layout.getMeasuredHeight();
        layout.measure(measuredWidth, measuredHeight);
        // The bitmap size follows the measured layout; layout must be called before draw so child
        // views have positions.
        Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layout.layout(0, 0, measuredWidth, measuredHeight);
        layout.draw(canvas);
        // The rendered bitmap is written to a file as a JPEG and read back, so the printed image
        // is the decoded file, not the drawn bitmap.
        String savedFilePath = AndroidAppUtil.storeImage(context, bitmap, "receipt.jpg");
        Bitmap bitmap1 = BitmapFactory.decodeFile(savedFilePath);

        // A printer SDK failure is only written to the stack trace; the caller gets no signal that
        // printing failed.
        try {
            print(context, rtPrinter, bitmap1, templateName, paperwidth);
        } catch (SdkException e) {
            e.printStackTrace();
        }

    }

    private static void print(Context context, RTPrinter mRTPrinter,Bitmap mBitmap,String templateName, int paperWidth) throws SdkException {
        // Switching on a String throws a NullPointerException when templateName is null.
        switch (templateName){
            case "TSC":
                tscPrint(mRTPrinter, mBitmap, paperWidth);
                break;
            case "CPCL":
                cpclPrint(mRTPrinter, mBitmap, paperWidth);
                break;
            case "ZPL":
                zplPrint(mRTPrinter, mBitmap, paperWidth);
                break;
            case "PIN":
                pinPrint(mRTPrinter, mBitmap, paperWidth);
                break;
            // "ECS" and any unknown template name both go to the ESC image path.
            case "ECS":
                escPrintImage(context,mRTPrinter, mBitmap, paperWidth, false);
                break;
            default:
                escPrintImage(context,mRTPrinter, mBitmap, paperWidth, false);
                break;
        }
    }


    /**
     * Builds one row view per item through the receipt adapter and appends it; a null parent
     * layout makes this a no-op.
     */
    public static void setMenuList(Context context,LinearLayout parentlayout, OrderData parentOrdData,
        CustomerReceiptData customerReceiptData, ArrayList<OrderDetailData> itemList,
                OrderSplitPrintData orderSplitData,
                int menuItemNameLen, float menuItemFontSize,boolean addItemNumber, float menuItemLeftMargin){
        if(parentlayout != null) {
            RecMenuListAdapter menuList = new RecMenuListAdapter(context,parentOrdData, customerReceiptData,
                    itemList,orderSplitData, menuItemNameLen, menuItemFontSize,addItemNumber, menuItemLeftMargin);
            // A new view is created for every item with no recycling, which suits a one-off layout
            // that is drawn and thrown away.
            for (int i = 0; i < itemList.size(); i++) {
                View v1 = menuList.getView(i, null, parentlayout);
                parentlayout.addView(v1);
            }
        }
    }

    /**
     * Kitchen counterpart of setMenuList, building rows with the kitchen adapter; a null parent
     * layout also does nothing here.
     */
    public static void setKitchenRecMenuList(Context context, LinearLayout parentlayout, OrderData parentOrdData,
                                             CustomerReceiptData customerReceiptData, ArrayList<OrderDetailData> itemList,
                                      int menuItemNameLen){
        if(parentlayout != null) {
            KitchenMenuListAdapter menuList = new KitchenMenuListAdapter(context, parentOrdData, customerReceiptData, itemList, menuItemNameLen);
            for (int i = 0; i < itemList.size(); i++) {
                View v1 = menuList.getView(i, null, parentlayout);
                parentlayout.addView(v1);
            }
        }
    }
    /**
     * The view must already be laid out; a zero width or height makes Bitmap.createBitmap throw
     * IllegalArgumentException.
     */
    private static Bitmap getBitmapFromView(View v){
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Drawable bgDrawable =v.getBackground();
        // Without a background the bitmap is filled white first, so transparent areas do not print
        // as black.
        if (bgDrawable!=null) bgDrawable.draw(c); else c.drawColor(Color.WHITE);
        v.draw(c);
        return bmp;
    }




}
