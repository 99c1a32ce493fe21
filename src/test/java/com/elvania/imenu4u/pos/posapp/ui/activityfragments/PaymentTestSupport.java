package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuItemService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.remoteservice.RemoteKeyValueRefService;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.util.UIDGenerator;
import com.elvania.imenu4u.pos.commonapp.util.URLUtil;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuCategoryData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.POSConfigMapData;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantDeploymentData;
import com.elvania.imenu4u.pos.posapp.andservice.ManageCardReaderService;
import com.elvania.imenu4u.pos.posapp.localservice.LocalOrderServiceExt;
import com.elvania.imenu4u.pos.posapp.synclient.and.PosSyncClientABGService;
import com.elvania.imenu4u.pos.posapp.synclient.clients.SyncClientResolver;
import com.elvania.imenu4u.pos.posapp.synclient.service.IncomingSyncMessageProcessor;
import com.elvania.imenu4u.pos.posapp.synclient.service.OutgoingSyncMessageProcessor;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import standin.cloud.CloudStubServer;
import standin.syncserver.SyncServerStub;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Paths;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * An activated order-manager device of restaurant RESTO_ID (or the seed's own), pointed at the
 * cloud stand-in and connected to the sync-server stand-in on this machine, with the payment
 * sources and settings the set-up download brings; an order in progress; and the close-order
 * screen opened the way the cart opens it.
 */
public final class PaymentTestSupport {

    /**
     * One restaurant id for the app config, the deployment, the pizza category and its item.
     */
    public static final int RESTO_ID = 55, CATEGORY_ID = 30, MENU_ID = 300;

    final Application app;
    CloudStubServer cloud;
    SyncServerStub sync;
    private ServiceController<PosSyncClientABGService> syncClient;

    PaymentTestSupport(Application app) {
        this.app = app;
    }

    /** The device as activation and the set-up download leave it; the named settings are "Y". */
    PaymentTestSupport start(String... settingsOn) throws Exception {
        // The servers start first so the cloud URL is set before the set-up download below uses
        // it.
        startServers();
        AppConfigData config = new AppConfigData();
        config.setUserLoginId("owner@resto.test");
        config.setUserName("Owner");
        config.setUserType("OM");
        config.setCurrentLoginPersonId(7);
        config.setLoggedInStaffUserId(7);
        config.setOrganizationId(11);
        config.setFacilityId(101);
        config.setRestaurantId(RESTO_ID);
        config.setCurrencyType("$");
        config.setPosServerIp("127.0.0.1");
        DatabaseManager.getInstance(app).getAppConfigDBHandler().createAppConfig(config);
        // The cache is rebuilt after the row is written, so the app reads this config.
        RestoAppCache.reinitializeAppConfig(app);

        RestaurantDeploymentData deployment = new RestaurantDeploymentData();
        deployment.setFacilityId(101);
        deployment.setOrganizationId(11);
        deployment.setRestaurantId(RESTO_ID);
        deployment.setRestName("Test Resto");
        new LocalAppService(app).updateAppState4DeploymentData(deployment);

        // the payment sources and mobile-pay sources of the cloud stand-in's seed
        new RemoteKeyValueRefService(app).downloadKeyValRefData();
        return connect(settingsOn);
    }

    /**
     * The seed's order manager, activated with its key and signed in with the manager's PIN as the
     * app does it (the restaurant's card processor and its key come with the activation), on the
     * POS server on this machine; the named settings are "Y".
     */
    PaymentTestSupport startFromSeed(String... settingsOn) throws Exception {
        startServers();
        // The POS server address is changed after activation and before sign-in.
        SignInTestSupport.activate(app, "HB-COUNTER-3101");
        new LocalAppService(app).changePosServerIp("127.0.0.1");
        SignInTestSupport.signIn(app, SignInTestSupport.MANAGER_PIN);
        return connect(settingsOn);
    }

    private void startServers() throws Exception {
        // Databases closed and app state reinitialized first, so nothing from an earlier test
        // carries over.
        closeDatabases();
        RestoAppCache.reinitializeAppState(app);
        cloud = CloudStubServer.start(0, Paths.get(CloudStubServer.DEFAULT_SEED));
        URLUtil.setServerURL(app, cloud.baseUrl());
        sync = new SyncServerStub(SyncServerStub.DEFAULT_PORT, cloud.baseUrl()).start();
    }

    private PaymentTestSupport connect(String... settingsOn) throws Exception {
        // Each named setting is stored as "Y" with purpose "C".
        for (String setting : settingsOn) {
            POSConfigMapData on = new POSConfigMapData();
            on.setAppConfigName(setting);
            on.setAppConfigVal("Y");
            on.setPurpose("C");
            DatabaseManager.getInstance(app).getPOSConfigMapDBHandler().createRecord(on);
        }
        // Tip percentages are always stored, whatever settings are named.
        POSConfigMapData tips = new POSConfigMapData();
        tips.setAppConfigName("POS_CONFIG_TIP_PERCENTAGES");
        tips.setAppConfigVal("15,18,20,25");
        tips.setPurpose("T");
        DatabaseManager.getInstance(app).getPOSConfigMapDBHandler().createRecord(tips);
        // The cached configs are cleared after the writes, so the next read sees these rows.
        POSAppConfigsUtil.clearPosAppConfigsMap();

        syncClient = Robolectric.buildService(PosSyncClientABGService.class).create();
        // Tests that send messages need the sync client connected; this waits up to the 20-second
        // limit of waitFor.
        waitFor(SyncClientResolver::isClientConnected);

        // no card reader on this device: its service does not bind (card swipes are the card
        // reader part's own tests)
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, ManageCardReaderService.class));
        return this;
    }

    void stop() {
        // Stop may follow a start that failed part way; each part is stopped only if it was made.
        if (syncClient != null) {
            syncClient.destroy();
        }
        // The sync singletons are cleared so the next test builds its own client and processors.
        SyncClientResolver.clearInstance();
        OutgoingSyncMessageProcessor.cleanUp();
        IncomingSyncMessageProcessor.cleanUp();
        if (sync != null) {
            sync.stop();
        }
        if (cloud != null) {
            cloud.stop();
        }
        // Databases are closed last, after the sync parts that write to them have stopped.
        closeDatabases();
    }

    static void closeDatabases() {
        SignInTestSupport.closeDatabases();
    }

    /** A carry-out order of {@code count} pizzas at 12.50 taken on this device, the order in progress. */
    public static OrderData startOrderOfPizzas(Application app, int count) throws Exception {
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
        // The order returned by createOrder carries its UID, which the steps below use.
        newOrder = new LocalOrderService(app).createOrder(newOrder, app, false, false);
        new LocalAppService(app).changeCurrentOIPId(newOrder.getOrdUID());
        MenuItemData item = new LocalMenuItemService(app).getMenuItemData(MENU_ID);
        // The line is ordered by person 7 of type "OM", the same as the order and the config's
        // login person.
        new LocalOrderServiceExt(app).addItemToCart(newOrder.getOrdUID(), item, count, item.getPrice1(), "", new HashMap<>(),
                "", "", "", "N", "", "", 0f, "", false, true, UIDGenerator.generateUID(app, "d"), 7, "OM");
        return LocalCurrentOrderService.getCurrentOrder(app);
    }

    /**
     * The cart's Pay goes through NavigationUtil (the cart screen itself is another part's); the
     * screen it starts is built from that intent.
     */
    CloseOrderActivityNew openCloseOrderScreen() throws Exception {
        // A bare activity is the starting screen; only the intent it records is used.
        ActivityController<Activity> cart = Robolectric.buildActivity(Activity.class).setup();
        NavigationUtil.navigateToCloseOrderActivity(cart.get());
        Intent started = shadowOf(cart.get()).getNextStartedActivity();
        assertNotNull("the close-order screen is started", started);
        CloseOrderActivityNew screen = Robolectric.buildActivity(CloseOrderActivityNew.class, started).setup().get();
        // The screen fills its payment options after setup; the adapter is set once they are
        // ready.
        waitFor(() -> screen.adapter != null);
        return screen;
    }

    /** Taps a payment option of the left panel by its code (for example "CA"). */
    void choosePaymentOption(CloseOrderActivityNew screen, String code) {
        RecyclerView options = screen.findViewById(com.elvania.imenu4u.iserve4u.R.id.rvPaymentOptions);
        // Two rounds: the options shown first, then again after "Other" brings the rest in.
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < screen.adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = options.findViewHolderForAdapterPosition(i);
                if (holder == null) {
                    // View holders exist only after a layout; a zero measure spec is UNSPECIFIED,
                    // and the layout is 2000 by 200.
                    options.measure(0, 0);
                    options.layout(0, 0, 2000, 200);
                    holder = options.findViewHolderForAdapterPosition(i);
                }
                String label = ((TextView) holder.itemView.findViewById(com.elvania.imenu4u.iserve4u.R.id.cbPaymentOption)).getText().toString();
                // Options match on their shown label; an unknown code has no label, matches
                // nothing and ends in the error below.
                if (label.equals(labelOf(code))) {
                    holder.itemView.findViewById(com.elvania.imenu4u.iserve4u.R.id.cbPaymentOption).performClick();
                    idle(100);
                    return;
                }
            }
            // not among the first options: "Other" brings the rest in
            for (int i = 0; i < screen.adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = options.findViewHolderForAdapterPosition(i);
                TextView label = holder.itemView.findViewById(com.elvania.imenu4u.iserve4u.R.id.cbPaymentOption);
                if ("Other".contentEquals(label.getText())) {
                    label.performClick();
                    idle(100);
                    options.measure(0, 0);
                    options.layout(0, 0, 2000, 200);
                    break;
                }
            }
        }
        // Reached only when neither round found the option.
        throw new AssertionError("no payment option " + code);
    }

    private static String labelOf(String code) {
        Map<String, String> labels = new HashMap<>();
        labels.put("CA", "Cash");
        labels.put("CH", "Check");
        labels.put("GC", "Gift Card");
        labels.put("OC", "Online Card");
        labels.put("MP", "Mobile Pay");
        return labels.get(code);
    }

    // --- dialogs ---

    static AlertDialog latestDialog() {
        idle(50);
        // The dialogs checked here are android.app.AlertDialog instances; another kind fails this
        // cast.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("a dialog is shown", dialog);
        return dialog;
    }

    /** The message of the latest POSAlertDialog. */
    static String dialogMessage() {
        return ((TextView) latestDialog().findViewById(com.elvania.imenu4u.iserve4u.R.id.txtViewDialogContent)).getText().toString();
    }

    /** Taps a button of the latest dialog and lets what it starts run. */
    static void tapDialogButton(int buttonId) {
        AlertDialog dialog = latestDialog();
        assertTrue("the dialog is showing", dialog.isShowing());
        View button = dialog.findViewById(buttonId);
        assertNotNull("the dialog has the button", button);
        button.performClick();
        idle(100);
    }

    // --- sync messages ---

    /** The body of the newest message with that sub-action the sync server got from this device. */
    JsonObject syncMessage(String subAction) throws Exception {
        // Polls for up to 20 seconds, since messages reach the stub from background threads.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            JsonObject found = null;
            for (JsonObject msg : sync.getReceivedMessages()) {
                // The sub-action is field "s" of header "h"; messages without a header are
                // skipped, and the last match, the newest received, is kept.
                if (msg.has("h") && subAction.equals(msg.getAsJsonObject("h").get("s").getAsString())) {
                    found = msg.getAsJsonObject("b");
                }
            }
            if (found != null) {
                return found;
            }
            // Runs main-thread work and sleeps so background senders can deliver.
            idle(20);
            Thread.sleep(20);
        }
        throw new AssertionError("no " + subAction + " message reached the sync server");
    }

    /** The bodies of all messages with that sub-action the sync server got so far. */
    java.util.List<JsonObject> syncMessages(String subAction) {
        // Only what has arrived so far; unlike syncMessage this does not wait.
        java.util.List<JsonObject> bodies = new java.util.ArrayList<>();
        for (JsonObject msg : sync.getReceivedMessages()) {
            if (msg.has("h") && subAction.equals(msg.getAsJsonObject("h").get("s").getAsString())) {
                bodies.add(msg.getAsJsonObject("b"));
            }
        }
        return bodies;
    }

    /** A JSON string field of a sync message body, parsed. */
    static JsonObject jsonField(JsonObject body, String name) {
        // The field holds JSON as a string; an absent field gives a null, which fails here.
        return JsonParser.parseString(body.get(name).getAsString()).getAsJsonObject();
    }

    // --- time ---

    public static void idle(long millis) {
        // Advances the main looper's clock by millis and runs the tasks then due.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds, while background tasks finish their work. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // Fails once 20 seconds pass without the condition holding.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background threads time between looper runs.
            Thread.sleep(20);
        }
    }
}
