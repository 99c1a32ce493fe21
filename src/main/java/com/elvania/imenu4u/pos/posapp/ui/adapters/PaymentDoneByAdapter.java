/*
 * Lists the partial payments made against an order, one row each. Each row shows "By" plus the
 * label of the payment source and the amount formatted in the app's currency. Payment source
 * labels are loaded once in the constructor and looked up per row by each payment's settlement
 * code.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalKeyValueRefService;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PaymentDoneByAdapter extends RecyclerView.Adapter<PaymentDoneByAdapter.PaymentOptionViewHolder> {

    private ArrayList<PartialPaymentData> listPayments;
    /**
     * Settlement code to display label; filled once from LocalKeyValueRefService when the adapter
     * is built.
     */
    private LinkedHashMap<String, String> mapPmtSources = null;

    public PaymentDoneByAdapter(Context ctx, ArrayList<PartialPaymentData> list) {
        listPayments = list;
        mapPmtSources = new LocalKeyValueRefService(ctx).getPaymentSourceLabelsMap();
    }

    @Override
    public PaymentOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listview_payment_done, parent, false);

        return new PaymentOptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaymentOptionViewHolder holder, int position) {
        // Reads through the holder's adapter position rather than the position argument.
        PartialPaymentData data = listPayments.get(holder.getAdapterPosition());
        holder.tvPmtDoneBy.setText("By " + mapPmtSources.get(data.getPaymentSettlement()));
        // The currency type comes from the cached app config on every bind, so a config change
        // shows on the next redraw.
        String currencyType = RestoAppCache.getAppConfig(holder.tvPmtAmt.getContext()).getCurrencyType();
        holder.tvPmtAmt.setText(AppUtil.formatWithCurrency(data.getAmount(), currencyType));
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return listPayments!=null ? listPayments.size() : 0;
    }

    public class PaymentOptionViewHolder extends RecyclerView.ViewHolder {
        TextView tvPmtDoneBy, tvPmtAmt;

        public PaymentOptionViewHolder(View view) {
            super(view);
            tvPmtDoneBy = (TextView) view.findViewById(R.id.tvPmtDoneBy);
            tvPmtAmt = (TextView) view.findViewById(R.id.tvPmtAmt);
        }
    }
}
