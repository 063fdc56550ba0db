/*
 * One leave type as id and name, filled by Gson from LeaveTypeID and LeaveType, or built directly
 * through the constructor.
 */
package com.jalrera.overview.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LeaveTypeDataModel {

    @SerializedName("LeaveTypeID")
    @Expose
    private int leaveTypeId;
    @SerializedName("LeaveType")
    @Expose
    private String leaveType;

    public LeaveTypeDataModel(int leaveTypeId, String leaveType) {
        this.leaveTypeId = leaveTypeId;
        this.leaveType = leaveType;
    }

    public int getLeaveTypeId() {
        return leaveTypeId;
    }

    public String getLeaveType() {
        return leaveType;
    }
}
