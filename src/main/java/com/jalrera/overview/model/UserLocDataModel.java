/*
 * Maps one location report to and from JSON. It holds the user id, coordinates, battery strength
 * and temperature, mobile network, network type, a location string, a Unix timestamp and an
 * offline marker, all as Strings. The constructor fills every field at once, and each getter or
 * setter touches one field with no checks.
 */
package com.jalrera.overview.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserLocDataModel {
    /**
     * Changing a key string changes the JSON name, yet the Java code keeps compiling, so a wrong
     * key only shows up at runtime.
     */
    @SerializedName("UserId")
    @Expose
    private String userId;
    @SerializedName("Longitude")
    @Expose
    private String longitude;
    @SerializedName("Latitude")
    @Expose
    private String latitude;
    @SerializedName("BatteryStrength")
    @Expose
    private String batteryStrength;
    @SerializedName("MobileNetwork")
    @Expose
    private String mobileNetwork;
    @SerializedName("Location")
    @Expose
    private String location;
    @SerializedName("BatteryTemp")
    @Expose
    private String batteryTemp;
    @SerializedName("NetworkType")
    @Expose
    private String networkType;

    /**
     * The timestamp is a string, so it is neither parsed nor checked as a number here.
     */
    @SerializedName("UnixTimeStamp")
    @Expose
    private String unixTimeStamp;

    public String getIsOffline() {
        return isOffline;
    }

    public void setIsOffline(String isOffline) {
        this.isOffline = isOffline;
    }

    private String isOffline;

    public String getUnixTimeStamp() {
        return unixTimeStamp;
    }

    public void setUnixTimeStamp(String unixTimeStamp) {
        this.unixTimeStamp = unixTimeStamp;
    }

    /**
     * All ten arguments are Strings, so their order must match exactly.
     */
    public UserLocDataModel(String userId, String longitude, String latitude, String batteryStrength, String mobileNetwork, String location, String batteryTemp, String networkType, String unixTimeStamp, String isOffline) {
        // Every argument is stored as given; null or empty strings are kept as they are, not
        // replaced.
        this.userId = userId;
        this.longitude = longitude;
        this.latitude = latitude;
        this.batteryStrength = batteryStrength;
        this.mobileNetwork = mobileNetwork;
        this.location = location;
        this.batteryTemp = batteryTemp;
        this.networkType = networkType;
        this.unixTimeStamp = unixTimeStamp;
        this.isOffline = isOffline;
    }


    public String getBatteryStrength() {
        return batteryStrength;
    }

    public String getBatteryTemp() {
        return batteryTemp;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocation() {
        return location;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMobileNetwork() {
        return mobileNetwork;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getUserId() {
        return userId;
    }

    public void setBatteryStrength(String batteryStrength) {
        this.batteryStrength = batteryStrength;
    }

    public void setBatteryTemp(String batteryTemp) {
        this.batteryTemp = batteryTemp;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMobileNetwork(String mobileNetwork) {
        this.mobileNetwork = mobileNetwork;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
