/*
 * Builds the fixture the printing tests run on: startApp and closeDatabases reset the app's
 * database singletons and caches, activateOrderManager writes the device's app config, deployment
 * and two printer settings, storeMenu writes one group, one category, two items and a size option,
 * and takeOrder creates an order and fills it through the cart's own service. The order of calls
 * matters, because takeOrder reads the menu items back by their fixed ids and so needs storeMenu
 * to have run first. Every record names the same RESTO_ID that the activated config holds.
 * storePrinter can run any time after startApp and returns the stored PrinterData with its app
 * printer id filled in.
 */
package com.elvania.imenu4u.pos.printerapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuItemService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalOrderService;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSOrderConfigUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.util.UIDGenerator;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;
import com.elvania.imenu4u.pos.commonapp.vo.CategoryGroupData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuCategoryData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.POSConfigMapData;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantDeploymentData;
import com.elvania.imenu4u.pos.posapp.andservice.ServiceTestSupport;
import com.elvania.imenu4u.pos.posapp.localservice.LocalOrderServiceExt;
import com.elvania.imenu4u.pos.printerapp.localservice.LocalPrinterServiceExt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * An activated order-manager device with a small menu and a carry-out order on it, and a printer
 * set up the way printer setup stores one, pointed at the printer stand-in on this machine.
 * The order: 2 x Carbonara, large (12.50 + 3.00 each), and 1 x Tiramisu (6.00): 37.00 food,
 * 3.70 tax at 10 %, 40.70 to pay.
 */
final class PrintTestSupport {

    /**
     * Restaurant id shared by the app config, the deployment, the menu group, category, items,
     * option and the order, so all of the fixture's records name one restaurant.
     */
    static final int RESTO_ID = 55;
    static final String PRINTER_IP = "127.0.0.1";
    /**
     * Stored as the port of every printer, Hoin included, and the port the printing test opens its
     * network printer on.
     */
    static final int PRINTER_PORT = 9100;
    /**
     * Used as both the address and the MAC of a Hoin printer, and as the remote device the
     * Bluetooth test writes through.
     */
    static final String HOIN_BT_ADDRESS = "00:11:22:33:44:55";

    /**
     * Fixed ids tie the records together: the category points at GROUP_ID, both items at
     * CATEGORY_ID, and the option at CARBONARA_ID; takeOrder and the cart options look records up
     * by these ids.
     */
    private static final int GROUP_ID = 1;
    private static final int CATEGORY_ID = 10;
    private static final int CARBONARA_ID = 100;
    private static final int TIRAMISU_ID = 101;
    private static final int SIZE_OPTION_ID = 500;

    private PrintTestSupport() {
    }

    /** Robolectric keeps the database singletons and caches between tests: start from nothing. */
    static void startApp(Context context) {
        // Resetting comes before reinitializeAppState, so the cache is rebuilt only after the
        // previous test's state has been cleared.
        closeDatabases();
        RestoAppCache.reinitializeAppState(context);
    }

    static void closeDatabases() {
        ServiceTestSupport.resetAppState();
        // The order config map is cached, and tests that add order config records, such as the
        // receipt notes setting, would otherwise pass their cached values on to the next test.
        POSOrderConfigUtil.clearPosOrderConfigMap();
    }

    static void activateOrderManager(Context context) {
        AppConfigData config = new AppConfigData();
        config.setUserLoginId("owner@resto.test");
        config.setUserType("OM");
        config.setCurrentLoginPersonId(7);
        config.setLoggedInStaffUserId(7);
        config.setFacilityId(101);
        config.setFacilityName("Test Resto");
        config.setRestaurantId(RESTO_ID);
        config.setTax(10f);
        config.setCurrencyType("$");
        DatabaseManager.getInstance(context).getAppConfigDBHandler().createAppConfig(config);
        // Reloading right after the row is written lets later reads such as
        // RestoAppCache.getAppConfig see facility 101 and the 10 % tax.
        RestoAppCache.reinitializeAppConfig(context);

        RestaurantDeploymentData deployment = new RestaurantDeploymentData();
        deployment.setFacilityId(101);
        deployment.setOrganizationId(11);
        deployment.setRestaurantId(RESTO_ID);
        deployment.setRestName("Test Resto");
        // The deployment carries the same facility and restaurant ids as the config written above.
        new LocalAppService(context).updateAppState4DeploymentData(deployment);

        // no sync server in these tests: printers are used without the lock it hands out, and
        // the DomiPos pause between data blocks is one second
        DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().createRecord(
                new POSConfigMapData(37, "POS_APP_CONFIG_PRINTER_OFFLINE_MODE", "Printer offline mode", "Y", "C"));
        DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().createRecord(
                new POSConfigMapData(38, "APP_CONFIG_PRINTER_TIMEOUT_IN_SEC", "Printer timeout", "1", "C"));
        // Cleared after both rows are written, so the cached app configs are read again and
        // include them.
        POSAppConfigsUtil.clearPosAppConfigsMap();
    }

    static void storeMenu(Context context) {
        CategoryGroupData group = new CategoryGroupData();
        group.setCategoryGroupId(GROUP_ID);
        group.setRestaurantId(RESTO_ID);
        group.setGroupName("Mains");
        group.setSequence(1);
        DatabaseManager.getInstance(context).getCategoryGroupDBHandler().createRecord(group);

        MenuCategoryData category = new MenuCategoryData();
        category.setCategoryId(CATEGORY_ID);
        category.setRestaurantId(RESTO_ID);
        category.setShortDesc("Pasta");
        category.setCategoryType("N");
        category.setShowInMenuList("Y");
        category.setCategoryUsageType("N");
        category.setCategoryGroupId(GROUP_ID);
        category.setSequence(1);
        DatabaseManager.getInstance(context).getMenuCategoryDBHandler().createMenuCategoryRecord(category);

        // With the Large option priced below at 3.00, 2 x Carbonara comes to 2 x (12.50 + 3.00) =
        // 31.00, the figure assertReceipt looks for, and the Tiramisu adds 6.00.
        storeMenuItem(context, CARBONARA_ID, "Carbonara", 12.5f, 1);
        storeMenuItem(context, TIRAMISU_ID, "Tiramisu", 6f, 2);

        // Option1 pairs with optionPrice1 and option2 with optionPrice2, so Regular adds nothing
        // and Large adds 3.00.
        com.elvania.imenu4u.pos.commonapp.vo.MenuItemOptionData option = new com.elvania.imenu4u.pos.commonapp.vo.MenuItemOptionData();
        option.setMenuOptionId(SIZE_OPTION_ID);
        option.setMenuId(CARBONARA_ID);
        option.setRestoId(RESTO_ID);
        option.setOptionDesc("Size");
        option.setOption1("Regular");
        option.setOption2("Large");
        option.setOptionPrice1(0f);
        option.setOptionPrice2(3f);
        DatabaseManager.getInstance(context).getMenuItemOptionDBHandler().createMenuItemOptionRecord(option);
    }

    private static void storeMenuItem(Context context, int menuId, String name, float price, int sequence) {
        MenuItemData item = new MenuItemData();
        item.setMenuId(menuId);
        item.setRestaurantId(RESTO_ID);
        item.setCategoryId(CATEGORY_ID);
        item.setShortDesc(name);
        item.setPrice1(price);
        item.setSequence(sequence);
        DatabaseManager.getInstance(context).getMenuItemDBHandler().createMenuItemRecord(item);
    }

    /** The carry-out order with its two items, as the cart stores it; returns its ordUID. */
    static String takeOrder(Context context) throws Exception {
        // Device object id 7 matches the login person and staff ids set in activateOrderManager;
        // the Tiramisu gets no notes.
        return takeOrder(context, 7, "");
    }

    /** The same order taken by the given device (0: an online order), the Tiramisu with the given notes. */
    static String takeOrder(Context context, int orderObjId, String tiramisuNotes) throws Exception {
        OrderData order = new OrderData();
        order.setAsapFlag("N");
        order.setOrderStatus("OIP");
        order.setRestaurantId(RESTO_ID);
        order.setOrderType("N");
        order.setDeliveryType("T");
        order.setDeliveryTypeDesc("Carry Out");
        order.setOrderTime(new Date().getTime());
        order.setCreatedTime(new Date().getTime());
        // Expected delivery is 20 minutes on: 20 * 60 * 1000 = 1,200,000 ms, added as a long to
        // the current time.
        order.setExpDeliveryTime(new Date().getTime() + 20 * 60 * 1000L);
        order.setOrderObjId(orderObjId);
        order.setOrderObjType("OM");
        order.setSyncFlagOrder("Y");
        order.setCateringBuffetOrderFlag("N");
        order.setEstimateOrderFlag("N");
        // The returned order is the one used from here on, because it carries the generated ordUID
        // that every later step is keyed on.
        order = new LocalOrderService(context).createOrder(order, context, false, false);
        String ordUID = order.getOrdUID();
        new LocalAppService(context).changeCurrentOIPId(ordUID);

        MenuItemData carbonara = new LocalMenuItemService(context).getMenuItemData(CARBONARA_ID);
        // The Large choice is built by hand the way the cart passes it, and is keyed in the map by
        // SIZE_OPTION_ID so that it matches the stored option.
        OrderDetailOptionData large = new OrderDetailOptionData();
        large.setMenuOptionId(SIZE_OPTION_ID);
        large.setOptionDesc("Size");
        large.setMenuOption("Large");
        large.setPrice(3f);
        ArrayList<OrderDetailOptionData> sizeOptions = new ArrayList<>();
        sizeOptions.add(large);
        HashMap<Integer, ArrayList<OrderDetailOptionData>> options = new HashMap<>();
        options.put(SIZE_OPTION_ID, sizeOptions);
        // Quantity 2 at the item's base price of 12.50; each line gets a fresh UID made with the
        // "d" prefix, and the same person id 7 and type as the order.
        new LocalOrderServiceExt(context).addItemToCart(ordUID, carbonara, 2, carbonara.getPrice1(), "",
                options, "", "", "", "N", "", "", 0f, "", false, true, UIDGenerator.generateUID(context, "d"), 7, "OM");

        MenuItemData tiramisu = new LocalMenuItemService(context).getMenuItemData(TIRAMISU_ID);
        // The Tiramisu has no options, so it gets an empty map rather than null; tiramisuNotes is
        // the value the paid-order test expects to see printed in brackets.
        new LocalOrderServiceExt(context).addItemToCart(ordUID, tiramisu, 1, tiramisu.getPrice1(), "",
                new HashMap<Integer, ArrayList<OrderDetailOptionData>>(), tiramisuNotes, "", "", "N", "", "", 0f, "", false, true,
                UIDGenerator.generateUID(context, "d"), 7, "OM");
        return ordUID;
    }

    /** A further menu item, added to the order like a cart tap. */
    static void addItem(Context context, String ordUID, int menuId, String name, float price, int quantity) throws Exception {
        // The new item is stored under the shared category with sequence 3 before it is read back,
        // so the cart adds the stored record.
        storeMenuItem(context, menuId, name, price, 3);
        MenuItemData item = new LocalMenuItemService(context).getMenuItemData(menuId);
        new LocalOrderServiceExt(context).addItemToCart(ordUID, item, quantity, item.getPrice1(), "",
                new HashMap<Integer, ArrayList<OrderDetailOptionData>>(), "", "", "", "N", "", "", 0f, "", false, true,
                UIDGenerator.generateUID(context, "d"), 7, "OM");
    }

    /** A DomiPos job as the printer gets it: initialised first (ESC @), fed and cut last (GS V A 16). */
    static void assertInitialisedAndCut(byte[] job) {
        byte[] initialise = {0x1b, 0x40};
        byte[] cut = {0x1d, 'V', 'A', 0x10};
        // The job must be longer than both sequences together, 2 + 4 = 6 bytes, so a job with
        // nothing between the two sequences fails.
        assertTrue(job.length > initialise.length + cut.length);
        assertArrayEquals(initialise, Arrays.copyOfRange(job, 0, initialise.length));
        assertArrayEquals(cut, Arrays.copyOfRange(job, job.length - cut.length, job.length));
    }

    /**
     * A printer as printer setup stores it after a search: enabled, for receipts and kitchen
     * tickets, 42 characters a line, normal font. Its address is the stand-in's.
     */
    static PrinterData storePrinter(Context context, String brand, String model) {
        PrinterData printer = new PrinterData();
        printer.setServerPrinterId(0);
        printer.setPrinterBrand(brand);
        printer.setPrinterModel(model);
        printer.setPrinterName(brand + " printer");
        // A Hoin printer is reached over Bluetooth, so both its address and its MAC are the
        // Bluetooth address; every other brand gets the loopback address and one fixed MAC.
        printer.setPrinterIp("Hoin".equals(brand) ? HOIN_BT_ADDRESS : PRINTER_IP);
        printer.setMacAddress("Hoin".equals(brand) ? HOIN_BT_ADDRESS : "00:11:62:0A:0B:0C");
        // The port is stored as text, and it is set for Hoin printers too.
        printer.setPrinterPort(String.valueOf(PRINTER_PORT));
        printer.setPrinterMode(0);
        printer.setStatus("E");
        printer.setPrinterType("PTA");
        printer.setPrintCommandMode("L");
        // The Hoin logo test treats this paper as 576 dots wide, so a 720-dot logo is scaled by
        // 576 / 720 = 0.8, which turns its 360 rows into 288.
        printer.setPrintPaperSizeInInch(3);
        printer.setCharPerLineInvoice(42);
        printer.setCharPerLineKitchen(42);
        // Unlike the 42-character lines, the kitchen menu line is set to 20 characters.
        printer.setCharPerLineKitchenMenu(20);
        printer.setCharPerLineKitchenMenuModifiableOption(42);
        printer.setFontSizeInvoice(1);
        printer.setFontSizeIds(1);
        printer.setFontSizeKitchen(1);
        printer.setFontMenuSize(1);
        printer.setFontModifiableOption(1);
        printer.setFontSize4TableNo4KitchenReceipt(1);
        printer.setColor("N");
        printer.setHideFontSize("N");
        printer.setEnableDHCP("N");
        // The id that createPrinterRecord returns is written back into the object, so the caller
        // gets the printer with the id the database gave it.
        printer.setAppPrinterId(new LocalPrinterServiceExt(context).createPrinterRecord(printer));
        return printer;
    }
}
