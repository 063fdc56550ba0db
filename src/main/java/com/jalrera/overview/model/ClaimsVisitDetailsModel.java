/*
 * The visit-details reply as read by Gson. The JSON key Msg fills errorMsg, meetingDetails stays
 * null when MeetingDetails is absent, and a missing Success reads 0.
 */
package com.jalrera.overview.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClaimsVisitDetailsModel {

    @SerializedName("Success")
    @Expose
    private int success;
    @SerializedName("MeetingDetails")
    @Expose
    private List<ClaimsVisitDetailsDataModel> meetingDetails = null;
    @SerializedName("Msg")
    @Expose
    private String errorMsg;

    public int getSuccess() {
        return success;
    }

    public List<ClaimsVisitDetailsDataModel> getMeetingDetails() {
        return meetingDetails;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
