package com.elvania.imenu4u.pos.posapp.ui.cardswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Intent;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPartialPaymentService;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.vo.DeviceAuditData;
import com.elvania.imenu4u.pos.commonapp.vo.KeyValueRefData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.POSConfigMapData;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantDeploymentData;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CloseOrderActivityNew;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.PaymentTestSupport;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.ReceiptOptionsFragment;
import com.elvania.imenu4u.pos.posapp.ui.cardswipe.event.ProcessPaymentFragment;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import standin.cloud.CloudStubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Paying an order's total by card on the connected reader, as the close-order screen hands it to
 * the card payment screen: the payment intent runs on the reader, is captured through the cloud
 * and stored on the order; or the cashier cancels it while the reader waits for the card.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

    /**
     * The restaurant id PaymentTestSupport uses, so the deployment and payment sources seeded here
     * are filed under that same restaurant.
     */
    private static final int RESTO_ID = PaymentTestSupport.RESTO_ID;

    private Application app;
    private CloudStubServer cloud;
    private OrderData order;
    private ActivityController<CloseOrderActivityNew> closeOrder;
    /**
     * Kept so tearDown can destroy the screen, and with cardPaymentIntent so the close-order
     * screen can be handed the result for the very intent it started.
     */
    private ActivityController<CardSwipePaymentActivity> screen;
    private Intent cardPaymentIntent;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = CardReaderTestSupport.startApp(app, "I");
        // the beep when the reader asks to remove the card
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // Facility 101 and the test restaurant, the same pair every payment source row below is
        // stored under.
        RestaurantDeploymentData deployment = new RestaurantDeploymentData();
        deployment.setFacilityId(101);
        deployment.setRestaurantId(RESTO_ID);
        deployment.setRestName("Test Resto");
        new LocalAppService(app).updateAppState4DeploymentData(deployment);

        // Four tip percentages stored as one comma-separated config value.
        POSConfigMapData tips = new POSConfigMapData();
        tips.setAppConfigName("POS_CONFIG_TIP_PERCENTAGES");
        tips.setAppConfigVal("15,18,20,25");
        tips.setPurpose("T");
        DatabaseManager.getInstance(app).getPOSConfigMapDBHandler().createRecord(tips);
        // The cached config map is cleared so the next lookup reads the database, including the
        // row just added.
        POSAppConfigsUtil.clearPosAppConfigsMap();

        // the payment sources the set-up download brings: card swipe and cash first
        paymentSource(900, "CS", "Card Swipe", 1);
        paymentSource(901, "CA", "Cash", 2);

        // The order's total is 25, as the first test asserts; the reader is paired before any
        // screen opens, so the card payment screen starts on its connected reader step.
        order = PaymentTestSupport.startOrderOfPizzas(app, 2);
        CardReaderTestSupport.pairReader(CardReaderTestSupport.startReaderService(app));
    }

    @After
    public void tearDown() {
        // its broadcast receiver would otherwise outlive the test
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (closeOrder != null) {
            closeOrder.pause().stop().destroy();
        }
        ShadowMediaPlayer.resetStaticState();
        CardReaderTestSupport.stopApp(cloud);
    }

    /**
     * Stores one payment source row; the value is the settlement code a stored payment carries
     * ("CS" is checked on the capture below) and the sequence sets its place among the options.
     */
    private void paymentSource(int id, String value, String name, int sequence) {
        KeyValueRefData ref = new KeyValueRefData();
        ref.setKeyValueRefId(id);
        ref.setFacilityId(101);
        ref.setRestaurantId(RESTO_ID);
        ref.setObjectType("PS");
        ref.setValue(value);
        ref.setName(name);
        ref.setDisplaySequence(sequence);
        DatabaseManager.getInstance(app).getKeyValueRefDBHandler().createRecord(ref);
    }

    /**
     * The close-order screen, opened the way the cart's Pay opens it, with the bill to pay
     * prefilled once the order is loaded.
     */
    private CloseOrderActivityNew openCloseOrderScreen() throws Exception {
        // A bare activity stands in for the cart: NavigationUtil starts the close-order screen
        // from it, and that started intent is read back from its shadow to build the real screen.
        Activity cart = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtil.navigateToCloseOrderActivity(cart);
        closeOrder = Robolectric.buildActivity(CloseOrderActivityNew.class, shadowOf(cart).getNextStartedActivity()).setup();
        RecyclerView options = closeOrder.get().findViewById(R.id.rvPaymentOptions);
        // The options are filled only once the order has loaded, so the adapter is polled for.
        PaymentTestSupport.waitFor(() -> options.getAdapter() != null);
        return closeOrder.get();
    }

    /** Taps the card swipe option of the close-order screen: the card payment screen opens for the amount due. */
    private CardSwipePaymentActivity payByCardSwipe(CloseOrderActivityNew closeOrderScreen) {
        RecyclerView options = closeOrderScreen.findViewById(R.id.rvPaymentOptions);
        // Measuring and laying out the list at 2000 by 200 pixels makes it bind view holders for
        // its options; without layout, findViewHolderForAdapterPosition below returns null.
        options.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 2000, 200);
        View cardSwipe = null;
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            TextView option = options.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cbPaymentOption);
            // contentEquals compares against the label's CharSequence without converting it; if
            // two options read Card Swipe, the last one is used.
            if ("Card Swipe".contentEquals(option.getText())) {
                cardSwipe = option;
            }
        }
        assertNotNull("the close-order screen offers card swipe", cardSwipe);
        cardSwipe.performClick();
        // Runs the work the click queued, so the started activity is recorded before it is read.
        PaymentTestSupport.idle(100);

        // The close-order screen starts the card payment for a result; its intent is kept so that
        // result can be delivered back for the same request.
        ShadowActivity.IntentForResult started = shadowOf(closeOrderScreen).getNextStartedActivityForResult();
        assertEquals(CardSwipePaymentActivity.class.getName(), started.intent.getComponent().getClassName());
        cardPaymentIntent = started.intent;
        screen = Robolectric.buildActivity(CardSwipePaymentActivity.class, started.intent).setup();
        return screen.get();
    }

    /**
     * The receipt options fragment appears once the close-order screen has handled the returned
     * payment, so its presence stands for the order being settled.
     */
    private static boolean receiptOptionsShown(CloseOrderActivityNew closeOrderScreen) {
        for (Fragment fragment : closeOrderScreen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ReceiptOptionsFragment) {
                return true;
            }
        }
        return false;
    }

    /**
     * The card payment screen swaps its steps into the reader library's container id, so the
     * current step is looked up there.
     */
    private Fragment shownFragment(CardSwipePaymentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(com.stripe.android.R.id.container);
    }

    @Test
    public void theBillIsPaidByCardOnTheReaderAndCaptured() throws Exception {
        // Two pizzas come to 25, the amount the capture in the cloud must carry.
        assertEquals(25f, order.getTotalBill(), 0.001f);
        CloseOrderActivityNew closeOrderScreen = openCloseOrderScreen();
        CardSwipePaymentActivity activity = payByCardSwipe(closeOrderScreen);
        assertTrue(shownFragment(activity) instanceof ConnectedReaderFragment);

        // no tip: the payment starts on the reader
        shownFragment(activity).getView().findViewById(R.id.rbNoTipNew).performClick();
        PaymentTestSupport.idle(100);
        assertTrue(shownFragment(activity) instanceof ProcessPaymentFragment);

        // the card is presented and read, the payment authorized, captured and stored
        PaymentTestSupport.idle(6000);
        // The capture goes through the cloud, so the screen's finishing is polled for instead of
        // expected at once.
        PaymentTestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // back on the close-order screen the order is loaded again and shows it paid
        shadowOf(closeOrderScreen).receiveResult(cardPaymentIntent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        PaymentTestSupport.waitFor(() -> receiptOptionsShown(closeOrderScreen));

        OrderData paidOrder = LocalCurrentOrderService.getCurrentOrder(app);
        assertTrue(new LocalPartialPaymentService(app).isPaymentDone4Order(paidOrder));
        ArrayList<PartialPaymentData> payments = new LocalPartialPaymentService(app).getPartialPaymentListByOdUID(order.getOrdUID(), false);
        // Exactly one payment: a full 25 captured with settlement code CS and status C, on the
        // card 4242, visa, that the reader read.
        assertEquals(1, payments.size());
        PartialPaymentData stored = payments.get(0);
        assertEquals("CS", stored.getPaymentSettlement());
        assertEquals("C", stored.getSettlementStatus());
        assertEquals(25f, stored.getCapturedAmount(), 0.001f);
        assertEquals("4242", stored.getCardNoWithLast4Digit());
        assertEquals("visa", stored.getCardType());

        // The cloud's capture is looked up by the payment intent id stored locally, which ties the
        // two records together.
        JsonObject capture = cloud.store().find("captures", "pmtIntentId", stored.getPaymentIntentId());
        assertNotNull("the cloud holds the capture", capture);
        // Compared as the string the cloud received, 25.0 for the whole bill.
        assertEquals("25.0", capture.get("amountToCapture").getAsString());
    }

    @Test
    public void cancellingWhileTheReaderWaitsForTheCardLeavesTheOrderUnpaid() throws Exception {
        CardSwipePaymentActivity activity = payByCardSwipe(openCloseOrderScreen());
        shownFragment(activity).getView().findViewById(R.id.rbNoTipNew).performClick();
        // A shorter wait than in the paid test, so the reader is still asking for the card when
        // back is pressed.
        PaymentTestSupport.idle(500);
        assertTrue(shownFragment(activity) instanceof ProcessPaymentFragment);

        // back while the reader asks for the card: collecting stops, the intent is cancelled
        activity.onBackPressed();
        PaymentTestSupport.idle(500);
        // Back returns to the connected reader step without closing the screen, so another payment
        // can be started.
        assertTrue(shownFragment(activity) instanceof ConnectedReaderFragment);
        assertFalse(activity.isFinishing());

        // the card the reader would have read never counts
        PaymentTestSupport.idle(6000);
        // No local payment, no paid order and no capture in the cloud, checked after time enough
        // for a card read.
        assertTrue(new LocalPartialPaymentService(app).getPartialPaymentListByOdUID(order.getOrdUID(), false).isEmpty());
        assertFalse(new LocalPartialPaymentService(app).isPaymentDone4Order(LocalCurrentOrderService.getCurrentOrder(app)));
        assertTrue(cloud.store().list("captures").isEmpty());
    }

    @Test
    public void lessThanFiftyCentsIsRefusedBeforeTheReaderIsAsked() throws Exception {
        CloseOrderActivityNew closeOrderScreen = openCloseOrderScreen();
        ((TextView) closeOrderScreen.findViewById(R.id.etAmount)).setText("0.40");
        CardSwipePaymentActivity activity = payByCardSwipe(closeOrderScreen);

        shownFragment(activity).getView().findViewById(R.id.rbNoTipNew).performClick();
        PaymentTestSupport.idle(100);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Payment can not be processed. Amount must be at least $0.50",
                ((TextView) dialog.findViewById(R.id.txtViewDialogContent)).getText().toString());
        assertTrue(shownFragment(activity) instanceof ConnectedReaderFragment);
        // No audit line ends in created, so no payment intent was made for the refused amount.
        assertEquals(0, auditLogCount("Payment intent "));
    }

    @Test
    public void aCaptureTheCloudDidNotTakeIsCancelledAndThePaymentStartedAgain() throws Exception {
        CardSwipePaymentActivity activity = payByCardSwipe(openCloseOrderScreen());
        shownFragment(activity).getView().findViewById(R.id.rbNoTipNew).performClick();
        // the cloud goes away while the card is read: the capture can not be sent
        PaymentTestSupport.idle(3000);
        // Stopped after 3000 of idle, with the card already being read, so the capture has nowhere
        // to go; the further 2100 lets the failure, the cancel and the new intent run.
        cloud.stop();
        PaymentTestSupport.idle(2100);

        // the authorized intent is cancelled on the reader's account and a new one asks for a card
        assertTrue(auditLogHas("Cancelling payment intent because capture payment failed"));
        assertTrue(auditLogHas("payment intent cancelled"));
        assertFalse(activity.isFinishing());
        assertTrue(shownFragment(activity) instanceof ProcessPaymentFragment);
        // Two intents were created: the cancelled one and the new one now asking for a card.
        assertEquals(2, auditLogCount("Payment intent "));
        assertTrue(new LocalPartialPaymentService(app).getPartialPaymentListByOdUID(order.getOrdUID(), false).isEmpty());
        // The test stopped the cloud itself, so the field is cleared and tearDown hands stopApp
        // null instead of the stopped server.
        cloud = null;
    }

    @Test
    public void aPartOfTheBillIsAskedOfTheReaderToTheCent() throws Exception {
        CloseOrderActivityNew closeOrderScreen = openCloseOrderScreen();
        ((TextView) closeOrderScreen.findViewById(R.id.etAmount)).setText("4.99");
        CardSwipePaymentActivity activity = payByCardSwipe(closeOrderScreen);
        shownFragment(activity).getView().findViewById(R.id.rbNoTipNew).performClick();
        // Polls until the first audit line ending in created is there, so the intent exists before
        // the log is read.
        PaymentTestSupport.waitFor(() -> auditLogHas("Payment intent "));

        // the payment intent the reader is asked to collect is for 4.99, in cents
        ArrayList<String> intents = new ArrayList<>();
        // Each line under this tag that starts with createPaymentIntent records one intent's
        // amount in cents and its currency.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StripeTerminal")) {
            if (item.msg.startsWith("createPaymentIntent ")) {
                intents.add(item.msg);
            }
        }
        assertEquals(Arrays.asList("createPaymentIntent 499 usd"), intents);
    }

    @Test
    public void withoutTipPercentagesTheTipScreenStillTakesTheCard() throws Exception {
        // the restaurant has no tip percentages set
        DatabaseManager.getInstance(app).getPOSConfigMapDBHandler().updateAppConfigs("POS_CONFIG_TIP_PERCENTAGES", "");
        POSAppConfigsUtil.clearPosAppConfigsMap();
        CardSwipePaymentActivity activity = payByCardSwipe(openCloseOrderScreen());
        assertTrue(shownFragment(activity) instanceof ConnectedReaderFragment);

        shownFragment(activity).getView().findViewById(R.id.rbNoTipNew).performClick();
        PaymentTestSupport.idle(100);
        assertTrue(shownFragment(activity) instanceof ProcessPaymentFragment);
    }

    private boolean auditLogHas(String text) {
        return auditLogCount(text) > 0;
    }

    /** Payment log lines containing the text ("Payment intent <id> created." for each new intent). */
    private int auditLogCount(String text) {
        // With the text "Payment intent " only lines that also end in created count, one per new
        // intent; any other text counts every audit line that contains it.
        int count = 0;
        for (DeviceAuditData audit : new LocalDeviceAuditService(app).getAuditList()) {
            if (audit.getAuditInfo().contains(text) && (!text.equals("Payment intent ") || audit.getAuditInfo().endsWith("created."))) {
                count++;
            }
        }
        return count;
    }
}
