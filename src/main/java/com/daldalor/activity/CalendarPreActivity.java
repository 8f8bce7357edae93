/*
 * Shows a month calendar on which only the dates from a passed list of yyyy-MM-dd strings are
 * highlighted and can be picked. onCreate reads the list and the index of the current choice, then
 * opens the calendar on that choice's month or restores its saved state. It marks every listed
 * date yellow with green text and the current choice with a green border before placing the
 * fragment. Tapping a listed date returns that date's index in the list as the position result and
 * closes the screen.
 */
package com.daldalor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.daldalor.R;
import com.daldalor.calendar.roomorama.caldroid.CaldroidFragment;
import com.daldalor.calendar.roomorama.caldroid.CaldroidListener;
import com.daldalor.calendar.roomorama.caldroid.CaldroidSampleCustomFragment;
import com.daldalor.calendar.roomorama.caldroid.CalendarHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 日历选择日期
 */
@SuppressLint("SimpleDateFormat")
public class CalendarPreActivity extends AppCompatActivity {
	private CaldroidFragment caldroidFragment;

	ColorDrawable yellow;

	ArrayList<String> timeStringList=new ArrayList<String>();

	/**
	 * Listed dates mapped to their text colour; its keys also decide which taps onSelectDate
	 * accepts.
	 */
	Map<Date, Integer> mapTextColor=new HashMap<>();

	Date dateSelectedDate;

	String dateSelected;

	View close;

	/**
	 * Reads timeStringList and dateSelectedDate, so onCreate calls it only after both are set and
	 * after the fragment exists.
	 */
	private void setCustomResourceForDates() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		Calendar cal = Calendar.getInstance();
		minDate=cal.getTime();
		cal.add(Calendar.DATE, 365);
		maxDate=cal.getTime();

		// When an entry fails to parse, newDate keeps its previous value, so the date before it is
		// marked again, or the current moment for the first entry.
		Date newDate=new Date();
		Map<Date, Drawable> map=new HashMap<>();

		yellow = new ColorDrawable(getResources().getColor(R.color.calendar_yellow));

		for (int i = 0; i < timeStringList.size(); i++) {
			try {
				newDate=formatter.parse(timeStringList.get(i));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mapTextColor.put(newDate, R.color.green_little);
			map.put(newDate,yellow);
		}
		if (caldroidFragment != null) {
			caldroidFragment.setTextColorForDates(mapTextColor);
			caldroidFragment.setBackgroundDrawableForDates(map);

			// Called after the bulk maps, so the current choice's colour and border are the last
			// ones set for that date.
			caldroidFragment.setTextColorForDate(R.color.green_little, dateSelectedDate);
			caldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.green_border), dateSelectedDate);

		}
	}

	Date maxDate;
	Date minDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_pre);
		close = findViewById(R.id.tv_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// The list extra and the position must both be present and in range; a null list or a
		// position outside it throws at get.
		timeStringList=getIntent().getStringArrayListExtra("timeStringList");

        int position=getIntent().getIntExtra("position", 0);

		dateSelected=timeStringList.get(position);
		try {
			// If the chosen string does not parse, dateSelectedDate stays null.
			dateSelectedDate=formatter.parse(dateSelected);
		} catch (Exception e) {
			e.printStackTrace();
		}

		caldroidFragment = new CaldroidSampleCustomFragment();

		// After a restart the fragment's saved month and options are restored, so no new arguments
		// are built.
		if (savedInstanceState != null) {
			caldroidFragment.restoreStatesFromKey(savedInstanceState,
					"CALDROID_SAVED_STATE");
		} else {
			Bundle args = new Bundle();
			Calendar cal = Calendar.getInstance();
			cal.setTime(dateSelectedDate);

			// Calendar.MONTH counts from 0, so a March date gives 2 here and 3 is stored.
			args.putInt("month", cal.get(Calendar.MONTH) + 1);
			args.putInt("year", cal.get(Calendar.YEAR));

			Map<String, Object> extraData = new HashMap<>();
			extraData.put("有货", CalendarHelper.convertDateToDateTime(cal.getTime()));
			caldroidFragment.setExtraData(extraData);
			args.putBoolean("enableSwipe", true);
			args.putBoolean("sixWeeksInCalendar", true);
			caldroidFragment.setArguments(args);
		}
		setCustomResourceForDates();

		final FragmentTransaction t = getSupportFragmentManager()
				.beginTransaction();
		t.replace(R.id.calendar1, caldroidFragment);
		t.commit();

		final CaldroidListener listener = new CaldroidListener() {
			@Override
			public void onSelectDate(Date date, View view) {
				// Only dates from the passed list can be picked
				if (mapTextColor.containsKey(date)) {
					// Formatting back with the same pattern gives the listed string for that date;
					// indexOf returns the first match if the list repeats it.
					dateSelected=formatter.format(date);
                    int positionSelected=timeStringList.indexOf(dateSelected);

					Intent intent=new Intent();
                    intent.putExtra("position", positionSelected);

                    setResult(RESULT_OK,intent);

					finish();
				}
			}

			@Override
			public void onChangeMonth(int month, int year) {
			}

			@Override
			public void onLongClickDate(Date date, View view) {
			}

			@Override
			public void onCaldroidViewCreated() {
			}

		};
		caldroidFragment.setCaldroidListener(listener);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (caldroidFragment != null) {
			// Uses the same key that onCreate restores from.
			caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
		}
	}
}
