/*
 * Wraps a leave-list response: a Success flag, the LeaveDataModel entries under Data, and the text
 * under Msg.
 */
package com.jalrera.overview.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LeaveModel {

    @SerializedName("Success")
    @Expose
    private int success;
    @SerializedName("Data")
    @Expose
    private List<LeaveDataModel> data = null;
    @SerializedName("Msg")
    @Expose
    private String errorMsg;

    public int getSuccess() {
        return success;
    }

    public List<LeaveDataModel> getData() {
        return data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
