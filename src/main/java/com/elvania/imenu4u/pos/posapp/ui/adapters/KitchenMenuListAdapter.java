/*
 * Renders an order's lines on screen the way a kitchen receipt lays them out. Text is padded or
 * wrapped to charPerLine characters by the receipt print helpers and styled with the alignment,
 * size, weight and font named in CustomerReceiptData. For each order line getView builds the menu
 * text, an optional price label, order tags, modifier options loaded from the local database and
 * notes. Lines carrying a gift card number get the bare inflated layout with none of these filled
 * in. addMenuOptions uses the font field that getView sets just before calling it.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.util.AliaseUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.CustomerReceiptData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.printerapp.util.CommonReceiptPrintDataImpl;

import java.util.ArrayList;

public class KitchenMenuListAdapter extends BaseAdapter {
    private Context context;
    ArrayList<OrderDetailData> listOrderDetails;

    /**
     * Characters per receipt line, passed to every getMenuLine and getLine call.
     */
    int charPerLine;
    OrderData oData;
    CustomerReceiptData customerReceiptData;
    /**
     * Loaded from the receipt font asset on each getView and read by addMenuOptions.
     */
    Typeface font;

    public KitchenMenuListAdapter(Context context, OrderData orderData, CustomerReceiptData customerReceiptData, ArrayList<OrderDetailData> listOrderDetails, int charPerLine) {
        super();
        this.context = context;
        this.listOrderDetails = listOrderDetails;
        this.charPerLine = charPerLine;
        this.oData = orderData;
        this.customerReceiptData = customerReceiptData;
    }

    @Override
    public int getCount() {
        return (listOrderDetails != null) ? listOrderDetails.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listOrderDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so any view the code
        // leaves alone, such as the tag view for a line with no tags, keeps its layout defaults.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View listViewItem = inflater.inflate(R.layout.listview_kitchen_receipt_menu, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.tvMenuName = (TextView) listViewItem.findViewById(R.id.tvMenuName);
        holder.tvPrice = (TextView) listViewItem.findViewById(R.id.tvPrice);
        holder.layoutModifOptions = (LinearLayout) listViewItem.findViewById(R.id.layoutModifOptions);
        holder.tvPriceLbl = (TextView) listViewItem.findViewById(R.id.tvPriceLbl);
        holder.tvOrderTag = (TextView) listViewItem.findViewById(R.id.tvOrderTag);
        holder.tvOrderNotes = (TextView) listViewItem.findViewById(R.id.tvOrderNotes);
        OrderDetailData orderDetailData = listOrderDetails.get(position);
        // The font file name comes from CustomerReceiptData and is loaded from the app assets each
        // time a row is built.
        font = Typeface.createFromAsset(context.getAssets(), customerReceiptData.getFontName());

        if(AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo())){
            String priceLabel = orderDetailData.getPriceLabel();
            // A label such as "Large" becomes " (Large)", later shown after four more spaces; a
            // blank label gives "" and hides tvPriceLbl.
            String pLabel = (AndroidAppUtil.isBlank(priceLabel)) ? "" : (" (" + priceLabel + ")");
            // Loads the line's saved options by its order detail UID for addMenuOptions below.
            ArrayList<OrderDetailOptionData> listOptionData=DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler()
                    .getOrderDetailOptionList(orderDetailData.getOrdDetailUID(), true, "N");
            String menuName = null;
            // Custom lines are prefixed "Custom Menu - " and never get a category code.
            if("SPECIAL".equals(orderDetailData.getOrderDetailType())){
                String itemName = "Custom Menu - "+orderDetailData.getItemName4Print();
                menuName = CommonReceiptPrintDataImpl.getMenuLine(context, (int)orderDetailData.getMenuQuantity(), itemName, "", charPerLine, 0);
            }else {
                String itemName=orderDetailData.getItemName4Print();
                // The category short code is appended unless it is blank or the text "null", e.g.
                // "Burger" and "BG" give "Burger BG".
                if (AppUtil.isNotBlank(orderDetailData.getCatagoryShortCode()) && !"null".equalsIgnoreCase(orderDetailData.getCatagoryShortCode())) {
                    itemName = itemName + " " + orderDetailData.getCatagoryShortCode();
                    itemName = itemName.trim();
                }
                menuName = CommonReceiptPrintDataImpl.getMenuLine(context, (int) orderDetailData.getMenuQuantity(), itemName, "", charPerLine, 0);
            }
            holder.tvMenuName.setText(menuName);
            // Alignment, size and weight are stored as strings and parsed for each view; the
            // parsed weight is passed as the typeface style.
            holder.tvMenuName.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
            holder.tvMenuName.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
            holder.tvMenuName.setTypeface(font, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));

            if (AppUtil.isNotBlank(pLabel)) {
                holder.tvPriceLbl.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
                holder.tvPriceLbl.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
                holder.tvPriceLbl.setTypeface(font, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));
                holder.tvPriceLbl.setText("    " + pLabel);
            } else {
                holder.tvPriceLbl.setVisibility(View.GONE);
            }
            // Tags are shown in parentheses, e.g. "spicy" as "(spicy)", and skipped when blank or
            // the text "null".
            if(!AppUtil.isBlank(orderDetailData.getOrderTags()) && !"null".equals(orderDetailData.getOrderTags())){
                holder.tvOrderTag.setVisibility(View.VISIBLE);
                holder.tvOrderTag.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
                holder.tvOrderTag.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
                holder.tvOrderTag.setTypeface(font, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));
                holder.tvOrderTag.setText("(" + orderDetailData.getOrderTags()+")");
            }

            // addMenuOptions returns null only when no option list was loaded; an empty list still
            // adds an empty TextView.
            View layoutOptions = addMenuOptions(listOptionData);
            if(layoutOptions!=null) {
                holder.tvOrderTag.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
                holder.tvOrderTag.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
                holder.tvOrderTag.setTypeface(font, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));
                holder.layoutModifOptions.addView(layoutOptions);
            }
            if(!AppUtil.isBlank(orderDetailData.getOrderNotes()) && ! "null".equals(orderDetailData.getOrderNotes())){
                String orderNotes = "(" + orderDetailData.getOrderNotes()+")";
                // Parentheses are added before splitting, so notes "no salt\nextra ice" give the
                // lines "(no salt" and "extra ice)"; each is formatted to charPerLine by getLine
                // and ends with a newline.
                String[] lines = orderNotes.split("\n");
                StringBuilder contentBuilder = new StringBuilder();
                for(String line:lines){
                    String strLine = CommonReceiptPrintDataImpl.getLine(line, "", "", charPerLine, true);
                    contentBuilder.append(strLine).append("\n");
                }
                holder.tvOrderNotes.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
                holder.tvOrderNotes.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
                holder.tvOrderNotes.setTypeface(font, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));
                holder.tvOrderNotes.setText(contentBuilder.toString());
            }
        }
        return listViewItem;
    }

    /**
     * Builds one TextView listing a line's modifier options, one formatted line each, or returns
     * null when the list is null. Options equal to their default value are left out unless the
     * default is blank.
     */
    public View addMenuOptions(ArrayList<OrderDetailOptionData> listOptionData){
        View layoutOptions = null;
        if(listOptionData!=null){
            StringBuilder valueStr = new StringBuilder();
            // Whether option descriptions are printed before their values depends on the order's
            // delivery type.
            boolean printOptQuestion = CommonReceiptPrintDataImpl.
                    isPrintOptQuestion(oData.getDeliveryType(), context);
            for(int i=0; i< listOptionData.size();i++){
                OrderDetailOptionData optionData = listOptionData.get(i);
                if(AppUtil.isBlank(optionData.getDefaultValue()) || !optionData.getMenuOption().equals(optionData.getDefaultValue())) {
                    String optionText = "";
                    if (printOptQuestion) {
                        // An alias of "blank" in any case drops the description; otherwise a dash
                        // joins it to the value, e.g. "Size" and "Large" give "Size-Large".
                        optionText = AliaseUtil.getKitchenReceiptAlias(context, optionData.getOptionDesc());
                        if (optionText.equalsIgnoreCase("blank")) optionText = "";
                        else optionText = optionText + "-";
                    } else {
                        optionText = "-";
                    }
                    String optionVal = AliaseUtil.getKitchenReceiptAlias(context, optionData.getMenuOption());
                    if (optionVal.equalsIgnoreCase("blank")) optionVal = "";
                    // Options with menu option id 0 always get a plain dash prefix and no
                    // description, e.g. "-Large".
                    if (optionData.getMenuOptionId() != 0) {
                        optionVal = optionText + optionVal;
                    } else {
                        optionVal = "-" + optionVal;
                    }
                    // Quantity 0 is passed so the line holds only the option text; blank results
                    // add nothing.
                    String optionLine = CommonReceiptPrintDataImpl.getMenuLine(context, 0, optionVal, "", charPerLine, 0);
                    if (AppUtil.isNotBlank(optionLine)) {
                        valueStr.append(optionLine).append("\n");
                    }
                }
            }

            TextView textview = new TextView(this.context);
            textview.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            textview.setTextColor(context.getResources().getColor(R.color.appThemeTextColor));
            // Size comes from the option font size setting, but weight from the menu details
            // weight setting.
            textview.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuOptionFontSize()));
            textview.setTypeface(font, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));
            textview.setText(valueStr.toString());
            layoutOptions = textview;
        }

        return  layoutOptions;
    }

    static class ViewHolder {
        TextView tvMenuName;
        TextView tvPrice;
        TextView tvPriceLbl;
        LinearLayout layoutModifOptions;
        TextView tvOrderTag;
        TextView tvOrderNotes;
    }
}
