/*
 * Checks the amount input filter, the cart quantity rules, the decimal formatting helpers and the
 * phone and text validators directly, without opening any screen. typeInto simulates typing at the
 * end of a field through CashierInputFilter. The other tests call static helpers of FormatUtil,
 * InputControl and VerificationUtils with fixed inputs and compare the exact results.
 */
package com.daldalor.api.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The input rules and the amount arithmetic that the cart, offers and forms rest on. */
@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

    /**
     * Calls the filter as Android does when typed is entered at the cursor at the end of before
     * (dstart and dend both equal before.length()). It then appends whatever the filter let
     * through, to show the resulting field text.
     */
    private static String typeInto(String before, String typed) {
        CashierInputFilter filter = new CashierInputFilter();
        SpannableStringBuilder dest = new SpannableStringBuilder(before);
        CharSequence out = filter.filter(typed, 0, typed.length(), dest, before.length(), before.length());
        return before + out;
    }

    @Test
    public void cashierFilterKeepsAnAmountWithTwoDecimals() {
        assertEquals("12.5", typeInto("12", ".5"));
        assertEquals("12.50", typeInto("12.5", "0"));
        // A third decimal digit is refused, so 12.50 stays as it was.
        assertEquals("12.50", typeInto("12.50", "1"));
        // A second dot is dropped, and so is a dot with no digit before it.
        assertEquals("12.5", typeInto("12.5", "."));
        assertEquals("", typeInto("", "."));
        assertEquals("1", typeInto("1", "a"));
        // Text containing more than one dot is refused whole, not cut down to a valid part.
        assertEquals("1", typeInto("1", "2.3.4"));
    }

    @Test
    public void cartCountsRoundUpToTheStepAndKeepTheMinimum() {
        // 1.3 in steps of 0.5 with a minimum of 1 rounds up to the next step, 1.5.
        assertEquals(1.5, FormatUtil.countFormat(1.3, 0.5, 1), 0.001);
        // With 1.4 as the fourth argument the expected result is 1.0 rather than 1.5.
        assertEquals(1.0, FormatUtil.countFormat(1.3, 0.5, 1, 1.4), 0.001);
        // A count of 2 with step 1 and minimum 5 is lifted to the minimum, 5.
        assertEquals(5.0, FormatUtil.countFormat(2, 1, 5), 0.001);
        // isRemainder is true when the count is off the step (1.3 against 0.5) or under the
        // minimum (2 against 5). It is false for 6, a multiple of 2 above 5.
        assertTrue(FormatUtil.isRemainder(1.3, 0.5, 1));
        assertTrue(FormatUtil.isRemainder(2, 1, 5));
        assertFalse(FormatUtil.isRemainder(6, 2, 5));
    }

    @Test
    public void amountsAreAddedAndShownWithoutFloatNoise() {
        // Plain double addition gives 0.30000000000000004; countAdd must return exactly 0.3, hence
        // the zero delta.
        assertEquals(0.3, FormatUtil.countAdd(0.1, 0.2), 0);
        // 2.509 comes out as 2.5, not as the rounded 2.51.
        assertEquals("2.5", FormatUtil.subZeroAndDot("2.509"));
        assertEquals("5", FormatUtil.subZeroAndDot(5.00));
        assertEquals("3.50", FormatUtil.sub2Dot("3.5"));
        assertEquals("3.00", FormatUtil.formatDecimal("3"));
    }

    @Test
    public void phoneNumbersAndTextAreChecked() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // The number is accepted despite the surrounding spaces, while 2380000000 (ten digits,
        // starting with 2) is refused.
        view.setText(" 13800000000 ");
        assertTrue(InputControl.isPhoneNumber(view));
        view.setText("2380000000");
        assertFalse(InputControl.isPhoneNumber(view));
        assertTrue(VerificationUtils.isContainChinese("abc中"));
        // Angle brackets make a name invalid, while Chinese text with a full-width comma is
        // accepted.
        assertFalse(VerificationUtils.isValid("name<script>"));
        assertTrue(VerificationUtils.isValid("张三，北京"));
    }
}
