package com.daldalor.api.utils;

import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * Checks on what the user typed into a field.
 */
public class InputControl {

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * True when the field holds nothing but blanks.
     */
    public static boolean isEmpty(TextView view) {
        return view == null || view.getText() == null || view.getText().toString().trim().length() == 0;
    }

    /**
     * True when the field holds a mobile number (blanks around it are ignored).
     */
    public static boolean isPhoneNumber(TextView view) {
        return !isEmpty(view) && PHONE.matcher(view.getText().toString().trim()).matches();
    }
}
