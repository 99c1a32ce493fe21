/*
 * Shows a growing list of plain text messages, one row per string, each bound only to its text
 * view. The list given to the constructor is kept and changed in place by addMessage and
 * removeAllMessages. addMessage notifies only the new last position, while removeAllMessages
 * redraws the whole list.
 */
package com.elvania.imenu4u.pos.posapp.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ActivationProcessListAdapter extends RecyclerView.Adapter<ActivationProcessListAdapter.ActStateViewHolder> {
    Context context;
    ArrayList<String> listMsg ;
    SimpleDateFormat dateFormat;

    public ActivationProcessListAdapter(Context context, ArrayList<String> listMsg) {
        this.context = context;
        this.listMsg = listMsg;
        dateFormat = DateUtil.getDateTimeFormatterWithMillisecond(context);
    }

    public void addMessage(String msg) {
        this.listMsg.add(msg);
        // The new item sits at the old size. For example, adding to 3 items inserts at position 3.
        notifyItemInserted(listMsg.size() - 1);
    }
    public void removeAllMessages() {
        // Removing all of the list's own elements empties it. Every position is gone, so a full
        // refresh is sent.
        this.listMsg.removeAll(listMsg);
        notifyDataSetChanged();
    }

    @Override
    public ActStateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_activation_states, null);
        ActStateViewHolder actStateViewHolder = new ActStateViewHolder(row);
        return actStateViewHolder;
    }

    @Override
    public void onBindViewHolder(ActStateViewHolder holder, int position) {
        String msg = listMsg.get(holder.getAdapterPosition());
        holder.tvMsg.setText(msg);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return listMsg != null ? listMsg.size() : 0;
    }

    public class ActStateViewHolder extends RecyclerView.ViewHolder {
        View row;
        TextView tvMsg;
        public ActStateViewHolder(View itemView) {
            super(itemView);
            row = itemView;
            tvMsg = row.findViewById(R.id.tvMsg);
        }
    }
}
