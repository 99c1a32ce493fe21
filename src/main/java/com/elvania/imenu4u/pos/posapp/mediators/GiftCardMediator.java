/*
 * Forwards gift-card and customer-credit requests from the POS to two remote services,
 * RemoteCreditService for activation, credit lookups, sale data and QR codes and
 * RemoteGiftCardService for validation, reset, recharge and manual redemption. Each method builds
 * a new service on the inherited context and returns that service's result unchanged. No state is
 * kept between calls, so the methods can be called in any order. ApplicationException from the
 * services passes straight through to the caller.
 */
package com.elvania.imenu4u.pos.posapp.mediators;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteCreditService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteGiftCardService;
import com.elvania.imenu4u.pos.commonapp.vo.AvailalbeCreditResponse;
import com.elvania.imenu4u.pos.commonapp.vo.CreditData;
import com.elvania.imenu4u.pos.commonapp.vo.GifCardActivationData;
import com.elvania.imenu4u.pos.commonapp.vo.GiftCardRechargeOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.GiftCardSaleData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;

import java.util.ArrayList;
import java.util.Map;

public class GiftCardMediator extends CommonMediator {

    private static final String CLASS_ID = "AliasService: ";

    public GiftCardMediator(Context context) {
        super(context);
    }

    /**
     * Activates a card from one prepared activation record; the overload further down takes the
     * same kind of request as separate fields.
     */
    public boolean activateGiftCard_sync(GifCardActivationData gifCardActivationData) throws ApplicationException {
        return new RemoteCreditService(context).activateGiftCard_sync(gifCardActivationData);
    }

    /**
     * The string array comes back exactly as RemoteGiftCardService builds it; any meaning of its
     * positions is set there, not here.
     */
    public String[] validateGiftcard4Activation(String cardNumber) throws ApplicationException {
        return new RemoteGiftCardService(context).validateGiftcard4Activation(cardNumber);
    }

    /**
     * The raw user input is handed on as one string, with no parsing or trimming here.
     */
    public boolean resetGiftCard(String userInput) throws ApplicationException {
        return new RemoteGiftCardService(context).resetGiftCard(userInput);
    }

    /**
     * Merges two views of applied credits into one string: a single CreditData per payment key and
     * a list of CreditData per order key. This call declares no checked exception.
     */
    public String getAppliedCreditsMapInString(Map<Integer, CreditData> appliedCreditDtlByPayment, Map<Integer, ArrayList<CreditData>> appliedCreditDtlByOrder) {
        return new RemoteCreditService(context).getAppliedCreditsMapInString(appliedCreditDtlByPayment, appliedCreditDtlByOrder);
    }

    /**
     * Looks up credit and debit entries for one customer, narrowed by the given order id.
     */
    public AvailalbeCreditResponse getAvailableCreditDebitEntries_sync(String customerId, int orderId) throws ApplicationException {
        return new RemoteCreditService(context).getAvailableCreditDebitEntries_sync(customerId, orderId);
    }

    public String[] getGiftCardDetails_sync(String inputData) throws ApplicationException {
        return new RemoteGiftCardService(context).getGiftCardDetails_sync(inputData);
    }

    /**
     * Builds a GiftCardSaleData from a plain string array; no checked exception is declared, so no
     * remote failure is reported through this call.
     */
    public GiftCardSaleData getGiftCardSaleData(String[] data) {
        return new RemoteCreditService(context).getGiftCardSaleData(data);
    }

    public AvailalbeCreditResponse getAllCreditHistory(String customerId) throws ApplicationException {
        return new RemoteCreditService(context).getAllCreditHistory(customerId);
    }

    /**
     * Recharge deals are looked up by card number alone.
     */
    public ArrayList<GiftCardRechargeOptionData> getGCRechargeDeals_sync(String cardNumber) throws ApplicationException {
        return new RemoteGiftCardService(context).getGCRechargeDeals_sync(cardNumber);
    }

    /**
     * The float amount is passed on without rounding, range or sign checks at this level.
     */
    public String redeemGiftCardManually_sync(String cardNumber, float amount) throws ApplicationException {
        return new RemoteGiftCardService(context).redeemGiftCardManually_sync(cardNumber,amount);
    }

    /**
     * Hands the order, payment type, card, amount and chosen recharge option to the service in one
     * call and returns its string result.
     */
    public String processPayment4GiftcardRecharge(OrderData order, String paymentType, String cardNumber, float amount, GiftCardRechargeOptionData gcRechargeData) throws ApplicationException {
        return new RemoteGiftCardService(context).processPayment4GiftcardRecharge(order, paymentType, cardNumber, amount, gcRechargeData);
    }

    /**
     * Overload of the record-based activation: the fields go separately, and the money values are
     * doubles, unlike the float amounts used for redemption and recharge.
     */
    public boolean activateGiftCard_sync(String mobile, String activationCode, String cardPin, String imei, double depositMoney, double pointsAmount, String extraPin) throws ApplicationException {
        return new RemoteCreditService(context).activateGiftCard_sync(mobile, activationCode, cardPin, imei, depositMoney, pointsAmount, extraPin);
    }

    /**
     * Sends the scanned QR text together with the order it belongs to; true or false is the credit
     * service's answer.
     */
    public boolean processQRCode(String qrCodeText, int orderId) throws ApplicationException {
        return new RemoteCreditService(context).processQRCode(qrCodeText, orderId);
    }
}
