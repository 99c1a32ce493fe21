/*
 * Shows orders with their delivery addresses in a RecyclerView, each row with a checkbox. Checked
 * state is kept per position in checkedPositions, so rebinding a recycled row restores it. Each
 * real change adds or removes the row's first address part in list and then passes the whole list
 * to addressList4Map.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;

import java.util.ArrayList;

public class DeliveryAddressListAdapter extends RecyclerView.Adapter<DeliveryAddressListAdapter.DeliveryAddressViewHolder> {

	private Activity context;
	ArrayList<OrderData> addressList;
	AddressList4MapListener addressList4Map;
	/**
	 * Accumulates address first lines of checked rows; unchecking a row removes its line.
	 */
	ArrayList<String> list;
	/**
	 * Checked state by adapter position; unset positions read as false.
	 */
	SparseBooleanArray checkedPositions = new SparseBooleanArray();

	public DeliveryAddressListAdapter(Activity context,ArrayList<OrderData> addressList,AddressList4MapListener addressList4Map) {
		this.context = context;
		this.addressList = addressList;
		this.addressList4Map = addressList4Map;
		list = new ArrayList<>();
	}

	@Override
	public DeliveryAddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with a null root, so the RecyclerView's layout params are not used when
		// building the row.
		View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_delivery_address, null);
		DeliveryAddressViewHolder viewHolder = new DeliveryAddressViewHolder(row);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(DeliveryAddressViewHolder holder, int position) {
		OrderData data=addressList.get(holder.getAdapterPosition());
		holder.tvOrderNo.setText("Order - "+data.getDisplayOrderIdToShow());
		holder.tvOrderNo.setTypeface(null, Typeface.BOLD);

		String address=data.getDeliveryAddressDesc();
		if(!AppUtil.isBlank(address)){
			// Splits the description at the first "(" onto two lines; a description without "("
			// is shown as it is.
			int idx = address.indexOf("(");
			String line1 = idx < 0 ? address : address.substring(0, idx);
			String line2 = idx < 0 ? "" : address.substring(idx);
			// Blank descriptions clear tvAddress.
			holder.tvAddress.setText(idx < 0 ? address : line1 + "\n" + line2);
		} else {
			holder.tvAddress.setText("");
		}
		// Restores the stored state for this position, defaulting to unchecked.
		holder.chbxAddress.setChecked(checkedPositions.get(position));
	}

	@Override
	public int getItemCount() {
		return addressList.size();
	}

	public class DeliveryAddressViewHolder extends RecyclerView.ViewHolder {
		View row;
		TextView tvOrderNo,tvAddress;
		CheckBox chbxAddress;
		public DeliveryAddressViewHolder(View row) {
			super(row);
			this.row=row;
			tvOrderNo=row.findViewById(R.id.tvOrderNo);
			tvAddress=row.findViewById(R.id.tvAddress);
			chbxAddress=row.findViewById(R.id.chbxAddress);
			chbxAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					// Skips rows with no adapter position and calls whose state already matches
					// the stored one. This covers the setChecked done during binding, so binding
					// never edits list.
					if(getAdapterPosition() == RecyclerView.NO_POSITION
							|| checkedPositions.get(getAdapterPosition()) == b) {
						return;
					}
					checkedPositions.put(getAdapterPosition(), b);
					// The key is the displayed text up to the first "(", so it keeps the newline
					// inserted at bind: "12 Main St (Gate 2)" is shown as "12 Main St \n(Gate 2)"
					// and stored as "12 Main St \n".
					String address=tvAddress.getText().toString();
					String line1 = address.indexOf("(") < 0 ? address : address.substring(0, address.indexOf("("));
					if(compoundButton.isChecked()){
						chbxAddress.setChecked(true);
						list.add(line1);
					} else {
						// Removal drops one equal entry, so when two checked rows share a first
						// part, unchecking one leaves the other's entry.
						list.remove(line1);
					}
					// The listener receives the same list instance after every change.
					addressList4Map.getAddressList4Map(list);
				}
			});
		}
	}

}
