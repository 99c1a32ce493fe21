/*
 * Shows customers as rows of first name and phone number, each behind a fixed label, reusing row
 * views through a ViewHolder kept in the view tag.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.vo.PersonData;

import java.util.ArrayList;

public class CustomerListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Activity context;
	ArrayList<PersonData> personDatas;
	/**
	 * Overwritten on each getView call, so it holds only the most recently bound person.
	 */
	PersonData personData;
	
	public CustomerListAdapter(Activity context, ArrayList<PersonData> personDatas) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.personDatas = personDatas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return personDatas!=null? personDatas.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		return personDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// Inflates only when no recycled view is passed in; the holder stored in the tag saves
		// repeated view lookups.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.listview_customer_layout, parent, false);
			holder = new ViewHolder();

			holder.txtViewName = (TextView) convertView.findViewById(R.id.txtViewPersonName);
			holder.txtViewMobile = (TextView) convertView.findViewById(R.id.txtViewMobile);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}
		personData = personDatas.get(position);

		holder.txtViewName.setText(" Name   : " +personData.getFirstName());
		holder.txtViewMobile.setText(" Mobile : " +personData.getPhoneNumber());

		return convertView;
	}
	
	static class ViewHolder {
		TextView txtViewName;
		TextView txtViewMobile;
	}

}
