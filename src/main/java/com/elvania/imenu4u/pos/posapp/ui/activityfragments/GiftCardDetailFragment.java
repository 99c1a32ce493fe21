/*
 * Shows one gift card's balance and, when sale data is supplied, its activation details. It hosts
 * the card's redeem, history, recharge and recharge-payment screens in a child container switched
 * by a top tab bar. onCreate reads back the arguments packed by getInstance. onActivityCreated
 * builds the tabs, and their first selection loads the first child screen. Every child swap
 * follows the same add-or-replace pattern keyed on the fragment field, which tracks the child now
 * shown. Payment results from child screens update availableCredit and the balance text, then
 * return to the recharge screen when the user holds the right permission.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.GiftCardRechargeOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.GiftCardSaleData;
import com.elvania.imenu4u.pos.posapp.ui.adapters.GiftCardOptionsLisener;
import com.elvania.imenu4u.pos.posapp.ui.extlib.expandablelayout.ExpandableLayout;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;
import com.google.android.material.tabs.TabLayout;

public class GiftCardDetailFragment extends CommonFragment implements GiftCardOptionsLisener, CommonGCPaymentFragment.GiftcardPaymentListener{
	String gcCode;
	float availableCredit;
	/**
	 * Null until the first child is shown; decides between add and replace and is the child that
	 * reloadFragment rebuilds.
	 */
	Fragment fragment;
	/**
	 * Cleared in onPause and checked in onConfigurationChanged to choose between reloading the
	 * child now and only setting reloadFragment.
	 */
	boolean isResumeFragment  = false;
	boolean reloadFragment = false;
	ExpandableLayout expLayoutGcDetails;
	GiftCardSaleData giftCardSaleData;
	int gcRestaurantId;

	/**
	 * A gcRestaurantId above 0 enables the Redeem tab; saleData may be null, which hides the
	 * activation details.
	 */
	public static GiftCardDetailFragment getInstance(String gcCode, float availableCredit, GiftCardSaleData  giftCardSaleData,int gcRestaurantId) {
		GiftCardDetailFragment fragment = new GiftCardDetailFragment();
		Bundle args = new Bundle();
		args.putString("gcCode", gcCode);
		args.putFloat("availableCredit", availableCredit);
		args.putParcelable("giftCardSaleData",  giftCardSaleData);
		args.putInt("gcRestaurantId", gcRestaurantId);
		fragment.setArguments(args);
		return fragment;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		gcCode = args.getString("gcCode");
		// Missing values default to 0.
		availableCredit = args.getFloat("availableCredit", 0);
		giftCardSaleData = args.getParcelable("giftCardSaleData");
		gcRestaurantId = args.getInt("gcRestaurantId", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_giftcard_details, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initTopNavigationBar();

		expLayoutGcDetails = rootView.findViewById(R.id.expLayoutGcDetails);
		// Shows the balance passed in the arguments until a payment result replaces it.
		onShowAvailableCredit(availableCredit);

		// Without sale data, both the details panel and its "more details" toggle are hidden.
		if(giftCardSaleData!=null) {
			showGiftCardActivationDetails();
		}else{
			expLayoutGcDetails.setVisibility(View.GONE);
			rootView.findViewById(R.id.tvMoreDetails).setVisibility(View.GONE);
		}
	}
	public void onClickOfRechargeGiftCardBtn(){
		Fragment frag = new GiftcardRechargeFragment();
		Bundle args = new Bundle();
		args.putString("gcCode", gcCode);
		frag.setArguments(args);
		// The first child is added and later ones replace it, so the container holds one child at
		// a time. The same pattern repeats in the three methods below.
		if (null != fragment) {
			getChildFragmentManager().beginTransaction().replace(R.id.fragmentContainer, frag).commit();
		} else {
			getChildFragmentManager().beginTransaction().add(R.id.fragmentContainer, frag).commit();
		}
		fragment = frag;

	}

	public void onClickOfRedeemGCBtn(){
		Fragment frag = new GiftcardRedeemFragment();
		Bundle args = new Bundle();
		args.putString("gcCode", gcCode);
		args.putFloat("availableCredit", availableCredit);
		frag.setArguments(args);

		if (null != fragment) {
			getChildFragmentManager().beginTransaction().replace(R.id.fragmentContainer, frag).commit();
		} else {
			getChildFragmentManager().beginTransaction().add(R.id.fragmentContainer, frag).commit();
		}
		fragment = frag;

	}

	public void onClickOfGCHistoryBtn(){
		Fragment frag = new GiftcardHistoryFragment();
		Bundle args = new Bundle();
		args.putString("gcCode", gcCode);
		args.putFloat("availableCredit", availableCredit);
		frag.setArguments(args);
		if (null != fragment) {
			getChildFragmentManager().beginTransaction().replace(R.id.fragmentContainer, frag).commit();
		} else {
			getChildFragmentManager().beginTransaction().add(R.id.fragmentContainer, frag).commit();
		}
		fragment = frag;

	}

	/**
	 * Opens the payment screen for a chosen recharge deal, passing the deal, card code and amount.
	 */
	private void onClickRechageOptions(GiftCardRechargeOptionData selectedDeal, String gcCode, float amount){
		Fragment frag = new Payment4LoadGCFragment();

		Bundle args = new Bundle();
		args.putParcelable("selectedDeal", selectedDeal);
		args.putString("gcCode", gcCode);
		args.putFloat("rechargeAmount", amount);
		frag.setArguments(args);

		if (null != fragment) {
			getChildFragmentManager().beginTransaction().replace(R.id.fragmentContainer, frag).commit();
		} else {
			getChildFragmentManager().beginTransaction().add(R.id.fragmentContainer, frag).commit();
		}
		fragment = frag;
	}

	/**
	 * Tab positions depend on gcRestaurantId. With an id above 0, position 0 is Redeem and
	 * position 1 is History. Otherwise History is the only tab, at position 0, which is why case 0
	 * checks gcRestaurantId again.
	 */
	private void initTopNavigationBar(){
		TabLayout tabLayout = rootView.findViewById(R.id.top_navigation);
		tabLayout.setVisibility(View.VISIBLE);
		TabLayout.Tab redeemTab = null;
		if (gcRestaurantId >0) {
			 redeemTab = tabLayout.newTab().setText(getString(R.string.lblRedeem));
		}
		TabLayout.Tab giftHistoryTab = tabLayout.newTab().setText(getString(R.string.lblHistoryGC));

		// Registered before any tab is added, so the selection made while the tabs are added
		// reaches onTabSelected and loads the first child.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// The custom view is the tab_indicator layout set before addTab, and it is cast to
				// a TextView here.
				TextView textView=(TextView) tab.getCustomView();
				textView.setTypeface(ResourcesCompat.getFont(appContext, R.font.poppins_regular),Typeface.BOLD);
				int tabPosition=tab.getPosition();

				switch (tabPosition) {
					case 0:
						if(gcRestaurantId>0) {
							onClickOfRedeemGCBtn();
						}else{
							onClickOfGCHistoryBtn();
						}
						break;
					case 1:
						onClickOfGCHistoryBtn();
						break;
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				TextView textView=(TextView) tab.getCustomView();
				textView.setTypeface(ResourcesCompat.getFont(appContext, R.font.poppins_regular),Typeface.NORMAL);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		// redeemTab is non-null only when gcRestaurantId is above 0, so both conditions agree.
		if(redeemTab!=null && gcRestaurantId>0) {
			tabLayout.addTab(redeemTab.setCustomView(R.layout.tab_indicator));
			tabLayout.addTab(giftHistoryTab.setCustomView(R.layout.tab_indicator));
			redeemTab.select();
		}else{
			tabLayout.addTab(giftHistoryTab.setCustomView(R.layout.tab_indicator));
			giftHistoryTab.select();
		}
	}

	@Override
	public void onShowAvailableCredit(float availablecredit) {
		// Builds the text by concatenating the app's currency type with
		// AppUtil.formatNumber(availablecredit) and substituting the result into
		// lblAvailableBalance.
		TextView txtViewALC = rootView.findViewById(R.id.txtViewBalance);
		txtViewALC.setText(getResources().getString(R.string.lblAvailableBalance,
				RestoAppCache.getAppConfig(getActivity()).getCurrencyType() + AppUtil.formatNumber(availablecredit)));
		txtViewALC.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBack() {
	}

	@Override
	public void onRechargeOptionSelected(GiftCardRechargeOptionData selectedDeal) {
	}

	/**
	 * The only listener callback here that changes the screen; it opens the payment child.
	 */
	@Override
	public void onProceed2Payment(GiftCardRechargeOptionData selectedDeal, String gcCode, float amount) {
		onClickRechageOptions(selectedDeal, gcCode, amount);
	}

	@Override
	public void onDialogButtonClicked(boolean isPositiveBtnClicked) {
	}

	@Override
	public void onItemSelected(int posId, int itemId, int opt) {
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData selectedDeal) {
	}

	@Override
	public void onDateTimeSelected(long pickupTime) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// When resumed, the child is rebuilt at once; otherwise the reloadFragment flag is set.
		if(isResumeFragment){
			reloadFragment();
			reloadFragment = false;
		}else{
			reloadFragment = true;
		}
	}

	/**
	 * Detach then attach in one transaction rebuilds the child's view with the new configuration
	 * while keeping the same instance and arguments. It needs fragment to be non-null.
	 */
	private void reloadFragment(){
		FragmentTransaction ftr = getChildFragmentManager().beginTransaction();
		ftr.detach(fragment);
		ftr.attach(fragment);
		ftr.commit();
	}

	@Override
	public void onPause() {
		super.onPause();
		isResumeFragment = false;
	}

	@Override
	public void onProceed4Payment(Bundle bundle) {
	}

	@Override
	public void onPaymentDone(boolean isSuccess, float availableCredit, String msg, Bundle results) {
		// On success, the returned credit replaces the stored value, the balance text is
		// refreshed, currentDialogAction is reset to 0 and msg is shown as a toast.
		if(isSuccess){
			this.availableCredit = availableCredit;
			onShowAvailableCredit(this.availableCredit);
			currentDialogAction = 0;
			AndroidToastUtil.showToast(getActivity(), msg);
		}

		// Whether or not the payment succeeded, users with GC_CHANGE_POS_GIFT_CARD are taken back
		// to the recharge screen; others stay on the current child.
		if(UserAuthorizationUtil.hasAccess(getActivity(), "GC_CHANGE_POS_GIFT_CARD")) {
			onClickOfRechargeGiftCardBtn();
		}
	}

	@Override
	public void onPaymentCancelled() {
		if(UserAuthorizationUtil.hasAccess(getActivity(), "GC_CHANGE_POS_GIFT_CARD")) {
			onClickOfRechargeGiftCardBtn();
		}
	}

	/**
	 * Reads giftCardSaleData without a null check; onActivityCreated calls it only when that data
	 * is present. Tapping tvMoreDetails expands or collapses the details panel.
	 */
	public void showGiftCardActivationDetails() {

		rootView.findViewById(R.id.tvMoreDetails).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				expLayoutGcDetails.toggle();
			}
		});

		TextView tvActDate=rootView.findViewById(R.id.tvActDate);
		TextView tvActSource=rootView.findViewById(R.id.tvActSource);
		TextView tvActComments=rootView.findViewById(R.id.tvActComments);
		TextView tvActPmtMode=rootView.findViewById(R.id.tvActPmtMode);
		TextView tvBuyerName=rootView.findViewById(R.id.tvBuyerName);
		TextView tvActUserName=rootView.findViewById(R.id.tvActUserName);
		TextView tvGcType=rootView.findViewById(R.id.tvGcType);

		tvActDate.setText(DateUtil.getDateTimeFormatter(getActivity()).format(giftCardSaleData.getCreatedTime()));
		tvActSource.setText(giftCardSaleData.getSourceDesc());
		tvActComments.setText(giftCardSaleData.getComments());
		tvActPmtMode.setText(giftCardSaleData.getPaymentSettlementTypeDesc());
		tvActUserName.setText(giftCardSaleData.getActivatedByUserName());
		// Extra user info is appended in parentheses exactly as concatenated: a user name "Admin"
		// with info "Till 2" reads "Admin (Till 2 )".
		if(AppUtil.isNotBlank(giftCardSaleData.getUserExtraInfo())){
			tvActUserName.append(" (" +giftCardSaleData.getUserExtraInfo()+ " )");
		}
		tvGcType.setText(giftCardSaleData.getGiftTypeDesc());

		// The buyer row is shown only when a buyer name is present.
		if(AppUtil.isNotBlank(giftCardSaleData.getBuyerName())) {
			tvBuyerName.setText(giftCardSaleData.getBuyerName());
			rootView.findViewById(R.id.layoutBuyerName).setVisibility(View.VISIBLE);
		}else{
			rootView.findViewById(R.id.layoutBuyerName).setVisibility(View.GONE);
		}
	}
}
