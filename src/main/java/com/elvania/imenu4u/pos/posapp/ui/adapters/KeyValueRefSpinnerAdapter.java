/*
 * Feeds a list of KeyValueRefData to a spinner-style widget, showing each record's name as a
 * single TextView row.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.vo.KeyValueRefData;

import java.util.List;

public class KeyValueRefSpinnerAdapter extends BaseAdapter{

    Context context;
    /**
     * Must not be null, since getCount reads its size directly.
     */
    List<KeyValueRefData> list;

    LayoutInflater inflter;

    public KeyValueRefSpinnerAdapter(Context applicationContext, List<KeyValueRefData> noOfPeople) {
        this.list = noOfPeople;
        this.context = applicationContext;
        inflter = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The record's own id is returned, so the widget's selected item id is that id rather than
        // the position.
        return list.get(pos).getKeyValueRefId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the view argument is not reused; the layout's
        // root must be a TextView for this cast to succeed.
        TextView txtviewUnreadOrders = (TextView) inflter.inflate(R.layout.simple_dropdown_item_settings, viewGroup, false);
        txtviewUnreadOrders.setText(((KeyValueRefData)getItem(i)).getName());
        return txtviewUnreadOrders;
    }
}
