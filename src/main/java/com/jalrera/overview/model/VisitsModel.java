/*
 * Holds one visit record as Strings and moves it two ways: Gson fills it from JSON through the
 * @SerializedName keys, and Android's Parcelable mechanism copies it between components. The
 * Parcel constructor and writeToParcel handle the same 24 fields in the same order, and that
 * shared order is the whole parcel format, so the two must change together. The getters and
 * setters do no checks or conversion, and each value comes back exactly as stored, null included.
 */
package com.jalrera.overview.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VisitsModel implements Parcelable {

    @SerializedName("CustomerName")
    private String name;
    private String visitID;
    @SerializedName("VisitDate")
    private String date;

    private String time;
    @SerializedName("ComplaintNo")
    private String complaintNo;
    @SerializedName("KMsTravelled")
    private String km;
    @SerializedName("ProblemStatus")
    private String result;
    private String resultId;
    @SerializedName("Status")
    private String status;
    private String statusId;

    @SerializedName("Location")
    private String curAddress;
    @SerializedName("Latitude")
    private String curLatitude;
    @SerializedName("Longitude")
    private String curLongitude;
    @SerializedName("FromLocation")
    private String lstAddress;
    private String lstLatitude;
    private String lstLongitude;
    @SerializedName("Attachment")
    private String attachments;

    @SerializedName("Remarks")
    private String remarks;
    private String referenceId;
    private String syncStatus;
    private String isMock;
    private String batteryPresentage;
    private String networkType;
    private String signalStrength;

    /**
     * Leaves every field null. Gson can build instances through this no-arg constructor and then
     * set the fields from JSON.
     */
    public VisitsModel() {
    }

    /**
     * Reads the 24 strings back in exactly the order writeToParcel wrote them. Parcel values carry
     * no names, so reading one field out of place shifts every field after it. readString returns
     * null where a null was written, so null fields survive the round trip.
     */
    public VisitsModel(Parcel in) {
        name = in.readString();
        visitID = in.readString();
        date = in.readString();
        time = in.readString();
        complaintNo = in.readString();
        km = in.readString();
        result = in.readString();
        resultId = in.readString();
        status = in.readString();
        statusId = in.readString();
        curAddress = in.readString();
        curLatitude = in.readString();
        curLongitude = in.readString();
        lstAddress = in.readString();
        lstLatitude = in.readString();
        lstLongitude = in.readString();
        attachments = in.readString();
        remarks = in.readString();
        referenceId = in.readString();
        syncStatus = in.readString();
        isMock = in.readString();
        batteryPresentage = in.readString();
        networkType = in.readString();
        signalStrength = in.readString();
    }

    /**
     * Sets 14 of the 24 fields. resultId, statusId, curLatitude, curLongitude, lstAddress,
     * lstLatitude, lstLongitude, remarks, referenceId and syncStatus stay null until a setter
     * fills them. Every parameter is a String, and the order differs from the field order (status
     * follows result with no resultId between them), so a misplaced argument still compiles and
     * lands in the wrong field.
     */
    public VisitsModel(String name, String visitID, String date, String time, String complaintNo, String km, String result, String status, String curAddress, String attachments, String isMock, String batteryPresentage, String networkType, String signalStrength) {
        this.name = name;
        this.visitID = visitID;
        this.date = date;
        this.time = time;
        this.complaintNo = complaintNo;
        this.km = km;
        this.result = result;
        this.status = status;
        this.curAddress = curAddress;
        this.attachments = attachments;
        this.isMock = isMock;
        this.batteryPresentage = batteryPresentage;
        this.networkType = networkType;
        this.signalStrength = signalStrength;
    }

    /**
     * Parcelable requires this to rebuild objects. createFromParcel hands the Parcel to the
     * reading constructor, and newArray returns an array of the requested size filled with nulls.
     */
    public static final Creator<VisitsModel> CREATOR = new Creator<VisitsModel>() {
        @Override
        public VisitsModel createFromParcel(Parcel in) {
            return new VisitsModel(in);
        }

        @Override
        public VisitsModel[] newArray(int size) {
            return new VisitsModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVisitID() {
        return visitID;
    }

    public void setVisitID(String visitID) {
        this.visitID = visitID;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getComplaintNo() {
        return complaintNo;
    }

    public void setComplaintNo(String complaintNo) {
        this.complaintNo = complaintNo;
    }

    public String getKm() {
        return km;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCurAddress() {
        return curAddress;
    }

    public void setCurAddress(String curAddress) {
        this.curAddress = curAddress;
    }

    public String getLstAddress() {
        return lstAddress;
    }

    public void setLstAddress(String lstAddress) {
        this.lstAddress = lstAddress;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCurLatitude() {
        return curLatitude;
    }

    public void setCurLatitude(String curLatitude) {
        this.curLatitude = curLatitude;
    }

    public String getCurLongitude() {
        return curLongitude;
    }

    public void setCurLongitude(String curLongitude) {
        this.curLongitude = curLongitude;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getLstLatitude() {
        return lstLatitude;
    }

    public void setLstLatitude(String lstLatitude) {
        this.lstLatitude = lstLatitude;
    }

    public String getLstLongitude() {
        return lstLongitude;
    }

    public void setLstLongitude(String lstLongitude) {
        this.lstLongitude = lstLongitude;
    }

    public String getResultId() {
        return resultId;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * isMock, batteryPresentage, networkType and signalStrength are kept as plain Strings, and
     * this class parses none of them into numbers or flags.
     */
    public String getIsMock() {
        return isMock;
    }

    public void setIsMock(String isMock) {
        this.isMock = isMock;
    }

    public String getBatteryPresentage() {
        return batteryPresentage;
    }

    public void setBatteryPresentage(String batteryPresentage) {
        this.batteryPresentage = batteryPresentage;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(String signalStrength) {
        this.signalStrength = signalStrength;
    }

    /**
     * Returns 0 because the object holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the fixed order that the Parcel constructor reads them, and the flags
     * argument i does not change what is written. A new field has to go in at the same position
     * here and in the reading constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(visitID);
        parcel.writeString(date);
        parcel.writeString(time);
        parcel.writeString(complaintNo);
        parcel.writeString(km);
        parcel.writeString(result);
        parcel.writeString(resultId);
        parcel.writeString(status);
        parcel.writeString(statusId);
        parcel.writeString(curAddress);
        parcel.writeString(curLatitude);
        parcel.writeString(curLongitude);
        parcel.writeString(lstAddress);
        parcel.writeString(lstLatitude);
        parcel.writeString(lstLongitude);
        parcel.writeString(attachments);
        parcel.writeString(remarks);
        parcel.writeString(referenceId);
        parcel.writeString(syncStatus);
        parcel.writeString(isMock);
        parcel.writeString(batteryPresentage);
        parcel.writeString(networkType);
        parcel.writeString(signalStrength);
    }
}
