/*
 * Builds the three parallel lists a table view needs to show a set of orders: column headers, one
 * row of formatted cells per order, and row headers labelled with each order's display id.
 * generateListForTableView fills the inherited header, cell and row-header lists in that order,
 * because the cell builder sizes its running totals from the header count. The header and cell
 * builders both test the same four tax rates from the cached app config, so the optional tax
 * columns appear or vanish together in both. A totals row and a matching Total row header are
 * placed first, above all orders.
 */
package com.elvania.imenu4u.pos.posapp.ui.tableview;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.util.OrderUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableViewModel4OrderHistory extends CommonTableviewModel {

    private int loyaltyPointColumnIndex = -1;
    public TableViewModel4OrderHistory(String currencyType) {
        super(currencyType);
    }

    public int getLoyaltyPointColumnIndex() {
        return loyaltyPointColumnIndex;
    }

    /**
     * Create a list of ColumnHeaderModel objects that will be the column header of the TableView
     *
     * @return list of ColumnHeaderModel objects
     */
    private List<ColumnHeaderModel> createColumnHeaderModelList(Context context) {
        // Six fixed columns come first, then Tax, CGST, SGST and Service Tax only when their
        // configured rate is above zero, then Tip, Discount and LoyaltyPoints always. The list
        // therefore has between 9 and 13 entries, and createCellModelList must add its optional
        // cells in exactly this order to stay aligned with these headers.
        List<ColumnHeaderModel> list = new ArrayList<>();
        list.add(new ColumnHeaderModel("Date"));
        list.add(new ColumnHeaderModel("Type"));
        list.add(new ColumnHeaderModel("Customer Name"));
        list.add(new ColumnHeaderModel("Mobile Number"));
        list.add(new ColumnHeaderModel("Order Status"));
        list.add(new ColumnHeaderModel("Total Bill"));
        if(RestoAppCache.getAppConfig(context).getTax()>0) {
            list.add(new ColumnHeaderModel("Tax"));
        }
        if(RestoAppCache.getAppConfig(context).getCgst()>0) {
            list.add(new ColumnHeaderModel("CGST"));
        }
        if(RestoAppCache.getAppConfig(context).getSgst()>0) {
            list.add(new ColumnHeaderModel("SGST"));
        }
        if(RestoAppCache.getAppConfig(context).getServiceTax()>0) {
            list.add(new ColumnHeaderModel("Service Tax"));
        }
        list.add(new ColumnHeaderModel("Tip"));
        list.add(new ColumnHeaderModel("Discount"));
        list.add(new ColumnHeaderModel("LoyaltyPoints"));

        return list;
    }

    /**
     * Create a list of CellModel objects that will be shown inside the TableView
     *
     * @return list of CellModel objects
     */
    private List<List<CellModel>> createCellModelList(Context context, List<OrderData> listOrders, int columnHeaderSize) {
        List<List<CellModel>> list = new ArrayList<>();
        // totals is indexed by zero-based column position and holds one zero per header column, so
        // index 5 is Total Bill and any optional tax columns follow from index 6.
        List<Float> totals = new ArrayList<>(Collections.nCopies(columnHeaderSize, 0.0f));

        SimpleDateFormat sdfDeliveryTime = DateUtil.getDateTimeFormatter(context);
        // Status codes map to display text, with OIP and OP sharing a label. A code not listed
        // here renders as the text null, because the lookup result is concatenated to a string.
        Map<String, String> orderLabelMap = new HashMap<>();

        orderLabelMap.put("NP", "Not Confirmed");
        orderLabelMap.put("OIP", "Order Placed");
        orderLabelMap.put("OP", "Order Placed");
        orderLabelMap.put("OCF", "Order Confirmed");
        orderLabelMap.put("OPR", "Order In Progress");
        orderLabelMap.put("ORD", "Order Ready");
        orderLabelMap.put("OCL", "Order Cancelled");
        orderLabelMap.put("OD", "Order Delivered");
        orderLabelMap.put("CDS", "Cancelled for Split");

        Map<String, String> deliveryTypeLabelMap = new HashMap<>();
        // Delivery type codes map to localized strings from resources; any other code also shows
        // as null.
        deliveryTypeLabelMap.put("D", context.getResources().getString(R.string.DeliveryType_Dining));
        deliveryTypeLabelMap.put("T", context.getResources().getString(R.string.DeliveryType_Takeaway));
        deliveryTypeLabelMap.put("H", context.getResources().getString(R.string.DeliveryType_HomeDelivery));

        // These are the same four tests as in createColumnHeaderModelList, evaluated once here,
        // and they decide which optional tax cells each row gets.
        boolean bShowTax = RestoAppCache.getAppConfig(context).getTax()>0;
        boolean bShowCgst = RestoAppCache.getAppConfig(context).getCgst()>0;
        boolean bShowSgst = RestoAppCache.getAppConfig(context).getSgst()>0;
        boolean bShowServiceTax = RestoAppCache.getAppConfig(context).getServiceTax()>0;
        // range of columns in the total row that show a formatted amount
        int firstTotalIndex=0;
        // Holds the one-based id of the last cell written in a row. After the loop it equals the
        // column count, which the totals row uses as its upper bound.
        int lastColumnIndex=0;
        int index=0;
        for(index=0; index < listOrders.size(); index++) {
            OrderData orderData = listOrders.get(index);

            List<CellModel> listCellModel = new ArrayList<>();
            // Cell ids are the one-based column number, a dash, then the zero-based row index, so
            // the first order's Date cell is 1-0. The Date column shows the expected delivery
            // time, formatted with the context's date-time pattern.
            listCellModel.add(new CellModel("1-"+index, sdfDeliveryTime.format(new Date(orderData.getExpDeliveryTime()))));
            listCellModel.add(new CellModel("2-"+index, ""+deliveryTypeLabelMap.get(orderData.getDeliveryType())));
            listCellModel.add(new CellModel("3-"+index, ""+orderData.getCustomerName()));
            listCellModel.add(new CellModel("4-"+index, ""+orderData.getPhoneNumber()));
            listCellModel.add(new CellModel("5-"+index, ""+orderLabelMap.get(orderData.getOrderStatus())));
            listCellModel.add(new CellModel("6-"+index, AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderData), currencyType)));
            // Fixed columns end at id 6, and each enabled optional column claims the next id
            // through the pre-increment. Example: with tax and CGST enabled and SGST and service
            // tax not, tax gets 7, CGST 8, tip 9, discount 10 and loyalty 11, leaving
            // lastColumnIndex at 11, which equals the 11 header columns.
            if(bShowTax) {
                listCellModel.add(new CellModel("7-" + index, AppUtil.formatWithCurrency(orderData.getTaxAmount(), currencyType)));
                lastColumnIndex=7;
            } else {
                lastColumnIndex=6;
            }
            if(bShowCgst) {
                listCellModel.add(new CellModel(++lastColumnIndex + "-" + index, AppUtil.formatWithCurrency(orderData.getCgstAmount(), currencyType)));
            }
            if(bShowSgst) {
                listCellModel.add(new CellModel(++lastColumnIndex + "-" + index, AppUtil.formatWithCurrency(orderData.getSgstAmount(), currencyType)));
            }
            if(bShowServiceTax) {
                listCellModel.add(new CellModel(++lastColumnIndex + "-" + index, AppUtil.formatWithCurrency(orderData.getServiceTaxAmount(), currencyType)));
            }
            // Tip, discount and loyalty cells are always added so every row matches the header.
            // When OrderUtil says a value should not show, a formatted zero is written in its
            // place.
            if(OrderUtil.showTip(context, orderData)) {
                listCellModel.add(new CellModel(++lastColumnIndex + "-" + index, AppUtil.formatWithCurrency(orderData.getTipAmount(), currencyType)));
            } else {
                listCellModel.add(new CellModel(++lastColumnIndex + "-" + index, AppUtil.formatWithCurrency(0.0, currencyType)));
            }

            if(OrderUtil.showDiscount(context, orderData)) {
                // The shown discount is the ad hoc discount plus the regular discount amount.
                listCellModel.add(new CellModel(++lastColumnIndex + "-" + index, AppUtil.formatWithCurrency(orderData.getAdhocDiscount()+orderData.getDiscountAmt(), currencyType)));
            } else {
                listCellModel.add(new CellModel(++lastColumnIndex + "-" + index, AppUtil.formatWithCurrency(0.0, currencyType)));
            }

            if(OrderUtil.showLoyaltyPoints(context, orderData)) {
                listCellModel.add(new CellModel(++lastColumnIndex + "-" + index, AppUtil.formatWithCurrency(orderData.getLoyaltiAmtApplied(), currencyType)));
            } else {
                listCellModel.add(new CellModel(++lastColumnIndex + "-" + index, AppUtil.formatWithCurrency(0.0, currencyType)));
            }

            // Cancelled (OCL) and cancelled-for-split (CDS) orders still get a row but add nothing
            // to the totals; the codes are compared case-insensitively.
            if(!"OCL".equalsIgnoreCase(orderData.getOrderStatus())
                    && !"CDS".equalsIgnoreCase(orderData.getOrderStatus())) {
                //totals
                totals.set(5, totals.get(5) + OrderUtil.getNetTotalBillRecalculated(context, orderData));
                // valueIndex is zero-based, one less than the cell ids above. With tax and CGST
                // enabled, tax sums into 6, CGST into 7, tip into 8, discount into 9 and loyalty
                // into 10.
                int valueIndex;
                if(bShowTax) {
                    totals.set(6, totals.get(6) + orderData.getTaxAmount());
                    valueIndex = 7;
                } else {
                    valueIndex = 6;
                }
                if(bShowCgst) {
                    totals.set(valueIndex, totals.get(valueIndex) + orderData.getCgstAmount());
                    valueIndex++;
                }
                if(bShowSgst) {
                    totals.set(valueIndex, totals.get(valueIndex) + orderData.getSgstAmount());
                    valueIndex++;
                }
                if(bShowServiceTax) {
                    totals.set(valueIndex, totals.get(valueIndex) + orderData.getServiceTaxAmount());
                    valueIndex++;
                }
                // When the value is hidden the total is left unchanged, which matches the zero
                // shown in that row.
                if(OrderUtil.showTip(context, orderData)) {
                    totals.set(valueIndex, totals.get(valueIndex) + orderData.getTipAmount());
                } else {
                    totals.set(valueIndex, totals.get(valueIndex));
                }
                // The index advances whether or not a tip was added, because the Tip column always
                // exists.
                valueIndex++;

                if(OrderUtil.showDiscount(context, orderData)) {
                    totals.set(valueIndex, totals.get(valueIndex) + orderData.getAdhocDiscount() +orderData.getDiscountAmt());
                } else {
                    totals.set(valueIndex, totals.get(valueIndex));
                }
                valueIndex++;

                if(OrderUtil.showLoyaltyPoints(context, orderData)) {
                    totals.set(valueIndex, totals.get(valueIndex) + orderData.getLoyaltiAmtApplied());
                } else {
                    totals.set(valueIndex, totals.get(valueIndex));
                }
            }

            list.add(listCellModel);
            // Totals start at the Total Bill column. This is set inside the loop, so it only takes
            // effect once at least one order exists.
            firstTotalIndex = 5;
        }

        List<CellModel> mTotalList = new ArrayList<>();

        // Walks every column. Columns from Total Bill through the last one get their summed amount
        // formatted with the currency, and earlier ones stay blank. Ids here are 1- followed by
        // the zero-based column, and total is incremented inside the id expression, which is why
        // the lookup uses total-1.
        int total=0;
        for (Float i : totals) {
            if(total>=firstTotalIndex && total<=lastColumnIndex) {
                mTotalList.add(new CellModel("1-" + total++, AppUtil.formatWithCurrency(totals.get(total-1).floatValue(), currencyType)));
            } else {
                mTotalList.add(new CellModel("1-" + total++, ""));
            }
        }

        // Inserted at position 0 so the totals row sits above the orders, matching the Total row
        // header that createRowHeaderList puts first.
        list.add(0, mTotalList);

        return list;
    }

    /**
     * Create a list of RowHeaderModel objects that will be shown on the left side of the TableView
     *
     * @return list of RowHeaderModel objects
     */
    private List<RowHeaderModel> createRowHeaderList(List<OrderData> listOppItems) {
        List<RowHeaderModel> list = new ArrayList<>();
        // The Total header carries no order and keeps the row headers aligned with the totals row
        // placed first among the cells. Each order's header shows its display order id and keeps a
        // reference to the order.
        list.add(new RowHeaderModel("Total", (OrderData)null));
        for (OrderData data : listOppItems) {
            list.add(new RowHeaderModel(String.valueOf(data.getDisplayOrderIdToShow()), data));
        }
        return list;
    }

    public void generateListForTableView(Context context, List<OrderData> listOppItems) {
        // Headers must be built first, because their count sizes the totals list in
        // createCellModelList.
        mColumnHeaderModelList = createColumnHeaderModelList(context);
        mCellModelList = createCellModelList(context, listOppItems, mColumnHeaderModelList.size());
        mRowHeaderModelList = createRowHeaderList(listOppItems);
    }
}
