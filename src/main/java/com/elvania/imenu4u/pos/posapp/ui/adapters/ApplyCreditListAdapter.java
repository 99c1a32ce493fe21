/*
 * Lists credits in a ListView and lets the user tick the ones to apply and change the amount taken
 * from each. Each tick or row tap asks OnCreditSelectionListener how much to use. A positive
 * amount marks the credit selected and turns its amount into a tappable Change link, which reports
 * the credit and its position through onEditCreditAmtClicked. The caller writes the chosen amount
 * back with changeUsedCredit, which redraws the list. Row positions travel in view tags on the
 * checkbox and on the amount text, so click handlers can find the matching CreditData in the
 * shared list.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.CreditData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ApplyCreditListAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private Context context = null;
	private ArrayList<CreditData> listCredits;
	private SimpleDateFormat simpleDateFormat;
	private Map<String, String> mapCreditShortTitles;
	private OnCreditSelectionListener creditSelectionListener;
	private String currencyType;
	private SpannableString spannableString;

	public ApplyCreditListAdapter(ArrayList<CreditData> listCredits, Context context, OnCreditSelectionListener creditSelectionListener) {
		this.context = context;
		this.listCredits = listCredits;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		currencyType = RestoAppCache.getAppConfig(context).getCurrencyType();
		simpleDateFormat = DateUtil.getSimpleDateFormat(context, DateUtil.getDateFormat(context));
		this.creditSelectionListener = creditSelectionListener;
		// Maps credit type codes to display titles; both RC and RF show as Referral Credit, and a
		// type with no entry gets a null title.
		mapCreditShortTitles = new HashMap<>();
		mapCreditShortTitles.put("MI", "Misc Credit");

		mapCreditShortTitles.put("RC", "Referral Credit");
		mapCreditShortTitles.put("RF", "Referral Credit");

		mapCreditShortTitles.put("GM", "iMenu4u Giftcard Credit");
		mapCreditShortTitles.put("GR", "Giftcard Credit");

		// Built once and appended to the amount of every selected row: blue, at 70% of the text
		// size.
		spannableString = new SpannableString("Change");
		spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spannableString.length() - 0, 0);
		spannableString.setSpan(new RelativeSizeSpan(0.7f), 0, spannableString.length() - 0, 0);
	}

	/**
	 * Changes the CreditData held in the list itself and leaves its selection flag as it is, then
	 * redraws all rows so the new amount shows.
	 */
	public CreditData changeUsedCredit(int pos, float usedCredit) {
		CreditData crData = listCredits.get(pos);
		crData.setUsedCredit(usedCredit);
		notifyDataSetChanged();
		return crData;
	}

	@Override
	public int getCount() {
		return (listCredits != null) ? listCredits.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (listCredits != null) ? listCredits.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		final ViewHolder viewHolder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.listview_applycredit, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.txtviewUsedCredit = (TextView) vi.findViewById(R.id.txtviewUsedCredit);
			viewHolder.txtViewCreditShortTitle = (TextView) vi.findViewById(R.id.txtViewCreditShortTitle);
			viewHolder.txtviewBalance = (TextView) vi.findViewById(R.id.txtviewBalance);
			viewHolder.txtviewCreditExpiryDate = (TextView) vi.findViewById(R.id.txtviewCreditExpiryDate);
			viewHolder.checkboxSelectCredit = (CheckBox) vi.findViewById(R.id.checkboxSelectCredit);
			vi.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) vi.getTag();
		}
		CreditData creditData = listCredits.get(position);
		// The shared onClickListener reads this position tag to find the row's credit, so it must
		// be reset on every bind of a recycled view.
		viewHolder.txtviewUsedCredit.setTag(position);

		// Selected credits show the amount, a line break and the Change link; the others show only
		// the currency prefix and the amount.
		CharSequence text = (creditData.isSelected()) ? TextUtils.concat(currencyType, AppUtil.formatNumber(creditData.getUsedCredit()), "\n", spannableString)
				: currencyType+AppUtil.formatNumber(creditData.getUsedCredit());
		viewHolder.txtviewUsedCredit.setText(text);

		// Recycled rows keep their old listener and clickable state, so both branches set them
		// explicitly.
		if(creditData.isSelected()) {
			viewHolder.txtviewUsedCredit.setClickable(true);
			viewHolder.txtviewUsedCredit.setOnClickListener(onClickListener);
		} else {
			viewHolder.txtviewUsedCredit.setOnClickListener(null);
			viewHolder.txtviewUsedCredit.setClickable(false);
		}

		viewHolder.txtViewCreditShortTitle.setText(mapCreditShortTitles.get(creditData.getCreditType()));
		viewHolder.txtviewBalance.setText("Available: "+currencyType + AppUtil.formatNumber(creditData.getAvailableCredit()));
		// Credits without an end time hide the expiry line with INVISIBLE, which keeps its space
		// in the layout.
		if(creditData.getEndTime() != null) {
			viewHolder.txtviewCreditExpiryDate.setText("Expiry Date: "+simpleDateFormat.format(creditData.getEndTime()));
			viewHolder.txtviewCreditExpiryDate.setVisibility(View.VISIBLE);
		} else {
			viewHolder.txtviewCreditExpiryDate.setVisibility(View.INVISIBLE);
		}
		viewHolder.checkboxSelectCredit.setTag(position);

		viewHolder.checkboxSelectCredit.setChecked(creditData.isSelected());
		// When this runs the CheckBox has already toggled itself, so isChecked holds the new
		// choice; the background is set on the checkbox's parent view.
		viewHolder.checkboxSelectCredit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (int)v.getTag();
				CreditData creditData = listCredits.get(pos);
				selectCredit((CheckBox)v, creditData, viewHolder.txtviewUsedCredit);
				View parentView = (View)v.getParent();
				parentView.setBackgroundResource((creditData.isSelected()) ? R.drawable.apply_credit_bg_selected : R.drawable.payopt_box_style);
			}
		});

		// A tap elsewhere on the row toggles the checkbox by hand first, so selectCredit sees the
		// same new state as a direct checkbox tap.
		vi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox ch = (CheckBox)v.findViewById(R.id.checkboxSelectCredit);
				ch.toggle();
				int pos = (int)ch.getTag();
				CreditData creditData = listCredits.get(pos);
				selectCredit(ch, creditData, viewHolder.txtviewUsedCredit);
				v.setBackgroundResource((creditData.isSelected()) ? R.drawable.apply_credit_bg_selected : R.drawable.payopt_box_style);
			}
		});

		vi.setBackgroundResource((creditData.isSelected()) ? R.drawable.apply_credit_bg_selected : R.drawable.payopt_box_style);
		return vi;
	}

	/**
	 * Lets the listener choose the amount for the new check state; a result above zero selects the
	 * credit and enables the Change link. Zero or less unchecks the box, deselects the credit and
	 * resets its used amount to the full available credit. For example, with 20 available and a
	 * result of 0, the row shows 20 and is unselected.
	 */
	private void selectCredit(CheckBox ch, CreditData creditData, TextView txtViewCreditUsed) {
		float usedCredit = creditSelectionListener.onCreditSelected(creditData, ch.isChecked());
		if(usedCredit > 0) {
			creditData.setSelected(true);
			txtViewCreditUsed.setText(TextUtils.concat(currencyType,AppUtil.formatNumber(usedCredit), "\n", spannableString));
			txtViewCreditUsed.setClickable(true);
			txtViewCreditUsed.setOnClickListener(onClickListener);
		} else {
			ch.setChecked(false);
			creditData.setSelected(false);
			creditData.setUsedCredit(creditData.getAvailableCredit());
			txtViewCreditUsed.setText(currencyType+AppUtil.formatNumber(creditData.getUsedCredit()));
			txtViewCreditUsed.setOnClickListener(null);
			txtViewCreditUsed.setClickable(false);
		}
	}

	/**
	 * Shared by the amount text of every selected row; it relies on the position tag set in
	 * getView to pick the credit to edit.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int pos = (int) v.getTag();
			creditSelectionListener.onEditCreditAmtClicked(listCredits.get(pos), pos);
		}
	};

	private static class ViewHolder {
		TextView txtviewUsedCredit;
		TextView txtViewCreditShortTitle;
		TextView txtviewBalance;
		TextView txtviewCreditExpiryDate;
		CheckBox checkboxSelectCredit;
	}

	public interface OnCreditSelectionListener {
		float onCreditSelected(CreditData creditData, boolean isChecked);
		void onEditCreditAmtClicked(CreditData creditData, int pos);
	}
}
