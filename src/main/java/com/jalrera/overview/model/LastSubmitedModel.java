/*
 * A plain holder for an address text and its latitude and longitude, each kept as a string and set
 * on its own. Nothing ties the three together, so a caller must set all of them to keep the record
 * consistent.
 */
package com.jalrera.overview.model;

/**
 * Address and coordinates of the last submitted visit, as kept in the preferences.
 */
public class LastSubmitedModel {
    private String lastSubmitedAddress;
    /**
     * The coordinates are text, so any numeric use has to parse them and handle null when they
     * were never set.
     */
    private String lastSubmitedAddressLat;
    private String lastSubmitedAddressLng;

    public String getLastSubmitedAddress() {
        return lastSubmitedAddress;
    }

    public void setLastSubmitedAddress(String lastSubmitedAddress) {
        this.lastSubmitedAddress = lastSubmitedAddress;
    }

    public String getLastSubmitedAddressLat() {
        return lastSubmitedAddressLat;
    }

    public void setLastSubmitedAddressLat(String lastSubmitedAddressLat) {
        this.lastSubmitedAddressLat = lastSubmitedAddressLat;
    }

    public String getLastSubmitedAddressLng() {
        return lastSubmitedAddressLng;
    }

    public void setLastSubmitedAddressLng(String lastSubmitedAddressLng) {
        this.lastSubmitedAddressLng = lastSubmitedAddressLng;
    }
}
