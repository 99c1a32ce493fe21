/*
 * Checks how LocalCategoryGroupService lists and reorders category groups. The data comes from
 * LocalMenuItemServiceTest.storeMenu, which stores group 4, "Mains", with one category of type
 * "N". setUp also adds group 5, "Desserts", which has no categories. Each test first starts the
 * app and activates the device, and tearDown closes the databases after it.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.vo.CategoryGroupData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LocalCategoryGroupServiceTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DataTestSupport.startApp(context);
        DataTestSupport.activateDevice(context);
        LocalMenuItemServiceTest.storeMenu(context);
        // Group 5 gets sequence 2 and no category. The first test relies on this to tell the full
        // list apart from the list filtered by category type.
        CategoryGroupData empty = new CategoryGroupData();
        empty.setCategoryGroupId(5);
        empty.setRestaurantId(DataTestSupport.RESTO_ID);
        empty.setGroupName("Desserts");
        empty.setSequence(2);
        DatabaseManager.getInstance(context).getCategoryGroupDBHandler().createRecord(empty);
    }

    @After
    public void tearDown() {
        DataTestSupport.closeDatabases();
    }

    @Test
    public void aGroupWithoutCategoriesOfTheTypeIsShownOnlyWhenAllGroupsAreAskedFor() {
        LocalCategoryGroupService service = new LocalCategoryGroupService(context);
        // With true, both groups are returned. With false, only group 4 is returned, because it
        // has a category of type "N". No category of type "C" is stored, so that filtered list is
        // empty.
        assertEquals(2, service.getCatGroupList("N", true).size());
        ArrayList<CategoryGroupData> groups = service.getCatGroupList("N", false);
        assertEquals(1, groups.size());
        assertEquals(LocalMenuItemServiceTest.GROUP_ID, groups.get(0).getCategoryGroupId());
        assertEquals(0, service.getCatGroupList("C", false).size());
    }

    @Test
    public void reorderedGroupsAreRenumberedAndFlaggedForTheMenuSync() {
        LocalCategoryGroupService service = new LocalCategoryGroupService(context);
        ArrayList<CategoryGroupData> groups = service.getCatGroupList("N", true);
        // The list comes back in sequence order, Mains then Desserts, so adding index 1 before
        // index 0 puts Desserts first.
        ArrayList<CategoryGroupData> reordered = new ArrayList<>();
        reordered.add(groups.get(1));
        reordered.add(groups.get(0));

        service.resetSequences4CategoryGroups(reordered);

        ArrayList<CategoryGroupData> after = service.getCatGroupList("N", true);
        assertEquals("Desserts", after.get(0).getGroupName());
        assertEquals(1, after.get(0).getSequence());
        assertEquals(2, after.get(1).getSequence());
        // The ids waiting for the menu sync are listed in the new order: Desserts (5), then Mains
        // (4).
        assertEquals("5,4", DatabaseManager.getInstance(context).getCategoryGroupDBHandler().getCatGroupIds4SequencesToSync());
    }
}
