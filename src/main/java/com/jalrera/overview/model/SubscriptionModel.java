/*
 * Maps a JSON status response: an enable status, days left, a user id, app and admin app version
 * strings, a session string and an API key string. Every field carries both @Expose and
 * @SerializedName, so the mapping works whether or not the Gson instance requires @Expose.
 */
package com.jalrera.overview.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionModel {
    /**
     * The JSON key Status maps to enableStatus; because it is an int, a missing key reads as 0.
     */
    @SerializedName("Status")
    @Expose
    private int enableStatus;
    /**
     * Boxed Integer, so getDaysLeft returns null when DaysLeft is absent, and unboxing that null
     * into an int throws NullPointerException.
     */
    @SerializedName("DaysLeft")
    @Expose
    private Integer daysLeft;
    @SerializedName("UserId")
    @Expose
    private String userId;
    /**
     * Versions are kept as text, so string order is not numeric order: "10" sorts before "9".
     */
    @SerializedName("AdminAppVersion")
    @Expose
    private String adminAppVersion;

    @SerializedName("AppSession")
    @Expose
    private String appSession;

    @SerializedName("AppVersion")
    @Expose
    private String appVersion;

    @SerializedName("GoogleAPIKey1")
    @Expose
    private String googleApiKey1;

    public String getAdminAppVersion() {
        return adminAppVersion;
    }

    public String getAppSession() {
        return appSession;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public Integer getDaysLeft() {
        return daysLeft;
    }

    public int getEnableStatus() {
        return enableStatus;
    }

    public String getGoogleApiKey1() {
        return googleApiKey1;
    }

    public String getUserId() {
        return userId;
    }

    public void setAdminAppVersion(String adminAppVersion) {
        this.adminAppVersion = adminAppVersion;
    }

    public void setAppSession(String appSession) {
        this.appSession = appSession;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDaysLeft(Integer daysLeft) {
        this.daysLeft = daysLeft;
    }

    public void setEnableStatus(int enableStatus) {
        this.enableStatus = enableStatus;
    }

    public void setGoogleApiKey1(String googleApiKey1) {
        this.googleApiKey1 = googleApiKey1;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
