/*
 * Runs the gift card screen as a two-tab strip whose selection swaps a child fragment into one
 * shared container: the first tab checks a card's balance and the second activates a card.
 * Selecting a tab bolds its text and loads that tab's fragment with no back stack entry.
 * loadCheckGiftCardBalanceFragment pushes a detail fragment into the same container with a back
 * stack entry, so Back returns to the tab content. The host activity must be a
 * CommonActivity4SetupWizard, whose toolbar title is set on every resume.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.vo.GiftCardSaleData;
import com.google.android.material.tabs.TabLayout;

public class GiftCardFragment extends CommonFragment {

	public static GiftCardFragment getInstance(){
		return new GiftCardFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_giftcard, container, false);
		rootView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false leaves every key event unconsumed, so it goes on to normal
				// handling.
				return false;
			}
		});
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		final TabLayout tabLayoutGiftCard = rootView.findViewById(R.id.tabLayoutGiftCard);
		final TabLayout.Tab checkBalTab = tabLayoutGiftCard.newTab().setText(R.string.lblCheckBalance);
		final TabLayout.Tab activateTab = tabLayoutGiftCard.newTab().setText(R.string.lblActivateGiftCard);

		// The listener is registered before the tabs are added, so the first selection of the
		// balance tab reaches onTabSelected, which bolds it and loads its page.
		tabLayoutGiftCard.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// The cast relies on each tab having its custom view set from tab_indicator before
				// it can be selected, and on that layout's root being a TextView.
				TextView tabTextView = (TextView) tab.getCustomView();
				tabTextView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.poppins_regular), Typeface.BOLD);
				loadFragment4Tab(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				TextView tabTextView = (TextView) tab.getCustomView();
				tabTextView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.poppins_regular), Typeface.NORMAL);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		tabLayoutGiftCard.addTab(checkBalTab.setCustomView(R.layout.tab_indicator));
		tabLayoutGiftCard.addTab(activateTab.setCustomView(R.layout.tab_indicator));
		checkBalTab.select();

	}

	private void loadFragment4Tab(int pos) {
		CommonFragment frag = null;
		// Position 0 is the balance tab, and any other position, which here can only be 1, loads
		// activation.
		if(pos == 0){
			frag = CheckGiftCardBalanceFragment.getInstance();
		}else{
			frag = ActivateGiftCardFragment.getInstance();
		}
		// Tab switches replace the content without a back stack entry, so moving between tabs adds
		// no Back steps.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.fragContainer4GiftCard, frag)
				.commit();
	}

	public void loadCheckGiftCardBalanceFragment(String gcCode, float availableBalance, GiftCardSaleData gcSaleData, int templateId) {
		GiftCardDetailFragment frag = GiftCardDetailFragment.getInstance(gcCode, availableBalance, gcSaleData, templateId);
		getChildFragmentManager().beginTransaction()
				.replace(R.id.fragContainer4GiftCard, frag)
				.addToBackStack(null)
				.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		((CommonActivity4SetupWizard)getActivity()).setToolbarTitleWithLogo(getString(R.string.lblGiftCard), false);
	}
}
