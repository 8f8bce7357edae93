package com.daldalor.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Checks a mainland resident identity card number: 15 digits (first generation) or 18 characters
 * (17 digits and a check character 0-9 or X), a known province code, a real birth date that is not
 * in the future, and for 18 characters the ISO 7064 MOD 11-2 check character.
 */
public class IDCard {

    /** Weights of the first 17 digits for the check character. */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** Check character for each value of (weighted sum mod 11). */
    private static final String CHECK_CODES = "10X98765432";
    /** Province-level codes (the first two digits). */
    private static final int[] PROVINCES = {11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37,
            41, 42, 43, 44, 45, 46, 50, 51, 52, 53, 54, 61, 62, 63, 64, 65, 71, 81, 82, 91};

    /**
     * Returns "" when the number is valid, otherwise the message to show. Letters are accepted in
     * either case, so "x" and "X" are the same check character.
     */
    public static String IDCardValidate(String idStr) {
        if (idStr == null) {
            return "请输入身份证号码";
        }
        String id = idStr.trim();
        if (id.length() != 15 && id.length() != 18) {
            return "身份证号码长度应该为15位或18位。";
        }
        // The 15-digit form is widened to 18 digits (century 19, no check character) so that one
        // path checks the digits and the date.
        String body = id.length() == 18 ? id.substring(0, 17) : id.substring(0, 6) + "19" + id.substring(6);
        if (!isDigits(body) || (id.length() == 15 && !isDigits(id))) {
            return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
        }

        int year = Integer.parseInt(body.substring(6, 10));
        int month = Integer.parseInt(body.substring(10, 12));
        int day = Integer.parseInt(body.substring(12, 14));
        if (month < 1 || month > 12) {
            return "身份证月份无效";
        }
        GregorianCalendar birth = new GregorianCalendar(year, month - 1, 1);
        if (day < 1 || day > birth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return "身份证日期无效";
        }
        birth.set(Calendar.DAY_OF_MONTH, day);
        Calendar now = Calendar.getInstance();
        if (year < 1900 || birth.after(now) || now.get(Calendar.YEAR) - year > 150) {
            return "身份证生日不在有效范围。";
        }

        if (!isProvince(Integer.parseInt(body.substring(0, 2)))) {
            return "身份证地区编码错误。";
        }

        if (id.length() == 18) {
            char expected = checkCode(body);
            char actual = Character.toUpperCase(id.charAt(17));
            if (expected != actual) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "";
    }

    /**
     * The check character for the first 17 digits.
     */
    static char checkCode(String first17) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11);
    }

    private static boolean isProvince(int code) {
        for (int p : PROVINCES) {
            if (p == code) {
                return true;
            }
        }
        return false;
    }

    private static boolean isDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return s.length() > 0;
    }
}
