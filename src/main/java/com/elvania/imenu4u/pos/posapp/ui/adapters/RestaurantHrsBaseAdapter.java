/*
 * Shows restaurant opening hours, one row per string in the list. Each string holds a day and its
 * hours separated by "~". getView splits the row's string and puts the day in one TextView and the
 * trimmed hours in the other, reusing recycled views through a ViewHolder kept in the view's tag.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;

import java.util.ArrayList;

public class RestaurantHrsBaseAdapter extends BaseAdapter {
	
	Context context;
	/**
	 * Each entry has the form day~hours; this text is the only source of both columns.
	 */
	ArrayList<String> arrayMapRestHrs;
	Typeface typeface;
	private LayoutInflater inflater = null;
	String[] calender;
	public RestaurantHrsBaseAdapter(ArrayList<String> arrayMapRestHrs, Context c) {
		
		this.arrayMapRestHrs = arrayMapRestHrs;
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The font asset is loaded once when the adapter is built.
		typeface = Typeface.createFromAsset(c.getAssets(), "font.otf");

	}

	@Override
	public int getCount() {
		return (arrayMapRestHrs != null ? arrayMapRestHrs.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns the position itself instead of null.
		return (arrayMapRestHrs != null ? arrayMapRestHrs.get(position) : position);
	}

	@Override
	public long getItemId(int position) {
	  // Ids are the row positions.
	  return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.listview_item_restohrs_layout,parent,false);
			viewHolder = new ViewHolder();
			viewHolder.txtViewCalRestoHrs = (TextView) convertView.findViewById(R.id.txtViewRestoHrs);
			viewHolder.txtViewCalDay = (TextView) convertView.findViewById(R.id.txtViewRestCalDay);
			convertView.setTag(viewHolder);
		}else
			viewHolder = (ViewHolder) convertView.getTag();

		// Split into the shared calender field, which is overwritten on every call. For example,
		// "Monday~11:00 AM - 10:00 PM" gives day "Monday" and hours "11:00 AM - 10:00 PM".
		calender = arrayMapRestHrs.get(position).split("~");

		viewHolder.txtViewCalDay.setText(AndroidAppUtil.getValueAtIndex(calender,0));
		viewHolder.txtViewCalRestoHrs.setText(AndroidAppUtil.getValueAtIndex(calender, 1).trim());
		
		return convertView;
	}
	
	static class ViewHolder{
		TextView txtViewCalDay,txtViewCalRestoHrs;
	}
}
