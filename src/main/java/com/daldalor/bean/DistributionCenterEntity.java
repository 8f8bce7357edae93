/*
 * Pairs an int, disMore, with a list of NewHomeBean.DistributionBean items; the setter stores the
 * caller's list by reference, so the getter returns that same instance, or null if it was never
 * set.
 */
package com.daldalor.bean;

import java.util.List;

public class DistributionCenterEntity {
    private int disMore;
    private List<NewHomeBean.DistributionBean> distributionBeanList;

    public int getDisMore() {
        return disMore;
    }

    public void setDisMore(int disMore) {
        this.disMore = disMore;
    }

    public List<NewHomeBean.DistributionBean> getDistributionBeanList() {
        return distributionBeanList;
    }

    public void setDistributionBeanList(List<NewHomeBean.DistributionBean> distributionBeanList) {
        this.distributionBeanList = distributionBeanList;
    }
}
