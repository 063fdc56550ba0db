/*
 * Maps one JSON entry of a per-date list: a distance and the date it belongs to, both kept as raw
 * strings.
 */
package com.jalrera.overview.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VisitByDateDataModel {


    /**
     * Distance is text here, so any sum or comparison needs the caller to parse it first.
     */
    @SerializedName("Distance")
    @Expose
    private String distance;
    @SerializedName("OnDate")
    @Expose
    private String onDate;

    public String getDistance() {
        return distance;
    }

    public String getOnDate() {
        return onDate;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setOnDate(String onDate) {
        this.onDate = onDate;
    }

}
