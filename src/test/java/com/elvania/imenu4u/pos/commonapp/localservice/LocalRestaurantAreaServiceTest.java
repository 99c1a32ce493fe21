/*
 * Checks that restaurant areas and tables written straight into the local database survive an app
 * restart and can be read back through the area and table services. One area and one table are
 * seeded through the DatabaseManager handlers, and DataTestSupport restarts the app. The test then
 * queries new service instances and checks names, ids, capacity and the table's link to its area.
 * setUp starts the app and then activates the device, and tearDown closes the databases after each
 * test.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantAreaData;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantTableData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LocalRestaurantAreaServiceTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DataTestSupport.startApp(context);
        DataTestSupport.activateDevice(context);
    }

    @After
    public void tearDown() {
        DataTestSupport.closeDatabases();
    }

    @Test
    public void areasAndTablesAreThereAfterARestart() {
        // as the setup download stores them
        RestaurantAreaData patio = new RestaurantAreaData();
        // Area id 3 is the key the table below points at through setRestAreaId, and the key the
        // area map is read with later.
        patio.setRestaurantAreaId(3);
        patio.setRestaurantId(DataTestSupport.RESTO_ID);
        patio.setAreaName("Patio");
        DatabaseManager.getInstance(context).getRestaurantAreaDBHandler().createRecord(patio);
        RestaurantTableData table = new RestaurantTableData();
        table.setRestaurantTableId(21);
        table.setRestaurantId(DataTestSupport.RESTO_ID);
        table.setTableNo("T1");
        table.setCapacity(4);
        table.setRestAreaId(3);
        DatabaseManager.getInstance(context).getRestaurantTableDBHandler().createRestaurantTableRecord(table);

        // Every read below goes through service instances created after the restart, so they can
        // only answer from what was stored.
        DataTestSupport.restartApp(context);

        ArrayList<RestaurantAreaData> areas = new LocalRestaurantAreaService(context).getRestAreaList();
        assertEquals(1, areas.size());
        assertEquals("Patio", areas.get(0).getAreaName());
        // The area map is keyed by area id: the patio must sit under key 3, and the entry under
        // key -12 must be a header row.
        HashMap<Integer, RestaurantTableData> areaMap = new LocalRestaurantAreaService(context).getRestAreaMap();
        assertEquals("Patio", areaMap.get(3).getAreaName());
        assertTrue(areaMap.get(-12).isAreaNameHeader());

        LocalRestaurantTableService tableService = new LocalRestaurantTableService(context);
        // With one table stored, the table service must report that a table setup exists and
        // resolve id 21 to its number T1.
        assertTrue(tableService.isTableSetupExists());
        assertEquals("T1", tableService.getTableName(21));
        ArrayList<RestaurantTableData> tables = tableService.getAllRestTableList(0);
        assertEquals(1, tables.size());
        assertEquals(4, tables.get(0).getCapacity());
        // Area id 3 coming back on the table shows the table-to-area link was stored along with
        // the table.
        assertEquals(3, tables.get(0).getRestAreaId());
    }
}
