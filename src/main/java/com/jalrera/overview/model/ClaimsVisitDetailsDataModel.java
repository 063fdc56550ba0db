/*
 * Holds one row of the claims visit list. Gson fills it from JSON keys, and it is also passed
 * between Android components as a Parcelable. Most fields are text, but MotID is an int and
 * BaseFare a double, so Gson gives them 0 and 0.0 when the keys are absent instead of null. There
 * are no setters, so an instance comes only from Gson or from the Parcel constructor, which must
 * mirror writeToParcel value for value and type for type.
 */
package com.jalrera.overview.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One meeting (or the day's check-out, MeetingType "checkout") of the claims visit list.
 */
public class ClaimsVisitDetailsDataModel implements Parcelable {

    /**
     * Fields map to the JSON keys in their annotations, so renaming a Java field is harmless but
     * changing a key is not.
     */
    @SerializedName("MeetingID")
    @Expose
    private String meetingID;
    @SerializedName("MeetingType")
    @Expose
    private String meetingType;
    @SerializedName("CompanyName")
    @Expose
    private String companyName;
    @SerializedName("Phone")
    @Expose
    private String phone;
    /**
     * In, out and spent times are kept as the server's text. Nothing here parses them or derives
     * timeSpent from the other two.
     */
    @SerializedName("InTime")
    @Expose
    private String inTime;
    @SerializedName("OutTime")
    @Expose
    private String outTime;
    @SerializedName("TimeSpent")
    @Expose
    private String timeSpent;
    @SerializedName("ModeOfTravel")
    @Expose
    private String modeOfTravel;
    /**
     * A primitive int, so a missing key reads 0. A value Gson cannot read as a number makes Gson
     * throw rather than produce a partial object.
     */
    @SerializedName("MotID")
    @Expose
    private int motID;
    /**
     * A primitive double, so an absent fare reads 0.0. That cannot be told apart from a fare of
     * zero.
     */
    @SerializedName("BaseFare")
    @Expose
    private double baseFare;
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("StartLocation")
    @Expose
    private String startLocation;
    @SerializedName("EndLocation")
    @Expose
    private String endLocation;
    /**
     * The start and end coordinates are strings. Any distance or map use has to parse them first.
     */
    @SerializedName("StartLatitude")
    @Expose
    private String startLatitude;
    @SerializedName("StartLongitude")
    @Expose
    private String startLongitude;
    @SerializedName("EndLatitude")
    @Expose
    private String endLatitude;
    @SerializedName("EndLongitude")
    @Expose
    private String endLongitude;
    /**
     * Distance arrives as text from the server and is not recomputed from the coordinates here.
     */
    @SerializedName("DistanceTravelled")
    @Expose
    private String distanceTravelled;
    @SerializedName("OnDate")
    @Expose
    private String onDate;
    /**
     * Kept as text, so a check on the flag compares strings and must allow for null.
     */
    @SerializedName("ClaimFlag")
    @Expose
    private String claimFlag;

    /**
     * Reads 18 strings, one int and one double, in writeToParcel's order. The int and the double
     * sit between modeOfTravel and status, and reading them with a different typed call or at
     * another position misreads every later value.
     */
    protected ClaimsVisitDetailsDataModel(Parcel in) {
        meetingID = in.readString();
        meetingType = in.readString();
        companyName = in.readString();
        phone = in.readString();
        inTime = in.readString();
        outTime = in.readString();
        timeSpent = in.readString();
        modeOfTravel = in.readString();
        // readInt and readDouble must match writeInt and writeDouble at the same position, because
        // a Parcel carries no field names.
        motID = in.readInt();
        baseFare = in.readDouble();
        status = in.readString();
        startLocation = in.readString();
        endLocation = in.readString();
        startLatitude = in.readString();
        startLongitude = in.readString();
        endLatitude = in.readString();
        endLongitude = in.readString();
        distanceTravelled = in.readString();
        onDate = in.readString();
        claimFlag = in.readString();
    }

    /**
     * Android looks this up by reflection to recreate the object. It must stay public static final
     * and be named CREATOR.
     */
    public static final Creator<ClaimsVisitDetailsDataModel> CREATOR = new Creator<ClaimsVisitDetailsDataModel>() {
        @Override
        public ClaimsVisitDetailsDataModel createFromParcel(Parcel in) {
            return new ClaimsVisitDetailsDataModel(in);
        }

        @Override
        public ClaimsVisitDetailsDataModel[] newArray(int size) {
            // Returns an array of the given size whose slots are all null, for Android to fill.
            return new ClaimsVisitDetailsDataModel[size];
        }
    };

    public String getMeetingID() {
        return meetingID;
    }

    public String getMeetingType() {
        return meetingType;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getPhone() {
        return phone;
    }

    public String getInTime() {
        return inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public String getTimeSpent() {
        return timeSpent;
    }

    public String getModeOfTravel() {
        return modeOfTravel;
    }

    public int getMotID() {
        return motID;
    }

    public double getBaseFare() {
        return baseFare;
    }

    public String getStatus() {
        return status;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public String getStartLatitude() {
        return startLatitude;
    }

    public String getStartLongitude() {
        return startLongitude;
    }

    public String getEndLatitude() {
        return endLatitude;
    }

    public String getEndLongitude() {
        return endLongitude;
    }

    public String getDistanceTravelled() {
        return distanceTravelled;
    }

    public String getOnDate() {
        return onDate;
    }

    public String getClaimFlag() {
        return claimFlag;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 20 values in declaration order: 8 strings, then motID and baseFare, then 10 strings.
     * The flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(meetingID);
        parcel.writeString(meetingType);
        parcel.writeString(companyName);
        parcel.writeString(phone);
        parcel.writeString(inTime);
        parcel.writeString(outTime);
        parcel.writeString(timeSpent);
        parcel.writeString(modeOfTravel);
        // This position pairs with in.readInt() in the constructor, and the next line pairs with
        // readDouble(). Moving either line breaks both.
        parcel.writeInt(motID);
        parcel.writeDouble(baseFare);
        parcel.writeString(status);
        parcel.writeString(startLocation);
        parcel.writeString(endLocation);
        parcel.writeString(startLatitude);
        parcel.writeString(startLongitude);
        parcel.writeString(endLatitude);
        parcel.writeString(endLongitude);
        parcel.writeString(distanceTravelled);
        parcel.writeString(onDate);
        parcel.writeString(claimFlag);
    }
}
