/*
 * Holds one leave entry as Gson fills it from a JSON object, each field taken from the key named
 * in its SerializedName. There are no setters, so the values come only from deserialization.
 */
package com.jalrera.overview.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LeaveDataModel {

    @SerializedName("LeaveID")
    @Expose
    private String leaveID;
    @SerializedName("Type")
    @Expose
    private String type;
    /**
     * The dates stay raw strings, with no parsing or format check here.
     */
    @SerializedName("FromDate")
    @Expose
    private String fromDate;
    @SerializedName("ToDate")
    @Expose
    private String toDate;
    /**
     * A primitive int, so a response without a DaysOnLeave key leaves 0 rather than null.
     */
    @SerializedName("DaysOnLeave")
    @Expose
    private int daysOnLeave;
    @SerializedName("Remarks")
    @Expose
    private String remarks;
    @SerializedName("Status")
    @Expose
    private String status;

    public String getLeaveID() {
        return leaveID;
    }

    public String getType() {
        return type;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public int getDaysOnLeave() {
        return daysOnLeave;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStatus() {
        return status;
    }
}
