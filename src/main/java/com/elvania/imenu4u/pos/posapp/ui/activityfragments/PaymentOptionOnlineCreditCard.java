package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPartialPaymentService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.OrderUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

/**
 * Online credit card option of the close-order screen. The card typed (or scanned) in the common
 * card form is tokenised through the processor the app config names, and the token is taken as an
 * "OC" payment of the amount to pay; the charge itself is made by the cloud when the payment entry
 * is created. With card convenience fee mode "C" the fee on that amount is shown, added to the
 * order total on screen (CloseOrderActivityNew.resetCardConvFee takes it off again when another
 * option is picked) and added to the payment.
 */
public class PaymentOptionOnlineCreditCard extends CommonGCPaymentFragment {

	/**
	 * Read once from the arguments. The amount to pay is read from the activity each time, because
	 * it can be edited.
	 */
	float totalAmountPaid;
	float cardConvFee = 0;

	public static PaymentOptionOnlineCreditCard getInstance(float totalAmountPaid, float amount2Pay) {
		PaymentOptionOnlineCreditCard fragment = new PaymentOptionOnlineCreditCard();
		Bundle args = new Bundle();
		args.putFloat("totalAmountPaid", totalAmountPaid);
		args.putFloat("amount2Pay", amount2Pay);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		totalAmountPaid = getArguments().getFloat("totalAmountPaid");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The close-order screen's own payment options switch away from this form, so the form's
		// Back button (meant for a parent fragment) is not offered here.
		rootView.findViewById(R.id.btnBack4Deals).setVisibility(View.GONE);
		displayCardConvFee(getArguments().getFloat("amount2Pay"));
	}

	/**
	 * Called again by the activity after each edit of the amount to pay. Only fee mode "C" adds a
	 * fee; it is worked out on the amount as CardSwipePaymentActivity does for a card swipe.
	 */
	public void displayCardConvFee(float amount2Pay) {
		// Without an attached activity or a view there is nothing to show. Any fee mode other than
		// "C" adds no fee.
		if (getActivity() == null || rootView == null || !"C".equals(RestoAppCache.getAppConfig(getActivity()).getCardConvFeeFrom())) {
			return;
		}
		cardConvFee = AndroidAppUtil.roundDecimalNumber(OrderUtil.getCardConvenienceFeeOnBill(getActivity(), amount2Pay, true));

		CloseOrderActivityNew closeOrderActivity = (CloseOrderActivityNew) getActivity();
		OrderData currentOrder = LocalCurrentOrderService.getCurrentOrder(closeOrderActivity);
		// The fee is added to the stored order's charges, not to what is on screen, so each new
		// amount replaces the last fee. With 0 stored, a fee of 1.50 and then 2.00 shows 2.00, not
		// 3.50.
		closeOrderActivity.orderData.setCardConvCharges(currentOrder.getCardConvCharges() + cardConvFee);
		closeOrderActivity.displayOrderAmt();

		TextView tvCardConvFee = (TextView) rootView.findViewById(R.id.tvCardConvFee);
		tvCardConvFee.setVisibility(View.VISIBLE);
		tvCardConvFee.setText(AppUtil.formatWithCurrency(cardConvFee, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()) + " Card Convenience Fee added");
	}

	/**
	 * The amount is checked before the card is sent for a token, with the same rules as the other
	 * card payment (a card is not charged above the bill, so no change is due).
	 */
	@Override
	public void saveCreditCard() {
		float amount2Pay = ((CloseOrderActivityNew) getActivity()).getAmount2Pay();
		// Zero or a negative amount is refused before any card data leaves the device.
		if (amount2Pay <= 0) {
			new POSAlertDialog().showOkDialog(getActivity(), "Please enter the amount to pay");
			return;
		}
		OrderData currentOrder = LocalCurrentOrderService.getCurrentOrder(getActivity());
		// The bill is compared in its formatted form, as it is shown, so an amount equal to the
		// shown total passes.
		if (AndroidAppUtil.compareFloat(amount2Pay, AppUtil.parseFloat(AppUtil.formatNumber(currentOrder.getTotalBill()))) > 0) {
			new POSAlertDialog().showOkDialog(getActivity(), "Please enter the amount less than total bill");
			return;
		}
		super.saveCreditCard();
	}

	/**
	 * The card details the processor kept on orderData go with the token, so the cloud can charge
	 * with either.
	 */
	@Override
	protected void processPayment(String token) {
		CloseOrderActivityNew closeOrderActivity = (CloseOrderActivityNew) getActivity();
		float amount2Pay = closeOrderActivity.getAmount2Pay();
		OrderData currentOrder = LocalCurrentOrderService.getCurrentOrder(closeOrderActivity);

		PartialPaymentData ppData = new LocalPartialPaymentService(closeOrderActivity.getApplicationContext())
				.constructPartialPaymentData(null, currentOrder, totalAmountPaid, amount2Pay, "OC", "", null);
		// The fee goes on both amount and amountPaid. Paying 20.00 with a fee of 0.60 sends 20.60
		// in each, with the fee kept apart in cardConvFees.
		if (cardConvFee > 0) {
			ppData.setAmount(AndroidAppUtil.roundDecimalNumber(ppData.getAmount() + cardConvFee));
			ppData.setAmountPaid(AndroidAppUtil.roundDecimalNumber(ppData.getAmountPaid() + cardConvFee));
			ppData.setCardConvFees(cardConvFee);
		}
		ppData.setPaymentToken(token);
		// orderData holds the card fields the common card form filled in.
		ppData.setCardNumber(orderData.getCardNumber());
		ppData.setCvc(orderData.getCvc());
		ppData.setExpMonth(orderData.getExpMonth());
		ppData.setExpYear(orderData.getExpYear());
		ppData.setCardType(orderData.getCardType());
		ppData.setReceiptEmail4CreditCardPmt(orderData.getReceiptEmail());

		closeOrderActivity.doPaymentEntry(ppData, false);
	}

	@Override
	public void onApplyAdhocDiscount(float discountAmt, String discountReason) {}
}
