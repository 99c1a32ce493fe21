/*
 * Lists gift card recharge options, each row showing the option's text and a button. The button's
 * tag holds its row position. A click reads the position back, fetches the option through getItem
 * and passes it to the callback's onRechargeOptionSelected.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.vo.GiftCardRechargeOptionData;

import java.util.ArrayList;

public class GCRechargeDealsListBaseAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    Context context;
    ArrayList<GiftCardRechargeOptionData> list;
    private GiftCardOptionsLisener callback;

    public GCRechargeDealsListBaseAdapter(ArrayList<GiftCardRechargeOptionData> list, Context context, GiftCardOptionsLisener callback){
        this.context = context;
        this.list = list;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        return list!=null?list.get(position):position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder holder ;
        if (convertView == null) {
            // Inflated with no parent, so the list's layout params are not used when building the
            // row.
            convertView = inflater.inflate(R.layout.listview_recharge_deal, null);
            holder = new ViewHolder();
            // The text view is found by the platform's text1 id inside the custom layout.
            holder.checkedTextView = (CheckedTextView) convertView.findViewById(android.R.id.text1);
            holder.btnRechargeDeal = (Button)convertView.findViewById(R.id.btnRechargeDeal);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GiftCardRechargeOptionData option = list.get(position);

        holder.checkedTextView.setText(option.getText());
        // The position is re-tagged and the listener reset on every bind, so a recycled row's
        // button acts on the option it now shows.
        holder.btnRechargeDeal.setTag(Integer.valueOf(position));
        holder.btnRechargeDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer index = (Integer)v.getTag();
                // The index comes from the tag set at bind time rather than the captured position.
                GiftCardRechargeOptionData selectedOption = (GiftCardRechargeOptionData)getItem(index);
                callback.onRechargeOptionSelected(selectedOption);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        CheckedTextView checkedTextView;
        Button btnRechargeDeal;
    };

    @Override
    public boolean isEnabled(int position) {
        // Every row reports as enabled regardless of position.
        return true;
    }

}
