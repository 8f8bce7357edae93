/*
 * Keeps a server date and a start/end window as strings, and reports the current device time's
 * position relative to that window. The result's sign tells whether the window has started.
 */
package com.daldalor.bean;

import com.daldalor.utils.TimeStringUtils;

public class CountDownTime {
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
	 * Records totalTime and localeTime. getCountDownTime reads neither of them.
	 */
	public void init(){
		totalTime = getTotalTime_();
		localeTime = getNowTime();
	}

	public long getTotalTime_(){
		long startSubTime_ = TimeStringUtils.formatTimeLong(startSubTime);
		long endSubTime_ = TimeStringUtils.formatTimeLong(endSubTime);
		return endSubTime_ - startSubTime_;
	}

	/**
	 * sysDate is parsed, but it does not affect the result.
	 */
	public long getCountDownTime(){
		long startSubTime_ = TimeStringUtils.formatTimeLong(startSubTime);
		long endSubTime_ = TimeStringUtils.formatTimeLong(endSubTime);
		long sysDate_ = TimeStringUtils.formatTimeLong(sysDate);
		long local_ = getNowTime();
		long time_count_;
		// Before the start the value is negative. Example: start 5000 and now 3000 give -2000.
		if (local_<startSubTime_){
			time_count_ = local_-startSubTime_;
		}else if (local_<=endSubTime_){
			time_count_ = endSubTime_ - local_;
		}else {
			time_count_ = 0;
		}
		return time_count_;
	}

}
