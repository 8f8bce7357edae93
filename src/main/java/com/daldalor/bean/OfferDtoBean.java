/*
 * Holds one timed offer's data and formats its remaining time as a countdown string. Both public
 * countdown methods turn overTime into a timestamp through TimeStringUtils.formatTimeLong and pass
 * it to getRightTime, which compares it with getNowTime. getOfferSellRemindTime also sets
 * lastBuyFiveFlag once under five minutes remain, and getOfferBuyRemindTime fills in a missing
 * createTime, so these getters change state and their results depend on the clock at the moment of
 * the call.
 */
package com.daldalor.bean;

import com.daldalor.utils.TimeStringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OfferDtoBean {
    /**
     * 距活动结束不足5分钟的标志
     */
    private boolean lastBuyFiveFlag;

    public boolean isLastBuyFiveFlag() {
        return lastBuyFiveFlag;
    }

    public void setLastBuyFiveFlag(boolean isLastBuyFiveFlag) {
        this.lastBuyFiveFlag = isLastBuyFiveFlag;
    }

    public long getNowTime(){
        // Single clock source for the countdowns, in milliseconds; getOfferSellRemindTime reads it
        // and getRightTime reads it again, so the two reads can differ slightly.
        return System.currentTimeMillis() ;
    }

    /**
     * 活动结束剩余时间，不足5分钟时置上lastBuyFiveFlag
     */
    public String getOfferSellRemindTime(){
        if(overTime != null){
            long time = TimeStringUtils.formatTimeLong(overTime) ;
            // Whole seconds left, truncated toward zero; a past overTime gives a negative value,
            // which is also under 300, so an ended offer sets the flag too. The flag is only ever
            // set to true here, never cleared.
            long difference = (time - getNowTime()) / 1000 ;
            if(difference < 60 * 5){//小于五分钟
                setLastBuyFiveFlag(true);
                // Both branches return the same string; only the flag differs. Example: 200
                // seconds left sets the flag and returns "03:20".
                return getRightTime(time);
            }else{
                return getRightTime(time);
            }
        }
        return "" ;
    }

    /**
     * 距overTime的剩余时间，createTime为空时先补为当前时间
     */
    public String getOfferBuyRemindTime(){
        if(createTime == null){
            // A null createTime is replaced by the current time as "yyyy-MM-dd HH:mm:ss" in the
            // default time zone, so the check below always passes and the countdown comes from
            // overTime alone.
            SimpleDateFormat sd=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            createTime = sd.format(new Date()) ;
        }
        if(createTime != null){
            long time = TimeStringUtils.formatTimeLong(overTime) ;
            return getRightTime(time);
        }
        return "" ;
    }

    private String getRightTime(long time){
        // Returned unchanged once the end time is already past.
        String string = "00:00" ;
        long now = getNowTime() ;
        if(now > time){
            //活动结束
        }else{
            long difference = (time - now) / 1000 ;
            // Under an hour gives mm:ss, an hour or more gives h:mm:ss with the hour unpadded.
            // Example: 3725 seconds is hour 1, minute 2, second 5, giving "1:02:05"; 754 seconds
            // gives "12:34".
            if(difference >= 60){
                long hour = difference / 3600 ;
                long minute = difference % 3600 / 60 ;
                long seconds = difference % 60 ;
                if(hour < 1){
                    if(minute < 10){
                        string = "0" + minute ;
                    }else{
                        string = "" + minute ;
                    }

                    if(seconds < 10){
                        string += ":0"+ seconds;
                    }else{
                        string += ":" + seconds;
                    }
                }else{
                    String track= "" + hour;
                    if(minute < 10){
                        track += ":0" +  minute;
                    }else{
                        track += ":" +  minute ;
                    }
                    if(seconds < 10){
                        track += ":0" + seconds;
                    }else{
                        track += ":" + seconds;
                    }
                    string = track ;
                }
            }else{
                // Under a minute: 7 seconds gives "00:07" and 45 gives "00:45"; a gap below one
                // second truncates to 0 and gives "00:00".
                if(difference > 0){
                    if(difference < 10){
                        string = "00:0" + difference ;
                    }else{
                        string = "00:" + difference ;
                    }
                }else{
                    string = "00:00" ;
                }

            }
        }
        return string ;
    }

    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    private String startTime;
    private String text;
    private String overTime;
    private String createTime;
    private String offerProductId;
    private double count;
    private int status;
    private String productOfferDetailsId;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getOverTime() {
        return overTime;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOfferProductId() {
        return offerProductId;
    }

    public void setOfferProductId(String offerProductId) {
        this.offerProductId = offerProductId;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getProductOfferDetailsId() {
        return productOfferDetailsId;
    }

    public void setProductOfferDetailsId(String productOfferDetailsId) {
        this.productOfferDetailsId = productOfferDetailsId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    private boolean success;
}
