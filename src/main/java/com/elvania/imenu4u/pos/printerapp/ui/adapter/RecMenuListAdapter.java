/*
 * Builds the customer-receipt rows shown in a list, one row per order detail. getView inflates a
 * fresh row for each call, builds the name line through CommonReceiptPrintDataImpl.getMenuLine,
 * picks the price text by whether split-print data is present, and styles every view from
 * CustomerReceiptData. Discount text looks up the menu item in the database. Modifier options come
 * from addMenuOptions, which reads the detail's options and joins them into one TextView.
 * charPerLine, menuTotal and menuOptionTotal are fixed at construction and shared by every row.
 */
package com.elvania.imenu4u.pos.printerapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.db.OrderDetailOptionDBHandler;
import com.elvania.imenu4u.pos.commonapp.util.AliaseUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSOrderConfigUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.CustomerReceiptData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSplitPrintData;
import com.elvania.imenu4u.pos.printerapp.util.CommonReceiptPrintDataImpl;

import java.util.ArrayList;

public class RecMenuListAdapter extends BaseAdapter {
    private Context context;
    ArrayList<OrderDetailData> listOrderDetails;
    OrderSplitPrintData splitPrintData;
    OrderData oData;
    CustomerReceiptData customerReceiptData;

    /**
     * Line width passed to every getMenuLine call for names and options.
     */
    int charPerLine;
    /**
     * Added to the quantity-times-price of each non-special row when not printing a split.
     */
    float menuTotal;
    /**
     * Passed to MenuItemData.getMenuPrice to compute the amount a discount applies to.
     */
    float menuOptionTotal;
    boolean isBuffetCateringOrder;

    public RecMenuListAdapter(Context context, OrderData oData, CustomerReceiptData customerReceiptData, ArrayList<OrderDetailData> listOrderDetails, OrderSplitPrintData splitPrintData, int charPerLine, float menuTotal, boolean isBuffetCateringOrder, float menuOptionTotal) {
        this.context = context;
        this.listOrderDetails = listOrderDetails;
        this.splitPrintData = splitPrintData;
        this.charPerLine = charPerLine;
        this.oData = oData;
        this.menuTotal = menuTotal;
        this.isBuffetCateringOrder = isBuffetCateringOrder;
        this.menuOptionTotal = menuOptionTotal;
        this.customerReceiptData = customerReceiptData;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows rather than failing.
        if (listOrderDetails != null)
            return listOrderDetails.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return listOrderDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row, and the holder is only a local
        // grouping of its views.
        ViewHolder holder = new ViewHolder();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_receipt_menu, parent, false);
        holder.tvMenuName = (TextView)  view.findViewById(R.id.tvMenuName);
        holder.tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        holder.layoutModifOptions = (LinearLayout)  view.findViewById(R.id.layoutModifOptions);
        holder.tvPriceLbl = (TextView) view.findViewById(R.id.tvPriceLbl);
        holder.tvDiscLbl = (TextView) view.findViewById(R.id.tvDiscLbl);

        OrderDetailData odData = listOrderDetails.get(position);
        String text1, text2;
        if("SPECIAL".equals(odData.getOrderDetailType())) {
            // Without split data a special line shows quantity times price, e.g. 2 x 3.50 = 7.00.
            // With split data it shows the unit price alone.
            text2 = String.valueOf(AppUtil.formatWithCurrency(splitPrintData==null? odData.getMenuQuantity() * odData.getPrice() : odData.getPrice(), RestoAppCache.getAppConfig(context).getCurrencyType()));
            text1 = CommonReceiptPrintDataImpl.getMenuLine(context, (int)odData.getMenuQuantity(), "Custom Menu - "+odData.getItemName4Print(), "", charPerLine, odData.getOdSplitCount());
        } else {
            String menuName = odData.getItemName4Print();
            // A zero or negative price is marked complementary unless the order's catering-buffet
            // flag is "Y" (any case). The check reads the order itself, not the constructor flag.
            if(odData.getPrice() <= 0 && !"Y".equalsIgnoreCase(oData.getCateringBuffetOrderFlag()))
                menuName += " (Complementary)";
            text1 = CommonReceiptPrintDataImpl.getMenuLine(context, (int)odData.getMenuQuantity(), menuName, "", charPerLine, odData.getOdSplitCount());
            // Without split data menuTotal is added to the line amount, e.g. menuTotal 2.0,
            // quantity 3, price 4.5 gives 15.5. A split shows the unit price only.
            text2 = String.valueOf(AppUtil.formatWithCurrency(splitPrintData==null? menuTotal + (odData.getMenuQuantity() * odData.getPrice()) : odData.getPrice(), RestoAppCache.getAppConfig(context).getCurrencyType()));
        }

        holder.tvMenuName.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
        holder.tvMenuName.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
        holder.tvMenuName.setTypeface(null, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));
        holder.tvMenuName.setText(text1);

        holder.tvPrice.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
        holder.tvPrice.setTypeface(null, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));
        holder.tvPrice.setText(text2);

        holder.tvPriceLbl.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
        holder.tvPriceLbl.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
        holder.tvPriceLbl.setTypeface(null, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));
        holder.tvPriceLbl.setLines(customerReceiptData.getMenuDetailsNoOfLines());
        // A blank price label hides its view instead of showing empty parentheses.
        if(!AndroidAppUtil.isBlank(odData.getPriceLabel()))
            holder.tvPriceLbl.setText(" ("+odData.getPriceLabel()+")");
        else
            holder.tvPriceLbl.setVisibility(View.GONE);


        holder.tvDiscLbl.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
        holder.tvDiscLbl.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
        holder.tvDiscLbl.setTypeface(null, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));
        holder.tvDiscLbl.setLines(customerReceiptData.getMenuDetailsNoOfLines());
        // Type "A" formats the value as a currency amount. Any other type is a percentage, e.g. 10
        // becomes "10% OFF". When the menu item is found, " on " and its price are appended, and
        // the whole label is wrapped in parentheses.
        if(odData.getDiscountValue() > 0) {
            String discountLbl = "A".equalsIgnoreCase(odData.getDiscountType())? AppUtil.formatWithCurrency(odData.getDiscountValue(), RestoAppCache.getAppConfig(context).getCurrencyType())+" OFF" : AppUtil.formatNumber(odData.getDiscountValue())+"% OFF";
            MenuItemData mItemData = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItem(odData.getMenuId(), odData.getPriceLabel());
            if(mItemData != null) {
                // The discount base comes from the stored menu item for this price label, using
                // menuOptionTotal and the line quantity.
                String amt = AppUtil.formatWithCurrency(mItemData.getMenuPrice(odData.getPriceLabel(), menuOptionTotal, odData.getMenuQuantity()),RestoAppCache.getAppConfig(context).getCurrencyType());
                discountLbl += " on "+ amt;
            }
            discountLbl = "("+discountLbl+")";
            holder.tvDiscLbl.setText(discountLbl);
        } else {
            holder.tvDiscLbl.setVisibility(View.GONE);
        }


        // Null means the option list was null or the delivery type's config hides options. An
        // empty but non-null view still keeps the layout visible.
        TextView optionsListView = (TextView) addMenuOptions(odData);
        if (optionsListView != null) {
            // Overrides the option font size that addMenuOptions set from the receipt config.
            optionsListView.setTextSize(24);
            holder.layoutModifOptions.addView(optionsListView);
        } else {
            // No options to show, hide the layout
            holder.layoutModifOptions.setVisibility(View.GONE);
        }

        return view;
    }

    public View addMenuOptions(OrderDetailData orderDetail) {
        OrderDetailOptionDBHandler dbHander = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler();
        // Options are re-read from the database per row, keyed by the detail's UID.
        ArrayList<OrderDetailOptionData> orderDetailOptionList = dbHander.getOrderDetailOptionList(orderDetail.getOrdDetailUID(), true, "N");
        // Option prices are shown only when not printing a split.
        boolean useMenuPrice = (splitPrintData== null)?true : false;

        TextView optionsListView = null;

        if(orderDetailOptionList != null && POSOrderConfigUtil.isShowModifOptionAndPrice(context, oData.getDeliveryType())) {
            // Decides per delivery type whether each option group's question text prefixes its
            // answers.
            boolean printOptQuestionInCustReceipt = CommonReceiptPrintDataImpl.isPrintOptQuestionInCustReceipt(oData.getDeliveryType(), context);

            int lastMenuOptionId = 0;
            StringBuilder optionBuilder = new StringBuilder();
            for ( int ijk = 0; ijk < orderDetailOptionList.size(); ijk++) {
                OrderDetailOptionData optionData = orderDetailOptionList.get(ijk);
                // Skips an answer equal to its non-blank default, so unchanged defaults are not
                // printed.
                if (!AppUtil.isBlank(optionData.getDefaultValue()) && optionData.getMenuOption().equals(optionData.getDefaultValue()))
                    continue;

                String menuOptionStr = "";
                if(printOptQuestionInCustReceipt) {
                    // The question is replaced by its kitchen-receipt alias. An alias of "blank"
                    // (any case) drops the question and its dash.
                    menuOptionStr = AliaseUtil.getKitchenReceiptAlias(context, optionData.getOptionDesc());
                    if(menuOptionStr.equalsIgnoreCase("blank"))
                        menuOptionStr = "";
                    else
                        menuOptionStr+="- ";
                } else {
                    menuOptionStr="- ";
                }

                // The same "blank" alias rule applies to the answer text.
                String optVal = AliaseUtil.getKitchenReceiptAlias(context, optionData.getMenuOption());
                if(optVal.equalsIgnoreCase("blank"))
                    optVal = "";
                
                // Only the first answer in a run with the same option id keeps the question. Later
                // ones start with "- ", e.g. "Size- Large" then "- Extra". Because the tracker
                // starts at 0, a first option with id 0 also gets just "- ".
                if(lastMenuOptionId != optionData.getMenuOptionId())
                    menuOptionStr+= optVal;
                else
                    menuOptionStr = "- "+ optVal;

                lastMenuOptionId = optionData.getMenuOptionId();

                // Split receipts don't show option prices
                if(!useMenuPrice)
                    optionData.setPrice(0);

                String text;
                if (optionData.getPrice() > 0) {
                    // The option price is multiplied by the line quantity, e.g. 2 x 1.5 gives 3.
                    // It is shown as currency symbol plus number in parentheses after the option
                    // text.
                    String price = AppUtil.formatNumber(orderDetail.getMenuQuantity() * optionData.getPrice());
                    text = CommonReceiptPrintDataImpl.getMenuLine(context, 0, menuOptionStr+"(" + RestoAppCache.getAppConfig(context).getCurrencyType() + price+")", "", charPerLine, 0);
                } else {
                    text = CommonReceiptPrintDataImpl.getMenuLine(context, 0, menuOptionStr, "", charPerLine, 0);
                }
                // Only non-blank formatted lines are kept, each ending with a newline, so the text
                // ends with a trailing newline.
                if(AppUtil.isNotBlank(text)) {
                    optionBuilder.append(text).append("\n");
                }
            }

            // The view is created even when every option was skipped, leaving it with empty text.
            optionsListView = new TextView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            optionsListView.setLayoutParams(layoutParams);
            optionsListView.setTextColor(context.getResources().getColor(R.color.appThemeTextColor));
            optionsListView.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
            optionsListView.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuOptionFontSize()));
            optionsListView.setTypeface(null, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));
            optionsListView.setText(optionBuilder.toString());
        }

        return optionsListView;
    }

    /**
     * Holds the views looked up from a single inflated row within getView.
     */
    static class ViewHolder {
        TextView tvMenuName;
        TextView tvPrice;
        LinearLayout layoutModifOptions;
        TextView tvPriceLbl;
        TextView tvDiscLbl;
    }
}
