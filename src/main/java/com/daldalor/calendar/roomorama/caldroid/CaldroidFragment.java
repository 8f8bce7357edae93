/*
 * Builds a whole month calendar in code: onCreateView reads the arguments once, lays out a header
 * with previous and next buttons, a Sunday-first weekday row and a seven-column grid, and then
 * refreshView fills the grid. The shown month lives in month and year. moveMonth changes them from
 * the buttons or from a horizontal fling, redraws and tells the listener. Day marks live in two
 * maps keyed by the day at 00:00, so they match the 00:00 dates that CalendarHelper.getFullWeeks
 * puts in the grid. The inner adapter hands each date to getDayView, which subclasses may
 * override. Mark setters may be called before the view exists; their marks wait in the maps until
 * the first refresh.
 */
package com.daldalor.calendar.roomorama.caldroid;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A month calendar: a title with the previous/next month buttons, the weekday names and a grid of
 * the month's days (in whole weeks starting on Sunday). Days can be given a text colour and a
 * background; taps on days go to the CaldroidListener.
 * <p>
 * Arguments: {@link #MONTH} (1-12) and {@link #YEAR} (default: this month), {@link #ENABLE_SWIPE}
 * (a horizontal fling changes the month, default true) and {@link #SIX_WEEKS_IN_CALENDAR} (always
 * show six weeks, default true).
 */
public class CaldroidFragment extends Fragment {

    /**
     * Argument keys read by readArguments and written by saveStatesToKey; month is 1-12 here, not
     * Calendar's 0-11.
     */
    public static final String MONTH = "month";
    public static final String YEAR = "year";
    public static final String ENABLE_SWIPE = "enableSwipe";
    public static final String SIX_WEEKS_IN_CALENDAR = "sixWeeksInCalendar";

    /**
     * Column order must match the grid, which getFullWeeks starts on Sunday, so index 0 is Sunday.
     */
    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * ARGB colours: light grey for days of neighbouring months, dark grey for days of the shown
     * month and for the header texts.
     */
    private static final int OTHER_MONTH_TEXT_COLOR = 0xffcccccc;
    private static final int DAY_TEXT_COLOR = 0xff333333;

    /**
     * -1 means the arguments are not read yet; onCreateView and refreshView test month < 1 for
     * that.
     */
    protected int month = -1;
    protected int year = -1;
    protected boolean enableSwipe = true;
    protected boolean sixWeeksInCalendar = true;

    /** Colour resource ids of marked days, keyed by day (00:00). */
    protected final Map<Date, Integer> textColorForDateMap = new HashMap<>();
    /**
     * Keyed like the text colours; one drawable may serve many days and is copied per cell in
     * setDayBackground.
     */
    protected final Map<Date, Drawable> backgroundForDateMap = new HashMap<>();
    /**
     * Kept non-null by setExtraData, so subclasses can iterate it at any time.
     */
    protected Map<String, Object> extraData = new HashMap<>();

    private CaldroidListener caldroidListener;
    private TextView monthTitleTextView;
    private GridView dateGridView;
    private DatesAdapter datesAdapter;

    public void setCaldroidListener(CaldroidListener caldroidListener) {
        this.caldroidListener = caldroidListener;
    }

    /**
     * Data for custom cells (see CaldroidSampleCustomFragment); replaces the earlier data.
     */
    public void setExtraData(Map<String, Object> extraData) {
        // The given map is kept, not copied, so the caller's later changes show at the next
        // refresh.
        this.extraData = extraData == null ? new HashMap<String, Object>() : extraData;
        refreshView();
    }

    public Map<String, Object> getExtraData() {
        return extraData;
    }

    /**
     * Text colours (colour resource ids) for several days; added to the earlier marks.
     */
    public void setTextColorForDates(Map<Date, Integer> textColorForDateMap) {
        // A null map adds nothing but still redraws.
        if (textColorForDateMap != null) {
            for (Map.Entry<Date, Integer> entry : textColorForDateMap.entrySet()) {
                // putDay moves each key to 00:00 and drops null keys and values; a day that is
                // already marked takes the new colour.
                putDay(this.textColorForDateMap, entry.getKey(), entry.getValue());
            }
        }
        refreshView();
    }

    /**
     * Text colour (a colour resource id) for one day; a null date is ignored.
     */
    public void setTextColorForDate(int textColorRes, Date date) {
        // The date is normalised, so a Date at any hour of a day marks that same day.
        putDay(textColorForDateMap, date, textColorRes);
        refreshView();
    }

    /**
     * Backgrounds for several days; added to the earlier marks.
     */
    public void setBackgroundDrawableForDates(Map<Date, Drawable> backgroundForDateMap) {
        if (backgroundForDateMap != null) {
            for (Map.Entry<Date, Drawable> entry : backgroundForDateMap.entrySet()) {
                putDay(this.backgroundForDateMap, entry.getKey(), entry.getValue());
            }
        }
        refreshView();
    }

    /**
     * Background for one day; a null date is ignored.
     */
    public void setBackgroundDrawableForDate(Drawable drawable, Date date) {
        putDay(backgroundForDateMap, date, drawable);
        refreshView();
    }

    /**
     * Keys are stored at 00:00 local time because getDayTextColor and setDayBackground look cells
     * up by their 00:00 dates with equals.
     */
    private static <V> void putDay(Map<Date, V> map, Date date, V value) {
        if (date != null && value != null) {
            map.put(CalendarHelper.convertDateToDateTime(date), value);
        }
    }

    /**
     * Stores the shown month and the settings in outState under key, for restoreStatesFromKey.
     */
    public void saveStatesToKey(Bundle outState, String key) {
        // A nested bundle keeps these four values apart from the rest of outState.
        Bundle state = new Bundle();
        state.putInt(MONTH, month);
        state.putInt(YEAR, year);
        state.putBoolean(ENABLE_SWIPE, enableSwipe);
        state.putBoolean(SIX_WEEKS_IN_CALENDAR, sixWeeksInCalendar);
        outState.putBundle(key, state);
    }

    /**
     * Uses the state stored by saveStatesToKey as this fragment's arguments. Call it before the
     * fragment is added.
     */
    public void restoreStatesFromKey(Bundle savedInstanceState, String key) {
        if (savedInstanceState != null && savedInstanceState.containsKey(key)) {
            // Only copied into the arguments; readArguments applies them when onCreateView runs
            // with month still -1.
            setArguments(savedInstanceState.getBundle(key));
        }
    }

    private void readArguments() {
        Bundle args = getArguments();
        Calendar now = Calendar.getInstance();
        if (args != null) {
            // An absent key gives -1 and so the fallback below; the two booleans default to true.
            month = args.getInt(MONTH, -1);
            year = args.getInt(YEAR, -1);
            enableSwipe = args.getBoolean(ENABLE_SWIPE, true);
            sixWeeksInCalendar = args.getBoolean(SIX_WEEKS_IN_CALENDAR, true);
        }
        // Month and year fall back together: month 13, or a month given without a year (year -1),
        // shows the current month. Year 0 passes the check.
        if (month < 1 || month > 12 || year < 0) {
            month = now.get(Calendar.MONTH) + 1;
            year = now.get(Calendar.YEAR);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Arguments are read only for the first view, so a view rebuilt on the same instance keeps
        // the month the user moved to.
        if (month < 1) {
            readArguments();
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView prev = headerButton("‹");
        TextView next = headerButton("›");
        monthTitleTextView = new TextView(getContext());
        monthTitleTextView.setGravity(Gravity.CENTER);
        monthTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        monthTitleTextView.setTextColor(DAY_TEXT_COLOR);
        // The title takes weight 1 between two fixed 48dp buttons, so it stays centred.
        header.addView(prev, new LinearLayout.LayoutParams(dp(48), dp(44)));
        header.addView(monthTitleTextView, new LinearLayout.LayoutParams(0, dp(44), 1));
        header.addView(next, new LinearLayout.LayoutParams(dp(48), dp(44)));
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevMonth();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextMonth();
            }
        });
        root.addView(header);

        LinearLayout weekdays = new LinearLayout(getContext());
        weekdays.setOrientation(LinearLayout.HORIZONTAL);
        for (String name : WEEKDAYS) {
            TextView day = new TextView(getContext());
            day.setText(name);
            day.setGravity(Gravity.CENTER);
            day.setTextColor(0xff999999);
            day.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            weekdays.addView(day, new LinearLayout.LayoutParams(0, dp(30), 1));
        }
        root.addView(weekdays);

        dateGridView = new GridView(getContext());
        dateGridView.setNumColumns(7);
        dateGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // A transparent selector hides the grid's default pressed and focus highlight.
        dateGridView.setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        datesAdapter = new DatesAdapter();
        dateGridView.setAdapter(datesAdapter);
        dateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is the cell's 00:00 date, which may lie in a neighbouring month.
                if (caldroidListener != null) {
                    caldroidListener.onSelectDate(datesAdapter.getItem(position), view);
                }
            }
        });
        dateGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (caldroidListener != null) {
                    caldroidListener.onLongClickDate(datesAdapter.getItem(position), view);
                    // True is returned only when a listener took the long press; false leaves the
                    // press unconsumed.
                    return true;
                }
                return false;
            }
        });
        final GestureDetector swipe = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // With swipe disabled, or a missing start or end event, the grid handles the touch
                // as usual.
                if (!enableSwipe || e1 == null || e2 == null) {
                    return false;
                }
                // Example at density 2: a fling from x 300 to x 100 gives dx -200, beyond dp(60) =
                // 120 and larger than the vertical travel, so it is a left swipe and the next
                // month is shown.
                float dx = e2.getX() - e1.getX();
                if (Math.abs(dx) > dp(60) && Math.abs(dx) > Math.abs(e2.getY() - e1.getY())) {
                    if (dx < 0) {
                        nextMonth();
                    } else {
                        prevMonth();
                    }
                    return true;
                }
                return false;
            }
        });
        dateGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector sees every grid touch; it reports true when onFling changed the
                // month.
                boolean changed = swipe.onTouchEvent(event);
                if (changed) {
                    // The grid still thinks a finger is down; it is told the gesture ended.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    v.onTouchEvent(cancel);
                    cancel.recycle();
                }
                // Returning true consumes the event, so the grid does not also take the end of a
                // swipe as a tap on a day.
                return changed;
            }
        });
        root.addView(dateGridView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Fills the title and days now that the adapter exists, so marks set earlier appear here.
        refreshView();
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a listener that was set before the view is created hears this.
        if (caldroidListener != null) {
            caldroidListener.onCaldroidViewCreated();
        }
    }

    private TextView headerButton(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        button.setTextColor(DAY_TEXT_COLOR);
        return button;
    }

    public void prevMonth() {
        moveMonth(-1);
    }

    public void nextMonth() {
        moveMonth(1);
    }

    /**
     * Shared by both buttons and the swipe, which pass -1 or 1.
     */
    private void moveMonth(int delta) {
        Calendar cal = Calendar.getInstance();
        // clear() drops the current time, and starting at day 1 keeps add() from clamping a day
        // such as the 31st.
        cal.clear();
        cal.set(year, month - 1, 1);
        // Calendar carries the year: month 12 plus 1 gives month 1 of the next year, and month 1
        // minus 1 gives month 12 of the previous year.
        cal.add(Calendar.MONTH, delta);
        month = cal.get(Calendar.MONTH) + 1;
        year = cal.get(Calendar.YEAR);
        refreshView();
        // The listener hears of the new month after the grid already shows it.
        if (caldroidListener != null) {
            caldroidListener.onChangeMonth(month, year);
        }
    }

    /**
     * Redraws the title and the days with the current marks; does nothing before the view exists.
     */
    public void refreshView() {
        // Before onCreateView the adapter is null, and marks only wait in the maps.
        if (datesAdapter == null || month < 1) {
            return;
        }
        monthTitleTextView.setText(year + "年" + month + "月");
        // With sixWeeksInCalendar every month has 42 cells, so the grid keeps its height between
        // months. Without it, a 31-day month starting on a Wednesday needs 3 + 31 = 34 cells,
        // rounded up to 35.
        datesAdapter.setDays(CalendarHelper.getFullWeeks(month, year, sixWeeksInCalendar));
    }

    /**
     * The cell of one day. Subclasses may draw their own cells; this one is the day's number in
     * the day's marked colour (grey outside the shown month) on its marked background.
     */
    protected View getDayView(Date date, boolean inMonth, View convertView, ViewGroup parent) {
        // A recycled cell is reused only if it is a TextView. Every property below is set again,
        // because a recycled cell still carries the previous day's colour, weight and background.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cell.setMinHeight(dp(44));
        cell.setText(String.valueOf(dayOfMonth(date)));
        cell.setTextColor(getDayTextColor(date, inMonth));
        // Today's cell is bold; isToday compares the cell date with today's 00:00.
        cell.setTypeface(null, isToday(date) ? Typeface.BOLD : Typeface.NORMAL);
        setDayBackground(cell, date);
        return cell;
    }

    protected int getDayTextColor(Date date, boolean inMonth) {
        // The lookup works because the grid's dates and the map's keys are both at 00:00, so the
        // same day gives equal Dates.
        Integer colorRes = textColorForDateMap.get(date);
        if (colorRes != null) {
            // The map holds a colour resource id, which is resolved to a colour here.
            return ContextCompat.getColor(getContext(), colorRes);
        }
        return inMonth ? DAY_TEXT_COLOR : OTHER_MONTH_TEXT_COLOR;
    }

    protected void setDayBackground(View cell, Date date) {
        Drawable background = backgroundForDateMap.get(date);
        // A drawable without constant state is used as it is, shared by every cell of its days.
        if (background != null && background.getConstantState() != null) {
            // One drawable may mark many days; each cell gets its own copy.
            background = background.getConstantState().newDrawable(getResources());
        }
        // A null background clears whatever a recycled cell showed before.
        cell.setBackgroundDrawable(background);
    }

    protected static int dayOfMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    private static boolean isToday(Date date) {
        return date.equals(CalendarHelper.convertDateToDateTime(new Date()));
    }

    protected int dp(float dp) {
        // Rounds to the nearest pixel: dp(44) at density 2.625 is 115.5, plus 0.5, truncated to
        // 116.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class DatesAdapter extends BaseAdapter {
        /**
         * Empty until the first refreshView, so the grid has no cells before then.
         */
        private List<Date> days = java.util.Collections.emptyList();

        void setDays(List<Date> days) {
            // The list is replaced, not merged, and notifyDataSetChanged makes the grid ask for
            // every cell again.
            this.days = days;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return days.size();
        }

        @Override
        public Date getItem(int position) {
            return days.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; cells are not tracked across months.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Date date = days.get(position);
            // inMonth is tested against the month shown now, so leading and trailing days get the
            // other-month colour.
            return getDayView(date, CalendarHelper.isInMonth(date, month, year), convertView, parent);
        }
    }
}
