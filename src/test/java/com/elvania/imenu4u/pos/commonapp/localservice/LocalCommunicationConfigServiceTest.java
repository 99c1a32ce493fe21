/*
 * Checks that LocalCommunicationConfigService takes a "##"-separated list of entries with five
 * "~"-separated fields, whose second field is a type such as OUN or SMS and whose last is an
 * e-mail address. The unsynced-order notice uses the e-mail addresses of the OUN entries in the
 * most recent non-blank list.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LocalCommunicationConfigServiceTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DataTestSupport.startApp(context);
    }

    @After
    public void tearDown() {
        DataTestSupport.closeDatabases();
    }

    @Test
    public void theUnsyncedOrderNoticeGoesToTheOunAddressesOfTheLastList() {
        LocalCommunicationConfigService service = new LocalCommunicationConfigService(context);
        service.saveCommunicationConfigList("1~OUN~Owner~5550001~owner@resto.test##2~SMS~Manager~5550002~manager@resto.test");
        // This list replaces the first one, so the manager address from the earlier SMS entry must
        // not appear in the result.
        service.saveCommunicationConfigList("3~OUN~Owner~5550001~owner@resto.test##4~OUN~Chef~5550003~chef@resto.test");
        // a blank list from the cloud keeps what is stored
        service.saveCommunicationConfigList("");

        Set<String> emails = service.getEmailds4UnyncOrderNotif();
        // The owner address is in both lists but is counted once, because the result is a set.
        // Only owner and chef remain.
        assertEquals(2, emails.size());
        assertTrue(emails.contains("owner@resto.test"));
        assertTrue(emails.contains("chef@resto.test"));
    }
}
