/*
 * A mutable record built with the empty constructor and then filled through its setters. Every
 * field, including the coordinates, battery level, signal strength and mock flag, is held as a
 * String. Any field that is never set stays null, so a reader has to treat null as "not recorded".
 */
package com.jalrera.overview.database.OfflineModels;

/**
 * One stored check-in or check-out. A check-in row fills the checkIn fields, a check-out row the
 * checkOut fields and refNo (the check-in time it closes).
 */
public class AttendenceList {
    /**
     * Coordinates are stored as text exactly as given to the setter, so any numeric parsing or
     * range check falls to the code that reads them.
     */
    private String checkInLatitude;
    private String checkInLongitude;
    private String checkInLocation;
    private String checkInTime;
    private String checkOutLatitude;
    private String checkOutLongitude;
    private String checkOutLocation;
    private String checkOutTime;
    private String refNo;
    /**
     * The device readings below are stored as text with no unit or format enforced here, so
     * writers and readers must agree on the format themselves.
     */
    private String batteryPresentage;
    private String signalStrength;
    private String networkType;
    /**
     * Held as a String rather than a boolean, so a test for a mocked location must compare text
     * and must allow for null when the flag was never set.
     */
    private String isMock;

    /**
     * Leaves every field null. A check-in row and a check-out row differ only in which setters the
     * caller goes on to invoke.
     */
    public AttendenceList() {
    }

    public String getCheckInLatitude() {
        return checkInLatitude;
    }

    public void setCheckInLatitude(String checkInLatitude) {
        this.checkInLatitude = checkInLatitude;
    }

    public String getCheckInLongitude() {
        return checkInLongitude;
    }

    public void setCheckInLongitude(String checkInLongitude) {
        this.checkInLongitude = checkInLongitude;
    }

    public String getCheckInLocation() {
        return checkInLocation;
    }

    public void setCheckInLocation(String checkInLocation) {
        this.checkInLocation = checkInLocation;
    }

    public String getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(String checkInTime) {
        this.checkInTime = checkInTime;
    }

    public String getCheckOutLatitude() {
        return checkOutLatitude;
    }

    public void setCheckOutLatitude(String checkOutLatitude) {
        this.checkOutLatitude = checkOutLatitude;
    }

    public String getCheckOutLongitude() {
        return checkOutLongitude;
    }

    public void setCheckOutLongitude(String checkOutLongitude) {
        this.checkOutLongitude = checkOutLongitude;
    }

    public String getCheckOutLocation() {
        return checkOutLocation;
    }

    public void setCheckOutLocation(String checkOutLocation) {
        this.checkOutLocation = checkOutLocation;
    }

    public String getCheckOutTime() {
        return checkOutTime;
    }

    public void setCheckOutTime(String checkOutTime) {
        this.checkOutTime = checkOutTime;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public String getBatteryPresentage() {
        return batteryPresentage;
    }

    public void setBatteryPresentage(String batteryPresentage) {
        this.batteryPresentage = batteryPresentage;
    }

    public String getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(String signalStrength) {
        this.signalStrength = signalStrength;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getIsMock() {
        return isMock;
    }

    public void setIsMock(String isMock) {
        this.isMock = isMock;
    }
}
