/*
 * Binds one order-table cell and restyles it when its selection state changes. setCellModel writes
 * the text and packs the header flag, payment status and loyalty amount into the container's tag;
 * setSelected reads that tag back to choose background, typeface and text color, so the styling
 * follows the values from the latest setCellModel call on this holder.
 */
package com.elvania.imenu4u.pos.posapp.ui.tableview;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

public class CellViewHolder4Order extends AbstractViewHolder {
    public final TextView cell_textview;
    public final LinearLayout cell_container;

    public CellViewHolder4Order(View itemView) {
        super(itemView);
        cell_textview = (TextView) itemView.findViewById(R.id.cell_data);
        cell_container=(LinearLayout)itemView.findViewById(R.id.cell_container);

    }

    /**
     * Every cell is centered whatever its column. A loyalty amount of 0 is written into the tag as
     * 0.0, which setSelected parses back as a float.
     */
    public void setCellModel(CellModel model, int columnPosition, int showRowAsHeader, String paymentStatus, float loyaltyPointsApplied) {
        int textAlignment = Gravity.CENTER;
        cell_textview.setGravity(textAlignment);

        cell_textview.setText(String.valueOf(model.getData()));
        // tag format: showRowAsHeader~paymentStatus~loyaltyPointsApplied, read back in setSelected
        cell_container.setTag(showRowAsHeader+"~"+paymentStatus+"~"+loyaltyPointsApplied);

        // It is necessary to remeasure itself.
        cell_container.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        cell_textview.requestLayout();

    }

    @Override
    public void setSelected(SelectionState p_nSelectionState) {
        super.setSelected(p_nSelectionState);
        String cellTag = (String) cell_container.getTag();
        String[] abc = cellTag!=null ?cellTag.split("~"):null;

        int showRowAsHeader = AppUtil.getIntValAtIndex(abc, 0);

        // A flag of 0 marks a sub-header row and gets the sub-header background with bold text;
        // any other value gets normal weight and no background change here.
        if(showRowAsHeader == 0) {
            cell_container.setBackgroundColor(ContextCompat.getColor(cell_container.getContext(), R.color.tblViewSubHeaderBgColor));
            cell_textview.setTypeface(ResourcesCompat.getFont(cell_container.getContext(), R.font.poppins_regular), Typeface.BOLD);
        }else{
            cell_textview.setTypeface(ResourcesCompat.getFont(cell_container.getContext(), R.font.poppins_regular), Typeface.NORMAL);
        }

        // Field 1 is the payment status code, compared ignoring case; each of the four listed
        // codes picks its own orderStatus color, and any other value falls back to the on-going
        // color.
        if("OC".equalsIgnoreCase(AppUtil.getValAtIndex(abc, 1))) {
            cell_textview.setTextColor(ContextCompat.getColor(cell_textview.getContext(), R.color.orderStatus_Cancelled_Color));
        }else if("PP".equalsIgnoreCase(AppUtil.getValAtIndex(abc, 1))) {
            cell_textview.setTextColor(ContextCompat.getColor(cell_textview.getContext(), R.color.orderStatus_PaymentPending_Color));
        }else if("CT".equalsIgnoreCase(AppUtil.getValAtIndex(abc, 1))) {
            cell_textview.setTextColor(ContextCompat.getColor(cell_textview.getContext(), R.color.orderStatus_ClosedWithoutTip_Color));
        }else if("PD".equalsIgnoreCase(AppUtil.getValAtIndex(abc, 1))) {
            cell_textview.setTextColor(ContextCompat.getColor(cell_textview.getContext(), R.color.orderStatus_PaymentDone_Color));
        }else {
            cell_textview.setTextColor(ContextCompat.getColor(cell_textview.getContext(), R.color.orderStatus_OnGoing_Color));
        }

        // Applied after the header rule, so any positive loyalty amount makes the text bold even
        // on a normal row. Example: tag 1~PD~2.5 first sets normal weight, then 2.5 > 0 turns it
        // bold, in the payment-done color.
        float loyaltyPointApplied = AppUtil.getFloatValAtIndex(abc, 2);
        if(loyaltyPointApplied > 0){
            cell_textview.setTypeface(ResourcesCompat.getFont(cell_container.getContext(), R.font.poppins_regular), Typeface.BOLD);
        }

    }

}
