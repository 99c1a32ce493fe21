/*
 * Shows one gift card's history by placing a GiftcardHistoryFragment, given the card code from the
 * launching intent, into this screen's container. Once the card's data has loaded, the fragment
 * calls back showGiftCardActivationDetails. That method fills the activation summary, hides the
 * buyer row when there is no buyer name, shows the available balance with the app's currency, and
 * lets the more-details label expand or collapse the details section.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.GiftCardSaleData;
import com.elvania.imenu4u.pos.posapp.ui.extlib.expandablelayout.ExpandableLayout;

import java.text.SimpleDateFormat;

public class GiftCardHistoryActivity extends CommonActionBarActivity {

	ExpandableLayout expLayoutGcDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_gc);
		expLayoutGcDetails = (ExpandableLayout) findViewById(R.id.expLayoutGcDetails);

		Bundle args = new Bundle();
		// The launching intent must carry extras with a gcCode string, because getExtras() returns
		// null when there are none and this line then throws.
		args.putString("gcCode", getIntent().getExtras().getString("gcCode"));
		GiftcardHistoryFragment giftcardHistoryFragment = new GiftcardHistoryFragment();
		giftcardHistoryFragment.setArguments(args);
		// After recreation the fragment manager restores the earlier fragment itself, so adding it
		// again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.GiftCardtFragmentContainer, giftcardHistoryFragment,
							"GiftcardHistoryFragment").commit();
		}
		setUpToolbar(getString(R.string.giftcardhistory));
	}

	public void showGiftCardActivationDetails(final GiftCardSaleData saleData, float availableBalance) {
		findViewById(R.id.tvMoreDetails).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				expLayoutGcDetails.toggle();
			}
		});
		TextView tvDate = findViewById(R.id.tvActDate);
		TextView tvSource = findViewById(R.id.tvActSource);
		TextView tvComments = findViewById(R.id.tvActComments);
		TextView tvPmtMode = findViewById(R.id.tvActPmtMode);
		TextView tvBuyerName = findViewById(R.id.tvBuyerName);
		TextView tvGiftType = findViewById(R.id.tvGcType);
		TextView tvUserName = findViewById(R.id.tvActUserName);

		SimpleDateFormat sdf = DateUtil.getDateTimeFormatter(this);
		tvDate.setText(sdf.format(saleData.getCreatedTime()));
		tvSource.setText(saleData.getSourceDesc());
		tvComments.setText(saleData.getComments());
		tvPmtMode.setText(saleData.getPaymentSettlementTypeDesc());
		tvGiftType.setText(saleData.getGiftTypeDesc());
		tvUserName.setText(saleData.getActivatedByUserName());
		// Extra user info goes in parentheses after the name, which gives text in the form name
		// (info ).
		if(AppUtil.isNotBlank(saleData.getUserExtraInfo())) {
			tvUserName.append(" ("+saleData.getUserExtraInfo()+" )");
		}

		// A blank buyer name hides the whole buyer row rather than showing an empty label.
		if(AppUtil.isNotBlank(saleData.getBuyerName())) {
			tvBuyerName.setText(saleData.getBuyerName());
			findViewById(R.id.layoutBuyerName).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.layoutBuyerName).setVisibility(View.GONE);
		}

		TextView txtViewBalance = findViewById(R.id.txtViewBalance);
		// The balance is formatted with the configured currency type and then placed into the
		// lblAvailableBalance string resource.
		txtViewBalance.setText(getResources().getString(R.string.lblAvailableBalance, AppUtil.formatWithCurrency(availableBalance, RestoAppCache.getAppConfig(this).getCurrencyType())));
		txtViewBalance.setVisibility(View.VISIBLE);

	}

}
