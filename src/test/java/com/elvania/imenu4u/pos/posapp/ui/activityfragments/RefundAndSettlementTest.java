/*
 * Drives two card-payment flows under Robolectric against the local database and the cloud server
 * that PaymentTestSupport starts: a partial refund gated by an OTP dialog, and settlement of an
 * authorized payment with a tip added. Each test seeds one 25.00 card payment on the order opened
 * in setUp with cardPayment, then clicks through the real dialogs and fragments. It checks the
 * result in three places: the local partial payment tables, the records the cloud keeps, and the
 * sync messages the device sent. setUp has to run before cardPayment, because the payment needs
 * the order's UID and the device's app context.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.PaymentTestSupport.dialogMessage;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.PaymentTestSupport.idle;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.PaymentTestSupport.tapDialogButton;
import static com.elvania.imenu4u.pos.posapp.ui.activityfragments.PaymentTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPartialPaymentService;
import com.elvania.imenu4u.pos.commonapp.util.UIDGenerator;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;

/**
 * A card payment taken on the reader, afterwards: refunded in part after the OTP sent to the
 * owner's phone, and settled with a tip added to it.
 */
@RunWith(RobolectricTestRunner.class)
public class RefundAndSettlementTest {

    /**
     * Stands for the order details screen (another part's), which opens the refund dialog for a
     * card payment and is told of the refund.
     */
    public static class OrderDetailsScreen extends FragmentActivity implements OnPaymentRefundedCallback {
        /**
         * Holds the refund record once the refund dialog reports a finished refund and stays null
         * until then; the first test polls it to know the refund is complete.
         */
        PartialPaymentData refunded;

        @Override
        public void onPaymentRefunded(PartialPaymentData ppData, PartialPaymentData refundData) {
            // Only the refund record is kept; the original payment passed as ppData is not stored.
            refunded = refundData;
        }
    }

    /**
     * Created and started anew in setUp for each test; its app is the context for every service,
     * and its cloud holds the server-side records the tests query.
     */
    private PaymentTestSupport device;
    /**
     * Every seeded payment is attached to this order through its UID.
     */
    private OrderData order;

    @Before
    public void setUp() throws Exception {
        // start() returns the support object, so the field holds the running device.
        device = new PaymentTestSupport(RuntimeEnvironment.getApplication()).start();
        order = PaymentTestSupport.startOrderOfPizzas(device.app, 2);
    }

    @After
    public void tearDown() {
        // Runs after every test, including a failing one, so no device is left running into the
        // next test.
        device.stop();
    }

    /** The order's 25.00 paid by card on the reader: authorized, or captured already. */
    private PartialPaymentData cardPayment(String intentId, String settlementStatus) {
        // The record is filled field by field and inserted last, so the local DB id that
        // createPartialPayment returns can be set back on it.
        PartialPaymentData pmt = new PartialPaymentData();
        pmt.setPartialPmtUID(UIDGenerator.generateUID(device.app, "p"));
        pmt.setOrdUID(order.getOrdUID());
        pmt.setPaymentSettlement("CS");
        pmt.setAmount(25f);
        pmt.setAmountPaid(25f);
        pmt.setAuthorizedAmount(25f);
        // Only status "C" is treated as already captured, with capturedAmount 25; the settlement
        // tests pass "A", which leaves it 0, so a later capture records 25 + 3 tip = 28.
        pmt.setCapturedAmount("C".equals(settlementStatus) ? 25f : 0f);
        pmt.setPaymentIntentId(intentId);
        pmt.setSettlementStatus(settlementStatus);
        pmt.setCardNoWithLast4Digit("4242");
        pmt.setCardType("visa");
        pmt.setPaymentStatusType("P");
        pmt.setSyncFlagPost2Cloud("N");
        // The current time in milliseconds is used as the global payment id.
        pmt.setGlobalPmtUniqueId(new Date().getTime());
        // Writes the payment to the local database before any screen opens, so the refund dialog
        // and the unsettled list can find it.
        pmt.setLocalDBId(new LocalPartialPaymentService(device.app).createPartialPayment(pmt));
        return pmt;
    }

    /**
     * Builds and resumes a host activity, shows the refund dialog for the payment on it, then
     * calls idle(100) so the dialog's view exists before refundForm reads it.
     */
    private OrderDetailsScreen openRefund(PartialPaymentData pmt) {
        OrderDetailsScreen screen = Robolectric.buildActivity(OrderDetailsScreen.class).setup().get();
        RefundDialogFragment.showDialog(screen.getSupportFragmentManager(), pmt);
        idle(100);
        return screen;
    }

    /**
     * Looks the dialog up by the tag it was shown with; if no fragment has that tag, getView() is
     * called on null and throws.
     */
    private static View refundForm(FragmentActivity screen) {
        return ((RefundDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("RefundDialogFragment")).getView();
    }

    /**
     * Refunds 10 of a captured 25.00 payment: the form shows the 25.00 limit, the refund button
     * opens the OTP dialog, and the OTP the cloud last issued completes the refund as a -10
     * record.
     */
    @Test
    public void partOfACardPaymentIsRefundedAfterTheOtpStep() throws Exception {
        // the owner's phone (the seed's one contact allowed to authorise refunds) gets the OTP
        PartialPaymentData pmt = cardPayment("pi_refund_1", "C");
        OrderDetailsScreen screen = openRefund(pmt);
        View form = refundForm(screen);
        // The limit is the full amountPaid of 25, since nothing has been refunded from this
        // payment yet.
        assertEquals("You can refund up to $25.00.", ((TextView) form.findViewById(R.id.tvRefundUptoMsg)).getText().toString());
        ((TextView) form.findViewById(R.id.etRefundAmount)).setText("10");
        ((TextView) form.findViewById(R.id.etRefundComments)).setText("Cold pizza");
        form.findViewById(R.id.btnRefund).performClick();
        idle(100);

        // the OTP goes to the one contact allowed to authorise refunds
        RefundAuthDialogFragment auth = (RefundAuthDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("RefundAuthDialogFragment");
        // The refund button has to open the auth dialog instead of refunding at once; null here
        // would mean the form rejected the amount or the comment.
        assertNotNull(auth);
        // The OTP entry area becomes visible only after the OTP has been requested, so the test
        // waits for it before reading the label.
        waitFor(() -> auth.getView().findViewById(R.id.layoutEnterOtp).getVisibility() == View.VISIBLE);
        // The label hides all but the last four digits of the number whose latest OTP is read from
        // the store on the next line.
        assertEquals("OTP sent to (XXX) XXX-0141", ((TextView) auth.getView().findViewById(R.id.tvLblOtp)).getText().toString());
        ((TextView) auth.getView().findViewById(R.id.etOTP)).setText(device.cloud.store().lastOtp("5550100141"));
        // The refund finishes only through onPaymentRefunded, so the test waits for the callback
        // field instead of asserting right away.
        auth.getView().findViewById(R.id.btnAuthenticateOtp).performClick();
        waitFor(() -> screen.refunded != null);

        // Refunds are stored as negative amounts: 10 refunded from 25 appears as -10.
        assertEquals(-10f, screen.refunded.getAmount(), 0.001f);
        // Read back from the order's local refund list rather than taken from the callback
        // argument.
        ArrayList<PartialPaymentData> refunds = DatabaseManager.getInstance(device.app).getPartialPaymentDBHandler().getRefundPartialPaymentListByOrdUID(order.getOrdUID());
        assertEquals("the refund is kept with the order", 1, refunds.size());
        assertEquals(-10f, refunds.get(0).getAmountPaid(), 0.001f);
        // The refund keeps the original payment intent id, and that id is how the cloud record is
        // found below.
        assertEquals("pi_refund_1", refunds.get(0).getPaymentIntentId());
        JsonObject cloudRefund = device.cloud.store().find("refunds", "paymentIntentId", "pi_refund_1");
        assertEquals("Cold pizza", cloudRefund.get("refundComments").getAsString());
        // The s6014 sync message carries the refund under its partialPayment4Refund field.
        JsonObject sent = PaymentTestSupport.jsonField(device.syncMessage("s6014"), "partialPayment4Refund");
        assertEquals(-10f, sent.get("amountPaid").getAsFloat(), 0.001f);
        // Once the refund is done, the refund dialog has been dismissed.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("RefundDialogFragment"));
    }

    /**
     * Asks to refund 30 of the 25 paid; the app stops at an alert that repeats the form's limit
     * text, before any OTP is requested and before any refund reaches the cloud.
     */
    @Test
    public void refundAboveWhatWasPaidIsRefusedWithTheAppsMessage() throws Exception {
        PartialPaymentData pmt = cardPayment("pi_refund_2", "C");
        OrderDetailsScreen screen = openRefund(pmt);
        View form = refundForm(screen);
        ((TextView) form.findViewById(R.id.etRefundAmount)).setText("30");
        ((TextView) form.findViewById(R.id.etRefundComments)).setText("Wrong order");
        form.findViewById(R.id.btnRefund).performClick();
        idle(100);

        assertEquals("You can refund up to $25.00.", dialogMessage());
        // No auth dialog means no OTP step was started.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("RefundAuthDialogFragment"));
        assertNull(device.cloud.store().find("refunds", "paymentIntentId", "pi_refund_2"));
    }

    /** The unsettled payments screen on the given activity, its list laid out. */
    private static Fragment showUnsettledPayments(FragmentActivity screen) {
        // commitNow attaches the fragment synchronously, so its view can be read on the next line.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, UnsettledPaymentsFragment.newInstance()).commitNow();
        Fragment unsettled = screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
        RecyclerView list = unsettled.getView().findViewById(R.id.rvUnsettledTrans);
        // The list is measured and laid out explicitly at 1000 by 1000 px so its rows get bound
        // and findViewHolderForAdapterPosition(0) can return a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return unsettled;
    }

    /**
     * Captures an authorized 25.00 payment with a 3.00 tip for 28.00, then checks the capture
     * request, the local status and captured amount, the order's tip, two sync messages, the empty
     * unsettled list and the row in the settled list.
     */
    @Test
    public void authorizedCardPaymentIsSettledWithItsTip() throws Exception {
        PartialPaymentData pmt = cardPayment("pi_settle_1", "A");
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment unsettled = showUnsettledPayments(screen);
        RecyclerView list = unsettled.getView().findViewById(R.id.rvUnsettledTrans);
        // Position 0 is the only unsettled payment this test seeds.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("$25.00", ((TextView) row.findViewById(R.id.tvTransAmt)).getText().toString());

        // a 3.00 tip written on the slip selects the payment for settlement
        ((TextView) row.findViewById(R.id.etTip)).setText("3");
        unsettled.getView().findViewById(R.id.btnSettlePayment).performClick();
        // Settling asks for confirmation first; only the positive button starts the capture.
        assertEquals(screen.getString(R.string.lblPMTConfirmationMsg), dialogMessage());
        tapDialogButton(R.id.btnPositive);
        // The test waits for the success toast, which marks the end of the capture, instead of
        // waiting a fixed time.
        waitFor(() -> "Payment settlement done successfully...".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject capture = device.cloud.store().find("captures", "pmtIntentId", "pi_settle_1");
        assertNotNull("the cloud captured the payment", capture);
        // 25 authorized plus the 3 tip, so the cloud is asked to capture 28.
        assertEquals(28f, capture.get("amountToCapture").getAsFloat(), 0.001f);
        PartialPaymentData settled = null;
        // Scans every settled payment and keeps the one with this intent id; if there were
        // several, the last one would be kept.
        for (PartialPaymentData p : new LocalPartialPaymentService(device.app).getSettledPayments()) {
            if ("pi_settle_1".equals(p.getPaymentIntentId())) {
                settled = p;
            }
        }
        assertNotNull(settled);
        assertEquals("C", settled.getSettlementStatus());
        assertEquals(28f, settled.getCapturedAmount(), 0.001f);
        // The tip is also written onto the order itself.
        assertEquals(3f, new LocalOrderService(device.app).getOrderDataByOdUID(order.getOrdUID()).getTipAmount(), 0.001f);
        // s6053 carries the payment's new settlement status keyed by its UID, and s2034 carries
        // the order's tip.
        JsonObject sent = device.syncMessage("s6053");
        assertEquals(pmt.getPartialPmtUID(), sent.get("pptUID").getAsString());
        assertEquals("C", sent.get("settlementStatus").getAsString());
        assertEquals(3f, device.syncMessage("s2034").get("tip").getAsFloat(), 0.001f);
        // With its only payment settled, the unsettled screen shows its no-data view.
        assertEquals(View.VISIBLE, unsettled.getView().findViewById(R.id.tvNoData).getVisibility());

        // and it is listed among the settled payments
        screen.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, SettledPaymentsFragment.newInstance()).commitNow();
        // The settled list gets the same explicit measure and layout as the unsettled one, so its
        // first row is bound.
        RecyclerView settledList = screen.getSupportFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(R.id.rvSettledTrans);
        settledList.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        settledList.layout(0, 0, 1000, 1000);
        View settledRow = settledList.findViewHolderForAdapterPosition(0).itemView;
        // The settled row shows the captured total of 28 and the tip of 3 separately.
        assertEquals("$28.00", ((TextView) settledRow.findViewById(R.id.tvTotalSettleAmt)).getText().toString());
        assertEquals("$3.00", ((TextView) settledRow.findViewById(R.id.tvTip)).getText().toString());
    }

    /**
     * Same settlement, but the unsettled fragment is replaced right after confirming; the capture
     * must still finish and save the tip after its screen is gone.
     */
    @Test
    public void leavingTheScreenWhileThePaymentIsCapturedStillSettlesItWithItsTip() throws Exception {
        cardPayment("pi_settle_2", "A");
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment unsettled = showUnsettledPayments(screen);
        RecyclerView list = unsettled.getView().findViewById(R.id.rvUnsettledTrans);
        ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.etTip)).setText("3");
        unsettled.getView().findViewById(R.id.btnSettlePayment).performClick();
        // Confirms by clicking the positive button on the latest dialog directly.
        PaymentTestSupport.latestDialog().findViewById(R.id.btnPositive).performClick();

        // the staff move on to another screen while the capture is still running
        screen.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).commitNow();
        // The toast still appears after the fragment was replaced, which shows the capture
        // outlived its screen.
        waitFor(() -> "Payment settlement done successfully...".equals(ShadowToast.getTextOfLatestToast()));

        // The capture reached the cloud and the tip reached the order, even though the screen had
        // already been left.
        assertNotNull(device.cloud.store().find("captures", "pmtIntentId", "pi_settle_2"));
        assertEquals(3f, new LocalOrderService(device.app).getOrderDataByOdUID(order.getOrdUID()).getTipAmount(), 0.001f);
    }
}
