/*
 * Lists the apps that can handle a PDF, each row showing an app's label and icon from its
 * ResolveInfo. Rows reuse recycled views through a ViewHolder stored in the view's tag. Position 0
 * is treated differently from the others: its text comes from the entry's nonLocalizedLabel and it
 * has no icon.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;

import java.util.List;

public class PdfViewerListAdapter extends BaseAdapter{

	Context context;

	private LayoutInflater inflater = null;
	List<ResolveInfo> list;

	public PdfViewerListAdapter(Context c, List<ResolveInfo> l) {
		list = l;
		context = c;
		inflater = (LayoutInflater) c
				  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return (list != null ? list.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (list != null ? list.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
	  // Every row reports id 0, so ids cannot tell rows apart.
	  return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Views are inflated and looked up only for new rows; recycled rows get their holder back
		// from the tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.listview_item_pdfviewer_layout, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.textViewPDFViewer = (TextView)convertView.findViewById(R.id.textViewPdfReader);
			viewHolder.imgAppIcon = (ImageView)convertView.findViewById(R.id.imageAppIcon);
			
			convertView.setTag(viewHolder);
			
		} else viewHolder = (ViewHolder) convertView.getTag();
		
		ResolveInfo info =list.get(position);
		// Positions above 0 load the label and icon through the PackageManager. Position 0 clears
		// the icon because a recycled view may still hold an earlier row's icon.
		viewHolder.textViewPDFViewer.setText(position>0? info.loadLabel(context.getPackageManager()):info.nonLocalizedLabel);
		if(position>0)viewHolder.imgAppIcon.setImageDrawable(info.loadIcon(context.getPackageManager()));
		else viewHolder.imgAppIcon.setImageDrawable(null);
		
		return convertView;
	}
	
	private static class ViewHolder{
		TextView textViewPDFViewer;
		ImageView imgAppIcon;
	}
}
