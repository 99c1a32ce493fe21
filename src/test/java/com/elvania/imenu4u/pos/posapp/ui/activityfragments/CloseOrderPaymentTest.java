/*
 * Drives the close-order screen the way a cashier does, one test per tender, then checks three
 * places: the payment rows stored for the order, the order row itself, and the sync messages
 * captured by PaymentTestSupport. Most tests call begin() to set the named settings, open a 25.00
 * order of two pizzas and show the screen. They then pick a payment option, fill its form, confirm
 * the dialog and wait until the screen marks the order closed. The card test builds its own device
 * from the seed with CardTokenStandIn listening, and the loyalty-points test builds the screen by
 * hand to hold its loading back. The fields are set per test and released in tearDown.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.PaymentTestSupport.dialogMessage;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.PaymentTestSupport.idle;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.PaymentTestSupport.jsonField;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.PaymentTestSupport.latestDialog;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.PaymentTestSupport.tapDialogButton;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.PaymentTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalFileMasterService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteGiftCardService;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.payment.CardTokenStandIn;

/**
 * Taking payment on the close-order screen, reached from the cart: each tender as the cashier
 * gives it, stored with the order and sent to the sync server; tips, the receipt and closing.
 */
@RunWith(RobolectricTestRunner.class)
public class CloseOrderPaymentTest {

    /**
     * Setting that lets an order close without a tip. Every test turns it on except the tip test,
     * whose begin() call leaves it off; that test then gets the "Tip is not added" dialog when it
     * pays.
     */
    private static final String NO_TIP_NEEDED = "APP_CONFIG_ALLOW_CLOSE_ORD_WITHOUT_TIP";

    /**
     * Set by begin() or by the test itself; tearDown stops it only when set, so a test that fails
     * before starting leaves nothing to stop.
     */
    private PaymentTestSupport device;
    private OrderData order;
    /**
     * Only the card test creates this, so every other test leaves it null.
     */
    private CardTokenStandIn processor;

    /** The device with the given settings on, and an order of two pizzas (25.00) in progress. */
    private CloseOrderActivityNew begin(String... settingsOn) throws Exception {
        // Each name passed in is a setting switched on for this device before the order is placed.
        device = new PaymentTestSupport(RuntimeEnvironment.getApplication()).start(settingsOn);
        order = PaymentTestSupport.startOrderOfPizzas(device.app, 2);
        // Guards the 25.00 bill that the other tests do their sums from, for example 40 paid gives
        // 15 change and 18% gives 4.50.
        assertEquals(25f, order.getTotalBill(), 0.001f);
        return device.openCloseOrderScreen();
    }

    @After
    public void tearDown() throws Exception {
        // The card processor is closed before the device stops; both are checked for null because
        // either may never have been created.
        if (processor != null) {
            processor.close();
        }
        if (device != null) {
            device.stop();
        }
    }

    /** Every payment row of the order, the change entry of a cash payment included. */
    private ArrayList<PartialPaymentData> storedPayments() {
        // The lookup is by the order's UID, so a cash payment returns both its own row and the row
        // holding its change.
        ArrayList<PartialPaymentData> rows = DatabaseManager.getInstance(device.app).getPartialPaymentDBHandler().getPartialPaymentList4Order(order.getOrdUID());
        // A null lookup is turned into an empty list, so the size and isEmpty checks still work
        // when nothing was paid.
        return rows != null ? rows : new ArrayList<>();
    }

    private OrderData storedOrder() {
        // Reads the order again from the local database, so each call sees what the screen has
        // written so far.
        return new LocalOrderService(device.app).getOrderDataByOdUID(order.getOrdUID());
    }

    private static View form(CloseOrderActivityNew screen) {
        // Idles first so that the fragment the last tap switched to is the current one before its
        // view is read.
        idle(100);
        return screen.currentFragment.getView();
    }

    private static void type(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A row of a list, laid out first when the list has not been drawn yet. */
    private static View row(RecyclerView list, int position) {
        // A list that has had no layout pass has no view holders yet, so this lookup can return
        // null.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            // Measuring and laying out at an exact 1000 by 2000 makes the list bind the rows that
            // fit in that area. A position beyond them stays null and fails the assert below.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 2000);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("the list shows row " + position, holder);
        return holder.itemView;
    }

    @Test
    public void cashAboveTheBillGivesChangeAndAsksToOpenTheDrawer() throws Exception {
        // The print-invoice setting is on here, and the drawer prompt is asserted right after the
        // payment is confirmed.
        CloseOrderActivityNew screen = begin(NO_TIP_NEEDED, "APP_CONFIG_PRINT_INVOICE");
        device.choosePaymentOption(screen, "CA");
        type(screen.findViewById(android.R.id.content), R.id.etAmount, "40");
        form(screen).findViewById(R.id.btnPay).performClick();

        assertEquals(screen.getString(R.string.msgProceed), dialogMessage());
        tapDialogButton(R.id.btnPositive);
        // the cash drawer is asked for right away
        assertEquals(screen.getString(R.string.msgOpenCashDrawer), dialogMessage());
        waitFor(() -> screen.orderClosed);

        // change: 40.00 handed over for 25.00
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtViewAmtReturn).getVisibility());
        // 40.00 handed over less the 25.00 bill gives 15.00 change, shown in the return field.
        assertEquals("$15.00", text(screen.findViewById(android.R.id.content), R.id.txtViewAmtReturn));
        assertTrue(screen.currentFragment instanceof ReceiptOptionsFragment);

        ArrayList<PartialPaymentData> payments = storedPayments();
        // One row for the cash taken and one for the change.
        assertEquals(2, payments.size());
        // The rows come back in no order the test relies on, so the cash row is taken to be the
        // one with a positive amount and the change row is the other one.
        PartialPaymentData cash = payments.get(0).getAmount() > 0 ? payments.get(0) : payments.get(1);
        PartialPaymentData change = cash == payments.get(0) ? payments.get(1) : payments.get(0);
        assertEquals("CA", cash.getPaymentSettlement());
        // The cash row stores both figures: the bill it covers (25) as its amount and the cash
        // received (40) as the amount paid. The change row's amount paid is the 15 handed back,
        // stored as a negative.
        assertEquals(25f, cash.getAmount(), 0.001f);
        assertEquals(40f, cash.getAmountPaid(), 0.001f);
        assertEquals(-15f, change.getAmountPaid(), 0.001f);
        assertEquals(25f, storedOrder().getAmountPaid(), 0.001f);
        assertEquals("CA", storedOrder().getPmtSettlementType());

        // jsonField pulls the nested partialPaymentData object out of the captured s4004 message.
        // The amount paid sent is the 40 received, not the 25 bill.
        JsonObject sent = jsonField(device.syncMessage("s4004"), "partialPaymentData");
        assertEquals("CA", sent.get("paymentSettlement").getAsString());
        assertEquals(40f, sent.get("amountPaid").getAsFloat(), 0.001f);
        assertEquals(order.getOrdUID(), sent.get("ordUID").getAsString());
    }

    @Test
    public void checkIsTakenWithItsNumberAndTheCustomersId() throws Exception {
        CloseOrderActivityNew screen = begin(NO_TIP_NEEDED);
        device.choosePaymentOption(screen, "CH");
        // The check form must show its details section before the check number and ID fields are
        // filled in.
        View checkForm = form(screen);
        assertEquals(View.VISIBLE, checkForm.findViewById(R.id.layoutCheckPmtDetails).getVisibility());
        type(checkForm, R.id.editTxtChqNo, "1045");
        type(checkForm, R.id.editTxtIdNo, "D1234567");
        type(checkForm, R.id.autoCmpTxtIdType, "Driving licence");
        checkForm.findViewById(R.id.btnPay).performClick();
        tapDialogButton(R.id.btnPositive);
        waitFor(() -> screen.orderClosed);

        ArrayList<PartialPaymentData> payments = storedPayments();
        assertEquals(1, payments.size());
        assertEquals("CH", payments.get(0).getPaymentSettlement());
        assertEquals(25f, payments.get(0).getAmount(), 0.001f);
        assertEquals("1045", payments.get(0).getCheque());
        assertEquals("D1234567", payments.get(0).getIdentityCardNo());
        // The typed ID type is stored in the row's description field.
        assertEquals("Driving licence", payments.get(0).getDiscription());
        // the ID type is offered next time
        assertTrue(new LocalFileMasterService(device.app).getIDProofSugList().contains("Driving licence"));

        JsonObject sent = jsonField(device.syncMessage("s4004"), "partialPaymentData");
        assertEquals("CH", sent.get("paymentSettlement").getAsString());
        assertEquals("1045", sent.get("cheque").getAsString());
    }

    @Test
    public void mobilePaymentIsTakenFromTheChosenSource() throws Exception {
        CloseOrderActivityNew screen = begin(NO_TIP_NEEDED);
        // Mobile Pay is behind "Other", the last option: tapping it takes "Other" out and puts
        // the rest of the options in its place
        int other = screen.adapter.getItemCount() - 1;
        List<String> told = OrderTakingTestSupport.recordChanges(screen.adapter);
        device.choosePaymentOption(screen, "MP");
        // Both counts are read after the choice. If the list had 5 items, other is 4; if it then
        // has 8, the recorded changes must be exactly "removed 4+1" and then "inserted 4+4".
        assertEquals(Arrays.asList("removed " + other + "+1", "inserted " + other + "+" + (screen.adapter.getItemCount() - other)), told);
        View mobileForm = form(screen);
        RecyclerView sources = mobileForm.findViewById(R.id.rvMPayOptions);
        // the seed's Google Pay, PhonePe, Paytm, MobiKwik and Other; PhonePe is chosen
        assertEquals(5, sources.getAdapter().getItemCount());
        // Taps the checkbox of the second source, at position 1. The stored and sent tag must be
        // "PP".
        row(sources, 1).findViewById(R.id.cbMPayOption).performClick();
        mobileForm.findViewById(R.id.btnPayNow).performClick();
        assertEquals(screen.getString(R.string.msgProceed), dialogMessage());
        tapDialogButton(R.id.btnPositive);
        waitFor(() -> screen.orderClosed);

        ArrayList<PartialPaymentData> payments = storedPayments();
        assertEquals(1, payments.size());
        assertEquals("MP", payments.get(0).getPaymentSettlement());
        assertEquals("PP", payments.get(0).getTag());
        assertEquals(25f, payments.get(0).getAmount(), 0.001f);
        assertEquals("PP", jsonField(device.syncMessage("s4004"), "partialPaymentData").get("tag").getAsString());
    }

    @Test
    public void answeringNoToProceedTakesNoMobilePayment() throws Exception {
        CloseOrderActivityNew screen = begin(NO_TIP_NEEDED);
        device.choosePaymentOption(screen, "MP");
        form(screen).findViewById(R.id.btnPayNow).performClick();
        // The negative button is tapped, and the idle that follows gives any payment work time to
        // run.
        tapDialogButton(R.id.btnNegative);
        idle(500);

        assertFalse(screen.orderClosed);
        assertTrue(storedPayments().isEmpty());
        // No row stored and no s4004 captured shows the payment was not taken.
        assertTrue(device.syncMessages("s4004").isEmpty());
    }

    @Test
    public void giftCardPaysWithTheBalanceTheCloudHolds() throws Exception {
        CloseOrderActivityNew screen = begin(NO_TIP_NEEDED);
        // a 50.00 gift card sold at the counter earlier
        assertTrue(new RemoteGiftCardService(device.app).activateGiftCard_sync("GC1000002"));

        device.choosePaymentOption(screen, "GC");
        View giftCardForm = form(screen);
        // The code is typed with spaces, while the stored and sent card number below must be
        // "GC1000002" without them.
        type(giftCardForm, R.id.editTxtGCCode, "GC 1000 002");
        giftCardForm.findViewById(R.id.btnProceed).performClick();
        // The balance arrives from the cloud, so the test waits for the balance section to appear
        // rather than checking it at once.
        waitFor(() -> giftCardForm.findViewById(R.id.layoutGCBal).getVisibility() == View.VISIBLE);

        RecyclerView credits = giftCardForm.findViewById(R.id.listviewAvailableCredits);
        View credit = row(credits, 0);
        assertEquals("Available: $50.00", text(credit, R.id.txtviewBalance));
        credit.performClick();
        // only the bill is taken from the card
        assertTrue(text(credit, R.id.txtviewUsedCredit).startsWith("$25.00"));
        giftCardForm.findViewById(R.id.btnUseCredit).performClick();
        // The confirm button carries the amount that will be charged, the 25.00 bill taken from
        // the 50.00 card.
        assertEquals("Pay $25.00", ((TextView) latestDialog().findViewById(R.id.btnPositive)).getText().toString());
        tapDialogButton(R.id.btnPositive);
        waitFor(() -> screen.orderClosed);

        ArrayList<PartialPaymentData> payments = storedPayments();
        assertEquals(1, payments.size());
        assertEquals("GC", payments.get(0).getPaymentSettlement());
        assertEquals("GC1000002", payments.get(0).getGiftCardNo());
        assertEquals(25f, payments.get(0).getAmount(), 0.001f);
        JsonObject sent = jsonField(device.syncMessage("s4004"), "partialPaymentData");
        assertEquals("GC1000002", sent.get("giftCardNo").getAsString());
        // The used-credit details must be sent and must not be an empty string.
        assertFalse(sent.get("usedCreditDetails").getAsString().isEmpty());
    }

    @Test
    public void typedCardIsTokenisedByTheProcessorAndChargedByTheCloud() throws Exception {
        processor = new CardTokenStandIn(0);
        // The processor is set up for this test before the device starts, so the activation can
        // hand over the card processor and key.
        processor.useForThisJvm();
        // the seed's order manager: its restaurant's card processor and key come with the activation
        device = new PaymentTestSupport(RuntimeEnvironment.getApplication()).startFromSeed(NO_TIP_NEEDED);
        order = OrderTakingTestSupport.startOrder(device.app, "T", 0, 0);
        OrderTakingTestSupport.addItem(device.app, order.getOrdUID(), OrderTakingTestSupport.FISH_AND_CHIPS, 1);
        // The bill is read from the stored order because it depends on the seed's item price, not
        // on a fixed total.
        float bill = storedOrder().getTotalBill();
        CloseOrderActivityNew screen = device.openCloseOrderScreen();

        device.choosePaymentOption(screen, "OC");
        View cardForm = form(screen);
        type(cardForm, R.id.editTxtName, "Robin Guest");
        type(cardForm, R.id.editTxtCardNumber, "4242424242424242");
        type(cardForm, R.id.editTxtExpiryDate, "1230");
        // The expiry field formats "1230" as "12/30" as it is typed, and the token below must
        // carry the year 2030.
        assertEquals("12/30", text(cardForm, R.id.editTxtExpiryDate));
        type(cardForm, R.id.editTxtCVC, "123");
        cardForm.findViewById(R.id.btnPayNow).performClick();
        waitFor(() -> screen.orderClosed);

        // Exactly one token request must reach the processor, and it must hold the card's last
        // four digits and its expiry year.
        assertEquals(1, processor.tokens().size());
        JsonObject token = processor.tokens().get(0);
        assertEquals("4242", token.getAsJsonObject("card").get("last4").getAsString());
        assertEquals(2030, token.getAsJsonObject("card").get("exp_year").getAsInt());

        ArrayList<PartialPaymentData> payments = storedPayments();
        assertEquals(1, payments.size());
        PartialPaymentData card = payments.get(0);
        assertEquals("OC", card.getPaymentSettlement());
        assertEquals(bill, card.getAmount(), 0.001f);
        assertEquals("4242", card.getCardNoWithLast4Digit());
        // The first payment the cloud recorded on this order. Its charge id must match both the
        // stored row and the s4004 message, and its amount must match the bill.
        JsonObject charge = device.cloud.store().find("orders", "ordUID", order.getOrdUID()).getAsJsonArray("payments").get(0).getAsJsonObject();
        assertEquals(charge.get("paymentChargeId").getAsString(), card.getPaymentChargeId());
        assertEquals(bill, charge.get("amount").getAsFloat(), 0.001f);

        JsonObject sent = jsonField(device.syncMessage("s4004"), "partialPaymentData");
        // The sync message carries the processor's token id as well as the charge id.
        assertEquals(token.get("id").getAsString(), sent.get("paymentToken").getAsString());
        assertEquals(card.getPaymentChargeId(), sent.get("paymentChargeId").getAsString());
    }

    @Test
    public void splitTenderTakesPartOfTheBillInCashAndTheRestByCheck() throws Exception {
        CloseOrderActivityNew screen = begin(NO_TIP_NEEDED);
        device.choosePaymentOption(screen, "CA");
        type(screen.findViewById(android.R.id.content), R.id.etAmount, "10");
        form(screen).findViewById(R.id.btnPay).performClick();
        // An amount below what is due gets the partial-payment question instead of the usual
        // proceed prompt.
        assertEquals("Do you want to take a partial payment of $10.00?", dialogMessage());
        tapDialogButton(R.id.btnPositive);
        // The screen stays open after a partial payment, so the test waits for the screen's list
        // to hold one payment rather than for closing.
        waitFor(() -> screen.listPartialPayments != null && screen.listPartialPayments.size() == 1);

        // the rest is due, the cash received is listed
        assertFalse(screen.orderClosed);
        // What is left to pay is 25 less the 10 taken in cash, 15.
        assertEquals(15f, screen.getAmount2Pay(), 0.001f);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rowAmtPmtDone).getVisibility());
        View received = row(screen.findViewById(R.id.rvReceivedPmts), 0);
        assertEquals("By Cash", text(received, R.id.tvPmtDoneBy));
        assertEquals("$10.00", text(received, R.id.tvPmtAmt));

        device.choosePaymentOption(screen, "CH");
        View checkForm = form(screen);
        type(checkForm, R.id.editTxtChqNo, "2077");
        checkForm.findViewById(R.id.btnPay).performClick();
        assertEquals(screen.getString(R.string.msgProceed), dialogMessage());
        tapDialogButton(R.id.btnPositive);
        waitFor(() -> screen.orderClosed);

        ArrayList<PartialPaymentData> payments = storedPayments();
        assertEquals(2, payments.size());
        // The two tenders are summed by type, so the test does not depend on the order of the
        // rows.
        float cash = 0, check = 0;
        for (PartialPaymentData p : payments) {
            if ("CA".equals(p.getPaymentSettlement())) {
                cash += p.getAmount();
            } else if ("CH".equals(p.getPaymentSettlement())) {
                check += p.getAmount();
            }
        }
        assertEquals(10f, cash, 0.001f);
        assertEquals(15f, check, 0.001f);
        assertEquals(25f, storedOrder().getAmountPaid(), 0.001f);
        // One s4004 message is sent for each tender.
        assertEquals(2, device.syncMessages("s4004").size());
    }

    @Test
    public void tipIsAskedForBeforeClosingAndAddedToTheBill() throws Exception {
        // No settings are passed, so a tip is required before the order can close.
        CloseOrderActivityNew screen = begin();
        device.choosePaymentOption(screen, "CA");
        form(screen).findViewById(R.id.btnPay).performClick();
        assertEquals("Tip is not added. Please add tip before closing the order", dialogMessage());
        tapDialogButton(R.id.btnPositive);

        // 18% of the 25.00 items is 4.50; a preset submits itself
        AlertDialog tipForm = latestDialog();
        // Tapping a preset submits the tip, and the form is expected to close within the idle that
        // follows.
        tipForm.findViewById(R.id.radioBtn18).performClick();
        idle(600);
        assertFalse(tipForm.isShowing());
        assertEquals(4.5f, storedOrder().getTipAmount(), 0.001f);
        // The total shown becomes 25.00 plus the 4.50 tip, 29.50, and the amount to pay follows
        // it.
        assertEquals("$29.50", text(screen.findViewById(android.R.id.content), R.id.tvTotalBill4CloseOrder));
        assertEquals(29.5f, screen.getAmount2Pay(), 0.001f);
        // The tip goes out in an s2034 message before any payment is taken.
        assertEquals(4.5f, device.syncMessage("s2034").get("tip").getAsFloat(), 0.001f);

        form(screen).findViewById(R.id.btnPay).performClick();
        assertEquals(screen.getString(R.string.msgProceed), dialogMessage());
        tapDialogButton(R.id.btnPositive);
        waitFor(() -> screen.orderClosed);
        // The single payment covers the bill including the tip.
        assertEquals(29.5f, storedPayments().get(0).getAmount(), 0.001f);
    }

    @Test
    public void changeIsKeptAsTipAfterTheCashPayment() throws Exception {
        CloseOrderActivityNew screen = begin(NO_TIP_NEEDED);
        device.choosePaymentOption(screen, "CA");
        // 30 handed over for the 25.00 bill leaves 5.00 change, which the next steps keep as the
        // tip.
        type(screen.findViewById(android.R.id.content), R.id.etAmount, "30");
        form(screen).findViewById(R.id.btnPay).performClick();
        tapDialogButton(R.id.btnPositive);
        waitFor(() -> screen.orderClosed);

        screen.findViewById(R.id.btnKeepChangeAsTip).performClick();
        AlertDialog keepChange = latestDialog();
        // The tip field is prefilled with the change. The currency sign is stripped so that only
        // the amount, 5.00, is compared.
        assertEquals("5.00", text(keepChange.findViewById(android.R.id.content), R.id.editTxtAddTipAmt).replace("$", ""));
        keepChange.findViewById(R.id.btnPaidTip4KeepAsChange).performClick();
        idle(100);

        assertEquals("Tip added successfully.", dialogMessage());
        assertEquals(5f, storedOrder().getTipAmount(), 0.001f);
        JsonObject sent = device.syncMessage("s4012");
        assertEquals(order.getOrdUID(), sent.get("ordUID").getAsString());
        // The kept change goes out in an s4012 message with the order UID.
        assertEquals(5f, sent.get("tipAmt").getAsFloat(), 0.001f);
    }

    @Test
    public void paidOrderIsClosedFromTheReceiptOptions() throws Exception {
        // This setting makes the more-options group, which holds the close button, visible on the
        // receipt options.
        CloseOrderActivityNew screen = begin(NO_TIP_NEEDED, "POS_CONFIG_SHOW_POST_ORDER_ACT_BTN");
        device.choosePaymentOption(screen, "CH");
        form(screen).findViewById(R.id.btnPay).performClick();
        tapDialogButton(R.id.btnPositive);
        waitFor(() -> screen.orderClosed);
        // paid, still open until it is closed
        assertEquals("OIP", storedOrder().getOrderStatus());

        View receiptOptions = form(screen);
        assertEquals(View.VISIBLE, receiptOptions.findViewById(R.id.groupMoreOptions).getVisibility());
        receiptOptions.findViewById(R.id.btnCloseOrder).performClick();
        // The status changes after the click is handled, so the test polls for it instead of
        // reading it once.
        waitFor(() -> "OD".equals(storedOrder().getOrderStatus()));

        // Closing sends an s2076 message carrying the order UID.
        assertEquals(order.getOrdUID(), device.syncMessage("s2076").get("ordUID").getAsString());
        // and the cashier is back on the dashboard
        waitFor(() -> {
            Intent next;
            // Each poll drains the activities started so far and succeeds as soon as one of them
            // is the dashboard. Intents drained in a poll that finds nothing are not seen again.
            while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
                if (RealTimeOrderActivity.class.getName().equals(next.getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void receiptIsEmailedToTheAddressTheCashierTypes() throws Exception {
        CloseOrderActivityNew screen = begin(NO_TIP_NEEDED);
        device.choosePaymentOption(screen, "CH");
        form(screen).findViewById(R.id.btnPay).performClick();
        tapDialogButton(R.id.btnPositive);
        waitFor(() -> screen.orderClosed);

        form(screen).findViewById(R.id.chbxRecptOptEmail).performClick();
        AlertDialog askEmail = latestDialog();
        TextView field = askEmail.findViewById(R.id.editTxtInput);
        field.setText("robin@mail.example");
        askEmail.findViewById(R.id.btnOk).performClick();
        idle(100);

        // The success toast, the order row's email fields and the s2175 message must all agree on
        // the typed address.
        assertEquals("Receipt has been sent successfully.", ShadowToast.getTextOfLatestToast());
        OrderData emailed = storedOrder();
        assertEquals("Y", emailed.getSendEmail());
        assertEquals("robin@mail.example", emailed.getEmailId());
        JsonObject sent = device.syncMessage("s2175");
        assertEquals("Y", sent.get("sendReceipt").getAsString());
        assertEquals("robin@mail.example", sent.get("custEmail").getAsString());
    }

    @Test
    public void emptyAmountIsRefusedWithTheAppsMessage() throws Exception {
        CloseOrderActivityNew screen = begin(NO_TIP_NEEDED);
        device.choosePaymentOption(screen, "CH");
        // The amount field is cleared before paying, so the screen must refuse the payment.
        type(screen.findViewById(android.R.id.content), R.id.etAmount, "");
        form(screen).findViewById(R.id.btnPay).performClick();

        assertEquals("Please enter the amount to pay", dialogMessage());
        // This message dialog closes with a different button id from the proceed dialog.
        tapDialogButton(R.id.btnPositive2);
        assertFalse(screen.orderClosed);
        assertTrue(storedPayments().isEmpty());
    }

    @Test
    public void loyaltyPointsAppliedWhileTheOrderLoadsLeaveTheScreenToLoad() throws Exception {
        device = new PaymentTestSupport(RuntimeEnvironment.getApplication()).start(NO_TIP_NEEDED);
        order = PaymentTestSupport.startOrderOfPizzas(device.app, 2);
        // the screen's order download is held back until the customer's page has applied points
        List<Runnable> loading = new ArrayList<>();
        // From here on, async tasks are collected into this list instead of being run.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        CloseOrderActivityNew screen = Robolectric.buildActivity(CloseOrderActivityNew.class,
                new Intent(device.app, CloseOrderActivityNew.class)).setup().get();
        // The loyalty-points broadcast arrives while the screen's order load is still held in the
        // list.
        LocalBroadcastManager.getInstance(device.app).sendBroadcast(new Intent("applyLP").putExtra("ordUID", order.getOrdUID()));
        idle(100);

        // The executor is put back before the held tasks run, so any tasks they start run
        // normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        loading.forEach(Runnable::run);
        // The adapter being set shows the load finished after the broadcast, and the total is
        // still the 25.00 of the two pizzas.
        waitFor(() -> screen.adapter != null);
        assertEquals(25f, screen.orderData.getTotalBill(), 0.001f);
    }
}
