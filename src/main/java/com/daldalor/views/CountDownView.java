/*
 * Shows a countdown as a title plus six single-digit text views. showTimer starts an Android
 * CountDownTimer for the absolute value of the given milliseconds, and the sign of that value
 * picks the title. Each tick formats the remaining time through TimeStringUtils and splits the
 * resulting "HH:MM:SS" string across the digit views. A registered listener hears false on each
 * tick and true on finish. The views exist only after onFinishInflate, so showTimer and the
 * setters need it to have run first.
 */
package com.daldalor.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.bean.CountDownTime;
import com.daldalor.utils.TimeStringUtils;

/**
 * 倒计时显示控件
 * 此页面读取到时间后，控件首先根据时间转化为Long 类型，再转化为字符串赋值给控件，达到显示时间
 */

public class CountDownView extends RelativeLayout {
    private TextView tvTitle;//距结束 / 距开始
    private TextView tvHourH;
    private TextView tvHourL;
    private TextView tvMinutesH;
    private TextView tvMinutesL;
    private TextView tvSecondH;
    private TextView tvSecondL;
    private TextView tvNumFlagH;
    private TextView tvNumFlagL;
    /**
     * Only one timer runs at a time: showTimer cancels the previous one and finishTimer clears it.
     */
    private CountDownTimer timer;//创建此对象控制倒计时
    private CountDownTime countDownTime;//时间
    /**
     * Holds the signed value given to showTimer, so ticks can choose "距结束" for positive values and
     * "距开始" for negative ones.
     */
    long millis;
    OnCountDownListener onCountDownListener;

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View view = View.inflate(getContext(), R.layout.layout_count_down, null);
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

    //更新状态，参数为传递的时间期,这边更新的是View视图
    private void updateStatus(String countDownStatus) {//countDownStatus = "00:00:00"  8位
        if (countDownStatus != null && countDownStatus.length() == 8) {//是否为8位数据
            String h0 =countDownStatus.substring(0, 1) ;     //小时
            String h1 =countDownStatus.substring(1, 2) ;     //小时
            String m0 = countDownStatus.substring(3, 4) ; //分钟
            String m1 = countDownStatus.substring(4, 5) ; //分钟
            String s0 = countDownStatus.substring(6, 7) ;
            String s1 = countDownStatus.substring(7, 8) ;
            tvHourH.setText(h0);
            tvHourL.setText(h1);
            tvMinutesH.setText(m0);
            tvMinutesL.setText(m1);
            tvSecondH.setText(s0);
            tvSecondL.setText(s1);                          //赋值
        }
    }
    //时间方法，一参为对象时间，二参long类型时间，三参为计时间隔
    public void showTimer(final CountDownTime cdt, long mile, long countDownInterval) {
        millis = mile;
        // The timer counts the magnitude; e.g. mile=-90000 counts 90 seconds under "距开始". A value
        // of 0 sets neither title.
        long millisLong = Math.abs(mile);
        Log.e("cdt.getCountDownTime()", "millis:" + millis);
        this.countDownTime = cdt;
        // Cancelling first stops the old timer's ticks from writing digits alongside the new one.
        if (timer != null) {
            timer.cancel();//控制时间方法
        }
        timer = new CountDownTimer(millisLong, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {//每间隔显示时间

                // The listener hears false on every tick, even when no time object was given.
                if (onCountDownListener != null) {
                    onCountDownListener.onCountDownListener(false);
                }
                // Digits and title update only when a non-null cdt was passed to showTimer.
                if (countDownTime != null) {
                    String msg = TimeStringUtils.getTimeLongToString(millisUntilFinished);
                    updateStatus(msg);
                    if (millis > 0) {
                        tvTitle.setText("距结束");
                    } else if (millis < 0) {
                        tvTitle.setText("距开始");
                    }
                    //控件显示时间
                }

            }

            @Override
            public void onFinish() {//结束方法
                // Zeros are written explicitly because the last tick can leave a non-zero value on
                // screen.
                updateStatus("00:00:00");
                if (onCountDownListener != null) {
                    onCountDownListener.onCountDownListener(true);
                }

            }
        };
        timer.start();
    }
     //完成当前计时
    public void finishTimer() {//结束
        if (timer != null) {
            timer.cancel();//取消方法
            timer = null;
            updateStatus("00:00:00");
        }
    }

    /**
     * Each setter returns this so that calls can be chained.
     */
    public CountDownView setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public CountDownView setTitleSize(float title) {
        tvTitle.setTextSize(title);
        return this;
    }
    public CountDownView setTitleColor(int color) {
        tvTitle.setTextColor(color);
        return this;
    }
    /**
     * This also recolours the title, while the separator views are styled only through
     * setTimeIntervalColor and setTimeIntervalSize.
     */
    public CountDownView setTimeBody(int color) {//设置时间颜色
        tvTitle.setTextColor(color);
        tvHourH.setTextColor(color);
        tvHourL.setTextColor(color);
        tvMinutesH.setTextColor(color);
        tvMinutesL.setTextColor(color);
        tvSecondH.setTextColor(color);
        tvSecondL.setTextColor(color);
        return this;
    }
    public CountDownView setTimeSize(float title) {//设置时间大小
        tvTitle.setTextSize(title);
        tvHourH.setTextSize(title);
        tvHourL.setTextSize(title);
        tvMinutesH.setTextSize(title);
        tvMinutesL.setTextSize(title);
        tvSecondH.setTextSize(title);
        tvSecondL.setTextSize(title);
        return this;
    }
    public CountDownView setTimeIntervalSize(float size) {//设置时间间隔的大小
        tvNumFlagH.setTextSize(size);
        tvNumFlagL.setTextSize(size);
        return this;
    }
    public CountDownView setTimeIntervalColor(int color) {//设置时间间隔的颜色
        tvNumFlagH.setTextColor(color);
        tvNumFlagL.setTextColor(color);
        return this;
    }

    public OnCountDownListener getOnCountDownListener() {
        return onCountDownListener;
    }

    public void setOnCountDownListener(OnCountDownListener onCountDownListener) {
        this.onCountDownListener = onCountDownListener;
    }

    public interface OnCountDownListener {
        void onCountDownListener(boolean isFinish);
    }


}
