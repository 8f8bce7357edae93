/*
 * Pairs a background banner string with a list of image banner entries; the setter stores the
 * given list itself, so later edits to that list show here.
 */
package com.daldalor.bean;

import java.util.List;

public class TopBannerEntity {
    private String bgBanner;
    private List<NewHomeBean.BannersBean> imgBanners;

    public String getBgBanner() {
        return bgBanner;
    }

    public void setBgBanner(String bgBanner) {
        this.bgBanner = bgBanner;
    }

    public List<NewHomeBean.BannersBean> getImgBanners() {
        return imgBanners;
    }

    public void setImgBanners(List<NewHomeBean.BannersBean> imgBanners) {
        this.imgBanners = imgBanners;
    }
}
