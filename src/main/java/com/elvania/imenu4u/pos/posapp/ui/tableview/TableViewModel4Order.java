/*
 * Builds the column headers, row headers and cell rows for a grid of orders: one row per order,
 * with a totals row at the top. generateListForTableView runs the three builders in order. The
 * column headers come first and fix both the column count and loyaltyPointColumnIndex. The cell
 * rows must then follow the same column order. Tax columns appear only when the app config value
 * is above zero. Payment columns come from the local payment-source list, with the "MP" entry
 * expanded into its sub-sources, followed by any extra payment method names. While the cells are
 * built, setTotalForARow adds each qualifying order into a per-column float list that becomes the
 * totals row.
 */
package com.elvania.imenu4u.pos.posapp.ui.tableview;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalKeyValueRefService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.OrderUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.KeyValueRefData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class TableViewModel4Order extends CommonTableviewModel{

    /**
     * Stays -1 until createColumnHeaderModelList runs. After that it holds the 0-based position of
     * the LoyaltyPoints header: for example 6 when no tax column is configured, or 10 when all
     * four are.
     */
    private int loyaltyPointColumnIndex = -1;

    /**
     * Returns -1 if generateListForTableView has not been called yet.
     */
    public int getLoyaltyPointColumnIndex() {
        return loyaltyPointColumnIndex;
    }

    public TableViewModel4Order(String tableID) {
        super(tableID);
    }

    /**
     * Fixes the column order that createCellModelList and setTotalForARow both assume. That order
     * is four fixed columns, the configured tax columns, Tip, Discount, LoyaltyPoints, the payment
     * sources, the extra payment methods, then four trailing fields. Adding or moving a header
     * here shifts every later cell id and total index.
     */
    private List<ColumnHeaderModel> createColumnHeaderModelList(Context ctx,Set<String> extraPaymentMethods) {
        List<ColumnHeaderModel> list = new ArrayList();
        list.add(new ColumnHeaderModel("Time/Duration"));
        list.add(new ColumnHeaderModel("Type"));
        list.add(new ColumnHeaderModel("Order Status"));
        list.add(new ColumnHeaderModel("Total Bill"));
        if(RestoAppCache.getAppConfig(ctx).getTax() > 0) {
            list.add(new ColumnHeaderModel("Tax"));
        }
        if(RestoAppCache.getAppConfig(ctx).getCgst() > 0) {
            list.add(new ColumnHeaderModel("CGST"));
        }
        if(RestoAppCache.getAppConfig(ctx).getSgst() > 0) {
            list.add(new ColumnHeaderModel("SGST"));
        }
        if(RestoAppCache.getAppConfig(ctx).getServiceTax() > 0) {
            list.add(new ColumnHeaderModel("Service Tax"));
        }
        list.add(new ColumnHeaderModel("Tip"));
        list.add(new ColumnHeaderModel("Discount"));
        list.add(new ColumnHeaderModel("LoyaltyPoints"));
        // Taken right after LoyaltyPoints is added, so it counts the optional tax columns added
        // above it.
        loyaltyPointColumnIndex = list.size()-1;
        LocalKeyValueRefService localKeyValueRefService = new LocalKeyValueRefService(ctx);
        ArrayList<KeyValueRefData> refDataList = localKeyValueRefService.getPaymentSourceList();
        ArrayList<KeyValueRefData> mPaySources = localKeyValueRefService.getMPaySources();
        // An "MP" entry gets no column of its own: it is replaced by one column per mPay source.
        // The cell loop and the totals loop repeat this exact expansion so that values stay under
        // the right header.
        for (KeyValueRefData keyValueRefData : refDataList) {
            if ("MP".equalsIgnoreCase(keyValueRefData.getValue())) {
                for (KeyValueRefData keyValueRefData2 : mPaySources) {
                    list.add(new ColumnHeaderModel(keyValueRefData2.getName()));
                }
            } else {
                list.add(new ColumnHeaderModel(keyValueRefData.getName()));
            }
        }
        // The same set is iterated here, in the cell loop and in the totals loop. Alignment relies
        // on it yielding the same order each time.
        if(extraPaymentMethods != null) {
            for (String extpay : extraPaymentMethods) {
                list.add(new ColumnHeaderModel(extpay));
            }
        }
        list.add(new ColumnHeaderModel("Settlement"));
        list.add(new ColumnHeaderModel("Waiter Name"));
        list.add(new ColumnHeaderModel("Table No."));
        list.add(new ColumnHeaderModel("Guest"));
        return list;
    }

    /**
     * Returns one cell list per order, in input order, with the totals row inserted at position 0.
     * cols is the header count, so totalList has one slot per header.
     */
    private List<List<CellModel>> createCellModelList(Context ctx,List<OrderData> orderDataList, int cols, HashMap<String,String> mapObjectNames, HashMap<Integer,String> mapTableNames, Set<String> extraPaymentMethods) {
        List<List<CellModel>> lists = new ArrayList<>();
        // Holds Float values indexed by 0-based column. Only the columns that setTotalForARow
        // touches grow beyond 0.0.
        List totalList = new ArrayList(Collections.nCopies(cols,0.0f));

        SimpleDateFormat format = DateUtil.getDateTimeFormatter(ctx);

        LocalKeyValueRefService localKeyValueRefService = new LocalKeyValueRefService(ctx);
        ArrayList<KeyValueRefData> refDataList = localKeyValueRefService.getPaymentSourceList();
        ArrayList<KeyValueRefData> mPaySources = localKeyValueRefService.getMPaySources();

        // Maps status codes to display text. A code missing from this map is shown as the text
        // "null", because the cell at 147 concatenates the lookup result onto an empty string.
        HashMap<String,String> orderStatusMap = new HashMap<>();
        orderStatusMap.put("NP","Not Confirmed");
        orderStatusMap.put("OIP","Order Placed");
        orderStatusMap.put("OP","Order Placed");
        orderStatusMap.put("OCF","Order Confirmed");
        orderStatusMap.put("OPR","Order In Progress");
        orderStatusMap.put("ORD","Order Ready");
        orderStatusMap.put("OCL","Order Cancelled");
        orderStatusMap.put("OD","Order Delivered");
        orderStatusMap.put("CDS","Cancelled for Split");
        orderStatusMap.put("PFD","Delivery In Progress");

        HashMap<String,String> orderDelTypeMap = new HashMap<>();
        orderDelTypeMap.put("D",ctx.getResources().getString(R.string.DeliveryType_Dining));
        orderDelTypeMap.put("T",ctx.getResources().getString(R.string.DeliveryType_Takeaway));
        orderDelTypeMap.put("H",ctx.getResources().getString(R.string.DeliveryType_HomeDelivery));

        boolean isTaxApplicable = false;
        if(RestoAppCache.getAppConfig(ctx).getTax() > 0) {
            isTaxApplicable = true;
        }

        boolean isCgstApplicable = false;
        if(RestoAppCache.getAppConfig(ctx).getCgst() > 0) {
            isCgstApplicable = true;
        }

        boolean isSgstApplicable = false;
        if(RestoAppCache.getAppConfig(ctx).getSgst() > 0) {
            isSgstApplicable = true;
        }

        boolean isServTaxApplicable = false;
        if(RestoAppCache.getAppConfig(ctx).getServiceTax() > 0) {
            isServTaxApplicable = true;
        }
        // These bound the currency-formatted range of the totals row. endIndexForHeader is the
        // last payment column reported by setTotalForARow, and stays 0 if no order is totalled.
        int startIndexForHeader = 0;
        int endIndexForHeader = 0;
        for (int i = 0; i < orderDataList.size(); i++) {
            OrderData orderData = orderDataList.get(i);
            List<CellModel> list2 = new ArrayList();

            long currentOrEndTime;
            // A closed order measures its duration up to its close time. An open order measures it
            // up to now.
            if(orderData.getOrderClosedTime() > 0){
                currentOrEndTime = orderData.getOrderClosedTime();
            }else{
                currentOrEndTime = new Date().getTime();
            }
            // When compareOnlyDates returns 1, the cell shows only the expected delivery time.
            // Otherwise it appends "/" and the time elapsed from the order time to
            // currentOrEndTime.
            int dayCompare = DateUtil.compareOnlyDates(orderData.getExpDeliveryTime(), new Date().getTime());
            if(dayCompare == 1){
                list2.add(new CellModel("1-" + i, format.format(new Date(orderData.getExpDeliveryTime()))));
            }else {
                list2.add(new CellModel("1-" + i, format.format(new Date(orderData.getExpDeliveryTime())) + "/" + AndroidAppUtil.getTimeDifference(currentOrEndTime, orderData.getOrderTime())));
            }
            list2.add(new CellModel("2-" + i, ""+orderDelTypeMap.get(orderData.getDeliveryType())));
            list2.add(new CellModel("3-" + i, ""+orderStatusMap.get(orderData.getOrderStatus())));
            // Cell ids are "column-row", with 1-based columns. The counter advances once per cell.
            // For example, with Tax and CGST configured but not SGST or service tax, Total Bill is
            // "4-i", Tax "5-i", CGST "6-i" and Tip "7-i".
            int newCols = 4;
            list2.add(new CellModel("4-" + i, AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(ctx,orderData),currencyType)));//netBill
            if(isTaxApplicable) {
                list2.add(new CellModel("5-" + i, AppUtil.formatWithCurrency(orderData.getTaxAmount(),currencyType)));
                newCols = 5;
            }
            if(isCgstApplicable){
                newCols++; list2.add(new CellModel(newCols+"-" + i, AppUtil.formatWithCurrency(orderData.getCgstAmount(),currencyType)));
            }
            if(isSgstApplicable){
                newCols++; list2.add(new CellModel(newCols+"-" + i, AppUtil.formatWithCurrency(orderData.getSgstAmount(),currencyType)));
            }
            if(isServTaxApplicable) {
                newCols++;
                list2.add(new CellModel(newCols + "-" + i, AppUtil.formatWithCurrency(orderData.getServiceTaxAmount(),currencyType)));
            }
            // The Tip, Discount and LoyaltyPoints headers are always present. When an amount is
            // not shown, a zero cell is still added so that later cells stay under their headers.
            if(OrderUtil.showTip(ctx,orderData)) {
                newCols++;
                list2.add(new CellModel(newCols + "-" + i, AppUtil.formatWithCurrency(orderData.getTipAmount(),currencyType)));
            }else{
                newCols++;
                list2.add(new CellModel(newCols + "-" + i, AppUtil.formatWithCurrency(0.0,currencyType)));
            }
            if(OrderUtil.showDiscount(ctx,orderData)) {
                newCols++; //Discount
                list2.add(new CellModel(newCols+"-" + i, AppUtil.formatWithCurrency(orderData.getAdhocDiscount() + orderData.getDiscountAmt(),currencyType)));
            }else{
                newCols++; //Discount
                list2.add(new CellModel(newCols+"-" + i, AppUtil.formatWithCurrency(0.0,currencyType)));
            }
            if(OrderUtil.showLoyaltyPoints(ctx,orderData)) {
                newCols++; //Loyalty Points
                list2.add(new CellModel(newCols+"-" + i, AppUtil.formatWithCurrency(orderData.getLoyaltiAmtApplied(),currencyType)));
            }else{
                newCols++; //Loyalty Points
                list2.add(new CellModel(newCols+"-" + i, AppUtil.formatWithCurrency(0.0,currencyType)));
            }

            // Payment amounts are looked up in the order's payment map. The key is the source
            // value, or for mPay sources the "MP" value, "_" and the sub-source value.
            for (KeyValueRefData keyValueRefData : refDataList) {
                if ("MP".equalsIgnoreCase(keyValueRefData.getValue())) {
                    for (KeyValueRefData keyValueRefData2 : mPaySources) {
                        newCols++;
                        list2.add(new CellModel(newCols+"-" + i, AppUtil.formatWithCurrency(orderData.getMapPayments().get(keyValueRefData.getValue()+"_"+keyValueRefData2.getValue()),currencyType)));
                    }
                } else {
                    newCols++;
                    list2.add(new CellModel(newCols + "-" + i, AppUtil.formatWithCurrency(orderData.getMapPayments().get(keyValueRefData.getValue()),currencyType)));
                }
            }
            // An extra payment method the order did not use still gets a zero cell, which keeps
            // the columns aligned.
            if(extraPaymentMethods != null) {
                for (String extpay : extraPaymentMethods) {
                    if(orderData.getMapPayments().containsKey(extpay)) {
                        newCols++;
                        list2.add(new CellModel(newCols + "-" + i, AppUtil.formatWithCurrency(orderData.getMapPayments().get(extpay),currencyType)));
                    }else{
                        newCols++;
                        list2.add(new CellModel(newCols + "-" + i, AppUtil.formatWithCurrency(0.0,currencyType)));
                    }
                }
            }
            //Extra Fields
            newCols++; list2.add(new CellModel(newCols+"-" + i, orderData.getPmtSettlementStatusDisp()));
            // The name is looked up by the order's object type and object id joined with "_".
            // Table names are looked up by the restaurant table id.
            newCols++; list2.add(new CellModel(newCols+"-" + i, ((mapObjectNames.get(orderData.getOrderObjType()+"_"+orderData.getOrderObjId())))));
            newCols++; list2.add(new CellModel(newCols+"-" + i, mapTableNames.get(orderData.getRestaurantTableId())));
            newCols++; list2.add(new CellModel(newCols+"-" + i, orderData.getDineInNumberofGuest()));

            // Only orders that are neither cancelled ("OCL") nor cancelled for split ("CDS") go
            // into the totals. Their expected delivery date must also compare as 0 against today's
            // date, so other rows are shown but not summed.
            if (!"OCL".equalsIgnoreCase(orderData.getOrderStatus()) && DateUtil.compareOnlyDates(new Date(orderData.getExpDeliveryTime()),new Date()) == 0
                    && !"CDS".equalsIgnoreCase(orderData.getOrderStatus())) {
                endIndexForHeader = setTotalForARow(ctx,orderData,newCols,isTaxApplicable, isCgstApplicable, isSgstApplicable, isServTaxApplicable,refDataList, mPaySources, extraPaymentMethods,totalList,endIndexForHeader);
            }
            // Set only once at least one order exists. With an empty list it stays 0, so the
            // totals row shows a currency zero in column 0.
            startIndexForHeader = 3;
            lists.add(list2);
        }

        // Builds the totals row. Columns from 3 through the last payment column are shown as
        // currency. The final column (Guest) is shown as an integer count. All other columns are
        // left blank.
        List list2 = new ArrayList();
        for (int i=0;i < totalList.size();i++){
            if(i>=startIndexForHeader && i<=endIndexForHeader){
                list2.add(new CellModel("1-" + i, AppUtil.formatWithCurrency((float) totalList.get(i),currencyType)));
            }else if(i==(totalList.size()-1)){
                list2.add(new CellModel("1-" + i, String.valueOf(( Float.valueOf((float)totalList.get(i)).intValue()))));
            }else{list2.add(new CellModel("1-" + i, ""));}
        }

        // Goes first so that it lines up with the "Total" row header that createRowHeaderList adds
        // at index 0.
        lists.add(0, list2);
        return lists;
    }

    // Adds the order's amounts to the totals row; returns the index of the last payment column totalled
    private int setTotalForARow(Context ctx, OrderData orderData, int newCols, boolean isTaxApplicable, boolean isCgstApplicable, boolean isSgstApplicable, boolean isServTaxApplicable
            ,ArrayList<KeyValueRefData> refDataList, ArrayList<KeyValueRefData> mPaySources, Set<String> extraPaymentMethods,List totalList, int lastPaymentColIndex) {
        // Index 3 is the Total Bill column. Each step below advances colIndex in the same order
        // the headers were added, so both walks must change together.
        int colIndex = 3;
        float totSal = (float) totalList.get(colIndex) + OrderUtil.getNetTotalBillRecalculated(ctx,orderData);
        totalList.set(colIndex, totSal);colIndex++;
        if(isTaxApplicable) {
            float totTax = (float) totalList.get(colIndex) + orderData.getTaxAmount();
            totalList.set(colIndex, totTax);colIndex++;
        }

        if(isCgstApplicable) {
            float totCgst = (float) totalList.get(colIndex) + orderData.getCgstAmount();
            totalList.set(colIndex, totCgst);colIndex++;
        }

        if(isSgstApplicable) {
            float totSgst = (float) totalList.get(colIndex) + orderData.getSgstAmount();
            totalList.set(colIndex, totSgst);colIndex++;
        }

        if(isServTaxApplicable) {
            float servTax = (float) totalList.get(colIndex) + orderData.getServiceTaxAmount();
            totalList.set(colIndex, servTax);colIndex++;
        }
        if(OrderUtil.showTip(ctx,orderData)) {
            float tipAmt = (float) totalList.get(colIndex) + orderData.getTipAmount();
            totalList.set(colIndex, tipAmt);colIndex++;
        }else {
            // Even when the tip is not shown, the index still advances so that the following
            // amounts land in their own columns.
            float tipAmt = (float) totalList.get(colIndex);
            totalList.set(colIndex, tipAmt);colIndex++;
        }
        if(OrderUtil.showDiscount(ctx,orderData)) {
            float totDisc = (float) totalList.get(colIndex) + orderData.getAdhocDiscount() + orderData.getDiscountAmt();
            totalList.set(colIndex, totDisc); colIndex++;
        }else{
            float totDisc = (float) totalList.get(colIndex);
            totalList.set(colIndex, totDisc); colIndex++;
        }
        if(OrderUtil.showLoyaltyPoints(ctx,orderData)) {
            float totLoyalty = (float) totalList.get(colIndex) + orderData.getLoyaltiAmtApplied();
            totalList.set(colIndex, totLoyalty); colIndex++;
        }else{
            float totLoyalty = (float) totalList.get(colIndex);
            totalList.set(colIndex, totLoyalty); colIndex++;
        }

        // Each payment column records its index in lastPaymentColIndex. For example, with no tax
        // columns, a cash source and an "MP" entry with two sub-sources fill indices 7, 8 and 9,
        // and 9 is returned.
        for (KeyValueRefData keyValueRefData : refDataList) {
            if ("MP".equalsIgnoreCase(keyValueRefData.getValue())) {
                for (KeyValueRefData keyValueRefData2 : mPaySources) {
                    float tipAmt = (float) totalList.get(colIndex) + (float)orderData.getMapPayments().get(keyValueRefData.getValue()+"_"+keyValueRefData2.getValue());
                    totalList.set(colIndex, tipAmt); lastPaymentColIndex = colIndex; colIndex++;
                }
            } else {
                float tipAmt = (float) totalList.get(colIndex) + (float)orderData.getMapPayments().get(keyValueRefData.getValue());
                totalList.set(colIndex, tipAmt); lastPaymentColIndex = colIndex; colIndex++;
            }
        }
        if(extraPaymentMethods != null) {
            for (String extpay : extraPaymentMethods) {
                if(orderData.getMapPayments().containsKey(extpay)) {
                    float tipAmt = (float) totalList.get(colIndex) + (float) orderData.getMapPayments().get(extpay);
                    totalList.set(colIndex, tipAmt); lastPaymentColIndex = colIndex; colIndex++;
                }else{
                    float tipAmt = (float) totalList.get(colIndex);
                    totalList.set(colIndex, tipAmt); lastPaymentColIndex = colIndex; colIndex++;
                }
            }
        }

        // Skips the Settlement and Waiter Name columns to reach Table No., then the increment
        // below reaches Guest. In the example above that means 10, then 12, then 13. Guest is
        // always the last header, so this matches the integer cell in the totals row.
        colIndex = colIndex + 2;
        colIndex++; float tipAmt = (float) totalList.get(colIndex) + orderData.getDineInNumberofGuest();
        totalList.set(colIndex, tipAmt);

        return lastPaymentColIndex;
    }

    /**
     * Adds a "Total" header with no order first, so that row header k lines up with cell row k.
     * External orders show their external display id, and others show their regular display id.
     */
    private List<RowHeaderModel> createRowHeaderList(List<OrderData> orderDataList) {
        List<RowHeaderModel> list = new ArrayList();
        list.add(new RowHeaderModel("Total",null));

        for(OrderData orderData:orderDataList){
            if(orderData.isExternalOrder()) {
                list.add(new RowHeaderModel(String.valueOf(orderData.getExtDisplayOrderId()),orderData));
            }else {
                list.add(new RowHeaderModel(String.valueOf(orderData.getDisplayOrderIdToShow()),orderData));
            }
        }
        return list;
    }


    /**
     * The headers must be built before the cells, because their count sizes the totals list and
     * they set loyaltyPointColumnIndex. Row headers assume the totals row sits at index 0.
     */
    public void generateListForTableView(Context ctx, List<OrderData> orderDataList, HashMap<String,String> mapObjectNames, HashMap<Integer,String> mapTableNames, Set<String> extraPaymentMethods) {
        mColumnHeaderModelList = createColumnHeaderModelList(ctx, extraPaymentMethods);
        mCellModelList = createCellModelList(ctx,orderDataList,mColumnHeaderModelList.size(),mapObjectNames, mapTableNames,extraPaymentMethods);
        mRowHeaderModelList = createRowHeaderList(orderDataList);
    }

}
