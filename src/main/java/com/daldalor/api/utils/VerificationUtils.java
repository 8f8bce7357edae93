package com.daldalor.api.utils;

import java.util.regex.Pattern;

/**
 * Checks on text the user typed.
 */
public class VerificationUtils {

    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");
    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");
    /**
     * Characters refused in names, addresses, messages and searches: markup and script
     * characters the server would have to escape.
     */
    private static final String SPECIAL = "<>\"'`\\;&|{}[]^$%~";

    /**
     * True when the text holds at least one Chinese character.
     */
    public static boolean isContainChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }

    /**
     * True when the text is one or more digits 0-9 and nothing else.
     */
    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str).matches();
    }

    /**
     * False when the text holds a special character (see SPECIAL), an emoji or other symbol
     * (anything outside the basic plane, or of the "other symbol" kind), or a control character
     * other than tab and line breaks. Letters of any script, digits, blanks and ordinary
     * punctuation (Chinese included) are valid; so is null or empty text.
     */
    public static boolean isValid(String str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); ) {
            int cp = str.codePointAt(i);
            i += Character.charCount(cp);
            if (cp < 0x80 && SPECIAL.indexOf(cp) >= 0) {
                return false;
            }
            if (Character.isSupplementaryCodePoint(cp)) {
                return false;
            }
            int type = Character.getType(cp);
            if (type == Character.OTHER_SYMBOL || type == Character.SURROGATE || type == Character.PRIVATE_USE
                    || type == Character.UNASSIGNED) {
                return false;
            }
            if (type == Character.CONTROL && cp != '\t' && cp != '\n' && cp != '\r') {
                return false;
            }
        }
        return true;
    }
}
