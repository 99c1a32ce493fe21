/*
 * Hosts OrderCartFragment and forwards the phone-number, loyalty-point and more-option callbacks
 * to it, each guarded against a null fragment. On a configuration change the fragment is detached
 * and reattached right away if fragments are resumed; otherwise a flag defers this until
 * onResumeFragments. The SMS-message callback opens a share dialog when text came back, or an
 * alert when it did not.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.LPResult;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.GetOrderSmsMsgTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.ShareOrderSmsDialogFragment;

import java.util.HashMap;

public class OrderCartActivity extends CommonActionBarActivity implements OrderCartFragment.OnOrdeCartLoaded, TakePhoneNoDialogFragment.OnPhoneNumberAddedCallback, GetOrderSmsMsgTask.OnGetOrderSmsMsgCallback {
	private static final String CLASS_ID = "OrderCartActivity: ";
	/**
	 * Set in onCreate, either from the restored fragment or a new one, and targeted by every
	 * forwarding method.
	 */
	OrderCartFragment orderCartFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_cart);
		setupToolbar();
		// onCreate reuses the restored fragment after a restore, else makes a new one.
		if (savedInstanceState != null) {
			// This tag lookup must use the same string as the tag passed to add below, or a
			// restored activity would add a second fragment.
			orderCartFragment = (OrderCartFragment) getSupportFragmentManager()
					.findFragmentByTag("OrderCartFragment");
		}
		if (orderCartFragment == null) {
			orderCartFragment = new OrderCartFragment();
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.cartFragmentContainer, orderCartFragment,
							"OrderCartFragment").commit();
		}
		bindManageCardReaderService();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so this activity contributes no menu items of
        // its own.
        return true;
    }

    protected void setupToolbar() {
        super.setupCustomToolbar();
		// Hide the search menu
		View searchMenuView = findViewById(R.id.searchViewMenu);
		searchMenuView.setVisibility(View.GONE);
    }

	@Override
	public void onOrderLoadCompleted(HashMap<Integer, Float> orderTotals) {
		
	}

	@Override
	public void onPhoneNoAdded(String phoneNo, int createProfileOptions, String custName, String custEmail, String custAddr, boolean onlyCreate, int custType) {
		if(orderCartFragment!=null) {
			orderCartFragment.onPhoneNoAdded(phoneNo, createProfileOptions, custName, custEmail, custAddr, onlyCreate, custType);
		}
	}

	@Override
	public void onApplyAdhocDiscount(float discAmount, String discRemark) {
		// Unlike the other callbacks, this one goes only to the base class and not directly to the
		// fragment.
		super.onApplyAdhocDiscount(discAmount, discRemark);
	}

	public void onApplyLoyaltyPoints(LPResult lpResult) {
		if(orderCartFragment!=null) {
			orderCartFragment.onApplyLoyaltyPoints(lpResult);
		}
	}

	public void removeLoyaltyPoints() {
		if(orderCartFragment!=null) {
			orderCartFragment.removeLoyaltyPoints();
		}
	}

	public void onMoreOptionSelected4Phone(int optionId) {
		if(orderCartFragment!=null) {
			orderCartFragment.onMoreOptionSelected4Phone(optionId);
		}
	}

	/**
	 * True from onResumeFragments until onPause, the window in which a fragment transaction can be
	 * committed at once.
	 */
	boolean isResumeFragment;
	/**
	 * Marks a reload that was deferred because the configuration changed while fragments were not
	 * resumed.
	 */
	boolean reloadFragment;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// For example, a rotation while the activity is paused only sets the flag, and
		// onResumeFragments then performs the reload once.
		if (isResumeFragment){
			reloadFragment();
			reloadFragment = false;
		} else {
			reloadFragment = true;
		}
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		isResumeFragment = true;
		if (reloadFragment){
			reloadFragment();
			reloadFragment = false;
		}

	}

	/**
	 * Detaching and then attaching in a single transaction rebuilds the fragment's view for the
	 * new configuration while keeping the same fragment instance.
	 */
	private void reloadFragment() {
		if(orderCartFragment!=null) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
            ft.detach(orderCartFragment);
            ft.attach(orderCartFragment);
            ft.commit();
		}
	}

	@Override
	protected void onPause() {
		// The flag is cleared before super.onPause, so any change that arrives from now on is
		// deferred.
		isResumeFragment = false;
		super.onPause();
	}

	@Override
	public void onGetOrderSmsMsg(String orderSymMsg, String message) {
		// Non-blank text opens the share dialog; otherwise the returned message, or a generic
		// fallback when it is blank, is shown in an OK alert.
		if(AppUtil.isNotBlank(orderSymMsg)){
			ShareOrderSmsDialogFragment.showDialogFragment(OrderCartActivity.this, orderSymMsg);
		}
		else {
			if (AndroidAppUtil.isBlank(message)) {
				message = "Something went wrong. Please try again.";
			}
			POSAlertDialog alertDialog = new POSAlertDialog();
			alertDialog.showOkDialog(OrderCartActivity.this, message);
		}
	}
}
