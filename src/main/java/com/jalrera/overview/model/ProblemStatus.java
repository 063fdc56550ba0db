package com.jalrera.overview.model;

import com.google.gson.annotations.SerializedName;

public class ProblemStatus {
    @SerializedName("StatusID")
    private int statusID;


    @SerializedName("Status")
    private String status;

    public String getStatus() {
        return status;
    }

    public int getStatusID() {
        return statusID;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusID(int statusID) {
        this.statusID = statusID;
    }
}
