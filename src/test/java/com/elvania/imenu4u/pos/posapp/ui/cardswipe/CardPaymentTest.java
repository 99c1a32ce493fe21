package com.elvania.imenu4u.pos.posapp.ui.cardswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuItemService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPartialPaymentService;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.UIDGenerator;
import com.elvania.imenu4u.pos.commonapp.vo.MenuCategoryData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.POSConfigMapData;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantDeploymentData;
import com.elvania.imenu4u.pos.posapp.localservice.LocalOrderServiceExt;
import com.elvania.imenu4u.pos.posapp.ui.cardswipe.event.ProcessPaymentFragment;
import com.elvania.stub.cloud.CloudStubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Paying an order's total by card on the connected reader, as the close-order screen hands it to
 * the card payment screen: the payment intent runs on the reader, is captured through the cloud
 * and stored on the order; or the cashier cancels it while the reader waits for the card.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

    private static final int RESTO_ID = 55, CATEGORY_ID = 30, MENU_ID = 300;

    private Application app;
    private CloudStubServer cloud;
    private OrderData order;
    private ActivityController<CardSwipePaymentActivity> screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = CardReaderTestSupport.startApp(app, "I");
        // the beep when the reader asks to remove the card
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        RestaurantDeploymentData deployment = new RestaurantDeploymentData();
        deployment.setFacilityId(101);
        deployment.setRestaurantId(RESTO_ID);
        deployment.setRestName("Test Resto");
        new LocalAppService(app).updateAppState4DeploymentData(deployment);

        POSConfigMapData tips = new POSConfigMapData();
        tips.setAppConfigName("POS_CONFIG_TIP_PERCENTAGES");
        tips.setAppConfigVal("15,18,20,25");
        tips.setPurpose("T");
        DatabaseManager.getInstance(app).getPOSConfigMapDBHandler().createRecord(tips);
        POSAppConfigsUtil.clearPosAppConfigsMap();

        order = startOrderOfTwoPizzas();
        CardReaderTestSupport.pairReader(CardReaderTestSupport.startReaderService(app));
    }

    @After
    public void tearDown() {
        // its broadcast receiver would otherwise outlive the test
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        ShadowMediaPlayer.resetStaticState();
        CardReaderTestSupport.stopApp(cloud);
    }

    /** 2 x 12.50 on a carry-out order, the order in progress. */
    private OrderData startOrderOfTwoPizzas() throws Exception {
        MenuCategoryData category = new MenuCategoryData();
        category.setCategoryId(CATEGORY_ID);
        category.setRestaurantId(RESTO_ID);
        category.setShortDesc("Pizza");
        category.setCategoryType("N");
        category.setShowInMenuList("Y");
        category.setCategoryUsageType("N");
        category.setSequence(1);
        DatabaseManager.getInstance(app).getMenuCategoryDBHandler().createMenuCategoryRecord(category);
        MenuItemData pizza = new MenuItemData();
        pizza.setMenuId(MENU_ID);
        pizza.setRestaurantId(RESTO_ID);
        pizza.setCategoryId(CATEGORY_ID);
        pizza.setShortDesc("Margherita");
        pizza.setPrice1(12.5f);
        pizza.setSequence(1);
        DatabaseManager.getInstance(app).getMenuItemDBHandler().createMenuItemRecord(pizza);

        OrderData newOrder = new OrderData();
        newOrder.setAsapFlag("N");
        newOrder.setOrderStatus("OIP");
        newOrder.setRestaurantId(RESTO_ID);
        newOrder.setOrderType("N");
        newOrder.setDeliveryType("T");
        newOrder.setDeliveryTypeDesc("Carry Out");
        newOrder.setOrderTime(new Date().getTime());
        newOrder.setCreatedTime(new Date().getTime());
        newOrder.setOrderObjId(7);
        newOrder.setOrderObjType("OM");
        newOrder.setSyncFlagOrder("Y");
        newOrder.setCateringBuffetOrderFlag("N");
        newOrder.setEstimateOrderFlag("N");
        newOrder = new LocalOrderService(app).createOrder(newOrder, app, false, false);
        new LocalAppService(app).changeCurrentOIPId(newOrder.getOrdUID());
        MenuItemData item = new LocalMenuItemService(app).getMenuItemData(MENU_ID);
        new LocalOrderServiceExt(app).addItemToCart(newOrder.getOrdUID(), item, 2, item.getPrice1(), "", new HashMap<>(),
                "", "", "", "N", "", "", 0f, "", false, true, UIDGenerator.generateUID(app, "d"), 7, "OM");
        return LocalCurrentOrderService.getCurrentOrder(app);
    }

    /**
     * The card payment screen for the whole bill, opened the way the close-order screen's card
     * swipe option opens it.
     */
    private CardSwipePaymentActivity openCardPaymentForTheBill() {
        PartialPaymentData payment = new LocalPartialPaymentService(app).constructPartialPaymentData(null, order, 0,
                order.getTotalBill(), "CS", "", null);
        payment.setTotalAmtPaidForOrder(payment.getAmount());
        Activity closeOrderScreen = Robolectric.buildActivity(Activity.class).setup().get();
        CardSwipePaymentActivity.startActivity(closeOrderScreen, payment, true);
        Intent cardPayment = shadowOf(closeOrderScreen).getNextStartedActivityForResult().intent;
        screen = Robolectric.buildActivity(CardSwipePaymentActivity.class, cardPayment).setup();
        return screen.get();
    }

    private Fragment shownFragment(CardSwipePaymentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(com.stripe.android.R.id.container);
    }

    @Test
    public void theBillIsPaidByCardOnTheReaderAndCaptured() throws Exception {
        assertEquals(25f, order.getTotalBill(), 0.001f);
        CardSwipePaymentActivity activity = openCardPaymentForTheBill();
        assertTrue(shownFragment(activity) instanceof ConnectedReaderFragment);

        // no tip: the payment starts on the reader
        shownFragment(activity).getView().findViewById(com.elvania.imenu4u.iserve4u.R.id.rbNoTipNew).performClick();
        CardReaderTestSupport.idle(100);
        assertTrue(shownFragment(activity) instanceof ProcessPaymentFragment);

        // the card is presented and read, the payment authorized, captured and stored
        CardReaderTestSupport.idle(6000);
        CardReaderTestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        OrderData paidOrder = LocalCurrentOrderService.getCurrentOrder(app);
        assertTrue(new LocalPartialPaymentService(app).isPaymentDone4Order(paidOrder));
        ArrayList<PartialPaymentData> payments = new LocalPartialPaymentService(app).getPartialPaymentListByOdUID(order.getOrdUID(), false);
        assertEquals(1, payments.size());
        PartialPaymentData stored = payments.get(0);
        assertEquals("CS", stored.getPaymentSettlement());
        assertEquals("C", stored.getSettlementStatus());
        assertEquals(25f, stored.getCapturedAmount(), 0.001f);
        assertEquals("4242", stored.getCardNoWithLast4Digit());
        assertEquals("visa", stored.getCardType());

        JsonObject capture = cloud.store().find("captures", "pmtIntentId", stored.getPaymentIntentId());
        assertNotNull("the cloud holds the capture", capture);
        assertEquals("25.0", capture.get("amountToCapture").getAsString());
    }

    @Test
    public void cancellingWhileTheReaderWaitsForTheCardLeavesTheOrderUnpaid() throws Exception {
        CardSwipePaymentActivity activity = openCardPaymentForTheBill();
        shownFragment(activity).getView().findViewById(com.elvania.imenu4u.iserve4u.R.id.rbNoTipNew).performClick();
        CardReaderTestSupport.idle(500);
        assertTrue(shownFragment(activity) instanceof ProcessPaymentFragment);

        // back while the reader asks for the card: collecting stops, the intent is cancelled
        activity.onBackPressed();
        CardReaderTestSupport.idle(500);
        assertTrue(shownFragment(activity) instanceof ConnectedReaderFragment);
        assertFalse(activity.isFinishing());

        // the card the reader would have read never counts
        CardReaderTestSupport.idle(6000);
        assertTrue(new LocalPartialPaymentService(app).getPartialPaymentListByOdUID(order.getOrdUID(), false).isEmpty());
        assertFalse(new LocalPartialPaymentService(app).isPaymentDone4Order(LocalCurrentOrderService.getCurrentOrder(app)));
        assertTrue(cloud.store().list("captures").isEmpty());
    }
}
