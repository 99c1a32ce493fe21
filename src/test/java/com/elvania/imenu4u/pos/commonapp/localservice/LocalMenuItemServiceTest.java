/*
 * Stores one full menu through the database handlers: group 4 "Mains", category 30 "Pasta", item
 * 300 "Carbonara" at 12.50, option 3000 "Size" (Regular or Large), and station 8 "Grill", linked
 * to the item. It then reads the menu back through the local services after a restart, as the
 * order screens do. storeMenu and the ids are shared with the category group, order and delivery
 * address tests.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.SparseArray;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.vo.CategoryGroupData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuCategoryData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.StationData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The menu as the setup download stores it (group, category, item, option, station) and as the
 * order screens read it back through the local services after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMenuItemServiceTest {

    /**
     * These ids are package-visible so that the other tests can look up the stored group, item and
     * option.
     */
    static final int GROUP_ID = 4, CATEGORY_ID = 30, MENU_ID = 300, OPTION_ID = 3000, STATION_ID = 8;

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

    /**
     * The group, category, item and option are written straight through their handlers. Stations
     * go through LocalMenuStationService, which takes the station list and the allocation
     * separately.
     */
    static void storeMenu(Context context) {
        CategoryGroupData group = new CategoryGroupData();
        group.setCategoryGroupId(GROUP_ID);
        group.setRestaurantId(DataTestSupport.RESTO_ID);
        group.setGroupName("Mains");
        group.setSequence(1);
        DatabaseManager.getInstance(context).getCategoryGroupDBHandler().createRecord(group);

        MenuCategoryData category = new MenuCategoryData();
        category.setCategoryId(CATEGORY_ID);
        category.setRestaurantId(DataTestSupport.RESTO_ID);
        category.setShortDesc("Pasta");
        // The category is type "N" and shown in the menu list, which is why getCatGroupList("N",
        // false) keeps group 4.
        category.setCategoryType("N");
        category.setShowInMenuList("Y");
        category.setCategoryUsageType("N");
        category.setCategoryGroupId(GROUP_ID);
        category.setSequence(1);
        DatabaseManager.getInstance(context).getMenuCategoryDBHandler().createMenuCategoryRecord(category);

        MenuItemData item = new MenuItemData();
        item.setMenuId(MENU_ID);
        item.setRestaurantId(DataTestSupport.RESTO_ID);
        item.setCategoryId(CATEGORY_ID);
        item.setShortDesc("Carbonara");
        // This price is the one the order test charges: 2 x (12.50 + 3.00) = 31.00.
        item.setPrice1(12.5f);
        item.setSequence(1);
        DatabaseManager.getInstance(context).getMenuItemDBHandler().createMenuItemRecord(item);

        MenuItemOptionData option = new MenuItemOptionData();
        option.setMenuOptionId(OPTION_ID);
        option.setMenuId(MENU_ID);
        option.setRestoId(DataTestSupport.RESTO_ID);
        option.setOptionDesc("Size");
        option.setOption1("Regular");
        option.setOption2("Large");
        option.setOptionPrice1(0f);
        // Large adds 3.00 and Regular adds nothing. The order test picks Large at 3.00.
        option.setOptionPrice2(3f);
        DatabaseManager.getInstance(context).getMenuItemOptionDBHandler().createMenuItemOptionRecord(option);

        StationData station = new StationData();
        station.setStationId(STATION_ID);
        station.setStationName("Grill");
        station.setStationType("P");
        // upsertStationRecord takes an ArrayList, so the single station is wrapped in a new list.
        new LocalMenuStationService(context).upsertStationRecord(new ArrayList<>(Collections.singletonList(station)));
        // This links station 8 to menu item 300. The station map read below comes from this link.
        new LocalMenuStationService(context).addMenuStationAlloc(STATION_ID, MENU_ID);
    }

    @Test
    public void theMenuIsReadBackAfterARestart() {
        storeMenu(context);

        // The reads after the restart come from the stored records, not from the objects built
        // above.
        DataTestSupport.restartApp(context);

        ArrayList<CategoryGroupData> groups = new LocalCategoryGroupService(context).getCatGroupList("N", false);
        assertEquals(1, groups.size());
        assertEquals("Mains", groups.get(0).getGroupName());
        SparseArray<String> groupNames = new LocalCategoryGroupService(context).getCatGroupNameMap(true, 0);
        // The name map is keyed by category id. The group name comes back followed by " - ".
        assertEquals("Mains - ", groupNames.get(CATEGORY_ID));

        ArrayList<MenuCategoryData> categories = new LocalMenuCategoryService(context).getMenuCategoryList_app("N", false, GROUP_ID);
        assertEquals(1, categories.size());
        assertEquals("Pasta", categories.get(0).getShortDesc());

        MenuItemData item = new LocalMenuItemService(context).getMenuItemData(MENU_ID);
        assertEquals("Carbonara", item.getShortDesc());
        assertEquals(12.5f, item.getPrice1(), 0.001f);
        assertEquals(CATEGORY_ID, item.getCategoryId());

        // Options are read by menu id, with null as the second argument.
        ArrayList<MenuItemOptionData> options = new LocalMenuItemOptionService(context).getMenuItemOptionList_app(MENU_ID, null);
        assertEquals(1, options.size());
        assertEquals("Size", options.get(0).getOptionDesc());
        // The option price map is keyed by the option label, so "Large" gives 3.00.
        assertEquals(3f, options.get(0).getOptionPriceMap().get("Large"), 0.001f);

        LocalMenuStationService stationService = new LocalMenuStationService(context);
        // The station map goes from menu id to the ids of its stations, and getStationNames turns
        // the id string into "Grill".
        assertTrue(stationService.getMenuIdStationsMap().get(MENU_ID).contains(STATION_ID));
        assertEquals("Grill", stationService.getStationNames(String.valueOf(STATION_ID)));
    }
}
