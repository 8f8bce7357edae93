/*
 * Carries an account's profile, its address and consignee counters, its certification state and
 * its token fields: access, refresh, jti, scope and token type. encryptUser and toString both
 * produce Gson JSON, and decryptUser rebuilds an instance from it. Storing and restoring therefore
 * goes through these members, and the add and del helpers adjust the counters in place between
 * those steps.
 */
package com.daldalor.api.entity;

import com.google.gson.Gson;

/**
 * Account and login state serialized with Gson, all but the transient password. Field names are
 * the JSON keys, so renaming one drops any stored value for it.
 */
public class User {

    private String accountId;

    private int pickUpAddressCount;
    private String phone;
    /**
     * Because the field is transient, the password is left out of both JSON methods. After
     * decryptUser it is null until setPassword is called again.
     */
    private transient String password;
    private String status;
    private String nickname;
    private int consigneeCount;
    /**
     * This flag is stored separately from deliveryAddressCount, and the counter helpers below
     * never change it, so callers must update both.
     */
    private boolean hasDeliveryAddress;
    private boolean hasConsignee;
    private boolean hasCert;
    private int deliveryAddressCount;
    private String avatar;
    private int certStatus;
    private String tag;
    /**
     * Underscore names like these are used as JSON keys exactly as written, both in the output and
     * when decryptUser reads input.
     */
    private String access_token;
    private String refresh_token;
    private String jti;
    private String scope;
    private String token_type;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getPickUpAddressCount() {
        return pickUpAddressCount;
    }

    public void setPickUpAddressCount(int pickUpAddressCount) {
        this.pickUpAddressCount = pickUpAddressCount;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getConsigneeCount() {
        return consigneeCount;
    }

    public void setConsigneeCount(int consigneeCount) {
        this.consigneeCount = consigneeCount;
    }

    public boolean isHasDeliveryAddress() {
        return hasDeliveryAddress;
    }

    public void setHasDeliveryAddress(boolean hasDeliveryAddress) {
        this.hasDeliveryAddress = hasDeliveryAddress;
    }

    public boolean isHasConsignee() {
        return hasConsignee;
    }

    public void setHasConsignee(boolean hasConsignee) {
        this.hasConsignee = hasConsignee;
    }

    public boolean isHasCert() {
        return hasCert;
    }

    public void setHasCert(boolean hasCert) {
        this.hasCert = hasCert;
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

    public int getCertStatus() {
        return certStatus;
    }

    public void setCertStatus(int certStatus) {
        this.certStatus = certStatus;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * These four helpers only add or subtract 1, with no bounds. For example, calling
     * delDeliveryAddressCount at 0 leaves -1, and the same goes for consigneeCount.
     */
    public void addDeliveryAddressCount() {
        this.deliveryAddressCount = this.deliveryAddressCount + 1;
    }

    public void delDeliveryAddressCount() {
        this.deliveryAddressCount = this.deliveryAddressCount - 1;
    }

    public void addConsigneeCount() {
        this.consigneeCount = this.consigneeCount + 1;
    }

    public void delConsigneeCount() {
        this.consigneeCount = this.consigneeCount - 1;
    }

    /**
     * Gives the same JSON as encryptUser, with every field but the password (transient).
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }


    /**
     * Produces plain Gson JSON, without the password; decryptUser reads it back.
     */
    public String encryptUser() {
        return new Gson().toJson(this);
    }

    /**
     * Keys missing from the JSON leave fields at Java defaults (0, false, null), and the password
     * always comes back null. A malformed string is not caught here, so Gson's exception reaches
     * the caller, unlike DocFile.decrypt.
     */
    public static User decryptUser(String json) {
        return new Gson().fromJson(json, User.class);
    }

}
