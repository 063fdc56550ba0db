/*
 * Maps a JSON response that wraps a list of VisitByDateDataModel entries together with a message
 * and a success code.
 */
package com.jalrera.overview.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VisitByDateModel {

    /**
     * Stays null when the Details key is absent, so check it before looping.
     */
    @SerializedName("Details")
    @Expose
    private List<VisitByDateDataModel> visitDetails = null;
    /**
     * The JSON key Message maps to errorMessage, and the field keeps whatever message arrives,
     * whatever the success value is.
     */
    @SerializedName("Message")
    @Expose
    private String errorMessage;
    /**
     * Boxed Integer, so it is null, not 0, when Success is missing.
     */
    @SerializedName("Success")
    @Expose
    private Integer success;

    public String getErrorMessage() {
        return errorMessage;
    }

    public Integer getSuccess() {
        return success;
    }

    public List<VisitByDateDataModel> getVisitDetails() {
        return visitDetails;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public void setVisitDetails(List<VisitByDateDataModel> visitDetails) {
        this.visitDetails = visitDetails;
    }
}
