/*
 * Walks one carry-out order through the local services. startCarryOutOrder creates it and makes it
 * the current order, LocalOrderServiceExt adds two Carbonara in the large size, and a note is
 * attached. Two cash payments then settle the bill, and the order moves from "OIP" to "OD". After
 * a restart, getOrderDetails4Order and LocalPartialPaymentService must return the details, the
 * option, the note, both payments and a separate change entry. The menu comes from
 * LocalMenuItemServiceTest.storeMenu.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.util.UIDGenerator;
import com.elvania.imenu4u.pos.commonapp.vo.Add2OrderResponse;
import com.elvania.imenu4u.pos.commonapp.vo.CategoryGroupData;
import com.elvania.imenu4u.pos.commonapp.vo.MenuItemData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderCommentData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderResponse;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.posapp.localservice.LocalOrderServiceExt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * A carry-out order taken on the order manager, through the local services in the order the
 * mediators call them: the order, an item with an option, a note, and two partial payments that
 * settle it. Everything is read back after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalOrderServiceTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DataTestSupport.startApp(context);
        DataTestSupport.activateDevice(context);
        LocalMenuItemServiceTest.storeMenu(context);
    }

    @After
    public void tearDown() {
        DataTestSupport.closeDatabases();
    }

    /**
     * Shared with LocalDelAddressServiceTest. createOrder returns the stored order carrying its
     * UID, and changeCurrentOIPId then makes it the order that
     * LocalCurrentOrderService.getCurrentOrder returns.
     */
    static OrderData startCarryOutOrder(Context context) {
        // as OrderMediator.initiateNewOrderPosServer fills it
        OrderData order = new OrderData();
        order.setAsapFlag("N");
        // The order starts in progress ("OIP") as carry-out ("T"), taken by object 7 of type "OM".
        // The same pair is passed to addItemToCart below.
        order.setOrderStatus("OIP");
        order.setRestaurantId(DataTestSupport.RESTO_ID);
        order.setOrderType("N");
        order.setDeliveryType("T");
        order.setDeliveryTypeDesc("Carry Out");
        order.setOrderTime(new Date().getTime());
        order.setCreatedTime(new Date().getTime());
        order.setOrderObjId(7);
        order.setOrderObjType("OM");
        order.setSyncFlagOrder("Y");
        order.setCateringBuffetOrderFlag("N");
        order.setEstimateOrderFlag("N");
        order = new LocalOrderService(context).createOrder(order, context, false, false);
        new LocalAppService(context).changeCurrentOIPId(order.getOrdUID());
        return order;
    }

    /**
     * amount is this payment's share of the bill, tendered is the cash handed over, and paidSoFar
     * is the running total including this payment.
     */
    private static PartialPaymentData cashPayment(String ordUID, float amount, float tendered, float paidSoFar) {
        PartialPaymentData payment = new PartialPaymentData();
        payment.setOrdUID(ordUID);
        payment.setPaymentSettlement("CA");
        payment.setAmount(amount);
        payment.setAmountPaid(tendered);
        payment.setTotalAmtPaidForOrder(paidSoFar);
        return payment;
    }

    @Test
    public void anOrderWithItsDetailOptionNoteAndPaymentsIsThereAfterARestart() throws ApplicationException {
        // No current order exists until startCarryOutOrder sets one.
        assertNull(LocalCurrentOrderService.getCurrentOrder(context));
        String ordUID = startCarryOutOrder(context).getOrdUID();

        MenuItemData item = new LocalMenuItemService(context).getMenuItemData(LocalMenuItemServiceTest.MENU_ID);
        OrderDetailOptionData large = new OrderDetailOptionData();
        large.setMenuOptionId(LocalMenuItemServiceTest.OPTION_ID);
        large.setOptionDesc("Size");
        large.setMenuOption("Large");
        large.setPrice(3f);
        ArrayList<OrderDetailOptionData> sizeOptions = new ArrayList<>();
        sizeOptions.add(large);
        // The chosen option values are keyed by menu option id (3000), with Large at 3.00.
        HashMap<Integer, ArrayList<OrderDetailOptionData>> options = new HashMap<>();
        options.put(LocalMenuItemServiceTest.OPTION_ID, sizeOptions);
        // Adds quantity 2 at price1 (12.50), with a new detail UID generated with the prefix "d",
        // by object 7 of type "OM".
        Add2OrderResponse added = new LocalOrderServiceExt(context).addItemToCart(ordUID, item, 2, item.getPrice1(), "",
                options, "", "", "", "N", "", "", 0f, "", false, true, UIDGenerator.generateUID(context, "d"), 7, "OM");
        assertTrue(added.isAddToCartDone());

        OrderCommentData note = new OrderCommentData();
        note.setOrdUID(ordUID);
        note.setComments("No cheese on one");
        note.setCommentsFrom("OM");
        note.setCreatedTime(new Date().getTime());
        new LocalOrderService(context).addNewOrderNote(note);

        // 2 x (12.50 + 3.00 for the large size) = 31.00, with 10 % tax: 34.10 to pay
        OrderData order = LocalCurrentOrderService.getCurrentOrder(context);
        assertEquals(31f, order.getTotalAmount(), 0.001f);
        assertEquals(34.1f, order.getTotalBill(), 0.001f);

        LocalOrderService orderService = new LocalOrderService(context);
        // The first 20.00 is tendered exactly and leaves 14.10 open, so the order stays in "OIP".
        assertEquals("Y", orderService.processPaymentData(cashPayment(ordUID, 20f, 20f, 20f), "", "", false, false)[0]);
        assertEquals("OIP", LocalCurrentOrderService.getCurrentOrder(context).getOrderStatus());
        // the rest, paid with 20.00: 5.90 goes back as change
        assertEquals("Y", orderService.processPaymentData(cashPayment(ordUID, 14.1f, 20f, 34.1f), "", "", false, false)[0]);

        DataTestSupport.restartApp(context);

        // The stored details come back grouped by category group, so the test collects them across
        // all groups.
        OrderResponse stored = new LocalOrderService(context).getOrderDetails4Order(ordUID, false, false, true);
        assertEquals("OD", stored.orderData.getOrderStatus());
        assertEquals(34.1f, stored.orderData.getTotalBill(), 0.001f);

        ArrayList<OrderDetailData> details = new ArrayList<>();
        for (CategoryGroupData group : stored.listCatGroups) {
            details.addAll(group.getListOrderDetails());
        }
        assertEquals(1, details.size());
        assertEquals("Carbonara", details.get(0).getItemName());
        assertEquals(2f, details.get(0).getMenuQuantity(), 0.001f);
        // Detail options are keyed by the order detail UID.
        ArrayList<OrderDetailOptionData> storedOptions = stored.ordDetailOptMap.get(details.get(0).getOrdDetailUID());
        assertEquals(1, storedOptions.size());
        assertEquals("Large", storedOptions.get(0).getMenuOption());

        ArrayList<OrderCommentData> notes = new LocalOrderService(context).getOrderNoteList4Order(ordUID);
        assertEquals(1, notes.size());
        assertEquals("No cheese on one", notes.get(0).getComments());

        // listPartialPmts holds only the two payments, 20.00 + 14.10 = 34.10.
        assertEquals(2, stored.listPartialPmts.size());
        float paid = 0;
        for (PartialPaymentData payment : stored.listPartialPmts) {
            paid += payment.getAmount();
        }
        assertEquals(34.1f, paid, 0.001f);
        // the change is kept as its own cash entry, beside the two payments
        float change = 0;
        ArrayList<PartialPaymentData> allEntries = new LocalPartialPaymentService(context).getAllPartialPaymentList4Order(ordUID);
        // The full list also holds the change entry, so it has three entries. The change is the
        // only entry whose amount paid is negative: 14.10 - 20.00 = -5.90.
        assertEquals(3, allEntries.size());
        for (PartialPaymentData entry : allEntries) {
            if (entry.getAmountPaid() < 0) {
                change += entry.getAmountPaid();
            }
        }
        assertEquals(-5.9f, change, 0.001f);
    }
}
