/*
 * Holds one location sample with the device state around it: user id, coordinates, battery
 * strength and temperature, mobile network and network type, a location string, a meeting id,
 * start and end points, a mock-location value and a user activity value. All of these are Strings.
 * The constructor sets all thirteen together, and setters replace them one at a time. There are no
 * Gson annotations, so Gson's default naming would use the capitalised field names as keys.
 */
package com.jalrera.overview.model;

public class TempLocCacheModel {
    /**
     * Field names start with a capital letter. The setters rely on this: their lower-case
     * parameters let a bare assignment reach the field without "this".
     */
    private String UserId;
    private String Longitude;
    private String Latitude;
    private String BatteryStrength;
    private String MobileNetwork;
    private String Location;
    private String MeetingID;
    private String StartPoint;
    private String EndPoint;
    /**
     * Stored as a String, not a boolean, and its content is not checked here.
     */
    private String MockLocation;
    private String UserActivity;
    private String BatteryTemp;
    private String NetworkType;

    /**
     * Takes thirteen String parameters in a fixed order. Swapping two of them, such as Longitude
     * and Latitude, still compiles, so every call site must follow this order exactly.
     */
    public TempLocCacheModel(String UserId,String Longitude,String Latitude,String BatteryStrength,String MobileNetwork,String Location,String MeetingID,String StartPoint,String EndPoint,String MockLocation,String UserActivity,String BatteryTemp,String NetworkType){
        this.UserId = UserId;
        this.Longitude = Longitude;
        this.Latitude = Latitude;
        this.BatteryStrength = BatteryStrength;
        this.MobileNetwork = MobileNetwork;
        this.Location = Location;
        this.MeetingID = MeetingID;
        this.StartPoint = StartPoint;
        this.EndPoint = EndPoint;
        this.MockLocation = MockLocation;
        this.UserActivity = UserActivity;
        this.BatteryTemp = BatteryTemp;
        this.NetworkType = NetworkType;

    }

    public String getBatteryStrength() {
        return BatteryStrength;
    }

    public String getBatteryTemp() {
        return BatteryTemp;
    }

    public String getEndPoint() {
        return EndPoint;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLocation() {
        return Location;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getMeetingID() {
        return MeetingID;
    }

    public String getMobileNetwork() {
        return MobileNetwork;
    }

    public String getMockLocation() {
        return MockLocation;
    }

    public String getNetworkType() {
        return NetworkType;
    }

    public String getStartPoint() {
        return StartPoint;
    }

    public String getUserActivity() {
        return UserActivity;
    }

    public String getUserId() {
        return UserId;
    }

    /**
     * If a parameter were renamed to match its field, for example BatteryStrength, this line would
     * assign the parameter to itself and the field would never change.
     */
    public void setBatteryStrength(String batteryStrength) {
        BatteryStrength = batteryStrength;
    }

    public void setBatteryTemp(String batteryTemp) {
        BatteryTemp = batteryTemp;
    }

    public void setEndPoint(String endPoint) {
        EndPoint = endPoint;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public void setMeetingID(String meetingID) {
        MeetingID = meetingID;
    }

    public void setMobileNetwork(String mobileNetwork) {
        MobileNetwork = mobileNetwork;
    }

    public void setMockLocation(String mockLocation) {
        MockLocation = mockLocation;
    }

    public void setNetworkType(String networkType) {
        NetworkType = networkType;
    }

    public void setStartPoint(String startPoint) {
        StartPoint = startPoint;
    }

    public void setUserActivity(String userActivity) {
        UserActivity = userActivity;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }
}
