/*
 * Feeds a list widget with drawer entries: each row shows an entry's text and uses its image
 * resource id as the icon background. The list is held by reference and a null list yields zero
 * rows. Rows are inflated once and then recycled through a view holder kept in the row's tag.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.posapp.vo.RestoDrawerItem;

import java.util.ArrayList;

public class DashboardDrawerBaseAdapter extends BaseAdapter {

    private ArrayList<RestoDrawerItem> list;
    /**
     * Created lazily from the first parent's context in getView, since the constructor receives no
     * context.
     */
    private LayoutInflater inflater = null;

    public DashboardDrawerBaseAdapter(ArrayList<RestoDrawerItem> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        return list != null?list.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(inflater == null)
            inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_dashboard_item_layout, parent, false);
            holder = new ViewHolder();
            holder.txtViewText = (TextView)convertView.findViewById(R.id.txtViewRestoOption);
            holder.imgViewDrawerItem = (ImageView)convertView.findViewById(R.id.imgViewDrawerItem);
            // Stores the holder so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        RestoDrawerItem entry = (RestoDrawerItem) list.get(position);
        holder.txtViewText.setText((entry.getText()));
        holder.imgViewDrawerItem.setBackgroundResource(entry.getImgResourceId());
        return convertView;
    }

    static class ViewHolder {
        TextView txtViewText;
        ImageView imgViewDrawerItem;
    }
}
