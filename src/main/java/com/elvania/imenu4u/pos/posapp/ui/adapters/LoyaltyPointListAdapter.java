/*
 * Shows each loyalty-point result as one checkable text row, reusing recycled rows through a view
 * holder kept in the view's tag. The adapter keeps the caller's list by reference, so clear and
 * any change the caller makes act on the same list the rows are drawn from.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.FragmentDebitLoyaltyPoint;

import java.util.ArrayList;

public class LoyaltyPointListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    ArrayList<FragmentDebitLoyaltyPoint.LPResult> arrayList;

    public LoyaltyPointListAdapter(Activity activity, ArrayList<FragmentDebitLoyaltyPoint.LPResult> resultList) {
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arrayList = resultList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return arrayList != null ? arrayList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return arrayList != null ? arrayList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes whenever rows before it are
        // added or removed.
        return i;
    }

    public void clear() {
        arrayList.clear();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // The inflated root must itself be a CheckedTextView, since the holder casts the whole
            // view to that type.
            view = inflater.inflate(R.layout.listview_apply_loyaltypoints, null);
            holder = new ViewHolder();
            holder.checkedTextView = (CheckedTextView) view;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        FragmentDebitLoyaltyPoint.LPResult item = arrayList.get(position);
        holder.checkedTextView.setText(item.getMessage());
        return view;
    }


    static class ViewHolder {
        CheckedTextView checkedTextView;
    }

}
