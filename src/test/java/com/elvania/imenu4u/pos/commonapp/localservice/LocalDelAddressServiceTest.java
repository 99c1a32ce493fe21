/*
 * Drives LocalDelAddressService against a carry-out order whose stored total is 31.00. It covers
 * the address life cycle: it is saved with a UID and a pending sync flag, takes the server id
 * after the sync, and is then deleted. It also covers the zip code rules that validateDelAddress
 * applies: it returns null and sets the charges when the address is served, and a message when it
 * is refused.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.DeliveryAddressConfigData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Delivery addresses as the order screens save and check them: a new address gets a UID and waits
 * for the cloud sync, and the restaurant's zip code rules decide whether it is served and what it
 * costs for the order in progress (an order of 31.00, see LocalOrderServiceTest).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDelAddressServiceTest {

    private Context context;
    private String ordUID;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DataTestSupport.startApp(context);
        DataTestSupport.activateDevice(context);
        // setUp reuses the order builder from LocalOrderServiceTest, then sets the stored amounts
        // directly to 31.00 and 3.10, so the rules are checked against 31.00 without adding any
        // items.
        ordUID = LocalOrderServiceTest.startCarryOutOrder(context).getOrdUID();
        DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderAmount(ordUID, 31f, 3.1f, 0, 0, 0, 0);
    }

    @After
    public void tearDown() {
        DataTestSupport.closeDatabases();
    }

    /**
     * All addresses belong to person 9 and are reusable ("N" for one-time use). Only the zip code
     * varies between tests.
     */
    private static DelAddressData address(String zip) {
        DelAddressData address = new DelAddressData();
        address.setPersonId(9);
        address.setAddressLine1("1 Main St");
        address.setAddressCity("Springfield");
        address.setAddressPin(zip);
        address.setOneTimeUse("N");
        address.setRestaurantId(DataTestSupport.RESTO_ID);
        return address;
    }

    /**
     * Each rule covers the order totals from minOrder to maxOrder, and chargesType "A" or "P"
     * decides whether charges is an amount or a percentage.
     */
    private void zipRule(String zip, float charges, String chargesType, float minOrder, float maxOrder) {
        DeliveryAddressConfigData rule = new DeliveryAddressConfigData();
        // The id is built from the charges and the minimum, so two rules for the same zip get
        // different ids: 5 * 100 + 0 = 500 and 10 * 100 + 20 = 1020.
        rule.setDelAddConfigId((int) (charges * 100 + minOrder));
        rule.setRestaurantId(DataTestSupport.RESTO_ID);
        rule.setZipCode(zip);
        rule.setCharges(charges);
        rule.setChargesType(chargesType);
        rule.setMinOrderTotal(minOrder);
        rule.setMaxOrderTotal(maxOrder);
        DatabaseManager.getInstance(context).getDelAddressConfigDBHandler().createRecord(rule);
    }

    @Test
    public void aSavedAddressKeepsItsUidAndTakesTheServerIdAfterTheSync() {
        LocalDelAddressService service = new LocalDelAddressService(context);
        String daUID = service.createOrUpdateDeliveryAddress(address("12345"));
        assertNotNull(daUID);
        DelAddressData stored = service.getAddressDataByDelAddrUID(daUID);
        // A new address is stored with the sync flag "Y" until the cloud sync reports back.
        assertEquals("Y", stored.getSyncFlagSyncAddress());

        // The first argument is null. The address is matched by its UID and given server id 77.
        service.updateDelAddressAfterSync(null, daUID, 77);

        DelAddressData synced = service.getAddressDataByServerId(77);
        assertEquals(daUID, synced.getDaUID());
        assertEquals("N", synced.getSyncFlagSyncAddress());
        // Deletion goes by server id, yet the address can no longer be found by its UID either.
        service.deleteDeliveryAddress(77);
        assertNull(service.getAddressDataByDelAddrUID(daUID));
    }

    @Test
    public void withoutDeliveryRulesEveryAddressIsServedFree() {
        DelAddressData address = address("12345");
        assertNull(new LocalDelAddressService(context).validateDelAddress(address, ordUID));
        // With no rules stored, validateDelAddress leaves the charges at 0.
        assertEquals(0f, address.getDelCharges(), 0.001f);
    }

    @Test
    public void theZipCodeRuleForTheOrderTotalSetsTheCharges() {
        // Zip 12345 gets two bands: a flat 5.00 for totals from 0 to 20, and 10 % for totals from
        // 20 to 10000. The order of 31.00 falls in the second band.
        zipRule("12345", 5f, "A", 0f, 20f);
        zipRule("12345", 10f, "P", 20f, 10000f);
        DelAddressData address = address("12345");
        assertNull(new LocalDelAddressService(context).validateDelAddress(address, ordUID));
        // 10 % of 31.00
        assertEquals(3.1f, address.getDelCharges(), 0.001f);
    }

    @Test
    public void anOrderBelowTheMinimumOrAZipCodeWithoutARuleIsRefused() {
        // The only rule for 12345 needs a total of at least 40, but the order is only 31.00. The
        // message names that minimum.
        zipRule("12345", 2f, "A", 40f, 10000f);
        LocalDelAddressService service = new LocalDelAddressService(context);
        String belowMinimum = service.validateDelAddress(address("12345"), ordUID);
        assertTrue(belowMinimum, belowMinimum.contains("40"));
        // Once any rule exists, a zip code with no rule of its own is refused.
        assertNotNull(service.validateDelAddress(address("99999"), ordUID));
    }
}
