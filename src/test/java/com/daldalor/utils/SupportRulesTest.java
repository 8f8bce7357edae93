/*
 * Robolectric tests of rules in support classes that other code depends on: ID card checks,
 * time-string formatting, CartHelper's one-request-at-a-time gating, and DataManager's cart count
 * when no user is logged in.
 */
package com.daldalor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.global.CartHelper;
import com.daldalor.global.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules in the app's support classes that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SupportRulesTest {

    /**
     * Every instance returns the same key, so two instances count as the same goods to CartHelper;
     * setCount only records the value for the asserts.
     */
    private static class Goods implements CartHelper.CartHelperTools {
        double count;

        @Override
        public String getUniqueKey() {
            return "1001";
        }

        @Override
        public void setCount(double count) {
            this.count = count;
        }
    }

    @Test
    public void idCardNumbersAreValidatedByDateAndCheckDigit() {
        // An empty string means the number is valid, and a lower-case x is accepted as the check
        // digit.
        assertEquals("", IDCard.IDCardValidate("11010519491231002x"));
        assertNotEquals("", IDCard.IDCardValidate("110105194912310021"));
        // Digits 11 to 12 give month 13, so the date check rejects the number.
        assertNotEquals("", IDCard.IDCardValidate("110105194913310028"));
        assertNotEquals("", IDCard.IDCardValidate("1101051949"));
    }

    @Test
    public void countDownsAndAgesAreFormatted() {
        // 90061000 ms is 25 h 1 min 1 s, which shows that hours go past 24 without wrapping; a
        // negative time gives all zeros.
        assertEquals("25:01:01", TimeStringUtils.getTimeLongToString(90061000L));
        assertEquals("00:00:00", TimeStringUtils.getTimeLongToString(-5));
        assertEquals(0, TimeStringUtils.formatTimeLong("not a time"));
        // A gap of 5 min 30 s is shown as 5 minutes, so part minutes are dropped.
        assertEquals("5分钟前", TimeStringUtils.initTime("2026-12-16 10:00:00", "2026-12-16 10:05:30"));
    }

    @Test
    public void cartHelperLetsOneRequestRunAndHandsBackTheParkedChange() {
        CartHelper helper = new CartHelper();
        Goods first = new Goods();
        Goods later = new Goods();
        // The first request for a key runs (false); a second request for the same key while the
        // first runs is parked (true).
        assertFalse(helper.checkIsCartRequesting(first));
        assertTrue(helper.checkIsCartRequesting(later));
        // Success of the running request hands back the parked goods so they can be sent next, and
        // that request then counts as running.
        assertSame(later, helper.responseCartSuccess(first, 5));
        assertFalse(helper.checkIsCartRequesting(later));
        // With nothing parked, success returns null and stores the new count (7) on the goods.
        assertNull(helper.responseCartSuccess(later, 7));
        assertEquals(7, later.count, 0);
        assertFalse(helper.checkIsCartRequesting(first));
        helper.responseCartFail(first);
        assertEquals(0, first.count, 0);
    }

    @Test
    public void withoutLoginTheCartCountIsZeroAndBadgesHearIt() {
        ApplicationHelper.getInstance().clearUser();
        DataManager manager = DataManager.getInstance();
        manager.setCartCnt(4);
        // Starting at -1 shows whether the listener was called at all.
        final int[] heard = {-1};
        manager.registerMsgView("badge", count -> heard[0] = count);
        // With no user, updating resets the stored count of 4 to 0 and passes 0 to each registered
        // badge.
        manager.updateCartCnt();
        assertEquals(0, manager.getCartCnt());
        assertEquals(0, heard[0]);
    }
}
