/*
 * Shows a loyalty-redemption confirmation built from the launching intent's extras: discount
 * amount, any remaining amount to pay in the configured currency, and points redeemed. The intent
 * must carry extras, since a null bundle throws.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;

public class RedeemActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redeem_layout);
		Bundle bundle = getIntent().getExtras();
		((TextView)findViewById(R.id.txtViewMessage)).append("Discount amount $" + bundle.getFloat("amount")+"\n");
		// With paidamount at 0 or absent, the remaining-amount line is left out and the thank-you
		// line follows the discount.
		if (bundle.getFloat("paidamount")>0)
			((TextView)findViewById(R.id.txtViewMessage)).append("Remaining amount to pay "+ RestoAppCache.getAppConfig(this).getCurrencyType()+AppUtil.formatNumber(bundle.getFloat("paidamount"))+"\n");
		((TextView)findViewById(R.id.txtViewMessage)).append("\n\nThank you visit again!");
		((TextView)findViewById(R.id.txtViewRedeemPoints)).setText("Loyalty Point Redeemed = "+bundle.getInt("points"));
	}

}
