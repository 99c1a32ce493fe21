/*
 * Checks that LocalFileMasterService keeps file records keyed by an owner id and a type such as
 * "ORD". Files are listed per owner and type and can be deleted by file name. ID proof types are
 * kept as suggestions that are added only once and only when not empty.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LocalFileMasterServiceTest {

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
    public void photosOfAnOrderAreListedUntilDeleted() {
        LocalFileMasterService service = new LocalFileMasterService(context);
        // Two photos for order o-1 and one for o-2 are stored, so the listing below must filter by
        // owner.
        service.createRecord("o-1", "ORD", "o-1_1.jpg");
        service.createRecord("o-1", "ORD", "o-1_2.jpg");
        service.createRecord("o-2", "ORD", "o-2_1.jpg");

        // Deletion goes by file name alone.
        service.deleteImage("o-1_1.jpg");

        assertEquals(Collections.singletonList("o-1_2.jpg"), service.getFileList("o-1", "ORD"));
        // An owner with no files gets null, not an empty list.
        assertNull(service.getFileList("o-3", "ORD"));
    }

    @Test
    public void aNewIdProofTypeIsSuggestedOnce() {
        LocalFileMasterService service = new LocalFileMasterService(context);
        // The suggestion list starts out empty, not null, unlike the file list above.
        assertEquals(0, service.getIDProofSugList().size());
        service.checkIdPrfTypeNCreateIt("Driving Licence");
        service.checkIdPrfTypeNCreateIt("Driving Licence");
        // Repeating a type or passing an empty one adds nothing.
        service.checkIdPrfTypeNCreateIt("");

        ArrayList<String> suggestions = service.getIDProofSugList();
        assertEquals(Collections.singletonList("Driving Licence"), suggestions);
        // an order's photos are not ID proof types
        service.createRecord("o-1", "ORD", "o-1_1.jpg");
        // The "ORD" record leaves the suggestion count at 1.
        assertEquals(1, service.getIDProofSugList().size());
    }
}
