/*
 * Shows the partial payments awaiting settlement, one row per payment, with a selection checkbox,
 * order number, paid amount, editable tip and total to settle. Each row binds from a
 * PartialPaymentData in listPayments. Checkbox clicks and tip edits write straight back into those
 * same objects. getSelectedRecords4Settlement and isRecordsAvailable2Settle later read that shared
 * list. Rows whose settlement status is "C" are shown locked and are skipped by both query
 * methods. A positive tip selects its row automatically, and a zero or empty tip deselects it.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CurrencyEditText;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import java.util.ArrayList;

public class UnsettledAdapter extends RecyclerView.Adapter<UnsettledAdapter.UnsettledPaymentViewHolder> {
    ArrayList<PartialPaymentData> listPayments;
    Context context;
    /**
     * Shared by every row holder; each tip edit overwrites it and uses it within the same
     * afterTextChanged call.
     */
    float totalAmtWithTip = 0.0f;

    public UnsettledAdapter(Context context, ArrayList<PartialPaymentData> listPayments) {
        this.listPayments = listPayments;
        this.context = context;
    }

    @NonNull
    @Override
    public UnsettledPaymentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_unsettled_payments, parent, false);
        return new UnsettledPaymentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UnsettledPaymentViewHolder holder, int position) {
        PartialPaymentData pdata = listPayments.get(holder.getBindingAdapterPosition());
        // Detach the watcher before setting the tip text here, or the programmatic setText would
        // fire afterTextChanged, rewrite the tip, toggle selection and redraw the total; it is
        // re-attached once binding is done.
        holder.etTip.removeTextChangedListener(holder.textWatcher);
        holder.etTip.setOnFocusChangeListener(null);
        holder.cbSelectTransaction.setChecked(pdata.isSelected2Settle());
        holder.tvOrderNo.setPaintFlags(holder.tvOrderNo.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
        holder.tvOrderNo.setText(pdata.getDisplayOrderId());
        holder.tvTransAmt.setText(AppUtil.formatWithCurrency(pdata.getAmountPaid(), RestoAppCache.getAppConfig(context).getCurrencyType()));
        // A zero or negative tip shows an empty field rather than a formatted zero.
        if(pdata.getTipAmount() > 0) {
            holder.etTip.setText(AppUtil.formatWithCurrency(pdata.getTipAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
        }
        else {
            holder.etTip.setText("");
        }
        // The total shown is authorized amount plus tip (e.g. 20.00 + 3.00 shows 23.00), while
        // tvTransAmt shows the amount paid.
        float amtWithTip = pdata.getAuthorizedAmount() + pdata.getTipAmount();
        holder.tvTotalAmt2Settle.setText(AppUtil.formatWithCurrency(amtWithTip, RestoAppCache.getAppConfig(context).getCurrencyType()));

        // Rows with settlement status "C" get a green, non-clickable checkbox and a locked tip
        // field. Other rows get the default checkbox tint, a clickable checkbox and an enabled tip field.
        if("C".equalsIgnoreCase(pdata.getSettlementStatus())) {
            holder.cbSelectTransaction.setButtonTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.green)));
            holder.cbSelectTransaction.setClickable(false);
            holder.etTip.setEnabled(false);
        }
        else {
            // Holders are recycled, so the tint captured at creation must be restored here or a
            // green tint from an earlier "C" row would carry over.
            holder.cbSelectTransaction.setButtonTintList(holder.defaultButtonTint);
            holder.cbSelectTransaction.setClickable(true);
            holder.etTip.setEnabled(true);
        }
        holder.etTip.addTextChangedListener(holder.textWatcher);
    }

    /**
     * Listeners are wired once per holder and look up their data through getBindingAdapterPosition
     * when an event fires, so a recycled holder acts on the row it currently shows.
     */
    public class UnsettledPaymentViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbSelectTransaction;
        TextView tvOrderNo, tvTransAmt, tvTotalAmt2Settle;
        CurrencyEditText etTip;
        TextWatcher textWatcher;
        SpannableString spannable;
        ColorStateList defaultButtonTint;

        public UnsettledPaymentViewHolder(@NonNull View itemView) {
            super(itemView);
            cbSelectTransaction = itemView.findViewById(R.id.cbSelectTransaction);
            // Captured before any bind has changed the tint, so it holds the layout's own value.
            defaultButtonTint = cbSelectTransaction.getButtonTintList();
            tvOrderNo = itemView.findViewById(R.id.tvOrderNo);
            tvTransAmt = itemView.findViewById(R.id.tvTransAmt);
            etTip = itemView.findViewById(R.id.etTip);
            tvTotalAmt2Settle = itemView.findViewById(R.id.tvTotalAmt2Settle);
            POSAndroidAppUtil.setCurrencyEditTextAttributes(context, etTip);

            cbSelectTransaction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PartialPaymentData data = listPayments.get(getBindingAdapterPosition());
                    // Only the model flag is toggled; the checkbox already shows the new state, so
                    // no notify is needed.
                    data.setSelected2Settle(!data.isSelected2Settle());
                }
            });
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Text can change while the holder is not bound to a row, and then there is no
                    // list entry to update.
                    if(getBindingAdapterPosition() !=  RecyclerView.NO_POSITION) {
                        PartialPaymentData data = listPayments.get(getBindingAdapterPosition());
                        // The tip goes through a string and is parsed back as a float, because the
                        // model stores floats.
                        data.setTipAmount(AppUtil.parseFloat(String.valueOf(etTip.getCleanDoubleValue())));

                        // e.g. authorized 20.00 and tip 3.50 give 23.50.
                        totalAmtWithTip = data.getAuthorizedAmount() + AppUtil.parseFloat(String.valueOf(etTip.getCleanDoubleValue()));
                        if (etTip.getCleanDoubleValue() > 0) {
                            if (data != null) {
                                data.setSelected2Settle(true);
                                cbSelectTransaction.setChecked(true);
                                // Builds "paid total" with the paid figure struck through, e.g.
                                // paid 20.00 and total 23.50 read as "20.00 23.50" with only
                                // "20.00" crossed out; the span ends at the length of the first
                                // number.
                                spannable = new SpannableString(AppUtil.formatNumber(data.getAmountPaid()) + " " + AppUtil.formatNumber(totalAmtWithTip));
                                spannable.setSpan(new StrikethroughSpan(), 0, String.valueOf(AppUtil.formatNumber(data.getAmountPaid())).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                // The currency text is set plain and the spannable appended after
                                // it, so the strikethrough stays on the paid figure only.
                                tvTotalAmt2Settle.setText(RestoAppCache.getAppConfig(context).getCurrencyType());
                                tvTotalAmt2Settle.append(spannable);
                            }
                        } else {
                            // An empty or zero tip deselects the row and shows the plain total,
                            // which then equals the authorized amount.
                            data.setSelected2Settle(false);
                            cbSelectTransaction.setChecked(false);
                            tvTotalAmt2Settle.setText(AppUtil.formatWithCurrency(totalAmtWithTip, RestoAppCache.getAppConfig(context).getCurrencyType()));
                        }
                    }
                }
            };

            etTip.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // When the field loses focus with a zero value, it is emptied; that setText
                    // also fires the watcher, which deselects the row.
                    if(hasFocus == false) {
                        if(AppUtil.parseFloat(String.valueOf(etTip.getCleanDoubleValue())) == 0){
                            etTip.setText("");
                        }
                    }
                }
            });

            tvOrderNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PartialPaymentData pdata = listPayments.get(getBindingAdapterPosition());
                    NavigationUtil.navigate2OrderDetailActivity(context, pdata.getOrdUID(), true);
                }
            });
        }
    }

    /**
     * This mutates each returned row. The tip is folded into amountPaid, authorizedAmount and
     * amount, e.g. authorized 20 with tip 3 sets all three to 23. Because authorizedAmount is
     * overwritten, a second call with the tip unchanged adds the tip again (23 becomes 26). Rows
     * with status "C" are never returned.
     */
    public ArrayList<PartialPaymentData> getSelectedRecords4Settlement() {
        ArrayList<PartialPaymentData> selData = new ArrayList<>();
        for(PartialPaymentData data : listPayments) {
            if(!"C".equalsIgnoreCase(data.getSettlementStatus())) {
                if(data.isSelected2Settle()) {
                    float amtWithTip = data.getAuthorizedAmount() + data.getTipAmount();
                    data.setAmountPaid(amtWithTip);
                    data.setAuthorizedAmount(amtWithTip);
                    data.setAmount(amtWithTip);
                    selData.add(data);
                }
            }
        }
        return selData;
    }

    /**
     * Uses the same filter as getSelectedRecords4Settlement, so it is true exactly when that
     * method would return a non-empty list; it stops at the first match.
     */
    public boolean isRecordsAvailable2Settle() {
        boolean isSelected = false;
        for(PartialPaymentData data : listPayments) {
            if(!"C".equalsIgnoreCase(data.getSettlementStatus())) {
                if(data.isSelected2Settle()) {
                    isSelected = true;
                    break;
                }
            }
        }
        return isSelected;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return listPayments != null ? listPayments.size() : 0;
    }
}
