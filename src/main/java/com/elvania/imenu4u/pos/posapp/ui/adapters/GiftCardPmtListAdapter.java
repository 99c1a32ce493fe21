/*
 * Shows a customer's store credits as selectable RecyclerView rows for paying with them, each with
 * the amount to use, the available balance, an optional expiry date and a checkbox. Tapping a row
 * or its checkbox asks OnCreditSelectionListener how much of that credit to apply. A positive
 * answer marks the credit selected and turns the amount into a clickable "Change" link, while zero
 * or less unselects it. The link reports the row position through onEditCreditAmtClicked, and
 * changeUsedCredit writes a new amount into the list item and rebinds that row.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.CreditData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GiftCardPmtListAdapter extends RecyclerView.Adapter<GiftCardPmtListAdapter.CreditViewHolder>{

    /**
     * Held by reference, so selection flags set here are seen by whoever passed the list in; a
     * null list gives zero rows.
     */
    private ArrayList<CreditData> listCredits;

    private String currencyType;
    private SimpleDateFormat simpleDateFormat;
    private OnCreditSelectionListener creditSelectionListener;
    /**
     * Maps a credit type code to the title shown on the row; a code absent from the map makes the
     * lookup return null.
     */
    private Map<String, String> mapCreditShortTitles;
    /**
     * Built once in the constructor and appended under the amount of every selected credit as a
     * small blue "Change" link.
     */
    private SpannableString spanStringLabelChange;

    public interface OnCreditSelectionListener {
        /**
         * Returns the amount to apply for the credit given its new checked state; a result above
         * zero keeps the credit selected, anything else clears it.
         */
        float onCreditSelected(CreditData credit, boolean chk);
        void onEditCreditAmtClicked(CreditData credit, int position);
    }

    /**
     * Stores a new used amount on the credit at position, such as the one passed to
     * onEditCreditAmtClicked, and rebinds that row so the amount and link are redrawn; the updated
     * item is returned.
     */
    public CreditData changeUsedCredit(int position, float availableCredit) {
        CreditData creditData = listCredits.get(position);
        creditData.setUsedCredit(availableCredit);
        listCredits.set(position, creditData);
        notifyItemChanged(position);
        return creditData;
    }

    public GiftCardPmtListAdapter(ArrayList<CreditData> credits, Context context, OnCreditSelectionListener creditSelectionListener) {
        this.listCredits = credits;
        this.currencyType = RestoAppCache.getAppConfig(context).getCurrencyType();
        this.simpleDateFormat = DateUtil.getSimpleDateFormat(context, "dd MMM yyyy");
        this.creditSelectionListener = creditSelectionListener;
        this.mapCreditShortTitles = new HashMap<>();
        this.mapCreditShortTitles.put("GM", "iMenu4u Giftcard Credit");
        this.mapCreditShortTitles.put("GR", "Giftcard Credit");
        this.mapCreditShortTitles.put("RC", "Referral Credit");
        this.mapCreditShortTitles.put("RF", "Referral Credit");
        this.mapCreditShortTitles.put("MI", "Misc Credit");

        String str= "Change";
        spanStringLabelChange = new SpannableString(str);
        // Both spans cover the whole word, from 0 to its length; the second one draws it at 70% of
        // the surrounding text size.
        spanStringLabelChange.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spanStringLabelChange.length() - 0, 0);
        spanStringLabelChange.setSpan(new RelativeSizeSpan(0.7f), 0,  spanStringLabelChange.length() - 0, 0);
    }

    @Override
    public CreditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_giftcard_pmt, parent, false);
        return new CreditViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CreditViewHolder creditViewHolder, int pos) {
        // The holder's current adapter position is used instead of pos, and the same value is
        // stored as the tag that onClickListener reads to find the credit.
        CreditData creditData = listCredits.get(creditViewHolder.getAdapterPosition());
        creditViewHolder.txtviewUsedCredit.setTag(creditViewHolder.getAdapterPosition());
        creditViewHolder.txtviewUsedCredit.setText((creditData.isSelected())?
                TextUtils.concat(currencyType, AppUtil.formatNumber(creditData.getUsedCredit()),"\n", spanStringLabelChange):
                currencyType + AppUtil.formatNumber(creditData.getUsedCredit())
        );
        // Both branches set the click state because holders are recycled; without the else, a row
        // reused for an unselected credit would keep the edit listener of the row it last showed.
        if (creditData.isSelected()) {
            creditViewHolder.txtviewUsedCredit.setClickable(true);
            creditViewHolder.txtviewUsedCredit.setOnClickListener(onClickListener);
        } else {
            creditViewHolder.txtviewUsedCredit.setOnClickListener(null);
            creditViewHolder.txtviewUsedCredit.setClickable(false);
        }
        creditViewHolder.txtViewCreditShortTitle.setText(mapCreditShortTitles.get(creditData.getCreditType()));
        creditViewHolder.txtviewBalance.setText("Available: " + currencyType + AppUtil.formatNumber(creditData.getAvailableCredit()));

        if(creditData.getEndTime() != null){
            creditViewHolder.txtviewCreditExpiryDate.setText("Expiry Date: " + simpleDateFormat.format(creditData.getEndTime()));
            creditViewHolder.txtviewCreditExpiryDate.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the space the expiry line takes in the layout.
            creditViewHolder.txtviewCreditExpiryDate.setVisibility(View.INVISIBLE);
        }

        creditViewHolder.checkboxSelectCredit.setTag(creditViewHolder.getAdapterPosition());
        creditViewHolder.checkboxSelectCredit.setChecked(creditData.isSelected());
        creditViewHolder.row.setBackgroundResource((creditData.isSelected())? R.drawable.button_bg_selected : R.drawable.tip_rect_bg);
    }

    @Override
    public int getItemCount() {
        return (listCredits!=null)?listCredits.size():0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * The click listeners look up the credit by getAdapterPosition when clicked, not when created,
     * so they follow the holder after it is rebound; the background is set after selectCredit
     * because a refused selection clears the flag.
     */
    public class CreditViewHolder extends RecyclerView.ViewHolder{
        TextView txtviewUsedCredit;
        TextView txtViewCreditShortTitle;
        TextView txtviewBalance;
        TextView txtviewCreditExpiryDate;
        CheckBox checkboxSelectCredit;
        View row;

        public CreditViewHolder(View row){
            super(row);
            this.row = row;
            txtviewUsedCredit = (TextView) row.findViewById(R.id.txtviewUsedCredit);
            txtViewCreditShortTitle = (TextView) row.findViewById(R.id.txtViewCreditShortTitle);
            txtviewBalance = (TextView) row.findViewById(R.id.txtviewBalance);
            txtviewCreditExpiryDate = (TextView) row.findViewById(R.id.txtviewCreditExpiryDate);
            checkboxSelectCredit = (CheckBox) row.findViewById(R.id.checkboxSelectCredit);
            this.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row click flips the checkbox itself before selectCredit reads isChecked,
                    // matching what a direct tap on the checkbox does.
                    checkboxSelectCredit.toggle();
                    CreditData creditData = listCredits.get(getAdapterPosition());
                    selectCredit(checkboxSelectCredit, creditData, txtviewUsedCredit);
                    v.setBackgroundResource((creditData.isSelected())? R.drawable.button_bg_selected : R.drawable.tip_rect_bg);
                }
            });
            this.checkboxSelectCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreditData creditData = listCredits.get(getAdapterPosition());
                    // No toggle here: the CheckBox has already changed its checked state by the
                    // time its click listener runs.
                    selectCredit((CheckBox) v, creditData, txtviewUsedCredit);
                    row.setBackgroundResource((creditData.isSelected())? R.drawable.button_bg_selected : R.drawable.tip_rect_bg);
                }
            });
        }
    }

    /**
     * One listener shared by every selected amount view; the position comes from the tag set in
     * onBindViewHolder, and the cast unboxes the stored Integer.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (int)v.getTag();
            creditSelectionListener.onEditCreditAmtClicked(listCredits.get(pos), pos);
        }
    };

    /**
     * Applies the listener's decision to the CreditData and the row's views. Example: if the
     * listener returns 12.5, the credit is marked selected and shows the currency, the formatted
     * 12.5 and the "Change" link; a return of 0 unchecks the box, clears the flag and resets the
     * used amount to the full available balance.
     */
    private void selectCredit(CheckBox checkbox, CreditData creditData, TextView txtviewUsedCredit) {
        float usedCredit = creditSelectionListener.onCreditSelected(creditData, checkbox.isChecked());
        if(usedCredit > 0) {
            creditData.setSelected(true);
            txtviewUsedCredit.setText(TextUtils.concat(currencyType, AppUtil.formatNumber(usedCredit),"\n", spanStringLabelChange));
            txtviewUsedCredit.setClickable(true);
            txtviewUsedCredit.setOnClickListener(onClickListener);
        }else {
            // Unchecking here as well means a selection the listener refuses does not stay ticked
            // on screen.
            checkbox.setChecked(false);
            creditData.setSelected(false);
            creditData.setUsedCredit(creditData.getAvailableCredit());
            txtviewUsedCredit.setText(currencyType + AppUtil.formatNumber(creditData.getUsedCredit()));
            txtviewUsedCredit.setOnClickListener(null);
            txtviewUsedCredit.setClickable(false);
        }
    }
}
