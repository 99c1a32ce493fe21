/*
 * Lists settled payments in a RecyclerView, one row per PartialPaymentData: the order number as an
 * underlined link, then the amount paid, the tip and the captured total. Each money value is
 * formatted with the currency type read from RestoAppCache's app config for the stored context.
 * The adapter keeps the list it was given and reads it by the holder's binding position, both when
 * binding a row and when a row is clicked. Tapping an order number opens the order detail screen
 * for that payment's order UID.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;

import java.util.ArrayList;

public class SettledPmtAdapter extends RecyclerView.Adapter<SettledPmtAdapter.SettledPmtAdapterViewHolder> {

    ArrayList<PartialPaymentData> listPayments;
    Context context;

    public SettledPmtAdapter(Context context, ArrayList<PartialPaymentData> listPayments) {
        this.listPayments = listPayments;
        this.context = context;
    }

    @Override
    public SettledPmtAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_settled_payments, parent, false);
        return new SettledPmtAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SettledPmtAdapterViewHolder holder, int position) {
        PartialPaymentData curPmt = listPayments.get(holder.getBindingAdapterPosition());
        // Adding the underline by OR keeps the other paint flags as they are, and setting it again
        // on a recycled row changes nothing.
        holder.tvOrderNo.setPaintFlags(holder.tvOrderNo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.tvOrderNo.setText(curPmt.getDisplayOrderId());
        holder.tvTransAmt.setText(AppUtil.formatWithCurrency(curPmt.getAmountPaid(), RestoAppCache.getAppConfig(context).getCurrencyType()));
        // A tip of zero or less shows a dash instead of an amount; e.g. 0.0 shows "-", while 2.5
        // shows 2.5 formatted with the configured currency.
        if(curPmt.getTipAmount() > 0) {
            holder.tvTip.setText(AppUtil.formatWithCurrency(curPmt.getTipAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
        } else {
            holder.tvTip.setText("-");
        }
        holder.tvTotalSettleAmt.setText(AppUtil.formatWithCurrency(curPmt.getCapturedAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no row is ever bound from it.
        return listPayments != null ? listPayments.size() : 0;
    }

    public class SettledPmtAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView tvOrderNo, tvTransAmt, tvTotalSettleAmt, tvTip;

        public SettledPmtAdapterViewHolder(View itemView){
            super(itemView);
            tvOrderNo = itemView.findViewById(R.id.tvOrderNo);
            tvTransAmt = itemView.findViewById(R.id.tvTransAmt);
            tvTip = itemView.findViewById(R.id.tvTip);
            tvTotalSettleAmt = itemView.findViewById(R.id.tvTotalSettleAmt);
            // The listener is set once per holder and reads the list only when clicked, so a
            // recycled holder opens the payment it currently shows.
            tvOrderNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PartialPaymentData curPmt = listPayments.get(getBindingAdapterPosition());
                    NavigationUtil.navigate2OrderDetailActivity(context, curPmt.getOrdUID(), true);
                }
            });
        }
    }
}
