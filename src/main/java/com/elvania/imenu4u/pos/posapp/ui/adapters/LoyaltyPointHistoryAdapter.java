/*
 * Lists a customer's loyalty point history, one row per LoyaltyPointCustomerData entry, showing
 * the points with an earned or redeemed label, a tinted icon and the entry's date. Rows are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.vo.LoyaltyPointCustomerData;

import java.util.ArrayList;

public class LoyaltyPointHistoryAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    Activity activity;
    ArrayList<LoyaltyPointCustomerData> arrayList;

    public LoyaltyPointHistoryAdapter(Activity context, ArrayList<LoyaltyPointCustomerData> list){
        activity = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arrayList = list;
    }

    @Override
    public int getCount() {
        return arrayList != null ? arrayList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return arrayList != null ? arrayList.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            View viewRow = inflater.inflate(R.layout.listview_history_lp, parent, false);
            holder = new ViewHolder();
            holder.imageViewLoyaltyIcon = (ImageView) viewRow.findViewById(R.id.imageViewLoyalty);
            holder.txtViewPoint = viewRow.findViewById(R.id.txtViewPoint);
            holder.txtViewDate = viewRow.findViewById(R.id.txtViewDate);
            convertView = viewRow;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LoyaltyPointCustomerData data = arrayList.get(position);
        // Type "E" shows the earned text with a green icon and "R" the redeemed text with a red
        // one; any other type leaves the point text and tint untouched, which on a recycled row
        // means the previous entry's values.
        if (data.getType().equals("E")) {
            // The points value fills the format argument of the string resource.
            holder.txtViewPoint.setText(activity.getResources().getString(R.string.lblLPEarned, data.getLoyaltyPoints()));
            holder.imageViewLoyaltyIcon.setColorFilter(activity.getResources().getColor(R.color.green), PorterDuff.Mode.SRC_ATOP);
        } else if (data.getType().equals("R")) {
            holder.txtViewPoint.setText(activity.getResources().getString(R.string.lblRedeemedLP, data.getLoyaltyPoints()));
            holder.imageViewLoyaltyIcon.setColorFilter(activity.getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
        }
        // The creation date is formatted by DateUtil using the activity as context.
        holder.txtViewDate.setText(DateUtil.getDateTimeStr(activity, data.getCreatedDate()));
        return convertView;
    }

    static class ViewHolder {
        ImageView imageViewLoyaltyIcon;
        TextView txtViewPoint;
        TextView txtViewDate;
    }

}
