/*
 * Checks that saving the same reservation twice leaves one row holding the later status, and that
 * the row is still there after an app restart. The reservation is created with status N and then
 * passed again with status C under the same id 501. A count of one with status C shows the second
 * write landed on the existing row instead of adding another.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.vo.ReservationTableData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LocalTableReservationServiceTest {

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
    public void aReservationIsStoredOnceAndThereAfterARestart() {
        ReservationTableData reservation = new ReservationTableData();
        reservation.setReservationId(501);
        reservation.setRestaurantId(DataTestSupport.RESTO_ID);
        reservation.setName("Ada");
        reservation.setPhone("5551234567");
        reservation.setNoOfGuest(4);
        reservation.setReservationStatus("N");
        reservation.setCreatedTime(System.currentTimeMillis());
        LocalTableReservationService service = new LocalTableReservationService(context);
        service.createTableReservationData(reservation);
        // The same object is reused, so the second call carries id 501 again with only the status
        // changed.
        reservation.setReservationStatus("C");
        service.createTableReservationData(reservation);

        DataTestSupport.restartApp(context);

        // A new service instance after the restart, so the reads below come from the store.
        service = new LocalTableReservationService(context);
        assertTrue(service.isReservationExists(501));
        ArrayList<ReservationTableData> reservations = service.getAllTableReservationList();
        assertEquals(1, reservations.size());
        assertEquals("C", reservations.get(0).getReservationStatus());
        assertEquals(4, reservations.get(0).getNoOfGuest());
    }
}
