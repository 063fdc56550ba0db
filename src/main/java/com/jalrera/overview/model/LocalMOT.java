/*
 * One local mode of travel, as id and name, read by Gson from the LocalMOTID and LocalMOT keys.
 */
package com.jalrera.overview.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocalMOT {

    @SerializedName("LocalMOTID")
    @Expose
    private int localMOTID;
    @SerializedName("LocalMOT")
    @Expose
    private String localMOT;

    public int getLocalMOTID() {
        return localMOTID;
    }

    public String getLocalMOT() {
        return localMOT;
    }
}
