/*
 * Backs a list of split-bill shares, one CheckedTextView per PartialPaymentData showing its amount
 * with a dollar prefix. Rows are recycled through a ViewHold kept in the view's tag. When a row is
 * first inflated, its own check mark, background and clickable state are saved. getView later
 * restores them for unpaid shares after a paid share has changed the row. Paid shares are forced
 * checked, disabled and not clickable, with the payment-done check mark.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;

import java.util.ArrayList;

public class SplitPaymentAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private Context context;

    ArrayList<PartialPaymentData> partialPaymentList;

    public SplitPaymentAdapter(Context context, ArrayList<PartialPaymentData> partialPaymentList) {
        this.context = context;
        this.partialPaymentList = partialPaymentList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, and getItem then returns null.
        return (partialPaymentList != null ? partialPaymentList.size() : 0);
    }

    @Override
    public Object getItem(int i) {
        return (partialPaymentList != null ? partialPaymentList.get(i) : null);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids move when items are added or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHold viewHolder;

        if (view == null) {
            viewHolder = new ViewHold();
            view = layoutInflater.inflate(R.layout.include_split_bill, null);
            viewHolder.checkedTextViewSplitBill = (CheckedTextView) view
                    .findViewById(R.id.chkTextViewBill);
            // These are read right after inflation, before any item has changed the view, so they
            // hold the layout's own values and stay fixed for the life of the row.
            viewHolder.defaultCheckMark = viewHolder.checkedTextViewSplitBill.getCheckMarkDrawable();
            viewHolder.defaultBackground = viewHolder.checkedTextViewSplitBill.getBackground();
            viewHolder.defaultClickable = viewHolder.checkedTextViewSplitBill.isClickable();

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHold) view.getTag();
        }

        PartialPaymentData partialPayment = (PartialPaymentData) getItem(i);

        // Paid shares are shown checked and disabled; unpaid shares get the row's inflated state
        // back, so a recycled row does not keep what its last item set.
        if(partialPayment.isPaymentDone()){
            viewHolder.checkedTextViewSplitBill.setCheckMarkDrawable(context.getResources().getDrawable(R.drawable.checked_payment_done));
            viewHolder.checkedTextViewSplitBill.setBackground(view.getResources().getDrawable(R.drawable.checkbox_selector_selected));
            viewHolder.checkedTextViewSplitBill.setChecked(true);
            viewHolder.checkedTextViewSplitBill.setClickable(false);
            viewHolder.checkedTextViewSplitBill.setEnabled(false);
        } else {
            viewHolder.checkedTextViewSplitBill.setCheckMarkDrawable(viewHolder.defaultCheckMark);
            viewHolder.checkedTextViewSplitBill.setBackground(viewHolder.defaultBackground);
            viewHolder.checkedTextViewSplitBill.setChecked(false);
            viewHolder.checkedTextViewSplitBill.setClickable(viewHolder.defaultClickable);
            viewHolder.checkedTextViewSplitBill.setEnabled(true);
        }
        // The dollar sign is put in front of the number from AppUtil.formatNumber, for paid and
        // unpaid shares alike.
        viewHolder.checkedTextViewSplitBill.setText("$" + AppUtil.formatNumber(partialPayment.getAmount()));
        return view;
    }

    /**
     * Per-row cache in the view's tag: the check box plus the three default values that are
     * restored for unpaid shares.
     */
    static class ViewHold {
        CheckedTextView checkedTextViewSplitBill;
        Drawable defaultCheckMark;
        Drawable defaultBackground;
        boolean defaultClickable;
    }

}
