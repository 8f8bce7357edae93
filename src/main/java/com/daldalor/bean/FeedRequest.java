/*
 * Carries request values: distribution and market identifiers, origin and receiver location
 * fields, coordinates and a list of maps, each behind a plain getter and setter with no checks.
 * All fields start null and every accessor passes values straight through, so unlike Feed, a
 * missing wholeSalesType reaches callers as null.
 */
package com.daldalor.bean;

import java.util.List;
import java.util.Map;

public class FeedRequest {

    private String distributionId;
    private String receiverProvinceId;
    private String originRegion;
    private String origin;
    private String receiverCityId;
    private String destination;
    private String wholeSaleMarketId;
    /**
     * Boxed Integer with a boxed getter: a caller that assigns getWholeSalesType() to an int
     * unboxes it and gets a NullPointerException when it was never set.
     */
    private Integer wholeSalesType;
    /**
     * Each entry is an untyped map; keys and value types are not checked here, and the setter
     * keeps the caller's list itself rather than a copy.
     */
    private List<Map<String, Object>> list;

    private String receiverDetailsAddress;

    /**
     * A separate field from receiverDetailsAddress with its own accessors; setting one never
     * changes the other.
     */
    private String receiverDetailsAddressx;

    /**
     * Coordinates are kept as strings and never parsed, so malformed or empty values pass through
     * unchanged.
     */
    private String longitude;
    private String latitude;

    public Integer getWholeSalesType() {
        return wholeSalesType;
    }

    public void setWholeSalesType(Integer wholeSalesType) {
        this.wholeSalesType = wholeSalesType;
    }

    public String getDistributionId() {
        return distributionId;
    }

    public void setDistributionId(String distributionId) {
        this.distributionId = distributionId;
    }

    public String getOriginRegion() {
        return originRegion;
    }

    public void setOriginRegion(String originRegion) {
        this.originRegion = originRegion;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getReceiverCityId() {
        return receiverCityId;
    }

    public void setReceiverCityId(String receiverCityId) {
        this.receiverCityId = receiverCityId;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getWholeSaleMarketId() {
        return wholeSaleMarketId;
    }

    public void setWholeSaleMarketId(String wholeSaleMarketId) {
        this.wholeSaleMarketId = wholeSaleMarketId;
    }

    public List<Map<String, Object>> getList() {
        return list;
    }

    public void setList(List<Map<String, Object>> list) {
        this.list = list;
    }

    public String getReceiverProvinceId() {
        return receiverProvinceId;
    }

    public void setReceiverProvinceId(String receiverProvinceId) {
        this.receiverProvinceId = receiverProvinceId;
    }

    public String getReceiverDetailsAddress() {
        return receiverDetailsAddress;
    }

    public void setReceiverDetailsAddress(String receiverDetailsAddress) {
        this.receiverDetailsAddress = receiverDetailsAddress;
    }

    public String getReceiverDetailsAddressx() {
        return receiverDetailsAddressx;
    }

    public void setReceiverDetailsAddressx(String receiverDetailsAddressx) {
        this.receiverDetailsAddressx = receiverDetailsAddressx;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
