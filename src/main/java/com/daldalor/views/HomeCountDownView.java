/*
 * Shows a countdown as six separate hour, minute and second digit views under a title, all
 * inflated from a layout when the view finishes inflating. showTimer starts an Android
 * CountDownTimer whose ticks format the remaining time and split it into digits through
 * updateStatus, while the sign of the millis argument picks the title text. The end time is kept
 * on the elapsed-realtime clock, so detaching cancels the timer and reattaching restarts it with
 * the time that is left. A registered listener hears false on every tick and true when the
 * countdown runs out.
 */
package com.daldalor.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.bean.CountDownTime;
import com.daldalor.utils.TimeStringUtils;

public class HomeCountDownView extends RelativeLayout {
    private TextView tvHourH, tvHourL;
    private TextView tvMinutesH, tvMinutesL;
    private TextView tvSecondH, tvSecondL;
    private TextView tvNumFlagH, tvNumFlagL;
    private TextView tvTitle;
    private CountDownTimer timer;
    private CountDownTime countDownTime;
    /**
     * Signed duration from the last showTimer call: positive counts toward an end, negative toward
     * a start, and the sign is carried across a detach and reattach.
     */
    long millis;
    /**
     * Deadline on SystemClock.elapsedRealtime, which keeps running through sleep and ignores
     * wall-clock changes; onAttachedToWindow uses it to work out the time left.
     */
    private long timerEnd;
    private long timerInterval;
    /**
     * Set only when the view is detached while a timer is still running; finishTimer clears it so
     * a stopped countdown does not restart on the next attach.
     */
    private boolean resumeOnAttach;

    public HomeCountDownView(Context context) {
        super(context);
    }

    public HomeCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    OnCountDownListener onCountDownListener;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups run only when the view is inflated from XML, so the view must come from a
        // layout before any setter or showTimer is called.
        View view = View.inflate(getContext(), R.layout.layout_count_down_home, null);

        tvTitle = (TextView) view.findViewById(R.id.tv_title);

        tvHourH = (TextView) view.findViewById(R.id.tv_num_hour_0);

        tvHourL = (TextView) view.findViewById(R.id.tv_num_hour_1);
        tvMinutesH = (TextView) view.findViewById(R.id.tv_num_minute_0);
        tvMinutesL = (TextView) view.findViewById(R.id.tv_num_minute_1);
        tvSecondH = (TextView) view.findViewById(R.id.tv_num_second_0);
        tvSecondL = (TextView) view.findViewById(R.id.tv_num_second_1);

        tvNumFlagH = (TextView) view.findViewById(R.id.tv_num_0);
        tvNumFlagL = (TextView) view.findViewById(R.id.tv_num_1);


        addView(view);

    }

    /**
     * 设置状态
     */
    private void updateStatus(String status) {

        // Expects exactly eight characters laid out as HH:MM:SS; null or any other length leaves
        // the digits as they are.
        if (status == null || status.length() != 8) {
            return;
        }

        // Indexes 2 and 5 hold the separators and are skipped; for example "12:34:56" puts 1 and 2
        // in the hour views, 3 and 4 in the minute views, and 5 and 6 in the second views.
        String hourH = status.substring(0, 1);
        String hourL = status.substring(1, 2);

        String minuteH = status.substring(3, 4);
        String minuteL = status.substring(4, 5);

        String secondH = status.substring(6, 7);
        String secondL = status.substring(7, 8);

        tvHourH.setText(hourH);
        tvHourL.setText(hourL);
        tvMinutesH.setText(minuteH);
        tvMinutesL.setText(minuteL);

        tvSecondH.setText(secondH);
        tvSecondL.setText(secondL);
    }

    /**
     * Receives false on every tick and true once when a countdown runs out; finishTimer and
     * detaching cancel without calling it.
     */
    public interface OnCountDownListener {
        void onCountDownListener(boolean finished);
    }

    public void showTimer(CountDownTime cdt, long millis, long interval) {
        // The signed value is stored before the local copy is made positive for the timer, so
        // -90000 keeps -90000 for the title but counts down 90 seconds.
        this.millis = millis;
        millis = Math.abs(millis);
        Log.e("cdt.getCountDownTime()", "millis:" + this.millis);
        countDownTime = cdt;
        // Cancelling first keeps a single timer ticking when showTimer is called again, including
        // from onAttachedToWindow.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(millis, interval) {

            @Override
            public void onTick(long millisUntilFinished) {

                // The listener is told before the null check, so it hears ticks even when no
                // CountDownTime was passed and the digits stay unchanged.
                if (onCountDownListener != null) {
                    onCountDownListener.onCountDownListener(false);
                }
                if (countDownTime == null)
                    return;
                String countDownTimeString ;
                countDownTimeString = TimeStringUtils.getTimeLongToString(millisUntilFinished);
                updateStatus(countDownTimeString);

                // Reads the field rather than the parameter, because the parameter was made
                // positive; a stored zero leaves the title untouched.
                if (HomeCountDownView.this.millis > 0) {
                    tvTitle.setText("距结束");
                } else if (HomeCountDownView.this.millis < 0) {
                    tvTitle.setText("距开始");
                }
            }

            @Override
            public void onFinish() {
                // Dropping the reference makes a later detach see no running timer, so the
                // finished countdown is not marked for resuming.
                timer = null;
                updateStatus("00:00:00");
                if (onCountDownListener != null) {
                    onCountDownListener.onCountDownListener(true);
                }
            }
        };
        timerInterval = interval;
        timerEnd = SystemClock.elapsedRealtime() + millis;
        timer.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            // Clamped at zero if the deadline passed while detached, and the original sign is
            // restored so the title stays the same; started with -60000 at elapsed 1000 and
            // reattached at 21000, this calls showTimer with -40000.
            long remaining = Math.max(0, timerEnd - SystemClock.elapsedRealtime());
            showTimer(countDownTime, millis < 0 ? -remaining : remaining, timerInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
            resumeOnAttach = true;
        }
    }

    public void finishTimer() {
        resumeOnAttach = false;
        // The digits are reset only if a timer was running, and the listener is not told.
        if (timer != null) {
            timer.cancel();
            timer = null;
            updateStatus("00:00:00");
        }
    }

    /**
     * Each setter returns this so calls can be chained.
     */
    public HomeCountDownView setTitleSize(float s) {
        tvTitle.setTextSize(s);
        return this;
    }

    public HomeCountDownView setTitleColor(int s) {
        tvTitle.setTextColor(s);
        return this;
    }

    public HomeCountDownView setTimeBody(int color) {
        tvTitle.setTextColor(color);

        tvHourH.setTextColor(color);
        tvHourL.setTextColor(color);
        tvMinutesH.setTextColor(color);
        tvMinutesL.setTextColor(color);
        tvSecondH.setTextColor(color);
        tvSecondL.setTextColor(color);
        return this;
    }

    public HomeCountDownView setTimeSize(float s) {
        // Also resizes the title along with the six digit views.
        tvTitle.setTextSize(s);

        tvHourH.setTextSize(s);
        tvHourL.setTextSize(s);
        tvMinutesH.setTextSize(s);
        tvMinutesL.setTextSize(s);
        tvSecondH.setTextSize(s);
        tvSecondL.setTextSize(s);
        return this;
    }

    public HomeCountDownView setTimeIntervalSize(float s) {
        tvNumFlagH.setTextSize(s);
        tvNumFlagL.setTextSize(s);
        return this;
    }


    public HomeCountDownView setTimeIntervalColor(int s) {
        tvNumFlagH.setTextColor(s);
        tvNumFlagL.setTextColor(s);
        return this;
    }

    public OnCountDownListener getOnCountDownListener() {
        return onCountDownListener;
    }

    public void setOnCountDownListener(OnCountDownListener onCountDownListener) {
        this.onCountDownListener = onCountDownListener;
    }
}
