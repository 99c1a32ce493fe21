/*
 * Shows the promotions menu of the setup wizard as a vertical list. onCreateView inflates the
 * layout into the inherited rootView, and renderUI, called from onActivityCreated, builds the rows
 * with populateWizardList and attaches them through a WizardAdapter. On an 18-inch tablet renderUI
 * also reports one option to the inherited optionSelectedListener right away.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.FeatureUtil;
import com.elvania.imenu4u.pos.posapp.vo.WizardItem;

import java.util.ArrayList;

public class PromotionListFragment extends CommonSetupWizardListFragment{


	public PromotionListFragment() {
		super();
	}

	public static PromotionListFragment getInstance() {
		return new PromotionListFragment();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_promotions_list, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs rootView from onCreateView, and the tablet pre-selection inside it fires each time
		// the activity is created.
		renderUI();
	}

	private void renderUI() {
		RecyclerView rvPromotion = (RecyclerView) rootView.findViewById(R.id.rvPromotions);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		rvPromotion.setLayoutManager(layoutManager);

		DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
		divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_wizard));
		rvPromotion.addItemDecoration(divider);

		ArrayList<WizardItem> wizardAdapterList = populateWizardList();
		WizardAdapter adapter = new WizardAdapter(wizardAdapterList, false);
		rvPromotion.setAdapter(adapter);

		// The option pre-selected here is the row that populateWizardList flags true: gift card
		// when that feature is on, otherwise credit loyalty points. If either check changes,
		// change both.
		if(AndroidAppUtil.is18InchTablet(getActivity())) {
			if(FeatureUtil.isGiftCardFeatureWithLocalConfigEnabled(getActivity())) {
				optionSelectedListener.onWizardOptionSelected(R.integer.promotions_GiftCard);
			} else {
				optionSelectedListener.onWizardOptionSelected(R.integer.promotions_CreditLoyaltyPoints);
			}
		}
	}


	/**
	 * Populated array list based on condition of the device and logged in user
	 */
	private ArrayList<WizardItem> populateWizardList() {
		ArrayList<WizardItem> wizardList = new ArrayList<WizardItem>();

		// Exactly one of the first two rows gets true as its third argument. With gift cards
		// enabled, the gift card row gets true and credit loyalty gets false; with them off,
		// credit loyalty is the first row and gets true.
		boolean isFirstGiftCard = false;
		if (FeatureUtil.isGiftCardFeatureWithLocalConfigEnabled(getActivity())) {
			isFirstGiftCard = true;
			wizardList.add(new WizardItem(R.integer.promotions_GiftCard, R.string.lblGiftCardOption, isFirstGiftCard));
		}

		wizardList.add(new WizardItem(R.integer.promotions_CreditLoyaltyPoints, R.string.lblCreditLP, !isFirstGiftCard));

		// Push coupons is added last and only for an order manager, so the list holds one to three
		// rows.
		if(AndroidAppUtil.isOrderManagerLoggedIn(getActivity())) {
			wizardList.add(new WizardItem(R.integer.promotions_PushCoupons, R.string.lblPushCoupons, false));
		}

		return wizardList;
	}

	@Override
	public void onResume() {
		// The cast below requires the host activity to be a CommonActivity4SetupWizard, or it
		// throws ClassCastException.
		super.onResume();
		((CommonActivity4SetupWizard)getActivity()).setToolbarTitleWithLogo(getString(R.string.lblPromotions));
	}


}
