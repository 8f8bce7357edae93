/*
 * Keeps a server date and a start/end window as strings, and turns them into numbers with
 * TimeStringUtils.formatTimeLong. init() must run before getCountDownTime: it stores localeTime,
 * the device clock at that moment, which the countdown compares with the server date to offset the
 * device clock.
 */
package com.daldalor.bean;

import android.util.Log;

import com.daldalor.utils.TimeStringUtils;

public class CitySubTime {
	private String sysDate;
	private String startSubTime;
	private String endSubTime;
	private String subTime;
	private long totalTime;
	private long localeTime;

	public String getSysDate() {
		return sysDate;
	}

	public void setSysDate(String sysDate) {
		this.sysDate = sysDate;
	}

	public String getStartSubTime() {
		return startSubTime;
	}

	public void setStartSubTime(String startSubTime) {
		this.startSubTime = startSubTime;
	}

	public String getEndSubTime() {
		return endSubTime;
	}

	public void setEndSubTime(String endSubTime) {
		this.endSubTime = endSubTime;
	}

	public String getSubTime() {
		return subTime;
	}

	public void setSubTime(String subTime) {
		this.subTime = subTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public long getLocaleTime() {
		return localeTime;
	}

	public long getTotalTime() {
		return totalTime;
	}
	public void setLocaleTime(long localeTime) {
		this.localeTime = localeTime;
	}

	public long getNowTime(){
		return System.currentTimeMillis();
	}

	/**
	 * Fills both derived fields. Calling it again re-reads the device clock.
	 */
	public void init(){
		totalTime = getTotalTime_();
		localeTime = getNowTime();
	}

	/**
	 * End minus start, in whatever unit formatTimeLong returns. The result is negative when the
	 * end precedes the start.
	 */
	public long getTotalTime_(){
		long startSubTime_ = TimeStringUtils.formatTimeLong(startSubTime);
		long endSubTime_ = TimeStringUtils.formatTimeLong(endSubTime);
		return endSubTime_ - startSubTime_;
	}

	public long getCountDownTime(){
		long endSubTime_ = TimeStringUtils.formatTimeLong(endSubTime);
		long sysDate_ = TimeStringUtils.formatTimeLong(sysDate);
		// l is the parsed server date minus the device time recorded at init. Example: server 5000
		// and localeTime 4000 give l = 1000, so the current device time is shifted up by 1000
		// before it is subtracted from the end.
		final long l = sysDate_ - localeTime;
		long time_count_;
		if (Math.abs(l)>60){
			long now = sysDate_-localeTime + getNowTime();
			time_count_= endSubTime_ - now;
			Log.e("countDown","co::"+time_count_);
		}else {
			time_count_= endSubTime_ - getNowTime();
			Log.e("countDown","co::"+time_count_);
		}
		return time_count_;
	}

	@Override
	public String toString() {
		return "CitySubTime{" +
				"sysDate='" + sysDate + '\'' +
				", startSubTime='" + startSubTime + '\'' +
				", endSubTime='" + endSubTime + '\'' +
				", subTime='" + subTime + '\'' +
				", totalTime=" + totalTime +
				", localeTime=" + localeTime +
				'}';
	}
}
