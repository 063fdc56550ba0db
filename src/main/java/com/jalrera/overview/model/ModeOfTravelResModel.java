/*
 * Response carrying two lists, local and outsourced modes of travel; each list stays null when its
 * key is missing from the JSON.
 */
package com.jalrera.overview.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModeOfTravelResModel {

    @SerializedName("LocalMOT")
    @Expose
    private List<LocalMOT> localMOT = null;
    @SerializedName("OutSourceMOP")
    @Expose
    private List<OutSourceMOT> outSourceMOP = null;

    public List<LocalMOT> getLocalMOT() {
        return localMOT;
    }

    public List<OutSourceMOT> getOutSourceMOP() {
        return outSourceMOP;
    }
}
