/*
 * Holds a user's profile details: names, phone, avatar, a preference code, subject type, and
 * certification and delivery-address state. Each field has a plain getter and setter with no
 * checks, so this class does not keep related fields consistent.
 */
package com.daldalor.bean;

public class UserBody {

    /**
     * subjectName : null
     * preference : 4
     * nickname : na
     * hasDeliveryAddress : true
     * subjectType : 1
     * hasCert : false
     * certStatus : 0
     * deliveryAddressCount : 1
     */

    private String subjectName;
    /**
     * Phone and avatar do not appear in the sample above, so a payload like that one leaves them
     * null.
     */
    private String phone;
    private int preference;
    private String nickname;
    /**
     * Stored apart from deliveryAddressCount; a true flag with a count of 0, or the reverse, is
     * kept as given.
     */
    private boolean hasDeliveryAddress;
    private int subjectType;
    /**
     * Kept independently of certStatus, so a caller reading certification must choose which of the
     * two fields it relies on.
     */
    private boolean hasCert;
    private int certStatus;//0、未认证，1、已认证，-1、认证失败，2、待回访；
    private String avatar;
    /**
     * Plain int, 0 when unset, with no check that it is non-negative.
     */
    private int deliveryAddressCount;

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getPreference() {
        return preference;
    }

    public void setPreference(int preference) {
        this.preference = preference;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isHasDeliveryAddress() {
        return hasDeliveryAddress;
    }

    public void setHasDeliveryAddress(boolean hasDeliveryAddress) {
        this.hasDeliveryAddress = hasDeliveryAddress;
    }

    public int getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(int subjectType) {
        this.subjectType = subjectType;
    }

    public boolean isHasCert() {
        return hasCert;
    }

    public void setHasCert(boolean hasCert) {
        this.hasCert = hasCert;
    }

    public int getCertStatus() {
        return certStatus;
    }

    public void setCertStatus(int certStatus) {
        this.certStatus = certStatus;
    }

    public int getDeliveryAddressCount() {
        return deliveryAddressCount;
    }

    public void setDeliveryAddressCount(int deliveryAddressCount) {
        this.deliveryAddressCount = deliveryAddressCount;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
