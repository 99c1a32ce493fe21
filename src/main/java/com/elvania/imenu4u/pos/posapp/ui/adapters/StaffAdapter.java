/*
 * Spinner adapter over StaffData that shows each staff member's name, using the same row layout
 * for the closed spinner and its drop-down list.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.vo.StaffData;

import java.util.ArrayList;

public class StaffAdapter extends ArrayAdapter<StaffData> {

    public StaffAdapter(Context context, ArrayList<StaffData> userList) {
        // Resource id 0 is passed because rows are inflated in initView, not by ArrayAdapter's
        // default view creation.
        super(context, 0, userList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    /**
     * Reuses convertView when one is given, else inflates the staff row; for a null item the row's
     * text is left as it was.
     */
    private View initView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_row_staff, parent, false);
        }
        TextView rowTextView = convertView.findViewById(R.id.rowTextView);

        StaffData currentItem = getItem(position);

        if (currentItem != null) {
            rowTextView.setText(currentItem.getName());
        }
        return convertView;
    }
}
