/*
 * Checks that LocalCouponService keeps the first copy of an applied coupon, and that
 * validateCoupon enforces the minimum order and the discount limits. validateCoupon returns null
 * when the coupon is accepted and a non-null message when it is refused.
 */
package com.elvania.imenu4u.pos.commonapp.localservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.vo.CouponData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalCouponServiceTest {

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
     * Every coupon built here has id 61 and code SAVE5. Type "A" or "P" sets what kind of discount
     * the amount is, and minOrder is stored as the discount total amount, which validateCoupon
     * compares against the order total.
     */
    private static CouponData coupon(String type, float discount, float minOrder) {
        CouponData coupon = new CouponData();
        coupon.setCouponId(61);
        coupon.setRestoId(DataTestSupport.RESTO_ID);
        coupon.setCouponCode("SAVE5");
        coupon.setCouponDesc("SAVE5: 5 off");
        coupon.setDiscountAmtNumType(type);
        coupon.setDiscountAmtNum(discount);
        coupon.setDiscountTotalAmt(minOrder);
        coupon.setStatus("A");
        return coupon;
    }

    @Test
    public void anAppliedCouponIsKeptOnceForTheOrder() {
        LocalCouponService service = new LocalCouponService(context);
        service.checkCouponNcreateIfNotExits(coupon("A", 5f, 20f));
        CouponData changed = coupon("A", 7f, 20f);
        // A second call for the same id with a discount of 7 leaves the stored record unchanged,
        // so 5 is read back below.
        service.checkCouponNcreateIfNotExits(changed);

        CouponData stored = service.getAppliedCoupon(61);
        assertEquals("SAVE5", stored.getCouponCode());
        assertEquals(5f, stored.getDiscountAmtNum(), 0.001f);
        assertNull(service.getAppliedCoupon(62));
    }

    @Test
    public void aCouponNeedsItsMinimumOrderAndAFixedDiscountMustNotExceedTheOrder() {
        LocalCouponService service = new LocalCouponService(context);
        // An order of 20 meets the minimum of 20 exactly and is accepted. An order of 19.99 falls
        // short and gets a message.
        assertNull(service.validateCoupon(coupon("A", 5f, 20f), 20f));
        assertNotNull(service.validateCoupon(coupon("A", 5f, 20f), 19.99f));
        // With no minimum, a fixed discount of 25 on an order of 20 is refused.
        assertNotNull(service.validateCoupon(coupon("A", 25f, 0f), 20f));
        // a percentage never exceeds the order
        assertNull(service.validateCoupon(coupon("P", 150f, 0f), 20f));
    }
}
