package com.daldalor.calendar.roomorama.caldroid;

import android.view.View;

import java.util.Date;

/**
 * Events of a CaldroidFragment. Dates are days at 00:00 local time.
 */
public abstract class CaldroidListener {

    /**
     * A day cell was tapped; view is its cell.
     */
    public abstract void onSelectDate(Date date, View view);

    public void onLongClickDate(Date date, View view) {
    }

    /**
     * The calendar now shows month (1-12) of year.
     */
    public void onChangeMonth(int month, int year) {
    }

    /**
     * The calendar's views exist.
     */
    public void onCaldroidViewCreated() {
    }
}
