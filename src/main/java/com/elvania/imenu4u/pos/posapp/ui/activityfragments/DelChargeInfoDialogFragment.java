/*
 * Shows a dialog that explains the delivery charges of the selected restaurant. It loads a list of
 * keys for that restaurant from LocalDelAddressConfigService and hands it to an inner RecyclerView
 * adapter. The adapter loads the matching map of charge configurations, renders the keys "DD" and
 * "ZC" as section headers, and renders every other key as one charge entry. Below the list, a
 * message says whether charges apply: per-area charges when the key list has entries, else the
 * flat delivery charge from the app config when it is above zero, else none. The OK and quit
 * buttons both just dismiss the dialog.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDelAddressConfigService;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DeliveryAddressConfigData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

public class DelChargeInfoDialogFragment extends DialogFragment {
	/**
	 * Currency prefix, read once in onCreate and reused by the message text and by the adapter for
	 * every amount it formats.
	 */
	String currency;

	RecyclerView recylerviewDelCharges;
	View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currency = RestoAppCache.getAppConfig(getActivity()).getCurrencyType();

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_deliverychargesinfo, null);
		return rootView;
	}
	
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
		 // The header and OK button use the theme color as background, with white text so the
		 // header title and OK button text stand out from it.
		 int bgColorCode = getActivity().getResources().getColor(R.color.appThemeColor);
		 int fgColorCode = Color.WHITE;
         rootView.findViewById(R.id.layoutHeader).setBackgroundColor(bgColorCode);


		 recylerviewDelCharges = (RecyclerView)rootView.findViewById(R.id.recylerviewDelCharges);
		 LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		 recylerviewDelCharges.setLayoutManager(linearLayoutManager);

		 // The adapter loads its map for the same selected restaurant, and each non-header key is
		 // looked up in that map when its row is bound.
		 ArrayList<String> listZipCodes = new LocalDelAddressConfigService(getActivity()).getDelAddressConfigKeyList(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());
		 DelCharges4ZipCodeRecyclerAdapter recyclerAdapter = new DelCharges4ZipCodeRecyclerAdapter(getActivity(),listZipCodes);
		 recylerviewDelCharges.setAdapter(recyclerAdapter);

		 TextView dialogHeader = (TextView)rootView.findViewById(R.id.txtViewHeaderTitle);


         dialogHeader.setTextColor(fgColorCode);
		 dialogHeader.setText(getString(R.string.lblDelChargesInfo));

		 View.OnClickListener onOKButtonClick = new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 dismiss();
			 }
		 };
		 Button btnOK = (Button)rootView.findViewById(R.id.btnOkDelChargeInfo);
		 btnOK.setTextColor(fgColorCode);
		 btnOK.setBackgroundColor(bgColorCode);
		 btnOK.setOnClickListener(onOKButtonClick);

	     // The quit control is forced visible and shares the OK listener, so both only dismiss.
	     View btnQuit = rootView.findViewById(R.id.btnQuitPopup);  btnQuit.setVisibility(View.VISIBLE);
		 btnQuit.setOnClickListener(onOKButtonClick);
		 
		 TextView txtViewMsg = (TextView)rootView.findViewById(R.id.txtViewMsg);
		 // A null or empty key list falls through to the flat charge. For example, a flat charge
		 // of 3 gives the currency, the formatted 3 and the sentence suffix, while 0 or less gives
		 // the not-applicable text.
		 if(listZipCodes != null && listZipCodes.size() >0){
			 txtViewMsg.setText(getString(R.string.msgDelChargeApplicable));
		 }else if(RestoAppCache.getAppConfig(getActivity()).getDeliveryCharges() > 0){
			 txtViewMsg.setText(currency+AppUtil.formatNumber(RestoAppCache.getAppConfig(getActivity()).getDeliveryCharges())+" delivery charges will be applicable.");
		 }else{
			 txtViewMsg.setText("Delivery charges are not applicable.");
		 }

	 }

	 @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        Dialog dialog = super.onCreateDialog(savedInstanceState);
	        // request a window without the title
	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        return dialog;
	  }

	public class DelCharges4ZipCodeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
		Context context;
		/**
		 * Maps each entry key to its list of charge configurations; a list of one is shown as a
		 * single charge, and longer lists are shown as order-total tiers.
		 */
		HashMap<String, ArrayList<DeliveryAddressConfigData>> hashMap;
		ArrayList<String> listKeys;
		int VIEWTYPE_Header = 0;
		int VIEWTYPE_Item = 1;
		/**
		 * Fixed at construction from the key list size, or 0 when the list is null, so
		 * getItemViewType and onBindViewHolder are never asked for a position while the list is
		 * null; later changes to the list do not change this count.
		 */
		int totalItems = 0;

		public DelCharges4ZipCodeRecyclerAdapter(Context context, ArrayList<String> listKeys){
			this.context = context;
			LocalDelAddressConfigService localDelAddressConfigService = new LocalDelAddressConfigService(context);
			 hashMap = localDelAddressConfigService.getDelAddressConfigMap(RestoAppCache.getAppState(context).getSelectedRestoId());
			 this.listKeys = listKeys;
			 totalItems = this.listKeys!=null?listKeys.size():0;
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view;
			if(viewType == VIEWTYPE_Item){
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_delcharges_info,parent,false);
				return new DelCharges4ZipCodeRecyclerAdapter.ViewHolder(view);
			}else{
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_del_charge,parent,false);
				return new DelCharges4ZipCodeRecyclerAdapter.HeaderViewHolder(view);

			}
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			if(holder instanceof ViewHolder) {
				ViewHolder viewHolder = (ViewHolder) holder;
				// Looks up the configurations for this key; the first entry decides whether the
				// row is labelled by zip code or by distance.
				ArrayList<DeliveryAddressConfigData> list = hashMap.get(listKeys.get(holder.getAdapterPosition()));

				DeliveryAddressConfigData addressConfig = list.get(0);
				if (addressConfig.isZipCode()) {
					viewHolder.txtviewLblDelChargeBy.setText("ZipCode: ");
					viewHolder.txtviewDelChargeBy.setText(addressConfig.getZipCode());
				} else {
					String distUnitStr;
					// Divides the stored distance by 1000 for "Km" and by 1609.344 for any other
					// unit; a stored 5000 shows as 5 Km, or about 3.107 mi before formatting.
					double cFactor = 1000d;
					if (!"Km".equals(RestoAppCache.getAppConfig(context).getDeliveryDistUnit())) {
						cFactor = 1609.344d;
						distUnitStr = "mi";
					} else {
						distUnitStr = "Km";
					}
					viewHolder.txtviewLblDelChargeBy.setText("Distance: ");
					viewHolder.txtviewDelChargeBy.setText(AppUtil.formatNumber(addressConfig.getDistance() / cFactor) + " " + distUnitStr);
				}
				// A single entry shows one charge line and its minimum order. Charges of zero or
				// less read FREE DELIVERY, type "P" is shown with a percent sign, and anything
				// else is shown as currency plus the formatted amount.
				if (list.size() == 1) {
					viewHolder.txtviewDelCharges.setVisibility(View.VISIBLE);
					viewHolder.txtviewLblDelCharges.setVisibility(View.VISIBLE);
					viewHolder.txtviewDelCharges.setText(addressConfig.getCharges() <= 0 ? "FREE DELIVERY" : (("P".equals(addressConfig.getChargesType())) ? (addressConfig.getCharges() + "%") : (currency + AppUtil.formatNumber(addressConfig.getCharges()))));

					viewHolder.tblayoutDelChargesByTotal.setVisibility(View.GONE);
					if (addressConfig.getMinOrderTotal() > 0) {
						viewHolder.txtviewDelMinAmt.setVisibility(View.VISIBLE);
						viewHolder.txtviewLblDelMinAmt.setVisibility(View.VISIBLE);
						viewHolder.txtviewDelMinAmt.setText(currency + AppUtil.formatNumber(addressConfig.getMinOrderTotal()));
					} else {
						viewHolder.txtviewLblDelMinAmt.setVisibility(View.GONE);
						viewHolder.txtviewDelMinAmt.setVisibility(View.GONE);
					}
					// Clears tier rows left behind when this holder was last bound to a tiered
					// entry.
					viewHolder.tblayoutDelChargesByTotal.removeAllViews();
				} else {
					viewHolder.txtviewLblDelMinAmt.setVisibility(View.GONE);
					viewHolder.txtviewDelMinAmt.setVisibility(View.GONE);
					viewHolder.txtviewDelCharges.setVisibility(View.GONE);
					viewHolder.txtviewLblDelCharges.setVisibility(View.GONE);
					viewHolder.tblayoutDelChargesByTotal.setVisibility(View.VISIBLE);
					// Cleared first because recycled holders keep the rows of their previous
					// entry.
					viewHolder.tblayoutDelChargesByTotal.removeAllViews();
					viewHolder.tblayoutDelChargesByTotal.addView(getRow(true, "Order Total(" + currency + ")", "Charges"));
					ListIterator<DeliveryAddressConfigData> lstr = list.listIterator();
					while (lstr.hasNext()) {
						DeliveryAddressConfigData addressConfig1 = lstr.next();
						// Adds one row per tier. A tier whose max order total is exactly 10000
						// reads "Above" plus its min; other tiers read min - max, so a tier of 50
						// to 100 reads 50 - 100 after formatting. The charge uses the same free,
						// percent or currency rules, but matches the type case-insensitively.
						viewHolder.tblayoutDelChargesByTotal.addView(getRow(false,
								(addressConfig1.getMaxOrderTotal() == 10000) ? ("Above " + AppUtil.formatNumber(addressConfig1.getMinOrderTotal())) :
										(AppUtil.formatNumber(addressConfig1.getMinOrderTotal()) + " - " + AppUtil.formatNumber(addressConfig1.getMaxOrderTotal())),
								addressConfig1.getCharges() <= 0 ? "FREE DELIVERY" : ("P".equalsIgnoreCase(addressConfig1.getChargesType())) ? (addressConfig1.getCharges() + "%") : (currency + AppUtil.formatNumber(addressConfig1.getCharges()))));
					}
				}
			}else{
				HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;
				// Any header key other than "DD", in any letter case, gets the zip-code title.
				headerViewHolder.txtHeader.setText("DD".equalsIgnoreCase(listKeys.get(holder.getAdapterPosition()))? "Delivery Charges by Distance" :"Delivery Charges by Zip Code");
			}
		}

		@Override
		public int getItemCount() {
			return totalItems;
		}

		@Override
		public int getItemViewType(int position) {
			// Only the keys "DD" and "ZC", in any letter case, are headers; every other key is an
			// item bound from the map.
			if( !("DD".equalsIgnoreCase(listKeys.get(position)) || "ZC".equalsIgnoreCase(listKeys.get(position)))){
				return VIEWTYPE_Item;
			}else{
				return VIEWTYPE_Header;
			}
		}

		/**
		 * Builds one two-column table row from row_delcharges; the header row gets grey bold text,
		 * and data rows keep the layout's styling.
		 */
		private TableRow getRow(boolean header, String strCol1, String strCol2) {
			TableRow rowView = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.row_delcharges, null);
			TextView col1 = (TextView) rowView.findViewById(R.id.txtViewColumn1);
			TextView col2 = (TextView) rowView.findViewById(R.id.txtViewColumn2);
			col1.setText(strCol1);
			col2.setText(strCol2);
			if (header) {
				col1.setTextColor(Color.GRAY);
				col2.setTextColor(Color.GRAY);
				col1.setTypeface(null, Typeface.BOLD);
				col2.setTypeface(null, Typeface.BOLD);
			}
			return rowView;
		}

		/**
		 * Caches the views of one charge entry; onBindViewHolder toggles between the single-charge
		 * fields and the tier table.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder{
			TextView txtviewLblDelChargeBy;
			TextView txtviewDelChargeBy;
			TextView txtviewDelCharges;
			TextView txtviewLblDelCharges;
			TextView txtviewLblDelMinAmt;
			TextView txtviewDelMinAmt;
			TableLayout tblayoutDelChargesByTotal;

			public ViewHolder(@NonNull View itemView) {
				super(itemView);
				txtviewLblDelChargeBy = (TextView)itemView.findViewById(R.id.txtviewLblDelChargeBy);
				txtviewDelChargeBy = (TextView)itemView.findViewById(R.id.txtviewDelChargeBy);
				txtviewDelCharges = (TextView)itemView.findViewById(R.id.txtviewDelCharges);
				txtviewLblDelCharges = (TextView)itemView.findViewById(R.id.txtviewLblDelCharges);
				txtviewLblDelMinAmt = (TextView)itemView.findViewById(R.id.txtviewLblDelMinAmt);
				txtviewDelMinAmt = (TextView)itemView.findViewById(R.id.txtviewDelMinAmt);
				tblayoutDelChargesByTotal = (TableLayout)itemView.findViewById(R.id.tblayoutDelChargesByTotal);

			}
		}
		/**
		 * Caches the title view of a section header row.
		 */
		public class HeaderViewHolder extends RecyclerView.ViewHolder{
			TextView txtHeader;

			public HeaderViewHolder(@NonNull View itemView) {
				super(itemView);
				txtHeader = (TextView)itemView.findViewById(R.id.txtHeader);
			}
		}
	}
}
