/*
 * Secondary-display screen for closing an order. On creation it downloads the current in-progress
 * order on a parallel executor. The download callback stores the order and its partial payments,
 * sums the payments, shows the total bill, and fills the list of payments received. Once the
 * summed payments reach the bill, it loads the receipt options fragment into the right-hand
 * container along with the amount marked as paid. The back button is ignored.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderResponse;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.posapp.ui.adapters.PaymentDoneByAdapter;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.DownloadOrderTask;

import java.util.ArrayList;
import java.util.List;

public class SecondaryScreenCloseOrderActivityNew extends CommonActivity4SecondaryDisplay implements DownloadOrderTask.DownloadOrderLisener {

	OrderData orderData;
	String currencyType;
	ArrayList<PartialPaymentData> listPartialPayments;
	/**
	 * Recomputed only when the downloaded order has partial payments. Otherwise it stays at 0, so
	 * hasTotalBillDone is false unless the bill itself is about zero.
	 */
	float totalAmountPaid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_secondary_closeorder_screen);
		setupToolbar();
		
		currencyType = RestoAppCache.getAppConfig(this).getCurrencyType();
		// The order id is taken from the app state's current in-progress order uid at creation
		// time.
		DownloadOrderTask downloadOrderTask = new DownloadOrderTask(this, this, false, RestoAppCache.getAppState(this).getCurrentInprogressOdUID(), "Y", "N", false, true);
		downloadOrderTask.executeParallelly();
	}

	protected void setupToolbar(){
		super.setupCustomToolbar();
		findViewById(R.id.ivNavUp).setVisibility(View.GONE);
		findViewById(R.id.searchViewMenu).setVisibility(View.GONE);
		findViewById(R.id.ivHome).setVisibility(View.GONE);
		findViewById(R.id.ivRefresh).setVisibility(View.GONE);
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.action_home).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onOrderDownloadComplete(OrderResponse orderResonse, boolean isFirstFetch) {
		orderData = orderResonse.orderData;
		listPartialPayments = orderResonse.listPartialPmts;
		// With a null or empty payment list the total is not recomputed and receipt options are
		// never shown. Only the bill and the hidden payments row are displayed.
		if(listPartialPayments!=null && listPartialPayments.size()>0) {
			recalculatePaymentTotal();
		}
		displayOrderAmt();
		showPaymentDoneSourceList();
	}


	public void displayOrderAmt() {
		((TextView)findViewById(R.id.tvTotalBill4CloseOrder)).setText(currencyType+AppUtil.formatNumber(orderData.getTotalBill()));
	}

	private void showPaymentDoneSourceList(){
		if(listPartialPayments!=null && listPartialPayments.size()>0){
			findViewById(R.id.rowAmtPmtDone).setVisibility(View.VISIBLE);
			RecyclerView rvReceivedPmts = findViewById(R.id.rvReceivedPmts);
			rvReceivedPmts.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
			rvReceivedPmts.setAdapter(new PaymentDoneByAdapter(this.getApplicationContext(), listPartialPayments));
		}else{
			findViewById(R.id.rowAmtPmtDone).setVisibility(View.GONE);
		}
	}

	/**
	 * Returns false until an order has been downloaded. The near-by comparison accepts sums that
	 * float rounding leaves just under the bill, and the >= branch covers overpayment.
	 */
	public boolean hasTotalBillDone() {
		if(orderData==null){
			return false;
		}
		if(AndroidAppUtil.compareFloatNearBy(totalAmountPaid, orderData.getTotalBill()) || totalAmountPaid >= orderData.getTotalBill()) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Replaces whatever the container holds when the manager already has any fragment, and adds
	 * one otherwise. commitAllowingStateLoss lets the change go through even if the download
	 * finishes after the activity's state has been saved.
	 */
	private void loadFragment(Fragment fragment, String fragmentTag) {
		FragmentManager fragmentManager4Secondary = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager4Secondary.beginTransaction();
		List<Fragment> listFrag = getSupportFragmentManager().getFragments();
		if(listFrag.size()>0){
			fragmentTransaction.replace(R.id.layoutRightContainer, fragment, fragmentTag).commitAllowingStateLoss();
		}else{
			fragmentTransaction.add(R.id.layoutRightContainer, fragment, fragmentTag).commitAllowingStateLoss();
		}
	}

	/**
	 * Sums getAmountPaid over the payments flagged done. Because recalculatePaymentTotal first
	 * flags every payment done, all of them count here, yet this total can differ from
	 * totalAmountPaid, which sums getAmount instead.
	 */
	private void initReceiptOptions(boolean isAnimated) {
		ImageView icon = (ImageView) findViewById(R.id.ivLeftPanel);
		if (icon != null) {
			findViewById(R.id.layoutLeftPanel).setBackgroundColor(getResources().getColor(R.color.appThemeSubColor));
			icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_pmtdone_green_check));
			icon.startAnimation(AndroidAppUtil.getZoomAnimation(0));
		}
		float actualAmtPaid = 0f;
		for(PartialPaymentData pmtData: listPartialPayments) {
			if(pmtData.isPaymentDone()) {
				actualAmtPaid = actualAmtPaid + pmtData.getAmountPaid();
			}
		}
		SecondaryScreenReceiptOptionsFragment fragment = SecondaryScreenReceiptOptionsFragment.newInstance(orderData, actualAmtPaid );
		loadFragment(fragment, SecondaryScreenReceiptOptionsFragment.class.getName());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	public void onDownloadOrderFailed(String error, boolean isFirstFetch) {
	}




	/**
	 * Marks every partial payment done, sums their getAmount values into totalAmountPaid, and
	 * stores that sum on the order. Example: payments of 40 and 60 against a bill of 100 give 100,
	 * hasTotalBillDone returns true, and receipt options are loaded.
	 */
	public void recalculatePaymentTotal() {
		totalAmountPaid = 0.0f;
		for(PartialPaymentData pmtDone: listPartialPayments) {
			pmtDone.setPaymentDone(true);
			totalAmountPaid = totalAmountPaid + pmtDone.getAmount();
		}
		orderData.setAmountPaid(totalAmountPaid);
		if(hasTotalBillDone()) {
			initReceiptOptions(true);
		}
	}

	@Override
	public void onBackPressed() {
		//Do nothing
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
