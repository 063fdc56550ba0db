/*
 * Wraps the leave-type response: Success flag, LeaveTypeDataModel list and message; the list stays
 * null when Data is absent.
 */
package com.jalrera.overview.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LeaveTypeModel {

    @SerializedName("Success")
    @Expose
    private int success;
    @SerializedName("Data")
    @Expose
    private List<LeaveTypeDataModel> data = null;
    @SerializedName("Msg")
    @Expose
    private String msg;

    public int getSuccess() {
        return success;
    }

    public List<LeaveTypeDataModel> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
