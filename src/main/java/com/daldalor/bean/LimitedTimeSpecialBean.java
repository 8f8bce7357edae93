/*
 * Holds a begin time, an end time, a system date, a store id and a total, all as strings, plus a
 * list of NewHomeBean.SpikeBean items; every accessor passes values through unchanged.
 */
package com.daldalor.bean;

import java.util.List;

public class LimitedTimeSpecialBean {

    /**
     * No time here is parsed or compared, so nothing checks that seckillBeginTime precedes
     * seckillEndTime; callers that need this must parse the strings themselves.
     */
    private String seckillBeginTime;
    private String seckillEndTime;
    private String sysDate;
    private String seckillStoreId;
    private List<NewHomeBean.SpikeBean> spikeBeanList;
    /**
     * Kept as a string and not counted from spikeBeanList, so it can disagree with that list's
     * size.
     */
    private String seckillTotal;

    public List<NewHomeBean.SpikeBean> getSpikeBeanList() {
        return spikeBeanList;
    }

    public void setSpikeBeanList(List<NewHomeBean.SpikeBean> spikeBeanList) {
        this.spikeBeanList = spikeBeanList;
    }

    public String getSeckillBeginTime() {
        return seckillBeginTime;
    }

    public void setSeckillBeginTime(String seckillBeginTime) {
        this.seckillBeginTime = seckillBeginTime;
    }

    public String getSeckillEndTime() {
        return seckillEndTime;
    }

    public void setSeckillEndTime(String seckillEndTime) {
        this.seckillEndTime = seckillEndTime;
    }

    public String getSysDate() {
        return sysDate;
    }

    public void setSysDate(String sysDate) {
        this.sysDate = sysDate;
    }

    public String getSeckillStoreId() {
        return seckillStoreId;
    }

    public void setSeckillStoreId(String seckillStoreId) {
        this.seckillStoreId = seckillStoreId;
    }

    public String getSeckillTotal() {
        return seckillTotal;
    }

    public void setSeckillTotal(String seckillTotal) {
        this.seckillTotal = seckillTotal;
    }
}
