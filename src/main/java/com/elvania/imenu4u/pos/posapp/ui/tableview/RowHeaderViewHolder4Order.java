/*
 * Row-header cell for the order table that restyles itself whenever its selection state changes,
 * using a tilde-separated tag on its text view whose field 0 is the header flag and field 1 the
 * payment status code.
 */
package com.elvania.imenu4u.pos.posapp.ui.tableview;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

public class RowHeaderViewHolder4Order extends AbstractViewHolder {

    public final TextView row_header_textview;

    public RowHeaderViewHolder4Order(View itemView) {
        super(itemView);
        row_header_textview = (TextView) itemView.findViewById(R.id.row_header_textview);
    }

    @Override
    public void setSelected(SelectionState p_nSelectionState) {
        super.setSelected(p_nSelectionState);

        String cellTag = (String) row_header_textview.getTag();
        String[] abc = cellTag!=null ?cellTag.split("~"):null;

        int showRowAsHeader = AppUtil.getIntValAtIndex(abc, 0);
        // Flag 0 picks the sub-header background and text colors; other values get the unselected
        // header background with on-going text color.
        int color = showRowAsHeader==0 ? R.color.tblViewSubHeaderBgColor : R.color.unselected_header_background_color;
        int txtColor = showRowAsHeader==0 ? R.color.tblViewSubHeaderTxtColor : R.color.orderStatus_OnGoing_Color;
        // A listed status code overrides the text color chosen from the flag, while the background
        // stays as chosen. Example: tag 0~OC gives the sub-header background with cancelled-color
        // text.
        if("OC".equalsIgnoreCase(AppUtil.getValAtIndex(abc, 1))) {
            txtColor = R.color.orderStatus_Cancelled_Color;
        }else if("PP".equalsIgnoreCase(AppUtil.getValAtIndex(abc, 1))) {
            txtColor = R.color.orderStatus_PaymentPending_Color;
        }else if("CT".equalsIgnoreCase(AppUtil.getValAtIndex(abc, 1))) {
            txtColor = R.color.orderStatus_ClosedWithoutTip_Color;
        }else if("PD".equalsIgnoreCase(AppUtil.getValAtIndex(abc, 1))) {
            txtColor = R.color.orderStatus_PaymentDone_Color;
        }
        // Row headers are bold in every state.
        row_header_textview.setTypeface(ResourcesCompat.getFont(row_header_textview.getContext(), R.font.poppins_regular), Typeface.BOLD);
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), color));
        row_header_textview.setTextColor(ContextCompat.getColor(row_header_textview.getContext(), txtColor));
    }
}
