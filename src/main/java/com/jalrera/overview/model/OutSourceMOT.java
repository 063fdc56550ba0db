/*
 * One outsourced mode of travel, as id and name, read by Gson from the OutSourceMOPId and
 * OutSourceMOP keys.
 */
package com.jalrera.overview.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OutSourceMOT {

    @SerializedName("OutSourceMOPId")
    @Expose
    private int outSourceMOPId;
    @SerializedName("OutSourceMOP")
    @Expose
    private String outSourceMOP;

    public int getOutSourceMOPId() {
        return outSourceMOPId;
    }

    public String getOutSourceMOP() {
        return outSourceMOP;
    }
}
