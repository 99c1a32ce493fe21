/*
 * Checks LocalApiRequestHistoryService over the API request history table. A finished request
 * shows up in a one-day window with status "F". clearAllDataBeforeOneWeek removes an entry whose
 * start time is ten days old and keeps today's entry.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.db.addtionaldb.AdditionalDatabaseManager;
import com.elvania.imenu4u.pos.commonapp.db.addtionaldb.POSAdditionalDataBase;
import com.elvania.imenu4u.pos.commonapp.vo.ApiRequestHistoryData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LocalApiRequestHistoryServiceTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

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
    public void requestsOfThePeriodAreListedAndThoseOlderThanAWeekCleared() {
        int id = AdditionalDatabaseManager.getInstance(context).getApiRequestHistoryDBHandler().createRequestStartEntry("AppRequestProcessor", "a1040/s2026");
        // Ends the first request with true, which the list later reports as status "F".
        AdditionalDatabaseManager.getInstance(context).getApiRequestHistoryDBHandler().updateRequestEndEntry(id, true);
        int oldId = AdditionalDatabaseManager.getInstance(context).getApiRequestHistoryDBHandler().createRequestStartEntry("AppRequestProcessor", "a1020/s2002");
        ContentValues tenDaysAgo = new ContentValues();
        tenDaysAgo.put("START_TIME", System.currentTimeMillis() - 10 * DAY);
        // The start time is rewritten directly in the table, since createRequestStartEntry takes
        // no time; the entry now started 10 × DAY before now.
        POSAdditionalDataBase.getDatabase().update("API_REQ_HISTORY_MASTER", tenDaysAgo, "_id=?", new String[]{String.valueOf(oldId)});

        LocalApiRequestHistoryService service = new LocalApiRequestHistoryService(context);
        long now = System.currentTimeMillis();
        // The window from now − DAY to now + DAY holds only the first entry, because the backdated
        // one starts nine days before the window opens.
        ArrayList<ApiRequestHistoryData> today = service.getApiReqHistoryList(now - DAY, now + DAY);
        assertEquals(1, today.size());
        assertEquals("a1040/s2026", today.get(0).getActionSubAction());
        assertEquals("F", today.get(0).getReqStatus());

        service.clearAllDataBeforeOneWeek();

        // From time 0 the list would hold both entries before the clear; after it, one remains.
        assertEquals(1, service.getApiReqHistoryList(0, now + DAY).size());
    }
}
