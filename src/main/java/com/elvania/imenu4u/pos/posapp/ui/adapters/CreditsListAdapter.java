/*
 * Lists a customer's credit history, where each entry is either a CreditData or a DebitData, mixed
 * in one list. getView reuses row views through a ViewHolder stored in the view tag. It renders
 * credits with a plus sign and debits with a minus sign, each followed by the currency symbol and
 * formatted amount, then the comment title, the creation date and an optional note.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.CreditData;
import com.elvania.imenu4u.pos.commonapp.vo.DebitData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CreditsListAdapter extends BaseAdapter    {
	Context context;
	private LayoutInflater inflater=null;
	/**
	 * Holds CreditData and DebitData objects; any element that is not CreditData is cast to
	 * DebitData, so other types fail in getView.
	 */
	ArrayList<Object> listCredits;
	String currencyType;
	SimpleDateFormat simpleDateFormat;

	public CreditsListAdapter(ArrayList<Object> listCredits, Context context) {
		super();
		this.context = context;
		this.listCredits = listCredits;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		currencyType = RestoAppCache.getAppConfig(context).getCurrencyType();
		simpleDateFormat = DateUtil.getDateTimeFormatter(context);
	}

	@Override
	public int getCount() {
		return listCredits!= null? listCredits.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listCredits!=null? listCredits.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder =null;
		// A new row is inflated only when no recycled view is passed in; otherwise the holder
		// saved in its tag avoids repeated findViewById calls.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.listview_availablecredits, parent, false);
			holder = new ViewHolder();
			holder.txtViewAvailableCreditAmt = (TextView) convertView.findViewById(R.id.txtViewAvailableCreditAmt);
			holder.txtViewCreditShortTitle = (TextView) convertView.findViewById(R.id.txtViewCreditShortTitle);
			holder.txtviewCreditDate = (TextView) convertView.findViewById(R.id.txtviewCreditDate);
			holder.txtviewCreditExpiryDate = (TextView) convertView.findViewById(R.id.txtviewCreditExpiryDate);
			holder.txtViewCreditNote = (TextView) convertView.findViewById(R.id.txtViewCreditNote);
			holder.viewDivider = convertView.findViewById(R.id.viewDivider);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}

		// Reads the list directly, so getView must only be called for positions below getCount.
		Object object = listCredits.get(position);
		if (object instanceof CreditData) {
			CreditData data = (CreditData) object;
			// The currency comes straight before the formatted amount with no space between them,
			// after the "+ " sign.
			holder.txtViewAvailableCreditAmt.setText("+ " +currencyType + AppUtil.formatNumber(data.getAmount()));
			holder.txtViewCreditShortTitle.setText(data.getCreditComments());
			holder.txtviewCreditDate.setText(simpleDateFormat.format(data.getCreatedTime()));
			// The note view is hidden when the note is blank and shown otherwise. Visibility is
			// set every time because recycled rows keep their last state.
			if(!AndroidAppUtil.isBlank(data.getCreditNotes())) {
				holder.txtViewCreditNote.setVisibility(View.VISIBLE);
				holder.txtViewCreditNote.setText(data.getCreditNotes());
			}else {
				holder.txtViewCreditNote.setVisibility(View.GONE);
			}
		}else {
			DebitData data = (DebitData) object;
			holder.txtViewAvailableCreditAmt.setText("- " +currencyType + AppUtil.formatNumber(data.getAmount()));
			holder.txtViewCreditShortTitle.setText(data.getDebitComments());
			holder.txtviewCreditDate.setText(simpleDateFormat.format(data.getCreatedTime()));
			if(!AndroidAppUtil.isBlank(data.getDebitNotes())) {
				holder.txtViewCreditNote.setVisibility(View.VISIBLE);
				holder.txtViewCreditNote.setText(data.getDebitNotes());
			}else {
				holder.txtViewCreditNote.setVisibility(View.GONE);
			}
		}

		// Expiry date and divider are hidden for every row, credit or debit alike.
		holder.txtviewCreditExpiryDate.setVisibility(View.GONE);
		holder.viewDivider.setVisibility(View.GONE);

		return convertView;
	}

	private static class ViewHolder {
		TextView txtViewAvailableCreditAmt, txtViewCreditShortTitle, 
		txtviewCreditDate, txtviewCreditExpiryDate, txtViewCreditNote;
		View viewDivider;
	}
}
