/*
 * Distribution entry whose id and title fields are reached through the shorter names getId/setId
 * and getTitle/setTitle.
 */
package com.daldalor.bean;

public class Dc {
    private String distributionId;
    private String distributionTitle;
    private String isDefault;

    public String getId() {
        return distributionId;
    }

    public void setId(String distributionId) {
        this.distributionId = distributionId;
    }

    public String getTitle() {
        return distributionTitle;
    }

    public void setTitle(String distributionTitle) {
        this.distributionTitle = distributionTitle;
    }

    public String getIsDefault() {
        return isDefault;
    }
    /**
     * Only the exact string "1" counts as default. Null, "0" or " 1" all give false.
     */
    public boolean isDefault(){
        return "1".equals(isDefault);
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
